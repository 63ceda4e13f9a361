package net.brirodor.util;

/**
 * A job run by a timer.
 */
public interface TimerJob
{
}
