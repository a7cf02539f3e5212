/*
 * Wraps an optional database session and a server connection, both inherited from the base
 * connection, as a file-system document transaction that also carries the attachment root
 * directory. The driver sets the directory and the server connection when it hands out a
 * transaction. Commit and rollback then act on the session's JDBC connection, and
 * releaseConnection hands the session back and drops the server connection. Each of these touches
 * the session only when shouldControlDBSession() reports that this connection controls it.
 */
package com.solbevex.dms.filesys;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.dms.AbstractDMSConnection;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSTransaction;

import java.sql.SQLException;

public class DMSFileSystemConnection extends AbstractDMSConnection implements DMSTransaction
{
    private Logger logger = LogManager.getLogger("com.solbevex.dms");

    /**
     * Root attachment directory under which every document path is built; it stays null until the
     * driver calls setAttachmentDirectory.
     */
    private String attachmentFullPath = null;

    protected void setAttachmentDirectory(String attachmentFullPath)
    {
        this.attachmentFullPath = attachmentFullPath;
    }

    protected String getAttachmentFullPath()
    {
        return attachmentFullPath;
    }

    public void commit() throws DMSConnectionException
    {
        logger.log(LogLevel.DEBUG, "Commiting dmsConnection...");

        try
        {
            // With no session there is nothing to commit, and the call returns quietly without
            // touching the database.
            if (dbSes != null && shouldControlDBSession())
            {
                dbSes.getConnection().commit();
            }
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
            if (dbSes != null && shouldControlDBSession())
            {
                dbSes.getConnection().rollback();
            }
        }
        catch (SQLException e)
        {
            throw new DMSConnectionException("Unable to commit.", e);
        }
    }

    void releaseConnection() throws DMSConnectionException
    {
        if (getServerConnection() != null && dbSes != null)
        {
            try
            {
                logger.log(LogLevel.DEBUG, "Releasing dbSession..");
                if (shouldControlDBSession())
                {
                    getServerConnection().releaseDBSession(dbSes);
                }
            }
            catch (AppException e)
            {
                throw new DMSConnectionException("Unable to release dbSession.", e);
            }
        }

        if (getServerConnection() != null)
        {
            // The server connection reference is dropped even when shouldControlDBSession() kept
            // the session from being released above.
            serverCon = null;
        }
    }

}
