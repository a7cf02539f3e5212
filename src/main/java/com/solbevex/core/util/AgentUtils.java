/*
 * Static helpers that run SQL over JDBC: parameterized updates and batches, queries whose rows are
 * turned into objects by a QueryResultConstructor or MappedQueryResultConstructor, single-row
 * lookups, paged queries with an optional total row count, stored-procedure calls, and loading of
 * code/meaning pairs. Most query overloads form a chain. A ServerConnectionImpl variant borrows a
 * new DBSession and passes its Connection to a Connection variant that prepares the statement; a
 * PreparedStatement variant then binds parameters, reads the ResultSet and closes both, and the
 * session is released in a finally block. When the last chained SQLException of a failed query
 * carries TIMEOUT_ERROR, or carries RECURSIVE_ERROR while a positive timeout is set, the failure
 * becomes a QUERY_TIMED_OUT AppException; other SQLExceptions are wrapped. Callable-statement
 * overloads pick a DBSession and a DBSessionHandler from the lock state and share one private
 * executor that commits, releases or rolls back.
 */
package com.solbevex.core.util;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBConnectionBroker;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.ServerConnectionImpl;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

import org.apache.log4j.Level;

public class AgentUtils {
	/**
	 * Zero sentinel that leaves the statement's query timeout as is; timeouts are compared against
	 * its int value, and only values greater than zero are passed to setQueryTimeout. It also
	 * seeds the local timeout in the runQuery variants, so a failure before getQueryTimeout counts
	 * as no timeout.
	 */
	public static Integer NO_TIMEOUT = new Integer(0);
	/**
	 * Error codes tested on the last SQLException of a chain: TIMEOUT_ERROR alone maps to
	 * QUERY_TIMED_OUT, while RECURSIVE_ERROR does so only when the statement had a timeout above
	 * zero.
	 */
	public static int TIMEOUT_ERROR = 1013;
	public static int RECURSIVE_ERROR = 604;
	/**
	 * Flag values for executePreparedStatements: BATCHED runs executeBatch on each statement,
	 * NOT_BATCHED runs executeUpdate.
	 */
	public static final boolean BATCHED = true;
	public static final boolean NOT_BATCHED = false;
	/**
	 * Its level decides whether callable statements are prepared in debug mode, and its name keys
	 * the per-user logging level lookup.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");
	/**
	 * One SecureRandom shared by every call to generateOneTimeKey.
	 */
	protected static Random randomGen = new SecureRandom();
	/**
	 * 1-based column positions read by the built-in constructors: column 1 holds the value or
	 * code, column 2 the meaning.
	 */
	private static final int CODE_COLUMN = 1;
	private static final int MEANING_COLUMN = 2;
	/**
	 * Passed to getDBSessionHandler; a LOCKED handler rolls a failed session back to its lock
	 * point and keeps it, a NOT_LOCKED handler gives it back to the broker.
	 */
	public static final boolean LOCKED = true;
	public static final boolean NOT_LOCKED = false;
	/**
	 * Tells the private callable-statement executor to commit and release the session on success
	 * (COMMIT_AND_RELEASE) or to leave both to the caller who supplied the session (NO_COMMIT).
	 */
	private static final boolean COMMIT_AND_RELEASE = true;
	private static final boolean NO_COMMIT = false;
	
