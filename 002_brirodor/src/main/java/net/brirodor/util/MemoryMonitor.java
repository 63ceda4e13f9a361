package net.brirodor.util;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Periodically monitors the available memory.
 */
public class MemoryMonitor
{
	/**
	 * Default monitoring interval in milliseconds.
	 */
	public static final int DEFAULT_INTERVAL = 1000;
	
	/**
	 * Default number of samples to hold in history.
	 */
	public static final int DEFAULT_LENGTH = 1000;
	
	/**
	 * Minimum monitoring interval in milliseconds.
	 */
	public static final int MINIMUM_INTERVAL = 50;
	
	/**
	 * Minimum number of samples to hold in history.
	 */
	public static final int MINIMUM_LENGTH = 10;
	
	/**
	 * Maximum monitoring interval in milliseconds.
	 */
	public static final int MAXIMUM_INTERVAL = 60000;
	
	/**
	 * Maximum number of samples to hold in history.
	 */
	public static final int MAXIMUM_LENGTH = 10000;
	
	/**
	 * Class logger.
	 */
	@SuppressWarnings("hiding")	
	private static final Logger LOG = Logger.getLogger(MemoryMonitor.class);
	
	/**
	 * Monitoring thread.
	 * <p>
	 * <code>null</code> if we are not running.
	 */
	private Timer timer = null;
	
	/**
	 * Monitoring interval in milliseconds.
	 */
	private int interval;
	
	/**
	 * Sizes of the sample arrays.
	 */
	private int length;
	
	/**
	 * Absolute timing in UTC milliseconds.
	 */
	private long[] timeHistory;
	
	/**
	 * Measurement history for the total memory.
	 */
	private long[] totalHistory;
	
	/**
	 * Measurement history for the maximum available memory.
	 */
	private long[] maxHistory;
	
	/**
	 * Measurement history for the free memory.
	 */
	private long[] freeHistory;
	
	/**
	 * Memory history position of the latest entry.
	 */
	private int latestPos;
	
	/**
	 * Listeners to be notified about updates of this monitor.
	 */
	private ArrayList<MemoryMonitorListener> listeners;
	
	/**
	 * Default ctor. Uses default intervals, etc.
	 *
	 */
	public MemoryMonitor()
	{
		this(DEFAULT_INTERVAL, DEFAULT_LENGTH);
	}
	
	/**
	 * Constructor allowing non-default settings.
	 * 
	 * @param pInterval Sample interval in milliseconds.
	 * @param pLength Number of samples to hold in history.
	 */
	public MemoryMonitor(int pInterval, int pLength)
	{
		super();
		
		setInterval(pInterval);
		setLength(pLength);
		// -1 marks "no data yet"; prepare later sets it to length - 1 so the first sample lands at
		// 0.
		latestPos = -1;
	}
	
	/**
	 * Gets whether the monitor is currently running.
	 * 
	 * @return Running status.
	 */
	public final synchronized boolean isRunning()
	{
		return timer != null;
	}
	
	/**
	 * Gets whether sample data is available in this monitor.
	 * 
	 * @return Data available status.
	 */
	public final synchronized boolean isDataAvailable()
	{
		return latestPos >= 0;
	}
	
	/**
	 * Gets the number of milliseconds between two samples.
	 * 
	 * @return Sample interval in milliseconds.
	 */
	public final synchronized int getInterval()
	{
		return interval;
	}
	
	/**
	 * Sets the number of milliseconds between two samples.
	 * 
	 * @param pInterval New sample interval in milliseconds.
	 */
	public final synchronized void setInterval(int pInterval)
	{
		// Interval and length are fixed while the timer runs; stop first to change them.
		if (timer != null)
		{
			throw new IllegalStateException();
		}
		if ((pInterval < MINIMUM_INTERVAL) || (pInterval > MAXIMUM_INTERVAL))
		{
			throw new IllegalArgumentException();
		}
		interval = pInterval;
	}
	
	/**
	 * Gets the number of samples to be held in history.
	 * 
	 * @return Number of samples in history.
	 */
	public final synchronized int getLength()
	{
		return length;
	}
	
	/**
	 * Sets the number of samples to be held in history.
	 * <p>
	 * Note that this method does not resize the sample data
	 * until {@link #prepare} is called.
	 * 
	 * @param pLength New number of samples in history.
	 */
	public final synchronized void setLength(int pLength)
	{
		if (timer != null)
		{
			throw new IllegalStateException();
		}
		if ((pLength < MINIMUM_LENGTH) || (pLength > MAXIMUM_LENGTH))
		{
			throw new IllegalArgumentException();
		}
		this.length = pLength;
	}

