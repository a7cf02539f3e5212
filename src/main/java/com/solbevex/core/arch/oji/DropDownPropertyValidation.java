/*
 * Holds drop-down validation settings: a default CodeString, a return type (CODE_STRING, CODE or
 * OBJECT), a required flag and an allowBlank flag for callers. Validation runs only when required.
 * It reduces the selected data to a code and rejects a null code or an empty-string code. Every
 * constructor chains to the four-argument one. Omitted values default to a null default value,
 * CODE_STRING, not required and blanks not allowed.
 */
package com.solbevex.core.arch.oji;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

/**
 * Validates a BizBeanPropertyComponent
 */
public class DropDownPropertyValidation implements PropertyValidation {
     public static final int CODE_STRING = 0;
     public static final int CODE = 1;
     public static final int OBJECT = 2;

	 /**
	  * A CodeString with an empty code and an empty label, held statically and so shared by all
	  * instances.
	  */
	 public static CodeString BLANK = new CodeString("","");
     protected int returnType;
     protected CodeString defaultValue;
     protected boolean required;
     protected boolean allowBlank;

 	/**
 	 * DROP DOWN VALIDATION
 	 */
    public DropDownPropertyValidation(CodeString defaultValue, int returnType, boolean required, boolean allowBlank) {
        this.defaultValue = defaultValue;
        this.returnType = returnType;
        this.required = required;
    	this.allowBlank = allowBlank;
    }


    public DropDownPropertyValidation(CodeString defaultValue, int returnType , boolean required) {
    	this(defaultValue, returnType, required, false);
    }
       
    public DropDownPropertyValidation(CodeString defaultValue, int returnType ) {
    	this(defaultValue, returnType, false);
    }
 
    public DropDownPropertyValidation(int returnType) {
    	this(null, returnType);
    }
    
    public DropDownPropertyValidation(int returnType, boolean required) {
    	this(null, returnType, required);
    }
    
    public DropDownPropertyValidation() {
    	this(CODE_STRING);
    }
 
    public DropDownPropertyValidation(boolean required) {
    	this(CODE_STRING, required);
    }

    public DropDownPropertyValidation(CodeString defaultValue, boolean allowBlank) {
    	this(defaultValue, CODE_STRING, false, allowBlank);
     }
    
      /**
       * Mirrors required, so a non-required drop-down is reported as not validatable, matching
       * validate's early return.
       */
      public boolean isValidatable() {
        return isRequired();
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isValidateOnTab() {
		return false;
    }

    /**
     * Clears the selection to null before validation.
     */
    public void prevalidate(BizBeanPropertyComponent v) {
        v.setData(null);
    }
    
    public boolean isAllowBlank() {
    	return this.allowBlank;
    }


    public void validate(BizBeanPropertyComponent v) throws PropertyValidationException {
        if (!required) {
            return;
        }
        Object code;
        switch (returnType) {
            // In CODE_STRING mode the data must be a CodeString; anything else throws
            // ClassCastException and null data counts as blank.
            case CODE_STRING:
                code = v.getData() == null ? null : ((CodeString) v.getData()).getCode();
                break;
            // For CODE and OBJECT the data itself is checked, so a non-String value such as an
            // Integer 0 passes while an empty String fails.
            default:
                code = v.getData();
                break;
        }
        // Only an exact empty String counts as blank; " " passes because nothing is trimmed here,
        // unlike the text and date validations.
        if (code == null ||
                (code instanceof String && ((String) code).equals(""))) {

            throw new PropertyValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"), new String[]{v.getPrompt()});
        }
    }

    public void confirmCallback(boolean accept, BizBeanPropertyComponent v) throws PropertyValidationException {
    }

    public CodeString getDefaultValue() {
        return defaultValue;
    }

    public int getReturnType() {
        return returnType;
    }


}
