/*
 * Checks that a drop-down field holds a selection, reading the data either as a CodeString or as a
 * raw value depending on returnType. Every constructor funnels into the four-argument one and
 * fills any gap with a null default value, CODE_STRING, not required and blank not allowed.
 * prevalidate clears the field. validate throws ValidationException only when required is set and
 * the selected code is null or empty. The other Validation methods report flags or do nothing.
 */
package com.solbevex.core.entity;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

public class DropDownValidation implements Validation
{
    //===========================================================================
    //CONSTRUCTORS

    /**
     *
     * @param defaultValue - The default value for the drop down
     * @param returnType   - Indicates whether the return type is code or code string
     * @param required     - Indicates whether this is required, throws a validation exception on validation.
     * @param allowBlank   - Indicates whether it allows blank 
     */
    public DropDownValidation(CodeString defaultValue, int returnType, boolean required, boolean allowBlank)
    {
        this.defaultValue = defaultValue;
        this.returnType = returnType;
        this.required = required;
        this.allowBlank = allowBlank;
    }

    public DropDownValidation(CodeString defaultValue, int returnType, boolean required)
    {
        this(defaultValue, returnType, required, false);
    }

    public DropDownValidation(CodeString defaultValue, int returnType)
    {
        this(defaultValue, returnType, false);
    }

    public DropDownValidation(int returnType)
    {
        this(null, returnType);
    }

    public DropDownValidation(int returnType, boolean required)
    {
        this(null, returnType, required);
    }

    /**
     * No-argument form: CODE_STRING, a null default value, not required and blank not allowed.
     */
    public DropDownValidation()
    {
        this(CODE_STRING);
    }

    public DropDownValidation(boolean required)
    {
        this(CODE_STRING, required);
    }

    /**
     * Only constructor that sets allowBlank to true; it forces CODE_STRING and not required.
     */
    public DropDownValidation(CodeString defaultValue, boolean allowBlank)
    {
        this(defaultValue, CODE_STRING, false, allowBlank);
    }
    
    //===========================================================================
    //IMPLEMENTATION - Validation

    public boolean isValidatable()
    {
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
     * Clears the data to null rather than installing defaultValue; this class only hands that
     * value out through getDefaultValue.
     */
    public void prevalidate(DataValidatable v)
    {
        v.setData(null);
    }
    
    public boolean isAllowBlank()
    {
        return allowBlank;
    }

    public void validate(DataValidatable v) throws ValidationException
    {
        // Optional fields pass whatever they hold, including null.
        if (!required) return;

        Object code;

        // With CODE_STRING the data must be null or a CodeString, because it is cast to read its
        // code; CODE and OBJECT both check the data object itself.
        switch (returnType) {
            case CODE_STRING:
                code = v.getData() == null ? null : ((CodeString)v.getData()).getCode();
                break;
            default:
                code = v.getData();
                break;
        }

        // Example: a required CODE_STRING field holding a CodeString whose code is "" throws,
        // while a required CODE field holding any non-null, non-String object passes.
        if (code == null || (code instanceof String && ((String)code).equals("")))
        {
            throw new ValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"), new String[] {v.getPrompt()});
        }
    }

    public void confirmCallback(boolean accept, DataValidatable v) throws ValidationException
    {
    }

    //===========================================================================
    //ACCESSORS

    public CodeString getDefaultValue() {
        return defaultValue;
    }

    public int getReturnType() {
        return returnType;
    }

    //===========================================================================
    //INSTANCE VARIABLES

    protected int           returnType;
    protected CodeString    defaultValue;
    protected boolean       required;
    protected boolean       allowBlank;

    //===========================================================================
    //STATIC VARIABLES

    public static final int CODE_STRING = 0;
    /**
     * validate handles CODE and OBJECT the same way and treats only CODE_STRING specially.
     */
    public static final int CODE        = 1;
    public static final int OBJECT      = 2;

    public static CodeString BLANK = new CodeString("", "");
}
