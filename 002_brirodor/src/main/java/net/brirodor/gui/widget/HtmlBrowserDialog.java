package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

/**
 * Core of a HTML browser dialog
 */
public class HtmlBrowserDialog extends ModalDialog
{
  /** version ID */
  private static final long serialVersionUID = -2847130105476326448L;

  /** model of the HTML browser panel */
  private final HtmlBrowserPanel mBrowserPanel;

  /**
   * Creates the dialog.
   * @param pParentFrame the parent frame
   */
  public HtmlBrowserDialog(Frame pParentFrame)
  { this(pParentFrame,null); }

  /**
   * Creates the dialog.
   * @param pParentFrame the parent frame
   * @param pTitle an optional title
   */
  public HtmlBrowserDialog(Frame pParentFrame, String pTitle)
  {
    super(pParentFrame);

    // Without an explicit title the dialog falls back to the "title" resource string.
    setTitle(pTitle!=null ? pTitle : getResourceString("title",null));

    mBrowserPanel = new HtmlBrowserPanel();
    mBrowserPanel.addKeyListener(this);
    
    // The button label comes from the ModalDialog resources, so every dialog shares the same close
    // text.
    JButton closeButton = createButton("button.close",ModalDialog.class);
    Box buttons = Box.createHorizontalBox();
    buttons.add(Box.createHorizontalGlue());
    buttons.add(closeButton);
    buttons.add(Box.createHorizontalGlue());
    buttons.setBorder(new EmptyBorder(10,10,10,10));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(mBrowserPanel,BorderLayout.CENTER);
    getContentPane().add(buttons,BorderLayout.SOUTH);
    
    // Any button action disposes the dialog, so the close button needs no listener of its own;
    // Enter triggers it as the default button.
    setDisposeOnAction(true);
    getRootPane().setDefaultButton(closeButton);

    // A preferred size is set before pack(), otherwise an empty browser would pack to almost
    // nothing.
    setPreferredSize(new Dimension(800,600));
    pack();

    // Positioning runs after pack() because it depends on the final size.
    setupSizeAndPosition(pParentFrame);
    
    // Focus goes to the text area so key events, forwarded to this dialog by the panel listener,
    // arrive at once.
    mBrowserPanel.getTextArea().requestFocusInWindow();
  }

  /**
   * Sets the first page to display.
   * @param pURL the page to initialy load
   * @throws IOException if the page cannot be loaded
   */
  public final void setStartURL(URL pURL) throws IOException
  { mBrowserPanel.loadPage(pURL,true); }
}
