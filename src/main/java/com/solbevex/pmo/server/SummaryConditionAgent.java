/*
 * Loads a program's summary-condition configuration rows as SummaryConditionCapsule objects and
 * saves changed rows one at a time through a stored procedure. It also calls a stored procedure
 * that computes the program's dashboard color indicators. Saving and indicator setting work on a
 * DBSession supplied by the caller, while loading takes its own session from the server connection
 * and releases it afterward. Both procedure calls pass the user's current log level and throw
 * AppException carrying the call results when O_MESSAGE_TYPE is nonzero.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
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
import com.solbevex.pmo.bean.Program;
import com.solbevex.pmo.capsule.SummaryConditionCapsule;
import com.solbevex.pmo.db.CSICreator;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * SummaryConditionAgent handles the validation and saving of qualifiers from the summary condition
 * configuration maintenance
 */
public class SummaryConditionAgent extends BaseAgent {
  
  /**
   * The select list is built from the same COL_INFO that SummaryConditionConstructor uses to read
   * fields back, so the two must stay in step. Rows come back ordered by request_type_category,
   * then color.
   */
  static String PROGRAM_CONFIGURATIONS_QUERY = new StringBuffer()
  .append(DBUtils.buildSelect(SummaryConditionCapsule.COL_INFO,true))
  .append(" FROM kpmo_program_configurations ")
  .append(" WHERE program_id = ? ").append(" order by request_type_category, color").toString();

  /**
   * Creates a new SummaryConditionAgent object.
   */
  public SummaryConditionAgent() {
    super();
  }

  /**
   * saveSummaryConditionConfig, parses the summary condition rows and update the program tables and configuration tables
   */
  public static void saveSummaryConditionConfig(ServerConnectionImpl serverCon, DBSession dbSession, List summaryConditionCapsules) throws AppException , SQLException {
    // A null list saves nothing. A row whose procedure call fails throws and stops the loop, and
    // rows before it have already been sent on the same connection.
    if (summaryConditionCapsules != null){
      for (int i = 0; i < summaryConditionCapsules.size(); i++){
        SummaryConditionCapsule cap = (SummaryConditionCapsule) summaryConditionCapsules.get(i);
        if (cap.isDirty()){ // only process if it is updated/created
          cap.setFieldAt(SummaryConditionCapsule.LAST_UPDATED_BY,serverCon.getUserID());  // update the user
          processConditionRow(serverCon, dbSession.getConnection(), cap);
        }
      }
    }
  }
  
  /**
   * processConditionRow, inits the callable statement and then, exec and process results
   */
  private static CallableStatementResults processConditionRow(ServerConnectionImpl serverCon, Connection dbCon,
  SummaryConditionCapsule cap) throws AppException , SQLException {
    CallableStatement cs = null;
    String username = serverCon.getUsername();
    // The level is handed to the capsule when it binds its parameters.
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, SummaryConditionAgent.class, logger.getName());
    try {
      CallableStatementInfo csi = CSICreator.getCallableStatementInfo("KPMO_PROGRAM_CONFIGURATIONS_TH.PROCESS_ROW");
      cs = dbCon.prepareCall(csi.call);
      // Out parameters are registered before the capsule binds inputs and before execute, so the
      // results can be read afterward.
      csi.registerOutParameters(cs);
      cap.setCallableStatement(csi, cs, logLevel);
      logger.log(LogLevel.DEBUG, csi.toString(), username);
      cs.execute();
      // Results are read before close, because a closed statement can no longer return them.
      CallableStatementResults csr = csi.getCallableStatementResults(cs);
      cs.close();
      // Nulling cs keeps the finally block from closing it again; if anything throws earlier,
      // hardClose in finally closes it.
      cs = null;
      // The statement is already closed here, so the AppException carries only the results read
      // from it.
      if (csr.getInt("O_MESSAGE_TYPE") != 0) {
        throw new AppException(csr);
      }
      return csr;
    } finally {
      DBUtils.hardClose(cs);
    }
  }

  /**
   * setSummaryIndicators, populate color indicators for the program dashboard by call pl/sql agent
   */
	public static CallableStatementResults setSummaryIndicators(ServerConnectionImpl serverCon, DBSession dbSession, Program program) throws AppException , SQLException {
		CallableStatement cs = null;
		String username = serverCon.getUsername();
		LogLevel logLevel = LogManager.getCurrentLoggingLevel(username,
				SummaryConditionAgent.class, logger.getName());
		try {
			CallableStatementInfo csi = CSICreator
					.getCallableStatementInfo("KPMO_PROGRAM_UTIL.SET_SUMMARY_INDICATORS");
			cs = dbSession.getConnection().prepareCall(csi.call);
			csi.registerOutParameters(cs);

			// Set the parameter values
			program.setLastUpdatedBy(serverCon.getUserID());

			// Parameter positions 1 to 3 are program id, database log level and last-updated-by
			// user.
			csi.setInt(cs, 1, program.getProgramId());
			csi.setInt(cs, 2, logLevel.getDBLogLevel());
			csi.setInt(cs, 3, program.getLastUpdatedBy());
			
			logger.log(LogLevel.DEBUG, csi.toString(), username);
			cs.execute();
			
			CallableStatementResults csr = csi.getCallableStatementResults(cs);
			 
			cs.close();
			cs = null;
			if (csr.getInt("O_MESSAGE_TYPE") != 0) {
				throw new AppException(csr);
			}
			return csr;
		} finally {
			DBUtils.hardClose(cs);
		}
	}
 
	/**
	 * loadSummaryConditionConfig, load configuration rows for a program
	 */
	public static List loadSummaryConditionConfig(
			ServerConnectionImpl serverCon, Integer programID)
			throws AppException {
		// Unlike the save methods, this takes its own session instead of a caller-supplied one.
		DBSession dbs = null;
		PreparedStatement pstmt = null;

		try {
			dbs = serverCon.getNewDBSession();
			Connection queryCon = dbs.getConnection();
			/*
			 * return summary condition capsules for this programID
			 */
			String query = PROGRAM_CONFIGURATIONS_QUERY;
			pstmt = queryCon.prepareStatement(query);
			List summaryConditions = AgentUtils.runQuery(pstmt,
					new String[] { programID.toString() },
					new SummaryConditionConstructor(true));
			
			return summaryConditions;
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			// The session is released first, then the statement is closed, on success and on
			// failure alike.
			serverCon.releaseDBSession(dbs);
			DBUtils.hardClose(pstmt);
		}
	}

  // Query Constructor - summary condition rows
  private static class SummaryConditionConstructor implements QueryResultConstructor {

    /**
     * Passed unchanged to setFields for each row this constructor builds.
     */
    boolean rowType; // fullRow or not

    public SummaryConditionConstructor(boolean fullRow) {
      super();
 			if (fullRow )
				this.rowType = true;
			else
				this.rowType = false;
    }

    public Object create(ResultSet rs) throws SQLException, AppException {
			SummaryConditionCapsule cap = new SummaryConditionCapsule();
			cap.setFields(rs, SummaryConditionCapsule.COL_INFO, this.rowType);
			return cap;
		}
  }
  

	/**
	 * Shared by both procedure calls, which log each call's text at DEBUG under the current
	 * username.
	 */
	protected static Logger logger = LogManager.getLogger("com.melsaro.itg.pmo");

}
