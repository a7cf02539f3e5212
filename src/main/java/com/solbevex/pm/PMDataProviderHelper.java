/*
 * Serves project and program management data, namely issues, risks, scope changes, their lookup
 * values, request types and project statuses, by running SQL against the request tables over a
 * server connection from the base helper. Most SQL lives in static string templates. Per-project
 * and per-program lists put a template into a StringBuffer and pass it, with the id and, for
 * projects, a user id, to getQueryResultSetFromQuery. Program summaries go through
 * ProgramSummaryAgent with the id bound to a ? parameter, and lookup and type lists run through
 * executeQuery or QueryAgent directly. One shared instance is created lazily by getInstance, and
 * the methods that catch AppException turn it into an empty list, null or a logged error instead
 * of rethrowing.
 */
package com.solbevex.pm;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.pmo.server.ProgramSummaryAgent;
import com.melsaro.itg.util.integration.PMDataProvider;
import com.melsaro.itg.util.integration.QueryResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PMDataProvider on top of DataProviderBaseHelper, which supplies the getServerConn,
 * executeQuery and getQueryResultSetFromQuery calls used below; apart from the singleton field it
 * keeps no state between calls.
 */
public class PMDataProviderHelper extends com.solbevex.pm.DataProviderBaseHelper implements com.melsaro.itg.util.integration.PMDataProvider{
  
  /**
   * logger
   */
  protected static Logger logger = LogManager.getLogger(PMDataProviderHelper.class);
  
  /**
   * Open issues referenced directly by program {0} through KCRT_FG_PROG_REFERENCE; requests whose
   * status code starts with CLOSED or CANCELLED are excluded. Priority and escalation level are
   * aliased "1" and "2" so ISSUES_SORT can order the whole union by alias, and the union's second
   * branch must keep the same column order. The (+) outer join on the REQUEST_PRIORITY lookup
   * keeps issues whose priority has no lookup row, leaving meaning null. Quotes inside these {0}
   * templates are written doubled; keep that convention when editing them.
   */
  protected static String ISSUE_QUERY = 

     "select req.request_id, issue.request_type_id, req_types.request_type_name, req.priority_code as \"1\", issue.escalation_level_code as \"2\", req.description, status.status_name, lookup.meaning, req.status_code\n" +                          
     "from KCRT_FG_PROG_REFERENCE prog_ref,\n" +
     "KCRT_REQUESTS req,\n" +
     "kcrt_fg_proj_issue issue,\n" +
     "kcrt_request_types req_types,\n" +
	 "KCRT_STATUSES status,\n" +
	 "knta_lookups lookup\n" +
     "where prog_ref.ref_program_id = {0}\n" +
     "AND prog_ref.request_id = req.request_id\n" +
     "AND req.request_id = issue.request_id\n" +
     "AND req.status_code NOT LIKE ''CLOSED%'' AND req.status_code NOT LIKE ''CANCELLED%''\n" +
     "and issue.request_type_id = req_types.request_type_id\n" +
	 "and req.status_id = status.status_id\n" +
     "and lookup.lookup_type (+) = ''REQUEST_PRIORITY''\n" +
     "and lookup.lookup_code (+) = req.priority_code\n";


  /**
   * Second union branch for getIssuesForProgram: issues of projects belonging to program {0},
   * reached through kpmo_program_projects and the master project reference. It ends inside its
   * WHERE clause, so ISSUE_CONDITION appended after it narrows only this branch. Its select list
   * must match ISSUE_QUERY column for column, or the union fails.
   */
  protected static String  ESCALATED_PROJECT_ISSUE_QUERY = 
     "select proj_ref.request_id, issue.request_type_id, req_types.request_type_name, req.priority_code as \"1\", issue.escalation_level_code as \"2\", req.description, status.status_name, lookup.meaning, req.status_code\n" +
     "from kpmo_program_projects prog_proj,\n" +  
     "kcrt_fg_master_proj_ref proj_ref,\n" +
     "kcrt_fg_proj_issue issue,\n" +
     "KCRT_REQUESTS req,\n" +
     "kcrt_request_types req_types,\n" +
	 "KCRT_STATUSES status,\n" +
	 "knta_lookups lookup\n" +
     "where prog_proj.program_id = {0} \n" +
     "and prog_proj.project_id = proj_ref.ref_master_project_id\n" +
     "and proj_ref.request_id = issue.request_id\n" +
   	 "AND req.request_id = issue.request_id\n" +
  	 "AND req.status_code NOT LIKE ''CLOSED%'' AND req.status_code NOT LIKE ''CANCELLED%''\n" +
     "and req_types.request_type_id = issue.request_type_id\n" +
	 "and req.status_id = status.status_id\n" +
     "and lookup.lookup_type (+) = ''REQUEST_PRIORITY''\n" +
     "and lookup.lookup_code (+) = req.priority_code\n";
    

  /**
   * Applied after the union, so it orders the combined rows: by alias "1" (priority code)
   * ascending, then by "2" (escalation level), ascending by default. The ORDER BY of a union can
   * only name output columns, hence the quoted aliases.
   */
  protected static String  ISSUES_SORT = 
    "order by \"1\" asc, \"2\"\n";
  
  
  /**
   * One row per ISSUE_PRIORITY lookup with the number of open, PROGRAM-escalated issues for the
   * program bound to ?. The inner union adds a zero row for every priority, and the outer SUM
   * merges the rows, so priorities with no issues still appear. Example: a priority P with 3
   * matching issues yields (P, 3) and (P, 0), which sum to 3. A priority with no issues yields
   * only (P, 0), which gives 0. Rows come out by lookup SEQ descending.
   */
  private static String PROGRAM_ISSUES_SUMMARY_WITH_ESCALATED = 
    "select LOOKUP_CODE, MEANING, SUM(PRIORITY_CODE), SEQ from " +
    "(select priority_code as LOOKUP_CODE, PRIORITY_MEANING as MEANING, COUNT(PRIORITY_CODE) as PRIORITY_CODE, PRIORITY_SEQ as SEQ from kpmo_program_issues_v pi, knta_lookups l " +
    "where l.LOOKUP_CODE = pi.priority_code and 'ISSUE_PRIORITY' = l.lookup_type " +
    "and pi.status_code not like 'CLOSED%' " +
    "and pi.status_code not like 'CANCELLED%' " +
    "and pi.escalation_level_code = 'PROGRAM' " + "and PROGRAM_ID = ? group by priority_code, priority_meaning, PRIORITY_SEQ " +
    "union " +
    "select LOOKUP_CODE, MEANING, 0, SEQ from knta_lookups where lookup_type = 'ISSUE_PRIORITY' group by LOOKUP_CODE, MEANING, SEQ) " +
    "group by LOOKUP_CODE, MEANING, SEQ order by SEQ DESC";
                         
