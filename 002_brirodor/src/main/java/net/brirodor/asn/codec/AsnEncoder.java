/*
 * Encodes a value into a byte array, with a switch for preferring float encoding where possible.
 */
package net.brirodor.asn.codec;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnValue;

public interface AsnEncoder {

	boolean isEncodeToFloatIfPossible();

	void setEncodeToFloatIfPossible(boolean pEncodeToFloatIfPossible);

	byte[] encode(AsnValue pValue) throws AsnException;

}
