/*
 * Shared engine for field controls that edit one core value through Swing widgets. assignSpec
 * creates the value object from the spec, and it is then kept and updated in place. Subclasses
 * only build widgets and move data between them and the value through putValueToControl and
 * getValueFromControl. Validation reads the control into the value, marks the control modified if
 * anything changed, and checks the spec. The same path drives styling: invalid input swaps the
 * field's colors and shows the localized violation message as a tooltip. Read-only and nullable
 * must be set before createUI; afterwards an optional clear button can reset the value.
 */
package net.brirodor.gui.core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeSchema;
import net.brirodor.core.CoreTypeSpec;
import net.brirodor.core.CoreTypeValue;
import net.brirodor.gui.ExecutableAction;
import net.brirodor.gui.widget.IconTool;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.Executable;
import net.brirodor.util.HashTool;
import net.brirodor.util.JavaTool;
import net.brirodor.util.ModificationListener;
import net.brirodor.util.ModificationListenerHelper;
import net.brirodor.util.lang.GlobalTextResolver;
import net.brirodor.util.lang.TextResolver;

public abstract class CoreTypeViewControlBase extends CoreTypeViewElementBase implements CoreTypeViewControl, FocusListener
{
    /**
     * Action property key under which the clear button's icon is stored and then read back in
     * buildUI.
     */
    private static final String ICON_16_KEY = "ICON_16";

    private CoreTypeSchema schema;
    private String fieldName;
    private CoreTypeValue value;
    private CoreTypeSpec spec;
    private boolean readOnly;
    private boolean nullable;
    /**
     * True while focusLost is working, so a nested focus-lost call during that work returns at
     * once.
     */
    private boolean inLoseFocusHandler;
    private TextResolver messageArgumentResolver;
    private Class messageArgumentResourceClass;
    /**
     * Fires to registered listeners on every setModified call, for example when validation finds
     * that reading the control changed the value.
     */
    private final ModificationListenerHelper modificationHelper = new ModificationListenerHelper(this);
    /**
     * These four colors are captured from the main control in buildUI; the error style uses them
     * swapped with each other.
     */
    private Color foreground;
    private Color background;
    private Color selectedTextColor;
    private Color selectionColor;
    /**
     * Created only for nullable controls; while null, getFocusControls returns just the main
     * control.
     */
    private JButton clearButton;

    /**
     * assignSpec runs inside this base constructor, so subclass overrides of getRequiredValueClass
     * and notifySpecReady execute before the subclass's own fields are initialized. this.spec must
     * be set first because assignSpec assigns into it.
     */
    protected CoreTypeViewControlBase(String fieldName, CoreTypeSpec spec)
    {
        this.fieldName = (String)ArgumentTool.nonNullArgument(fieldName, "pFieldName");
        this.spec = spec;
        assignSpec(null, spec);
    }

    /**
     * Copies name, value, spec and flags; schema, resolver settings, captured colors, clear button
     * and modification listeners are not carried over and start at their defaults.
     */
    protected CoreTypeViewControlBase(CoreTypeViewControlBase source)
    {
        super(source);
        copyFrom(source);
    }

    @Override public abstract CoreTypeViewControlBase duplicate();

    @Override protected void doAssign(Object source)
    {
        super.doAssign(source);
        copyFrom((CoreTypeViewControlBase)source);
    }

    /**
     * Covers field name, current value, spec and flags, including the focus-handler flag; schema,
     * resolver settings and widgets take no part.
     */
    @Override protected boolean isEqual(Object other)
    {
        CoreTypeViewControlBase o = (CoreTypeViewControlBase)other;
        return super.isEqual(other) &&
            EqualTool.equals(this.fieldName, o.fieldName) &&
            EqualTool.equals(this.value, o.value) &&
            EqualTool.equals(this.spec, o.spec) &&
            EqualTool.equals(this.readOnly, o.readOnly) &&
            EqualTool.equals(this.nullable, o.nullable) &&
            EqualTool.equals(this.inLoseFocusHandler, o.inLoseFocusHandler);
    }

    @Override protected int computeHashCode()
    {
        return HashTool.combine(new int[]{super.computeHashCode(), HashTool.compute(this.fieldName), HashTool.compute(this.value), HashTool.compute(this.spec),
            HashTool.compute(this.readOnly), HashTool.compute(this.nullable), HashTool.compute(this.inLoseFocusHandler)});
    }

