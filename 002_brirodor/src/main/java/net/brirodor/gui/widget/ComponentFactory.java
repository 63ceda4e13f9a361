package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import net.brirodor.gui.util.MnemonicParser;
import net.brirodor.util.lang.Message;
import net.brirodor.util.xml.XmlTool;

/**
 * Convenience class to address the following goals:
 * <ul>
 * <li>I18N resource lookup with constructor that specifies the bundle name by its class</li>
 * <li>mnemonic handling</li>
 * <li>consistent handling of foreground/background colors in dialogs (using the colors from the 
 * content pane container)</li>
 * </ul>
 */
public final class ComponentFactory {

    /**
     * Only resourceClass is guaranteed non-null; a null pane or listener switches off colour
     * copying or listener registration in registerComponent.
     */
    private final Class resourceClass;
    private final Container contentPane;
    private final ActionListener actionListener;
    private final KeyListener keyListener;

    /**
     * Initializes member vars from constructor arguments.
     *
     * @param pResourceClass whose package-local MessageBundle is used for resource lookup.
     */
    public ComponentFactory(Class pResourceClass) {
        this(pResourceClass, null, null, null);
    }

    /**
     * Initializes member vars from constructor arguments. If the contentPane argument is non-null,
     * it will be used to retrieve the foreground/background colors when instantiating components.
     *
     * @param pResourceClass whose package-local MessageBundle is used for resource lookup.
     * @param pContentPane   to obtain foreground/background colors from.
     */
    public ComponentFactory(Class pResourceClass, Container pContentPane) {
        this(pResourceClass, pContentPane, null, null);
    }

    /**
     * Initializes member vars from constructor arguments. If the contentPane argument is non-null,
     * it will be used to retrieve the foreground/background colors when instantiating components.
     *
     * @param pResourceClass    whose package-local MessageBundle is used for resource lookup.
     * @param pContentPane      to obtain foreground/background colors from.
     * @param pActionListener   action listener to register with newly created components.
     * @param pKeyListener      key listener to register with newly created components.
     */
    public ComponentFactory(Class pResourceClass, Container pContentPane,
                            ActionListener pActionListener, KeyListener pKeyListener) {

        // Fails at construction, because every later resource lookup falls back to this class when
        // no message class is passed.
        if (pResourceClass == null) {
            throw new NullPointerException("pResourceClass");
        }

        this.resourceClass = pResourceClass;
        this.contentPane = pContentPane;
        this.actionListener = pActionListener;
        this.keyListener = pKeyListener;
    }

    /**
     * returns resourceClass.
     */
    public final Class getResourceClass() {
        return this.resourceClass;
    }

    /**
     * returns contentPane.
     */
    public final Container getContentPane() {
        return this.contentPane;
    }

    /**
     * returns actionListener.
     */
    public final ActionListener getActionListener() {
        return this.actionListener;
    }

    /**
     * returns keyListener.
     */
    public final KeyListener getKeyListener() {
        return this.keyListener;
    }

    /**
     * @param pKey          of message in resource bundle.
     * @param pMessageClass owning the resource bundle. Defaults to the resource class specified
     *                      in the constructor, if null.
     * @return localized message.
     */
    public String getResourceString(String pKey, Class pMessageClass) {
        return getResourceString(pKey, pMessageClass, null);
    }

    /**
     * @param pKey          of message in resource bundle.
     * @param pMessageClass owning the resource bundle. Defaults to the resource class specified
     *                      in the constructor, if null.
     * @param pArgument     argument of message.
     * @return localized and parametrized message.
     */
    public String getResourceString(String pKey, Class pMessageClass, Object pArgument) {
        // A null argument means "no arguments" rather than a one-element array holding null, so
        // the message is formatted without parameters.
        return getResourceString(pKey, pMessageClass, (pArgument == null) ? null : new Object[]{pArgument});
    }

    /**
     * @param pKey          of message in resource bundle.
     * @param pMessageClass owning the resource bundle. Defaults to the resource class specified
     *                      in the constructor, if null.
     * @param pArguments    arguments of message.
     * @return localized and parametrized message.
     */
    public String getResourceString(String pKey, Class pMessageClass, Object[] pArguments) {
        Message msg = new Message((pMessageClass != null) ? pMessageClass : this.resourceClass, pKey);
        // Both null and a zero-length array use the argument-less format call.
        if ((pArguments != null) && (pArguments.length > 0)) {
            return msg.format(pArguments);
        } else {
            return msg.format();
        }
    }

    /**
     * @param pKey          of message in resource bundle.
     * @param pMessageClass owning the resource bundle. Defaults to the resource class specified
     *                      in the constructor, if null.
     * @return Button with the given text (encoded following the
     * <i>mnemonic method</i> specs as described in
     * {@link MnemonicParser#splitMnemonicString(String, StringBuilder) MnemonicParser.splitMnemonicString()}).
     */
    public JButton createButton(String pKey, Class pMessageClass) {
        // The resource text carries the mnemonic marker; only the remaining plain text is shown on
        // the button.
        StringBuilder uniText = new StringBuilder();
        char mnemonic = MnemonicParser.splitMnemonicString(getResourceString(pKey, pMessageClass),
                uniText);
        JButton button = new JButton(uniText.toString());
        button.setMnemonic(mnemonic);
        registerComponent(button);
        return button;
    }

