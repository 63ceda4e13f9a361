package net.brirodor.asn.value;

import net.brirodor.asn.AsnBooleanValue;
import net.brirodor.asn.AsnBooleanValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

/**
 * Represents an ASN.1 boolean value.
 */
public class AsnBoolean extends AsnObjectValueBase implements AsnBooleanValue {

    /**
     * Creates an instance.
     */
    public AsnBoolean() {
        super(AsnTypes.BOOLEAN);
    }

    /**
     * Creates an instance.
     *
     * @param aValue the initial value
     */
    public AsnBoolean(Boolean aValue) {
        // Delegating to the default constructor sets the BOOLEAN type before the value is stored.
        this();
        setValue(aValue);
    }

    /**
     * Creates an instance.
     *
     * @param aType boolean type
     */
    public AsnBoolean(AsnType aType) {


        // Rejects any type that is not derived from BOOLEAN.
        super(checkDerivedFrom(aType, AsnTypes.BOOLEAN));
    }

    /**
     * Creates an instance.
     *
     * @param aType  boolean type
     * @param aValue the initial value
     */
    public AsnBoolean(AsnType aType, Boolean aValue) {
        this(aType);
        setValue(aValue);
    }

    /**
     * It's a copy constructor.
     */

    public AsnBoolean(AsnBoolean aOther) {

        super(aOther);
    }

    @Override
    public AsnBoolean duplicate() {

        // The copy constructor copies the value through the base class.
        return DuplicateTool.checkDuplicated(this, new AsnBoolean(this));
    }

    /**
     * {@inheritDoc}
     */
    public final Boolean getValue() {
        // The cast holds because setValue stores only Boolean objects; the result may be null.
        return (Boolean)getValueObject();
    }

    /**
     * See {@link AsnBooleanValue#setValue(Boolean)}.
     *
     * @param aValue the value to set
     */
    public final void setValue(Boolean aValue) {
        setValueObject(aValue);
    }

    /**
     * See {@link AsnBooleanValueInfo}.
     */
    public void setValue(AsnBooleanValueInfo aInfo) {
        // Unlike the binary and container classes, no exact class check applies here; only the
        // value is taken over.
        assign(aInfo);
    }

    /**
     * See {@link AsnBooleanValueInfo}.
     */
    public final void assign(AsnBooleanValueInfo aInfo) {
        // A null info clears the value to null instead of throwing.
        setValue(aInfo == null ? null : aInfo.getValue());
    }
}
