package net.brirodor.sound;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import net.brirodor.util.Logger;

/**
 * Plays audio from a {@link AudioSampleProvider},
 * running in a separate thread and using the JavaSound
 * {@link SourceDataLine} API.
 * Provides timing information about the current playback
 * position and provides playback state information.
 * 
 */
public class AudioPlayer
{
	/** The logger. */
	private static final Logger LOG = Logger.getLogger(AudioPlayer.class);
	/** The minimum buffer size in seconds. */
	private static final double MIN_BUFFER_SECONDS = 0.1;
	/** The buffer Multiplier. */
	private static final int BUFFER_MULTIPLIER = 8;
	/** The player listeners. */
	private Set<AudioPlayerListener> playerListeners;
	/** The player event. */
	private final AudioPlayerEvent playerEvent;
	/** The playback listeners. */
	private Set<AudioPlaybackListener> playbackListeners;
	/** The playback event. */
	private AudioPlaybackEvent playbackEvent;
	/** The monitor interval in milliseconds. */
	private int monitorIntervalMillis;
	/** The current playback state */
	private AudioPlayerState state;
	/** The current selection, or {@code null} if the whole provided range is playback. */
	private AudioSampleRange selection;
	/** Playback repeat enabled? */
	private boolean autoRepeat;
	/** The sample provider, or {@code null} if not opened. */
	private AudioSampleProvider sampleProvider;
	/** The sample data used for reading from the provider, or {@code null} if not opened. */
	private AudioSampleData sampleData;
	/** The sample buffer used for playback, or {@code null} if not opened. */
	private AudioSampleBuffer sampleBuffer;
	/** The source data line used for playback, or {@code null} if not opened. */
	private SourceDataLine dataLine;
	/** The start frame for computing the current player position. */
	private int startFrame;
	/** The start sample for computing the current player position. */
	private int startSample;
	/** Locks changes to the state. */
	private final Object stateLock = new Object();
	/** Locks changes to the settings. */
	private final Object settingsLock = new Object();
	/** Locks changes to the listeners. */
	private final Object listenerLock = new Object();
	/** Locks changes to the source and sample provider. */
	private final Object sourceLock = new Object();
	/** Locks changes to the data line. */
	private final Object lineLock = new Object();
	/** Locks changes to the "resume from pause" state. */
	private final Object pauseLock = new Object();
	
	/**
	 * Creates a new player instance that is initially disabled.
	 */
	public AudioPlayer()
	{
		this.state = AudioPlayerState.DISABLED;
		this.playerEvent = new AudioPlayerEvent(this);
	}
	
	/**
	 * Gets the current playback state.
	 * 
	 * @return the current state
	 */
	public final AudioPlayerState getState()
	{
		synchronized (this.stateLock)
		{
			return this.state;
		}
	}
	
	/**
	 * Gets the current selection for playback.
	 * 
	 * @return the selection, or {@code null} if no selection (i.e. not ignoring file bounds)
	 */
	public final AudioSampleRange getSelection()
	{
		synchronized (this.settingsLock)
		{
			return this.selection;
		}
	}
	
	/**
	 * Sets the current selection for playback.
	 * 
	 * @param pnSelection the sample range to play, or {@code null} to use the file bounds (i.e.
	 * to set no selection); must be fully within file bounds
	 */
	public final void setSelection(final AudioSampleRange pnSelection)
	{
		synchronized (this.settingsLock)
		{
			this.selection = pnSelection;
		}
	}

	/**
	 * Gets whether playback repeat is enabled.
	 * 
	 * @return {@code true} for autorepeat of playback, {@code false} for using play-once-only
	 */
	public final boolean isAutoRepeat()
	{
		synchronized (this.settingsLock)
		{
			return this.autoRepeat;
		}
	}
	
	/**
	 * Sets whether playback repeat is enabled.
	 * 
	 * @param bAutoRepeat enable autorepeat of playback?
	 */
	public final void setAutoRepeat(final boolean bAutoRepeat)
	{
		synchronized (this.settingsLock)
		{
			this.autoRepeat = bAutoRepeat;
		}
	}

