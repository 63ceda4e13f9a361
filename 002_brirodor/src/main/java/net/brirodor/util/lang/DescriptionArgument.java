/*
 * Stores one argument of a Description, either a literal object or a message key whose text is
 * resolved later; a null mMessageKey marks the literal form. The getters enforce that form and
 * throw IllegalStateException when asked for the other kind. Copying, assignment, equality and
 * hashing all work on the same two fields.
 */
package net.brirodor.util.lang;

import java.io.Serializable;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Assignable;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class DescriptionArgument
    implements Assignable<DescriptionArgument>,
               Duplicatable<DescriptionArgument>,
               Serializable
{
    private static final long serialVersionUID = 8005955287477889579L;

    /**
     * Non-null exactly for key arguments; isLiteral, getMessageKey and getLiteral all decide by
     * it.
     */
    private String mMessageKey;
    private Object mLiteral;

    /**
     * For a key argument the value's toString() becomes the key and must pass nonEmptyString, so a
     * null value throws NullPointerException; a literal may be null and still counts as literal.
     * Package-private, so instances are made within this package, as by Description.addArgument.
     */
    DescriptionArgument(final Object pLiteral, final boolean pIsLiteral)
    {
        if (pIsLiteral)
        {
            mMessageKey = null;
            mLiteral    = pLiteral;
        }
        else
        {
            mMessageKey = ArgumentTool.nonEmptyString(pLiteral.toString(), "pText");
            mLiteral    = null;
        }
    }

    /**
     * Always builds a literal, the same as passing pIsLiteral as true.
     */
    DescriptionArgument(final Object pLiteral)
    {
        mMessageKey = null;
        mLiteral    = pLiteral;
    }

    public DescriptionArgument(final DescriptionArgument pArgument)
    {
        copyFrom(pArgument);
    }

    @Override
    public DescriptionArgument duplicate()
    {
        return DuplicateTool.checkDuplicated(this, new DescriptionArgument(this));
    }

    @Override
    public final void assign(final DescriptionArgument pInstance)
    {
        if (getClass() != pInstance.getClass())
        {
            throw new ClassCastException("cannot assign "
                                         + pInstance.getClass()
                                         + " to "
                                         + getClass());
        }

        // Self-assignment is skipped; otherwise both fields are overwritten.
        if (pInstance != this)
        {
            doAssign(pInstance);
        }
    }

    protected void doAssign(final Object pArgument)
    {
        copyFrom( (DescriptionArgument) pArgument);
    }

    public final String getMessageKey()
    {
        if (mMessageKey == null)
        {
            throw new IllegalStateException("attempting to get message key " +
                                            "from literal argument");
        }

        return mMessageKey;
    }

    /**
     * Returns the literal, which may be null; only key arguments are rejected.
     */
    public final Object getLiteral()
    {
        if (mMessageKey != null)
        {
            throw new IllegalStateException("attempting to get literal from " +
                                            "message key argument");
        }

        return mLiteral;
    }

    public final boolean isLiteral()
    {
        return mMessageKey == null;
    }

    @Override
    public final boolean equals(final Object pInstance)
    {
        return (pInstance == this) ||
            ((pInstance != null) && (getClass() == pInstance.getClass())
             && isEqual(pInstance));
    }

    protected boolean isEqual(final Object pInstance)
    {
        DescriptionArgument vInstance = (DescriptionArgument) pInstance;
        // A literal and a key argument never compare equal, since exactly one side has a non-null
        // key.
        return EqualTool.equals(mMessageKey, vInstance.mMessageKey) &&
            EqualTool.equals(mLiteral, vInstance.mLiteral);
    }

    @Override
    public final int hashCode()
    {
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode()
    {
        return HashTool.combine(HashTool.compute(mMessageKey), HashTool.compute(mLiteral));
    }

    @Override
    public String toString()
    {
        // Prints "message-key: k" or "literal: v", with "literal: null" for a null literal.
        if (mMessageKey != null)
        {
            return "message-key: " + mMessageKey;
        }
        else
        {
            return "literal: " + mLiteral;
        }
    }

    /**
     * Both fields are assigned by reference, so a literal object is shared between the original
     * and the copy.
     */
    private void copyFrom(final DescriptionArgument pArgument)
    {
        mMessageKey = pArgument.mMessageKey;
        mLiteral    = pArgument.mLiteral;
    }
}
