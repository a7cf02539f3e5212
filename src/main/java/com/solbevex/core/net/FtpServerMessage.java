package com.solbevex.core.net;

import java.util.Vector;

/**
 * Takes the response from a given FTP call and separates the 
 * reply code from the accompanying message.  Also gives the first
 * digit of the reply code (2xx --> COMPLETE, 5xx --> ERROR, etc.)
 */
public class FtpServerMessage {
 
  protected int replyCode;
  protected Vector replyText;
  
  public FtpServerMessage()
  {
    //the reply text is stored in a vector -- concatenated on access
    replyText  = new Vector();
  }
  
  public void setReplyCode(int replyCode)
  {
    this.replyCode = replyCode;
  }
  
  /**
   * Adds a single string to accompany the reply code.  If the server has 
   * multiple return strings (indicated by '-' as the 4th character), call for every line returned.
   */
  public void addText(String text)
  {
    replyText.add(text);
  }
  
  /**
   * Returns the message string as received from the server.
   * @return - concatenation of all substrings added during construction.
   */
  public String getReplyText()
  {
    // The lines are joined with no separator, so any line breaks must already be in the added
    // text.
    String allText = new String("");
  
    for (int i=0; i<replyText.size(); i++)
    {
      allText = new StringBuffer().append(allText).append(replyText.get(i)).toString();
      
    }
  	
  	return allText;
  }

  public int getReplyCode()
  {
    return replyCode;
  }
  
  /**
   * This method returns the message as received from the server.
   */
  public String toString()
  {
    return getReplyText();  
  }
 
  /**
   * Returns the FTP 1, 2, 3, 4, or 5 reply code.
   */
  public int getReplyCode1()
  {
  	// Integer division gives the reply class, e.g. 550 / 100 = 5, matching the NetConstants values
  	// PRELIM through ERROR.
  	return replyCode / 100;
  }
}
