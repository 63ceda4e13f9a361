/*
 * A listener whose callbacks all do nothing, so a subclass overrides only the decoding events it
 * needs.
 */
package net.brirodor.asn.codec.ber;

/**
 * Empty implementation of AsnBerDecodingListener; all methods do nothing.
 */
public class AsnBerDecodingAdapter implements AsnBerDecodingListener {

    // AsnBerDecodingListener

    @Override
    public void tagBegin(AsnBerDecodingContextInfo pContext, AsnBerNode pNode) {

    }

    @Override
    public void tagValue(AsnBerDecodingContextInfo pContext, AsnBerNode pNode) {

    }

    @Override
    public void tagEnd(AsnBerDecodingContextInfo pContext, AsnBerNode pNode, Exception pError) {

    }
}
