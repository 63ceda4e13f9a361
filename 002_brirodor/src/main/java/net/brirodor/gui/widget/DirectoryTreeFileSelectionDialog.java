package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog that prompts the user to select a file from a directory tree.
 *
 */

public class DirectoryTreeFileSelectionDialog extends ModalDialog
{
    private static final long serialVersionUID = -4612886242196494960L;

    /**
     * Set only by the OK button or a double click on a file; a cancelled dialog leaves it false,
     * so isValid() reports no choice even if a file is selected.
     */
    private boolean mbValid;
    private File mSelection;
    private final JButton mOKButton;
    private final DirectoryTreePanel mSelectionTree;


    /**
     * Constructing a modal dialog with initial directory and parent frame.
     *
     * @param pParent parent frame, may be null
     * @param pFile initial directory, may be null
     */

    public DirectoryTreeFileSelectionDialog( Frame pParent, File pFile )
    {
        super( pParent );

        // initialize
        setTitle( getResourceString( "title", null ) );
        mOKButton = createButton( "button.ok", ModalDialog.class );
        JButton lCancelButton = createButton( "button.cancel", ModalDialog.class );
        // OK starts disabled and is enabled only by the selection listener once a regular file,
        // not a directory, is selected.
        mOKButton.setEnabled( false );

        // create components
        mSelectionTree = new DirectoryTreePanel( pFile );
        mSelectionTree.setBorder( new EmptyBorder( 10, 10, 0, 10 ) );
        mSelectionTree.setEditable( false );
        mSelectionTree.setDisplayOnlySelectionActions( true );
        mSelectionTree.setCurSelection( pFile );
        mSelectionTree.addKeyListener( this );

        mSelectionTree.addSelectionChangeListener( new DirectoryTreeSelectionChangeListener()
        {
            public void selectionChanged( DirectoryTreeSelectionChangeEvent event )
            {
                mSelection = event.getNewSelection();
                // Directories and a cleared selection (null) keep OK disabled, so Enter through
                // the default button cannot confirm a directory.
                mOKButton.setEnabled( mSelection != null && mSelection.isFile() );
            }
        });

        // buttons
        Box lButtonBox = Box.createHorizontalBox();
        lButtonBox.add( Box.createHorizontalGlue() );
        lButtonBox.add( mOKButton );
        lButtonBox.add( Box.createHorizontalStrut( 10 ) );
        lButtonBox.add( lCancelButton );
        lButtonBox.add( Box.createHorizontalGlue() );
        lButtonBox.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );

        // double click
        mSelectionTree.getTree().addKeyListener( this );
        mSelectionTree.getTree().setRootVisible( false );
        mSelectionTree.getTree().setShowsRootHandles( false );
        mSelectionTree.getTree().addMouseListener( new MouseDoubleClickedHandlerAdapter()
        {
            @Override
            public void mouseDoubleClicked()
            {
                // Reads the tree's current selection instead of trusting the listener, so a double
                // click on a directory only expands it and leaves the dialog open.
                mSelection = mSelectionTree.getCurSelection();
                if ( mSelection != null && mSelection.isFile() )
                {
                    mbValid = true;
                    endDialog();
                }
            }
        });

        // assemble
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( mSelectionTree, BorderLayout.CENTER );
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
        // Rechecks isFile() because the file may have been deleted or replaced by a directory
        // after it was selected.
        return mbValid && mSelection != null && mSelection.isFile();
    }

    /**
     * Returns the file selection.
     *
     * @return the file selection; may be {@code null}
     */

    @SuppressWarnings("unused")
    public final File getSelection()
    {
        return mSelection;
    }

    /**
     * Sets the file selection.
     *
     * @param pSelection file to select; may be {@code null}
     */
    @SuppressWarnings("unused")
    public final void setSelection( File pSelection )
    {
        // mSelection is not assigned here; it changes only if the tree fires a selection change
        // event.
        mSelectionTree.setCurSelection(pSelection);
    }

    /**
     * Returns the selection tree.
     *
     * @return the selection tree
     */

    public final DirectoryTreePanel getSelectionTree()
    {
        return mSelectionTree;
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
        if ( pEvent.getSource() == mOKButton ) {
            // Set before super.actionPerformed, which may end and dispose the dialog, so callers
            // already see the flag when the modal call returns.
            mbValid = true;
        }

        super.actionPerformed( pEvent );
    }


}
