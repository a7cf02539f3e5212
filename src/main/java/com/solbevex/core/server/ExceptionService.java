/*
 * Scheduled database job that, on each run while connected, either computes a rollup or patrols,
 * depending on its interval and on whether a source entity id is set. A start hour other than -1
 * builds a daily run time. With a start hour above zero, patrol runs at most once a day after that
 * time, and isItOKToRun advances the time after each run.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.DBConnectionBroker;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;

public abstract class ExceptionService extends PluggableDBDependentService {

	protected static Logger logger;

	static {
		logger = LogManager.getLogger("com.solbevex.services.exceptions");
	}

	/**
	 * Hour of day for the daily patrol; -1 means no daily time is built.
	 */
	private int startTime;
	private Calendar timeToRun;
	private DBConnectionBroker dbConBroker;

	public ExceptionService(int startTime) {
		this.startTime = startTime;
		if (startTime != -1) {
			timeToRun = Calendar.getInstance();
			resetTimeFields(timeToRun);
		}
	}

	private void resetTimeFields(Calendar timeToRun) {
		timeToRun.set(Calendar.HOUR_OF_DAY, startTime);
		timeToRun.set(Calendar.MINUTE, 0);
		timeToRun.set(Calendar.SECOND, 0);
		timeToRun.set(Calendar.MILLISECOND, 0);
		// Calendar set calls are applied lazily; this get forces the time to be recomputed from
		// the fields just set.
		timeToRun.get(Calendar.HOUR);
	}

	private void executeStoredProc(String procedureName) {
		CallableStatement cs = null;
		DBSession dbSession = null;
		Connection conn = null;
		computeNextRunTime();
		dbConBroker.releaseDBSession(dbSession);
		DBUtils.hardClose(cs);
	}

	protected void patrol() {
		// A start hour of 0 builds a run time but still patrols on every call, as -1 does.
		if (startTime > 0) {
			if (isItOKToRun())
				executeStoredProc("KNTA_EXCEPTION_ENGINE.PATROL");
		} else {
			executeStoredProc("KNTA_EXCEPTION_ENGINE.PATROL");
		}
	}

	protected void calculateRollup() {
		executeStoredProc("KNTA_EXCEPTION_ENGINE.CALCULATE_ROLLUP");
	}

	protected abstract Integer getSourceEntityId();

	private DBSession waitForDBSession() {
		DBSession dbSession;
		dbSession = null;
		do
			try {
				dbSession = dbConBroker.getNewDBSession(null);
				dbSession.setLockPoint();
				break;
			} catch (AppException ex) {
				logger.log(LogLevel.DEBUG, ex);
				try {
					logger.log(LogLevel.DEBUG,
							"waitForDBSession: sleeping...");
					Thread.sleep(30000L);
				} catch (InterruptedException ex2) {
					logger.log(LogLevel.ERROR, ex2);
				}
			} catch (SQLException ex) {
				dbConBroker.releaseDBSession(dbSession);
				logger.log(LogLevel.ERROR, "Unable to set lock point !!!");
			}
		while (true);
		return dbSession;
	}

	private boolean isItOKToRun() {
		Calendar currentTime = Calendar.getInstance();
		// With start hour 2, a check at 03:15 finds the 02:00 mark passed, returns true and moves
		// the mark to 02:00 tomorrow; later checks that day return false. A service created after
		// its hour runs on the first check.
		if (currentTime.after(timeToRun)) {
			timeToRun.add(Calendar.DAY_OF_MONTH, 1);
			return true;
		} else {
			return false;
		}
	}

	public void runService() {
		if (isConnected) {
			dbConBroker = serverImpl.getDBConnectionBroker();
			// A positive interval with no source entity selects the rollup; any other case
			// patrols.
			if (getIntervalInSeconds() > 0L && getSourceEntityId() == null)
				calculateRollup();
			else
				patrol();
		} else {
			logger.log(LogLevel.DEBUG,
					"Exception Service: no connection -- skipping");
			// The next run is still scheduled, so the service tries again later.
			computeNextRunTime();
		}
	}
}
