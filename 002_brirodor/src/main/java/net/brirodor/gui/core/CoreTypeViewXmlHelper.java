/*
 * Converts a CoreTypeView tree to and from XML through DOM. parse reads a document with
 * parseXmlDocument, takes the root's text-id as the title and builds view elements recursively
 * from the child tags. format validates a view, builds a core-type-view document and serializes
 * it. Each element kind has a matching parse and write method: parseElement dispatches on the tag
 * name and writeElement on the runtime type, and shared helpers handle panel attributes, child
 * lists and control flags. Enum values are written lower-cased and read back upper-cased through
 * valueOf, so spellings must match on both sides; the class keeps no state besides its logger.
 */
package net.brirodor.gui.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;
import net.brirodor.util.xml.XmlInstanceTool;
import net.brirodor.util.xml.XmlSchemaTool;
import net.brirodor.util.xml.XmlSerializer;
import net.brirodor.util.xml.XmlTool;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * CoreTypeView deserialisation from and serialisation to the XML format.
 */
public final class CoreTypeViewXmlHelper {

    /**
     * Shared logger for debug tracing of the parse steps and for warnings when an interpreted
     * document is rejected.
     */
    private static final Logger logger = Logger.getLogger(CoreTypeViewXmlHelper.class);

    /**
     * Private so the class cannot be instantiated; it offers only static conversion methods.
     */
    private CoreTypeViewXmlHelper() {
    }

    /**
     * Parses XML data from the specified stream to quickly retrieve the TitleId.
     * @param pStream  stream to read
     * @return  Title ID
     * @throws IOException
     * @throws SAXException
     */
    public static String parseTitleId(InputStream pStream) throws IOException, SAXException {
        // The stream goes through the same parseXmlDocument step as parse, so a document rejected
        // there fails here too, even though only one root attribute is then read.
        final Document document = parseXmlDocument(pStream);
        // By DOM rules getAttribute returns an empty string, not null, when the root has no
        // text-id.
        return document.getDocumentElement().getAttribute("text-id");
    }

    /**
     * Parses XML data from the specified input stream.
     * @param pStream  stream to read from
     * @return the parsed core type view model
     * @throws IOException
     * @throws SAXException
     */
    public static CoreTypeView parse(InputStream pStream) throws IOException, SAXException {
        final Document document = parseXmlDocument(pStream);
        logger.debug("interpreting xml document");
        final Element root = document.getDocumentElement();
        // The same DOM rule applies here: a missing text-id becomes "" as the view title.
        final String titleId = root.getAttribute("text-id");

        // Assigned inside the try so that IllegalArgumentException and IllegalStateException
        // raised while building or validating are converted before any result is returned.
        CoreTypeView result;
        try {
            // Only the root's first child element is interpreted, and it is parsed with a null
            // container, which only the box-glue and box-strut branches of parseElement use.
            final Element mainElement = XmlTool.getFirstChildElement(root);
            final CoreTypeViewElement mainView = parseElement(null, mainElement);
            // The main view must be a container; for example, a root whose first child is a label
            // parses as an element but is rejected here.
            if (!(mainView instanceof CoreTypeViewContainer))
                throw new SAXException("invalid main element in view: not a container: " + mainView);
            final CoreTypeViewContainer mainContainer = (CoreTypeViewContainer) mainView;
            result = new CoreTypeView(titleId, mainContainer);
            // The assembled tree is checked only after construction; an IllegalStateException from
            // this check is turned into a SAXException below.
            result.validateState();
        } catch (IllegalArgumentException e) {
            logger.warn("schema validation failed, invalid attribute not recognized", e);
            throw new SAXException("invalid attribute: " + e.getMessage());
        } catch (IllegalStateException e) {
            logger.warn("invalid state: view is not valid for this schema", e);
            throw new SAXException("invalid view: " + e.getMessage());
        }
        return result;
    }

    /**
     * Formats the specified CoreTypeView and writes the data to the specified stream.
     * @param pView  view to serialize
     * @param pOut  stream to write to
     * @throws IOException
     * @throws SAXException
     * @precondition pView != null
     */
    public static void format(CoreTypeView pView, OutputStream pOut) throws IOException, SAXException {
        // A null description means neither the header comment nor the end-of-file comment is
        // written.
        format(null, pView, pOut);
    }

