package net.brirodor.util;

/**
 * Base class that every class representing a package version should extend.
 *
 * <p>
 * This will allow code from different modules to check for correct versions.
 * </p>
 */
public abstract class VersionInfoBase {

    //
    //
    // public final constants
    //
    //

    /**
     * Version must match exactly.
     *
     * <p>
     * Can be passed to method
     * {@link #checkCompatibleWith(Class,Version,boolean)}.
     * </p>
     */
    public static final boolean DEPENDENCY_STRICT = true;

    /**
     * Version does not have to match exactly. A lower version is accepted, a
     * newer version results in a {@link VersionMismatchException} (as usual).
     *
     * <p>
     * Can be passed to method
     * {@link #checkCompatibleWith(Class,Version,boolean)}.
     * </p>
     */
    public static final boolean DEPENDENCY_TOLERANT = false;

    /**
     * Status constant: <code>"release"</code>.
     */
    public static final String STATUS_RELEASE = "release";

    /**
     * Status constant: <code>"beta"</code>.
     */
    public static final String STATUS_BETA = "beta";

    /**
     * Status constant: <code>"alpha"</code>.
     */
    public static final String STATUS_ALPHA = "alpha";

    /**
     * Status constant: <code>"developmental"</code>.
     */
    public static final String STATUS_DEVELOPMENTAL = "developmental";

    //
    //
    // placeholder and default constants
    //
    //

    public static final String COMPANY_PLACEHOLDER = "@COMPANY@";
    /**
     * Placeholder tokens are compared after trimming, so only an exact, case-sensitive match of
     * the whole value is replaced by its default.
     */
    public static final String VERSION_PLACEHOLDER = "@VERSION@";
    public static final String STATUS_PLACEHOLDER  = "@STATUS@";
    public static final String CREATED_PLACEHOLDER = "@TIMESTAMP@";

    /**
     * Defaults used when a placeholder survives into the running code; DEFAULT_VERSION must stay
     * parseable by VersionImpl because it becomes versionText.
     */
    public static final String DEFAULT_PURPOSE     = "<undefined>";
    public static final String DEFAULT_COMPANY     = "Unknown";
    public static final String DEFAULT_VERSION     = "0.0.0";
    public static final String DEFAULT_STATUS      = STATUS_DEVELOPMENTAL;
    /**
     * Its first four characters must stay a year, because getCreatedYear parses substring(0, 4) of
     * the created value.
     */
    public static final String DEFAULT_CREATED     = "1970-01-01 00:00:00";

    //
    //
    // private immediate data
    //
    //

    private final String  company;
    private final String  versionText;
    /**
     * Not final because it is filled on first use; all access goes through the synchronized
     * getVersionFull so it is parsed at most once.
     */
    private       Version cachedVersion;
    private final String  status;
    private final String  created;

    //
    //
    // public final methods
    //
    //

    /**
     * Gets the purpose that was taken from the <code>"Specification-Title"</code>
     * package attribute of getClass() (if available).
     */
    public final String getPurpose() {
        // getPackage() may return null, for example for classes in the default package or from
        // some class loaders, so both the package and its title are checked.
        final Package pkg = getClass().getPackage();
        return ((pkg != null) && (pkg.getSpecificationTitle() != null)
              ? pkg.getSpecificationTitle()
              : DEFAULT_PURPOSE);
    }

    /**
     * Gets the name of the company/organization/team that holds responsibility
     * for the package.
     */
    public final String getCompany() {
        return company;
    }

    /**
     * Gets the version as a string.
     *
     * <p>
     * In most cases, it's more appropriate to call methods such as
     * {@link #getVersionMajor()} and {@link #getBuildNumber()}.
     * </p>
     */
    public final String getVersion() {
        return getVersionFull().getVersion();
    }

    /**
     * Gets the version object, which is parsed lazily on first access.
     */
    public final synchronized Version getVersionFull() {
        // Parsing is deferred, so a malformed version string fails here on first access and not in
        // the constructor.
        if (cachedVersion == null) {
            cachedVersion = new VersionImpl(versionText);
        }
        return cachedVersion;
    }

    /**
     * Gets the major version number.
     *
     * @see #getVersion()
     */
    public final int getVersionMajor() {
        return getVersionFull().getMajor();
    }

    /**
     * Gets the minor version number.
     *
     * @see #getVersion()
     */
    public final int getVersionMinor() {
        return getVersionFull().getMinor();
    }

    /**
     * Gets the build number.
     */
    public final int getBuildNumber() {
        return getVersionFull().getBuild();
    }

    /**
     * Gets the status of the version.
     *
     * @return one of the public <code>STATUS_</code>&lt;...&gt; constants.
     */
    public final String getStatus() {
        return status;
    }

