package net.brirodor.gui.core;

/**
 * Factory for CoreTypeView objects<br/>
 */

public interface CoreTypeViewFactory {
	/**
	 * create a CoreTypeView object for the specified name.
	 * @param pcName name
	 * @return new object
	 */
	CoreTypeView createView(String pcName);
}
