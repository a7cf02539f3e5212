package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.net.FtpClient;
import com.solbevex.core.net.ServiceHost;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.StringUtils;
import com.solbevex.wf.server.WFExecutionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * Background task to watch for Mainframe job results and provide feedback to the workflow engine.<p>
 * Jobs waiting for a result are kept in the 'kdlv_pending_jobs' table.  Periodically this watch dog logs on to
 * the mainframe host, and asks it for results for all jobs in the table.
 */
public class MainframeJobWatchDog extends WatchDog {
	/**
	 * @see com.solbevex.core.server.execution.WatchDog
	 */
	public String getWatchDogName() {
		return WATCHDOG_NAME;
	}


	/**
	 * @see com.solbevex.core.server.execution.WatchDog
	 */
	public String getWatchDogIntervalName() {
		return WATCHDOG_INTERVAL_PROPERTY_NAME;
	}

	/**
	 * Constructor
	 */
	public MainframeJobWatchDog() {
		super(WATCHDOG_NAME);
	}


	/**
	 * Reports shut down once doRun has cleared the running flag or has not started; it does not
	 * wait for an in-flight pass.
	 */
	public boolean verifyShutdown() {
		// for now, if this task is not running, it is shutdown
		return !running;
	}


	/**
	 * All three mainframe properties must be non-empty on top of the enable flag; the first
	 * missing one is logged and disables the watchdog.
	 */
	public boolean isEnabled() {
		if ( Server.getBooleanServerProperty("MAINFRAME_JOB_WATCH_DOG_ENABLED") ) {
			try {
				// if property is not set or property value is empty then watchdog will not run
				verifyProperty("MAINFRAME_ENV_NAME");
				verifyProperty("MAINFRAME_DB2_NAME");
				verifyProperty("MAINFRAME_DSN");
			} catch ( IllegalArgumentException e ) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}


	/**
	 * Treats null and the empty string alike: both log an error and throw an
	 * IllegalArgumentException with no message.
	 */
	protected void verifyProperty(String property) throws IllegalArgumentException {
		String   prop = Server.getStringServerProperty(property);
		if ( prop != null && ! prop.equals("") ) {
			return;  // property exists and is non-empty
		}
		// property not legal, signal new exception
		logger.log(LogLevel.ERROR, property + " undefined--Mainframe Watchdog will not run without this property.");
		throw new IllegalArgumentException();
	}


	/**
	 * Runs this task every 'n' seconds, as set by the watch dog interval property.
	 * The timer is restarted after the job is
	 * executed, so the interval is after the previous run of the job, not before.
	 */
	protected void doRun() throws AppException, SQLException {
		// check for spurious wake up
		if ( shuttingdown )
			return;

		// One stats object is reused across passes, so each pass overwrites its in-progress and
		// completed counts.
		WatchDogStats    watchdogStats = new WatchDogStats();

		// loop while not interrupted/kill message sent
		while ( !shuttingdown ) {
			// indicate that we are running
			running = true;
			// check again for kill message
			if ( shuttingdown ) {
				// indicate that we are not running and exit
				running = false;
				return;
			}
			// wait for connection to be reestablished
			waitForDatabase();

			logger.log(LogLevel.DEBUG, "Processing Pending Jobs.");

			// allocate a new DB session for tasks
			DBSession dbSession = null;

			// The session is always released, even when processing throws; only a release failure
			// is swallowed and logged.
			try {
				dbSession = server.getNewDBSession();
				// go process pending records, this fills in the counts of pending and completed records
				processPendingJobs(server, dbSession, 1, 
									LogManager.getCurrentLoggingLevel(null, getClass(), "com.solbevex.core.executions"), null, watchdogStats);
				// The completed count comes from the table, so rows left COMPLETE by an earlier
				// failed pass are picked up here too.
				if (watchdogStats.getNumCompleted() > 0) {                                                    
					logger.log(LogLevel.DEBUG, "Processing " + watchdogStats.getNumCompleted() + " jobs(s).");
					processCompletedJobs(dbSession);
				}
			} finally {
				if (dbSession != null) {
					try {
						server.releaseDBSession(dbSession);
					} catch (AppException ae) {
						logger.log(LogLevel.ERROR, ae);
					}
				}
			}

			// Published for processPendingJobs, whose synchronous callers return null when no jobs
			// were in progress on the last pass.
			numInProgress = watchdogStats.getNumInProgress();
			// log what we are doing
			if ( numInProgress > 0 ) {
				logger.log(LogLevel.DEBUG, "Jobs are still pending. Waiting for " + 
					Server.getIntServerProperty(WATCHDOG_INTERVAL_PROPERTY_NAME) + " seconds.");
			} else {
				logger.log(LogLevel.DEBUG, "waiting for next notification...");
			}

			// indicate that this pass is finished
			running = false;
			// end transaction, and wait for interval
			if ( !Thread.interrupted() ) {
				// Interrupting the thread ends doRun through the return in the catch, not through
				// the outer shuttingdown check.
				synchronized (this) {
					try {
						// The interval is read in seconds, so a value of 60 waits 60000 ms; a
						// timeout returns to the outer loop for the next pass.
						wait( Server.getIntServerProperty(WATCHDOG_INTERVAL_PROPERTY_NAME) * 1000);      // note, time in ms
					} catch ( InterruptedException e ) {
						// we have been notified, exit gracefully
						return;
					}
				}
			}
		}
	}


	/**
	 * Errors are logged and swallowed, so a failed delete leaves the rows COMPLETE and they are
	 * notified again on a later pass.
	 */
	protected void processCompletedJobs(DBSession dbSession) {
		Statement stmt = null;
		try {
			// wait for connection to be reestablished
			waitForDatabase();
			List exeListeners = null;
			List rowIDList = new Vector();

			Connection conn = dbSession.getConnection();
			stmt = conn.createStatement();
			ResultSet    rs = stmt.executeQuery(COMPLETED_JOBS);
			while (rs.next()) {
				String      rowID = rs.getString("rowid");
				int         whoUserID = rs.getInt("last_updated_by");
				int         packageID = rs.getInt("package_id");
				int         packageLineID = rs.getInt("package_line_id");
				int         batchID = rs.getInt("batch_id");
				int         stepTxnID = rs.getInt("step_transaction_id");
				String      resultValue = rs.getString("result_value");
				String      visibleUserStatusValue = rs.getString("visible_user_status_value");

				// Callback info is keyed by batch id; a missing entry or context falls back to a
				// workflow listener and a rebuilt context.
				ExecutionCallbackInfo exeCallbackInfo = (ExecutionCallbackInfo)exeCallbackInfoTable.get(new Integer(batchID));
				ExecutionContext      exeContext;

				if (exeCallbackInfo == null) {
					// batch id has no callback information associated with it,
					// don't fail execution of queue record;
					// this results in a default exeContext below
					exeContext = null;
				} else {
					exeListeners = exeCallbackInfo.getExecutionListeners();
					exeContext = exeCallbackInfo.getExecutionContext(stepTxnID);
					// check for previous error
					if (exeContext == null) {
						logger.log(LogLevel.ERROR, "Got null ExecutionContext for:\n...batch id            = "
									  + batchID + "\n...step transaction id = " + stepTxnID);
					}
				}

				// if we failed into the execution context cache or did not have the luck to find it there
				// ...go through the pain of building one up
				if (exeContext == null) {
					// add a default exe listener
					exeListeners = new Vector(1);
					exeListeners.add(new WFExecutionListener(server));
					exeContext = buildExecutionContext(whoUserID, stepTxnID, packageID, packageLineID, -1);
				}
				// notify through our execution listeners that some one has finished
				notifyExecutionListeners(exeListeners, batchID, exeContext, resultValue, visibleUserStatusValue);

				// Add the ROWID to the list of rows we will process
				rowIDList.add("'" + rowID + "'");

				// the concept we do a rough garbage collection on exe Call back infor here
				removeExecutionContext(batchID, stepTxnID);
			}
			stmt.close();
			stmt = null;
			deleteProcessedRows(dbSession,rowIDList);
		} catch (Exception e) {
			logger.log(LogLevel.ERROR, e);    // did not fail execution as we want this task to succeed
		} finally {
			DBUtils.hardClose(stmt);
		}
	}


	/**
	 * Empties rowIDList as it goes and commits once after all batches, so the deletes succeed or
	 * fail together.
	 */
	private void deleteProcessedRows(DBSession dbSession, List rowIDList) throws SQLException {
		Statement stmt = null;
		// wait for connection to be reestablished
		waitForDatabase();
		Connection conn = dbSession.getConnection();
		// delete in batches of at most 250 row ids per statement
		while (rowIDList.size() > 0) {
			try {
				Vector v = new Vector();
				// For example, 600 ids are deleted in statements of 250, 250 and 100.
				int count = Math.min(250, rowIDList.size());
				while (--count >= 0) {
					Object rowID = rowIDList.get(0);
					rowIDList.remove(0);
					v.add(rowID);
				}
				stmt = conn.createStatement();
				String delete = "DELETE FROM kdlv_pending_jobs WHERE " + DBUtils.createInClause("rowid", v);
				stmt.execute(delete);
				stmt.close();
				stmt = null;
			} finally {
				DBUtils.hardClose(stmt);
			}
		}
		conn.commit();
	}

    /**
     * Links one kdlv_pending_jobs row to its mainframe key "batchID-packageLineID"; result stays
     * null until a matching output row is found.
     */
    protected class PendingJob {
		public PendingJob(String rowID, int crlID,int batchID) {
			this.rowID = rowID;
			this.crlID = crlID;
			this.batchID = batchID;
		}

		// Accessors
		public String getRowID() {
			return this.rowID;
		}


		public int getPackageLineID() {
			return this.crlID;
		}


		public int getBatchID() {
			return this.batchID;
		}


		public void setResult(String result) {
			this.result = result;
		}

		public String getResult() {
			return this.result;
		}

		String rowID;
		int    crlID;
		int    batchID;
		String result;
	}

	/**
	 * This method queries the mainframe for the results of all jobs currently on the 'pending queue.'
	 * algorithm is:
	 *	 Read all records with status 'IN_PROGRESS'
	 *	 Wait for query result from mainframe
	 *	 Update all completed records in queue table and commit
	 *	 Count the records in a completed state
	 * @return the statistics of pending and completed jobs, or null if skipped
	 */
	public WatchDogStats processPendingJobs(ISIntegrityServerImpl server, DBSession dbSession, int lastUpdatedBy,
	                                        LogLevel debugLevel, String packageID, WatchDogStats watchdogStats) throws AppException {
		Connection conn = null;
		Statement stmt = null;
		// indicate if we allocated new DB session or reusing passed one
		boolean allocatedNewDBSession = false;

		// if package id is specified, its a synchronous call, so don't run this if already running
		if (packageID != null && running)
			return null;
		if (packageID != null && numInProgress <= 0)
			return null;

		try {
			// if db session is not passed, allocate a new one
			if (dbSession == null) {
				allocatedNewDBSession = true;    // indicate that we allocated a new DB session
				dbSession = server.getNewDBSession();
			}

			conn = dbSession.getConnection();

			stmt = conn.createStatement();
			ResultSet    rs = stmt.executeQuery(PENDING_JOBS);

			Vector jobs = new Vector();
			while (rs.next()) {
				// add a job to the list
				PendingJob job = new PendingJob(rs.getString("rowid"),rs.getInt("package_line_id"),rs.getInt("batch_id") );
				jobs.add(job);
			}
			stmt.close();
			stmt = null;

			// Counts every IN_PROGRESS row read, including those the mainframe is about to report
			// as completed.
			watchdogStats.setNumInProgress(jobs.size());
			List completed =queryPendingJobs(jobs);
			// Opened before the update so the count query below can run whether or not any job
			// completed.
			stmt = conn.createStatement();
			if (completed != null && completed.size() > 0) {
				PreparedStatement updateStmt = conn.prepareStatement(
					"UPDATE kdlv_pending_jobs SET status = 'COMPLETE', result_value = ? WHERE rowid = ?");
				try {
					for (int i = 0; i < completed.size(); i++) {
						PendingJob pjob = (PendingJob) completed.get(i);
						updateStmt.setString(1, pjob.getResult());
						updateStmt.setString(2, pjob.getRowID());
						updateStmt.executeUpdate();
					}
				} finally {
					DBUtils.hardClose(updateStmt);
				}
				// Commits the COMPLETE status before counting so processCompletedJobs sees it on
				// its own connection.
				conn.commit();
			}
			// check how many are in a completed state
			rs = stmt.executeQuery(SELECT_NUM_COMPLETED);
			// get how many are in completed state -- check for failed query
			if (rs.next()) {
				watchdogStats.setNumCompleted(rs.getInt(1));
			} else {
				// Reached only if the count query returns no row; completed would be null here if
				// no jobs were pending.
				watchdogStats.setNumCompleted(completed.size());  // revert to just a best guess
			}
			stmt.close();
			stmt = null;
		} catch (Exception e) {
			// in case of any error, rollback the transaction and log the error and pass the error to the caller
			DBUtils.hardRollback(conn);
			logger.log(LogLevel.ERROR, e);
			throw new AppException(e);
		} finally {
			// clean up statement if initialized
			if (stmt != null)
				DBUtils.hardClose(stmt);

			// release new DB connection, if we allocated it and not sharing a DB Connection
			if (allocatedNewDBSession && dbSession != null) {
				try {
					server.releaseDBSession(dbSession);
				} catch (AppException ae) {
					logger.log(LogLevel.ERROR, ae);
				}
			}
		}
		// return the job statistics
		return watchdogStats;
	}

	protected List queryPendingJobs(List jobs) throws IOException, AppException {
		FtpClient client = null;

		// With no jobs nothing is sent, and null is returned, which processPendingJobs treats as
		// none completed.
		if ( jobs.size() == 0 ) return null;
	    // build the SQL in file in the transfer directory
	    createSqlFile(jobs);
		try {
			client = getConnectedClient();
			// A failed logon returns null without contacting the host, so this pass leaves every
			// job IN_PROGRESS.
			if (client == null) return null;

			// put our query file up to mainframe
			client.sendCommand("site filetype=seq");
			String DSN = Server.getStringServerProperty("MAINFRAME_DSN");
			client.changeDirectory("\'"+DSN+"\'");
			client.sendCommand("site recfm=vb");
			client.put(null, "", "SQLIN", "A", FileUtils.getLocalTransferPath());
			// set the DB2 sub system name
			String db2Name = Server.getStringServerProperty("MAINFRAME_DB2_NAME");
			if (db2Name != null && !db2Name.equals(""))
				client.sendCommand("site db2="+db2Name);
			// set the result file to be a spreadsheet
			client.sendCommand("site filetype=sql");
			client.sendCommand("site spread");
			// retrieve the results from the mainframe into the transfer directory
			client.get(null, "SQLIN", false, null, FileUtils.getLocalTransferPath(), "SQLOUT");
		} catch ( AppException e ) {
			// On failure the cached client is dropped so the next pass logs on again; returnClient
			// still runs in finally.
			releaseClient();
			throw e;
		} catch ( IOException e ) {
			releaseClient();
			throw e;
		} finally {
			returnClient(client);
		}

		// process the returned file
        return processSqlResults(jobs);
	}


	protected void createSqlFile(List jobs) throws IOException {
		FileOutputStream fos = new FileOutputStream( FileUtils.getLocalTransferPath() + File.separator + "SQLIN");
		BufferedOutputStream outStream = new BufferedOutputStream(fos);
		PrintWriter out = new PrintWriter(outStream);
		String tableName = Server.getStringServerProperty("MAINFRAME_TABLE_NAME");
		if ( tableName == null || tableName.equals("") ) tableName = DEFAULT_TABLENAME;
        StringBuffer    sb = new StringBuffer();

        // Each job becomes a quoted key "batchID-packageLineID", e.g. batch 12 line 34 gives
        // '12-34'.
        sb.append("SELECT OBJECT, STATUS\r\n    FROM " + tableName + "\r\n    WHERE OBJECT IN (\r\n    ");
        for ( int i = 0; i < jobs.size(); i++ ) {
			PendingJob job = (PendingJob) jobs.get(i);
			sb.append("'" + job.getBatchID() + "-" + job.getPackageLineID() + "',\r\n    ");
		}
		// The marker closes the IN list after the trailing comma and, sorting lowest under DESC,
		// is read last.
		sb.append("'");
		sb.append(END_OF_QUERY_MARKER);
		sb.append("') ORDER BY OBJECT DESC");
		out.println(sb.toString());
		out.close();
	}

    /**
     * Returns the jobs whose keys appear in SQLOUT with their status set; a bad header or short
     * row ends parsing early.
     */
    protected List processSqlResults(List jobs) throws IOException {
		Vector completed = null;
		FileInputStream fis = new FileInputStream( FileUtils.getLocalTransferPath() + File.separator + "SQLOUT");
		try {
			completed = new Vector();
			String row = FileUtils.readLine(fis);   //eat heading row
			if ( !row.startsWith("OBJECT") ) {
				logger.log(LogLevel.ERROR, "Unexpected header marker in SQL execution results." +
					"  Check transfers/SQLOUT for details.");
				return completed;
			}
			do {
				row = FileUtils.readLine(fis);
				// A blank line ends parsing just like end of file.
				if ( row == null  || row.equals("") ) break;		// logically equivalent to EOF
				StringTokenizer st = new StringTokenizer(row);
				String jobID = st.nextToken();
				if (! st.hasMoreTokens() ) {
					logger.log(LogLevel.ERROR, "Unexpected end of line in SQL result.  Please review " +
						"transfer/SQLOUT.");
					return (completed);
				}
				String status = st.nextToken();
				// stop at the end marker row
				if ( jobID.equals(END_OF_QUERY_MARKER) )
					break;
				// row is in the form "[batchID]-[crlID]" so get individual components
				int batchID = Integer.parseInt(jobID.substring(0, jobID.indexOf('-')));
				int crl = Integer.parseInt(jobID.substring(jobID.indexOf('-')+1, jobID.length()));

				// check through jobs passed as parameter, so we know which
				// records to return as completed
	        	for ( int i = 0; i < jobs.size(); i++ ) {
					PendingJob job = (PendingJob) jobs.get(i);
					if ( job.getBatchID() == batchID && job.getPackageLineID() == crl ) {
						// set the status for the job
						job.setResult( status );
						completed.add( job );
					}
				}
			} while (true);
		} finally {
			fis.close();
		}

		return completed;
	}


	/**
	 * Returns the hostname, username, and password
	 * information for the Mainframe environment
	 * named by the MAINFRAME_ENV_NAME server property.
	 */
	public static ServiceHost loadMainframeHost(ISIntegrityServerImpl server) throws AppException {
		ServiceHost  host = null;
		DBSession    dbs = null;
		Statement    stmt = null;
		String hostname = Server.getStringServerProperty("MAINFRAME_ENV_NAME");
		if (hostname == null)
			throw new AppException("KNTA_Messages", "MAINFRAME_ENV_UNDEFINED");

		try {
			dbs = server.getNewDBSession();
			Connection conn = dbs.getConnection();
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(SELECT_HOST_ENV + hostname + "'");

			// if no records, then configuration error
			if (!rs.next()) {
				throw new AppException("KNTA_Messages", "MAINFRAME_ENV_UNREADABLE");
			} else {
				host = new ServiceHost(rs.getString(1), rs.getString(2), rs.getString(3));
			}
		} catch (SQLException e) {
			throw new AppException("KNTA_Messages", "MAINFRAME_ENV_UNREADABLE", StringUtils.getStackTrace(e));
		} finally {
			if (stmt != null)
				DBUtils.hardClose(stmt);
			if (dbs != null)
				try {
					server.releaseDBSession(dbs);
				} catch (Exception e) {
					logger.log(LogLevel.ERROR, e);
				}
		}
		// The stored password is decrypted before use by the FTP logon.
		host.setPassword(PasswordManager.decrypt(host.getPassword()));   // password encrypted in table
		return (host);
	}


	/**
	 * Connects and logs on to the mainframe, reusing the cached client if the host did not change.
	 *
	 * @return the connected client, or null if the logon failed.
	 */
	protected FtpClient getConnectedClient() throws IOException, AppException {
		FtpClient    tempClient;
		ExecutionLog exeLog = null;

		// Seconds, matching HOST_CACHE_TIMEOUT.
		long currentTime = System.currentTimeMillis() / 1000;
		ServiceHost  serviceHost = null;

		if ((cachedHost != null) && ((currentTime - lastHostUpdateTime) <= HOST_CACHE_TIMEOUT)) {
			serviceHost = cachedHost;
		} else {
			serviceHost = loadMainframeHost(server);
		}

		if ((cachedClient != null) && (serviceHost.equals(cachedHost))) {
			// server info did not change, reuse existing client
			return (cachedClient);
		} else {
			// server info changed, create a new client
			cachedHost = serviceHost;
			releaseClient();
			tempClient = new FtpClient();
			tempClient.connect(serviceHost.getHostname(), exeLog);
			// On a failed logon the connection is closed and null is cached, so the next call
			// tries to connect again.
			if ( !tempClient.login(serviceHost.getUsername(), serviceHost.getPassword()) ) {
				tempClient.quit();
				tempClient = null;
			}
			cachedClient = tempClient;
			return (tempClient);
		}
	}

	/**
	 * Called after the ftp client has been used; does nothing by default.
	 * Subclasses may override this.
	 */
	protected void returnClient(FtpClient client) throws IOException {}

	/**
	 * Quits and drops the cached client.
	 * Subclasses may override this.
	 */
	protected void releaseClient() throws IOException {
		if (cachedClient != null) {
			try {
				cachedClient.quit();
			} catch (Exception ignore) {}
		}
		cachedClient = null;
	}

	/**
	 * Logger
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions");

	// Constants
	public static String WATCHDOG_NAME                = "Mainframe Job Watch Dog";
	public static String WATCHDOG_INTERVAL_PROPERTY_NAME  = "MAINFRAME_JOB_WATCH_DOG_INTERVAL";
    public static String DEFAULT_TABLENAME = "solbevex.KNTA_COMPLETED";

	// Read the connection data of the mainframe host
	public static final String SELECT_HOST_ENV = "SELECT server_name, server_username, server_password"
	  + " FROM kenv_environments WHERE environment_name = '";
	/**
	 * Not used by processPendingJobs, which prepares its own update.
	 */
	public static final String COMPLETED_UPDATE = "UPDATE kdlv_pending_jobs SET status = 'COMPLETE', result_value = '?' WHERE rowid = '?'";
	public static final String SELECT_NUM_COMPLETED = "SELECT count(*) FROM kdlv_pending_jobs WHERE status = 'COMPLETE'";
	public static final String COMPLETED_JOBS = 
    	    // Read all completed job records
    	    " SELECT pj.rowid, pj.package_id, st.instance_source_id package_line_id, " + 
            "        pj.batch_id, pj.step_transaction_id, " +
			"        pj.result_value, pj.visible_user_status_value, pj.last_updated_by " +
			" FROM kdlv_pending_jobs pj, " +
			"      kwfl_step_transactions st " +
 			" WHERE pj.status = 'COMPLETE' AND"+
            "   pj.step_transaction_id = st.step_transaction_id";
    public static final String PENDING_JOBS =
    	    // Read all pending job records
    	    " SELECT pj.rowid, st.instance_source_id package_line_id, " + 
            "        pj.batch_id " +
			" FROM kdlv_pending_jobs pj, " +
			"      kwfl_step_transactions st " +
 			" WHERE pj.status = 'IN_PROGRESS' AND"+
            "   pj.step_transaction_id = st.step_transaction_id";


	// Mainframe stuff
	protected static FtpClient      cachedClient;
	protected static ServiceHost    cachedHost;
	protected static long           lastHostUpdateTime;
	/**
	 * Seconds; 300 means the host row is reread at most every five minutes.
	 */
	protected static long           HOST_CACHE_TIMEOUT = 300;

	public static final String END_OF_QUERY_MARKER = "XXXXX-XXXXX";               // allows end of rows to be detected
}
