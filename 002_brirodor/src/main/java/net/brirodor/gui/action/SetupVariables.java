/*
 * Lets the user edit application variables on duplicated copies of the variable replacer and its
 * config. The live objects are changed only if the dialog reports itself valid afterwards.
 * Applying means deleting removed variables from the live replacer, setting every edited variable
 * on it, then copying the edited config over the live one.
 */
package net.brirodor.gui.action;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import net.brirodor.gui.DesktopAction;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.widget.VariableConfigDialog;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.ReplacementMapperConfig;

public class SetupVariables extends DesktopAction {

	private static final long serialVersionUID = -8844927423437681993L;

	public SetupVariables() {
		super(true);
	}

	@Override
	protected void performAction(ActionEvent e) throws Exception {
		GuiApplication application = GuiApplication.getGuiInstance();
		ReplacementMapper replacer = application.getVariableReplacer();
		ReplacementMapperConfig config = application.getVariableConfig();

		// Working on duplicates means a dialog that ends invalid leaves the live replacer and
		// config untouched.
		ReplacementMapper replacerL = replacer.duplicate();
		ReplacementMapperConfig configL = config.duplicate();

		VariableConfigDialog dlg = new VariableConfigDialog(application.getRootFrame(), replacerL, configL);
		dlg.setVisible(true);
		// Changes are applied only when dlg.isValid() is true after setVisible returns.
		if (dlg.isValid()) {
			// delete vars from config which were removed
			for (Iterator j = config.getVariableNames(); j.hasNext(); ) {
				String name = (String)j.next();
				// A name present in the old config but absent from the edited one is removed from
				// the replacer. This must run before config.assign, which discards the old names.
				if (config.getVariable(name) != null && configL.getVariable(name) == null) {
					replacer.removeVariable(name);
				}
			}
			// set/change vars in config
			for (Iterator j = configL.getVariableNames(); j.hasNext(); ) {
				String name = (String)j.next();
				// Every variable in the edited config is set again, including unchanged ones.
				replacer.setVariable(name, configL.getVariable(name).getValue());
			}
			// replace config data
			config.assign(configL);
		}
	}
}
