package net.brirodor.util;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Thrown by {@link ProxyHandlerWrapper} when a call through a proxy is not allowed.
 */
public class ProxyInvocationDeniedException
    extends Exception
{
    private static final long serialVersionUID = 5208816513911425761L;

    /**
     * @param method the method called
     * @param args the arguments of the call, <code>null</code> for none
     */
    public ProxyInvocationDeniedException(Method method, Object[] args)
    {
        // Null args give just the method; otherwise Arrays.asList prints each argument's toString,
        // e.g. "[a, 1]".
        super("invocation denied: " + method
              + (args == null ? "" : " with arguments " + Arrays.asList(args)));
    }
}
