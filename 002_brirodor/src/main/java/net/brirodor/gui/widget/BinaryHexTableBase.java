/*
 * JTable that shows binary data as a hex dump with 16 bytes per row: column 0 holds the row
 * offset, columns 1 to 16 hold one byte each in hex, and column 17 shows the row as characters.
 * Content, rendering and editing come from a BinaryHexTableModel built around the data source
 * given to the constructor. This class fixes the column widths from the width of one monospaced
 * character and exposes the model's editable, modified and highlight state. Subclasses call
 * updateOffsetColumnSize whenever the data size changes.
 */
package net.brirodor.gui.widget;

import java.awt.Cursor;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.brirodor.util.Modifiable;

/**
 * Eine Tabelle, die das Hex-Format von Binärdaten anzeigt:
 * <pre>
 * offs  Hex bytes                          ASCII chars
 * h: 00 11 22 33 44 55 66 77 88 99 AA BB CC DD EE FF|ABCDEFGHIJKLMNOP
 * h: 10 11 22 33 44 55 66 77 88 99 AA BB CC DD .. ..|.BCDEFGHIJKLMNO.
 * </pre>
 */
public abstract class BinaryHexTableBase extends JTable {

    private static final long serialVersionUID = -5033324160512109351L;
    /**
     * Bytes per row; this is also the number of hex columns and the multiplier used to turn a row
     * into a byte offset.
     */
    private static final int NUMBER_OF_CHARS = 16;

    private final BinaryHexTableModel mModel;

    private final int mnCharWidth;


    /**
     * Konstruktor, verlangt Datenquelle.
     */
    protected BinaryHexTableBase(BinaryHexTableData pData) {
        super();
        mModel = new BinaryHexTableModel(pData);
        // The column setup below assumes the model provides 18 columns: the offset, 16 bytes and
        // the characters.
        setModel(mModel);

        // ermittle Zellenbreite
        Font lHexFont = Font.decode("Monospaced-PLAIN-12");
        mnCharWidth = getFontMetrics(lHexFont).stringWidth("X");
        // If an X is 7 px wide, a hex column is 3 * 7 + 3 = 24 px and the character column is 18 *
        // 7 = 126 px.
        int lnHexColumnWidth = (2 + 1) * mnCharWidth + 3; // 2 chars + space + column
        int lnCharColumnWidth = 18 * mnCharWidth; // chars

        setFont(lHexFont);
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

        // Renderer konstruieren
        TableCellRenderer lRendererReadOnly = mModel.createCellRenderer(null, "h: ");
        TableCellEditor lEditorAll = mModel.createCellEditor();

        TableColumnModel lColumnModel = getColumnModel();
        TableColumn lColumn;

        // spezielle Spalte: Renderer
        lColumn = lColumnModel.getColumn(0);
        // Unlike the byte and character columns, the offset column gets no editor; its width is
        // set next from the data size, which needs mnCharWidth to be measured already.
        lColumn.setCellRenderer(lRendererReadOnly);

        // Spaltenbreite als Pufferbreite einrichten
        updateOffsetColumnSize();

        // jede Spalte Renderer / Editor / Breite setzen
        for (int liColumn = 1; liColumn <= NUMBER_OF_CHARS; liColumn++) {
            // Bytenummer
            lColumn = lColumnModel.getColumn(liColumn);
            lColumn.setCellRenderer(lRendererReadOnly);
            lColumn.setCellEditor(lEditorAll);

            // Minimum, preferred and maximum width are equal, so with auto-resize off these
            // columns keep a fixed width.
            lColumn.setMinWidth(lnHexColumnWidth);
            lColumn.setPreferredWidth(lnHexColumnWidth);
            lColumn.setMaxWidth(lnHexColumnWidth);
        }

        // Zeichenspalte
        lColumn = lColumnModel.getColumn(NUMBER_OF_CHARS + 1);
        lColumn.setCellRenderer(lRendererReadOnly);
        lColumn.setCellEditor(lEditorAll);

        lColumn.setMinWidth(lnCharColumnWidth);
        lColumn.setPreferredWidth(lnCharColumnWidth);
        lColumn.setMaxWidth(lnCharColumnWidth);

        setDragEnabled(false);
        setShowGrid(false);
        setRowSelectionAllowed(false);
        setColumnSelectionAllowed(false);
        setCellSelectionEnabled(true);
        // Only one cell can be selected at a time, and getByteOffsetOfSelection turns that cell
        // into one byte offset.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Reordering is off because getByteOffsetOfSelection treats the selected view column as
        // the model column.
        getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Aktualisiere Spaltenbreite für Offset.
     */
    protected final void updateOffsetColumnSize() {
        TableColumn lColumn = getColumnModel().getColumn(0);
        // The width is the hex digits of the size plus 3, the length of the h: prefix given to the
        // renderer, plus one spare; a size of 4096 gives 4 + 3 + 1 = 8 chars, and the maximum
        // width is at least 12 chars.
        int lnMinNumberOfChars = Integer.toHexString(mModel.getData().getSize()).length() + 3 + 1;
        int lnMinColumnWidth = lnMinNumberOfChars * mnCharWidth;
        int lnMaxColumnWidth = Math.max(lnMinNumberOfChars, 12) * mnCharWidth;

        lColumn.setMinWidth(lnMinColumnWidth);
        lColumn.setPreferredWidth(lnMinColumnWidth);
        lColumn.setMaxWidth(lnMaxColumnWidth);
    }

    /** Hole Offset des gerade selektierten Bytes. */
    public final int getByteOffsetOfSelection() {
        int lnRow = getSelectedRow();
        if (lnRow < 0) {
            return -1;
        }
        int lnColumn = getSelectedColumn();
        if (lnColumn < 1 || lnColumn > NUMBER_OF_CHARS) {
            return -1;
        }
        // Row 2, column 5 gives 2 * 16 + 4 = 36; -1 means that no cell, or a cell outside the hex
        // columns, is selected.
        return (lnRow * NUMBER_OF_CHARS + (lnColumn - 1));
    }

    // *****************************************************************************************************************
    // Getter / Setter
    // *****************************************************************************************************************

    public final BinaryHexTableModel getHexModel() { return mModel; }

    public final Modifiable getModifiable() { return mModel.getModifiable(); }

    public final boolean isEditable() { return mModel.isEditable(); }
    public final void setEditable(boolean pbEditable) { mModel.setEditable(pbEditable); }

    // *****************************************************************************************************************
    // Highlight
    // *****************************************************************************************************************

    public final void enableHighlight(int pnStart, int pnEnd) {
        mModel.enableHighlight(pnStart, pnEnd);
        // Repaints so the cells show the new highlight state; no table event is fired here.
        repaint();
    }

    public final void disableHighlight() {
        mModel.disableHighlight();
        repaint();
    }

}
