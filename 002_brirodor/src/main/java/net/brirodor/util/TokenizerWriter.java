/*
 * Wraps a Writer so every character written is passed on and then fed to a Tokenizer. The
 * Tokenizer counts words and lines for the given listener, or else for this writer's own empty
 * handlers. All array and string writes funnel through write(int), so each character is tokenized
 * once and in the order written.
 */
package net.brirodor.util;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;


public class TokenizerWriter extends FilterWriter implements TokenizerListener
{
    private static final Logger logger = Logger.getLogger(TokenizerWriter.class);
    private Tokenizer tokenizer;

    public TokenizerWriter(Writer pWriter)
    {
        this(pWriter, null);
    }

    public TokenizerWriter(Writer pWriter, TokenizerListener pListener)
    {
        super(ArgumentTool.nonNullArgument(pWriter, "pWriter"));
        tokenizer = new Tokenizer((pListener == null) ? this : pListener, logger);
    }

    @Override
    public final void write(int pC) throws IOException
    {
        // The character goes to the underlying writer first, so if that write throws an
        // IOException the character is never counted.
        out.write(pC);
        tokenizer.processChar(pC);
    }

    @Override
    public final void write(char[] pCBuf) throws IOException
    {
        write(pCBuf, 0, pCBuf.length);
    }

    @Override
    public final void write(char[] pCbuf, int pOff, int pLen) throws IOException
    {
        // Writes characters pOff through pOff + pLen - 1 one at a time; a pLen of 0 writes
        // nothing.
        for (int i = pOff; i < pOff + pLen; i++)
        {
            write(pCbuf[i]);
        }
    }

    @Override
    public final void write(String pStr) throws IOException
    {
        write(pStr, 0, pStr.length());
    }

    @Override
    public final void write(String pStr, int pOff, int pLen) throws IOException
    {
        for (int i = pOff; i < pOff + pLen; i++)
        {
            write(pStr.charAt(i));
        }
    }

    @Override
    public final void close() throws IOException
    {
        // After the underlying writer is closed, -1 is fed to the tokenizer to mark the end of
        // input, the same value a reader passes at end of stream.
        out.close();
        tokenizer.processChar(-1);
    }

    @Override
    public void handleWord(String pWord)
    {
    }

    @Override
    public void handleNewLine(long pLineNo)
    {
    }

    public final long getWordCount()
    {
        return tokenizer.getWordCount();
    }

    public final long getLineCount()
    {
        return tokenizer.getLineCount();
    }

}
