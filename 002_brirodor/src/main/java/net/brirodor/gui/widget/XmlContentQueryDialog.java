package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.xml.validation.Schema;

import org.xml.sax.EntityResolver;

/**
    Modal editor dialog for XML content.
    This content query allows the user to edit a piece of XML content in a text area.
**/
public class XmlContentQueryDialog extends ModalDialog
{
    private static final long serialVersionUID = 8882260570925040246L;
    private final XmlEditorPanel mEditPanel;
    private final XmlEditorPanel mSchemaPanel;
    private final JButton        mOKButton;
    private boolean              mbClosedByOk;

    /**
        Creates new XML text editor query dialog with provided owner frame, title and query.
        @param pFrame Frame to link this dialog as a child to - or null.
        @param pTitle Title for this dialog.  Use null to get a localized default.
        @param pQueryText Query text for this dialog.  Use null to get a localized default.
    **/
    public XmlContentQueryDialog(Frame pFrame, String pTitle, String pQueryText)
    { this(pFrame, pTitle, pQueryText, null, null); }

    /**
        Creates new XML text editor query dialog with provided owner frame, title, query and optional schema content.
        @param pFrame Frame to link this dialog as a child to - or null.
        @param pTitle Title for this dialog.  Use null to get a localized default.
        @param pQueryText Query text for this dialog.  Use null to get a localized default.
        @param pSchemaQueryText Query text for schema tab.  Use null to get a localized default.
        @param pSchemaContent XML schema content for this dialog; null to hide the schema tab.
    **/
    public XmlContentQueryDialog(Frame pFrame, String pTitle, String pQueryText, String pSchemaQueryText, String pSchemaContent)
    {
        super(pFrame);
        setTitle(pTitle != null ? pTitle : getResourceString("title", null));
        getContentPane().setLayout(new BorderLayout());

        mOKButton = createButton("button.ok", ModalDialog.class);
        JButton cancelButton = createButton("button.cancel", ModalDialog.class);

        // nRows, nColumns and nTabSize are unused here.
        int nRows    = 1;
        int nColumns = 1;
        int nTabSize = 1;
        mEditPanel = new XmlEditorPanel(pQueryText, true, false);
        mEditPanel.addKeyListener(this);
        if (pSchemaContent != null) {
            // The default schema prompt is built from the editor's resolved query text, so it also
            // works when pQueryText was null.
            String querySchema = pSchemaQueryText != null
                ? pSchemaQueryText
                : getResourceString("schema-query", null, mEditPanel.getQueryText());
            // The schema tab is read-only and shows no status line; only the main editor validates
            // and reports errors.
            mSchemaPanel = new XmlEditorPanel(querySchema, false, true);
            mSchemaPanel.addKeyListener(this);
            mSchemaPanel.setXmlContent(pSchemaContent);
        }
        else {
            mSchemaPanel = null;
        }

        // With no schema content the editor is added directly, with no tab pane.
        if (mSchemaPanel != null) {
            JTabbedPane tabPane = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);
            registerComponent(tabPane);
            tabPane.setBorder(new EmptyBorder(10, 10, 0, 10));
            addNamedTab(tabPane, mEditPanel, "editor", false);
            addNamedTab(tabPane, mSchemaPanel, "schema", false);
            getContentPane().add(tabPane, BorderLayout.CENTER);
        }
        else {
            getContentPane().add(mEditPanel, BorderLayout.CENTER);
        }

        // Create the southern button panel.
        Box buttonPanel = Box.createHorizontalBox();
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(mOKButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Pressing a button closes the dialog; actionPerformed() records OK before that happens.
        setDisposeOnAction(true);
        getRootPane().setDefaultButton(mOKButton);
        pack();
        setupSizeAndPosition(pFrame);
        // Focus goes to the editor after pack() so the user can start typing at once.
        mEditPanel.getEditor().requestFocusInWindow();
    }

    /**
     * Only the main editor is affected; the schema tab is always read-only.
     */
    public final void setReadOnly(boolean pbReadOnly) { mEditPanel.getEditor().setEditable(! pbReadOnly); }

    public final boolean isClosedByOk() { return mbClosedByOk; }
    public final boolean isContentValid() { return mEditPanel.isContentValid(); }
    public final String  getXmlContent() { return mEditPanel.getXmlContent(); }
    public final void    setXmlContent(String pXmlContent) { mEditPanel.setXmlContent(pXmlContent); }

    public final Schema getSchema() { return mEditPanel.getSchema(); }
    public final void   setSchema(Schema pSchema) { mEditPanel.setSchema(pSchema); }

    public final TextStyleSet getStyles() { return mEditPanel.getStyles(); }
    public final void         setStyles(TextStyleSet pStyles)
    {
        mEditPanel.setStyles(pStyles);
        // Styles are copied to the schema tab so both tabs render XML alike.
        if (mSchemaPanel != null) mSchemaPanel.setStyles(pStyles);
    }

    public final EntityResolver getEntityResolver() { return mEditPanel.getEntityResolver(); }
    public final void setEntityResolver(EntityResolver pEntityResolver) { mEditPanel.setEntityResolver(pEntityResolver); }

    /**
        Handles action events.
        This records whether the dialog was closed by the OK button.
        @param pActionEvent Action event as provided by AWT.
    **/
    @Override
    public void actionPerformed(ActionEvent pActionEvent)
    {
        // The flag is set before the superclass handles the event, because the dialog may be
        // disposed there.
        if (pActionEvent.getSource() == mOKButton) {
            mbClosedByOk = true;
        }
        super.actionPerformed(pActionEvent);
    }

}
