package net.brirodor.gui;

import java.io.File;
import java.io.IOException;

import javax.swing.plaf.metal.DefaultMetalTheme;

import net.brirodor.util.FileTool;
import net.brirodor.util.Logger;

/**
 *  Prevents tight coupling of concrete theme implementations with callers.
 */
public final class ThemeFactory
{
	private static final Logger LOGGER = Logger.getLogger( ThemeFactory.class );


    /**
     *  Return the singleton instance.
     *
     *  @return the singleton instance
     */
    public static ThemeFactory getInstance()
    {
        return InstanceHolder.INSTANCE;
    }


	/**
	 * Returns null for a null or empty argument, an unsupported format, a missing file or a file
	 * that fails to load. Matching of Ocean and Steel ignores case, but file suffixes are matched
	 * case-sensitively.
	 */
	public Theme create( String pNameOrSpec )
	{
		if ( pNameOrSpec != null && pNameOrSpec.length() > 0 )
		{
			//	Default metal theme specified by name.
			if ( "Ocean".equalsIgnoreCase( pNameOrSpec ) )
				return new ThemeImplMetalOcean();
			if ( "Steel".equalsIgnoreCase( pNameOrSpec ) )
				return new ThemeImplMetalSteel();

			//	Modified metal theme specified by file.
			if ( pNameOrSpec.endsWith( ".MetalTheme" ) )
			{
				File file = new File( pNameOrSpec );
				if ( file.isFile() )
				{
					//	Parse the .MetalTheme file to determine the base theme name
					//	and create a theme of this type.
					MetalThemeData themeData = new MetalThemeData();
					try
					{
						themeData.loadFrom( file );
						
						//	Delegate to a type-specific variant.
						DefaultMetalTheme baseTheme = null;
						String baseName = themeData.fBaseName; 
						if ( baseName == null || baseName.length() <= 0 )
						{
							LOGGER.warn( "invalid metal theme '" + pNameOrSpec + "': undefined base name" );
							return null;
						}
						if ( "Ocean".equalsIgnoreCase( baseName ) )
							baseTheme = new CustomizableMetalThemeOcean( themeData );
						else if ( "Steel".equalsIgnoreCase( baseName ) )
							baseTheme = new CustomizableMetalThemeSteel( themeData );
						if ( baseTheme == null )
						{
							LOGGER.warn( "invalid metal theme '" + pNameOrSpec + "': unsupported base name: '" + baseName + "'" );
							return null;
						}
						return new ThemeImplMetalCustom( baseTheme );
					}
					catch ( IOException e )
					{
						LOGGER.warn( "cannot load theme '" + pNameOrSpec + "'", e );
					}
				}
				else
					LOGGER.warn( "theme file not found: '" + pNameOrSpec + "'" );
			}

			//	Foreign theme specified by spec.
			else if ( pNameOrSpec.endsWith( ".PlasticTheme" ) )
				return new ThemeImplJGoodiesPlastic( FileTool.getBaseName( pNameOrSpec ) );
			else if ( pNameOrSpec.endsWith( ".LiquidTheme" ) )
				return new ThemeImplLiquid( pNameOrSpec );
			else if ( pNameOrSpec.endsWith( ".NimrodTheme" ) )
				return new ThemeImplNimROD( pNameOrSpec );
			else if ( pNameOrSpec.endsWith( ".TinyTheme" ) )
				return new ThemeImplTinyLaF( pNameOrSpec );
			else
				LOGGER.warn( "unsupported theme format '" + pNameOrSpec + "'" );
		}
		return null;
	}


	/**
     *  Singleton implementation: Hide the singleton instance as static
     *  variable of a private inner class to delay the instantiation
     *  of the singleton instance (Initialization On Demand Holder idiom).
     */
    private static final class InstanceHolder
    {
        public static final ThemeFactory INSTANCE = new ThemeFactory();
    }

    private ThemeFactory()
    {
    }
}
