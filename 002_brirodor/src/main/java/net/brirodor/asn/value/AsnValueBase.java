package net.brirodor.asn.value;

import net.brirodor.asn.AsnConstraint;
import net.brirodor.asn.AsnTag;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.CompareTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.validation.ValidatableBase;
import net.brirodor.util.validation.ValidationException;
import net.brirodor.util.validation.ValidationInfo;
import net.brirodor.util.validation.ValidationInfoImpl;

/**
 * Common state of every value: a fixed type and an optional tag override.
 */
public abstract class AsnValueBase extends ValidatableBase implements AsnValue
{
private final AsnType       type;
private       AsnTag        tag;


    AsnValueBase(AsnType pType)
    {
    type = ArgumentTool.nonNullArgument(pType, "pType");
    // The tag starts as the type's own tag, not null.
    tag  = pType.getTag();
    }
    AsnValueBase(AsnValueBase pCopy)
    {
    type = ArgumentTool.nonNullArgument(pCopy, "pCopy").type;
    tag  = pCopy.tag;
    }


/**
 * Returns its argument so subclass constructors can call it inside super(...).
 */
static AsnType
    checkDerivedFrom(AsnType pTypeToCheck, AsnType pTheBaseType)
    {
    // Only the type to check is null-tested; the base type is always a non-null constant in the
    // callers shown.
    ArgumentTool.nonNullArgument(pTypeToCheck, "pTypeToCheck");

    if (!pTypeToCheck.isDerivedFrom(pTheBaseType))
    throw new IllegalArgumentException("type '" + pTypeToCheck + "' is not derived from the required base type '" + pTheBaseType + "'");

    return pTypeToCheck;
    }
@Override
abstract public AsnValueBase
    duplicate();


/**
 * The ASN.1 type of the value.
 */
public final AsnType
    getType()
    {
    return type;
    }
public final AsnTag
    getTag()
    {
    // A null override falls back to the type's tag, so this result tracks the type when no tag was
    // set.
    return tag != null ? tag : type.getTag();
    }
public final void
    setTag(AsnTag p_Tag)
    {
    // Null skips the check and clears the override; any other tag must pass checkCompatible for
    // this type.
    if (p_Tag != null)
    try
    {
    type.checkCompatible(p_Tag);
    }
    catch(IllegalArgumentException f_Exception)
    {
    // Rewraps the cause's message so the text names both tag and type.
    throw new IllegalArgumentException("tag '" + p_Tag + "' is not compatible for type '" + type + "' (" + f_Exception.getMessage() + ")");
    }

    tag = p_Tag;
    }


/**
 * Returns {@code true} <b>iff</b> the validation was successful.<br>
 * Otherwise {@code false} will be returned.
 * This value is equivalent to getValidationInfo().isValid();
 *
 * @return {@code true} <b>iff</b> the validation was successful.
 */
@Override
public final boolean
    isValid()
    {
    return super.isValid();
    }
/**
 * Provides all information gathered during the last {@link #validate} call.
 *
 * @return validation details gathered during the last call to {@link #validate}
 */
@Override
public final ValidationInfo
    getValidationInfo()
    {
    return super.getValidationInfo();
    }
final public void
    collectValidationInfo(ValidationInfoImpl pResult)
    {
    // Constraints run from the value's own type up through each base type until getBaseType
    // returns null.
    if (type.hasAnyConstraints())
    {
    AsnType subtype = type;
    do
    {
    if (subtype.hasConstraints())
    for (final AsnConstraint constraint : subtype.getConstraints())
    constraint.validate(this, pResult);

    subtype = subtype.getBaseType();
    }
    while (subtype != null);
    }

    // Structural checks run after all constraints, even when the type has none.
    validateStructure(pResult);
    }
protected void
    validateStructure(ValidationInfoImpl pResult)
    {
    //der basis Wert validiert nur die gewährleistung auf gültigkeit anhand des typs.
    }
/**
 * Validates the values correctness.
 * <p>
 * In certain situations {@link #isValid} yields an incorrect result as the value itself was not yet validated.<br>
 * This method tries to avoid this by validating the value prior to returning the {@link #isValid} status.<br>
 * <p>
 * Warning:<br>
 * Use with care as it may trigger the complete data validation throughout the object navigation tree.
 *
 * @see #isValid
 * @see #getValidationInfo
 */
@Override
public final void
    validate()
    throws ValidationException
    {
    super.validate();
    }
final public int
    compareTo(AsnValue p_Value)
    {
    // Nulls sort before any value; different classes order by class name before any member
    // compares.
    if (this == p_Value) return 0;
    if (p_Value == null) return 1;
    if (getClass() != p_Value.getClass()) return getClass().getName().compareTo(p_Value.getClass().getName());
    return compareMembers (p_Value);
    }
protected int
    compareMembers(Object p_Value)
    {
    final AsnValueBase value = (AsnValueBase)p_Value;

    final int titleModule;
    if ((titleModule = CompareTool.compare(type.getModule().getName(), value.type.getModule().getName())) != 0)
    return titleModule;

    final int titleName;
    if ((titleName = CompareTool.compare(type.getName(), value.type.getName())) != 0)
    return titleName;

    final int titleTag;
    // Compares the stored tag field, not getTag, so a null override and an explicit equal tag
    // differ.
    if ((titleTag = CompareTool.compare(tag, value.tag)) != 0)
    return titleTag;

    return titleTag;
    }
@Override
final public boolean
    equals(Object p_Value)
    {
    // Only exact class matches compare equal; a subclass instance is never equal to its base.
    return p_Value == this ||
            (p_Value != null &&
             getClass() == p_Value.getClass() ? isEqual(p_Value) : false);
    }
protected boolean
    isEqual(Object p_Value)
    {
    final AsnValueBase value = (AsnValueBase)p_Value;

    return         type  .equals(value.type  ) &&
            EqualTool.equals(tag   , value.tag   );
    }
@Override
final public int
    hashCode()
    {
    // Class hash is mixed in so values of distinct classes with equal type and tag tend to hash
    // apart.
    return HashTool.combine(getClass().hashCode(), computeHashCode());
    }
protected int
    computeHashCode()
    {
    return HashTool.combine(HashTool.compute(type), HashTool.compute(tag));
    }
@Override
public String
    toString()
    {
    return '[' + type.toString() + ']';
    }
}
