package com.solbevex.core.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.SafeVectorEnumerator;

import java.sql.SQLException;
import java.util.Vector;

/**
 * This class does all the management of reconnecting to the database should the database go down.
 */
public class DBReconnectionAgent
{

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////// ATTRIBUTES //////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	protected static Logger logger = LogManager.getLogger("com.solbevex.core.database.reconnection");

	/**
	 * Static state shared by all callers; init() must run before dependents are added.
	 */
	protected static boolean isConnected = true;

	protected static Vector databaseDependents;

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////// INITIATION //////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	public static void init()
	{
		isConnected = true;
		databaseDependents = new Vector();
	};

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////// MANAGING DEPENDENTS //////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	public static void addDependent(DatabaseDependent dbd)
	{
		databaseDependents.add(dbd);
	}

	/**
	 * Matches by identity, not equals, and removes only the first match.
	 */
	public static boolean removeDependent(DatabaseDependent dbd)
	{
		for (int i = 0; i < databaseDependents.size(); i++)
		{
			if (databaseDependents.get(i) == dbd)
			{
				databaseDependents.remove(i);
				return true;
			}
		}
		return false;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////////////////////// RECONNECTION METHODS //////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * This method provides a way to stop jobs from running into the yet-to-come database connection error. It
	 * notifies the dependents so they can release their database resources, and drops those that are not
	 * restartable. Restartable dependents are restarted later by <code>dbConnectionRestart</code>.
	 */
	public static void dbConnectionLost()
	{
		isConnected = false;

		if (databaseDependents.size() > 0)
		{
			// Enumerates a safe copy because non-restartable dependents are removed from the
			// vector during the loop.
			SafeVectorEnumerator vec = new SafeVectorEnumerator(databaseDependents);
			// Each element is fetched at the start of a pass, after hasMoreElements is tested.
			DatabaseDependent dbd;
			boolean restartable;
			while (vec.hasMoreElements())
			{
				dbd = (DatabaseDependent) vec.nextElement();
				restartable = dbd.isRestartable();
				dbd.dbConnectionLost();
				// if the dbd is restartable, we shoudn't remove it from vector
				// we will reinitialize it when the db connection is ok again
				if (!restartable)
				{
					databaseDependents.removeElement(dbd);
				}
			}
		}
	}

	/**
	 * Every dependent still registered after dbConnectionLost, which are the restartable ones and
	 * any added since, is restarted in registration order; an exception stops the rest.
	 */
	public static void dbConnectionRestart() throws AppException, SQLException
	{
		isConnected = true;

		for (int i = 0; i < databaseDependents.size(); i++)
		{
			((DatabaseDependent) databaseDependents.get(i)).dbConnectionRestart();
		}

		// Logged at ERROR so the recovery shows next to the failure at the default level.
		logger.log(LogLevel.ERROR, "DB Reconnection Agent: Server will now continue to run.");
	}
}
