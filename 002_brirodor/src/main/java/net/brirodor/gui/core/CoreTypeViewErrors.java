/*
 * Shows one of two resource texts in a label, an error text or an ok text, depending on whether a
 * watched data element is valid. buildUI resolves both texts from their ids and creates the label.
 * setLabelFor, which needs the UI to exist, registers a modification listener on the target and
 * calls setValid with the target's validity, both at once and on each later modification. The ids
 * and field name are configuration set before the UI exists and are the only fields compared,
 * hashed and copied.
 */
package net.brirodor.gui.core;

import java.awt.Component;

import javax.swing.JLabel;

import net.brirodor.gui.widget.ComponentFactory;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ModificationEvent;
import net.brirodor.util.ModificationListener;

/**
 * Display control for an error text telling that the value of a data element
 * is invalid.<br/>
 * If specified the error text can be replaced by an "ok" text
 * if the value is valid.<br/>
 */

public final class CoreTypeViewErrors extends CoreTypeViewElementBase {
    private static final Logger logger = Logger.getLogger(CoreTypeViewErrors.class);

    /**
     * The error id must be non-empty; the ok id is optional and may be null or empty.
     */
    private String errorId;
    private String okId;
    /**
     * Empty input is stored as null; the field appears only in the debugging text, equality,
     * hashing and copies.
     */
    private String fieldName;
    private JLabel label;

    private String errorText;
    private String okText;
    private CoreTypeViewDataElement labelTarget;
    /**
     * Kept so that it can be removed from the previous target when setLabelFor is called again.
     */
    private ModificationListener modificationListener;

    public CoreTypeViewErrors(String pcErrorId) {
        setErrorId(pcErrorId);
    }

    public CoreTypeViewErrors(CoreTypeViewErrors pOther) {
        super(pOther);
        copyFrom(pOther);
    }

    public CoreTypeViewErrors duplicate() {
        return (CoreTypeViewErrors) DuplicateTool.checkDuplicated(this, new CoreTypeViewErrors(this));
    }

    public final String getErrorId() {
        return errorId;
    }

    public final void setErrorId(String errorId) {
        checkUIUnavailable();
        if (errorId == null || errorId.length() == 0) {
            throw new IllegalArgumentException("empty error id for Label");
        }
        this.errorId = errorId;
    }

    public final String getOkId() {
        return okId;
    }

    public final void setOkId(String okId) {
        checkUIUnavailable();
        this.okId = okId;
    }

    public final String getFieldName() {
        return fieldName;
    }

    public final void setFieldName(String fieldName) {
        checkUIUnavailable();
        if (fieldName == null || fieldName.length() <= 0) {
            this.fieldName = null;
        } else {
            this.fieldName = fieldName;
        }
    }

    public final void setLabelFor(CoreTypeViewDataElement pTarget) {
        ArgumentTool.nonNullArgument(pTarget,"pTarget");
        checkUIAvailable();
        // Detaches from a previous target first, so a previously watched element stops updating
        // this label.
        if (labelTarget != null && modificationListener != null) {
            labelTarget.removeModificationListener(modificationListener);
            labelTarget = null;
            modificationListener = null;
        }
        if (pTarget != null) {
            modificationListener = new ModificationListener() {
                public void modified(ModificationEvent evt) {
                    // The listener acts only on events whose modified object is the current
                    // target.
                    if (labelTarget == evt.getModifiedObject()) {
                        logger.debug("control got modified");
                        setValid(labelTarget.isValid());
                    }
                }
            };
            labelTarget = pTarget;
            // Sets the text immediately instead of waiting for the target's first modification.
            setValid(labelTarget.isValid());
            labelTarget.addModificationListener(modificationListener);
        }
    }

    public final void setValid(boolean pbValid) {
        checkUIAvailable();
        // With no ok id the ok text is empty, so a valid value clears the label.
        label.setText(pbValid ? okText : errorText);
    }

    protected void doAssign(Object pOther) {
        super.doAssign(pOther);
        copyFrom((CoreTypeViewErrors) pOther);
    }

    protected boolean isEqual(Object pOther) {
        CoreTypeViewErrors typedOther = (CoreTypeViewErrors) pOther;
        return super.isEqual(pOther)
                && EqualTool.equals(errorId, typedOther.errorId)
                && EqualTool.equals(okId, typedOther.okId)
                && EqualTool.equals(fieldName, typedOther.fieldName);
    }

    protected int computeHashCode() {
        return HashTool.combine(new int[]{
                super.computeHashCode(),
                HashTool.compute(errorId),
                HashTool.compute(okId),
                HashTool.compute(fieldName)});
    }

    public String debuggingVisualization() {
        return "Label" + (fieldName != null ? "(" + fieldName + ")[" : "[")
                + errorId + (okId != null ? "/" + okId : "") + "]";
    }

    protected final Component buildUI(Component pParent, CoreTypeValueEditor pValueEditor) {
        errorText = getResourceString(errorId);
        // A null or empty ok id gives an empty ok text rather than a resource lookup.
        okText = okId == null || okId.length() <= 0 ? "" : getResourceString(okId);
        // The label is created from errorId, not from the resolved errorText; setValid replaces
        // its text.
        label = ComponentFactory.createUnregisteredLabel(errorId);
        return label;
    }

    /**
     * Label, resolved texts and target binding are not copied; a copy must build its UI and call
     * setLabelFor again.
     */
    private void copyFrom(CoreTypeViewErrors pOther) {
        errorId = pOther.errorId;
        okId = pOther.okId;
        fieldName = pOther.fieldName;
        label = null;
        errorText = null;
        okText = null;
        labelTarget = null;
        modificationListener = null;
    }

}
