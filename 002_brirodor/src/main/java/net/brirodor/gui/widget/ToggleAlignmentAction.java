/*
 * Context-menu action that switches which long side of the ruler carries the ticks, by calling
 * toggleAlignment on the trigger's window, which then repaints.
 */
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

import net.brirodor.gui.ResourceAction;

class ToggleAlignmentAction extends ResourceAction {

	private static final long serialVersionUID = -4563263481884196672L;

	final ContextMenuTrigger trigger;

	ToggleAlignmentAction(ContextMenuTrigger parent, Class clazz, String key,
			boolean compact) {
		super(clazz, key, compact);
		trigger = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		trigger.window.toggleAlignment();
	}

}
