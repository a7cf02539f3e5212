/*
 * Loads and rewrites the result-column rows stored for a parent, which is identified by an id and
 * a type code. loadResultColumns runs an ordered select and turns each row into a
 * ResultColumnCapsule through the nested constructor. updateResultColumnCapsules flags every
 * stored capsule as deleted and appends the new display columns. It then passes the merged list to
 * saveResultColumnCapsules, which sends each capsule with its save event to a stored procedure
 * through processResultColumnsRow, all on one connection with a single commit. Each public method
 * borrows a DB session from the server connection and releases it in finally.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.ResultColumnCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class ResultColumnsAgent extends BaseAgent {
	public final static String REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS = "REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS";
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");
	/**
	 * parent_id is bound first and parent_type_code second, matching the order of the array passed
	 * to runQuery.
	 */
	private final static String SELECT_RESULT_COLUMNS = new StringBuffer()
			.append(DBUtils.buildSelect(ResultColumnCapsule.COL_INFO, true))
			.append("  FROM knta_result_columns ")
			.append(" WHERE parent_id = ? ")
			.append("   AND parent_type_code = ?")
			.append(" ORDER BY seq")
			.toString();
	/**
	 * One shared constructor instance is reused for every load; it keeps no state between rows.
	 */
	private static QueryResultConstructor resultColumnsConstructor = new ResultColumnsConstructor();
    /**
     * Loads the result columns stored for the given parent, ordered by sequence.
     */
	public static List loadResultColumns(ServerConnectionImpl serverCon, Integer parentId, String parentTypeCode)
			throws AppException {
		DBSession dbs = null;
		Connection queryCon = null;
		PreparedStatement pstmt = null;
		try {
			dbs = serverCon.getNewDBSession();
			queryCon = dbs.getConnection();
			String query = SELECT_RESULT_COLUMNS;

			pstmt = queryCon.prepareStatement(query);

			logger.log(LogLevel.DEBUG, new StringBuffer()
					.append(" Query ")
					.append(query)
					.append(" Parent Id ")
					.append(parentId)
					.append(" Parent Type Code ")
					.append(parentTypeCode).toString());
			// Both parameters are bound as strings, and a null parentId throws
			// NullPointerException here, which the generic catch wraps in an AppException.
			return AgentUtils.runQuery(pstmt, new String[] {parentId.toString(), parentTypeCode},
					resultColumnsConstructor);
		} catch (AppException ae) {
			// AppException is rethrown as is, so the generic catch below does not wrap it a second
			// time.
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			// The statement is closed and the session released whether the query succeeded or
			// threw.
			DBUtils.hardClose(pstmt);
			serverCon.releaseDBSession(dbs);
		}
	}
	public static void saveResultColumnCapsules(ServerConnectionImpl serverCon, List resultColumnCapsules)
			throws AppException {
		DBSession dbs = null;
		Connection dbCon = null;
		try {
			dbs = serverCon.getNewDBSession();
			dbCon = dbs.getConnection();
			Iterator e = resultColumnCapsules.iterator();
			while (e.hasNext()) {
				ResultColumnCapsule cap = (ResultColumnCapsule) e.next();
				String capsuleEvent = cap.getSaveEvent();
				processResultColumnsRow(serverCon, dbCon, cap, capsuleEvent);
			}
			// The commit runs once, after every row has been processed; if any row throws, it is
			// never reached.
			dbCon.commit();
		} catch (Exception e) {
			// This catch also wraps an AppException raised by a row, so that exception arrives as
			// the cause of a new AppException.
			throw new AppException(e);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}
	public static void updateResultColumnCapsules(ServerConnectionImpl serverCon, List displayColumns,
			Integer parentId, String parentTypeCode) throws AppException {
		try {
			List columnsVector = loadResultColumns(serverCon, parentId, parentTypeCode);
			if (columnsVector.size() > 0) {
				// we will delete the current saved columns and then save whole
				// vector again.
				for (int i = 0; i < columnsVector.size(); i++) {
					ResultColumnCapsule cap = (ResultColumnCapsule) columnsVector.get(i);
					// Old rows are flagged deleted before the new columns are appended. For
					// example, with 3 stored and 2 new columns, 5 capsules go to the save pass,
					// the 3 old ones first.
					cap.setDeleted(true);
				}
			}
			// Merge the vectors here
			columnsVector.addAll(displayColumns);
			saveResultColumnCapsules(serverCon, columnsVector);
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}
	private static class ResultColumnsConstructor implements QueryResultConstructor {
		public Object create(ResultSet rs) throws java.sql.SQLException, AppException {
			ResultColumnCapsule cap = new ResultColumnCapsule();
			cap.setFields(rs, ResultColumnCapsule.COL_INFO, true);
			return cap;
		}
	}
	private static CallableStatementResults processResultColumnsRow(ServerConnectionImpl serverCon,
			Connection dbCon, ResultColumnCapsule rcc, String event) throws AppException, SQLException {
		CallableStatement cs = null;
		CallableStatementInfo csi;
		String username = serverCon.getUsername();
        // The logging level is looked up for the current user, and the class object is resolved
        // once and cached in the static field.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, (resultColumnsAgentClass != null ? resultColumnsAgentClass : (resultColumnsAgentClass = ResultColumnsAgent.classForName("com.solbevex.core.server.ResultColumnsAgent"))), logger.getName());
		try {
			String sortDataType = (String) rcc.getFieldAt(ResultColumnCapsule.SORT_DATA_TYPE);
			// A null sort data type is replaced with "DEFAULT" and written back into the capsule
			// before it is bound to the call.
			if (sortDataType == null) {
				sortDataType = "DEFAULT";
				rcc.setFieldAt(ResultColumnCapsule.SORT_DATA_TYPE, sortDataType);
			}
			csi = serverCon.getCallableStatementInfo("KNTA_RESULT_COLUMNS_TH.PROCESS_ROW");
			cs = dbCon.prepareCall(csi.call);
			// Out parameters are registered first, then the capsule binds its fields, and then
			// parameter 1 is overwritten with the save event.
			csi.registerOutParameters(cs);
			rcc.setCallableStatement(csi, cs, logLevel);
			csi.setString(cs, 1, event);
			logger.log(LogLevel.DEBUG, csi.toString(), username);
			cs.execute();
			CallableStatementResults csr = csi.getCallableStatementResults(cs);
			cs.close();
			// Nulling cs after closing it means the finally block's hardClose does nothing on the
			// success path.
			cs = null;

			// Any nonzero O_MESSAGE_TYPE from the procedure becomes an AppException carrying the
			// call results.
			if (csr.getInt("O_MESSAGE_TYPE") != 0) {
				throw new AppException(csr);
			}
			return csr;
		}
		finally {
			DBUtils.hardClose(cs);
		}
	}
	
	/**
	 * This method converts a String to a Class object
	 * in an exception-friendly manner.
	 * 
	 * @param str
	 * @return the <i>Class</i> object defined by the passed String
	 */
	static Class classForName(String str) {
		try {
			return Class.forName(str);
		}
		catch(ClassNotFoundException cnfe) {
			// The checked ClassNotFoundException becomes a NoClassDefFoundError, an Error, so
			// callers need no throws clause.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
	/**
	 * Starts as null and is filled the first time processResultColumnsRow runs.
	 */
	static Class resultColumnsAgentClass;
}