  /**
   * Placed between the two issue queries. UNION rather than UNION ALL drops rows that are
   * identical in every column, so an issue reached by both paths is listed once.
   */
  protected static String  UNION = 
    "union\n";
  
  
  /**
   * Open risks referenced directly by program {0}, ordered by impact level code and then
   * probability code. Unlike the issue queries, the PMO - Risk Probability lookup is an inner
   * join, so a risk whose probability code has no lookup row is left out. Columns: request id,
   * type id, type name, impact code, probability code, probability meaning, impact meaning,
   * description and status name.
   */
  protected static String RISK_QUERY = 
     "select req.request_id, risk.request_type_id, req_types.request_type_name,\n" +
      "    risk.risk_impact_level_code, risk.probability_code, lookup.meaning, " +
      " risk.risk_impact_level_meaning, \n" +
      "    req.description, status.status_name\n" +
      "from KCRT_FG_PROG_REFERENCE prog_ref,\n" +    
      "KCRT_REQUESTS req,\n" +    
      "kcrt_fg_proj_risk risk,\n" +    
      "kcrt_request_types req_types,\n" +
      "KCRT_STATUSES status,\n" +
	  "knta_lookups lookup\n" +
      "where prog_ref.ref_program_id = {0}\n" +
      "AND prog_ref.request_id = req.request_id\n" +
      "AND req.request_id = risk.request_id\n" +
      "AND req.status_code NOT LIKE ''CLOSED%'' AND req.status_code NOT LIKE ''CANCELLED%''\n" +
      "and risk.request_type_id = req_types.request_type_id\n" +
      "and req.status_id = status.status_id\n" +
      "and lookup.lookup_type = ''PMO - Risk Probability''\n" +
      "and lookup.lookup_code = risk.probability_code\n" +
      "order by risk_impact_level_code asc, risk.probability_code asc";

                
    /**
     * Yields one row per probability lookup and impact level among the open risks of the program
     * bound to ?. The inner select groups matching risks by probability and impact. The RIGHT
     * OUTER JOIN to the PMO - Risk Probability lookups keeps probability values with no matching
     * risk; those rows get null impact columns and a COUNT of 0, because COUNT skips the null
     * probability_code. Rows are ordered by lookup seq, then impact level descending.
     */
    protected static String PROGRAM_RISK_SUMMARY =   
	 "SELECT lookup.lookup_code, lookup.meaning, risk_impact_level_code, risk_impact_level_meaning, lookup.seq, COUNT(probability_code) FROM (\n" +
     "SELECT risk.probability_code, risk.risk_impact_level_code, risk.risk_impact_level_meaning FROM\n" +
	 "kpmo_program_projects prog_proj, KCRT_FG_MASTER_PROJ_REF proj_ref, KCRT_REQUESTS req, KCRT_FG_PROJ_RISK risk, KCRT_REQUEST_TYPES req_types\n" +
	 "WHERE prog_proj.program_id = ?\n" +
	 "AND prog_proj.pm_project_id = proj_ref.ref_master_project_id\n" +
	 "AND proj_ref.request_id = risk.request_id\n" +
     "AND req.request_id = risk.request_id\n" +
     "AND req.status_code NOT LIKE 'CLOSED%' AND req.status_code NOT LIKE 'CANCELLED%'\n" +
     "AND risk.request_type_id = req_types.request_type_id\n" +
	 "GROUP BY risk.probability_code, risk.risk_impact_level_code, risk.risk_impact_level_meaning)\n" +
	 "RIGHT OUTER JOIN KNTA_LOOKUPS lookup ON (lookup.lookup_code = probability_code)\n" +
	 "WHERE lookup.lookup_type = 'PMO - Risk Probability'\n" +
	 "GROUP BY lookup.lookup_code, lookup.meaning, risk_impact_level_code, risk_impact_level_meaning, lookup.seq\n" +
	 "ORDER BY lookup.seq ASC, risk_impact_level_code DESC";
	 
