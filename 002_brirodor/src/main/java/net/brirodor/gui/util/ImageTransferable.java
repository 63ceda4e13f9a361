/*
 * Wraps one image so that it can be put on the system clipboard, acting as both the clipboard
 * contents and their owner. Only the image flavour is offered, and a request for any other flavour
 * fails.
 */
package net.brirodor.gui.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import net.brirodor.util.ArgumentTool;

/** A transferable holding one image, offered as {@link DataFlavor#imageFlavor}. */
public final class ImageTransferable implements Transferable, ClipboardOwner {

    /** The transferred image. */
    private final Image mImage;

    /**
     * @param pImage the image to transfer
     */
    public ImageTransferable(final Image pImage) {
        mImage = ArgumentTool.nonNullArgument(pImage, "pImage");
    }

    /** Puts this image onto the system clipboard. */
    public void copyToSystemClipboard() {
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Passing this object as both contents and owner means the clipboard tells it when other
        // content replaces the image, and lostOwnership ignores that notice.
        clipboard.setContents(this, this);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A new array is built on each call, so a caller that changes the returned array does not
        // change the flavours offered later.
        return new DataFlavor[] {DataFlavor.imageFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor pFlavor) {
        return DataFlavor.imageFlavor.equals(pFlavor);
    }

    @Override
    public Object getTransferData(final DataFlavor pFlavor) throws UnsupportedFlavorException {
        // A null flavour, or any flavour other than the image flavour, fails this check and throws
        // instead of returning the image.
        if (!isDataFlavorSupported(pFlavor)) {
            throw new UnsupportedFlavorException(pFlavor);
        }
        // The stored image object itself is handed out, not a copy.
        return mImage;
    }

    @Override
    public void lostOwnership(final Clipboard pClipboard, final Transferable pContents) {}
}
