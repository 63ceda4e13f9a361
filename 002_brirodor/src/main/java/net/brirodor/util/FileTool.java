package net.brirodor.util;

import java.io.File;

/**
 * Splits file names into base name and extension and makes paths relative.
 */
public final class FileTool
{
    private FileTool()
    {
        // prevent instantiation
    }

    /**
     * Splits the last element of the path at its last dot. A dot at the start does not begin an
     * extension, so <code>".profile"</code> has no extension.
     *
     * @return the base name and the extension (without the dot, empty if there is none)
     */
    public static String[] getBaseNameAndExtension(String pName)
    {
        String name = new File(pName).getName();
        int dot = name.lastIndexOf('.');
        // -1 means no dot and 0 a leading dot; neither gives an extension.
        if (dot <= 0)
        {
            return new String[] { name, "" };
        }
        // Only the last dot splits, e.g. "archive.tar.gz" gives "archive.tar" and "gz"; a trailing
        // dot gives an empty extension.
        return new String[] { name.substring(0, dot), name.substring(dot + 1) };
    }

    /**
     * Gets the name without directory and extension; <code>"dir/a.b.txt"</code> gives
     * <code>"a.b"</code>.
     */
    public static String getBaseName(String pName)
    {
        return getBaseNameAndExtension(pName)[0];
    }

    /**
     * Gets the file's name without extension.
     */
    public static String getBaseName(File pFile)
    {
        return getBaseName(pFile.getName());
    }

    /**
     * Gets the extension without the dot, or an empty string; <code>"a.b.txt"</code> gives
     * <code>"txt"</code>.
     */
    public static String getExtension(String pName)
    {
        return getBaseNameAndExtension(pName)[1];
    }

    /**
     * Gets the extension of the file's name without the dot, or an empty string.
     */
    public static String getExtension(File pFile)
    {
        return getExtension(pFile.getName());
    }

    /**
     * Makes the path relative to the root directory, for example <code>"/a/b/c.txt"</code> with
     * root <code>/a</code> gives <code>"b/c.txt"</code> (with the system separator).
     *
     * @param pPath the absolute path
     * @param pRoot the directory the result is relative to
     * @param pAllowParentSteps if <code>true</code>, a path outside the root gets leading
     *            <code>".."</code> steps; if <code>false</code>, it is returned unchanged
     */
    public static String makeRelative(String pPath, File pRoot, boolean pAllowParentSteps)
    {
        try
        {
            // Normalizing removes "." and ".." steps, so both paths compare element by element.
            java.nio.file.Path root = pRoot.getAbsoluteFile().toPath().normalize();
            java.nio.file.Path path = new File(pPath).getAbsoluteFile().toPath().normalize();
            // startsWith compares whole elements, so "/ab" is not below "/a".
            if (!pAllowParentSteps && !path.startsWith(root))
            {
                return pPath;
            }
            // Outside the root this yields ".." steps, e.g. "/x/y" with root "/a/b" gives
            // "../../x/y".
            return root.relativize(path).toString();
        }
        catch (IllegalArgumentException ex)
        {
            // different roots, for example two drives on Windows
            return pPath;
        }
    }
}
