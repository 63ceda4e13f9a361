/*
 * Exercises three widgets through their public calls. XmlTextArea is given text and checked on the
 * event thread, and each check's outcome is read from the last XmlValidationEvent its listener
 * received, first for well-formedness alone and then against a small schema; a second test reads
 * the character attributes the check leaves in the styled document. An anonymous
 * AppConfigAuthenticatorBase counts how often it is asked for credentials, to show when earlier
 * answers are reused. A VariableEditorPanel has all its checkboxes clicked and the line wrapping
 * of its text areas collected.
 */
package net.brirodor.gui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;
import java.net.Authenticator.RequestorType;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import net.brirodor.afw.auth.AppConfigAuthenticatorBase;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.xml.XmlValidationEvent;
import net.brirodor.util.xml.XmlValidationListener;

import org.junit.Test;
import org.xml.sax.SAXParseException;

/**
 * Tests of the rules of the widgets written for the build: the checking and colouring of
 * {@link XmlTextArea}, and the remembering of credentials by {@link AppConfigAuthenticatorBase};
 * and the handling of the {@link VariableEditorPanel}'s own controls.
 */
public class WidgetRulesTest
{
    /**
     * The schema accepts only an element a holding at least one c, so a document whose a holds
     * only b fails it.
     */
    private static final String SCHEMA =
        "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='a'><xs:complexType><xs:sequence>"
        + "<xs:element name='c' minOccurs='1'/>"
        + "</xs:sequence></xs:complexType></xs:element></xs:schema>";

