package net.brirodor.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.JavaTool;

import org.xml.sax.SAXException;

/**
 * Base of classes that keep a set of settings as config items, read and
 * written by name through typed accessors.
 * <p>
 * The defaults come from the config XML <code>&lt;ClassName&gt;.xml</code>
 * beside the holder's class when there is one. Reading an item that is
 * neither defined there nor set gives <code>false</code> or <code>0</code>;
 * setting it adds it.
 */
public abstract class ConfigHolderBase implements Duplicatable<ConfigHolderBase>, Serializable {
	// ========================================================================
	// class attributes
	// ========================================================================
	private static final long serialVersionUID = -6998330263702468751L;

	// ========================================================================
	// instance attributes
	// ========================================================================
	private final Class holderClass;

	private final ConfigData configData;

	// ========================================================================
	// construction
	// ========================================================================
	/**
	 * Creates a holder with the defaults of its class.
	 * 
	 * @param pClass The holder's class, beside which its config XML lies.
	 * @throws IllegalStateException if the config XML exists but is invalid.
	 */
	protected ConfigHolderBase( final Class pClass ) {
		holderClass = ArgumentTool.nonNullArgument( pClass, "pClass" );
		// The name has no leading '/', so getResourceAsStream resolves it in the package of
		// pClass.
		String resourceName = JavaTool.getPureClassName( pClass ) + ".xml";
		InputStream xmlIn = pClass.getResourceAsStream( resourceName );
		if ( xmlIn == null ) {
			// Without an XML the data starts empty, and each item is added by its first setter
			// call.
			configData = new ConfigData( resourceName );
		}
		else {
			try {
				// The inner finally closes the stream even when parsing fails; an error from close
				// reaches the IOException handler below.
				try {
					configData = ConfigDataXmlHelper.parse( xmlIn, pClass );
				} finally {
					xmlIn.close();
				}
			} catch ( IOException e ) {
				// Unchecked, so a broken XML beside the class makes every construction of this
				// holder fail.
				throw new IllegalStateException( "cannot read " + resourceName + ": " + e, e );
			} catch ( SAXException e ) {
				throw new IllegalStateException( "invalid " + resourceName + ": " + e, e );
			}
		}
	}

	/**
	 * Creates a copy of another holder with copies of its items.
	 * 
	 * @param pOriginal The holder to copy.
	 */
	protected ConfigHolderBase( final ConfigHolderBase pOriginal ) {
		holderClass = pOriginal.holderClass;
		configData = new ConfigData( pOriginal.configData.getHelpId() );
		// Items are copied one by one, so setting a value on the copy leaves the original
		// unchanged.
		for ( ConfigItem item : pOriginal.configData.getItems() ) {
			configData.addItem( new ConfigItem( item ) );
		}
	}

	// ========================================================================
	// access
	// ========================================================================
	/** Gets the value of a boolean item, <code>false</code> if there is none. */
	protected final boolean getBoolean( final String pName ) {
		ConfigItem item = configData.getItem( pName );
		// A missing item reads as false but is not added; only the setters add items.
		return (item != null) && item.getBoolean();
	}

	/** Sets the value of a boolean item, adding the item if needed. */
	protected final void setBoolean( final String pName, final boolean pValue ) {
		getOrAddItem( pName, ConfigValue.Type.BOOLEAN ).setBoolean( pValue );
	}

	/** Gets the value of an integer item, <code>0</code> if there is none. */
	protected final int getInteger( final String pName ) {
		ConfigItem item = configData.getItem( pName );
		return (item != null) ? item.getInteger() : 0;
	}

	/** Sets the value of an integer item, adding the item if needed. */
	protected final void setInteger( final String pName, final int pValue ) {
		getOrAddItem( pName, ConfigValue.Type.INTEGER ).setInteger( pValue );
	}

	private ConfigItem getOrAddItem( final String pName, final ConfigValue.Type pType ) {
		ConfigItem item = configData.getItem( pName );
		if ( item == null ) {
			// The default "false" or "0" matches what the getters return for a missing item. The
			// name doubles as help id, and the holder class is the context class.
			item = new ConfigItem( pName, pType, (pType == ConfigValue.Type.BOOLEAN) ? "false" : "0", pName,
					holderClass );
			configData.addItem( item );
		}
		return item;
	}

	// ========================================================================
	// object
	// ========================================================================
	@Override
	public boolean equals( final Object pOther ) {
		if ( this == pOther ) {
			return true;
		}
		// Holders of different classes with equal items are never equal; holderClass itself is not
		// compared.
		if ( (pOther == null) || (getClass() != pOther.getClass()) ) {
			return false;
		}
		return configData.equals( ( (ConfigHolderBase) pOther ).configData );
	}

	@Override
	public int hashCode() {
		// Uses only configData, as equals does, so equal holders have equal hash codes.
		return configData.hashCode();
	}

	@Override
	public String toString() {
		return configData.toString();
	}
}