	/**
	 * Opens the given audio sample provider for playback.
	 * <p>If successful, fires an {@code OPENED} event.</p>
	 * 
	 * @param poProvider the source sample provider, or {@code null} to simply
	 * reset the current provider (and any open JavaSound player)
	 * 
	 * @return {@code true} for successfully opening the provider
	 * for playback, {@code false} for not supported format or other error
	 */
	public final boolean open(final AudioSampleProvider poProvider)
	{
		synchronized (this.stateLock)
		{
			// obtain new format
			if (poProvider != null)
			{
				synchronized (this.sourceLock)
				{
					// try to create the corresponding JavaSound audio format
					final AudioFormat oJavaFormat = poProvider.getJavaAudioFormat();
					if (oJavaFormat != null)
					{
						if (LOG.isInfoEnabled())
						{
							LOG.info("opening audio device: " + oJavaFormat);
						}
						// get the source data line
						try
						{
							this.dataLine = AudioSystem.getSourceDataLine(oJavaFormat);
						}
						catch (LineUnavailableException e)
						{
							LOG.warn("no output line available for playback", e);
						}
						catch (IllegalArgumentException e)
						{
							LOG.info("unsupported audio format for playback", e);
						}
						if (this.dataLine != null)
						{
							if (LOG.isDebugEnabled())
							{
								this.dataLine.addLineListener(
									new LineListener()
									{
										public void update(final LineEvent poEvent)
										{
											LOG.debug("audio device: " + poEvent.getType());
										}
									});
							}
							// find suitable sample buffer size
							final AudioSampleFormat oSourceFormat = poProvider.getSourceFormat();
							// Start at 256 samples and double until the block lasts at least
							// MIN_BUFFER_SECONDS; at 44100 samples per second that gives 256, 512,
							// 1024, 2048, 4096, and 4096 is the first block of at least 0.1 s
							// (about 0.093 s for 2048).
							int nSampleCount = 256;
							while (oSourceFormat.getDurationInSecondsOf(nSampleCount) < MIN_BUFFER_SECONDS)
							{
								nSampleCount *= 2;
							}
							// allocate playback buffer and data streamer
							this.sampleData = poProvider.allocateBuffer(nSampleCount);
							this.sampleBuffer = this.sampleData.allocateBuffer();
							// The line buffer holds BUFFER_MULTIPLIER decoded blocks, so the
							// playback thread can write one block while several more are still
							// queued for output.
							final int nOutputLineBufferByteSize =
								this.sampleData.getTotalByteCount() * BUFFER_MULTIPLIER;
							if (LOG.isDebugEnabled())
							{
								LOG.debug(
									"using decoding block size: " + nSampleCount +
										" samples => " + this.sampleData.getTotalByteCount() +
										" bytes");
								LOG.debug(
									"using streaming buffer size: " + nOutputLineBufferByteSize +
										" bytes");
							}
							synchronized (this.lineLock)
							{
								try
								{
									this.dataLine.open(oJavaFormat, nOutputLineBufferByteSize);
								}
								catch (LineUnavailableException e)
								{
									LOG.warn("cannot open output line for playback", e);
								}
								// The line is only kept when it really opened; otherwise the
								// buffers and the line are dropped so the player stays DISABLED
								// and open() returns false.
								if (this.dataLine.isOpen())
								{
									this.sampleProvider = poProvider;
									final int nTotalSampleCount = poProvider.getTotalSampleCount();
									// The total sample count must be set on the events before
									// OPENED is fired, because listeners read it from the shared
									// event object.
									this.playerEvent.b(nTotalSampleCount);
									this.playbackEvent = new AudioPlaybackEvent(this, nTotalSampleCount);
									this.state = AudioPlayerState.STOPPED;
									this.fireEvent(AudioPlayerEventType.OPENED);
								}
								else
								{
									this.sampleBuffer = null;
									this.sampleData = null;
									this.dataLine = null;
								}
							}
						}
					}
					else
					{
						LOG.debug("got no proper JavaSound audio format from audio provider");
					}
				}
			}
			else
			{
				// A null provider means close(), which leaves the state DISABLED, so this call
				// always returns false.
				this.close();
			}
			return this.state != AudioPlayerState.DISABLED;
		}
	}
	
