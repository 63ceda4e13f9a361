/*
 * File-backed data source for the hex table that reads and writes single bytes by seeking in a
 * RandomAccessFile. It owns the open file, so replacing or closing it closes the previous one.
 * Every access catches IOException, logs it and carries on, so reads and the size fall back to 0
 * on failure or when no file is set.
 */
package net.brirodor.gui.widget;

import java.io.IOException;
import java.io.RandomAccessFile;

import net.brirodor.util.Logger;

public final class BinaryHexTableDataFile implements BinaryHexTableData {

    private static final Logger logger = Logger.getLogger(BinaryHexTableDataFile.class);
    
    private static final long ONE = 1l;

    private RandomAccessFile file;

    // default-Konstruktor, ummittelbar danach muss 'setData(...)' aufgerufen werden
    public BinaryHexTableDataFile() {
    }

    public BinaryHexTableDataFile(RandomAccessFile pFile) {
        file = pFile;
    }

    // *****************************************************************************************************************
    // Zugriff
    // *****************************************************************************************************************

    public final Object getSource() { return this.file; }

    public final RandomAccessFile getData() { return file; }

    public final void setData(RandomAccessFile pFile) {
        // The current file is closed before the new one is taken.
        close();
        file = pFile;
    }

    public final void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
            	logger.warn("closing error", e);
            } finally {
            	// The field is cleared even when close fails, so later calls see no open file.
            	file = null;
            }
        }
    }

    public final int getSize() {
        if (file != null) {
            try {
                // The long length is cast to int to match the table's int offsets.
                return (int) file.length();
            } catch (IOException e) {
            	logger.warn("access error", e);
            }
        } else {
        	logger.debug("no file open");
        }
        return 0;
    }

    public final byte getByteAt(int pnOffset) {
        int lnResult = 0;
        if (file != null) {
            try {
                file.seek(pnOffset);
                // Reading at or past the end throws EOFException, which is logged and gives 0.
                lnResult = file.readByte();
            } catch (IOException e) {
            	logger.warn("read error", e);
            }
        } else {
        	logger.warn("no file open for reading");
        }
        return (byte) lnResult;
    }

    public final void setByteAt(int pnOffset, byte pb) {
        if (file != null) {
            try {
                file.seek(pnOffset);
                // Writing past the end of the file extends it.
                file.writeByte(pb);
            } catch (IOException e) {
            	logger.warn("write error", e);
            }
        } else {
        	logger.warn("no file open for writing");
        }
    }
}
