/*
 * Collects the display names of the universal ASN.1 types as string constants. Multi-word keywords
 * keep their spaces, and the restricted string and time types use mixed case. Two fallback names
 * cover values and structures whose type is unknown.
 */
package net.brirodor.asn;

public final class AsnTypeNames {

	public static final String UNKNOWN_VALUE = "UNKNOWN VALUE";
	public static final String UNKNOWN_STRUCTURE = "UNKNOWN STRUCTURE";

	public static final String END_OF_INDEFINITE_LENGTH_CONTENT = "END OF INDEFINITE LENGTH CONTENT";
	public static final String BOOLEAN = "BOOLEAN";
	public static final String INTEGER = "INTEGER";
	public static final String BIT_STRING = "BIT STRING";
	public static final String OCTET_STRING = "OCTET STRING";
	public static final String NULL = "NULL";
	public static final String OBJECT_IDENTIFIER = "OBJECT IDENTIFIER";
	/**
	 * Unlike most single-word names here, ObjectDescriptor is written in mixed case, as ASN.1
	 * notation spells this type.
	 */
	public static final String OBJECT_DESCRIPTOR = "ObjectDescriptor";
	public static final String EXTERNAL = "EXTERNAL";
	public static final String REAL = "REAL";
	public static final String ENUMERATED = "ENUMERATED";
	public static final String EMBEDDED_PDV = "EMBEDDED PDV";
	public static final String UTF8_STRING = "UTF8String";
	public static final String RELATIVE_OID = "RELATIVE-OID";
	public static final String CHOICE = "CHOICE";
	public static final String SEQUENCE = "SEQUENCE";
	/**
	 * SEQUENCE OF and SET OF get names of their own, although AsnTags gives them the same tag
	 * objects as SEQUENCE and SET, so a name, not a tag, tells each pair apart.
	 */
	public static final String SEQUENCE_OF = "SEQUENCE OF";
	public static final String SET = "SET";
	public static final String SET_OF = "SET OF";
	public static final String NUMERIC_STRING = "NumericString";
	public static final String PRINTABLE_STRING = "PrintableString";
	public static final String TELETEX_STRING = "TeletexString";
	public static final String VIDEOTEX_STRING = "VideotexString";
	public static final String IA5_STRING = "IA5String";
	public static final String UTC_TIME = "UTCTime";
	public static final String GENERALIZED_TIME = "GeneralizedTime";
	public static final String GRAPHIC_STRING = "GraphicString";
	public static final String VISIBLE_STRING = "VisibleString";
	public static final String GENERAL_STRING = "GeneralString";
	public static final String UNIVERSAL_STRING = "UniversalString";
	public static final String CHARACTER_STRING = "CHARACTER STRING";
	public static final String BMP_STRING = "BMPString";

	
    private AsnTypeNames() {
    }

}
