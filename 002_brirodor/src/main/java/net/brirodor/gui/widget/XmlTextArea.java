package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.validation.Schema;

import net.brirodor.gui.GuiTextStyles;
import net.brirodor.util.Logger;
import net.brirodor.util.xml.XmlSchemaTool;
import net.brirodor.util.xml.XmlValidationEvent;
import net.brirodor.util.xml.XmlValidationListener;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Text pane for XML content. Shortly after each edit the content is parsed, checked against the
 * schema if one is set, and the result goes to the validation listeners; the text is coloured with
 * the styles <code>XmlText</code>, <code>XmlTag</code>, <code>XmlAttribute</code>,
 * <code>XmlValue</code>, <code>XmlComment</code> and <code>XmlDeclaration</code> of the style set,
 * where it has them.
 */
public class XmlTextArea extends JTextPane
{
    private static final long serialVersionUID = 2870133637000962437L;

    private static final Logger logger = Logger.getLogger(XmlTextArea.class);

    /** Milliseconds without edits before the content is checked. */
    private static final int CHECK_DELAY = 300;

    /** Comments, then declarations and processing instructions, then tags. */
    private static final Pattern MARKUP = Pattern.compile("(<!--.*?-->)|(<[?!][^>]*>)|(<[^<>]*>)", Pattern.DOTALL);

    /** An attribute with its value inside a tag. */
    private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=<>/\"']+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

    private final ArrayList<XmlValidationListener> mListeners = new ArrayList<XmlValidationListener>();
    private final Timer mCheckTimer;

    private Schema         mSchema;
    private TextStyleSet   mStyles = GuiTextStyles.getApplicationTextStyles();
    private EntityResolver mEntityResolver;
    private String         mValidationSystemId;

    public XmlTextArea()
    {
        super();
        // A Swing timer fires on the event dispatch thread, so check may read and restyle the
        // document directly.
        mCheckTimer = new Timer(CHECK_DELAY, new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) { check(); }
        });
        // One shot: each restart postpones the check, so a burst of typing leads to one check 300
        // ms after the last change.
        mCheckTimer.setRepeats(false);
        // Only changes of the text restart the check; the colouring itself changes attributes only.
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent pEvent) { mCheckTimer.restart(); }
            public void removeUpdate(DocumentEvent pEvent) { mCheckTimer.restart(); }
            public void changedUpdate(DocumentEvent pEvent) { }
        });
    }

    public final void addValidationListener(XmlValidationListener pListener) { mListeners.add(pListener); }

    /** @return the schema the content is checked against; null checks well-formedness only */
    public final Schema getSchema() { return mSchema; }
    /**
     * Setters only restart the timer; the new value takes effect at the next check and listeners
     * hear about it after the delay.
     */
    public final void   setSchema(Schema pSchema) { mSchema = pSchema; mCheckTimer.restart(); }

    /** @return the styles the content is coloured with; null leaves it plain */
    public final TextStyleSet getStyles() { return mStyles; }
    public final void         setStyles(TextStyleSet pStyles) { mStyles = pStyles; mCheckTimer.restart(); }

    /** @return the resolver for external entities while checking; null for the parser's default */
    public final EntityResolver getEntityResolver() { return mEntityResolver; }
    public final void setEntityResolver(EntityResolver pEntityResolver) { mEntityResolver = pEntityResolver; mCheckTimer.restart(); }

    /** @return the system id relative references of the content are resolved against */
    public final String getValidationSystemId() { return mValidationSystemId; }
    public final void   setValidationSystemId(String pValidationSystemId) { mValidationSystemId = pValidationSystemId; mCheckTimer.restart(); }

    /**
     * Colours and validates the current content and tells the listeners the result.
     */
    final void check()
    {
        String text = getText();
        highlight();
        SAXParseException problem = null;
        try
        {
            // A new builder per check, so the current schema and entity resolver always apply.
            DocumentBuilder builder = XmlSchemaTool.newDocumentBuilder(mSchema);
            builder.setEntityResolver(mEntityResolver);
            InputSource source = new InputSource(new StringReader(text));
            source.setSystemId(mValidationSystemId);
            builder.parse(source);
        }
        catch (SAXParseException ex)
        {
            // Parse errors keep their own line and column.
            problem = ex;
        }
        catch (SAXException | IOException | RuntimeException ex)
        {
            // Problems without a position are reported at no line and column.
            problem = new SAXParseException(String.valueOf(ex.getMessage()), null, mValidationSystemId, -1, -1, ex);
        }
        if (logger.isDebugEnabled())
            logger.debug("content checked: " + (problem == null ? "valid" : problem.getMessage()));
        // A null problem reports valid content.
        XmlValidationEvent event = new XmlValidationEvent(this, problem);
        // Iterates over a copy, so a listener may add listeners while being notified.
        for (XmlValidationListener listener : new ArrayList<XmlValidationListener>(mListeners))
            listener.validated(event);
    }

    /**
     * Sets the character attributes of the whole text from the styles.
     */
    private void highlight()
    {
        // Without styles the colouring is left as it is; setting null later keeps the last
        // colouring in place.
        if (mStyles == null) return;
        StyledDocument doc = getStyledDocument();
        String text;
        try
        {
            text = doc.getText(0, doc.getLength());
        }
        catch (BadLocationException ex)
        {
            // The range is the whole document, so this is not expected.
            throw new IllegalStateException(ex);
        }
        // Replaces all attributes so that colouring of earlier text does not linger; the markup
        // styles below are added on top without replacing.
        doc.setCharacterAttributes(0, text.length(), style("XmlText"), true);
        // The alternatives are tried in order at each position, so "<!-- a > b -->" is one comment
        // rather than a tag ending at the first '>'.
        Matcher markup = MARKUP.matcher(text);
        while (markup.find())
        {
            if (markup.group(1) != null)
                doc.setCharacterAttributes(markup.start(), markup.end() - markup.start(), style("XmlComment"), false);
            else if (markup.group(2) != null)
                doc.setCharacterAttributes(markup.start(), markup.end() - markup.start(), style("XmlDeclaration"), false);
            else
            {
                doc.setCharacterAttributes(markup.start(), markup.end() - markup.start(), style("XmlTag"), false);
                // The region keeps attribute matches inside this tag, while their offsets stay
                // relative to the whole text and so fit the document.
                Matcher attribute = ATTRIBUTE.matcher(text).region(markup.start(), markup.end());
                while (attribute.find())
                {
                    // Group 1 is the name and group 2 the value with its quotes, e.g. in <a
                    // href="x"> "href" gets XmlAttribute and "x" with its quotes XmlValue.
                    doc.setCharacterAttributes(attribute.start(1), attribute.end(1) - attribute.start(1), style("XmlAttribute"), false);
                    doc.setCharacterAttributes(attribute.start(2), attribute.end(2) - attribute.start(2), style("XmlValue"), false);
                }
            }
        }
    }

    /** @return the named style of the set, or no attributes if the set lacks it */
    private AttributeSet style(String pName)
    {
        TextStyle style = mStyles.getStyles().getByName(pName);
        // A missing XmlText style clears all attributes; any other missing style leaves the text
        // unchanged.
        return style != null ? style : SimpleAttributeSet.EMPTY;
    }
}
