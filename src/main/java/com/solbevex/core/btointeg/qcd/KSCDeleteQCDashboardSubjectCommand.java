/*
 * Removes the QC Dashboard subject tied to a request as a special command. parse stores the second
 * command token, and execute uses it only when the execution context lacks a request id. execute
 * opens a remote connection for the executing user and calls deleteSubject. deleteSubject loads
 * the request only to resolve the dashboard URL through QCDUtils. It then asks the SOAP service to
 * remove the subject identified by the configured ITG_URL parameter and the request id. Any
 * exception, including a remote one, propagates and is wrapped in AppException; otherwise the
 * execution succeeds.
 */
package com.solbevex.core.btointeg.qcd;

import com.solbevex.core.btointeg.BTOUtils;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.soap.stubs.btointeg.qcd.QccSubjectsManagementService;
import com.solbevex.core.soap.stubs.btointeg.qcd.QccSubjectsManagementServiceServiceLocator;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.crt.util.ITGBTOMapperHelper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * This command makes a soap call to the QC Dashboard and removes the ITG request/subject 
 * corresponding to the passed in request id.
 *
 */
public class KSCDeleteQCDashboardSubjectCommand extends BaseCommand {
	private static final String              SPECIAL_COMMAND_NAME = "ksc_delete_QC_Dashboard_Subject";

	protected static Logger                  logger               = LogManager
	                                                               .getLogger( "com.solbevex.services.executions" );

	/**
	 * Raw second token captured by parse; execute reads it only when the context has no request
	 * id, so parse must run first.
	 */
	private String                           requestIdToken;

	@Override public boolean isTimeable() {
		return false;
	}

	@Override public void parse( final String command,
	                             final ResultSet rs ) throws ParseException,
	                                                 SQLException {
		// Splits on spaces, with double quotes grouping a token; quotes are trimmed and repeated
		// spaces count as one delimiter.
		CLStringTokenizer st = new CLStringTokenizer( command, ' ', '"' );
		st.setTrimQuotes( true );
		st.setMergeDelimiters( true );
		logger.debug( "command: " + command + " token count: "
		              + st.countTokens() );

		// The command name and the request id token are both required; extra tokens are ignored.
		if ( st.countTokens() < 2 ) {
			throw new ParseException(
			                          ResourceUtil.getMessage( "KNTA_Messages",
			                                                   "COMMAND_PARSE_ERROR" ),
			                          "Wrong number of parameters.\n"
			                                 + command );
		}
		st.nextToken( ); // the actual command
		// - name
		requestIdToken = st.nextToken( ); // the
		// request id token
		logger.debug( "request Id token: " + requestIdToken );
	}

	@Override public ExecutionResults execute() throws AppException,
	                                           SQLException {
		final ExecutionResults exeResults = new ExecutionResults(
		                                                          exeContext,
		                                                          commandExecutionAgent.getExecutionBatchID( ) );
		try {
			Integer reqId = exeContext.getRequestID( );
			logger.debug( "command: " + SPECIAL_COMMAND_NAME
			              + " request id from exeContext " + reqId );
			// The context's request id wins; the token is resolved only as a fallback.
			if ( reqId == null ) {
				String reqIdStr = parseTokens( requestIdToken );
				logger.debug( "request id from requestIdToken " + reqIdStr );

				// should be a numeric value... if not, we didn't get the
				// request id
				if ( reqIdStr.startsWith( "[" ) ) {
					throw new AppException( new Exception(
					                                       "Unable to get request ID" ) );
				} else {
					// Integer.valueOf throws NumberFormatException for other non-numeric text, and
					// the catch below wraps it in AppException.
					reqId = Integer.valueOf( reqIdStr );
				}
			}
			logger.debug( "command: " + SPECIAL_COMMAND_NAME + " request id: "
			              + reqId );

			Integer userId = new Integer( exeContext.getWhoUserID( ) );
			RemoteServerConnection serverCon = BTOUtils
			                                             .getRemoteServerConnection(
			                                                                         server,
			                                                                         userId );
			// No return value is checked here: reaching the next line means success, and the
			// removed subject name is only logged inside deleteSubject.
			deleteSubject( reqId, serverCon );

			exeResults.succeed( );
			logger.debug( "Delete QCD Subject successful for request " + reqId );

		} catch ( Exception e ) {
			// Writes a line naming this special command to the execution log before logging and
			// rethrowing, so no results are returned on failure.
			exeLog.println( commandExecutionAgent
			                                     .parseTextFromMemory( "Special Command "
			                                                           + SPECIAL_COMMAND_NAME ) );
			logger.error( "Exception in execute method", e );
			throw new AppException( e );
		}
		return exeResults;
	}

	private void deleteSubject( Integer requestId,
	                            RemoteServerConnection serverCon ) throws Exception {
		// The cast requires the connection to be a ServerConnectionImpl; the request is loaded
		// only so QCDUtils can find its QC endpoint.
		RequestWrapper req = new RequestWrapper( new OpenAPIContext( (ServerConnectionImpl) serverCon ) );
		req.initExisting( requestId );

		// The service identifies the subject by this ITG_URL parameter plus the request id, not by
		// the request's domain and project fields.
		String itgUrl = ITGBTOMapperHelper.getInstance( ).getParamValue(
		                                                                 "ITG_URL" );

		QccSubjectsManagementServiceServiceLocator serviceLocator = new QccSubjectsManagementServiceServiceLocator( );
		QccSubjectsManagementService service = serviceLocator.getQccSubjectsManagementService( QCDUtils
		                                                                                                .getQcDashboardUrl( req,
		                                                                                                                    serverCon ) );

		// RemoteException is not caught here, so a dashboard failure surfaces from execute as an
		// AppException rather than a failed result.
		String subjectName = service.removeAclSubject( itgUrl, requestId );
		logger.debug( "Deleted subject " + subjectName + " from QCDashboard" );
	}
}
