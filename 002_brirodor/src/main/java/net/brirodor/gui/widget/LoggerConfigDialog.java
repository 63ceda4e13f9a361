package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.brirodor.util.Logger;

/**
 * Category Configuration Dialog.
 */
public class LoggerConfigDialog extends ModalDialog implements DocumentListener, ItemListener,
        ListSelectionListener {
    /** Serialization ID. */
    private static final long serialVersionUID = 8446667220511475633L;

    /** The Category Model we choose from. */
    private DefaultListModel mLoggerNamesModel;

    /** The Category List we choose from. */
    private JList mLoggerNames;

    /** The list of Category Levels. */
    private JComboBox mLevels;

    /** The Reset Button that will reset a category to its default level. */
    private JButton mResetButton;

    /** The New category edit label. */
    private JTextField mNewEdit;

    /** The Create Category Button. */
    private JButton mCreateButton;

    // P U B L I C _ C O N S T R U C T O R S
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Create a new Category Dialog Window for the supplied Frame.
     * 
     * @param parent the parent frame.
     */
    public LoggerConfigDialog(final Frame parent) {
        super(parent);
        setTitle(getResourceString("title", null));

        // L O C A L E _ C O M P O N E N T S
        ////////////////////////////////////////////////////////////////////////////////////////

        // Order the known Categories

        ArrayList<Object> loggerList = new ArrayList<Object>();
        // The loop has an empty body, because adding each name happens in the update clause of the
        // for statement.
        for (Iterator<String> iter = Logger.getKnownLoggerNames(); iter.hasNext(); loggerList.add(iter.next()));
        String[] loggers = new String[loggerList.size()];
        loggerList.toArray(loggers);
        Arrays.sort(loggers);

        // Make the list of category names

        mLoggerNamesModel = new DefaultListModel();
        for (int i = 0; i < loggers.length; i++) {
            mLoggerNamesModel.addElement(loggers[i]);
        }
        mLoggerNames = new JList(mLoggerNamesModel);
        mLoggerNames.addKeyListener(this);
        mLoggerNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mLoggerNames.addListSelectionListener(this);
        JScrollPane scrollPanel = new JScrollPane(mLoggerNames);
        scrollPanel.setMinimumSize(new Dimension(250, 80));
        // The height of 2000 lets the list take any extra vertical space. The width of 0 leaves
        // the width to the other components.
        scrollPanel.setPreferredSize(new Dimension(0, 2000));

        // Create the components

        JLabel levelLabel = createLabel("level", null);

        JListItem loggerLevels[] = {
                new JListItem("OFF", getResourceString("level.off", null)),
                new JListItem("FATAL", getResourceString("level.fatal", null)),
                new JListItem("ERROR", getResourceString("level.error", null)),
                new JListItem("WARN", getResourceString("level.warn", null)),
                new JListItem("INFO", getResourceString("level.info", null)),
                new JListItem("DEBUG", getResourceString("level.debug", null)),
                new JListItem("ALL", getResourceString("level.all", null))

        };

        mLevels = new JComboBox(loggerLevels);
        // The level controls stay disabled until a logger is selected, because there is no logger
        // for them to apply to.
        mLevels.setEnabled(false);
        mLevels.addItemListener(this);

        // Make the label for adding new categories.
        // The create button is enabled when this text is not empty and not a known logger.

        JLabel newLabel = createLabel("new", null);
        mNewEdit = new JTextField("");
        mNewEdit.addKeyListener(this);
        mNewEdit.getDocument().addDocumentListener(this);
        mNewEdit.setMinimumSize(new Dimension(150, 10));
        mNewEdit.setPreferredSize(new Dimension(250, 0));

        mResetButton = createButton("reset", null);
        mResetButton.setEnabled(false);

        mCreateButton = createButton("create", null);
        mCreateButton.setEnabled(false);

        // S T A N D A R D _ B U T T O N S
        ////////////////////////////////////////////////////////////////////////////////////////

        // Creates a close button

        JButton closeButton = createButton("button.close", ModalDialog.class);

        // B O X _ C O M P O N E N T _ C R E A T I O N
        ////////////////////////////////////////////////////////////////////////////////////////

        // The two horizontal boxes that hold the level and new-logger controls

        Box checkBox = Box.createHorizontalBox();
        checkBox.add(mLevels);
        checkBox.add(Box.createHorizontalStrut(10));
        checkBox.add(mResetButton);

        Box newBox = Box.createHorizontalBox();
        newBox.add(mNewEdit);
        newBox.add(Box.createHorizontalStrut(10));
        newBox.add(mCreateButton);

        // A non-editable label shows the logging type.

        JLabel typeLabel = createLabel("type", LoggerConfigDialog.class);
        JLabel valueLabel = createLabel(Logger.getLoggingTypeName());

        // The Grid Panel for the listBox

        JPanel gridPanel = createGridPanel(new Component[] { typeLabel, levelLabel, newLabel },
                new Component[] { valueLabel, checkBox, newBox }, false);

        // The scrollPane is horizontal.

        Box scrollBox = Box.createHorizontalBox();
        scrollBox.add(Box.createHorizontalStrut(10));
        scrollBox.add(scrollPanel);
        scrollBox.add(Box.createHorizontalStrut(10));

        // The grid panel is horizontal.

        Box gridBox = Box.createHorizontalBox();
        gridBox.add(Box.createHorizontalStrut(10));
        gridBox.add(gridPanel);
        gridBox.add(Box.createHorizontalStrut(10));

        // Create a button panel

        Box buttonsBox = Box.createHorizontalBox();
        buttonsBox.add(Box.createHorizontalGlue());
        buttonsBox.add(closeButton);
        buttonsBox.add(Box.createHorizontalGlue());

        Box allBox = Box.createVerticalBox();
        allBox.add(Box.createVerticalStrut(10));
        allBox.add(scrollBox);
        allBox.add(Box.createVerticalStrut(10));
        allBox.add(gridBox);
        allBox.add(Box.createVerticalStrut(10));
        allBox.add(buttonsBox);
        allBox.add(Box.createVerticalStrut(10));

        allBox.setPreferredSize(new Dimension(500, 300));

        // Add the finished box.

        getContentPane().add(allBox);

        // F I N A L _ P R O P E R T I E S
        ////////////////////////////////////////////////////////////////////////////////////////

        removeMouseListener(this);
        setDisposeOnAction(true);
        getRootPane().setDefaultButton(closeButton); // ENTER activates close

        // S I Z E _ A N D _ P O S I T I O N _ R E S T O R E
        ////////////////////////////////////////////////////////////////////////////////////////

        pack();
        setupSizeAndPosition(parent);
    }

    // L I S T S E L E C T I O N L I S T E N E R _ M E T H O D S
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void valueChanged(ListSelectionEvent pEvent) {
        // There is only one ListSelectionModel being
        // listened to so in theory we know which
        // event came.

        if (pEvent.getSource() == mLoggerNames) {

            String log = (String)mLoggerNames.getSelectedValue();
            // A null value means the selection was cleared. The level controls are disabled again
            // and the edit box is emptied.
            if (log != null) {
                mLevels.setEnabled(true);
                mResetButton.setEnabled(true);
                // The selected name is copied into the edit box. The name already exists, so the
                // document listener disables Create.
                mNewEdit.setText(log);
            }
            else {
                mLevels.setEnabled(false);
                mResetButton.setEnabled(false);
                mNewEdit.setText("");
            }
            updateLevelSelection();
        }
    }

    /**
     * Update the selection of the level drop-down depending on the current logger selection.
     */
    private void updateLevelSelection() {
        String selectedLogger = (String)mLoggerNames.getSelectedValue();
        if (selectedLogger != null) {
            Logger log = Logger.getLogger(selectedLogger);
            // The level index comes in as flag values 0, 1, 2, 4, 8, 16 and 32. These map in
            // reverse onto the combo box, whose order runs from OFF at 0 to ALL at 6. For example,
            // 8 selects index 2, which is ERROR.
            int loggerLevel = log.getLevelIndex();
            int dropDownIndex = 0;
            switch (loggerLevel) {
            case 0:
                dropDownIndex = 6;
                break;
            case 1:
                dropDownIndex = 5;
                break;
            case 2:
                dropDownIndex = 4;
                break;
            case 4:
                dropDownIndex = 3;
                break;
            case 8:
                dropDownIndex = 2;
                break;
            case 16:
                dropDownIndex = 1;
                break;
            case 32:
                dropDownIndex = 0;
                break;
            // Any other value falls through and selects index 0, which is OFF.
            default:
                break;
            } // switch level
            // Setting the index fires itemStateChanged, which writes the level back to the logger
            // it was just read from.
            mLevels.setSelectedIndex(dropDownIndex);
        } // selected logger name specified
        else {
            mLevels.setSelectedIndex(0);
        }
    }

    /**
     * Item State Change.
     * 
     * @param pEvent the Item Event that changed.
     */
    public void itemStateChanged(ItemEvent pEvent) {
        // There is only one ItemListener being
        // listened to so in theory we know which
        // item event came.

        if (pEvent.getSource() == mLevels) {
            String selectedLogger = (String)mLoggerNames.getSelectedValue();
            if (selectedLogger != null) {
                Logger log = Logger.getLogger(selectedLogger);
                // The combo box stores level names as strings, and the logger is given that name.
                log.setLevel((String)((JListItem)mLevels.getSelectedItem()).getListItem());
            }
        }
    }

    // D O C U M E N T _ L I S T E N E R _ M E T H O D S
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Insert string(s) into the document.
     * 
     * @param pEvent the document event.
     */
    public void insertUpdate(final DocumentEvent pEvent) {
        updateCreateButton(pEvent);
    }

    /**
     * Remove text form the document.
     * 
     * @param pEvent the document event.
     */
    public void removeUpdate(final DocumentEvent pEvent) {
        updateCreateButton(pEvent);
    }

    /**
     * Change text in the document
     * 
     * @param pEvent the document event.
     */
    public void changedUpdate(final DocumentEvent pEvent) {
        updateCreateButton(pEvent);
    }

    /**
     * Enable or Disable the Create Button using the same changed logic for any type of document update event.
     * 
     * @param pEvent the document event.
     */
    private void updateCreateButton(final DocumentEvent pEvent) {
        // Concatenating with "" turns a null text into the string "null" instead of throwing.
        // Trimming means names made only of blanks never enable Create.
        String newLogger = ("" + mNewEdit.getText()).trim();
        mCreateButton.setEnabled(newLogger.length() > 0 && !mLoggerNamesModel.contains(newLogger));
    }

    // A C T I O N _ L I S T E N E R _ M E T H O D S
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Action Event.
     * 
     * @param pActionEvent the action event that happened.
     */
    @Override
    public void actionPerformed(final ActionEvent pActionEvent) {
        if (pActionEvent.getSource() == mCreateButton) {
            // Here the text is trimmed without the null guard used in updateCreateButton.
            String newLogger = mNewEdit.getText().trim();
            int max = mLoggerNamesModel.getSize();
            int index;

            // Make sure it doesn't already exist

            boolean create = true;
            // This assumes the model is kept sorted, which the constructor does and each insertion
            // preserves. The loop stops at the first larger name, which is the insertion point, or
            // at an exact match.
            for (index = 0; index < max; index++) {
                String logger = (String)mLoggerNamesModel.elementAt(index);
                int compare = logger.compareTo(newLogger);
                if (compare > 0) {
                    // Save the current insertion point
                    break;
                }
                else if (compare == 0) {
                    create = false;
                    break;
                }
            }

            // Create the new instance

            if (create) {
                // If no larger name was found, index equals the size, so the name is added at the
                // end.
                mLoggerNamesModel.insertElementAt(newLogger, index);
                // Selecting the new entry runs valueChanged, which enables the level controls and
                // puts the name back into the edit box.
                mLoggerNames.setSelectedIndex(index);
                mLoggerNames.ensureIndexIsVisible(index);

                // Get the logger we just selected, create it, and log
                // an entry.

                Logger log = Logger.getLogger(newLogger);
                log.info("created new logger");
            }
        }
        else if (pActionEvent.getSource() == mResetButton) {
            String selectedLogger = (String)mLoggerNames.getSelectedValue();
            if (selectedLogger != null) {
                Logger log = Logger.getLogger(selectedLogger);
                // After the reset, the level is read again so the combo box shows the default that
                // now applies.
                log.resetLevel();
                updateLevelSelection();
            }
        }
        else {
            super.actionPerformed(pActionEvent);
        }
    }
}