    /**
     * @param pText to display in the label. Note that this method also
     *              assigns a mnemonic. Refer to description of
     *              {@link #setLabelText(JLabel,String)} for details.
     * @return Label with the given text.
     */
    public static JLabel createUnregisteredLabel(String pText) {
        JLabel label = new JLabel();
        setLabelText(label, pText);
        return label;
    }

    /**
     * Protected so subclasses can reuse it; unlike createUnregisteredLabel, the label also gets
     * this factory's listeners and colours.
     */
    protected JLabel createLabel(String pText) {
        JLabel label = createUnregisteredLabel(pText);
        registerComponent(label);
        return label;
    }

    /**
     * @param pKey          of message in resource bundle.
     * @param pMessageClass owning the resource bundle. Defaults to the resource class specified
     *                      in the constructor, if null.
     * @return Label with the given text. Note that this method also
     * assigns a mnemonic. Refer to description of
     * {@link #setLabelText(JLabel,String)} for details.
     */
    public JLabel createLabel(String pKey, Class pMessageClass) {
        return createLabel(getResourceString(pKey, pMessageClass));
    }

    /**
     * Sets the given label to the given text. If the string contains
     * "\n" characters, the label is encoded as HTML using &lt;br&gt; to
     * identify the line breaks.
     * <p/>
     * The mnemonic is split off the text by
     * {@link MnemonicParser#splitMnemonicString(String, StringBuilder)}
     * and assigned as the label's displayed mnemonic.
     *
     * @param pLabel the label to update
     * @param pText  the text to assign to this label
     */
    public static void setLabelText(JLabel pLabel, String pText) {
        StringBuilder uniText = new StringBuilder();
        char mnemonic = MnemonicParser.splitMnemonicString(pText, uniText);
        String processedText = uniText.toString();
        // Plain single-line text is passed through unchanged; only text with line breaks is turned
        // into HTML.
        if (processedText.indexOf('\n') >= 0) {
            // handle embedded newlines: encode as HTML (only if pText did
            // not start with "<html>")
            if (!processedText.startsWith("<html>")) {
                // Encoding runs before the <br> tags are inserted, so markup characters in the
                // text are escaped but the inserted line breaks are not.
                processedText = XmlTool.encode(processedText);
                processedText = "<html>" + processedText.replaceAll("\n", "<br>") + "</html>";
            }
        }
        pLabel.setText(processedText);
        // A label cannot be activated itself; the displayed mnemonic only underlines the character
        // in the label text.
        pLabel.setDisplayedMnemonic(mnemonic);
    }

    /**
     * @param pKey          of message in resource bundle.
     * @param pMessageClass owning the resource bundle. Defaults to the resource class specified
     *                      in the constructor, if null.
     * @return RadioButton with the given text (encoded following the
     * <i>mnemonic method</i> specs as described in
     * {@link MnemonicParser#splitMnemonicString(String, StringBuilder) MnemonicParser.splitMnemonicString()}).
     */
    public JRadioButton createRadioButton(String pKey, Class pMessageClass) {
        StringBuilder uniText = new StringBuilder();
        char mnemonic = MnemonicParser.splitMnemonicString(getResourceString(pKey, pMessageClass),
                uniText);
        JRadioButton button = new JRadioButton(uniText.toString());
        button.setMnemonic(mnemonic);
        registerComponent(button);
        return button;
    }

    /**
     * @param pKey          of message in resource bundle.
     * @param pMessageClass owning the resource bundle. Defaults to the resource class specified
     *                      in the constructor, if null.
     * @return CheckBox with the given text (encoded following the
     * <i>mnemonic method</i> specs as described in
     * {@link MnemonicParser#splitMnemonicString(String, StringBuilder) MnemonicParser.splitMnemonicString()}).
     */
    public JCheckBox createCheckBox(String pKey, Class pMessageClass) {
        StringBuilder uniText = new StringBuilder();
        char mnemonic = MnemonicParser.splitMnemonicString(getResourceString(pKey, pMessageClass),
                uniText);
        JCheckBox button = new JCheckBox(uniText.toString());
        button.setMnemonic(mnemonic);
        registerComponent(button);
        return button;
    }

    /**
     * Wrapper around GridLayoutTool.createGridPanel()
     * that creates a grid panel and also registers the contained components.
     *
     * @return the newly created panel.
     * @see GridLayoutTool#createGridPanel(Component[],Component[],boolean)
     */
    public JPanel createGridPanel(Component[] pLeft, Component[] pRight, boolean pHorThreshold) {
        // The panel and its cells are registered. pRight must have at least as many entries as
        // pLeft, otherwise the loop indexes past its end.
        JPanel panel = GridLayoutTool.createGridPanel(pLeft, pRight, pHorThreshold);
        registerComponent(panel);
        int size = pLeft.length;
        for (int i = 0; i < size; i++) {
            registerComponent(pLeft[i]);
            registerComponent(pRight[i]);
        }
        return panel;
    }

