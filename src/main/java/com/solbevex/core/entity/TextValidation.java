/*
 * Validates free text against three rules: a required field must be non-blank after trimming, the
 * untrimmed text must not be longer than length, and the text must contain none of the characters
 * in exclusiveString. Null data counts as the empty string throughout. The other settings (data
 * mask, decimal places, value range, zero display, grouping, negative format and currency) are
 * only stored and exposed through accessors, because validate checks nothing else. Field
 * initializers supply defaults such as length 9 and a range of ±999999999, which constructors
 * override only for the values they take.
 */
package com.solbevex.core.entity;

import com.solbevex.core.util.ResourceUtil;
import com.solbevex.cst.mcs.bean.Currency;

public class TextValidation implements Validation
{
    //===========================================================================
    //CONSTRUCTORS
    //
    public TextValidation(int length,  String exclusiveString, boolean required)
    {
        this.length = length;
        this.exclusiveString = exclusiveString;
        this.required = required;
        dataMask = ALPHA;
    }

    /**
     * Leaves required false and dataMask at its field default of 0, which is the same as ALPHA.
     */
    public TextValidation(int length,  String exclusiveString)
    {
        this.length = length;
        this.exclusiveString = exclusiveString;
    }

    /**
     * Goes through (length, required) and then (length, null, required), so dataMask is first set
     * to ALPHA and then replaced.
     */
    public TextValidation(int length, int dataMask, int decimalPlaces, boolean required)
    {
        this(length, required);
        this.dataMask = dataMask;
        this.decimalPlaces = decimalPlaces;
    }

    public TextValidation(int dataMask, int decimalPlaces, boolean required, Double maxValue,
            Double minValue, boolean displayZero, boolean useGrpSeparator, String negPrefix,
            String negSuffix, int negColor)
    {
        this(dataMask, decimalPlaces, required, maxValue, minValue, displayZero, useGrpSeparator,
                negPrefix, negSuffix, negColor, null);
    }

    /**
     * Does not touch length or exclusiveString, so length stays at its initial 9; a value whose
     * string form is "1234567.89" has 10 characters and fails the length check.
     */
    public TextValidation(int dataMask, int decimalPlaces, boolean required, Double maxValue,
            Double minValue, boolean displayZero, boolean useGrpSeparator, String negPrefix,
            String negSuffix, int negColor, Currency currency)
    {

        this.required = required;
        this.dataMask = dataMask;
        this.decimalPlaces = decimalPlaces;

        this.maxValue = maxValue;
        this.minValue = minValue;
        this.displayZero = displayZero;
        this.useGrpSeparator = useGrpSeparator;
        this.negativePrefix = negPrefix;
        this.negativeSuffix = negSuffix;
        this.negativeColorCode = negColor;
        this.currency = currency;
    }

     public TextValidation(int length, int dataMask, boolean required)
    {
        this(length, dataMask, 0, required);
    }
    
     /**
      * exclusiveString is set after the chained call, which has already stored null there.
      */
     public TextValidation(int length, int dataMask, String exclusiveString,
                           boolean required)
     {
         this(length, dataMask, 0, required);
         this.exclusiveString = exclusiveString;
     }
    public TextValidation(int length, int dataMask)
    {
        this(length, dataMask, 0, false);
    }

    public TextValidation(int length)
    {
        this(length, (String)null);
    }

    public TextValidation(int length, boolean required)
    {
        this(length, (String)null, required);
    }


    //===========================================================================
    //IMPLEMENTATION - Validation

    public boolean isValidatable()
    {
        // Only required fields count as validatable.
        return isRequired();
    }

    public boolean isRequired()
    {
        return required;
    }

    public boolean isValidateOnTab()
    {
        return false;
    }
    
    /**
     * Resets the field to an empty string.
     */
    public void prevalidate(DataValidatable v)
    {
        v.setData("");
    }

