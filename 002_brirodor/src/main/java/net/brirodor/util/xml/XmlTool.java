package net.brirodor.util.xml;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Utility methods for DOM trees and XML text:
 * <ul>
 *  <li>escaping and unescaping of text ({@link #encode(String)}, {@link #decode(String)})</li>
 *  <li>removing formatting whitespace ({@link #normalizeSpace(Node)})</li>
 *  <li>the standard header and end comments of written files
 *      ({@link #getXmlFileHeader(String, String, String, String, String)},
 *      {@link #getEOFComment()})</li>
 * </ul>
 */
public final class XmlTool
{
    /** text of the comment closing a written file */
    private static final String EOF_COMMENT = " end of file ";

    /**
     * No instances are made; every member is static.
     */
    private XmlTool()
    {
    }

    /**
     * Escapes the characters <code>&amp; &lt; &gt; &quot; '</code> of <code>pText</code>
     * as predefined XML entities, so that the result can stand in element
     * content, in attribute values and in HTML.
     *
     * @param pText text to escape; <code>null</code> yields <code>null</code>
     * @return the escaped text
     */
    public static String encode(String pText)
    {
        if (pText == null)
        {
            return null;
        }
        // Stays null until the first character that needs an entity, so text without any of them
        // is returned as the same object, uncopied. For "a<b", "a" is copied first, then "&lt;"
        // and "b" are appended.
        StringBuilder result = null;
        final int length = pText.length();
        for (int i = 0; i < length; i++)
        {
            final char c = pText.charAt(i);
            final String entity;
            switch (c)
            {
                case '&':  entity = "&amp;";  break;
                case '<':  entity = "&lt;";   break;
                case '>':  entity = "&gt;";   break;
                case '"':  entity = "&quot;"; break;
                case '\'': entity = "&apos;"; break;
                default:   entity = null;     break;
            }
            if (entity != null)
            {
                if (result == null)
                {
                    // Each entity adds 3 to 5 characters, so the 16 extra give room for a few
                    // entities before the builder grows.
                    result = new StringBuilder(length + 16);
                    result.append(pText, 0, i);
                }
                result.append(entity);
            }
            else if (result != null)
            {
                result.append(c);
            }
        }
        return (result == null ? pText : result.toString());
    }

    /**
     * Replaces the predefined XML entities and numeric character references
     * (<code>&amp;#123;</code>, <code>&amp;#x7b;</code>) of <code>pText</code>
     * by the characters they stand for; inverse of {@link #encode(String)}.
     *
     * @param pText text to unescape; <code>null</code> yields <code>null</code>
     * @return the unescaped text
     * @throws IllegalArgumentException if <code>pText</code> holds an unknown or
     *         unterminated reference
     */
    public static String decode(String pText) throws IllegalArgumentException
    {
        // Text without '&' can hold no reference and is returned unchanged.
        if (pText == null || pText.indexOf('&') < 0)
        {
            return pText;
        }
        final StringBuilder result = new StringBuilder(pText.length());
        int pos = 0;
        while (pos < pText.length())
        {
            final char c = pText.charAt(pos);
            if (c != '&')
            {
                result.append(c);
                pos++;
                continue;
            }
            // The name runs to the first ';' after the '&'. A bare '&' therefore throws: with no
            // later ';' as unterminated, otherwise as an unknown entity whose name holds
            // everything up to that ';'.
            final int end = pText.indexOf(';', pos);
            if (end < 0)
            {
                throw new IllegalArgumentException("unterminated reference at " + pos + ": " + pText);
            }
            final String name = pText.substring(pos + 1, end);
            if ("amp".equals(name))
            {
                result.append('&');
            }
            else if ("lt".equals(name))
            {
                result.append('<');
            }
            else if ("gt".equals(name))
            {
                result.append('>');
            }
            else if ("quot".equals(name))
            {
                result.append('"');
            }
            else if ("apos".equals(name))
            {
                result.append('\'');
            }
            else if (name.startsWith("#"))
            {
                try
                {
                    // The hex prefix is checked first: "#x7b" and "#123" both give code point 123.
                    final int codePoint = (name.startsWith("#x") || name.startsWith("#X"))
                        ? Integer.parseInt(name.substring(2), 16)
                        : Integer.parseInt(name.substring(1));
                    // Code points above 0xFFFF are appended as two chars (a surrogate pair).
                    result.appendCodePoint(codePoint);
                }
                catch (IllegalArgumentException exc)
                {
                    throw new IllegalArgumentException("invalid character reference '&" + name + ";' in: " + pText, exc);
                }
            }
            else
            {
                throw new IllegalArgumentException("unknown entity '&" + name + ";' in: " + pText);
            }
            // Decoding goes on after the ';', so a decoded '&' is never read again as the start of
            // a reference.
            pos = end + 1;
        }
        return result.toString();
    }

    /**
     * Prepares a tree for pretty printing: merges adjacent text nodes and
     * removes the text nodes holding only whitespace (the formatting of the
     * source) from <code>pNode</code> and all its descendants. Text holding
     * anything else is kept as it is.
     *
     * @param pNode root of the tree to normalize, e.g. a {@link Document}
     */
    public static void normalizeSpace(Node pNode)
    {
        if (pNode == null)
        {
            return;
        }
        // Adjacent text nodes are merged first, so whitespace next to real text is judged as one
        // node and kept. For example, "  " followed by "x" becomes "  x".
        pNode.normalize();
        removeWhitespaceText(pNode);
    }

    private static void removeWhitespaceText(Node pNode)
    {
        Node child = pNode.getFirstChild();
        while (child != null)
        {
            // The sibling is taken before any removal, since a removed node no longer has
            // siblings.
            final Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE)
            {
                // trim() strips only characters up to U+0020, so text holding only a non-breaking
                // space is kept.
                if (child.getNodeValue().trim().length() == 0)
                {
                    // Only TEXT_NODE is removed; CDATA sections and comments have other node types
                    // and stay.
                    pNode.removeChild(child);
                }
            }
            else if (child.hasChildNodes())
            {
                removeWhitespaceText(child);
            }
            child = next;
        }
    }

    /**
     * Builds the text of the comment heading a written XML file.
     *
     * @param pUserName   name of the user who wrote the file, may be <code>null</code>
     * @param pInfoText   user readable info (e.g. name of the source), may be <code>null</code>
     * @param pDescription what the file holds, may be <code>null</code>
     * @param pSchemaName file name of the schema the file conforms to, may be <code>null</code>
     * @param pVersion    version of the writing software, may be <code>null</code>
     * @return the comment text (without <code>&lt;!--</code> and <code>--&gt;</code>)
     */
    public static String getXmlFileHeader(String pUserName, String pInfoText, String pDescription,
                                          String pSchemaName, String pVersion)
    {
        final String eol = "\n";
        final StringBuilder result = new StringBuilder(eol);
        appendHeaderLine(result, "description", pDescription, eol);
        appendHeaderLine(result, "info", pInfoText, eol);
        appendHeaderLine(result, "schema", pSchemaName, eol);
        appendHeaderLine(result, "created by", pUserName, eol);
        // A new format is made on each call. It uses the JVM's default time zone.
        appendHeaderLine(result, "created on",
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), eol);
        appendHeaderLine(result, "version", pVersion, eol);
        return result.toString();
    }

    private static void appendHeaderLine(StringBuilder pBuilder, String pLabel, String pValue, String pEol)
    {
        // A null or blank value leaves out its whole line, label included.
        if (pValue != null && pValue.trim().length() > 0)
        {
            pBuilder.append("  ").append(pLabel).append(": ")
                    .append(commentSafe(pValue.trim())).append(pEol);
        }
    }

    /**
     * @return the text of the comment closing a written XML file
     */
    public static String getEOFComment()
    {
        return EOF_COMMENT;
    }

    /**
     * @return <code>pText</code> with every <code>--</code> broken up, so that
     *         it can stand inside a comment
     */
    private static String commentSafe(String pText)
    {
        String result = pText;
        // One pass is not enough: "---" becomes "- --", and only a second pass gives "- - -".
        while (result.indexOf("--") >= 0)
        {
            result = result.replace("--", "- -");
        }
        // The trailing space keeps a final '-' from joining a '-' written after the text into
        // "--".
        if (result.endsWith("-"))
        {
            result = result + " ";
        }
        return result;
    }
}
