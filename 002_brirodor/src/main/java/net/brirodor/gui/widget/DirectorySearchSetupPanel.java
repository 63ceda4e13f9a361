/*
 * Builds the form that sets up a directory search: a read-only start directory, a file-name filter
 * with its options, optional date, size and content filters, each switched on by its own check
 * box. The constructor creates the widgets, ties each toggle to the editors it enables, hooks
 * change listeners that all report to the shared mModificationHelper, and finally lays out
 * matching label and input rows. getSettings reads the widgets into a new DirectorySearchSettings,
 * where an unchecked filter becomes null, and setSettings pushes one back. Callers can register
 * action listeners for Enter in the text fields and modification listeners for any edit.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.brirodor.util.FileSizeFormat;
import net.brirodor.util.ModificationListener;
import net.brirodor.util.ModificationListenerHelper;
import net.brirodor.util.lang.Message;

public class DirectorySearchSetupPanel
  extends JPanel
{
  private static final long serialVersionUID = -4810242755431188211L;
  /**
   * Shared by every listener the constructor installs; each widget change ends in a setModified
   * call on this helper, and addModificationListener and removeModificationListener delegate to
   * it.
   */
  final ModificationListenerHelper mModificationHelper = new ModificationListenerHelper(this);
  private final JTextField  mStartDirectoryEdit;
  private final JTextField  mFileNameFilterEdit;
  private final JCheckBox   mFileNameFilterInverseTgl;
  private final JCheckBox   mFileNameFilterCaseSensitiveTgl;
  private final JCheckBox   mFileNameFilterRegexTgl;
  private final JCheckBox   mApplyFileNameFilterToFullPathTgl;
  private final JCheckBox   mFindDirectoriesTgl;
  private final JCheckBox   mModifiedSinceFilterTgl;
  private final JSpinner    mModifiedSinceFilterEdit;
  private final JCheckBox   mModifiedBeforeFilterTgl;
  private final JSpinner    mModifiedBeforeFilterEdit;
  private final JCheckBox   mMinimumSizeFilterTgl;
  private final JSpinner    mMinimumSizeFilterEdit;
  private final JCheckBox   mMaximumSizeFilterTgl;
  private final JSpinner    mMaximumSizeFilterEdit;
  private final JCheckBox   mContentFilterTgl;
  private final JTextField  mContentFilterEdit;
  private final JCheckBox   mContentFilterInverseTgl;
  private final JCheckBox   mContentFilterCaseSensitiveTgl;
  private final JCheckBox   mContentFilterRegexTgl;
  private final JCheckBox   mContentFilterMultiLineTgl;

  /**
   * pDateFormat, when non-empty, becomes the pattern of both date spinners; pChar, when not 0,
   * becomes the grouping separator of both size spinners; a null aStartDirectory leaves the
   * directory field empty.
   */
  public DirectorySearchSetupPanel(File aStartDirectory, String pDateFormat, char pChar)
  {
    JLabel startDirectoryLabel          = new JLabel(localize("label.start_dir"));
    mStartDirectoryEdit                 = new JTextField();
    // The start directory is shown but not typed in: read-only and borderless, with the editable
    // field's cursor copied onto it further down.
    mStartDirectoryEdit.setEditable(false);
    mStartDirectoryEdit.setBorder(null);
    if (aStartDirectory != null)
      mStartDirectoryEdit.setText(aStartDirectory.getAbsolutePath());
    JLabel fileNameFilterLabel       = new JLabel(localize("label.name_filter"));
    mFileNameFilterEdit               = new JTextField();
    mFileNameFilterInverseTgl         = new JCheckBox(localize("toggle.name_inverse"));
    mFileNameFilterCaseSensitiveTgl   = new JCheckBox(localize("toggle.name_casesen"));
    mFileNameFilterRegexTgl           = new JCheckBox(localize("toggle.name_regex"));
    mApplyFileNameFilterToFullPathTgl = new JCheckBox(localize("toggle.match_path"));
    mFindDirectoriesTgl               = new JCheckBox(localize("toggle.find_dirs"));
    String ago                        = localize("label.modified_ago");
    JLabel modifiedSinceDaysAgoLabel  = new JLabel(ago);
    JLabel modifiedBeforeDaysAgoLabel = new JLabel(ago);
    mModifiedSinceFilterTgl           = new JCheckBox(localize("toggle.modified_since"));
    mModifiedSinceFilterEdit          = createModifiedDateSpinner(pDateFormat);
    mModifiedBeforeFilterTgl          = new JCheckBox(localize("toggle.modified_before"));
    mModifiedBeforeFilterEdit         = createModifiedDateSpinner(pDateFormat);
    JButton sinceTodayButton          = createDayShortcutButton(0, mModifiedSinceFilterEdit);
    JButton sinceYesterdayButton      = createDayShortcutButton(1, mModifiedSinceFilterEdit);
    JButton sinceWeekButton           = createDayShortcutButton(7, mModifiedSinceFilterEdit);
    JButton beforeTodayButton         = createDayShortcutButton(0, mModifiedBeforeFilterEdit);
    JButton beforeYesterdayButton     = createDayShortcutButton(1, mModifiedBeforeFilterEdit);
    JButton beforeWeekButton          = createDayShortcutButton(7, mModifiedBeforeFilterEdit);
    // Both size spinners take this preferred size so their width matches the date spinners stacked
    // above them in the grid.
    Dimension defaultSize             = mModifiedBeforeFilterEdit.getPreferredSize();
    mMinimumSizeFilterTgl             = new JCheckBox(localize("toggle.minimum_size"));
    mMinimumSizeFilterEdit            = createFileSizeSpinner(defaultSize,pChar);
    // Starts at "0 B" to match the spinner's initial value of 0; bindSizeLabel rewrites it only
    // when the value changes.
    JLabel minimumSizeLabel           = new JLabel("0 B");
    mMaximumSizeFilterTgl             = new JCheckBox(localize("toggle.maximum_size"));
    mMaximumSizeFilterEdit            = createFileSizeSpinner(defaultSize,pChar);
    JLabel maximumSizeLabel           = new JLabel("0 B");
    mContentFilterTgl                 = new JCheckBox(localize("toggle.content_filter"));
    mContentFilterEdit                = new JTextField();
    mContentFilterInverseTgl          = new JCheckBox(localize("toggle.content_inverse"));
    mContentFilterCaseSensitiveTgl    = new JCheckBox(localize("toggle.content_casesen"));
    mContentFilterRegexTgl            = new JCheckBox(localize("toggle.content_regex"));
    mContentFilterMultiLineTgl        = new JCheckBox(localize("toggle.content_multiline"));
    mStartDirectoryEdit.setCursor(mFileNameFilterEdit.getCursor());
    // Shows "*.*" in the empty name field as a half-transparent italic hint.
    JTextFieldHint waterMark = new JTextFieldHint("*.*", mFileNameFilterEdit);
    waterMark.changeAlpha(0.5f);
    waterMark.changeFontStyle(Font.ITALIC);
    // The full-path toggle is only enabled while the regex toggle is selected.
    bindEnabledComponents(mFileNameFilterRegexTgl, mApplyFileNameFilterToFullPathTgl);
    // Binding runs now as well as on every toggle, so with all check boxes initially unselected
    // each dependent editor, shortcut button and label starts disabled.
    bindEnabledComponents(mModifiedSinceFilterTgl, mModifiedSinceFilterEdit, sinceTodayButton, sinceYesterdayButton, sinceWeekButton, modifiedSinceDaysAgoLabel);
    bindEnabledComponents(mModifiedBeforeFilterTgl, mModifiedBeforeFilterEdit, beforeTodayButton, beforeYesterdayButton, beforeWeekButton, modifiedBeforeDaysAgoLabel);
    bindEnabledComponents(mMinimumSizeFilterTgl, mMinimumSizeFilterEdit, minimumSizeLabel);
    bindEnabledComponents(mMaximumSizeFilterTgl, mMaximumSizeFilterEdit, maximumSizeLabel);
    bindEnabledComponents(mContentFilterTgl, mContentFilterEdit, mContentFilterInverseTgl, mContentFilterCaseSensitiveTgl, mContentFilterRegexTgl, mContentFilterMultiLineTgl);
    // The date spinners pass no label, so for them this only marks the panel modified on each
    // value change.
    bindSizeLabel(mModifiedSinceFilterTgl, mModifiedSinceFilterEdit, null);
    bindSizeLabel(mModifiedBeforeFilterTgl, mModifiedBeforeFilterEdit, null);
    bindSizeLabel(mMinimumSizeFilterTgl, mMinimumSizeFilterEdit, minimumSizeLabel);
    bindSizeLabel(mMaximumSizeFilterTgl, mMaximumSizeFilterEdit, maximumSizeLabel);
    // The filter toggles are left out here because bindEnabledComponents already calls setModified
    // for them; adding them would mark the panel modified twice per click.
    watchCheckBoxes(mFileNameFilterInverseTgl, mFileNameFilterCaseSensitiveTgl, mFileNameFilterRegexTgl, mApplyFileNameFilterToFullPathTgl, mFindDirectoriesTgl, mContentFilterInverseTgl, mContentFilterCaseSensitiveTgl, mContentFilterRegexTgl, mContentFilterMultiLineTgl);
    watchTextFields(mFileNameFilterEdit, mContentFilterEdit);

    Box fileNameFilterOptions     = Box.createHorizontalBox();
    fileNameFilterOptions.add(mFileNameFilterInverseTgl);
    fileNameFilterOptions.add(Box.createHorizontalStrut(10));
    fileNameFilterOptions.add(mFileNameFilterCaseSensitiveTgl);
    fileNameFilterOptions.add(Box.createHorizontalStrut(10));
    fileNameFilterOptions.add(mFileNameFilterRegexTgl);
    fileNameFilterOptions.add(Box.createHorizontalStrut(10));
    fileNameFilterOptions.add(mApplyFileNameFilterToFullPathTgl);
    fileNameFilterOptions.add(Box.createHorizontalStrut(10));
    fileNameFilterOptions.add(mFindDirectoriesTgl);
    fileNameFilterOptions.add(Box.createHorizontalGlue());
    // One border instance is shared by the two shortcut boxes and the two size labels to indent
    // them 10 pixels from their spinner.
    EmptyBorder lMargin = new EmptyBorder(0, 10, 0, 0);
    Box modifiedSinceOptions = Box.createHorizontalBox();
    modifiedSinceOptions.add(sinceTodayButton);
    modifiedSinceOptions.add(Box.createHorizontalStrut(3));
    modifiedSinceOptions.add(sinceYesterdayButton);
    modifiedSinceOptions.add(Box.createHorizontalStrut(3));
    modifiedSinceOptions.add(sinceWeekButton);
    modifiedSinceOptions.add(Box.createHorizontalStrut(10));
    modifiedSinceOptions.add(modifiedSinceDaysAgoLabel);
    modifiedSinceOptions.add(Box.createHorizontalGlue());
    modifiedSinceOptions.setBorder(lMargin);
    Box modifiedBeforeOptions = Box.createHorizontalBox();
    modifiedBeforeOptions.add(beforeTodayButton);
    modifiedBeforeOptions.add(Box.createHorizontalStrut(3));
    modifiedBeforeOptions.add(beforeYesterdayButton);
    modifiedBeforeOptions.add(Box.createHorizontalStrut(3));
    modifiedBeforeOptions.add(beforeWeekButton);
    modifiedBeforeOptions.add(Box.createHorizontalStrut(10));
    modifiedBeforeOptions.add(modifiedBeforeDaysAgoLabel);
    modifiedBeforeOptions.add(Box.createHorizontalGlue());
    modifiedBeforeOptions.setBorder(lMargin);
    JPanel modifiedSincePanel = new JPanel(new BorderLayout());
    modifiedSincePanel.add(mModifiedSinceFilterEdit, BorderLayout.WEST);
    modifiedSincePanel.add(modifiedSinceOptions, BorderLayout.CENTER);
    JPanel modifiedBeforePanel = new JPanel(new BorderLayout());
    modifiedBeforePanel.add(mModifiedBeforeFilterEdit, BorderLayout.WEST);
    modifiedBeforePanel.add(modifiedBeforeOptions, BorderLayout.CENTER);
    minimumSizeLabel.setBorder(lMargin);
    maximumSizeLabel.setBorder(lMargin);
    JPanel minimumSizePanel = new JPanel(new BorderLayout());
    minimumSizePanel.add(mMinimumSizeFilterEdit, BorderLayout.WEST);
    minimumSizePanel.add(minimumSizeLabel, BorderLayout.CENTER);
    JPanel maximumSizePanel = new JPanel(new BorderLayout());
    maximumSizePanel.add(mMaximumSizeFilterEdit, BorderLayout.WEST);
    maximumSizePanel.add(maximumSizeLabel, BorderLayout.CENTER);
    Box contentFilterOptions     = Box.createHorizontalBox();
    contentFilterOptions.add(mContentFilterInverseTgl);
    contentFilterOptions.add(Box.createHorizontalStrut(10));
    contentFilterOptions.add(mContentFilterCaseSensitiveTgl);
    contentFilterOptions.add(Box.createHorizontalStrut(10));
    contentFilterOptions.add(mContentFilterRegexTgl);
    contentFilterOptions.add(Box.createHorizontalStrut(10));
    contentFilterOptions.add(mContentFilterMultiLineTgl);
    contentFilterOptions.add(Box.createHorizontalGlue());

    // label[i] and input[i] form row i of the grid, so both arrays must keep the same length and
    // order; the blank JLabels fill the label column for the two option-only rows.
    Component[] label = new Component[] {
      startDirectoryLabel,
      fileNameFilterLabel,
      new JLabel(),
      mModifiedSinceFilterTgl,
      mModifiedBeforeFilterTgl,
      mMinimumSizeFilterTgl,
      mMaximumSizeFilterTgl,
      mContentFilterTgl,
      new JLabel()
    };
    Component[] input = new Component[] {
      mStartDirectoryEdit,
      mFileNameFilterEdit,
      fileNameFilterOptions,
      modifiedSincePanel,
      modifiedBeforePanel,
      minimumSizePanel,
      maximumSizePanel,
      mContentFilterEdit,
      contentFilterOptions
    };
    GridLayoutTool.layoutGridPanel(this, label, input, false);
  }

  private String localize(String pString) {
    // Looks the key up through a Message bound to this class and returns its formatted text.
    return new Message(DirectorySearchSetupPanel.class, pString).format();
  }

  /**
   * The name filter field is offered as the one to focus first, since the start directory field
   * cannot be edited.
   */
  final Component getInitialFocusComponent()
  {
    return mFileNameFilterEdit;
  }

  /**
   * The model starts at the epoch with no lower or upper bound and day of month as its step field;
   * the value is replaced by the current time only after the pattern is applied, so the editor
   * shows the current time in that pattern.
   */
  protected final JSpinner createModifiedDateSpinner(String pDatePattern)
  {
    SpinnerDateModel model = new SpinnerDateModel(new Date(0L), null, null, Calendar.DAY_OF_MONTH);
    JSpinner filterEdit    = new JSpinner(model);
    JComponent filterEditor = filterEdit.getEditor();
    // A null or empty pattern, or an editor that is not a DateEditor, keeps the editor's default
    // format.
    if ((pDatePattern != null) && (pDatePattern.length() > 0) &&
        ((filterEditor instanceof JSpinner.DateEditor)))
      ((JSpinner.DateEditor)filterEditor).getFormat().applyPattern(pDatePattern);
    filterEdit.setValue(new Date());
    return filterEdit;
  }

  /**
   * The model holds doubles from 0 up to 9.223372036854776E18, the double nearest Long.MAX_VALUE,
   * stepping by 131072, so arrow clicks go 0, 131072, 262144 and so on.
   */
  protected final JSpinner createFileSizeSpinner(Dimension aDefaultSize, char pSep)
  {
    SpinnerNumberModel model = new SpinnerNumberModel(0.0D, 0.0D, 9.223372036854776E18D, 131072);
    JSpinner filterEdit      = new JSpinner(model);
    filterEdit.setPreferredSize(aDefaultSize);
    JComponent filterEditor = filterEdit.getEditor();
    // A separator of 0 means keep the locale default; otherwise the symbols are copied, changed
    // and set back, because the formatter only takes the new separator through
    // setDecimalFormatSymbols.
    if (  ( pSep != 0 )
       && ( filterEditor instanceof JSpinner.NumberEditor))
    {
      DecimalFormat formatter = ((JSpinner.NumberEditor)filterEditor).getFormat();
      DecimalFormatSymbols symols = formatter.getDecimalFormatSymbols();
      symols.setGroupingSeparator(pSep);
      formatter.setDecimalFormatSymbols(symols);
    }
    return filterEdit;
  }

  /**
   * The icon is loaded relative to this class from img/ plus the day count, so 7 loads img/7.png.
   */
  private JButton createDayShortcutButton(final int pDaysAgo, final JSpinner filterEdit)
  {
    JButton button = new JButton(new ImageIcon(DirectorySearchSetupPanel.class.getResource("img/" + pDaysAgo + ".png")));
    Dimension buttonSize = button.getPreferredSize();
    // Preferred, minimum and maximum size are all fixed at 20 by 20 so the horizontal Box cannot
    // stretch or shrink the button.
    buttonSize.height = 20;
    buttonSize.width  = 20;
    button.setPreferredSize(buttonSize);
    button.setMinimumSize(buttonSize);
    button.setMaximumSize(buttonSize);
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent aE) {
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, set to their minimums
        // to reach midnight; field 5 is DAY_OF_MONTH, moved back by pDaysAgo. At 15:42 with
        // pDaysAgo 1 the spinner gets 00:00:00.000 of the previous day, and with 0 it gets today's
        // midnight.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(11, cal.getMinimum(11));
        cal.set(12, cal.getMinimum(12));
        cal.set(13, cal.getMinimum(13));
        cal.set(14, cal.getMinimum(14));
        cal.add(5, -pDaysAgo);
        // Setting the value fires the spinner's change listener from bindSizeLabel, so a shortcut
        // click also marks the panel modified.
        filterEdit.setValue(cal.getTime());
      }
    });
    return button;
  }

  /**
   * Used for both size and date spinners; with a label, each change writes the new value through
   * FileSizeFormat into it, and every change calls setModified.
   */
  private void bindSizeLabel(final JCheckBox toggleBox, final JSpinner pFileSizeEdit, final JLabel pSizeLabel)
  {
    pFileSizeEdit.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent aE) {
        if (pSizeLabel != null)
          pSizeLabel.setText(FileSizeFormat.format((Number)pFileSizeEdit.getValue()));
        mModificationHelper.setModified();
      }
    });
  }

  /**
   * Applies the toggle's current state at once and again on every item change, so the components
   * always follow the check box; each toggle change also counts as a modification.
   */
  private void bindEnabledComponents(final JCheckBox toggleBox, final Component... components)
  {
    setComponentsEnabled(toggleBox, components);
    toggleBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent aE) {
        setComponentsEnabled(toggleBox, components);
        mModificationHelper.setModified();
      }
    });
  }

  /**
   * A single listener instance is shared by all given check boxes; each selection change only
   * marks the panel modified.
   */
  private void watchCheckBoxes(JCheckBox... pCheckBoxes)
  {
    ItemListener itemListener = new ItemListener() {
      public void itemStateChanged(ItemEvent aE) {
        mModificationHelper.setModified();
      }
    };
     for(JCheckBox cb : pCheckBoxes )
       cb.addItemListener(itemListener);
  }

  private void watchTextFields(JTextField... pTextFields)
  {
    // One adapter serves both documents; any text insert or removal in the name or content field
    // marks the panel modified.
    DocumentModifiedAdapter modifiedListener = new DocumentModifiedAdapter() {
      public void modifiedUpdate() {
        mModificationHelper.setModified();
      }
    };
    for(JTextField tb : pTextFields )
      tb.getDocument().addDocumentListener(modifiedListener);
  }

  /**
   * Each component is enabled exactly when the toggle is selected, so unchecking a filter greys
   * out its editor and options together.
   */
  private static void setComponentsEnabled(JCheckBox aToggleBox, Component[] pComponents)
  {
    boolean isEnabled = aToggleBox.isSelected();
    for(Component comp:pComponents)
      comp.setEnabled(isEnabled);
  }

  /**
   * The listener goes onto all three text fields, so Enter in any of them fires it;
   * removeActionListener below mirrors this list and must be kept in step with it.
   */
  public final void addActionListener(ActionListener pActionListener)
  {
    mStartDirectoryEdit.addActionListener(pActionListener);
    mFileNameFilterEdit.addActionListener(pActionListener);
    mContentFilterEdit.addActionListener(pActionListener);
  }

  public final void removeActionListener(ActionListener pActionListener)
  {
    mStartDirectoryEdit.removeActionListener(pActionListener);
    mFileNameFilterEdit.removeActionListener(pActionListener);
    mContentFilterEdit.removeActionListener(pActionListener);
  }

  @Override
  public void setEnabled(boolean isEnabled)
  {
    super.setEnabled(isEnabled);
    mStartDirectoryEdit.setEnabled(isEnabled);
    mFileNameFilterEdit.setEnabled(isEnabled);
    mFileNameFilterInverseTgl.setEnabled(isEnabled);
    mFileNameFilterCaseSensitiveTgl.setEnabled(isEnabled);
    mFileNameFilterRegexTgl.setEnabled(isEnabled);
    mApplyFileNameFilterToFullPathTgl.setEnabled(isEnabled);
    mFindDirectoriesTgl.setEnabled(isEnabled);
    mModifiedSinceFilterTgl.setEnabled(isEnabled);
    mModifiedSinceFilterEdit.setEnabled((isEnabled) && (mModifiedSinceFilterTgl.isSelected()));
    mModifiedBeforeFilterTgl.setEnabled(isEnabled);
    mModifiedBeforeFilterEdit.setEnabled((isEnabled) && (mModifiedBeforeFilterTgl.isSelected()));
    mMinimumSizeFilterTgl.setEnabled(isEnabled);
    mMinimumSizeFilterEdit.setEnabled((isEnabled) && (mMinimumSizeFilterTgl.isSelected()));
    mMaximumSizeFilterTgl.setEnabled(isEnabled);
    mMaximumSizeFilterEdit.setEnabled((isEnabled) && (mMaximumSizeFilterTgl.isSelected()));
    mContentFilterTgl.setEnabled(isEnabled);
    // The content filter's text field and all four of its options share one flag, matching the
    // group bound to mContentFilterTgl in the constructor.
    boolean isContentFilterEnabled = (isEnabled) && (mContentFilterTgl.isSelected());
    mContentFilterEdit.setEnabled(isContentFilterEnabled);
    mContentFilterInverseTgl.setEnabled(isContentFilterEnabled);
    mContentFilterCaseSensitiveTgl.setEnabled(isContentFilterEnabled);
    mContentFilterRegexTgl.setEnabled(isContentFilterEnabled);
    mContentFilterMultiLineTgl.setEnabled(isContentFilterEnabled);
  }

  public final void addModificationListener(ModificationListener pModificationListener)
  {
    mModificationHelper.addModificationListener(pModificationListener);
  }

  public final void removeModificationListener(ModificationListener pModificationListener)
  {
    mModificationHelper.removeModificationListener(pModificationListener);
  }

  /**
   * Builds a new settings object on each call; an empty directory field leaves the start directory
   * unset.
   */
  public final DirectorySearchSettings getSettings() {
    DirectorySearchSettings settings = new DirectorySearchSettings();
    String startDir = mStartDirectoryEdit.getText();
    if ((startDir != null) && (startDir.length() > 0))
      settings.setStartDirectory(new File(startDir));
    settings.setFileNameFilter(mFileNameFilterEdit.getText());
    settings.setFileNameFilterInverse(mFileNameFilterInverseTgl.isSelected());
    settings.setFileNameFilterCaseSensitive(mFileNameFilterCaseSensitiveTgl.isSelected());
    settings.setFileNameFilterRegex(mFileNameFilterRegexTgl.isSelected());
    settings.setApplyFileNameFilterToFullPath(mApplyFileNameFilterToFullPathTgl.isSelected());
    settings.setFindDirectories(mFindDirectoriesTgl.isSelected());
    // An unchecked filter is stored as null whatever its spinner shows, so null is how the
    // settings mark a filter as off.
    settings.setModifiedSinceFilter(!mModifiedSinceFilterTgl.isSelected() ? null : (Date)mModifiedSinceFilterEdit.getValue());
    settings.setModifiedBeforeFilter(!mModifiedBeforeFilterTgl.isSelected() ? null : (Date)mModifiedBeforeFilterEdit.getValue());
    // The spinner holds a double, and longValue drops the fraction: 1536.7 becomes 1536.
    settings.setMinimumSizeFilter(!mMinimumSizeFilterTgl.isSelected() ? null : Long.valueOf(((Number)mMinimumSizeFilterEdit.getValue()).longValue()));
    settings.setMaximumSizeFilter(!mMaximumSizeFilterTgl.isSelected() ? null : Long.valueOf(((Number)mMaximumSizeFilterEdit.getValue()).longValue()));
    // The content option flags are copied even when the content filter is off, so they survive a
    // round trip through setSettings.
    settings.setContentFilter(!mContentFilterTgl.isSelected() ? null : mContentFilterEdit.getText());
    settings.setContentFilterInverse(mContentFilterInverseTgl.isSelected());
    settings.setContentFilterCaseSensitive(mContentFilterCaseSensitiveTgl.isSelected());
    settings.setContentFilterRegex(mContentFilterRegexTgl.isSelected());
    settings.setContentFilterMultiLine(mContentFilterMultiLineTgl.isSelected());
    return settings;
  }

  /**
   * Setting a toggle or a value fires the listeners installed by the constructor, so loading
   * settings can enable or disable editors and mark the panel modified.
   */
  public final void setSettings(DirectorySearchSettings aSettings) {
    File startDir = aSettings.getStartDirectory();
    // A null start directory clears the field instead of keeping the previous path.
    mStartDirectoryEdit.setText(startDir != null ? startDir.getAbsolutePath() : "");
    mFileNameFilterEdit.setText(aSettings.getFileNameFilter());
    mFileNameFilterInverseTgl.setSelected(aSettings.isFileNameFilterInverse());
    mFileNameFilterCaseSensitiveTgl.setSelected(aSettings.isFileNameFilterCaseSensitive());
    mFileNameFilterRegexTgl.setSelected(aSettings.isFileNameFilterRegex());
    mApplyFileNameFilterToFullPathTgl.setSelected(aSettings.isApplyFileNameFilterToFullPath());
    mFindDirectoriesTgl.setSelected(aSettings.isFindDirectories());
    Date modifiedSinceFilter = aSettings.getModifiedSinceFilter();
    // The toggle follows whether a date is present; when it is null the spinner keeps its earlier
    // value and only its toggle is cleared.
    mModifiedSinceFilterTgl.setSelected(modifiedSinceFilter != null);
    if (modifiedSinceFilter != null)
      mModifiedSinceFilterEdit.setValue(modifiedSinceFilter);
    Date modifiedBeforeFilter = aSettings.getModifiedBeforeFilter();
    mModifiedBeforeFilterTgl.setSelected(modifiedBeforeFilter != null);
    if (modifiedBeforeFilter != null)
      mModifiedBeforeFilterEdit.setValue(modifiedBeforeFilter);
    Long minimumSizeFilter = aSettings.getMinimumSizeFilter();
    mMinimumSizeFilterTgl.setSelected(minimumSizeFilter != null);
    if (minimumSizeFilter != null)
      mMinimumSizeFilterEdit.setValue(Double.valueOf(minimumSizeFilter.doubleValue()));
    Long maximumSizeFilter = aSettings.getMaximumSizeFilter();
    mMaximumSizeFilterTgl.setSelected(maximumSizeFilter != null);
    if (maximumSizeFilter != null)
      mMaximumSizeFilterEdit.setValue(Double.valueOf(maximumSizeFilter.doubleValue()));
    String contentFilter = aSettings.getContentFilter();
    // The content filter is on exactly when its text is non-null, the reverse of getSettings,
    // which stores null for an unchecked filter.
    mContentFilterTgl.setSelected(contentFilter != null);
    mContentFilterEdit.setText(contentFilter);
    mContentFilterInverseTgl.setSelected(aSettings.isContentFilterInverse());
    mContentFilterCaseSensitiveTgl.setSelected(aSettings.isContentFilterCaseSensitive());
    mContentFilterRegexTgl.setSelected(aSettings.isContentFilterRegex());
    mContentFilterMultiLineTgl.setSelected(aSettings.isContentFilterMultiLine());
  }
}
