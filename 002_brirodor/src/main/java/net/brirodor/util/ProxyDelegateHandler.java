/*
 * Forwards every call made on a dynamic proxy to one fixed delegate by reflection. When the
 * delegate throws, the exception it threw is rethrown in place of the reflective wrapper.
 */
package net.brirodor.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A proxy InvocationHandler delegating the invocations to the wrapped object.
 */
public final class ProxyDelegateHandler
    implements InvocationHandler
{

    /*##########################################################################
    ## Member Variables
    ##########################################################################*/

    private Object delegate;

    /*##########################################################################
    ## Constructors
    ##########################################################################*/

	public ProxyDelegateHandler(Object aDelegate)
    {
        // The delegate is fixed at construction and cannot be replaced.
        this.delegate = ArgumentTool.nonNullArgument(aDelegate, "pDelegate");
    }

    /*##########################################################################
    ## Methods
    ##########################################################################*/

	public final Object getDelegate()
    {
        return delegate;
    }

    /*##########################################################################
    ## InvocationHandler Implementation
    ##########################################################################*/

	public final Object invoke(Object proxy,
                               Method method,
                               Object[] args)
        throws Exception
    {
        try
        {
            // The proxy argument is ignored, so every method the proxy routes here, including
            // equals, hashCode and toString, runs on the delegate.
            return method.invoke(delegate, args);
        }
        catch (InvocationTargetException ex)
        {
            // Unwrapping lets callers of the proxy see the delegate's own exception; a checked
            // exception that the proxied interface does not declare still reaches them wrapped in
            // UndeclaredThrowableException by the Proxy class.
            Throwable target = ex.getTargetException();
            if (target instanceof Exception)
            {
                throw (Exception) target;
            }
            else if (target instanceof Error)
            {
                throw (Error) target;
            }
            else
            {
                // Only a Throwable that is neither an Exception nor an Error lands here, and it is
                // wrapped so it fits the throws Exception clause. Reflective failures such as
                // IllegalAccessException are not caught and propagate as they are.
                throw new Exception(
                    "throwable of unknown kind: " + target.getClass().getName(),
                    target );
            }
        }
    }

}
