/*
 * Base class for document window controllers: each action method sets windowTitle from a resource
 * template, filled in with the tip filename where the template takes one, and the commit actions
 * hand work to CommitFunctor. Subclasses supply the current document, the manager, and resource
 * lookups through the abstract methods. The document is fetched again on every call, so a subclass
 * must return the current document before any action runs. checkIn and saveMetaData validate the
 * file name and content before anything is committed.
 */
package com.solbevex.dms.ui;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.web.util.FileUpload;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.rmi.RemoteException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public abstract class DocumentController
{
    // the title of the window or frame
    protected String windowTitle = "";

    // the serverConnection for this application
    protected ServerConnectionImpl serverConnection;

    public abstract DMSDocument getDocument();

    public abstract DMSManagerI getDMSManagerI() throws AppException;

    public abstract String getResourceValue(String className, String key);

    public abstract Message getResourceMessage(String className, String key);

    public void addDocument()
    {
        windowTitle = getResourceValue("KDMS_Resources", "DMS_ADD_DOCUMENT_WINDOW.TXT");
    }

    public void replace() throws AppException
    {
        windowTitle = getResourceValue("KDMS_Resources", "DMS_REPLACE_WINDOW.TXT");
    }

    /**
     * Without version control the plain document window is always used. With it, the actions
     * window is shown if this user holds the checkout or if nobody does. The plain window is shown
     * only when another user has the document checked out.
     */
    protected void openDocument(Integer userId) throws AppException
    {
        if (!DMSInterfaceUtil.useVersionControl())
        {
            windowTitle = MessageFormatter.formatMessage(getResourceValue("KDMS_Resources", "DMS_DOCUMENT_WINDOW.TXT"), getFileName());

            return;
        }
        // The user's own checkout must be tested before isCheckedOut. Otherwise the user holding
        // the checkout would land in the read-only branch with everyone else.
        if (DMSInterfaceUtil.hasDocumentCheckedOut(getDocument(), userId))
        {
            windowTitle = MessageFormatter.formatMessage(getResourceValue("KDMS_Resources", "DMS_DOCUMENT_ACTIONS_WINDOW.TXT"), getFileName());
        }
        else if (getDocument().isCheckedOut())
        {
            windowTitle = MessageFormatter.formatMessage(getResourceValue("KDMS_Resources", "DMS_DOCUMENT_WINDOW.TXT"), getFileName());
        }
        else
        {
            windowTitle = MessageFormatter.formatMessage(
                    getResourceValue("KDMS_Resources", "DMS_DOCUMENT_ACTIONS_WINDOW.TXT"), getFileName());
        }
    }

    public void viewDocument() throws AppException
    {
        windowTitle = MessageFormatter.formatMessage(getResourceValue("KDMS_Resources", "DMS_DOCUMENT_WINDOW.TXT"), getFileName());
    }

    public void versionHistory() throws AppException
    {
        windowTitle = MessageFormatter.formatMessage(getResourceValue("KDMS_Resources", "DMS_VERSION_HISTORY_WINDOW.TXT"),
                getFileName());
    }

    public void checkOut() throws AppException
    {
        // The checkout is committed before the title changes, so if CommitFunctor throws, the
        // previous title stays.
        CommitFunctor.checkOut(getDMSManagerI(), getDocument());
        windowTitle = MessageFormatter.formatMessage(getResourceValue("KDMS_Resources", "DMS_DOWNLOAD_WINDOW.TXT"), getFileName());
    }

    public void cancelCheckOut() throws AppException
    {
        CommitFunctor.cancelCheckOut(getDMSManagerI(), getDocument());
    }

    public void editDetails() throws AppException
    {
        windowTitle = MessageFormatter.formatMessage(getResourceValue("KDMS_Resources", "DMS_EDIT_DETAILS_WINDOW.TXT"),
                getFileName());
    }

    public void saveMetaData() throws AppException
    {
        String filename = getDocument().getFullFileName();
        // The name is validated before the commit, so metadata with an illegal file name is never
        // sent to CommitFunctor.
        if (DMSInterfaceUtil.containsIllegalFilenameCharacters(filename))
        {
            throw new AppException(getResourceMessage("KDMS_Messages", "DMS_ILLEGAL_FILENAME_CHARACTER"));
        }
        CommitFunctor.saveMetaData(getDMSManagerI(), getDocument());
    }

    public void checkIn(FileUpload file, String versionComment) throws AppException
    {
        // A zero or negative length is rejected before the contents stream or the file name is
        // read.
        if (file.getLength() <= 0)
        {
            throw new AppException(getResourceMessage("KDMS_Messages", "DMS_EMPTY_CONTENT_ERROR"));
        }
        InputStream inputStream = file.getContents();
        String filename = file.getFileName();
        // The limit is 200 characters and is passed as the message argument: a 200-character name
        // passes, a 201-character one is rejected.
        if (filename.length() > 200)
        {
            String[] args = { String.valueOf(200) };
            throw new AppException(getResourceMessage("KDMS_Messages", "DMS_FILENAME_LENGTH_LIMIT"), args);
        }
        if (DMSInterfaceUtil.containsIllegalFilenameCharacters(filename))
        {
            throw new AppException(getResourceMessage("KDMS_Messages", "DMS_ILLEGAL_FILENAME_CHARACTER"));
        }
        // The stream overload does no checks of its own, so all validation of an upload happens in
        // this method.
        checkIn(inputStream, filename, versionComment);
    }

    public void checkIn(InputStream inputStream, String filename, String versionComment) throws AppException
    {
        CommitFunctor.checkIn(getDMSManagerI(), getDocument(), versionComment, inputStream, filename);
    }

    protected static InputStream getInputStreamFromFileUpload(byte[] bytes)
    {
        // ByteArrayInputStream reads directly from the given array, so later changes to the array
        // show through the stream.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        return inputStream;
    }

    protected String getFileName() throws AppException
    {
        // Titles use the filename of the tip version as produced by DMSFormatter.
        return DMSFormatter.getTipFilename(getDocument());
    }

    public DMSDocument getDMSDocument(String id) throws AppException
    {
        try
        {
            return getDMSManagerI().getDMSDocument(id);
        }
        catch (RemoteException e)
        {
            // Both connection failures map to the same internal-error message key, with the
            // original exception kept as the cause.
            throw new AppException("KNTA_Messages", "DOCUMENT_ACCESS_INTERNAL_ERROR", null, e);
        }
        catch (DMSConnectionException e)
        {
            throw new AppException("KNTA_Messages", "DOCUMENT_ACCESS_INTERNAL_ERROR", null, e);
        }
    }

    public DMSDocument getNewDMSDocument() throws AppException
    {
        try
        {
            return getDMSManagerI().getNewDMSDocument();
        }
        catch (RemoteException e)
        {
            // Unlike getDMSDocument, failures here are wrapped directly, without a message key.
            throw new AppException(e);
        }
        catch (DMSConnectionException e)
        {
            throw new AppException(e);
        }
    }

    public void setServerConnection(ServerConnectionImpl impl)
    {
        // The connection is stored for subclasses; no method shown in this class reads it.
        this.serverConnection = impl;
    }
}
