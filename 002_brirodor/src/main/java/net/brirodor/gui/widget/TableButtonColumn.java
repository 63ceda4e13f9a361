/*
 * Makes one JTable column show a button in every cell that runs an Action when it is clicked,
 * acting as both renderer and editor for that column. Rendering uses its own button, separate from
 * the editing one, so painting other cells does not change the button being clicked. A click
 * starts editing; the edit button's listener then stops editing and calls the Action with the
 * table as source and the model row number, as a string, as the command. A mouse listener on the
 * table marks presses made while this editor is active and ends editing on release if the button's
 * action did not already do so.
 */
package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableButtonColumn extends AbstractCellEditor
    implements TableCellRenderer, TableCellEditor {
  private static final long serialVersionUID = -6186617157332786928L;
  final JTable mTable;
  final Action mAction;
  private final JButton mRenderButton; // renderer needs own button to avoid conflicts with editor
  private final JButton mEditButton; // editor needs button to detect click events
  private int mnMnemonic; // button's mnemonic key
  private final Border mOriginalBorder; // to remember original border
  private Border mFocusBorder; // border for the focused state
  private Object mEditorValue; // value of the cell to be edited
  boolean mbIsButtonColumnEditor; // flag that saves information about mouse actions - set by mouse
  // adapter, queried by editor

  // ......................................................................................................................................
  // constructor
  // ......................................................................................................................................

  public TableButtonColumn(JTable aTable, Action aAction, int aColumn) {
    mTable = aTable;
    mAction = aAction;

    mRenderButton = new JButton();
    mEditButton = new JButton();
    mEditButton.setFocusPainted(false);
    mEditButton.addActionListener(createEditListener()); // listener stops editing and fires the action

    // The border is captured before setFocusBorder replaces it on the edit button. The renderer
    // uses it to draw cells that do not have focus.
    mOriginalBorder = mEditButton.getBorder();
    setFocusBorder(new LineBorder(Color.BLUE));

    // aColumn is an index into the table's column model as it stands at construction time.
    TableColumn column = mTable.getColumnModel().getColumn(aColumn);
    column.setCellRenderer(this);
    column.setCellEditor(this);
    mTable.addMouseListener(createMouseListener());
  }

  // ......................................................................................................................................
  // factory methods
  // ......................................................................................................................................

  private ActionListener createEditListener() {
    return new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The editing row is read before fireEditingStopped, since removing the editor resets it
        // to -1. Converting to the model row keeps the command right when rows are sorted or
        // filtered; for example, view row 3 mapping to model row 7 yields the command "7".
        int row = mTable.convertRowIndexToModel(mTable.getEditingRow());
        fireEditingStopped();

        //      Fire a new action event with the table as source and the model row as command
        mAction.actionPerformed(
            new ActionEvent(mTable, ActionEvent.ACTION_FIRST, Integer.toString(row)));
      }
    };
  }

  private MouseListener createMouseListener() {
    return new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Set only when the active editor is this one, so editing in other columns is left alone.
        if (mTable.isEditing() && (mTable.getCellEditor() == TableButtonColumn.this)) {
          mbIsButtonColumnEditor = true;
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        // force cell editor to stop editing when the button is released
        if (mbIsButtonColumnEditor && mTable.isEditing()) {
          // Reached only if the button's action has not already stopped editing, for instance when
          // the mouse is released off the button.
          mTable.getCellEditor().stopCellEditing();
        }
        // Always cleared, so each press starts from a known state.
        mbIsButtonColumnEditor = false;
      }
    };
  }

  // ......................................................................................................................................
  // public methods
  // ......................................................................................................................................

  public Border getFocusBorder() {
    return mFocusBorder;
  }

  public void setFocusBorder(Border aFocusBorder) {
    mFocusBorder = aFocusBorder;
    // Only the edit button gets the border here; the render button picks it up on each render call
    // when its cell has focus.
    mEditButton.setBorder(mFocusBorder);
  }

  public final int getMnemonic() {
    return mnMnemonic;
  }

  public final void setMnemonic(int aMnemonic) {
    mnMnemonic = aMnemonic;
    // Both buttons get the mnemonic, so the rendered and the edited cell look the same.
    mRenderButton.setMnemonic(mnMnemonic);
    mEditButton.setMnemonic(mnMnemonic);
  }

  @Override
  public Component getTableCellEditorComponent(
      JTable aTable, Object aValue, boolean aIsSelected, int aRow, int aColumn) {
    // The edit button shows the same text or icon that was rendered for the cell.
    setButtonValue(mEditButton, aValue);
    mEditorValue = aValue;
    return mEditButton;
  }

  @Override
  public Object getCellEditorValue() {
    // Returns the cell's original value, so a stopped edit hands back exactly what was displayed.
    return mEditorValue;
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable aTable,
      Object aValue,
      boolean aIsSelected,
      boolean aHasFocus,
      int aRow,
      int aColumn) {
    if (aIsSelected) {
      mRenderButton.setForeground(aTable.getSelectionForeground());
      mRenderButton.setBackground(aTable.getSelectionBackground());
    } else {
      mRenderButton.setForeground(aTable.getForeground());
      // Unselected cells take the look-and-feel button background instead of the table's
      // background, so they look like ordinary buttons.
      mRenderButton.setBackground(UIManager.getColor("Button.background"));
    }

    if (aHasFocus) {
      mRenderButton.setBorder(mFocusBorder);
    } else {
      mRenderButton.setBorder(mOriginalBorder);
    }

    setButtonValue(mRenderButton, aValue);
    return mRenderButton;
  }

  // ......................................................................................................................................
  // private methods
  // ......................................................................................................................................

  private void setButtonValue(JButton aButton, Object aValue) {
    // Null shows an empty button, an Icon is shown without text, and anything else is shown as its
    // toString text. The other property is always cleared, because the same button is reused from
    // cell to cell and would otherwise keep stale text or an icon.
    if (aValue == null) {
      aButton.setText("");
      aButton.setIcon(null);
    } else if (aValue instanceof Icon) {
      aButton.setText("");
      aButton.setIcon((Icon) aValue);
    } else {
      aButton.setText(aValue.toString());
      aButton.setIcon(null);
    }
  }
}
