/*
 * Backs a toggle action with a boolean configuration item instead of the button model's own
 * selected flag. The model resolves the item by name from the application's config data when
 * constructed, rejecting unknown or non-boolean items. It then reads and writes the selection
 * straight through to that item. Running the action tells the desktop application that the item's
 * state changed.
 */
package net.brirodor.gui;

import java.awt.event.ActionEvent;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

import net.brirodor.afw.Application;
import net.brirodor.config.ConfigItem;
import net.brirodor.util.ArgumentTool;

public abstract class ToggleConfigItem extends DesktopActionToggle {


	private static final long serialVersionUID = -2008742635357605701L;

	private ConfigItemToggleModel mModel;

	protected ToggleConfigItem(String pConfigItemName) {
		super();
		mModel = new ConfigItemToggleModel(pConfigItemName);
		// The model's action command is this action's command name, so action events fired from
		// the model carry it.
		mModel.setActionCommand(getCommandName());
	}
	
	@Override
	protected final ButtonModel getModel() {
		ArgumentTool.nonNullArgument(mModel, "mModel");
		return mModel;
	}

	@Override
	protected final void performAction(final ActionEvent pEvent)
			throws Exception {
		final DesktopApplication theDesktop = DesktopApplication
				.getDesktopInstance();
		// The event carries the config item itself, read from the nested model's private field,
		// which the enclosing class may access.
		theDesktop.notifyStateChanged(new DesktopStateEvent(mModel.mConfigItem));
	}

	static class ConfigItemToggleModel extends JToggleButton.ToggleButtonModel {

		private static final long serialVersionUID = 891275626910164123L;
			private ConfigItem mConfigItem;

			ConfigItemToggleModel(final String pConfigItemName) {
				super();
				ArgumentTool.nonEmptyString(pConfigItemName,
						"pConfigItemName");
				mConfigItem = Application.getAppInstance()
						.getConfigData().getItem(pConfigItemName);
				if (mConfigItem == null
						|| !mConfigItem.isBoolean()) {
					throw new IllegalArgumentException("not a boolean ConfigItem: "
							+ pConfigItemName);
				}
			}

			@Override
			public final boolean isSelected() {
				ArgumentTool.assertTrue(
						(mConfigItem != null)
								&& mConfigItem.isBoolean(),
						"not a boolean config item");
				return mConfigItem
						.getBoolean();
			}

			@Override
			public final void setSelected(final boolean pValue) {
				ArgumentTool
						.assertTrue(
								(mConfigItem != null)
										&& mConfigItem
												.isBoolean(),
								"not a boolean config item");
				mConfigItem.setBoolean(pValue);
			}
		}

}
