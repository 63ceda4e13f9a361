/*
 * Gathers four separate image helpers: hooking a copy-to-clipboard popup onto a component,
 * stretching an icon to a square, mirroring a BufferedImage in place, and testing two images for
 * equal content. The equality test compares the raw data buffers through a typed areBanksEqual
 * overload when both images use the same buffer data type. In every other case it compares the
 * images pixel by pixel through getRGB.
 */
package net.brirodor.gui.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import net.brirodor.gui.action.capture.CopyImageToClipboard;

/**
 * Utility class for image related operations.
 */
public final class ImageTool {

    /** Disallow */
    private ImageTool() {}

    /** Attaches a popup menu with an action to copy this image. */
    public static CopyImageToClipboard attachImageCopyPopupMenu(final JComponent pDestination, final Image pImage) {
        // A null component gets no listener and the method returns null, so callers must check the
        // result.
        if (pDestination != null) {
            final CopyImageToClipboard result = new CopyImageToClipboard(pImage);
            // handlePopup builds a new menu on each call, yet every menu holds the one action
            // object that this method returns.
            pDestination.addMouseListener(new MousePopupTrigger(pDestination) {
                @Override
                protected JPopupMenu handlePopup(final MouseEvent pEv) {
                    final JPopupMenu popup = new JPopupMenu();
                    popup.add(result);
                    return popup;
                }
            });
            return result;
        }
        return null;
    }

