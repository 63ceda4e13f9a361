/*
 * Binds a boolean core value to a Swing check box. The base class owns the value and calls the
 * hooks here. buildUIControls creates the box labelled by the text id, and putValueToControl
 * copies the value's boolean into its selected state. getValueFromControl copies the selected
 * state back whenever the value is validated or read. The text id takes part in equality, hashing
 * and copying, and can only change before the UI exists.
 */
package net.brirodor.gui.core;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeSpec;
import net.brirodor.core.CoreTypeValueBoolean;
import net.brirodor.gui.widget.ComponentFactory;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class CoreTypeViewCheckbox extends CoreTypeViewControlBase
{
    /**
     * Resource key for the label; never null or empty once set, because setTextId rejects both.
     */
    private String textId;
    /**
     * Null until buildUIControls runs and reset to null in copies, so a duplicate builds its own
     * box.
     */
    private JCheckBox checkBox;

    public CoreTypeViewCheckbox(String fieldName, String textId)
    {
        super(fieldName, new CoreTypeSpec(CoreTypeValueBoolean.class));
        setTextId(textId);
    }

    public CoreTypeViewCheckbox(CoreTypeViewCheckbox source)
    {
        super(source);
        copyFrom(source);
    }

    @Override public CoreTypeViewCheckbox duplicate()
    {
        return (CoreTypeViewCheckbox)DuplicateTool.checkDuplicated(this, new CoreTypeViewCheckbox(this));
    }

    @Override public Class getRequiredValueClass()
    {
        return CoreTypeValueBoolean.class;
    }

    public final String getTextId()
    {
        return textId;
    }

    /**
     * Throws IllegalStateException once createUI has run, so the label must be fixed before the UI
     * is built; null or empty ids throw IllegalArgumentException.
     */
    public final void setTextId(String textId)
    {
        checkUIUnavailable();
        if(textId == null || textId.length() == 0)
        {
            throw new IllegalArgumentException("empty text id for Checkbox");
        }
        this.textId = textId;
    }

    @Override protected void doAssign(Object source)
    {
        super.doAssign(source);
        copyFrom((CoreTypeViewCheckbox)source);
    }

    @Override protected boolean isEqual(Object other)
    {
        CoreTypeViewCheckbox o = (CoreTypeViewCheckbox)other;
        return super.isEqual(other) && EqualTool.equals(this.textId, o.textId);
    }

    @Override protected int computeHashCode()
    {
        return HashTool.combine(super.computeHashCode(), HashTool.compute(this.textId));
    }

    @Override public String debuggingVisualization()
    {
        return "Checkbox"+super.debuggingVisualization()+"("+this.textId+")";
    }

    @Override protected final Component buildUIControls(Component dataElementParent, CoreTypeValueEditor editor)
    {
        ComponentFactory factory = new ComponentFactory(getClass());
        this.checkBox = factory.createCheckBox(this.textId, null);
        return this.checkBox;
    }

    @Override protected final JComponent getFocusControl()
    {
        return this.checkBox;
    }

    @Override protected final void putValueToControl()
    {
        this.checkBox.setSelected(getBooleanValue().getbooleanSafe());
    }

    /**
     * Reached through the base class's validation, which compares the value before and after this
     * call to decide whether to fire the modified notification.
     */
    @Override protected final void getValueFromControl() throws ConstraintViolationException
    {
        getBooleanValue().setboolean(this.checkBox.isSelected());
    }

    /**
     * The cast relies on the spec made in the constructor for CoreTypeValueBoolean and on
     * assignSpec only accepting specs whose value class passes its check against
     * getRequiredValueClass.
     */
    private CoreTypeValueBoolean getBooleanValue()
    {
        return (CoreTypeValueBoolean)refUncheckedValue();
    }

    /**
     * The widget is not shared between copies: the copy gets null and creates its own in
     * buildUIControls.
     */
    private void copyFrom(CoreTypeViewCheckbox source)
    {
        this.textId = source.textId;
        this.checkBox = null;
    }
}
