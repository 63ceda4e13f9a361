package net.brirodor.util;

import java.util.EventListener;

/**
 * Receives the progress of a {@link ProgressProcess}.
 */
public interface ProgressListener extends EventListener
{
    /**
     * @param pEvent the current progress
     */
    void progressOccurred(ProgressEvent pEvent);
}
