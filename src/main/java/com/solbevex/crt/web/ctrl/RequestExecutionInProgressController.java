package com.solbevex.crt.web.ctrl;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.wf.server.CRTEngineResultsListener;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *  This is the controller for the execution in progress message. While a request
 *  is being executed synchronously, the execution in progress page polls this
 *  controller, and once execution has completed the user is redirected back to
 *  the request detail page.
 */
public class RequestExecutionInProgressController
{

    //holds request IDs as keys and the execution results listeners as values
    public static Hashtable pendingExecutions = new Hashtable() ;
    
    /**
     * Read once from the server properties in the static block below; stays 0 if never set there.
     */
    public static int synchExecPollInterval ;
    /**
     * The value 4 is replaced in the static block by the SYNCH_EXEC_MAX_POLL_TRIES server
     * property, so it only lasts until class initialization finishes.
     */
    public static int synchExecMaxPollTries = 4;
    
    static {
  
    	synchExecPollInterval = Server.getIntServerProperty("SYNCH_EXEC_POLL_INTERVAL") ;
    	synchExecMaxPollTries = Server.getIntServerProperty("SYNCH_EXEC_MAX_POLL_TRIES") ;
    	
    }

	/**
	 * The lock is on the class and only covers returning the reference; callers reading or
	 * changing the table rely on Hashtable's own per-call locking.
	 */
	public static synchronized Hashtable getPendingExecutionsTable() {
		return pendingExecutions ;    
	}

    /** redirects to the request detail page once the execution has completed,
     *  or fails when the maximum number of polls has been reached
     */
    public void returnRequest( HttpServletRequest request, HttpServletResponse response ) throws AppException
    {
        // REQUEST_ID must be a decimal integer: it is parsed with new Integer below and a missing
        // or malformed value throws NumberFormatException.
        String requestId = request.getParameter( "REQUEST_ID" );
        String refreshCounter = request.getParameter( "REFRESH_COUNTER" );
        // Only the exact value "Y" selects the embedded (iframe) response; anything else,
        // including a missing parameter, gets a plain redirect.
        boolean isEmbeddedPage = "Y".equals( request.getParameter( "IS_EMBEDDED_PAGE" ) );
        HttpSession session = request.getSession( false );
        
        //validate refresh counter param... if this is missing, then you did not navigate
        //to this jsp from the request detail page
        if (refreshCounter == null) {
        	// With no REFRESH_COUNTER the response is left empty: no redirect, no script and no
        	// error.
        	return ;
        }
        
		// The counter is how many times the page has already polled; it is compared against
		// synchExecMaxPollTries below.
		int refreshCount = 0 ;        
        
        if (refreshCounter != null) {
        	refreshCount = Integer.parseInt(refreshCounter) ;	
        }
        
        //get the pending execution information
        Integer requestIdInt = new Integer(requestId) ;
        
        //check to see if the request is in the map
        if (pendingExecutions.containsKey(requestIdInt)) {
        	
        	// The listener is fetched after containsKey without holding a lock, so another poll
        	// may remove the entry in between; get would then return null and the synchronized
        	// block would throw.
        	CRTEngineResultsListener resultsListener = (CRTEngineResultsListener) pendingExecutions.get(requestIdInt) ;
        	
        	//synchronize on the resultsListener
        	synchronized(resultsListener) {
        	
        		// now we know it is done executing so we can redirect the user
        		// programatically back to the request detail page
        		if (resultsListener.executionComplete) {
        	
        			try {
        				// The entry is removed before the response is written, so the next poll
        				// for the same request takes the else branch and is simply redirected.
        				pendingExecutions.remove(requestIdInt) ;
        			
        				// An embedded page sits in an iframe, so a server redirect would only
        				// replace the frame; the script reloads the parent window instead.
        				if ( isEmbeddedPage ) {
                            //redirect parent and the request detail comes up
                            response.getWriter().println( "<script>var browser = navigator.appName; if (browser.indexOf(\"Microsoft\") >=0) {parent.window.location.reload(false);} else {parent.window.location.href = parent.window.location.href;} </script>" );
        		    	} else {
        		    		response.sendRedirect( "../crt/RequestDetail.jsp?REQUEST_ID=" + requestId );
        		    	}
        		    
 					
        				return ;
        			} catch (Exception e) {
        				// Any failure from writing or redirecting, including IOException, is
        				// wrapped so callers only see AppException.
        				throw new AppException (e) ;
        			}
        		}
 
			// now we need to check the number of polls and if the maximum
 			// has been reached throw an AppException
        		if ( refreshCount >= synchExecMaxPollTries) {

            	// remove any pending instances
                pendingExecutions.remove(requestIdInt) ;
            	
                // With the default of 4 tries, a poll carrying REFRESH_COUNTER=4 or more that
                // still finds execution incomplete removes the entry and throws; a later poll then
                // finds no entry and just redirects to the detail page.
                throw new AppException(40, "Request_Time_out", "The maximum wait time for this request execution has been exceeded. The request execution in progress will continue to run until it reaches completion or times out." +
                		" At this time, you may navigate away and try accessing the request at a later time, or <a href=\"" + SessionData.getURLHelper( session ).getRequestDetailAbsoluteURL(request, requestId) + "\">"
                        + "reload</a>" + " the request while it is still in progress.") ;
                
            
        		}
    	
        	}
        	
		} else {
        // No pending entry means the execution finished and was already removed, or it was never
        // registered; in both cases the user goes back to the request detail page.
        try
        {
            //redirect the parent of the page because it is contained in an iframe
            //default to redirecting the request detail page,  and no error message.
            if ( isEmbeddedPage ) {
                //redirect parent and the request detail comes up
                response.getWriter().println( "<script>var browser = navigator.appName; if (browser.indexOf(\"Microsoft\") >=0) {parent.window.location.reload(false);} else {parent.window.location.href = parent.window.location.href;} </script>" );
            } else {
            	response.sendRedirect( "../crt/RequestDetail.jsp?REQUEST_ID=" + requestId );
            }
        }
        catch ( IOException e )
        {
            throw new AppException( ( Exception ) e );
        }
		}

    }
    
