package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.net.ServiceHost;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.StringUtils;
import com.solbevex.wf.server.WFExecutionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

/**
 * This class runs in the Integrity Service, and it is responsible for
 * monitoring the running Mainframe Control-M jobs.
 * 
 */
public class MainframeControlMJobWatchDog extends WatchDog {

	/**
	 * Returns the name of the Watchdog.
	 * 
	 * @return WATCHDOG_NAME
	 */
	public String getWatchDogName() {
		return WATCHDOG_NAME;
	}

	/**
	 * Returns the name of the server property holding the watchdog interval.
	 * 
	 * @return WATCHDOG_INTERVAL_PROPERTY_NAME
	 */
	public String getWatchDogIntervalName() {
		return WATCHDOG_INTERVAL_PROPERTY_NAME;
	}

	/**
	 * Main Constructor responsible for instantiating the watchdog object.
	 * 
	 * @see super
	 */
	public MainframeControlMJobWatchDog() {
		super(WATCHDOG_NAME);
	}

	/**
	 * Returns whether the watchdog is enabled by the server property
	 * "MAINFRAME_CONTROL_M_JOB_WATCHDOG_ENABLED".
	 * 
	 * @return true or false
	 * @see Server.getBooleanServerProperty
	 */

	public boolean isEnabled() {
		// The watchdog is off unless this server property is true.
		if (Server.getBooleanServerProperty("MAINFRAME_CONTROL_M_JOB_WATCHDOG_ENABLED"))
			return true;
		return false;
	}

	/**
	 * Main watchdog loop: processes pending jobs, handles the completed
	 * ones and then waits for the configured interval.
	 * 
	 * @exception AppException
	 * @exception SQLException
	 */
	protected void doRun() throws AppException, SQLException {

		WatchDogStats watchdogStats = new WatchDogStats();

		// Each pass opens its own DB session and releases it before waiting, so no connection is
		// held during the wait.
		while (!shuttingdown) {
			running = true;
			waitForDatabase();
			logger.log(LogLevel.DEBUG, "Processing Pending Jobs.");
			DBSession dbSession = null;
			try {
				dbSession = server.getNewDBSession();

				// The loop passes lastUpdatedBy 1 and a null packageID, so the early return in
				// processPendingJobs never applies here.
				processPendingJobs(
					server,
					dbSession,
					1,
					LogManager.getCurrentLoggingLevel(null, this.getClass(), "com.solbevex.core.executions"),
					null,
					watchdogStats);
				// Update the completed status for the Jobs that have
				// been processed
				if (watchdogStats.getNumCompleted() > 0) {
					// The completed rows are only read and deleted when the count query reports at
					// least one.
					logger.log(LogLevel.DEBUG, "Processing " + watchdogStats.getNumCompleted() + " jobs(s).");
					processCompletedJobs(dbSession);
				} // end if
			} finally {
				if (dbSession != null) {
					try {
						server.releaseDBSession(dbSession);
					} catch (AppException ae) {
						logger.log(LogLevel.ERROR, ae);
					}
				}
			}

			// record the number of jobs that are still in progress.
			numInProgress = watchdogStats.getNumInProgress();
			if (numInProgress > 0) {
				logger.log(LogLevel.DEBUG, "Jobs are still pending. Waiting for "
					+ (Server.getIntServerProperty(WATCHDOG_INTERVAL_PROPERTY_NAME))
					+ " seconds.");
			} else {
				logger.log(LogLevel.DEBUG, "waiting for next notification...");
			} // end if/else

			// wait for the next notification...
			try {
				// Running is cleared before waiting so that calls passing a packageID can go ahead
				// between passes.
				running = false;
				// The property is in seconds and wait takes milliseconds, so 60 becomes 60000. A
				// value of 0 waits until notified with no timeout.
				this.wait(Server.getIntServerProperty(WATCHDOG_INTERVAL_PROPERTY_NAME) * 1000);
			} catch (InterruptedException ignore) {
			}
		} // end while
	} // end run

