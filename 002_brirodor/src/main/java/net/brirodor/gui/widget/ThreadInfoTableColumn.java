/*
 * Defines the fixed column layout of the thread table: index constants, the resource keys for the
 * header names and the default column widths. Array positions must match the COL_ constants. Each
 * array getter checks the array length against COLUMN_COUNT and throws IllegalStateException on a
 * mismatch. Callers get new arrays or copies, never the static arrays.
 */
package net.brirodor.gui.widget;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.lang.Message;

public final class ThreadInfoTableColumn
    {

    public static final int COL_NAME = 0;

    public static final int COL_ID = 1;

    public static final int COL_STATE = 2;

    public static final int COL_PRIORITY = 3;

    public static final int COL_CURRENT = 4;

    public static final int COL_INTERRUPTED = 5;

    public static final int COL_ALIVE = 6;

    public static final int COL_DAEMON = 7;

    public static final int COLUMN_COUNT = 8;

    /**
     * Keys are in COL_ order; getColumnNames looks each one up as a message of this class to build
     * the header text.
     */
    private static final String[] columnKeys =
        new String[]
            {
            "Name", "Id", "State", "Priority", "Current", "Interrupted", "Alive", "Daemon"
            };

    /**
     * Widths in COL_ order; the name column is the widest, and the four flag columns are narrow
     * because they show only "x" or nothing.
     */
    private static final int[] defaultColumnWidths =
        new int[]
            { 185, 30, 80, 50, 20, 20, 20, 20 };

    /**
     * Constructor for ThreadInfoTableColumn.
     */
    private ThreadInfoTableColumn()
        {
        super();
        }

    public static boolean isValidColumn( final int nColumn )
        {
        // Accepts exactly the indices 0 to COLUMN_COUNT - 1, here 0 to 7.
        return nColumn >= 0 && nColumn < COLUMN_COUNT;
        }

    /**
     * Checks that pnColumn is a valid column index.
     *
     * @param pnColumn the column to be checked.
     *
     * @return pnColumn as returned by the range check.
     */
    public static int checkValidColumn( final int pnColumn )
        {
        // Passes the bounds 0 and COLUMN_COUNT and the parameter name to ArgumentTool, and returns
        // the value that the check returns.
        return ArgumentTool.valueInRange(
            pnColumn,
            0,
            COLUMN_COUNT,
            "pnColumn" );
        }

    public static String[] getColumnNames()
        {
        // Fails early if a key is added or removed without changing COLUMN_COUNT.
        if ( columnKeys.length != COLUMN_COUNT )
            {
            throw new IllegalStateException( "invalid resource key array: COLUMN_COUNT = " + COLUMN_COUNT + " but resource key count = " + columnKeys.length );
            }
        
        String[] columnNames = new String[ COLUMN_COUNT ];
        
        for ( int i = 0; i < COLUMN_COUNT; i++ )
            {
            // A new Message is formatted on each call, so the names follow the resources in effect
            // at that moment.
            columnNames[ i ] = new Message( ThreadInfoTableColumn.class, columnKeys[ i ] ).format();
            }
        return columnNames;
        }

    /**
     * Returns the columnKeys.
     * 
     * @return String[]
     */
    public static String[] getColumnKeys()
        {
        if ( columnKeys.length != COLUMN_COUNT )
            {
            throw new IllegalStateException( "invalid resource key array: COLUMN_COUNT = " + COLUMN_COUNT + " but resource key count = " + columnKeys.length );
            }

        // A copy is returned, so callers cannot change the shared key array.
        return columnKeys.clone();
        }

    /**
     * Returns the defaultColumnWidths.
     * 
     * @return int[]
     */
    public static int[] getDefaultColumnWidths()
        {
        if ( defaultColumnWidths.length != COLUMN_COUNT )
            {
            throw new IllegalStateException( "invalid column width array: COLUMN_COUNT = " + COLUMN_COUNT + " but column width count = " + defaultColumnWidths.length );
            }

        return defaultColumnWidths.clone();
        }

    /**
     * Returns the columnIndices.
     * 
     * @return int[]
     */
    public static int[] getColumnIndices()
        {
        // Identity mapping: position i holds i, from 0 to COLUMN_COUNT - 1.
        int[] columnIndices = new int[ COLUMN_COUNT ];
        
        for ( int i = 0; i < columnIndices.length; i++ )
            {
            columnIndices[ i ] = i;
            }

        return columnIndices;
        }

    }
