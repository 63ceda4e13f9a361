package net.brirodor.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import net.brirodor.util.IllegalFormatException;

/**
 * Immutable typed value of a {@link ConfigItem}.
 * <p>
 * The text form (see {@link #format()} and {@link #parse(Type, String)}) is
 * the one used in XML defaults, settings files and system properties:
 * <code>true</code>/<code>false</code> for booleans, a decimal number for
 * integers, the text itself for strings and the elements separated by
 * <code>,</code> for string lists (a <code>,</code> or <code>\</code> inside an
 * element is escaped with <code>\</code>).
 */
public final class ConfigValue implements Serializable {
	// ========================================================================
	// class attributes
	// ========================================================================
	private static final long serialVersionUID = -1187465033260911848L;

	/** Separator of the elements of a string list. */
	private static final char LIST_SEPARATOR = ',';

	/** Escape character inside string list elements. */
	private static final char LIST_ESCAPE = '\\';

	/** The types a config item can have. */
	public enum Type {
		/** <code>true</code> or <code>false</code> */
		BOOLEAN,
		/** a 32 bit signed number */
		INTEGER,
		/** any text */
		STRING,
		/** a list of texts */
		STRINGS;

		/**
		 * Gets the type for its name as written in config XML files
		 * (<code>boolean</code>, <code>integer</code>, <code>string</code>,
		 * <code>strings</code>).
		 * 
		 * @param pName The type's name, case is ignored.
		 * @return The type.
		 * @throws IllegalFormatException if no type has that name.
		 */
		public static Type forName( final String pName ) {
			for ( Type type : values() ) {
				if ( type.name().equalsIgnoreCase( pName ) ) {
					return type;
				}
			}
			throw new IllegalFormatException( "unknown config item type: " + pName );
		}
	}

	// ========================================================================
	// instance attributes
	// ========================================================================
	private final Type type;

	/** Boolean, Integer, String or String[] according to the type. */
	private final Object value;

	// ========================================================================
	// construction
	// ========================================================================
	private ConfigValue( final Type pType, final Object pValue ) {
		type = pType;
		value = pValue;
	}

	/** Creates a boolean value. */
	public static ConfigValue valueOf( final boolean pValue ) {
		return new ConfigValue( Type.BOOLEAN, Boolean.valueOf( pValue ) );
	}

	/** Creates an integer value. */
	public static ConfigValue valueOf( final int pValue ) {
		return new ConfigValue( Type.INTEGER, Integer.valueOf( pValue ) );
	}

	/** Creates a string value; <code>null</code> counts as the empty string. */
	public static ConfigValue valueOf( final String pValue ) {
		return new ConfigValue( Type.STRING, (pValue == null) ? "" : pValue );
	}

	/**
	 * Creates a string list value from a copy of the array; <code>null</code>
	 * counts as the empty list and <code>null</code> elements as empty strings.
	 */
	public static ConfigValue valueOf( final String[] pValues ) {
		// Cloned so later changes to the caller's array do not reach this immutable value. Null
		// elements become "", so format, equals and hashCode need no null checks.
		String[] copy = (pValues == null) ? new String[ 0 ] : pValues.clone();
		for ( int i = 0; i < copy.length; i++ ) {
			if ( copy[ i ] == null ) {
				copy[ i ] = "";
			}
		}
		return new ConfigValue( Type.STRINGS, copy );
	}

	/**
	 * Parses the text form of a value.
	 * 
	 * @param pType Type of the value.
	 * @param pText Text to parse; <code>null</code> counts as empty.
	 * @return The value.
	 * @throws IllegalFormatException if the text does not fit the type.
	 */
	public static ConfigValue parse( final Type pType, final String pText ) {
		String text = (pText == null) ? "" : pText;
		switch ( pType ) {
			case BOOLEAN:
				// Trimmed and case-insensitive: " TRUE " parses as true.
				String trimmed = text.trim();
				if ( "true".equalsIgnoreCase( trimmed ) ) {
					return valueOf( true );
				}
				if ( "false".equalsIgnoreCase( trimmed ) ) {
					return valueOf( false );
				}
				// The message shows the text untrimmed.
				throw new IllegalFormatException( "not a boolean (true|false): '" + text + "'" );
			case INTEGER:
				try {
					// Trimmed; parseInt rejects numbers outside the int range, e.g. "2147483648".
					return valueOf( Integer.parseInt( text.trim() ) );
				} catch ( NumberFormatException e ) {
					throw new IllegalFormatException( "not an integer: '" + text + "'", e );
				}
			case STRING:
				// Strings are not trimmed; leading and trailing blanks are kept.
				return valueOf( text );
			default:
				// The default branch handles STRINGS and any other type.
				return valueOf( splitList( text ) );
		}
	}

