/*
 * Renders cells of the thread table on top of the default label renderer: each call first lets the
 * superclass set text and colours, then sets the border for selected or unselected rows. It then
 * shortens names in the name column to fit, turns the priority column into a localized text, and
 * sets alignment per column. The width-detection flag is set from outside through
 * setInColumnWidthDetection; while it is true, names are left at full length so that their real
 * width can be measured.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import net.brirodor.util.lang.Message;

public final class ThreadInfoTableCellRenderer extends DefaultTableCellRenderer
    {

    private static final long serialVersionUID = -122660547890518249L;

    /**
     * While true, the name column is not shortened; ColumnWidthDetectionAdapter in
     * ThreadInfoTableModel sets it for the duration of a header click.
     */
    private boolean mbInColumnWidthDetection;

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(
        final JTable table,
        final Object value,
        final boolean isSelected,
        final boolean hasFocus,
        final int nRow,
        final int nColumn )
        {

        final Component rc =
            super.getTableCellRendererComponent( table, value, isSelected, hasFocus, nRow, nColumn );

        if ( isSelected )
            {
            // A selected row gets a border that only draws a bottom line in the table's grid
            // colour; zero insets keep the cell text from moving when the row is selected.
            setBorder( new Border()
                {
                /**
                 * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
                 */
                public Insets getBorderInsets( final Component component )
                    {
                    return new Insets( 0, 0, 0, 0 );
                    }

                /**
                 * @see javax.swing.border.Border#isBorderOpaque()
                 */
                public boolean isBorderOpaque()
                    {
                    return false;
                    }

                /**
                 * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
                 */
                public void paintBorder( final Component c, final Graphics g, final int x, final int y, final int width, final int height )
                    {
                    g.setColor( table.getGridColor() );
                    // The last pixel row inside the cell is y + height - 1; for y = 0 and height =
                    // 16 the line is drawn at 15.
                    final int yBottom = y + height - 1;
                    g.drawLine( x, yBottom, x + width, yBottom );
                    }
                } );
            }
        else
            {
            // One renderer instance paints every cell, so the border set for a selected cell must
            // be cleared here or it would appear on the following unselected cells too.
            setBorder( null );
            }

        switch ( nColumn )
            {
            case ThreadInfoTableColumn.COL_NAME:
            {
            String sValue = value instanceof String ? (String)value : null; 

            if ( sValue != null
                && !mbInColumnWidthDetection )
                {
                // The room for text is the column width less twice the horizontal intercell
                // spacing; the column is looked up by the model's header name.
                int maxWidth =
                    table.getColumn( table.getModel().getColumnName( nColumn ) ).getWidth()
                        - 2 * table.getIntercellSpacing().width;
                FontMetrics fontMetrics = getFontMetrics( getFont() );
                // Each pass replaces the first two characters with "*", so the name loses one
                // leading character per pass: "worker-1" becomes "*rker-1", then "*ker-1". The
                // loop stops once the text fits, or once it is two characters long, such as "*1".
                while ( maxWidth < fontMetrics.stringWidth( sValue )
                    && sValue.length() > 2 )
                    {
                    sValue = "*" + sValue.substring( 2 );
                    }
                setValue( sValue );
                }

            break;
            }
            }

        // Priorities are matched against the Thread constants, and any other value against
        // NORM_PRIORITY: 7 gives "prio.high" and 3 gives "prio.low".
        if ( nColumn == ThreadInfoTableColumn.COL_PRIORITY )
            {
            final int nPriority =
                value instanceof Integer ? ( (Integer)value ).intValue() : -1;

            String sMessageKey;
            if ( nPriority == Thread.MAX_PRIORITY )
                {
                sMessageKey = "prio.highest";
                }
            else if ( nPriority == Thread.MIN_PRIORITY )
                {
                sMessageKey = "prio.lowest";
                }
            else if ( nPriority == Thread.NORM_PRIORITY )
                {
                sMessageKey = "prio.normal";
                }
            else if ( nPriority > Thread.NORM_PRIORITY )
                {
                sMessageKey = "prio.high";
                }
            else if ( nPriority < Thread.NORM_PRIORITY )
                {
                sMessageKey = "prio.low";
                }
            else
                {
                sMessageKey = "prio.unknown";
                }

			Message text =
                new Message( ThreadInfoTableCellRenderer.class, sMessageKey );
			// The numeric priority is passed as the message argument, so the localized text can
			// show the number as well.
			setValue( text.format( new Object[]
				{ Integer.valueOf( nPriority ) } ) );
            }

        // Alignment is set on every call because the shared renderer keeps the last value: flag
        // columns are centred, id and priority right-aligned, and all others left-aligned.
        switch ( nColumn )
            {
            case ThreadInfoTableColumn.COL_CURRENT:
            case ThreadInfoTableColumn.COL_INTERRUPTED:
            case ThreadInfoTableColumn.COL_ALIVE:
            case ThreadInfoTableColumn.COL_DAEMON:
            {
            setHorizontalAlignment( SwingConstants.CENTER );
            
            break;
            }
            case ThreadInfoTableColumn.COL_ID:
            case ThreadInfoTableColumn.COL_PRIORITY:
            {
            setHorizontalAlignment( SwingConstants.RIGHT );
            
            break;
            }
            default:
            {
            setHorizontalAlignment( SwingConstants.LEFT );

            break;
            }
            }

        // This is the component returned by the superclass after the settings above, so the
        // changes made here appear in it.
        return rc;
        }

    /**
     * Returns the inColumnWidthDetection.
     * 
     * @return boolean
     */
    public final boolean isInColumnWidthDetection()
        {
        return mbInColumnWidthDetection;
        }

    /**
     * Sets the inColumnWidthDetection.
     * 
     * @param xInColumnWidthDetection The inColumnWidthDetection to set
     */
    public final void setInColumnWidthDetection( final boolean xInColumnWidthDetection )
        {
        mbInColumnWidthDetection = xInColumnWidthDetection;
        }

    }
