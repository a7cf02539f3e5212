/*
 * Runs fixed SQL summaries for one program and returns each result row as an Object array. The
 * summaries are open issues by priority, open scope changes by severity, open risks by probability
 * and impact, and open resource requests by priority. Each load method borrows a DB session from
 * the server connection, prepares its query, and binds the program id through AgentUtils.runQuery,
 * which feeds every row to ProgramSummaryDataConstructor. The session is released in finally, and
 * non-AppException failures are wrapped in AppException. The Integer overloads turn the id into a
 * string and delegate, and loadSummaryBySQL follows the same flow with caller-supplied SQL and
 * parameters.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
* ProgramSummaryAgent, retrieves program summary indicators for various dashboard regions
*/
public class ProgramSummaryAgent {

  /**
   * Counts open program-level issues per priority, where open means a status not starting with
   * CLOSED or CANCELLED. The UNION ALL adds a zero-count row for every ISSUE_PRIORITY lookup, so
   * the outer max(count) yields one row per priority even with no issues. For example, (HIGH,3)
   * from the view plus (HIGH,0) from the lookup give HIGH=3. A null sequence becomes -1 so it
   * sorts as a number.
   */
  static String ISSUE_SUMMARY_QUERY = "SELECT priority_code, priority_meaning, max(count) "
  + "FROM ( SELECT priority_code, priority_meaning, nvl(priority_seq, -1) priority_seq, "
  + "count(DISTINCT request_id) count FROM kpmo_program_issues_v "
  + "WHERE program_id = ? "
  + "AND escalation_level_code = 'PROGRAM' "
  + "AND status_code NOT LIKE 'CLOSED%' "
  + "AND status_code NOT LIKE 'CANCELLED%' "
  + "GROUP BY priority_code, priority_meaning, priority_seq "
  + "UNION ALL "
  + "SELECT lookup_code priority_code, meaning priority_meaning, seq priority_seq, 0 count "
  + "FROM knta_lookups WHERE  'ISSUE_PRIORITY' = lookup_type) "
  + "GROUP BY priority_code, priority_meaning, priority_seq "
  + "ORDER BY priority_seq desc";


  /**
   * Same zero-fill pattern for scope changes at change-request level 1 or 2 that have a master
   * project. A missing severity sequence becomes 1000 for the ascending sort.
   */
  static String SCOPE_CHANGE_SUMMARY_QUERY = "SELECT severity_code, severity, max(count) "
  + "FROM ( SELECT severity_code, severity, nvl(severity_seq, 1000) severity_seq, "
  + "count(DISTINCT request_id) count FROM kpmo_program_scope_changes_v "
  + "WHERE program_id = ? "
  + "AND master_project_id is not NULL "
  + "AND status_code NOT LIKE 'CLOSED%' "
  + "AND status_code NOT LIKE 'CANCELLED%' "
  + "AND (cr_level_code = '1' or cr_level_code = '2') "
  + "GROUP BY severity_code, severity, severity_seq "
  + "UNION ALL "
  + "SELECT lookup_code severity_code, meaning severity, seq severity_seq, 0 count "
  + "FROM knta_lookups WHERE  'PMO - Scope Change Severity' = lookup_type) "
  + "GROUP BY severity_code, severity, severity_seq "
  + "ORDER BY severity_seq asc";

