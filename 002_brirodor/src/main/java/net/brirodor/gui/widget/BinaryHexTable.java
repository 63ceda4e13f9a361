/*
 * Hex table over an in-memory byte buffer. It gives the base table a memory data source and keeps
 * a typed handle to it, so setBytes can replace the bytes and then refresh the highlight, the
 * offset width, the rows and the modified flag in one step. An optional right-click menu copies
 * either the highlighted range or the whole buffer to the system clipboard, as Base64 or as hex.
 */
package net.brirodor.gui.widget;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import net.brirodor.gui.ResourceAction;
import net.brirodor.gui.util.MousePopupTrigger;
import net.brirodor.util.Base64Tool;
import net.brirodor.util.Binary;
import net.brirodor.util.HexTool;

/**
 * Objekt wie {@link BinaryHexTableBase}, jedoch mit {@link BinaryHexTableDataMemory} als Datenquelle.
 */
public final class BinaryHexTable extends BinaryHexTableBase {

    private static final long serialVersionUID = 682924193069862663L;
    private final BinaryHexTableDataMemory mModelData;

    public BinaryHexTable() {
        super(new BinaryHexTableDataMemory());
        // Reads back the source passed to super, so this field and the model share one data
        // object.
        mModelData = (BinaryHexTableDataMemory) getHexModel().getData();
    }

    // *****************************************************************************************************************
    // Getter / Setter
    // *****************************************************************************************************************

    public final byte[] getBytes() { return mModelData.getData().getBytes(); }

    public final void setBytes(byte[] pBytes) {
        // The highlight is cleared first so that a range from the old contents is not applied to
        // the new bytes.
        getHexModel().disableHighlight();
        mModelData.getData().setBytes(pBytes);
        // The offset column width depends on how many hex digits the size has, and that may have
        // changed.
        updateOffsetColumnSize();
        getHexModel().fireTableDataChanged();
        getHexModel().getModifiable().setModified();
    }

    public final Binary getData() { return mModelData.getData(); }

    public final void setData(Binary pBinary) {
        // A null Binary passes null bytes on to setBytes.
        setBytes(pBinary == null ? null : pBinary.getBytes());
    }


    /** Popup Menu zum Kopieren hinzufügen. */
    public final void addPopupCopyMenu() {
        // Each call registers one more listener.
        addMouseListener(
            new MousePopupTrigger(this) {
                protected JPopupMenu handlePopup(MouseEvent e) {
                    // A new menu is built for each popup; false selects Base64 and true selects
                    // hex in copyBytesToClipboard.
                    JPopupMenu lPopupMenu = new JPopupMenu();
                    lPopupMenu.add(new ResourceAction(BinaryHexTableBase.class, "CopyBase64Action", false) {
                        private static final long serialVersionUID = 2316743723408453508L;

                        public final void actionPerformed(ActionEvent e) {
                            BinaryHexTable.this.copyBytesToClipboard(Boolean.FALSE.booleanValue());
                        }
                    });
                    lPopupMenu.add(new ResourceAction(BinaryHexTableBase.class, "CopyHexAction", false) {
                        private static final long serialVersionUID = -8872171350151163332L;

                        public final void actionPerformed(ActionEvent e) {
                            BinaryHexTable.this.copyBytesToClipboard(Boolean.TRUE.booleanValue());
                        }
                    });
                    return lPopupMenu;
                }
            }
        );
    }

    private void copyBytesToClipboard(boolean pbAsHex) {
        byte[] lBytes = mModelData.getData().getBytes();
        byte[] lBytesToCopy = lBytes;

        BinaryHexTableModel lModel = getHexModel();
        // With a highlight, only the bytes from start up to but not including end are copied; for
        // example, start 4 and end 10 give 6 bytes, offsets 4 to 9. A range that is empty or
        // longer than the buffer falls back to the whole buffer.
        if (lModel.isHighlightEnabled()) {
            int lStart = lModel.getHighlightStart();
            int lLen = lModel.getHighlightEnd() - lStart;
            if (lLen > 0 && lLen <= lBytesToCopy.length) {
                byte[] lNewBytes = new byte[lLen];
                System.arraycopy(lBytes, lStart, lNewBytes, 0, lLen);
                lBytesToCopy = lNewBytes;
            }
        }

        String lString = pbAsHex ? HexTool.encode(lBytesToCopy) : Base64Tool.encodeString(lBytesToCopy);
        StringSelection lStringSelection = new StringSelection(lString);
        // The selection also acts as its own clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(lStringSelection, lStringSelection);
    }
}
