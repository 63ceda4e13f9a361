package net.brirodor.gui.widget;

import java.io.File;
import java.io.Serializable;

import net.brirodor.util.ArgumentTool;

/**
 * An abstract base class to help to implement a directory operation.
 *
 */
public abstract class DirectoryOperationBase implements DirectoryOperation, Serializable
{
    /**
     * Object serialization id.
     */
    private static final long serialVersionUID = 3043929667518479655L;

    /**
     * The descriptor used for this operation.
     */
    private final ActionDescriptor mDescriptor;

    /**
     * Constructs a new instance.
     *
     * @param pResourceClass The resource class.
     */
    protected DirectoryOperationBase(Class pResourceClass)
    {
        // The resource class is checked for null before the descriptor is built from it.
        this(new ActionDescriptorBase(
            ArgumentTool.nonNullArgument(pResourceClass, "pResourceClass")));
    }

    /**
     * Constructs a new instance.
     *
     * @param pDescriptor The action descriptor.
     */
    protected DirectoryOperationBase(ActionDescriptor pDescriptor)
    {
        mDescriptor = ArgumentTool.nonNullArgument(pDescriptor, "pDescriptor");
    }

    /**
     * Returns the action descriptor containing user interface information.
     *
     * @return The descriptor.
     */
    public final ActionDescriptor getActionDescriptor()
    {
        return mDescriptor;
    }
    
    /**
     * Return whether this operation is actually modifying an item.
     *
     * @return <code>true</code> if it is, <code>false</code> if not.
     */
    public abstract boolean isModifying();

    /**
     * Executes this operation on the specified directory.
     *
     * @param pDirectory The directory.
     * @throws Exception If this operation cannot be applied.
     */
    public final void operateOn(File pDirectory)
        throws Exception
    {
        // A null directory is rejected here, so doOperateOn implementations never receive null.
        doOperateOn(ArgumentTool.nonNullArgument(pDirectory, "pDirectory"));
    }

    /**
     * Performs the actual operation on the directory. The pre-conditions are identical to {@link #operateOn(File)}.
     *
     * @param pDirectory The directory, never <code>null</code>.
     * @throws Exception If this operation cannot be applied.
     */
    protected abstract void doOperateOn(File pDirectory)
        throws Exception;
}
