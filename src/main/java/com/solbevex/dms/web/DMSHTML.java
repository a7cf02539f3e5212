/*
 * Static helpers that pull data out of an HTTP request. Uploaded files come from a request
 * attribute, and the user id and logon packet come from the server connection of the session's
 * plugin. getToBeSavedDocuments turns request parameters whose names end in NEW_DOC or DEL_DOC
 * into a group of update and delete packets for field attachments.
 */
package com.solbevex.dms.web;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.FileUpload;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSDocumentSavePacket;
import com.solbevex.rmi.RemoteException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DMSHTML
{
    protected static Logger logger = LogManager.getLogger("com.solbevex.dms");

    public static FileUpload getFileFromRequest(String paramName, HttpServletRequest request) throws AppException
    {
        // A missing or empty upload map raises AppException wrapping a NullPointerException. A map
        // that is present but has no entry for paramName yields null.
        Map uploadedFiles = (Map) request.getAttribute("UPLOAD_FILES");
        if (uploadedFiles == null || uploadedFiles.size() == 0) { throw new AppException(new NullPointerException()); }
        return (FileUpload) uploadedFiles.get(paramName);
    }

    public static Integer getUserIdFromRequest(HttpServletRequest req) throws AppException
    {
        try
        {
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(req.getSession());
            // The cast assumes the session's plugin connection is a ServerConnectionImpl; any
            // other type fails with ClassCastException.
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            return serverCon.getUserID();
        }
        catch (RemoteException e)
        {
            throw new AppException(e);
        }
    }

    public static LogonPacket getLogonPacketFromRequest(HttpServletRequest req) throws AppException
    {
        try
        {
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(req.getSession());
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            return serverCon.getLogonPacket();
        }
        catch (RemoteException e)
        {
            throw new AppException(e);
        }
    }

    public static DMSDocumentSaveGroup getToBeSavedDocuments(HttpServletRequest request, RemoteServerConnection rsc)
            throws AppException
    {
        // A param ending NEW_DOC with a non-empty value loads that document, marks it as a FIELD
        // attachment and sets its holder id from the sibling FIELD_DOC param. It is queued as
        // Update unless a Delete for the same id is already queued. A param ending DEL_DOC drops
        // queued Updates for its id and queues a Delete. Example: pair_NEW_DOC=42 with
        // pair_FIELD_DOC=7 queues document 42 as an Update with holder 7.
        DMSDocumentSaveGroup saveGroup = new DMSDocumentSaveGroup();

        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

        try
        {
            Enumeration i = request.getParameterNames();
            while (i.hasMoreElements())
            {
                String param = (String) i.nextElement();

                if (param.endsWith("NEW_DOC"))
                {
                    String newDocId = request.getParameter(param);
                    if (!"".equals(newDocId))
                    {
                        // The suffix is stripped to get the shared prefix, for example
                        // "pair_NEW_DOC" becomes "pair_", which then locates "pair_FIELD_DOC".
                        String baseParamName = param.substring(0, param.length()
                                - "NEW_DOC".length());
                        String fieldId = request
                                .getParameter(baseParamName + "FIELD_DOC");

                        DMSDocument doc = DMSManager.getDriver().getDMSDocument(serverCon, newDocId);
                        doc.setAttachmentType("FIELD");
                        // A missing or non-numeric FIELD_DOC value makes Integer.valueOf throw
                        // NumberFormatException, which the catch below turns into AppException.
                        doc.setAttachmentHolderId(Integer.valueOf(fieldId));

                        boolean needUpdate = true;

                        // Parameter order is not fixed, so a delete must win either way. If
                        // DEL_DOC came first, the update is skipped here; if it comes later, the
                        // update is removed below.
                        Iterator iter = saveGroup.iterator();
                        while (iter.hasNext())
                        {
                            DMSDocumentSavePacket dsp = (DMSDocumentSavePacket) iter.next();
                            if (dsp.getSaveAction().equals(DMSDocumentSavePacket.DocumentSaveAction.Delete)
                                    && dsp.getDocument().getDocumentId().equals(newDocId))
                            {
                                needUpdate = false;
                                break;
                            }
                        }

                        if (needUpdate)
                        {
                            saveGroup.add(new DMSDocumentSavePacket(doc, DMSDocumentSavePacket.DocumentSaveAction.Update));
                        }
                    }
                }
                else if (param.endsWith("DEL_DOC"))
                {
                    String delDocId = request.getParameter(param);

                    if (!"".equals(delDocId))
                    {
                        DMSDocument doc = DMSManager.getDriver().getDMSDocument(serverCon, delDocId);

                        Iterator iter = saveGroup.iterator();
                        while (iter.hasNext())
                        {
                            DMSDocumentSavePacket dsp = (DMSDocumentSavePacket) iter.next();
                            if (dsp.getSaveAction().equals(DMSDocumentSavePacket.DocumentSaveAction.Update)
                                    && dsp.getDocument().getDocumentId().equals(delDocId))
                            {
                                // This removes an Update queued earlier for the same document, so
                                // that the Delete below is the only action left for it.
                                saveGroup.remove(dsp);
                            }
                        }

                        saveGroup.add(new DMSDocumentSavePacket(doc, DMSDocumentSavePacket.DocumentSaveAction.Delete));
                    }
                }
            }

            return saveGroup;
        }
        catch (Exception e)
        {
            // Any failure, including bad numbers and driver errors, ends the method with
            // AppException, so the caller never receives a partly built group.
            throw new AppException(e);
        }
    }
}
