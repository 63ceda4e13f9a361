/*
 * Shows a navigation info in two tabs: the table of contents as a tree, and the index as a list
 * split above a list of its matching items. Selecting a tree entry or a match item resolves the
 * item's target name to a URL through its owner structure and passes that URL to every registered
 * NavigationListener. Selecting an index item only refills the match list, which auto-selects the
 * match when there is exactly one. The listener list is guarded by the panel's monitor, is created
 * on the first add and is dropped again when it becomes empty.
 */
package net.brirodor.gui.navigation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import net.brirodor.gui.widget.ImmutableCollectionListModel;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ReadOnlyNamedItemMap;
import net.brirodor.util.lang.Message;

/**
 * displays a TOC-structure and an index as lists and trees and allows navigation within these
 */
public class NavigationPanel extends JPanel {

    private static final long serialVersionUID = -5420093965435066861L;

    private static final Logger logger = Logger.getLogger(NavigationPanel.class);

    private final NavigationInfo mNaviInfo;
    private final JTree mTocTree;
    private final JList mIndexList;
    private final JSplitPane mIndexSplitter;
    private final JList mMatchList;
    private final ItemCellRenderer mMatchRenderer = new ItemCellRenderer();

    /**
     * Null while no listener is registered; add, remove and fire all synchronize on the panel so
     * the list is never changed during a notification.
     */
    private ArrayList<NavigationListener> mListeners;

