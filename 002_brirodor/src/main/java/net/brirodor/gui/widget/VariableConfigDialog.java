/*
 * Modal dialog that wraps a VariableConfigPanel for the given ReplacementMapper and config, with
 * OK and Cancel buttons. Its size, splitter positions and the panel's view options are kept in the
 * dialog property registry under the dialog's class; the constructor reads them, and
 * actionPerformed writes them back only when OK is pressed. isValid tells the caller whether OK
 * was pressed. Every action event is then passed to ModalDialog.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;

import net.brirodor.gui.GuiApplication;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.ReplacementMapperConfig;

public class VariableConfigDialog
    extends ModalDialog
    {

	private static final long serialVersionUID = 5661995717255901415L;

    private final VariableConfigPanel mConfigPanel;

    private final JButton mOKButton;

    /**
     * Becomes true only when OK is pressed; Cancel leaves it false.
     */
    private boolean mbValid;

    public VariableConfigDialog( Frame parent,
    	ReplacementMapper replacementMapper,
    	ReplacementMapperConfig config )
        {
        super( parent );

        setTitle( getResourceString( "title", null ) );

		Class diagKey = getClass();
		DialogPropertyRegistry properties = GuiApplication.getGuiInstance().getDialogProperties();
		// The default of -1 by -1 marks that no size has been stored; in that case 600 by 400 is
		// used. The size is written back to the registry before the dialog is packed and sized.
		Dimension dialogSize = properties.getSize( diagKey, new Dimension( -1, -1 ) );
		if ( dialogSize.width < 0 || dialogSize.height < 0)
			{
			dialogSize.width = 600;
			dialogSize.height = 400;
			}
		properties.setSize( diagKey, dialogSize );
		
        mConfigPanel = new VariableConfigPanel( getComponentFactory(), replacementMapper, config );

        mOKButton = createButton( "button.ok", ModalDialog.class );
        
        JButton cancelButton = createButton( "button.cancel", ModalDialog.class );
        
        Box buttonRow = Box.createHorizontalBox();
        
        buttonRow.add( Box.createHorizontalGlue() );
        buttonRow.add( mOKButton );
        buttonRow.add( cancelButton );
        buttonRow.add( Box.createHorizontalGlue() );
        
        Box buttonBox = Box.createVerticalBox();
        
        buttonBox.add( Box.createVerticalStrut( 10 ) );
        buttonBox.add( buttonRow );
        buttonBox.add( Box.createVerticalStrut( 10 ) );

        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( Box.createVerticalStrut( 10 ), BorderLayout.NORTH );
        getContentPane().add( Box.createHorizontalStrut( 10 ), BorderLayout.EAST );
        getContentPane().add( Box.createHorizontalStrut( 10 ), BorderLayout.WEST );
        getContentPane().add( mConfigPanel, BorderLayout.CENTER );
        getContentPane().add( buttonBox, BorderLayout.SOUTH );
        
        setDisposeOnAction( true );
        
        getRootPane().setDefaultButton( mOKButton );

        pack();
        setupSizeAndPosition( parent );
        validate();
        
        // Splitters are restored after pack and validate, with 250 and 90 as fallback positions
        // when none is stored.
        properties.setupSplitter(diagKey, "SplitterH", mConfigPanel.getHorizontalSplitter(), 250);
        properties.setupSplitter(diagKey, "SplitterV", mConfigPanel.getVerticalSplitter(), 90);
        // Stored options are strings compared with "true", so any other value counts as false; the
        // show options default to "true" and the wrap options to "false".
        mConfigPanel.setShowImported( "true".equals( properties.getProperty("ShowImported", diagKey, "true")));
        mConfigPanel.setShowDynamic( "true".equals( properties.getProperty("ShowDynamic", diagKey, "true")));
        mConfigPanel.setShowFiles( "true".equals( properties.getProperty("ShowFiles", diagKey, "true")));
        // The name filter defaults to an empty string.
        mConfigPanel.setNameFilter( properties.getProperty("NameFilter", diagKey, ""));
        mConfigPanel.setWrapValue( "true".equals( properties.getProperty("WrapValue", diagKey, "false")));
        mConfigPanel.setWrapPreview( "true".equals( properties.getProperty("WrapPreview", diagKey, "false")));
        // Called after all options are set, so the panel updates its visibility once with the
        // final values.
        mConfigPanel.updateVisibility();
        }

    /* (non-Javadoc)
     * @see net.brirodor.gui.widget.ModalDialog#isValid()
     */
    public final boolean isValid()
        {
        return mbValid;
        }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed( final ActionEvent pEvent )
        {
        // Only OK stores the settings; Cancel closes the dialog and keeps the values that were
        // stored before.
        if ( pEvent.getSource() == mOKButton )
            {
            Class diagKey = getClass();
            DialogPropertyRegistry properties = GuiApplication.getGuiInstance().getDialogProperties();
            properties.storeSplitter(diagKey, "SplitterH", mConfigPanel.getHorizontalSplitter());
            properties.storeSplitter(diagKey, "SplitterV", mConfigPanel.getVerticalSplitter());
            properties.setProperty("ShowImported", diagKey, mConfigPanel.isShowImported() + "");
            properties.setProperty("ShowDynamic", diagKey, mConfigPanel.isShowDynamic() + "");
            properties.setProperty("ShowFiles", diagKey, mConfigPanel.isShowFiles() + "");
            properties.setProperty("NameFilter", diagKey, mConfigPanel.getNameFilter() + "");
            properties.setProperty("WrapValue", diagKey, mConfigPanel.isWrapValue() + "");
            properties.setProperty("WrapPreview", diagKey, mConfigPanel.isWrapPreview() + "");

            // Set before the event is passed on, so the flag is already true when ModalDialog
            // handles the event.
            mbValid = true;
            }
        
        // Each event, OK included, is passed to ModalDialog, where setDisposeOnAction was set to
        // true in the constructor.
        super.actionPerformed( pEvent );
        }

    }
