package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.SortedMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog that prompts the user to select a file encoding.
 *
 */

public class EncodingDialog extends ModalDialog
{
    private static final long serialVersionUID = -1745804005795624994L;

    private boolean mbValid;
    private boolean mbAllowEmptySelection;
    private final JButton mOKButton;
    /**
     * Holds canonical charset names sorted alphabetically, so entries match what
     * Charset.forName(...).name() returns.
     */
    private final JList mSelectionList;
    private String mSelection;


    /**
     * Constructing a modal dialog with parent component.
     *
     * @param pParent parent component, may be null
     */

    public EncodingDialog( Component pParent )
    {
        super( ModalDialog.getParentFrameOf( pParent ) );

        // initialize
        setTitle( getResourceString( "title", null ) );
        mOKButton = createButton( "button.ok", ModalDialog.class );
        JButton lCancelButton = createButton( "button.cancel", ModalDialog.class );

        // encodings
        SortedMap<String, Charset> lEncodingMap = Charset.availableCharsets();
        String[] lsEncodings = new String[ lEncodingMap.size() ];
        lEncodingMap.keySet().toArray( lsEncodings );
        // availableCharsets already sorts keys case-insensitively; this sort puts them in plain
        // String order, where uppercase sorts before lowercase.
        Arrays.sort( lsEncodings );

        // selections
        mSelectionList = new JList( lsEncodings );
        mSelectionList.addKeyListener( this );
        mSelectionList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        mSelectionList.addListSelectionListener( new ListSelectionListener()
        {
            public void valueChanged( ListSelectionEvent pEvent )
            {
                // The listener can fire while the constructor is still running, before the final
                // field is assigned, for example during setSelectedValue.
                if ( mSelectionList != null )
                {
                    mSelection = ( String ) mSelectionList.getSelectedValue();
                    // With empty selections allowed, OK stays enabled when nothing is selected,
                    // and the dialog then returns a null encoding.
                    mOKButton.setEnabled( mbAllowEmptySelection || mSelection != null );
                }
            }
        });

        mSelectionList.addMouseListener( new MouseDoubleClickedHandlerAdapter()
        {
            @Override
            public void mouseDoubleClicked()
            {
                mSelection = ( String ) mSelectionList.getSelectedValue();
                if ( mSelection != null )
                {
                    mbValid = true;
                    endDialog();
                }
            }
        });

        // default encoding is default
        mSelectionList.setSelectedValue( Charset.defaultCharset().name(), true );
        mSelectionList.ensureIndexIsVisible( mSelectionList.getSelectedIndex() );

        // buttons
        Box lButtonBox = Box.createHorizontalBox();
        lButtonBox.add( Box.createHorizontalGlue() );
        lButtonBox.add( mOKButton );
        lButtonBox.add( lCancelButton );
        lButtonBox.add( Box.createHorizontalGlue() );
        lButtonBox.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );

        // assemble
        JScrollPane lScrollPane = new JScrollPane( mSelectionList );

        // border
        JPanel lSelectionPanel = new JPanel();
        lSelectionPanel.setLayout( new BorderLayout() );
        lSelectionPanel.add( lScrollPane, BorderLayout.CENTER );
        lSelectionPanel.setBorder( new EmptyBorder( 10, 10, 0, 10 ) );

        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( lSelectionPanel, BorderLayout.CENTER );
        getContentPane().add( lButtonBox, BorderLayout.SOUTH );


        // layout
        setDisposeOnAction( true );
        getRootPane().setDefaultButton( mOKButton );

        // show up centered on parent
        pack();
        setupSizeAndPosition(pParent);
    }

    /**
     * Returns whether the modal dialog is valid.
     *
     * @return {@code true} if it is valid
     */

    @Override
    public final boolean isValid()
    {
        return mbValid && ( mbAllowEmptySelection || mSelection != null );
    }

    /**
     * Returns the encoding selection.
     *
     * @return the encoding selection; may be {@code null}
     */

    public final String getSelectedEncodingName()
    {
        return mSelection;
    }

    /**
     * Sets the encoding selection.
     *
     * @param pEncodingName name of encoding selection to select;
     * may be {@code null}
     */

    public final void setSelectedEncodingName( String pEncodingName )
    {
        try
        {
            // Converts an alias to its canonical name so it matches a list entry. Unknown or
            // illegal names throw, and the catch then leaves the earlier selection in place.
            mSelection = ( pEncodingName == null || pEncodingName.length() == 0 ) ?
                null : Charset.forName( pEncodingName ).name();
            if ( mSelection != null )
            {
                mSelectionList.setSelectedValue( mSelection, true );
                int lnDisplayIndex = mSelectionList.getSelectedIndex();
                // setSelectedValue leaves the index at -1 if the name is not listed, and
                // ensureIndexIsVisible must not get a negative index.
                if ( lnDisplayIndex >= 0 )
                {
                    mSelectionList.ensureIndexIsVisible( lnDisplayIndex );
                }
            }
            else
            {
                mSelectionList.clearSelection();
            }
        }
        catch ( Exception lEx ) // NOPMD
        {
            // ignore
        }
    }

    /**
     * Returns {@code true} if empty selections are allowed.
     *
     * @return {@code true} if empty selections are allowed
     */

    @SuppressWarnings("unused")
    public final boolean isAllowEmptySelection()
    {
        return mbAllowEmptySelection;
    }

    /**
     * Controls whether empty selections are allowed.
     *
     * @param pbAllowEmptySelection set to {@code true} if empty selections
     * should be allowed
     */

    public final void setAllowEmptySelection( boolean pbAllowEmptySelection )
    {
        // Affects only later selection changes; the current enabled state of OK is not recomputed
        // here.
        mbAllowEmptySelection = pbAllowEmptySelection;
    }


    // EVENTS

    /**
     * Handles the control button events.
     *
     * @param pEvent generated event
     */

    @Override
    public void actionPerformed( ActionEvent pEvent )
    {
        if ( pEvent.getSource() == mOKButton )
        {
            mbValid = true;
        }

        super.actionPerformed( pEvent );
    }


}
