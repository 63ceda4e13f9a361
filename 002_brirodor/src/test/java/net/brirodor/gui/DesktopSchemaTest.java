/*
 * Checks the desktop layout schema from DesktopFrame.getSchema() through
 * XmlSchemaTool.parseValidated. One test validates a layout that uses every top-level element,
 * then reads attributes the schema filled in. The other feeds a list of broken layouts, each of
 * which must raise SAXException.
 */
package net.brirodor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.brirodor.util.xml.XmlSchemaTool;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Desktop.xsd, the schema of desktop layouts: it accepts what DesktopFrame reads, fills in the
 * defaults DesktopFrame relies on, and refuses layouts DesktopFrame could not build.
 */
public class DesktopSchemaTest {

	private static InputStream xml(final String pText) {
		// The text carries no XML declaration, so UTF-8, the XML default encoding, is the matching
		// choice.
		return new ByteArrayInputStream(pText.getBytes(StandardCharsets.UTF_8));
	}

	private static Element first(final Document pDocument, final String pTag) {
		// Returns the first element with the tag in document order, or null when there is none.
		return (Element) pDocument.getElementsByTagName(pTag).item(0);
	}

	@Test
	public void acceptsLayoutAndFillsDefaults() throws Exception {
		// Single quotes and &amp; keep the Java string free of escaped double quotes; &amp; yields
		// the text &Sub.
		final Document lDocument = XmlSchemaTool.parseValidated(DesktopFrame.getSchema(), xml(
				"<Desktop>"
				+ "<Background color='#405060'><Image file='bg.png' layout='tiled'/>"
				+ "<Info text='X' x='max' y='-20' border='4' font='SansSerif' size='12'/></Background>"
				+ "<MenuBar><Menu name='file'><Item class='a.B'/><RecentFileList/><Separator/>"
				+ "<Menu name='sub' text='&amp;Sub' icon='none'><Item class='a.C' param=''/></Menu></Menu>"
				+ "<OpenWindowList/></MenuBar>"
				+ "<ToolBar position='left'><Item class='a.B' icon='16'/><MenuButton><OpenWindowList/></MenuButton></ToolBar>"
				+ "<StatusBar><Item class='a.D' param='HH:mm'/><Separator param='|'/></StatusBar>"
				+ "<Navigator button-width-minimum='50' button-width-default='100'/>"
				+ "<PopupMenu><Item class='a.B'/></PopupMenu>"
				+ "</Desktop>"));
		// defaults that DesktopFrame reads without the layout naming them
		final Element lMenuBar = first(lDocument, "MenuBar");
		assertEquals("true", lMenuBar.getAttribute("visible"));
		assertEquals("16", lMenuBar.getAttribute("icon"));
		// getSpecified false proves that the value came from the schema default, not from the
		// layout.
		assertFalse(lMenuBar.getAttributeNode("icon").getSpecified());
		final Element lToolBar = first(lDocument, "ToolBar");
		// ToolBar icons default to 24, while MenuBar icons default to 16.
		assertEquals("24", lToolBar.getAttribute("icon"));
		assertEquals("true", lToolBar.getAttribute("rollover"));
		assertEquals("false", lToolBar.getAttribute("floatable"));
		// The first Menu in document order is file, which sets no visible attribute.
		assertEquals("true", first(lDocument, "Menu").getAttribute("visible"));
		assertEquals("true", first(lDocument, "PopupMenu").getAttribute("active"));
		assertEquals("false", first(lDocument, "Navigator").getAttribute("taskbar-visible"));
		assertEquals("false", first(lDocument, "Info").getAttribute("bold"));
		// an empty param stays present: it selects an uncached action
		final Element lSubItem = (Element) first(lDocument, "Menu").getElementsByTagName("Item").item(1);
		// In document order within file, a.B is Item 0 and a.C inside sub is Item 1. Its empty
		// param is kept, and icon gets no default.
		assertTrue(lSubItem.hasAttribute("param"));
		assertFalse(lSubItem.hasAttribute("icon"));
	}

	@Test
	public void refusesBrokenLayouts() throws Exception {
		// One fault each: an unknown element, an Item without class, a Menu without name, an Item
		// directly in MenuBar, and a class containing a space. Then icon 20 and position bottom, a
		// RecentFileList in ToolBar, visible 'yes', and two MenuBars. Then layout zoomed,
		// x='left', an Info without size, a non-numeric width, a Menu in StatusBar, and a wrong
		// root.
		final String[] lBroken = {
				"<Desktop><Unknown/></Desktop>",
				"<Desktop><MenuBar><Menu name='m'><Item/></Menu></MenuBar></Desktop>",
				"<Desktop><MenuBar><Menu><Item class='a.B'/></Menu></MenuBar></Desktop>",
				"<Desktop><MenuBar><Item class='a.B'/></MenuBar></Desktop>",
				"<Desktop><MenuBar><Menu name='m'><Item class='a B'/></Menu></MenuBar></Desktop>",
				"<Desktop><ToolBar icon='20'/></Desktop>",
				"<Desktop><ToolBar position='bottom'/></Desktop>",
				"<Desktop><ToolBar><RecentFileList/></ToolBar></Desktop>",
				"<Desktop><MenuBar visible='yes'/></Desktop>",
				"<Desktop><MenuBar/><MenuBar/></Desktop>",
				"<Desktop><Background><Image file='x.png' layout='zoomed'/></Background></Desktop>",
				"<Desktop><Background><Info text='X' x='left' y='0' border='0' font='Serif' size='9'/></Background></Desktop>",
				"<Desktop><Background><Info text='X' x='0' y='0' border='0' font='Serif'/></Background></Desktop>",
				"<Desktop><Navigator button-width-minimum='wide'/></Desktop>",
				"<Desktop><StatusBar><Menu name='m'/></StatusBar></Desktop>",
				"<Layout/>",
		};
		// Only SAXException counts as refusal; any other exception propagates and fails the test.
		for (final String lLayout : lBroken) {
			try {
				XmlSchemaTool.parseValidated(DesktopFrame.getSchema(), xml(lLayout));
				fail("accepted: " + lLayout);
			} catch (final SAXException lExpected) {
				// expected
			}
		}
	}
}
