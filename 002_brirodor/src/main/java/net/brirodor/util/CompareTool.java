package net.brirodor.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Compares two arbitrary objects and decides, if they could be the same (equal)
 * or not. It can handle <code>null</code> as it is a valid value. Furthermore
 * arrays, objects implementing {@link Collection} and {@link Comparable} are
 * supported.
 */
public final class CompareTool {
  /**
   * This constructor is private because this class just provides static
   * methods.
   */
  private CompareTool() {
    // nothing to do
  }

  /**
   * Decides, if the two given objects are guaranteed to be of the same
   * class.
   * 
   * @param pObj1 the first object to compare, <code>null</code> is allowed
   * @param pObj2 the second object to compare, <code>null</code> is allowed
   * @return <code>true</code> if pObj1 and pObj2 are guaranteed to be of
   *         the same class or <code>false</code> otherwise
   */
  public static boolean areOfSameClass(final Object pObj1,
      final Object pObj2) {
    // The same reference covers two nulls as well as one object passed twice, so the null checks
    // below only see pairs that differ.
    if (pObj1 == pObj2)
      return true;
    // Exactly one argument is null here, and null has no class to match.
    if ((pObj1 == null) || (pObj2 == null))
      return false;
    // Exact class match: a subclass instance and a superclass instance give false even when one is
    // assignable to the other.
    return pObj1.getClass() == pObj2.getClass();
  }

  // =========================================================================
  // Comparison (like Comparator but for any type including some arrays)

  /**
   * Compares two <code>boolean</code>s. <code>false</code> is considered
   * to be less than <code>true</code>.
   * 
   * @param pBoolean1 the first boolean
   * @param pBoolean2 the second boolean
   * @return <lu>
   *         <li>a negative integer if and only if pBoolean1 is
   *         <code>false</code> and pBoolean2 is <code>true</code></li>
   *         <li><code>0</code> if pBoolean1 and pBoolean2 are equal</li>
   *         <li>a positive integer if and only if pBoolean1 is
   *         <code>true</code> and pBoolean2 is <code>false</code></li>
   *         </lu>
   */
  public static int compare(final boolean pBoolean1, final boolean pBoolean2) {
    // Orders false before true and returns only -1, 0 or 1.
    return (pBoolean1 == pBoolean2) ? (0) : ((pBoolean1) ? (1) : (-1));
  }

  /**
   * Compares two {@link Byte}s.
   * 
   * @param pByte1 the first byte
   * @param pByte2 the second byte
   * @return <lu>
   *         <li>a negative integer if and only if pByte1 is smaller than
   *         pByte2</li>
   *         <li><code>0</code> if pByte1 and pByte2 are equal</li>
   *         <li>a positive integer if and only if pByte1 is greater than
   *         pByte2</li>
   *         </lu>
   */
  public static int compare(final byte pByte1, final byte pByte2) {
    // The equality shortcut skips boxing in the common case; otherwise the sign comes from
    // Byte.compareTo.
    return (pByte1 == pByte2) ? (0) : (Byte.valueOf(pByte1).compareTo(Byte
        .valueOf(pByte2)));
  }

  /**
   * Compares two {@link Short}s.
   * 
   * @param pShort1 the first short
   * @param pShort2 the second short
   * @return <lu>
   *         <li>a negative integer if and only if pShort1 is smaller than
   *         pShort2</li>
   *         <li><code>0</code> if pShort1 and pShort2 are equal</li>
   *         <li>a positive integer if and only if pShort1 is greater than
   *         pShort2</li>
   *         </lu>
   */
  public static int compare(final short pShort1, final short pShort2) {
    return (pShort1 == pShort2) ? (0) : (Short.valueOf(pShort1).compareTo(Short
        .valueOf(pShort2)));
  }

