/*
 * Decodes BER data by walking tag-length-value nodes recursively and reporting each node to the
 * decoding context as begin, value and end events. readOnePDU starts decodeNode at the top level
 * with no parent limit. decodeNode recurses into constructed nodes: until an end-of-contents
 * marker for indefinite lengths, or until the declared end for definite ones. The context holds
 * the stack of open constructed nodes, the child index and the fail-fast and truncation settings
 * that checkedTagLength applies. skipRestOfPDU uses the last PDU's offset and length to jump to
 * where the next PDU begins.
 */
package net.brirodor.asn.codec.ber;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnInternalException;
import net.brirodor.asn.AsnSyntax;
import net.brirodor.asn.AsnTag;
import net.brirodor.asn.AsnTags;
import net.brirodor.asn.codec.AsnDecoderBase;
import net.brirodor.asn.codec.AsnDecodingContext;
import net.brirodor.asn.codec.AsnValueFactory;
import net.brirodor.asn.value.AsnSimpleValueBase;
import net.brirodor.asn.value.AsnValueBase;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

/**
 * Decodes BER (Basic Encoding Rules) encoded ASN.1 data.
 *
 * Reading of raw tags, lengths and simple values is done by AsnBerInputStream,
 * the decoding state and listeners are kept in the AsnBerDecodingContext.
 */
final public class AsnBerDecoderImpl extends AsnDecoderBase {

    /**
     * Used for the debug message when skipping and for warnings about child lengths that overrun
     * their parent.
     */
    private static final Logger logger = Logger.getLogger(AsnBerDecoderImpl.class);

    /**
     * A zero length that, together with the end-of-contents tag, lets decodeNode recognize the
     * marker closing an indefinite-length node.
     */
    private static final AsnBerTagLength END_OF_CONTENTS_LENGTH = new AsnBerTagLengthImpl(true, 0);

    // ctors

    public AsnBerDecoderImpl() {
    }

    public AsnBerDecoderImpl(AsnValueFactory pValueFactory) {
        super(pValueFactory);
    }

    public AsnBerDecoderImpl(AsnSyntax pSyntax) {
        super(pSyntax);
    }

    public AsnBerDecoderImpl(AsnSyntax pSyntax, AsnValueFactory pValueFactory) {
        super(pSyntax, pValueFactory);
    }

    // BER-specific public

    public final AsnBerDecodingContext createBerContext(InputStream pAsnInput) throws AsnException, IOException {
        // Returns the BER-specific context type, so callers get its BER features without casting.
        return new AsnBerDecodingContextImpl(this, new AsnBerInputStream(ArgumentTool.nonNullArgument(pAsnInput, "pAsnInput")));
    }

    // AsnDecoderBase

    @Override
    protected final AsnDecodingContext doCreateContext(InputStream pInput) {
        // Builds the same context type that toBerContext later requires from every context passed
        // back in.
        return new AsnBerDecodingContextImpl(this, new AsnBerInputStream(pInput));
    }

    @Override
    protected final boolean doCheckMoreDataAvailable(AsnDecodingContext pContext) throws AsnException, IOException {
        AsnBerDecodingContextImpl context = toBerContext(pContext);
        return context.getInput().hasMoreDataAvailable();
    }

    /**
     * Accepts only contexts built by this decoder; any other AsnDecodingContext implementation is
     * an internal error.
     */
    private AsnBerDecodingContextImpl toBerContext(AsnDecodingContext pContext) throws AsnInternalException {
        if (pContext instanceof AsnBerDecodingContextImpl) {
            return (AsnBerDecodingContextImpl) pContext;
        } else {
            throw new AsnInternalException("invalid context type: " + pContext.getClass().getName());
        }
    }

    @Override
    protected final void readOnePDU(AsnDecodingContext pContext) throws AsnException, IOException {
        AsnBerDecodingContextImpl context = toBerContext(pContext);
        AsnBerInputStream input = context.getInput();
        // every decoding failure names the offset at which it was found
        try {
            // A content end of 0 means no parent limit. false means a top-level end-of-contents
            // tag is decoded as an ordinary node.
            decodeNode(input, context, 0, false);
        } catch (AsnBerException e) {
            throw e;
        } catch (EOFException e) {
            throw new AsnBerException(input.getCurrentPosition(), "unexpected end of data: " + e.getMessage(), e);
        } catch (AsnException e) {
            throw new AsnBerException(input.getCurrentPosition(), e.getMessage(), e);
        }
    }

