package com.solbevex.core.arch;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Instances of ConnectionHolder are used to minimize the number of parameters
 * used in defining and implementing persister methods.
 *
 *
 * @see DataPersister
 */

public final class ConnectionHolder {
    
    /**
     * Public references to objects that are needed for loading and persisting.
     * They are public because they need to be accessed a lot by the persister
     * classes.
     */
    public ISIntegrityServerImpl isi = null;
	public ServerConnectionImpl srv = null;
    public DBSession dbs = null;
    public Connection con = null;
    
    /**
     * True if this holder is dealing with a locked dbSession.  This is chosen
     * based on the inputs to setup.  This drives, for example, the behavior of
     * commit and cleanup.
     */
    protected boolean locked = false;


    /**
     * Constructor
     */
    public ConnectionHolder() {
    }    

    /**
     * Sets up a ConnectionHolder with the common accesory objects required
     * to do critical server functions.
     */
    public void setup()
        throws AppException {
		srv = null;
        // This variant takes a session from the server implementation. srv is cleared so that
        // cleanup releases the session only through isi.
        isi = Server.getServerImpl();
        dbs = isi.getNewDBSession();
        con = dbs.getConnection();
	}


    /**
     * This method should only be used during initialization!
     */
    public void setup(ServerConnectionImpl serverCon, DBSession dbSession) throws AppException {
		// isi is not reset here. If an earlier setup set it, cleanup releases the session through
		// both srv and isi.
		srv = serverCon;
		dbs = dbSession;
		con = dbs.getConnection();
    }

    /**
     * Sets up a ConnectionHolder with a database connection from the ServerConnection's
     * DBSession pool.  This is used for non-transactional work.
     *
     * @param serverCon a ClientServerConnection (it must be checked out from the pool)
     */
    public void setup(RemoteServerConnection serverCon)
        throws AppException {
		// The connection must actually be a ServerConnectionImpl, or this throws
		// ClassCastException.
		setup((ServerConnectionImpl)serverCon);
    }

	/**
	 * This method should only be used during initialization!
	 */
	public void setup(ServerConnectionImpl serverCon) throws AppException {
		// isi is cleared so that cleanup releases the session only through srv.
		isi = null;
		srv = serverCon;
		dbs = srv.getNewDBSession();
		con = dbs.getConnection();
	}


	public void setup(ServerConnectionImpl serverCon, BizObject bo) throws AppException {
		setup(serverCon, bo.getTransactionContext());
	}

	public void setup(ServerConnectionImpl serverCon, TransactionContext txn) throws AppException {
		isi = null;
		srv = serverCon;
		// Without a transaction, a fresh session is taken. With one, the session for the
		// transaction's pool id is reused and the holder becomes locked. Cleanup then rolls back
		// to the lock point instead of releasing the session and closing the connection.
		if ( txn == null ) {
			dbs = srv.getNewDBSession();		
		} else {
			locked = true;
			dbs = srv.getDBSession(txn.getPoolId());
		}
		con = dbs.getConnection();
	}

	public void setup(RemoteServerConnection serverCon, TransactionContext txn) throws AppException {
		setup((ServerConnectionImpl)serverCon, txn);
	}

	public void setup(RemoteServerConnection serverCon, BizObject bo) throws AppException {
		setup((ServerConnectionImpl)serverCon, bo);
	}



    /**
     * Commit the database transaction.
     *
     * @throws AppException
     */
    public void commit() throws AppException {
        try {
            con.commit();
            // After a commit the holder is unlocked, so a later cleanup releases and closes the
            // session rather than rolling back.
            locked = false;
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    /**
     * Roll backs the database transaction.
     *
     * @throws AppException If the holder is in a locked state
     */
    public void rollback() throws AppException {
        try {
            // A locked session belongs to a transaction, so only rollbackToLockPoint is allowed. A
            // full rollback would also undo work from before the lock savepoint.
            if (locked) {
                throw new AppException(20, "Cannot call rollback on a locked ConnectionHolder");
            } else {
                con.rollback();
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }
    

    /**
     * Roll back the database transaction to the lock savepoint, effectively removing any
     * changes made during this session.  The method is only supposed to be called when
     * there is a locked session; otherwise it throws.  Unlocked sessions must, in most
     * cases, be doing work that is intended to be committed.
     */    
    public void rollbackToLockPoint() throws AppException {
        if (locked) {
            if (dbs != null) dbs.rollbackToLockPoint();
        } else {
            throw new AppException(20, "Cannot call rollbackToLockPoint on a unlocked ConnectionHolder");
        }
    }

    /**
     * Cleanup the ConnectionHolder.  If locked, roll back to the lock point;
     * otherwise release the associated DBSession and close the connection.
     */
    public void cleanup() {
        // cleanup never throws; errors are logged. In the locked case the session stays open for
        // the owning transaction.
        if (locked) {
            try {
                rollbackToLockPoint();
            } catch (Throwable ex) {
                Logger logger = LogManager.getLogger("com.solbevex.core.database");
				logger.log(LogLevel.ERROR, "Error during rollback.", ex);
            }  
        } else {
	    	if (srv != null) {
	            try {
					srv.releaseDBSession(dbs);    		
	            } catch (Throwable ex) {
	                Logger logger = LogManager.getLogger("com.solbevex.core.database");
					logger.log(LogLevel.ERROR, "Error during session release.", ex);
	            }
	        }
	    	if (isi != null) {
                try {
                    isi.releaseDBSession(dbs);
                } catch (Throwable ex) {
                    Logger logger = LogManager.getLogger("com.solbevex.core.database");
                    logger.log(LogLevel.ERROR, "Error during session release.", ex);
                }
	    	}
	    	// The connection is closed after the session has been released. This happens even when
	    	// neither srv nor isi is set.
	    	DBUtils.hardClose(con);
        }
    }


    /**
     * Return whether this ConnectionHolder is in a locked state
     * @return true if the ConnectionHolder is locked
     */    
    public boolean isLocked() {
        return locked;
    }
    
}
