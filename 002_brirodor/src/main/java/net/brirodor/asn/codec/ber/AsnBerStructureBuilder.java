package net.brirodor.asn.codec.ber;

import net.brirodor.asn.AsnContainerValue;
import net.brirodor.asn.AsnValue;
import net.brirodor.asn.value.AsnEndOfIndefiniteLengthContent;
import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ShieldableArrayList;

/**
 * Decoding listener that builds the value tree: each node's value is added to the value of the
 * constructed node around it, and the value of each PDU is collected.
 * <p>
 * Register it with {@link AsnBerDecodingContext#addDecodingListener(AsnBerDecodingListener)}
 * before the first PDU is read.
 */
public class AsnBerStructureBuilder extends AsnBerDecodingAdapter {

    private final ShieldableArrayList<AsnValue> decodedPDUs = new ShieldableArrayList<AsnValue>();

    // ctors

    public AsnBerStructureBuilder() {
    }

    // public

    /**
     * Returns the values of the PDUs met so far, in stream order; a PDU whose decoding failed is
     * included as far as it was read.
     */
    public final ReadOnlyList<AsnValue> getDecodedPDUs() {
        return this.decodedPDUs;
    }

    // AsnBerDecodingListener

    @Override
    public void tagBegin(AsnBerDecodingContextInfo pContext, AsnBerNode pNode) {
        // A PDU's value is collected when its tag begins, before its children, so a PDU that fails
        // stays in the list with what was read.
        if (pContext.isPDU()) {
            this.decodedPDUs.add(pNode.getValue());
        } else {
            // peek gives the innermost open constructed node, which is the direct parent of this
            // node.
            AsnBerNode parent = pContext.getOpenTagNodes().peek();
            // the end-of-contents marker of an indefinite length is no child of its own
            if (parent.getLength().isIndefinite() && pNode.getValue() instanceof AsnEndOfIndefiniteLengthContent) {
                return;
            }
            AsnValue parentValue = parent.getValue();
            // A parent whose value is no container gets no children added.
            if (parentValue instanceof AsnContainerValue) {
                ((AsnContainerValue) parentValue).add(pNode.getValue());
            }
        }
    }

}
