/*
 * A multi-line text control that adds a line count, line wrapping and scrolling to the shared text
 * base. The base handles value conversion, hints, the border and the choice of scroll pane.
 * buildTextUIControl creates a JTextArea sized by lines and the base's chars. The public isScroll
 * here replaces the base's version, which always returns false, so the scroll setting decides
 * whether the base wraps the area in a scroll pane. The three fields are copied, compared and
 * hashed together.
 */
package net.brirodor.gui.core;

import java.awt.Component;

import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import net.brirodor.core.CoreTypeSpec;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/** A JTextArea control for a multiline String.
  * 
  * @see CoreTypeSerializer for constructor and modifier rolems 
  */
public final class CoreTypeViewTextArea extends CoreTypeViewTextBase {

// serialized attributes

  private int lines;
  /**
   * Passed to JTextArea.setLineWrap when the control is built.
   */
  private boolean wrap;
  private boolean scroll;

// ******************************************************************************
// * default ctor + copy ctor
// ******************************************************************************

  public CoreTypeViewTextArea(String pName, int pChars, int pLines) {
    super(pName, pChars);
    // lines must be at least 1. chars is checked by the base constructor.
    setLines(pLines);
  }

  public CoreTypeViewTextArea(String pName, CoreTypeSpec pSpec, int pChars, int pLines) {
    super(pName, pSpec, pChars);
    setLines(pLines);
  }

  public CoreTypeViewTextArea(CoreTypeViewTextArea pOther) {
    super(pOther);
    copyFrom(pOther);
  }

// ******************************************************************************
// * duplication support
// ******************************************************************************

  @Override
  public CoreTypeViewTextArea duplicate() {
    return (CoreTypeViewTextArea) DuplicateTool.checkDuplicated(this, new CoreTypeViewTextArea(this));
  }

// ******************************************************************************
// * accessors
// ******************************************************************************

// -- lines

  public final int getLines() {
    return lines;
  }

  public final void setLines(int pLines) {
    checkUIUnavailable();

    if (pLines > 0) {
      lines = pLines;
    } else {
      throw new IllegalArgumentException("invalid lines for TextArea");
    }
  }

// -- wrap

  public final boolean isWrap() {
    return wrap;
  }

  public final void setWrap(boolean pWrap) {
    // Unlike setLines, wrap and scroll skip checkUIUnavailable. They are read only when the
    // control is built, so later changes do not affect an existing control.
    wrap = pWrap;
  }

// -- scroll

  public final boolean isScroll() {
    // Overrides the base's protected isScroll, which returns false. A true value makes
    // buildUIControls place the area in a scroll pane.
    return scroll;
  }

  public final void setScroll(boolean pScroll) {
    scroll = pScroll;
  }

// ******************************************************************************
// * overriden CoreTypeViewBase methods
// ******************************************************************************

  protected void doAssign(Object pOther) {
    super.doAssign(pOther);
    copyFrom((CoreTypeViewTextArea) pOther);
  }

  protected boolean isEqual(Object pOther) {
    CoreTypeViewTextArea other = (CoreTypeViewTextArea) pOther;

    return super.isEqual(pOther) &&
      EqualTool.equals(lines, other.lines) && 
      EqualTool.equals(wrap, other.wrap) &&
      EqualTool.equals(scroll, other.scroll);
  }

  protected int computeHashCode() {
    return HashTool.combine(new int[] {
      super.computeHashCode(),
      HashTool.compute(lines),
      HashTool.compute(wrap),
      HashTool.compute(scroll)
    });
  }

// ******************************************************************************
// * UI debugging support
// ******************************************************************************

  @Override
  public String debuggingVisualization() {
    String descr = "TextArea";
    descr += super.debuggingVisualization();
    descr += "("+lines+")";

    return descr;
  }

// ******************************************************************************
// * CoreTypeViewTextBase methods
// ******************************************************************************

  protected JTextComponent buildTextUIControl(Component pParent, CoreTypeValueEditor pEditor) {
    // lines gives the rows and getChars() the columns of the JTextArea.
    JTextArea ta = new JTextArea(lines, getChars());
    ta.setLineWrap(wrap);

    return ta;
  }

// ******************************************************************************
// * utilities
// ******************************************************************************

  private void copyFrom(CoreTypeViewTextArea pOther) {
    lines = pOther.lines;
    wrap = pOther.wrap;
    scroll = pOther.scroll;
  }

}
