/*
 * Declares a view element bound to one field of a core value. It exposes the Swing controls, the
 * spec and schema that check the value, the read-only and nullable flags, and how validation
 * messages are resolved. getValue returns the value only after it passes validation, while
 * refUncheckedValue returns the stored value without reading the control or checking it.
 */
package net.brirodor.gui.core;

import java.awt.Component;

import javax.swing.JComponent;

import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeSchema;
import net.brirodor.core.CoreTypeSpec;
import net.brirodor.core.CoreTypeValue;
import net.brirodor.util.lang.TextResolver;

public interface CoreTypeViewControl extends CoreTypeViewDataElement
{
    public Component getMainControl();
    public JComponent[] getFocusControls();
    public Class getRequiredValueClass();
    public String getFieldName();
    public CoreTypeSpec getSpec();
    public void assignSpec(CoreTypeSchema schema, CoreTypeSpec spec);
    public CoreTypeValue getValue() throws ConstraintViolationException;
    public void setValue(CoreTypeValue value);
    public CoreTypeValue refUncheckedValue();
    public boolean isReadOnly();
    public void setReadOnly(boolean readOnly);
    public boolean isNullable();
    public void setNullable(boolean nullable);
    public TextResolver getMessageArgumentResolver();
    public void setMessageArgumentResolver(TextResolver messageArgumentResolver);
    public Class getMessageArgumentResourceClass();
    public void setMessageArgumentResourceClass(Class messageArgumentResourceClass);
}
