/*
 * Loads java.util.Properties from files or streams and writes them back, choosing XML or the plain
 * key/value format by whether the file name ends in ".xml". Loading treats a missing file as empty
 * and can merge the result into an existing Properties object. The store overloads all end in one
 * method. That method either writes the XML form, or writes a fixed comment banner, an optional
 * comment and the entries. The entries go through Properties.store, or through an escaping loop of
 * its own with optional line continuations when sorting is requested.
 */
package net.brirodor.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

public final class PropertyFile {
    /*##########################################################################
    ## Constants
    ##########################################################################*/

	public static final String PROPERTIES_EXTENSION = ".properties";

	public static final String PROPS_EXTENSION      = ".props";

    private static final String FILE_BANNER         = "## -- FILE ------------------------------------------------------------------";

    private static final String NAME_PREFIX         = "## name       : ";

    private static final String PROJECT_LINE        = "## project    : Example Suite: Libraries";

    private static final String CREATED_PREFIX      = "## created    : ";

    private static final String LANGUAGE_LINE       = "## language   : java properties";

    private static final String ENVIRONMENT_LINE    = "## environment: JDK 1.5.0";

    /**
     * {0} is replaced through MessageFormat by DateTool.getCurrentYearString().
     */
    private static final String COPYRIGHT_LINE      = "## copyright  : (c) 1990-{0} by Jon Sample (private), Switzerland";

    private static final String LICENSE_LINE        = "## license    : this is free software licensed under the GPL. see COPYING";

    private static final String SEPARATOR_LINE      = "## --------------------------------------------------------------------------";

    private static final String EOF_BANNER          = "## -- EOF -------------------------------------------------------------------";

    /*##########################################################################
    ## Setup
    ##########################################################################*/

	// CHECKSTYLE IGNORE HideUtilityClassConstructor FOR NEXT 1 LINE
    private PropertyFile()
    {
        // prevent instantiation
    }

    /*##########################################################################
    ## Loading Support
    ##########################################################################*/

	public static Properties loadProperties(String aFileName)
        throws IOException
    {
        // File resolves a relative name against the working directory.
        return loadProperties(new File(aFileName));
    }

	public static Properties loadProperties(File aFile)
        throws IOException
    {
        Properties result = new Properties();

        // A file that does not exist yields an empty Properties rather than an exception.
        if (aFile.exists())
        {
            // A FileNotFoundException from opening is swallowed too, covering a file that exists
            // but cannot be opened or disappears after the exists check; other IOExceptions
            // propagate.
            try
            {
                FileInputStream fsIn = new FileInputStream(aFile);
                try
                {
                    // Only the name suffix decides the format, and the check is case-sensitive, so
                    // "a.XML" is read as plain properties.
                    if (aFile.getName().endsWith(".xml"))
                    {
                        result.loadFromXML(fsIn);
                    }
                    else
                    {
                        // Properties.load(InputStream) reads ISO-8859-1 text with backslash
                        // escapes.
                        result.load(fsIn);
                    }
                }
                finally
                {
                    // Closing in finally releases the file handle even when parsing fails.
                    fsIn.close();
                }
            }
            catch (FileNotFoundException ex)
            {
               // ignore
               ;
            }
        }
        return result;
    }

	public static Properties loadProperties(InputStream aInStream, String aFileName)
        throws IOException
    {
        Properties result = new Properties();

        // A null stream gives an empty result, and a null name selects the plain format; the
        // stream is not closed here, so it stays the caller's to close.
        if (aInStream != null)
        {
            if ((aFileName != null) && aFileName.endsWith(".xml"))
            {
                result.loadFromXML(aInStream);
            }
            else
            {
                result.load(aInStream);
            }
        }
        return result;
    }

	public static void loadPropertiesInto(String     aFileName,
                                          Properties aTargetProperties)
        throws IOException
    {
        loadPropertiesInto(new File(aFileName), aTargetProperties);
    }

