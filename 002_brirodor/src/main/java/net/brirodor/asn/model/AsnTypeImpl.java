package net.brirodor.asn.model;

import net.brirodor.asn.AsnConstraint;
import net.brirodor.asn.AsnField;
import net.brirodor.asn.AsnModule;
import net.brirodor.asn.AsnTag;
import net.brirodor.asn.AsnTagClass;
import net.brirodor.asn.AsnTagImpl;
import net.brirodor.asn.AsnType;
import net.brirodor.asn.AsnValueKind;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ReadOnlyCollection;
import net.brirodor.util.ReadOnlyNamedItemMap;
import net.brirodor.util.ShieldableArrayList;
import net.brirodor.util.ShieldableNamedItemMap;

/**
 * One node in an ASN.1 type tree: either a root type of module X.680 or an unknown type (no base),
 * or a type derived from a base type whose kind, simple marker and encoding bit it copies.
 */
public final class AsnTypeImpl extends AsnItemBase implements AsnType
{
    private static final long serialVersionUID = 1L;

    /*** Members: ***/
    private final AsnModule              module;
    private final AsnType               baseType;
    private final AsnTag                    tag;
    private final AsnValueKind             kind;
    private final boolean                simple;
    private final boolean constructedEncodingAllowed;
    private final boolean        uniqueTagsRequired;

    private boolean                             extensionAllowed;

    // Support for type safe constraints:
    private ShieldableArrayList<AsnConstraint> constraints;

    // Structured object support:
    private ShieldableNamedItemMap<AsnField> fields;

    // Constructor to be invoked from "bootstrap" (module X.680):
    AsnTypeImpl(final boolean constructedEncodingAllowed, final String name, final AsnTag tag,
                final boolean simple, final AsnValueKind kind, final AsnConstraint... constraints)
    {
        // Invoke central constructor:
        this(constructedEncodingAllowed, name, tag, AsnModules.ituX680Module, simple, kind);

        // Add all passed constraints:
        if (constraints != null)
        {
            // Each constraint goes through add(), so one that cannot validate this type aborts
            // construction with an IllegalArgumentException before the type is registered.
            for (AsnConstraint constraint : constraints)
                add(constraint);

            // Stays null when an empty array was passed; trimming keeps the list of a built-in
            // type at exactly its constraint count.
            if (this.constraints != null)
                this.constraints.trimToSize();
        }

        // Register this type with module X.680:
        AsnModules.ituX680Module.add(this);
    }

    /**
     * Central constructor.
     * This constructor is used for the types defined in module ITU X.680 and for unknown types.
     */
    private AsnTypeImpl(final boolean constructedEncodingAllowed, final String name, final AsnTag tag,
                        final AsnModule module, final boolean simple, final AsnValueKind kind)
    {
        // Only the bootstrap constructor and createUnknownType reach this, so module is either the
        // X.680 module or UNKNOWN, and the type is not registered here.
        super(name);

        // Verify arguments:
        this.module   = module;
        // No base type: this is a root type, getRootType returns this, and recursion in
        // isDerivedFrom, dependsOn and hasAnyConstraints stops here.
        this.baseType = null;
        this.tag = ArgumentTool.nonNullArgument(tag , "pTag" );
        this.kind = ArgumentTool.nonNullArgument(kind, "pKind");
        this.simple = simple;
        this.constructedEncodingAllowed = constructedEncodingAllowed;
        this.uniqueTagsRequired = false;

        // Simple types may be primitive or constructable; a non-simple type must be constructed
        // and must allow constructed encoding, or the tag check would reject every value of it.
        if (!simple)
        {
            // A non-simple type must neither be primitive nor disallow constructed encoding:
            if (tag.isPrimitive())
                throw new IllegalArgumentException("inconsistent specification for type '" + name
                                                 + "': isn't simple but says it is primitive");

            if (!constructedEncodingAllowed)
                throw new IllegalArgumentException("inconsistent specification for type '" + name
                                                 + "': isn't simple but says it doesn't allow constructed encoding");
        }
    }

    /**
     * Derives a type that keeps the tag of the given type and, through the tag constructor, its
     * uniqueTagsRequired flag.
     */
    public AsnTypeImpl(final AsnModuleImpl module, final AsnType type, final String name)
    {
        // Invoke appropriate constructor:
        this(module,
             type,
             name,
             ArgumentTool.nonNullArgument(type).getTag());
    }

    /**
     * Keeps the tag of the given type but takes the uniqueTagsRequired flag from the caller.
     */
    public AsnTypeImpl(final AsnModuleImpl module, final AsnType type,
                       final String name, final boolean uniqueTagsRequired)
    {
        // Invoke appropriate constructor:
        this(module,
             type,
             name,
             ArgumentTool.nonNullArgument(type).getTag(),
             uniqueTagsRequired);
    }

