package net.brirodor.gui.widget;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * status bar label item for displaying and periodically updating the current time
 */
public class StatusbarItemClock extends StatusbarItem
{
	// ====================================================================
	// constants
	// ====================================================================
	public static final String DEFAULT_DISPLAY_PATTERN = "HH:mm:ss";
	public static final String DEFAULT_TOOLTIP_PATTERN = "yyyy-MM-dd";

	// ====================================================================
	// instance data members
	// ====================================================================
	private static final long serialVersionUID = 2172006886431795367L;
	/**
	 * Both formats are shared by the timer task and the setters; their patterns may change while
	 * the clock is running.
	 */
	final SimpleDateFormat mDisplayPattern = new SimpleDateFormat(DEFAULT_DISPLAY_PATTERN);
	final SimpleDateFormat mTooltipPattern = new SimpleDateFormat(DEFAULT_TOOLTIP_PATTERN);
	private transient Timer refreshTimer;

	// ====================================================================
	// public constructors
	// ====================================================================
	/**
	 * default constructor
	 */
	public StatusbarItemClock()
	{
		// ensure, that we auto refresh our clock display
		scheduleRefresh();
	}

	/**
	 * helper for handling parameter ("display pattern|tooltip pattern")
	 */
	@Override
	public void interpretParameter(final String pStatus)
	{
		super.interpretParameter(pStatus);
		if ((pStatus != null) && (pStatus.length() > 0))
		{
			// "a|b" uses a for the display and b for the tooltip; with no separator, or one at
			// position 0, the whole string is used for both.
			int nSeparator = pStatus.indexOf('|');
			String sDisplay = nSeparator <= 0 ? pStatus : pStatus.substring(0, nSeparator);
			String sTooltip = nSeparator <= 0 ? sDisplay : pStatus.substring(nSeparator + 1);
			setDisplayPattern(sDisplay);
			setTooltipPattern(sTooltip);
		}
	}

	// ====================================================================
	// public StatusbarItemClock methods
	// ====================================================================
	/**
	 * get currently set display pattern
	 * 
	 * @return pattern used for displaying time
	 */
	public final String getDisplayPattern()
	{
		return mDisplayPattern.toPattern();
	}

	/**
	 * set display pattern
	 * 
	 * @param pPattern new pattern for displaying time
	 */
	public final void setDisplayPattern(final String pPattern)
	{
		mDisplayPattern.applyPattern(pPattern);
		scheduleRefresh();
	}

	/**
	 * get currently set tooltip pattern
	 * 
	 * @return pattern used for displaying time
	 */
	public final String getTooltipPattern()
	{
		return mTooltipPattern.toPattern();
	}

	/**
	 * set tooltip pattern
	 * 
	 * @param pPattern new pattern for displaying time
	 */
	public final void setTooltipPattern(final String pPattern)
	{
		mTooltipPattern.applyPattern(pPattern);
		scheduleRefresh();
	}

	// ====================================================================
	// private StatusbarItemClock methods
	// ====================================================================
	/**
	 * update the currently displayed clocktime and (re-)schedule periodic updates
	 */
	private synchronized void scheduleRefresh()
	{
		// A new timer is created on every pattern change, so the old one must be cancelled or both
		// would keep ticking.
		if (refreshTimer != null)
		{
			refreshTimer.cancel();
		}
		refreshTimer = new Timer("BZ-StatusbarClock", true);
		final long time = System.currentTimeMillis();

		final String display = getDisplayPattern();
		final String tooltip = getTooltipPattern();

		// The interval follows the finest field present in either pattern: 50 ms for milliseconds,
		// 1 s for seconds, otherwise 1 minute.
		final boolean showSeconds = (display.indexOf('s') >= 0) || (tooltip.indexOf('s') >= 0);
		final boolean showMilliSeconds = (display.indexOf('S') >= 0) || (tooltip.indexOf('S') >= 0);

		final long interval = showMilliSeconds ? 50 : (showSeconds ? 1000 : 60000);
		final TimerTask task = new TimerTask()
		{
			public void run()
			{
				final Date currentTime = new Date();

				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						setText(mDisplayPattern.format(currentTime));
						setToolTipText(mTooltipPattern.format(currentTime));
					}
				});
			}
		};

		// Shows the time right away instead of waiting up to a full interval for the first tick.
		task.run();

		// Aligns ticks to interval boundaries; at time 12345 with a 1000 ms interval the first
		// tick is at 13000.
		final long nextTime = time - (time % interval) + interval;
		refreshTimer.scheduleAtFixedRate(task, new Date(nextTime), interval);
	}

	//========================================================================
	// deserialization handling
	//========================================================================
	/**
	 * on de-serialization, re-schedule timer which is by default reset to <code>null</code>
	 * 
	 * @param pObjectInputStream input stream for reading in the object
	 */
	private void readObject(final ObjectInputStream pObjectInputStream) throws IOException, ClassNotFoundException
	{
		// do default action
		pObjectInputStream.defaultReadObject();

		// restart status bar clock
		scheduleRefresh();
	}
}
