/*
 * A set of modules keyed by name. The map is created on the first add, so getModules returns null
 * until a module has been added. The varargs constructor adds the given modules in order through
 * add, so a null entry or a repeated name throws part way through construction. Equality requires
 * the same class and equal module maps, and hashing combines the class hash with the map hash to
 * stay consistent with that.
 */
package net.brirodor.asn.model;

import net.brirodor.asn.AsnModule;
import net.brirodor.asn.AsnSyntax;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ReadOnlyNamedItemMap;
import net.brirodor.util.ShieldableNamedItemMap;

public final class AsnSyntaxImpl implements AsnSyntax {
    private ShieldableNamedItemMap<AsnModule> modules;

    /**
     * Leaves the map null; a syntax built from an empty or null array ends up in the same state.
     */
    public AsnSyntaxImpl() {}

    public AsnSyntaxImpl(AsnModule... pModules) {
        super();
        if (pModules != null) {
            for (final AsnModule module: pModules) {
                add(module);
            }
        }
    }

    public final ReadOnlyNamedItemMap<AsnModule> getModules() {
        return modules;
    }

    public final void add(AsnModule pModule) {
        if (pModule == null) {
            throw new IllegalArgumentException("module may not be null");
        } else {
            if (modules == null) {
                modules = new ShieldableNamedItemMap<AsnModule>();
            }
            // Names are checked before insertion, so a duplicate leaves the existing module in
            // place and throws.
            if (modules.containsKey(pModule.getName())) {
                throw new IllegalArgumentException(
                    "a module with name '" + pModule.getName()
                    + "' is already present in this syntax"
                );
            } else modules.add(pModule);
        }
    }

    @Override
    public final boolean equals(Object pOther) {
        if (pOther == this) {
            return true;
        } else if (pOther == null || getClass() != pOther.getClass()) {
            return false;
        } else {
            return modulesEqual(pOther);
        }
    }

    private boolean modulesEqual(Object pOther) {
        final AsnSyntaxImpl o = (AsnSyntaxImpl) (pOther);
        return EqualTool.equals(modules, o.modules);
    }

    @Override
    public final int hashCode() {
        return HashTool.combine(getClass().hashCode(), modulesHashCode());
    }

    private int modulesHashCode() {
        return HashTool.compute(modules);
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder("Syntax:{");
        // Modules appear as "Syntax:{ m1, m2 }", and a syntax without modules prints "Syntax:{}".
        if (modules != null && modules.size() > 0) {
            boolean first = true;
            for (final AsnModule module: modules) {
                buf.append(first ? " " : ", ");
                first = false;
                buf.append(module.toString());
            }
            buf.append(" ");
        }
        buf.append("}");
        return buf.toString();
    }

}
