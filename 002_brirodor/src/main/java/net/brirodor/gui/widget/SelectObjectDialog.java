package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.brirodor.util.ArgumentTool;

/**
 * Modal chooser for one object out of a fixed array; shows a list when more than one line is
 * visible and a combo box when exactly one is.
 */
public class SelectObjectDialog extends ModalDialog implements ItemListener, ListSelectionListener
{
	private static final long serialVersionUID = 6721664363717318441L;
	private final JList mSelectionListbox;
	private final JComboBox mSelectionCombobox;
	private final JButton mOKButton;
	private final String mPropertyDialogType;
	private Object mSelection;
	private boolean mbValid;

	/**
	 * c'tor
	 * 
	 * @param pParentFrame frame owning this dialog
	 * @param pTitle window title
	 * @param pLabel title displayed as label inside window
	 * @param pChoices possible object choices (list must not be <code>null</code> nor must it contain <code>null</code> entries)
	 * @param pDefaultChoice initially selected item (must be one of the <code>pChoices</code>, may be <code>null</code> for no selection)
	 * @param pnVisibleLines number of visible object choices
	 */
	public SelectObjectDialog(final Frame pParentFrame, final String pTitle, final String pLabel, final Object pChoices[], final Object pDefaultChoice, int pnVisibleLines)
	{
		// A null dialog type makes the property registry treat every instance of this dialog
		// alike.
		this(pParentFrame, null, pTitle, pLabel, pChoices, pDefaultChoice, pnVisibleLines);
	}

