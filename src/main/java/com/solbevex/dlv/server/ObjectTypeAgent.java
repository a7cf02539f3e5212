/*
 * Serves object type requests against the database: listing with filters, loading one capsule by
 * id or name, loading or saving it together with its fields, commands and ownership, deleting,
 * copying, and looking up an id by name. Reads share SQL prefixes built from
 * ObjectTypeCapsule.COL_INFO and turn rows into capsules through OTCapConstructor. Writes bind a
 * capsule to the KDLV_OBJECT_TYPES_TH.PROCESS_ROW or KDLV_OBJECT_TYPES_CP.Copy procedure through
 * the two preparer classes. Saves and copies finish by rebuilding the audit trigger via
 * updateObjectTypeAuditTrigger, which commits on the session it is given.
 */
package com.solbevex.dlv.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.field.server.FieldDBAdapter;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.CommandAgent;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.StoredQueryAgent;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.dlv.packet.ObjectTypeReturnPacket;
import com.solbevex.dlv.packet.ObjectTypeSavePacket;
import com.solbevex.wf.server.WorkflowDBAdapterImpl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

public class ObjectTypeAgent extends BaseAgent {

    public static ColumnInfo[] STORED_QUERIES_MAP = StoredQueryAgent.buildQueryMap(new MeaningInfo[]{});
    public static final String STORED_QUERIES_VIEW_NAME = "KNTA_STORED_QUERIES";
    /**
     * Ends in WHERE 1=1 so every optional filter can be appended as an AND condition, whichever of
     * them are present.
     */
    private static final String SELECT_OBJECT_TYPE_PARTIAL= new StringBuffer().append(DBUtils.buildSelect(ObjectTypeCapsule.COL_INFO, false)).append(" FROM kdlv_object_types_v WHERE 1=1 ").toString();
    /**
     * Has no FROM clause; the load methods append the in-use count column and the FROM themselves.
     * That column must stay last because OTCapConstructor reads it from the final position.
     */
    private static final String SELECT_OBJECT_TYPE_FULL = DBUtils.buildSelect(ObjectTypeCapsule.COL_INFO, true);
    private static String QUERY_OBJECT_TYPE_ID_BY_NAME = "select object_type_id from kdlv_object_types where object_type_name = ?";
    
    protected static Logger logger = LogManager.getLogger("com.solbevex.dlv.objectType");

    /**
     * Parameters 1 and 2 become indexed LIKE filters and are skipped when null or blank after
     * trimming. Parameters 3 to 5 are exact matches, skipped only when null or exactly "%", so an
     * empty string still adds a comparison with ''.
     */
    public static TablePacket executeQuery(ServerConnectionImpl serverCon, QueryCapsule qc) throws AppException {
        StringBuffer sb = new StringBuffer(SELECT_OBJECT_TYPE_PARTIAL);

        if (qc.getQueryParameterAt(1) != null && !((String)qc.getQueryParameterAt(1)).trim().equals("")){
            sb.append(DBUtils.createIndexedLikeFilter("object_type_name", (String)qc.getQueryParameterAt(1), true));
        }
        if (qc.getQueryParameterAt(2) != null && !((String)qc.getQueryParameterAt(2)).trim().equals("")){
            sb.append(DBUtils.createIndexedLikeFilter("description", (String)qc.getQueryParameterAt(2), true));
        }
        // quotes in the filter values are doubled so they stay inside the SQL literals
        if (qc.getQueryParameterAt(3) != null && !((String)qc.getQueryParameterAt(3)).equals("%")){
            sb.append(new StringBuffer().append("AND object_category = '").append(((String)qc.getQueryParameterAt(3)).replace("'", "''")).append("'").toString());
        }
        if (qc.getQueryParameterAt(4) != null && !((String)qc.getQueryParameterAt(4)).equals("%")){
            sb.append(new StringBuffer().append("AND accelerator_id = '").append(((String)qc.getQueryParameterAt(4)).replace("'", "''")).append("'").toString());
        }
        if (qc.getQueryParameterAt(5) != null && !((String)qc.getQueryParameterAt(5)).equals("%")){
            sb.append(new StringBuffer().append("AND enabled_flag = '").append(((String)qc.getQueryParameterAt(5)).replace("'", "''")).append("'").toString());
        }
        // Rows with object_type_id 9999 or above sort first, then lower ids, each group by name:
        // id 10000 gives sign 1 and key 0, while id 5 gives sign -1 and key 1.
        sb.append(" ORDER BY decode(sign(object_type_id - 9999),-1,1,0),object_type_name");

        String query = sb.toString();
                
        // A false fullRow means no in-use count column is expected in these rows.
        return new TablePacket(AgentUtils.runPSQuery(serverCon, query, new OTCapConstructor(false)));
        
    }
        
