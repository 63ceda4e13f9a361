/*
 * An action that, when fired, hides the ruler held by its owning context listener and then
 * disposes it; the listener is fixed at construction.
 */
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

import net.brirodor.gui.ResourceAction;

class CloseRulerAction
	extends ResourceAction
{
	private static final long serialVersionUID = -7767389447921332659L;
	
	final ScreenRulerContextListener owner;
	
	CloseRulerAction(
		ScreenRulerContextListener     owner,
		Class<?>                       pContext,
		String                         pName,
		boolean                        pbUseAccelerators
	) {
		super(pContext, pName, pbUseAccelerators);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The ruler is hidden first and disposed second, so it leaves the screen before it is
		// released.
		owner.ruler.setVisible(false);
		owner.ruler.dispose();
	}
}
