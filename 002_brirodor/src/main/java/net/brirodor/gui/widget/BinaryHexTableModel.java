/*
 * Presents a BinaryHexTableData buffer as a hex-dump table with sixteen bytes per row: an offset
 * column, sixteen byte columns and a column showing the row's bytes as text. Reads go through
 * getValueAt, which maps a row and column to a byte index (row * 16 + column - 1). Edits come back
 * from HexCellEditor as text, are parsed in setValueAt and written with setByteAt. Each change is
 * then announced both as a table event and through the ModificationListenerHelper, with the data's
 * source. The inner renderer and editor share one left-side border and read the model's highlight
 * range, while HexDocument limits edits to overwriting a fixed number of characters.
 */
package net.brirodor.gui.widget;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;

import net.brirodor.util.ASCIITool;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.ColorTool;
import net.brirodor.util.Logger;
import net.brirodor.util.Modifiable;
import net.brirodor.util.ModificationListenerHelper;
import net.brirodor.util.StringTool;
import net.brirodor.util.lang.Message;

public final class BinaryHexTableModel extends AbstractTableModel
{

    /**
     * Column 0 holds the index of the row's first byte; byte columns 1..16 stand for positions
     * 0..F within the row, which is why "column - 1" recurs below.
     */
    public static final int COL_HEX_OFFSET = 0;
    public static final int COL_HEX_BYTE_0 = 1;
    public static final int COL_HEX_BYTE_1 = 2;
    public static final int COL_HEX_BYTE_2 = 3;
    public static final int COL_HEX_BYTE_3 = 4;
    public static final int COL_HEX_BYTE_4 = 5;
    public static final int COL_HEX_BYTE_5 = 6;
    public static final int COL_HEX_BYTE_6 = 7;
    public static final int COL_HEX_BYTE_7 = 8;
    public static final int COL_HEX_BYTE_8 = 9;
    public static final int COL_HEX_BYTE_9 = 10;
    public static final int COL_HEX_BYTE_A = 11;
    public static final int COL_HEX_BYTE_B = 12;
    public static final int COL_HEX_BYTE_C = 13;
    public static final int COL_HEX_BYTE_D = 14;
    public static final int COL_HEX_BYTE_E = 15;
    public static final int COL_HEX_BYTE_F = 16;
    public static final int COL_ASCII_BYTES = 17;

    public static final int COLUMN_COUNT = 18;

    private static final Logger log = Logger.getLogger( BinaryHexTableModel.class );

    private static final long serialVersionUID = -8875186938458287185L;

    /**
     * One border is shared by every renderer and editor this model creates; its grid color is set
     * from the table just before each use.
     */
    private final TableCellBorder mLeftSideBorder = new TableCellBorder();

    private final String mOffsetColumnName;
    private final String mAsciiColumnName;

    private final BinaryHexTableData mData;
    private final ModificationListenerHelper mModifHelper;

    /**
     * The highlight covers byte indexes from start inclusive to end exclusive; both start at 0,
     * and since end is not above start this counts as disabled.
     */
    private boolean mbEditable = true;
    private int mnHighlightStart;
    private int mnHighlightEnd;

    public BinaryHexTableModel( final BinaryHexTableData pData )
    {
        super();
        mData = ArgumentTool.nonNullArgument( pData, "pData" );
        mOffsetColumnName = new Message( BinaryHexTableModel.class, "offset" ).format();
        mAsciiColumnName = new Message( BinaryHexTableModel.class, "ascii" ).format();
        mModifHelper = new ModificationListenerHelper();
    }

    public final BinaryHexTableData getData()
    {
        return mData;
    }

    /**
     * Listeners registered here are told of each byte change made through setValueAt, with
     * mData.getSource() as the source.
     */
    public final Modifiable getModifiable()
    {
        return mModifHelper;
    }

    public final boolean isEditable()
    {
        return mbEditable;
    }

