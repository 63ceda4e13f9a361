package net.brirodor.gui.widget;

import java.util.Comparator;

import net.brirodor.util.Dependency;

/**
 * Comparator to order dependencies by package name.
 */
class PackageNameComparator implements Comparator<Dependency> {
    // --- Attributes ---

    /** Parent instance. */
    final SystemInformationFrame frame;

    // --- Constructor ---

    /**
     * Construct comparator for parent frame.
     */
    PackageNameComparator(SystemInformationFrame f) {
        super();
        frame = f;
    }

    // --- Instance Methods ---

    /**
     * Compare values of two dependencies.
     */
    @Override
    public int compare(Dependency x, Dependency y) {
        // Orders alphabetically by package name; a null package name would throw here.
        return x.getPackageName().compareTo(y.getPackageName());
    }
}
