package net.brirodor.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes everything to a main stream and a tap stream alike.
 */
public class TappedOutputStream extends OutputStream
{
    private final OutputStream main;
    private final OutputStream tap;

    /**
     * @param pMain the stream written to
     * @param pTap the stream that receives a copy
     */
    public TappedOutputStream(OutputStream pMain, OutputStream pTap)
    {
        main = ArgumentTool.nonNullArgument(pMain, "pMain");
        tap = ArgumentTool.nonNullArgument(pTap, "pTap");
    }

    @Override
    public void write(int pByte) throws IOException
    {
        // The main stream is written first; if it throws, the tap receives nothing from this
        // write.
        main.write(pByte);
        tap.write(pByte);
    }

    @Override
    public void write(byte[] pBytes, int pOffset, int pLength) throws IOException
    {
        // Same order as for single bytes, so the tap copies only what the main stream took without
        // error.
        main.write(pBytes, pOffset, pLength);
        tap.write(pBytes, pOffset, pLength);
    }

    @Override
    public void flush() throws IOException
    {
        main.flush();
        tap.flush();
    }

    /**
     * Closes both streams, the tap even if closing the main stream fails.
     */
    @Override
    public void close() throws IOException
    {
        try
        {
            main.close();
        }
        finally
        {
            tap.close();
        }
    }
}