    /**
     * setValueAt checks isCellEditable as well, so a non-editable model also ignores programmatic
     * writes.
     */
    public final void setEditable( final boolean pEditable )
    {
        mbEditable = pEditable;
    }

    /**
     * Indexed by byte value 0..31 and used as tooltips on byte cells.
     */
    private static final String[] CONTROL_CHAR_NAMES = {
            "NUL - Null",
            "SOH - Start of Heading",
            "STX - Start of Text",
            "ETX - End of Text",
            "EOT - End of Transmission",
            "ENQ - Enquire",
            "ACK - Acknowledge",
            "BEL - Bell",
            "BS - Backspace",
            "HT - Horizontal Tab",
            "LF - Line Feed",
            "VT - Vertical Tab",
            "FF - Form Feed",
            "CR - Carriage Return",
            "SO - Shift Out",
            "SI - Shift In",
            "DLE - Data Link Escape",
            "DC1 - Device Control 1 / X-On",
            "DC2 - Device Control 2",
            "DC3 - Device Control 3 / X-Off",
            "DC4 - Device Control 4",
            "NAK - Negative Acknowledgement",
            "SYN - Synchronous Idle",
            "ETB - End of Transmission Block",
            "CAN - Cancel",
            "EM - End of Medium",
            "SUB - Substitute",
            "ESC - Escape",
            "FS - File Separator",
            "GS - Group Separator",
            "RS - Record Separator",
            "US - Unit Separator",
        };

    /**
     * Returns a copy so callers cannot reorder or replace entries in the shared array.
     */
    public static String[] getControlCharNames()
    {
        return CONTROL_CHAR_NAMES.clone();
    }

    /**
     * Both bounds are checked with ArgumentTool.valueInRange against the buffer size. An end equal
     * to start stores an empty range that isHighlightEnabled reports as off. No table event is
     * fired, so the table shows the new range on its next repaint.
     */
    public final void enableHighlight( final int pnStart, final int pnEnd )
    {
        ArgumentTool.valueInRange( pnStart, 0, mData.getSize() );
        ArgumentTool.valueInRange( pnEnd, pnStart, mData.getSize() );
        mnHighlightStart = pnStart;
        mnHighlightEnd = pnEnd;
    }

    /**
     * The renderer tests the start for -1, so byte cells stop being highlighted.
     */
    public final void disableHighlight()
    {
        mnHighlightStart = -1;
        mnHighlightEnd = -1;
    }

    public final boolean isHighlightEnabled()
    {
        return mnHighlightStart >= 0 && mnHighlightEnd > mnHighlightStart;
    }

    public final int getHighlightStart()
    {
        return mnHighlightStart;
    }

    public final int getHighlightEnd()
    {
        return mnHighlightEnd;
    }

    public final Class<?> getColumnClass( final int pnColumn )
    {
        switch( pnColumn )
        {
        case COL_HEX_OFFSET:
            return Integer.class;
        case COL_ASCII_BYTES:
            return String.class;
        default:
            return Byte.class;
        }
    }

    public final int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    public final String getColumnName( final int pnColumn )
    {
        switch( pnColumn )
        {
        case COL_HEX_OFFSET:
            return mOffsetColumnName;
        case COL_ASCII_BYTES:
            return mAsciiColumnName;
        default:
            // Byte columns are headed by their position within the row: column 1 is "0" and column
            // 16 is "F".
            return Integer.toHexString( pnColumn - 1 ).toUpperCase();
        }
    }

    public final int getRowCount()
    {
        final int lnSize = mData.getSize();

        if( lnSize == 0 )
        {
            return 0;
        }

        // Rounds the size up to whole rows of 16: 33 bytes give 2 full rows plus a remainder of 1,
        // so 3 rows, the last one mostly empty.
        final int lnDivByColCount = lnSize / 16;
        final int lnRemainder = lnSize % 16;
        final int lnRows = ( lnRemainder == 0 ) ? lnDivByColCount : lnDivByColCount + 1;

        return lnRows;
    }