    /** Sets the text and checks it on the event thread, where the area's timer checks too. */
    private static SAXParseException check(final XmlTextArea pArea, final String pText, final List<XmlValidationEvent> pEvents)
        throws Exception
    {
        // A one-element array carries the result out of the Runnable, which cannot assign a local
        // variable.
        final SAXParseException[] result = new SAXParseException[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                pArea.setText(pText);
                pArea.check();
                // Takes the event added by the check just made, so check must notify the listener
                // at least once; with no events at all, get(−1) would throw.
                result[0] = pEvents.get(pEvents.size() - 1).getValidationException();
            }
        });
        return result[0];
    }

    @Test
    public void xmlTextAreaReportsWellFormednessAndSchemaErrors() throws Exception
    {
        final XmlTextArea area = new XmlTextArea();
        final List<XmlValidationEvent> events = new ArrayList<XmlValidationEvent>();
        area.addValidationListener(new XmlValidationListener() {
            public void validated(XmlValidationEvent pEvent) { events.add(pEvent); }
        });

        // without a schema only well-formedness counts
        assertNull(check(area, "<a><b/></a>", events));
        SAXParseException error = check(area, "<a>\n<b></a>", events);
        assertNotNull(error);
        assertEquals(2, error.getLineNumber());
        // Empty text has no root element, so it is not well-formed.
        assertNotNull(check(area, "", events));

        // with a schema the content must also be valid
        Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
            .newSchema(new StreamSource(new StringReader(SCHEMA)));
        area.setSchema(schema);
        // The same text that passed without a schema now fails, since c is missing.
        assertNotNull(check(area, "<a><b/></a>", events));
        assertNull(check(area, "<a><c/></a>", events));
        // Events name the area itself as their source.
        assertTrue(events.get(events.size() - 1).getSource() == area);
    }

    @Test
    public void xmlTextAreaColoursMarkupWithItsStyles() throws Exception
    {
        final XmlTextArea area = new XmlTextArea();
        TextStyleImpl tag = new TextStyleImpl("XmlTag");
        tag.setBold(true);
        TextStyleImpl attribute = new TextStyleImpl("XmlAttribute");
        attribute.setItalic(true);
        TextStyleImpl value = new TextStyleImpl("XmlValue");
        value.setUnderline(true);
        TextStyleImpl comment = new TextStyleImpl("XmlComment");
        comment.setStrikeThrough(true);
        area.setStyles(new TextStyleSetImpl(tag, attribute, value, comment));

        //                      0123456789012345678901
        final String text    = "<a x=\"1\"><!--c-->t</a>";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                area.setText(text);
                area.check();
            }
        });
        // Offsets in the text: 0 is '<', 3 the attribute name x, 5 the quote opening the value, 11
        // inside the comment and 17 the character data t.
        StyledDocument doc = area.getStyledDocument();
        AttributeSet atTag = doc.getCharacterElement(0).getAttributes();
        AttributeSet atName = doc.getCharacterElement(3).getAttributes();
        AttributeSet atValue = doc.getCharacterElement(5).getAttributes();
        AttributeSet atComment = doc.getCharacterElement(11).getAttributes();
        AttributeSet atText = doc.getCharacterElement(17).getAttributes();
        assertTrue(StyleConstants.isBold(atTag));
        // The attribute name sits inside the tag, so it carries the tag's bold as well as its own
        // italic.
        assertTrue(StyleConstants.isItalic(atName) && StyleConstants.isBold(atName));
        // The value gets only its own style, not the attribute name's italic.
        assertTrue(StyleConstants.isUnderline(atValue) && !StyleConstants.isItalic(atValue));
        // The comment style replaces the tag's bold, although the comment starts with '<'.
        assertTrue(StyleConstants.isStrikeThrough(atComment) && !StyleConstants.isBold(atComment));
        // Character data between tags gets no markup style.
        assertFalse(StyleConstants.isBold(atText) || StyleConstants.isStrikeThrough(atText));

        // a new style set recolours the whole text: the tags lose the bold of the old set
        area.setStyles(new TextStyleSetImpl(comment));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { area.check(); }
        });
        // doc was fetched before the new check; the assertion relies on it still being the area's
        // document.
        assertFalse(StyleConstants.isBold(doc.getCharacterElement(0).getAttributes()));
    }

    @Test
    public void authenticatorRemembersCredentialsPerSiteWhileAsked() throws Exception
    {
        // Counts calls of doGetPasswordAuthentication, that is, how often credentials are asked
        // for rather than reused.
        final int[] calls = { 0 };
        AppConfigAuthenticatorBase auth = new AppConfigAuthenticatorBase(true, false) {
            @Override
            protected PasswordAuthentication doGetPasswordAuthentication()
            {
                // Each call answers with a new user name, user1, user2 and so on, which shows
                // which call an answer came from.
                calls[0]++;
                return new PasswordAuthentication("user" + calls[0], "pw".toCharArray());
            }
        };

        assertEquals("user1", request(auth, "realm").getUserName());
        assertEquals("user1", request(auth, "realm").getUserName());
        // The second request for the same host and realm was served from memory without asking
        // again.
        assertEquals(1, calls[0]);
        // another realm of the same host is another site
        assertEquals("user2", request(auth, "other").getUserName());

        // switching remembering off forgets what was kept and keeps nothing new
        auth.setRememberCredentials(false);
        // After the switch the kept user1 is not returned, and every request asks again, taking
        // the count from 2 to 4.
        assertEquals("user3", request(auth, "realm").getUserName());
        assertEquals("user4", request(auth, "realm").getUserName());
        assertEquals(4, calls[0]);
    }

    @Test
    public void variableEditorPanelHandlesItsOwnCheckboxes() throws Exception
    {
        final List<Boolean> wraps = new ArrayList<Boolean>();
        // The panel is built, clicked and inspected on the event thread, since these are Swing
        // components.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                // a factory with no action listener of its own
                VariableEditorPanel panel = new VariableEditorPanel(new ComponentFactory(VariableEditorPanel.class),
                    new ReplacementMapper());
                click(panel);
                collectWraps(panel, wraps);
            }
        });
        // Exactly two text areas are found, and both wrap lines after every checkbox was clicked
        // once.
        assertEquals(Arrays.asList(Boolean.TRUE, Boolean.TRUE), wraps);
    }

    private static void click(Container pContainer)
    {
        for (Component component : pContainer.getComponents())
        {
            // A JCheckBox is itself a Container; testing it first keeps its own children from
            // being searched.
            if (component instanceof JCheckBox)
            {
                ((JCheckBox) component).doClick();
            }
            else if (component instanceof Container)
            {
                click((Container) component);
            }
        }
    }

    private static void collectWraps(Container pContainer, List<Boolean> pWraps)
    {
        for (Component component : pContainer.getComponents())
        {
            if (component instanceof JTextArea)
            {
                pWraps.add(Boolean.valueOf(((JTextArea) component).getLineWrap()));
            }
            else if (component instanceof Container)
            {
                collectWraps((Container) component, pWraps);
            }
        }
    }

    private static PasswordAuthentication request(AppConfigAuthenticatorBase pAuth, String pRealm)
    {
        // Every request uses the same host, port, protocol and scheme, so the realm alone tells
        // the sites apart.
        return pAuth.requestPasswordAuthenticationInstance("example.org", null, 8080, "http", pRealm, "basic",
            null, RequestorType.SERVER);
    }
}
