/*
 * Handles an HTTP import request for the service catalog. It reads the options from request
 * parameters, reads the uploaded "xmlFile" fully into memory, and passes the bytes to
 * SRCImportManager, returning the context it produces. When no file is uploaded, it returns a
 * fresh context that carries a resource message instead. checkSecurity is a separate static check
 * that throws AppException when the session user's access key fails the privilege test.
 */
package com.solbevex.src.openapi;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportController;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.FileUpload;
import com.solbevex.core.web.util.FileUploadUtils;
import com.solbevex.core.web.util.SessionData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Open API Import Controller for the Service Catalog.
 * 
 */
public class SRCImportController extends XMLImportController
{

    public static final String PARAM_REMOVE_OTHERS = "removeOthers";

    public OpenAPIContext performImport(HttpServletRequest request)
    {
        LogonPacket logonPacket =
            SessionData.getLogonPacket(request.getSession(false));

        // Only "test", in any letter case, makes a test run; any other value, or none, gives a
        // real run.
        String action = getStringPackageParameter(request, "action");
        boolean isTest =
            "test".equalsIgnoreCase(action);

        Integer maxErrors = getIntegerParameter(request, "maxErrors");
        // A missing or unparsed maxErrors becomes -1, which is passed on to the context's error
        // limit.
        if (maxErrors == null)
        {
            maxErrors = new Integer(-1);
        }

        boolean addLookupsIfNotExist = false;
        // Only an exact "Y" turns this on, so "y" or "yes" leave it off.
        String tmpString = request.getParameter("createLookups");
        if (tmpString != null && "Y".equals(tmpString))
        {
            addLookupsIfNotExist = true;
        }
        
        boolean removeOthers = false;
        tmpString = request.getParameter(PARAM_REMOVE_OTHERS);
        if (tmpString != null && "Y".equals(tmpString))
        {
            removeOthers = true;
        }
        
        FileUpload xmlFile =
            FileUploadUtils.getUploadedFile("xmlFile", request);
        if (xmlFile == null)
        {
            //no xml file is uploaded.
            String resultMessage =
                ResourceUtil.getValue(
                    "com.solbevex.core.openapi.XMLImporter_Resources",
                    "MSG_NO_XML.TXT");
            OpenAPIContext importContext =
                new OpenAPIContext(
                    SessionData.getServerConnection(request.getSession(true)));
            importContext.setException(resultMessage);
            return importContext;
        }

        // Copies the upload 1024 bytes at a time until read returns -1; an IOException is rethrown
        // unchecked.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int buffCount = -1;
        InputStream is = xmlFile.getContents();
        try
        {
            while ((buffCount = is.read(buff)) > -1)
            {
                bos.write(buff, 0, buffCount);
            }
            is.close();
        }
        catch (IOException ioe)
        {
            throw new RuntimeException(ioe);
        }

        byte[] xmlFileContents = bos.toByteArray();
        
        SRCImportManager importManager =
            new SRCImportManager(xmlFileContents);

        // The millisecond clock is narrowed to int, which keeps only its low 32 bits, so the run
        // id can be negative.
        int runID = new Long(System.currentTimeMillis()).intValue();
        importManager.init(String.valueOf(runID), logonPacket);

        return importManager.run(isTest, maxErrors.intValue(), addLookupsIfNotExist, removeOthers);
    }

    public static void checkSecurity(HttpServletRequest request)
        throws com.solbevex.core.server.AppException
    {
        try
        {
            HttpSession session = request.getSession(false);
            AccessKey accessKey =
                SessionData.getUserInfoPacket(session).getAccessKey();
            // check system privilege
            if (!accessKey.canUnlock(1323))
            {
                throw new AppException(
                    "com.solbevex.core.openapi.XMLImporter_Resources",
                    "PERMISSION_DENIED.TXT");
            }
        }
        catch (AppException ae)
        {
            throw ae;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
    }

}
