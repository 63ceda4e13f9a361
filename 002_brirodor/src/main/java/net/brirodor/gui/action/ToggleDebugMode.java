/*
 * Toggle action bound to the "debug" configuration key through ToggleConfigItem.
 */
package net.brirodor.gui.action;

import net.brirodor.gui.ToggleConfigItem;

public class ToggleDebugMode extends ToggleConfigItem {

  private static final long serialVersionUID = 8022835185571783447L;

  public ToggleDebugMode() {
    super("debug");
  }
}
