/*
 * Final toggle action bound to the "full-screen" configuration key through ToggleConfigItem.
 */
package net.brirodor.gui.action;

import net.brirodor.gui.ToggleConfigItem;

public final class ToggleFullscreenMode extends ToggleConfigItem {

  private static final long serialVersionUID = -414783852621341327L;

  public ToggleFullscreenMode() {
    super("full-screen");
  }
}
