/*
 * Static helpers for text and binary I/O. They copy byte or character streams in 64 KiB chunks,
 * with flags choosing which ends to close. They read a whole stream into a byte array or string
 * and fill a byte array exactly. They detect a charset from a Unicode byte order mark, or
 * optionally from an XML declaration, and write byte order marks. The byte copies all end in
 * unbufferedCopy and the character copies in the four-argument Reader copy. The InputStream form
 * of readIntoString picks its charset through the detection routine.
 */
package net.brirodor.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
* I/O operation on streams.
*/
public final class StreamTool
{
    /**
     * Never instantiated; every member is static.
     */
    private StreamTool()
    {
    }

    /**
    * Copies data from pFromStream to pToStream;
    * pFromStream will be closed, pToStream only if pCloseAtTheEnd is set.
    */
    public static void copy(final InputStream pFromStream,
                            final OutputStream pToStream,
                            final boolean pCloseAtTheEnd)
        throws IOException
    {
        // The input is always closed here.
        copy(pFromStream, pToStream, true, pCloseAtTheEnd);
    }

    /**
    * Copies data from pFromStream to pToStream;
    * pToStream will be flushed, and closed only if pCloseAtTheEnd is set.
    */
    public static void copy(final InputStream pFromStream,
                            final OutputStream pToStream,
                            final boolean pCloseInput,
                            final boolean pCloseAtTheEnd)
        throws IOException
    {
        // A null target is allowed: the input is then read to the end and its data discarded.
        BufferedOutputStream outputStream = null;
        if (pToStream != null) outputStream = new BufferedOutputStream(pToStream);
        // Closing the BufferedInputStream wrapper also closes pFromStream, so pCloseInput governs
        // the caller's stream too.
        unbufferedCopy(new BufferedInputStream(pFromStream),
                       outputStream, pCloseInput, pCloseAtTheEnd);
    }

    /**
    * Copies data from pFromStream to pToStream without buffering;
    * pFromStream will be closed, pToStream only if pCloseAtTheEnd is set.
    */
    public static void unbufferedCopy(final InputStream pFromStream,
                                      final OutputStream pToStream,
                                      final boolean pCloseAtTheEnd)
        throws IOException
    {
        unbufferedCopy(pFromStream, pToStream, true, pCloseAtTheEnd);
    }

