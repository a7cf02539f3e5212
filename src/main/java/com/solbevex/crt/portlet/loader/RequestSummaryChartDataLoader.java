/*
 * Builds and runs a grouped SQL query over request data for a dashboard chart portlet, grouping by
 * the field named in the GROUP_BY preference. Search fields and a query-parameter condition from
 * the preferences become an inner subquery that groups by the field's hidden and visible columns,
 * and GraphUtils builds the outer SELECT and GROUP BY that wrap it. Unless the field is visible to
 * all, the visible column is wrapped in a field-level security DECODE that yields <Restricted>
 * when a kcrt_fls_check function denies the current user. Bind values are gathered clause by
 * clause in one LiteralPreparer, in the order their text is appended, and are passed with the
 * finished SQL to executeQuery.
 */
package com.solbevex.crt.portlet.loader;

import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.crt.portlet.helper.RequestPortletHelper;
import com.solbevex.crt.server.RequestSearchAgent;
import com.solbevex.crt.util.RequestSearchUtils;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.loader.LiteralPreparerPortletDataLoader;
import com.solbevex.dsh.portlet.loader.PortletQueryDataLoader;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;

import java.util.List;
import java.util.Map;

/**
 * Chart loader whose per-call state (group-by field and its hidden and visible columns) is kept in
 * instance fields that each getPortletDataSet call overwrites.
 */
public class RequestSummaryChartDataLoader extends LiteralPreparerPortletDataLoader {

  public RequestSummaryChartDataLoader() {
    super();
  }