	/**
	 * Gets whether the player is currently open and ready to use.
	 * 
	 * @return {@code true} for currently open source, {@code false} for not open
	 */
	public final boolean isOpen()
	{
		synchronized (this.stateLock)
		{
			// all states but DISABLED are "open" states
			return this.state != AudioPlayerState.DISABLED;
		}
	}
	
	/**
	 * Gets whether the player is currently playing.
	 * 
	 * @return {@code true} for playing, {@code false} for not playing
	 */
	public final boolean isPlaying()
	{
		synchronized (this.stateLock)
		{
			return this.state == AudioPlayerState.PLAYING;
		}
	}
	
	/**
	 * Gets whether the player is currently paused
	 * (it was playing and paused).
	 * 
	 * @return {@code true} for paused, {@code false} for not in play-pause mode
	 */
	public final boolean isPaused()
	{
		synchronized (this.stateLock)
		{
			return this.state == AudioPlayerState.PAUSED;
		}
	}
	
	/**
	 * Gets whether the player is currently playing or paused.
	 * 
	 * @return {@code true} for playing or paused, {@code false} for not in play mode
	 */
	public final boolean isPlayingOrPaused()
	{
		synchronized (this.stateLock)
		{
			return this.state == AudioPlayerState.PLAYING || this.state == AudioPlayerState.PAUSED;
		}
	}
	
	/**
	 * Gets whether the player is currently stopped (it was playing and
	 * stopped, or opened file and didn't play).
	 * 
	 * @return {@code true} for stopped, {@code false} for not stopped
	 */
	public final boolean isStopped()
	{
		synchronized (this.stateLock)
		{
			return this.state == AudioPlayerState.STOPPED;
		}
	}

	/**
	 * Marks this player as stopped.
	 * Does not stop the data line or anything else, only
	 * switches the state.
	 */
	private void markStopped()
	{
		synchronized (this.stateLock)
		{
			this.state = AudioPlayerState.STOPPED;
		}
	}
	
	/**
	 * Gets the total duration of the underlying audio.
	 * 
	 * @return the total audio duration, including the sample index and the milliseconds
	 */
	public final AudioPosition getTotalDuration()
	{
		int nSampleIndex = 0;
		long nMillis = 0L;
		synchronized (this.sourceLock)
		{
			if (this.sampleProvider != null)
			{
				nSampleIndex = this.sampleProvider.getTotalSampleCount();
				nMillis = (long)(this.sampleProvider.getTotalDurationInSeconds() * 1000.0);
			}
		}
		return new AudioPosition(nSampleIndex, nMillis);
	}

	/**
	 * Gets the current position in the played audio.
	 * 
	 * @return the current player position, including the sample index and the milliseconds
	 */
	public final AudioPosition getCurrentPosition()
	{
		final int nSampleIndex = this.getCurrentlyPlayingSample();
		final long nMillis = this.getMillisForSample(nSampleIndex);
		return new AudioPosition(nSampleIndex, nMillis);
	}

	/**
	 * Gets the currently played sample index.
	 * Returns 0 if there is no data line.
	 * 
	 * @return the currently played sample
	 */
	public final int getCurrentlyPlayingSample()
	{
		int nSampleIndex = 0;
		synchronized (this.sourceLock)
		{
			if (this.dataLine != null)
			{
				int nOutputFramesPlayed = this.dataLine.getFramePosition();
				// Frames counted before playback started or before the last seek are subtracted; a
				// line position behind startFrame clamps to 0.
				int nSourceFramesPlayed = Math.max(0, nOutputFramesPlayed - this.startFrame);
				// The modulo wraps the position during auto-repeat; the length is kept at least 1
				// so an empty selection or provider cannot cause division by zero.
				int nSampleLength = Math.max(1, this.selection != null
					? this.selection.getLength()
					: this.sampleProvider.getTotalSampleCount());
				// Example: startFrame 1000, line at 5500 and selection length 4000 give (5500 -
				// 1000) % 4000 = 500, so the index is startSample + 500.
				int nRelativePlayed = nSourceFramesPlayed % nSampleLength;
				nSampleIndex = this.startSample + nRelativePlayed;
			}
		}
		return nSampleIndex;
	}

