/*
 * Looks up step transaction history rows for one top-level instance, identified by its source set
 * ID and type code, and returns them as StepTransactionHistoryCapsules in history-ID order.
 * getTransactionHistory borrows a fresh DB session from the server connection, binds the three
 * parameters of the shared query text, and hands the prepared statement to AgentUtils with
 * stepHistoryQRC, which turns each row into a capsule. The statement and session are released in
 * the finally block on every path.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.StepTransactionHistoryCapsule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * returns list of step transaction history matching a top instance source set ID and type code
 */

public class TransactionHistoryAgent extends BaseAgent 
{  
  protected static Logger logger =
  LogManager.getLogger("com.solbevex.wf");

  /**
   * Built once at class load; the three placeholders are bound in order as the set ID (int), the
   * type code and the CURRENT_FLAG value whose rows are left out.
   */
  protected static String SELECT_TRANSACTION_HISTORY_PARTIAL =
    new StringBuffer()
      .append(DBUtils.buildSelect(StepTransactionHistoryCapsule.COL_INFO, false))
      .append(" from kwfl_step_transaction_hist_v where TOP_INSTANCE_SOURCE_SET_ID = ? ")
      .append(" AND TOP_INSTANCE_SOURCE_TYPE_CODE = ? ")
      .append(" AND CURRENT_FLAG <> ? ")
      .append(" order by step_transaction_history_id ")
      .toString();

  public static List getTransactionHistory(ServerConnectionImpl serverCon, 
                                           String topInstanceSourceSetID, 
                                           String topInstanceSourceTypeCode,
                                           Boolean showResetTXs)
    throws RemoteException, AppException
  {
    DBSession dbs = null;
    PreparedStatement pstmt = null;
    String username = serverCon.getUsername();

    try 
    {
      // The session is taken before the null check, so even the early empty-list return passes
      // through the finally block that releases it.
      dbs = serverCon.getNewDBSession();
      if(topInstanceSourceSetID != null)
      {
        Connection conn = dbs.getConnection();
        pstmt = conn.prepareStatement(SELECT_TRANSACTION_HISTORY_PARTIAL);
        // A non-numeric ID throws NumberFormatException, which the SQLException handler does not
        // catch, so it reaches the caller after the finally block runs.
        pstmt.setInt(1, Integer.parseInt(topInstanceSourceSetID));
        pstmt.setString(2, topInstanceSourceTypeCode);
        // True binds "A", so rows flagged "A" are filtered out; false or null binds "N".
        pstmt.setString(3, Boolean.TRUE.equals(showResetTXs) ? "A" : "N");
        return AgentUtils.runQuery(pstmt, stepHistoryQRC);
      }
      else
        return new ArrayList(0);
    } 
    catch (SQLException e) 
    {
      logger.log(LogLevel.DEBUG, e, username);
      throw new AppException(e);
    } 
    finally 
    {
      DBUtils.hardClose(pstmt);
      serverCon.releaseDBSession(dbs);
    }
  }

  protected static QueryResultConstructor stepHistoryQRC = 
    new QueryResultConstructor() 
  {
    public Object create(ResultSet rs) throws SQLException {
      return new StepTransactionHistoryCapsule(rs);
    }
  };
}
