package com.solbevex.core.server;

import com.solbevex.core.util.Message;

/**
 * Exception raised when a user cannot be authenticated.
 *
 * @see         AppException
 */
public class AuthenticationException extends BaseException {
  public AuthenticationException(Message msg)
  {
    super(msg);
  }

  public AuthenticationException(String msg)
  {
    super(msg);
  }

  public AuthenticationException(int messageType, String messageName, String message, String detailMessage) {
    super(messageType, messageName, message, detailMessage);
  }

}
