/*
 * An action that flips the always-on-top state of the ruler held by its owning context listener
 * each time it fires.
 */
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

import net.brirodor.gui.ResourceAction;

class ToggleAlwaysOnTopAction
	extends ResourceAction 
{
	private static final long serialVersionUID = 6124231003933558840L;
	
	final ScreenRulerContextListener owner;

	ToggleAlwaysOnTopAction(
		ScreenRulerContextListener     owner,
		Class<?>                       pContext,
		String	                       pName,
		boolean                        pbUseAccelerators
	) {
		super(pContext, pName, pbUseAccelerators);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Reads the current state and sets its negation, so two firings leave the ruler as it
		// began.
		owner.ruler.setAlwaysOnTop(! owner.ruler.isAlwaysOnTop());
	}
}
