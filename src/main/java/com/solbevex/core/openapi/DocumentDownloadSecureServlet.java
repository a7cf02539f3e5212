package com.solbevex.core.openapi;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.servlet.Authenticator;
import com.solbevex.core.web.servlet.DocumentDownloadServlet;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentVersion;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.ui.DMSFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves reference listings and documents through encrypted, hash-checked URLs.
 */
public class DocumentDownloadSecureServlet extends DocumentDownloadServlet {
	//Logger 
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");
	
	/**
	 * Secure Access Parameters These are the parameters that the forms and
	 * servlets will use to communicate
	 */
	
	 static final String actionParam = "ACTION";
	 /**
	  * Must equal the literal "REF" tested in service, or reference-page links stop resolving.
	  */
	 static final String actionViewReferencePage = "REF";
	 static final String actionViewDocument = "DOC";
	
	//generates a hash of this
	static final String hashKey = "/servlet/DocumentDownloadSecureServlet?ID=";

	static final String RESULT_DOC_URL = "href";
	static final String RESULT_DOC_DESCRIPTION = "desc";


	// ****************************************************************
	// * INSTANCE MEMBERS
	// ****************************************************************
	private RequestDispatcher dispatcher;

	/**
	 * Need different SQL statements for fields and mssreferences. GET
	 * mssreferences returns the parameter2 information
	 */
	private static final String GET_REFERENCE_DOCUMENTS_INFO = 
			" select parameter2 doc_id, visible_parameter2 doc_name, "
			+ " reference_description doc_description, target_type_code "
			+ " from knta_references_v "
			+ " where source_id = ? "
			+ " and source_entity_id = 20 and target_type_code in (55,56) order by last_update_date desc";

	/**
	 * Returns the FIELD type documents attached to the given source.
	 */
	private static final String GET_FIELD_DOCUMENTS_INFO = 
			" select document_id doc_id, "
			+ " decode (extension, NULL, name , name || '.' || extension) doc_name, "
			+ " description doc_description "
			+ " from knta_documents " 
			+ " where parent_primary_key = ? "
			+ " and document_type_id = 'FIELD' " 
			+ " and parent_entity_id = 20 order by last_update_date desc ";

	public void service(HttpServletRequest req, HttpServletResponse res) 	throws ServletException, IOException 	{
		ServletOutputStream out = null;
		try {
				/** ID of either request or document */
				String encryptedID = req.getParameter("ID");//ID
				if (encryptedID == null || "".equals(encryptedID)) {
					req.setAttribute("errorMsg", ResourceUtil.getMessage("KNTA_Messages", "MISSING_ID_PARAMETER.TXT").getMessage()); 

					dispatcher = req.getRequestDispatcher("../web/knta/global/ReferenceListing.jsp");
					dispatcher.forward(req, res);

					return;
				}

				String encryptedHash = req.getParameter("KEY");//KEY
				if (encryptedHash == null || "".equals(encryptedHash)) {
					req.setAttribute("errorMsg" , ResourceUtil.getMessage("KNTA_Messages", "MISSING_HASH_PARAMETER.TXT").getMessage() ); 
					dispatcher = req.getRequestDispatcher("../web/knta/global/ReferenceListing.jsp" );
					dispatcher.forward(req , res);

					return;
				}
				
				boolean malformedString = false;
				String ID = null, hash = null;

				//try trapping an index out of bounds exception thrown when we attempt
				//to decrypt a malformed encrypted ID, if the id is malformed the
				// the hash comparison fails and the user is booted.  we don't need
				// to do anything here.
				try {
					// Both values were encrypted with "DES" by getReferencePageURL or
					// getDocumentURL. The two sides must use the same algorithm name.
					ID = PasswordManager.decrypt(encryptedID, "DES");
					hash = PasswordManager.decrypt(encryptedHash, "DES");
				} catch (IndexOutOfBoundsException e) {
					// ID and hash stay null here. The malformedString test below short-circuits
					// before hash.equals can be reached.
					malformedString = true;
				}
				
				//GENERATE A HASH of the original DocumentDownloadSecureServlet?ID= + ID
				String newHash = Integer.toString(((new StringBuffer()).append(hashKey).append(ID)).toString().hashCode());

				// Checks the hash against the encrypted document ID. In order to
				// tamper, the user would have had to generate the hash of the page
				// they're going to access.
				if (malformedString || !hash.equals(newHash)) {
					req.setAttribute("errorMsg" , ResourceUtil.getMessage("KNTA_Messages", "ID_HASH_NOT_EQUAL.TXT").getMessage() );
					dispatcher = req.getRequestDispatcher("../web/knta/global/ReferenceListing.jsp" );
					dispatcher.forward(req , res);

					return;
				}

				String action = req.getParameter(actionParam);
				// A missing ACTION defaults to the reference page. A non-numeric ID makes parseInt
				// throw, which ends in the 500 response below.
				if (action == null || action.equals("REF"))	{
					// render reference document results page
					getReferencePage(req, res, Integer.parseInt(ID));

				} else if (action.equals(actionViewDocument)) {
					// view the document contents.
					getDocument(res, ID);

				} else {

					req.setAttribute("errorMsg" , ResourceUtil.getMessage("KNTA_Messages", "INVALID_ACTION.TXT").getMessage() ); 
					dispatcher = req.getRequestDispatcher("../web/knta/global/ReferenceListing.jsp" );
					dispatcher.forward(req , res);
					return;
				}

			} catch (Exception e) {
				// Any failure, including one from a forward, writes the stack trace to the
				// response with status 500.
				e.printStackTrace();
				res.setContentType("text/html");
				res.setStatus(500);
				out = res.getOutputStream();
				out.println("Exception:");
				e.printStackTrace(new PrintWriter(out));

				logger.error("DocumentDownloadSecureServlet.service got exception", e);
				return;
			} finally {
				if(out!=null){
					out.flush();
					out.close();
					out = null;
				}
				//log user off after we flush the output stream
				Authenticator authenticator = Authenticator.getInstance();
				// Runs on every path, including early forwards and errors, so each request ends
				// logged off.
				authenticator.logoff(req, res);
			}
		}

