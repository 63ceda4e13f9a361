package net.brirodor.config;

import java.io.Serializable;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.IllegalFormatException;
import net.brirodor.util.StringTool;
import net.brirodor.util.lang.Message;

/**
 * One named, typed configuration item: its definition (type, default value,
 * help id, alias, whether it is mandatory, may be given on the command line,
 * is written to settings files, collects the free command line arguments) and
 * its current value.
 * <p>
 * An item is <i>reset</i> while its value equals its default and
 * <i>modified</i> once a value has been set after the last call of
 * {@link #setUnmodified()}.
 */
public final class ConfigItem implements Serializable {
	// ========================================================================
	// class attributes
	// ========================================================================
	private static final long serialVersionUID = 8360518221372460518L;

	// ========================================================================
	// instance attributes
	// ========================================================================
	private final String name;

	/**
	 * Empty rather than null, so hasAlias, equals and toString need no null checks.
	 */
	private String alias = "";

	private final ConfigValue.Type type;

	private final ConfigValue defaultValue;

	private ConfigValue value;

	/** resource key of the help text */
	private final String helpId;

	/** class whose package holds the help text */
	private final Class contextClass;

	private boolean mandatory;

	/**
	 * Only this flag starts as true; mandatory, writeable, argumentCollector and modified start as
	 * false.
	 */
	private boolean cmdLineOption = true;

	private boolean writeable;

	private boolean argumentCollector;

	private boolean modified;

	// ========================================================================
	// construction
	// ========================================================================
	/**
	 * Creates an item holding its default value.
	 * 
	 * @param pName Name (command line option without the leading '-', key in
	 *          settings files).
	 * @param pType Type of the value.
	 * @param pDefault Text form of the default value (see {@link ConfigValue}).
	 * @param pHelpId Resource key of the help text.
	 * @param pContextClass Class whose package's resources hold the help text.
	 * @throws IllegalFormatException if the default does not fit the type.
	 */
	public ConfigItem( final String pName, final ConfigValue.Type pType, final String pDefault,
			final String pHelpId, final Class pContextClass ) {
		name = ArgumentTool.nonEmptyWhenTrimmed( pName, "pName" );
		type = ArgumentTool.nonNullArgument( pType, "pType" );
		helpId = ArgumentTool.nonEmptyWhenTrimmed( pHelpId, "pHelpId" );
		contextClass = ArgumentTool.nonNullArgument( pContextClass, "pContextClass" );
		defaultValue = ConfigValue.parse( pType, pDefault );
		// The value starts as the default, so a new item is reset and not modified.
		value = defaultValue;
	}

	/**
	 * Creates a copy of an item, with its definition, value and flags.
	 * 
	 * @param pOriginal The item to copy.
	 */
	public ConfigItem( final ConfigItem pOriginal ) {
		name = pOriginal.name;
		alias = pOriginal.alias;
		type = pOriginal.type;
		// ConfigValue is immutable, so the copy may share these references; a setter on either
		// item replaces only that item's own reference.
		defaultValue = pOriginal.defaultValue;
		value = pOriginal.value;
		helpId = pOriginal.helpId;
		contextClass = pOriginal.contextClass;
		mandatory = pOriginal.mandatory;
		cmdLineOption = pOriginal.cmdLineOption;
		writeable = pOriginal.writeable;
		argumentCollector = pOriginal.argumentCollector;
		// The modified flag is copied too, so the copy tells user-given values apart just as the
		// original does.
		modified = pOriginal.modified;
	}

	// ========================================================================
	// definition
	// ========================================================================
	/** Gets the item's name. */
	public String getName() {
		return name;
	}

	/** Gets the short alternative name on the command line, empty if none. */
	public String getAlias() {
		return alias;
	}

	/** Tells whether the item has an alias. */
	public boolean hasAlias() {
		return alias.length() > 0;
	}

