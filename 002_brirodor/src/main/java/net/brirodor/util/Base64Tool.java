package net.brirodor.util;

import java.util.Base64;

/**
 * Converts bytes to Base64 text (RFC 4648) and back.
 */
public final class Base64Tool
{
    private Base64Tool()
    {
        // prevent instantiation
    }

    /**
     * Encodes the bytes as one line of Base64 text with padding. <code>null</code> gives an empty
     * string.
     */
    public static String encodeString(byte[] pBytes)
    {
        return (pBytes == null) ? "" : Base64.getEncoder().encodeToString(pBytes);
    }

    /**
     * Decodes Base64 text; white space such as line breaks is skipped.
     *
     * @throws IllegalArgumentException if the text is not valid Base64
     */
    public static byte[] decodeString(String pBase64)
    {
        // All white space is stripped first because the basic decoder rejects every character
        // outside the alphabet; a null text throws NullPointerException.
        return Base64.getDecoder().decode(pBase64.replaceAll("\\s", ""));
    }

    /**
     * Breaks the text into lines of at most <code>pLineLength</code> characters, joined by
     * <code>pLineSeparator</code>; no separator follows the last line.
     */
    public static String wrap(String pText, int pLineLength, String pLineSeparator)
    {
        if (pLineLength <= 0)
        {
            throw new IllegalArgumentException("line length must be positive: " + pLineLength);
        }
        // Room for the text plus one separator per full line, e.g. 10 characters at length 4 gives
        // 10 + 2 * separator length, enough for 3 lines.
        StringBuilder sb = new StringBuilder(pText.length() + pText.length() / pLineLength
                * pLineSeparator.length());
        for (int start = 0; start < pText.length(); start += pLineLength)
        {
            // Separators go only between lines; empty text gives an empty string.
            if (start > 0)
            {
                sb.append(pLineSeparator);
            }
            // The last line may be shorter.
            sb.append(pText, start, Math.min(pText.length(), start + pLineLength));
        }
        return sb.toString();
    }
}
