package com.solbevex.core.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This helper class provides functionality to maintain the individual field security capsules, 
 * the visibleToAll flag for fields and if field security exists flag for Parameter Set Contexts.
 * It is expected that whenever field security is modified, one of the methods of this class is used 
 * to keep the other tables in synch. 
 */
public class FieldLevelSecurityUtils
{
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.fields");
    public static final String ENTITY_STATE_ACTIVE = "ACTIVE";
    public static final String ENTITY_STATE_CLOSED = "CLOSED";
    public static final String ENTITY_STATE_ALL = "ALL";
    private static final String INSERT_TASK_INTO_PENDING_CLOSED_QUEUE = "INSERT INTO knta_pending_fls_denorm (pending_fls_denorm_id, creation_date, created_by, last_update_date, last_updated_by, source_entity_id, source_primary_key, target_entity_id, pending_state_code) VALUES (knta_pending_fls_denorm_s.nextVal, current_date, ?, current_date, ?, ?, ?, ?, 'NEW') ";
    private static final String SELECT_PARAM_SET_HAS_VISIBLE_SEC = "SELECT visibility_sec_exists_flag FROM knta_parameter_set_contexts WHERE parameter_set_context_id=? ";
    private static final String UPDATE_PARAM_SET_HAS_VISIBLE_SEC = "UPDATE knta_parameter_set_contexts SET visibility_sec_exists_flag=? WHERE parameter_set_context_id=? ";
    static Class fieldLevelSecurityUtilsClass;
    static Class parameterSetContextClass;
    
    /**
     * Make the unique key for the FieldSecurityCapsule.
     * Some of the fields are optional so this key is created based on if the fields are null.
     *
     * @param capsule the field security capsule
     * @return the key in the form type.id.start.end
     */
    public static String makeSecurityHashKey(FieldSecurityCapsule capsule) 
    {
        StringBuffer key;
        String securityType;
        String securityID;
        key = new StringBuffer(80);
        // Field 6 holds the security type. It is dereferenced without a null check, so every
        // capsule must carry a type.
        securityType = (String)capsule.getFieldAt(FieldSecurityCapsule.SECURITY_TYPE_CODE);
        securityID = "";
        // For SECURITY_GROUP the id comes from field 7. Any other type, or a group with a null
        // field 7, falls back to field 8, and the id stays empty if that is null too.
        if(securityType.equals("SECURITY_GROUP") && capsule.getFieldAt(FieldSecurityCapsule.SECURITY_GROUP_ID) != null)
        {
            securityID = capsule.getFieldAt(FieldSecurityCapsule.SECURITY_GROUP_ID).toString();
        } else
        if(capsule.getFieldAt(FieldSecurityCapsule.USER_ID) != null)
            securityID = capsule.getFieldAt(FieldSecurityCapsule.USER_ID).toString();
        // Null optional parts still get their "." separator, so every key has exactly four
        // segments, e.g. "SECURITY_GROUP.42.." when fields 9 and 10 are null.
        key.append(securityType);
        key.append(".");
        key.append(securityID);
        key.append(".");
        if(capsule.getFieldAt(FieldSecurityCapsule.TOKEN_TYPE_CODE) != null)
            key.append(capsule.getFieldAt(FieldSecurityCapsule.TOKEN_TYPE_CODE).toString());
        key.append(".");
        if(capsule.getFieldAt(FieldSecurityCapsule.TOKEN) != null)
            key.append(capsule.getFieldAt(FieldSecurityCapsule.TOKEN).toString());
        return key.toString();
    }

