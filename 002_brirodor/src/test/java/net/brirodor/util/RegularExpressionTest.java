/*
 * Tests RegularExpression: matching whole texts and parts, with and without case; forward and
 * backward searches that return StringSection ranges; equality by value; and the
 * RegularExpressionException that wraps a bad pattern. The last test checks GenericFilenameFilter
 * built either from a wildcard pattern or from a RegularExpression.
 */
package net.brirodor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.regex.PatternSyntaxException;

import org.junit.Test;

/**
 * {@link RegularExpression}: whole and partial matches, case, searching forwards and backwards,
 * the exception on a bad pattern; and the name filters built on it.
 */
public class RegularExpressionTest
{
    @Test
    public void matchesAndFindsWithAndWithoutCase() throws RegularExpressionException
    {
        RegularExpression asn = new RegularExpression(".*\\.(b|c|d)er");
        assertTrue(asn.isMatch("cert.der"));
        assertFalse("whole text must match", asn.isMatch("cert.der.bak"));
        assertTrue(asn.isContainedIn("cert.der.bak"));
        assertFalse("case-sensitive by default", asn.isMatch("CERT.DER"));
        assertTrue(new RegularExpression(".*\\.(b|c|d)er", true).isMatch("CERT.DER"));

        RegularExpression ab = new RegularExpression("ab+");
        String text = "xab abbb ab";
        // Sections run from start to an exclusive end. In "xab abbb ab" the matches are at 1-3,
        // 4-8 and 9-11.
        assertArrayEquals(new StringSection[] { new StringSection(1, 3), new StringSection(4, 8),
                                                new StringSection(9, 11) },
                          ab.findAllOccurrencesIn(text));
        // Only matches starting from the position on count: the match at 1 starts before 2, so the
        // answer is 4-8. From 10 nothing is left, because the last match starts at 9.
        assertEquals(new StringSection(4, 8), ab.findAfter(text, 2));
        assertNull(ab.findAfter(text, 10));
        // backwards from 7: "abbb" starts before 7; it must end by 7 unless only its start counts
        assertEquals(new StringSection(4, 7), ab.findBefore(text, 7, true));
        assertEquals(new StringSection(4, 8), ab.findBefore(text, 7, false));
        // Before 4, the last match ending by 4 is the ab at 1-3.
        assertEquals(new StringSection(1, 3), ab.findBefore(text, 4, true));
        // No match ends by 1, so the result is null.
        assertNull(ab.findBefore(text, 1, true));

        assertEquals(new RegularExpression("a", true), new RegularExpression("a", true));
        // Equality includes the case flag, not only the pattern.
        assertFalse(new RegularExpression("a", true).equals(new RegularExpression("a")));
    }

    @Test
    public void badPatternThrowsWithTheParserErrorAsCause()
    {
        try
        {
            // An unclosed group is a syntax error for java.util.regex.
            new RegularExpression("a(b");
            fail("unclosed group accepted");
        }
        catch (RegularExpressionException e)
        {
            assertTrue(e.getCause() instanceof PatternSyntaxException);
            // The message quotes the bad pattern.
            assertTrue(e.getMessage(), e.getMessage().contains("a(b"));
        }
    }

    @Test
    public void nameFiltersUseWildcardsOrExpressions() throws RegularExpressionException
    {
        File dir = new File("dir");
        GenericFilenameFilter wildcard = new GenericFilenameFilter("*.b?r", true);
        // The upper-case x.BER is accepted, so with true the case is ignored.
        assertTrue(wildcard.accept(dir, "x.BER"));
        // The wildcard must match the whole name.
        assertFalse(wildcard.accept(dir, "x.ber.txt"));
        assertFalse("other characters are literal", new GenericFilenameFilter("(a).txt", false).accept(dir, "a.txt"));
        assertTrue(new GenericFilenameFilter("(a).txt", false).accept(dir, "(a).txt"));
        // The no-argument filter has no pattern.
        assertTrue("no pattern accepts all", new GenericFilenameFilter().accept(dir, "anything"));

        GenericFilenameFilter fullPath = new GenericFilenameFilter(new RegularExpression(".*dir.*x"), true);
        // With true, the expression is tested against a text that holds the directory as well,
        // since the name x alone cannot match .*dir.*x. With false, only the name is tested.
        assertTrue(fullPath.accept(dir, "x"));
        assertFalse(new GenericFilenameFilter(new RegularExpression(".*dir.*x"), false).accept(dir, "x"));
    }
}