	protected void getDocument(HttpServletResponse res , String ID) throws ServletException, IOException, AppException, SQLException, DMSConnectionException {
           DMSTransaction dmsTxn = null;
           ServletOutputStream out = null;
		   try {
		 		// The transaction is opened under this fixed connection name, not under the
		 		// requesting user.
		 		ServerConnectionImpl serverCon = new ServerConnectionImpl(Server.getServerImpl(), "SecureDocument", null);
		 		
				out = res.getOutputStream();  //get output streams
	            dmsTxn = DMSManager.getDriver().getTransaction(serverCon);
	            DMSDocument doc = DMSManager.getDriver().getDMSDocument(dmsTxn , ID);
	            DMSDocumentVersion version = doc.getTipDocumentVersion();
	
	            String fileName = DMSFormatter.getTipFilename(doc, version);
	            		            
	            /* Set the MIME type for the response based on the filename extension. */
	            String mime = getMimeType(fileName);
	            // Content type and disposition must be set before the first write to out.
	            res.setContentType(mime);
	
	            logInfo(version, fileName, mime);
	
	            //filename needs to be in quotes, or problems are encountered when it has
	            //a comma in it.  quoting the filename solves this situation.
	            fileName = "\"" + fileName + "\"";
	            res.setHeader("Content-Disposition", "inline; filename=" + fileName);	            
	            
	    	    InputStream data = version.getContent(dmsTxn);	            

                try {
                // Copy the document content to the response in chunks.
                int bytesRead = 0;
                long totalBytesRead = 0;
                byte[] buffer = new byte[8192];
                do {
                    // Copies in 8192-byte chunks until read returns -1. A zero-length document
                    // writes nothing but still sends the headers.
                    bytesRead = data.read(buffer, 0, buffer.length);
                    if (bytesRead != -1) {
                        totalBytesRead += bytesRead;
                        // Logs the running total per chunk. For example, a 20000-byte file logs
                        // 8192, 16384 and 20000.
                        logger.log(LogLevel.DEBUG, "DocumentDownloadSecureServlet.service(): Bytes read: " + totalBytesRead);
                        out.write(buffer, 0, bytesRead);
                    }
                } while (bytesRead != -1);
                } finally {
                    // Closes the content stream even if writing to the client fails midway.
                    data.close();
                }

	        }finally{
	            if(out!=null){
	                out.flush();
	                out.close();
	                out = null;
	            }
	        	try {
	        		// A release failure surfaces as ServletException and replaces any exception
	        		// already propagating from the try block.
	        		DMSManager.getDriver().releaseTransaction(dmsTxn);
	        	}catch(DMSConnectionException dmsce){
	        		throw new ServletException(dmsce);
	        	}
	        }
	}

