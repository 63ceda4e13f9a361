/*
 * Shows the allowed values of a string spec's enum constraint as one radio button each, inside a
 * Box. currentValue() fills the allowedValues cache from the first ConstraintEnum of the spec. It
 * rebuilds the cache whenever the spec object changes, and buildUIControls, putValueToControl and
 * getValueFromControl call it before reading the cache. radioButtons[i] always shows
 * allowedValues[i], so selecting a button maps straight back to a value. A ButtonGroup allows one
 * selection, and each selection change triggers isValid().
 */
package net.brirodor.gui.core;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import net.brirodor.core.Constraint;
import net.brirodor.core.ConstraintEnum;
import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeSpec;
import net.brirodor.core.CoreTypeValue;
import net.brirodor.core.CoreTypeValueString;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;

/** A set of radio buttons for a string enum.
  * @see CoreTypeSerializer for constructor and modifier rolems 
  */
public final class CoreTypeViewRadioButtonSet extends CoreTypeViewControlBase {

  private static final Logger logger = Logger.getLogger(CoreTypeViewRadioButtonSet.class);

// serialized attributes

  private Orientation orientation = Orientation.VERTICAL;
  /**
   * Chooses formatLocale() rather than format() for the button labels.
   */
  private boolean localeSpecific = true;

// transient state

  private JRadioButton[] radioButtons;
  private Box box;
  /**
   * Compared by identity with getSpec() to tell when allowedValues must be rebuilt.
   */
  private transient CoreTypeSpec lastSpec;
  /**
   * Stays null while the spec has no ConstraintEnum.
   */
  private transient CoreTypeValue[] allowedValues;

// ******************************************************************************
// * default ctor + copy ctor
// ******************************************************************************

  public CoreTypeViewRadioButtonSet(String pName) {
    // The spec is fixed to string values, matching the string enums this control shows.
    super(pName, new CoreTypeSpec(CoreTypeValueString.class));
  }

  public CoreTypeViewRadioButtonSet(CoreTypeViewRadioButtonSet pOther) {
    super(pOther);
    // copyFrom also clears the transient UI fields, so a copy builds its own buttons and cache.
    copyFrom(pOther);
  }

// ******************************************************************************
// * duplication support
// ******************************************************************************

  @Override
  public CoreTypeViewRadioButtonSet duplicate() {
    return (CoreTypeViewRadioButtonSet) DuplicateTool.checkDuplicated(this, new CoreTypeViewRadioButtonSet(this));
  }

// ******************************************************************************
// * accessors
// ******************************************************************************

// -- orientation

  public final Orientation getOrientation() {
    return orientation;
  }

  public final void setOrientation(Orientation pOrientation) {
    checkUIUnavailable();

    if (pOrientation != null) {
      orientation = pOrientation;
    } else {
      throw new IllegalArgumentException("null Orientation for RadioButtonSet");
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

// ******************************************************************************
// * overriden CoreTypeViewBase methods
// ******************************************************************************

  protected void doAssign(Object pOther) {
    super.doAssign(pOther);
    copyFrom((CoreTypeViewRadioButtonSet) pOther);
  }

  protected boolean isEqual(Object pOther) {
    CoreTypeViewRadioButtonSet other = (CoreTypeViewRadioButtonSet) pOther;

    return super.isEqual(pOther) &&
      EqualTool.equals(orientation, other.orientation) && 
      EqualTool.equals(localeSpecific, other.localeSpecific);
  }

  protected int computeHashCode() {
    return HashTool.combine(new int[] {
      super.computeHashCode(),
      HashTool.compute(orientation),
      HashTool.compute(localeSpecific)
    });
  }

// ******************************************************************************
// * UI debugging support
// ******************************************************************************

  @Override
  public String debuggingVisualization() {
    String descr = "RadioButtonSet";
    descr += super.debuggingVisualization();
    descr += "("+orientation+")";

    return descr;
  }

// ******************************************************************************
// * implementation of CoreTypeViewControlBase
// ******************************************************************************

  protected final Component buildUIControls(Component pParent, CoreTypeValueEditor pEditor) {
    // Called only to fill allowedValues for the current spec. The returned value is not needed
    // here.
    currentValue();
    // Any orientation other than VERTICAL lays the buttons out horizontally along X_AXIS.
    box = new Box(orientation != Orientation.VERTICAL ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS);

    // With no enum constraint, the box stays empty and radioButtons stays null. The other control
    // methods here then have no buttons to work on.
    if (allowedValues != null) {
      final ButtonGroup group = new ButtonGroup();
      // Sized and ordered like allowedValues, so that the put and get methods can pair them by
      // index.
      radioButtons = new JRadioButton[allowedValues.length];

      for (int pos = 0; pos < allowedValues.length; pos++) {
        CoreTypeValue val = allowedValues[pos];
        // The label is the value's formatted text, and it follows the order of the constraint's
        // values.
        String text = localeSpecific ? val.formatLocale() : val.format();

        JRadioButton radio = new JRadioButton(text);
        radio.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent pEvent) {
            // Revalidates on every item event, both selection and deselection, so a switch between
            // buttons triggers two checks.
            isValid();
          }
        });
        radioButtons[pos] = radio;
        group.add(radio);
        box.add(radio);
      } 
    } else {
      logger.warn("no enum constraint available yet");
    }

