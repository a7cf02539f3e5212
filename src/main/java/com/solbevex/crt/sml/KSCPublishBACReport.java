/*
 * Copies a generated report from one request onto another request as its latest report. parse must
 * run first: it reads two numeric request ids from a three-token command line into reqId and
 * parentReqId. execute then loads both requests and decodes the attachment code held in the first
 * request's REQ.BAC_REPORT field. It fetches the report text for that code, wraps it as an upload,
 * applies it to the second request's REQ.LAST_REPORT and saves that request. An SMLException marks
 * the run as failed, while any other exception marks it as errored and is rethrown as
 * AppException.
 */
package com.solbevex.crt.sml;

import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.FileUpload;
import com.solbevex.crt.openapi.RequestWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;

public class KSCPublishBACReport extends BaseCommand {

    private final static String SPECIAL_COMMAND_NAME = "ksc_publish_BAC_report";

    private static Logger logger = SMLUtils.getLogger();

    /**
     * Request whose REQ.BAC_REPORT field names the report; set by parse from the second token.
     */
    private Integer reqId = null;

    /**
     * Request that receives the report in REQ.LAST_REPORT; set by parse from the third token.
     */
    private Integer parentReqId = null;

    public KSCPublishBACReport()
    {
    }

    public boolean isTimeable()
    {
        return false;
    }

    public ExecutionResults execute() throws AppException, SQLException
    {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

        Integer userId = new Integer(exeContext.getWhoUserID());
        try {
            ServerConnectionImpl serverCon = SMLUtils.getServerConnection(server, userId);

            RequestWrapper req = new RequestWrapper(new OpenAPIContext(serverCon));
            RequestWrapper parentReq = new RequestWrapper(new OpenAPIContext(serverCon));
            req.initExisting(reqId);
            parentReq.initExisting(parentReqId);

            String encodedReportAttachment = (String) req.getFieldValue("REQ.BAC_REPORT");
            // The decoded code names the stored report to fetch, and its meaning becomes the file
            // name of the upload built below.
            CodeString reportAttachment = CodeString.decode(encodedReportAttachment);
            String report = SMLUtils.getReportAsString(serverCon, reportAttachment.getCodeAsString());
            // String.getBytes() with no argument encodes the report text in the platform default
            // charset.
            FileUpload fileUpload = new FileUpload(reportAttachment.getMeaning(), null, report.getBytes());

            // A false result is turned into SMLException so that the catch below marks the run
            // failed instead of errored.
            if (!parentReq.getFieldsWrapper().applyField("REQ.LAST_REPORT", fileUpload, false, true))
                throw new SMLException("Unable to save generated report");

            parentReq.save();

            exeResults.succeed();

        } catch (SMLException e) {
            exeLog.println("Unable to publish BAC report, reason: " + e);
            logger.error("Unable to publish BAC report, reason: " + e);
            exeResults.fail();

        } catch (Exception e) {
            exeLog.println(commandExecutionAgent.parseTextFromMemory("Special Command ksc_publish_BAC_report"));
            logger.error("Exception while executing 'ksc_publish_BAC_report'", e);
            exeResults.error();
            throw new AppException(e);
        }
        return exeResults;
    }

    public void parse(String command, ResultSet rs) throws ParseException, SQLException
    {
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        st.setTrimQuotes(true);
        st.setMergeDelimiters(true);

        logger.debug("command: " + command + " token count: " + st.countTokens());

        // Only a command with exactly three tokens sets the ids; any other count leaves both
        // fields as they were, which is null on a fresh instance. A non-numeric id token makes
        // Integer.parseInt throw NumberFormatException out of parse.
        if (st.countTokens() == 3) {
            // skip the command name
            st.nextToken();
            String requestId = st.nextToken();
            if (requestId != null)
                reqId = new Integer(Integer.parseInt(requestId));
            requestId = st.nextToken();
            if (requestId != null)
                parentReqId = new Integer(Integer.parseInt(requestId));
            logger.debug("command: " + SPECIAL_COMMAND_NAME + ", Request ID: " + reqId + ", Parent Request ID: "
                    + parentReqId);
        }
    }

}