  /**
   * Open scope changes referenced directly by program {0}. The severity meaning comes from the PMO
   * - Scope Change Severity lookup through an inner join, so unmatched severity codes drop the
   * row. Rows are ordered by severity code, then priority_code.
   */
  protected static String SCOPE_QUERY = 
     "select req.request_id, scopechange.request_type_id, req_types.request_type_name, scopechange.impact_severity_code, lookup.meaning, \n" +
     "scopechange.cr_level_code, scopechange.cr_level_meaning, req.description, status.status_name\n" +
     "from KCRT_FG_PROG_REFERENCE prog_ref,\n" +
     "KCRT_REQUESTS req,\n" +
     "kcrt_fg_proj_scope_change scopechange,\n" +
     "kcrt_request_types req_types,\n" +
     "KCRT_STATUSES status,\n" +
     "knta_lookups lookup\n" +
     "where prog_ref.ref_program_id = {0}\n" +
     "AND prog_ref.request_id = scopechange.request_id\n" +
     "AND req.request_id = scopechange.request_id\n" +
     "AND req.status_code NOT LIKE ''CLOSED%'' AND req.status_code NOT LIKE ''CANCELLED%''\n" +
     "and scopechange.request_type_id = req_types.request_type_id\n" +
     "and req.status_id = status.status_id\n" +
     "and lookup.lookup_type = ''PMO - Scope Change Severity''\n" +
     "and lookup.lookup_code = scopechange.impact_severity_code\n" +
     "order by impact_severity_code asc, priority_code asc";
    
   
  /**
   * Appended only after ESCALATED_PROJECT_ISSUE_QUERY and uses that query's issue alias, so only
   * project issues escalated to the PROGRAM level join the union. LIKE without wildcards acts as
   * an equality test here.
   */
  protected static String ISSUE_CONDITION = 
	"and issue.escalation_level_code like ''PROGRAM''\n";
	
	
  /**
   * All issues of master project {0}, closed ones included, that user {1} may view. The correlated
   * subquery keeps a row only when kcrt_participant_check.can_user_view_request returns that same
   * request id. A null description is replaced by Req: plus the id, so request 1234 shows
   * Req:1234. The columns end with status code and then the assigned-user full names, whereas the
   * risk and scope-change project queries put the names before the status code.
   */
  protected static String PROJECT_ISSUE_QUERY = 
	"select issue.request_id, issue.request_type_id, req_types.request_type_name, req.priority_code, issue.escalation_level_code,  nvl(req.description, ''Req:'' || req.request_id), status.status_name, lookup.meaning, req.status_code,pm_utils.Find_Full_Names(req.ASSIGNED_TO_USER_ID)\n" +
	"        from kcrt_fg_master_proj_ref proj_ref,\n" +  
	"        kcrt_fg_proj_issue issue,\n" +
	"        KCRT_REQUESTS req,\n" +
	"        kcrt_request_types req_types,\n" +
	"        KCRT_STATUSES status,\n" +
	"        knta_lookups lookup\n" +
	"        where \n" +
	"        proj_ref.ref_master_project_id = {0}\n" +
	"        and proj_ref.request_id = issue.request_id\n" +
	"        AND req.request_id = proj_ref.request_id\n" +
	"        and req_types.request_type_id = proj_ref.request_type_id\n" +
	"        and req.status_id = status.status_id\n" +
	"        and lookup.lookup_type (+) = ''ISSUE_PRIORITY''\n" +
	"        and lookup.lookup_code (+) = req.priority_code\n" +
	" \t\t and (select kcrt_participant_check.can_user_view_request(issue.REQUEST_ID, {1}) from dual) = issue.REQUEST_ID \n" +
	"        order by escalation_level_code asc, lookup.seq desc";
	
  /**
   * All risks of master project {0} viewable by user {1}, closed ones included, with the same
   * participant filter and description fallback as PROJECT_ISSUE_QUERY. Probability and impact
   * meanings are read from the risk row itself, so no lookup join is needed. Rows are ordered by
   * probability meaning, then impact meaning, compared as text.
   */
  protected static String PROJECT_RISK_QUERY = 
 	"select risk.request_id, risk.request_type_id, req_types.request_type_name, risk.RISK_IMPACT_LEVEL_CODE, risk.PROBABILITY_CODE, risk.PROBABILITY_MEANING, risk.RISK_IMPACT_LEVEL_MEANING, nvl(req.description, ''Req:'' || req.request_id), status.status_name,pm_utils.Find_Full_Names(req.ASSIGNED_TO_USER_ID), req.status_code\n " +
 	"\t\tfrom kcrt_fg_master_proj_ref proj_ref,\n " +  
 	"\t\tkcrt_fg_proj_risk risk,\n  " +
 	"\t\tKCRT_REQUESTS req,\n " +
 	"\t\tkcrt_request_types req_types,\n  " +
 	"\t\tKCRT_STATUSES status\n " +
 	"\t\twhere \n" +
	"\t\tproj_ref.ref_master_project_id = {0}\n" +
	"\t\tand proj_ref.request_id = risk.request_id\n" +
	"\t\tAND req.request_id = proj_ref.request_id\n" +
	"\t\tand req_types.request_type_id = proj_ref.request_type_id\n" +
	"\t\tand req.status_id = status.status_id\n " +
 	"\t\tand (select kcrt_participant_check.can_user_view_request(risk.request_id, {1}) from dual) = risk.request_id \n" +
	"\t\torder by probability_meaning, risk_impact_level_meaning";

  /**
   * Same as PROJECT_RISK_QUERY, but closed and cancelled requests are excluded.
   */
  protected static String PROJECT_RISK_HEALTH_QUERY = 
 	"select risk.request_id, risk.request_type_id, req_types.request_type_name, risk.RISK_IMPACT_LEVEL_CODE, risk.PROBABILITY_CODE, risk.PROBABILITY_MEANING, risk.RISK_IMPACT_LEVEL_MEANING, nvl(req.description, ''Req:'' || req.request_id), status.status_name,pm_utils.Find_Full_Names(req.ASSIGNED_TO_USER_ID), req.status_code\n " +
 	"\t\tfrom kcrt_fg_master_proj_ref proj_ref,\n " +  
 	"\t\tkcrt_fg_proj_risk risk,\n  " +
 	"\t\tKCRT_REQUESTS req,\n " +
 	"\t\tkcrt_request_types req_types,\n  " +
 	"\t\tKCRT_STATUSES status\n " +
 	"\t\twhere \n" +
	"\t\tproj_ref.ref_master_project_id = {0}\n" +
	"\t\tand proj_ref.request_id = risk.request_id\n" +
	"\t\tAND req.request_id = proj_ref.request_id\n" +
	"\t\tAND req.status_code NOT LIKE ''CANCELLED%''\n" +
	"\t\tAND req.status_code NOT LIKE ''CLOSED%''\n" +
	"\t\tand req_types.request_type_id = proj_ref.request_type_id\n" +
	"\t\tand req.status_id = status.status_id\n " +
 	"\t\tand (select kcrt_participant_check.can_user_view_request(risk.request_id, {1}) from dual) = risk.request_id \n" +
	"\t\torder by probability_meaning, risk_impact_level_meaning";

