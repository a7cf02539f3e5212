package com.solbevex.core.server;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.openapi.webservices.QCMetricSyncServiceUtil;
import com.solbevex.crt.util.ITGBTOMapperHelper;

/**
 * Periodically synchronizes Quality Center metrics when the QC integration is enabled.
 */

public class QualityDataSynchronizationService extends PluggableDBDependentService implements DBConstants {
	protected static Logger logger = LogManager.getLogger("com.solbevex.services");

	public QualityDataSynchronizationService() {
		//check whether QC integration is enabled
		if (ITGBTOMapperHelper.isQCIntegrationEnabled()) {
			// use the configured sync service interval
			setIntervalInSeconds(ITGBTOMapperHelper.getInstance().getQCSyncServiceInterval());
		} else {
			//use the maximum interval so the service effectively never runs
			setIntervalInSeconds(2147483647);
		}
	}

	/**
	 * The integration check comes first and returns without computing a next run time, unlike the
	 * later early exits.
	 */
	public void runService() {
		// check whether ITG-QC integration is enabled
		if (!ITGBTOMapperHelper.isQCIntegrationEnabled()) {
			logger.debug("!!!!!ITG-QC integration is not enabled");
			return;
		}

		// check whether QC metrics sync service is enabled in configuration
		if (!ITGBTOMapperHelper.getInstance().isQCSyncServiceEnabled()) {
			logger.debug("!!!!!ENABLE_QUALITY_CENTER_METRICS_SYNC is not enabled");
			computeNextRunTime();
			return;
		}
		logger.debug("!!!!!ENABLE_QUALITY_CENTER_METRICS_SYNC is ENABLED");
		if (!isConnected) {
			logger.log(LogLevel.DEBUG, ResourceUtil.getMessage("KNTA_Messages", "QCSYNCNODBCONMSG"));
			computeNextRunTime();
			return;
		}

		//get requests and process it
		logger.debug(".. start getting in progress requests");

		DBSession db = null;
		try {
			db = serverImpl.getNewDBSession();
			// Any failure, including errors that are not exceptions, is caught below and logged so
			// that one bad sync does not stop the service.
			QCMetricSyncServiceUtil.processQCMetrincSync(db);
		} catch (Throwable th) {
			logger.log(LogLevel.ERROR, th);
		} finally {
			// Reschedules before releasing the session so that a failed release cannot skip the
			// rescheduling.
			computeNextRunTime();
			try {
				serverImpl.releaseDBSession(db);
			} catch (AppException e1) {
				logger.log(LogLevel.ERROR, e1);
			}
		}
	}
}
