/*
 * Shows a CoreTypeValueMap collection as a single-selection list or a non-editable combo box, with
 * optional buttons to edit, add, remove and reorder items. The configuration setters run before
 * buildUIControls creates the widgets and actions. putValueToControl rebuilds the entries from the
 * value map, and formatItemText renders each entry from a ${...} pattern. Each button runs an
 * inner Executable that changes both the widget model and the value map, then calls setModified
 * and checkValue. getValueMap resolves and caches the element type from the schema, and the add
 * and edit executables read that cache.
 */
package net.brirodor.gui.core;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.brirodor.core.ConstraintViolationException;
import net.brirodor.core.CoreTypeSpec;
import net.brirodor.core.CoreTypeValue;
import net.brirodor.core.CoreTypeValueMap;
import net.brirodor.gui.ExecutableAction;
import net.brirodor.gui.widget.GridLayoutTool;
import net.brirodor.gui.widget.IconTool;
import net.brirodor.gui.widget.JListItem;
import net.brirodor.gui.widget.MouseDoubleClickedHandlerAdapter;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.Executable;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementException;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.StringTool;

public final class CoreTypeViewListbox extends CoreTypeViewControlBase {
    /**
     * Pseudo variables a pattern may use: the one-based, zero-padded position, the whole item text
     * and the item's key in the map. setPattern does not count them as display items.
     */
    public static final String VAR_NAME_INDEX = "__index";
    public static final String VAR_NAME_ITEM = "__item";
    public static final String VAR_NAME_NAME = "__name";

    /**
     * Used until setPattern is called, and again when a pattern fails its trial fill. Uses only
     * pseudo variables, so requiredVariableNames stays null with it.
     */
    public static final String DEFAULT_PATTERN = "${__index} - ${__item}";

    private static final Logger LOG = Logger.getLogger(CoreTypeViewListbox.class);
    /**
     * Action value key under which createAction stores a small icon; createButton reads it to make
     * an icon-only button.
     */
    private static final String ICON16_KEY = "ICON_16";

    /**
     * Width in characters and number of rows of the placeholder entries that size the widget in
     * buildUIControls.
     */
    private int chars;
    private int lines;
    private String pattern = DEFAULT_PATTERN;
    private boolean dropDown;
    private boolean buttonsVertical;
    private boolean addRemove;
    private boolean moveUpDown;
    private boolean editDialog;

    private JComboBox comboBox;
    private JList list;
    private JScrollPane scrollPane;

    /**
     * Order is the list or combo box first, then edit, add, remove, move up and move down, each
     * only when its option is on.
     */
    private JComponent[] focusControls;

    private CoreTypeValueEditor valueEditor;

    private Action addAction;
    private Action removeAction;
    private Action moveUpAction;
    private Action moveDownAction;
    private Action editAction;

    /**
     * Shared by setPattern, for a trial fill, and formatItemText, for each entry. Both clear it
     * first, so no variable carries over between calls.
     */
    private final ReplacementMapper replacementMapper = new ReplacementMapper();
    /**
     * Pattern variables other than the pseudo ones, looked up as nested fields of each item; null
     * when the pattern uses only pseudo variables.
     */
    private String[] requiredVariableNames;

    /**
     * Spec object that getValueMap last saw; elementTypeName and elementSpec are recomputed only
     * when getSpec returns a different object.
     */
    private transient CoreTypeSpec spec2;
    private transient String elementTypeName;
    private transient CoreTypeSpec elementSpec;

    //---

    public CoreTypeViewListbox(String aName, int aChars, int aLines) {
        // The spec is for CoreTypeValueMap, the same class getRequiredValueClass reports.
        super(aName, new CoreTypeSpec(CoreTypeValueMap.class));

        setChars(aChars);
        setLines(aLines);
    }

    public CoreTypeViewListbox(CoreTypeViewListbox aCoreTypeViewListbox) {
        super(aCoreTypeViewListbox);
        copyFrom(aCoreTypeViewListbox);
    }

    //---

