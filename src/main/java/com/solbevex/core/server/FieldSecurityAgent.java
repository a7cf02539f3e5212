/*
 * Reads and writes the field security rows of parameter set fields. Loads go through
 * knta_field_security_v and turn each row into a FieldSecurityCapsule with the shared
 * fieldSecurityQRC; the context-based load groups the capsules by parameter set field id. Saves
 * send each dirty capsule to the KNTA_FIELD_SECURITY_TH.PROCESS_ROW procedure and report the id
 * each one was saved under.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Loads and saves the field security rows of parameter set fields.
 *
 */

public class FieldSecurityAgent extends BaseAgent {

  /**
   * The logger's name is also used to look up each user's current log level for procedure calls.
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.fields");
    
  /**
   * Selects field security columns qualified with the fs. alias, from the view joined to
   * knta_parameter_set_fields; it has no WHERE clause, so FIELD_SECURITY_WHERE must be appended.
   */
  private static String SELECT_FIELD_SECURITY =  
    new StringBuffer()
        .append(DBUtils.buildSelect(
        FieldSecurityCapsule.COL_INFO, false, "fs."))
        .append(" FROM knta_field_security_v fs,\n")
        .append("      knta_parameter_set_fields psf\n")
        .toString();
  
  private static String FIELD_SECURITY_WHERE =
     "where psf.parameter_set_field_id = fs.parameter_set_field_id\n" + 
     " and psf.parameter_set_context_id = ?";
  
  private static String FIELD_SECURITY_ORDER_BY = 
     "order by parameter_set_field_id";

  /**
   * Reads the security rows of one parameter set field from the view alone, without the join.
   */
  private static String SELECT_FIELD_SECURITY_FROM_ID =  
    new StringBuffer()
        .append(DBUtils.buildSelect(
        FieldSecurityCapsule.COL_INFO, false, "fs."))
        .append(" FROM knta_field_security_v fs \n")
        .append(" where fs.parameter_set_field_id = ?")
        .toString();
  
  
   /**
    *  Saves the modified field security capsules of a parameter set field and
    *  returns a map from each old field security id to the saved one.
    */
   public static HashMap saveFieldSecurity(ServerConnectionImpl serverCon,
                                           Connection dbCon,
                                           List securityCapsules,
                                           Integer paramSetFieldID) throws AppException {
      // A null or empty list returns an empty map. Each dirty capsule maps its old
      // FIELD_SECURITY_ID to the id returned in P_FIELD_SECURITY_ID; for example, a capsule read
      // with id 12 and saved as 40 gives 12->40. Old ids that are equal, including null, share one
      // key, so only the last pair is kept.
      try {
          HashMap hashMap = new HashMap(5);                                  
          if (securityCapsules != null && securityCapsules.size() > 0) {
               for (int i=0;i<securityCapsules.size();i++) {
                   FieldSecurityCapsule fsCap = (FieldSecurityCapsule) securityCapsules.get(i);
                   if (fsCap.isDirty()) {                 // Only modified rows are saved
                       fsCap.setFieldAt(FieldSecurityCapsule.LAST_UPDATED_BY, serverCon.getUserID());
                       // The field id is set on every saved capsule, so all rows belong to
                       // paramSetFieldID whatever they held before.
                       fsCap.setFieldAt(FieldSecurityCapsule.PARAMETER_SET_FIELD_ID, paramSetFieldID);
                       // A non-zero message type throws from processFieldSecurityRow, after the
                       // earlier dirty capsules have already been sent.
                       CallableStatementResults csr = processFieldSecurityRow(serverCon, dbCon, fsCap);    
                       Integer    oldID =  (Integer) fsCap.getFieldAt(FieldSecurityCapsule.FIELD_SECURITY_ID);
                       Integer    newID =  new Integer(csr.getInt("P_FIELD_SECURITY_ID"));
                      
                       hashMap.put(oldID, newID);
                   }
               }
          }
          return hashMap;
      } catch (SQLException e) {
          throw new AppException(e);
      }
  }

