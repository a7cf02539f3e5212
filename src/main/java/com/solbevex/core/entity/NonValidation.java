/*
 * A validation that never applies: every flag is false, and prevalidate, validate and
 * confirmCallback do nothing, so data is never changed or rejected.
 */
package com.solbevex.core.entity;

public class NonValidation implements Validation
{
    public boolean isValidatable()
    {
        return false;
    }

    public boolean isRequired()
    {
        return false;
    }
    
    public boolean isValidateOnTab()
    {
        return false;
    }

    public void prevalidate(DataValidatable v)
    {
    }

    public void validate(DataValidatable v)
    {
    }

    public void confirmCallback(boolean accept, DataValidatable v)
    {
    }
}
