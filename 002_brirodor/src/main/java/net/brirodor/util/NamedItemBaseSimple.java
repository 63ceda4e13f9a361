/*
 * Named item without serialization support whose name is checked once in the constructor and never
 * changes. equals, hashCode and toString depend on the exact class and the name.
 */
package net.brirodor.util;

public class NamedItemBaseSimple implements NamedItem {

    private final String name;

    public NamedItemBaseSimple (final String pName) {
        super ();

        name = ArgumentTool.nonEmptyWhenTrimmed (pName, "pName");
    }

    /**
     * Takes the original's name as is, without repeating the argument check.
     */
    public NamedItemBaseSimple (final NamedItemBaseSimple pOriginal) {
        super ();

        name = pOriginal.name;
    }

    @Override
    public final String getName () {
        return name;
    }

    // ---------------------------------------------------------------------
    // equals-implementation
    // ---------------------------------------------------------------------

    @Override
    public final boolean equals (final Object pObjectToCompare) {
        if (pObjectToCompare == this) {
            return true;
        }
        // A subclass instance never equals a NamedItemBaseSimple with the same name, because the
        // classes must match exactly.
        if (pObjectToCompare == null || this.getClass () != pObjectToCompare.getClass ()) {
            return false;
        }

        return isEqual (pObjectToCompare);
    }

    protected boolean isEqual (final Object pObjectToCompare) {
        NamedItemBaseSimple that = (NamedItemBaseSimple)pObjectToCompare;
        return EqualTool.equals (name, that.name);
    }

    // ---------------------------------------------------------------------
    // hashCode-implementation
    // ---------------------------------------------------------------------

    @Override
    public final int hashCode () {
        // Final, so every subclass hashes as the class hash combined with computeHashCode, in step
        // with the final equals that delegates to isEqual.
        return HashTool.combine (getClass ().hashCode (), computeHashCode ());
    }

    protected int computeHashCode () {
        return HashTool.combine (HashTool.compute (name));
    }

    // ---------------------------------------------------------------------
    // toString-implementation
    // ---------------------------------------------------------------------

    @Override
    public String toString () {
        // Returns the bare name, so the text alone does not tell items of different classes apart.
        return name;
    }

}
