package net.brirodor.gui.widget;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface reads and writes sets of text styles from and to streams.
 *
 */
public interface TextStyleFactory {
    /**
     * Read in the styles from the stream, and return a set of <code>TextStyle</code>s
     * that are ready for use by Swing's text framework.
     *
     * @param in a non-<code>null</code> reference to an input stream.
     * @return a set of styles that may be used for text elements.
     * @throws java.io.IOException if the stream cannot be completely read.
     */
    public TextStyleSet readStyleSet(final InputStream in, final String id) throws IOException;

    /**
     * Write the styles of the set to the stream.
     */
    public void writeStyleSet(final TextStyleSet ss, final OutputStream out, final String id) throws IOException;
}
