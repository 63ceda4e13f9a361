package net.brirodor.util;

import java.io.Serializable;

/**
 * A package that a program or plug-in needs, in a given version.
 * <p>
 * The package is found through its <code>VersionInfo</code> class (a
 * {@link VersionInfoBase} with a static <code>INSTANCE</code> field), whose
 * version must match the required one exactly ({@link #isStrict() strict}) or
 * be at least as new (tolerant). An empty required version stands for the
 * version of the one who checks.
 */
public final class Dependency implements Serializable {

    private static final long serialVersionUID = 2251803715318742693L;

    /** name of the class holding a package's version information */
    private static final String VERSION_INFO_CLASS = "VersionInfo";

    private final String packageName;
    private final String packageVersion;
    private final String jarFile;
    private final boolean strict;

    // results of the last check, not part of the definition
    private transient boolean available;
    private transient boolean specMatch;
    private transient String loadedSpecVersion;
    private transient String loadedImplVersion;

    /**
     * @param pPackageName    name of the package needed
     * @param pPackageVersion version needed; empty for the version of the one who checks
     * @param pJarFile        name of the library holding the package, for messages
     * @param pStrict         whether the version must match exactly
     *                        ({@link VersionInfoBase#DEPENDENCY_STRICT}) or may be newer
     */
    public Dependency(final String pPackageName, final String pPackageVersion,
                      final String pJarFile, final boolean pStrict) {
        // Blank names are rejected; a null version or jar becomes empty, and an empty version
        // later stands for the requester's version.
        packageName = ArgumentTool.nonEmptyWhenTrimmed(pPackageName, "pPackageName").trim();
        packageVersion = (pPackageVersion == null) ? "" : pPackageVersion.trim();
        jarFile = (pJarFile == null) ? "" : pJarFile.trim();
        strict = pStrict;
    }

    /** Gets the name of the package needed. */
    public String getPackageName() {
        return packageName;
    }

    /** Gets the version needed; empty for the version of the one who checks. */
    public String getPackageVersion() {
        return packageVersion;
    }

    /** Gets the name of the library holding the package. */
    public String getJarFile() {
        return jarFile;
    }

    /** Tells whether the version must match exactly (else a newer one is accepted). */
    public boolean isStrict() {
        return strict;
    }

    /** Tells whether the last {@link #check} found the package in a fitting version. */
    public boolean isAvailable() {
        return available;
    }

    /**
     * Tells whether the specification version in the manifest of the package
     * found by the last {@link #check} agrees with its version information (or
     * the manifest gives none).
     */
    public boolean isSpecMatch() {
        return specMatch;
    }

    /** Gets the specification version of the package found by the last check, if any. */
    public String getLoadedSpecVersion() {
        return loadedSpecVersion;
    }

    /** Gets the implementation version of the package found by the last check, if any. */
    public String getLoadedImplVersion() {
        return loadedImplVersion;
    }

    /**
     * Checks the dependency with the class loader of <code>pRequester</code>.
     *
     * @see #check(VersionInfoBase, ClassLoader)
     */
    public void check(final VersionInfoBase pRequester) throws VersionMismatchException {
        check(pRequester, pRequester.getClass().getClassLoader());
    }

    /**
     * Checks that the package is there in a fitting version.
     *
     * @param pRequester version information of the one who needs the package;
     *                   its version stands in for an empty required version
     * @param pLoader    class loader to find the package with
     * @throws VersionMismatchException if the package or its version
     *                                  information is missing, or the version does not fit
     */
    public void check(final VersionInfoBase pRequester, final ClassLoader pLoader)
        throws VersionMismatchException
    {
        ArgumentTool.nonNullArgument(pRequester, "pRequester");
        // Results are reset first, so a failed check leaves available false and no versions from
        // an earlier check.
        available = false;
        specMatch = false;
        loadedSpecVersion = null;
        loadedImplVersion = null;

        // For example "net.brirodor.util.VersionInfo" for the package "net.brirodor.util".
        final String className = packageName + '.' + VERSION_INFO_CLASS;
        final VersionInfoBase found;
        try {
            // Initializing the class runs its static setup, so INSTANCE is set before it is read.
            final Class versionClass = Class.forName(className, true, pLoader);
            // get(null) reads a static field; a missing or non-static field, or a value that is
            // not a VersionInfoBase, throws and is reported by the second catch.
            found = (VersionInfoBase) versionClass.getField("INSTANCE").get(null);
        }
        catch (ClassNotFoundException e) {
            throw new VersionMismatchException(pRequester.getClass().getName() + " needs package "
                + packageName + describeJar() + ", which is not available", e);
        }
        catch (Exception e) {
            throw new VersionMismatchException("no valid version information in " + className + ": " + e, e);
        }
        catch (LinkageError e) {
            throw new VersionMismatchException("cannot load " + className + ": " + e, e);
        }

        // getPackage may give null, and then both manifest versions stay null.
        final Package pkg = found.getClass().getPackage();
        if (pkg != null) {
            loadedSpecVersion = pkg.getSpecificationVersion();
            loadedImplVersion = pkg.getImplementationVersion();
        }
        // A manifest without a specification version counts as a match.
        specMatch = (loadedSpecVersion == null) || loadedSpecVersion.equals(found.getVersion());

        final String required = (packageVersion.length() > 0) ? packageVersion : pRequester.getVersion();
        final Version requiredVersion;
        try {
            requiredVersion = new VersionImpl(required);
        }
        catch (IllegalFormatException e) {
            throw new VersionMismatchException("invalid version '" + required + "' required for package "
                + packageName, e);
        }
        found.checkCompatibleWith(pRequester.getClass(), requiredVersion, strict);
        // Reached only when checkCompatibleWith returned without throwing.
        available = true;
    }

    private String describeJar() {
        return (jarFile.length() > 0) ? " (" + jarFile + ")" : "";
    }

    @Override
    public boolean equals(final Object pOther) {
        if (this == pOther) {
            return true;
        }
        if (!(pOther instanceof Dependency)) {
            return false;
        }
        final Dependency other = (Dependency) pOther;
        return packageName.equals(other.packageName) && packageVersion.equals(other.packageVersion)
               && jarFile.equals(other.jarFile) && (strict == other.strict);
    }

    @Override
    public int hashCode() {
        // Leaving jarFile out keeps the hash consistent with equals, since equal objects still get
        // equal hashes.
        return (packageName.hashCode() * 31 + packageVersion.hashCode()) * 31 + (strict ? 1 : 0);
    }

    @Override
    public String toString() {
        return packageName + '-' + packageVersion + describeJar() + (strict ? " strict" : " tolerant");
    }
}
