package net.brirodor.gui.core;

/**
 * An orientation
 */
public enum Orientation
{
	/**
	 * Horizontal
	 */
	HORIZONTAL,

	/**
	 * Vertical
	 */
	VERTICAL;

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 7759857336630364056L;
}
