/*
 * Validation that checks nothing: it is not validatable, not required and not run on tab, and each
 * callback leaves the component untouched.
 */
package com.solbevex.core.arch.oji;

/**
 * Validates a BizBeanPropertyComponent
 */
public class NoopPropertyValidation implements PropertyValidation {

    public boolean isValidatable() {
        return false;
    }

    public boolean isRequired() {
        return false;
    }
    
    public boolean isValidateOnTab() {
		return false;
    }
    
    public void prevalidate(BizBeanPropertyComponent v) {
    }

    public void validate(BizBeanPropertyComponent v) {
    }
    
    public void confirmCallback(boolean accept, BizBeanPropertyComponent v) {
	}
}
