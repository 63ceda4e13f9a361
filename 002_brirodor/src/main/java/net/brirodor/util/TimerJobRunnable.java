/*
 * Runs a timer job on its own thread. execute starts a new thread on this object, and its run
 * calls the subclass's doExecute. Any TimerException goes to handleException, which hands it to
 * the overridable doHandleException; that logs it through the optional logger or prints the stack
 * trace.
 */
package net.brirodor.util;

public abstract class TimerJobRunnable implements TimerJob, Runnable
{
    private Logger logger;

    @Override
    public final synchronized void run()
    {
        try
        {
            doExecute();
        }
        catch (TimerException e)
        {
            handleException(e);
        }
    }

    public final void execute() throws TimerException
    {
        // Returns at once; a failure in doExecute is handled on the new thread and never reaches
        // this caller, despite the throws clause.
        new Thread(this).start();
    }

    public Logger getLogger()
    {
        return this.logger;
    }

    public void setLogger(Logger pLogger)
    {
        this.logger = pLogger;
    }

    protected abstract void doExecute() throws TimerException;

    public final void handleException(TimerException pException)
    {
        doHandleException(pException);
    }

    protected void doHandleException(TimerException pException)
    {
        if (this.logger != null)
        {
            logger
                    .error("TimerJob had an exception: " + this.getClass().getName(), pException);
        }
        else
        {
            pException.printStackTrace();
        }
    }

}