	/** Sets the alias; <code>null</code> or empty for none. */
	public void setAlias( final String pAlias ) {
		// Trimmed, so a blank alias also counts as none.
		alias = (pAlias == null) ? "" : pAlias.trim();
	}

	/** Gets the type of the item's value. */
	public ConfigValue.Type getType() {
		return type;
	}

	/** Tells whether the item is a boolean item. */
	public boolean isBoolean() {
		return type == ConfigValue.Type.BOOLEAN;
	}

	/**
	 * Gets the help text; lines are separated by <code>\n</code>.
	 */
	public String getHelpMessage() {
		return new Message( contextClass, helpId ).format();
	}

	/**
	 * Gets the description of the option's argument for the usage text
	 * (such as <code>&lt;number&gt;</code>).
	 */
	public String getArgMessage() {
		// The key is "arg_" plus the lower-case type name, e.g. arg_integer or arg_strings.
		return new Message( ConfigItem.class, "arg_" + type.name().toLowerCase() ).format();
	}

	/** Tells whether the user must give the item. */
	public boolean isMandatory() {
		return mandatory;
	}

	/** Sets whether the user must give the item. */
	public void setMandatory( final boolean pMandatory ) {
		mandatory = pMandatory;
	}

	/** Tells whether the item may be given on the command line. */
	public boolean isCmdLineOption() {
		return cmdLineOption;
	}

	/** Sets whether the item may be given on the command line. */
	public void setCmdLineOption( final boolean pCmdLineOption ) {
		cmdLineOption = pCmdLineOption;
	}

	/** Tells whether the item is written when the settings are saved. */
	public boolean isWriteable() {
		return writeable;
	}

	/** Sets whether the item is written when the settings are saved. */
	public void setWriteable( final boolean pWriteable ) {
		writeable = pWriteable;
	}

	/**
	 * Tells whether the command line arguments that are no options are added to
	 * this (string list) item.
	 */
	public boolean isArgumentCollector() {
		return argumentCollector;
	}

	/**
	 * Sets whether the command line arguments that are no options are added to
	 * this item.
	 * 
	 * @throws IllegalArgumentException if the item is no string list.
	 */
	public void setArgumentCollector( final boolean pArgumentCollector ) {
		// Only switching on is checked; switching off is allowed for every type.
		if ( pArgumentCollector && (type != ConfigValue.Type.STRINGS) ) {
			throw new IllegalArgumentException( "only a string list item can collect arguments: " + name );
		}
		argumentCollector = pArgumentCollector;
	}

	// ========================================================================
	// state
	// ========================================================================
	/** Tells whether the value equals the default value. */
	public boolean isReset() {
		// Compared by content, so setting the default again leaves the item reset even though it
		// is then modified.
		return value.equals( defaultValue );
	}

	/** Tells whether a value was set since the last {@link #setUnmodified()}. */
	public boolean isModified() {
		return modified;
	}

	/** Marks the item as modified. */
	public void setModified() {
		modified = true;
	}

	/** Marks the item as not modified (e.g. not given by the user). */
	public void setUnmodified() {
		modified = false;
	}

	// ========================================================================
	// value access
	// ========================================================================
	/** Gets the current value. */
	public ConfigValue getCoreTypeValue() {
		return value;
	}

	/**
	 * Sets a new value of the item's type and marks the item as modified.
	 * 
	 * @throws IllegalArgumentException if the value has another type.
	 */
	private void setValue( final ConfigValue pValue ) {
		ArgumentTool.nonNullArgument( pValue, "pValue" );
		// This keeps value of the item's type; e.g. setBoolean on an integer item fails here.
		if ( pValue.getType() != type ) {
			throw new IllegalArgumentException( "config item '" + name + "' is of type " + type + ", not "
					+ pValue.getType() );
		}
		value = pValue;
		// Set even when the new value equals the old one.
		modified = true;
	}

