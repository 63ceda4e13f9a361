package net.brirodor.util;

/**
 * The side of a progress helper that a running process uses to report its progress and to ask
 * whether it should stop.
 */
public interface ProgressProcessImpl
{
}
