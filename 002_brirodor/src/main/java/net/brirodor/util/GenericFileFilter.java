package net.brirodor.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * Accepts files by their meta data: kind (file or directory), existence, hidden and dot names,
 * size, modification time and names. Each condition left unset (<code>null</code>) accepts all.
 */
public class GenericFileFilter implements FileFilter
{
    /**
     * The kind flags are plain booleans and always checked; by default both kinds pass, and the
     * factories clear one of them.
     */
    private boolean acceptFiles = true;
    private boolean acceptDirectories = true;
    /**
     * The Boolean conditions refuse only on Boolean.FALSE; null and TRUE both let the file
     * through.
     */
    private Boolean acceptNonExisting;
    private Boolean acceptHidden;
    private Boolean acceptDot;
    /** <code>true</code> to apply the name filters to files only */
    private boolean applyNameFiltersOnlyToFiles;
    /** size limits, for files only */
    private Long minSize;
    private Long maxSize;
    /** modification time limits in ms since 1970: since is inclusive, before exclusive */
    private Long modifiedSince;
    private Long modifiedBefore;
    /** a name must be accepted by this filter */
    private FilenameFilter includeNames;
    /** a name must not be accepted by this filter */
    private FilenameFilter excludeNames;

    /**
     * @return a filter accepting directories only
     */
    public static GenericFileFilter newDirectoryOnlyFilter()
    {
        // A new filter accepts everything, so clearing the file flag is enough to keep directories
        // only.
        final GenericFileFilter filter = new GenericFileFilter();
        filter.acceptFiles = false;
        return filter;
    }

    /**
     * @return a filter accepting files only
     */
    public static GenericFileFilter newFileOnlyFilter()
    {
        final GenericFileFilter filter = new GenericFileFilter();
        filter.acceptDirectories = false;
        return filter;
    }

    /**
     * @param pWildcard name pattern with '*' and '?' as wildcards
     * @return a filter accepting the files whose names match, and all directories
     */
    public static GenericFileFilter newMatchingFilter(String pWildcard)
    {
        return newMatchingFilter(new GenericFilenameFilter(pWildcard, false));
    }

    /**
     * @param pExpression expression the whole name must match
     * @return a filter accepting the files whose names match, and all directories
     */
    public static GenericFileFilter newMatchingFilter(RegularExpression pExpression)
    {
        return newMatchingFilter(new GenericFilenameFilter(pExpression, false));
    }

    /**
     * Shared by both public factories, so wildcard and expression filters treat directories the
     * same way.
     */
    private static GenericFileFilter newMatchingFilter(FilenameFilter pNames)
    {
        final GenericFileFilter filter = new GenericFileFilter();
        filter.setIncludeNames(pNames);
        // directories stay visible, so a file chooser can still move between them
        filter.setApplyNameFiltersOnlyToFiles(true);
        return filter;
    }

    public final void setAcceptDirectories(boolean pbAccept)
    {
        acceptDirectories = pbAccept;
    }

    public final void setAcceptNonExisting(Boolean pAccept)
    {
        acceptNonExisting = pAccept;
    }

    public final Boolean getAcceptHidden()
    {
        return acceptHidden;
    }

    public final void setAcceptHidden(Boolean pAccept)
    {
        acceptHidden = pAccept;
    }

    /**
     * @return whether names starting with a dot are accepted, <code>null</code> if not checked
     */
    public final Boolean getAcceptDot()
    {
        return acceptDot;
    }

    public final void setAcceptDot(Boolean pAccept)
    {
        acceptDot = pAccept;
    }

    public final void setApplyNameFiltersOnlyToFiles(boolean pbOnlyFiles)
    {
        applyNameFiltersOnlyToFiles = pbOnlyFiles;
    }

    public final void setMinSize(Long pMinSize)
    {
        minSize = pMinSize;
    }

    public final void setMaxSize(Long pMaxSize)
    {
        maxSize = pMaxSize;
    }

    /**
     * @param pSince earliest modification time accepted (ms since 1970), <code>null</code> for any
     */
    public final void setModifiedSince(Long pSince)
    {
        modifiedSince = pSince;
    }

    /**
     * @param pBefore modification time from which on files are refused (ms since 1970),
     *        <code>null</code> for any
     */
    public final void setModifiedBefore(Long pBefore)
    {
        modifiedBefore = pBefore;
    }

    public final void setIncludeNames(FilenameFilter pFilter)
    {
        includeNames = pFilter;
    }

    public final void setExcludeNames(FilenameFilter pFilter)
    {
        excludeNames = pFilter;
    }

    /**
     * @see java.io.FileFilter#accept(java.io.File)
     */
    public boolean accept(File pFile)
    {
        final boolean exists = pFile.exists();
        // A missing file goes on unless explicitly refused; the later checks must therefore cope
        // with files that do not exist.
        if (!exists && Boolean.FALSE.equals(acceptNonExisting))
        {
            return false;
        }
        // isDirectory() is false for a missing entry, so it counts as a file here and a
        // directory-only filter refuses it.
        final boolean directory = pFile.isDirectory();
        if (directory ? !acceptDirectories : !acceptFiles)
        {
            return false;
        }
        if (acceptHidden != null && !acceptHidden.booleanValue() && pFile.isHidden())
        {
            return false;
        }
        if (acceptDot != null && !acceptDot.booleanValue() && pFile.getName().startsWith("."))
        {
            return false;
        }
        // Size limits apply only to existing files, since length() has no meaningful value for
        // directories or missing files.
        if (!directory && exists)
        {
            final long size = pFile.length();
            if ((minSize != null && size < minSize.longValue()) ||
                (maxSize != null && size > maxSize.longValue()))
            {
                return false;
            }
        }
        // lastModified() gives 0 for a missing file, so any since-limit above 0 refuses it.
        if (modifiedSince != null || modifiedBefore != null)
        {
            final long modified = pFile.lastModified();
            // For example, since 1000 and before 2000 accept times 1000 to 1999.
            if ((modifiedSince != null && modified < modifiedSince.longValue()) ||
                (modifiedBefore != null && modified >= modifiedBefore.longValue()))
            {
                return false;
            }
        }
        // Name filters are skipped only for directories when the flag is set; files always go
        // through them.
        if (!(directory && applyNameFiltersOnlyToFiles))
        {
            // The parent may be null for a bare name; it is handed to the name filters as it is.
            final File dir = pFile.getParentFile();
            final String name = pFile.getName();
            if (includeNames != null && !includeNames.accept(dir, name))
            {
                return false;
            }
            // A name must pass the include filter and must not be matched by the exclude filter;
            // either being null skips that test.
            if (excludeNames != null && excludeNames.accept(dir, name))
            {
                return false;
            }
        }
        return true;
    }
}
