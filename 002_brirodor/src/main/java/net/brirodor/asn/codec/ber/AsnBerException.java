package net.brirodor.asn.codec.ber;

import net.brirodor.asn.AsnException;

/**
 * Indicates BER input that cannot be decoded. The message names the byte offset in the input at
 * which the problem was found.
 */
public class AsnBerException extends AsnException {

    private static final long serialVersionUID = 2470911566281045627L;

    // ctors

    public AsnBerException(long pOffset, String pMessage) {
        super(formatMessage(pOffset, pMessage));
    }

    public AsnBerException(long pOffset, String pMessage, Throwable pCause) {
        super(formatMessage(pOffset, pMessage), pCause);
    }

    // private

    private static String formatMessage(long pOffset, String pMessage) {
        // For offset 26 and "bad length", this gives "at offset 26 (0x1a): bad length".
        return "at offset " + pOffset + " (0x" + Long.toHexString(pOffset) + "): " + pMessage;
    }

}
