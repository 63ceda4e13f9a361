package net.brirodor.gui.widget;

import java.io.File;

import net.brirodor.util.DirectoryIteratorAction;

/**
 * Iteration action of a directory search: lets the walk go on until the shared stop flag is set.
 */
class DirectorySearchFileFilter implements DirectoryIteratorAction
{
    final DirectorySearchRunnable owner;
    final boolean[] aborted;

    DirectorySearchFileFilter(DirectorySearchRunnable pOwner, boolean[] pAborted)
    {
        owner = pOwner; aborted = pAborted;
    }

    public boolean perform (File pFile) { return !aborted[0]; }
}