  /**
   * Compares two {@link Character}s.
   * 
   * @param pChar1 the first char
   * @param pChar2 the second char
   * @return <lu>
   *         <li>a negative integer if and only if pChar1 is smaller than
   *         pChar2</li>
   *         <li><code>0</code> if pChar1 and pChar2 are equal</li>
   *         <li>a positive integer if and only if pChar1 is greater than
   *         pChar2</li>
   *         </lu>
   */
  public static int compare(final char pChar1, final char pChar2) {
    return (pChar1 == pChar2) ? (0) : (Character.valueOf(pChar1).compareTo(Character
        .valueOf(pChar2)));
  }

  /**
   * Compares two {@link Integer}s.
   * 
   * @param pInt1 the first int
   * @param pInt2 the second int
   * @return <lu>
   *         <li>a negative integer if and only if pInt1 is smaller than
   *         pInt2</li>
   *         <li><code>0</code> if pInt1 and pInt2 are equal</li>
   *         <li>a positive integer if and only if pInt1 is greater than
   *         pInt2</li>
   *         </lu>
   */
  public static int compare(final int pInt1, final int pInt2) {
    return (pInt1 == pInt2) ? (0) : (Integer.valueOf(pInt1).compareTo(Integer
        .valueOf(pInt2)));
  }

  /**
   * Compares two {@link Long}s.
   * 
   * @param pLong1 the first long
   * @param pLong2 the second long
   * @return <lu>
   *         <li>a negative integer if and only if pLong1 is smaller than
   *         pLong2</li>
   *         <li><code>0</code> if pLong1 and pLong2 are equal</li>
   *         <li>a positive integer if and only if pLong1 is greater than
   *         pLong2</li>
   *         </lu>
   */
  public static int compare(final long pLong1, final long pLong2) {
    return (pLong1 == pLong2) ? (0) : (Long.valueOf(pLong1).compareTo(Long
        .valueOf(pLong2)));
  }

  /**
   * Compares two {@link Float}s.
   * 
   * @param pFloat1 the first float
   * @param pFloat2 the second float
   * @return <lu>
   *         <li>a negative integer if and only if pFloat1 is smaller than
   *         pFloat2</li>
   *         <li><code>0</code> if pFloat1 and pFloat2 are equal</li>
   *         <li>a positive integer if and only if pFloat1 is greater than
   *         pFloat2</li>
   *         </lu>
   */
  public static int compare(final float pFloat1, final float pFloat2) {
    // The == shortcut makes 0.0f and -0.0f compare as 0. NaN never passes ==, so it goes to
    // Float.compareTo, which ranks NaN above every other value and equal to itself.
    return (pFloat1 == pFloat2) ? (0) : (Float.valueOf(pFloat1).compareTo(Float
        .valueOf(pFloat2)));
  }

  /**
   * Compares two {@link Double}s.
   * 
   * @param pDouble1 the first double
   * @param pDouble2 the second double
   * @return <lu>
   *         <li>a negative integer if and only if pDouble1 is smaller than
   *         pDouble2</li>
   *         <li><code>0</code> if pDouble1 and pDouble2 are equal</li>
   *         <li>a positive integer if and only if pDouble1 is greater than
   *         pDouble2</li>
   *         </lu>
   */
  public static int compare(final double pDouble1, final double pDouble2) {
    // The == shortcut makes 0.0 and -0.0 compare as 0. NaN goes to Double.compareTo, which ranks
    // NaN above every other value and equal to itself.
    return (pDouble1 == pDouble2) ? (0) : (Double.valueOf(pDouble1).compareTo(
        Double.valueOf(pDouble2)));
  }

  /**
   * Compares two objects implementing {@link Comparable}.
   * 
   * @param pComp1 the first object
   * @param pComp2 the second object
   * @return <lu>
   *         <li>a negative integer if and only if pComp1 is smaller than
   *         pComp2</li>
   *         <li><code>0</code> if pComp1 and pComp2 are equal</li>
   *         <li>a positive integer if and only if pComp1 is greater than
   *         pComp2</li>
   *         </lu>
   * @param <T> the super class type
   */
  public static <T extends Comparable<? super T>> int compare(final T pComp1,
      final T pComp2) {
    // Null sorts before any non-null value, and two nulls are equal through the reference check.
    if (pComp1 == pComp2)
      return 0;
    if ((pComp1 == null) && (pComp2 != null))
      return -1;
    if ((pComp1 != null) && (pComp2 == null))
      return 1;
    // Both arguments are non-null here, so this call cannot hit a null receiver.
    return pComp1.compareTo(pComp2);
  }

