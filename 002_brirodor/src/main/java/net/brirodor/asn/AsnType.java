/*
 * Describes an ASN.1 type: its module, its place between a base type and a root type, its tag and
 * value kind, its constraints and its named fields. The derive methods return a tag of a given
 * class and number for this type. The compatibility checks test a tag against the type, and the
 * checking form throws IllegalArgumentException.
 */
package net.brirodor.asn;

import net.brirodor.util.ReadOnlyCollection;
import net.brirodor.util.ReadOnlyNamedItemMap;

public interface AsnType extends AsnItem {

	AsnModule getModule();

	boolean isRootType();

	AsnType getRootType();

	AsnType getBaseType();

	boolean isDerivedFrom(AsnType pAsnType);

	AsnTag getTag();

	AsnValueKind getKind();

	boolean isSimple();

	boolean isComplex();

	boolean isConstructedEncodingAllowed();

	boolean isUniqueTagsRequired();

	AsnTag deriveTag(AsnTagClass pTagClass, int pTag);

	AsnTag deriveApplicationTag(int pTag);

	AsnTag deriveContextTag(int pTag);

	AsnTag derivePrivateTag(int pTag);

	boolean isCompatible(AsnTag pTag);

	void checkCompatible(AsnTag pTag) throws IllegalArgumentException;

	boolean isExtensionAllowed();

	boolean dependsOn(AsnType pType);

	boolean isModulePDU();

	boolean hasConstraints();

	boolean hasAnyConstraints();

	ReadOnlyCollection<AsnConstraint> getConstraints();

	boolean hasFields();

	ReadOnlyNamedItemMap<AsnField> getFields();

	AsnField getFieldByTag(AsnTag pTag);

}