	/**
	 * c'tor
	 * 
	 * @param pParentFrame frame owning this dialog
	 * @param pDialogType pass dialog type to distinguish same dialogs when using {@link DialogPropertyRegistry} (may be <code>null</code>)
	 * @param pTitle window title
	 * @param pLabel title displayed as label inside window
	 * @param pChoices possible object choices (list must not be <code>null</code> nor must it contain <code>null</code> entries)
	 * @param pDefaultChoice initially selected item (must be one of the <code>pChoices</code>, may be <code>null</code> for no selection)
	 * @param pnVisibleLines number of visible object choices
	 */
	public SelectObjectDialog(final Frame pParentFrame, //
										  final String pDialogType, //
										  final String pTitle, //
										  final String pLabel, //
										  final Object pChoices[], //
										  final Object pDefaultChoice, //
										  final int pnVisibleLines)
	{
		super(pParentFrame);
		mPropertyDialogType = pDialogType;

		// set window title
		setTitle(pTitle != null ? pTitle : this.getResourceString("title", null)); //$NON-NLS-1$ //$NON-NLS-2$

		// create buttons
		mOKButton = createButton("button.ok", ModalDialog.class); //$NON-NLS-1$
		final JButton cancelButton = createButton("button.cancel", ModalDialog.class); //$NON-NLS-1$
		final JLabel label = (pLabel != null) ? createLabel(pLabel) : createLabel("name", null); //$NON-NLS-1$ //$NON-NLS-2$

		// default selection
		int nDefaultSelection = -1;

		// verify, that we are given a valid and filled list of possible choices
		ArgumentTool.nonNullArgument(pChoices, "pChoices"); //$NON-NLS-1$
		for (int i = 0; i < pChoices.length; i++)
		{
			ArgumentTool.nonNullArgument(pChoices[i], "pChoices[" + i + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Only the first entry equal to the default is selected, so with duplicates the
			// earliest one wins.
			if ((pDefaultChoice != null) && (nDefaultSelection < 0) && (pChoices[i].equals(pDefaultChoice)))
			{
				nDefaultSelection = i;
				mSelection = pChoices[i];
			}
		}

		// ensure, that we found (and selected) a default choice from the list
		// of possible choices (if any default choice was specified)
		ArgumentTool.assertTrue(pDefaultChoice == null || nDefaultSelection >= 0, "pDefaultChoice is not a valid entry in pChoices"); //$NON-NLS-1$

		// ensure, that we are given some number of visible lines (min. 1)
		ArgumentTool.positiveValue(pnVisibleLines, "pnVisibleLines"); //$NON-NLS-1$

		// setup select component
		mSelectionListbox = (pnVisibleLines > 1) ? new JList(pChoices) : null;
		mSelectionCombobox = (pnVisibleLines == 1) ? new JComboBox(pChoices) : null;

		if (mSelectionListbox != null)
		{
			mSelectionListbox.addKeyListener(this);
			mSelectionListbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			mSelectionListbox.addListSelectionListener(this);

			// handle default selection
			if (nDefaultSelection >= 0)
			{
				mSelectionListbox.setSelectedIndex(nDefaultSelection);
				mSelectionListbox.ensureIndexIsVisible(nDefaultSelection);
			}

			// handle visible lines
			mSelectionListbox.setVisibleRowCount(pnVisibleLines);

			mSelectionListbox.addMouseListener(new MouseDoubleClickedHandlerAdapter()
			{
				/**
				 * invoked whenever a mouse button is double-clicked
				 */
				@Override
				public void mouseDoubleClicked()
				{
					mSelection = mSelectionListbox.getSelectedValue();
					// A double click on empty space yields no selection and leaves the dialog
					// open.
					if (mSelection != null)
					{
						mbValid = true;
						endDialog();
					}
				}
			});
		}
		else
		{
			mSelectionCombobox.addKeyListener(this);
			mSelectionCombobox.addItemListener(this);

			// handle default selection
			if (nDefaultSelection >= 0)
			{
				// This fires itemStateChanged, which sets mSelection again to the same default.
				mSelectionCombobox.setSelectedIndex(nDefaultSelection);
			}
			mSelection = mSelectionCombobox.getSelectedItem();
		}

		// create top panel with center aligned title and buttons on bottom
		final Box titleLabelPanel = Box.createHorizontalBox();
		titleLabelPanel.add(Box.createHorizontalStrut(10));
		titleLabelPanel.add(label);
		titleLabelPanel.add(Box.createHorizontalGlue());
		titleLabelPanel.add(Box.createHorizontalStrut(10));

		// prepare scroller
		final JScrollPane scroller = new JScrollPane(mSelectionListbox != null ? (Component)mSelectionListbox : mSelectionCombobox);

		final Box buttonPanel = Box.createHorizontalBox();
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(mOKButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(Box.createHorizontalStrut(10));

		// prepare vertical panels with some indentation
		final Box labelPanel = Box.createVerticalBox();
		labelPanel.add(Box.createVerticalStrut(10));
		labelPanel.add(titleLabelPanel);
		labelPanel.add(Box.createVerticalStrut(10));
		final Box buttonsPanel = Box.createVerticalBox();
		buttonsPanel.add(Box.createVerticalStrut(10));
		buttonsPanel.add(buttonPanel);
		buttonsPanel.add(Box.createVerticalStrut(10));

		// put it all together
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(labelPanel, BorderLayout.NORTH);
		getContentPane().add(Box.createHorizontalStrut(10), BorderLayout.EAST);
		getContentPane().add(scroller, BorderLayout.CENTER);
		getContentPane().add(Box.createHorizontalStrut(10), BorderLayout.WEST);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

		// dispose on action, OK button is the default button
		setDisposeOnAction(true);
		getRootPane().setDefaultButton(mOKButton);

		// set sensible size
		pack();

		// setup position
		setupSizeAndPosition(pParentFrame);

		// ensure, the default selection gets visible
		if (mSelectionListbox != null)
		{
			// Repeated after packing and positioning, since the list may only scroll once its size
			// is known; with no default the index is -1.
			mSelectionListbox.ensureIndexIsVisible(nDefaultSelection);
		}
	}

	/**
	 * internal helper for using this dialog with a {@link DialogPropertyRegistry}
	 * 
	 * @return dialog type passed in constructor
	 */
	@Override
	protected String getPropertyDialogType()
	{
		return mPropertyDialogType;
	}

	/**
	 * do the magic: execute message dialog (modal operation!)
	 * 
	 * @return selected <code>Object</code> or <code>null</code> in case of cancel
	 */
	public Object execute()
	{
		// reset result
		mbValid = false;

		// execute modal dialog
		setVisible(true);

		// return selection or null, if cancel was pressed
		return (mbValid ? mSelection : null);
	}

	/**
	 * called when a JList' selection changes
	 * 
	 * @param pEvent event to handle
	 */
	public void valueChanged(ListSelectionEvent pEvent)
	{
		if (mSelectionListbox != null)
		{
			mSelection = mSelectionListbox.getSelectedValue();
			// OK is disabled while nothing is selected, so a list selection can never return null
			// as a valid result.
			mOKButton.setEnabled(mSelection != null);
		}
	}

	/**
	 * @param pEvent event to handle
	 */
	public void itemStateChanged(ItemEvent pEvent)
	{
		if (mSelectionCombobox != null)
		{
			mSelection = mSelectionCombobox.getSelectedItem();
		}
	}

	@Override
	public void actionPerformed(ActionEvent pEvent)
	{
		// we got a positive selection if user pressed OK
		if (pEvent.getSource() == mOKButton)
		{
			// The flag must be set before the base class handles the action and disposes the
			// dialog, since execute reads it after setVisible returns.
			mbValid = true;
		}
		super.actionPerformed(pEvent);
	}
}
