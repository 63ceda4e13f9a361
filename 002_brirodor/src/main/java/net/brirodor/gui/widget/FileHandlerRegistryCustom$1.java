package net.brirodor.gui.widget;

import java.util.Comparator;

/**
 * Sorter for operations by priority (higher first).
 */
/* package */ class FileHandlerRegistryCustom$1 implements Comparator<FileOperation>
{
	//=========================================================================
	//= fields

	/** outer class instance */
	final FileHandlerRegistryCustom	registry;

	FileHandlerRegistryCustom$1(FileHandlerRegistryCustom registry)
	{
		this.registry = registry;
	}

	/**
	 * @see Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(FileOperation pOne, FileOperation pTwo)
	{
		// Arguments are compared in reverse so higher priorities sort first; for example
		// priorities 5 and 2 put 5 first.
		final Integer	prio1 = pOne.getPriority(); 

		return Integer.valueOf(pTwo.getPriority()).compareTo(prio1);
	}
}
