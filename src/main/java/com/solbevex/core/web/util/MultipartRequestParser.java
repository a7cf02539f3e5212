package com.solbevex.core.web.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.URLDecoder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * This class (MultipartRequestParser) parses a multipart request into
 * request parameters and uploaded files.
 */
public class MultipartRequestParser {
    public static final Logger logger = LogManager.getLogger("com.solbevex.core.attachments");

    protected Hashtable parameterMap = new Hashtable();

    MultipartRequestParser(HttpServletRequest request) throws AppException {
        parseRequest(request);
    }

    private void parseRequest(HttpServletRequest request) throws AppException {
        FileItemFactory mpFileFactory = new DiskFileItemFactory();
        ServletFileUpload mpUpload = new ServletFileUpload(mpFileFactory);
        List uploadPartList = null;

        try {
            uploadPartList = mpUpload.parseRequest(request);
        } catch (FileUploadException e) {
            // wrap FileUploadException into an AppException
            throw new AppException(e);
        }

        HashMap files = new HashMap();

        // extract the multipart form data into request parameters and uploaded files
        for(Iterator iter = uploadPartList.iterator(); iter.hasNext();) {
            FileItem item = (FileItem) iter.next();

            if (item.isFormField()) {
                // handle request parameters
                try {
                    // Without a request encoding, getString() falls back to the FileItem's own
                    // default charset, which may not match how the client encoded the field.
                    String encoding = request.getCharacterEncoding();
                    addParameter(
                        item.getFieldName(),
                        encoding != null ? item.getString(encoding) : item.getString());
                } catch (UnsupportedEncodingException e) {
                    // wrap UnsupportedEncodingException into an AppException
                    throw new AppException(e);
                }

            } else {
                // handle uploaded files
                FileUpload upload = new FileUpload(item.getName(), item.getContentType(), item);
                // Files are keyed by field name, so when several parts share a name only the last
                // one parsed is kept.
                files.put(item.getFieldName(), upload);
            }
        }

        // if there were any uploaded files,
        // set a request attribute named UPLOAD_FILES
        // that holds a HashMap with all the uploaded files
        if (files != null && files.size() > 0) {
            logger.log(
                LogLevel.DEBUG,
                "Adding uploaded files to the request with attribute name: UPLOAD_FILES");
            // Set only when at least one file arrived; otherwise the attribute stays absent.
            request.setAttribute("UPLOAD_FILES", files);
        }

        // extract any request parameters from query string
        parseQueryString(request.getQueryString());
    }

    private void parseQueryString(String queryString) {
        logger.log(
            LogLevel.DEBUG,
            "Parsing query string for parameters: " + queryString);

        if (queryString == null) {
            logger.log(
                LogLevel.DEBUG,
                "Query string is null, no need to parse");
            return;
        }

        // StringTokenizer skips empty tokens, so "a=1&&b=2" or a trailing "&" adds no empty
        // parameters.
        StringTokenizer parameterTokenizer = new StringTokenizer(queryString, "&", false);
        while (parameterTokenizer.hasMoreTokens()) {
            logger.log(
                LogLevel.DEBUG,
                "-- Found query string parameter token: " + queryString);

            String parameterToken = parameterTokenizer.nextToken();
            // Splits at the first "=" only, so "a=b=c" gives name "a" and value "b=c", and "=x"
            // gives an empty name.
            int index = parameterToken.indexOf("=");

            // these parameters should be key-value pairs (key=value)
            if (index != -1) {
                String parameterName = decode(parameterToken.substring(0, index));
                String parameterValue = decode(parameterToken.substring(index + 1));

                logger.log(
                    LogLevel.DEBUG,
                    "-- Resolved to: name = " + parameterName +
                    ", value = " + parameterValue);

                addParameter(parameterName, parameterValue);
            } else {
                // A token with no "=", such as "flag", is logged and dropped rather than stored
                // with an empty value.
                logger.log(
                    LogLevel.ERROR,
                    "Invalid request parameter provided in the query string: " + parameterToken);
            }
        }
    }

    /**
     * Any decode failure keeps the raw, still-encoded text instead of failing the whole request.
     */
    private static String decode(String value) {
        try {
            return URLDecoder.decode(value);
        } catch (Exception e) {
            return value;
        }
    }

    // Multiple values are possible for parameters
    // store parameter values as lists in the parameter map
    private void addParameter(String parameterName, String parameterValue) {
        // Hashtable rejects null keys and values, so a null name or value here throws
        // NullPointerException.
        ArrayList parameterValues = (ArrayList) parameterMap.get(parameterName);

        // the first value added for this parameter name
        if (parameterValues == null) {
            parameterValues = new ArrayList();
            parameterMap.put(parameterName, parameterValues);
        }

        // add the parameter value to the list of values
        parameterValues.add(parameterValue);
    }

    // Get the first value of the parameter
    String getParameter(String parameterName) {
        // get the list of values for this parameter name
        // return the first value in the list
        ArrayList parameterValues = (ArrayList) parameterMap.get(parameterName);
        if (parameterValues == null) {
            return null;
        } else {
            // A list is only created when a value is added, so it is never empty and get(0) is
            // always valid.
            return (String) parameterValues.get(0);
        }
    }

    Map getParameterMap() {
        Enumeration parameterNames = getParameterNames();
        HashMap returnMap = new HashMap(parameterMap.size());
        while (parameterNames.hasMoreElements()) {
            String parameterName = (String) parameterNames.nextElement();
            // Each array keeps the values in the order they were added.
            returnMap.put(parameterName, ((ArrayList) parameterMap.get(parameterName)).toArray(new String[0]));
        }
        return returnMap;
    }

    Enumeration getParameterNames() {
        return parameterMap.keys();
    }

    // Get the values of the parameter
    String[] getParameterValues(String parameterName) {
        ArrayList values = (ArrayList) parameterMap.get(parameterName);
        if (values == null) {
            return null;
        } else {
            return (String[]) values.toArray(new String[0]);
        }
    }

}
