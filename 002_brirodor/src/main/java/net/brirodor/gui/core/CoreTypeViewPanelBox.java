/*
 * Stacks children in a Swing Box along the axis given by an Orientation. The outer panel uses a
 * BorderLayout with the box in its center, so the box fills the panel, and addUIElement adds
 * children into the box. Changing the orientation also pushes it down to glue and strut children
 * that are already present. A copy keeps the orientation but drops the built box.
 */
package net.brirodor.gui.core;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public final class CoreTypeViewPanelBox
    extends CoreTypeViewPanelBase
{
/**
 * Never null once a constructor finishes, since every path either goes through setOrientation or
 * copies from another instance.
 */
private Orientation orientation;

private Box box;

public CoreTypeViewPanelBox( Orientation pOrientation )
    {
    this( "Box", pOrientation );
    }

public CoreTypeViewPanelBox( String pName, Orientation pOrientation )
    {
    super( pName );

    // Runs after super, when the element list is still empty, so the propagation loop does nothing
    // here.
    setOrientation( pOrientation );
    }

public CoreTypeViewPanelBox( CoreTypeViewPanelBox pOther )
    {
    super( pOther );

    // setOrientation is not called on copying, so duplicated glue and strut children keep whatever
    // orientation they were duplicated with.
    copyFrom( pOther );
    }

@Override
public CoreTypeViewPanelBox duplicate( )
    {
    return ( CoreTypeViewPanelBox )DuplicateTool.checkDuplicated( this, new CoreTypeViewPanelBox( this ) );
    }

public final Orientation getOrientation( )
    {
    return orientation;
    }
public final void setOrientation( Orientation pOrientation )
    {
    checkUIUnavailable();
    if ( pOrientation == null )
        {
        throw new NullPointerException( "pOrientation" );
        }
    orientation = pOrientation;

    // Only children present at this moment are updated. Glue or struts added afterwards keep their
    // own orientation until setOrientation is called again.
    for ( Iterator theIterator = elementIterator(); theIterator.hasNext(); )
        {
        Object theObject = theIterator.next();
        if ( theObject instanceof CoreTypeViewBoxGlue )
            {
            CoreTypeViewBoxGlue theGlue = ( CoreTypeViewBoxGlue )theObject;
            theGlue.setOrientation( orientation );
            }
        else if ( theObject instanceof CoreTypeViewBoxStrut )
            {
            CoreTypeViewBoxStrut theStrut = ( CoreTypeViewBoxStrut )theObject;
            theStrut.setOrientation( orientation );
            }
        }
    }

@Override
protected void doAssign( Object pOther )
    {
    super.doAssign( pOther );

    copyFrom( ( CoreTypeViewPanelBox )pOther );
    }

@Override
protected boolean isEqual( Object pOther )
    {
    CoreTypeViewPanelBox theOther = ( CoreTypeViewPanelBox )pOther;
    return super.isEqual( pOther ) &&
        EqualTool.equals( orientation, theOther.orientation );
    }
@Override
protected int computeHashCode( )
    {
    return HashTool.combine( super.computeHashCode(),
        HashTool.compute( orientation ) );
    }
@Override
public String debuggingVisualization( )
    {
    // For a default vertical instance this yields "VERTICALBoxPanel[Box,null,NONE,false]".
    return orientation.name() + "Box" + super.debuggingVisualization();
    }

@Override
protected LayoutManager createLayoutManager( )
    {
    return new BorderLayout();
    }

@Override
protected JPanel createPanel( )
    {
    JPanel thePanel = super.createPanel();
    // VERTICAL maps to Y_AXIS, and every other value maps to X_AXIS.
    box = new Box( ( orientation == Orientation.VERTICAL ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS ) );
    thePanel.add( box, BorderLayout.CENTER );
    return thePanel;
    }

@Override
protected void addUIElement( Component pComponent )
    {
    // box is set by createPanel, which buildUI calls before any child is added.
    box.add( pComponent );
    }

private void copyFrom( CoreTypeViewPanelBox pOther )
    {
    orientation = pOther.orientation;

    // The built box belongs to the source instance's UI, so the copy starts without one.
    box = null;
    }
}
