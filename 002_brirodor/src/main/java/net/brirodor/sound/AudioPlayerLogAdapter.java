package net.brirodor.sound;

import net.brirodor.util.Logger;

/**
 * Simple {@code AudioPlayerListener} implementation that
 * uses the logging facility to print out the events
 * of the player.
 * 
 * @see net.brirodor.sound.AudioPlayer AudioPlayer
 * @see net.brirodor.sound.AudioPlayerEvent AudioPlayerEvent
 * @see net.brirodor.sound.AudioPlayerListener AudioPlayerListener
 */
public class AudioPlayerLogAdapter implements AudioPlayerListener
{
	/** The logger. */
	private static final Logger LOG = Logger.getLogger(AudioPlayer.class);
	
	/**
	 * Default constructor for AudioPlayerLogAdapter.
	 */
	public AudioPlayerLogAdapter()
	{
	}
	
	/* (non-Javadoc)
	 * @see net.brirodor.sound.AudioPlayerListener#update(net.brirodor.sound.AudioPlayerEvent)
	 */
	@Override
	public void update(final AudioPlayerEvent poEvent)
	{
		if (LOG.isInfoEnabled())
		{
			// Detailed event text is logged only when debug logging is on; the full info check
			// avoids building the string at all.
			LOG.info(poEvent.toString(LOG.isDebugEnabled()));
		}
	}

}