    /**
     * Constructor
     * @param pNaviInfo the navigation info
     */
    public NavigationPanel(NavigationInfo pNaviInfo) {
        mNaviInfo = ArgumentTool.nonNullArgument(pNaviInfo, "pNaviInfo");

        // trees:
        mTocTree = new JTree(new NavigationTocTreeModel(mNaviInfo.getTableOfContents()));
        mTocTree.setRootVisible(false);
        mTocTree.setShowsRootHandles(true);
        mTocTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root is hidden and the selection is single, so the last selected path component is
        // the one clicked node, or null after the selection is cleared.
        mTocTree.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent pEvent) {
                Object item = mTocTree.getLastSelectedPathComponent();
                if (item instanceof NavigationToc) {
                    // composite TOC nodes do not support navigation
                    NavigationToc toc = (NavigationToc) item;
                    logger.warn("cannot navigate directly to TOC '" + toc.getDisplayText() + "'");
                }
                else if (item instanceof NavigationTocEntry) {
                    navigateToItem((NavigationTocEntry) item);
                }
            }
        });
        JScrollPane tocScroll = new JScrollPane(mTocTree);
        tocScroll.setPreferredSize(new Dimension(150, 450));

        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        renderer.setLeafIcon(null);
        renderer.setOpenIcon(null);
        renderer.setClosedIcon(null);
        mTocTree.setCellRenderer(renderer);

        // lists:
        mIndexList = new JList(mNaviInfo.getIndex().buildUniqueSortedItemSet());
        mIndexList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This listener reads mMatchList, which is assigned further down; that is safe because
        // selection events arrive only after the constructor has finished.
        mIndexList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent pEvent) {
                // Events that are still adjusting, such as those sent while the mouse is dragged,
                // are ignored so the match list is rebuilt once per final selection.
                if (!pEvent.getValueIsAdjusting()) {
                    Object item = mIndexList.getSelectedValue();
                    if (item instanceof NavigationIndexDisplayItem) {
                        ReadOnlyList<?> entries = ((NavigationIndexDisplayItem) item).getEntries();
                        mMatchList.setModel(new ImmutableCollectionListModel(entries));
                        // With exactly one match the selection is made automatically, which fires
                        // the match-list listener and navigates at once; two or more matches wait
                        // for the user's choice.
                        if (entries.size() == 1) {
                            mMatchList.setSelectedIndex(0);
                        }
                    }
                    else if (mMatchList.getModel().getSize() > 0) {
                        mMatchList.setModel(new ImmutableCollectionListModel());
                    }
                }
            }
        });
        JScrollPane indexScroll = new JScrollPane(mIndexList);
        indexScroll.setPreferredSize(new Dimension(150, 200));

        // match list:
        mMatchList = new JList();
        mMatchList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mMatchList.setCellRenderer(mMatchRenderer);
        mMatchList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent pEvent) {
                if (!pEvent.getValueIsAdjusting()) {
                    Object item = mMatchList.getSelectedValue();
                    if (item instanceof NavigationItem) {
                        navigateToItem((NavigationItem) item);
                    }
                }
            }
        });
        JScrollPane matchScroll = new JScrollPane(mMatchList);
        matchScroll.setPreferredSize(new Dimension(150, 200));

        // index/match splitter:
        mIndexSplitter =
            new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, indexScroll, matchScroll);

        // tabs that encapsulate trees, index, matches etc.:
        JTabbedPane tabs = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

        String tocDisplayText = mNaviInfo.getTableOfContents().getDisplayText();
        // A null or empty title from the navigation data falls back to a localized text looked up
        // by the key "tab_name_toc"; the index tab below does the same with "tab_name_index".
        if (tocDisplayText == null || tocDisplayText.length() == 0) {
            tocDisplayText = new Message(NavigationPanel.class, "tab_name_toc").format();
        }
        tabs.addTab(tocDisplayText, tocScroll);

        String indexDisplayText = mNaviInfo.getIndex().getDisplayText();
        if (indexDisplayText == null || indexDisplayText.length() == 0) {
            indexDisplayText = new Message(NavigationPanel.class, "tab_name_index").format();
        }
        tabs.addTab(indexDisplayText, mIndexSplitter);

        // complete:
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    final JSplitPane getIndexSplitter() {
        return mIndexSplitter;
    }

    /**
     * @param pItem a navigation item
     */
    private void navigateToItem(NavigationItem pItem) {
        // The target is looked up by name in the map of the item's own owner structure, so the
        // item must have an owner; an unknown name makes no navigation.
        if (pItem != null) {
            NavigationStructure owner = pItem.getOwnerStructure();
            NavigationTargetMap map = owner.getTargets();
            String name = pItem.getTargetName();
            ReadOnlyNamedItemMap<NavigationTarget> mapTargets = map.getEntries();
            NavigationTarget target = mapTargets.getByName(name);
            if (target != null) {
                try {
                    // The target URL is resolved against the structure's URL: an owner at
                    // "file:/help/Help.navigation" and a target "intro.html#a" yield
                    // "file:/help/intro.html#a". A URL that cannot be built is logged and no
                    // listener is called.
                    fireNavigatedTo(new URL(owner.getUrl(), target.getUrl()));
                }
                catch (MalformedURLException e) {
                    logger.warn("ignoring invalid url: '" + target.getUrl() + "'", e);
                }
            }
        }
    }

    /**
     * Selects the first toc entry
     */
    public void selectFirstTocEntry() {
        // Because the root is hidden, row 0 is the first top-level TOC node; selecting it fires
        // the tree listener, which navigates if that node is an entry.
        mTocTree.setSelectionRow(0);
    }

    /**
     * Deselects the current selection
    */
    public void clearSelection() {
        // Clearing does not navigate, since both listeners receive no selected item; the index
        // list selection is left as it is.
        mTocTree.clearSelection();
        mMatchList.clearSelection();
    }

    /**
     * Adds a NavigationListener
     * @param pListener A NavigationListener
     */
    public final synchronized void addNavigationListener(NavigationListener pListener) {
        // Null listeners are ignored; the same listener can be added twice and is then notified
        // twice.
        if (pListener != null) {
            // lazy initialization:
            if (mListeners == null) {
                mListeners = new ArrayList<NavigationListener>();
            }
            mListeners.add(pListener);
        }
    }

    /**
     * removes a NavigationListener
     * @param pListener A NavigationListener
     */
    public final synchronized void removeNavigationListener(NavigationListener pListener) {
        if (pListener != null && mListeners != null) {
            mListeners.remove(pListener);
            // drop the list once it is empty:
            if (mListeners.size() == 0) {
                mListeners = null;
            }
        }
    }

    /**
     * Notifies all Listeners that the navigate-to links has changed
     */
    protected final synchronized void fireNavigatedTo(URL pURL) {
        // Listeners run on the calling thread while the panel's monitor is held, so a listener
        // that adds or removes listeners from another thread will wait until the notification
        // ends.
        if (mListeners != null) {
            for (NavigationListener listener : mListeners) {
                listener.navigatedTo(pURL);
            }
        }
    }

    /**
     * Match items are shown with their full display text, which can come from the hierarchical
     * TOC, instead of toString, which gives only the item's own text.
     */
    private static final class ItemCellRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 6935622374797436469L;

        public ItemCellRenderer() {
            super();
        }

        @Override
        public Component getListCellRendererComponent(JList pTheList,
                                                      Object pValue,
                                                      int pIndex,
                                                      boolean pbIsSelected,
                                                      boolean pbCellHasFocus) {
            Component result =
                super.getListCellRendererComponent(pTheList,
                        pValue,
                        pIndex,
                        pbIsSelected,
                        pbCellHasFocus);
            if (pValue instanceof NavigationItem) {
                setText(((NavigationItem) pValue).getFullDisplayText());
            }
            return result;
        }
    }
}
