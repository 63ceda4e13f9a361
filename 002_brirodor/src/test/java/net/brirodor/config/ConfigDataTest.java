/*
 * Exercises ConfigData end to end, starting from one six-item XML description. The tests check
 * item metadata, a serialization round trip and the refusal of invalid item declarations. They
 * also cover command-line parsing with its error messages, the mandatory-item check, and saving
 * and loading a properties file and system properties. Each test builds its own ConfigData through
 * parse, so values changed in one test never reach another. Only the settings test writes files,
 * and it does so inside the per-test temporary folder.
 */
package net.brirodor.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

/**
 * Loading config XML, parsing the command line, saving and loading settings.
 */
public class ConfigDataTest {

	/**
	 * The opening shared by the full XML and by each invalid snippet, which appends one ConfigItem
	 * and then the closing tag.
	 */
	private static final String HEADER = "<?xml version='1.0' encoding='UTF-8'?><ConfigData help='purpose'>";

	/**
	 * The items cover one case each: verbose has an alias and no default, tooltips defaults to
	 * true, count is an integer defaulting to 10, input is mandatory, and open takes free
	 * arguments. In the recent default, a backslash before a comma escapes it, giving the elements
	 * "a,b" and "c"; cmdline='false' keeps that item off the command line.
	 */
	private static final String XML = HEADER
			+ "<ConfigItem name='verbose' alias='v' type='boolean' help='h'/>"
			+ "<ConfigItem name='tooltips' type='boolean' default='true' help='h' writeable='true'/>"
			+ "<ConfigItem name='count' type='integer' default='10' help='h' writeable='true'/>"
			+ "<ConfigItem name='input' type='string' help='h' mandatory='true'/>"
			+ "<ConfigItem name='open' type='strings' help='h' arguments='true'/>"
			+ "<ConfigItem name='recent' type='strings' default='a\\,b,c' help='h' cmdline='false' writeable='true'/>"
			+ "</ConfigData>";

