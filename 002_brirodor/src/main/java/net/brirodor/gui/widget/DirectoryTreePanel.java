/*
 * Shows a lazily filled Swing tree of directories and offers keyboard and popup-menu operations
 * that create, rename, copy, move, compress, delete and wipe files. Most copy, move and compress
 * operations read two files: the tree selection held in mCurSelection, which is the target
 * directory, and a separately marked item read through the static DirectoryBrowserData accessors,
 * which is the source. Children of a node are listed from disk only when the node expands or is
 * revalidated, and every such path ends in validateChildNodes, which merges the sorted listing
 * into the existing children. Selection changes flow through valueChanged into
 * fireSelectionChanged, which recomputes action enablement before notifying listeners. Renaming
 * happens through the tree's cell editor and is handled only while the panel is editable.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.util.MousePopupTrigger;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.CompressedFileKind;
import net.brirodor.util.DirectoryIteratorActionFileCompressBase;
import net.brirodor.util.DirectoryIteratorActionFileCopy;
import net.brirodor.util.DirectoryIteratorActionFileDelete;
import net.brirodor.util.DirectoryIteratorActionFilePack;
import net.brirodor.util.DirectoryIteratorActionFileTar;
import net.brirodor.util.DirectoryIteratorActionFileWipe;
import net.brirodor.util.DirectoryIteratorActionFileZip;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.FileErrorHandler;
import net.brirodor.util.FileErrorHandlerImpl;
import net.brirodor.util.FileTool;
import net.brirodor.util.GenericFileComparator;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.StreamTool;
import net.brirodor.util.lang.Message;

/**
 * Panel showing a directory tree with a popup menu of file and directory
 * operations.
 */
public class DirectoryTreePanel extends JPanel implements TreeSelectionListener, TreeWillExpandListener, CellEditorListener {
	
	private static final Logger logger = Logger.getLogger(DirectoryTreePanel.class);
	private static final long serialVersionUID = -169179838432501641L;
	
	/**
	 * The tree's editable flag is the single switch for all modifying actions: updateActionStates
	 * and setEditable both read it, and no separate field holds that state.
	 */
	private JTree mTree;
	/**
	 * Every structural change to nodes goes through this model so the tree receives insert and
	 * remove events; the one exception, removeAllChildren in validateChildNodes, is followed by an
	 * explicit nodeStructureChanged.
	 */
	private DefaultTreeModel mModel;
	/**
	 * Defines both the display order of children and the order the merge in validateChildNodes
	 * relies on. Changing it does not by itself rerun validation, because only a forced call, a
	 * newer directory timestamp or a changed filter hash does that.
	 */
	private Comparator<File> mFileComparator;
	/**
	 * Null shows every entry. Its hashCode is stored per node, so installing a filter object with
	 * a different hash makes the next validation of each node list it again.
	 */
	private FileFilter mFilter;
	/**
	 * Package-visible file of the last selected DirectoryTreeNode, or null when nothing or the
	 * hidden dummy root is selected. Nearly every action treats it as the directory to work in,
	 * and MarkedItemAction ignores any action while it is null.
	 */
	File mCurSelection;
	/**
	 * When set, disabled actions and empty submenus are left out of the popup instead of being
	 * shown greyed.
	 */
	private boolean mbDisplayOnlyEnabledActions;
	/**
	 * When set, the popup offers only the refresh action, regardless of the other flag.
	 */
	private boolean mbDisplayOnlySelectionActions;
	/**
	 * Created on the first add and reset to null when the last listener is removed, so
	 * fireSelectionChanged can skip building an event. Access is synchronized on the panel.
	 */
	private ArrayList<DirectoryTreeSelectionChangeListener> mSelectionChangeListeners;
	/**
	 * Handed to the handler frame opened by ShowItemAction; nothing else in the panel reads it.
	 */
	private FileHandlerRegistry mHandlerRegistry;
	/**
	 * Passed to the handler frame and also used by CreateTemplateAction to remember the last
	 * chosen template under the key TemplateSelection.
	 */
	private DialogPropertyRegistry mSettings;
	/**
	 * Variable mapper forwarded unchanged to the handler frame opened by ShowItemAction.
	 */
	private ReplacementMapper mVariables;
	/**
	 * One wrapper action per operation added through addDirectoryOperation, kept in insertion
	 * order; they head the popup menu and are enabled by updateActionStates.
	 */
	private final ArrayList<OperationAction> mForeignActions = new ArrayList<OperationAction>();
	
	/**
	 * All built-in actions are created once in the constructor, registered in the tree's
	 * ActionMap, and have their enabled flags recomputed by updateActionStates rather than per
	 * call.
	 */
	private final RefreshAction mRefreshAction;
	private final CreateSubDirAction mCreateSubDirAction;
	private final CreateEmptyFileAction mCreateEmptyFileAction;
	private final CreateClipboardAction mCreateFromClipboardAction;
	private final CreateTemplateAction mCreateFromTemplateAction;
	
	private final MarkDirAction mMarkDirAction;
	private final ShowItemAction mShowMarkedItemAction;
	private final ClearItemAction mClearMarkedItemAction;
	
	private final CopyAction mCopyMarkedItemAction;
	private final ZipAction mZipMarkedItemAction;
	private final PackGzipAction mPackGZipMarkedItemAction;
	private final PackBzipAction mPackBZipMarkedItemAction;
	private final PackLzma2Action mPackLZMA2MarkedItemAction;
	private final PackXzAction mPackXZMarkedItemAction;
	private final TarAction mTarMarkedItemAction;
	private final TarGzipAction mTarGZipMarkedItemAction;
	private final TarBzipAction mTarBZipMarkedItemAction;
	private final TarXzAction mTarXZMarkedItemAction;
	private final MoveAction mMoveMarkedItemAction;
	private final DeleteDirAction mDeleteDirAction;
	private final WipeDirAction mWipeDirAction;
	
	// ======================== CONSTRUCTION ==========================
	
	/**
	 * Construct a new directory tree panel with default entry points and no
	 * filter for filtering entries.
	 */
	public DirectoryTreePanel() {
		// Null entries lead to buildRootNode(null) and a hidden dummy root; the null filter shows
		// every entry.
		this((File[])null, (FileFilter)null);
	}
	
	/**
	 * Construct a new directory tree panel given its root.
	 * @param pRoot The directory to use as root.
	 */
	public DirectoryTreePanel(File pRoot) {
		this(pRoot, (FileFilter)null);
	}
	
	/**
	 * Construct a new directory tree panel with a given filter for filtering
	 * out entries to display.
	 * @param pFilter The filter to use
	 */
	public DirectoryTreePanel(FileFilter pFilter) {
		this((File[])null, pFilter);
	}
	
	/**
	 * Construct a new directory tree panel with a specified root directory and
	 * a specified filter for filtering out entries to display.
	 * @param pRootDir The directory which will be the root node.
	 * @param pFilter The filter to use
	 */
	public DirectoryTreePanel(File pRootDir, FileFilter pFilter) {
		// A single directory is wrapped into a one-element array so the array constructor makes it
		// the visible root; null becomes a null array instead.
		this((pRootDir != null) ? new File[] { pRootDir } : null, pFilter);
	}
	
