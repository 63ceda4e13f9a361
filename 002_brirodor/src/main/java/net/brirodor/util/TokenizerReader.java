/*
 * Wraps a Reader so every character read also passes through a Tokenizer. The Tokenizer counts
 * words and lines and reports them to a listener: the one given, or else this reader itself, whose
 * handlers do nothing. All reads funnel through the single-character read, so each character is
 * tokenized once and in order. Mark, reset and skip are refused, since they would move through the
 * stream outside that path.
 */
package net.brirodor.util;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;


public class TokenizerReader extends FilterReader implements TokenizerListener
{
    private static final Logger logger = Logger.getLogger(TokenizerReader.class);
    private Tokenizer tokenizer;

    public TokenizerReader(Reader pReader)
    {
        this(pReader, null);
    }

    public TokenizerReader(Reader pReader, TokenizerListener pListener)
    {
        super(ArgumentTool.nonNullArgument(pReader, "pReader"));
        // When no listener is given, the Tokenizer reports to this object, so the counts work
        // without any callbacks.
        tokenizer = new Tokenizer((pListener == null) ? this : pListener, logger);
    }

    @Override
    public final boolean markSupported()
    {
        return false;
    }

    @Override
    public final int read() throws IOException
    {
        // The end-of-stream value -1 is passed to the tokenizer as well, so it also sees the end
        // of input.
        final int c = in.read();
        tokenizer.processChar(c);
        return c;
    }

    @Override
    public final int read(char[] pCBuf) throws IOException
    {
        return read(pCBuf, 0, pCBuf.length);
    }

    @Override
    public final int read(char[] pCbuf, int pOff, int pLen) throws IOException
    {
        // Characters are pulled one at a time through read() so each is tokenized. -1 comes back
        // only when nothing could be read: with 5 characters left and pLen 8 this returns 5, and
        // the next call returns -1.
        int c = read();
        if (c < 0)
        {
            return c;
        }
        int n = 0;
        pCbuf[pOff++] = (char) c;
        n++;
        for (; n < pLen; n++)
        {
            c = read();
            if (c < 0)
            {
                break;
            }
            pCbuf[pOff++] = (char) c;
        }
        return n;
    }

    @Override
    public final long skip(long pN) throws IOException
    {
        throw new IOException("TokenizerReader::skip not supported");
    }

    @Override
    public final void mark(int pReadAheadLimit) throws IOException
    {
        throw new IOException("TokenizerReader::mark not supported");
    }

    @Override
    public final void reset() throws IOException
    {
        throw new IOException("TokenizerReader::reset not supported");
    }

    /**
     * The handlers are empty; a subclass can override them to get word and line callbacks when no
     * other listener was supplied.
     */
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
