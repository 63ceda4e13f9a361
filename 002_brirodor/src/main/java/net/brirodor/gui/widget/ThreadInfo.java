/*
 * Copies a thread's name, id, state, priority and four flags once in the constructor. The object
 * is therefore an unchanging snapshot that later changes of the thread do not reach. The name is
 * prefixed with the thread's group path. equals and hashCode use all eight fields, and toString
 * gives "name-id: state".
 */
package net.brirodor.gui.widget;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.lang.Message;

/**
 * Information about a Java thread.
 */
public final class ThreadInfo
{
	private final String name;
	private final long id;
	private final Thread.State state;
	private final int priority;
	private final boolean current;
	private final boolean interrupted;
	private final boolean alive;
	private final boolean daemon;

	public ThreadInfo(final Thread pThread)
	{
		super();

		// Walks up the group chain and puts each group's name in front, except the topmost
		// group's. E.g. a thread "worker" in "pool" under "main" under the root first gives
		// "pool:worker", then "main:pool:worker"; the root has no parent and is left out.
		StringBuilder nm = new StringBuilder(pThread.getName());
		ThreadGroup grp = pThread.getThreadGroup();
		// The thread group is null once the thread has terminated; then no group is added.
		while (grp != null)
		{
			final ThreadGroup pGrp = grp.getParent();

			if (pGrp != null)
				nm.insert(0, grp.getName() + ":");

			grp = pGrp;
		}
		name = nm.toString();

		id = pThread.getId();
		state = pThread.getState();
		priority = pThread.getPriority();
		// True only when the snapshot is taken on the thread it describes.
		current = pThread == Thread.currentThread();
		interrupted = pThread.isInterrupted();
		alive = pThread.isAlive();
		daemon = pThread.isDaemon();
	}

	public final String getName()
	{
		return name;
	}

	public final long getId()
	{
		return id;
	}

	public final Thread.State getState()
	{
		return state;
	}

	public final String getStateUI()
	{
		// Builds a Message from ThreadInfo.class and the state's enum name, e.g. "RUNNABLE", and
		// formats it for display.
		return new Message(ThreadInfo.class, state.name()).format();
	}

	public final int getPriority()
	{
		return priority;
	}

	public final boolean isCurrent()
	{
		return current;
	}

	public final boolean isInterrupted()
	{
		return interrupted;
	}

	public final boolean isAlive()
	{
		return alive;
	}

	public final boolean isDaemon()
	{
		return daemon;
	}

	@Override
	public final boolean equals(final Object pSource)
	{
		boolean result = pSource == this;

		if (!result && pSource != null)
		{
			if (getClass() == pSource.getClass())
				result = fieldsEqual(pSource);
		}

		return result;
	}

	private boolean fieldsEqual(final Object pSource)
	{
		final ThreadInfo rechte_seite = (ThreadInfo) pSource;

		return EqualTool.equals(name, rechte_seite.name) && EqualTool.equals(id, rechte_seite.id)
				&& EqualTool.equals(state, rechte_seite.state) && EqualTool.equals(priority, rechte_seite.priority)
				&& EqualTool.equals(current, rechte_seite.current)
				&& EqualTool.equals(interrupted, rechte_seite.interrupted)
				&& EqualTool.equals(alive, rechte_seite.alive) && EqualTool.equals(daemon, rechte_seite.daemon);
	}

	@Override
	public final int hashCode()
	{
		return HashTool.combine(getClass().hashCode(), fieldsHashCode());
	}

	private int fieldsHashCode()
	{
		return HashTool.combine(new int[]
							{
								HashTool.compute(name), HashTool.compute(id), HashTool.compute(state),
								HashTool.compute(priority), HashTool.compute(current), HashTool.compute(interrupted),
								HashTool.compute(alive), HashTool.compute(daemon)
							});
	}

	@Override
	public String toString()
	{
		return name + "-" + id + ": " + state;
	}
}
