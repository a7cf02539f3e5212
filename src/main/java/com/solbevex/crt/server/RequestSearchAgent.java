/*
 * Builds Oracle SQL for request searches, one clause at a time, into a SearchClausePacket: a
 * select list, an optional order by, a where clause, outer-join conditions for detail batches, and
 * a from list. getClause runs these builders in a fixed order because later steps read state that
 * earlier ones leave on the packet. That state is the set of used batch numbers and the
 * field-group and header-detail flags, which decide the tables, aliases and join conditions that
 * get added. Fields that are not visible to all are wrapped in field-level security checks for the
 * session user. Smaller helpers run a draft-request query and look up a column's data type.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.FetchProfile;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.querybuilder.util.QueryBuilderSearchClause;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.FieldGroupAgent;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.SqlUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.RequestDataBeanDescriptor;
import com.solbevex.crt.util.CRTUtils;
import com.solbevex.crt.util.RequestBatchUpdateUtil;
import com.solbevex.crt.util.RequestBrowserUtils;
import com.solbevex.crt.util.RequestSearchUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestSearchAgent
{
  /**
   * Receives the finished search SQL at DEBUG level from getClause and getIdClause.
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.crt.request");
  /**
   * These match the aliases the builders below write as literals: rd<batch> for detail batches, rv
   * for the main request view, and fg and rh for the two detail views that getFromClause adds when
   * flagged.
   */
  public static final String REQUEST_DETAIL = "rd";
  public static final String REQUEST_VIEW = "rv";
  public static final String FG_DETAIL = "fg";
  public static final String HEADER_DETAIL = "rh";
  public static final String VISIBLE_PREFIX = "VISIBLE_";
  public static final String USER_ID_TOKEN = "SYS.USER_ID";
  public static final String KCRT_FIELD_GROUP_DETAILS_V = "KCRT_FIELD_GROUP_DETAILS_V";
  public static final String CREATION_DATE = "CREATION_DATE";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String ENTITY_LAST_UPDATE_DATE = "ENTITY_LAST_UPDATE_DATE";
  public static final String REQUEST_TYPE_ID = "REQUEST_TYPE_ID";
  public static final String REQUEST_HEADER_TYPE_ID = "REQUEST_HEADER_TYPE_ID";
  /**
   * Values for the orderByDirection argument: true makes getOrderByClause append ASC, false
   * appends DESC.
   */
  public static final boolean SORT_ASCENDING = true;
  public static final boolean SORT_DESCENDING = false;
  /**
   * Same text as the statement getColumnType prepares. The table name is bound first and the
   * column name second.
   */
  public static final String SELECT_COLUMN_TYPE = "SELECT data_type FROM user_tab_columns \n WHERE table_name = ? AND column_name = ?";
  /**
   * Search and validation values use this marker to ask for empty columns. The builders compare
   * against the same literal and turn it into IS NULL, or into an empty literal in the grouped
   * select.
   */
  public static final String BLANK_VALUE_CODE_STRING = "<BLANK>";
  /**
   * Assigned once by the static block when the class initialises, so it is already set before
   * loadSavedDraftRequests can run.
   */
  protected static String SELECT_REQUEST_DRAFTS;

  /**
   * Runs the draft query for the session user. Its only placeholder, created_by, is bound to the
   * user id, so only that user's requests in status NEW come back. REQUEST_ID serves as both the
   * primary key and the user key of the result.
   */
  public static QueryResult loadSavedDraftRequests(ServerConnectionImpl serverCon)
    throws AppException
  {
    QueryRequest req = new QueryRequest();
    req.addSQL(SELECT_REQUEST_DRAFTS);
    req.setParameter(1, serverCon.getUserID());
    req.setPrimaryKeyColumn("REQUEST_ID");
    req.setUserKeyColumn("REQUEST_ID");

    return QueryAgent.executeQuery(serverCon, req);
  }

  /**
   * The shorter getClause overloads all funnel into the nine-argument form. When omitted,
   * appendContactInfo and drilldown default to false and the query-builder clause defaults to
   * null.
   */
  public static SearchClausePacket getClause(ServerConnectionImpl serverCon, List searchList, List displayList, SearchFieldPacket orderBy, boolean orderByDirection, boolean generateTokensInWhereClause, QueryBuilderSearchClause qbSearchClause)
  {
    return getClause(serverCon, searchList, displayList, orderBy, orderByDirection, generateTokensInWhereClause, false, false, qbSearchClause);
  }

  public static SearchClausePacket getClause(ServerConnectionImpl serverCon, List searchList, List displayList, SearchFieldPacket orderBy, boolean orderByDirection, boolean generateTokensInWhereClause)
  {
    return getClause(serverCon, searchList, displayList, orderBy, orderByDirection, generateTokensInWhereClause, (QueryBuilderSearchClause)null);
  }

  public static SearchClausePacket getClause(ServerConnectionImpl serverCon, List searchList, List displayList, SearchFieldPacket orderBy, boolean orderByDirection, boolean generateTokensInWhereClause, boolean appendContactInfo, QueryBuilderSearchClause qbSearchClause)
  {
    return getClause(serverCon, searchList, displayList, orderBy, orderByDirection, generateTokensInWhereClause, appendContactInfo, false, qbSearchClause);
  }

  public static SearchClausePacket getClause(ServerConnectionImpl serverCon, List searchList, List displayList, SearchFieldPacket orderBy, boolean orderByDirection, boolean generateTokensInWhereClause, boolean appendContactInfo)
  {
    return getClause(serverCon, searchList, displayList, orderBy, orderByDirection, generateTokensInWhereClause, appendContactInfo, (QueryBuilderSearchClause)null);
  }

  /**
   * Assembles a full search in this order: select list, optional order by, where, joins, then
   * from. getWhereClause adds the fg and rh join conditions only when the select or order-by step
   * has set the matching flag. getJoinClauses appends to the where text already stored and needs
   * every batch that earlier steps recorded. getFromClause adds the rd, fg and rh tables for those
   * same batches and flags. Moving a step earlier drops tables or conditions that the SQL refers
   * to.
   */
  public static SearchClausePacket getClause(ServerConnectionImpl serverCon, List searchList, List displayList, SearchFieldPacket orderBy, boolean orderByDirection, boolean generateTokensInWhereClause, boolean appendContactInfo, boolean drilldown, QueryBuilderSearchClause qbSearchClause)
  {
    SearchClausePacket scp = new SearchClausePacket();
    // addFlsWhereClause reads this setting to choose between writing the user id in security
    // subqueries as the named SYS.USER_ID token or binding it as a plain value.
    scp.setGenerateTokensInWhereClause(generateTokensInWhereClause);

    // The select step goes first, so its user-id tokens, recorded batches and detail flags exist
    // before the where and from steps read them.
    getSelectClause(serverCon.getUserID().toString(), scp, displayList, appendContactInfo);
    // With no orderBy field no ORDER BY clause is set, and the row order is left to the database.
    if (orderBy != null)
    {
      getOrderByClause(serverCon.getUserID().toString(), scp, orderBy, orderByDirection);
    }
    // drilldown skips every search field. The participant, blocking and detail-join conditions,
    // plus any query-builder terms, are still added.
    getWhereClause(serverCon, searchList, scp, drilldown, qbSearchClause);
    getJoinClauses(scp, qbSearchClause);
    getFromClause(scp, qbSearchClause);

    logger.log(LogLevel.DEBUG, "Request Search Query:");
    logger.log(LogLevel.DEBUG, scp.toString());

    // Called once every clause has added its bind values and tokens, so it sees all of them. The
    // packet is returned only after this call.
    scp.getLiteralPreparer().sortBySQLClause();
    return scp;
  }

  /**
   * Same as the main form, but without query-builder terms.
   */
  public static SearchClausePacket getClause(ServerConnectionImpl serverCon, List searchList, List displayList, SearchFieldPacket orderBy, boolean orderByDirection, boolean generateTokensInWhereClause, boolean appendContactInfo, boolean drilldown)
  {
    return getClause(serverCon, searchList, displayList, orderBy, orderByDirection, generateTokensInWhereClause, appendContactInfo, drilldown, (QueryBuilderSearchClause)null);
  }

  /**
   * Filters like getClause but selects only rv.request_id, with no order by, drilldown off and no
   * query-builder terms. The select text is set directly, so no select-side tokens, batches or
   * detail flags are recorded. Only the batches and flags from the where clause reach the join and
   * from steps.
   */
  public static SearchClausePacket getIdClause(ServerConnectionImpl serverCon, List searchList, boolean generateTokensInWhereClause)
  {
    SearchClausePacket scp = new SearchClausePacket();
    scp.setGenerateTokensInWhereClause(generateTokensInWhereClause);

    // A fixed one-column select. The id is read from rv, which always appears in the from list.
    scp.setSelectClause(" SELECT rv.request_id ");
    getWhereClause(serverCon, searchList, scp, false);
    getJoinClauses(scp);
    getFromClause(scp);

    logger.log(LogLevel.DEBUG, "Request ID Search Query:");
    logger.log(LogLevel.DEBUG, scp.toString());
    return scp;
  }

  public static void getSelectClause(String userID, SearchClausePacket scp, List displayList, boolean appendContactInfo)
  {
    getSelectClause(userID, scp, displayList, appendContactInfo, false);
  }

  /**
   * Builds the select list from displayList, one item per field, each aliased by
   * RequestSearchUtils.getColumnIdentifier. A field that is not visible to all is wrapped in a
   * security DECODE that yields the literal <Restricted> when this user's check fails. Every item
   * is followed by ' ,', and the last comma is cut off at the end. With isBatchUpdate each item
   * gains an EDIT_FLS_COL<i> companion, and extra columns close the list. Used batches and detail
   * flags are recorded for the later steps.
   */
  public static void getSelectClause(String userID, SearchClausePacket scp, List displayList, boolean appendContactInfo, boolean isBatchUpdate)
  {
    boolean hasActiveWFStep = false;
    SearchFieldPacket sfp = null;
    String columnSql = null;
    // Marks the clause being built before any user-id tokens are added for the select list.
    scp.setCurrentSQLClause("SELECT");
    // A null or empty display list selects every column and records no batches, flags or tokens.
    if ((displayList == null) || (displayList.size() == 0))
    {
      scp.setSelectClause(" SELECT * ");
      return;
    }

    StringBuffer selectClause = new StringBuffer(" SELECT ");

    for (int i = 0; i < displayList.size(); i++)
    {
      sfp = (SearchFieldPacket)displayList.get(i);
      getTablePrefix(sfp);
      columnSql = getVisibleColumn(sfp);
      // Kept before any security wrapping, so the batch-update edit column at the end of the loop
      // starts from the plain column expression.
      String editColumnSql = columnSql;

      if (!sfp.isVisibleToAll())
      {
        // Covers header fields with no source parameter set id or with id 217, checked by request
        // header type and token name. The token is normalised first: the contact id, e-mail and
        // phone fields are all checked under CONTACT_NAME, and APPLICATION is checked under
        // APPLICATION_CODE.
        if ((sfp.getParameterType().equals("HEADER")) && ((sfp.getSourceParameterSetId() == null) || (sfp.getSourceParameterSetId().intValue() == 217)))
        {
          String token = sfp.getToken();
          if (token.equals("CONTACT_NAME_ID")) {
            token = "CONTACT_NAME";
          }
          if ((token.equals("CONTACT_EMAIL")) || (token.equals("CONTACT_PHONE_NUMBER"))) {
            token = "CONTACT_NAME";
          }
          if ("APPLICATION".equals(token)) {
            token = "APPLICATION_CODE";
          }
          int compType = sfp.getComponentType();
          // Component types 7, 100 and 101 are turned into text with a fixed format before
          // wrapping, so both results of the DECODE are character values, like the <Restricted>
          // literal.
          if ((compType == 7) || (compType == 101) || (compType == 100))
            columnSql = new StringBuffer().append("TO_CHAR(").append(columnSql).append(", ").append("'YYYY-MM-DD HH24:MI:SS' )").toString();
          // The result has the shape
          // DECODE(rv.RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(check(type,'TOKEN',user,request),'Y',col,'<Restricted>'),col).
          // The per-user check runs only when the flag is Y; any other flag value shows the column
          // unmasked. Each addParameterToken call adds another user-id token at its place in the
          // text.
          columnSql = new StringBuffer().append("DECODE(").append("rv").append(".RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_hdr_fls_check(").append("rv").append(".request_header_type_id,'").append(token).append("',")
            .append(scp.addParameterToken("SYS.USER_ID", userID)).append(",").append("rv").append(".request_id),'Y',").append(columnSql).append(",'").append("<Restricted>")
            .append("'),").append(columnSql).append(") ").toString();
        }
        else if ((sfp.getParameterType().equals("HEADER")) && (sfp.getSourceParameterSetId().intValue() == 906))
        {
          // Fields with source set id 906 are read through the rh alias and checked per token with
          // the header-detail check function, using the same two-level DECODE.
          int compType = sfp.getComponentType();
          if ((compType == 7) || (compType == 101) || (compType == 100))
            columnSql = new StringBuffer().append("TO_CHAR(").append(columnSql).append(", ").append("'YYYY-MM-DD HH24:MI:SS' )").toString();
          columnSql = new StringBuffer().append("DECODE(").append("rv").append(".RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_hdrdtl_fls_chk(").append("rv").append(".request_header_type_id,'").append(sfp.getToken())
            .append("',").append(scp.addParameterToken("SYS.USER_ID", userID)).append(",").append("rv").append(".request_id),'Y',").append(columnSql).append(",'")
            .append("<Restricted>").append("'),").append(columnSql).append(") ").toString();
        }
        else if ((sfp.getParameterType().equals("HEADER")) && (sfp.getSourceParameterSetId().intValue() == 907))
        {
          int compType = sfp.getComponentType();
          if ((compType == 7) || (compType == 101) || (compType == 100))
            columnSql = new StringBuffer().append("TO_CHAR(").append(columnSql).append(", ").append("'YYYY-MM-DD HH24:MI:SS' )").toString();
          // Fields with source set id 907 can map to a different field-group table and column for
          // each request header type, so the inner part is a DECODE on rv.request_header_type_id
          // with one branch per entity type id. With types 10 and 20 the result reads
          // DECODE(flag,'Y',DECODE(rv.request_header_type_id, 10,
          // DECODE(check(t1,c1),'Y',v1,'<Restricted>'), 20,
          // DECODE(check(t2,c2),'Y',v2,'<Restricted>')), col). A header type listed in no branch
          // gets null from the inner DECODE.
          String loopColumnSql = new StringBuffer().append("DECODE(").append("rv").append(".RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',").append("DECODE(").append("rv").append(".request_header_type_id, ").toString();
          for (int packetSeq = 0; packetSeq < sfp.getMultiEntityTypeId().size(); packetSeq++)
          {
            String currentEntityTypeId = (String)sfp.getMultiEntityTypeId().get(packetSeq);
            String currentParameterTableName = (String)sfp.getMultiParameterTableName().get(packetSeq);
            String currentParameterValueColumnName = (String)sfp.getMultiParameterValueColName().get(packetSeq);
            loopColumnSql = new StringBuffer().append(loopColumnSql).append(currentEntityTypeId).append(", DECODE(kcrt_fls_check.request_fg_fls_check(").append("rv").append(".request_header_type_id,'").append(currentParameterTableName).append("','")
              .append(currentParameterValueColumnName).append("',").append(scp.addParameterToken("SYS.USER_ID", userID)).append(",").append("rv").append(".request_id),'Y',")
              .append(getMultiVisibleColumn(sfp, packetSeq)).append(",'").append("<Restricted>").append("')").toString();
            // Branches are separated by commas. After the last branch the inner DECODE is closed,
            // and the trailing ', ' leads into the outer DECODE's default column.
            if (packetSeq != sfp.getMultiEntityTypeId().size() - 1)
              loopColumnSql = new StringBuffer().append(loopColumnSql).append(", ").toString(); else {
              loopColumnSql = new StringBuffer().append(loopColumnSql).append("), ").toString();
            }
          }
          columnSql = new StringBuffer().append(loopColumnSql).append(columnSql).append(") ").toString();
        }
        else if (sfp.getParameterType().equals("PARAMETER"))
        {
          int compType = sfp.getComponentType();
          if ((compType == 7) || (compType == 101) || (compType == 100))
            columnSql = new StringBuffer().append("TO_CHAR(").append(columnSql).append(", ").append("'YYYY-MM-DD HH24:MI:SS' )").toString();
          // With one request type or none, the column number and batch number are written as fixed
          // values taken from the packet.
          if (sfp.getMultiEntityTypeId().size() <= 1)
          {
            columnSql = new StringBuffer().append("DECODE(").append("rv").append(".RT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_dtl_fls_check(").append("rv").append(".parameter_set_context_id,").append(sfp.getParameterColumnNumber().toString())
              .append(",").append(sfp.getBatchNumber()).append(",").append(scp.addParameterToken("SYS.USER_ID", userID)).append(",").append("rv").append(".request_id),'Y',").append(columnSql).append(",'")
              .append("<Restricted>").append("'),").append(columnSql).append(") ").toString();
          }
          else
          {
            // A field shared by several request types may sit at a different column number and
            // batch for each type, so both are passed as DECODEs on rv.REQUEST_TYPE_ID. Example:
            // types 10 and 20, column numbers 3 and 5 and batches 1 and 2 give
            // DECODE(rv.REQUEST_TYPE_ID, 10, 3, 20, 5) and DECODE(rv.REQUEST_TYPE_ID, 10, 1, 20,
            // 2).
            StringBuffer paramDecode = new StringBuffer(new StringBuffer().append("DECODE(").append("rv").append(".REQUEST_TYPE_ID").toString());
            StringBuffer batchDecode = new StringBuffer(new StringBuffer().append("DECODE(").append("rv").append(".REQUEST_TYPE_ID").toString());
            for (int j = 0; j < sfp.getMultiEntityTypeId().size(); j++)
            {
              paramDecode.append(new StringBuffer().append(", ").append(sfp.getMultiEntityTypeId().get(j)).append(", ").append(sfp.getMultiParameterColumnNumber().get(j)).toString());
              batchDecode.append(new StringBuffer().append(", ").append(sfp.getMultiEntityTypeId().get(j)).append(", ").append(sfp.getMultiBatchNumber().get(j)).toString());
            }
            paramDecode.append(")\n");
            batchDecode.append(")\n");
            columnSql = new StringBuffer().append("DECODE(").append("rv").append(".RT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_dtl_fls_check(").append("rv").append(".parameter_set_context_id,").append(paramDecode).append(",")
              .append(batchDecode).append(",").append(scp.addParameterToken("SYS.USER_ID", userID)).append(",").append("rv").append(".request_id),").append("'Y',").append(columnSql).append(",").append("'")
              .append("<Restricted>").append("'),").append(columnSql).append(") ").toString();
          }
        }
        else if (sfp.getParameterType().equals("USERDATA"))
        {
          int compType = sfp.getComponentType();
          if ((compType == 7) || (compType == 101) || (compType == 100))
            columnSql = new StringBuffer().append("TO_CHAR(").append(columnSql).append(", ").append("'YYYY-MM-DD HH24:MI:SS' )").toString();
          // User data fields are gated on UD_VISIBILITY_SEC_EXISTS_FLAG and checked by user data
          // context and column number, rather than by header type or parameter set.
          columnSql = new StringBuffer().append("DECODE(").append("rv").append(".UD_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_ud_fls_check(").append("rv").append(".user_data_set_context_id,").append(sfp.getParameterColumnNumber())
            .append(",").append(scp.addParameterToken("SYS.USER_ID", userID)).append(",").append("rv").append(".request_id),'Y',").append(columnSql).append(",'")
            .append("<Restricted>").append("'),").append(columnSql).append(") ").toString();
        }

      }

      // The special tokens below replace whatever expression was built above, including any
      // security wrapping, so their select items come straight from these expressions.
      if ((sfp.getParameterType().equals("DOCUMENT")) && (sfp.getToken().equals("DOCUMENT_RELEVANCE")))
      {
        // Relevance is selected as the request id. The alias still comes from the token.
        columnSql = new StringBuffer().append("rv").append(".request_id").toString();
      }

      if ((sfp.getParameterType().equals("NOTE")) && (sfp.getToken().equals("MOST_RECENT_NOTE")))
      {
        // Produces two select items: the hover text aliased <tokenPrefix><token>_HOVER, then the
        // note text, which gets the usual column alias when it is appended below. Each of the two
        // function calls adds its own user-id token.
        columnSql = new StringBuffer().append(" knta_note_util.get_req_most_recent_note(").append("rv").append(".request_id, ").append(scp.addParameterToken("SYS.USER_ID", userID)).append(", 'HOVER') ")
          .append(sfp.getTokenPrefix()).append(sfp.getToken()).append("_HOVER").append(" ,").append(" knta_note_util.get_req_most_recent_note(").append("rv").append(".request_id, ").append(scp.addParameterToken("SYS.USER_ID", userID))
          .append(", 'NOTE') ").toString();
      }

      if ((sfp.getParameterType().equals("BATCH_UPDATE_FIELD")) && (sfp.getToken().equals("WORKFLOW_ACTIVE_STEP")))
      {
        // Remembered so that the batch-update extras do not add the active-steps column a second
        // time.
        hasActiveWFStep = true;
        if (isBatchUpdate)
        {
          // Batch update uses the variant that takes the user id. Other searches call the plain
          // function, which adds no token.
          columnSql = new StringBuffer().append(" KCRT_Request_Util.Get_Active_Steps_With_Security(").append("rv").append(".request_id, ").append(scp.addParameterToken("SYS.USER_ID", userID))
            .append(") ").toString();
        }
        else
        {
          columnSql = " KCRT_Request_Util.Get_Workflow_Active_Steps(rv.request_id) ";
        }
      }

      // These two tokens select the request type id and a per-header-type function result
      // directly, whatever the field's column would be.
      if (sfp.getToken().equals("RBU_REQUEST_TYPE_ID"))
      {
        columnSql = "rv.request_type_id ";
      }

      if (sfp.getToken().equals("RBU_HAS_PFM_PROJECT_FG"))
      {
        columnSql = " KCRT_Request_Util.Has_Pfm_Project_FG(rv.request_header_type_id) ";
      }

      // These flags make getWhereClause add the fg or rh join condition and getFromClause add the
      // matching view. Without them, a selected 907 or 906 field would reference an alias that has
      // no table.
      if ((sfp.getParameterType().equals("HEADER")) && (sfp.getSourceParameterSetId() != null) && (sfp.getSourceParameterSetId().intValue() == 907))
      {
        scp.setUsingFieldGroupDetails(true);
      }
      else if ((sfp.getSourceParameterSetId() != null) && (sfp.getParameterType().equals("HEADER")) && (sfp.getSourceParameterSetId().intValue() == 906))
      {
        scp.setUsingHeaderDetails(true);
      }
      // Each select item reads '<expression> <identifier> '. The separating comma follows after
      // any contact hover columns.
      selectClause.append(new StringBuffer().append(columnSql).append(" ").append(RequestSearchUtils.getColumnIdentifier(sfp.getTokenPrefix(), sfp.getToken())).append(" ").toString());

      // Records every batch the field may live in, one per request type. getJoinClauses and
      // getFromClause then add an rd<n> table and an outer join for each batch above 1.
      if (sfp.getParameterType().equals("PARAMETER"))
      {
        Iterator batchIterator = sfp.getMultiBatchNumber().iterator();
        while (batchIterator.hasNext())
        {
          scp.addUsedBatch((Integer)batchIterator.next());
        }
      }

      // Only the contact, assigned-to and created-by header fields get hover columns.
      if ((appendContactInfo) && (sfp.getParameterType().equals("HEADER")))
      {
        if (sfp.getToken().equals("CONTACT_NAME_ID"))
        {
          // The user id string must parse as an integer, because new Integer throws
          // NumberFormatException otherwise.
          appendContactInfoToSQL(scp, "CONTACT", sfp.getToken(), selectClause, sfp, new Integer(userID));
        }
        else if (sfp.getToken().equals("ASSIGNED_TO_USER_ID"))
        {
          appendContactInfoToSQL(scp, "ASSIGNED_TO", sfp.getToken(), selectClause, sfp, new Integer(userID));
        }
        else if (sfp.getToken().equals("CREATED_BY"))
        {
          appendContactInfoToSQL(scp, "CREATED_BY", sfp.getToken(), selectClause, sfp, new Integer(userID));
        }
      }

      // Every item, including any hover columns, ends with this separator. The final one is
      // trimmed after the loop.
      selectClause.append(" ,");

      // The edit column is numbered by the field's position in displayList, so EDIT_FLS_COL0
      // belongs to the first display field.
      if (isBatchUpdate)
      {
        selectClause.append(addEditFlsSelectClause(editColumnSql, sfp, scp, userID, i));
        selectClause.append(" ,");
      }
    }

    // The extra batch-update columns come after all display columns, in this order: active steps
    // with security (only if not already selected), the can-edit flag for the user, then
    // entity_last_update_date as text.
    if (isBatchUpdate)
    {
      if (!hasActiveWFStep)
      {
        selectClause.append(new StringBuffer().append(" KCRT_Request_Util.Get_Active_Steps_With_Security(").append("rv").append(".request_id, ").append(scp.addParameterToken("SYS.USER_ID", userID))
          .append(") ,").toString());
      }

      // Each of these calls adds its own user-id token, just like the per-column checks.
      selectClause.append(new StringBuffer().append(" KCRT_Participant_Check.Can_User_Edit_Request(").append("rv").append(".request_id, ").append(scp.addParameterToken("SYS.USER_ID", userID))
        .append(") ,").toString());

      selectClause.append(new StringBuffer().append("TO_CHAR(").append("rv").append(".entity_last_update_date, 'YYYY-MM-DD HH24:MI:SS') ,").toString());
    }

    String selectClauseStr = selectClause.toString();
    // Every item ends with ',', so dropping the last character removes the trailing separator. The
    // list is never empty here, because displayList held at least one field.
    selectClauseStr = selectClauseStr.substring(0, selectClauseStr.length() - 1);

    // Adds the Oracle FIRST_ROWS(200) optimizer hint to the SELECT keyword.
    selectClauseStr = StringUtils.replaceString(selectClauseStr, "SELECT", "SELECT /*+ FIRST_ROWS(200) */", true);

    scp.setSelectClause(selectClauseStr);
  }

  /**
   * Builds a grouped select over an inner query from RequestBrowserUtils: CODE, MEANING and a row
   * count, plus one summed column per validation value when a second group-by field and values are
   * given. groupByList must hold at least one field, because index 0 is read unconditionally. Like
   * getSelectClause, it records batches and detail flags so the later from and join steps include
   * the needed tables.
   */
  public static void getRBSelectClause(ServerConnectionImpl serverCon, SearchClausePacket scp, List groupByList, String[] validationValues)
    throws AppException
  {
    String userID = serverCon.getUserID().toString();

    StringBuffer selectClause = new StringBuffer("SELECT ");
    selectClause.append(" CODE, MEANING, COUNT(*) TOTAL");
    // Builds cross-tab columns. With values A and B and a second field column X, the select gains
    // SUM(DECODE(X, 'A', 1, 0)) COLUMN0 and SUM(DECODE(X, 'B', 1, 0)) COLUMN1, counting rows per
    // value. Column numbers follow the order of validationValues.
    if ((validationValues != null) && (groupByList.size() > 1)) {
      for (int i = 0; i < validationValues.length; i++) {
        // Values arrive code-encoded, and only their code part is written into the literal.
        String value = CodeString.getCode(validationValues[i]);

        selectClause.append(", ");
        selectClause.append("SUM(DECODE(");
        selectClause.append(getColumn((SearchFieldPacket)groupByList.get(1)));
        selectClause.append(", '");
        // The blank marker, raw or HTML-escaped, is written as an empty literal instead of the
        // marker text.
        if ((value.equalsIgnoreCase(WebUtils.escapeForHTML("<BLANK>"))) || (value.equalsIgnoreCase("<BLANK>"))) {
          value = "";
        }
        // escape quotes so the value stays inside the SQL string literal
        selectClause.append(value.replace("'", "''"));
        selectClause.append("', 1, 0)) ");
        selectClause.append(new StringBuffer().append("COLUMN").append(i).toString());
      }
    }
    // Opens the inline view. The second group-by field is passed to the inner select only when
    // there are two or more fields.
    selectClause.append(" FROM( ");
    if (groupByList.size() < 2)
    {
      selectClause.append(RequestBrowserUtils.getInnerSelectClause(userID, (SearchFieldPacket)groupByList.get(0), null));
    }
    else
    {
      selectClause.append(RequestBrowserUtils.getInnerSelectClause(userID, (SearchFieldPacket)groupByList.get(0), (SearchFieldPacket)groupByList.get(1)));
    }

    String selectClauseStr = selectClause.toString();

    scp.setSelectClause(selectClauseStr);

    // Every group-by field, not only the first two, contributes flags and batches.
    for (int i = 0; i < groupByList.size(); i++)
    {
      SearchFieldPacket sfp = (SearchFieldPacket)groupByList.get(i);

      if ((sfp.getParameterType().equals("HEADER")) && (sfp.getSourceParameterSetId() != null) && (sfp.getSourceParameterSetId().intValue() == 907))
      {
        scp.setUsingFieldGroupDetails(true);
      }
      else if ((sfp.getSourceParameterSetId() != null) && (sfp.getParameterType().equals("HEADER")) && (sfp.getSourceParameterSetId().intValue() == 906))
      {
        scp.setUsingHeaderDetails(true);
      }

      if (sfp.getParameterType().equals("PARAMETER"))
      {
        Iterator batchIterator = sfp.getMultiBatchNumber().iterator();
        while (batchIterator.hasNext())
          scp.addUsedBatch((Integer)batchIterator.next());
      }
    }
  }

  /**
   * Builds ' ORDER BY ' with one or two sort keys. The main key depends on the field: component
   * type 7 sorts on the raw prefixed column, numeric-like data masks on to_number of the stored
   * value, the most-recent-note token on the note function, a DESCRIPTION column in lower case,
   * and anything else on its display expression. Fields not visible to all get a leading key that
   * puts the rows the user may see first.
   */
  public static void getOrderByClause(String userID, SearchClausePacket scp, SearchFieldPacket orderBy, boolean orderByDirection)
  {
    scp.setCurrentSQLClause("ORDER_BY");
    StringBuffer orderByClause = new StringBuffer(" ORDER BY ");
    String orderBySql = null;
    // Sorting on a 907 or 906 field needs the fg or rh table even when the field is not selected,
    // so the flag is set here as well.
    if (orderBy.getSourceParameterSetId() != null)
      if (orderBy.getSourceParameterSetId().intValue() == 907) {
        scp.setUsingFieldGroupDetails(true);
      } else if (orderBy.getSourceParameterSetId().intValue() == 906) {
        scp.setUsingHeaderDetails(true);
      }
    // The data mask may be absent. orderByType then stays null and the numeric branch is skipped.
    CodeString orderByTypeCS = orderBy.getDataMask();
    String orderByType = null;
    if (orderByTypeCS != null) {
      orderByType = orderByTypeCS.getCodeAsString();
    }
    // Component type 7 sorts on the stored column with its table alias, not on the display
    // expression built by getVisibleColumn.
    if (orderBy.getComponentType() == 7) {
      orderBySql = new StringBuffer().append(getTablePrefix(orderBy)).append(".").append(getColumn(orderBy)).toString();
    }
    else if ((orderByType != null) && ((orderByType.equals("NUMERIC")) || (orderByType.equals("PERCENTAGE")) || (orderByType.equals("CURRENCY")) || (orderByType.equals("TELEPHONE"))))
    {
      // Numeric, percentage, currency and telephone masks sort on the stored value converted with
      // to_number, so 10 follows 9 rather than sorting as text between 1 and 2.
      orderBySql = new StringBuffer().append("to_number(").append(getHiddenColumn(orderBy)).append(")").toString();
    }
    else if ((orderBy.getParameterType().equals("NOTE")) && (orderBy.getToken().equals("MOST_RECENT_NOTE")))
    {
      // Sorts on the note text, using the same function and user-id token as the select list's
      // note column.
      orderBySql = new StringBuffer().append(" knta_note_util.get_req_most_recent_note(").append("rv").append(".request_id, ").append(scp.addParameterToken("SYS.USER_ID", userID)).append(", 'NOTE') ").toString();
    }

    else if ("DESCRIPTION".equals(orderBy.getParameterColumn())) {
      // Descriptions compare in lower case, so letter case does not change the order.
      orderBySql = new StringBuffer().append(" lower(").append(getVisibleColumn(orderBy)).append(") ").toString();
    }
    else {
      orderBySql = getVisibleColumn(orderBy);
    }

    // The leading key is DECODE(flag,'N',1,DECODE(check(...,?,...),'Y',1,2)). It is 1 where the
    // type has no visibility security or the user passes the check, and 2 otherwise. The user id
    // appears as a plain '?' that is handed to the literal preparer, not as a named token.
    if (!orderBy.isVisibleToAll())
    {
      String columnSql = getVisibleColumn(orderBy);
      // Uses the same checks and token normalisation as the select list, but produces the key
      // instead of the value.
      if ((orderBy.getParameterType().equals("HEADER")) && ((orderBy.getSourceParameterSetId() == null) || (orderBy.getSourceParameterSetId().intValue() == 217)))
      {
        String token = orderBy.getToken();
        if (token.equals("CONTACT_NAME_ID")) {
          token = "CONTACT_NAME";
        }
        if ((token.equals("CONTACT_EMAIL")) || (token.equals("CONTACT_PHONE_NUMBER"))) {
          token = "CONTACT_NAME";
        }
        if ("APPLICATION".equals(token)) {
          token = "APPLICATION_CODE";
        }
        columnSql = new StringBuffer().append("DECODE(").append("rv").append(".RHT_VISIBILITY_SEC_EXISTS_FLAG,'N', 1, DECODE(kcrt_fls_check.request_hdr_fls_check(").append("rv").append(".request_header_type_id,'").append(token).append("',")
          .append("?").append(",").append("rv").append(".request_id) ").toString();
      }
      else if ((orderBy.getParameterType().equals("HEADER")) && (orderBy.getSourceParameterSetId().intValue() == 906))
      {
        columnSql = new StringBuffer().append("DECODE(").append("rv").append(".RHT_VISIBILITY_SEC_EXISTS_FLAG,'N', 1, DECODE(kcrt_fls_check.request_hdrdtl_fls_chk(").append("rv").append(".request_header_type_id,'").append(orderBy.getToken())
          .append("',").append("?").append(",").append("rv").append(".request_id) ").toString();
      }
      else if ((orderBy.getParameterType().equals("HEADER")) && (orderBy.getSourceParameterSetId().intValue() == 907))
      {
        columnSql = new StringBuffer().append("DECODE(").append("rv").append(".RHT_VISIBILITY_SEC_EXISTS_FLAG,'N', 1, DECODE(kcrt_fls_check.request_fg_fls_check(").append("rv").append(".request_header_type_id,'")
          .append(orderBy.getParameterTableName()).append("','").append(orderBy.getParameterValueColName()).append("',").append("?").append(",").append("rv")
          .append(".request_id) ").toString();
      }
      else if (orderBy.getParameterType().equals("PARAMETER"))
      {
        columnSql = new StringBuffer().append("DECODE(").append("rv").append(".RT_VISIBILITY_SEC_EXISTS_FLAG,'N', 1, DECODE(kcrt_fls_check.request_dtl_fls_check(").append("rv").append(".parameter_set_context_id,").append(orderBy.getParameterColumnNumber().toString())
          .append(",").append(orderBy.getBatchNumber()).append(",").append("?").append(",").append("rv").append(".request_id) ").toString();
      }
      else if (orderBy.getParameterType().equals("USERDATA"))
      {
        columnSql = new StringBuffer().append("DECODE(").append("rv").append(".UD_VISIBILITY_SEC_EXISTS_FLAG,'N', 1, DECODE(kcrt_fls_check.request_ud_fls_check(").append("rv").append(".user_data_set_context_id,").append(orderBy.getParameterColumnNumber())
          .append(",").append("?").append(",").append("rv").append(".request_id) ").toString();
      }
      // The direction is appended after the main key only, so the security key always sorts
      // ascending and visible rows come first in both directions. Example: ORDER BY
      // DECODE(...,'Y',1,2)), <main key> DESC.
      orderBySql = new StringBuffer().append(columnSql).append(",'Y',1,2)), ").append(orderBySql).toString();
      // Supplies the user id for the single '?' written into the key above.
      scp.getLiteralPreparer().prepare(userID);
    }
    orderByClause.append(orderBySql);
    if (orderByDirection)
      orderByClause.append(" ASC ");
    else {
      orderByClause.append(" DESC ");
    }
    // Only PARAMETER fields live in detail batches, so only they add batch numbers.
    if (orderBy.getParameterType().equals("PARAMETER")) {
      Iterator batchIterator = orderBy.getMultiBatchNumber().iterator();
      while (batchIterator.hasNext()) {
        scp.addUsedBatch((Integer)batchIterator.next());
      }
    }
    scp.setOrderByClause(orderByClause.toString());
  }

  public static void getWhereClause(ServerConnectionImpl serverCon, List searchList, SearchClausePacket scp)
  {
    getWhereClause(serverCon, searchList, scp, false);
  }

  public static void getWhereClause(ServerConnectionImpl serverCon, List searchList, SearchClausePacket scp, boolean forDrilldown)
  {
    getWhereClause(serverCon, searchList, scp, forDrilldown, null);
  }

  public static void getWhereClause(ServerConnectionImpl serverCon, List searchList, SearchClausePacket scp, boolean forDrilldown, QueryBuilderSearchClause qbSearchClause)
  {
    getWhereClause(serverCon, searchList, scp, forDrilldown, qbSearchClause, false);
  }

  /**
   * Builds ' WHERE (1=1 AND <batch filter> ...)', followed by optional query-builder terms and a
   * row limit. Each search field with a value adds one unit: special header tokens are handled
   * here and the rest goes to handleNormalComponent. After the loop it adds the participant check,
   * the blocking-item filter and the fg or rh join conditions. Those joins use flags set by the
   * select and order-by steps, so this must run after them. Bind values are added in the order
   * their placeholders appear.
   */
  public static void getWhereClause(ServerConnectionImpl serverCon, List searchList, SearchClausePacket scp, boolean forDrilldown, QueryBuilderSearchClause qbSearchClause, boolean isReqBrowserSearch)
  {
    boolean preventRequests = false;
    boolean preventTasks = false;
    boolean preventPackages = false;
    boolean onlyEligible = false;
    boolean statusHasValue = false;
    boolean isLimitMaxRowsDefined = false;
    // Default row limit. The search's own REQUEST_SEARCH_RESULTS_MAX_ROWS token replaces it in the
    // loop below.
    String maxSearchResultRows = Server.getStringServerProperty("REQUEST_SEARCH_RESULTS_MAX_ROWS");

    scp.setCurrentSQLClause("WHERE");
    // Keeps only the batch-1 or batch-less row of each request from kcrt_requests_v. Other batches
    // are reached through the rd<n> outer joins.
    StringBuffer whereClause = new StringBuffer(" WHERE (1=1 AND (rv.batch_number = 1 OR rv.batch_number is null) ");

    // A drilldown skips every search field, leaving only the conditions added after this loop.
    for (int i = 0; (i < searchList.size()) && (!forDrilldown); i++)
    {
      SearchFieldPacket sfp = (SearchFieldPacket)searchList.get(i);
      String parameterValue = sfp.getParameterValue();
      // Fields with no value add nothing.
      if (parameterValue != null)
      {
        String tablePrefix = getTablePrefix(sfp);
        String whereClauseUnit = "";

        // STATUS_ID suppresses the default closed-status filter only when it comes before
        // INCLUDE_CLOSED in searchList, because the flag is read as the loop reaches that token.
        if ("STATUS_ID".equals(sfp.getToken())) {
          statusHasValue = true;
        }
        if ("HEADER".equals(sfp.getParameterType()))
        {
          // Request type ids are appended directly as an IN list of bound values. An empty parse
          // adds nothing.
          if ("REQUEST_TYPE_ID".equals(sfp.getToken()))
          {
            String[] activeSteps = MultiUtils.parse(sfp.getParameterValue());
            if (activeSteps.length > 0)
            {
              whereClause.append(new StringBuffer().append("AND ").append("rv").append(".REQUEST_TYPE_ID").append(" in (").append(processValuesForInClause(scp, activeSteps)).append(")").toString());
            }

          }
          else if ("PREVENT_REQUESTS".equals(sfp.getToken()))
          {
            // The three PREVENT_* tokens only set flags. Their combined filter is built after the
            // loop.
            if ("Y".equals(CodeString.decode(parameterValue).getCodeAsString())) {
              preventRequests = true;
            }

          }
          else if ("PREVENT_TASKS".equals(sfp.getToken()))
          {
            if ("Y".equals(CodeString.decode(parameterValue).getCodeAsString())) {
              preventTasks = true;
            }

          }
          else if ("PREVENT_PACKAGES".equals(sfp.getToken()))
          {
            if ("Y".equals(CodeString.decode(parameterValue).getCodeAsString())) {
              preventPackages = true;
            }

          }
          else if ("REQUEST_NUMBER".equals(sfp.getToken()))
          {
            // Request numbers match by prefix: the bound value is the decoded code with '%'
            // appended, so 'REQ1' matches both 'REQ1' and 'REQ12'.
            whereClauseUnit = new StringBuffer().append(" AND ").append("rv").append(".REQUEST_NUMBER").append(" like ? ").toString();
            scp.addParameterValue(new StringBuffer().append(CodeString.decode(parameterValue).getCodeAsString()).append("%").toString());
          }
          else if ("LINK_PROJECT".equals(sfp.getToken()))
          {
            // The project ids are bound first, and the resulting placeholder list and table prefix
            // are passed to RequestQueryAgent, which supplies the clause text.
            String[] projects = MultiUtils.parse(parameterValue);
            if (projects.length > 0)
            {
              String inClause = processValuesForInClause(scp, projects);
              whereClauseUnit = RequestQueryAgent.getLinkedProjectsAndTasksWhereClause(inClause, tablePrefix);
            }

          }
          else if ("WORKFLOW_ACTIVE_STEP".equals(sfp.getToken()))
          {
            String[] activeSteps = MultiUtils.parse(parameterValue);
            if (activeSteps.length > 0) {
              // Keeps requests that have an active workflow step whose path, from
              // kwfl_workflow_util.get_step_path, is one of the chosen values. Instances are
              // linked to the request through top_instance_source_set_id.
              whereClauseUnit = new StringBuffer().append(" AND EXISTS (SELECT 'Y' FROM kwfl_workflow_instance_steps wis, ").append("                             kwfl_workflow_instances wi ").append("                       WHERE wi.top_instance_source_type_code='").append("IR").append("' ").append("                         AND wi.top_instance_source_set_id = ").append("rv").append(".request_id ").append("                         AND wis.workflow_instance_id=wi.workflow_instance_id ").append("                         AND wis.active_flag='Y' ").append("                         AND (select kwfl_workflow_util.get_step_path(wis.current_step_transaction_id) from dual) in (").append(processValuesForInClause(scp, activeSteps)).append("))").toString();
            }
          }
          else if ("INCLUDE_CLOSED".equals(sfp.getToken()))
          {
            // Closed and cancelled statuses are excluded unless INCLUDE_CLOSED is Y or an earlier
            // STATUS_ID field carried a value.
            if ((!statusHasValue) && (!"Y".equals(CodeString.decode(parameterValue).getCodeAsString())))
              whereClauseUnit = new StringBuffer().append(" AND").append(" ( ").append("rv").append(".STATUS_CODE NOT LIKE 'CLOSED%' AND ").append("rv").append(".STATUS_CODE NOT LIKE 'CANCEL%'").append(" )").toString();
          }
          else if ("ONLY_ELIGIBLE_REQUESTS".equals(sfp.getToken()))
          {
            // Eligible-only mode keeps IN_PROGRESS requests that have an eligibility row for this
            // user. It also turns off the participant check added after the loop.
            if ("Y".equals(CodeString.decode(parameterValue).getCodeAsString())) {
              onlyEligible = true;
              whereClauseUnit = new StringBuffer().append("  and ").append("rv").append(".STATUS_CODE = 'IN_PROGRESS' ").append("  and EXISTS (select /*+ no_push_subq NO_UNNEST */  parent_id ").append("                 from knta_eligibility_check_v ").append("                where parent_id = ").append("rv").append(".request_id ").append("                 and user_id = ").append(scp.addParameterToken("SYS.USER_ID", serverCon.getUserID().toString())).append("                 and instance_source_type_code = '").append("IR").append("' ) ").toString();
            }
          }
          else if ("KEYWORDS".equals(sfp.getToken()))
          {
            // The keyword text is bound as a value, and the database function must return 'T' for
            // a match.
            whereClauseUnit = new StringBuffer().append(" AND ").append("(select KCRT_SEARCH.Is_Keyword_Match(").append("rv").append(".REQUEST_ID, ").append("?").append(") from dual) = 'T'").toString();
            scp.addParameterValue(CodeString.decode(parameterValue).getCodeAsString());

          } else if ("CREATED_IN_DAYS".equals(sfp.getToken()))
          {
            // trunc(CURRENT_DATE) minus the creation date must be at most the bound number, so a
            // value of 7 keeps requests created within about the last seven days.
            whereClauseUnit = new StringBuffer().append(" AND trunc(CURRENT_DATE) - ").append(tablePrefix).append(".").append("CREATION_DATE").append(" <= ?").toString();
            scp.addParameterValue(CodeString.decode(parameterValue).getCodeAsString());
          }
          else if ("REQUEST_ENTITY_LAST_UPDATE_DATE".equals(sfp.getToken()))
          {
            // Goes through the normal date handling, but on the entity last update column instead
            // of the field's own column.
            whereClauseUnit = handleNormalComponent("RI", serverCon.getUserID().toString(), scp, sfp, new StringBuffer().append(tablePrefix).append(".").append("ENTITY_LAST_UPDATE_DATE").toString());
          }
          else if ("NOT_MODIFIED_IN_DAYS".equals(sfp.getToken()))
          {
            // The reverse of CREATED_IN_DAYS: entity_last_update_date must lie at or before
            // today's date minus the bound number of days.
            whereClauseUnit = new StringBuffer().append(" AND trunc(CURRENT_DATE) - ").append("?").append(" >= ").append(tablePrefix).append(".").append("ENTITY_LAST_UPDATE_DATE").toString();
            scp.addParameterValue(CodeString.decode(parameterValue).getCodeAsString());

          }
          else if ("REQUEST_SEARCH_RESULTS_MAX_ROWS".equals(sfp.getToken()))
          {
             // Request browser searches ignore this token. Otherwise it switches on the rownum
             // limit appended at the end.
             if (!isReqBrowserSearch)
             {
                  isLimitMaxRowsDefined = true;
                  maxSearchResultRows = CodeString.decode(parameterValue).getCodeAsString();
             }
          }
          else if (sfp.getSourceParameterSetId() != null)
          {
            // Fields with source set id 906 or 907 are compared on their value column under the rh
            // or fg alias. The matching detail flag is set so that the join condition and table
            // are added.
            if (sfp.getSourceParameterSetId().intValue() == 906)
            {
              whereClauseUnit = handleNormalComponent("RI", serverCon.getUserID().toString(), scp, sfp, new StringBuffer().append(tablePrefix).append(".").append(sfp.getParameterValueColName()).toString());
              if (whereClauseUnit != null) {
                scp.setUsingHeaderDetails(true);
              }

            }
            else if (sfp.getSourceParameterSetId().intValue() == 907)
            {
              whereClauseUnit = handleNormalComponent("RI", serverCon.getUserID().toString(), scp, sfp, new StringBuffer().append(tablePrefix).append(".").append(sfp.getParameterValueColName()).toString());
              if (whereClauseUnit != null) {
                scp.setUsingFieldGroupDetails(true);
              }
            }
            else {
              // Other source set ids use handleNormalComponent's default column, the table prefix
              // followed by the parameter column.
              whereClauseUnit = handleNormalComponent("RI", serverCon.getUserID().toString(), scp, sfp);
            }
          }
          else if ("REQUEST_ID_LIST".equals(sfp.getParameterColumn())) {
            // DBUtils.createInClause builds this IN clause, and no bind value is added here.
            whereClauseUnit = new StringBuffer().append(" AND ").append(DBUtils.createInClause("rv.REQUEST_ID", parameterValue)).toString();
          } else {
            whereClauseUnit = handleNormalComponent("RI", serverCon.getUserID().toString(), scp, sfp);
          }
        }
        else
        {
          whereClauseUnit = handleNormalComponent("RI", serverCon.getUserID().toString(), scp, sfp);
        }

        // Units are appended only when non-empty. handleNormalComponent returns an empty string
        // when it builds no condition.
        if (!"".equals(whereClauseUnit)) {
          whereClause.append(whereClauseUnit);
        }
      }
    }
    // Unless eligible-only mode is on, a request is kept only if KCRT_PARTICIPANT_CHECK_V has a
    // row for it and the current user, who is bound through a user-id token.
    if (!onlyEligible) {
      whereClause.append(" AND exists(");
      whereClause.append("SELECT /*+ NO_UNNEST */ ");
      whereClause.append("pcv.");
      whereClause.append("REQUEST_ID");
      whereClause.append(" ");
      whereClause.append("FROM ");
      whereClause.append("KCRT_PARTICIPANT_CHECK_V");
      whereClause.append(" ");
      whereClause.append("pcv");
      whereClause.append(" ");
      whereClause.append("WHERE ");
      whereClause.append("pcv");
      whereClause.append(".request_id = ");
      whereClause.append("rv");
      whereClause.append(".request_id and ");
      whereClause.append("pcv");
      whereClause.append(".user_id = ");

      whereClause.append(scp.addParameterToken("SYS.USER_ID", serverCon.getUserID().toString()));
      whereClause.append(") ");
    }

    StringBuffer whereClauseUnit = new StringBuffer(600);
    boolean doneWithFirstExist = false;

    // Each PREVENT_* flag adds a subquery to a single IN list, joined by UNION ALL. With requests
    // and packages set, the text is ' AND (rv.request_id IN (SELECT request_id FROM
    // kcrt_reqs_blocking_reqs_v UNION ALL SELECT request_id FROM kcrt_reqs_blocking_pkgs_v )) '.
    if ((preventRequests) || (preventTasks) || (preventPackages)) {
      whereClauseUnit.append(" AND (rv.request_id IN (");
    }

    // doneWithFirstExist tracks whether a subquery has already been written, so UNION ALL is
    // placed only between subqueries.
    if (preventRequests) {
      whereClauseUnit.append("SELECT request_id FROM kcrt_reqs_blocking_reqs_v ");
      doneWithFirstExist = true;
    }

    if (preventTasks) {
      if (doneWithFirstExist) {
        whereClauseUnit.append("UNION ALL ");
      }

      whereClauseUnit.append("SELECT request_id FROM kcrt_reqs_blocking_tasks_v ");
      doneWithFirstExist = true;
    }

    if (preventPackages) {
      if (doneWithFirstExist) {
        whereClauseUnit.append("UNION ALL ");
      }

      whereClauseUnit.append("SELECT request_id FROM kcrt_reqs_blocking_pkgs_v ");
      doneWithFirstExist = true;
    }

    // The IN list is opened whenever any flag is set, and at least one subquery then follows, so
    // the closing parentheses always have a match.
    if (doneWithFirstExist) {
      whereClause.append(whereClauseUnit.toString());
      whereClause.append(")) ");
    }

    // These conditions use the same tests as getFromClause, which adds the fg and rh tables, so
    // every referenced alias has a table.
    if ((scp.isUsingFieldGroupDetails()) || ((qbSearchClause != null) && (qbSearchClause.getFieldGroupDetailsCount() > 0)))
    {
      whereClause.append(" AND fg.request_id = ");
      whereClause.append("rv");
      whereClause.append(".request_id ");
    }

    if ((scp.isUsingHeaderDetails()) || ((qbSearchClause != null) && (qbSearchClause.getHeaderDetailsCount() > 0)))
    {
      whereClause.append(" AND rh.request_id = ");
      whereClause.append("rv");
      whereClause.append(".request_id ");
    }

    // Closes the parenthesis opened by ' WHERE (1=1'. Query-builder terms and the row limit follow
    // outside it.
    whereClause.append(")");

    // Query-builder terms are built for EXECUTE, with their bind values collected in paramValues.
    // Those values are added after all earlier where values, matching where their placeholders sit
    // in the text.
    if ((qbSearchClause != null) && (qbSearchClause.getCompleteStatement().getClauseList().size() > 0))
    {
      List paramValues = new ArrayList();
      List searchTerms = qbSearchClause.buildSearchTerm("EXECUTE", paramValues, serverCon.getUserID().toString());
      whereClause.append("AND ( ");
      for (int i = 0; i < searchTerms.size(); i++)
        whereClause.append((String)searchTerms.get(i));
      whereClause.append(")");

      for (int i = 0; i < paramValues.size(); i++) {
        scp.addParameterValue((String)paramValues.get(i));
      }
    }

     // The limit is bound as the last where value, after any query-builder values.
     if (isLimitMaxRowsDefined) {
         whereClause.append(new StringBuffer().
              append(" AND rownum <= ").
              append("?").
              toString());
         scp.addParameterValue(maxSearchResultRows);
    }

    scp.setWhereClause(whereClause.toString());
  }

  /**
   * Returns one '?' per value, joined by commas, and binds each value's decoded code in the same
   * order; three values give '?,?,?'. Callers pass at least one value, because with none the final
   * substring gets an end index of -1 and throws.
   */
  public static String processValuesForInClause(SearchClausePacket scp, String[] values)
  {
    String questionMarks = "";

    for (int j = 0; j < values.length; j++)
    {
      questionMarks = new StringBuffer().append(questionMarks).append("?").append(",").toString();
      scp.addParameterValue(CodeString.decode(values[j]).getCodeAsString());
    }

    return questionMarks.substring(0, questionMarks.length() - 1);
  }

  /**
   * Wraps the string form in a fresh packet that holds the where text and its bind values, for
   * callers that need them apart from a larger search. A null field returns null.
   */
  public static SearchClausePacket handleNormalComponent(String scope, String userId, SearchFieldPacket sfp, String columnSQL)
  {
    if (sfp == null) {
      return null;
    }
    SearchClausePacket scp = new SearchClausePacket();
    String whereClause = handleNormalComponent(scope, userId, scp, sfp, columnSQL);
    scp.setWhereClause(whereClause);
    return scp;
  }

  /**
   * Uses the first batch's table prefix with the parameter column, for example rd2.<column> for a
   * field in batch 2, or rv.<column> otherwise.
   */
  public static String handleNormalComponent(String scope, String userId, SearchClausePacket scp, SearchFieldPacket sfp)
  {
    return handleNormalComponent(scope, userId, scp, sfp, new StringBuffer().append(getTablePrefix(sfp, 0)).append(".").append(sfp.getParameterColumn()).toString());
  }

  /**
   * Turns one field's value string into a fragment that starts with ' AND '. Bind values are added
   * in placeholder order, and the field's security EXISTS follows when the field is not visible to
   * all. The form depends on component type: date types compare ranges, type 3 compares one code,
   * types 1 and 5 do a case-insensitive prefix match, multi-enabled fields match delimited lists,
   * and the rest use equality or IN lists. An empty result means no condition.
   */
  public static String handleNormalComponent(String scope, String userId, SearchClausePacket scp, SearchFieldPacket sfp, String columnSQL)
  {
    String values = sfp.getParameterValue();
    if (values == null) {
      return "";
    }
    String[] parsedValues = MultiUtils.parse(values);

    StringBuffer whereClause = new StringBuffer(80);

    // A field spread over several request types is compared on its stored value through
    // getHiddenColumn's DECODE, which overrides the column passed in.
    if (sfp.getMultiEntityTypeId().size() > 1) {
      columnSQL = getHiddenColumn(sfp);
    }

    // For component types 17, 7, 100 and 101, a value containing 00:00:00 switches both sides to
    // trunc, so only the day counts.
    if ((sfp.getComponentType() == 17) || (sfp.getComponentType() == 7) || (sfp.getComponentType() == 100) || (sfp.getComponentType() == 101))
    {
      String trunc = "";
      if (values.indexOf("00:00:00") != -1) {
        trunc = "trunc";
      }
      // Columns of non-header fields and of 906 header details go through KNTA_data_type.to_cldate
      // before comparison. Other header date columns are compared as they are.
      if ((!sfp.getParameterType().equals("HEADER")) || ((sfp.getSourceParameterSetId() != null) && (sfp.getSourceParameterSetId().intValue() == 906)))
      {
        columnSQL = new StringBuffer().append(trunc).append("(KNTA_data_type.to_cldate(").append(columnSQL).append("))").toString();
      }
      // Two values form a range, and a first value of '-1' drops the lower bound. With trunc on,
      // the upper bound adds 86399/86400 of a day, which is 23:59:59, so the whole last day is
      // included.
      if (parsedValues.length == 2)
      {
        if (!"-1".equals(parsedValues[0])) {
          whereClause.append(" AND ");
          whereClause.append(columnSQL);
          whereClause.append(new StringBuffer().append(" >= ").append(trunc).append("(TO_DATE((?), 'YYYY-MM-DD HH24:MI:SS')) ").toString());
          scp.addParameterValue(parsedValues[0]);
        }
        whereClause.append(" AND ");
        whereClause.append(columnSQL);
        whereClause.append(new StringBuffer().append(" <= (").append(trunc).append("(TO_DATE((?), 'YYYY-MM-DD HH24:MI:SS'))").append(trunc.length() > 0 ? " + 86399/86400)" : ")").toString());
        scp.addParameterValue(parsedValues[1]);
      } else {
        // A single value is either '<BLANK>', which gives IS NULL, or a date that means on or
        // after that date, with no upper bound.
        whereClause.append(" AND ");
        whereClause.append(columnSQL);

        if (parsedValues[0].toUpperCase().equals("<BLANK>"))
        {
          whereClause.append(" IS NULL ");
        }
        else {
          whereClause.append(new StringBuffer().append(" >= ").append(trunc).append("(TO_DATE((?), 'YYYY-MM-DD HH24:MI:SS')) ").toString());
          scp.addParameterValue(parsedValues[0]);
        }
      }

      addFlsWhereClause(scope, userId, scp, sfp, whereClause);
    }
    else if (sfp.getComponentType() == 3)
    {
      // Type 3 fields filter only on a single value other than the code ALL. Otherwise the
      // fragment stays empty and no security check is added.
      if ((parsedValues.length == 1) && (!"ALL".equals(CodeString.decode(parsedValues[0]).getCodeAsString())))
      {
        whereClause.append(" AND ");
        whereClause.append(columnSQL);
        if (CodeString.decode(parsedValues[0]).getCodeAsString().equals("<BLANK>"))
        {
          whereClause.append(" IS NULL ");
        }
        else
        {
          whereClause.append(" = ? ");
          scp.addParameterValue(CodeString.decode(parsedValues[0]).getCodeAsString());
        }
        addFlsWhereClause(scope, userId, scp, sfp, whereClause);
      }
    }
    else if ((sfp.getComponentType() == 1) || (sfp.getComponentType() == 5))
    {
      // Types 1 and 5 match one value as a case-insensitive prefix: 'abc' binds 'abc%' and
      // compares with LOWER on both sides. Several values add no condition.
      if (parsedValues.length == 1)
      {
        whereClause.append(" AND ");
        whereClause.append(new StringBuffer().append("LOWER(").append(columnSQL).append(")").toString());
        if (CodeString.decode(parsedValues[0]).getCodeAsString().equals("<BLANK>"))
        {
          whereClause.append(" IS NULL ");
        }
        else
        {
          whereClause.append(" like LOWER(?) ");
          scp.addParameterValue(new StringBuffer().append(CodeString.decode(parsedValues[0]).getCodeAsString()).append("%").toString());
        }
        addFlsWhereClause(scope, userId, scp, sfp, whereClause);
      }
    }
    else if (sfp.isMultiEnabled())
    {
      // Multi-valued columns hold codes joined by '#@#'. A chosen code matches when it is the
      // last, first, a middle or the only entry. Code A binds '%#@#A', 'A#@#%', '%#@#A#@#%' and
      // 'A', four values per code, and the codes are ORed together.
      whereClause.append(" AND ( ");
      for (int i = 0; i < parsedValues.length; i++)
      {
        String code = CodeString.decode(parsedValues[i]).getCodeAsString();

        if (i != 0) {
          whereClause.append(" OR ");
        }
        if (code.equals("<BLANK>"))
        {
          whereClause.append(columnSQL);
          whereClause.append(" IS NULL ");
        }
        else {
          whereClause.append(columnSQL);
          whereClause.append(" like ? OR ");
          whereClause.append(columnSQL);
          whereClause.append(" like ? OR ");
          whereClause.append(columnSQL);
          whereClause.append(" like ? OR ");
          whereClause.append(columnSQL);
          whereClause.append(" = ? ");
          scp.addParameterValue(new StringBuffer().append("%#@#").append(code).toString());
          scp.addParameterValue(new StringBuffer().append(code).append("#@#").append("%").toString());
          scp.addParameterValue(new StringBuffer().append("%#@#").append(code).append("#@#").append("%").toString());
          scp.addParameterValue(code);
        }
      }
      whereClause.append(")");
      addFlsWhereClause(scope, userId, scp, sfp, whereClause);
    }
    else
    {
      // Several values become an IN list, and one value becomes '= ?' or IS NULL.
      if (parsedValues.length != 1)
      {
        whereClause.append(" AND ");
        boolean containsBlankValue = false;
        int blankValueIndex = -1;
        // Only the first <BLANK> is taken out of the list and turned into an IS NULL alternative.
        // Values A, <BLANK>, B give ' AND (col IS NULL  OR (col in (?,?)) )' with A and B bound.
        for (int i = 0; i < parsedValues.length; i++)
        {
          if (CodeString.decode(parsedValues[i]).getCodeAsString().equals("<BLANK>"))
          {
            blankValueIndex = i;
            containsBlankValue = true;
            break;
          }
        }
        if (containsBlankValue)
        {
          String[] newValues = new String[parsedValues.length - 1];
          for (int i = 0; i < newValues.length; i++)
          {
            if (i < blankValueIndex)
              newValues[i] = parsedValues[i];
            else
              newValues[i] = parsedValues[(i + 1)];
          }
          parsedValues = newValues;
          whereClause.append("(");
          whereClause.append(columnSQL);
          whereClause.append(" IS NULL ");
          whereClause.append(" OR ");
        }

        int startIndex = 0;
        int previousIndex = startIndex;
        String[] inClauseValues = (String[])null;

        whereClause.append("(");
        whereClause.append(columnSQL);
        whereClause.append(" in (");
        // Oracle accepts at most 1000 expressions in an IN list, so longer lists are split into
        // chunks of 1000 joined by OR. For example, 2500 values give (col in (1000 ?) OR col IN
        // (1000 ?) OR col IN (500 ?) ), with all 2500 values bound in order.
        if (parsedValues.length <= 1000)
        {
          startIndex = parsedValues.length;
          whereClause.append(processValuesForInClause(scp, parsedValues));
        } else {
          previousIndex = startIndex;
          startIndex += 1000;
          if (startIndex > parsedValues.length) {
            startIndex = parsedValues.length;
          }

          inClauseValues = new String[startIndex - previousIndex];
          System.arraycopy(parsedValues, previousIndex, inClauseValues, 0, startIndex - previousIndex);

          whereClause.append(processValuesForInClause(scp, inClauseValues));
        }
        whereClause.append(")");

        // Each pass takes the next slice of up to 1000 values, starting where the previous slice
        // ended, until every value is bound.
        while (startIndex < parsedValues.length)
        {
          previousIndex = startIndex;
          startIndex += 1000;
          if (startIndex > parsedValues.length) {
            startIndex = parsedValues.length;
          }

          whereClause.append(" OR ");
          whereClause.append(new StringBuffer().append(columnSQL).append(" IN (").toString());

          inClauseValues = new String[startIndex - previousIndex];
          System.arraycopy(parsedValues, previousIndex, inClauseValues, 0, startIndex - previousIndex);
          whereClause.append(processValuesForInClause(scp, inClauseValues));
          whereClause.append(") ");
        }

        whereClause.append(") ");

        if (containsBlankValue)
        {
          whereClause.append(")");
        }
      }
      else
      {
        whereClause.append(" AND ");
        whereClause.append(columnSQL);

        if (CodeString.decode(parsedValues[0]).getCodeAsString().equals("<BLANK>"))
        {
          whereClause.append(" IS NULL ");
        }
        else
        {
          whereClause.append(" = ? ");
          scp.addParameterValue(CodeString.decode(parsedValues[0]).getCodeAsString());
        }
      }
      addFlsWhereClause(scope, userId, scp, sfp, whereClause);
    }
    // Batches are recorded only when a condition was built, so a PARAMETER field with no usable
    // value does not pull in rd<n> tables.
    if ((sfp.getParameterType().equals("PARAMETER")) && (whereClause.length() > 0))
    {
      Iterator batchIterator = sfp.getMultiBatchNumber().iterator();
      while (batchIterator.hasNext())
      {
        scp.addUsedBatch((Integer)batchIterator.next());
      }
    }
    return whereClause.toString();
  }

  /**
   * Builds the batch-update edit column for one display field, aliased EDIT_FLS_COL<columnIndex>.
   * Tokens that RequestBatchUpdateUtil marks as non-editable give the literal 'N'. Header,
   * header-detail, field-group, parameter and user-data fields call the matching edit check for
   * this user. Any other field falls through and selects the column expression itself under the
   * alias.
   */
  public static String addEditFlsSelectClause(String columnSql, SearchFieldPacket sfp, SearchClausePacket scp, String userID, int columnIndex)
  {
    if (RequestBatchUpdateUtil.isNonEditableToken(sfp.getToken()))
    {
      columnSql = " 'N'";
    }
    else if ((sfp.getParameterType().equals("HEADER")) && ((sfp.getSourceParameterSetId() == null) || (sfp.getSourceParameterSetId().intValue() == 217)))
    {
      // Uses the same token normalisation as the select list, so contact and application fields
      // are checked under CONTACT_NAME and APPLICATION_CODE.
      String token = sfp.getToken();
      if (token.equals("CONTACT_NAME_ID")) {
        token = "CONTACT_NAME";
      }
      if ((token.equals("CONTACT_EMAIL")) || (token.equals("CONTACT_PHONE_NUMBER"))) {
        token = "CONTACT_NAME";
      }
      if ("APPLICATION".equals(token)) {
        token = "APPLICATION_CODE";
      }
      int compType = sfp.getComponentType();
      if ((compType == 7) || (compType == 101) || (compType == 100))
        columnSql = new StringBuffer().append("TO_CHAR(").append(columnSql).append(", ").append("'YYYY-MM-DD HH24:MI:SS' )").toString();
      columnSql = new StringBuffer().append(" kcrt_fls_check.request_hdr_edit_fls_check(").append("rv").append(".request_header_type_id,'").append(token).append("',").append(scp.addParameterToken("SYS.USER_ID", userID)).append(",")
        .append("rv").append(".request_id) ").toString();
    }
    else if ((sfp.getParameterType().equals("HEADER")) && (sfp.getSourceParameterSetId().intValue() == 906))
    {
      int compType = sfp.getComponentType();
      if ((compType == 7) || (compType == 101) || (compType == 100))
        columnSql = new StringBuffer().append("TO_CHAR(").append(columnSql).append(", ").append("'YYYY-MM-DD HH24:MI:SS' )").toString();
      columnSql = new StringBuffer().append(" kcrt_fls_check.request_hdrdtl_edit_fls_chk(").append("rv").append(".request_header_type_id,'").append(sfp.getToken()).append("',").append(scp.addParameterToken("SYS.USER_ID", userID))
        .append(",").append("rv").append(".request_id) ").toString();
    }
    else if ((sfp.getParameterType().equals("HEADER")) && (sfp.getSourceParameterSetId().intValue() == 907))
    {
      int compType = sfp.getComponentType();
      if ((compType == 7) || (compType == 101) || (compType == 100))
        columnSql = new StringBuffer().append("TO_CHAR(").append(columnSql).append(", ").append("'YYYY-MM-DD HH24:MI:SS' )").toString();
      // For field groups the result is DECODE(rv.request_header_type_id, t1, check1, t2, check2,
      // 'N'), so header types that are not listed get 'N'.
      String loopColumnSql = "DECODE(rv.request_header_type_id, ";
      for (int packetSeq = 0; packetSeq < sfp.getMultiEntityTypeId().size(); packetSeq++)
      {
        String currentEntityTypeId = (String)sfp.getMultiEntityTypeId().get(packetSeq);
        String currentParameterTableName = (String)sfp.getMultiParameterTableName().get(packetSeq);
        String currentParameterValueColumnName = (String)sfp.getMultiParameterValueColName().get(packetSeq);
        loopColumnSql = new StringBuffer().append(loopColumnSql).append(currentEntityTypeId).append(", kcrt_fls_check.request_fg_edit_fls_check(").append("rv").append(".request_header_type_id,'").append(currentParameterTableName).append("','")
          .append(currentParameterValueColumnName).append("',").append(scp.addParameterToken("SYS.USER_ID", userID)).append(",").append("rv").append(".request_id)").toString();
        if (packetSeq != sfp.getMultiEntityTypeId().size() - 1)
          loopColumnSql = new StringBuffer().append(loopColumnSql).append(", ").toString();
      }
      // Unlike the select-list version, the DECODE here has an explicit 'N' default and no outer
      // visibility-flag test.
      columnSql = new StringBuffer().append(loopColumnSql).append(", 'N') ").toString();
    }
    else if (sfp.getParameterType().equals("PARAMETER"))
    {
      int compType = sfp.getComponentType();
      if ((compType == 7) || (compType == 101) || (compType == 100))
        columnSql = new StringBuffer().append("TO_CHAR(").append(columnSql).append(", ").append("'YYYY-MM-DD HH24:MI:SS' )").toString();
      // Uses the packet's single column number and batch number, with no per-request-type DECODE.
      columnSql = new StringBuffer().append(" kcrt_fls_check.request_dtl_edit_fls_check(").append("rv").append(".parameter_set_context_id,").append(sfp.getParameterColumnNumber().toString()).append(",")
        .append(sfp.getBatchNumber()).append(",").append(scp.addParameterToken("SYS.USER_ID", userID)).append(",").append("rv").append(".request_id) ").toString();
    }
    else if (sfp.getParameterType().equals("USERDATA"))
    {
      int compType = sfp.getComponentType();
      if ((compType == 7) || (compType == 101) || (compType == 100))
        columnSql = new StringBuffer().append("TO_CHAR(").append(columnSql).append(", ").append("'YYYY-MM-DD HH24:MI:SS' )").toString();
      columnSql = new StringBuffer().append(" kcrt_fls_check.request_ud_edit_fls_check(").append("rv").append(".user_data_set_context_id,").append(sfp.getParameterColumnNumber()).append(",")
        .append(scp.addParameterToken("SYS.USER_ID", userID)).append(",").append("rv").append(".request_id) ").toString();
    }
    return new StringBuffer().append(columnSql).append(" ").append("EDIT_FLS_COL").append(columnIndex).append(" ").toString();
  }

  /**
   * Appends an EXISTS subquery that keeps a row only if the matching field-level security view has
   * a row for this field, the current user and that row's request or package. Fields visible to
   * all get nothing. Scope RI checks requests against rv, scope AI checks package user data
   * against KDLV_PORTLET_PACKAGE_LIST_V, and any other scope adds nothing.
   */
  public static void addFlsWhereClause(String scope, String userId, SearchClausePacket scp, SearchFieldPacket sfp, StringBuffer whereClause)
  {
    StringBuffer flsClause = new StringBuffer(80);
    if (!sfp.isVisibleToAll()) {
      if (scope.equals("RI"))
      {
        if (sfp.getParameterType().equals("HEADER"))
        {
          // -1 stands in for a missing source set id, so such fields take the plain header-view
          // branch.
          int sourceParameterSetId = -1;
          Integer sourceParameterSetIdInt = sfp.getSourceParameterSetId();
          if (sourceParameterSetIdInt != null) {
            sourceParameterSetId = sourceParameterSetIdInt.intValue();
          }
          if (sourceParameterSetId == 906)
          {
            flsClause.append(" AND EXISTS (SELECT 1 from kcrt_request_hdrdtl_fls_chk_v f ");
            flsClause.append(" WHERE f.parameter_token||'' = '");
            flsClause.append(sfp.getToken());
            flsClause.append("' AND f.context_value = ");
            flsClause.append("rv");
            flsClause.append(".request_header_type_id AND f.user_id = ");
          }
          else if (sourceParameterSetId == 907)
          {
            flsClause.append(" AND EXISTS (SELECT 1 from kcrt_request_fg_fls_check_v f ");
            flsClause.append(" WHERE f.parameter_table_name||'' = '");
            flsClause.append(sfp.getParameterTableName());
            flsClause.append("' AND f.parameter_value_col_name||'' = '");
            flsClause.append(sfp.getParameterValueColName());
            flsClause.append("' AND f.context_value = ");
            flsClause.append("rv");
            flsClause.append(".request_header_type_id AND f.user_id = ");
          }
          else
          {
            // Normalises APPLICATION, the contact id, the contact e-mail and the contact phone
            // tokens as the select list does, before writing the token into the subquery.
            String token = sfp.getToken();
            if ("APPLICATION".equals(token)) {
              token = "APPLICATION_CODE";
            }
            flsClause.append(" AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v f ");
            flsClause.append(" WHERE f.parameter_token||'' = '");
            if (token.equals("CONTACT_NAME_ID")) {
              token = "CONTACT_NAME";
            }
            if ((token.equals("CONTACT_EMAIL")) || (token.equals("CONTACT_PHONE_NUMBER"))) {
              token = "CONTACT_NAME";
            }
            flsClause.append(token);
            flsClause.append("' AND f.context_value = ");
            flsClause.append("rv");
            flsClause.append(".request_header_type_id AND f.user_id = ");
          }

        }
        else if (sfp.getParameterType().equals("PARAMETER"))
        {
          flsClause.append(" AND EXISTS (SELECT 1 from kcrt_request_dtl_fls_check_v f ");
          flsClause.append(" WHERE f.parameter_column_number||'' = ");
          flsClause.append(sfp.getParameterColumnNumber());
          flsClause.append(" AND f.batch_number||'' = ");
          flsClause.append(sfp.getBatchNumber());
          flsClause.append(" AND f.parameter_set_context_id = ");
          flsClause.append("rv");
          flsClause.append(".parameter_set_context_id AND f.user_id = ");
        }
        else if (sfp.getParameterType().equals("USERDATA"))
        {
          flsClause.append(" AND EXISTS (SELECT 1 from kcrt_request_ud_fls_check_v f ");
          flsClause.append(" WHERE f.parameter_column_number||'' = ");
          flsClause.append(sfp.getParameterColumnNumber());
          flsClause.append(" AND (f.parameter_set_context_id = ");
          flsClause.append("rv");
          // User data checks accept rows whose parameter_set_context_id is 1208 as well as the
          // request's own user data context.
          flsClause.append(".user_data_set_context_id OR f.parameter_set_context_id = 1208)");
          flsClause.append(" AND f.user_id = ");
        }

        // With generateTokensInWhereClause set, the user id is written as the SYS.USER_ID token.
        // Otherwise, whatever addParameterValue returns for the id is written in its place.
        if (scp.generateTokensInWhereClause())
          flsClause.append(scp.addParameterToken("SYS.USER_ID"));
        else {
          flsClause.append(scp.addParameterValue(userId));
        }
        // Each RI subquery is correlated on request id as well as on type or context, so the check
        // applies to each request.
        flsClause.append(" AND f.request_id = ");
        flsClause.append("rv");
        flsClause.append(".request_id) ");

        whereClause.append(flsClause.toString());
      }
      else if (scope.equals("AI"))
      {
        if (sfp.getParameterType().equals("USERDATA"))
        {
          flsClause.append(" AND EXISTS (SELECT 1 from kdlv_package_ud_fls_check_v f ");
          flsClause.append(" WHERE f.parameter_column_number||'' = ");
          flsClause.append(sfp.getParameterColumnNumber());
          flsClause.append(" AND (f.parameter_set_context_id = ");
          // The package check accepts context 1202 as well as the package's own user data context.
          flsClause.append("KDLV_PORTLET_PACKAGE_LIST_V.user_data_set_context_id OR f.parameter_set_context_id = 1202)");
          flsClause.append(" AND f.user_id = ");
          flsClause.append(scp.addParameterToken("SYS.USER_ID", userId));
        }

        flsClause.append(" AND f.package_id = ");
        flsClause.append("KDLV_PORTLET_PACKAGE_LIST_V.package_id) ");
        whereClause.append(flsClause.toString());
      }
    }
  }

  public static String getVisibleColumn(SearchFieldPacket sfp) {
    return getVisibleColumn(sfp, false);
  }

  /**
   * Returns a field's display expression. When the field maps to different columns per type, it is
   * a DECODE on rv.REQUEST_TYPE_ID for parameter fields or rv.REQUEST_HEADER_TYPE_ID otherwise,
   * with one type/column pair per entity type. When all per-type column names are equal, it is
   * that single column. Example: parameter columns P1 and P2 for types 10 and 20 give
   * DECODE(rv.REQUEST_TYPE_ID,10,rv.VISIBLE_P1,20,rv.VISIBLE_P2), while P1 and P1 give
   * rv.VISIBLE_P1.
   */
  public static String getVisibleColumn(SearchFieldPacket sfp, boolean isForGroupBy)
  {
    String selectColumn = null;
    String iColumn = null;
    boolean isSingle = false;
    int i;
    // Parameter fields vary by request type and other fields by request header type, so this picks
    // the DECODE's selector.
    if (sfp.getParameterType().equals("PARAMETER"))
      selectColumn = new StringBuffer("DECODE(").append("rv").append(".REQUEST_TYPE_ID").toString();
    else {
      selectColumn = new StringBuffer("DECODE(").append("rv").append(".REQUEST_HEADER_TYPE_ID").toString();
    }

    i = 0;
    // Runs at least once. isSingle is decided on the first pass from the whole column list, and a
    // single column ends the loop as soon as its expression is built.
    do {
      if (sfp.getParameterType().equals("HEADER"))
      {
        if ((sfp.getSourceParameterSetId() != null) && (sfp.getSourceParameterSetId().intValue() != 217))
        {
          if (sfp.getSourceParameterSetId().intValue() == 906)
          {
            // Numeric data masks read the stored value column instead of the display column.
            if ((sfp.getDataMask() != null) && ("NUMERIC".equals(sfp.getDataMask().getCodeAsString())))
            {
              iColumn = new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append(sfp.getMultiParameterValueColName().get(i)).toString();
            } else {
              iColumn = new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append(sfp.getMultiParameterVisibleValueColName().get(i)).toString();
            }

            if (i == 0) {
              isSingle = areListItemsTheSame(sfp.getMultiParameterVisibleValueColName());
            }
          }
          else if (sfp.getSourceParameterSetId().intValue() == 907)
          {
            iColumn = new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append(sfp.getMultiParameterVisibleValueColName().get(i)).toString();
            if (i == 0)
              isSingle = areListItemsTheSame(sfp.getMultiParameterVisibleValueColName());
          }
        }
        else {
          // Header fields without a source set id or with 217 take their display column name from
          // CRTUtils.requestHdrIdMeaningHash. Each parameter column needs an entry there, because
          // toString is called on the lookup result.
          iColumn = new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append(CRTUtils.requestHdrIdMeaningHash.get(sfp.getMultiParameterColumn().get(i)).toString()).toString();

          if (i == 0)
            isSingle = areListItemsTheSame(sfp.getMultiParameterColumn());
        }
      }
      else
      {
        if ((sfp.getDataMask() != null) && ("NUMERIC".equals(sfp.getDataMask().getCodeAsString())))
        {
          iColumn = new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append(sfp.getMultiParameterColumn().get(i)).toString();
        } else {
          // Non-header fields display the VISIBLE_<column> variant of their parameter column.
          iColumn = new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append("VISIBLE_").append(sfp.getMultiParameterColumn().get(i)).toString();
        }

        if (i == 0) {
          isSingle = areListItemsTheSame(sfp.getMultiParameterColumn());
        }
      }

      // Date conversion and group-by formatting are applied to each column before it enters the
      // DECODE.
      iColumn = fixColumnSelectSQL(sfp, iColumn, true, isForGroupBy);

      if (true == isSingle) {
        break;
      }

      if (sfp.isMultiEnabled())
      {
        // Multi-enabled values are turned into a comma-separated list in each DECODE branch.
        iColumn = new StringBuffer().append("knta_multi.to_comma_sep(").append(iColumn).append(")").toString();
      }

      selectColumn = new StringBuffer().append(selectColumn).append(",").append(sfp.getMultiEntityTypeId().get(i)).append(",").append(iColumn).toString();

      i++;
    }while (i < sfp.getMultiEntityTypeId().size());

    // A single column replaces the DECODE entirely. Otherwise the DECODE is closed with no
    // default, so unlisted types yield null.
    if (false == isSingle)
    {
      selectColumn = new StringBuffer().append(selectColumn).append(")").toString();
    }
    else
    {
      selectColumn = iColumn;
    }

    return selectColumn;
  }

  /**
   * Returns only the i-th per-type display column, with no DECODE, for use inside
   * getSelectClause's field-group branch, which builds the header-type DECODE around it. Unlike
   * getVisibleColumn, it ignores numeric data masks and never formats for group by.
   */
  public static String getMultiVisibleColumn(SearchFieldPacket sfp, int i)
  {
    String selectColumn = "";
    String iColumn = null;

    if (sfp.getParameterType().equals("HEADER"))
    {
      if ((sfp.getSourceParameterSetId() != null) && (sfp.getSourceParameterSetId().intValue() != 217))
      {
        if (sfp.getSourceParameterSetId().intValue() == 906)
        {
          iColumn = new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append(sfp.getMultiParameterVisibleValueColName().get(i)).toString();
        }
        else if (sfp.getSourceParameterSetId().intValue() == 907) {
          iColumn = new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append(sfp.getMultiParameterVisibleValueColName().get(i)).toString();
        }
      }
      else
      {
        iColumn = new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append(CRTUtils.requestHdrIdMeaningHash.get(sfp.getMultiParameterColumn().get(i)).toString()).toString();
      }

    }
    else
    {
      iColumn = new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append("VISIBLE_").append(sfp.getMultiParameterColumn().get(i)).toString();
    }

    iColumn = fixColumnSelectSQL(sfp, iColumn, true, false);

    if (sfp.isMultiEnabled())
    {
      iColumn = new StringBuffer().append("knta_multi.to_comma_sep(").append(iColumn).append(")").toString();
    }

    selectColumn = new StringBuffer().append(selectColumn).append(iColumn).toString();

    return selectColumn;
  }

  /**
   * Returns the bare column name with no table prefix: the value column for 906 and 907 header
   * fields, and the parameter column otherwise.
   */
  public static String getColumn(SearchFieldPacket sfp)
  {
    if (sfp.getParameterType().equals("HEADER"))
    {
      Integer srcPSCid = sfp.getSourceParameterSetId();
      if ((srcPSCid != null) && ((srcPSCid.intValue() == 906) || (srcPSCid.intValue() == 907))) {
        return sfp.getParameterValueColName();
      }
    }
    return sfp.getParameterColumn();
  }

  public static String getHiddenColumn(SearchFieldPacket sfp) {
    return getHiddenColumn(sfp, false);
  }

  /**
   * Has the same DECODE-or-single shape as getVisibleColumn, but over stored value columns,
   * formatted by fixColumnSelectSQL as not visible. It branches on the source set id alone,
   * whatever the parameter type: 907 and 906 use the value column names, null or 217 uses the
   * parameter columns, and any other id returns null.
   */
  public static String getHiddenColumn(SearchFieldPacket sfp, boolean isForGroupBy)
  {
    String returnColumn = null;
    String iColumn = null;
    boolean isSingle = false;
    int i;
    if (sfp.getParameterType().equals("PARAMETER"))
      returnColumn = new StringBuffer("DECODE(").append("rv").append(".REQUEST_TYPE_ID").toString();
    else {
      returnColumn = new StringBuffer("DECODE(").append("rv").append(".REQUEST_HEADER_TYPE_ID").toString();
    }

    i = 0;
    do {
      // No per-type display variants are involved here, so numeric data masks make no difference.
      if ((sfp.getSourceParameterSetId() != null) && (sfp.getSourceParameterSetId().intValue() != 217))
      {
        if (sfp.getSourceParameterSetId().intValue() == 907)
        {
          iColumn = fixColumnSelectSQL(sfp, new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append(sfp.getMultiParameterValueColName().get(i)).toString(), false, isForGroupBy);
          if (i == 0)
            isSingle = areListItemsTheSame(sfp.getMultiParameterValueColName());
        } else {
          // Any source set id other than null, 217, 906 or 907 returns at this point, before a
          // DECODE is built.
          if (sfp.getSourceParameterSetId().intValue() != 906) {
            return null;
          }
          iColumn = fixColumnSelectSQL(sfp, new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append(sfp.getMultiParameterValueColName().get(i)).toString(), false, isForGroupBy);
          if (i == 0)
            isSingle = areListItemsTheSame(sfp.getMultiParameterValueColName());
        }
      }
      else
      {
        iColumn = fixColumnSelectSQL(sfp, new StringBuffer().append(getTablePrefix(sfp, i)).append(".").append(sfp.getMultiParameterColumn().get(i)).toString(), false, isForGroupBy);
        if (i == 0) {
          isSingle = areListItemsTheSame(sfp.getMultiParameterColumn());
        }
      }

      if (true == isSingle) {
        break;
      }

      returnColumn = new StringBuffer().append(returnColumn).append(",").append(sfp.getMultiEntityTypeId().get(i)).append(",").append(iColumn).toString();

      i++;
    }while (i < sfp.getMultiEntityTypeId().size());

    if (false == isSingle)
    {
      returnColumn = new StringBuffer().append(returnColumn).append(")").toString();
    }
    else
    {
      returnColumn = iColumn;
    }

    return returnColumn;
  }

  /**
   * Adjusts a column expression for its type and use. Header date fields (types 7, 100, 101) shown
   * to the user are converted with KNTA_data_type.to_cldate, except the creation, last update and
   * entity last update tokens and columns typed 93 or 91 in FieldGroupAgent.nameToSqlTypeMap. For
   * group by, those become 'Mon DD, YYYY' text. Hidden header dates become 'yyyy-mm-dd' text,
   * except 906 columns, which are left unchanged.
   */
  public static String fixColumnSelectSQL(SearchFieldPacket sfp, String columnSelect, boolean isVisible, boolean isForGroupBy)
  {
    int compType = sfp.getComponentType();

    if (sfp.getParameterType().equals("HEADER"))
    {
      if ((compType == 7) || (compType == 100) || (compType == 101))
      {
        if (isVisible)
        {
          String sfpToken = sfp.getToken();

          boolean isFieldGroupDate = false;
          Object type = FieldGroupAgent.nameToSqlTypeMap.get(sfp.getParameterValueColName());
          if (type != null) {
            int sqlType = ((Integer)type).intValue();
            if ((sqlType == 93) || (sqlType == 91)) {
              isFieldGroupDate = true;
            }
          }
          if ((!sfpToken.equals("CREATION_DATE")) && (!sfpToken.equals("LAST_UPDATE_DATE")) && (!sfpToken.equals("ENTITY_LAST_UPDATE_DATE")) && (!isFieldGroupDate))
          {
            columnSelect = new StringBuffer().append("KNTA_data_type.to_cldate(").append(columnSelect).append(")").toString();
          }
          if (isForGroupBy)
          {
            return new StringBuffer().append("TO_CHAR(").append(columnSelect).append(", 'Mon DD, YYYY')").toString();
          }
          return columnSelect;
        }

        if ((sfp.getSourceParameterSetId() != null) && (sfp.getSourceParameterSetId().intValue() != 217))
        {
          if (sfp.getSourceParameterSetId().intValue() == 907)
          {
            return new StringBuffer().append("TO_CHAR(").append(columnSelect).append(", 'yyyy-mm-dd')").toString();
          }if (sfp.getSourceParameterSetId().intValue() == 906)
            return columnSelect;
          return new StringBuffer().append("TO_CHAR(").append(columnSelect).append(", 'yyyy-mm-dd')").toString();
        }
        return new StringBuffer().append("TO_CHAR(").append(columnSelect).append(", 'yyyy-mm-dd')").toString();
      }if ((("PERCENT_COMPLETE".equals(sfp.getToken())) || ("REQUEST_ID".equals(sfp.getToken()))) && (isForGroupBy))
      {
        // Grouping on PERCENT_COMPLETE or REQUEST_ID uses the value as text.
        return new StringBuffer().append("TO_CHAR(").append(columnSelect).append(")").toString();
      }

      // Header columns typed 2 in FieldGroupAgent.nameToSqlTypeMap are also turned into text.
      // Other header columns pass through unchanged.
      if ((FieldGroupAgent.nameToSqlTypeMap.get(sfp.getParameterValueColName()) != null) && (((Integer)FieldGroupAgent.nameToSqlTypeMap.get(sfp.getParameterValueColName())).intValue() == 2))
      {
        return new StringBuffer().append("TO_CHAR(").append(columnSelect).append(")").toString();
      }

    }
    else if (((compType == 7) || (compType == 100) || (compType == 101)) && (isVisible))
    {
      // Non-header date fields shown to the user are converted with to_cldate. Hidden non-header
      // dates and all other non-header types are returned unchanged.
      columnSelect = new StringBuffer().append("KNTA_data_type.to_cldate(").append(columnSelect).append(")").toString();
      if (isForGroupBy)
      {
        return new StringBuffer().append("TO_CHAR(").append(columnSelect).append(", 'Mon DD, YYYY HH:MI:SS AM')").toString();
      }
      // Type 101 is reduced to its time of day by formatting and reparsing with only an hours,
      // minutes and seconds mask.
      if (compType == 101)
      {
        columnSelect = new StringBuffer().append("TO_DATE(TO_CHAR(").append(columnSelect).append(", 'HH:MI:SS AM'), 'HH:MI:SS AM')").toString();
      }
      return columnSelect;
    }

    return columnSelect;
  }

  public static String getTablePrefix(SearchFieldPacket sfp)
  {
    return getTablePrefix(sfp, 0);
  }

  /**
   * Maps a field to the alias of its table: 906 to rh, 907 to fg, other source set ids and user
   * data to rv, and parameter fields to rd<batch> when the idx-th batch is above 1 (rd3 for batch
   * 3), or to rv for batch 1. These aliases must match the tables getFromClause adds.
   */
  public static String getTablePrefix(SearchFieldPacket sfp, int idx)
  {
    if (sfp.getSourceParameterSetId() != null)
    {
      if (sfp.getSourceParameterSetId().intValue() == 906)
        return "rh";
      if (sfp.getSourceParameterSetId().intValue() == 907) {
        return "fg";
      }

      return "rv";
    }
    if (sfp.getParameterType().equals("USERDATA"))
    {
      return "rv";
    }if (sfp.getParameterType().equals("PARAMETER"))
    {
      // Batch 1 is read from rv itself, since the where clause keeps only batch-1 or batch-less
      // rows. Higher batches need their own kcrt_request_details alias.
      if (((Integer)sfp.getMultiBatchNumber().get(idx)).intValue() > 1) {
        return new StringBuffer().append("rd").append(sfp.getMultiBatchNumber().get(idx)).toString();
      }
      return "rv";
    }

    return "rv";
  }

  public static void getJoinClauses(SearchClausePacket scp)
  {
    getJoinClauses(scp, (QueryBuilderSearchClause)null);
  }

  /**
   * Appends outer-join conditions for each batch above 1 to the where text already in the packet,
   * so it must follow getWhereClause. It does not call setCurrentSQLClause, so in getClause its
   * values are added while the current clause is still WHERE.
   */
  public static void getJoinClauses(SearchClausePacket scp, QueryBuilderSearchClause qbSearchClause)
  {
    List usedBatches = scp.getUsedBatches();
    int i;
    StringBuffer joinClause = new StringBuffer();
    String whereClause = scp.getWhereClause();
    List qbUsedBatches = null;

    if ((qbSearchClause != null) && (qbSearchClause.getUsedBatches() != null))
    {
      qbUsedBatches = qbSearchClause.getUsedBatchesList();
    }

    if (usedBatches.size() > 0) {
      for (i = 0; i < usedBatches.size(); i++)
      {
        Integer batchNumber = (Integer)usedBatches.get(i);
        if (batchNumber.intValue() > 1)
        {
          // For batch 3 this adds ' AND rd3.batch_number (+) = ?' binding '3', then ' AND
          // rv.REQUEST_ID = rd3.REQUEST_ID (+) '. Requests without a batch-3 row are still
          // returned, with nulls in those columns.
          joinClause.append(new StringBuffer().append(" AND rd").append(batchNumber.toString()).append(".batch_number (+) = ?").toString());
          scp.addParameterValue(batchNumber.toString());
          joinClause.append(new StringBuffer().append(" AND rv").append(".REQUEST_ID = rd").append(batchNumber.toString()).append(".").append("REQUEST_ID").append(" (+) ").toString());
        }
      }

    }

    // Batches used only by the query-builder clause are joined as well. Those already in the
    // packet's list are skipped, so each alias is joined once.
    if ((qbUsedBatches != null) && (qbUsedBatches.size() > 0)) {
      for (i = 0; i < qbUsedBatches.size(); i++)
      {
        Integer batchNumber = (Integer)qbUsedBatches.get(i);
        if ((batchNumber.intValue() > 1) && (!usedBatches.contains(batchNumber)))
        {
          joinClause.append(new StringBuffer().append(" AND rd").append(batchNumber.toString()).append(".batch_number (+) = ?").toString());
          scp.addParameterValue(batchNumber.toString());
          joinClause.append(new StringBuffer().append(" AND rv").append(".REQUEST_ID = rd").append(batchNumber.toString()).append(".").append("REQUEST_ID").append(" (+) ").toString());
        }

      }

    }
    whereClause = new StringBuffer().append(whereClause).append(joinClause.toString()).toString();
    scp.setWhereClause(whereClause);
  }

  /**
   * Lists kcrt_requests_v as rv, then one kcrt_request_details rd<n> for each batch above 1 from
   * the packet and the query builder, then the fg and rh views when flagged. The tests match
   * getJoinClauses and getWhereClause. Example: batches 1 and 3 with field groups give ' FROM
   * kcrt_requests_v rv, kcrt_request_details rd3, kcrt_field_group_details_v fg'.
   */
  public static void getFromClause(SearchClausePacket scp, QueryBuilderSearchClause qbSearchClause)
  {
    scp.setCurrentSQLClause("FROM");
    List usedBatches = scp.getUsedBatches();
    StringBuffer fromClause = new StringBuffer(" FROM kcrt_requests_v rv");

    if (usedBatches.size() > 0) {
      for (int i = 0; i < usedBatches.size(); i++)
      {
        Integer batchNumber = (Integer)usedBatches.get(i);
        if (batchNumber.intValue() > 1)
        {
          // Batch 1 gets no table here, matching getTablePrefix, which reads batch 1 from rv.
          fromClause.append(new StringBuffer().append(", kcrt_request_details rd").append(usedBatches.get(i).toString()).toString());
        }
      }

    }

    if ((qbSearchClause != null) && (qbSearchClause.getUsedBatches() != null))
    {
      List qbUsedBatchesList = qbSearchClause.getUsedBatchesList();
      for (int i = 0; i < qbUsedBatchesList.size(); i++)
      {
        Integer qbBatchNumber = (Integer)qbUsedBatchesList.get(i);
        if ((!usedBatches.contains(qbBatchNumber)) && (qbBatchNumber.intValue() > 1))
        {
          fromClause.append(new StringBuffer().append(", kcrt_request_details rd").append(qbBatchNumber.toString()).toString());
        }
      }

    }

    // The same flag-or-count tests that add the join conditions in getWhereClause add the views
    // here.
    if ((scp.isUsingFieldGroupDetails()) || ((qbSearchClause != null) && (qbSearchClause.getFieldGroupDetailsCount() > 0)))
    {
      fromClause.append(", kcrt_field_group_details_v fg");
    }
    if ((scp.isUsingHeaderDetails()) || ((qbSearchClause != null) && (qbSearchClause.getHeaderDetailsCount() > 0)))
    {
      fromClause.append(", kcrt_req_header_details rh");
    }
    scp.setFromClause(fromClause.toString());
  }

  public static void getFromClause(SearchClausePacket scp)
  {
    getFromClause(scp, (QueryBuilderSearchClause)null);
  }

  /**
   * Looks up a column's data type in user_tab_columns for the connected schema. Returns the value
   * from the last row read, or null when no row matches. Names are bound exactly as given, so they
   * must match the case stored in the dictionary. SQL errors are rethrown as AppException.
   */
  public static String getColumnType(ServerConnectionImpl serverCon, String columnName, String tableName)
    throws AppException
  {
    DBSession dbs = null;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    String dataType = null;

    // An alias such as 'rv.STATUS' is stripped to 'STATUS'. A name that starts with a dot is left
    // as it is, because the position must be above 0.
    int dotPosition = columnName.indexOf(".");
    if (dotPosition > 0) {
      columnName = columnName.substring(dotPosition + 1);
    }
    try
    {
      dbs = serverCon.getNewDBSession();
      Connection dbConnection = dbs.getConnection();
      pstmt = dbConnection.prepareStatement("SELECT data_type FROM user_tab_columns \n WHERE table_name = ? AND column_name = ?");

      pstmt.setString(1, tableName);
      pstmt.setString(2, columnName);

      // Each row overwrites dataType, so the last row read wins.
      for (rs = pstmt.executeQuery(); rs.next(); ) {
        dataType = rs.getString(1);
      }

    }
    catch (SQLException e)
    {
      throw new AppException(e);
    }
    finally
    {
      // The statement and the session are released whether or not the query succeeds.
      DBUtils.hardClose(pstmt);
      serverCon.releaseDBSession(dbs);
    }

    return dataType;
  }

  /**
   * Appends three hover columns for a person field, <columnName>_EMAIL, _PHONE_NUMBER and
   * _USERNAME, aliased H_<alias>_E, _P and _N. For column CONTACT, alias CONTACT_NAME_ID and
   * prefix rv, the first is ' , rv.CONTACT_EMAIL H_CONTACT_NAME_ID_E '. Fields visible to all get
   * the raw columns. Restricted header fields get the select list's security DECODE, and
   * restricted fields of other types get no hover columns.
   */
  public static void appendContactInfoToSQL(SearchClausePacket scp, String columnName, String columnAlias, StringBuffer hoverTextColumns, SearchFieldPacket sfp, Integer userID)
  {
    String tablePrefix = getTablePrefix(sfp);

    if (sfp.isVisibleToAll()) {
      hoverTextColumns.append(" , ");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".");
      hoverTextColumns.append(columnName);
      hoverTextColumns.append("_EMAIL ");
      hoverTextColumns.append("H_");
      hoverTextColumns.append(columnAlias);
      hoverTextColumns.append("_E");
      hoverTextColumns.append(" ");
      hoverTextColumns.append(", ");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".");
      hoverTextColumns.append(columnName);
      hoverTextColumns.append("_PHONE_NUMBER ");
      hoverTextColumns.append("H_");
      hoverTextColumns.append(columnAlias);
      hoverTextColumns.append("_P");
      hoverTextColumns.append(" ");
      hoverTextColumns.append(", ");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".");
      hoverTextColumns.append(columnName);
      hoverTextColumns.append("_USERNAME ");
      hoverTextColumns.append("H_");
      hoverTextColumns.append(columnAlias);
      hoverTextColumns.append("_N");
      hoverTextColumns.append(" ");
    }
    else if (sfp.getParameterType().equals("HEADER")) {
      // The hover values are checked under the normalised token, so the contact e-mail and phone
      // follow the CONTACT_NAME permission.
      String token = sfp.getToken();
      if (token.equals("CONTACT_NAME_ID")) {
        token = "CONTACT_NAME";
      }
      if ((token.equals("CONTACT_EMAIL")) || (token.equals("CONTACT_PHONE_NUMBER"))) {
        token = "CONTACT_NAME";
      }

      // Each of the three columns adds its own user-id token and uses the same flag-then-check
      // shape as the main select items.
      hoverTextColumns.append(" ,");
      hoverTextColumns.append("DECODE(");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_hdr_fls_check(");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".request_header_type_id,'");
      hoverTextColumns.append(token);
      hoverTextColumns.append("',");
      hoverTextColumns.append(scp.addParameterToken("SYS.USER_ID", userID.toString()));
      hoverTextColumns.append(",");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".request_id),'Y',");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".");
      hoverTextColumns.append(columnName);
      hoverTextColumns.append("_EMAIL ,'");
      hoverTextColumns.append("<Restricted>");
      hoverTextColumns.append("'),");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".");
      hoverTextColumns.append(columnName);
      hoverTextColumns.append("_EMAIL ) ");
      hoverTextColumns.append("H_");
      hoverTextColumns.append(columnAlias);
      hoverTextColumns.append("_E");
      hoverTextColumns.append(" ");

      hoverTextColumns.append(" ,");
      hoverTextColumns.append("DECODE(");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_hdr_fls_check(");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".request_header_type_id,'");
      hoverTextColumns.append(token);
      hoverTextColumns.append("',");
      hoverTextColumns.append(scp.addParameterToken("SYS.USER_ID", userID.toString()));
      hoverTextColumns.append(",");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".request_id),'Y',");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".");
      hoverTextColumns.append(columnName);
      hoverTextColumns.append("_PHONE_NUMBER ,'");
      hoverTextColumns.append("<Restricted>");
      hoverTextColumns.append("'),");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".");
      hoverTextColumns.append(columnName);
      hoverTextColumns.append("_PHONE_NUMBER ) ");
      hoverTextColumns.append("H_");
      hoverTextColumns.append(columnAlias);
      hoverTextColumns.append("_P");
      hoverTextColumns.append(" ");

      hoverTextColumns.append(" ,");
      hoverTextColumns.append("DECODE(");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".RHT_VISIBILITY_SEC_EXISTS_FLAG,'Y',DECODE(kcrt_fls_check.request_hdr_fls_check(");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".request_header_type_id,'");
      hoverTextColumns.append(token);
      hoverTextColumns.append("',");
      hoverTextColumns.append(scp.addParameterToken("SYS.USER_ID", userID.toString()));
      hoverTextColumns.append(",");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".request_id),'Y',");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".");
      hoverTextColumns.append(columnName);
      hoverTextColumns.append("_USERNAME ,'");
      hoverTextColumns.append("<Restricted>");
      hoverTextColumns.append("'),");
      hoverTextColumns.append(tablePrefix);
      hoverTextColumns.append(".");
      hoverTextColumns.append(columnName);
      hoverTextColumns.append("_USERNAME ) ");
      hoverTextColumns.append("H_");
      hoverTextColumns.append(columnAlias);
      hoverTextColumns.append("_N");
      hoverTextColumns.append(" ");
    }
  }

  /**
   * Returns true for a null list, a list of zero or one entries, or a list whose entries all equal
   * the first (a null equals only another null). getVisibleColumn and getHiddenColumn then use one
   * column instead of a DECODE.
   */
  private static boolean areListItemsTheSame(List list)
  {
    if ((list != null) && (list.size() > 1)) {
      Object theOne = list.get(0);
      for (int i = 0; i < list.size(); i++) {
        if ((theOne == null) && (list.get(i) != null))
          return false;
        if ((theOne != null) && (!theOne.equals(list.get(i)))) {
          return false;
        }
      }
      return true;
    }
    return true;
  }

  /**
   * Builds SELECT_REQUEST_DRAFTS once, when the class loads, by passing the draft query,
   * RequestDataBeanDescriptor.ME and a fetch profile with five properties to
   * SqlUtils.expandColumns.
   */
  static
  {
    FetchProfile fp = new FetchProfile();
    fp.addProperty("requestId");
    fp.addProperty("requestType");
    fp.addProperty("priority");
    fp.addProperty("workflow");
    fp.addProperty("description");

    // The ordering puts request ids of 9999 and above first: sign(id - 9999) is -1 only below
    // 9999, which maps those rows to 1 and the rest to 0. Each group is then sorted by descending
    // id, so ids 12000, 42 and 10500 come out as 12000, 10500, 42.
    SELECT_REQUEST_DRAFTS = SqlUtils.expandColumns("select distinct * from kcrt_requests_v\n where status_code = 'NEW' and created_by = ?\n order by decode(sign(request_id - 9999),-1,1,0), request_id desc", RequestDataBeanDescriptor.ME, fp);
  }
}
