package net.brirodor.gui.widget;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.brirodor.gui.GuiApplication;
import net.brirodor.util.StreamTool;

/**
 * Displays the application command line options to the user.
 */
public class HelpCommandLineDialog extends TextStreamDialog
{
  /**
   * Fixed version ID keeps serialized dialogs compatible as long as the fields stay the same.
   */
  private static final long serialVersionUID = 4551250733964920569L;

  /**
   * Creates the GUI
   * @param pParent the parent GUI component
   */
  public HelpCommandLineDialog(Frame pParent)
  { super(pParent,buildHelpText(),null,false); }

  /** builds the help text on the command line options */
  private static String buildHelpText()
  {
    // printHelp writes only to the application's stdout, so that stream is swapped for an
    // in-memory buffer for the duration of the call.
    GuiApplication application = GuiApplication.getGuiInstance();
    PrintStream origStream = application.getStdOut();
    
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    // The finally block restores the original stream on every path, including failures, so later
    // output does not vanish into the buffer.
    try
    {
      // Created without autoflush; the bytes are taken only after printHelp returns.
      PrintStream ps = new PrintStream(baos);
      application.setStdOut(ps);
      application.printHelp();

      ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
      return StreamTool.readIntoString(bais);
    }
    catch(Exception ex)
    { throw new AssertionError("cannot load command line help: "+ex); }
    finally
    { application.setStdOut(origStream); }
  }
}