	/**
	 * Gives each test a fresh directory that is deleted after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static ConfigData parse( final String pXml ) throws Exception {
		// The bytes are encoded as UTF-8 to match the encoding the XML declaration names.
		return ConfigDataXmlHelper.parse( new ByteArrayInputStream( pXml.getBytes( "UTF-8" ) ), ConfigDataTest.class );
	}

	@Test
	public void loadsXmlConfigAndRefusesInvalidOnes() throws Exception {
		ConfigData data = parse( XML );

		assertEquals( "purpose", data.getHelpId() );
		// The names come back in alphabetical order, not in declaration order.
		assertArrayEquals( new String[] { "count", "input", "open", "recent", "tooltips", "verbose" },
				data.getSortedItemNames() );
		ConfigItem verbose = data.getItem( "verbose" );
		assertTrue( verbose.isBoolean() && verbose.hasAlias() && verbose.isCmdLineOption() );
		// verbose declares no default, so its boolean reads as false.
		assertFalse( verbose.getBoolean() || verbose.isWriteable() || verbose.isMandatory() );
		assertTrue( data.getItem( "tooltips" ).getBoolean() );
		assertEquals( 10, data.getItem( "count" ).getInteger() );
		assertTrue( data.getItem( "input" ).isMandatory() );
		// A string item without a default reads as an empty string, not null.
		assertEquals( "", data.getItem( "input" ).getString() );
		assertEquals( 0, data.getItem( "open" ).getStrings().length );
		ConfigItem recent = data.getItem( "recent" );
		assertArrayEquals( new String[] { "a,b", "c" }, recent.getStrings() );
		// formatValue escapes the comma again, so the text equals the default attribute: a\,b,c.
		assertEquals( "a\\,b,c", recent.formatValue() );
		assertFalse( recent.isCmdLineOption() );
		// Right after parsing, every value still equals its default, so the item reports reset and
		// not modified.
		assertTrue( recent.isWriteable() && recent.isReset() && !recent.isModified() );

		// Application compares the parsed XML with its serialized copy
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream( bytes );
		out.writeObject( data );
		out.close();
		ConfigData copy = (ConfigData) new ObjectInputStream( new ByteArrayInputStream( bytes.toByteArray() ) )
				.readObject();
		assertEquals( data, copy );
		copy.getItem( "count" ).setInteger( 11 );
		// equals compares the item values: changing count on the copy alone makes the two unequal.
		assertFalse( data.equals( copy ) );

		String[] invalid = {
				// unknown type, default not fitting the type, no help id, no name
				"<ConfigItem name='x' type='float' help='h'/>", "<ConfigItem name='x' type='integer' default='ten' help='h'/>",
				"<ConfigItem name='x' type='string'/>", "<ConfigItem type='string' help='h'/>",
		};
		// Each snippet must fail with SAXException; any other exception escapes through throws and
		// fails the test.
		for ( String item : invalid ) {
			try {
				parse( HEADER + item + "</ConfigData>" );
				fail( "accepted " + item );
			} catch ( SAXException e ) {
				// expected
			}
		}
	}

	@Test
	public void parsesCommandLine() throws Exception {
		ConfigData data = parse( XML );

		// Trace: -v is the alias of verbose and sets it to true, and -no-tooltips sets tooltips to
		// false. -count takes -3 as its value even though it starts with a dash. a.ber is a free
		// argument added to open, and -open adds b,c.ber as a single element.
		data.parseCmdLine( new String[] { "-v", "-no-tooltips", "-count", "-3", "a.ber", "-open", "b,c.ber", "-input", "x" },
				ConfigDataTest.class );
		assertTrue( data.getItem( "verbose" ).getBoolean() );
		assertFalse( data.getItem( "tooltips" ).getBoolean() );
		assertEquals( -3, data.getItem( "count" ).getInteger() );
		// A value set on the command line marks the item modified and no longer reset.
		assertTrue( data.getItem( "count" ).isModified() && !data.getItem( "count" ).isReset() );
		// free arguments and -open both add one element each, commas included
		assertArrayEquals( new String[] { "a.ber", "b,c.ber" }, data.getItem( "open" ).getStrings() );
		assertEquals( "x", data.getItem( "input" ).getString() );
		assertTrue( data.getItem( "recent" ).isReset() && !data.getItem( "recent" ).isModified() );

		// explicit boolean values, also after the negation; a new command line replaces a list
		data.parseCmdLine( new String[] { "-verbose", "false", "-no-tooltips", "false", "d.ber" }, ConfigDataTest.class );
		assertFalse( data.getItem( "verbose" ).getBoolean() );
		assertTrue( data.getItem( "tooltips" ).getBoolean() );
		assertArrayEquals( new String[] { "d.ber" }, data.getItem( "open" ).getStrings() );

		assertCmdLineError( data, "unknown option -nope", "-nope" );
		assertCmdLineError( data, "invalid value 'abc' for count", "-count", "abc" );
		assertCmdLineError( data, "the option -count needs a value", "-count" );
		// The no- prefix is accepted only for boolean items, so count rejects it.
		assertCmdLineError( data, "unknown option -no-count", "-no-count" );
		// recent has cmdline='false', so the parser treats its option as unknown.
		assertCmdLineError( data, "unknown option -recent", "-recent", "f" );

		// mandatory items
		ConfigData fresh = parse( XML );
		// A fresh instance is needed because data already has input set to x.
		try {
			fresh.checkMandatoryConfigItems();
			fail( "missing mandatory item accepted" );
		} catch ( ConfigException e ) {
			assertEquals( "the option -input is required", e.getMessage() );
		}
		fresh.parseCmdLine( new String[] { "-input", "in.txt" }, ConfigDataTest.class );
		// Once input is set, the check passes without throwing.
		fresh.checkMandatoryConfigItems();
	}

	/**
	 * Only the start of the message is compared, so any detail after it may change; the full
	 * message is passed as the assertion text so a failure shows it.
	 */
	private static void assertCmdLineError( final ConfigData pData, final String pMessageStart, final String... pArgs ) {
		try {
			pData.parseCmdLine( pArgs, ConfigDataTest.class );
			fail( "accepted " + String.join( " ", pArgs ) );
		} catch ( ConfigException e ) {
			assertTrue( e.getMessage(), e.getMessage().startsWith( pMessageStart ) );
		}
	}