    public CoreTypeViewListbox duplicate() {
        return (CoreTypeViewListbox) DuplicateTool.checkDuplicated(this, new CoreTypeViewListbox(this));
    }

    //---

    public Class getRequiredValueClass() {
        return CoreTypeValueMap.class;
    }

    //--- getter / setter

    public final int getChars() {
        return chars;
    }

    /**
     * Rejects zero and negative values, because chars is the repeat count of the placeholder
     * string built in buildUIControls.
     */
    public final void setChars(int aChars) {
        checkUIUnavailable();

        if (aChars <= 0) {
            throw new IllegalArgumentException("invalid chars for TextControl");
        }

        chars = aChars;
    }

    public final int getLines() {
        return lines;
    }

    /**
     * Rejects zero and negative values; lines sizes the placeholder array, the visible row count
     * and the combo box's maximum row count.
     */
    public final void setLines(int aLines) {
        checkUIUnavailable();

        if (aLines <= 0) {
            throw new IllegalArgumentException("invalid lines for TextArea");
        }

        lines = aLines;
    }

    public final String getPattern() {
        return pattern;
    }

    /**
     * Stores the trimmed pattern and derives requiredVariableNames from it. For example, if
     * determineRequiredVariableNames returns {"__index", "title"}, the first pass nulls "__index",
     * the count is 1 and requiredVariableNames becomes {"title"}. A pattern that the trial fill
     * rejects is replaced by DEFAULT_PATTERN.
     */
    public final void setPattern(String aPattern) {
        checkUIUnavailable();

        if (aPattern == null) {
            throw new IllegalArgumentException("pattern may not be null");
        }

        String theTrimmedPattern = aPattern.trim();

        if (theTrimmedPattern.length() == 0) {
            throw new IllegalArgumentException("pattern may not be empty");
        }

        pattern = theTrimmedPattern;

        //---

        String[] theVariableNames = replacementMapper.determineRequiredVariableNames(pattern);

        // The first pass nulls pseudo names in place and counts the rest, so the second pass can
        // size the array exactly.
        int theDisplayItemCount = 0;

        for (int i = 0; i < theVariableNames.length; i++) {
            String theName = theVariableNames[i];

            if (VAR_NAME_INDEX.equals(theName)
                    || VAR_NAME_ITEM.equals(theName)
                    || VAR_NAME_NAME.equals(theName)
                    ) {
                // __index, __item and __name are pseudo items
                theVariableNames[i] = null;
            } else {
                // count the used items
                theDisplayItemCount++;

                if (LOG.isDebugEnabled()) {
                    LOG.debug("requiring variable '" + theName + "'");
                }
            }
        }

        if (theDisplayItemCount > 0) {
            // we need real items
            requiredVariableNames = new String[theDisplayItemCount];

            int theTarget = 0;

            // Compacts the non-null names into requiredVariableNames, keeping their order.
            for (int i = 0; i < theVariableNames.length; i++) {
                String theName = theVariableNames[i];

                if (theName != null) {
                    requiredVariableNames[theTarget] = theName;
                    theTarget++;
                }
            }
        } else {
            // only pseudo items are used
            requiredVariableNames = null;
        }

        // Trial fill with "[name]" values for every variable; the result is discarded. It only
        // shows whether the pattern can be filled at all, so a bad pattern fails here rather than
        // once per entry.
        try {
            replacementMapper.clear();
            replacementMapper.setVariable(VAR_NAME_INDEX, "[" + VAR_NAME_INDEX + "]");
            replacementMapper.setVariable(VAR_NAME_NAME, "[" + VAR_NAME_NAME + "]");
            replacementMapper.setVariable(VAR_NAME_ITEM, "[" + VAR_NAME_ITEM + "]");

            if (requiredVariableNames != null) {
                for (int i = 0; i < requiredVariableNames.length; i++) {
                    String theName = requiredVariableNames[i];
                    replacementMapper.setVariable(theName, "[" + theName + "]");
                }
            }

            replacementMapper.fill(pattern);
        } catch (ReplacementException e) {
            // warn and use default pattern
            LOG.warn("ignoring pattern with replacement error, using default pattern", e);
            // requiredVariableNames is reset too, because it was derived from the rejected pattern
            // and the default pattern needs no display items.
            pattern = DEFAULT_PATTERN;
            requiredVariableNames = null;
        }
    }

