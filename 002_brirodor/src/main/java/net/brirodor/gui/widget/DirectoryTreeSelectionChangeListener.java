package net.brirodor.gui.widget;

/**
 * Interface of a listener to a directory selection change in a tree.
 *
 */

public interface DirectoryTreeSelectionChangeListener
{
    /**
     * Notification of a selection change.
     *
     * @param pEvent event information
     */
    void selectionChanged( DirectoryTreeSelectionChangeEvent pEvent );
}