	/**
	 * Construct a new directory tree panel with an array of specified entry
	 * points directory and a specified filter for filtering out entries to
	 * display.
	 * @param pEntry An array of entry point directories, which will show up as
	 *   root elements. If the array contains only a single item, this item is
	 *   used as root item itself. If the array is empty or contains multiple
	 *   items a dummy root node is virtually created as parent.  
	 * @param pFilter The filter to use
	 */
	public DirectoryTreePanel(File[] pEntry, FileFilter pFilter) {
		// A real root exists only for exactly one entry; null, empty or multi-entry arrays leave
		// root null. For example {dirA, dirB} gives root null and a dummy parent built by
		// buildRootNode.
		File root = (pEntry != null && pEntry.length == 1) ? pEntry[0] : null; 
		// Only a single root is checked here; with several entries none of them is checked for
		// being a directory.
		if (root != null && !root.isDirectory()) {
			throw new IllegalArgumentException("not a directory: " + root);
		}
		// Default ordering used both for display and for the merge in validateChildNodes; replace
		// it with setFileComparator.
		mFileComparator = new GenericFileComparator(0, true);
		mFilter = pFilter;
		
		// initialize tree
		setLayout(new BorderLayout());
		
		// setup tree
		DirectoryTreeNode root2 = (root != null) ? new DirectoryTreeNode(root) : null;
		DefaultMutableTreeNode root3 = (root2 != null) ? root2 : DirectoryTreeNode.buildRootNode(pEntry);
		if (root2 == null) {
			// With a dummy root the initial selection is the first entry's file, or the current
			// directory "." when the entry list produced no children at all.
			mCurSelection = root3.getChildCount() == 0 ? new File(".") : ((DirectoryTreeNode)root3.getChildAt(0)).getFile();
		}
		else {
			mCurSelection = root2.getFile();
		}
		mModel = new DefaultTreeModel(root3);
		mTree = new JTree(mModel);
		// A single real root is shown, while the dummy parent stays hidden; root handles keep the
		// top-level entries expandable either way.
		mTree.setRootVisible(root2 != null);
		mTree.setShowsRootHandles(true);
		// Single selection keeps mCurSelection tied to exactly one node, which valueChanged and
		// every action assume.
		mTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		mTree.addTreeSelectionListener(this);
		mTree.addTreeWillExpandListener(this);
		// The popup handler returns a menu only for a row holding a DirectoryTreeNode under the
		// pointer and null otherwise.
		mTree.addMouseListener(new MousePopupTrigger(mTree) {
			@Override
			protected JPopupMenu handlePopup(MouseEvent e) {
				JPopupMenu menu = null;
				
				Point location = e.getPoint();
				// A negative row means the click fell on empty space, so no menu is built.
				if (mTree.getRowForLocation(location.x, location.y) >= 0) {		// ...row under mouse pointer
					TreePath path = mTree.getPathForLocation(location.x, location.y);
					Object obj = path.getLastPathComponent();
					if (obj instanceof DirectoryTreeNode) {					// ...directory tree node
						// set selection under mouse pointer
						mTree.setSelectionPath(path);
						menu = createPopupMenu();
					}
				}
				
				return menu;
			}
		} );
		
		// IconTool may replace the cell renderer here, which matters for setLeafIcon later.
		IconTool.setTreeIcons(mTree);
		
		// Collapsing and expanding the root makes the tree fire its will-expand callback, so
		// treeWillExpand lists the root's children right away instead of waiting for a user click.
		if (root2 != null) {
			// collapse and expand root again
			TreePath path1 = new TreePath(root2);
			mTree.collapsePath(path1);
			mTree.expandPath(path1);
		}
		
		// define actions
		mRefreshAction = new RefreshAction();
		mCreateSubDirAction = new CreateSubDirAction();
		mCreateEmptyFileAction = new CreateEmptyFileAction();
		mCreateFromClipboardAction = new CreateClipboardAction();
		mCreateFromTemplateAction = new CreateTemplateAction();
		mMarkDirAction = new MarkDirAction();
		mShowMarkedItemAction = new ShowItemAction();
		mClearMarkedItemAction = new ClearItemAction();
		mCopyMarkedItemAction = new CopyAction();
		mZipMarkedItemAction = new ZipAction();
		mPackGZipMarkedItemAction = new PackGzipAction();
		mPackBZipMarkedItemAction = new PackBzipAction();
		mPackLZMA2MarkedItemAction = new PackLzma2Action();
		mPackXZMarkedItemAction = new PackXzAction();
		mTarMarkedItemAction = new TarAction();
		mTarGZipMarkedItemAction = new TarGzipAction();
		mTarBZipMarkedItemAction = new TarBzipAction();
		mTarXZMarkedItemAction = new TarXzAction();
		mMoveMarkedItemAction = new MoveAction();
		mDeleteDirAction = new DeleteDirAction();
		mWipeDirAction = new WipeDirAction();
		
		// Keys work through names in the tree's ActionMap. ShowItemAction and ClearItemAction are
		// not registered here and are reachable only from the popup; pack and tar actions are
		// registered but get no keystroke.
		ActionMap actionMap = mTree.getActionMap();
		actionMap.put(RefreshAction.NAME, mRefreshAction);
		actionMap.put(CreateSubDirAction.NAME, mCreateSubDirAction);
		actionMap.put(CreateEmptyFileAction.NAME, mCreateEmptyFileAction);
		actionMap.put(CreateClipboardAction.NAME, mCreateFromClipboardAction);
		actionMap.put(CreateTemplateAction.NAME, mCreateFromTemplateAction);
		actionMap.put(MarkDirAction.NAME, mMarkDirAction);
		actionMap.put(CopyAction.NAME, mCopyMarkedItemAction);
		actionMap.put(ZipAction.NAME, mZipMarkedItemAction);
		actionMap.put(PackGzipAction.NAME, mPackGZipMarkedItemAction);
		actionMap.put(PackBzipAction.NAME, mPackBZipMarkedItemAction);
		actionMap.put(PackLzma2Action.NAME, mPackLZMA2MarkedItemAction);
		actionMap.put(PackXzAction.NAME, mPackXZMarkedItemAction);
		actionMap.put(TarAction.NAME, mTarMarkedItemAction);
		actionMap.put(TarGzipAction.NAME, mTarGZipMarkedItemAction);
		actionMap.put(TarBzipAction.NAME, mTarBZipMarkedItemAction);
		actionMap.put(TarXzAction.NAME, mTarXZMarkedItemAction);
		actionMap.put(MoveAction.NAME, mMoveMarkedItemAction);
		actionMap.put(DeleteDirAction.NAME, mDeleteDirAction);
		actionMap.put(WipeDirAction.NAME, mWipeDirAction);
		
		// The tree's default input map applies only while the tree has the keyboard focus.
		InputMap inputMap = mTree.getInputMap();
		
		// Action: Refresh
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), RefreshAction.NAME);
		
		// Action: Create
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), CreateSubDirAction.NAME);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK), CreateEmptyFileAction.NAME);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK), CreateClipboardAction.NAME);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), CreateTemplateAction.NAME);
		
		// Action: Mark
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK), MarkDirAction.NAME);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), MarkDirAction.NAME);
		
		// Action: Copy
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), CopyAction.NAME);
		// Shift+Z zips the marked item into the selection, and Ctrl+Shift+V moves the marked item
		// into it.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.SHIFT_MASK), ZipAction.NAME);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), MoveAction.NAME);
		
		// Action: Delete
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), DeleteDirAction.NAME);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK), WipeDirAction.NAME);
		
		// Runs only after every action field is assigned, because updateActionStates calls
		// setEnabled on each of them.
		updateActionStates();
		
		// add tree into scroll view
		JScrollPane scrollView = new JScrollPane(mTree);
		// The tree sits in a scroll pane filling the panel's centre.
		add(scrollView, BorderLayout.CENTER);
	}
	
	
	// ======================== OPERATION ==========================
	
	/**
	 * Update the state of the actions
	 */
	private void updateActionStates() {
		// Editability comes from the tree itself; the marked item comes from the static
		// DirectoryBrowserData, not from this panel.
		final boolean modifiable = mTree.isEditable();
		final File selectedItem = DirectoryBrowserData.getSelectedItem();
		final boolean hasSelectedItem = (selectedItem != null);
		final boolean isSelectedItemAFile = (hasSelectedItem) && selectedItem.isFile();
		
		// Copy, move, zip and tar accept a marked file or directory, while the four single-stream
		// pack actions need the marked item to be a regular file.
		final boolean canModify = modifiable && hasSelectedItem;
		final boolean canPack = modifiable && isSelectedItemAFile;
		
		for (OperationAction action : mForeignActions) {
			// A foreign action needs a selection, and a modifying operation also needs the tree to
			// be editable; a non-modifying one stays enabled on a read-only tree.
			action.setEnabled((mCurSelection != null) && (modifiable || !action.getOperation().isModifying()));
		}
		mRefreshAction.setEnabled(true);
		mCreateSubDirAction.setEnabled(modifiable);
		mCreateEmptyFileAction.setEnabled(modifiable);
		mCreateFromClipboardAction.setEnabled(modifiable);
		mCreateFromTemplateAction.setEnabled(modifiable);
		// Marking and refresh stay enabled even on a read-only tree; show and clear depend only on
		// something being marked.
		mMarkDirAction.setEnabled(true);
		mShowMarkedItemAction.setEnabled(hasSelectedItem);
		mClearMarkedItemAction.setEnabled(hasSelectedItem);
		mCopyMarkedItemAction.setEnabled(canModify);
		mZipMarkedItemAction.setEnabled(canModify);
		mPackGZipMarkedItemAction.setEnabled(canPack);
		mPackBZipMarkedItemAction.setEnabled(canPack);
		mPackLZMA2MarkedItemAction.setEnabled(canPack);
		mPackXZMarkedItemAction.setEnabled(canPack);
		mTarMarkedItemAction.setEnabled(canModify);
		mTarGZipMarkedItemAction.setEnabled(canModify);
		mTarBZipMarkedItemAction.setEnabled(canModify);
		mTarXZMarkedItemAction.setEnabled(canModify);
		mMoveMarkedItemAction.setEnabled(canModify);
		// Delete and wipe act on the tree selection, not on the marked item, so they depend only
		// on editability.
		mDeleteDirAction.setEnabled(modifiable);
		mWipeDirAction.setEnabled(modifiable);
	}
	
	protected final JTree getTree() {
		return mTree;
	}
	
	/**
	 * Add a directory operation.
	 * @param pOperation The operation to add to the panel.
	 */
	public final void addDirectoryOperation(DirectoryOperation pOperation) {
		// A null operation is rejected by ArgumentTool before wrapping; states are refreshed at
		// once so the new action starts with the right enabled flag.
		mForeignActions.add(new OperationAction(ArgumentTool.nonNullArgument(pOperation, "pOperation")));
		updateActionStates();
	}
	
	/**
	 * Get the current directory selection of this panel.
	 * @return The currently selected directory or null if nothing is
	 *   selected.
	 */
	public final File getCurSelection() {
		return mCurSelection;
	}
	
	/**
	 * Set the current directory selection of this panel.
	 * @param pFile The new directory selection for this panel. If the file
	 *   represents not a directory or if it not exists, instead the parent
	 *   directory is selected.  
	 */
	public final void setCurSelection(File pFile) {
		// Builds the chain of ancestors from the filesystem root down to the target; for
		// /home/u/docs it becomes [/, /home, /home/u, /home/u/docs].
		ArrayList<File> nodeList = new ArrayList<File>();
		// The path is made absolute first so relative arguments compare against the absolute node
		// paths below.
		final File file = (pFile != null) ? pFile.getAbsoluteFile() : null;
		final String filePath = (file != null) ? file.getAbsolutePath() : null;
		for (File node = file; node != null; node = node.getParentFile()) {
			nodeList.add(0, node);
			if (node.getParentFile() == null) {
				break;
			}
		}
		// The first element is the filesystem root of the target; a null argument leaves the list
		// empty and the method does nothing.
		File node = (nodeList.size() > 0) ? nodeList.get(0) : null;
		if (node != null) {
			// Search for root node given by root of path...
			DirectoryTreeNode dirNodeRoot = null;
			String startPath = null;
			Object root = mModel.getRoot();
			// With a single real root the root node is used when its path starts with the
			// filesystem root's path, and the search starts from that root's own path.
			if (root instanceof DirectoryTreeNode) {
				// ...root is single directory tree node
				DirectoryTreeNode rootNode = (DirectoryTreeNode)root;
				String rootNodePath = rootNode.getFile().getAbsolutePath();
				if (rootNodePath.startsWith(node.getAbsolutePath())) {
					dirNodeRoot = rootNode;
					startPath = rootNodePath;
				}
			}
			else if (root instanceof TreeNode) {
				// ...root is more than one directory tree node
				TreeNode rootNode = (TreeNode)root;
				// With several entries the top-level entry whose path is the longest prefix of the
				// target wins. For entries /home and /home/u and target /home/u/docs, /home/u is
				// chosen. The prefix test compares strings, not path segments.
				for (int idxNode = 0, countNode = rootNode.getChildCount(); idxNode < countNode; ++idxNode) {
					TreeNode child = rootNode.getChildAt(idxNode);
					if (child instanceof DirectoryTreeNode) {
						// ...child node of root node is a directory tree node
						DirectoryTreeNode dirNode = (DirectoryTreeNode)child;
						String dirNodePath = dirNode.getFile().getAbsolutePath();
						if (filePath.startsWith(dirNodePath)) {
							// ...file path points to a subdirectory of current directory tree
							if (startPath == null || startPath.length() < dirNodePath.length()) {
								// ...child node is better root
								dirNodeRoot = dirNode;
								startPath = dirNodePath;
							}
						}
					}
					else {
						logger.warn("unsupported tree child: " + ((child != null) ? child.getClass().getName() : "null"));
					}
				}
			}
			else {
				logger.warn("unsupported tree node: " + ((root != null) ? root.getClass().getName() : "null"));
			}
			// When no entry matches, the selection is left unchanged.
			if (dirNodeRoot != null) {
				// The filesystem root is dropped and the chosen start node expanded before walking
				// the remaining ancestors.
				nodeList.remove(0);
				DirectoryTreeNode dirNodeBase = dirNodeRoot;
				mTree.expandPath(new TreePath(dirNodeBase.getPath()));
				node = (nodeList.size() == 0) ? null : nodeList.remove(0);
				// The walk stops at the first ancestor that no longer exists on disk or that
				// findChildNode cannot locate, so the selection ends on the deepest node reached.
				while (node != null && node.exists()) {
					String nodePath = node.getAbsolutePath();
					// paths shorter than the start path lie above the start node and are skipped
					if (nodePath.length() >= startPath.length()) {
						startPath = nodePath;
						DirectoryTreeNode dirNodeChild = dirNodeBase.findChildNode(startPath);
						if (dirNodeChild == null) {
							break;
						}
						// A forced validation lists the child's directory from disk before
						// descending, so folders created since the last expansion are found.
						validateChildNodes(dirNodeChild, true);
						dirNodeBase = dirNodeChild;
						mTree.expandPath(new TreePath(dirNodeBase.getPath()));
					}
					node = (nodeList.size() == 0) ? null : nodeList.remove(0);
				}
				// The deepest node reached is selected, which runs valueChanged and notifies
				// listeners, and then scrolled into view.
				TreePath selectionPath = new TreePath(dirNodeBase.getPath());
				mTree.setSelectionPath(selectionPath);
				mTree.scrollPathToVisible(new TreePath(dirNodeBase.getPath()));
			}
		}
	}

	/**
	 * Get the filter above used by this tree panel.
	 * @return The file filter to filter the list of nodes or null if no
	 *   filtering is specified.
	 */
	public final FileFilter getFilter() {
		return mFilter;
	}
	
	/**
	 * Set the filter above used by this tree panel.
	 * @param pFilter The file filter to apply or null. If specified, the filter
	 *   is used to get a filtered subset of current directory.
	 */
	public final void setFilter(FileFilter pFilter) {
		// Takes effect on the next validation of each node, because validateChildNodes compares
		// the stored filter hash with this filter's hash.
		mFilter = pFilter;
	}
	
	
	/**
	 * Get the file comparator above used by this tree panel.
	 * @return The file comparator to compare and sort the list of nodes.
	 */
	public final Comparator<File> getFileComparator() {
		return mFileComparator;
	}
	
	/**
	 * Set the file comparator used for sorting nodes
	 * @param pComparator The file comparator to use for sorting nodes.
	 */
	public final void setFileComparator(Comparator<File> pComparator) {
		// Existing children keep their old order until a node is validated again for another
		// reason, such as a forced refresh.
		mFileComparator = pComparator;
	}
	
	
	/**
	 * Check whether this tree panel allows modification of the tree nodes.
	 * @return true if modification of tree nodes is possible, otherwise false.
	 *   By default modification is not allowed.
	 */
	public final boolean isEditable() {
		return mTree.isEditable();
	}
	
	/**
	 * Allow or disallow modification of this tree panel.
	 * @param pbEnable Specify true to allow modification and false to disallow
	 *   modification.
	 */
	public final void setEditable(boolean pbEnable) {
		// The rename listener is detached from the editor before editing is switched off and
		// attached to the editor after it is switched on, so editingStopped only runs while the
		// panel is editable.
		final boolean modifiable = mTree.isEditable();
		if (modifiable != pbEnable) {
			if (modifiable) {
				mTree.getCellEditor().removeCellEditorListener(this);
			}
			mTree.setEditable(pbEnable);
			if (pbEnable) {
				mTree.getCellEditor().addCellEditorListener(this);
			}
			// Enablement depends on editability, so the actions are recomputed only when the flag
			// actually changed.
			updateActionStates();
		}
	}
	
	/**
	 * Set the icon for leaf entries to display in the tree.
	 * @param pIcon The icon to use for leafs. If and only if no icon is specified, no
	 *   icon is displayed.
	 * @note This method sets the icon use in the cell renderer used by tree. If no
	 *   cell renderer is used, a default renderer is installed. However, if a
	 *   non-default renderer is used which is not derived from
	 *   DefaultTreeCellRenderer this icon is ignored. 
	 */
	public final void setLeafIcon(Icon pIcon) {
		// Only a DefaultTreeCellRenderer, or a fresh one installed when none is set, can take the
		// icon; any other renderer leaves it unchanged with a warning.
		TreeCellRenderer renderer = mTree.getCellRenderer();
		DefaultTreeCellRenderer defaultRenderer = null;
		if (renderer instanceof DefaultTreeCellRenderer) {
			defaultRenderer = (DefaultTreeCellRenderer)renderer;
		}
		else if (renderer == null) {
			defaultRenderer = new DefaultTreeCellRenderer();
			mTree.setCellRenderer(defaultRenderer);
		}
		if (defaultRenderer != null) {
			defaultRenderer.setLeafIcon(pIcon);
		}
		else {
			logger.warn("cannot set tree icons into tree cell renderer which is not a derivation of DefaultTreeCellRenderer: " + renderer.getClass().getName());
		}
	}
	
	/**
	 * Add a listener for directory selection change events.
	 * @param pListener The listener to add.
	 */
	public synchronized void addSelectionChangeListener(DirectoryTreeSelectionChangeListener pListener) {
		// Null listeners are ignored; duplicates are stored again and are then notified once per
		// entry.
		if (pListener != null) {
			if (mSelectionChangeListeners == null) {
				mSelectionChangeListeners = new ArrayList<DirectoryTreeSelectionChangeListener>();
			}
			mSelectionChangeListeners.add(pListener);
		}
	}
	
	/**
	 * Remove a listener for directory selection change events.
	 * @param pListener The listener to remove.
	 */
	public synchronized void removeSelectionChangeListener(DirectoryTreeSelectionChangeListener pListener) {
		// Removes one occurrence; dropping the list when it becomes empty lets
		// fireSelectionChanged skip the event entirely.
		if (pListener != null && mSelectionChangeListeners != null) {
			mSelectionChangeListeners.remove(pListener);
			if (mSelectionChangeListeners.size() == 0) {
				mSelectionChangeListeners = null;
			}
		}
	}
	
	/**
	 * Get the file handler registry used by this panel.
	 * @return The registry with handlers to use for processing files or
	 *   directories.
	 */
	public final FileHandlerRegistry getHandlerRegistry() {
		return mHandlerRegistry;
	}
	
	/**
	 * Set the file handler registry to use by this panel.
	 * @param pRegistry The registry with file handlers to use.
	 */
	public final void setHandlerRegistry(FileHandlerRegistry pRegistry) {
		mHandlerRegistry = pRegistry;
	}
	
	/**
	 * Get the properties above used by this panel.
	 * @return The set of properties for modal dialogs used by this panel.
	 */
	public final DialogPropertyRegistry getDialogSettings() {
		return mSettings;
	}
	
	/**
	 * Set the dialog properties above used by this panel.
	 * @param pSettings The properties used for showing dialogs in modal panels.
	 */
	public final void setDialogSettings(DialogPropertyRegistry pSettings) {
		mSettings = pSettings;
	}
	
	/**
	 * Get the variables above used by this panel.
	 * @return The variables registry used by this panel.
	 */
	public final ReplacementMapper getVariables() {
		return mVariables;
	}
	
	/**
	 * Set the variables above used by this panel.
	 * @param pVariables The registry with variables to used.
	 */
	public final void setVariables(ReplacementMapper pVariables) {
		mVariables = pVariables;
	}
	
	
	// ======================== EVENT LISTENING ==========================
	
	// tree selection listener callback
	public void valueChanged(TreeSelectionEvent e) {
		DirectoryTreeNode dirTreeNode;
		File oldSelection = mCurSelection;
		
		boolean bNotifyOwner = true;
		// With single selection mode the last selected component is the only selected node, or
		// null after deselection.
		Object selection = mTree.getLastSelectedPathComponent();
		if (selection instanceof DirectoryTreeNode) {
			dirTreeNode = (DirectoryTreeNode)selection;
			mCurSelection = dirTreeNode.getFile();
			if (logger.isInfoEnabled()) {
				logger.info("selected " + mCurSelection);
			}
			// A selected node whose file vanished from disk is removed, except at level 0 or 1,
			// which are the root and the top-level entries. Selecting the parent re-enters this
			// method, and that nested call does the notification, so this call only refreshes
			// action states.
			if (!mCurSelection.exists() && dirTreeNode.getLevel() > 1) {
				if (logger.isDebugEnabled()) {
					logger.debug("removing node " + mCurSelection);
				}
				bNotifyOwner = false;
				DirectoryTreeNode parent = (DirectoryTreeNode)dirTreeNode.getParent();
				// The index must be read before removal because nodesWereRemoved needs the old
				// position of the removed child.
				int idx = mModel.getIndexOfChild(parent, dirTreeNode);
				parent.remove(dirTreeNode);
				mModel.nodesWereRemoved(parent, new int[] { idx }, new Object[] { dirTreeNode } );
				// This selection change triggers a nested valueChanged that overwrites
				// mCurSelection with the parent's file and fires the change event.
				mTree.setSelectionPath(new TreePath(mModel.getPathToRoot(parent)));
			}
		}
		else {
			// Deselection or a non-directory node, such as the hidden dummy root, clears the
			// current selection.
			mCurSelection = null;
			if (logger.isInfoEnabled()) {
				logger.info("deselected");
			}
		}
		
		if (bNotifyOwner) {
			fireSelectionChanged(oldSelection, mCurSelection);
		}
		else {
			// Only states are refreshed here, since the nested call has already notified listeners
			// with the parent as the new selection.
			updateActionStates();
		}
	}	
	
	// TreeExpandListener callback
	public void treeWillCollapse(TreeExpansionEvent tee) {
	}
	
	// TreeExpandListener callback
	public void treeWillExpand(TreeExpansionEvent tee) {
		// Events from other trees are ignored; the cast assumes every node expanded in this tree
		// is a DirectoryTreeNode.
		if (tee.getSource() == mTree) {
			TreePath path = tee.getPath();
			Object obj = path.getLastPathComponent();
			DirectoryTreeNode node = (DirectoryTreeNode)obj;
			if (logger.isDebugEnabled()) {
				logger.debug("about to expand " + node.getFile());
			}
			// Children are listed lazily on expansion; the non-forced check skips the disk listing
			// when the directory has not changed since the last validation.
			validateNode(node);
		}
	}

	// find the visible nodes representing the given file
	private DirectoryTreeNode[] findNodesFor(File pFile) {
		// Searches each top-level entry for a node holding the path and keeps it only when its
		// path is visible, meaning every ancestor is expanded. Overlapping entries can yield
		// several nodes for one file; none found gives an empty array.
		List<DirectoryTreeNode> nodes = new ArrayList<DirectoryTreeNode>();
		String path = pFile.getAbsolutePath();
		Object root = mModel.getRoot();
		if (root instanceof DirectoryTreeNode) {
			// root is single directory tree node
			DirectoryTreeNode rootNode = (DirectoryTreeNode)root;
			DirectoryTreeNode child = rootNode.findChildNode(path);
			if (child != null) {
				TreePath path1 = new TreePath(child.getPath());
				if (mTree.isVisible(path1)) {
					nodes.add(child);
				}
			}
		}
		else if (root instanceof TreeNode) {
			// root is more than one directory tree node
			TreeNode rootNode = (TreeNode)root;
			for (int idxNode = 0, countNode = rootNode.getChildCount(); idxNode < countNode; ++idxNode) {
				TreeNode childRoot = rootNode.getChildAt(idxNode);
				if (childRoot instanceof DirectoryTreeNode) {
					DirectoryTreeNode rootDirNode = (DirectoryTreeNode)childRoot;
					DirectoryTreeNode child = rootDirNode.findChildNode(path);
					if (child != null) {
						TreePath path1 = new TreePath(child.getPath());
						if (mTree.isVisible(path1)) {
							nodes.add(child);
						}
					}
				}
				else {
					logger.warn("unsupported tree child: " + ((childRoot != null) ? childRoot.getClass().getName() : "null"));
				}
			}
		}
		else {
			logger.warn("unsupported tree node: " + ((root != null) ? root.getClass().getName() : "null"));
		}
		return nodes.toArray(new DirectoryTreeNode[nodes.size()]);
	}
	
	// refresh the directory listings based on the treeModel
	public final void refresh(boolean pForced, boolean pRecursive) {
		Object root = mModel.getRoot();
		if (root instanceof DirectoryTreeNode) {
			// root is single directory tree node
			refreshNodeTree((DirectoryTreeNode)root, pForced, pRecursive);
		}
		else if (root instanceof TreeNode) {
			// root is more than one directory tree node
			TreeNode rootNode = (TreeNode)root;
			for (int idxNode = 0, countNode = rootNode.getChildCount(); idxNode < countNode; ++idxNode) {
				TreeNode childRoot = rootNode.getChildAt(idxNode);
				if (childRoot instanceof DirectoryTreeNode) {
					DirectoryTreeNode child = (DirectoryTreeNode)childRoot;
					refreshNodeTree(child, pForced, pRecursive);
				}
				else {
					logger.warn("unsupported tree child: " + ((childRoot != null) ? childRoot.getClass().getName() : "null"));
				}
			}
		}
		else {
			logger.warn("unsupported tree node: " + ((root != null) ? root.getClass().getName() : "null"));
		}
	}
	
	// refresh the directory listings based on the treeModel
	private void revalidateCurrent() {
		// Non-forced, so only directories changed since their last validation are listed again.
		revalidateSelection(false);
	}
	
	// refresh the directory listings based on the treeModel
	private void revalidateSelection(boolean pForce) {
		// Walks from the selected node up through its ancestors to the nearest one whose file
		// still exists, selects it and validates its children. If the walk reaches a node that is
		// not a DirectoryTreeNode, the selection becomes null.
		File oldSelection = mCurSelection;
		Object selection = mTree.getLastSelectedPathComponent();
		while (selection instanceof DirectoryTreeNode) {
			DirectoryTreeNode node = (DirectoryTreeNode)selection;
			File file = node.getFile();
			if (file.exists()) {
				mCurSelection = file;
				// Moving the selection to an ancestor runs valueChanged as well; the notification
				// below is sent regardless of whether the selection moved.
				mTree.setSelectionPath(new TreePath(mModel.getPathToRoot(node)));
				validateChildNodes(node, pForce);
				break;
			}
			else {
				mCurSelection = null;
			}
			selection = node.getParent();
		}
		fireSelectionChanged(oldSelection, mCurSelection);
	}
	
	/**
	 * Non-forced validation used by expansion and file-change handling.
	 */
	private void validateNode(DirectoryTreeNode pNode) {
		validateChildNodes(pNode, false);
	}
	
	/**
	 * Validates this node, then recurses only into children of a node that is visible and
	 * expanded; a null node is ignored.
	 */
	private void refreshNodeTree(DirectoryTreeNode pNode, boolean pForced, boolean pRecursive) {
		if (pNode != null) {
			validateChildNodes(pNode, pForced);
			
			if (pRecursive) {
				TreePath path = new TreePath(mModel.getPathToRoot(pNode));
				if (mTree.isVisible(path) && mTree.isExpanded(path)) {
					for (int idxChild = 0, countChild = pNode.getChildCount(); idxChild < countChild; ++idxChild) {
						TreeNode child = pNode.getChildAt(idxChild);
						if (child instanceof DirectoryTreeNode) {
							DirectoryTreeNode node = (DirectoryTreeNode)child;
							refreshNodeTree(node, pForced, pRecursive);
						}
						else {
							logger.warn("unsupported tree child: " + ((child != null) ? child.getClass().getName() : "null"));
						}
					}
				}
			}
		}
	}
	
	private void validateChildNodes(DirectoryTreeNode pNode, boolean pForced) {
		if (pNode != null) {
			DirectoryTreeNode node = pNode;
			File file = node.getFile();
			// A node is listed again when forced, when the directory's modification time is newer
			// than the last validation, or when the filter hash differs. A directory's timestamp
			// reflects entries added, removed or renamed directly in it, not changes deeper down.
			// For example, a last validation at 1000 and a modification at 1500 re-lists it.
			long lastValidationTime = node.getLastValidationTime();
			long lastModifiedTime = file.lastModified();
			int lastFilterHash = node.getLastFilterHash();
			// Null filter is encoded as -1, so switching between no filter and any filter object
			// normally differs from the stored hash.
			int filterHash = (mFilter == null) ? -1 : mFilter.hashCode();
			if (pForced || lastValidationTime < lastModifiedTime || lastFilterHash != filterHash) {
				logger.debug("validating child nodes");
				// The time is taken before listing, so a change made while the listing runs
				// carries a later timestamp and triggers the next validation.
				final long validationTime = System.currentTimeMillis();
				// listFiles returns null when the file is not a directory or cannot be read; that
				// case falls through to clearing all children below.
				File[] children = file.listFiles();
				if (children != null) {
					File[] replacements = children;
					int countOk = children.length;
					// Rejected entries are nulled in place and counted out, then the survivors are
					// copied into a compact array. For 5 entries with 2 rejected, countOk is 3 and
					// replacements holds 3 files; with none rejected the original array is kept.
					if (mFilter != null) {
						for (int idx = 0; idx < children.length; ++idx) {
							File child = children[idx];
							if (!mFilter.accept(child)) {
								if (logger.isDebugEnabled()) {
									logger.debug("filtered child   " + child.getName());
								}
								children[idx] = null;
								--countOk;
							}
						}
						if (countOk != children.length) {
							replacements = new File[countOk];
							int idxReplaced = 0;
							for (int idxChild = 0; idxChild < children.length; ++idxChild) {
								File child = children[idxChild];
								if (child != null) {
									replacements[idxReplaced] = child;
									++idxReplaced;
								}
							}
						}
					}
					// The merge below assumes both the new listing and the existing children are
					// in this comparator's order.
					if (mFileComparator != null) {
						Arrays.sort(replacements, mFileComparator);
					}
					// Removal pass: walks existing children in order with a cursor into the new
					// listing, advancing the cursor while the child sorts after the entry. Equal
					// keeps the child and advances; otherwise the child is removed. Existing
					// [a,c,d] against listing [a,b,d] keeps a, removes c and keeps d, leaving
					// [a,d].
					int countExisting = node.getChildCount();
					int curIdx = 0;
					for (int idxExisting = 0; idxExisting < countExisting; ++idxExisting) {
						DirectoryTreeNode compare = (DirectoryTreeNode)node.getChildAt(idxExisting);
						boolean bMatch = false;
						File child = compare.getFile();
						if (logger.isDebugEnabled()) {
							logger.debug("validating child " + child.getName());
						}
						if (curIdx < replacements.length) {
							// comparable index available...compare child based on comparator. We expect
							// the children are already sorted (with the actual comparator)
							File compareTo = replacements[curIdx];
							if (logger.isDebugEnabled()) {
								logger.debug("   comparing to  " + compareTo.getName());
							}
							int diff = mFileComparator.compare(child, compareTo); 
							// The cursor never passes the last listing entry, so a child sorting
							// after every entry ends with a positive diff and is removed.
							while (diff > 0 && curIdx < replacements.length - 1) {
								// iterate until equal or lesser
								++curIdx;
								compareTo = replacements[curIdx];
								if (logger.isDebugEnabled()) {
									logger.debug("   comparing to  " + compareTo.getName());
								}
								diff = mFileComparator.compare(child, compareTo);
							}
							if (diff == 0) {
								bMatch = true;
							}
						}
						if (bMatch) {
							String name1 = child.getName();
							if (logger.isInfoEnabled()) {
								logger.info("=> keeping child " + name1);
							}
							++curIdx;
							// keep this node
						}
						else {
							String name1 = child.getName();
							if (logger.isInfoEnabled()) {
								logger.info("=> removing child " + name1);
							}
							// removeNodeFromParent fires the model event; later children shift
							// down one slot, so the count and loop index are stepped back to
							// revisit the same position.
							mModel.removeNodeFromParent(compare);
							--countExisting;
							--idxExisting;
						}
					}
					// Insertion pass: every survivor appears in the listing, so each new entry's
					// index in the sorted listing is also its final index among the children.
					// Continuing the example, a matches, b is inserted at index 1 before d, and d
					// matches, giving [a,b,d].
					curIdx = 0;
					for (int idxNew = 0; idxNew < countOk; ++idxNew) {
						File child = replacements[idxNew];
						boolean bDoInsert = true;
						if (logger.isDebugEnabled()) {
							logger.debug("inserting child  " + child.getName());
						}
						if (curIdx < countExisting) {
							DirectoryTreeNode compareTo = (DirectoryTreeNode)node.getChildAt(curIdx);
							if (logger.isDebugEnabled()) {
								logger.debug("   comparing to  " + compareTo.getFile().getName());
							}
							int diff = mFileComparator.compare(child, compareTo.getFile()); 
							// The cursor stops at the first survivor not sorting before the entry;
							// a diff of zero means the file is already present.
							while (diff > 0 && curIdx < countExisting - 1) {
								// iterate until equal or lesser
								++curIdx;
								compareTo = (DirectoryTreeNode)node.getChildAt(curIdx);
								if (logger.isDebugEnabled()) {
									logger.debug("   comparing to  " + compareTo.getFile().getName());
								}
								diff = mFileComparator.compare(child, compareTo.getFile());
							}
							if (diff == 0) {
								bDoInsert = false;
							}
						}
						if (bDoInsert) {
							String name1 = child.getName();
							if (logger.isInfoEnabled()) {
								logger.info("=> adding child  " + name1);
							}
							DirectoryTreeNode newNode = new DirectoryTreeNode(child);
							// Inserted at idxNew, its position in the sorted listing; the model
							// fires the insertion event.
							mModel.insertNodeInto(newNode, node, idxNew);
							// The new node takes a slot, so the count grows and the cursor moves
							// past it to stay on the same survivor.
							++countExisting;
							++curIdx;
						}
						else {
							String name1 = child.getName();
							if (logger.isDebugEnabled()) {
								logger.debug("=> keeping child " + name1);
							}
						}
					}
				}
				else if (node.getChildCount() > 0) {
					node.removeAllChildren();
					mModel.nodeStructureChanged(node);
				}
				// Time and filter hash are recorded in both branches, so the same state is not
				// listed again until the directory or the filter changes.
				node.setLastValidationTime(validationTime);
				node.setLastFilterHash(filterHash);
			}
			else {
				if (logger.isDebugEnabled()) {
					logger.debug("skipping validation of child nodes");
				}
			}
		}
		else {
			if (logger.isDebugEnabled()) {
				logger.debug("skipping validation of null node");
			}
		}
	}
	
	// inform the interested party that a new selection was made
	private synchronized void fireSelectionChanged(File pOldSelection, File pNewSelection) {
		// Action states are recomputed first so listeners already see the enablement for the new
		// selection. Runs synchronized with listener add and remove, and notifies even when old
		// and new are equal.
		updateActionStates();
		if (mSelectionChangeListeners != null) {
			DirectoryTreeSelectionChangeEvent dstce = new DirectoryTreeSelectionChangeEvent(this, pOldSelection, pNewSelection);
			
			Iterator<DirectoryTreeSelectionChangeListener> iter = mSelectionChangeListeners.iterator();
			while (iter.hasNext()) {
				DirectoryTreeSelectionChangeListener listener = iter.next();
				listener.selectionChanged(dstce);
			}
		}
	}
	
	// cell editor listener: indicates that editing stopped successful, the resulting value
	// is thus accepted
	public void editingStopped(ChangeEvent e) {
		if (logger.isDebugEnabled()) {
			logger.debug("editingStopped: " + e);
		}
		// The editor value becomes a trimmed string reduced to its last name element, so the file
		// stays in its directory; "  ../notes.txt " becomes "notes.txt". The edited node is taken
		// to be the selected one.
		CellEditor source = (CellEditor)e.getSource();
		Object value = source.getCellEditorValue();
		String newName = value + "";
		newName = newName.trim();
		newName = new File(newName).getName();		// use only the last file name element
		DirectoryTreeNode node = (DirectoryTreeNode)mTree.getLastSelectedPathComponent();
		File oldFile = node.getFile();
		File newFile = new File(oldFile.getParentFile(), newName);
		if (logger.isDebugEnabled()) {
			logger.debug("-> selection: " + mCurSelection.getName());
			logger.debug("-> old value: " + oldFile.getName());
			logger.debug("-> new value: " + newFile.getName());
		}
		// An unchanged name does nothing; an existing target shows an error without touching the
		// disk.
		if (!oldFile.equals(newFile)) {
			if (newFile.exists()) {
				// error
				MessageDialog.showNotificationMessage(
					getParent(),
					new Message(DirectoryTreePanel.class, "rename.error.exists").format(),
					new Message(DirectoryTreePanel.class, "rename.error.title").format(),
					MessageDialog.ICON_ERROR
				);
				// Focus returns to the tree after the modal error so keyboard shortcuts work
				// again.
				mTree.requestFocusInWindow();
			}
			else if (oldFile.renameTo(newFile)) {
				// ok
				logger.debug("=> rename ok");
				// After a successful rename, the selection, the node's file, the shared browser
				// data and the listeners all receive the new file.
				mCurSelection = newFile;
				node.setFile(newFile);
				DirectoryBrowserData.notifyChange();
				fireSelectionChanged(oldFile, newFile);
			}
			else {
				// error
				logger.debug("=> rename failed");
				MessageDialog.showNotificationMessage(
					getParent(),
					new Message(DirectoryTreePanel.class, "rename.error.failed").format(),
					new Message(DirectoryTreePanel.class, "rename.error.title").format(),
					MessageDialog.ICON_ERROR
				);
				mTree.requestFocusInWindow();
			}
		}
	}

	// cell editor listener: indicates that editing was cancelled, the resulting value
	// is thus dropped
	public void editingCanceled(ChangeEvent e) {
		// Nothing needs undoing: the disk is touched only when editing stops.
		logger.debug("editingCancelled");
	}
	
	
	// ======================== OPERATION ==========================
	
	public final boolean isDisplayOnlyEnabledActions() {
		return mbDisplayOnlyEnabledActions;
	}
	
	/**
	 * Read when the next popup is built, so a change applies to the next menu shown.
	 */
	public final void setDisplayOnlyEnabledActions(boolean displayOnlyEnabledActions) {
		this.mbDisplayOnlyEnabledActions = displayOnlyEnabledActions;
	}
	
	public final boolean isDisplayOnlySelectionActions() {
		return mbDisplayOnlySelectionActions;
	}
	
	/**
	 * Read when the next popup is built; it overrides the enabled-only flag because the other
	 * items are not added at all.
	 */
	public final void setDisplayOnlySelectionActions(boolean displayOnlySelectionActions) {
		this.mbDisplayOnlySelectionActions = displayOnlySelectionActions;
	}
	
	private JPopupMenu createPopupMenu() {
		if (logger.isDebugEnabled()) {
			logger.debug("showing menu for: " + mCurSelection);
		}
		JPopupMenu menu = new JPopupMenu();
		
		// States are recomputed right before building, so hiding and greying reflect the selection
		// just made by the click.
		updateActionStates();
		
		if (mbDisplayOnlySelectionActions) {
			menu.add(new JMenuItem(mRefreshAction));
		}
		else {
			// Foreign operations come first, in the order they were added; disabled ones are
			// skipped only when disabled items are hidden.
			for (OperationAction action : mForeignActions) {
				boolean isEnabled = action.isEnabled();
				if (!isEnabled && mbDisplayOnlyEnabledActions) {
					continue;
				}
				JMenuItem menuItem = new JMenuItem(action);
				menu.add(menuItem);
			}
			// A separator follows only when more than one foreign action exists; a single one sits
			// directly above refresh.
			if (mForeignActions.size() > 1) {
				menu.addSeparator();
			}
			
			final Class<?> resourceBase = getClass();
			
			JMenu compressMenu = new JMenu(new Message(resourceBase, "popup.compress").format());
			compressMenu.setIcon(IconTool.loadIcon(resourceBase, "popup.compress_icon"));
			
			// The zip action's state decides whether the whole compress submenu is filled; the
			// pack entries inside may still be disabled, since they also need a marked regular
			// file.
			boolean isVisible = mZipMarkedItemAction.isEnabled() || !mbDisplayOnlyEnabledActions;
			if (isVisible) {
				compressMenu.add(new JMenuItem(mZipMarkedItemAction));
				compressMenu.addSeparator();
				compressMenu.add(new JMenuItem(mTarMarkedItemAction));
				compressMenu.add(new JMenuItem(mTarGZipMarkedItemAction));
				compressMenu.add(new JMenuItem(mTarBZipMarkedItemAction));
				compressMenu.add(new JMenuItem(mTarXZMarkedItemAction));
				compressMenu.addSeparator();
				compressMenu.add(new JMenuItem(mPackGZipMarkedItemAction));
				compressMenu.add(new JMenuItem(mPackBZipMarkedItemAction));
				compressMenu.add(new JMenuItem(mPackLZMA2MarkedItemAction));
				compressMenu.add(new JMenuItem(mPackXZMarkedItemAction));
			}
			
			// Null entries mark where separators may go between groups.
			Object[] items = new Object[] {
				mRefreshAction,
				null,
				mCreateSubDirAction,
				mCreateEmptyFileAction,
				mCreateFromClipboardAction,
				mCreateFromTemplateAction,
				null,
				mMarkDirAction,
				mShowMarkedItemAction,
				mClearMarkedItemAction,
				mCopyMarkedItemAction,
				compressMenu,
				mMoveMarkedItemAction,
				null,
				mDeleteDirAction,
				mWipeDirAction
			};
			// null entries mark separator positions, only added between visible items
			boolean separatorRequired = false;
			boolean separatorAdded = false;
			// A null entry only requests a separator when something was added since the last one,
			// and the request is fulfilled just before the next visible item, so no separator
			// leads, trails or doubles. With every create action hidden, refresh and mark end up
			// divided by a single separator.
			for (int idxItem = 0; idxItem < items.length; ++idxItem) {
				Object item = items[idxItem];
				if (item != null) {
					if (item instanceof Action) {
						Action action = (Action)item;
						if (!action.isEnabled() && mbDisplayOnlyEnabledActions) {
							continue;
						}
						if (separatorRequired) {
							menu.addSeparator();
							separatorRequired = false;
						}
						separatorAdded = true;
						menu.add(new JMenuItem(action));
					}
					else if (item instanceof JMenu) {
						JMenu subMenu = (JMenu)item;
						// An empty compress submenu is dropped only when disabled items are
						// hidden; otherwise it is shown empty.
						if (subMenu.getItemCount() <= 0 && mbDisplayOnlyEnabledActions) {
							continue;
						}
						if (separatorRequired) {
							menu.addSeparator();
							separatorRequired = false;
						}
						separatorAdded = true;
						menu.add(subMenu);
					}
				}
				else if (separatorAdded) {
					separatorRequired = true;
					separatorAdded = false;
				}
			}
		}
		
		return menu;
	}
	
	
	// ======================== HELPER ==========================
	
	private Frame getParentFrame() {
		// Falls back to the application's root frame when the panel is not inside a frame, so
		// dialogs always get an owner.
		Frame frame = ModalDialog.getParentFrameOf( this.getParent() );
		if (frame == null) {
			frame = GuiApplication.getGuiInstance().getRootFrame();
		}
		return frame;
	}
	
	/**
	 * For each visible node of the changed file its parent directory is validated (non-forced,
	 * relying on the parent's timestamp), then the selection is revalidated and the shared browser
	 * data notified. A null file skips the node search.
	 */
	final void onFileChanged(File pNode) {
		if (pNode != null) {
			DirectoryTreeNode[] nodesFor = findNodesFor(pNode);
			for (int idxNode = 0; idxNode < nodesFor.length; ++idxNode) {
				DirectoryTreeNode node = nodesFor[idxNode];
				TreeNode parentNode = node.getParent();
				if (parentNode instanceof DirectoryTreeNode) {
					validateNode((DirectoryTreeNode)parentNode);
				}
			}
		}
		
		revalidateCurrent();
		DirectoryBrowserData.notifyChange();
	}
	
	/**
	 * The file is captured for the close callback; copy and compress pass null, so closing them
	 * only revalidates the selection.
	 */
	private WindowAdapter createWindowCloseListener(final File pNode) {
		return new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				onFileChanged(pNode);
			}
		};
	}
	
	/**
	 * Each call makes a fresh handler, so the ignore-all flag lasts only for the one operation it
	 * was created for.
	 */
	private FileErrorHandler createErrorHandler(final String pActionName, final Window pParent) {
		return new FileErrorHandlerImpl() {
			private boolean ignoreErrors;
			
			@Override
			protected final int doHandleError(IOException pError) {
				int handleAction;
				
				if (ignoreErrors) {
					// After ignore-all, every later error gets the same code as a single ignore
					// without asking.
					return 3;
				}
				
				final Class<?> resourceBase = DirectoryTreePanel.class;
				String title = new Message(resourceBase, pActionName + ".error.title").format();
				// The message names the current tree selection, not the file that failed, plus the
				// error text.
				String message = new Message(resourceBase, pActionName + ".error.message").format( new Object[] { mCurSelection, ExceptionTool.getMessageOf(pError) } );
				// The button set is passed as the numeric constant shown; the chosen button is
				// mapped below.
				int dialogAction = MessageDialog.showConfirmationMessage(pParent, message, title, 1728, MessageDialog.ICON_ERROR, pError);
				switch (dialogAction) {
					case MessageDialog.RESULT_RETRY:
						// Retry maps to 1, ignore and ignore-all to 3; any other answer, including
						// closing the dialog, sets abort-on-next-error and returns 2.
						handleAction = 1;
						break;
					case MessageDialog.RESULT_IGNORE:
						handleAction = 3;
						break;
					case MessageDialog.RESULT_IGNORE_ALL:
						ignoreErrors = true;
						handleAction = 3;
						break;
					default:
						setAbortOnNextError(true);
						handleAction = 2;
						break;
				}
				
				return handleAction;
			}
		};
	}
	
	
	// ======================== ACTION ==========================
	
	private abstract class MarkedItemAction extends AbstractAction {
		private static final long serialVersionUID = 505924589654525139L;
		
		/**
		 * Resource keys are derived from the action name; "refresh" reads popup.refresh,
		 * popup.refresh_tip, popup.refresh_help and popup.refresh_icon. The icon is set only when
		 * one loads, and the name doubles as the action command for logging.
		 */
		protected MarkedItemAction(String pActionName) {
			final Class<?> resourceBase = DirectoryTreePanel.class;
			String key = "popup." + pActionName;
			String key2ToolTip = "tip";
			String key3HelpText = "help";
			String key4Icon = "icon";
			String fullKey1Name = key;
			String fullKey2ToolTip = key + "_" + key2ToolTip;
			String fullKey3LongDesc = key + "_" + key3HelpText;
			String fullKey4Icon = key + "_" + key4Icon;
			
			String cmdName = new Message(resourceBase, fullKey1Name).format();
			String toolTip = new Message(resourceBase, fullKey2ToolTip).format();
			String helpText = new Message(resourceBase, fullKey3LongDesc).format();
			ImageIcon smallIcon = IconTool.loadIcon(resourceBase, fullKey4Icon);
			
			if (smallIcon != null) {
				putValue(Action.SMALL_ICON, smallIcon);
			}
			putValue(Action.NAME, cmdName);
			putValue(Action.ACTION_COMMAND_KEY, pActionName);
			putValue(Action.SHORT_DESCRIPTION, toolTip);
			putValue(Action.LONG_DESCRIPTION, helpText);
		}
		
		/**
		 * Foreign operations supply their name, key, tooltip, help text and optional icon through
		 * the descriptor instead of resource keys.
		 */
		protected MarkedItemAction(ActionDescriptor pDescriptor) {
			Icon icon = pDescriptor.getIcon();
			if (icon != null) {
				putValue(Action.SMALL_ICON, icon);
			}
			putValue(Action.NAME, pDescriptor.getGuiName());
			putValue(Action.ACTION_COMMAND_KEY, pDescriptor.getKey());
			putValue(Action.SHORT_DESCRIPTION, pDescriptor.getGuiToolTip());
			putValue(Action.LONG_DESCRIPTION, pDescriptor.getGuiHelpText());
		}
		
		/**
		 * A null selection silently ignores the action, and any exception from doAction is logged
		 * and shown in an error dialog instead of reaching the Swing event code.
		 */
		public final void actionPerformed(ActionEvent pEvent) {
			if (mCurSelection == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("ignore handler action: " + pEvent.getActionCommand());
				}
				return;
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("select handler action: " + pEvent.getActionCommand());
			}
			
			try {
				doAction(pEvent);
			}
			catch (Exception e) {
				logger.warn(pEvent.getActionCommand() + " failed", e);
				MessageDialog.showNotificationMessage(
						getParent(),
						new Message(DirectoryTreePanel.class, "error").format(new Object[] { ExceptionTool.getMessageOf(e) }),
						new Message(DirectoryTreePanel.class, "error.title").format(),
						MessageDialog.ICON_ERROR,
						e
				);
			}
		}
		
		/**
		 * Called only with a non-null mCurSelection; may throw anything, which actionPerformed
		 * reports.
		 */
		protected abstract void doAction(ActionEvent pEvent) throws Exception;
	}
	
	/**
	 * Shared flow for zip, tar and pack: picks a free archive name in the selected directory, lets
	 * the user edit it, then runs the subclass's archive action on the marked item inside a
	 * progress dialog.
	 */
	abstract class CompressBaseAction extends MarkedItemAction {
		
		private static final long serialVersionUID = 7933342427356856830L;
		private final CompressedFileKind mKind;
		
		protected CompressBaseAction(String pActionName, CompressedFileKind pKind) {
			super(pActionName);
			mKind = pKind;
		}
		
		@Override
		protected final void doAction(ActionEvent pEvent) throws Exception {
			final File selectedItem = DirectoryBrowserData.getSelectedItem();
			final File selectedFile = mCurSelection;
			// Both the marked item and the target directory are required; otherwise the action
			// returns quietly.
			if (selectedItem == null || selectedFile == null) {
				return;
			}
			
			final Class<?> resourceBase = DirectoryTreePanel.class;
			
			final File dir = selectedFile;
			// The default name is the marked item's name plus the kind's extension, numbered until
			// free: data.zip, then data-1.zip, data-2.zip and so on.
			final String baseName = selectedItem.getName();
			final String suffix = mKind.getShortFileExtension();
			File file = new File(dir, baseName + "." + suffix);
			int idx = 1;
			while (file.exists()) {
				file = new File(dir, baseName + "-" + idx + "." + suffix);
				++idx;
			}
			FileRenameDialog dialog = new FileRenameDialog(getParentFrame(), false, true);
			dialog.setOldFile(file);
			dialog.setVisible(true);
			// Null here means the user cancelled the name dialog and nothing is created.
			file = dialog.getNewFile();
			if (file != null) {
				// Archive paths are rooted at the marked directory itself, or at the parent of a
				// marked file.
				File rootForDialog = (selectedItem.isDirectory()) ? selectedItem : selectedItem.getParentFile();
				final DirectoryIteratorActionFileCompressBase archive = createArchive(file, rootForDialog);
				FileProcessDialog progressDialog = new FileProcessDialog(getParentFrame(), archive);
				archive.setErrorHandler(createErrorHandler("compress_marked_item", progressDialog));
				String title = new Message(resourceBase, "compress_marked_item.progress.title").format( new Object[] { selectedItem.getName() } );
				String message = new Message(resourceBase, "compress_marked_item.progress.operation").format( new Object[] { selectedItem, file } );
				progressDialog.setTitle(title);
				progressDialog.setOperationText(message);
				// The archive is closed when the progress window closes, whether the run finished
				// or was stopped.
				progressDialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosed(WindowEvent e) {
						archive.close();
					}
				});
				// The close listener passes null, so only the current selection is revalidated to
				// show the new archive.
				progressDialog.addWindowListener(createWindowCloseListener(null));
				progressDialog.setPerformActionOnDirBeforeFiles(true);
				progressDialog.showAndStartSelection(selectedItem);
			}
		}
		
		/**
		 * Subclasses return the archive action for their format; an IOException here reaches
		 * actionPerformed's error dialog.
		 */
		protected abstract DirectoryIteratorActionFileCompressBase createArchive(File pTarget, File pRootForDialog) throws IOException;
		
		protected final CompressedFileKind getKind() {
			return mKind;
		}
		
	}
	
	/**
	 * Pack actions use DirectoryIteratorActionFilePack with the stored kind and are enabled only
	 * for a marked regular file.
	 */
	private abstract class PackBaseAction extends CompressBaseAction {
		
		private static final long serialVersionUID = -6084645824758674855L;
		
		protected PackBaseAction(String pActionName, CompressedFileKind pKind) {
			super(pActionName, pKind);
		}
		
		@Override
		protected final DirectoryIteratorActionFileCompressBase createArchive(File pTarget, File pRootForDialog) throws IOException {
			DirectoryIteratorActionFilePack action = new DirectoryIteratorActionFilePack(getKind(), pTarget, pRootForDialog);
			return action;
		}
		
	}
	
	/**
	 * Tar actions share one factory and differ only in the kind passed to
	 * DirectoryIteratorActionFileTar.
	 */
	private abstract class TarBaseAction extends CompressBaseAction {
		
		private static final long serialVersionUID = 5372624626452870623L;
		
		protected TarBaseAction(String pActionName, CompressedFileKind pKind) {
			super(pActionName, pKind);
		}
		
		@Override
		protected final DirectoryIteratorActionFileCompressBase createArchive(File pTarget, File pRootForDialog) throws IOException {
			DirectoryIteratorActionFileTar action = new DirectoryIteratorActionFileTar(getKind(), pTarget, pRootForDialog);
			// Each tar action is configured with useJavaUserNameAsUserAndGroupName before it is
			// returned.
			action.useJavaUserNameAsUserAndGroupName();
			return action;
		}
		
	}
	
	// refresh
	private final class RefreshAction extends MarkedItemAction {
		public static final String NAME = "refresh";
		private static final long serialVersionUID = 8228235614683485193L;
		
		public RefreshAction() {
			super(NAME);
		}
		
		@Override
		protected void doAction(ActionEvent pEvent) throws Exception {
			// Forced, so the selected directory is listed again even when its timestamp has not
			// changed.
			revalidateSelection(true);
		}
	}
	
	// mark
	private final class MarkDirAction extends MarkedItemAction {
		public static final String NAME = "mark_dir";
		private static final long serialVersionUID = -214991960155060509L;
		
		public MarkDirAction() {
			super(NAME);
		}
		
		@Override
		protected void doAction(ActionEvent pEvent) throws Exception {
			// The current tree selection becomes the source for later copy, move and compress
			// actions.
			DirectoryBrowserData.setSelectedItem(mCurSelection);
		}
	}
	
	// show
	private final class ShowItemAction extends MarkedItemAction {
		public static final String NAME = "show_marked_item";
		private static final long serialVersionUID = 3372580602883145043L;
		
		public ShowItemAction() {
			super(NAME);
		}
		
		@Override
		protected void doAction(ActionEvent pEvent) throws Exception {
			// Opens the default file-info handler for the marked item; editing in that frame
			// follows the panel's editable flag.
			File file = DirectoryBrowserData.getSelectedItem();
			if (file != null) {
				FileHandlerRegistryHelper.openHandlerFrame(
					DesktopApplication.getDesktopInstance(),
					mHandlerRegistry, mSettings, mVariables,
					FileHandlerViewFileInfo.getDefaultHandlerType(),
					file, isEditable(), getParent()
				);
			}
		}
	}
	
	// clear
	private final class ClearItemAction extends MarkedItemAction {
		public static final String NAME = "clear_marked_item";
		private static final long serialVersionUID = -8366113306001666212L;
		
		public ClearItemAction() {
			super(NAME);
		}
		
		@Override
		protected void doAction(ActionEvent pEvent) throws Exception {
			// Dependent action states are recomputed on the next selection change or popup, not
			// here.
			DirectoryBrowserData.setSelectedItem(null);
		}
	}
	
	// zip action
	private final class ZipAction extends CompressBaseAction {
		public static final String NAME = "zip_marked_item";
		private static final long serialVersionUID = -8827179586388252624L;
		
		public ZipAction() {
			super(NAME, CompressedFileKind.ZIP);
		}
		
		@Override
		protected final DirectoryIteratorActionFileCompressBase createArchive(File pTarget, File pRootForDialog) throws IOException {
			// Zip ignores the kind and builds its own action from target and root.
			DirectoryIteratorActionFileZip action = new DirectoryIteratorActionFileZip(pTarget, pRootForDialog);
			return action;
		}
		
	}
	
	// tar action
	private final class TarAction extends TarBaseAction {
		public static final String NAME = "tar_marked_item";
		private static final long serialVersionUID = 8254520798493067995L;
		
		public TarAction() {
			// Each tar or pack subclass only fixes its action name, which selects its resource
			// keys, and its archive kind.
			super(NAME, CompressedFileKind.TAR);
		}
		
	}
	
	// tar-gzip action
	private final class TarGzipAction extends TarBaseAction {
		public static final String NAME = "tar_gzip_marked_item";
		private static final long serialVersionUID = 4917399228386133816L;
		
		public TarGzipAction() {
			super(NAME, CompressedFileKind.TAR_GZIP);
		}
		
	}
	
	// tar-bzip2 action
	private final class TarBzipAction extends TarBaseAction {
		public static final String NAME = "tar_bzip_marked_item";
		private static final long serialVersionUID = -4352136591630943560L;
		
		public TarBzipAction() {
			super(NAME, CompressedFileKind.TAR_BZIP2);
		}
		
	}
	
	// tar-xz action
	private final class TarXzAction extends TarBaseAction {
		public static final String NAME = "tar_xz_marked_item";
		private static final long serialVersionUID = 8367206823167571373L;
		
		public TarXzAction() {
			super(NAME, CompressedFileKind.TAR_XZ);
		}
		
	}
	
	// pack gzip action
	private final class PackGzipAction extends PackBaseAction {
		public static final String NAME = "pack_gzip_marked_item";
		private static final long serialVersionUID = 8063072106292904762L;
		
		public PackGzipAction() {
			super(NAME, CompressedFileKind.GZIP);
		}
		
	}
	
	// pack bzip2 action
	private final class PackBzipAction extends PackBaseAction {
		public static final String NAME = "pack_bzip_marked_item";
		private static final long serialVersionUID = -5891975640103481254L;
		
		public PackBzipAction() {
			super(NAME, CompressedFileKind.BZIP2);
		}
		
	}
	
	// pack lzma2 action
	private final class PackLzma2Action extends PackBaseAction {
		public static final String NAME = "pack_lzma2_marked_item";
		private static final long serialVersionUID = 64539965140228072L;
		
		public PackLzma2Action() {
			super(NAME, CompressedFileKind.LZMA2);
		}
		
	}
	
	// pack xz action
	private final class PackXzAction extends PackBaseAction {
		public static final String NAME = "pack_xz_marked_item";
		private static final long serialVersionUID = 2352906120745460147L;
		
		public PackXzAction() {
			super(NAME, CompressedFileKind.XZ);
		}
		
	}
	
	// copy
	private final class CopyAction extends MarkedItemAction {
		public static final String NAME = "copy_marked_item";
		private static final long serialVersionUID = 2606043236829657041L;
		
		public CopyAction() {
			super(NAME);
		}
		
		@Override
		protected void doAction(ActionEvent pEvent) throws Exception {
			File selectedItem = DirectoryBrowserData.getSelectedItem();
			File selectedFile = mCurSelection;
			if (selectedItem == null) {
				return;
			}
			if (selectedFile == null) {
				return;
			}
			
			final Class<?> resourceBase = DirectoryTreePanel.class;
			final File sourceFile = selectedItem;
			final File targetDir = selectedFile;
			
			// The source base is the marked item's parent and the target is the selected
			// directory; the iteration itself starts on the marked item.
			DirectoryIteratorActionFileCopy action = new DirectoryIteratorActionFileCopy(sourceFile.getParentFile(), targetDir);
			final FileProcessDialog dialog = new FileProcessDialog(getParentFrame(), action);
			// Read-only flags are copied, and existing targets are handled by an overwrite dialog
			// told whether the source is a directory.
			action.setCopyReadOnlyFlag(true);
			action.setErrorHandler(createErrorHandler("copy_marked_item", dialog));
			action.setOverwriteHandler(new FileOverwriteHandlerDialog(dialog, action, sourceFile.isDirectory()));
			String title = new Message(resourceBase, "copy_marked_item.progress.title").format( new Object[] { sourceFile.getName() } );
			String message = new Message(resourceBase, "copy_marked_item.progress.operation").format( new Object[] { sourceFile, targetDir } );
			dialog.setTitle(title);
			dialog.setOperationText(message);
			// Null file, so only the selection is revalidated when the dialog closes.
			dialog.addWindowListener(createWindowCloseListener(null));
			dialog.setPerformActionOnDirBeforeFiles(true);
			dialog.showAndStartSelection(sourceFile);
		}
	}
	
	// move
	private final class MoveAction extends MarkedItemAction {
		public static final String NAME = "move_marked_item";
		private static final long serialVersionUID = 2637707691062117403L;
		
		public MoveAction() {
			super(NAME);
		}
		
		@Override
		protected void doAction(ActionEvent pEvent) throws Exception {
			File selectedItem = DirectoryBrowserData.getSelectedItem();
			File selectedFile = mCurSelection;
			if (selectedItem == null) {
				return;
			}
			if (selectedFile == null) {
				return;
			}
			
			final Class<?> resourceBase = DirectoryTreePanel.class;
			final File sourceFile = selectedItem;
			final File targetDir = selectedFile;
			
			// try OS implementation to move (to same device)
			if (! sourceFile.renameTo(new File(targetDir, sourceFile.getName())) ) {
				DirectoryIteratorActionFileCopy action = new DirectoryIteratorActionFileCopy(sourceFile.getParentFile(), targetDir);
				final FileProcessDialog dialog = new FileProcessDialog(getParentFrame(), action);
				action.setCopyReadOnlyFlag(true);
				// Unlike copy, the source is removed, and directories are passed to the action
				// both before and after their contents rather than only before.
				action.setDeleteSource(true);
				action.setErrorHandler(createErrorHandler("move_marked_item", dialog));
				action.setOverwriteHandler(new FileOverwriteHandlerDialog(dialog, action, sourceFile.isDirectory()));
				String title = new Message(resourceBase, "move_marked_item.progress.title").format( new Object[] { sourceFile.getName() } );
				String message = new Message(resourceBase, "move_marked_item.progress.operation").format( new Object[] { sourceFile, targetDir } );
				dialog.setTitle(title);
				dialog.setOperationText(message);
				// The source file is passed so its old parent directory is revalidated on close
				// and the moved entry disappears from the tree.
				dialog.addWindowListener(createWindowCloseListener(sourceFile));
				dialog.setPerformActionOnDirAfterFiles(true);
				dialog.setPerformActionOnDirBeforeFiles(true);
				dialog.showAndStartSelection(sourceFile);
			}
			else {
				// A successful rename needs no dialog, so the tree is refreshed right away.
				onFileChanged(sourceFile);
			}
		}
	}
	
	// foreign actions
	private final class OperationAction extends MarkedItemAction {
		
		private final DirectoryOperation mOperation;
		
		public OperationAction(DirectoryOperation pOperation) {
			// The descriptor supplies the display values; the operation is kept so
			// updateActionStates can ask whether it modifies files.
			super(pOperation.getActionDescriptor());
			mOperation = pOperation;
		}
		
		private static final long serialVersionUID = 592131757522733000L;
		
		@Override
		protected void doAction(ActionEvent pEvent) throws Exception {
			// The operation receives the current selection, which actionPerformed has checked is
			// non-null.
			mOperation.operateOn(mCurSelection);
		}
		
		DirectoryOperation getOperation() {
			return mOperation;
		}
		
	}
	
	// delete
	private final class DeleteDirAction extends MarkedItemAction {
		public static final String NAME = "delete_dir";
		private static final long serialVersionUID = 2633334570721602754L;
		
		public DeleteDirAction() {
			super(NAME);
		}
		
		@Override
		protected void doAction(ActionEvent pEvent) throws Exception {
			// Nothing is removed unless the user confirms with yes.
			final Class<?> resourceBase = DirectoryTreePanel.class;
			String title = new Message(resourceBase, "delete_dir.query.title").format();
			String message = new Message(resourceBase, "delete_dir.query.message").format( new Object[] { mCurSelection } );
			final int dialogAction = MessageDialog.showConfirmationMessage(
				getParent(),
				message,
				title,
				MessageDialog.BUTTONS_YES_NO,
				MessageDialog.ICON_QUESTION
			);
			if (dialogAction == MessageDialog.RESULT_YES) {
				// The selection path is read after the confirmation dialog, so the node removed is
				// the one selected when the user confirmed.
				TreePath selectionPath = mTree.getSelectionPath();
				Object obj = selectionPath.getLastPathComponent();
				if (obj instanceof DirectoryTreeNode) {
					DirectoryTreeNode node = (DirectoryTreeNode)obj;
					
					if (mCurSelection != null) {
						DirectoryIteratorActionFileDelete action = new DirectoryIteratorActionFileDelete();
						FileProcessDialog dialog = new FileProcessDialog(getParentFrame(), action);
						action.setErrorHandler(createErrorHandler("delete_dir", dialog));
						
						String title1 = new Message(resourceBase, "delete_dir.progress.title").format( new Object[] { mCurSelection.getName() } );
						String message1 = new Message(resourceBase, "delete_dir.progress.operation").format( new Object[] { mCurSelection } );
						dialog.setTitle(title1);
						dialog.setOperationText(message1);
						// The close listener revalidates around the deleted file; progress counts
						// files rather than bytes, and directories are passed only after their
						// contents.
						dialog.addWindowListener(createWindowCloseListener(mCurSelection));
						dialog.setIterationProgressFileBytes(false);
						dialog.setPerformActionOnDirAfterFiles(true);
						dialog.showAndStartSelection(mCurSelection);
						// The node is removed from the model and the parent selected as soon as
						// showAndStartSelection returns, without checking the outcome; the close
						// listener re-syncs the tree from disk.
						mModel.removeNodeFromParent(node);
						mTree.setSelectionPath(selectionPath.getParentPath());
					}
				}
			}
			
			// Focus returns to the tree whether or not anything was deleted.
			mTree.requestFocusInWindow();
		}
	}
	
	// wipe
	private final class WipeDirAction extends MarkedItemAction {
		public static final String NAME = "wipe_dir";
		private static final long serialVersionUID = 9121501532966741935L;
		
		public WipeDirAction() {
			super(NAME);
		}
		
		@Override
		protected void doAction(ActionEvent pEvent) throws Exception {
			// Same flow as delete, but with DirectoryIteratorActionFileWipe and progress counted
			// in file bytes.
			final Class<?> resourceBase = DirectoryTreePanel.class;
			String title = new Message(resourceBase, "wipe_dir.query.title").format();
			String message = new Message(resourceBase, "wipe_dir.query.message").format( new Object[] { mCurSelection } );
			final int dialogAction = MessageDialog.showConfirmationMessage(
				getParent(),
				message,
				title,
				MessageDialog.BUTTONS_YES_NO,
				MessageDialog.ICON_QUESTION
			);
			if (dialogAction == MessageDialog.RESULT_YES) {
				TreePath selectionPath = mTree.getSelectionPath();
				Object obj = selectionPath.getLastPathComponent();
				if (obj instanceof DirectoryTreeNode) {
					DirectoryTreeNode node = (DirectoryTreeNode)obj;
					
					if (mCurSelection != null) {
						DirectoryIteratorActionFileWipe action = new DirectoryIteratorActionFileWipe();
						FileProcessDialog dialog = new FileProcessDialog(getParentFrame(), action);
						action.setErrorHandler(createErrorHandler("wipe_dir", dialog));
						
						String title1 = new Message(resourceBase, "wipe_dir.progress.title").format( new Object[] { mCurSelection.getName() } );
						String message1 = new Message(resourceBase, "wipe_dir.progress.operation").format( new Object[] { mCurSelection } );
						dialog.setTitle(title1);
						dialog.setOperationText(message1);
						dialog.addWindowListener(createWindowCloseListener(mCurSelection));
						dialog.setIterationProgressFileBytes(true);
						dialog.setPerformActionOnDirAfterFiles(true);
						dialog.showAndStartSelection(mCurSelection);
						// As with delete, the node leaves the model right after the dialog call
						// returns and the parent is selected.
						mModel.removeNodeFromParent(node);
						mTree.setSelectionPath(selectionPath.getParentPath());
					}
				}
			}
			
			mTree.requestFocusInWindow();
		}
	}
	
	// create sub-dir
	private final class CreateSubDirAction extends MarkedItemAction {
		public static final String NAME = "create_sub_dir";
		private static final long serialVersionUID = 542787084786744046L;
		
		public CreateSubDirAction() {
			super(NAME);
		}
		
		@Override
		protected void doAction(ActionEvent pEvent) throws Exception {
			final Class<?> resourceBase = DirectoryTreePanel.class;
			// The localized default name is numbered until free: if it exists, -1, -2 and so on
			// are appended.
			String baseName = new Message(resourceBase, "create_sub_dir_name").format();
			File file = new File(mCurSelection, baseName);
			for (int idx = 1; file.exists(); ++idx) {
				file = new File(mCurSelection, baseName + "-" + idx);
			}
			FileRenameDialog dialog = new FileRenameDialog(getParentFrame(), true, true);
			dialog.setOldFile(file);
			dialog.setVisible(true);
			file = dialog.getNewFile();
			if (file != null) {
				// mkdir creates a single level; failure, for example an existing name, shows an
				// error naming the full path.
				boolean bCreated = file.mkdir();
				if (bCreated) {
					TreePath parentPath = mTree.getSelectionPath();
					Object obj = parentPath.getLastPathComponent();
					if (obj instanceof DirectoryTreeNode) {
						DirectoryTreeNode parentNode = (DirectoryTreeNode)obj;
						DirectoryTreeNode node = new DirectoryTreeNode(file);
						// The new node goes in as the first child rather than at its sorted
						// position.
						mModel.insertNodeInto(node, parentNode, 0);
						
						// The parent is expanded so the new node is visible, then selecting it
						// runs valueChanged and makes the new folder the current selection.
						if (!mTree.isExpanded(parentPath)) {
							mTree.expandPath(parentPath);
						}
						
						TreePath selectionPath = parentPath.pathByAddingChild(node);
						mTree.setSelectionPath(selectionPath);
					}
				}
				else {
					String name = file.getAbsolutePath();
					logger.warn("creating new directory failed: " + name);
					MessageDialog.showNotificationMessage(
						getParent(),
						new Message(resourceBase, "create_sub_dir.error.failed").format( new Object[] { name } ),
						new Message(resourceBase, "create_sub_dir.error.title").format(),
						MessageDialog.ICON_ERROR
					);
				}
			}
		}
	}
	
	// create file
	private class CreateEmptyFileAction extends MarkedItemAction {
		public static final String NAME = "create_file";
		private static final long serialVersionUID = 4899677424876071239L;
		
		public CreateEmptyFileAction() {
			super(NAME);
		}
		
		protected CreateEmptyFileAction(String pActionName) {
			super(pActionName);
		}
		
		/**
		 * The base class has no template, so it creates an empty .txt file.
		 */
		protected Object createTemplateObject() {
			return null;
		}
		
		protected File templateFileOf(Object pTemplateObject) {
			return null;
		}
		
		protected InputStream templateStream(Object pTemplateObject, File pTargetFile) throws Exception {
			return null;
		}
		
		@Override
		protected final void doAction(ActionEvent pEvent) throws Exception {
			final Class<?> resourceBase = DirectoryTreePanel.class;
			final Object templateObject = createTemplateObject();
			// A subclass returning null means nothing was chosen and no file is made; only the
			// plain empty-file action proceeds without a template.
			if (templateObject != null || getClass() == CreateEmptyFileAction.class) {
				final File templateFile = templateFileOf(templateObject);
				// The template file gives base name and extension; without one the localized
				// default name and "txt" are used, numbered until free, such as name.txt,
				// name-1.txt.
				String baseName = (templateFile != null) ? FileTool.getBaseName(templateFile) : new Message(resourceBase, "create_file_name").format();
				String ext = (templateFile != null) ? FileTool.getExtension(templateFile) : "txt";
				File file = new File(mCurSelection, baseName + "." + ext);
				for (int idx = 1; file.exists(); ++idx) {
					file = new File(mCurSelection, baseName + "-" + idx + "." + ext);
				}
				try {
					FileRenameDialog dialog = new FileRenameDialog(getParentFrame(), false, true);
					dialog.setOldFile(file);
					dialog.setVisible(true);
					file = dialog.getNewFile();
					if (file != null) {
						// request contents
						InputStream in = (templateObject == null) ? null : templateStream(templateObject, file);
						
						try {
							// we have the name, stored contents to the file
							OutputStream out = new FileOutputStream(file);
							try {
								if (in != null) {
									StreamTool.copy(in, out, false, false);
								}
							}
							finally {
								out.close();
							}
						}
						finally {
							if (in != null) {
								in.close();
							}
						}
						
						// selection changed from parent perspective
						fireSelectionChanged(mCurSelection, file);
						
						// and selection changed to selected file
						fireSelectionChanged(file, mCurSelection);
					}
				}
				catch (IOException e) {
					String name = file.getAbsolutePath();
					logger.warn("creating new file failed: " + name);
					MessageDialog.showNotificationMessage(
						getParent(),
						new Message(resourceBase, "create_file.error.failed").format( new Object[] { name } ),
						new Message(resourceBase, "create_file.error.title").format(),
						MessageDialog.ICON_ERROR, e
					);					
				}
			}
		}
		
	}
	
	// create file from clipboard
	private final class CreateClipboardAction extends CreateEmptyFileAction {
		public static final String NAME = "create_clipboard";
		private static final long serialVersionUID = 3568747757784338588L;
		
		public CreateClipboardAction() {
			super(NAME);
		}
		
		@Override
		protected Object createTemplateObject() {
			final Class<?> resourceBase = DirectoryTreePanel.class;
			
			// No clipboard flavors means null, which makes doAction create nothing.
			Clipboard clipboard = getToolkit().getSystemClipboard();
			ArrayList<ClipboardTool.FlavorEntry> entries = ClipboardTool.getCurrentFlavorEntries(clipboard);
			if (entries.size() == 0) {
				logger.warn("no contents in clipboard");
				return null;
			}
			
			// The user picks one flavor, with the first entry preselected; the returned entry
			// becomes the template object.
			SelectObjectDialog selectDialog = new SelectObjectDialog(
				getParentFrame(),
				"ClipboardFlavorSelect",
				new Message(resourceBase, "create_clipboard.select_flavor.title").format(),
				new Message(resourceBase, "create_clipboard.select_flavor.message").format(),
				entries.toArray(new ClipboardTool.FlavorEntry[entries.size()]),
				entries.get(0),
				10
			);
			ClipboardTool.FlavorEntry flavorEntry = (ClipboardTool.FlavorEntry)selectDialog.execute();
			if (logger.isInfoEnabled()) {
				logger.info("selected flavor " + flavorEntry);
			}
			return flavorEntry;
		}
		
		@Override
		protected File templateFileOf(Object pTemplateObject) {
			final Class<?> resourceBase = DirectoryTreePanel.class;
			
			if (pTemplateObject instanceof ClipboardTool.FlavorEntry) {
				ClipboardTool.FlavorEntry flavorEntry = (ClipboardTool.FlavorEntry)pTemplateObject;
				String baseName = new Message(resourceBase, "create_clipboard.file_name").format();
				// Image flavors default to png and everything else to txt; the file is relative
				// and serves only for naming.
				String ext = DataFlavor.imageFlavor.equals(flavorEntry.getFlavor()) ? ".png" : ".txt";
				return new File(baseName + ext);
			}
			return null;
		}
		
		@Override
		protected InputStream templateStream(Object pTemplateObject, File pTargetFile) throws Exception {
			InputStream fileIn = null;
			if (pTemplateObject instanceof ClipboardTool.FlavorEntry) {
				Toolkit toolkit = getToolkit();
				Clipboard clipboard = toolkit.getSystemClipboard();
				ClipboardTool.FlavorEntry flavorEntry = (ClipboardTool.FlavorEntry)pTemplateObject;
				
				if (logger.isInfoEnabled()) {
					logger.info("saving clipboard data in format " + flavorEntry);
				}
				DataFlavor flavor = flavorEntry.getFlavor();
				// Data is read with the chosen flavor; streams and byte arrays are used as they
				// are, and other forms are converted below.
				Transferable transferable = clipboard.getContents(clipboard);
				Object data = transferable.getTransferData(flavor);
				if (data instanceof InputStream) {
					if (logger.isDebugEnabled()) {
						logger.debug("=> detected InputStream");
					}
					fileIn = (InputStream)data;
				}
				else if (data instanceof byte[]) {
					if (logger.isDebugEnabled()) {
						logger.debug("=> detected byte[]");
					}
					fileIn = new ByteArrayInputStream((byte[])data);
				}
				else {
					String plainText = null;
					// Text flavors accept String, Reader or char[]; a different object leaves
					// plainText null.
					if (flavor.isFlavorTextType()) {
						if (data instanceof String) {
							if (logger.isDebugEnabled()) {
								logger.debug("=> detected String");
							}
							plainText = (String)data;
						}
						else if (data instanceof Reader) {
							if (logger.isDebugEnabled()) {
								logger.debug("=> detected Reader");
							}
							plainText = StreamTool.readIntoString((Reader)data);
						}
						else if (data instanceof char[]) {
							if (logger.isDebugEnabled()) {
								logger.debug("=> detected char[]");
							}
							plainText = new String((char[])data);
						}
					}
					else if (flavor.isFlavorJavaFileListType() && data instanceof List) {
						if (logger.isDebugEnabled()) {
							logger.debug("=> detected URI-List");
						}
						@SuppressWarnings("unchecked")
						List<Object> flavors = (List<Object>)data;
						String crlf = System.getProperty("line.separator");
						StringBuilder urilist = new StringBuilder();
						for (Object uriObj : flavors) {
							if (uriObj != null) {
								if (logger.isDebugEnabled()) {
									logger.debug("   - " + uriObj.getClass());
								}
								urilist.append(uriObj.toString());
							}
							urilist.append(crlf);
						}
						plainText = urilist.toString();
					}
					
					if (plainText != null) {
						// encode the text as UTF-8
						ByteArrayOutputStream buf = new ByteArrayOutputStream(plainText.length() * 2);
						StreamTool.copy(new StringReader(plainText), new OutputStreamWriter(buf, "UTF-8"), true, true);
						fileIn = new ByteArrayInputStream(buf.toByteArray());
					}
					else if (data instanceof Image) {
						BufferedImage bufImg2 = null;
						// The image format follows the target file's extension, which the user may
						// have changed in the name dialog.
						String imgType = FileTool.getExtension(pTargetFile);
						int imgTypeConst = 0;
						if (data instanceof BufferedImage) {
							if (logger.isDebugEnabled()) {
								logger.debug("=> detected BufferedImage");
							}
							bufImg2 = (BufferedImage)data;
							imgTypeConst = bufImg2.getType();
						}
						else {
							if (logger.isDebugEnabled()) {
								logger.debug("=> detected Image");
							}
						}
						// png keeps alpha with ARGB; any other format is drawn as RGB.
						int newImageType = "png".equalsIgnoreCase(imgType) ?
								BufferedImage.TYPE_INT_ARGB :
								BufferedImage.TYPE_INT_RGB;
						// The image is redrawn when it is not a BufferedImage or its type differs,
						// so an RGB clipboard image saved as png is copied into a new ARGB image
						// first.
						if (bufImg2 == null || imgTypeConst != newImageType) {
							if (logger.isDebugEnabled()) {
								logger.debug("=> adapting color model of image to target image type");
							}
							Image image = (Image)data;
							int width = image.getWidth(null);
							int height = image.getHeight(null);
							bufImg2 = new BufferedImage(width, height, newImageType);
							Graphics2D g = bufImg2.createGraphics();
							try {
								g.drawImage(image, 0, 0, width, height, null);
							}
							finally {
								g.dispose();
							}
						}
						ByteArrayOutputStream bufOut1 = new ByteArrayOutputStream();
						ImageIO.write(bufImg2, imgType, bufOut1);
						byte[] bytes = bufOut1.toByteArray();
						// ImageIO writes nothing when no writer exists for the format; the empty
						// result becomes an exception before any file is opened, so no empty file
						// is left behind.
						if (bytes.length > 0) {
							fileIn = new ByteArrayInputStream(bytes);
						}
						else {
							// unimplemented image type
							throw new Exception("unsupported image type for save: " + imgType);
						}
					}
				}
			}
			else {
				// Any other template object gives a null stream and thus an empty file.
				logger.warn("invalid template object: " + pTemplateObject);
			}
			return fileIn;
		}
		
	}
	
	// create file from template
	private final class CreateTemplateAction extends CreateEmptyFileAction {
		public static final String NAME = "create_template";
		private static final long serialVersionUID = -196577552870221515L;
		
		public CreateTemplateAction() {
			super(NAME);
		}
		
		@Override
		protected File createTemplateObject() {
			String baseTemplateDirPath = null;
			try {
				// Any failure reading the template-dir config item is logged and leaves the path
				// null.
				baseTemplateDirPath = GuiApplication.getGuiInstance().getConfigData().getItem("template-dir").getStringWithSystemPropertiesExpanded();
			}
			catch (Exception e) {
				logger.warn("failed to access template directory config item", e);
			}
			File selectionFile = null;
			File baseTemplateDir = new File(baseTemplateDirPath);
			// Without a template directory a warning names the path and null is returned, so no
			// file is created.
			if (baseTemplateDir.isDirectory()) {
				DirectoryTreeFileSelectionDialog dialog = new DirectoryTreeFileSelectionDialog(
					ModalDialog.getParentFrameOf(getParent()),
					baseTemplateDir
				);
				// The last chosen template, stored relative to the template directory, is
				// preselected when it still exists as a file.
				String selectionFilename = mSettings.getProperty("TemplateSelection", DirectoryTreePanel.class, null);
				if (selectionFilename != null && selectionFilename.length() > 0) {
					File selection = new File(baseTemplateDir, selectionFilename);
					if (selection.isFile()) {
						dialog.setSelection(selection);
					}
				}
				dialog.setTitle(new Message(DirectoryTreePanel.class, "create_template.select_file_template.title").format());
				dialog.setVisible(true);
				// The choice is used and remembered only when isValid() reports true after the
				// dialog closes.
				if (dialog.isValid()) {
					selectionFile = dialog.getSelection();
					String prefix = baseTemplateDir.getAbsolutePath();
					// The remembered name is the path relative to the template directory: prefix
					// plus separator are cut, so /t/web/index.html under /t becomes
					// web/index.html.
					String selectionFilename1 = selectionFile.getAbsolutePath().substring(prefix.length() + 1); 
					mSettings.setProperty("TemplateSelection", DirectoryTreePanel.class, selectionFilename1);
				}
			}
			else {
				String prefix = baseTemplateDir.getAbsolutePath();
				logger.warn("template directory not found: " + prefix);
				MessageDialog.showNotificationMessage(
					getParent(),
					new Message(DirectoryTreePanel.class, "create_template.error.failed").format( new Object[] { prefix } ),
					new Message(DirectoryTreePanel.class, "create_template.error.title").format(),
					MessageDialog.ICON_WARNING
				);
			}
			return selectionFile;
		}
		
		@Override
		protected File templateFileOf(Object pTemplateObject) {
			// The template object is the chosen file itself, which gives the new file's default
			// name and extension.
			return (File)pTemplateObject;
		}
		
		@Override
		protected InputStream templateStream(Object pTemplateObject, File pTargetFile) throws IOException {
			// The template's contents are copied into the new file; doAction closes this stream.
			return new FileInputStream((File)pTemplateObject);
		}
		
	}
	
}
