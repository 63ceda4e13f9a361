/*
 * A modal colour-picking dialog: a JColorChooser above a centered OK/Cancel row, packed and placed
 * relative to the parent component. actionPerformed records whether the OK button fired and then
 * leaves the rest of the handling to ModalDialog. The caller can preset the colour with setColor,
 * then read isValid and getColor afterwards. OK is also the root pane's default button, so Enter
 * triggers it.
 */
package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;

public class JColorDialog extends ModalDialog
{
    private static final long serialVersionUID = -5288292625061787338L;

    private JButton       mOKButton;
    private JColorChooser mColorChooser;

    /**
     * False until the OK button's action arrives. It is never reset, so once OK has been pressed
     * it stays true for this instance.
     */
    private boolean       mbValid;

    public JColorDialog( Component parent )
    {
        // The dialog is owned by the frame that contains the given component, not by the component
        // itself.
        super( ModalDialog.getParentFrameOf( parent ) );

        this.setTitle( this.getResourceString( "title", null ) );

        this.mOKButton = this.createButton( "button.ok", ModalDialog.class );
        JButton lcmdCancel = this.createButton( "button.cancel", ModalDialog.class );

        this.mColorChooser = new JColorChooser();
        // The factory is built with this dialog's class, so the chooser is registered against this
        // dialog subclass.
        ComponentFactory compFactory = new ComponentFactory(this.getClass(), null, null, this);
        compFactory.registerComponentRecursively(this.mColorChooser);

        // Glue on both sides centers the two buttons in the row.
        Box buttonpanel = Box.createHorizontalBox();
        buttonpanel.add(Box.createHorizontalGlue());
        buttonpanel.add(this.mOKButton);
        buttonpanel.add(lcmdCancel);
        buttonpanel.add(Box.createHorizontalGlue());

        // The 10-pixel struts add space above, between and below the chooser and the button row.
        Box winpanel = Box.createVerticalBox();
        winpanel.add(Box.createVerticalStrut(10));
        winpanel.add(this.mColorChooser);
        winpanel.add(Box.createVerticalStrut(10));
        winpanel.add(buttonpanel);
        winpanel.add(Box.createVerticalStrut(10));
        this.getContentPane().add(winpanel);

        this.setDisposeOnAction(true);

        // set the default button
        this.getRootPane().setDefaultButton(this.mOKButton);

        // organize everything...
        this.pack();

        // set dialog size and position relative to the parent
        this.setupSizeAndPosition(parent);
    }

    /**
     * @return true if the dialog was closed with the OK button
     */
    @Override
    public final boolean isValid() {
        return this.mbValid;
    }

    /**
     * @return the currently chosen color
     */
    public final Color getColor() {
        return this.mColorChooser.getColor();
    }

    /**
     * Sets the color to show as selected in the color chooser
     */
    public final void setColor(Color color) {
        this.mColorChooser.setColor(color);
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void actionPerformed(ActionEvent oEvent)
    {
        // Only the OK button sets the flag; Cancel and any other source leave it as it was.
        if ( oEvent.getSource() == this.mOKButton )
        {
            this.mbValid = true;
        }

        // The flag is set before the base handler runs, so it is already true when ModalDialog
        // processes the action.
        super.actionPerformed( oEvent );
    }

}
