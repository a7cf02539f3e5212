package com.solbevex.core.entity;

/**
 * The contract for field validation: prevalidate seeds the data, validate checks it, and
 * confirmCallback handles a confirmation prompt.
 */
public interface Validation
{
    //===========================================================================
    //METHODS

    /**
     * Return true if this field can be validated.
     */
    public boolean isValidatable();

    /**
     * Return true if this field is required.
     */
    public boolean isRequired();
    
    /**
     * Return true if this field should be validated on a focus lost.
     */
    public boolean isValidateOnTab();

    /**
     * Sets default data (if applicable)
     */
    public void prevalidate(DataValidatable v);

    /**
     * Throws an exception if validation fails.
     */
    public void validate(DataValidatable v) throws ValidationException;

    /**
     * Sets the data in the event of a confirmation.
     */
    public void confirmCallback(boolean accept, DataValidatable v) throws ValidationException;

   //===========================================================================
    //STATIC VARIABLES
    // named flags to pass instead of bare boolean values
    public static boolean REQUIRED =  true ;
    public static boolean MULTI    =  true ;
}
