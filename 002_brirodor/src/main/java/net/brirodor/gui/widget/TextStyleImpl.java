/*
 * Gives a SimpleAttributeSet a fixed name and typed accessors; each getter and setter passes this
 * set to the matching StyleConstants method. Values therefore live in the ordinary attribute
 * table, and a value missing here is looked up through the resolve parent as in any Swing
 * attribute set. getParent and setParent expose that resolve parent as a TextStyle. Equality and
 * hashing combine the attribute contents with the name, and only objects of exactly the same class
 * can be equal.
 */
package net.brirodor.gui.widget;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.IterableTool;

/**
 * Default implementation for an easy to use {@link TextStyle}.
 * <p>
 * This is the default implementation for an easy to use {@link TextStyle} for Swing UI components.
 * </p>
 * 
 * @see TextStyle
 */
public class TextStyleImpl extends SimpleAttributeSet implements TextStyle
{
	private static final long serialVersionUID = -813897565314505770L;

	/**
	 * Set once by the constructors after the ArgumentTool.nonEmptyWhenTrimmed check; equals,
	 * hashCode and toString use it, and the properties factory looks styles up by it.
	 */
	private final String mName;

	public TextStyleImpl(final String pName)
	{
		super();

		mName = ArgumentTool.nonEmptyWhenTrimmed(pName, "pName");
	}

	public TextStyleImpl(final String pName, final AttributeSet pAttributes)
	{
		// Copies the given attributes, a resolve parent among them, into this set's own table.
		super(pAttributes);

		mName = ArgumentTool.nonEmptyWhenTrimmed(pName, "pName");
	}

	/**
	 * @see net.brirodor.util.NamedItem#getName()
	 */
	public final String getName()
	{
		return mName;
	}

	/**
	 * @see javax.swing.text.AttributeSet#getAttributeNames()
	 */
	@SuppressWarnings("unchecked")
	public final Iterable<?> getAttributeNamesIterable()
	{
		// Wraps the Enumeration from SimpleAttributeSet for for-each loops; it includes
		// StyleConstants.ResolveAttribute when a parent is set.
		return IterableTool.from(getAttributeNames());
	}

	/**
	 * @see javax.swing.text.StyleConstants#getBackground(javax.swing.text.AttributeSet)
	 */
	public final Color getBackground()
	{
		return StyleConstants.getBackground(this);
	}

	/**
	 * @see javax.swing.text.StyleConstants#setBackground(javax.swing.text.MutableAttributeSet, java.awt.Color)
	 */
	public final void setBackground(final Color pBackground)
	{
		StyleConstants.setBackground(this, pBackground);
	}

	/**
	 * @see javax.swing.text.StyleConstants#getForeground(javax.swing.text.AttributeSet)
	 */
	public final Color getForeground()
	{
		return StyleConstants.getForeground(this);
	}

	/**
	 * @see javax.swing.text.StyleConstants#setForeground(javax.swing.text.MutableAttributeSet, java.awt.Color)
	 */
	public final void setForeground(final Color pForeground)
	{
		StyleConstants.setForeground(this, pForeground);
	}

	/**
	 * @see javax.swing.text.StyleConstants#getFontFamily(javax.swing.text.AttributeSet)
	 */
	public final String getFontFamily()
	{
		return StyleConstants.getFontFamily(this);
	}

	/**
	 * @see javax.swing.text.StyleConstants#setFontFamily(javax.swing.text.MutableAttributeSet, java.lang.String)
	 */
	public final void setFontFamily(final String pFontFamily)
	{
		StyleConstants.setFontFamily(this, pFontFamily);
	}

	/**
	 * @see javax.swing.text.StyleConstants#getFontSize(javax.swing.text.AttributeSet)
	 */
	public final int getFontSize()
	{
		// StyleConstants returns its default of 12 when neither this set nor a parent holds a
		// size.
		return StyleConstants.getFontSize(this);
	}

	/**
	 * @see javax.swing.text.StyleConstants#setFontSize(javax.swing.text.MutableAttributeSet, int)
	 */
	public final void setFontSize(final int pFontSize)
	{
		StyleConstants.setFontSize(this, pFontSize);
	}

	/**
	 * @see javax.swing.text.StyleConstants#isBold(javax.swing.text.AttributeSet)
	 */
	public final boolean isBold()
	{
		// A boolean attribute missing here and in the parent chain reads as false.
		return StyleConstants.isBold(this);
	}

	/**
	 * @see javax.swing.text.StyleConstants#setBold(javax.swing.text.MutableAttributeSet, boolean)
	 */
	public final void setBold(final boolean pBold)
	{
		StyleConstants.setBold(this, pBold);
	}

