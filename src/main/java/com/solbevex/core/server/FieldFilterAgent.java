/*
 * Reads field filter data from the database through server connection sessions. Two static tables,
 * holding the distinct validation ids and component names used by filters, are loaded on first
 * request and then reused. loadFieldFilters runs a fresh query for one screen on each call and
 * wraps the rows in a packet; a shared constructor maps each row to a capsule. Every method opens
 * its own session and releases it in a finally block.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.FieldFilterCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.FieldFilterPacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MappedQueryResultConstructor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;

public class FieldFilterAgent extends BaseAgent {

	protected static Logger logger;

	/**
	 * Built once in the static block from the FieldFilterCapsule column list plus a WHERE clause
	 * ending "screen_id = ", so the screen id must be appended directly after it.
	 */
	protected static String SELECT_FIELD_FILTER_FULL;
	protected static String ORDER_BY_CLAUSE = " ORDER BY FIELD_FILTER_ID";
	protected static String SELECT_FIELD_FILTER_VALIDATIONS = "SELECT DISTINCT VALIDATION_ID FROM KNTA_FIELD_FILTERS WHERE VALIDATION_ID IS NOT NULL";
	protected static String SELECT_FIELD_FILTER_COMPONENTS = "SELECT DISTINCT COMPONENT_NAME FROM KNTA_FIELD_FILTERS KFF,KNTA_VALIDATION_PROFILES KVP WHERE KVP.VALIDATION_PROFILE_ID = KFF.VALIDATION_PROFILE_ID";
	protected static final int INITIAL_HASHTABLE_EXTENT = 10;
	/**
	 * Null until first loaded; each table maps an id or name string to itself, so it serves as a
	 * set.
	 */
	protected static Hashtable fieldFilterValidations;
	protected static Hashtable fieldFilterComponents;
	protected static final MappedQueryResultConstructor fieldFiltersQRC;

	static {
		logger = LogManager.getLogger("com.solbevex.core.fields");
		fieldFilterValidations = null;
		fieldFilterComponents = null;
		SELECT_FIELD_FILTER_FULL = (new StringBuffer())
				.append(
						DBUtils.buildSelect(FieldFilterCapsule.COL_INFO,
								true)).append(
						" FROM KNTA_FIELD_FILTERS_V WHERE screen_id = ")
				.toString();
		// Maps each result row to a FieldFilterCapsule using the shared column info and the field
		// map passed in for each query.
		fieldFiltersQRC = new MappedQueryResultConstructor() {

			public final BaseCapsule create(ResultSet rs, int fieldMap[])
					throws SQLException {
				FieldFilterCapsule fc = new FieldFilterCapsule();
				fc.setFields(rs, FieldFilterCapsule.COL_INFO, true,
						fieldMap);
				return fc;
			}

			public ColumnInfo[] getColInfo() {
				return FieldFilterCapsule.COL_INFO;
			}

			public boolean getQueryRowType() {
				return true;
			}
		};
	}

	public FieldFilterAgent() {
	}

	public static void loadFieldFilterValidations(ServerConnectionImpl serverCon)
			throws AppException {
		DBSession dbSession;
		Statement stmt;
		dbSession = null;
		stmt = null;
		String query = null;
		String sql = null;
		try {
			dbSession = serverCon.getNewDBSession();
			Connection dbConnection = dbSession.getConnection();
			stmt = dbConnection.createStatement();
			query = SELECT_FIELD_FILTER_VALIDATIONS;
			ResultSet rs = stmt.executeQuery(query);
			// A new table is built and filled before it is assigned, so another thread calling the
			// getter never sees it partly loaded.
			Hashtable validations = new Hashtable(10);
			// Keys and values are both the decimal id string, so id 1003 is stored as "1003"
			// mapped to "1003"; the DISTINCT query yields no duplicates.
			for (; rs.next(); validations.put(
					String.valueOf(rs.getInt(1)), String.valueOf(rs.getInt(1))))
				;
			fieldFilterValidations = validations;
			// Closing the statement also closes its result set, and setting stmt to null keeps the
			// finally block from closing it again.
			stmt.close();
			stmt = null;
		} catch (SQLException ex) {
			logger.log(LogLevel.ERROR, ex);
			throw new AppException(ex);
		} finally {
			// hardClose only has work to do after a failure, when stmt is still set.
			DBUtils.hardClose(stmt);
			try {
				serverCon.releaseDBSession(dbSession);
			} catch (AppException ex) {
				logger.log(LogLevel.ERROR, ex);
				// A release failure is rethrown from finally, which replaces any exception already
				// leaving the try block.
				throw ex;
			}
		}
	}

	public static void loadFieldFilterComponents(ServerConnectionImpl serverCon)
			throws AppException {
		DBSession dbSession;
		Statement stmt;
		dbSession = null;
		stmt = null;
		String query = null;
		String sql = null;
		try {
			dbSession = serverCon.getNewDBSession();
			Connection dbConnection = dbSession.getConnection();
			stmt = dbConnection.createStatement();
			query = SELECT_FIELD_FILTER_COMPONENTS;
			ResultSet rs = stmt.executeQuery(query);
			Hashtable components = new Hashtable(10);
			// The table is keyed by component name. Rows with a null name are skipped, as
			// Hashtable.put would throw on them.
			while (rs.next()) {
				String name = rs.getString(1);
				if (name != null)
					components.put(name, name);
			}
			fieldFilterComponents = components;
			stmt.close();
			stmt = null;
		} catch (SQLException ex) {
			logger.log(LogLevel.ERROR, ex);
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(stmt);
			try {
				serverCon.releaseDBSession(dbSession);
			} catch (AppException ex) {
				logger.log(LogLevel.ERROR, ex);
				throw ex;
			}
		}
	}

	public static Hashtable getFieldFilterValidations(
			ServerConnectionImpl serverCon) throws AppException {
		// Loaded lazily without synchronization: two threads that both see null each run the
		// query, and the last complete table assigned is kept.
		if (fieldFilterValidations == null)
			loadFieldFilterValidations(serverCon);
		return fieldFilterValidations;
	}

	public static Hashtable getFieldFilterComponents(
			ServerConnectionImpl serverCon) throws AppException {
		// Same lazy load as the validations table, keyed by component name.
		if (fieldFilterComponents == null)
			loadFieldFilterComponents(serverCon);
		return fieldFilterComponents;
	}

	public static FieldFilterPacket loadFieldFilters(
			ServerConnectionImpl serverCon, Integer screenId)
			throws AppException {
		DBSession dbs = null;
		List fieldFilterCapsules = null;
		FieldFilterPacket ffp = null;
		try {
			dbs = serverCon.getNewDBSession();
			// For screen id 42 the query ends "WHERE screen_id = 42 ORDER BY FIELD_FILTER_ID", so
			// filters come back in id order. A null id appends the text null, and a comparison
			// with NULL matches no row.
			fieldFilterCapsules = AgentUtils.runPSQuery(dbs.getConnection(),
					(new StringBuffer()).append(SELECT_FIELD_FILTER_FULL)
							.append(screenId).append(ORDER_BY_CLAUSE)
							.toString(), fieldFiltersQRC);
			ffp = new FieldFilterPacket(fieldFilterCapsules);
		} finally {
			// There is no catch here, so query failures reach the caller after the session is
			// released.
			try {
				serverCon.releaseDBSession(dbs);
			} catch (AppException ex) {
				logger.log(LogLevel.ERROR, ex);
				throw ex;
			}
		}
		return ffp;
	}
}
