package net.brirodor.asn.support;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.brirodor.asn.AsnIntegralNumber;
import net.brirodor.asn.AsnOIDValueInfo;
import net.brirodor.asn.value.AsnObjectIdentifier;
import net.brirodor.util.ArgumentTool;
import net.brirodor.util.CompareTool;
import net.brirodor.util.Logger;

/**
 * Provides a mapping from an object identifier to a name or bidirectionally.  An instance of this class may be used to
 * render OIDs with their registered names, just as {@link #parse(AsnOIDValueInfo pParent, String pName)} may be used to
 * obtain the numeric OID assigned to a certain name.
 *
 */
public class AsnOIDFormatterImpl implements AsnOIDFormatter
{
			 private static final Logger LOGGER = Logger.getLogger(AsnOIDFormatterImpl.class);

			 /**
				* The name of the properties file containing the basic set of OID name mappings.
				*/
			 private static final String BASIC_PROPERTIES_FILE = "AsnOIDFormatterImpl.properties";

			 /**
				* The name of the properties file containing the extended set of OID name mappings.
				*/
			 private static final String EXT_PROPERTIES_FILE = "AsnOIDFormatterImplExt.properties";

			 private boolean separateWithDots;
			 private boolean displayKnownNames;
			 private boolean alwaysDisplayNumbers;
			 private boolean basicNamesLoaded;
			 private boolean extendedNamesLoaded;

			 private final Map<String, String> oidToName = new HashMap<String, String>();
			 /**
			  * Keyed by the dotted parent OID plus the name, e.g. "1.3.6.internet", so the same
			  * name can appear under different parents. The first OID to register a name wins.
			  */
			 private final Map<String, String> nameToOid = new HashMap<String, String>();

			 /**
				* Creates a new instance.  All options default to <code>false</code>.
				*/
			 public AsnOIDFormatterImpl()
			 {
			 }

			 /**
				* Creates a new instance.
				*
				* @param pSeparateWithDots
				*            if <code>true</code>, OIDs are separated by a period ('.') character - the default is to separate
				*            components with a single space.
				* @param pDisplayKnownNames
				*            if <code>true</code>, known names are substituted for their OID values when found in this
				*            instance.
				* @param pAlwaysDisplayNumbers
				*            if <code>true</code>, the numerical OID component is displayed along with the name, e.g.:
				*            <code>internet(1)</code>.  This has no effect if <code>pDisplayKnownNames</code> is false.
				*            Note that this is only displayed for components for which a name is known in this instance.
				*/
			 public AsnOIDFormatterImpl(final boolean pSeparateWithDots, final boolean pDisplayKnownNames, final boolean pAlwaysDisplayNumbers)
			 {
							this.separateWithDots = pSeparateWithDots;
							this.displayKnownNames = pDisplayKnownNames;
							this.alwaysDisplayNumbers = pAlwaysDisplayNumbers;
			 }

			 /**
				* Controls whether or not parsed and formatted OIDs are separated with a period ('.') character.  If not
				* separated in this fashion, a single space delimits the numeric arc components.
				*/
			 public final boolean isSeparateWithDots()
			 {
							return this.separateWithDots;
			 }

			 /**
				* Controls whether or not parsed and formatted OIDs are separated with a period ('.') character.  If not
				* separated in this fashion, a single space delimits the numeric arc components.
				*/
			 public final void setSeparateWithDots(final boolean pSeparateWithDots)
			 {
							this.separateWithDots = pSeparateWithDots;
			 }

			 /**
				* Controls whether or not OID arcs are displayed with their known names when found in this instance.
				*/
			 public final boolean isDisplayKnownNames()
			 {
							return this.displayKnownNames;
			 }

			 /**
				* Controls whether or not OID arcs are displayed with their known names when found in this instance.
				*/
			 public final void setDisplayKnownNames(final boolean pDisplayKnownNames)
			 {
							this.displayKnownNames = pDisplayKnownNames;
			 }

			 /**
				* Controls whether or not the numeric OID arc component is displayed along with its known name.
				*/
			 public final boolean isAlwaysDisplayNumbers()
			 {
							return this.alwaysDisplayNumbers;
			 }

			 /**
				* Controls whether or not the numeric OID arc component is displayed along with its known name.
				*/
			 public final void setAlwaysDisplayNumbers(final boolean pAlwaysDisplayNumbers)
			 {
							this.alwaysDisplayNumbers = pAlwaysDisplayNumbers;
			 }