    public final boolean isDropDown() {
        return dropDown;
    }

    public final void setDropDown(boolean aDropDown) {
        checkUIUnavailable();

        dropDown = aDropDown;
    }

    public final boolean isButtonsVertical() {
        return buttonsVertical;
    }

    public final void setButtonsVertical(boolean aButtonsVertical) {
        checkUIUnavailable();

        buttonsVertical = aButtonsVertical;
    }

    public final boolean isAddRemove() {
        return addRemove;
    }

    public final void setAddRemove(boolean aAddRemove) {
        checkUIUnavailable();

        addRemove = aAddRemove;
    }

    public final boolean isMoveUpDown() {
        return moveUpDown;
    }

    public final void setMoveUpDown(boolean aMoveUpDown) {
        checkUIUnavailable();

        moveUpDown = aMoveUpDown;
    }

    public final boolean isEditDialog() {
        return editDialog;
    }

    public final void setEditDialog(boolean aEditDialog) {
        checkUIUnavailable();

        editDialog = aEditDialog;
    }

    //---

    protected void doAssign(Object o) {
        super.doAssign(o);
        // copyFrom also drops the widget, action and cached spec references, so an assigned view
        // never shares Swing components with its source.
        copyFrom((CoreTypeViewListbox) o);
    }

    /**
     * Compares only the configuration fields. Widgets, actions and cached specs are left out, and
     * so is requiredVariableNames, which is derived from pattern.
     */
    protected boolean isEqual(Object o) {
        CoreTypeViewListbox other = (CoreTypeViewListbox) o;
        return super.isEqual(o)
                && EqualTool.equals(chars, other.chars)
                && EqualTool.equals(lines, other.lines)
                && EqualTool.equals(pattern, other.pattern)
                && EqualTool.equals(dropDown, other.dropDown)
                && EqualTool.equals(buttonsVertical, other.buttonsVertical)
                && EqualTool.equals(addRemove, other.addRemove)
                && EqualTool.equals(moveUpDown, other.moveUpDown)
                && EqualTool.equals(editDialog, other.editDialog);
    }

    /**
     * Hashes the same fields that isEqual compares, so equal views get equal hash codes.
     */
    protected int computeHashCode() {
        return HashTool.combine(new int[]{
            super.computeHashCode(),
            HashTool.compute(chars),
            HashTool.compute(lines),
            HashTool.compute(pattern),
            HashTool.compute(dropDown),
            HashTool.compute(buttonsVertical),
            HashTool.compute(addRemove),
            HashTool.compute(moveUpDown),
            HashTool.compute(editDialog)
        });
    }

    //--- debugging

    public String debuggingVisualization() {
        return "Listbox" + super.debuggingVisualization() + "(" + chars + "," + lines + ")";
    }

    //---

    private JButton createButton(Action aAction) {

        // With an Icon under ICON16_KEY, the button shows only the icon at a fixed size of the
        // icon plus 6 pixels each way. For example, a 16x16 icon gives a 22x22 button. Without an
        // icon, the button keeps the action's text.
        JButton theButton = new JButton(aAction);

        Object theIcon16 = aAction.getValue(ICON16_KEY);

        if (theIcon16 instanceof Icon) {
            Icon theIcon = (Icon) theIcon16;

            theButton.setIcon(theIcon);

            int theAdd = 6;

            Dimension theSize = new Dimension(theIcon.getIconWidth() + theAdd, theIcon.getIconHeight() + theAdd);

            theButton.setPreferredSize(theSize);
            theButton.setMaximumSize(theSize);
            theButton.setMinimumSize(theSize);

            theButton.setText(null);
        }

        return theButton;
    }

