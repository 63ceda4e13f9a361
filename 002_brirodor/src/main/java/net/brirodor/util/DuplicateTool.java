package net.brirodor.util;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * tool for duplicating objects
 */
public final class DuplicateTool {

  /**
   * Used only by checkDuplicated(), and only when debug logging is enabled.
   */
  private static final Logger logger = Logger.getLogger(DuplicateTool.class);


  /** do not instantiate this utility class */
  private DuplicateTool() {
    super();
  }


  /**
   * checks that the given duplicate is really a duplicate of the given original object
   * @param original object to find duplicate for
   * @param duplicate returned copy of duplicatable that might be asserted
   * @return  <code>duplicate</code> (for convenience)
   */
  @SuppressWarnings("unused")
  public static <T extends Duplicatable> T checkDuplicated(T original,
                                                                                T duplicate)
  throws NullPointerException {
    // Both arguments must be non-null; a null throws NullPointerException here, as the method's
    // throws clause declares.
    Class<?> origClass = original.getClass();
    Class<?> duplClass = duplicate.getClass();

    // Mismatches are only logged, never thrown, and are checked only with debug logging on; the
    // duplicate is returned either way.
    if (logger.isDebugEnabled()) {
      if (origClass != duplClass) {
        logger.warn(origClass.toString() + " duplicated into wrong " + duplClass.toString());
      }
      if (!original.equals(duplicate)) {
        logger.warn("duplicate instance is not equal to original:");
        logger.warn("- original:  " + original);
        logger.warn("- duplicate: " + duplicate);
      }
      if (original.hashCode() != duplicate.hashCode()) {
        logger.warn("duplicate instance has different hashCode from original:");
        logger.warn("- original:  0x" + StringTool.toHexString(original.hashCode(), 8, false));
        logger.warn("- duplicate: 0x" + StringTool.toHexString(duplicate.hashCode(), 8, false));
      }
    }

    return duplicate;
  }


  /**
   * duplicates an object of type <code>boolean</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create)
   */
  public static boolean duplicate(boolean value) {
    return value;
  }

  /**
   * duplicates an object of type <code>byte</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create)
   */
  public static byte duplicate(byte value) {
    return value;
  }

  /**
   * duplicates an object of type <code>char</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create)
   */
  public static char duplicate(char value) {
    return value;
  }

  /**
   * duplicates an object of type <code>short</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create)
   */
  public static short duplicate(short value) {
    return value;
  }

  /**
   * duplicates an object of type <code>int</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create)
   */
  public static int duplicate(int value) {
    return value;
  }

  /**
   * duplicates an object of type <code>long</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create)
   */
  public static long duplicate(long value) {
    return value;
  }

  /**
   * duplicates an object of type <code>float</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create)
   */
  public static float duplicate(float value) {
    return value;
  }

  /**
   * duplicates an object of type <code>double</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create)
   */
  public static double duplicate(double value) {
    return value;
  }

  /**
   * duplicates an object of type <code>Boolean</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create - assuming primitives are immutable)
   */
  public static Boolean duplicate(Boolean value) {
    return value;
  }

  /**
   * duplicates an object of type <code>Byte</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create - assuming primitives are immutable)
   */
  public static Byte duplicate(Byte value) {
    return value;
  }

  /**
   * duplicates an object of type <code>Character</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create - assuming primitives are immutable)
   */
  public static Character duplicate(Character value) {
    return value;
  }

  /**
   * duplicates an object of type <code>Short</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create - assuming primitives are immutable)
   */
  public static Short duplicate(Short value) {
    return value;
  }

  /**
   * duplicates an object of type <code>Integer</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create - assuming primitives are immutable)
   */
  public static Integer duplicate(Integer value) {
    return value;
  }

  /**
   * duplicates an object of type <code>Long</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create - assuming primitives are immutable)
   */
  public static Long duplicate(Long value) {
    return value;
  }

  /**
   * duplicates an object of type <code>Float</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create - assuming primitives are immutable)
   */
  public static Float duplicate(Float value) {
    return value;
  }

  /**
   * duplicates an object of type <code>Double</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create - assuming primitives are immutable)
   */
  public static Double duplicate(Double value) {
    return value;
  }

  /**
   * duplicates an object of type <code>String</code>
   * @param value to duplicate
   * @return  duplicate (no new object to create - assuming primitives are immutable)
   */
  public static String duplicate(String value) {
    return value;
  }


