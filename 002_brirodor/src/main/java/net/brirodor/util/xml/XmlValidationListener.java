package net.brirodor.util.xml;

import java.util.EventListener;

/**
 * Told the result of each validation of an XML text.
 */
public interface XmlValidationListener extends EventListener
{
    /**
     * @param pEvent the result of the validation
     */
    void validated(XmlValidationEvent pEvent);
}
