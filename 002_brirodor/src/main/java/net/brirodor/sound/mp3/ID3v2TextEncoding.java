package net.brirodor.sound.mp3;

/**
 * The text encoding used in ID3v2 frames.
 */
public enum ID3v2TextEncoding
{
	ISO_8859_1,
	UTF_16_WITH_BOM,
	UTF_16_WITHOUT_BOM,
	UTF_8;

	private static final long serialVersionUID = 7621622569463496617L;

	/**
	 * Returns the name of the Java {@link java.nio.charset.Charset} that encodes the value as specified by this object.
	 *
	 * @return the name of the charset.
	 */
	public final String getCharsetName()
	{
		switch (this)
		{
		case ISO_8859_1:
			return "ISO-8859-1";
		case UTF_16_WITH_BOM:
			// Both UTF-16 constants map to the same charset name, so whether a byte order mark is
			// present must be handled by the caller, not the charset.
			return "UTF-16";
		case UTF_16_WITHOUT_BOM:
			return "UTF-16";
		case UTF_8:
			return "UTF-8";
		}
		// Reached only if a constant is added without a matching case above.
		throw new IllegalStateException("unsupported case: " + this);
	}

	/**
	 * Gets the length of the trailing terminator of a text field as specified by this object.
	 *
	 * @return 2 for UTF-16 encodings, 1 otherwise
	 */
	public final int getTerminatorLength()
	{
		// The terminator is one code unit wide: a single zero byte for 8-bit encodings, a zero
		// pair for UTF-16.
		switch (this)
		{
		case ISO_8859_1:
		case UTF_8:
			return 1;
		case UTF_16_WITH_BOM:
		case UTF_16_WITHOUT_BOM:
			return 2;
		}
		throw new IllegalStateException("unsupported case: " + this);
	}
}