  /**
   * delegates to {@link #duplicate()} but with typed duplicate return
   * @param dupl duplicatable to duplicate
   * @return  duplicate
   */
  public static <T extends Duplicatable<T>> T duplicate(T dupl) {
    // Null-safe typed form; a null argument gives null.
    return (dupl == null)
             ? null
             : dupl.duplicate();
  }

  /**
   * duplicates any <code>Object</code>
   * @param values to duplicate
   * @return  duplicate
   */
  @SuppressWarnings("unchecked")
  public static <T> T duplicateAny(T values) {
    // The result is cast unchecked back to T; the runtime type matches only if the duplication
    // keeps the class.
    return (T)duplicate((Object)values);
  }

  /**
   * duplicates an object. <code>{@link #duplicate()}</code> for objects implementing
   * {@link net.brirodor.util.Duplicatable}, returns a newly created deep copy for
   * collections, maps or arrays or creates a new object and copies all instance variables
   * for <code>Cloneable</code> objects (or returns the same - assuming objects are
   * immutable).
   * 
   * @param obj       to duplicate
   * @throws IllegalArgumentException 
   */
  public static final Object duplicate(Object obj)
  throws IllegalArgumentException {
    /* handle null-values */
    if (obj == null) {
      return null;
    }

    Class<?> clazz = obj.getClass();

    /* handle arrays */
    if (clazz.isArray()) {
      /* determine component type */
      Class<?> componentType = clazz.getComponentType();
      /* array of primitives? */
      if (componentType.isPrimitive()) {
        /* duplicate according to type */
        if (boolean.class == componentType) {
          return DuplicateTool.duplicate((boolean[])obj);
        }
        else if (byte.class == componentType) {
          return DuplicateTool.duplicate((byte[])obj);
        }
        else if (char.class == componentType) {
          return DuplicateTool.duplicate((char[])obj);
        }
        else if (short.class == componentType) {
          return DuplicateTool.duplicate((short[])obj);
        }
        else if (int.class == componentType) {
          return DuplicateTool.duplicate((int[])obj);
        }
        else if (long.class == componentType) {
          return DuplicateTool.duplicate((long[])obj);
        }
        else if (float.class == componentType) {
          return DuplicateTool.duplicate((float[])obj);
        }
        else if (double.class == componentType) {
          return DuplicateTool.duplicate((double[])obj);
        }
        // Unreachable for the eight primitive array types checked above.
        throw new Error("unsupported array type: " + componentType.getName());
      }
      else {
        // Object arrays of any element type are copied element by element through the generic
        // overload.
        return DuplicateTool.duplicate((Object[])obj);
      }
    }
    /* special duplication (deeper copy - only object fields */
    else if (obj instanceof Duplicatable<?>) {
      /* delegate to instance which should be responsible for doing a deeper-copy by itself */
      return ((Duplicatable<?>)obj).duplicate();
    }

    /* maps, collections and other cloneables are copied */
    else if (obj instanceof Map<?,?>) {
      return copyMap((Map<?,?>)obj);
    }
    else if (obj instanceof Collection<?>) {
      // Checked before the Cloneable branch so maps and collections get their entries copied
      // deeply rather than only cloned.
      return copyCollection((Collection<?>)obj);
    }
    else if (obj instanceof Cloneable) {
      // Cloneable objects are only shallow-cloned through their own clone() method; their fields
      // are not duplicated.
      return cloneReflectively((Cloneable)obj);
    }

    /* immutable objects? return without copy */
    else if (obj instanceof String) {
      // Treated as immutable, so the same instance is returned.
      return obj;
    }
    else if (obj instanceof Boolean) {
      return obj;
    }
    else if (obj instanceof Byte) {
      return obj;
    }
    else if (obj instanceof Character) {
      return obj;
    }
    else if (obj instanceof Short) {
      return obj;
    }
    else if (obj instanceof Integer) {
      return obj;
    }
    else if (obj instanceof Long) {
      return obj;
    }
    else if (obj instanceof Float) {
      return obj;
    }
    else if (obj instanceof Double) {
      return obj;
    }
    else {
      /* not a known object type -> sorry */
      throw new IllegalArgumentException(clazz.getName());
    }
  }


