package net.brirodor.util.validation;

import java.util.Stack;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ShieldableArrayList;
import net.brirodor.util.lang.Message;

/**
 * Standard implementation for {@link ValidationInfo}.
 * <p>
 * This class is ready for serialization if all contained items are.
 * 
 * @see ValidationInfo
 * @see Validatable#collectValidationInfo(ValidationInfoImpl)
 */
public final class ValidationInfoImpl implements ValidationInfo
{    
    private static final long serialVersionUID = 3464641801446254539L;
    
    /**
     * The stack top is the current context; an empty stack means items are added without a
     * context.
     */
    private final Stack<ValidationContext> mOpenContexts = new Stack<>();
    /**
     * Items keep the context that was current when they were added, so later push or pop calls do
     * not change them.
     */
    private final ShieldableArrayList<ValidationItem> mItems = new ShieldableArrayList<>();
    
    /**
     * create empty {@link ValidationInfoImpl} instance
     */
    public ValidationInfoImpl()
    {
    }
    
    /**
     * create {@link ValidationInfoImpl} instance with one single item
     * @param pMessage message to put in {@link ValidationItem}
     */
    public ValidationInfoImpl(String pMessage)
    {
        add(pMessage);
    }
    
    /**
     * @see ValidationInfo#getItems()
     */
    public final ReadOnlyList<ValidationItem> getItems()
    {
        return mItems;
    }
    
    /**
     * create a new context with given <code>pName</code> having current
     * context as parent and make it current context
     * 
     * @param pName name of new context
     */
    public final void pushContext(String pName)
    {
        // The parent is read before the push, so the new context links to the previous top.
        mOpenContexts.push(new ValidationContextImpl(pName, getCurrentContext()));
    }
    
    
    /**
     * @return current context
     */
    public final ValidationContext getCurrentContext()
    {
        return (mOpenContexts.isEmpty() ? null : mOpenContexts.peek());
    }
    
    /**
     * pop current context, making it's parent the new current context
     */
    public final void popContext()
    {
        // An unbalanced pop is ignored instead of throwing, so extra pops leave the stack empty.
        if (!mOpenContexts.isEmpty())
        {
            mOpenContexts.pop();
        }
    }
    
    /**
     * add a new {@link ValidationItem} with given message
     * to the validation info
     * 
     * @param pMessage message of the validation item
     */
    public final void add(String pMessage)
    {
        mItems.add(new ValidationItemImpl(pMessage, getCurrentContext()));
    }
    
    /**
     * add a new {@link ValidationItem} with message
     * built given bundle and key with given arguments
     * 
     * @param pResourceBundleType reource bundle type
     * @param pMessageKey key into standard message resource bundle
     * @param pMessageArgs arguments to replace placeholders in message with
     */
    public final void add(Class pResourceBundleType, String pMessageKey, Object ... pMessageArgs)
    {
        // The message is formatted at once and stored as a plain string, so the item holds no
        // bundle reference.
        add(new Message(pResourceBundleType, pMessageKey).format(pMessageArgs));
    }    
    
    @Override
    public final boolean equals(Object pOther)
    {
        boolean aResult = (pOther == this);
        // The exact class comparison keeps equals symmetric even though isEqual is protected.
        if (!aResult && (pOther != null) && (getClass() == pOther.getClass()))
        {
            aResult = isEqual(pOther);
        }
        return aResult;
    }
    
    /**
     * @return <code>true</code> if given <code>pOther</code> equals this instance
     */
    protected boolean isEqual(Object pOther)
    {
        ValidationInfoImpl aOther = (ValidationInfoImpl) pOther;
        // Open contexts count as state, so two infos with the same items but different open
        // contexts are unequal.
        return EqualTool.equals(mOpenContexts, aOther.mOpenContexts) &&
               EqualTool.equals(mItems, aOther.mItems);
    }
    
    @Override
    public final int hashCode()
    {
        // The class hash is mixed in so equal content in different classes is unlikely to collide.
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }
    
    /**
     * compute and return hashcode of this instance
     */
    protected int computeHashCode()
    {
        return HashTool.combine(HashTool.compute(mOpenContexts), HashTool.compute(mItems));
    }
    
    /**
     * compute and return string representation of this instance
     */
    @Override
    public String toString()
    {
        return mItems.size() + " item(s)";
    }
}