    public final void setModified()
    {
        this.modificationHelper.setModified();
    }

    public void addModificationListener(ModificationListener modificationListener)
    {
        this.modificationHelper.addModificationListener(modificationListener);
    }

    public void removeModificationListener(ModificationListener modificationListener)
    {
        this.modificationHelper.removeModificationListener(modificationListener);
    }

    public Class getRequiredValueClass()
    {
        return CoreTypeValue.class;
    }

    public final CoreTypeSchema getSchema()
    {
        return this.schema;
    }

    public final CoreTypeSpec getSpec()
    {
        return this.spec;
    }

    /**
     * Throws IllegalArgumentException when the spec's value class does not fit this control's,
     * e.g. a checkbox given a spec for a non-boolean value. A fresh value is then created from the
     * spec and initialized, replacing whatever the control held, and notifySpecReady runs last.
     */
    public final void assignSpec(CoreTypeSchema schema, CoreTypeSpec spec)
    {
        ArgumentTool.nonNullArgument(spec, "pSpec");
        if(!JavaTool.isAssignableFrom(getRequiredValueClass(), spec.getRequiredValueClass()))
        {
            throw new IllegalArgumentException("invalid spec. control requires class "+ getRequiredValueClass().getName()+" but the spec requires a "+spec.getRequiredValueClass().getName());
        }
        this.schema = schema;
        this.spec.assign(spec);
        this.value = this.spec.createValue();
        this.value.initValueObject();
        notifySpecReady();
    }

    /**
     * Hook called at the end of every assignSpec, including the one from the constructor; the date
     * field uses it to reset the fresh value.
     */
    protected void notifySpecReady()
    {
    }

    /**
     * Runs the full validation, which with a UI also pulls the control's content into the value
     * and may fire the modified notification.
     */
    public final boolean isValid()
    {
        try
        {
            validateValue();
            return true;
        }
        catch(ConstraintViolationException e)
        {
            return false;
        }
    }

    public final CoreTypeValue getValue() throws ConstraintViolationException
    {
        validateValue();
        return this.value;
    }

    public final CoreTypeValue refUncheckedValue()
    {
        return this.value;
    }

    /**
     * Assigns into the held value object instead of replacing it, and does nothing when the new
     * value already equals it, so unchanged input fires no modified notification. With a UI the
     * control is rewritten and restyled.
     */
    public final void setValue(CoreTypeValue value)
    {
        if(!this.value.equals(value))
        {
            this.value.assign(value);
            if(isUICreated())
            {
                refreshControl();
            }
            setModified();
        }
    }

    public final String getFieldName()
    {
        return this.fieldName;
    }

    public final boolean isReadOnly()
    {
        return this.readOnly;
    }

    public final void setReadOnly(boolean readOnly)
    {
        checkUIUnavailable();
        this.readOnly = readOnly;
    }

    public final boolean isNullable()
    {
        return this.nullable;
    }

    public final void setNullable(boolean nullable)
    {
        checkUIUnavailable();
        this.nullable = nullable;
    }

    public final TextResolver getMessageArgumentResolver()
    {
        return this.messageArgumentResolver;
    }

    public final void setMessageArgumentResolver(TextResolver messageArgumentResolver)
    {
        this.messageArgumentResolver = messageArgumentResolver;
    }

    public final Class getMessageArgumentResourceClass()
    {
        return this.messageArgumentResourceClass;
    }

    public final void setMessageArgumentResourceClass(Class messageArgumentResourceClass)
    {
        this.messageArgumentResourceClass = messageArgumentResourceClass;
    }

    /**
     * Read-only always wins: setUIEditable(true) on a read-only control still leaves its widgets
     * disabled.
     */
    public final void setUIEditable(boolean checked)
    {
        checkUIAvailable();
        setInputAllowed(checked && !this.readOnly);
    }

    public final void focusGained(FocusEvent focusEvent)
    {
    }

    public final boolean isInLoseFocusHandler()
    {
        return this.inLoseFocusHandler;
    }