	/**
	 * Gets the number of milliseconds for the given sample index.
	 * Returns 0 if no sample provider is open.
	 * 
	 * @param pnSample the sample index to look up
	 * 
	 * @return the milliseconds for the given sample
	 */
	public final long getMillisForSample(final int pnSample)
	{
		long nMillis = 0L;
		synchronized (this.sourceLock)
		{
			if (this.sampleProvider != null)
			{
				double nSeconds = this.sampleProvider.getSourceFormat().getDurationInSecondsOf(pnSample);
				nMillis = (long)(nSeconds * 1000.0);
			}
		}
		return nMillis;
	}

	/**
	 * Sets the current playback position.
	 * 
	 * @param pnSample the sample index to play from
	 */
	public final void seekToSampleIndex(final int pnSample)
	{
		synchronized (this.sourceLock)
		{
			if (this.sampleProvider != null)
			{
				this.sampleProvider.seekToSampleIndex(pnSample);
				this.startSample = pnSample;
				if (this.dataLine != null)
				{
					// Flushing drops audio queued from the old position, and the frame position
					// taken afterwards becomes the new origin for getCurrentlyPlayingSample.
					this.dataLine.flush();
					this.startFrame = this.dataLine.getFramePosition();
				}
			}
		}
	}
	
	/**
	 * Starts a new playback thread, if not already playing.
	 * If paused continues playback.
	 * If the player has not been opened or disabled, it
	 * does nothing.
	 */
	public final void startPlayback()
	{
		if ((this.dataLine != null) && this.dataLine.isOpen())
		{
			synchronized (this.stateLock)
			{
				switch (this.state)
				{
					case DISABLED:
					case PLAYING:
					{
						LOG.warn("unexpected state for playback start: " + this.state);
						break;
					}
					case PAUSED:
					{
						LOG.info("resuming playback");
						// update state first, then send pause signal
						this.state = AudioPlayerState.PLAYING;
						// send signal that it's time to stop pausing
						LOG.debug("acquiring pause signaller for notify to resume");
						synchronized (this.pauseLock)
						{
							LOG.info("notifying pause ended (resuming)");
							this.pauseLock.notify();
							LOG.debug("notified pause ended (resuming)");
						}
						synchronized (this.lineLock)
						{
							this.dataLine.start();
						}
						this.fireEvent(AudioPlayerEventType.RESUMED);
						break;
					}
					case STOPPED:
					{
						LOG.info("starting playback thread");
						final PlaybackThread oThread = new PlaybackThread(
							this.dataLine, this.sampleData, this.sampleBuffer);
						this.state = AudioPlayerState.PLAYING;
						// The frame origin and start sample must be taken before the thread starts
						// writing, or the reported position would be offset.
						this.startFrame = this.dataLine.getFramePosition();
						this.startSample = this.sampleProvider.getCurrentSampleIndex();
						oThread.start();
						this.fireEvent(AudioPlayerEventType.STARTED);
						// start monitor thread
						if (this.monitorIntervalMillis >= 10)
						{
							LOG.info("starting monitor thread");
							final MonitorThread oMonitorThread = new MonitorThread();
							oMonitorThread.start();
						}
						break;
					}
					default:
					{
						throw new IllegalStateException("unsupported case: " + this.state);
					}
				}
			}
		}
	}
	