    /**
     * Wraps the executable as a Swing Action and attaches the icon that IconTool loads for the
     * executable's class, for createButton to read.
     */
    private Action createAction(Executable aExecutable) {
        Action theAction = new ExecutableAction(aExecutable);

        theAction.putValue(ICON16_KEY, IconTool.loadIcon(aExecutable.getClass(), "Icon"));

        return theAction;
    }

    /**
     * Creates the widgets and the enabled actions. A null editor is replaced by one that logs and
     * returns false, so add and edit then never change the map. valueEditor is therefore non-null
     * after this method runs.
     */
    protected final Component buildUIControls(Component aFrameComponent, CoreTypeValueEditor aValueEditor) {
        Component theUIControls;

        valueEditor = aValueEditor;

        if (valueEditor == null) {
            valueEditor = new CoreTypeValueEditor() {
                public boolean edit(String aTypeName, CoreTypeValue aValue, Component aOwnerFrameComponent) {
                    LOG.warn("missing value editor: cannot edit value of type '" + aTypeName + "': '" + aValue + "'");
                    return false;
                }
            };
        }

        // fill the combo or list with placeholder entries of the maximum character width

        String theLongestEntry = StringTool.repeat('m', chars);

        Object[] theEntries = new Object[lines];

        for (int i = 0; i < theEntries.length; i++) {
            theEntries[i] = theLongestEntry;
        }

        //---

        ArrayList theButtons = null;

        {
            // The length matches the enabled buttons. For example, editDialog and addRemove on
            // with moveUpDown off give 1 + 1 + 2 = 4 slots.
            focusControls = new JComponent[1 // for dropdown or list
                                           + (editDialog ? 1 : 0)
                                           + (addRemove ? 2 : 0)
                                           + (moveUpDown ? 2 : 0)];

            int i = 1; // focusControls[0] = getFocusControl() is set later

            theButtons = new ArrayList();

            if (editDialog) {
                editAction = createAction(new EditItemExecutable());

                JButton theButton = createButton(editAction);

                focusControls[i] = theButton;
                i++;

                theButtons.add(theButton);
            }

            if (addRemove) {
                addAction = createAction(new AddItemExecutable());
                removeAction = createAction(new RemoveItemExecutable());

                JButton theAddButton = createButton(addAction);
                JButton theRemoveButton = createButton(removeAction);

                focusControls[i] = theAddButton;
                i++;

                focusControls[i] = theRemoveButton;
                i++;

                theButtons.add(theAddButton);
                theButtons.add(theRemoveButton);
            }

            if (moveUpDown) {
                moveUpAction = createAction(new MoveItemUpExecutable());
                moveDownAction = createAction(new MoveItemDownExecutable());

                JButton theMoveUpButton = createButton(moveUpAction);
                JButton theMoveDownButton = createButton(moveDownAction);

                focusControls[i] = theMoveUpButton;
                i++;

                focusControls[i] = theMoveDownButton;
                i++;

                theButtons.add(theMoveUpButton);
                theButtons.add(theMoveDownButton);
            }
        }

        //---

        Box theButtonPanel = null;

        if (theButtons.size() > 0) {
            // A combo box is a single row, so its buttons are always laid out horizontally;
            // buttonsVertical applies only to the list.
            boolean theVertical = dropDown == false ? buttonsVertical : false;

            theButtonPanel = new Box(theVertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS);

            for (Iterator it = theButtons.iterator(); it.hasNext();) {
                Object theButton = it.next();
                theButtonPanel.add((Component) theButton);
            }

            // glue at end -> all buttons sticked together
            theButtonPanel.add(Box.createGlue());
        }

        //--- the list or combobox with entries

        JComponent theListComp = null;

        if (dropDown) {
            comboBox = new JComboBox(theEntries);
            comboBox.setEditable(false);
            // Selects the first placeholder so the combo box starts with a selection.
            comboBox.setSelectedIndex(0); // force at least one item

            comboBox.setMaximumRowCount(lines);

            // Every selection change re-evaluates which actions are enabled, for example disabling
            // move-up on the first item.
            comboBox.addItemListener(
                    new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                            updateButtonStates();
                        }
                    }
            );

