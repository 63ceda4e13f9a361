package net.brirodor.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The list of {@link Dependency dependencies} of a program or plug-in.
 */
public final class Dependencies implements Serializable {

    private static final long serialVersionUID = -4386263106453302856L;

    private final ArrayList<Dependency> dependencies = new ArrayList<Dependency>();

    /** Creates an empty list. */
    public Dependencies() {
        super();
    }

    /**
     * Adds a dependency unless an equal one is there already.
     *
     * @param pDependency the dependency to add
     */
    public void add(final Dependency pDependency) {
        ArgumentTool.nonNullArgument(pDependency, "pDependency");
        // contains uses Dependency.equals, which compares package, version, jar and strictness, so
        // one package with two versions is kept twice. Each add scans the whole list.
        if (!dependencies.contains(pDependency)) {
            dependencies.add(pDependency);
        }
    }

    /**
     * Adds the dependencies of another list that are not there already.
     *
     * @param pOther the list to add
     */
    public void addAll(final Dependencies pOther) {
        // Adding a list to itself changes nothing, since every element is found already; a null
        // pOther throws NullPointerException.
        for (Dependency dep : pOther.dependencies) {
            add(dep);
        }
    }

    /** Gets the dependencies in the order they were added. */
    public Iterable<Dependency> iterable() {
        // A read-only view, so later adds show through it.
        return Collections.unmodifiableList(dependencies);
    }

    @Override
    public boolean equals(final Object pOther) {
        return (this == pOther)
               || ((pOther instanceof Dependencies) && dependencies.equals(((Dependencies) pOther).dependencies));
    }

    @Override
    public int hashCode() {
        return dependencies.hashCode();
    }

    @Override
    public String toString() {
        return "Dependencies" + dependencies;
    }
}
