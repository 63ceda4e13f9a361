package net.brirodor.asn.value;

import net.brirodor.asn.AsnType;
import net.brirodor.asn.model.AsnTypes;
import net.brirodor.util.DuplicateTool;

/**
 * Represents an ASN.1 embedded PDV.
 */
public class AsnEmbeddedPdv extends AsnComplexValueBase {

    /**
     * Creates an instance.
     */
    public AsnEmbeddedPdv() {
        super(AsnTypes.EMBEDDED_PDV);
    }

    /**
     * Creates an instance.
     *
     * @param aType embedded pdv type
     */
    public AsnEmbeddedPdv(AsnType aType) {

        super(checkDerivedFrom(aType, AsnTypes.EMBEDDED_PDV));
    }

    /**
     * It's a copy constructor.
     *
     * @param pdv the other pdv
     */
    public AsnEmbeddedPdv(AsnEmbeddedPdv pdv) {

        super(pdv);
    }

    @Override
    public AsnEmbeddedPdv duplicate() {

        return DuplicateTool.checkDuplicated(this, new AsnEmbeddedPdv(this));
    }
}
