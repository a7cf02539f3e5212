/*
 * Streams one version of a document-management document to the browser. service checks the
 * session, the plugin and the user's access to the document named by ID, opens a DMS transaction,
 * and picks the version from versionNumber or the tip. It then sets the content type and
 * Content-Disposition and copies the content to the response in BUFFER_SIZE chunks. With
 * viewOnly=TRUE the file is shown inline under its real MIME type unless that type is in
 * compressedMimes. Application and DMS connection errors go to handleException, and the finally
 * block releases the transaction and closes the output stream.
 */
package com.solbevex.core.web.servlet;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentVersion;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.ui.DMSFormatter;
import com.solbevex.dms.ui.DMSInterfaceUtil;
import com.solbevex.dms.web.DocumentWindowController;
import com.solbevex.ex.util.ExpressUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>Title: DocumentDownloadServlet</p>
 */

public class DocumentDownloadServlet extends HttpServlet {
    
    protected static final Logger logger = LogManager.getLogger("com.solbevex.core.server.servlet.download");
        
    protected static final int BUFFER_SIZE = 8192;

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The output stream is taken before the try so the finally block can flush and close it.
        ServletOutputStream out = response.getOutputStream();
		DMSTransaction dmsTransaction = null;
		try {
			// get session and related data
			HttpSession session = request.getSession();
			
			if(session == null) {
	            throw new AppException("KCRT_Messages", "USER_SESSION_EXPIRED");    
	        }
			RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
	        if(plugin == null) {
	            throw new AppException("KDMS_Messages", "DMS_NULL_PLUGIN");    
	        }
			
	        LogonPacket logonPacket	= SessionData.getLogonPacket(session);
			// get remote connection to server
	        ServerConnectionImpl serverCon 			= (ServerConnectionImpl)plugin.getServerConnection();
			String id			= request.getParameter("ID");
			
			DocumentWindowController controller = new DocumentWindowController();
	        controller.setServerConnection(serverCon);
	    	// validate the user can access the request page
	    	DMSDocument document = controller.getDMSDocument(id);
	    	if ( ! DMSInterfaceUtil.hasDocumentAccess(document,logonPacket,serverCon))
	    		throw new AppException("KNTA_Messages", "NO_ACCESS_TO_THIS_PAGE");        
			dmsTransaction = DMSManager.getDriver().getTransaction(serverCon);
			DMSDocument doc	= DMSManager.getDriver().getDMSDocument(dmsTransaction, id);
			Integer versionNumber	= null;
			// A missing or non-numeric versionNumber leaves versionNumber null, which selects the
			// tip version.
			try {
				versionNumber = new Integer(request.getParameter("versionNumber"));
			} catch (Exception e) {
				// versionNumber is null when tip version is being viewed
				// ignore the exception
			}
			DMSDocumentVersion version = null;
			if (versionNumber == null) {
				version = doc.getTipDocumentVersion();
			} else {
				version = doc.getVersion(dmsTransaction, versionNumber);
			}
			boolean viewOnly = "TRUE".equalsIgnoreCase(request.getParameter("viewOnly"));

			// Finally, set the content type, disposition and response headers...
			String mime = "application/x-download";
			String disposition = "attachment";
			String fileName;
			// View-only names use the tip name or the requested version number, while downloads
			// are named after the chosen version's own number. For example, a view-only file whose
			// MIME type resolves to text/plain is sent inline as text/plain, while a zip file
			// stays an attachment of type application/x-download.
			if (viewOnly) {
				if (versionNumber == null) {
					fileName = DMSFormatter.getTipFilename(doc, version);
				} else {
					fileName = DMSFormatter.getVersionFileName(doc.getBaseFileName(),
											version.getExtension(),versionNumber);
				}
				String realMime = getMimeType(fileName);
				if (!isCompressedMime(realMime)) {
					mime = realMime;
					disposition = "inline";
				}
			} else {
				fileName = DMSFormatter.getVersionFileName(doc.getBaseFileName(),
										version.getExtension(), 
										version.getVersionNumber());
			}
			response.setContentType(mime);
			// keep quotes and line breaks out of the header value
			String headerFileName = fileName == null ? null
					: fileName.replace('"', '_').replace('\r', '_').replace('\n', '_');
			// A name such as a"b.pdf becomes a_b.pdf; a null name gives the text null in the
			// header.
			response.setHeader("Content-Disposition", disposition+"; filename=\""+headerFileName+"\"");
			
			// Get the stream
			InputStream data = version.getContent(dmsTransaction);
			// Bytes are copied until read returns -1; the running total is used only for the debug
			// log.
			int bytesRead = 0;
			long totalBytesRead = 0;
			byte[] buffer = new byte[BUFFER_SIZE];
			do {
				bytesRead = data.read(buffer, 0, BUFFER_SIZE);
				
				if (bytesRead != -1) {
					totalBytesRead += bytesRead;
					logger.log(LogLevel.DEBUG, "---- Bytes read: " + totalBytesRead);
					out.write(buffer, 0, bytesRead);
				}
			} while (bytesRead != -1); // -1 means EOF
		} catch (AppException e) {
			// Handled errors are passed to handleException and the method returns, while the
			// finally block still releases the transaction.
			handleException(request, response, e);
			return;
		} catch (DMSConnectionException e) {
			handleException(request, response, e);
			return;
		} finally {
			try {
				// A failure to release the transaction becomes a ServletException, and the inner
				// finally still flushes and closes the output.
				DMSManager.getDriver().releaseTransaction(dmsTransaction);
			} catch (DMSConnectionException e1) {
				throw new ServletException(e1);
			} finally {
				out.flush();
				out.close();
			}
		}
	}
	// if mime type for download file is one of these don't download inline
	static private Set compressedMimes = new HashSet();
	static {
		compressedMimes.add("application/zip");
		compressedMimes.add("application/x-zip");
		compressedMimes.add("application/x-zip-compressed");
		compressedMimes.add("application/gzip");
		compressedMimes.add("application/x-gzip");
		compressedMimes.add("application/jar-archive");
		compressedMimes.add("application/x-compress");
		compressedMimes.add("application/x-compressed");
		compressedMimes.add("application/x-tar"); 
		compressedMimes.add("application/x-ms-wmz");
	}
	private	boolean isCompressedMime(String mime)
	{
		return compressedMimes.contains(mime);
	}
	/**
	 * Function to shows error messages
	 *
	 * @param request - HttpServletRequest
	 * @param response- HttpServletResponse
	 * @param e - Exception
	 * @exception ServletException,IOException
	 */
	private void handleException(HttpServletRequest request, HttpServletResponse response, Exception e) throws ServletException, IOException{
		ExpressUtils.showErrorMessage(this,request,response,e);
	}
	/**
	 * Looks up the type from the servlet container by file name, falling back to ExpressUtils when
	 * the container has no mapping.
	 */
	protected String getMimeType(String fileName)
	{
		String mimeType =	getServletContext().getMimeType(fileName);
		if (mimeType == null) {
			mimeType = ExpressUtils.getMIMEType(fileName);
		}
		return mimeType;
	}
}
