/*
 * Builds text forms of values for toString output. combine joins strings or iterated elements as
 * "{a, b}". The render overloads turn primitives, arrays and maps into text, sorting plain map
 * keys so the output doesn't depend on hash order. reflectionRender walks an object's instance
 * fields through Reflector and recurses into nested objects. An identity map shared across that
 * recursion makes repeated or cyclic references print as hash markers instead of looping. Every
 * method is static and the private constructor stops instantiation.
 */
package net.brirodor.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;


public final class ToStringTool
{
    private static final int hashPrime = 31;

    private ToStringTool()
    {
    }

    /**
     * A null array gives "null" and an empty one gives "{}"; combine("a", null) gives "{a, null}"
     * because StringBuilder appends a null String as "null".
     */
    public static String combine(String... pStrings)
    {
        final StringBuilder strBld = new StringBuilder();
        if (pStrings != null)
        {
            strBld.append("{");
            for (int i = 0; i < pStrings.length; i++)
            {
                if (i > 0)
                {
                    strBld.append(", ");
                }
                strBld.append(pStrings[i]);
            }
            strBld.append("}");
        }
        else
        {
            strBld.append("null");
        }

        return strBld.toString();
    }

    /**
     * Consumes the iterator. The first flag puts ", " only between elements, so two elements give
     * "{x, y}".
     */
    public static String combine(Iterator<?> pIter)
    {
        final StringBuilder strBld = new StringBuilder();
        if (pIter != null)
        {
            strBld.append("{");
            boolean first = true;
            while (pIter.hasNext())
            {
                final Object obj = pIter.next();
                if (first)
                {
                    first = false;
                }
                else
                {
                    strBld.append(", ");
                }
                strBld.append((obj != null) ? obj.toString() : "null");
            }
            strBld.append("}");
        }
        else
        {
            strBld.append("null");
        }

        return strBld.toString();
    }

    public static String combine(Iterable<?> pList)
    {
        return (pList == null) ? "null" : combine(pList.iterator());
    }

    /**
     * Each primitive overload boxes the value and returns its toString, the same text
     * String.valueOf gives.
     */
    public static String render(int pValue)
    {
        return Integer.valueOf(pValue).toString();
    }

    public static String render(boolean pValue)
    {
        return pValue ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
    }

    public static String render(long pValue)
    {
        return Long.valueOf(pValue).toString();
    }

    public static String render(double pValue)
    {
        return Double.valueOf(pValue).toString();
    }

    public static String render(float pValue)
    {
        return Float.valueOf(pValue).toString();
    }

    public static String render(short pValue)
    {
        return Short.valueOf(pValue).toString();
    }

    public static String render(char pValue)
    {
        return Character.valueOf(pValue).toString();
    }

    public static String render(byte pValue)
    {
        return Byte.valueOf(pValue).toString();
    }


    /**
     * Dispatches on the runtime type. Arrays go to the matching array overload, and maps other
     * than OrderedHashMap print with sorted keys. Everything else, OrderedHashMap included, uses
     * its own toString, and null gives "null".
     */
    @SuppressWarnings("unchecked")
    public static String render(Object pObj)
    {
        if (pObj != null)
        {
            final Class<?> objClass = pObj.getClass();
            if (objClass.isArray())
            {
                // A primitive array can't be cast to Object[], so its component type is tested
                // against each of the eight primitive kinds and cast to its own array type.
                final Class<?> typeClass = objClass.getComponentType();
                if (typeClass.isPrimitive())
                {
                    if (boolean.class == typeClass)
                    {
                        return render((boolean[]) pObj);
                    }
                    else if (byte.class == typeClass)
                    {
                        return render((byte[]) pObj);
                    }
                    else if (char.class == typeClass)
                    {
                        return render((char[]) pObj);
                    }
                    else if (short.class == typeClass)
                    {
                        return render((short[]) pObj);
                    }
                    else if (int.class == typeClass)
                    {
                        return render((int[]) pObj);
                    }
                    else if (long.class == typeClass)
                    {
                        return render((long[]) pObj);
                    }
                    else if (float.class == typeClass)
                    {
                        return render((float[]) pObj);
                    }
                    else if (double.class == typeClass)
                    {
                        return render((double[]) pObj);
                    }
                    throw new Error("unsupported array type: " + typeClass.getName());
                }
                else
                {
                    // Object arrays go to Arrays.deepToString, which also expands nested arrays.
                    return render((Object[]) pObj);
                }
            }
            else if (pObj instanceof Map<?, ?> && !(pObj instanceof OrderedHashMap))
            {
                // Keys are sorted so equal contents always print in the same order. This needs
                // mutually Comparable keys: otherwise Arrays.sort throws ClassCastException, and a
                // null key among others throws NullPointerException.
                final Map<Object, Object> map = (Map<Object, Object>) pObj;
                StringBuilder retVal = new StringBuilder("{");
                Object[] keys = new Object[map.size()];
                map.keySet().toArray(keys);
                Arrays.sort(keys);
                for (int i = 0; i < keys.length; i++)
                {
                    Object key = keys[i];
                    if (i > 0)
                    {
                        retVal.append(", ");
                    }
                    // Keys and values are rendered recursively, so an int array value prints as
                    // "[1, 2]"; a map {b=[1, 2], a=x} prints as "{a=x, b=[1, 2]}".
                    retVal.append(render(key)).append("=").append(render(map.get(key)));
                }
                retVal.append("}");
                return retVal.toString();
            }
            else
            {
                return pObj.toString();
            }
        }
        else
        {
            return "null";
        }
    }

