package net.brirodor.util;

/**
 * Character tests limited to ASCII, whatever the locale or Unicode says.
 */
public final class ASCIITool
{
    private ASCIITool()
    {
        // utility class
    }

    /**
     * @param pChar character to test
     * @return <code>true</code> for '0' to '9'
     */
    public static boolean isDigit(char pChar)
    {
        return pChar >= '0' && pChar <= '9';
    }

    /**
     * @param pText text to test
     * @return <code>true</code> if the text is not empty and has only the digits '0' to '9',
     *         'a' to 'f' and 'A' to 'F'
     */
    public static boolean isHexNumeric(String pText)
    {
        // Empty or null text is not a hex number, so it gives false rather than true.
        if (pText == null || pText.length() == 0)
        {
            return false;
        }
        for (int i = 0; i < pText.length(); i++)
        {
            final char c = pText.charAt(i);
            // The ranges are tested directly, so letters and digits outside ASCII never count,
            // whatever the Character class would say.
            if (!isDigit(c) && !(c >= 'a' && c <= 'f') && !(c >= 'A' && c <= 'F'))
            {
                return false;
            }
        }
        return true;
    }
}
