/*
 * JUnit 4 tests that drive the util classes through their static helpers and collection types,
 * with each test standing on its own. Tests that change JVM-wide state (system properties,
 * System.in, System.out) put the old state back in finally blocks, so later tests see the original
 * values. Two private helpers share the catch-and-fail pattern: one for argument checks and one
 * for read-only iterators. The password test also scans the JVM's live threads after reading.
 */
package net.brirodor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The util foundation: string expansion and replacement, argument checks, read-only views of the
 * shieldable collections and the order of the ordered map, password input, and null handling of
 * the equality and hash helpers.
 */
public class UtilFoundationTest
{
    // ==========================================================================================
    // StringTool
    // ==========================================================================================

    @Test
    public void expandSystemPropertiesReplacesSetPropertiesAndKeepsOthers()
    {
        System.setProperty("utilFoundationTest.base", "/base");
        // This value refers to the other property, so the assertion below only passes if expansion
        // resolves references inside expanded values.
        System.setProperty("utilFoundationTest.dir", "${utilFoundationTest.base}/dir");
        try
        {
            assertEquals("/base/dir/x", StringTool.expandSystemProperties("${utilFoundationTest.dir}/x"));
            // An unset property is left in the text as written rather than being replaced by an
            // empty string.
            assertEquals("${utilFoundationTest.unset}/x", StringTool.expandSystemProperties("${utilFoundationTest.unset}/x"));
            assertEquals(null, StringTool.expandSystemProperties(null));
        }
        finally
        {
            // Clearing in finally keeps these properties from leaking into other tests, even when
            // an assertion fails.
            System.clearProperty("utilFoundationTest.base");
            System.clearProperty("utilFoundationTest.dir");
        }
    }

    @Test
    public void multiReplaceResolvesNestedValuesAndReportsMissingOnes() throws ReplacementException
    {
        Map<String, String> vars = new HashMap<String, String>();
        // The value of a holds a reference to b, so "x${a}y" only becomes "xABy" if replaced
        // values are scanned again.
        vars.put("a", "A${b}");
        vars.put("b", "B");
        SimpleMap lookup = new SimpleMap(vars);
        assertEquals("xABy", StringTool.multiReplace("x${a}y", "${", "}", lookup));
        try
        {
            // A name the lookup cannot resolve must raise ReplacementException. Reaching fail
            // means the call returned instead.
            StringTool.multiReplace("${missing}", "${", "}", lookup);
            fail("missing variable accepted");
        }
        catch (ReplacementException expected)
        {
            // expected
        }
    }

    @Test
    public void replaceHexSplitAndEscape()
    {
        StringBuilder sb = new StringBuilder("One one ONE");
        // With the flag set to true, all three spellings of "one" match, and the return value is
        // the number of replacements made.
        assertEquals(3, StringTool.replaceAll(sb, "one", "1", true));
        assertEquals("1 1 1", sb.toString());
        // 255 is padded to 4 hex digits ("00ff"), and true adds the "0x" prefix.
        assertEquals("0x00ff", StringTool.toHexString(255, 4, true));
        // -1 appears as its 32-bit two's-complement pattern with no sign, and false leaves out the
        // prefix.
        assertEquals("ffffffff", StringTool.toHexString(-1, 8, false));
        // The result is the four parts cp, a b, an empty string and c. The empty quoted pair
        // survives as its own element.
        String[] parts = StringTool.splitQuoted("cp \"a b\" \"\" c", '"', '\\', false, " ");
        assertEquals(4, parts.length);
        assertEquals("a b", parts[1]);
        assertEquals("", parts[2]);
        // Escaping then unescaping must give back both the backslash and the newline unchanged.
        assertEquals("a\\b\n", StringTool.unescape(StringTool.escape("a\\b\n")));
    }

    // ==========================================================================================
    // ArgumentTool
    // ==========================================================================================

