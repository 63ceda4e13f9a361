/*
 * Immutable record of one decoded BER node: where its tag starts, the tag and length read there,
 * where its content starts, and the value created for it.
 */
package net.brirodor.asn.codec.ber;

import net.brirodor.asn.AsnTag;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.ArgumentTool;

/**
 * Immutable {@link AsnBerNode}, created by {@link AsnBerDecoderImpl} for each node it reads.
 */
public final class AsnBerNodeImpl implements AsnBerNode {

    private final long offset;
    private final AsnTag tag;
    private final AsnBerTagLength length;
    private final long dataOffset;
    private final AsnValue value;

    // ctors

    public AsnBerNodeImpl(long pOffset, AsnTag pTag, AsnBerTagLength pLength, long pDataOffset, AsnValue pValue) {
        this.offset = pOffset;
        // Tag, length and value must be non-null, but the two offsets are stored unchecked.
        this.tag = ArgumentTool.nonNullArgument(pTag, "pTag");
        this.length = ArgumentTool.nonNullArgument(pLength, "pLength");
        this.dataOffset = pDataOffset;
        this.value = ArgumentTool.nonNullArgument(pValue, "pValue");
    }

    // AsnBerNode

    @Override
    public long getOffset() {
        return this.offset;
    }

    @Override
    public AsnTag getTag() {
        return this.tag;
    }

    @Override
    public AsnBerTagLength getLength() {
        return this.length;
    }

    @Override
    public long getDataOffset() {
        return this.dataOffset;
    }

    @Override
    public AsnValue getValue() {
        // Returns the same object each time, so content the decoder adds to it later shows
        // through.
        return this.value;
    }

}