    public final Object getValueAt( final int pnRow, final int pnColumn )
    {
        // Index of the row's first byte, which is also the value of the offset column; row 2
        // starts at byte 32.
        int lnByte = ( pnRow * 16 );

        if( pnColumn == COL_HEX_OFFSET )
        {
            return Integer.valueOf( lnByte );
        }

        if( pnColumn == COL_ASCII_BYTES )
        {
            final StringBuilder lStrBld = new StringBuilder();
            // Clamped to the buffer end, so the last row's text is only as long as its bytes.
            final int lnUpper = Math.min( mData.getSize(), lnByte + 16 );
            if( lnByte < lnUpper )
            {
                for( int i = lnByte; i < lnUpper; i++ )
                {
                    final byte lByte = mData.getByteAt( i );
                    final char lChar = (char) lByte;
                    // The signed test also catches every byte from 0x80 up, since those are
                    // negative, and the ISO control test catches 127. Only 32..126 therefore
                    // appear as characters: 0x41 shows 'A', while 0x0A and 0xE9 show '.'.
                    if( lByte < 32 || Character.isISOControl( lChar ) )
                    {
                        lStrBld.append( '.' );
                    }
                    else
                    {
                        lStrBld.append( lChar );
                    }
                }
            }
            return lStrBld.toString();
        }

        // Byte columns start at 1, so row 2, column 5 reads byte 32 + 4 = 36. Cells past the
        // buffer end in the last row yield null, and the renderer draws them empty.
        lnByte += pnColumn - 1;
        if( lnByte < mData.getSize() )
        {
            return Byte.valueOf( mData.getByteAt( lnByte ) );
        }
        else
        {
            return null;
        }
    }

    public final boolean isCellEditable( final int pnRow, final int pnColumn )
    {
        if( pnColumn == COL_HEX_OFFSET || !mbEditable )
        {
            return false;
        }
        else if( pnColumn == COL_ASCII_BYTES )
        {
            // The text column is editable when the row holds at least one byte, which is true for
            // every row below getRowCount.
            return ( pnRow * 16 ) < mData.getSize();
        }
        else
        {
            // A byte cell is editable only if its index lies inside the buffer, so the blank tail
            // of the last row cannot be edited.
            return ( ( pnRow * 16 ) + pnColumn - 1 < mData.getSize() );
        }
    }

    public final void setValueAt( final Object pValue, final int pnRow, final int pnColumn )
    {
        // The same check guards writes, so the offset column, cells past the end and writes while
        // not editable are all ignored.
        if( isCellEditable( pnRow, pnColumn ) )
        {
            final int lnIndex = pnRow * 16;
            if( pnColumn == COL_ASCII_BYTES )
            {
                // Compares against the displayed text rather than the raw bytes, so a byte shown
                // as '.' keeps its value unless a different character is typed at that position.
                // The loop follows the old text's length, so the new text must be at least as
                // long; the editor's HexDocument keeps it the same length.
                final String lAsciiOld = getValueAt( pnRow, pnColumn ).toString();
                final String lAsciiNew = pValue.toString();
                int i;

                boolean lbChanged = false;
                for( i = 0; i < lAsciiOld.length(); i++ )
                {
                    if( lAsciiOld.charAt( i ) != lAsciiNew.charAt( i ) )
                    {
                        // The cast keeps the low 8 bits of the char: 'A' writes 0x41, and a char
                        // above 0xFF loses its high bits.
                        mData.setByteAt( lnIndex + i, (byte) lAsciiNew.charAt( i ) );
                        lbChanged = true;
                    }
                }

                // Events fire only if at least one byte differed, and then once for the whole row.
                if( lbChanged )
                {
                    fireTableRowsUpdated( pnRow, pnRow );
                    mModifHelper.fireModified( mData.getSource() );
                }
            }
            else if( pValue != null )
            {
                final int lnHexIndex = lnIndex + pnColumn - 1;

                if( lnHexIndex < mData.getSize() )
                {
                    try
                    {
                        final byte lnOld = mData.getByteAt( lnHexIndex );
                        // The text is parsed as base 16 and narrowed: "FF" gives 255 and then byte
                        // -1, "7f" gives 127. Text that is not hex ends in the catch below and
                        // leaves the byte unchanged.
                        final byte lnNew = Integer.valueOf( pValue.toString(), 16 ).byteValue();
                        if( lnOld != lnNew )
                        {
                            mData.setByteAt( lnHexIndex, lnNew );
                            fireTableCellUpdated( pnRow, pnColumn );
                            // The row's text column shows this byte too, so it is repainted as
                            // well.
                            fireTableCellUpdated( pnRow, COL_ASCII_BYTES );
                            mModifHelper.fireModified( mData.getSource() );
                        }
                    }
                    catch( final NumberFormatException e )
                    {
                        log.warn( "invalid hex value: '" + pValue.toString() + "': " + e.getMessage() );
                    }
                }
            }
        }
    }

