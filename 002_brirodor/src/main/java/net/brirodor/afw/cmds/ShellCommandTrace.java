/*
 * Expands the statement's argument, strips its quotes and hands the resulting path string to the
 * application as its trace file.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/** Command to control tracing of other commands.
*/
public final class ShellCommandTrace extends ShellCommandBaseSimple {
    public void execute(String stmt, ShellApplication app) throws Exception {
        String trace_str = unquote(getStatementArgumentExpanded(stmt, app));
        app.setTraceFile(getPathArgumentString(trace_str));
    }
}
