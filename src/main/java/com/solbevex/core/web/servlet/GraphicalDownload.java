/*
 * Returns a workflow graphic as an inline download named GraphicalView.jpg. GET and POST both go
 * to getWorkflow, which reads REQUEST_ID and WORKFLOW_IN_ID and runs a named extension with them
 * through the session's RemoteBasePlugin. It then writes the returned bytes to the response. Any
 * exception is passed to ExpressUtils.showErrorMessage.
 */
package com.solbevex.core.web.servlet;

import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.util.ExpressUtils;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GraphicalDownload extends HttpServlet {
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        getWorkflow(req, res, getServletContext());
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        doGet(req, res);
    }

    /**
     * Returns true whatever happens, so the result says nothing about success. The content type
     * comes from the fixed file name, not from the image bytes.
     */
    public boolean getWorkflow(HttpServletRequest req, HttpServletResponse res, ServletContext application) throws ServletException,
                                                                                                                  IOException {

        try {
            String requestID = req.getParameter("REQUEST_ID");
            String wfID = req.getParameter("WORKFLOW_IN_ID");

            String fileName = "GraphicalView.jpg";

            String mimeType = application.getMimeType(fileName);
            if (mimeType == null) {
                mimeType = ExpressUtils.getMIMEType(fileName);
            }
            res.setContentType(mimeType);

            // getSession(false) never creates a session; when no plugin is found, only the content
            // type is set and the body stays empty.
            HttpSession session = req.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            if (plugin != null) {
                Properties prop = new Properties();
                prop.put("REQUEST_ID", requestID);
                prop.put("WORKFLOW_IN_ID", wfID);
                Object imageO = plugin.runExtension("com.solbevex.ex.server.GraphicalWFExtension", prop);

                // Any non-byte[] result throws ClassCastException, which the catch below sends to
                // the error page; a null result sets the disposition header but writes no body.
                byte[] image = (byte[])imageO;

                String headerName = "Content-Disposition";
                String headerValue = "inline; filename=" + fileName;
                res.setHeader(headerName, headerValue);

                if (image != null) {
                    res.setContentLength(image.length);
                    res.getOutputStream().write(image);
                }
            }
        } catch (Exception e) {
            ExpressUtils.showErrorMessage(this, req, res, e);
        }

        return true;
    }
}
