package com.solbevex.core.arch.oji;

import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;

/**
 * Adds a prefix to a Text Field....
 */
public class PrefixedTextPropertyValidation extends TextPropertyValidation {
	protected String prefix;
	protected Message msg;

public PrefixedTextPropertyValidation(String prefix, int length, String exclusiveString, Message msg, boolean required) {
	super( length, exclusiveString, required);
	this.prefix = prefix;
	this.msg = msg;	
}



public PrefixedTextPropertyValidation(String prefix, int length, String exclusiveString, Message msg) {
	super( length, exclusiveString);
	this.prefix = prefix;
	this.msg = msg;
}

public PrefixedTextPropertyValidation(String prefix, int length, Message msg) {
	this(prefix, length, null, msg);			
}


public PrefixedTextPropertyValidation(String prefix, int length, Message msg, boolean required) {
	this(prefix, length, null, msg, required);			
}


/**
 * Seeds the field with the prefix so the user types after it.
 */
public void prevalidate(BizBeanPropertyComponent v) {
    v.setData(prefix);
}

public void validate(BizBeanPropertyComponent v) throws PropertyValidationException {

        // Length and exclusive-character rules run first; null data they accept needs no prefix.
        super.validate(v);
        if (v.getData() == null)
            return;
		
        String text = v.getData().toString().trim();
		
		// The prefix alone is rejected; e.g. prefix "AB" needs at least "ABx".
		if (text.startsWith(prefix) && text.length() > prefix.length())
			return;
			
		// Thrown as a confirm message carrying this validation, so the caller can answer through
		// confirmCallback.
		throw new PropertyValidationException(v, msg, this);
        
}


public void confirmCallback(boolean accepted, BizBeanPropertyComponent v) throws PropertyValidationException {
	// On accept the prefix is prepended to whatever was typed, unless it already starts with it.
	if (accepted) {
		String text = v.getData().toString().trim();
		v.setData(text.startsWith(prefix) ? text : prefix + text);
	}
	 else
		throw new PropertyValidationException(v, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR"), new String[] {v.getPrompt()});

	}
}
