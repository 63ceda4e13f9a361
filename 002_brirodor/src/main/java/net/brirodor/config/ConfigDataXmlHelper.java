package net.brirodor.config;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.validation.Schema;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.IllegalFormatException;
import net.brirodor.util.xml.XmlSchemaTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads {@link ConfigData} from XML validated by <code>ConfigData.xsd</code>:
 * 
 * <pre>
 * &lt;ConfigData help="app_purpose"&gt;
 *   &lt;ConfigItem name="verbose" alias="v" type="boolean" default="false" help="cfg_verbose"
 *               mandatory="false" cmdline="true" writeable="false" arguments="false"/&gt;
 * &lt;/ConfigData&gt;
 * </pre>
 * 
 * <code>type</code> is one of <code>boolean</code>, <code>integer</code>,
 * <code>string</code>, <code>strings</code>; <code>default</code> is the text
 * form of {@link ConfigValue}; the help ids are resource keys of the context
 * class's package.
 */
public final class ConfigDataXmlHelper {
	// ========================================================================
	// class attributes
	// ========================================================================
	/** Element of one item. */
	private static final String ITEM_ELEMENT = "ConfigItem";

	// ========================================================================
	// construction
	// ========================================================================
	/** Use static members only. */
	private ConfigDataXmlHelper() {
	}

	// ========================================================================
	// parsing
	// ========================================================================
	/**
	 * Returns the schema, which is loaded on first use.
	 */
	private static Schema getSchema() {
		// The holder class is initialised on the first call, so the schema loads once, under the
		// JVM's class initialisation lock; if loading fails, this call and later calls throw
		// errors.
		return SchemaHolder.schema;
	}

	/**
	 * Parses config XML.
	 * 
	 * @param pXml The XML; not closed.
	 * @param pContextClass Class whose package's resources hold the help texts.
	 * @return The configuration data, each item holding its default value.
	 * @throws IOException if the stream cannot be read.
	 * @throws SAXException if the XML is invalid or a default does not fit its
	 *           type.
	 */
	public static ConfigData parse( final InputStream pXml, final Class pContextClass ) throws IOException,
			SAXException {
		ArgumentTool.nonNullArgument( pXml, "pXml" );
		ArgumentTool.nonNullArgument( pContextClass, "pContextClass" );

		Document document = XmlSchemaTool.parseValidated( getSchema(), pXml );
		Element root = document.getDocumentElement();
		// DOM getAttribute returns "" for an absent attribute, so a missing help id gives ""
		// rather than null.
		ConfigData configData = new ConfigData( root.getAttribute( "help" ) );

		NodeList nodes = root.getChildNodes();
		// Only direct ConfigItem children are read; text, comments and nested elements are
		// skipped, and of two items with the same name the first wins.
		for ( int i = 0; i < nodes.getLength(); i++ ) {
			Node node = nodes.item( i );
			if ( (node.getNodeType() == Node.ELEMENT_NODE) && ITEM_ELEMENT.equals( node.getNodeName() ) ) {
				configData.addItem( parseItem( (Element) node, pContextClass ) );
			}
		}

		return configData;
	}

	private static ConfigItem parseItem( final Element pElement, final Class pContextClass ) throws SAXException {
		String name = pElement.getAttribute( "name" );
		try {
			ConfigValue.Type type = ConfigValue.Type.forName( pElement.getAttribute( "type" ) );
			String defaultText = pElement.getAttribute( "default" );
			// an omitted default is false or 0 for booleans and integers
			if ( defaultText.length() == 0 ) {
				if ( type == ConfigValue.Type.BOOLEAN ) {
					defaultText = "false";
				}
				else if ( type == ConfigValue.Type.INTEGER ) {
					defaultText = "0";
				}
			}
			ConfigItem item = new ConfigItem( name, type, defaultText, pElement.getAttribute( "help" ),
					pContextClass );
			// An absent alias is passed as an empty string.
			item.setAlias( pElement.getAttribute( "alias" ) );
			item.setMandatory( getFlag( pElement, "mandatory", false ) );
			// cmdline is the only flag that defaults to true.
			item.setCmdLineOption( getFlag( pElement, "cmdline", true ) );
			item.setWriteable( getFlag( pElement, "writeable", false ) );
			item.setArgumentCollector( getFlag( pElement, "arguments", false ) );
			return item;
		} catch ( IllegalFormatException e ) {
			throw new SAXException( "invalid config item '" + name + "': " + e.getMessage(), e );
		} catch ( IllegalArgumentException e ) {
			throw new SAXException( "invalid config item '" + name + "': " + e.getMessage(), e );
		}
	}

	private static boolean getFlag( final Element pElement, final String pName, final boolean pDefault ) {
		String value = pElement.getAttribute( pName );
		// Only exactly "true" or "1" is true; any other non-empty text, such as "TRUE" or "yes",
		// reads as false.
		return (value.length() == 0) ? pDefault : ("true".equals( value ) || "1".equals( value ));
	}

	// ------------------------------------------------------------------------
	private static final class SchemaHolder {
		/** The lazily loaded schema. */
		public static final Schema schema = XmlSchemaTool.loadValidClassSchema( ConfigData.class );
	}
}