    /**
     * The prefix and suffix wrap the offset text and may be null.
     */
    public final TableCellRenderer createCellRenderer( final String pOffsetPrefix, final String pOffsetSuffix )
    {
        return new ByteCellRenderer( pOffsetPrefix, pOffsetSuffix );
    }

    public final TableCellEditor createCellEditor()
    {
        return new HexCellEditor();
    }

    private final class ByteCellRenderer extends DefaultTableCellRenderer
    {

        private static final long serialVersionUID = -3371231052206123237L;

        private final String mOffsetPrefix;
        private final String mOffsetSuffix;

        public ByteCellRenderer( final String pPrefix, final String pSuffix )
        {
            super();
            mOffsetPrefix = pPrefix;
            mOffsetSuffix = pSuffix;
        }

        public Component getTableCellRendererComponent( final JTable pTable, final Object pValue, final boolean pbSelected,
                final boolean pbFocus, final int pnRow, final int pnColumn )
        {
            // Called first so the super class sets the font, focus border and value; the code
            // below then overrides them per column.
            final Component lComp = super.getTableCellRendererComponent( pTable, pValue, pbSelected, pbFocus, pnRow, pnColumn );

            // The renderer component is reused for every cell, so colors are reset here to keep
            // highlight or dimmed colors from carrying over to the next cell. Selected cells
            // therefore get no selection colors.
            setBackground( pTable.getBackground() );
            setForeground( pTable.getForeground() );

            // The first byte column of each half-row and the text column get a left-side border
            // line separating the groups. With focus, the focus border is kept inside it; other
            // columns keep whatever border the super call set.
            switch( pnColumn )
            {
            case COL_HEX_BYTE_0:
            case COL_HEX_BYTE_8:
            case COL_ASCII_BYTES:
                mLeftSideBorder.setGridColor( pTable.getGridColor() );
                if( pbFocus )
                {
                    final Border lFocusBorder = getBorder();
                    if( lFocusBorder != null )
                    {
                        setBorder( new CompoundBorder( mLeftSideBorder, lFocusBorder ) );
                    }
                    else
                    {
                        setBorder( mLeftSideBorder );
                    }
                }
                else
                {
                    setBorder( mLeftSideBorder );
                }
                break;
            }

            if( pnColumn == COL_HEX_OFFSET )
            {
                if( pValue instanceof Integer )
                {
                    final Integer lOffset = (Integer) pValue;
                    final StringBuilder lStrBld = new StringBuilder();
                    if( mOffsetPrefix != null )
                    {
                        lStrBld.append( mOffsetPrefix );
                    }
                    // The offset is written in lower-case hex, so with prefix "0x" row 2 shows
                    // "0x20".
                    lStrBld.append( Integer.toHexString( lOffset.intValue() ) );
                    if( mOffsetSuffix != null )
                    {
                        lStrBld.append( mOffsetSuffix );
                    }
                    setValue( lStrBld.toString() );
                    setHorizontalAlignment( SwingConstants.RIGHT );
                }
                else
                {
                    setValue( "" );
                }
            }
            else if( pnColumn == COL_ASCII_BYTES )
            {
                // Keeps the label from rendering text that begins with "<html>" as HTML, since
                // this text comes straight from the bytes.
                putClientProperty( "html.disable", Boolean.TRUE );
                setValue( pValue.toString() );
                setHorizontalAlignment( SwingConstants.LEFT );
            }
            else if( pValue instanceof Byte )
            {
                // Only the start is compared with -1; the initial range 0..0 matches no index, so
                // nothing is highlighted until enableHighlight is called.
                if( mnHighlightStart >= 0 )
                {
                    final int lnIndex = pnRow * 16 + pnColumn - 1;
                    if( mnHighlightStart <= lnIndex && lnIndex < mnHighlightEnd )
                    {
                        setBackground( pTable.getSelectionBackground() );
                        setForeground( pTable.getSelectionForeground() );
                    }
                }

                final byte lByte = ( (Byte) pValue ).byteValue();
                // Same test as the text column: bytes below 0x20, 127 and every byte from 0x80 up
                // get a foreground mixed from the table's background and foreground by
                // ColorTool.intermediate with 0.3, replacing any highlight foreground.
                if( lByte < 0x20 || Character.isISOControl( (char) lByte ) )
                {
                    setForeground( ColorTool.intermediate( pTable.getBackground(),
                                                           pTable.getForeground(),
                                                           0.3f ) );
                }
                // Masking with 0xff turns the signed byte into 0..255, so -1 becomes "FF" and 5
                // becomes "5", which is padded to "05" below.
                final String lStr = Integer.toHexString( lByte & 0xff ).toUpperCase();
                if( lStr.length() == 1 )
                {
                    setValue( "0" + lStr );
                }
                else
                {
                    setValue( lStr );
                }
                setHorizontalAlignment( SwingConstants.CENTER );
                // Negative bytes fail the first test, so only 0..31 get a control-character name;
                // other byte cells clear the tooltip left over from earlier cells.
                if( lByte >= 0 && lByte < CONTROL_CHAR_NAMES.length )
                {
                    setToolTipText( CONTROL_CHAR_NAMES[ lByte ] );
                }
                else
                {
                    setToolTipText( null );
                }
            }
            else
            {
                setValue( "" );
            }
            return lComp;
        }

    }

