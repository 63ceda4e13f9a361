package net.brirodor.util.xml;

import java.util.EventObject;

import org.xml.sax.SAXParseException;

/**
 * The result of validating an XML text: valid, or the error found.
 */
public class XmlValidationEvent extends EventObject
{
    /**
     * EventObject is Serializable. Changing this value makes instances serialized before
     * unreadable.
     */
    private static final long serialVersionUID = 3473526790212860519L;

    /** the error found, <code>null</code> if the text is valid */
    private final SAXParseException validationException;

    /**
     * @param pSource what was validated
     * @param pValidationException the error found, <code>null</code> if the text is valid
     */
    public XmlValidationEvent(Object pSource, SAXParseException pValidationException)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(pSource);
        validationException = pValidationException;
    }

    /**
     * @return the error found, <code>null</code> if the text is valid
     */
    public final SAXParseException getValidationException()
    {
        return validationException;
    }
}
