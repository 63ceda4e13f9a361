/*
 * Creates the value object for a tag read during decoding, with the current decoding context
 * available.
 */
package net.brirodor.asn.codec;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnTag;
import net.brirodor.asn.value.AsnValueBase;

public interface AsnValueFactory {

	AsnValueBase createValue(AsnDecodingContextInfo pContext, AsnTag pTag) throws AsnException;

}
