package net.brirodor.gui.widget;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

/**
 * A node in the file system tree.  It is defined by the actual file
 * represented by the node and the files it contains also as nodes.
 * <br><br>
 * Directories are never reported as leaves, whether or not they contain
 * any files.
 */

public class DirectoryTreeNode extends DefaultMutableTreeNode
{
    private static final Logger log = Logger.getLogger( DirectoryTreeNode.class );

    private static final long serialVersionUID = -5531242548352062614L;

    private static final FileSystemView fileSystemView = FileSystemView.getFileSystemView();

    /**
     * Absolute but not canonical path; it keeps the path the tree uses and is what getFile() and
     * findChildNode compare against.
     */
    private File mOriginalAbsoluteFile;
    private File mCanonicalFile;
    private long mnLastValidationTime;
    private boolean mbIsDirectory;
    /**
     * Integer.MIN_VALUE and Long.MIN_VALUE act as "never validated" markers, so the first real
     * hash or time always counts as a change.
     */
    private int mnLastFilterHash;

    /**
     * Creates a tree node for a file (which may be a directory).
     * @param pFile the file or directory
     */

    public DirectoryTreeNode( File pFile )
    {
        // Not silent, so a path whose canonical form cannot be resolved is logged; root nodes use
        // the silent form because unformatted or empty drives often fail.
        this( pFile, false );
    }

    /**
     * Creates a tree node for a file (which may be a directory).
     * @param pFile the file or directory
     * @param pbSilent {@code true} to suppress the warning if the canonical
     * form of the file cannot be determined
     */

    private DirectoryTreeNode( File pFile, boolean pbSilent )
    {
        // initialize
        updateFile( pFile, pbSilent );

        mnLastValidationTime = Long.MIN_VALUE;
        mnLastFilterHash = Integer.MIN_VALUE;
    }


    /**
     * Builds the root of the tree. The file system roots are used as root
     * children nodes. Note that this root is not a real file. It
     * is just the container that holds all available partitions/drives.
     *
     * @return a {@link DefaultMutableTreeNode} root of the tree containing
     * potentially unformatted partitions and drives
     */

    @SuppressWarnings("SameParameterValue")
    public static DefaultMutableTreeNode buildRootNode()
    {
        return buildRootNode( null );
    }

    /**
     * Builds the root of the tree. The file system roots are used as root
     * children nodes. Note that this root is not a real file. It
     * is just the container that holds all available partitions/drives.
     *
     * @param pUserRoots list of the roots to be used, or empty/{@code null}
     *  to default to "file system roots"
     * @return a {@link DefaultMutableTreeNode} root of the tree containing
     * potentially unformatted partitions and drives
     */

    public static DefaultMutableTreeNode buildRootNode( File[] pUserRoots )
    {
        File[] lFiles;

        // create root
        DefaultMutableTreeNode lRoot = new DefaultMutableTreeNode(
            new Message( DirectoryTreeNode.class, "local.roots" ).format()
        );

        // add partition roots
        boolean lbDefault = true;
        // Null entries are skipped. If every entry is null, or the array is empty, the system
        // roots from File.listRoots() are used instead.
        if ( pUserRoots != null )
        {
            for ( int lnIndex = 0; lnIndex < pUserRoots.length; ++lnIndex )
            {
                File lFile = pUserRoots[ lnIndex ];
                if ( lFile != null )
                {
                    lbDefault = false;
                    if ( log.isInfoEnabled() )
                    {
                        log.info( "adding root: " + lFile );
                    }
                    lRoot.add( new DirectoryTreeNode( lFile, true ) );
                }
            }
        }

        // add drive roots
        if ( lbDefault )
        {
            lFiles = File.listRoots();
            for ( int lnIndex = 0; lnIndex < lFiles.length; ++lnIndex )
            {
                File lFile = lFiles[ lnIndex ];
                if ( log.isInfoEnabled() )
                {
                    log.info( "adding root: " + lFile );
                }
                lRoot.add( new DirectoryTreeNode( lFile, true ) );
            }
        }

        return lRoot;
    }

