/*
 * One flag decides whether format XML-encodes and parse XML-decodes a string through XmlTool; when
 * the flag is off, both return the text unchanged, and null always passes through. Copying,
 * assignment, equality and hashing depend only on that flag and the exact class.
 */
package net.brirodor.util;

import java.io.Serializable;

import net.brirodor.util.xml.XmlTool;

public class StringFormat
    implements Assignable<StringFormat>,
               Duplicatable<StringFormat>,
               Serializable
{
    /**
     * Not XML-sensitive by default, so format and parse are identity operations.
     */
    public StringFormat()
    {
        this(false);
    }

    public StringFormat(boolean pbXmlSensitive)
    {
        this.setXmlSensitive(pbXmlSensitive);
    }

    public StringFormat(final StringFormat pCopy)
    {
        copyFrom(pCopy);
    }

    public StringFormat duplicate()
    {
        return DuplicateTool.checkDuplicated(this, new StringFormat(this));
    }

    /**
     * Requires the exact same class; self-assignment is a no-op.
     */
    public final void assign(final StringFormat pCopy)
    {
        if (this.getClass() != pCopy.getClass())
            throw new ClassCastException("cannot assign "+pCopy.getClass()+
                                         " to "+this.getClass());
        if (pCopy != this) this.doAssign(pCopy);
    }

    protected void doAssign(final Object pCopy)
    {
        copyFrom((StringFormat)pCopy);
    }

    public final boolean equals(final Object pRhs)
    {
        if (pRhs == this) return true;
        if (pRhs == null || this.getClass() != pRhs.getClass()) return false;
        return this.isEqual(pRhs);
    }

    protected boolean isEqual(final Object pRhs)
    {
        final StringFormat aRhs = (StringFormat)pRhs;

        return EqualTool.equals(this.mbXmlSensitive, aRhs.mbXmlSensitive);
    }

    public final int hashCode()
    {
        // Mixing in the class hash matches equals, which also requires the same class.
        return HashTool.combine(this.getClass().hashCode(), computeHashCode());
    }

    protected int computeHashCode()
    {
        return HashTool.compute(this.mbXmlSensitive);
    }

    public String toString()
    {
        return "xmlSensitive=" + mbXmlSensitive;
    }

    public boolean isXmlSensitive()
    {
        return mbXmlSensitive;
    }

    public void setXmlSensitive(boolean bXmlSensitive)
    {
        mbXmlSensitive = bXmlSensitive;
    }

    /**
     * With the flag off, the same string instance is returned unchanged.
     */
    public String format(final String pText)
    {
        String aResult = pText;
        if (aResult == null)
        {
            aResult = null;
        }
        else if (mbXmlSensitive)
        {   // encode XML
            aResult = XmlTool.encode(aResult);
        }
        return aResult;
    }

    /**
     * Applies XmlTool.decode when XML-sensitive, as the inverse of format.
     */
    public String parse(final String pText) throws IllegalArgumentException
    {
        String aResult = pText;
        if (aResult == null)
        {
            aResult = null;
        }
        else if (mbXmlSensitive)
        {   // decode XML
            aResult = XmlTool.decode(aResult);
        }
        return aResult;
    }

    private void copyFrom(final StringFormat pCopy)
    {
        // The flag is the only state, so copying it makes both objects equal.
        this.mbXmlSensitive = pCopy.mbXmlSensitive;
    }

    private boolean mbXmlSensitive;

    private static final long serialVersionUID = 3272200135816965700L;
}
