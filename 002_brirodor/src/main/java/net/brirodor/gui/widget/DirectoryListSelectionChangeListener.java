package net.brirodor.gui.widget;

/**
 * Defines an interface for listeners which are interested in changes on the directory list.
 *
 */
public interface DirectoryListSelectionChangeListener
{
    /**
     * Notifies this listener, that the selection has changed.
     *
     * @param pEvent The event.
     */
    void selectionChanged(DirectoryListSelectionChangeEvent pEvent);
}
