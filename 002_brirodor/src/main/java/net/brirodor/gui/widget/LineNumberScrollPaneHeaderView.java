package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * A JComponent that can be used as a row header component for a JScrollPane
 * displaying a JTextComponent or JList. The row numbers in the header
 * are vertically aligned with the corresponding rows in the scrolled component.
 * 
 */
public class LineNumberScrollPaneHeaderView extends JComponent {
	
	private static final long serialVersionUID = -5235430401657396936L;
	
	// references to the components
	private final JComponent mComponent;
	/**
	 * Set only by the text constructor; null for a list view. getLineCount checks which of the two
	 * component fields is non-null to pick how lines are counted.
	 */
	private final JTextComponent mTextComponent;
	/**
	 * Non-null only when the text component is a JTextArea, which can count lines itself instead
	 * of scanning the document text.
	 */
	private final JTextArea mTextArea;
	private final JList mList;
	
	// offset and line number increment
	private int mnOffset;
	/**
	 * Kept at 1 or more by setIncrement, so the modulo in paintComponent never divides by zero.
	 */
	private int mnIncrement = 1;
	// minimum number of line number digits displayed
	private int mnMinDigits = 4;
	
	// char width for calculation of the extent of the view
	private transient int charWidth = 7;
	
	// the document of the text component
	private transient Document document;
	
	// indicates whether the last line of the text component is visible or not
	transient boolean lastLineVisible;
	