    /**
     * @see #format(CoreTypeView, java.io.OutputStream)
     * @param pDescription  description for file (for use in header comment)
     */
    public static void format(String pDescription, CoreTypeView pView, OutputStream pOut) throws IOException, SAXException {
        // A null view is rejected before any method is called on it, and validateState runs before
        // any DOM is built, so an inconsistent view produces no output at all.
        ArgumentTool.nonNullArgument(pView, "pView");
        pView.validateState();

        final Document document = XmlInstanceTool.newDocument();
        final Element rootElement = document.createElement("core-type-view");
        // This is the attribute that parse and parseTitleId read back as the title id.
        rootElement.setAttribute("text-id", pView.getTitleId());
        // The element is created without a namespace, so the namespace is set as a plain xmlns
        // attribute on the root, which declares it as the default namespace of the output.
        rootElement.setAttribute("xmlns", "http://www.brirodor.net/xml/schema/CoreTypeView");
        document.appendChild(rootElement);

        // The main container is written as the only child of the root, matching parse, which reads
        // just the first child element.
        final CoreTypeViewElement mainElement = pView.getMainContainer();
        writeElement(mainElement, rootElement);

        // The comments are added only after the tree is complete; the header is inserted before
        // the root element and the EOF comment is appended after it, so both sit outside the root.
        if (pDescription != null) {
            // The header is built from the user.name system property, the description, a fixed
            // kind label, the schema file name and the application version.
            final Comment comment = document.createComment(XmlTool.getXmlFileHeader(
                                                           System.getProperty("user.name"),
                                                           pDescription,
                                                           "core type view",
                                                           "CoreTypeView.xsd",
                                                           VersionInfo.INSTANCE.getVersion()));
            document.insertBefore(comment, rootElement);
            document.appendChild(document.createComment(XmlTool.getEOFComment()));
        }

        // A new serializer is used for each call and writes the finished document to the caller's
        // stream.
        final XmlSerializer serializer = new XmlSerializer();
        serializer.serialize(document, pOut);
    }

    //------------- element parse/write

    private static CoreTypeViewElement parseElement(CoreTypeViewContainer container, Element xmlElement) throws SAXException {
        // Tags are compared with equals, so matching is case-sensitive: "Label" is not recognised
        // and ends in the unsupported-tag exception.
        final String name = xmlElement.getTagName();
        // The guard avoids building the concatenated message when debug output is off.
        if (logger.isDebugEnabled())
            logger.debug("bgn parsing tag: " + name);

        CoreTypeViewElement result = null;
        // Each tag maps to one parse method. The container is passed on only to box-glue and
        // box-strut, which take their orientation from it.
        if ("label".equals(name)) {
            result = parseLabel(xmlElement);
        } else if ("error".equals(name)) {
            result = parseErrors(xmlElement);
        } else if ("text-field".equals(name)) {
            result = parseTextField(xmlElement);
        } else if ("flow-panel".equals(name)) {
            result = parseFlowPanel(xmlElement);
        } else if ("grid-panel".equals(name)) {
            result = parseGridPanel(xmlElement);
        } else if ("cell".equals(name)) {
            result = parseGridCell(xmlElement);
        } else if ("border-panel".equals(name)) {
            result = parseBorderPanel(xmlElement);
        } else if ("east".equals(name)) {
            result = parseBorderCell(xmlElement);
        } else if ("west".equals(name)) {
            result = parseBorderCell(xmlElement);
        } else if ("center".equals(name)) {
            result = parseBorderCell(xmlElement);
        } else if ("north".equals(name)) {
            result = parseBorderCell(xmlElement);
        } else if ("south".equals(name)) {
            result = parseBorderCell(xmlElement);
        } else if ("box-panel".equals(name)) {
            result = parseBoxPanel(xmlElement);
        } else if ("box-glue".equals(name)) {
            result = parseBoxGlue(container, xmlElement);
        } else if ("box-strut".equals(name)) {
            result = parseBoxStrut(container, xmlElement);
        } else if ("checkbox".equals(name)) {
            result = parseCheckbox(xmlElement);
        } else if ("text-area".equals(name)) {
            result = parseTextArea(xmlElement);
        } else if ("date-field".equals(name)) {
            result = parseDateField(xmlElement);
        } else if ("enumbox".equals(name)) {
            result = parseEnumbox(xmlElement);
        } else if ("radio-buttons".equals(name)) {
            result = parseRadioButtons(xmlElement);
        } else if ("listbox".equals(name)) {
            result = parseListbox(xmlElement);
        } else
            throw new SAXException("unsupported tag: " + name);

        if (logger.isDebugEnabled())
            logger.debug("end parsing tag: " + name);

        return result;
    }