    private final class HexCellEditor extends DefaultCellEditor
    {

        private static final long serialVersionUID = 1036073808076141546L;

        /**
         * Field initializers run after the super( new JTextField() ) call in the constructor, so
         * editorComponent is already set when this cast runs.
         */
        private final JTextField mEdit = (JTextField) editorComponent;

        public HexCellEditor()
        {
            super( new JTextField() );
            mEdit.setEditable( true );
            // Editing starts on one click instead of the default two.
            setClickCountToStart( 1 );
        }

        public final Component getTableCellEditorComponent( final JTable pTable, final Object pValue,
                final boolean pbSelected, final int pnRow, final int pnColumn )
        {
            super.getTableCellEditorComponent( pTable, pValue, pbSelected, pnRow, pnColumn );
            mEdit.setFont( pTable.getFont() );
            mEdit.setForeground( pTable.getForeground() );
            mEdit.setBackground( pTable.getBackground() );

            // Uses the same group borders as the renderer, so a cell keeps its look while it is
            // edited.
            switch( pnColumn )
            {
            case COL_HEX_BYTE_0:
            case COL_HEX_BYTE_8:
            case COL_ASCII_BYTES:
                mLeftSideBorder.setGridColor( pTable.getGridColor() );
                mEdit.setBorder( mLeftSideBorder );
                break;
            default:
                mEdit.setBorder( null );
                break;
            }

            if( pnColumn == COL_ASCII_BYTES )
            {
                mEdit.setHorizontalAlignment( SwingConstants.LEFT );
                mEdit.setColumns( 16 );
                final String lStr = ( pValue != null ) ? pValue.toString() : "";
                // A new document is made for each edit, fixing its length to the current text, so
                // a text cell in the last row accepts only as many characters as that row has
                // bytes.
                mEdit.setDocument( new HexDocument( lStr, false ) );
            }
            else
            {
                mEdit.setHorizontalAlignment( SwingConstants.CENTER );
                mEdit.setColumns( 2 );

                // Values that are not a Byte are treated as 0.
                final int lnValue = ( pValue instanceof Byte ) ?
                                    ( (Byte) pValue ).intValue() :
                                    0;
                // Masking maps a negative byte to 128..255 before formatting, as the renderer
                // does.
                final String lStr = StringTool.toHexString( lnValue & 0xff, 2, false ).toUpperCase();

                // A hex-only document sized to this text, so typing overwrites the digits in
                // place.
                mEdit.setDocument( new HexDocument( lStr, true ) );
            }

            return mEdit;
        }

