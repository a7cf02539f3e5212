/*
 * Runs a read-only query described by a QueryRequest and wraps its rows in a QueryResult.
 * executeQuery chooses a positional or a named path. Each path caps rows in SQL, prepares a
 * scroll-insensitive statement, binds parameters and skips leading rows. It then hands the cursor
 * to a result builder and copies the key column settings from the request. Cursors and statements
 * are closed in finally blocks, and SQLExceptions are rethrown as AppException.
 */
package com.solbevex.core.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DefaultQueryResultBuilder;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.QueryResultBuilder;
import com.solbevex.core.db.ParameterizedStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

public class QueryAgent {
	/**
	 * Borrows a connection through ConnectionHolder and cleans it up in finally, whether the query
	 * succeeds or throws.
	 */
	public static QueryResult executeQuery(RemoteServerConnection serverCon, QueryRequest req) throws AppException {
		ConnectionHolder c = new ConnectionHolder();
		try {
			c.setup(serverCon);
			return executeQuery(c.con, req);
		} finally {
			c.cleanup();
		}
	}

	public static QueryResult executeQuery(Connection con, QueryRequest req) throws AppException {
		// A timeout of -1 leaves the driver's query timeout untouched, since only positive values
		// are applied.
		return executeQuery(con, req, -1);
	}

	public static QueryResult executeQuery(Connection con, QueryRequest req, int timeout) throws AppException {
		boolean hasPosit = req.hasPositionalParameters();
		boolean hasNamed = req.hasNamedParameters();
		// Mixing is rejected before any statement is prepared; a request with no parameters of
		// either kind takes the positional path.
		if (hasPosit && hasNamed) {
			throw new IllegalArgumentException("Mixing positional and named parameters is not supported.");
		}

		if (hasNamed) {
			return executeQueryNamed(con, req, timeout);
		} else {
			return executeQueryPositional(con, req, timeout);
		}
	}

	private static QueryResult executeQueryPositional(Connection con, QueryRequest req, int timeout) throws AppException {
		String sql = wrapRowLimitSQL(req.getSQL(), req.getRowLimit());
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (timeout > 0) pstmt.setQueryTimeout(timeout);
			int pos = 1;
			// JDBC parameter indexes start at 1, so the first value from the iterator binds to the
			// first placeholder.
			for (Iterator ppi = req.getPositionalParameters(); ppi.hasNext(); ) {
				pstmt.setObject(pos++, ppi.next());
			}
			rs = pstmt.executeQuery();
			windResults(rs, req.getSkipCount());
			QueryResult res = buildResult(req.getBuilder(), pstmt, rs);
			setKeyColumns(req, res);
			return res;
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			try { rs.close(); } catch (Exception e) { }
			try { pstmt.close(); } catch (Exception e) { }
		}
	}

	private static QueryResult executeQueryNamed(Connection con, QueryRequest req, int timeout) throws AppException {
		String sql = wrapRowLimitSQL(req.getSQL(), req.getRowLimit());
		ParameterizedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = new ParameterizedStatement(con, sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (timeout > 0) pstmt.setQueryTimeout(timeout);
			for (Iterator pi = req.getNamedParameters(); pi.hasNext(); ) {
				String name = (String) pi.next();
				Object value = req.getNamedParameter(name);
				pstmt.setObject(name, value);
			}
			rs = pstmt.executeQuery();
			windResults(rs, req.getSkipCount());
			// note: the ParameterizedStatement provides direct access to the inner PreparedStatement
			QueryResult res = buildResult(req.getBuilder(), pstmt.getPreparedStatement(), rs);
			setKeyColumns(req, res);
			return res;
		} catch (SQLException e) {
			throw new AppException(e);
		} finally {
			try { if (rs != null) rs.close(); } catch (Exception e) { }
			try { if (pstmt != null) pstmt.close(); } catch (Exception e) { }
		}
	}

	/**
	 * A limit of -1 returns the SQL unchanged; otherwise the query is wrapped, so limit 10 gives
	 * SELECT * FROM (sql) WHERE ROWNUM < 11. The cap applies before windResults skips rows, so
	 * limit 10 with skip count 4 yields rows 5 to 10.
	 */
	private static String wrapRowLimitSQL(String sql, int limit) {
		if (limit != -1) {
			return new StringBuffer("SELECT * FROM (")
				.append(sql)
				.append(") WHERE ROWNUM < ")
				.append(limit + 1)
				.toString();
		} else {
			return sql;
		}
	}

	/**
	 * Moves the cursor past the first count rows, so the builder's next() returns row count+1. For
	 * example, count 5 on a scrollable set calls absolute(5).
	 */
	private static void windResults(ResultSet rs, int count) throws SQLException {
		if (count > 0) {
			// The statement asks for a scrollable set, but the type is checked because the result
			// may still be forward-only; that branch calls next up to count times and stops early
			// if rows run out.
			switch (rs.getType()) {
			case ResultSet.TYPE_FORWARD_ONLY:
				for (int i = 0; i < count; i++) {
					if (!rs.next()) {
						break;
					}
				}
				break;
			default:
				// Positions the cursor on row count, so the builder's first next() returns row
				// count+1.
				rs.absolute(count);
				break;
			}
		}
	}

	private static QueryResult buildResult(QueryResultBuilder bld, Statement stmt, ResultSet rs) throws SQLException {
		// A null builder falls back to the shared DefaultQueryResultBuilder.
		if (bld == null) bld = defaultBuilder;
		return bld.buildQueryResult(stmt, rs);
	}

	private static void setKeyColumns(QueryRequest req, QueryResult res) {
		String pkn = req.getPKColumnName();
		int pki = req.getPKColumnIndex();
		String ukn = req.getUKColumnName();
		int uki = req.getUKColumnIndex();
		// set primary key column, if specified
		if (pkn != null) {
			res.setPrimaryKeyColumn(pkn);
		} else if (pki != -1) {
			res.setPrimaryKeyColumn(pki);
		}
		// set user key column, if specified
		if (ukn != null) {
			res.setUserKeyColumn(ukn);
		} else if (uki != -1) {
			res.setUserKeyColumn(uki);
		}
	}

	private static QueryResultBuilder defaultBuilder = new DefaultQueryResultBuilder();
}
