package net.brirodor.util;

import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * A class to encapsulate the use of a variable map for string fillings.
 * 
 */
public class ReplacementMapper
	implements Assignable<ReplacementMapper>, Duplicatable<ReplacementMapper>, VariableSet
{

	// ==============================================================================================
	// MEMBERS
	// ==============================================================================================
	/** the default start tag */
	public static final String DEFAULT_START_TAG = "${";
	/** the default end tag */
	public static final String DEFAULT_END_TAG = "}";
	/** the name of the dynamical file itself */
	public static final String DYN_FILENAME = "DYN_FILENAME";
	/** the absolute path of the dynamical file itself */
	public static final String DYN_FILEPATH = "DYN_FILEPATH";
	/** the directory of the dynamical file itself */
	public static final String DYN_FILEDIR = "DYN_FILEDIR";
	/** the name of the dynamical file itself without the extension */
	public static final String DYN_FILEBASE = "DYN_FILEBASE";
	/** the extension of the dynamical file itself */
	public static final String DYN_FILEEXT = "DYN_FILEEXT";

	/** the logger used to log info or errors */
	private static final Logger logger = Logger.getLogger(ReplacementMapper.class);
	/**
	 * Holds only names that passed checkVariableName and non-null values; the lookup below reads
	 * this same map, so any change is seen by the next fill without copying.
	 */
	private final HashMap<String, String> variables;
	private final SimpleMap variableLookup;
	private String startTag;
	private String endTag;

	// ==============================================================================================
	// CONSTRUCTION
	// ==============================================================================================
	/**
	 * Creates a new variable mapper.
	 */
	public ReplacementMapper()
	{
		// Must be created before the lookup, which takes this map as its data source.
		variables = new HashMap<String, String>();
		// The lookup wraps the live variables map instead of a copy, so fill and expandVariable
		// always see the current variables. The three false flags are the starting lookup
		// settings, which copyFrom later overwrites from the source.
		variableLookup = new SimpleMap(variables, true, false, false);
		startTag = DEFAULT_START_TAG;
		endTag = DEFAULT_END_TAG;
	}

	/**
	 * Creates a new variable mapper with the given set of variables. Values in the map can contain
	 * references to other variables.<br>
	 * The default start tag is '${', the default end tag '}' and the defaults for system and
	 * environment are no substitution from these properties first and then taken as backup for
	 * missing values.
	 * 
	 * @param variables
	 *          the variables, i.e. pairs of name and value
	 * @throws IllegalArgumentException
	 *           if the variables contain invalid variable names
	 */
	public ReplacementMapper(Map<String, String> variables) throws IllegalArgumentException
	{
		// Delegating first makes sure the map, lookup and default tags exist before any variable
		// is added.
		this();
		setVariables(variables);
	}

	/**
	 * Creates a new variable mapper with the given set of variables. Values in the map can contain
	 * references to other variables.<br>
	 * The default start tag is '${', the default end tag '}' and the defaults for system and
	 * environment are no substitution from these properties first and then taken as backup for
	 * missing values.
	 * 
	 * @param variables
	 *          the variables to copy
	 * @throws IllegalArgumentException
	 *           if the variables contain invalid variable names
	 */
	public ReplacementMapper(final Properties variables) throws IllegalArgumentException
	{
		this();
		setVariables(variables);
	}

	/**
	 * Creates a duplicate.
	 * @param pValue
	 *          the mapper to copy
	 *
	 * @pre {@code  pValue != null }
	 */
	public ReplacementMapper(final ReplacementMapper pValue)
	{
		// The tags and lookup flags set here are overwritten by copyFrom, so the duplicate carries
		// the source's settings, not the defaults.
		this();
		copyFrom(pValue);
	}

	// ==============================================================================================
	// getter/setter METHODS
	// ==============================================================================================
	/**
	 * @see Duplicatable#duplicate()
	 */
	@Override
	public ReplacementMapper duplicate()
	{
		// A new instance is built through the copy constructor, so the clone has its own map and
		// lookup and later changes to either side stay separate.
		return DuplicateTool.checkDuplicated(this, new ReplacementMapper(this));
	}

	/**
	 * @see Assignable#assign(Object)
	 */
	@Override
	public final void assign(final ReplacementMapper pValue)
	{
		// Exact class equality is required, not instanceof, so a subclass and its base can never
		// be assigned across; passing null fails here with a NullPointerException.
		if (getClass() != pValue.getClass())
		{
			throw new ClassCastException("cannot assign " + pValue.getClass() + " to " + getClass());
		}

		// Self-assignment is skipped because copyFrom clears the map first and would then copy
		// from the emptied map, losing every variable.
		if (pValue != this)
		{
			doAssign(pValue);
		}
	}

	protected void doAssign(final Object pValue)
	{
		final ReplacementMapper cast = (ReplacementMapper) pValue;
		copyFrom(cast);
	}

	public final int getVariableCount()
	{
		return variables.size();
	}

	public final Iterable<String> getVariableNames()
	{
		// This is the live key set, not a copy: removing through it removes variables, and
		// changing the mapper while iterating it fails.
		return variables.keySet();
	}

	public final String[] getSortedVariableNames()
	{
		final String[] result = new String[variables.size()];
		// The array is presized exactly, so toArray fills it in place and no second array is made.
		variables.keySet().toArray(result);
		Arrays.sort(result);
		return result;
	}

	/**
	 * Determines if the variable mapper contains a variable with the given name.
	 *
	 * @param pName
	 *          the name to check
	 * @return {@code true}, if there is a variable with the given name
	 */
	public boolean containsVariable(final String pName)
	{
		return variables.containsKey(pName);
	}

	/**
	 * Retrieves the value of the variable mapper with the given name.
	 *
	 * @param pName
	 *          the name of the variable to retrieve
	 * @return the value of the variable with the given name
	 * @throws NoSuchElementException
	 *           if there is no such variable
	 * @throws ArgumentIsEmptyException
	 *           if the given name is empty
	 */
	public String getVariable(final String pName) throws NoSuchElementException
	{
		// The name is only checked for emptiness, not for allowed characters, so lookups with
		// invalid names just miss and throw NoSuchElementException.
		final String name = ArgumentTool.nonEmptyString(pName, "pName");
		// containsKey is checked before get so that an unknown name throws instead of returning
		// null.
		if (variables.containsKey(name))
		{
			return variables.get(name);
		}
		throw new NoSuchElementException(name);
	}

	/**
	 * Removes a variable from the variable mapper.
	 *
	 * @param pName
	 *          the name of the variable to remove, i.e. pair of name and value
	 * @throws NoSuchElementException
	 *           if there is no such variable
	 * @throws ArgumentIsEmptyException
	 *           if the given name is empty
	 */
	public final void removeVariable(final String pName) throws NoSuchElementException
	{
		final String name = ArgumentTool.nonEmptyString(pName, "pName");
		if (variables.containsKey(name))
		{
			variables.remove(name);
		}
		else
		{
			throw new NoSuchElementException(name);
		}
	}

	/**
	 * Removes a variable from the variable mapper. If there is no such variable, this method is a
	 * NO-OP.
	 *
	 * @param pName
	 *          the name of the variable to remove, i.e. pair of name and value
	 * @throws ArgumentIsEmptyException
	 *           if the given name is empty
	 */
	public final void removeVariableIfExists(final String pName)
	{
		// Missing names are silently ignored, but an empty or null name still throws.
		variables.remove(ArgumentTool.nonEmptyString(pName, "pName"));
	}

	/**
	 * Adds a variable to the variable mapper. The value can contain references to other variables.
	 *
	 * @param pName
	 *          the name of the variable to add, i.e. pair of name and value
	 * @param pValue
	 *          the value of the variable to add, i.e. pair of name and value
	 * @throws IllegalArgumentException
	 *           if the given name is invalid
	 * @throws ArgumentIsNullException
	 *           if the given name or value is null
	 * @throws ArgumentIsEmptyException
	 *           if the given name is empty
	 */
	public void setVariable(final String pName, final String pValue) throws IllegalArgumentException
	{
		// Name validation runs before the value check, so a bad name is reported even when the
		// value is also null.
		final String name = checkVariableName(pName);
		final String value = ArgumentTool.nonNullArgument(pValue, "pValue");

		// An existing variable with the same name is overwritten without warning.
		variables.put(name, value);
	}

	/**
	 * Adds some dynamical variables for a file to the variable mapper. All child files are ignored,
	 * only a variable for the directory is generated. If the given file is <CODE>null</CODE> the
	 * variables are removed from the mapper if they existed.
	 *
	 * @param pFile
	 *          the file to derive the variables from
	 */
	public void setDynamicFileVariables(final File pFile)
	{
		if (pFile != null)
		{
			setVariable(DYN_FILENAME, pFile.getName());
			setVariable(DYN_FILEPATH, pFile.getAbsolutePath());
			// A file with no parent part, such as a bare relative name like "a.txt", gives null
			// here.
			File dir = pFile.getParentFile();
			if (dir == null)
			{
				// Falling back to the file itself means DYN_FILEDIR is always set; for "a.txt" it
				// becomes the absolute path of a.txt, not of its directory.
				dir = pFile;
			}
			setVariable(DYN_FILEDIR, dir.getAbsolutePath());
			setVariable(DYN_FILEBASE, FileTool.getBaseName(pFile));
			setVariable(DYN_FILEEXT, FileTool.getExtension(pFile));
		}
		else
		{
			// All five names are removed independently, so clearing works even when only some of
			// them were set before.
			removeVariableIfExists(DYN_FILENAME);
			removeVariableIfExists(DYN_FILEPATH);
			removeVariableIfExists(DYN_FILEDIR);
			removeVariableIfExists(DYN_FILEBASE);
			removeVariableIfExists(DYN_FILEEXT);
		}
	}

	private static String checkVariableName(final String pName)
	{
		// Null and empty names are rejected here before the character scan.
		final String result = ArgumentTool.nonEmptyString(pName, "pName");

		// Only ASCII letters, digits, '-', '_' and '.' are allowed; anything else, including
		// spaces, '$' or '}', is rejected. This keeps a name from containing the default tag
		// characters.
		final String allowedChars = "-_.abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

		final StringCharacterIterator sci = new StringCharacterIterator(result);

		// The iterator starts at the first character and returns DONE after the last one, so every
		// character is checked. The empty case cannot reach this loop because the name was
		// rejected above.
		for (char c = sci.current(); c != CharacterIterator.DONE; c = sci.next())
		{
			if (allowedChars.indexOf(c) < 0)
			{
				throw new IllegalArgumentException("invalid variable name: " + result);
			}
		}

		// The original argument is returned; it is the same string that was checked.
		return pName;
	}

	/**
	 * Adds a set of variables to the variable mapper. Values in the given variable mapper can contain
	 * references to other variables.
	 *
	 * @param pVariables
	 *          the variables to copy
	 * @throws NullPointerException
	 *           if the variables contain {@code null} values
	 * @throws IllegalArgumentException
	 *           if the variables contain invalid variable names
	 */
	public void setVariables(final ReplacementMapper pVariables) throws NullPointerException
	{
		// The other mapper's tags and lookup flags are not copied, only its variables; existing
		// variables here with the same names are overwritten.
		setVariables(pVariables.variables);
	}

	/**
	 * Adds a set of variables to the variable mapper. Values in the given variable mapper can contain
	 * other variable references.
	 *
	 * @param pVariables
	 *          the variables to copy
	 * @throws IllegalArgumentException
	 *           if any name is invalid
	 * @throws ArgumentIsNullException
	 *           if any name or value is null
	 * @throws ArgumentIsEmptyException
	 *           if any name is empty
	 */
	public void setVariables(final Map<String, String> pVariables) throws IllegalArgumentException
	{
		// Entries are added one by one, so an invalid entry throws after the earlier entries were
		// already stored, leaving a partial update.
		for (final Map.Entry<String, String> var : pVariables.entrySet())
		{
			setVariable(var.getKey(), var.getValue());
		}
	}

	/**
	 * Adds a set of variables to the variable mapper. Values in the given variable mapper can contain
	 * other variable references.
	 *
	 * @param pVariables
	 *          the variables to copy
	 * @throws IllegalArgumentException
	 *           if any name is empty
	 */
	public void setVariables(final Properties pVariables) throws IllegalArgumentException
	{
		for (final Map.Entry<Object, Object> var : pVariables.entrySet())
		{
			final Object name = var.getKey();

			// Entries with a null key are skipped instead of failing.
			if (name != null)
			{
				// String concatenation turns a null value into the text "null" instead of failing
				// the null check in setVariable.
				setVariable(name.toString(), "" + var.getValue());
			}
		}
	}

	/**
	 * Clears all variables.
	 */
	public void clear()
	{
		variables.clear();
	}

	/**
	 * The string for starting a variable reference. The default is '${'.
	 *
	 * @return the start string for references
	 * @post {@code result != null && !result.trim().isEmpty() }
	 */
	public final String getStartTag()
	{
		return startTag;
	}

	/**
	 * The string for closing a variable reference. The default is '}'.
	 *
	 * @return the end string for references
	 * @post {@code result != null && !result.trim().isEmpty() }
	 */
	public final String getEndTag()
	{
		return endTag;
	}

	/**
	 * The string for starting a variable reference. The default is '${'.
	 *
	 * @param pStartTag
	 *          the start string for references
	 * @param pEndTag
	 *          the end string for references
	 * @throws ArgumentIsNullException
	 *           if the start or end tag is {@code null}
	 * @throws IllegalArgumentException
	 *           if the start or end tag is empty
	 */
	public void setVariableReferenceStrings(final String pStartTag, final String pEndTag)
		throws IllegalArgumentException
	{
		// Both tags are checked before either is stored, so a bad end tag never leaves a new start
		// tag paired with the old end tag.
		ArgumentTool.nonEmptyString(pStartTag, "pStartTag");
		ArgumentTool.nonEmptyString(pEndTag, "pEndTag");

		// only set the tags if both were checked without any error
		startTag = pStartTag;
		endTag = pEndTag;
	}

	/**
	 * Creates a reference for a variable name, i.e. {@code ${&lt;name&gt;}}. The start and end tags
	 * can be changed to use something else than this default notation. The given name is checked for
	 * invalid characters. If the given name is {@code null} or empty or contains invalid characters,
	 * an exception is thrown.
	 *
	 * @param pName
	 *          the name of the variable to make it a reference
	 * @return the reference of the given variable name
	 * @throws ArgumentIsNullException
	 *           if the given name is {@code null}
	 * @throws ArgumentIsEmptyException
	 *           if the given name is empty
	 * @throws IllegalArgumentException
	 *           if the given name is invalid
	 */
	public final String makeReference(final String pName)
	{
		// Unlike expandVariable, the name is validated here, so this never builds a reference that
		// a fill could not resolve.
		return startTag + checkVariableName(pName) + endTag;
	}

	/**
	 * Determines if any system properties should be used as replace values, if not other value can be
	 * found.
	 *
	 * @return {@code true}, if any system property can be used as last chance new value
	 */
	public final boolean isBackWithSystemProperties()
	{
		return variableLookup.isBackWithSystemProperties();
	}

	/**
	 * Sets if any system properties should be used as replace values, if not other value can be
	 * found.
	 *
	 * @param pValue
	 *          {@code true}, if any system property can be used as last chance new value
	 */
	public final void setBackWithSystemProperties(final boolean pValue)
	{
		variableLookup.setBackWithSystemProperties(pValue);
	}

	/**
	 * Determines if system properties should be used first as replace values, before any local
	 * variable value.
	 *
	 * @return {@code true}, if a system property should be used as first choice new value
	 */
	public final boolean isCheckSystemPropertiesFirst()
	{
		return variableLookup.isCheckSystemPropertiesFirst();
	}

	/**
	 * Sets if system properties should be used first as replace values, before any local variable
	 * value.
	 *
	 * @param pValue
	 *          {@code true}, if a system property should be used as first choice new value
	 */
	public final void setCheckSystemPropertiesFirst(final boolean pValue)
	{
		variableLookup.setCheckSystemPropertiesFirst(pValue);
	}

	/**
	 * Determines if any environment variables should be used as replace values, if not other value can
	 * be found.
	 *
	 * @return {@code true}, if any environment variable can be used as last chance new value
	 */
	public final boolean isBackWithEnvironmentVariables()
	{
		return variableLookup.isBackWithEnvironmentVariables();
	}

	/**
	 * Sets if any environment variables should be used as replace values, if not other value can be
	 * found.
	 *
	 * @param pValue
	 *          {@code true}, if any environment variable can be used as last chance new value
	 */
	public final void setBackWithEnvironmentVariables(final boolean pValue)
	{
		variableLookup.setBackWithEnvironmentVariables(pValue);
	}

	/**
	 * Determines if environment variables should be used first as replace values, before any local
	 * variable value.
	 *
	 * @return {@code true}, if a environment variable should be used as first choice new value
	 */
	public final boolean isCheckEnvironmentVariablesFirst()
	{
		return variableLookup.isCheckEnvironmentVariablesFirst();
	}

	/**
	 * Sets if environment variables should be used first as replace values, before any local variable
	 * value.
	 *
	 * @param pValue
	 *          {@code true}, if an environment variable should be used as first choice new value
	 */
	public final void setCheckEnvironmentVariablesFirst(final boolean pValue)
	{
		variableLookup.setCheckEnvironmentVariablesFirst(pValue);
	}

	/**
	 * Determines if any missing variables should be replaced with an empty string. Default is
	 * <CODE>false</CODE>
	 *
	 * @return {@code true}, if any missing variable should be removed like it was resolved to an empty
	 *         string
	 */
	public final boolean isReplaceMissingVariablesWithEmpty()
	{
		return variableLookup.isReplaceMissingVariablesWithEmpty();
	}

	/**
	 * Sets if any missing variables should be replaced with an empty string. Default is
	 * <CODE>false</CODE>.
	 *
	 * @param pValue
	 *          {@code true}, if any missing variable should be removed like it was resolved to an
	 *          empty string
	 */
	public final void setReplaceMissingVariablesWithEmpty(final boolean pValue)
	{
		variableLookup.setReplaceMissingVariablesWithEmpty(pValue);
	}

	/**
	 * Determine all variables referenced directly in the given text.
	 *
	 * @param pText
	 *          the text to expand
	 * @return all variables required
	 * @throws IllegalStateException
	 *           if the variable reference tags are not '${' and '}'
	 */
	public String[] determineRequiredVariableNames(final String pText)
	{
		// The regular expression below only matches the default tags, so any custom tags are
		// refused rather than giving wrong results.
		if (DEFAULT_START_TAG.equals(startTag) && DEFAULT_END_TAG.equals(endTag))
		{
			try
			{
				// This matches "${" followed by one or more characters other than '}' and then
				// '}'. Nested references are not resolved, and duplicates are returned once for
				// each place they occur.
				final RegularExpression expr = new RegularExpression("\\$\\{[^}]+\\}");
				final StringSection[] names = expr.findAllOccurrencesIn(pText);
				final String[] result = new String[names.length];
				for (int i = 0; i < names.length; ++i)
				{
					final StringSection ref = names[i];
					// The offsets 2 and 1 are the lengths of "${" and "}". For example, "a${x}b"
					// gives the section 1..5, and substring(3, 4) returns "x".
					result[i] = pText.substring(ref.getStart() + 2, ref.getEnd() - 1);
				}
				return result;
			}
			catch (final RegularExpressionException e)
			{
				// Only an invalid fixed pattern can cause this, so it is rethrown unchecked
				// instead of declared.
				throw new RuntimeException("invalid hardcoded regular expression", e);
			}
		}

		throw new IllegalStateException("reference strings (start/end tags) are not '${' and '}'");
	}

	/**
	 * Fill a string, i.e. replace all fields with the corresponding value stored in the variable
	 * mapper.
	 *
	 * @param pText
	 *          the string to replace fields
	 * @return the original string with all fields replaced (if possible)
	 * @throws ReplacementException
	 *           if any error occurred during the replacement because of missing or invalid values
	 */
	public String fill(final String pText) throws ReplacementException
	{
		// Replacement goes through the lookup, so values stored in this mapper can refer to other
		// variables and are resolved with the lookup's current system and environment settings.
		return StringTool.multiReplace(pText, startTag, endTag, variableLookup);
	}

	/**
	 * Expands a variable, i.e. replaces all references to other variables with their corresponding
	 * value stored in this mapper.
	 *
	 * @param pName
	 *          the name of this variable
	 * @return the value of this variable after all replacements have been applied
	 * @throws ReplacementException
	 *           if any error occurred during the replacement because of missing or invalid values
	 */
	public String expandVariable(final String pName) throws ReplacementException
	{
		// The name is not validated, so a name containing the tag text changes what gets parsed.
		return fill(startTag + pName + endTag);
	}

	/**
	 * Expands a variable, if the expansion or the variable fails, the default value is returned.
	 *
	 * @param pName
	 *          the name of the variable to expand
	 * @param pDefaultValue
	 *          the value to return if no variable exists or the expansion fails
	 * @return the expanded value stored in the variable (or all variable references) or the default
	 *         value
	 */
	public String expandVariable(final String pName, final String pDefaultValue)
	{
		return expandVariable(pName, pDefaultValue, false);
	}

	/**
	 * Expands a variable, i.e. replaces all references to other variables with their corresponding
	 * value stored in this mapper.
	 *
	 * @param pName
	 *          the name of the variable to expand
	 * @param pDefaultValue
	 *          the value to return if no variable exists or the expansion fails
	 * @param pAddDefaultAsVariable
	 *          if <CODE>true</CODE>, the default value is also entered into the mapper if the
	 *          variable does not exist
	 * @return the expanded value stored in the variable (or all variable references) or the default
	 *         value
	 */
	public String expandVariable(final String pName, final String pDefaultValue,
		final boolean pAddDefaultAsVariable)
	{
		String result = pDefaultValue;

		// Only local variables are checked here, so a name that exists only as a system property
		// or environment variable still returns the default.
		if (containsVariable(pName))
		{
			try
			{
				result = expandVariable(pName);
			}
			catch (final ReplacementException e)
			{
				// On failure the default is returned and the error is only logged, so callers
				// never see a ReplacementException from this overload.
				logger.warn("expansion of variable '" + pName + "' failed", e);
			}
		}
		else if (pAddDefaultAsVariable)
		{
			// The default is stored raw, so it is validated as a variable name/value pair, and a
			// null default throws here.
			setVariable(pName, pDefaultValue);
		}

		return result;
	}

	// ==============================================================================================
	// OTHER METHODS
	// ==============================================================================================
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(final Object pObj)
	{
		if (pObj == this) // compare identities
		{
			return true;
		}
		if (pObj == null || getClass() != pObj.getClass())
		{
			return false;
		}

		return isEqual(pObj);
	}

	protected boolean isEqual(final Object pObj)
	{
		final ReplacementMapper cast = (ReplacementMapper) pObj;
		// The environment flags are not compared, so two mappers that differ only in those
		// settings are equal. This must stay in step with computeHashCode.
		return EqualTool.equals(variables, cast.variables) && EqualTool.equals(startTag, cast.startTag)
			&& EqualTool.equals(endTag, cast.endTag)
			&& isBackWithSystemProperties() == cast.isBackWithSystemProperties()
			&& isCheckSystemPropertiesFirst() == cast.isCheckSystemPropertiesFirst()
			&& isReplaceMissingVariablesWithEmpty() == cast.isReplaceMissingVariablesWithEmpty();
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode()
	{
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	}

	protected int computeHashCode()
	{
		// The same fields as isEqual are used, so equal mappers always give equal hash codes.
		return HashTool.combine(HashTool.compute(variables), HashTool.compute(startTag),
			HashTool.compute(endTag), HashTool.compute(isBackWithSystemProperties()),
			HashTool.compute(isCheckSystemPropertiesFirst()),
			HashTool.compute(isReplaceMissingVariablesWithEmpty()));
	}

	@Override
	public String toString()
	{
		// The tags wrap the map's text, for example "${{a=1}}" with the default tags.
		return startTag + variables.toString() + endTag;
	}

	// ==============================================================================================
	// PRIVATE METHODS
	// ==============================================================================================
	/**
	 * Same as assign without checking.
	 *
	 * @param pConfig
	 *          the mapper to copy
	 * @pre {@code  pConfig != null }
	 */
	private void copyFrom(final ReplacementMapper pConfig)
	{
		// Clearing first makes this a replace rather than a merge. This is why assign skips
		// self-assignment.
		variables.clear();
		// Entries are copied through setVariable, so the values are shared strings while the map
		// itself is separate.
		setVariables(pConfig.variables);
		startTag = pConfig.startTag;
		endTag = pConfig.endTag;
		// The system and environment flags are copied too, so a duplicate resolves like the source.
		setBackWithSystemProperties(pConfig.isBackWithSystemProperties());
		setBackWithEnvironmentVariables(pConfig.isBackWithEnvironmentVariables());
		setCheckEnvironmentVariablesFirst(pConfig.isCheckEnvironmentVariablesFirst());
		setCheckSystemPropertiesFirst(pConfig.isCheckSystemPropertiesFirst());
		setReplaceMissingVariablesWithEmpty(pConfig.isReplaceMissingVariablesWithEmpty());
	}

}
