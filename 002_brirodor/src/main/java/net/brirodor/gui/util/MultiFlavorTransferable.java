/*
 * Presents an ordered list of clipboard entries as one Transferable. Each entry offers a single
 * flavor with either bytes or an object, or forwards to a wrapped Transferable. The flavor list
 * joins every entry's flavors in entry order, and a data request goes to the entries in that
 * order, where the first non-null answer wins. So an earlier entry shadows a later one that offers
 * the same flavor, and losing clipboard ownership does nothing.
 */
package net.brirodor.gui.util;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import net.brirodor.util.ArgumentTool;

/** A transferable that can support any number of data flavors. */
public class MultiFlavorTransferable implements Transferable, ClipboardOwner {

    /** The entries describing the transferable's content. */
    private final ClipboardEntry[] entries;

    /** Creates a transferable from the given entries. */
    public MultiFlavorTransferable(final ClipboardEntry... pEntries) {
        entries = ArgumentTool.nonNullArgument(pEntries, "pEntries");
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Counting first sizes the array exactly, e.g. entries with 1 and 3 flavors give 4;
        // duplicate flavors across entries are kept.
        int count = 0;
        for (final ClipboardEntry entry : entries) {
            count += entry.getFlavorCount();
        }
        final DataFlavor[] result = new DataFlavor[count];
        int index = 0;
        for (final ClipboardEntry entry : entries) {
            for (final DataFlavor flavor : entry.getFlavors()) {
                result[index++] = flavor;
            }
        }
        return result;
    }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor pFlavor) {
        for (final ClipboardEntry entry : entries) {
            // Checks each entry's stored flavor list, which for a wrapped Transferable was read
            // when the entry was built.
            if (entry.isFlavorSupported(pFlavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getTransferData(final DataFlavor pFlavor) throws UnsupportedFlavorException, IOException {
        for (final ClipboardEntry entry : entries) {
            // An entry that wraps a Transferable passes on only the flavors that the Transferable
            // supports, so any other flavor goes on to the next entry.
            final Object data = entry.getTransferData(pFlavor);
            // null means the entry does not offer the flavor; a wrapped Transferable that returns
            // null for a flavor it supports is also passed over.
            if (data != null) {
                return data;
            }
        }
        // Reached when no entry answered, including when there are no entries.
        throw new UnsupportedFlavorException(pFlavor);
    }

    @Override
    public void lostOwnership(final Clipboard pClipboard, final Transferable pContents) {}


    /**
     * The immutable entry that describes the content of a portion of a
     * multi-flavor transferable.
     */
    public static final class ClipboardEntry {
        private final Transferable transferable;
        /**
         * Holds one flavor for the byte and object forms, or the wrapped Transferable's flavor
         * array as read at construction.
         */
        private final DataFlavor[] flavors;
        private final byte[] data;
        private final Object object;

        public ClipboardEntry(final DataFlavor pFlavor, final byte[] pData) {
            transferable = null;
            flavors = new DataFlavor[] { ArgumentTool.nonNullArgument(pFlavor, "pFlavor") };
            data = ArgumentTool.nonNullArgument(pData, "pData");
            object = null;
        }

        public ClipboardEntry(final DataFlavor pFlavor, final Object pObject) {
            transferable = null;
            flavors = new DataFlavor[] { ArgumentTool.nonNullArgument(pFlavor, "pFlavor") };
            data = null;
            object = ArgumentTool.nonNullArgument(pObject, "pObject");
        }

        public ClipboardEntry(final Transferable pTransferable) {
            transferable = ArgumentTool.nonNullArgument(pTransferable, "pTransferable");
            // Read once here, while getTransferData still asks the wrapped Transferable itself on
            // each request.
            flavors = transferable.getTransferDataFlavors();
            data = null;
            object = null;
        }

        public final int getFlavorCount() {
            return flavors.length;
        }

        /**
         * Returns the stored array itself, which getTransferDataFlavors copies element by element.
         */
        public final DataFlavor[] getFlavors() {
            return flavors;
        }

        public final boolean isFlavorSupported(final DataFlavor pFlavor) {
            for (final DataFlavor flavor : flavors) {
                if (flavor.equals(pFlavor)) {
                    return true;
                }
            }
            return false;
        }

        public final Object getTransferData(final DataFlavor pFlavor) throws UnsupportedFlavorException, IOException {
            if (transferable != null) {
                return transferable.isDataFlavorSupported(pFlavor) ? transferable.getTransferData(pFlavor) : null;
            } else if ((data != null) && flavors[ 0 ].equals(pFlavor)) {
                // Each call makes a new stream over the same byte array, so every reader starts at
                // offset zero.
                return new ByteArrayInputStream(data);
            } else if ((object != null) && flavors[ 0 ].equals(pFlavor)) {
                return object;
            } else {
                return null;
            }
        }

    } // C: ClipboardEntry
}
