package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

/**
 * Represents an ASN.1 BMP string.
 */
public class AsnBMPString extends AsnStringValueBase {

    /**
     * Creates an instance.
     */
    public AsnBMPString() {
        super(AsnTypes.BMP_STRING);
    }

    /**
     * Creates an instance.
     *
     * @param aValue the initial value
     */
    public AsnBMPString(String aValue) {
        super(AsnTypes.BMP_STRING, aValue);
    }

    /**
     * Creates an instance.
     *
     * @param aType bmp string type
     */
    public AsnBMPString(AsnType aType) {

        // Rejects any type that is not derived from BMP_STRING before it reaches the base class.
        super(checkDerivedFrom(aType, AsnTypes.BMP_STRING));
    }

    /**
     * Creates an instance.
     *
     * @param aType  bmp string type
     * @param aValue the initial value
     */
    public AsnBMPString(AsnType aType, String aValue) {

        // The derivation check runs before the value is stored, so an invalid type never gets a
        // value.
        super(checkDerivedFrom(aType, AsnTypes.BMP_STRING), aValue);
    }

    /**
     * It's a copy constructor.
     *
     * @param aOther the other bmp string
     */

    public AsnBMPString(AsnBMPString aOther) {

        super(aOther);
    }

    @Override
    public AsnBMPString duplicate() {

        // The copy is passed through checkDuplicated together with the original before it is
        // returned.
        return DuplicateTool.checkDuplicated(this, new AsnBMPString(this));
    }
}