	/**
	 * @see javax.swing.text.StyleConstants#isItalic(javax.swing.text.AttributeSet)
	 */
	public final boolean isItalic()
	{
		return StyleConstants.isItalic(this);
	}

	/**
	 * @see javax.swing.text.StyleConstants#setItalic(javax.swing.text.MutableAttributeSet, boolean)
	 */
	public final void setItalic(final boolean pItalic)
	{
		StyleConstants.setItalic(this, pItalic);
	}

	/**
	 * @see javax.swing.text.StyleConstants#isStrikeThrough(javax.swing.text.AttributeSet)
	 */
	public final boolean isStrikeThrough()
	{
		return StyleConstants.isStrikeThrough(this);
	}

	/**
	 * @see javax.swing.text.StyleConstants#setStrikeThrough(javax.swing.text.MutableAttributeSet, boolean)
	 */
	public final void setStrikeThrough(final boolean pStrikeThrough)
	{
		StyleConstants.setStrikeThrough(this, pStrikeThrough);
	}

	/**
	 * @see javax.swing.text.StyleConstants#isSubscript(javax.swing.text.AttributeSet)
	 */
	public final boolean isSubscript()
	{
		return StyleConstants.isSubscript(this);
	}

	/**
	 * @see javax.swing.text.StyleConstants#setSubscript(javax.swing.text.MutableAttributeSet, boolean)
	 */
	public final void setSubscript(final boolean pSubscript)
	{
		StyleConstants.setSubscript(this, pSubscript);
	}

	/**
	 * @see javax.swing.text.StyleConstants#isSuperscript(javax.swing.text.AttributeSet)
	 */
	public final boolean isSuperscript()
	{
		return StyleConstants.isSuperscript(this);
	}

	/**
	 * @see javax.swing.text.StyleConstants#setSuperscript(javax.swing.text.MutableAttributeSet, boolean)
	 */
	public final void setSuperscript(final boolean pSuperscript)
	{
		StyleConstants.setSuperscript(this, pSuperscript);
	}

	/**
	 * @see javax.swing.text.StyleConstants#isUnderline(javax.swing.text.AttributeSet)
	 */
	public final boolean isUnderline()
	{
		return StyleConstants.isUnderline(this);
	}

	/**
	 * @see javax.swing.text.StyleConstants#setUnderline(javax.swing.text.MutableAttributeSet, boolean)
	 */
	public final void setUnderline(final boolean pUnderline)
	{
		StyleConstants.setUnderline(this, pUnderline);
	}

	/**
	 * @see javax.swing.text.AttributeSet#getResolveParent()
	 */
	public final TextStyle getParent()
	{
		final AttributeSet resolveParent = getResolveParent();
		// A resolve parent of some other AttributeSet type is reported as no parent, though it
		// still takes part in attribute lookups.
		return resolveParent instanceof TextStyle ? (TextStyle) resolveParent : null;
	}

	/**
	 * @see javax.swing.text.MutableAttributeSet#setResolveParent(javax.swing.text.AttributeSet)
	 */
	public final void setParent(final TextStyle pParent)
	{
		// Stored under StyleConstants.ResolveAttribute, so the parent counts among the attribute
		// names and takes part in equals and hashCode.
		setResolveParent(pParent);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(final Object pSource)
	{
		// Comparing exact classes keeps equals symmetric: an instance of a subclass is never equal
		// to a TextStyleImpl.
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
		final TextStyleImpl rechte_seite = (TextStyleImpl) pSource;
		// super.equals compares the attribute contents, resolve parent included; styles with the
		// same attributes but different names are unequal.
		return super.equals(pSource) && mName.equals(rechte_seite.mName);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode()
	{
		// Mixing in the class hash matches the exact-class rule of equals.
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	protected int computeHashCode()
	{
		return HashTool.combine(super.hashCode(), mName.hashCode());
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Builds e.g. "Body={ bold='true', size='12' }" for two attributes and "Body={}" for none;
		// the inner spaces appear only when there is at least one attribute.
		final StringBuilder msg = new StringBuilder(mName);

		msg.append("={");

		boolean first = true;
		for (final Object attr: IterableTool.from(getAttributeNames()))
		{
			if (first)
			{
				msg.append(" ");
				first = false;
			}
			else
				msg.append(", ");

			msg.append(attr).append("='");
			final Object attribute = getAttribute(attr);
			// The resolve parent is printed by its name only, so the parent's attributes stay out
			// of the text.
			if (attribute instanceof TextStyle)
				msg.append(((TextStyle) attribute).getName());
			else
				msg.append(attribute);
			msg.append("'");
		}

		if (!first)
			msg.append(" ");

		msg.append("}");

		return msg.toString();
	}
}
