/*
 * Shows the allowed values of a string-typed field's enum constraint either as a non-editable
 * drop-down or as a single-selection list in a scroll pane, and writes the chosen value back to
 * the field. buildUIControls creates the widget filled with placeholder rows sized by chars and
 * lines. putValueToControl then rebuilds the items from the constraint found by resolveValue,
 * appends the current value as an extra item when it is not among the allowed ones, and selects
 * it. Selection events go to onControlChanged, which assigns the selected value, marks the control
 * modified and checks it; the updatingControl flag mutes that path while items are refilled.
 */
package net.brirodor.gui.core;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.brirodor.core.Constraint;
import net.brirodor.core.ConstraintEnum;
import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeSpec;
import net.brirodor.core.CoreTypeValue;
import net.brirodor.core.CoreTypeValueString;
import net.brirodor.gui.widget.JListItem;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;
import net.brirodor.util.StringTool;

/**
 * A control to display/edit a enumeration of values (list or drop down box).<br/>
 * Only the allowed values defined for the core type are displayed.<br/>
 * The current value of the field is selected. If it is not allowed it is displayed
 * as an extra item.<br/>
 */

public final class CoreTypeViewEnumbox extends CoreTypeViewControlBase {
	private static final Logger logger = Logger.getLogger(CoreTypeViewEnumbox.class);

	/**
	 * Width in characters and number of visible rows; both must be positive and together size the
	 * placeholder rows built in buildUIControls.
	 */
	private int chars;
	private int lines;
	private boolean localeSpecific = true;
	private boolean dropDown;

	private JComboBox comboBox;
	private JList list;
	private JScrollPane scrollPane;

	/**
	 * Spec last scanned by resolveValue, compared by reference so the constraint search reruns
	 * only when getSpec returns a different object; copyFrom clears it so a copy rescans.
	 */
	private transient CoreTypeSpec cachedSpec;
	/**
	 * First ConstraintEnum among the cached spec's constraints, or null when the spec has none.
	 */
	private transient ConstraintEnum enumConstraint;

	/**
	 * True while putValueToControl clears, fills and selects items, so the listener events this
	 * raises do not write back into the field's value.
	 */
	private boolean updatingControl;


	public CoreTypeViewEnumbox(String pcDataField, int pnChars, int pnLines) {
		// The spec is fixed to string values here.
		super(pcDataField, new CoreTypeSpec(CoreTypeValueString.class));
		setChars(pnChars);
		setLines(pnLines);
	}

	public CoreTypeViewEnumbox(CoreTypeViewEnumbox pOther) {
		super(pOther);
		copyFrom(pOther);
	}

	public CoreTypeViewEnumbox duplicate() {
		return (CoreTypeViewEnumbox) DuplicateTool.checkDuplicated(this, new CoreTypeViewEnumbox(this));
	}

	public final int getChars() {
		return chars;
	}

	public final void setChars(int pnChars) {
		checkUIUnavailable();
		if (pnChars <= 0) { throw new IllegalArgumentException("invalid chars for Enumbox"); }
		chars = pnChars;
	}

	public final int getLines() {
		return lines;
	}

	public final void setLines(int pnLines) {
		checkUIUnavailable();
		if (pnLines <= 0) { throw new IllegalArgumentException("invalid lines for Enumbox"); }
		lines = pnLines;
	}

	public final boolean isLocaleSpecific() {
		return localeSpecific;
	}

	public final void setLocaleSpecific(boolean localeSpecific) {
		checkUIUnavailable();
		this.localeSpecific = localeSpecific;
	}

	public final boolean isDropDown() {
		return dropDown;
	}

	public final void setDropDown(boolean dropDown) {
		checkUIUnavailable();
		this.dropDown = dropDown;
	}

	protected void doAssign(Object pOther) {
		super.doAssign(pOther);
		copyFrom((CoreTypeViewEnumbox) pOther);
	}

	/**
	 * Only configuration is compared and hashed; widgets, the cached spec and constraint and the
	 * update flag are left out.
	 */
	protected boolean isEqual(Object pOther) {
		CoreTypeViewEnumbox typedOther = (CoreTypeViewEnumbox) pOther;
		return super.isEqual(pOther)
				&& EqualTool.equals(chars, typedOther.chars)
				&& EqualTool.equals(lines, typedOther.lines)
				&& EqualTool.equals(localeSpecific, typedOther.localeSpecific)
				&& EqualTool.equals(dropDown, typedOther.dropDown);
	}

	protected int computeHashCode() {
		return HashTool.combine(new int[]{
				super.computeHashCode(),
				HashTool.compute(chars),
				HashTool.compute(lines),
				HashTool.compute(localeSpecific),
				HashTool.compute(dropDown)});
	}

	public String debuggingVisualization() {
		return "Listbox" + super.debuggingVisualization() + "(" + chars + "," + lines + ")";
	}