        public final Object getCellEditorValue()
        {
            // Returns the raw text to setValueAt, which parses hex cells and compares text cells
            // character by character.
            return mEdit.getText();
        }

    }

    /**
     * Fixed-length document that only overwrites its contents, either with hex digits or with
     * text free of tabs and line breaks.
     */
    private static final class HexDocument extends PlainDocument
    {

        private static final long serialVersionUID = -6929158882036216678L;

        /**
         * Set once from the initial text; input reaching past this length is cut off.
         */
        private final int mnMaxDocumentLength;
        private final boolean mbHexOnly;

        public HexDocument( final String pInitialContents, final boolean pbHexOnly )
        {
            super();

            int lnLength = 0;
            try
            {
                // Calls the super class directly because the override below would insert nothing
                // while the maximum length field is still 0. If the call fails, the length stays 0
                // and the document accepts no input.
                super.insertString( 0, pInitialContents, SimpleAttributeSet.EMPTY );
                lnLength = pInitialContents.length();
            }
            catch( final BadLocationException e )
            {
                log.warn( "could not set initial document contents", e );
            }
            mnMaxDocumentLength = lnLength;
            mbHexOnly = pbHexOnly;
        }

        /**
         * Inserts string into PlainDocument. Overidden from PlainDocument. 
         */
        public final void insertString( final int pnOffset, final String pStr, final AttributeSet pAttrSet )
                throws BadLocationException
        {
            // Room left between the offset and the fixed end; at or past the end, input is
            // dropped.
            final int lnMaxInsert = mnMaxDocumentLength - pnOffset;

            if( lnMaxInsert > 0 )
            {
                String lStr = pStr;

                // Truncates input to fit: in a document of length 2, typing "AB" at offset 1 keeps
                // only "A".
                if( lnMaxInsert < pStr.length() )
                {
                    lStr = pStr.substring( 0, lnMaxInsert );
                }

                if( lStr.length() > 0 )
                {
                    final boolean lbHexCheck = mbHexOnly && ASCIITool.isHexNumeric( lStr );
                    // Text mode accepts anything except tabs, carriage returns and line feeds.
                    final boolean lbPrintableCheck = !mbHexOnly &&
                                                     ( lStr.indexOf( (int) '\t' ) < 0
                                                       && lStr.indexOf( (int) '\r' ) < 0 && lStr
                                                               .indexOf( (int) '\n' ) < 0 );

                    // Input that fails its check is dropped whole, not filtered character by
                    // character.
                    if( lbHexCheck || lbPrintableCheck )
                    {
                        // Overwrites in place: the same number of characters is removed through
                        // the super class, since this class's remove does nothing, and then
                        // inserted, so the length never changes.
                        super.remove( pnOffset, lStr.length() );
                        super.insertString( pnOffset, lStr, pAttrSet );
                    }
                }
            }
        }

        /**
         * Remove a range from this Document. Overidden from PlainDocument. 
         */
        public final void remove( final int pnOffset, final int pnLength )
        {
            // disable changing this document
        }

    }

}
