/*
 * Takes a snapshot of a JTable's size and selection at construction and derives flags describing
 * its shape, such as contiguity, full rows or columns, a single cell, the whole table or a square
 * block. A null table gives counts of 0, indexes of -1 and every flag false. Nothing is recomputed
 * afterwards, so a new instance is needed after the selection or table changes.
 */
package net.brirodor.gui.widget;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class TableSelectionInfo {

	private final int rowCount;
	private final int columnCount;
	
	private final int selectedRow;
	private final int selectedColumn;
	private final int selectedRowCount;
	private final int selectedColumnCount;
	
	private final int firstSelectedRow;
	private final int lastSelectedRow;
	private final int firstSelectedColumn;
	private final int lastSelectedColumn;
	
	private final boolean hasData;
	private final boolean hasSelection;
	private final boolean rowSelectionContiguous;
	private final boolean columnSelectionContiguous;
	private final boolean selectionContiguous;
	private final boolean fullRowSelection;
	private final boolean fullColumnSelection;
	private final boolean singleFullRowSelection;
	private final boolean singleFullColumnSelection;
	private final boolean singleCellSelection;
	private final boolean fullTableSelected;
	private final boolean selectionSquare;
	
    public TableSelectionInfo(JTable pTable) {
    	
        hasData = (pTable != null);
        // This reads only the row selection model, so selected columns without any selected row
        // count as no selection.
        hasSelection = hasData && !pTable.getSelectionModel().isSelectionEmpty();
        
        rowCount = hasData ? pTable.getRowCount() : 0;
        columnCount = hasData ? pTable.getColumnCount() : 0;
        
        // selectedRow and selectedColumn come from JTable, which gives the lowest selected index
        // or -1.
        selectedRow = hasData ? pTable.getSelectedRow() : -1;
        selectedColumn = hasData ? pTable.getSelectedColumn() : -1;
        selectedRowCount = hasData ? pTable.getSelectedRowCount() : 0;
        selectedColumnCount = hasData ? pTable.getSelectedColumnCount() : 0;
        
        // Min and max indexes are read from the row selection model and from the column model's
        // selection model, and only when at least one row or column is selected.
        ListSelectionModel alsmLeadingSelection     = (selectedRowCount > 0)     ? pTable.getSelectionModel()              : null;
        ListSelectionModel columnLeadingSelection   = (selectedColumnCount > 0)  ? pTable.getColumnModel().getSelectionModel() : null;
        
        boolean selectedRowValid = (alsmLeadingSelection != null);
        boolean selectedColumnValid = (columnLeadingSelection != null);
        
        // first|lastSelected*: valid in case selection is present. otherwise -1
        firstSelectedRow = (selectedRowValid) ? alsmLeadingSelection.getMinSelectionIndex() : -1;
        lastSelectedRow = (selectedRowValid) ? alsmLeadingSelection.getMaxSelectionIndex() : -1;
        firstSelectedColumn = (selectedColumnValid) ? columnLeadingSelection.getMinSelectionIndex() : -1;
        lastSelectedColumn = (selectedColumnValid) ? columnLeadingSelection.getMaxSelectionIndex() : -1;

        // validity depending on selected* and first|lastSelected*: if any of these is not set correctly there may well be false-positives here!
        rowSelectionContiguous = ((lastSelectedRow - firstSelectedRow)+1 == selectedRowCount);
        // A run is contiguous when its span equals its count: rows 2..5 with 4 selected give
        // (5-2)+1=4, true; rows 2, 3 and 5 give 4 against 3, false. With nothing selected the span
        // is (-1-(-1))+1=1 against 0, so both flags are false.
        columnSelectionContiguous = ((lastSelectedColumn - firstSelectedColumn)+1 == selectedColumnCount);
        
        // derived (composite) tag properties
        selectionContiguous = (rowSelectionContiguous && columnSelectionContiguous);
        
        // A full row means every column is selected, and a full column means every row is; e.g. in
        // a 10x4 table, rows 3..4 with all 4 columns selected count as full rows but not as full
        // columns.
        fullRowSelection = hasSelection && (selectedRowCount > 0) && (selectedColumnCount == columnCount);
        fullColumnSelection = hasSelection && (selectedColumnCount > 0) && (selectedRowCount == rowCount);
        
        singleFullRowSelection = fullRowSelection && (selectedRowCount == 1);
        singleFullColumnSelection = fullColumnSelection && (selectedColumnCount == 1);
        singleCellSelection = hasSelection && (selectedRowCount == 1) && (selectedColumnCount == 1);
        
        // The whole table is selected only when every row and every column is selected in unbroken
        // runs.
        fullTableSelected = hasSelection && selectionContiguous && fullRowSelection && fullColumnSelection; 
        // Square needs at least 2x2 with equal counts in unbroken runs: 3 rows by 3 columns is
        // square, 3 by 2 is not, and a single cell is not.
        selectionSquare = hasSelection && selectionContiguous && 
        					(selectedColumnCount > 1) && (selectedRowCount > 1) && (selectedColumnCount == selectedRowCount); 
    }
    
    public final int getRowCount()
    {
        return rowCount;
    }

    public final int getColumnCount()
    {
        return columnCount;
    }

    public final int getSelectedRow()
    {
        return selectedRow;
    }

    public final int getSelectedColumn()
    {
        return selectedColumn;
    }

    /**
     * Returns the number of selected rows, not their indexes.
     */
    public final int getSelectedRows()
    {
        return selectedRowCount;
    }

    /**
     * Returns the number of selected columns, not their indexes.
     */
    public final int getSelectedColumns()
    {
        return selectedColumnCount;
    }

    public final int getFirstSelectedRow() {
    	return firstSelectedRow;
    }
    
    public final int getLastSelectedRow() {
    	return lastSelectedRow;
    }

    public final int getFirstSelectedColumn() {
    	return firstSelectedColumn;
    }
    
    public final int getLastSelectedColumn() {
    	return lastSelectedColumn;
    }

    public final boolean hasData()
    {
        return hasData;
    }

    public final boolean hasSelection()
    {
        return hasSelection;
    }

    /**
     * Returns true if the selected rows form a single unbroken block.
     */
    public final boolean isRowSelectionContiguous()
    {
        return rowSelectionContiguous;
    }

    public final boolean isColumnSelectionContiguous()
    {
        return columnSelectionContiguous;
    }
    
    public final boolean isSelectionContiguous() {
        return selectionContiguous;
    }

    public final boolean isFullRowSelection() {
    	return fullRowSelection;
    }

    public final boolean isFullColumnSelection() {
    	return fullColumnSelection;
    }
    
    public final boolean isSingleFullRowSelection() {
    	return singleFullRowSelection;
    }

    public final boolean isSingleFullColumnSelection() {
    	return singleFullColumnSelection;
    }
    
    public final boolean isSingleCellSelection() {
    	return singleCellSelection;
    }
    
    public final boolean isFullTableSelected() {
    	return fullTableSelected;
    }

    /**
     * Square means: nothing deselected and equal number of selected rows and columns
     */
    public final boolean isSelectionSquare() {
    	return selectionSquare;
    }

}
