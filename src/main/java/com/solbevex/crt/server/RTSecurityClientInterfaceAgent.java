package com.solbevex.crt.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.FieldSecurityPreparseUpdateListener;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.core.util.SecurityTokenInfo;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.packet.RTSecurityPreparsePacket;
import com.solbevex.crt.util.RequestFieldSecurityUtils;
import com.solbevex.rmi.RemoteException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Server-side agent that recomputes denormalized field security data for a request type after its
 * field level security or token configuration changes.
 */
public class RTSecurityClientInterfaceAgent extends BaseAgent
{
    /**
	 * Selects the requests of a request type that are neither closed nor cancelled.
	 */
	private static final String SELECT_REQUEST_ID_FOR_RT="SELECT request_id FROM kcrt_requests r WHERE r.request_type_id=? AND r.status_code NOT LIKE 'CLOSED%' AND r.status_code NOT LIKE 'CANCELLED%'";
					
	/**
	 * Selects the request type if it has enabled field security on any of the tokens
	 * of the IN clause that is appended to this query.
	 */
	private static final String SELECT_REQ_TYPE_USING_TOKENS = "select rt.request_type_id from kcrt_request_types rt "
				+ "where rt.request_type_id=? and "
				+ "exists (select 1 from knta_parameter_set_contexts psc, knta_parameter_set_fields psf, knta_field_security fs "
				+ "where ( (psc.PARAMETER_SET_ID = 213 and psc.context_value = rt.request_type_id) "
				+ "or (psc.parameter_set_id = 208) "
				+ "or (psc.PARAMETER_SET_ID = 217 and psc.context_value = rt.request_header_type_id) ) and "
				+ "psf.parameter_set_context_id = psc.parameter_set_context_id and "
				+ "psf.enabled_flag = 'Y' and "
				+ "fs.parameter_set_field_id = psf.parameter_set_field_id and "
				+ "fs.enabled_flag = 'Y' and "
				+ "fs.token in ";
	
	/**
	 * Locks the request type and updates its denormalized data in a separate thread,
	 * which unlocks the request type when it is done.
	 * @param serverCon
	 * @param data
	 * @throws RemoteException
	 * @throws AppException
	 */
	public static void fireFieldSecurityPreparseEvent(final ServerConnectionImpl serverCon
            , FieldSecurityPreparseServerEventProvider data) throws RemoteException, AppException {
		final RTSecurityPreparsePacket packet = (RTSecurityPreparsePacket)data;
		final RequestType reqType = packet.getRequestType();
        //Lock the requestType till the securityPreparse thread is done.
        try {
            // The lock is taken on the caller's thread before the worker starts, so a lock failure
            // reaches the caller as an AppException and no thread is created.
            reqType.lock(serverCon);
        }catch(LockException le) {
            throw new AppException(le);
        }
        
        // The listener is created when the thread object is built, so it exists before start() and
        // can record failures from any step of run().
        final Thread tokenParseThread = new Thread() {
            FieldSecurityPreparseUpdateListener updateResultsListener 
            	= FieldSecurityPreparseUpdateListener.createUpdateResultsListener(serverCon, data);
            public void run() {        
                ISIntegrityServerImpl server = serverCon.getServer();
                DBSession dbSession = null;
                try {
                    try {
                        dbSession = server.getNewDBSession();
                        // The worker thread gets its own DB session, so the work does not use the
                        // caller's session after this method has returned.
                        server.getDBConnectionBroker().switchDBSession(dbSession, null);
                        RTSecurityClientInterfaceAgent.denormalizeRequestData(serverCon, dbSession, packet, updateResultsListener);
                        updateResultsListener.setTaskSuccessful();
                    } catch (AppException e) {
                        updateResultsListener.setTaskFailed(e);
                    } finally {
                        server.releaseDBSession(dbSession);
                    }
                } catch (AppException e) {
                    server.getDBConnectionBroker().releaseDBSession(dbSession);
                    updateResultsListener.setTaskFailed(e);
                } finally {
                    // The unlock runs in a finally block, so the lock taken before start() is
                    // released on success and on every failure path.
                    try {
                        /* Unlock the requestType after update is done. */
                        reqType.unlock();
                    } catch (AppException ex) {
                        updateResultsListener.setTaskFailed(ex);
                    } finally {
                        // Per-thread logging state is cleared last, even when the unlock itself
                        // fails.
                        Logger.cleanupForThread();
                    }
                }
            }
        };        
        // The thread name carries the request type ID, so concurrent preparse threads can be told
        // apart.
        tokenParseThread.setName("RTFieldSecurityUpdateEventThread (" + packet.getRequestTypeID() + ")");
        tokenParseThread.start();
    }	
	
