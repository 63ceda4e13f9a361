package net.brirodor.util;

/**
 * Thrown by a {@link TimerJob} that failed.
 */
public class TimerException extends Exception
{
    private static final long serialVersionUID = -2390851245530184462L;

    /**
     * @param pMessage what failed
     */
    public TimerException(String pMessage)
    {
        super(pMessage);
    }
}
