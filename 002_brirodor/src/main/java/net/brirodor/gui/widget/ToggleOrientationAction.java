/*
 * Context-menu action that swaps the ruler between horizontal and vertical through
 * toggleOrientation, which saves the current orientation's settings and loads the other's.
 */
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

import net.brirodor.gui.ResourceAction;

class ToggleOrientationAction extends ResourceAction {

	private static final long serialVersionUID = 871104336687961587L;

	final ContextMenuTrigger trigger;

	ToggleOrientationAction(ContextMenuTrigger parent, Class clazz, String key, boolean compact) {
		super(clazz, key, compact);
		trigger = parent;
	}

	public final void actionPerformed(ActionEvent e) {
		trigger.window.toggleOrientation();
	}

}
