/*
 * Puts a gate and a completion hook around another InvocationHandler. For each proxy call,
 * invokePre decides whether to proceed. If it allows the call, the wrapped handler runs and
 * invokePost is told the outcome; otherwise proxyInvocationDenied produces the result, and by
 * default it throws. Subclasses override the three protected hooks, while invoke itself is final.
 */
package net.brirodor.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * A proxy InvocationHandler acting as a wrapper for another handler,
 * providing before/after callback methods.
 */
public class ProxyHandlerWrapper
    implements InvocationHandler
{

    /*##########################################################################
    ## Member Variables
    ##########################################################################*/

    private InvocationHandler wrappedHandler;

    /*##########################################################################
    ## Constructors
    ##########################################################################*/

	public ProxyHandlerWrapper(InvocationHandler pWrappedHandler)
    {
        wrappedHandler = ArgumentTool.nonNullArgument(
            pWrappedHandler,
            "pWrappedHandler"
        );
    }

    /*##########################################################################
    ## Methods
    ##########################################################################*/

	public final Object invoke(Object proxy,
                               Method method,
                               Object[] args)
        throws Exception
    {
        // An exception thrown by invokePre propagates directly, without invokePost being called.
        if (invokePre(method, args))
        {
            try
            {
                Object result = null;
                // The wrapped handler gets the same proxy, method and arguments, unchanged.
                result = wrappedHandler.invoke(proxy, method, args);
                // A null error tells invokePost that the call succeeded.
                invokePost(method, args, null);
                return result;
            }
            catch (Throwable t)
            {
                // A throwable from the wrapped handler reaches invokePost first, then is rethrown
                // with its own type when it is an Exception or Error, as in ProxyDelegateHandler.
                invokePost(method, args, t);
                if (t instanceof Exception)
                {
                    throw (Exception) t;
                }
                else if (t instanceof Error)
                {
                    throw (Error) t;
                }
                else
                {
                    throw new Exception(
                        "throwable of unknown kind: " + t.getClass().getName(),
                        t );
                }
            } 
        }
        else
        {
            // When the call is denied, whatever proxyInvocationDenied returns becomes the result
            // of the proxy call, so an override that returns instead of throwing must return a
            // value that fits the method's return type.
            return proxyInvocationDenied(method, args);
        }
    }

    /*##########################################################################
    ## Overridables
    ##########################################################################*/

	protected boolean invokePre(Method method, Object[] args)
        throws Exception
    {
        // By default every call is allowed.
        return true; // always allow
    }

	/**
	 * Receives the throwable of a failed call, or null after a successful one.
	 */
	protected void invokePost(Method        method,
                              Object[]      args,
                              Throwable     error)
    {
        // implementation does nothing
    }

	protected Object proxyInvocationDenied(Method method, Object[] args)
        throws ProxyInvocationDeniedException
    {
        // The default denial throws ProxyInvocationDeniedException carrying the method and its
        // arguments.
        throw new ProxyInvocationDeniedException(method, args);
    }

}
