/*
 * Wraps exactly one cell element and presents it as a container whose size is always one, so
 * element and control iteration, equality, hashing and UI building all delegate to that single
 * cell. Subclasses supply the name, which buildUI stamps onto the component the cell creates, and
 * a duplicate method. The copy constructor and doAssign both go through copyFrom, which stores the
 * other holder's cell's duplicate rather than the same reference.
 */
package net.brirodor.gui.core;

import java.awt.Component;
import java.util.Iterator;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * Base class for CoreTypeView elements that hold a cell (CoreTypeViewElement) in the associated swing grid
 */

public abstract class CoreTypeViewElementHolder extends CoreTypeViewElementBase implements CoreTypeViewContainer {
    private CoreTypeViewElement cellElement;

    protected CoreTypeViewElementHolder(CoreTypeViewElement pCellElement) {
        // The cell passes through ArgumentTool's non-null check, whose result is cast back to the
        // element type before it is stored.
        cellElement = (CoreTypeViewElement) ArgumentTool.nonNullArgument(pCellElement, "pCellElement");
    }

    protected CoreTypeViewElementHolder(CoreTypeViewElementHolder pOther) {
        super(pOther);
        copyFrom(pOther);
    }

    public abstract CoreTypeViewElementHolder duplicate();

    public final CoreTypeViewElement getCellElement() {
        return cellElement;
    }

    public abstract String getName();

    public abstract void setName(String pcName);

    public final int getElementCount() {
        return 1;
    }

    /**
     * Position 0 returns the cell and any positive position throws; a negative position is not
     * checked and also returns the cell.
     */
    public final CoreTypeViewElement getElement(int pnPos) {
        if (pnPos > 0) {
            throw new IllegalArgumentException("pnPos");
        }
        return cellElement;
    }

    /**
     * Throws every time, because the one cell is fixed by the constructor or by copyFrom and
     * cannot be added to.
     */
    public final void addElement(CoreTypeViewElement pElement) {
        throw new IllegalStateException("CoreTypeViewElementHolder::addElement cannot be called");
    }

    public final Iterator<CoreTypeViewElement> elementIterator() {
        return new CoreTypeViewElementIterator(cellElement);
    }

    public final Iterator<CoreTypeViewControl> controlIterator() {
        return new CoreTypeViewControlIterator(cellElement);
    }

    protected void doAssign(Object pOther) {
        super.doAssign(pOther);
        copyFrom((CoreTypeViewElementHolder) pOther);
    }

    protected boolean isEqual(Object pOther) {
        CoreTypeViewElementHolder typedOther = (CoreTypeViewElementHolder) pOther;
        return super.isEqual(pOther) && EqualTool.equals(cellElement, typedOther.cellElement);
    }

    protected int computeHashCode() {
        return HashTool.combine(super.computeHashCode(), HashTool.compute(cellElement));
    }

    public String debuggingVisualization() {
        return "[" + cellElement.toString() + "]";
    }

    /**
     * The cell builds the component; naming it after getName lets a subclass tag it, e.g. a grid
     * cell puts its position, span, alignment and padding into the name.
     */
    protected final Component buildUI(Component pParent, CoreTypeValueEditor pValueEditor) {
        Component comp = cellElement.createUI(pParent, pValueEditor);
        comp.setName(getName());
        return comp;
    }

    /**
     * Takes the other holder's cell's duplicate, so this holder and the other hold different cell
     * references.
     */
    private void copyFrom(CoreTypeViewElementHolder pOther) {
        cellElement = (CoreTypeViewElement) pOther.cellElement.duplicate();
    }
}
