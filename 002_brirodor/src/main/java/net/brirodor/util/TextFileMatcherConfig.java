/*
 * Reads a TextFileMatcher XML config, checked against a schema that is loaded lazily, into an
 * ordered list of TextFileMatcherSpec objects and a ReplacementMapper of variables. load clears
 * both and then walks the root's child elements in document order: Variable defines a variable,
 * Defaults updates one shared defaults spec, and Spec builds a spec with its attributes
 * variable-expanded. Attributes a Spec doesn't give are inherited from the defaults as they stand
 * at that point. Document order therefore matters, because a Variable or Defaults element only
 * affects the elements after it.
 */
package net.brirodor.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.validation.Schema;

import net.brirodor.util.xml.XmlSchemaTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * datastructure resulting from reading a TextFileMatcher config file. 
 */
public class TextFileMatcherConfig
    {
    
    /**
     * Schema holder idiom: Use lazy initialization to load the schema only when actually needed.
     */
    private static final class SchemaHolder
        {
        /**
         * The holder class is initialized, and loadSchema runs, only on the first access to this
         * field; JVM class initialization runs it once even with concurrent callers.
         */
        public static final Schema schema;
        static
            {
            schema = loadSchema();
            }
        }
    
    
    /** constructor. */
    public TextFileMatcherConfig()
        {
        // load calls updateMapper again after clearing the mapper, so the mapper gets the same
        // treatment after every successful load as after construction.
        ReplacementMapperConfigXmlHelper.updateMapper(replacementMapper);
        }    
    
    
    /**
     * Load and return the XML Schema for text file matcher configuration files.
     */
    public static Schema getSchema()
        {
        return SchemaHolder.schema;
        }

    
    /**
     * Load the schema
     * @return the loaded schema
     */
    private static Schema loadSchema()
        {
        return XmlSchemaTool.loadValidClassSchema(TextFileMatcherConfig.class); 
        }
    

    /**
     * (Re-)initialize this object from a config file. 
     * The config object is cleared before loading. 
     * Errors are indicated with {@link SAXException}.
     */
    @SuppressWarnings("unused")
    public void load(InputStream pConfigXml) throws IOException, SAXException
        {
        // Clearing happens before parsing, so a load that throws leaves whatever Variables and
        // Specs were read before the error.
        specs.clear();
        replacementMapper.clear();
        try
            {
            // The template accepts an optional drive letter plus slash or backslash, then
            // directory parts (names or ".."), then a name with a dot and an extension; for
            // example "C:\tmp\..\a.txt" fits, but "readme" has no extension and is rejected.
            final String drivePart =     "([a-zA-Z]:)?";
            final String dirDelimiter =  "[/\\\\]";
            final String driveAndDirPatternString = "(" + drivePart + dirDelimiter + ")?";
            final String namePartPattern = "[-0-9a-zA-Z$_\\.]+";
            final String dirPatternString = "((" + namePartPattern + "|" + "\\.\\.)" + dirDelimiter + ")*";
            final String extensionPattern =  "\\.[0-9a-zA-Z]+";
            final String fileNamePatternString = namePartPattern + extensionPattern;
            final String pathTemplate = driveAndDirPatternString + dirPatternString + fileNamePatternString;
            RegularExpression pMatchFilePattern = new RegularExpression(pathTemplate);
            
            // This null check runs after the pattern is built but before any parsing.
            ArgumentTool.nonNullArgument(pConfigXml, "pConfigXml");
            Document lDoc = XmlSchemaTool.parseValidated(getSchema(), pConfigXml);
            Element lElement = lDoc.getDocumentElement();
            // The defaults spec needs a non-empty name for the constructor, and it is never added
            // to specs.
            TextFileMatcherSpec defaults = new TextFileMatcherSpec("defaults");
            // The outer loop body runs once and leaves through the break after the inner loop; it
            // only scopes lNodeList.
            for(NodeList lNodeList = lElement.getChildNodes();
                    true;)
                {
                // loop over the Variable, Defaults and Spec elements
                for(int ix=0; ix<lNodeList.getLength();++ix )
                    {
                    Node lNode = lNodeList.item(ix);
                    // Text, whitespace and comment nodes between elements are skipped.
                    if (lNode.getNodeType() != Node.ELEMENT_NODE)
                        {
                        continue;
                        }
                    Element lSubElement = (Element)lNode;
                    String lTag = lSubElement.getTagName();
                    if ("Variable".equals(lTag))
                        {
                        // variable definition
                        String lName = lSubElement.getAttribute("name");
                        String lValue = lSubElement.getAttribute("value");
                        // Attribute values are expanded as each element is read, so this variable
                        // is visible only to elements that come after it.
                        replacementMapper.setVariable(lName, lValue);
                        continue;
                        }
                    if ("Defaults".equals(lTag))
                        {
                        // With null defaults only the attributes present are written, so a later
                        // Defaults element overrides single attributes and keeps the rest.
                        applyAttributes(lSubElement, defaults, null);
                        continue;
                        }
                    if ("Spec".equals(lTag))
                        {
                        String lNamePattern = lSubElement.getAttribute("namePattern");
                        // The name pattern is expanded before the spec is built, so it may refer
                        // to earlier Variables.
                        lNamePattern = replacementMapper.fill(lNamePattern);
                        TextFileMatcherSpec lSpec = new TextFileMatcherSpec(lNamePattern);
                        // matchFile is optional
                        if (lSubElement.hasAttribute("matchFile"))
                            {
                            String lMatchFile = lSubElement.getAttribute("matchFile");
                            lMatchFile = replacementMapper.fill(lMatchFile);
                            // The check runs on the expanded value, so the result of variable
                            // expansion must fit pathTemplate.
                            if (!pMatchFilePattern.isMatch(lMatchFile))
                                {
                                throw new SAXException("attribute matchFile: '" + lMatchFile 
                                    + "' does not match '" + pathTemplate + "'");
                                }
                            lSpec.setMatchFile(lMatchFile);
                            }
                        // matchFile is set before applyAttributes, so the isValid check there also
                        // rejects matchFile combined with binary or ignore.
                        applyAttributes(lSubElement, lSpec, defaults);
                        
                        specs.add(lSpec);
                        continue;
                        }
                    // Any other tag aborts the whole load.
                    throw new SAXException("unsupported tag: '" + lTag + "'. should be one of [Variable|Defaults|Spec]");
                    }
                break;
                } // for lNodeList
            } catch (RegularExpressionException e)
                {
                // the pattern is constant, so this is not expected to occur
                }
            catch (ReplacementException e)
                {
                // Expansion failures from fill are reported as SAXException, the error type load
                // documents.
                throw new SAXException("invalid variable replacement: " + e);
                }
        // Not reached when an exception is thrown, so updateMapper only follows a successful load.
        ReplacementMapperConfigXmlHelper.updateMapper(replacementMapper);
        }

    
    /**
     * apply attributes specified in pElement to pSpec
     * @param pDefaults values taken for attributes not given in pElement, may be <code>null</code>.
     */
    private void applyAttributes(Element pElement, TextFileMatcherSpec pSpec,
            TextFileMatcherSpec pDefaults)
            throws SAXException, ReplacementException
        {
        // binary & matchFile mutually exclusive
        if (pElement.hasAttribute("binary"))
            {
            // An explicit attribute wins; otherwise the default is copied only when defaults are
            // given (for Spec, not for Defaults).
            pSpec.setBinary(readBooleanAttribute(pElement, "binary"));
            }
        else
            {
            if (pDefaults != null)
                {
                pSpec.setBinary(pDefaults.isBinary());
                }
            }

        if (pElement.hasAttribute("ignore"))
            {
            pSpec.setIgnore(readBooleanAttribute(pElement, "ignore"));
            }
        else
            {
            if (pDefaults != null)
                {
                pSpec.setIgnore(pDefaults.isIgnore());
                }
            }
        
        // isText is computed from the binary and ignore values just resolved. Text-only defaults
        // are inherited only by text specs, so a binary spec does not pick up the default eol and
        // then fail isValid.
        boolean isText = !pSpec.isBinary() && !pSpec.isIgnore();
        
        if (pElement.hasAttribute("eol"))
            {
            String lEOL = replacementMapper.fill(pElement.getAttribute("eol"));
            // The expanded value must match exactly and case-sensitively; "lf" is rejected.
            if ("LF".equals(lEOL))
                {
                pSpec.setEOL(EOL.LF);
                }
            else if ("CR".equals(lEOL))
                {
                pSpec.setEOL(EOL.CR);
                }
            else if ("LFCR".equals(lEOL))
                {
                pSpec.setEOL(EOL.LFCR);
                }
            else if ("CRLF".equals(lEOL))
                {
                pSpec.setEOL(EOL.CRLF);
                }
            else
                {
                throw new SAXException("attribute eol: " + lEOL + " is not in [CR|CRLF|LF|LFCR]");
                }
            }
        else
            {
            // An explicit eol on a binary or ignored spec is not filtered here; isValid below
            // rejects it.
            if (pDefaults != null && isText)
                {
                pSpec.setEOL(pDefaults.getEOL());
                }
            }        
    
        if (pElement.hasAttribute("ascii-only"))
            {
            pSpec.setAsciiOnly(readBooleanAttribute(pElement, "ascii-only"));
            }
        else
            {
            if (pDefaults != null && isText)
                {
                pSpec.setAsciiOnly(pDefaults.isAsciiOnly());
                }
            }

        if (pElement.hasAttribute("allow-bom"))
            {
            pSpec.setAllowUnicodeByteOrderMark(readBooleanAttribute(pElement, "allow-bom"));
            }
        else
            {
            if (pDefaults != null && isText)
                {
                pSpec.setAllowUnicodeByteOrderMark(pDefaults.isAllowUnicodeByteOrderMark());
                }
            }
        
        // For example binary="true" with eol="LF" gives isValid false and this exception. Defaults
        // elements are checked the same way.
        if (!pSpec.isValid())
            {
            throw new SAXException("inconsistent attributes: mix of binary and text content settings: " + pSpec);
            }
        
        }

    
    /**
     * Read a boolean attribute after variable expansion.
     * @return the attribute's value.
     * @throws ReplacementException if variable expansion fails.
     * @throws SAXException if the value is neither "true" nor "false".
     */
    private boolean readBooleanAttribute(Element pElement, String pAttributeName) throws SAXException, ReplacementException
        {
        // Only exactly "true" or "false" after expansion is accepted; "TRUE" or "1" throws.
        String lBinaryString = pElement.getAttribute(pAttributeName);
        lBinaryString = replacementMapper.fill(lBinaryString);
        if ("true".equals(lBinaryString))
            {
            return true;
            }
        if ("false".equals(lBinaryString))
            {
            return false;
            }
        throw new SAXException("attribute " + pAttributeName + ": " 
                + lBinaryString + " is not in [true|false]");
        }


    /**
     * Add or update a variable mapping.
     * 
     * @throws IllegalArgumentException if the name or value is rejected.
     */
    public void setVariable(final String pVarName, final String pValue)
        throws IllegalArgumentException
        {
        // The variable is kept until the next load, which clears the mapper.
        replacementMapper.setVariable(pVarName, pValue);
        }
    
    /**
     * Expand variables in pString.
     * @return pString with all variable references replaced with their values.
     * @exception ReplacementException if the expansion fails.
     */
    public String expandVariables(final String pString)
        throws ReplacementException
        {
        // This uses the variables from the last load plus any set through setVariable since then.
        return replacementMapper.fill(pString);
        }

    
    
    /** get an iterator for the list of specifications. */
    public Iterator<TextFileMatcherSpec> getSpecs()
        {
        // Callers cannot remove specs through this iterator, but the list is the live one, not a
        // copy, and a later load changes it.
        return Collections.unmodifiableList(specs).iterator();
        }
        
        
    /**
     * list of (matcher) specifications.
     */
    private ArrayList<TextFileMatcherSpec> specs = new ArrayList<TextFileMatcherSpec>();

    
    /**
     * handles replacing variables as specified in the spec.
     */
    private ReplacementMapper replacementMapper = new ReplacementMapper();

    } // class
