/*
 * Creates a QC Dashboard subject for a request as a special command, then writes the returned
 * subject name back onto that request. parse keeps the second command token, and execute falls
 * back to it only when the execution context has no request id. execute opens a remote connection
 * for the executing user and passes the id to createSubject. createSubject loads the request,
 * reads its domain and project fields and calls the dashboard SOAP service at the URL built by
 * QCDUtils. saveSubjectName then locks, updates, saves and unlocks the request. A null subject
 * name marks the execution failed, and any exception is wrapped in AppException.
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

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * This command triggers the creation of a subject in QC Dashboard. Establishes 
 * a connection to QCD SOAP endpoint and creates a new subject.
 *
 */
public class KSCCreateQCDashboardSubjectCommand extends BaseCommand {
	private static final String              SPECIAL_COMMAND_NAME = "ksc_create_QC_Dashboard_Subject";

	protected static Logger                  logger               = LogManager
	                                                               .getLogger( "com.solbevex.services.executions" );

	/**
	 * Raw second token captured by parse; execute reads it only when the context has no request
	 * id, so parse must run before execute.
	 */
	private String                           requestIdToken;

	@Override public boolean isTimeable() {
		return false;
	}

	@Override public void parse( final String command,
	                             final ResultSet rs ) throws ParseException,
	                                                 SQLException {
		// Tokens are split on spaces, with double quotes grouping a token; the quotes are trimmed,
		// and a run of spaces counts as one delimiter.
		CLStringTokenizer st = new CLStringTokenizer( command, ' ', '"' );
		st.setTrimQuotes( true );
		st.setMergeDelimiters( true );
		logger.debug( "command: " + command + " token count: "
		              + st.countTokens() );

		// Both the command name and the request id token are required; any tokens past the second
		// are ignored.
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
		// Created before the try and tied to the current execution batch id, so success and
		// failure report into the same results object.
		final ExecutionResults exeResults = new ExecutionResults(
		                                                          exeContext,
		                                                          commandExecutionAgent.getExecutionBatchID( ) );
		try {
			Integer reqId = exeContext.getRequestID( );
			logger.debug( "command: " + SPECIAL_COMMAND_NAME
			              + " request id from exeContext " + reqId );
			// The context's request id takes precedence; the parsed token is resolved only as a
			// fallback.
			if ( reqId == null ) {
				String reqIdStr = parseTokens( requestIdToken );
				logger.debug( "request id from requestIdToken " + reqIdStr );

				// should be a numeric value... if not, we didn't get the
				// request id
				if ( reqIdStr.startsWith( "[" ) ) {
					// This AppException is itself caught by the catch below, logged and wrapped
					// again in a second AppException.
					throw new AppException( new Exception(
					                                       "Unable to get request ID" ) );
				} else {
					// Integer.valueOf throws NumberFormatException for any other non-numeric text,
					// and the catch below wraps that like every other failure.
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
			// Returns null only when the SOAP call raised RemoteException; that case fails the
			// results instead of throwing.
			String subjectName = createSubject( reqId, serverCon );

			if ( subjectName != null ) {
				exeResults.succeed( );
				logger
				      .debug( "Create QCD Subject successful for request "
				              + reqId );
			} else {
				exeResults.fail( );
				logger.debug( "Create QCD Subject failed for request " + reqId );
			}
		} catch ( Exception e ) {
			// On any failure the execution log first gets a line naming this special command, then
			// the exception is logged and rethrown, so no results object is returned.
			exeLog.println( commandExecutionAgent
			                                     .parseTextFromMemory( "Special Command "
			                                                           + SPECIAL_COMMAND_NAME ) );
			logger.error( "Exception in execute method", e );
			throw new AppException( e );
		}
		return exeResults;
	}

	private String createSubject( Integer requestId,
	                              RemoteServerConnection serverCon ) throws Exception {
		// The cast requires the connection from BTOUtils to be a ServerConnectionImpl; otherwise a
		// ClassCastException reaches execute.
		RequestWrapper req = new RequestWrapper( new OpenAPIContext( (ServerConnectionImpl) serverCon ) );
		req.initExisting( requestId );

		// Domain and project come from the loaded request's REQ.KNTA_QC_DOMAIN and
		// REQ.KNTA_QC_PROJECT fields and are passed unchanged to the service.
		String domain = ( String ) req.getFieldValue( req.getFieldsWrapper( )
		                                                 .getReducedToken( "REQ.KNTA_QC_DOMAIN" ) );
		String project = ( String ) req.getFieldValue( req.getFieldsWrapper( )
		                                                  .getReducedToken( "REQ.KNTA_QC_PROJECT" ) );

		QccSubjectsManagementServiceServiceLocator serviceLocator = new QccSubjectsManagementServiceServiceLocator( );
		// Failures while loading the request or resolving the dashboard URL happen outside the try
		// below, so they propagate to execute rather than becoming a null result.
		QccSubjectsManagementService service = serviceLocator.getQccSubjectsManagementService( QCDUtils
		                                                                                                .getQcDashboardUrl( req,
		                                                                                                                    serverCon ) );
		try {
			String subjectName = service.createAclSubject( domain, project,
			                                               requestId );
			logger.debug( "Created new subject in QC Dashboard: "
			              + subjectName );

			// A null name from the service is returned as is, without touching the request, and
			// execute treats it as a failure.
			if ( subjectName != null ) {
				saveSubjectName( req, subjectName );
			}

			return subjectName;
		} catch ( RemoteException re ) {
			logger
			      .warn(
			             "ksc_create_QC_Dashboard_Subject failed because of QCDashboard exception",
			             re ); // instead of throwing the exception,
			// returning null will fail the execution log
			return null;
		}
	}

	/**
	 * Save failures are logged and swallowed, so the command can still report success while the
	 * request keeps its previous REQ.KNTA_QC_DASHBOARD_SUBJECT value.
	 */
	private void saveSubjectName( RequestWrapper req, String name ) {
		try {
			req.lock( );
			req.applyField( "REQ.KNTA_QC_DASHBOARD_SUBJECT", name, true );
			req.save( );
		} catch ( Exception e ) {
			logger
			      .error(
			              "Failed to save QC Dashboard subject name to local request during command ksc_create_QC_Dashboard_Subject",
			              e );
		} finally {
			// Unlock sits in finally, so release of the request lock is attempted whether lock,
			// applyField or save failed; an unlock error is only logged.
			try {
				req.unlock( );
			} catch ( AppException e ) {
				logger.error( "localReq.unlock() threw exception ", e );
			}
		}
	}
}