			 /**
				* Renders an absolute OID, producing names where known, numbers where not.  The returned rendered
				* representation is separated as configured for this instance.
				*
				* @param pAbsoluteOID
				*            the absolute OID to be rendered.
				*
				* @return the rendered String.
				*
				* @throws IllegalArgumentException
				*            if <code>pAbsoluteOID</code> is <code>null</code> or non-absolute.
				*/
			 public final String format(final AsnOIDValueInfo pAbsoluteOID)
			 {
							if (ArgumentTool.nonNullArgument(pAbsoluteOID, "pAbsoluteOID").isRelative())
											throw new IllegalArgumentException("pAbsoluteOID may not be relative");
							return doFormat(null, pAbsoluteOID);
			 }

			 /**
				* Renders an OID relative to an absolute parent OID, producing names where known, numbers where not.  The
				* returned rendered representation is separated as configured for this instance.  The <code>pParent</code>
				* argument may be <code>null</code>.  In this case, the OID is rendered from <code>pRelativeOID</code>
				* exclusively.
				*
				* @param pParent
				*            the parent to be prepended to <code>pRelativeOID</code>.  May be <code>null</code>.
				* @param pRelativeOID
				*            the relative OID to be rendered.
				*
				* @return the rendered String.
				*
				* @throws IllegalArgumentException
				*            if <code>pParent</code> is non-absolute or <code>pRelativeOID</code> is <code>null</code> or
				*            absolute.
				*/
			 public final String format(final AsnOIDValueInfo pParent, final AsnOIDValueInfo pRelativeOID)
			 {
							if (pParent != null && pParent.isRelative())
											throw new IllegalArgumentException("pAbsoluteParentOID may not be relative when non-null");
							if (!ArgumentTool.nonNullArgument(pRelativeOID, "pRelativeOID").isRelative())
											throw new IllegalArgumentException("pRelativeOID must be relative");
							return doFormat(pParent, pRelativeOID);
			 }

			 /**
				* Parses a single name component with its optional absolute parent.  The name of the OID component may not
				* include a separator.
				*
				* @param pParent
				*            the absolute parent of the OID component; <code>null</code> if not known.
				* @param pName
				*            the name of the component being parsed, not including other names that may be present in the OID
				*            representation.
				*
				* @return the absolute OID that the specified name represents, or <code>null</code> if it could not be
				*         deduced.
				*
				* @throws IllegalArgumentException
				*            if <code>pName</code> is null or whitespace.
				*/
			 public final AsnOIDValueInfo parse(final AsnOIDValueInfo pParent, final String pName)
			 {
							final String name = ArgumentTool.nonEmptyWhenTrimmed(pName, "pName");
							// Names are stored with their dotted parent prefix, so a name can only
							// be found when its parent OID is given. Without a parent, only
							// root-arc names match.
							final String parentString = pParent == null ? "" : pParent.toString() + ".";
							final String absName = parentString + name;
							// Loading on first use means parse works without an explicit load
							// call; only the basic set is loaded here.
							this.loadNameMap();
							final String oidString = this.nameToOid.get(absName);
							return oidString == null ? null : new AsnObjectIdentifier(oidString);
			 }

			 /**
				* Handles formatting of an OID to a String, optionally including names configured for various arcs.
				*
				* @param pParent
				*            optional parent/base of the value being rendered.
				* @param pOID
				*            the OID whose value is being converted to a String.
				*
				* @return the String representation.
				*/
			 protected String doFormat(final AsnOIDValueInfo pParent, final AsnOIDValueInfo pOID)
			 {
							final StringBuilder ret = new StringBuilder();

							final String separator = this.separateWithDots ? "." : " ";

							// A relative OID without a parent has no absolute path to look names
							// up by, so it is always printed as numbers.
							if (!this.displayKnownNames || (pParent == null && pOID.isRelative()))
							{
											for (final AsnIntegralNumber num : pOID.getComponents())
											{
															if (ret.length() > 0)
																			ret.append(separator);
															ret.append(num.getValue().toString());
											}
							}
							else
							{
											this.loadNameMap();

											// absolute name to deduce
											final StringBuilder absNamBld = new StringBuilder();

											// Assumes the parent's toString uses dots; the lookup
											// keys always do, whatever the display separator.
											if (pParent != null)
															absNamBld.append(pParent.toString());

											for (final AsnIntegralNumber num : pOID.getComponents())
											{
															final String numString;

															if (absNamBld.length() > 0)
																			absNamBld.append(".");
															numString = num.getValue().toString();
															absNamBld.append(numString);

															if (ret.length() > 0)
																			ret.append(separator);

															final String absName = absNamBld.toString();

															final String name = oidToName.get(absName);
															if (name != null)
															{
																			ret.append(name);
																			// Without alwaysDisplayNumbers a known arc shows
																			// only its name; with it the output looks like
																			// "internet(1)".
																			if (!this.alwaysDisplayNumbers)
																							continue;
																			ret.append("(").append(numString).append(")");
															}
															else
																			ret.append(numString);
											}
							}

							return ret.toString();
			 }

