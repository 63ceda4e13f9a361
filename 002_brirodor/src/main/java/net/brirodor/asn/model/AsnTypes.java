/*
 * Holds the built-in types as shared constants, each one made once when the class is first loaded.
 * Every constant goes through the bootstrap constructor of AsnTypeImpl, which checks the flags
 * against the tag. That constructor then adds each given constraint, which must pass canValidate
 * for the new type, and registers the type with the X.680 module. Java runs static initializers in
 * declaration order, so types are registered in the order they appear here. If any constructor
 * throws, the class fails to initialize and none of the constants can be used.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnTags;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValueKind;

/**
 * Default and base type definitions from ISO/IEC 8824-1 ("module" X.680).
 *
 */
public final class AsnTypes
{
    /*** Type definition flags: ***/
    private static final boolean COMPLEX = false;
    /**
     * Passed as the simple argument. A COMPLEX type must also be CONSTRUCTABLE and carry a
     * constructed tag, or the central constructor throws IllegalArgumentException.
     */
    private static final boolean SIMPLE = true;
    private static final boolean ELEMENTARY = true;
    /**
     * Passed as the first argument, constructedEncodingAllowed. For a value whose tag nature
     * differs from the type's own tag, isCompatible and checkCompatible accept a constructed tag
     * only when this flag is true.
     */
    private static final boolean CONSTRUCTABLE = true;
    private static final boolean NOT_CONSTRUCTABLE = false;


    /*** Types: ***/