    @Override
    protected final void skipRestOfPDU(AsnDecodingContext pContext) throws AsnException, IOException {
        AsnBerDecodingContextImpl context = toBerContext(pContext);
        AsnBerNodeInfo lastPduInfo = context.getLastPDUInfo();
        if (lastPduInfo != null) {
            AsnBerInputStream input = context.getInput();
            long currentPos = input.getCurrentPosition();
            // The next PDU begins at the content offset plus the declared length; e.g. content at
            // offset 4 with length 10 and current position 9 skips 5 bytes to offset 14. Nothing
            // is skipped when reading is already at or past that point.
            long nextPduStart = lastPduInfo.getDataOffset() + lastPduInfo.getLength().getTagLength().longValue();
            if (nextPduStart > input.getCurrentPosition()) {
                long skip = nextPduStart - currentPos;
                if (logger.isDebugEnabled()) {
                    logger.debug("skipping " + skip + " bytes after pos " + currentPos
                            + " (pdu started at offset " + lastPduInfo.getOffset() + " and reports a length of " + lastPduInfo.getLength() + " bytes)"
                            + " -> next pdu starts at offset " + (currentPos + skip));
                }
                input.skipData(skip);
            }
        }
    }

    /**
     * Decodes one node with all its children.
     * Returns {@code true} only if the node read is the end-of-contents marker of an indefinite length parent.
     */
    private boolean decodeNode(AsnBerInputStream pInput, AsnBerDecodingContext pContext, long pContentEnd, boolean pIsChildWithEndOfContent) throws AsnException, IOException {

        // Any positive pContentEnd is the end offset of the nearest enclosing definite-length
        // contents.
        boolean hasParent = pContentEnd > 0;
        long start = pInput.getCurrentPosition();

        // read tag
        AsnTag tag = pInput.readNextTag();

        // read length
        AsnBerTagLength length = pInput.readTagLength();

        // determine content position
        long contentPos = pInput.getCurrentPosition();

        if (hasParent) {
            // The tag and length header alone may not cross the parent's end; e.g. a header ending
            // at 22 inside a parent ending at 20 fails by 2 bytes. This holds even outside
            // fail-fast mode.
            if (contentPos > pContentEnd) {
                throw new AsnBerException(contentPos, "inconsistent length: child tag and length already exceeded the maximum length allowed by the parent"
                        + " by " + (contentPos - pContentEnd) + " bytes"
                        + " (reached offset " + contentPos + " while the parents content ends at " + pContentEnd + ")");
            }
        }

        // The value is created from the tag before its contents are read. A tag the value rejects
        // becomes a BER error at the node's start offset.
        AsnValueBase value = getValueFactory().createValue(pContext, tag);
        try {
            value.setTag(tag);
        } catch (IllegalArgumentException e) {
            throw new AsnBerException(start, "invalid tag '" + tag + "' for value '" + value + "': " + e.getMessage());
        }

        AsnBerNodeImpl node = new AsnBerNodeImpl(start, tag, length, contentPos, value);

        // The marker is only recognized directly inside an indefinite-length parent. Returning
        // true ends the parent's loop. Listeners, and the child index, only see the marker if they
        // asked for end-of-contents tags.
        if (pIsChildWithEndOfContent
                && length.equals(END_OF_CONTENTS_LENGTH) && tag.equals(AsnTags.END_OF_INDEFINITE_LENGTH_CONTENT)) {
            if (pContext.isListeningToEndOfContentTags()) {
                pContext.fireTagBegin(node);
                pContext.incrementChildIndex();
                pContext.fireTagEnd(node, null);
            }
            return true;
        }

        // Each node that gets here receives exactly one end event from the finally block below.
        // Only AsnException and IOException are passed to it as the error.
        pContext.fireTagBegin(node);
        pContext.incrementChildIndex();
        boolean endFound = false;
        Exception error = null;
        try {
            // A simple type with a constructed tag also takes this path, which is the only way an
            // indefinite length reaches the simple-value read.
            if (tag.isPrimitive() || value.getType().isSimple()) {      // primitive or simple

                boolean isIndefinite = length.isIndefinite();
                if (isIndefinite && tag.isPrimitive()) {
                    throw new AsnBerException(contentPos, "primitive values cannot be encoded with an indefinite length");
                }

                if (!(value instanceof AsnSimpleValueBase)) {
                    throw new AsnBerException(contentPos, "simple value is no derivation of AsnSimpleValueBase: " + value.getClass().getName());
                }

                long actualLength;
                if (isIndefinite) {
                    // -1 tells a constructed value that only its end-of-contents marker ends it
                    actualLength = -1;
                } else {
                    // A definite length is checked against the parent's end before any contents
                    // are read.
                    actualLength = checkedTagLength(pContext, length, contentPos, pContentEnd, true);
                }

                pInput.readSimpleValue((AsnSimpleValueBase) value, actualLength);
                pContext.fireTagValue(node);

            } else {                                        // constructed or complex

                // The node is pushed so that its children see it as their parent. The pop in
                // finally keeps the stack balanced when a child fails.
                pContext.push(node);
                try {
                    if (length.isIndefinite()) {
                        try {
                            do {
                                // With no end of its own, an indefinite node passes its parent's
                                // limit on to its children. Only the marker returning true stops
                                // the loop.
                                endFound = decodeNode(pInput, pContext, pContentEnd, true);
                            } while (!endFound);

                        } catch (EOFException e) {
                            if (!endFound) {
                                throw new AsnBerException(pInput.getCurrentPosition(), "missing end-of-contents tag: " + e.getMessage());
                            } else {
                                throw e;
                            }
                        }
                    } else {
                        // Children are decoded until the position reaches the declared end, each
                        // limited to it. E.g. contents at 10 with length 6 give endPos 16. A zero
                        // length reads no children.
                        long computedForValue = checkedTagLength(pContext, length, contentPos, pContentEnd, false);
                        if (computedForValue > 0) {
                            long endPos = contentPos + computedForValue;
                            while (pInput.getCurrentPosition() < endPos) {
                                decodeNode(pInput, pContext, endPos, false);
                            }
                        }
                    }
                } finally {
                    pContext.pop();
                }
            }
        } catch (AsnException e) {
            error = e;
            throw e;
        } catch (IOException e) {
            error = e;
            throw e;
        } finally {
            pContext.fireTagEnd(node, error);
        }

        // Every ordinary node, primitive or constructed, reports false.
        return false;
    }