	/**
	 * view the reference document list in HTML
	 *
	 * @param req the request
	 * @param res the response
	 * @param sourceID the id of the source whose documents are listed
	 */
	protected void getReferencePage(HttpServletRequest req, HttpServletResponse res, int sourceID) throws ServletException, IOException, SQLException, AppException {

		ServerConnectionImpl serverCon = new ServerConnectionImpl(Server.getServerImpl(), "SecureDocument", null);
		DBSession dbs = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;

		/* array to hold results */
		ArrayList resultArray = new ArrayList();
		
		if ( logger.isDebugEnabled() ) {
			logger.debug("GET_REFERENCE_DOCUMENTS_INFO:  " + GET_REFERENCE_DOCUMENTS_INFO);
			logger.debug("GET_FIELD_DOCUEMNTS_INFO:  " + GET_FIELD_DOCUMENTS_INFO);
			logger.debug("sourceID: " + sourceID);
		}

		try {
			dbs = serverCon.getNewDBSession();
			Connection dbCon = dbs.getConnection();
			/** FIELD type references */
			pstmt1 = dbCon.prepareStatement(GET_FIELD_DOCUMENTS_INFO);
			pstmt1.setInt(1, sourceID);
			rs1 = pstmt1.executeQuery();

			while (rs1.next()) {
				HashMap rec = new HashMap();
				String href = generateHREF( getDocumentURL(rs1.getString(1)), 
						rs1.getString(2));
				rec.put(RESULT_DOC_URL, href);
				String desc = rs1.getString(3); 
				// A null description becomes a non-breaking space so the listing cell is not
				// empty.
				rec.put(RESULT_DOC_DESCRIPTION, (desc == null ? "&nbsp;" : desc));
				resultArray.add(rec);
			}

			/** MSSREFERENCE type references */
			pstmt2 = dbCon.prepareStatement(GET_REFERENCE_DOCUMENTS_INFO);
			pstmt2.setInt(1, sourceID);
			rs2 = pstmt2.executeQuery();

			//loop through this entire resultset
			while (rs2.next()) {
				HashMap rec = new HashMap();

				String docID = rs2.getString(1);
				String docName = rs2.getString(2);
				String desc = rs2.getString(3); //some will be null
				int targetType = rs2.getInt(4);

				String href;
				// The query returns only types 55 and 56. Type 55 links to the secured document
				// view; anything else goes through gotoUrlRefs.
				if (targetType == 55) {

					href = generateHREF(getDocumentURL(docID), docName);
				} else { //targetType is 56
					// The name is escaped for a JavaScript string literal, then generateHREF
					// escapes the whole href for HTML.
					href = generateHREF("javascript:gotoUrlRefs('" + WebUtils.escapeForJSStringLiteral(docName) +  "');", docName);
				}
				
				rec.put(RESULT_DOC_URL, href);
				rec.put(RESULT_DOC_DESCRIPTION, (desc == null ? "&nbsp;" : desc));

				resultArray.add(rec);
			}

			//the results arraylist will be accessed from the dealing with the references jsp.
			req.setAttribute("results", resultArray);
			req.setAttribute("sourceID", new Integer(sourceID));
			
			RequestDispatcher dispatcher = req.getRequestDispatcher("../web/knta/global/ReferenceListing.jsp");
			dispatcher.forward(req, res);

		} finally {
			// Statements and result sets are closed before the DB session is released, on success
			// or failure.
			DBUtils.hardClose(pstmt1);
			DBUtils.hardClose(pstmt2);
			DBUtils.hardClose(rs1);
			DBUtils.hardClose(rs2);

			serverCon.releaseDBSession(dbs);
		}

	}

	/**
	 * Builds the encrypted URL of the reference listing page for a request.
	 *
	 * @param requestID the id of the request
	 *
	 * @return the URL of the reference listing page
	 */
	public static String getReferencePageURL(String requestID) {
		// encrypt the ID
		// generate hash of url
		// encrypt hash
		// encode ID
		// encode hash

		String encryptedID = PasswordManager.encrypt(requestID, "DES");

		// Must match the hash computed in service: the same hashKey prefix, the raw unencrypted ID
		// and the same algorithm name.
		String hash = Integer.toString(((new StringBuffer()).append(
					hashKey).append(requestID)).toString().hashCode());
		String encryptedHash = PasswordManager.encrypt(hash, "DES");

		//build URL
		StringBuffer urlBuf = new StringBuffer(removeTerminatingSlash(Server.getStringServerProperty("BASE_URL")));
		urlBuf.append("/servlet/DocumentDownloadSecureServlet?ID=");
		// Both encrypted values are URL-encoded so they arrive intact as query parameters.
		urlBuf.append(URLEncoder.encode(encryptedID));
		urlBuf.append("&KEY=");
		urlBuf.append(URLEncoder.encode(encryptedHash));
		urlBuf.append("&");
		urlBuf.append(actionParam);
		urlBuf.append("=");
		urlBuf.append(actionViewReferencePage);

		//return the string URL, ready to send to jsp
		return urlBuf.toString();

	}

