package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.border.Border;

/**
 * A special Border that may be used to paint just a single line along the left
 * border of a table cell. The color of this line may either be provided explicitely or just
 * taken automatically from a predefined JTable.
 *
 */
public class TableCellBorder implements Border, Serializable {

	private static final long serialVersionUID = 1261387036030870508L;

	private final Insets mInsets = new Insets(0, 0, 0, 0);
	
	private Color mGridColor;
	private JTable mTable;
	
	public TableCellBorder() {
	}

	public TableCellBorder(Color gridColor) {
		mGridColor = gridColor;
	}

	public TableCellBorder(JTable table) {
		mTable = table;
	}

	public final Color getGridColor() {
		return mGridColor;
	}

	public final void setGridColor(Color gridColor) {
		mGridColor = gridColor;
	}

	public final JTable getTable() {
		return mTable;
	}

	public final void setTable(JTable table) {
		mTable = table;
	}

	@Override
	public Insets getBorderInsets(Component pComponent) {
		return mInsets;
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	@Override
	public void paintBorder(Component pComponent, Graphics pGraphics, int pX, int pY, int pWidth, int pHeight) {
		// An explicit grid color takes precedence over the table's; with neither set, the current
		// graphics color is used.
		if (mGridColor != null) {
			pGraphics.setColor(mGridColor);
		}
		else if (mTable != null) {
			pGraphics.setColor(mTable.getGridColor());
		}

		// draw a vertical line just left of the cell, clipped to a narrow strip
		Shape prevClip = pGraphics.getClip();
		
		Rectangle bnds = new Rectangle(pX, pY, pWidth, pHeight);
		// getClipBounds overwrites bnds with the current clip, so only its y and height are used
		// below.
		pGraphics.getClipBounds(bnds);
		bnds.x = pX - 2;
		// The strip is 3 pixels wide starting two pixels left of the cell, so the line at pX - 1
		// falls inside the neighbouring cell's area.
		pGraphics.setClip(bnds.x, bnds.y, 3, bnds.height+1);
		pGraphics.drawLine(pX - 1, pY, pX - 1, pY + pHeight);
		
		// The clip is restored so that painting after the border is not confined to the strip.
		pGraphics.setClip(prevClip);
	}

}
