/*
 * In-memory data source for the hex table that reads and writes bytes directly in the array of a
 * Binary, which is either given to the constructor or created empty.
 */
package net.brirodor.gui.widget;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Binary;

public final class BinaryHexTableDataMemory implements BinaryHexTableData {

    private final Binary data;

    public BinaryHexTableDataMemory() { this(new Binary()); }

    public BinaryHexTableDataMemory(Binary pData) {
        data = ArgumentTool.nonNullArgument(pData, "pData");
    }

    // *****************************************************************************************************************
    // Getter / Setter
    // *****************************************************************************************************************

    public final Binary getData() { return data; }

    // *****************************************************************************************************************
    // Interface BinaryHexTableData
    // *****************************************************************************************************************

    public final Object getSource() {
        return getData();
    }

    public final int getSize() {
        return data.getSize();
    }

    public final byte getByteAt(int pnOffset) {
        // An offset outside the array throws ArrayIndexOutOfBoundsException, which is not caught
        // here.
        return data.getBytes()[pnOffset];
    }

    public final void setByteAt(int pnOffset, byte pb) {
        // Writes into the array that getBytes returns, with no size check.
        data.getBytes()[pnOffset] = pb;
    }

}
