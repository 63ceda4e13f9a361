package net.brirodor.gui;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

import net.brirodor.util.Logger;

/**
 *	Base class for desktop themes.
 */
public abstract class ThemeImplBase implements Theme
{
	private static final Logger LOGGER = Logger.getLogger(ThemeImplBase.class);

	
	protected ThemeImplBase()
	{
	}

	
	public abstract String getName();
	
	public abstract boolean isCurrentLookAndFeelSupported();


	/**
	 *	Completely sets up this theme to be activated.
	 * 
	 *	@return true if this theme has been activated successfully 
	 */
	public final boolean activate()
	{
		if ( isCurrentLookAndFeelSupported() )
		{
			try
			{
				if ( prepareForUse() )
				{
					//	Prepare the look and feel.
					DesktopApplication.getDesktopInstance().restartActiveLookAndFeel();

					//	Apply changes to all components.
					updateComponentTreeUIsOfAllRootFrames();
					return true;
				}
				else
					LOGGER.warn( "theme could not be activated" );
			}
			catch ( Exception e )
			{
				LOGGER.warn( "could not activate theme", e );
			}
		}
		else
			LOGGER.warn( "theme doesn't support current look and feel" );
		return false;
	}




	/**
	 *	Updates the UI of all displayable root frames and their displayable owned windows.
	 */
	public static void updateComponentTreeUIsOfAllRootFrames()
	{
		for ( Frame rootFrame : Frame.getFrames() )
		{
			if ( rootFrame.isDisplayable() )
			{
				SwingUtilities.updateComponentTreeUI( rootFrame );

				//	Also search for owned windows (popups, tooltips etc.)
				for ( Window window : rootFrame.getOwnedWindows() )
				{
					if ( window.isDisplayable() )
					{
						SwingUtilities.updateComponentTreeUI( window );
					}
				}
			}
		}
	}


	@Override
	public String toString()
	{
		return getName();
	}
}
