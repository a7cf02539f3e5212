/*
 * Special command that fetches the report for the BAC report id stored on an SML report request.
 * It attaches that report to the request's REQ.BAC_REPORT field as an HTML file named after
 * today's date. parse must run first to set reqId. Unexpected exceptions inside the try block are
 * logged and marked fail without being rethrown. The connection is obtained before the try block,
 * so a failure there propagates.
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
import com.solbevex.core.web.util.FileUpload;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.crt.util.ImpactAnalysisUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

public class KSCGenerateBACReport extends BaseCommand {

    private static final String SPECIAL_COMMAND_NAME = "ksc_create_BAC_report";
    private static Logger logger = SMLUtils.getLogger();
    private Integer reqId = null;

    public boolean isTimeable() {
        return false;
    }

    public ExecutionResults execute() throws AppException, SQLException {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        Integer userId = new Integer(exeContext.getWhoUserID());

        // The connection comes from ImpactAnalysisUtils rather than SMLUtils.
        ServerConnectionImpl serverCon = ImpactAnalysisUtils.getServerConnection(server, userId);
        RequestWrapper req = new RequestWrapper(new OpenAPIContext(serverCon));
        try {
            req.initExisting(reqId);
            if (!SMLUtils.isSMLReportRequest(req)) {
                exeLog.println(SPECIAL_COMMAND_NAME + " special command can't be run on this request type");
                logger.error(SPECIAL_COMMAND_NAME + " special command can't be run on this request type");
                exeResults.error();
                return exeResults;
            }

            // The report id is read from the request and cast to String, and a null report from
            // BAC ends the run with fail status.
            String bacReportId = (String) req.getFieldValue("REQ.BAC_REPORT_ID");
            byte[] report = SMLUtils.generateBACReport(bacReportId);
            if (report == null) {
                logger.error("Failed to get report from BAC");
                exeLog.println("Failed to get report from BAC");
                exeResults.fail();
                return exeResults;
            }

            // The file name is the current date in the default date format of the default locale,
            // followed by .html; null is passed as the second FileUpload argument.
            FileUpload fileUpload = new FileUpload(new StringBuffer()
                    .append(DateFormat.getDateInstance().format(new Date()))
                    .append(".html").toString(), null, report);

            // A false result from applyField becomes an SMLException, so the first catch logs it
            // and marks the run as fail, and the request is not saved.
            if (!req.getFieldsWrapper().applyField("REQ.BAC_REPORT", fileUpload, false, true)) {
                throw new SMLException("Unable to save generated report");
            }

            req.save();
            logger.debug("Report for request " + req.getRequestId() + " was successfuly generated");

            exeResults.succeed();
        } catch (SMLException e) {
            exeLog.println("Failed to generate BAC report, reason: " + e);
            logger.error("Failed to generate BAC report, reason: " + e);
            exeResults.fail();
        } catch (Exception e) {
            exeLog.println(commandExecutionAgent.parseTextFromMemory("Special Command ksc_create_BAC_report"));
            logger.error("Exception while executing 'ksc_create_BAC_report'", e);
            exeResults.fail();
        }

        return exeResults;
    }

    public void parse(String command, ResultSet rs) throws ParseException, SQLException {
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        st.setTrimQuotes(true);
        st.setMergeDelimiters(true);

        logger.debug("command: " + command + " token count: " + st.countTokens());

        // For example, "ksc_create_BAC_report 7" sets reqId to 7; any other token count leaves it
        // null.
        if (st.countTokens() == 2) {
            st.nextToken();
            String requestId = st.nextToken();
            if (requestId != null)
                reqId = new Integer(Integer.parseInt(requestId));
        }
    }
}
