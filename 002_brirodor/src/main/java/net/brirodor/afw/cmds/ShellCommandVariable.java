/*
 * Shows or sets one variable in the application's replacer. Given only a name, it prints the
 * value, as a verbose message or as plain name = value text. Given text after the name, it stores
 * that text, unquoted, as the new value.
 */
package net.brirodor.afw.cmds;

import java.util.NoSuchElementException;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.util.ReplacementMapper;

    /** Command to display a variable's value, or to set it when a value is given.
    */
    public final class ShellCommandVariable extends ShellCommandBaseSimple {
        public void execute(String stmt, ShellApplication app) throws Exception {
            String var_name = getStatementArgument(stmt, 1, "missing_name", app);
            String val_str = unquote(getRestOfStatement(stmt, 2));
            ReplacementMapper rmap = app.getVariableReplacer();
            // No text after the name means a lookup rather than an assignment.
            if (val_str == null) {
                try {
                if (app.isVerbose()) {
                        app.printMessage(getClass(), "variable_is", var_name, rmap.getVariable(var_name));
                    } else {
                        app.print(var_name + " = " + rmap.getVariable(var_name));
                    }
                } catch (NoSuchElementException ne) {
                    // A missing variable comes out of getVariable as NoSuchElementException and is
                    // reported as a localized error naming the variable.
                    throw new Exception(app.getMessage(getClass(), "no_such_variable", var_name));
                }
            } else {
                app.printVerboseMessage(getClass(), "setting_variable", var_name, val_str);
                rmap.setVariable(var_name, val_str);
            }
        }
    }
