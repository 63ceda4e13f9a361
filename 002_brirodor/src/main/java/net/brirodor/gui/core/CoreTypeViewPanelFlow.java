/*
 * Lays out children in a row with a FlowLayout, whose alignment comes from a HorizontalAlignment
 * value that must not be null. Box glue and struts are refused as children. The alignment joins
 * the base state in copying, equality, hashing and the debug text. Children are added through the
 * base addUIElement, directly into the panel.
 */
package net.brirodor.gui.core;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class CoreTypeViewPanelFlow
    extends CoreTypeViewPanelBase
{
private HorizontalAlignment alignment;

public CoreTypeViewPanelFlow( HorizontalAlignment pAlignment )
    {
    this( "Flow", pAlignment );
    }

public CoreTypeViewPanelFlow( String pName, HorizontalAlignment pAlignment )
    {
    super( pName );

    // setAlignment rejects null, so createLayoutManager always has a value to switch on.
    setAlignment( pAlignment );
    }

public CoreTypeViewPanelFlow( CoreTypeViewPanelFlow pOther )
    {
    super( pOther );

    // The base copy runs first, including duplicating the children, and then only the alignment is
    // copied here.
    copyFrom( pOther );
    }

@Override
public CoreTypeViewPanelFlow duplicate( )
    {
    return ( CoreTypeViewPanelFlow )DuplicateTool.checkDuplicated( this, new CoreTypeViewPanelFlow( this ) );
    }

public final HorizontalAlignment getAlignment( )
    {
    return alignment;
    }
public final void setAlignment( HorizontalAlignment pAlignment )
    {
    checkUIUnavailable();
    if ( pAlignment == null )
        {
        throw new NullPointerException( "pAlignment" );
        }
    alignment = pAlignment;
    }

@Override
protected void doAssign( Object pOther )
    {
    super.doAssign( pOther );

    copyFrom( ( CoreTypeViewPanelFlow )pOther );
    }

@Override
protected boolean isEqual( Object pOther )
    {
    CoreTypeViewPanelFlow theOther = ( CoreTypeViewPanelFlow )pOther;
    return super.isEqual( pOther ) &&
        EqualTool.equals( alignment, theOther.alignment );
    }
@Override
protected int computeHashCode( )
    {
    return HashTool.combine( super.computeHashCode(),
        HashTool.compute( alignment ) );
    }
@Override
public String debuggingVisualization( )
    {
    // For a default left-aligned instance this yields "LEFTFlowPanel[Flow,null,NONE,false]".
    return alignment.name() + "Flow" + super.debuggingVisualization();
    }

@Override
protected void validateElementType( CoreTypeViewElement pElement )
    {
    // This override does not call the base check, so it rejects only the two box-specific kinds.
    if ( pElement instanceof CoreTypeViewBoxGlue )
        {
        throw new IllegalArgumentException( "FlowPanel: CoreTypeViewBoxGlue is not allowed" );
        }
    if ( pElement instanceof CoreTypeViewBoxStrut )
        {
        throw new IllegalArgumentException( "FlowPanel: CoreTypeViewBoxStrut is not allowed" );
        }
    }

@Override
protected LayoutManager createLayoutManager( )
    {
    // Maps each alignment to the matching FlowLayout constant. For example, RIGHT becomes
    // FlowLayout.RIGHT. Any other value throws when the UI is built.
    switch ( alignment )
        {
        case LEFT :
            return new FlowLayout( FlowLayout.LEFT );
        case CENTER :
            return new FlowLayout( FlowLayout.CENTER );
        case RIGHT :
            return new FlowLayout( FlowLayout.RIGHT );
        default :
            throw new IllegalStateException( "unsupported case: " + alignment );
        }
    }

/**
 * No built Swing component is held at this level, so there is nothing to reset beyond the
 * alignment.
 */
private void copyFrom( CoreTypeViewPanelFlow pOther )
    {
    alignment = pOther.alignment;
    }
}
