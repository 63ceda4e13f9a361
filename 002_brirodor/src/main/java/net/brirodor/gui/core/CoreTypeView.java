/*
 * Describes one view: a title id plus a main container whose elements include controls, labels,
 * error labels and panels. buildUI lets the container create the Swing component, then subscribes
 * to every control so that any control change marks the view modified and notifies the view's own
 * listeners. It also links labels and error labels to controls by field name through a lazily
 * built field-name map. validateState checks those same name references together with grid and
 * border panel structure. Copies duplicate the main container and drop every UI-derived field, and
 * the XML schema is loaded once, on first request, through a holder class.
 */
package net.brirodor.gui.core;

import java.awt.Component;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.validation.Schema;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ModificationEvent;
import net.brirodor.util.ModificationListener;
import net.brirodor.util.ModificationListenerHelper;
import net.brirodor.util.xml.XmlSchemaTool;

public final class CoreTypeView
    extends CoreTypeViewElementBase
    implements CoreTypeViewDataElement
{
    
    //
    // --- SECTION: class constants ---------------------------------------------------------
    //
    
    public static final String XML_SCHEMA_NAME = "CoreTypeView.xsd";
    public static final String NAMESPACE = "http://www.brirodor.net/xml/schema/CoreTypeView";
    private static final Logger LOGGER = Logger.getLogger(CoreTypeView.class);

    //
    // --- SECTION: members -----------------------------------------------------------------
    //
    
    private String titleId;
    private CoreTypeViewContainer mainContainer;

    /**
     * Built on the first call to getControlSearchMap and cached from then on. copyFrom resets it
     * to null so that a copy rebuilds it from its own container.
     */
    private transient HashMap<String, CoreTypeViewControl> controlSearchMap;
    private Component uiComponent;
    /**
     * Created per instance and never touched by copyFrom, so listeners are not carried over to
     * copies or assignments.
     */
    private final ModificationListenerHelper modificationHelper = new ModificationListenerHelper(this);
    
    
    //
    // --- SECTION: public methods ----------------------------------------------------------
    //
    
    public CoreTypeView(final String pTitleId, final CoreTypeViewContainer pMainContainer) {
        super();
        this.titleId = ArgumentTool.nonEmptyString(pTitleId, "pTitleId");
        this.mainContainer = (CoreTypeViewContainer)ArgumentTool.nonNullArgument(pMainContainer, "pMainContainer");
    }
    
    public CoreTypeView(final CoreTypeView pSource) {
        super(pSource);
        // Takes the title and a duplicated container from pSource, and leaves the search map and
        // UI component empty.
        copyFrom(pSource);
    }
    
    public CoreTypeView duplicate() {
        return (CoreTypeView)DuplicateTool.checkDuplicated(this, new CoreTypeView(this));
    }
    
    /**
     * SUBSECTION: modification listeners
     */
    
    public final void setModified() {
    	this.modificationHelper.setModified();
    }
    
    public void addModificationListener(final ModificationListener pListener) {
    	this.modificationHelper.addModificationListener(pListener);
    }
    
    public void removeModificationListener(final ModificationListener pListener) {
    	this.modificationHelper.removeModificationListener(pListener);
    }
    
    /**
     * SUBSECTION: access-methods
     */
    
    public final String getTitleId() {
        return this.titleId;
    }
    public final void setTitleId(final String pTitleId) {
    	// The title id is frozen once the main container reports that its UI has been created.
    	if (this.mainContainer.isUICreated()) {
            throw new IllegalStateException("operation not supported after calling createUI()");
        }
        if (pTitleId == null || pTitleId.length() == 0) throw new IllegalArgumentException("empty title id for View"); 
        this.titleId = pTitleId;
    }

    /**
     * True when every control in the main container reports valid, and therefore also true when
     * there are no controls.
     */
    public final boolean isValid() {
        Iterator ctrlIter = this.mainContainer.controlIterator();
        while (ctrlIter.hasNext()) {
            CoreTypeViewControl control = (CoreTypeViewControl)ctrlIter.next();
            if (!control.isValid()) {
                return false;
            }
        }
        return true;
    }
    
    protected final CoreTypeViewContainer getMainContainer() {
        return this.mainContainer;
    }
    
    /**
     * SUBSECTION: implement CoreTypeViewElement
     */
    
    protected final Component buildUI(Component pUIComponent, CoreTypeValueEditor pEditor) {
        // The container builds its UI first. Listener registration and label linking then act on
        // controls that already belong to that UI.
        this.uiComponent = this.mainContainer.createUI(pUIComponent, pEditor);

        // mark view modified whenever any of the contained controls is modified
        ModificationListener modListener = new ModificationListener() {
	        public void modified(ModificationEvent pEvent) {
			    LOGGER.debug("view got modified");
	            setModified();
	        }
        }; 
        Iterator ctrlIter = this.mainContainer.controlIterator();
        while (ctrlIter.hasNext()) {
            ((CoreTypeViewControl)ctrlIter.next()).addModificationListener(modListener);
        }
        
        // link labels
        Map controlSearchMap = getControlSearchMap();
        Iterator elemIter = this.mainContainer.elementIterator();
        while (elemIter.hasNext()) {
            Object elem = elemIter.next();
            if (elem instanceof CoreTypeViewLabel) {
               CoreTypeViewLabel label = (CoreTypeViewLabel)elem;
               String fieldName = label.getFieldName();
               // A label without a field name is left unlinked. A label whose field has no control
               // only logs a warning, so buildUI still returns the component.
               if (fieldName != null) {
                   CoreTypeViewControl control = (CoreTypeViewControl)controlSearchMap.get(fieldName);
                   if (control != null) {
                       label.setLabelFor(control.getMainControl());
                   } else {
                       LOGGER.warn(
                           "no control found for field '" + fieldName + "'");
                   }
               }
            } else if (elem instanceof CoreTypeViewErrors) {
                CoreTypeViewErrors errorLabel = (CoreTypeViewErrors)elem;
                String fieldName = errorLabel.getFieldName();
                if (fieldName != null) {
                    CoreTypeViewControl control = (CoreTypeViewControl)controlSearchMap.get(fieldName);
                    if (control != null) {
                        // Error labels are linked to the control object itself, while plain labels
                        // get the control's main Swing component.
                        errorLabel.setLabelFor(control);
                    } else {
                        LOGGER.warn(
                            "no control found for field '" + fieldName + "'");
                    }
                } else {
                    // no field name - means that this is a "global" error label
                    errorLabel.setLabelFor(this);
                }
            }
        }
        
        return this.uiComponent;
    }
    
    /**
     * SUBSECTION: additional methods
     */

    public final Iterator<CoreTypeViewElement> elementIterator() {
        return this.mainContainer.elementIterator();
    }

    public final Iterator<CoreTypeViewControl> controlIterator() {
        return this.mainContainer.controlIterator();
    }

    public final synchronized Map<String, CoreTypeViewControl> getControlSearchMap() {
        // Synchronized so that concurrent first calls build the cache only once. The returned map
        // is read-only, so callers cannot change the cache through it.
        if (this.controlSearchMap == null) {
            this.controlSearchMap = new HashMap();
            Iterator ctrlIter = this.mainContainer.controlIterator();
            while (ctrlIter.hasNext()) {
                CoreTypeViewControl control = (CoreTypeViewControl)ctrlIter.next();
                String fieldName = control.getFieldName();
                // For example, two controls both named "name" make this throw rather than letting
                // the second silently replace the first.
                if (this.controlSearchMap.containsKey(fieldName)) {
                	throw new IllegalStateException("duplicate field '" + fieldName + "' in view");
                }
                this.controlSearchMap.put(fieldName, control);
            }
        }
        return Collections.unmodifiableMap(this.controlSearchMap);
    }
    
    /**
     * SUBSECTION: consistency check
     */
    public final void validateState() {
        // validate contained CoreTypeViewLabels and CoreTypeViewErrors
        Map controlSearchMap = getControlSearchMap();
        Iterator elemIter = this.mainContainer.elementIterator();
        while (elemIter.hasNext()) {
            Object elem = elemIter.next();
            if (elem instanceof CoreTypeViewLabel) {
               CoreTypeViewLabel label = (CoreTypeViewLabel)elem;
               String fieldName = label.getFieldName();
               if (fieldName != null && !controlSearchMap.containsKey(fieldName)) {
                   throw new IllegalStateException("label for unknown field: '" + fieldName + "'");
               }
            } else if (elem instanceof CoreTypeViewErrors) {
                CoreTypeViewErrors errorLabel = (CoreTypeViewErrors)elem;
                String fieldName = errorLabel.getFieldName();
                if (fieldName != null && !controlSearchMap.containsKey(fieldName)) {
                   throw new IllegalStateException("error-label for unknown field: '" + fieldName + "'");
                }
            } else if (elem instanceof CoreTypeViewPanelGrid) {
                CoreTypeViewPanelGrid gridPanel = (CoreTypeViewPanelGrid)elem;
                gridPanel.checkCellUsage();
            } else if (elem instanceof CoreTypeViewPanelBorder) {
                CoreTypeViewPanelBorder borderPanel = (CoreTypeViewPanelBorder)elem;
                // A border panel needs at least one child, and every child is cast to
                // CoreTypeViewBorderCell.
                final int cn = borderPanel.getElementCount();
                if (cn == 0) {
                    throw new IllegalStateException("empty border-panel: needs at least one child");
                }
                // Starting below every ordinal lets the first cell pass. Later cells must have
                // strictly increasing alignment ordinals, so ordinals 0 then 2 pass, while 2 then
                // 2 (a duplicate) or 2 then 0 throw.
                int last = -1;
                for (int i = 0; i < cn; ++i) {
                    CoreTypeViewBorderCell borderCell = (CoreTypeViewBorderCell)borderPanel.getElement(i);
                    final int current = borderCell.getAlignment().ordinal();
                    if (last >= current) {
                        throw new IllegalStateException("invalid border-cell order");
                    }
                    last = current;
                }
            }
        }
    }
    
    /**
     * SUBSECTION: assignment, equality, hashing, debugging
     */
    
    protected void doAssign(final Object pOther) {
        super.doAssign(pOther);
        copyFrom((CoreTypeView)pOther);
    }
    
    protected boolean isEqual(final Object pOther) {
        CoreTypeView other = (CoreTypeView)pOther;
        // Only the title id and the main container are compared. The UI component, the cached map
        // and the listeners do not affect equality, and computeHashCode uses the same two fields.
        return 
            super.isEqual(pOther) &&
            EqualTool.equals(this.titleId, other.titleId) &&
            EqualTool.equals(this.mainContainer, other.mainContainer);
    }

    protected int computeHashCode() {
		return HashTool.combine(new int[] {
            super.computeHashCode(),
            HashTool.compute(this.titleId),
            HashTool.compute(this.mainContainer)
        });
    }
    
    protected String debuggingVisualization() {
        return this.titleId + ":" + this.mainContainer;
    }
    
    
    //
    // --- SECTION: class methods -----------------------------------------------------------
    //
    
    /**
     * @return the XML schema of CoreTypeView
     */
    public static Schema getSchema() {
        // The first call triggers initialization of SchemaHolder, which loads the schema once. JVM
        // class initialization also keeps concurrent first calls from loading it twice.
        return (Schema)SchemaHolder.schema;
    }

    //
    // --- SECTION: support methods ---------------------------------------------------------
    //
    
    /**
     * SUBSECTION: class support methods
     */

    private static Schema loadSchema() {
        return XmlSchemaTool.loadValidClassSchema(CoreTypeView.class);
    }
    
    /**
     * SUBSECTION: instance support methods
     */
    
    private void copyFrom(final CoreTypeView pSource) {
        this.titleId = pSource.titleId;
        // The container is duplicated so that the copy and the source do not share element
        // objects.
        this.mainContainer = (CoreTypeViewContainer)pSource.mainContainer.duplicate();
        
        // Both fields are derived from the container. Clearing them makes the copy rebuild its map
        // lazily and obtain its own component through buildUI.
        this.controlSearchMap = null;
        this.uiComponent = null;
    }
    
    
    //
    // --- SECTION: class holders -----------------------------------------------------------
    //
    
    /**
     * holds the schema 'ondemand'
     */
    private static final class SchemaHolder {
        public static final Schema schema = loadSchema();
    }
}
