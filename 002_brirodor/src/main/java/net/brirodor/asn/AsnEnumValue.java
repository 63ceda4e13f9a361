/*
 * Named enumeration item whose value is an AsnIntegralNumber.
 */
package net.brirodor.asn;

import net.brirodor.util.NamedItem;

public interface AsnEnumValue extends NamedItem {
    AsnIntegralNumber getValue();
}