	/**
	 * Gets the absolute times of the sample data.
	 * <p>
	 * The array must not be modified.
	 * 
	 * @return Sample data; never <code>null</code>.
	 * 
	 * @see #isDataAvailable()
	 */
	public final synchronized long[] getTimeHistory()
	{
		if (timeHistory == null)
		{
			throw new IllegalStateException();
		}
		// Returns the live array, which the timer thread keeps writing, so readers should hold the
		// monitor's lock.
		return timeHistory;
	}
	
	/**
	 * Gets the total memory sample data.
	 * <p>
	 * The array must not be modified.
	 * 
	 * @return Sample data; never <code>null</code>.
	 * 
	 * @see #isDataAvailable()
	 */
	public final synchronized long[] getTotalHistory()
	{
		if (totalHistory == null)
		{
			throw new IllegalStateException();
		}
		return totalHistory;
	}
	
	/**
	 * Gets the maximum memory sample data.
	 * <p>
	 * The array must not be modified.
	 * 
	 * @return Sample data; never <code>null</code>.
	 * 
	 * @see #isDataAvailable()
	 */
	public final synchronized long[] getMaxHistory()
	{
		if (maxHistory == null)
		{
			throw new IllegalStateException();
		}
		return maxHistory;
	}
	
	/**
	 * Gets the free memory sample data.
	 * <p>
	 * The array must not be modified.
	 * 
	 * @return Sample data; never <code>null</code>.
	 * 
	 * @see #isDataAvailable()
	 */
	public final synchronized long[] getFreeHistory()
	{
		if (freeHistory == null)
		{
			throw new IllegalStateException();
		}
		return freeHistory;
	}
	
	/**
	 * Gets the offset within the sampler arrays of the latest available sample.
	 * 
	 * @return Latest sample offset.
	 * 
	 * @see #isDataAvailable()
	 */
	public final synchronized int getLatestPos()
	{
		if (latestPos < 0)
		{
			throw new IllegalStateException();
		}
		return latestPos;
	}
	
	/**
	 * Adds a listener to be notified about arrival of new samples.
	 * 
	 * @param pListener New listener.
	 */
	public final synchronized void addListener(MemoryMonitorListener pListener)
	{
		if (pListener == null)
		{
			throw new IllegalArgumentException();
		}
		if (listeners == null)
		{
			listeners = new ArrayList<MemoryMonitorListener>();
		}
		listeners.add(pListener);
	}
	
	/**
	 * Removes a listener.
	 * 
	 * @param pListener Listener to remove.
	 */
	public final synchronized void removeListener(MemoryMonitorListener pListener)
	{
		if (pListener == null)
		{
			throw new IllegalArgumentException();
		}
		if (listeners != null)
		{
			listeners.remove(pListener);
		}
	}
	
	/**
	 * (Re-)prepares the sample arrays based on current history length.
	 */
	public final synchronized void prepare()
	{
		if (timer != null)
		{
			throw new IllegalStateException();
		}
		
		// Arrays are only rebuilt when missing or when the length changed, so a plain restart
		// keeps the history.
		if ((this.timeHistory == null) || (this.timeHistory.length != this.length))
		{
			// [re-]prepare history arrays
			this.timeHistory = resizeHistory(this.timeHistory, length);
			this.totalHistory = resizeHistory(this.totalHistory, length);
			this.maxHistory = resizeHistory(this.maxHistory, length);
			this.freeHistory = resizeHistory(this.freeHistory, length);
			// After resizing the newest sample sits at the last slot, so latestPos points there.
			this.latestPos = length - 1;
			notifyListeners();
		}
	}
	
	/**
	 * Starts sampling in the background.
	 * <p>
	 * The first sample is already taken at startup.
	 * 
	 * @throws IllegalStateException If the monitor is already running.
	 */
	public final synchronized void start()
	{
		// prepare throws IllegalStateException when already running, which is how start rejects a
		// second call.
		prepare();
		// A daemon timer does not keep the JVM alive.
		this.timer = new Timer("FL-MemoryMonitor", true);
		this.timer.scheduleAtFixedRate(new TimerTask()
			{
				/*
				 * @see java.util.TimerTask#run()
				 */
				@Override
				public void run()
				{
					sample();
				}
			}, 0L, this.interval);
	}
	
	/**
	 * Takes one sample.
	 */
	public synchronized void sample()
	{
		if (this.timeHistory == null)
		{
			throw new IllegalStateException();
		}
		/*
		 * Store current sample
		 */
		this.latestPos = (this.latestPos + 1) % this.length;
		{
			final Runtime tmpRuntime = Runtime.getRuntime();
			
			this.timeHistory[this.latestPos] = System.currentTimeMillis();
			this.totalHistory[this.latestPos] = tmpRuntime.totalMemory();
			this.maxHistory[this.latestPos] = tmpRuntime.maxMemory();
			this.freeHistory[this.latestPos] = tmpRuntime.freeMemory();
			/*
			 *  notify listeners
			 */
			notifyListeners();
		}
		if (LOG.isDebugEnabled())
		{
			LOG.debug("sample: " + this.freeHistory[this.latestPos]);
		}
	}
	
