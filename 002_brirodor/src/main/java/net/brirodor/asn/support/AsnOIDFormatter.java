/*
 * Renders object identifiers as text, absolute or relative to a parent, and maps a single name
 * back to an OID; AsnBerDecodingTracer calls format only for absolute values.
 */
package net.brirodor.asn.support;

import net.brirodor.asn.AsnOIDValueInfo;

/**
 * Formats/parses objects identifiers to names and vice versa.
 *
 */
public interface AsnOIDFormatter
{
			 boolean isSeparateWithDots();

			 void setSeparateWithDots(final boolean pSeparateWithDots);

			 boolean isDisplayKnownNames();

			 void setDisplayKnownNames(boolean pDisplayKnownNames);

			 boolean isAlwaysDisplayNumbers();

			 void setAlwaysDisplayNumbers(boolean pAlwaysDisplayNumbers);

			 String format(AsnOIDValueInfo pAbsoluteOID);

			 String format(AsnOIDValueInfo pAbsoluteParentOID, AsnOIDValueInfo pRelativeOID);

			 AsnOIDValueInfo parse(AsnOIDValueInfo pAbsoluteParentOID, String pName);

}
