package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

/**
 * Represents an ASN.1 character string.
 */
public class AsnCharacterString extends AsnComplexValueBase {

    /**
     * Creates an instance.
     */
    public AsnCharacterString() {
        super(AsnTypes.CHARACTER_STRING);
    }

    /**
     * Creates an instance.
     *
     * @param aType character string type
     */
    public AsnCharacterString(AsnType aType) {

        // The type must derive from CHARACTER_STRING, and AsnComplexValueBase additionally
        // requires it to be complex.
        super(checkDerivedFrom(aType, AsnTypes.CHARACTER_STRING));
    }

    /**
     * It's a copy constructor.
     */
    public AsnCharacterString(AsnCharacterString aOther) {

        super(aOther);
    }

    @Override
    public AsnCharacterString duplicate() {

        // The items are deep-copied by the container copy constructor.
        return DuplicateTool.checkDuplicated(this, new AsnCharacterString(this));
    }
}
