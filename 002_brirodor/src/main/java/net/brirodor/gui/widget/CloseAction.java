/*
 * Context-menu action that hides and then disposes the ruler window it reaches through its
 * trigger.
 */
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

import net.brirodor.gui.ResourceAction;

class CloseAction extends ResourceAction {

	private static final long serialVersionUID = 7420141701987652654L;

	final ContextMenuTrigger trigger;


	CloseAction(ContextMenuTrigger parent, Class clazz, String key, boolean compact) {
		super(clazz, key, compact);
		trigger = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		trigger.window.setVisible(false);
		// Disposing fires windowClosed, where ScreenRulerWindow saves its settings.
		trigger.window.dispose();
	}

}
