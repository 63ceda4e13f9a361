package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Graphics;

/**
 * This interface permits to extend a gui component with paint hooks.
 */
public interface PaintHook {
  /**
   * The paint hook to draw additional features on the component.
   *
   * @param comp  the component to draw stuff on
   * @param gc the current graphics context
   */
  void paintComponentAdornments(Component comp, Graphics gc);
}
