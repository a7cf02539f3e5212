/*
 * Holds the scheduling state and settings of a pluggable service, whose work is the abstract
 * runService. computeNextRunTime derives nextRunTime from intervalInSeconds, treating a
 * lastRunTime of -1 as never run. setLastRunTime records a run both in memory and in the
 * knta_services row for serviceId, after saving the date already stored there into
 * previousLastRunTime. setISIntegrityServerImpl must be called before setLastRunTime, which takes
 * its database session from serverImpl.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * <p>Description: Provides a life cycle and configuration interface for custom services.</p>
 */
public abstract class PluggableService implements Service {

	protected static Logger logger = LogManager.getLogger("com.solbevex.services");

	protected ISIntegrityServerImpl serverImpl;
	protected int serviceId;
	protected String serviceName;
	protected long intervalInSeconds;
	protected boolean isRunInSeparateThread;
	/**
	 * -1 marks a service that has never run; initLastRunTime sets this field without touching the
	 * database.
	 */
	protected long lastRunTime = -1;
	protected long nextRunTime = -1;
	protected Date previousLastRunTime = null;
	protected static String UPDATE_RUN_TIME = "update knta_services set last_run_date = ? where service_id = ? ";
	protected static String SELECT_LAST_RUN_TIME = " SELECT last_run_date "+"\n"+
			"FROM knta_services " + "\n"+
			"WHERE service_id = ? ";

	public long getIntervalInSeconds() {
		return intervalInSeconds;
	}

	public void setIntervalInSeconds(long interval) {
		this.intervalInSeconds = interval;
	}

	public void setRunInSeparateThread(boolean runInSeparateThread) {
		this.isRunInSeparateThread = runInSeparateThread;
	}

	public boolean isRunInSeparateThread() {
		return this.isRunInSeparateThread;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String name) {
		this.serviceName = name;
	}

	public void setISIntegrityServerImpl(ISIntegrityServerImpl serverImpl) {
		this.serverImpl = serverImpl;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public void init() {

	}

	public void computeNextRunTime() {
		long intervalInMillis = intervalInSeconds * 1000;
		long now = System.currentTimeMillis();
		// With no run yet, the first time aligns to an interval boundary: an interval of 60 s and
		// now = 125000 ms give 125000 + 60000 - 5000 = 180000. intervalInSeconds must be positive,
		// because zero makes the modulo throw ArithmeticException.
		if (lastRunTime == -1) {
			// The run has never executed, set next run time to the next time in
			// the
			// future that is an integer multiple of the timer interval.
			nextRunTime = now + intervalInMillis - now % intervalInMillis;
		} else {
			// Loop through the time line until we get a time in the future.
			while (nextRunTime <= now) {
				// Steps forward whole intervals from the previous next run, skipping missed slots.
				// With next = 180000, now = 300000 and an interval of 60000 it goes to 240000,
				// then 300000, then 360000, because a time equal to now is not in the future.
				nextRunTime += intervalInMillis;
			}
		}

	}

	public void initLastRunTime(long lastRunTime) {
		this.lastRunTime = lastRunTime;
	}

	public long getLastRunTime() {
		return lastRunTime;
	}

	public void setLastRunTime(long lastRunTime) {
		this.lastRunTime = lastRunTime;
		DBSession dbs = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			dbs = serverImpl.getNewDBSession();
			conn = dbs.getConnection();

			// The stored date is read before the update, so previousLastRunTime holds the
			// preceding run rather than the one being recorded. With no matching row it keeps its
			// earlier value; with several, the last row read wins.
			pstmt = conn.prepareStatement(SELECT_LAST_RUN_TIME);
			pstmt.setInt(1,getServiceId());

			ResultSet rs = pstmt.executeQuery();

			while (rs.next()) {
				previousLastRunTime =
					rs.getDate("LAST_RUN_DATE");
			}

			rs.close();
			pstmt.close();


			pstmt = conn.prepareStatement(UPDATE_RUN_TIME);
			pstmt.setTimestamp(1, new Timestamp(lastRunTime));
			pstmt.setInt(2,getServiceId());

			pstmt.executeUpdate();
			pstmt.close();
			pstmt = null;
			conn.commit();
		} catch (SQLException se) {
			// Database failures are only logged, so the in-memory lastRunTime set above stays
			// changed even when the stored date is not.
			logger.log(LogLevel.INFO,  getServiceName() + " Service: exception = "+se);
		} catch (AppException ae) {
			logger.log(LogLevel.INFO,  getServiceName() + " Service: exception = "+ae);
		}
		finally {
			DBUtils.hardClose(pstmt);
			try {
				serverImpl.releaseDBSession(dbs);
			} catch (AppException ae) {
				logger.log(LogLevel.DEBUG,  getServiceName() + " Service: exception="+ae);
			}
		}
	}

	public long getNextRunTime() {
		return nextRunTime;
	}

	public void setNextRunTime(long nextRunTime) {
		this.nextRunTime = nextRunTime;
	}

	public abstract void runService();

    /**
     * Return previous last run time
     */
	public Date getPreviousLastRunTime() {
		return previousLastRunTime;
	}


}
