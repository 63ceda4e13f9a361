package net.brirodor.gui.core;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;

import net.brirodor.gui.widget.ModalDialog;
import net.brirodor.util.ArgumentTool;

/**
 * Modal dialog showing a {@link CoreTypeView}.
 * <h5>Access</h5>
 * <ul>
 *   <li> Class        : public
 *   <li> Constructor  : public
 *   <li> Extensible   : NO
 *   <li> Immutability : leaf mutable
 *   <li> Serializable : YES
 * </ul>
 * <h5>Class Members</h5>
 * <ul>
 *   <li> <code>{@link #mbValid}</code>
 *   <li> <code>{@link #mView}</code>
 * </ul>
 */
public final class CoreTypeDialog extends ModalDialog {
	private static final long serialVersionUID = 4056234857805939930L;

	/**
	 * Construct.
	 * 
	 * @param pView  {@link CoreTypeView}
	 * @throws  NullPointerException
	 *            <p>if {@link CoreTypeView}/view is null
	 */
	public CoreTypeDialog(Frame parentFrame, CoreTypeView view, CoreTypeValueEditor valueEditor) {
		// valueEditor is passed unchanged to createUI and may be null, as CoreTypeValueEditorTool
		// does.
		super(parentFrame);

		mView = (CoreTypeView) ArgumentTool.nonNullArgument(view, "pView");
		
		// modal title
		setTitle(getResourceString(mView.getTitleId(), null));

		
		// generate buttons for bottom bar
		mOKButton = createButton("button.ok", ModalDialog.class);
		mCancelButton = createButton("button.cancel", ModalDialog.class);

		
		// create UI from the given definition
		Component ui = mView.createUI(this, valueEditor);
		// Registered with the dialog's component factory, which the controls may rely on for
		// resources and lookup.
		this.getComponentFactory().registerComponentRecursively(ui);


		// add key listener to every control
		Iterator<CoreTypeViewControl> controlIt = mView.controlIterator();
		while (controlIt.hasNext()) {
			CoreTypeViewControl control = controlIt.next();
			JComponent[] comps = control.getFocusControls();
			for (int i=0; i < comps.length; i++) {
				// Each focusable control forwards keys to the dialog, which is registered as key
				// listener, so keys are handled whichever field has focus.
				comps[i].addKeyListener(this);
			}
		}


		// put UI inside of a horizontal box
		// add little border to have some space around
		Box compBox = Box.createHorizontalBox();

		compBox.add(Box.createHorizontalStrut(10));
		compBox.add(ui);
		compBox.add(Box.createHorizontalStrut(10));


		// generate button panel
		Box buttonPane = Box.createHorizontalBox();
		
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(mOKButton);
		buttonPane.add(mCancelButton);
		buttonPane.add(Box.createHorizontalGlue());
		
		
		// add top and bottom border spaces
		Box rowBox = Box.createVerticalBox();

		rowBox.add(Box.createVerticalStrut(10));
		rowBox.add(compBox);
		rowBox.add(Box.createVerticalStrut(10));
		rowBox.add(buttonPane);
		rowBox.add(Box.createVerticalStrut(10));

		getContentPane().add(rowBox);

		
		setDisposeOnAction(true);
		// Enter triggers OK through the root pane even when a text field has focus.
		this.getRootPane().setDefaultButton(mOKButton);

		this.pack();
		// Runs after pack(), so positioning works with the packed size.
		setupSizeAndPosition(parentFrame);
	}
	


	// --- ModalDialog --- //

	/**
	 * {@inheritDoc}
	 */
	protected String getPropertyDialogType() {
		// Guarded because the superclass may call this during construction, before mView is set.
		return mView != null ? mView.getTitleId() : null;
	}

	


	// --- dialog result --- //

	/**
	 * Test whether the user submitted valid data in this dialog.
	 * 
	 * @return  <code>{@link #mbValid}</code>
	 */
	public final boolean isValid() {
		// Overrides Component.isValid(), so AWT's layout-validity meaning is replaced by the
		// dialog result.
		return mbValid;
	}


	public void actionPerformed(ActionEvent event) {
		// test in advance (may be changed after handing off to superclass)
		boolean isOKAction = (event.getSource() == mOKButton);
		
		// Events from other sources are ignored, so mbValid changes only on OK or Cancel.
		if (isOKAction  ||  event.getSource() == mCancelButton) {
			mbValid = (event.getSource() == mOKButton);
			
			super.actionPerformed(event);
		}
	}



	// --- INTERNALS --- //

	/**
	 * Set to <code>true</code> when the OK button is pressed by the user.
	 */
	private boolean                  mbValid;
	/** {@link CoreTypeView}. */
	private final CoreTypeView       mView;
	
	/** OK Button. */
	private final JButton            mOKButton;
	/** Cancel Button. */
	private final JButton            mCancelButton;
}