  /**
   * Compares two objects of arbitrary type. The type is checked before the
   * actual type specific compare is performed. Furthermore arrays and objects
   * implementing {@link Collection}s are supported.
   * 
   * @param pObj1 the first object
   * @param pObj2 the second object
   * @return <lu>
   *         <li>a negative integer if and only if pObj1 is smaller than
   *         pObj2</li>
   *         <li><code>0</code> if pObj1 and pObj2 are equal</li>
   *         <li>a positive integer if and only if pObj1 is greater than
   *         pObj2</li>
   *         </lu>
   */
  @SuppressWarnings("unchecked")
  public static int compare(final Object pObj1, final Object pObj2) {
    // Null sorts before any non-null value; this null order is shared by every compare overload in
    // this class.
    if (pObj1 == pObj2)
      return 0;
    if ((pObj1 == null) && (pObj2 != null))
      return -1;
    if ((pObj1 != null) && (pObj2 == null))
      return 1;

    // From here both arguments are non-null, so getClass is safe to call.
    final Class<?> lClass1 = pObj1.getClass();
    final Class<?> lClass2 = pObj2.getClass();
    // Objects of different classes are ordered by fully qualified class name before their contents
    // are looked at. For example, Integer 5 against Long 1 compares "java.lang.Integer" with
    // "java.lang.Long" and is negative.
    if (lClass1 != lClass2)
      return lClass1.getName().compareTo(lClass2.getName());

    if (lClass1.isArray()) {
      final Class<?> lComponentType1 = lClass1.getComponentType();
      final Class<?> lComponentType2 = lClass2.getComponentType();
      if (lComponentType1 != lComponentType2)
        return lComponentType1.getName().compareTo(lComponentType2.getName());

      // Primitive arrays cannot be cast to Object[], so each of the eight primitive element types
      // needs its own cast and overload.
      if (lComponentType1.isPrimitive()) {
        if (boolean.class == lComponentType1)
          return compare((boolean[]) pObj1, (boolean[]) pObj2);
        if (byte.class == lComponentType1)
          return compare((byte[]) pObj1, (byte[]) pObj2);
        if (char.class == lComponentType1)
          return compare((char[]) pObj1, (char[]) pObj2);
        if (short.class == lComponentType1)
          return compare((short[]) pObj1, (short[]) pObj2);
        if (int.class == lComponentType1)
          return compare((int[]) pObj1, (int[]) pObj2);
        if (long.class == lComponentType1)
          return compare((long[]) pObj1, (long[]) pObj2);
        if (float.class == lComponentType1)
          return compare((float[]) pObj1, (float[]) pObj2);
        if (double.class == lComponentType1)
          return compare((double[]) pObj1, (double[]) pObj2);
        throw new Error("unsupported array type: " + lComponentType1.getName());
      }
      // Reference arrays of any element type are compared element by element through
      // compare(Object, Object), so nested arrays and collections recurse.
      return compare((Object[]) pObj1, (Object[]) pObj2);
    }

    // Collection is tested before Comparable, so a class implementing both is ordered by its
    // items, not by its own compareTo. The cast of pObj2 holds because both classes are equal at
    // this point.
    if (pObj1 instanceof Collection)
      return compareItems((Collection<?>) pObj1, (Collection<?>) pObj2);
    // Both objects have the same class here, so compareTo receives an argument of its own type.
    if (pObj1 instanceof Comparable)
      return compareViaComparable((Comparable<Object>) (pObj1), pObj2);

    // just fall back to comparing string representations
    return pObj1.toString().compareTo(pObj2.toString());
  }

