/*
 * Read-only view of a time value, exposed as a java.util.Date.
 */
package net.brirodor.asn;

import java.util.Date;

public interface AsnTimeValueInfo {

	Date getValue();

}
