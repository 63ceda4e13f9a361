/*
 * Builds a TextStyleSet from Properties entries and writes one back in the same layout. Reading
 * takes two passes. The first finds every key whose value is "TextStyle", creates a TextStyleImpl
 * for it and parses that style's "name.attribute" keys through parseValue. The second links each
 * style to the parent named by its "Parent" key, so styles may come in any key order. Writing
 * first checks the set with validateResolveParents, then emits one marker key per style and one
 * "type;value" key per attribute. The stream variants wrap both directions around PropertyFile.
 */
package net.brirodor.gui.widget;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.ColorTool;
import net.brirodor.util.Logger;
import net.brirodor.util.Pair;
import net.brirodor.util.PropertyFile;
import net.brirodor.util.ReadOnlyMap;
import net.brirodor.util.ReadOnlyNamedItemMap;
import net.brirodor.util.ShieldableLinkedHashMap;
import net.brirodor.util.ShieldableNamedItemMap;

/**
 * {@link TextStyleFactory} implementation loading {@link TextStyleSet}s from and storing
 * {@link TextStyleSet}s to {@link Properties}.
 * <p>
 * Each style is introduced by a line
 * </p>
 * <p>
 * {@code "<property name prefix>" + "<style name>" = "TextStyle"}
 * </p>
 * <p>
 * The style's other attributes are listed by lines
 * </p>
 * <p>
 * {@code "<property name prefix>" + "<style name>" + "." + "<attribute name>" = <value type> + ";" + <value string representation>}
 * </p>
 * <p>
 * The attribute names must be one of those declared as constants of {@link StyleConstants}. A style's
 * parent is given by the attribute name {@code "Parent"} with the parent style's name as value.
 * </p>
 * <p>
 * The supported attribute names are those of {@link StyleConstants#FontFamily}, {@link StyleConstants#Family},
 * {@link StyleConstants#FontSize}, {@link StyleConstants#Size}, {@link StyleConstants#Bold},
 * {@link StyleConstants#Italic}, {@link StyleConstants#Foreground}, {@link StyleConstants#Background},
 * {@link StyleConstants#StrikeThrough}, {@link StyleConstants#Subscript}, {@link StyleConstants#Superscript},
 * {@link StyleConstants#Underline} and {@link StyleConstants#ResolveAttribute}.
 * </p>
 * <p>
 * The value type is restricted to one of
 * </p>
 * <ul>
 * <li>{@code "Color"}</li>
 * <li>{@code "Float"}</li>
 * <li>{@code "Integer"}</li>
 * <li>{@code "Boolean"}</li>
 * <li>{@code "String"}</li>
 * </ul>
 */
public class TextStyleFactoryImplProperties implements TextStyleFactory
{
	private static final Logger logger = Logger.getLogger(TextStyleFactoryImplProperties.class);

	/**
	 * Maps the toString text of each accepted StyleConstants key to the key object itself. A name
	 * cut from a property key can then be turned back into the attribute key, and a key found on a
	 * style can be checked by its text before writing.
	 */
	private static final ReadOnlyMap<String, Object> supportedAttributes = createSupportedAttributes();

	/**
	 * Put in front of every property name read or written; null means no prefix, so reading scans
	 * every key of the store.
	 */
	private String propertyNamePrefix;

	public TextStyleFactoryImplProperties()
	{
		super();
	}

	public TextStyleFactoryImplProperties(final String pPropertyNamePrefix)
	{
		super();

		propertyNamePrefix = pPropertyNamePrefix;
	}

	public final String getPropertyNamePrefix()
	{
		return propertyNamePrefix;
	}

	public final void setPropertyNamePrefix(final String pPropertyNamePrefix)
	{
		propertyNamePrefix = pPropertyNamePrefix;
	}

