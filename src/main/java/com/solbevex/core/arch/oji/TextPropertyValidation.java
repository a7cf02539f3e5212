/*
 * Validates free-text components against a maximum length, an optional set of forbidden characters
 * and a required flag. The data mask and decimal places are only stored and exposed through
 * getters. prevalidate sets the data to an empty string. validate treats null data as "". It
 * checks required on the trimmed text, then the untrimmed length, then each forbidden character.
 * It throws PropertyValidationException at the first failure, with the prompt as a message
 * argument.
 */
package com.solbevex.core.arch.oji;

import com.solbevex.core.util.ResourceUtil;

/**
 * Validates a BizBeanPropertyComponent
 */
public class TextPropertyValidation implements PropertyValidation {
    /**
     * Data mask codes run from 0 to 6 as offsets from ALPHA.
     */
    public static final int ALPHA = 0;
    public static final int ALPHA_UPPER = ALPHA + 1;
    public static final int NUMERIC = ALPHA + 2;
    public static final int CURRENCY = ALPHA + 3;
    public static final int PERCENTAGE = ALPHA + 4;
    public static final int TELEPHONE = ALPHA + 5;
    public static final int CUSTOM = ALPHA + 6;

    protected int length;
    protected int dataMask;
    protected int decimalPlaces;
    protected String exclusiveString;
    protected boolean required;

    // the most general constructor
    public TextPropertyValidation(int length, String exclusiveString,
                                     boolean required) {
        this.length = length;
        this.exclusiveString = exclusiveString;
        this.required = required;
        this.dataMask = ALPHA;
    }

    // no dataMask
    public TextPropertyValidation(int length, String exclusiveString) {
        // This constructor leaves required false and dataMask at 0, which equals ALPHA, through
        // the field defaults.
        this.length = length;
        this.exclusiveString = exclusiveString;
    }

    // dataMask before required
    public TextPropertyValidation(int length,
                                     int dataMask, int decimalPlaces, boolean required) {
        // Chains through (length, required) to (length, null, required), which sets dataMask to
        // ALPHA before it is overwritten below.
        this(length, required);
        this.dataMask = dataMask;
        this.decimalPlaces = decimalPlaces;
    }

    // no exclusive string
    public TextPropertyValidation(int length,
                                     int dataMask, boolean required) {
        this(length, dataMask, 0, required);
    }

    // the full monty
    public TextPropertyValidation(int length,
                                     int dataMask, String exclusiveString, boolean required) {
        this(length, dataMask, 0, required);
        this.exclusiveString = exclusiveString;
    }

    // no exclusive string or required
    public TextPropertyValidation(int length,
                                     int dataMask) {
        this(length, dataMask, 0, false);
    }

    // no exclusive string or data mask
    public TextPropertyValidation(int length) {
        this(length, (String)null);
    }

    // no exclusive string or data mask, with required
    public TextPropertyValidation(int length, boolean required) {
        this(length, (String)null, required);
    }

    // returns true if object has a validate Method.
    public boolean isValidatable() {
        // A non-required field is reported as not validatable, even though validate also enforces
        // length and forbidden characters when it is called.
        return isRequired();
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Most cases, the validation should be done when focus is lost, not
     * when the tab key is pressed.
     */
    public boolean isValidateOnTab() {
    	return false;
    }

    public void prevalidate(BizBeanPropertyComponent v) {
        v.setData("");
    }

    public void validate(BizBeanPropertyComponent v) throws PropertyValidationException {
    	String data;
    	if (v.getData() == null)
    		data = "";
     	else  		
    		data = v.getData().toString();
   		// The required check trims, so "   " fails as blank, while the length check below counts
   		// the untrimmed data.
   		if (required) {
            String text = data.trim();


            if (text.equals(""))

                throw new PropertyValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"), new String[]{v.getPrompt()});


    	}
        // With length 5, "abcdef" (6 characters) fails and the limit goes into the message;
        // "abcde" passes.
        if (data.length() > length) {
            throw new PropertyValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "FIELD_LENGTH_ERROR"), 
                new String[] { v.getPrompt(), new Integer(length).toString()});
		}
        
        if (exclusiveString != null) {

            // Any character of exclusiveString found anywhere in the data fails, so with "<>" the
            // data "a>b" is rejected; scan order does not change the outcome.
            for (int i = exclusiveString.length()-1; i>=0 ; i--) {
                if (data.indexOf(exclusiveString.charAt(i)) != -1) {
                    throw new PropertyValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "FIELD_DATA_ERROR"), new String[] { v.getPrompt()});
                }
            }
       }
        
    }

    public void confirmCallback(boolean accept, BizBeanPropertyComponent v) throws PropertyValidationException {
    }

    public int getLength() {
        return length;
    }

    public String getExclusiveString() {
        return exclusiveString;
    }

    public int getDataMask() {
        return dataMask;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }
}
