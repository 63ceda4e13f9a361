/*
 * Context-menu action that flips the ruler window's always-on-top flag, reaching the window
 * through the ContextMenuTrigger that built it.
 */
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

import net.brirodor.gui.ResourceAction;

class AlwaysOnTopAction extends ResourceAction {

	private static final long serialVersionUID = -2267444836806862793L;

	final ContextMenuTrigger trigger;

	AlwaysOnTopAction(ContextMenuTrigger parent, Class clazz, String key, boolean compact) {
		super(clazz, key, compact);
		trigger = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		// The current state is read on every call, so the item acts as a toggle.
		trigger.window.setAlwaysOnTop( ! trigger.window.isAlwaysOnTop() );
	}

}
