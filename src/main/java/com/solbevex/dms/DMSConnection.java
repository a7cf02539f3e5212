/*
 * A DMS transaction that also carries its server connection and can supply a database session.
 */
package com.solbevex.dms;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.ServerConnectionImpl;

public interface DMSConnection extends DMSTransaction
{
	public void setServerConnection(ServerConnectionImpl value);

	public ServerConnectionImpl getServerConnection();

	public DBSession getDBSession() throws DMSConnectionException;

}