    /**
     * Tells whether this version has the <code>"release"</code> status.
     *
     * <p>
     * This is merely a convenience method for calling
     * {@link #getStatus getStatus()}.{@link String#equals equals}({@link #STATUS_RELEASE}).
     * </p>
     */
    public final boolean hasReleaseStatus() {
        return STATUS_RELEASE.equals(status);
    }

    /**
     * Tells whether this version has the <code>"beta"</code> status.
     *
     * <p>
     * This is merely a convenience method for calling
     * {@link #getStatus getStatus()}.{@link String#equals equals}({@link #STATUS_BETA}).
     * </p>
     */
    public final boolean hasBetaStatus() {
        return STATUS_BETA.equals(status);
    }

    /**
     * Tells whether this version has the <code>"alpha"</code> status.
     *
     * <p>
     * This is merely a convenience method for calling
     * {@link #getStatus getStatus()}.{@link String#equals equals}({@link #STATUS_ALPHA}).
     * </p>
     */
    public final boolean hasAlphaStatus() {
        return STATUS_ALPHA.equals(status);
    }

    /**
     * Tells whether this version has the <code>"developmental"</code> status.
     *
     * <p>
     * This is merely a convenience method for calling
     * {@link #getStatus getStatus()}.{@link String#equals equals}({@link #STATUS_DEVELOPMENTAL}).
     * </p>
     */
    public final boolean hasDevelopmentalStatus() {
        return STATUS_DEVELOPMENTAL.equals(status);
    }

    /**
     * Gets the point in time the package was created.
     *
     * <p>
     * The format is <code>"yyyy-MM-dd hh:mm:ss"</code>.
     * </p>
     */
    public final String getCreated() {
        return created;
    }

    /**
     * Gets the year of the package creation date.
     *
     * @see #getCreated
     */
    public final int getCreatedYear() {
        // Throws StringIndexOutOfBoundsException if created is shorter than four characters and
        // NumberFormatException if they are not digits; "2016-07-10 03:56:03" gives 2016.
        return Integer.parseInt(created.substring(0, 4));
    }

    /**
     * Checks whether this version is compatible with a dependency having the
     * static version information of another package, utilizing the
     * {@link #DEPENDENCY_STRICT} (standard) compatibility mechanisms.
     *
     * <p>
     * This is merely a convenience method for calling
     * {@link #checkCompatibleWith(Class,Version,boolean)}(<code>pVersionInfo.getClass()</code>,
     * <code>pVersionInfo.getVersionFull()</code>,
     * {@link #DEPENDENCY_STRICT});
     * </p>
     * @param pVersionInfo obtain the static version info from this object.
     * @throws VersionMismatchException If the versions don't match
     *                                  accordingly.
     */
    public final void checkCompatibleWith(final VersionInfoBase pVersionInfo)
        throws VersionMismatchException
    {
        checkCompatibleWith(
                  pVersionInfo.getClass(),
                  pVersionInfo.getVersionFull(),
                  DEPENDENCY_STRICT);
    }

    /**
     * Checks whether this version is compatible with a dependency, using the
     * version information and compatibility mechanisms specified in the
     * parameters.
     *
     * @param pClass          the class requesting the version.
     * @param pVersionRef     the expected version of this package.
     * @param pDependencyMode tells whether versions must match exactly or
     *                        whether a lower version is acceptable; use
     *                        {@link #DEPENDENCY_STRICT} to enable the standard
     *                        mechanism where versions must match exactly or
     *                        {@link #DEPENDENCY_TOLERANT} to only disallow
     *                        higher versions and accept lower ones.
     *
     * @throws VersionMismatchException If the versions don't match according
     *                                  to <code>pDependencyMode</code>.
     */
    public final void checkCompatibleWith(
            final Class   pClass,
            final Version pVersionRef,
            final boolean pDependencyMode)
        throws VersionMismatchException
    {
        // A positive comparison means the requested version is newer than the one present.
        final int comparison = pVersionRef.compareTo(getVersionFull());

        // Strict mode rejects any difference; tolerant mode rejects only a newer requested
        // version. For example, with 1.2.0 present, requesting 1.1.0 passes tolerant but fails
        // strict, and requesting 1.3.0 fails both.
        if ((comparison != 0)
                && (pDependencyMode || (comparison > 0))) {
            throw new VersionMismatchException(
                            pClass.getName()
                            + " requested version "
                            + pVersionRef.toString()
                            + " of "
                            + getClass().getName()
                            + " but found "
                            + getVersionFull().toString()
                            + '.');
        }
    }

    @Override
    public final String toString() {
        return getClass().getName()
               + ": [ "
               + getVersionFull()
               + " ("
               + status
               + "), "
               + created
               + ", "
               + company
               + " ]";
    }

    //
    //
    // protected constructors
    //
    //

