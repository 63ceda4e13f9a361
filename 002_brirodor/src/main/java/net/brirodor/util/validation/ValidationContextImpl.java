package net.brirodor.util.validation;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.NamedItemBaseSerializable;

/**
 * Implementation of {@link ValidationContext}
 */
public final class ValidationContextImpl extends NamedItemBaseSerializable implements ValidationContext
{
    private static final long serialVersionUID = -8485158268748086575L;

    private final ValidationContext mParent;

    /**
     * create {@link ValidationContextImpl} for given name without parent
     * 
     * @param pName name of context
     */
    public ValidationContextImpl(String pName)
    {
        this(pName, null);
    }
    
    /**
     * create {@link ValidationContextImpl} for given name having given parent
     * 
     * @param pName name of context
     * @param pParent parent, or <code>null</code> if root
     */
    public ValidationContextImpl(String pName, ValidationContext pParent)
    {
        super(pName);
        mParent = pParent;
    }

    /**
     * @see ValidationContext#getParent()
     */
    public final ValidationContext getParent()
    {
        return mParent;
    }

    @Override
    protected boolean isEqual(Object pOther)
    {
        // The cast relies on the caller having already matched classes before calling isEqual.
        ValidationContextImpl aOther = (ValidationContextImpl) pOther;
        // Contexts with the same name but different parent chains are unequal, because the parent
        // is compared recursively.
        return super.isEqual(aOther) &&
              (EqualTool.equals(mParent, aOther.mParent));
    }
    
    @Override
    protected int computeHashCode()
    {
        // The parent takes part in the hash as it does in equality, keeping both consistent along
        // the whole chain.
        return HashTool.combine(super.computeHashCode(), HashTool.compute(mParent));
    }
    
    @Override
    public String toString()
    {
        StringBuilder aBuilder = new StringBuilder();
        if (mParent != null)
        {
            // Recursion prints the full path from the root, e.g. "form: address: street".
            aBuilder.append(mParent.toString()).append(": ");
        }
        aBuilder.append(super.toString());
        return aBuilder.toString();
    }
}
