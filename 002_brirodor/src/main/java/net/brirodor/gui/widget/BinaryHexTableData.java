package net.brirodor.gui.widget;

/**
 * Interface für eine Datenquelle einer {@link BinaryHexTableBase}.
 */
public interface BinaryHexTableData {

    public Object getSource();
    /**
     * getByteAt and setByteAt are called with offsets from 0 up to, but not including, getSize().
     */
    public int getSize();
    public byte getByteAt(int pnOffset);
    public void setByteAt(int pnOffset, byte pn);

}