	/**
	 * Creates a new LineNumberScrollPaneHeaderView for the specified text
	 * component.
	 *
	 * @param	component		the <code>JTextComponent</code> for which this
	 *							<code>LineNumberScrollPaneHeaderView</code>
	 *							should display the correct line numbers
	 *
	 * @throws IllegalArgumentException
	 *				if <code>component</code> is <code>null</code>
	 */
	public LineNumberScrollPaneHeaderView(JTextComponent component) {
		if (component == null)
			throw new IllegalArgumentException();
		mTextComponent = component;
		mComponent = mTextComponent;
		mList = null;
		
		// remember whether a text area was passed or not...
		mTextArea = mTextComponent instanceof JTextArea ? ((JTextArea)mTextComponent) : null;
		
		// install a CaretListener to keep up with the current document
		mTextComponent.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent pEvent) {
				// A caret move only rechecks the document while the last line is on screen;
				// otherwise the "document" property listener handles a swapped document.
				if (lastLineVisible) {
					Document newDoc = mTextComponent.getDocument();
					// Comparing by identity keeps a second listener off the same document, since
					// every install adds a new DocumentListener.
					if (document != newDoc) {
						document = newDoc;
						installDocumentListener();
						repaint();
					}
				}
			}
		});
		
		// install a PropertyChangeListener to keep up with the current document
		mTextComponent.addPropertyChangeListener("document", new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent pEvent) {
				Document newDoc = mTextComponent.getDocument();
				if (document != newDoc) {
					document = newDoc;
					installDocumentListener();
					repaint();
				}
			}
		});
		
		// remember the current document and install a DocumentListener
		document = mTextComponent.getDocument();
		// The field must be assigned before this call, because installDocumentListener registers
		// on whatever the field holds.
		installDocumentListener();
	}
	
	/**
	 * Creates a new LineNumberScrollPaneHeaderView for the specified list.
	 *
	 * @param component the <code>JList</code> for which this
	 *						 <code>LineNumberScrollPaneHeaderView</code> should
	 *						 display the correct line numbers
	 *
	 * @throws IllegalArgumentException
	 *				if <code>component</code> is <code>null</code>
	 */
	public LineNumberScrollPaneHeaderView(JList component) {
		if (component == null)
			throw new IllegalArgumentException();
		mComponent = component;
		mTextComponent = null;
		mTextArea = null;
		mList = component;
		
		// install a PropertyChangeListener to keep up with the current list model
		mList.addPropertyChangeListener("model", new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent pEvent) {
				// The new model gets a listener; the old model keeps the one it already had.
				installListModelListener();
				repaint();
			}
		});
		
		// install a ListDataListener on the current list model
		installListModelListener();
	}
	
	/**
	 * Gets the current line number offset. The default value is 0.
	 * 
	 * @return the current line number offset.
	 * @see #setOffset(int)
	 */
	public final int getOffset() {
		return mnOffset;
	}
	
	/**
	 * Sets the line number offset. This has no effect other than offsetting each line
	 * number displayed by the specified value.
	 * 
	 * @param pnOffset	the new value of the line number offset
	 * 
	 * @throws IllegalArgumentException
	 * 				if <code>pnOffset</code> is negative
	 */
	public final void setOffset(int pnOffset) {
		if (pnOffset < 0) {
			throw new IllegalArgumentException();
		}
		mnOffset = pnOffset;
	}
	
	/**
	 * Gets the line number increment. The default value is 1.
	 * 
	 * @return the current line number increment.
	 * @see #setIncrement(int)
	 */
	public final int getIncrement() {
		return mnIncrement;
	}
	
	/**
	 * Sets the line number increment. Use this to print only every <code>pnIncrement</code>'th
	 * line number. The view will always print the line number <code>1</code>, no matter which
	 * increment and offset are set.
	 * 
	 * @param pnIncrement	the new value for the line number increment
	 * 
	 * @throws IllegalArgumentException
	 * 				if <code>pnIncrement</code> is less than <code>1</code>
	 */
	public final void setIncrement(int pnIncrement) {
		if (pnIncrement < 1) {
			throw new IllegalArgumentException();
		}
		mnIncrement = pnIncrement;
	}
	
	/**
	 * Gets the minimum number of digits to display for the line numbers.
	 * 
	 * @return the current minimum number of digits
	 * @see #setMinDigits(int)
	 */
	public final int getMinDigits() {
		return mnMinDigits;
	}
	
	/**
	 * Sets the minimum number of digits used to display the line numbers. When numbers with
	 * less digits are displayed, they will be preceeded by spaces. This is useful to make
	 * sure that all line numbers are aligned properly. Numbers with more digits than the
	 * specified value are always printed in full length.
	 * 
	 * @param pnMinDigits	the new value for the minimum number of digits
	 * 
	 * @throws IllegalArgumentException
	 * 				if <code>pnMinDigits</code> is less than <code>1</code>
	 */
	public final void setMinDigits(int pnMinDigits) {
		if (pnMinDigits < 1) {
			throw new IllegalArgumentException();
		}
		mnMinDigits = pnMinDigits;
	}
	
	/**
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension preferredSize = mComponent.getPreferredSize();
		// One extra digit leaves room for the separator and padding. Example: 250 lines with
		// offset 0 gives "250", so 3 + 1 = 4 digits, which is 28 pixels at the default char width
		// of 7.
		int digits = String.valueOf(getLineCount(false) + mnOffset).length() + 1;
		if (digits < mnMinDigits) {
			digits = mnMinDigits;
		}
		// charWidth starts at 7 and is only updated in paintComponent, so the width before the
		// first paint is an estimate.
		preferredSize.width = digits * charWidth;
		return preferredSize;
	}
	
	/**
	 * Gets the number of lines of the scrolled component.
	 * 
	 * @param pbExact	if <code>true</code>, the most accurate but least efficient method
	 * 					will be used to count the number of lines. Otherwise, just a rough
	 * 					approximation will be calculated.
	 * 
	 * @return the number of lines, as close to the actual value as possible
	 * @see #getPreferredSize()
	 */
	private int getLineCount(boolean pbExact) {
		int lines = 0;
		
		if (mTextComponent != null) {
			// Reads the document fresh instead of the cached field, so a swapped document is
			// counted even before the listeners have caught up.
			Document document = mTextComponent.getDocument();
			int length = document.getLength();
			// Without a JTextArea and without pbExact, the character count stands in for the line
			// count. This overestimates, but it is cheap and is used only to size the header.
			lines = length;
			if (mTextArea != null) {
				lines = mTextArea.getLineCount();
				if (pbExact) {
					// use the line of the document's end position
					try {
						// On a BadLocationException the getLineCount() value above is kept.
						lines = mTextArea.getLineOfOffset(document.getEndPosition().getOffset());
					}
					catch (BadLocationException e) {}
				}
			} else if (pbExact) {
				// a very expensive way to count the number of lines: get the whole string and count occurences of \n
				try {
					String s = document.getText(0, length);
					lines = 0;
					for (int i = 0; i < length; i++) {
						if (s.charAt(i) == '\n') {
							lines++;
						}
					}
					// Text with n newlines has n + 1 lines, so even an empty document counts as
					// one line.
					lines++;
				}
				catch (BadLocationException e) {}
			}
		} else if (mList != null) {
			lines = mList.getModel().getSize();
		}
		
		return lines;
	}
	
	/**
	 * @see javax.swing.JComponent#paintComponent(Graphics)
	 */
	@Override
	protected void paintComponent(Graphics pGraphics) {
		Rectangle clipBounds = pGraphics.getClipBounds();
		int x = clipBounds.x;
		int y = clipBounds.y;
		int width = clipBounds.width;
		int height = clipBounds.height;
		
		int right = x + width - 1;
		int bottom = y + height - 1;
		
		// some sizes
		int borderPadding = 2;
		int borderWidth = 2;
		// Numbers are right-aligned to this x, which sits a border plus padding left of the clip's
		// right edge. The separator is drawn at lineNumberRight + borderPadding.
		int lineNumberRight = right - borderWidth - borderPadding;
		
		// calculate the separator color
		Color componentBg = mComponent.getBackground();
		Color componentFg = mComponent.getForeground();
		// The separator and number color is the per-channel average of background and foreground.
		// Example: white on black gives (127,127,127).
		Color separatorColor = new Color((componentBg.getRed() + componentFg.getRed()) / 2,
				(componentBg.getGreen() + componentFg.getGreen()) / 2,
				(componentBg.getBlue() + componentFg.getBlue()) / 2);
		
		// fill background
		pGraphics.setColor(componentBg);
		pGraphics.fillRect(x, y, width, height);
		
		// draw vertical separator line
		pGraphics.setColor(separatorColor);
		pGraphics.drawLine(lineNumberRight + borderPadding, y, lineNumberRight + borderPadding, bottom);
		
		// set the color for the line numbers
		pGraphics.setColor(separatorColor);
		
		// get the font metrics of the text component
		pGraphics.setFont(mComponent.getFont());
		FontMetrics fontMetrics = pGraphics.getFontMetrics();
		
		// calculate the line height and the current line to paint
		int lineHeight = fontMetrics.getHeight();
		// Painting uses the exact count so that no number is drawn past the real last line.
		int lineCount = getLineCount(true);
		// Caches the digit width here so later getPreferredSize calls use the real font instead of
		// the default of 7.
		charWidth = fontMetrics.stringWidth("0");
		// Assumes header rows line up with rows of the same height in the component, starting at y
		// = 0. Example: clip y = 45 with line height 15 gives starting line 3, which is drawn as
		// line number 4.
		int startingLine = (clipBounds.y / lineHeight);
		y = startingLine * lineHeight + 0;
		// drawString takes a baseline, so the ascent moves the first number down into its row.
		y += fontMetrics.getAscent();
		
		int currentLine = startingLine + 1;
		// One extra line height past the bottom lets a partly visible last row still be drawn.
		while (y < bottom + lineHeight) {
			if (currentLine > lineCount)
				// too far
				break;
			// Line 1 is always numbered; other lines only when divisible by the increment. The
			// offset affects only the printed value, not which lines get a number.
			if ( (currentLine%mnIncrement) == 0 || currentLine == 1) {
				String s = String.valueOf(currentLine+mnOffset);
				int lineNumberLeft = lineNumberRight - fontMetrics.stringWidth(s);
				pGraphics.drawString(s, lineNumberLeft, y);
			}
			y += lineHeight;
			currentLine++;
		}
		
		// Controls whether later edits and caret moves trigger a repaint. It stays false until a
		// paint finds the end within the visible area, whatever part the clip covers.
		Rectangle visibleRect = getVisibleRect();
		lastLineVisible = ((visibleRect.y + visibleRect.height) / lineHeight + 1 >= lineCount);
	}
	
	/**
	 * Installs a document listener for the current document of the text component.
	 * 
	 * @see #mTextComponent
	 */
	private void installDocumentListener() {
		document.addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent pEvent) {
				repaintIfNeeded(false);
			}
			
			@Override
			public void removeUpdate(DocumentEvent pEvent) {
				repaintIfNeeded(true);
			}
			
			@Override
			public void changedUpdate(DocumentEvent pEvent) {
				repaintIfNeeded(false);
			}
			
			private void repaintIfNeeded(boolean pbRemoved) {
				// Removals always repaint because they can shrink the line count even when the end
				// of the text is off screen. Inserts and changes repaint only when the last line
				// is visible.
				if (lastLineVisible || pbRemoved) {
					repaint();
				}
			}
		});
	}
	
	/**
	 * Installs a list data listener for the list model of the list component.
	 * 
	 * @see #mComponent
	 */
	private void installListModelListener() {
		// add a ListDataListener to update the repaint the line numbers when the size of the list changes
		mList.getModel().addListDataListener(new ListDataListener() {
			public final void contentsChanged(ListDataEvent e) {
			}
			
			public final void intervalAdded(ListDataEvent e) {
				repaint();
			}
			
			public final void intervalRemoved(ListDataEvent e) {
				repaint();
			}
		});
	}
	
	/**
	 * Keeps up with the <code>document</code> field if object is deserialized.
	 */
	private void readObject(ObjectInputStream pIn) throws IOException, ClassNotFoundException {
		pIn.defaultReadObject();
		// The document is transient, so it is read again from the component and its listener
		// re-added. lastLineVisible is reset so no repaint happens before the next paint.
		document = (mTextComponent != null ? mTextComponent.getDocument() : null);
		lastLineVisible = false;
		if (document != null) {
			installDocumentListener();
		}
	}
}
