package net.brirodor.config;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Set;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.IllegalFormatException;
import net.brirodor.util.JavaTool;
import net.brirodor.util.Logger;
import net.brirodor.util.PropertyFile;
import net.brirodor.util.lang.Message;

/**
 * An ordered set of {@link ConfigItem}s with the help id of the program they
 * configure.
 * <p>
 * The values come, in this order (later ones win), from the items' defaults,
 * system properties ({@link #readSystemProperties()}), settings files
 * ({@link #load(String)}) and the command line
 * ({@link #parseCmdLine(String[], Class)}); {@link #save(String, boolean)}
 * writes the writeable items back into a settings file.
 * <p>
 * Command line syntax: <code>-name value</code> (or the alias instead of the
 * name); boolean items as <code>-name</code>, <code>-no-name</code>,
 * <code>-name true|false</code>; every occurrence of a string list option adds
 * one element; arguments that are no options are added to the item that
 * collects arguments.
 */
public final class ConfigData implements Serializable {
	// ========================================================================
	// class attributes
	// ========================================================================
	private static final long serialVersionUID = -3604872313406917740L;

	/** Prefix that negates a boolean option on the command line. */
	private static final String NEGATION_PREFIX = "no-";

	private static final Logger log = Logger.getLogger( ConfigData.class );

	// ========================================================================
	// instance attributes
	// ========================================================================
	/** resource key of the text describing the program */
	private final String helpId;

	/**
	 * Insertion order is kept: getItems, save, toString, the mandatory check, alias lookup and the
	 * search for the argument collector all follow the order items were added.
	 */
	private final LinkedHashMap<String, ConfigItem> items = new LinkedHashMap<String, ConfigItem>();

	private boolean saveOnlyNonDefaultItems;

	// ========================================================================
	// construction
	// ========================================================================
	/**
	 * Creates empty configuration data.
	 * 
	 * @param pHelpId Resource key of the text describing the program.
	 */
	public ConfigData( final String pHelpId ) {
		helpId = ArgumentTool.nonNullArgument( pHelpId, "pHelpId" );
	}

	// ========================================================================
	// items
	// ========================================================================
	/** Gets the resource key of the text describing the program. */
	public String getHelpId() {
		return helpId;
	}

	/**
	 * Adds an item. An item whose name is already there is not added: the first
	 * definition of a name wins.
	 * 
	 * @param pItem The item to add.
	 */
	public void addItem( final ConfigItem pItem ) {
		ArgumentTool.nonNullArgument( pItem, "pItem" );
		// A later item of the same name is dropped entirely, with its type, default and flags.
		if ( items.containsKey( pItem.getName() ) ) {
			if ( log.isDebugEnabled() ) {
				log.debug( "keeping first definition of config item '" + pItem.getName() + "'" );
			}
		}
		else {
			items.put( pItem.getName(), pItem );
		}
	}

	/**
	 * Gets an item by its name.
	 * 
	 * @return The item or <code>null</code> if there is none of that name.
	 */
	public ConfigItem getItem( final String pName ) {
		return items.get( pName );
	}

	/** Gets all items in the order they were added. */
	public Iterable<ConfigItem> getItems() {
		// A view: items added later show up in it, and it cannot be changed through it.
		return Collections.unmodifiableCollection( items.values() );
	}

	/** Gets the names of all items, sorted. */
	public String[] getSortedItemNames() {
		String[] names = items.keySet().toArray( new String[ items.size() ] );
		Arrays.sort( names );
		return names;
	}

	/** Sets whether {@link #save} writes only items that differ from their default. */
	public void setSaveOnlyNonDefaultItems( final boolean pSaveOnlyNonDefaultItems ) {
		saveOnlyNonDefaultItems = pSaveOnlyNonDefaultItems;
	}

	/**
	 * Checks that every mandatory item has been given.
	 * 
	 * @throws ConfigException naming the first mandatory item that is missing.
	 */
	public void checkMandatoryConfigItems() throws ConfigException {
		for ( ConfigItem item : items.values() ) {
			// An item counts as missing only while isReset holds and isModified does not; either
			// one is enough to pass.
			if ( item.isMandatory() && item.isReset() && !item.isModified() ) {
				// Only the first missing item is reported, in the order items were added.
				throw new ConfigException( format( "mandatory_item_missing", item.getName() ) );
			}
		}
	}

