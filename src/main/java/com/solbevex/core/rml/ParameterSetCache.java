package com.solbevex.core.rml;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Static, process-wide map from table name to the parameter sets defined for that table, loaded
 * once from knta_parameter_sets.
 */
public class ParameterSetCache {
  /************************************************************************
   * Member Variables
   ************************************************************************/
  protected static final Hashtable cacheTable = new Hashtable();

  /**
   * Set only after init completes; the lookups do not check it and return -1 when nothing is
   * loaded.
   */
  protected static boolean initialized = false;

  /************************************************************************
   * Constants
   ************************************************************************/
  protected static final String GET_PARAMETER_SETS_SQL = "SELECT table_name, "
      + " parameter_set_type, "
      + " parameter_set_id, "
      + " context_column "
      + " FROM knta_parameter_sets "
      + " ORDER BY 1";

  // Result Set Indexes
  protected static final int TABLE_INDEX = 1;

  protected static final int PARAM_SET_TYPE_INDEX = 2;

  protected static final int PARAMETER_SET_ID = 3;

  protected static final int CONTEXT_COLUMN_INDEX = 4;

  /**
   * Parameter set id registered for KENV_ENV_APPS under type USER_DATA, which is not read from the
   * database.
   */
  protected static final int ENV_APPS_USERDATA_PS_ID = 200;

  /**
   * init - This method populates the cache with the information from the database.
   */
  public static void init(Connection dbConnection) throws SQLException {
    // The statement is closed only on the normal path, so an SQLException in the loop leaves it
    // open. The cache is never cleared, so calling init twice appends each row again; lookups
    // return the first match, so the older entry wins.
    Statement stmt = dbConnection.createStatement();
    ResultSet rs = stmt.executeQuery(GET_PARAMETER_SETS_SQL);
    String tableName = null;
    String paramSetType = null;
    int paramSetId = -1;
    CacheObject obj = null;
    List cacheElement = null;

    while (rs.next()) {
      tableName = rs.getString(TABLE_INDEX);

      obj = new CacheObject(rs.getString(PARAM_SET_TYPE_INDEX),
          rs.getInt(PARAMETER_SET_ID),
          rs.getString(CONTEXT_COLUMN_INDEX));

      // Test to see if the table is already in there
      if ((cacheElement = (List) cacheTable.get(tableName)) != null) {
        // The object is already in the cache. Add the parameter to the set
        cacheElement.add(obj);
      } else {
        // The object is not in the cache yet. Create a new list for it
        Vector temp = new Vector(3);
        temp.add(obj);
        cacheTable.put(tableName, temp);
      }
    }

    stmt.close();
    stmt = null;

    /*
     * Now add a special case for the KENV_ENV_APPS table.
     */
    String envAppTableName = RMLConstants.KENV_ENV_APPS;
    // Added after the query, so this put replaces any list the database gave for KENV_ENV_APPS
    // with a single USER_DATA entry.
    CacheObject envAppCacheObj = new CacheObject("USER_DATA",
        ENV_APPS_USERDATA_PS_ID, "");
    Vector temp = new Vector(3);
    temp.add(envAppCacheObj);
    cacheTable.put(envAppTableName, temp);

    initialized = true;
  }

  /**
   * getParameterSetId - This method returns the parameter set id for the given table name and
   * parameter set type. -1 if the the value is not in the cache
   * 
   * @param tableName
   * @return An integer representing the parameter set id.
   */
  public static int getParameterSetId(String tableName, String parameterSetType) {
    List cacheElement = (List) cacheTable.get(tableName);
    CacheObject iterElement = null;
    int returnValue = -1;

    if (cacheElement != null) {
      for (int i = 0; i < cacheElement.size(); i++) {
        iterElement = (CacheObject) cacheElement.get(i);

        // Matches on type only and returns the first match in query order. A null type stored from
        // the database would throw here.
        if (iterElement.parameterSetType.equals(parameterSetType)) {
          returnValue = iterElement.parameterSetId;
          break;
        }
      }
    }

    return returnValue;
  }

  /**
   * getParameterSetId - This method returns the parameter set id for the given table name whose
   * parameter set type matches the given value. -1 if the the value is not in the cache
   * 
   * @param tableName
   * @return An integer representing the parameter set id.
   */
  public static int getParameterSetId(String tableName, String contextColumn, Object none) {
    // The third argument is ignored and only selects this overload. Despite its name,
    // contextColumn is compared with the parameter set type, so this returns the same result as
    // the two-argument form.
    List cacheElement = (List) cacheTable.get(tableName);
    CacheObject iterElement = null;
    int returnValue = -1;

    if (cacheElement != null) {
      for (int i = 0; i < cacheElement.size(); i++) {
        iterElement = (CacheObject) cacheElement.get(i);

        if (iterElement.parameterSetType.equals(contextColumn)) {
          returnValue = iterElement.parameterSetId;
          break;
        }
      }
    }

    return returnValue;
  }

  /************************************************************************
   * CacheObject Class This static class defines a structure to store the parameter set
   * information.
   ************************************************************************/
  static class CacheObject {
    public String parameterSetType;

    public int parameterSetId;

    public String contextColumn;

    public CacheObject(String setType, int setId, String contextColumnName) {
      parameterSetType = setType;
      parameterSetId = setId;
      contextColumn = contextColumnName;
    }
  }
}
