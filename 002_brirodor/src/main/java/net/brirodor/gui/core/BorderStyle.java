package net.brirodor.gui.core;

/**
 * Predefined frame-styles for borders.
 * <h5>Access</h5>
 * <ul>
 *   <li> Enum         : public
 *   <li> Extensible   : NO
 *   <li> Immutability : leaf immutable
 *   <li> Serializable : YES
 * </ul>
 */
public enum BorderStyle {
	/**
	 * Declaration order fixes ordinal() values; reordering changes any ordinal-based use.
	 */
	NONE,
	LOWERED,
	RAISED,
	ETCHED;

	/**
	 * {@link Serializable}.
	 */
	private static final long serialVersionUID  = 3192887954360625376L;
};
