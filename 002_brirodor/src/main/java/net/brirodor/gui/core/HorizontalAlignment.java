package net.brirodor.gui.core;

/**
 * The horizontal alignment
 */
public enum HorizontalAlignment
{
	/**
	 * Left-aligned
	 */
	LEFT,

	/**
	 * Centered
	 */
	CENTER,

	/**
	 * Right-aligned
	 */
	RIGHT;

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 4771708998705117560L;
}
