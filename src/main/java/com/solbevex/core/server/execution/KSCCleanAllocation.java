/*
 * Runs a command that finds users whose end date has passed but who still have staffing-profile
 * allocations dated after that end date, cleans those allocations through a resource assignment
 * service, and can also produce an HTML report. parse fills the settings from the command line.
 * With COMMAND_TYPE=REPORT, execute first posts to the report servlet to read back USER_IDS and
 * SCAN_SPAN, which override the parsed values. It then runs the query, cleans each user, and posts
 * again so the servlet can render the report into a file through OutputFile. preparePostData runs
 * before each post; it fills in missing values and sets outDir, which the report file path needs.
 */
package com.solbevex.core.server.execution;

import com.hp.ppm.rm.service.api.ResourceAssignmentService;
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
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ObjectStorageIntegrationAapterAgent;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.util.URLHelper;
import com.melsaro.itg.core.impl.SpringContainerFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.internet.ContentType;

/**
 * Command object driven by the execution framework; the three lists are parallel, so index i of
 * each describes the same user in query row order.
 */
public class KSCCleanAllocation extends BaseCommand {
    /**
     * Charset used for the report file when the servlet response carries no text/html charset
     * parameter.
     */
    public static final String DEFAULT_JSP_REPORT_CHARSET = "ISO-8859-1";

    /**
     * Report page path; preparePostData sends it URL-encoded as REPORT_JSP in every post.
     */
    private String reportJSP = "/web/knta/sc/rpt/CleanAllocationReport.jsp";
    private String reportID;
    /**
     * Set only from COMMAND_TYPE; while false, execute skips both servlet posts and only cleans
     * allocations.
     */
    private boolean report = false;
    private String userIDs;
    private String userID;
    private String outFilename;
    private String outDir;
    /**
     * Never parsed from the command line; only preparePostData fills it, from the report
     * submission row.
     */
    private String submissionLanguage;
    private Properties params;
    //from dialog:
    private static String SCAN_SPAN = "SCAN_SPAN";
    private static int SCAN_SPAN_DEFAULT = 30;
    private static String USER_IDS = "USER_IDS";
    private static String COMMAND_TYPE = "COMMAND_TYPE";

    /**
     * -1 means no upper bound on days since the end date, so an explicit SCAN_SPAN=-1 also means
     * no limit.
     */
    private int expiration_span = -1;
    private ArrayList<Long> userList = new ArrayList<Long>();
    private ArrayList<String> userNames = new ArrayList<String>();
    private ArrayList<Date> expirationDateList = new ArrayList<Date>();

    protected static Logger logger = LogManager.getLogger(KSCCleanAllocation.class);

    /**
     * Always reports the command as timeable.
     */
    public boolean isTimeable() {
        return true;
    }

