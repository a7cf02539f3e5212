package com.solbevex.dlv.portlet.helper;

import com.solbevex.core.util.CodeString;

/**
 * Preference keys shared by the package portlets; the GROUP_BY keys are written by the summary
 * chart edit handler.
 */
public interface PackageDisplayHelper {
	// keys related to preferences
	final static String ASSIGNED_TO = "ASSIGNED_TO_USER_ID";
	final static String ASSIGNED_TO_GROUP = "ASSIGNED_TO_GROUP_ID";
	final static String WORKFLOW = "WORKFLOW_ID";
	final static String WORKFLOW_ACTIVE_STEP = "WORKFLOW_ACTIVE_STEP";
	final static String PRIORITY = "PRIORITY_CODE";
	final static String CREATED_BY = "CREATED_BY";
	final static String OBJECT_TYPE = "OBJECT_TYPE_ID";
	final static String PACKAGE_GROUP = "PROJECT_CODE";
	/**
	 * The key value is spelled "NOT_MODFIED_DAYS" and stored preferences use that exact text.
	 */
	final static String NOT_MODIFIED_DAYS = "NOT_MODFIED_DAYS";
	final static String INCLUDE_CLOSED = "INCLUDE_CLOSED";
	final static String ELIGIBLE_FOR_MY_ACTION = "ELIGIBLE_FOR_MY_ACTION";

	// specific keys related to user data preferences
	final static String GROUP_BY_COLUMNS = "GROUP_BY_COLUMNS";
	final static String GROUP_BY_FIELDTYPE = "GROUP_BY_FIELDTYPE";
	final static String GROUP_BY_PARAMETERCOLUMNNUMBER = "GROUP_BY_PARAMETERCOLUMNNUMBER";
	final static String GROUP_BY_IS_VISIBLE_TO_ALL = "GROUP_BY_IS_VISIBLE_TO_ALL";

	/**
	 * Method that returns a preference value given a preference name. 
         *
         * The value is returned in an {CodeString} object
         * @param preferenceName name of the preference
	 * @return  an {CodeString} object with the meaning and code of the preference
	 */
	public CodeString getPreferenceValue(String preferenceName);

	/**
	 * Method that returns the string representation of the preference value
         * to be used in an HTML
	 *
         * @return the string representation of the preference value
	 */
	public String getPreferenceHiddenValue(String preferenceName);

}
