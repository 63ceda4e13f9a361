package net.brirodor.util;

/**
 * Interface for data that can be marked as modified and notifies {@link ModificationListener}s.
 */
public interface Modifiable
{
	/**
	 * Marks the data as modified; implementations notify the registered listeners.
	 */
	void setModified();

	/**
	 * Registers a listener for modification notices.
	 */
	void addModificationListener(ModificationListener pListener);
	
	void removeModificationListener(ModificationListener pListener);
}
