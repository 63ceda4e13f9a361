package net.brirodor.util.validation;

import java.io.Serializable;

/**
 * One finding of a validation: a message and the context it was found in.
 *
 * @see ValidationItemImpl
 */
public interface ValidationItem extends Serializable
{
    /**
     * @return the context of this item, or <code>null</code> if none
     */
    ValidationContext getContext();

    /**
     * @return the message of this item, never empty
     */
    String getMessage();
}
