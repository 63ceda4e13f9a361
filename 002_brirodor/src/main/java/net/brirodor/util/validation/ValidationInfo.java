package net.brirodor.util.validation;

import java.io.Serializable;

import net.brirodor.util.ReadOnlyList;

/**
 * The result of a validation: the {@link ValidationItem items} found.
 * An object is valid if there are none.
 *
 * @see ValidationInfoImpl
 * @see Validatable#getValidationInfo()
 */
public interface ValidationInfo extends Serializable
{
    /**
     * @return the items found, in the order they were added
     */
    ReadOnlyList<ValidationItem> getItems();
}
