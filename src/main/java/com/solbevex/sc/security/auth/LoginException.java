/*
 * Login failure type for the authentication modules; every constructor only passes its arguments
 * to the matching AppException constructor.
 */
package com.solbevex.sc.security.auth;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.Message;

public class LoginException extends AppException {
    public LoginException(Message msg) {
        super(msg);
    }

    public LoginException(Message msg, String mesg) {
        super(msg,mesg);
    }

    public LoginException(Throwable t) {
        super(t);
    }

    public LoginException(AppException ae) {
        super(ae);
    }
    
    /**
     * Lets a caller copy the type, name, text and detail of another error unchanged.
     */
    public LoginException(int messageType,
            String messageName,
            String message,
            String detailMessage) {
    	super(messageType,messageName,message,detailMessage);
    }
}
