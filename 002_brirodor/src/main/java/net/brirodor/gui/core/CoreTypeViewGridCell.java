/*
 * Places one cell element in a grid: a 1-based column and row, a span in columns and rows, an
 * alignment and four paddings. Each value is checked when set and may only change before the UI
 * exists. getName encodes all of them, and the holder base puts that name on the cell's component
 * when the UI is built, so setName is refused. Copying, equality and hashing cover every placement
 * field plus the held cell.
 */
package net.brirodor.gui.core;

import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * Cell for a grid<br/>
 * It provides an element that will be placed in the underlying Swing grid.
 * It describes position and size of the underlying grid cell.
 * Also defines padding and alignment describing placement inside the grid cell.
 */

public final class CoreTypeViewGridCell extends CoreTypeViewElementHolder {
    /**
     * Column and row, 1-based; both must be at least 1 and are set by the constructor.
     */
    private int posX;
    private int posY;
    /**
     * Span in columns and rows, at least 1 and 1 by default.
     */
    private int width = 1;
    private int height = 1;
    /**
     * Not checked and may stay null; getName then contains the text "null" for it.
     */
    private CellAlignment cellAlignment;
    /**
     * Paddings default to -1, the lowest value the setters accept; anything below -1 throws.
     */
    private int padBottom = -1;
    private int padLeft = -1;
    private int padRight = -1;
    private int padTop = -1;

    public CoreTypeViewGridCell(int pnPosX, int pnPosY, CoreTypeViewElement pCell) {
        super(pCell);
        // Going through the setters makes a position of 0 or less throw at construction.
        setPosX(pnPosX);
        setPosY(pnPosY);
    }

    public CoreTypeViewGridCell(CoreTypeViewGridCell pOther) {
        super(pOther);
        copyFrom(pOther);
    }

    public CoreTypeViewGridCell duplicate() {
        return (CoreTypeViewGridCell) DuplicateTool.checkDuplicated(this, new CoreTypeViewGridCell(this));
    }

    public final int getPosX() {
        return posX;
    }

    public final void setPosX(int pnPos) {
        checkUIUnavailable();
        if (pnPos < 1) { throw new IllegalArgumentException("invalid posx for GridCell"); }
        posX = pnPos;
    }

    public final int getPosY() {
        return posY;
    }

    public final void setPosY(int pnPos) {
        checkUIUnavailable();
        if (pnPos < 1) { throw new IllegalArgumentException("invalid posy for GridCell"); }
        posY = pnPos;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int pnWidth) {
        checkUIUnavailable();
        if (pnWidth < 1) { throw new IllegalArgumentException("invalid width for GridCell"); }
        width = pnWidth;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int pnHeight) {
        checkUIUnavailable();
        if (pnHeight < 1) { throw new IllegalArgumentException("invalid height for GridCell"); }
        height = pnHeight;
    }

    public final CellAlignment getCellAlignment() {
        return cellAlignment;
    }

    public final void setCellAlignment(CellAlignment cellAlignment) {
        checkUIUnavailable();
        this.cellAlignment = cellAlignment;
    }

    public final int getPadBottom() {
        return padBottom;
    }

    public final void setPadBottom(int pnPad) {
        checkUIUnavailable();
        if (pnPad < -1) { throw new IllegalArgumentException("invalid padding on the bottom for GridCell"); }
        padBottom = pnPad;
    }

    public final int getPadLeft() {
        return padLeft;
    }

    public final void setPadLeft(int pnPad) {
        checkUIUnavailable();
        if (pnPad < -1) { throw new IllegalArgumentException("invalid padding on the left side for GridCell"); }
        padLeft = pnPad;
    }

    public final int getPadRight() {
        return padRight;
    }

    public final void setPadRight(int pnPad) {
        checkUIUnavailable();
        if (pnPad < -1) { throw new IllegalArgumentException("invalid padding on the right side for GridCell"); }
        padRight = pnPad;
    }

    public final int getPadTop() {
        return padTop;
    }

    public final void setPadTop(int pnPad) {
        checkUIUnavailable();
        if (pnPad < -1) { throw new IllegalArgumentException("invalid padding on the top for GridCell"); }
        padTop = pnPad;
    }

    /**
     * Order is position, span, alignment, then bottom, left, right, top padding; e.g. a default
     * cell at 2,3 gives "GridCell-2,3,1,1,null,-1,-1,-1,-1".
     */
    public final String getName() {
        return "GridCell-"
                + posX + "," + posY + ","
                + width + "," + height + ","
                + cellAlignment + ","
                + padBottom + "," + padLeft + ","
                + padRight + "," + padTop;
    }

    /**
     * The name is derived from the placement fields, so setting it throws every time.
     */
    public final void setName(String pcName) {
        throw new IllegalStateException("CoreTypeViewGridCell::setName cannot be called");
    }


    protected void doAssign(Object pOther) {
        super.doAssign(pOther);
        copyFrom((CoreTypeViewGridCell) pOther);
    }

    protected boolean isEqual(Object pOther) {
        CoreTypeViewGridCell typedOther = (CoreTypeViewGridCell) pOther;
        return super.isEqual(pOther)
                && EqualTool.equals(posX, typedOther.posX)
                && EqualTool.equals(posY, typedOther.posY)
                && EqualTool.equals(width, typedOther.width)
                && EqualTool.equals(height, typedOther.height)
                && EqualTool.equals(cellAlignment, typedOther.cellAlignment)
                && EqualTool.equals(padBottom, typedOther.padBottom)
                && EqualTool.equals(padLeft, typedOther.padLeft)
                && EqualTool.equals(padRight, typedOther.padRight)
                && EqualTool.equals(padTop, typedOther.padTop);
    }

    protected int computeHashCode() {
        return HashTool.combine(new int[]{
                super.computeHashCode(),
                HashTool.compute(posX),
                HashTool.compute(posY),
                HashTool.compute(width),
                HashTool.compute(height),
                HashTool.compute(cellAlignment),
                HashTool.compute(padBottom),
                HashTool.compute(padLeft),
                HashTool.compute(padRight),
                HashTool.compute(padTop)});
    }

    public String debuggingVisualization() {
        // Shows the inclusive last column and row: posX 2 with width 3 gives columns 2 to 4.
        return "GridCell(" + posX + "," + posY + " -> " + (posX + width - 1) + "," + (posY + height - 1) + ")"
                + super.debuggingVisualization();
    }

    /**
     * Copies only placement fields; the held cell was already duplicated by the holder base when
     * super(pOther) ran.
     */
    private void copyFrom(CoreTypeViewGridCell pOther) {
        posX = pOther.posX;
        posY = pOther.posY;
        width = pOther.width;
        height = pOther.height;
        cellAlignment = pOther.cellAlignment;
        padBottom = pOther.padBottom;
        padLeft = pOther.padLeft;
        padRight = pOther.padRight;
        padTop = pOther.padTop;
    }
}
