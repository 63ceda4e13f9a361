/*
 * Shows one directory's entries in a single-selection table and lets the user act on the selected
 * entry. The selection listener and setCurSelection keep mCurSelection in step with the table.
 * fireSelectionChanged then updates which actions are enabled and notifies registered listeners.
 * Enter, Ctrl/Shift+Enter, double clicks and the popup menu route to handleFile, which opens the
 * chosen handler later on the event thread. loadSettings must run before the handler paths are
 * used, because it stores the settings and variables passed to them. loadSettings and saveSettings
 * persist each column's view position and width under the same keys.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.util.MousePopupTrigger;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.GenericFileComparator;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.lang.Message;

/**
 * Basic panel to show a list of the contents of a directory, supporting file
 * management such as marking, file handlers (viewer, editor etc.).
 */
public abstract class DirectoryListPanelBase extends JPanel
{
    private static final Logger logger =
            Logger.getLogger(DirectoryListPanelBase.class);

    /**
     * Object serialization id.
     */
    private static final long serialVersionUID = -5565344861402445627L;

    /**
     * Supplies both the rows and the six column names, which serve as lookup keys for the table
     * columns.
     */
    private final DirectoryListModelBase mModel;
    private final JTable mTable;

    /**
     * The currently selected file or directory.
     */
    private File mCurSelection;

    /**
     * The listeners that are interested in selection changes.
     */
    private ArrayList<DirectoryListSelectionChangeListener> mSelectionChangeListeners;

    /**
     * The three actions are created once, shared by the key bindings and the popup menu, and
     * enabled together by updateActionEnabling.
     */
    private final HandleFileAction mHandleFileAction;
    private final HandleFileWithAction mHandleFileWithAction;
    private final MarkFileAction mMarkFileAction;

    /**
     * The handler the user last picked in the chooser dialog; it is preselected the next time the
     * dialog opens, in place of the default for the file.
     */
    private FileHandlerType mLastSelectedHandler;

    /**
     * Null until loadSettings runs; the handler launch and the popup menu pass it on as it stands.
     */
    private DialogPropertyRegistry mSettings;

    private ReplacementMapper mVariables;

    /**
     * Column names read from model indices 0 to 5 in the constructor; saveSettings looks columns
     * up by these, so the lookup still works after the user reorders columns.
     */
    private final String mIconColumnName;
    private final String mNameColumnName;
    private final String mTypeColumnName;
    private final String mSizeColumnName;
    private final String mDateColumnName;
    private final String mAttrColumnName;
    
