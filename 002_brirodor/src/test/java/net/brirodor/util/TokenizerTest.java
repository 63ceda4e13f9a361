package net.brirodor.util;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * {@link TokenizerWriter} and {@link TokenizerReader}: a text written and read back unchanged,
 * with the same words and lines counted on both sides.
 */
public class TokenizerTest
{
    /** collects the words and line numbers reported */
    private static final class Collector implements TokenizerListener
    {
        final List<String> events = new ArrayList<String>();

        public void handleWord(String pWord)
        {
            events.add(pWord);
        }

        public void handleNewLine(long pLineNo)
        {
            events.add("#" + pLineNo);
        }
    }

    @Test
    public void writerAndReaderRoundTripCountWordsAndLines() throws IOException
    {
        // LF, CR LF, a lone CR, an empty line, tabs and a last line without line end
        final String text = "one two\r\n\tthree\rfour  five\n\nsix";
        // Each line end is reported once: CR LF counts once, a lone CR and an LF once each, and
        // the empty line has its own number. The last line without a line end is reported as #5.
        final List<String> expected = Arrays.asList(
            "one", "two", "#1", "three", "#2", "four", "five", "#3", "#4", "six", "#5");

        StringWriter target = new StringWriter();
        Collector written = new Collector();
        TokenizerWriter writer = new TokenizerWriter(target, written);
        // Both write overloads are used. The first piece is "one two\r\n\t", so the words continue
        // in the second call.
        writer.write(text.substring(0, 10));
        writer.write(text.toCharArray(), 10, text.length() - 10);
        writer.close();
        assertEquals(text, target.toString());
        assertEquals(expected, written.events);
        // The double space and the tab produce no empty words, which leaves 6 words.
        assertEquals(6, writer.getWordCount());
        // There are four line ends, but the last line without one still counts, which gives 5.
        assertEquals(5, writer.getLineCount());

        Collector read = new Collector();
        TokenizerReader reader = new TokenizerReader(new StringReader(target.toString()), read);
        StringWriter copy = new StringWriter();
        // A 7-char buffer splits "three" across two reads, so the word must carry over between
        // calls.
        char[] buffer = new char[7];
        for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer))
        {
            copy.write(buffer, 0, n);
        }
        // reading on past the end must not count the last line twice
        assertEquals(-1, reader.read());
        reader.close();
        assertEquals(text, copy.toString());
        assertEquals(expected, read.events);
        assertEquals(6, reader.getWordCount());
        assertEquals(5, reader.getLineCount());
    }
}