    /**
     * Adds the given <tt>pComponent</tt> to <tt>pTabbedPane</tt> with the title
     * retrieved from resource key <tt>tab.<i>pNamedTab</i>.title</tt> (mnemonic
     * specification is parsed following the <i>mnemonic method</i> specs as
     * described in {@link MnemonicParser#splitMnemonicString(String, StringBuilder)
     * MnemonicParser.splitMnemonicString()}).
     * <p/>
     * Wraps the <tt>pComponent</tt> with a scroll pane.
     *
     * @param pTabbedPane the parent pane
     * @param pComponent  the component to add
     * @param pNamedTab   the resource key infix to use
     */
    public void addNamedTab(JTabbedPane pTabbedPane, Component pComponent, String pNamedTab) {
        addNamedTab(pTabbedPane, pComponent, pNamedTab, true);
    }

    /**
     * Adds the given <tt>pComponent</tt> to <tt>pTabbedPane</tt> with the title
     * retrieved from resource key <tt>tab.<i>pNamedTab</i>.title</tt> (mnemonic
     * specification is parsed following the <i>mnemonic method</i> specs as
     * described in
     * {@link MnemonicParser#splitMnemonicString(String, StringBuilder)
     * MnemonicParser.splitMnemonicString()}).
     * <p/>
     * Wraps the <tt>pComponent</tt> with a scroll pane if scrollBars
     * is set to <tt>true</tt>.
     *
     * @param pTabbedPane the parent pane
     * @param pComponent  the component to add
     * @param pNamedTab   the resource key infix to use
     * @param scrollBars  whether the <tt>pComponent</tt> shall be pane with
     *                    with scroll bars
     */
    public void addNamedTab(JTabbedPane pTabbedPane, Component pComponent,
                            String pNamedTab, boolean scrollBars) {

        // With a null message class, the title comes from the constructor's resource class. For
        // example, pNamedTab "general" reads key "tab.general.title".
        String title = getResourceString("tab." + pNamedTab + ".title", null);
        StringBuilder uniTitle = new StringBuilder();
        char mnem = MnemonicParser.splitMnemonicString(title, uniTitle);

        if (scrollBars) {
            // The preferred size is taken before wrapping, so the scroll pane asks for the
            // content's own size rather than the scroll pane default.
            Dimension size = pComponent.getPreferredSize();
            JScrollPane scrollPane = new JScrollPane(pComponent);
            scrollPane.setPreferredSize(size);
            pTabbedPane.addTab(uniTitle.toString(), scrollPane);
        } else {
            pTabbedPane.addTab(uniTitle.toString(), pComponent);
        }

        // addTab appends, so the tab just added is the last one and receives the mnemonic.
        pTabbedPane.setMnemonicAt(pTabbedPane.getTabCount() - 1, mnem);
    }

    /**
     * Registers the given action listener with the given component
     * (only if this listener is instance of <code>AbstractButton</code>
     * <b>and</b> the actionListener argument to the constructor
     * of this instance is not <tt>null</tt>) and copies foreground/
     * background colors from the given content pane (only if a content
     * pane has been specified to the ctor).
     */
    public void registerComponent(Component pComponent) {
        // Removing before adding keeps a component that is registered several times (for example
        // by createGridPanel and then registerComponentRecursively) from firing the listener more
        // than once.
        if ((this.actionListener != null) && (pComponent instanceof AbstractButton)) {
            ((AbstractButton) pComponent).removeActionListener(this.actionListener);
            ((AbstractButton) pComponent).addActionListener(this.actionListener);
        }
        // Key listeners are attached to every component, not only to buttons.
        if (this.keyListener != null) {
            pComponent.removeKeyListener(this.keyListener);
            pComponent.addKeyListener(this.keyListener);
        }
        // Colours are copied once, at registration; a later change to the content pane does not
        // propagate.
        if (this.contentPane != null) {
            pComponent.setBackground(this.contentPane.getBackground());
            pComponent.setForeground(this.contentPane.getForeground());
        }
    }

    /**
     * Invokes {@link #registerComponent(Component) this.registerComponent}(pComponent) and then
     * registers if <code>pComponent</code> is instance of Container recursively.
     */
    public void registerComponentRecursively(Component pComponent) {
        registerComponent(pComponent);
        // Walks the whole component tree, so each child gets the same listener and colour
        // treatment as the root.
        if (pComponent instanceof Container) {
            Container cont = (Container) pComponent;
            int size = cont.getComponentCount();
            for (int i = 0; i < size; i++) {
                registerComponentRecursively(cont.getComponent(i));
            }
        }
    }
}
