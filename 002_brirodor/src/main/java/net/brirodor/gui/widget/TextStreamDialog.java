/*
 * Shows text in a scrollable, monospaced JTextArea inside a modal dialog, with an OK button and,
 * when editable, a Cancel button. The stream and Reader constructors read all the text into a
 * string first and always build a read-only dialog. Pressing OK asks confirmContents, which
 * subclasses may override to keep the dialog open. The answer is stored so callers can check
 * isConfirmed and read getText once the dialog is gone.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import net.brirodor.gui.GuiApplication;
import net.brirodor.util.StreamTool;

/**
 * This dialog displays text from a stream in a JTextArea
 * so that it may be read or edited.
 */
public class TextStreamDialog extends ModalDialog {

    private static final long serialVersionUID = 1882098212259330312L;

    private final JButton mOkBtn;
    private final JTextArea mContentsText;
    /**
     * Set only in actionPerformed; it stays false if the dialog closes without a successful OK.
     */
    private boolean mbConfirmed;

    public TextStreamDialog(final Frame parentFrame, final InputStream in, final String title) throws IOException {
        // The InputStreamReader decodes with the platform default charset.
        this(parentFrame, new InputStreamReader(in), title);
    }

    public TextStreamDialog(final Frame parentFrame, final Reader in, final String title) throws IOException {
        // Text from a stream or Reader is always shown read-only.
        this(parentFrame, StreamTool.readIntoString(in), title, false);
    }

    public TextStreamDialog(final Frame parentFrame, final String text, final String title, final boolean editable) {
        super(parentFrame);
        // The application name is looked up in the resources of the running GUI application's
        // class, not this dialog's.
        String appName = this.getResourceString("app.name", GuiApplication.getGuiInstance().getClass());
        setTitle(appName + " " + (title != null ? title : getResourceString("title", null)));
        mContentsText = new JTextArea();
        super.registerComponent(mContentsText);
        
        mOkBtn = this.createButton("button.ok", ModalDialog.class);
        
        mContentsText.addMouseListener(this);
        mContentsText.setEditable(editable);
        mContentsText.setFont(Font.decode("Monospaced-PLAIN-12"));
        mContentsText.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        mContentsText.setText(text);
        // Moving the caret to offset 0 scrolls the view to the top instead of the end of the text
        // just set.
        mContentsText.setCaretPosition(0);

        // The width follows the text's preferred width plus 50 pixels of slack. The height is
        // fixed at 300, so longer text scrolls.
        Dimension d = mContentsText.getPreferredSize();
        d.width += 50;
        d.height = 300;
        JScrollPane sp = new JScrollPane(mContentsText);
        sp.setPreferredSize(d);

        Box tb = Box.createHorizontalBox();
        tb.add(sp);
        tb.setBorder(new EmptyBorder(10, 10, 10, 10));

        Box bb = Box.createHorizontalBox();
        bb.add(Box.createHorizontalGlue());
        bb.add(mOkBtn);
        if ( editable ) {
            bb.add(Box.createHorizontalStrut(10));
            bb.add(this.createButton("button.cancel", ModalDialog.class));
        }
        bb.add(Box.createHorizontalGlue());
        bb.setBorder(new EmptyBorder(0,10,10,10));
        
        setLayout(new BorderLayout());
        getContentPane().add(tb, BorderLayout.CENTER);
        getContentPane().add(bb, BorderLayout.SOUTH);
        
        // Mouse events are then handled only on the text area, which was registered at 473, not on
        // the dialog itself.
        removeMouseListener(this);
        setDisposeOnAction(true);
        getRootPane().setDefaultButton(mOkBtn);
        
        pack();
        setupSizeAndPosition(parentFrame);
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        if ( evt.getSource() == mOkBtn ) {
            // If confirmContents returns false, the event is not passed on and the dialog stays
            // open.
            mbConfirmed = confirmContents();
            if ( mbConfirmed ) {
                super.actionPerformed(evt);
            }
        } else {
            // Any other source, such as Cancel, clears confirmation before the event is passed on.
            mbConfirmed = false;
            super.actionPerformed(evt);
        }
    }
    
    /**
     * This hook always accepts here; subclasses can check the text through getContentsTextArea.
     */
    protected boolean confirmContents() {
        return true;
    }
    
    public final boolean isConfirmed() {
        return mbConfirmed;
    }

    public final String getText() {
        return mContentsText.getText();
    }

    public final void setText(String s) {
        mContentsText.setText(s);
    }
    
    protected final JTextArea getContentsTextArea() {
        return mContentsText;
    }
}
