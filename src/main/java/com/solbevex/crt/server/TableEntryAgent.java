/*
 * Server-side handling of a request's table-entry rows. Column definitions and the table component
 * are read through a validation loaded with Home.load. Entries for one request and parameter set
 * field are queried through AgentUtils.runPSQuery with TableEntryCapsuleConstructor. Changed
 * capsules are written with a BatchUpdate and a cache entry is refreshed per field.
 * clearTableEntriesForRequest locks matching rows with FOR UPDATE NOWAIT and then deletes them.
 * The save and clear methods work on a Connection the caller supplies and never commit, so the
 * caller owns the transaction.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.capsule.TableEntryCapsule;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.packet.ValidationTCPacket;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

public class TableEntryAgent extends BaseAgent {

  public static final String TABLE_ENTRIES_TABLE = "KCRT_TABLE_ENTRIES";

  public static final String TABLE_ENTRIES_SEQ = "KCRT_TABLE_ENTRIES_S";

  /**
   * Two placeholders, bound in order: request id, then parameter set field id; rows come back
   * ordered by seq.
   */
  public static final String SELECT_TABLE_ENTRIES =
    new StringBuffer().append(DBUtils.buildSelect(TableEntryCapsule.COL_INFO, true)).append("\n").append("FROM kcrt_table_entries_v\n").append("WHERE request_id = ?\n").append("AND   parameter_set_field_id =?\n").append(
      "ORDER BY seq").toString();

  /**
   * One shared instance is handed to every runPSQuery call; it keeps no state between rows.
   */
  private static TableEntryCapsuleConstructor teCapConstructor = new TableEntryCapsuleConstructor();

  /**
   * SQL select clause for the table entries of a request
   */
  private static final String SELECT_TABLE_ENTRIES_FOR_REQUEST = "\n SELECT * FROM kcrt_table_entries te ";

  /**
   * With NOWAIT the lock attempt fails at once if another session holds the rows, instead of
   * waiting.
   */
  private static final String FOR_UPDATE_NOWAIT = "\n FOR UPDATE NOWAIT";

  private static final String CLEAR_TABLE_ENTRIES_FOR_REQUEST = "\n DELETE FROM kcrt_table_entries te ";

  /**
   * Request id is the only placeholder. The subquery deliberately ends in "AND " so the caller's
   * column-number condition can follow, and WHERE_TABLE_ENTRIES_FOR_REQUEST2 closes its
   * parenthesis.
   */
  private static final String WHERE_TABLE_ENTRIES_FOR_REQUEST1 =
    "\n  WHERE te.request_id = ? \n    AND te.parameter_set_field_id in \n " + "(SELECT psf.parameter_set_field_id \n" + "    FROM knta_validations v \n" + "       , knta_parameter_set_fields psf \n"
      + "       , knta_parameter_set_contexts psc \n" + "       , kcrt_requests r \n" + "   WHERE r.request_id = te.request_id \n" + "     AND psc.context_value = to_char(r.request_type_id) \n"
      + "     AND psc.parameter_set_id = 213" + "\n     AND psf.parameter_set_context_id = psc.parameter_set_context_id \n" + "     AND ";

  private static final String WHERE_TABLE_ENTRIES_FOR_REQUEST2 = "\n     AND psf.validation_id = v.validation_id \n" + "     AND v.component_type_code = 13 )";

  /**
   * Lazily cached Class objects passed to Home.load, filled on first use through classForName.
   */
  static Class validationClass;

  static Class parameterSetContextClass;

  /**
   * Loads TC column definitions
   * 
   * @param serverCon
   * @param validationID
   * @return Capsule
   * @exception AppException
   */
  public static ParameterSetContext loadTableColumnDefinitions(ServerConnectionImpl serverCon, Integer validationID) throws AppException {
    // A null validation becomes INVALID_VALIDATION with the id as message text.
    Validation val = (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, validationID, serverCon);
    if (val == null) {
      throw new AppException("KNTA_Messages", "INVALID_VALIDATION", new String[] { validationID + "" });
    }

    Integer parameterSetContextID = val.getParameterSetContextId();
    // The context is found through the validation's parameter set context id.
    ParameterSetContext ctx =
      (ParameterSetContext) Home.load(parameterSetContextClass == null ? (parameterSetContextClass = classForName("com.solbevex.core.field.bean.ParameterSetContext")) : parameterSetContextClass,
        parameterSetContextID, serverCon);
    // Sorts the context's fields in place, ascending by tableColumnSequence, before the context is
    // returned.
    ctx.getFields().sortByProperty("tableColumnSequence", true);
    return ctx;
  }

  /**
   * Loads ValidationTCPacket table column definitions
   * 
   * @param serverCon
   * @param validationID
   * @return ValidationTCPacket
   * @exception AppException
   */
  public static ValidationTCPacket loadValidationTCPacket(ServerConnectionImpl serverCon, Integer validationID) throws AppException {
    Validation val = (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, validationID, serverCon);
    if (val == null) {
      throw new AppException("KNTA_Messages", "INVALID_VALIDATION", new String[] { validationID + "" });
    }
    // loadTableComponent must run before getTableComponent reads the result; a RemoteException is
    // wrapped in AppException.
    try {
      val.loadTableComponent(serverCon);
      return val.getTableComponent();
    } catch (RemoteException e) {
      throw new AppException(e);
    }
  }

  /**
   * Loads TableEntryCapsules of the given parameterSetFieldId, for the given request
   * 
   * @param serverCon
   * @param requestID
   *          id of the request
   * @param parameterSetFieldID
   * @return list of TableEntryCapsules
   * @exception AppException
   */
  public static ArrayList loadTableEntries(ServerConnectionImpl serverCon, String requestID, String parameterSetFieldID) throws AppException {

    // Whatever collection runPSQuery returns is copied into a new ArrayList to match the declared
    // return type.
    return new ArrayList(AgentUtils.runPSQuery(serverCon, SELECT_TABLE_ENTRIES, new String[] { requestID, parameterSetFieldID }, teCapConstructor));
  }

  /**
   * Saves the Table Entry Capsules
   * 
   * @param dbCon
   *          Connection
   * @param tableEntryCapsules
   *          list of capsules
   * @param requestID
   *          id of the request
   * @param userID
   *          id of user making the changes
   * @exception AppException
   */

  public static void saveTableEntries(Connection dbCon, ArrayList tableEntryCapsules, Integer requestID, Integer userID) throws AppException {
    // Null or empty input returns without any DB work or cache refresh.
    if ((tableEntryCapsules == null) || (tableEntryCapsules.size() == 0)) return;

    BatchUpdate batch = new BatchUpdate(TableEntryCapsule.COL_INFO, TABLE_ENTRIES_TABLE, TABLE_ENTRIES_SEQ, 0, new HashSet(), null);

    try {
      String parameterSetFieldID = null;
      // Used as a set of distinct field ids: search returns -1 when absent. Example: ids 5, 5, 7
      // leave the stack holding 5 and 7.
      Stack psfIds = new Stack(); // distinct parameter set field IDs
      int numToBeSaved = 0;

      for (int i = 0; i < tableEntryCapsules.size(); i++) {
        TableEntryCapsule teCap = (TableEntryCapsule) tableEntryCapsules.get(i);
        // Every capsule gets LAST_UPDATED_BY, even ones that turn out unchanged and are not
        // batched.
        teCap.setFieldAt(TableEntryCapsule.LAST_UPDATED_BY, userID);

        parameterSetFieldID = teCap.getFieldAt(TableEntryCapsule.PARAMETER_SET_FIELD_ID).toString();
        if (psfIds.search(parameterSetFieldID) == -1) {
          psfIds.push(parameterSetFieldID);
        }

        if (teCap.isNew()) {
          // New capsules without a request get the creating user and the request ID
          if (teCap.getFieldAt(TableEntryCapsule.REQUEST_ID) == null) {
            teCap.setFieldAt(TableEntryCapsule.CREATED_BY, userID);
            teCap.setFieldAt(TableEntryCapsule.REQUEST_ID, requestID);
          }
        }

        // Only new, dirty or deleted capsules are batched, but unchanged ones have already added
        // their field id above.
        if (teCap.isNew() || teCap.isDirty() || teCap.isDeleted()) {
          numToBeSaved++;
          batch.addBatch(dbCon, teCap);
        }
      }

      // When nothing changed, neither the batch nor any cache refresh runs.
      if (numToBeSaved > 0) {
        batch.saveBatch(dbCon, true);

        // update the cache for each saved field
        while (!psfIds.empty()) {
          // Cache key is request id + "#@#" + field id, e.g. "100#@#7". Keys are refreshed in
          // reverse order of first appearance, since the stack pops the last pushed id first.
          TableEntryCacheManager.getInstance().updateMultiServerCache(requestID.toString() + "#@#" + psfIds.pop().toString());
        }
      }

    } catch (OptimisticLockingException ole) {
      throw new AppException(ole);
    } catch (SQLException se) {
      throw new AppException(se);
    }

  }

  /**
   * clearTableEntriesForRequest
   * 
   * @param dbCon
   *          Connection
   * @param paramColumnNumbers
   *          List
   * @param requestId
   *          int
   */
  public static void clearTableEntriesForRequest(Connection dbCon, List paramColumnNumbers, int requestId) throws AppException {
    // First, lock the matching rows with select for update
    String inClause = DBUtils.createInClause("psf.parameter_column_number", paramColumnNumbers);
    // Both statements share the same where parts: the lock query adds FOR UPDATE NOWAIT, the
    // delete does not. The condition on psf.parameter_column_number comes from
    // DBUtils.createInClause on paramColumnNumbers.
    String lockSQL =
      new StringBuffer()
        .append(SELECT_TABLE_ENTRIES_FOR_REQUEST)
        .append(WHERE_TABLE_ENTRIES_FOR_REQUEST1)
        .append(inClause)
        .append(WHERE_TABLE_ENTRIES_FOR_REQUEST2)
        .append(FOR_UPDATE_NOWAIT)
        .toString();

    String clearSQL =
      new StringBuffer()
        .append(CLEAR_TABLE_ENTRIES_FOR_REQUEST)
        .append(WHERE_TABLE_ENTRIES_FOR_REQUEST1)
        .append(inClause)
        .append(WHERE_TABLE_ENTRIES_FOR_REQUEST2)
        .toString();

    PreparedStatement ps = null;

    try {
      ps = dbCon.prepareStatement(lockSQL);
      ps.setInt(1, requestId);
      // Run only to take the row locks; its result set is never read.
      ps.executeQuery();
      // Closed here because ps is reassigned to the delete statement next.
      DBUtils.hardClose(ps);

      // Second, delete the entries
      ps = dbCon.prepareStatement(clearSQL);
      ps.setInt(1, requestId);
      ps.executeUpdate();
    } catch (SQLException sqle) {
      // Any SQLException from either the lock or the delete is reported as
      // REQUEST_LOOKAHEAD_TC_LOCK, and the original exception is not passed on.
      throw new AppException(ResourceUtil.getMessage("KCRT_Messages", "REQUEST_LOOKAHEAD_TC_LOCK"));
    } finally {
      DBUtils.hardClose(ps);
    }
  }

  /**
   * Converts ClassNotFoundException into NoClassDefFoundError so the lazy lookups above need no
   * checked-exception handling.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Passed to runPSQuery so that each row of SELECT_TABLE_ENTRIES becomes one TableEntryCapsule.
   */
  public static class TableEntryCapsuleConstructor implements QueryResultConstructor {
    public Object create(ResultSet rs) throws SQLException, AppException {
      return new TableEntryCapsule(rs);
    }
  }
}
