/*
 * Exports the current request to a remote server and can record the references that server returns
 * back on the local request. `parse` reads a remote URL, a target request type name, four
 * TRUE/FALSE flags and an optional XSL file from the command tokens into fields. `execute` then
 * loads the local request and builds the exported request from it using those flags. It sends that
 * request to the remote DM create service, and when `createLocalReference` is set it writes the
 * returned references onto the local request under a lock. The `finally` block unlocks `localReq`
 * whenever it was assigned, even if the lock was never taken.
 */
package com.solbevex.crt.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices.WebServiceContext;
import com.solbevex.core.openapi.webservices2.WebServicesConfiguration;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseDocLitWebServiceCommand;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.CommandConstants;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.soap.stubs.common.RequestHeader;
import com.solbevex.core.soap.stubs.dm.CreateDMRequest;
import com.solbevex.core.soap.stubs.dm.DmPT;
import com.solbevex.core.soap.stubs.dm.DmRequestReferences;
import com.solbevex.core.soap.stubs.dm.Reference;
import com.solbevex.core.soap.stubs.dm.RemoteReference;
import com.solbevex.core.soap.stubs.dm.Request;
import com.solbevex.core.soap.stubs.dm.URLReference;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.crt.openapi.webservices2.ReadOperation;

import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;

