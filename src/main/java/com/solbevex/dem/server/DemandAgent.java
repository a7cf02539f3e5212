/*
 * Builds and runs SQL against a per-demand-set database view to list, load, count and chart demand
 * requests, and changes a request's schedule or reject date and then fires the matching workflow
 * approval transition. Most readers first resolve the view name with getDemandSetViewName and
 * alias it PORTLET_VIEW. They then append getDemandWhereClause, which adds field filters,
 * disposition, period windows, exclusions, SLA, request type and a participant check for the
 * current user, plus optional group and order clauses, and map each row into a packet or capsule.
 * Status changes go through setValueAndTransition, which locks the request, updates it under
 * savepoints and commits before handing eligible steps to the workflow engine. Every field is a
 * constant string, so no mutable state is shared between calls.
 */
package com.solbevex.dem.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.StringUtils;
import com.solbevex.crt.packet.StatusCheckPacket;
import com.solbevex.crt.server.RequestDBAdapterImpl;
import com.solbevex.crt.web.ctrl.RequestLookaheadController;
import com.solbevex.dem.capsule.CPDCapsule;
import com.solbevex.dem.capsule.DemandGraphCapsule;
import com.solbevex.dem.packet.DemandFieldPacket;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.packet.DemandPacket;
import com.solbevex.dem.packet.SLAExceptionPacket;
import com.solbevex.dsh.bean.PortletColumn;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.server.WorkflowEngineAgent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DemandAgent {


  /**
   * Select list read back by getSLAExceptionList; the column names here must match the names it
   * reads from the result set. It has no FROM, because the caller appends the demand set's view
   * after it.
   */
  protected static final String SLA_EXCEPTION_LIST_SELECT_CLAUSE = "select request_id" + "\n     , request_type_id" + "\n     , request_type_name" + "\n     , priority_code" + "\n     , priority_meaning" + "\n     , sla_level" + "\n     , description" + "\n";
  /**
   * Lists the portlet type's columns that can still be added. It takes columns tied to the given
   * demand set or to set -1, which serves every set, and leaves out any column already in the
   * portlet's column set. The binds are, in order, portlet type ID, demand set ID and portlet ID.
   */
  protected static final String AVAILABLE_PORTLET_TYPE_COLUMNS = "select PTC.portlet_type_column_id," + "        PTC.prompt" + " from   " + "KDEM_PORTLET_TYPE_COLUMNS_V PTC   \n" + "where  PTC.PORTLET_TYPE_ID = ?  \n" + "and    PTC.DEMAND_SET_ID IN (-1, ?) \n" + "and    PTC.PORTLET_TYPE_COLUMN_ID NOT IN  \n" + "      (SELECT PORTLET_TYPE_COLUMN_ID \n" + "       FROM   " + "KNTA_PORTLETS P,   \n" + "              " + "KNTA_PORTLET_COLUMNS PC   \n" + "       WHERE  P.PORTLET_ID = ?   \n" + "       AND    PC.PORTLET_COLUMN_SET_ID = P.PORTLET_COLUMN_SET_ID) \n";
  /**
   * Lists the columns already chosen for the portlet, in the portlet's own sequence order. The
   * binds are portlet ID, then demand set ID, and set -1 is again admitted alongside the requested
   * set.
   */
  protected static final String SELECTED_PORTLET_TYPE_COLUMNS = "select PTC.portlet_type_column_id," + "        PTC.prompt" + " from   \n" + "      " + "KNTA_PORTLET_COLUMNS PC,  \n" + "      " + "KDEM_PORTLET_TYPE_COLUMNS_V PTC,  \n" + "      " + "KNTA_PORTLETS P \n" + "where  P.PORTLET_ID = ? \n" + "and    PTC.DEMAND_SET_ID IN (-1, ?) \n" + "AND    P.PORTLET_TYPE_ID = PTC.PORTLET_TYPE_ID \n" + "AND    PC.PORTLET_COLUMN_SET_ID = P.PORTLET_COLUMN_SET_ID \n" + "AND    PC.PORTLET_TYPE_COLUMN_ID = PTC.PORTLET_TYPE_COLUMN_ID \n" + "ORDER BY PC.SEQUENCE_NUMBER \n";
  /**
   * Finds periods of one type to offer for scheduling: the period containing today, periods that
   * start after today and end before the bound date, and the period containing the bound date.
   * getScheduledDemandPeriods binds the same timestamp into the first three placeholders and the
   * period type into the fourth.
   */
  protected static final String GET_SCHEDULING_PERIODS_QUERY = "select p.start_date, p.end_date\n" + "  from knta_periods p\n" + " where ((p.start_date <= CURRENT_DATE and p.end_date >= CURRENT_DATE)\n" + "    or  (p.start_date > CURRENT_DATE and p.end_date < ?)\n" + "    or  (p.start_date <= ? and p.end_date >= ?))\n" + "   and p.period_type = ?\n" + " order by start_date\n";
  /**
   * Finds eligible approval-step transactions in the request's top-level workflow instance ('IR'
   * source) that have a specific-event transition whose result value equals the given code. The
   * binds are request ID, then result code. The request's entity update date is returned because
   * the workflow event built from each row needs it.
   */
  protected static final String AVAILABLE_TRANSITIONS_QUERY = "select ws.workflow_step_id\n" + "     , sta.step_transaction_id\n" + "     , r.entity_last_update_date\n" + "     , a.approvals_required_code\n" + "     , sti.visible_result_value\n" + "  from kwfl_workflow_instances wi\n" + "     , kwfl_step_transactions  sta\n" + "     , kwfl_workflow_steps     ws\n" + "     , kwfl_step_transitions   sti\n" + "     , kwfl_approvals          a\n" + "     , kcrt_requests           r\n" + " where 1 = 1\n" + "   and wi.top_instance_source_set_id = r.request_id\n" + "   and wi.top_instance_source_type_code = 'IR'\n" + "   and sta.workflow_instance_id = wi.workflow_instance_id\n" + "   and sta.status = 'ELIGIBLE'\n" + "   and ws.workflow_step_id = sta.workflow_step_id\n" + "   and ws.step_type_code = 'APPROVAL'\n" + "   and sti.from_workflow_step_id = sta.workflow_step_id\n" + "   and sti.transition_type_code = 'SPECIFIC_EVENT'\n" + "   and a.approval_id = ws.step_source_id\n" + "   and r.request_id = ?\n" + "   and sti.result_value = ?\n";
  /**
   * Row-locks the request and its details row. NOWAIT makes the database raise an error at once
   * when another session holds the lock instead of waiting, and setValueAndTransition turns that
   * error into return code 1.
   */
  protected static final String LOCK_REQUEST_SQL = "select r.request_id, rd.request_id\n" + "  from kcrt_requests r, kcrt_request_details rd\n" + " where r.request_id = rd.request_id\n" + "   and r.request_id = ? for update nowait\n";

  /**
   * Savepoint names used by setValueAndTransition. PRE_VALUE_UPDATE marks the state before any
   * change, so rolling back to it undoes the value update. POST_VALUE_UPDATE marks the state right
   * after the update, so rolling back to it keeps the update.
   */
  protected static final String PRE_VALUE_UPDATE_SAVE_POINT = "PRE_VALUE_UPDATE";
  protected static final String POST_VALUE_UPDATE_SAVE_POINT = "POST_VALUE_UPDATE";


  /**
   * trunc with 'iw' gives the first day of the current ISO week, and 'month' gives the first day
   * of the current month. Both queries alias the column current_date, and
   * getCurrentPeriodStartDate reads it back by that name.
   */
  public static final String GET_CURRENT_WEEK_PERIOD_START_DATE_QUERY = "SELECT trunc(CURRENT_DATE, 'iw') AS current_date FROM sys.dual WHERE 1 = 1";
  public static final String GET_CURRENT_MONTH_PERIOD_START_DATE_QUERY = "SELECT trunc(CURRENT_DATE, 'month') AS current_date FROM sys.dual WHERE 1 = 1";


  /**
   * Delegates entirely to the cache manager, keyed by demand set ID. loadDemandPackets calls this
   * once for every row it reads, so the cost of this call is paid per row.
   */
  public static DemandFieldPacket getDemandFields(ServerConnectionImpl serverCon, Integer demandSetID) throws AppException {
    DemandFieldPacket fp = (DemandFieldPacket) DemandFieldCacheManager.getInstance()
      .retrieveData(serverCon, demandSetID);
    return fp;
  }

  public static void invalidateDemandFieldPacketCache(Integer demandSetID) throws AppException {
    // The cache is updated by the ID's decimal string, so a null ID throws NullPointerException
    // before the cache manager is reached.
    DemandFieldCacheManager.getInstance().updateMultiServerCache(demandSetID.toString());
  }


  /**
   * Loads a single demand by its request ID.
   * 
   * 
   * @param serverCon server connection
   * @param demandId request ID of the demand
   * @param periodType period type used for the disposition
   * @param demandSetID demand set to read from
   * @throws AppException
   * @return DemandPacket, or null if none is found
   */
  public static DemandPacket getDemand(ServerConnectionImpl serverCon, int demandId, String periodType, Integer demandSetID) throws AppException {
    Statement stmt = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    DBSession dbs = null;
    try {
      // The view name is looked up in a session of its own, which is released before this method
      // opens the session that runs the query.
      String viewName = getDemandSetViewName(serverCon, demandSetID);

      // The view name can only be spliced into the text, since a table name cannot be a bind
      // variable. The request ID is bound instead. The PORTLET_VIEW alias matches the alias every
      // other query in this class uses.
      String LOAD_DEMAND_QUERY = " SELECT * \n FROM " + viewName + " " + "PORTLET_VIEW" + " \n" + " WHERE request_id = ? ";
      dbs = serverCon.getNewDBSession();
      ps = dbs.getConnection().prepareStatement(LOAD_DEMAND_QUERY);
      ps.setInt(1, demandId);
      rs = ps.executeQuery();
      // loadDemandPackets consumes every row of rs but does not close it; closing ps below closes
      // the result set with it.
      DemandPacket[] demandPackets = loadDemandPackets(serverCon, rs, periodType, demandSetID);
      ps.close();
      ps = null;
      // An empty array means no row matched. Otherwise only the first packet is returned, because
      // request_id is expected to identify one demand.
      if (demandPackets.length <= 0)
        return null;
      return demandPackets[0];
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      // On success ps is already null and this does nothing; on an SQLException it closes the
      // statement that was left open. The session is released in both cases.
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbs);
    }
  }

  /**
   * Get demand list with filters specified in 
   * DemandFilterPacket.
   * 
   * 
   * @param serverCon server connection
   * @param demandFilters DemandFilterPacket
   * @throws AppException
   * @return DemandPacket[]
   */
  public static DemandPacket[] getFilteredDemandList(ServerConnectionImpl serverCon, DemandFilterPacket demandFilters) throws AppException {

    Statement stmt = null;
    ResultSet rs = null;
    DBSession dbs = null;
    String query = "SELECT *" + "\n" + "  FROM ";
    try {
      dbs = serverCon.getNewDBSession();
      Integer demSetID = demandFilters.getDemandSetID();
      String viewName = getDemandSetViewName(serverCon, demSetID);
      Integer userID = serverCon.getUserID();
      // Clauses are appended in SQL order: view, where, group by, order by. Each helper returns
      // either an empty string or text ending in a newline, so concatenating them needs no extra
      // separators.
      query = query + viewName + " " + "PORTLET_VIEW" + " \n";
      // The where clause carries the participant check for this user's ID, so only demands the
      // current user participates in are returned.
      query += getDemandWhereClause(demandFilters, userID);
      query += getDemandGroupByClause(demandFilters);
      query += getDemandOrderByClause(demandFilters);
      // A plain Statement is used because every filter value is already written into the text as a
      // quoted literal by getDemandWhereClause.
      stmt = dbs.getConnection().createStatement();
      rs = stmt.executeQuery(query);
      DemandPacket[] demandPackets = loadDemandPackets(serverCon, rs, demandFilters.getPeriodType(), demandFilters.getDemandSetID());
      stmt.close();
      stmt = null;
      return demandPackets;
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      DBUtils.hardClose(stmt);
      serverCon.releaseDBSession(dbs);
    }
  }

  /**
   * Get demand graph capsules from database.
   * 
   * @param serverCon server connection
   * @param selectClause select clause of the query
   * @param demandFilters DemandFilterPacket
   * @throws AppException
   * @return DemandGraphCapsules
   */
  public static List getDemandGraphCapsules(ServerConnectionImpl serverCon, String selectClause, DemandFilterPacket demandFilters) throws AppException {
    Statement stmt = null;
    ResultSet rs = null;
    DBSession dbs = null;
    // The caller's select clause must use aggregates that fit the group by added below.
    // getDemandByCategorySelectClause and getSLASummarySelectClause both derive their label
    // columns from the same groupBy code that getDemandGroupByClause uses, so their columns match
    // its grouping.
    String query = selectClause;
    ArrayList toReturn = new ArrayList();
    Integer userID = serverCon.getUserID();
    try {
      dbs = serverCon.getNewDBSession();
      Integer demSetID = demandFilters.getDemandSetID();
      String viewName = getDemandSetViewName(serverCon, demSetID);
      query = query + " from " + viewName + " " + "PORTLET_VIEW" + " \n";
      query += getDemandWhereClause(demandFilters, userID);
      query += getDemandGroupByClause(demandFilters);
      query += getDemandOrderByClause(demandFilters);
      stmt = dbs.getConnection().createStatement();
      rs = stmt.executeQuery(query);
      // DemandGraphCapsule reads each row itself, so the column aliases in selectClause must be
      // the ones it expects.
      while (rs.next()) {
        toReturn.add(new DemandGraphCapsule(rs));
      }
      stmt.close();
      stmt = null;
      return toReturn;
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      DBUtils.hardClose(stmt);
      serverCon.releaseDBSession(dbs);
    }
  }

  /**
   * Get list of SLA Exceptions matching filters 
   * specified in DemandFilterPacket.
   * 
   * 
   * @param serverCon server connection
   * @param demandFilters DemandFilterPacket
   * @throws AppException
   * @return SLAExceptionPacket[]
   */
  public static SLAExceptionPacket[] getSLAExceptionList(ServerConnectionImpl serverCon, DemandFilterPacket demandFilters) throws AppException {

    Statement stmt = null;
    ResultSet rs = null;
    DBSession dbs = null;
    ArrayList packetVector = new ArrayList();
    Integer userID = serverCon.getUserID();
    try {
      dbs = serverCon.getNewDBSession();
      String viewName = getDemandSetViewName(serverCon, demandFilters.getDemandSetID());
      // No group by is added here, so this query returns one row per request that passes the
      // filters.
      StringBuffer query = new StringBuffer(1000);
      query.append(SLA_EXCEPTION_LIST_SELECT_CLAUSE);
      query.append(" from " + viewName + " " + "PORTLET_VIEW" + " \n");
      query.append(getDemandWhereClause(demandFilters, userID));
      // Keeps the order by on its own line after the participant subquery that ends the where
      // clause.
      query.append("\n");
      query.append(getDemandOrderByClause(demandFilters));

      stmt = dbs.getConnection().createStatement();
      rs = stmt.executeQuery(query.toString());
      while (rs.next()) {
        SLAExceptionPacket exceptionPacket = new SLAExceptionPacket();
        exceptionPacket.setRequestId(rs.getInt("REQUEST_ID"));
        // Each CodeString is built from display text first and code second, the same order used
        // for CodeStrings throughout this class.
        exceptionPacket.setRequestType(new CodeString(rs.getString("REQUEST_TYPE_NAME"), rs.getString("REQUEST_TYPE_ID")));
        exceptionPacket.setPriority(new CodeString(rs.getString("PRIORITY_MEANING"), rs.getString("PRIORITY_CODE")));
        exceptionPacket.setSLAException(rs.getString("SLA_LEVEL"));
        exceptionPacket.setDescription(rs.getString("DESCRIPTION"));
        packetVector.add(exceptionPacket);
      }
      stmt.close();
      stmt = null;

      SLAExceptionPacket[] exceptions = new SLAExceptionPacket[packetVector.size()];
      // toArray fills the presized array, so the result length equals the number of rows read, and
      // is zero when none matched.
      exceptions = (SLAExceptionPacket[]) packetVector.toArray(exceptions);
      return exceptions;
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      DBUtils.hardClose(stmt);
      serverCon.releaseDBSession(dbs);
    }
  }


  /** Get available and selected columns for demand management portlet.
   * 
   * @throws AppException
   * @return QueryResult[]: available columns, then selected columns
   */
  public static QueryResult[] getDemandListColumns(RemoteServerConnection serverCon, Integer portletTypeId, Integer portletId, Integer demSetID) throws AppException {
    // The holder owns the connection for both queries and is cleaned up in finally, whether or not
    // either query fails.
    ConnectionHolder c = new ConnectionHolder();
    try {
      QueryResult[] rv = new QueryResult[2];

      c.setup(serverCon);
      if (demSetID == null)     // fall back to the portlet's demand set
        demSetID = getDemandSetIDForPortlet(c.srv, portletId);

      // Parameters are bound in the order the placeholders appear in
      // AVAILABLE_PORTLET_TYPE_COLUMNS: portlet type, demand set, portlet.
      QueryRequest sr = new QueryRequest();
      sr.addSQL(AVAILABLE_PORTLET_TYPE_COLUMNS);
      sr.addParameter(portletTypeId);
      sr.addParameter(demSetID);
      sr.addParameter(portletId);

      // Index 0 holds the columns still available and index 1 holds the columns already selected,
      // in sequence order.
      rv[0] = QueryAgent.executeQuery(c.con, sr);

      QueryRequest sr1 = new QueryRequest();
      sr1.addSQL(SELECTED_PORTLET_TYPE_COLUMNS);
      sr1.addParameter(portletId);
      sr1.addParameter(demSetID);
      rv[1] = QueryAgent.executeQuery(c.con, sr1);

      return rv;
    } finally {
      c.cleanup();
    }
  }


  /**
   * Maps a logical column name to a view column, optionally qualified by an alias. With
   * isCodeColumn true, display columns map to their code columns: PRIORITY becomes PRIORITY_CODE,
   * VISIBLE_PARAMETER3 becomes PARAMETER3 after the 8-character prefix is cut, PARAMETER3 stays as
   * it is, and SCHEDULE_DATE and REJECT_DATE keep their names. With isCodeColumn false, only
   * ASSIGNED_TO_USER and DEMAND_SET_PARAMETER are renamed. For example, ("PV",
   * "DISPOSITION_THIS_WEEK", true) yields PV.DISPOSITION_THIS_WEEK_CODE.
   */
  protected static final String constructColumnName(String tableAlias, String column, boolean isCodeColumn) {
    String columnName = "";
    if (isCodeColumn) {

      if (column.equals("REQUEST_TYPE_NAME"))
        column = "REQUEST_TYPE_ID";
      else if (column.equals("REQUEST_TYPE_NAME"))
        column = "REQUEST_TYPE_ID";
      else if (column.equals("ASSIGNED_TO_USER"))
        column = "ASSIGNED_TO_USER_ID";
      else if (column.equals("SCHEDULE_DATE"))
        column = "SCHEDULE_DATE";
      else if (column.equals("REJECT_DATE"))
        column = "REJECT_DATE";
      else if (!column.startsWith("PARAMETER"))
        if (column.startsWith("VISIBLE_PARAMETER"))
          //Need to get HIDDEN_VALUE instead of VISIBLE_VALUE
          column = column.substring("VISIBLE_".length());
        else if (column.equalsIgnoreCase("DEMAND_SET_PARAMETER"))
          column = "DEMAND_SET_ID";
        else
          column = column + "_CODE";

    } else if (column.equals("ASSIGNED_TO_USER"))
      column = "ASSIGNED_TO_USERNAME";
    else if (column.equalsIgnoreCase("DEMAND_SET_PARAMETER"))
      column = "DEMAND_SET_ID";
    // A null or empty alias leaves the name unqualified, which is how the select and group clauses
    // in this class call it.
    if (tableAlias != null && tableAlias.length() > 0)
      columnName = tableAlias + ".";
    columnName = columnName + column;
    return columnName;

  }

  public static String getDemandWhereClause(DemandFilterPacket demandFilters, Integer userID) {
    // With no alias, every column is unqualified, and the participant subquery refers to the outer
    // row through PORTLET_VIEW. That is the alias the callers in this class put in their FROM
    // text.
    return getDemandWhereClause(demandFilters, null, userID);
  }

  /**
   * Returns where clause including all filters specified in 
   * DemandFilterPacket.
   * 
   * 
   * @param demandFilters DemandFilterPacket
   * @param demandViewAlias String
   * @param userID userID to check participation on projects associated with the demands
   * @return String
   */

  public static String getDemandWhereClause(DemandFilterPacket demandFilters, String demandViewAlias, Integer userID) {
    // Starting with "where 1=1" lets every later condition begin with " and", whether or not
    // anything came before it.
    String whereClause = "where 1=1\n";
    for (int i = 0; i < demandFilters.getDemandFieldPacket().getNumOfFields(); i++) {
      CodeString[] values = null;
      boolean showNullValues = false;
      String valueString = "";
      String rawValueString = "";
      String searchValTypeCode = demandFilters.getDemandFieldPacket().getSearchValidationTypeCode(i);
      int numValues = 0;

      values = demandFilters.getDemandFieldPacket().getValueCodeStrings(i);
      // A field is skipped when it has no values or only one value whose code is empty, which is
      // how an unset filter is passed in.
      if ((values != null) && (values.length > 0) && ((values.length != 1) || (values[0].getCodeAsString().length() != 0))) {
        for (int j = 0; j < values.length; j++) {
          // A raw code of BLANK asks for rows where the field is null. It is kept out of the value
          // list and counted separately.
          if ("BLANK".equals(values[j].getRawCode())) {
            showNullValues = true;
          } else {
            if (numValues > 0) {
              valueString = valueString + ",";
              rawValueString = rawValueString + ",";
            }
            numValues++;
            // valueString holds each code quoted with embedded quotes doubled. rawValueString
            // holds the same codes quoted without that escaping, and only the like branch uses it.
            valueString = valueString + quoteLiteral(values[j].getCode());
            rawValueString = rawValueString + "'" + values[j].getCode() + "'";
          }
        }
        // When BLANK is present, all type-specific handling is bypassed. With other values as well
        // the condition becomes "(col in (...) or col is null)"; with BLANK alone it is "col is
        // null".
        if (showNullValues) {
          if (numValues > 0) {
            whereClause = whereClause + " and (" + constructColumnName(demandViewAlias, demandFilters.getDemandFieldPacket().getParameterName(i), true) + " in (" + valueString + ")\n";
            whereClause = whereClause + " or " + constructColumnName(demandViewAlias, demandFilters.getDemandFieldPacket().getParameterName(i), true) + " is null)\n";

          } else {
            whereClause = whereClause + " and " + constructColumnName(demandViewAlias, demandFilters.getDemandFieldPacket().getParameterName(i), true) + " is null\n";
          }

        } else {

          // Search code 7 expects two values, a lower and an upper bound. When both are empty
          // ("'',''"), the field adds no condition. Otherwise ".0" is removed, so "'5.0','10.0'"
          // becomes "'5','10'" and then "between '5' and '10'". An empty lower bound becomes a
          // single space; an empty upper bound becomes the max date literal.
          if (searchValTypeCode.equals("7")) {
            if (!((valueString.startsWith("\'\',")) && (valueString.endsWith(",\'\'")))) {
              //Number
              valueString = StringUtils.replaceString(valueString, ".0", "");
              //Date
              if (valueString.startsWith("\'\',")) {
                valueString = StringUtils.replaceString(valueString, "\'\',", "\' \',");
              }
              if (valueString.endsWith(",\'\'")) {
                //Open upper bound becomes the max date
                valueString = StringUtils.replaceString(valueString, ",\'\'", ",\'9999-12-31 23:59:59.9\'");
              }
              boolean useBetweenClause = false;
              // A comma means two bounds remain and a between is built from them. A single value
              // is compared with =.
              if (valueString.indexOf(",") != -1) {
                useBetweenClause = true;
              }
              if (useBetweenClause) {
                valueString = StringUtils.replaceString(valueString, ",", " and ");
                whereClause = whereClause + " and " + constructColumnName(demandViewAlias, demandFilters.getDemandFieldPacket().getParameterName(i), true) + " between " + valueString + "\n";
              } else {
                whereClause = whereClause + " and " + constructColumnName(demandViewAlias, demandFilters.getDemandFieldPacket().getParameterName(i), true) + " = " + valueString + "\n";

              }
            }
          } else if (searchValTypeCode.equals("1") || searchValTypeCode.equals("5")) {
            // Search codes 1 and 5 build a substring match. The raw list has its outer quotes
            // trimmed, any embedded quote doubled, and is wrapped as '%...%', so a value of abc
            // gives "like '%abc%'".
            valueString = StringUtils.trimString(rawValueString, "'");
            //Need to escape single-quote!
            valueString = StringUtils.replaceString(valueString, "'", "''");
            valueString = "'%" + valueString + "%'";
            whereClause = whereClause + " and " + constructColumnName(demandViewAlias, demandFilters.getDemandFieldPacket().getParameterName(i), true) + " like " + valueString + "\n";
          } else if (searchValTypeCode.equals("3")) {
            // Search code 3 adds a condition only when the first code is not ALL and exactly one
            // non-BLANK value was given. A code of <BLANK> gives "is null"; any other code gives
            // an equality test.
            if (!"ALL".equals(values[0].getCodeAsString())) {
              if (numValues == 1) {
                whereClause = whereClause + " and ";
                whereClause = whereClause + constructColumnName(demandViewAlias, demandFilters.getDemandFieldPacket().getParameterName(i), true);
                if (values[0].getCodeAsString().equals("<BLANK>")) {
                  whereClause = whereClause + " is null ";
                } else
                  whereClause = whereClause + " = " + valueString + "\n";
              }
            }
          } else if (!demandFilters.getDemandFieldPacket().getParameterName(i).equalsIgnoreCase("DEMAND_SET_PARAMETER")) {
            whereClause = whereClause + " and " + constructColumnName(demandViewAlias, demandFilters.getDemandFieldPacket().getParameterName(i), true) + " in (" + valueString + ")\n";
          }
        }
      }
    }
    
    // Dispositions are matched against the code column of the this-week or this-month disposition.
    // Any period type other than WEEK selects the month column.
    CodeString[] dispositionList = demandFilters.getDemandDisposition();
    if ((dispositionList != null) && (dispositionList.length > 0)) {
      if ("WEEK".equals(demandFilters.getPeriodType())) {
        whereClause = whereClause + " and " + constructColumnName(demandViewAlias, "DISPOSITION_THIS_WEEK", true) + " in (";
      } else {
        whereClause = whereClause + " and " + constructColumnName(demandViewAlias, "DISPOSITION_THIS_MONTH", true) + " in (";
      }

      for (int i = 0; i < dispositionList.length; i++) {
        if (i != 0) {
          whereClause = whereClause + ",";
        }
        whereClause = whereClause + quoteLiteral(dispositionList[i].getCode());
      }

      whereClause = whereClause + ")\n";
    }
    
    // Ignoring time adds no period window at all, so demands from any period can pass.
    if (demandFilters.getIgnoreTime()) {
      // if we ignore time then we don't care if the request is currently under a time period
    } else {
      // Decides which period windows to OR together. A past count other than -1 gives current,
      // scheduled and satisfied windows. With no start date, a future count of -1 gives current
      // only; otherwise current or scheduled. A start date with a future count of -1 gives
      // scheduled over the single period from that date. A start date with a future count set and
      // no past count adds no time condition.
      if (demandFilters.getPastPeriods() != -1) {
        whereClause = whereClause + " and ( (" + getCurrentDemandFilter(dispositionList, demandFilters.getPeriodType(), demandViewAlias) + ") or (" + getScheduledDemandFilter(demandFilters.getPeriodType(), demandFilters.getPeriodStartDate(), demandFilters.getFuturePeriods(), demandViewAlias) + ") or (" + getSatisfiedDemandFilter(demandFilters.getPeriodType(), demandFilters.getPeriodStartDate(), demandFilters.getPastPeriods(), demandViewAlias) + ") ) ";
      } else if (demandFilters.getPeriodStartDate() == null) {
        if (demandFilters.getFuturePeriods() == -1)
          whereClause = whereClause + " and" + getCurrentDemandFilter(dispositionList, demandFilters.getPeriodType(), demandViewAlias);
        else
          whereClause = whereClause + " and (" + getCurrentDemandFilter(dispositionList, demandFilters.getPeriodType(), demandViewAlias) + " or " + getScheduledDemandFilter(demandFilters.getPeriodType(), demandFilters.getPeriodStartDate(), demandFilters.getFuturePeriods(), demandViewAlias) + " ) ";

      } else if (demandFilters.getFuturePeriods() == -1) {
        whereClause = whereClause + " and" + getScheduledDemandFilter(demandFilters.getPeriodType(), demandFilters.getPeriodStartDate(), 0, demandViewAlias);
      }

    }

    // The exclusion flags are compared against the disposition code column for the period type,
    // and each flag adds its own != test.
    if ("WEEK".equals(demandFilters.getPeriodType())) {

      if (demandFilters.getExcludeRejectedDemand()) {
        whereClause = whereClause + " and " + constructColumnName(demandViewAlias, "DISPOSITION_THIS_WEEK", true) + " != '" + "REJECTED" + "'\n";
      }

      if (demandFilters.getExcludeSatisfiedDemand()) {
        whereClause = whereClause + " and " + constructColumnName(demandViewAlias, "DISPOSITION_THIS_WEEK", true) + " != '" + "SATISFIED" + "'\n";
      }

      if (demandFilters.getExcludeUnsatisfiedDemand()) {
        whereClause = whereClause + " and " + constructColumnName(demandViewAlias, "DISPOSITION_THIS_WEEK", true) + " != '" + "UNSATISFIED" + "'\n";
      }
    } else {

      if (demandFilters.getExcludeRejectedDemand()) {
        whereClause = whereClause + " and " + constructColumnName(demandViewAlias, "DISPOSITION_THIS_MONTH", true) + " != '" + "REJECTED" + "'\n";
      }

      if (demandFilters.getExcludeSatisfiedDemand()) {
        whereClause = whereClause + " and " + constructColumnName(demandViewAlias, "DISPOSITION_THIS_MONTH", true) + " != '" + "SATISFIED" + "'\n";
      }

      if (demandFilters.getExcludeUnsatisfiedDemand()) {
        whereClause = whereClause + " and " + constructColumnName(demandViewAlias, "DISPOSITION_THIS_MONTH", true) + " != '" + "UNSATISFIED" + "'\n";
      }
    }

    // Keeps only SLA breaches: the level code column (SLA_LEVEL_CODE) is set, the violation date
    // has passed and the service is not yet satisfied. The two date columns are passed as non-code
    // columns, so their names are not changed.
    if (demandFilters.getRequireSLAException()) {
      whereClause = whereClause + " and " + constructColumnName(demandViewAlias, "SLA_LEVEL", true) + " is not null\n";
      whereClause = whereClause + " and " + constructColumnName(demandViewAlias, "VIOLATION_DATE", false) + " < CURRENT_DATE\n";
      whereClause = whereClause + " and " + constructColumnName(demandViewAlias, "SERVICE_SATISFIED_DATE", false) + " is null\n";
    }

    CodeString[] demandTypes = demandFilters.getDemandType();
    // Applies the same empty-filter rule as the field loop. REQUEST_TYPE_ID is passed as a
    // non-code column, so it is used as it is.
    if ((demandTypes != null) && (demandTypes.length > 0) && !((demandTypes.length == 1) && (demandTypes[0].getCodeAsString().length() == 0))) {
      String valueString = "";
      for (int j = 0; j < demandTypes.length; j++) {
        if (j > 0) {
          valueString = valueString + ",";
        }
        valueString = valueString + quoteLiteral(demandTypes[j].getCode());
      }
      whereClause = whereClause + " and " + constructColumnName(demandViewAlias, "REQUEST_TYPE_ID", false) + " in (" + valueString + ")\n";
    }

    // Whatever is chosen here must equal the alias the caller gave the view in FROM, since the
    // subquery correlates to it by name.
    String outerViewName = null;
    if (demandViewAlias != null && !demandViewAlias.equals(""))
      outerViewName = demandViewAlias;
    else
      outerViewName = " " + "PORTLET_VIEW" + " ";

    // The EXISTS subquery keeps only requests that have a row for this user in the participant
    // view. The user ID is written into the text as a number; a null ID is written as null, and "=
    // null" matches no row.
    String participantCheckSQL = " AND EXISTS \n" + " (SELECT 1 \n" + "  FROM " + "kcrt_participant_check_v pcv \n" + "  WHERE pcv.request_id = " + outerViewName + ".request_id \n" + "  AND pcv.user_id = " + userID + " \n" + "  ) \n";

    whereClause += participantCheckSQL;

    return whereClause;

  }

  //gets the current request filter.
  protected static String getCurrentDemandFilter(CodeString[] dispositions, String periodType, String demandViewAlias) {
    // Returns a condition that begins with a space, so a caller can append it straight after "
    // and".
    StringBuffer whereClause = new StringBuffer();
    if ((dispositions == null) || (dispositions.length == 0)) {
      // With no dispositions, "1=1" stands in so the date bounds below can still be joined with "
      // and".
      whereClause.append(" 1=1\n");

    } else {
      String dispositionList = "";
      for (int i = 0; i < dispositions.length; i++) {
        if (i != 0) {
          dispositionList = dispositionList + ",";
        }
        dispositionList = dispositionList + quoteLiteral(dispositions[i].getCode());
      }

      if ("WEEK".equals(periodType)) {
        whereClause.append(" ");
        whereClause.append(constructColumnName(demandViewAlias, "DISPOSITION_THIS_WEEK", true));
        whereClause.append(" in (");
        whereClause.append(dispositionList);
        whereClause.append(")\n");

      } else {
        whereClause.append(" ");
        whereClause.append(constructColumnName(demandViewAlias, "DISPOSITION_THIS_MONTH", true));
        whereClause.append(" in (");
        whereClause.append(dispositionList);
        whereClause.append(")\n");

      }
    }

    // Keeps demand dated in the current period as a half-open range. For a week this is from the
    // start of the ISO week up to 7 days later. For a month it runs from the first of the month up
    // to the first of the next month.
    if ("WEEK".equals(periodType)) {
      whereClause.append(" and ");
      whereClause.append(constructColumnName(demandViewAlias, "DEMAND_DATE_BY_WEEK", false));
      whereClause.append(" >= trunc(CURRENT_DATE, 'iw')\n and ");
      whereClause.append(constructColumnName(demandViewAlias, "DEMAND_DATE_BY_WEEK", false));
      whereClause.append(" <  trunc(CURRENT_DATE, 'iw') + 7\n");
    } else {
      whereClause.append(" and ");
      whereClause.append(constructColumnName(demandViewAlias, "DEMAND_DATE_BY_MONTH", false));
      whereClause.append(" >= trunc(CURRENT_DATE, 'month')\n and ");
      whereClause.append(constructColumnName(demandViewAlias, "DEMAND_DATE_BY_MONTH", false));
      whereClause.append(" <  add_months(trunc(CURRENT_DATE, 'month'), 1)\n");
    }

    return whereClause.toString();
  }

  //gets the filter for demand scheduled into upcoming periods

  protected static String getScheduledDemandFilter(String periodType, Date periodStartDate, int numPeriods, String demandViewAlias) {
    String startDate = null;
    String endDate = null;

    //Up to current week - add at least one week
    if (periodStartDate == null) {
      if ("WEEK".equals(periodType)) {
        startDate = "trunc(CURRENT_DATE, 'iw')";
        endDate = startDate + " + " + ((numPeriods + 1) * 7);
      } else {
        startDate = "trunc(CURRENT_DATE, 'mon')";
        endDate = "add_months(" + startDate + ", " + (numPeriods + 1) + ")";
      }

    }
    //When specifying a start date    
    else {
      // The date is written in the DB time format and parsed back with a YYYY-MM-DD HH24:MI:SS
      // mask, which assumes DateFormatter produces text in that layout.
      startDate = "to_date('" + DateFormatter.getDBTimeFormat(periodStartDate) + "'," + "'YYYY-MM-DD HH24:MI:SS'" + ")";
      if ("WEEK".equals(periodType)) {
        endDate = startDate + " + " + ((numPeriods + 1) * 7);
      } else {
        // For a month, the given date is first cut back to the first day of its month, so the
        // window always covers whole months.
        endDate = "add_months(trunc(" + startDate + ", 'month'), " + (numPeriods + 1) + ")";

      }
    }

    String scheduledFilter = null;
    if ("WEEK".equals(periodType)) {
      // SCHEDULE_DATE keeps its name in code mode, so the window tests the real schedule date,
      // from the start inclusive to the end exclusive.
      scheduledFilter = " " + constructColumnName(demandViewAlias, "DISPOSITION_THIS_WEEK", true) + " = '" + "SCHEDULED" + "'\n" + " and " + constructColumnName(demandViewAlias, "SCHEDULE_DATE", true) + " >= " + startDate + "\n" + " and " + constructColumnName(demandViewAlias, "SCHEDULE_DATE", true) + " < " + endDate + "\n";
    } else {
      scheduledFilter = " " + constructColumnName(demandViewAlias, "DISPOSITION_THIS_MONTH", true) + " = '" + "SCHEDULED" + "'\n" + " and " + constructColumnName(demandViewAlias, "SCHEDULE_DATE", true) + " >= " + startDate + "\n" + " and " + constructColumnName(demandViewAlias, "SCHEDULE_DATE", true) + " <  " + endDate + "\n";

    }
    return scheduledFilter;
  }


  //gets the satisfied request filter, based on a week/ look back
  protected static String getSatisfiedDemandFilter(String periodType, Date periodStartDate, int numPeriods, String demandViewAlias) {

    String startDate = null;
    String endDate = null;
    // Looks backward from the current period or the given date. With WEEK and numPeriods 1, the
    // end is the current week start and the start is 14 days earlier. With a month and numPeriods
    // 0, the window runs from the first of this month to the first of next month.
    if (periodStartDate == null) {
      //Up to current week - add at least one week
      if ("WEEK".equals(periodType)) {
        endDate = "trunc(CURRENT_DATE, 'iw')";
        startDate = endDate + " - " + ((numPeriods + 1) * 7);
      } else {
        endDate = "add_months(trunc(CURRENT_DATE, 'month'), 1)";
        startDate = "add_months(" + endDate + ", -" + (numPeriods + 1) + ")";

      }

    } else {
      endDate = "to_date('" + DateFormatter.getDBTimeFormat(periodStartDate) + "'," + "'YYYY-MM-DD HH24:MI:SS'" + ")";

      if ("WEEK".equals(periodType)) {
        startDate = endDate + " - " + ((numPeriods + 1) * 7);
      } else {
        startDate = "add_months(trunc(" + endDate + ", 'month'), -" + (numPeriods + 1) + ")";
      }
    }
    String scheduledFilter = null;
    if ("WEEK".equals(periodType)) {
      // The satisfied window excludes its start and includes its end (> start, <= end), the
      // reverse of the scheduled window's bounds.
      scheduledFilter = " " + constructColumnName(demandViewAlias, "DISPOSITION_THIS_WEEK", true) + " = '" + "SATISFIED" + "'\n" + " and " + constructColumnName(demandViewAlias, "DEMAND_DATE_BY_WEEK", false) + " > " + startDate + "\n" + " and " + constructColumnName(demandViewAlias, "DEMAND_DATE_BY_WEEK", false) + " <=  " + endDate + "\n";
    } else {
      scheduledFilter = " " + constructColumnName(demandViewAlias, "DISPOSITION_THIS_MONTH", true) + " = '" + "SATISFIED" + "'\n" + " and " + constructColumnName(demandViewAlias, "DEMAND_DATE_BY_MONTH", false) + " > " + startDate + "\n" + " and " + constructColumnName(demandViewAlias, "DEMAND_DATE_BY_MONTH", false) + " <=  " + endDate + "\n";

    }
    return scheduledFilter;
  }

  /**
   * Returns order by clause as specified in 
   * DemandFilterPacket.
   * 
   * 
   * @param demandFilters
   * @return String
   */
  public static String getDemandOrderByClause(DemandFilterPacket demandFilters) {
    if (demandFilters.getOrderBy() != null) {
      // The order-by code goes through getVisibleDemandColumnFromCategoryCode, which returns null
      // for anything that is not a plain identifier. Such a code gives no order by at all.
      String column = getVisibleDemandColumnFromCategoryCode((String) demandFilters.getOrderBy().getCode(), demandFilters);

      if (column != null) {
        // The direction is reduced to ASC, DESC or empty. A code of PARAMETER4 sorted desc gives "
        // order by VISIBLE_PARAMETER4 DESC".
        return " order by " + column + " " + sortDirection(demandFilters.getSortOrder()) + "\n";
      }
    }

    return "";
  }

  /**
    * Returns group by clause as specified in 
    * DemandFilterPacket.
    * 
    * 
    * @param demandFilters
    * @return String
    */
  public static String getDemandGroupByClause(DemandFilterPacket demandFilters) {
    if (demandFilters.getGroupBy() != null) {
      // Both the display and the code column are grouped, so a select can show each group's label
      // and its code together.
      String hiddenColumn = getHiddenDemandColumnFromCategoryCode((String) demandFilters.getGroupBy().getCode(), demandFilters);
      String visibleColumn = getVisibleDemandColumnFromCategoryCode((String) demandFilters.getGroupBy().getCode(), demandFilters);
      if (hiddenColumn != null) {
        // Grouping DEMAND_DISPOSITION by WEEK gives "group by DISPOSITION_THIS_WEEK,
        // DISPOSITION_THIS_WEEK_CODE".
        return " group by " + visibleColumn + ", " + hiddenColumn + " \n";
      }
    }
    return "";
  }



  /**
   * Maps category code to database column in demand management view.
   * 
   * 
   * @param code
   * @param demandFilters
   * @return String
   */
  public static String getVisibleDemandColumnFromCategoryCode(String code, DemandFilterPacket demandFilters) {
    // Rejecting any code that is not a plain identifier stops arbitrary text from being spliced
    // into order and group clauses. The callers here treat null as "no clause".
    if (!isColumnName(code)) {
      return null;
    }
    if ("DEMAND_DISPOSITION".equals(code)) {
      if ("WEEK".equals(demandFilters.getPeriodType())) {
        return "DISPOSITION_THIS_WEEK";
      } else {
        return "DISPOSITION_THIS_MONTH";
      }

    } else if ("REQUEST_TYPE_NAME".equals(code)) {
      return "REQUEST_TYPE_NAME";
    } else if ("REQUEST_ID".equals(code) || "DEMAND_ID".equals(code)) {
      return "REQUEST_ID";
    } else if (code.startsWith("PARAMETER")) {
      return "VISIBLE_" + code;

    } else {
      return code;
    }

  }


  /**
   * Maps category code to hidden database column in demand management view.
   * 
   * 
   * @param code
   * @param demandFilters
   * @return String
   */
  public static String getHiddenDemandColumnFromCategoryCode(String code, DemandFilterPacket demandFilters) {
    // Applies the same identifier check as the visible mapping, so the two mappings return null
    // for the same codes.
    if (!isColumnName(code)) {
      return null;
    }
    if ("DEMAND_DISPOSITION".equals(code)) {
      if (("WEEK".equals(demandFilters.getPeriodType()))) {

        return "DISPOSITION_THIS_WEEK_CODE";

      } else {
        return "DISPOSITION_THIS_MONTH_CODE";
      }

    } else if ("REQUEST_TYPE_NAME".equals(code)) {
      return "REQUEST_TYPE_ID";
    }

    // PARAMETERn codes already name the code column, so they are returned unchanged, as is any
    // other identifier.
    return code;
  }

  /**
   * Returns select clause for get demand count by category queries.
   *  
   * @param demandFilters DemandFilterPacket
   * @return String
   */
  public static String getDemandByCategorySelectClause(DemandFilterPacket demandFilters) {

    // The group-by code must be set, because its code is read without a null check. Its two
    // mappings produce the label_code and label columns.
    String hiddenColumn = getHiddenDemandColumnFromCategoryCode((String) demandFilters.getGroupBy().getCode(), demandFilters);
    String visibleColumn = getVisibleDemandColumnFromCategoryCode((String) demandFilters.getGroupBy().getCode(), demandFilters);
    // count1 is always returned as 0 here
    String countClause = "count(request_id)";
    // With EFFORT as the unit, count2 is the total effort of each group rather than its number of
    // requests.
    if ("EFFORT".equals(demandFilters.getDemandUnitType())) {
      countClause = "sum(EFFORT)";
    }
    // RULE is an optimizer hint passed to the database inside a comment. The label and label_code
    // expressions are the same ones getDemandGroupByClause groups by.
    return "select /*+RULE */ " + visibleColumn + " as label, " + hiddenColumn + " as label_code, 0 as count1, " + countClause + " as count2 ";
  }

  /**
   * Returns select clause for get SLA exception summary queries.
   * 
   * @param demandFilters DemandFilterPacket
   * @return String
   */
  public static String getSLASummarySelectClause(DemandFilterPacket demandFilters) {
    // The group-by code must be set, because its code is read without a null check.
    String hiddenColumn = getHiddenDemandColumnFromCategoryCode((String) demandFilters.getGroupBy().getCode(), demandFilters);
    String visibleColumn = getVisibleDemandColumnFromCategoryCode((String) demandFilters.getGroupBy().getCode(), demandFilters);
    // Each row adds 1 to exactly one count. count1 gets it when the violation date is before now,
    // the satisfied date is null and an SLA level exists. count2 gets it in every other case,
    // including a null violation date, for which sign returns null and the decode takes its
    // default.
    return "select " + constructColumnName(null, hiddenColumn, false) + " as label_code,\n" + constructColumnName(null, visibleColumn, false) + " as label,\n" + "sum(decode(sign(" + "VIOLATION_DATE" + "-CURRENT_DATE), -1, decode(" + "SERVICE_SATISFIED_DATE" + ",null, decode( " + "SLA_LEVEL" + ", null, 0,1), 0), 0)) as count1,\n" + "sum(decode(sign(" + "VIOLATION_DATE" + "-CURRENT_DATE), -1, decode(" + "SERVICE_SATISFIED_DATE" + ",null, decode(" + "SLA_LEVEL" + ", null, 1,0), 1), 1)) as count2\n";
  }

  public static String getDemandListSelectClause(DemandFilterPacket demandFilters) {
    // Only MONTH selects the month disposition; any other value, including one that is not WEEK,
    // selects the week column. A null period type throws NullPointerException.
    if (demandFilters.getPeriodType().equals("MONTH")) {
      return " SELECT DISPOSITION_THIS_MONTH DEMAND_DISPOSITION, PORTLET_VIEW.* ";
    } else {
      return " SELECT DISPOSITION_THIS_WEEK DEMAND_DISPOSITION, PORTLET_VIEW.* ";
    }
  }

  /**
   * Loads demand packets from a result set.
   * 
   * 
   * @param serverCon server connection
   * @param demandResultSet ResultSet containing data columns
   * @throws AppException
   * @return DemandPacket[]
   */
  protected static DemandPacket[] loadDemandPackets(ServerConnectionImpl serverCon, ResultSet demandResultSet, String periodType, Integer demandSetID) throws AppException {

    Statement stmt = null;
    DBSession dbs = null;
    try {
      // The caller owns the result set, and this method only advances it. The session opened here
      // is released in finally whether or not reading fails.
      dbs = serverCon.getNewDBSession();

      ArrayList demandPackets = new ArrayList();
      DemandPacket demandPacket = null;

      while (demandResultSet.next()) {

        demandPacket = new DemandPacket();

        // The request ID fills both the demand ID and the request ID of the packet.
        demandPacket.setDemandId(demandResultSet.getInt("REQUEST_ID"));
        demandPacket.setRequestID(demandResultSet.getInt("REQUEST_ID"));
        demandPacket.setRequestTypeId(demandResultSet.getInt("REQUEST_TYPE_ID"));
        demandPacket.setRequestTypeName(demandResultSet.getString("REQUEST_TYPE_NAME"));
        demandPacket.setCreationDate(demandResultSet.getTimestamp("CREATION_DATE"));
        demandPacket.setCreatedBy(demandResultSet.getInt("CREATED_BY"));
        demandPacket.setLastUpdateDate(demandResultSet.getTimestamp("LAST_UPDATE_DATE"));
        demandPacket.setLastUpdatedBy(demandResultSet.getInt("LAST_UPDATED_BY"));
        demandPacket.setEntityLastUpdateDate(demandResultSet.getTimestamp("ENTITY_LAST_UPDATE_DATE"));
        demandPacket.setDescription(demandResultSet.getString("DESCRIPTION"));
        demandPacket.setScheduledDate(demandResultSet.getTimestamp("SCHEDULE_DATE"));
        demandPacket.setRejectedDate(demandResultSet.getTimestamp("REJECT_DATE"));
        demandPacket.setSLADescription(demandResultSet.getString("SLA_LEVEL"));
        // getDouble returns 0 when EFFORT is null, so a missing effort and a zero effort load the
        // same way.
        demandPacket.setEffort(demandResultSet.getDouble("EFFORT"));

        // The packet's disposition pairs the display text with the code from the period's code
        // column. Any period type other than WEEK reads the month columns.
        if ("WEEK".equals(periodType)) {

          demandPacket.setDemandDisposition(new CodeString(demandResultSet.getString("DISPOSITION_THIS_WEEK"), demandResultSet.getString("DISPOSITION_THIS_WEEK_CODE")));

        } else {

          demandPacket.setDemandDisposition(new CodeString(demandResultSet.getString("DISPOSITION_THIS_MONTH"), demandResultSet.getString("DISPOSITION_THIS_MONTH_CODE")));

        }

        // Field definitions come from the cache, and the call is repeated for every row.
        DemandFieldPacket demandfields = getDemandFields(serverCon, demandSetID);
        for (int i = 0; i < demandfields.getNumOfFields(); i++) {

          String parameterName = demandfields.getParameterName(i);
          String visibleParameterName = null;
          // A custom field is read twice: its display text from VISIBLE_PARAMETERn and its code
          // from PARAMETERn. Other fields use one column for both. The view must expose every such
          // column, or getString throws and the read fails with AppException.
          if (parameterName.startsWith("PARAMETER")) {
            visibleParameterName = "VISIBLE_" + parameterName;
          } else {
            visibleParameterName = parameterName;
          }

          demandPacket.addDemandFieldValue(parameterName, new CodeString(demandResultSet.getString(visibleParameterName), demandResultSet.getString(parameterName)));
        }
        demandPackets.add(demandPacket);
      }
      DemandPacket[] demandPacketArray = new DemandPacket[demandPackets.size()];
      demandPacketArray = (DemandPacket[]) demandPackets.toArray(demandPacketArray);
      return demandPacketArray;
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      DBUtils.hardClose(stmt);
      serverCon.releaseDBSession(dbs);
    }
  }


  //==========================================================================//
  // Status Management
  //==========================================================================//

  public static int[][] rejectDemand(ServerConnectionImpl serverCon, int[] requestIDs) throws AppException {
    String rejectColumn = "REJECT_DATE";
    // Each row of the result is {request ID, return code from setValueAndTransition}.
    int[][] returnCodes = new int[requestIDs.length][2];
    for (int i = 0; i < requestIDs.length; i++) {
      returnCodes[i][0] = requestIDs[i];
      // Each request is handled in its own transaction and commits on its own. If a later request
      // throws, the earlier rejects stay saved. The reject date is set to the current server time.
      returnCodes[i][1] = setValueAndTransition(serverCon, requestIDs[i], "KCRT_FG_DEMAND_SCHEDULE", rejectColumn, new java.util.Date(), "KDEM_REJECT");
    }
    return returnCodes;
  }

  /**
   * Schedules demand (sets schedule date and triggers workflow).
   * 
   * 
   * @param serverCon server connection
   * @param requestIDs int[] request IDs for requests
   * @param scheduleDate Date to schedule request
   * @throws AppException
   * @return int[][] pairs of request ID and return code
   */
  public static int[][] scheduleDemand(ServerConnectionImpl serverCon, int[] requestIDs, java.util.Date scheduleDate) throws AppException {
    String scheduleColumn = "SCHEDULE_DATE";
    // Each row of the result is {request ID, return code from setValueAndTransition}, and each
    // request commits independently.
    int[][] returnCodes = new int[requestIDs.length][2];
    for (int i = 0; i < requestIDs.length; i++) {
      returnCodes[i][0] = requestIDs[i];
      returnCodes[i][1] = setValueAndTransition(serverCon, requestIDs[i], "KCRT_FG_DEMAND_SCHEDULE", scheduleColumn, scheduleDate, "KDEM_SCHEDULE");
    }
    return returnCodes;
  }

  /**
   * Gets possible periods to schedule demand.
   * 
   * 
   * @param serverCon server connection
   * @param periodType String indicating period type for filtering
   * @throws AppException
   * @return CodeString[]
   */
  public static CodeString[] getScheduledDemandPeriods(ServerConnectionImpl serverCon, String periodType, Integer demandSetID) throws AppException {
    Statement stmt = null;
    DBSession dbs = null;
    ResultSet rs = null;
    try {
      dbs = serverCon.getNewDBSession();

      String viewName = getDemandSetViewName(serverCon, demandSetID);

      stmt = dbs.getConnection().createStatement();
      // nvl falls back to the current date when the view holds no schedule date, so the period
      // query always gets a bound. This read has no alias and no participant check.
      rs = stmt.executeQuery("select nvl(max(SCHEDULE_DATE), CURRENT_DATE) as last_schedule_date \n" + " from " + viewName + " ");
      rs.next();
      java.util.Date lastScheduleDate = rs.getTimestamp("LAST_SCHEDULE_DATE");
      stmt.close();
      stmt = null;

      ArrayList timePeriods = new ArrayList();
      PreparedStatement ps = dbs.getConnection().prepareStatement(GET_SCHEDULING_PERIODS_QUERY);
      // The latest schedule date bounds all three date placeholders of
      // GET_SCHEDULING_PERIODS_QUERY.
      ps.setTimestamp(1, new java.sql.Timestamp(lastScheduleDate.getTime()));
      ps.setTimestamp(2, new java.sql.Timestamp(lastScheduleDate.getTime()));
      ps.setTimestamp(3, new java.sql.Timestamp(lastScheduleDate.getTime()));
      ps.setString(4, periodType);
      rs = ps.executeQuery();
      while (rs.next()) {
        // Each period is returned as display text built for this user's connection, paired with
        // its start in DB time format, which getScheduledDemandFilter can parse back.
        String formattedDate = DateFormatter.formatDateTime(rs.getTimestamp("START_DATE"), 3, 4, serverCon);
        String dbDateFormat = DateFormatter.getDBTimeFormat(rs.getTimestamp("START_DATE"));
        timePeriods.add(new CodeString(formattedDate, dbDateFormat));
      }
      ps.close();
      ps = null;
      CodeString[] timePeriodArray = new CodeString[timePeriods.size()];
      timePeriodArray = (CodeString[]) timePeriods.toArray(timePeriodArray);
      return timePeriodArray;
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      DBUtils.hardClose(stmt);
      serverCon.releaseDBSession(dbs);
    }
  }

  /**
   * Sets a value in a KCRT table and triggers associated workflow.
   * 
   * @param serverCon server connection
   * @param requestID request ID for request
   * @param tableName 
   * @param column
   * @param value
   * @param transitionResultCode
   * @throws AppException
   * @return int
   */
  public static int setValueAndTransition(ServerConnectionImpl serverCon, int requestID, String tableName, String column, Object value, String transitionResultCode) throws AppException {

    // Returns 0 once the value is updated and transitions are fired. Returns 1 when the request
    // lock is busy. Returns 2 when the user may not act on an eligible step, after undoing the
    // update. It throws when the update does not touch exactly one row.
    DBSession dbs = serverCon.getNewDBSession();
    Connection con = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    int returnCode = 0;
    try {
      con = dbs.getConnection();
      // Turning auto-commit off keeps the lock, the update and the savepoints in one transaction
      // until an explicit commit.
      con.setAutoCommit(false);
      setSavePoint(con, PRE_VALUE_UPDATE_SAVE_POINT);
      // The lock is taken before any update, so a request already locked by another session fails
      // here, before anything is written.
      lockRequest(con, requestID);
      int numRowsUpdated = -1;
      // There are two update paths. KCRT_FG_SLA and KCRT_FG_DEMAND_SCHEDULE receive a timestamp in
      // the named table, so value must be a java.util.Date. Any other name updates the column in
      // kcrt_requests directly, so value must be a String. The wrong type throws
      // ClassCastException. The column name is spliced into the text.
      if (!"KCRT_FG_SLA".equalsIgnoreCase(tableName) && !"KCRT_FG_DEMAND_SCHEDULE".equalsIgnoreCase(tableName)) {
        ps = con.prepareStatement("update kcrt_requests set entity_last_update_date = CURRENT_DATE, " + "last_update_date = CURRENT_DATE, last_updated_by = ?, " + column + " = ? where request_id = ?");
        ps.setInt(1, serverCon.getUserID().intValue());
        ps.setString(2, (String) value);
        ps.setInt(3, requestID);
        numRowsUpdated = ps.executeUpdate();
      } else {
        java.sql.Timestamp ts = new Timestamp(((java.util.Date) value).getTime());
        String sql = " UPDATE " + tableName + " \n" + " SET \n" + column + " = ?  \n" + " WHERE  request_id = ? ";

        ps = con.prepareStatement(sql);
        ps.setTimestamp(1, ts);
        ps.setInt(2, requestID);
        numRowsUpdated = ps.executeUpdate();
        // Only after exactly one row changed is the request's entity update date refreshed. The
        // row count it leaves then decides whether the workflow stage runs.
        if (numRowsUpdated == 1) {
          ps = con.prepareStatement("update kcrt_requests set entity_last_update_date = CURRENT_DATE where request_id = ?");
          ps.setInt(1, requestID);
          numRowsUpdated = ps.executeUpdate();
          numRowsUpdated = ps.executeUpdate();
        }
      }

      // Requires a count of exactly 1. A count of 0 means no row matched the request ID, and the
      // else branch rolls back and throws.
      if (numRowsUpdated == 1) {
        setSavePoint(con, POST_VALUE_UPDATE_SAVE_POINT);
        ps.close();
        ps = null;
        //Now trigger workflow
        ps = con.prepareStatement(AVAILABLE_TRANSITIONS_QUERY);
        ps.setInt(1, requestID);
        ps.setString(2, transitionResultCode);
        rs = ps.executeQuery();

        int lastStepTransactionId = -1;

        while (rs.next()) {
          StatusCheckPacket statusCheck = new StatusCheckPacket();
          Timestamp entityLastUpdateDate = rs.getTimestamp("ENTITY_LAST_UPDATE_DATE");
          String visibleResultValue = rs.getString("VISIBLE_RESULT_VALUE");
          String approvalsRequiredCode = rs.getString("APPROVALS_REQUIRED_CODE");
          int stepTransactionId = rs.getInt("STEP_TRANSACTION_ID");
          int workflowStepId = rs.getInt("WORKFLOW_STEP_ID");

          // If the user may not access any eligible step, the transaction is rolled back to before
          // the value update and 2 is returned.
          if (!RequestLookaheadController.userCanAccessStep(Integer.toString(stepTransactionId), serverCon)) {
            rollbackToSavePoint(con, PRE_VALUE_UPDATE_SAVE_POINT);
            return 2;
          } else {
            statusCheck.setRequestID(new Integer(requestID));
            statusCheck.setResultID(transitionResultCode);
            statusCheck.setWorkflowStepID(new Integer(workflowStepId));
            // A step transaction whose ID matches the previous row is not fired again, so
            // consecutive rows for the same transaction raise one event.
            if (lastStepTransactionId != stepTransactionId) {

              lastStepTransactionId = stepTransactionId;
              EngineEventPseudoCapsule engineEvent = new EngineEventPseudoCapsule(serverCon.getUserID().intValue(), "IR", new Integer(requestID), entityLastUpdateDate);
              engineEvent.initApprovalVoteEvent(Integer.toString(stepTransactionId), new Integer(workflowStepId), transitionResultCode, visibleResultValue, null, approvalsRequiredCode);

              // Commits the update and releases the row lock before the workflow engine handles
              // the vote event.
              con.commit();
              WorkflowEngineAgent.handleWorkflowEngineEvent(serverCon, engineEvent, null, 1);
            }
          }
        }
        if (returnCode == 0) {
          con.commit();
        } else {
          rollbackToSavePoint(con, POST_VALUE_UPDATE_SAVE_POINT);
          con.commit();
        }

        Integer reqID = new Integer(requestID);
        if (reqID != null) {
          // After the workflow work, the post-save procedure runs in the same session for this
          // request and user, and its result is committed.
          AgentUtils.runCallableStatement(serverCon, "KCRT_REQUEST_UTIL.POST_SAVE_PROCESSOR", dbs, false, new RequestDBAdapterImpl.RequestPostSaveProcessor(reqID, serverCon.getUserID()));

          dbs.getConnection().commit();
        }
        ps.close();
        ps = null;
        return returnCode;
      } else {
        // Undoes the value update before reporting the bad row count as an AppException.
        rollbackToSavePoint(con, PRE_VALUE_UPDATE_SAVE_POINT);
        throw new AppException(new Exception("Request update error!  Number of rows updated = " + numRowsUpdated));
      }
    } catch (SQLException ex) {
      // Error code 54 is the database's report that a NOWAIT lock could not be taken, so a busy
      // request returns 1 instead of failing.
      if (ex.getErrorCode() == 54) {
        return 1;
      }
      throw new AppException(ex);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbs);
    }
  }


  protected static void lockRequest(Connection con, int requestId) throws SQLException {

    // Runs the FOR UPDATE NOWAIT query. The row locks last until the connection commits or rolls
    // back, and a busy row surfaces as an SQLException.
    PreparedStatement ps = con.prepareStatement(LOCK_REQUEST_SQL);
    ps.setInt(1, requestId);
    ps.executeUpdate();
    ps.close();
    ps = null;
  }

  protected static void setSavePoint(Connection con, String savePoint) throws SQLException {
    Statement stmt = null;
    try {
      stmt = con.createStatement();
      // Issues the savepoint as plain SQL on the same connection. The name is spliced into the
      // text, so only the class's constant names are passed in.
      stmt.executeUpdate("savepoint " + savePoint);
      stmt.close();
      stmt = null;
    } finally {
      DBUtils.hardClose(stmt);
    }
  }

  protected static void rollbackToSavePoint(Connection con, String savePoint) throws SQLException {
    Statement stmt = null;

    try {
      stmt = con.createStatement();
      // Undoes everything after the named savepoint and keeps the earlier work pending in the
      // transaction.
      stmt.executeUpdate("rollback to " + savePoint);
      stmt.close();
      stmt = null;

    } finally {
      DBUtils.hardClose(stmt);
    }
  }

  public static List getCPDCapsules(ServerConnectionImpl serverCon, DemandFilterPacket packet) throws AppException {
    ArrayList toReturn = new ArrayList();
    Statement stmt = null;
    DBSession dbs = null;
    Integer userID = serverCon.getUserID();
    // The query text is assembled before the session opens. getFromClause looks up the view name
    // in a session of its own.
    StringBuffer query = new StringBuffer(getCPDSelectClause(packet));
    query.append(getFromClause(serverCon, packet.getDemandSetID()));
    query.append(getDemandWhereClause(packet, userID));
    // getCPDGroupBy mirrors getCPDSelectClause term for term, so every non-aggregate select column
    // is grouped. A change to one must be made to the other.
    query.append(getCPDGroupBy(packet));
    query.append(getCPDOrderBy(packet));
    try {
      dbs = serverCon.getNewDBSession();
      stmt = dbs.getConnection().createStatement();
      ResultSet rs = stmt.executeQuery(query.toString());
      while (rs.next()) {
        toReturn.add(new CPDCapsule(rs));
      }
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      DBUtils.hardClose(stmt);
      serverCon.releaseDBSession(dbs);
    }
    return toReturn;
  }

  /**
   * Builds select clause for CPD capsules.
   * 
   * 
   * @param packet
   * @return String
   */
  public static String getCPDSelectClause(DemandFilterPacket packet) {
    String column = null;
    // Without a group-by code, or with one that is not an identifier, the category falls back to
    // the disposition column for the period type.
    if (packet.getGroupBy() != null) {
      column = getVisibleDemandColumnFromCategoryCode((String) packet.getGroupBy().getCode(), packet);
    }
    StringBuffer toReturn = new StringBuffer("select ");
    if (packet.getPeriodType().equals("WEEK")) {
      // The period label is to_char of the truncated date. The group by lists the truncated date
      // itself, and to_char of a grouped expression is allowed.
      toReturn.append("to_char( trunc( demand_date_by_week, 'iw' ), 'MON DD YY' ) as PERIOD, ");
      if (column == null) {
        column = "DISPOSITION_THIS_WEEK";
      }
    } else {
      toReturn.append("to_char( trunc( demand_date_by_month, 'mon' ), 'MON YY' ) as PERIOD, ");
      if (column == null) {
        column = "DISPOSITION_THIS_MONTH";
      }
    }

    // The same striped expression is built in text form for CATEGORY and in code form for
    // CATEGORY_CODE and ROW_ORDER.
    toReturn.append(getCPDStripedColumn(packet.getStripePastDemand(), packet.getStripeFutureDemand(), packet.getPeriodType(), column, false));
    toReturn.append(" as CATEGORY, ");
    toReturn.append(getCPDStripedColumn(packet.getStripePastDemand(), packet.getStripeFutureDemand(), packet.getPeriodType(), column, true));
    toReturn.append(" as CATEGORY_CODE, trunc(sum(effort)) as TOTAL_EFFORT ");
    toReturn.append(", decode(");
    toReturn.append(getCPDStripedColumn(packet.getStripePastDemand(), packet.getStripeFutureDemand(), packet.getPeriodType(), column, true));
    // ROW_ORDER ranks categories by their code: SATISFIED 1, BACKLOG 2, NEW 3, SCHEDULED 4,
    // anything else 5. getCPDOrderBy sorts on it.
    toReturn.append(",'SATISFIED',1,'BACKLOG',2,'NEW',3,'SCHEDULED',4,5) as ROW_ORDER \n");
    return toReturn.toString();
  }

  /**
   * Builds group by clause for CPD capsules.
   * 
   * 
   * @param packet
   * @return String
   */
  public static String getCPDGroupBy(DemandFilterPacket packet) {
    String column = null;
    if (packet.getGroupBy() != null) {
      column = getVisibleDemandColumnFromCategoryCode((String) packet.getGroupBy().getCode(), packet);
    }
    StringBuffer toReturn = new StringBuffer("group by ");
    // The group terms must equal the select's non-aggregate terms; only the to_char formatting and
    // the aliases are left out.
    if (packet.getPeriodType().equals("WEEK")) {
      toReturn.append("trunc( demand_date_by_week, 'iw' ), ");
      if (column == null) {
        column = "DISPOSITION_THIS_WEEK";
      }
    } else {
      toReturn.append("trunc( demand_date_by_month, 'mon' ), ");
      if (column == null) {
        column = "DISPOSITION_THIS_MONTH";
      }
    }

    toReturn.append(getCPDStripedColumn(packet.getStripePastDemand(), packet.getStripeFutureDemand(), packet.getPeriodType(), column, false));
    toReturn.append(", ");
    toReturn.append(getCPDStripedColumn(packet.getStripePastDemand(), packet.getStripeFutureDemand(), packet.getPeriodType(), column, true));
    toReturn.append(", decode(");
    toReturn.append(getCPDStripedColumn(packet.getStripePastDemand(), packet.getStripeFutureDemand(), packet.getPeriodType(), column, true));
    toReturn.append(",'SATISFIED',1,'BACKLOG',2,'NEW',3,'SCHEDULED',4,5) \n");
    return toReturn.toString();
  }

  /**
   * Builds order by clause for CPD capsules.
   * 
   * 
   * @param filters
   * @return String
   */
  public static String getCPDOrderBy(DemandFilterPacket filters) {
    // Sorts by the ROW_ORDER and CATEGORY aliases from getCPDSelectClause, so it works only with
    // that select.
    StringBuffer orderBy = new StringBuffer("order by ROW_ORDER, CATEGORY\n");
    return orderBy.toString();
  }

  /**
   * Builds generic Decode statement encompassing CPD striping.
   * 
   * 
   * @param stripePast
   * @param stripeFuture
   * @param periodType
   * @param column
   * @param addCode
   * @return String
   */
  protected static String getCPDStripedColumn(boolean stripePast, boolean stripeFuture, String periodType, String column, boolean addCode) {
    // A plain column is returned when stripePast is set and the category is itself a disposition
    // column. Every other case wraps the category in a decode that compares each row's period with
    // the current one.
    if ((!stripePast) || (!"DISPOSITION_THIS_MONTH".equals(column) && !"DISPOSITION_THIS_WEEK".equals(column))) {

      String dispositionDateColumn = null;
      String currentDateSQL = null;
      String dateFormat = null;
      String dispositionByPeriodColumn = null;
      String satisfiedValue = null;
      String scheduledValue = null;

      // For MONTH, the raw date is compared through its 'MON YY' text; for a week, through the ISO
      // week start's 'MON DD YY' text. Either way, every date in the same period gives the same
      // text.
      if (periodType.equals("MONTH")) {
        dispositionDateColumn = "DEMAND_DATE_BY_MONTH";
        currentDateSQL = "CURRENT_DATE";
        dateFormat = "MON YY";
        dispositionByPeriodColumn = "DISPOSITION_THIS_MONTH";
      } else {
        dispositionDateColumn = "trunc(" + "DEMAND_DATE_BY_WEEK" + ", 'iw')";
        currentDateSQL = "trunc(CURRENT_DATE, 'iw')";
        dateFormat = "MON DD YY";
        dispositionByPeriodColumn = "DISPOSITION_THIS_WEEK";
      }

      // Code mode yields the upper-case codes that ROW_ORDER tests. Display mode yields Satisfied
      // and Scheduled as labels.
      if (addCode) {
        satisfiedValue = "SATISFIED";
        scheduledValue = "SCHEDULED";
      } else {
        satisfiedValue = "Satisfied";
        scheduledValue = "Scheduled";
      }

      StringBuffer toReturn = new StringBuffer("decode( ");
      // In the current period, rows whose disposition code is SATISFIED show Satisfied and the
      // rest show their category. With both stripes on, other periods show the plain category.
      // With only the past stripe, other periods show Scheduled for scheduled rows.
      if (stripePast && stripeFuture) {
        toReturn.append("to_char(" + dispositionDateColumn + ", '" + dateFormat + "' ), " + "to_char(" + currentDateSQL + ", '" + dateFormat + "' ), " + "decode( " + constructColumnName(null, dispositionByPeriodColumn, true) + ", '" + "SATISFIED" + "', '" + satisfiedValue + "', " + constructColumnName(null, column, addCode) + " ), " + constructColumnName(null, column, addCode));
      } else if (stripePast && !stripeFuture) {
        toReturn.append("to_char(" + dispositionDateColumn + ", '" + dateFormat + "' ), " + "to_char(" + currentDateSQL + ", '" + dateFormat + "' ), " + "decode( " + constructColumnName(null, dispositionByPeriodColumn, true) + ", '" + "SATISFIED" + "', '" + satisfiedValue + "', " + constructColumnName(null, column, addCode) + " ), " + "decode( " + constructColumnName(null, dispositionByPeriodColumn, true) + ", '" + "SCHEDULED" + "', '" + scheduledValue + "', " + constructColumnName(null, column, addCode) + " )");
      } else if (!stripePast && stripeFuture) {
        // Without the past stripe but with the future stripe, satisfied rows in every period show
        // Satisfied, and the period is not tested at all.
        toReturn.append(constructColumnName(null, dispositionByPeriodColumn, true) + ", '" + "SATISFIED" + "', '" + satisfiedValue + "', " + constructColumnName(null, column, addCode));
      } else {
        // With neither stripe on, the current period is treated as above. Other periods map
        // SCHEDULED to Scheduled and SATISFIED to Satisfied.
        toReturn.append("to_char(" + dispositionDateColumn + ", '" + dateFormat + "' ), " + "to_char(" + currentDateSQL + ", '" + dateFormat + "' ), " + "decode( " + constructColumnName(null, dispositionByPeriodColumn, true) + ", '" + "SATISFIED" + "', '" + satisfiedValue + "', " + constructColumnName(null, column, addCode) + " ), " + "decode( " + constructColumnName(null, dispositionByPeriodColumn, true) + ", '" + "SCHEDULED" + "', '" + scheduledValue + "', " + "'" + "SATISFIED" + "', '" + satisfiedValue + "', " + constructColumnName(null, column, addCode) + " )");
      }
      toReturn.append(" )");
      return toReturn.toString();
    } else {
      return constructColumnName(null, column, addCode);
    }
  }

  public static Date getCurrentPeriodStartDate(ServerConnectionImpl serverCon, String periodType) throws AppException {
    Date toReturn = null;
    Statement stmt = null;
    DBSession dbs = null;
    String query = null;

    // Any period type other than WEEK uses the month query.
    if ("WEEK".equals(periodType)) {
      query = GET_CURRENT_WEEK_PERIOD_START_DATE_QUERY;
    } else {
      query = GET_CURRENT_MONTH_PERIOD_START_DATE_QUERY;
    }
    try {
      dbs = serverCon.getNewDBSession();
      stmt = dbs.getConnection().createStatement();
      ResultSet rs = stmt.executeQuery(query);
      rs.next();
      // getDate drops the time of day, so the result is the start of the current week or month.
      toReturn = rs.getDate("current_date");
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      DBUtils.hardClose(stmt);
      serverCon.releaseDBSession(dbs);
    }
    return toReturn;
  }

  public static Integer getDefaultDemandSetID(ServerConnectionImpl serverCon) throws AppException {

    Integer demandSetID = null;
    String demSetIDString = null;
    // Picks the enabled demand set with the alphabetically lowest name. The outer query matches by
    // name alone, and when several rows match, the last one read wins.
    String sqlStmt = " SELECT DEMAND_SET_ID \n" + " FROM kdem_demand_sets \n" + " WHERE demand_set_name = \n" + "   (SELECT MIN(demand_set_name) \n" + "    FROM kdem_demand_sets \n" + "    WHERE enabled_flag = 'Y' \n" + "   )  \n";

    Statement stmt = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    DBSession dbs = null;
    try {
      dbs = serverCon.getNewDBSession();

      ps = dbs.getConnection().prepareStatement(sqlStmt);
      rs = ps.executeQuery();
      while (rs.next()) {
        demandSetID = new Integer(rs.getInt("DEMAND_SET_ID"));
      }
      ps.close();
      ps = null;
      // No row means there is no enabled demand set, which is reported through the
      // DEFAULT_DEMAND_SET_MISSING message key.
      if (demandSetID == null)
        throw new AppException("KDEM_Messages", "DEFAULT_DEMAND_SET_MISSING");
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbs);
    }
    return demandSetID;
  }
  public static Integer getDemandSetIDForPortlet(ServerConnectionImpl serverCon, Integer portletID) throws AppException {

    Integer demandSetID = null;
    String demSetIDString = null;
    // Reads the demand set stored in the portlet's personalization values under
    // DEMAND_SET_PARAMETER; when several rows match, the last one read wins.
    String sqlStmt = " SELECT PARAMETER_HIDDEN_VALUE \n" + " FROM knta_personalization_values kpv,\n" + "      knta_portlets kp \n" + " WHERE kp.portlet_id = ? \n" + " AND   kpv.personalization_value_set_id = kp.personalization_value_set_id \n" + " AND   kpv.parameter_name = 'DEMAND_SET_PARAMETER' \n";

    Statement stmt = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    DBSession dbs = null;
    try {
      dbs = serverCon.getNewDBSession();
      ps = dbs.getConnection().prepareStatement(sqlStmt);
      ps.setInt(1, portletID.intValue());
      rs = ps.executeQuery();
      while (rs.next()) {
        demSetIDString = rs.getString("PARAMETER_HIDDEN_VALUE");
      }
      //Default to Default demand set ID from database
      if (demSetIDString != null)
        demandSetID = new Integer(demSetIDString);
      else
        demandSetID = getDefaultDemandSetID(serverCon);
      ps.close();
      ps = null;
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbs);
    }
    return demandSetID;

  }
  public static String getDemandSetViewName(ServerConnectionImpl serverCon, Integer demandSetID) throws AppException {
    String viewName = null;
    String sqlStmt = " SELECT VIEW_NAME \n" + " FROM kdem_demand_sets \n" + " WHERE demand_set_id = ? \n";

    Statement stmt = null;
    ResultSet rs = null;
    PreparedStatement ps = null;
    DBSession dbs = null;
    try {
      dbs = serverCon.getNewDBSession();
      ps = dbs.getConnection().prepareStatement(sqlStmt);
      // A null ID throws NullPointerException here, before any query runs.
      ps.setInt(1, demandSetID.intValue());
      rs = ps.executeQuery();
      while (rs.next()) {
        viewName = rs.getString("VIEW_NAME");
      }
      ps.close();
      ps = null;
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      DBUtils.hardClose(ps);
      serverCon.releaseDBSession(dbs);
    }
    // An unknown ID yields null, and callers write it into their FROM text as the word null. Their
    // query then fails in the database and surfaces as AppException.
    return viewName;

  }

  public static String getFromClause(ServerConnectionImpl serverCon, Integer demandSetID) throws AppException {
    // Uses the PORTLET_VIEW alias that getDemandWhereClause refers to when it has no alias of its
    // own.
    return " FROM " + getDemandSetViewName(serverCon, demandSetID) + " " + "PORTLET_VIEW" + " \n";
  }

  private static String quoteLiteral(Object value) {
    // Doubles every single quote and wraps the text in quotes, so it's becomes 'it''s'. A null
    // value becomes the literal 'null'.
    return "'" + StringUtils.replaceString(String.valueOf(value), "'", "''") + "'";
  }

  private static String sortDirection(Object sortOrder) {
    // Only ASC or DESC survives, case-insensitive after trimming, so " desc " becomes DESC.
    // Anything else, including null, gives an empty string and the database's default order.
    String direction = (sortOrder == null) ? "" : sortOrder.toString().trim();
    if ("ASC".equalsIgnoreCase(direction) || "DESC".equalsIgnoreCase(direction))
      return direction.toUpperCase();
    return "";
  }

  private static boolean isColumnName(String name) {
    if (name == null || name.length() == 0)
      return false;
    for (int i = 0; i < name.length(); i++) {
      char ch = name.charAt(i);
      // Allows letters, digits, underscore, dollar and hash. For example, REQUEST_ID passes while
      // "A B" or "x;y" fails. isLetterOrDigit also accepts non-ASCII letters.
      if (!Character.isLetterOrDigit(ch) && ch != '_' && ch != '$' && ch != '#')
        return false;
    }
    return true;
  }

  public static List loadPortletColumnsForDemandList(ServerConnectionImpl serverCon, Integer portletID, Integer demandSetID) throws AppException {

    QueryRequest sr = new QueryRequest();
    // Selects the portlet's column set, limited to columns for the given demand set or the shared
    // set -1, in ascending sequence order. The portlet ID is bound first, then the demand set ID.
    sr.addSQL("SELECT * FROM kdem_portlet_columns_v");
    sr.addSQL(" WHERE portlet_column_set_id = ");
    sr.addSQL("     (SELECT portlet_column_set_id ");
    sr.addSQL("      FROM knta_portlets ");
    sr.addSQL("      WHERE portlet_id = ?");
    sr.addSQL("     )");
    sr.addSQL("   AND demand_set_id IN (-1, ?) ");
    sr.addSQL(" ORDER BY sequence_number ASC");
    sr.addParameter(portletID);
    sr.addParameter(demandSetID);

    ConnectionHolder c = new ConnectionHolder();
    QueryResult res = null;
    try {
      c.setup(serverCon);
      // The connection is held only while the query runs and is cleaned up in finally, whether or
      // not the query or the bean conversion fails.
      res = QueryAgent.executeQuery(c.con, sr);
      return PortletColumn.makeFakeBeansUsingSearch(res);
    } finally {
      c.cleanup();
    }
  }
}
