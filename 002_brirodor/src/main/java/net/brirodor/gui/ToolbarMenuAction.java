/*
 * Opens a popup menu beside a toolbar component, either below it or to one side.
 */
package net.brirodor.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

import net.brirodor.util.ArgumentTool;

public final class ToolbarMenuAction extends DesktopAction {

	private static final long serialVersionUID = 3729136262873493172L;
	
	
	
	private final JPopupMenu mPopupMenu;
	private final Component mParent;
	private final boolean mbTop;
	private final boolean mbLeft;
		
	ToolbarMenuAction(final JPopupMenu pPopupMenu, final Component pParent, final boolean pbTop, final boolean pbLeft) { 
		super(false);
		mPopupMenu = ArgumentTool.nonNullArgument(pPopupMenu, "pPopupMenu");
		mParent = ArgumentTool.nonNullArgument(pParent, "pParent");
		this.mbTop = pbTop;
		this.mbLeft = pbLeft;
	}
	
	@Override
	protected void performAction(final ActionEvent pEvent) {
		    // When mbTop is set, the popup opens below the parent. Otherwise it is level with the
		    // parent's top, to its right if mbLeft is set, or else to its left by the popup's
		    // width. For example, a 24x24 parent with a 120-wide popup gives (0,24), (24,0) or
		    // (-120,0).
		    int xoffset = mbTop ? 0 : (mbLeft ? mParent.getWidth() : -mPopupMenu.getWidth());
	        int yoffset = mbTop ? mParent.getHeight() : 0;
	        mPopupMenu.show(mParent, xoffset, yoffset);
	}
	
}