    /**
     * Dispatch by runtime type mirrors the tag dispatch in parseElement. The first matching
     * instanceof wins, so if one of these types extends another, the subtype must be tested first.
     * Border cells get no fixed tag because writeBorderCell takes the tag from the cell's own
     * name.
     */
    private static void writeElement(CoreTypeViewElement element, Element parent) throws SAXException {
        if (element instanceof CoreTypeViewLabel) {
            writeLabel((CoreTypeViewLabel) element, parent, "label");
        } else if (element instanceof CoreTypeViewErrors) {
            writeErrors((CoreTypeViewErrors) element, parent, "error");
        } else if (element instanceof CoreTypeViewTextField) {
            writeTextField((CoreTypeViewTextField) element, parent, "text-field");
        } else if (element instanceof CoreTypeViewPanelFlow) {
            writeFlowPanel((CoreTypeViewPanelFlow) element, parent, "flow-panel");
        } else if (element instanceof CoreTypeViewPanelGrid) {
            writeGridPanel((CoreTypeViewPanelGrid) element, parent, "grid-panel");
        } else if (element instanceof CoreTypeViewGridCell) {
            writeGridCell((CoreTypeViewGridCell) element, parent, "cell");
        } else if (element instanceof CoreTypeViewPanelBorder) {
            writeBorderPanel((CoreTypeViewPanelBorder) element, parent, "border-panel");
        } else if (element instanceof CoreTypeViewBorderCell) {
            writeBorderCell((CoreTypeViewBorderCell) element, parent);
        } else if (element instanceof CoreTypeViewPanelBox) {
            writeBoxPanel((CoreTypeViewPanelBox) element, parent, "box-panel");
        } else if (element instanceof CoreTypeViewBoxGlue) {
            writeBoxGlue((CoreTypeViewBoxGlue) element, parent, "box-glue");
        } else if (element instanceof CoreTypeViewBoxStrut) {
            writeBoxStrut((CoreTypeViewBoxStrut) element, parent, "box-strut");
        } else if (element instanceof CoreTypeViewCheckbox) {
            writeCheckbox((CoreTypeViewCheckbox) element, parent, "checkbox");
        } else if (element instanceof CoreTypeViewTextArea) {
            writeTextArea((CoreTypeViewTextArea) element, parent, "text-area");
        } else if (element instanceof CoreTypeViewDateField) {
            writeDateField((CoreTypeViewDateField) element, parent, "date-field");
        } else if (element instanceof CoreTypeViewEnumbox) {
            writeEnumbox((CoreTypeViewEnumbox) element, parent, "enumbox");
        } else if (element instanceof CoreTypeViewRadioButtonSet) {
            writeRadioButtons((CoreTypeViewRadioButtonSet) element, parent, "radio-buttons");
        } else if (element instanceof CoreTypeViewListbox) {
            writeListbox((CoreTypeViewListbox) element, parent, "listbox");
        } else
            throw new SAXException("unsupported element: " + element.getClass());
    }

    //------------- generic functions

    private static void parseChildren(Element xmlElement, CoreTypeViewContainer container) throws SAXException {
        // Child elements are walked in document order. Each is parsed with this container as
        // context, so box-glue and box-strut children can read its orientation.
        Element e = XmlTool.getFirstChildElement(xmlElement);
        while (e != null) {
            CoreTypeViewElement child = parseElement(container, e);
            // A null result is skipped rather than added to the container.
            if (child != null)
                container.addElement(child);
            e = XmlTool.getNextSiblingElement(e);
        }
    }

    private static void writeChildren(Element xmlElement, CoreTypeViewContainer container) throws SAXException {
        // Elements are written in index order, so the sibling order that parseChildren later reads
        // matches the container's order; the count is read once before the loop.
        for (int i = 0, n = container.getElementCount(); i < n; ++i) {
            writeElement(container.getElement(i), xmlElement);
        }
    }

