package net.brirodor.asn.codec.ber;

/**
 * Told by the decoder about each node of a BER stream, in stream order.
 *
 * @see AsnBerDecodingAdapter
 * @see AsnBerDecodingContext#addDecodingListener(AsnBerDecodingListener)
 */
public interface AsnBerDecodingListener {

    /**
     * A node's tag and length were read; its value is created but not yet filled.
     */
    void tagBegin(AsnBerDecodingContextInfo pContext, AsnBerNode pNode);

    /**
     * The value of a primitive or simple node was read.
     */
    void tagValue(AsnBerDecodingContextInfo pContext, AsnBerNode pNode);

    /**
     * A node is done, with all its children; <code>pError</code> is the exception that ended its
     * decoding, or <code>null</code>.
     */
    void tagEnd(AsnBerDecodingContextInfo pContext, AsnBerNode pNode, Exception pError);

}
