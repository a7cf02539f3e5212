/*
 * Runs as a pluggable, database-dependent service on a fixed interval and asks the configured DMS
 * driver to clean up orphan documents. The constructor sets the interval from a server property
 * given in minutes. runService builds an internal server connection, obtains a user access key
 * under user ID 1, then switches the ID to 10 before calling the driver. Any failure is logged at
 * error level and not rethrown.
 */
package com.solbevex.dms.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.LogonAgent;
import com.solbevex.core.server.PluggableDBDependentService;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSManager;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.server.UserDBAdapterImpl;

public class DocumentCleanupService extends PluggableDBDependentService {
    private static Logger logger = LogManager.getLogger("com.solbevex.dms");
    public static String SERVICE_DELAY_PROPERTY = "DOCUMENT_CLEANUP_SERVICE_DELAY";

    public DocumentCleanupService() {
        // A property value of 15 becomes 900 seconds after the conversion below.
        long delay = Server.getIntServerProperty(SERVICE_DELAY_PROPERTY);
        //in minutes, convert to seconds
        delay *= 60;
        setIntervalInSeconds(delay);
    }
    
    public void runService() {
        DBSession dbSession = null;
        try {
            logger.log(LogLevel.DEBUG, "Running Document cleanup service.");

            ServerConnectionImpl serverCon = new ServerConnectionImpl(this.serverImpl,"admin","localhost");
            serverCon.setUserID(new Integer(1));
            User admin = (User)UserDBAdapterImpl.ME.loadWrapper(new Integer[]{new Integer(1)},serverCon)[0];
            // The access key is looked up while the user ID is still 1; the next line changes the
            // ID but keeps this key.
            serverCon.setUserKey(LogonAgent.getUserAccess(serverCon));
            serverCon.setUserID(new Integer(10));

            DMSManager.getDriver().cleanupOrphanDocuments(serverCon);
        } catch (AuthenticationException ae) {
            logger.log(LogLevel.ERROR,ae);
        } catch (RemoteException re) {
            logger.log(LogLevel.ERROR, re);
        } catch (AppException e) {
            logger.log(LogLevel.ERROR, e);
        }catch (DMSConnectionException e){
            logger.log(LogLevel.ERROR, e);
        }
    }

}
