/*
 * Base for view elements that tracks whether createUI has run and enforces the order this implies:
 * setup and assign only before, UI queries only after. createUI delegates building to buildUI and
 * sets the flag only once a non-null component comes back. Equality, hashing and toString are
 * final here and delegate to isEqual, computeHashCode and debuggingVisualization, which subclasses
 * extend by chaining to super.
 */
package net.brirodor.gui.core;

import java.awt.Component;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.lang.Message;

public abstract class CoreTypeViewElementBase implements CoreTypeViewElement
{
    private boolean uiCreated;

    protected CoreTypeViewElementBase()
    {
    }

    protected CoreTypeViewElementBase(CoreTypeViewElementBase source)
    {
        copyFrom(source);
    }

    @Override public abstract CoreTypeViewElementBase duplicate();

    public final boolean isUICreated()
    {
        return this.uiCreated;
    }

    /**
     * A second call throws IllegalStateException. A buildUI that throws or returns null leaves the
     * flag false, and null is reported as NullPointerException.
     */
    public final Component createUI(Component dataElementParent, CoreTypeValueEditor editor)
    {
        checkUIUnavailable();
        Component component = buildUI(dataElementParent, editor);
        if(component == null)
        {
            throw new NullPointerException(getClass().toString()+" could not create UI");
        }
        this.uiCreated = true;
        return component;
    }

    protected abstract Component buildUI(Component dataElementParent, CoreTypeValueEditor editor);

    /**
     * Only the exact same runtime class is accepted, so even subclass instances are rejected with
     * ClassCastException; self-assignment does nothing.
     */
    public final void assign(CoreTypeViewElement source)
    {
        if(getClass() != source.getClass())
        {
            throw new ClassCastException("cannot assign "+source.getClass()+" to "+getClass());
        }
        if(source != this)
        {
            doAssign(source);
        }
    }

    protected void doAssign(Object source)
    {
        copyFrom((CoreTypeViewElementBase)source);
    }

    /**
     * The same-class check lets isEqual overrides cast other without further tests.
     */
    @Override public final boolean equals(Object other)
    {
        boolean ret;

        if(other == this)
        {
            ret = true;
        }
        else if(other != null && getClass() == other.getClass())
        {
            ret = isEqual(other);
        }
        else
        {
            ret = false;
        }
        return ret;
    }

    protected boolean isEqual(Object other)
    {
        CoreTypeViewElementBase cp = (CoreTypeViewElementBase)other;
        return EqualTool.equals(uiCreated, cp.uiCreated);
    }

    @Override public final int hashCode()
    {
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode()
    {
        return HashTool.compute(this.uiCreated);
    }

    @Override public final String toString()
    {
        return debuggingVisualization();
    }

    protected abstract String debuggingVisualization();

    /**
     * Throws when this element already has a UI, so assign is refused after createUI; copies never
     * carry the UI flag, so a duplicate can build its own UI.
     */
    private void copyFrom(CoreTypeViewElementBase source)
    {
        checkUIUnavailable();
        this.uiCreated = false;
    }

    protected final void checkUIUnavailable()
    {
        if(this.uiCreated)
        {
            throw new IllegalStateException("operation not supported after calling createUI()");
        }
    }

    protected final void checkUIAvailable()
    {
        if(!this.uiCreated)
        {
            throw new IllegalStateException("operation only supported after calling createUI()");
        }
    }

    /**
     * Formats the text for key through a Message bound to the concrete class.
     */
    protected final String getResourceString(String key)
    {
        return new Message(getClass(), key).format();
    }
}
