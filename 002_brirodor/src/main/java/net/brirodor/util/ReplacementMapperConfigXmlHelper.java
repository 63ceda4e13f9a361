package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.validation.Schema;

import net.brirodor.util.xml.XmlSchemaTool;
import net.brirodor.util.xml.XmlSerializer;
import net.brirodor.util.xml.XmlTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This thing transforms {@link ReplacementMapperConfig}s and {@link ReplacementMapper}s
 * from and to XML.
 *
 */
public final class ReplacementMapperConfigXmlHelper {
  /**
   * File name of the schema file used.
   */
  public static final String XML_SCHEMA_NAME = "ReplacementMapperConfig.xsd";

  // ---------------------------------------------------------------------------
  //  Helper class
  // ---------------------------------------------------------------------------

  /** Use static members only. */
  private ReplacementMapperConfigXmlHelper() {
  }

  /**
   * Returns the schema, which is loaded on first use.
   * @return the schema.
   */
  public static Schema getSchema() {
    return SchemaHolder.schema;
  }

  // ---------------------------------------------------------------------------
  //  Parsing XML into Config or Mapper
  // ---------------------------------------------------------------------------


  /**
   * Convenience method: Parses the XML file into the given mapper, resolving
   * included files relative to the directory of the XML file.
   * @param file      The file to parse.
   * @param mapper    The mapper to configure.
   * @throws IOException if something went wrong parsing the stream
   * @throws org.xml.sax.SAXException if the XML file was invalid.
   * @throws net.brirodor.util.ReplacementException if something went wrong handling an import/variable file
   */
  public static void loadFrom(final File file, final ReplacementMapper mapper) throws IOException, SAXException, ReplacementException {
    // File.getParent() returns null for a bare name such as "mapper.xml", so the current directory
    // is used as the base; imports then resolve against "./".
    String baseDir = file.getParent();
    if(baseDir == null) baseDir = ".";
    final ResourceLocator sourceLocator = new ResourceLocatorImplFile();
    // The trailing slash matters because the locator prefixes relative names by plain string
    // concatenation: base "conf" and import "a.xml" give "conf/a.xml", not "confa.xml".
    final ResourceLocator pLocator = new ResourceLocatorImplFile(baseDir + "/");
    // The source file is opened through a prefix-less locator with its absolute path, while
    // imports go through the base-directory locator.
    parse(sourceLocator.open(file.getAbsolutePath()), pLocator, mapper);
  }

  /**
   * Convenience method: Parses the XML stream into a freshly created default
   * mapper, using the {@link #setupMapper setupMapper} method.
   * @param pDefinitionXml  stream containing the XML definitions.
   * @param pLocator        The locator for loading files included by the XML file.
   * @return a mapper instance configured with the XML definitions.
   * @throws IOException if something went wrong parsing the stream
   * @throws org.xml.sax.SAXException if the XML file was invalid.
   * @throws net.brirodor.util.ReplacementException if something went wrong handling an import/variable file
   */
  public static ReplacementMapper parse(final InputStream pDefinitionXml, final ResourceLocator pLocator) throws IOException, SAXException, ReplacementException {
    // The mapper gets the DYN_ time variables before parsing, so imports and valueFile paths can
    // reference them, for example a dated file name.
    final ReplacementMapper buffer = setupMapper();
    parse(pDefinitionXml, pLocator, buffer);
    return buffer;
  }