    /**
     * Order matters here: refreshFocusStyle validates, which first reads the edited content into
     * the value, and only then does putValueToControl write the value back. Swapping them would
     * overwrite the user's edit with the old value. The finally clears the guard even when a step
     * throws, such as checkUIAvailable when no UI exists.
     */
    public final void focusLost(FocusEvent focusEvent)
    {
        if(!this.inLoseFocusHandler)
        {
            this.inLoseFocusHandler = true;
            try
            {
                checkUIAvailable();
                refreshFocusStyle();
                putValueToControl();
            }
            finally
            {
                this.inLoseFocusHandler = false;
            }
        }
    }

    @Override protected final Component buildUI(Component dataElementParent, CoreTypeValueEditor editor)
    {
        Component control = buildUIControls(dataElementParent, editor);
        // Nullable controls get a clear button on the right; the vertical box with glue below
        // keeps the button at the top at its own size instead of stretching it to the control's
        // height.
        if(this.nullable)
        {
            SetFieldToNullExecutable executable = new SetFieldToNullExecutable();
            Action action = new ExecutableAction(executable);
            action.putValue(ICON_16_KEY, IconTool.loadIcon(executable.getClass(), "Icon"));
            this.clearButton = new JButton(action);
            Object icon16 = action.getValue(ICON_16_KEY);
            if(icon16 instanceof Icon)
            {
                Icon icon = (Icon)icon16;
                this.clearButton.setIcon(icon);
                // With a 16x16 icon the button is fixed at 22x22 as preferred, minimum and maximum
                // size, and its text is removed so only the icon shows.
                int padding = 6;
                Dimension dimension = new Dimension(icon.getIconWidth()+padding, icon.getIconHeight()+padding);
                this.clearButton.setPreferredSize(dimension);
                this.clearButton.setMaximumSize(dimension);
                this.clearButton.setMinimumSize(dimension);
                this.clearButton.setText(null);
            }
            Box box = Box.createVerticalBox();
            box.add(this.clearButton);
            box.add(Box.createVerticalGlue());
            Box horizontal = Box.createHorizontalBox();
            horizontal.add(control);
            horizontal.add(box);
            control = horizontal;
        }
        // clearButton is already set at this point, so the focus listener goes on the clear button
        // too.
        JComponent[] fields = getFocusControls();
        for(int a = 0; a < fields.length; a++)
        {
            fields[a].addFocusListener(this);
        }
        // grab style entries
        JComponent firstField = fields[0];
        this.foreground = firstField.getForeground();
        this.background = firstField.getBackground();
        // A control that is not a text component borrows default selection colors from a throwaway
        // JTextField, so the error style still has colors to swap.
        JTextComponent textField = firstField instanceof JTextComponent ? (JTextComponent)firstField : new JTextField();
        this.selectedTextColor = textField.getSelectedTextColor();
        this.selectionColor = textField.getSelectionColor();
        // initial setup
        applyValidationStyle(firstField);
        // refreshControl only writes the value into the control here; its styling step is skipped
        // because isUICreated stays false until createUI returns. That is why applyValidationStyle
        // is called directly just before, and why that validation checks the stored value without
        // reading the control.
        refreshControl();
        setInputAllowed(!this.readOnly);
        return control;
    }

    /**
     * Enables or disables every focus control, clear button included, then lets subclasses adjust
     * dependent widgets through updateEnablingState.
     */
    protected final void setInputAllowed(boolean inputAllowed)
    {
        JComponent[] fields = getFocusControls();
        for(int a = 0; a < fields.length; a++)
        {
            fields[a].setEnabled(inputAllowed);
        }
        updateEnablingState();
    }

    protected void updateEnablingState()
    {
    }

    protected abstract Component buildUIControls(Component dataElementParent, CoreTypeValueEditor editor);

    /**
     * Before buildUI the array holds only getFocusControl(), which some subclasses still return as
     * null then, e.g. the checkbox.
     */
    public JComponent[] getFocusControls()
    {
        JComponent[] fields = new JComponent[this.clearButton == null ? 1 : 2];
        fields[0] = getFocusControl();
        if(this.clearButton != null)
        {
            fields[1] = this.clearButton;
        }
        return fields;
    }

    /**
     * Throws IllegalStateException until createUI has run.
     */
    public final Component getMainControl()
    {
        checkUIAvailable();
        return getFocusControl();
    }