  /**
   * Compares two object's items of type {@link Collection}.
   * 
   * @param pCollection1 the first object's collection holding the items to
   *        compare
   * @param pCollection2 the second object's collection holding the items to
   *        compare
   * @return <lu>
   *         <li>a negative integer if and only if pCollection1 is caused to
   *         appear before pCollection2</li>
   *         <li><code>0</code> if pCollection1 and pCollection2 are equal</li>
   *         <li>a positive integer if and only if pCollection1 is caused to
   *         appear after pCollection2</li>
   *         </lu>
   */
  public static int compareItems(
      @SuppressWarnings("rawtypes") final Collection pCollection1,
      @SuppressWarnings("rawtypes") final Collection pCollection2) {
    // Null sorts before any non-null collection.
    if (pCollection1 == pCollection2)
      return 0;
    if ((pCollection1 == null) && (pCollection2 != null))
      return -1;
    if ((pCollection1 != null) && (pCollection2 == null))
      return 1;

    @SuppressWarnings("rawtypes")
    final Iterator lIterator1 = pCollection1.iterator();
    @SuppressWarnings("rawtypes")
    final Iterator lIterator2 = pCollection2.iterator();
    // Lexicographic order over iteration order: the first differing item decides. For example, [1,
    // 2] against [1, 3] is negative because 2 < 3.
    while (lIterator1.hasNext() && lIterator2.hasNext()) {
      final Object lItem1 = lIterator1.next();
      final Object lItem2 = lIterator2.next();
      final int lItemCompare = compare(lItem1, lItem2);
      if (lItemCompare != 0)
        return lItemCompare;
    }

    // if we leave the loop above, then all items must be the same
    return pCollection1.size() - pCollection2.size();
  }

  /**
   * Compares two {@link OrderedHashMap}s by comparing their keys and values.
   * 
   * @param pMap1 the first map to compare
   * @param pMap2 the second map to compare
   * @return <lu>
   *         <li>a negative integer if and only if pMap1 is caused to appear
   *         before pMap2</li>
   *         <li><code>0</code> if pMap1 and pMap2 are equal</li>
   *         <li>a positive integer if and only if pMap1 is caused to appear
   *         after pMap2</li>
   *         </lu>
   */
  public static int compare(final OrderedHashMap<?, ?> pMap1,
      final OrderedHashMap<?, ?> pMap2) {
    if (pMap1 == pMap2)
      return 0;
    if ((pMap1 == null) && (pMap2 != null))
      return -1;
    if ((pMap1 != null) && (pMap2 == null))
      return 1;

    // Keys are paired by position in each map's iteration order, not looked up by equality. So the
    // same pairs stored in a different order can compare as unequal.
    final Iterator<?> lKeyIterator1 = pMap1.keyIterator();
    final Iterator<?> lKeyIterator2 = pMap2.keyIterator();
    while (lKeyIterator1.hasNext() && lKeyIterator2.hasNext()) {
      final Object lKey1 = lKeyIterator1.next();
      final Object lKey2 = lKeyIterator2.next();
      final int lKeyCompare = compare(lKey1, lKey2);
      if (lKeyCompare != 0)
        return lKeyCompare;

      // Each value is fetched with its own map's key. The two keys are equal by compare at this
      // point.
      final Object lValue1 = pMap1.get(lKey1);
      final Object lValue2 = pMap2.get(lKey2);
      final int lValueCompare = compare(lValue1, lValue2);
      if (lValueCompare != 0)
        return lValueCompare;
    }

    // if we leave the loop above, then all pairs must be the same
    return pMap1.size() - pMap2.size();
  }

