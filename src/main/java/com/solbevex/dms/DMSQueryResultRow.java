package com.solbevex.dms;

/**
 * This represents a single-row in a query result returned to the client
 * 
 * 
 * 
 */
public interface DMSQueryResultRow {
  /**
   * Boxed so that a row can carry no score, such as when no keyword search is done.
   */
  Double getScore();

  DMSDocument getDocument();
}
