package net.brirodor.gui.core;

import java.awt.Component;

import net.brirodor.core.CoreTypeValue;

/**
 * GUI editor for a {@link CoreTypeValue}.
 * <p>
 * The boolean result indicates whether the edited values were stored back into the value.
 * If the result is "false", client code must ignore any input.
 */
public interface CoreTypeValueEditor {
	/**
	 * Edit the value.
	 * 
	 * @param specName  <p><code>pSpecName</code>
	 * @param value     <p><code>pValue</code>
	 * @param component {@link Component}
	 * @return  true if the edited values were stored back into the value; false indicates a
	 *             canceled or failed editor operation
	 */
	public abstract boolean edit(String specName, CoreTypeValue value, Component component);
}
