/*
 * Holds a localisable message as a message key, the class used to find its resources, and an
 * ordered list of DescriptionArgument values, and formats it on request. Constructors chain down
 * to the two-argument form and then append up to three arguments through addArgument; overloads
 * without a class use Description.class. Every getMessage and getMessageLocale overload funnels
 * into the three-parameter getMessageLocale, which resolves each argument and passes them to a
 * Message built from the key. Copying, assignment and duplication go through copyFrom, and
 * equality and hashing look only at the key and the arguments.
 */
package net.brirodor.util.lang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Assignable;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class Description
    implements Assignable<Description>, Duplicatable<Description>, Serializable
{
    private static final long serialVersionUID = 2969849043129930030L;

    /**
     * Class handed to Message to resolve mMessageKey when no other class is given; it takes no
     * part in equals or hashCode.
     */
    private Class mMsgResourceLoaderClass;
    private String mMessageKey;
    /**
     * Stays null until the first addArgument call, so a description without arguments carries no
     * list; getArgumentCount maps null to 0.
     */
    private ArrayList<DescriptionArgument> mArguments;

    public Description(final Class pMsgResourceLoaderClass,
               final String pMessageKey)
    {
        mMsgResourceLoaderClass =
            ArgumentTool.nonNullArgument(pMsgResourceLoaderClass, "pMsgResourceLoaderClass");
        // The key is checked through ArgumentTool.nonEmptyString, and the argument list starts
        // absent.
        mMessageKey = ArgumentTool.nonEmptyString(pMessageKey, "pMessageKey");
        mArguments  = null;
    }

    public Description(final Class  pMsgResourceLoaderClass,
               final String pMessageKey,
               final Object pArgument,
               final boolean pIsLiteral)
    {
        this(pMsgResourceLoaderClass, pMessageKey);
        addArgument(pArgument, pIsLiteral);
    }

    public Description(final Class  pMsgResourceLoaderClass,
               final String pMessageKey,
               final Object pArgument1,
               final boolean pIsLiteral1,
               final Object pArgument2,
               final boolean pIsLiteral2)
    {
        this(pMsgResourceLoaderClass,
             pMessageKey,
             pArgument1,
             pIsLiteral1);
        addArgument(pArgument2, pIsLiteral2);
    }

    /**
     * Each larger overload delegates to the next smaller one and then appends one argument, so
     * arguments keep call order: pArgument1, pArgument2 and pArgument3 land at indexes 0, 1 and 2.
     */
    public Description(final Class  pMsgResourceLoaderClass,
               final String pMessageKey,
               final Object pArgument1,
               final boolean pIsLiteral1,
               final Object pArgument2,
               final boolean pIsLiteral2,
               final Object pArgument3,
               final boolean pIsLiteral3)
    {
        this(pMsgResourceLoaderClass,
             pMessageKey,
             pArgument1,
             pIsLiteral1,
             pArgument2,
             pIsLiteral2);
        addArgument(pArgument3, pIsLiteral3);
    }

    /**
     * Key-only overloads use defaultMessageClass as the resource class; a static helper is needed
     * because an instance method cannot be called inside an explicit this(...) argument list.
     */
    public Description(final String pMessageKey)
    {
        this(defaultMessageClass(), pMessageKey);
    }

    public Description(final String pMessageKey,
               final Object pArgument,
               final boolean pIsLiteral)
    {
        this(defaultMessageClass(), pMessageKey, pArgument, pIsLiteral);
    }

    public Description(final String pMessageKey,
               final Object pArgument1,
               final boolean pIsLiteral1,
               final Object pArgument2,
               final boolean pIsLiteral2)
    {
        this(defaultMessageClass(),
             pMessageKey,
             pArgument1,
             pIsLiteral1,
             pArgument2,
             pIsLiteral2);
    }

    public Description(final String pMessageKey,
               final Object pArgument1,
               final boolean pIsLiteral1,
               final Object pArgument2,
               final boolean pIsLiteral2,
               final Object pArgument3,
               final boolean pIsLiteral3)
    {
        this(defaultMessageClass(),
             pMessageKey,
             pArgument1,
             pIsLiteral1,
             pArgument2,
             pIsLiteral2,
             pArgument3,
             pIsLiteral3);
    }

    /**
     * Copy constructor; all fields come from copyFrom, and a null pDescription fails with a
     * NullPointerException when its fields are read.
     */
    public Description(final Description pDescription)
    {
        copyFrom(pDescription);
    }

    @Override
    public Description duplicate()
    {
        // Builds the copy through the copy constructor and hands both objects to
        // DuplicateTool.checkDuplicated, returning its result.
        return DuplicateTool.checkDuplicated(this, new Description(this));
    }

    @Override
    public final void assign(final Description pInstance)
    {
        // Because Description is final, any non-null argument passes this check; a null argument
        // throws NullPointerException at pInstance.getClass().
        if (getClass() != pInstance.getClass())
        {
            throw new ClassCastException("cannot assign "
                                         + pInstance.getClass()
                                         + " to "
                                         + getClass());
        }

        // Self-assignment is skipped, so copyFrom never replaces the list with a copy of itself.
        if (pInstance != this)
        {
            doAssign(pInstance);
        }
    }

    protected void doAssign(final Object pDescription)
    {
        copyFrom( (Description) pDescription);
    }

    public String getMessageKey()
    {
        return mMessageKey;
    }

    public String getMessage()
    {
        return getMessage(mMsgResourceLoaderClass);
    }

    public String getMessage(Class pArgumentMsgResourceLoaderClass)
    {
        return getMessage(pArgumentMsgResourceLoaderClass,
                          mMsgResourceLoaderClass);
    }

    /**
     * Uses the JVM default locale as it is at call time.
     */
    public String getMessage(Class pArgumentMsgResourceLoaderClass,
                             Class pMsgResourceLoaderClass)
    {
        return getMessageLocale(Locale.getDefault(),
                                pArgumentMsgResourceLoaderClass,
                                pMsgResourceLoaderClass);
    }

    public String getMessageLocale(Locale pLocale)
    {
        return getMessageLocale(pLocale, mMsgResourceLoaderClass);
    }

    public String getMessageLocale(Locale pLocale,
                                   Class pArgumentMsgResourceLoaderClass)
    {
        return getMessageLocale(pLocale,
                                pArgumentMsgResourceLoaderClass,
                                mMsgResourceLoaderClass);
    }

    /**
     * Builds the format arguments in order: a literal argument is passed unchanged, while a key
     * argument is first formatted through its own Message with pArgumentMsgResourceLoaderClass and
     * the same locale; then the outer key is formatted with pMsgResourceLoaderClass. Example:
     * arguments [literal 42, key "unit"] give the array {42, text of "unit"}; with no arguments
     * the array is empty.
     */
    public String getMessageLocale(Locale pLocale,
                                   Class pArgumentMsgResourceLoaderClass,
                                   Class pMsgResourceLoaderClass)
    {
        Object[] vArguments = new Object[getArgumentCount()];

        for (int i = 0; i < vArguments.length; ++i)
        {
            DescriptionArgument vArgument = getArgument(i);

            if (vArgument.isLiteral())
            {
                vArguments[i] = vArgument.getLiteral();
            }
            else
            {
                vArguments[i] = new Message(pArgumentMsgResourceLoaderClass,
                                          vArgument.getMessageKey())
                    .formatLocale(pLocale);
            }
        }

        return new Message(pMsgResourceLoaderClass,
                             mMessageKey)
            .formatLocale(pLocale, vArguments);
    }

    /**
     * This form always adds a literal argument.
     */
    public void addArgument(Object pArgument)
    {
        addArgument(pArgument, true);
    }

    public void addArgument(Object pArgument, boolean pIsLiteral)
    {
        // The list is created on first use, which is why every reader must allow for null.
        if (mArguments == null)
        {
            mArguments = new ArrayList<DescriptionArgument>();
        }

        mArguments.add(new DescriptionArgument(pArgument, pIsLiteral));
    }

    public int getArgumentCount()
    {
        return mArguments != null ? mArguments.size() : 0;
    }

    public DescriptionArgument getArgument(int pIndex)
    {
        int vLimit = getArgumentCount();

        // The index is checked against getArgumentCount rather than the list, so a description
        // without arguments rejects every index with IllegalArgumentException instead of reaching
        // the null list; with two arguments, index 2 gives "2 not in [0..2)".
        if ((pIndex < 0) || (pIndex >= vLimit))
        {
            throw new IllegalArgumentException("" + pIndex
                                               + " not in [0.."
                                               + vLimit
                                               + ")");
        }

        return mArguments.get(pIndex);
    }

    @Override
    public final boolean equals(final Object pInstance)
    {
        // Equal only to another Description with the same key and equal argument lists; the
        // resource loader class is ignored.
        return (pInstance == this) ||
            ((pInstance != null) && (getClass() == pInstance.getClass())
             && isEqual(pInstance));
    }

    protected boolean isEqual(final Object pInstance)
    {
        Description vInstance = (Description) pInstance;
        return EqualTool.equals(mMessageKey, vInstance.mMessageKey) &&
            EqualTool.equals(mArguments, vInstance.mArguments);
    }

    @Override
    public final int hashCode()
    {
        // Combines the class hash with computeHashCode, which hashes the same two fields isEqual
        // compares, so equal descriptions hash alike.
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode()
    {
        return HashTool.combine(HashTool.compute(mMessageKey), HashTool.compute(mArguments));
    }

    @Override
    public String toString()
    {
        // Key followed by the list's bracketed form: key "err" with literal 5 gives "err[literal:
        // 5]"; without arguments only the key is printed.
        return mMessageKey
            + (mArguments != null ?
               mArguments.toString() :
               "");
    }

    /**
     * Loader class and key are shared by reference; the argument list is replaced by whatever
     * DuplicateTool.duplicateList returns for it.
     */
    private void copyFrom(final Description pDescription)
    {
        mMsgResourceLoaderClass = pDescription.mMsgResourceLoaderClass;
        mMessageKey = pDescription.mMessageKey;
        mArguments  = DuplicateTool.duplicateList(pDescription.mArguments);
    }

    private static Class defaultMessageClass()
    {
        return Description.class;
    }
}