    /**
     * Runs every statement in the list with executeUpdate; see the two-argument overload for
     * ordering and closing.
     */
    public static void executePreparedStatements(List preparedStatements) throws AppException, SQLException {
        executePreparedStatements(preparedStatements, NOT_BATCHED);
    }
	/**
	 * Runs one update or batch on a fresh session from serverCon and commits it. An SQLException
	 * from getConnection or commit is wrapped in AppException, while an AppException from the
	 * inner execute passes through unchanged.
	 */
	public static void execute(ServerConnectionImpl serverCon, String sql, Object[][] params) throws AppException {
        DBSession dbs = null;
        Connection con = null;
        try {
            dbs = serverCon.getNewDBSession();
            con = dbs.getConnection();
            execute(con, sql, params);
            // Reached only after the inner execute returned normally; if it threw, nothing is
            // committed here.
            con.commit();
        } catch (SQLException ex) {
           throw new AppException(ex);
        } finally {
            // Runs on success and failure alike, including when getNewDBSession threw and dbs is
            // still null.
            serverCon.releaseDBSession(dbs);
        }
     }
    /**
     * Binds each inner array of params as one set of values by position (index k goes to parameter
     * k+1), then runs the statement. With more than one inner array each set is queued with
     * addBatch and sent in one executeBatch; with exactly one, zero or a null params array the
     * statement runs through executeUpdate. For example params = {{5, "a"}, {6, "b"}} queues
     * (5,"a") and (6,"b") and executes them as a batch. Does not commit; the caller owns the
     * transaction.
     */
    public static void execute(Connection con, String sql, Object[][] params) throws AppException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(sql);
            // A null params array skips binding entirely, so the SQL must then have no
            // placeholders.
            if(params != null) {
                for(int i=0; i < params.length; i++) {
                    for(int k=0; k < params[i].length; k++) {
                        Object param = params[i][k];
                        // Only Integer and Timestamp keep their JDBC type; any other object, Long
                        // or BigDecimal included, is bound as its toString() text for the database
                        // to convert.
                        if(param instanceof Integer) {
                            ps.setInt(k+1, ((Integer)param).intValue());
                        } else if(param instanceof Timestamp) {
                            ps.setTimestamp(k+1, (Timestamp)param);
                        } else {
                            ps.setString(k+1,param.toString());
                        }
                    }
                    // Batching is decided by the number of parameter rows, not by a flag; a single
                    // row stays bound for the plain executeUpdate below.
                    if(params.length > 1) {
                        ps.addBatch();
                    }
                }
            }
            // Same test as the addBatch above, so a batch is sent only when rows were queued.
            if(params != null && params.length > 1) {
                ps.executeBatch();
            } else {
                ps.executeUpdate();
            }
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(ps);
        }
    }

    /**
	 * Takes a list of PreparedStatement and executes each one
     * This method is to be called when the PreparedStatements
     * might have had parameters set as null.  This method will
     * call executeBatch() when isBatched is set, executeUpdate() otherwise.
	 * @param preparedStatements
     * @throws SQLException
	 */
    public static void executePreparedStatements(List preparedStatements, boolean isBatched) throws AppException, SQLException {

    	// A null list does nothing. Statements run in list order, and each is closed right after
    	// it runs; the finally hardClose covers one that threw. The first failure propagates and
    	// ends the loop, so later statements in the list are not run. No commit is made here.
    	if (preparedStatements != null) {
    		PreparedStatement pstmt = null;
    		ListIterator li = preparedStatements.listIterator();
    		while (li.hasNext()) {
    			try {
                    pstmt = (PreparedStatement) li.next();
                    if (isBatched) {
                        pstmt.executeBatch();
                    } else {
                        pstmt.executeUpdate();
                    }
        			pstmt.close();
    			} finally {
                    DBUtils.hardClose(pstmt);
    			}
    		}
    	}
    }

	/**
	 * Returns column 1 of the single row as a String, or null when the query yields no row; more
	 * than one row raises the QUERY_RESULTS_>_1 AppException from runSingularQuery.
	 */
	public static String runSimpleStringQuery (ServerConnectionImpl serverCon, String query) throws AppException {

		Object obj =  runSingularPSQuery(serverCon, query, getStringConstructor());
		if (obj != null) {
			return (String) obj;
		} else {
            return null;
            }
	}

	/**
	 * Same as runSimpleStringQuery but reads column 1 with getInt, so a SQL NULL in a found row
	 * comes back as 0; null means no row.
	 */
	public static Integer runSimpleIntegerQuery (ServerConnectionImpl serverCon, String query) throws AppException {

		Object obj =  runSingularPSQuery(serverCon, query, getIntegerConstructor());
		if (obj != null) {
			return (Integer) obj;
		} else {
            return null;
            }

	}

	/**
	 * Returns object of the declared type for QueryResultConstructor, or the default <code>null</code>
	 * @see com.solbevex.core.util.QueryResultConstructor
	 */
	public static Object runSingularPSQuery (ServerConnectionImpl serverCon, String query, QueryResultConstructor qrConstructor)
		throws AppException {
		// Borrows a new session from serverCon for this one query; the result is fully built
		// before the finally block releases the session.
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			return runSingularPSQuery(dbs.getConnection(), query, qrConstructor);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}
  
	/**
	 * Binds param with setString as placeholder 1 and otherwise behaves like the no-parameter
	 * form.
	 */
	public static Object runSingularPSQuery (ServerConnectionImpl serverCon, String query, String param, QueryResultConstructor qrConstructor)
		throws AppException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			return runSingularPSQuery(dbs.getConnection(), query, param, qrConstructor);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * Binds param with setInt as placeholder 1; param must be non-null because intValue is called
	 * on it.
	 */
	public static Object runSingularPSQuery (ServerConnectionImpl serverCon, String query, Integer param, QueryResultConstructor qrConstructor)
		throws AppException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			return runSingularPSQuery(dbs.getConnection(), query, param, qrConstructor);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * Returns object of the declared type for QueryResultConstructor, or the default <code>null</code>
	 * @see com.solbevex.core.util.QueryResultConstructor
	 */
	public static Object runSingularPSQuery (Connection conn, String query, QueryResultConstructor qrConstructor) throws AppException {

		// The statement is prepared on the caller's connection and closed here in every outcome;
		// the connection itself is neither committed nor closed.
		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement(query);

			return runSingularQuery (pstmt, qrConstructor);
		} catch (SQLException ex) {
			throw new AppException (ex);
		} finally {
			DBUtils.hardClose(pstmt);
		}
	}

	/**
	 * Binds one String at position 1 before delegating to runSingularQuery.
	 */
	public static Object runSingularPSQuery (Connection conn, String query, String param, QueryResultConstructor qrConstructor) throws AppException {

		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, param);

			return runSingularQuery (pstmt, qrConstructor);
		} catch (SQLException ex) {
			throw new AppException (ex);
		} finally {
			DBUtils.hardClose(pstmt);
		}
	}

	/**
	 * Session-borrowing counterpart of the String[] overload below.
	 */
	public static Object runSingularPSQuery (ServerConnectionImpl serverCon, String query, String [] params, QueryResultConstructor qrConstructor)
		throws AppException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			return runSingularPSQuery(dbs.getConnection(), query, params, qrConstructor);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}


	public static Object runSingularPSQuery (Connection conn, String query, String [] params, QueryResultConstructor qrConstructor) throws AppException {

		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement(query);
			// A null array binds nothing; element i goes to placeholder i+1 as a String.
			for (int i = 0; params != null && i < params.length; i++)
				pstmt.setString (i + 1, params[i]);

			return runSingularQuery (pstmt, qrConstructor);
		} catch (SQLException ex) {
			throw new AppException (ex);
		} finally {
			DBUtils.hardClose(pstmt);
		}
	}

	/**
	 * Returns object of the declared type for QueryResultConstructor, or the default <code>null</code>
	 * @see com.solbevex.core.util.QueryResultConstructor
	 */
	public static Object runSingularPSQuery (Connection conn, String query, Integer param, QueryResultConstructor qrConstructor) throws AppException {

		// param must be non-null since intValue is called before binding.
		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement(query);
			pstmt.setInt(1, param.intValue());

			return runSingularQuery (pstmt, qrConstructor);
		} catch (SQLException ex) {
			throw new AppException (ex);
		} finally {
			DBUtils.hardClose(pstmt);
		}
	}

	/**
	 * Long form: binds param with setLong at position 1, so it must be non-null.
	 */
	public static Object runSingularPSQuery (Connection conn, String query, Long param, QueryResultConstructor qrConstructor) throws AppException {

		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement(query);
			pstmt.setLong(1, param.longValue());
			return runSingularQuery (pstmt, qrConstructor);

		} catch (SQLException ex) {
			throw new AppException (ex);
		} finally {
			DBUtils.hardClose(pstmt);
		}
	}

	/**
	 * Returns object of the declared type for QueryResultConstructor, or the default <code>null</code>
	 * @see com.solbevex.core.util.QueryResultConstructor
	 */
	public static Object runSingularQuery (PreparedStatement pstmt, QueryResultConstructor rc) throws AppException {
		// A null array means no parameters are bound, so values already set on pstmt stay in
		// place.
		return runSingularQuery(pstmt, (String[]) null, rc);
	}

	/**
	 * Wraps the single String so it binds as parameter 1.
	 */
	public static Object runSingularQuery (PreparedStatement pstmt, String param, QueryResultConstructor rc) throws AppException {
		return runSingularQuery(pstmt, new String [] {param}, rc);
	}
    /**
	 * Returns object of the declared type for QueryResultConstructor, or the default <code>null</code>
	 * @see com.solbevex.core.util.QueryResultConstructor
	 */
	public static Object runSingularQuery (PreparedStatement pstmt, String [] params, QueryResultConstructor rc) throws AppException {

		// runQuery closes pstmt and its ResultSet before returning, so the statement cannot be
		// reused after this call.
		List list =  runQuery (pstmt, params, rc);

		// One row returns that object, no row returns null, and two or more throw
		// QUERY_RESULTS_>_1; because runQuery reads every row first, the check sees the full
		// count. A row whose constructor returns null looks the same as no row.
		if (list.size() == 1)
			return list.get(0);

		else if (list.size() == 0)
			return null;

		else
			throw new AppException (
				"KNTA_Messages", "QUERY_RESULTS_>_1");
	}

	/**
	 * Uses the statement held by the ParameterizedStatement with the values it already bound;
	 * runQuery closes that statement afterwards.
	 */
	public static Object runSingularParameterizedQuery(ParameterizedStatement paramStmt, QueryResultConstructor rc) throws AppException { 
		return runSingularQuery(paramStmt.getPreparedStatement(), (String[])null, rc);
	}
	/**
	 * Same as above but returns every row instead of requiring at most one.
	 */
	public static List runParameterizedQuery(ParameterizedStatement paramStmt, QueryResultConstructor rc) throws AppException {
		return runQuery(paramStmt.getPreparedStatement(), (String[])null, rc);
	}
	public static List runQuery (PreparedStatement pstmt, QueryResultConstructor rc) throws AppException {
		return runQuery(pstmt, (String[]) null, rc);
	}
	public static List runQuery (PreparedStatement pstmt, MappedQueryResultConstructor rc) throws AppException {
		return runQuery(pstmt, (String[]) null, rc);
	}
	public static List runQuery (PreparedStatement pstmt, String param, QueryResultConstructor rc) throws AppException {
		return runQuery(pstmt, new String [] {param}, rc);
	}

	/**
	 * Delegates with maxRows -1 (all rows), startIndex 1 (from the first row) and no total count.
	 */
	public static List runQuery (PreparedStatement pstmt, String [] params, QueryResultConstructor rc) throws AppException {
		return runQuery(pstmt, params, rc, -1, 1, false);
	}

    /**
     * Timer-bounded variant: the statement's query timeout is set to the timer's remaining time,
     * and the timer runs only around executeQuery, so converting rows afterwards is not timed.
     * With a null timer the statement keeps its own timeout.
     */
    public static List runQuery (PreparedStatement pstmt, String [] params, QueryResultConstructor rc, CountdownTimer timer) throws AppException {

		ResultSet rs = null;
		int timeout = NO_TIMEOUT.intValue();
		try {
			for (int i = 0; params != null && i < params.length; i++) {
				pstmt.setString (i + 1, params[i]);
			}

			// Set before getQueryTimeout is read, so the timeout test in the catch block sees the
			// timer's value.
			if (timer != null) pstmt.setQueryTimeout(timer.getRemainingTime());
			timeout = pstmt.getQueryTimeout();
			if (timer != null) timer.startTimer();

			rs = pstmt.executeQuery();

            if (timer != null) timer.endTimer();

			ArrayList al = new ArrayList();

			while (rs.next())
				al.add (rc.create (rs));

			// On success both are closed here and pstmt is nulled so the finally block does not
			// close it again; on failure the finally block closes them.
			rs.close();
			pstmt.close();
			pstmt = null;

			return al;

		} catch (SQLException se) {
			// The error code is read from the last exception in the getNextException chain, which
			// is what getFirstSQLException returns.
			SQLException firstSE = getFirstSQLException(se);
			if (firstSE.getErrorCode() == TIMEOUT_ERROR ||
			    (firstSE.getErrorCode() == RECURSIVE_ERROR && timeout > NO_TIMEOUT.intValue())) {
				throw new AppException ("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException (se);
			}
		} finally {
			DBUtils.hardClose (rs);
			DBUtils.hardClose (pstmt);

		}
	}
    
	/**
	 * Core query runner. It binds params as Strings and executes the statement. It then optionally
	 * skips to startIndex (1-based) and converts up to maxRows rows through rc, with -1 meaning no
	 * limit. When fetchTotalCount is set and rc is a ServerQueryHandler, it stores the size of the
	 * whole result on the handler's message. The ResultSet and pstmt are closed in every outcome.
	 */
	public static List runQuery (PreparedStatement pstmt, String [] params, QueryResultConstructor rc, int maxRows, int startIndex, boolean fetchTotalCount) throws AppException {

		ResultSet rs = null;
		int timeout = NO_TIMEOUT.intValue();
		try {
			for (int i = 0; params != null && i < params.length; i++) {
				pstmt.setString (i + 1, params[i]);
			}

			// Read before execution so the catch block knows whether a positive timeout was in
			// force.
			timeout = pstmt.getQueryTimeout();
			rs = pstmt.executeQuery();
            
			ArrayList al = new ArrayList();

			// Skipping works only on scrollable result sets; on a forward-only one startIndex is
			// ignored and rows start from the first. runPSQuery requests TYPE_SCROLL_INSENSITIVE
			// whenever startIndex > 1.
			if (startIndex > 1 && (rs.getType() == ResultSet.TYPE_SCROLL_INSENSITIVE || rs.getType() == ResultSet.TYPE_SCROLL_SENSITIVE))
            {
                    // Puts the cursor on the row before the first wanted one so the next() below
                    // lands on it: startIndex 21 moves to row 20 and the first row read is 21.
                    rs.absolute(startIndex - 1);
            }
            if (maxRows == -1)
            {
                while (rs.next())
                    al.add (rc.create (rs));
            } else {
                // i < maxRows is tested before next(), so the cursor stops on the last row taken;
                // maxRows 0 returns an empty list.
                for (int i = 0; i < maxRows && rs.next(); i++)
                {
                    al.add (rc.create (rs));
                }
            }
            
            // Counting runs only for a ServerQueryHandler because the total is stored on its
            // message; other constructors get just the page.
            if (fetchTotalCount && rc instanceof ServerQueryHandler) {
                int totalResults = 0;

                // On a scrollable set the number of the last row is the total; for an empty result
                // last() finds no row and getRow() gives 0.
                if (rs.getType() == ResultSet.TYPE_SCROLL_INSENSITIVE || rs.getType() == ResultSet.TYPE_SCROLL_SENSITIVE)
                {
                    rs.last();
                    totalResults = rs.getRow();
                } else {
                    // Forward-only: with no limit every row was already read, so the list size is
                    // the total; with a limit the remaining rows are stepped through and counted.
                    // Example: maxRows 10 over 35 rows gives 10 read plus 25 counted, total 35.
                    if (maxRows == -1)
                    {
                        totalResults = al.size();
                    }
                    else
                    {
                        totalResults = al.size();
                        while (rs.next())
                        {
                            totalResults++;
                        }
                    }
                }
                
                ((ServerQueryHandler)rc).getMessage().setTotalResults(totalResults);                
            }

			rs.close();
			pstmt.close();
			pstmt = null;

			return al;

		} catch (SQLException se) {
			SQLException firstSE = getFirstSQLException(se);
			if (firstSE.getErrorCode() == TIMEOUT_ERROR ||
			    (firstSE.getErrorCode() == RECURSIVE_ERROR && timeout > NO_TIMEOUT.intValue())) {
				throw new AppException ("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException (se);
			}
		} finally {
			DBUtils.hardClose (rs);
			DBUtils.hardClose (pstmt);
		}
	}


	/**
	 * Mapped variant: after execution BaseCapsule.mapFields builds an index array from the
	 * result's columns and rc once, and every row is created with that same array. No paging or
	 * counting is done here.
	 */
	public static List runQuery (PreparedStatement pstmt, String [] params, MappedQueryResultConstructor rc) throws AppException {

		ResultSet rs = null;
		int timeout = NO_TIMEOUT.intValue();
		try {
			for (int i = 0; params != null && i < params.length; i++) {
				pstmt.setString (i + 1, params[i]);
			}

			timeout = pstmt.getQueryTimeout();
			rs = pstmt.executeQuery();

			// Computed before the first next(), so it depends only on the result's metadata, not
			// on any row.
			int [] fieldMap = BaseCapsule.mapFields(rs, rc);
			ArrayList al = new ArrayList();

			while (rs.next())
				al.add (rc.create (rs, fieldMap));

			rs.close();
			pstmt.close();
			pstmt = null;

			return al;

		} catch (SQLException se) {
			SQLException firstSE = getFirstSQLException(se);
			if (firstSE.getErrorCode() == TIMEOUT_ERROR ||
			    (firstSE.getErrorCode() == RECURSIVE_ERROR && timeout > NO_TIMEOUT.intValue())) {
				throw new AppException ("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException (se);
			}
		} finally {
			DBUtils.hardClose (rs);
			DBUtils.hardClose (pstmt);
		}
	}


	/**
	 * The overloads below default to no parameters and no timeout, and through the five-argument
	 * form to all rows from the first.
	 */
	public static List runPSQuery (Connection con, String query, QueryResultConstructor rc) throws AppException {
		return runPSQuery(con, query, (String []) null, rc, AgentUtils.NO_TIMEOUT);
	}

	public static List runPSQuery (Connection con, String query, String param, QueryResultConstructor rc) throws AppException {
		return runPSQuery(con, query, new String [] {param}, rc, AgentUtils.NO_TIMEOUT);
	}

	public static List runPSQuery (Connection con, String query, String [] params, QueryResultConstructor rc) throws AppException {
		return runPSQuery(con, query, params, rc, AgentUtils.NO_TIMEOUT);
	}
	public static List runPSQuery (Connection con, String query, String [] params, QueryResultConstructor rc, Integer timeout) throws AppException {
		return runPSQuery (con, query, params, rc, -1, 1, false, timeout);
	}

    /**
     * Prepares the query on con and runs it through the paged runQuery. A scroll-insensitive,
     * read-only statement is requested when rows must be skipped or a limited page also needs a
     * total, since both rely on absolute() or last(); otherwise a default statement is used.
     * timeout must be non-null, and only positive values are applied. runQuery closes the
     * statement after running it.
     */
    public static List runPSQuery (Connection con, String query, String [] params, QueryResultConstructor rc, int maxRows, int startIndex, boolean fetchTotalCount,  Integer timeout) throws AppException {

		PreparedStatement pstmt = null;

		try {
            // Example: startIndex 1, maxRows 20, fetchTotalCount true gives a scrollable statement
            // so the total comes from last(); startIndex 1 with maxRows -1 needs neither and uses
            // the default type.
            if (startIndex > 1 || (maxRows != -1 && fetchTotalCount)) {
                pstmt = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            } else {
                pstmt = con.prepareStatement(query);
            }
			if (timeout.intValue() > NO_TIMEOUT.intValue()) {
				pstmt.setQueryTimeout(timeout.intValue());
			}
			return runQuery(pstmt, params, rc, maxRows, startIndex, fetchTotalCount);
		} catch (SQLException e) {
			// Maps SQLExceptions raised while preparing or setting the timeout the same way
			// runQuery maps execution failures; runQuery's own errors already arrive as
			// AppException and pass through.
			SQLException firstSE = getFirstSQLException(e);
			if (firstSE.getErrorCode() == TIMEOUT_ERROR ||
			    (firstSE.getErrorCode() == RECURSIVE_ERROR && timeout.intValue() > NO_TIMEOUT.intValue())) {
				throw new AppException ("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException (e);
			}
		}
	}

	/**
	 * Mapped counterpart with a timeout; only positive timeouts are applied and no paging is done.
	 */
	public static List runPSQuery (Connection con, String query, String [] params, MappedQueryResultConstructor rc, Integer timeout) throws AppException {

		PreparedStatement pstmt = null;

		try {
			pstmt = con.prepareStatement(query);
			if (timeout.intValue() > NO_TIMEOUT.intValue()) {
				pstmt.setQueryTimeout(timeout.intValue());
			}
			return runQuery (pstmt, params, rc);
		} catch (SQLException e) {
			SQLException firstSE = getFirstSQLException(e);
			if (firstSE.getErrorCode() == TIMEOUT_ERROR ||
			    (firstSE.getErrorCode() == RECURSIVE_ERROR && timeout.intValue() > NO_TIMEOUT.intValue())) {
				throw new AppException ("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException (e);
			}
		}
	}

	/**
	 * Mapped form without a timeout; an SQLException from prepareStatement is wrapped without the
	 * timeout mapping, which runQuery still applies during execution.
	 */
	public static List runPSQuery (Connection con, String query, MappedQueryResultConstructor rc) throws AppException {

		PreparedStatement pstmt = null;

		try {
			pstmt = con.prepareStatement(query);
			return runQuery(pstmt, (String []) null, rc);
		} catch (SQLException e) {
			throw new AppException (e);
		}
	}

	public static List runPSQuery (Connection con, String query, String [] params, MappedQueryResultConstructor rc) throws AppException {

		PreparedStatement pstmt = null;

		try {
			pstmt = con.prepareStatement(query);
			return runQuery(pstmt, params, rc);
		} catch (SQLException e) {
			throw new AppException (e);
		}
	}

	/**
	 * Session-borrowing overloads: each takes a new DBSession from serverCon, runs the matching
	 * Connection overload and releases the session in finally once the result list is built.
	 */
	public static List runPSQuery (ServerConnectionImpl serverCon, String query, String [] params, QueryResultConstructor rc) throws AppException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			return runPSQuery(dbs.getConnection(), query, params, rc);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	public static List runPSQuery (ServerConnectionImpl serverCon, String query, String [] params, QueryResultConstructor rc, Integer timeout) throws AppException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			return runPSQuery(dbs.getConnection(), query, params, rc, timeout);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * Passes paging arguments through unchanged; see the Connection overload for when a scrollable
	 * statement is used.
	 */
	public static List runPSQuery (ServerConnectionImpl serverCon, String query, String [] params, QueryResultConstructor rc, int maxRows, int startIndex, boolean fetchTotalCount, Integer timeout) throws AppException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			return runPSQuery(dbs.getConnection(), query, params, rc, maxRows, startIndex, fetchTotalCount, timeout);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}


	public static List runPSQuery (ServerConnectionImpl serverCon, String query, QueryResultConstructor rc) throws AppException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			return runPSQuery(dbs.getConnection(), query, (String []) null, rc);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	public static List runPSQuery (ServerConnectionImpl serverCon, String query, String [] params, MappedQueryResultConstructor rc) throws AppException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			return runPSQuery(dbs.getConnection(), query, params, rc);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	/**
	 * Limits rows without skipping or counting; a null params array means nothing is bound.
	 */
	public static List runPSQuery (Connection queryCon, String query, QueryResultConstructor qrConstructor, int maxRows, Integer timeout) throws AppException {
		return runPSQuery (queryCon, query, qrConstructor, maxRows, 1, false, timeout);
	}
	public static List runPSQuery (Connection queryCon, String query, QueryResultConstructor qrConstructor, int maxRows, int startIndex, boolean fetchTotalCount, Integer timeout) throws AppException {
		return runPSQuery(queryCon, query, null, qrConstructor, maxRows, startIndex, fetchTotalCount, timeout);
	}
	/**
	 * Mapped query with a row limit: it prepares the statement, applies a positive timeout, maps
	 * columns once with BaseCapsule.mapFields and creates at most maxRows objects (-1 for all).
	 * The ResultSet and statement are closed in finally.
	 */
	public static List runPSQuery (Connection queryCon, String query, MappedQueryResultConstructor qrConstructor, int maxRows, Integer timeout) throws AppException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = queryCon.prepareStatement(query);
			if (timeout.intValue() > NO_TIMEOUT.intValue()) {
				pstmt.setQueryTimeout(timeout.intValue());
			}
			rs = pstmt.executeQuery();

			int [] fieldMap = BaseCapsule.mapFields(rs, qrConstructor);
			ArrayList al = new ArrayList();

			if (maxRows == -1)
			{
				while (rs.next())
					al.add (qrConstructor.create (rs, fieldMap));
					
			}
			else
			{
				for (int i = 0; rs.next() && i < maxRows; i++)
				{
					al.add (qrConstructor.create (rs, fieldMap));
				}
				
			}
			rs.close();
			pstmt.close();
			pstmt = null;

			return al;

		} catch (SQLException se) {
			SQLException firstSE = getFirstSQLException(se);
			if (firstSE.getErrorCode() == TIMEOUT_ERROR ||
			    (firstSE.getErrorCode() == RECURSIVE_ERROR && timeout.intValue() > NO_TIMEOUT.intValue())) {
				throw new AppException ("KNTA_Messages", "QUERY_TIMED_OUT");
			} else {
				throw new AppException (se);
			}
		} finally {
			DBUtils.hardClose (rs);
			DBUtils.hardClose (pstmt);
		}
	}



	/**
	 * Session-borrowing form of the row-limited query; rc is a plain QueryResultConstructor, so
	 * the call resolves to the non-mapped Connection overload.
	 */
	public static List runPSQuery (ServerConnectionImpl serverCon, String query, QueryResultConstructor rc, int maxRows, Integer timeout) throws AppException {
		DBSession dbs = null;
		try {
			dbs = serverCon.getNewDBSession();
			return runPSQuery(dbs.getConnection(), query, rc, maxRows, timeout);
		} finally {
			serverCon.releaseDBSession(dbs);
		}
	}

	// Constructor to use for '.. = (SELECT count(*) WHERE ..' subqueries
	public static QueryResultConstructor getIntegerConstructor () {
		// getInt turns a SQL NULL into 0, so this constructor never yields null for a row.
		return new QueryResultConstructor () {
			public Object create (ResultSet rs)
				throws SQLException, AppException {
				return new Integer (rs.getInt(CODE_COLUMN));
			}
		};
	}
    
    // Constructor to use for '.. = (SELECT count(*) WHERE ..' subqueries
    public static QueryResultConstructor getLongConstructor () {
        // Long counterpart reading column 1 through getLong; a SQL NULL is read as 0.
        return new QueryResultConstructor () {
            public Object create (ResultSet rs)
            throws SQLException, AppException {
                return new Long (rs.getLong(CODE_COLUMN));
            }
        };
    }
    
    /**
     * Float from column 1; a SQL NULL is read as 0.0.
     */
    public static QueryResultConstructor getFloatConstructor () {
        return new QueryResultConstructor () {
            public Object create (ResultSet rs)
            throws SQLException, AppException {
                return new Float (rs.getFloat(CODE_COLUMN));
            }
        };
    }

	/**
	 * Column 1 as a BigDecimal; getBigDecimal keeps a SQL NULL as null.
	 */
	public static QueryResultConstructor getBigDecimalConstructor() {
		return new QueryResultConstructor() {
			public Object create(ResultSet rs) throws SQLException, AppException {
                BigDecimal temp = rs.getBigDecimal(CODE_COLUMN); 
				if (temp != null)
					return temp;
				else return null;
			}
		};
	}

	// Constructor to use for 'Select abc from' subqueries
	public static QueryResultConstructor getStringConstructor() {
		// Column 1 as a String; a SQL NULL gives null, which runSingularQuery cannot tell apart
		// from no row.
		return new QueryResultConstructor() {
			public Object create(ResultSet rs) throws SQLException, AppException {
				return rs.getString(CODE_COLUMN);
			}
		};
	}

	/**
	 * Column 1 as a Timestamp, null for SQL NULL.
	 */
	public static QueryResultConstructor getTimestampConstructor() { 
		return new QueryResultConstructor() { 
			public Object create(ResultSet rs) throws SQLException, AppException { 
				return rs.getTimestamp(CODE_COLUMN); 
			} 
		}; 
	}

	/**
	 * Builds a CodeString with column 2 (meaning) as first argument and column 1 (code) as second,
	 * both as Strings; a SQL NULL in either becomes an empty string. Example: code "A" with a NULL
	 * meaning gives CodeString("", "A").
	 */
	public static QueryResultConstructor getStringCodeStringConstructor() {

		return new QueryResultConstructor () {
				public Object create (ResultSet rs)
					throws SQLException, AppException {

					String s1 = "";
					String s2= "";
					
					// Each column is read twice, once for the null test and once for the value.
					if (rs.getString(MEANING_COLUMN) != null) s1 = rs.getString(MEANING_COLUMN);
					if (rs.getString(CODE_COLUMN) != null) s2 = rs.getString(CODE_COLUMN);

					return new CodeString (s1, s2);
				}
		};
	}

	/**
	 * Same column layout, but the code is read with getInt, so a NULL code becomes 0; the meaning
	 * must be non-null since it is copied with new String.
	 */
	public static QueryResultConstructor getIntegerCodeStringConstructor() {

		return new QueryResultConstructor () {
				public Object create (ResultSet rs)
					throws SQLException, AppException {
					return new CodeString (new String(rs.getString(MEANING_COLUMN)), new Integer(rs.getInt(CODE_COLUMN)));
				}
		};
	}

	/**
	 * Timestamp code from column 1 and meaning from column 2, which again must be non-null for new
	 * String.
	 */
	public static QueryResultConstructor getTimestampCodeStringConstructor() {

		return new QueryResultConstructor () {
				public Object create (ResultSet rs)
					throws SQLException, AppException {
					return new CodeString (new String(rs.getString(MEANING_COLUMN)), rs.getTimestamp(CODE_COLUMN));
				}
		};
	}


    /**
     * Single-preparer form: wraps the preparer in a one-element array and returns the only result;
     * session choice follows lcap's lock state as in the array overload.
     */
    public static CallableStatementResults runCallableStatement(ServerConnectionImpl serverCon, String csiName, LockableCapsule lcap, CallableStatementPreparer csPreparer) throws AppException
	{
		CallableStatementResults [] csrs = runCallableStatement(serverCon, csiName, lcap,  
			new CallableStatementPreparer [] {csPreparer});
		return csrs[0]; 
	}

    
    
    public static CallableStatementResults runCallableStatement(ServerConnectionImpl serverCon, String csiName, BizObject bizObj, CallableStatementPreparer csPreparer) throws AppException
    {
        CallableStatementResults [] csrs = runCallableStatement(serverCon, csiName, bizObj,  
            new CallableStatementPreparer [] {csPreparer});
        return csrs[0]; 
    }
    
    /**
     * A locked capsule uses the session serverCon holds for it, with a LOCKED handler that on
     * failure rolls back to the lock point instead of releasing. An unlocked one gets a new
     * session and a NOT_LOCKED handler. Either way COMMIT_AND_RELEASE is passed, so success
     * commits and hands the session to the broker. The per-user logging level is fetched once and
     * given to every preparer.
     */
    public static CallableStatementResults[] runCallableStatement(ServerConnectionImpl serverCon, String csiName, LockableCapsule lcap, CallableStatementPreparer [] csPreparers) throws AppException
    {
        DBSession dbSession;
        DBSessionHandler sessionHandler;
        if  (lcap.isLocked())
        {
            dbSession = serverCon.getDBSession(lcap);
            sessionHandler = getDBSessionHandler(serverCon.getDBConnectionBroker(), LOCKED);
        } else
        {
            dbSession = serverCon.getNewDBSession();
            sessionHandler = getDBSessionHandler(serverCon.getDBConnectionBroker(), NOT_LOCKED);
        }
		LogLevel loggingLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), AgentUtils.class, logger.getName());
		return runCallableStatement(serverCon.getCallableStatementInfo(csiName), dbSession, sessionHandler,  csPreparers, loggingLevel, COMMIT_AND_RELEASE);
    }
    
    /**
     * Same session selection as the LockableCapsule overload, keyed on the BizObject's lock state.
     */
    public static CallableStatementResults[] runCallableStatement(ServerConnectionImpl serverCon, String csiName, BizObject bizObj, CallableStatementPreparer [] csPreparers) throws AppException 
    {
        DBSession dbSession;
        DBSessionHandler sessionHandler;
        if  (bizObj.isLocked())
        {
            dbSession = serverCon.getDBSession(bizObj);
            sessionHandler = getDBSessionHandler(serverCon.getDBConnectionBroker(), LOCKED);
        } else
        {
            dbSession = serverCon.getNewDBSession();
            sessionHandler = getDBSessionHandler(serverCon.getDBConnectionBroker(), NOT_LOCKED);
        }
		LogLevel loggingLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), AgentUtils.class, logger.getName());
        return runCallableStatement(serverCon.getCallableStatementInfo(csiName), dbSession , sessionHandler, csPreparers, loggingLevel, COMMIT_AND_RELEASE);
    }
    
	public static CallableStatementResults runCallableStatement(ServerConnectionImpl serverCon, String csiName,  CallableStatementPreparer csPreparer) throws AppException 
	{
		CallableStatementResults [] csrs = runCallableStatement(serverCon, csiName, 
			new CallableStatementPreparer [] {csPreparer});
		return csrs[0]; 
	}
        
	/**
	 * Always uses a new session with a NOT_LOCKED handler: committed and released on success,
	 * released on failure.
	 */
	public static CallableStatementResults [] runCallableStatement(ServerConnectionImpl serverCon, String csiName, CallableStatementPreparer [] csPreparers) throws AppException 
	{
		LogLevel loggingLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), AgentUtils.class, logger.getName());
		return runCallableStatement(serverCon.getCallableStatementInfo(csiName), serverCon.getNewDBSession(), getDBSessionHandler(serverCon.getDBConnectionBroker(), NOT_LOCKED) , csPreparers, loggingLevel, COMMIT_AND_RELEASE);
	}
    
    /**
     * Caller-supplied session with NO_COMMIT: on success it is neither committed nor released and
     * stays with the caller. On failure the handler still acts on it, rolling back to the lock
     * point when locked is true and releasing it to the broker otherwise.
     */
    public static CallableStatementResults runCallableStatement(ServerConnectionImpl serverCon, String csiName, DBSession dbSession, boolean locked, CallableStatementPreparer csPreparer) throws AppException {
		CallableStatementResults [] csrs = runCallableStatement(serverCon, csiName, dbSession, locked, 
			new CallableStatementPreparer [] {csPreparer});
		return csrs[0]; 
    }
    
    public static CallableStatementResults [] runCallableStatement(ServerConnectionImpl serverCon, String csiName, DBSession dbSession, boolean locked,  CallableStatementPreparer [] csPreparers) throws AppException 
    {
		LogLevel loggingLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), AgentUtils.class, logger.getName());
		return runCallableStatement(serverCon.getCallableStatementInfo(csiName), dbSession , getDBSessionHandler(serverCon.getDBConnectionBroker(), locked), csPreparers, loggingLevel, NO_COMMIT);
    }

	public static CallableStatementResults runCallableStatement(ISIntegrityServerImpl server, String csiName, CallableStatementPreparer csPreparer) throws AppException {

		CallableStatementResults [] csrs = runCallableStatement(server, csiName,
			new CallableStatementPreparer [] {csPreparer});
		return csrs[0];
	}
    
	/**
	 * Integrity-server form: the logging level is looked up with a null user name and the new
	 * session comes straight from the server's broker; otherwise it matches the unlocked
	 * ServerConnectionImpl form.
	 */
	public static CallableStatementResults [] runCallableStatement(ISIntegrityServerImpl server, String csiName, CallableStatementPreparer [] csPreparers) throws AppException {

		LogLevel loggingLevel = LogManager.getCurrentLoggingLevel(null, AgentUtils.class, logger.getName());
		return runCallableStatement(server.getCallableStatementInfo(csiName), server.getDBConnectionBroker().getNewDBSession(null) , getDBSessionHandler(server.getDBConnectionBroker(), NOT_LOCKED),  csPreparers, loggingLevel, COMMIT_AND_RELEASE);
	}
    
    public static CallableStatementResults runCallableStatement(ISIntegrityServerImpl server, String csiName, DBSession dbSession, boolean locked,  CallableStatementPreparer csPreparer) throws AppException {

        CallableStatementResults [] csrs = runCallableStatement(server, csiName, dbSession, locked,
            new CallableStatementPreparer [] {csPreparer});
        return csrs[0];
    }

    /**
     * Caller-supplied session on the integrity server, with the same NO_COMMIT contract as the
     * ServerConnectionImpl overload.
     */
    public static CallableStatementResults [] runCallableStatement(ISIntegrityServerImpl server, String csiName, DBSession dbSession, boolean locked, CallableStatementPreparer [] csPreparers) throws AppException 
    {
        LogLevel loggingLevel = LogManager.getCurrentLoggingLevel(null, AgentUtils.class, logger.getName());
        return runCallableStatement(server.getCallableStatementInfo(csiName), dbSession , getDBSessionHandler(server.getDBConnectionBroker(), locked),  csPreparers, loggingLevel, NO_COMMIT);
    }
    
	/**
	 * Runs one call per preparer, in order, on one connection. For each it makes a fresh
	 * CallableStatement from csi.call, registers out parameters, lets the preparer set inputs,
	 * executes the call and captures the results. A non-zero O_MESSAGE_TYPE aborts the run with an
	 * AppException built from those results, as does any other exception. Calls are not committed
	 * one by one; with commitAndRelease a single commit covers them all.
	 */
	private static CallableStatementResults [] runCallableStatement(CallableStatementInfo csi, DBSession dbSession, DBSessionHandler sessionHandler, CallableStatementPreparer [] csPreparers, LogLevel loggingLevel, boolean commitAndRelease) throws AppException {
	
		CallableStatement cs = null;
		// One slot per preparer; slot i holds the results of call i.
		CallableStatementResults [] csrs = new CallableStatementResults[csPreparers.length];

		try {
			Connection dbConnection = dbSession.getConnection();
			for (int index = 0; index < csPreparers.length;index++){

				cs = dbConnection.prepareCall(csi.call);

				// JDBC requires out parameters to be registered before the call is executed.
				csi.registerOutParameters(cs);

                // When logger is non-null its own level is used, and a null level falls back to
                // DEBUG.
                Level logLevel = LogLevel.DEBUG;
                if (logger != null) {
                    logLevel = logger.getLevel();
                }
                if (logLevel == null) {
                    // No level set on the logger: default to DEBUG
                    logLevel =  LogLevel.DEBUG;
                }
                // In this branch csi is in debug mode only while the preparer runs, and its
                // toString() is logged after preparing.
                if (logLevel.isGreaterOrEqual(LogLevel.DEBUG)) {
                        csi.setDebug(true);
    					csPreparers[index].prepare(csi, cs, loggingLevel.getDBLogLevel());
                        logger.log(LogLevel.DEBUG, csi.toString());
                        csi.setDebug(false);
                } else {
                        csPreparers[index].prepare(csi, cs, loggingLevel.getDBLogLevel());
                    }

                cs.execute();

				csrs[index] = csi.getCallableStatementResults(cs);

				// Read from the call just executed; any non-zero value stops the loop, so later
				// preparers do not run, and the exception carries this results object.
				if (csrs[index].getInt ("O_MESSAGE_TYPE") != 0)
				{
					throw new AppException(csrs[index]); 
				}
				
				cs.close();
				cs = null;					
			}
            // With NO_COMMIT the session is left open and uncommitted for the caller on success.
            if (commitAndRelease) {
                dbConnection.commit();
    			sessionHandler.release(dbSession);
            }
            // success: the session must not be handled as an error below
            dbSession = null;
        } catch (Exception e) {
				// AppExceptions, including those raised for O_MESSAGE_TYPE, pass through
				// unchanged; any other exception, SQLException included, is wrapped.
				if (e instanceof AppException) throw (AppException) e;
				else throw new AppException(e);
		} finally {
			DBUtils.hardClose(cs);
			// dbSession is nulled only after the loop, commit and release all succeed, so any
			// failure reaches handleError: a locked session is rolled back to its lock point and
			// an unlocked one is released to the broker.
			if (dbSession != null)
				sessionHandler.handleError(dbSession);
		}

		return csrs;
	}

	/**
	 * Public variant on a bare Connection with no DBSession handling. It runs the same
	 * per-preparer loop and commits once at the end when commitAndRelease is true. It neither
	 * releases nor rolls back the connection on failure, and the open CallableStatement is closed
	 * in finally.
	 */
	public static CallableStatementResults [] runCallableStatement(CallableStatementInfo csi, Connection dbConnection, CallableStatementPreparer [] csPreparers, LogLevel loggingLevel, boolean commitAndRelease) throws AppException {

		CallableStatement cs = null;
		CallableStatementResults [] csrs = new CallableStatementResults[csPreparers.length];

		try {
			for (int index = 0; index < csPreparers.length;index++){

				cs = dbConnection.prepareCall(csi.call);

				csi.registerOutParameters(cs);

                Level logLevel = LogLevel.DEBUG;
                if (logger != null) {
                    logLevel = logger.getLevel();
                }
                if (logLevel == null) {
                    // No level set on the logger: default to DEBUG
                    logLevel =  LogLevel.DEBUG;
                }
                if (logLevel.isGreaterOrEqual(LogLevel.DEBUG)) {
                        csi.setDebug(true);
    					csPreparers[index].prepare(csi, cs, loggingLevel.getDBLogLevel());
                        logger.log(LogLevel.DEBUG, csi.toString());
                        csi.setDebug(false);
                } else {
                        csPreparers[index].prepare(csi, cs, loggingLevel.getDBLogLevel());
                    }
                
                cs.execute();

                csrs[index] = csi.getCallableStatementResults(cs);
                
				if (csrs[index].getInt ("O_MESSAGE_TYPE") != 0)
				{
					throw new AppException(csrs[index]); 
				}
								
			cs.close();
			cs = null;					
			}
	            
            if (commitAndRelease)
				dbConnection.commit();
        } catch (Exception e) {
            if (e instanceof AppException) throw (AppException) e;
            else throw new AppException(e);
        } finally {
			DBUtils.hardClose(cs);
        }
			return csrs;
	}

	// utility interface for handling connections correctly
	private interface DBSessionHandler {
		/**
		 * Decides what happens to a session after a callable run: init stores the broker and lock
		 * flag, handleError acts on failure, release on success.
		 */
		public void init(DBConnectionBroker broker, boolean locked);
		public void handleError(DBSession dbSession) throws AppException;
		public void release(DBSession dbSession) throws AppException;
	}

	/**
	 * Returns a new handler already initialised with broker and locked, so callers never call init
	 * themselves; the anonymous class reads its own fields set by init, not the method parameter.
	 */
	public static DBSessionHandler getDBSessionHandler(final DBConnectionBroker broker, boolean locked) {
		DBSessionHandler sessionHandler = new DBSessionHandler() {

			DBConnectionBroker broker;
			boolean locked;

			public void init(DBConnectionBroker broker, boolean locked) {
				this.broker = broker;
				this.locked = locked;
			}

			// A null session is ignored. A locked session stays open after rollbackToLockPoint,
			// while an unlocked one goes back to the broker.
			public void handleError(DBSession dbSession) throws AppException {
				if (dbSession != null) {
					if (locked) {
						dbSession.rollbackToLockPoint();
					} else {
						broker.releaseDBSession(dbSession);
					}
				}
			}
			
			// Releases to the broker regardless of the locked flag; the private executor calls it
			// only after committing.
			public void release(DBSession dbSession) throws AppException {
				if (dbSession != null)
						broker.releaseDBSession(dbSession);
			}
		};

		sessionHandler.init(broker, locked);
		return sessionHandler;
	}
	
	/**
	 * runs a query which returns untranslated meaning and code values.
	 * 
	 * @param serverCon
	 * @param expectedSize
	 * @param isCodeInt
	 * @param query
	 * @return a List of CodeStrings
	 * @throws AppException
	 */
	public static List loadCodeStrings(ServerConnectionImpl serverCon, int expectedSize, boolean isCodeInt, String query)
		throws AppException {

		// Runs query as a plain Statement on a new session, with the code in column 1 and the
		// meaning in column 2, and returns one CodeString per row in result order. With isCodeInt
		// the code is read with getInt, otherwise as a String. The query text and the resulting
		// list are logged at DEBUG under the user's name.
		Statement stmt = null;
		ResultSet rs = null;
		// expectedSize only sets the starting capacity, so any row count is accepted; a negative
		// value makes the ArrayList constructor throw IllegalArgumentException.
		List result = new ArrayList(expectedSize);
		
		String username = serverCon.getUsername();
		
		logger.log(LogLevel.DEBUG, query, username);
		
		DBSession dbs = null;
		
		try {
			dbs = serverCon.getNewDBSession();
			stmt = dbs.getConnection().createStatement();
			rs = stmt.executeQuery(query);

			while (rs.next()) {
				CodeString cs;
				// Columns copied with new String must hold non-null values: column 2 in both
				// branches, and column 1 when isCodeInt is false.
				if (isCodeInt) {
					cs = new CodeString(new String(rs.getString (2)), new Integer(rs.getInt(1)));
			} else {
					cs = new CodeString(new String(rs.getString (2)), new String(rs.getString(1)));
				}
				result.add(cs		);
			}

			rs.close();
			stmt.close();
			stmt = null;
		} catch (SQLException ex) {
			logger.log(LogLevel.DEBUG, ex, username);
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(stmt);
			// The session is released whether the query succeeded or not, after the result set and
			// statement are closed.
			serverCon.releaseDBSession(dbs);
		}

		logger.log(LogLevel.DEBUG, result, username);

		return result;
	}

	/**
	 * Same as the ServerConnectionImpl form but on the caller's connection, which is left open and
	 * uncommitted.
	 */
	public static List loadCodeStrings(Connection conn, int expectedSize, boolean isCodeInt, String query) 
		throws AppException {

		Statement stmt = null;
		ResultSet rs = null;
		List result = new ArrayList(expectedSize);
		String username = "FIXME";
		
		logger.log(LogLevel.DEBUG, query, username);
		
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(query);

			while (rs.next()) {
				CodeString cs;
				if (isCodeInt) {
					cs = new CodeString(new String(rs.getString (2)), new Integer(rs.getInt(1)));
						} else {
					cs = new CodeString(new String(rs.getString (2)), new String(rs.getString(1)));
				}
				result.add(cs);
			}

			rs.close();
			stmt.close();
			stmt = null;
		} catch (SQLException ex) {
			logger.log(LogLevel.DEBUG, ex, username);
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(stmt);
		}
		
		logger.log(LogLevel.DEBUG, result, username);

		return result;
	}
	
	/**
	 * Prepared form that binds param as an int to the single placeholder; the column layout and
	 * CodeString building match loadCodeStrings.
	 */
	public static List loadCodeStringsByKey(Connection conn, int expectedSize, boolean isCodeInt, String query, int param)
		throws AppException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		List result = new ArrayList(expectedSize);
		String username = "FIXME";
		
		logger.log(LogLevel.DEBUG, query, username);
		
		try {
			stmt = conn.prepareStatement(query);
			stmt.setInt (1, param);
			
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				CodeString cs;
				if (isCodeInt) {
					cs = new CodeString(new String(rs.getString (2)), new Integer(rs.getInt(1)));
						} else {
					cs = new CodeString(new String(rs.getString (2)), new String(rs.getString(1)));
				}
				result.add(cs);
			}

			rs.close();
			stmt.close();
			stmt = null;
		} catch (SQLException ex) {
			logger.log(LogLevel.DEBUG, ex, username);
			throw new AppException(ex);
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(stmt);
		}
			
		logger.log(LogLevel.DEBUG, result, username);

		return result;
	}
	
    /**
     * Walks the getNextException chain to its end and returns the last exception in it; with
     * nothing chained it returns se itself. For a chain A → B → C the result is C. se must be
     * non-null.
     */
    public static SQLException getFirstSQLException(SQLException se) {
        SQLException curSE = se;
        SQLException lastSE = se;
            
        curSE = curSE.getNextException();
        while (curSE != null) {
            lastSE = curSE;
            curSE = lastSE.getNextException();
        }
        
        return lastSE;
    }
	
	/**
	 * Adds a random int to the current time in milliseconds and reduces the sum modulo
	 * SYSTEM_MODULO. Java's % keeps the sign of the dividend, so the result is non-negative
	 * whenever the time is at least the negated random value, and then lies in 0..2147483628.
	 * Example: a sum of 2147483630 gives 1.
	 */
	public static Integer generateOneTimeKey ()
	{
		int randNum = randomGen.nextInt();
		long time = System.currentTimeMillis();

        // Modulo keeps the ID small enough for the DB (4 bytes may be signed).
        final int SYSTEM_MODULO = 2147483629;
        // The sum is computed as a long to prevent overflow.
        long safeID = (int)((randNum + time) % SYSTEM_MODULO);

		// After the modulo the value already fits in an int, so this cast keeps it unchanged.
		return new Integer((int) safeID); 
	}
     
}
