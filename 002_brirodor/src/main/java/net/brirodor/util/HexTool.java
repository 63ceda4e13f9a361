package net.brirodor.util;

/**
 * Converts bytes to hexadecimal text and back.
 */
public final class HexTool
{
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexTool()
    {
        // prevent instantiation
    }

    /**
     * Encodes the bytes as two upper case hex digits each, without separators; for example
     * <code>{0x0A, (byte) 0xFF}</code> gives <code>"0AFF"</code>. <code>null</code> gives an empty
     * string.
     */
    public static String encode(byte[] pBytes)
    {
        if (pBytes == null)
        {
            return "";
        }
        char[] chars = new char[pBytes.length * 2];
        for (int i = 0; i < pBytes.length; i++)
        {
            // The mask drops sign-extended bits. For example, (byte) 0xFF >> 4 is -1, and masking
            // gives 15, which is 'F'.
            chars[2 * i] = DIGITS[(pBytes[i] >> 4) & 0x0F];
            chars[2 * i + 1] = DIGITS[pBytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Decodes hex digits of either case, two per byte, with no separators.
     *
     * @throws IllegalArgumentException if the text has an odd length or a character that is not a
     *             hex digit
     */
    public static byte[] decode(String pHex)
    {
        // A null text fails here with a NullPointerException; an empty text gives an empty array.
        if (pHex.length() % 2 != 0)
        {
            throw new IllegalArgumentException("odd number of hex digits: " + pHex.length());
        }
        byte[] bytes = new byte[pHex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            // For example, "FF" gives 0xF0 | 0x0F = 255, which the cast turns into the byte -1.
            bytes[i] = (byte) ((digit(pHex, 2 * i) << 4) | digit(pHex, 2 * i + 1));
        }
        return bytes;
    }

    private static int digit(String pHex, int pIdx)
    {
        // Character.digit takes both cases and returns -1 for anything it does not read as a hex
        // digit.
        int value = Character.digit(pHex.charAt(pIdx), 16);
        if (value < 0)
        {
            throw new IllegalArgumentException("not a hex digit at " + pIdx + ": '"
                    + pHex.charAt(pIdx) + "'");
        }
        return value;
    }
}
