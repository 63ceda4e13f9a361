/*
 * Arranges children with a BorderLayout and accepts only CoreTypeViewBorderCell children. Each
 * child's built component is placed in the region named by its Swing component name. createPanel
 * keeps the panel in borderPanel so that addUIElement can add children with region constraints.
 */
package net.brirodor.gui.core;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import net.brirodor.util.DuplicateTool;

public final class CoreTypeViewPanelBorder
    extends CoreTypeViewPanelBase
{
/**
 * Same panel that the base class holds, kept here so regions can be passed to add.
 */
private JPanel borderPanel;

public CoreTypeViewPanelBorder( )
    {
    this( "Border" );
    }

public CoreTypeViewPanelBorder( String pName )
    {
    super( pName );
    }

public CoreTypeViewPanelBorder( CoreTypeViewPanelBorder pOther )
    {
    super( pOther );
    }

@Override
public CoreTypeViewPanelBorder duplicate( )
    {
    return ( CoreTypeViewPanelBorder )DuplicateTool.checkDuplicated( this, new CoreTypeViewPanelBorder( this ) );
    }

@Override
public String debuggingVisualization( )
    {
    // For a default instance this yields "BorderPanel[Border,null,NONE,false]".
    return "Border" + super.debuggingVisualization();
    }

@Override
protected void validateElementType( CoreTypeViewElement pElement )
    {
    // instanceof is false for null, so this check also rejects a null child without the base null
    // test.
    if ( !( pElement instanceof CoreTypeViewBorderCell ) )
        {
        throw new IllegalArgumentException( "BorderPanel: only CoreTypeViewBorderCell allowed" );
        }
    }

@Override
protected LayoutManager createLayoutManager( )
    {
    return new BorderLayout();
    }

@Override
protected JPanel createPanel( )
    {
    borderPanel = super.createPanel();
    return borderPanel;
    }

@Override
protected void addUIElement( Component pComponent )
    {
    // The name is matched case-insensitively to a BorderAlignment constant. For example, "north"
    // becomes NORTH and goes to BorderLayout.NORTH.
    String theName = pComponent.getName();
    try
        {
        BorderAlignment theAlignment = BorderAlignment.valueOf( theName.toUpperCase() );
        switch ( theAlignment )
            {
            case WEST :
                borderPanel.add( pComponent, BorderLayout.WEST );
                break;
            case EAST :
                borderPanel.add( pComponent, BorderLayout.EAST );
                break;
            case NORTH :
                borderPanel.add( pComponent, BorderLayout.NORTH );
                break;
            case SOUTH :
                borderPanel.add( pComponent, BorderLayout.SOUTH );
                break;
            case CENTER :
                borderPanel.add( pComponent, BorderLayout.CENTER );
                break;
            default :
                throw new IllegalStateException( "unsupported case: " + theAlignment );
            }
        }
    catch( IllegalArgumentException e )
        {
        // A name matching no constant makes valueOf throw IllegalArgumentException, which is
        // reported here as IllegalStateException naming the bad child.
        throw new IllegalStateException( "Border contains child with invalid name: " + theName );
        }
    }
}
