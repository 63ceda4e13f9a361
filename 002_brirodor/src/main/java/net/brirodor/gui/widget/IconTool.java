/*
 * Loads images from class resources as Swing icons and sets a tree's leaf, open and closed icons
 * from them. loadIcon gets the resource path by formatting a Message built from a class and an
 * icon key. It then reads the bytes through a second class's getResourceAsStream. A missing or
 * unreadable resource logs a warning and gives null. setTreeIcons then keeps the renderer's
 * current icon for that slot.
 */
package net.brirodor.gui.widget;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

/**
 * Utility class for loading icons.
 */
public final class IconTool
{
    private static final Logger logger = Logger.getLogger( IconTool.class );

    public static void setTreeIcons( JTree pTree )
    {
        setTreeIcons( pTree, IconTool.class );
    }

    /**
     * Uses the same class both to resolve the icon names and to read the image files.
     */
    public static void setTreeIcons( JTree pTree, Class pClassLoader )
    {
        setTreeIcons( pTree, pClassLoader, pClassLoader );
    }

    /**
     * Works only on a DefaultTreeCellRenderer: a tree without a renderer gets a new one. Any other
     * renderer type leaves the tree untouched and only logs a warning.
     */
    public static void setTreeIcons( JTree pTree, Class pClassLoader, Class pFallbackLoader )
    {
        DefaultTreeCellRenderer renderer = null;
        TreeCellRenderer tmpRenderer = pTree.getCellRenderer();
        if ( tmpRenderer == null )
        {
            renderer = new DefaultTreeCellRenderer();
        }
        else if ( tmpRenderer instanceof DefaultTreeCellRenderer )
        {
            renderer = (DefaultTreeCellRenderer) tmpRenderer;
        }
        else
        {
            IconTool.logger.warn( "cannot set tree icons into tree cell renderer which is not a derivation of " +
                                  "DefaultTreeCellRenderer: " + tmpRenderer.getClass().getName() );
            return;
        }

        // Three fixed message keys supply the resource names for the leaf, expanded-node and
        // collapsed-node icons.
        ImageIcon leafIcon = IconTool.loadIcon( pClassLoader, pFallbackLoader, "icon_leaf" );
        ImageIcon openIcon = IconTool.loadIcon( pClassLoader, pFallbackLoader, "icon_node_open" );
        ImageIcon closedIcon = IconTool.loadIcon( pClassLoader, pFallbackLoader, "icon_node_closed" );
        if ( leafIcon != null )
        {
            renderer.setLeafIcon( leafIcon );
        }
        if ( openIcon != null )
        {
            renderer.setOpenIcon( openIcon );
        }
        if ( closedIcon != null )
        {
            renderer.setClosedIcon( closedIcon );
        }
        // Needed when a new renderer was created above; an existing renderer is simply set again.
        pTree.setCellRenderer( renderer );
    }

    public static ImageIcon loadIcon( Class pClassLoader, String pIconBaseName )
    {
        return IconTool.loadIcon( pClassLoader, pClassLoader, pIconBaseName );
    }

    /**
     * The path comes from formatting a Message built with pClassLoader. The image itself is read
     * only through pFallbackLoader, so a relative path is resolved against that class's package.
     */
    public static ImageIcon loadIcon( Class pClassLoader, Class pFallbackLoader, String pIconBaseName )
    {
        Message iconMsg = new Message( pClassLoader, pIconBaseName );
        String iconName = iconMsg.format();
        InputStream stream = pFallbackLoader.getResourceAsStream( iconName );
        if ( stream != null )
        {
            try
            {
                return new ImageIcon( ImageIO.read( stream ) );
            }
            catch ( IOException e )
            {
                IconTool.logger.warn( "error loading icon", e );
            }
        }
        else
        {
            IconTool.logger.warn( "icon " + iconName + " not found" );
        }
        return null;
    }

    private IconTool()
    {
        // forbid direct instantiation
    }
}
