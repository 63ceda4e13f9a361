/*
 * Declares a named group of view elements that holds further elements and iterates over all of
 * them or only over the controls.
 */
package net.brirodor.gui.core;

import java.util.Iterator;

public interface CoreTypeViewContainer extends CoreTypeViewElement
{
    public String getName();
    public void setName(String name);
    public int getElementCount();
    public CoreTypeViewElement getElement(int index);
    public void addElement(CoreTypeViewElement element);
    public Iterator<CoreTypeViewElement> elementIterator();
    public Iterator<CoreTypeViewControl> controlIterator();
}