    /**
     * New tag, with uniqueTagsRequired inherited from the given type so a retagged type keeps the
     * duplicate-tag check on its fields.
     */
    public AsnTypeImpl(final AsnModuleImpl module, final AsnType type,
                       final String name, final AsnTag tag)
    {
        // Invoke appropriate constructor (be sure to preserve 'uniqueTagsRequired' flag of original type):
        this(module, type,
             name, tag,
             ArgumentTool.nonNullArgument(type).isUniqueTagsRequired());
    }

    /**
     * Registers the new type with the module, so a failing check below leaves the module
     * unchanged.
     */
    public AsnTypeImpl(final AsnModuleImpl module, final AsnType baseType,
                       final String name, final AsnTag tag, final boolean uniqueTagsRequired)
    {
        // Perform base class initialization:
        super(name);

        // Verify arguments, set remaining members:
        boolean isConstructed = ArgumentTool.nonNullArgument(tag, "pTag").isConstructed();
        // A constructed tag is only allowed when the base type allows constructed encoding; for
        // example a constructed tag on a type derived from INTEGER is rejected.
        if (isConstructed && !ArgumentTool.nonNullArgument(baseType, "pBaseType").isConstructedEncodingAllowed())
            throw new IllegalArgumentException("type '" + name + "' may not be 'constructed'" +
                                               " as its base type '" + baseType + "' doesn't allow it");

        this.module = ArgumentTool.nonNullArgument(module, "pModule");
        this.baseType = baseType;
        this.tag = tag;
        // Kind, simple and encoding bit always come from the base type, so a derived type cannot
        // contradict its root.
        this.kind = baseType.getKind();  // copy kind from base type
        this.simple = baseType.isSimple();  // copy "simple" marker
        this.constructedEncodingAllowed = baseType.isConstructedEncodingAllowed();  // copy encoding bit
        this.uniqueTagsRequired = uniqueTagsRequired;

        // Register with module:
        module.add(this);
    }

    /**
     * Used for values whose tag maps to no known type: a simple one allows only primitive
     * encoding, a complex one only constructed encoding.
     */
    public static AsnType createUnknownType(final AsnTag tag, final boolean simple)
    {
        return new AsnTypeImpl(!simple, simple ? "UNKNOWN VALUE" : "UNKNOWN STRUCTURE", tag,
                               AsnModules.UNKNOWN, simple, AsnValueKind.UNDEFINED);
    }

    public final AsnModule getModule()
    {
        return module;
    }

    public final boolean isRootType()
    {
        return baseType == null;
    }
    public final AsnType getRootType()
    {
        return baseType == null
               ? this
               : baseType.getRootType();
    }

    public final AsnType getBaseType()
    {
        return baseType;
    }
    /**
     * A null argument counts as a match, and the check walks the whole base chain, so every type
     * is derived from itself and from each of its ancestors.
     */
    public final boolean isDerivedFrom(final AsnType baseType)
    {
        return baseType == null
            || this == baseType
            || this.baseType == baseType
            || this.baseType != null
            && this.baseType.isDerivedFrom(baseType);
    }

    public final AsnTag getTag()
    {
        return tag;
    }

    public final AsnValueKind getKind()
    {
        return kind;
    }

    public final boolean isSimple()
    {
        return simple;
    }
    public final boolean isComplex()
    {
        return !simple;
    }

    public final boolean isConstructedEncodingAllowed()
    {
        return constructedEncodingAllowed;
    }

    public final boolean isUniqueTagsRequired()
    {
        return uniqueTagsRequired;
    }

    public final AsnTag deriveTag(final AsnTagClass tagClass, final int tagNumber)
    {
        // Verify arguments:
        if (tagClass == AsnTagClass.UNIVERSAL)
            throw new IllegalArgumentException( "cannot derive tags of type Universal" );

        // Create and return new tag:
        return new AsnTagImpl(tagClass, tag.getTagNature(), tagNumber);
    }
    public final AsnTag deriveApplicationTag(final int tagNumber)
    {
        return new AsnTagImpl(AsnTagClass.APPLICATION, tag.getTagNature(), tagNumber);
    }
    public final AsnTag deriveContextTag(final int tagNumber)
    {
        return new AsnTagImpl(AsnTagClass.CONTEXT_SPECIFIC, tag.getTagNature(), tagNumber);
    }
    public final AsnTag derivePrivateTag(final int tagNumber)
    {
        return new AsnTagImpl(AsnTagClass.PRIVATE, tag.getTagNature(), tagNumber);
    }

