package net.brirodor.util;

/**
 * Helpers for enumerations.
 */
public final class EnumHelper
{
    private EnumHelper()
    {
        // utility class
    }

    /**
     * Finds a constant by its name without regard to case.
     *
     * @param pClass the enumeration
     * @param pName name of a constant; surrounding white space is ignored
     * @return the constant, <code>null</code> for a <code>null</code> or empty name
     * @throws IllegalArgumentException if the enumeration has no constant of that name
     */
    public static <T extends Enum<T>> T parseFromNameNullAndCaseSafe(Class<T> pClass, String pName)
    {
        ArgumentTool.nonNullArgument(pClass, "pClass");
        // Blank names count as missing, e.g. "  " gives null.
        if (pName == null || pName.trim().length() == 0)
        {
            return null;
        }
        final String name = pName.trim();
        for (T constant : pClass.getEnumConstants())
        {
            // When names differ only by case, the first constant in declaration order wins.
            if (constant.name().equalsIgnoreCase(name))
            {
                return constant;
            }
        }
        throw new IllegalArgumentException("no constant '" + name + "' in " + pClass.getName());
    }

    /**
     * Turns the name of a constant into text for a user: words split at underscores, the first
     * letter upper case, the rest lower case (e.g. <code>BOLD_ITALIC</code> gives "Bold italic").
     *
     * @param pConstant the constant
     * @return the text
     */
    public static String formatGui(Enum<?> pConstant)
    {
        final String text = ArgumentTool.nonNullArgument(pConstant, "pConstant").name()
            .replace('_', ' ').toLowerCase();
        // charAt(0) would throw on an empty text.
        return (text.length() == 0) ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