	/**
	 * This method processes the jobs marked as complete in
	 * kdlv_pending_jobs. The listeners are notified, the processed rows are
	 * deleted and the job file and its result file (same filename with an
	 * 'r' on the front) are removed.
	 *
	 * @param dbSession
	 */
	protected void processCompletedJobs(DBSession dbSession) {
		Statement stmt = null;
		try {
			waitForDatabase();
			List exeListeners = null;
			List rowIDList = new Vector();
			Connection conn = dbSession.getConnection();
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(COMPLETED_JOBS);

			while (rs.next()) {
				String rowID = rs.getString("ROWID");
				int whoUserID = rs.getInt("LAST_UPDATED_BY");
				int packageID = rs.getInt("PACKAGE_ID");
				int packageLineID = rs.getInt("PACKAGE_LINE_ID");
				int batchID = rs.getInt("BATCH_ID");
				int stepTxnID = rs.getInt("STEP_TRANSACTION_ID");
				String resultValue = rs.getString("RESULT_VALUE");
				String visibleUserStatusValue = rs.getString("VISIBLE_USER_STATUS_VALUE");
				String filepath = rs.getString("FILE_PATH");
				String filename = rs.getString("FILENAME");

				// Callback info is looked up by batch ID. When none is registered, or it holds no
				// context for this step transaction, a default is built below.
				ExecutionCallbackInfo exeCallbackInfo = (ExecutionCallbackInfo) exeCallbackInfoTable.get(new Integer(batchID));
				ExecutionContext exeContext = null;
				if (exeCallbackInfo == null) {
					exeContext = null;
				} else {
					exeListeners = exeCallbackInfo.getExecutionListeners();
					exeContext = exeCallbackInfo.getExecutionContext(stepTxnID);

					if (exeContext == null) {
						logger.log(
							LogLevel.ERROR,
							"Got null ExecutionContext for:"
								+ "\n...batch id            = "
								+ batchID
								+ "\n...step transaction id = "
								+ stepTxnID);
					} // end if
				} // end if/else

				// The fallback notifies only a WFExecutionListener and builds a fresh context from
				// the row's user, step transaction, package and package line. The last argument is
				// -1.
				if (exeContext == null) {
					exeListeners = new Vector(1);
					exeListeners.add(new WFExecutionListener(server));
					exeContext =
						buildExecutionContext(
							whoUserID,
							stepTxnID,
							packageID,
							packageLineID,
							-1);
				} // end if

				// notify interested listeners...
				notifyExecutionListeners(
					exeListeners,
					batchID,
					exeContext,
					resultValue,
					visibleUserStatusValue);

				// store the rowid (for later deletion from kdlv_pending_jobs)
				rowIDList.add("'" + rowID + "'");

				// remove the context info...
				removeExecutionContext(batchID, stepTxnID);

				File jobFile = new File(filepath + File.separator + filename);
				// The result file name is RESULT_JOB_PREX plus the job file name without its first
				// character, so "j1234.dat" pairs with "r1234.dat". A filename shorter than one
				// character makes substring(1) throw.
				File resultFile = new File(filepath + File.separator + RESULT_JOB_PREX + filename.substring(1));
				try {
					if (jobFile.exists()) {
						jobFile.delete();
					}
					if (resultFile.exists()) {
						resultFile.delete();
					}
				} catch (SecurityException se) {
					logger.log(
						LogLevel.ERROR,
						"Mainframe Control-M Watchdog could not delete job file "
							+ filepath
							+ File.separator
							+ filename
							+ " or "
							+ filepath
							+ File.separator
							+ RESULT_JOB_PREX
							+ filename.substring(1)
							+ " or "
							+ "Please check file access security.");
				}

			} // end while

			// We have completed processing the completed jobs, so
			// we ought to delete the processed rows...
			stmt.close();
			stmt = null;
			deleteProcessedRows(dbSession, rowIDList);
		} catch (Exception e) {
			logger.log(LogLevel.ERROR, e);
		} finally {
			DBUtils.hardClose(stmt);
		} // end try/catch
	}