    protected DirectoryListPanelBase(
        DirectoryListModelBase pModel)
    {
        super();
        mModel = pModel;

        // Auto-resize is off so the preferred widths set below and in loadSettings are kept, with
        // horizontal scrolling instead of squeezing.
        mTable = new JTable(mModel);
        
        // basic table settings
        mTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        mTable.setColumnSelectionAllowed(false);
        mTable.setRowSelectionAllowed(true);
        mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mTable.setShowGrid(false);
        // Header clicks go to one adapter that sorts and another that deals with column widths;
        // the renderer wraps the look-and-feel's default header renderer rather than replacing it.
        mTable.getTableHeader().addMouseListener(new TableHeaderColumnSortAdapter());
        mTable.getTableHeader().addMouseListener(new TableHeaderColumnWidthAdapter());
        mTable.getTableHeader().setDefaultRenderer(
            new SortableTableHeaderRenderer(mTable.getTableHeader().getDefaultRenderer(), true));

        mHandleFileAction = new HandleFileAction();
        mHandleFileWithAction = new HandleFileWithAction();
        mMarkFileAction = new MarkFileAction();
        
        ActionMap actionMap = mTable.getActionMap();
        actionMap.put(HandleFileAction.NAME, mHandleFileAction);
        actionMap.put(HandleFileWithAction.NAME, mHandleFileWithAction);
        actionMap.put(MarkFileAction.NAME, mMarkFileAction);
        
        // These bindings go into the table's WHEN_FOCUSED map, so they apply only while the table
        // has focus. Ctrl+Enter and Shift+Enter both open the handler chooser, and Ctrl+M and
        // Ctrl+C both mark the file.
        InputMap inputMap = mTable.getInputMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            HandleFileAction.NAME);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK),
            HandleFileWithAction.NAME);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK),
            HandleFileWithAction.NAME);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_DOWN_MASK),
            MarkFileAction.NAME);
        inputMap
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK),
                        MarkFileAction.NAME);
        
        mTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Intermediate events during a mouse drag are skipped, so listeners hear only
                    // about the final selection.
                    if (!e.getValueIsAdjusting())
                    {
                        ListSelectionModel model =
                            (ListSelectionModel) e.getSource();

                        // An empty selection clears the field and disables the actions, but no
                        // change event reaches the listeners in this branch.
                        if (model.isSelectionEmpty())
                        {
                            mCurSelection = null;
                            updateActionEnabling();
                        }
                        else
                        {
                            // With SINGLE_SELECTION the minimum index is the only selected row.
                            int selected = model.getMinSelectionIndex();
                            File oldSelection = mCurSelection;
                            mCurSelection = mModel.getFile(selected);
                            fireSelectionChanged(oldSelection, mCurSelection);
                        }
                    }
                }
            });

        mTable.addMouseListener(
            new MousePopupTrigger(mTable)
            {
                @Override
                public void mouseClicked(MouseEvent pEvent)
                {
                    // Only a left-button double click with an entry selected opens the entry,
                    // always with the registry's default handler for it.
                    if (pEvent.getButton() == MouseEvent.BUTTON1)
                    {
                        if (pEvent.getClickCount() == 2 &&
                            getCurSelection() != null)
                        {
                            handleDoubleClick();
                        }
                    }
                }
                
                @Override
                protected JPopupMenu handlePopup(MouseEvent pEvent)
                {
                    Point p = pEvent.getPoint();
                    int row = mTable.rowAtPoint(p);
                    // A click below the last row gives rowAtPoint -1, so no menu is built for it.
                    if (row < 0 || row >= mModel.getRowCount())
                    {
                        // no valid row
                        return null;
                    }
                    else
                    {
                        // select the row and show the popup menu
                        setCurSelection(mModel.getFile(row));
                        return createPopupMenu(pEvent.getModifiersEx());
                    }
                }
            });
        
        // Requires the model to have at least six columns with distinct names, since getColumn
        // finds columns by header identifier.
        mIconColumnName = mModel.getColumnName(0);
        mNameColumnName = mModel.getColumnName(1);
        mTypeColumnName = mModel.getColumnName(2);
        mSizeColumnName = mModel.getColumnName(3);
        mDateColumnName = mModel.getColumnName(4);
        mAttrColumnName = mModel.getColumnName(5);

        // These widths match the defaults that loadSettings uses when no saved position exists.
        mTable.getColumn(mIconColumnName).setPreferredWidth(19);
        mTable.getColumn(mNameColumnName).setPreferredWidth(200);
        mTable.getColumn(mTypeColumnName).setPreferredWidth(40);
        mTable.getColumn(mSizeColumnName).setPreferredWidth(70);
        mTable.getColumn(mDateColumnName).setPreferredWidth(120);
        mTable.getColumn(mAttrColumnName).setPreferredWidth(40);

        this.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(mTable);
        // Gives the empty viewport area below the last row the same background as the table.
        scrollPane.getViewport().setBackground(mTable.getBackground());
        this.add(scrollPane, BorderLayout.CENTER);    
    }

    protected final DirectoryListModelBase getBaseModel()
    {
        return mModel;
    }
    
    protected final JTable getTable()
    {
        return mTable;
    }
    
    protected final DialogPropertyRegistry getSettings()
    {
        return mSettings;
    }

    protected final ReplacementMapper getVariables()
    {
        return mVariables;
    }

    /**
     * Every action is enabled exactly when an entry is selected; subclasses may override this to
     * add their own actions.
     */
    protected void updateActionEnabling()
    {
        boolean enabled = mCurSelection != null;
        mHandleFileAction.setEnabled(enabled);
        mHandleFileWithAction.setEnabled(enabled);
        mMarkFileAction.setEnabled(enabled);
    }
    
    public final boolean isEditable()
    {
        return mModel.isEditable();
    }

    public final void setEditable(boolean pEditable)
    {
        // The model is only touched and actions only re-evaluated when the flag actually changes.
        if (mModel.isEditable() != pEditable)
        {
            mModel.setEditable(pEditable);
            updateActionEnabling();
        }
    }
    
    public final String getDateFormat()
    {
        return mModel.getDateFormat();
    }
    
    public final void setDateFormat(String pDateFormat)
    {
        mModel.setDateFormat(pDateFormat);
    }

    public final char getGroupChar()
    {
        return mModel.getGroupChar();
    }
    
    public final void setGroupChar(char pGroupChar)
    {
        mModel.setGroupChar(pGroupChar);
    }
    
    public final GenericFileComparator getFileComparator()
    {
        return mModel.getFileComparator();
    }

    public final void setFileComparator(GenericFileComparator pFileComparator)
    {
        mModel.setFileComparator(pFileComparator);
    }
    
    public final FileHandlerRegistry getHandlerRegistry()
    {
        return mModel.getHandlerRegistry();
    }

    public final void setHandlerRegistry(FileHandlerRegistry pRegistry)
    {
        mModel.setHandlerRegistry(pRegistry);
    }

    /**
     * Stores the settings and variables for later use by the handler paths, applies date format
     * and group character defaults, then restores column order and widths.
     */
    public final void loadSettings(
        DialogPropertyRegistry pSettings, ReplacementMapper pVariables)
    {
        mSettings = pSettings;
        mVariables = pVariables;
        
        Class<? extends DirectoryListPanelBase> klass = getClass();

        String defDateFormat = "yyyy-MM-dd HH:mm:ss";
        char defGroupChar = 0;
        // Variables are looked up by the class name from JavaTool.getPureClassName plus a suffix,
        // so each subclass can have its own values. An empty GroupChar value gives char 0, as does
        // a null mVariables.
        if (mVariables != null)
        {
            String className = JavaTool.getPureClassName(klass);

            String varName = className + ".DateFormat";
            defDateFormat =
                    mVariables.expandVariable(varName, defDateFormat, true);

            varName = className + ".GroupChar";
            String defGroupStr = mVariables.expandVariable(varName, "", true);
            defGroupChar = defGroupStr.length() > 0 ? defGroupStr.charAt(0) : 0;
        }
        
        setDateFormat(defDateFormat);
        setGroupChar(defGroupChar);

        // Entry i of colNames and entry i of colsPos describe the same column, matching the keys
        // saveSettings writes.
        final String[] colNames =
                new String[] {
                    mIconColumnName,
                    mNameColumnName,
                    mTypeColumnName,
                    mSizeColumnName,
                    mDateColumnName,
                    mAttrColumnName
                };

        // x is the view index, y the width of each column
        final Point[] colsPos =
                new Point[] {
                    mSettings.getPosition(klass, "IconColumn", new Point(0, 19)),
                    mSettings.getPosition(klass, "NameColumn", new Point(1, 200)),
                    mSettings.getPosition(klass, "TypeColumn", new Point(2, 40)),
                    mSettings.getPosition(klass, "SizeColumn", new Point(3, 70)),
                    mSettings.getPosition(klass, "DateColumn", new Point(4, 120)),
                    mSettings.getPosition(klass, "AttrColumn", new Point(5, 40))
                };

        // Destinations are filled in ascending order. Once slots 0 to d-1 are placed, the column
        // for slot d sits at index d or higher, and moving it left shifts only columns not yet
        // placed. Example: Name saved at 0 and Icon at 1. At d=0 Name moves from 1 to 0 and Icon
        // shifts to 1. At d=1 Icon is already at 1 and stays. A slot that no saved entry names is
        // skipped.
        for (int dstViewIndex = 0; dstViewIndex < colsPos.length; dstViewIndex++)
        {
            for (int colIndex = 0; colIndex < colsPos.length; colIndex++)
            {
                Point colPos = colsPos[colIndex];
                if (colPos.x == dstViewIndex)
                {
                    TableColumn column = mTable.getColumn(colNames[colIndex]);
                    column.setPreferredWidth(colPos.y);
                    // The view index is read again on each pass, because earlier moves change
                    // where the column currently is.
                    int srcViewIndex =
                            mTable.convertColumnIndexToView(column.getModelIndex());
                    if (srcViewIndex != colPos.x)
                    {
                        if (logger.isDebugEnabled())
                        {
                            logger.debug("moving column " + colNames[colIndex] + " from " +
                                srcViewIndex + " to " + colPos.x);
                        }
                        
                        mTable.moveColumn(srcViewIndex, colPos.x);
                    }
                }
            }
        }
    }
    
    /**
     * For each column this stores a Point whose x is the view index and whose y is the actual
     * width, under the keys that loadSettings reads; for example, Name dragged to the front at 250
     * pixels becomes (0, 250).
     */
    public final void saveSettings(DialogPropertyRegistry pSettings)
    {
        Class<? extends DirectoryListPanelBase> klass = getClass();

        TableColumn iconColumn = mTable.getColumn(mIconColumnName);
        TableColumn nameColumn = mTable.getColumn(mNameColumnName);
        TableColumn typeColumn = mTable.getColumn(mTypeColumnName);
        TableColumn sizeColumn = mTable.getColumn(mSizeColumnName);
        TableColumn dateColumn = mTable.getColumn(mDateColumnName);
        TableColumn attrColumn = mTable.getColumn(mAttrColumnName);

        int iconViewIndex =
                mTable.convertColumnIndexToView(iconColumn.getModelIndex());
        int nameViewIndex =
                mTable.convertColumnIndexToView(nameColumn.getModelIndex());
        int typeViewIndex =
                mTable.convertColumnIndexToView(typeColumn.getModelIndex());
        int sizeViewIndex =
                mTable.convertColumnIndexToView(sizeColumn.getModelIndex());
        int dateViewIndex =
                mTable.convertColumnIndexToView(dateColumn.getModelIndex());
        int attrViewIndex =
                mTable.convertColumnIndexToView(attrColumn.getModelIndex());

        int iconColumnWidth = iconColumn.getWidth();
        int nameColumnWidth = nameColumn.getWidth();
        int typeColumnWidth = typeColumn.getWidth();
        int sizeColumnWidth = sizeColumn.getWidth();
        int dateColumnWidth = dateColumn.getWidth();
        int attrColumnWidth = attrColumn.getWidth();
        
        pSettings.setPosition(klass, "IconColumn", new Point(iconViewIndex,
            iconColumnWidth));
        pSettings.setPosition(klass, "NameColumn", new Point(nameViewIndex,
            nameColumnWidth));
        pSettings.setPosition(klass, "TypeColumn", new Point(typeViewIndex,
            typeColumnWidth));
        pSettings.setPosition(klass, "SizeColumn", new Point(sizeViewIndex,
            sizeColumnWidth));
        pSettings.setPosition(klass, "DateColumn", new Point(dateViewIndex,
            dateColumnWidth));
        pSettings.setPosition(klass, "AttrColumn", new Point(attrViewIndex,
            attrColumnWidth));
    }
    
    /**
     * Returns the currently selected (directory entry).
     * 
     * @return The file.
     */
    public final File getCurSelection()
    {
        return mCurSelection;
    }

    /**
     * Sets (directory entry) as the new selection. If the file is not part of the model, than a de-selection will be performed.
     * 
     * @param pNewSelection The file.
     */
    public final void setCurSelection(File pNewSelection)
    {
        // If the file is not in the model the index is negative, and the else branch clears the
        // selection.
        int index = mModel.getFileIndex(pNewSelection);

        if (index >= 0)
        {
            // A changed selection also triggers the ListSelectionListener, which notifies
            // listeners. The field is still set here because Swing fires no event when the row was
            // already selected.
            mTable.getSelectionModel().setSelectionInterval(index, index);
            mCurSelection = pNewSelection;
        }
        else
        {
            mTable.getSelectionModel().clearSelection();
            mCurSelection = null;
        }
        
        updateActionEnabling();
    }
    
    /**
     * Adds a specified listener.
     *
     * @param pListener The listener.
     */
    public final synchronized void addSelectionChangeListener(
        DirectoryListSelectionChangeListener pListener)
    {
        // A null listener is ignored; the same listener can be added twice and is then notified
        // twice.
        if (pListener != null)
        {
            if (mSelectionChangeListeners == null)
            {
                mSelectionChangeListeners =
                    new ArrayList<DirectoryListSelectionChangeListener>();
            }
            
            mSelectionChangeListeners.add(pListener);
        }
    }

    /**
     * Removes a specified listener.
     *
     * @param pListener The listener.
     */
    public final synchronized void removeSelectionChangeListener(
        DirectoryListSelectionChangeListener pListener)
    {
        if (pListener != null && mSelectionChangeListeners != null)
        {
            mSelectionChangeListeners.remove(pListener);

            // The list goes back to null when it empties, so fireSelectionChanged skips building
            // an event when no one is listening.
            if (mSelectionChangeListeners.size() == 0)
            {
                mSelectionChangeListeners = null;
            }
        }
    }
    
    /**
     * Fires the event for a change in the selection.
     *
     * @param pOldSelection The old file or directory.
     * @param pNewSelection The new file or directory.
     */
    protected final synchronized void fireSelectionChanged(File pOldSelection,
        File pNewSelection)
    {
        // Actions are updated before listeners run, so listeners see enabling that matches the new
        // selection; the loop holds the same lock as add and remove.
        updateActionEnabling();
        
        if (mSelectionChangeListeners != null)
        {
            DirectoryListSelectionChangeEvent event =
                new DirectoryListSelectionChangeEvent(this, pOldSelection,
                        pNewSelection);
            
            for (DirectoryListSelectionChangeListener listener : mSelectionChangeListeners)
            {
                listener.selectionChanged(event);
            }
        }
    }

    protected final Frame getParentFrame()
    {
        // Falls back to the application's root frame when no frame is found among the ancestors.
        Frame parentFrame = ModalDialog.getParentFrameOf(getParent());
        if (parentFrame == null)
        {
            parentFrame = GuiApplication.getGuiInstance().getRootFrame();
        }
        
        return parentFrame;
    }
    
    private void chooseAndHandleFile()
    {
        // The chooser lists every registered handler type, not only those matching the file,
        // sorted in place by UI name.
        FileHandlerType[] types = getHandlerRegistry().getAllHandlerTypes();
        FileHandlerType defSelection =
                mLastSelectedHandler != null
                        ? mLastSelectedHandler
                        : getHandlerRegistry().getDefaultHandlerType(
                            getCurSelection());
        
        Arrays.sort(types, new Comparator<FileHandlerType>() {
            public int compare(FileHandlerType o1, FileHandlerType o2)
            {
                return o1.getUIName().compareTo(o2.getUIName());
            }
        });
        
        Message prompt =
                new Message(DirectoryListPanelBase.class, "handle_with_msg");
        Message title =
                new Message(DirectoryListPanelBase.class, "handle_with_title");
        
        SelectObjectDialog dialog = new SelectObjectDialog(
            getParentFrame(),
            "FileHandlerSelect",
            title.format(),
            prompt.format(),
            types,
            defSelection,
            10);
        
        // A null result means no handler was chosen, so nothing is remembered or launched.
        FileHandlerType handlerType = (FileHandlerType)dialog.execute();
        
        if (handlerType != null)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("selected handler: " + handlerType.getName());
            }
            
            mLastSelectedHandler = handlerType;
            
            handleFile(handlerType);
        }
    }
    
    private void handleDoubleClick()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("double click on: " + getCurSelection());
        }
        // directories or files, we always need the default handler
        handleFile(getHandlerRegistry().getDefaultHandlerType(getCurSelection()));
    }
    
    /**
     * The launch runs later via invokeLater, and the selection and editable flag are read when it
     * runs, not when handleFile is called.
     */
    private void handleFile(final FileHandlerType pHandlerType)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("handling file: " + getCurSelection());
        }

        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    FileHandlerRegistryHelper.openHandlerFrame(
                        DesktopApplication.getDesktopInstance(),
                        getHandlerRegistry(),
                        getSettings(),
                        getVariables(),
                        pHandlerType,
                        getCurSelection(),
                        isEditable(),
                        getParent());
                }
            });
    }
    
    private JPopupMenu createPopupMenu(int pEventModifierEx)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("showing menu for file: " + getCurSelection());
        }
        final DesktopApplication app = DesktopApplication.getDesktopInstance();
        FileHandlerExecutionContext context =
                new FileHandlerExecutionContext(
                        app,
                        getHandlerRegistry(),
                        getSettings(),
                        getVariables(),
                        isEditable(),
                        getParent());
        
        // The selection is captured in a final local so the runner's target stays fixed even if
        // the table selection changes while the menu is open.
        final File selection = getCurSelection();
        
        FileHandlerRunnerBase runner =
                new FileHandlerRunnerBase(context)
                {
                    @Override
                    protected File getTargetFile()
                    {
                        return selection;
                    }
                };
        
        // pEventModifierEx carries the modifier keys held during the popup trigger through to the
        // menu helper.
        JPopupMenu menu = FileHandlerMenuHelper.createHandlerMenu(
            getCurSelection().getName(), context, runner, pEventModifierEx);
        
        populateHandlerMenu(menu);
        
        return menu;
    }
    
    /**
     * This hook runs after the handler entries are built; the base version appends a separator and
     * the mark item, and overrides can add more items.
     */
    protected void populateHandlerMenu(JPopupMenu pMenu)
    {
        pMenu.addSeparator();
        pMenu.add(new JMenuItem(mMarkFileAction));
    }

    protected final MarkFileAction getMarkFileAction()
    {
        return mMarkFileAction;
    }
    
    private final class HandleFileAction extends DirectoryCommandAction
    {
        /**
         * This constant is both the action map key and the resource code; within this class it
         * hides the Action NAME key.
         */
        public static final String NAME = "handle_file";
        
        /**
         * Object serialization id.
         */
        private static final long serialVersionUID = 7882564004124615774L;

        public HandleFileAction()
        {
            super(DirectoryListPanelBase.class, NAME);
        }

        @Override
        protected void doAction(ActionEvent pEvent) throws Exception
        {
            handleDoubleClick();
        }
    }
    
    private final class HandleFileWithAction extends DirectoryCommandAction
    {
        public static final String NAME = "handle_file_with";

        /**
         * Object serialization id.
         */
        private static final long serialVersionUID = -6354091297806711023L;

        public HandleFileWithAction()
        {
            super(DirectoryListPanelBase.class, NAME);
        }

        @Override
        protected void doAction(ActionEvent pEvent) throws Exception
        {
            chooseAndHandleFile();
        }
    }
    
    private final class MarkFileAction extends DirectoryCommandAction
    {
        public static final String NAME = "mark_file";

        /**
         * Object serialization id.
         */
        private static final long serialVersionUID = 1625380934403435264L;

        public MarkFileAction()
        {
            super(DirectoryListPanelBase.class, NAME);
        }

        @Override
        protected void doAction(ActionEvent pEvent) throws Exception
        {
            // Marking hands the current selection to DirectoryBrowserData.setSelectedItem.
            DirectoryBrowserData.setSelectedItem(getCurSelection());
        }
    }
    
    protected abstract class DirectoryCommandAction extends AbstractAction
    {
        /**
         * Object serialization id.
         */
        private static final long serialVersionUID = 5929183381801938249L;

        /**
         * Every text comes from resources keyed as popup.<code> plus a suffix; for code mark_file
         * the keys are popup.mark_file, popup.mark_file_tip, popup.mark_file_help and
         * popup.mark_file_icon.
         */
        protected DirectoryCommandAction(Class pResourceClass, String pCode)
        {
            super();

            Class resClass = pResourceClass;
            
            String rbPrefix = "popup." + pCode;
            
            String TIP_SUFFIX = "_tip";
            String HELP_SUFFIX = "_help";
            String ICON_SUFFIX = "_icon";
            
            String name = new Message(resClass, rbPrefix).format();
            String tooltip = new Message(resClass, rbPrefix + TIP_SUFFIX).format();
            String helptext = new Message(resClass, rbPrefix + HELP_SUFFIX).format();
            String iconName = new Message(resClass, rbPrefix + ICON_SUFFIX).format();
            
            // The icon resource name is resolved relative to the resource class; a missing or
            // unreadable icon is only logged and the action has no icon.
            InputStream input = resClass.getResourceAsStream(iconName);
            if (input != null)
            {
                try
                {
                    BufferedImage image = ImageIO.read(input);
                    putValue(SMALL_ICON, new ImageIcon(image));
                }
                catch (IOException e)
                {
                    logger.warn("error loading command icon", e);
                }
            }
            else
            {
                logger.warn("command icon " + iconName + " not found for command " + pCode);
            }

            putValue(NAME, name);
            putValue(ACTION_COMMAND_KEY, pCode);
            putValue(SHORT_DESCRIPTION, tooltip);
            putValue(LONG_DESCRIPTION, helptext);
        }
        
        /**
         * This method is final so that every subclass gets the same logging and error dialog and
         * only implements doAction.
         */
        public final void actionPerformed(ActionEvent pEvent)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("select handler action: " + pEvent.getActionCommand());
            }
            
            try
            {
                doAction(pEvent);
            }
            catch (Exception e)
            {
                // Exceptions do not leave the action; the message text is formatted with the
                // exception message as its argument, and getParent here is the enclosing panel's
                // parent, since AbstractAction has no such method.
                logger.warn(pEvent.getActionCommand() + " failed", e);
                
                Class resClass = DirectoryListPanelBase.class;
                MessageDialog.showNotificationMessage(
                    getParent(),
                    new Message(resClass, "error").format(
                        new Object[] {ExceptionTool.getMessageOf(e)}),
                    new Message(resClass, "error.title").format(),
                    MessageDialog.ICON_ERROR,
                    e);
            }
        }

        protected abstract void doAction(ActionEvent pEvent) throws Exception;
    };
}
