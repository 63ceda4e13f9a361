package net.brirodor.sound.mp3;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.DateTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * Info for files that are subject to analysis or have been analyzed.
 *
 */
public final class MP3FileInfo implements Duplicatable <MP3FileInfo>
{
	/**
	 * Absolute path.
	 */
	private final String name;

	/**
	 * Last modification date/time as returned by {@link File#lastModified()}.
	 */
	private final long lastModified;

	/**
	 * Size as returned by {@link File#length()}.
	 */
	private final long size;

	/**
	 * Is the file read-only?
	 */
	private final boolean readOnly;

	/**
	 * Duration of processing in milliseconds,
	 * negative if unknown.
	 */
	private long scanDurationMillis;

	/**
	 * Constructor.
	 *
	 * @param pFile a file
	 */
	public MP3FileInfo(final File pFile)
	{
		// -1 marks the scan duration as unknown until the scan sets it.
		scanDurationMillis = -1;
		// Stores the absolute path so a later getFile or isUpToDateWithFile does not depend on the
		// current directory.
		name = ArgumentTool.nonNullArgument (pFile).getAbsolutePath();
		lastModified = pFile.lastModified();
		size = pFile.length();
		// Read-only means not writable by this process when the object was built, not a file
		// attribute.
		readOnly = ! pFile.canWrite();
	}

	/**
	 * Constructor.
	 *
	 * @param pName absolute file name
	 * @param pnLastModified last modification date
	 * @param pnSize file size
	 * @param pbReadOnly is the file read-only?
	 */
	public MP3FileInfo(
		final String pName,
		final long pnLastModified,
		final long pnSize,
		final boolean pbReadOnly)
	{
		scanDurationMillis = -1;
		// This constructor checks the name and size; the timestamp is taken as given.
		name = ArgumentTool.nonEmptyWhenTrimmed(pName, "pName");
		lastModified = pnLastModified;
		size = ArgumentTool.nonNegativeValue(pnSize, "pnSize");
		readOnly = pbReadOnly;
	}

	public MP3FileInfo(final MP3FileInfo pOther)
	{
		name = pOther.name;
		lastModified = pOther.lastModified;
		size = pOther.size;
		readOnly = pOther.readOnly;
		scanDurationMillis = pOther.scanDurationMillis;
	}

	@Override
	public MP3FileInfo duplicate()
	{
		return DuplicateTool.checkDuplicated (this, new MP3FileInfo (this));
	}

	/**
	 * Gets the absolute path to the file.
	 *
	 * @return path
	 * @see File#getAbsolutePath()
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * Gets the file represented by this object.
	 *
	 * @return the file
	 */
	public final File getFile()
	{
		return new File (name);
	}

	/**
	 * Checks if the {@link File} denoted by this object has not been modified since this
	 * object was constructed.
	 *
	 * @return <code>true</code> if the {@link File#lastModified()} and {@link File#length()}
	 *         of the file denoted by this object are equal to the values captured by this object.
	 */
	public final boolean isUpToDateWithFile()
	{
		// Both values come from disk again on each call. A missing file reports 0 for both, so it
		// matches only if those were the captured values.
		final File file = new File (name);
		return lastModified == file.lastModified()
			&& size == file.length();
	}

	public final long getLastModified()
	{
		return lastModified;
	}

	public final long getSize()
	{
		return size;
	}

	public final boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * Gets the time it took to scan the file in milliseconds.
	 *
	 * @return millis, or a negative value indicating that the value is not known
	 */
	public final long getScanDurationMillis()
	{
		return scanDurationMillis;
	}

	final void setScanDurationMillis(final long pnScanDurationMillis)
	{
		scanDurationMillis = pnScanDurationMillis;
	}

	@Override
	public final boolean equals(final Object pOther)
	{
		if (pOther == this) return true;
		if (pOther == null || getClass() != pOther.getClass()) return false;

		return isEqual(pOther);
	}

	protected boolean isEqual(final Object pOther)
	{
		final MP3FileInfo other = (MP3FileInfo) pOther;

		// Scan duration is part of equality and hashing, so setting it changes how the object
		// behaves as a map key.
		return EqualTool.equals(name, other.name)
			&& EqualTool.equals(lastModified, other.lastModified)
			&& EqualTool.equals(size, other.size)
			&& EqualTool.equals(readOnly, other.readOnly)
			&& EqualTool.equals(scanDurationMillis, other.scanDurationMillis);
	}

	@Override
	public final int hashCode()
	{
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	protected int computeHashCode()
	{
		return HashTool.combine(new int[] {
			HashTool.compute(name),
			HashTool.compute(lastModified),
			HashTool.compute(size),
			HashTool.compute(readOnly),
			HashTool.compute(scanDurationMillis)
			});
	}

	@Override
	public String toString()
	{
		return name;
	}

	/**
	 * Writes human-readable diagnostic information to the given writer.
	 *
	 * @param pWriter the target writer
	 */
	public final void dump(final PrintWriter pWriter)
	{
		pWriter.println("- file:          " + name);
		pWriter.println("- last modified: " + DateTool.format("yyyy-MM-dd HH:mm:ss.SSSZ", new Date(lastModified)));
		pWriter.println("- size:          " + size + " bytes");
		pWriter.println("- read-only:     " + readOnly);
		if (scanDurationMillis >= 0)
		{
			pWriter.println("- scan duration: " + scanDurationMillis + " ms");
		}
		pWriter.flush();
	}
}
