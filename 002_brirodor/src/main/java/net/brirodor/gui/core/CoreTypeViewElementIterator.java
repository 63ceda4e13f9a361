package net.brirodor.gui.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.brirodor.util.DuplicateTool;

/**
 * An iterator for elements in a view object
 */
class CoreTypeViewElementIterator
  extends CoreTypeViewIteratorBase
  implements Iterator
{
  /**
   * Constructor
   *
   * @param element The initial element
   */
  public CoreTypeViewElementIterator(final CoreTypeViewElement element)
  {
    // Unlike the control iterator, the start element itself is the first one returned.
    super(element);
  }

  /**
   * Copy constructor
   *
   * @param source The source object
   */
  public CoreTypeViewElementIterator(
    final CoreTypeViewElementIterator source)
  {
    super(source);
  }

  /**
   * Duplicates this iterator
   */
  public CoreTypeViewElementIterator duplicate()
  {
    return DuplicateTool.checkDuplicated(this,
        new CoreTypeViewElementIterator(this));
  }

  /**
   * Returns the next element
   *
   * @see Iterator#next() for general API documentation
   */
  public final CoreTypeViewElement next() throws NoSuchElementException
  {
    // Every element is returned unfiltered, containers included, in depth-first order.
    return this.advance();
  }
}