    /** Scales a given icon by sampling */
    public static ImageIcon scaleIcon(final ImageIcon pInputIcon, final int pSize) {
        // The target is always pSize by pSize, so non-square icons are stretched, e.g. a 32x16
        // icon scaled to 24 becomes 24x24; a size of zero or less makes the BufferedImage
        // constructor throw.
        final BufferedImage buf = new BufferedImage(pSize, pSize, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D gr = buf.createGraphics();
        try {
            gr.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            gr.drawImage(pInputIcon.getImage(), 0, 0, pSize, pSize, null);
        } finally {
            // Releases the graphics context even when drawing throws.
            gr.dispose();
        }
        return new ImageIcon(buf);
    }

    /**
     * Changes the given image and returns that same object, and null stays null; with both flags
     * set the two passes together turn the image by 180 degrees.
     */
    public static BufferedImage flip(final BufferedImage pImage, final boolean pHorizontal, final boolean pVertical) {
        if (pImage != null) {
            final int width = pImage.getWidth();
            final int height = pImage.getHeight();
            if (pHorizontal) {
                // Only the left half is walked and each pixel swaps with its mirror, so each pair
                // swaps once; for width 5, half is 2, columns 0 and 4 and columns 1 and 3 swap,
                // and column 2 stays put.
                final int half = width / 2;
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < half; col++) {
                        // Keeps the left pixel before it is overwritten so it can be written to
                        // the mirror position.
                        final int old = pImage.getRGB(col, row);
                        final int mirror = width - col - 1;
                        pImage.setRGB(col, row, pImage.getRGB(mirror, row));
                        pImage.setRGB(mirror, row, old);
                    }
                }
            }
            if (pVertical) {
                // Same swap scheme down each column, e.g. height 4 swaps rows 0 and 3 and rows 1
                // and 2.
                final int half = height / 2;
                for (int col = 0; col < width; col++) {
                    for (int row = 0; row < half; row++) {
                        final int old = pImage.getRGB(col, row);
                        final int mirror = height - row - 1;
                        pImage.setRGB(col, row, pImage.getRGB(col, mirror));
                        pImage.setRGB(col, mirror, old);
                    }
                }
            }
        }
        return pImage;
    }

    public static boolean areContentsEquivalent(final BufferedImage pFirst, final BufferedImage pSecond) {
        boolean result = false;
        // Identical references, including two nulls, count as equal; exactly one null, or a
        // different width or height, yields false.
        if (pFirst == pSecond) {
            result = true;
        } else if ((pFirst != null) && (pSecond != null)) {
            final int width = pFirst.getWidth();
            final int height = pFirst.getHeight();
            if ((width == pSecond.getWidth()) && (height == pSecond.getHeight())) {
                // Set to true before the fallback loop, which can only clear it.
                result = true;
                final DataBuffer dbuf1 = pFirst.getRaster().getDataBuffer();
                final int dataType = dbuf1.getDataType();
                final DataBuffer dbuf2 = pSecond.getRaster().getDataBuffer();
                // Matching data types return the bank comparison directly, with no pixel check
                // afterwards; an int-backed RGB image against a byte-backed BGR one has different
                // types, skips the switch and goes to the pixel loop.
                if (dataType == dbuf2.getDataType()) {
                    switch (dataType) {
                        case DataBuffer.TYPE_BYTE:
                            return areBanksEqual((DataBufferByte) dbuf1, (DataBufferByte) dbuf2);
                        case DataBuffer.TYPE_DOUBLE:
                            return areBanksEqual((DataBufferDouble) dbuf1, (DataBufferDouble) dbuf2);
                        case DataBuffer.TYPE_FLOAT:
                            return areBanksEqual((DataBufferFloat) dbuf1, (DataBufferFloat) dbuf2);
                        case DataBuffer.TYPE_INT:
                            return areBanksEqual((DataBufferInt) dbuf1, (DataBufferInt) dbuf2);
                        case DataBuffer.TYPE_SHORT:
                            return areBanksEqual((DataBufferShort) dbuf1, (DataBufferShort) dbuf2);
                        case DataBuffer.TYPE_USHORT:
                            return areBanksEqual((DataBufferUShort) dbuf1, (DataBufferUShort) dbuf2);
                        // Undefined or unknown data types also go to the pixel loop.
                        case DataBuffer.TYPE_UNDEFINED:
                        default:
                            break;
                    }
                }
                // fall back to comparing pixel by pixel
                for (int iRow = 0; iRow < height; iRow++) {
                    for (int iCol = 0; iCol < width; iCol++) {
                        // getRGB converts each pixel to default ARGB, so this compares colour
                        // values whatever the storage layout.
                        if (pFirst.getRGB(iCol, iRow) != pSecond.getRGB(iCol, iRow)) {
                            result = false;
                            break;
                        }
                    }
                    // The inner break only leaves the column loop; this check ends the row loop as
                    // well.
                    if (!result) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Needs the same bank count and bank size, then compares each bank's whole backing array
     * element by element; the other overloads repeat this for their element types.
     */
    private static boolean areBanksEqual(final DataBufferByte pFirst, final DataBufferByte pSecond) {
        final int numBanks = pFirst.getNumBanks();
        if ((numBanks != pSecond.getNumBanks()) || (pFirst.getSize() != pSecond.getSize())) {
            return false;
        }
        for (int i = 0; i < numBanks; i++) {
            final byte[] old = pFirst.getData(i);
            final byte[] mirror = pSecond.getData(i);
            if (!Arrays.equals(old, mirror)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Arrays.equals on doubles treats NaN as equal to NaN and 0.0 as different from -0.0.
     */
    private static boolean areBanksEqual(final DataBufferDouble pFirst, final DataBufferDouble pSecond) {
        final int numBanks = pFirst.getNumBanks();
        if ((numBanks != pSecond.getNumBanks()) || (pFirst.getSize() != pSecond.getSize())) {
            return false;
        }
        for (int i = 0; i < numBanks; i++) {
            final double[] old = pFirst.getData(i);
            final double[] mirror = pSecond.getData(i);
            if (!Arrays.equals(old, mirror)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Floats are compared under the same NaN and signed-zero rules as doubles.
     */
    private static boolean areBanksEqual(final DataBufferFloat pFirst, final DataBufferFloat pSecond) {
        final int numBanks = pFirst.getNumBanks();
        if ((numBanks != pSecond.getNumBanks()) || (pFirst.getSize() != pSecond.getSize())) {
            return false;
        }
        for (int i = 0; i < numBanks; i++) {
            final float[] old = pFirst.getData(i);
            final float[] mirror = pSecond.getData(i);
            if (!Arrays.equals(old, mirror)) {
                return false;
            }
        }
        return true;
    }

    private static boolean areBanksEqual(final DataBufferInt pFirst, final DataBufferInt pSecond) {
        final int numBanks = pFirst.getNumBanks();
        if ((numBanks != pSecond.getNumBanks()) || (pFirst.getSize() != pSecond.getSize())) {
            return false;
        }
        for (int i = 0; i < numBanks; i++) {
            final int[] old = pFirst.getData(i);
            final int[] mirror = pSecond.getData(i);
            if (!Arrays.equals(old, mirror)) {
                return false;
            }
        }
        return true;
    }

    private static boolean areBanksEqual(final DataBufferShort pFirst, final DataBufferShort pSecond) {
        final int numBanks = pFirst.getNumBanks();
        if ((numBanks != pSecond.getNumBanks()) || (pFirst.getSize() != pSecond.getSize())) {
            return false;
        }
        for (int i = 0; i < numBanks; i++) {
            final short[] old = pFirst.getData(i);
            final short[] mirror = pSecond.getData(i);
            if (!Arrays.equals(old, mirror)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unsigned 16-bit samples are stored in short arrays, so the signed short comparison still
     * matches exact bit patterns.
     */
    private static boolean areBanksEqual(final DataBufferUShort pFirst, final DataBufferUShort pSecond) {
        final int numBanks = pFirst.getNumBanks();
        if ((numBanks != pSecond.getNumBanks()) || (pFirst.getSize() != pSecond.getSize())) {
            return false;
        }
        for (int i = 0; i < numBanks; i++) {
            final short[] old = pFirst.getData(i);
            final short[] mirror = pSecond.getData(i);
            if (!Arrays.equals(old, mirror)) {
                return false;
            }
        }
        return true;
    }
}
