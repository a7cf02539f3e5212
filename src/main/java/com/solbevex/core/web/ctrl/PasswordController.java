/*
 * Copies the FIELD_NAME, FIELD_LABEL and KEY request parameters into private fields each time
 * setRequest is called.
 */
package com.solbevex.core.web.ctrl;

import javax.servlet.http.HttpServletRequest;

public class PasswordController {

	public final static String REDIRECT_URL = "REDIRECT_URL";
	public final static String FIELD_NAME = "FIELD_NAME";
	public final static String FIELD_LABEL = "FIELD_LABEL";
	public final static String KEY = "KEY";
	
	private String fieldName;
	private String fieldLabel;
	private String key;

	/**
	 * A missing parameter sets its field to null, replacing any earlier value.
	 */
	public void setRequest(HttpServletRequest request) {
		fieldName = request.getParameter(FIELD_NAME);
		fieldLabel = request.getParameter(FIELD_LABEL);
		key = request.getParameter(KEY);

	}
	

}
