package net.brirodor.sound;

/**
 * Each individual sample can be encoded in one of these
 * supported sample encoding kinds. To determine the full
 * encoding kind, a call to AudioSampleFormat.getSampleBits()
 * must be combined with method getSampleKind().
 *
 * @see AudioSampleFormat#getSampleKind()
 * @see AudioSampleFormat#getSampleBits()
 */
public enum AudioSampleKind
	{
	// supported minimum set of encoding kinds
	
	UNDEFINED,
	
	/**
	 * Only PCM_FLOAT, PCM_SIGNED, PCM_UNSIGNED and MP3 can make an AudioSampleFormatImpl well
	 * defined. All other kinds fail that check.
	 */
	ALAW,
	
	PCM_SIGNED,
	PCM_UNSIGNED,
	PCM_FLOAT,
	
	ULAW,
	
	ADPCM,
	
	GSM,
	
	MPEG,
	
	MP3,

	UNSUPPORTED ;

	private static final long serialVersionUID = 3618156816922451193L ;
	} // class AudioSampleKind
