/*
 * Records one logon attempt by running the KNTA_LOGON_ATTEMPTS_TH.PROCESS_ROW stored procedure on
 * a fresh session from the server's connection broker. The capsule binds its own values to the
 * call.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.LogonAttemptCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBConnectionBroker;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class LogonAttemptAgent extends BaseAgent {

	public static void saveLogonAttempt(ISIntegrityServerImpl server,LogonAttemptCapsule logcap) throws AppException {
      DBConnectionBroker dbConnectionBroker=null;
      DBSession dbSession=null;
      Connection dbCon=null;
      CallableStatement cs=null;
      try {
         dbConnectionBroker=server.getDBConnectionBroker();
         dbSession=dbConnectionBroker.getNewDBSession(null);
         dbCon=dbSession.getConnection();

         CallableStatementInfo csi = server.getCallableStatementInfo("KNTA_LOGON_ATTEMPTS_TH.PROCESS_ROW");
         cs = dbCon.prepareCall(csi.call);
         csi.registerOutParameters(cs);
         // Comes after registerOutParameters and before execute, because the capsule sets the
         // call's inputs here.
         logcap.setCallableStatement(csi,cs);
		 cs.execute();
		 
		 CallableStatementResults csr = csi.getCallableStatementResults(cs);

         // A nonzero O_MESSAGE_TYPE out-parameter means the procedure reported an error. The
         // exception is built from the call's results and thrown before commit, so the work is not
         // committed here.
         if (csr.getInt("O_MESSAGE_TYPE") != 0) {
            throw new AppException(csr);
         }


		 dbCon.commit();
         cs.close();
         cs = null;
		} catch(SQLException ex){
			throw new AppException(ex);
		} finally {
			// Runs on every path: closes the statement if it is still open and returns the session
			// to the broker.
			DBUtils.hardClose(cs);
			dbConnectionBroker.releaseDBSession(dbSession);
		}
   }
   
}