			 /**
				* Loads the basic set of OID name mappings.  No-op if called subsequently.
				*/
			 public final void loadBasicNameSet()
			 {
							if (!this.basicNamesLoaded)
							{
											// The flag is set before loading, so a missing or
											// unreadable resource is not tried again.
											this.basicNamesLoaded = true;
											this.loadMappingsFromPropsFromResource(AsnOIDFormatterImpl.class, BASIC_PROPERTIES_FILE);
							}
			 }

			 /**
				* Loads the extended set of OID name mappings.  No-op if called subsequently .
				*/
			 public final void loadExtendedNameSet()
			 {
							// The basic set is always loaded first, because extended entries
							// register their names under parent prefixes that are expected to
							// exist already.
							this.loadBasicNameSet();
							if (!this.extendedNamesLoaded)
							{
											this.extendedNamesLoaded = true;
											this.loadMappingsFromPropsFromResource(AsnOIDFormatterImpl.class, EXT_PROPERTIES_FILE);
							}
			 }

			 /**
				* Allows the addition of name mapping values in the same format as Properties files of the form:
				* <code>
				* OID = name
				* <br/>OID = name,alias,alias,...
				* <br/><i>...and so on</i>
				* </code>
				* <p>The basic name set is loaded first.
				*
				* @param pProps
				*            the properties to be loaded.
				*
				* @throws IllegalArgumentException
				*            if pProps is null.
				*/
			 public final void loadAdditionalMappings(final Properties pProps)
			 {
							// The basic set goes in before custom entries, so basic names take
							// priority on any conflict.
							this.loadBasicNameSet();
							this.loadMappingsFromProps(ArgumentTool.nonNullArgument(pProps, "pProps"));
			 }

			 /**
				* Loads the name map if it has not been previously loaded.  No-op when the map has already been loaded.
				*/
			 protected void loadNameMap()
			 {
							// Subclasses can override this to load more, e.g. the extended set,
							// before parse or format does its lookups.
							this.loadBasicNameSet();
			 }

			 /**
				* Loads mappings from a properties resource in the standard properties format, each entry mapping an
				* absolute OID to a comma-separated list of a primary name followed by zero or more aliases, e.g.:
				*
				* <code>
				* 1.3.6.1 = internet
				* </code>
				* <p>Each resource is loaded from the specified class.  If unable to load, a warning is logged and no
				* exception is thrown.
				*
				* The names and aliases are registered for reverse lookup in {@link #parse(AsnOIDValueInfo, String)}.  A
				* warning is logged when the parent of an OID arc has not been loaded before it.
				*
				* @param pResourceClazz
				*            the class from which a properties resource is to be loaded.
				* @param pResourceName
				*            the name of the resource being loaded.
				*/
			 protected final void loadMappingsFromPropsFromResource(final Class pResourceClazz, final String pResourceName)
			 {
							if (pResourceClazz != null)
							{
											final InputStream stream = pResourceClazz.getResourceAsStream(pResourceName);
											if (stream != null)
											{
															try
															{
																			try
																			{
																							final Properties props = new Properties();
																							// Load failures are caught and logged just below, so
																							// a bad resource leaves the formatter working with
																							// fewer names.
																							props.load(stream);
																							this.loadMappingsFromProps(props);
																			}
																			finally
																			{
																							stream.close();
																			}
															}
															catch (final IOException ex)
															{
																			LOGGER.warn("error loading '" + pResourceClazz.getName() + "'.'" + pResourceName + "' class resource: " + ex, ex);
															}
											}
											else
															LOGGER.warn("class resource not found: '" + pResourceClazz.getName() + "'.'" + pResourceName + "'");
							}
							else
											LOGGER.warn("ignoring request to load property name mapping from null class");
			 }