    public void validate(DataValidatable v) throws ValidationException
    {
        String data;
        if (v.getData() == null)
        {
            data = "";
        }
        else
        {
            data = v.getData().toString();
        }
        // The blank check runs first, so a required field of only spaces reports the required
        // error even when it is also too long.
        if (required)
        {
            String text = data.trim();

            if (text.equals(""))
            {
                throw new ValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"), new String[] {v.getPrompt()});
            }
        }
        // Length is measured before trimming, so "  ab  " counts as 6 characters. Data that is not
        // required and null becomes "" and passes for any length of zero or more.
        if (data.length() > length)
        {
            throw new ValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "FIELD_LENGTH_ERROR"), new String[] {v.getPrompt(), new Integer(length).toString()});
        }
        if (exclusiveString != null)
        {
            // A single excluded character anywhere in the text fails; with exclusiveString "<>",
            // the text "a>b" throws FIELD_DATA_ERROR.
            for (int i = exclusiveString.length() - 1; i >= 0; i--)
            {
                if (data.indexOf(exclusiveString.charAt(i)) != -1)
                {
                    throw new ValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "FIELD_DATA_ERROR"), new String[] {v.getPrompt()});
                }
            }
        }
    }

    public void confirmCallback(boolean accept, DataValidatable v) throws ValidationException
    {
    }

    //===========================================================================
    //ACCESSORS

    public int getLength()
    {
        return length;
    }

    public String getExclusiveString()
    {
        return exclusiveString;
    }

    public int getDataMask()
    {
        return dataMask;
    }

    public int getDecimalPlaces()
    {
        return decimalPlaces;
    }

    public Double getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(Double maxValue)
    {
        this.maxValue = maxValue;
    }

    public Double getMinValue()
    {
        return minValue;
    }

    public void setMinValue(Double minValue)
    {
        this.minValue = minValue;
    }

    public boolean isDisplayZero()
    {
        return displayZero;
    }

    public void setDisplayZero(boolean displayZero)
    {
        this.displayZero = displayZero;
    }

    public int getNegativeColorCode()
    {
        return negativeColorCode;
    }

    public void setNegativeColorCode(int negativeColorCode)
    {
        this.negativeColorCode = negativeColorCode;
    }

    public String getNegativePrefix()
    {
        return negativePrefix;
    }

    public void setNegativePrefix(String negativePrefix)
    {
        this.negativePrefix = negativePrefix;
    }

    public String getNegativeSuffix()
    {
        return negativeSuffix;
    }

    public void setNegativeSuffix(String negativeSuffix)
    {
        this.negativeSuffix = negativeSuffix;
    }

    public boolean isUseGrpSeparator()
    {
        return useGrpSeparator;
    }

    public void setUseGrpSeparator(boolean useGrpSeparator)
    {
        this.useGrpSeparator = useGrpSeparator;
    }

    public Currency getCurrency()
    {
        return currency;
    }

    public void setCurrency(Currency in)
    {
        currency = in;
    }


    //===========================================================================
    //INSTANCE VARIABLES

    protected int length = 9;
    protected int dataMask;
    protected int decimalPlaces;
    protected String exclusiveString;
    protected boolean required;
    /**
     * This default range applies when a constructor gives none; the constructors that take
     * maxValue and minValue replace both, even with null.
     */
    protected Double maxValue = new Double(999999999);
    protected Double minValue = new Double(-999999999);
    protected boolean displayZero = false;
    protected boolean useGrpSeparator = false;
    /** the prefix of a negative number  */
    protected String negativePrefix = "-";
    /** the suffix of a negative number */
    protected String negativeSuffix = "";
    protected int  negativeColorCode = 5;
    protected Currency currency = null;

    //===========================================================================
    //STATIC VARIABLES

    public static final int ALPHA = 0;
    /**
     * These continue the dataMask codes that start at ALPHA (0); an unset dataMask field holds 0,
     * which is ALPHA.
     */
    public static final int ALPHA_UPPER = 1;
    public static final int NUMERIC = 2;
    public static final int CURRENCY = 3;
    public static final int PERCENTAGE = 4;
    public static final int TELEPHONE = 5;
    public static final int CUSTOM = 6;

}
