package net.brirodor.gui.widget;

import java.io.File;

/**
 * Describes an operation that can be applied to a (directory entry).
 *
 */
public interface DirectoryOperation
{
    /**
     * Returns the action descriptor containing user interface information.
     *
     * @return The descriptor.
     */
    ActionDescriptor getActionDescriptor();
    
    /**
     * Return whether this operation is actually modifying an item.
     *
     * @return <code>true</code> if it is, <code>false</code> if not.
     */
    boolean isModifying();

    /**
     * Executes this operation on the specified file.
     *
     * @param pFile The file.
     * @throws Exception If this operation cannot be applied.
     */
    void operateOn(File pFile) throws Exception;
}