	/**
	 * Pauses the current playback.
	 * Does nothing if not currently playing, or if the player has
	 * not been opened.
	 */
	public final void pausePlayback()
	{
		if ((this.dataLine != null) && this.dataLine.isOpen())
		{
			synchronized (this.stateLock)
			{
				switch (this.state)
				{
					case DISABLED:
					case STOPPED:
					case PAUSED:
					{
						LOG.warn("unexpected state for playback pause: " + this.state);
						break;
					}
					case PLAYING:
					{
						LOG.info("pausing playback");
						// first change state
						this.state = AudioPlayerState.PAUSED;
						// the thread will then stop on its own
						synchronized (this.lineLock)
						{
							this.dataLine.stop();
						}
						this.fireEvent(AudioPlayerEventType.PAUSED);
						break;
					}
					default:
					{
						throw new IllegalStateException("unsupported case: " + this.state);
					}
				}
			}
		}
	}
	
	/**
	 * Stops the current playback.
	 * Does nothing if not currently playing, or if the player has
	 * not been opened.
	 */
	public final void stopPlayback()
	{
		if ((this.dataLine != null) && this.dataLine.isOpen())
		{
			synchronized (this.stateLock)
			{
				switch (this.state)
				{
					case DISABLED:
					{
						LOG.warn("unexpected state for playback stop: " + this.state);
						break;
					}
					case PLAYING:
					{
						LOG.info("stopping running playback");
						// first change state, then process buffer,
						// so thread takes care of stopping itself
						// thus we don't have to wait for the drain of the buffer
						this.state = AudioPlayerState.STOPPED;
						synchronized (this.lineLock)
						{
							this.dataLine.stop();
							this.dataLine.flush();
						}
						this.fireEvent(AudioPlayerEventType.STOPPED);
						break;
					}
					case PAUSED:
					{
						LOG.info("stopping paused playback");
						this.state = AudioPlayerState.STOPPED;
						// send signal that it's time to stop pausing
						LOG.debug("acquiring pause signaller for notify to stop");
						synchronized (this.pauseLock)
						{
							LOG.info("notifying pause ended (stopping)");
							// The playback thread is waiting on pauseLock; after this notify it
							// sees STOPPED, flushes the line and exits.
							this.pauseLock.notify();
							LOG.debug("notified pause ended (stopping)");
						}
						this.fireEvent(AudioPlayerEventType.STOPPED);
						break;
					}
					case STOPPED:
					{
						LOG.warn("unexpected state for playback stop: " + this.state);
						break;
					}
					default:
					{
						throw new IllegalStateException("unsupported case: " + this.state);
					}
				}
			}
		}
	}
	
	/**
	 * Stops, closes and disables this player and
	 * discards all internal state.
	 */
	public final void close()
	{
		synchronized (this.stateLock)
		{
			if (this.state != AudioPlayerState.DISABLED)
			{
				if (this.sampleProvider != null)
				{
					synchronized (this.sourceLock)
					{
						// stop running or paused playback
						if (this.isPlaying() || this.isPaused())
						{
							this.stopPlayback();
						}
						// flush and close the JavaSound data line
						if (this.dataLine != null)
						{
							synchronized (this.lineLock)
							{
								if (this.dataLine.isOpen())
								{
									this.dataLine.flush();
									this.dataLine.close();
								}
							}
							this.dataLine = null;
						}
						// remove data structures
						this.sampleData = null;
						this.sampleBuffer = null;
						this.playerEvent.b(-1);
						this.playerEvent.a(-1);
						this.sampleProvider = null;
					}
				}
				// CLOSED fires even when no provider was open, as long as the player was not
				// already DISABLED.
				this.state = AudioPlayerState.DISABLED;
				this.fireEvent(AudioPlayerEventType.CLOSED);
			}
		}
	}
	
	/**
	 * Adds the given player listener to the set of listeners.
	 * 
	 * @param poListener a player listener, or {@code null} to do nothing
	 */
	public final void addAudioPlayerListener(final AudioPlayerListener poListener)
	{
		synchronized (this.listenerLock)
		{
			if (poListener != null)
			{
				if (this.playerListeners == null)
				{
					this.playerListeners = new LinkedHashSet<AudioPlayerListener>(3);
				}
				this.playerListeners.add(poListener);
			}
		}
	}
	
