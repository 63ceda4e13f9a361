/*
 * Mutable time value that can be set from a long, a Date or another AsnTimeValueInfo.
 */
package net.brirodor.asn;

import java.util.Date;

import net.brirodor.util.Assignable;

public interface AsnTimeValue extends AsnTimeValueInfo, Assignable<AsnTimeValueInfo> {

	void setValue(long pJavaTime);

	void setValue(Date pJavaTime);

	void setValue(AsnTimeValueInfo pTimeValue);

}
