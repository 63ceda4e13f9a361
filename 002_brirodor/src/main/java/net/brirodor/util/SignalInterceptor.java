package net.brirodor.util;

/**
* Helper to ease separation between signal and signal handler while avoiding
* sun.misc.SignalHandler in recipent.
*/
public final class SignalInterceptor implements sun.misc.SignalHandler
{
    private static final Logger log = Logger.getLogger(SignalInterceptor.class);

    SignalInterceptor(final Signal s, final SignalHandler sh)
        throws SignalHandlerException
    {
        // Both arguments are required, and a null one fails before anything is installed.
        if (s == null || sh == null) throw new NullPointerException();
        this.signal  = s;
        this.handler = sh;

        if (log.isDebugEnabled())
            log.debug("installing signal handler "+sh+" for signal "+s);
        final sun.misc.Signal ss =
            new sun.misc.Signal(this.signal.getName());
        // Registering returns the handler that was installed before, which is kept so handle() can
        // pass the signal on to it.
        this.chainedHandler = sun.misc.Signal.handle(ss, this);

        if (log.isInfoEnabled())
            log.info("installed signal handler "+sh+" for signal "+s);
    }

    public void handle(final sun.misc.Signal sig)
    {
        final boolean debug = log.isDebugEnabled();
        if (debug) log.debug("handling signal "+sig);
        // The handler's return value decides whether the earlier handler also sees the signal;
        // false stops the chain here.
        final boolean chain = this.handler.handle(this.signal);
        if (chain)
        {
            // If no earlier handler was returned, nothing is chained.
            if (this.chainedHandler != null)
            {
                if (debug) log.debug("chaining signal "+sig);
                this.chainedHandler.handle(sig);
            }
        }
        else
        {
            if (debug) log.debug("breaking signal chain "+sig);
        }
        if (log.isInfoEnabled())
            log.info("handled signal "+sig);
    }

    private final Signal        signal;
    private final SignalHandler handler;
    private final sun.misc.SignalHandler chainedHandler;
}
