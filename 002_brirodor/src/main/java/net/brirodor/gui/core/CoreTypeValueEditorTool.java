package net.brirodor.gui.core;

import java.awt.Component;
import java.io.IOException;

import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeMappingException;
import net.brirodor.core.CoreTypeSchema;
import net.brirodor.core.CoreTypeSchemaJavaMapping;
import net.brirodor.core.CoreTypeSchemaXmlHelper;
import net.brirodor.core.CoreTypeValue;
import net.brirodor.core.CoreTypeValueJavaHelper;
import net.brirodor.gui.widget.ModalDialog;
import net.brirodor.util.JavaTool;
import net.brirodor.util.lang.FixedClassMessageTextResolver;
import net.brirodor.util.lang.GlobalTextResolver;
import net.brirodor.util.lang.TextResolver;

import org.xml.sax.SAXException;

/**
 * Editor tool for an object described by schema, mapping and view resources next to its class.
 * <h5>Access</h5>
 * <ul>
 *   <li> Class        : public
 *   <li> Constructor  : public
 *   <li> Extensible   : YES
 *   <li> Immutability : n/a
 *   <li> Serializable : NOT
 * </ul>
 * <h5>Class Members</h5>
 * <ul>
 *   <li> n/a
 * </ul>
 */
public class CoreTypeValueEditorTool {
	/**
	 * Edit an object.
	 * <p>
	 * The <code>.schema</code>, <code>.mapping</code> and <code>.view</code> resources are
	 * loaded relative to the class of the given object.
	 * 
	 * @param component {@link Component}
	 * @param object    the object to edit; if null, null is returned
	 * @return  the edited object, or null if the user cancelled the edit
	 * @throws  IOException
	 *			<p>on low level exception in resource parsing
	 * @throws  ConstraintViolationException
	 *			<p>iff a validation error persists
	 * @throws  SAXException
	 *			<p>on syntactical error in the resource parsing
	 *	@throws  CoreTypeMappingException
	 *			<p>on mapping error
	 */
	public Object editInstance(Component component, Object object)
		throws ConstraintViolationException,
			   CoreTypeMappingException,
			   IOException,
			   SAXException
	{
		// Null both for a null object and when the user cancels.
		Object result = null;

		if (object != null) {
			Class objectClass = object.getClass();
			String className = JavaTool.getPureClassName(objectClass);

			CoreTypeSchema schema =
				CoreTypeSchemaXmlHelper.parse(objectClass.getResourceAsStream(className + ".schema"));
			CoreTypeSchemaJavaMapping mapping = new CoreTypeSchemaJavaMapping();
			mapping.parse(objectClass.getResourceAsStream(className + ".mapping"));
			CoreTypeValueJavaHelper javaHelper =
				new CoreTypeValueJavaHelper(schema, mapping, objectClass.getClassLoader());
			CoreTypeValue value = javaHelper.classToValue(className, object);

			CoreTypeView view =
				CoreTypeViewXmlHelper.parse(objectClass.getResourceAsStream(className + ".view"));
			CoreTypeValueViewHelper viewHelper = new CoreTypeValueViewHelper(schema, view, className);

			GlobalTextResolver resolver = GlobalTextResolver.getInstance();
			TextResolver parentResolver = resolver.getCurrent();
			// Pushed after all parsing is done, so only the dialog and the value transfer use the
			// class-specific texts.
			resolver.pushContext(new FixedClassMessageTextResolver(objectClass, parentResolver));
			try {
				// this becomes modal, by default
				CoreTypeDialog dialog =
					new CoreTypeDialog(ModalDialog.getParentFrameOf(component), view, null);
				viewHelper.putValueToView(value);
				dialog.setVisible(true);
				if (dialog.isValid()) {
					viewHelper.getValueFromView(value);

					// Builds a new instance from the edited value instead of changing the passed
					// object, so callers must use the return value.
					result = javaHelper.valueToClass(className, value);
				}
			}
			finally {
				resolver.popContext();
			}
		}
		
		return result;
	}
}
