/*
 * Holds the state that the BER decoder and its listeners share during one decoding: the input
 * stream, a stack of open constructed nodes kept in step with the base class context, two flags,
 * and the listener list. The decoder calls push when it enters a constructed node and pop when it
 * leaves it. It reports each node through the three fire methods, which call the registered
 * listeners in the order they were added. The real-number options are not stored here but are
 * passed straight to the input stream.
 */
package net.brirodor.asn.codec.ber;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnInternalException;
import net.brirodor.asn.codec.AsnDecoder;
import net.brirodor.asn.codec.AsnDecodingContextBase;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.ReadOnlyCollection;
import net.brirodor.util.ReadOnlyStack;
import net.brirodor.util.ShieldableArrayList;
import net.brirodor.util.ShieldableStack;

/**
 * The state of one BER decoding: the input, the open constructed nodes, the options and the
 * listeners told about each node.
 */
public final class AsnBerDecodingContextImpl extends AsnDecodingContextBase implements AsnBerDecodingContext {

    /**
     * Never null, since the constructor rejects a null stream; the two real-number setters write
     * their options into it.
     */
    private final AsnBerInputStream input;

    /**
     * The innermost open constructed node is on top; each push and pop changes this stack together
     * with the base class context.
     */
    private final ShieldableStack<AsnBerNode> openTagNodes = new ShieldableStack<AsnBerNode>();

    private final ShieldableArrayList<AsnBerDecodingListener> listeners = new ShieldableArrayList<AsnBerDecodingListener>();

    /** the node of the PDU met last, used to skip the rest of a failed PDU */
    private AsnBerNodeInfo lastPDUInfo;

    /**
     * Plain flags, false until set; they are only stored and reported here.
     */
    private boolean listeningToEndOfContentTags;
    private boolean truncateChildLength;

    // ctors

    AsnBerDecodingContextImpl(AsnDecoder pOwner, AsnBerInputStream pInput) {
        super(pOwner);
        this.input = ArgumentTool.nonNullArgument(pInput, "pInput");
    }

    // AsnBerDecodingContextInfo

    @Override
    public boolean isListeningToEndOfContentTags() {
        return this.listeningToEndOfContentTags;
    }

    @Override
    public boolean isTruncateChildLength() {
        return this.truncateChildLength;
    }

    @Override
    public ReadOnlyStack<AsnBerNode> getOpenTagNodes() {
        // The live stack is returned under its read-only type, so callers see later pushes and
        // pops.
        return this.openTagNodes;
    }

    // AsnBerDecodingContext

    @Override
    public void setListeningToEndOfContentTags(boolean pActive) {
        this.listeningToEndOfContentTags = pActive;
    }

    @Override
    public void setTruncateChildLength(boolean pTruncate) {
        this.truncateChildLength = pTruncate;
    }

    @Override
    public void setDecodeToFloatIfPossible(boolean pDecodeToFloatIfPossible) {
        this.input.setDecodeToFloatIfPossible(pDecodeToFloatIfPossible);
    }

    @Override
    public void setKeepOriginalRealEncoding(boolean pKeepOriginalRealEncoding) {
        this.input.setKeepOriginalRealEncoding(pKeepOriginalRealEncoding);
    }

    @Override
    public AsnBerInputStream getInput() {
        return this.input;
    }

    /**
     * Opens a constructed node: its children are decoded next.
     */
    @Override
    public void push(AsnBerNode pNode) {
        ArgumentTool.nonNullArgument(pNode, "pNode");
        // The base class context is pushed first, so if that call throws, the node stack is left
        // as it was.
        pushContext(pNode.getTag());
        this.openTagNodes.push(pNode);
    }

    @Override
    public void pop() throws AsnException {
        // Checked before popContext, so an unbalanced pop fails without touching the base class
        // context.
        if (this.openTagNodes.isEmpty()) {
            throw new AsnInternalException("no node on stack to pop");
        }
        popContext();
        this.openTagNodes.pop();
    }

    // decoding listeners

    @Override
    public void addDecodingListener(AsnBerDecodingListener pListener) {
        // Null is rejected here, so the fire loops never meet a null listener.
        this.listeners.add(ArgumentTool.nonNullArgument(pListener, "pListener"));
    }

    @Override
    public ReadOnlyCollection<AsnBerDecodingListener> getDecodingListeners() {
        return this.listeners;
    }

    @Override
    public void removeDecodingListener(AsnBerDecodingListener pListener) {
        this.listeners.remove(pListener);
    }

    @Override
    public void fireTagBegin(AsnBerNode pNode) {
        // The node is recorded before any listener runs, so getLastPDUInfo reflects it even if a
        // listener throws.
        if (isPDU()) {
            this.lastPDUInfo = pNode;
        }
        // An exception from one listener ends the loop, and the later listeners are not told about
        // this node.
        for (AsnBerDecodingListener listener : this.listeners) {
            listener.tagBegin(this, pNode);
        }
    }

    @Override
    public void fireTagValue(AsnBerNode pNode) {
        for (AsnBerDecodingListener listener : this.listeners) {
            listener.tagValue(this, pNode);
        }
    }

    @Override
    public void fireTagEnd(AsnBerNode pNode, Exception pError) {
        for (AsnBerDecodingListener listener : this.listeners) {
            listener.tagEnd(this, pNode, pError);
        }
    }

    // package private

    /**
     * Returns the node of the PDU met last, or <code>null</code> if none was met yet.
     */
    AsnBerNodeInfo getLastPDUInfo() {
        return this.lastPDUInfo;
    }

}
