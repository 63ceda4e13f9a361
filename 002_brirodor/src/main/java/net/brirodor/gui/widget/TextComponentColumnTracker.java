package net.brirodor.gui.widget;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

import net.brirodor.util.lang.Message;

/**
 * An implementation of <code>JLabel</code> that shows the column number of the
 * caret in a text component. It should be added to the GUI as part of a parent
 * component.
 */
public class TextComponentColumnTracker extends JLabel {

    /**
	 * serial version UID
	 */
	private static final long serialVersionUID = -7616709175706416396L;

	/**
     * Construct and add a new instance to the specified
     * <code>JTextArea</code>.
     * 
     * @param textArea a not <code>null</code> <code>JTextArea</code>
     * instance.
     * @throws IllegalArgumentException if <code>textArea</code> is
     * <code>null</code>.
     */
    public TextComponentColumnTracker(final JTextArea textArea) {
        // Starts at "0" so the label has text before the first caret event; caret updates always
        // replace it with a 1-based column or "-".
        super("0", SwingConstants.TRAILING);
        if (textArea == null) {
            throw new IllegalArgumentException();
        }
        setFont(textArea.getFont());
        setToolTipText(new Message(TextComponentColumnTracker.class, "tooltip").format());
        textArea.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                try {
                    final int dotPosition = e.getDot();
                    // Columns are measured from the start of the caret's line in the model, so
                    // wrapped display lines do not reset the count.
                    final int line = textArea.getLineOfOffset(dotPosition);
                    final int beginOfLine = textArea.getLineStartOffset(line);
                    final int col = (dotPosition-beginOfLine);
                    // Shown 1-based: a caret right after a newline gives col 0 and displays "1".
                    setText(String.valueOf(col+1));
                } catch ( BadLocationException ignore ) {
                    // An offset the document no longer holds shows "-" instead of a stale column.
                    setText("-");
                }
            }
        });
    }

    /**
     * Construct and add a new instance to the specified
     * <code>JEditorPane</code>.
     * 
     * @param editorPane a not <code>null</code> <code>JEditorPane</code>
     * instance.
     * @throws IllegalArgumentException if <code>editorPane</code> is
     * <code>null</code>.
     */
    public TextComponentColumnTracker(final JEditorPane editorPane) {
        super("0", SwingConstants.TRAILING);
        if (editorPane == null) {
            throw new IllegalArgumentException();
        }
        setFont(editorPane.getFont());
        setToolTipText(new Message(TextComponentColumnTracker.class, "tooltip").format());
        editorPane.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                try {
                    final int dotPosition = e.getDot();
                    int beginOfLinePos = 0;
                    
                    final javax.swing.text.Document d = editorPane.getDocument();
                    // The document is scanned backwards in windows of at most 80 characters, so
                    // long texts are not read in full on every caret move.
                    int len = Math.max(0, dotPosition-80);
                    int start = dotPosition-len;
                    // go backwards looking for beginning of line
                    while ( (start > 0) && (beginOfLinePos==0) ) {
                        // getText takes an offset and a length, so this reads from len up to the
                        // caret or the previous window's start. For example, with the caret at 100
                        // the first read is offset 20, length 80.
                        final String s = d.getText(len, start);
                        final int x = s.lastIndexOf('\n');
                        if ( x >= 0 ) {
                            // The absolute position of the newline is window offset plus index,
                            // and the line begins one past it.
                            beginOfLinePos += x;
                            beginOfLinePos += (len+1);
                        } else {
                            // let's go back a little further
                            start = len;
                            len = Math.max(0, len-80);
                            start -= len;
                        }
                    }
                    // If the scan reaches offset 0 without a newline, the caret is on the first
                    // line and the column is counted from the document start.
                    setText(String.valueOf((dotPosition-beginOfLinePos)+1));
                } catch ( BadLocationException ignore ) {
                    setText("-");
                }
            }
        });
    }
}
