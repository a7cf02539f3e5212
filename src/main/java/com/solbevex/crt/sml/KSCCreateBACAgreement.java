/*
 * Special command that reads a request id from its command line, checks that the request is an SML
 * agreement, creates the matching agreement in BAC and writes the returned ids back to the
 * request. parse must run before execute so that reqId is set. execute reports error for a wrong
 * request type or a null BAC id, and fail for SMLException. Any other exception is marked fail and
 * rethrown as AppException.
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
import com.solbevex.crt.openapi.RequestWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;

public class KSCCreateBACAgreement extends BaseCommand {

    private static final String SPECIAL_COMMAND_NAME = "ksc_create_SLA_in_BAC";
    private static Logger logger = SMLUtils.getLogger();
    /**
     * Set only by parse when the command has exactly two tokens; otherwise it stays null.
     */
    private Integer reqId = null;

    public boolean isTimeable() {
        return false;
    }

    public ExecutionResults execute() throws AppException, SQLException {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
        Integer userId = new Integer(exeContext.getWhoUserID());

        try {
            ServerConnectionImpl serverCon = SMLUtils.getServerConnection(server, userId);
            RequestWrapper req = new RequestWrapper(new OpenAPIContext(serverCon));
            req.initExisting(reqId);

            // A wrong request type ends the run early with error status, before anything is sent
            // to BAC.
            if (!SMLUtils.isSMLAgreementRequest(req)) {
                exeLog.println("Special command "+ SPECIAL_COMMAND_NAME+ " can't be run on this request type");
                logger.error("Special command "+ SPECIAL_COMMAND_NAME+ " can't be run on this request type");
                exeResults.error();
                return exeResults;
            }

            SMLAgreementSyncBean sb = SMLSyncBean.createAgreementSyncBean(req);
            String bacAgreementId = SMLUtils.createAgreementInBAC(sb);

            // A null id from BAC marks the run as error and leaves the request unsaved.
            if (bacAgreementId == null) {
                exeResults.error();
            } else {
                sb.setId(bacAgreementId);
                // The report id is looked up after the new agreement id is set on the sync bean,
                // so setId must come first.
                String reportId = SMLUtils.getReportId(sb, "sla_report");
                sb.setUpToDate(true);
                sb.setBacReportId(reportId);
                logger.debug("Agreement was successfully created in BAC. " + "BAC Agreement: " + sb);

                // All three fields are applied before the single save, so one save call stores the
                // BAC agreement id, the update flag and the report id.
                req.applyField("REQ.BAC_SLA_ID", bacAgreementId, true);
                req.applyField("REQ.BAC_UPDATE_STATUS", "TRUE", true);
                req.applyField("REQ.BAC_REPORT_ID", reportId, true);
                req.save();
                exeResults.succeed();
            }
        } catch (SMLException e) {
            exeLog.println("Unable to create BAC agreement, reason: " + e);
            logger.error("Unable to create BAC agreement, reason: " + e);
            exeResults.fail();
        } catch (Exception e) {
            exeLog.println(commandExecutionAgent.parseTextFromMemory("Special Command ksc_create_SLA_in_BAC"));
            logger.error("Exception while executing 'ksc_create_SLA_in_BAC'", e);
            exeResults.fail();
            throw new AppException(e);
        }

        return exeResults;
    }

    public void parse( String command, ResultSet rs ) throws ParseException, SQLException{
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        st.setTrimQuotes(true);
        st.setMergeDelimiters(true);

        logger.debug("command: " +command+ " token count: "+st.countTokens());

        // For example, "ksc_create_SLA_in_BAC 1234" gives two tokens and reqId 1234, while a
        // non-numeric id throws NumberFormatException from parse.
        if (st.countTokens() == 2) {
            st.nextToken();
            String requestId = st.nextToken();
            if (requestId != null)
                reqId = new Integer(Integer.parseInt(requestId));
        }
    }
}
