package net.brirodor.gui.core;

/**
 * Alignment within a pane.
 * <h5>Access</h5>
 * <ul>
 *   <li> Enum         : public
 *   <li> Extensible   : NO
 *   <li> Immutability : leaf immutable
 *   <li> Serializable : YES
 * </ul>
 */
public enum BorderAlignment {
	/**
	 * Declaration order fixes ordinal() values; reordering changes any ordinal-based use.
	 */
	WEST,
	NORTH,
	CENTER,
	SOUTH,
	EAST;
	
	/**
	 * {@link Serializable}.
	 */
	private static final long serialVersionUID = 3756341200746024142L;
};