  /**
   * The lookup half cross-joins the probability and impact lookups, so every probability-impact
   * pair gets a zero row. For example, 3 probabilities and 4 impacts give 12 cells. The sort walks
   * the impacts within each probability in turn, and a null impact_seq is returned as 0.
   */
  static String RISK_SUMMARY_QUERY = "SELECT probability_code, probability, impact_code, impact, nvl(impact_seq, 0) impact_seq, max(count) "
  + "FROM ( SELECT probability_code, probability, probability_seq, impact_code, impact, impact_seq, "
  + "count(DISTINCT request_id) count FROM kpmo_program_risks_v "
  + "WHERE program_id = ? "
  + "AND master_project_id is not NULL "
  + "AND status_code NOT LIKE 'CLOSED%' "
  + "AND status_code NOT LIKE 'CANCELLED%' "
  + "GROUP BY probability_code, probability, probability_seq, impact_code, impact, impact_seq "
  + "UNION ALL "
  + "SELECT l1.lookup_code probability_code, l1.meaning probability, l1.seq probability_seq, l2.lookup_code impact_code, l2.meaning impact, l2.seq impact_seq, 0 count "
  + "FROM knta_lookups l1, knta_lookups l2 WHERE 'PMO - Risk Probability' = l1.lookup_type "
  + "AND 'PMO - Risk Impact' = l2.lookup_type) "
  + "GROUP BY probability_code, probability, probability_seq, impact_code, impact, impact_seq "
  + "ORDER BY probability_seq asc, impact_seq asc";

  /**
   * Same shape as the issue query and the same ISSUE_PRIORITY lookup, but over resource requests
   * and with no escalation-level filter.
   */
  static String RESOURCE_SUMMARY_QUERY = "SELECT priority_code, priority_meaning, max(count) "
  + "FROM ( SELECT priority_code, priority_meaning, nvl(priority_seq, -1) priority_seq, "
  + "count(DISTINCT request_id) count FROM kpmo_prog_resource_requests_v "
  + "WHERE program_id = ? "
  + "AND status_code NOT LIKE 'CLOSED%' "
  + "AND status_code NOT LIKE 'CANCELLED%' "
  + "GROUP BY priority_code, priority_meaning, priority_seq "
  + "UNION ALL "
  + "SELECT lookup_code priority_code, meaning priority_meaning, seq priority_seq, 0 count "
  + "FROM knta_lookups WHERE  'ISSUE_PRIORITY' = lookup_type) "
  + "GROUP BY priority_code, priority_meaning, priority_seq "
  + "ORDER BY priority_seq desc";

	/**
	 * Creates a new ProgramSummaryAgent instance.
	 */
	public ProgramSummaryAgent() {
		super();
	}

  public static List loadProgramIssueSummary (ServerConnectionImpl serverCon, Integer programID) throws AppException {
    DBSession dbs = null;
    try{
        dbs = serverCon.getNewDBSession();
        Connection queryCon = dbs.getConnection();
        PreparedStatement pstmt = null;
        String query = ISSUE_SUMMARY_QUERY;
        pstmt = queryCon.prepareStatement(query);
        // programID.toString() runs inside the try, so a null id surfaces as a
        // NullPointerException wrapped in AppException. Each row is a 3-element array: code,
        // meaning, count.
        List summaryData = AgentUtils.runQuery(pstmt, new String []{programID.toString()}, new ProgramSummaryDataConstructor());
        pstmt.close();
        queryCon.close();
        return summaryData;
      }
      catch (AppException ae) {
        // Rethrown as is so failures from runQuery or the row constructor are not wrapped twice.
        throw ae;
      }
      catch (Exception e) {
        throw new AppException(e);
      }
      finally {
        // Runs on success and on failure; if getNewDBSession threw, dbs is still null here.
        serverCon.releaseDBSession(dbs);
      }
  }

  public static List loadProgramScopeChangeSummary (ServerConnectionImpl serverCon, Integer programID) throws AppException {
    // A null programID throws NullPointerException here, before any session is taken.
    return loadProgramScopeChangeSummary(serverCon, programID.toString());
  }

  public static List loadProgramScopeChangeSummary (ServerConnectionImpl serverCon, String programID) throws AppException {
    DBSession dbs = null;
    try{
        dbs = serverCon.getNewDBSession();
        Connection queryCon = dbs.getConnection();
        PreparedStatement pstmt = null;
        String query = SCOPE_CHANGE_SUMMARY_QUERY;
        pstmt = queryCon.prepareStatement(query);
        List summaryData = AgentUtils.runQuery(pstmt, new String []{programID}, new ProgramSummaryDataConstructor());
        pstmt.close();
        queryCon.close();
        return summaryData;
      }
      catch (AppException ae) {
        throw ae;
      }
      catch (Exception e) {
        throw new AppException(e);
      }
      finally {
        serverCon.releaseDBSession(dbs);
      }
  }

