package com.solbevex.core.server;

import java.sql.SQLException;

/**
 * 
 * Interface for database - dependent resources to register for notification of a database failure and reconnection.
 * 
 */
public interface DatabaseDependent
{

	/**
	 * Called from the <code>DBReconnectionAgent</code> when a database failure is noticed. Implementers should dispose
	 * all database - dependent resources
	 */
	public void dbConnectionLost();

	/**
	 * Called from the <code>DBReconnectionAgent</code> when a database failure is noticed
	 * 
	 * @return whether the implementer should be restarted by the DBReconnectionAgent
	 * @see #dbConnectionRestart()
	 */
	public boolean isRestartable();

	/**
	 * Called from the <code>DBReconnectionAgent</code> once the database is available again
	 * 
	 * @exception com.solbevex.core.server.AppException
	 * @exception java.sql.SQLException
	 * @see #isRestartable()
	 */
	public void dbConnectionRestart() throws SQLException, AppException;
}