	/**
	 * Update denormalized data after field level security is updated for the given Request Type.
	 * Progress is reported to the given update listener.
	 * @param serverCon
	 * @param dbs
	 * @param fspPacket
	 * @param updateListener
	 * @throws AppException
	 */
    static void denormalizeRequestData(ServerConnectionImpl serverCon, DBSession dbs, RTSecurityPreparsePacket fspPacket, FieldSecurityPreparseUpdateListener updateListener) 
        throws AppException {      
        RequestType reqType = fspPacket.getRequestType();
        int requestTypeID = reqType.getRequestTypeId();
        Set newTokenSecs = fspPacket.getNewTokenSecurities();
        Set changedTokens = fspPacket.getChangedTokens();
        boolean hasVisibilitySecurity = fspPacket.hasVisibilitySecurity();
        boolean needInvalidatePortlets = fspPacket.hasVisibleSecurityChangedFields();
        boolean hasRequestHeaderTypeChange = fspPacket.isRequestHeaderTypeChanged();
        boolean hasFieldChanges = fspPacket.hasFieldChanges();
        boolean hasSecurityChanges = !newTokenSecs.isEmpty();
        boolean hasConfigChanges = !changedTokens.isEmpty();     
        boolean hasVisibilityChanges = false;
        try {
            // Progress values rise 5, 25, 40, then 60 within the per-request phase, then 100.
            updateListener.updateResult(5, "Updating Request Visibility information...");
            Connection dbCon = dbs.getConnection();
            // If field changes are detected, set the request type parameter set context visible
            // flag and, if it changed, update the visibility of all the requests
            if(hasFieldChanges) {
                // The return value is true only when the context's visible flag actually changed,
                // and only then are the request visibilities rewritten.
                hasVisibilityChanges = FieldLevelSecurityUtils.updateParameterSetContextVisibleFlag(serverCon, dbCon
                        , reqType.getParameterSetContextId(), hasVisibilitySecurity);
                if(hasVisibilityChanges) {
                    // 19: request type entity
                    RequestFieldSecurityUtils.updateRequestVisibility(serverCon, dbCon, 19
                            , requestTypeID, hasVisibilitySecurity);
                }
            }
            updateListener.updateResult(25, "Invalidating Portlets...");
            // Invalidate portlets if there is a visibility change for extended fields
            if(needInvalidatePortlets) {
                FieldLevelSecurityUtils.invalidateAdvQueryPortlets(serverCon, dbCon, 19, requestTypeID);
            }
            // Insert pending denormalization row for field level security, token overload and
            // visibility has to be denormalized for each request (20: request entity)
            if(hasVisibilityChanges || hasRequestHeaderTypeChange
                || hasSecurityChanges || hasConfigChanges) {
                FieldLevelSecurityUtils.insertPendingFlsDenormalization(serverCon, dbCon, 19, requestTypeID, 20);                
            }
            // Commit any partial updates and then reverify based on changes
            dbCon.commit();            
            updateListener.updateResult(40, "Updating Request Tokens...");
            // If request header type changes, then all requests are processed fully
            // with the processRequestTypeAllUpdate method.
            if(hasRequestHeaderTypeChange) {
                processRequestTypeAllUpdate(serverCon, dbCon, requestTypeID, updateListener, 60);
            } else {
                // Security changes together with config changes also require full processing
                // of all the requests.
                if(hasSecurityChanges && hasConfigChanges) {
                    processRequestTypeAllUpdate(serverCon, dbCon, requestTypeID, updateListener, 60);
                } else {
                    // Only security changes: reverify the changed tokens on the requests
                    // of the request type.
                    if(hasSecurityChanges) {
                        processRequestTypeSecurityUpdate(serverCon, dbCon, requestTypeID, newTokenSecs, updateListener, 60);
                    } else if(hasConfigChanges) {
                        // Only extended attribute configuration changes: re-evaluate the
                        // request type for the changed tokens.
                        processRequestTypeConfigUpdate(serverCon, dbCon, requestTypeID, changedTokens, updateListener, 60);
                    }
                }
            }
            updateListener.updateResult(100, "Done");
        } catch(AppException e) {
            throw e;
        } catch(Exception e) {
            throw new AppException(e);
        }
    }       
	
