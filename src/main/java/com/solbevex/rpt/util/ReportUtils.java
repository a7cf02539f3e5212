/*
 * Static helpers for report handling: SQL text that tests report-manager rights or security-group
 * access to report types, access checks that combine key unlocks with those queries, status-code
 * predicates, and conversion of report-type capsules into option lists. checkSecurity is the main
 * entry point: it loads the report type through the ReportSubmission agent, then applies license,
 * enabled-flag, security-group and global submit checks in that order, throwing AppException at
 * the first failure. The query constants are made to be concatenated: part 1, then either a bound
 * part 2 using :userID or a search part 2 that takes the user ID appended as text, then parts 3
 * and 4. The class keeps no mutable state.
 */
package com.solbevex.rpt.util;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.rpt.bean.ReportSubmission;
import com.solbevex.rpt.capsule.ReportTypeExpressCapsule;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReportUtils {

    public static final String REPORT_WORKER_CLASS = "com.solbevex.core.server.scheduler.ReportSubmissionWorkerThread";
    public static final Integer REPORT_WORKFLOW_ID = new Integer(-1);
    public static final String REPORT_WORKFLOW_NAME = "Execute Report";
    public static final String FILE_EXTENSION_TOKEN = "P_FILE_EXTENSION";


    /** Search Form Constants **/
    protected static final String SEARCH_FORM_NAME = "ReportSearchForm";
    /**
     * Every search token starts with this prefix, so SEARCH_REPORT_ID_TOKEN, for example, is
     * "SEARCH_REPORT_ID".
     */
    protected static final String SEARCH_FORM_TOKEN_PREFIX = "SEARCH_";
    protected static final String SEARCH_REPORT_ID_TOKEN = SEARCH_FORM_TOKEN_PREFIX + "REPORT_ID";
    protected static final String SEARCH_SUBMITTED_BY_TOKEN = SEARCH_FORM_TOKEN_PREFIX + "SUBMITTED_BY";
    protected static final String SEARCH_SUBMITTED_BY_HIDDEN_TOKEN = SEARCH_FORM_TOKEN_PREFIX + "SUBMITTED_BY_HIDDEN";
    protected static final String SEARCH_REPORT_TYPE_TOKEN = SEARCH_FORM_TOKEN_PREFIX + "REPORT_TYPE";
    protected static final String SEARCH_SUBMITTED_FROM_TOKEN = SEARCH_FORM_TOKEN_PREFIX + "SUBMITTED_FROM";
    protected static final String SEARCH_SUBMITTED_TO_TOKEN = SEARCH_FORM_TOKEN_PREFIX + "SUBMITTED_TO";
    protected static final String SEARCH_MAX_ROWS_TOKEN = SEARCH_FORM_TOKEN_PREFIX + "MAX_ROWS";
    protected static final String SEARCH_FORM_SUBMIT_BUTTON_TOKEN = SEARCH_FORM_TOKEN_PREFIX + "FORM_SUBMIT_BUTTON";
    protected static final String SEARCH_FORM_SUBMIT_BUTTON_NAME = "Submit";
    protected static final int SEARCH_REPORT_ID_MAX_LENGTH = 10;

    /**
     * Selects which rules checkSecurity applies when the user has no qualifying security group:
     * CHECK_VIEW_SUBMIT applies both the view and submit rules, CHECK_VIEW only the view rule,
     * CHECK_SUBMIT only the submit rule.
     */
    public static final int CHECK_VIEW_SUBMIT = 0; 
    public static final int CHECK_VIEW = 1;
    public static final int CHECK_SUBMIT = 2;

    /**
     * Split into three parts so the WHERE clause can be the bound :userID form or the search form
     * with the ID appended as text; each part begins with a space so plain concatenation keeps SQL
     * tokens apart.
     */
    public static final String IS_REPORT_MANAGER1 =
    		" SELECT 1 " +
        	"   FROM knta_user_security US, knta_security_groups SG, knta_access_security AG ";
    public static final String IS_REPORT_MANAGER2 = 
    		"  WHERE US.user_id = :userID ";
    public static final String IS_REPORT_MANAGER2_FOR_SEARCH = 
    		"  WHERE US.user_id = ";    
    public static final String IS_REPORT_MANAGER3 =
    		"    AND US.security_group_id = SG.security_group_id " +
            "    AND SG.security_group_id = AG.security_group_id " +
            "    AND AG.access_grant_id = 66";
    /**
     * Bound form: a row comes back when any security group of the user carries the access grant
     * that part 3 names.
     */
    public static final String IS_REPORT_MANAGER =
            IS_REPORT_MANAGER1 +
            IS_REPORT_MANAGER2 +
            IS_REPORT_MANAGER3;

    /**
     * Parts 1 to 4 assemble the security-group access test; rt is not declared in them, so the
     * assembled text depends on an enclosing query that names knta_report_types as rt.
     */
    protected static final String RT_ACCESS_QUERY1 = " SELECT 1 " +
            " FROM knta_security_groups sg," +
            "       knta_user_security us ";
    protected static final String RT_ACCESS_QUERY2 =
    		   " WHERE us.user_id = :userID ";
    protected static final String RT_ACCESS_QUERY2_FOR_SEARCH =
		   " WHERE us.user_id = ";    
    /**
     * Passes for an enabled group of the user when the report type's view access code is ALL or no
     * RT_SG restriction links that type to that group; the restriction subquery is left open so a
     * parent_value condition can be inserted before part 4.
     */
    protected static final String RT_ACCESS_QUERY3 =
            " AND us.security_group_id = sg.security_group_id " +
            " AND sg.enabled_flag = 'Y' " +
            " AND (rt.report_view_access_code = 'ALL'" +
            "    OR NOT EXISTS (" +
            "   SELECT 1" +
            "   FROM knta_entity_restrictions er" +
            "   WHERE er.restriction_type = 'RT_SG' " ;
    
    /**
     * Same test for the submit path, but reads the view access code from knta_report_types by the
     * bound :reportTypeID instead of relying on an outer rt alias.
     */
    protected static final String RT_ACCESS_QUERY3_SUBMIT =
        " AND us.security_group_id = sg.security_group_id " +
        " AND sg.enabled_flag = 'Y' " +
        " AND (EXISTS (SELECT 1" +
        "                 FROM knta_report_types rt" +
        "                WHERE rt.report_type_id = :reportTypeID" +
        "                  AND rt.report_view_access_code = 'ALL')" +
        "   OR NOT EXISTS (" +
        "   SELECT 1" +
        "   FROM knta_entity_restrictions er" +
        "   WHERE er.restriction_type = 'RT_SG' ";
    
    /**
     * Closes the NOT EXISTS and the OR group opened in part 3; ROWNUM = 1 stops at the first
     * matching group, since only whether a row exists matters.
     */
    protected static final String RT_ACCESS_QUERY4 =
            "  AND er.child_value = TO_CHAR(sg.security_group_id) " +
            " )) " +
            " AND ROWNUM = 1 ";

   /**
    * Same text as RT_ACCESS_QUERY4; it pairs with RT_ACCESS_QUERY3_SUBMIT.
    */
   protected static final String RT_ACCESS_QUERY4_SUBMIT =
	    "  AND er.child_value = TO_CHAR(sg.security_group_id) " +
	    " )) " +
	    " AND ROWNUM = 1 ";


/**
 * Self-contained submit-style check needing no outer query; :reportTypeID appears twice, once for
 * the ALL test and once as the restriction's parent_value.
 */
public static final String RT_ACCESS_QUERY_SPECIFIC_REPORT_ID =
        " SELECT 1 " +
        " FROM knta_security_groups sg," +
        "       knta_user_security us " +
        " WHERE us.user_id = :userID " +
        " AND us.security_group_id = sg.security_group_id " +
        " AND sg.enabled_flag = 'Y' " +
        " AND (EXISTS (SELECT 1" +
        "                 FROM knta_report_types rt" +
        "                WHERE rt.report_type_id = :reportTypeID" +
        "                  AND rt.report_view_access_code = 'ALL')" +
        "   OR NOT EXISTS (" +
        "   SELECT 1" +
        "   FROM knta_entity_restrictions er" +
        "   WHERE er.restriction_type = 'RT_SG'" +
        "   AND er.parent_value = :reportTypeID" +
        "   AND er.child_value = TO_CHAR(sg.security_group_id) " +
        " )) " +
        " AND ROWNUM = 1 ";

/**
 * Bound :userID form over all report types, tied to the outer query's rt alias through
 * parent_value.
 */
public static final String RT_ACCESS_QUERY_ALL_REPORT_IDS =
RT_ACCESS_QUERY1 +
RT_ACCESS_QUERY2 +
RT_ACCESS_QUERY3 +
"  AND er.parent_value = rt.report_type_id " +
RT_ACCESS_QUERY4;

//Converts to List of EXOptionINfo objects from a list of ReportTypeExpressCapsule objects
public static List createEXOptionInfos(List rtecList)
{
    // Builds one option per capsule in input order, using the report type id as value and the name
    // as label, each with false as the third argument; an empty input list gives an empty result.
    List exOptionInfos = new ArrayList();
    EXOptionInfo optionInfo = null;
    ReportTypeExpressCapsule rtec = null;
    int size = rtecList.size();

    for (int i = 0; i < size; i++)
    {
        rtec = (ReportTypeExpressCapsule)rtecList.get(i);
        // field 0: report type id, field 1: report type name
        optionInfo = new EXOptionInfo( rtec.getFieldAt(ReportTypeExpressCapsule.REPORT_TYPE_ID).toString(), rtec.getFieldAt(ReportTypeExpressCapsule.REPORT_TYPE_NAME).toString(), false);
        exOptionInfos.add(optionInfo);
    }
    return exOptionInfos;

}

/**
 * Configures the given context to address report submission parameters: table
 * KNTA_REPORT_SUBMISSIONS, parameter set type PARAMETER, section 0, token prefix RP, with
 * REPORT_TYPE_ID matched against reportTypeID.
 */
public static void setDPContext(DPContextPacket parameterDPContext, String reportTypeID)
{
    parameterDPContext.setTableName("KNTA_REPORT_SUBMISSIONS");
    parameterDPContext.setParameterSetType("PARAMETER");
    parameterDPContext.setContextColumn("REPORT_TYPE_ID");
    parameterDPContext.setSectionId(new Integer(0));
    parameterDPContext.setEntityTokenPrefix("RP");
    parameterDPContext.setContextValue(reportTypeID);
}


/**
 * Both CLOSED_FAILURE and CLOSED_MIXED count as failed; equals is called on the argument, so a
 * null code throws NullPointerException.
 */
public static boolean isReportFailed(String reportStatusCode)
{
    if(reportStatusCode.equals("CLOSED_FAILURE") || 
    		reportStatusCode.equals("CLOSED_MIXED") ) 
        return true;
    return false;
}

/**
 * Exact, case-sensitive match, so "closed_success" returns false.
 */
public static boolean isReportSucceeded(String reportStatusCode)
{
    if(reportStatusCode.equals("CLOSED_SUCCESS")) 
        return true;
    return false;
}

public static boolean isReportCancelled(String reportStatusCode)
{
    if(reportStatusCode.equals("CANCELLED")) 
        return true;
    return false;
}

public static boolean isReportScheduled(String reportStatusCode)
{
    if(reportStatusCode.equals("SCHEDULED")) 
        return true;
    return false;
}

/**
 * Falls back to "5" when the property is zero, negative, null or not an integer: "0" gives "5",
 * "abc" gives "5", "10" gives "10"; a valid value comes back as the original string, and " 10"
 * fails parseInt and becomes "5".
 */
public static String getRefreshRate(){
    String rate = Server.getStringServerProperty("REPORTING_STATUS_REFRESH_RATE");
    try {
            if(Integer.parseInt(rate) <= 0) //Can occur if it is zero or a negative number
            	rate = "5"; // Default rate. 
    } catch (NumberFormatException x){  // Can occur if rate is not a number in the config file.
        rate = "5";
    }
    return rate;
}


/**
 * Needs at least one of unlocks 1, 2, 3, 5 or 7 and also unlock 1296; a key holding only 1296
 * returns false, as does one holding 2 without 1296.
 */
public static boolean canUserSubmitReports(AccessKey accessKey)
{
    // at least one product license is required
    if(!accessKey.canUnlock(1) &&
       !accessKey.canUnlock(2) &&
       !accessKey.canUnlock(3) &&
       !accessKey.canUnlock(5) &&
       !accessKey.canUnlock(7)) {
    	   return false;
    } else if (!accessKey.canUnlock(1296)) {
    	return false;
    } else {
    	return true;
    }
}

public static boolean isUserReportManager(AccessKey accessKey)
{
    if(accessKey.canUnlock(1012)) // report manager
    {
        return true;
    } else {
    	return false;
    }
}

/**
 * Returns the report type's capsule only if every check passes, otherwise throws AppException;
 * reportTypeCode must also parse as an int, because the security-group step passes it to
 * Integer.parseInt unless the user is a report manager.
 */
public static ReportTypeExpressCapsule checkSecurity(String reportTypeCode, AccessKey accessKey, int checkType, ServerConnectionImpl serverCon) throws AppException, Exception {

	if (reportTypeCode == null) {
	    throw new AppException("KEXP_Messages", "REPORT_TYPE_NULL");
	}
	
	ReportTypeExpressCapsule rtec = ReportSubmission.getAgent().getReportTypeInfo(serverCon, reportTypeCode);
	if (rtec == null) {
	    throw new AppException("KEXP_Messages", "REPORT_TYPE_NULL");
	}
	
	// Each license name is tied to one unlock: DEMAND_MGMT 2, CHANGE_MGMT 1, PROJECT_MGMT 3,
	// TIME_MGMT 5, CONFIG 8, USER_ADMIN 7; ANY accepts 1, 2, 3, 5 or 7 but not 8, and any other
	// value skips the license stage.
	String requireLicense = (String) rtec.getFieldAt(ReportTypeExpressCapsule.REQUIRE_LICENSE_CODE);
	String reportTypeMeaning = rtec.getFieldAt(ReportTypeExpressCapsule.REPORT_TYPE_NAME).toString();

	/*
	* Check for DEMAND_MGMT License
	*/
	if (requireLicense.equals("DEMAND_MGMT") && !accessKey.canUnlock(2))
	{
	    throw new AppException("KCRT_Messages", "NO_PERMISSION_FOR_CREATE");
	
	}
	
	/*
	* Check for CHANGE_MGMT License
	*/
	if (requireLicense.equals("CHANGE_MGMT") && !accessKey.canUnlock(1))
	{
	    throw new AppException("KDLV_Messages", "NO_PERMISSION_FOR_DELIVER");
	}
	
	/*
	* Check for PROJECT_MGMT License
	*/
	
	if(requireLicense.equals("PROJECT_MGMT") && !accessKey.canUnlock(3))
	{
	    throw new AppException("KDRV_Messages", "NO_PERMISSION_FOR_DRIVE");
	}
	
	/*
	* Check for TIME_MGMT License
	*/
	if(requireLicense.equals("TIME_MGMT") && !accessKey.canUnlock(5))
	{
	    throw new AppException("KTMG_Messages", "NO_PERMISSION_FOR_TIME_MGMT");
	}
	
	/*
        * Check for CONFIG License
	*/
	if(requireLicense.equals("CONFIG")&& !accessKey.canUnlock(8))
	{
	    throw new AppException("KTMG_Messages", "NO_PERMISSION_FOR_CONFIG");
	}

	
	/*
	* Check for USER_ADMIN License
	*/
	if(requireLicense.equals("USER_ADMIN")&& !accessKey.canUnlock(7))
	{
	    throw new AppException("KTMG_Messages", "NO_PERMISSION_FOR_ADMIN");
	}
	
	   // if the required license is ANY, need at least one of the above licenses to have access
	if (requireLicense.equals("ANY") &&
		(!accessKey.canUnlock(2)&&
		 			!accessKey.canUnlock(1)&&
		 			!accessKey.canUnlock(3)&&
		 			!accessKey.canUnlock(5)&&
		 			!accessKey.canUnlock(7)) )
	    throw new AppException("KEXP_Messages", "REPORT_TYPE_NO_ACCESS",
	                                    new String[] {reportTypeMeaning});
	    
	// A disabled type is rejected even when the license checks pass, with the same
	// REPORT_TYPE_NO_ACCESS message.
	if (rtec.getFieldAt(ReportTypeExpressCapsule.ENABLED_FLAG).equals("N"))
		throw new AppException("KEXP_Messages", "REPORT_TYPE_NO_ACCESS",
				new String[] {reportTypeMeaning});
	
	// Report managers skip only the security-group step; the global submit check below still
	// applies to them.
	if (!isUserReportManager(accessKey)) { //Report manager can always view/submit
		// The agent tests whether any enabled group of the current user grants access to this
		// type; the rules below run only when none does.
		if ( !ReportSubmission.getAgent().canAccessReportBySG(serverCon, Integer.parseInt(reportTypeCode), serverCon.getUserID() ) ) {
			if (checkType == CHECK_VIEW_SUBMIT || checkType == CHECK_VIEW ) {
				if ( rtec.getFieldAt(ReportTypeExpressCapsule.REPORT_VIEW_ACCESS_CODE).equals("SECURITY_GROUPS") )
					throw new AppException("KEXP_Messages", "REPORT_TYPE_NO_ACCESS",
							new String[] {reportTypeMeaning});
			}
			// With CHECK_VIEW and view code ALL nothing is thrown; with CHECK_SUBMIT or
			// CHECK_VIEW_SUBMIT this block throws whatever the view code is.
			if (checkType == CHECK_VIEW_SUBMIT || checkType == CHECK_SUBMIT ) {
				throw new AppException("KEXP_Messages", "REPORT_TYPE_NO_ACCESS",
						new String[] {reportTypeMeaning});
			}
		}
	}
	
	/* Checking for global Submit access */
	if (!canUserSubmitReports(accessKey))
		throw new AppException("KEXP_Messages", "REPORT_TYPE_NO_ACCESS",
				new String[] {reportTypeMeaning});
	/* End Checking for global Submit access */
	return rtec;
}

/**
 * Writes userID into the SQL text instead of binding it, so the result can be embedded in a larger
 * search statement; a null userID appends the text null.
 */
public static String getReportManagerQueryForSearch(Integer userID) {

	StringBuffer str = new StringBuffer(ReportUtils.IS_REPORT_MANAGER1);
	
	str.append(ReportUtils.IS_REPORT_MANAGER2_FOR_SEARCH).append(userID).append(ReportUtils.IS_REPORT_MANAGER3);
	
	return str.toString();
}
 
/**
 * Matches RT_ACCESS_QUERY_ALL_REPORT_IDS apart from whitespace, except that the user ID is written
 * in place of :userID.
 */
public static String getSGQueryForSearch(Integer userID) {
	

	StringBuffer str = new StringBuffer(ReportUtils.RT_ACCESS_QUERY1);
	
	str.append(ReportUtils.RT_ACCESS_QUERY2_FOR_SEARCH).append(userID)
	.append(ReportUtils.RT_ACCESS_QUERY3)
	.append(" AND er.parent_value = rt.report_type_id ")
	.append(ReportUtils.RT_ACCESS_QUERY4);
	
	return str.toString();


}
/**
 * Prepares RT_ACCESS_QUERY_SPECIFIC_REPORT_ID on the session's connection without running it;
 * reportTypeID is bound as a string because the query compares it with parent_value, while userID
 * is bound as an int.
 */
public static ParameterizedStatement createReportSGStatement(DBSession dbSession, int reportTypeID, int userID)
		throws SQLException
{
	
	ParameterizedStatement ps = new ParameterizedStatement(dbSession.getConnection(), RT_ACCESS_QUERY_SPECIFIC_REPORT_ID);
	    ps.setInt("userID", userID);
	    ps.setString("reportTypeID", Integer.toString(reportTypeID));
	    return ps;
	}

}