	/**
	 * Parses the text form of a value and sets it.
	 * 
	 * @param pText Text form (see {@link ConfigValue}).
	 * @throws IllegalFormatException if the text does not fit the item's type.
	 */
	public void parseValue( final String pText ) {
		// A parse error throws before setValue, so the value and the modified flag stay unchanged.
		setValue( ConfigValue.parse( type, pText ) );
	}

	/** Gets the value of a boolean item. */
	public boolean getBoolean() {
		return value.getBoolean();
	}

	/** Sets the value of a boolean item. */
	public void setBoolean( final boolean pValue ) {
		setValue( ConfigValue.valueOf( pValue ) );
	}

	/** Gets the value of an integer item. */
	public int getInteger() {
		return value.getInteger();
	}

	/** Sets the value of an integer item. */
	public void setInteger( final int pValue ) {
		setValue( ConfigValue.valueOf( pValue ) );
	}

	/** Gets the value of a string item (the text form for other types). */
	public String getString() {
		return value.getString();
	}

	/**
	 * Gets the string value with the references to system properties
	 * (<code>${name}</code>) replaced, also those that the replaced values
	 * contain.
	 */
	public String getStringWithSystemPropertiesExpanded() {
		return StringTool.expandSystemProperties( getString() );
	}

	/** Sets the value of a string item. */
	public void setString( final String pValue ) {
		// A STRING item takes the text as is, with null becoming "". Other types parse it: "12"
		// works on an integer item, "x" throws IllegalFormatException, and a list splits at
		// unescaped commas.
		if ( type == ConfigValue.Type.STRING ) {
			setValue( ConfigValue.valueOf( pValue ) );
		}
		else {
			// other types take the text form
			parseValue( pValue );
		}
	}

	/** Gets a copy of the values of a string list item. */
	public String[] getStrings() {
		// A copy, so changes to the returned array do not reach the item.
		return value.getStrings();
	}

	/** Sets the values of a string list item. */
	public void setStrings( final String[] pValues ) {
		setValue( ConfigValue.valueOf( pValues ) );
	}

	/** Gets the text form of the current value. */
	public String formatValue() {
		return value.format();
	}

	/** Gets the text form of the default value. */
	public String formatDefaultValue() {
		return defaultValue.format();
	}

	// ========================================================================
	// object
	// ========================================================================
	@Override
	public boolean equals( final Object pOther ) {
		if ( this == pOther ) {
			return true;
		}
		if ( !(pOther instanceof ConfigItem) ) {
			return false;
		}
		ConfigItem other = (ConfigItem) pOther;
		// The context classes are compared by name, so the same class from two class loaders
		// counts as equal.
		return name.equals( other.name ) && alias.equals( other.alias ) && (type == other.type)
				&& defaultValue.equals( other.defaultValue ) && value.equals( other.value )
				&& helpId.equals( other.helpId )
				&& contextClass.getName().equals( other.contextClass.getName() )
				&& (mandatory == other.mandatory) && (cmdLineOption == other.cmdLineOption)
				&& (writeable == other.writeable) && (argumentCollector == other.argumentCollector)
				&& (modified == other.modified);
	}

	@Override
	public int hashCode() {
		// Uses only fields that equals also compares, so equal items have equal hash codes.
		return (name.hashCode() * 31 + type.hashCode()) * 31 + value.hashCode();
	}

	@Override
	public String toString() {
		// E.g. "port|p:integer=8080 (default=80, help=port, modified)".
		return name + (hasAlias() ? "|" + alias : "") + ":" + type.name().toLowerCase() + "="
				+ value.format() + " (default=" + defaultValue.format() + ", help=" + helpId
				+ (mandatory ? ", mandatory" : "") + (cmdLineOption ? "" : ", no-cmdline")
				+ (writeable ? ", writeable" : "") + (argumentCollector ? ", arguments" : "")
				+ (modified ? ", modified" : "") + ")";
	}
}
