/*
 * Builds an about box from the running application's resource strings and version data, shown
 * either as an undecorated splash screen (no parent) or as a titled modal dialog with an OK button
 * (with a parent). The constructors hand the parent to buildContent, which reads names, colours,
 * font and icon, lays out a header, a description line and a version grid, then packs and
 * positions the window. The mode chosen there is kept in mbSplashScreen and read again by
 * mouseClicked. Clicking the web link copies its text to the clipboard, and in dialog mode every
 * second double-click on the icon opens an EasterEggDialog.
 */
package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import net.brirodor.afw.Application;
import net.brirodor.gui.GuiApplication;
import net.brirodor.util.ColorTool;
import net.brirodor.util.VersionInfoBase;

/**
  * <p>This class implements the about dialog. The about dialog displays
  * product name, copyright information and technical details.</p>
  */
@SuppressWarnings("unchecked")
public class AboutDialog extends ModalDialog
{
  /**
    * The serial version UID.
    */
  private static final long serialVersionUID = -8327266069746098675L;

  /**
    * Flag to indicate that this dialog is a splash screen.
    */
  private boolean mbSplashScreen;

  /**
   * Flag to indicate that the easter egg has been enabled
   */
  private boolean mbEnableEasterEgg;

  /**
    * The icon.
    */
  private JLabel mIconLabel;

  /**
    * The link to the product web site.
    */
  private JLabel mWebLinkLabel;

  /**
    * Create a new about dialog with no parent components.
    * This constructor will initialize the dialog as splash screen, which does
    * not have a title bar.
    */
  public AboutDialog()
  {
    // Passing null is what makes buildContent treat this window as a splash screen.
    buildContent(null);
  }

  /**
    * Create a new about dialog for the specified parent component.
    */
  public AboutDialog(Frame parent)
  {
    super(parent);
    // The non-null parent selects dialog mode in buildContent, so the superclass must be set up
    // first.
    buildContent(parent);
  }

