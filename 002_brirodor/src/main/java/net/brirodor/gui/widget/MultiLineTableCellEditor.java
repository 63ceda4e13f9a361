/*
 * Edits a table cell as free text in a JTextArea, optionally wrapped in a scroll pane, and always
 * reports the result as a String. Editing starts only on a plain left click with the configured
 * click count; a bare Escape never starts it, and other events are left to AbstractCellEditor.
 * Inside the area, Shift+Enter inserts a line break, Enter commits through stopCellEditing and
 * Escape discards through cancelCellEditing. The table passed to getTableCellEditorComponent is
 * remembered, so that stopping or cancelling can hand focus back to it once, on the event thread.
 * With MultiLineEditableTable, the key event that started the edit reaches isCellEditable.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import net.brirodor.util.Logger;

/**
 * A default editor for the JTable class. The editor can be used for editing texts that will reside
 * in a table cell.
 */
@SuppressWarnings({ "MethodOnlyUsedFromInnerClass", "UneeededOuterThis" })
public class MultiLineTableCellEditor
  extends AbstractCellEditor
  implements TableCellEditor {

  // isCellEditable compares the click count for equality, so with the default of two, neither a
  // single nor a triple click starts editing.
  public static final int DEFAULT_CLICK_COUNT_TO_START = 2;
  public static final boolean
    DEFAULT_ADD_SCROLL_PANE = true,
    DEFAULT_WRAP_LINES      = false,
    DEFAULT_WRAP_STYLE_WORD = true;

  static final Logger logger = Logger.getLogger(MultiLineTableCellEditor.class);

  private static final long serialVersionUID = -2014476880676655399L;

  private final JTextArea mTextArea;

  private final JScrollPane mScroller;

  private final int mnClickCountToStart;

  /**
   * The table currently being edited.
   */
  private transient JTable table;

  // Defaults are a double click to start, a scroll pane, no line wrap, and word-boundary wrapping,
  // which only takes effect once line wrap is turned on.
  public MultiLineTableCellEditor() {
    this(DEFAULT_CLICK_COUNT_TO_START,
         DEFAULT_ADD_SCROLL_PANE,
         DEFAULT_WRAP_LINES,
         DEFAULT_WRAP_STYLE_WORD);
  }

  public MultiLineTableCellEditor(final int nClickCountToStart,
                                  @SuppressWarnings({ "SameParameterValue" })
                                  final boolean bAddScrollPane,
                                  final boolean bLineWrap,
                                  final boolean bWrapStyleWord) {
    mnClickCountToStart = nClickCountToStart;

    mTextArea = new JTextArea();
    mTextArea.setLineWrap(bLineWrap);
    mTextArea.setWrapStyleWord(bWrapStyleWord);
    // Without a scroll pane, mScroller stays null and the bare text area is returned as the editor
    // component.
    mScroller = bAddScrollPane ? new JScrollPane(mTextArea) : null;
    // On Shift+Enter, a line break is inserted at the caret and the caret moves past it; for
    // example, text "ab" with the caret at 1 becomes "a\nb" with the caret at 2. The range check
    // skips the insert when the caret lies outside the document.
    mTextArea.registerKeyboardAction(new ActionListener() {
      public void actionPerformed(final ActionEvent event) {
        final int caretPos = mTextArea.getCaretPosition();
        if (caretPos >= 0 && caretPos <= mTextArea.getDocument().getLength()) {
          logger.debug("inserting newline");
          mTextArea.insert("\n", caretPos);
          mTextArea.setCaretPosition(caretPos + 1);
        }
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK), JComponent.WHEN_FOCUSED);

    // Plain Enter gets its own binding so that it commits the edit instead of adding a line; only
    // the Shift variant above inserts text.
    mTextArea.registerKeyboardAction(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        logger.debug("ENTER pressed");
        MultiLineTableCellEditor.this.stopCellEditing();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

    mTextArea.registerKeyboardAction(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        logger.debug("ESC pressed");
        MultiLineTableCellEditor.this.cancelCellEditing();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
  }

  /**
   * Implement the <code>TableCellEditor</code> interface.
   *
   * @see TableCellEditor
   */
  @SuppressWarnings({ "FinalMethod" })
  public final Component getTableCellEditorComponent(final JTable t,
                                                      final Object value,
                                                      final boolean isSelected,
                                                      final int row,
                                                      final int column) {
    // Stored so that returnFocusToTable knows where to send focus; the field is cleared again
    // after one stop or cancel.
    table = t;

    mTextArea.setText(getStringFromCellValue(value));

    // The focus request is deferred to a later turn of the event thread, because the returned
    // component has not yet been added to the table at this point.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        logger.debug("requesting focus ...");
        mTextArea.requestFocus();
      }
    });

    return mScroller != null ? mScroller : mTextArea;
  }

  // Conversion hook for subclasses; a null cell value is passed on to setText as null.
  protected String getStringFromCellValue(final Object value) {
    return value == null ? null : value.toString();
  }

  @SuppressWarnings({ "FinalMethod" })
  public final Object getCellEditorValue() {
    logger.debug("returning value");
    // The edited text is always returned as a String, whatever type the cell held before.
    return mTextArea.getText();
  }

  /**
   * A mouse event starts editing only if it is a plain left button click with the configured click
   * count. An escape key without modifiers never starts editing; other events are decided by the
   * superclass.
   *
   * @param eventObject the event to test
   *
   * @return if the event triggers editing
   *
   * @see CellEditor
   */
  @Override
  public boolean isCellEditable(final EventObject eventObject) {
    if (eventObject instanceof MouseEvent) {
      final MouseEvent mouseEvent = (MouseEvent)eventObject;
      // The modifiers must equal BUTTON1_MASK exactly, so a click with Shift or Ctrl held does not
      // start editing, even with the right count.
      return mouseEvent.getButton() == MouseEvent.BUTTON1 &&
             mouseEvent.getModifiers() == InputEvent.BUTTON1_MASK &&
             mouseEvent.getClickCount() == mnClickCountToStart;
    }
    else if (eventObject instanceof KeyEvent) {
      final KeyEvent keyEvent = (KeyEvent)eventObject;
      // Without this check, the superclass would accept a bare Escape and start editing; Escape
      // with any modifier still falls through to it.
      if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE && keyEvent.getModifiers() == 0) {
        logger.debug("suppressing ESC without modifiers from starting the editing");
        return false;
      }
    }
    return super.isCellEditable(eventObject);
  }

  /**
   * Cancels the editing and returns the focus to the table.
   */
  @Override
  public void cancelCellEditing() {
    logger.debug("editing cancelled");
    super.cancelCellEditing();
    returnFocusToTable();
  }

  /**
   * Record the editing text and closes the editor.
   *
   * @see CellEditor
   */
  @Override
  public boolean stopCellEditing() {
    logger.debug("editing stopped");
    // The superclass notifies the listeners first; focus is then scheduled back to the table
    // whatever value is returned.
    final boolean ret = super.stopCellEditing();
    returnFocusToTable();
    return ret;
  }

  private void returnFocusToTable() {
    // Copied to a local because the field is cleared before the deferred runnable runs. Clearing
    // it means a second stop or cancel schedules nothing until the next
    // getTableCellEditorComponent call.
    final JTable table = this.table;
    if( table != null ){
      this.table = null;
      logger.debug("scheduling focus returning to table");
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          logger.debug("giving focus back to table");
          table.requestFocus();
        }
      });
    }
  }
}