	protected final Component buildUIControls(Component pParent, CoreTypeValueEditor pValueEditor) {
		String dataText = StringTool.repeat('m', chars);
		Object[] dataRows = new Object[lines];
		for (int i = 0; i < lines; i++) {
			dataRows[i] = dataText;
		}
		JComponent focusControl = null;
		if (dropDown) {
			comboBox = new JComboBox<>(dataRows);
			comboBox.setEditable(false);
			comboBox.setSelectedIndex(0);
			comboBox.setMaximumRowCount(lines);
			comboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent pe) {
					onControlChanged();
				}
			});
			focusControl = comboBox;
		} else {
			list = new JList<>(dataRows);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setSelectedIndex(0);
			list.ensureIndexIsVisible(0);
			list.setVisibleRowCount(lines);
			list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent pe) {
					onControlChanged();
				}
			});
			// In list mode the scroll pane, not the list, is returned for placement, while
			// getFocusControl returns the list itself.
			scrollPane = new JScrollPane(list);
			focusControl = scrollPane;
		}
		return focusControl;
	}

	private void onControlChanged() {
		// Events raised by putValueToControl's own changes must not assign values back.
		if (updatingControl) { return; }

		int numItems = 0;
		int selected = -1;
		if (comboBox != null) {
			numItems = comboBox.getItemCount();
			selected = comboBox.getSelectedIndex();
		} else if (list != null) {
			numItems = list.getModel().getSize();
			selected = list.getSelectedIndex();
		}
		// No write-back when the widget is empty or nothing is selected (index -1), as happens
		// while items are being removed.
		boolean validSelection = numItems > 0 && selected >= 0;
		if (validSelection) {
			// Placeholder rows are plain strings rather than JListItem, so selecting one before
			// the first refill changes nothing.
			Object selectedItem = dropDown ? comboBox.getItemAt(selected) : list.getModel().getElementAt(selected);
			if (selectedItem instanceof JListItem) {
				Object data = ((JListItem) selectedItem).getListItem();
				if (data instanceof CoreTypeValue) {
					// Assigns into the field's value object in place instead of replacing it;
					// resolveValue also refreshes the cached enum constraint if the spec changed.
					resolveValue().assign((CoreTypeValue) data);
					setModified();
					checkValue();
				}
			}
		}
	}

	protected final JComponent getFocusControl() {
		return dropDown ? comboBox : list;
	}

	protected final void putValueToControl() {
		// Does nothing while in the lose-focus handler, or before the UI exists, since the widgets
		// are only created in buildUIControls.
		if (isInLoseFocusHandler()) { return; }
		if (!isUICreated()) { return; }

		updatingControl = true;
		try {
			CoreTypeValue value = resolveValue();
			DefaultListModel model = null;
			if (dropDown) {
				// Pins the preferred size computed from the placeholder rows, so refilling with
				// real items does not resize the widget.
				comboBox.setPreferredSize(comboBox.getPreferredSize());
				comboBox.removeAllItems();
			} else {
				scrollPane.setPreferredSize(scrollPane.getPreferredSize());
				// The list gets a fresh model that is filled and then installed with one setModel
				// call, while the combo box is cleared and refilled in place.
				model = new DefaultListModel<>();
			}
			int nItemCount = 0;
			int currentRow = -1;
			// Items follow the constraint's order; currentRow records the index of the allowed
			// value equal to the field's value.
			Iterator itValues = enumConstraint.getAllowedValues();
			while (itValues.hasNext()) {
				CoreTypeValue enumValue = (CoreTypeValue) itValues.next();
				if (enumValue.equals(value)) {
					currentRow = nItemCount;
				}
				String enumText = localeSpecific ? enumValue.formatLocale() : enumValue.format();
				JListItem li = new JListItem(enumValue, enumText);
				if (dropDown) {
					comboBox.addItem(li);
				} else {
					model.addElement(li);
				}
				nItemCount++;
			}
			// The field's value is not among the allowed values: it is appended as a last extra
			// item holding a duplicate of the value, with empty text if formatting gives null.
			// E.g. three allowed values and no match give four items with index 3 selected.
			if (currentRow < 0) {
				String enumText = localeSpecific ? value.formatLocale() : value.format();
				JListItem li = new JListItem(value.duplicate(), enumText != null ? enumText : "");
				if (dropDown) {
					comboBox.addItem(li);
				} else {
					model.addElement(li);
				}
				currentRow = nItemCount;
			}
			if (!dropDown) {
				list.setModel(model);
			}
			if (dropDown) {
				comboBox.setSelectedIndex(currentRow);
			} else {
				list.setSelectedIndex(currentRow);
				list.ensureIndexIsVisible(currentRow);
			}
		} finally {
			updatingControl = false;
		}
	}

	protected final void getValueFromControl() throws ConstraintViolationException {
		// nothing to do - all value changing happens in onControlChanged
	}

	private CoreTypeValue resolveValue() {
		CoreTypeSpec currentSpec = getSpec();
		// Reference comparison, so the constraint scan below runs once per spec object.
		if (cachedSpec != currentSpec) {
			cachedSpec = currentSpec;
			if (cachedSpec.isComplex()) {
				throw new IllegalStateException("spec is a collection -> this is not suppported");
			}
			Iterator itSpecConstraints = cachedSpec.getConstraints();
			enumConstraint = null;
			// Stops at the first ConstraintEnum; any later ones are ignored.
			while (itSpecConstraints.hasNext() && enumConstraint == null) {
				Constraint specConstraint = (Constraint) itSpecConstraints.next();
				if (specConstraint instanceof ConstraintEnum) {
					enumConstraint = (ConstraintEnum) specConstraint;
				}
			}
		}
		return refUncheckedValue();
	}

	/**
	 * Copies only configuration; widgets, cache and the update flag are reset so a copy builds its
	 * own UI and rescans its own spec.
	 */
	private void copyFrom(CoreTypeViewEnumbox pOther) {
		chars = pOther.chars;
		lines = pOther.lines;
		localeSpecific = pOther.localeSpecific;
		dropDown = pOther.dropDown;
		comboBox = null;
		list = null;
		scrollPane = null;
		cachedSpec = null;
		enumConstraint = null;
		updatingControl = false;
	}
}