    @Test
    public void argumentToolRejectsNullAndEmpty()
    {
        assertEquals("x", ArgumentTool.nonNullArgument("x", "p"));
        assertEquals("abc", ArgumentTool.nonEmptyWhenTrimmed("  abc ", "p"));
        // A blank string yields null here instead of an exception.
        assertEquals(null, ArgumentTool.nonEmptyWhenTrimmedOrNull("   "));
        // Each check is wrapped in a Runnable so that expectRejected can run it and require an
        // IllegalArgumentException.
        expectRejected(new Runnable() { public void run() { ArgumentTool.nonNullArgument(null, "p"); } });
        expectRejected(new Runnable() { public void run() { ArgumentTool.nonEmptyString("", "p"); } });
        expectRejected(new Runnable() { public void run() { ArgumentTool.nonEmptyString(null, "p"); } });
        expectRejected(new Runnable() { public void run() { ArgumentTool.nonEmptyWhenTrimmed(" \t", "p"); } });
        // 11 lies above the upper bound of 10.
        expectRejected(new Runnable() { public void run() { ArgumentTool.valueInRange(11, 0, 10); } });
        expectRejected(new Runnable() { public void run() { ArgumentTool.nonNegativeValue(-1L); } });
    }

    /**
     * Only IllegalArgumentException is caught. The AssertionError from fail, or any other
     * exception, still propagates and fails the test.
     */
    private static void expectRejected(Runnable pCheck)
    {
        try
        {
            pCheck.run();
            fail("bad argument accepted");
        }
        catch (IllegalArgumentException expected)
        {
            // expected
        }
    }

    // ==========================================================================================
    // Shieldable collections seen through their read-only interfaces
    // ==========================================================================================

    @Test
    public void readOnlyViewsRefuseRemovalThroughIterators()
    {
        ShieldableArrayList<String> list = new ShieldableArrayList<String>("a", "b");
        // Assigning without a cast checks at compile time that each shieldable type implements its
        // read-only interface.
        ReadOnlyList<String> roList = list;
        assertEquals(2, roList.size());
        assertEquals(1, roList.indexOf("b"));
        assertRemoveRefused(roList.iterator());

        ShieldableStack<Integer> stack = new ShieldableStack<Integer>();
        stack.push(1);
        stack.push(2);
        ReadOnlyStack<Integer> roStack = stack;
        assertEquals(Integer.valueOf(2), roStack.peek());
        assertRemoveRefused(roStack.iterator());

        ShieldableLinkedHashMap<String, Integer> map = new ShieldableLinkedHashMap<String, Integer>();
        map.put("one", 1);
        ReadOnlyMap<String, Integer> roMap = map;
        assertEquals(Integer.valueOf(1), roMap.get("one"));
        assertRemoveRefused(map.keyIterator());
        assertRemoveRefused(map.entryIterator());
        assertRemoveRefused(roMap.iterator());
        // The size is still 1, so none of the refused removals changed the map.
        assertEquals(1, map.size());

        ShieldableNamedItemMap<NamedString> named = new ShieldableNamedItemMap<NamedString>();
        named.add(new NamedString("n", "v"));
        ReadOnlyNamedItemMap<NamedString> roNamed = named;
        assertEquals("v", roNamed.getByName("n").getValue());
        assertRemoveRefused(roNamed.iterator());

        assertFalse(new EmptyIterator<String>().hasNext());
    }

    /**
     * The iterator must have an element. next is called first so that remove is refused because
     * the view is read-only, not because next was never called. The catch accepts only
     * UnsupportedOperationException.
     */
    private static void assertRemoveRefused(Iterator<?> pIterator)
    {
        assertTrue(pIterator.hasNext());
        pIterator.next();
        try
        {
            pIterator.remove();
            fail("read-only iterator allowed removal");
        }
        catch (UnsupportedOperationException expected)
        {
            // expected
        }
    }

    @Test
    public void orderedHashMapKeepsItsOrderInViewsAndCopies()
    {
        OrderedHashMap<String, Integer> map = new OrderedHashMap<String, Integer>();
        // The keys are deliberately out of alphabetical order, so matching this list proves
        // insertion order rather than sorting.
        List<String> keys = Arrays.asList("zeta", "alpha", "mu", "beta", "omega", "kappa");
        for (String key : keys)
        {
            map.put(key, key.length());
        }
        assertEquals(keys, new ArrayList<String>(map.keySet()));
        List<String> entryKeys = new ArrayList<String>();
        for (Map.Entry<String, Integer> entry : map.entrySet())
        {
            entryKeys.add(entry.getKey());
        }
        assertEquals(keys, entryKeys);
        // The map is typed as a plain Map so that the copy is built through the constructor that
        // takes a Map.
        Map<String, Integer> source = map;
        OrderedHashMap<String, Integer> copy = new OrderedHashMap<String, Integer>(source);
        assertEquals(map, copy);
    }

