/*
 * Holds one pending rollup row: a source entity and key, plus an optional period, resource user
 * and target entity and key. The shared QueryResultConstructor builds one instance from each JDBC
 * result row. The source fields are ints that default to -1, and the other four are Integer values
 * that are null when the column is SQL NULL.
 */
package com.solbevex.core.util;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PendingRollup
{
  int     sourceEntityID         = -1;

  int     sourceEntityPrimaryKey = -1;

  Integer periodID               = null;

  Integer resourceUserID         = null;

  Integer targetEntityID         = null;

  Integer targetEntityPrimaryKey = null;

  public PendingRollup( int sourceEntityID, int sourceEntityPrimaryKey, Integer periodID, Integer resourceUserID, Integer targetEntityID,
      Integer targetEntityPrimaryKey ) {
    this.sourceEntityID = sourceEntityID;
    this.sourceEntityPrimaryKey = sourceEntityPrimaryKey;
    this.periodID = periodID;
    this.resourceUserID = resourceUserID;
    this.targetEntityID = targetEntityID;
    this.targetEntityPrimaryKey = targetEntityPrimaryKey;
  }

  public int getSourceEntityID(){
    return sourceEntityID;
  }

  public int getSourceEntityPrimaryKey(){
    return sourceEntityPrimaryKey;
  }

  public Integer getPeriodID(){
    return periodID;
  }

  public Integer getResourceUserID(){
    return resourceUserID;
  }

  public Integer getTargetEntityID(){
    return targetEntityID;
  }

  public Integer getTargetEntityPrimaryKey(){
    return targetEntityPrimaryKey;
  }

  /**
   * A public static field, so every caller shares it and it can be reassigned. The nullable
   * columns are read with getObject so SQL NULL stays null rather than 0, and each value is
   * converted to an Integer through its text form, so text that is not a plain integer throws
   * NumberFormatException. The two source columns use getInt, which returns 0 for SQL NULL.
   */
  public static QueryResultConstructor queryRC = new QueryResultConstructor()
                                               {
                                                 public Object create( ResultSet rs ) throws SQLException{
                                                   Object periodID = rs.getObject( "PERIOD_ID" );
                                                   Object resourceUserID = rs.getObject( "RESOURCE_USER_ID" );
                                                   Object targetEntityID = rs.getObject( "TARGET_ENTITY_ID" );
                                                   Object targetEntityPrimaryKey = rs.getObject( "TARGET_ENTITY_PRIMARY_KEY" );

                                                   return new PendingRollup(
                                                       rs.getInt( "SOURCE_ENTITY_ID" ),
                                                       rs.getInt( "SOURCE_ENTITY_PRIMARY_KEY" ),
                                                       periodID == null ? null : new Integer( periodID.toString() ),
                                                       resourceUserID == null ? null : new Integer( resourceUserID.toString() ),
                                                       targetEntityID == null ? null : new Integer( targetEntityID.toString() ),
                                                       targetEntityPrimaryKey == null ? null : new Integer( targetEntityPrimaryKey.toString() ) );
                                                 }
                                               };

  /**
   * Returns whatever queryRC currently holds.
   */
  public static QueryResultConstructor getQueryConstructor(){
    return queryRC;
  }
}
