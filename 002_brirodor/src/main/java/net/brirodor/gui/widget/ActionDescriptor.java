package net.brirodor.gui.widget;

import javax.swing.Icon;

/**
  * Specifies an action to be used in GUI menus or tool bars.
  */
public interface ActionDescriptor {

  /**
    * Returns the action key.
    */
  public String getKey();

  /**
    * Returns the action name.
    *
    * @return the name or <code>null</code> if not specified.
    */
  public String getGuiName();

  /**
    * Returns the tool tip to be used to describe the action entry.
    *
    * @return the tool tip or <code>null</code> if not specified.
    */
  public String getGuiToolTip();

  /**
    * Returns the action help text.
    *
    * @return the help text or <code>null</code> if not specified.
    */
  public String getGuiHelpText();

  /**
    * Returns the action icon.
    *
    * @return the icon or <code>null</code> if not specified.
    */
  public Icon getIcon();
}
