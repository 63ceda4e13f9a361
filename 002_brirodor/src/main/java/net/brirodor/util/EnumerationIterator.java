package net.brirodor.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * convenience class for retrieving an Iterator for an Enumeration
 * 
 * @param <T> the type of elements returned by this enumeration
 */
public final class EnumerationIterator<T> implements Iterator<T> {

  /** enumeration being iterated over */
  private Enumeration<T> enumeration;

  /**
   * constructor with enumeration to provide iterator for
   * @param enumeration the Enumeration to iterate over
   */
  public EnumerationIterator(Enumeration<T> enumeration) {
    // The enumeration is not null-checked here; a null one fails on the first hasNext() or next().
    this.enumeration = enumeration;
  }

  /**
   * assumes (unchecked!) that given enumeration returns elements of type T
   * 
   * @param <T> target type of elements
   * @param enumeration to create Iterator for
   * @return  Iterator for given enumeration
   */
  @SuppressWarnings("unchecked")
  public static <T> EnumerationIterator<T> createUnchecked(Enumeration enumeration) {
    // The cast is not checked; a wrong element type only fails where an element is used as T.
    return new EnumerationIterator<T>(((Enumeration<T>)enumeration));
  }

  /**
   * {@inheritDoc}
   * @see java.util.Iterator#hasNext()
   */
  public boolean hasNext() {
    return enumeration.hasMoreElements();
  }

  /**
   * {@inheritDoc}
   * @see java.util.Iterator#next()
   */
  public T next() {
    // Checked explicitly so that exhaustion throws the NoSuchElementException that Iterator
    // requires.
    if (enumeration.hasMoreElements()) {
      return enumeration.nextElement();
    }
    else {
      throw new NoSuchElementException();
    }
  }

  /**
   * {@inheritDoc}<br>
   * <b>not supported</b>
   * @see java.util.Iterator#remove()
   */
  public void remove() {
    /* erase not allowed - this is a one way link! - sorry */
    throw new UnsupportedOperationException();
  }

}
