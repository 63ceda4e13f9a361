/*
 * Supplies a Swing Box glue component, horizontal or vertical, that takes up the extra space in a
 * box layout. The orientation can only change before the UI exists, and each buildUI call creates
 * a fresh glue component.
 */
package net.brirodor.gui.core;

import java.awt.Component;

import javax.swing.Box;

import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class CoreTypeViewBoxGlue 
    extends CoreTypeViewElementBase 
{

    //
    // --- SECTION: members -----------------------------------------------------------------
    //
    
    private Orientation orientation;
    
    private Component glueComponent;
    
    
    //
    // --- SECTION: public methods ----------------------------------------------------------
    //
    
    public CoreTypeViewBoxGlue(final Orientation pOrientation) {
        super();
        // Goes through the setter so the constructor gets the same null check and UI-state check.
        setOrientation(pOrientation);
    }
    
    public CoreTypeViewBoxGlue(final CoreTypeViewBoxGlue pSource) {
        super(pSource);
        copyFrom(pSource);
    }
    
    public CoreTypeViewBoxGlue duplicate() {
        return (CoreTypeViewBoxGlue)DuplicateTool.checkDuplicated(this, new CoreTypeViewBoxGlue(this));
    }
    
    /**
     * SUBSECTION: access-methods
     */
    
    public final Orientation getOrientation() {
        return this.orientation;
    }
    public final void setOrientation(final Orientation pOrientation) {
        checkUIUnavailable();
        if (pOrientation == null) throw new NullPointerException("pOrientation");
        // Kept non-null, so buildUI and debuggingVisualization can rely on it.
        this.orientation = pOrientation;
    }

    /**
     * SUBSECTION: assignment, equality, hashing, debugging
     */

    protected void doAssign(final Object pOther) {
        super.doAssign(pOther);
        copyFrom((CoreTypeViewBoxGlue)pOther);
    }

    protected boolean isEqual(final Object pOther) {
        CoreTypeViewBoxGlue other = (CoreTypeViewBoxGlue)pOther;
        // Only the orientation is compared, and the created component plays no part in equality or
        // hashing.
        return 
            super.isEqual(pOther) &&
            EqualTool.equals(this.orientation, other.orientation);
    }
    
    protected int computeHashCode() {
        return HashTool.combine(
            super.computeHashCode(),
            HashTool.compute(this.orientation)
        );
    }

    public String debuggingVisualization() {
        return this.orientation.name() + "BoxGlue";
    }
    
    /**
     * SUBSECTION: implement CoreTypeViewElement
     */
    
    protected final Component buildUI(Component pUIComponent, CoreTypeValueEditor pEditor) {
        // Any orientation other than HORIZONTAL produces vertical glue.
        if (this.orientation == Orientation.HORIZONTAL) {
            this.glueComponent = Box.createHorizontalGlue();
        } else {
            this.glueComponent = Box.createVerticalGlue();
        }
        return this.glueComponent;
    }
        
    //
    // --- SECTION: support methods ---------------------------------------------------------
    //
    
    private void copyFrom(final CoreTypeViewBoxGlue pSource) {
        this.orientation = pSource.orientation; // enum
        
        // A copy owns no component until its own buildUI runs.
        this.glueComponent = null;
    }
}