    return box;
  }

  @Override
  public final JComponent[] getFocusControls() {
    // Returns a clone, so callers cannot replace entries in the internal array.
    return (radioButtons == null) ? null : radioButtons.clone();
  }

  @Override
  protected final JComponent getFocusControl() {
    // An empty enum or a missing constraint leaves no button to focus.
    return (radioButtons == null || radioButtons.length == 0) ? null : radioButtons[0];
  }

  @Override
  protected final void putValueToControl() {
    // Does nothing before the UI exists, because radioButtons is only created in buildUIControls.
    if (!isUICreated()) return;

    CoreTypeValue currentValue = currentValue();
    if (allowedValues == null) return;

    for (int pos = 0; pos < allowedValues.length; pos++) {
      // Each button is set by whether its value equals the current value, by equals() and not by
      // label text.
      radioButtons[pos].setSelected(allowedValues[pos].equals(currentValue));
    }
  }

  @Override
  protected final void getValueFromControl() throws ConstraintViolationException {
    if (!isUICreated()) return;

    CoreTypeValue currentValue = currentValue();
    if (allowedValues == null) return;
    for (int pos = 0; pos < allowedValues.length; pos++) {
      // Only the selected button can change the value. If it already equals the current value,
      // nothing is marked as modified.
      if (radioButtons[pos].isSelected()) {
        CoreTypeValue val = allowedValues[pos];

        if (!currentValue.equals(val)) {
          // Writes into the value object returned by refUncheckedValue through assign. The change
          // is then flagged and checked.
          currentValue.assign(val);
          setModified();
          checkValue();
        }
      }
    } 
  }

// ******************************************************************************
// * utilities
// ******************************************************************************

  /** Get the current CoreTypeValue and initialize allowedValues if
    * necessary. If there is no ENUM constraint or it's not yet available, only
    * return the value.
    */
  private CoreTypeValue currentValue() {
    CoreTypeSpec spec = getSpec();
    CoreTypeValue val;

    // On the first call lastSpec is null, so the cache is always built once.
    if (lastSpec != spec) {
      lastSpec = spec;

      // A collection spec is rejected, but only when a new spec is first seen.
      if (lastSpec.isComplex()) {
        throw new IllegalStateException("spec is a collection -> this is not suppported");
      }

      // Cleared first, so a new spec without an enum constraint leaves no stale values.
      allowedValues = null;

      for (Iterator it = lastSpec.getConstraints(); it.hasNext(); ) {
        Object obj = (Constraint) it.next();

        if (obj instanceof ConstraintEnum) {
          ConstraintEnum constr = (ConstraintEnum) obj;
          // Only the first ConstraintEnum is used, because of the break below. Values keep the
          // iterator's order.
          allowedValues = new CoreTypeValue[constr.getAllowedValueCount()];
          int pos = 0;

          for (Iterator it2 = constr.getAllowedValues(); it2.hasNext(); pos++) {
            allowedValues[pos] = (CoreTypeValue) it2.next();
          }

          break;
        }
      } 
    }

    // The value is returned even when no enum constraint exists, so callers must check
    // allowedValues themselves.
    return refUncheckedValue();
  }

  private void copyFrom(CoreTypeViewRadioButtonSet pOther) {
    orientation = pOther.orientation;
    localeSpecific = pOther.localeSpecific;
    radioButtons = null;
    box = null;
    lastSpec = null;
    allowedValues = null;
  }

}
