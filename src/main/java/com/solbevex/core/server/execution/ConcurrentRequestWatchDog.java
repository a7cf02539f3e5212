/*
 * Polls the database for concurrent requests and reports their outcomes to execution listeners and
 * the workflow engine. doRun first deletes stale NEW rows from kdlv_pending_packages. It then
 * loops until shutdown: it updates the migrator status, and it calls a stored procedure that fills
 * a WatchDogStats with in-progress and completed counts. When requests have completed, it handles
 * single-target rows through execution listeners. It then handles destination-environment rows
 * group by group through a ProcessConcReq subclass and deletes the rows it handled. The running
 * and numInProgress fields it sets are read by the static processPendingConcRequests, so other
 * callers skip work while this thread is busy.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.db.WorkflowConstant;
import com.solbevex.wf.server.WFExecutionListener;
import com.solbevex.wf.server.WorkflowEngineAgent;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

public class ConcurrentRequestWatchDog extends WatchDog
{
    /**
     * Passed to the superclass constructor and returned by getWatchDogName.
     */
    public static String WATCHDOG_NAME = "Conc Request Watch Dog";

    /**
     * Server property giving the poll interval in seconds; doRun multiplies it by 1000 for wait().
     */
    public static String WATCHDOG_INTERVAL_PROPERTY_NAME = "CONCURRENT_REQUEST_WATCH_DOG_INTERVAL";

    /**
     * Fallback used when ORACLE_APPS_MAX_CHECKS is absent or not an integer.
     */
    private static final int MAX_CHECKS_DEFAULT = 3;
	/**
	 * Static and lazily set: -1 means the property has not been read yet. Once a non-negative
	 * value is stored, the property is never read again; a negative property value leaves it
	 * negative, so the property is read again on every call.
	 */
	private static int maxChecks = -1;
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions.concurrentRequest");

    /**
     * Created once in doRun after the startup cleanup and reused every cycle;
     * processConcReqResults calls init() on it before each pass, so no group state carries over
     * between passes.
     */
    protected ProcessConcReqPkgEnvGroup pkgEnvGroup;

    public ConcurrentRequestWatchDog()
    {
        super(WATCHDOG_NAME);
    }

    public String getWatchDogName()
    {
        return WATCHDOG_NAME;
    }

    public String getWatchDogIntervalName()
    {
        return WATCHDOG_INTERVAL_PROPERTY_NAME;
    }

    /**
     * Returns the TURN_ON_CONCURRENT_REQUEST_WATCH_DOG server property as is.
     */
    public boolean isEnabled()
    {
        if ((Server.getBooleanServerProperty("TURN_ON_CONCURRENT_REQUEST_WATCH_DOG")))
        {
            return true;
        } else
        {
            return false;
        }
    }
    
    /**
     * Removes NEW rows whose last update is more than a day old (CURRENT_DATE - 1 in the
     * database's date arithmetic), and commits right away so the delete does not ride on a later
     * transaction.
     */
    protected void deleteInvalidRows(DBSession dbSession)
	   throws SQLException
	{
	   ParameterizedStatement ps = new ParameterizedStatement(dbSession.getConnection(), 
			" DELETE FROM kdlv_pending_packages " +
			" WHERE status = 'NEW' " +
			"   AND last_update_date < ( CURRENT_DATE - 1 ) ");


	   ps.executeUpdate();	   
	   dbSession.getConnection().commit();
	   ps.close();
	}

    protected void doRun() throws AppException, SQLException
    {
        WatchDogStats concReqStats = new WatchDogStats();
        // Delete stale rows from pending packages
		DBSession dbSession = null;
		
		// One-time startup cleanup before the loop. There is no catch, so a SQLException from the
		// delete leaves doRun, but the finally still returns the session.
		try {
	        // Wait until we can connect to the database
        	waitForDatabase();
        
	        // Get a new db session
            dbSession = server.getNewDBSession();
			deleteInvalidRows(dbSession);
		} finally {
			// Release the db session
            if (dbSession != null) 
            {
            	try
            	{
                	server.releaseDBSession(dbSession);
                }
                catch (AppException ae)
                {
                
                    // A release failure is only logged, so it does not replace an exception
                    // already leaving the try block.
                    logger.log(LogLevel.ERROR,ae);
                }
            }
		}    
        
        // Must exist before the first loop pass, because processConcReqResults calls init() on it.
        pkgEnvGroup = new ProcessConcReqPkgEnvGroup();
        
        // Each pass waits for the database, takes a fresh session, does all database work,
        // releases the session, and then sleeps; shuttingdown is checked only between passes.
        while (!shuttingdown)
        {
            // While true, a call to processPendingConcRequests with a non-null package ID returns
            // null without touching the database.
            running = true;
            
            // Wait until we can connect to the database
            waitForDatabase();

            logger.log(LogLevel.DEBUG,"Processing Pending Concurrent Requests.");
            // Cleared so that, if getNewDBSession throws, the finally does not release the session
            // from the previous pass a second time.
            dbSession = null;
         try
         {
            // Get a new db session
            dbSession = server.getNewDBSession();
			updateMigratorStatus(dbSession);
		    // Passes a null package ID, so the running and numInProgress guard is skipped.
		    // concReqStats is reused across passes; the stored procedure's errors are caught
		    // inside, and in that case the counts from the previous pass remain.
		    processPendingConcRequests(server,dbSession, 1,LogManager.getCurrentLoggingLevel(null,this.getClass(),"com.solbevex.core.executions.concurrentRequest"),null, concReqStats);
            if (concReqStats.getNumCompleted() > 0)
            {
            	logger.log(LogLevel.DEBUG,"Processing " + concReqStats.getNumCompleted() + " concurrent request(s).");
                // Single-target completions run first; environment-group completions are handled
                // after them on the same session.
                processCompletedConcRequests(dbSession);
                processConcReqResults(dbSession, pkgEnvGroup);
            } 
         }
            finally
            {
                // Release the db session
                if (dbSession != null) 
                {
                    try
                    {
                        server.releaseDBSession(dbSession);
                    }
                    catch (AppException ae)
                    {
                        logger.log(LogLevel.ERROR,ae);
                    }
                }
            }
 
            // Published for the guard in processPendingConcRequests, which other callers use to
            // skip the stored procedure when nothing is in progress.
            numInProgress = concReqStats.getNumInProgress();
            
            // Both branches wait the same interval and differ only in the log text. With an
            // interval of 30 the wait is 30000 ms; with 0, wait(0) blocks until this object is
            // notified.
            if (numInProgress > 0)
            {
                try 
                {
                    logger.log(LogLevel.DEBUG,"Conc requests are still pending. Waiting for " + Server.getIntServerProperty(WATCHDOG_INTERVAL_PROPERTY_NAME) + " seconds.");
                    // Cleared before sleeping, so callers passing a package ID can run the stored
                    // procedure themselves during the wait.
                    running = false;
                    wait(Server.getIntServerProperty(WATCHDOG_INTERVAL_PROPERTY_NAME) * 1000);
                }
                catch (InterruptedException e) { } 
            } else {

                // only want to wait if there are no more pending requests to submit 
                logger.log(LogLevel.DEBUG,"waiting for next notification...");
                try
                {
                    running = false;
                    wait(Server.getIntServerProperty(WATCHDOG_INTERVAL_PROPERTY_NAME) * 1000);
                }
                catch (InterruptedException e) { }
            }
        }
    }
    /**
     * Updates the migrator status through KDLV_CONC_REQUESTS.UPDATE_MIGRATOR_STATUS.
     */
    private synchronized void updateMigratorStatus(DBSession dbSession)
    	throws SQLException, AppException
    {
	
		Connection conn = null;
		CallableStatement cs = null;
		
		// Waits for the database again even though doRun has just waited, and then works on the
		// connection of the session it was given.
		waitForDatabase();
		
        conn = dbSession.getConnection();
     	LogLevel debugLevel =  LogManager.getCurrentLoggingLevel(null,this.getClass(),"com.solbevex.core.executions.concurrentRequest");
		// The second argument is true only when the category's current level is DEBUG or finer;
		// the same level is also passed to the procedure as p_log_level.
		CallableStatementInfo csi = server.getCallableStatementInfo("KDLV_CONC_REQUESTS.UPDATE_MIGRATOR_STATUS",debugLevel.isGreaterOrEqual(LogLevel.DEBUG));
		
		try {
		
			cs = conn.prepareCall(csi.getCall());
			// Out parameters are registered before the inputs are set and the call is executed, so
			// getCallableStatementResults can read O_MESSAGE_TYPE and O_MESSAGE afterwards.
			csi.registerOutParameters(cs);
			// p_can_migrate_flag
			csi.setInt(cs,1,1);
			// p_log_level
			csi.setInt(cs,2,debugLevel.getDBLogLevel());
    		// Execute stored proc
			cs.execute();
    		CallableStatementResults csr = csi.getCallableStatementResults(cs);
    		int resultCode = csr.getInt("O_MESSAGE_TYPE");
    		// A non-zero message type is logged and rolled back without being thrown, so the
    		// watchdog loop continues; the commit that follows has nothing from this call left to
    		// commit.
    		if (resultCode != 0)
    		{
				logger.log(LogLevel.ERROR,csr.getString("O_MESSAGE"));
				conn.rollback();
    		}

			conn.commit();
			cs.close();
			// Nulled after a normal close, so the hardClose in the finally only acts when an
			// exception skipped the close.
			cs = null;
		}
        finally
        {
            DBUtils.hardClose(cs);
        }
    }


    /**
     * Static, so other code can trigger the stored procedure, passing null for dbSession to have a
     * session allocated and released here. Returns null when the guard skips the call; otherwise
     * it returns the concReqStats passed in, which may be null. Every exception is rolled back and
     * logged, never thrown.
     */
    public static WatchDogStats processPendingConcRequests(ISIntegrityServerImpl server, DBSession dbSession,
                                                           int lastUpdatedBy, LogLevel debugLevel, String packageID, WatchDogStats concReqStats)
    {
        CallableStatementInfo csi = null;
        Connection conn = null;
        CallableStatement cs = null;
        boolean allocatedNewDBSession = false;

        // The guard applies only to calls with a package ID: they are skipped while the watchdog
        // pass is running, or when its last pass counted zero or fewer requests in progress.
        if (packageID != null)
        {
            if (running)
            {
                //do not process the task when it is already running...
                return null;
            } 
            else 
            {
                if (numInProgress <= 0)
                {
                    // we know there are no pending requests to process
                    return null;
                }
            }
        }

        try
        {
            logger.log(LogLevel.DEBUG,"maxChecks before checking server prop: " + maxChecks);

            // Example: a property of "5" gives 5, "abc" logs the NumberFormatException and gives
            // 3, and a missing property gives 3.
            if (maxChecks < 0)
            {
	            String limit = Server.getStringServerProperty("ORACLE_APPS_MAX_CHECKS");
    
	            if (limit != null)
	            {
	                try
	                {
	                    maxChecks = Integer.parseInt(limit);
	                }
	                catch (NumberFormatException ex)
	                {
	                    logger.log(LogLevel.ERROR,ex);
	                    maxChecks = MAX_CHECKS_DEFAULT;
	                }
	            } 
	            else
	            {
	                maxChecks = MAX_CHECKS_DEFAULT;
	            }
            }

            logger.log(LogLevel.DEBUG,"maxChecks: " + maxChecks);

       		// Tracks ownership, so the finally releases only a session allocated here and never
       		// one supplied by the caller.
       		if (dbSession == null)
        	{
            	allocatedNewDBSession = true;
            	dbSession = server.getNewDBSession();
            }

            conn = dbSession.getConnection();

			csi = server.getCallableStatementInfo("KNTA_EXECUTION.PROCESS_PENDING_CONC_REQUESTS",debugLevel.isGreaterOrEqual(LogLevel.DEBUG));

			cs = conn.prepareCall(csi.getCall());

            // register out parameters
			csi.registerOutParameters(cs);

			// Input positions 1 to 4 are the package ID, the updating user, the numeric log level
			// and the check limit.
			csi.setInt(cs, 1, packageID);
			csi.setInt(cs, 2, lastUpdatedBy);
			csi.setInt(cs, 3, debugLevel.getDBLogLevel());
            csi.setInt(cs, 4, maxChecks);

			//run it!
			cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);

            // A non-zero message type is turned into an AppException, so the catch below rolls
            // back rather than committing.
            int resultCode = csr.getInt("O_MESSAGE_TYPE");
            if (resultCode != 0)
            {
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", csr.getString("O_MESSAGE"));
            }

            // Counts are copied only into a caller-supplied stats object; with null, only the
            // database side effects remain.
            if (concReqStats != null)
            {
                concReqStats.setNumInProgress(csr.getInt("O_NUM_IN_PROGRESS"));
                concReqStats.setNumCompleted(csr.getInt("O_NUM_COMPLETED"));
            }
			// The commit happens after the out parameters have been read and the stats filled, so
			// a failure while reading them is rolled back.
			conn.commit();

			cs.close();
			cs = null;
        }
        catch (Exception e)
        {
       		// Reached for SQL failures and for the AppException above alike; the error is logged
       		// and swallowed, and the method still returns concReqStats.
       		DBUtils.hardRollback(conn);
            logger.log(LogLevel.ERROR,e);
        }
        finally
        {
            DBUtils.hardClose(cs);
            if (allocatedNewDBSession && dbSession != null)
            {
            	try
            	{
                	server.releaseDBSession(dbSession);
                }
                catch (AppException ae)
                {
                
                    logger.log(LogLevel.ERROR,ae);
                }
            }
        }

        return concReqStats;
    }

    /**
     * Selects completed rows with no destination environment and no distribution line instance,
     * which are the single-target requests; rows that have a destination environment are left for
     * processConcReqResults. The step-transaction join supplies the package line ID and the
     * destination environment.
     */
    protected final String COMPLETED_CONC_REQUESTS =
    " SELECT pr.rowid, pr.package_id, st.top_instance_source_id package_line_id, " +
    "        pr.batch_id, pr.conc_request_id, pr.step_transaction_id, " +
    "        pr.result_value, pr.visible_user_status_value, pr.last_updated_by, " +
    "        st.dest_environment_id, pkg.distribution_id " +
    " FROM kdlv_packages pkg," +
    "       kdlv_pending_packages pr," +
    "       kwfl_step_transactions st " +
    " WHERE pr.status = 'COMPLETE' " +
    " AND   pr.package_id = pkg.package_id " +
    " AND   pr.step_transaction_id = st.step_transaction_id" +
    " AND   pr.dest_environment_id is null " +
    " AND   pr.dist_line_instance_id is null ";

    /**
     * For each completed row, finds the execution context registered for its batch, or builds one
     * with a WFExecutionListener. It then notifies the listeners, removes the context, and pushes
     * the request log. Row IDs are deleted only after the whole result set has been read, so an
     * exception partway through logs the error and leaves every row of this pass in the table for
     * the next pass.
     */
    protected void processCompletedConcRequests(DBSession dbSession)
    {
        logger.log(LogLevel.DEBUG,"starting processCompletedConcRequests");
        Statement stmt = null;
        try
        {

            // Wait until we can connect to the database
            waitForDatabase();

            // Declared outside the loop, but every branch below assigns it for each row before
            // notifyExecutionListeners uses it.
            List exeListeners = null;
            Vector rowIDVector = new Vector();

            Connection conn = dbSession.getConnection();

            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(COMPLETED_CONC_REQUESTS);
        	logger.log(LogLevel.DEBUG,COMPLETED_CONC_REQUESTS);
            while (rs.next())
            {
            	logger.log(LogLevel.DEBUG,"something to process...");
                String rowID = rs.getString("ROWID");
                
                int whoUserID = rs.getInt("LAST_UPDATED_BY");
                
                int packageID = rs.getInt("PACKAGE_ID");
                int packageLineID = rs.getInt("PACKAGE_LINE_ID");
                int batchID = rs.getInt("BATCH_ID");
                int concReqID = rs.getInt("CONC_REQUEST_ID");

                int stepTxnID = rs.getInt("STEP_TRANSACTION_ID");

                String resultValue = rs.getString("RESULT_VALUE");

                String visibleUserStatusValue = rs.getString("VISIBLE_USER_STATUS_VALUE");

				int destEnvID = rs.getInt("DEST_ENVIRONMENT_ID");
				int distID = rs.getInt("DISTRIBUTION_ID");
				// A null DISTRIBUTION_ID comes back from getInt as 0 and is stored as -1.
				if( distID == 0 )
					distID = -1;

                // Append the concurrent request ID to the visible status
                if (visibleUserStatusValue != null)
                    visibleUserStatusValue = visibleUserStatusValue + CommandConstants.CONC_REQ_TAG + concReqID;
                else
                    visibleUserStatusValue = CommandConstants.CONC_REQ_TAG_WO_SPACE + concReqID;

                // Before this lookup, the visible status gets the request ID appended: with
                // CONC_REQ_TAG when a status exists (a status plus the tag plus 1234), or with
                // CONC_REQ_TAG_WO_SPACE alone when the status is null. The callback table is keyed
                // by the boxed batch ID.
                ExecutionCallbackInfo exeCallbackInfo = (ExecutionCallbackInfo)exeCallbackInfoTable.get(new Integer(batchID));
                ExecutionContext exeContext = null;

                if (exeCallbackInfo == null)
                {
                	// No callback info for this batch; a context is built below
                	exeContext = null;
                } else {
	                exeListeners = exeCallbackInfo.getExecutionListeners();
    	            exeContext = exeCallbackInfo.getExecutionContext(stepTxnID);
		            // Callback info exists but holds no context for this step; after the error is
		            // logged, the block below replaces the batch's listeners with a fresh
		            // WFExecutionListener.
		            if (exeContext == null)
        		    {
                        logger.log(LogLevel.ERROR,"Got null ExecutionContext for:\n...batch id            = " + batchID + "\n...step transaction id = " + stepTxnID);
                    }
                }
                
                if (exeContext == null) 
                {
                	logger.log(LogLevel.DEBUG,"got null execution context...");
                    exeListeners = new Vector(1);

                    // Without an exeContext, we'll supply our own listener
                    exeListeners.add(new WFExecutionListener(server));
                    // Built from the row's user, step transaction, package, package line and
                    // request IDs when no registered context is available.
                    exeContext = buildExecutionContext(whoUserID, stepTxnID, packageID, packageLineID, concReqID);
                } 

                // Notify the listeners that the script has finished
                notifyExecutionListeners(exeListeners, batchID, exeContext, resultValue, visibleUserStatusValue);

                // Add current row to the completed list so we don't notify users over and over again;
                // the rows are deleted after the result set has been read
                rowIDVector.add(rowID);
                // The context is dropped once its listeners have been told, so the table does not
                // keep entries for finished steps.
                removeExecutionContext(batchID, stepTxnID);
                
                    // Passes 1 as the second argument, where processConcReqLog in the
                    // environment-group path passes 2.
                    ConcurrentRequestLogAgent logAgent = new ConcurrentRequestLogAgent(server, 1, distID, packageID, packageLineID, batchID, concReqID, destEnvID );
                    logAgent.pushAndLinkConcReqLog();
            }

            // Closed before the delete so that deleteProcessedRows creates its own statements on
            // the same connection.
            stmt.close();
            stmt = null;
            if (rowIDVector.size() > 0)
            {
                // We no longer need these rows on KDLV_PENDING_PACKAGES
                deleteProcessedRows(dbSession, rowIDVector);
            }
        } catch (Exception e)
        {
            logger.log(LogLevel.ERROR,e);
        } finally
        {
            DBUtils.hardClose(stmt);
        }
    }

    /**
     * Consumes the list passed in: each element is removed as it is copied into a chunk, so the
     * caller's list is empty after a successful return. Example: 600 row IDs are deleted as 250,
     * 250 and 100. Nothing is committed until every chunk has run, so an exception from a chunk
     * propagates without a commit here.
     */
    private void deleteProcessedRows(DBSession dbSession, List rowIDVector) throws SQLException
    {
        String delete;

        Statement stmt = null;

        // Wait until we can connect to the database
        waitForDatabase();

        Connection conn = dbSession.getConnection();

        while (rowIDVector.size() > 0)
        {
            try
            {
                // Delete in chunks of at most 250 rows per IN clause
                Vector v = new Vector();
                int count = Math.min(250, rowIDVector.size());
                // Pre-decrement runs the body exactly count times: with count 3 it runs for 2, 1
                // and 0.
                while (--count >= 0)
                {
                    Object rowID = rowIDVector.get(0);
                    rowIDVector.remove(0);
                    v.add(rowID);
                }

                stmt = conn.createStatement();
                // The rowid condition for this chunk comes from DBUtils.createInClauseForString,
                // so each statement carries at most 250 values.
                delete = "DELETE FROM kdlv_pending_packages WHERE " + DBUtils.createInClauseForString("rowid", v);

                stmt.execute(delete);
                stmt.close();
                stmt = null;
            }
            finally
            {
                DBUtils.hardClose(stmt);
            }
        }

        // A single commit covers every chunk.
        conn.commit();
    }
    
    /**
     * Control-break pass over rows sorted by group key. Example with rows (L1,S1,SUCCESS),
     * (L1,S1,FAIL), (L2,S2,SUCCESS): the first row sets the keys to L1/S1 and counts one success,
     * and the second counts one failure. The third changes the key, so L1/S1 is processed with 1
     * success and 1 failure and the counters reset to L2/S2. After the loop, L2/S2 is processed
     * with its one success.
     */
    protected void processConcReqResults(DBSession dbSession, ProcessConcReq pcr)
    {
        waitForDatabase();

        Statement stmt = null;
		// Called outside the try, so a fresh row-ID list and cleared counters exist even if the
		// query fails.
		pcr.init();
        try
        {
        	System.out.println("starting processing of env group conc req completions");
            Connection conn = dbSession.getConnection();
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(pcr.getQuery());
            boolean firstPass = true;
            
            while (rs.next()) 
            {
        		if(firstPass)
        		{
        			// Sets the current group keys to the first row's keys, so shouldProcess is
        			// false for that row and a group is never processed before any row has been
        			// counted.
        			pcr.firstPass(rs);
        			firstPass = false;
        		}
        		
        		pcr.updateSelf(rs);
        		
        		// A key change means the rows before this one form a finished group; process works
        		// on the current* fields, which still hold the previous group's keys, and
        		// postProcessReset then moves them to this row.
        		if(pcr.shouldProcess())
        		{
        			pcr.process(dbSession);
        			pcr.postProcessReset();
        		}
    			// Counts this row into its group only after any earlier group was processed, so
    			// the row lands in the group it belongs to.
    			pcr.postUpdate();
            	pcr.processConcReqLog(server);
    				System.out.println("end of record");
        	}
            
            // b/c of set logic, process at end if not done after last entry
        	if( !firstPass )
        	{
        		// The last group has no later row to trigger it and is processed here; with no
        		// rows, firstPass stays true and nothing is processed.
        		pcr.process(dbSession);
        	}
            
            stmt.close();
            stmt = null;
            // clean up and get rid of processed rows...
            if (pcr.getRowIDs().size() > 0) 
            {
            	System.out.println("deleting processed env group rows");
                // An exception in any group skips this delete, so the rows stay in the table and
                // are read again on the next pass.
                deleteProcessedRows(dbSession, pcr.getRowIDs());
            }
        } catch (Exception e)
        {
            logger.log(LogLevel.ERROR,e);
        } finally
        {
            DBUtils.hardClose(stmt);
        }
    }
    
    /**
     * Template for grouped processing, driven by processConcReqResults in this order: getQuery,
     * firstPass, then for each row updateSelf, shouldProcess with process and postProcessReset,
     * postUpdate and processConcReqLog. As an inner class it uses the enclosing watchdog's server
     * and logger.
     */
    public abstract class ProcessConcReq 
    {
    	/**
    	 * Marks a field as not loaded; getWorkflowStepID also treats a step ID still equal to it
    	 * as not found.
    	 */
    	protected final int INIT_VALUE = -1;
    	
	    String rowid;
	    int whoUserID;
	    Date lastUpdateDate;
    
	    protected int packageID;
	    protected int packageLineID;
	    String status;
	    String resultValue;
	    protected int batchID;
	    int stepTxnID;
	    protected int concReqID;
    
	    protected int destEnvID;
		protected int distID;

	    protected int wfStepID = INIT_VALUE;
	    
	    /**
	     * Collects the rowid of every row read in a pass, for deletion once the pass ends.
	     */
	    Vector rowIDVector;
    	
    	public abstract String getQuery();
        public abstract boolean shouldProcess();
        
        public abstract void process(DBSession dbSession) 
        	throws SQLException, com.solbevex.core.server.AppException;
        
        public abstract void postProcessReset();
        public abstract void postUpdate();
        public abstract void processConcReqLog(ISIntegrityServerImpl server);
        
        /**
         * Resets all row fields to INIT_VALUE or null and starts a new row-ID list; it must run
         * before firstPass, because updateSelf adds to that list.
         */
        public void init()
        {

	   		rowid = null;
		    whoUserID = INIT_VALUE;
			lastUpdateDate = null;
    
		    packageID = INIT_VALUE;
	   		packageLineID = INIT_VALUE;
		    status = null;
		    resultValue = null;
		    batchID = INIT_VALUE;
		    stepTxnID = INIT_VALUE;
		    concReqID = INIT_VALUE;

		    destEnvID = INIT_VALUE;
		    distID = INIT_VALUE;
			wfStepID = INIT_VALUE;
		        
	    	rowIDVector = new Vector();
        }

        public void firstPass(ResultSet rs) throws SQLException
        {
        	System.out.println("starting FirstPass");
        	updateSelf(rs);
        	postProcessReset();
        	System.out.println("ending FirstPass");        	
        }
        
    	/**
    	 * Requires every column read here to be in getQuery's select list, or getString and getInt
    	 * throw. A null DISTRIBUTION_ID, read as 0, becomes -1, as in
    	 * processCompletedConcRequests.
    	 */
    	public void updateSelf(ResultSet rs) throws SQLException
    	{
    		System.out.println("starting updateSelf");
        	rowid = rs.getString("ROWID");
        
	        lastUpdateDate = rs.getDate("LAST_UPDATE_DATE");
	        whoUserID = rs.getInt("LAST_UPDATED_BY");
    
        	packageID = rs.getInt("PACKAGE_ID");
        	packageLineID = rs.getInt("PACKAGE_LINE_ID");
        	status = rs.getString("STATUS");
        	resultValue = rs.getString("RESULT_VALUE");
        	batchID = rs.getInt("BATCH_ID");
        	stepTxnID = rs.getInt("STEP_TRANSACTION_ID");
			concReqID = rs.getInt("CONC_REQUEST_ID");
            
			destEnvID = rs.getInt("DEST_ENVIRONMENT_ID");
			distID = rs.getInt("DISTRIBUTION_ID");
				if( distID == 0 )
					distID = -1;
    		
	    	rowIDVector.add(rowid);
	    	
	    	System.out.println("...  packageID     is " + packageID );
	    	System.out.println("...  packageLineID is " + packageLineID );
	    	System.out.println("...  stepTxnID     is " + stepTxnID );
	    	System.out.println("...  batchID       is " + batchID );
	    	System.out.println("...  destEnvID     is " + destEnvID );
    	}    
    
	    
	    protected final String GEN_QUERY_COLS =
		"  pr.rowid , pr.last_updated_by , pr.last_update_date , pr.package_id , " +
		"pr.package_line_id , pr.status , pr.result_value , pr.batch_id , pr.step_transaction_id , pr.conc_request_id , PKG.distribution_id";
	    
	    /**
	     * Returns the live list rather than a copy, so deleteProcessedRows empties this object's
	     * own list.
	     */
	    public List getRowIDs()
        {
        	return rowIDVector;
        }
        
        /**
         * Resolves the workflow step through the step transaction's workflow instance step. When
         * no row matches, wfStepID stays at INIT_VALUE and an AppException is thrown with the step
         * transaction ID in the message.
         */
        protected int getWorkflowStepID(DBSession dbSession, int stepTxnID) throws SQLException,AppException
        {
        	logger.log(LogLevel.DEBUG,"starting getWorkflowStepID");
            String query =
                " SELECT wis.workflow_step_id "+
                "   FROM kwfl_workflow_instance_steps WIS "+
                "      , kwfl_step_transactions ST "+
                "  WHERE ST.step_transaction_id = :stepTxnID "+
                "    AND WIS.workflow_instance_step_id = ST.workflow_instance_step_id ";

            ParameterizedStatement ps = new ParameterizedStatement(dbSession.getConnection(),query);
            ps.setInt("stepTxnID",stepTxnID);

            ResultSet rs = ps.executeQuery();

            // Reset first, so a step ID from an earlier group cannot pass for this lookup's
            // result.
            wfStepID = INIT_VALUE;
            if (rs.next()) 
            {
               wfStepID = rs.getInt("workflow_step_id");
            }
            if(wfStepID == INIT_VALUE)
            {
             	throw new AppException(20, MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_CANNOT_GET_WF_STEP_ID"),
					Integer.toString(stepTxnID) ));
            }
            ps.close();
            
            return wfStepID;
        }
        
        /**
         * Wraps the result in an execution-callback engine event carrying the user, source type,
         * source set ID, step and batch. The event also takes the category's current DB log level,
         * and it is handed to the workflow engine synchronously.
         */
        protected void updateWorkflow(DBSession dbSession, int whoUserID, int sourceSetID, String sourceType, int stepTxnID, int wfStepID, 
        								String resultValue, String visibleResultValue, int batchID) throws AppException
        {
            EngineEventPseudoCapsule engineEvent = new EngineEventPseudoCapsule(new Integer(whoUserID), sourceType, new Integer(sourceSetID), null);
            engineEvent.initExecutionCallbackEvent(stepTxnID + "", new Integer(wfStepID), resultValue, visibleResultValue, null, null, null, 
                                                    visibleResultValue, new Integer(batchID), null, null, null, null);
            engineEvent.setFieldAt(EngineEventPseudoCapsule.USR_DBG,  new Integer(LogManager.getCurrentLoggingLevel(null,this.getClass(),"com.solbevex.core.executions.concurrentRequest").getDBLogLevel()));
            WorkflowEngineAgent.handleWorkflowEngineEvent(server, engineEvent, null, 1);
        }
        
	    /**
	     * Values are given by position without a column list, so they must follow the table's
	     * column order; the ID comes from the sequence, and destEnvID is bound once for each row
	     * inserted.
	     */
	    protected final String INSERT_ENV_GRP_CONTENTS =
		" INSERT INTO kenv_group_exec_results VALUES( kenv_group_exec_results_s.NEXTVAL, 0, CURRENT_DATE, 0, CURRENT_DATE, " +
		" :sourceTable, :sourceID, :workflowStepID, :stepTxnID, :destEnvID)";
       
        /**
         * Binds everything except destEnvID, which insertEnvGrpContents sets for each destination.
         */
        protected void setInsertEnvGrpContents(ParameterizedStatement ps, String sourceTable, int sourceID, int wfStepID, int stepTxnID)
        	throws SQLException
        {
        	ps.setString("sourceTable",sourceTable);
			ps.setInt("sourceID",sourceID);
			ps.setInt("workflowStepID",wfStepID);
			ps.setInt("stepTxnID",stepTxnID);
        }
	    /**
	     * Inserts one row for each destination environment ID (each element must be an Integer),
	     * reusing one statement, and commits once at the end. An empty list inserts nothing but
	     * still commits.
	     */
	    protected void insertEnvGrpContents(DBSession dbSession, String sourceTable, int sourceID, int wfStepID, int stepTxnID, List destEnvIDs)
        	throws SQLException
        {
            ParameterizedStatement ps = null;
            try
            {
        		Connection conn = dbSession.getConnection();
        		ps = new ParameterizedStatement(conn,INSERT_ENV_GRP_CONTENTS);
				setInsertEnvGrpContents(ps,sourceTable,sourceID,wfStepID,stepTxnID);
        		int size = destEnvIDs.size();
        		for(int i=0;i<size;i++ )
        		{
            		ps.setInt("destEnvID",((Integer)destEnvIDs.get(i)).intValue());
                	ps.executeUpdate();
        		}
            	conn.commit();
            }
            finally
            {
                DBUtils.hardClose(ps);
            }
        	
        }
        
    }
    
    /**
     * Groups completed CR rows that have a destination environment by package line and step
     * transaction. For each group it records the successful environments and reports one SUCCESS
     * or FAILURE result to the workflow engine.
     */
    public class ProcessConcReqPkgEnvGroup extends ProcessConcReq
    {
		protected int currentPackageLineID;
		protected int currentPackageID;
		protected int currentStepTxnID;
		protected int currentBatchID;
		protected int currentWhoUserID;
		protected int numSucceededDestEnvs;
		protected int numFailedDestEnvs;
		
		protected Vector successfulDestEnvs;
    	
    	/**
    	 * Resets this subclass's group state before the base fields; both must be reset before
    	 * each pass.
    	 */
    	public void init()
        {
			currentPackageLineID = INIT_VALUE;
			currentPackageID = INIT_VALUE;
			currentStepTxnID = INIT_VALUE;
			currentBatchID = INIT_VALUE;
			currentWhoUserID = INIT_VALUE;
			numSucceededDestEnvs = 0;
			numFailedDestEnvs = 0;
			
			successfulDestEnvs = new Vector();
			super.init();
        }
    	
    	

    	/**
    	 * Extends the base column set with dest_environment_id, which updateSelf reads.
    	 */
    	protected final String QUERY_COLS = "  pr.rowid , pr.last_updated_by , pr.last_update_date , pr.package_id , " +
		"pr.package_line_id , pr.status , pr.result_value , pr.batch_id , pr.step_transaction_id , pr.conc_request_id , PKG.distribution_id, " +
		"pr.dest_environment_id , pkg.distribution_id ";
		
		/**
		 * The subquery admits a (step transaction, package line) pair only when all its CR
		 * destination rows share one status and that status is COMPLETE, so a group with any row
		 * still pending waits for a later pass. The ORDER BY keeps each group's rows contiguous,
		 * which the control-break loop requires.
		 */
		protected final String QUERY =
		        " SELECT " + QUERY_COLS +
		        "   FROM kdlv_packages PKG " +
		        "       , kdlv_pending_packages PR " +
		        "  WHERE (PR.step_transaction_id, PR.package_line_id) IN  " +
				"       ( SELECT PR2.step_transaction_id, PR2.package_line_id " +
				"           FROM kdlv_pending_packages PR2 "+
				"          WHERE PR2.top_instance_source_type_code = 'CR' "+
				"            AND PR2.dest_environment_id is not null " +
				"          GROUP BY PR2.step_transaction_id, PR2.package_line_id " +
				"         HAVING COUNT(distinct(status)) = 1 " +
				"            AND NVL(max(status), 'NULL') = 'COMPLETE' " +
				"        ) " +
		        "   AND PR.package_id = PKG.package_id " +
		        "   AND PR.dest_environment_id is not null " +
		        "   AND PR.top_instance_source_type_code = 'CR' " +
				"   ORDER BY PR.package_line_id, PR.step_transaction_id ";
		    			
		public String getQuery()
		{
			return QUERY;
		}
		
		/**
		 * True when the row's package line or step transaction differs from the current group.
		 */
		public boolean shouldProcess()
		{
			// a new package line or step transaction starts a new group
			return ((currentPackageLineID != packageLineID ) || (currentStepTxnID != stepTxnID));
		}
		
	    public void updateSelf(ResultSet rs) throws SQLException
		{
			super.updateSelf(rs);
		}
		
		/**
		 * Starts a new group keyed on the row just loaded, with zero counts and an empty success
		 * list.
		 */
		public void postProcessReset()
		{
			numSucceededDestEnvs = 0;
			numFailedDestEnvs = 0;
			currentPackageLineID = packageLineID;
			currentPackageID = packageID;
			currentStepTxnID = stepTxnID;
			currentBatchID = batchID;
			currentWhoUserID = whoUserID;
			successfulDestEnvs = new Vector();
		}
		
		/**
		 * Only a result of exactly SUCCESS counts as a success and records the destination
		 * environment; any other value counts as a failure.
		 */
		public void postUpdate()
		{
			if(resultValue.equals("SUCCESS"))
			{
				numSucceededDestEnvs++;
				successfulDestEnvs.add(new Integer(destEnvID));
			}
			else
			{
				numFailedDestEnvs++;
			}
		}
		
		/**
		 * Does nothing for a group with no counted rows. Otherwise it resolves the workflow step,
		 * stores the successful environments, and sends the group result to the workflow engine,
		 * in that order.
		 */
		public void process(DBSession dbSession) 
        	throws SQLException, AppException
		{
			System.out.println("starting process to send group results to wf engine");
			System.out.println("... num Successful Envs is " + numSucceededDestEnvs);
			System.out.println("... num Failed     Envs is " + numFailedDestEnvs);
			System.out.println("... current Pkg ID      is " + currentPackageID);
			System.out.println("... current Pkg Line ID is " + currentPackageLineID);
			System.out.println("... current Step Txn ID is " + currentStepTxnID);
			System.out.println("... current Batch ID    is " + currentBatchID);
        	
			if( (numSucceededDestEnvs != 0) || (numFailedDestEnvs != 0))
        	{
        		wfStepID = getWorkflowStepID(dbSession, currentStepTxnID);
        		insertEnvGrpContents(dbSession, "KDLV_PACKAGE_LINES", currentPackageLineID, wfStepID, currentStepTxnID, successfulDestEnvs);
        		updateWorkflowForPkgEnvGroup(dbSession, currentWhoUserID, currentStepTxnID, currentBatchID, currentPackageID, 
        													currentPackageLineID, numSucceededDestEnvs, numFailedDestEnvs, wfStepID);
        	}
        }
	
		protected void updateWorkflowForPkgEnvGroup(DBSession dbSession, int whoUserID, int stepTxnID, 
										int batchID, int packageID, int packageLineID, int numSucceededDestEnvs, int numFailedDestEnvs, int wfStepID) throws AppException
	   	{
            logger.log(LogLevel.DEBUG,"starting updateWorkflowForPkgEnvGroup");
        
			String resultValue = null;
			String visibleResultValue = null;
			
			// Example: 1 failed and 2 succeeded gives FAILURE, with message arguments "1" and "3";
			// any single failure makes the whole group fail.
			if(numFailedDestEnvs > 0)
			{
				resultValue = "FAILURE";
			 	String[] args = {Integer.toString(numFailedDestEnvs), Integer.toString(numFailedDestEnvs + numSucceededDestEnvs)};
				visibleResultValue = MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_CONC_REQ_FAIL_RESULTS"),
						args);
			}
			else
			{
				resultValue = "SUCCESS";
				visibleResultValue = WorkflowConstant.EXECUTION_RESULT_SUCCESS_MEANING;
			}
			
            // The package ID is passed as the source set ID, with source type CR.
            updateWorkflow(dbSession, whoUserID, packageID, "CR", stepTxnID, wfStepID, resultValue, visibleResultValue, batchID);        
		}
    	
		/**
		 * Runs for every row after postUpdate, so the log uses the current row's IDs, not the
		 * group's.
		 */
		public void processConcReqLog(ISIntegrityServerImpl server)
		{
            ConcurrentRequestLogAgent logAgent = new ConcurrentRequestLogAgent(server, 2, distID, packageID, packageLineID, batchID, concReqID, destEnvID);
            logAgent.pushAndLinkConcReqLog();
		}
    	
    }
    
}