  /**
   * Loads an XML stream into a new config instance.
   * @param pDefinitionXml  stream containing the XML definitions.
   * @return the created config instance.
   * @throws IOException if something went wrong parsing the stream
   * @throws org.xml.sax.SAXException if the XML file was invalid.
   */
  public static ReplacementMapperConfig parse(final InputStream pDefinitionXml) throws IOException, SAXException {
    ArgumentTool.nonNullArgument(pDefinitionXml, "pDefinitionXml");
    // Validation against the schema happens before any element is read, so structural errors
    // surface as SAXException before the config is built.
    final Document document = XmlSchemaTool.parseValidated(getSchema(), pDefinitionXml);
    final Element documentElement = document.getDocumentElement();
    final ReplacementMapperConfig buffer = new ReplacementMapperConfig();
    buffer.setStartTag(documentElement.getAttribute("start"));
    buffer.setEndTag(documentElement.getAttribute("end"));

    final NodeList nodes = documentElement.getChildNodes();
    for(int idx = 0 ; idx < nodes.getLength() ; idx++) {
      final Node node = nodes.item(idx);
      if(node.getNodeType() == Node.ELEMENT_NODE) {
        final Element element = (Element) node;
        if("Import".equals(element.getTagName())) {
          // Only the exact string "true" makes an import optional; any other value, or an absent
          // attribute, counts as required.
          buffer.addImport(new ReplacementMapperImport(element.getAttribute("file"), "true".equals(element.getAttribute("optional"))));
        } else if("Variable".equals(element.getTagName())) {
          final String name = element.getAttribute("name");
          final String value = element.getAttribute("value");
          final String nameFile = element.getAttribute("valueFile");
          // getAttribute returns an empty string for an absent attribute, so the length check is
          // what tells whether valueFile was given; a non-empty valueFile wins over value.
          if(nameFile != null && nameFile.length() > 0) {
            buffer.addVariable(new ReplacementMapperVariable(name, true, nameFile));
          } else {
            // An absent value attribute reads as "" rather than null, so a Variable with neither
            // attribute normally becomes an empty-valued variable.
            if(value != null) {
              buffer.addVariable(new ReplacementMapperVariable(name, false, value));
            } else {
              throw new SAXException("either value or valueFile must be specified in Variable");
            }
          }
        }
      }
    }
    return buffer;
  }

  /**
   * Parses a simple properties file into a mapper.
   * @param defs         The definitions to add to the mapper.
   * @param mapper       The mapper to configure.
   * @throws IOException if something went wrong parsing the stream.
   * @see java.util.Properties
   */
  public static void parseProperties(final InputStream defs, final ReplacementMapper mapper) throws IOException {
    ArgumentTool.nonNullArgument(defs, "pDefinitionProperties");
    ArgumentTool.nonNullArgument(mapper, "pMapper");
    final Properties properties = new Properties();
    properties.load(defs);
    // Property names come back in no defined order, so when keys repeat across imports, the later
    // setVariable call overwrites the earlier one.
    final Enumeration e = properties.propertyNames();
    while(e.hasMoreElements()) {
      final String name = (String) e.nextElement();
      final String value = properties.getProperty(name);
      mapper.setVariable(name, value);
    }
  }

