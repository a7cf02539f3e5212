/*
 * Handles an XML import upload: reads options from request parameters (test or import action,
 * maximum error count, whether to create missing lookups, optional entity ID), gets the XML bytes
 * either as uploaded or transformed by an uploaded XSL file, and passes them to an
 * XMLImportManager whose run result is returned. Problems before the run, namely a missing XML
 * file, an XSL failure or a read failure, come back as an OpenAPIContext carrying a localized
 * message instead of being thrown. checkSecurity is a separate static check on the session's
 * access key that throws AppException when access is refused.
 */
package com.solbevex.core.openapi;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.FileUpload;
import com.solbevex.core.web.util.FileUploadUtils;
import com.solbevex.core.web.util.SessionData;

import java.io.DataInputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class XMLImportController extends WebBaseController
{
    public static final String PARAM_ENTITY_ID_TO_UPDATE = "entityIDToUpdate";
    public static final String PARAM_XML_FILE = "xmlFile";
    public static final String PARAM_XSL_FILE = "xslFile";
    public static final String PARAM_RESULT = "result";
    public static final String PARAM_RESULT_MESSAGE = "resultMessage";
    public static final String PARAM_RESULT_DETAIL = "resultDetail";
    public static final String PARAM_MAX_ERRORS = "maxErrors";
    public static final String PARAM_CREATE_LOOKUPS = "createLookups";
    public static final String PARAM_ACTION = "action";



    public static final String PARAM_ACTION_TEST = "test";
    public static final String PARAM_ACTION_IMPORT = "import";


    protected static final String XML_IMPORTER_RESOURCE = "com.solbevex.core.openapi.XMLImporter_Resources";
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");

    /**
     * Main import method.
     *
     * @param request HttpServletRequest Web request.
     * @return OpenAPIContext Returns an OCMP Open API Context object.
     */
    public OpenAPIContext performImport(HttpServletRequest request)
    {
        SessionData.getServerConnection(request.getSession(false));
        LogonPacket logonPacket = SessionData.getLogonPacket(request.getSession(false));

        String action = getStringPackageParameter(request,PARAM_ACTION);

        // set test based on action
        boolean isTest = PARAM_ACTION_TEST.equalsIgnoreCase(action);

        // check for max
        Integer maxErrors = getIntegerParameter(request, PARAM_MAX_ERRORS);
        if (maxErrors == null)
        {
            // -1 stands for an absent limit and is passed to run unchanged.
            maxErrors = new Integer(-1);
        }

        // Get flag to create lookup values if not existant
        boolean addLookupsIfNotExist = false;    // Default is NOT to add lookups if not exist
        String createLookupsValue = request.getParameter(PARAM_CREATE_LOOKUPS);
        // Only an exact "Y" turns lookup creation on; "y" or "yes" leave it off.
        if (createLookupsValue != null && "Y".equals(createLookupsValue))
        {
            addLookupsIfNotExist = true;
        }

        // get field to import file, if any
        FileUpload xmlFile = FileUploadUtils.getUploadedFile(PARAM_XML_FILE, request);
        if (xmlFile == null)
        {
            String resultMessage = ResourceUtil.getValue(
                    "com.solbevex.core.openapi.XMLImporter_Resources", "MSG_NO_XML.TXT");
            // getSession(true) makes sure a session exists for the server connection given to the
            // error context.
            OpenAPIContext importContext = new OpenAPIContext(SessionData.getServerConnection(request.getSession(true)));
            importContext.setException(resultMessage);
            return importContext;
        }

        FileUpload xslFile = FileUploadUtils.getUploadedFile(PARAM_XSL_FILE, request);
        byte[] xmlFileContents = null;
        // The XSL transform applies only when an XSL file was uploaded with a non-empty file name;
        // otherwise the XML is read as is.
        if ((xslFile != null) && (xslFile.getFileName() != null) && !"".equals(xslFile.getFileName()))
        {
            try
            {
                xmlFileContents = XMLTranslator.translate(xmlFile.getContents(),
                        xslFile.getContents());
            }
            catch (AppException ex)
            {
                String resultMessage = ResourceUtil.getValue(
                        "com.solbevex.core.openapi.XMLImporter_Resources", "MSG_XSL_ERROR.TXT");
                OpenAPIContext importContext = new OpenAPIContext(SessionData.getServerConnection(request.getSession(true)));
                // The message joins the XSL error text, the bad-format text and the cause's
                // description.
                importContext.setException(resultMessage +
                        ResourceUtil.getValue("com.solbevex.core.openapi.XMLImporter_Resources",
                        "BAD_XML_FILE_FORMAT.TXT") + ex.getException().toString());
                return importContext;
            }
        }
        else
        {
            try {
                // The buffer is sized from the reported length and is filled completely from the
                // stream.
                xmlFileContents = new byte[(int)xmlFile.getLength()];
                DataInputStream contents = new DataInputStream(xmlFile.getContents());
                // If the stream ends before the reported length, readFully throws EOFException,
                // which the IOException handler below catches.
                contents.readFully(xmlFileContents);
                contents.close();
            }
            catch (IOException ex) {
                // Read failures use the same two message keys as XSL failures, followed by the
                // IOException text.
                String resultMessage = ResourceUtil.getValue(
                        "com.solbevex.core.openapi.XMLImporter_Resources", "MSG_XSL_ERROR.TXT");
                OpenAPIContext importContext = new OpenAPIContext(SessionData.getServerConnection(request.getSession(true)));
                importContext.setException(resultMessage +
                        ResourceUtil.getValue("com.solbevex.core.openapi.XMLImporter_Resources",
                        "BAD_XML_FILE_FORMAT.TXT") + ex.toString());
                return importContext;
            }
        }

        // build out importer object
        XMLImportManager importManager = new XMLImportManager(xmlFileContents);
        // The run ID is the low 32 bits of the current time in milliseconds, so it may be
        // negative; it is passed to init as a string.
        int runID = (new Long(System.currentTimeMillis()).intValue());

        // update an existing entity if an ID was passed
        Integer entityID = getIntegerParameter(request, PARAM_ENTITY_ID_TO_UPDATE);
        // With no entity ID the importer is set up for a new entity; otherwise it updates the
        // entity with that ID.
        if (entityID == null)
        {
            importManager.init(String.valueOf(runID), logonPacket);
        }
        else
        {
            importManager.init(String.valueOf(runID), logonPacket, entityID);
        }

        return importManager.run(isTest, maxErrors, addLookupsIfNotExist);
    }

    /**
     *  Simple method of verifying access key.
     *
     * @param request HttpServletRequest servlet request
     * @exception AppException occurs if the user does not have security.
     */
    public static void checkSecurity(HttpServletRequest request) throws AppException
    {
        // first validate key!!!
        try
        {
            HttpSession session = request.getSession(false);
            AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
            if (!accessKey.canUnlock(7))
            {
                throw new AppException(XML_IMPORTER_RESOURCE, "PERMISSION_DENIED.TXT");
            }
        }
        catch (AppException c)
        {
            // An AppException, such as the permission denial above, passes through unchanged.
            throw c;
        }
        catch (Exception e)
        {
            // Any other failure, for example a null access key, is wrapped so callers only have to
            // handle AppException.
            throw new AppException(e);
        }
    }

}