	// ========================================================================
	// sources of values
	// ========================================================================
	/**
	 * Sets the items that have a system property of their name.
	 * 
	 * @throws ConfigException if a property's value does not fit its item.
	 */
	public void readSystemProperties() throws ConfigException {
		for ( ConfigItem item : items.values() ) {
			// The system property name is the item name itself, with no prefix.
			String text = System.getProperty( item.getName() );
			if ( text != null ) {
				setFromText( item, text, format( "source_system_property" ) );
			}
		}
	}

	/**
	 * Sets the items named in a settings (.properties) file; a missing file is
	 * ignored, and so are keys that name no item.
	 * 
	 * @param pPath Path of the settings file.
	 * @throws IOException if the file cannot be read.
	 * @throws ConfigException if a value does not fit its item.
	 */
	public void load( final String pPath ) throws IOException, ConfigException {
		Properties props = PropertyFile.loadProperties( new File( pPath ) );
		String source = format( "source_file", pPath );
		// Properties gives no defined key order; an invalid value throws after some keys may
		// already have been applied.
		for ( Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			ConfigItem item = items.get( key );
			if ( item != null ) {
				setFromText( item, props.getProperty( key ), source );
			}
			else {
				log.warn( "ignoring unknown config item '" + key + "' in " + pPath );
			}
		}
	}

	/**
	 * Writes the writeable items into a settings (.properties) file; if
	 * {@link #setSaveOnlyNonDefaultItems set so}, only those that differ from their
	 * default.
	 * 
	 * @param pPath Path of the settings file.
	 * @param pSort Whether the keys are written in sorted order.
	 * @throws IOException if the file cannot be written.
	 */
	public void save( final String pPath, final boolean pSort ) throws IOException {
		Properties props = new Properties();
		for ( ConfigItem item : items.values() ) {
			// Items that are not writeable are never saved; with the flag set, items still reset
			// are skipped as well.
			if ( item.isWriteable() && !(saveOnlyNonDefaultItems && item.isReset()) ) {
				props.setProperty( item.getName(), item.formatValue() );
			}
		}
		PropertyFile.storeProperties( new File( pPath ), props, null, pSort );
	}

	/**
	 * Sets the items given on the command line.
	 * 
	 * @param pArgs The command line arguments.
	 * @param pContext The program's class, named in error messages.
	 * @throws ConfigException on an unknown option, an option that may not be
	 *           given on the command line, a missing or invalid value, or an
	 *           argument that no item collects.
	 */
	public void parseCmdLine( final String[] pArgs, final Class pContext ) throws ConfigException {
		// A null context leaves the program name empty in error messages.
		String program = (pContext != null) ? JavaTool.getPureClassName( pContext ) : "";
		String source = format( "source_command_line" );
		// string lists given on this command line: the first occurrence replaces, later ones add
		Set<String> listsGiven = new HashSet<String>();

		for ( int i = 0; i < pArgs.length; i++ ) {
			String arg = pArgs[ i ];

			// A lone "-" is no option; like every other non-option it goes to the argument
			// collector.
			if ( (arg.length() > 1) && arg.startsWith( "-" ) ) {
				String option = arg.substring( 1 );
				ConfigItem item = findOption( option );
				boolean negated = false;
				// The exact name or alias is tried first, so an item named "no-x" wins over
				// negating "x"; negation applies to boolean items only, so "-no-count" on an
				// integer item is unknown.
				if ( (item == null) && option.startsWith( NEGATION_PREFIX ) ) {
					item = findOption( option.substring( NEGATION_PREFIX.length() ) );
					negated = (item != null) && item.isBoolean();
					if ( !negated ) {
						item = null;
					}
				}
				// An item that may not be given on the command line is reported the same way as an
				// unknown name.
				if ( (item == null) || !item.isCmdLineOption() ) {
					throw new ConfigException( format( "unknown_option", arg, program ) );
				}

				if ( item.isBoolean() ) {
					boolean on = true;
					// an optional explicit true|false follows
					if ( (i + 1 < pArgs.length)
							&& ("true".equalsIgnoreCase( pArgs[ i + 1 ] ) || "false".equalsIgnoreCase( pArgs[ i + 1 ] )) ) {
						on = Boolean.valueOf( pArgs[ ++i ] ).booleanValue();
					}
					// A negated option inverts the explicit value: "-no-v false" sets true.
					item.setBoolean( on != negated );
				}
				else {
					if ( i + 1 >= pArgs.length ) {
						throw new ConfigException( format( "missing_value", arg, item.getArgMessage(), program ) );
					}
					// The value is taken as it is, even if it starts with "-", as in "-n -5".
					String text = pArgs[ ++i ];
					if ( item.getType() == ConfigValue.Type.STRINGS ) {
						addListElement( item, text, listsGiven );
					}
					else {
						setFromText( item, text, source );
					}
				}
			}
			else {
				// Non-options go to the first collecting item in the order items were added.
				ConfigItem collector = findArgumentCollector();
				if ( collector == null ) {
					throw new ConfigException( format( "unexpected_argument", arg, program ) );
				}
				addListElement( collector, arg, listsGiven );
			}
		}
	}

