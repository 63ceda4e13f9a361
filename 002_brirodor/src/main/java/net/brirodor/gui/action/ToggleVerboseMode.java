/*
 * Toggle action bound to the "verbose" configuration key through ToggleConfigItem.
 */
package net.brirodor.gui.action;

import net.brirodor.gui.ToggleConfigItem;

public class ToggleVerboseMode extends ToggleConfigItem {

  private static final long serialVersionUID = -720303266234375347L;

  public ToggleVerboseMode() {
    super("verbose");
  }
}