  public static List loadSummaryBySQL(String sql, ServerConnectionImpl serverCon, String[] params ) throws AppException {
    DBSession dbs = null;
    try{
        dbs = serverCon.getNewDBSession();
        Connection queryCon = dbs.getConnection();
        PreparedStatement pstmt = null;
        pstmt = queryCon.prepareStatement(sql);
        // params are bound in order to the placeholders of sql, and each array's length follows
        // the column count of sql's select list.
        List summaryData = AgentUtils.runQuery(pstmt, params, new ProgramSummaryDataConstructor());
        pstmt.close();
        queryCon.close();
        return summaryData;
      }
      catch (AppException ae) {
        throw ae;
      }
      catch (Exception e) {
        throw new AppException(e);
      }
      finally {
        serverCon.releaseDBSession(dbs);
      }
  }



  public static List loadProgramRiskSummary (ServerConnectionImpl serverCon, Integer programID) throws AppException {
    // Same null behaviour as the scope-change overload: the toString call happens before
    // delegation.
    return loadProgramRiskSummary(serverCon, programID.toString());
  }

  public static List loadProgramRiskSummary (ServerConnectionImpl serverCon, String programID) throws AppException  {
    DBSession dbs = null;
    try{
        dbs = serverCon.getNewDBSession();
        Connection queryCon = dbs.getConnection();
        PreparedStatement pstmt = null;
        String query = RISK_SUMMARY_QUERY;
        pstmt = queryCon.prepareStatement(query);
        // Each row holds probability_code, probability, impact_code, impact, impact_seq and count,
        // six elements in all.
        List summaryData = AgentUtils.runQuery(pstmt, new String []{programID.toString()}, new ProgramSummaryDataConstructor());
        pstmt.close();
        queryCon.close();
        return summaryData;
      }
      catch (AppException ae) {
        throw ae;
      }
      catch (Exception e) {
        throw new AppException(e);
      }
      finally {
        serverCon.releaseDBSession(dbs);
      }
    }

  public static List loadProgramResourceRequestSummary (ServerConnectionImpl serverCon, Integer programID) throws AppException  {
    DBSession dbs = null;
    try{
        dbs = serverCon.getNewDBSession();
        Connection queryCon = dbs.getConnection();
        PreparedStatement pstmt = null;
        String query = RESOURCE_SUMMARY_QUERY;
        pstmt = queryCon.prepareStatement(query);
        // Rows have the same three-column layout as the issue summary.
        List summaryData = AgentUtils.runQuery(pstmt, new String []{programID.toString()}, new ProgramSummaryDataConstructor());
        pstmt.close();
        queryCon.close();
        return summaryData;
      }
      catch (AppException ae) {
        throw ae;
      }
      catch (Exception e) {
        throw new AppException(e);
      }
      finally {
        serverCon.releaseDBSession(dbs);
      }
    }


    // create a row at a time
     private static class ProgramSummaryDataConstructor implements QueryResultConstructor {
      public ProgramSummaryDataConstructor() {
       }

        /**
         * Copies every column of the current row into an array sized by the column count. JDBC
         * columns are 1-based, hence i + 1; the issue query, for example, gives a 3-element array.
         */
        public Object create(ResultSet rs) throws SQLException , AppException {
           try {
             int size = rs.getMetaData().getColumnCount();
             Object [] row = new Object[size]  ;
             for (int i = 0; i < size; i++) {
               row[i] = rs.getObject(i + 1);
             }
             return row;
          }
          catch (Exception e) {
             throw new AppException (e);
          }
        }
     }

}
