/*
 * Saves and reads the request sub-type rows that belong to a request type. saveRequestTypeSubType
 * walks the sub-type capsules held by a RequestType and sends each new, deleted or changed one
 * through one reused stored-procedure call, tagged INSERT, DELETE or UPDATE. It then puts into the
 * result packet a map from each inserted capsule's id to the id the procedure returned.
 * getRequestSubTypes loads a request type's rows into capsules through
 * getRequestSubTypeCapsuleVector. isRequestSubTypeInUse counts requests that reference a sub-type.
 * All SQL text is assembled once in the static initializer.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.capsule.RequestSubTypeCapsule;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RequestTypeSubTypeSubAgent extends BaseAgent {
	// SQL statements
	private static String SELECT_REQUEST_SUB_TYPE_FULL;
	
	private static String SELECT_REQUEST_SUB_TYPE_PARTIAL;
	
	private static String SELECT_REQUEST_SUB_TYPE_USED;
	
	private static String REQUEST_SUB_TYPE_TABLE_NAME;
	
	private static String FROM;
	
	private static String INSERT;
	
	private static String UPDATE;
	
	private static String DELETE;
	
	private static String WHERE_CLAUSE;
	
	private static String ORDER_BY;
	
	// loggers
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.requestType");
	
	/**
	 * Column index of the single COUNT(1) value in the in-use query's result.
	 */
	private static final int COUNT = 1;
	
	static {
		REQUEST_SUB_TYPE_TABLE_NAME = "KCRT_REQUEST_SUB_TYPES \n";
		FROM = " FROM ";
		// Each select's buildSelect flag matches the fullRow flag later passed to the
		// RequestSubTypeCapsule constructor, so the columns selected and the columns the capsule
		// reads agree.
		SELECT_REQUEST_SUB_TYPE_FULL = new StringBuffer().append(DBUtils.buildSelect(RequestSubTypeCapsule.COL_INFO , true)).append(FROM)
				.append(REQUEST_SUB_TYPE_TABLE_NAME).toString();
		SELECT_REQUEST_SUB_TYPE_PARTIAL = new StringBuffer().append(DBUtils.buildSelect(RequestSubTypeCapsule.COL_INFO , false)).append(FROM)
				.append(REQUEST_SUB_TYPE_TABLE_NAME).toString();
		// Joins requests to sub-types and counts the requests whose sub-type is the one bound to
		// the single placeholder; an unused sub-type gives 0.
		SELECT_REQUEST_SUB_TYPE_USED = "SELECT COUNT(1)\n" + "FROM kcrt_requests clriis, kcrt_request_sub_types clrisub\n" +
				"WHERE clriis.request_subtype_id = clrisub.request_sub_type_id\n" + "AND clrisub.request_sub_type_id = ?";
		// The request type id is appended as bare text after this prefix, so it is compared as a
		// number with no quoting.
		WHERE_CLAUSE = " WHERE REQUEST_TYPE_ID = ";
		ORDER_BY = " ORDER BY REQUEST_SUB_TYPE_NAME";
		INSERT = "INSERT";
		UPDATE = "UPDATE";
		DELETE = "DELETE";
	}
	
	/**
	 * If the request type carries no sub-type list, this returns without touching resultPacket.
	 * Otherwise the packet's "RequestTypeSubType" entry holds a Hashtable of old id to new id for
	 * inserted rows only, and it is empty when nothing was inserted.
	 */
	public static void saveRequestTypeSubType(ServerConnectionImpl serverCon, Connection dbCon, RequestType reqType, DataPacket resultPacket)
			throws AppException, SQLException {		
		CallableStatement cs = null;
		String username = serverCon.getUsername();
		// The Class object is loaded on first use and kept in a static field, so later calls reuse
		// it.
		LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, requestTypeSubTypeSubAgentClass==null?(requestTypeSubTypeSubAgentClass = loadClassByName("com.solbevex.crt.server.RequestTypeSubTypeSubAgent")):requestTypeSubTypeSubAgentClass, logger.getName());
		List requestSubTypeCapsuleVector = reqType.getSubTypesRawData();	
		if (requestSubTypeCapsuleVector == null) {
			return;
		}
		Hashtable returnIDHashTable;
		try {
			// One callable statement is prepared and its out parameters registered once, then
			// rebound and executed for every selected capsule.
			CallableStatementInfo csi = serverCon.getCallableStatementInfo("KCRT_REQUEST_SUB_TYPES_TH.PROCESS_ROW");
			cs = dbCon.prepareCall(csi.call);
			csi.registerOutParameters(cs);		
			returnIDHashTable = new Hashtable();
			for (int i = 0; i < requestSubTypeCapsuleVector.size(); i++) {
				RequestSubTypeCapsule cap = (RequestSubTypeCapsule) requestSubTypeCapsuleVector.get(i);			
				// Skips only existing rows that are neither deleted nor dirty. The event checks
				// isUpdate first, so a never-saved capsule that is also marked deleted is still
				// sent as INSERT.
				if (!cap.isUpdate() || cap.isDeleted() || cap.isDirty()) {				
					// The parent id and audit user come from the request type before binding, so
					// every row saved belongs to it.
					cap.setFieldAt(RequestSubTypeCapsule.REQUEST_TYPE_ID, reqType.getRequestTypeId());
					cap.setFieldAt(RequestSubTypeCapsule.CREATED_BY, reqType.getLastUpdatedBy());
					cap.setFieldAt(RequestSubTypeCapsule.LAST_UPDATED_BY, reqType.getLastUpdatedBy());
					cap.setCallableStatement(csi, cs, logLevel);				
					String eventString;
					if (!cap.isUpdate()) {
						eventString = INSERT;
					} else if (cap.isDeleted()) {
						eventString = DELETE;
					} else {
						eventString = UPDATE;
					}
					csi.setString(cs, 1, eventString);				
		            logger.log(LogLevel.DEBUG, csi.toString(), username);
					cs.execute();
					CallableStatementResults csr = csi.getCallableStatementResults(cs);	
		            logger.log(LogLevel.DEBUG, csr.toString(), username);				
					// A nonzero message type stops the loop with an AppException; later capsules
					// are not sent and no map is put into the packet.
					if (csr.getInt("O_MESSAGE_TYPE") != 0) {
						throw new AppException(csr);
					} 
					if (!cap.isUpdate()) {
						// Only inserts are mapped, for example a capsule holding id -1 whose call
						// returns 10452 adds the entry -1 to 10452.
						Integer oldID = (Integer) cap.getFieldAt(RequestSubTypeCapsule.REQUEST_SUB_TYPE_ID);
						Integer newID = new Integer(csr.getInt("P_REQUEST_SUB_TYPE_ID"));				
						returnIDHashTable.put(oldID, newID);
					}
				}
			}
			// Nulling after a normal close leaves hardClose in the finally block nothing to close;
			// on an exception the statement is still open and is closed there.
			cs.close();
			cs = null; 	
		} finally {
			DBUtils.hardClose(cs);
		}
		resultPacket.setObject("RequestTypeSubType", returnIDHashTable);		
	}
	
	public static void getRequestSubTypes(ServerConnectionImpl serverCon, Connection dbConnection, Integer requestTypeID, RequestType reqType)
			throws AppException {
		reqType.setSubTypes(getRequestSubTypeCapsuleVector(serverCon, dbConnection, requestTypeID, true));
	}
	
	/**
	 * Returns an empty list when no rows match. Full rows are sorted by sub-type name, and partial
	 * rows have no ORDER BY. Any SQLException is wrapped in an AppException.
	 */
	protected static List getRequestSubTypeCapsuleVector(ServerConnectionImpl serverCon, Connection dbConnection, Integer requestTypeID,
			boolean fullRow) throws AppException {
		String queryString;		
		if (fullRow) {
			queryString = SELECT_REQUEST_SUB_TYPE_FULL;
		} else {
			queryString = SELECT_REQUEST_SUB_TYPE_PARTIAL;
		}
		// For id 42 this yields "... WHERE REQUEST_TYPE_ID = 42".
		queryString = new StringBuffer().append(queryString).append(WHERE_CLAUSE).append(requestTypeID).toString();
		if (fullRow) {
			queryString = new StringBuffer().append(queryString).append(ORDER_BY).toString();
		}
		ArrayList resultVector = new ArrayList();
		Statement stmt = null;
		try {
			stmt = dbConnection.createStatement();
			ResultSet rs = stmt.executeQuery(queryString);
			while (rs.next()) {
				resultVector.add(new RequestSubTypeCapsule(rs, fullRow));
			}
			stmt.close(); 
			stmt = null; 	
		} catch (SQLException ex) {
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(stmt);
		}		
		return resultVector;
	}
	
	/**
	 * Uses its own DB session rather than a caller's connection, and releases it in finally
	 * whether or not the query succeeds.
	 */
	public static int isRequestSubTypeInUse(ServerConnectionImpl serverCon, String istId) throws AppException {
		PreparedStatement stmt = null;
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			stmt = dbs.getConnection().prepareStatement(SELECT_REQUEST_SUB_TYPE_USED);
			stmt.setString(1, istId);
			ResultSet rs = stmt.executeQuery();
			// COUNT(1) should always yield one row, so an empty result is reported as an internal
			// error.
			if (!rs.next()) {
				throw new AppException("KNTA_Messages", "INTERNAL_ERROR");
			}
			int count = rs.getInt(COUNT);			
			stmt.close(); 
			stmt = null;
			return count;
		} catch (SQLException ex) {
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(stmt);
			serverCon.releaseDBSession(dbs);
		}
	}

    static Class requestTypeSubTypeSubAgentClass;

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError carrying the same message.
     */
    static Class loadClassByName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