    /**
     * Return the definite length of a node's contents, checked against the end of the parent's contents.
     * A length reaching beyond the parent's end fails in fail-fast mode, is cut down to the parent's end
     * if child lengths are truncated, and is kept unchanged otherwise.
     * @param pContentPrimitive
     *          {@code true} if the length refers to primitive data,
     *          {@code false} if the length refers to constructed data; only used for the warning text.
     */
    private long checkedTagLength(AsnBerDecodingContext pContext, AsnBerTagLength pLength,
                                  long pChildStart, long pParentMax,
                                  boolean pContentPrimitive) throws AsnException {
        // Callers only pass definite lengths, so reaching this is an internal error.
        if (pLength.isIndefinite()) {
            throw new AsnInternalException("cannot get checked tag length from an indefinite spec");
        }
        long result;
        Number tagLength = pLength.getTagLength();
        if (tagLength instanceof BigInteger) {
            // A length needing more than 63 bits cannot be held in a long. Within 63 bits,
            // longValue below is exact.
            if (((BigInteger) tagLength).bitLength() > 63) {
                throw new AsnBerException(pChildStart, "tag too large: " + tagLength + " bytes");
            }
        }

        result = tagLength.longValue();

        // A parent maximum of 0 means the top level, where no limit applies.
        boolean hasMaxLength = pParentMax > 0;
        // E.g. child start 10, length 8 and parent end 15 would read to 18 with only 5 bytes left.
        // Fail-fast throws, truncation yields 5, and otherwise 8 is kept with a warning.
        if (hasMaxLength && pChildStart + result > pParentMax) {
            String msg = "inconsistent length: "
                            + (pContentPrimitive ? "primitive" : "constructed") + " child contents"
                            + " would exceed the maximum length allowed by the parent"
                            + ": " + result + " bytes need still to be read"
                            + ", but only " + (pParentMax - pChildStart) + " bytes are left for this item"
                            + " (would read up to " + (pChildStart + result) + " while the parent ends at " + pParentMax + ")";
            // Fail-fast takes precedence over the truncation setting.
            if( pContext.isFailFast()){
                throw new AsnBerException(pChildStart, msg);
            }

            boolean truncate = pContext.isTruncateChildLength();
            if (truncate) {
                logger.warn(msg + " -> truncated");
                result = pParentMax - pChildStart;
            } else {
                logger.warn(msg + " -> kept");
            }
        }

        return result;
    }


}