    public static final AsnType END_OF_INDEFINITE_LENGTH_CONTENT = new AsnTypeImpl(NOT_CONSTRUCTABLE, "END OF INDEFINITE LENGTH CONTENT",
                                                                                   AsnTags.END_OF_INDEFINITE_LENGTH_CONTENT,
                                                                                   SIMPLE, AsnValueKind.UNDEFINED);
    /**
     * A simple, NOT_CONSTRUCTABLE type accepts only a primitive tag. For example, checkCompatible
     * with a constructed tag on BOOLEAN takes the constructed branch, finds the flag false, and
     * throws.
     */
    public static final AsnType BOOLEAN = new AsnTypeImpl(NOT_CONSTRUCTABLE, "BOOLEAN", AsnTags.BOOLEAN,
                                                          SIMPLE, AsnValueKind.BOOLEAN);
    public static final AsnType INTEGER = new AsnTypeImpl(NOT_CONSTRUCTABLE, "INTEGER", AsnTags.INTEGER,
                                                          SIMPLE, AsnValueKind.INTEGER);
    /**
     * A simple type can still be CONSTRUCTABLE, so BIT STRING and OCTET STRING accept both
     * natures. A tag that differs from their own is accepted as constructed through the flag, or
     * as primitive because the type is simple.
     */
    public static final AsnType     BIT_STRING = new AsnTypeImpl(CONSTRUCTABLE, "BIT STRING", AsnTags.BIT_STRING, SIMPLE, AsnValueKind.BINARY);
    public static final AsnType  OCTET_STRING = new AsnTypeImpl(CONSTRUCTABLE, "OCTET STRING", AsnTags.OCTET_STRING, SIMPLE, AsnValueKind.BINARY);
    public static final AsnType          NULL = new AsnTypeImpl(NOT_CONSTRUCTABLE, "NULL", AsnTags.NULL, SIMPLE, AsnValueKind.NULL);
    /**
     * Each OID-kind type gets its own new constraint instance. The instance goes into that type's
     * own constraint list, trimmed to size after the loop.
     */
    public static final AsnType OBJECT_IDENTIFIER = new AsnTypeImpl(NOT_CONSTRUCTABLE, "OBJECT IDENTIFIER", AsnTags.OBJECT_IDENTIFIER,
                                                                    SIMPLE, AsnValueKind.OID,
                                                                    new AsnConstraintOID());
    public static final AsnType OBJECT_DESCRIPTOR = new AsnTypeImpl(NOT_CONSTRUCTABLE, "ObjectDescriptor", AsnTags.OBJECT_DESCRIPTOR,
                                                                    SIMPLE, AsnValueKind.STRING);
    /**
     * COMPLEX with kind LIST and a structure constraint, like SEQUENCE, SET, EMBEDDED PDV and
     * CHARACTER STRING. Since the type is not simple, fields can be added to it with
     * add(AsnField).
     */
    public static final AsnType          EXTERNAL = new AsnTypeImpl(CONSTRUCTABLE, "EXTERNAL", AsnTags.EXTERNAL, COMPLEX, AsnValueKind.LIST,
                                                                    new AsnConstraintStructure());
    public static final AsnType              REAL = new AsnTypeImpl(NOT_CONSTRUCTABLE, "REAL", AsnTags.REAL, SIMPLE, AsnValueKind.DECIMAL);
    /**
     * Shares the INTEGER kind and adds a sign constraint. If that constraint's canValidate rejects
     * this type, add throws and class initialization fails.
     */
    public static final AsnType        ENUMERATED = new AsnTypeImpl(NOT_CONSTRUCTABLE, "ENUMERATED", AsnTags.ENUMERATED,
                                                                    SIMPLE, AsnValueKind.INTEGER,
                                                                    AsnConstraintSign.POSITIVE_INCLUDING_ZERO);
    public static final AsnType        EMBEDDED_PDV = new AsnTypeImpl(CONSTRUCTABLE, "EMBEDDED PDV", AsnTags.EMBEDDED_PDV, COMPLEX, AsnValueKind.LIST,
                                                                      new AsnConstraintStructure());
    public static final AsnType         UTF8_STRING = new AsnTypeImpl(CONSTRUCTABLE, "UTF8String", AsnTags.UTF8_STRING,
                                                                      SIMPLE, AsnValueKind.STRING,
                                                                      new AsnConstraintStringCharset());
    public static final AsnType        RELATIVE_OID = new AsnTypeImpl(NOT_CONSTRUCTABLE, "RELATIVE-OID", AsnTags.RELATIVE_OID,
                                                                      SIMPLE, AsnValueKind.OID,
                                                                      new AsnConstraintOID());
    /**
     * The only type here with a size constraint, built from 1L. Its kind is UNDEFINED, unlike the
     * LIST kind of the other structured types.
     */
    public static final AsnType              CHOICE = new AsnTypeImpl(CONSTRUCTABLE, "CHOICE", AsnTags.CHOICE_GENERIC_TAG,
                                                                      COMPLEX, AsnValueKind.UNDEFINED,
                                                                      new AsnConstraintSize(1L));
    public static final AsnType            SEQUENCE = new AsnTypeImpl(CONSTRUCTABLE, "SEQUENCE", AsnTags.SEQUENCE, COMPLEX, AsnValueKind.LIST,
                                                                      new AsnConstraintStructure());
    /**
     * No constraints are passed, so the constraint list stays null. As a result, hasConstraints
     * returns false and getConstraints returns null until add is called.
     */
    public static final AsnType         SEQUENCE_OF = new AsnTypeImpl(CONSTRUCTABLE, "SEQUENCE OF", AsnTags.SEQUENCE_OF, COMPLEX, AsnValueKind.LIST);
    public static final AsnType                 SET = new AsnTypeImpl(CONSTRUCTABLE, "SET", AsnTags.SET, COMPLEX, AsnValueKind.LIST,
                                                                      new AsnConstraintStructure());
    /**
     * Like SEQUENCE OF, this type has no constraint list. Derived types still report
     * hasAnyConstraints as false unless they add their own.
     */
    public static final AsnType              SET_OF = new AsnTypeImpl(CONSTRUCTABLE, "SET OF", AsnTags.SET_OF, COMPLEX, AsnValueKind.LIST);