    private static void parsePanelBase(Element xmlElement, CoreTypeViewPanelBase panel) throws SAXException {
        // The border attribute must name a BorderStyle constant, in any letter case. An absent
        // attribute gives "", so valueOf throws IllegalArgumentException, which parse reports as
        // an invalid attribute.
        panel.setBorder(BorderStyle.valueOf(xmlElement.getAttribute("border").toUpperCase()));
        // When text-id is absent, the label id becomes an empty string rather than null.
        panel.setLabelId(xmlElement.getAttribute("text-id"));
        // A flag read this way is true only for the exact text "true"; "TRUE", "1" or an absent
        // attribute all give false.
        panel.setScroll("true".equals(xmlElement.getAttribute("scroll")));

        // Children are parsed after the panel attributes, with this panel as their container.
        parseChildren(xmlElement, panel);
    }

    private static void writePanelBase(Element xmlElement, CoreTypeViewPanelBase panel) throws SAXException {
        // The border is always written, as the lower-cased constant name that parsePanelBase
        // upper-cases back.
        xmlElement.setAttribute("border", panel.getBorder().name().toLowerCase());
        // The optional attributes are omitted when null or false. A later parse then reads text-id
        // back as "" and scroll as false.
        if (panel.getLabelId() != null)
            xmlElement.setAttribute("text-id", panel.getLabelId());
        if (panel.isScroll())
            xmlElement.setAttribute("scroll", "true");

        writeChildren(xmlElement, panel);
    }

    private static void parseControl(Element xmlElement, CoreTypeViewControl control) throws SAXException {
        // Both control flags become false when their attributes are missing.
        control.setReadOnly("true".equals(xmlElement.getAttribute("read-only")));
        control.setNullable("true".equals(xmlElement.getAttribute("nullable")));
    }

    private static void writeControl(Element xmlElement, CoreTypeViewControl control) throws SAXException {
        // Only true flags are written, so a false flag leaves no attribute and parseControl reads
        // it back as false.
        if (control.isReadOnly())
            xmlElement.setAttribute("read-only", "true");
        if (control.isNullable())
            xmlElement.setAttribute("nullable", "true");
    }

    //------------- gui parse/write

    private static CoreTypeViewElement parseFlowPanel(Element xmlElement) throws SAXException {
        // Upper-casing lets the lower-cased name written by writeFlowPanel map back to the same
        // HorizontalAlignment constant; an empty or unknown value makes valueOf throw
        // IllegalArgumentException.
        final String value = xmlElement.getAttribute("align").toUpperCase();
        final HorizontalAlignment align = HorizontalAlignment.valueOf(value);
        final CoreTypeViewPanelFlow result = new CoreTypeViewPanelFlow(align);
        parsePanelBase(xmlElement, result);
        return result;
    }

