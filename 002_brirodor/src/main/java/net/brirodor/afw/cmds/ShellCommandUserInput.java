/*
 * Asks the user for a value through the application and stores it in the named variable. The
 * variable's current value, or an empty string if it is undefined, is shown in brackets as the
 * default. With 'expand' the answer is run through variable expansion before it is stored;
 * 'assign' stores it as typed.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.util.ReplacementMapper;

/** Command to retrieve text from standard input and assign to a variable.
*/
public final class ShellCommandUserInput extends ShellCommandBaseSimple {
        public void execute(String stmt, ShellApplication app) throws Exception {
            String var_name = getStatementArgument(stmt, 1, "variable", app);
            String action = getStatementArgument(stmt, 2, "operation", app);
            String prompt = unquote(getRestOfStatement(stmt, 3));
            boolean assign_op = "assign".equals(action);
            boolean expand_op = "expand".equals(action);

            // The operation word is compared case-sensitively and is checked before any prompt
            // appears.
            if (!assign_op && !expand_op) {
                throw new Exception("operation must be either 'assign' or "
                    + "'expand' but is '" + action + "'");
            }
            ReplacementMapper rmap = app.getVariableReplacer();
            String def_str = (rmap.containsVariable(var_name)) ? rmap.getVariable(var_name) : "";
            String user_str = app.waitForUserInput(prompt + " [" + def_str + "]: ");
            // An empty answer keeps the default, so pressing enter leaves an existing value
            // unchanged.
            if (user_str.length() == 0) {
                user_str = def_str;
            }
            String newval = assign_op ? user_str : app.expandVariables(user_str);
            rmap.setVariable(var_name, newval);
    }
}
