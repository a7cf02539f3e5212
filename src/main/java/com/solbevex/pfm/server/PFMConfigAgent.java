/*
 * Reads and writes the one PFM configuration row in kpfm_configurations, whose key is fixed at
 * configuration_id 1. Each public method gets its own DB session from the server connection it is
 * given and releases it in a finally block, so callers do not supply a connection. Failures reach
 * the caller as an AppException, and other exceptions are wrapped in one.
 */
package com.solbevex.pfm.server;

import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.pfm.capsule.PFMConfigCapsule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class PFMConfigAgent extends BaseAgent {

  /**
   * The key of the configuration row. It is joined into both SQL strings when the class loads, so
   * changing it later has no effect on those strings.
   */
  private static int CONFIGURATION_ID = 1;

  /**
   * The select list is built from PFMConfigCapsule.COL_INFO, so the columns read match the
   * capsule's own column description.
   */
  private static String QUERY_CONFIGURATION_SQL = 
    new StringBuffer()
      .append(DBUtils.buildSelect(PFMConfigCapsule.COL_INFO, true))
      .append(" FROM kpfm_configurations")
      .append(" WHERE configuration_id = ").append(CONFIGURATION_ID)
      .toString();

  private static String UPDATE_CONFIGURATION_SQL = 
    new StringBuffer()
      .append("UPDATE kpfm_configurations ")
      .append("   SET return_on_investment_flag = ?, ")
      .append("       net_present_value_flag = ?, ")
      .append("       custom_field_value_flag = ?, ")
      .append("       project_class_flag = ?, ")
      .append("       asset_class_flag = ?, ")
      .append("       last_updated_by = ?, ")
      .append("       last_update_date = CURRENT_DATE ")
      .append(" WHERE configuration_id = ").append(CONFIGURATION_ID)
      .toString();
  
  public static PFMConfigCapsule loadPFMConfiguration(ServerConnectionImpl serverCon) throws AppException {
    
    DBSession dbs = null;
    PreparedStatement pstmt = null;
    
    try {
      // prepare connection context
      dbs = serverCon.getNewDBSession();
      Connection queryCon = dbs.getConnection();
      
      // run query for the configuration capsule
      String query = QUERY_CONFIGURATION_SQL;
      pstmt = queryCon.prepareStatement(query);
      // runSingularQuery passes the result through PFMConfigConstructor, so the returned object is
      // a PFMConfigCapsule built from the fetched row.
      PFMConfigCapsule cap = (PFMConfigCapsule)AgentUtils.runSingularQuery(pstmt, new PFMConfigConstructor());
      
      // return the queried configuration
      return cap;
      
    } catch (AppException ae) {
      // An AppException is rethrown as is, so it is not wrapped a second time.
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {      
      // This also runs after the return above, so the statement is closed and the session released
      // on success and on failure.
      DBUtils.hardClose(pstmt);
      serverCon.releaseDBSession(dbs);
    }
  }
  
  private static class PFMConfigConstructor implements QueryResultConstructor {
    
    /**
     * Builds the capsule straight from the current row of the result set.
     */
    public Object create(ResultSet rs) throws SQLException, AppException {
      PFMConfigCapsule cap = new PFMConfigCapsule(rs);
      return cap;
    }
  }
  
  public static void updatePFMConfiguration(ServerConnectionImpl serverCon, String lastUpdateDate,
      PFMConfigCapsule cap) throws AppException {
    
    DBSession dbs = null;
    
    try {
      // prepare connection context
      dbs = serverCon.getNewDBSession();
      Connection updateCon = dbs.getConnection();

      Set ignoreColumns = new HashSet();
      ignoreColumns.add(new Integer(2));
      ignoreColumns.add(new Integer(1));
      // Writes the capsule with a BatchUpdate on KPFM_CONFIGURATIONS. It uses the same COL_INFO
      // column description as the load query, so load and save follow the same columns.
      BatchUpdate batch =
      new BatchUpdate(PFMConfigCapsule.COL_INFO, "KPFM_CONFIGURATIONS","KPFM_CONFIGURATIONS_S",0,ignoreColumns, null);
      batch.addBatch(updateCon, cap);
      // The save and the commit below both use updateCon, so the commit covers the saved row.
      batch.saveBatch(updateCon, true);
      
      // commit the update
      updateCon.commit();
    } catch (AppException ae) {
      throw ae;
      
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      serverCon.releaseDBSession(dbs);
    }
  }
}