    private static void writeFlowPanel(CoreTypeViewPanelFlow panel, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        xmlElement.setAttribute("align", panel.getAlignment().name().toLowerCase());
        writePanelBase(xmlElement, panel);
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseBorderPanel(Element xmlElement) throws SAXException {
        // A border panel has no attributes of its own beyond the shared panel base.
        final CoreTypeViewPanelBorder result = new CoreTypeViewPanelBorder();
        parsePanelBase(xmlElement, result);
        return result;
    }

    private static void writeBorderPanel(CoreTypeViewPanelBorder panel, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        writePanelBase(xmlElement, panel);
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseBorderCell(Element xmlElement) throws SAXException {
        // Only the first child element of the position tag is read, with a null container; any
        // further children are ignored.
        final CoreTypeViewElement cellElement = parseElement(null, XmlTool.getFirstChildElement(xmlElement));
        // The tag name selects the position: for example, a north tag becomes
        // BorderAlignment.valueOf("NORTH").
        final CoreTypeViewBorderCell result = new CoreTypeViewBorderCell(
                BorderAlignment.valueOf(xmlElement.getTagName().toUpperCase()), cellElement);
        return result;
    }

    private static void writeBorderCell(CoreTypeViewBorderCell cell, Element parent) throws SAXException {
        final Document document = parent.getOwnerDocument();
        // The tag is the lower-cased cell name, which parseBorderCell upper-cases back into a
        // BorderAlignment; the cell's content becomes the single child of this tag.
        final Element xmlElement = document.createElement(cell.getName().toLowerCase());
        writeElement(cell.getCellElement(), xmlElement);
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseBoxPanel(Element xmlElement) throws SAXException {
        // The same case folding as the flow panel applies: orient="vertical" gives
        // Orientation.VERTICAL.
        final String value = xmlElement.getAttribute("orient").toUpperCase();
        final Orientation align = Orientation.valueOf(value);
        // The orientation is fixed in the constructor before parsePanelBase parses the children.
        // This order lets box-glue and box-strut children read the orientation from their
        // container.
        final CoreTypeViewPanelBox result = new CoreTypeViewPanelBox(align);
        parsePanelBase(xmlElement, result);
        return result;
    }

    private static void writeBoxPanel(CoreTypeViewPanelBox panel, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        xmlElement.setAttribute("orient", panel.getOrientation().name().toLowerCase());
        writePanelBase(xmlElement, panel);
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseGridPanel(Element xmlElement) throws SAXException {
        final CoreTypeViewPanelGrid result = new CoreTypeViewPanelGrid();
        parsePanelBase(xmlElement, result);
        // The panel reads align and all four pad attributes unconditionally. A missing one gives
        // "", so valueOf or parseInt throws, and parse reports it as an invalid attribute.
        result.setCellAlignment(CellAlignment.valueOf(xmlElement.getAttribute("align").toUpperCase()));
        result.setPadBottom(Integer.parseInt(xmlElement.getAttribute("pad-bottom")));
        result.setPadLeft(Integer.parseInt(xmlElement.getAttribute("pad-left")));
        result.setPadRight(Integer.parseInt(xmlElement.getAttribute("pad-right")));
        result.setPadTop(Integer.parseInt(xmlElement.getAttribute("pad-top")));
        return result;
    }

    private static void writeGridPanel(CoreTypeViewPanelGrid panel, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        // The panel base, including the children, is written first; the grid's own attributes are
        // then added to the same element.
        writePanelBase(xmlElement, panel);
        // Defaults are omitted: WEST alignment and zero padding produce no attribute. For example,
        // padTop 0 is left out, while padTop 4 is written as pad-top="4".
        if (panel.getCellAlignment() != CellAlignment.WEST)
            xmlElement.setAttribute("align", panel.getCellAlignment().name().toLowerCase());
        if (panel.getPadBottom() > 0)
            xmlElement.setAttribute("pad-bottom", "" + panel.getPadBottom());
        if (panel.getPadLeft() > 0)
            xmlElement.setAttribute("pad-left", "" + panel.getPadLeft());
        if (panel.getPadRight() > 0)
            xmlElement.setAttribute("pad-right", "" + panel.getPadRight());
        if (panel.getPadTop() > 0)
            xmlElement.setAttribute("pad-top", "" + panel.getPadTop());
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseGridCell(Element xmlElement) throws SAXException {
        // The cell content is only the first child element, parsed with a null container.
        final CoreTypeViewElement cellElement = parseElement(null, XmlTool.getFirstChildElement(xmlElement));
        // column becomes the x position and row the y position, matching getPosX and getPosY in
        // writeGridCell.
        final CoreTypeViewGridCell result = new CoreTypeViewGridCell(
                Integer.parseInt(xmlElement.getAttribute("column")),
                Integer.parseInt(xmlElement.getAttribute("row")), cellElement);
        // Width and height are read unconditionally, so a missing value gives "" and parseInt
        // throws.
        result.setWidth(Integer.parseInt(xmlElement.getAttribute("width")));
        result.setHeight(Integer.parseInt(xmlElement.getAttribute("height")));
        // Here every layout attribute is optional. A missing align is stored as null and a missing
        // pad as -1, the values that writeGridCell does not write.
        if (xmlElement.hasAttribute("align"))
            result.setCellAlignment(CellAlignment.valueOf(xmlElement.getAttribute("align").toUpperCase()));
        else
            result.setCellAlignment(null);
        if (xmlElement.hasAttribute("pad-bottom"))
            result.setPadBottom(Integer.parseInt(xmlElement.getAttribute("pad-bottom")));
        else
            result.setPadBottom(-1);
        if (xmlElement.hasAttribute("pad-left"))
            result.setPadLeft(Integer.parseInt(xmlElement.getAttribute("pad-left")));
        else
            result.setPadLeft(-1);
        if (xmlElement.hasAttribute("pad-right"))
            result.setPadRight(Integer.parseInt(xmlElement.getAttribute("pad-right")));
        else
            result.setPadRight(-1);
        if (xmlElement.hasAttribute("pad-top"))
            result.setPadTop(Integer.parseInt(xmlElement.getAttribute("pad-top")));
        else
            result.setPadTop(-1);
        return result;
    }

    private static void writeGridCell(CoreTypeViewGridCell cell, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        xmlElement.setAttribute("column", "" + cell.getPosX());
        xmlElement.setAttribute("row", "" + cell.getPosY());
        // A span of 1 is left out: width 1 writes nothing, while width 3 writes width="3".
        if (cell.getWidth() > 1)
            xmlElement.setAttribute("width", "" + cell.getWidth());
        if (cell.getHeight() > 1)
            xmlElement.setAttribute("height", "" + cell.getHeight());
        // The parse sentinels are respected: null alignment and pad -1 are omitted. Pad 0 is still
        // written because any value above -1 counts.
        if (cell.getCellAlignment() != null)
            xmlElement.setAttribute("align", cell.getCellAlignment().name().toLowerCase());
        if (cell.getPadBottom() > -1)
            xmlElement.setAttribute("pad-bottom", "" + cell.getPadBottom());
        if (cell.getPadLeft() > -1)
            xmlElement.setAttribute("pad-left", "" + cell.getPadLeft());
        if (cell.getPadRight() > -1)
            xmlElement.setAttribute("pad-right", "" + cell.getPadRight());
        if (cell.getPadTop() > -1)
            xmlElement.setAttribute("pad-top", "" + cell.getPadTop());
        // The content element is appended inside the cell tag before the cell is attached to its
        // parent.
        writeElement(cell.getCellElement(), xmlElement);
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseLabel(Element xmlElement) throws SAXException {
        // The text id and target field are taken as given; absent ones become empty strings, not
        // null.
        final CoreTypeViewLabel result = new CoreTypeViewLabel(xmlElement.getAttribute("text-id"));
        result.setFieldName(xmlElement.getAttribute("for-field"));
        return result;
    }

    private static void writeLabel(CoreTypeViewLabel label, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        xmlElement.setAttribute("text-id", label.getTextId());
        // A null field name leaves out for-field, which a later parse reads back as "".
        if (label.getFieldName() != null)
            xmlElement.setAttribute("for-field", label.getFieldName());
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseErrors(Element xmlElement) throws SAXException {
        // The error id, ok id and in-field follow the same empty-string rule for absent
        // attributes.
        final CoreTypeViewErrors result = new CoreTypeViewErrors(xmlElement.getAttribute("error-id"));
        result.setOkId(xmlElement.getAttribute("ok-id"));
        result.setFieldName(xmlElement.getAttribute("in-field"));
        return result;
    }

    private static void writeErrors(CoreTypeViewErrors errors, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        xmlElement.setAttribute("error-id", errors.getErrorId());
        if (errors.getOkId() != null)
            xmlElement.setAttribute("ok-id", errors.getOkId());
        if (errors.getFieldName() != null)
            xmlElement.setAttribute("in-field", errors.getFieldName());
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseBoxGlue(CoreTypeViewContainer container, Element xmlElement) throws SAXException {
        // The cast requires the enclosing container to be a box panel. Glue takes its orientation
        // from that panel and reads no attributes.
        CoreTypeViewPanelBox box = (CoreTypeViewPanelBox) container;
        return new CoreTypeViewBoxGlue(box.getOrientation());
    }

    /**
     * Glue is written as an empty tag; its orientation is not stored because parseBoxGlue takes it
     * from the enclosing box panel again.
     */
    private static void writeBoxGlue(CoreTypeViewBoxGlue element, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseBoxStrut(CoreTypeViewContainer container, Element xmlElement) throws SAXException {
        CoreTypeViewPanelBox box = (CoreTypeViewPanelBox) container;
        // The strut size is a required integer attribute, and the orientation comes from the
        // enclosing box panel, as for glue.
        return new CoreTypeViewBoxStrut(box.getOrientation(), Integer.parseInt(xmlElement.getAttribute("size")));
    }

    private static void writeBoxStrut(CoreTypeViewBoxStrut strut, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        // Only the size is written; the orientation is recovered from the parent box panel on
        // parse.
        xmlElement.setAttribute("size", "" + strut.getSize());
        parent.appendChild(xmlElement);
    }

    //------------- view parse/write

    private static CoreTypeViewElement parseCheckbox(Element xmlElement) throws SAXException {
        // field and text-id go to the constructor; parseControl applies the control flags
        // afterwards.
        final CoreTypeViewCheckbox result = new CoreTypeViewCheckbox(xmlElement.getAttribute("field"),
                xmlElement.getAttribute("text-id"));
        parseControl(xmlElement, result);
        return result;
    }

    private static void writeCheckbox(CoreTypeViewCheckbox checkbox, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        xmlElement.setAttribute("field", checkbox.getFieldName());
        xmlElement.setAttribute("text-id", checkbox.getTextId());
        writeControl(xmlElement, checkbox);
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseTextField(Element xmlElement) throws SAXException {
        final CoreTypeViewTextField result = new CoreTypeViewTextField(xmlElement.getAttribute("field"),
                Integer.parseInt(xmlElement.getAttribute("chars")));
        parseControl(xmlElement, result);
        result.setLocaleSpecific("true".equals(xmlElement.getAttribute("locale")));
        return result;
    }

    private static void writeTextField(CoreTypeViewTextField field, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        xmlElement.setAttribute("field", field.getFieldName());
        xmlElement.setAttribute("chars", "" + field.getChars());
        if (!field.isLocaleSpecific())
            xmlElement.setAttribute("locale", "false");
        writeControl(xmlElement, field);
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseTextArea(Element xmlElement) throws SAXException {
        final CoreTypeViewTextArea result = new CoreTypeViewTextArea(xmlElement.getAttribute("field"),
                Integer.parseInt(xmlElement.getAttribute("chars")), Integer.parseInt(xmlElement.getAttribute("lines")));
        result.setLocaleSpecific("true".equals(xmlElement.getAttribute("locale")));
        // scroll and wrap follow the same exact-"true" rule, so an absent attribute means false.
        result.setScroll("true".equals(xmlElement.getAttribute("scroll")));
        result.setWrap("true".equals(xmlElement.getAttribute("wrap")));
        parseControl(xmlElement, result);
        return result;
    }

    private static void writeTextArea(CoreTypeViewTextArea area, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        xmlElement.setAttribute("field", area.getFieldName());
        xmlElement.setAttribute("chars", "" + area.getChars());
        xmlElement.setAttribute("lines", "" + area.getLines());
        if (!area.isLocaleSpecific())
            xmlElement.setAttribute("locale", "false");
        if (area.isScroll())
            xmlElement.setAttribute("scroll", "true");
        if (area.isWrap())
            xmlElement.setAttribute("wrap", "true");
        writeControl(xmlElement, area);
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseDateField(Element xmlElement) throws SAXException {
        final CoreTypeViewDateField result = new CoreTypeViewDateField(xmlElement.getAttribute("field"),
                Integer.parseInt(xmlElement.getAttribute("chars")));
        // A missing format becomes "", while a missing or non-numeric factor makes parseInt throw.
        result.setFormat(xmlElement.getAttribute("format"));
        result.setFactor(Integer.parseInt(xmlElement.getAttribute("factor")));
        parseControl(xmlElement, result);
        return result;
    }

    private static void writeDateField(CoreTypeViewDateField field, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        xmlElement.setAttribute("field", field.getFieldName());
        xmlElement.setAttribute("chars", "" + field.getChars());
        xmlElement.setAttribute("format", field.getFormat());
        // The factor is always written, so the unconditional parseInt in parseDateField finds it
        // on a round trip.
        xmlElement.setAttribute("factor", Integer.toString(field.getFactor()));
        writeControl(xmlElement, field);
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseEnumbox(Element xmlElement) throws SAXException {
        final CoreTypeViewEnumbox result = new CoreTypeViewEnumbox(xmlElement.getAttribute("field"),
                Integer.parseInt(xmlElement.getAttribute("chars")), Integer.parseInt(xmlElement.getAttribute("lines")));
        result.setLocaleSpecific("true".equals(xmlElement.getAttribute("locale")));
        // dropdown is true only for the exact text "true".
        result.setDropDown("true".equals(xmlElement.getAttribute("dropdown")));
        parseControl(xmlElement, result);
        return result;
    }

    private static void writeEnumbox(CoreTypeViewEnumbox enumbox, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        xmlElement.setAttribute("field", enumbox.getFieldName());
        xmlElement.setAttribute("chars", "" + enumbox.getChars());
        xmlElement.setAttribute("lines", "" + enumbox.getLines());
        if (!enumbox.isLocaleSpecific())
            xmlElement.setAttribute("locale", "false");
        if (!enumbox.isDropDown())
            xmlElement.setAttribute("dropdown", "false");
        writeControl(xmlElement, enumbox);
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseRadioButtons(Element xmlElement) throws SAXException {
        final CoreTypeViewRadioButtonSet result = new CoreTypeViewRadioButtonSet(xmlElement.getAttribute("field"));
        // orient is read unconditionally; an absent attribute gives valueOf("") and fails as an
        // invalid attribute.
        result.setOrientation(Orientation.valueOf(xmlElement.getAttribute("orient").toUpperCase()));
        result.setLocaleSpecific("true".equals(xmlElement.getAttribute("locale")));
        parseControl(xmlElement, result);
        return result;
    }

    private static void writeRadioButtons(CoreTypeViewRadioButtonSet buttons, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        xmlElement.setAttribute("field", buttons.getFieldName());
        if (Orientation.VERTICAL != buttons.getOrientation())
            xmlElement.setAttribute("orient", buttons.getOrientation().name().toLowerCase());
        if (!buttons.isLocaleSpecific())
            xmlElement.setAttribute("locale", "false");
        writeControl(xmlElement, buttons);
        parent.appendChild(xmlElement);
    }

    private static CoreTypeViewElement parseListbox(Element xmlElement) throws SAXException {
        final CoreTypeViewListbox result = new CoreTypeViewListbox(xmlElement.getAttribute("field"),
                Integer.parseInt(xmlElement.getAttribute("chars")), Integer.parseInt(xmlElement.getAttribute("lines")));
        // An empty or absent pattern leaves whatever pattern the constructor set, so setPattern
        // receives only non-empty text.
        final String pattern = xmlElement.getAttribute("pattern");
        if (pattern != null && pattern.length() > 0)
            result.setPattern(pattern);
        result.setDropDown("true".equals(xmlElement.getAttribute("dropdown")));
        // btn-vert, add-remove, up-down and edit map to the listbox options, and each is true only
        // for the exact text "true".
        result.setButtonsVertical("true".equals(xmlElement.getAttribute("btn-vert")));
        result.setAddRemove("true".equals(xmlElement.getAttribute("add-remove")));
        result.setMoveUpDown("true".equals(xmlElement.getAttribute("up-down")));
        result.setEditDialog("true".equals(xmlElement.getAttribute("edit")));
        parseControl(xmlElement, result);
        return result;
    }

    private static void writeListbox(CoreTypeViewListbox listbox, Element parent, String name) throws SAXException {
        final Document document = parent.getOwnerDocument();
        final Element xmlElement = document.createElement(name);
        xmlElement.setAttribute("field", listbox.getFieldName());
        xmlElement.setAttribute("chars", "" + listbox.getChars());
        xmlElement.setAttribute("lines", "" + listbox.getLines());
        final String pattern = listbox.getPattern();
        // A pattern equal to this literal template is left out; any other value, for example
        // "${__item}", is written as is.
        if (!"${__index} - ${__item}".equals(pattern))
            xmlElement.setAttribute("pattern", pattern);
        if (!listbox.isDropDown())
            xmlElement.setAttribute("dropdown", "false");
        if (!listbox.isButtonsVertical())
            xmlElement.setAttribute("btn-vert", "false");
        if (!listbox.isAddRemove())
            xmlElement.setAttribute("add-remove", "false");
        if (!listbox.isMoveUpDown())
            xmlElement.setAttribute("up-down", "false");
        if (!listbox.isEditDialog())
            xmlElement.setAttribute("edit", "false");
        writeControl(xmlElement, listbox);
        parent.appendChild(xmlElement);
    }

    //------------- common methods

    private static Document parseXmlDocument(InputStream pStream) throws IOException, SAXException {
        logger.debug("parsing xml document");
        // Parsing is delegated to XmlSchemaTool.parseValidated with the schema from
        // CoreTypeView.getSchema(), so parse and parseTitleId share one schema and one error path.
        return XmlSchemaTool.parseValidated(CoreTypeView.getSchema(), pStream);
    }
}
