/*
 * Reads a control catalog and its linked records from the database through static methods that
 * need no call order between them. The list loaders each open a DBSession from the server
 * connection, run prepared queries through AgentUtils and release the session in a finally block.
 * Four stateless row constructors turn result rows into ControlCatalogItem, ControlCatalogTest or
 * ControlCatalogIssue objects. loadSubProcesses returns a filtered top-level list,
 * loadControlCatForSubprocess walks three levels below one sub-process with a single child query,
 * and the remaining methods fetch closed or cancelled tests and issues, lookup meanings or a
 * security-group count.
 */
package com.solbevex.crt.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.crt.util.ControlCatalogIssue;
import com.solbevex.crt.util.ControlCatalogItem;
import com.solbevex.crt.util.ControlCatalogTest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ControlCatalogAgent extends BaseAgent {

    /* Queries */
    
    // a) Query that gets the list of sub-processes
    static final String GET_SUBPROCESS = 
            "select r.request_id, r.SUB_PROCESS_NAME, PRIMARY_BUS_UNIT_ID " +
            " from msox_control_cat_fields_v r, kcrt_request_types rt " + 
            " where request_type_name = ? " +
            " and r.request_type_id = rt.request_type_id";
    
    // b) Query that gets the list of control objectives/activities/instances for a sub-process 
    static final String LOAD_CHILDREN = 
            "select request_id, SUB_PROCESS_NAME, CONTROL_OBJ_NAME," +
            "       CONTROL_ACTIVITY_NAME, CONTROL_INSTANCE_NAME, CONTROL_ACTIVITY_SEVERITY, EFFECTIVENESS, EFFECTIVE_CODE, SELF_ASSESS_STATUS, PRIMARY_BUS_UNIT_ID, CONTROL_LEVEL" +
            " from msox_control_cat_fields_v " + 
            " where request_id in (" +
            "       select source_id from knta_references" +
            "       where source_entity_id = 20" +
            "      and target_type_code = '20'" +
            "       and ref_relationship_id = 14" + 
            "      and parameter1 = ? )";
    
    // c) Query that gets the list of closed/cancelled issues for the control instance 
    static final String LOAD_CLOSED_ISSUES = 
            "select request_id, REQUEST_DESCRIPTION, ISSUE_TYPE, IMPACT_SUBPROCESS " + 
            " from msox_issues_v  " +  
            " where (request_id in (" +
            "\t  select ref2.source_id " + 
            " from knta_references ref1, knta_references ref2" +
            " where ref1.source_entity_id = 20" +
            " and ref1.target_type_code = '20' " +
            " and ref1.ref_relationship_id = 14" +
            " and to_char(ref1.source_id) = ref2.parameter1" +
            " and ref2.source_entity_id = 20" + 
            " and ref2.target_type_code = '20'" +
            " and ref2.ref_relationship_id = 14" + 
            " and ref1.parameter1 = ? ) " +
            " or request_id in (" +
            "       select source_id from knta_references" +
            "       where source_entity_id = 20" +
            "      and target_type_code = '20'" +
            "       and ref_relationship_id = 14" + 
            "      and parameter1 = ? ))" +
            " AND (status_code like 'CLOSED%' or status_code like 'CANCEL%') " +
            " ORDER BY creation_date ";
    
    
    
    // d) Query that gets the list of closed/cancelled tests for the control instance 
    static final String LOAD_CLOSED_TESTS = 
            "select request_id, REQUEST_DESCRIPTION, TESTER, test_date, test_outcome " + 
            " from msox_tests_v  " + 
            " where request_id in (" +
            "\t\t       select source_id from knta_references" +
            "       where source_entity_id = 20" +
            "      and target_type_code = '20'" +
            "       and ref_relationship_id = 14" +
            "      and parameter1 = ? )" +
            " AND (status_code like 'CLOSED%' or status_code like 'CANCEL%') " +
            " ORDER BY creation_date ";

    // e) Business unit lookup
    static final String GET_BUS_UNIT_NAME = "select meaning from knta_lookups" +
            " where lookup_type = ? " +
            " and lookup_code = ? ";
    
    //f) Process name lookup
    static final String GET_PROCESS_NAME = "select meaning from knta_lookups" +
    		" where lookup_type = ? " +
    		" and lookup_code = ? ";
    
    //g) Get Security Count
    static final String GET_SEC_COUNT = "select count(u.security_group_id) from knta_user_security u, knta_security_groups s" +
			" where u.user_id = ? " +
			" and u.security_group_id = s.security_group_id" +
			" and s.security_group_name like 'MSOX%'";
    
    /**
     * Column labels read by the row constructors; each must match a column selected by the query
     * whose rows that constructor reads, and JDBC matches labels regardless of case, so the
     * lowercase test_date column is still found as TEST_DATE.
     */
    static final String REQUEST_ID = "REQUEST_ID";
    static final String REQUEST_TYPE_ID = "REQUEST_TYPE_ID";
    static final String CONTROL_LEVEL = "CONTROL_LEVEL";
    static final String SUB_PROCESS_NAME = "SUB_PROCESS_NAME";
    static final String CONTROL_OBJ_NAME = "CONTROL_OBJ_NAME";
    static final String CONTROL_ACTIVITY_NAME = "CONTROL_ACTIVITY_NAME";
    static final String CONTROL_INSTANCE_NAME = "CONTROL_INSTANCE_NAME";
    static final String EFFECTIVENESS = "EFFECTIVENESS";
    static final String SELF_ASSESS_STATUS = "SELF_ASSESS_STATUS";
    static final String PRIMARY_BUS_UNIT_ID = "PRIMARY_BUS_UNIT_ID";
    static final String REQUEST_DESCRIPTION = "REQUEST_DESCRIPTION";
    static final String ISSUE_TYPE = "ISSUE_TYPE";
    static final String TESTER = "TESTER";
    static final String IMPACT_SUBPROCESS = "IMPACT_SUBPROCESS";
    static final String TEST_DATE = "TEST_DATE";
    static final String TEST_OUTCOME = "TEST_OUTCOME";
    static final String EFFECTIVE_CODE = "EFFECTIVE_CODE";
    static final String CONTROL_ACTIVITY_SEVERITY = "CONTROL_ACTIVITY_SEVERITY";

    
    /**
     * The constructors hold no fields, so one shared instance of each serves every call.
     */
    static ControlItemConstructor controlItemConstructor = new ControlItemConstructor();
    static SubProcessConstructor subProcessConstructor = new SubProcessConstructor();
    static TestConstructor testConstructor = new TestConstructor();
    static IssueConstructor issueConstructor = new IssueConstructor();
        
    public ControlCatalogAgent() {
    }   
    
    /**
     * Builds the sub-process query from GET_SUBPROCESS, appending one AND clause and one bind
     * value per non-empty filter so that values stay in placeholder order. For example,
     * processName " P1 " and businessUnit "BU" give params [requestTypeName, "P1", "%BU%"]; a null
     * or empty filter adds nothing.
     */
    public static List loadSubProcesses(ServerConnectionImpl serverCon,
            String requestTypeName, String processName, String businessUnit, String keyAccount) throws AppException {
        DBSession dbs = null;
        serverCon.getUsername();
        // Appended clauses follow the query's last where-condition, so each narrows the result
        // further.
        StringBuffer sb = new StringBuffer(GET_SUBPROCESS);
        List<String> params = new ArrayList<String>();
        params.add(requestTypeName);
        if (processName != null && processName.length() > 0) {
            sb.append(" and PROCESS_ID = ?");
            params.add(processName.trim());
        }
        if (businessUnit != null && businessUnit.length() > 0) {
            sb.append(" and BUS_UNIT_ID like ?");
            // Wrapping the code in percent signs makes the LIKE match any BUS_UNIT_ID that
            // contains it.
            params.add("%" + businessUnit.trim() + "%");
        }
        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            return AgentUtils.runPSQuery(queryCon, sb.toString(),
                    params.toArray(new String[params.size()]), subProcessConstructor);
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }
    
    /**
     * Returns a flat, depth-first list: each control objective, then each of its activities
     * followed directly by that activity's instances. An objective O1 with activities A1
     * (instances I1, I2) and A2 yields [O1, A1, I1, I2, A2]. Every level uses LOAD_CHILDREN on one
     * connection, running one query per objective and one per activity.
     */
    public static List loadControlCatForSubprocess(ServerConnectionImpl serverCon, String subProcessId) throws AppException {
    	DBSession dbs = null;
        List catalog = new ArrayList();
        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            // Retrieve control objectives for the sub process
            List controlObjList = AgentUtils.runPSQuery(queryCon, LOAD_CHILDREN,
                    new String[] {subProcessId}, controlItemConstructor);
            // Each level is skipped if the query returns null, so a missing level yields a shorter
            // list instead of an exception.
            if (controlObjList != null) {
            	for (int i=0; i<controlObjList.size(); i++) {
            		ControlCatalogItem obj = (ControlCatalogItem)controlObjList.get(i);
            		// Add the control objective to the list
            		catalog.add(obj);
            		// LOAD_CHILDREN compares the id with the text column parameter1, so the
            		// numeric request id is bound as its string form.
            		String controlObjID = String.valueOf(obj.getRequestId());
            		List controlActivityList = AgentUtils.runPSQuery(queryCon, LOAD_CHILDREN,
            				new String[] {controlObjID}, controlItemConstructor);
            		if (controlActivityList != null) {
            			for (int j=0; j<controlActivityList.size(); j++) {
            				ControlCatalogItem activity = (ControlCatalogItem)controlActivityList.get(j);
            				// Add the control activity to the list
            				catalog.add(activity);
            				String activityId = String.valueOf(activity.getRequestId());
                    		List controlInstanceList = AgentUtils.runPSQuery(queryCon, LOAD_CHILDREN,
                    				new String[] {activityId}, controlItemConstructor);
                    		if (controlInstanceList != null) {
                    			// Instances are added without another query, so the third level is
                    			// the deepest one loaded.
                    			catalog.addAll(controlInstanceList);
                    		}
            			}
            		}
            	}
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    	return catalog;
    }
    
    /**
     * Returns the closed or cancelled tests linked directly to the instance id, oldest first by
     * creation date.
     */
    public static List loadTests(ServerConnectionImpl serverCon, String controlInstanceId) throws AppException {
    	DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            PreparedStatement pstmt = null;
            // Fetch the closed tests linked to the given instance 
            return AgentUtils.runPSQuery(queryCon, LOAD_CLOSED_TESTS,
                    new String[] {controlInstanceId}, testConstructor);
        }  catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }  
    
    /**
     * Binds the same id to both placeholders: the first finds issues linked to any child of the
     * instance, by joining ref1.source_id to ref2.parameter1, and the second finds issues linked
     * to the instance itself. Only closed or cancelled issues are kept, oldest first.
     */
    public static List loadIssues(ServerConnectionImpl serverCon, String controlInstanceId) throws AppException {
    	DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();
            // Fetch the closed issues that impact the given instance 
            return AgentUtils.runPSQuery(queryCon, LOAD_CLOSED_ISSUES,
                    new String[] {controlInstanceId, controlInstanceId}, issueConstructor);
        }  catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    } 
    
    /**
     * Passes the lookup type before the code to match the placeholder order, and returns the
     * meaning from the single expected row.
     */
    public static String loadBusUnitName(ServerConnectionImpl serverCon, String busCode, String busLookupType) throws AppException {
    	return (String) AgentUtils.runSingularPSQuery(serverCon,
                GET_BUS_UNIT_NAME, new String[] {busLookupType, busCode}, AgentUtils.getStringConstructor());	
    }
    
    /**
     * Runs the same lookup text as the business-unit query; only the lookup type passed in tells
     * the two apart.
     */
    public static String loadProcessName(ServerConnectionImpl serverCon, String processCode, String processLookupType) throws AppException {
		return (String) AgentUtils.runSingularPSQuery(serverCon,
	            GET_PROCESS_NAME, new String[] {processLookupType, processCode}, AgentUtils.getStringConstructor());	
	}
    
    /**
     * Counts the user's security groups whose names start with MSOX, so zero means the user
     * belongs to none of them.
     */
    public static Integer getSecurityCount(ServerConnectionImpl serverCon, String userId) throws Exception {
		return (Integer) AgentUtils.runSingularPSQuery(serverCon, GET_SEC_COUNT,
				userId, AgentUtils.getIntegerConstructor());
    }

    /**
     * Reads every column of LOAD_CHILDREN, and one mapping serves objectives, activities and
     * instances alike; the level comes from the CONTROL_LEVEL column, not from the depth of the
     * walk.
     */
    private static class ControlItemConstructor implements QueryResultConstructor {
    	public Object create(ResultSet rs) throws SQLException, AppException {
    		ControlCatalogItem item = new ControlCatalogItem();
    		item.setRequestId(rs.getInt(REQUEST_ID));
    		item.setSubProcessName(rs.getString(SUB_PROCESS_NAME));
    		item.setControlObjectiveName(rs.getString(CONTROL_OBJ_NAME));
    		item.setControlActivityName(rs.getString(CONTROL_ACTIVITY_NAME));
    		item.setControlInstanceName(rs.getString(CONTROL_INSTANCE_NAME));
    		// The EFFECTIVENESS text and its EFFECTIVE_CODE are kept apart, as effectLevel and
    		// effectLevelCode.
    		item.setEffectLevel(rs.getString(EFFECTIVENESS));
    		item.setSelfAssessmentStatus(rs.getString(SELF_ASSESS_STATUS));
    		item.setControlLevel(rs.getInt(CONTROL_LEVEL));
    		item.setPrimaryBusUnitId(rs.getString(PRIMARY_BUS_UNIT_ID));
    		item.setEffectLevelCode(rs.getString(EFFECTIVE_CODE));
    		// The activity-severity column is stored as the item's instance severity.
    		item.setControlInstanceSeverity(rs.getString(CONTROL_ACTIVITY_SEVERITY));

            return item;
        }
	}
    
    /**
     * GET_SUBPROCESS selects only id, name and business unit, so only those are read; reading any
     * other label here would fail at runtime.
     */
    private static class SubProcessConstructor implements QueryResultConstructor {
        public Object create(ResultSet rs) throws SQLException, AppException {
        	ControlCatalogItem item = new ControlCatalogItem();
            item.setRequestId(rs.getInt(REQUEST_ID));
            item.setSubProcessName(rs.getString(SUB_PROCESS_NAME));
            // Sub-processes are the top of the hierarchy and the query has no CONTROL_LEVEL
            // column, so the level is fixed at 1.
            item.setControlLevel(1);
            item.setPrimaryBusUnitId(rs.getString(PRIMARY_BUS_UNIT_ID));
            return item;
        }
    }
    
    private static class TestConstructor implements QueryResultConstructor {
        public Object create(ResultSet rs) throws SQLException, AppException {
        	ControlCatalogTest item = new ControlCatalogTest();
            item.setRequestId(rs.getInt(REQUEST_ID));
            item.setDescription(rs.getString(REQUEST_DESCRIPTION));
            item.setTester(rs.getString(TESTER));
            // The test date is kept as the string the driver returns, with no date parsing.
            item.setTestDate(rs.getString(TEST_DATE));
            item.setTestOutcome(rs.getString(TEST_OUTCOME));
            return item;
        }
    }
    
    /**
     * Reads the four columns selected by LOAD_CLOSED_ISSUES into one issue per row.
     */
    private static class IssueConstructor implements QueryResultConstructor {
        public Object create(ResultSet rs) throws SQLException, AppException {
        	ControlCatalogIssue item = new ControlCatalogIssue();
        	item.setRequestId(rs.getInt(REQUEST_ID));
        	item.setDescription(rs.getString(REQUEST_DESCRIPTION));
            item.setIssueType(rs.getString(ISSUE_TYPE));
            item.setImpactSubprocess(rs.getString(IMPACT_SUBPROCESS));
            return item;
        }
    }
}
