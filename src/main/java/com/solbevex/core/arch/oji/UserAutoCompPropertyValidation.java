package com.solbevex.core.arch.oji;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.util.ComponentFactory;

public class UserAutoCompPropertyValidation extends AutoCompPropertyValidation {

    public UserAutoCompPropertyValidation(boolean required, boolean isMulti, boolean isValidated) {
        super(required, isMulti, isValidated);
    }

	/**
	 * This method creates a user auto-completion text field on the basis of
	 * value returned by ComponentFactory.getUserAutoCompTextField
	 */
	public CLCommonGuiMethods createComponent(BizBeanPropertyInfo info) {
		// We get the appropriate component from the session's component factory
        ComponentFactory fact = SessionManager.getComponentFactory();
        // The field comes from the session's factory, so the concrete type depends on the session;
        // info is ignored.
        return fact.getUserAutoCompTextField();
	}    

}
