/*
 * Holds the parameter names and sort values of the package search form, and loads validation
 * profiles for some search fields. getCachedValidationProfile maps a search token to a component
 * name and runs one single-row query through the plugin the first time that token is asked for.
 * The result is kept in a static Hashtable shared by all callers, so later calls for the same
 * token skip the database. canQueryRequest defers to the deliver access check in
 * PackageSecurityController.
 */
package com.solbevex.dlv.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class PackageSearchController {

	public static final String PACKAGE_ID = "PACKAGE_ID";

	public static final String PACKAGE_NUMBER = "PACKAGE_NUMBER";

	public static final String WORKFLOW = "WORKFLOW_ID";

	public static final String WORKFLOW_NAME = "WORKFLOW_NAME";

	public static final String STATUS = "STATUS_CODE";

	public static final String PRIORITY = "PRIORITY_CODE";

	public static final String PACKAGE_LINES = "PACKAGE_LINES";

	public static final String DESCRIPTION = "DESCRIPTION";

	public static final String OBJECT_TYPE = "OBJECT_TYPE";

	public static final String OBJECT_NAME = "OBJECT_NAME";

	public static final String ASSIGNED_TO = "ASSIGNED_TO";

	public static final String ASSIGNED_TO_USERNAME = "ASSIGNED_TO_USERNAME";

	public static final String CREATED_BY = "CREATED_BY";

	public static final String CREATED_FROM = "CREATED_FROM";

	public static final String CREATED_FROMDAY = "CREATED_FROMDATEDAY";

	public static final String CREATED_FROMMONTH = "CREATED_FROMDATEMONTH";

	public static final String CREATED_FROMYEAR = "CREATED_FROMDATEYEAR";

	public static final String CREATED_TO = "CREATED_TO";

	public static final String CREATED_TODAY = "CREATED_TODATEDAY";

	public static final String CREATED_TOMONTH = "CREATED_TODATEMONTH";

	public static final String CREATED_TOYEAR = "CREATED_TODATEYEAR";

	public static final String KEYWORDS = "KEYWORDS";

	public static final String ELIGIBLE_ACTION_ONLY = "ELIGIBLE_ACTION_ONLY";

	public static final String SUBMITTED_ONLY = "SUBMITTED_ONLY";

	public static final String PREVENT_REQUESTS = "PREVENT_REQUESTS";

	public static final String PREVENT_PACKAGES = "PREVENT_PACKAGES";

	public static final String INCLUDE_CLOSED_PACKAGES = "INCLUDE_CLOSED_PACKAGES";

	public static final String SORT_PACKAGES = "SORT_PACKAGES";

	public static final String SORT_DIRECTION = "SORT_DIRECTION";

	/**
	 * The two accepted SORT_DIRECTION values: "A" for ascending and "Z" for descending.
	 */
	public static final String SORT_ASCENDING = "A";

	public static final String SORT_DESCENDING = "Z";

	public static final String DEFAULT_SUBTEMPLATE_FILENAME = "Option.html";

	public static final int PACKAGE_NUMBER_MAX_LENGTH = 100;

	/**
	 * Cached validation profile results from the database.
	 */
	static public class CachedValidationProfile {

		/**
		 * Filled in by getCachedValidationProfile after the query, not by the row constructor.
		 */
		public String componentName;

		public String prompt;

		public Integer validationID;

		public String validationSQL;

		public String tokenName;

		public String visibleTokenName;

	}

	// validation profile cache
	// singular results only
	protected static Hashtable validationProfileCache = new Hashtable();

	// The position of these columns must exactly match the position of the
	// column names
	// selected in the SQL
	protected static final QueryResultConstructor validationProfileConstructor = new QueryResultConstructor() {
		// Reads columns 1 to 3 in the SELECT's order: COMPONENT_PROMPT, VALIDATION_ID,
		// VALIDATION_SQL. Reordering either side breaks the mapping, and getInt turns an SQL NULL
		// ID into Integer 0.
		public Object create(ResultSet rs) throws SQLException {
			CachedValidationProfile cvp = new CachedValidationProfile();
			cvp.prompt = rs.getString(1);
			cvp.validationID = new Integer(rs.getInt(2));
			cvp.validationSQL = rs.getString(3);
			return cvp;
		}
	};

	// Returns true if this user is allowed to query requests.
	public static boolean canQueryRequest(HttpServletRequest req) throws AppException {
		// Returns true or throws, never false, because checkDeliverAccess throws AppException when
		// access is missing.
		return PackageSecurityController.checkDeliverAccess(req);
	}

	public static CachedValidationProfile getCachedValidationProfile(String token, RemoteBasePlugin plugin)
			throws AppException {
		// Entries are keyed by the token, such as "WORKFLOW_ID", not by the component name.
		CachedValidationProfile result = (CachedValidationProfile) validationProfileCache.get(token);

		if (result == null) {

			String componentName = null;
			int capsuleFieldIndex = -1;

			// Each of WORKFLOW, OBJECT_TYPE, ASSIGNED_TO, CREATED_BY and SORT_PACKAGES selects one
			// component name, which becomes the query's only bind parameter.
			if (token.equals(WORKFLOW)) {
				capsuleFieldIndex = 16;
				componentName = "CrWbQyWorkflowId";
			} else if (token.equals(OBJECT_TYPE)) {
				capsuleFieldIndex = 7;
				componentName = "CrWbQyObjectTypeId";
			} else if (token.equals(ASSIGNED_TO)) {
				capsuleFieldIndex = 7;
				componentName = "CrWbQyAssignedToUserId";
			} else if (token.equals(CREATED_BY)) {
				capsuleFieldIndex = 1;
				componentName = "CrWbQyCreatedBy";
			} else if (token.equals(SORT_PACKAGES)) {
				componentName = "CrWbQySortBy";
			}

			// Any failure in the query is wrapped as PLUGIN_INTERNAL_ERROR, so the cause survives
			// only as the text of the original exception.
			try {
				result = (CachedValidationProfile) plugin
						.runSingularPSQuery(
								"SELECT VP.COMPONENT_PROMPT, V.VALIDATION_ID, V.VALIDATION_SQL FROM KNTA_VALIDATIONS V, KNTA_VALIDATION_PROFILES VP WHERE V.VALIDATION_ID = VP.VALIDATION_ID AND VP.COMPONENT_NAME = ? ",
								componentName,
								PackageSearchController.validationProfileConstructor);
			} catch (Exception e) {
				throw new AppException("KNTA_Messages", "PLUGIN_INTERNAL_ERROR", e.toString());
			}

			// The component name is attached before caching, so every cached entry carries it.
			result.componentName = componentName;

			// Hashtable synchronizes each call, but two threads that miss on the same token can
			// both run the query; the later put replaces the earlier entry.
			PackageSearchController.validationProfileCache.put(token, result);
		}

		return result;
	}

}