			 /**
				* Adds a Properties object to  the name to/from OID mapping table for this instance.  Entries are simply
				* ignored when:
				*
				* <ul><li> an invalid OID is encountered - missing or invalid format.
				* <li> a colliding OID name/alias is encountered:<br/>
				* logged at <u>info</u> level to facilitate additional examination &amp; review.
				* </ul>
				*
				* @param pProps
				*            properties to be added to the mapping table.
				*/
			 @SuppressWarnings({"unchecked"})
			 protected final void loadMappingsFromProps(final Properties pProps)
			 {
							if (pProps != null)
							{
											// Sorted key order is meant to load a parent before
											// its children, so the missing-parent warning in
											// addMapping only fires for real gaps. The ordering
											// depends on CompareTool.compare for the keys.
											for (final Map.Entry<Object, Object> entry : sortedEntries(pProps))
											{
															final String oidString = (String) entry.getKey();
															try
															{
																			final String namesStr = (String) entry.getValue();
																			// The first name is the primary one used for
																			// display; any others are only registered for parse.
																			final String[] names = namesStr.split(",");
																			// this also validates the OID
																			final AsnOIDValueInfo oid = new AsnObjectIdentifier(oidString);
																			this.addMapping(oid, names);
															}
															catch (final IllegalArgumentException ex)
															{
																			LOGGER.warn("ignoring invalid OID: '" + oidString + "': " + ex.getMessage(), ex);
															}
											}
							}
							else
											LOGGER.warn("ignoring request to load property name mapping from null properties");
			 }

			 /**
				* Returns the entries of the specified properties, sorted by key.
				*
				* @param pProps
				*            the properties from which entries should be retrieved and sorted.
				*
				* @return the array of entries.
				*/
			 private static Map.Entry<Object, Object>[] sortedEntries(final Properties pProps)
			 {
							@SuppressWarnings({"unchecked"})
							final Map.Entry<Object, Object>[] entries = new Map.Entry[pProps.size()];
							pProps.entrySet().toArray(entries);

							Arrays.sort(entries, new Comparator<Map.Entry<Object, Object>>()
							{
										 public int compare(final Map.Entry<Object, Object> pEntry1, final Map.Entry<Object, Object> pEntry2)
										 {
														return CompareTool.compare(pEntry1.getKey(), pEntry2.getKey());
										 }
							});
							return entries;
			 }

			 /**
				* Adds the named OID to the current mapping table.
				*
				* @param pOID
				*            the OID to be loaded.
				* @param pNames
				*            one or more names to be associated with the OID.
				*
				* @return <code>true</code> if the OID is loaded.  If <code>false</code> is returned, either the parameters
				*         are invalid or the OID is already present in the current mapping.  When <code>false</code> is
				*         returned, a message is written to the log so that the specification for this OID may be examined.
				*/
			 protected final boolean addMapping(final AsnOIDValueInfo pOID, final String... pNames)
			 {

							if (pOID != null && pOID.isAbsolute() && pNames != null && pNames.length > 0)
							{

											final String oidString = pOID.toString();

											// An OID already present keeps its first names; a
											// later entry for it, aliases included, is ignored in
											// full.
											if (!this.oidToName.containsKey(oidString))
											{
															final String nam = ArgumentTool.nonEmptyWhenTrimmed(pNames[0]);
															this.oidToName.put(oidString, nam);
															final String arcPrefix;
															// A root arc has no parent, so its names are
															// registered without a prefix.
															if (pOID.getComponents().size() == 1)
															{
																			// has no parent by definition (root arc)
																			arcPrefix = "";
															}
															else
															{
																			final int lastDotIndex = oidString.lastIndexOf('.');
																			final String oidParentOidString = oidString.substring(0, lastDotIndex);
																			// Only a warning is logged; the entry is still
																			// added, so a child can be loaded before its parent.
																			if (!this.oidToName.containsKey(oidParentOidString))
																			{
																							LOGGER.warn("missing parent OID: " + oidParentOidString);
																			}

																			arcPrefix = oidString.substring(0, lastDotIndex + 1);
															}
															registerName(oidString, arcPrefix + nam);

															for (int i = 1; i < pNames.length; i++)
															{
																			final String currAlias = pNames[i].trim();
																			registerName(oidString, arcPrefix + currAlias);
															}
															return true;
											}
											else
															LOGGER.warn("ignoring already present OID: " + oidString);
							}
							else
											LOGGER.warn("ignoring invalid parameters: pOID = " + pOID + ", pNames = " + Arrays.toString(pNames));

							return false;
			 }

			 /**
				* Adds the specified name and the corresponding OID to the nameToOid map.
				*
				* @param pOIDString
				*            the OID (stored as its String value).
				* @param pName
				*            the name (or alias) for the OID that is to be mapped.
				*/
			 private void registerName(final String pOIDString, final String pName)
			 {
							// The trimmed name is the key, so names that differ only in
							// surrounding whitespace collide.
							final String cleanedName = ArgumentTool.nonEmptyWhenTrimmed(pName);
							if (!this.nameToOid.containsKey(cleanedName))
											this.nameToOid.put(cleanedName, pOIDString);
							else if (LOGGER.isInfoEnabled())
											LOGGER.info("ignoring already present OID name/alias: " + cleanedName + " (for " + pOIDString + ", collides with " + nameToOid.get(cleanedName) + ")");
			 }
}
