/*
 * Runs a special command that creates a QC requirement for a request, following the same
 * parse-then-execute flow as the defect command. It also handles the multiple-parent error.
 * Besides that, it offers the static getRemoteServerConnection used by both commands. That method
 * reuses an existing server connection of the given user that already has a logon packet.
 * Otherwise it builds a new connection as user ID 1 named admin, logged on through
 * getLogonPacketUsingSSI.
 */
package com.solbevex.crt.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.webservices2.EntryPoint;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.openapi.webservices.QCServiceException;
import com.solbevex.rmi.RemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;

public class KSCCreateQCRequirement
    extends BaseCommand
{
    /**
     * Special logger used by the executor framework. It is used only internally
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.services.executions");

    /**
     * Used only to label log and execution-log messages.
     */
    private static final String SPECIAL_COMMAND_NAME = "ksc_create_QC_Requirement";

    /**
     * Set by parse and read by execute only when the execution context has no request ID.
     */
    private String requestIdToken;

    /**
     * This command can't be timed
     */
    public boolean isTimeable()
    {
        return false;
    }

    /**
     * This is a single argument command, simply get the command argument so it
     * can be parsed later
     */
    public void parse(String params, ResultSet user) throws ParseException, SQLException
    {
        CLStringTokenizer st = new CLStringTokenizer(params, ' ', '"');
        st.setTrimQuotes(true);
        st.setMergeDelimiters(true);
        logger.debug("command: " + params + " token count: " + st.countTokens());
        // A command line holding only the command name fails here; tokens after the second are
        // ignored.
        if (st.countTokens() < 2)
        {
            com.solbevex.core.util.Message msg = ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR");
            String details = "Wrong number of parameters.\n" + params;
            throw new ParseException(msg, details);
        }

        st.nextToken();//'ksc_create_QC_Requirement'
        requestIdToken = st.nextToken();
        logger.debug("request Id token: " + requestIdToken);
    }

    /**
     * Get request Id and take the necessary action of creating a QC requirement
     */
    public ExecutionResults execute() throws AppException, SQLException
    {
        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

        try
        {
            // A request ID from the context takes precedence, and the parsed token is then never
            // resolved.
            Integer reqId = exeContext.getRequestID();

            logger.debug("command: ksc_create_QC_Requirement request id from exeContext " + reqId);

            if(reqId==null) {
                String reqIdStr = parseTokens(requestIdToken);
                logger.debug("request id from requestIdToken " + reqIdStr);
                // an unresolved token is still in brackets
                if (reqIdStr.startsWith("["))
                {
                    throw new AppException(new Exception("Unable to get request ID"));
                }
                // A resolved value that is not numeric throws NumberFormatException, which the
                // generic handler below wraps in AppException.
                reqId = Integer.valueOf(reqIdStr);
            }

            logger.debug("command: ksc_create_QC_Requirement request id: " + reqId);

            Integer userId = new Integer(exeContext.getWhoUserID());

            // The connection may be null if the admin fallback could not log on; it is passed to
            // createRequirement as returned.
            QCRequirementSyncUtil.createRequirement(reqId, getRemoteServerConnection(server, userId));
            exeResults.succeed();

            logger.debug("Create requirement successful for request " + reqId);
        }
        catch (QCServiceException qcs)
        {
            logger.error("Got QCServiceException with code: " + qcs.getCode() + " while executing '" + SPECIAL_COMMAND_NAME + "'");

            // Marked failed first, so the result stays failed whichever branch below runs.
            exeResults.fail();
            if (qcs.isConnectivityProblem())
            {
                exeLog.println(
                               "Unable to communicate with Quality Center.  Please make sure Quality Center is up");
                exeLog.println(qcs);
                return exeResults;
            }
            else if(qcs.isWrongProjectDomain()) {
                exeLog.println(
                "Quality Center doesn't recognize the specified domain and project.  Please select the correct domain and project or notify ITG system administrator.");
                exeLog.println(qcs);
                return exeResults;
            }
            else if (qcs.isMultipleParentProblem()) {
                // A multiple-parent error is one of the known cases, so it ends with a failed
                // result instead of an exception.
                exeLog.println("Quality Center doesn't have support for a request to have mulitple parents");
                exeLog.println(qcs);
                return exeResults;
            }
            else if (qcs.isAuthenticationProblem()) {
                exeLog.println("Authentication problem: the ITG user does not exist in Quality Center.");
                exeLog.println(qcs);
                return exeResults;
            } else
            {
                logger.error("Not communication error, so don't know how to deal with it");
                // This rethrow leaves the catch clauses of this try, so the generic handler below
                // does not wrap it again.
                throw new AppException(qcs);
            }
        }
        catch (Exception e)
        {
            // The exception propagates as AppException and the local exeResults is never returned.
            exeLog.println(
                           commandExecutionAgent.parseTextFromMemory("Special Command " + SPECIAL_COMMAND_NAME));
            logger.error("Exception in execute method", e);
            throw new AppException(e);
        }
        return exeResults;
    }

    /**
     * Get the remote server connection for the user, falling back to a new
     * admin connection; null if that one can't log on
     *
     * @param server Current server
     * @param userID User ID for the user, we already know the user
     */
    public static RemoteServerConnection getRemoteServerConnection(ISIntegrityServerImpl server, Integer userID)
    {
        // A RemoteException from the connection calls is logged and rethrown unchecked; both
        // execute methods then wrap it in AppException.
        try {
        ServerConnectionImpl serverCon = null;
        ServerConnectionImpl[] serverConnections = server.getServerConnections();
        for (int i = 0; i < serverConnections.length; i++)
        {
            // only connections that have a logon packet are usable
            if (serverConnections[i].getUserID().equals(userID) && serverConnections[i].getLogonPacket() != null)
            {
                serverCon = serverConnections[i];
                break;
            }
        }

        if (serverCon == null)
        {
            // The fallback always runs as user ID 1 under the name admin, whatever userID was
            // requested.
            Integer realUserId = new Integer(1);
            String username = "admin";
            serverCon = new ServerConnectionImpl(Server.getServerImpl(), username, "localhost");
            serverCon.setUserID(realUserId);
            try
            {
                // Without a logon packet the new connection is not usable, so a failed SSI logon
                // gives no connection at all.
                serverCon.setLogonPacket(EntryPoint.getLogonPacketUsingSSI(username));
            }
            catch (AuthenticationException authEx)
            {
                authEx.printStackTrace();
                // Callers receive null here and pass it on to the sync utility.
                return null;
            }
        }
        return serverCon;
        }catch (RemoteException e)
        {
            logger.log(LogLevel.ERROR, e);
            throw new RuntimeException(e);
        }
    }
}
