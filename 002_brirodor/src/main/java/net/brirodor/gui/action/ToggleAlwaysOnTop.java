/*
 * Toggle action bound to the "always-on-top" configuration key through ToggleConfigItem.
 */
package net.brirodor.gui.action;

import net.brirodor.gui.ToggleConfigItem;

public class ToggleAlwaysOnTop extends ToggleConfigItem {

  private static final long serialVersionUID = -4536838023407104137L;

  public ToggleAlwaysOnTop() {
    super("always-on-top");
  }
}
