/*
 * Lays components out right-aligned with zero gaps, then, for a JStatusbar only, stretches its
 * main-area label left to the container's left inset so it fills the free width.
 */
package net.brirodor.gui.widget;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JLabel;

/**
 * Custom layout using offset-tweaking to allow full-width spanning of the container.
 * @see JStatusbar
 */
public class StatusbarLayout extends FlowLayout {

	private static final long serialVersionUID = -9130581907656089235L;

	public StatusbarLayout() {
		super( FlowLayout.RIGHT, 0, 0);
	}
	
	@Override
	public void layoutContainer(Container pTarget) {
		super.layoutContainer(pTarget);
		
		if (!(pTarget instanceof JStatusbar)) {
			return;
		}

		synchronized (pTarget.getTreeLock()) {
			JLabel mainArea = ((JStatusbar) pTarget).getMainArea();
			
			Insets insets = pTarget.getInsets();
			
			Dimension size = mainArea.getSize();
			Point location = mainArea.getLocation();

			// the magical offset correction
			int offset = location.x - insets.left;
			
			// Example: a label at x=120 with left inset 4 gives offset 116, so x becomes 4 and the
			// width grows by 116, which keeps the right edge fixed.
			location.x -= offset;
			
			size.width += offset;
			
			mainArea.setLocation(location);
			mainArea.setSize(size);
		}
	}
	
}