	/**
	 * Deletes the processed rows in batches of up to 250 and commits.
	 * 
	 * @param dbSession
	 * @param rowIDList
	 * @see DBUtils.hardClose
	 * @exception SQLException
	 */
	private void deleteProcessedRows(DBSession dbSession, List rowIDList) throws SQLException {
		Statement stmt = null;
		waitForDatabase();
		Connection conn = dbSession.getConnection();

		while (rowIDList.size() > 0) {
			try {
				Vector v = new Vector();
				// Rows are deleted in groups of at most 250 per IN clause. For example, 600 row
				// IDs give statements of 250, 250 and 100 rows.
				int count = Math.min(250, rowIDList.size());
				// The pre-decrement makes this run exactly count times, each time taking the head
				// of rowIDList. The list is empty when the outer loop ends.
				while (--count >= 0) {
					Object rowID = rowIDList.get(0);
					rowIDList.remove(0);
					v.add(rowID);
				} // end while
				stmt = conn.createStatement();
				// The row IDs were already wrapped in single quotes when collected, so they go
				// into the IN clause as string literals.
				String delete = "DELETE FROM kdlv_pending_jobs WHERE " + DBUtils.createInClause("rowid", v);
				stmt.execute(delete);
				stmt.close();
				stmt = null;
			} finally {
				DBUtils.hardClose(stmt);
			}
		} // end while

		// Finally, we need to commit everything to the database
		conn.commit();
	}

	/**
	 * Internal class describing a pending job
	 * 
	 *  
	 */
	protected class PendingJob {
		/**
		 * The result stays null until queryPendingJobs sets it from the result file.
		 */
		String rowID, path, file, result;
		int crlID, batchID;

		/**
		 * Creates a pending job description
		 * 
		 * @param rowID
		 *                The row ID
		 * @param crlID
		 *                The crl ID
		 * @param batchID
		 *                The batch ID
		 * @param path
		 *                The file path
		 * @param file
		 *                The file name
		 */
		public PendingJob(final String rowID, final int crlID, final int batchID, final String path, final String file) {
			this.rowID = rowID;
			this.crlID = crlID;
			this.batchID = batchID;
			this.path = path;
			this.file = file;
		}

		/**
		 * Returns the row ID for the DB table
		 * 
		 * @return The row ID
		 */
		public String getRowID() {
			return rowID;
		}

		/**
		 * Returns the package line ID
		 * 
		 * @return The package line ID
		 */
		public int getPackageLineID() {
			// crlID holds the PACKAGE_LINE_ID column read by processPendingJobs.
			return crlID;
		}

		/**
		 * Returns the batch ID
		 * 
		 * @return The batch ID
		 */
		public int getBatchID() {
			return batchID;
		}

		/**
		 * Returns the result file path
		 * 
		 * @return The file path
		 */
		public String getFilepath() {
			return path;
		}

		/**
		 * Returns the result file name
		 * 
		 * @return The file name
		 */
		public String getFilename() {
			return file;
		}

		/**
		 * Sets the result of the job
		 * 
		 * @param result
		 *                The result of the job
		 */
		public void setResult(final String result) {
			this.result = result;
		}

		/**
		 * Returns the result of the job
		 * 
		 * @return The job result
		 */
		public String getResult() {
			return result;
		}

	}

