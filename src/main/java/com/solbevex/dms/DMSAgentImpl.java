/*
 * Serves document-management requests from remote clients by handing each one to the driver from
 * DMSManager.getDriver() and converting between client-side DMSRemoteDocument objects and
 * server-side DMSDocument objects through DMSUtil. Most operations follow one path: convert or
 * load the server document within a DMSTransaction, run the operation on it, then convert the
 * result back for the client. Check-in content arrives as a file already placed in the configured
 * cache directory. The agent opens that file, streams it to the driver and then deletes it. One
 * shared instance is exposed, and the class declares no instance fields.
 */
package com.solbevex.dms;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.FileRecipientImpl;
import com.solbevex.core.server.RemoteFileRecipient;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.applet.DMSRemoteDocument;
import com.solbevex.dms.applet.DMSRemoteDocumentVersion;
import com.solbevex.dms.applet.RemoteDMSAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class DMSAgentImpl implements RemoteDMSAgent
{
    /**
     * The only instance; the constructor is private, so every caller shares this object.
     */
    public static final DMSAgentImpl ME = new DMSAgentImpl();

    private static Logger logger = LogManager.getLogger("com.solbevex.dms");

    private DMSAgentImpl()
    {
    }

    @Override
    public DMSRemoteDocument getDMSDocument(RemoteServerConnection serverCon, String id) throws DMSConnectionException, DMSDocumentException {
        // The cast means only ServerConnectionImpl connections are accepted; any other
        // RemoteServerConnection implementation fails with ClassCastException.
        DMSDocument doc = DMSManager.getDriver().getDMSDocument((ServerConnectionImpl) serverCon, id);
        return DMSUtil.convertToRemoteDocument(doc);
    }

    public DMSRemoteDocument getDMSDocument(DMSTransaction dmsTrans, String id) throws DMSConnectionException, DMSDocumentException {
        DMSDocument doc = DMSManager.getDriver().getDMSDocument(dmsTrans, id);
        return DMSUtil.convertToRemoteDocument(doc);
    }

    @Override
    public boolean hasVersionControl() throws DMSConnectionException {
        return DMSManager.getDriver().hasVersionControl();
    }

    @Override
    public DMSTransaction getTransaction(RemoteServerConnection serverCon) throws DMSConnectionException {
        return DMSManager.getDriver().getTransaction((ServerConnectionImpl) serverCon);
    }

    @Override
    public DMSRemoteDocument cancelCheckOut(DMSRemoteDocument doc, DMSTransaction txn) throws DMSDocumentException, DMSConnectionException {
        // The client's copy is turned back into a server document within txn so the driver can act
        // on it. The result is converted again so the caller gets the state after the cancel.
        DMSDocument serverDoc = DMSUtil.convertToServerDocument(txn, doc);
        serverDoc.cancelCheckOut(txn);
        return DMSUtil.convertToRemoteDocument(serverDoc);
    }

    @Override
    public DMSRemoteDocument checkIn(DMSRemoteDocument doc, DMSTransaction txn, String versionComment, String contentFile, String filename) throws DMSDocumentException, DMSConnectionException {
        String filePath = getTempPath() + contentFile;
        logger.log(LogLevel.DEBUG, "Remote checkin for " + doc.getFullFileName() + ", temp file is " + filePath);

        DMSDocument serverDoc = DMSUtil.convertToServerDocument(txn, doc);
        File f = null;
        FileInputStream content = null;
        try {
            // getTempFile resolves contentFile relative to the cache directory. It throws
            // FileNotFoundException when the name resolves outside that directory, and the catch
            // below handles that case.
            f = getTempFile(contentFile);
            content = new FileInputStream(f);
            serverDoc.checkIn(txn, versionComment, content, filename);
        } catch (FileNotFoundException e) {
            logger.log(LogLevel.ERROR, e);
            // A missing file reaches the client as a DMSDocumentException with a localized
            // message, and the original exception is kept as the cause.
            throw new DMSDocumentException(ResourceUtil.getMessage("KNTA_Messages", "DMS_CANNOT_FIND_TEMPORARY_FILE").getMessage(), e);
        } finally {
            // This block runs whether the check-in succeeded or threw. It closes the stream before
            // deleting the temp file it was reading from.
            try {
                if (content != null)
                    content.close();
                if (f != null)
                    f.delete();
            } catch (IOException e) {
                // ignore
            }
        }
        return DMSUtil.convertToRemoteDocument(serverDoc);
    }

    @Override
    public DMSRemoteDocument checkOut(DMSRemoteDocument doc, DMSTransaction txn) throws DMSDocumentException, DMSConnectionException {
        DMSDocument serverDoc = DMSUtil.convertToServerDocument(txn, doc);
        serverDoc.checkOut(txn);
        return DMSUtil.convertToRemoteDocument(serverDoc);
    }

    @Override
    public Collection getAllVersions(DMSRemoteDocument doc, DMSTransaction txn) throws DMSDocumentException, DMSConnectionException {
      	// The document is reloaded by id from the driver rather than converted from the client
      	// copy, so only the id of doc is used here.
      	DMSDocument serverDoc = DMSManager.getDriver().getDMSDocument(txn,doc.getDocumentId());
        Collection versions = serverDoc.getAllVersions(txn);
        // The list is sized to the server collection, and each version is converted to its client
        // form in iteration order.
        List result = new ArrayList(versions.size());
        for (Iterator iterator = versions.iterator(); iterator.hasNext(); ) {
            DMSDocumentVersion serverVer = (DMSDocumentVersion) iterator.next();
            result.add(DMSUtil.convertToRemoteDocumentVersion(serverVer));
        }
        return result;
    }

    @Override
    public DMSRemoteDocumentVersion getVersion(DMSRemoteDocument doc, DMSTransaction txn, Integer versionNumber) throws DMSDocumentException, DMSConnectionException {
      	DMSDocument serverDoc = DMSManager.getDriver().getDMSDocument(txn,doc.getDocumentId());
        DMSDocumentVersion serverVer = serverDoc.getVersion(txn, versionNumber);
        return DMSUtil.convertToRemoteDocumentVersion(serverVer);
    }

    @Override
    public void releaseTransaction(DMSTransaction txn) throws DMSConnectionException {
        DMSManager.getDriver().releaseTransaction(txn);
    }

    @Override
    public DMSRemoteDocument saveMetaData(DMSRemoteDocument doc, DMSTransaction txn) throws DMSConnectionException, DMSDocumentException {
       	DMSDocument serverDoc = DMSUtil.convertToServerDocument(txn, doc);
        serverDoc.saveMetaData(txn);
        return DMSUtil.convertToRemoteDocument(serverDoc);
    }

    @Override
    public InputStream getContent(RemoteServerConnection serverCon, String parentDocId, Integer verNumber, DMSTransaction txn) throws DMSConnectionException, DMSDocumentException {
      	DMSDocument serverDoc = DMSManager.getDriver().getDMSDocument(txn,parentDocId);
        // Loads the parent document, picks the requested version and returns that version's
        // content stream straight to the caller.
        return serverDoc.getVersion(txn, verNumber).getContent(txn);
    }

    @Override
    public DMSRemoteDocument getNewDMSDocument(RemoteServerConnection serverCon) throws DMSConnectionException, DMSDocumentException {
        DMSDocument doc = DMSManager.getDriver().createDMSDocument((ServerConnectionImpl) serverCon);
        return DMSUtil.convertToRemoteDocument(doc);
    }

    @Override
    public String getTempFileName(RemoteServerConnection serverCon, String filename) {
        // Prefixes the name with the current time in milliseconds; for example, 12345 and
        // report.doc give 12345.report.doc. Repeated uploads of the same name therefore differ
        // unless they fall in the same millisecond.
        return System.currentTimeMillis() + "." + filename;
    }

    @Override
    public RemoteFileRecipient getRemoteFileRecipient(RemoteServerConnection serverCon) {
        // The recipient is given the same cache directory that getTempFile resolves content file
        // names against.
        String path = getTempPath();
        FileRecipientImpl f = new FileRecipientImpl((ServerConnectionImpl) serverCon, path);
        return f;
    }

    /**
     * Resolves contentFile under the cache directory and rejects any name that leads out of it.
     * Both paths are canonicalized, so with a cache of /app/cache the name ../conf/x becomes
     * /app/conf/x. That path lacks the prefix /app/cache/ and is rejected. An IOException while
     * canonicalizing is reported the same way.
     */
    private File getTempFile(String contentFile) throws FileNotFoundException {
        try {
            File base = new File(getTempPath()).getCanonicalFile();
            File file = new File(base, contentFile).getCanonicalFile();
            String prefix = base.getPath();
            // The added separator stops a sibling path such as /app/cache2/x from passing the
            // prefix test for /app/cache.
            if (!prefix.endsWith(File.separator))
                prefix += File.separator;
            if (file.getPath().startsWith(prefix))
                return file;
        } catch (IOException e) {
            throw new FileNotFoundException(contentFile);
        }
        throw new FileNotFoundException(contentFile);
    }

    /**
     * Looks up the cache directory through ServerConfigAgent and makes sure it ends with a
     * separator, so names can be appended directly; for example, /app/cache plus x gives
     * /app/cache/x.
     */
    private String getTempPath() {
        String path = ServerConfigAgent.getAbsoluteFilePath("cache");
        if (!path.endsWith(File.separator))
            path += File.separator;
        return path;
    }
}
