package com.solbevex.core.arch.oji;

import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.UserFinderAutoCompTextField;

public class UserFinderAutoCompPropertyValidation extends AutoCompPropertyValidation {

    public UserFinderAutoCompPropertyValidation(boolean required, boolean isMulti, boolean isValidated) {
        super(required, isMulti, isValidated);
    }

	/**
	 * This method creates and returns a new user finder auto-completion text field.
	 */
	public CLCommonGuiMethods createComponent(BizBeanPropertyInfo info) {
		// A fresh field on each call; info is ignored.
		return new UserFinderAutoCompTextField();
	}

}
