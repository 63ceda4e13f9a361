/*
 * A modifiable view element that reports whether its content is valid.
 */
package net.brirodor.gui.core;

import net.brirodor.util.Modifiable;

public interface CoreTypeViewDataElement extends CoreTypeViewElement, Modifiable
{
    public boolean isValid();
}
