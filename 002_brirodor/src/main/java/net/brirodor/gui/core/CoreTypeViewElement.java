/*
 * Declares a copyable, assignable part of a core-type view that builds its Swing UI once through
 * createUI and reports whether it has.
 */
package net.brirodor.gui.core;

import java.awt.Component;

import net.brirodor.util.Assignable;
import net.brirodor.util.Duplicatable;

public interface CoreTypeViewElement extends Assignable<CoreTypeViewElement>, Duplicatable<CoreTypeViewElement>
{
    public boolean isUICreated();
    public Component createUI(Component dataElementParent, CoreTypeValueEditor editor);
}
