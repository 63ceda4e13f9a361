package net.brirodor.util;

import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for Java types and members.
 */
public final class JavaTool {

    /** The primitive types and their wrapper classes, both ways. */
    private static final Map<Class<?>, Class<?>> PEERS = new HashMap<Class<?>, Class<?>>();

    /** The default values of the primitive types, boxed. */
    private static final Map<Class<?>, Object> DEFAULTS = new HashMap<Class<?>, Object>();

    static {
        // The maps are filled once here, before any method can run, and only read afterwards.
        peer(boolean.class, Boolean.class, Boolean.FALSE);
        peer(byte.class, Byte.class, Byte.valueOf((byte) 0));
        peer(char.class, Character.class, Character.valueOf((char) 0));
        peer(short.class, Short.class, Short.valueOf((short) 0));
        peer(int.class, Integer.class, Integer.valueOf(0));
        peer(long.class, Long.class, Long.valueOf(0L));
        peer(float.class, Float.class, Float.valueOf(0f));
        peer(double.class, Double.class, Double.valueOf(0d));
        // void has no default value, so it maps to null, the same as a type that is not primitive.
        peer(void.class, Void.class, null);
    }

    private static void peer(final Class<?> pPrimitive, final Class<?> pWrapper, final Object pDefault) {
        PEERS.put(pPrimitive, pWrapper);
        // Both directions share one map; primitive and wrapper keys never clash.
        PEERS.put(pWrapper, pPrimitive);
        // Only primitive keys get defaults, so a wrapper class yields null.
        DEFAULTS.put(pPrimitive, pDefault);
    }

    /** Do not instantiate this utility class. */
    private JavaTool() {
        super();
    }

    /**
     * @param pClass the class, may be <code>null</code>
     * @return the class name without its package, e.g. <code>Map$Entry</code> for
     *         <code>java.util.Map.Entry</code>; <code>null</code> for <code>null</code>
     */
    public static String getPureClassName(final Class<?> pClass) {
        return (pClass == null) ? null : getPureClassName(pClass.getName());
    }

    /**
     * @param pClassName the fully qualified class name, may be <code>null</code>
     * @return the name without its package; <code>null</code> for <code>null</code>
     */
    public static String getPureClassName(final String pClassName) {
        if (pClassName == null) {
            return null;
        }
        // Without a dot, lastIndexOf gives -1 and the whole name is kept; a nested class keeps its
        // '$' part.
        return pClassName.substring(pClassName.lastIndexOf('.') + 1);
    }

    /**
     * @param pMember the member, may be <code>null</code>
     * @return its modifiers as in source code, e.g. <code>public static final</code>, or
     *         <code>package-private</code> if it has none; the empty string for <code>null</code>
     */
    public static String getModifierString(final Member pMember) {
        if (pMember == null) {
            return "";
        }
        final String modifiers = Modifier.toString(pMember.getModifiers());
        // Modifier.toString gives an empty string when there are no modifiers.
        return (modifiers.length() == 0) ? "package-private" : modifiers;
    }

    /**
     * @param pType a primitive type or a wrapper class
     * @return the wrapper class of a primitive type, the primitive type of a wrapper class, or
     *         <code>null</code> for any other type
     */
    public static Class<?> getPrimitivePeer(final Class<?> pType) {
        return (pType == null) ? null : PEERS.get(pType);
    }

    /**
     * @param pType a type
     * @return the default value of a primitive type, boxed (e.g. <code>0</code> or
     *         <code>false</code>); <code>null</code> for other types
     */
    public static Object getDefaultObject(final Class<?> pType) {
        return (pType == null) ? null : DEFAULTS.get(pType);
    }

    /**
     * Like {@link Class#isAssignableFrom(Class)}, but null-safe: <code>null</code> types are
     * compatible with nothing.
     *
     * @param pTarget the type assigned to
     * @param pSource the type assigned from
     * @return <code>true</code> if a value of <code>pSource</code> can be assigned to a variable of
     *         <code>pTarget</code>
     */
    public static boolean isAssignableFrom(final Class<?> pTarget, final Class<?> pSource) {
        return (pTarget != null) && (pSource != null) && pTarget.isAssignableFrom(pSource);
    }

    /**
     * Like {@link #isAssignableFrom(Class, Class)}, but also counts boxing and unboxing: a primitive
     * type and its wrapper class are compatible both ways, and a primitive type can be assigned to
     * any supertype of its wrapper class (e.g. <code>int</code> to <code>Number</code>).
     *
     * @param pTarget the type assigned to
     * @param pSource the type assigned from
     * @return <code>true</code> if the types are compatible
     */
    public static boolean areAssignmentCompatible(final Class<?> pTarget, final Class<?> pSource) {
        if (isAssignableFrom(pTarget, pSource)) {
            return true;
        }
        // Null types were already refused above; this check guards the isPrimitive() calls below.
        if (pTarget == null || pSource == null) {
            return false;
        }
        if (pTarget.isPrimitive()) {
            // A primitive target accepts only its own wrapper, with no widening; for example, long
            // from int is false.
            return pSource == PEERS.get(pTarget);
        }
        if (pSource.isPrimitive()) {
            // Boxing first, then the ordinary check: int to Number is true, but int to Long is
            // false.
            return isAssignableFrom(pTarget, PEERS.get(pSource));
        }
        return false;
    }
}