	/**
	 * Removes the given player listener from the set of listeners.
	 * 
	 * @param poListener a listener, or {@code null} to do nothing
	 */
	public final void removeAudioPlayerListener(final AudioPlayerListener poListener)
	{
		synchronized (this.listenerLock)
		{
			if ((this.playerListeners != null) && (poListener != null))
			{
				this.playerListeners.remove(poListener);
				if (this.playerListeners.size() == 0)
				{
					this.playerListeners = null;
				}
			}
		}
	}
	
	/**
	 * Gets the monitor interval for checking the playback position during playback.
	 * 
	 * @return the monitor interval in milliseconds, or a negative value when
	 * monitoring has been switched off
	 */
	public final int getPlaybackMonitorIntervalMillis()
	{
		synchronized (this.settingsLock)
		{
			return this.monitorIntervalMillis;
		}
	}
	
	/**
	 * Sets the monitor interval for checking the playback position during playback.
	 * 
	 * @param pnMillis the monitor interval in milliseconds, or a negative value to switch
	 * off (precisely, if the value is below 10 ms, it is ignored)
	 */
	public final void setPlaybackMonitorIntervalMillis(final int pnMillis)
	{
		synchronized (this.settingsLock)
		{
			this.monitorIntervalMillis = pnMillis;
		}
	}
	
	/**
	 * Adds the given playback listener to the set of listeners.
	 * 
	 * @param poListener a playback listener, or {@code null} to do nothing
	 */
	public final void addAudioPlaybackListener(final AudioPlaybackListener poListener)
	{
		synchronized (this.listenerLock)
		{
			if (poListener != null)
			{
				if (this.playbackListeners == null)
				{
					this.playbackListeners = new LinkedHashSet<AudioPlaybackListener>(3);
				}
				this.playbackListeners.add(poListener);
			}
		}
	}
	
	/**
	 * Removes the given playback listener from the set of listeners.
	 * 
	 * @param poListener a playback listener, or {@code null} to do nothing
	 */
	public final void removeAudioPlaybackListener(final AudioPlaybackListener poListener)
	{
		synchronized (this.listenerLock)
		{
			if ((this.playbackListeners != null) && (poListener != null))
			{
				this.playbackListeners.remove(poListener);
				if (this.playbackListeners.size() == 0)
				{
					this.playbackListeners = null;
				}
			}
		}
	}
	
	/**
	 * Gets the current read position of the sample provider.
	 * 
	 * @return the current sample index, or -1 if no provider is open
	 */
	private int getCurrentSampleIndex()
	{
		synchronized (this.sourceLock)
		{
			return this.sampleProvider == null
				? -1
				: this.sampleProvider.getCurrentSampleIndex();
		}
	}
	
	/**
	 * Fires a player event of the given type.
	 * 
	 * @param poType the event type
	 */
	private void fireEvent(final AudioPlayerEventType poType)
	{
		// The index is taken before the listener lock, as close takes the source lock first.
		final int nSampleIndex = this.getCurrentSampleIndex();
		synchronized (this.listenerLock)
		{
			if (this.playerListeners != null)
			{
				// One shared event object is filled and reused for every notification, so
				// listeners must copy anything they want to keep.
				this.playerEvent.a(poType);
				this.playerEvent.a(nSampleIndex);
				for (final AudioPlayerListener oListener : this.playerListeners)
				{
					try
					{
						oListener.update(this.playerEvent);
					}
					catch (Exception e)
					{
						LOG.warn("error notifying listener: " + e, e);
					}
				}
			}
		}
	}
	
	/**
	 * Fires a playback event with the currently playing sample.
	 */
	private void firePlaybackEvent()
	{
		// The sample is taken before the listener lock, as close takes the source lock first.
		final int nSampleIndex = this.getCurrentlyPlayingSample();
		synchronized (this.listenerLock)
		{
			if ((this.playbackListeners != null) && (this.playbackEvent != null))
			{
				this.playbackEvent.a(nSampleIndex);
				for (final AudioPlaybackListener oListener : this.playbackListeners)
				{
					try
					{
						oListener.update(this.playbackEvent);
					}
					catch (Exception e)
					{
						LOG.warn("error notifying listener: " + e, e);
					}
				}
			}
		}
	}
	