  /**
   * Parses the XML file into a mapper with existing definitions.
   * @param pDefinitionXml, the definitions stream.
   * @param pLocator        The locator for loading files included by the XML file.
   * @param pbWriter        The mapper to configure.
   * @throws IOException if something went wrong parsing the stream or an import/varible file
   * @throws org.xml.sax.SAXException if the XML file was invalid.
   * @throws net.brirodor.util.ReplacementException if something went wrong handling an import/variable file
   */
  public static void parse(final InputStream pDefinitionXml, final ResourceLocator pLocator, final ReplacementMapper pbWriter) throws IOException, SAXException, ReplacementException {
    ArgumentTool.nonNullArgument(pDefinitionXml, "pDefinitionXml");
    final Document document = XmlSchemaTool.parseValidated(getSchema(), pDefinitionXml);
    final Element documentElement = document.getDocumentElement();
    final ReplacementMapper mapper = pbWriter;
    final String start = documentElement.getAttribute("start");
    final String end = documentElement.getAttribute("end");
    if(log.isDebugEnabled()) log.debug("setting start/end: " + start + end);
    // Start and end strings must be set before any Import or valueFile is expanded by fill(),
    // because expansion uses them.
    mapper.setVariableReferenceStrings(start, end);
    final NodeList nodes = documentElement.getChildNodes();
    for(int idx = 0 ; idx < nodes.getLength() ; idx++) {
      final Node node = nodes.item(idx);
      if(node.getNodeType() == Node.ELEMENT_NODE) {
        final Element element = (Element) node;
        if("Import".equals(element.getTagName())) {
          final String fileName = element.getAttribute("file");
          final boolean optional = "true".equals(element.getAttribute("optional"));
          if(log.isDebugEnabled()) log.debug("expanding " + fileName + " ...");
          // The import name is expanded with variables defined so far, so only Variables that
          // appear earlier in the document can be referenced.
          final String resolved = pbWriter.fill(fileName);
          if(log.isDebugEnabled()) log.debug("loading " + resolved + " ...");
          // try to retrieve the file from the resource locator provided
          InputStream fileStream = null;
          try {
            // Only a failed open is tolerated for optional imports; parse errors inside an
            // existing optional file still propagate.
            fileStream = pLocator.open(resolved);
          } catch(IOException ex) {
            // failed - ignore only if we have the optional flag set
            if(!optional) {
              throw ex;
            } else if(log.isDebugEnabled()) {
              log.debug("ignoring non-existent optional import");
            }
          }

          // try to parse the file if it exists
          if(fileStream != null) {
            // check file type (by file extension)
            boolean properties = resolved.toLowerCase().endsWith(".properties") || resolved.toLowerCase().endsWith(".props");
            if(properties)
              parseProperties(fileStream, pbWriter);
            else
              parse(fileStream, pLocator.deriveNewLocatorForLocation(resolved), pbWriter);
          }
          if(log.isDebugEnabled()) log.debug("resetting start/end: " + start + end);
          // This restores this document's delimiters after a nested import, so later elements here
          // are expanded with the outer start and end.
          mapper.setVariableReferenceStrings(start, end);
        } else if("Variable".equals(element.getTagName())) {
          final String name = element.getAttribute("name");
          final String value = element.getAttribute("value");
          final String nameFile = element.getAttribute("valueFile");
          if(nameFile != null && nameFile.length() > 0) {
            if(log.isDebugEnabled()) log.debug("expanding " + nameFile + " ...");
            final String resolved = pbWriter.fill(nameFile);
            if(log.isDebugEnabled()) log.debug("loading variable " + name + " from " + resolved + " ...");
            // A valueFile is never optional; a failed open throws, and a null stream is also
            // reported as not found.
            final InputStream fileStream = pLocator.open(resolved);
            if(fileStream != null) {
              // The whole file content becomes the variable value verbatim, with no expansion at
              // this point.
              final String genericFileContent = StreamTool.readIntoString(fileStream);
              pbWriter.setVariable(name, genericFileContent);
            } else {
              throw new IOException("file not found: " + resolved);
            }
          } else {
            if(value != null) {
              if(log.isDebugEnabled()) log.debug("setting variable " + name);
              pbWriter.setVariable(name, value);
            } else {
              throw new SAXException("either value or valueFile must be specified in Variable");
            }
          }
        }
      }
    }
  }

 // ---------------------------------------------------------------------------
  //  Writing XML as a print stream
  // ---------------------------------------------------------------------------

  /**
   * Convenience method: Prints a config in simplified XMLformat.
   * @param config           The configuration to print.
   * @param pOutput          The output stream to print to.
   * @throws IOException if something went wrong writing to the stream
   */
  public static void format(final ReplacementMapperConfig config, final OutputStream pOutput) throws IOException, SAXException {
    format(null, config, pOutput);
  }

