package net.brirodor.gui.widget;

/**
 * Classes implementing this interface are responsible for running file
 * handlers after a certain action.
 * 
 */
public interface FileHandlerRunner {

    /**
     * Runs the given handler type.
     */
    void runHandler(FileHandlerType pHandlerType);
}
