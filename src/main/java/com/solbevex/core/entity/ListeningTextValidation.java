/*
 * Subclass of TextValidation whose constructors each pass their arguments unchanged to the
 * matching parent constructor. It adds no fields and overrides nothing, so the required, length
 * and excluded-character checks all come from TextValidation.
 */
package com.solbevex.core.entity;

public class ListeningTextValidation extends TextValidation
{
    //===========================================================================
    //CONSTRUCTORS

    public ListeningTextValidation(int length, String exclusiveString, boolean required)
    {
        super(length, exclusiveString, required);
    }

    /**
     * The parent two-argument form leaves required false and dataMask at 0, which is ALPHA.
     */
    public ListeningTextValidation(int length, String exclusiveString)
    {
        super(length, exclusiveString);
    }

    public ListeningTextValidation(int length, int dataMask, int decimalPlaces, boolean required)
    {
        super(length, dataMask, decimalPlaces, required);
    }

    public ListeningTextValidation(int length, int dataMask, boolean required)
    {
        super(length, dataMask, required);
    }

    public ListeningTextValidation(int length, int dataMask, String exclusiveString, boolean required)
    {
        super(length, dataMask, exclusiveString, required);
    }

    public ListeningTextValidation(int length, int dataMask)
    {
        super(length, dataMask);
    }

    public ListeningTextValidation(int length)
    {
        super(length);
    }

    public ListeningTextValidation(int length, boolean required)
    {
        super(length, required);
    }
}