            theListComp = comboBox;
        } else {
            list = new JList(theEntries);

            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.setSelectedIndex(0);
            list.ensureIndexIsVisible(0);

            list.setVisibleRowCount(lines);

            list.addListSelectionListener(
                    new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent aEvent) {
                            updateButtonStates();
                        }
                    }
            );

            // A double-click runs the edit action directly, but only when a row is selected and
            // the map holds items, so clicks on the placeholders or an empty list do nothing.
            list.addMouseListener(
                    new MouseDoubleClickedHandlerAdapter() {
                        public void mouseDoubleClicked() {
                            if (editAction != null) {
                                if (list.getSelectedIndex() >= 0 && getValueMap().getItemCount() > 0) {
                                    editAction.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "DoubleClick", System.currentTimeMillis(), 0));
                                }
                            }
                        }
                    }
            );

            // The scroll pane, not the list, is what gets laid out; putValueToControl also pins
            // the scroll pane's preferred size.
            scrollPane = new JScrollPane(list);

            theListComp = scrollPane;
        }

        // put the buttons beside the list or combobox
        if (theButtonPanel != null) {
            theUIControls = GridLayoutTool.createGridPanel(new Component[]{theListComp}, new Component[]{theButtonPanel}, false);
        } else {
            theUIControls = theListComp;
        }

        // Filled last because getFocusControl returns the combo box or list, which exist only
        // after the branch above.
        focusControls[0] = getFocusControl();

        return theUIControls;
    }

    /**
     * Returns -1 when nothing is selected or no widget has been built yet. The executables treat
     * -1 as no selection.
     */
    private int getSelectedIndex() {
        int theIndex = -1;

        if (comboBox != null) {
            theIndex = comboBox.getSelectedIndex();
        } else if (list != null) {
            theIndex = list.getSelectedIndex();
        }

        return theIndex;
    }

    protected void updateEnablingState() {
        if (isUICreated()) {
            // update button states
            updateButtonStates();
        }
    }

    /**
     * Remove and edit need an existing selected item. Move-up also needs an index above 0, and
     * move-down needs an index below count - 1. For example, with 3 items and index 2 selected, up
     * is enabled and down is disabled. Every action is disabled in read-only mode.
     */
    private void updateButtonStates() {
        int theItemCount = getValueMap().getItemCount();
        int theIndex = getSelectedIndex();

        boolean theAtLeaseOneItemSelected = theItemCount > 0 && theIndex >= 0;

        //

        boolean theEditable = !isReadOnly();

        if (addAction != null) {
            addAction.setEnabled(theEditable && valueEditor != null && theItemCount >= 0);
        }

        if (removeAction != null) {
            removeAction.setEnabled(theEditable && theAtLeaseOneItemSelected);
        }

        if (moveUpAction != null) {
            moveUpAction.setEnabled(theEditable && theAtLeaseOneItemSelected && theIndex > 0);
        }

        if (moveDownAction != null) {
            moveDownAction.setEnabled(theEditable && theAtLeaseOneItemSelected && theIndex < theItemCount - 1);
        }

        if (editAction != null) {
            editAction.setEnabled(theEditable && valueEditor != null && theAtLeaseOneItemSelected);
        }
    }

    //---

    public JComponent[] getFocusControls() {
        // Returns a copy, so callers cannot replace the internal array's entries.
        return focusControls == null ? null : (JComponent[]) focusControls.clone();
    }

    protected final JComponent getFocusControl() {
        return dropDown ? comboBox : list;
    }

    /**
     * Rebuilds every entry from the value map, so the widget's selection is lost. Callers that
     * need a selection, such as the add and edit executables, set it again afterwards.
     */
    protected final void putValueToControl() {
        if (isInLoseFocusHandler()) {
            return;
        }

        if (!isUICreated()) {
            return;
        }

        CoreTypeValueMap theValueMap = getValueMap();

        DefaultListModel theListModel = null;

        if (dropDown) {
            // Freezes the size measured from the placeholders, so the real entries cannot grow or
            // shrink the widget.
            comboBox.setPreferredSize(comboBox.getPreferredSize());
            comboBox.removeAllItems();
        } else {
            scrollPane.setPreferredSize(scrollPane.getPreferredSize());

            // A fresh model is filled and installed in one step. The remove and move executables
            // rely on the list model being a DefaultListModel from this point on.
            theListModel = new DefaultListModel();
        }

        // The shown index is one-based and follows the map's iteration order.
        int theUIIndex = 1;
        int theItemCount = theValueMap.getItemCount();

        for (Iterator it = theValueMap.getItemNames(); it.hasNext();) {
            final String theItemName = (String) it.next();
            CoreTypeValue theItem = theValueMap.getItem(theItemName);

            String theEntryName = formatItemText(theUIIndex, theItemName, theItem, theItemCount);
            JListItem theEntry = new JListItem(theItem, theEntryName);

            if (dropDown) {
                comboBox.addItem(theEntry);
            } else {
                theListModel.addElement(theEntry);
            }

            theUIIndex++;
        }

        if (!dropDown) {
            list.setModel(theListModel);
        }
    }

    /**
     * Builds one entry's text. The index is zero-padded to the digit count of aItemCount: with 12
     * items, item 3 becomes "03". Item and field texts containing "${" are escaped to "$_{" before
     * filling and restored afterwards, so item content is never expanded as a variable.
     */
    private String formatItemText(int aIndexOneBased, String aItemName, CoreTypeValue aItem, int aItemCount) {
        String theStartString = "${";
        String theReplacementString = "$_{";

        boolean thatReplacementInUse = false;

        // add zeros to the index, so all index entries have the same length
        int theNeededLength = ("" + aItemCount).length();
        String theIndexString = "" + aIndexOneBased;

        if (theNeededLength > theIndexString.length()) {
            theIndexString = StringTool.repeat('0', theNeededLength - theIndexString.length()) + theIndexString;
        }

        replacementMapper.clear();
        replacementMapper.setVariable(VAR_NAME_INDEX, theIndexString);
        replacementMapper.setVariable(VAR_NAME_NAME, aItemName);

        String theItemString = aItem.toString();

        if (theItemString.indexOf(theStartString) >= 0) {
            // replace ${ with $_{ so we don't do a replacement on the replacementString
            theItemString = StringTool.replaceAll(theItemString, theStartString, theReplacementString);
            thatReplacementInUse = true;
        }

        replacementMapper.setVariable(VAR_NAME_ITEM, theItemString);

        // Display items are looked up only on complex items, which are cast to a map. A field that
        // is not found is shown as "[name]" and logged.
        if (requiredVariableNames != null) {
            // aItem is map
            if (aItem.isComplex()) {
                CoreTypeValueMap theMap = (CoreTypeValueMap) aItem;

                for (int i = 0; i < requiredVariableNames.length; i++) {
                    String theVariableName = requiredVariableNames[i];

                    CoreTypeValue theValue = theMap.getPossiblyNestedField(theVariableName);

                    if (theValue != null) {
                        String theValueString = theValue.toString();

                        if (theValueString.indexOf(theStartString) >= 0) {
                            theValueString = StringTool.replaceAll(theValueString, theStartString, theReplacementString);
                            thatReplacementInUse = true;
                        }

                        replacementMapper.setVariable(theVariableName, theValueString);
                    } else {
                        LOG.warn("could not find display item '" + theVariableName + "'");
                        replacementMapper.setVariable(theVariableName, "[" + theVariableName + "]");
                    }
                }
            }
        }

        String theDisplayName;

        try {
            theDisplayName = replacementMapper.fill(pattern);
        } catch (ReplacementException e) {
            LOG.warn("item display pattern produced error", e);

            // Fallback text uses the unpadded index and the item's own toString.
            theDisplayName = aIndexOneBased + " - " + aItem;
        }

        if (thatReplacementInUse) {
            // restore the original string
            theDisplayName = StringTool.replaceAll(theDisplayName, theReplacementString, theStartString);
        }

        return theDisplayName;
    }

    /**
     * Nothing to read back: the executables write changes straight into the value map.
     */
    protected final void getValueFromControl() throws ConstraintViolationException {
        // no action here
    }

    //---

    private CoreTypeValueMap getValueMap() {
        CoreTypeSpec theSpec = getSpec();

        if (spec2 != theSpec) {
            spec2 = theSpec;

            elementTypeName = spec2.getCollectionElementTypeName();

            if (elementTypeName == null) {
                // this means that the type has no elements -> cannot be list
                throw new IllegalStateException("map is no collection -> this is not suppported");
            } else {
                if (getSchema() == null) {
                    throw new IllegalStateException("no schema available");
                } else if (!getSchema().isSpecNameKnown(elementTypeName)) {
                    throw new IllegalStateException("unknown collection element type: '" + elementTypeName + "'");
                } else {
                    elementSpec = getSchema().getSpec(elementTypeName);
                }
            }
        }

        return (CoreTypeValueMap) refUncheckedValue();
    }

    //--- trivia

    private void copyFrom(CoreTypeViewListbox other) {
        chars = other.chars;
        lines = other.lines;
        pattern = other.pattern;
        dropDown = other.dropDown;
        buttonsVertical = other.buttonsVertical;
        addRemove = other.addRemove;
        moveUpDown = other.moveUpDown;
        editDialog = other.editDialog;

        comboBox = null;
        list = null;
        scrollPane = null;

        valueEditor = null;

        addAction = null;
        removeAction = null;
        moveUpAction = null;
        moveDownAction = null;
        editAction = null;

        requiredVariableNames = other.requiredVariableNames;

        spec2 = null;
        elementTypeName = null;
        elementSpec = null;
    }

    //--- executables

    public final class AddItemExecutable implements Executable {

        /**
         * Creates a blank element, lets the editor fill it and, if the editor accepts, inserts it
         * at the selected position. With nothing selected, it appends the element.
         */
        public void execute() throws Exception {
            if (valueEditor != null) {
                CoreTypeValue theItem = elementSpec.createValue();

                if (valueEditor.edit(elementTypeName, theItem, getFocusControl())) {
                    CoreTypeValueMap theValueMap = getValueMap();

                    int theSelectedIndex = getSelectedIndex();

                    // The item count before adding is the index the new item gets when appended.
                    int theIndex = theValueMap.getItemCount();

                    getValueMap().addItem(theItem);

                    // shift the item to the position where it has been inserted
                    // => new item at selected index
                    // we do not shift, if no item was selected: if -1 selected, new item gets appended
                    if (theSelectedIndex >= 0) {
                        // Each move(index, false) shifts the new item one place toward the front.
                        // For example, with 4 items and index 1 selected, the new item goes from 4
                        // to 3, 2 and 1, and theIndex ends at 1, which is then selected.
                        while (theIndex > theSelectedIndex) {
                            theValueMap.getMap().move(theIndex, false);
                            theIndex--;
                        }
                    }

                    setModified();
                    // The rebuild clears the selection, so the new item is selected afterwards.
                    putValueToControl();

                    if (comboBox != null) {
                        comboBox.setSelectedIndex(theIndex);
                    } else if (list != null) {
                        list.setSelectedIndex(theIndex);
                    }

                    checkValue();
                }
            }
        }
    }

    public final class RemoveItemExecutable implements Executable {
        public void execute() throws Exception {
            int theIndex = getSelectedIndex();

            if (theIndex >= 0) {
                CoreTypeValueMap theValueMap = getValueMap();

                // Removing the last entry selects the one before it; otherwise the same index now
                // holds the following item. For example, with 3 items, removing index 2 selects 1
                // and removing index 0 selects 0. Removing the only item gives -1, which clears
                // the selection.
                int theUINewSelectionIndex = theIndex == theValueMap.getItemCount() - 1 ? theIndex - 1 : theIndex;

                if (comboBox != null) {
                    DefaultComboBoxModel theComboModel = (DefaultComboBoxModel) comboBox.getModel();
                    // The entry is removed from the existing widget model instead of rebuilding
                    // it, so the other entries keep their text.
                    theComboModel.removeElementAt(theIndex);

                    comboBox.setSelectedIndex(theUINewSelectionIndex);
                } else if (list != null) {
                    DefaultListModel theListModel = (DefaultListModel) list.getModel();
                    theListModel.removeElementAt(theIndex);

                    list.setSelectedIndex(theUINewSelectionIndex);
                }

                // Removed by position after the widget has been updated; the new selection index
                // was computed from the count before removal.
                theValueMap.removeItem(theIndex);

                setModified();
                checkValue();
            }
        }
    }

    /**
     * Swaps the selected item with its neighbour in both the widget model and the map. "Backwards"
     * means toward a higher index, that is, down.
     */
    public abstract class MoveItemBase implements Executable {
        public final void execute() throws Exception {
            CoreTypeValueMap theValueMap = getValueMap();

            int theItemCount = theValueMap.getItemCount();
            int theIndex = getSelectedIndex();

            boolean theBackwardsMove = isBackwards();

            // Moving down needs an index below count - 1, and moving up needs an index above 0.
            // This keeps theNewIndex inside 0 to count - 1.
            if (theItemCount >= 0
                    && (theBackwardsMove && theIndex >= 0 && theIndex < theItemCount - 1
                    || !theBackwardsMove && theIndex > 0 && theIndex < theItemCount)
                    ) {
                // For example, moving up from index 2 gives 1, and moving down from index 0 gives
                // 1.
                int theNewIndex = theBackwardsMove ? theIndex + 1 : theIndex - 1;

                if (comboBox != null) {
                    DefaultComboBoxModel theModel = (DefaultComboBoxModel) comboBox.getModel();

                    // The same entry object is reinserted at the new position, so its text is not
                    // formatted again.
                    Object theEntry = theModel.getElementAt(theIndex);
                    theModel.removeElementAt(theIndex);
                    theModel.insertElementAt(theEntry, theNewIndex);

                    comboBox.setSelectedIndex(theNewIndex);
                } else if (list != null) {
                    DefaultListModel theModel = (DefaultListModel) list.getModel();

                    Object theEntry = theModel.getElementAt(theIndex);
                    theModel.removeElementAt(theIndex);
                    theModel.insertElementAt(theEntry, theNewIndex);

                    list.setSelectedIndex(theNewIndex);
                }

                // The map is moved with the same index and direction as the widget entry, so both
                // keep the same order.
                getValueMap().getMap().move(theIndex, theBackwardsMove);

                setModified();
                checkValue();
            }
        }

        protected abstract boolean isBackwards();
    }

    public final class MoveItemUpExecutable extends MoveItemBase {
        /**
         * Moves toward index 0.
         */
        protected final boolean isBackwards() {
            return false;
        }
    }

    public final class MoveItemDownExecutable extends MoveItemBase {
        /**
         * Moves toward the last index.
         */
        protected final boolean isBackwards() {
            return true;
        }
    }

    public final class EditItemExecutable implements Executable {
        /**
         * Edits a copy of the selected item, so an editor that returns false leaves the original
         * unchanged.
         */
        public void execute() throws Exception {
            if (valueEditor != null) {
                int theItemIndex = getSelectedIndex();

                if (theItemIndex >= 0) {
                    CoreTypeValueMap theValueMap = getValueMap();

                    CoreTypeValue theOrigItem = (CoreTypeValue) theValueMap.getMap().get(theItemIndex);
                    CoreTypeValue theItem = theOrigItem.duplicate();

                    if (valueEditor.edit(elementTypeName, theItem, getFocusControl())) {
                        // The accepted values are copied into the original object, so the item
                        // keeps its key and position in the map.
                        theOrigItem.assign(theItem);

                        setModified();
                        // Rebuilds all entries so the edited item's text is shown, then selects it
                        // again.
                        putValueToControl();

                        if (comboBox != null) {
                            comboBox.setSelectedIndex(theItemIndex);
                        } else if (list != null) {
                            list.setSelectedIndex(theItemIndex);
                        }

                        checkValue();
                    }
                }
            }
        }
    }
}
