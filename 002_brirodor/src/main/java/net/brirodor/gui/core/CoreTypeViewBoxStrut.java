/*
 * Supplies a fixed-size, invisible spacer for a box layout: a horizontal strut of the given width
 * or a vertical strut of the given height. Orientation and size are checked by their setters and
 * can only change before the UI exists. buildUI creates a new strut from the current values on
 * each call.
 */
package net.brirodor.gui.core;

import java.awt.Component;

import javax.swing.Box;

import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class CoreTypeViewBoxStrut 
    extends CoreTypeViewElementBase 
{

    //
    // --- SECTION: members -----------------------------------------------------------------
    //
    
    private Orientation orientation;
    /**
     * Every constructor overwrites this default: the main constructor through setSize, and the
     * copy constructor by copying.
     */
    private int size = 10;
    
    private Component strutComponent;
    
    
    //
    // --- SECTION: public methods ----------------------------------------------------------
    //
    
    /**
     * @param pOrientation horizontal or vertical
     * @param pSize size of the Strut: horizontal = width / vertical = height
     */
    public CoreTypeViewBoxStrut(final Orientation pOrientation, final int pSize) {
        super();
        // Uses the setters so that construction gets the same null, range and UI-state checks as
        // later changes.
        setOrientation(pOrientation);
        setSize(pSize);
    }
    
    public CoreTypeViewBoxStrut(final CoreTypeViewBoxStrut pSource) {
        super(pSource);
        copyFrom(pSource);
    }
    
    public CoreTypeViewBoxStrut duplicate() {
        return (CoreTypeViewBoxStrut)DuplicateTool.checkDuplicated(this, new CoreTypeViewBoxStrut(this));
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
        this.orientation = pOrientation;
    }
    
    public final int getSize() {
        return this.size;
    }
    public final void setSize(final int pSize) {
        checkUIUnavailable();
        // Sizes below one are rejected, so a size of 0 or a negative size throws.
        if (pSize < 1) throw new IllegalArgumentException("invalid size for BoxStrut"); 
        this.size = pSize;
    }

    /**
     * SUBSECTION: assignment, equality, hashing, debugging
     */

    protected void doAssign(final Object pOther) {
        super.doAssign(pOther);
        copyFrom((CoreTypeViewBoxStrut)pOther);
    }

    protected boolean isEqual(final Object pOther) {
        CoreTypeViewBoxStrut other = (CoreTypeViewBoxStrut)pOther;
        // Equality and hashing cover orientation and size only, and ignore the created component.
        return 
            super.isEqual(pOther) &&
            EqualTool.equals(this.orientation, other.orientation) &&
            EqualTool.equals(this.size, other.size);
    }
    
    protected int computeHashCode() {
        return HashTool.combine(new int[] {
            super.computeHashCode(),
            HashTool.compute(this.orientation),
            HashTool.compute(this.size)
        });
    }
    
    public String debuggingVisualization() {
        // For example, HORIZONTAL with size 10 gives "HORIZONTALBoxStrut(10)".
        return 
            this.orientation.name() + "BoxStrut" + "(" + this.size + ")";
    }
    
    /**
     * SUBSECTION: implement CoreTypeViewElement
     */
    
    protected final Component buildUI(Component pUIComponent, CoreTypeValueEditor pEditor) {
        // The size becomes the width for HORIZONTAL. Any other orientation creates a vertical
        // strut, where the size becomes the height.
        if (this.orientation == Orientation.HORIZONTAL) {
            this.strutComponent = Box.createHorizontalStrut(this.size);
        } else {
            this.strutComponent = Box.createVerticalStrut(this.size);
        }
        return this.strutComponent;
    }

    //
    // --- SECTION: support methods ---------------------------------------------------------
    //
    
    private void copyFrom(final CoreTypeViewBoxStrut pSource) {
        this.orientation = pSource.orientation; // enum
        this.size = pSource.size; // number
        
        // The copy gets no component, so it needs its own buildUI before it can be shown.
        this.strutComponent = null;
    }
}
