/*
 * Server-side data access for field groups, which are extra per-request columns kept in separate
 * tables and read back through the kcrt_field_group_details_v view. initFieldGroupData and
 * hashMetaData fill the public static maps from database metadata; these maps are shared by all
 * callers and are replaced, not merged, on each call. Saving a request first records its reference
 * fields through ReferenceAgent, then builds insert or update statements with FieldGroupUtils and
 * runs them together. The other methods read and write the links between request header types and
 * field groups, and look up the parameter set contexts of field groups.
 */
package com.solbevex.core.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.capsule.FieldGroupCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldGroupUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class FieldGroupAgent extends BaseAgent {

  /**
   * Column count of kcrt_field_group_details_v as read by hashMetaData; stays -1 until that method
   * has read the metadata.
   */
  public static int numFieldGroupColumns = -1;
  /**
   * Maps each field group column name to the table holding it, without REQUEST_ID and
   * REQUEST_TYPE_ID; a column name found in two tables keeps the table read last.
   */
  public static Map columnToTableMap = null;
  /**
   * Maps each field group table name to a HashSet of its column names, with the same two key
   * columns left out.
   */
  public static Map tableToColumnMap = null;
  /**
   * Names of the tables in every row of knta_field_groups, as read by initFieldGroupData.
   */
  public static List fieldGroupTables = null;

  /**
   * Maps a column name to its zero-based position, so the first JDBC column is stored at index 0.
   */
  public static Map nameToIndexMap = null;
  public static Map indexToNameMap = null;
  /**
   * Maps a column name to its java.sql.Types code, stored as an Integer.
   */
  public static Map nameToSqlTypeMap = null;


  /**
   * Reads enabled field groups only, ordered by id; the column list comes from
   * FieldGroupCapsule.COL_INFO.
   */
  private static final String FIELD_GROUPS_QUERY = new StringBuffer().append(DBUtils.buildSelect(FieldGroupCapsule.COL_INFO)).append(" FROM knta_field_groups_v WHERE enabled_flag = 'Y' ").append("ORDER BY field_group_id").toString();

  private static String SELECT_HEADER_TYPES_FIELD_GROUPS =
    new StringBuffer().append(DBUtils.buildSelect(HeaderTypesFieldGroupCapsule.COL_INFO, true)).append(" FROM KCRT_HDR_TYPES_FIELD_GROUPS where request_header_type_id = ? ").toString();
  
  private static String SELECT_HEADER_TYPE_ID_FROM_FG_ID  = "SELECT request_header_type_id FROM kcrt_hdr_types_field_groups WHERE field_group_id = ?";

  /**
   * Finds the context row of one field group; the bound id is turned into text with to_char so it
   * can be compared with context_value.
   */
  private static String SELECT_FG_CONTEXT_ID =
   "SELECT parameter_set_context_id " +
   "  FROM knta_parameter_set_contexts psc " +
   " WHERE psc.parameter_set_id = 907 " +
   "   AND context_value = to_char(?)";

  public static String SELECT_REQUEST_HEADER_TYPE_ID =
    "SELECT request_header_type_id " +
    "FROM " + "kcrt_request_types " +
    "WHERE request_type_id = ? " ;

  /**
   * Does the same context lookup as SELECT_FG_CONTEXT_ID, but for every field group linked to one
   * header type, joined through kcrt_hdr_types_field_groups.
   */
  private static String SELECT_LINKED_FG_CONTEXTS =
   "SELECT psc.parameter_set_context_id " +
   " FROM kcrt_hdr_types_field_groups htfg, " +
   "      knta_parameter_set_contexts psc " +
   " WHERE psc.parameter_set_id = 907 " +
   "   AND psc.context_value = to_char(htfg.field_group_id) " +
   "   AND htfg.request_header_type_id = ? "    +
   " ORDER BY parameter_set_context_id";

  /**
   * Lists the table names of the field groups linked to one request header type.
   */
  private static String SELECT_FG_TABLES_BY_RHT_ID =
   "SELECT fg.table_name " +
   "  FROM knta_field_groups fg, " +
   "       kcrt_hdr_types_field_groups htfg " +
   " WHERE htfg.field_group_id = fg.field_group_id " +
   "   AND htfg.request_header_type_id = ?";
  

  /**
   * Creates a metadata cache of the field group tables and of the
   * kcrt_field_group_details_v view.
   * @param dbConnection the db connection
   */
  public static void initFieldGroupData(Connection dbConnection) throws AppException {
    // There is no WHERE clause, so every row of knta_field_groups is read, unlike
    // FIELD_GROUPS_QUERY, which keeps only enabled groups.
    fieldGroupTables = AgentUtils.runPSQuery(dbConnection, "SELECT table_name FROM knta_field_groups", (String[]) null, AgentUtils.getStringConstructor());
    columnToTableMap = new HashMap();
    tableToColumnMap = new HashMap();
    for (ListIterator i = fieldGroupTables.listIterator(); i.hasNext();) {
      String tableName = (String) i.next();
      // user_tab_columns covers only the connected schema's tables, and the bound name must match
      // its stored case to find any columns.
      String query = " SELECT column_name FROM user_tab_columns WHERE table_name = ?" + " ORDER BY column_id";
      List cols = AgentUtils.runPSQuery(dbConnection, query, new String[] {tableName}, AgentUtils.getStringConstructor());
      for (ListIterator li = cols.listIterator(); li.hasNext();) {
        String columnName = (String) li.next();
        // The two key columns are skipped so they never map to a single table;
        // saveRequestFieldGroupDetails sets them on the packet separately.
        if ("REQUEST_ID".equals(columnName) || "REQUEST_TYPE_ID".equals(columnName)) {
          continue;
        }
        columnToTableMap.put(columnName, tableName);
        // The first column seen for a table creates its set; later columns are added to that set.
        HashSet columns = (HashSet) tableToColumnMap.get(tableName);
        if (columns == null) {
          columns = new HashSet();
          columns.add(columnName);
          tableToColumnMap.put(tableName, columns);
        }
        else {
          columns.add(columnName);
        }
      }
    }
    // Keep around a hash of all the column/sql types
    PreparedStatement pstmt = null;
    nameToSqlTypeMap = new HashMap();
    // The join to the lowest request_id limits the query to at most one row; only its metadata is
    // used. With no requests the result is empty, but the metadata still describes the view's
    // columns.
    String query = "SELECT g.* FROM kcrt_field_group_details_v g, " + "(select min(request_id) request_id from kcrt_requests) c where g.request_id = c.request_id";
    try {
      pstmt = dbConnection.prepareStatement(query);
      ResultSet rs = pstmt.executeQuery();
      // hashMetaData replaces nameToSqlTypeMap, so the empty map created above stays only if
      // getMetaData returns null.
      hashMetaData(rs);
      rs.close();
      pstmt.close();
      // Nulling pstmt after the normal close tells the finally block there is nothing left to
      // close; on an exception the statement is still open and is closed there.
      pstmt = null;
    }
    catch (SQLException se) {
      throw new AppException(se);
    }
    finally {
      DBUtils.hardClose(pstmt);
    }
  }

  /**
   * Rebuilds the name/index/type maps from a result set's metadata. JDBC columns start at 1, so
   * column i+1 is stored at index i: for a view with columns A and B the maps hold A->0, B->1 and
   * 0->A, 1->B. If the metadata is null, the existing maps are kept.
   */
  public static void hashMetaData(ResultSet resultSet) {
    try {
      ResultSetMetaData metaData = resultSet.getMetaData();
      if (metaData == null) return;
      numFieldGroupColumns = metaData.getColumnCount();
      // The initial map capacity is 31 for up to 20 columns and 89 above that; for example, 25
      // columns give 89.
      int hashSize = 31;
      if (numFieldGroupColumns > 20) {
        hashSize = 89;
      }
      nameToIndexMap = new HashMap(hashSize);
      indexToNameMap = new HashMap(hashSize);
      nameToSqlTypeMap = new HashMap(hashSize);
      for (int i = 0; i < numFieldGroupColumns; i++) {
        Integer index = new Integer(i);
        nameToIndexMap.put(metaData.getColumnName(i + 1), index);
        indexToNameMap.put(index, metaData.getColumnName(i + 1));
        nameToSqlTypeMap.put(metaData.getColumnName(i + 1), new Integer(metaData.getColumnType(i + 1)));
      }
    }
    catch (SQLException e) {
    }
  }

  /**
   * Reads the kcrt_field_group_details_v rows of one request into a FieldGroupDetailsPacket, each
   * row as an Object array in column order. setData receives each row in turn; if the request has
   * no row, setData is never called and the packet is returned as constructed.
   */
  public static FieldGroupDetailsPacket loadRequestFieldGroupDetails(ConnectionHolder connectionHolder, Integer requestID) throws AppException {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      pstmt = connectionHolder.con.prepareStatement("SELECT * FROM kcrt_field_group_details_v WHERE request_id = ?");
      pstmt.setInt(1, requestID.intValue());
      rs = pstmt.executeQuery();
      FieldGroupDetailsPacket fieldGroupDetails = new FieldGroupDetailsPacket();
      QueryResultConstructor qrc = new FieldGroupDetailsConstructor();
      while (rs.next()) {
        fieldGroupDetails.setData((Object[]) qrc.create(rs));
      }
      rs.close();
      pstmt.close();
      pstmt = null;
      return fieldGroupDetails;
    }
    catch (SQLException se) {
      throw new AppException(se);
    }
    finally {
      DBUtils.hardClose(rs);
      DBUtils.hardClose(pstmt);
    }
  }

  /**
   * Writes a request's field group values. Nothing is done for an existing request whose packet is
   * not dirty; otherwise references are saved first, then one list of statements is built and run
   * in a single call.
   */
  public static void saveRequestFieldGroupDetails(ServerConnectionImpl serverCon, 
                                                  Connection dbConnection,
                                                  Request request, 
                                                  boolean isNew) 
    throws AppException, SQLException {
      
      FieldGroupDetailsPacket fgDetailsPacket = request.getFieldGroupDetails();

      if(!fgDetailsPacket.isDirty() && !isNew) return;
      
      saveFieldAsReference(serverCon, dbConnection, request, isNew);

      List stmts = null;
      // For a new request, the header type of its request type decides which tables get a row, and
      // the two key columns are set on the packet before the inserts are generated.
      if (isNew) {
        Integer reqHeaderTypeID = 
          (Integer) AgentUtils.runSingularPSQuery(serverCon,
                                                  SELECT_REQUEST_HEADER_TYPE_ID,
                                                  request.getRequestType().getCodeAsString(),
                                                  AgentUtils.getIntegerConstructor());

        List fgTableNames = queryLinkedFieldGroupNamesByRHT(dbConnection, reqHeaderTypeID);

        fgDetailsPacket.setFieldByColumnName("REQUEST_ID", request.getRequestId());
        fgDetailsPacket.setFieldByColumnName("REQUEST_TYPE_ID", request.getRequestType().getCodeAsInteger());
        stmts = FieldGroupUtils.generateInsertStatements(dbConnection,fgDetailsPacket, fgTableNames);
      }
      else {
        // When the request type has changed, the list holds update statements for the new type id,
        // then inserts for the new header type's tables, then the ordinary field updates.
        if (request.isRequestTypeChanged()) {
          Integer reqHeaderTypeID = 
            (Integer) AgentUtils.runSingularPSQuery(serverCon,
                                                    SELECT_REQUEST_HEADER_TYPE_ID, 
                                                    request.getRequestType().getCodeAsString(),
                                                    AgentUtils.getIntegerConstructor());

          List fgTableNames =  queryLinkedFieldGroupNamesByRHT(dbConnection, reqHeaderTypeID);
          int requestTypeId = request.getRequestType().getCodeAsInteger();
          List rtUpdateStmts = FieldGroupUtils.generateChangedRequestTypeUpdateStatements(dbConnection, 
                                                                                          request.getRequestId(),
                                                                                          requestTypeId);
          // stmts is the list returned by the update generator itself, so the inserts are appended
          // to that same list.
          stmts = rtUpdateStmts;
          List rtInsertStmts = FieldGroupUtils.generateChangedRequestTypeInsertStatements(dbConnection, 
                                                                                          request.getRequestId(), 
                                                                                          fgTableNames, requestTypeId);
          stmts.addAll(rtInsertStmts);
        }
        List fgUpdateStmts = FieldGroupUtils.generateUpdateStatements(dbConnection, fgDetailsPacket);
        // Without a type change, the field updates make up the whole list.
        if (stmts == null) {
        	stmts = fgUpdateStmts;
        }
        else {
          stmts.addAll(fgUpdateStmts);
        }
      }    
      // Statements run in list order, so type-change updates run before the inserts and field
      // updates.
      AgentUtils.executePreparedStatements(stmts);
  }
  
  /**
   * Records reference links for the program and master project fields when their name column is
   * dirty. The target id is read from the matching ID column as text: null or empty text gives a
   * null target; otherwise the trimmed text is parsed, so " 42 " becomes 42 and non-numeric text
   * throws NumberFormatException.
   */
  private static void saveFieldAsReference(ServerConnectionImpl serverCon, 
                                           Connection dbConnection, 
                                           Request request, 
                                           boolean isNew)
                                           throws AppException, SQLException {

    FieldGroupDetailsPacket fgDetailsPacket = request.getFieldGroupDetails();
    Integer lastUpdatedBy = request.getLastUpdatedBy();
    String  event         = ""; 
    Integer requestID     = request.getRequestId();
    Integer targetID      = null;
    String targetIDString = null;
    boolean hasProgRefField = false;
    boolean hasProjRefField = false;

    // The event passed to ReferenceAgent follows isNew: INSERT for a new request and UPDATE
    // otherwise.
    if(isNew)
      event = "INSERT";
    else
      event = "UPDATE";

    if(FieldGroupUtils.isColumnDirty(fgDetailsPacket, "REF_PROGRAM_NAME")){

      targetIDString = 
        fgDetailsPacket.getFieldStringValueByColumnName("REF_PROGRAM_ID");

      if(targetIDString == null || targetIDString.length() == 0)
        targetID = null;
      else{
        targetID = new Integer(targetIDString.trim());
      }
      
      ReferenceAgent.saveFieldReference(serverCon, dbConnection, event, requestID, targetID, 
        new Integer(67), lastUpdatedBy );

    }
    
    // This check does not depend on the program check, so one call can save both references.
    if(  FieldGroupUtils.isColumnDirty(fgDetailsPacket, "REF_MASTER_PROJECT_NAME") ){

      targetIDString = 
        fgDetailsPacket.getFieldStringValueByColumnName("REF_MASTER_PROJECT_ID");

      if(targetIDString == null || targetIDString.length() == 0)
        targetID = null;
      else
        targetID = new Integer(targetIDString.trim());
      
      ReferenceAgent.saveFieldReference(serverCon, dbConnection, event, requestID, targetID, 
        new Integer(6), lastUpdatedBy );      
    }

  }
  
  /**
   * Loads the header type/field group link rows of one header type as HeaderTypesFieldGroupCapsule
   * objects; the id is bound as text.
   */
  public static List getHeaderTypeFieldGroups(ServerConnectionImpl serverCon,
      												  Integer requestHeaderTypeID)
      												  throws AppException {
    return AgentUtils.runPSQuery(serverCon, SELECT_HEADER_TYPES_FIELD_GROUPS, 
                                 new String[] {requestHeaderTypeID.toString()},
                                 new HeaderTypesFieldGroupConstructor());
  }

  /**
   * Sends each link capsule, in list order, to the KCRT_HDR_TYPES_FIELD_GROUPS_TH.PROCESS_ROW
   * procedure in the given session. A non-zero O_MESSAGE_TYPE stops the loop with an AppException,
   * after the earlier capsules have already been processed. A null list does nothing.
   */
  public static void saveHeaderTypeFieldGroups(ServerConnectionImpl serverCon, 
                                               DBSession dbSession,
                                               boolean isLocked,
                                               Integer requestHeaderTypeID,
                                               List hdrTypesFieldGroupCaps) 
    throws AppException {
    if(hdrTypesFieldGroupCaps == null)
      return;
      
    for(ListIterator li = hdrTypesFieldGroupCaps.listIterator(); li.hasNext();) {
      HeaderTypesFieldGroupCapsule cap = 
        (HeaderTypesFieldGroupCapsule) li.next(); 
      
      // New rows get linked to the given request header type
      if(!cap.isUpdate()) cap.setFieldAt(HeaderTypesFieldGroupCapsule.REQUEST_HEADER_TYPE_ID, requestHeaderTypeID);
	    // Every capsule, new or updated, is stamped with the current user before the call.
	    cap.setFieldAt(HeaderTypesFieldGroupCapsule.LAST_UPDATED_BY, serverCon.getUserID());  
      CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KCRT_HDR_TYPES_FIELD_GROUPS_TH.PROCESS_ROW", dbSession, isLocked,
                                         new HdrTypesFieldGroupsCSPreparer(cap));
      if(csr.getInt("O_MESSAGE_TYPE") != 0) {
        throw new AppException(csr);
      }
    }
  }
  
  /**
   * Builds a map from each enabled field group's FIELD_GROUP_ID field value to its capsule; the
   * rows arrive ordered by that id.
   */
  public static Map getFieldGroupMap(ServerConnectionImpl serverCon) throws AppException {
    Map fieldGroupMap = new HashMap();

    List fieldGroups = AgentUtils.runPSQuery(serverCon, FIELD_GROUPS_QUERY, (String[]) null, new FieldGroupsConstructor());
    for(ListIterator i = fieldGroups.listIterator(); i.hasNext();) {
      FieldGroupCapsule data = (FieldGroupCapsule) i.next(); 
      fieldGroupMap.put(data.getFieldAt(FieldGroupCapsule.FIELD_GROUP_ID),data);
    }
    
    return fieldGroupMap;
  }

  /**
   *   Return the list of field groups available for the request header type
   *   @param conn the connection
   *   @param reqHeaderTypeID the request header type id
   *   @return a list of field group table names
   **/
  public static List queryLinkedFieldGroupNamesByRHT(Connection conn, Number reqHeaderTypeID)
    throws AppException {
    // The id is bound through its toString text, which is why any Number is accepted.
    return AgentUtils.runPSQuery(conn, SELECT_FG_TABLES_BY_RHT_ID, new String[] {reqHeaderTypeID.toString()}, AgentUtils.getStringConstructor());
    
  }
  
  /**
   *   Returns the list of req hdr types that are linked to passed field group id
   */
  public static List getLinkedHeaderTypeIDs(Connection conn,
                                            Integer fieldGroupID)
                                            throws AppException {
     // Does the reverse of the header-type lookup: it returns every header type id linked to this
     // field group.
     return AgentUtils.runPSQuery(conn, SELECT_HEADER_TYPE_ID_FROM_FG_ID, new String[] {fieldGroupID.toString()}, AgentUtils.getIntegerConstructor());

  }
  
  public static Integer getFieldGroupContextID(Connection conn,
                                               Integer fieldGroupID)
                                               throws AppException {
     // The id is passed as an object, not inside a String array as in the list queries; the result
     // is a single context id.
     return (Integer)AgentUtils.runSingularPSQuery(conn, SELECT_FG_CONTEXT_ID, fieldGroupID, AgentUtils.getIntegerConstructor());

  }
  
  public static List getLinkedFieldGroupContexts(ServerConnectionImpl serverCon, 
                                                 Integer requestHeaderTypeID)
                                                 throws AppException {
      // Returns the context ids of all field groups linked to the header type, in ascending order.
      return AgentUtils.runPSQuery(serverCon, SELECT_LINKED_FG_CONTEXTS, 
                                   new String[] {requestHeaderTypeID.toString()},
                                   AgentUtils.getIntegerConstructor());  	
  }

  /**
   * Lets AgentUtils.runCallableStatement bind one link capsule; prepare only forwards the call to
   * the capsule's own setCallableStatement.
   */
  private static class HdrTypesFieldGroupsCSPreparer implements CallableStatementPreparer {
    HeaderTypesFieldGroupCapsule hdrTypesFieldGroupsCap;
    
    public HdrTypesFieldGroupsCSPreparer(HeaderTypesFieldGroupCapsule hdrTypesFieldGroupsCap) {
      this.hdrTypesFieldGroupsCap = hdrTypesFieldGroupsCap;
    }
    public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException {
      hdrTypesFieldGroupsCap.setCallableStatement(csi, cs, userDebug);
    }
  }

  private final static class HeaderTypesFieldGroupConstructor implements QueryResultConstructor {
    public HeaderTypesFieldGroupConstructor() {}

    public Object create(ResultSet rs) throws SQLException, AppException {
      return new HeaderTypesFieldGroupCapsule(rs, true);
    }
  }
  
  private final static class FieldGroupsConstructor implements QueryResultConstructor {
    public FieldGroupsConstructor() {}

    public Object create(ResultSet rs) throws SQLException, AppException {
      return new FieldGroupCapsule(rs, true);
    }
  }
  
  /**
   * Copies the current row into an Object array sized by the column count, with position i holding
   * JDBC column i+1, the same order hashMetaData uses for this view. Any exception, including
   * SQLException, is wrapped in an AppException.
   */
  private static class FieldGroupDetailsConstructor implements QueryResultConstructor {
        
    public FieldGroupDetailsConstructor() {}

    public Object create(ResultSet rs) throws SQLException, AppException {
      try {
        int size = rs.getMetaData().getColumnCount();
        Object row[]=new Object[size];
        for (int i=0;i<size;i++) {
          row[i] = rs.getObject(i+1);
        }
        return row;
      } catch (Exception e) {
        throw new AppException(e);
      }
    }
  }

}
