package net.brirodor.asn.support;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnValue;
import net.brirodor.asn.codec.AsnValueFactory;
import net.brirodor.asn.codec.ber.AsnBerDecoderImpl;
import net.brirodor.asn.codec.ber.AsnBerDecodingContext;
import net.brirodor.asn.codec.ber.AsnBerEncoderImpl;
import net.brirodor.asn.codec.ber.AsnBerStructureBuilder;
import net.brirodor.util.ReadOnlyList;

/**
 * Tool for encoding and decoding of ASN.1 structures.
 */
public final class AsnTool {

    /**
     * Creates an instance.
     */
    private AsnTool() {

        // nothing to do
    }

    /**
     * Encodes a PDU to a byte array.
     *
     * @param aValue THE PDU to encode
     * @return the corresponding byte array
     * @throws AsnException in case of failure
     */
    public static byte[] encode(AsnValue aValue) throws AsnException {
        // Each call builds a fresh encoder, so concurrent calls share no encoder state.
        return new AsnBerEncoderImpl().encode(aValue);
    }

    /**
     * Decodes one or more PDUs.
     *
     * @param aBytes the bytes to decode
     * @return the PDUs
     * @throws AsnException in case of failure
     */
    public static ReadOnlyList<AsnValue> decodeMany(byte[] aBytes) throws AsnException {
        return decodeMany(aBytes, null);
    }

    /**
     * Decodes one or more PDUs.
     *
     * @param aBytes   the bytes to decode
     * @param aFactory the value factory to use or <code>null</code>
     * @return the PDUs
     * @throws AsnException in case of failure
     */
    public static ReadOnlyList<AsnValue> decodeMany(byte[] aBytes, AsnValueFactory aFactory)
            throws AsnException {

        // A null factory selects the decoder's default constructor, so callers never pass null
        // into the decoder itself.
        AsnBerDecoderImpl decoder;
        if (aFactory == null) {
            decoder = new AsnBerDecoderImpl();
        } else {
            decoder = new AsnBerDecoderImpl(aFactory);
        }

        AsnBerStructureBuilder builder = new AsnBerStructureBuilder();

        try {

            // The builder must be registered before the first readNextPDU call, or the PDUs
            // decoded before that would not be collected.
            AsnBerDecodingContext context = decoder.createBerContext(new ByteArrayInputStream(aBytes));
            context.addDecodingListener(builder);

            // Reads PDUs one after another until the input is exhausted; an empty array yields an
            // empty list.
            while (decoder.hasMoreDataAvailable(context)) {
                decoder.readNextPDU(context);
            }

        } catch (IOException e) {
            // A ByteArrayInputStream reads from memory, so an IOException here is unexpected and
            // is wrapped as an AsnException.
            throw new AsnException("unexpected memory IO error", e);
        }

        return builder.getDecodedPDUs();
    }

    /**
     * Decodes all PDUs until the data ends and returns the first decoded PDU.
     *
     * @param aBytes the bytes to decode
     * @return the first PDU or <code>null</code> if nothing was decoded
     * @throws AsnException in case of failure
     */
    public static AsnValue decodeOne(byte[] aBytes) throws AsnException {
        return decodeOne(aBytes, null);
    }

    /**
     * Decodes all PDUs until the data ends and returns the first decoded PDU.
     *
     * @param aBytes   the bytes to decode
     * @param aFactory the value factory to use or <code>null</code>
     * @return the first PDU or <code>null</code> if nothing was decoded
     * @throws AsnException in case of failure
     */
    public static AsnValue decodeOne(byte[] aBytes, AsnValueFactory aFactory) throws AsnException {

        // All PDUs are decoded even though only the first is returned, so a malformed trailing PDU
        // still fails the call.
        ReadOnlyList<AsnValue> pduList = decodeMany(aBytes, aFactory);
        // Returns null rather than throwing when the input held no PDU.
        return pduList.size() > 0 ? pduList.get(0) : null;
    }
}
