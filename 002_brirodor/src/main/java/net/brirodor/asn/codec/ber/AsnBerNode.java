package net.brirodor.asn.codec.ber;

import net.brirodor.asn.AsnValue;

/**
 * A node met while decoding a BER stream, with the value created for it; the value is filled
 * while decoding goes on.
 */
public interface AsnBerNode extends AsnBerNodeInfo {

    /**
     * Never null in AsnBerNodeImpl, whose constructor rejects a null value.
     */
    AsnValue getValue();

}