	/**
	 * Marks the in-progress jobs whose result files are available as
	 * complete and updates the watchdog statistics.
	 * 
	 * @param server
	 * @param dbSession
	 * @param lastUpdatedBy
	 * @param debugLevel
	 * @param packageID
	 * @param watchdogStats
	 * @return the updated statistics, or null if nothing needs processing
	 * @throws AppException
	 */
	public WatchDogStats processPendingJobs(
		ISIntegrityServerImpl server,
		DBSession dbSession,
		int lastUpdatedBy,
		LogLevel debugLevel,
		String packageID,
		WatchDogStats watchdogStats)
		throws AppException {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		boolean allocatedNewDBSession = false;

		// Calls that pass a packageID do nothing and return null while the watchdog loop is
		// mid-pass or when the last pass found no jobs in progress. The loop itself passes null,
		// so it always proceeds.
		if (packageID != null)
			if (running || (numInProgress <= 0))
				return null;

		try {
			if (dbSession == null) {
				allocatedNewDBSession = true;
				// A session is only opened here when the caller gave none, and only that one is
				// released in the finally block. A caller's session stays open.
				dbSession = server.getNewDBSession();
			}

			conn = dbSession.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(PENDING_JOBS);
			Vector jobs = new Vector();
			while (rs.next()) {
				PendingJob job =
					new PendingJob(
						rs.getString("ROWID"),
						rs.getInt("PACKAGE_LINE_ID"),
						rs.getInt("BATCH_ID"),
						rs.getString("FILE_PATH"),
						rs.getString("FILENAME"));
				jobs.add(job);
			}
			stmt.close();
			stmt = null;

			// This counts the IN_PROGRESS rows read before any are marked complete, so jobs
			// finishing in this pass are still included.
			watchdogStats.setNumInProgress(jobs.size());

			List completed = queryPendingJobs(jobs);

			stmt = conn.createStatement();
			if (completed != null && completed.size() > 0) {
				PreparedStatement pstmt = null;
				try {
					// COMPLETED_UPDATE quotes its placeholders as '?', and inside quotes they are
					// plain text, not bind markers. Stripping the quotes turns them into two real
					// parameters, so the result read from the external file is bound as a value
					// rather than pasted into the SQL.
					pstmt = conn.prepareStatement(COMPLETED_UPDATE.replace("'?'", "?"));
					for (int i = 0; i < completed.size(); i++) {
						PendingJob pjob = (PendingJob) completed.get(i);
						// the result comes from an external file and is bound as a parameter
						pstmt.setString(1, pjob.getResult());
						pstmt.setString(2, pjob.getRowID());
						pstmt.executeUpdate();
					}
				} finally {
					DBUtils.hardClose(pstmt);
				}
				// All COMPLETE updates are committed together. Any exception rolls them back
				// through hardRollback and is rethrown as an AppException.
				conn.commit();
			}

			// The count covers every COMPLETE row in the table, including rows left from earlier
			// passes whose deletion did not happen.
			rs = stmt.executeQuery(SELECT_NUM_COMPLETED);
			if (rs.next()) {
				watchdogStats.setNumCompleted(rs.getInt(1));
			} else {
				watchdogStats.setNumCompleted(completed.size());
			}
			stmt.close();
			stmt = null;
		} catch (Exception e) {
			DBUtils.hardRollback(conn);
			logger.log(LogLevel.ERROR, e);
			throw new AppException(e);
		} finally {
			if (stmt != null)
				DBUtils.hardClose(stmt);
			if (allocatedNewDBSession && (dbSession != null)) {
				try {
					server.releaseDBSession(dbSession);
				} catch (AppException ae) {
					logger.log(LogLevel.ERROR, ae);
				}
			}
		}
		return watchdogStats;
	}

	/**
	 * Checks the list of jobs for result files. Every job whose result file
	 * holds a job status is returned with that status set.
	 * 
	 * @param jobs
	 *                The list of jobs
	 * @return A list of completed pending job objects to update, or null
	 *         if the list of jobs is empty
	 * @throws IOException
	 */
	protected List queryPendingJobs(List jobs) throws IOException, AppException {

		if (jobs.size() == 0)
			return null;
		Vector completed = null;
		completed = new Vector();
		for (int i = 0; i < jobs.size(); i++) {
			PendingJob job = (PendingJob) jobs.get(i);
			File resultFile;
			String jobStatus;

			String filename = job.getFilename();
			String filepath = job.getFilepath();

			// The name is derived the same way as in processCompletedJobs, "j1234.dat" becoming
			// "r1234.dat". The two places must stay in step or completed jobs leave their result
			// files behind.
			resultFile = new File(filepath + File.separator + RESULT_JOB_PREX + filename.substring(1));

			if (resultFile.exists()) {
				FileInputStream fis = new FileInputStream(resultFile);
				try {
					jobStatus = FileUtils.readLine(fis);
				} finally {
					fis.close();
				}
				// A result file that exists but has an empty or missing first line is skipped. The
				// job stays IN_PROGRESS and is checked again on the next cycle.
				if ((jobStatus == null) || (jobStatus.equals(""))) {
					logger.log(
						LogLevel.ERROR,
						"Mainframe Control-M result file "
							+ filename
							+ " does not contain job status.  Job will not be processed.");
					continue;
				}

				// job is completed
				job.setResult(jobStatus);
				completed.add(job);
			}

		}

		return completed;
	}