	/**
	 * @see net.brirodor.gui.widget.TextStyleFactory#readStyleSet(java.util.Properties)
	 */
	public final TextStyleSet readStyleSet(final Properties pStore) throws IOException
	{
		ArgumentTool.nonNullArgument(pStore, "pStore");

		// The set is named after the prefix, e.g. prefix "editor." gives "editor.TextStyleSet",
		// and no prefix gives "TextStyleSet".
		final TextStyleSetImpl result = new TextStyleSetImpl((propertyNamePrefix != null ? propertyNamePrefix : "")
																	+ "TextStyleSet");
		final ShieldableNamedItemMap<TextStyle> resultStyles = result.getWritableStyles();

		// Holds style name to (parent name, style) pairs until all styles exist, because a child's
		// key may come before its parent's in keySet order.
		final Map<String, Pair<String, TextStyleImpl>> resolveParents =
			new HashMap<String, Pair<String, TextStyleImpl>>();
		final int propertyPrefixLength = propertyNamePrefix != null ? propertyNamePrefix.length() : 0;

		for (final Object name: pStore.keySet())
		{
			final String propertyName = name.toString();

			if (propertyNamePrefix != null)
			{
				if (!propertyName.startsWith(propertyNamePrefix))
					continue;
			}

			// Attribute keys such as prefix + "Body.<attribute>" also reach this point, but their
			// value is "type;value", so only marker keys create styles; a key equal to the prefix
			// gives an empty name and is skipped.
			final String styleName = propertyName.substring(propertyPrefixLength);
			if (styleName.length() > 0 && "TextStyle".equals(pStore.getProperty(propertyName)))
			{
				final TextStyleImpl style = new TextStyleImpl(styleName);
				resultStyles.add(style);

				// The trailing dot keeps a style "Body" from picking up the keys of a style
				// "BodyText".
				final String stylePrefix = (propertyNamePrefix != null ? propertyNamePrefix : "") + styleName + ".";

				for (final Object attribute: pStore.keySet())
				{
					final String attributeName = attribute.toString();
					if (attributeName.startsWith(stylePrefix))
					{
						final String name1 = attributeName.substring(stylePrefix.length());
						final String value = pStore.getProperty(attributeName);

						if ("Parent".equals(name1))
							resolveParents.put(styleName, new Pair<String, TextStyleImpl>(value, style));
						else if (supportedAttributes.containsKey(name1))
						{
							// An unknown value type or an unparsable value throws IOException
							// here, which aborts the whole read.
							final Object attr1 = parseValue(value, name1, styleName);

							if (attr1 != null)
								style.addAttribute(supportedAttributes.get(name1), attr1);
						}
						else
							throw new IOException("unsupported attribute '" + name1 + "' for style '" + styleName + "'");
					}
				}
			}
		}

		// A parent name with no style of that name in the set fails the read with IOException.
		for (final Map.Entry<String, Pair<String, TextStyleImpl>> resolveParent: resolveParents.entrySet())
		{
			final String myName = resolveParent.getKey();
			final Pair<String, TextStyleImpl> parent = resolveParent.getValue();
			final String parentName = parent.getFirst();

			final TextStyle parent1 = resultStyles.get(parentName);
			if (parent1 != null)
				parent.getSecond().setResolveParent(parent1);
			else
				throw new IOException("unresolved parent '" + parentName + "' for style '" + myName + "'");
		}

		return result;
	}

	/**
	 * Splits "type;value" at the first semicolon and converts the trimmed value by the trimmed
	 * type, e.g. "Integer; 14" gives Integer 14 and "String;a;b" gives "a;b". A missing semicolon
	 * or one at index 0 leaves the result null. So does a number that fails to parse, or a color
	 * for which ColorTool returns null. Each of these ends in the "invalid value" IOException. An
	 * unknown type name throws its own IOException.
	 */
	private Object parseValue(final String pValue, final String pAttributeName, final String pStyleName)
		throws IOException
	{
		Object result = null;

		final int pos = pValue.indexOf(';');
		if (pos > 0)
		{
			final String type = pValue.substring(0, pos).trim();
			final String attr = pValue.substring(pos + 1).trim();

			if ("String".equals(type))
				result = attr;
			else if ("Color".equals(type))
				result = ColorTool.parseColor(attr, null);
			else if ("Boolean".equals(type))
				result = Boolean.valueOf(attr);
			else if ("Integer".equals(type))
				try
				{
					result = Integer.valueOf(attr);
				}
				catch (final NumberFormatException e)
				{
					// result stays null and is reported as invalid value below
				}
			else if ("Float".equals(type))
				try
				{
					result = Float.valueOf(attr);
				}
				catch (final NumberFormatException e)
				{
					// result stays null and is reported as invalid value below
				}
			else
				throw new IOException("unsupported value type '" + type + "' for attribute '" + pAttributeName
												+ "' of style '" + pStyleName + "'");
		}

		if (result == null)
			throw new IOException("invalid value '" + pValue + "' for attribute '" + pAttributeName + "' of style '"
											+ pStyleName + "'");

		return result;
	}

