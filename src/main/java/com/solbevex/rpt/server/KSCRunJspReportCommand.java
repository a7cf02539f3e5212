package com.solbevex.rpt.server;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.LogonAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.UserRegionalSettingsAgent;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.CommandConstants;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.util.URLHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javax.mail.internet.ContentType;

/**
 * This class implements the JSP report command on the server side.
 */
public class KSCRunJspReportCommand extends BaseCommand implements CommandConstants {

	/**
	 * Default charset for report output for JSP reports
	 */

	public static final String DEFAULT_JSP_REPORT_CHARSET = "ISO-8859-1";

	// member data
	private String reportJSP;

	private String reportID;

	private String userID;

	private String outFilename;

	private String outDir;

	private Properties params;

	/**
	 * Logger for this class
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.system");

	/**
	 * @see Command#isTimeable()
	 */
	public boolean isTimeable() {
		return true;
	}

	/**
	 * Parse the contents of <code>command</code> into the report JSP name and its parameters.
	 *
	 * @param command
	 *            the command string passed from the client
	 * @param rs
	 *            record set of the command body
	 * @exception ParseException
	 *                if the command string cannot be understood
	 *
	 * @see Command#parse
	 */
	public void parse(String command, ResultSet rs) throws ParseException, SQLException {
		logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.parse(): parsing " + command);
		CLStringTokenizer st = new CLStringTokenizer(command, ' ');

		if (st.countTokens() < 2) {
			throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Report JSP was null.");
		}
		String baseCmdString = st.nextToken();

		// We have to grab the name of this particular JSP reports script from
		// the rest of the command string
		reportJSP = command.substring(baseCmdString.length()).trim();
		logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.parse(): REPORT_JSP = " + reportJSP);

		if ((reportJSP != null) && (!reportJSP.equals(""))) {
			// Verify that the JSP file can actually be found on the local server.
			String archiveDir = Server.getServerArchiveDir();
			File jspPathFile = new File(archiveDir + reportJSP);
			boolean insideArchiveDir;
			try {
				// Canonical-path check stops names such as "../x" from reaching outside the
				// archive directory; a failure to resolve the path is treated as outside.
				insideArchiveDir = isWithinDirectory(archiveDir, reportJSP);
			} catch (IOException ioe) {
				insideArchiveDir = false;
			}
			if (!insideArchiveDir || !jspPathFile.exists()) {
				throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "JSP file "
						+ reportJSP + " could not be found on the server.");
			}
			// Now grab the parameters list. It ends with either
			// ksc_end_report_parameters or ksc_end_of_parameters.
			StringBuffer paramList = new StringBuffer();
			String parameterPair;

			while (rs.next()) {
				parameterPair = rs.getString("cmd_step").trim();
				// Either end marker stops reading; any rows after it are left unread in the record
				// set.
				if (parameterPair.startsWith("ksc_end_report_parameters") || parameterPair.startsWith("ksc_end_of_parameters")) {
					// this end of the parameter list
					logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.parse(): got end-of-params");
					break;
				}
				// The '\' character for windows file names has to be doubled so it doesn't get dropped off for multi-line properties
				parameterPair = StringUtils.replaceString(parameterPair, "\\", "\\\\");
				paramList = paramList.append(parameterPair + "\n");
			}

			// Load the parameters for later use; their values are
			// URL-encoded when the post data is prepared.
			try {
				params = new Properties();
				// The text is read as characters, so no charset conversion takes place.
				params.load(new StringReader(paramList.toString()));
			} catch (IOException ioe) {
				throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Error parsing parameter list.\n" + paramList.toString());
			}
		} else { // JSP report name was null
			throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "Report JSP was null.");
		}

	}

	/**
	 * Runs the report by posting the request to the report execution servlet and
	 * writing the response to the report output file.
	 *
	 * @see Command#execute
	 */

	public ExecutionResults execute() throws AppException {
		exeLog.println("Running report " + reportJSP);

		ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

		BufferedReader in = null;
		int responseCode = 0;
		String responseMsg = null;
		String line = null;
		OutputFile reportFile = null;

		try {
			// First, post the information to the ReportExecutionServlet
			String urlString = URLHelper.getReportExecutionServletURL();
			exeLog.println("Posting report request to " + urlString);
			logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.execute(): posting report request to " + urlString);
			String postData = preparePostData();

			// Keep the one-time logon key out of the logs
			String loggedPostData = postData.substring(0, postData.lastIndexOf("&KEY=")) + "&KEY=****";
			exeLog.println("Post data = '" + loggedPostData + "'");
			logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.execute(): post data = '" + loggedPostData + "'");
			HttpURLConnection connection = doPost(urlString, postData, new Integer(userID));

			responseCode = connection.getResponseCode();
			responseMsg = connection.getResponseMessage();
			// Any code below 300, including 1xx and 2xx, counts as success here.
			if (responseCode < 300) {
				// Success, write the results to the output file.
				// Figure out what kind of charset we've been given, but always
				// fall back to the default JSP report charset if we can't.
				String charset = null;
				String contentTypeString = connection.getContentType();
				if (contentTypeString != null && contentTypeString.length() > 0) {
					ContentType contentType = new ContentType(contentTypeString);
					if (contentType.match("text/html")) {
						charset = contentType.getParameter("charset");
					}
				}
				// Only a text/html response supplies the charset; any other or missing content
				// type falls back to ISO-8859-1.
				if (charset == null) {
					charset = DEFAULT_JSP_REPORT_CHARSET;
				}
				
				in = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));

				String filename = outDir + outFilename;

				// outFilename comes from the parameters or the submission row, so it is checked
				// against REPORT_DIR before any file is created.
				if (!isWithinDirectory(outDir, outFilename)) {
					throw new IOException("Report file " + filename + " is outside the report directory.");
				}

				exeLog.println("Writing report file " + filename);
				logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.execute(): writing report file " + filename);

				reportFile = new OutputFile(filename, charset, true);

				while ((line = in.readLine()) != null) {
					reportFile.writeln(line);
				}

				//there is a chance that server got an error but did return 
				//a normal response code. so check the report registry 
				//and see if the the report that we just ran has an error.
				//of so, raise an exception

				if (Server.getServerImpl().getReportRegistry().hasError(reportID)) {
					logger.log(
							LogLevel.DEBUG,
							"KSCRunJspReportCommand.execute(): Error in registry, logging an error");
					logError(null, in, reportFile, 500, Server.getServerImpl().getReportRegistry()
							.getErrorMessage(reportID));
					exeResults.fail();
				} else {

					exeLog
							.println("Report request completed successfully with HTTP response code "
									+ responseCode);
					if (reportFile != null) {
						reportFile.finish();
					}
					exeResults.succeed();
				}

			} else {
				logger.log(LogLevel.DEBUG,
						"KSCRunJspReportCommand.execute(): " + responseCode
								+ " responseCode, logging an error");
				logError(null, in, reportFile, responseCode, responseMsg);
				exeResults.fail();
			}
		} catch (Throwable t) {
			logger.log(LogLevel.DEBUG,
					"KSCRunJspReportCommand.execute(): Exception, logging an error");
			logError(t, in, reportFile, responseCode, responseMsg);
			exeResults.setExceptionFailure(t);
			return exeResults;

		} finally {
			try {
				if (in != null) {
					in.close();
				}

				// Runs on every path so the registry entry for this report is always removed, even
				// after a failure.
				Server.getServerImpl().getReportRegistry().cleanupReport(reportID);
			} catch (Throwable t1) {
			}
		}

		return exeResults;
	}

	// Cancels the report in the ISI server registry
	public void destroy() {
		logger
				.log(LogLevel.DEBUG, "KSCRunJspReportCommand.destroy() called");
		try {
			if (reportID != null && !reportID.equals("")) {
				Server.getServerImpl().cancelReport(reportID);
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * Logs an execution failure to the execution log.
	 *
	 * @param t
	 *            the exception thrown in the execute method, if any
	 * @param reader
	 *            reader used to open the ReportExecutionServlet's response stream
	 * @param file
	 *            the partial report file to clean up
	 * @param responseCode
	 *            HTTP response code from the ReportExecutionServlet call
	 * @param responseMsg
	 *            HTTP response message from the ReportExecutionServlet call
	 */
	protected void logError(Throwable t, BufferedReader reader, OutputFile file, int responseCode, String responseMsg) {
		exeLog.eprintln("Error running report.");
		if (t != null) {
			// fillInStackTrace resets the trace to this point, so the logged trace shows logError
			// rather than where the error arose.
			t.fillInStackTrace();
			exeLog.println(t);
		}
		if (file != null) {
			// need to clean up the report file
			try {
				exeLog.println("(Cleaning up any partial report output...)");
				file.abort(true);
			} catch (IOException ie) {
				// Couldn't clean up the file, but we can't really do anything
				// about it now.
			}
		}
		try {
			// Try to fill in the logfile with as much information about
			// what happened as we can add.
			if (responseMsg != null && !responseMsg.equals("")) {
				exeLog.println("HTTP response: " + responseCode + " - " + responseMsg);
			}
			if (reader != null) {
				String readerLine;
				while ((readerLine = reader.readLine()) != null) {
					exeLog.println(readerLine);
				}
			}
		} catch (Throwable t2) {
			// Don't worry about it.
		}
	}

	/**
	 * Builds the URL-encoded post data from the values collected in the parse stage,
	 * including a one-time logon key for the report's user.
	 *
	 * @throws AppException,
	 *             SQLException
	 *
	 */
	protected String preparePostData() throws AppException, SQLException {
		ISIntegrityServerImpl serverImpl = Server.getServerImpl();
		DBSession dbSession = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			dbSession = serverImpl.getNewDBSession();
			conn = dbSession.getConnection();
			// Here we send the report JSP to determine which type of parameter to send.
			StringBuffer postData = new StringBuffer(30);
			postData.append("REPORT_JSP=");
			postData.append(URLEncoder.encode(this.reportJSP));

			String paramName;
			String paramValue;

			// Now we send the report parameters.
			for (Enumeration e = params.propertyNames(); e.hasMoreElements();) {
				paramName = (String) e.nextElement();
				paramValue = validateParam(paramName);
				if (paramValue != null && !paramValue.equals("")) {
					postData.append("&");
					postData.append(paramName);
					postData.append("=");
					postData.append(paramValue);
				}
			}

			// REPORT_ID can only come from the parameter list, so this check must follow the loop.
			if ((reportID == null) || (reportID.equals(""))) { // Report ID is still null
				logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.preparePostData(): reportID was null");
				throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "No Report ID provided.");
			}

			/*
			 * We also need the user ID and filename, which we can find by looking up the report submission in the database; just do it and
			 * get both, then we don't have to worry.
			 */
			if (userID == null || userID.equals("") || outFilename == null || outFilename.equals("")) {
				logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.preparePostData(): userID or filename was null");
				stmt = conn.prepareStatement("select created_by, report_name" + "   from knta_report_submissions" + "  where report_submission_id = ?");
				stmt.setString(1, reportID);
				rs = stmt.executeQuery();
				// The result of next is not checked; if no submission row matches, the getString
				// calls fail.
				rs.next();
				if (userID == null || userID.equals("")) {
					logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.preparePostData(): userID was null");
					userID = rs.getString(1);
					// USER_ID is posted here only when it came from the database; a
					// parameter-supplied one was already added in the loop.
					postData.append("&USER_ID=");
					postData.append(userID);
				}
				if (outFilename == null || outFilename.equals("")) {
					logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.preparePostData(): filename was null");
					outFilename = rs.getString(2);
				}
			}

			String errMsg = null;
			if (userID == null || userID.equals("")) {
				errMsg = "User ID";
			}

			if (outFilename == null || outFilename.equals("")) {
				errMsg = (errMsg == null) ? "Output Filename" : errMsg + ", Output Filename";
			}

			if (errMsg != null) {
				throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "No value provided for " + errMsg + ".");
			}

			// Get the path of the REPORT_DIR, it is needed when writing the
			// report output, then register a one-time logon key for the user.
			this.outDir = Server.getStringServerProperty("REPORT_DIR");

			Integer oneTimeKey = AgentUtils.generateOneTimeKey();

			// The key is stored for the user, and KEYID and KEY must stay the last two parameters
			// for the log masking in execute.
			Integer keyID = LogonAgent.addOneTimeKey(conn, new Integer(this.userID), oneTimeKey);

			// Add the KEYID and KEY parameters to the post data.
			postData.append("&");
			postData.append("KEYID");
			postData.append("=");
			postData.append(keyID);
			postData.append("&");
			postData.append("KEY");
			postData.append("=");
			postData.append(oneTimeKey);

			return postData.toString();
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}

				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (conn != null) {
					DBUtils.hardClose(conn);
				}
				serverImpl.releaseDBSession(dbSession);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Processes the named parameter and returns the value to add to the post data, or null if the parameter
	 * is not to be posted.
	 *
	 */
	// Notice that we also pick up the following values: reportID, userID,
	// and outFilename - make sure they're set to their proper values or
	// the execute stage of this class won't work.
	protected String validateParam(String name) {
		// Throws NullPointerException if stripQuotes returns null; values are trimmed after quotes
		// are stripped.
		String value = StringUtils.stripQuotes(this.params.getProperty(name));
		value = value.trim();

		// REPORT_ID and USER_ID are posted without URL encoding, unlike other parameters.
		if (name.equals("REPORT_ID")) {
			this.reportID = value;
			logger.log(LogLevel.DEBUG, "KSCRunJspReport.validateParam(): got reportID = " + this.reportID);
		} else if (name.equals("USER_ID")) {
			this.userID = value;
			logger.log(LogLevel.DEBUG, "KSCRunJspReport.validateParam(): got userID = " + this.userID);
		} // end if USER_ID
		else if (name.equals("OUT_FILENAME")) {
			this.outFilename = value;
			logger.log(LogLevel.DEBUG, "KSCRunJspReport.validateParam(): got outFile = " + this.outFilename);
			// The outFilename parameter doesn't get added to the post data.
			return null;
		} else {
			value = URLEncoder.encode(value);
			logger.log(LogLevel.DEBUG, "KSCRunJspReport.validateParam(): param " + name + " = " + value);
		} // end if we care about the particular parameter it finds

		return value;
	}

	/**
	 * Returns true if the file named by appending <code>name</code> to <code>baseDir</code>
	 * lies inside <code>baseDir</code>.
	 */
	private static boolean isWithinDirectory(String baseDir, String name) throws IOException {
		String base = (baseDir == null) ? "" : baseDir;
		String basePath = new File(base).getAbsoluteFile().getCanonicalPath();
		// The trailing separator stops a sibling such as "/reports2" from matching base
		// "/reports".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		// The name is appended without a separator, so baseDir is expected to end with one.
		String targetPath = new File(base + name).getAbsoluteFile().getCanonicalPath();
		return targetPath.startsWith(basePath);
	}

	/**
	 * Posts data to the report execution servlet on ISI.
	 *
	 * @param urlString
	 *            URL string of the target report execution servlet
	 * @param postData
	 *            the data needed to run the report
	 * @param userId
	 *            ID of the user whose regional settings determine the request language
	 * @return the {@link HttpURLConnection}, which can then be used to create a {@link BufferedReader} for the response stream.
	 * @throws AppException
	 * @throws IOException
	 */
	protected HttpURLConnection doPost(String urlString, String postData, Integer userId) throws AppException, IOException {
		URL dataURL = new URL(urlString);
		HttpURLConnection connection = (HttpURLConnection) dataURL.openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true);

		// The body is buffered first so Content-Length can be set before the connection's output
		// stream is opened.
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
		PrintWriter out = new PrintWriter(byteStream, true);
		out.print(postData);
		out.flush();

		String lengthString = String.valueOf(byteStream.size());
		connection.setRequestProperty("Content-Length", lengthString);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		ISIntegrityServerImpl serverImpl = Server.getServerImpl();
		DBSession dbSession = null;
		Connection conn = null;

		try {
			dbSession = serverImpl.getNewDBSession();
			conn = dbSession.getConnection();

			// set the locale from the user's language (field 20) and country (field 21)
			UserRegionalSettingsCapsule ursc = UserRegionalSettingsAgent.getUserRegionalSettings(conn, userId);

			// Only the language part of the locale is sent; the country is used only to build the
			// Locale.
			if ((ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_FORMAT_CODE) != null) && (ursc.getFieldAt(UserRegionalSettingsCapsule.REGION_FORMAT_CODE) != null)) {
				Locale loc = new Locale((String) ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_FORMAT_CODE), (String) ursc
						.getFieldAt(UserRegionalSettingsCapsule.REGION_FORMAT_CODE));
				connection.setRequestProperty("Accept-Language", loc.getLanguage());
			}

		} finally {
			try {
				if (conn != null) {
					DBUtils.hardClose(conn);
				}
				serverImpl.releaseDBSession(dbSession);
			} catch (Exception e) {
			}
		}

		// Writing the body opens the request, so all request headers must be set before this line.
		byteStream.writeTo(connection.getOutputStream());

		return connection;
	}

	/**
	 * Represents a file written to during running of a report.
	 */
	protected class OutputFile {
		private File file = null;

		private String filename = null;

		private OutputStreamWriter fileWriter = null;

		private FileOutputStream fileStream = null;

		/**
		 * Creates and opens the output stream.
		 *
		 * @param filename
		 *            fully qualified name of the output file to create.
		 * @param charset
		 *            charset used to write the file
		 * @param deleteExisting
		 *            if true and a file with the given name already exists, that file will be deleted.
		 * @throws IOException
		 *             if an existing file cannot be deleted or the file's output stream cannot be opened.
		 */
		protected OutputFile(String filename, String charset, boolean deleteExisting) throws IOException {
			this.filename = filename;
			file = new File(filename);

			if (file.isFile() && deleteExisting) {
				if (!file.delete()) {
					throw new IOException("ERROR deleting " + filename);
				}
			}

			// Opened in append mode; with deleteExisting false, new lines are added to an existing
			// file.
			fileStream = new FileOutputStream(filename, true);
			fileWriter = new OutputStreamWriter(fileStream, charset);

			if (fileWriter == null) {
				throw new IOException("ERROR writing to " + filename);
			}
		}

		/**
		 * Writes a line to the output file.
		 *
		 * @throws IOException
		 *             if an I/O error occurs
		 */
		protected void writeln(String line) throws IOException {
			fileWriter.write(line);
			fileWriter.write("\n");
		}

		/**
		 * Flushes and closes this file.
		 *
		 * @throws IOException
		 *             if an I/O error occurs
		 */
		protected void finish() throws IOException {
			fileWriter.flush();
			fileWriter.close();
			fileWriter = null;
			// After finish or abort the fields are null, so a second call throws
			// NullPointerException.
			file = null;
		}

		/**
		 * Closes the file, possibly deleting it.
		 *
		 * @param deleteExisting
		 *            if true, deletes the file if it exists
		 * @throws IOException
		 *             if an I/O error occurs
		 */
		protected void abort(boolean deleteExisting) throws IOException {
			fileWriter.close();
			if (file.isFile() && deleteExisting) {
				if (!file.delete()) {
					throw new IOException("ERROR deleting " + filename);
				}
			}
			fileWriter = null;
			file = null;
		}

	}
}