	public static void loadPropertiesInto(File       aFile,
                                          Properties aTargetProperties)
        throws IOException
    {
        // Reads into a fresh object first, so a missing file leaves the target untouched.
        Properties read = loadProperties(aFile);

        Enumeration names = read.propertyNames();
        String key;

        while (names.hasMoreElements())
        {
            key = (String) names.nextElement();
            // The file's values overwrite existing keys in the target; keys absent from the file
            // are kept.
            aTargetProperties.setProperty(key, read.getProperty(key));
        }
    }

    /*##########################################################################
    ## Store Support
    ##########################################################################*/

	public static void storeProperties(
        String     aFileName,
        Properties aSourceProperties,
        String     aComment  )
        throws IOException
    {
        storeProperties(new File(aFileName), aSourceProperties, aComment);
    }

	public static void storeProperties(
        File       aFile,
        Properties aSourceProperties,
        String     aComment  )
        throws IOException
    {
        // Entries are written unsorted by default.
        storeProperties(aFile, aSourceProperties, aComment, false);
    }

	public static void storeProperties(
        File       aFile,
        Properties aSourceProperties,
        String     aComment,
        boolean    aSort)
        throws IOException
    {
        // FileOutputStream creates or truncates the file, and the stream is closed in finally even
        // if writing fails.
        OutputStream stream = new FileOutputStream(aFile);
        try
        {
            storeProperties(stream, aFile.getName(), aSourceProperties, aComment, aSort);
        }
        finally
        {
            stream.close();
        }
    }

	public static void storeProperties(
        OutputStream aOutputStream,
        String       aFileName,
        Properties   aSourceProperties,
        String       aComment,
        boolean      aSort) throws IOException
    {
        // No continuation lines by default.
        storeProperties(aOutputStream, aFileName, aSourceProperties, aComment, aSort, false);
    }

