/*
 * Process-wide singleton that keeps a current TextResolver, starting with a MessageTextResolver,
 * plus a stack of the resolvers it replaced. Callers install a resolver with pushContext and later
 * call popContext to restore the previous one, so pushes and pops must be paired in LIFO order.
 */
package net.brirodor.util.lang;

import java.util.Stack;

import net.brirodor.util.ArgumentTool;

public final class GlobalTextResolver {

    //
    //
    // public static methods
    //
    //

    public static GlobalTextResolver getInstance() {
        // Holder idiom: the instance is created when InstanceHolder is first initialised, which
        // the JVM does once.
        return InstanceHolder.INSTANCE;
    }

    //
    //
    // public immediate methods
    //
    //

    public final TextResolver getCurrent() {
        return current;
    }

    public final synchronized void pushContext(final TextResolver pContextResolver) {
        final TextResolver resolver =
            ArgumentTool.nonNullArgument(pContextResolver, "pContextResolver");

        // Saves the outgoing resolver so the matching popContext can restore it.
        contextStack.push(current);
        current = resolver;
    }

    public final synchronized void popContext() {
        // With no earlier push the stack is empty and Stack.pop throws EmptyStackException,
        // leaving current unchanged.
        current = contextStack.pop();
    }

    //
    //
    // private immediate data
    //
    //

    private final TextResolver defaultResolver = new MessageTextResolver();
    private       TextResolver current         = defaultResolver;
    private final Stack<TextResolver> contextStack  = new Stack<TextResolver>();

    //
    //
    // private constructors
    //
    //

    private GlobalTextResolver() {
    }

    //
    //
    // private nested classes
    //
    //

    /** Lazily initialized holder of the singleton instance. */
    private static final class InstanceHolder {
        public static final GlobalTextResolver INSTANCE = new GlobalTextResolver();
    }

}
