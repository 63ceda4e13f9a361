package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.brirodor.gui.GuiApplication;
import net.brirodor.util.ColorTool;

/**
 * The Easter Egg dialog.
 *
 */

public class EasterEggDialog extends ModalDialog
{
    private static final long serialVersionUID = -855459140421439576L;

    /**
     * Constructs a view for a frame.
     *
     * @param pFrame parent frame of this view
     */

    public EasterEggDialog( Frame pFrame )
    {
        super( pFrame );

        // init
        init( pFrame );
    }

    /**
     * Constructs a view for a dialog.
     *
     * @param pDialog parent dialog of this view
     */

    public EasterEggDialog( Dialog pDialog )
    {
        super( pDialog );

        // init
        init( pDialog );
    }

    /**
     * Initializes all widgets and layout.
     */

    @SuppressWarnings("SameParameterValue")
    private void init(Window pParent)
    {
        // initialize
        setDisposeOnAction( true );
        // Requires a GuiApplication instance to exist; getGuiInstance() is dereferenced directly.
        setTitle( GuiApplication.getGuiInstance().getBaseName() + " " + getResourceString( "title", null ));

        // create font
        Font lFont = getFont().deriveFont( Font.PLAIN );
        getContentPane().setFont( lFont );
        getContentPane().setBackground( Color.BLACK );
        getContentPane().setForeground( ColorTool.BRIRODOR_COLOR );

        // create image
        JLabel lImage = new JLabel( new ImageIcon( getClass().getResource( "EasterEggDialog.png")));
        registerComponent( lImage );

        // create strings
        JLabel lMessage1Label = createLabel( "message1", null );
        JLabel lAuthorLabel = createLabel( "author", null );
        JLabel lMessage2Label = createLabel( "message2", null );
        JLabel lMessage3Label = createLabel( "message3", null );

        // Resource key is looked up under ModalDialog so the OK label is shared with other
        // dialogs.
        JButton lOKButton = createButton( "button.ok", ModalDialog.class );

        // assemble
        Box lVertBox = Box.createVerticalBox();
        // Each row is wrapped in a horizontal box with glue on both sides, which centers it in the
        // vertical box regardless of the component's alignmentX.
        lVertBox.add( Box.createVerticalStrut( 10 ));
        addCenteredRow( lVertBox, lMessage1Label );
        lVertBox.add( Box.createVerticalStrut( 10 ));
        addCenteredRow( lVertBox, lAuthorLabel );
        lVertBox.add( Box.createVerticalStrut( 10 ));
        addCenteredRow( lVertBox, lMessage2Label );
        lVertBox.add( Box.createVerticalStrut( 10 ));
        addCenteredRow( lVertBox, lImage );
        lVertBox.add( Box.createVerticalStrut( 10 ));
        addCenteredRow( lVertBox, lMessage3Label );
        lVertBox.add( Box.createVerticalStrut( 10 ));
        addCenteredRow( lVertBox, lOKButton );
        lVertBox.add( Box.createVerticalStrut( 10 ));

        Box lHorzBox = Box.createHorizontalBox();
        lHorzBox.add( Box.createHorizontalStrut( 10 ));
        lHorzBox.add( lVertBox );
        lHorzBox.add( Box.createHorizontalStrut( 10 ));
        getContentPane().add( lHorzBox );

        getRootPane().setDefaultButton( lOKButton );

        // show up centered on parent
        pack();
        // Called after pack() so the fixed size matches the packed content size.
        setResizable( false );
        setupSizeAndPosition(pParent);
    }

    /**
     * Adds a new centered row to a vertically aligned box.
     *
     * @param pAdditionBox vertically aligned box to add to
     * @param pComponent component to add
     */
    private void addCenteredRow( Box pAdditionBox, JComponent pComponent )
    {
        Box lRow = Box.createHorizontalBox();
        lRow.add( Box.createHorizontalGlue() );
        lRow.add( pComponent );
        lRow.add( Box.createHorizontalGlue() );
        pAdditionBox.add( lRow );
    }
}
