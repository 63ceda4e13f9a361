/*
 * Named item that exposes one ASN value through getValue.
 */
package net.brirodor.asn;

public interface AsnConstant extends AsnItem {
    AsnValue getValue();
}