  /**
   * Builds the query step by step: search fields, group-by field, security wrapping, inner
   * subquery in FROM, outer select and group by, then row limiting and the optimizer hint.
   */
  @Override
  public PortletDataSet getPortletDataSet(ServerConnectionImpl serverCon, String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames,
      int startingRow, int endingRow, String sortColumn, String sortOrder, int timeout, boolean limitResults) throws DashboardDataProviderException {
    try {
      // Header, parameter and user-data token maps resolve tokens in both the search fields and
      // the group-by token below.
      Map headerTokenHash = RequestPortletHelper.getHeaderTokenHash(serverCon, preferenceValues);
      Map parameterTokenHash = RequestPortletHelper.getParameterTokenHash(serverCon, preferenceValues);
      Map userdataTokenHash = RequestPortletHelper.getUserDataTokenHash(serverCon);

      SearchClausePacket searchClause = new SearchClausePacket();
      searchClause.setGenerateTokensInWhereClause(false);

      // Process any fields defined on the preferences for the control
      List searchFields = SearchUtils.processFields(preferenceValues, headerTokenHash, parameterTokenHash, userdataTokenHash, serverCon);

      // Handle static portlet only columns
      RequestPortletHelper.handleStaticFields(preferenceValues, searchFields, serverCon);

      // Grab the query parameter where clause
      String extraWhereClause = RequestSearchUtils.getQueryParameterWhereClause(preferenceValues);

      // Build the where clause for the search fields
      RequestSearchAgent.getWhereClause(serverCon, searchFields, searchClause);
      searchClause.setWhereClause(searchClause.getWhereClause() + searchClause.getLiteralPreparer().prepareSQL(extraWhereClause));

      String groupByToken = null;

      CodeString groupByTokenCodeString = preferenceValues.getCodeString("GROUP_BY");
      if (groupByTokenCodeString != null) {
        groupByToken = groupByTokenCodeString.getCodeAsString();
      }

      // groupBy is an instance field, so it is cleared here so that nothing from an earlier call
      // carries over.
      groupBy = null;

      if (groupByToken != null) {
        groupBy = SearchUtils.processSearchToken(groupByToken, headerTokenHash, parameterTokenHash, userdataTokenHash);
      }

      // Label shown for rows with no value, built from the field's prompt; for example, a prompt
      // of Priority gives (No Priority). groupBy is used without a null check from here on, so a
      // GROUP_BY preference is required.
      String noValueString = "(No " + StringUtils.parseQuotes((StringUtils.stripEndPunctuation(groupBy.getPrompt()))) + ")";
      hiddenValueColumn = RequestSearchAgent.getHiddenColumn(groupBy, true);
      visibleValueColumn = RequestSearchAgent.getVisibleColumn(groupBy, true);
      // Grouping by status uses a separate view column for its visible value.
      if ("rv.STATUS_NAME".equals(visibleValueColumn)) {
        visibleValueColumn = "rv.STATUS_NAME_FOR_GROUP_BY";
      }

      // Replaces the clause built above with one produced for these search fields and the group-by
      // field; later steps read its FROM and WHERE text from this object.
      searchClause = RequestSearchAgent.getClause(serverCon, searchFields, null, groupBy, true, false);

      // Source parameter set 906 turns on the rh join and 907 the fg join, both appended to the
      // subquery near its end.
      if (groupBy != null && groupBy.getSourceParameterSetId() != null) {
        if (groupBy.getSourceParameterSetId().intValue() == 906) {
          searchClause.setUsingHeaderDetails(true);
        } else if (groupBy.getSourceParameterSetId().intValue() == 907) {
          searchClause.setUsingFieldGroupDetails(true);
        }
      }

      // Default outer hidden column, kept when the field is visible to all and no security
      // wrapping applies.
      String outerHiddenColumn = "COLUMN_HIDDEN";

      // Component type 7 sorts by the hidden column and the others by the visible text.
      if (groupBy.isVisibleToAll()) {
        if (groupBy.getComponentType() == 7)
          searchClause.setOrderByClause(" ORDER BY COLUMN_HIDDEN asc");
        else
          searchClause.setOrderByClause(" ORDER BY COLUMN_VISIBLE asc");
      } else {
        // Add in HEADER Security for all data
        if (groupBy.getParameterType().equals("HEADER") && (groupBy.getSourceParameterSetId() == null || groupBy.getSourceParameterSetId().intValue() == 217)) {
          // Header security checks take the token name, with the contact id, email and phone
          // tokens mapped to CONTACT_NAME and APPLICATION mapped to APPLICATION_CODE.
          String token = groupBy.getToken();
          if (token.equals("CONTACT_NAME_ID")) {
            token = "CONTACT_NAME";
          }
          if (token.equals("CONTACT_EMAIL") || token.equals("CONTACT_PHONE_NUMBER")) {
            token = "CONTACT_NAME";
          }
          if ("APPLICATION".equals(token)) {
            token = "APPLICATION_CODE";
          }
          // For a token T and visible column V this gives
          // DECODE(rv.RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_hdr_fls_check(rv.request_header_type_id,'T',
          // sys_token_value.user_id,rv.request_id),'Y',V,'<Restricted>'),V), so V is shown unless
          // the flag is Y and the check returns something other than Y.
          visibleValueColumn = new StringBuffer().append("DECODE(rv.RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',").append(
              "DECODE(kcrt_fls_check.request_hdr_fls_check(rv.request_header_type_id,'").append(token).append("',").append(" sys_token_value.user_id,").append(
              "rv").append(".request_id),'Y',").append(visibleValueColumn).append(",'").append("<Restricted>").append("'),").append(
              visibleValueColumn).append(") ").toString();
        }
        // Add in HEADER DETAILS Security for all data
        if (groupBy.getParameterType().equals("HEADER") && groupBy.getSourceParameterSetId() != null && groupBy.getSourceParameterSetId().intValue() == 906) {
          // Same shape for header details, passing the unmapped token to request_hdrdtl_fls_chk.
          visibleValueColumn = new StringBuffer().append("DECODE(rv.RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',").append(
              "DECODE(kcrt_fls_check.request_hdrdtl_fls_chk(rv.request_header_type_id,'").append(groupBy.getToken()).append("',").append(
              " sys_token_value.user_id,").append("rv").append(".request_id),'Y',").append(visibleValueColumn).append(",'").append(
              "<Restricted>").append("'),").append(visibleValueColumn).append(") ").toString();
        }

        // Add in FG Security for all data
        if (groupBy.getParameterType().equals("HEADER") && groupBy.getSourceParameterSetId() != null && groupBy.getSourceParameterSetId().intValue() == 907) {
          // Field-group fields pass the parameter table name and value column name instead of a
          // token.
          visibleValueColumn = new StringBuffer().append("DECODE(rv.RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',").append(
              "DECODE(kcrt_fls_check.request_fg_fls_check(rv.request_header_type_id,'").append(groupBy.getParameterTableName()).append("','").append(
              groupBy.getParameterValueColName()).append("',sys_token_value.user_id,").append("rv").append(".request_id),'Y',").append(visibleValueColumn).append(
              ",'").append("<Restricted>").append("'),").append(visibleValueColumn).append(") ").toString();
        }

        // Add in DTL Security for all data based on parameter set context, dtl column,
        // batch number, the userid and the request id
        if (groupBy.getParameterType().equals("PARAMETER")) {
          // Detail fields test RT_VISIBILITY_SEC_EXISTS_FLAG and pass the parameter set context,
          // column number and batch number.
          visibleValueColumn = new StringBuffer().append("DECODE(rv.RT_VISIBILITY_SEC_EXISTS_FLAG,'Y',").append(
              "DECODE(kcrt_fls_check.request_dtl_fls_check(rv.parameter_set_context_id,").append(groupBy.getParameterColumnNumber().toString()).append(",").append(
              groupBy.getBatchNumber()).append(",sys_token_value.user_id,").append("rv").append(".request_id),'Y',").append(visibleValueColumn).append(",'").append(
              "<Restricted>").append("'),").append(visibleValueColumn).append(") ").toString();
        }

        // Add in UD Security for all data based on the UD column and the userid
        if (groupBy.getParameterType().equals("USERDATA")) {
          // User-data fields test UD_VISIBILITY_SEC_EXISTS_FLAG and pass the user-data set context
          // and column number, with no batch number.
          visibleValueColumn = new StringBuffer().append("DECODE(rv.UD_VISIBILITY_SEC_EXISTS_FLAG,'Y',").append(
              "DECODE(kcrt_fls_check.request_ud_fls_check(rv.user_data_set_context_id,").append(groupBy.getParameterColumnNumber()).append(",").append(
              "sys_token_value.user_id,").append("rv").append(".request_id),'Y',").append(visibleValueColumn).append(",'").append(
              "<Restricted>").append("'),").append(visibleValueColumn).append(") ").toString();

        }

        // DECODE maps <Restricted> to 2 and every other value to 1, so restricted groups sort
        // after all readable ones.
        if (groupBy.getComponentType() == 7)
          searchClause.setOrderByClause(" ORDER BY DECODE(COLUMN_VISIBLE,'<Restricted>',2,1), COLUMN_HIDDEN asc");
        else
          searchClause.setOrderByClause(" ORDER BY DECODE(COLUMN_VISIBLE,'<Restricted>',2,1), COLUMN_VISIBLE asc");

        // Restricted rows also hide their key, so every restricted row shares one hidden value in
        // the outer grouping.
        outerHiddenColumn = " DECODE(COLUMN_VISIBLE,'<Restricted>','<Restricted>', COLUMN_HIDDEN) ";
        if (groupBy.getParameterType().equals("HEADER") && (groupBy.getSourceParameterSetId() == null || (groupBy.getSourceParameterSetId().intValue() == 217))) {
          // For these id columns the restricted key is the number -999999999 rather than the
          // <Restricted> text.
          if (groupBy.getParameterColumn().equals("CONTACT_NAME_ID") || groupBy.getParameterColumn().equals("ASSIGNED_TO_USER_ID")
              || groupBy.getParameterColumn().equals("ASSIGNED_TO_GROUP_ID") || groupBy.getParameterColumn().equals(CONTACT_EMAIL)
              || groupBy.getParameterColumn().equals(CONTACT_PHONE_NUMBER))
            outerHiddenColumn = " DECODE(COLUMN_VISIBLE,'<Restricted>',-999999999, COLUMN_HIDDEN) ";
        }
      }

      // Each prepareSQL call files its literals under the clause set here, so this must come
      // first.
      getLiteralPreparer().setCurrentSQLClause("SELECT");
      searchClause.setSelectClause(getLiteralPreparer().prepareSQL(GraphUtils.constructGraphFlsOuterSelectClause(outerHiddenColumn, noValueString)));

      // Column types, looked up against KCRT_FIELD_GROUP_DETAILS_V, are passed with the columns to
      // the inner select builder.
      String hiddenColumnType = RequestSearchAgent.getColumnType(serverCon, hiddenValueColumn, "KCRT_FIELD_GROUP_DETAILS_V");
      String visibleColumnType = RequestSearchAgent.getColumnType(serverCon, visibleValueColumn, "KCRT_FIELD_GROUP_DETAILS_V");

      getLiteralPreparer().setCurrentSQLClause("FROM");
      StringBuffer fromBuffer = new StringBuffer(2000);

      // The filtered, grouped rows become a subquery in the outer FROM, so the outer query sees
      // only the grouped values.
      fromBuffer.append(" FROM ( ");

      String innerSelectClause = GraphUtils.constructGraphFlsInnerSelectClause(hiddenValueColumn, hiddenColumnType, visibleValueColumn, visibleColumnType);
      fromBuffer.append(getLiteralPreparer().prepareSQL(innerSelectClause));
      fromBuffer.append("\n");
      fromBuffer.append(searchClause.getFromClause());
      // Literals that the search clause collected for its own FROM text are copied in here, right
      // after that text is appended, keeping bind order equal to text order.
      getLiteralPreparer().addBindableLiterals(searchClause.getLiteralPreparer().getBinableLiterals("FROM"), "FROM");

      // Join a single-row table carrying the current user id for the security checks
      fromBuffer.append("\n");
      // Single-row table supplying sys_token_value.user_id for the security DECODEs;
      // prepare(userId) supplies the value for its ? right after the placeholder is added.
      fromBuffer.append(getLiteralPreparer().prepareSQL(", (select ? as user_id from dual) sys_token_value"));
      getLiteralPreparer().prepare(userId);

      fromBuffer.append("\n");
      fromBuffer.append(searchClause.getWhereClause());
      fromBuffer.append("\n");

      // The search clause's WHERE literals are filed under FROM because that WHERE text now sits
      // inside the subquery in the FROM clause.
      getLiteralPreparer().addBindableLiterals(searchClause.getLiteralPreparer().getBinableLiterals("WHERE"), "FROM");
      fromBuffer.append(getLiteralPreparer().prepareSQL(extraWhereClause));
      fromBuffer.append("\n");

      // Flags set from source parameter sets 907 and 906 tie fg and rh rows to each request.
      if (searchClause.isUsingFieldGroupDetails()) {
        fromBuffer.append(" AND fg.request_id = rv.request_id ");
      }

      if (searchClause.isUsingHeaderDetails()) {
        fromBuffer.append(" AND rh.request_id = rv.request_id ");
      }

      fromBuffer.append("\n");
      String innerGroupByClause = GraphUtils.constructGraphFlsInnerGroupByClause(hiddenValueColumn, visibleValueColumn);
      fromBuffer.append(getLiteralPreparer().prepareSQL(innerGroupByClause));
      fromBuffer.append(")\n");

      searchClause.setFromClause(fromBuffer.toString());

      // All filtering happens in the subquery, so the outer WHERE only needs a condition that is
      // always true, which later AND terms can extend.
      searchClause.setWhereClause(" WHERE 1=1 ");

      getLiteralPreparer().setCurrentSQLClause("GROUP_BY");
      String groupByClause = GraphUtils.constructGraphFlsOuterGroupByClause(outerHiddenColumn, noValueString);
      searchClause.setGroupByClause(getLiteralPreparer().prepareSQL(groupByClause));

      // Run once every clause has added its literals, before getLiterals is read for execution.
      getLiteralPreparer().resequence();

      StringBuffer query = new StringBuffer(250);

      // Assemble the clauses into the full query
      query.append(searchClause.getSelectClause());
      query.append(searchClause.getFromClause());
      if (searchClause.getWhereClause() != null) {
        query.append(searchClause.getWhereClause());
      }

      if (searchClause.getGroupByClause() != null) {
        query.append(searchClause.getGroupByClause());
      } else {
        // Check the query parameters to determine whether to limit the rows.
        int whereClauseRowLimit = PortletQueryDataLoader.getWhereClauseRowLimit(limitResults);
        if (whereClauseRowLimit > 0) {
          query.append(" AND ROWNUM <= " + whereClauseRowLimit + " ");
        }
      }

      if (searchClause.getOrderByClause() != null) {
        query.append(searchClause.getOrderByClause());
      }

      // buildTopNQuery wraps the assembled query to cap the rows it returns.
      if (limitResults) {
        query = new StringBuffer(PortletQueryDataLoader.buildTopNQuery(query.toString()));
      }

      String selectStr = "SELECT ";
      if (query.indexOf(selectStr) == 0) {
        query.insert(selectStr.length(), " /*+ RULE */ ");
      }

      return executeQuery(query.toString(), getLiteralPreparer().getLiterals(), serverCon, neededColumnNames, startingRow, endingRow, timeout);
    } catch (DashboardDataProviderException ddpe) {
      throw ddpe;
    } catch (Exception e) {
      throw new DashboardDataProviderException(e.getMessage());
    }
  }

  /**
   * Returns the instance field, so every clause in a call shares one preparer.
   */
  private LiteralPreparer getLiteralPreparer() {
    return literalPreparer;
  }

  protected String hiddenValueColumn = "";
  protected String visibleValueColumn = "";
  protected SearchFieldPacket groupBy = null;
  /**
   * One preparer per loader instance, used by every call through getLiteralPreparer.
   */
  protected LiteralPreparer literalPreparer = new LiteralPreparer(true);
  /**
   * Hidden-column names checked with the contact and assigned-to ids when picking the numeric
   * restricted key.
   */
  public static final String CONTACT_EMAIL = "CONTACT_EMAIL_ID";
  public static final String CONTACT_PHONE_NUMBER = "CONTACT_PHONE_NUMBER_ID";
}
