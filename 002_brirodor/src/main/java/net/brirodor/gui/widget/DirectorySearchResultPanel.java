package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.brirodor.gui.DesktopApplication;

//#################################################################
/**
 * Panel displaying the files found by a directory search.
 *
 * <p>The <tt>DirectorySearchResultPanel</tt> extends the
 * {@link DirectoryListPanelBase} by methods for clearing and adding
 * result files, and by a popup menu item for browsing the parent
 * directory of the selected file.</p>
 *
 * <p>Most events caused by interaction between with the table
 * (double click on a line) or popup menus are handled by the
 * {@link DirectoryListPanelBase} class.</p>
 *
 */
//#################################################################

public class DirectorySearchResultPanel extends DirectoryListPanelBase
{
    //*************************************************************
    /**
     * Identifier required by {@link Serializable}
     */
    //*************************************************************

    private static final long serialVersionUID = 5161908918654485227L;

    //*************************************************************
    /**
     * The file list model
     */
    //*************************************************************

    private final DirectorySearchResultModel mModel;

    //*************************************************************
    /**
     * Action for browsing the selected file's parent directory
     */
    //*************************************************************

    private final BrowseParentAction mBrowseAction;

    //*************************************************************
    /**
     * Whether to consider hidden files
     */
    //*************************************************************

    private boolean mbAcceptHidden;

    //*************************************************************
    /**
     * Whether to consider dot files
     */
    //*************************************************************

    private boolean mbAcceptDot;

    //*************************************************************
    /**
     * Constructor building the panel with an initially empty file
     * list model.
     *
     * @param relativeRoot directory to display file paths relative to
     */
    //*************************************************************

    public DirectorySearchResultPanel(File relativeRoot)
    {
        super(new DirectorySearchResultModel(relativeRoot));

        // The cast relies on the base class returning the model passed to super above.
        mModel        = (DirectorySearchResultModel) getBaseModel();
        mBrowseAction = new BrowseParentAction();
    }

    //*************************************************************
    /**
     * Sets the &quot;accept hidden&quot; flag.
     *
     * @param acceptHidden if <tt>true</tt>, hidden files are accepted
     * when browsing a parent directory
     */
    //*************************************************************

    public final void setShowHidden(boolean acceptHidden)
    {
        mbAcceptHidden = acceptHidden;
    }

    //*************************************************************
    /**
     * Sets the &quot;accept dot&quot; flag.
     *
     * @param acceptDot if <tt>true</tt>, &quot;dot files&quot; are
     * accepted when browsing a parent directory
     */
    //*************************************************************

    public final void setShowDot(boolean acceptDot)
    {
        mbAcceptDot = acceptDot;
    }


    //*************************************************************
    /**
     * Delete all result file entries from the model
     */
    //*************************************************************

    public final void clear()
    {
        mModel.clear();
    }


    //*************************************************************
    /**
     * Add the passed File objects to the model
     *
     * @param files Collection of file objects to be appended to the model
     */
    //*************************************************************

    public final void addFiles(List<File> files)
    {
        mModel.addFiles(files);
    }


    //*************************************************************
    /**
     * Adds a separator and the &quot;Browse parent&quot; item to the
     * popup menu.
     *
     * @param popup the popup menu to add the items to
     */
    //*************************************************************

    @Override
    protected final void populateHandlerMenu(JPopupMenu popup)
    {
        super.populateHandlerMenu(popup);

        popup.addSeparator();
        popup.add(new JMenuItem(mBrowseAction));
    }

    //#############################################################
    /**
     * Extension of the {@link DirectoryCommandAction} class taking
     * care of opening a directory browser on the directory in which
     * the selected file is located.
     *
     * @see DirectorySearchResultPanel
     *
     */
    //#############################################################

    private final class BrowseParentAction extends DirectoryCommandAction
    {
        /**
         * Predefined name
         */

        public static final String NAME = "browse_parent";

        //************************************************************
        /**
         * Identifier required by {@link Serializable}
         */
        //************************************************************

        private static final long serialVersionUID = -2932530188471925377L;

        //************************************************************
        /**
         * Constructor to be invoked only from the
         * {@link DirectorySearchResultPanel} constructor.
         */
        //************************************************************

        public BrowseParentAction()
        {
            super(DirectorySearchResultPanel.class, NAME);
        }

        //************************************************************
        /**
         * Overridden Swing action method invoked when the action is
         * chosen.
         */
        //************************************************************

        @Override
        protected void doAction(ActionEvent e) throws Exception
        {
            File selFile = getCurSelection();

            // The browser opens on the parent of the selected file and uses the hidden and dot
            // flags last set on this panel.
            DirectoryBrowserFrame th = new DirectoryBrowserFrame(DesktopApplication.getDesktopInstance().getDesktop(),
                                                                 new File [] { selFile.getParentFile() },
                                                                 mbAcceptHidden, mbAcceptDot);

            // The new browser takes over this model's handler registry and editing setting, so it
            // behaves like the result list.
            th.setHandlerRegistry(mModel.getHandlerRegistry());
            th.setEditable(mModel.isEditable());
            th.show();
        }
    }

}