	/**
	 * Stops sampling in the background.
	 */
	public final synchronized void stop()
	{
		if (this.timer == null)
		{
			throw new IllegalStateException();
		}
		this.timer.cancel();
		this.timer = null;
	}
	
	/*-----------------------------------------------------------------------*
	 * methods
	 *-----------------------------------------------------------------------*/
	
	/**
	 * Notifies the registered listeners.
	 */
	private void notifyListeners()
	{
		if (this.listeners != null)
		{
			for (MemoryMonitorListener tmpListener : this.listeners)
			{
				// Called while holding the monitor's lock, so listeners run on the sampling thread
				// under that lock.
				tmpListener.dataChanged(this);
			}
		}
	}
	
	/**
	 * Resizes an existing history sample array.
	 * <p>
	 * The existing samples are copied from oldest to newest so that the newest sample ends up at the last position
	 * of the new array; if the new array is smaller, the oldest samples are dropped.
	 * 
	 * @param pHistory Existing history to resize, or <code>null</code>.
	 * @param pNewLength New size of the array.
	 * @return Existing sufficiently sized array, or a new array holding the copied history.
	 */
	private long[] resizeHistory(long[] pHistory, int pNewLength)
	{
		long[] tmpHistory = pHistory;
		
		if ((tmpHistory == null) || (tmpHistory.length != pNewLength))
		{
			tmpHistory = new long[pNewLength];
			if (pHistory != null)
			{
				// [re-]use the old sample data to maintain history even when we have been stop/started
				final int tmpOlderStart = this.latestPos + 1;
				final int tmpOlderEnd = (pHistory.length - 1);
				final int tmpOlderLength = tmpOlderEnd - tmpOlderStart + 1;
				final int tmpNewerStart = 0;
				final int tmpNewerEnd = this.latestPos;
				final int tmpNewerLength = tmpNewerEnd - tmpNewerStart + 1;
				final int tmpDiffSize = tmpHistory.length - pHistory.length;
				
				ArgumentTool.assertTrue((tmpOlderLength + tmpNewerLength) == pHistory.length, "invalid state");
				// Growing: the old samples go, oldest first, to the end of the new array. Example:
				// old length 4, latestPos 1, new length 6: slots 2..3 go to 2..3, slots 0..1 go to
				// 4..5, and 0..1 stay zero.
				if (tmpDiffSize > 0)
				{
					if (tmpOlderLength > 0)
					{
						System.arraycopy(pHistory, tmpOlderStart, tmpHistory, tmpDiffSize, tmpOlderLength);
					}
					if (tmpNewerLength > 0)
					{
						System.arraycopy(pHistory, tmpNewerStart, tmpHistory, tmpDiffSize + tmpOlderLength, tmpNewerLength);
					}
				}
				else
				{
					int tmpTargetStart = 0;
					int tmpSourceStart;
					int tmpSize;
					
					// Shrinking keeps only the newest samples. Example: old length 4, latestPos 1,
					// new length 3: slot 3 goes to 0, and slots 0..1 go to 1..2.
					if (tmpNewerLength < tmpHistory.length)
					{
						tmpSourceStart = tmpOlderStart + tmpOlderLength - (tmpHistory.length - tmpNewerLength);
						tmpSize = tmpHistory.length - tmpNewerLength;
						System.arraycopy(pHistory, tmpSourceStart, tmpHistory, tmpTargetStart, tmpSize);
						tmpTargetStart += tmpSize;
					}
					// else: we have nothing old of the history to copy
					if (tmpNewerLength <= tmpHistory.length)
					{
						tmpSourceStart = tmpNewerStart;
						tmpSize = tmpNewerLength;
					}
					else
					{
						// The newer part alone exceeds the new size, so only its last new-length
						// entries are kept.
						tmpSourceStart = tmpNewerStart + tmpNewerLength - tmpHistory.length;
						tmpSize = tmpHistory.length;
					}
					System.arraycopy(pHistory, tmpSourceStart, tmpHistory, tmpTargetStart, tmpSize);
				}
			}
			// else: new sample data has been initialized to all zeroes by now
		}
		// else: we have the correct size already
		ArgumentTool.assertTrue((tmpHistory != null) && (tmpHistory.length == pNewLength), "invalid state");
		return tmpHistory;
	}
}
