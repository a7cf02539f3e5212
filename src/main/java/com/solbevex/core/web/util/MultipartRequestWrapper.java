package com.solbevex.core.web.util;

import com.solbevex.core.server.AppException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * This class wraps the file upload (multi-part) requests
 * to extract request parameters with the help of
 * Jakarta (Apache Software Foundation) Commons' FileUpload component.
 */
public class MultipartRequestWrapper extends HttpServletRequestWrapper {

    protected MultipartRequestParser multipartRequestParser = null;

    /**
     * Constructs a request object wrapping the given request.
     *
     * @param request The request to be wrapped
     */
    public MultipartRequestWrapper(HttpServletRequest request) throws AppException {
        super(request);
        // Parses the multipart body once, up front; a parse failure surfaces as AppException and
        // no wrapper is built.
        multipartRequestParser = new MultipartRequestParser(request);
    }

    /**
     * Returns a request parameter.
     */
    public String getParameter(String paramName) {
        // Multipart fields win; the wrapped request is asked only when the parser has no value for
        // the name.
        String val = multipartRequestParser.getParameter(paramName);
        if (val == null) {
            val = getRequest().getParameter(paramName);
        }
        return val;
    }

    /**
     * Returns a Map of the parameters.
     */
    public Map getParameterMap() {
        // parameters of the wrapped request
        Map m1 = getRequest().getParameterMap();
        // parameters parsed from the multipart content
        Map m2 = multipartRequestParser.getParameterMap();
        // copy the wrapped request's parameters
        Map m = new HashMap(m1);
        // parsed parameters take precedence
        m.putAll(m2);
        // A fresh map on each call, so changing it alters neither source.
        return m;
    }

    /**
     * Returns an enumeration of the parameter names.
     */
    public Enumeration getParameterNames() {
        // Parsed names come first; a name present in both sources is listed twice.
        Vector v = new Vector(100);
        // names parsed from the multipart content
        Enumeration e = multipartRequestParser.getParameterNames();
        while (e.hasMoreElements()) {
            Object element = e.nextElement();
            v.add(element);
        }
        // names of the wrapped request
        Enumeration e1 = getRequest().getParameterNames();
        while (e1.hasMoreElements()) {
            Object element = e1.nextElement();
            v.add(element);
        }
        return v.elements();
    }

    /**
     * Returns an array containing the values of the given parameter.
     */
    public String[] getParameterValues(String paramName) {
        // The parser's array is returned whole when present, so values from the wrapped request
        // are not merged in.
        String[] val = multipartRequestParser.getParameterValues(paramName);
        if (val == null) {
            val = getRequest().getParameterValues(paramName);
        }
        return val;
    }

}
