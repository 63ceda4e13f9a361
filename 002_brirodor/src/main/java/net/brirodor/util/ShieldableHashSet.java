package net.brirodor.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.function.Predicate;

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

  @Override
  public boolean removeAll(final Collection<?> c) {
    Objects.requireNonNull(c);
    return removeMatching(c::contains);
  }

  @Override
  public boolean retainAll(final Collection<?> c) {
    Objects.requireNonNull(c);
    return removeMatching(value -> !c.contains(value));
  }

  @Override
  public boolean removeIf(final Predicate<? super T> filter) {
    Objects.requireNonNull(filter);
    return removeMatching(filter);
  }

  private boolean removeMatching(final Predicate<? super T> filter) {
    boolean changed = false;
    for(Iterator<T> it = super.iterator(); it.hasNext();) {
      if(filter.test(it.next())) {
        it.remove();
        changed = true;
      }
    }
    return changed;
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