    // ==========================================================================================
    // PasswordInput
    // ==========================================================================================

    @Test(timeout = 20000)
    public void passwordInputReadsCharactersOfTheConsoleCharsetAndStopsMasking() throws Exception
    {
        // The password includes an a-umlaut and a euro sign, so the reader must decode multi-byte
        // or non-ASCII input in the default charset rather than byte by byte.
        String typed = "p\u00e4ss\u20ac";
        InputStream in = System.in;
        PrintStream out = System.out;
        try
        {
            // A second line follows the password so the test can check that reading stops at the
            // first newline.
            System.setIn(new ByteArrayInputStream((typed + "\nnext line\n").getBytes(Charset.defaultCharset())));
            // Output goes to a discarded buffer so that the prompt and the masking characters stay
            // off the console.
            System.setOut(new PrintStream(new ByteArrayOutputStream()));
            Password password = PasswordInput.readPassword("password: ");
            // The expected characters also round-trip through the default charset, so characters
            // the charset cannot encode are replaced the same way on both sides.
            assertArrayEquals(new String(typed.getBytes(Charset.defaultCharset()), Charset.defaultCharset()).toCharArray(),
                password.getPassword());
        }
        finally
        {
            System.setIn(in);
            System.setOut(out);
        }
        // the masking thread ends, even when the password was there before it ran
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            // Threads are matched by class-name suffix, and each match gets up to five seconds to
            // finish.
            if (thread.getClass().getName().endsWith("MaskEchoThread"))
            {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }

    // ==========================================================================================
    // EqualTool and HashTool
    // ==========================================================================================

    @Test
    public void equalAndHashHandleNullAndArrays()
    {
        // The cast to Object selects the Object overload for two null arguments.
        assertTrue(EqualTool.equals((Object) null, null));
        assertFalse(EqualTool.equals(null, "a"));
        assertFalse(EqualTool.equals("a", null));
        // Arrays are compared by their contents, not by reference.
        assertTrue(EqualTool.equals(new int[] { 1, 2 }, new int[] { 1, 2 }));
        // NaN counts as equal to itself here, unlike with ==.
        assertTrue(EqualTool.equals(Float.NaN, Float.NaN));

        assertEquals(0, HashTool.compute((Object) null));
        assertEquals(HashTool.compute(new byte[] { 1, 2 }), HashTool.compute(new byte[] { 1, 2 }));
        // A null element contributes the same as the value 0.
        assertEquals(HashTool.combine(7, (Object) null), HashTool.combine(7, 0));
        // Combining depends on the order of its arguments, so (1, 2) and (2, 1) must differ.
        assertNotEquals(HashTool.combine(1, 2), HashTool.combine(2, 1));
        assertEquals(HashTool.combine(new int[] { 1, 2 }), HashTool.combine(1, 2));
    }

    // ==========================================================================================
    // JavaTool and AssignTool
    // ==========================================================================================

    @Test
    public void javaToolAndAssignTool()
    {
        // Everything up to the last "$" is stripped, so the assertion accepts the nested name with
        // or without its outer class.
        assertEquals("Entry", JavaTool.getPureClassName(Map.Entry.class).replaceFirst(".*\\$", ""));
        assertTrue(JavaTool.areAssignmentCompatible(int.class, Integer.class));
        // int is accepted where Number is expected, by boxing to Integer and then widening.
        assertTrue(JavaTool.areAssignmentCompatible(Number.class, int.class));
        assertEquals(Integer.valueOf(0), JavaTool.getDefaultObject(int.class));

        java.util.Date source = new java.util.Date(1000L);
        // With a null target, a new Date equal to the source is returned, not the same instance.
        java.util.Date copy = AssignTool.assign(null, source);
        assertEquals(source, copy);
        assertFalse(source == copy);
        java.io.File file = new java.io.File("x");
        // A File comes back as the same instance rather than a copy.
        assertSame(file, AssignTool.assign(null, file));
    }
}
