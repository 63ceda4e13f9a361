/*
 * Keeps a list of modification listeners and notifies them with a ModificationEvent. setModified
 * fires for the source given at construction. Add, remove and fire share the list under the
 * instance lock.
 */
package net.brirodor.util;

import java.util.ArrayList;

public class ModificationListenerHelper implements Modifiable {

    private final Object mSource;
    /**
     * Null while no listener is registered. It is created on the first add and dropped again when
     * the last listener is removed.
     */
    private ArrayList<ModificationListener> mListeners;

    public ModificationListenerHelper () {
        this (null);
    }

    public ModificationListenerHelper (final Object pSource) {
        mSource = pSource;
    }

    // ---------------------------------------------------------------------
    // Modifiable implementation
    // ---------------------------------------------------------------------

    @Override
    public void setModified () {
        this.fireModified (mSource);
    }

    @Override
    public final synchronized void addModificationListener (final ModificationListener pListener) {
        if (pListener != null) {
            if (mListeners == null) {
                mListeners = new ArrayList<> ();
            }

            mListeners.add (pListener);
        }
    }

    @Override
    public final synchronized void removeModificationListener (final ModificationListener pListener) {
        if (pListener != null && mListeners != null) {
            mListeners.remove (pListener);
            if (mListeners.size () == 0) {
                mListeners = null;
            }
        }
    }

    public final synchronized void fireModified (final Object pModifiedObject) {
        if (mListeners != null) {
            // A null object is replaced by this helper because EventObject rejects a null source.
            // With the no-argument constructor, setModified always takes this path.
            ModificationEvent event = new ModificationEvent (pModifiedObject != null ? pModifiedObject : this);
            // The loop iterates a copy, so a listener that adds or removes listeners during its
            // callback does not break this loop.
            for (ModificationListener listener : new ArrayList<ModificationListener> (mListeners)) {
                listener.modified (event);
            }
        }
    }
}