    /**
    * Copies data from pFromStream to pToStream without buffering;
    * pToStream will be flushed, and closed only if pCloseAtTheEnd is set.
    */
    public static void unbufferedCopy(final InputStream pFromStream,
                                      final OutputStream pToStream,
                                      final boolean pCloseInput,
                                      final boolean pCloseAtTheEnd)
        throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {
            inputStream = pFromStream;
            if (pToStream != null) outputStream = pToStream;

            // A new 64 KiB array per call, so concurrent copies do not share a buffer.
            final byte[] data = new byte[bufferSize];
            int read = 0;
            // read returns the byte count of each chunk and -1 only at end of stream; each chunk
            // is written before the next read.
            while ((read = inputStream.read(data)) != -1)
            {
                if (outputStream != null)
                    outputStream.write(data, 0, read); // write out the buffer; read is how many bytes were read
            }
            // Flushing is what pushes data out of the BufferedOutputStream added by copy when the
            // target is left open.
            if (outputStream != null) outputStream.flush();
        }
        finally
        {
            // Runs on failure as well, so the chosen streams are closed even when reading or
            // writing throws.
            if ( pCloseInput && inputStream != null ) inputStream.close();
            if ( pCloseAtTheEnd && outputStream != null) outputStream.close();
        }
    }

    /**
    * Copies character data from pFromReader to pToWriter;
    * pFromReader will be closed, pToWriter only if pCloseAtTheEnd is set.
    */
    public static void copy(final Reader pFromReader,
                            final Writer pToWriter,
                            final boolean pCloseAtTheEnd)
        throws IOException
    {
        copy(pFromReader,pToWriter, true, pCloseAtTheEnd);
    }

    /**
    * Copies character data from pFromReader to pToWriter;
    * pToWriter will be flushed, and closed only if pCloseAtTheEnd is set.
    */
    public static void copy(final Reader pFromReader,
                            final Writer pToWriter,
                            final boolean pCloseInput,
                            final boolean pCloseAtTheEnd)
        throws IOException
    {
        BufferedReader readers = null;
        Writer         writers = null;
        try
        {
            readers = new BufferedReader(pFromReader);
            // Wrapping in a BufferedWriter requires the flush below before the target can be used
            // while left open.
            if (pToWriter != null) writers = new BufferedWriter(pToWriter);

            final char[] data = new char[bufferSize];
            int read = 0;
            while ((read = readers.read(data)) != -1)
            {
                if (writers != null)
                    writers.write(data, 0, read); // write out the buffer; read is how many chars were read
            }
            // Without this flush, characters could remain in the BufferedWriter when
            // pCloseAtTheEnd is false.
            if (writers != null) writers.flush();
        }
        finally
        {
            // Closing the BufferedReader wrapper also closes pFromReader.
            if ( pCloseInput && readers != null ) readers.close();
            if ( pCloseAtTheEnd && writers != null) writers.close();
        }
    }

    /** Returns all input data read from an InputStream in a single byte array. */
    public static byte[] readIntoBytes(final InputStream pFromStream)
        throws IOException
    {
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after copy
        // closes it; the input stream is closed.
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        StreamTool.copy(pFromStream, result, true);
        return result.toByteArray();
    }

    /**
     * Without a default and without XML detection, a stream with no byte order mark is read in the
     * platform default charset.
     */
    public static InputStreamReader autoDetectEncodingFromUnicodeByteOrderMark(final InputStream pInputStream) throws IOException
    {
        return autoDetectEncodingFromUnicodeByteOrderMark(pInputStream, null, false);
    }

    public static InputStreamReader autoDetectEncodingFromUnicodeByteOrderMark(final InputStream pInputStream, final String pDefaultEncoding) throws IOException
    {
        return autoDetectEncodingFromUnicodeByteOrderMark(pInputStream, pDefaultEncoding, false);
    }

    /**
     * Reads the first bytes and returns a reader in the detected charset. A UTF-8, UTF-16LE or
     * UTF-16BE byte order mark wins. With pSupportUtf16Encodings set, an XML declaration in UTF-16
     * without a mark, or a declared encoding in an ASCII-compatible one, is used next. The default
     * encoding, and then the platform charset, serve as fallbacks.
     */
    public static InputStreamReader autoDetectEncodingFromUnicodeByteOrderMark(final InputStream pInputStream,
                                                                               final String pDefaultEncoding,
                                                                               final boolean pSupportUtf16Encodings)
        throws IOException
    {
        InputStream inputStream = pInputStream;
        // mark and reset are needed to rewind after sniffing, so a stream without them is wrapped.
        if (!pInputStream.markSupported()) inputStream = new BufferedInputStream(pInputStream);

        // Three bytes cover the longest byte order mark; 80 covers the XML declaration scan below,
        // which reads at most 79 bytes.
        inputStream.mark(pSupportUtf16Encodings ? 80 : 3);
        String aEncoding = null;

        final int first = inputStream.read();
        switch (first)
        {
            // EF BB BF is the UTF-8 byte order mark; a partial match such as EF BB 00 leaves the
            // encoding unset and is rewound below.
            case 0xEF:
                if ( inputStream.read() == 0xBB && inputStream.read() == 0xBF)
                {
                    log.info("detected UTF-8 byte order mark");
                    aEncoding = "UTF-8";
                }
                break;

            // FF FE marks UTF-16 little-endian.
            case 0xFF:
                if (inputStream.read() == 0xFE)
                {
                    log.info("detected UTF-16LE byte order mark");
                    aEncoding = "UTF-16LE";
                }
                break;

            // FE FF marks UTF-16 big-endian.
            case 0xFE:
                if (inputStream.read() == 0xFF)
                {
                    log.info("detected UTF-16BE byte order mark");

                    aEncoding = "UTF-16BE";
                }
                break;
        }

        // The mark bytes are already consumed, so the returned reader starts at the first
        // character after them.
        if (aEncoding != null)
        {
            inputStream.mark(-1);
            return new InputStreamReader(inputStream, aEncoding);
        }

        // No mark was found, so rewind to byte 0 and let the reader, or the XML check, see every
        // byte.
        inputStream.reset();
        aEncoding = pDefaultEncoding;

        if (pSupportUtf16Encodings)
        {
            // Cleared here so that only a detected declaration sets the encoding; the default is
            // restored at the end if nothing is found.
            aEncoding = null;

            // Only a first byte of 0 or '<' can start the declarations recognised below; any other
            // first byte goes straight to the fallback.
            if (first == 0 || first == '<')
            {
                // The stream was rewound, so the first byte must be consumed again before the
                // second can be read.
                inputStream.read(); // skip the first byte, already known after the reset
                final int second = inputStream.read();
                // The bytes 00 3C 00 3F are "<?" in UTF-16 big-endian.
                if (first == 0 && second == '<')
                {
                    if (inputStream.read() == 0 && inputStream.read() == '?')
                    {
                        log.info("detected UTF-16BE xml declaration");
                        aEncoding = "UTF-16BE";
                    }
                }
                else if (first == '<' && second == 0)
                {
                    // The bytes 3C 00 3F 00 are "<?" in UTF-16 little-endian.
                    if (inputStream.read() == '?' && inputStream.read() == 0)
                    {
                        log.info("detected UTF-16LE xml declaration");
                        aEncoding = "UTF-16LE";
                    }
                }
                else if (first == '<' && second == '?')
                {
                    // "<?xml" in a single-byte-compatible encoding; the rest of the declaration is
                    // then scanned for an encoding attribute.
                    if (inputStream.read() == 'x' && inputStream.read() == 'm' && inputStream.read() == 'l')
                    {
                        int aChar = '<';
                        int aPreviousChar = -1;
                        boolean aIsFinished = false;
                        // Five bytes are consumed already and aIndex starts at 6, so at most 74
                        // more bytes are read, 79 in all, within the mark limit of 80.
                        int aIndex = 6;
                        final StringBuilder aBuilder = new StringBuilder();
                        while (aIndex < 80)
                        {
                            aChar = inputStream.read();
                            ++aIndex;
                            // End of stream or a zero byte ends the scan unfinished, and no
                            // encoding is taken from it.
                            if (aChar <= 0) break;

                            // Each byte is taken as one character, which holds for the ASCII-range
                            // text of a declaration.
                            aBuilder.append((char)aChar);

                            // "?>" closes the declaration; only a closed declaration is searched
                            // for an encoding.
                            if (aChar == '>' && aPreviousChar == '?')
                            {
                                aIsFinished = true;
                                break;
                            }
                            aPreviousChar = aChar;
                        }
                        if (aIsFinished)
                        {
                            final String aDeclaration = aBuilder.toString();
                            final String encodingIndicator = "encoding=";
                            // The text starts after "<?xml", for example ' version="1.0"
                            // encoding="ISO-8859-1"?>'. Only the exact form encoding= with no
                            // spaces around '=' is recognised.
                            final int aEncodingIndicatorPos = aDeclaration.indexOf(encodingIndicator);
                            // At least the opening quote and one more character must follow
                            // "encoding=" before the value is read.
                            if (aEncodingIndicatorPos > 0 && (aEncodingIndicatorPos + (encodingIndicator.length() + 1)) < aDeclaration.length())
                            {
                                // position of the opening quote character
                                final int aEncodingPos = aEncodingIndicatorPos + encodingIndicator.length();
                                // Searches for the same character as the opening quote, so either
                                // ' or " delimits the value.
                                final int aEndOfEncodingPos = aDeclaration.indexOf(aDeclaration.charAt(aEncodingPos), aEncodingPos + 1);
                                // An empty value such as encoding="" is rejected. In the example
                                // above, the text between the quotes, ISO-8859-1, is taken.
                                if (aEndOfEncodingPos > aEncodingPos + 1)
                                {
                                    aEncoding = aDeclaration.substring(aEncodingPos + 1, aEndOfEncodingPos);
                                    log.info("detected "+aEncoding+" xml declaration");
                                }
                            }
                        }
                    }
                }
                // Rewinds to byte 0 so the reader also sees the declaration itself.
                inputStream.reset();
            }

            if (aEncoding == null)
            {
                log.info("detected no UTF byte order mark and no xml declaration");
                aEncoding = pDefaultEncoding;
            }
        }

        // With no encoding at all, the platform default charset is used. An unsupported name makes
        // the InputStreamReader constructor throw UnsupportedEncodingException.
        return aEncoding != null ?
            new InputStreamReader(inputStream, aEncoding) :
            new InputStreamReader(inputStream);
    }

    /**
     * Resolves the charset, with null or empty meaning the platform default, and writes the mark
     * chosen by its lowercased canonical name. "utf-8" gives EF BB BF. "utf-16" gives FE FF, but
     * only when pImplicitBigEndian is set. "utf-16be" gives FE FF and "utf-16le" gives FF FE. Any
     * other name, such as "utf-32", writes nothing. Charset.forName throws for unknown or
     * malformed names.
     */
    private static Charset writeByteOrderMark( final OutputStream pOutputStream, final String pEncoding, final boolean pImplicitBigEndian ) throws IOException
    {
        final Charset characterEncoding = pEncoding != null &&  pEncoding.length() != 0 ?
            Charset.forName(pEncoding) :
            Charset.defaultCharset();
        final String encoding = characterEncoding.name().toLowerCase();

        if (encoding.startsWith("utf-"))
        {
            final int charsetNameLength = encoding.length();

            if ( ( charsetNameLength == 5 ) && ( encoding.endsWith( "8" ) ) )
            {   // utf-8 or at least we write it as utf-8
                pOutputStream.write(0xef);
                pOutputStream.write(0xbb);
                pOutputStream.write(0xbf);
                pOutputStream.flush();
            }
            else if ( ( charsetNameLength  == 6 ) && ( encoding.endsWith( "16" ) ) )
            {   // utf-16 or at least we write it as utf-16 (big-endian)
                // Java's UTF-16 encoder writes its own big-endian mark, so the writer-returning
                // variant passes false here to avoid a second mark.
                if ( pImplicitBigEndian )
                {
                    pOutputStream.write(0xfe);
                    pOutputStream.write(0xff);
                    pOutputStream.flush();
                }
            }
            else if ( charsetNameLength == 8 )
            { // utf-16be or utf-16le
                if ( encoding.endsWith( "16be" ) )
                {
                    pOutputStream.write(0xfe);
                    pOutputStream.write(0xff);
                    pOutputStream.flush();
                }
                else if ( encoding.endsWith( "16le" ) )
                {
                    pOutputStream.write(0xff);
                    pOutputStream.write(0xfe);
                    pOutputStream.flush();
                }
            }
        }
        return characterEncoding;
    }

    /**
     * Writes only the mark, including FE FF for plain UTF-16, for callers that encode the text by
     * other means.
     */
    public static void writeUnicodeByteOrderMarkTo( final OutputStream pOutputStream, final String pEncoding ) throws IOException
    {
        writeByteOrderMark( pOutputStream, pEncoding, true );
    }

    public static OutputStreamWriter writeUnicodeByteOrderMark( final OutputStream pOutputStream, final String pEncoding ) throws IOException
    {
        final Charset characterEncoding = writeByteOrderMark( pOutputStream, pEncoding, false );
        // The writer wraps the same stream that already carries the mark, using the resolved
        // charset.
        return new OutputStreamWriter(pOutputStream, characterEncoding);
    }

    /**
     * Closing the reader also closes pFromStream.
     */
    public static String readIntoString(final InputStream pFromStream) throws IOException
    {
        final Reader reader = autoDetectEncodingFromUnicodeByteOrderMark(pFromStream);
        try
        {
            return readIntoString(reader);
        }
        finally
        {
            reader.close();
        }
    }

    public static String readIntoString(final InputStream pFromStream, final String pEncoding) throws IOException
    {
        // The named encoding is used as given, without looking for a byte order mark, so a leading
        // mark shows up as a character in the result.
        final InputStreamReader readers = new InputStreamReader(new BufferedInputStream(pFromStream), pEncoding);
        try
        {
            return readIntoString(readers);
        }
        finally
        {
            readers.close();
        }
    }

    /**
     * Reads until read reports no more characters; the reader is not closed here.
     */
    public static String readIntoString(final Reader pReader) throws IOException
    {
        final StringWriter writers = new StringWriter(bufferSize);

        final char[] data = new char[bufferSize];
        int read = 0;

        while ((read = pReader.read(data, 0, bufferSize)) > 0)
        {
            writers.write(data, 0, read);
        }
        return writers.toString();
    }

    /**
     * Loops because a single read may return fewer bytes than asked. Example: for a 10-byte array
     * on a stream that ends after 4 bytes, an EOFException reports 4 bytes read and 6 missing. An
     * empty array returns without reading.
     */
    public static void readFully( final InputStream pInput, final byte[] pReceiver ) throws IOException
    {
        final int totalByteCount = pReceiver.length;
        int offset = 0;
        while ( offset < totalByteCount )
        {
            final int remainingByteCount = totalByteCount - offset;

            final int readCount = pInput.read( pReceiver, offset, remainingByteCount );
            if ( readCount == -1 )
            {
                throw new EOFException(
                        new StringBuilder().append( "attempted to read " ).append( totalByteCount )
                                .append( " bytes, but reached end of " ).append( "stream after " )
                                .append( offset ).append( " bytes (still " ).append( remainingByteCount ).append( " bytes missing)" )
                                .toString() );
            }

            offset += readCount;
        }
    }

    private static final Logger log = Logger.getLogger(StreamTool.class);
    /**
     * 64 KiB, used for every copy chunk and as the StringWriter's initial capacity.
     */
    private static final int bufferSize = 65536;
}