	public static void storeProperties(
        OutputStream aOutputStream,
        String       aFileName,
        Properties   aSourceProperties,
        String       aComment,
        boolean      aSort,
        boolean      aUseContinuation )
        throws IOException
    {
        // XML output goes straight to Properties.storeToXML and skips the banner and sorting.
        if ((aFileName != null) && aFileName.endsWith(".xml"))
        {
            aSourceProperties.storeToXML(aOutputStream, aComment);
        }
        else
        {
            String oldKey = "line.separator";
            String oldLS = System.getProperty(oldKey);
            // The process-wide line.separator property is set to "\r\n" during the write and
            // restored in the finally block below; other threads reading the property in the
            // meantime see the changed value.
            System.setProperty(oldKey, "\r\n");

            try
            {
                PrintStream ps = new PrintStream(new BufferedOutputStream(aOutputStream), false, "ISO-8859-1");
                ps.println(FILE_BANNER);
                ps.println(NAME_PREFIX + aFileName);
                ps.println(PROJECT_LINE);
                ps.println(CREATED_PREFIX
                        + System.getProperty("user.name")
                        + " - "
                        + DateTool.format("yyyy-MM-dd HH:mm:ss", new Date()));
                ps.println(LANGUAGE_LINE);
                ps.println(ENVIRONMENT_LINE);
                ps.println(MessageFormat.format(COPYRIGHT_LINE, DateTool.getCurrentYearString()));
                ps.println(LICENSE_LINE);
                ps.println(SEPARATOR_LINE);
                ps.println("");

                if (aComment != null)
                {
                    // A comment that doesn't start with "#" gets a "# " prefix, so the loader
                    // treats the line as a comment.
                    if (!aComment.startsWith("#"))
                    {
                        ps.print("# ");
                    } 
                    ps.println(aComment);
                    ps.println("");
                }

                int propLen = aSourceProperties.size();

                // The custom sorted output runs only with aSort and two or more entries. Otherwise
                // Properties.store writes the entries, with its own escaping and its own timestamp
                // comment line.
                if (aSort && (propLen > 1))
                {
                    // sort the output on the key
                    String [] keys = new String[Collections.list(aSourceProperties.propertyNames()).size()];

                    // propertyNames, which also includes default keys, is enumerated twice, once
                    // to size the array and once to fill it, so the Properties must not change in
                    // between.
                    int cnt=0;
                    for (Enumeration iter = aSourceProperties.propertyNames(); iter.hasMoreElements(); )
                    {
                        keys[cnt++] = (String) iter.nextElement();
                    }
                    // Keys are sorted in natural String order, so uppercase keys come before
                    // lowercase ones.
                    Arrays.sort(keys);

                    String  key;
                    String  val;

                    for (int ix = 0; ix < keys.length; ix++)
                    {
                        key = keys[ix];
                        val = aSourceProperties.getProperty(key);

                        // After StringTool.escape, spaces, colons and equals signs in the key are
                        // escaped with a backslash, since the loader would otherwise end the key
                        // at any of them.
                        StringBuilder kb = new StringBuilder(StringTool.escape(key));
                        StringTool.replaceAll(kb, " ", "\\ ");
                        StringTool.replaceAll(kb, ":", "\\:");
                        StringTool.replaceAll(kb, "=", "\\=");
                        ps.print(escapeUnicode(kb.toString()));
                        // Written as "key =" followed, for a non-empty value, by a space and the
                        // value, so the line reads "key = value".
                        ps.print(" =");

                        // Colons and equals signs in the value are escaped as well; spaces are not
                        // escaped here.
                        StringBuilder sb = new StringBuilder(StringTool.escape(val));
                        StringTool.replaceAll(sb, ":", "\\:");
                        StringTool.replaceAll(sb, "=", "\\=");

                        if (aUseContinuation)
                        {
                            // Continuation applies only when the raw value contains the two
                            // characters backslash and n, preceded by a character other than a
                            // backslash.
                            if (val.matches(".*[^\\\\]\\\\n.*"))
                            {
                                // An indent of 3 plus the raw key length puts the wrapped parts
                                // under the value column after "key = ", as long as the key itself
                                // needed no escaping.
                                int indent = 3 + key.length();
                                String spaces = StringTool.repeat(' ', indent);
                                // Each backslash-backslash-n in the escaped text gets a backslash,
                                // CR, LF and the indent appended, so the value continues on the
                                // next line.
                                StringTool.replaceAll(sb,
                                     "\\\\n",
                                     "\\\\n\\\r\n" + spaces);
                                // fix a trailing \\n
                                if (val.endsWith("\\n"))
                                {
                                    int len = sb.length();
                                    // A value ending in that sequence would leave a dangling
                                    // continuation, so the backslash, CRLF and indent are removed
                                    // again, 3 + indent characters in all. For key "ab" the indent
                                    // is 5, so 8 characters are removed.
                                    sb.delete(len - 3 - indent, len);
                                }
                            }
                        }

                        String outValue =sb.toString();
                        // An empty value produces "key =" with no trailing space.
                        if (outValue.length() > 0)
                        {
                            ps.print(" ");
                        }
                        ps.println(escapeUnicode(outValue));
                    }
                }
                else
                {
                    // simply output
                    aSourceProperties.store(ps, null);
                }

                // The EOF banner is written on both the sorted and the unsorted path.
                ps.println("");
                ps.println(EOF_BANNER);

                ps.flush();
            }
            finally
            {
                // Restores the previous separator even when writing throws.
                System.setProperty(oldKey, oldLS);
            }
        }
    }

    private static String escapeUnicode(String aText)
    {
        StringBuilder sb = new StringBuilder(aText.length());
        for (int ix = 0; ix < aText.length(); ix++)
        {
            char ch = aText.charAt(ix);
            if (ch > 0xFF)
            {
                sb.append(String.format("\\u%04X", Integer.valueOf(ch)));
            }
            else
            {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

}