  /**
   * Prints a config in simplified XMLformat.
   * @param pInfoText          Additional info text for the XML comment header.  May be null.
   * @param pConfig            The configuration to print.
   * @param pOutput            The output stream to print to.
   * @throws IOException if something went wrong writing to the stream
   */
  public static void format(final String pInfoText, final ReplacementMapperConfig pConfig, final OutputStream pOutput) throws IOException, SAXException {
    final ReplacementMapperConfig config = ArgumentTool.nonNullArgument(pConfig, "pConfig");
    final Document document = XmlSchemaTool.newDocument(getSchema());
    final Element elConfig = document.createElement("ReplacementMapperConfig");
    // "${" and "}" are treated as the defaults and omitted, keeping the output minimal; any other
    // delimiters are written explicitly.
    if(!"${".equals(config.getStartTag()))
      elConfig.setAttribute("start", config.getStartTag());
    if(!"}".equals(config.getEndTag()))
      elConfig.setAttribute("end", config.getEndTag());
    document.appendChild(elConfig);
    final Iterator items = config.getItems();
    while(items.hasNext()) {
      final Object item = items.next();
      if(item instanceof ReplacementMapperVariable) {
        final ReplacementMapperVariable var = (ReplacementMapperVariable) item;
        final Element elVariable = document.createElement("Variable");
        elVariable.setAttribute("name", var.getName());
        // File variables are written to valueFile so that parsing them again recreates the file
        // flag.
        if(var.isFile()) {
          elVariable.setAttribute("valueFile", var.getValue());
        } else {
          elVariable.setAttribute("value", var.getValue());
        }
        elConfig.appendChild(elVariable);
      } else if(item instanceof ReplacementMapperImport) {
        final ReplacementMapperImport imp = (ReplacementMapperImport) item;
        final Element elImport = document.createElement("Import");
        elImport.setAttribute("file", imp.getFile());
        if(imp.isOptional()) {
          elImport.setAttribute("optional", "true");
        }
        elConfig.appendChild(elImport);
      } else {
        // Unknown item types are logged and dropped rather than failing the whole write.
        log.warn("unsupported item in config: " + item);
      }
    }
    // serialize to stream
    writeDocument(pInfoText, document, pOutput);
  }

  /**
   * Convenience method: Prints a mapper in simplified XMLformat.
   * @param mapper           The mapper to print.
   * @param pOutput          The output stream to print to.
   * @throws IOException if something went wrong writing to the stream
   */
  public static void format(final ReplacementMapper mapper, final OutputStream pOutput) throws IOException, SAXException {
    format(null, mapper, pOutput);
  }

  /**
   * Prints a mapper in simplified XMLformat.  Variables starting with DYN_ are skipped.
   * @param pInfoText          Additional info text for the XML comment header.  May be null.
   * @param mapper           The mapper to print.
   * @param pOutput          The output stream to print to.
   * @throws IOException if something went wrong writing to the stream
   */
  public static void format(final String pInfoText, final ReplacementMapper mapper, final OutputStream pOutput) throws IOException, SAXException {
    log.debug("creating xml document");
    final Document document = XmlSchemaTool.newDocument(getSchema());
    log.debug("formatting xml document");
    final Element elConfig = document.createElement("ReplacementMapperConfig");
    if(!"${".equals(mapper.getStartTag()))
      elConfig.setAttribute("start", mapper.getStartTag());
    if(!"}".equals(mapper.getEndTag()))
      elConfig.setAttribute("end", mapper.getEndTag());
    document.appendChild(elConfig);
    // The output is sorted by name so repeated writes of the same mapper produce identical files.
    String[] vars = mapper.getSortedVariableNames();
    for(int idx = 0 ; idx < vars.length ; idx++) {
      String name = vars[idx];
      // DYN_ variables are regenerated by updateMapper on every setup, so writing them would only
      // freeze a stale timestamp into the file.
      if(!name.startsWith("DYN_")) {
        String value = mapper.getVariable(name);
        final Element elVariable = document.createElement("Variable");
        elVariable.setAttribute("name", name);
        // Values are written already resolved, so file origins and imports are lost; the output is
        // a flat list of variables.
        elVariable.setAttribute("value", value);
        elConfig.appendChild(elVariable);
      }
    }
    // serialize to stream
    log.debug("serializing xml document");
    writeDocument(pInfoText, document, pOutput);
  }