 /**
  * All scope changes of master project {0} viewable by user {1}, closed ones included. Severity
  * and CR level meanings are read from the scope-change row, and rows are ordered by CR level
  * meaning, then severity meaning. The HEALTH variant below differs only by the two status-code
  * exclusions, so column or join changes belong in both.
  */
 protected static String PROJECT_SCOPE_CHANGE_QUERY = 
	 "select scope_change.REQUEST_ID, scope_change.REQUEST_TYPE_ID, req_types.request_type_name, scope_change.IMPACT_SEVERITY_CODE, scope_change.IMPACT_SEVERITY_MEANING, scope_change.CR_LEVEL_CODE, scope_change.CR_LEVEL_MEANING, nvl(req.description, ''Req:'' || req.request_id), status.status_name ,pm_utils.Find_Full_Names(req.ASSIGNED_TO_USER_ID), req.status_code\n  " +
	 "\t\tfrom kcrt_fg_master_proj_ref proj_ref,\n " +  
	 "\t\tkcrt_fg_proj_scope_change scope_change,\n " +
	 "\t\tKCRT_REQUESTS req,\n " +
	 "\t\tkcrt_request_types req_types,\n " +
	 "\t\tKCRT_STATUSES status\n " +
	 "\t\twhere\n" +
 	 "\t\tproj_ref.ref_master_project_id = {0} \n " +
 	 "\t\tand proj_ref.request_id = scope_change.request_id\n " +
 	 "\t\tAND req.request_id = proj_ref.request_id\n " +
 	 "\t\tand req_types.request_type_id = proj_ref.request_type_id\n  " +
 	 "\t\tand req.status_id = status.status_id \n  " +
 	 "\t\tand (select kcrt_participant_check.can_user_view_request(scope_change.REQUEST_ID, {1}) from dual) = scope_change.REQUEST_ID \n" +
	 "\t\torder by CR_LEVEL_MEANING, IMPACT_SEVERITY_MEANING";

 /**
  * Same as PROJECT_SCOPE_CHANGE_QUERY, but closed and cancelled requests are excluded.
  */
 protected static String PROJECT_SCOPE_CHANGE_HEALTH_QUERY = 
	 "select scope_change.REQUEST_ID, scope_change.REQUEST_TYPE_ID, req_types.request_type_name, scope_change.IMPACT_SEVERITY_CODE, scope_change.IMPACT_SEVERITY_MEANING, scope_change.CR_LEVEL_CODE, scope_change.CR_LEVEL_MEANING, nvl(req.description, ''Req:'' || req.request_id), status.status_name ,pm_utils.Find_Full_Names(req.ASSIGNED_TO_USER_ID), req.status_code\n  " +
	 "\t\tfrom kcrt_fg_master_proj_ref proj_ref,\n " +  
	 "\t\tkcrt_fg_proj_scope_change scope_change,\n " +
	 "\t\tKCRT_REQUESTS req,\n " +
	 "\t\tkcrt_request_types req_types,\n " +
	 "\t\tKCRT_STATUSES status\n " +
	 "\t\twhere\n" +
 	 "\t\tproj_ref.ref_master_project_id = {0} \n " +
 	 "\t\tand proj_ref.request_id = scope_change.request_id\n " +
 	 "\t\tAND req.request_id = proj_ref.request_id\n " +
 	 "\t\tAND req.status_code NOT LIKE ''CANCELLED%''\n " +
 	 "\t\tAND req.status_code NOT LIKE ''CLOSED%''\n " +
 	 "\t\tand req_types.request_type_id = proj_ref.request_type_id\n  " +
 	 "\t\tand req.status_id = status.status_id \n  " +
 	 "\t\tand (select kcrt_participant_check.can_user_view_request(scope_change.REQUEST_ID, {1}) from dual) = scope_change.REQUEST_ID \n" +
	 "\t\torder by CR_LEVEL_MEANING, IMPACT_SEVERITY_MEANING";

/**
 * Open issues of master project {0}, used when includeClosed is false. Unlike PROJECT_ISSUE_QUERY
 * it has no {1} participant filter, so the user id passed with it does not restrict the rows.
 * Columns and ordering match PROJECT_ISSUE_QUERY.
 */
protected static String PROJECT_ISSUE_HEALTH_QUERY = 
	"select issue.request_id, issue.request_type_id, req_types.request_type_name, req.priority_code, issue.escalation_level_code,  nvl(req.description, ''Req:'' || req.request_id), status.status_name, lookup.meaning, req.status_code,pm_utils.Find_Full_Names(req.ASSIGNED_TO_USER_ID)\n" +
	"        from kcrt_fg_master_proj_ref proj_ref,\n" +  
	"        kcrt_fg_proj_issue issue,\n" +
	"        KCRT_REQUESTS req,\n" +
	"        kcrt_request_types req_types,\n" +
	"        KCRT_STATUSES status,\n" +
	"        knta_lookups lookup\n" +
	"        where \n" +
	"        proj_ref.ref_master_project_id = {0}\n" +
	"        and proj_ref.request_id = issue.request_id\n" +
	"        AND req.request_id = proj_ref.request_id\n" +
	"        AND req.status_code NOT LIKE ''CANCELLED%''\n" +
	"        AND req.status_code NOT LIKE ''CLOSED%''\n" +
	"        and req_types.request_type_id = proj_ref.request_type_id\n" +
	"        and req.status_id = status.status_id\n" +
	"        and lookup.lookup_type (+) = ''ISSUE_PRIORITY''\n" +
	"        and lookup.lookup_code (+) = req.priority_code\n" +
	"        order by escalation_level_code asc, lookup.seq desc";
	