	@Test
	public void savesAndLoadsSettings() throws Exception {
		ConfigData data = parse( XML );
		data.getItem( "count" ).setInteger( 7 );
		data.getItem( "tooltips" ).setBoolean( false );
		data.getItem( "recent" ).setStrings( new String[] { "x,1", "y\\z" } );
		// verbose is not writeable, so this value must not reach the file.
		data.getItem( "verbose" ).setBoolean( true );
		File settings = new File( tmp.getRoot(), "settings.properties" );
		data.save( settings.getPath(), true );

		// only writeable items are saved
		assertEquals( "[count, recent, tooltips]", keysOf( settings ) );
		// Parsed fresh, so every value checked below comes from the file alone.
		ConfigData loaded = parse( XML );
		loaded.load( settings.getPath() );
		assertEquals( 7, loaded.getItem( "count" ).getInteger() );
		assertFalse( loaded.getItem( "tooltips" ).getBoolean() );
		// The comma and the backslash inside elements survive the save-and-load round trip.
		assertArrayEquals( new String[] { "x,1", "y\\z" }, loaded.getItem( "recent" ).getStrings() );
		assertFalse( loaded.getItem( "verbose" ).getBoolean() );
		// Loading a value from the file marks the item modified.
		assertTrue( loaded.getItem( "count" ).isModified() );
		// line breaks and characters beyond Latin-1 come back as they were saved
		data.getItem( "recent" ).setStrings( new String[] { "two\nlines", "\u20ac 5" } );
		data.save( settings.getPath(), true );
		loaded.load( settings.getPath() );
		assertArrayEquals( new String[] { "two\nlines", "\u20ac 5" }, loaded.getItem( "recent" ).getStrings() );

		// only the items that differ from their default
		loaded.getItem( "count" ).setInteger( 10 );
		// count is back at its default of 10, so only recent and tooltips still differ from their
		// defaults and get written.
		loaded.setSaveOnlyNonDefaultItems( true );
		loaded.save( settings.getPath(), false );
		assertEquals( "[recent, tooltips]", keysOf( settings ) );

		// a missing file and unknown keys are ignored, an invalid value is refused
		loaded.load( new File( tmp.getRoot(), "none.properties" ).getPath() );
		// Overwrites the file with one unknown key and one invalid count, written in ISO-8859-1 as
		// Properties.load reads it. The unknown key is skipped and the invalid value raises
		// ConfigException.
		FileOutputStream out = new FileOutputStream( settings );
		out.write( "unknown=1\ncount=abc\n".getBytes( "ISO-8859-1" ) );
		out.close();
		try {
			loaded.load( settings.getPath() );
			fail( "invalid value accepted" );
		} catch ( ConfigException e ) {
			assertTrue( e.getMessage(), e.getMessage().startsWith( "invalid value 'abc' for count" ) );
		}

		// system properties
		System.setProperty( "count", "42" );
		// The property is cleared in finally so it does not leak into other tests running in the
		// same JVM.
		try {
			loaded.readSystemProperties();
		} finally {
			System.clearProperty( "count" );
		}
		assertEquals( 42, loaded.getItem( "count" ).getInteger() );
	}

	private static String keysOf( final File pFile ) throws Exception {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream( pFile );
		try {
			props.load( in );
		} finally {
			in.close();
		}
		// The TreeSet sorts the keys, so the text, for example [count, recent, tooltips], does not
		// depend on the hash order of Properties.
		return new TreeSet<Object>( props.keySet() ).toString();
	}
}
