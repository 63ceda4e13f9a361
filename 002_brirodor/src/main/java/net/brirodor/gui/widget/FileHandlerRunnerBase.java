/*
 * Resolves the target file on a new background thread, so subclasses may block in getTargetFile.
 * It then opens the handler frame for that file on the Swing event dispatch thread, using the
 * settings of the stored execution context. A null target ends the run with no frame and no
 * message.
 */
package net.brirodor.gui.widget;

import java.io.File;

import javax.swing.SwingUtilities;

import net.brirodor.util.ArgumentTool;

/**
 * Abstract class running a handler on a target file determined in a
 * background thread.
 * 
 */
public abstract class FileHandlerRunnerBase implements FileHandlerRunner {

    /**
     * The context of execution.
     */
    private final FileHandlerExecutionContext context;

    /**
     * Shared by all instances; numbers the worker threads' names from 1 upward.
     */
    private static int threadCounter = 1;

    public FileHandlerRunnerBase(
            FileHandlerExecutionContext pContext) {
        context = 
            ArgumentTool.nonNullArgument(pContext, "pContext");
    }

    /**
     * Called only from the worker thread that runHandler starts, never on the event dispatch
     * thread.
     */
    protected abstract File getTargetFile();

    public void runHandler(final FileHandlerType pHandlerType) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                final File tF = getTargetFile();
                if (tF != null) {
                    // the frame is opened on the event dispatch thread
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            FileHandlerRegistryHelper.openHandlerFrame(
                                            context.getDesktopApp(),
                                            context.getHandlerRegistry(),
                                            context.getSettings(),
                                            context.getVariables(),
                                            pHandlerType,
                                            tF,
                                            context.isEditable(),
                                            context.getParent());
                        }
                    });
                }
            }
        });
        t.setName("BZ-FileHandlerRunner-" + threadCounter++);
        t.start();
    }
}
