package net.brirodor.gui;

import javax.swing.text.html.StyleSheet;

import net.brirodor.gui.widget.TextStyleSet;

/**
 * handle application specific text styles.
 */
public final class GuiTextStyles {

  /**
   * not instantiable.
   * All methods should be static anyway.
   */
 private GuiTextStyles() { }

  /**
   * application's text styles, or {@code null} if not used / defined.
   */
  private static TextStyleSet applicationTextStyles;

  /**
   * get application specific text styles.
   * @return application specific text styles, or {@code null} if none loaded (yet)
   */
  public static synchronized TextStyleSet getApplicationTextStyles() {
    // Access is synchronized so styles set during config loading are visible to GUI threads.
    return applicationTextStyles;
  }

  /**
   * set application specific text styles.
   * @param styles the textstyles, or {@code null} if any style of this set shall be ignored
   */
  public static synchronized void setApplicationTextStyles(TextStyleSet styles) {
    // Replaces the whole set; null switches application text styles off.
    applicationTextStyles = styles;
  }

  /**
   * application's html styles, or {@code null} if not used / defined.
   */
  private static StyleSheet applicationHtmlStyles;

  /**
   * get application specific html styles.
   * @return application specific html styles, or {@code null} if none loaded (yet)
   */
  public static synchronized StyleSheet getApplicationHtmlStyles() {
    return applicationHtmlStyles;
  }

  /**
   * set application specific html styles.
   * @param styles the html style, or {@code null} if none shall be used
   */
  public static synchronized void setApplicationHtmlStyles(StyleSheet styles) {
    // Replaces the sheet as a whole; readers get this instance, not a copy.
    applicationHtmlStyles = styles;
  }

}
