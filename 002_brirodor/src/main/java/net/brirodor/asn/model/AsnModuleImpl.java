/*
 * A named module that holds an optional module identifier, which must be absolute, and two
 * name-keyed maps, one for types and one for constants. Each add method rejects null and any name
 * already present in its own map, so a name appears at most once per map. Types and constants live
 * in separate maps, so a type and a constant may share a name. The getters return the module's own
 * map instances typed as read-only maps. Equality and hashing cover the identifier and both maps,
 * and toString prints a one-line DEFINITIONS summary that lists type names only.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnConstant;
import net.brirodor.asn.AsnModule;
import net.brirodor.asn.AsnOIDValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ReadOnlyNamedItemMap;
import net.brirodor.util.ShieldableNamedItemMap;

public final class AsnModuleImpl
    extends AsnItemBase
    implements AsnModule {
    private static final long serialVersionUID = -2680558748925063440L;

    private final AsnOIDValueInfo moduleId;

    private final ShieldableNamedItemMap<AsnType> types =
        new ShieldableNamedItemMap<AsnType>(0);

    private final ShieldableNamedItemMap<AsnConstant> constants =
        new ShieldableNamedItemMap<AsnConstant>(0);

    public AsnModuleImpl(String pName) {
        // Creates a module with no identifier; getModuleId then returns null.
        this(pName, null);
    }

    public AsnModuleImpl(String pName, AsnOIDValueInfo pModuleId) {
        super(pName);
        // A null identifier is allowed, but a relative one is rejected before any field is set.
        if (pModuleId != null && !pModuleId.isAbsolute()) {
            throw new IllegalArgumentException("pModuleId must be absolute");
        }
        moduleId = pModuleId;
    }

    public final AsnOIDValueInfo getModuleId() {
        return moduleId;
    }

    public final ReadOnlyNamedItemMap<AsnType> getTypes() {
        return types;
    }

    public final ReadOnlyNamedItemMap<AsnConstant> getConstants() {
        return constants;
    }

    public final void add(AsnType pType) {
        if (pType == null) {
            throw new IllegalArgumentException("type may not be null");
        } else if (types.containsKey(pType.getName())) {
            throw new IllegalArgumentException(
                "a type with name '" + pType.getName()
                + "' is already present in module '" + getName() + "'");
        } else {
            types.add(pType);
        }
    }

    public final void add(AsnConstant pConstant) {
        if (pConstant == null) {
            throw new IllegalArgumentException("constant may not be null");
        } else if (constants.containsKey(pConstant.getName())) {
            throw new IllegalArgumentException(
                "a constant with name '" + pConstant.getName()
                + "' is already present in module '" + getName() + "'");
        } else {
            constants.add(pConstant);
        }
    }

    @Override
    protected boolean isEqual(Object pOther) {
        final AsnModuleImpl o = (AsnModuleImpl)pOther;
        // The identifier may be null on either side, so it is compared through EqualTool.
        return super.isEqual(pOther)
               && EqualTool.equals(moduleId, o.moduleId)
               && EqualTool.equals(types, o.types)
               && EqualTool.equals(constants, o.constants);
    }

    @Override
    protected int computeHashCode() {
        return HashTool.combine(new int[]{
            super.computeHashCode(),
            HashTool.compute(moduleId),
            HashTool.compute(types),
            HashTool.compute(constants)
        });
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder(super.toString());
        if (moduleId != null) {
            buf.append(" { ");
            buf.append(moduleId.toString());
            buf.append(" }");
        }
        // For types A and B and an identifier, the result reads "<base text> { <id> } DEFINITIONS
        // ::= BEGIN A, B END". Without types it reads "... BEGIN END", and constants never appear.
        buf.append(" DEFINITIONS ::= BEGIN ");
        if (types != null && types.size() > 0) {
            boolean first = true;
            for (final AsnType type: types) {
                buf.append(first ? "" : ", ");
                first = false;
                buf.append(type.getName());
            }
            buf.append(" ");
        }
        buf.append("END");
        return buf.toString();
    }
}