    /**
     * Appends a description of pReflectable to pRetVal. A pIndent above zero puts one entry per
     * line, using the system line end and pIndent spaces per nesting level; zero puts everything
     * on one line separated by commas. pRefHash may be null on the outer call. A fresh identity
     * map is then made and passed down, so every nested call sees the same set of visited objects.
     * Identity, not equals, decides what counts as seen.
     */
    public static void reflectionRender(Object pReflectable, StringBuilder pRetVal,
            int pIndent, IdentityHashMap<Object, Object> pRefHash, int pLevel)
    {
        if (pReflectable != null)
        {
            final IdentityHashMap<Object, Object> refHash = (pRefHash != null) ? pRefHash
                    : new IdentityHashMap<Object, Object>();
            final boolean indentOutput = (pIndent > 0);
            final String delim = indentOutput ? EOL.getSystemEOL().getDelimiter() : ",";
            // With pIndent 2, a call at pLevel 0 indents its entries by 2 spaces and its closing
            // brace, cut with spaces.substring(pIndent), by none; the nested call at level 1 uses
            // 4 and 2.
            final String spaces = (indentOutput && pLevel >= 0) ? StringTool.repeat(" ", pIndent
                    * (pLevel + 1)) : "";
            if (!refHash.containsKey(pReflectable))
            {
                final int level = pLevel + 1;
                // The object is recorded before its contents are walked, so a field that points
                // back to it prints as a HASH-REF marker rather than recursing forever.
                refHash.put(pReflectable, pReflectable);

                Class<?> objectClass = pReflectable.getClass();
                if (objectClass.isArray())
                {
                    // Primitive arrays hold no references, so they are printed flat through
                    // render.
                    if (objectClass.getComponentType().isPrimitive())
                    {
                        pRetVal.append(render(pReflectable));
                    }
                    else
                    {
                        pRetVal.append(objectClass.getComponentType().getName());
                        pRetVal.append("[]{");

                        Object[] objArray = (Object[]) pReflectable;
                        final int length = objArray.length;
                        if (length > 0)
                        {
                            pRetVal.append(delim);
                            for (int idx = 0; idx < length; idx++)
                            {
                                if (indentOutput)
                                {
                                    // Indented output labels each element with its index, as in
                                    // "0: ".
                                    pRetVal.append(spaces).append(idx).append(": ");
                                }
                                reflectionRender(objArray[idx], pRetVal, pIndent, refHash, level);
                                pRetVal.append(delim);
                            }
                            if (indentOutput)
                            {
                                pRetVal.append(spaces.substring(pIndent));
                            }
                        }
                        pRetVal.append("}");
                    }
                }
                else if (pReflectable instanceof String)
                {
                    // Strings are quoted and not walked, so their internal fields never appear.
                    pRetVal.append('"');
                    pRetVal.append(pReflectable);
                    pRetVal.append('"');
                }
                else
                {
                    pRetVal.append(objectClass.getName());
                    pRetVal.append("{");
                    pRetVal.append(delim);
                    pRetVal.append(spaces);

                    try
                    {
                        final LinkedList<Reflector> reflectionQue = new LinkedList<Reflector>();
                        Class<?> visitClass = pReflectable.getClass();
                        // add(0, ...) puts each superclass before its subclass, so fields print
                        // from the topmost class below Object down to the concrete class.
                        while (visitClass != Object.class)
                        {
                            reflectionQue.add(0, new Reflector(visitClass));
                            visitClass = visitClass.getSuperclass();
                        }
                        // This identity hash is the number later HASH-REF markers show, so a
                        // marker can be matched back to this entry.
                        pRetVal.append("$identityHashCode=").append(
                                System.identityHashCode(pReflectable));
                        pRetVal.append(delim);
                        while (reflectionQue.size() > 0)
                        {
                            final Reflector reflector = reflectionQue.remove(0);
                            // Access checks are turned off so private fields can be read.
                            reflector.disableAccessChecks();
                            final Field[] fields = reflector.getType().getDeclaredFields();
                            for (int idx = 0; idx < fields.length; idx++)
                            {
                                Field field = fields[idx];
                                // Only instance fields are listed; static fields belong to the
                                // class, not to this object.
                                if (!Modifier.isStatic(field.getModifiers()))
                                {
                                    String fieldName = field.getName();
                                    Class<?> fieldClass = field.getType();
                                    Object fieldValue = reflector.getFieldByName(pReflectable,
                                            fieldName);
                                    Class<?> fieldValueClass = (fieldValue == null) ? null
                                            : fieldValue.getClass();
                                    String fieldValueClassName = (fieldValue == null) ? null
                                            : fieldValueClass.getName();
                                    pRetVal.append(spaces);
                                    pRetVal.append(field.getName());
                                    pRetVal.append("=");
                                    if (fieldValue == null)
                                    {
                                        pRetVal.append("null");
                                    }
                                    else if (fieldClass.isPrimitive())
                                    {
                                        // A primitive field comes back boxed and prints with its
                                        // declared type, for example "(int)5".
                                        pRetVal.append('(');
                                        pRetVal.append(fieldClass.getName());
                                        pRetVal.append(')');
                                        pRetVal.append(fieldValue);
                                    }
                                    else if (fieldValueClass.isEnum())
                                    {
                                        // Enum values print as class name, constant name and
                                        // ordinal, for example "pkg.Color.RED(0)".
                                        Enum<?> e = (Enum<?>) fieldValue;
                                        pRetVal.append(fieldValueClass.getName());
                                        pRetVal.append('.');
                                        pRetVal.append(e.name());
                                        pRetVal.append('(');
                                        pRetVal.append(e.ordinal());
                                        pRetVal.append(')');
                                    }
                                    else if (fieldValue instanceof String)
                                    {
                                        pRetVal.append('"');
                                        pRetVal.append(fieldValue);
                                        pRetVal.append('"');
                                    }
                                    else if (refHash.containsKey(fieldValue))
                                    {
                                        // An object already visited prints only its identity hash,
                                        // which breaks cycles.
                                        pRetVal.append("[[HASH-REF(");
                                        pRetVal.append(System.identityHashCode(fieldValue));
                                        pRetVal.append(")]]");
                                    }
                                    else if (fieldValueClassName.startsWith("java.lang."))
                                    {
                                        // Other java.lang values, such as an Integer held in an
                                        // Object field, print through toString with the
                                        // 10-character "java.lang." prefix cut off, giving
                                        // "Integer{5}". They are never added to the identity map,
                                        // so repeats print in full.
                                        pRetVal.append(fieldValueClassName.substring(10));
                                        pRetVal.append('{');
                                        pRetVal.append(fieldValue);
                                        pRetVal.append('}');
                                    }
                                    else
                                    {
                                        // Any other value is walked one level deeper with the same
                                        // identity map.
                                        reflectionRender(fieldValue, pRetVal, pIndent, refHash,
                                                level);
                                    }
                                    pRetVal.append(delim);
                                }
                            }
                        }
                    }
                    catch (ReflectorException e)
                    {
                        // A Reflector failure is wrapped in an unchecked IllegalStateException, so
                        // callers handle no checked exception.
                        throw new IllegalStateException("reflectionRender() failed: "
                                + e.getMessage(), e);
                    }
                    if (indentOutput)
                    {
                        pRetVal.append(spaces.substring(pIndent));
                    }
                    pRetVal.append("}");
                }
            }
            else
            {
                // Reached when pReflectable itself was already visited earlier in this walk.
                pRetVal.append("[[HASH-REF(");
                pRetVal.append(System.identityHashCode(pReflectable));
                pRetVal.append(")]]");
            }
        }
        else
        {
            pRetVal.append("null");
        }
    }

    /**
     * Each primitive array overload delegates to Arrays.toString, which prints "[1, 2]" and gives
     * "null" for a null array.
     */
    public static String render(boolean[] pArr)
    {
        return Arrays.toString(pArr);
    }

    public static String render(byte[] pArr)
    {
        return Arrays.toString(pArr);
    }

    public static String render(char[] pArr)
    {
        return Arrays.toString(pArr);
    }

    public static String render(short[] pArr)
    {
        return Arrays.toString(pArr);
    }

    public static String render(int[] pArr)
    {
        return Arrays.toString(pArr);
    }

    public static String render(long[] pArr)
    {
        return Arrays.toString(pArr);
    }

    public static String render(float[] pArr)
    {
        return Arrays.toString(pArr);
    }

    public static String render(double[] pArr)
    {
        return Arrays.toString(pArr);
    }

    /**
     * deepToString expands nested arrays and prints an array that contains itself as "[...]"
     * instead of recursing.
     */
    public static String render(Object[] pArr)
    {
        return Arrays.deepToString(pArr);
    }

}
