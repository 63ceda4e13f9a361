package net.brirodor.util.validation;

/**
 * An object that can check its own state and report what is wrong with it.
 *
 * @see ValidatableBase
 */
public interface Validatable
{
    /**
     * @return <code>true</code> if validation yields no {@link ValidationItem items}
     */
    boolean isValid();

    /**
     * @return the result of a fresh validation of this object
     */
    ValidationInfo getValidationInfo();

    /**
     * Adds the validation results of this object to <code>pValidationInfo</code>.
     *
     * @param pValidationInfo collects the items found
     */
    void collectValidationInfo(ValidationInfoImpl pValidationInfo);

    /**
     * Validates this object.
     *
     * @throws ValidationException if validation yields any {@link ValidationItem items}
     */
    void validate() throws ValidationException;
}
