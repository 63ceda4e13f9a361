package net.brirodor.afw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import net.brirodor.afw.sample.SampleApplication;
import net.brirodor.config.ConfigData;
import net.brirodor.util.PropertyFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saves the settings and the variables file of a {@link SampleApplication} and reads them back
 * (File &gt; Save Settings, Reload Settings). The only application of this JVM.
 */
public class ApplicationSettingsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savesAndReloadsSettingsAndVariables() throws Exception {
		// settings are read from and written to the temporary folder only
		System.setProperty( "user.home", tmp.getRoot().getAbsolutePath() );
		System.setProperty( "settings.dir", tmp.getRoot().getAbsolutePath() );
		File settings = new File( tmp.getRoot(), "SampleApplication.properties" );
		File variables = new File( tmp.getRoot(), "vars.xml" );
		// The variables file exists before execute, so -variables loads PROJECT=demo from it.
		FileWriter w = new FileWriter( variables );
		w.write( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<ReplacementMapperConfig><Variable name=\"PROJECT\" value=\"demo\"/></ReplacementMapperConfig>\n" );
		w.close();

		SampleApplication app = new SampleApplication();
		app.execute( new String[] { "-input", "x", "-variables", variables.getPath() } );
		// The same object is read after the reload, so the reload changes items in place.
		ConfigData config = app.getConfigData();
		assertEquals( "demo", app.getVariableReplacer().getVariable( "PROJECT" ) );

		// without config-autosave only a forced save writes
		config.getItem( "count" ).setInteger( 7 );
		app.getVariableReplacer().setVariable( "PROJECT", "saved" );
		// -config-autosave was not given, so this plain save writes nothing.
		app.saveConfigData();
		assertFalse( settings.exists() );
		// The forced save writes the settings and the variables file.
		app.saveConfigData( true );
		assertEquals( "7", PropertyFile.loadProperties( settings ).getProperty( "count" ) );
		assertTrue( new String( Files.readAllBytes( variables.toPath() ) ).contains( "value=\"saved\"" ) );

		// reloading brings back what the files hold
		config.getItem( "count" ).setInteger( 1 );
		app.getVariableReplacer().setVariable( "PROJECT", "changed" );
		// Changes made in memory since the save are replaced by what the files hold.
		app.reloadConfigData();
		assertEquals( 7, config.getItem( "count" ).getInteger() );
		assertEquals( "saved", app.getVariableReplacer().getVariable( "PROJECT" ) );
	}
}
