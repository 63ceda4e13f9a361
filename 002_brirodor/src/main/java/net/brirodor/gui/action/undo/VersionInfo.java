package net.brirodor.gui.action.undo;

import net.brirodor.util.VersionInfoBase;

/**
 * Version information.
 * <h5>Access</h5>
 * <ul>
 *   <li> Class        : public
 *   <li> Constructor  : private
 *   <li> Extensible   : NO
 *   <li> Immutability : leaf immutable
 * </ul>
 */
public final class VersionInfo extends VersionInfoBase {
	public static final VersionInfo INSTANCE  = new VersionInfo();

	public static final String COMPANY = "Jane Example (private), Switzerland";
	public static final String VERSION = "0.16.645";
	public static final String STATUS  = "alpha";
	public static final String CREATED = "2016-07-10 04:01:14";


	/**
	 * Start-point if launched standalone.
	 * 
	 * @param pArgs  parameters if launched standalone
	 */
	public static void main(String[] pArgs) {
		INSTANCE.doMain(pArgs);
	}


	/**
	 * Only the static INSTANCE is created; main prints the version data through the base class.
	 */
	private VersionInfo() {
		super(COMPANY, VERSION, STATUS, CREATED);
	}
}
