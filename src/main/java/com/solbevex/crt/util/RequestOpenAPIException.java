/*
 * OpenAPIException that can also carry the token of the field an error relates to, plus a message
 * name. Only the four-argument constructor sets both values. The other constructors leave them
 * null until the setters are called.
 */
package com.solbevex.crt.util;

import com.solbevex.core.openapi.OpenAPIException;

public class RequestOpenAPIException extends OpenAPIException {

	/**
	 * Token of the field the error relates to.
	 */
	String token = null;
	
	public String getToken() {     
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}	
	
	public RequestOpenAPIException(int errorCode, String message, String fieldToken, String msgName) {
		super(errorCode, message);
		this.setToken(fieldToken);     
		setMessageName(msgName);
	}

	public RequestOpenAPIException(int errorCode, String message) {
		super(errorCode, message);     
	}
	
	public RequestOpenAPIException(OpenAPIException e) {
		super(e);
	}
	
    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }
	
    /**
     * Set by the four-argument constructor or setMessageName.
     */
    String messageName;
}
