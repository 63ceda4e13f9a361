package net.brirodor.asn.codec.ber;

import net.brirodor.asn.codec.AsnDecodingContextInfo;
import net.brirodor.util.ReadOnlyStack;

/**
 * Read-only view of the state of a BER decoding, handed to {@link AsnBerDecodingListener}s.
 */
public interface AsnBerDecodingContextInfo extends AsnDecodingContextInfo {

    /**
     * Both flags are set through AsnBerDecodingContext; listeners can only read them here.
     */
    boolean isListeningToEndOfContentTags();

    boolean isTruncateChildLength();

    /**
     * Returns the constructed nodes being decoded, the innermost on top; empty while a PDU's own
     * node is met.
     */
    ReadOnlyStack<AsnBerNode> getOpenTagNodes();

}
