/*
 * Shared base for the MP3 metadata panels: a JPanel implementing MP3MetaDataGui that gives
 * subclasses a resource-backed ComponentFactory, builders for borderless read-only text fields and
 * areas, border helpers, and formatters for numbers, sizes, durations, dates and offsets. Title,
 * tool tip and the unavailable text are read from the factory once, at construction. Subclasses
 * build their fields in their own constructor and implement setData. The digit group char set
 * through setGroupChar is read by the numeric formatters at call time, so it only affects texts
 * produced after it is set.
 */
package net.brirodor.sound.mp3.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.brirodor.gui.widget.ComponentFactory;
import net.brirodor.sound.mp3.MP3MetaData;
import net.brirodor.util.DateTool;
import net.brirodor.util.FileSizeFormat;
import net.brirodor.util.StringTool;
import net.brirodor.util.TimeInterval;

public abstract class MP3MetaDataPanelBase extends JPanel implements MP3MetaDataGui {

    private static final long serialVersionUID = -7843461372552814224L;

    /**
     * Holds the char zero until setGroupChar is called.
     */
    private char mnGroupChar;
    /**
     * Field initializers run in textual order, so mFactory must stay above the three strings that
     * read from it; getClass() yields the concrete subclass, not this base class.
     */
    private final ComponentFactory mFactory = new ComponentFactory(getClass(), this);
    private final String mTitle = mFactory.getResourceString("title", null);
    private final String mToolTip = mFactory.getResourceString("tool_tip", null);
    /**
     * Unlike the title and tool tip lookups, this key is looked up with MP3MetaDataPanelBase.class
     * as the second argument.
     */
    private final String mUnavailableMessage = mFactory.getResourceString("unavailable", MP3MetaDataPanelBase.class);
    
    protected JLabel createLabel (final String caption) {
        return mFactory.createLabel(caption, null);
    }

    protected final JTextField createTextField () {
        return createTextField(null);
    }

    /**
     * Fields are registered with the factory, borderless and not editable, with a text cursor so
     * their value can still be selected and copied.
     */
    protected final JTextField createTextField (final String text) {
        final JTextField field = new JTextField();
        mFactory.registerComponent(field);
        field.setBorder(null);
        field.setEditable(false);
        field.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        if (text != null) field.setText(text);
        return field;
    }

    protected final JTextArea createTextArea (int rows, int columns) {
        return createTextArea(rows, columns, null);
    }

    protected final JTextArea createTextArea (int rows, int columns, final String text) {
        final JTextArea field = new JTextArea("", rows, columns);
        mFactory.registerComponent(field);
        field.setBorder(null);
        field.setEditable(false);
        field.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        // The caret is moved to the start so a long preset text is shown from its first line.
        if (text != null) {
            field.setText(text);
            field.setCaretPosition(0);
        }
        return field;
    }

    protected final void addEmptyBorder () {
        addEmptyBorderTo(this);
    }

    protected final void addEmptyBorderTo (final JPanel panel) {
        // Ten pixels on every side.
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
    }

    protected final void addTitleBorder () {
        final TitledBorder border = new TitledBorder(mTitle);
        // The title uses the panel's own font.
        border.setTitleFont(getFont());
        setBorder(border);
    }

    protected final ComponentFactory getFactory () {
        return mFactory;
    }
    
    /* (non-Javadoc)
     * @see net.brirodor.sound.mp3.gui.MP3MetaDataGui#getTitle()
     */
    @Override
    public final String getTitle () {
        return mTitle;
    }

    /* (non-Javadoc)
     * @see net.brirodor.sound.mp3.gui.MP3MetaDataGui#getToolTip()
     */
    @Override
    public final String getToolTip () {
        return mToolTip;
    }

    /* (non-Javadoc)
     * @see net.brirodor.sound.mp3.gui.MP3MetaDataGui#getComponent()
     */
    @Override
    public final JComponent getComponent () {
        return this;
    }

    /* (non-Javadoc)
     * @see net.brirodor.sound.mp3.gui.MP3MetaDataGui#needsScrollPane()
     */
    @Override
    public boolean needsScrollPane () {
        // Default for all panels; not final, so subclasses may override it.
        return true;
    }

    /* (non-Javadoc)
     * @see net.brirodor.sound.mp3.gui.MP3MetaDataGui#setData(net.brirodor.sound.mp3.MP3MetaData)
     */
    @Override
    public abstract void setData (MP3MetaData data);
    
    /* (non-Javadoc)
     * @see net.brirodor.sound.mp3.gui.MP3MetaDataGui#isMP3DataValid()
     */
    @Override
    public boolean isMP3DataValid () {
        // Defaults to true; subclasses override it to report whether their last setData found
        // anything to show.
        return true;
    }
    
    /**
     * Returns the digit group char used when printing numbers for this panel.
     * @return Digit group char.
     * @see #setGroupChar(char)
     */
    public final char getGroupChar () {
        return mnGroupChar;
    }

    /**
     * Sets the digit group char used when printing numbers for this panel.
     * @param c Group char.
     * @see #getGroupChar()
     */
    public void setGroupChar (char c) {
        mnGroupChar = c;
    }

    /**
     * Plain number with the current group char between digit groups.
     */
    protected final String formatLargeNumber (final long number) {
        return FileSizeFormat.formatPlain(number, mnGroupChar);
    }

    protected final String formatSize (final long size) {
        return FileSizeFormat.formatNice(size, mnGroupChar);
    }

    protected final String formatDuration (final long dur) {
        return TimeInterval.formatDuration(dur, "HH:mm:ss.SSS");
    }

    protected final String formatDate (final Date date) {
        return DateTool.format("yyyy-MM-dd HH:mm", date);
    }

    protected final String formatOffset (final long offset) {
        // Combines the grouped decimal value with its hexadecimal form in parentheses after "0x".
        return FileSizeFormat.formatPlain(offset, mnGroupChar) + " (0x" + StringTool.toHexString(offset, 4, false) + ")";
    }
    
    /**
     * The args are passed on to the factory's lookup for the given key.
     */
    protected final String formatMsg (final String key, final Object ... args) {
        return mFactory.getResourceString(key, null, args);
    }

    protected final void append (final StringBuilder b, final String tag) {
        // Adds ", " only between entries: appending "A" to an empty builder gives "A", and then
        // appending "B" gives "A, B".
        if (b.length() > 0) b.append(", ");
        b.append(tag);
    }
       
    protected final String getUnavailableMessage () {
        return mUnavailableMessage;
    }
    
    @Override
    public final void setEnabled (final boolean b) {
        // Only the direct children returned by getComponents are switched; components nested
        // deeper inside them keep their own state.
        super.setEnabled(b);
        Component[] comps = getComponents();
        for (Component comp : comps) {
            comp.setEnabled(b);
        }
    }
}
