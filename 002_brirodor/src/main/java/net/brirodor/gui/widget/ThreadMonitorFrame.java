/*
 * Window that shows the thread table with Close and Refresh buttons and an auto-refresh check box.
 * Auto refresh uses a daemon java.util.Timer that every 500 ms posts refreshTable to the Swing
 * event thread; the timer is cancelled when the box is cleared or the window closes. Table
 * settings are loaded from the dialog property registry at construction and saved, together with
 * the window properties, when Close is pressed.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.brirodor.gui.DesktopSiblingFrame;
import net.brirodor.gui.GuiApplication;

public class ThreadMonitorFrame extends DesktopSiblingFrame
    {

	private static final long serialVersionUID = 433110656996521375L;

    private final DialogPropertyRegistry mProperties;

    private final ThreadInfoTable mThreadTable;

	/**
	 * Non-null exactly while auto refresh runs; it is only set and cleared on the event thread by
	 * the listeners below.
	 */
	private Timer mAutoRefresh;
	
    public ThreadMonitorFrame(final Frame frame)
    	{
        super(frame);
        mProperties = GuiApplication.getGuiInstance().getDialogProperties();

        final ComponentFactory factory = new ComponentFactory(getClass(), getContentPane());

        mThreadTable = new ThreadInfoTable();
        mThreadTable.loadSettings( ThreadMonitorFrame.class, mProperties );
        // Cancelling on close stops the timer thread from posting refreshes for a window that is
        // gone.
        addWindowListener( new WindowAdapter()
            {
            public void windowClosed( WindowEvent e )
            	{
				if ( mAutoRefresh != null )
					{
					mAutoRefresh.cancel();
					mAutoRefresh = null;
					}
            	}
            
            } );

        final ThreadMonitorFrame thisFrame = this;
		final JButton closeButton =
			factory.createButton( "button.close", ModalDialog.class );
        closeButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				// Window and table settings are stored before dispose, while the frame and its
				// table still hold their current state.
				mProperties.updateProperties( thisFrame, null );
			    mThreadTable.saveSettings( ThreadMonitorFrame.class, mProperties );
				ThreadMonitorFrame.this.dispose();
				}
			} );
        final JButton refreshButton =
			factory.createButton( "refresh", ScreenZoomFrame.class );
	    refreshButton.addActionListener(new ActionListener()
			{

			public void actionPerformed(ActionEvent e)
				{
				refreshTable();
				}
			} );
		final JCheckBox autoRefreshBox =
			factory.createCheckBox( "auto-refresh", ScreenZoomFrame.class );
	    autoRefreshBox.addActionListener(new ActionListener()
			{

			public void actionPerformed(ActionEvent e)
				{
				if ( autoRefreshBox.isSelected() )
					{
					if ( mAutoRefresh == null )
						{
						// Manual refresh is disabled while the timer refreshes.
						refreshButton.setEnabled( false );
						// A daemon timer thread does not keep the JVM alive on its own.
						mAutoRefresh = new Timer( "BZ-ThreadMonitor", true );
						// The first run comes after 500 ms, then one every 500 ms at a fixed rate.
						mAutoRefresh.scheduleAtFixedRate( new TimerTask()
							{

						public void run()
							{
							// The timer runs on its own thread, and Swing models and components
							// are to be touched only on the event thread, so the refresh is posted
							// there.
							SwingUtilities.invokeLater( new Runnable()
								{

							public void run()
								{
								refreshTable(); 
								}
								} );
							}
							}, 500, 500 );
						}
					}
				else
					{
					// The null check makes clearing the box harmless when no timer is running, and
					// it re-enables the Refresh button.
					if ( mAutoRefresh != null )
						{
						mAutoRefresh.cancel();
						mAutoRefresh = null;
						refreshButton.setEnabled( true );
						}
					}
				}
			} );
	    
         
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add( Box.createHorizontalGlue() );
        buttonBox.add( closeButton );
        buttonBox.add( Box.createHorizontalStrut( 10 ) );
        buttonBox.add( refreshButton );
        buttonBox.add( Box.createHorizontalStrut( 10 ) );
        buttonBox.add( autoRefreshBox );
        buttonBox.add( Box.createHorizontalGlue() );
        buttonBox.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );

        JScrollPane scrollPane = new JScrollPane( mThreadTable );
        scrollPane.setPreferredSize( new Dimension( 470, 250 ) );
        scrollPane.setBorder( new CompoundBorder( new EmptyBorder( 10, 10, 0, 10 ), scrollPane.getBorder() ) );

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add( scrollPane, BorderLayout.CENTER );
        getContentPane().add( buttonBox, BorderLayout.SOUTH );
        getRootPane().setDefaultButton(closeButton);
        
        pack();
        
        // Runs after pack, so the registry works with the packed size of the frame.
        mProperties.setupWindow( frame, this, null, null );
        
        // Fills the table once, so the window does not open empty.
        refreshTable();
    	}

	private void refreshTable()
		{
        mThreadTable.getDataModel().refresh();
		}
    }
