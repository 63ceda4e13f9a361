/*
 * Writes a look-and-feel properties file, loads it into LookAndFeelConfig, and checks how its
 * entries merge with the installed look and feels. The same items then go through saveInto and
 * loadFrom on a Properties object. A second test saves MetalThemeData fields to a theme file and
 * loads them back. It then lets ThemeFactory build a theme from that file and refuse files it
 * cannot use.
 */
package net.brirodor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.io.File;
import java.util.Properties;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

import net.brirodor.util.PropertyFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads and saves the look-and-feel list (the <code>lookAndFeels</code> file) and Metal theme files.
 */
public class LookAndFeelThemeDataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsAndSavesLookAndFeels() throws Exception {
		Properties p = new Properties();
		// The list holds an empty name, NoClass without a class, and Twin with the class of an
		// installed look and feel. The count checked below is installed + 2, so only Plastic and
		// Future add items.
		p.setProperty("LookAndFeelConfigs", "Plastic, , NoClass, Twin, Future");
		p.setProperty("LookAndFeelConfig.Plastic.name", "Plastic 3D");
		p.setProperty("LookAndFeelConfig.Plastic.class", "com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
		// runtime false turns off runtime activation for this item.
		p.setProperty("LookAndFeelConfig.Plastic.runtime", "false");
		p.setProperty("LookAndFeelConfig.NoClass.name", "No Class");
		// the same class as the installed Metal: the installed one stays
		p.setProperty("LookAndFeelConfig.Twin.name", "Twin");
		p.setProperty("LookAndFeelConfig.Twin.class", UIManager.getCrossPlatformLookAndFeelClassName());
		p.setProperty("LookAndFeelConfig.Future.name", "Future");
		p.setProperty("LookAndFeelConfig.Future.class", "example.FutureLookAndFeel");
		// A required Java version of 99.0 makes this item unsupported on the running JVM.
		p.setProperty("LookAndFeelConfig.Future.java-ver", "99.0");
		File file = new File(tmp.getRoot(), "LookAndFeels.properties");
		PropertyFile.storeProperties(file, p, null);

		LookAndFeelConfig config = new LookAndFeelConfig();
		config.loadFrom(file);
		int installed = UIManager.getInstalledLookAndFeels().length;
		assertEquals(installed + 2, config.getItems().size());
		// Items are keyed by class name, not by the config name.
		LookAndFeelConfigItem plastic = config.getItems().get("com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
		// The Plastic class is not installed in UIManager, yet the item still counts as supported.
		assertFalse(plastic.isInstalled());
		assertFalse(plastic.isRuntimeActivationSupported());
		assertTrue(plastic.isSupported());
		assertFalse(config.getItems().get("example.FutureLookAndFeel").isSupported());
		assertTrue(config.getItems().get(UIManager.getCrossPlatformLookAndFeelClassName()).isInstalled());

		// what is saved loads back the same
		Properties saved = new Properties();
		// Saves into Properties and loads from that same object, without a file in between.
		config.saveInto(saved);
		LookAndFeelConfig again = new LookAndFeelConfig();
		again.loadFrom(saved);
		assertEquals(config.getItems().size(), again.getItems().size());
		LookAndFeelConfigItem plasticAgain = again.getItems().get(plastic.getClassName());
		assertEquals("Plastic 3D", plasticAgain.getDisplayName());
		assertFalse(plasticAgain.isRuntimeActivationSupported());
		assertFalse(again.getItems().get("example.FutureLookAndFeel").isSupported());
	}

	@Test
	public void savesAndLoadsMetalThemes() throws Exception {
		MetalThemeData data = new MetalThemeData();
		data.fBaseName = "Ocean";
		data.fName = "Rose";
		data.fbSuppressBoldFonts = true;
		data.fPrimary1 = new ColorUIResource(200, 30, 60);
		// Only these fields are set; the others, such as fPrimary2, stay null.
		data.fControlTextFont = new FontUIResource("Dialog", Font.BOLD, 13);
		Properties p = new Properties();
		data.saveInto(p);
		// The name uses EXTENSION so that ThemeFactory accepts the file below.
		File file = new File(tmp.getRoot(), "Rose" + MetalThemeData.EXTENSION);
		PropertyFile.storeProperties(file, p, null);

		MetalThemeData again = new MetalThemeData();
		again.loadFrom(file);
		assertEquals("Ocean", again.fBaseName);
		assertTrue(again.fbSuppressBoldFonts);
		assertEquals(data.fPrimary1, again.fPrimary1);
		assertEquals(data.fControlTextFont, again.fControlTextFont);
		// A field left unset loads back as null.
		assertNull(again.fPrimary2);

		// a theme file is a theme of its base (Settings > Appearance, the theme item)
		Theme theme = ThemeFactory.getInstance().create(file.getPath());
		assertTrue(theme instanceof ThemeImplMetalCustom);
		// The name joins base and theme name with a dot: Ocean plus Rose gives Ocean.Rose.
		assertEquals("Ocean.Rose", theme.getName());

		// an unknown base, a missing file or format is no theme
		p.setProperty(".Base", "Brass");
		File odd = new File(tmp.getRoot(), "Odd" + MetalThemeData.EXTENSION);
		PropertyFile.storeProperties(odd, p, null);
		assertNull(ThemeFactory.getInstance().create(odd.getPath()));
		// This file is never written; create returns null for it.
		assertNull(ThemeFactory.getInstance().create(new File(tmp.getRoot(), "None.MetalTheme").getPath()));
		// A name without the theme extension gives null as well.
		assertNull(ThemeFactory.getInstance().create("Rose.theme"));
	}
}