  /**
   * duplicates a generic map. will use {@link #duplicate()} method if
   * the map itself implementes {@link net.brirodor.util.Duplicatable}
   * 
   * @param <K> key type
   * @param <V> value type
   * @param <T> type of map to return (not necessarily the same as is on duplicate()!
   * @param map to duplicate
   * @return  type-safe duplicate
   * 
   * @throws IllegalArgumentException shallow duplication of map using clone() failed
   */
  @SuppressWarnings("unchecked")
  public static <K,V,T extends Map<K,V>> T duplicateMap(T map)
  throws IllegalArgumentException {
    return (T)copyMap(map);
  }

  /**
   * shallow-copies the map - then iterates over the entries and duplicates each value
   * 
   * @param map to copy
   * @return  copy (deep). the type will be the same as the type of the source map
   * 
   * @throws IllegalArgumentException 
   */
  @SuppressWarnings("unchecked")
  private static Map copyMap(Map map)
  throws IllegalArgumentException {
    /* handle null values */
    if (map == null) {
      return null;
    }

    /* if class implements Duplicatable rely on it's own implementation */
    else if (map instanceof Duplicatable<?>) {
      // A Duplicatable map takes full responsibility for its copy; its entries are not touched
      // here.
      return (Map)((Duplicatable<?>)map).duplicate();
    }
    /* else - duplicate it reflectively (if it's cloneable) */
    else {
      /* shallow clone map via reflection */
      Map duplMap = (Map)cloneReflectively(map);

      /* now duplicate values by using entries */
      Set<Map.Entry> mapEntries = map.entrySet();
      // The clone already holds the original entries; put() replaces each value with its duplicate
      // while keys stay shared.
      for (Map.Entry entry : mapEntries) {
        /* keys are kept as they are - duplicate value entry */
        duplMap.put(entry.getKey(), duplicate(entry.getValue()));
      }

      /* copied - return */
      return duplMap;
    }
  }


  /**
   * duplicates a list. will use <code>{@link #duplicate()}</code> method if
   * the list itself implementes {@link net.brirodor.util.Duplicatable}
   * 
   * @param <T> element type
   * @param al arraylist to duplicate
   * @return  deep copy
   * @throws IllegalArgumentException shallow duplication of list using clone() failed
   */
  public static <T> ArrayList<T> duplicateList(ArrayList<T> al)
  throws IllegalArgumentException {
    return (ArrayList<T>)copyCollection(al);
  }

  /**
   * duplicates a list. will use <code>{@link #duplicate()}</code> method if
   * the list itself implementes {@link net.brirodor.util.Duplicatable}
   * 
   * @param <T> element type
   * @param ll linked list to duplicate
   * @return  deep copy
   * @throws IllegalArgumentException shallow duplication of list using clone() failed
   */
  public static <T> LinkedList<T> duplicateList(LinkedList<T> ll)
  throws IllegalArgumentException {
    return (LinkedList<T>)copyCollection(ll);
  }

  /**
   * shallow-copies the collection, iterates over the entries and duplicates each entry
   * 
   * @param collection to copy
   * @return  copy (deep). the type will be the same as the type of the source collection
   * 
   * @throws IllegalArgumentException 
   */
  private static Collection copyCollection(Collection collection)
  throws IllegalArgumentException {
    /* handle null values */
    if (collection == null) {
      return null;
    }

    /* if class implements Duplicatable rely on it's own implementation */
    else if (collection instanceof Duplicatable<?>) {
      return (Collection)((Duplicatable<?>)collection).duplicate();
    }
    /* else - duplicate it reflectively (if it's cloneable) */
    else {
      /* shallow clone collection via reflection */
      Collection duplCollection = (Collection)cloneReflectively(collection);

      // clear() and add() on an unmodifiable clone throw UnsupportedOperationException, which is
      // reported as IllegalArgumentException.
      try {
        /* clear cloned collection to only collect duplicates from given collection */
        duplCollection.clear();

        /* iterate over all elements and duplicate each element */
        for (Object element : collection) {
          // The clone is emptied first so each element appears once, as its duplicate, in the
          // original iteration order.
          duplCollection.add(duplicate(element));
        }

        /* copied - return */
        return duplCollection;
      }
      catch (UnsupportedOperationException uoe) {
        // Raised as an argument error so callers handle a single exception type for every
        // duplication failure.
        throw new IllegalArgumentException("cannot duplicate " + duplCollection.getClass());
      }
    }
  }


  /**
   * duplicates an array of primitive type
   * @param values to duplicate
   * @return  duplicate
   */
  public static boolean[] duplicate(boolean[] values) {
    // clone() of a primitive array is a full copy, since the elements are values.
    return (values == null)
             ? null
             : values.clone();
  }

