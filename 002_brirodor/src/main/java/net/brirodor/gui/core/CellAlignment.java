package net.brirodor.gui.core;

/**
 * Predefined alignments for content placed inside of a cell.
 * <h5>Access</h5>
 * <ul>
 *   <li> Enum         : public
 *   <li> Extensible   : NO
 *   <li> Immutability : leaf immutable
 *   <li> Serializable : YES
 * </ul>
 */
public enum CellAlignment {
	/**
	 * Declaration order fixes ordinal() values; reordering changes any ordinal-based use.
	 */
	WEST,
	NORTH,
	NORTHEAST,
	NORTHWEST,
	CENTER,
	SOUTH,
	SOUTHEAST,
	SOUTHWEST,
	EAST;
	
	/**
	 * {@link Serializable}.
	 */
	private static final long  serialVersionUID = -4200303203888974392L;
};
