package net.brirodor.gui.widget;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Simple modification listener implementation that just calls a modifiedUpdate
 * method, no matter what the type of document update was.
 *
 */
public class DocumentModifiedAdapter implements DocumentListener
{
    /**
     * All three DocumentListener callbacks funnel into one hook, including attribute-only
     * changedUpdate events.
     */
    public void insertUpdate( DocumentEvent e )
    {
        modifiedUpdate( e );
    }

    public void removeUpdate( DocumentEvent e )
    {
        modifiedUpdate( e );
    }

    public void changedUpdate( DocumentEvent e )
    {
        modifiedUpdate( e );
    }


    /**
     * Called by all three types of updates, passes in the document event
     * of the update. By default it calls modifiedUpdate().
     * @param pEvent document event from the event
     */
    @SuppressWarnings("unused")
    public void modifiedUpdate( @SuppressWarnings("unused") DocumentEvent pEvent )
    {
        // Subclasses can override either overload. Overriding this one without calling super skips
        // the no-argument version.
        modifiedUpdate();
    }

    /**
     * Called by all three types of updates when the document was modified.
     * This method is called from modifiedUpdate(DocumentEvent).
     */
    public void modifiedUpdate()
    {
        // nop
    }
}