public class KSCCreateRemoteRequestCommand
    extends BaseDocLitWebServiceCommand implements CommandConstants
{

    /**
     * Filled in by `execute` from the execution context, not by `parse`.
     */
    Integer requestID;
    Integer userID;

    String remoteServerURL;
    String targetReqTypeName;
    RequestWrapper localReq;

    boolean exportRemoteReference;
    boolean createLocalReference;
    boolean exportNotes;
    boolean exportReferences;
    
    String XSLFile;
    String localHostname;
    
    RemoteServerConnection serverCon;

    /**
     * Token 0 is skipped, so arguments start at index 1. A line needs at least seven tokens, the
     * command name plus six arguments, and an eighth token is read as the XSL file.
     */
    public void parse( String command, ResultSet rs )
        throws ParseException, SQLException
    {
        commandTokens = super.tokenizeBySpaceOrQuote(command);

        int argIndex = 1;
        // With exactly seven tokens every index read below exists, so no index can be out of
        // range.
        if (commandTokens.size() < 7)
        {
            throw new ParseException(
                ResourceUtil.getMessage("KNTA_Messages","COMMAND_PARSE_ERROR"),
                "Wrong number of command arguments."
                );
        }
        remoteServerURL = (String)commandTokens.get(argIndex++);
        logger.log(LogLevel.DEBUG, "KSCCreateRemoteRequestCommand.parse(): Remote server URL = " + remoteServerURL );
        targetReqTypeName = (String)commandTokens.get(argIndex++);
        logger.log(LogLevel.DEBUG, "KSCCreateRemoteRequestCommand.parse(): Target Request Type name = '" + targetReqTypeName + "'" );
        // Only a case-insensitive "TRUE" sets a flag, so "yes", "1" or a misspelling all give
        // false.
        exportNotes = ((String)commandTokens.get(argIndex++)).equalsIgnoreCase("TRUE");
        logger.log(LogLevel.DEBUG, "KSCCreateRemoteRequestCommand.parse(): Export Notes = " + exportNotes);
        exportReferences = ((String)commandTokens.get(argIndex++)).equalsIgnoreCase("TRUE");
        logger.log(LogLevel.DEBUG, "KSCCreateRemoteRequestCommand.parse(): Export References = " + exportReferences );
        exportRemoteReference = ((String)commandTokens.get(argIndex++)).equalsIgnoreCase("TRUE");
        logger.log(LogLevel.DEBUG, "KSCCreateRemoteRequestCommand.parse(): Export Remote Reference = " + exportRemoteReference );
        createLocalReference = ((String)commandTokens.get(argIndex++)).equalsIgnoreCase("TRUE");
        logger.log(LogLevel.DEBUG, "KSCCreateRemoteRequestCommand.parse(): Create Remote Reference on Local Request = " + createLocalReference );

        // The XSL file is read only when there are exactly eight tokens. With nine or more,
        // `XSLFile` stays unset and the URL transform below gets whatever value the field already
        // holds.
        if (commandTokens.size() == 8)
        {
            XSLFile = (String)commandTokens.get(argIndex++);
            logger.log(LogLevel.DEBUG, "KSCCreateRemoteRequestCommand.parse(): XSL File = " + XSLFile);
        }
    }

    /**
     * Any failure caught here is printed to the execution log and turned into a failed result
     * rather than thrown. Only the `finally` unlock runs on every path.
     */
    public ExecutionResults execute()
        throws AppException, SQLException
    {

        ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());

        logger.log(LogLevel.DEBUG, "KSCCreateRemoteRequestCommand.execute(): Begin");

        try
        {
            printHeader(exeLog, "KSC Export Request");
            // Returning here happens before `localReq` is created, so nothing is locked or loaded
            // yet.
            if (!checkWebServicesEnabled())
            {
                exeResults.fail();
                return exeResults;
            }
            userID = new Integer(exeContext.getWhoUserID());
            logger.log(LogLevel.DEBUG, "KSCCreateRemoteRequestCommand.parse(): current User ID = " + userID);
            requestID = exeContext.getRequestID();
            logger.log(LogLevel.DEBUG, "KSCCreateRemoteRequestCommand.parse(): current Request ID = " + requestID );

            serverCon = getServerConn(userID);

            exeLog.println("   Target Request Type: " + targetReqTypeName);
            exeLog.println("   Export notes? " + exportNotes);
            exeLog.println("   Export references? " + exportReferences);
            exeLog.println("   Create remote reference to the source Request on the target Request? " + exportRemoteReference);
            exeLog.println("   Create remote reference to the target Request on the source Request? " + createLocalReference);
            exeLog.println("");
            exeLog.println("Preparing for export...");
           
            // The cast requires the connection from `getServerConn` to be a
            // `ServerConnectionImpl`. Any other type throws, and the catch below reports that as a
            // failed run.
            localReq = new RequestWrapper(new OpenAPIContext((ServerConnectionImpl) serverCon));
            localReq.initExisting(requestID);

            ReadOperation ro = new ReadOperation();
            // The flags are passed as references, remote reference, notes, which is not the order
            // `parse` read them in.
            Request wsRequest = ro.exportRequest(requestID, exportReferences, exportRemoteReference, exportNotes);
            exeLog.println("Calling \"Import Request\" web service on " + remoteServerURL + "...");

            // The target URL combines the remote URL with the optional XSL file. The login account
            // on the next line is still looked up by the untransformed `remoteServerURL`.
            String targetURL = WebServiceContext.getWebServiceTransformerURL(remoteServerURL, XSLFile);

            logger.log(LogLevel.DEBUG, "KSCCreateRemoteRequestCommand.execute(): Remote server URL after transform = " + targetURL);
            DmPT requestServices = getDMHSoapPort(new URL(targetURL),WebServicesConfiguration.getLoginAccountForURL2(remoteServerURL));

            RequestHeader header = getHeader(ResourceUtil.getValue("KNTA_Resources", "SUBMITTED_BY.TXT") + " " + localReq.getUsername(),remoteServerURL);

            CreateDMRequest body = new CreateDMRequest();
            body.setRequest(new Request[] {wsRequest});

            DmRequestReferences response = (DmRequestReferences)requestServices.create(header, body);
            exeLog.println("Request successfully imported into remote system.");

            Reference[] receivedReferences = response.getReference();
            // References are applied only when asked for and when the response carries at least
            // one. Otherwise the local request is neither locked nor saved.
            if(createLocalReference && receivedReferences != null && receivedReferences.length > 0)
            {
                localReq.lock();
                // References that are neither remote nor URL references are skipped without a log
                // line.
                for (int i = 0; i < receivedReferences.length; ++i)
                {
                    if (receivedReferences[i] instanceof RemoteReference)
                    {
					    RemoteReference ref = (RemoteReference)receivedReferences[i];
                        exeLog.println("Remote Reference was returned: " + ref.getName());
                        localReq.applyRemoteReference(ref.getIdentifier().getServerURL().toString(), ref.getIdentifier().getId(),
                                                        ref.getDisplayURL().toString(), ref.getName(), ref.getStatus(), ref.getDescription(), true, true);
                    }
                    else if (receivedReferences[i] instanceof URLReference)
                    {
                        URLReference ref = (URLReference)receivedReferences[i];
                        exeLog.println("URL Reference was returned: " + ref.getName());
                        localReq.applyUrlReference(ref.getName(), ref.getURL().toString(), ref.getDescription(), true);
                    }
                }
                // The apply calls gather problems in the error collector instead of throwing.
                // Throwing here skips `save`, so none of the applied references are stored and the
                // run fails.
                if (localReq.getErrorCollector().getErrors().size() > 0)
                {
                    throw new Exception(localReq.getErrorCollector().createErrorText());
                }
                localReq.save();

            }
            exeLog.println("Done");
            exeResults.succeed();
        }
        catch (Exception e)
        {
            logger.log(LogLevel.DEBUG, "KSCCreateRemoteRequestCommand.execute(): Exception", e);
            exeLog.eprint(e);
            exeResults.fail();
            return exeResults;  // *** Error is printed in the log
        }
        finally
        {
            if (localReq != null)
            {
                localReq.unlock();
            }
        }

        return exeResults;
    }

}