    /**
     * Parse KSCCleanAllocationC command line.
     * <p/>
     * <p> Command line syntax :
     * <ul>
     * CleanAllocationC [USER_IDS=...] [SCAN_SPAN=...] [COMMAND_TYPE=REPORT]
     * [REPORT_ID=...] [USER_ID=...] [OUT_FILENAME=...]
     * </ul>
     *
     * <p>
     * Where :
     * <ul>
     * <li>SCAN_SPAN -	maximum number of days since the user's end date. If it
     * is missing or invalid, no limit is applied.
     * <li>USER_IDS -		comma separated list of user ids. If not specified, all
     * users are checked.
     * <li>COMMAND_TYPE - a report is generated only if the value is REPORT.
     * </ul>
     *
     * @param command    the command line to parse
     * @param paramsRset not used
     */
    public void parse(String command, ResultSet paramsRset) throws ParseException, SQLException {
        logger.log(LogLevel.DEBUG, "KSCCleanAllocationC.parse(): parsing " + command);
        String name, value, token;
        String[] keyValue;

        // A line with fewer than two tokens, such as the bare command name, is rejected before any
        // key is read; the name token itself matches no key below and is ignored.
        CLStringTokenizer st = new CLStringTokenizer(command, ' ');
        if (st.countTokens() < 2) {
            throw new ParseException(ResourceUtil.getMessage(
                    "KNTA_Messages", "COMMAND_PARSE_ERROR"), ResourceUtil
                    .getValue("KNTA_Messages", "REPORT_JSP_NULL"));
        }

        token = null;
        while ((token = st.nextToken()) != null) {
            // With "USER_IDS=1=2" the value is "1", because text after a second '=' is dropped;
            // "REPORT_ID=" gives an empty value.
            keyValue = token.split("=");
            // Keys are matched case-insensitively, while values keep their case.
            name = keyValue[0].toUpperCase();
            value = (keyValue.length > 1) ? keyValue[1] : "";

            if (name.equals(USER_IDS)) {
                userIDs = value;
                logger.log(LogLevel.DEBUG, "KSCCleanAllocation.parse(): got userIDs = " + userIDs);
            } else if (name.equals(SCAN_SPAN)) {
                name = value;
                // A non-numeric span leaves expiration_span as it was, which is -1 (no limit)
                // unless set earlier.
                try {
                	expiration_span = Integer.parseInt(name);
                    logger.log(LogLevel.DEBUG, "KSCCleanAllocation.parse(): got expiration_span = "
                            + expiration_span);
                } catch (NumberFormatException ex) {
                	;
                }
            } else if (name.equals(COMMAND_TYPE)) {
                name = value;
                // we are going to process if only REPORT is given
                report = name.toUpperCase().trim().equals("REPORT");

                logger.log(LogLevel.DEBUG, "KSCCleanAllocation.parse(): got COMMAND_TYPE = REPORT");
            } else if (name.equals("REPORT_ID")) {
                reportID = value;
                logger.log(LogLevel.DEBUG, "KSCCleanAllocation.parse(): got reportID = " + reportID);
            } else if (name.equals("USER_ID")) {
                userID = value;
                logger.log(LogLevel.DEBUG, "KSCCleanAllocation.parse(): got userID = " + userID);
            } else if (name.equals("OUT_FILENAME")) {
                outFilename = value;
                // For example "clean" becomes "clean.html", while "clean.html" stays unchanged.
                outFilename = (outFilename.endsWith(".html")) ? outFilename : outFilename + ".html";
                logger.log(LogLevel.DEBUG, "KSCCleanAllocation.parse(): got outFile = " + outFilename);
            }
        }
    }

    /**
     * Runs in a fixed order: an optional parameter post, then the user query, then the allocation
     * cleaning, then the optional report post; only the last step records its failures in the
     * result instead of throwing.
     */
    public ExecutionResults execute() throws AppException {
        exeLog.println(ResourceUtil.getValue("KNTA_Messages", "RUNNING_REPORT") + reportJSP);

        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent
                .getExecutionBatchID());

