/*
 * Holds BER decoding state: the input stream, a stack of nodes, and options that steer decoding,
 * along with registration of decoding listeners.
 */
package net.brirodor.asn.codec.ber;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.codec.AsnDecodingContext;
import net.brirodor.util.ReadOnlyCollection;

public interface AsnBerDecodingContext extends AsnDecodingContext, AsnBerDecodingContextInfo {

    // public

    void setListeningToEndOfContentTags(boolean pActive);

    void setTruncateChildLength(boolean pTruncate);

    void setDecodeToFloatIfPossible(boolean pDecodeToFloatIfPossible);

    void setKeepOriginalRealEncoding(boolean pKeepOriginalRealEncoding);

    AsnBerInputStream getInput();

    void push(AsnBerNode pNode);

    /**
     * Unlike push, pop can fail with an AsnException.
     */
    void pop() throws AsnException;


    // decoding listeners

    void addDecodingListener(AsnBerDecodingListener pListener);

    ReadOnlyCollection<AsnBerDecodingListener> getDecodingListeners();

    void removeDecodingListener(AsnBerDecodingListener pListener);

    /**
     * Each fire method matches one callback of AsnBerDecodingListener: tagBegin, tagValue and
     * tagEnd.
     */
    void fireTagBegin(AsnBerNode pNode);

    void fireTagValue(AsnBerNode pNode);

    void fireTagEnd(AsnBerNode pNode, Exception pError);

}