    /**
     * Same nature as this type's tag always matches; otherwise a constructed tag needs
     * constructedEncodingAllowed and a primitive tag needs a simple type. Must stay in step with
     * checkCompatible.
     */
    public final boolean isCompatible(final AsnTag tag)
    {
        if (this.tag.getTagNature() == tag.getTagNature())
            return true;
        else if (tag.isConstructed())   // constructed only if this type allows it
            return constructedEncodingAllowed;
        else    // primitive only if this type is simple
            return simple;
    }
    /**
     * Same rules as isCompatible, but reports the failed rule through an IllegalArgumentException.
     */
    public final void checkCompatible(final AsnTag tag) throws IllegalArgumentException
    {
        // Fast way out:
        if (this.tag.getTagNature() == tag.getTagNature())
            return;

        // Verify nature:
        if (tag.isConstructed())
        {
            // Constructed indication is valid only if supported by this type:
            if (!constructedEncodingAllowed)
                throw new IllegalArgumentException("value for type '" + getName() + "' may not be constructed");
        }
        else
        {
            // Primitive indication is valid only if type is simple:
            if (!simple)
                throw new IllegalArgumentException("value for type '" + getName() + "' may not be primitive");
        }
    }

    public final boolean isExtensionAllowed()
    {
        return extensionAllowed;
    }
    public final void setExtensionAllowed(final boolean extensionAllowed)
    {
        this.extensionAllowed = extensionAllowed;
    }

    /**
     * Follows base type, constraints and field types recursively; a cycle among them would recurse
     * without end.
     */
    public final boolean dependsOn(final AsnType type)
    {
        if (type == this)
            // Same type...
            return true;
        else if (type == null)
            // No other type...
            return false;

        // Check recursively, if there is a base type that depends on the given type:
        if (baseType != null && baseType.dependsOn(type))
            return true;

        // Check recursively if any constraint depends on the given type:
        if (constraints != null)
            for (AsnConstraint constraint : constraints)
                if (constraint.dependsOn(type))
                    return true;

        // Check recursively, if any field depends on the given type:
        if (fields != null)
            for (AsnField field : fields)
                if (field.getType().dependsOn(type))
                    return true;

        // Neither self, nor any constraint (if any) nor any field (if any) depend on the given type:
        return false;
    }

    /**
     * A type is a PDU when no other type in its own module depends on it; each call scans every
     * type in the module.
     */
    public final boolean isModulePDU()
    {
        for (AsnType type : getModule().getTypes())
            if (type != this && type.dependsOn(this))
                // This type is used by someone else, i.e., it isn't a PDU:
                return false;

        // No other type depends on this type:
        return true;
    }

    public final boolean hasConstraints()
    {
        return constraints != null
               && constraints.size() > 0;
    }
    /**
     * Includes constraints inherited along the base chain, unlike hasConstraints.
     */
    public final boolean hasAnyConstraints()
    {
        return hasConstraints()
               || baseType != null
                  && baseType.hasAnyConstraints();
    }

    /**
     * May return null when no constraint was ever added.
     */
    public final ReadOnlyCollection<AsnConstraint> getConstraints()
    {
        return constraints;
    }
    /**
     * The constraint must accept this type; the error names the root type of a derived type to
     * show which base rejected it.
     */
    public final void add(final AsnConstraint constraint)
    {
        // Verify argument:
        if (constraint == null)
            throw new IllegalArgumentException("constraint may not be null");
        else if (!constraint.canValidate(this))
        {
            // This constraint is incompatible with this type!
            StringBuilder message = new StringBuilder("constraint ");
            message.append(constraint.getClass().getName()).append(" cannot validate type '").append(getName()).append('\'');
            if (baseType != null)
                message.append(" (derived from ").append(baseType.getRootType().getName()).append(')');
            throw new IllegalArgumentException(message.toString());
        }

        if (constraints == null)
            // First entry--create list:
            constraints = new ShieldableArrayList<AsnConstraint>(1);
        // The list is ready:
        constraints.add(constraint);
    }

    public final boolean hasFields()
    {
        return fields != null
               && fields.size() > 0;
    }

    /**
     * May return null when no field was ever added.
     */
    public final ReadOnlyNamedItemMap<AsnField> getFields()
    {
        return fields;
    }
    public final AsnField getFieldByTag(final AsnTag tag)
    {
        // Check arguments:
        if (tag != null && fields != null)
        {
           for (AsnField field : fields)
                if (tag.isSame(field.getTag()))
                    return field;
        }

        // No field found for the given tag:
        return null;
    }

