/*
 * Provides a shared base for validatable objects. Each query builds a fresh validation info and
 * lets the subclass fill it through collectValidationInfo. The object counts as valid exactly when
 * no item was added, and the result is never cached, so collection reruns on every call.
 */
package net.brirodor.util.validation;

/**
 * Base implementation for the {@link Validatable} interface.
 * 
 * @see ValidatableBaseSerializable
 */
public abstract class ValidatableBase implements Validatable
{
    protected ValidatableBase()
    {
    }
    /**
     * @see Validatable#isValid()
     */
    public boolean isValid()
    {
        return (getValidationInfo().getItems().size() == 0);
    }
    /**
     * @see Validatable#getValidationInfo()
     */
    public ValidationInfo getValidationInfo()
    {
        // A new instance per call keeps items from earlier runs out of this result.
        ValidationInfoImpl aValidationInfo = new ValidationInfoImpl();
        collectValidationInfo(aValidationInfo);
        return aValidationInfo;
    }
    
    /**
     * @see Validatable#collectValidationInfo(ValidationInfoImpl)
     */
    public abstract void collectValidationInfo(ValidationInfoImpl pValidationInfo);

    /**
     * @see Validatable#validate()
     */
    public void validate() throws ValidationException
    {
        // Built once here so the thrown exception carries the same items that were counted.
        ValidationInfo aValidationInfo = getValidationInfo();
        if (aValidationInfo.getItems().size() > 0)
        {
            throw new ValidationException(aValidationInfo);
        }
    }
}