	/**
	 * @see net.brirodor.gui.widget.TextStyleFactory#writeStyleSet(net.brirodor.gui.widget.TextStyleSet,
	 *      java.util.Properties)
	 */
	public final void writeStyleSet(TextStyleSet pStyleSet, final Properties pStore) throws IOException
	{
		// The set is checked before the store, so an inconsistent set throws
		// IllegalArgumentException even when pStore is null.
		pStyleSet = ArgumentTool.nonNullArgument(pStyleSet, "pStyleSet");
		validateResolveParents(pStyleSet);
		ArgumentTool.nonNullArgument(pStore, "pStore");

		// pStore is not cleared first; keys that no style rewrites stay as they were.
		for (final TextStyle style: pStyleSet.getStyles())
		{
			final String stylePrefix = (propertyNamePrefix != null ? propertyNamePrefix : "") + style.getName();
			// Marker key, e.g. no prefix and style "Body" give Body=TextStyle, which is how
			// readStyleSet finds the style.
			pStore.setProperty(stylePrefix, "TextStyle");

			for (final Object attrName: style.getAttributeNamesIterable())
			{
				// A key not in supportedAttributes aborts with IOException, possibly after earlier
				// styles were already put into pStore.
				if (!supportedAttributes.containsKey(attrName.toString()))
					throw new IOException("unsupported attribute '" + attrName + "' on style '" + style.getName() + "'");

				final Object attribute = style.getAttribute(attrName);
				if (attribute != null)
				{
					String attributeName = stylePrefix + "." + attrName;
					// The type word in front of each value is the one parseValue expects, so
					// Boolean.TRUE is written as "Boolean;true" and read back as a Boolean.
					if (attribute instanceof String)
						pStore.setProperty(attributeName, "String;" + attribute);
					else if (attribute instanceof Color)
						pStore.setProperty(attributeName, "Color;" + ColorTool.formatColor((Color) attribute));
					else if (attribute instanceof Boolean)
						pStore.setProperty(attributeName, "Boolean;" + attribute);
					else if (attribute instanceof Integer)
						pStore.setProperty(attributeName, "Integer;" + attribute);
					else if (attribute instanceof Float)
						pStore.setProperty(attributeName, "Float;" + attribute);
					else if (attribute instanceof TextStyle)
					{
						// SimpleAttributeSet keeps the resolve parent under
						// StyleConstants.ResolveAttribute, the one supported key whose value is a
						// style. It is written by name under ".Parent", the form readStyleSet
						// links in its second pass.
						final TextStyle resolveParent = (TextStyle) style.getResolveParent();
						pStore.setProperty(stylePrefix + ".Parent", resolveParent.getName());
					}
					else
						throw new IOException("unsupported attribute '" + attrName + "' with type "
														+ attribute.getClass().getName() + " on style '"
														+ style.getName() + "'");
				}
			}
		}
	}

	/**
	 * Requires each style's resolve parent, if any, to be a TextStyle and the very same instance
	 * stored under its name in the set. An equal-named but different object is reported as
	 * "foreign", an absent name as "unresolved". This keeps every written ".Parent" name
	 * resolvable on reading.
	 */
	private void validateResolveParents(final TextStyleSet pStyleSet)
	{
		final ReadOnlyNamedItemMap<TextStyle> styles = pStyleSet.getStyles();

		for (final TextStyle style: styles)
		{
			final AttributeSet resolveParent = style.getResolveParent();
			if (resolveParent != null)
			{
				if (resolveParent instanceof TextStyle)
				{
					final TextStyle textStyle = (TextStyle) resolveParent;
					final TextStyle parentStyle = styles.getByName(textStyle.getName());
					if (parentStyle != textStyle)
						throw new IllegalArgumentException((parentStyle != null ? "foreign" : "unresolved")
																+ " ResolveParent: " + textStyle.getName());
				}
				else
					throw new IllegalArgumentException("unsupported type of ResolveParent: "
																+ resolveParent.getClass().getName());
			}
		}
	}

	/**
	 * @see net.brirodor.gui.widget.TextStyleFactory#readStyleSet(java.io.InputStream, java.lang.String)
	 */
	public final TextStyleSet readStyleSet(final InputStream pIn, final String pEncoding) throws IOException
	{
		final Properties properties = PropertyFile.loadProperties(pIn, pEncoding);
		return readStyleSet(properties);
	}

	/**
	 * @see net.brirodor.gui.widget.TextStyleFactory#writeStyleSet(net.brirodor.gui.widget.TextStyleSet,
	 *      java.io.OutputStream, java.lang.String)
	 */
	public final void writeStyleSet(final TextStyleSet pStyleSet, final OutputStream pOut, final String pEncoding)
		throws IOException
	{
		// Everything is collected in a fresh Properties first, so a failing write throws before
		// anything reaches pOut.
		final Properties properties = new Properties();
		writeStyleSet(pStyleSet, properties);
		PropertyFile.storeProperties(pOut, pEncoding, properties, null, true);
	}

	private static ReadOnlyMap<String, Object> createSupportedAttributes()
	{
		// StyleConstants.Family and Size are the same objects as FontFamily and FontSize, so their
		// puts land on the same entries.
		final ShieldableLinkedHashMap<String, Object> result = new ShieldableLinkedHashMap<String, Object>();

		result.put(StyleConstants.Background.toString(), StyleConstants.Background);
		result.put(StyleConstants.Bold.toString(), StyleConstants.Bold);
		result.put(StyleConstants.Family.toString(), StyleConstants.Family);
		result.put(StyleConstants.FontFamily.toString(), StyleConstants.FontFamily);
		result.put(StyleConstants.FontSize.toString(), StyleConstants.FontSize);
		result.put(StyleConstants.Foreground.toString(), StyleConstants.Foreground);
		result.put(StyleConstants.Italic.toString(), StyleConstants.Italic);
		result.put(StyleConstants.ResolveAttribute.toString(), StyleConstants.ResolveAttribute);
		result.put(StyleConstants.Size.toString(), StyleConstants.Size);
		result.put(StyleConstants.StrikeThrough.toString(), StyleConstants.StrikeThrough);
		result.put(StyleConstants.Subscript.toString(), StyleConstants.Subscript);
		result.put(StyleConstants.Superscript.toString(), StyleConstants.Superscript);
		result.put(StyleConstants.Underline.toString(), StyleConstants.Underline);

		return result;
	}
}
