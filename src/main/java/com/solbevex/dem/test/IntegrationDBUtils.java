/*
 * Static JDBC helpers for integration tests. They open an Oracle connection, check that it still
 * answers a query, roll back or close resources while swallowing any exception, and quote a string
 * as an SQL literal.
 */
package com.solbevex.dem.test;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleDriver;

/**
 * DB utilities for integration tests
 *
 */
public class IntegrationDBUtils {

	public static Connection getConnection(String userName, String password, String jdbcURL) throws SQLException {
		// Registers the Oracle driver on every call before asking DriverManager for the
		// connection.
		DriverManager.registerDriver(new OracleDriver());
		return DriverManager.getConnection(jdbcURL, userName, password);
	}
	
	public static boolean isAlive(Connection conn) {
		boolean success = true;
		try {
			// The connection counts as alive only if this query runs; any exception gives false.
			PreparedStatement ps = conn.prepareStatement("select 1 from dual");
			ps.executeQuery();
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * Every exception is ignored, so callers cannot tell whether the rollback or close took
	 * effect.
	 */
	public static void hardRollback(Connection conn) {
		try {
			conn.rollback();
		} catch (Exception ignore) {
		}
	}

	public static void hardClose(Connection conn) {
		try {
			conn.close();
		} catch (Exception ignore) {
		}
	}

	public static void hardClose(CallableStatement cs) {
		try {
			cs.close();
		} catch (Exception ignore) {
		}
	}

	public static void hardClose(PreparedStatement ps) {
		try {
			ps.close();
		} catch (Exception ignore) {
		}
	}

	public static void hardClose(ResultSet rs) {
		try {
			rs.close();
		} catch (Exception ignore) {
		}
	}

	/**
	 * Wraps the value in single quotes and doubles each embedded quote, so O'Brien becomes
	 * 'O''Brien'; null becomes a quoted empty literal.
	 */
	public static String escapeStringForSQL(String value) {
		String result;

		if (value == null) {
			return "''";
		}

		int len = value.length();
		StringBuffer buf = new StringBuffer(len);
		buf.append("'");

		for (int i = 0; i < len; i++) {
			char c = value.charAt(i);
			if (c == '\'') {
				buf.append("''");
			} else {
				buf.append(c);
			}
		}

		buf.append("'");

		result = buf.toString();

		return result;
	}
	

}
