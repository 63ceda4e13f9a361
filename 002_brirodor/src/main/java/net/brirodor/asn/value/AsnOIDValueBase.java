/*
 * Keeps an object identifier as an ordered list of integral components and supports building,
 * parsing, prefix tests, comparison and dotted printing. The int and String forms wrap numbers in
 * new AsnIntegralNumberImpl objects, while the object forms store the given component references.
 * Subclasses decide relativity through isRelative, and isParentOf only relates values of the same
 * kind. Equality, hashing and ordering each add the component list to what the base class
 * compares.
 */
package net.brirodor.asn.value;

import net.brirodor.asn.AsnIntegralNumber;
import net.brirodor.asn.AsnIntegralNumberImpl;
import net.brirodor.asn.AsnOIDValue;
import net.brirodor.asn.AsnOIDValueInfo;
import net.brirodor.asn.AsnType;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.CompareTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.ReadOnlyCollection;
import net.brirodor.util.ReadOnlyList;
import net.brirodor.util.ShieldableArrayList;

/**
 * Base class for {@link AsnOIDValue} implementations.
 * 
 */
public abstract class AsnOIDValueBase extends AsnSimpleValueBase
    implements
        AsnOIDValue
{
    /**
     * The list is handed out directly by getComponents as a ReadOnlyList, so holders of that view
     * see later changes made here.
     */
    private final ShieldableArrayList<AsnIntegralNumber> components =
                                                                        new ShieldableArrayList<AsnIntegralNumber>();

    // ========================================================================
    // Constructors

    // package constructor without a value
    AsnOIDValueBase(final AsnType pType) {
        super(pType);
    }

    // package constructor with initial components
    AsnOIDValueBase(final AsnType pType, final int... pComponents) {
        // The type is fixed first, then the components go through the matching setter, so the same
        // checks apply as for later calls.
        this(pType);
        setComponents(pComponents);
    }
    AsnOIDValueBase(final AsnType pType,
            final AsnIntegralNumber... pComponents) {
        this(pType);
        setComponents(pComponents);
    }
    AsnOIDValueBase(final AsnType pType,
            final ReadOnlyCollection<AsnIntegralNumber> pComponents) {
        this(pType);
        setComponents(pComponents);
    }

    // package constructor creating from a string
    AsnOIDValueBase(final AsnType pType, final String pComponents) {
        this(pType);
        setComponents(pComponents);
    }

    // package constructor duplicating the given object
    AsnOIDValueBase(final AsnOIDValueBase pOriginal) {
        // Unlike the object setters, copying wraps each original component in a new
        // AsnIntegralNumberImpl rather than sharing the references.
        super(pOriginal);

        for (final AsnIntegralNumber lComponent : pOriginal.components) {
            components.add(new AsnIntegralNumberImpl(lComponent));
        }
    }

    @Override
    public abstract AsnOIDValueBase duplicate();

    // ========================================================================
    // Components

    public final boolean isAbsolute() {
        return !isRelative();
    }

    /**
     * @return returns true if this is a relative OID value and false otherwise
     */
    public abstract boolean isRelative();

    public final ReadOnlyList<AsnIntegralNumber> getComponents() {
        return components;
    }

    public final boolean isParentOf(final AsnOIDValueInfo pCheck) {
        boolean lReturn = false;
        // A value is a parent only of a strictly longer value of the same relativity whose leading
        // components all equal its own. So 1.2 is a parent of 1.2.3 but not of 1.2 or 1.3.5. A
        // null argument gives false, and an empty value is a parent of any non-empty value of the
        // same kind.
        if ((pCheck != null) && (pCheck.isRelative() == isRelative())) {
            final int lMax = components.size();

            final ReadOnlyList<AsnIntegralNumber> lCheck =
                pCheck.getComponents();
            if (lMax < lCheck.size()) {
                lReturn = true;
                for (int lComponent = 0; lComponent < lMax; lComponent++) {
                    if (!components.get(lComponent).equals(
                        lCheck.get(lComponent))) {
                        lReturn = false;
                        break;
                    }
                }
            }
        }
        return lReturn;
    }

    /**
     * Adds the given new component to the object name.
     * 
     * @param pComponent
     *            the component to add
     */
    public final void addComponent(final int pComponent) {
        // No sign check is made here, unlike setComponents(int[]).
        components.add(new AsnIntegralNumberImpl(pComponent));
    }

    /**
     * Adds the given new component to the object name.
     * 
     * @param pComponent
     *            the component to add
     */
    public final void addComponent(final AsnIntegralNumber pComponent) {
        // The caller's object itself goes into the list after the null check by ArgumentTool.
        components.add(ArgumentTool.nonNullArgument(pComponent, "pComponent"));
    }

    /**
     * Removes all components.
     */
    public final void clearAllComponents() {
        components.clear();
    }

    /**
     * Sets all components at once.
     * 
     * @param pComponents
     *            the components to set
     */
    public final void setComponents(final int[] pComponents) {
        // Every element is checked before the list is cleared, so {1, -2} throws naming index 1
        // and leaves the current components untouched. An empty array clears the list.
        ArgumentTool.nonNullArgument(pComponents, "pComponents");

        // check the elements, too
        for (int lIndex = 0; lIndex < pComponents.length; lIndex++) {
            if (pComponents[lIndex] < 0) {
                throw new IllegalArgumentException("pComponents[" + lIndex
                    + "] is < 0: " + pComponents[lIndex]);
            }
        }

        components.clear();
        for (final int lComponent : pComponents) {
            components.add(new AsnIntegralNumberImpl(lComponent));
        }
    }

    /**
     * Sets all components at once.
     * 
     * @param pComponents
     *            the components to set
     */
    public final void setComponents(final AsnIntegralNumber... pComponents) {
        // Only null elements are rejected, again before clearing, so a failure keeps the old
        // components; the given references are stored without copying.
        ArgumentTool.nonNullArgument(pComponents, "pComponents");

        // check the elements, too
        for (int lIndex = 0; lIndex < pComponents.length; lIndex++) {
            if (pComponents[lIndex] == null) {
                throw new IllegalArgumentException("pComponents[" + lIndex
                    + "] is null");
            }
        }

        components.clear();
        for (final AsnIntegralNumber lComponent : pComponents) {
            components.add(lComponent);
        }
    }

    /**
     * Sets all components at once.
     * 
     * @param pComponents
     *            the components to set
     */
    public final void setComponents(
            final ReadOnlyCollection<AsnIntegralNumber> pComponents) {
        // The collection is walked twice: once to find null elements, with a hand-kept index for
        // the message, and once to copy the references.
        ArgumentTool.nonNullArgument(pComponents, "pComponents");

        // check the elements, too
        int lIndex = 0;
        for (final AsnIntegralNumber lComponent : pComponents) {
            if (lComponent == null) {
                throw new IllegalArgumentException("pComponents[" + lIndex
                    + "] is null");
            }
            lIndex++;
        }

        components.clear();
        for (final AsnIntegralNumber lComponent : pComponents) {
            components.add(lComponent);
        }
    }

    /**
     * Sets all components at once.
     * 
     * @param pComponents
     *            the components to set in the format of 'X.Y.Z.W.#'
     */
    public final void setComponents(final String pComponents) {
        ArgumentTool.nonNullArgument(pComponents, "pComponents");

        // split takes a regex, so the dot is escaped. Trailing empty pieces are dropped, which
        // makes "." yield no pieces and the empty-components error. "" yields one empty piece,
        // which fails to parse at index 0.
        final String[] lSplit = pComponents.split("\\.");
        if (lSplit == null || lSplit.length == 0) {
            throw new IllegalArgumentException("empty components: '"
                + pComponents + "'");
        }

        final int[] lIntegerComponents = new int[lSplit.length];

        // parse string value
        for (int lIndex = 0; lIndex < lSplit.length; lIndex++) {
            final String lString = lSplit[lIndex];
            try {
                // Each piece must be a plain int literal. Inputs such as "1..2", " 1" or a number
                // beyond the int range fail here and are rethrown as IllegalArgumentException with
                // the index, so "1.x" reports pComponents[1].
                lIntegerComponents[lIndex] = Integer.parseInt(lString);
            }
            catch (final NumberFormatException eExpt) {
                throw new IllegalArgumentException("invalid pComponents["
                    + lIndex + "]: '" + lString + "': " + eExpt, eExpt);
            }
        }

        // The parsed numbers go through the int[] setter, so "1.-2" parses but is then rejected as
        // negative.
        setComponents(lIntegerComponents);
    }

    /**
     * Sets all components at once.
     * 
     * @param pSource
     *            the components to copy; might be null
     */
    public final void setComponents(final AsnOIDValueInfo pSource) {
        // A null source clears the components; otherwise the source's component references are
        // copied over through the collection setter.
        if (pSource != null) {
            setComponents(pSource.getComponents());
        }
        else {
            clearAllComponents();
        }
    }

    public final void assign(final AsnOIDValueInfo pSource) {
        setComponents(pSource);
    }

    // ========================================================================
    // Comparable

    @SuppressWarnings("unchecked")
    @Override
    protected int compareMembers(final Object pOther) {
        // The base order decides first; only on a tie are the component lists compared through
        // CompareTool.
        int lComparison = super.compareMembers(pOther);
        if (lComparison != 0) {
            return lComparison;
        }

        AsnOIDValueBase lO = (AsnOIDValueBase) pOther;

        lComparison = CompareTool.compare(components, lO.components);
        if (lComparison != 0) {
            return lComparison;
        }

        return lComparison;
    }

    // ========================================================================
    // Object

    @Override
    protected boolean isEqual(final Object pOther) {
        AsnOIDValueBase lO = (AsnOIDValueBase) pOther;
        // This pairs with computeHashCode, which mixes the same component list into the base hash.
        return super.isEqual(pOther) && components.equals(lO.components);
    }

    @Override
    protected int computeHashCode() {
        return HashTool.combine(super.computeHashCode(),
            HashTool.compute(components));
    }

    @Override
    public String toString() {
        final StringBuilder lNew = new StringBuilder();
        // Components are joined with dots in list order using each one's toString, and an empty
        // list prints [empty]. No base class text is included.
        if (components.isEmpty()) {
            lNew.append("[empty]");
        }
        else {
            boolean lFirst = true;
            for (final AsnIntegralNumber lComponent : components) {
                if (!lFirst) {
                    lNew.append(".");
                }
                else {
                    lFirst = false;
                }
                lNew.append(lComponent.toString());
            }
        }
        return lNew.toString();
    }
}
