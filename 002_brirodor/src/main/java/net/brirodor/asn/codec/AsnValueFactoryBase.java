/*
 * Maps a decoded tag to a new, empty value object of the matching type. createValue checks its
 * arguments and asks createValueForTag for an instance. When that returns null, it falls back to a
 * placeholder chosen by the tag's constructed flag, so it either returns a non-null value or
 * throws. createValueForTag here knows only the universal class, matching tag numbers 0 to 30 with
 * gaps. Subclasses override it to add tags of other classes and can defer to this version for the
 * rest.
 */
package net.brirodor.asn.codec;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnInternalException;
import net.brirodor.asn.AsnTag;
import net.brirodor.asn.AsnTagClass;
import net.brirodor.asn.value.AsnBMPString;
import net.brirodor.asn.value.AsnBitString;
import net.brirodor.asn.value.AsnBoolean;
import net.brirodor.asn.value.AsnCharacterString;
import net.brirodor.asn.value.AsnEmbeddedPdv;
import net.brirodor.asn.value.AsnEndOfIndefiniteLengthContent;
import net.brirodor.asn.value.AsnEnumerated;
import net.brirodor.asn.value.AsnExternal;
import net.brirodor.asn.value.AsnGeneralString;
import net.brirodor.asn.value.AsnGeneralizedTime;
import net.brirodor.asn.value.AsnGraphicString;
import net.brirodor.asn.value.AsnIA5String;
import net.brirodor.asn.value.AsnInteger;
import net.brirodor.asn.value.AsnNull;
import net.brirodor.asn.value.AsnNumericString;
import net.brirodor.asn.value.AsnObjectDescriptor;
import net.brirodor.asn.value.AsnObjectIdentifier;
import net.brirodor.asn.value.AsnOctetString;
import net.brirodor.asn.value.AsnPrintableString;
import net.brirodor.asn.value.AsnReal;
import net.brirodor.asn.value.AsnRelativeOID;
import net.brirodor.asn.value.AsnSequence;
import net.brirodor.asn.value.AsnSet;
import net.brirodor.asn.value.AsnTeletexString;
import net.brirodor.asn.value.AsnUTCTime;
import net.brirodor.asn.value.AsnUTF8String;
import net.brirodor.asn.value.AsnUniversalString;
import net.brirodor.asn.value.AsnUnknownExtension;
import net.brirodor.asn.value.AsnUnknownStructure;
import net.brirodor.asn.value.AsnValueBase;
import net.brirodor.asn.value.AsnVideotexString;
import net.brirodor.asn.value.AsnVisibleString;
import net.brirodor.util.ArgumentTool;

/**
 * Has no fields, and every call builds new objects, so no value instance is handed out twice.
 */
public class AsnValueFactoryBase implements AsnValueFactory {

    // ctors

    public AsnValueFactoryBase() {
    }

    // public

    @Override
    public final AsnValueBase createValue(AsnDecodingContextInfo pContext, AsnTag pTag) throws AsnException {
        // Both arguments are checked once here, so overrides of createValueForTag can rely on
        // receiving non-null values.
        ArgumentTool.nonNullArgument(pContext, "pContext");
        ArgumentTool.nonNullArgument(pTag, "pTag");

        AsnValueBase result;
        // All four tag classes share one path; the default branch is reached only for a tag class
        // outside these four.
        switch (pTag.getTagClass()) {
            case UNIVERSAL:
            case APPLICATION:
            case CONTEXT_SPECIFIC:
            case PRIVATE:
            {
                result = createValueForTag(pContext, pTag);
                // Null means no type is known for the tag. For example, a primitive universal tag
                // 14 has no case below and becomes an AsnUnknownExtension. A constructed
                // application tag 5 becomes an AsnUnknownStructure.
                if (result == null) {
                    if (pTag.isConstructed()) {
                        result = new AsnUnknownStructure(pTag);
                    } else {
                        result = new AsnUnknownExtension(pTag);
                    }
                }
                break;
            }
            default: {
                throw new AsnInternalException("unsupported case: " + pTag.getTagClass());
            }
        }

        return result;
    }

    // protected

    protected AsnValueBase createValueForTag(AsnDecodingContextInfo pContext, AsnTag pTag) throws AsnException {
        // Stays null for any non-universal tag, a tag number too large for an int, or a number
        // without a case, such as 14, 15 or anything above 30.
        AsnValueBase result = null;

        if (pTag.getTagClass() == AsnTagClass.UNIVERSAL && pTag.getTagNumber().isValueAnInt()) {
            switch (pTag.getTagNumber().getValueAsInt()) {
                // Tag 0 marks the end of indefinite-length content rather than carrying data.
                case 0: result = new AsnEndOfIndefiniteLengthContent(); break;
                case 1: result = new AsnBoolean(); break;
                case 2: result = new AsnInteger(); break;
                case 3: result = new AsnBitString(); break;
                case 4: result = new AsnOctetString(); break;
                case 5: result = new AsnNull(); break;
                case 6: result = new AsnObjectIdentifier(); break;
                case 7: result = new AsnObjectDescriptor(); break;
                case 8: result = new AsnExternal(); break;
                case 9: result = new AsnReal(); break;
                case 10: result = new AsnEnumerated(); break;
                case 11: result = new AsnEmbeddedPdv(); break;
                case 12: result = new AsnUTF8String(); break;
                case 13: result = new AsnRelativeOID(); break;

                case 16: result = new AsnSequence(); break;                 // SEQUENCE and SEQUENCE OF
                case 17: result = new AsnSet(); break;                      // SET and SET OF

                case 18: result = new AsnNumericString(); break;
                case 19: result = new AsnPrintableString(); break;

                case 20: result = new AsnTeletexString(); break;            // TeletexString and T61String
                case 21: result = new AsnVideotexString(); break;
                case 22: result = new AsnIA5String(); break;

                case 23: result = new AsnUTCTime(); break;                  // UTCTime
                case 24: result = new AsnGeneralizedTime(); break;

                case 25: result = new AsnGraphicString(); break;
                case 26: result = new AsnVisibleString(); break;
                case 27: result = new AsnGeneralString(); break;
                case 28: result = new AsnUniversalString(); break;
                case 29: result = new AsnCharacterString(); break;
                case 30: result = new AsnBMPString(); break;


            }

        }

        return result;
    }
}
