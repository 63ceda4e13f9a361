package net.brirodor.gui.core;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import net.brirodor.util.Duplicatable;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * An iterator for a view, which traverses a view's element (sub)hierarchy
 * depth-first. Removal is not supported. Subclasses may restrict the
 * returned elements to a particular element type, such as
 * {@link CoreTypeViewControl}.
 */
abstract class CoreTypeViewIteratorBase
  implements Duplicatable<CoreTypeViewIteratorBase>
{
  /**
   * The current iterator element, or null if no more elements exist
   */
  private CoreTypeViewElement mCurrent;

  /**
   * The advancing container stack
   */
  private final ArrayList<CoreTypeViewContainer> mContainers =
    new ArrayList<CoreTypeViewContainer>(20);

  /**
   * The advancing index stack
   */
  private final ArrayList<Integer> mIndices = new ArrayList<Integer>(20);

  /**
   * Constructor
   *
   * @param current The initial element
   */
  protected CoreTypeViewIteratorBase(final CoreTypeViewElement current)
  {
    super();

    // The container and index stacks start empty; they only grow once findNext descends into a
    // container.
    mCurrent = current;
  }

  /**
   * Copy constructor
   *
   * @param source The source object
   */
  protected CoreTypeViewIteratorBase(final CoreTypeViewIteratorBase source)
  {
    super();
    // The stacks are copied element by element, so advancing the copy leaves the source's position
    // unchanged.
    this.copyState(source);
  }

  /**
   * Subclasses should override the return type to the most-specific type
   * possible.
   *
   * @see Duplicatable#duplicate()
   */
  public abstract CoreTypeViewIteratorBase duplicate();

  /**
   * Checks if a current element exists.
   *
   * @see java.util.Iterator#hasNext() for general API documentation
   */
  public final boolean hasNext()
  {
    return mCurrent != null;
  }

  /**
   * Returns the current element, and moves the internal pointer
   * to the next one (if any). The static type is left for the
   * subclass to define.
   *
   * @see java.util.Iterator#next() for general API documentation
   */
  protected final CoreTypeViewElement advance()
    throws NoSuchElementException
  {
    final CoreTypeViewElement current;

    /* check if exhausted */
    if (mCurrent == null)
      throw new NoSuchElementException();

    current = mCurrent;
    // The next element is computed eagerly, so hasNext never has to traverse and the stacks always
    // describe the position after mCurrent.
    mCurrent = this.findNext(mCurrent);
    return current;
  }

  /**
   * Not supported by this iterator
   *
   * @see java.util.Iterator#remove() for general API documentation
   */
  public final void remove()
    throws UnsupportedOperationException
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Sets the current element, used by subclasses that skip certain
   * element types
   *
   * @param current The new current element
   */
  protected final void setCurrent(final CoreTypeViewElement current)
  {
    mCurrent = current;
  }

  /**
   * Locates and returns the next element in depth-first order, given a
   * current element. Containers are descended into first; once a
   * container is exhausted, iteration continues with its next sibling.
   *
   * @param current The current element, may be null
   * @return The next element, or null if iteration is exhausted
   */
  protected CoreTypeViewElement findNext(final CoreTypeViewElement current)
  {
    CoreTypeViewElement element = null;

    /* check if advancing down */
    if ((current instanceof CoreTypeViewContainer) &&
      (((CoreTypeViewContainer)current).getElementCount() > 0))
    {
      // The two stacks are pushed and popped together and always have the same size; entry i of
      // mIndices is the child position last returned from container i.
      mContainers.add((CoreTypeViewContainer)current);
      mIndices.add(0);
      // Descending starts at child 0; empty containers are treated like leaves so no stack entry
      // is ever pushed for them.
      element = ((CoreTypeViewContainer)current).getElement(0);
    }

    /* check if advancing up/back */
    while ((element == null) && (mContainers.size() > 0))
    {
      final int index = mContainers.size() - 1;
      final CoreTypeViewContainer container = mContainers.get(index);
      final Integer nextIndex = mIndices.get(index);

      /* check if another sibling */
      if (nextIndex.intValue() < container.getElementCount() - 1)
      {
        final int advanceValue = nextIndex.intValue() + 1;

        /* advance to next sibling */
        element = container.getElement(advanceValue);

        /* update index */
        mIndices.set(index, advanceValue);
      }

      /* exhausted sibling list, pop up */
      else
      {
        mContainers.remove(index);
        mIndices.remove(index);
      }
    }

    return element;
  }

  /**
   * @see Object#equals(Object)
   */
  public final boolean equals(final Object obj)
  {
    /* same exact object */
    if (obj == this)
      return true;

    /* ensure object equality */
    if ((obj == null) || (this.getClass() != obj.getClass()))
      return false;

    /* check actual state */
    return this.matchesState(obj);
  }

  /**
   * Subclasses that store additional state should always
   * override this and call <code>super.matchesState(Object)</code>
   * prior to their own checks.
   *
   * @param obj The object to check, never null
   * @see #equals(Object) for general API documentation
   */
  protected boolean matchesState(final Object obj)
  {
    final CoreTypeViewIteratorBase source = (CoreTypeViewIteratorBase)obj;

    // Two iterators are only equal when they stand on the same element with identical pending
    // ancestor and index stacks.
    return EqualTool.equals(mCurrent, source.mCurrent) &&
      EqualTool.equals(mContainers, source.mContainers) &&
      EqualTool.equals(mIndices, source.mIndices);
  }

  /**
   * @see Object#hashCode()
   */
  public final int hashCode()
  {
    // Mixing in the class hash keeps iterator subclasses with the same state from sharing a hash
    // code, in line with equals comparing classes.
    return HashTool.combine(this.getClass().hashCode(), this.computeHashCode());
  }

  /**
   * Subclasses that store additional state should always
   * override this and combine the results of their own hash codes
   * with those of <code>super.computeHashCode()</code>.
   *
   * @return An object hash code
   * @see #hashCode() for general API documentation
   */
  protected int computeHashCode()
  {
    return HashTool.combine(new int[] { HashTool.compute(this.mCurrent),
        HashTool.compute(this.mContainers), HashTool.compute(this.mIndices) });
  }

  /**
   * Copies local state from one iterator to another
   *
   * @param source The state source
   */
  private void copyState(final CoreTypeViewIteratorBase source)
  {
    // The element and the containers themselves are shared, not copied; only the stacks are new
    // lists.
    mCurrent = source.mCurrent;

    mContainers.clear();

    for (final CoreTypeViewContainer container : source.mContainers)
      mContainers.add(container);

    mIndices.clear();

    for (final Integer index : source.mIndices)
      mIndices.add(index);
  }
}
