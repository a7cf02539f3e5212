/*
 * A JspException that carries a wrapped exception. The Exception constructor puts the cause's
 * message and stack trace into both the message and causeDetails, getRootCause returns the stored
 * cause, and toString appends those details.
 */
package com.solbevex.core.web.util;

import com.solbevex.core.util.StringUtils;

import javax.servlet.jsp.JspException;

public class SolbevexJspException extends JspException
{
  //Used to store previous exception.
  public Exception cause;

  //Used to keep details about exception.
  public String causeDetails;
  
  public SolbevexJspException()
  {
    super();
  }

  public SolbevexJspException(String pMessage)
  {
    super(pMessage);

  }
  public SolbevexJspException(Exception pCause)
  {
    super(pCause.getMessage() + "\n" + StringUtils.getStackTrace(pCause));
    this.cause = pCause;
    causeDetails = pCause.getMessage() + "\n" + StringUtils.getStackTrace(pCause);
  }

  public Throwable getRootCause()
  {
    return cause;
  }    
  public String toString()
  {
    // Only the Exception constructor sets cause, so instances from the other two constructors
    // print just the superclass text.
    if (cause!= null)
      return super.toString() + "\n*** Root cause exception *** \n " + causeDetails;
    else
      return super.toString();      
  }

}