	/**
	 * Performs field security validation on the open requests of the given request type
	 * for the given token securities. Tokens and security type codes are passed on as
	 * "#@#"-separated lists.
	 * 
	 * @param serverCon
	 * @param dbCon
	 * @param requestTypeID
	 * @param tokenSecs 
	 * @param updateListener
	 * @param progressRange
	 * @throws AppException
	 */
	public static void processRequestTypeSecurityUpdate(ServerConnectionImpl serverCon, Connection dbCon
            , int requestTypeID, Set tokenSecs, FieldSecurityPreparseUpdateListener updateListener
            , int progressRange) throws AppException {                                                  
	    // The token and security type lists are built in the same iteration order, so the nth
	    // entries of the two strings belong together, e.g. "A#@#B" and "X#@#Y". An empty set
	    // yields two empty strings.
	    StringBuffer tokens = new StringBuffer(200);
	    StringBuffer secTypes = new StringBuffer(200);
	    for(Iterator i = tokenSecs.iterator(); i.hasNext();) {
	        SecurityTokenInfo tokenInfo = (SecurityTokenInfo) i.next();
	        tokens.append(tokenInfo.token);
	        secTypes.append(tokenInfo.securityTypeCode);
	        if(i.hasNext()) {
	            tokens.append("#@#");
	            secTypes.append("#@#");
	        }
	    }
	    
	    PreparedStatement pstmt = null;            
        try {
            // The result set is scrollable, so the utility can move through the open requests more
            // than once.
            pstmt = dbCon.prepareStatement(SELECT_REQUEST_ID_FOR_RT, 
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setInt(1, requestTypeID);
            RequestFieldSecurityUtils.processNewRequestSecurityUpdate(serverCon, dbCon, pstmt, tokens.toString(), secTypes.toString(), updateListener, progressRange);	    	        
        } catch (AppException e) {
            throw e;
        } catch (Exception e) {
            throw new AppException(e);
        }       
	}
	
    /**
     * Checks whether the request type has enabled field security on any of the changed
     * tokens and, if so, reprocesses it. 
     * 
     * @param serverCon
     * @param dbCon
     * @param requestTypeID
     * @param changedTokens - tokens whose configuration has changed
     * @param updateListener
     * @param progressRange
     * @throws AppException
     */
    public static void processRequestTypeConfigUpdate(ServerConnectionImpl serverCon, Connection dbCon, 
        int requestTypeID, Set changedTokens, FieldSecurityPreparseUpdateListener updateListener, int progressRange) 
        throws AppException {
	    PreparedStatement pstmt = null;
        List requestTypeList = new ArrayList(1);
	    StringBuffer tokenInClause = new StringBuffer(200);
	    List tokenParams = new ArrayList();
	    tokenInClause.append("(");
	    for(Iterator i = changedTokens.iterator(); i.hasNext();) {
	        String token = (String) i.next();
	        // Each token adds two placeholders, for its P and VP field forms. Two tokens give
	        // "(?,?,?,?) )", where the extra parenthesis closes the EXISTS subquery.
	        tokenInClause.append("?,?");
	        tokenParams.add("[REQD.P." + token + "]");
	        tokenParams.add("[REQD.VP." + token + "]");
	        if(i.hasNext()) {
	            tokenInClause.append(",");
	        }
	    }
	    // An empty token set leaves "() )", which is not a valid IN list. The caller only calls
	    // this method when changedTokens is non-empty.
	    tokenInClause.append(") )");	    
	    try {
	        pstmt = dbCon.prepareStatement(SELECT_REQ_TYPE_USING_TOKENS 
	            + tokenInClause.toString()); 
	        pstmt.setInt(1, requestTypeID);
	        for(int p = 0; p < tokenParams.size(); p++) {
	            // Parameter 1 is the request type ID, so the token values bind from index 2
	            // onward, in the order they were added.
	            pstmt.setString(p + 2, (String) tokenParams.get(p));
	        }
	        ResultSet rs = pstmt.executeQuery();
	        while(rs.next()) {
	            requestTypeList.add(new Integer(rs.getInt(1)));
	        }
	        rs.close();
	        // The query returns at most the one request type it was given, and only when the type
	        // has enabled security on a changed token; otherwise nothing is reprocessed.
	        if(!requestTypeList.isEmpty()) {
	            RequestFieldSecurityUtils.processRequestTypes(serverCon, dbCon, requestTypeList, updateListener, progressRange);
	        }
	    } catch (AppException e) {
            throw e;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(pstmt);
        }        
    }
	
	/**
	 * Fully reprocesses all the requests of the given request type.
	 * 
	 * @param serverCon
	 * @param dbCon
	 * @param requestTypeID
	 * @param updateListener
	 * @param progressRange
	 * @throws AppException
	 */
    public static void processRequestTypeAllUpdate(ServerConnectionImpl serverCon, Connection dbCon, 
        int requestTypeID, FieldSecurityPreparseUpdateListener updateListener, int progressRange) 
        throws AppException {
        PreparedStatement pstmt = null;
        List requestTypeList = new ArrayList(1);
        try {
            // The full update reprocesses the request type as a whole, without checking whether
            // any token matches.
            requestTypeList.add(new Integer(requestTypeID));
	        RequestFieldSecurityUtils.processRequestTypes(serverCon, dbCon, requestTypeList, updateListener, progressRange);
	    } catch (AppException e) {
            throw e;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(pstmt);
        }        
    }	
}
