package net.brirodor.util;

import java.util.Comparator;

/**
 * This class is a Comparator for instances of Comparable.
 *
 *
 * @param <T> the type to compare
 * @see Comparable
 * @see Comparator
 */
public final class ComparableComparator<T extends Comparable<? super T>> implements Comparator<T>
{

  /**
   * Compare two objects which implement Comparable.  If both arguments are identical,
   * then 0 is returned (including two nulls).  If either is null, then the null 
   * object is less.  If neither is null, then the first argument's compareTo method
   * is used to make the comparison.
   * 
   * @param o1 first object.
   * @param o2 second object.
   * @return 0 iff the arguments are equal, negative iff the first object
   *         is less than the second, and positive iff the first argument is
   *         greater than the second.
   * @see Comparable#compareTo
   */
  public int compare(T o1, T o2)
  {
    int rtn;
    
    // The identity test comes first so that two nulls compare equal. Nulls sort before every
    // non-null value. When both are non-null, o1's compareTo decides, which must therefore be
    // consistent with o2's.
    if (o1 == o2)
    {
      rtn = 0;
    }
    else if (o1 == null && o2 != null)
    {
      rtn = -1;
    }
    else if (o1 != null && o2 == null)
    {
      rtn = 1;
    }
    else {
      rtn = o1.compareTo(o2);
    }
    return rtn;
  }
}