    /**
     * This method looks up the Request data and returns a view object with values
     *
     * @param req HttpServletRequest
     * @return RequestDataObj
     * @throws AppException
     */
    public RequestDataObj getReqDisplayData( HttpServletRequest req ) throws AppException
    {
        ServerConnectionImpl serverCon = null;
        DBSession dbSession = null;
        try
        {
            // The access check runs before any parameter is read, so a caller without access gets
            // its exception even when REQUEST_ID is missing.
            RequestSecurityController.checkCreateAccess( req );
            String requestIdStr = req.getParameter( "REQUEST_ID" );
            if ( requestIdStr == null || requestIdStr.equals( "" ) ) //no request id passed in, exception
            {
                throw new AppException( "KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[]{ "REQUEST_ID" } );
            }

            //get the step transaction id, too
            String stepTxIdStr = req.getParameter( "STEP_TRANSACTION_ID" );
            // STEP_TRANSACTION_ID has no presence check: a missing or non-numeric value throws
            // NumberFormatException, which is wrapped as AppException below.
            int stepTxId = Integer.parseInt( stepTxIdStr );

            //We got a requestID
            int requestId = Integer.parseInt( requestIdStr );
            HttpSession session = req.getSession( false );
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin( session );
            serverCon = ( ServerConnectionImpl ) plugin.getServerConnection();
            dbSession = serverCon.getNewDBSession();
            Connection dbCon = dbSession.getConnection();

            //This call looks up the data for the current request and returns the views object with the required attributes set
            return getReqDisplayData( dbCon, requestId, stepTxId );
        } catch ( AppException ae )
        {
            // AppExceptions are rethrown unchanged so their message keys are kept; only other
            // exceptions get wrapped.
            throw ae;
        } catch ( Exception e )
        {
            throw new AppException( e );

        } finally
        {
            // The DB session is released only when a server connection was obtained; if the
            // failure happened before that point there is nothing to release.
            if ( serverCon != null )
            {
                serverCon.releaseDBSession( dbSession );
            }
        }

    }

    //SQL for getting request information
    protected static final String GET_REQUEST_INFO_SQL = "SELECT l.meaning, r.description, rt.request_type_name, ws.step_name, r.request_id "
            + "FROM kwfl_workflow_steps ws, "
            + "\t kwfl_step_transactions wst, "
            + "\t kcrt_Request_types rt, "
            + "\t kcrt_requests_v r, "
            + "\t knta_lookups l "
            + "where r.request_id = ? "
            + "and rt.request_type_id = r.request_type_id "
            + "and l.lookup_type = 'REQUEST_STATUS' "
            + "and l.lookup_code = r.status_code "
            + "and wst.step_transaction_id = ? "
            + "and ws.workflow_step_id = wst.workflow_step_id ";

    /**
     * The actual work of looking up the request data is refactored into this method
     *
     * @param dbCon Connection
     * @param requestId int
     * @param stepTransactionId int
     * @return RequestDataObj
     * @throws Exception
     */
    public RequestDataObj getReqDisplayData( Connection dbCon, int requestId, int stepTransactionId ) throws Exception
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try
        {
            // The two bind parameters are, in order, request_id and step_transaction_id.
            pstmt = dbCon.prepareStatement( GET_REQUEST_INFO_SQL );
            pstmt.setInt( 1, requestId );
            pstmt.setInt( 2, stepTransactionId );
            rs = pstmt.executeQuery();
            RequestDataObj returnObj = null;
            // Only the first row is used; null is returned when there is no row, for example when
            // the request or step transaction does not exist or no REQUEST_STATUS lookup matches
            // the status code.
            if ( rs.next() )
            {
                returnObj = new RequestDataObj();
                returnObj.setValues( rs );
            }
            return returnObj;
        } finally
        {
            DBUtils.hardClose( pstmt );
            DBUtils.hardClose( rs );
        }
    }
    /**
     * Holds one row of GET_REQUEST_INFO_SQL; every getter turns a null column into an empty
     * string, so pages never get null back.
     */
    public class RequestDataObj
    {
        protected String actionStepName, requestTypeName, requestId, requestStatusName, requestDescription;

        /**
         * The column indexes follow the SELECT order: 1 meaning (status), 2 description, 3
         * request_type_name, 4 step_name, 5 request_id.
         */
        public void setValues( ResultSet rs ) throws Exception
        {
            actionStepName = rs.getString( 4 );
            requestDescription = rs.getString( 2 );
            requestTypeName = rs.getString( 3 );
            requestId = rs.getString( 5 );
            requestStatusName = rs.getString( 1 );
        }

        public String getActionStepName()
        {
            if ( actionStepName == null )
            {
                actionStepName = "";
            }
            return actionStepName;
        }


        public String getRequestDescription()
        {
            if ( requestDescription == null )
            {
                requestDescription = "";
            }
            return requestDescription;
        }

        public String getRequestId()
        {
            if ( requestId == null )
            {
                requestId = "";
            }
            return requestId;
        }

        public String getRequestStatusName()
        {
            if ( requestStatusName == null )
            {
                requestStatusName = "";
            }
            return requestStatusName;
        }

        public String getRequestTypeName()
        {
            if ( requestTypeName == null )
            {
                requestTypeName = "";
            }
            return requestTypeName;
        }

    }
}
