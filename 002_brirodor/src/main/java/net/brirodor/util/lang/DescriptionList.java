/*
 * Keeps an ordered list of Description objects, appended with addDescription and read back by
 * index. Copy construction, assign and duplicate all pass through copyFrom, which replaces the
 * list with the result of DuplicateTool.duplicateList. Equality and hashing depend only on that
 * list.
 */
package net.brirodor.util.lang;

import java.io.Serializable;
import java.util.ArrayList;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Assignable;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class DescriptionList
    implements Assignable<DescriptionList>, Duplicatable<DescriptionList>, Serializable
{
    private static final long serialVersionUID = -8092927899126869785L;

    /**
     * Created empty by the default constructor and replaced, never cleared, by copyFrom.
     */
    private ArrayList<Description> mDescriptions;

    public DescriptionList()
    {
        mDescriptions = new ArrayList<Description>();
    }

    public DescriptionList(final DescriptionList pList)
    {
        copyFrom(pList);
    }

    @Override
    public DescriptionList duplicate()
    {
        return DuplicateTool.checkDuplicated(this, new DescriptionList(this));
    }

    @Override
    public final void assign(final DescriptionList pInstance)
    {
        if (getClass() != pInstance.getClass())
        {
            throw new ClassCastException("cannot assign "
                                         + pInstance.getClass()
                                         + " to "
                                         + getClass());
        }

        if (pInstance != this)
        {
            doAssign(pInstance);
        }
    }

    protected void doAssign(final Object pList)
    {
        copyFrom( (DescriptionList) pList);
    }

    public void addDescription(Description pDescription)
    {
        // The argument passes through ArgumentTool.nonNullArgument before being appended at the
        // end.
        mDescriptions.add(ArgumentTool.nonNullArgument(pDescription, "pDescription"));
    }

    public int getDescriptionCount()
    {
        return mDescriptions.size();
    }

    public Description getDescription(int pIndex)
    {
        // The index must lie in [0, size); with three entries, index 3 gives "3 not in [0..3)".
        if ( (pIndex < 0) || (pIndex >= mDescriptions.size()))
        {
            throw new IllegalArgumentException("" + pIndex
                                               + " not in [0.."
                                               + mDescriptions.size()
                                               + ")");
        }

        return mDescriptions.get(pIndex);
    }

    @Override
    public final boolean equals(final Object pInstance)
    {
        // Equal only to another DescriptionList whose lists EqualTool.equals reports as equal.
        return (pInstance == this) ||
            ((pInstance != null) && (getClass() == pInstance.getClass())
             && isEqual(pInstance));
    }

    protected boolean isEqual(final Object pInstance)
    {
        DescriptionList vInstance = (DescriptionList) pInstance;
        return EqualTool.equals(mDescriptions, vInstance.mDescriptions);
    }

    @Override
    public final int hashCode()
    {
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode()
    {
        return HashTool.compute(mDescriptions);
    }

    @Override
    public String toString()
    {
        // Delegates to ArrayList.toString, giving each Description's own string inside brackets.
        return mDescriptions.toString();
    }

    private void copyFrom(final DescriptionList pList)
    {
        mDescriptions = DuplicateTool.duplicateList(pList.mDescriptions);
    }
}
