package net.brirodor.asn.codec.ber;

import net.brirodor.asn.AsnTag;

/**
 * Position and header of one node of a BER stream: where its tag starts, the tag, the length and
 * where its content starts.
 */
public interface AsnBerNodeInfo {

    /**
     * Returns the offset of the node's first tag byte, counted from the start of the input.
     */
    long getOffset();

    AsnTag getTag();

    /**
     * An indefinite length gives no byte count; the content ends at the end-of-contents marker.
     */
    AsnBerTagLength getLength();

    /**
     * Returns the offset of the node's first content byte, right after its length octets.
     */
    long getDataOffset();

}
