package net.brirodor.util;

/**
 * Interface for listening to updates of a {@link MemoryMonitor}.
 */
public interface MemoryMonitorListener
{
	/**
	 * Notifies the listener about an updated {@link MemoryMonitor}.
	 * 
	 * @param pSource {@link MemoryMonitor} which has been updated; never <code>null</code>.
	 */
	public void dataChanged(MemoryMonitor pSource);
}
