package net.brirodor.util.validation;

import java.io.Serializable;

import net.brirodor.util.NamedItem;

/**
 * A named context (e.g. a field or section) in which {@link ValidationItem items}
 * were found; contexts nest through their {@link #getParent() parent}.
 *
 * @see ValidationContextImpl
 */
public interface ValidationContext extends NamedItem, Serializable
{
    /**
     * @return the enclosing context, or <code>null</code> if this is a root context
     */
    ValidationContext getParent();
}
