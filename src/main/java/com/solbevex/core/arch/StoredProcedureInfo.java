/*
 * Caches, per package-qualified procedure name, the parameter layout of a stored procedure and
 * uses it to drive a JDBC CallableStatement. The static configure fetches or registers a shared
 * instance, and configure(Connection) must run before any other instance method. It reads the
 * parameter metadata, finds the core debug, user and message parameters, maps each named custom IN
 * and OUT to its 1-based position, and builds the call SQL. Callers then set the core and IN
 * parameters, register the OUTs, execute, and call extractOuts, which turns a nonzero message type
 * into an exception or else returns the custom OUT values.
 */
package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.SqlUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

class StoredProcedureInfo {
	/**
	 * Shared by all threads and guarded by synchronizing on the map itself; keys have the form
	 * "package.procedure".
	 */
	private static Map spInfoMap = new HashMap(256);

	static StoredProcedureInfo get(String packageName, String spName) {
		String key = (packageName + "." + spName);
		StoredProcedureInfo spi = null;
		synchronized (spInfoMap) {
			spi = (StoredProcedureInfo) spInfoMap.get(key);
		}
		return spi;
	}

	/**
	 * The lookup and the insert are separate synchronized blocks, so two threads may each build an
	 * instance; the later put replaces the earlier one. Once an entry exists, cins, couts and
	 * outTypes passed for the same key are ignored.
	 */
	static StoredProcedureInfo configure(String packageName, String spName,
			String[] cins, String[] couts, int[] outTypes) {
		StoredProcedureInfo spi = null;
		String key = (packageName + "." + spName);
		synchronized (spInfoMap) {
			spi = (StoredProcedureInfo) spInfoMap.get(key);
		}
		if (spi == null) {
			spi = new StoredProcedureInfo(packageName, spName, cins, couts,
					outTypes);
			synchronized (spInfoMap) {
				spInfoMap.put(key, spi);
			}
		}
		return spi;
	}

	String packageName = null;

	String spName = null;

	String sql = null;

	/**
	 * Each of these is a 1-based statement position, or -1 when the procedure has no such
	 * parameter.
	 */
	int userDebugIndex = -1;

	int lastUpdatedByIndex = -1;

	int messageTypeIndex = -1;

	int messageNameIndex = -1;

	int messageIndex = -1;

	String[] cins = null;

	String[] couts = null;

	int[] coutTypes = null;

	TableHandlerInfo.ParamInfo[] paramInfo = null;

	/**
	 * customInsMap[k] holds the statement position of cins[k], and customOutsMap works the same
	 * way for couts; -1 means not yet found.
	 */
	int[] customInsMap = null;

	int[] customOutsMap = null;

	int[] customOutTypes = null;

	StoredProcedureInfo(String packageName, String spName, String[] customIns,
			String[] customOuts, int[] outTypes) {
		this.packageName = packageName;
		this.spName = spName;
		this.cins = customIns;
		this.couts = customOuts;
		this.coutTypes = outTypes;
	}

