/*
 * Plugs the file-system document store into the document manager. It reads the attachment root
 * from driver properties and hands out transactions bound to that root and to a server connection
 * or DB session. It creates, loads, deletes and copies documents through those transactions.
 * Loaded documents are kept in the shared "document" cache keyed by id, so later lookups return
 * the cached instance. Query, keyword search and version control are not offered. A cleanup pass
 * finds documents with no parent key created before the current date and removes their database
 * records and files within one transaction.
 */
package com.solbevex.dms.filesys;

import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSQuery;
import com.solbevex.dms.DMSTransaction;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class DMSFileSystemDriver extends DMSManager
{

    /**
     * Driver Properties 
     */
    private Properties driverProperties = null;

    /**
     * Logger object
     */
    static Logger logger = LogManager.getLogger("com.solbevex.dms");

    private static Cache documentCache = CacheManager.getDefault().getCache("document");

    /**
     * Property key for ATTACHMENT_DIR.
     *
     */
    private static final String ATTACHMENT_DIRECTORY = "dms.filesys.attachmentDir";

    /**
     * Root directory given to each transaction this driver creates; it stays null until
     * setProperties runs.
     */
    public String attachmentDirectory = null;

    /**
     * There is no remote system to reach, so connect only logs and isConnected always reports
     * true.
     */
    public void connect() throws DMSConnectionException
    {
        logger.log(LogLevel.DEBUG, "Document Management is using file system.");
    }

    public DMSQuery createDMSQuery()
    {
        throw new UnsupportedOperationException("this method is not supported by the DMSFileSystemDriver");
    }

    public boolean isConnected()
    {
        return true;
    }

    public String getDriverName()
    {
        return "File System Driver";
    }

    /**
     * Delegates to newDocument, which reserves a new id through the connection; the cast requires
     * a transaction from this driver's getTransaction.
     */
    public DMSDocument createDMSDocument(DMSTransaction dmsTrans) throws DMSConnectionException
    {
        DMSFileSystemConnection dmsCon = (DMSFileSystemConnection) dmsTrans;
        DMSFileSystemDocument doc = DMSFileSystemDocument.newDocument(dmsCon);
        return doc;
    }

    /**
     * Returns an unloaded shell, which is not placed in the document cache.
     */
    public DMSDocument createDMSDocument(String documentId, boolean isNew)
    {
        DMSFileSystemDocument doc = DMSFileSystemDocument.emptyDocument(documentId, isNew);
        return doc;
    }

    /**
     * Loads the document through the cache, then lets it remove its database records through the
     * base class.
     */
    public void deleteDMSDocument(DMSTransaction txn, String id) throws DMSConnectionException,
            DMSDocumentException
    {
        DMSFileSystemConnection con = (DMSFileSystemConnection) txn;

        DMSFileSystemDocument doc = (DMSFileSystemDocument) getDMSDocument(con, id);
        doc.delete(txn);
    }
    
    public String copyDMSDocument(DMSTransaction txn, String id) throws DMSConnectionException,
            DMSDocumentException
    {
        DMSFileSystemConnection con = (DMSFileSystemConnection) txn;

        DMSFileSystemDocument doc = (DMSFileSystemDocument) getDMSDocument(con, id);
        return doc.copy(txn);
    }

    public DMSTransaction getTransaction(ServerConnectionImpl serverCon)
    {
        DMSFileSystemConnection con = new DMSFileSystemConnection();
        con.setAttachmentDirectory(this.attachmentDirectory);
        con.setServerConnection(serverCon);

        return con;
    }

    /**
     * Used when the caller already holds a DB session; the connection's shouldControlDBSession()
     * decides whether commit, rollback and release act on it.
     */
    public DMSTransaction getTransaction(DBSession session) throws DMSConnectionException
    {
        DMSFileSystemConnection con = new DMSFileSystemConnection();
        con.setAttachmentDirectory(this.attachmentDirectory);
        con.setServerConnection(session.getServerConnection());
        con.setDBSession(session);
        return con;
    }

    /**
     * Returns the cached document, loading and caching it if absent.
     */
    public DMSDocument getDMSDocument(DMSTransaction txn, String id) throws DMSConnectionException,
            DMSDocumentException
    {
        try
        {
            // A cache hit returns the stored instance without reloading metadata, even when it was
            // loaded under a different transaction.
            DMSFileSystemDocument doc = (DMSFileSystemDocument) documentCache.get(id);

            if (doc == null)
            {
                doc = new DMSFileSystemDocument(id);
                doc.loadMetaData(txn);
                documentCache.put(id, doc);
            }
            return doc;
        }
        catch (CacheException e)
        {
            logger.log(LogLevel.ERROR, e);

            throw new DMSConnectionException("Cache error while saving document.", e);
        }
    }

    /**
     * A null transaction is ignored; otherwise the session is released according to
     * releaseConnection's rules.
     */
    public void releaseTransaction(DMSTransaction con) throws DMSConnectionException
    {
        if (con == null)
        {
            return;
        }
        ((DMSFileSystemConnection) con).releaseConnection();
    }

    public boolean hasKeywordSearch()
    {
        return false;
    }

    protected void setProperties(Properties props)
    {
        driverProperties = props;
        // Reads the dms.filesys.attachmentDir key; if the key is absent, the directory stays null.
        this.attachmentDirectory = driverProperties.getProperty(ATTACHMENT_DIRECTORY);
    }

    public boolean hasVersionControl()
    {
        return false;
    }


    public void cleanupOrphanDocuments(ServerConnectionImpl serverCon) throws AppException
    {
        logger.log(LogLevel.DEBUG, "FileSystem Driver cleanup.");
        cleanupDBOrphan(serverCon);
    }

    /**
     * Selects documents never attached to a parent record that were created before the current
     * date, so unattached documents created today are kept.
     */
    private String ORPHAN_SQL = "SELECT DOCUMENT_ID FROM KNTA_DOCUMENTS WHERE PARENT_PRIMARY_KEY IS NULL and CREATION_DATE < (CURRENT_DATE)";

    private void cleanupDBOrphan(ServerConnectionImpl serverCon) throws AppException
    {
        Connection con = null;
        Statement stmt1 = null;
        ResultSet rs = null;
        List documentIdList = null;

        DMSFileSystemConnection dmsCon = null;

        try
        {
            dmsCon = (DMSFileSystemConnection) getTransaction(serverCon);

            try
            {
                // The id query runs on a separate session from getNewDBSession, whose connection
                // is closed in the finally block below.
                DBSession session = serverCon.getNewDBSession();
                con = session.getConnection();
                stmt1 = con.createStatement();

                String sqlStmt = ORPHAN_SQL;
                rs = stmt1.executeQuery(sqlStmt);
                String documentId = null;
                documentIdList = new ArrayList();
                while (rs.next())
                {
                    documentId = rs.getString("DOCUMENT_ID");
                    documentIdList.add(documentId);
                }
            }
            catch (SQLException e)
            {
                throw new AppException(e);
            }
            finally
            {
                try
                {
                    if (stmt1 != null)
                        stmt1.close();
                    if (rs != null)
                        rs.close();
                    if (con != null)
                        con.close();
                }
                catch (SQLException e1)
                {
                    throw new AppException(e1);
                }
            }

            // With no orphans, nothing is deleted and commit is skipped, but releaseTransaction in
            // the finally block still runs.
            if (documentIdList != null && documentIdList.size() > 0)
            {
                DMSFileSystemDocument doc = null;

                for (Iterator iter = documentIdList.iterator(); iter.hasNext();)
                {
                    try
                    {
                        String documentId = (String) iter.next();

                        logger.log(LogLevel.DEBUG, new StringBuffer().append("deleting: ").append(documentId)
                                .toString());

                        doc = (DMSFileSystemDocument) getDMSDocument(dmsCon, documentId);

                        // Records are removed before the file. A document failure, such as a file
                        // that will not delete, is logged and the loop moves to the next id, while
                        // a connection failure stops the whole pass.
                        doc.actualDeleteFromDB(dmsCon);

                        doc.deleteFile(dmsCon);
                    }
                    catch (DMSConnectionException e2)
                    {
                        logger.log(LogLevel.ERROR, "Unable to delete document from Documentum.");
                        throw new AppException(e2);
                    }
                    catch (DMSDocumentException e2)
                    {
                        logger.log(LogLevel.ERROR, "Unable to delete document from Documentum.");
                        logger.log(LogLevel.ERROR, e2);
                    }
                }
                // save changes
                dmsCon.commit();
            }
        }
        catch (DMSConnectionException e3)
        {
            throw new AppException(e3);
        }
        finally
        {
            // Release runs after success and failure alike. An error here is rethrown as
            // AppException and replaces any exception already propagating.
            if (dmsCon != null)
            {
                try
                {
                    releaseTransaction(dmsCon);
                }
                catch (DMSConnectionException e)
                {
                    logger.log(LogLevel.ERROR, e);
                    throw new AppException(e);
                }
            }
        }
    }

}
