/*
 * Works out what the current user may do with one request by combining two sources. The first is
 * access-key checks done once in the constructor, which set five flags. The second is a per-user
 * access record for the request, fetched on first need and then cached. The public tests combine
 * both and build on each other: edit needs view, and cancel, delete and copy need edit, create or
 * view. The static helpers answer questions that do not depend on a request, straight from a
 * connection's key.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.rmi.RemoteException;

public class RequestSecurityFlags {

    /**
     * Set from key unlocks in the constructor; all five flags stay false when no access key is
     * found.
     */
    boolean hasRequestAccess = false; 
    
    boolean hasRequestManageAccess = false;
    boolean hasRequestEditAccess = false;
    boolean hasRequestViewAccess = false;
    boolean hasOverrideViewSecurity = false;
    
    //----- Database/SQLBuilder Records

    public static final int DB_CREATE = 0;
    /**
     * These are indexes into the boolean array returned by Request.getRequestUserAccess, so
     * DB_EDIT reads element 2 of that array.
     */
    public static final int DB_VIEW = 1;
    public static final int DB_EDIT = 2;
    public static final int DB_DELETE = 3;
    public static final int DB_CANCEL = 4;
    
    RemoteServerConnection serverCon = null;
    Integer requestId = null;

    
    // Database Response - lazy load
    boolean[] dbData = null;    
	
	/**
	 * Set when a load finds no record, so later lookups return false without querying again;
	 * dbData stays null in that case.
	 */
	boolean noData = false;
	
    public RequestSecurityFlags(ServerConnectionImpl serverCon, LogonPacket logonPacket, Integer requestId)
                throws AppException
    {
        
        this.serverCon = serverCon;
        this.requestId = requestId;
        AccessKey accessKey = null;
    
        // The logon packet's key is preferred; the connection's own key is used only when no
        // packet is given.
        if (logonPacket != null) {
            accessKey = logonPacket.getUserKey();
        } else {
            accessKey = serverCon.getUserKey();
        }
        
        // The request is loaded whether or not a key exists; its class object is resolved once and
        // cached in requestClass.
        Request request = (Request) Home.load(RequestSecurityFlags.requestClass != null ? RequestSecurityFlags.requestClass : (RequestSecurityFlags.requestClass = RequestSecurityFlags.classForName("com.solbevex.crt.bean.Request")), requestId, serverCon);
        
        if (accessKey != null)
        {

        	// Base access comes from unlock code 2 alone, or from code 3 when the request is a PFM
        	// project or a PMO request.
        	hasRequestAccess = accessKey.canUnlock(2) 
        	        || (accessKey.canUnlock(3) && request.isPFMProject(serverCon))
        	            || (accessKey.canUnlock(3) && request.isPMORequest(serverCon));
			//PFM projects limit edit and view access to participants
        	if (!request.isPFMProject(serverCon)) {
			
		        hasRequestManageAccess = accessKey.canUnlock(1045);
		        hasRequestEditAccess   = accessKey.canUnlock(1041);
		        hasRequestViewAccess   = accessKey.canUnlock(1047);
			} else {
				// In this branch manage needs no participation, while code 1041 grants edit in
				// both branches.
				hasRequestManageAccess = accessKey.canUnlock(1095)
						|| accessKey.canUnlock(1099);
				hasRequestEditAccess   = (accessKey.canUnlock(1091) || accessKey.canUnlock(1041))
				 && Request.isUserParticipant(serverCon, requestId);
				hasRequestViewAccess   = accessKey.canUnlock(1092)
						&& Request.isUserParticipant(serverCon, requestId);
			}


            // When set, canView skips the view bit of the per-user record.
            hasOverrideViewSecurity = accessKey.canUnlock(1056);
        }

    }

    public RequestSecurityFlags(RemoteBasePlugin plugin, Integer requestId) throws RemoteException, com.solbevex.core.server.AppException
    {

        this((ServerConnectionImpl) plugin.getServerConnection(), ((ServerConnectionImpl) plugin.getServerConnection()).getLogonPacket(), requestId);

    }

    /**
     * Fetches the access array for the connection's user id, which requires serverCon to be a
     * ServerConnectionImpl; a null result marks the request as having no record.
     */
    private void loadDBData() throws com.solbevex.core.server.AppException
    {
    
        dbData = Request.getRequestUserAccess(serverCon, ((ServerConnectionImpl) serverCon).getUserID(), requestId);
        
        if (dbData == null) { // no db record
            noData = true;
        }
    }
    /**
     * Loads at most once: after an empty lookup noData returns false, and otherwise the cached
     * array is indexed, e.g. getDBData(DB_CANCEL) reads element 4.
     */
    private boolean getDBData(int dbDataIndex) throws com.solbevex.core.server.AppException
    {
        
        if (dbData == null && !noData) {
            loadDBData();    
        }

        if (noData) {
            return false;
        }
        
        return dbData[dbDataIndex];

    }

    /**
     * Triggers the same lazy load, so calling it first also fills the cache the permission tests
     * use.
     */
    public boolean doesRequestExist() throws AppException {
        if (dbData == null && !noData) {
            loadDBData();    
        }

        return !noData;

    }
    
    
    //Tests
    public boolean canView() throws AppException
    {
		 
        // Operand order matters here: without base access the chain stops before getDBData, so no
        // query runs, and the override flag likewise skips the record's view bit.
        boolean view = hasRequestAccess && 
             ( hasOverrideViewSecurity || getDBData(DB_VIEW) ) &&
              ( hasRequestViewAccess || hasRequestEditAccess || hasRequestManageAccess );
       return view;

    }
    
    private boolean canEdit() throws AppException
    {
		
        // View is checked first, so a user without view never reaches the record's edit bit.
        boolean edit = canView() && (hasRequestEditAccess || hasRequestManageAccess) 
                                 &&  getDBData(DB_EDIT);
        return edit;

    }

	// Same as canEdit(Request) but ignores whether the request is closed.
	public boolean canEditIgnoreClose() throws AppException {
		return canEdit();
	}

    public boolean canEdit(Request request) throws AppException
        {
		
        // isClosed is tested first, so a closed request returns false without evaluating access or
        // loading the record.
        boolean edit = !request.isClosed() && canEdit();
        return edit;

    }

    public boolean canReopen(Request request) throws AppException
    {

        // Both values are computed before combining, so canEdit always runs; the result is true
        // only for a closed request the user could otherwise edit.
        boolean isClosed = request.isClosed();
        boolean canEdit = canEdit();

        return isClosed && canEdit;

    }

    public boolean canCancel() throws AppException
    {

        // Adds the record's cancel bit on top of full edit rights.
        boolean cancel = canEdit() && getDBData(DB_CANCEL) && hasRequestAccess;
        return cancel;

    }

    public boolean canDelete() throws AppException
    {
		
        boolean delete  = canEdit() && getDBData(DB_DELETE) && hasRequestAccess;
        return delete;

    }

    public boolean canCopy() throws AppException
    {
		
        // Needs both the record's create bit and full view rights, plus edit or manage access.
        boolean copy =  hasRequestAccess && (hasRequestEditAccess || hasRequestManageAccess) && canCreate() && canView();
		return copy;
    }

    public boolean canCreate() throws AppException
    {

        boolean create = hasRequestAccess && getDBData(DB_CREATE);
		return create;

    }
    

    public boolean canUpdateNotes(Request request) throws AppException
    {

        // Notes need only view rights, not edit, as long as the request is open.
        return !request.isClosed() && canView();

    }
    
    public boolean canUserReopenRequest(UserRequest userRequest) throws AppException	
    { 
	// The reopen check and the workflow check both use the request wrapped by userRequest, and the
	// edit check runs against this object's connection.
	boolean canReopen = canReopen(userRequest.getRequest());	
	boolean canWorkflowBeReopened = userRequest.getRequest().canWorkflowBeReopened();
	boolean isUserAllowedToEdit = userRequest.isUserAllowedToEdit(serverCon);
	return (canReopen && canWorkflowBeReopened && isUserAllowedToEdit);  
    }
    
    public boolean isPowerfulManager()
    {

        // Uses the flags chosen for this request, so for a PFM project manage comes from codes
        // 1095 or 1099.
        boolean powerManager = hasRequestManageAccess && hasRequestAccess;
        return powerManager;

    }
    
    public static boolean isPowerfulManager(ServerConnectionImpl serverCon)
    {

        // Reads the connection's key directly and uses codes 2 and 1045 whatever the request type.
        AccessKey accessKey = serverCon.getUserKey();

        boolean powerManager = accessKey.canUnlock(2) && accessKey.canUnlock(1045);
        return powerManager;

    }

    public static boolean canChangeRequestType(ServerConnectionImpl serverCon)
    {

        AccessKey accessKey = serverCon.getUserKey();

        // True for a powerful manager, or for a key that holds both 1043 and 1041.
        boolean canChange = isPowerfulManager(serverCon) || (accessKey.canUnlock(1043) && accessKey.canUnlock(1041) );
        return canChange;

    }
    
    public static boolean canUserEditRequests(ServerConnectionImpl serverCon) 
    {
		AccessKey accessKey = serverCon.getUserKey();
		boolean canUserEditRequests = accessKey.canUnlock(2) && accessKey.canUnlock(1041);
        return canUserEditRequests;
	}    
    
    
    /**
     * Filled on first use by the constructor and reused afterwards.
     */
    static Class requestClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * checked exception handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

}
