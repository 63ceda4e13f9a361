package net.brirodor.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Implements an extension of the default <code>HashSet</code> which also
 * implements {@link ReadOnlySet}; its iterator does not allow alteration of
 * the set.
 *
 * @param <T> The item type.
 */
public class ShieldableHashSet<T> extends HashSet<T> implements ReadOnlySet<T> {
  /** The size of the set. */
  public final int getSize() { return size(); }

  @Override
  public final Iterator<T> iterator() {
    // Iterators are wrapped read-only, so removal through iteration is blocked while the set
    // itself stays mutable.
    return new ReadOnlyIterator<T>(super.iterator());
  }

  public final T[] itemsAsArray(final T[] array) {
    return super.toArray(array);
  }

  /**
   * Adds all items to the set.
   * @param values the items to add
   */
  public final void addAll(final Iterable<? extends T> values) {
    for(T value : values) this.add(value);
  }

  /**
   * Creates an empty set.
   */
  public ShieldableHashSet() {
    super();
  }

  /**
   * Creates a filled set by adding all given items.
   * @param values the items to add, may be <code>null</code>.  Identical items are only added once.
   */
  public ShieldableHashSet(final T... values) {
    if(values != null) {
      // Duplicates are dropped by HashSet semantics, so the size can be smaller than
      // values.length.
      for(T value : values) super.add(value);
    }
  }

  /**
   * Creates a filled set by adding all given items.
   * @param values the items to add, may be <code>null</code>.  Identical items are only added once.
   */
  public ShieldableHashSet(final Iterable<? extends T> values) {
    if(values != null) {
      this.addAll(values);
    }
  }

  /**
   * Creates a filled set by adding all given items.
   * @param values the items to add, may be <code>null</code>.  Identical items are only added once.
   */
  public ShieldableHashSet(final Collection<? extends T> values) {
    if(values != null) {
      super.addAll(values);
    }
  }


  // ---------------------------------------------------------------------------
  //  Object methods
  // ---------------------------------------------------------------------------

  /** The serialization ID to fulfill our serialization interface. */
  private static final long serialVersionUID = -2162762282473035804L;
}
