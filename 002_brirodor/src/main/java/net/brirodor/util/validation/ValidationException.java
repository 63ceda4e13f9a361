package net.brirodor.util.validation;

import net.brirodor.util.ArgumentTool;

/**
 * Thrown by {@link ValidatableBase#validate()} when the object is not valid;
 * its message lists the {@link ValidationItem items} of the {@link ValidationInfo}.
 */
public class ValidationException extends Exception
{
    private static final long serialVersionUID = 2947613045528196374L;

    /**
     * create exception for the given validation result
     *
     * @param pValidationInfo result of the failed validation
     */
    public ValidationException(ValidationInfo pValidationInfo)
    {
        // The check sits inside the super call because no statement may precede it; the argument
        // is passed through.
        super(buildMessage(ArgumentTool.nonNullArgument(pValidationInfo, "pValidationInfo")));
    }

    private static String buildMessage(ValidationInfo pValidationInfo)
    {
        StringBuilder aBuilder = new StringBuilder("validation failed");
        // No items give just "validation failed"; each item adds a line of "- " plus its toString.
        for (ValidationItem aItem : pValidationInfo.getItems())
        {
            aBuilder.append("\n- ").append(aItem);
        }
        return aBuilder.toString();
    }
}
