/*
 * Copies a concurrent request's log file and output file from the node that ran them into the
 * package's execution log directory, then writes an HTML section into the line execution log that
 * links to the local copies or explains why they are missing. pushAndLinkConcReqLog drives the
 * whole flow: it opens the line log, calls getDatabaseInfo to load file locations and node
 * credentials from a stored procedure, copies each named file with FileUtils.getASCIIFile, and
 * finally calls linkConcReqLog. These steps share state through fields, so their order matters:
 * getDatabaseInfo may write to the line log and fills the name fields, the copy step sets the
 * retrieval error flags, and linkConcReqLog reads all of them.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.net.ServiceHost;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ExecutionLogUtils;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dlv.server.DLVExecutionManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class ConcurrentRequestLogAgent {
	
	/**
	 * Set in the constructor when the configured level is DEBUG or finer; it turns on console echo
	 * for the line log.
	 */
	private boolean debug = false;

	protected static final String LOG_EXTENSION = ".txt";
	protected static final String CONC_REQ_TAG = "_CONC_REQ_";
	protected static final String LOGFILE_TAG = "_LOGFILE";
	protected static final String OUTFILE_TAG = "_OUTFILE";
	public static final char UNIX_FILE_SEPARATOR_CHAR = '/';
	public static final char WINDOWS_FILE_SEPARATOR_CHAR = '\\';

	/**
	 * Node, full path, file name and directory of the remote log file, all filled by
	 * getDatabaseInfo; name and directory come from Fullname.
	 */
	protected String logfileNodeName;
	protected String logfileFullName;
	protected String logfileName;
	protected String logfileDir;
	protected String outfileNodeName;
	protected String outfileFullName;
	protected String outfileName;
	protected String outfileDir;
	/**
	 * Completion text and parent request ID from the stored procedure, shown as header rows by
	 * linkConcReqLog.
	 */
	protected String completionText;
	protected String parentRequestID;
	protected String nodeUser;
	protected String nodePassword;
	protected String destDir;
	protected int execType;
	protected int distID;
	protected int packageID;
	protected int packageLineID;
	protected int batchID;
	protected int concRequestID;
	protected int destEnvID;
	protected int stepTxnID;
	protected ISIntegrityServerImpl server;
	protected ServerConnectionImpl serverCon;
	LogLevel debugLevel;
	/**
	 * False when the request was purged or its database was unreachable; linkConcReqLog then
	 * prints the "no info found" messages instead of links.
	 */
	boolean infoRetrievedFromServer;
	/**
	 * Set when getASCIIFile reports failure; linkConcReqLog then prints host, user and remote path
	 * instead of a link.
	 */
	boolean logfileRetrievalError;
	boolean outfileRetrievalError;
    ExecutionLog lineExecLog;
    
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions.commands");

	/**
	 * Splits a full remote path into a directory that keeps its trailing separator and a file
	 * name. For example "/u01/logs/l1.req" gives dir "/u01/logs/" and name "l1.req", while
	 * "C:\logs\o1.out" has its last backslash at index 7, giving name "o1.out" and dir "\logs\",
	 * which becomes "/logs/". A null path gives a null name, which callers treat as "no file".
	 */
	private class Fullname {

		String fullname;
		String name;
		String dir;

		Fullname(String fullname) {
			this.fullname = fullname;
			parse();
		}

		private void parse() {
			int i;
			if (fullname == null) {
				name = null;
				dir = null;
			} else {
				if (fullname.charAt(0) == UNIX_FILE_SEPARATOR_CHAR) {
					i = fullname.lastIndexOf(UNIX_FILE_SEPARATOR_CHAR);
					name = fullname.substring(i + 1);
					dir = fullname.substring(0, i + 1);
				} else {
					// Windows path: skip the drive prefix and convert separators
					i = fullname.lastIndexOf(WINDOWS_FILE_SEPARATOR_CHAR);
					name = fullname.substring(i + 1);
					dir = fullname.substring(2, i + 1);
					dir = dir.replace('\\', '/');
				}
			}
		}
	}

	/**
	 * A distID of -1 selects the package-only log path; any other value uses the package and
	 * distribution path. Credentials start null until getDatabaseInfo fills them.
	 */
	public ConcurrentRequestLogAgent(ISIntegrityServerImpl server, int execType, int distID, int packageID, int packageLineID, int batchID, int concRequestID, int destEnvID) {

		this.server = server;
		this.execType = execType;
		this.distID = distID;
		this.packageID = packageID;
		this.packageLineID = packageLineID;
		this.batchID = batchID;
		this.concRequestID = concRequestID;
		this.destEnvID = destEnvID;
		// The same level object is passed to the stored procedure as its database log level.
		debugLevel = LogManager.getCurrentLoggingLevel(null, getClass(), "com.solbevex.core.executions.commands");
		if (debugLevel.isGreaterOrEqual(LogLevel.DEBUG))
			debug = true;
		// initialize the destination directory
		if (distID != -1) {
			destDir = DLVExecutionManager.getExecutionLogPath(packageID, distID);
		} else {
			destDir = DLVExecutionManager.getExecutionLogPath(packageID);
		}
			
		nodeUser = null;
		nodePassword = null;
		infoRetrievedFromServer = false;
		lineExecLog = null; 
	}

	/**
	 * The line log must be opened before getDatabaseInfo, because that method writes to it when
	 * the request database is unreachable. Exceptions are logged and also written into the line
	 * log as an internal error.
	 */
	public void pushAndLinkConcReqLog() {
		try {
			// instantiate the line execution log
			lineExecLog =  new ExecutionLog( destDir + getLineExecLogName(), false);
			lineExecLog.setEnableConsoleLogging(debug);
			infoRetrievedFromServer = getDatabaseInfo();
			String protocolClassName = getTransferProtocolClassName();
	        ServiceHost localhost = null;
	        DBSession dbSession = null;
	        // The local host lookup borrows a DB session only briefly and releases it in finally;
	        // if the lookup fails, localhost stays null and is still passed to the copy calls.
	        try {
	            dbSession = server.getNewDBSession();
	            localhost = FileUtils.getLocalhost(dbSession);
	        }catch (Exception e) {
	            logger.log(LogLevel.ERROR, e);
	        } finally {
	            if (dbSession != null) {
	                server.releaseDBSession(dbSession);
	                dbSession = null;
	            }
	        }
			// When the request was purged or its database is unreachable, nothing is copied and the
			// link step writes that no information was found.
			if (infoRetrievedFromServer) {
				if (logfileName != null) {
					// Each file is saved in destDir under the local name from getLogfileName or
					// getOutfileName, so the links written later point at these copies.
					if (!FileUtils.getASCIIFile(localhost, logfileNodeName, nodeUser, nodePassword, logfileDir, logfileName, destDir, getLogfileName(), protocolClassName))
						logfileRetrievalError = true;
				}
				if (outfileName != null) {
					if (!FileUtils.getASCIIFile(localhost, outfileNodeName, nodeUser, nodePassword, outfileDir, outfileName, destDir, getOutfileName(), protocolClassName))
						outfileRetrievalError = true;
				}
			}
			// Runs even when no information was retrieved, so the line log always gets the header
			// table and an explanation.
			linkConcReqLog();
		} catch (Exception e1) {
		    logger.log(LogLevel.ERROR, e1);
		    try {
				lineExecLog.println("");
				lineExecLog.eprintln(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_INTERNAL_ERROR_PUSH_CONC_LOG").getMessage());
				lineExecLog.eprintln(e1);
		    } catch (Exception e2) {
		        logger.log(LogLevel.ERROR, e2);
		    }
		} 
		// The closing tags are written after both the success and the failure paths, closing the
		// "<pre>" opened by linkConcReqLog.
		try {
            lineExecLog.println("</pre></html>");
            lineExecLog.close();
		} catch ( Exception e3) {
		    logger.log(LogLevel.ERROR, e3);
		}
	}
	
	/**
	 * Get the transfer protocol class to be instantiated
	 *
	 */
	protected String getTransferProtocolClassName() {
		// The property value is a short name placed inside the class name, e.g. "Sftp" gives
		// "com.solbevex.core.net.SftpClient"; an unset property gives
		// "com.solbevex.core.net.FtpClient".
		String protocolNick = Server.getStringServerProperty("CONC_LOG_TRANSFER_PROTOCOL");
		StringBuffer sb = new StringBuffer();
		sb.append("com.solbevex.core.net.");
		if (protocolNick == null) {
			sb.append("Ftp");
		} else {
			sb.append(protocolNick);
		}
		sb.append("Client");
		return sb.toString();
	}

	/**
	 * Get the information of the files (stored in a db table) to be retrieved
	 * 
	 * @return boolean
	 */
	protected boolean getDatabaseInfo() throws AppException, SQLException {
		DBSession dbs = null;
		CallableStatement cs = null;
		String messageName;
		String messageText;
		try {
			dbs = server.getNewDBSession();
			Connection conn = dbs.getConnection();
			CallableStatementInfo csi = server.getCallableStatementInfo("KDLV_CONC_REQUESTS.GET_CONC_REQUEST_FILES", debugLevel.isGreaterOrEqual(LogLevel.DEBUG));
			cs = conn.prepareCall(csi.getCall());
			// Inputs are the destination environment (position 1), the request ID (position 2) and
			// the DB log level (position 11); the remaining positions are registered as outputs.
			csi.setInt(cs, 1, destEnvID);
			csi.setInt(cs, 2, concRequestID);
			csi.setInt(cs, 11, debugLevel.getDBLogLevel());
			csi.registerOutParameters(cs);
			cs.execute();
			CallableStatementResults csr = csi.getCallableStatementResults(cs);
			int messageType = csr.getInt("O_MESSAGE_TYPE");
			messageName = csr.getString("O_MESSAGE_NAME");
			messageText = csr.getString("O_MESSAGE");
			// A message type of 20 is raised as an AppException built from the procedure results.
			if (messageType == 20) {
				throw new AppException(csr);    
			} else if (messageName != null &&  messageName.equals(ResourceUtil.getMessage("KNTA_Messages", "DLV_CONC_REQUEST_PURGED").getMessageName())) {
			    return false;
			} else if (messageName != null &&  messageName.equals(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_CONC_DB_INACCESSIBLE").getMessageName())) {
                lineExecLog.println(messageText);
                return false;
			} else {
				// The node user falls back to the CONC_REQUEST_USER server property. A blank
				// decrypted password falls back to CONC_REQUEST_PASSWORD, which is run through
				// StringUtils.trimString with "#!#" and then decrypted.
				nodeUser = csr.getString("O_NODE_USER");
				if (nodeUser == null) nodeUser = Server.getStringServerProperty("CONC_REQUEST_USER");
				nodePassword = PasswordManager.decrypt(csr.getString("O_NODE_PASSWORD"));
				if(nodePassword == null || "".equals(nodePassword.trim())) {
				                nodePassword=Server.getStringServerProperty("CONC_REQUEST_PASSWORD");
				                nodePassword=PasswordManager.decrypt( StringUtils.trimString(nodePassword,"#!#"));
				}
				logfileNodeName = csr.getString("O_LOGFILE_NODE_NAME");
				logfileFullName = csr.getString("O_LOGFILE_NAME");
				outfileNodeName = csr.getString("O_OUTFILE_NODE_NAME");
				outfileFullName = csr.getString("O_OUTFILE_NAME");
				completionText = csr.getString("O_COMPLETION_TEXT");
				parentRequestID = csr.getString("O_PARENT_REQUEST_ID");
				Fullname fn = new Fullname(logfileFullName);
				logfileName = fn.name;
				logfileDir = fn.dir;
				fn = new Fullname(outfileFullName);
				outfileName = fn.name;
				outfileDir = fn.dir;
			}
			// Nulling cs after closing it keeps the finally block from closing it a second time.
			cs.close();
			cs = null;
			return true;
		} finally {
			DBUtils.hardClose(cs);
	        if (dbs != null) {
	        	server.releaseDBSession(dbs);
	        }			
		}
	}

	/**
	 * Write links to the retrieved concurrent request files into the line
	 * execution log.
	 *  
	 */
	protected void linkConcReqLog() {
		int row = 0;
		try {
			DLVExecutionManager.createDirectory(destDir);
		} catch (AppException ae) {
		    logger.log(LogLevel.ERROR, ae);
            return;
		}
		// create an execution context to write in the log
		ExecutionContext exeContext = new ExecutionContext();
		exeContext.setPackageID(packageID);
		lineExecLog.println("\n\n\n");
		// print the table header
		ExecutionLogUtils.printStandardTableHeader(lineExecLog, exeContext, ResourceUtil.getValue("KNTA_Resources", "AC_OA_CONC_REQ_OUTPUT_HEADER.TXT"));
		// row increments per header row, numbering completion text as 0 and parent request as 1.
		DLVExecutionManager.printHeaderRow(lineExecLog, row++, ResourceUtil.getValue("KNTA_Resources", "AC_OA_COMPLETION_TEXT_HEADER.TXT"), completionText);
		DLVExecutionManager.printHeaderRow(lineExecLog, row++, ResourceUtil.getValue("KNTA_Resources", "AC_OA_PARENT_REQUEST_HEADER.TXT"), parentRequestID);
		lineExecLog.println("</table><pre>");
		lineExecLog.println("");
		if (!infoRetrievedFromServer) {
			lineExecLog.eprintln(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_NO_CONC_REQ_INFO_FOUND").getMessage());
			lineExecLog.println(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_NO_CONC_REQ_INFO_REASON").getMessage());
		} else {
			// Each file has one of three outcomes: a null name means the request recorded no file,
			// the error flag means the copy failed, and otherwise a relative link to the local
			// copy is written with the node and original path as its text.
			if (logfileName == null) {
				lineExecLog.println(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_NO_CONC_REQ_LOG").getMessage());
			} else if (logfileRetrievalError) {
				lineExecLog.eprintln(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_GET_CONC_REQ_LOG_ERROR").getMessage());
				lineExecLog.println("  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_CONC_REQ_HOST.TXT")	+ logfileNodeName);
				lineExecLog.println("  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_CONC_REQ_USER.TXT") + nodeUser);
				lineExecLog.println("  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_CONC_REQ_FILE.TXT") + logfileFullName);
			} else {
				lineExecLog.print("  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_CONC_REQ_LOG_LABEL.TXT"));
				lineExecLog.print("<a href=\"");
				lineExecLog.print(getLogfileName());
				lineExecLog.print("\">");
				lineExecLog.print(logfileNodeName);
				lineExecLog.print(" - ");
				lineExecLog.print(logfileFullName);
				lineExecLog.println("</a>");
			}
			if (outfileName == null) {
				lineExecLog.println(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_NO_CONC_REQ_OUT").getMessage());
			} else if (outfileRetrievalError) {
				lineExecLog.eprintln(ResourceUtil.getMessage("KNTA_Messages", "AC_OA_GET_CONC_REQ_OUT_ERROR").getMessage());
				lineExecLog.println("  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_CONC_REQ_HOST.TXT") + outfileNodeName);
				lineExecLog.println("  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_CONC_REQ_USER.TXT") + nodeUser);
				lineExecLog.println("  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_CONC_REQ_FILE.TXT") + outfileFullName);
			} else {
				lineExecLog.print("  " + ResourceUtil.getValue("KNTA_Resources", "AC_OA_CONC_REQ_OUT_LABEL.TXT"));
				lineExecLog.print("<a href=\"");
				lineExecLog.print(getOutfileName());
				lineExecLog.print("\">");
				lineExecLog.print(outfileNodeName);
				lineExecLog.print(" - ");
				lineExecLog.print(outfileFullName);
				lineExecLog.println("</a>");
				lineExecLog.println("");
			}
		}
	}

	/**
	 * execType 1 uses the detailed execution log name and 2 uses the sub-execution log name for
	 * the destination environment; any other value returns null.
	 */
	protected String getLineExecLogName() {
		switch (execType) {
			case 1 :
				return DLVExecutionManager.getDetailedExeLogName(packageID, packageLineID, batchID);
			case 2 :
				DLVExecutionManager dm = new DLVExecutionManager();
				return dm.getSubExeLogName(new Integer(packageID), new Integer(packageLineID), null, null, batchID, new Integer(destEnvID));
		}
		return null;
	}

	protected String getLogfileName() {
		return getHeaderName() + LOGFILE_TAG + LOG_EXTENSION;
	}

	protected String getOutfileName() {
		return getHeaderName() + OUTFILE_TAG + LOG_EXTENSION;
	}

	/**
	 * For example, a PACKAGE_LOG_HEADER of "PKG_" with packageID 30100 and concRequestID 77 gives
	 * "PKG_30100_CONC_REQ_77", so the local log copy is "PKG_30100_CONC_REQ_77_LOGFILE.txt".
	 */
	protected String getHeaderName() {
		return Server.getStringServerProperty("PACKAGE_LOG_HEADER") + packageID + CONC_REQ_TAG + concRequestID;
	}
}
