package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

/**
 * Represents an ASN.1 choice type. Choice types are containers maintaining only one item.
 */
public class AsnChoice extends AsnContainerValueBase {

    /**
     * Creates an instance.
     */
    public AsnChoice() {
        super(AsnTypes.CHOICE);
    }

    /**
     * Creates an instance.
     *
     * @param aType derived type
     */
    public AsnChoice(AsnType aType) {

        // A derived choice type is accepted only if it derives from CHOICE.
        super(checkDerivedFrom(aType, AsnTypes.CHOICE));
    }

    /**
     * It's a copy constructor.
     *
     * @param aOther the other value
     */

    public AsnChoice(AsnChoice aOther) {

        super(aOther);
    }

    @Override
    public AsnChoice duplicate() {

        // The duplicate carries duplicated copies of the items, not shared references.
        return DuplicateTool.checkDuplicated(this, new AsnChoice(this));
    }
}
