package net.brirodor.asn.support;

import net.brirodor.asn.AsnConstraint;
import net.brirodor.asn.AsnTagClass;
import net.brirodor.asn.AsnTagImpl;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.asn.model.AsnConstantImpl;
import net.brirodor.asn.model.AsnConstraintRange;
import net.brirodor.asn.model.AsnConstraintSize;
import net.brirodor.asn.model.AsnConstraintType;
import net.brirodor.asn.model.AsnFieldImpl;

/**
 * Various additions to the core of ASN.1 basics for use easily within module implementations.
 *
 */
public abstract class AsnModuleInstanceBase
{
			 /**
				* Instances may only be created by subclasses.
				*/
			 protected AsnModuleInstanceBase()
			 {
			 }

			 /**
				* Creates a non-optional field.
				*
				* @param pName
				*            name of the field.
				* @param pTagNumber
				*            tag number for the field.
				* @param pType
				*            type associated with the field.
				*
				* @return a new field instance.
				*/
			 protected static AsnFieldImpl newField(final String pName, final int pTagNumber, final AsnType pType)
			 {
							// Delegates with null constraints and optional set to false.
							return newField(pName, pTagNumber, pType, false, (AsnConstraint[]) null);
			 }

			 /**
				* Creates a field.
				*
				* @param pName
				*            name of the field.
				* @param pTagNumber
				*            tag number for the field.
				* @param pType
				*            type associated with the field.
				* @param pOptional
				*            <code>true</code> if the field is optional
				*
				* @return a new field instance.
				*/
			 protected static AsnFieldImpl newField(final String pName, final int pTagNumber, final AsnType pType, final boolean pOptional)
			 {
							return newField(pName, pTagNumber, pType, pOptional, (AsnConstraint[]) null);
			 }

			 /**
				* Creates a non-optional field.
				*
				* @param pName
				*            name of the field.
				* @param pTagNumber
				*            tag number for the field.
				* @param pType
				*            type associated with the field.
				* @param pConstraints
				*            constraints associated with the field; may be <code>null</code>.
				*
				* @return a new field instance.
				*/
			 protected static AsnFieldImpl newField(final String pName, final int pTagNumber, final AsnType pType, final AsnConstraint... pConstraints)
			 {
							return newField(pName, pTagNumber, pType, false, pConstraints);
			 }

			 /**
				* Creates a field with a context-specific tag.
				*
				* @param pName
				*            name of the field.
				* @param pTagNumber
				*            tag number for the field.
				* @param pType
				*            type associated with the field.
				* @param pOptional
				*            <code>true</code> if the field is optional
				* @param pConstraints
				*            constraints associated with the field; may be <code>null</code>.
				*
				* @return a new field instance.
				*/
			 protected static AsnFieldImpl newField(final String pName, final int pTagNumber, final AsnType pType, final boolean pOptional, final AsnConstraint... pConstraints)
			 {
							// Starts from a copy of the type's own tag and then forces the class
							// to context-specific and sets the number, so every field made here is
							// tagged [n] in the context class whatever the type's tag was.
							final AsnTagImpl fieldTag = new AsnTagImpl(pType.getTag());
							fieldTag.setTagClass(AsnTagClass.CONTEXT_SPECIFIC);
							fieldTag.getWritableTagNumber().setValueAsInt(pTagNumber);
							// The field holds the rewritten tag; the type keeps its own tag.
							final AsnFieldImpl ret = new AsnFieldImpl(pName, fieldTag, pType);
							ret.setOptional(pOptional);
							// A null array, which the shorter overloads pass, means no
							// constraints; each element of a non-null array is added in order.
							if (pConstraints != null)
							{
											for (final AsnConstraint constraint : pConstraints)
												ret.add(constraint);
							}
							return ret;
			 }

			 /**
				* Creates a new constant definition.  This method is simply a convenience for the constructor.
				*
				* @param pName
				*            the name of the constant.
				* @param pValue
				*            the value of the constant.
				*
				* @return a new constant instance.
				*/
			 protected static AsnConstantImpl newConstant(final String pName, final AsnValue pValue)
			 {
							return new AsnConstantImpl(pName, pValue);
			 }

			 /**
				* Creates a new size constraint.
				*
				* @param pSize
				*            the exact valid size for values.
				*
				* @return a new constraint instance.
				*/
			 protected static AsnConstraintSize newSizeConstraint(final int pSize)
			 {
							return new AsnConstraintSize(pSize);
			 }

			 /**
				* Creates a new size constraint.
				*
				* @param pMinSize
				*            the minimum valid size for values.
				* @param pMaxSize
				*            the maximum valid size for values.
				*
				* @return a new constraint instance.
				*/
			 protected static AsnConstraintSize newSizeConstraint(final int pMinSize, final int pMaxSize)
			 {
							return new AsnConstraintSize(pMinSize, pMaxSize);
			 }

			 /**
				* Creates a new range constraint.
				*
				* @param pValue
				*            the exact valid value.
				*
				* @return a new constraint instance.
				*/
			 protected static AsnConstraintRange newRangeConstraint(final long pValue)
			 {
							return new AsnConstraintRange(pValue);
			 }

			 /**
				* Creates a new range constraint.
				*
				* @param pMinValue
				*            the minimum valid value for the range.
				* @param pMaxValue
				*            the maximum valid value for the range.
				*
				* @return a new constraint instance.
				*/
			 protected static AsnConstraintRange newRangeConstraint(final long pMinValue, final long pMaxValue)
			 {
							return new AsnConstraintRange(pMinValue, pMaxValue);
			 }

			 /**
				* Creates a new type constraint.
				*
				* @param pType
				*            the type which the value must inherit.
				*
				* @return a new constraint instance.
				*/
			 protected static AsnConstraintType newTypeConstraint(final AsnType pType)
			 {
							return new AsnConstraintType(pType);
			 }

}
