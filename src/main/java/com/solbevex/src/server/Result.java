/*
 * Holds a result list, an informational message and a flag saying whether more results exist than
 * were returned.
 */
package com.solbevex.src.server;

import java.util.List;

/**
 * Container for the result list that stores the result and an informative
 * message
 * 
 */
public class Result {

  public static final int MESSAGE_TYPE_INFO = 0;

  public static final int MESSAGE_WARNINGS = 1;

  private List         results      = null;

  private String       infoMessage  = null;

  private boolean      moreResults;

  public List getResults() {
    return this.results;
  }

  /**
   * The list and message setters are package-private, so only classes in this package can fill
   * them; the flag setter is public.
   */
  void setResults( final List res ) {
    results = res;
  }

  public String getInfoMessage() {
    return this.infoMessage;
  }

  void setInfoMessage( final String message ) {
    infoMessage = message;
  }

  public boolean isMoreResults() {
    return this.moreResults;
  }

  public void setMoreResults( final boolean moreResults ) {
    this.moreResults = moreResults;
  }
}
