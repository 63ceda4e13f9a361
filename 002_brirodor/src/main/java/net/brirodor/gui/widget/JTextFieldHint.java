/*
 * Lays a hint label over an empty text component. The constructor swaps the component's layout for
 * a BorderLayout, adds the label to it and listens to the component's focus and document. Each
 * focus or insert/remove event calls updateVisibility, which picks visibility from the document
 * length, the focus state and ShowMode. The chosen foreground alpha is kept in a field and
 * reapplied before every paint.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class JTextFieldHint extends JLabel implements FocusListener, DocumentListener {

	private static final long serialVersionUID = -1178694801973519403L;

	/**
	 * Applies only while the document is empty: ALWAYS shows the hint regardless of focus,
	 * FOCUS_GAINED only while the component has focus, and FOCUS_LOST only while it does not.
	 */
	public enum ShowMode {
		ALWAYS,
		FOCUS_GAINED,
		FOCUS_LOST;

		private static final long serialVersionUID = 8683115440973517733L;
	}

	private final JTextComponent mComponent;
	private final Document mDocument;

	private ShowMode mShowMode;
	/**
	 * Target alpha from 0 to 255 that updateForeground forces onto whatever foreground colour is
	 * set.
	 */
	private int mnForegroundAlpha;

	public JTextFieldHint(final String pText, final JTextComponent pComponent) {
		this(pText, pComponent, ShowMode.FOCUS_LOST);
	}

	public JTextFieldHint(final String pText, final JTextComponent pComponent, final ShowMode pShowMode) {
		mComponent = pComponent;
		// A null mode matches neither branch in updateVisibility, so the hint then stays hidden.
		this.setShowMode(pShowMode);
		// The document is read once, so visibility follows only this document and not one set on
		// the component later.
		mDocument = mComponent.getDocument();

		this.setText(pText);
		this.setFont(mComponent.getFont());
		this.setForeground(mComponent.getForeground());
		// Starts from the copied colour's alpha, so nothing changes until changeAlpha is called.
		mnForegroundAlpha = this.getForeground().getAlpha();
		// Copying the component's insets as an empty border puts the hint text where typed text
		// would begin.
		this.setBorder(new EmptyBorder(mComponent.getInsets()));
		this.setHorizontalAlignment(SwingConstants.LEADING);

		mComponent.addFocusListener(this);
		mDocument.addDocumentListener(this);
		mComponent.setLayout(new BorderLayout());
		mComponent.add(this);
		this.updateVisibility();
	}

	public final ShowMode getShowMode() {
		return mShowMode;
	}

	public final void setShowMode(final ShowMode pShowMode) {
		mShowMode = pShowMode;
	}

	/**
	 * Example: 0.5f gives (int) 127.5 = 127. Values outside 0 to 1 are clamped by the int
	 * overload, so 2f becomes 510 and then 255.
	 */
	public void changeAlpha(final float pnForegroundAlpha) {
		// The argument should be between 0 and 1, where 0 is transparent and 1 is opaque.
		this.changeAlpha((int) (255 * pnForegroundAlpha));
	}

	/**
	 * Clamps to 0..255, for example 300 becomes 255 and -5 becomes 0, before the alpha is applied.
	 */
	public void changeAlpha(final int pnForegroundAlpha) {
		// The argument should be between 0 and 255, where 0 is transparent and 255 is opaque.
		mnForegroundAlpha = pnForegroundAlpha > 255 ? 255 : (pnForegroundAlpha < 0 ? 0 : pnForegroundAlpha);
		this.updateForeground();
	}

	private void updateForeground() {
		final Color pColor = this.getForeground();
		// A new Color is built only when the alpha differs, so a repaint that finds the alpha
		// already right does not set the foreground again.
		if (pColor.getAlpha() != mnForegroundAlpha) {
			this.setForeground(
					new Color(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), mnForegroundAlpha));
		}
	}

	@Override
	protected void paintComponent(final Graphics g) {
		// Reapplies the alpha before each paint, because a colour set later through setForeground
		// may carry another alpha.
		this.updateForeground();
		super.paintComponent(g);
	}

	/**
	 * deriveFont with an int changes only the style and keeps the current size.
	 */
	public void changeFontStyle(final int pnStyle) {
		// Set the style.
		this.setFont(this.getFont().deriveFont(pnStyle));
	}

	private void updateVisibility() {
		// Any text at all hides the hint, whatever the mode.
		if (mDocument.getLength() > 0) {
			// Always hide hint if there is text.
			this.setVisible(false);
		} else {
			if (mComponent.hasFocus()) {
				if (mShowMode == ShowMode.ALWAYS
						|| mShowMode == ShowMode.FOCUS_GAINED) {
					this.setVisible(true);
				} else {
					this.setVisible(false);
				}
			} else {
				if (mShowMode == ShowMode.ALWAYS
						|| mShowMode == ShowMode.FOCUS_LOST) {
					this.setVisible(true);
				} else {
					this.setVisible(false);
				}
			}
		}
	}

	@Override
	public void focusGained(final FocusEvent pE) {
		this.updateVisibility();
	}

	@Override
	public void focusLost(final FocusEvent pE) {
		this.updateVisibility();
	}

	@Override
	public void insertUpdate(final DocumentEvent pE) {
		this.updateVisibility();
	}

	@Override
	public void removeUpdate(final DocumentEvent pE) {
		this.updateVisibility();
	}

	/**
	 * Attribute changes leave the length alone, so visibility cannot change here.
	 */
	@Override
	public void changedUpdate(final DocumentEvent pE) {
	}
}
