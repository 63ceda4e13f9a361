package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/** Command to switch waiting on program exit on or off, or to show its state.
*/
public final class ShellCommandWaitOnExit extends ShellCommandBaseSimple {
	public void execute(String stmt, ShellApplication app) {
	    String verb_str = getStatementArgument(stmt, 1);
	    if (verb_str != null) {
	        // The setting is stored in the "wait" configuration item, so later reads of it see the
	        // change.
	        app.getConfigData().getItem("wait").setBoolean(getBoolean(verb_str));
	    } else {
	        // Without an argument, only the current state of "wait" is shown.
	        boolean vb_flag = app.getConfigData().getItem("wait").getBoolean();
	        app.printMessage(getClass(),vb_flag ? "wait_is_on" : "wait_is_off");
	    }
	}
}
