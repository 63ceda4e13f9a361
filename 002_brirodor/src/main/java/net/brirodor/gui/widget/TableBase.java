/*
 * Abstract JTable bound to a single model of the TModel type, which is set at construction and
 * kept for the table's lifetime. The constructor takes the font, the String cell renderer and the
 * header mouse listener that handles column widths from that model. It also sets up a text-field
 * editor in the same font, single-row selection, fixed column widths and a 4-pixel horizontal cell
 * gap. Columns addressed by model index are looked up through the model's column name, so width
 * access and rearrangeColumns still find the right column after the user has dragged columns
 * around. A positive visible row count overrides the preferred viewport height.
 */
package net.brirodor.gui.widget;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import net.brirodor.gui.util.FontTool;

public abstract class TableBase<TModel extends TableModelBase> extends JTable {
  private static final long serialVersionUID = -2659060640287159797L;

  private final TModel mModel;
  private int mnVisibleRowCount;

  // ......................................................................................................................................
  // constructor
  // ......................................................................................................................................

  protected TableBase(TModel aModel) {
    // Uses the application's content font as the default table font.
    this(aModel, FontTool.getContentFont());
  }

  protected TableBase(TModel aModel, Font aTableFont) {
    super();
    mModel = aModel;

    setModel(mModel);

    // A null font keeps JTable's own default font.
    if (aTableFont != null) {
      setFont(aTableFont);
    }

    // The model's renderer is registered only for columns whose class is String.
    setDefaultRenderer(String.class, mModel.createCellRenderer());

    JTextField tf = new JTextField();
    // Must follow setFont so the edit field uses the same font as the rendered cells.
    tf.setFont(getFont());
    setDefaultEditor(Object.class, new DefaultCellEditor(tf));

    setDragEnabled(false);
    setRowSelectionAllowed(true);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // With auto-resize off, column widths stay as set and a wide table scrolls horizontally
    // instead of squeezing its columns.
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Adds 4 pixels between cells horizontally and none vertically.
    setIntercellSpacing(new Dimension(4, 0));

    getTableHeader().addMouseListener(mModel.createTableHeaderColumnWidthAdapter());
  }

  // ......................................................................................................................................
  // public methods
  // ......................................................................................................................................

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    Dimension dim = super.getPreferredScrollableViewportSize();

    // For example, 10 visible rows with a row height of 16 give a height of 160. A count of zero
    // or less keeps JTable's computed size.
    if (mnVisibleRowCount > 0) {
      dim.height = mnVisibleRowCount * getRowHeight();
    }
    return dim;
  }

  public final TableColumn getColumn(int columnModelIndex) {
    // JTable.getColumn(Object) searches by column identifier, which by default is the header
    // value, here the model's column name. It throws IllegalArgumentException when no column
    // matches, and with duplicate names it returns the first match.
    return getColumn(mModel.getColumnName(columnModelIndex));
  }

  public final int getColumnWidth(int columnModelIndex) {
    TableColumn tc;
    try {
      tc = getColumn(columnModelIndex);
    } catch (IllegalArgumentException e) {
      tc = null;
    }
    // Falls back to a width of 100 when no column has the model's name.
    return tc != null ? tc.getWidth() : 100;
  }

  public final void setColumnWidth(int columnModelIndex, int nWidth) {
    // An unknown index lets getColumn's IllegalArgumentException escape here, unlike in
    // getColumnWidth.
    TableColumn tc = getColumn(columnModelIndex);
    if (tc != null) {
      tc.setPreferredWidth(nWidth);
    }
  }

  /**
   * aColumnOrder[j] is a model column index, and aColumnLayout[j] holds that column's target view
   * position in x and its width in y; both arrays must be the same length. Positions are filled in
   * ascending order, so moving a column into place only shifts columns not yet placed. Example:
   * order {2,0} with layout {(0,80),(1,120)} puts model column 2, 80 wide, at view 0, then model
   * column 0, 120 wide, at view 1.
   */
  protected final void rearrangeColumns(int[] aColumnOrder, Point[] aColumnLayout) {
    for (int i = 0; i < aColumnLayout.length; ++i) {
      for (int j = 0; j < aColumnLayout.length; ++j) {
        Point loc = aColumnLayout[j];
        if (loc.x == i) {
          TableColumn tc = getColumn(aColumnOrder[j]);
          tc.setPreferredWidth(loc.y);
          int iView = convertColumnIndexToView(tc.getModelIndex());
          if (iView != loc.x) {
            moveColumn(iView, loc.x);
          }
        }
      }
    }
  }

  public final TModel getDataModel() {
    return mModel;
  }

  public final int getVisibleRowCount() {
    return mnVisibleRowCount;
  }

  public final void setVisibleRowCount(int visibleRowCount) {
    mnVisibleRowCount = visibleRowCount;
  }

  // ......................................................................................................................................
  // protected methods
  // ......................................................................................................................................

  protected static String getString(Class refClass, String key) {
    // Delegates to the model's string lookup, so tables and models resolve text keys the same way.
    return TableModelBase.getString(refClass, key);
  }
}