	// ------------------------------------------------------------------------
	private ConfigItem findOption( final String pOption ) {
		// Names are looked up before aliases, so a name wins over another item's alias.
		ConfigItem item = items.get( pOption );
		if ( item == null ) {
			for ( ConfigItem candidate : items.values() ) {
				// The first item in the order items were added with that alias wins.
				if ( candidate.hasAlias() && candidate.getAlias().equals( pOption ) ) {
					return candidate;
				}
			}
		}
		return item;
	}

	private ConfigItem findArgumentCollector() {
		for ( ConfigItem item : items.values() ) {
			if ( item.isArgumentCollector() ) {
				return item;
			}
		}
		return null;
	}

	private static void addListElement( final ConfigItem pItem, final String pElement,
			final Set<String> pListsGiven ) {
		ArrayList<String> elements = new ArrayList<String>();
		// The first occurrence on this command line replaces the value from defaults, properties
		// or files; later ones append. With default [a], "-l b -l c" gives [b, c].
		if ( !pListsGiven.add( pItem.getName() ) ) {
			elements.addAll( Arrays.asList( pItem.getStrings() ) );
		}
		elements.add( pElement );
		pItem.setStrings( elements.toArray( new String[ elements.size() ] ) );
	}

	private static void setFromText( final ConfigItem pItem, final String pText, final String pSource )
			throws ConfigException {
		try {
			pItem.parseValue( pText );
		} catch ( IllegalFormatException e ) {
			throw new ConfigException( format( "invalid_value", pText, pItem.getName(), pItem.getArgMessage(),
					pSource ), e );
		}
	}

	private static String format( final String pKey, final Object... pArgs ) {
		return new Message( ConfigData.class, pKey ).format( pArgs );
	}

	// ========================================================================
	// object
	// ========================================================================
	@Override
	public boolean equals( final Object pOther ) {
		if ( this == pOther ) {
			return true;
		}
		if ( !(pOther instanceof ConfigData) ) {
			return false;
		}
		ConfigData other = (ConfigData) pOther;
		// Item order matters: the same items added in another order are not equal.
		return helpId.equals( other.helpId ) && (saveOnlyNonDefaultItems == other.saveOnlyNonDefaultItems)
				&& new ArrayList<ConfigItem>( items.values() ).equals( new ArrayList<ConfigItem>( other.items.values() ) );
	}

	@Override
	public int hashCode() {
		// saveOnlyNonDefaultItems is left out of the hash; the hash still matches for equal
		// objects, it only collides more.
		return helpId.hashCode() * 31 + items.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder( "ConfigData[" ).append( helpId ).append( "]" );
		for ( ConfigItem item : items.values() ) {
			sb.append( "\n  " ).append( item );
		}
		return sb.toString();
	}
}
