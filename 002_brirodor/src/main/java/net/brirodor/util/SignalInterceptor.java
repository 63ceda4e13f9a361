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
            if (this.chainedHandler == sun.misc.SignalHandler.SIG_DFL)
            {
                // The native default handler cannot be called, so the default action of INT and
                // TERM, ending the process, is taken here the way the VM's own handler takes it.
                if (debug) log.debug("default action for signal "+sig);
                System.exit(128 + sig.getNumber());
            }
            // If no earlier handler was returned, nothing is chained; an ignored signal stays
            // ignored.
            else if (this.chainedHandler != null
                && this.chainedHandler != sun.misc.SignalHandler.SIG_IGN)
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