  /**
   *   Select the field security rows of the given parameter set field
   */
  public static List loadFieldSecurityFromId(Connection queryCon, 
                                               String parameterSetFieldId) throws AppException { 
    Statement stmt = null;
    List results = null;

    try {
      PreparedStatement pstmt = null;
      String sql = new StringBuffer()
                          .append(SELECT_FIELD_SECURITY_FROM_ID)
                          .append("\n")
                          .toString();
      pstmt = queryCon.prepareStatement(sql);
      // The id is bound as a String, and each row comes back as a FieldSecurityCapsule.
      results = AgentUtils.runQuery(pstmt, parameterSetFieldId, fieldSecurityQRC);
    } catch (SQLException ex) {
        throw new AppException(ex);
    } finally {
        DBUtils.hardClose(stmt);
    }
    return results;
  }     
 
  /**
   *   Select all field security rows of the context
   *   and return them grouped by parameter set field id
   */
  public static HashMap loadFieldSecurity(Connection queryCon, Object contextId) 
                                                            throws AppException { 
    Statement stmt = null;
    HashMap map = new HashMap(15);
    try {
         PreparedStatement pstmt = null;
         String sql = new StringBuffer()
                          .append(SELECT_FIELD_SECURITY)
                          .append(FIELD_SECURITY_WHERE)
                          .append("\n")
                          .append(FIELD_SECURITY_ORDER_BY)
                          .toString();
         pstmt = queryCon.prepareStatement(sql);
         // Each capsule is filed under its PARAMETER_SET_FIELD_ID, and each list keeps query
         // order; for example, rows with ids 5, 5 and 9 give 5->[a, b] and 9->[c].
         List results = AgentUtils.runQuery(pstmt, contextId.toString(), fieldSecurityQRC);
         for (Iterator i = results.iterator(); i.hasNext();) {
             FieldSecurityCapsule cap = (FieldSecurityCapsule) i.next(); 
             Integer psfID = (Integer) cap.getFieldAt(FieldSecurityCapsule.PARAMETER_SET_FIELD_ID);
             if (map.get(psfID) == null) {
                 ArrayList securities = new ArrayList(5);
                 securities.add(cap);
                 map.put(psfID, securities);
             } else {
                 ArrayList securities = (ArrayList) map.get(psfID);
                 securities.add(cap);
             }
         }
    } catch (SQLException ex) {
        throw new AppException(ex);
    } finally {
        DBUtils.hardClose(stmt);
    }
    return map;
  }     
   
  /**
   * Runs the context load on a new DBSession and hands the session back through rollbackOrRelease
   * in the finally block, even when the load throws.
   */
  public static HashMap loadFieldSecurity(ServerConnectionImpl serverCon, Object contextId) 
                                                            throws AppException, SQLException { 
   DBSession dbs = null;
   HashMap map = null;
    try {
        dbs = serverCon.getNewDBSession();
        Connection queryCon = dbs.getConnection();
        map = loadFieldSecurity(queryCon, contextId);
    } finally {
        DBUtils.rollbackOrRelease(serverCon, dbs, false);
    }
    return map;
  }     
 
  /**
   * Calls KNTA_FIELD_SECURITY_TH.PROCESS_ROW for one capsule. Out parameters are registered before
   * the capsule binds its inputs, the user's current log level is passed to the binding, and a
   * non-zero O_MESSAGE_TYPE becomes an AppException after the statement is closed.
   */
  private static CallableStatementResults processFieldSecurityRow(ServerConnectionImpl serverCon, 
                                                                Connection dbCon, 
                                                                FieldSecurityCapsule fieldCapsule) 
      throws AppException, SQLException {

    CallableStatement cs = null;
    
    String username = serverCon.getUsername();
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, FieldSecurityAgent.class, logger.getName());

    try {
      CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_FIELD_SECURITY_TH.PROCESS_ROW");
      cs = dbCon.prepareCall(csi.call);
      csi.registerOutParameters(cs);

      fieldCapsule.setCallableStatement(csi, cs, logLevel);
      logger.log(LogLevel.DEBUG, csi.toString(), username);
      cs.execute();
      // The results are read while the statement is still open, before it is closed.
      CallableStatementResults csr = csi.getCallableStatementResults(cs);
      cs.close();
      cs = null;

     if(csr.getInt("O_MESSAGE_TYPE") != 0) {
       throw new AppException(csr);
      }
      return csr;
    } finally {
      DBUtils.hardClose(cs);
    }
  }
  
  /**
   * A row constructor shared by both load queries; it keeps no state between rows.
   */
  protected final static QueryResultConstructor fieldSecurityQRC = new QueryResultConstructor() {
        
    public Object create(ResultSet rs) throws SQLException, AppException {
            return new FieldSecurityCapsule(rs);
    }
};

}
