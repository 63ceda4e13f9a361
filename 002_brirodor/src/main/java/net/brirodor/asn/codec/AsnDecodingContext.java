/*
 * Writable side of a decoding context: the failure policy flags and the child index counter.
 */
package net.brirodor.asn.codec;

public interface AsnDecodingContext extends AsnDecodingContextInfo {

	void setFailFast(boolean pFailFast);

	void setSkipRestOfPDUInCaseOfFailure(boolean pSkipRestOfPDUInCaseOfFailure);

	void incrementChildIndex();

	void resetChildIndex();

}