  /**
   * Writes out the given document to the provided output stream.
   * @param pInfoText   a user readable info text (e.g. name of the source file) 
   * @param pDocument   The document to write out.
   * @param pOutput     The output stream of the data.
   */
  private static void writeDocument(final String pInfoText, final Document pDocument, final OutputStream pOutput) throws IOException, SAXException {
    // add header/footer
    if(pInfoText != null) {
      // The header and footer comments are only added when info text is given; a null pInfoText
      // yields a bare document.
      final String userName = System.getProperty("user.name");
      final String description = "variable mapping";
      final String version = VersionInfo.INSTANCE.getVersion();
      // The header is inserted before the root element because a comment appended after it would
      // land at the end.
      pDocument.insertBefore(pDocument.createComment(XmlTool.getXmlFileHeader(userName, pInfoText, description, XML_SCHEMA_NAME, version)), pDocument.getDocumentElement());
      pDocument.appendChild(pDocument.createComment(XmlTool.getEOFComment()));
    }

    // serialize to stream
    final XmlSerializer ser = new XmlSerializer();
    ser.setEncoding("UTF-8");
    ser.serialize(pDocument, pOutput);
  }

  // ---------------------------------------------------------------------------
  //  Mapper setup
  // ---------------------------------------------------------------------------

  /**
   * Convenience method: Returns a freshly created mapper with the variables
   * DYN_YEAR/MONTH/DAY/HOUR/MINUTE/SECOND set, plus DYN_TIME/DYN_DATE/DYN_TIMESTAMP
   * as references to them.
   * @return The filled mapper instance.
   */
  public static ReplacementMapper setupMapper() {
    final ReplacementMapper mapper = new ReplacementMapper();
    updateMapper(mapper);
    return mapper;
  }

  /**
   * Sets the dynamic variables needed for proper resource parsing.  They all change periodically,
   * call this method to force an update.
   * @param mapper The mapper to set the variables in.
   */
  public static void updateMapper(final ReplacementMapper mapper) {
    final Calendar calendar = Calendar.getInstance();
    // The "00" pattern zero-pads to two digits, so 7 becomes "07".
    final DecimalFormat format = new DecimalFormat("00");
    mapper.setVariable("DYN_YEAR", "" + calendar.get(Calendar.YEAR));
    // Calendar.MONTH is zero-based, so January, which is 0, becomes "01".
    mapper.setVariable("DYN_MONTH", format.format(calendar.get(Calendar.MONTH) + 1));
    mapper.setVariable("DYN_DAY", format.format(calendar.get(Calendar.DAY_OF_MONTH)));
    mapper.setVariable("DYN_HOUR", format.format(calendar.get(Calendar.HOUR_OF_DAY)));
    mapper.setVariable("DYN_MINUTE", format.format(calendar.get(Calendar.MINUTE)));
    mapper.setVariable("DYN_SECOND", format.format(calendar.get(Calendar.SECOND)));
    // The composite variables are created only if absent, so user overrides survive repeated
    // updates; they hold references, so they follow the refreshed parts.
    if(!mapper.containsVariable("DYN_TIME"))
      mapper.setVariable("DYN_TIME", mapper.makeReference("DYN_HOUR") + ":" + mapper.makeReference("DYN_MINUTE") + ":" + mapper.makeReference("DYN_SECOND"));
    if(!mapper.containsVariable("DYN_DATE"))
      mapper.setVariable("DYN_DATE", mapper.makeReference("DYN_YEAR") + "-" + mapper.makeReference("DYN_MONTH") + "-" + mapper.makeReference("DYN_DAY"));
    if(!mapper.containsVariable("DYN_TIMESTAMP"))
      mapper.setVariable("DYN_TIMESTAMP", mapper.makeReference("DYN_DATE") + "T" + mapper.makeReference("DYN_TIME"));
  }

  // --- private ---

  /** Inner class providing lazy loading of the schema. */
  private static final class SchemaHolder {
    /** The lazily loaded schema. */
    public static final Schema schema = loadClassSchema();
  }

  private static Schema loadClassSchema() {
    return XmlSchemaTool.loadValidClassSchema(ReplacementMapperConfig.class);
  }

  /** Our logger instance. */
  private static final Logger log = Logger.getLogger(ReplacementMapperConfigXmlHelper.class);
}
