package net.brirodor.gui.widget;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * A table that passes the key event which started the editing on to the cell editor, so that
 * editors like {@link MultiLineTableCellEditor} can decide on it. Set such an editor via the
 * <code>TableColumn.setCellEditor(TableCellEditor)</code> method.
 */
public class MultiLineEditableTable extends JTable {

  private static final long serialVersionUID = -6565857700391176857L;

  /**
   * Storing the event that started the edit.
   */
  private transient EventObject currentEvent;

  /**
   * Constructor.
   */
  public MultiLineEditableTable() {
    super();
  }

  /**
   * Keeps the triggering key event only for the length of the binding dispatch, so that editCellAt
   * can pass it to the cell editor's isCellEditable.
   */
  @Override
  protected boolean processKeyBinding( final KeyStroke ks,
                                       final KeyEvent e,
                                       final int condition,
                                       final boolean pressed ) {
    currentEvent = e;
    try {
      return super.processKeyBinding(ks, e, condition, pressed);
    }
    finally {
      // Cleared in finally so an event is never left stored after dispatch, even when the binding
      // throws.
      currentEvent = null;
    }
  }

  @Override
  public boolean editCellAt( final int rowIndex,
                             final int columnIndex,
                             final EventObject evt ) {
    // An explicit event from the caller takes precedence; the stored key event is used only for
    // key-triggered edits, where Swing passes null.
    return super.editCellAt(rowIndex, columnIndex, evt != null ? evt : currentEvent);
  }
}
