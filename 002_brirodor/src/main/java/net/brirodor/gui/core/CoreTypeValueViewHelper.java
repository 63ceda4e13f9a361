/*
 * Binds one schema type to a view and copies values between a CoreTypeValue and the view's
 * controls in both directions. The constructor looks up the type's spec and decides whether the
 * type is handled as one value (a non-complex type or a collection) or as a complex type with
 * named fields. It then walks the view's controls once, resolves each control's field spec, hands
 * that spec to the control through assignSpec, and remembers the control for single-value types.
 * putValueToView validates before writing to controls, and getValueFromView validates after
 * reading from them, in both cases only while performSchemaValidation is set.
 */
package net.brirodor.gui.core;

import java.util.Iterator;
import java.util.Map;

import net.brirodor.core.Constraint;
import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeSchema;
import net.brirodor.core.CoreTypeSpec;
import net.brirodor.core.CoreTypeValue;
import net.brirodor.core.CoreTypeValueMap;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

public final class CoreTypeValueViewHelper {
	
    //
    // --- SECTION: class constants ---------------------------------------------------------
    //
	
    private static final Logger LOGGER = Logger.getLogger(CoreTypeValueViewHelper.class);
    /**
     * Required field name of the control that shows a simple or collection type; findSingleControl
     * rejects any other name for such types.
     */
    private static final String VALUE_FIELD_NAME = "value";
    
    //
    // --- SECTION: members -----------------------------------------------------------------
    //

    private final CoreTypeSchema schema;
    private final CoreTypeView view;
    private final String typeName;
    private final CoreTypeSpec spec;
    private final boolean isSimpleOrCollection;
    private final CoreTypeViewControl singleControl;
    
    /**
     * Defaults to false. It switches schema checking on or off in both transfer directions, and it
     * also decides whether controls are read with getValue or refUncheckedValue.
     */
    private boolean performSchemaValidation;
    
    //
    // --- SECTION: public methods ----------------------------------------------------------
    //
    
    public CoreTypeValueViewHelper(final CoreTypeSchema pSchema, final CoreTypeView pView, final String pTypeName) {
        this.schema = (CoreTypeSchema)ArgumentTool.nonNullArgument(pSchema, "pSchema");
        this.view = (CoreTypeView)ArgumentTool.nonNullArgument(pView, "pView");
        this.typeName = ArgumentTool.nonEmptyString(pTypeName, "pTypeName");
        this.spec = this.schema.getSpec(this.typeName);
        // True for every non-complex type, and also for a complex type that is a collection, so a
        // collection is shown as a whole by one control rather than field by field.
        this.isSimpleOrCollection = (!this.spec.isComplex() || this.spec.isCollection());
        // Must run after spec, typeName and isSimpleOrCollection are assigned, because
        // findSingleControl reads all three. It also assigns the resolved spec to every control,
        // so an unknown field name fails here, during construction.
        this.singleControl = findSingleControl();
    	ArgumentTool.assertTrue(
			pSchema.isSpecNameKnown(pTypeName), 
			"unknown schema type: " + pTypeName
		);
    }
    
    /**
     * @return the performSchemaValidation
     */
    public final boolean isPerformSchemaValidation() {
        return performSchemaValidation;
    }
    
    /**
     * @param pPerformSchemaValidation the performSchemaValidation to set
     */
    public final void setPerformSchemaValidation(boolean pPerformSchemaValidation) {
        this.performSchemaValidation = pPerformSchemaValidation;
    }
    
    /**
     * @param pValue transfer pValue into view
     * @throws ConstraintViolationException 
     */
    public void putValueToView(final CoreTypeValue pValue) throws ConstraintViolationException {
	    if (this.performSchemaValidation) {
	        // Checks pValue before anything is written. If checkValid throws, no control has been
	        // changed yet.
	        this.schema.checkValid(this.typeName, pValue, this.typeName);
	    }
        if (this.isSimpleOrCollection) {
            if (this.singleControl != null) {
                this.singleControl.setValue(pValue);
            } else {
                LOGGER.warn("no control in view for the single value");
            }
        } else {
            // A complex, non-collection type given a non-complex value only produces the warning
            // below, and no control is changed.
            if (pValue.isComplex()) {
                CoreTypeValueMap complexValue = (CoreTypeValueMap)pValue;

                Iterator controlIter = this.view.controlIterator();
                while (controlIter.hasNext()) {
                    CoreTypeViewControl control = (CoreTypeViewControl)controlIter.next();
                    String fieldName = control.getFieldName();
                    // Control field names may be dotted paths and are resolved inside the value. A
                    // missing field is logged and skipped, and the remaining controls are still
                    // filled.
                    CoreTypeValue fieldValue = complexValue.getPossiblyNestedField(fieldName);
                    if (fieldValue != null) {
                        control.setValue(fieldValue);
                    } else {
                        LOGGER.warn("value is missing field '" + fieldName + "'");
                    }
                }
            } else {
                LOGGER.warn("got a simple value: " + pValue);
            }
        }
    }
    