  /**
   * Compares two {@link Map}s by comparing their keys and values. This
   * implementation is less efficient than
   * {@link #compare(OrderedHashMap, OrderedHashMap)} because it does not care
   * for the order of the items.
   * 
   * @param pMap1 the first map to compare
   * @param pMap2 the second map to compare
   * @return <lu>
   *         <li>a negative integer if and only if pMap1 is caused to appear
   *         before pMap2</li>
   *         <li><code>0</code> if pMap1 and pMap2 are equal</li>
   *         <li>a positive integer if and only if pMap1 is caused to appear
   *         after pMap2</li>
   *         </lu>
   */
  @SuppressWarnings("rawtypes")
  public static int compare(final Map pMap1, final Map pMap2) {
    if (pMap1 == pMap2)
      return 0;
    if ((pMap1 == null) && (pMap2 != null))
      return -1;
    if ((pMap1 != null) && (pMap2 == null))
      return 1;

    // Differing key sets decide the order on their own, whichever map is passed first.
    if (!pMap1.keySet().equals(pMap2.keySet()))
      return compareKeySets(pMap1, pMap2);

    // Only the entries of pMap1 are walked, in pMap1's iteration order. The first value difference
    // decides the result.
    for (final Map.Entry<?, ?> lEntry1 : (Set<Map.Entry<?, ?>>) pMap1.entrySet()) {
      final Object lKey1 = lEntry1.getKey();
      @SuppressWarnings("unchecked")
      final boolean lContains = pMap2.containsKey(lKey1);
      // For a key present in both maps, the values decide; for a key absent from pMap2, pMap1
      // sorts after it.
      if (lContains) {
        final Object lValue1 = lEntry1.getValue();
        final Object lValue2 = pMap2.get(lKey1);
        final int lValueCompare = compare(lValue1, lValue2);
        if (lValueCompare != 0)
          return lValueCompare;
      } else {
        // lKey1 does not exist in pMap2
        return 1;
      }
    }

    // if we leave the loop above, then all pairs of the first map exist in
    // the second map, hence the number of pairs determines the order
    return pMap1.size() - pMap2.size();
  }

  /**
   * Orders two maps with differing key sets: the map holding the smallest key
   * that the other map lacks appears after the other map.
   */
  @SuppressWarnings("rawtypes")
  private static int compareKeySets(final Map pMap1, final Map pMap2) {
    Object lMinKey = null;
    int lResult = 0;
    for (final Object lKey : pMap1.keySet())
      if (!pMap2.containsKey(lKey) && ((lResult == 0) || (compare(lKey, lMinKey) < 0))) {
        lMinKey = lKey;
        lResult = 1;
      }
    for (final Object lKey : pMap2.keySet())
      if (!pMap1.containsKey(lKey) && ((lResult == 0) || (compare(lKey, lMinKey) < 0))) {
        lMinKey = lKey;
        lResult = -1;
      }
    return lResult;
  }

  /**
   * Compares to <code>boolean</code> arrays.
   * 
   * @param pBooleans1 the first array to compare
   * @param pBooleans2 the second array to compare
   * @return <lu>
   *         <li>a negative integer if and only if pBooleans1 is caused to
   *         appear before pBooleans2</li>
   *         <li><code>0</code> if pBooleans1 and pBooleans2 are equal</li>
   *         <li>a positive integer if and only if pBooleans1 is caused to
   *         appear after pBooleans2</li>
   *         </lu>
   */
  public static int compare(final boolean[] pBooleans1, final boolean[] pBooleans2) {
    if (pBooleans1 == pBooleans2) 
      return 0;
    if ((pBooleans1 == null) && (pBooleans2 != null)) 
      return -1;
    if ((pBooleans1 != null) && (pBooleans2 == null)) 
      return 1;

    // Only the common prefix is compared; a length difference is settled after the loop.
    final int lMinLength = Math.min(pBooleans1.length, pBooleans2.length);
    for (int lIdx = 0; lIdx < lMinLength; lIdx++) {
      final boolean lBoolean1 = pBooleans1[lIdx];
      final boolean lBoolean2 = pBooleans2[lIdx];
      // Uses the same false-before-true rule as compare(boolean, boolean).
      final int lBooleanCompare = (lBoolean1 == lBoolean2) ? (0)
          : ((lBoolean1) ? (1) : (-1));
      if (lBooleanCompare != 0)
        return lBooleanCompare;
    }

    // if we leave the loop above, then all items must be the same
    return pBooleans1.length - pBooleans2.length;
  }