	/**
	 * Performs reading of next samples into sample data,
	 * resets the data start and end position etc..
	 * 
	 * @return the number of read samples
	 */
	private int readNextSamples()
	{
		int nReadSamples = 0;
		synchronized (this.sourceLock)
		{
			if ((this.sampleProvider != null) && (this.sampleData != null))
			{
				boolean bSeekAfterAutoRepeat = false;
				do
				{
					if (this.selection == null)
					{
						nReadSamples = this.sampleProvider.readSamples(this.sampleData);
					}
					else
					{
						final int nProviderEndSample = this.selection.getEnd();
						final int nStartSample = this.sampleProvider.getCurrentSampleIndex();
						if (nStartSample < nProviderEndSample)
						{
							nReadSamples = this.sampleProvider.readSamples(this.sampleData);
							final int nReadEndSample = nStartSample + nReadSamples;
							// Reads that pass the selection end are cut back so nothing beyond the
							// selection is played; the sample data is told the shorter count.
							if (nReadEndSample > nProviderEndSample)
							{
								nReadSamples -= (nReadEndSample - nProviderEndSample);
								if (nReadSamples < 0)
								{
									nReadSamples = 0;
								}
								this.sampleData.a(nReadSamples);
							}
						}
					}
					// bSeekAfterAutoRepeat allows only one rewind per call, so an empty selection
					// or provider returns 0 instead of looping forever.
					if ((nReadSamples == 0) && this.autoRepeat && !bSeekAfterAutoRepeat)
					{
						// at end, but auto-repeat is enabled,
						// so rewind to beginning of selection and re-read once
						final int nStartSample =
							this.selection == null ? 0 : this.selection.getStart();
						this.sampleProvider.seekToSampleIndex(nStartSample);
						bSeekAfterAutoRepeat = true;
					}
					else
					{
						bSeekAfterAutoRepeat = false;
					}
				}
				while (bSeekAfterAutoRepeat);
			}
		}
		return nReadSamples;
	}
	
	/////////////////////////////////////////////////////////////////////////
	// inner classes
	/////////////////////////////////////////////////////////////////////////
	
	/**
	 * Reads samples from the provider and writes them to the data line
	 * until the end of the audio is reached or playback is stopped.
	 */
	private final class PlaybackThread extends Thread
	{
		/** The source data line used for playback, or {@code null} if not opened. */
		private final SourceDataLine line;
		/** The sample data used for reading from the provider, or {@code null} if not opened. */
		private final AudioSampleData data;
		/** The sample buffer used for playback, or {@code null} if not opened. */
		private final AudioSampleBuffer buffer;
		
		/**
		 * Creates a new thread instance, using the given source and streaming data.
		 * 
		 * @param poLine the data line for playback (must not be {@code null})
		 * @param poData the sample provider data for reading from the source
		 * @param poBuffer the sample buffer for the playback
		 */
		public PlaybackThread(
			final SourceDataLine poLine,
			final AudioSampleData poData,
			final AudioSampleBuffer poBuffer)
		{
			// The thread is a daemon, so a running playback does not keep the JVM alive, and its
			// priority is one above normal.
			this.setName("BZ-AudioPlayer-Playback");
			this.setPriority(NORM_PRIORITY + 1);
			this.setDaemon(true);
			this.line = poLine;
			this.data = poData;
			this.buffer = poBuffer;
		}
		
		/**
		 * Waits for pause to end. Exits automatically
		 * when pause has ended, or when waiting failed with
		 * an {@code InterruptedException}.
		 */
		private void waitWhilePaused()
		{
			try
			{
				LOG.debug("acquiring pause signaller for wait");
				synchronized (AudioPlayer.this.pauseLock)
				{
					LOG.info("waiting for pause to end ...");
					// The loop guards against spurious wakeups; it exits once the state is PLAYING
					// or STOPPED.
					while (AudioPlayer.this.isPaused())
					{
						AudioPlayer.this.pauseLock.wait();
						// fall through if stopping
					}
					LOG.info("pause ended");
				}
			}
			catch (InterruptedException e)
			{
			}
		}
		
