/*
 * Holds one shared tag object per universal ASN.1 type, each built from a nature (primitive or
 * constructed) and a tag number, so other code can compare against a single instance. SEQUENCE_OF,
 * SET_OF, T61_STRING and ISO646_STRING are not new objects: each refers to the same instance as
 * another constant.
 */
package net.brirodor.asn;

public final class AsnTags {

	/**
	 * STRING_NATURE and SIMPLE_NATURE both resolve to PRIMITIVE, so a string tag and a simple tag
	 * differ only by number, never by nature; changing one of these three constants changes every
	 * entry built from it.
	 */
	private static final AsnTagNature CONSTRUCTED_NATURE = AsnTagNature.CONSTRUCTED;
	private static final AsnTagNature STRING_NATURE = AsnTagNature.PRIMITIVE;
	private static final AsnTagNature SIMPLE_NATURE = AsnTagNature.PRIMITIVE;
	
	public static final AsnTag END_OF_INDEFINITE_LENGTH_CONTENT = new AsnTagImpl(SIMPLE_NATURE, 0x00);
	public static final AsnTag BOOLEAN = new AsnTagImpl(SIMPLE_NATURE, 0x01);
	public static final AsnTag INTEGER = new AsnTagImpl(SIMPLE_NATURE, 0x02);
	public static final AsnTag BIT_STRING = new AsnTagImpl(STRING_NATURE, 0x03);
	public static final AsnTag OCTET_STRING = new AsnTagImpl(STRING_NATURE, 0x04);
	public static final AsnTag NULL = new AsnTagImpl(SIMPLE_NATURE, 0x05);
	public static final AsnTag OBJECT_IDENTIFIER = new AsnTagImpl(SIMPLE_NATURE, 0x06);
	public static final AsnTag OBJECT_DESCRIPTOR = new AsnTagImpl(SIMPLE_NATURE, 0x07);
	public static final AsnTag EXTERNAL = new AsnTagImpl(CONSTRUCTED_NATURE, 0x08);
	public static final AsnTag REAL = new AsnTagImpl(SIMPLE_NATURE, 0x09);
	public static final AsnTag ENUMERATED = new AsnTagImpl(SIMPLE_NATURE, 0x0a);
	public static final AsnTag EMBEDDED_PDV = new AsnTagImpl(CONSTRUCTED_NATURE, 0x0b);
	public static final AsnTag UTF8_STRING = new AsnTagImpl(STRING_NATURE, 0x0c);
	public static final AsnTag RELATIVE_OID = new AsnTagImpl(SIMPLE_NATURE, 0x0d);
	public static final AsnTag CHOICE_GENERIC_TAG = new AsnTagImpl(CONSTRUCTED_NATURE, Integer.MAX_VALUE); // generic placeholder tag for CHOICE types
	public static final AsnTag SEQUENCE = new AsnTagImpl(CONSTRUCTED_NATURE, 0x10);
	/**
	 * Because the alias is the very same object, an identity or equality check on the tag cannot
	 * tell SEQUENCE_OF from SEQUENCE; code that must tell them apart has to use something other
	 * than the tag.
	 */
	public static final AsnTag SEQUENCE_OF = SEQUENCE; // same tag
	public static final AsnTag SET = new AsnTagImpl(CONSTRUCTED_NATURE, 0x11);
	public static final AsnTag SET_OF = SET; // same tag
	public static final AsnTag NUMERIC_STRING = new AsnTagImpl(STRING_NATURE, 0x12);
	public static final AsnTag PRINTABLE_STRING = new AsnTagImpl(STRING_NATURE, 0x13);
	public static final AsnTag TELETEX_STRING = new AsnTagImpl(STRING_NATURE, 0x14);
	public static final AsnTag T61_STRING = TELETEX_STRING; // same tag
	public static final AsnTag VIDEOTEX_STRING = new AsnTagImpl(STRING_NATURE, 0x15);
	public static final AsnTag IA5_STRING = new AsnTagImpl(STRING_NATURE, 0x16);
	public static final AsnTag UTC_TIME = new AsnTagImpl(STRING_NATURE, 0x17);
	public static final AsnTag GENERALIZED_TIME = new AsnTagImpl(STRING_NATURE, 0x18);
	public static final AsnTag GRAPHIC_STRING = new AsnTagImpl(STRING_NATURE, 0x19);
	public static final AsnTag VISIBLE_STRING = new AsnTagImpl(STRING_NATURE, 0x1a);
	public static final AsnTag ISO646_STRING = VISIBLE_STRING; // same tag
	public static final AsnTag GENERAL_STRING = new AsnTagImpl(STRING_NATURE, 0x1b);
	public static final AsnTag UNIVERSAL_STRING = new AsnTagImpl(STRING_NATURE, 0x1c);
	/**
	 * Unlike the other string types here, CHARACTER STRING is built with the constructed nature.
	 */
	public static final AsnTag CHARACTER_STRING = new AsnTagImpl(CONSTRUCTED_NATURE, 0x1d);
	public static final AsnTag BMP_STRING = new AsnTagImpl(STRING_NATURE, 0x1e);

	
    private AsnTags() {
    }

}
