package net.brirodor.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by one of several keys (the mode), ascending or descending, optionally with the
 * directories before the files. Ties of every key are broken by the name, then the path, so
 * distinct files never compare equal.
 */
public class GenericFileComparator implements Comparator<File>
{
    /** mode: by name, ignoring case first */
    private static final int MODE_NAME = 0;
    /** mode: by absolute path, ignoring case first */
    private static final int MODE_PATH = 1;
    /** mode: by type, i.e. extension, then name */
    private static final int MODE_TYPE = 2;
    /** mode: by size, then name */
    private static final int MODE_SIZE = 4;
    /** mode: by modification time, then name */
    private static final int MODE_DATE = 5;
    /** mode: by attributes (read-only "R", hidden "H"), then name */
    private static final int MODE_ATTRIBUTES = 8;

    private int mode;
    private boolean descending;
    private final boolean directoriesFirst;

    /**
     * Creates a comparator by name, with the directories first.
     */
    public GenericFileComparator()
    {
        this(MODE_NAME, true);
    }

    /**
     * @param pnMode the sort mode: 0 name, 1 path, 2 type, 4 size, 5 date, 8 attributes
     * @param pbDirectoriesFirst <code>true</code> to put the directories before the files,
     *        whatever the order
     */
    public GenericFileComparator(int pnMode, boolean pbDirectoriesFirst)
    {
        setMode(pnMode);
        directoriesFirst = pbDirectoriesFirst;
    }

    public final int getMode()
    {
        return mode;
    }

    /**
     * @param pnMode the sort mode: 0 name, 1 path, 2 type, 4 size, 5 date, 8 attributes
     */
    public final void setMode(int pnMode)
    {
        // Only these six values are accepted; the gaps 3, 6 and 7 throw like any other value.
        switch (pnMode)
        {
            case MODE_NAME:
            case MODE_PATH:
            case MODE_TYPE:
            case MODE_SIZE:
            case MODE_DATE:
            case MODE_ATTRIBUTES:
                mode = pnMode;
                break;
            default:
                throw new IllegalArgumentException("unknown sort mode: " + pnMode);
        }
    }

    public final boolean isDescending()
    {
        return descending;
    }

    public final void setDescending(boolean pbDescending)
    {
        descending = pbDescending;
    }

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(File pLeft, File pRight)
    {
        if (directoriesFirst)
        {
            final boolean leftDir = pLeft.isDirectory();
            if (leftDir != pRight.isDirectory())
            {
                // Returned before the negation at the end, so directories come first in descending
                // order too.
                return leftDir ? -1 : 1;
            }
        }
        int result;
        switch (mode)
        {
            case MODE_PATH:
                result = compareText(pLeft.getAbsolutePath(), pRight.getAbsolutePath());
                break;
            case MODE_TYPE:
                result = compareText(FileTool.getExtension(pLeft), FileTool.getExtension(pRight));
                break;
            case MODE_SIZE:
                result = Long.compare(pLeft.length(), pRight.length());
                break;
            case MODE_DATE:
                result = Long.compare(pLeft.lastModified(), pRight.lastModified());
                break;
            case MODE_ATTRIBUTES:
                result = attributesOf(pLeft).compareTo(attributesOf(pRight));
                break;
            default:
                // For the name mode the result stays 0, so the name comparison below decides.
                result = 0;
                break;
        }
        if (result == 0)
        {
            result = compareText(pLeft.getName(), pRight.getName());
        }
        if (result == 0)
        {
            // Last tie breaker on the whole path, so distinct files never return 0.
            result = pLeft.compareTo(pRight);
        }
        // The negation reverses the tie breakers as well.
        return descending ? -result : result;
    }

    @Override
    public boolean equals(Object pOther)
    {
        if (pOther == this)
        {
            return true;
        }
        if (pOther == null || pOther.getClass() != getClass())
        {
            return false;
        }
        final GenericFileComparator other = (GenericFileComparator) pOther;
        // All three fields take part, as in hashCode.
        return mode == other.mode && descending == other.descending
            && directoriesFirst == other.directoriesFirst;
    }

    /**
     * Changes with mode and order, so a model can tell that it must sort again.
     */
    @Override
    public int hashCode()
    {
        return HashTool.combine(HashTool.compute(mode), HashTool.compute(descending),
            HashTool.compute(directoriesFirst));
    }

    @Override
    public String toString()
    {
        return "GenericFileComparator[mode=" + mode + (descending ? ", descending" : ", ascending")
            + (directoriesFirst ? ", directories first]" : "]");
    }

    /**
     * Compares ignoring case first, so "a" and "B" keep alphabetic order, then with case.
     */
    private static int compareText(String pLeft, String pRight)
    {
        final int result = pLeft.compareToIgnoreCase(pRight);
        // "a" sorts before "B" because case is ignored first; "A" sorts before "a" only because
        // the two are otherwise equal.
        return (result != 0) ? result : pLeft.compareTo(pRight);
    }

    private static String attributesOf(File pFile)
    {
        // Gives "", "H", "R" or "RH", which sort in that order, so writable visible files come
        // first.
        return (pFile.canWrite() ? "" : "R") + (pFile.isHidden() ? "H" : "");
    }
}
