package com.solbevex.dsh.portlet;

import com.solbevex.core.arch.QueryResult;

/**
 * Adds support for a totalRowCount, as well as totalNumRows
 *
 */
public class PortletQueryResult extends QueryResult {

  /**
   * The number of rows found for this query (if paged, will determine
   * the total number of rows available)
   */
  protected int totalRowCount = -1;

  /**
   * Sets the number of rows returned by the un-paged query
   *
   * @param totalRowCount the total number of rows in the query
   */
  public void setTotalRowCount (int totalRowCount) {
    this.totalRowCount = totalRowCount;
  }

  /**
   * Returns the number of rows for the query.
   * 
   * @return the number of rows for the query
   */
  public int getTotalRowCount() {
    return totalRowCount;
  }
}
