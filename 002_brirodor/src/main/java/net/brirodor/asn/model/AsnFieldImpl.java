/*
 * A named field of a constructed type, made of a tag, a type, an optional flag, an optional
 * default value and a list of constraints created on first use. The tag and type are fixed at
 * construction, while the flag, the default and the constraints are set afterwards. A default is
 * accepted only if its type has the same root type as the field's type, and a constraint only if
 * it reports that it can validate the field's type. Equality and hashing cover every one of these
 * parts.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnConstraint;
import net.brirodor.asn.AsnField;
import net.brirodor.asn.AsnTag;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValue;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.NamedItemBaseSimple;
import net.brirodor.util.ReadOnlyCollection;
import net.brirodor.util.ShieldableArrayList;

public final class AsnFieldImpl
    extends NamedItemBaseSimple
    implements AsnField
{
    private static final long serialVersionUID = -9086039729365686534L;

    private final AsnTag tag;
    private final AsnType type;
    private ShieldableArrayList<AsnConstraint> constraints;
    private boolean optional;
    private AsnValue defaultValue;

    public AsnFieldImpl(String pName, AsnType pType) {
        // The type is passed through nonNullArgument before its tag is read. A field built this
        // way carries the type's own tag, while the three-argument form lets a different tag be
        // given.
        this(pName, ArgumentTool.nonNullArgument(pType).getTag(), pType);
    }

    public AsnFieldImpl(String pName, AsnTag pTag, AsnType pType) {
        super(pName);
        type = ArgumentTool.nonNullArgument(pType);
        tag = ArgumentTool.nonNullArgument(pTag);
    }

    public final AsnTag getTag() {
        return tag;
    }

    public final AsnType getType() {
        return type;
    }

    public final boolean isOptional() {
        // A default value makes the field optional whatever the flag says. After
        // setOptional(false) followed by setDefaultValue(v), this still returns true.
        return optional || defaultValue != null;
    }

    public final void setOptional(boolean pOptional) {
        optional = pOptional;
    }

    public final boolean hasDefaultValue() {
        return defaultValue != null;
    }

    public final AsnValue getDefaultValue() {
        // Callers get the result of duplicate() and not the stored instance; with no default set,
        // the result is null.
        return defaultValue == null ? null : defaultValue.duplicate();
    }

    public final void setDefaultValue(AsnValue pDefaultValue) {
        // Test if the given default has a type whose root type differs
        //  from our root type
        if ((pDefaultValue != null)
            && (type.getRootType() != pDefaultValue.getType().getRootType())) {
            throw new IllegalArgumentException(
                "cannot set a value of type '" + pDefaultValue.getType().getName()
                + "' as the default value for field '" + getName() + "' which is of type '"
                + type.getName() + "' because their root types differ");
        } else
            // The given default value checks out so assign it
            defaultValue = pDefaultValue;
    }

    public final boolean hasConstraints() {
        // The list stays null until the first successful add, so getConstraints returns null
        // whenever this returns false.
        return constraints != null;
    }

    public final ReadOnlyCollection<AsnConstraint> getConstraints() {
        return constraints;
    }

    public final void add(AsnConstraint pConstraint) {
        if (pConstraint == null) {
            throw new IllegalArgumentException("constraint may not be null");
        } else if (!pConstraint.canValidate(type)) {
            throw new IllegalArgumentException(
                "constraint " + pConstraint.getClass().getName()
                + " cannot validate field '" + getName() + "' of type '"
                + type.getName() + "'");
        } else {
            if (constraints == null) {
                constraints = new ShieldableArrayList<AsnConstraint>();
            }
            constraints.add(pConstraint);
        }
    }

    @Override
    protected boolean isEqual(Object pOther) {
        final AsnFieldImpl o = (AsnFieldImpl)pOther;
        // The raw flag is compared, not isOptional(). Two fields with the same default, one
        // flagged optional and one not, are unequal even though both report isOptional() as true.
        return super.isEqual(pOther)
               && tag.equals(o.tag)
               && type.equals(o.type)
               && EqualTool.equals(constraints, o.constraints)
               && optional == o.optional
               && EqualTool.equals(defaultValue, o.defaultValue);
    }

    @Override
    protected int computeHashCode() {
        return HashTool.combine(new int[]{
            super.computeHashCode(),
            HashTool.compute(tag),
            HashTool.compute(type),
            HashTool.compute(constraints),
            HashTool.compute(optional),
            HashTool.compute(defaultValue)
        });
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder(super.toString());
        buf.append(" [tag: ");
        buf.append(tag);
        buf.append("] ");
        buf.append(type);
        if (constraints != null && constraints.size() > 0) {
            boolean first = true;
            for (final AsnConstraint constraint: constraints) {
                // The first constraint is preceded by a space and later ones by ", ", so two
                // constraints render as " A, B".
                buf.append(first ? " " : ", ");
                first = false;
                buf.append(constraint.toString());
            }
        }
        // A default suppresses the OPTIONAL marker, because a default already makes the field
        // optional.
        if (defaultValue != null) {
            buf.append(" DEFAULT { ");
            buf.append(defaultValue);
            buf.append(" }");
        } else if (optional) {
            buf.append(" OPTIONAL");
        }
        return buf.toString();
    }
}
