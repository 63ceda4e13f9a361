/*
 * Fixes the build step shared by detectors: buildInfo checks the request and the result, while
 * subclasses supply only doBuildInfo.
 */
package net.brirodor.sound.mp3;

import java.io.IOException;

import net.brirodor.sound.data.DataDescriptor;
import net.brirodor.sound.data.DataDetectorImplBase;
import net.brirodor.util.ArgumentTool;

/**
 * Base class for detectors that detect and decode an MP3 block in one pass.
 * <p>
 * Implementations provide the method
 * {@link #doBuildInfo(DataDescriptor)}.
 * </p>
 *
 */
public abstract class MP3MetaInfoBuilderImplBase extends DataDetectorImplBase implements MP3MetaInfoBuilder
{
	protected MP3MetaInfoBuilderImplBase(final String pName)
	{
		super(pName);
	}

	/**
	 * A descriptor made by another detector raises IllegalArgumentException before any work; a
	 * null or invalid result from doBuildInfo becomes an MP3Exception naming the data range, so a
	 * returned value is always non-null and valid.
	 */
	@Override
	public final MP3MetaInfo buildInfo(final DataDescriptor pDescription) throws IOException, MP3Exception
	{
		if (ArgumentTool.nonNullArgument (pDescription).getDetector() != this)
		{
			throw new IllegalArgumentException (
				getName() + ": foreign description: " + pDescription);
		}

		final MP3MetaInfo meta = doBuildInfo (pDescription);
		if (meta == null)
		{
			throw new MP3Exception (getName() + ": no data built from range " + pDescription.getDataRange());
		}
		if (! meta.isValid())
		{
			throw new MP3Exception (getName() + ": invalid data in range " + pDescription.getDataRange());
		}
		return meta;
	}

	protected abstract MP3MetaInfo doBuildInfo(DataDescriptor pDescription) throws IOException, MP3Exception;
}
