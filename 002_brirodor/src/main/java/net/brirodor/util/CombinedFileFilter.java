package net.brirodor.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts a file only if all of its filters accept it.
 */
public class CombinedFileFilter implements FileFilter
{
    private final FileFilter[] filters;

    /**
     * @param pFilters the filters; <code>null</code> entries are left out
     */
    public CombinedFileFilter(FileFilter... pFilters)
    {
        filters = ArgumentTool.nonNullArgument(pFilters, "pFilters").clone();
    }

    /**
     * @see java.io.FileFilter#accept(java.io.File)
     */
    public boolean accept(File pFile)
    {
        for (FileFilter filter : filters)
        {
            if (filter != null && !filter.accept(pFile))
            {
                return false;
            }
        }
        return true;
    }
}