    /**
     * Runs the row procedure, then saves fields under the returned parameter set context, then
     * commands and ownership, all on one session. It commits once before the audit trigger is
     * rebuilt, and flushes the workflow cache only when needFlushWFCache is true.
     */
    public static ObjectTypeReturnPacket saveObjectType(ServerConnectionImpl serverCon, ObjectTypeSavePacket otsp, boolean needFlushWFCache) throws AppException{
        
        ObjectTypeCapsule otc = otsp.getObjectTypeCapsule();
        String username = serverCon.getUsername();
        DBSession dbSession = null;
        boolean locked = false;
        
        try {
            // A locked capsule reuses the session that holds its lock, so the update runs in that
            // transaction; an unlocked one gets a fresh session.
            if (otc.isLocked()){
                locked = true;
                dbSession = serverCon.getDBSession(otc);
            } else {
                dbSession = serverCon.getNewDBSession(); 
            }
    
            CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KDLV_OBJECT_TYPES_TH.PROCESS_ROW", 
                dbSession, locked, new ObjectTypeCSPreparer(otc));
            logger.log(LogLevel.DEBUG, new StringBuffer().append("saved ObjectType: ").append(otc.getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_NAME)).toString(), username);
    
            // P_OBJECT_TYPE_ID is the id written by the procedure and keys the commands, ownership
            // and audit calls below.
            int repTypeID = csr.getInt("P_OBJECT_TYPE_ID");        
            Integer contextId = new Integer(csr.getInt("O_PARAMETER_SET_CONTEXT_ID"));

            DataPacket fieldReturn = new DataPacket();
            BizBeanCollection fields = otsp.getFields();
            // Null fields skip the field save, leaving fieldReturn empty in the returned packet.
            if (fields != null){
                FieldDBAdapter.ME.save(fields, contextId, fieldReturn, serverCon, dbSession);
            }

            CommandReturnPacket [] scrpArray = null;
            if(otsp.getCommandsCapsules() != null){
                // The same constant 26 is passed to the command, ownership and access calls
                // throughout this class, together with the object type id.
                scrpArray = CommandAgent.saveCommands(serverCon, dbSession.getConnection(), 26, repTypeID, otsp.getCommandsCapsules());
            }
            
            Object ownershipObject = EntitySecurityAgent.saveEntitySecurity(serverCon, dbSession, true, (List)otsp.getOwnershipCapsules(), 26, repTypeID);            
        
            dbSession.getConnection().commit();
            // Cleared after the commit, so the finally block passes false once the work is
            // committed, and the starting value if any earlier step fails.
            locked = false;
            // Runs after the main commit and commits again on the same session itself.
            updateObjectTypeAuditTrigger(serverCon, dbSession, new Integer(repTypeID), serverCon.getUserID(), "N");
            
            ObjectTypeReturnPacket otrp = new ObjectTypeReturnPacket(otc.getSaveEvent(),csr,"P_OBJECT_TYPE_ID");
            otrp.setFieldsReturn(fieldReturn);
            otrp.setCommandsReturnPacketArray(scrpArray);
            otrp.setOwnershipReturnObject(ownershipObject);
            
