package net.brirodor.gui.widget;

import java.awt.Color;

import javax.swing.text.AttributeSet;

import net.brirodor.util.NamedItem;

/**
 * This interface represents a set of Swing text attributes with an associated
 * user-friendly name.
 *
 */
public interface TextStyle extends AttributeSet, NamedItem {
    /**
     * Return an iterable that spins through all of the attribute names in this set.
     *
     * @return an instance of <code>Iterable</code> supporting the enumeration
     * of all attributes in this set.
     */
    public Iterable<?> getAttributeNamesIterable();

    public String getFontFamily();

    public int getFontSize();

    public boolean isSuperscript();

    public boolean isSubscript();

    public boolean isStrikeThrough();

    public boolean isUnderline();

    public boolean isItalic();

    public boolean isBold();

    /**
     * Colors may come from the parent style when this set does not define them, as with Swing
     * attribute resolution.
     */
    public Color getForeground();

    public Color getBackground();

    /**
     * Return the parent style if it exists.
     * @return the parent attribute set
     */
    public TextStyle getParent();
}
