/*
 * Helper for package portlets with two functions. It maps a package preference name to the
 * component that shows its lookup choices, and it builds the token value map, which currently
 * covers only the workflow preference.
 */
package com.solbevex.dlv.portlet.helper;

import com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper;

import java.util.HashMap;

import javax.portlet.PortletException;

public class PackageHelper {

	/**
	 * Matches names with equals on the argument, so a null name throws NullPointerException.
	 * ASSIGNED_TO and CREATED_BY share the same component.
	 */
	static String getPreferenceComponentName(String preferenceName) {

		if (preferenceName.equals(PackageDisplayHelper.ASSIGNED_TO_GROUP))
			return "CrWbQyAssignedToGroupId";
		else if (preferenceName.equals(PackageDisplayHelper.ASSIGNED_TO))
			return "DbPtUserName";
		else if (preferenceName.equals(PackageDisplayHelper.WORKFLOW))
			return "CrWbQyWorkflowId";
		else if (preferenceName.equals(PackageDisplayHelper.WORKFLOW_ACTIVE_STEP))
			return "DbEdWorkflowStep";
		else if (preferenceName.equals(PackageDisplayHelper.PRIORITY))
			return "CrPtPriorityAC";
		else if (preferenceName.equals(PackageDisplayHelper.CREATED_BY))
			return "DbPtUserName";
		else if (preferenceName.equals(PackageDisplayHelper.OBJECT_TYPE))
			return "CrWbQyObjectTypeId";
		else if (preferenceName.equals(PackageDisplayHelper.PACKAGE_GROUP))
			return "CrWbQyProjectCode";

		// Preference names without a lookup, such as INCLUDE_CLOSED, get null.
		return null;
	}

	// this is mostly used for preferences that are used in dropdown lists
	static HashMap getPreferenceTokenValues(BasePortletDisplayHelper displayHelper) throws PortletException {
		// A fresh map is built on each call, so callers can change it freely.
		HashMap tokenValues = new HashMap();

		displayHelper.addPreferenceTokenValue(tokenValues, PackageDisplayHelper.WORKFLOW, PackageDisplayHelper.WORKFLOW, "WORKFLOW_NAME");

		return tokenValues;
	}
}
