package net.brirodor.gui.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.brirodor.util.DuplicateTool;

/**
 * An iterator for control instance in a view object
 */
class CoreTypeViewControlIterator
	extends CoreTypeViewIteratorBase
	implements Iterator
{
	/**
	 * Constructor
	 *
	 * @param element The initial element
	 */
	@SuppressWarnings("unchecked")
 	public CoreTypeViewControlIterator(final CoreTypeViewElement element)
	{
		// The base starts on the given element itself, which need not be a control.
		super(element);

		/* advance to first instance of interest */
		this.setCurrent(this.findNext(element));
	}

	/**
	 * Copy constructor
	 *
	 * @param source The source object
	 */
	public CoreTypeViewControlIterator(
		final CoreTypeViewControlIterator source)
	{
		super(source);
	}

	/**
	 * Duplicates this iterator
	 */
	@SuppressWarnings("unchecked")
	public CoreTypeViewControlIterator duplicate()
	{
		return DuplicateTool.checkDuplicated(this,
			new CoreTypeViewControlIterator(this));
	}

	/**
	 * Returns the next control
	 *
	 * @see Iterator#next() for general API documentation
	 */
	public final CoreTypeViewControl next() throws NoSuchElementException
	{
		// The cast holds because findNext only ever yields CoreTypeViewControl instances or null.
		return (CoreTypeViewControl)this.advance();
	}

	/**
	 * See superclass overview for the general behavior of this method
	 */
	@SuppressWarnings("unchecked")
	protected CoreTypeViewElement findNext(final CoreTypeViewElement element)
	{
		CoreTypeViewElement current = element;

		/* locate next element */
		do
		{
			// Keeps walking the shared depth-first traversal, so container and index stacks stay
			// consistent while non-control elements are skipped.
			current = super.findNext(current);
		}
		while((current != null) && !(current instanceof CoreTypeViewControl));

		// Null means the traversal is exhausted and hasNext becomes false.
		return(current);
	}
}
