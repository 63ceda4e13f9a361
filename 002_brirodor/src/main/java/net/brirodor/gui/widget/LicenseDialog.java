package net.brirodor.gui.widget;

import java.awt.Frame;
import java.io.IOException;

import net.brirodor.afw.Application;

/**
 * Displays the licence text of the application, the same text the -license option prints.
 */
public class LicenseDialog extends TextStreamDialog
{
  private static final long serialVersionUID = -2983309426164981305L;

  /**
   * Creates the GUI
   * @param pParent the parent GUI component
   * @throws IOException if the licence text cannot be read
   */
  public LicenseDialog(Frame pParent) throws IOException
  { super(pParent, Application.class.getResourceAsStream(Application.LICENCE), null); }
}
