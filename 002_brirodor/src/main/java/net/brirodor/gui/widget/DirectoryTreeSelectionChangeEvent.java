package net.brirodor.gui.widget;

import java.io.File;
import java.util.EventObject;

/**
 * Event of a directory node selection change in a tree.
 *
 */

public final class DirectoryTreeSelectionChangeEvent extends EventObject
{
    private static final long serialVersionUID = -886837735555462593L;

    /**
     * May be null on either side, for example when the selection is cleared.
     */
    private File mOldSelection;
    private File mNewSelection;

    /**
     * @param pSource tree panel that triggered the event
     * @param pOldSelection old selection
     * @param pNewSelection new selection
     */

    DirectoryTreeSelectionChangeEvent(
        DirectoryTreePanel pSource, File pOldSelection, File pNewSelection )
    {
        super( pSource );

        mOldSelection = pOldSelection;
        mNewSelection = pNewSelection;
    }

    /**
     * Returns the tree source that triggered the event.
     * @return the tree source
     */

    public final DirectoryTreePanel getTreeSource()
    {
        // Safe only because the constructor accepts only a DirectoryTreePanel as the source.
        return ( DirectoryTreePanel ) super.getSource();
    }

    /**
     * Returns the selection prior to the change.
     *
     * @return the selection prior to the change; may be {@code null}
     */

    public final File getOldSelection()
    {
        return mOldSelection;
    }

    /**
     * Returns the selection after the change.
     *
     * @return the selection after the change; may be {@code null}
     */

    public final File getNewSelection()
    {
        return mNewSelection;
    }
}