	/**
	 * Load the Host environment for the mainframe integration.
	 * 
	 * @param server
	 *                The Integrity DS
	 * @return The mainframe host information
	 * @exception AppException
	 * @see DBUtils.hardClose
	 */
	public static ServiceHost loadMainframeHost(ISIntegrityServerImpl server) throws AppException {

		ServiceHost host = null;
		DBSession dbs = null;
		Statement stmt = null;
		// check if the parameter for host environment exists.
		String hostname = Server.getStringServerProperty("MAINFRAME_ENV_NAME");

		// An unset MAINFRAME_ENV_NAME fails before any database session is taken.
		if (hostname == null)
			throw new AppException("KNTA_Messages", "MAINFRAME_ENV_UNDEFINED");

		try {
			dbs = server.getNewDBSession();
			Connection conn = dbs.getConnection();

			stmt = conn.createStatement();
			// Doubling single quotes keeps the environment name inside the string literal that
			// SELECT_HOST_ENV leaves open, and the closing quote is appended here.
			ResultSet rs = stmt.executeQuery(SELECT_HOST_ENV + hostname.replace("'", "''") + "'");
			if (rs.next()) {
				host = new ServiceHost(rs.getString(1), rs.getString(2), rs.getString(3));
			} else {
				// Only the first matching environment row is used. No match is reported the same
				// way as a read failure.
				throw new AppException("KNTA_Messages", "MAINFRAME_ENV_UNREADABLE");
			}

		} catch (SQLException e) {
			throw new AppException("KNTA_Messages", "MAINFRAME_ENV_UNREADABLE", StringUtils.getStackTrace(e));
		} finally {
			if (stmt != null)
				DBUtils.hardClose(stmt);
			if (dbs != null) {
				try {
					server.releaseDBSession(dbs);
				} catch (Exception e) {
					logger.log(LogLevel.ERROR, e);
				}
			}
		}
		// The stored password is decrypted only after the session is released. The ServiceHost
		// returned holds the plain value.
		host.setPassword(PasswordManager.decrypt(host.getPassword()));
		return host;
	}

	protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions");
	public static String RESULT_JOB_PREX = "r";
	public static String WATCHDOG_NAME = "Mainframe Control-M Job Watch Dog";
	public static String WATCHDOG_INTERVAL_PROPERTY_NAME = "MAINFRAME_CTRLM_WATCHDOG_INTERVAL";
	public static String DEFAULT_TABLENAME = "solbevex.KNTA_COMPLETED";
	public static final String SELECT_HOST_ENV =
		"SELECT server_name, server_username, server_password "
			+ "FROM kenv_environments "
			+ "WHERE environment_name = '";
	public static final String COMPLETED_UPDATE =
		"UPDATE kdlv_pending_jobs SET status = 'COMPLETE', result_value = '?' WHERE rowid = '?'";
	public static final String SELECT_NUM_COMPLETED =
		"SELECT count(*) FROM kdlv_pending_jobs WHERE status = 'COMPLETE'";

	public static final String COMPLETED_JOBS =
		" SELECT pj.rowid, pj.package_id, st.instance_source_id package_line_id, "
			+ "        pj.batch_id, pj.step_transaction_id, "
			+ "        pj.result_value, pj.visible_user_status_value, pj.last_updated_by, "
			+ "        pj.file_path, pj.filename "
			+ " FROM kdlv_pending_jobs pj, "
			+ "      kwfl_step_transactions st "
			+ " WHERE pj.status = 'COMPLETE' AND "
			+ "  pj.step_transaction_id = st.step_transaction_id";

	public static final String PENDING_JOBS =
		" SELECT pj.rowid, st.instance_source_id package_line_id, "
			+ "        pj.batch_id, pj.file_path, pj.filename "
			+ " FROM kdlv_pending_jobs pj, "
			+ "      kwfl_step_transactions st "
			+ " WHERE pj.status = 'IN_PROGRESS' AND "
			+ "  pj.step_transaction_id = st.step_transaction_id";

	protected static ServiceHost cachedHost;
	protected static long lastHostUpdateTime;
	protected static long HOST_CACHE_TIMEOUT = 300L;
}