  /**
    * Build up the content of the dialog.
    */
  private void buildContent(Frame parent)
  {
    // This flag controls the title, window decoration, the OK button, the border, close behaviour
    // and whether icon clicks do anything.
    mbSplashScreen = (parent == null);

    GuiApplication App = GuiApplication.getGuiInstance();
    // Resources are looked up against the concrete application class, so each application supplies
    // its own keys.
    Class resClass = App.getClass();

    String appName = getResourceString("app.name", resClass);
    String description = getResourceString("about.descr", resClass);
    VersionInfoBase versionInfo = App.getVersion();

    // The dialog's current background and foreground are handed to parseColor as the second
    // argument.
    Color bgColor = ColorTool.parseColor(getResourceString("about.background", resClass), getBackground());
    Color fgColor = ColorTool.parseColor(getResourceString("about.foreground", resClass), getForeground());

    String fontString = getResourceString("about.font", resClass);
    // An empty font resource keeps the dialog's own font. Sizes are derived from the base, so a 12
    // pt base gives an 18 pt bold title, 10 pt small text and 11 pt italics.
    Font fontNormal = fontString.length() > 0 ? Font.decode(fontString): getFont();
    Font fontBold = fontNormal.deriveFont(Font.BOLD);
    Font fontTitle = fontNormal.deriveFont(Font.BOLD, fontNormal.getSize() + 6);
    Font fontPetit = fontNormal.deriveFont(Font.PLAIN, fontNormal.getSize() - 2);
    Font fontItalic = fontNormal.deriveFont(Font.ITALIC, fontNormal.getSize() - 1);
	  
    getContentPane().setFont(fontNormal);
    getContentPane().setBackground(bgColor);
    getContentPane().setForeground(fgColor);
    // The splash window has no title bar, while the dialog title joins the shared "title" resource
    // and the application name.
    if (mbSplashScreen) {
      setTitle(appName);
      setUndecorated(true); // no window title
    } else {
      setTitle(getResourceString("title", null) + " " + appName);
    }

    // create the components
    mIconLabel = new JLabel(new ImageIcon(resClass.getResource(getResourceString("app.icon", resClass))));
    JLabel mAppName = createLabel("app.name", resClass);
    JLabel mCopyright = createLabel(App.getMessage(
        resClass,
        "about.copyright",
        new Object[] { "" + versionInfo.getCreatedYear(), versionInfo.getCompany() }));
    mWebLinkLabel = createLabel("about.web", resClass);
    JLabel mVersionKey = createLabel("version", null);
    // Only major and minor appear here, so major 2 and minor 5 show as "2.5". The build number
    // gets its own row.
    JLabel mVersionValue = createLabel(
        versionInfo.getVersionMajor() + "." +
        versionInfo.getVersionMinor());
    JLabel mStatusKey = createLabel("status", null);
    // The status value is used as a message key in the resources of Application, not of the
    // concrete application class.
    JLabel mStatusValue = createLabel(App.getMessage(Application.class, versionInfo.getStatus(), new Object[0]));
    JLabel mBuildKey = createLabel("build", null);
    JLabel mBuildValue = createLabel("" + versionInfo.getBuildNumber());
    JLabel mCreatedKey = createLabel("created", null);
    JLabel mCreatedValue = createLabel(versionInfo.getCreated());
    JLabel mDescription = createLabel(description);
    JLabel mJava = createLabel("Java");
    JLabel mJavaVersion = createLabel(System.getProperty("java.version"));
    // The OK button is null in splash mode, so every later use of mOK sits behind the same flag.
    JButton mOK = (mbSplashScreen ? null : createButton("button.ok", ModalDialog.class));

    // Both labels report to this dialog's mouseClicked. The icon is registered even in splash
    // mode, but clicks on it are ignored there.
    mIconLabel.addMouseListener(this);
    mWebLinkLabel.addMouseListener(this);
    mWebLinkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    mWebLinkLabel.setToolTipText(getResourceString("webtip", null));
    mAppName.setFont(fontTitle);
    mCopyright.setFont(fontPetit);
    mWebLinkLabel.setFont(fontItalic);
    mDescription.setFont(fontItalic);
    mVersionKey.setFont(fontBold);
    mVersionValue.setFont(fontBold);
    mStatusKey.setFont(fontItalic);
    mStatusValue.setFont(fontItalic);
    mBuildKey.setFont(fontItalic);
    mBuildValue.setFont(fontItalic);
    mCreatedKey.setFont(fontItalic);
    mCreatedValue.setFont(fontItalic);
    mJava.setFont(fontPetit.deriveFont(Font.BOLD));
    mJavaVersion.setFont(fontItalic);

    // title, copyright and web link
    Box titleBox = Box.createVerticalBox();
    titleBox.add(mAppName);
    titleBox.add(mCopyright);
    titleBox.add(mWebLinkLabel);
    titleBox.add(Box.createVerticalGlue());

    // icon and title
    Box headerBox = Box.createHorizontalBox();
    headerBox.add(Box.createHorizontalStrut(10));
    headerBox.add(mIconLabel);
    headerBox.add(Box.createHorizontalStrut(10));
    headerBox.add(titleBox);
    headerBox.add(Box.createHorizontalStrut(10));

    // build the version panel
    JPanel versionPanel = new JPanel();
    registerComponent(versionPanel);
    GridBagLayout gridBag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    // In each row the key column gets weight 0 and the value gets weight 1 with REMAINDER, which
    // ends the row, so extra width goes to the values and four key/value rows result.
    gbc.anchor = GridBagConstraints.WEST;
    gbc.ipadx = 5;
    gbc.weightx = 0.0;
    versionPanel.setLayout(gridBag);
    gridBag.setConstraints(mVersionKey, gbc);
    versionPanel.add(mVersionKey);
    gbc.weightx = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gridBag.setConstraints(mVersionValue, gbc);
    versionPanel.add(mVersionValue);
    gbc.weightx = 0.0;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gridBag.setConstraints(mStatusKey, gbc);
    versionPanel.add(mStatusKey);
    gbc.weightx = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gridBag.setConstraints(mStatusValue, gbc);
    versionPanel.add(mStatusValue);
    gbc.weightx = 0.0;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gridBag.setConstraints(mBuildKey, gbc);
    versionPanel.add(mBuildKey);
    gbc.weightx = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gridBag.setConstraints(mBuildValue, gbc);
    versionPanel.add(mBuildValue);
    gbc.weightx = 0.0;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gridBag.setConstraints(mCreatedKey, gbc);
    versionPanel.add(mCreatedKey);
    gbc.weightx = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gridBag.setConstraints(mCreatedValue, gbc);
    versionPanel.add(mCreatedValue);

    // create the java version box
    Box javaBox = Box.createVerticalBox();
    javaBox.add(Box.createVerticalGlue());
    javaBox.add(mJava);
    javaBox.add(mJavaVersion);
    // The button is added only in dialog mode, where mOK is non-null.
    if (!mbSplashScreen) {
      javaBox.add(Box.createVerticalStrut(10));
      javaBox.add(mOK);
    }

    // create the description box
    Box descrBox = Box.createHorizontalBox();
    descrBox.add(Box.createHorizontalStrut(10));
    descrBox.add(mDescription);
    descrBox.add(Box.createHorizontalGlue());
    descrBox.add(Box.createHorizontalStrut(10));

    // create the version box
    Box versionBox = Box.createHorizontalBox();
    versionBox.add(Box.createHorizontalStrut(10));
    versionBox.add(versionPanel);
    versionBox.add(Box.createHorizontalGlue());
    versionBox.add(Box.createHorizontalStrut(10));
    versionBox.add(javaBox);
    versionBox.add(Box.createHorizontalStrut(10));

    // the entry box
    Box box = Box.createVerticalBox();
    box.add(Box.createVerticalStrut(10));
    box.add(headerBox);
    box.add(Box.createVerticalStrut(10));
    box.add(descrBox);
    box.add(Box.createVerticalStrut(10));
    box.add(versionBox);
    box.add(Box.createVerticalStrut(10));

    // An undecorated splash window would have no visible edge, so an etched border in shades of
    // the foreground colour outlines it.
    if (mbSplashScreen) {
      box.setBorder(new EtchedBorder(EtchedBorder.LOWERED, fgColor.brighter(), fgColor.darker()));
    }
    getContentPane().add(box);

    // This removes the dialog as its own mouse listener, leaving the icon and web link labels as
    // the sources mouseClicked sees.
    removeMouseListener(this);
    if (mbSplashScreen) {
      // The splash screen cannot be dismissed by Escape or by the window close control. The dialog
      // closes on an action, and Enter triggers OK.
      setDisposeOnEscape(false);
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    } else {
      setDisposeOnAction(true);
      getRootPane().setDefaultButton(mOK);
    }

    // configure the dialog
    pack();
    // Resizing is turned off after pack fixes the size from the preferred layout. The positioning
    // call gets a null parent in splash mode.
    setResizable(false);
    setupSizeAndPosition(parent);
  }

  /**
    * Triggered by a mouse click.
    */
  @Override
public void mouseClicked(MouseEvent e)
  {
    // The selection also acts as clipboard owner. The beep signals a successful copy, and it is
    // skipped when setContents throws.
    if (e.getSource() == mWebLinkLabel) {
      try {
        StringSelection selection = new StringSelection(mWebLinkLabel.getText());
        Toolkit toolkit = getToolkit();
        toolkit.getSystemClipboard().setContents(selection, selection);
        toolkit.beep();
      } catch (IllegalStateException ex) {
        // ignore: thrown if the system clipboard is currently unavailable
      }
    } else if (e.getSource() == mIconLabel) {
      if (!mbSplashScreen) {
        // The click count must be exactly 2, so a triple click does nothing. The first
        // double-click only arms the flag, the second opens the easter egg and disarms it, and the
        // cycle repeats.
        if (e.getClickCount() == 2) {
          if (mbEnableEasterEgg) {
            new EasterEggDialog(this).setVisible(true);
          }
          mbEnableEasterEgg = !mbEnableEasterEgg;
        }
      }
    }
  }

}
