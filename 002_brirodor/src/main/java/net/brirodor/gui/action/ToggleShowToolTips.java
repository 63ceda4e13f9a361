/*
 * Toggle action bound to the "show-tooltips" configuration key through ToggleConfigItem.
 */
package net.brirodor.gui.action;

import net.brirodor.gui.ToggleConfigItem;

public class ToggleShowToolTips extends ToggleConfigItem {

  private static final long serialVersionUID = 7330324556331824505L;

  public ToggleShowToolTips() {
    super("show-tooltips");
  }
}
