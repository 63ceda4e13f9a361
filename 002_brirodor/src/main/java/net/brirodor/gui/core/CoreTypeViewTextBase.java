/*
 * Base for text controls bound to a CoreTypeValue. A subclass supplies the JTextComponent through
 * buildTextUIControl. buildUIControls adds a hint overlay, a document listener, an etched border
 * and, when isScroll() is true, a scroll pane. Values go into the control through
 * putValueToControl and come back through getValueFromControl, with localeSpecific choosing the
 * locale or plain conversion. The hint shows hintNull while the value is reset and hintEmpty
 * otherwise, and it is refreshed after each load, store or edit.
 */
package net.brirodor.gui.core;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeSpec;
import net.brirodor.core.CoreTypeValue;
import net.brirodor.core.CoreTypeValueString;
import net.brirodor.gui.widget.DocumentModifiedAdapter;
import net.brirodor.gui.widget.JTextFieldHint;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.lang.Message;

/** Common attributes of TextEntry and TextArea.
  * 
  * <p>Locale specific entry (see {@link CoreTypeViewTextBase#isLocaleSpecific()}:
  * If set, values are converted with CoreTypeValue.formatLocale() and 
  * CoreTypeValue.parseLocale(), otherwise with format() and parse().
  * 
  * @see CoreTypeSerializer for constructor and modifier rolems 
  */
public abstract class CoreTypeViewTextBase extends CoreTypeViewControlBase {

// serialized attributes

  private int chars;
  /**
   * Selects formatLocale/parseLocale over format/parse in valueToString and stringToValue.
   */
  private boolean localeSpecific = true;
  /**
   * Hint texts. A null entry is filled from Message resources the first time the UI is built.
   */
  private String hintNull;
  private String hintEmpty;

// transient state

  private JTextComponent textControl;
  /**
   * Null until buildUIControls runs, which is why updateHint checks it.
   */
  private JTextFieldHint hintField;

  protected CoreTypeViewTextBase(String pName, int pChars) {
    // Defaults to a string spec when the caller gives none.
    this(pName, new CoreTypeSpec(CoreTypeValueString.class), pChars);
  }

  protected CoreTypeViewTextBase(String pName, CoreTypeSpec pSpec, int pChars) {
    super(pName, pSpec);
    setChars(pChars);
  }

  protected CoreTypeViewTextBase(CoreTypeViewTextBase pOther) {
    super(pOther);
    copyFrom(pOther);
  }

// ******************************************************************************
// * duplication support
// ******************************************************************************

  @Override
  public abstract CoreTypeViewTextBase duplicate();

// ******************************************************************************
// * accessors
// ******************************************************************************

// -- chars

  public final int getChars() {
    return chars;
  }

  public final void setChars(int pChars) {
    checkUIUnavailable();

    // chars must be at least 1. Subclasses use it as the control's column count.
    if (pChars > 0) {
      chars = pChars;
    } else {
      throw new IllegalArgumentException("invalid chars for TextControl");
    }
  }

// -- locale specific

  public final boolean isLocaleSpecific() {
    return localeSpecific;
  }

  public final void setLocaleSpecific(boolean pLocaleSpecific) {
    checkUIUnavailable();
    localeSpecific = pLocaleSpecific;
  }

// -- hintNull

  public final String getHintNull() {
    return hintNull;
  }

  public final void setHintNull(String pHintNull) {
    // No UI check is made here. updateHint reads the field each time, so a change shows at the
    // next update.
    hintNull = pHintNull;
  }

// -- hintEmpty

  public final String getHintEmpty() {
    return hintEmpty;
  }

  public final void setHintEmpty(String pHintEmpty) {
    hintEmpty = pHintEmpty;
  }

// ******************************************************************************
// * overriden CoreTypeViewBase methods
// ******************************************************************************

  protected void doAssign(Object pOther) {
    super.doAssign(pOther);
    copyFrom((CoreTypeViewTextBase) pOther);
  }

  protected boolean isEqual(Object pOther) {
    CoreTypeViewTextBase other = (CoreTypeViewTextBase) pOther;

    return super.isEqual(pOther) &&
      EqualTool.equals(chars, other.chars) &&
      EqualTool.equals(localeSpecific, other.localeSpecific) &&
      EqualTool.equals(hintNull, other.hintNull) &&
      EqualTool.equals(hintEmpty, other.hintEmpty);
  }

