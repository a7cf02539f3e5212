/*
 * Serves a file from the directory named by the DIRECTORY_NAME init parameter, choosing the file
 * from the request's path info. service builds the path with getFileLocation and picks a content
 * type with getMimeType. It rejects names that contain a ".." segment, sets inline
 * Content-Disposition and length headers, and then copies the file to the response in BUFFER_SIZE
 * chunks. Failures while opening the file are logged and passed to ExpressUtils.showErrorMessage;
 * failures while copying are only logged.
 */
package com.solbevex.core.web.servlet;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.ex.util.ExpressUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileDownloadServlet extends HttpServlet {
    protected static final Logger logger = LogManager.getLogger("com.solbevex.core.server.servlet.download");
    protected static final String DIRECTORY_NAME = "DIRECTORY_NAME";
    /**
     * Bytes requested per read, and so the most written by any single out.write call.
     */
    protected static final int BUFFER_SIZE = 8192;

    protected void service(HttpServletRequest request, HttpServletResponse response)
        throws ServletException,
            IOException {
        long startTime = System.currentTimeMillis();
        // Path info keeps its leading slash, e.g. "/reports/a.pdf", which becomes "reports/a.pdf"
        // and is appended to the directory as is.
        String fileName = request.getPathInfo();

        // strip leading '/' if it exists
        if (fileName.startsWith("/")) {
            fileName = fileName.substring(1);
        }

        String filePath = getFileLocation(fileName);

        logger.log(LogLevel.DEBUG, "File download servlet called");
        logger.log(LogLevel.DEBUG,
            (new StringBuffer()).append("-- DIRECTORY: ").append(getInitParameter(DIRECTORY_NAME)).toString());
        logger.log(LogLevel.DEBUG, (new StringBuffer()).append("-- FILE NAME: ").append(fileName).toString());
        logger.log(LogLevel.DEBUG, (new StringBuffer()).append("-- FILE PATH: ").append(filePath).toString());

        FileInputStream fileInput = null;
        try {
            // The content type is set before the ".." check and before the file is opened, so it
            // is already on the response when either of those fails.
            String mimeType = getMimeType(fileName);
            response.setContentType(mimeType);

            try {
                // Any ".." segment is reported with the same not-found exception as a missing
                // file, so the client gets one message for both cases.
                if (containsParentReference(fileName)) {
                    throw new FileNotFoundException(fileName);
                }
                File file = new File(filePath);
                String headerName = "Content-Disposition";
                String headerValue = "inline; filename=" + file.getName();
                response.setHeader(headerName, headerValue);
                fileInput = new FileInputStream(file);
                // The long file length is narrowed to int, so a size above 2,147,483,647 bytes
                // does not keep its value in the header.
                response.setContentLength((int)file.length());
            } catch (FileNotFoundException fnfe) {
                // Only a missing file becomes this AppException, with the file name as its message
                // argument; the outer catch then logs it and renders the error page.
                throw new AppException("KNTA_Messages", "DOWNLOAD_FILE_NOT_FOUND", new String[] { fileName });
            }
        } catch (Throwable e) {
            logger.log(LogLevel.ERROR,
                "An error occured while streaming the file " + fileName + " back to the client.", e);
            ExpressUtils.showErrorMessage(this, request, response, e);
        }

        try {
            ServletOutputStream out = response.getOutputStream();
            int bytesRead = 0;
            int totalBytesRead = 0;

            // copy binary contents to output stream using stream reading and
            // buffer size
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                do {
                    // read returns -1 at end of stream and otherwise 1 to BUFFER_SIZE bytes; only
                    // the bytes actually read are written and counted. For example, a 20000-byte
                    // file gives reads of 8192, 8192 and 3616.
                    bytesRead = fileInput.read(buffer, 0, BUFFER_SIZE);
                    if (bytesRead != -1) {
                        totalBytesRead += bytesRead;
                        logger.log(LogLevel.DEBUG,
                            (new StringBuffer()).append("---- Bytes read: ").append(totalBytesRead).toString());
                        out.write(buffer, 0, bytesRead);
                    }
                } while (bytesRead != -1);
            } finally {
                // Close and flush failures are swallowed so that out.close still runs; an
                // exception from out.close itself reaches the outer catch and is only logged.
                try {
                    fileInput.close();
                } catch (Throwable e) {
                }
                try {
                    out.flush();
                } catch (Throwable e) {
                }
                out.close();
            }
        } catch (Throwable e) {
            logger.log(LogLevel.ERROR,
                "An error occured while streaming the file " + fileName + " back to the client.", e);
        }

        // Elapsed time is measured from the start of service and is logged on both the success and
        // the failure path.
        logger.log(LogLevel.DEBUG,
            (new StringBuffer()).append("-- Done in ").append(System.currentTimeMillis() - startTime).append(
                " milliseconds").toString());
    }

    private static boolean containsParentReference(String path) {
        // The pattern splits on a forward slash or a backslash, and only a whole segment equal to
        // ".." counts, so "..foo" or "a..b" pass.
        String[] segments = path.split("[/\\\\]");
        for (int i = 0; i < segments.length; i++) {
            if ("..".equals(segments[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain concatenation with no separator, so the init parameter must end in one, e.g.
     * "/data/files/" + "a.pdf" gives "/data/files/a.pdf".
     */
    protected String getFileLocation(String filePath) {
        String directory = getInitParameter(DIRECTORY_NAME);
        return (new StringBuffer()).append(directory).append(filePath).toString();
    }

    /**
     * The servlet container's mapping is tried first, and the ExpressUtils table is used only when
     * the container knows no type.
     */
    protected String getMimeType(String fileName) {
        String mimeType = getServletContext().getMimeType(fileName);
        if (mimeType == null) {
            mimeType = ExpressUtils.getMIMEType(fileName);
        }
        return mimeType;
    }
}
