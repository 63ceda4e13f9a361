/*
 * Plain mutable holder for the parts of an LSInput. Every getter returns exactly what its setter
 * last stored, with no checks or conversion, and unset fields stay null or false.
 */
package net.brirodor.util.xml;

import java.io.InputStream;
import java.io.Reader;

import org.w3c.dom.ls.LSInput;

/**
 * Standard implementation for the {@link LSInput} interface.
 * 
 * @see XmlResourceResolver
 */
public class XmlInput implements LSInput
{
    /**
     * The character, byte and string sources are stored independently and nothing here makes them
     * exclusive, so whichever are set is left to the consumer to choose from.
     */
    private Reader characterStream;
    private InputStream byteStream;
    private String stringData;
    private String systemId;
    private String publicId;
    private String baseURI;
    private String encoding;
    /**
     * Stays false until setCertifiedText is called.
     */
    private boolean certifiedText;
    
    public Reader getCharacterStream()
    {
        return characterStream;
    }
    
    public void setCharacterStream(Reader pCharacterStream)
    {
        characterStream = pCharacterStream;
    }
    
    public InputStream getByteStream()
    {
        return byteStream;
    }
    
    /**
     * XmlResourceResolver fills only the byte stream, public id, system id and base URI, so the
     * other fields of its results stay unset.
     */
    public void setByteStream(InputStream pByteStream)
    {
        byteStream = pByteStream;
    }
    
    public String getStringData()
    {
        return stringData;
    }
    
    public void setStringData(String pStringData)
    {
        stringData = pStringData;
    }
    
    public String getSystemId()
    {
        return systemId;
    }
    
    public void setSystemId(String pSystemId)
    {
        systemId = pSystemId;
    }
    
    public String getPublicId()
    {
        return publicId;
    }

    public void setPublicId(String pPublicId)
    {
        publicId = pPublicId;
    }
    
    public String getBaseURI()
    {
        return baseURI;
    }
    
    public void setBaseURI(String pBaseURI)
    {
        baseURI = pBaseURI;
    }
    
    public String getEncoding()
    {
        return encoding;
    }
    
    public void setEncoding(String pEncoding)
    {
        encoding = pEncoding;
    }
    
    public boolean getCertifiedText()
    {
        return certifiedText;
    }
    
    public void setCertifiedText(boolean pCertifiedText)
    {
        certifiedText = pCertifiedText;
    }
}
