/*
 * Shows a resource text, looked up by its id, in a label created when the UI is built, and can
 * attach that label to a target component. The text id must be non-empty; it and the optional
 * field name can only be set before the UI exists and make up the element's identity for equality,
 * hashing and copying. The label itself is left out of all of these and set to null in each copy.
 */
package net.brirodor.gui.core;

import java.awt.Component;

import javax.swing.JLabel;

import net.brirodor.gui.widget.ComponentFactory;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * Display control for label<br/>
 * It shows the resource text for its text id and can be attached
 * to a target component.<br/>
 */

public final class CoreTypeViewLabel extends CoreTypeViewElementBase {
    /**
     * Must be non-empty; setTextId rejects null and the empty string.
     */
    private String textId;
    private String fieldName;
    private JLabel label;

    public CoreTypeViewLabel(String pcTextId) {
        setTextId(pcTextId);
    }

    public CoreTypeViewLabel(CoreTypeViewLabel pOther) {
        super(pOther);
        copyFrom(pOther);
    }

    public CoreTypeViewLabel duplicate() {
        return (CoreTypeViewLabel) DuplicateTool.checkDuplicated(this, new CoreTypeViewLabel(this));
    }

    public final String getTextId() {
        return textId;
    }

    public final void setTextId(String textId) {
        checkUIUnavailable();
        if (textId == null || textId.length() == 0) {
            throw new IllegalArgumentException("empty text id for Label");
        }
        this.textId = textId;
    }

    public final String getFieldName() {
        return fieldName;
    }

    public final void setFieldName(String fieldName) {
        checkUIUnavailable();
        // Empty input is stored as null, so empty and null field names compare and hash alike.
        if (fieldName == null || fieldName.length() <= 0) {
            this.fieldName = null;
        } else {
            this.fieldName = fieldName;
        }
    }

    protected void doAssign(Object pOther) {
        super.doAssign(pOther);
        copyFrom((CoreTypeViewLabel) pOther);
    }

    protected boolean isEqual(Object pOther) {
        CoreTypeViewLabel typedOther = (CoreTypeViewLabel) pOther;
        return super.isEqual(pOther)
                && EqualTool.equals(textId, typedOther.textId)
                && EqualTool.equals(fieldName, typedOther.fieldName);
    }

    protected int computeHashCode() {
        return HashTool.combine(new int[]{
                super.computeHashCode(),
                HashTool.compute(textId),
                HashTool.compute(fieldName)});
    }

    public String debuggingVisualization() {
        return "Label" + (fieldName != null ? "(" + fieldName + ")[" : "[") + textId + "]";
    }

    protected final Component buildUI(Component pParent, CoreTypeValueEditor pValueEditor) {
        // The text is looked up once, when the UI is built.
        label = ComponentFactory.createUnregisteredLabel(getResourceString(textId));
        return label;
    }

    /**
     * Needs the UI to exist because the label is only created in buildUI; the target is handed to
     * JLabel.setLabelFor, Swing's link from a label to the component it describes.
     */
    public final void setLabelFor(Component pTarget) {
        ArgumentTool.nonNullArgument(pTarget,"pTarget");
        checkUIAvailable();
        label.setLabelFor(pTarget);
    }

    /**
     * The label is not shared; a copy builds its own when its UI is created.
     */
    private void copyFrom(CoreTypeViewLabel pOther) {
        textId = pOther.textId;
        fieldName = pOther.fieldName;
        label = null;
    }

}
