/*
 * Pairs one child element with a BorderAlignment that places it inside a border panel;
 * CoreTypeView.validateState requires cells in increasing alignment order. The holder name is the
 * alignment's enum name: getName returns it, and setName parses it after upper-casing, so a
 * lower-case name selects the constant with the upper-cased name. Equality, hashing and copying
 * add only the alignment to what the holder base class already handles.
 */
package net.brirodor.gui.core;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class CoreTypeViewBorderCell 
    extends CoreTypeViewElementHolder 
{

    //
    // --- SECTION: members  ----------------------------------------------------------------
    //

    private BorderAlignment alignment;


    //
    // --- SECTION: public methods ----------------------------------------------------------
    //

    public CoreTypeViewBorderCell(
        final BorderAlignment pAlignment,
        final CoreTypeViewElement pChild
    ) {
        super(pChild);
        // Null is rejected both here and in setAlignment, so alignment is never null and getName
        // and debuggingVisualization can call name() without a null check.
        this.alignment = (BorderAlignment)ArgumentTool.nonNullArgument(pAlignment, "pAlignment");
    }

    public CoreTypeViewBorderCell(final CoreTypeViewBorderCell pSource) {
        super(pSource);
        copyFrom(pSource);
    }

    public CoreTypeViewBorderCell duplicate() {
        return (CoreTypeViewBorderCell)DuplicateTool.checkDuplicated(this, new CoreTypeViewBorderCell(this));
    }

    /**
     * SUBSECTION: access-methods
     */

    public final BorderAlignment getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(final BorderAlignment pAlignment) {
        this.alignment = (BorderAlignment)ArgumentTool.nonNullArgument(pAlignment, "pAlignment");
    }

    /**
     * SUBSECTION: implement CoreTypeViewElementHolder
     */

    /**
     * @see net.brirodor.gui.core.CoreTypeViewElementHolder#getName()
     */
    @Override
    public final String getName() {
        return this.alignment.name();
    }

    /**
     * @see net.brirodor.gui.core.CoreTypeViewElementHolder#setName(String)
     */
    @Override
    public final void setName(final String pName) {
        // A null pName fails on toUpperCase. A name that matches no constant makes valueOf throw
        // IllegalArgumentException, and alignment keeps its old value.
        this.alignment = BorderAlignment.valueOf(pName.toUpperCase());
    }

    /**
     * SUBSECTION: assignment, equality, hashing, debugging
     */

    protected void doAssign(final Object pOther) {
        super.doAssign(pOther);
        copyFrom((CoreTypeViewBorderCell)pOther);
    }

    protected boolean isEqual(final Object pOther) {
        CoreTypeViewBorderCell other = (CoreTypeViewBorderCell)pOther;
        return
            super.isEqual(pOther) &&
            EqualTool.equals(this.alignment, other.alignment);
    }

    protected int computeHashCode() {
        return HashTool.combine(
            super.computeHashCode(),
            HashTool.compute(this.alignment)
        );
    }

    public String debuggingVisualization() {
        // Prefixes the holder's own text with the alignment name and "BorderCell".
        return
            this.alignment.name() + "BorderCell" + super.debuggingVisualization();
    }

    //
    // --- SECTION: support methods ---------------------------------------------------------
    //

    private void copyFrom(final CoreTypeViewBorderCell pSource) {
        // Enum constants are single instances, so copying the reference is enough.
        this.alignment = pSource.alignment; // enum
    }
}