  /**
   * duplicates an array of primitive type
   * @param values to duplicate
   * @return  duplicate
   */
  public static byte[] duplicate(byte[] values) {
    return (values == null)
             ? null
             : values.clone();
  }

  /**
   * duplicates an array of primitive type
   * @param values to duplicate
   * @return  duplicate
   */
  public static char[] duplicate(char[] values) {
    return (values == null)
             ? null
             : values.clone();
  }

  /**
   * duplicates an array of primitive type
   * @param values to duplicate
   * @return  duplicate
   */
  public static short[] duplicate(short[] values) {
    return (values == null)
             ? null
             : values.clone();
  }

  /**
   * duplicates an array of primitive type
   * @param values to duplicate
   * @return  duplicate
   */
  public static int[] duplicate(int[] values) {
    return (values == null)
             ? null
             : values.clone();
  }

  /**
   * duplicates an array of primitive type
   * @param values to duplicate
   * @return  duplicate
   */
  public static long[] duplicate(long[] values) {
    return (values == null)
             ? null
             : values.clone();
  }

  /**
   * duplicates an array of primitive type
   * @param values to duplicate
   * @return  duplicate
   */
  public static float[] duplicate(float[] values) {
    return (values == null)
             ? null
             : values.clone();
  }

  /**
   * duplicates an array of primitive type
   * @param values to duplicate
   * @return  duplicate
   */
  public static double[] duplicate(double[] values) {
    return (values == null)
             ? null
             : values.clone();
  }

  /**
   * duplicates a typed non-primitive array
   * @param objs to duplicate
   * @return  duplicate
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] duplicate(T[] objs) {
    /* shortcut transformation of null-values */
    if (objs == null) {
      // Null passes through as null, matching the other overloads.
      return null;
    }

    /* start with shallow clone of array */
    T[] clonedArray = objs.clone();

    /* iterate over all copied elements and replace them in the array being returned */
    for (int i=0; i<clonedArray.length; ++i) {
      // Each element is sent through duplicate(Object), so an element of an unsupported type
      // throws IllegalArgumentException.
      clonedArray[i] = (T)duplicate(clonedArray[i]);
    }

    /* return duplicate - might equal objs if objs contains immutables only */
    return clonedArray;
  }


  /**
   * creates a new instance of given object using Cloneble interface - invoking clone() reflectively
   * 
   * @param obj object to clone
   * @return  clone as given type
   * @throws IllegalArgumentException 
   */
  private static Object cloneReflectively(Object obj)
  throws IllegalArgumentException {
    /* NOTE: this requires the class of the object to have a public clone() method */

    /* get class of object to clone - it is not presumed to have the
       'public Object clone()' method */
    Class<?> clazz = obj.getClass();

    /* check for the object to implement the 'Cloneable' interface */
    if (obj instanceof Cloneable) {
      // getMethod() finds a public clone(), declared or inherited; without a public clone()
      // it gives NoSuchMethodException.
      try {
        /* invoke clone() method reflectively */
        Object clone = clazz.getMethod("clone")
                            .invoke(obj);

        /* proud success - no exception showed up */
        return clone;
      }
      catch (NoSuchMethodException nsme) {
        /* raise up the exception as a bit more obscure exception */
        throw new IllegalArgumentException(clazz.toString() + " has no clone() method");
      }
      catch (IllegalAccessException iae) {
        /* raise up the exception as a bit more obscure exception */
        throw new IllegalArgumentException("not allowed to access "+clazz.getName()+".clone()"
                                          +". root cause: " + ExceptionTool.getMessageOf(iae));
      }
      catch (InvocationTargetException ite) {
        /* extract root cause - which might also be available in the cause.. */
        Throwable rootCause = ite.getCause();

        // CloneNotSupportedException is kept as the cause so it can still be told apart from other
        // clone() failures.
        if (rootCause instanceof CloneNotSupportedException) {
          /* rethrow exception to be able to track */
          throw new IllegalArgumentException(clazz.toString()
                                            +" doesn't support the clone() method",
                                             rootCause);
        }
        else {
          /* rethrow throwable to be able to track */
          throw new IllegalArgumentException(clazz.getName() + ".clone() failed. root cause: "
                                             + ExceptionTool.getMessageOf(rootCause),
                                             rootCause);
        }
      }
    }
    else {
      /* not cloneable - cannot be duplicated */
      throw new IllegalArgumentException(clazz.toString() + " doesn't implement Cloneable");
    }
  }

}
