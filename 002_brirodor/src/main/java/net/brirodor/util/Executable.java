package net.brirodor.util;

/**
 * A piece of work that can be run, e.g. by an action.
 */
public interface Executable
{
    /**
     * Runs the work.
     *
     * @throws Exception if the work failed
     */
    void execute() throws Exception;
}