		/**
		 * The main thread
		 */
		@Override
		public void run()
		{
			LOG.info("starting playback");
			// start up data line
			this.line.start();
			
			// play
			final boolean bBigEndian = this.line.getFormat().isBigEndian();
			int nValidSamples = AudioPlayer.this.readNextSamples();
			while (nValidSamples > 0)
			{
				// store samples into byte buffer
				this.data.writeTo(this.buffer, bBigEndian);
				if (LOG.isDebugEnabled())
				{
					LOG.debug(
						"playback of " + nValidSamples + " samples" +
							" => " + this.buffer.getValidByteCount() + " bytes");
				}
				// write to audio output
				synchronized (AudioPlayer.this.lineLock)
				{
					// A write to the line blocks while the line buffer is full, which paces this
					// loop to the playback speed.
					this.buffer.writeTo(this.line);
				}
				// after writing, check for pause or stop state
				if (AudioPlayer.this.isPaused())
				{
					while (AudioPlayer.this.isPaused())
					{
						this.waitWhilePaused();
					}
					// after waiting for pause end,
					// check for simultaneous stop
					if (AudioPlayer.this.isStopped())
					{
						this.line.flush();
						break;
					}
					// if pause ended by resuming, simply continue
				}
				else if (AudioPlayer.this.isStopped())
				{
					this.line.flush();
					break;
				}
				// fall through if playback of this buffer has been completed
				nValidSamples = AudioPlayer.this.readNextSamples();
			}
			LOG.info("waiting for playback to finish");
			this.line.drain();
			
			// wait for playback (in case it has been paused)
			if (AudioPlayer.this.isPaused())
			{
				// Bytes still queued are the buffer size minus the free space; this loop waits for
				// them while paused and quits on stop.
				int nRemainingBytes = this.line.getBufferSize() - this.line.available();
				while (nRemainingBytes > 0)
				{
					if (LOG.isInfoEnabled())
					{
						LOG.info("waiting for " + nRemainingBytes + " pending bytes in buffer");
					}
					if (AudioPlayer.this.isPaused())
					{
						this.waitWhilePaused();
					}
					else if (AudioPlayer.this.isStopped())
					{
						this.line.flush();
						break;
					}
					else
					{
						try
						{
							Thread.sleep(100L);
						}
						catch (InterruptedException e)
						{
						}
					}
					nRemainingBytes = this.line.getBufferSize() - this.line.available();
				}
				LOG.info("finished waiting for buffer draining");
			}
			
			// put player into really stopped state
			if (!AudioPlayer.this.isStopped())
			{
				this.line.stop();
				LOG.info("playback stopped");
				// just mark as stopped and fire event,
				// we don't clean up everything here!
				AudioPlayer.this.markStopped();
				AudioPlayer.this.fireEvent(AudioPlayerEventType.STOPPED);
			}
			// reset player to selected range
			final AudioSampleRange oSelection = AudioPlayer.this.getSelection();
			// After every playback the provider is rewound to the selection start, or to 0 without
			// a selection, so the next start plays from there.
			AudioPlayer.this.seekToSampleIndex(
				oSelection == null ? 0 : oSelection.getStart());
		}
	}
	
	/**
	 * Periodically fires playback events with the current
	 * playback position until the player is stopped.
	 */
	private final class MonitorThread extends Thread
	{
		/**
		 * Creating a new thread.
		 */
		public MonitorThread()
		{
			this.setName("BZ-AudioPlayer-Monitor");
			this.setDaemon(true);
		}
		
		/**
		 * Monitoring the playback thread.
		 */
		@Override
		public void run()
		{
			// The monitor ends once the player is STOPPED or closed; while paused it keeps firing
			// events with an unchanged position.
			while (AudioPlayer.this.isPlayingOrPaused())
			{
				AudioPlayer.this.firePlaybackEvent();
				try
				{
					final long nMillis;
					synchronized (AudioPlayer.this.settingsLock)
					{
						nMillis = AudioPlayer.this.monitorIntervalMillis;
					}
					Thread.sleep(nMillis);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

}
