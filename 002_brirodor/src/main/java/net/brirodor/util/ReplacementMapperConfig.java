package net.brirodor.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The configuration for a replacement mapper.
 * 
 */
public final class ReplacementMapperConfig
	implements Assignable<ReplacementMapperConfig>, Duplicatable<ReplacementMapperConfig>
{

	// ==============================================================================================
	// MEMBERS
	// ==============================================================================================
	/** the logger used to log info or errors */
	private static final Logger logger = Logger.getLogger(ReplacementMapperConfig.class);
	/**
	 * Holds variables and imports in the order they were added. Each variable appears both here
	 * and in the variables map, so the two must always be changed together.
	 */
	private final ArrayList<Duplicatable> items;
	/**
	 * Maps each name to the same variable object that is stored in items; the key must match the
	 * variable's own name.
	 */
	private final HashMap<String, ReplacementMapperVariable> variables;
	private String startTag;
	private String endTag;

	// ==============================================================================================
	// CONSTRUCTION
	// ==============================================================================================
	/**
	 * Creates a new configuration.
	 * 
	 */
	public ReplacementMapperConfig()
	{
		items = new ArrayList<Duplicatable>();
		variables = new HashMap<String, ReplacementMapperVariable>();
		startTag = ReplacementMapper.DEFAULT_START_TAG;
		endTag = ReplacementMapper.DEFAULT_END_TAG;
	}

	/**
	 * Creates a duplicate.
	 * @param pConfig
	 *          the configuration to copy
	 *
	 * @pre {@code  pConfig != null }
	 */
	public ReplacementMapperConfig(final ReplacementMapperConfig pConfig)
	{
		// The collections are created before copyFrom, which fills them and also sets the tags.
		items = new ArrayList<Duplicatable>();
		variables = new HashMap<String, ReplacementMapperVariable>();
		copyFrom(pConfig);
	}

	// ==============================================================================================
	// getter/setter METHODS
	// ==============================================================================================
	/**
	 * @see Duplicatable#duplicate()
	 */
	@Override
	public ReplacementMapperConfig duplicate()
	{
		return DuplicateTool.checkDuplicated(this, new ReplacementMapperConfig(this));
	}

	/**
	 * @see Assignable#assign(Object)
	 */
	@Override
	public final void assign(final ReplacementMapperConfig pValue)
	{
		if (getClass() != pValue.getClass())
		{
			throw new ClassCastException("cannot assign " + pValue.getClass() + " to " + getClass());
		}

		if (pValue != this)
		{
			doAssign(pValue);
		}
	}

	protected void doAssign(final Object pValue)
	{
		final ReplacementMapperConfig cast = (ReplacementMapperConfig) pValue;
		copyFrom(cast);
	}

	/**
	 * Gets the items of this configuration in the order they are.
	 * 
	 * @return an iterator over all items found in the configuration, including variables and imports
	 *         (but not an exact structure)
	 */
	public final Iterator<Duplicatable> getItems()
	{
		// Wrapped so that callers cannot remove items and break the link with the variables map.
		return new ReadOnlyIterator<Duplicatable>(items.iterator());
	}

	/**
	 * Gets the count of all items in the configuration.
	 * 
	 * @return the count of items included in this configuration
	 */
	public final int getItemCount()
	{
		return items.size();
	}

	/**
	 * Gets the item with the given index.
	 * 
	 * @param pnPos
	 *          the position in the list of items
	 * @return the item of this configuration with the given index
	 * @throws IllegalArgumentException
	 *           if the item index is invalid
	 */
	public final Object getItem(final int pnPos)
	{
		if ((pnPos < 0) || (pnPos >= items.size()))
		{
			// An index outside 0..size-1 throws IllegalArgumentException instead of the list's
			// IndexOutOfBoundsException.
			throw new IllegalArgumentException("pnPos");
		}
		return items.get(pnPos);
	}

	/**
	 * Adds an import to the items of this configuration.
	 * 
	 * @param pImport
	 *          the import to add
	 */
	public final void addImport(final ReplacementMapperImport pImport)
	{
		if (pImport == null)
		{
			throw new NullPointerException("pImport");
		}
		// Imports are not checked for duplicates and are only stored in items.
		items.add(pImport);
	}

	/**
	 * Gets the names of all variables of this configuration.
	 * 
	 * @post {@code result != null }
	 */
	public final Iterator<String> getVariableNames()
	{
		// Wrapped read-only because removing a key directly would leave the variable in items.
		return new ReadOnlyIterator<String>(variables.keySet().iterator());
	}

	/**
	 * Retrieves a variable by its name, if any.
	 * 
	 * @param pName
	 *          the name of the variable to retrieve
	 * @return the variable of this configuration with the given name or <CODE>null</CODE>
	 */
	public final ReplacementMapperVariable getVariable(final String pName)
	{
		return variables.get(pName);
	}

	/**
	 * Renames an existing variable; the new name must not be in use yet.
	 */
	public final void renameVariable(final String pOldName, final String pNewName)
	{
		final ReplacementMapperVariable var = getVariable(pOldName);
		if (var == null)
		{
			// The old name must exist; otherwise the error is raised before anything is changed.
			throw new NullPointerException("lVariable");
		}
		// Renaming a variable to its current name is rejected here, because that name is already
		// in use.
		if (variables.containsKey(pNewName))
		{
			throw new IllegalArgumentException("pNewName");
		}
		// The variable renames itself before it is moved to the new key. Its position in items
		// stays the same, because the list holds the same object.
		var.setName(pNewName);
		variables.remove(pOldName);
		variables.put(pNewName, var);
	}

	/**
	 * Adds a variable whose name is not in use yet.
	 */
	public final void addVariable(final ReplacementMapperVariable pVariable)
	{
		if (pVariable == null)
		{
			throw new NullPointerException("pVariable");
		}
		if (variables.containsKey(pVariable.getName()))
		{
			// A duplicate name is rejected before either collection changes, so the variables map
			// and items stay in step.
			throw new IllegalArgumentException("pVariable");
		}
		variables.put(pVariable.getName(), pVariable);
		items.add(pVariable);
	}

	/**
	 * Removes the variable with the given name, if it exists.
	 */
	public final void removeVariable(final String pName)
	{
		// An unknown name does nothing. The null check below can only fail if a null value was
		// stored under that key.
		if (variables.containsKey(pName))
		{
			final ReplacementMapperVariable var = getVariable(pName);
			if (var == null)
			{
				throw new NullPointerException("lVariable");
			}
			variables.remove(pName);
			// Removal from the list uses the variable's equals, so it removes the first item that
			// is equal to it.
			items.remove(var);
		}
	}

	/**
	 * Gets the start tag used to identify a variable reference.
	 * 
	 * @return the start tag used (cannot be empty)
	 * @post {@code result != null && !result.trim().isEmpty() }
	 */
	public final String getStartTag()
	{
		return startTag;
	}

	/**
	 * Sets the start tag used to identify a variable reference.
	 * 
	 * @param pStartTag
	 *          the start tag to use for references
	 * @throws ArgumentIsNullException
	 *           if the start tag is {@code null} or empty
	 * @post {@code pStartTag.equals(getStartTag()) }
	 */
	public final void setStartTag(final String pStartTag)
	{
		startTag = ArgumentTool.nonEmptyString(pStartTag, "pStartTag");
	}

	/**
	 * Gets the end tag used to identify a variable reference.
	 * 
	 * @return the end tag used (cannot be empty)
	 * @post {@code result != null && !result.trim().isEmpty() }
	 */
	public final String getEndTag()
	{
		return endTag;
	}

	/**
	 * Sets the end tag used to identify a variable reference.
	 * 
	 * @param pEndTag
	 *          the end tag to use for references
	 * @throws ArgumentIsNullException
	 *           if the end tag is {@code null} or empty
	 * @post {@code pEndTag.equals(getEndTag()) }
	 */
	public final void setEndTag(final String pEndTag)
	{
		endTag = ArgumentTool.nonEmptyString(pEndTag, "pEndTag");
	}

	/**
	 * Sorts all items, i.e. firstly all imports are listed in ascending order, followed by the
	 * variables also in ascending order.
	 * 
	 * @see Comparator
	 */
	public final void sort()
	{
		Collections.sort(items, new Comparator<Duplicatable>()
		{
			@Override
			public int compare(final Duplicatable pItem1, final Duplicatable pItem2)
			{
				final boolean isImport1 = pItem1 instanceof ReplacementMapperImport;
				final boolean isImport2 = pItem2 instanceof ReplacementMapperImport;

				if (isImport1 && isImport2)
				{
					final ReplacementMapperImport import1 = (ReplacementMapperImport) pItem1;
					final ReplacementMapperImport import2 = (ReplacementMapperImport) pItem2;
					// Imports are ordered by their files' natural order.
					return import1.getFile().compareTo(import2.getFile());
				}

				if (isImport1 != isImport2)
				{
					// Imports always sort before variables.
					return isImport1 ? -1 : 1;
				}

				// Any item that is not an import is assumed to be a variable here; any other item
				// type would throw ClassCastException.
				final ReplacementMapperVariable var1 = (ReplacementMapperVariable) pItem1;
				final ReplacementMapperVariable var2 = (ReplacementMapperVariable) pItem2;
				return var1.getName().compareTo(var2.getName());
			}
		});
	}

	// ==============================================================================================
	// OTHER METHODS
	// ==============================================================================================
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(final Object pObj)
	{
		if (pObj == this) // compare identities
		{
			return true;
		}
		if (pObj == null || getClass() != pObj.getClass())
		{
			return false;
		}

		return isEqual(pObj);
	}

	protected boolean isEqual(final Object pObj)
	{
		final ReplacementMapperConfig cast = (ReplacementMapperConfig) pObj;
		// Items are compared in order, so two configs with the same content in a different order
		// are not equal until both are sorted. The variables map is left out because it repeats
		// the same objects held in items.
		return EqualTool.equals(items, cast.items) && EqualTool.equals(startTag, cast.startTag)
			&& EqualTool.equals(endTag, cast.endTag);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode()
	{
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	protected int computeHashCode()
	{
		// The same fields as isEqual are used, so hash codes stay consistent with equals.
		return HashTool.combine(HashTool.compute(items), HashTool.compute(startTag),
			HashTool.compute(endTag));
	}

	@Override
	public String toString()
	{
		return startTag + items.toString() + endTag;
	}

	// ==============================================================================================
	// PRIVATE METHODS
	// ==============================================================================================
	/**
	 * Same as assign without checking.
	 *
	 * @param pConfig
	 *          the configuration to copy
	 * @pre {@code  pConfig != null }
	 */
	private void copyFrom(final ReplacementMapperConfig pConfig)
	{
		items.clear();
		variables.clear();
		// Each item is duplicated, so the copy shares no variable or import objects with the
		// source. Adding through addVariable rebuilds the variables map and keeps the original
		// order.
		for (final Duplicatable item : pConfig.items)
		{
			if (item instanceof ReplacementMapperVariable)
			{
				addVariable(((ReplacementMapperVariable) item).duplicate());
			}
			else if (item instanceof ReplacementMapperImport)
			{
				addImport(((ReplacementMapperImport) item).duplicate());
			}
			else
			{
				// Items of any other type are dropped from the copy and only logged, so the copy
				// can then differ from the source in equals.
				logger.warn("unsupported item in config: " + item);
			}
		}
		startTag = pConfig.startTag;
		endTag = pConfig.endTag;
	}

}
