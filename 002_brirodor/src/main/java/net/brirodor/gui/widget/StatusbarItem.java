package net.brirodor.gui.widget;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * base class for status bar item - any other status bar item should be implemented in terms of this base class (<em>not</em> only in terms of
 * {@link StatusbarItemListener})
 */
public class StatusbarItem extends JLabel implements MouseListener, StatusbarItemListener
{
	// ====================================================================
	// instance data members
	// ====================================================================
	private static final long serialVersionUID = -4334550655084997128L;
	/**
	 * Listeners are called in the order they were added; the same listener added twice is called
	 * twice.
	 */
	private ArrayList<StatusbarItemEditListener> mEditListeners = new ArrayList<StatusbarItemEditListener>();

	// ====================================================================
	// public constructors
	// ====================================================================
	/**
	 * c'tor, create an empty status bar item label
	 */
	public StatusbarItem()
	{
		// The empty string becomes tooltip text, not label text.
		this("");
	}

	/**
	 * c'tor, create a status bar item label with given tooltip text
	 * 
	 * @param pText tooltip text
	 */
	public StatusbarItem(final String pText)
	{
		// initialize
		super();
		setToolTipText(pText);

		// add listener for edit data
		addMouseListener(this);
	}

	// ====================================================================
	// public StatusbarItem methods
	// ====================================================================
	/**
	 * interpret parameter passed inside "status bar field" definition, which allows to modify the item's behaviour somehow
	 * 
	 * @param pParameter parameter passed (e.g. format or other behaviour)
	 */
	public void interpretParameter(String pParameter)
	{
		// this class by default doesn't understand anything

		// override me
	}

	// ====================================================================
	// implement StatusbarItemListener methods
	// ====================================================================
	/**
	 * called when someone modifies an (possibly derived class) status bar item's value
	 * 
	 * @param pItem status bar item, which has been modified and now must be displayed again
	 */
	public void itemChanged(StatusbarItemModel pItem)
	{
		// Runs on whatever thread the model notifies from.
		setText(pItem.getStatusText());
	}

	/**
	 * add edit data item listener
	 * 
	 * @param pListener listener to add
	 */
	public void addEditItemListener(StatusbarItemEditListener pListener)
	{
		mEditListeners.add(pListener);
	}

	/**
	 * remove edit data item listener
	 * 
	 * @param pListener listener to remove
	 */
	public void removeEditItemListener(StatusbarItemEditListener pListener)
	{
		mEditListeners.remove(pListener);
	}

	// ====================================================================
	// implement MouseListener methods
	// ====================================================================
	/**
	 * {@inheritDoc}
	 */
	public void mouseClicked(MouseEvent pEvent)
	{
		// edit data only upon left button double click
		if ((pEvent.getClickCount() == 2) && ((pEvent.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK))
		{
			// notify listeners
			for (StatusbarItemEditListener aListener : mEditListeners)
			{
				aListener.editItemData();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void mousePressed(MouseEvent pEvent)
	{
		// never used
	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseReleased(MouseEvent pEvent)
	{
		// never used
	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseEntered(MouseEvent pEvent)
	{
		// never used
	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseExited(MouseEvent pEvent)
	{
		// never used
	}

}