	/**
	 * Synchronized so that threads sharing a cached instance configure it once; once paramInfo and
	 * sql are set, later calls return at once.
	 */
	synchronized void configure(Connection conn) throws AppException {
		if (this.paramInfo != null && this.sql != null) {
			// this is true even if this method is called multiple times
			// due to race conditions
			return;
		}

		// Metadata comes in declaration order, so entry i maps to statement position i + 1.
		this.paramInfo = TableHandlerInfo.getParamInfo(conn, this.packageName,
				this.spName);

		// Create maps for ins and outs
		Map cinMap = this.mapIns(this.cins);
		Map coutMap = this.mapOuts(this.couts);

		// Loop through all parameters and map them as need by custom ins and
		// outs
		for (int i = 0; i < this.paramInfo.length; i++) {
			TableHandlerInfo.ParamInfo pi = this.paramInfo[i];
			String piName = pi.name;

			// Find the special "core" parameters. Start w/ the "no choice"
			// parameters first
			if (piName.equals("P_USR_DBG")) {
				// Core names are tested before custom names, so a custom entry that uses a core
				// name is never mapped and fails the check below.
				this.userDebugIndex = i + 1;
			} else if (piName.equals("P_LAST_UPDATED_BY")) {
				this.lastUpdatedByIndex = i + 1;
			}
			else if ( piName.equals("O_MESSAGE_TYPE")) {
				this.messageTypeIndex = i + 1;
			} else if ( piName.equals("O_MESSAGE_NAME") ) {
				this.messageNameIndex = i + 1;				
			} else if ( piName.equals("O_MESSAGE") ) {
				this.messageIndex = i + 1;				
			}
			else if ((pi.isIn() && cinMap.containsKey(piName))
					|| (pi.isOut() && coutMap.containsKey(piName))) {
				// The outer test needs the direction to match, but once it passes a name listed in
				// both cins and couts is mapped both ways, as for an IN OUT parameter.
				if (cinMap.containsKey(piName)) {
					Integer idx = (Integer) cinMap.get(piName);
					this.customInsMap[idx.intValue()] = i + 1;
				}
				if (coutMap.containsKey(piName)) {
					Integer idx = (Integer) coutMap.get(piName);
					this.customOutsMap[idx.intValue()] = i + 1;
					this.customOutTypes[idx.intValue()] = this.coutTypes[idx
							.intValue()];
				}
			} else {
				// Any parameter that is neither core nor a matching custom entry rejects the
				// procedure; for example, a pure IN parameter listed only in couts ends here.
				throw new AppException(20,
						"stored procedure not supported: Unknown parameter: ["
								+ piName + "] found, which cannot be handled.");
			}
		}

		// Verify that all expected custom parameters have been found
		for (int i = 0; i < this.customInsMap.length; i++) {
			// A remaining -1 means no parameter of that name and direction exists.
			if (this.customInsMap[i] == -1) {
				throw new AppException(20,
						"stored procedure not supported: has no IN parameter for ["
								+ this.cins[i] + "]");
			}
		}
		for (int i = 0; i < this.customOutsMap.length; i++) {
			if (this.customOutsMap[i] == -1) {
				throw new AppException(20,
						"stored procedure not supported: has no OUT parameter for ["
								+ this.couts[i] + "]");
			}
		}

		// Create the final sql statemment
		StringBuffer buf = new StringBuffer("{ call " + this.packageName + "."
				+ this.spName + "(");
		// One placeholder per parameter; three parameters give "{ call PKG.PROC(?,?,?)}".
		for (int i = 0; i < this.paramInfo.length; i++) {
			if (i > 0)
				buf.append(",");
			buf.append("?");
		}
		buf.append(")}");

		// Keep the sql around
		this.sql = buf.toString();
	}

	private Map mapIns(String[] cins) {
		// A null array gives length zero, so nothing is mapped or checked. With a duplicate name,
		// the map keeps only the last index, so the earlier slot stays -1 and fails verification.
		this.customInsMap = new int[cins != null ? cins.length : 0];
		for (int i = 0; i < this.customInsMap.length; i++) {
			this.customInsMap[i] = -1;
		}

		// Map ins
		Map map = new HashMap();
		for (int i = 0; i < this.customInsMap.length; i++) {
			map.put(cins[i], new Integer(i));
		}
		return map;
	}

	private Map mapOuts(String[] couts) {
		this.customOutsMap = new int[couts != null ? couts.length : 0];
		this.customOutTypes = new int[couts != null ? couts.length : 0];
		for (int i = 0; i < this.customOutsMap.length; i++) {
			this.customOutsMap[i] = -1;
		}

		// Map outs
		Map map = new HashMap();
		for (int i = 0; i < this.customOutsMap.length; i++) {
			map.put(couts[i], new Integer(i));
		}
		return map;
	}

	/**
	 * Values are set only for core parameters the procedure declares; the message outputs are
	 * registered here so extractOuts can read them.
	 */
	void setCoreParameters(int debugLevel, int userID, CallableStatement cs)
			throws SQLException, AppException {
		// handle user debug param
		if (this.userDebugIndex != -1) {
			cs.setInt(this.userDebugIndex, debugLevel);
		}
		// handle last_updated param
		if (this.lastUpdatedByIndex != -1) {
			cs.setInt(this.lastUpdatedByIndex, userID);
		}
		
		// Now the end: Register (empty) return variables for exception handling		
		if (this.messageNameIndex != -1) {
			cs.registerOutParameter(messageNameIndex, Types.VARCHAR);
		}

		if (this.messageTypeIndex != -1 ) {
			cs.registerOutParameter(messageTypeIndex, Types.NUMERIC);					
		}

		if (this.messageIndex != -1) {
			cs.registerOutParameter(messageIndex, Types.VARCHAR);					
		}
	}

	/**
	 * ins follows cins order: ins[i] goes to the position of cins[i], so a longer ins array runs
	 * past customInsMap.
	 */
	void setInParameters(Object[] ins, CallableStatement cs)
			throws SQLException, AppException {
		if (ins == null) {
			return;
		}
		for (int i = 0; i < ins.length; i++) {
			setStatementParameter(cs, this.customInsMap[i], ins[i]);
		}
	}

