/*
 * Streams a stored attachment back to the browser. The request names the source entity type, the
 * source id and the file name. The file name sets the content type, and an existing session
 * supplies the server connection and logon data. ReferenceAgent returns the attachment stream,
 * which is wrapped as a RemoteRMIInputStream. printAttachment then copies it to the response,
 * buffering small files so a content length can be set. GET and POST behave the same, and any
 * failure inside the main try block is rendered through ExpressUtils.showErrorMessage.
 */
package com.solbevex.core.web.servlet;

import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RMIInputStreamImpl;
import com.solbevex.core.server.ReferenceAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteRMIInputStream;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.ex.util.ExpressUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Streams a reference attachment, identified by source entity type, source id
 * and file name, back to the browser. Errors are shown as an error message.
 */
public class AttachmentDownload extends HttpServlet {

    public static final int GENERAL_EXPRESS = 0;
    public static final int CREATE_EXPRESS  = 1;
    public static final int DRIVE_EXPRESS   = 2;
    public static final int DELIVER_EXPRESS = 3;
    /**
     * Request parameter holding the attachment's file name. It drives the MIME lookup, the
     * ReferenceAgent call and the download header.
     */
    public static final String FILE_NAME_PARAMETER = "FILE_NAME";

    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        // The servlet context is passed on so the container's MIME mapping can be used.
        getAttachment(req, res, this.getServletContext());
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        doGet(req, res);
    }

    public boolean getAttachment(HttpServletRequest req,
            HttpServletResponse res, ServletContext application)
            throws ServletException, IOException {

        // Read before the try block, so anything thrown here is not routed to showErrorMessage.
        Integer sourceEntityID = WebBaseController.getIntegerParameter(req,
                "SOURCE_ENTITY_TYPE");
        try {
            // Set mime type
            String fileName = req.getParameter(FILE_NAME_PARAMETER);
            String mimeType = application.getMimeType(fileName);
            // getMimeType returns null for an unmapped extension, so ExpressUtils supplies the
            // type instead.
            if (mimeType == null) {
                mimeType = ExpressUtils.getMIMEType(fileName);
            }
            res.setContentType(mimeType);

            // Get session variables and session connection
            HttpSession session = req.getSession(false);
            UserInfoPacket userInfo = null;
            RemoteBasePlugin plugin = null;
            ServerConnectionImpl serverCon = null;

            // getSession(false) creates no session, so a missing one becomes USER_SESSION_EXPIRED
            // and is shown by the catch below.
            if (session == null) {
                throw new AppException("KCRT_Messages",
                        "USER_SESSION_EXPIRED");
            }

            userInfo = SessionData.getUserInfoPacket(session);
            plugin = SessionData
                    .getRemoteBasePlugin(session);
            // The cast expects a ServerConnectionImpl. A ClassCastException would also land in the
            // catch block below.
            serverCon = (ServerConnectionImpl) plugin
                    .getServerConnection();

            RemoteRMIInputStream remoteStream = null;
            InputStream iStream = null;
            LogonPacket lp = SessionData.getLogonPacket(session);

            String id = WebBaseController.getStringPackageParameter(req,
                    "SOURCE_ID");
            try {
                iStream = ReferenceAgent.getReferenceAttachment(serverCon,
                        sourceEntityID, id, fileName, lp);
            } catch (FileNotFoundException fnfe) {
                // The file name is passed as the message argument.
                throw new AppException("KNTA_Messages",
                        "DOWNLOAD_FILE_NOT_FOUND",
                        new String[] { fileName });
            }
            remoteStream = new RMIInputStreamImpl(iStream);

            /*
             * The file name is the name used when saving the file
             * using 'Save File As'
             */
            String headerName = "Content-Disposition";
            // Line breaks in the name would split the response header
            String headerFileName = fileName == null ? null
                    : fileName.replaceAll("[\\r\\n]", "");
            // For example, "report.pdf" gives "inline; filename=report.pdf", and a null name gives
            // "inline; filename=null".
            String headerValue = "inline; filename=" + headerFileName;
            res.setHeader(headerName, headerValue);

            printAttachment(res, remoteStream);
        } catch (Exception e) {
            ExpressUtils.showErrorMessage(this, req, res, e);
            // The method returns true on both the success and the error path.
            return true;
        }
        return true;
    }

    private void printAttachment(HttpServletResponse res,
            RemoteRMIInputStream remoteStream) throws IOException {

        ServletOutputStream out = res.getOutputStream();

        try {
            // The limit is measured in bytes read so far.
            final int BUFFERING_LIMIT = 100000;
            int numRead = 0;
            ByteArrayOutputStream bArray = new ByteArrayOutputStream();

            byte b[];
            do {
                // Each call asks for up to 2048 bytes. A null result ends the loop.
                b = remoteStream.read(2048);

                if (b != null) {
                    // For example, with full 2048-byte reads the 49th read brings numRead to
                    // 100352. The 98304 buffered bytes are written out, and that chunk and later
                    // ones go straight to the response.
                    numRead += b.length;
                    /*
                     * Small files are buffered so the content length can be
                     * set; beyond the limit the content is written straight
                     * to the output stream as it is read.
                     */
                    if ((numRead > BUFFERING_LIMIT) && (bArray != null)) {
                        /*
                         * turn off buffering because chances of large file
                         * downloads need to be emitted immediately
                         */
                        bArray.writeTo(out);
                        // Dropping the buffer makes the flush above happen only once.
                        bArray = null;
                    }
                    if (bArray == null) {
                        out.write(b);
                    } else {
                        bArray.write(b);
                    }
                }
            } while (b != null);
            // Only content that stayed under the limit gets a Content-Length. A 5000-byte file,
            // for example, is sent with length 5000 in a single write.
            if (bArray != null) {
                res.setContentLength(bArray.size());
                bArray.writeTo(out);
            }
        } finally {
            // These run even if a read fails, so both the response stream and the remote stream
            // are closed.
            out.flush();
            out.close();
            remoteStream.close();
        }
    }
}
