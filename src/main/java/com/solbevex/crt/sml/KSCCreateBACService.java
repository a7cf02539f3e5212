/*
 * Special command that checks the request named on its command line is an SML service and creates
 * that service in BAC. It stores the BAC service id, update flag and report id on the request, and
 * for a single-service request it then updates the service groups. parse must run first to set
 * reqId. An SMLException is reported through the localized fatal-error message; other exceptions
 * go through the internal-error message and are rethrown as AppException.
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
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.openapi.RequestWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;

public class KSCCreateBACService extends BaseCommand {

    private static final String SPECIAL_COMMAND_NAME = "ksc_create_service_in_BAC";
    private static Logger logger = SMLUtils.getLogger();
    /**
     * Left null unless the command has exactly two tokens.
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

            // A wrong request type ends the run with error status, while a null BAC id below ends
            // it with fail status.
            if (!SMLUtils.isSMLServiceRequest(req)) {
                exeLog.println("Current special command can't be run on this request type");
                logger.error("Current special command can't be run on this request type");
                exeResults.error();
                return exeResults;
            }

            SMLServiceSyncBean sb = SMLSyncBean.createServiceSyncBean(req);
            String bacServiceId = SMLUtils.createServiceInBAC(sb);

            if (bacServiceId == null) {
                exeLog.println("BAC server is unavaliable, unable to create service");
                logger.error("BAC server is unavaliable, unable to create service");
                exeResults.fail();
            } else {
                sb.setId(bacServiceId);
                // The report lookup uses the sync bean after its id has been set to the new BAC
                // service id.
                String reportId = SMLUtils.getReportId(sb, "service_report");
                sb.setBacReportId(reportId);
                sb.setUpToDate(true);
                logger.debug("Service was successfully created in BAC. " + sb.toString());

                req.applyField("REQ.BAC_SERVICE_ID", bacServiceId, true);
                req.applyField("REQ.BAC_UPDATE_STATUS", "TRUE", true);
                req.applyField("REQ.BAC_REPORT_ID", reportId, true);
                req.save();

                // The save comes before the service group update, so a failure in that update
                // reaches the catch blocks below even though the request is already saved.
                if (SMLUtils.isSMLSingleServiceRequest(req)) {
                    SMLUtils.updateServiceGroups(req);
                }

                exeResults.succeed();
            }
        } catch (SMLException e) {
            // The message template gets two arguments: the word Service and the exception message.
            String msg = MessageFormatter.formatMessage(
                    ResourceUtil.getValue("com.solbevex.crt.sml.SML_Resources", "BAC_SYNC_FATAL_ERROR.TXT"),
                    new String[]{"Service", e.getMessage()});
            exeLog.println(msg);
            logger.error(msg);
            exeResults.fail();
        } catch (Exception e) {
            String msg = ResourceUtil.getValue("com.solbevex.crt.sml.SML_Resources", "BAC_SYNC_INTERNAL_ERROR.TXT");
            exeLog.println(msg);
            logger.error("Exception while executing 'ksc_create_service_in_BAC'", e);
            exeResults.fail();
            throw new AppException(e);
        }

        return exeResults;
    }

    public void parse(String command, ResultSet rs) throws ParseException, SQLException {
        CLStringTokenizer st = new CLStringTokenizer(command, ' ', '"');
        st.setTrimQuotes(true);
        st.setMergeDelimiters(true);

        logger.debug("command: " + command + " token count: " + st.countTokens());

        // For example, "ksc_create_service_in_BAC 42" sets reqId to 42; any other token count
        // leaves it null.
        if (st.countTokens() == 2) {
            st.nextToken();
            String requestId = st.nextToken();
            if (requestId != null) {
                reqId = new Integer(Integer.parseInt(requestId));
            }
        }
    }
}
