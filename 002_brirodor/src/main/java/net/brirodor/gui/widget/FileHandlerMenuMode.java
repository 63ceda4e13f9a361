package net.brirodor.gui.widget;

/**
 * modes in which the popup menu shows the `open with` item.
 */
public enum FileHandlerMenuMode {

  /**
   * never show menu entry.
   */
  NEVER,

  /**
   * only show menu entry if user presses shift key when a menu shows.
   */
  SHIFT,

  /**
   * only show menu entry if user presses control key when a menu shows.
   */
  CONTROL,

  /**
   * always show menu entry.
   */
  ALWAYS;

  /**
   * Has no effect: enums are serialized by constant name, so this field is never used.
   */
  private static final long serialVersionUID = -1210586918488073205L;

}