  protected int computeHashCode() {
    return HashTool.combine(new int[] {
      super.computeHashCode(),
      HashTool.compute(chars),
      HashTool.compute(localeSpecific),
      HashTool.compute(hintNull),
      HashTool.compute(hintEmpty)
    });
  }

// ******************************************************************************
// * UI debugging support
// ******************************************************************************

  @Override
  public String debuggingVisualization() {
    String descr = super.debuggingVisualization();
    descr += "("+chars+")";

    return descr;
  }

// ******************************************************************************
// * implementation of CoreTypeViewControlBase
// ******************************************************************************

  /** {@inheritDoc}
    * <br/><em>See: {@link CoreTypeViewTextBase#buildTextUIControl}</em>
    */
  protected final Component buildUIControls(Component pParent, CoreTypeValueEditor pEditor) {
    // The subclass control is built first, because the hint field, listener and border all attach
    // to it.
    JTextComponent tc = buildTextUIControl(pParent, pEditor);

    // The default texts are stored in the fields. From then on they count in isEqual,
    // computeHashCode and copies.
    if(hintNull==null) {
      hintNull = new Message(CoreTypeViewTextBase.class, "hint_null").format();
    }
    if(hintEmpty==null) {
      hintEmpty = new Message(CoreTypeViewTextBase.class, "hint_empty").format();
    }

    hintField = new JTextFieldHint(hintNull, tc);
    hintField.changeAlpha(0.5f);
    hintField.changeFontStyle(Font.ITALIC);

    textControl = tc;
    textControl.getDocument().addDocumentListener(new DocumentModifiedAdapter() {
      public void modifiedUpdate() {
        // Edits made while the lose-focus handler runs are ignored. Otherwise every document
        // change rechecks the value and refreshes the hint.
        if (!isInLoseFocusHandler()) {
          checkValue();
          updateHint();
        }
      }
    });

    /* An etched border is set explicitly on the scroll pane or the text control. */
    Border nutBorder=BorderFactory.createEtchedBorder();

    // With a scroll pane, the border goes on the pane, the vertical bar is always shown and the
    // horizontal bar appears only when needed.
    if (isScroll()) {
      JScrollPane sp = new JScrollPane(textControl);
      sp.setBorder(nutBorder);
      sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      return sp;
    } else {
      textControl.setBorder(nutBorder);
      return textControl;
    }
  }

  private void updateHint() {
    if (hintField != null) {
      // A reset value shows hintNull. A value that is set but has no text shows hintEmpty.
      hintField.setText(refUncheckedValue().isReset() ? hintNull : hintEmpty);
    }
  }

  protected boolean isScroll() {
    return false;
  }

  protected abstract JTextComponent buildTextUIControl(Component pParent, CoreTypeValueEditor pEditor);

  @Override
  protected final JComponent getFocusControl() {
    return textControl;
  }

  @Override
  protected final void putValueToControl() {
    // Needs buildUIControls to have set textControl. Setting both selection ends to 0 puts the
    // caret at the start with no text selected.
    textControl.setText(valueToString(refUncheckedValue()));
    textControl.setSelectionStart(0);
    textControl.setSelectionEnd(0);
    updateHint();
  }

  @Override
  protected final void getValueFromControl() throws ConstraintViolationException {
    String newString = textControl.getText();
    CoreTypeValue currentValue = refUncheckedValue();

    // A reset value with an empty field is not parsed, so it stays reset instead of becoming an
    // empty value. Any other combination is parsed, including clearing a value that was set.
    if (!currentValue.isReset() || newString.length() > 0) {
      stringToValue(newString, currentValue);
      updateHint();
    }
  }

// ******************************************************************************
// * locale specific support
// ******************************************************************************

  protected String valueToString(CoreTypeValue pCoreType) {
    // The same flag drives both directions, so text shown by valueToString is parsed back by the
    // matching parse method.
    if (localeSpecific) {
      return pCoreType.formatLocale();
    } else {
      return pCoreType.format();
    }
  }

  protected void stringToValue(String pUserInput, CoreTypeValue pCoreType) throws ConstraintViolationException {
    if (localeSpecific) {
      pCoreType.parseLocale(pUserInput);
    } else {
      pCoreType.parse(pUserInput);
    }
  }

// ******************************************************************************
// * utilities
// ******************************************************************************

  private void copyFrom(CoreTypeViewTextBase pOther) {
    chars = pOther.chars;
    localeSpecific = pOther.localeSpecific;
    // UI references are not copied, so a copy builds its own controls. The hint texts are copied.
    textControl = null;
    hintField = null;
    hintNull = pOther.hintNull;
    hintEmpty = pOther.hintEmpty;
  }

}