    /**
     * Returns the file under this path.
     *
     * @return the file under this path
     */

    public final File getFile()
    {
        return mOriginalAbsoluteFile;
    }

    /**
     * Updates the file under this path.
     *
     * @param pFile new file
     */

    public final void setFile( File pFile )
    {
        updateFile( pFile, false );
    }

    private void updateFile( File pFile, boolean pbSilent )
    {
        ArgumentTool.nonNullArgument( pFile, "pFile" );

        // store old file name
        File lOldFile = mOriginalAbsoluteFile;

        // the current, tree-native path to the new file
        mOriginalAbsoluteFile = pFile.getAbsoluteFile();
        // Checked once here and cached; isLeaf and getAllowsChildren do not notice later changes
        // on disk until setFile is called again.
        mbIsDirectory = mOriginalAbsoluteFile.isDirectory();
        try
        {
            mCanonicalFile = pFile.getCanonicalFile();
        }
        catch ( IOException lEx )
        {
            if ( ! pbSilent )
            {
                log.warn( "cannot determine canonical form of file: " + pFile, lEx );
            }
            // Falls back to the absolute path so the field is never null after construction.
            mCanonicalFile = mOriginalAbsoluteFile;
        }
        setUserObject( mOriginalAbsoluteFile );

        // rewrite children
        if ( lOldFile != null )
        {
            String lsAbsPath = mOriginalAbsoluteFile.getAbsolutePath();
            String lsOldAbsPath = lOldFile.getAbsolutePath();
            int lnNumChildren = getChildCount();
            for ( int lnIndex = 0; lnIndex < lnNumChildren; ++lnIndex )
            {
                TreeNode lChild = getChildAt( lnIndex );
                if ( lChild instanceof DirectoryTreeNode )
                {
                    DirectoryTreeNode lDirChild = ( DirectoryTreeNode ) lChild;

                    String lsChildAbsPath =
                        lDirChild.getFile().getAbsolutePath();
                    // Rebases each child by string prefix, for example old "/a/b", new "/x", child
                    // "/a/b/c" becomes "/x/c". The recursive setFile call rebases grandchildren
                    // too. A plain prefix test also matches a sibling such as "/a/bc".
                    if ( lsChildAbsPath.startsWith( lsOldAbsPath ) )
                    {
                        String lsOldRemainder =
                            lsChildAbsPath.substring(
                                lsOldAbsPath.length() );

                        String lsAbsRemainder =
                            lsAbsPath + lsOldRemainder;

                        lDirChild.setFile( new File( lsAbsRemainder ) );
                    }
                }
            }
        }
    }

    /**
     * Finds a child node by traversing its children tree and looking for a node
     * whose file  has the same absolute path as the pFile.
     *
     * @param  pAbsolutePath absolute path to find
     * @return the node with the same path as the file pFile or {@code null}
     */

