/*
 * Collects progress listeners and abort providers for a long-running process. The process reports
 * events through notifyProgressOccurred, which forwards each one to every registered listener, and
 * polls isAbortRequested, which asks the providers in turn. Registration and notification use
 * plain ArrayLists with no synchronisation.
 */
package net.brirodor.util;

import java.util.ArrayList;

public class ProgressHelper
    implements ProgressProcessImpl, ProgressHandler, ProgressAbortHandler
{

    /*##########################################################################
    ## Member Variables
    ##########################################################################*/

    private final ArrayList<ProgressListener>      listeners      = new ArrayList<ProgressListener>();
    /**
     * Consulted in registration order; a single provider asking to abort is enough.
     */
    private final ArrayList<ProgressAbortProvider> abortProviders = new ArrayList<ProgressAbortProvider>();

    /*##########################################################################
    ## Interface: ProgressProcessImpl
    ##########################################################################*/

	public final void notifyProgressOccurred(ProgressEvent review)
    {
        // Public entry point for the process; hands the event on to fireProgressOccurred.
        fireProgressOccurred(review);
    }

	public final boolean isAbortRequested()
    {
        // Stops at the first provider that returns true; with no providers registered, an abort is
        // never requested.
        for (ProgressAbortProvider provider : abortProviders)
        {
            if (provider.isAbortRequested())
            {
                return true;
            }
        }
        return false;
    }

	protected final void fireProgressOccurred(ProgressEvent evt)
    {
        // The event goes through ArgumentTool.nonNullArgument once, and the value it returns is
        // what each listener receives.
        ProgressEvent event = ArgumentTool.nonNullArgument(evt, "pEvent");
        // Listeners are called in the order they were added; a listener that adds or removes
        // listeners while being notified makes the fail-fast ArrayList iterator throw
        // ConcurrentModificationException.
        for (ProgressListener listener : listeners)
        {
            listener.progressOccurred(event);
        }
    }

    /*##########################################################################
    ## Interface: ProgressHandler
    ##########################################################################*/

	public final void addProgressListener(ProgressListener aListener)
    {
        // The same listener may be added twice and is then notified twice for each event.
        listeners.add(ArgumentTool.nonNullArgument(aListener, "pListener"));
    }

	public final void removeProgressListener(ProgressListener aListener)
    {
        // Removes one registration, the first that equals the argument; a listener that isn't
        // registered is ignored.
        listeners.remove(ArgumentTool.nonNullArgument(aListener, "pListener"));
    }

    /*##########################################################################
    ## Interface: ProgressAbortHandler
    ##########################################################################*/

	public final void addProgressAbortProvider(ProgressAbortProvider aProvider)
    {
        abortProviders.add(ArgumentTool.nonNullArgument(aProvider, "pProvider"));
    }

	public final void removeProgressAbortProvider(ProgressAbortProvider aProvider)
    {
        abortProviders.remove(ArgumentTool.nonNullArgument(aProvider, "pProvider"));
    }

}