    protected abstract JComponent getFocusControl();
    protected abstract void putValueToControl();
    protected abstract void getValueFromControl() throws ConstraintViolationException;

    @Override public String debuggingVisualization()
    {
        return "["+this.fieldName+","+
            (this.readOnly ? "readonly" : "writeable")+","+
            (this.nullable ? "nullable" : "not-nullable")+"]";
    }

    /**
     * Value and spec are duplicated so the copy edits its own objects and never changes the
     * source's.
     */
    private void copyFrom(CoreTypeViewControlBase source)
    {
        this.fieldName = source.fieldName;
        this.value = source.value.duplicate();
        this.spec = source.spec.duplicate();
        this.readOnly = source.readOnly;
        this.nullable = source.nullable;
        this.inLoseFocusHandler = source.inLoseFocusHandler;
    }

    /**
     * A duplicate taken before reading the control lets only real changes fire the modified
     * notification. If getValueFromControl throws, the spec check is skipped and the exception
     * propagates. Without a UI only the spec check runs.
     */
    private void validateValue() throws ConstraintViolationException
    {
        if(isUICreated())
        {
            CoreTypeValue before = this.value.duplicate();
            getValueFromControl();
            if(!this.value.equals(before))
            {
                setModified();
            }
        }
        this.spec.checkValid(this.value, this.fieldName);
    }

    /**
     * Lets subclasses re-run validation styling; with a UI this also reads the control into the
     * value.
     */
    protected final void checkValue()
    {
        refreshFocusStyle();
    }

    private void refreshControl()
    {
        putValueToControl();
        refreshFocusStyle();
    }

    private void refreshFocusStyle()
    {
        if(isUICreated())
        {
            applyValidationStyle(getFocusControl());
        }
    }

    /**
     * On success this restores the captured colors and clears the tooltip. On a violation,
     * foreground and background take the selection colors and vice versa, so the field looks like
     * selected text. The message becomes an HTML tooltip, e.g. "a\nb" turns into
     * "<html>a<br>b</html>".
     */
    private void applyValidationStyle(JComponent firstField)
    {
        try
        {
            validateValue();
            firstField.setForeground(this.foreground);
            firstField.setBackground(this.background);
            if(firstField instanceof JTextComponent)
            {
                JTextComponent textField = (JTextComponent)firstField;
                textField.setSelectedTextColor(this.selectedTextColor);
                textField.setSelectionColor(this.selectionColor);
            }
            firstField.setToolTipText(null);
        }
        catch(ConstraintViolationException e)
        {
            Class messageArgumentResourceClass = null;

            String message;
            // Messages are looked up against the configured resource class, otherwise the concrete
            // control class.
            Class resourceClass = this.messageArgumentResourceClass == null ? getClass() : this.messageArgumentResourceClass;
            if(this.messageArgumentResolver != null)
            {
                // A configured resolver is pushed onto the global resolver only for this lookup
                // and popped in finally, so a failing lookup does not leave it active.
                GlobalTextResolver resolver = GlobalTextResolver.getInstance();
                resolver.pushContext(this.messageArgumentResolver);
                try
                {
                    message = e.getMessageLocale(Locale.getDefault(), resourceClass);
                }
                finally
                {
                    resolver.popContext();
                }
            }
            else
            {
                message = e.getMessageLocale(Locale.getDefault(), resourceClass);
            }
            firstField.setForeground(this.selectedTextColor);
            firstField.setBackground(this.selectionColor);
            if(firstField instanceof JTextComponent)
            {
                JTextComponent textField = (JTextComponent)firstField;
                textField.setSelectedTextColor(this.foreground);
                textField.setSelectionColor(this.background);
            }
            firstField.setToolTipText("<html>" +message.replaceAll("\n","<br>")+ "</html>");
        }
    }

    /**
     * Action behind the clear button: resets the value, marks the control modified, shows the
     * reset value and restyles it.
     */
    public final class SetFieldToNullExecutable implements Executable
    {
        public void execute() throws Exception
        {
            if(CoreTypeViewControlBase.this.value != null)
            {
                CoreTypeViewControlBase.this.value.reset();
                CoreTypeViewControlBase.this.setModified();
                CoreTypeViewControlBase.this.putValueToControl();
                CoreTypeViewControlBase.this.checkValue();
            }
        }
    }
}