    public DirectoryTreeNode findChildNode( String pAbsolutePath )
    {
        DirectoryTreeNode lRT = null;

        String lsMyAbsolutePath =
            mOriginalAbsoluteFile.getAbsolutePath();
        if ( lsMyAbsolutePath.equals( pAbsolutePath ) )
        {
            lRT = this;
            if ( log.isDebugEnabled() )
            {
                log.debug( "  -> found " + pAbsolutePath );
            }
        }

        else if ( ( pAbsolutePath.length() > lsMyAbsolutePath.length() ) &&
            ( pAbsolutePath.startsWith( lsMyAbsolutePath ) ) )
        {
            // determine what needs to be stripped from the path from the left side
            boolean lbAlreadySlash = lsMyAbsolutePath.endsWith( File.separator );
            // Skips the separator after this node's path. For "/a" and "/a/b/c" the prefix is 3
            // and the remainder is "b/c". For the root "/" nothing is added, because the path
            // already ends with the separator.
            int lnPrefixLength = lsMyAbsolutePath.length();
            if ( ! lbAlreadySlash )
            {
                ++ lnPrefixLength;
            }

            // prepare path
            File lFullPath = new File( pAbsolutePath.substring( 0, lnPrefixLength ) );
            File lRemainingPath = new File( pAbsolutePath.substring( lnPrefixLength ) );
            if ( log.isDebugEnabled() )
            {
                log.debug( "- searching for " + lRemainingPath + " in " + lsMyAbsolutePath );
            }

            // find top node
            boolean lbNested = false;
            File lFirstPath = lRemainingPath;
            // Walks up to the first path element of the remainder ("b" for "b/c"). lbNested
            // records that the path goes deeper than one level.
            while ( lFirstPath.getParent() != null ) {
                lbNested = true;
                lFirstPath = lFirstPath.getParentFile();
            }

            // find top file
            File lFinalPath = new File( lFullPath, lFirstPath.getName() );

            // have subdir, need to traverse
            int lnNumChildren = getChildCount();
            for ( int lnIndex = 0; lnIndex < lnNumChildren; ++lnIndex )
            {
                TreeNode lNode = getChildAt( lnIndex );
                if ( lNode instanceof DirectoryTreeNode )
                {
                    DirectoryTreeNode lDirNode = ( DirectoryTreeNode ) lNode;
                    File lChildFile = lDirNode.getFile();

                    // if the child path matches the final path, we found it
                    // unless its a nested node, in which case we move on
                    if ( lChildFile.equals( lFinalPath ) )
                    {
                        // Recursion starts at the matching child with the full absolute path, so
                        // each level strips only its own prefix.
                        if ( lbNested )
                        {
                            // we  didn't find the final child, let it search and return
                            lRT = lDirNode.findChildNode( pAbsolutePath );
                        }
                        else
                        {
                            lRT = lDirNode;
                            if ( log.isDebugEnabled() )
                            {
                                log.debug( "  -> found " + pAbsolutePath );
                            }
                        }
                        break;
                    }
                    else if ( log.isDebugEnabled() )
                    {
                        log.debug( "  no match: " + lChildFile );
                    }
                }

                else
                {
                    log.warn( "no directory node: " + lNode );
                }
            }
        }

        else
        {
            if ( log.isDebugEnabled() )
            {
                log.debug( "- no match possible under: " + lsMyAbsolutePath );
            }
        }

        return lRT;
    }

    /**
     * Returns the time of the validation
     * @return the time of the validation
     */

    public final long getLastValidationTime()
    {
        return mnLastValidationTime;
    }

    /**
     * Sets the time of the last verification.
     * @param pnTime the time a validation occurred
     */

    public final void setLastValidationTime( long pnTime )
    {
        mnLastValidationTime = pnTime;
    }

    /**
     * Returns the hashcode under which this file's children were validated
     * with a filter.
     *
     * @return the hashcode under which this file's children were validated
     * with a filter
     */

    public final int getLastFilterHash()
    {
        return mnLastFilterHash;
    }

    /**
     * Sets the hashcode under which this file's children were validated with
     * a filter.
     *
     * @param pnLastFilterHash hashcode to set
     */
    public final void setLastFilterHash( int pnLastFilterHash )
    {
        mnLastFilterHash = pnLastFilterHash;
    }

    /**
     * Returns {@code true} if the file represented by this node is not a
     * directory.
     *
     * @return {@code true} if the file represented by this node is not a
     * directory
     */

    @Override
    public boolean isLeaf()
    {
        return ! mbIsDirectory;
    }

    /**
     * Returns {@code true} if the file represented by this node is a directory.
     *
     * @return {@code true} if the file represented by this node is a directory
     */

    @Override
    public boolean getAllowsChildren()
    {
        return mbIsDirectory;
    }

    @Override
    public String toString()
    {
        // use the file system's view for the system name
        String lRT;
        // Filesystem roots have no parent and an empty getName(), so the platform display name
        // (for example a drive label) is shown instead.
        if ( mOriginalAbsoluteFile.getParentFile() == null ) {
            lRT = fileSystemView.getSystemDisplayName( mOriginalAbsoluteFile );
        }
        else {
            lRT = mOriginalAbsoluteFile.getName();
        }

        return lRT;
    }
}