	/**
	 * Request types whose header type is linked to field group 6. The risk and scope-change
	 * variants below differ only in the group id (5 and 7), and getProjectIssueTypes picks among
	 * the three.
	 */
	private static final String PROJECT_ISSUE_TYPE_QUERY =
	"select krt.request_type_id, krt.request_type_name\n" +
	"  from knta_field_groups kfg, kcrt_hdr_types_field_groups khtfg, kcrt_request_types krt\n" +
    " where kfg.field_group_id = 6\n" +			
    "   and kfg.field_group_id = khtfg.field_group_id\n" +
	"   and krt.request_header_type_id = khtfg.request_header_type_id";
	
	private static final String PROJECT_RISK_TYPE_QUERY = 
	"select krt.request_type_id, krt.request_type_name\n" +
	"  from knta_field_groups kfg, kcrt_hdr_types_field_groups khtfg, kcrt_request_types krt\n" +
    " where kfg.field_group_id = 5\n" +
    "   and kfg.field_group_id = khtfg.field_group_id\n" +
	"   and krt.request_header_type_id = khtfg.request_header_type_id";
	
	private static final String PROJECT_SCOPE_CHANGE_TYPE_QUERY = 
	"select krt.request_type_id, krt.request_type_name\n" +
	"  from knta_field_groups kfg, kcrt_hdr_types_field_groups khtfg, kcrt_request_types krt\n" +
    " where kfg.field_group_id = 7\n" +
    "   and kfg.field_group_id = khtfg.field_group_id\n" +
	"   and krt.request_header_type_id = khtfg.request_header_type_id";

	/**
	 * Status names of the request tied to PFM project {0}. Because it uses an IN subquery, several
	 * names come back if more than one request matches.
	 */
	private static final String PROJECT_STATUS_QUERY_SINGLE = "select status_name from KCRT_STATUSES where status_id in (\n" + 
        "       select req.status_id from KCRT_FG_PFM_PROJECT fgreq, KCRT_REQUESTS req\n" +
        "        where fgreq.prj_project_id = {0}\n" +
        "          and fgreq.request_id = req.request_id)";
	/**
	 * Opening piece of the batch status query. It ends with a dangling "and" that
	 * getStatusForProject completes with an IN clause over project ids, followed by
	 * PROJECT_STATUS_QUERY1. The three pieces must be appended in that order; without
	 * PROJECT_STATUS_QUERY1 the statuses table would not be joined to the request.
	 */
	private static final String PROJECT_STATUS_QUERY= "select fgreq.prj_project_id, req.status_code, reqs.status_name\n" +
    "  from KCRT_STATUSES reqs, KCRT_REQUESTS req, KCRT_FG_PFM_PROJECT fgreq\n" +
    " where req.request_id = fgreq.request_id\n" +
    "   and \n";
	/**
	 * Closing piece appended after the IN clause; it joins each request to its status row so
	 * status_name matches the request.
	 */
	private static final String PROJECT_STATUS_QUERY1=
    "   and req.status_id = reqs.status_id\n";
		
	/**
	 * Holds the object returned by getInstance; it stays null until the first call.
	 */
	protected static PMDataProviderHelper instance = null;

	
  private static final int ISSUE_NUMBER_COUNTER = 2;
  
  /**
   * Code and meaning pairs of the ISSUE_PRIORITY lookup, highest seq first. The next three queries
   * differ only in lookup type and serve the matching getAvailableStatusValues methods.
   */
  protected static String ISSUES_VALUES = "select lookup.lookup_code, lookup.meaning\n"+
  "FROM knta_lookups lookup\n"+
  "WHERE  ''ISSUE_PRIORITY'' = lookup.lookup_type \n"+
  "order by lookup.seq desc";
  
  protected static String SCOPE_CHANGE_VALUES = "select lookup.lookup_code, lookup.meaning\n"+
  "FROM knta_lookups lookup\n"+
  "WHERE  ''PMO - Scope Change Severity'' = lookup.lookup_type \n"+
  "order by lookup.seq desc";
  
  protected static String RISK_PROBABILITY_VALUES = "select lookup.lookup_code, lookup.meaning\n"+
  "FROM knta_lookups lookup\n"+
  "WHERE  ''PMO - Risk Probability'' = lookup.lookup_type \n"+
  "order by lookup.seq desc";
  
  protected static String RISK_IMPACT_VALUES = "select lookup.lookup_code, lookup.meaning\n"+
  "FROM knta_lookups lookup\n"+
  "WHERE  ''PMO - Risk Impact'' = lookup.lookup_type \n"+
  "order by lookup.seq desc";
  
  /**
   * Detail rows for open, PROGRAM-escalated issues across every project of the program bound to ?.
   * Each row has project id and name, priority, dates, assignment, creator and escalation level.
   * The outer joins on REQUEST_PRIORITY keep issues without a priority lookup. The query is passed
   * to ProgramSummaryAgent.loadSummaryBySQL together with a one-element String array holding the
   * program id.
   */
  protected static String ALL_ISSUE_QUERY = 
  "SELECT prog_proj.pm_project_id, proj_ref.ref_master_project_name, req.request_id, req.priority_code, lookup.meaning, lookup.seq, req.creation_date, req.last_update_date, req.status_code, status.status_name, req.assigned_to_user_id, req.assigned_to_group_id, req.created_by, req.description, issue.escalation_level_code, issue.escalation_level_meaning FROM\n"+  
	"KCRT_REQUESTS req, kpmo_program_projects prog_proj, KCRT_FG_MASTER_PROJ_REF proj_ref, KCRT_REQUEST_TYPES req_types, KCRT_FG_PROJ_ISSUE issue, KNTA_LOOKUPS lookup, KCRT_STATUSES status\n"+
	"WHERE prog_proj.program_id = ?\n"+
	"AND prog_proj.pm_project_id = proj_ref.ref_master_project_id\n"+
	"AND proj_ref.request_id = issue.request_id\n"+
	"AND req.request_id = issue.request_id\n"+
	"AND req_types.request_type_id = issue.request_type_id\n"+
	"AND issue.escalation_level_code = 'PROGRAM'\n"+
	"AND req.status_code NOT LIKE 'CLOSED%' AND req.status_code NOT LIKE 'CANCELLED%'\n"+
	"AND lookup.lookup_code (+) = priority_code\n"+
	"AND lookup.lookup_type (+) = 'REQUEST_PRIORITY'\n"+
	"AND status.status_id = req.status_id\n"+
	"ORDER by priority_code";
	
