/*
 * Renders row-header cells by letting the supplied default renderer draw the cell first. If that
 * renderer returns a JLabel, its colors, font and text are copied onto this renderer, which then
 * adds right padding and right-aligns the text.
 */
package net.brirodor.gui.widget;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class RowHeaderCellRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = -6296533690867383858L;

	
	final TableRowHeaderScrollPaneView owner;
	final TableCellRenderer defaultRenderer;
	
	
	RowHeaderCellRenderer(final TableRowHeaderScrollPaneView pOwner, final TableCellRenderer pDefaultRenderer) {
		super();

		owner = pOwner;
		defaultRenderer = pDefaultRenderer;
	}
	
	
	public@Override Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		final Component tableCellRendererComponent2 = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (tableCellRendererComponent2 instanceof JLabel) {
			final JLabel label = (JLabel)tableCellRendererComponent2;
			setBackground(label.getBackground());
			setForeground(label.getForeground());
			setFont(label.getFont());
			setText(label.getText());
			final Border border = label.getBorder();
			final EmptyBorder rightPadding = new EmptyBorder(0, 0, 0, 5);
			// The 5-pixel right padding goes inside any border the label already has, so that
			// border stays outermost. A label without a border gets the padding alone.
			setBorder(border == null ? rightPadding : new CompoundBorder(border, rightPadding));
			setHorizontalAlignment(SwingConstants.RIGHT);
			return this;
		}
		// Any component other than a JLabel is returned as the default renderer made it, with no
		// padding or alignment.
		return tableCellRendererComponent2;
	}
}