        DBSession dbSession = null;
        PreparedStatement ptst = null;
        ResultSet rs = null;
        String postData = null;
        BufferedReader in = null;
        int responseCode = 0;
        String responseMsg = null;
        OutputFile reportFile = null;
        HttpURLConnection connection = null;
        // The first post only asks the servlet for generated parameters; no report file is written
        // here.
        if (report) {
            try {
                String urlString = URLHelper.getReportExecutionServletURL();

                exeLog.println(ResourceUtil.getValue("KNTA_Messages", "POSTING_REPORT_REQUEST")
                        + urlString);
                logger.log(LogLevel.DEBUG, "KSCCleanAllocationC.execute(): posting report request to "
                        + urlString);

                postData = preparePostData();
                exeLog.println(ResourceUtil.getValue("KNTA_Messages", "POST_DATA") + "= " + "'"
                        + postData + "'");
                logger.log(LogLevel.DEBUG, "KSCCleanAllocationC.execute(): post data = " + "'"
                        + postData + "'");

                // preparePostData may have filled userID from the submission row, so it must run
                // before userID is converted to an Integer; a non-numeric userID ends up in the
                // catch below.
                connection = doPost(urlString, postData
                        + "&generate_parameters=true", new Integer(this.userID), null);

                responseCode = connection.getResponseCode();
                responseMsg = connection.getResponseMessage();
                // A status of 300 or more is turned into the generic failure thrown below.
                if (responseCode >= 300)
                    throw new Exception();

                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                // read the generated parameters (USER_IDS and SCAN_SPAN)
                String line = null;
                // Each response line is read as NAME=value; a USER_IDS line without '=' sets
                // userIDs to null, which removes the id filter, and a SCAN_SPAN line without a
                // number keeps the earlier span.
                while ((line = in.readLine()) != null) {
                    String[] keyValue = line.split("=");
                    String name = keyValue[0].toUpperCase();
                    String value = (keyValue.length > 1) ? keyValue[1] : null;
                    if (name.equals(USER_IDS)) {
                        userIDs = value;
                    } else if (name.equals(SCAN_SPAN)) {
                        name = value;
                        try {
                        	expiration_span = Integer.parseInt(name);
                        } catch (Exception ex) {
                        	;
                        }                        
                    }
                }
            } catch (Exception ex) {
                throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR")
                        , "unable to get parameters");    
            } finally {
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (IOException e) {
	                }
	                in = null;
	            }
            }
        }
        
        // Selects users whose end date is today or earlier and who have an allocation dated after
        // that end date on a staffing profile with one of the listed status codes; distinct
        // removes repeats for users with several matching allocations.
        StringBuffer sql = new StringBuffer();
        sql.append("select distinct u.user_id, u.end_date, u.username from knta_users u ,RSC_STAFF_PROF_ALLOCATION alloc " +
        		"where u.end_date is not null and u.user_id > 100000 and to_date(sysdate) - to_date(u.end_date) >= 0 " +
                "and u.user_id = alloc.resource_id and alloc.allocation_date > u.end_date " +
                "and alloc.staffing_profile_id in (select sp.staffing_profile_id from rsc_staffing_profiles sp where sp.status_code in (1,2,3,4,7,8)) "
                
                );
        // Each comma-separated id is bound as a string parameter; for example "5, 7" adds
        // "in(?,?)" bound to "5" and "7".
        List<String> userIdParams = new ArrayList<String>();
        if(userIDs!=null){
        	String[] ids = userIDs.split(",");
        	StringBuffer placeholders = new StringBuffer();
        	for (int i = 0; i < ids.length; i++) {
        		if (i > 0)
        			placeholders.append(",");
        		placeholders.append("?");
        		userIdParams.add(ids[i].trim());
        	}
        	sql.append("and u.user_id in(" + placeholders.toString() + ") ");
        }
        // With a span of 30, only users whose end date falls 0 to 30 days before today still
        // match.
        if(expiration_span!=-1){
        	sql.append("and to_date(sysdate) - to_date(u.end_date) <= " + expiration_span);
        }
        
        try {
	        dbSession = Server.getServerImpl().getNewDBSession();
	        Connection dbConnection = dbSession.getConnection();
	        ptst = dbConnection.prepareStatement(sql.toString());
	        for (int i = 0; i < userIdParams.size(); i++) {
	        	ptst.setString(i + 1, userIdParams.get(i));
	        }
	        rs = ptst.executeQuery();
	        // The lists are instance fields, so rows are appended to whatever an earlier execute
	        // on the same object left in them.
	        while (rs.next()) {
	        	userList.add(rs.getLong("user_id"));
	        	expirationDateList.add(rs.getDate("end_date"));
	        	userNames.add(rs.getString("username"));
	        }
        } catch (Exception ex) {
            throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR")
            , "unable to get new DB session");        	
        } finally {
        	if (dbSession != null) {
        		dbSession.release();
        	}
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ptst);
        }
        // Each user's allocations are cleaned from that user's end date; an SQLException on one
        // user stops the loop, and users already handled stay cleaned.
        if(userList.size()>0){
        	ResourceAssignmentService resourceAssignmentService = (ResourceAssignmentService)SpringContainerFactory.getBean("resourceAssignmentService");
	        try {
	        	for(int i = 0 ; i < userList.size(); i++){
	        		resourceAssignmentService.cleanAllocation(userList.get(i), expirationDateList.get(i),true);	        		
	        		exeLog.println (commandExecutionAgent.parseTextFromMemory("Clean Allocation for user "+userList.get(i)));
	        	}
			} catch (SQLException e) {
				throw new AppException(e);
			}	        	        
        }
        
        // Success is marked before the report step, which may later switch the result to fail or
        // to an exception failure.
        exeResults.succeed();
        
        // The second post repeats preparePostData, so a new one-time key is issued, and it adds
        // the cleaned user ids and names so the servlet can render the report.
        if (report) {
            try {
                String urlString = URLHelper.getReportExecutionServletURL();

                exeLog.println(ResourceUtil.getValue("KNTA_Messages", "POSTING_REPORT_REQUEST")
                        + urlString);
                logger.log(LogLevel.DEBUG, "KSCCleanAllocationC.execute(): posting report request to "
                        + urlString);

                postData = preparePostData();
                exeLog.println(ResourceUtil.getValue("KNTA_Messages", "POST_DATA") + "= " + "'"
                        + postData + "'");
                logger.log(LogLevel.DEBUG, "KSCCleanAllocationC.execute(): post data = " + "'"
                        + postData + "'");

                connection = doPost(urlString, postData, new Integer(userID), userList);

                responseCode = connection.getResponseCode();
                responseMsg = connection.getResponseMessage();
                if (responseCode < 300) {
                    // figure out the charset to use for the HTML doc
                    String charset = null;
                    String contentTypeString = connection.getContentType();
                    if (contentTypeString != null && contentTypeString.length() > 0) {
                        ContentType contentType = new ContentType(contentTypeString);
                        if (contentType.match("text/html"))
                            charset = contentType.getParameter("charset");
                    }

                    if (charset == null)
                        charset = DEFAULT_JSP_REPORT_CHARSET;

                    String filename = outDir + outFilename;

                    exeLog.println(ResourceUtil.getValue("KNTA_Messages", "WRITING_REPORT_FILE")
                            + filename);
                    logger.log(LogLevel.DEBUG,
                            "KSCCleanAllocationC.execute(): writing report file " + filename);

                    // Passing true deletes an existing file of the same name before the new copy
                    // is written.
                    reportFile = new OutputFile(outDir, outFilename, charset, true, connection
                            .getInputStream(), connection.getContentLength());
                    reportFile.write();

                    // The registry can hold an error for this report id even after a good HTTP
                    // status; in that case the file is aborted and the result fails.
                    if ((Server.getServerImpl()).getReportRegistry().hasError(reportID)) {
                        logger.log(LogLevel.DEBUG,
                                "KSCCleanAllocationC.execute(): Error in registry, logging an error");
                        // in was closed and set to null after the first post, so no response body
                        // is echoed here.
                        logError(null, in, reportFile, 500, (Server.getServerImpl())
                                .getReportRegistry().getErrorMessage(reportID));
                        exeResults.fail();
                    } else {
                        exeLog.println(ResourceUtil.getValue("KNTA_Messages",
                                "REPORT_REQUEST_COMPLETED") + responseCode);
                        if (reportFile != null)
                            reportFile.finish();
                        exeResults.succeed();
                    }
                } else {
                    logger.log(LogLevel.DEBUG, "KSCCleanAllocationC.execute(): " + responseCode
                            + " responseCode, logging an error");
                    logError(null, in, reportFile, responseCode, responseMsg);
                    exeResults.fail();
                }
            } catch (Throwable t) {
                logger.log(LogLevel.DEBUG, "KSCCleanAllocationC.execute(): Exception, logging an error");
                logError(t, in, reportFile, responseCode, responseMsg);
                exeResults.setExceptionFailure(t);
            } finally {
                // The report id is removed from the registry whether the report step passed or
                // failed; errors from the close or the cleanup are ignored.
                try {
                    if (in != null)
                        in.close();
                    (Server.getServerImpl()).getReportRegistry().cleanupReport(reportID);
                } catch (Throwable t) {
                }
            }
        }

        return exeResults;
    }

    /**
     * Cancels the report registered under reportID when the framework stops the command; it does
     * nothing without an id and ignores any error.
     */
    public void destroy() {
        logger.log(LogLevel.DEBUG, "KSCCleanAllocationC.destroy() called");
        try {
            if (reportID != null && !reportID.equals(""))
                (Server.getServerImpl()).cancelReport(reportID);
        } catch (Throwable t) {
        }
    }

    /**
     * Writes an error banner and the throwable, aborts and deletes the partial report file, then
     * prints the HTTP status line and any lines still unread from in; errors while printing are
     * ignored.
     */
    protected void logError(Throwable throwable, BufferedReader in, OutputFile reportFile,
                            int responseCode, String responseMsg) {
        exeLog.eprintln("Error running report.");
        if (throwable != null) {
        	throwable.fillInStackTrace();
            exeLog.println(throwable);
        }
        if (reportFile != null) {
            try {
                exeLog.println(ResourceUtil.getValue("KNTA_Messages", "CLEANING_UP"));
                reportFile.abort(true);
            } catch (IOException ie) {
                // ignore
            }
        }
        try {
            if (responseMsg != null && !responseMsg.equals(""))
                exeLog.println(ResourceUtil.getValue("KNTA_Messages", "HTTP_RESPONSE")
                        + responseCode + " - " + responseMsg);
            if (in != null) {
                String line;
                while ((line = in.readLine()) != null)
                    exeLog.println(line);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Builds the form body, which always has REPORT_JSP, REPORT_ID, KEYID and KEY and may also
     * have USER_ID and SUBMISSION_LANGUAGE. As side effects it fills a missing userID, outFilename
     * and submissionLanguage and sets outDir; both posts in execute call it.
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

            StringBuffer postData = new StringBuffer(30);
            postData.append("REPORT_JSP=");
            postData.append(URLEncoder.encode(reportJSP));
            postData.append("&REPORT_ID=" + reportID);

            // A missing or empty report id is rejected, and the partly built body is discarded.
            if (reportID == null || reportID.equals("")) {
                logger
                        .log(LogLevel.DEBUG, "KSCCleanAllocationC.preparePostData(): reportID was null");
                throw new AppException(ResourceUtil.getMessage("KNTA_Messages",
                        "COMMAND_PARSE_ERROR"), "No Report ID provided.");
            }

            // check for null parameters
            if (userID == null || userID.equals("") || outFilename == null || outFilename.equals("")
                    || submissionLanguage == null || submissionLanguage.equals("")) {
                logger.log(LogLevel.DEBUG,
                        "KSCCleanAllocationC.preparePostData(): userID or filename was null");
                stmt = conn.prepareStatement("select created_by, report_name, submission_language "
                                + "  from knta_report_submissions " + " where report_submission_id = ?");
                stmt.setString(1, reportID);
                rs = stmt.executeQuery();
                rs.next();
                if (userID == null || userID.equals("")) {
                    logger.log(LogLevel.DEBUG, "KSCCleanAllocationC.preparePostData(): userID was null");
                    userID = rs.getString(1);
                    // USER_ID is sent only when it came from the row; a USER_ID parsed from the
                    // command line is not added to the body here.
                    postData.append("&USER_ID=");
                    postData.append(userID);
                }
                if (outFilename == null || outFilename.equals("")) {
                    logger
                            .log(LogLevel.DEBUG, "KSCCleanAllocationC.preparePostData(): filename was null");
                    // A file name taken from report_name gets no ".html" suffix, unlike one parsed
                    // from OUT_FILENAME.
                    outFilename = rs.getString(2);
                }
                if (submissionLanguage == null || submissionLanguage.equals("")) {
                    logger
                            .log(LogLevel.DEBUG,
                                    "KSCCleanAllocationC.preparePostData(): submissionLanguage was null");
                    submissionLanguage = rs.getString(3);
                    if (submissionLanguage != null && !submissionLanguage.equals("")) {
                        postData.append("&SUBMISSION_LANGUAGE=");
                        postData.append(URLEncoder.encode(submissionLanguage));
                    }
                }
            }
            // Collects the names of values that are still missing; when both are missing the
            // message reads "No value provided for User ID, Output Filename."
            String errMsg = null;
            if (userID == null || userID.equals("")) {
                errMsg = "User ID";
            }
            if (outFilename == null || outFilename.equals("")) {
                if (errMsg == null)
                    errMsg = "Output Filename";
                else
                    errMsg = errMsg + ", Output Filename";
            }
            if (errMsg != null) {
                throw new AppException(ResourceUtil.getMessage("KNTA_Messages",
                        "COMMAND_PARSE_ERROR"), "No value provided for " + errMsg + ".");
            }

            // REPORT_DIR is later joined to outFilename by plain concatenation, with no separator
            // added.
            outDir = Server.getStringServerProperty("REPORT_DIR");

            // A fresh one-time key is stored for userID, and its id and value are sent as KEYID
            // and KEY; a non-numeric userID throws NumberFormatException here.
            Integer oneTimeKey = AgentUtils.generateOneTimeKey();
            Integer keyID = LogonAgent.addOneTimeKey(conn, new Integer(userID), oneTimeKey);
            postData.append("&KEYID=");
            postData.append(keyID);
            postData.append("&KEY=");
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
                if (conn != null)
                    DBUtils.hardClose(conn);
                // The session is released even when closing fails, because close errors are
                // swallowed only after each step has been tried.
                serverImpl.releaseDBSession(dbSession);
            } catch (Exception ex) {
            }
        }
    }

    protected void prepareParameterFromJSP() {

    }

    /**
     * Reads name from params, strips quotes, resolves it through parseTextFromMemory and trims it.
     * REPORT_ID and USER_ID are stored and returned unencoded, OUT_FILENAME is stored and null is
     * returned, and any other name is returned URL-encoded.
     */
    protected String validateParam(String name) throws AppException, SQLException {
        String value = StringUtils.stripQuotes(params.getProperty(name));
        value = commandExecutionAgent.parseTextFromMemory(value);
        value = value.trim();
        if (name.equals("REPORT_ID")) {
            reportID = value;
            logger
                    .log(LogLevel.DEBUG, "KSCCleanAllocation.validateParam(): got reportID = "
                            + reportID);
        } else if (name.equals("USER_ID")) {
            userID = value;
            logger.log(LogLevel.DEBUG, "KSCCleanAllocation.validateParam(): got userID = " + userID);
        } else if (name.equals("OUT_FILENAME")) {
            outFilename = value;
            logger.log(LogLevel.DEBUG, "KSCCleanAllocation.validateParam(): got outFile = "
                    + outFilename);
            return null;
        } else {
            value = URLEncoder.encode(value);
            logger.log(LogLevel.DEBUG, "KSCCleanAllocation.validateParam(): param " + name + " = "
                    + value);
        }
        return value;
    }

    /**
     * Builds the whole body in memory first so Content-Length is known, sets Accept-Language from
     * the user's regional settings, then writes the body; the caller reads the response from the
     * returned connection.
     */
    protected HttpURLConnection doPost(String urlString, String postData, Integer userId, List userList)
            throws AppException, IOException {
        URL dataURL = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) dataURL.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
        PrintWriter out = new PrintWriter(byteStream, true);

        out.print(postData);
        
        // execute passes null on the first post, so only the report post carries the lists; for
        // example ids 5 and 7 add "&userList=5,7", and ids and names are not URL-encoded.
        if (userList != null) {
	        StringBuffer buffer = new StringBuffer();
	        for (int i = 0; i < userList.size(); i++) {
	            if (i > 0)
	                buffer.append(",");
	            buffer.append(userList.get(i));
	        }
	        out.write("&userList=" + buffer.toString());	        
	        if (userNames != null) {
		        buffer = new StringBuffer();
		        for (int i = 0; i < userNames.size(); i++) {
		            if (i > 0)
		                buffer.append(",");
		            buffer.append(userNames.get(i));
		        }	        	
		        out.write("&userNames=" + buffer.toString());
	        }
        }
        
        out.flush();

        // The length counts the bytes the PrintWriter produced with the platform default charset,
        // which is the exact data sent later.
        String lengthString = String.valueOf(byteStream.size());

        connection.setRequestProperty("Content-Length", lengthString);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        ISIntegrityServerImpl serverImpl = Server.getServerImpl();
        DBSession dbSession = null;
        Connection conn = null;
        try {
            dbSession = serverImpl.getNewDBSession();
            conn = dbSession.getConnection();
            UserRegionalSettingsCapsule ursc = UserRegionalSettingsAgent.getUserRegionalSettings(
                    conn, userId);
            StringBuilder loc = new StringBuilder();

            // Builds "en" or, with a region, "en-US"; a region alone is never sent, and with no
            // language code the header is not set at all.
            if (ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_FORMAT_CODE) != null) {
                loc.append(ursc.getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_FORMAT_CODE));
                if (ursc.getFieldAt(UserRegionalSettingsCapsule.REGION_FORMAT_CODE) != null)
                    loc.append("-").append(ursc.getFieldAt(UserRegionalSettingsCapsule.REGION_FORMAT_CODE));
                connection.setRequestProperty("Accept-Language", loc.toString());
            }
        } finally {
            try {
                if (conn != null)
                    DBUtils.hardClose(conn);
                serverImpl.releaseDBSession(dbSession);
            } catch (Exception ex) {
            }
        }

        // The body is sent last; the caller's getResponseCode then waits for the servlet's reply.
        byteStream.writeTo(connection.getOutputStream());

        return connection;
    }

    /**
     * Copies the servlet response line by line into outDir plus filename, and with object storage
     * integration also passes the stream to the storage adapter under "reports/" plus the file
     * name; the calls go constructor, write, then either finish or abort.
     */
    protected class OutputFile {
        private File file = null;
        private String filename = null;
        private OutputStreamWriter fileWriter = null;
        private FileOutputStream fileStream = null;
        private InputStream inputStream = null;
        private BufferedReader reader = null;
        private Long contentLength = null;

        protected OutputFile(String outDir, String filename, String charset, boolean deleteExisting,
                             InputStream inputStream, long contentLength) throws IOException {
            // The filename field holds the full path only until the end of the constructor, when
            // it is replaced by the bare name used as the storage key.
            this.filename = outDir + filename;
            this.inputStream = inputStream;
            file = new File(this.filename);
            reader = new BufferedReader(new InputStreamReader(this.inputStream, charset));
            // An existing file is deleted only when deleteExisting is set; the stream is opened in
            // append mode, so without that deletion new content follows old.
            if (file.isFile() && deleteExisting && !file.delete()) {
                throw new IOException("ERROR deleting " + this.filename);
            }

            fileStream = new FileOutputStream(this.filename, true);
            fileWriter = new OutputStreamWriter(fileStream, charset);
            if (fileWriter == null) {
                throw new IOException("ERROR writing to " + this.filename);
            }
            this.contentLength = contentLength;
            this.filename = filename;
        }

        protected void write() throws IOException {
            try {
                if (ObjectStorageIntegrationAapterAgent.isObjectStorageIntegration()){
                    ObjectStorageIntegrationAapterAgent.getAdapter().writeFile(inputStream, "reports/"+filename);
                }
            } catch (AppException e) {
                throw new IOException(e);
            }
            String line = null;
            // Each line is rewritten with a "\n" ending, so "\r\n" in the response becomes "\n" in
            // the file.
            while ((line = reader.readLine()) != null) {
                fileWriter.write(line);
                fileWriter.write("\n");
            }
            reader.close();
        }

        /**
         * Flushes and closes the writer and clears the fields, so the object can't be used again
         * after this call.
         */
        protected void finish() throws IOException {
            fileWriter.flush();
            fileWriter.close();
            fileWriter = null;
            file = null;
        }

        /**
         * Removes the object-storage copy first, and a failed remote delete throws before the
         * local file is touched; then it closes the writer and deletes the local file when
         * deleteExisting is set.
         */
        protected void abort(boolean deleteExisting) throws IOException {
            try {
                if (ObjectStorageIntegrationAapterAgent.isObjectStorageIntegration() && !ObjectStorageIntegrationAapterAgent.getAdapter().deleteFile("reports/"+filename)){
                    throw new IOException("ERROR deleting " + filename);
                }
            } catch (AppException e) {
                throw new IOException(e);
            }
            fileWriter.close();
            if (file.isFile() && deleteExisting && !file.delete()) {
                throw new IOException("ERROR deleting " + filename);
            }
            fileWriter = null;
            file = null;
        }
    }
}
