package net.brirodor.util;

/**
 * Splits a stream of characters, given one at a time, into words and lines and counts them.
 * Words are runs of characters without white space. A line ends with LF, CR or CR LF; a last
 * line without a line end counts as a line too. The end of the stream is given as -1.
 */
public class Tokenizer
{
    private final TokenizerListener listener;
    private final Logger logger;

    private final StringBuilder word = new StringBuilder();
    private long wordCount;
    private long lineCount;
    /** <code>true</code> if the current line has any character */
    private boolean lineStarted;
    /** <code>true</code> if the last character was a CR, so that a LF following it is no new line */
    private boolean afterCR;

    /**
     * @param pListener receives words and line ends
     * @param pLogger logs the words and lines found at debug level
     */
    public Tokenizer(TokenizerListener pListener, Logger pLogger)
    {
        listener = ArgumentTool.nonNullArgument(pListener, "pListener");
        logger = ArgumentTool.nonNullArgument(pLogger, "pLogger");
    }

    /**
     * @param pChar the next character, or -1 at the end of the stream
     */
    public void processChar(int pChar)
    {
        // Any negative value ends the stream: the pending word is handed over, and a last line
        // without a line end is counted, but an empty one never is.
        if (pChar < 0)
        {
            endWord();
            if (lineStarted)
            {
                endLine();
            }
            afterCR = false;
            return;
        }
        final char c = (char) pChar;
        if (c == '\n' && afterCR)
        {
            // second half of a CR LF pair: that line has already ended
            afterCR = false;
            return;
        }
        // Set before the line end is handled, so CR LF gives one line, while CR CR gives two.
        afterCR = (c == '\r');
        if (c == '\n' || c == '\r')
        {
            endWord();
            endLine();
        }
        else
        {
            // White space starts a line too, so a last line of only spaces still counts at the end
            // of the stream.
            lineStarted = true;
            if (Character.isWhitespace(c))
            {
                endWord();
            }
            else
            {
                word.append(c);
            }
        }
    }

    public final long getWordCount()
    {
        return wordCount;
    }

    public final long getLineCount()
    {
        return lineCount;
    }

    private void endWord()
    {
        // Consecutive separators pass here with an empty buffer and so yield no empty words.
        if (word.length() > 0)
        {
            final String text = word.toString();
            word.setLength(0);
            wordCount++;
            if (logger.isDebugEnabled())
            {
                logger.debug("word " + wordCount + ": " + text);
            }
            listener.handleWord(text);
        }
    }

    private void endLine()
    {
        lineCount++;
        lineStarted = false;
        if (logger.isDebugEnabled())
        {
            logger.debug("line " + lineCount + " ended");
        }
        listener.handleNewLine(lineCount);
    }
}
