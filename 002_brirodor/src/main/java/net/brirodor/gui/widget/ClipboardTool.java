/*
 * Lists a clipboard's available data flavors as labelled entries for display.
 * getCurrentFlavorEntries puts the best text flavor first and then the other flavors in clipboard
 * order. It skips any flavor whose label is already present, because FlavorEntry equality and
 * hashing rest on the label alone. If the clipboard cannot be accessed, the method logs a warning
 * and returns the list built so far, which is empty when the flavor query itself fails.
 */
package net.brirodor.gui.widget;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.HashSet;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;

public final class ClipboardTool {

  private static final Logger log = Logger.getLogger(ClipboardTool.class);

  private ClipboardTool() {
    // prevent instantiation
  }


  public static ArrayList<FlavorEntry> getCurrentFlavorEntries(Clipboard pClipboard) {
    log.debug("========================");
    log.debug("clipboard contents:");
    ArrayList<FlavorEntry> vResult = new ArrayList<FlavorEntry>();
    try {
      DataFlavor[] vCurrentFlavors = pClipboard.getAvailableDataFlavors();

      // search for the best matching text-flavor
      final DataFlavor vBestTextFlavor = DataFlavor.selectBestTextFlavor(vCurrentFlavors);
      HashSet<FlavorEntry> vExistingEntries = new HashSet<FlavorEntry>();
      // vFirst is used only for the debug log of the leading entry.
      FlavorEntry vFirst = null;
      if (vBestTextFlavor != null) {
        vFirst = new FlavorEntry(vBestTextFlavor);
        if (log.isDebugEnabled()) {
          log.debug("- " + vFirst);
        }
        vExistingEntries.add(vFirst);
        vResult.add(vFirst);
      }

      for (DataFlavor vFlavor : vCurrentFlavors) {
        // The identity check skips the flavor already added; other flavors with an equal label are
        // dropped by the set check below.
        if (vFlavor == vBestTextFlavor) {
          continue;
        }
        FlavorEntry vEntry = new FlavorEntry(vFlavor);
        if (!vExistingEntries.contains(vEntry)) {
          if (vFirst == null) {
            vFirst = vEntry;
          }
          if (log.isDebugEnabled()) {
            log.debug("- " + vEntry);
          }
          vExistingEntries.add(vEntry);
          vResult.add(vEntry);
        }
      }

      if (log.isDebugEnabled()) {
        log.debug("=> " + vFirst);
      }
    } catch (IllegalStateException vException) {
      log.warn("clipboard could not be accessed, probably blocked by other application", vException);
    }
    return vResult;
  }

  /**
   * Pairs a DataFlavor with a display label, which also serves as the entry's identity.
   */
  public static final class FlavorEntry {

    private final DataFlavor flavor;
    private final String label;


    /**
     * The label is built from the human-presentable name, then " (primary/sub)" when that differs
     * from the name, then ", charset" for text flavors whose MIME type has a charset parameter.
     * For example, name "Plain Text" with MIME type "text/plain; charset=UTF-8" gives "Plain Text
     * (text/plain), UTF-8".
     */
    public FlavorEntry(DataFlavor pFlavor) {
      // store flavor
      flavor = ArgumentTool.nonNullArgument(pFlavor, "pFlavor");

      // build label
      String vName = pFlavor.getHumanPresentableName();
      String vSuppliedType = pFlavor.getPrimaryType();
      String vActualType = vSuppliedType + "/" + pFlavor.getSubType();
      StringBuilder vLabel = new StringBuilder(vName);
      if (!vActualType.equals(vName)) {
        vLabel.append(" (");
        vLabel.append(vActualType);
        vLabel.append(")");
      }

      // if present, look for charset in mime type
      if (pFlavor.isFlavorTextType()) {
        String vMimeType = pFlavor.getMimeType();
        int vCharsetOffset = vMimeType.indexOf("charset=");
        // The test is > 0 because the MIME type begins with the primary type, so "charset=" cannot
        // start at 0. Adding 8 skips past "charset=".
        if (vCharsetOffset > 0) {
          vCharsetOffset += 8;
          int vCharsetEnd = vMimeType.indexOf(";", vCharsetOffset);
          String vCharset = vCharsetEnd < 0 ? vMimeType.substring(vCharsetOffset)
                                            : vMimeType.substring(vCharsetOffset, vCharsetEnd);
          if (vCharset.length() > 0) {
            vLabel.append(", ");
            vLabel.append(vCharset);
          }
        }
      }

      // store label
      label = vLabel.toString();
    }

    public final DataFlavor getFlavor() {
      return flavor;
    }


    /**
     * Only the labels are compared, so distinct flavors with identical labels count as equal and
     * are merged in the list.
     */
    @Override
    public final boolean equals(Object pObject) {
      if (pObject == this) {
        return true;
      }
      if (pObject == null || getClass() != pObject.getClass()) {
        return false;
      }
      return sameLabel(pObject);
    }

    private boolean sameLabel(Object pObject) {
      FlavorEntry vOther = (FlavorEntry)pObject;
      return label.equals(vOther.label);
    }


    /**
     * The hash is derived from the label, which keeps it consistent with equals.
     */
    @Override
    public final int hashCode() {
      return HashTool.combine(getClass().hashCode(), labelHash());
    }

    private int labelHash() {
      return label.hashCode();
    }


    @Override
    public String toString() {
      return label;
    }

  }

}
