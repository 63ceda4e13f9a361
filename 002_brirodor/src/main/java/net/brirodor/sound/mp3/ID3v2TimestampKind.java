package net.brirodor.sound.mp3;

/**
 * The units used in an {@link ID3v2Timestamp}.
 */
public enum ID3v2TimestampKind
{
	/**
	 * Meaning: <code><var>n</var> MPEG audio frames</code>.
	 */
	ABS_FRAMES,

	/**
	 * Meaning: <code><var>n</var> milliseconds</code>
	 */
	ABS_MILLIS,

	/**
	 * Has no unit; toString rejects timestamps of this kind.
	 */
	INVALID;

	private static final long serialVersionUID = 5616778975140917402L;
}