	// ========================================================================
	// access
	// ========================================================================
	/** Gets the type of this value. */
	public Type getType() {
		return type;
	}

	/**
	 * Gets the boolean value.
	 * 
	 * @throws IllegalStateException if this is not a boolean value.
	 */
	public boolean getBoolean() {
		checkType( Type.BOOLEAN );
		return ( (Boolean) value ).booleanValue();
	}

	/**
	 * Gets the integer value.
	 * 
	 * @throws IllegalStateException if this is not an integer value.
	 */
	public int getInteger() {
		checkType( Type.INTEGER );
		return ( (Integer) value ).intValue();
	}

	/**
	 * Gets the string value; a value of another type gives its text form.
	 */
	public String getString() {
		// Other types give their text form, so a list gives its escaped, comma-joined text.
		return (type == Type.STRING) ? (String) value : format();
	}

	/**
	 * Gets a copy of the string list; a string value gives a list of that one
	 * string.
	 * 
	 * @throws IllegalStateException if this is neither a string list nor a
	 *           string.
	 */
	public String[] getStrings() {
		if ( type == Type.STRING ) {
			// A string value becomes one element; it is not split at commas.
			return new String[] { (String) value };
		}
		checkType( Type.STRINGS );
		return ( (String[]) value ).clone();
	}

	/**
	 * Gets the text form of this value (see the class description).
	 */
	public String format() {
		if ( type == Type.STRINGS ) {
			return joinList( (String[]) value );
		}
		// Boolean and Integer toString give "true"/"false" and decimal digits, which parse reads
		// back.
		return value.toString();
	}

	private void checkType( final Type pExpected ) {
		if ( type != pExpected ) {
			throw new IllegalStateException( "config value is of type " + type + ", not " + pExpected );
		}
	}

	// ========================================================================
	// list text form
	// ========================================================================
	private static String joinList( final String[] pElements ) {
		// E.g. {"a,b", "c"} gives "a\,b,c", which splitList turns back into the same two elements.
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < pElements.length; i++ ) {
			if ( i > 0 ) {
				sb.append( LIST_SEPARATOR );
			}
			String element = pElements[ i ];
			for ( int j = 0; j < element.length(); j++ ) {
				char c = element.charAt( j );
				if ( (c == LIST_SEPARATOR) || (c == LIST_ESCAPE) ) {
					sb.append( LIST_ESCAPE );
				}
				sb.append( c );
			}
		}
		return sb.toString();
	}

	private static String[] splitList( final String pText ) {
		ArrayList<String> elements = new ArrayList<String>();
		// the empty text is the empty list, not a list of one empty string
		if ( pText.length() > 0 ) {
			StringBuilder element = new StringBuilder();
			for ( int i = 0; i < pText.length(); i++ ) {
				char c = pText.charAt( i );
				// An escape takes the next character literally. A '\' at the very end has nothing
				// to escape and is kept as an ordinary character.
				if ( (c == LIST_ESCAPE) && (i + 1 < pText.length()) ) {
					element.append( pText.charAt( ++i ) );
				}
				else if ( c == LIST_SEPARATOR ) {
					elements.add( element.toString() );
					element.setLength( 0 );
				}
				else {
					element.append( c );
				}
			}
			// The last element is added after the loop, so "a," gives {"a", ""}.
			elements.add( element.toString() );
		}
		return elements.toArray( new String[ elements.size() ] );
	}

	// ========================================================================
	// object
	// ========================================================================
	@Override
	public boolean equals( final Object pOther ) {
		if ( this == pOther ) {
			return true;
		}
		if ( !(pOther instanceof ConfigValue) ) {
			return false;
		}
		ConfigValue other = (ConfigValue) pOther;
		if ( type != other.type ) {
			return false;
		}
		if ( type == Type.STRINGS ) {
			// Arrays.equals compares contents; equals on arrays would compare identity only.
			return Arrays.equals( (String[]) value, (String[]) other.value );
		}
		return value.equals( other.value );
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode hashes contents, matching equals for string lists.
		int valueHash = (type == Type.STRINGS) ? Arrays.hashCode( (String[]) value ) : value.hashCode();
		return type.hashCode() * 31 + valueHash;
	}
}