            if (needFlushWFCache) {
            	    WorkflowDBAdapterImpl.ME.flushWorkflowsForObjectTypeRestrictions();
            }

            return otrp;
        } catch (SQLException e){
            logger.log(LogLevel.DEBUG, e, username);
            throw new AppException(e);
        } catch (AppException ae ){
            logger.log(LogLevel.DEBUG, ae, username);
            throw ae;
        } finally {
            DBUtils.rollbackOrRelease(serverCon, dbSession, locked);
        }
    }
    
    /**
     * With fullRow the id is written into the in-use count call, so 42 gives get_in_use_ots(42),
     * while the filter itself binds the id as a parameter. A missing row raises ENTITY_NOT_FOUND.
     */
    public static ObjectTypeCapsule loadObjectTypeCapsule(ServerConnectionImpl serverCon, Integer primaryKeyValue, boolean fullRow) throws AppException{
        StringBuffer query;
        if (fullRow){
            query = new StringBuffer(SELECT_OBJECT_TYPE_FULL);
            query.append(new StringBuffer().append(", kdlv_object_type_utils.get_in_use_ots(").append(primaryKeyValue).append(") \n").toString());
            query.append(" FROM kdlv_object_types_v \nWHERE 1=1 ");
        } else {
            query = new StringBuffer(SELECT_OBJECT_TYPE_PARTIAL);
        }     
        query.append("AND OBJECT_TYPE_ID = ? ");
        Object capsule = AgentUtils.runSingularPSQuery(serverCon, query.toString(), primaryKeyValue, new OTCapConstructor(fullRow));
        if (capsule== null){
            throw new AppException("KNTA_Messages","ENTITY_NOT_FOUND",new StringBuffer().append("Object Type ID '").append(primaryKeyValue).append("' is not valid").toString());
        }
        
        return (ObjectTypeCapsule)capsule;
    }
    
    public static ObjectTypeCapsule loadObjectTypeCapsuleByName(ServerConnectionImpl serverCon, String objectTypeName, boolean fullRow) throws AppException{
        StringBuffer query;
        if (fullRow){
            query = new StringBuffer(SELECT_OBJECT_TYPE_FULL);
            // The name lookup does not know the id, so the in-use call takes the row's own
            // object_type_id column instead of a literal.
            query.append(", kdlv_object_type_utils.get_in_use_ots(object_type_id) \n");
            query.append(" FROM kdlv_object_types_v \nWHERE 1=1 ");
        } else {
            query = new StringBuffer(SELECT_OBJECT_TYPE_PARTIAL);
        }     
        query.append("AND OBJECT_TYPE_NAME = ? ");
        Object capsule = AgentUtils.runSingularPSQuery(serverCon, query.toString(), objectTypeName, new OTCapConstructor(fullRow));
        if (capsule== null){
            throw new AppException("KNTA_Messages","ENTITY_NOT_FOUND",new StringBuffer().append("Object Type name '").append(objectTypeName).append("' is not valid").toString());
        }
        
        return (ObjectTypeCapsule)capsule;
    }
    
    /**
     * Reloads the full capsule from the database by the given capsule's key rather than using the
     * caller's copy. It then gathers commands, parameter set fields and ownership into one save
     * packet; a null parameter set context id is reported as an internal error.
     */
    public static ObjectTypeSavePacket loadObjectType(ServerConnectionImpl serverCon, ObjectTypeCapsule otc) throws AppException{
       
        ObjectTypeCapsule newOTC = loadObjectTypeCapsule(serverCon, new Integer(otc.getPrimaryKeyValue()), true);
        Integer parameterSetContextID =(Integer)newOTC.getFieldAt(ObjectTypeCapsule.PARAMETER_SET_CONTEXT_ID);
        
        if (parameterSetContextID == null){
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Parameter set context ID is null.");
        }
        
        // Load commands data
        TablePacket commands = CommandAgent.loadCommands(serverCon, 26, (Integer)newOTC.getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_ID));

        // Load the fields of the parameter set context
        ParameterSetContext pmc = (ParameterSetContext) Home.load(ParameterSetContext.class, parameterSetContextID, serverCon);
        BizBeanCollection fields = pmc.getFields();
                
        // Ownership is loaded by the capsule's primary key parsed as an int, the same key the save
        // and delete access checks use.
        Object ownershipObject = EntitySecurityAgent.loadEntitySecurity(serverCon, 26, Integer.parseInt(newOTC.getPrimaryKeyValue()));
             
        ObjectTypeSavePacket objTypeSavePkt = new ObjectTypeSavePacket(newOTC, fields, commands);
        objTypeSavePkt.setOwnershipCapsules(ownershipObject); 
        return objTypeSavePkt;
    }
    
    /**
     * Only otc[0] is checked for a lock, and its session is used for every row. Each capsule's
     * access is checked before any procedure call, so one denial stops the whole delete. The
     * return packet carries the last row's results.
     */
    public static ReturnPacket deleteObjectTypes(ServerConnectionImpl serverCon, ObjectTypeCapsule[] otc) throws AppException {
        ObjectTypeCSPreparer[] preparers = new ObjectTypeCSPreparer[otc.length];
        if (otc.length ==0 || !otc[0].isLocked()){
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "delete called with an empty vector or unlocked capsule");
        } else {
            
            for(int i=0; i<otc.length; i++){
                if(!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 26, Integer.parseInt(otc[i].getPrimaryKeyValue()))){
                    throw new AppException("KNTA_Messages", "DELETE_ACCESS_DENIED", new String[]{EntityInfo.getEntityName(26)});
                }
            
                preparers[i] = new ObjectTypeCSPreparer(otc[i]);
            }
            CallableStatementResults[] csrs =AgentUtils.runCallableStatement(serverCon, "KDLV_OBJECT_TYPES_TH.PROCESS_ROW", otc[0], preparers);
            return new ReturnPacket("DELETE", csrs[csrs.length-1],"P_OBJECT_TYPE_ID");
        }
    }
    
    /**
     * The copy runs through its own procedure with the caller's user id. The audit trigger for the
     * new id is built in a separate session released in finally, and the returned capsule is a
     * partial reload of the copy.
     */
    public static ObjectTypeCapsule copyObjectType(ServerConnectionImpl serverCon, ObjectTypeCapsule otc) throws AppException{
        String username = serverCon.getUsername();
        if (otc == null){
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR", "Tried to copy a null or empty ObjectType.");
        }

        if(!EntitySecurityAgent.doesUserHaveAccess(serverCon, serverCon.getUserID().intValue(), 26, Integer.parseInt(otc.getPrimaryKeyValue()))){
    	    throw new AppException("KNTA_Messages", "COPY_ACCESS_DENIED", new String[]{EntityInfo.getEntityName(26)});
    	}
        
        CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KDLV_OBJECT_TYPES_CP.Copy", new CopyObjectTypeCSPreparer(otc, serverCon.getUserID()));
        logger.log(LogLevel.DEBUG, new StringBuffer().append("Copy created new ObjectType: ").append(otc.getFieldAt(ObjectTypeCapsule.OBJECT_TYPE_NAME)).toString(), username);
        DBSession auditSession = serverCon.getNewDBSession();
        try {
            updateObjectTypeAuditTrigger(serverCon, auditSession, new Integer(csr.getString("P_OBJECT_TYPE_ID")), serverCon.getUserID(), "N");
        } finally {
            serverCon.releaseDBSession(auditSession);
        }
        return loadObjectTypeCapsule(serverCon, new Integer(csr.getString("P_OBJECT_TYPE_ID")), false);
    }

    /**
     * Uses its own session, which is released even when the name is not found and ENTITY_NOT_FOUND
     * is thrown.
     */
    public static Integer getObjectTypeID(ServerConnectionImpl serverCon, String objecTypeName) throws AppException{
        DBSession dbs = null;
        try {
            dbs = serverCon.getNewDBSession();
            Object id = AgentUtils.runSingularPSQuery(dbs.getConnection(), QUERY_OBJECT_TYPE_ID_BY_NAME, objecTypeName, new QueryResultConstructor(){
                public Object create(ResultSet rs) throws SQLException {
                    return rs.getString("OBJECT_TYPE_ID");
                }
            });
            if (id == null){
                throw new AppException("KNTA_Messages","ENTITY_NOT_FOUND",new StringBuffer().append("Object Type name '").append(objecTypeName).append("' is not valid").toString());
            }
            return new Integer(id.toString()); // all fetched values are Strings 
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    
    /**
     * Calls KDLV_AUDIT.BUILD_OT_AUDIT_TRIGGER with the object type id, the delete flag and the
     * updating user at positions 1 to 3. Debug output is requested when the user's logging level
     * is greater than or equal to DEBUG; on success the given session is committed.
     */
    protected static CallableStatementResults updateObjectTypeAuditTrigger(ServerConnectionImpl serverCon, DBSession dbSession,
                       Integer objectTypeID, Integer lastUpdatedBy, String deleteFlag )
        throws AppException
    {
    
        CallableStatement cs = null;
        CallableStatementResults csr = null;
        String username = serverCon.getUsername();
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, ObjectTypeAgent.class, logger.getName());
        
        try {
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KDLV_AUDIT.BUILD_OT_AUDIT_TRIGGER", logLevel.isGreaterOrEqual(LogLevel.DEBUG));
            Connection dbCon = dbSession.getConnection();
            
            //Bind the audit trigger parameters
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);

            csi.setInt(cs, 1, objectTypeID);

            csi.setString(cs, 2, deleteFlag);

            csi.setInt(cs, 3, lastUpdatedBy);

            logger.log(LogLevel.DEBUG, csi, username);
            cs.execute();
            
            //Examine the database results
            csr = csi.getCallableStatementResults(cs);
            // A nonzero O_MESSAGE_TYPE is thrown before the commit below, so this call commits
            // nothing on that path.
            if (csr.getInt("O_MESSAGE_TYPE") != 0)
              throw new AppException(csr);
            
            //Close the callable statement
            cs.close();
            cs = null;
            dbCon.commit();

        } catch (SQLException e) {
            throw new AppException(e);
        }

        return csr;
    }
    
    /**
     * Delegates all parameter binding to the capsule, passing the debug flag through.
     */
    private static class ObjectTypeCSPreparer implements CallableStatementPreparer {
        ObjectTypeCapsule otCap;
        
        public ObjectTypeCSPreparer(ObjectTypeCapsule otCap){
            this.otCap = otCap;
        }
        
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException{
            otCap.setCallableStatement(csi, cs, userDebug);
        }
        
    }   

    /**
     * Same delegation for the copy procedure, adding the user id given at construction.
     */
    private static class CopyObjectTypeCSPreparer implements CallableStatementPreparer {
        ObjectTypeCapsule otCap;
        Integer userID;
        
        public CopyObjectTypeCSPreparer(ObjectTypeCapsule otCap, Integer userID){
            this.otCap = otCap;
            this.userID = userID;
        }
        
        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException{
            otCap.setCopyCallableStatement(csi, cs, userID, userDebug);
        }
        
    }   

    private static class OTCapConstructor implements QueryResultConstructor {
        boolean fullRow;
        
        public OTCapConstructor(boolean fullRow){
            this.fullRow = fullRow;
        }
    
        /**
         * Fills the capsule from COL_INFO. For full rows it also takes the in-use count from the
         * last column of the result, which the full selects place after the mapped columns.
         */
        public Object create(ResultSet rs) throws SQLException, AppException {
            ObjectTypeCapsule otCap = new ObjectTypeCapsule();
            otCap.setFields(rs, ObjectTypeCapsule.COL_INFO, fullRow);
            if (fullRow){
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                otCap.setInUseCount(rs.getInt(cols));
            }
            return otCap;
        }
    }
    
    
}
