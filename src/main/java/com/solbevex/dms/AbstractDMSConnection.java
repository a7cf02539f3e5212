package com.solbevex.dms;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;

/**
 * An abstract baseclass for DMSconnections to inherit. This abstract implementation provides base
 * functionality for connection properties and accessing a dbSesssion. Methods to commit or rollback
 * changes are left to the implementing classes to determine what constitutes a commit.
 */
public abstract class AbstractDMSConnection implements DMSConnection {
	private Logger logger = LogManager.getLogger("com.solbevex.dms");

	/** a reference to the serverConnection - used in getting dbSession. */
	protected ServerConnectionImpl serverCon = null;

	/** the dbSession to use - obtained using the serverConnection. */
	protected DBSession dbSes = null;

	/**
	 * True only when getDBSession created the session itself, and false when a caller supplied one
	 * through setDBSession. This flag is what shouldControlDBSession reports.
	 */
	protected boolean isDbSesInternal = false;

	/**
	 * called to commit changes.
	 *
	 * @throws DMSConnectionException
	 */
	public abstract void commit() throws DMSConnectionException;

	/**
	 * called to rollback changes.
	 *
	 * @throws DMSConnectionException
	 */
	public abstract void rollback() throws DMSConnectionException;

	/**
	 * set the serverConnection this connection should use.
	 *
	 * @param serverCon
	 */
	public void setServerConnection(ServerConnectionImpl serverCon) {
		this.serverCon = serverCon;
	}

	public ServerConnectionImpl getServerConnection() {
		return serverCon;
	}

	/**
	 * returns the dbSession for this connection. It is best to keep the same dbSession throughout
	 * the lifetime of this objet. Hence, when a dbSession is needed, this checks to see if one is
	 * set otherwise it obtains a new dbSession using the given serverConnection. Does not arrange
	 * for the connection to commit or rollback changes automatically (this must be done by the
	 * caller).
	 *
	 * @return the dbSession
	 * @throws DMSConnectionException
	 */

	public DBSession getDBSession() throws DMSConnectionException {
		logger.log(LogLevel.DEBUG, "Obtaining dbSession..");
		// The session is created once on first use and then reused. serverCon must be set before
		// that first call. The no-connection exception is not an AppException, so it passes
		// through the catch unwrapped.
		if (dbSes == null) {
			try {
				if (serverCon == null) {
					throw new DMSConnectionException("No ServerConnection object available to get DBSession from.");
				}
				dbSes = this.serverCon.getNewDBSession();
				isDbSesInternal = true;
			} catch (AppException e) {
				throw new DMSConnectionException(ResourceUtil.getMessage("KDMS_Messages", "DMS_CANNOT_GET_NEW_DB_SESSION").getMessage(), e);
			}
		}
		return dbSes;
	}

	/**
	 * Sets the internal dbSession to use. Throws an exception if one is already set.
	 *
	 * @param dbSes the dbSession
	 * @throws IllegalStateException if a dbSession is already set
	 */
	public void setDBSession(DBSession dbSes) {
		// Only one session per connection is allowed. A session already created internally by
		// getDBSession also makes this setter throw.
		if (this.dbSes != null) {
			throw new IllegalStateException("DBSession already exists");
		}
		this.dbSes = dbSes;
		isDbSesInternal = false;
	}

	/**
	 * Tells subclasses whether the session was obtained by this connection rather than handed in
	 * from outside.
	 */
	protected boolean shouldControlDBSession() {
		return this.isDbSesInternal;
	}

}