  /**
   * Same shape as ALL_ISSUE_QUERY but for open risks, with probability code and meaning in the
   * last two columns. The probability lookup is an inner join, so a risk without a matching lookup
   * row is omitted. In these rows the lookup meaning and seq columns describe probability, not
   * request priority, even though they sit where the issue query has priority.
   */
  protected static String ALL_RISK_QUERY = 
  "SELECT prog_proj.pm_project_id, proj_ref.ref_master_project_name, req.request_id, req.priority_code, lookup.meaning, lookup.seq, req.creation_date, req.last_update_date, req.status_code, status.status_name, req.assigned_to_user_id, req.assigned_to_group_id, req.created_by, req.description, risk.probability_code, risk.probability_meaning FROM\n"+
  "kpmo_program_projects prog_proj, KCRT_FG_MASTER_PROJ_REF proj_ref, KCRT_REQUESTS req, KCRT_FG_PROJ_RISK risk, KCRT_REQUEST_TYPES req_types, KNTA_LOOKUPS lookup, KCRT_STATUSES status\n"+
  "WHERE prog_proj.program_id = ?\n"+
  "AND prog_proj.pm_project_id = proj_ref.ref_master_project_id\n"+
  "AND proj_ref.request_id = risk.request_id\n"+
  "AND req.request_id = risk.request_id\n"+
  "AND req.status_code NOT LIKE 'CLOSED%' AND req.status_code NOT LIKE 'CANCELLED%'\n"+
  "AND risk.request_type_id = req_types.request_type_id\n"+
  "AND lookup.lookup_code = probability_code\n"+
  "AND lookup.lookup_type = 'PMO - Risk Probability'\n"+
  "AND status.status_id = req.status_id\n"+
  "ORDER by risk.risk_impact_level_code";
  
  /**
   * Same shape again for open scope changes, ending with impact severity code and meaning. The
   * lookup columns come from the PMO - Scope Change Severity lookup through an inner join, and
   * rows are ordered by severity code.
   */
  protected static String ALL_SCOPE_QUERY =  
  "SELECT prog_proj.pm_project_id, proj_ref.ref_master_project_name, req.request_id, req.priority_code, lookup.meaning, lookup.seq, req.creation_date, req.last_update_date, req.status_code, status.status_name, req.assigned_to_user_id, req.assigned_to_group_id, req.created_by, req.description, scope_change.impact_severity_code, scope_change.impact_severity_meaning FROM\n"+
  "kpmo_program_projects prog_proj, KCRT_FG_MASTER_PROJ_REF proj_ref, KCRT_REQUESTS req, KCRT_FG_PROJ_SCOPE_CHANGE scope_change, KCRT_REQUEST_TYPES req_types, KNTA_LOOKUPS lookup, KCRT_STATUSES status\n"+
  "WHERE prog_proj.program_id = ?\n"+
  "AND prog_proj.pm_project_id = proj_ref.ref_master_project_id\n"+
  "AND proj_ref.request_id = scope_change.request_id\n"+
  "AND req.request_id = scope_change.request_id\n"+
  "AND req.status_code NOT LIKE 'CLOSED%' AND req.status_code NOT LIKE 'CANCELLED%'\n"+
  "AND scope_change.request_type_id = req_types.request_type_id\n"+
  "AND lookup.lookup_code = scope_change.impact_severity_code\n"+
  "AND lookup.lookup_type = 'PMO - Scope Change Severity'\n"+
  "AND status.status_id = req.status_id\n"+
  "ORDER by scope_change.impact_severity_code";

	 /**
	  * Not public: callers get the helper from getInstance, though subclasses and classes in the
	  * package can still construct one.
	  */
	 protected PMDataProviderHelper(){
	 }
	 
	

	/**
	 * Return the single instance of the PMDataProviderHelper
	 */
	public static PMDataProvider getInstance() {
		// Creates the helper on the first call; later calls return the same object as long as the
		// static field is not reassigned.
		if ( instance == null ) {
			instance = new PMDataProviderHelper();
		}
		return instance;
	}
	

		
	/**
	 * programName is not used; only programId reaches the query, where it fills {0} in both union
	 * branches.
	 */
	public com.melsaro.itg.util.integration.QueryResultSet getIssuesForProgram(java.lang.Long programId, java.lang.String programName) {
	    ServerConnectionImpl serverConn = getServerConn();
	    StringBuffer buff = new StringBuffer(); 
	    // The append order matters. ISSUE_CONDITION must directly follow the second query so it
	    // lands inside that query's WHERE clause, and ISSUES_SORT must come last so it orders the
	    // whole union.
	    buff.append(ISSUE_QUERY).append(UNION).append(ESCALATED_PROJECT_ISSUE_QUERY).append(ISSUE_CONDITION).append(ISSUES_SORT);
	    return getQueryResultSetFromQuery(programId,serverConn,buff); 
    	
	}
	