	/***
	 * generates the properly encrypted URL to be inserted into the results array.  this
	 * is the same as getReferencePageURL except that it uses the document view action.
	 *
	 */
	private static String getDocumentURL(String docID) {
		String encryptedID = PasswordManager.encrypt(docID, "DES");

		//GENERATE A HASH of the original DocumentDownloadSecureServlet?ID= + ID
		String hash = Integer.toString((( new StringBuffer() ).append(hashKey).append(docID)).toString().hashCode());
		String encryptedHash = PasswordManager.encrypt(hash, "DES");

		//build URL
		StringBuffer urlBuf = new StringBuffer(removeTerminatingSlash(Server.getStringServerProperty("BASE_URL")));

		urlBuf.append("/servlet/DocumentDownloadSecureServlet?ID=");
		urlBuf.append(URLEncoder.encode(encryptedID));
		urlBuf.append("&KEY=");
		urlBuf.append(URLEncoder.encode(encryptedHash));
		urlBuf.append("&");
		urlBuf.append(actionParam);
		urlBuf.append("=");
		urlBuf.append(actionViewDocument);

		return urlBuf.toString();
	}

	/**
	 * Removes a single trailing slash, if present.
	 *
	 * @param s the string to trim
	 *
	 * @return the string without a trailing slash
	 */
	private static String removeTerminatingSlash(String s) {
		// Strips at most one slash, so "base/" becomes "base" but "base//" becomes "base/". A null
		// BASE_URL throws here.
		if (!s.endsWith("/")) {
			return s;
		} else {
			return s.substring(0, s.length() - 1);
		}
	}

	/**
	 * generateHREF: takes a URL & name (doc URL/name) & produces a string
	 * HREF
	 *
	 * @param URL the link target
	 * @param name the link text
	 *
	 * @return the HTML anchor
	 */
	private static String generateHREF(String URL, String name) {
		StringBuffer hrefBuf = new StringBuffer("<a href=\"");
		hrefBuf.append(WebUtils.escapeForHTML(URL));
		hrefBuf.append("\">");
		hrefBuf.append(WebUtils.escapeForHTML(name));
		hrefBuf.append("</a>");

		return hrefBuf.toString();
	}

	/**
	 * Checks whether the document is the target of a document reference.
	 *
	 * @param docID the id of the document
	 * @param serverCon the server connection to query with
	 *
	 * @return true if a reference to the document exists
	 *
	 * @throws AppException if no database session can be obtained
	 */
	protected boolean checkIfReference(String docID, ServerConnectionImpl serverCon)
		throws AppException, SQLException {
		boolean ret = false;

		DBSession dbs = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			dbs = serverCon.getNewDBSession();
			Connection dbCon = dbs.getConnection();
			// The EXISTS form returns at most one row, whatever the number of matching references.
			pstmt = dbCon.prepareStatement(
					"select 1 from dual\n" + 
					" where exists (select 1\n" + 
					"                 from knta_references\n" + 
					"                where target_type_code = 55\n" + 
					"                  and parameter2 = ?)");
			pstmt.setString(1, docID);
			rs = pstmt.executeQuery();
			if ( rs.next() ) {
				ret = true;
			}
		} finally {
			DBUtils.hardClose(pstmt);
			DBUtils.hardClose(rs);
			
			serverCon.releaseDBSession(dbs);
		}
		return ret;
	}

	protected void logInfo(DMSDocumentVersion version, String fileName, String mime) {
		logger.log(LogLevel.DEBUG, "DocumentDownloadSecureServlet.logInfo(): Filename = " + fileName);
		logger.log(LogLevel.DEBUG, "DocumentDownloadSecureServlet.logInfo(): File Size = " + version.getFileSize().toString());
		logger.log(LogLevel.DEBUG, "DocumentDownloadSecureServlet.logInfo(): MIME Type = " + mime);
	}
}
