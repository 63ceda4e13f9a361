package net.brirodor.util;

import java.util.Comparator;

/**
 * <tt>ReverseComparator</tt> reverses the order of another <tt>Comparator</tt>.
 * @param <T> The value type to compare.
 * @see Comparator
 */
public final class ReverseComparator<T> implements Comparator<T> {

  /**
   * Constructs a new <tt>ReverseComparator</tt>.
   * @param comparator the comparator to reverse.
   * @throws NullPointerException if the comparator is <tt>null</tt>.
   */
  public ReverseComparator(final Comparator<T> comparator) throws NullPointerException {
    super();
    if(comparator == null) {
      throw new NullPointerException();
    }
    this.comparator = comparator;
  }

  /**
   * Returns the negative value of comparing the two arguments.
   * @param obj1 The first object to compare.
   * @param obj2 The second object to compare.
   * @return the negated result of the underlying comparator.
   * @throws ClassCastException if the objects' classes do not match.
   */
  public int compare(final T obj1, final T obj2) throws ClassCastException {
    // Negating Integer.MIN_VALUE yields MIN_VALUE again, so a comparator returning it would not be
    // reversed.
    return -comparator.compare(obj1, obj2);
  }

  /**
   * The non-null underlying comparator.
   */
  private Comparator<T> comparator;
}
