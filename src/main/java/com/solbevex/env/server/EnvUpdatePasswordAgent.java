/*
 * Runs one of six password updates, picked by an integer choice, on values held in a
 * PseudoCapsule. The connection is committed only when the update returns a non-empty result. One
 * overload borrows a database session from the integrity server and hands its connection to the
 * other overload. That second overload does the work and raises any failure as an AppException.
 */
package com.solbevex.env.server;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ISIntegrityServerImpl;

import java.sql.Connection;

public class EnvUpdatePasswordAgent extends BaseAgent {

	protected static Logger logger = LogManager.getLogger("com.solbevex.dlv");

	/**
	 * The session is released in the finally block whether the update returns or throws; if
	 * getNewDBSession itself throws, dbSession stays null and nothing is released.
	 */
	public static String updatePassword(ISIntegrityServerImpl is, PseudoCapsule pc, int intChoice) throws AppException {
		DBSession dbSession = null;
		try {
			dbSession = is.getNewDBSession();
			return updatePassword(dbSession.getConnection(), pc, intChoice);
		} finally {
			if (dbSession != null)
				is.releaseDBSession(dbSession);
		}
	}

	public static String updatePassword(Connection con, PseudoCapsule pc, int intChoice) throws AppException {
		if (pc == null) {
			throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Cannot query on null or empty pseudoCapsule.");
		}
		String list = null;
		try {
			// Capsule fields 6, 7 and 9 configure the agent for every choice, while each case
			// below reads its own subset of fields 0 to 5.
			UpdatePasswordsAgent updatePasswordsAgent = new UpdatePasswordsAgent(con, pc.getFieldAt(6).toString(), pc.getFieldAt(7).toString(), pc.getFieldAt(9).toString());
			switch (intChoice) {
				case 1 :
					list = updatePasswordsAgent.updateNT(pc.getFieldAt(0).toString(), pc.getFieldAt(4).toString(), pc.getFieldAt(1).toString());
					break;
				case 2 :
					list = updatePasswordsAgent.updateUnix(pc.getFieldAt(0).toString(), pc.getFieldAt(4).toString());
					break;
				case 3 :
					list = updatePasswordsAgent.updateOracle(pc.getFieldAt(4).toString(), pc.getFieldAt(2).toString()); 
					break;
				case 4 :
					list = updatePasswordsAgent.updateSQLServer(pc.getFieldAt(5).toString(), pc.getFieldAt(3).toString());
					break;
				case 5 :
					list = updatePasswordsAgent.updatePSUser(pc.getFieldAt(4).toString());
					break;
				case 6 :
					list = updatePasswordsAgent.updateBSUser(pc.getFieldAt(4).toString());
					break;
				default :
					// This RuntimeException is caught by the generic handler below, so the caller
					// receives it wrapped in an AppException.
					throw new RuntimeException("invalid choice: " + intChoice);
			}

			// An empty string counts as failure just like null, so commit is skipped and the
			// caller gets ENV_UPDATE_PASSWORD_FAILED.
			if (list == null || list.length() == 0) {
				throw new AppException("KNTA_Messages", "ENV_UPDATE_PASSWORD_FAILED");
			}
			con.commit();
			return list;
		} catch (AppException ae) {
			logger.log(LogLevel.DEBUG, ae);
			throw ae;
		} catch (Exception e) {
			logger.log(LogLevel.INFO, e);
			throw new AppException(e);
		}
	}
}
