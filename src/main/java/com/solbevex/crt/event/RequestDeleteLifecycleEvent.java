package com.solbevex.crt.event;

import com.solbevex.core.server.RemoteServerConnection;

/**
 * When a request is deleted we don't have the request loaded. So this
 * implementation of the lifecycle event stores all the relevant QC info (if
 * availble) about the request to be deleted.
 */
public class RequestDeleteLifecycleEvent extends RequestLifecycleEvent {

	private Integer mRequestId;

	private String mRequestType;

	private Object mCustomData;

	/**
	 * The stored request id and type override the getters that would otherwise read the null user
	 * request.
	 */
	public RequestDeleteLifecycleEvent(Integer requestId, String requestType,
			RemoteServerConnection serverConn, Object customData) {
		// call the super class and set null for the UserRequest
		// later stored in this class
		super(PhaseId.DELETE_PHASE, null, serverConn);
		this.mRequestId = requestId;
		this.mRequestType = requestType;
		this.mCustomData = customData;
	}

	public String getRequestType() {
		return mRequestType;
	}

	public Integer getRequestId() {
		return this.mRequestId;
	}

	public Object getCustomData() {
		return mCustomData;
	}
}
