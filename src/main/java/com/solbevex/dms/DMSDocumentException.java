package com.solbevex.dms;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.StringUtils;

/**
 * Exception for all document-handling errors.
 * 
 * 
 * 
 */
public class DMSDocumentException extends AppException {

  /**
   * Stays false unless the two-argument String constructor sets it; the other constructors never
   * change it.
   */
  boolean userError = false;

  public DMSDocumentException(String msg) {
    // Error code 0 and a fixed exception name are passed with the plain message.
    super(0, "DMSDocumentException", msg);
  }

  public DMSDocumentException(String msg, boolean userError) {
    this(msg);
    this.userError = userError;
  }

  public DMSDocumentException(Message msg, String[] args) {
    super(msg, args);
  }

  /**
   * Wrap the exception 'e'
   * 
   * @param e
   *          Exception to be wrapped
   */
  public DMSDocumentException(Exception e) {
    super(e);
  }

  /**
   * Build exception from the passed message followed by the stack trace of 'cause'
   * 
   * @param cause
   *          Cause of the exception
   */
  public DMSDocumentException(String message, Throwable cause) {
    // The cause's stack trace is folded into the message text instead of being kept as a chained
    // cause.
    this(message + "\n" + StringUtils.getStackTrace(cause));
  }

}
