/*
 * Holds a named collection of TextStyles filled by the constructors. getStyles returns the map
 * under its read-only type and getWritableStyles under its writable type, which the properties
 * factory uses while reading. Equality and hashing use the name and the style map, and only
 * exactly the same class compares equal.
 */
package net.brirodor.gui.widget;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ReadOnlyNamedItemMap;
import net.brirodor.util.ShieldableNamedItemMap;

/**
 * Default implementation of a {@link TextStyleSet} for text-based Swing UI components.
 * <p>
 * This is the default implementation of a {@link TextStyleSet} for text-based Swing UI components.
 * </p>
 * 
 * @see TextStyleSet
 */
public class TextStyleSetImpl implements TextStyleSet
{
	private final String name;
	/**
	 * Both getters return this one map, so styles added through the writable view show up through
	 * the read-only one.
	 */
	private final ShieldableNamedItemMap<TextStyle> styles = new ShieldableNamedItemMap<TextStyle>();

	public TextStyleSetImpl()
	{
		this("TextStyleSet", (TextStyle[]) null);
	}

	public TextStyleSetImpl(final String pName)
	{
		this(pName, (TextStyle[]) null);
	}

	public TextStyleSetImpl(final TextStyle... pStyles)
	{
		this("TextStyleSet", pStyles);
	}

	public TextStyleSetImpl(final String pName, final TextStyle... pStyles)
	{
		super();

		name = ArgumentTool.nonEmptyWhenTrimmed(pName, "pName");
		// A null array and null entries are skipped; the no-name constructors use "TextStyleSet".
		if (pStyles != null)
		{
			for (final TextStyle style: pStyles)
			{
				if (style != null)
					styles.add(style);
			}
		}
	}

	/**
	 * @see net.brirodor.util.NamedItem#getName()
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * @see net.brirodor.gui.widget.TextStyleSet#getStyles()
	 */
	public final ReadOnlyNamedItemMap<TextStyle> getStyles()
	{
		return styles;
	}

	public final ShieldableNamedItemMap<TextStyle> getWritableStyles()
	{
		return styles;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(final Object pSource)
	{
		boolean result = pSource == this;

		if (!result && pSource != null)
		{
			if (getClass() == pSource.getClass())
				result = isEqual(pSource);
		}

		return result;
	}

	protected boolean isEqual(final Object pSource)
	{
		final TextStyleSetImpl rechte_seite = (TextStyleSetImpl) pSource;
		return name.equals(rechte_seite.name) && styles.equals(rechte_seite.styles);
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
		return HashTool.combine(name.hashCode(), styles.hashCode());
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return name + "=" + styles.toString();
	}
}
