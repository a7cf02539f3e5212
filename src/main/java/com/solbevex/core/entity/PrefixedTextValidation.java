package com.solbevex.core.entity;

import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;

/**
 *  PrefixedTextValidation is a TextValidation that ensures that the first part
 *  of the text string starts with a special prefix, and that the whole string
 *  meets the length requirements defined by TextValidation's length attribute
 *  (TextValidation.length).  This prefix is preset as the default data.
 */

public class PrefixedTextValidation extends TextValidation
{
    //===========================================================================
    //CONSTRUCTORS

     /**
     *
     * @param   prefix              The "fixed" part of the String.
     * @param   length              The maximum allowed length of the String.
     * @param   exclusiveString     Special characters to disallow.
     * @param   msg         Message object for the error to throw when the user
     *                              does not use proper prefix
     * @param   required            True to disallow a NULL/empty user-entered
     *                              value.
     */
    public PrefixedTextValidation(String prefix, int length, String exclusiveString,
            Message msg, boolean required)
    {
        // Only this constructor and the one below pass required on; the others leave it false.
        super(length, exclusiveString, required);
        this.prefix = prefix;
        this.msg = msg;
    }


    public PrefixedTextValidation(String prefix, int length, String exclusiveString,
            Message msg)
    {
        super(length, exclusiveString);
        this.prefix = prefix;
        this.msg = msg;
    }

    public PrefixedTextValidation(String prefix, int length, Message msg)
    {
        this(prefix, length, null, msg);
    }

    public PrefixedTextValidation(String prefix, int length, Message msg, boolean required)
    {
        this(prefix, length, null, msg, required);
    }

    /**
     *  Set the default value of the data when the data validatble is loaded
     */
    public void prevalidate(DataValidatable v)
    {
        // Seeds the field with the prefix, so an untouched field holds only the prefix.
        v.setData(prefix);
    }

    /**
     *  Make sure the user-entered data doesn't contain invalid characters
     *  and that it starts with the required prefix.
     */
    public void validate(DataValidatable v) throws ValidationException
    {
        // The length, required and excluded-character checks run first.
        super.validate(v);

        // Null data that the rules above accept needs no prefix.
        if (v.getData() == null)
        {
            return;
        }
        String text = v.getData().toString().trim();
        // The text must be longer than the prefix: e.g. prefix "AB" rejects "AB" and accepts
        // "AB1".
        if (text.startsWith(prefix) && text.length() > prefix.length())
        {
            return;
        }
        else
        {
            // This form carries the validation, so the handler can call confirmCallback.
            throw new ValidationException(v, msg, this);
        }
    }

    /**
     *  Confirmation callback is executed when the user receives a confirmation
     *  Prompt (when the user has an incomplete value and needs to make sure
     *  he didn't forget data).  If accepted, the prefix is prepended to the data
     *  unless it is already there;
     *  if the answer is no, it gives back a required Field exception
     */
    public void confirmCallback(boolean accepted, DataValidatable v) throws ValidationException
    {
        // When accepted, the prefix is put in front of the trimmed text, unless it is already
        // there.
        if (accepted)
        {
            String text = v.getData().toString().trim();
            v.setData(text.startsWith(prefix) ? text : prefix + text);
        }
        else
            throw new ValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"), new String[] {v.getPrompt()});
    }

    //===========================================================================
    //INSTANCE VARIABLES

    /** The "fixed" part of the string */
    protected String prefix;

    /** Message object thrown when the user does not use a proper prefix */
    protected Message msg;
}
