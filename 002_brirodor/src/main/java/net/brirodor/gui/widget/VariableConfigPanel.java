package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.EventListener;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementException;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.ReplacementMapperConfig;
import net.brirodor.util.ReplacementMapperConfigXmlHelper;
import net.brirodor.util.ReplacementMapperVariable;
import net.brirodor.util.StringTool;

/**
 * GUI for editing a set of replacement variables.
 */

public final class VariableConfigPanel extends JPanel 
  implements ListSelectionListener, ActionListener {
    
  private static final Logger logger = Logger.getLogger(VariableConfigPanel.class);
  
  private static final long serialVersionUID = 2769943620200286641L;
  
  /** The ComponentFactory to use for creating the panel's GUI elements. */
  private final ComponentFactory mComponentFactory;

  /** The ReplacementMapper managing the list of variables. */
  private final ReplacementMapper mVariables;

  /** Holds the configuration data. */
  private final ReplacementMapperConfig mConfig;

  /** The data model for the variable name list. */
  private final DefaultListModel mVariableNamesModel;

  /** The list of all defined variable names. */
  private final JList mVariableNames;
  
  /** The "create new variable" button. */
  private final JButton mCreateButton;

  /** The "rename selected variable" button. */
  private final JButton mRenameButton;

  /** The "delete selected variable" button. */
  private final JButton mDeleteButton;

  /** The "show imported variables" checkbox. */
  private final JCheckBox mShowImportedCheckBox;

  /** The "show dynamic variables" checkbox. */
  private final JCheckBox mShowDynamicCheckBox;

  /** The "show variables being bound to files" checkbox. */
  private final JCheckBox mShowFilesCheckBox;

  /** Holds the variable name filter text string. */
  private final JTextField mNameFilterEdit;
  
  /** The "show expanded value" button. */
  private final JButton mPreviewButton;
  
  /** The "insert from dialog" button. */
  private final JButton mInsertButton;
  
  /** Holds the current value as edited by the user. */
  private final JTextArea mValueEdit;
  
  /** Contains a preview of the current variable's value. */
  private final JTextArea mValuePreview;

  /** The checkbox for enabling/disabling line wrapping in the value edit box. */
  private final JCheckBox mWrapValueCheckBox;

  /** The checkbox for enabling/disabling line wrapping in the value preview area. */
  private final JCheckBox mWrapPreviewCheckBox;

  /** The splitter that separates the edit and preview boxes. */
  private final JSplitPane mVerticalSplitter;

  /** The splitter that separates the name list and the other components. */
  private final JSplitPane mHorizontalSplitter;

  /** The value preview area's text color. */
  private final Color mNormalForeground;

  /** The value preview area's background color. */
  private final Color mNormalBackground;

  /** The value preview area's text color in case of an error. */
  private final Color mErrorForeground;

  /** The value preview area's background color in case of an error. */
  private final Color mErrorBackground;

  /** The cursor to use when hovering over the edit box/the preview area. */
  private final Cursor mCaretCursor;

  // --------------------------------------------------------------------------
  // Constructors:
  
  /**
   * Creates a new panel for editing the specified set of replacement variables.
   * @param pComponentFactory The ComponentFactory to use for creating the panel's 
   * GUI elements.
   * @param pVariables The ReplacementMapper to edit.
   * @param pConfig Configuration data: syntax information, list of imported 
   * and/or dynamic variables.
   */
  public VariableConfigPanel(
    ComponentFactory pComponentFactory,
    ReplacementMapper pVariables,
    ReplacementMapperConfig pConfig) {
    mComponentFactory = pComponentFactory;
    mVariables = ArgumentTool.nonNullArgument(
      pVariables, "pVariables");
    mConfig = ArgumentTool.nonNullArgument(
      pConfig, "pConfig");
    // The model is filled in sorted order because createVariable and renameVariable search it as a
    // sorted list.
    final String[] sortedVariableNames = pVariables.getSortedVariableNames();
    // Fill the list model with the sorted variable names:
    mVariableNamesModel = new DefaultListModel();
    for (int i = 0; i < sortedVariableNames.length; i++) {
      mVariableNamesModel.addElement(sortedVariableNames[i]);
    }
    Class clazz = getClass();
    mVariableNames = new JList(mVariableNamesModel);
    mVariableNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    mVariableNames.addListSelectionListener(this);

    JLabel showLabel = pComponentFactory.createLabel("show_label", clazz);
    mShowImportedCheckBox = pComponentFactory.createCheckBox("show_imported", clazz);
    mShowDynamicCheckBox = pComponentFactory.createCheckBox("show_dynamic", clazz);
    mShowFilesCheckBox = pComponentFactory.createCheckBox("show_files", clazz);
    // All three show checkboxes start selected, which matches the unfiltered list built above from
    // every sorted name.
    mShowImportedCheckBox.setSelected(true);
    mShowDynamicCheckBox.setSelected(true);
    mShowFilesCheckBox.setSelected(true);
    
    mWrapValueCheckBox = pComponentFactory.createCheckBox("wrap_lines", clazz);
    // Both wrap checkboxes share one resource key and therefore show the same label.
    mWrapPreviewCheckBox = pComponentFactory.createCheckBox("wrap_lines", clazz);

    JLabel filterLabel = pComponentFactory.createLabel("show_filter", clazz);
    mNameFilterEdit = new JTextField();
    filterLabel.setLabelFor(mNameFilterEdit);
    pComponentFactory.registerComponent(mNameFilterEdit);
    mNameFilterEdit.getDocument().addDocumentListener(createNameFilterListener());

    mCreateButton = pComponentFactory.createButton("create.button", clazz);
    mRenameButton = pComponentFactory.createButton("rename.button", clazz);
    mDeleteButton = pComponentFactory.createButton("delete.button", clazz);

    mPreviewButton = pComponentFactory.createButton("preview.button", clazz);
    mInsertButton = pComponentFactory.createButton("insert.button", clazz);
    JLabel hintLabel = pComponentFactory.createLabel(
      pComponentFactory.getResourceString("syntax_hint",
      clazz, new Object[] { pConfig.getStartTag(), pConfig.getEndTag() }));
    
    mCaretCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
    // A monospaced font is used for the editor and the preview so column alignment in values is
    // kept.
    final Font textFont = Font.decode("Monospaced-PLAIN-12");
    
    mValueEdit = new JTextArea();
    mValueEdit.getDocument().addDocumentListener(createValueEditListener());
    pComponentFactory.registerComponent(mValueEdit);
    mValueEdit.setFont(textFont);
    mValueEdit.setCursor(mCaretCursor);

    mValuePreview = new JTextArea();
    mValuePreview.setEditable(false);
    pComponentFactory.registerComponent(mValuePreview);
    mValuePreview.setFont(textFont);
    mValuePreview.setCursor(mCaretCursor);

    JScrollPane variableNames = new JScrollPane(mVariableNames);
    variableNames.setMinimumSize(new Dimension(100,100));

    JScrollPane valueEdit = new JScrollPane(mValueEdit);
    valueEdit.setMinimumSize(new Dimension(100,50));
    
    JScrollPane valuePreview = new JScrollPane(mValuePreview);
    valuePreview.setMinimumSize(new Dimension(100,50));
    
    Box previewCheckBoxBox = Box.createHorizontalBox();
    previewCheckBoxBox.add(Box.createHorizontalGlue());
    previewCheckBoxBox.add(mWrapPreviewCheckBox);
    
    JPanel previewPanel = new JPanel();
    previewPanel.setLayout(new BorderLayout());
    previewPanel.add(valuePreview, BorderLayout.CENTER);
    previewPanel.add(previewCheckBoxBox, BorderLayout.SOUTH);
    
    Box buttonBox = Box.createHorizontalBox();
    buttonBox.add(mCreateButton);
    buttonBox.add(mRenameButton);
    buttonBox.add(mDeleteButton);
    buttonBox.add(Box.createHorizontalGlue());

    Box showBox = Box.createHorizontalBox();
    showBox.add(showLabel);
    showBox.add(Box.createHorizontalStrut(5));
    showBox.add(mShowImportedCheckBox);
    showBox.add(Box.createHorizontalStrut(5));
    showBox.add(mShowDynamicCheckBox);
    showBox.add(Box.createHorizontalStrut(5));
    showBox.add(mShowFilesCheckBox);
    showBox.add(Box.createHorizontalGlue());

    Box filterBox = Box.createHorizontalBox();
    filterBox.add(filterLabel);
    filterBox.add(Box.createHorizontalStrut(5));
    filterBox.add(mNameFilterEdit);
    filterBox.add(Box.createHorizontalGlue());
    
    Box filterRowsBox = Box.createVerticalBox();
    filterRowsBox.add(showBox);
    filterRowsBox.add(filterBox);
    
    Box valueButtonBox = Box.createHorizontalBox();
    valueButtonBox.add(mPreviewButton);
    valueButtonBox.add(mInsertButton);
    valueButtonBox.add(Box.createHorizontalGlue());
    valueButtonBox.add(hintLabel);
    valueButtonBox.add(Box.createHorizontalGlue());
    valueButtonBox.add(mWrapValueCheckBox);
    
    JPanel listPanel = new JPanel();
    listPanel.setLayout(new BorderLayout());
    listPanel.add(buttonBox, BorderLayout.NORTH);
    listPanel.add(variableNames, BorderLayout.CENTER);
    listPanel.add(filterRowsBox, BorderLayout.SOUTH);

    JPanel valuePanel = new JPanel();
    valuePanel.setLayout(new BorderLayout());
    valuePanel.add(valueButtonBox, BorderLayout.NORTH);
    valuePanel.add(valueEdit, BorderLayout.CENTER);
    
    mVerticalSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
      true, valuePanel, previewPanel);
    
      mHorizontalSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
        true, listPanel, mVerticalSplitter);
    
    setLayout(new BorderLayout());
    add(mHorizontalSplitter, BorderLayout.CENTER);

    mNormalForeground = mValuePreview.getForeground();
    mNormalBackground = mValuePreview.getBackground();
    // The error colors reuse the text area's own selection colors, so an error preview looks like
    // selected text in the current look and feel.
    mErrorForeground = mValuePreview.getSelectedTextColor();
    mErrorBackground = mValuePreview.getSelectionColor();

    // Add keyboard listeners, if necessary:
    EventListener l;
    // The key listener is also attached to the scroll panes and splitters, so it receives keys
    // whichever of these components has the focus.
    l = mComponentFactory.getKeyListener();
    if (l != null) {
      mVariableNames.addKeyListener((KeyListener) l);
      mValueEdit.addKeyListener((KeyListener) l);
      mValuePreview.addKeyListener((KeyListener) l);
      variableNames.addKeyListener((KeyListener) l);
      valueEdit.addKeyListener((KeyListener) l);
      valuePreview.addKeyListener((KeyListener) l);
      mVerticalSplitter.addKeyListener((KeyListener) l);
      mHorizontalSplitter.addKeyListener((KeyListener) l);
    }
    
    // Add specialized ActionListeners, if necessary:
    l = mComponentFactory.getActionListener();
    if (l != null) {
      // Remove the default listener:
      mCreateButton.removeActionListener((ActionListener) l);
      mRenameButton.removeActionListener((ActionListener) l);
      mDeleteButton.removeActionListener((ActionListener) l);
      mPreviewButton.removeActionListener((ActionListener) l);
      mInsertButton.removeActionListener((ActionListener) l);

      mShowImportedCheckBox.removeActionListener((ActionListener) l);
      mShowDynamicCheckBox.removeActionListener((ActionListener) l);
      mShowFilesCheckBox.removeActionListener((ActionListener) l);
      mWrapValueCheckBox.removeActionListener((ActionListener) l);
      mWrapPreviewCheckBox.removeActionListener((ActionListener) l);

      // Attach *this* to all components:
      mCreateButton.addActionListener(this);
      mRenameButton.addActionListener(this);
      mDeleteButton.addActionListener(this);
      mPreviewButton.addActionListener(this);
      mInsertButton.addActionListener(this);
      mShowImportedCheckBox.addActionListener(this);
      mShowDynamicCheckBox.addActionListener(this);
      mShowFilesCheckBox.addActionListener(this);
      mWrapValueCheckBox.addActionListener(this);
      mWrapPreviewCheckBox.addActionListener(this);
    }
    
    mVariableNames.addMouseListener(
      new MouseDoubleClickedHandlerAdapter() {
        @Override
        public void mouseDoubleClicked() {
          // Rename, if possible:
          if (mRenameButton.isEnabled()) {
            renameVariable();
          }
        }
      }
    );

    // Nothing is selected yet, so this initial refresh disables the rename, delete, preview and
    // insert buttons, makes the editor read-only and clears the preview.
    refreshPreview();
  }
  
  // --------------------------------------------------------------------------
  // Implementation:

  /**
   * Creates and returns an appropriate DocumentListener instance 
   * for updating the list content when the name filter 
   * pattern has changed.
   * @return The DocumentListener. Cannot be null.
   */
  private DocumentListener createNameFilterListener() {
    return new DocumentModifiedAdapter() {
      @Override
      public void modifiedUpdate() {
        updateVisibility();
      }
    };
  }
  
  /**
   * Creates and returns an appropriate DocumentListener instance 
   * for updating the listed value when the contents of the 
   * value edit field changes.
   * @return The DocumentListener. Cannot be null.
   */
  private DocumentListener createValueEditListener() {
    return new DocumentModifiedAdapter() {
      @Override
      public void modifiedUpdate(DocumentEvent pEvent) {
        applyValueEdit(pEvent);
      }
    };
  }

  /**
   * Returns the horizontal splitter that separates the name list from the other panel 
   * parts.
   * @return The splitter. Cannot be null.
   */
  public final JSplitPane getHorizontalSplitter() {
    return mHorizontalSplitter;
  }

  /**
   * Returns the vertical splitter that separates the value editor from the preview 
   * area.
   * @return The splitter. Cannot be null.
   */
  public final JSplitPane getVerticalSplitter() {
    return mVerticalSplitter;
  }

  /**
   * Checks whether the "show imported variables" checkbox is selected.
   * @return True, when imported variables are being displayed in the variable name list.
   */
  public final boolean isShowImported() {
    return mShowImportedCheckBox.isSelected();
  }
  /**
   * Selects or deselects the "show imported variables" checkbox.
   * @param pShowImported True for enabling the show imported filter; false for disabling 
   * it.
   */
  public final void setShowImported(boolean pShowImported) {
    // setSelected does not fire an action event, so the list is not refiltered here.
    // updateVisibility must be called to apply the change.
    mShowImportedCheckBox.setSelected(pShowImported);
  }
  /**
   * Checks whether the "show dynamic variables" checkbox is selected.
   * @return True, when dynamic variables are being displayed in the variable name list.
   */
  public final boolean isShowDynamic() {
    return mShowDynamicCheckBox.isSelected();
  }
  /**
   * Selects or deselects the "show dynamic variables" checkbox.
   * @param pShowDynamic True for enabling the show dynamic filter; false for disabling 
   * it.
   */
  public final void setShowDynamic(boolean pShowDynamic) {
    mShowDynamicCheckBox.setSelected(pShowDynamic);
  }
  /**
   * Checks whether the "show variables that are bound to files" checkbox is selected.
   * @return True, when file bound variables are being displayed in the variable name 
   * list.
   */
  public final boolean isShowFiles() {
    return mShowFilesCheckBox.isSelected();
  }
  /**
   * Selects or deselects the "show file bound variables" checkbox.
   * @param pShowFiles True for enabling the show bound to file filter; false for 
   * disabling it.
   */
  public final void setShowFiles(boolean pShowFiles) {
    mShowFilesCheckBox.setSelected(pShowFiles);
  }
  /**
   * Returns the variable name filter pattern.
   * @return The filter pattern. Either an empty string, or a non-empty
   * one containing the pattern as text.
   */
  public final String getNameFilter() {
    return mNameFilterEdit.getText();
  }
  /**
   * Sets the variable name filter pattern. The variable name list will
   * be updated immediately.
   * @param pFilterString The new filter pattern. null is tolerated, 
   * and interpreted as the empty string.
   */
  public final void setNameFilter(String pFilterString) {
    // Setting the text fires the document listener, which calls updateVisibility. That is what
    // makes the list update immediately.
    mNameFilterEdit.setText(pFilterString);
  }

  /**
   * Checks whether lines in the value edit area are being wrapped.
   * @return True, when the lines are being wrapped.
   */
  public final boolean isWrapValue() {
    return mWrapValueCheckBox.isSelected();
  }

  /**
   * Enables or disables wrapping of lines in the value edit area.
   * @param pWrap True for wrapping the lines of the value edit area; 
   * false for disabling line wrapping.
   */
  public final void setWrapValue(boolean pWrap) {
    // The line wrap is applied directly because setSelected does not reach actionPerformed.
    mWrapValueCheckBox.setSelected(pWrap);
    mValueEdit.setLineWrap(pWrap);
  }
  
  /**
   * Checks whether lines in the value preview area are being wrapped.
   * @return True, when the lines are being wrapped.
   */
  public final boolean isWrapPreview() {
    return mWrapPreviewCheckBox.isSelected();
  }

  /**
   * Enables or disables wrapping of lines in the value preview area.
   * @param pWrap True for wrapping the lines of the value preview area; 
   * false for disabling line wrapping.
   */
  public final void setWrapPreview(boolean pWrap) {
    // As with the value editor, the line wrap is set directly because setSelected fires no action
    // event.
    mWrapPreviewCheckBox.setSelected(pWrap);
    mValuePreview.setLineWrap(pWrap);
  }

  /**
   * Recompute the replacement results for the selected variable.
   */
  private void refreshPreview() {
    if (mVariableNames.getSelectedIndex() < 0) {
      // Disable everything:
      mRenameButton.setEnabled(false);
      mDeleteButton.setEnabled(false);
      mPreviewButton.setEnabled(false);
      mInsertButton.setEnabled(false);
      mValueEdit.setEditable(false);
      mValueEdit.setCursor(mCaretCursor);
      mValuePreview.setText("");
    } else {
      String selectedName = (String) mVariableNames.getSelectedValue();
      ReplacementMapperVariable mapperVariable = 
        mConfig.getVariable(selectedName);
      // Only variables defined in the configuration and not bound to a file can be edited. Names
      // that come only from the mapper (imported or dynamic ones) and file bindings can be
      // previewed, but not renamed, deleted or changed.
      boolean editable = (mapperVariable != null) && (mapperVariable.isFile() != true);
      mRenameButton.setEnabled(editable);
      mDeleteButton.setEnabled(editable);
      mPreviewButton.setEnabled(true);
      mInsertButton.setEnabled(editable);
      mValueEdit.setEditable(editable);
      mValueEdit.setCursor(mCaretCursor);
      try {
        // The mapper is updated through the XML helper before each expansion, so the preview
        // reflects the mapper's state at the moment of the refresh.
        ReplacementMapperConfigXmlHelper.updateMapper(mVariables);
        String replaced = mVariables.expandVariable(selectedName);
        mValuePreview.setText(replaced);
        // The caret is reset so the preview is scrolled to its start after each refresh.
        mValuePreview.setCaretPosition(0);
        mValuePreview.setForeground(mNormalForeground);
        mValuePreview.setBackground(mNormalBackground);
      } catch (ReplacementException e) {
        mValuePreview.setText(e.getMessage());
        mValuePreview.setCaretPosition(0);
        mValuePreview.setForeground(mErrorForeground);
        mValuePreview.setBackground(mErrorBackground);
      }
    }
  }

  /**
   * Updates the list visibility according to the filter and checkbox state.
   */
  public final void updateVisibility() {
    final String nameFilter = mNameFilterEdit.getText().trim();
    final boolean isUsingFilter = nameFilter.length() > 0;
    final String[] variableNames = mVariables.getSortedVariableNames();
    // Clearing the model drops the current selection. The list then fires a selection change,
    // which empties the value editor.
    mVariableNamesModel.clear();
    for (int i = 0; i < variableNames.length; i++) {
      final String name = variableNames[i];
      boolean isShown = true;
      if (isUsingFilter) {
        // The filter is a substring match on the trimmed text. A blank or whitespace-only filter
        // shows every name.
        isShown = StringTool.indexOf(name, nameFilter, true) >= 0;
      }
      if (isShown) {
        ReplacementMapperVariable mapperVariable = 
          mConfig.getVariable(name);
        if (mapperVariable == null) {
          // A name that the configuration does not know is classed only by its prefix. "DYN_"
          // names follow the dynamic checkbox, and all other names follow the imported checkbox.
          boolean dynamic = name.startsWith("DYN_");
          if (dynamic && mShowDynamicCheckBox.isSelected()) {
            // Show the dynamic variable:
            mVariableNamesModel.addElement(name);
          } else if (!dynamic && mShowImportedCheckBox.isSelected()) {
            mVariableNamesModel.addElement(name);
          }
        } else {
          // A file binding?
          boolean file = mapperVariable.isFile();
          // Configured variables that are not files are always listed. Only the name filter can
          // hide them, because the three checkboxes never apply to them.
          if (file && mShowFilesCheckBox.isSelected()) {
            mVariableNamesModel.addElement(name);
          } else if (!file) {
            mVariableNamesModel.addElement(name);
          }
        }
      }
    }
  }

  // --------------------------------------------------------------------------
  // ListSelectionListener implementation:
  
  /**
   * When the selection in the variable name list changes, the selected variable's 
   * value is displayed in the editor and being previewed.
   * @param pEvent The ListSelectionEvent to handle.
   */
  public void valueChanged(ListSelectionEvent pEvent) {
    // Intermediate events are ignored while a selection is still being dragged or adjusted, so the
    // editor and preview update once per final selection.
    if (pEvent.getValueIsAdjusting() != true) {
      if (mVariableNames.getSelectedIndex() < 0) {
        mValueEdit.setText("");
      } else {
        String selectedName = (String) mVariableNames.getSelectedValue();
        // Can't edit bound files:
        ReplacementMapperVariable mapperVariable = 
          mConfig.getVariable(selectedName);
        // A file binding shows the configured value, while all other variables show the mapper's
        // current value.
        if ((mapperVariable != null) && (mapperVariable.isFile() == true)) {
          String value = mapperVariable.getValue();
          mValueEdit.setText(value);
        } else {
          String value = mVariables.getVariable(selectedName);
          mValueEdit.setText(value);
        }
        // The caret is moved to the start so a long value is shown from its first line.
        mValueEdit.setCaretPosition(0);
      }
      // The preview runs after the editor text is set, so that button states and the preview
      // follow the new selection.
      refreshPreview();
    }
  }

  /**
   * Applies the contents of the selected value edit box to the selected 
   * replacement variable.
   * @param pEvent The DocumentEvent to process.
   */
  final void applyValueEdit(DocumentEvent pEvent) {
    final String selectedName = (String) mVariableNames.getSelectedValue();
    // Can't edit bound files:
    ReplacementMapperVariable mapperVariable = 
      mConfig.getVariable(selectedName);
    // Edits are written back only for configured, non-file variables. This keeps the mapper and
    // the configuration holding the same value. For other selections, such as when the text is set
    // for a read-only variable, the document change is ignored.
    if ((mapperVariable != null) && (mapperVariable.isFile() != true)) {
      String value = mValueEdit.getText();
      mVariables.setVariable(mapperVariable.getName(), value);
      mapperVariable.setValue(value);
    }
  }
  
  // --------------------------------------------------------------------------
  // ActionListener implementation:
  
  /**
   * Processes the actions of the panel's buttons and checkboxes.
   * @param pEvent The ActionEvent to process.
   */
  public void actionPerformed(ActionEvent pEvent) {
    Object source = pEvent.getSource();
    if (source == mCreateButton) {
      createVariable();
    } else if (source == mRenameButton) {
      renameVariable();
    } else if (source == mDeleteButton) {
      deleteVariable();
    } else if (source == mPreviewButton) {
      refreshPreview();
    } else if (source == mInsertButton) {
      insertVariable();
    } else if (source == mShowImportedCheckBox) {
      updateVisibility();
    } else if (source == mShowDynamicCheckBox) {
      updateVisibility();
    } else if (source == mShowFilesCheckBox) {
      updateVisibility();
    } else if (source == mWrapValueCheckBox) {
      mValueEdit.setLineWrap(mWrapValueCheckBox.isSelected());
    } else if (source == mWrapPreviewCheckBox) {
      mValuePreview.setLineWrap(mWrapPreviewCheckBox.isSelected());
    }
  }
  
  /**
   * Creates a new replacement variable and inserts it into the sorted variable list.
   * All affected components will be updated. Checks for an invalid name or when the 
   * variable already exists.
   */
  private void createVariable() {
    QueryStringDialog dialog = new QueryStringDialog(ModalDialog.getParentFrameOf(
      getParent()), 
      mComponentFactory.getResourceString("create.query", getClass()),
      mComponentFactory.getResourceString("create.title", getClass()));
    dialog.setVisible(true);
    if (dialog.isChanged()) {
      // Surrounding whitespace is trimmed, so "  X " creates "X".
      String newName = dialog.getNewName().trim();
      try {
        // An invalid name makes this constructor throw IllegalArgumentException, which the catch
        // below reports. In that case nothing has been added to the mapper, the config or the
        // list.
        ReplacementMapperVariable newVariable = new ReplacementMapperVariable(newName);
        // The loop compares only names currently visible in the filtered model. A hidden name with
        // the same text is detected by the mapper check instead.
        int count = mVariableNamesModel.getSize();
        int index = 0;
        boolean isInsertable = !mVariables.containsVariable(newName);
        // This is a linear search for the sorted insertion point, and it relies on the model being
        // kept in ascending compareTo order. For example, inserting "B" into [A, C] stops at index
        // 1 with cmp > 0. An equal entry stops the search and blocks the insert.
        while (index < count) {
          int cmp = ((String) 
            mVariableNamesModel.elementAt(index)).compareTo(newName);
          if (cmp > 0) break;
          if (cmp == 0) {
            isInsertable = false;
            break;
          }
          ++index;
        }
        if (isInsertable) {
          // Add the new variable to the list model and the configuration:
          mVariables.setVariable(newName, "");
          mConfig.addVariable(newVariable);
          mVariableNamesModel.insertElementAt(newName, index);
          mVariableNames.setSelectedIndex(index);
          mVariableNames.ensureIndexIsVisible(index);
        } else {
          // Complain about existing item:
          MessageDialog.showNotificationMessage(getParent(),
            mComponentFactory.getResourceString("create.exists", 
            getClass(), newName),
            mComponentFactory.getResourceString("create.title", getClass()), 
            MessageDialog.ICON_ERROR);
        }
      } catch (IllegalArgumentException e) {
        MessageDialog.showNotificationMessage(getParent(),
          mComponentFactory.getResourceString("create.invalid", 
          getClass(), newName),
          mComponentFactory.getResourceString("create.title", getClass()), 
          MessageDialog.ICON_ERROR, e);
      }
    }
  }

  /**
   * Renames the selected variable, if possible. All affected components will be updated. 
   * Checks for an invalid name or when the variable already exists.
   */
  private void renameVariable() { 
    String selectedName = (String) mVariableNames.getSelectedValue();
    ReplacementMapperVariable oldVariable = 
      mConfig.getVariable(selectedName);
    QueryStringDialog dialog = new QueryStringDialog(ModalDialog.getParentFrameOf(
      getParent()), 
      mComponentFactory.getResourceString("rename.query", getClass()),
      mComponentFactory.getResourceString("rename.title", getClass()));
    dialog.setOldName(selectedName);
    dialog.setVisible(true);
    if (dialog.isChanged()) {
      String newName = dialog.getNewName().trim();
      try {
        // oldVariable comes from the configuration. The rename button is enabled only when it
        // exists and is not a file, and the double-click path checks that state as well.
        ReplacementMapperVariable newVariable = new ReplacementMapperVariable(
          newName, oldVariable.getValue());
        // The duplicate check runs against the whole mapper, not the filtered list, so names
        // hidden by the filter also count as taken.
        if (mVariables.containsVariable(newName)) {
          // Complain about existing item:
          MessageDialog.showNotificationMessage(getParent(),
            mComponentFactory.getResourceString("rename.exists", 
            getClass(), newName),
            mComponentFactory.getResourceString("rename.title", getClass()), 
            MessageDialog.ICON_ERROR);
        } else {
          // Add the new variable to the list model and the configuration:
          mVariableNamesModel.removeElement(selectedName);
          int count = mVariableNamesModel.getSize();
          int index = 0;
          boolean isInsertable = true;
          while (index < count) {
            int cmp = ((String) 
              mVariableNamesModel.elementAt(index)).compareTo(newName);
            if (cmp > 0) break;
            if (cmp == 0) {
              isInsertable = false;
              break;
            }
            ++index;
          }
          if (isInsertable) {
            // The mapper, the config and the list model are all switched to the new name, and the
            // value is carried over from the old configured variable.
            mVariables.removeVariable(selectedName);
            mVariables.setVariable(newName, newVariable.getValue());
            mConfig.renameVariable(selectedName, newName);
            mVariableNamesModel.insertElementAt(newName, index);
            mVariableNames.setSelectedIndex(index);
            mVariableNames.ensureIndexIsVisible(index);
          } else {
            // this should not happen
            logger.warn("item already present: should not happen!");
          }
        }
      } catch (IllegalArgumentException e) {
        MessageDialog.showNotificationMessage(getParent(),
          mComponentFactory.getResourceString("rename.invalid", 
          getClass(), newName),
          mComponentFactory.getResourceString("rename.title", getClass()), 
          MessageDialog.ICON_ERROR, e);
      }
    }
  }

  /**
   * Deletes the selected variable after asking for confirmation. All affected 
   * components will be updated.
   */
  private void deleteVariable() {
    int selectedIndex = mVariableNames.getSelectedIndex();
    String selectedName = (String) mVariableNames.getSelectedValue();
    int optionIndex = MessageDialog.showConfirmationMessage(getParent(),
      mComponentFactory.getResourceString("delete.query", getClass(), selectedName),
      mComponentFactory.getResourceString("delete.title", getClass()),
      MessageDialog.BUTTONS_YES_NO, MessageDialog.ICON_QUESTION);
    if (optionIndex == MessageDialog.RESULT_YES) {
      // Remove the variable:
      mVariableNamesModel.removeElement(selectedName);
      // The variable is removed from the mapper and the configuration as well as from the list,
      // keeping all three in step.
      mVariables.removeVariable(selectedName);
      mConfig.removeVariable(selectedName);
      // Select the next list item:
      if (selectedIndex >= mVariables.getVariableCount()) {
        // Move the selection to the last list item:
        --selectedIndex;
      }
      if (selectedIndex >= 0) {
        mVariableNames.setSelectedIndex(selectedIndex);
        mVariableNames.ensureIndexIsVisible(selectedIndex);
      }
    }
  }

  /**
   * Selects another replacement variable and inserts its name enclosed in 
   * by the configured syntax elements.
   */
  private void insertVariable() {
    VariableSelectDialog dialog = VariableSelectDialog.create(this, mVariables);
    dialog.setVisible(true);
    if (dialog.isValid()) {
      String selectedName = dialog.getSelectedVariableName();
      // Replace the current selection with the new variable enclosed in syntax tags:
      mValueEdit.replaceSelection(
        mConfig.getStartTag()+selectedName+mConfig.getEndTag());
    }
  }
  
  //--------------------------------------------------------------------------
}