	/**
	 * includeClosed selects PROJECT_ISSUE_QUERY (all statuses, limited to what the user may view)
	 * or PROJECT_ISSUE_HEALTH_QUERY (open only). programName is not used.
	 */
	public com.melsaro.itg.util.integration.QueryResultSet getIssuesForProject(java.lang.Long projectId, java.lang.Integer userId, java.lang.String programName, boolean includeClosed) {
	    ServerConnectionImpl serverConn = getServerConn();
	    // A null userId falls back to the connection's user, so {1} gets the current session's
	    // user id.
	    if(userId == null){
	    	userId = serverConn.getUserID();
	    }
	    StringBuffer buff = new StringBuffer(); 
	    if(includeClosed){
	    	buff.append(PROJECT_ISSUE_QUERY);
	    }else{
	    	buff.append(PROJECT_ISSUE_HEALTH_QUERY);
	    }
	    // Uses the four-argument overload, which receives the project id for {0} and the user id
	    // for {1}.
	    return getQueryResultSetFromQuery(projectId,userId,serverConn,buff); 
    	
	}
	
 /**
  * Chooses between the full and open-only risk queries as getIssuesForProject does, but userId is
  * forwarded as given, with no fallback to the connection's user when it is null.
  */
 public com.melsaro.itg.util.integration.QueryResultSet getRisksForProject(java.lang.Long projectId, java.lang.Integer userId, boolean includeClosed) {
	    ServerConnectionImpl serverConn = getServerConn();
	    StringBuffer buff = new StringBuffer(); 
	    if(includeClosed){
	    	buff.append(PROJECT_RISK_QUERY);
	    }else{
	    	buff.append(PROJECT_RISK_HEALTH_QUERY);
	    }
	    return getQueryResultSetFromQuery(projectId,userId,serverConn,buff); 
    	
	}
	
	/**
	 * Chooses between the full and open-only scope-change queries; as in getRisksForProject,
	 * userId is forwarded unchanged.
	 */
	public com.melsaro.itg.util.integration.QueryResultSet getScopeChangesForProject(java.lang.Long projectId, java.lang.Integer userId, boolean includeClosed) {
	    ServerConnectionImpl serverConn = getServerConn();
	    StringBuffer buff = new StringBuffer(); 
	    if(includeClosed){
	    	buff.append(PROJECT_SCOPE_CHANGE_QUERY);
	    }else{
	    	buff.append(PROJECT_SCOPE_CHANGE_HEALTH_QUERY);
	    }
	    return getQueryResultSetFromQuery(projectId,userId,serverConn,buff); 
    	
	}
  
	/**
	 * SCOPE_QUERY already carries its own ORDER BY, so nothing is appended. programName is not
	 * used.
	 */
	public com.melsaro.itg.util.integration.QueryResultSet getScopeChangesForProgram(java.lang.Long programId, java.lang.String programName) {
	    ServerConnectionImpl serverConn = getServerConn();
	    return getQueryResultSetFromQuery(programId,serverConn,new StringBuffer(SCOPE_QUERY)); 
	 
		
	}
	
	/**
	 * RISK_QUERY runs alone with {0} set to programId; unlike issues, no union or extra condition
	 * applies. programName is not used.
	 */
	public com.melsaro.itg.util.integration.QueryResultSet getRisksForProgram(java.lang.Long programId, java.lang.String programName) {
	    ServerConnectionImpl serverConn = getServerConn();
	    
	    return getQueryResultSetFromQuery(programId,serverConn,new StringBuffer(RISK_QUERY)); 
	 
	}


	/**
	 * Loads open PROGRAM-escalated issue rows for every project of the program, binding programId
	 * to the single ? parameter. An AppException yields an empty list instead of propagating.
	 * programId must be non-null because toString is called on it.
	 */
	public java.util.List getAllIssuesForProgram(java.lang.Long programId, java.lang.String programName) {
	    ServerConnectionImpl serverConn = getServerConn();
	try {
		List programSummary = ProgramSummaryAgent.loadSummaryBySQL(ALL_ISSUE_QUERY,serverConn,new String[] {programId.toString()});
		return programSummary;
	} catch (AppException e) {
		return new ArrayList();
	}	 
	}


	/**
	 * Same flow as getAllIssuesForProgram but with ALL_RISK_QUERY; an AppException yields an empty
	 * list.
	 */
	public java.util.List getAllRisksForProgram(java.lang.Long programId, java.lang.String programName) {
		ServerConnectionImpl serverConn = getServerConn();
		
		try {
			List programSummary = ProgramSummaryAgent.loadSummaryBySQL(ALL_RISK_QUERY,serverConn,new String[] {programId.toString()});
			return programSummary;
		} catch (AppException e) {
			return new ArrayList();
		}
	}


	/**
	 * Same flow with ALL_SCOPE_QUERY; an AppException yields an empty list.
	 */
	public java.util.List getAllScopeChangesForProgram(java.lang.Long programId, java.lang.String programName) {
	    ServerConnectionImpl serverConn = getServerConn();
		try {
			List programSummary = ProgramSummaryAgent.loadSummaryBySQL(ALL_SCOPE_QUERY,serverConn,new String[] {programId.toString()});
			return programSummary;
		} catch (AppException e) {
			return new ArrayList();
		}
	}

	
	/**
	 * Returns one row per ISSUE_PRIORITY value with its count of open PROGRAM-escalated issues,
	 * zero counts included, built by PROGRAM_ISSUES_SUMMARY_WITH_ESCALATED. An AppException yields
	 * an empty list.
	 */
	public java.util.List getProgramIssuesSummary(java.lang.Long programId) {
	    ServerConnectionImpl serverConn = getServerConn();
		try{
			List programSummary = ProgramSummaryAgent.loadSummaryBySQL(PROGRAM_ISSUES_SUMMARY_WITH_ESCALATED,serverConn,new String[] {programId.toString()});
			return programSummary;
		} catch (AppException e) {
			return new ArrayList();
		}
	}


