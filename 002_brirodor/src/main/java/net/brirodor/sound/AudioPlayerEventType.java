package net.brirodor.sound;

/**
 * Enumerates the types of {@code AudioPlayerEvent}s.
 * 
 * @see net.brirodor.sound.AudioPlayer AudioPlayer
 * @see net.brirodor.sound.AudioPlayerEvent AudioPlayerEvent
 * @see net.brirodor.sound.AudioPlayerListener AudioPlayerListener
 * 
 */
public enum AudioPlayerEventType
{
	/** Player event indicating opening for playback. */
	OPENED,
	/** Player event indicating start of playback. */
	STARTED,
	/** Player event indicating playback pause. */
	PAUSED,
	/** Player event indicating resuming of playback after pause. */
	RESUMED,
	/** Player event indicating end of playback. */
	STOPPED,
	/** Player event indicating closing of playback. */
	CLOSED;

	    /**
	     * The constant has no effect on serialization, which for enums uses only the constant
	     * name.
	     */
	    private static final long    serialVersionUID = -2698219610265771554L;


}
