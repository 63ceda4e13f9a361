/*
 * Builds the ruler's popup menu on each popup request and wires every item back to the
 * ScreenRulerWindow held here.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import net.brirodor.gui.util.MousePopupTrigger;

class ContextMenuTrigger extends MousePopupTrigger {

	final ScreenRulerWindow window;

	ContextMenuTrigger(ScreenRulerWindow parent, Component component) {
		super(component);
		window = parent;
	}

	@Override
	protected JPopupMenu handlePopup(MouseEvent e) {
		Class clazz = ScreenRulerWindow.class;
		// A new menu with new actions is built for every popup, so nothing carries over between
		// openings. The separators set the three view toggles apart from the window controls.
		JPopupMenu menu = new JPopupMenu();
		menu.add( new ToggleOrientationAction(this, clazz, "ToggleOrientation", false) );
		menu.add( new ToggleDirectionAction(this, clazz, "ToggleDirection", false) );
		menu.add( new ToggleAlignmentAction(this, clazz, "ToggleAlignment", false) );
		menu.addSeparator();
		menu.add( new AlwaysOnTopAction(this, clazz, "ToggleAlwaysOnTop", false) );
		menu.addSeparator();
		menu.add( new CloseAction(this, clazz, "Close", false) );
		return menu;
	}

}
