package net.brirodor.asn.value;

import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

/**
 * Used internally to provide the end of an indefinite length content.
 */
public final class AsnEndOfIndefiniteLengthContent extends AsnSimpleValueBase {

    /**
     * Creates an instance.
     */
    public AsnEndOfIndefiniteLengthContent() {
        // This value carries no content; it uses only the END_OF_INDEFINITE_LENGTH_CONTENT type.
        super(AsnTypes.END_OF_INDEFINITE_LENGTH_CONTENT);
    }

    /**
     * It's a copy constructor.
     *
     * @param aOther the other value
     */
    public AsnEndOfIndefiniteLengthContent(AsnEndOfIndefiniteLengthContent aOther) {

        super(aOther);
    }

    @Override
    public AsnEndOfIndefiniteLengthContent duplicate() {

        // The copy constructor copies only the base state, since this class declares no fields.
        return DuplicateTool.checkDuplicated(this, new AsnEndOfIndefiniteLengthContent(this));
    }
}
