package net.brirodor.util;

/**
 * Receives the words and line ends found by a {@link Tokenizer}.
 */
public interface TokenizerListener
{
    /**
     * @param pWord a word: a run of characters without white space
     */
    void handleWord(String pWord);

    /**
     * @param pLineNo number of the line just ended, counting from 1
     */
    void handleNewLine(long pLineNo);
}
