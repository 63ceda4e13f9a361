package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import net.brirodor.gui.GuiApplication;
import net.brirodor.util.Logger;

/**
 * An abstract dialog box superclass. This class adds several functionality to the standard dialog
 * box of swing:
 *
 * <ul>
 *   <li>aids UI construction through a component factory bound to the real dialog class</li>
 *   <li>stores size and position in the dialog property registry</li>
 *   <li>common behaviour of action buttons (dispose on action, intercept escape)</li>
 * </ul>
 */
@SuppressWarnings({
  "DesignForExtension",
  "FieldAccessedSynchronizedAndUnsynchronized",
  "UtilityClassWithoutPrivateConstructor"
})
public abstract class ModalDialog extends JDialog
                                  implements ActionListener,
                                             KeyListener,
                                             MouseListener,
                                             WindowListener {

  /**
   * Resource keys of the standard button labels.
   */
  public static final String
    BUTTON_LABEL_CANCEL = "button.cancel",
    BUTTON_LABEL_CLOSE = "button.close",
    BUTTON_LABEL_OK = "button.ok";

  // Shared by all dialogs; messages are tagged with this base class rather than the concrete
  // subclass.
  private final static Logger logger = Logger.getLogger(ModalDialog.class);

  private static final long serialVersionUID = 6178048445939500151L;

  // Captured when the instance is initialised, before any constructor body runs; keyReleased
  // compares event times against it to drop an escape that arrives right after the dialog appears.
  private final long mnCreationTime = System.currentTimeMillis();

  // Built during field initialisation, so getClass() already yields the concrete subclass and
  // resources are looked up for it. The content pane already exists here because the JDialog super
  // constructor has finished. This dialog is passed as both listener arguments.
  private final ComponentFactory mComponentFactory =
    new ComponentFactory(getClass(), getContentPane(), this, this);

  // Assigned in every constructor from the application-wide registry, so a GuiApplication instance
  // must exist before any dialog is created.
  private final DialogPropertyRegistry mProperties;

  /**
   * If <code>true</code> then the dialog will be removed from the screen upon any action event
   * (defaults to <code>false</code>).
   */
  private boolean mbDisposeOnAction;
  // Set to true by every constructor, so escape closes the dialog unless a subclass turns it off.
  private boolean mbDisposeOnEscape;

  /**
   * Create a modal dialog with <code>null</code> as parent.
   */
  protected ModalDialog() {
    // The no-argument constructor calls the implicit parameterless JDialog constructor, so the
    // parent is whatever Swing assigns; initialize() logs a warning if that parent is null.
    mbDisposeOnEscape = true;
    mProperties = GuiApplication.getGuiInstance().getDialogProperties();
    // Must run after mProperties is set, and it runs before any subclass constructor body, so
    // subclass fields are not yet initialised at this point.
    initialize();
  }

  /**
   * Create a (modal) dialog.
   *
   * @param dialog the parent dialog
   */
  protected ModalDialog(final Dialog dialog) {
    this(dialog, true);
  }

  /**
   * Create a (modal) dialog.
   *
   * @param dialog  the parent dialog
   * @param bModal if true the dialog is to be modal
   */
  protected ModalDialog(final Dialog dialog, final boolean bModal) {
    super(dialog, bModal);
    mbDisposeOnEscape = true;
    mProperties = GuiApplication.getGuiInstance().getDialogProperties();
    initialize();
  }

  /**
   * Create a (modal) dialog.
   *
   * @param frame the parent frame
   */
  protected ModalDialog(final Frame frame) {
    this(frame, true);
  }

  /**
   * Create a (modal) dialog.
   *
   * @param frame  the parent frame
   * @param bModal if true the dialog is to be modal
   */
  protected ModalDialog(final Frame frame, final boolean bModal) {
    super(frame, bModal);
    mbDisposeOnEscape = true;
    mProperties = GuiApplication.getGuiInstance().getDialogProperties();
    initialize();
  }

  /**
   * Find a parent dialog looking up the component hierarchy.
   *
   * @param component any component
   *
   * @return a dialog or <code>null</code> if none found
   */
  public static Dialog getParentDialogOf(final Component component) {
    Dialog ret = null;
    // The search starts at the parent, so a Dialog passed in is never returned as its own result.
    // Returns null when component has no ancestor of the wanted type; a null component throws.
    Container s = component.getParent();

    // Stops at the first match, so the nearest enclosing dialog wins over outer ones.
    while (s != null && ret == null) {
      if (s instanceof Dialog) {
        ret = (Dialog)s;
      }
      else {
        s = s.getParent();
      }
    }
    return ret;
  }

  /**
   * Find a parent frame looking up the component hierarchy.
   *
   * @param component any component
   *
   * @return a frame or <code>null</code> if none found
   */
  public static Frame getParentFrameOf(final Component component) {
    Frame ret = null;
    // Same walk as getParentDialogOf, but a Dialog in the chain is skipped and the search
    // continues toward its owner frame.
    Container s = component.getParent();
    while (s != null && ret == null) {
      if (s instanceof Frame) {
        ret = (Frame)s;
      }
      else {
        s = s.getParent();
      }
    }
    return ret;
  }

  /**
   * Get the component factory of this dialog.
   *
   * @return the component factory which was constructed for the real class of the dialog
   */
  protected final ComponentFactory getComponentFactory() {
    return mComponentFactory;
  }

  /**
   * Query a string from the resource bundle of the actual subclass of the dialog.
   *
   * @param strKey the key of the string in the resource bundle
   *
   * @return the mapped string
   */
  protected String getResourceString(final String strKey, final Class type) {
    return mComponentFactory.getResourceString(strKey, type);
  }

  /**
   * Query a string from the resource bundle of the actual subclass of the dialog.
   *
   * @param strKey  the key of the string in the resource bundle
   * @param objIn   if non- <code>null</code> then formatting is applied using the parameters in
   *                this object
   *
   * @return the mapped string
   */
  protected String getResourceString(final String strKey,
                                     final Class type,
                                     final Object objIn) {
    return mComponentFactory.getResourceString(strKey, type, objIn);
  }

  /**
   * Query a string from the resource bundle of the actual subclass of the dialog.
   * @param strKey  the key of the string in the resource bundle
   * @param objIn   if non- <code>null</code> then formatting is applied using the parameters in
   *                this array
   *
   * @return the mapped string
   */
  protected String getResourceString(final String strKey,
                                     final Class type,
                                     final Object[] objIn) {
    return mComponentFactory.getResourceString(strKey, type, objIn);
  }

  /**
   * Create a button from the component factory of this dialog.
   *
   * @param strMsg the message of the button (to be loaded from resource bundle)
   * @param type  the type of the object from which class the button resource should be loaded. if
   *              the button is not defined there then the type's super classes are tested
   *              recursively.
   *
   * @return the new button
   */
  protected JButton createButton(final String strMsg, final Class type) {
    return mComponentFactory.createButton(strMsg, type);
  }

  /**
   * Create a label from the component factory of this dialog.
   *
   * @param strMsg  the message for the label
   *
   * @return the new label
   */
  protected JLabel createLabel(final String strMsg) {
    return mComponentFactory.createLabel(strMsg);
  }

  /**
   * Create a label from the component factory of this dialog.
   *
   * @param strKey  the message for the label
   * @param type   the type of the object from which class the label resource should be loaded. if
   *               the label is not defined there then the type's super classes are tested
   *               recursively.
   *
   * @return the new label
   */
  protected JLabel createLabel(final String strKey, final Class type) {
    return mComponentFactory.createLabel(strKey, type);
  }

  /**
   * Set the text to a already existing label and take care of the mnemonic shortcut, ... (because
   * the text may not be loaded from the resource bundle but instead set by generate content)
   *
   * @param label the label to change the text on
   * @param s     the text to set
   */
  public void setLabelText(final JLabel label, final String s) {
    mComponentFactory.setLabelText(label, s);
  }

  /**
   * Create a radio button from the component factory of this dialog.
   *
   * @param strKey the message of the button
   * @param type  the type of the object from which class the button resource should be loaded. if
   *              the button is not defined there then the type's super classes are tested
   *              recursively.
   *
   * @return the new radio button
   */
  protected JRadioButton createRadioButton(final String strKey, final Class type) {
    return mComponentFactory.createRadioButton(strKey, type);
  }

  /**
   * Create a check box from the component factory of this dialog.
   *
   * @param strKey the message of the button
   * @param type  the type of the object from which class the button resource should be loaded. if
   *              the button is not defined there then the type's super classes are tested
   *              recursively.
   *
   * @return the new check box
   */
  protected JCheckBox createCheckBox(final String strKey, final Class type) {
    return mComponentFactory.createCheckBox(strKey, type);
  }

  /**
   * Forwards to ComponentFactory.createGridPanel(...)
   *
   * @see ComponentFactory
   *
   * @param acolComponents the first component array passed to the factory
   * @param acolLabels     the second component array passed to the factory
   * @param bStrut         the flag passed to the factory
   *
   * @return the panel
   */
  protected JPanel createGridPanel(final Component[] acolComponents,
                                   final Component[] acolLabels,
                                   final boolean bStrut) {
    return mComponentFactory.createGridPanel(acolComponents, acolLabels, bStrut);
  }

  /**
   * Forwards to ComponentFactory.registerComponent(...)
   *
   * @see ComponentFactory
   *
   * @param component the component to register
   */
  protected void registerComponent(final Component component) {
    mComponentFactory.registerComponent(component);
  }

  /**
   * A convenience method to set the title border of the given component with the specified
   * message.
   *
   * @param component      the component to set the border on
   * @param strMesageLabel the message label
   */
  protected void setGroupBorder(final JComponent component,
                                final String strMesageLabel,
                                final Class type) {
    component.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                         mComponentFactory.
                                                           getResourceString(strMesageLabel, type),
                                                         TitledBorder.LEADING,
                                                         TitledBorder.TOP,
                                                         getContentPane().getFont()));
  }

  /**
   * a convenience method to add the component using a name from the resource bundle (like
   * "main.mouse")
   *
   * @param tabbedPane      the panel to add the component to
   * @param component       the component to add to the panel
   * @param strTitleMessage the label that will be looked up in the resource bundle
   *
   * @see #addNamedTab(javax.swing.JTabbedPane,java.awt.Component,String,boolean)
   */
  protected final void addNamedTab(final JTabbedPane tabbedPane,
                                   final Component component,
                                   final String strTitleMessage) {
    mComponentFactory.addNamedTab(tabbedPane, component, strTitleMessage);
  }

  /**
   * a convenience method to add the component using a name from the resource bundle (like
   * "main.mouse") with additional parameter to override caching.
   *
   * @param tabbedPane        the panel to add the component to
   * @param component         the component to add
   * @param strTitleMessage   the label that will be looked up in the resource bundle
   * @param bMemorizedInCache the caching flag passed to the component factory
   */
  protected final void addNamedTab(final JTabbedPane tabbedPane,
                                   final Component component,
                                   final String strTitleMessage,
                                   final boolean bMemorizedInCache) {
    mComponentFactory.addNamedTab(tabbedPane, component, strTitleMessage, bMemorizedInCache);
  }

  /**
   * Get the global properties registry.
   *
   * @return  the properties
   */
  protected final DialogPropertyRegistry getProperties() {
    return mProperties;
  }

  /**
   * The context of this dialog in which properties like width and height should be looked up.
   *
   * @return the dialog properties type (<code>null</code> by default)
   */
  @SuppressWarnings({ "MethodMayBeStatic" })
  protected String getPropertyDialogType() {
    // Subclasses return a non-null key so that their size and position are stored separately; null
    // is passed through to the registry as it stands.
    return null;
  }

  /**
   * Set the size and position of the dialog from settings stored in the dialog property registry.
   *
   * @param component the reference component passed to the registry
   *
   * @see DialogPropertyRegistry
   */
  protected void setupSizeAndPosition(final Component component) {
    // Call this after pack(), so the registry gets a packed size to work from. The last registry
    // argument is always null here.
    mProperties.setupWindow(component, this, getPropertyDialogType(), null);
  }

  /**
   * Setup the dialog so that all action events will dispose the dialog.
   *
   * @param bDispose if the dialog should be disposed
   */
  protected void setDisposeOnAction(final boolean bDispose) {
    mbDisposeOnAction = bDispose;
  }

  /**
   * Setup the dialog so that Escape pressed will dispose the dialog.
   *
   * @param bDispose if the escape should be disposed
   */
  protected void setDisposeOnEscape(final boolean bDispose) {
    mbDisposeOnEscape = bDispose;
  }

  /**
   * Store the dialog properties, save any further properties and dispose the dialog. Normally
   * clients should use this method instead of calling <code>dispose()</code> directly.
   */
  protected void endDialog() {
    // The geometry is recorded before dispose() so the window's current size and position are
    // saved, and subclass data is saved before the dialog goes away.
    mProperties.updateProperties(this, getPropertyDialogType());
    saveProperties();
    dispose();
  }

  /**
   * Receive action events. The default implementation removes the dialog if automatic dispose is
   * set true. If you override this then consider calling the superclass unless you have very good
   * reasons not to call it.
   *
   * @param e the event
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    // Because this dialog listens to all its own buttons, with this flag set any button, including
    // cancel, ends the dialog. Subclasses record which button was pressed before calling super.
    if (mbDisposeOnAction) {
      logger.debug("disposing dialog after action & saving properties");
      endDialog();
    }
  }

  /**
   * Save any properties associated with this dialog.
   */
  protected void saveProperties() {

  }

  /**
   * A key was typed.
   *
   * @param e the event
   */
  @Override
  public void keyTyped(final KeyEvent e) {
  }

  /**
   * A key was pressed.
   *
   * @param e the event
   */
  @Override
  public void keyPressed(final KeyEvent e) {
  }

  /**
   * A key was released.
   *
   * @param e the event
   */
  @Override
  public void keyReleased(final KeyEvent e) {
    // Only a plain Escape counts; Shift+Escape or Ctrl+Escape never closes the dialog.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE && e.getModifiers() == 0) {
      logger.info("received escape key input");
      if (mbDisposeOnEscape) {
        // getWhen() and the creation time are both epoch milliseconds. For example, an escape
        // released 120 ms after construction is ignored, and one released at 300 ms closes the
        // dialog.
        final long nAge = e.getWhen() - mnCreationTime;
        // Swallows the release of an Escape key whose press was meant for the window that opened
        // this dialog.
        if( nAge < 250 ){
          if( logger.isDebugEnabled() ){
            logger.debug("=> ignoring escape because just alive for " + nAge + "ms");
          }
        }
        else {
          logger.info("=> disposing dialog");
          // This calls dispose() directly, not endDialog(), so closing with escape saves neither
          // the geometry nor the subclass properties.
          dispose();
        }
      }
      else {
        logger.info("=> ignoring because not configured to dispose on escape");
      }
    }
    else if( logger.isDebugEnabled() ){
      logger.debug("received key input: " + e);
    }
  }

  /**
   * A mouse click recored.
   *
   * @param e the event
   */
  @Override
  public void mouseClicked(final MouseEvent e) {
  }

  /**
   * A mouse button was pressed.
   *
   * @param e the event
   */
  @Override
  public void mousePressed(final MouseEvent e) {
  }

  /**
   * A mouse button was released.
   *
   * @param e the event
   */
  @Override
  public void mouseReleased(final MouseEvent e) {
  }

  /**
   * A mouse entered the dialog.
   *
   * @param e the event
   */
  @Override
  public void mouseEntered(final MouseEvent e) {

  }

  /**
   * A mouse left the dialog.
   *
   * @param e the event
   */
  @Override
  public void mouseExited(final MouseEvent e) {

  }

  /**
   * Dialog got visible. Function forwarding for window events to give client able to intercept that
   * event.
   *
   * @param e the event
   */
  @Override
  public void windowOpened(final WindowEvent e) {

  }

  /**
   * Called when the dialogs close button is pressed. The default implementation does nothing.
   *
   * @param e the event
   */
  @Override
  public void windowClosing(final WindowEvent e) {

  }

  /**
   * Window was closed. Function forwarding for window events to give client able to intercept that
   * event.
   *
   * @param e the event
   */
  @Override
  public void windowClosed(final WindowEvent e) {

  }

  /**
   * Window was iconified. Function forwarding for window events to give client able to intercept
   * that event.
   *
   * @param e the event
   */
  @Override
  public void windowIconified(final WindowEvent e) {

  }

  /**
   * Window was deiconified. Function forwarding for window events to give client able to intercept
   * that event.
   *
   * @param e the event
   */
  @Override
  public void windowDeiconified(final WindowEvent e) {

  }

  /**
   * Window was activated. Function forwarding for window events to give client able to intercept
   * that event.
   *
   * @param e the event
   */
  @Override
  public void windowActivated(final WindowEvent e) {

  }

  /**
   * Window was deactivated. Function forwarding for window events to give client able to intercept
   * that event.
   *
   * @param e the event
   */
  @Override
  public void windowDeactivated(final WindowEvent e) {

  }

  /**
   * Common setup of all constructors: warns about a missing parent, disposes the dialog on close
   * and registers the dialog as its own key, mouse and window listener.
   */
  private void initialize() {
    if (getParent() == null) {
      // The exception is never thrown; it only supplies a stack trace that shows which caller
      // created a dialog without an owner.
      logger.warn("parent of "+ getClass().getName() +" is null upon construction", new Exception("debugging stack trace provider exception"));
    }
    // Closing with the window button disposes without going through endDialog(), so no properties
    // are saved on that path either.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    // The dialog listens to itself. Key events reach it only while the dialog window itself has
    // focus; child fields that should react to Escape must add this listener themselves, as
    // PasswordDialog does.
    addKeyListener(this);
    addMouseListener(this);
    addWindowListener(this);
  }
}
