/*
 * Shows a directory tree, a file list and a file viewer in nested split panes inside an internal
 * frame. Choosing a directory in the tree points the list at it, updates the title and the viewer.
 * Choosing a file in the list updates only the viewer. The hidden and dot settings are written
 * into both the directory filter and the file filter. Frame bounds and splitter positions come
 * from the dialog property registry on construction and are written back when the frame is
 * closing. The browse and search operations on tree entries open new frames that take over this
 * frame's filter flags, handler registry and editable flag.
 */
package net.brirodor.gui.widget;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JSplitPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.DesktopFrame;
import net.brirodor.gui.GuiApplication;
import net.brirodor.util.GenericFileFilter;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementMapper;

/**
 * Internal frame for the directory browser.
 */
@SuppressWarnings("all")
public class DirectoryBrowserFrame
extends JInternalFrame
implements DirectoryTreeSelectionChangeListener, DirectoryListSelectionChangeListener
{
    private static final Logger logger = Logger.getLogger(DirectoryBrowserFrame.class);

    private final static long serialVersionUID = 5134132343185431715L;

	private static int instanceCount = 0;
	/**
	 * Each new frame takes the next number from the shared counter, starting at 0, and
	 * buildTitlePrefix puts it into the title.
	 */
	private int mnInstance = instanceCount++;

    private String mTitlePrefix;

    private JSplitPane mVerticalSplitter;

    private JSplitPane mHorizontalSplitter;

    private GenericFileFilter mDirFilter;

    private DirectoryTreePanel mDirTree;

	private GenericFileFilter mFileFilter;

    private DirectoryListPanel mFileList;

    private FileViewerPanel mFileViewer;

	private final File mRootDir;

    /**
     * @param frame     mandatory
     */
    public DirectoryBrowserFrame(DesktopFrame frame)
    {
        // A null array goes to the tree panel as is, and mRootDir stays null.
        this(frame, (File[]) null);
    }

    /**
     * @param pDir      optional
     * @param frame     mandatory
     */
    public DirectoryBrowserFrame(DesktopFrame frame, File pDir)
    {
        // Wrapping pDir in a one-element array makes pDir the root directory, so mRootDir is null
        // when pDir is null.
        this(frame, new File[] {pDir});
    }

    /**
     * @param pDirs     optional
     * @param frame     mandatory
     */
    public DirectoryBrowserFrame(DesktopFrame frame, File[] pDirs)
    {
        // By default both hidden entries and dot entries are shown.
        this(frame, pDirs, true, true);
    }

    /**
     * @param pDirs 		optional
     * @param frame     	mandatory
     * @param pbShowHidden	whether to show files/dirs with 'hidden' attribute
     * @param pbShowDot		whether to show dot-files/-dirs (files/dirs going with '.')
     */
    public DirectoryBrowserFrame(DesktopFrame frame, File[] pDirs, boolean pbShowHidden, boolean pbShowDot)
    {
        // Starts with an empty title, and the frame is resizable, closable, maximizable and
        // iconifiable.
        super("", true, true, true, true);

		Class thisClass = getClass();
	    // Looks up a PNG named after the runtime class, so a subclass looks for its own icon. A
	    // missing icon only logs a warning.
	    InputStream inIcon = thisClass.getResourceAsStream(JavaTool.getPureClassName(thisClass) + ".png");
		if (inIcon != null) {
			try {
				setFrameIcon(new ImageIcon(ImageIO.read(inIcon)));
			} catch (IOException e) {
				logger.error("error loading frame icon", e);
			}
		} else {
			logger.warn("frame icon not found");
		}

		// A root directory is kept only when exactly one directory was passed.
		mRootDir = pDirs != null && pDirs.length == 1 ? pDirs[0] : null;

        final DialogPropertyRegistry dialogProps = GuiApplication.getGuiInstance().getDialogProperties();
        final ReplacementMapper variables = GuiApplication.getGuiInstance().getVariableReplacer();

        // Size and position are keyed by the runtime class, with 600x350 at the origin when
        // nothing has been saved.
        setSize(dialogProps.getSize(thisClass, new Dimension(600, 350)));
        setLocation(dialogProps.getPosition(thisClass, new Point(0, 0)));

        // Showing maps to null rather than TRUE, and hiding maps to FALSE. BrowseOperation and
        // SearchOperation map back by treating null as true.
        Boolean showHidden = pbShowHidden ? null : Boolean.FALSE;
        Boolean showDot =    pbShowDot    ? null : Boolean.FALSE;

		mDirFilter = GenericFileFilter.newDirectoryOnlyFilter();
		mFileFilter = GenericFileFilter.newFileOnlyFilter();
		// Only the tree filter rejects directories that do not exist, while the file filter keeps
		// its default for that.
		mDirFilter.setAcceptNonExisting(Boolean.FALSE);
		mDirFilter.setAcceptHidden(showHidden);
		mDirFilter.setAcceptDot(showDot);
		mFileFilter.setAcceptHidden(showHidden);
		mFileFilter.setAcceptDot(showDot);

		mDirTree = new DirectoryTreePanel(pDirs, mDirFilter);
        mDirTree.setEditable(false);
        mDirTree.addSelectionChangeListener(this);
        mDirTree.setDialogSettings(dialogProps);
        mDirTree.setVariables(variables);
        mDirTree.addDirectoryOperation(new BrowseOperation());
        mDirTree.addDirectoryOperation(new SearchOperation());

        // The tree is built from pDirs first, so the list and the viewer can start on whatever it
        // has selected.
        File curSelection = mDirTree.getCurSelection();
		mFileList = new DirectoryListPanel(curSelection, mFileFilter);
        mFileList.setEditable(false);
        mFileList.loadSettings(dialogProps, variables);
        mFileList.addSelectionChangeListener(this);

        mFileViewer = new FileViewerPanel();
        mFileViewer.setDialogSettings(dialogProps);
        mFileViewer.setVariables(variables);
        mFileViewer.setCurSelection(curSelection);

		// mTitlePrefix is still null here, so the title is just the selection. A prefix set later
		// appears only after the next tree selection change.
		setTitle(buildTitlePrefix() + curSelection);

		mVerticalSplitter   = new JSplitPane(JSplitPane.VERTICAL_SPLIT,   true, mFileList, mFileViewer);
		mHorizontalSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, mDirTree,  mVerticalSplitter);
        mVerticalSplitter.setOneTouchExpandable(true);
		// A resize weight of 1.0 gives extra vertical space to the file list. A weight of 0.0 on
		// the horizontal splitter gives extra width to the right side, so the tree keeps its
		// width.
		mVerticalSplitter.setResizeWeight(1.0d);
        mHorizontalSplitter.setOneTouchExpandable(true);
		mHorizontalSplitter.setResizeWeight(0.0d);

	    // Restores the saved divider positions, or 200 and 130 when none are stored.
	    dialogProps.setupSplitter(thisClass, "SplitterH", mHorizontalSplitter, 200);
	    dialogProps.setupSplitter(thisClass, "SplitterV", mVerticalSplitter,   130);

        getContentPane().add(mHorizontalSplitter);

		// The frame adds itself to the desktop pane, but the caller must still show it, as both
		// operations below do.
		frame.getDesktopPane().add(this);

        addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosing(InternalFrameEvent e)
            {
                // Saving happens while the frame is closing, so each close stores the current
                // layout.
                saveSettings();
            }
        });
    }

	/*****************************************************************************
	 * Read-only access to root directory if only one was passed.
	 */
	public final File getRootDir()
	{
		return mRootDir;
	}

	/*****************************************************************************
	 * Stores frame bounds, splitter positions and list settings.
	 */
	private void saveSettings()
    {
		Class thisClass = getClass();
        final DialogPropertyRegistry dialogProps = GuiApplication.getGuiInstance().getDialogProperties();

        // Bounds are skipped while maximized or iconified, so the normal size stays saved for the
        // next opening.
        if (!isMaximum() && !isIcon()) {
            dialogProps.setSize(thisClass, getSize());
            dialogProps.setPosition(thisClass, getLocation());
        }

	    dialogProps.storeSplitter(thisClass, "SplitterH", mHorizontalSplitter);
	    dialogProps.storeSplitter(thisClass, "SplitterV", mVerticalSplitter);
        mFileList.saveSettings(dialogProps);
    }

    /*****************************************************************************
     *
     */
    public final String getTitlePrefix()
    {
        return mTitlePrefix;
    }

    /*****************************************************************************
     *
     */
    public final void setTitlePrefix(String pTitlePrefix)
    {
        // Only titles built after this call use the new prefix.
        mTitlePrefix = pTitlePrefix;
    }

    /*****************************************************************************
     * Read-only access to directory tree filter.
     */
    public final GenericFileFilter getDirTreeFilter()
    {
        return mDirFilter;
    }

    /*****************************************************************************
     *
     */
    public final String getWorkDir()
    {
        // Reads the list's active directory, which selectionChanged keeps in step with the tree.
        return mFileList.getActiveDirectory().getAbsolutePath();
    }

    /*****************************************************************************
     *
     */
    public final void setWorkDir(String pDir)
    {
        // A null or empty path is ignored.
        if (pDir != null && pDir.length() > 0) {
            mDirTree.setCurSelection(new File(pDir));
        }
    }

    /*****************************************************************************
     * Controls visibility of hidden files.
     */
	public final void setShowHidden(boolean pbShowHidden)
	{
		// Uses the same mapping as the constructor, null to show and FALSE to hide.
		Boolean show = pbShowHidden ? null : Boolean.FALSE;
		mDirFilter.setAcceptHidden(show);
		mFileFilter.setAcceptHidden(show);
		// The tree is refreshed first, then the list is pointed at the tree's selection as it
		// stands after the refresh.
		mDirTree.refresh(true, false);
		mFileList.setActiveDirectory(mDirTree.getCurSelection());
	}

    /*****************************************************************************
     * Controls visibility of dot only files and directories.
     */
	public final void setShowDot(boolean pbShowDot)
	{
		Boolean show = pbShowDot ? null : Boolean.FALSE;
		mDirFilter.setAcceptDot(show);
		mFileFilter.setAcceptDot(show);
		mDirTree.refresh(true, false);
		mFileList.setActiveDirectory(mDirTree.getCurSelection());
	}

    /*****************************************************************************
     * Controls update of file/directory name in file/directory lists.
     */
    public final void setEditable(boolean pbEditable)
    {
        // Only the tree and the list take the flag, the viewer does not.
        mDirTree.setEditable(pbEditable);
        mFileList.setEditable(pbEditable);
    }

    /*****************************************************************************
     * Registers the file handler registry.
     */
    public final void setHandlerRegistry(FileHandlerRegistry pHandlerRegistry)
    {
        mDirTree.setHandlerRegistry(pHandlerRegistry);
        mFileList.setHandlerRegistry(pHandlerRegistry);
        mFileViewer.setHandlerRegistry(pHandlerRegistry);
    }

    /** Sync file list with dir tree selection. */
    public void selectionChanged(DirectoryTreeSelectionChangeEvent pEvent)
    {
        File newFile = pEvent.getNewSelection();
        if (logger.isDebugEnabled()) logger.debug("selected dir:  " + newFile);
        // A null selection is ignored, so the list, the title and the viewer keep their last
        // directory. The viewer is given the directory itself.
        if (newFile != null) {
            mFileList.setActiveDirectory(newFile);
            setTitle(buildTitlePrefix() + newFile.getAbsolutePath());
            mFileViewer.setCurSelection(newFile);
        }
    }

	/** Sync file view with file list selection. */
	public void selectionChanged(DirectoryListSelectionChangeEvent pEvent)
	{
		File newFile = pEvent.getNewSelection();
		if (logger.isDebugEnabled()) logger.debug("selected file: " + newFile);
		// A null file selection leaves the viewer unchanged.
		if (newFile != null) {
			mFileViewer.setCurSelection(newFile);
		}
	}

	private String buildTitlePrefix()
	{
		String result = "";
		if (mTitlePrefix != null) {
			// For example, prefix "Browse" on instance 2 gives "Browse-2: ", and a null prefix
			// gives an empty string.
			result = mTitlePrefix + "-" + mnInstance + ": ";
		}
		return result;
	}

    private final class BrowseOperation
    extends DirectoryOperationBase
    {
		private final static long serialVersionUID = 802751378795965083L;

		public BrowseOperation()
        {
            super(new ActionDescriptorBase(DirectoryBrowserFrame.class, "browse"));
        }

        /**
         * Browsing only opens a frame, so it is reported as non-modifying.
         */
        public boolean isModifying()
        {
            return false;
        }

		protected void doOperateOn(File pFile) throws Exception
		{
			// The new frame is rooted at the chosen directory and becomes its root. A flag that is
			// null or TRUE turns back into true, so a hidden filter of FALSE gives a frame that
			// also hides.
			DirectoryBrowserFrame directoryBrowserFrame = new DirectoryBrowserFrame(DesktopApplication.getDesktopInstance().getDesktop(), new File[] {pFile},
					mDirFilter.getAcceptHidden() == null || mDirFilter.getAcceptHidden().booleanValue(),
					mDirFilter.getAcceptDot()    == null || mDirFilter.getAcceptDot().booleanValue());
			// The handler registry and the editable flag come from this frame's tree, not from the
			// list.
			directoryBrowserFrame.setHandlerRegistry(mDirTree.getHandlerRegistry());
			directoryBrowserFrame.setEditable(mDirTree.isEditable());
			directoryBrowserFrame.show();
		}
	}

    private final class SearchOperation
    extends DirectoryOperationBase
    {
		private final static long serialVersionUID = 4741508909887738808L;

		public SearchOperation()
        {
            super(new ActionDescriptorBase(DirectoryBrowserFrame.class, "search"));
        }

        public boolean isModifying()
        {
            return false;
        }

		protected void doOperateOn(File pFile) throws Exception
		{
			// The search frame gets the single chosen directory, with the filter flags converted
			// in the same way as for browsing.
			DirectorySearchFrame directorySearchFrame = new DirectorySearchFrame(DesktopApplication.getDesktopInstance().getDesktop(), pFile,
					mDirFilter.getAcceptHidden() == null || mDirFilter.getAcceptHidden().booleanValue(),
					mDirFilter.getAcceptDot()    == null || mDirFilter.getAcceptDot().booleanValue());
			directorySearchFrame.setHandlerRegistry(mDirTree.getHandlerRegistry());
			directorySearchFrame.setEditable(mDirTree.isEditable());
			directorySearchFrame.show();
		}
	}
}
