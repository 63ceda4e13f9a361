package net.brirodor.gui.action.undo;

import java.util.Timer;

import net.brirodor.util.Logger;

/**
 * Shared timer for the undo adapters.
 * <p>
 * Application-wide timer, ensuring that all undo adapters share a single underlying thread.
 * This implements the <tt>Singleton</tt> pattern, carrying out the registration issues.
 * <h5>Access</h5>
 * <ul>
 *   <li> Class        : package
 *   <li> Constructor  : private
 *   <li> Extensible   : NO
 *   <li> Immutability : leaf mutable
 *   <li> Serializable : NOT
 * </ul>
 */
final class UndoScheduler {
	/** {@link Logger}. */
	private static final Logger logger = Logger.getLogger(UndoAdapter.class);


	/**
	 * Singleton returned by thread safe initialization on demand.
	 */
	private static final class SingletonHolder {
		/**
		 * The holder class is loaded on first getInstance(), giving lazy thread-safe creation
		 * without locking.
		 */
		public static final UndoScheduler INSTANCE  = new UndoScheduler();
	}

	/**
	 * Provide the singular instance.
	 * 
	 * @return  {@link SingletonHolder#INSTANCE}
	 */
	public static UndoScheduler getInstance() {
		return SingletonHolder.INSTANCE;
	}


	/**
	 * Only constructed by the holder class.
	 */
	private UndoScheduler() {
	}


	/**
	 * The timer used by all undo adapters.
	 * <p>
	 * It runs as daemon thread, is created on demand by {@link #register()}, and is cancelled
	 * after the last client called {@link #unregister()}.
	 */
	private Timer      timer;
	/** Referencing clients. */
	private int          refCount;

	/** Counter used for naming the timer threads. */
	private static int threadSequence;



	/**
	 * Register for using the undo scheduler (timer).
	 * 
	 * @return  the central <code>timer</code> to which tasks can be scheduled
	 */
	public synchronized Timer register() {
		logger.debug("registering with UndoScheduler");
		// A cancelled Timer cannot be reused, so a new daemon timer is created whenever the count
		// rises from zero.
		if (this.refCount == 0) {
			logger.debug("starting UndoScheduler timer");
			this.timer = new Timer("BZ-UndoScheduler-" + UndoScheduler.threadSequence, true);
			UndoScheduler.threadSequence++;
		}
		this.refCount++;
		
		return this.timer;
	}

	/**
	 * Unregister from using the undo scheduler (timer).
	 * <p>
	 * Clients calling {@link #register()} must ensure to call this method after finish.
	 */
	public synchronized void unregister() {
		// An extra unregister is logged and ignored instead of letting the count go negative.
		if (this.refCount > 0) {
			logger.debug("unregistering from UndoScheduler");
			
			this.refCount--;
			if (this.refCount == 0) {
				logger.debug("stopping UndoScheduler timer");
				
				// Cancels pending tasks too; undo edits that are still pending stay uncommitted
				// until the next edit.
				this.timer.cancel();
				this.timer = null;
			}
		}
		else {
			logger.warn("unbalanced call to UndoScheduler.unregister()");
		}
	}
}
