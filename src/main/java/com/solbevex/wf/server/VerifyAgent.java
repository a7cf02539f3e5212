/*
 * Runs the database verification procedure for one workflow and returns the rows of the
 * verification view as VerifyCapsules sorted by step sequence. verifyWorkflow calls the procedure
 * through CallableStatementInfo on a fresh DB session, then queries the view on the same
 * connection. Only after that does it check the procedure's message type to decide between
 * returning the rows and throwing.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.wf.capsule.VerifyCapsule;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Agent for verifying a workflow.
 */
public class VerifyAgent extends BaseAgent
                                        
{

  /**
   * Shared query text built once at class load; it has no bind parameters and no filter by
   * workflow ID.
   */
  private static String QUERY_VERIFICATIONS = 
    new StringBuffer()
      .append(DBUtils.buildSelect(VerifyCapsule.COL_INFO, true))
      .append(" from kwfl_verification_temp_v")
      .append(" order by step_sequence")
      .toString();
  
//------------------------------------------------------------------------

  /**
   * 
   * verifyWorkflow - returns a list of verification logs
   * 
   * @param serverCon server connection
   * @param workflowID id of the workflow to verify
   * @param lastUpdatedBy last updated by
   * @param userDBG user debug level
   * @return List of VerifyCapsules
   */
  public static List verifyWorkflow(ServerConnectionImpl serverCon,
                                          int workflowID,
                                          int lastUpdatedBy,
                                          int userDBG)
    throws AppException
  {
    CallableStatement cs = null;
    DBSession dbSession = null;

    try {
	      dbSession = serverCon.getNewDBSession();
		  Connection conn = dbSession.getConnection();
	      CallableStatementInfo csi = 
      	        serverCon.getCallableStatementInfo("KWFL_VERIFICATION.Verify_Workflow");
		  cs = conn.prepareCall(csi.getCall());
		  // Parameters are set by position 1 to 3 before the out parameters are registered, and
		  // the results are read from the statement before it is closed.
		  csi.setInt(cs, 1, workflowID);
		  csi.setInt(cs, 2, lastUpdatedBy);
		  csi.setInt(cs, 3, userDBG);
		  csi.registerOutParameters(cs);
		  cs.execute();
	      CallableStatementResults csr = csi.getCallableStatementResults(cs);
		  cs.close();  
		  // Nulling the reference means the finally block's hardClose receives null instead of the
		  // statement that is already closed.
		  cs = null;

          List verifications = AgentUtils.runPSQuery(conn, QUERY_VERIFICATIONS, verifyQRC);

		  // Any non-zero O_MESSAGE_TYPE discards the rows already read and throws an AppException
		  // built from the procedure's results.
		  if ((csr.getInt("O_MESSAGE_TYPE")) != 0) {
		    throw new AppException(csr);
		  }
			 
          return verifications;
	
	  } catch (SQLException e) {
      throw new AppException(e);

	  } finally {
		 DBUtils.hardClose(cs);
		 serverCon.releaseDBSession(dbSession);
	  }

  }

  private static QueryResultConstructor verifyQRC = 
    new QueryResultConstructor() {
      public Object create(ResultSet rs) throws SQLException {
        return new VerifyCapsule(rs);
      }
    };

}
