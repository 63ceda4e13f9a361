/*
 * Adds setters to the read-only binary value view, taking raw bytes, BinaryData or another binary
 * value's info.
 */
package net.brirodor.asn;

import net.brirodor.util.Assignable;
import net.brirodor.util.BinaryData;

public interface AsnBinaryValue extends AsnBinaryValueInfo, Assignable<AsnBinaryValueInfo> {
    void setContent(byte[] _Value) ;

    void setContent(BinaryData _Value) ;

    void setValue(AsnBinaryValueInfo _Source) ;
}
