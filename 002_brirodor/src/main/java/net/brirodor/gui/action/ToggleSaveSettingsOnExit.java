/*
 * Toggle action bound to the "config-autosave" configuration key through ToggleConfigItem.
 */
package net.brirodor.gui.action;

import net.brirodor.gui.ToggleConfigItem;

public class ToggleSaveSettingsOnExit extends ToggleConfigItem {

  private static final long serialVersionUID = -3631752672240658491L;

  public ToggleSaveSettingsOnExit() {
    super("config-autosave");
  }
}
