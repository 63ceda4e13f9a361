package net.brirodor.asn.value;

import net.brirodor.asn.AsnBinaryValue;
import net.brirodor.asn.AsnBinaryValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.util.Binary;
import net.brirodor.util.BinaryData;
import net.brirodor.util.CompareTool;
import net.brirodor.util.HashTool;

/**
 * Base class for simple ASN.1 values which can be treated as binaries.
 */
public abstract class AsnBinaryValueBase extends AsnSimpleValueBase implements AsnBinaryValue {

    // members

    /**
     * The binary containing the value.
     */
    private final Binary binary = new Binary();

    // life-cycle

    /**
     * Creates an instance.
     *
     * @param aType derived type. The caller must assure a proper derivation from a binary type!
     */
    AsnBinaryValueBase(AsnType aType) {

        super(aType);
    }


    /**
     * Creates an instance.
     *
     * @param aType  derived type. The caller must assure a proper derivation from a binary type!
     * @param aBytes the initial octet content
     */
    AsnBinaryValueBase(AsnType aType, byte[] aBytes) {

        this(aType);
        // setContent also fires notifyContentSet, so subclasses such as AsnBitString update their
        // own state here.
        setContent(aBytes);
    }


    /**
     * Creates an instance.
     *
     * @param aType   derived type. The caller must assure a proper derivation from a binary type!
     * @param aBinary the initial content
     */
    AsnBinaryValueBase(AsnType aType, BinaryData aBinary) {

        this(aType);
        // The bytes are copied out of aBinary, so later changes to aBinary do not affect this
        // value.
        setContent(aBinary);
    }


    /**
     * Copy constructor.
     *
     * @param aOther the other value
     */
    AsnBinaryValueBase(AsnBinaryValueBase aOther) {

        super(aOther);
        // The content passes through setContent, which copies it and notifies subclasses, rather
        // than sharing the other value's binary.
        setContent(aOther.getContent());
    }

    /**
     * Provide an inheritance-aware duplicate() method implementation.
     *
     * @return a duplicate being of the same type an this
     */
    @Override
    public abstract AsnBinaryValueBase duplicate();

    // AsnBinaryValue interface

    /**
     * {@inheritDoc}
     */
    public int getBinaryUnitSize() {
        // Each content unit counts as 8 bits; AsnBitString overrides this with 1.
        return 8;
    }

    /**
     * {@inheritDoc}
     */
    public long getValidBitCount() {
        // Example: 3 bytes times a unit size of 8 gives 24 valid bits.
        return binary.getSize() * getBinaryUnitSize();
    }

    /**
     * @see AsnBinaryValue#getContent()
     */
    public final BinaryData getContent() {
        // Returns the live internal binary, not a copy.
        return binary;
    }

    /**
     * See field description.
     */
    public final byte[] getBytes() {
        return binary.getBytes();
    }

    /**
     * Provides internally a convenient reference to the field {@link #binary}.
     */
    protected final Binary getContentRef() {
        return binary;
    }

    /**
     * See field description.
     *
     * @param aBytes the payload
     */
    public final void setContent(byte[] aBytes) {
        // Every content change goes through here so that notifyContentSet always runs after the
        // bytes are replaced.
        binary.setBytes(aBytes);
        notifyContentSet();
    }

    /**
     * Callback for derived types notified whenever the content gets set.
     */
    protected void notifyContentSet() {
        // by default nothing to do
    }

    /**
     * See field description.
     *
     * @param aBinary the buffer
     */
    public final void setContent(BinaryData aBinary) {
        // A null binary is mapped to null bytes; otherwise a copy is stored.
        setContent(aBinary == null ? null : aBinary.copyBytes());
    }

    /**
     * See {@link AsnBinaryValueInfo}.
     *
     * @param aInfo the value to assign
     */
    public final void setValue(AsnBinaryValueInfo aInfo) {
        assign(aInfo);
    }

    /**
     * See {@link AsnBinaryValueInfo}.
     *
     * @param aInfo the value to assign
     */
    public final void assign(AsnBinaryValueInfo aInfo) {

        // Only exact class matches are accepted; a subclass and its base class cannot be assigned
        // to each other.
        if (getClass() != aInfo.getClass()) {
            throw new ClassCastException("cannot assign " + aInfo.getClass() + " to " + getClass());
        }

        // check for identity
        if (aInfo != this) {
            // Self-assignment is skipped, so doAssign implementations may assume a distinct
            // source.
            doAssign(aInfo);
        }
    }

    /**
     * Performs the actual assigning. Assumes a different assignee.
     *
     * @param aOther the other value
     */
    protected void doAssign(Object aOther) {

        // The cast is only reached through assign, which has already checked that the classes are
        // identical.
        setContent(((AsnBinaryValueBase)aOther).getContent());
    }

    /**
     * Compares the members of this instance with the other provided PDU.
     *
     * @param aOther the other PDU
     * @return the outcome of the comparison
     */
    @Override
    protected int compareMembers(Object aOther) {

        // compare all super members
        int preResult = super.compareMembers(aOther);
        if (preResult != 0) {
            return preResult;
        }

        // compare all own members
        AsnBinaryValueBase otherPdu = (AsnBinaryValueBase)aOther;

        int result;
        // The base members were compared first; the binary is only compared when they are equal.
        if ((result = CompareTool.compare(binary, otherPdu.binary)) != 0) {
            return result;

        } // binary

        return result;
    }

    /**
     * Returns true if this instance and the other provided PDU are same types and equal.
     *
     * @param aOther the other PDU
     * @return the outcome of the comparison
     */
    @Override
    protected boolean isEqual(Object aOther) {

        // The cast relies on the base class calling isEqual only for an object of the same type.
        AsnBinaryValueBase otherPdu = (AsnBinaryValueBase)aOther;
        return
                super.isEqual(aOther) &&
                        binary.equals(otherPdu.binary);
    }

    /**
     * Computes the hash code for this PDU instance.
     *
     * @return the hash code
     */
    @Override
    protected int computeHashCode() {

        int resultCode = super.computeHashCode();
        int thisHashCode;

        // Hashes the same binary field that isEqual compares, which keeps equals and hashCode
        // consistent.
        thisHashCode = HashTool.compute(binary);
        resultCode = HashTool.combine(resultCode, thisHashCode);

        return resultCode;
    }

    /**
     * Returns a string containing the byte array.
     *
     * @return the string
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("[");

        // The content is rendered as hex digits inside the brackets.
        sb.append(binary.getBytesHex());

        sb.append("]");
        return sb.toString();
    }
}
