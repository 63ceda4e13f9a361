package net.brirodor.util.validation;

import net.brirodor.util.ArgumentTool;

/**
 * Thrown by {@link Validatable#validate()} when the object is not valid;
 * carries the {@link ValidationInfo} that says why.
 */
public class ValidationException extends Exception
{
    private static final long serialVersionUID = 2947613045528196374L;

    private final ValidationInfo mValidationInfo;

    /**
     * create exception for the given validation result
     *
     * @param pValidationInfo result of the failed validation
     */
    public ValidationException(ValidationInfo pValidationInfo)
    {
        super(buildMessage(ArgumentTool.nonNullArgument(pValidationInfo, "pValidationInfo")));
        mValidationInfo = pValidationInfo;
    }

    /**
     * @return the result of the failed validation
     */
    public final ValidationInfo getValidationInfo()
    {
        return mValidationInfo;
    }

    private static String buildMessage(ValidationInfo pValidationInfo)
    {
        StringBuilder aBuilder = new StringBuilder("validation failed");
        for (ValidationItem aItem : pValidationInfo.getItems())
        {
            aBuilder.append("\n- ").append(aItem);
        }
        return aBuilder.toString();
    }
}