    /**
     * Protected constructor that sets the (sub class') data.
     *
     * <p>
     * The purpose is taken from the <code>"Specification-Title"</code> package
     * attribute of <code>getClass()</code> (if available).
     * </p>
     *
     * <p>
     * This constructor replaces the placeholder values <code>"@COMPANY@"</code>,
     * <code>"@VERSION@"</code>, <code>"@STATUS@"</code> and
     * <code>"@TIMESTAMP@"</code> with default values.
     * </p>
     *
     * @param pCompany    the name of the company/organization/team that holds
     *                    responsibility.
     *
     * @param pVersion    the version string.
     *
     * @param pStatus     one of the <code>STATUS_</code> constants.
     *
     * @param pCreated    the point in time the software was created; the
     *                    format is <code>"yyyy-MM-dd hh:mm:ss"</code>.
     *
     * @throws IllegalArgumentException if a parameter is empty or the status
     *                                  is invalid.
     */
    protected VersionInfoBase(final String pCompany,
                              final String pVersion,
                              final String pStatus,
                              final String pCreated)
    {
        // precondition checking
        if (   (pCompany == null) || (pCompany.trim().length() == 0)
            || (pVersion == null) || (pVersion.trim().length() == 0)
            || (pStatus  == null) || (pStatus.trim().length()  == 0)
            || (pCreated == null) || (pCreated.trim().length() == 0))
        {
            throw new IllegalArgumentException(
                    "none of the parameters may be empty!");
        }

        //normalize data
        String company = pCompany.trim();
        // Trimming happens before the placeholder checks, so surrounding whitespace does not keep
        // a placeholder from being recognised.
        String version = pVersion.trim();
        String status  = pStatus.trim();
        String created = pCreated.trim();

        // replace placeholders with default values
        if (COMPANY_PLACEHOLDER.equals(company)) {
            // Warns on stderr and continues, so a build that skipped substitution still starts
            // with defaults.
            System.err.println(getClass().getName()
                               + ": placeholder '"
                               + COMPANY_PLACEHOLDER
                               + "' wasn't replaced by the build process"
                               + " -> using default value '"
                               + DEFAULT_COMPANY
                               + "'");
            company = DEFAULT_COMPANY;
        }
        if (VERSION_PLACEHOLDER.equals(version)) {
            System.err.println(getClass().getName()
                               + ": placeholder '"
                               + VERSION_PLACEHOLDER
                               + "' wasn't replaced by the build process"
                               + " -> using default value '"
                               + DEFAULT_VERSION
                               + "'");
            version = DEFAULT_VERSION;
        }
        // Placeholder replacement runs before the status check; otherwise an unreplaced "@STATUS@"
        // would be rejected as an invalid status.
        if (STATUS_PLACEHOLDER.equals(status)) {
            System.err.println(getClass().getName()
                               + ": placeholder '"
                               + STATUS_PLACEHOLDER
                               + "' wasn't replaced by the build process"
                               + " -> using default value '"
                               + DEFAULT_STATUS
                               + "'");
            status = DEFAULT_STATUS;
        }
        if (CREATED_PLACEHOLDER.equals(created)) {
            System.err.println(getClass().getName()
                               + ": placeholder '"
                               + CREATED_PLACEHOLDER
                               + "' wasn't replaced by the build process"
                               + " -> using default value '"
                               + DEFAULT_CREATED
                               + "'");
            created = DEFAULT_CREATED;
        }

        // status check
        if (!STATUS_RELEASE.equals(status)
                && !STATUS_DEVELOPMENTAL.equals(status)
                && !STATUS_BETA.equals(status)
                && !STATUS_ALPHA.equals(status))
        {
            throw new IllegalArgumentException(
                "status must be one of the VersionInfoBase.STATUS_ constants."
                + " invalid status: "
                + status);
        }

        // set member variables
        this.company     = company;
        this.versionText = version;
        this.status      = status;
        this.created     = created;
    }

    /** As the four-argument constructor, with {@link #DEFAULT_CREATED} as creation time. */
    protected VersionInfoBase(final String pCompany, final String pVersion, final String pStatus) {
        this(pCompany, pVersion, pStatus, DEFAULT_CREATED);
    }

    //
    //
    // protected final methods
    //
    //

    /**
     * This method allows to conveniently implement <code>main(...)</code>
     * methods for classes derived from
     * <code>VersionInfoBase</code>.
     *
     * @param pArguments this method ignores these arguments.
     */
    protected final void doMain(final String[] pArguments)
    {
        // please note that getClass() will be the actual derived class at this
        // point.
        System.out.println(getClass().getName() + ':');
        System.out.println("purpose: " + getPurpose());
        // Uses the status field directly; it is the same value getStatus returns.
        System.out.println("version: " + getVersion() + " (" + status + ')');
        System.out.println("created: " + getCreated());
        System.out.println("company: " + getCompany());
    }

}
