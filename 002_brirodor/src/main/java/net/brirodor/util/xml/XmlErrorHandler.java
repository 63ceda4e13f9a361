package net.brirodor.util.xml;

import net.brirodor.util.Logger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Ready to use implementation for {@link ErrorHandler}.
 * <p>
 * Use on of the standard implementation instances which cover
 * common cases:
 * <ul>
 *  <li>{@link XmlErrorHandler#IGNORE_ALL}: neither log nor throw</li>
 *  <li>{@link XmlErrorHandler#STRICT}: throw all errors without logging</li>
 *  <li>{@link XmlErrorHandler#LOG_ONLY}: log but do not throw</li>
 * </ul>
 */
public final class XmlErrorHandler implements ErrorHandler
{
    /** constant: ignore any error */
    public static final ErrorHandler IGNORE_ALL = new XmlErrorHandler(true, true, true, false, false, false);
    
    /** constant: throw any error */
    public static final ErrorHandler STRICT = new XmlErrorHandler(false, false, false, false, false, false);
    
    /** constant: log any error without throwing */
    public static final ErrorHandler LOG_ONLY = new XmlErrorHandler(true, true, true, true, true, true);
    
    private static final Logger logger = Logger.getLogger(XmlErrorHandler.class);
    
    private boolean ignoreWarnings;
    private boolean ignoreErrors;
    private boolean ignoreFatalErrors;

    private boolean logWarnings;
    private boolean logErrors;
    private boolean logFatalErrors;
    
    /**
     * create error handler which neither logs nor ignores error
     */
    public XmlErrorHandler()
    {
        // Default: nothing logged and every kind of error rethrown, the same as STRICT.
        this(false, false, false, false, false, false);
    }
    
    /**
     * create error handler with given configuration
     */
    public XmlErrorHandler(boolean pIgnoreWarnings, boolean pIgnoreErrors, boolean pIgnoreFatalErrors, boolean pLogWarnings, boolean pLogErrors, boolean pLogFatalErrors)
    {
        ignoreWarnings = pIgnoreWarnings;
        ignoreErrors = pIgnoreErrors;
        ignoreFatalErrors = pIgnoreFatalErrors;
        logWarnings = pLogWarnings;
        logErrors = pLogErrors;
        logFatalErrors = pLogFatalErrors;
    }
    
    /**
     * @return <code>true</code> if errors of type warning are ignored
     */
    public final boolean isIgnoreWarnings()
    {
        return ignoreWarnings;
    }
    
    /**
     * activate/inactivate ignoring errors of type warning
     */
    public final void setIgnoreWarnings(boolean pIgnoreWarnings)
    {
        ignoreWarnings = pIgnoreWarnings;
    }
    
    /**
     * @return <code>true</code> if errors of type error are ignored
     */
    public final boolean isIgnoreErrors()
    {
        return ignoreErrors;
    }
    
    /**
     * activate/inactivate ignoring errors of type error
     */
    public final void setIgnoreErrors(boolean pIgnoreErrors)
    {
        ignoreErrors = pIgnoreErrors;
    }
    
    /**
     * @return <code>true</code> if errors of type fatal error are ignored
     */
    public final boolean isIgnoreFatalErrors()
    {
        return ignoreFatalErrors;
    }
    

    /**
     * activate/inactivate ignoring errors of type fatal error
     */
    public final void setIgnoreFatalErrors(boolean pIgnoreFatalErrors)
    {
        ignoreFatalErrors = pIgnoreFatalErrors;
    }
    
    /**
     * @return <code>true</code> if errors of type warning are logged
     */
    public final boolean isLogWarnings()
    {
        return logWarnings;
    }
    
    /**
     * activate/inactivate logging errors of type warning
     */
    public final void setLogWarnings(boolean pLogWarnings)
    {
        logWarnings = pLogWarnings;
    }
    
    /**
     * 
     * @return <code>true</code> if errors of type error are logged
     */
    public final boolean isLogErrors()
    {
        return logErrors;
    }
    
    /**
     * activate/inactivate logging errors of type error
     */
    public final void setLogErrors(boolean pLogErrors)
    {
        logErrors = pLogErrors;
    }
    
    /**
     * 
     * @return <code>true</code> if errors of type fatal error are logged
     */
    public final boolean isLogFatalErrors()
    {
        return logFatalErrors;
    }
    
    /**
     * activate/inactivate logging errors of type fatal error
     */
    public final void setLogFatalErrors(boolean pLogFatalErrors)
    {
        logFatalErrors = pLogFatalErrors;
    }
    
    /** {@inheritDoc} */
    public void warning(SAXParseException pException) throws SAXException
    {
        if (logWarnings)
        {
            logger.warn(pException.getMessage(), pException);
        }
        if (!ignoreWarnings)
        {
            // Rethrowing stops the parse; when the error is ignored, the parse continues.
            throw pException;
        }
    }

    /** {@inheritDoc} */
    public void error(SAXParseException pException) throws SAXException
    {
        if (logErrors)
        {
            logger.error(pException.getMessage(), pException);
        }
        if (!ignoreErrors)
            {
            // With ignore off, logging does not stop the exception; log and throw both happen.
            throw pException;
        }
    }

    /** {@inheritDoc} */
    public void fatalError(SAXParseException pException) throws SAXException
    {
        if (logFatalErrors)
        {
            logger.fatal(pException.getMessage(), pException);
        }
        if (!ignoreFatalErrors)
        {
            // Some parsers may not continue after a fatal error even when it is ignored here.
            throw pException;
        }
    }

}
