package net.brirodor.gui.widget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

import net.brirodor.util.EOL;
import net.brirodor.util.lang.Message;

/**
 * An implementation of <code>JLabel</code> that shows the string used to
 * delineate lines in a <code>TextComponent</code>. The line endings may be
 * changed by double-clicking on this label.
 */
public class TextComponentLineEndingTracker extends JLabel {

    /**
     * The line ending lives in the document property "__EndOfLine__", not in this label, so a new
     * document resets what is shown.
     */
    private static final long serialVersionUID = 7219400705455950001L;
    
    private final JTextComponent mTextComponent;
    
    /**
     * Construct and add a new instance to the specified
     * <code>JTextComponent</code>.
     * 
     * @param textComponent a not <code>null</code> value that can be a derived
     * class of <code>JTextComponent</code>, such as <code>JEditorPane</code> or
     * <code>JTextArea</code>.
     *
     * @exception NullPointerException if <code>textComponent</code> is
     * <code>null</code>.
     */
    public TextComponentLineEndingTracker(final JTextComponent textComponent) {
        super("?", SwingConstants.CENTER);
        mTextComponent = textComponent;
        mTextComponent.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only a document swap needs a refresh, because the new document carries its own
                // line ending property.
                if ("document".equals(evt.getPropertyName())) {
                    displayLineEnding();
                }
            }
        });
        addMouseListener(new MouseDoubleClickedHandlerAdapter() {
            @Override
            public void mouseDoubleClicked() {
                // The property is changed first and then the label is redrawn, because
                // displayLineEnding reads the property back.
                cycleLineEnding();
                displayLineEnding();
            }
        });
        displayLineEnding();
    }
    
    /**
     * Display the line endings for the text component as tracked by this
     * component.
     */
    public final void displayLineEnding() {
        final String theKey;
        // Each known ending maps to a message key suffix; any other value, including a missing
        // property, uses "X".
        switch( getLineEnding() ) {
            case LF: theKey = "U"; break;
            case CRLF: theKey = "W"; break;
            case CR: theKey = "M"; break;
            default: theKey = "X"; break;
        }
        setText(new Message(TextComponentLineEndingTracker.class, "text."+theKey).format());
        setToolTipText(new Message(TextComponentLineEndingTracker.class, "help."+theKey).format());
    }
    
    /**
     * Cycle through the line ending types.
     */
    public final void cycleLineEnding() {
        // The cycle order is LF, CRLF, CR, then back to LF; an unknown ending starts at the system
        // default.
        switch( getLineEnding() ) {
            case LF: setLineEnding(EOL.CRLF); break;
            case CRLF: setLineEnding(EOL.CR); break;
            case CR: setLineEnding(EOL.LF); break;
            default:
                setLineEnding(EOL.getSystemEOL());
                break;
        }
    }
    
    /**
     * Returns UNKNOWN when the property is missing or is not a String.
     */
    public final EOL getLineEnding() {
        EOL rc = EOL.UNKNOWN;
        
        javax.swing.text.Document d = mTextComponent.getDocument();
        Object o = d.getProperty("__EndOfLine__");
        if ( o instanceof String ) {
            rc = EOL.fromDelimiter((String)o);
        }
        return rc;
    }
    
    public final void setLineEnding(EOL newValue) {
        mTextComponent.getDocument().putProperty("__EndOfLine__", newValue.getDelimiter());
    }
}
