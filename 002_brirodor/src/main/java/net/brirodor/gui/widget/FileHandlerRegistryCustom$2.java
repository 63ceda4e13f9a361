package net.brirodor.gui.widget;

import java.util.Comparator;

/**
 * Sorter for handler types by priority (higher first).
 */
/* package */ class FileHandlerRegistryCustom$2 implements Comparator<FileHandlerType>
{
	//=========================================================================
	//= fields

	/** outer class instance */
	final FileHandlerRegistryCustom	registry;

	FileHandlerRegistryCustom$2(FileHandlerRegistryCustom registry)
	{
		this.registry = registry;
	}

	/**
	 * @see Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(FileHandlerType pOne, FileHandlerType pTwo)
	{
		// Reverse comparison puts the higher priority first; equal priorities compare as 0, so
		// their order is left to the sort.
		final Integer	prio1 = pOne.getPriority(); 

		return Integer.valueOf(pTwo.getPriority()).compareTo(prio1);
	}
}
