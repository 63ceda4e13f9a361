package net.brirodor.util.validation;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * Implementation for {@link ValidationItem}.
 * <p>
 * This implementation is ready for serialization.
 * 
 * @see ValidationInfoImpl
 */
public final class ValidationItemImpl implements ValidationItem
{
    private static final long serialVersionUID = -8530810699170544746L;

    private final ValidationContext mContext;
    private final String mMessage;
    
    /**
     * create new {@link ValidationItemImpl} instance without context
     * 
     * @param pMessage message to use for this item
     */
    public ValidationItemImpl(String pMessage)
    {
        this(pMessage, null);
    }
    
    /**
     * create new {@link ValidationItemImpl} instance having given context
     * 
     * @param pMessage message to use for this item
     */
    public ValidationItemImpl(String pMessage, ValidationContext pContext)
    {
        mContext = pContext;
        // The message must not be empty once trimmed; the stored value is what that check returns.
        mMessage = ArgumentTool.nonEmptyWhenTrimmed(pMessage);
    }

    /**
     * @see ValidationItem#getContext()
     */
    public final ValidationContext getContext()
    {
        return mContext;
    }

    /**
     * @see ValidationItem#getMessage()
     */
    public final String getMessage()
    {
        return mMessage;
    }

    @Override
    public final boolean equals(Object pOther)
    {
        boolean aResult = (pOther == this);
        if (!aResult && (pOther != null) && (getClass() == pOther.getClass()))
        {
            aResult = isEqual(pOther);
        }
        return aResult;
    }
    
    private boolean isEqual(Object pOther)
    {
        ValidationItemImpl aOther = (ValidationItemImpl) pOther;
        // mMessage is never null after construction, so calling equals on it directly is fine.
        return EqualTool.equals(mContext, aOther.mContext) &&
               mMessage.equals(aOther.mMessage);
    }
    
    @Override
    public final int hashCode()
    {
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }
    
    private int computeHashCode()
    {
        // Uses the same fields as isEqual, so equal items hash alike.
        return HashTool.combine(HashTool.compute(mContext), mMessage.hashCode());
    }
    
    @Override
    public String toString()
    {
        StringBuilder aBuilder = new StringBuilder();
        if (mContext != null)
        {
            aBuilder.append(mContext.toString()).append(": ");
        }
        aBuilder.append(mMessage);
        return aBuilder.toString();
    }

}
