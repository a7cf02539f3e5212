package com.solbevex.env.server;

import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.ExecutionCallback;
import com.solbevex.core.server.execution.ExecutionListener;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.packet.EnvCheckReturnPacket;

/**
 * Reports the end of one environment check to the workbench that asked for it: an
 * EnvCheckReturnPacket with the check's result and execution log, sent as the
 * ENV_CHECK_CALLBACK server event. The execution manager hands over the log before the results.
 */
public class EnvCheckExecutionListener implements ExecutionListener {

	protected static Logger logger = LogManager.getLogger("com.solbevex.env");

	protected ServerConnectionImpl serverCon;

	protected final int environmentID;

	protected final int batchID;

	protected final String appCode;

	protected final int checkType;

	/**
	 * Starts empty, so a result reported before any setExeLog still carries a non-null log.
	 */
	protected String exeLog = "";

	protected boolean disposed;

	protected EnvCheckReturnPacket returnPacket;

	public EnvCheckExecutionListener(ServerConnectionImpl serverCon, int environmentID, int batchID, String appCode, int checkType) {
		this.serverCon = serverCon;
		this.environmentID = environmentID;
		this.batchID = batchID;
		this.appCode = appCode;
		this.checkType = checkType;
	}

	public void setExeLog(String exeLog) {
		this.exeLog = exeLog;
	}

	/**
	 * A callback type of 0 is a passed check; any other is a failure, reported with the
	 * execution's message when it has one.
	 */
	public void handleExecutionResults(ExecutionCallback execCallback, int notifyType) {
		// After dispose the connection is null. Late callbacks are only logged, and no packet is
		// built or sent.
		if (disposed) {
			logger.log(LogLevel.ERROR, getClass().getName() + ": callback after the listener was disposed: " + execCallback);
			return;
		}
		int result = execCallback.getCallbackType();
		String errorMessage = "";
		// Any callback type other than SUCCESS counts as a failure. When the execution gives no
		// message, the text falls back to the generic failed status message.
		if (result != ExecutionCallback.SUCCESS) {
			errorMessage = execCallback.getMessage();
			if (errorMessage == null || errorMessage.length() == 0)
				errorMessage = ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage();
		}
		returnPacket = new EnvCheckReturnPacket(environmentID, batchID, appCode, checkType, result, exeLog, errorMessage);
		try {
			// Only workbench users receive the event. For other users the packet is still built
			// and kept for getEnvCheckReturnPacket.
			if (serverCon.isWorkbenchUser())
				serverCon.fireServerEvent("ENV_CHECK_CALLBACK", returnPacket);
		}
		catch (Throwable e) {
			// A failure to send is logged and not rethrown, so it does not reach the caller of
			// handleExecutionResults.
			logger.log(LogLevel.ERROR, getClass().getName() + ": could not send the environment check result", e);
		}
	}

	/**
	 * Environment checks are not run by the engine's events, so this is never called.
	 */
	public void handleExecutionResults(EngineEventPseudoCapsule event, int notifyType) {
		throw new IllegalArgumentException("handleExecutionResults with an EngineEventPseudoCapsule is not used for environment checks");
	}

	/**
	 * The packet of the finished check, null while it runs.
	 */
	public EnvCheckReturnPacket getEnvCheckReturnPacket() {
		return returnPacket;
	}

	public void dispose() {
		disposed = true;
		// Dropping the connection makes canHandleCallback return false, and any later callback is
		// only logged.
		serverCon = null;
	}

	public boolean canHandleCallback() {
		return !disposed;
	}
}