  /**
   * Compares to <code>byte</code> arrays.
   * 
   * @param pBytes1 the first array to compare
   * @param pBytes2 the second array to compare
   * @return <lu>
   *         <li>a negative integer if and only if pBytes1 is caused to appear
   *         before pBytes2</li>
   *         <li><code>0</code> if pBytes1 and pBytes2 are equal</li>
   *         <li>a positive integer if and only if pBytes1 is caused to appear
   *         after pBytes2</li>
   *         </lu>
   */
  public static int compare(final byte[] pBytes1, final byte[] pBytes2) {
    if (pBytes1 == pBytes2) 
      return 0;
    if ((pBytes1 == null) && (pBytes2 != null)) 
      return -1;
    if ((pBytes1 != null) && (pBytes2 == null)) 
      return 1;

    final int lMinLength = Math.min(pBytes1.length, pBytes2.length);
    for (int lIdx = 0; lIdx < lMinLength; lIdx++) {
      final byte lByte1 = pBytes1[lIdx];
      final byte lByte2 = pBytes2[lIdx];
      // Bytes compare as signed values, so (byte) 0x80, which is -128, sorts before 0.
      final int lByteCompare = Byte.valueOf(lByte1).compareTo(Byte.valueOf(lByte2));
      if (lByteCompare != 0)
        return lByteCompare;
    }

    // if we leave the loop above, then all items must be the same
    return pBytes1.length - pBytes2.length;
  }

  /**
   * Compares to <code>short</code> arrays.
   * 
   * @param pShorts1 the first array to compare
   * @param pShorts2 the second array to compare
   * @return <lu>
   *         <li>a negative integer if and only if pShorts1 is caused to appear
   *         before pShorts2</li>
   *         <li><code>0</code> if pShorts1 and pShorts2 are equal</li>
   *         <li>a positive integer if and only if pShorts1 is caused to appear
   *         after pShorts2</li>
   *         </lu>
   */
  public static int compare(final short[] pShorts1, final short[] pShorts2) {
    if (pShorts1 == pShorts2) 
      return 0;
    if ((pShorts1 == null) && (pShorts2 != null))
      return -1;
    if ((pShorts1 != null) && (pShorts2 == null))
      return 1;

    final int lMinLength = Math.min(pShorts1.length, pShorts2.length);
    for (int lIdx = 0; lIdx < lMinLength; lIdx++) {
      final short lShort1 = pShorts1[lIdx];
      final short lShort2 = pShorts2[lIdx];
      final int lShortCompare = Short.valueOf(lShort1).compareTo(Short.valueOf(lShort2));
      if (lShortCompare != 0) 
        return lShortCompare;
    }

    // if we leave the loop above, then all items must be the same
    return pShorts1.length - pShorts2.length;
  }

  /**
   * Compares to <code>char</code> arrays.
   * 
   * @param pChars1 the first array to compare
   * @param pChars2 the second array to compare
   * @return <lu>
   *         <li>a negative integer if and only if pChars1 is caused to appear
   *         before pChars2</li>
   *         <li><code>0</code> if pChars1 and pChars2 are equal</li>
   *         <li>a positive integer if and only if pChars1 is caused to appear
   *         after pChars2</li>
   *         </lu>
   */
  public static int compare(final char[] pChars1, final char[] pChars2) {
    if (pChars1 == pChars2) 
      return 0;
    if ((pChars1 == null) && (pChars2 != null))
      return -1;
    if ((pChars1 != null) && (pChars2 == null))
      return 1;

    final int lMinLength = Math.min(pChars1.length, pChars2.length);
    for (int lIdx = 0; lIdx < lMinLength; lIdx++) {
      final char lChar1 = pChars1[lIdx];
      final char lChar2 = pChars2[lIdx];
      // Chars compare as unsigned UTF-16 code units, so this is not a locale-aware text order.
      final int lCharCompare = Character.valueOf(lChar1).compareTo(Character.valueOf(lChar2));
      if (lCharCompare != 0)
        return lCharCompare;
    }

    // if we leave the loop above, then all items must be the same
    return pChars1.length - pChars2.length;
  }