    /**
     * Every character string type of kind STRING carries its own charset constraint instance. A
     * charset constraint on one of these types does not affect any other type.
     */
    public static final AsnType NUMERIC_STRING = new AsnTypeImpl(CONSTRUCTABLE, "NumericString", AsnTags.NUMERIC_STRING,
                                                                 SIMPLE, AsnValueKind.STRING,
                                                                 new AsnConstraintStringCharset());
    public static final AsnType PRINTABLE_STRING = new AsnTypeImpl(CONSTRUCTABLE, "PrintableString", AsnTags.PRINTABLE_STRING,
                                                                   SIMPLE, AsnValueKind.STRING,
                                                                   new AsnConstraintStringCharset());
    public static final AsnType TELETEX_STRING = new AsnTypeImpl(CONSTRUCTABLE, "TeletexString", AsnTags.TELETEX_STRING,
                                                                 SIMPLE, AsnValueKind.STRING,
                                                                 new AsnConstraintStringCharset());
    public static final AsnType VIDEOTEX_STRING = new AsnTypeImpl(CONSTRUCTABLE, "VideotexString", AsnTags.VIDEOTEX_STRING,
                                                                  SIMPLE, AsnValueKind.STRING,
                                                                  new AsnConstraintStringCharset());
    public static final AsnType        IA5_STRING = new AsnTypeImpl(CONSTRUCTABLE, "IA5String", AsnTags.IA5_STRING,
                                                                    SIMPLE, AsnValueKind.STRING,
                                                                    new AsnConstraintStringCharset());
    /**
     * The two time types have kind TIME and no constraints, while staying simple and
     * CONSTRUCTABLE.
     */
    public static final AsnType          UTC_TIME = new AsnTypeImpl(CONSTRUCTABLE, "UTCTime", AsnTags.UTC_TIME, SIMPLE, AsnValueKind.TIME);
    public static final AsnType GENERALIZED_TIME = new AsnTypeImpl(CONSTRUCTABLE, "GeneralizedTime", AsnTags.GENERALIZED_TIME,
                                                                   SIMPLE, AsnValueKind.TIME);

    public static final AsnType  GRAPHIC_STRING = new AsnTypeImpl(CONSTRUCTABLE, "GraphicString", AsnTags.GRAPHIC_STRING,
                                                                  SIMPLE, AsnValueKind.STRING,
                                                                  new AsnConstraintStringCharset());
    public static final AsnType  VISIBLE_STRING = new AsnTypeImpl(CONSTRUCTABLE, "VisibleString", AsnTags.VISIBLE_STRING,
                                                                  SIMPLE, AsnValueKind.STRING,
                                                                  new AsnConstraintStringCharset());
    public static final AsnType  GENERAL_STRING = new AsnTypeImpl(CONSTRUCTABLE, "GeneralString", AsnTags.GENERAL_STRING,
                                                                  SIMPLE, AsnValueKind.STRING,
                                                                  new AsnConstraintStringCharset());
    public static final AsnType UNIVERSAL_STRING = new AsnTypeImpl(CONSTRUCTABLE, "UniversalString", AsnTags.UNIVERSAL_STRING,
                                                                   SIMPLE, AsnValueKind.STRING,
                                                                   new AsnConstraintStringCharset());
    /**
     * Unlike the other string types, CHARACTER STRING is COMPLEX with kind LIST and a structure
     * constraint. This makes it follow the structured-type rules for fields and tags.
     */
    public static final AsnType CHARACTER_STRING = new AsnTypeImpl(CONSTRUCTABLE, "CHARACTER STRING", AsnTags.CHARACTER_STRING,
                                                                   COMPLEX, AsnValueKind.LIST,
                                                                   new AsnConstraintStructure());
    public static final AsnType BMP_STRING = new AsnTypeImpl(CONSTRUCTABLE, "BMPString", AsnTags.BMP_STRING,
                                                             SIMPLE, AsnValueKind.STRING,
                                                             new AsnConstraintStringCharset());
    /**
     * The private constructor keeps the class from being instantiated. It holds only static
     * constants.
     */
    private AsnTypes()
    {
    }
}
