package net.brirodor.gui.widget;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import net.brirodor.gui.util.MousePopupTrigger;

/**
 * Popup trigger of a screen ruler that offers always-on-top and close.
 */
class ScreenRulerContextListener extends MousePopupTrigger {

	final ScreenRulerWindow ruler;

	ScreenRulerContextListener(ScreenRulerWindow pRuler) {
		super(pRuler);
		ruler = pRuler;
	}

	@Override
	protected JPopupMenu handlePopup(MouseEvent e) {
		// The actions look up their resources under the ruler class.
		Class<?> clazz = ScreenRulerWindow.class;
		JPopupMenu menu = new JPopupMenu();
		menu.add( new ToggleAlwaysOnTopAction(this, clazz, "ToggleAlwaysOnTop", false) );
		menu.addSeparator();
		menu.add( new CloseRulerAction(this, clazz, "Close", false) );
		return menu;
	}

}
