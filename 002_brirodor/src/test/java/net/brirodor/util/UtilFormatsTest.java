/*
 * Exercises several util classes through their results: VersionImpl parsing, ordering and
 * rejection of malformed strings; HexTool and Base64Tool encoding and decoding; and the logger
 * factories with their levels. Each test builds its own objects, except
 * defaultFactoryIsFirstChoice. That test reads the process-wide LoggerFactory instance and checks
 * nothing when a system property named after LoggerFactory is set.
 */
package net.brirodor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

/**
 * Version parsing and ordering, hex and Base64 conversion, and the choice of logging backend.
 */
public class UtilFormatsTest
{
    // ==========================================================================================
    // Version
    // ==========================================================================================

    @Test
    public void versionParsesComponents()
    {
        Version v = new VersionImpl("1.2.30");
        assertEquals(3, v.getComponentCount());
        assertEquals(1, v.getMajor());
        assertEquals(2, v.getMinor());
        assertEquals(30, v.getBuild());
        assertEquals("1.2.30", v.getVersion());
    }

    @Test
    public void versionOrdersNumericallyThenByLength()
    {
        // Components compare as numbers, so 10 > 9 puts 1.2.10 above 1.2.9, where text comparison
        // would not. In the next line the common components are equal, so the shorter 1.2 sorts
        // first.
        assertTrue(new VersionImpl("1.2.10").compareTo(new VersionImpl("1.2.9")) > 0);
        assertTrue(new VersionImpl("1.2").compareTo(new VersionImpl("1.2.0")) < 0);
        assertEquals(0, new VersionImpl("0.16.645").compareTo(new VersionImpl("0.16.645")));
        // letters sort below numbers when allowed
        assertTrue(new VersionImpl("1.a", true).compareTo(new VersionImpl("1.0")) < 0);
    }

    @Test
    public void badVersionStringsAreRejected()
    {
        // Each string must be refused: an empty component (1..2), a leading or trailing dot, a
        // letter component without the second constructor argument, and a digit followed by a
        // letter.
        for (String bad : new String[] { "1..2", ".1", "1.", "1.x", "1.2b" })
        {
            try
            {
                new VersionImpl(bad);
                fail("accepted: " + bad);
            }
            catch (IllegalFormatException expected)
            {
                // expected
            }
        }
    }

    // ==========================================================================================
    // HexTool and Base64Tool
    // ==========================================================================================

    private static final byte[] SAMPLE = { 0x00, 0x0A, 0x7F, (byte) 0x80, (byte) 0xFF };

    @Test
    public void hexRoundTrip()
    {
        // Each byte becomes two upper-case digits, so 0x0A gives "0A". decode also accepts lower
        // case.
        assertEquals("000A7F80FF", HexTool.encode(SAMPLE));
        assertArrayEquals(SAMPLE, HexTool.decode("000a7f80ff"));
        assertEquals("", HexTool.encode(new byte[0]));
    }

    @Test
    public void hexRejectsBadInput()
    {
        // "ABC" has an odd length, "0G" holds a non-hex digit and "0 " holds a space; each must
        // raise IllegalArgumentException.
        for (String bad : new String[] { "ABC", "0G", "0 " })
        {
            try
            {
                HexTool.decode(bad);
                fail("accepted: " + bad);
            }
            catch (IllegalArgumentException expected)
            {
                // expected
            }
        }
    }

    @Test
    public void base64RoundTrip()
    {
        assertEquals("aGVsbG8=", Base64Tool.encodeString("hello".getBytes()));
        byte[] data = new byte[200];
        for (int i = 0; i < data.length; i++)
        {
            // The cast wraps, so the data also covers negative bytes. For example, i = 19 gives
            // 133, stored as -123.
            data[i] = (byte) (i * 7);
        }
        String wrapped = Base64Tool.wrap(Base64Tool.encodeString(data), 64, "\n");
        // The 200 bytes encode to 268 characters. Wrapping at 64 puts the first line break at
        // index 64, and decodeString must skip these breaks to restore the data.
        assertEquals(64, wrapped.indexOf('\n'));
        assertArrayEquals(data, Base64Tool.decodeString(wrapped));
    }

    @Test(expected = IllegalArgumentException.class)
    public void base64RejectsBadInput()
    {
        // '$' is not a Base64 character.
        Base64Tool.decodeString("aGV$bG8=");
    }

    // ==========================================================================================
    // Logger factories
    // ==========================================================================================

    @Test
    public void defaultFactoryIsFirstChoice()
    {
        // LoggerFactory.properties names log4j first, and log4j is on the test class path.
        if (System.getProperty(LoggerFactory.class.getName()) == null)
        {
            assertEquals("Log4j", LoggerFactory.getInstance().getLoggingTypeName());
            assertTrue(Logger.getLogger(UtilFormatsTest.class) instanceof Log4jLogger);
        }
    }

    @Test
    public void eachFactoryMakesItsLogger()
    {
        assertTrue(new LoggerFactoryJdk().getLogger("t.jdk") instanceof JdkLogger);
        assertTrue(new LoggerFactoryLog4j().getLogger("t.log4j") instanceof Log4jLogger);
        assertTrue(new LoggerFactoryNone().getLogger("t.none") instanceof NoneLogger);
        assertTrue(new LoggerFactorySingle().getLogger("t.single") instanceof SimpleLogger);
        assertFalse(new LoggerFactoryNone().getLogger("t.none").isFatalEnabled());
    }

    @Test
    public void consoleFactoryInheritsLevels()
    {
        LoggerFactory factory = new LoggerFactoryConsole();
        Properties options = new Properties();
        // The root logger gets ERROR and the "a.b" hierarchy gets DEBUG.
        options.setProperty("LoggerFactoryConsole.RootLogger", "ERROR");
        options.setProperty("a.b", "DEBUG");
        factory.configure(options);

        // a.b.C takes DEBUG from its nearest configured ancestor a.b. x.Y has no configured
        // ancestor, so it falls back to the root's ERROR, which turns warn off.
        Logger child = factory.getLogger("a.b.C");
        Logger other = factory.getLogger("x.Y");
        assertTrue(child instanceof SimpleLogger);
        assertTrue(child.isDebugEnabled());
        assertFalse(other.isWarnEnabled());
        assertTrue(other.isErrorEnabled());
        assertEquals("ERROR", other.getLevelAsString());
    }

    @Test
    public void levelNamesMapAcrossBackends()
    {
        Logger jdk = new JdkLogger("t.levels.jdk");
        // The level name maps onto the JDK logger so that warn is on and info is off.
        // getLevelAsString gives the same name back.
        jdk.setLevel("WARN");
        assertTrue(jdk.isWarnEnabled());
        assertFalse(jdk.isInfoEnabled());
        assertEquals("WARN", jdk.getLevelAsString());

        Logger log4j = new Log4jLogger("t.levels.log4j");
        log4j.setLevel("DEBUG");
        assertTrue(log4j.isDebugEnabled());
        assertEquals("DEBUG", log4j.getLevelAsString());
    }
}
