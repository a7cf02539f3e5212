/*
 * Application exception that can carry a resource-bundle message. Constructors taking a bundle
 * name resolve the Message through ResourceUtil and remember the bundle and arguments, while the
 * other constructors hand everything to BaseException. When a bundle name is stored,
 * getMessageWithDetails and toString rebuild the text from the bundle and messageName on every
 * call instead of using the base class rendering.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;

public class AppException extends BaseException {

    /**
     * Set only by the bundle-based constructors and the copy constructor; while it is null, both
     * text methods fall back to BaseException.
     */
    private String bundleName;

    /**
     * Substitution arguments for the bundle message; null selects the argument-free getMessage
     * form when the text is rebuilt.
     */
    private String[] msgArgs;

    /**
     * Used when there is no corresponding resource message
     */
    public AppException(int messageType, String message) {
        super(messageType, "INTERNAL_ERROR", message);
    }

    public AppException(CallableStatementResults csr) {
        super(csr);
    }

    public AppException(CallableStatementResults csr, String details) {
        super(csr, details);
    }

    /**
     * Copies every field, including bundle and arguments, so the copy renders the same text; the
     * args array is shared by reference, not cloned.
     */
    public AppException(AppException ae) {
        super(ae.getMessage());
        this.messageType = ae.messageType;
        this.messageName = ae.messageName;
        this.detailMessage = ae.detailMessage;
        this.theException = ae.theException;
        this.theThrowable = ae.theThrowable;
        this.bundleName = ae.bundleName;
        this.msgArgs = ae.msgArgs;
    }

    /**
     * Only type, name and detail are carried over; bundleName stays null, so rendering uses the
     * base class.
     */
    public AppException(RuntimeBaseException rbe) {
        super(rbe.getMessage());
        this.messageType = rbe.getMessageType();
        this.messageName = rbe.getMessageName();
        this.detailMessage = rbe.getDetailMessage();
    }

    public AppException(Exception ex) {
        super(ex);
    }

    public AppException(Throwable th) {
        super(th);
    }

    public AppException(Message msg, String[] args, Throwable th) {
        super(msg,args,th);
    }

    public AppException(int messageType, String messageName, String message) {
    	super(messageType, messageName, message);
    }
    
    public AppException(int messageType, String messageName, String message, String detailMessage) {
    	super(messageType, messageName, message, detailMessage);
    }
    
    public AppException(Message msg) {
        super(msg);
    }
    
    public AppException(Message msg, String detailMessage) {
    	super(msg, detailMessage);
    }
    
    public AppException(Message msg, String[] args) {
    	super(msg, args);
    }
    
    public AppException(Message msg, String[] args, String detailMessage) { 
    	super(msg, args, detailMessage);
    }
    
    /**
     * Builds the bundle message with its arguments first, then records the cause in theThrowable.
     */
    public AppException(String bundle, String messageName, String[] args, Throwable th) {
    	this(bundle,messageName,args);
    	this.theThrowable = th;
    }

    /**
     * Constructor used with message resources
     */
    public AppException(String bundle, String messageName) {
        // Delegates with an empty detail string rather than null.
        this(bundle,messageName,"");
    }

	/**
	 * msgArgs stays null here, so the rebuilt text uses no arguments.
	 */
	public AppException(String bundle, String messageName, String detailMessage) {
        // msg is a Message
        super(ResourceUtil.getMessage(bundle, messageName),detailMessage);
        this.bundleName = bundle;
    }
    
    public AppException(String bundle, String messageName, String[] args) {
        super(ResourceUtil.getMessage(bundle, messageName),args);
        this.bundleName = bundle;
        this.msgArgs = args;
    }
    
	public AppException(String bundle, String messageName, String[] args, String detailMessage) {
        // msg is a Message
        super(ResourceUtil.getMessage(bundle, messageName),args, detailMessage);
        this.bundleName = bundle;
        this.msgArgs = args;
    }
	
	/**
	 * Example: bundle text 'Disk full' with detail 'quota 5GB' yields 'Disk full quota 5GB'; a
	 * null detail yields just the bundle text.
	 */
	public String getMessageWithDetails() {
		if (bundleName != null) {
			Message msg = ResourceUtil.getMessage(bundleName, messageName);
            String msgContent;
            if (msgArgs != null) {
                msgContent = msg.getMessage(msgArgs);
            } else {
                msgContent = msg.getMessage();
            }
            if (detailMessage != null) {
            	return new StringBuffer().append(msgContent).append(" ").append(detailMessage).toString();
            } else {
            	return msgContent;
            }
		}
		return super.getMessageWithDetails();
	}
    /**
     * Same lookup as getMessageWithDetails, but the detail message is never appended.
     */
    public String toString() {
        if (bundleName != null) {
            Message msg = ResourceUtil.getMessage(bundleName, messageName);
            String msgContent;
            if (msgArgs != null) {
                msgContent = msg.getMessage(msgArgs);
            } else {
                msgContent = msg.getMessage();
            }
            return msgContent;
        }
        return super.toString();
    }
}
