package net.brirodor.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.JCheckBoxMenuItem;

import net.brirodor.afw.Application;
import net.brirodor.afw.sample.SampleApplication;
import net.brirodor.config.ConfigItem;
import net.brirodor.gui.action.ToggleDebugMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A toggle of the Settings menu shows and flips its boolean config item. The only application of
 * this JVM.
 */
public class ToggleConfigItemTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void flipsItsConfigItem() throws Exception {
		// Both point at the temporary folder, so the settings the application reads and writes
		// stay there.
		System.setProperty("user.home", tmp.getRoot().getAbsolutePath());
		System.setProperty("settings.dir", tmp.getRoot().getAbsolutePath());
		// Application.getAppInstance() then returns this instance; a second application in the
		// same JVM would break that.
		SampleApplication.main(new String[] { "-input", "x" });
		ConfigItem debug = Application.getAppInstance().getConfigData().getItem("debug");

		// the menu item as the desktop builds it: its model is the toggle's
		JCheckBoxMenuItem item = new JCheckBoxMenuItem();
		item.setModel(new ToggleDebugMode().getModel());
		assertFalse(item.isSelected());

		item.doClick(0);
		assertTrue(debug.getBoolean());
		// Changing the config item directly updates the shared model, so the menu item follows.
		debug.setBoolean(false);
		assertFalse(item.isSelected());

		// only boolean items can be toggled
		try {
			// The constructor itself throws for a non-boolean item.
			new ToggleConfigItem("input") {
				private static final long serialVersionUID = 1L;
			};
			fail("toggles a text item");
		} catch (IllegalArgumentException expected) {
			// not a boolean ConfigItem
		}
	}
}
