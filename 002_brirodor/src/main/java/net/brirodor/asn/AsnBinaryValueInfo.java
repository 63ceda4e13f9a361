/*
 * Read-only view of a binary value: its unit size, valid bit count and content.
 */
package net.brirodor.asn;

import net.brirodor.util.BinaryData;

public interface AsnBinaryValueInfo {

    int getBinaryUnitSize();

    long getValidBitCount();

    BinaryData getContent();
}
