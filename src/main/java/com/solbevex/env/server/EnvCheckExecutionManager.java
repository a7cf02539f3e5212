/*
 * Runs an environment check as a one-object batch on the shared execution framework. The
 * five-argument init keeps a caller-supplied context and delegates with a thread name built from
 * the class and batch ID. loadBatchObjects later installs that context as exeContext and queues
 * one PendingEnvCheck seeded with the check type, so setEnvCheckType must be called first. Summary
 * output is HTML: initSumExeLog opens a div and pre block, initDetailedExeLog points the detailed
 * log at the same buffer, and notifyExecutionListeners closes the block and hands the text to
 * listeners.
 */
package com.solbevex.env.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.execution.BaseExecutionManager;
import com.solbevex.core.server.execution.ExecutionContext;
import com.solbevex.core.server.execution.ExecutionDispatcher;
import com.solbevex.core.server.execution.ExecutionListener;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.env.util.EnvCheckExecutionLog;

import java.sql.ResultSet;
import java.sql.SQLException;

public class EnvCheckExecutionManager extends BaseExecutionManager {
	
	/**
	 * Held from init until loadBatchObjects copies it into exeContext; stays null if only the
	 * four-argument init is used.
	 */
	protected ExecutionContext tempExeContext;
	/**
	 * Passed to PendingEnvCheck.init as its parent ID, so it must be set before loadBatchObjects
	 * runs.
	 */
	protected int envCheckType;
	protected static Logger logger = LogManager.getLogger("com.solbevex.env");

	/**
	 * Stores nothing and does not delegate to super.init, so tempExeContext stays null after this
	 * overload.
	 */
	public void init(int batchID, ISIntegrityServerImpl server, ExecutionDispatcher execDispatcher, LogLevel logLevel) {
	}

	public void init(int batchID, ISIntegrityServerImpl server, ExecutionDispatcher execDispatcher, LogLevel logLevel, ExecutionContext context) {
		tempExeContext = context;
		// For batch 42 on this class the name is "com.solbevex.env.server.EnvCheckExecutionManager
		// Batch ID: 42"; getClass gives a subclass its own name.
		String threadName = new StringBuffer().append(this.getClass().getName()).append(" Batch ID: ").append(batchID).toString();        
		super.init(batchID, server, execDispatcher, logLevel, threadName);
	}
    
	protected String getLoadBatchQuery() {
		return null;
	}
	
	protected BaseExecutionManager.PendingExecObject createPendingExecObject() {
		return new PendingEnvCheck();
	}
	
	public int getEnvCheckType() {
		return envCheckType;
	}

	public void setEnvCheckType(int envCheckType) {
		this.envCheckType = envCheckType;
	}

	protected void loadBatchObjects() throws SQLException, AppException { 
		if (debug) {
			// A throwaway PendingEnvCheck is created only so its class name can go into the debug
			// header.
			debugExeLog.println(new StringBuffer().append("*** Load Batch Objects [").append(createPendingExecObject().getClass().getName()).append("]").toString());
			debugExeLog.println(new StringBuffer().append("batch_id = ").append(batchID).toString());
		}
		PendingEnvCheck pendingCheck = new PendingEnvCheck();
		// The context comes from init rather than from a batch query, which is why
		// getLoadBatchQuery returns null.
		exeContext = tempExeContext;
		// init must run before setBatchExeContext; that method ignores its ResultSet, so null is
		// passed and the only effect is the "ENV" prefix on the shared context.
		pendingCheck.init(getEnvCheckType());
		pendingCheck.setBatchExeContext(exeContext, null);
		// Each call queues exactly one pending check.
		pendingExecObjects.add(pendingCheck);        
	}
	
	protected void notifyExecutionListeners(ExecutionResults execResults) {
		ExecutionListener currentListener;
		String exeLogString;
		
		// close open div and pre tags in sumExeLog -- make sure this gets run once for each log report!
		sumExeLog.println("</pre></div>");
		sumExeLog.flush();
		
		exeLogString = sumExeLog.getStringBuffer().toString();
		
		// The closing tags are already written, so the log is closed even when no listener is
		// registered.
		if (executionListeners.size() == 0) return;
		// The wait happens only when a dispatcher was supplied at init.
		if (execDispatcher != null) this.execDispatcher.waitForDatabase(this);
		// Walks from the last index down to 0, so listeners are notified in reverse of their list
		// order.
		for (int index = executionListeners.size() - 1; index >= 0; index--) {
			currentListener = (ExecutionListener) executionListeners.get(index);

			// Only EnvCheckExecutionListener receives the log text, and it gets it before
			// handleExecutionResults so the text is there while results are handled.
			if(currentListener instanceof EnvCheckExecutionListener)
			{
				logger.log(LogLevel.DEBUG, "Setting execution log String on EnvCheckExecutionListener.");
				((EnvCheckExecutionListener)currentListener).setExeLog(exeLogString);
			}

			currentListener.handleExecutionResults(execResults, getNotifyType());
		}
	}

	// ----- Unimplemented methods in super class ----- //

	protected void initMainExeLog(ExecutionContext exeContext) throws AppException {	}
	protected void addExeHeaderToMainExeLog(ExecutionContext exeContext) { }
	protected void initSumExeLog(ExecutionContext exeContext) {
		// Each call replaces sumExeLog with a new, empty log.
		sumExeLog = new EnvCheckExecutionLog();
		logger.log(LogLevel.DEBUG, "initSumExeLog() called.");

		// make sure console logging is off so logging is not doubled.
		sumExeLog.setEnableConsoleLogging(false);
		
		// Opens the div and pre pair that notifyExecutionListeners closes.
		sumExeLog.println("<div style=\"font-family:Verdana; font-size:12pt;\">");
		sumExeLog.println("<pre>");
	}
	protected void addExeHeaderToSumExeLog(ExecutionContext exeContext, PendingExecObject peo) {}
	public String getSubExeLogName(Integer packageID, Integer packageLineID, Integer requestID, Integer distID, int batchID, Integer destEnvID) { return null; }
	public void addExeResultToSumExeLog(int result) {}
	protected void initDetailedExeLog(ExecutionContext exeContext, PendingExecObject peo) {
		// Detailed output goes into the summary buffer, so it is part of the text passed to
		// listeners; this relies on initSumExeLog having run first.
		detailedExeLog = sumExeLog;
		logger.log(LogLevel.DEBUG, "initDetailedExeLog() called.");
	}
	protected void addMainExeLogHeader(ExecutionContext exeContext) { }

	/**
	 * Represents the single check; its parentID is the check type.
	 */
	public class PendingEnvCheck extends PendingExecObject {

		private int parentID;
		
		/**
		 * Left empty: instances are seeded through init(int) instead of a result row.
		 */
		protected void init(ResultSet rs) throws SQLException {
		}
		
		protected void init(int parentID) {
			this.parentID = parentID;
			// The check type is passed on as the parent ID with -1 as the second argument.
			super.init(parentID, -1);
		}
		
		protected int getParentEntityID() {
			return 4;
		}

		protected void setObjectExeContext(ExecutionContext exeContext) {
			super.setObjectExeContext(exeContext);
		}

		protected void setBatchExeContext(ExecutionContext exeContext, ResultSet rs) throws SQLException {
			// Ignores rs and only sets the "ENV" parameter prefix on the given context.
			exeContext.setParameterPrefix("ENV");
		}

		/**
		 * The check type as decimal text, for example 3 gives "3".
		 */
		public String getObjectMessage() {
			return Integer.toString(parentID);
		}
	}
}
