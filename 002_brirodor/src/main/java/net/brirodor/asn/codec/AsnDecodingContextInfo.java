/*
 * Read-only view of a decoding context: the owning decoder, the failure policy, the open tag
 * stack, the tag-number path and the current child index.
 */
package net.brirodor.asn.codec;

import net.brirodor.asn.AsnTag;
import net.brirodor.util.ReadOnlyStack;

public interface AsnDecodingContextInfo {

	AsnDecoder getOwner();


	boolean isFailFast();

	boolean isSkipRestOfPDUInCaseOfFailure();


	boolean isPDU();

	ReadOnlyStack<AsnTag> getOpenTags();

	String getContextDescriptor();

	int getCurrentChildIndex();

}
