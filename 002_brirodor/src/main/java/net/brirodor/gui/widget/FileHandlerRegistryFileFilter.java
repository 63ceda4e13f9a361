package net.brirodor.gui.widget;

import java.io.File;
import java.io.FileFilter;

import net.brirodor.util.HashTool;

/**
 * File filter for accepting files depending of what kind of handler it would
 * have in a registry instance.
 */
public final class FileHandlerRegistryFileFilter implements FileFilter
{
	//=========================================================================
	//= fields

	private FileHandlerRegistry	registry;
	private boolean				acceptUnsupportedFiles = true;

	//=========================================================================
	//= constructors

	/**
	 * Creates a new filter without a registry.
	 */
	public FileHandlerRegistryFileFilter()
	{
		super();
	}

	/**
	 * Creates a new filter for a registry.
	 *
	 * @param pRegistry filter files for this registry
	 */
	public FileHandlerRegistryFileFilter(final FileHandlerRegistry pRegistry)
	{
		super();

		registry = pRegistry;
	}

	//=========================================================================
	//= accesors

	/**
	 * Returns the currently filtered for registry.
	 *
	 * @return registry
	 */
	public final FileHandlerRegistry getRegistry()
	{
		return registry;
	}

	/**
	 * Sets a new registry for this filter.
	 *
	 * @param pRegistry registry to filter for
	 */
	public final void setRegistry(final FileHandlerRegistry pRegistry)
	{
		registry = pRegistry;
	}

	/**
	 * Checks if this filter accepts unsupported files.
	 *
	 * @return <code>true</code> if unsupported file is accepted,<br>
	 *         <code>false</code> otherwise
	 */
	public final boolean isAcceptUnsupportedFiles()
	{
		return acceptUnsupportedFiles;
	}

	/**
	 * Selects weathe this filter accepts unsupported files or not.
	 *
	 * @param pAcceptUnsupportedFiles <code>true</code> if unsupported file is accepted,<br>
	 *                                <code>false</code> otherwise
	 */
	public final void setAcceptUnsupportedFiles(final boolean pAcceptUnsupportedFiles)
	{
		acceptUnsupportedFiles = pAcceptUnsupportedFiles;
	}

	//=========================================================================
	//= operations

	/**
	 * @see FileFilter#accept
	 */
	@Override
	public final boolean accept(final File pPathname)
	{
		final
		boolean	result;

		// When unsupported files are accepted, no registry is consulted and every file passes,
		// even with a null registry.
		if (acceptUnsupportedFiles)
		{
			// show all files
			result = true;
		}
		else
		{
			// A file counts as supported only if its default handler differs from the global
			// default handler, which UNKNOWN types fall back to.
			if (registry != null)
			{
				// get default handler for file type of the file
				final FileHandlerType	defaultHandler = registry.getDefaultHandlerType(pPathname);
	
				// return true if handler is not the default handler (takes care of UNKOWN file type)
				result = !FileHandlerType.getDefaultHandlerType().equals(defaultHandler);
			}
			else
			{
				// no registry
				// don't accept any file
				result = false;
			}
		}

		return result;
	}

	/**
	 * @see Object#equals
	 */
	@Override
	public final boolean equals(Object pOther)
	{
		final
		boolean	result;

		if (pOther == this)
		{
			// equal to self
			result = true;
		}
		else if ((pOther != null) && (getClass() == pOther.getClass()))
		{
			result = sameState(pOther);
		}
		else
		{
			// not equal to null or another class or subclass
			result = false;
		}

		return result;
	}

	/**
	 * Checks if the state of this instance matches the state of another instance.
	 * <p>This method can assume:</p>
	 * <ul>
	 *     <li>pOther != null</li>
	 *     <li>equal identity compared outside</li>
	 *     <li>equal class of this instance and pOther</li>
	 * </ul>
	 *  
	 * @param pOther object to compare self to
	 * @return <code>true</code> if states are equal (state is defined as the field values),<br>
	 *         <code>false</code> otherwise
	 */
	private boolean sameState(final Object pOther)
	{
		final
		FileHandlerRegistryFileFilter	other = (FileHandlerRegistryFileFilter)pOther;
		
		// Registries are compared by identity, not by equals, matching the identity-free hash from
		// HashTool.compute only if that helper is consistent.
		return
			(registry == other.registry) &&
			(acceptUnsupportedFiles == other.acceptUnsupportedFiles);
	}

	/**
	 * @see Object#hashCode
	 */
	@Override
	public final int hashCode()
	{
		// The class hash is mixed in so that equal state alone in a different class does not yield
		// the same hash.
		return HashTool.combine(getClass().hashCode(), stateHash());
	}

	/**
	 * Returns a hash code for the current state of an instance based on the state (fields).
	 * 
	 * @return hash code
	 */
	private int stateHash()
	{
		return HashTool.combine(
			HashTool.compute(registry),
			HashTool.compute(acceptUnsupportedFiles)
		);
	}

	/**
	 * Returns a "... unsupported files" string.  
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return
			  (acceptUnsupportedFiles ? "" : "not ")
			+ "accepting unsupported files";
	}
}
