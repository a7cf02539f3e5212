package com.solbevex.core.component.validator;

import com.solbevex.core.component.TextFieldComponent;

/**
 * Same script as the numeric validator, but the client builds a percentage mask object.
 */
public class PercentageJSPValidator extends NumericJSPValidator {

	public static final String JS_OBJ_NAME = "PercentDM";
	
	/**
	 * Reuses NumericJSPValidator for the work, only the data mask object name differs
	 */
	protected String getJSDataMaskObjectName(TextFieldComponent comp) {
		return JS_OBJ_NAME;
	}
}
