/*
 * Context-menu action that switches which end of the ruler counts from zero, by calling
 * toggleDirection on the trigger's window, which then repaints.
 */
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

import net.brirodor.gui.ResourceAction;

class ToggleDirectionAction extends ResourceAction {

	private static final long serialVersionUID = 3916310211786934262L;

	final ContextMenuTrigger trigger;

	ToggleDirectionAction(ContextMenuTrigger parent, Class clazz, String key, boolean compact) {
		super(clazz, key, compact);
		trigger = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		trigger.window.toggleDirection();
	}
	
}
