/*
 * Special command that walks the SML requests selected by a frequency and creates a report request
 * of a configured type for each one SMLUtils says needs it. It then appends an HTML summary of
 * those requests to a file. parse fills the four settings from a five-token command line and must
 * run before execute. The summary lists service requests and agreement requests in two separate
 * sections, each entry linked to its request detail page.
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
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.openapi.RequestWrapper;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KSCCreateBACReportRequests extends BaseCommand {

    private static final String SPECIAL_COMMAND_NAME = "ksc_submit_BAC_report_requests";
    private static Logger logger = SMLUtils.getLogger();

    /**
     * These four fields are set only by parse and are read by execute and buildReportHtml.
     */
    private String destinationRequestTypeName;
    private String frequency;
    private int delayInSeconds;
    private String reportFileName;

    public boolean isTimeable() {
        return false;
    }

    public ExecutionResults execute() throws AppException, SQLException {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        Integer userId = new Integer(exeContext.getWhoUserID());

        try {
            ServerConnectionImpl serverCon = SMLUtils.getServerConnection(server, userId);
            // Every listed request is loaded, but only those passing shouldCreateReportRequest get
            // a report request and appear in the HTML.
            List reqIds = SMLUtils.getSMLRequests(frequency, serverCon);
            List requests = new ArrayList();
            
            for (int i = 0; i < reqIds.size(); i++) {
                RequestWrapper req = new RequestWrapper(new OpenAPIContext(serverCon));
                req.initExisting((Integer) reqIds.get(i));
                if (SMLUtils.shouldCreateReportRequest(req)) {
                    SMLUtils.createReportRequest(req, destinationRequestTypeName, delayInSeconds, serverCon);
                    requests.add(req);
                }
            }
            
            // HTML failures are logged inside buildReportHtml and never change the command's
            // result.
            buildReportHtml(requests);
            exeResults.succeed();
        } catch (SMLException e) {
            exeLog.println("Unable to create report requests, reason: " + e);
            logger.error("Unable to create report requests, reason: " + e);
            exeResults.fail();
        } catch (Exception e) {
            exeLog.println(commandExecutionAgent.parseTextFromMemory("Special Command ksc_submit_BAC_report_requests"));
            logger.error("Exception while executing 'ksc_submit_BAC_report_requests'", e);
            // Unexpected exceptions mark the result as error and are rethrown, while an
            // SMLException only marks it as fail.
            exeResults.error();
            throw new AppException(e);
        }

        return exeResults;
    }
    
    private void buildReportHtml(List requests) {
        try {
            // The file is opened in append mode, so each run adds another complete html document
            // after any earlier content.
            PrintWriter pw = new PrintWriter(new FileOutputStream(reportFileName, true));
            pw.println("<html>");
            pw.println("<head>");
            pw.println("<title>Create Monitoring Reports</title>");
            pw.println("</head>");
            pw.println("<body bgcolor=\"#d0d0d0\">");
            pw.println("<br><h2>ITSM - Create Monitoring Reports</h2><br><br>");
            pw.println("<h3>Generating report requests of type '" + destinationRequestTypeName + "' with " + delayInSeconds + " seconds delay:</h3><br>");
            
            pw.println("<h4>Services:<br></h4>");
            for (int i = 0; i < requests.size(); i++) {
                RequestWrapper req = (RequestWrapper) requests.get(i);
                // Two passes over the same list keep services and agreements in separate sections;
                // a request that is neither appears in no section.
                if (SMLUtils.isSMLServiceRequest(req))
                    pw.println("<a href=" + getRequestUrl(req) + ">" + WebUtils.escapeForHTML(String.valueOf(req.getFieldValue("REQ.NAME"))) + "</a><br>");
            }

            pw.println("<br><h4>Agreements:<br></h4>");
            for (int i = 0; i < requests.size(); i++) {
                RequestWrapper req = (RequestWrapper) requests.get(i);
                if (SMLUtils.isSMLAgreementRequest(req))
                    pw.println("<a href=" + getRequestUrl(req) + ">" + WebUtils.escapeForHTML(String.valueOf(req.getFieldValue("REQ.NAME"))) + "</a><br>");
            }            
            
            pw.println("</body>");
            pw.println("</html>");
            pw.close();
        } catch (Exception e) {
            logger.error("Failed to build HTML report, reason: " + e);
        }
    }
    
    /**
     * A new URLHelper on each call turns the detail page path, with the request id appended, into
     * an absolute link.
     */
    private String getRequestUrl(RequestWrapper req) {
        URLHelper urlHelper = new URLHelper();
        return urlHelper.getAbsoluteURL("/web/knta/crt/RequestDetail.jsp?REQUEST_ID=" + req.getRequestId());    
    }

    public void parse( String command, ResultSet rs ) throws ParseException, SQLException{
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        st.setTrimQuotes(true);
        st.setMergeDelimiters(true);

        logger.debug("command: " +command+ " token count: "+st.countTokens());

        // Expected tokens are the command name, destination request type name, frequency, delay
        // and report file name, with '"' as the quote character and quotes trimmed.
        if (st.countTokens() != 5) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
                    "Wrong number of parameters.");
        }

        st.nextToken();
        String token = st.nextToken();
        if (token.equals("")) {
            throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"),
                    "Wrong parameter - DESTINATION_REQUEST_TYPE_NAME.");
        } else {
            destinationRequestTypeName = token;
        }
        
        token = st.nextToken();
        // The frequency is passed on unchecked and may be empty.
        frequency = token;
        
        token = st.nextToken();
        // An empty delay defaults to 5 seconds. For example, "" gives 5 and "30" gives 30, while
        // non-numeric text throws NumberFormatException.
        if (token.equals("")) {
            delayInSeconds = 5;
        } else {
            delayInSeconds = Integer.parseInt(token);        
        }
        
        reportFileName = st.nextToken();

        logger.debug("Destination Request Type Name: " + destinationRequestTypeName 
                + ", Frequency: " + frequency 
                + ", Delay in seconds: " + delayInSeconds 
                + ", Report file name: " + reportFileName);
    }
}
