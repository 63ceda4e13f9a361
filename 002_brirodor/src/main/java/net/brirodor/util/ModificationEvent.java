/*
 * Wraps the object reported as modified in an EventObject, whose source getModifiedObject hands to
 * listeners.
 */
package net.brirodor.util;

import java.util.EventObject;

public class ModificationEvent extends EventObject {

    private static final long serialVersionUID = 5151514110194010849L;

    public ModificationEvent (final Object pModifiedObject) {
        super (pModifiedObject);
    }

    public final Object getModifiedObject () {
        return super.getSource ();
    }
}
