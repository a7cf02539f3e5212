package com.solbevex.dms.documentum;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.dms.AbstractDMSConnection;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSTransaction;

import java.io.File;
import java.sql.SQLException;

/**
 * Transaction of one user with the Documentum docbase: the docbase session of the user's session
 * manager (opened on first use) and the DB session of the document rows. Documentum writes its
 * objects at once, so commit and rollback act on the DB session only.
 */
public class DMSDocumentumConnection extends AbstractDMSConnection implements DMSTransaction
{
	/**
	 * All document management logging goes to the com.solbevex.dms logger.
	 */
	private Logger logger = LogManager.getLogger("com.solbevex.dms");

	private String docBaseName = null;

	private IDfSessionManager sessionManager = null;

	private IDfSession idfSession = null;

	DMSDocumentumConnection(String docBaseName)
	{
		this.docBaseName = docBaseName;
	}

	void setSessionManager(IDfSessionManager sessionManager)
	{
		this.sessionManager = sessionManager;
	}

	/**
	 * The docbase session of this connection, opened through its session manager on first use.
	 */
	IDfSession getIdfSession() throws DMSConnectionException
	{
		// setSessionManager must be called before the first docbase call on this connection.
		if (sessionManager == null)
			throw new DMSConnectionException("No Documentum session manager set for this connection.");
		try
		{
			// A session that is no longer connected is replaced rather than returned, so callers
			// do not get a dropped session.
			if (idfSession == null || !idfSession.isConnected())
				idfSession = sessionManager.getSession(docBaseName);
			return idfSession;
		}
		catch (DfException e)
		{
			throw new DMSConnectionException("Unable to open a Documentum session on " + docBaseName + ".", e);
		}
	}

	/**
	 * The directory where content is written before it goes to the docbase (the server's cache
	 * directory, where the uploaded files wait too).
	 */
	String getTemporaryFileDirectory()
	{
		// Created when missing, so the first check-in on a fresh server has a place to write to.
		File dir = new File(ServerConfigAgent.getAbsoluteFilePath("cache"));
		if (!dir.isDirectory())
			dir.mkdirs();
		return dir.getPath();
	}

	public void commit() throws DMSConnectionException
	{
		logger.log(LogLevel.DEBUG, "Commiting dmsConnection...");
		try
		{
			// As for the file system connection: a session handed in from outside is committed by
			// its owner.
			if (dbSes != null && shouldControlDBSession())
				dbSes.getConnection().commit();
		}
		catch (SQLException e)
		{
			throw new DMSConnectionException("Unable to commit.", e);
		}
	}

	public void rollback() throws DMSConnectionException
	{
		logger.log(LogLevel.DEBUG, "Rolling back dmsConnection...");
		try
		{
			// The same ownership rule as commit applies: only a DB session this connection
			// controls is rolled back.
			if (dbSes != null && shouldControlDBSession())
				dbSes.getConnection().rollback();
		}
		catch (SQLException e)
		{
			throw new DMSConnectionException("Unable to roll back.", e);
		}
	}

	/**
	 * Releases the docbase session and the DB session this connection obtained; a second call
	 * does nothing.
	 */
	void releaseConnection() throws DMSConnectionException
	{
		// The session goes back to the manager it came from. Nulling it makes a second call skip
		// it and lets getIdfSession open a new one later.
		if (idfSession != null)
		{
			sessionManager.release(idfSession);
			idfSession = null;
		}
		// A DB session handed in from outside stays with its owner, as in commit and rollback.
		if (getServerConnection() != null && dbSes != null && shouldControlDBSession())
		{
			try
			{
				logger.log(LogLevel.DEBUG, "Releasing dbSession..");
				getServerConnection().releaseDBSession(dbSes);
			}
			catch (AppException e)
			{
				throw new DMSConnectionException("Unable to release dbSession.", e);
			}
		}
		// Cleared only when the DB session release did not throw. A failed release leaves the
		// server connection set.
		serverCon = null;
	}
}
