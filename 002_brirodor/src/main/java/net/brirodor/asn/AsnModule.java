package net.brirodor.asn;

import net.brirodor.util.ReadOnlyNamedItemMap;

/**
 * Encapsulates a set of ASN definitions.
 */
public interface AsnModule extends AsnItem {
	/**
	 * Provides the ASN module identifier.
	 * 
	 * @return Module identifier.
	 */
	AsnOIDValueInfo getModuleId();

	/**
	 * Provides all types defined in this module.
	 * 
	 * @return Map of definitions.
	 */
	ReadOnlyNamedItemMap<AsnType> getTypes();

	/**
	 * Provides all constants defined in this module.
	 * 
	 * @return Map of definitions.
	 */
	ReadOnlyNamedItemMap<AsnConstant> getConstants();
}
