package net.brirodor.util;

/**
 * Thrown by a timer job ({@link TimerJobRunnable}) that failed.
 */
public class TimerException extends Exception
{
    /**
     * Carries no message or cause; only its type marks the failure.
     */
    private static final long serialVersionUID = -2390851245530184462L;
}