	void setStatementParameter(PreparedStatement stmt, int i, Object obj)
			throws SQLException {
		try {
			if (obj == null) {
				// The statement position i maps to paramInfo[i - 1], giving the declared type for
				// the null.
				stmt.setNull(i, this.paramInfo[i - 1].getType());
			} else if (obj instanceof String && ((String) obj).length() == 0) {
				// Empty strings are sent as SQL NULL.
				stmt.setNull(i, java.sql.Types.VARCHAR);
			} else if (obj instanceof Boolean) {
				// Booleans are written as "Y" or "N", the form case 1008 in extractOuts reads
				// back.
				stmt.setString(i, ((Boolean) obj).booleanValue() ? "Y" : "N");
			} else {
				stmt.setObject(i, obj);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}	
	void registerOutParameters(CallableStatement cs) throws SQLException,
			AppException {
		// Each stored data-field type code is converted to a JDBC type for its mapped position.
		for (int i = 0; i < this.customOutsMap.length; i++) {
			int dataType = this.customOutTypes[i];
			int jdbcType = SqlUtils.getSQLTypeFromDataFieldType(dataType);
			cs.registerOutParameter(this.customOutsMap[i], jdbcType);
		}
	}

	/**
	 * Must run after the statement executes. The message name, when present, is appended to mnBuf
	 * even when no error follows.
	 */
	Object[] extractOuts(CallableStatement cs, StringBuffer mnBuf) throws AppException {
		try {
			String message = null;
			String messageName = null;
			int messageType = 0;
			boolean nullType = true;
			
			if ( this.messageIndex != -1 ) {
				message = cs.getString(this.messageIndex);
			}	
			
			if ( this.messageNameIndex != -1 ) {
				messageName = cs.getString(this.messageNameIndex);
			}			

			if ( this.messageTypeIndex != -1 ) {
				messageType = cs.getInt(this.messageTypeIndex);
			}

			if ( this.messageTypeIndex != -1 ) {
				// wasNull reports on the most recent getter, so it has to follow getInt with no
				// read in between.
				nullType = cs.wasNull();
			}
			
			if (messageName != null && mnBuf != null ) {
				mnBuf.append(messageName);
			}

			// Only a non-null, nonzero type is an error; a type of 0 or NULL falls through to
			// reading the outputs.
			if ( nullType == false && messageType != 0 ) {
				// It is an exception
				if (messageName != null || message != null){
					throw new AppException(messageType, messageName, message);
				}	
				else {
					// If no message and message_name Package Body contract is
					// broken which is REALLY REALLY BAD!
					throw new SQLException("Unknown failure during stored procedure execution.");
				}					
			}

			// This is not an exception but we shoud extract outs!
			Object[] rv = new Object[this.customOutsMap.length];
			// Results come back in couts order.
			for (int i = 0; i < rv.length; i++) {
				int cursor = this.customOutsMap[i];
				switch (this.customOutTypes[i]) {		
				case 1001: { // integer
					int iVal = cs.getInt(cursor);
					rv[i] = cs.wasNull() ? null
							: new Integer(iVal);
					break;
				}

				case 1002: { // float
					float fVal = cs.getFloat(cursor);
					rv[i] = cs.wasNull() ? null
							: new Float(fVal);
					break;
				}

				case 1007: { // timestamp
					rv[i] = cs.getTimestamp(cursor);
					break;
				}

				case 1008: { // boolean stored as "Y"/"N"
					String bVal = cs.getString(cursor);
					// Any value other than "Y", in either case, gives FALSE.
					rv[i] = (cs.wasNull()) ? null
							: (bVal.equalsIgnoreCase("Y") ? Boolean.TRUE
									: Boolean.FALSE);
					break;
				}

				case 1009: { // double
					double dVal = cs.getDouble(cursor);
					rv[i] = (cs.wasNull()) ? null
							: new Double(dVal);
					break;
				}

				case 1005:
				case 1006: { // large objects read as text
					String clobVal = DBUtils.retrieveClobData(cs, cursor);
					rv[i] = (cs.wasNull()) ? null : clobVal;
					break;
				}

				case 1003: { // string
					String strVal = cs.getString(cursor);
					// Unlike the other types, SQL NULL becomes "" rather than null.
					rv[i] = cs.wasNull() ? "" : strVal;
					break;
				}
				// A type code outside the listed cases is accepted at configuration but fails
				// here.
				default:
					throw new AppException(20,
							"bad data type: " + this.customOutTypes[i]);
				}
			}
			return rv;
		} catch (SQLException ex) {
			// SQLExceptions, including the one thrown above, are wrapped in an AppException.
			throw new AppException(ex);
		}
	}

}
