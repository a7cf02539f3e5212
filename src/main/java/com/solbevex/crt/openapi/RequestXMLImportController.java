package com.solbevex.crt.openapi;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.XMLImportController;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.StreamUtils;
import com.solbevex.core.web.util.FileUpload;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.sc.bean.Lookup;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This controller is used to import Request data via an HTTP post.
 *
 **/
public class RequestXMLImportController extends XMLImportController
{
    public final static String VAL_XML_IMPORTABLE_REQUEST_TYPES = "XML Importable Request Types";
    public static final String PARAM_REQUEST_TYPE               = "PARAM_REQUEST_TYPE";
    
    /**
     * Looks up an XSL stylesheet for the requested Request Type and, if one is found, adds it to
     * the upload map under "xslFile" before handing the request to the base importer.
     */
    public OpenAPIContext performImport(HttpServletRequest request)
    {
        //  let's check the request for a Request Type to import Requests of.
        //  we check this against a validation containing Request Types
        //  that would define a .xsl file to be used to transform the
        //  input data.  if there is a transform defined, then we use
        //  that as the stylesheet before proceeding with the import.
        com.solbevex.sc.bean.Validation val = null;
        try
        {
            // A failed lookup is not an error here; the import simply goes ahead with no
            // transform.
            val = com.solbevex.ex.server.EXValidationManager.getValidationFromName(
                SessionData.getServerConnection(request.getSession(false)), VAL_XML_IMPORTABLE_REQUEST_TYPES);
        }
        catch (com.solbevex.core.server.AppException ae)
        {
            //  could not get validation, do nothing, we'll just proceed with no transform
        }

        // Stays empty unless a matching lookup carries a stylesheet name, which is what skips the
        // transform below.
        String xslFileName = "";
        if (null != val)
        {
            //  get the request type value as a string
            String requestType = com.solbevex.core.util.CodeString.getMeaning(request.getParameter(PARAM_REQUEST_TYPE));
            if (null != requestType)
            {
                // Only the first lookup whose meaning matches the Request Type is used; any other
                // matches are ignored.
                List lookups = val.getLookups().findBeansWithProperty("meaning", requestType);
                if (null != lookups)
                {
                    Iterator itLookups = lookups.iterator();
                    if ((itLookups != null) && (itLookups.hasNext()))
                    {
                        Lookup lookup = (Lookup) itLookups.next();
                        // User data slot 0 of the lookup holds the stylesheet file name.
                        CodeString xsl = lookup.getUserData(0);
                        if (null != xsl)
                        {
                            xslFileName = xsl.getMeaning();
                        }
                    }
                }
            }
        }

        if ((null != xslFileName) && (xslFileName.length() > 0))
        {
            //  if we have a xsl file, load it into the upload files map to fake the system
            //  out that this file was sent from the client
            try
            {
                // The stylesheet name is resolved against the server's configured file paths, not
                // the client's.
                File f = new File(com.solbevex.core.server.ServerConfigAgent.getAbsoluteFilePath(xslFileName));
    
                FileUpload fileUpload = new FileUpload(xslFileName, null, StreamUtils.getStreamData(new FileInputStream(f))
                    .toByteArray());
                // Assumes the upload map is already on the request; if it is absent the put below
                // throws and the stylesheet error path is returned.
                Map requestFileMap = (Map) request.getAttribute("UPLOAD_FILES");
                requestFileMap.put("xslFile", fileUpload);
            }
            catch (Exception e)
            {
                //  if there is an error here, return a result for the user.
                String resultMessage = com.solbevex.core.util.ResourceUtil.getValue(
                    "com.solbevex.core.openapi.XMLImporter_Resources", "MSG_XSL_ERROR.TXT");
    
                //
                //  create the error message and set to context
                //
                OpenAPIContext importContext = new OpenAPIContext(SessionData.getServerConnection(request.getSession(true)));
                // The import is abandoned when a configured stylesheet cannot be loaded, rather
                // than running without a transform.
                importContext.setException(resultMessage + com.solbevex.core.util.ResourceUtil.getValue(
                    "com.solbevex.core.openapi.XMLImporter_Resources", "XSL_FILE_LOAD_ERROR.TXT"));
                return (importContext);
            }
        }

        //
        //  if we have gotten this far, we have either the original set
        //  of parameters passed into this method, or a set that has a
        //  XSL file to be used for transformation.  either way, we
        //  just pass the parameters on up for processing.
        //
        return (super.performImport(request));
    }

}
