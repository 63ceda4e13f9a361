package net.brirodor.gui.core;

import java.awt.Component;
import java.awt.Frame;
import java.util.Iterator;

import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeSchema;
import net.brirodor.core.CoreTypeValue;
import net.brirodor.gui.widget.ModalDialog;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.GlobalTextResolver;
import net.brirodor.util.lang.TextResolver;

/**
 * (Modal) value editor dialog, using a value, a view and a spec that fit together.
 * <h5>Access</h5>
 * <ul>
 *   <li> Class        : public
 *   <li> Constructor  : public
 *   <li> Extensible   : NO
 *   <li> Immutability : leaf immutable
 *   <li> Serializable : NOT
 * </ul>
 * <h5>Class Members</h5>
 * <ul>
 *   <li> <code>{@link #mResolver}</code>
 *   <li> <code>{@link #mSchema}</code>
 *   <li> <code>{@link #mViewFactory}</code>
 * </ul>
 */
public final class CoreTypeValueEditorImplDialog
	implements CoreTypeValueEditor
{
	private static final Logger          LOG = Logger.getLogger(CoreTypeValueEditorImplDialog.class);

	private final CoreTypeSchema        mSchema;
	private final CoreTypeViewFactory   mViewFactory;
	private final TextResolver 			mResolver;


	/**
	 * Construct.
	 * <p>
	 * This requires to hand over an already parsed schema.
	 * 
	 * @param pSchema             <p><code>pSchema</code>
	 * @param pViewFactory        <p><code>pViewFactory</code>
	 * @param pValidationArgResolver <p><code>pValidationArgResolver</code>
	 * @throws  NullPointerException
	 *            <p>if any argument is null
	 */
	public CoreTypeValueEditorImplDialog(
			CoreTypeSchema       pSchema,
			CoreTypeViewFactory  pViewFactory,
			TextResolver 		pValidationArgResolver)
	{
		mSchema = (CoreTypeSchema)      ArgumentTool.nonNullArgument(pSchema, "pSchema");
		mViewFactory = (CoreTypeViewFactory)ArgumentTool.nonNullArgument(pViewFactory, "pViewFactory");
		mResolver = (TextResolver)ArgumentTool.nonNullArgument(pValidationArgResolver, "pValidationArgResolver");
	}
	


	// --- CoreTypeValueEditor --- //

	/**
	 * {@inheritDoc}
	 */
	public boolean edit(String specName, CoreTypeValue value, Component component) {
		// Stays false for a null value, an unknown spec, a missing view, cancel or a constraint
		// violation; the value is written only after OK.
		boolean result = false;

		//
		// check parameters
		//
		if (value != null) {
			if (mSchema.isSpecNameKnown(specName)) {
				// make the resolver available to all validation messages
				GlobalTextResolver resolver = GlobalTextResolver.getInstance();
				// Pushed before the view is created, so messages built during view and dialog
				// setup resolve through mResolver; the finally block below always pops it again.
				resolver.pushContext(mResolver);
				try {
					CoreTypeView view = mViewFactory.createView(specName);
					if (view != null) {
						Iterator<CoreTypeViewControl> controlIt = view.controlIterator();
						while (controlIt.hasNext()) {
							controlIt.next().setMessageArgumentResolver(mResolver);
						}
						
						// this becomes modal, by default
						Frame parent = ModalDialog.getParentFrameOf(component);
						CoreTypeDialog dialog = new CoreTypeDialog(parent, view, this);
						
						CoreTypeValueViewHelper viewHelper =
							new CoreTypeValueViewHelper(mSchema, view, specName);

						try {
							// Schema validation is turned off, so only the view's own constraints
							// can raise ConstraintViolationException here.
							viewHelper.setPerformSchemaValidation(false);

							// help user, put current content to field
							viewHelper.putValueToView(value);

							// Blocks until the modal dialog closes.
							dialog.setVisible(true);
							if (dialog.isValid()) {
								// if user pressed "OK", get back to value
								viewHelper.getValueFromView(value);

								result = true;
							}
						}
						catch (ConstraintViolationException ex) {
							// invalid (but schema-compliant) value found
							LOG.error("error editing value", ex);
						}
					}
					else {
						LOG.warn("no view available for type '" + specName + "'");
					}	
				}
				finally {
					// Pops even when an exception propagates, keeping the global resolver stack
					// balanced.
					resolver.popContext();
				}
			}
			else {
				LOG.warn("unknown schema type '" + specName + "'");
			}
		}
		else {
			LOG.warn("cannot edit null value");
		}
		
		return result;
	}
}
