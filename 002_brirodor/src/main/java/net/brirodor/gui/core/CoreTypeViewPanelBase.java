/*
 * Describes a panel as data: a name, an optional label resource id, a border style, a scroll flag
 * and an ordered list of child elements. buildUI turns that description into Swing components. It
 * gets a JPanel from createPanel, which asks the createLayoutManager hook for a layout. It then
 * builds each child's UI in list order, hands each one to addUIElement, and finally wraps the
 * panel in a scroll pane if scrolling is on. Subclasses override validateElementType,
 * createLayoutManager, createPanel and addUIElement to restrict which children are allowed and how
 * they are arranged. The copy constructor and doAssign share copyFrom.
 */
package net.brirodor.gui.core;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

public abstract class CoreTypeViewPanelBase
    extends CoreTypeViewElementBase
    implements CoreTypeViewContainer
{
/**
 * setName rejects null and empty strings, so name is never empty once construction completes.
 */
private String name = "Panel";
private String labelId;
private BorderStyle border = BorderStyle.NONE;
private boolean scroll;

private final ArrayList<CoreTypeViewElement> elements = new ArrayList<CoreTypeViewElement>();

/**
 * Holds the Swing panel built by the most recent buildUI. The base addUIElement writes into it,
 * and copyFrom resets it to null so a copy never shares built components.
 */
private JPanel panel;

protected CoreTypeViewPanelBase( )
    {
    this( "Panel" );
    }

protected CoreTypeViewPanelBase( String pName )
    {
    setName( pName );
    }

/**
 * The superclass copies its own state first, and copyFrom then replaces this level's fields,
 * including deep copies of the children.
 */
protected CoreTypeViewPanelBase( CoreTypeViewPanelBase pOther )
    {
    super( pOther );

    copyFrom( pOther );
    }

@Override
public abstract CoreTypeViewPanelBase duplicate( );

public final String getName( )
    {
    return name;
    }
public final void setName( String pName )
    {
    checkUIUnavailable();
    if ( ( pName == null ) || ( pName.length() == 0 ) )
        {
        throw new IllegalArgumentException( "empty name for Panel" );
        }
    name = pName;
    }

public final String getLabelId( )
    {
    return labelId;
    }
public final void setLabelId( String pLabelId )
    {
    checkUIUnavailable();
    // Null and empty ids are both stored as null, which is the value buildUI tests to decide that
    // no title is wanted.
    if ( ( pLabelId == null ) || ( pLabelId.length() <= 0 ) )
        {
        labelId = null;
        }
    else
        {
        labelId = pLabelId;
        }
    }

public final BorderStyle getBorder( )
    {
    return border;
    }
public final void setBorder( BorderStyle pBorder )
    {
    checkUIUnavailable();
    if ( pBorder == null )
        {
        throw new NullPointerException( "pBorder" );
        }
    border = pBorder;
    }

public final boolean isScroll( )
    {
    return scroll;
    }
public final void setScroll( boolean pScroll )
    {
    scroll = pScroll;
    }

public final int getElementCount( )
    {
    return elements.size();
    }
public final CoreTypeViewElement getElement( int pIndex )
    {
    return elements.get( pIndex );
    }
/**
 * The validateElementType hook lets subclasses refuse certain kinds of child. The base version
 * only rejects null.
 */
public final void addElement( CoreTypeViewElement pElement )
    {
    checkUIUnavailable();
    validateElementType( pElement );
    elements.add( pElement );
    }
protected void validateElementType( CoreTypeViewElement pElement )
    {
    if ( pElement == null )
        {
        throw new NullPointerException( "pElement" );
        }
    }

public final Iterator<CoreTypeViewElement> elementIterator( )
    {
    return new CoreTypeViewElementIterator( this );
    }
public final Iterator<CoreTypeViewControl> controlIterator( )
    {
    return new CoreTypeViewControlIterator( this );
    }

@Override
protected final Component buildUI( Component pParent, CoreTypeValueEditor pEditor )
    {
    // The panel must be assigned before any children are built, because addUIElement adds into
    // this field.
    panel = createPanel();

    Border theBorder = null;
    String theLabel = ( labelId == null ? null : getResourceString( labelId ) );
    // A border is made only when there is a label or the style is not NONE. For example, with NONE
    // and a label the default branch gives an empty border, which then gets wrapped in a titled
    // border. With NONE and no label, theBorder stays null and the returned component's border is
    // set to null.
    if ( ( theLabel != null ) || ( border != BorderStyle.NONE ) )
        {
        switch ( border )
            {
            default :
                theBorder = BorderFactory.createEmptyBorder();
                break;
            case LOWERED :
                theBorder = BorderFactory.createLoweredBevelBorder();
                break;
            case RAISED :
                theBorder = BorderFactory.createRaisedBevelBorder();
                break;
            case ETCHED :
                theBorder = BorderFactory.createEtchedBorder();
                break;
            }
        if ( theLabel != null )
            {
            theBorder = BorderFactory.createTitledBorder( theBorder, theLabel );
            }
        }

    // Children are built and added in list order, which for order-sensitive layouts is also their
    // on-screen order.
    for ( CoreTypeViewElement theElement : elements )
        {
        Component theComponent = theElement.createUI( pParent, pEditor );
        addUIElement( theComponent );
        }

    // When scrolling, the border goes on the scroll pane rather than on the inner panel, so it
    // stays fixed while the content scrolls.
    if ( scroll )
        {
        JScrollPane theScrollPane = new JScrollPane( panel );
        theScrollPane.setBorder( theBorder );
        return theScrollPane;
        }
    else
        {
        panel.setBorder( theBorder );
        return panel;
        }
    }
/**
 * Returning null lets createPanel use the JPanel no-argument constructor and its default
 * FlowLayout.
 */
protected LayoutManager createLayoutManager( )
    {
    return null;
    }
protected JPanel createPanel( )
    {
    LayoutManager theLayout = createLayoutManager();
    JPanel thePanel;
    if ( theLayout == null )
        {
        thePanel = new JPanel();
        }
    else
        {
        thePanel = new JPanel( theLayout );
        }
    thePanel.setName( getName() );
    return thePanel;
    }
protected void addUIElement( Component pComponent )
    {
    panel.add( pComponent );
    }

@Override
protected void doAssign( Object pOther )
    {
    super.doAssign( pOther );

    // Assumes pOther is a CoreTypeViewPanelBase, since the cast throws ClassCastException
    // otherwise.
    copyFrom( ( CoreTypeViewPanelBase )pOther );
    }

@Override
protected boolean isEqual( Object pOther )
    {
    CoreTypeViewPanelBase theOther = ( CoreTypeViewPanelBase )pOther;
    // Children take part in equality through list equality, so two panels are equal only when
    // their elements are equal in the same order.
    return super.isEqual( pOther ) &&
        EqualTool.equals( name, theOther.name ) &&
        EqualTool.equals( labelId, theOther.labelId ) &&
        EqualTool.equals( border, theOther.border ) &&
        EqualTool.equals( scroll, theOther.scroll ) &&
        EqualTool.equals( elements, theOther.elements );
    }
@Override
protected int computeHashCode( )
    {
    return HashTool.combine( super.computeHashCode(),
        HashTool.compute( name ),
        HashTool.compute( labelId ),
        HashTool.compute( border ),
        HashTool.compute( scroll ),
        HashTool.compute( elements ) );
    }
@Override
public String debuggingVisualization( )
    {
    return "Panel[" + name + "," + labelId + "," + border + "," + scroll + "]";
    }

/**
 * Each child is duplicated rather than shared, so changing the copy's elements leaves the source
 * untouched. Clearing panel forces the copy to build its own UI.
 */
private void copyFrom( CoreTypeViewPanelBase pOther )
    {
    name = pOther.name;
    labelId = pOther.labelId;
    border = pOther.border;
    scroll = pOther.scroll;
    elements.clear();
    for ( CoreTypeViewElement theElement : pOther.elements )
        {
        elements.add( theElement.duplicate() );
        }

    panel = null;
    }
}
