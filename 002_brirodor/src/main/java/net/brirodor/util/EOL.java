package net.brirodor.util;

/**
 * Line ending styles of text files.
 */
public enum EOL
{
    /** Not known or mixed. */
    UNKNOWN(null),
    /** Carriage return alone (old Mac OS). */
    CR("\r"),
    /** Line feed alone (Unix). */
    LF("\n"),
    /** Carriage return and line feed (Windows). */
    CRLF("\r\n"),
    /** Line feed followed by carriage return (rare). */
    LFCR("\n\r");

    private final String mDelimiter;

    private EOL(String pDelimiter)
    {
        mDelimiter = pDelimiter;
    }

    /**
     * Gets the characters ending a line; <code>null</code> for {@link #UNKNOWN}.
     */
    public String getDelimiter()
    {
        return mDelimiter;
    }

    /**
     * Gets the style whose delimiter equals the given text, or {@link #UNKNOWN}.
     */
    public static EOL fromDelimiter(String pDelimiter)
    {
        for (EOL eol : values())
        {
            // UNKNOWN is skipped, so null or any text that matches no style gives UNKNOWN.
            if (eol.mDelimiter != null && eol.mDelimiter.equals(pDelimiter))
            {
                return eol;
            }
        }
        return UNKNOWN;
    }

    /**
     * Gets the style of the running system, from the <code>line.separator</code> property.
     */
    public static EOL getSystemEOL()
    {
        EOL eol = fromDelimiter(System.getProperty("line.separator"));
        // A missing or unlisted separator falls back to LF.
        return (eol == UNKNOWN) ? LF : eol;
    }
}