    /**
     * @param pValue transfer values from view
     * @throws ConstraintViolationException 
     */
    public void getValueFromView(final CoreTypeValue pValue) throws ConstraintViolationException {
        if (this.isSimpleOrCollection) {
            if (this.singleControl != null) {
                // With validation on, the control's getValue is used; otherwise refUncheckedValue.
                // A null result leaves pValue untouched.
                CoreTypeValue controlValue = 
                    (this.performSchemaValidation) 
                        ? this.singleControl.getValue()
                        : this.singleControl.refUncheckedValue();
                if (controlValue != null) {
                    // pValue is filled in place through assign rather than replaced, so the caller
                    // must pass a non-null target object.
                    pValue.assign(controlValue);
                }
            } else {
                LOGGER.warn("no control in view for the single value");
            }
        } else {
            if (pValue.isComplex()) {
                CoreTypeValueMap complexValue = (CoreTypeValueMap)pValue;

                Iterator controlIter = this.view.controlIterator();
                while (controlIter.hasNext()) {
                    CoreTypeViewControl control = (CoreTypeViewControl)controlIter.next();
                    String fieldName = control.getFieldName();
                    // The field object is taken from pValue itself, so assigning into it below
                    // changes pValue's nested content.
                    CoreTypeValue fieldValue = complexValue.getPossiblyNestedField(fieldName);
                    if (fieldValue != null) {
                        CoreTypeValue controlValue = 
                            (this.performSchemaValidation) 
                                ? control.getValue()
                                : control.refUncheckedValue();
                        if (controlValue != null) {
                            fieldValue.assign(controlValue);
                        }
                    } else {
                        LOGGER.warn("value is missing field '" + fieldName + "'");
                    }
                }
            } else {
                LOGGER.warn("got a simple value: " + pValue);
            }
        }
        // make sure that value is valid
        if (this.performSchemaValidation) {
            // Runs only after every control has been copied. If the check fails, pValue already
            // holds the view's values when the exception is thrown.
            this.schema.checkValid(this.typeName, pValue, this.typeName);
        }
    }
    
    //
    // --- SECTION: support methods ---------------------------------------------------------
    //
    
    /**
     * SUBSECTION: finds the single control if there is one.. also validates the structure of the view
     */
    private CoreTypeViewControl findSingleControl() {
        // Returns null for complex types, because lSingleControl is only set on the
        // simple-or-collection path, and also when the view has no controls. Every control gets a
        // spec: the type's own spec for a single-value type, or the spec resolved from its field
        // name otherwise.
        CoreTypeViewControl lSingleControl = null;
        Map itemSpecs = this.spec.getItemSpecs();
        Iterator controlIter = this.view.controlIterator();
        while (controlIter.hasNext()) {
            CoreTypeViewControl control = (CoreTypeViewControl)controlIter.next();
            String fieldName = control.getFieldName();
            
            CoreTypeSpec fieldSpec = null;
            if (this.isSimpleOrCollection) {
                // single value
                if (lSingleControl != null) {
                    LOGGER.warn("view contains multiple controls for the single value");
                }
                // With several controls only a warning is logged. Each later control overwrites
                // the earlier one, so the last control in iteration order becomes the single
                // control.
                lSingleControl = control;
                if (!VALUE_FIELD_NAME.equals(fieldName)) {
                    throw new IllegalArgumentException(
                        "type " + this.typeName + " is simple or a collection: "
                        + "the field name of the control must be '" + VALUE_FIELD_NAME + "'"
                    );
                }
                fieldSpec = this.spec;
            } else {
                // complex type
                fieldSpec = resolveFieldSpec(this.spec, itemSpecs, fieldName);
            }

            // For a complex type, resolveFieldSpec returns null when a name matches no field.
            // Construction then fails with IllegalArgumentException.
            if (fieldSpec == null) {
                throw new IllegalArgumentException(
                    "type " + this.typeName + " has no field '" + fieldName + "'"
                );
            }
            control.assignSpec(this.schema, fieldSpec);
        }

        return lSingleControl;
    }
    