    /**
     * Calls the KNTA_FLS_DENORMALIZATION_INT.FLS_DENORMALIZE_ENTITY function that resolves
     * any FLS tokens needed.
     *
     * @param serverCon
     * @param requestTypeID
     * @param requestHeaderTypeID
     * @param userDataContextID
     * @param contactID
     * @param entityState
     * @throws AppException
     */
    public static void resolveFieldSecurityTokens(ServerConnectionImpl serverCon, int requestTypeID, int requestHeaderTypeID, int userDataContextID, int contactID, String entityState )
        throws AppException
    {
        CallableStatement cs;
        CallableStatementInfo csi;
        CallableStatementResults csr;
        DBSession dbs;
        cs = null;
        dbs = null;
        int userID=serverCon.getUserID();
        int count=0;
        String username = serverCon.getUsername();
        
        try{
        
            // The caller's current log level goes to the procedure as parameter 7, so its logging
            // follows the server-side setting for this user.
            LogLevel logLv = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),fieldLevelSecurityUtilsClass == null ? (fieldLevelSecurityUtilsClass = classForName("com.solbevex.core.util.FieldLevelSecurityUtils")) : fieldLevelSecurityUtilsClass,logger.getName());
            // This method opens its own DB session instead of using a caller's connection. The
            // finally block always hands the session back.
            dbs = serverCon.getNewDBSession();
            Connection dbCon = dbs.getConnection();
    
            
            csi = serverCon.getCallableStatementInfo("KNTA_FLS_DENORMALIZATION_INT.FLS_DENORMALIZE_ENTITY",true);
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            csi.setInt(cs,1,requestTypeID);
            csi.setInt(cs,2,requestHeaderTypeID);
            csi.setInt(cs,3,userDataContextID);
            csi.setInt(cs,4,contactID);
            csi.setString(cs,5,entityState);
            csi.setInt(cs,6,userID);
            csi.setInt(cs,7,logLv);
            // count is always 0 here and is passed as the procedure's eighth input.
            csi.setInt(cs,8,count);
            logger.log(LogLevel.DEBUG, csi, username);
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            // The statement is closed and nulled on success so the hardClose in finally does not
            // close it a second time.
            cs.close();
            cs = null;
        }
        catch(Exception exception)
        {
            logger.log(LogLevel.DEBUG, exception, username);
            throw new AppException(exception);
        }
        finally
        {
            DBUtils.hardClose(cs);
            serverCon.releaseDBSession(dbs);
        }
        // csr is checked only after the session is released. Any exception before this line has
        // already been rethrown, so csr is always assigned when it is read.
        if(csr.getInt("O_MESSAGE_TYPE") != 0)
            throw new AppException(csr);
    }

    /**
     * Insert what needs to be denormalized for field security into a table.  This is
     * an asynchronous request to denormalize.
     *
     * @param serverCon
     * @param dbCon
     * @param sourceEntity
     * @param sourcePrimaryKey
     * @param targetEntity
     * @throws AppException
     */
    public static void insertPendingFlsDenormalization(ServerConnectionImpl serverCon, Connection dbCon, int sourceEntity, int sourcePrimaryKey, int targetEntity) throws AppException
    {
        // This runs on the caller's connection and never commits, so the queued row is subject to
        // the caller's transaction.
        PreparedStatement pstmt;
        pstmt = null;
        try {
             int userId = serverCon.getUserID();
             pstmt = dbCon.prepareStatement(INSERT_TASK_INTO_PENDING_CLOSED_QUEUE);
             // The same user id fills both created_by and last_updated_by.
             pstmt.setInt(1, userId);
             pstmt.setInt(2, userId);
             pstmt.setInt(3, sourceEntity);
             pstmt.setInt(4, sourcePrimaryKey);
             pstmt.setInt(5, targetEntity);
             pstmt.executeUpdate();
         } catch(Exception exception) {
            throw new AppException(exception);
         } finally {
            DBUtils.hardClose(pstmt);
         }
    }

    /**
     * Invalidates the advanced query portlets for the given source entity and primary key
     * by calling KNTA_FIELD_SECURITY_UTILS.INVALIDATE_ADV_QUERY_PORTLETS.
     * 
     * @param serverCon
     * @param dbCon
     * @param sourceEntity
     * @param sourcePrimaryKey
     * @throws AppException
     */
    public static void invalidateAdvQueryPortlets( ServerConnectionImpl serverCon,
                                                        Connection dbCon,
    												   int sourceEntity,
    												   int sourcePrimaryKey) throws AppException
    {
    	CallableStatement cs = null;
		try
		{
		    LogLevel logLv = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),fieldLevelSecurityUtilsClass == null ? (fieldLevelSecurityUtilsClass = classForName("com.solbevex.core.util.FieldLevelSecurityUtils")) : fieldLevelSecurityUtilsClass,logger.getName());	
			int userId = serverCon.getUserID();
			int messageType = 0;
			String messageName = null;
			String message = null;
	        // Unlike resolveFieldSecurityTokens, this runs on the caller's connection and does not
	        // release it.
	        CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_FIELD_SECURITY_UTILS.INVALIDATE_ADV_QUERY_PORTLETS");
                    
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            
            csi.setInt(cs, 1, sourceEntity);
            csi.setInt(cs, 2, sourcePrimaryKey);
            csi.setInt(cs, 3, userId);
            csi.setInt(cs, 4, logLv);
            
            cs.execute();
            
            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            messageType = csr.getInt("O_MESSAGE_TYPE");
            messageName = csr.getString("O_MESSAGE_NAME");
            message = csr.getString("O_MESSAGE");

            // A nonzero message type is turned into a SQLException carrying the procedure's
            // message, which the catch below then wraps as an AppException.
            if (messageType != 0)
            {
                throw new SQLException(message);
            }			
		}catch (SQLException se)
		{
			throw new AppException(se);
		}
		finally
		{
			DBUtils.hardClose(cs);				 
		}
    }
    
    /**
     * Checks if any enabled field is not visible to all.
     * 
     * @param fields
     * @return true if an enabled field has visibility restrictions
     */
    public static boolean hasVisibleFieldSecurity(BizBeanCollection fields)
    {
        // An empty collection returns false. A field that is disabled never counts, even if it is
        // not visible to all.
        for(Iterator i = fields.iterator(); i.hasNext();)
        {
            Field f = (Field)i.next();
            if(!f.isVisibleToAll() && f.isEnabled())
                return true;
        }

        return false; 
    }
    
    /**
     * Sets the flag that indicates a visibleToAll=false is in the field 
     * security tables.
     * @param serverCon
     * @param dbCon
     * @param paramSetContextID
     * @param flag
     * @throws AppException
     */
    public static void setParameterSetContextVisibleFlag(ServerConnectionImpl serverCon, Connection dbCon, int paramSetContextID, boolean flag) throws AppException 
    {
        // The boolean is stored as "Y" or "N" in visibility_sec_exists_flag.
        String yesNoFlagStr = "Y";
        if(!flag)
            yesNoFlagStr = "N";

        PreparedStatement pstmt = null;
        try
        {
            // This writes unconditionally, even when the stored value already matches. Use
            // updateParameterSetContextVisibleFlag to write only on a change.
            pstmt = dbCon.prepareStatement(UPDATE_PARAM_SET_HAS_VISIBLE_SEC);
            pstmt.setString(1, yesNoFlagStr);
            pstmt.setInt(2, paramSetContextID);
            pstmt.executeUpdate();
            pstmt.close();
        } catch(Exception e)
        {
            throw new AppException(e); 
        }
        finally
        {
            DBUtils.hardClose(pstmt);
        }

    }
    
    /**
     * Update the visibility flag for given context id. If the prev value flag in db is same it would do 
     * nothing, otherwise it would update the value. It return true if the value changed.
     * @param serverCon
     * @param dbCon
     * @param paramSetContextID
     * @param flag
     * @return true if the flag was changed
     * @throws AppException
     */
    public static boolean updateParameterSetContextVisibleFlag(ServerConnectionImpl serverCon, Connection dbCon, int paramSetContextID, boolean flag) throws AppException 
    {
        String yesNoFlagStr = "Y";
        boolean needUpdate = false;
        if(!flag)
            yesNoFlagStr = "N";

        PreparedStatement pstmt = null;
        try
        {
            // An updatable result set lets the row be changed in place through rs.updateRow,
            // without a separate UPDATE.
            pstmt = dbCon.prepareStatement(SELECT_PARAM_SET_HAS_VISIBLE_SEC, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            pstmt.setInt(1, paramSetContextID);
            ResultSet rs = pstmt.executeQuery();
            // The return of next() is ignored. If no context row has this id, the getString that
            // follows throws, and the exception surfaces as an AppException.
            rs.next();
            String oldFlag = rs.getString(1);
            // A stored null never equals "Y" or "N", so a null flag is always overwritten and true
            // is returned.
            if (!yesNoFlagStr.equals(oldFlag))
            {
                needUpdate = true;
                rs.updateString(1, yesNoFlagStr);
                rs.updateRow();
            }
            rs.close();
            pstmt.close();
        } catch(Exception e)
        {
            throw new AppException(e); 
        }
        finally
        {
            DBUtils.hardClose(pstmt);
        }
        return needUpdate;
    }
    
    /**
     * Will load the data context and inspect security tokens for validity if they
     * were entered into the field security section of the fields.
     * @param serverCon
     * @param userDataContextID
     * @return true if an enabled field has a valid security token
     */
    public static boolean userDataContextHasToken(ServerConnectionImpl serverCon, Integer userDataContextID) throws AppException 
    {
        ParameterSetContext context;
        BizBeanCollection fields;
        Iterator fieldIt;
        Iterator capsIt;
        Field field;

        // A null result from Home.load is treated as having no token.
        context = (ParameterSetContext)Home.load(parameterSetContextClass == null ? (parameterSetContextClass = classForName("com.solbevex.core.field.bean.ParameterSetContext")) : parameterSetContextClass, userDataContextID, serverCon);

        if(context == null)
            return false; 

        fields = context.getFields();
        fieldIt = fields.iterator();
        while(fieldIt.hasNext())
        {
            field = (Field)fieldIt.next();
            if(!field.isEnabled())
                continue; 

            List secCaps = field.getFieldSecurityCapsules();
            if(secCaps == null)
                continue; 

            capsIt = secCaps.iterator();
            while(capsIt.hasNext())
            {
                FieldSecurityCapsule sCap = (FieldSecurityCapsule)capsIt.next();
                // A capsule counts only when field 12 is "Y" and field 10, the last segment of the
                // hash key, is set.
                if("Y".equals(sCap.getFieldAt(FieldSecurityCapsule.ENABLED_FLAG)) && sCap.getFieldAt(FieldSecurityCapsule.TOKEN) != null)
                    return true; 
            }
        }

        return false;
    }

    /**
     * Resolves the security tokens for the given entity by calling
     * KNTA_SECURITY_UTILS.RESOLVE_ENTITY_SECURITY_TOKENS.
     * @param serverCon
     * @param dbCon
     * @param entityID
     * @param primaryKey
     * @throws AppException
     */
    public static void resolveFLSTokens(ServerConnectionImpl serverCon, Connection dbCon, int entityID, int primaryKey) throws AppException
    {
        CallableStatement cs;
        CallableStatementInfo csi;
        CallableStatementResults csr;
        cs = null;
        String username = serverCon.getUsername();
        
        try
        {
            LogLevel logLv = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),fieldLevelSecurityUtilsClass == null ? (fieldLevelSecurityUtilsClass = classForName("com.solbevex.core.util.FieldLevelSecurityUtils")) : fieldLevelSecurityUtilsClass,logger.getName());
            csi = serverCon.getCallableStatementInfo("KNTA_SECURITY_UTILS.RESOLVE_ENTITY_SECURITY_TOKENS");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            csi.setInt(cs, 1, entityID);
            csi.setInt(cs, 2, primaryKey);
            // getUserID() is unboxed here with intValue(), so a null user id fails with an
            // exception.
            csi.setInt(cs, 3, serverCon.getUserID().intValue());
            csi.setInt(cs,4,logLv);
            logger.log(LogLevel.DEBUG, csi, username);
            cs.execute();
            csr = csi.getCallableStatementResults(cs);
            cs.close();
            cs = null;
        }
        catch(Exception exception)
        {
            logger.log(LogLevel.DEBUG, exception, username);
            throw new AppException(exception);
        }
        finally
        {
            DBUtils.hardClose(cs);
        }
        // The else-return has no effect. A nonzero message type is raised as an AppException built
        // from the results.
        if(csr.getInt("O_MESSAGE_TYPE") != 0)
            throw new AppException(csr);
        else
            return;
    }

    /**
     * Run the field security check returning a set (java.util.Set) of PrimaryKey x FLS pairs that are 
     * visible
     * @param serverCon
     * @param flsView The view to query to find the effective date FLS rules
     * @param queryHandler
     * @param params
     * @param primaryKeys
     * @param fieldIds
     * @return set of "primaryKey.fieldId" strings
     * @throws AppException
     */
    public static Set runFLSCheck(ServerConnectionImpl serverCon, String flsView, ServerQueryHandler queryHandler, Object[] params, Set primaryKeys, Set fieldIds) throws AppException
    {    
    	QueryRequest req = new QueryRequest();
		StringBuffer sql = new StringBuffer();
		sql.append("select entity_primary_key, parameter_set_field_id from ");
		sql.append(flsView);
		// flsView is appended straight into the SQL, so it must be a view name and never
		// user-supplied text. The first bind parameter is the user id.
		sql.append(" where user_id = ? and EXISTS ("); 
		sql.append(queryHandler.getSelectClause()); 
		sql.append(" ");
		sql.append(queryHandler.getFromClause()); 
		sql.append(" ");
		sql.append(queryHandler.getWhereClause());
		// The EXISTS subquery ties each FLS row to the caller's query through its primary key
		// alias, so only entities matched by that query are returned.
		sql.append(" and entity_primary_key = ");
		sql.append(queryHandler.getPrimaryKeyAlias());
		sql.append(" )");
		
		// Add the field id filter
		sql.append(" AND ");
		// The field ids and primary keys are inlined through createInClause and are not bound.
		sql.append(DBUtils.createInClause("parameter_set_field_id", new ArrayList(fieldIds)));
		
		// Add the pk filter
		sql.append(" AND ");
		sql.append(DBUtils.createInClause("entity_primary_key", new ArrayList(primaryKeys)));
		
		req.addSQL(sql.toString());
		// Bind order must match the placeholders: the user id comes first, then params for the
		// handler's where clause in order.
		req.addParameter(serverCon.getUserID());
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				req.addParameter(params[i]);
			}
		}
		QueryResult result = QueryAgent.executeQuery(serverCon, req);
		Set validPairs = new HashSet();
		for (int i = 0; i < result.getRowCount(); i++) {
			String pk = result.getValue("ENTITY_PRIMARY_KEY", i).toString();
			String fid = result.getValue("PARAMETER_SET_FIELD_ID", i).toString();
			// Each pair is keyed as "primaryKey.fieldId", e.g. "1001.57". Callers must build
			// lookups in the same form.
			validPairs.add(new StringBuffer().append(pk).append(".").append(fid).toString());
		}
		return validPairs;
    }

    /**
     * Lazily resolves the class literals cached in the static fields, and turns a missing class
     * into an Error.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
