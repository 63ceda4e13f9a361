package net.brirodor.gui.widget;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.brirodor.util.VariableSet;

/**
 * Show a grid of value input fields, one per variable.
 */
public final class VariableSetPanel extends JPanel {
	
	private static final long serialVersionUID = -7190894071271697845L;

	private final Map<String, JTextField> mEdits;

	/**
	 * Create the grid of input entries for all variables in a variable set
	 * @param pTitle Title for the variable values 
	 * @param pVariableNames collection of strings
	 */
	public VariableSetPanel(final String pTitle, final Iterable<String> pVariableNames) {
		// Labels and fields are collected in parallel lists in the iteration order of
		// pVariableNames, so row i of the grid pairs label i with field i.
		final List<JLabel> labels = new ArrayList<JLabel>();
		final List<JTextField> fields = new ArrayList<JTextField>();
		mEdits = new HashMap<String, JTextField>();
		for (final String name : pVariableNames) {
			final JLabel label = new JLabel(name + ":");
			final JTextField field = new JTextField();
			labels.add(label);
			fields.add(field);
			// A duplicate name produces two rows, but only the last field is kept in the map and
			// read or written.
			mEdits.put(name, field);
		}
		final int colCount = labels.size();
		Component[] labelComponents = new Component[colCount];
		Component[] fieldComponents = new Component[colCount];
		labelComponents = labels.toArray(labelComponents);
		fieldComponents = fields.toArray(fieldComponents);
		GridLayoutTool.layoutGridPanel(this, labelComponents, fieldComponents, false);
		
		if (pTitle != null) {
			setBorder(new TitledBorder(pTitle));
		}
	}

	/**
	 * Store variable values into the passed in variable set
	 * @param pVariables variable set to populate
	 */
	public final void getVariableValues(final VariableSet pVariables) {
		// Only names present in both the set and this panel are transferred; set variables without
		// a field are left unchanged and fields without a matching variable are ignored.
		for (final String name : pVariables.getVariableNames()) {
			final JTextField edit = mEdits.get(name);
			if (edit != null) {
				pVariables.setVariable(name, edit.getText());
			}
		}
	}

	/**
	 * Copy variable values from the passed in variable set into the edit fields
	 * @param pVariables Variables to show
	 */
	public final void setVariableValues(final VariableSet pVariables) {
		// Variables with no field here are skipped, and fields whose name is missing from the set
		// keep their current text.
		for (final String name : pVariables.getVariableNames()) {
			final JTextField edit = mEdits.get(name);
			if (edit != null) {
				edit.setText(pVariables.getVariable(name));
			}
		}
	}

}
