package net.brirodor.gui.widget;

import net.brirodor.util.NamedItem;
import net.brirodor.util.ReadOnlyNamedItemMap;

/**
 * Style set to format contents of text-based Swing UI components.
 * 
 * @see TextStyle
 */
public interface TextStyleSet extends NamedItem
{
	/**
	 * @return The named styles.
	 */
	ReadOnlyNamedItemMap<TextStyle> getStyles();
}
