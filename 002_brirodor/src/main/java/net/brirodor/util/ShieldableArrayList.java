package net.brirodor.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Implements an extension of the default <code>ArrayList</code> which also
 * implements {@link ReadOnlyList}; its iterator does not allow alteration of
 * the list.
 *
 * @param <T> The item type.
 */
public class ShieldableArrayList<T> extends ArrayList<T> implements ReadOnlyList<T> {
  /** The size of the list. */
  public final int getSize() { return size(); }

  @Override
  public final Iterator<T> iterator() {
    // Iterators are wrapped read-only, so removing items through iteration is blocked while direct
    // list methods still modify it.
    return new ReadOnlyIterator<T>(super.iterator());
  }

  public final T[] itemsAsArray(final T[] array) {
    return super.toArray(array);
  }

  /**
   * Adds all items to the end of the list.
   * @param values the array to copy
   */
  public final void addAll(final T... values) {
    for(T value : values) this.add(value);
  }

  public final void addAll(final Iterable<? extends T> values) {
    for(T value : values) this.add(value);
  }

  @Override
  public final void sort(final Comparator<? super T> comparator) {
    // Sort only if we have enough items.
    final int length = size();
    // Lists with zero or one item are already sorted and are returned unchanged.
    if(length > 1) {
      final Object[] elements = super.toArray();
      if(comparator != null) {
        Arrays.sort((T[]) elements, comparator);
      } else {
        // A null comparator means natural ordering; the elements must be Comparable, or a
        // ClassCastException is thrown.
        Arrays.sort(elements);
      }
      // The list is written back through set() so its size and capacity stay untouched.
      for(int i = 0; i < length; ++i) {
        //noinspection unchecked
        super.set(i, (T)elements[i]);
      }
    }
  }

  /**
   * Creates an empty list.
   */
  public ShieldableArrayList() {
    super();
  }

  /**
   * Creates an empty list with the given capacity.
   * @param capacity The capacity to set.
   */
  public ShieldableArrayList(final int capacity) {
    super(capacity);
  }

  /**
   * Creates a filled list by adding all given items.
   * @param values the items to add in the given order, may be <code>null</code>.
   */
  public ShieldableArrayList(final T... values) {
    if(values != null) {
      for(T value : values) super.add(value);
    }
  }

  /**
   * Creates a filled list by adding all given items.
   * @param values the items to add in the given order, may be <code>null</code>.
   */
  public ShieldableArrayList(final Iterable<T> values) {
    if(values != null) {
      // The Iterable overload adds items one by one in iteration order.
      this.addAll(values);
    }
  }

  /**
   * Creates a filled list by adding all given items.
   * @param values the items to add in the given order, may be <code>null</code>.
   */
  public ShieldableArrayList(final Collection<? extends T> values) {
    if(values != null) {
      super.addAll(values);
    }
  }

  
  // ---------------------------------------------------------------------------
  //  Object methods
  // ---------------------------------------------------------------------------

  /** The serialization ID to fulfill our serialization interface. */
  private static final long serialVersionUID = -7372912745971680854L;
}
