package net.brirodor.gui;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Logger;

/**
 *	Base class for foreign themes, which depend on a specific look and feel, to ensure
 *	that we only apply them with the correct LAF enabled.
 */
public abstract class ThemeImplForeignBase extends ThemeImplBase
{
	private static final Logger LOGGER = Logger.getLogger(ThemeImplForeignBase.class);
	
	private final String requiredLafClass;
	
	
	protected ThemeImplForeignBase( String pRequiredLafClass )
	{
		requiredLafClass = ArgumentTool.nonEmptyString( pRequiredLafClass, "pRequiredLAFClass" );
	}

	/**
	 * The match is by class name, walking up the superclass chain, so the LAF class itself never
	 * has to be loaded here.
	 */
	@Override
	public boolean isCurrentLookAndFeelSupported()
	{
		return isInstance( requiredLafClass, UIManager.getLookAndFeel(), LookAndFeel.class );
	}


	protected static ClassLoader getLAFClassLoader()
	{
		// Prefers the class loader registered in UIManager defaults, and falls back to the thread
		// context loader.
		Object obj = UIManager.getDefaults().get( "ClassLoader" );
		return obj instanceof ClassLoader ? ( ClassLoader )obj : Thread.currentThread().getContextClassLoader(); 
	}


	protected static Class loadClass( ClassLoader pLafClassLoader, String pClassName, String pContext )
	{
		try
		{
			return pLafClassLoader.loadClass( pClassName );
		}
		catch ( Exception e )
		{
			LOGGER.warn( "could not load " + pContext + " class", e );
			return null;
		}
	}


    /**
     * Returns null, after logging, when instantiation fails or when the object is not an instance
     * of pBaseClass. A null pBaseClass skips the type check.
     */
    protected static Object createInstanceOf( Class pClass, Class pBaseClass )
    {
    	Object obj = null;
    	try
        {
        	obj = pClass.newInstance();
        }
		catch ( Exception e )
		{
        	LOGGER.warn( "cannot instantiate " + pClass, e );
        	return null;
		}
		
		if ( pBaseClass != null && !pBaseClass.isInstance( obj ) )
		{
            LOGGER.warn( "not a derivation of " + pBaseClass + ": " + pClass.getName() );
            return null;
		}
        return obj;
    }


	/**
	 *	Test whether the specified instance is derived from the specified class.
	 *
	 *	@param	pClassName	the class name to be compared with the object's class and superclasses
	 *	@param	pInstance	the object whose class and superclasses are compared with the specified class
	 *	@param	pStopClass	the superclass at which to stop the comparison
	 *
	 *	@return true if the specified instance is derived from a class with the specified name
	 */
	protected static boolean isInstance( String pClassName, Object pInstance, Class pStopClass )
	{
		if ( pInstance != null )
		{
			// The walk stops before pStopClass, so that class and its own superclasses are never
			// compared.
			for ( Class clazz = pInstance.getClass(); 
					clazz != null && clazz != pStopClass; 
					clazz = clazz.getSuperclass() )
			{
				if ( pClassName.equals( clazz.getName() ) )
					return true;
			}
		}
		return false;
	}
}