    /**
     * Rules in order: no fields on simple types, no null field, no duplicate name, and with
     * uniqueTagsRequired no tag already used by another field.
     */
    public final void add(final AsnField field)
    {
        // Simple elements cannot have fields:
        if (simple)
            throw new IllegalArgumentException("cannot add field with name '" + field.getName()
                                             + "' to _simple_ type '" + getName() + '\'');
        else if (field == null)
            // Cannot add an undefined field:
            throw new IllegalArgumentException("field may not be null");

        // The first field cannot clash, so the checks for names and tags are only done on a
        // collection that already exists.
        if (fields == null)
            // Create field collection:
            fields = new ShieldableNamedItemMap<AsnField>(1);
        else if (fields.containsKey(field.getName()))
            // Cannot have duplicate field names:
            throw new IllegalArgumentException("a field with name '" + field.getName()
                                             + "' is already present in type '" + getName() + '\'');
        if (uniqueTagsRequired)
        {
            // Check if the new field would result in the same tag used by some other field:
            AsnField existingField = getFieldByTag(field.getTag());
            if (existingField != null)
                // Tag already in use by existing field:
                throw new IllegalArgumentException("existing field '" + existingField.getName()
                                                   + "' has the same tag (" + field.getTag()
                                                   + ") as the new field '" + field.getName()
                                                   + "' in type '" + getName() + '\'');
        }

        // Add field:
        fields.add(field);
    }

    /**
     * Module is left out, so equal definitions in different modules compare equal; computeHashCode
     * must leave out the same members.
     */
    @Override
    protected boolean isEqual(final Object obj)
    {
        // Cast object:
        AsnTypeImpl other = (AsnTypeImpl)obj;

        // Compare individual parts:
        return  // Check base class part:
               super.isEqual(obj)

               // Check local stuff (module is not considered):
               && EqualTool.equals(tag, other.tag)

               && kind == other.kind
               && simple == other.simple
               && constructedEncodingAllowed == other.constructedEncodingAllowed
               && EqualTool.equals(baseType, other.baseType)
               && extensionAllowed == other.extensionAllowed
               && uniqueTagsRequired == other.uniqueTagsRequired

               // Check "shared" information:
               && EqualTool.equals(constraints, other.constraints)
               && EqualTool.equals(fields     , other.fields);
    }

    /**
     * Uses the same members as isEqual so that equal types hash alike.
     */
    @Override
    protected int computeHashCode()
    {
        return HashTool.combine(// Base class part:
                                super.computeHashCode(),

                                // Local values (don't consider module):
                                HashTool.compute(tag),
                                HashTool.compute(kind),
                                HashTool.compute(simple),
                                HashTool.compute(constructedEncodingAllowed),
                                HashTool.compute(baseType),
                                HashTool.compute(extensionAllowed),
                                HashTool.compute(uniqueTagsRequired),

                                // "Shared" content part:
                                HashTool.compute(constraints),
                                HashTool.compute(fields));
    }

    /**
     * Example output shape: "Name ::= [tag: t] Base { a, b, ... } c1, c2"; the base part is left
     * out for root types.
     */
    public final String dump()
    {
        // Start with the string representation of the base class:
        StringBuilder text = new StringBuilder(super.toString());
        text.append(" ::= [tag: ").append(tag).append("] ");
        if (baseType != null)
            text.append(baseType);
        text.append(" {");

        if (fields != null && fields.size() > 0)
        {
            boolean firstField = true;
            for (AsnField field : fields)
            {
                text.append(firstField ? " " : ", ").append(field.toString());
                firstField = false;
            }

            // Here at least one field was written, so this always appends ", ...".
            if (extensionAllowed)
                text.append(firstField ? " ..." : ", ...");
            text.append(' ');
        }
        else if (extensionAllowed)
            // Empty but extendible structure:
            text.append(" ... ");
        text.append('}');

        if (constraints != null && constraints.size() > 0)
        {
            boolean firstConstraint = true;
            for (AsnConstraint constraint : constraints)
            {
                text.append(firstConstraint ? " " : ", ").append(constraint.toString());
                firstConstraint = false;
            }
        }

        // Finished composing the string representation of this type!
        return text.toString();
    }
    
    @Override
    public String toString()
    {
        // Compose string:
        StringBuilder text = new StringBuilder(getName());
        // Module name is shown only for types outside X.680 and the UNKNOWN module.
        if (module != AsnModules.ITU_T_X680_0207
            && module != AsnModules.UNKNOWN)
        {
            // Show the module name if it's not the default...
            text.append(" (").append(module.getName()).append(')');
        }

        // Building is done, return result:
        return text.toString();
    }
}
