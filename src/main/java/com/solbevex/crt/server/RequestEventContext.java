package com.solbevex.crt.server;

import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.crt.bean.UserRequest;

/**
 * An object that contains details about the request that
 * is causing the listener to be notified.
 *
 */
public class RequestEventContext
{
    /**
     * Set from either constructor; it is the only field guaranteed to be filled.
     */
    private Integer requestId;
    private UserRequest request;
	private ServerConnectionImpl serverConn;
    /**
     * Stays false for the id-only constructor, so delete events always report not new.
     */
    private boolean isNew = false;

	/**
	 * Constructor
	 * @param request request userRequest for whom the listeners are notified
	 * @param serverConn Server Connection object used for the request.
	 */
    public RequestEventContext(UserRequest request, ServerConnectionImpl serverConn) 
	{
		this.request = request;
		this.serverConn = serverConn;
		// Copied at construction, so a request id assigned later by the save is not reflected
		// here.
		this.requestId = request.getRequest().getRequestId();
        isNew = request.getRequest().isNew();
     }

	 public RequestEventContext(Integer reqID, ServerConnectionImpl serverConn) 
	 {
	 	requestId=reqID;
	 	this.serverConn = serverConn;
	 	// Events built from an id alone carry no UserRequest, so getRequest returns null for them.
	 	request=null;
	 }
	 
    /**
     * Returns the UserRequest issuing the notification.
     * @return the UserRequest associated with the notification
     */
    public UserRequest getRequest()
    {
        return request;
    }
    
    /**
     * Returns the requestId of the UserRequest issuing this notification.
     * @return the requestId of the UserRequest issuing this notification.
     */
    public Integer getRequestId()
    {
            return requestId;
    }
	
	/**
     * Returns the server connection used for the request.
     * @return the ServerConnectionImpl associated with the notification
     */
    public ServerConnectionImpl getServerConnection()
    {
        return serverConn;
    }

	public boolean isNew()
    {
        return isNew;
    }
}