	/**
	 * Delegates to ProgramSummaryAgent.loadProgramRiskSummary. Unlike the issue methods, an
	 * AppException makes this return null, so callers must check for null rather than for an empty
	 * list.
	 */
	public java.util.List getProgramRiskSummary(java.lang.Long programId) {
        ServerConnectionImpl serverConn = getServerConn();
		try {
        	return ProgramSummaryAgent.loadProgramRiskSummary(serverConn, programId.toString());
		} catch (AppException e) {
			return null;
		}
	}


	/**
	 * Works like getProgramRiskSummary but for scope changes: it delegates to ProgramSummaryAgent
	 * and returns null on AppException.
	 */
	public java.util.List getProgramScopeChangeSummary(java.lang.Long programId) {
        ServerConnectionImpl serverConn = getServerConn();
		try {
        	return ProgramSummaryAgent.loadProgramScopeChangeSummary(serverConn, programId.toString());
		} catch (AppException e) {
			return null;
		}		
	}
	
	/**
	 * Runs ISSUES_VALUES when a connection is available; without one the result is null rather
	 * than an empty set. The three methods below follow the same pattern with their own lookup
	 * queries.
	 */
	public QueryResultSet getAvailableStatusValuesForIssues() {
    ServerConnectionImpl serverConn = getServerConn();
	if(serverConn!=null){
        return executeQuery(serverConn, ISSUES_VALUES);
	}
    else{
       return null;
    }
  }
	
	
	public QueryResultSet getAvailableStatusValuesForRiskProbability() {
	    ServerConnectionImpl serverConn = getServerConn();
		if(serverConn!=null){
	    	  return executeQuery(serverConn, RISK_PROBABILITY_VALUES);
		}
	    else{
	       return null;
	    }
	}
	
	public QueryResultSet getAvailableStatusValuesForRiskImpact() {
	    ServerConnectionImpl serverConn = getServerConn();
		if(serverConn!=null){
	    	  return executeQuery(serverConn, RISK_IMPACT_VALUES);
		}
	    else{
	       return null;
	    }
	}
	
	public QueryResultSet getAvailableStatusValuesForScopeChange() {
	    ServerConnectionImpl serverConn = getServerConn();
		if(serverConn!=null){
	    	  return executeQuery(serverConn, SCOPE_CHANGE_VALUES);
		}
	    else{
	       return null;
	    }
	}

	/**
	 * Returns the request types available for issue, risk or scope_change, each encoded by
	 * CodeString.encode from its id and name. requestType must be non-null because equals is
	 * called on it. A missing connection gives an empty list; an AppException is logged and the
	 * list built so far is returned.
	 */
	public List getProjectIssueTypes(String requestType){
	    QueryResultSet queryResult =null;
	    List result = new ArrayList();
       ServerConnectionImpl serverConn = getServerConn();
       if (serverConn == null)
          return result;
       try
       {
          QueryRequest req = new QueryRequest();
		  // The comparison is exact and case-sensitive; any other value adds no SQL to the
		  // request.
		  if(requestType.equals("issue")){
          	 req.addSQL(PROJECT_ISSUE_TYPE_QUERY);
		  }
		  else if(requestType.equals("risk")){
          	 req.addSQL(PROJECT_RISK_TYPE_QUERY);
		  }
		  else if(requestType.equals("scope_change")){
          	 req.addSQL(PROJECT_SCOPE_CHANGE_TYPE_QUERY);
		  }
          queryResult = QueryAgent.executeQuery(serverConn, req);
          if(queryResult != null){
		     // Column 0 is the request type id and column 1 its name, matching the select lists of
		     // the three type queries.
		     for(int row=0; row < queryResult.getRowCount(); row++){
			    String requestTypeID  = queryResult.getString(0,row);
			    String requestTypeName=  queryResult.getString(1,row);
                result.add(CodeString.encode(requestTypeID, requestTypeName));
		     }
		  }
       }catch (AppException e)
       {
          logger.log(LogLevel.ERROR, e);
       }
       return result;
	}
	   
	/**
	 * Maps project ids from projectIdList to a two-element list [status code, status name] for the
	 * request linked to each project in KCRT_FG_PFM_PROJECT. A missing connection returns an empty
	 * map, and a failed query returns an empty map after logging.
	 */
	public Map getStatusForProject(List projectIdList){
		Map result = new HashMap(); 
		ServerConnectionImpl serverConn = getServerConn();
		if (serverConn == null)
			return result;
		StringBuffer buff = new StringBuffer();
		buff.append(PROJECT_STATUS_QUERY);
        // DBUtils.createInClause builds the condition on fgreq.prj_project_id that completes the
        // trailing "and" of PROJECT_STATUS_QUERY; PROJECT_STATUS_QUERY1 must follow it.
        buff.append(DBUtils.createInClause("fgreq.prj_project_id",projectIdList));
		buff.append(PROJECT_STATUS_QUERY1);
		QueryRequest req = new QueryRequest();
		req.addSQL(buff.toString());
		QueryResultSet queryResult = null;
        try
        {
        	queryResult = QueryAgent.executeQuery(serverConn, req);
        } catch (AppException e)
        {
        	logger.log(LogLevel.ERROR, e);
        	return result;
        }
          if(queryResult != null){
		     for(int row=0; row < queryResult.getRowCount(); row++){
			    // Keys are Integers read with getInteger, so lookups in the returned map need
			    // Integer keys; a Long of the same value is not equal to them. Example: a row (42,
			    // code, name) produces the entry 42 -> [code, name].
			    Integer projectId = queryResult.getInteger(0,row);
			    String statusCode = queryResult.getString(1,row);
			    String statusName = queryResult.getString(2,row);
			    List status = new ArrayList(2);
			    status.add(statusCode);
			    status.add(statusName);
			    // Rows with a null project id are skipped. When several rows share an id, the last
			    // one read wins, because put replaces the earlier list.
			    if(projectId!=null){
			      result.put(projectId,status);
			    }
		     }
		  }
		return result;
	}
}