  /**
   * Compares to <code>int</code> arrays.
   * 
   * @param pInts1 the first array to compare
   * @param pInts2 the second array to compare
   * @return <lu>
   *         <li>a negative integer if and only if pInts1 is caused to appear
   *         before pInts2</li>
   *         <li><code>0</code> if pInts1 and pInts2 are equal</li>
   *         <li>a positive integer if and only if pInts1 is caused to appear
   *         after pInts2</li>
   *         </lu>
   */
  public static int compare(final int[] pInts1, final int[] pInts2) {
    if (pInts1 == pInts2) 
      return 0;
    if ((pInts1 == null) && (pInts2 != null))
      return -1;
    if ((pInts1 != null) && (pInts2 == null))
      return 1;

    final int lMinLength = Math.min(pInts1.length, pInts2.length);
    for (int lIdx = 0; lIdx < lMinLength; lIdx++) {
      final int lInt1 = pInts1[lIdx];
      final int lInt2 = pInts2[lIdx];
      // Integer.compareTo is used instead of subtracting the two values, which keeps the sign
      // right for widely apart values such as Integer.MIN_VALUE and 1.
      final int lIntCompare = Integer.valueOf(lInt1).compareTo(Integer.valueOf(lInt2));
      if (lIntCompare != 0)
        return lIntCompare;
    }

    // if we leave the loop above, then all items must be the same
    return pInts1.length - pInts2.length;
  }

  /**
   * Compares to <code>long</code> arrays.
   * 
   * @param pLongs1 the first array to compare
   * @param pLongs2 the second array to compare
   * @return <lu>
   *         <li>a negative integer if and only if pLongs1 is caused to appear
   *         before pLongs2</li>
   *         <li><code>0</code> if pLongs1 and pLongs2 are equal</li>
   *         <li>a positive integer if and only if pLongs1 is caused to appear
   *         after pLongs2</li>
   *         </lu>
   */
  public static int compare(final long[] pLongs1, final long[] pLongs2) {
    if (pLongs1 == pLongs2) 
      return 0;
    if ((pLongs1 == null) && (pLongs2 != null))
      return -1;
    if ((pLongs1 != null) && (pLongs2 == null))
      return 1;

    final int lMinLength = Math.min(pLongs1.length, pLongs2.length);
    for (int lIdx = 0; lIdx < lMinLength; lIdx++) {
      final long lLong1 = pLongs1[lIdx];
      final long lLong2 = pLongs2[lIdx];
      final int lLongCompare = Long.valueOf(lLong1).compareTo(Long.valueOf(lLong2));
      if (lLongCompare != 0)
        return lLongCompare;
    }

    // if we leave the loop above, then all items must be the same
    return pLongs1.length - pLongs2.length;
  }

  /**
   * Compares two <code>float</code> arrays.
   * 
   * @param pFloats1 the first array to compare
   * @param pFloats2 the second array to compare
   * @return <lu>
   *         <li>a negative integer if and only if pFloats1 is caused to appear
   *         before pFloats2</li>
   *         <li><code>0</code> if pFloats1 and pFloats2 are equal</li>
   *         <li>a positive integer if and only if pFloats1 is caused to appear
   *         after pFloats2</li>
   *         </lu>
   */
  public static int compare(final float[] pFloats1, final float[] pFloats2) {
    if (pFloats1 == pFloats2) 
      return 0;
    if ((pFloats1 == null) && (pFloats2 != null)) 
      return -1;
    if ((pFloats1 != null) && (pFloats2 == null))
      return 1;

    final int lMinLength = Math.min(pFloats1.length, pFloats2.length);
    for (int lIdx = 0; lIdx < lMinLength; lIdx++) {
      final float lFloat1 = pFloats1[lIdx];
      final float lFloat2 = pFloats2[lIdx];
      // Float.compareTo ranks -0.0f below 0.0f and NaN above everything, unlike the scalar
      // overload's == shortcut for signed zeros.
      final int lFloatCompare = Float.valueOf(lFloat1).compareTo(Float.valueOf(lFloat2));
      if (lFloatCompare != 0)
        return lFloatCompare;
    }

    // if we leave the loop above, then all items must be the same
    return pFloats1.length - pFloats2.length;
  }

