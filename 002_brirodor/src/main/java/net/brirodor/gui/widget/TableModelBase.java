package net.brirodor.gui.widget;

import java.awt.event.MouseListener;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import net.brirodor.util.lang.Message;

/**
 * Base of the table models shown in a {@link TableBase}: supplies the cell renderer and the header
 * listener the table installs, and the localized texts of its columns.
 */
public abstract class TableModelBase extends AbstractTableModel {
  private static final long serialVersionUID = 5904386175314467717L;

  // ......................................................................................................................................
  // public methods
  // ......................................................................................................................................

  /**
   * @return the renderer the table uses for cells of type String
   */
  public TableCellRenderer createCellRenderer() {
    // Creates a new renderer on each call, so two tables never share one instance.
    return new DefaultTableCellRenderer();
  }

  /**
   * @return the listener the table adds to its header; a double click on a column border sizes the
   *         column to its widest cell
   */
  public MouseListener createTableHeaderColumnWidthAdapter() {
    // A new listener on each call, so each table header gets its own.
    return new TableHeaderColumnWidthAdapter();
  }

  // ......................................................................................................................................
  // protected methods
  // ......................................................................................................................................

  /**
   * @return the text of key in the resources of refClass's package
   */
  protected static String getString(Class refClass, String key) {
    return new Message(refClass, key).format();
  }
}
