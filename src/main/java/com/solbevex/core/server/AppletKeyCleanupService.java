package com.solbevex.core.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * cleans up applet keys that have not been used after some period of time
 * parameters set in server_properties:
 * <ul>
 *  <li>DAYS_TO_KEEP_APPLET_KEYS   - days after creation date to delete keys</li>
 *  <li>APPLET_KEY_CLEANUP_INTERVAL - seconds to wait between cleanups</li>
 * </ul> 
 */
public class AppletKeyCleanupService extends PluggableDBDependentService {

	/**
	 * Deletes stale applet keys and web session keys on a fixed interval. Both deletes share one
	 * connection and one commit.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.services");

	int cleanupOlderThanDays;

	protected static final String DEL_APPLET_KEYS =
			"delete from knta_applet_keys\n" +
			"  where creation_date < (CURRENT_DATE - ?)\n";
	
	/**
	 * Web session keys older than this many days are always removed, whatever the configured
	 * applet key age.
	 */
	private static final int MAX_WEBSESSION_DAYS = 1;
	private static final String DELETE_OLD_WEBSESSION_KEYS = "DELETE FROM KNTA_WEBSESSION_KEYS WHERE CREATION_DATE < (CURRENT_DATE - ?)";

	public AppletKeyCleanupService() {
		setIntervalInSeconds(Server.getIntServerProperty("APPLET_KEY_CLEANUP_INTERVAL"));
		// Read once at construction. A later change to the property has no effect until the
		// service is rebuilt.
		cleanupOlderThanDays = Server.getIntServerProperty("DAYS_TO_KEEP_APPLET_KEYS");
	}

	/**
	 * cleanup will call the server method -- running within the context of the service on its own thread
	 */
	public void runService() {
		// The next run time is still computed so the service keeps its schedule while
		// disconnected.
		if(!isConnected) {
			logger.log(LogLevel.DEBUG,getServiceName() + ": no connection -- skipping");
			computeNextRunTime();
			return;
		}
		DBSession db = null;
		PreparedStatement keyCleanupPS = null;
		try{
			int rowCount = 0;
			db = serverImpl.getNewDBSession();
			Connection conn = db.getConnection();
			
			keyCleanupPS = conn.prepareStatement(DEL_APPLET_KEYS);
			keyCleanupPS.setInt(1,cleanupOlderThanDays);
			rowCount = keyCleanupPS.executeUpdate();
			logger.log(LogLevel.DEBUG,"Deleted " + rowCount + "rows from KNTA_APPLET_KEYS");
			// The statement is nulled after each close so the finally block's hardClose does not
			// act on an already closed statement.
			keyCleanupPS.close();		
			keyCleanupPS = null;
			logger.log(LogLevel.DEBUG, "about to delete web session keys older than " + MAX_WEBSESSION_DAYS + " days");			
			keyCleanupPS = conn.prepareStatement(DELETE_OLD_WEBSESSION_KEYS);
			keyCleanupPS.setInt(1, MAX_WEBSESSION_DAYS);
			rowCount = keyCleanupPS.executeUpdate();
			logger.log(LogLevel.DEBUG,"deleted " + rowCount + " rows from KNTA_WEBSESSION_KEYS");
			keyCleanupPS.close();
			keyCleanupPS = null;
		
			// commit the change
			conn.commit();
		} catch (Throwable ex) {
			logger.log(LogLevel.ERROR, ex);		
		} finally {
			computeNextRunTime();
			DBUtils.hardClose(keyCleanupPS);
			try {
				serverImpl.releaseDBSession(db);
			} catch (AppException ae) {
				logger.log(LogLevel.ERROR, ae);
			}
		}
	}

}