  /**
   * Compares two <code>double</code> arrays.
   * 
   * @param pDoubles1 the first array to compare
   * @param pDoubles2 the second array to compare
   * @return <lu>
   *         <li>a negative integer if and only if pDoubles1 is caused to appear
   *         before pDoubles2</li>
   *         <li><code>0</code> if pDoubles1 and pDoubles2 are equal</li>
   *         <li>a positive integer if and only if pDoubles1 is caused to
   *         appear after pDoubles2</li>
   *         </lu>
   */
  public static int compare(final double[] pDoubles1, final double[] pDoubles2) {
    if (pDoubles1 == pDoubles2) 
      return 0;
    if ((pDoubles1 == null) && (pDoubles2 != null)) 
      return -1;
    if ((pDoubles1 != null) && (pDoubles2 == null))
      return 1;

    final int lMinLength = Math.min(pDoubles1.length, pDoubles2.length);
    for (int lIdx = 0; lIdx < lMinLength; lIdx++) {
      final double lDouble1 = pDoubles1[lIdx];
      final double lDouble2 = pDoubles2[lIdx];
      // Double.compareTo ranks -0.0 below 0.0 and NaN above everything, unlike the scalar
      // overload's == shortcut for signed zeros.
      final int lDoubleCompare = Double.valueOf(lDouble1).compareTo(Double
          .valueOf(lDouble2));
      if (lDoubleCompare != 0)
        return lDoubleCompare;
    }

    // if we leave the loop above, then all items must be the same
    return pDoubles1.length - pDoubles2.length;
  }

  /**
   * Compares two <code>Object[]</code>s (including arrays of subclasses of
   * <code>Object</code>.
   * 
   * @param pObjects1 the first array to compare
   * @param pObjects2 the second array to compare
   * @return <lu>
   *         <li>a negative integer if and only if pObjects1 is caused to appear
   *         before pObjects2</li>
   *         <li><code>0</code> if pObjects1 and pObjects2 are equal</li>
   *         <li>a positive integer if and only if pObjects1 is caused to
   *         appear after pObjects2</li>
   *         </lu>
   */
  public static int compare(final Object[] pObjects1, final Object[] pObjects2) {
    if (pObjects1 == pObjects2) 
      return 0;
    if ((pObjects1 == null) && (pObjects2 != null)) 
      return -1;
    if ((pObjects1 != null) && (pObjects2 == null)) 
      return 1;

    final int lMinLength = Math.min(pObjects1.length, pObjects2.length);
    for (int lIdx = 0; lIdx < lMinLength; lIdx++) {
      final Object lItem1 = pObjects1[lIdx];
      final Object lItem2 = pObjects2[lIdx];
      // Each element goes through the generic compare, so null elements sort first and elements of
      // different classes are ordered by class name.
      final int lItemCompare = compare(lItem1, lItem2);
      if (lItemCompare != 0)
        return lItemCompare;
    }

    // if we leave the loop above, then all items must be the same
    return pObjects1.length - pObjects2.length;
  }

  /**
   * Compares an object's items of type {@link Comparable}.
   * 
   * @param pComparable1 the first object's implementing {@link Comparable}
   * @param pComparable2 the second object's implementing {@link Comparable}
   * @return <lu>
   *         <li>a negative integer if and only if pComparable1 appears before
   *         pComparable2</li>
   *         <li><code>0</code> if pComparable1 and pComparable2 are equal</li>
   *         <li>a positive integer if and only if pComparable1 appears after
   *         pComparable2</li>
   *         </lu>
   */
  @SuppressWarnings("unchecked")
  private static int compareViaComparable(
      @SuppressWarnings("rawtypes") final Comparable pComparable1,
      final Object pComparable2) {
    // The raw call leaves type checking to the runtime; a compareTo that rejects the argument
    // throws ClassCastException to the caller.
    return pComparable1.compareTo(pComparable2);
  }
}