    /**
     * Resolves the spec of a possibly dotted field name within the given spec.
     */
    private CoreTypeSpec resolveFieldSpec(final CoreTypeSpec pSpec, final Map pItemSpecs, final String pFieldName) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("searching for field '" + pFieldName + "'");
        }
        // An exact match on the whole name, dots included, is tried first. A hit goes to the last
        // branch, where the field's type spec is combined with the field's own constraints.
        CoreTypeSpec result = (CoreTypeSpec)pItemSpecs.get(pFieldName);
        if (result == null) {
            // check if the fieldName contains a '.'
            final int p = pFieldName.indexOf('.');
            // The dot must be neither the first nor the last character. For example, "a.b" gives p
            // = 1 and continues, while ".b" and "a." leave result null.
            if (p > 0 && p < (pFieldName.length() - 1)) {
                String parentFieldName = pFieldName.substring(0, p);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("searching for sub-field '" + parentFieldName + "'");
                }
                // Only the part before the first dot is looked up here. Its declared type name,
                // taken through getItemType, decides whether the rest is resolved as a collection
                // element or as a nested field.
                CoreTypeSpec parentFieldSpec = (CoreTypeSpec)pItemSpecs.get(parentFieldName);
                if (parentFieldSpec != null) {
                    final String parentFieldTypeName = pSpec.getItemType(parentFieldName);
                    CoreTypeSpec parentFieldTypeSpec = this.schema.getSpec(parentFieldTypeName);
                    
                    // is the parent field a collection?
                    final String collectionElementTypeName = parentFieldTypeSpec.getCollectionElementTypeName();
                    if (collectionElementTypeName != null) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(
                                "-> sub-field is of type '" + parentFieldTypeName +
                                "' which is a collection of '" + collectionElementTypeName + "'"
                            );
                        }
                        CoreTypeSpec collectionElementSpec = this.schema.getSpec(collectionElementTypeName);
                        
                        // is the field referencing a field inside the collection elements?
                        final String nestedChildFieldName = pFieldName.substring(p + 1);
                        final int pn = nestedChildFieldName.indexOf('.');
                        // With a second dot, for example "items.x.price", nestedChildFieldName is
                        // "x.price" and pn = 1. Only "price" is resolved in the element spec, and
                        // the middle segment is not looked up.
                        if (pn > 0 && pn < nestedChildFieldName.length() - 1) {
	                        // nested collection-children
                            final String nestedChildNestedFieldName = nestedChildFieldName.substring(pn + 1);
                            if (LOGGER.isDebugEnabled()) {
	                            LOGGER.debug(
	                                "searching for collection element field '" + nestedChildNestedFieldName + 
		                            "' in elements of field '" + parentFieldName + 
	                                "' of type '" + collectionElementTypeName + "'"
	                            );
                            }
                            result = resolveFieldSpec(
                                collectionElementSpec,
                                collectionElementSpec.getItemSpecs(),
                                nestedChildNestedFieldName
                            );
                        } else {
	                        // With no second dot, for example "items.x", the element type's spec
	                        // is the result. It is returned without the
	                        // duplicate-and-add-constraints step used for an exact match.
	                        if (LOGGER.isDebugEnabled()) {
	                            LOGGER.debug(
	                                "-> field is of type '" + collectionElementTypeName + "'"
	                            );
	                        }
                        	// directly referenced collection
                        	result = collectionElementSpec;
                        }
                    } else {
                        // resolve inside parent field
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(
                                "-> sub-field is of type '" + parentFieldTypeName +
                                "' which is a simple structured type"
                            );
                        }
                        final String nestedChildFieldName = pFieldName.substring(p + 1);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(
                                "searching for child field '" + nestedChildFieldName + 
                                "' in field '" + parentFieldName + 
                                "' of type '" + parentFieldTypeName + "'"
                            );
                        }
                        // The remainder after the first dot is resolved recursively in the parent
                        // field's type. "a.b.c" is therefore resolved as "a", then "b.c", then
                        // "c", one level per call.
                        result = resolveFieldSpec(
                            parentFieldTypeSpec,
                            parentFieldTypeSpec.getItemSpecs(),
                            nestedChildFieldName
                        );
                    }
                }
            }
        } else {
        	// work on a copy of the schema spec of the field's type
    		final String fieldTypeName = pSpec.getItemType(pFieldName); 
    		// The returned spec is the field's type spec duplicated, with each constraint from the
    		// field's item spec added to the duplicate. It replaces the item spec found in
    		// pItemSpecs.
    		CoreTypeSpec fieldTypeSpec = this.schema.getSpec(fieldTypeName).duplicate();
			
    		// add the field's own constraints to the copy
			Iterator infoOrConstraints = result.getConstraints();
			while (infoOrConstraints.hasNext()) {
				Constraint ioc = (Constraint)infoOrConstraints.next();
				fieldTypeSpec.addConstraint(ioc);
			}
			result = fieldTypeSpec;

			// Only produces debug output and does not change result.
			if (LOGGER.isDebugEnabled()) {
	            if (result.isComplex()) {
	            	final String collectionElementTypeName = result.getCollectionElementTypeName();
	            	if (collectionElementTypeName != null) {
		                LOGGER.debug(
			            	"-> field is of type '" + fieldTypeName + 
			                "' which is a collection of '" + collectionElementTypeName + "'"
		                );
	            	} else {
		                LOGGER.debug(
	            			"-> field is of type '" + fieldTypeName + 
		            	    "' which is a simple structured type"
		                );
	            	}
	            } else {
	                LOGGER.debug(
            			"-> field is of type '" + fieldTypeName + "' which is a primitive type"
	                );
	            }
			}
        }
        return result;
    }
}
