/*
 * Shows a labelled, line-numbered text area for XML, with an optional one-row status area beside
 * the label. The text area's validation listener is the only writer of the validity flag, and it
 * updates the status area and tooltips on each result. Schema, styles, entity resolver and
 * validation system id live in the XmlTextArea, and this panel's accessors pass them through.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.xml.validation.Schema;

import net.brirodor.util.lang.Message;
import net.brirodor.util.xml.XmlTool;
import net.brirodor.util.xml.XmlValidationEvent;
import net.brirodor.util.xml.XmlValidationListener;

import org.xml.sax.EntityResolver;
import org.xml.sax.SAXParseException;

public class XmlEditorPanel extends JPanel
{
    private static final long serialVersionUID = -1226346611065565370L;
    private final Message    mStatusOK;
    private final Message    mStatusError;
    private final Message    mStatusErrorHelp;
    private final JLabel     mQueryLabel;
    private final JTextArea  mStatus;
    private final XmlTextArea  mXmlEdit;
    private boolean            mbValidContent;

    /**
     * pbIncludeStatus decides whether mStatus exists at all; pbReadOnly only sets the editor's
     * editable flag, and callers can change it later through getEditor().
     */
    public XmlEditorPanel(String pQueryText, boolean pbIncludeStatus, boolean pbReadOnly)
    {
        super();
        this.setLayout(new BorderLayout());

        mQueryLabel = new JLabel("");
        // This must follow the creation of mQueryLabel, since setQueryText writes into it; it does
        // not depend on the Message fields built below.
        setQueryText(pQueryText);
        mStatusOK         = new Message(XmlEditorPanel.class, "status-ok");
        mStatusError      = new Message(XmlEditorPanel.class, "status-error");
        mStatusErrorHelp  = new Message(XmlEditorPanel.class, "status-error-help");
        if (pbIncludeStatus) {
            int nRows    = 1;
            int nColumns = 40;
            mStatus = new JTextArea(nRows, nColumns);
            mStatus.setText(mStatusOK.format());
            // Borrowing the label's background makes the read-only status area blend into the
            // query row instead of looking like an input field.
            mStatus.setBackground(mQueryLabel.getBackground());
            mStatus.setEditable(false);
            mStatus.setLineWrap(true);
            mStatus.setWrapStyleWord(true);
            mStatus.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        }
        else {
            // With no status area, mStatus stays null, so the validation listener and the layout
            // code both test it before use.
            mStatus = null;
        }
        mXmlEdit = new XmlTextArea();
        mXmlEdit.setFont(Font.decode("Monospaced-PLAIN-12"));
        mXmlEdit.setDragEnabled(true);
        mQueryLabel.setLabelFor(mXmlEdit);
        mXmlEdit.setEditable(!pbReadOnly);
        mXmlEdit.addValidationListener(new XmlValidationListener() {
            public void validated(XmlValidationEvent pEvent)
            {
                SAXParseException exception = pEvent.getValidationException();
                // A missing exception means valid; the flag keeps the last result until the next
                // validation event.
                mbValidContent = exception == null;
                if (mbValidContent) {
                    if (mStatus != null) {
                        mStatus.setText(mStatusOK.format());
                        mStatus.setToolTipText(null);
                    }
                    mXmlEdit.setToolTipText(null);
                }
                else {
                    int line   = exception.getLineNumber();
                    int column = exception.getColumnNumber();
                    String detail = exception.getMessage();
                    String rawDetail = detail;
                    // Schema messages starting with "cvc" lose their code prefix: "cvc-x: Bad
                    // element" has its colon at index 5, so detail becomes "Bad element". With no
                    // colon, a colon as the last character, or only blanks after it, the raw
                    // message is kept.
                    if (detail.startsWith("cvc")) {
                        int difference = detail.indexOf(':');
                        if (difference > 0 && difference < detail.length() - 1) {
                            detail = detail.substring(difference + 1).trim();
                            if (detail.length() == 0) {
                                detail = rawDetail;
                            }
                        }
                    }
                    // Only the tooltip text gets the detail passed through XmlTool.encode; the
                    // status area shows it unencoded.
                    String help = mStatusErrorHelp.format(new Object[] { line, column, XmlTool.encode(detail) });
                    if (mStatus != null) {
                        mStatus.setText(mStatusError.format(new Object[] { detail }));
                        mStatus.setToolTipText(help);
                    }
                    mXmlEdit.setToolTipText(help);
                }
            }
        });
        // A horizontal scrollbar that is always present keeps long XML lines unwrapped and keeps
        // the lower-left corner, where the column tracker sits, in view.
        JScrollPane editScroller = new JScrollPane(mXmlEdit, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        editScroller.setRowHeaderView(new LineNumberScrollPaneHeaderView(mXmlEdit));
        editScroller.setCorner(JScrollPane.LOWER_LEFT_CORNER, new TextComponentColumnTracker(mXmlEdit));
        editScroller.setBorder(new EtchedBorder());
        editScroller.setPreferredSize(new Dimension(600, 300));

        // Create the northern query panel.
        // Let it contain the query label and, if enabled, a status message area.
        Box queryPanel = Box.createHorizontalBox();
        queryPanel.add(mQueryLabel);
        if (mStatus != null) {
            queryPanel.add(Box.createHorizontalStrut(10));
            JScrollPane statusScroller = new JScrollPane(mStatus, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            statusScroller.setBorder(new EmptyBorder(0, 0, 0, 0));
            queryPanel.add(statusScroller);
        }
        add(queryPanel, BorderLayout.NORTH);
        add(editScroller, BorderLayout.CENTER);
    }

    /**
     * Registering on the inner editor as well means key presses typed into the text area reach
     * listeners added to the panel.
     */
    @Override
    public void addKeyListener(KeyListener pKeyListener)
    {
        super.addKeyListener(pKeyListener);
        mXmlEdit.addKeyListener(pKeyListener);
    }

    /**
     * This stays false until the editor has sent at least one validation event.
     */
    public final boolean     isContentValid() { return mbValidContent; }
    public final XmlTextArea   getEditor() { return mXmlEdit; }

    public final String  getXmlContent() { return mXmlEdit.getText(); }
    /**
     * Moving the caret to 0 scrolls the view back to the start after the text is replaced.
     */
    public final void    setXmlContent(String pXmlContent)
    { mXmlEdit.setText(pXmlContent); mXmlEdit.setCaretPosition(0); }

    public final String  getQueryText() { return mQueryLabel.getText(); }
    public final void    setQueryText(String pQueryText)
    {
        // A null query text is replaced by the localized "query" message, so the label is never
        // given null.
        if (pQueryText == null) pQueryText = new Message(XmlEditorPanel.class, "query").format();
        mQueryLabel.setText(pQueryText);
    }

    public final Schema getSchema() { return mXmlEdit.getSchema(); }
    public final void   setSchema(Schema pSchema) { mXmlEdit.setSchema(pSchema); }

    public final TextStyleSet getStyles() { return mXmlEdit.getStyles(); }
    public final void         setStyles(TextStyleSet pStyles) { mXmlEdit.setStyles(pStyles); }

    public final EntityResolver getEntityResolver() { return mXmlEdit.getEntityResolver(); }
    public final void setEntityResolver(EntityResolver pEntityResolver) { mXmlEdit.setEntityResolver(pEntityResolver); }

    public final String getValidationSystemId() { return mXmlEdit.getValidationSystemId(); }
    public final void   setValidationSystemId(String pValidationSystemId) { mXmlEdit.setValidationSystemId(pValidationSystemId); }
}
