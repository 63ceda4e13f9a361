package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.util.StringTokenizer;

/** Throws an exception with a message reporting command name is invalid.
*/
public final class ShellCommandUnknown extends ShellCommandBaseSimple {
    public void execute(String stmt, ShellApplication app) throws Exception {
        StringTokenizer st = new StringTokenizer(stmt, " ");
        // The first space-separated token of the statement is taken as the command name reported
        // in the error.
        String cmd_name = st.nextToken();
        // Every call throws, so any statement routed here stops with an error message.
        throw new Exception(app.getMessage(ShellApplication.class, "unknown_command", cmd_name));
    }
}
