package com.solbevex.env.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.BaseExecutionManager;
import com.solbevex.core.server.execution.ExecutionContext;
import com.solbevex.env.gui.EnvCheckInfo;
import com.solbevex.env.packet.EnvCheckPacket;

import java.util.List;

/**
 * Runs the environment checker's checks on the server. Each check is one execution batch of an
 * EnvCheckExecutionManager: its commands are those of the check type (parent entity 4, the
 * environment), run in the context of the checked environment and app code, and its outcome goes
 * back to the workbench through an EnvCheckExecutionListener.
 */
public class EnvCheckAgent extends BaseAgent {

	protected static Logger logger = LogManager.getLogger("com.solbevex.env");

	/**
	 * A new batch id for a check, from the execution batch sequence (-1 when it gives none).
	 */
	public static int getEnvCheckBatchID(ServerConnectionImpl serverCon) throws AppException {
		return BaseExecutionManager.getNextBatchID(serverCon);
	}

	/**
	 * Starts every check of the packet and returns at once; each check reports when it ends. A
	 * check that carries its own batch id runs under it, otherwise under batchID.
	 */
	public static void executeEnvCheckCommands(EnvCheckPacket packet, int batchID, ServerConnectionImpl serverCon)
		throws AppException
	{
		if (packet == null)
			throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "No environment check to run.");
		int envID = packet.getEnvironmentID();
		// The level is read once per packet for the calling user and shared by every check's
		// context and execution manager.
		LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(), EnvCheckAgent.class, logger.getName());
		List checks = packet.getEnvCheckInfos();
		for (int i = 0; i < checks.size(); i++) {
			EnvCheckInfo check = (EnvCheckInfo) checks.get(i);
			// A negative batch id on a check means it has none, so the caller's batchID is used.
			// Every such check shares that one id. A batch id of 0 counts as a real id.
			int checkBatchID = check.getBatchID() >= 0 ? check.getBatchID() : batchID;
			// An empty app code becomes null for the context and the log message. The listener
			// still receives the original value, so the return packet reports it as given.
			String appCode = check.getAppCode().length() == 0 ? null : check.getAppCode();

			ExecutionContext exeContext = new ExecutionContext();
			exeContext.setEnvCheckContext(envID, appCode);
			exeContext.setWhoUserID(serverCon.getUserID().intValue());
			exeContext.setLogLevel(logLevel);

			EnvCheckExecutionManager exeManager = new EnvCheckExecutionManager();
			// the check type picks the commands, so it is set before init starts the batch
			exeManager.setEnvCheckType(check.getType());
			// The listener is registered before init starts the batch. Each check gets its own
			// manager, context and listener.
			exeManager.addExecutionListener(new EnvCheckExecutionListener(serverCon, envID, checkBatchID, check.getAppCode(), check.getType()));
			logger.log(LogLevel.DEBUG, "Starting environment check " + check.getType() + " of environment " + envID
				+ (appCode == null ? "" : " app code " + appCode) + ", batch " + checkBatchID);
			exeManager.init(checkBatchID, serverCon.getServer(), null, logLevel, exeContext);
		}
	}
}
