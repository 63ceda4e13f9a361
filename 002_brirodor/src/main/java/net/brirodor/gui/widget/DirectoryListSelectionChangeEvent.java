package net.brirodor.gui.widget;

import java.io.File;
import java.util.EventObject;

/**
 * An event object representing a change to the (directory entry) selection.
 *
 */
public final class DirectoryListSelectionChangeEvent extends EventObject
{
    /**
     * Object serialization id.
     */
    private static final long serialVersionUID = -6627396803643073742L;

    /**
     * The old file or directory.
     */
    private File mOldSelection;
    
    /**
     * The new file or directory.
     */
    private File mNewSelection;

    /**
     * Constructs a new instance.
     *
     * @param pSource The list source.
     * @param pOldSelection The old file or directory.
     * @param pNewSelection The new file or directory.
     */
    DirectoryListSelectionChangeEvent(DirectoryListPanelBase pSource, File pOldSelection,
        File pNewSelection)
    {
        // The source is always a DirectoryListPanelBase, which lets getListSource cast without
        // checking.
        super(pSource);
        
        // Either selection may be null, for example when nothing was selected before.
        mOldSelection = pOldSelection;
        mNewSelection = pNewSelection;
    }

    /**
     * Returns the directory list.
     *
     * @return The directory list.
     */
    public final DirectoryListPanelBase getListSource()
    {
        return (DirectoryListPanelBase)super.getSource();
    }

    /**
     * Returns the old (directory entry).
     *
     * @return The file.
     */
    public final File getOldSelection()
    {
        return mOldSelection;
    }

    /**
     * Returns the new (directory entry).
     *
     * @return The file.
     */
    public final File getNewSelection()
    {
        return mNewSelection;
    }
}
