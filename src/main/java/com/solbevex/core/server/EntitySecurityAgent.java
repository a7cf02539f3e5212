package com.solbevex.core.server;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.capsule.EntitySecurityCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 *
 * This agent assumes that the EntityCapsules themselves already have their dirty
 * bits set as appropriate.
 */
public class EntitySecurityAgent extends BaseAgent {
    public static final int EDIT = 0;
    public static final int USE = 1;

    /**
     * The query fetches the entity security rows of one access type for a given
     * entity and entity value.
     */
    protected static String SELECT_FULL_SECURITY = new StringBuffer()
                .append(DBUtils.buildSelect(EntitySecurityCapsule.COL_INFO, true))
                .append("FROM KNTA_ENTITY_SECURITY_V ")
                .append("WHERE access_type_code = ?")
                .append(" AND entity_id = ?")
                .append(" AND entity_value = ? ")
                .append("ORDER BY ENTITY_SECURITY_ID")
                .toString();

    /**
     * Never assigned here, so it stays null.
     */
    protected static String SECURITY_ORDER_BY;

    /**
     * This query returns a row if the user has direct EDIT access to the entity, if no
     * enabled EDIT security entries exist for the entity, or if the user belongs to an
     * enabled security group holding access grant 1102.
     */
    protected static String USER_ACCESS_QUERY =
        "select 1 from KNTA_ENTITY_USER_V where access_type_code = 'EDIT' and user_id = ? and entity_id = ? and entity_value = ? "
      + "UNION "
      + "select 1 from dual where not exists "
      + "(select 1 from knta_entity_security es "
      + " where es.enabled_flag = 'Y' "
      + " and es.access_type_code = 'EDIT' "
      + " and es.entity_id = ? "
      + "  and es.entity_value = ?) "
      + "UNION select 1 from knta_users u, "
      + " knta_access_security acs, "
      + " knta_user_security us, "
      + " knta_access_grants ag, "
      + " knta_security_groups sg "
      + "where ag.access_grant_key = 1102"
      + " and acs.access_grant_id = ag.access_grant_id "
      + " and us.security_group_id = acs.security_group_id "
      + "and sg.security_group_id = us.security_group_id "
      + " and sg.enabled_flag = 'Y' "
      + " and us.user_id = u.user_id "
      + " and u.user_id = ?";


    /**
     * A public method check whether a security entry exists for this user.
     * @param serverCon
     * @param userID
     * @param entityID
     * @param entityValue
     * @return
     * @throws AppException
     */
    public static boolean doesUserHaveAccess(ServerConnectionImpl serverCon,
            int userID, int entityID, int entityValue)
            throws AppException {
    	
    	DBSession dbs = null;
    	boolean hasAccess = false;
    	try {
    		dbs = serverCon.getNewDBSession();
    		hasAccess = EntitySecurityAgent.doesUserHaveAccess(dbs, userID, entityID, entityValue);
    	} finally { serverCon.releaseDBSession(dbs); }
    	
    	return hasAccess;        
    }

    
    public static boolean doesUserHaveAccess(DBSession dbSession, int userID, int entityID, int entityValue)
    	throws AppException {
    			
        PreparedStatement stmt = null;
        boolean hasAccess = false;
        try {
            Connection queryCon = dbSession.getConnection();
            stmt = queryCon.prepareStatement(USER_ACCESS_QUERY);
            // The bind order must follow the placeholders of USER_ACCESS_QUERY; entity and value
            // are bound twice because the query uses them in two branches.
            stmt.setInt(1, userID);
            stmt.setInt(2, entityID);
            stmt.setInt(3, entityValue);
            stmt.setInt(4, entityID);
            stmt.setInt(5, entityValue);
            stmt.setInt(6, userID);

            //this is not a capsule load, since the results are not
            //used as capusles.
            ResultSet rs = stmt.executeQuery();
            // Any one row from the union is enough, so the value selected is ignored.
            if (rs.next()) {
                hasAccess = true;
            } else {
                hasAccess = false;
            }
            // Closing here and nulling stmt keeps the finally block from closing it a second time.
            stmt.close();
            stmt = null;
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(stmt);
        }
        return hasAccess;
    }


    /**
     * A public method loading the security capsules of an entity, using a new DB session.
     * @param serverCon
     * @param entityID
     * @param primaryKeyValue
     * @param type
     * @return
     * @throws AppException
     */
    public static List loadEntitySecurity(ServerConnectionImpl serverCon, int entityID,
            int primaryKeyValue, int type) throws AppException {
        PreparedStatement stmt = null;
        List entitySecurityCapsules = new ArrayList();
        DBSession dbs = null;
        try {
        	dbs = serverCon.getNewDBSession();
        	Connection queryCon = dbs.getConnection();

            stmt = queryCon.prepareStatement(SELECT_FULL_SECURITY);
            // Any type other than EDIT is queried as USE.
            if (type == EntitySecurityAgent.EDIT) {
                stmt.setString(1, "EDIT");
            } else {
                stmt.setString(1, "USE");
            }
            stmt.setInt(2, entityID);
            stmt.setInt(3, primaryKeyValue);

            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                EntitySecurityCapsule cap = new EntitySecurityCapsule();
                cap.setFields(rs, cap.getColumnInfo(), true);

                entitySecurityCapsules.add(cap);
            }

            stmt.close();
            stmt = null;

        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(stmt);
            // The session is released in finally, so it is returned even when the query fails.
            serverCon.releaseDBSession(dbs);
        }
        return entitySecurityCapsules;
    }
    
    /**
     * A public method loading the security capsules of an entity.
     * @param queryCon
     * @param entityID
     * @param primaryKeyValue
     * @param type
     * @return
     * @throws AppException
     */
    public static List loadEntitySecurity(Connection queryCon, int entityID,
            int primaryKeyValue, int type) throws AppException {

        PreparedStatement stmt = null;
        List entitySecurityCapsules = new ArrayList();
        try {
            stmt = queryCon.prepareStatement(SELECT_FULL_SECURITY);
            if (type == EntitySecurityAgent.EDIT) {
                stmt.setString(1, "EDIT");
            } else {
                stmt.setString(1, "USE");
            }
            stmt.setInt(2, entityID);
            stmt.setInt(3, primaryKeyValue);

            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                EntitySecurityCapsule cap = new EntitySecurityCapsule();
                cap.setFields(rs, cap.getColumnInfo(), true);

                entitySecurityCapsules.add(cap);
            }

            stmt.close();
            stmt = null;

        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            DBUtils.hardClose(stmt);
        }
        return entitySecurityCapsules;
    }
    
    /**
     * A public method loading the EDIT security capsules of an entity.
     * @param serverCon
     * @param entityID
     * @param primaryKeyValue
     * @return
     * @throws AppException
     */
    public static List loadEntitySecurity(ServerConnectionImpl serverCon, int entityID,
            int primaryKeyValue) throws AppException {
        return loadEntitySecurity(serverCon, entityID, primaryKeyValue, EntitySecurityAgent.EDIT);
    }

    /**
     * A public method loading the EDIT security capsules of an entity.
     * @param conn
     * @param entityID
     * @param primaryKeyValue
     * @return
     * @throws AppException
     */
    public static List loadEntitySecurity(Connection conn, int entityID,
            int primaryKeyValue) throws AppException {
        return loadEntitySecurity(conn, entityID, primaryKeyValue, EntitySecurityAgent.EDIT);
    }
    /**
     * Saves the dirty security capsules and returns a table mapping the old
     * entity security ids to the new ones.
     * @param serverCon
     * @param dbSession
     * @param locked
     * @param security
     * @param entityID
     * @param primaryKey
     * @throws AppException
     * @throws SQLException
     */
    public static Hashtable saveEntitySecurity(ServerConnectionImpl serverCon, DBSession dbSession, boolean locked,
            List security, int entityID, int primaryKey)
            throws AppException, SQLException {

        Hashtable hashTable = new Hashtable();

        Integer entityValue = new Integer(primaryKey);

        // A null list yields an empty table rather than an error.
        if (security == null) {
            return hashTable;
        }

        for (int i = 0; i < security.size(); i++) {
            EntitySecurityCapsule cap = (EntitySecurityCapsule) security.get(i);

            // Only dirty capsules are saved; clean ones get no entry in the returned table.
            if (cap.isDirty()) {
                // Field 6 is set to the entity's primary key and field 4 to the current user
                // before each save, overriding whatever the capsule held.
                cap.setFieldAt(EntitySecurityCapsule.ENTITY_VALUE, entityValue);
                cap.setFieldAt(EntitySecurityCapsule.LAST_UPDATED_BY, serverCon.getUserID());

                CallableStatementResults csr = AgentUtils.runCallableStatement(
                        serverCon,
                        "KNTA_ENTITY_SECURITY_TH.PROCESS_ROW",
                        dbSession,
                        locked,
                        new EntitySecurityCSPreparer(cap));

                // Maps the capsule's id before the save to the id returned by the procedure, so
                // callers can resolve ids handed out for new rows.
                Integer oldID = (Integer) cap
                        .getFieldAt(EntitySecurityCapsule.ENTITY_SECURITY_ID);
                Integer newID = new Integer(csr.getInt("P_ENTITY_SECURITY_ID"));
                hashTable.put(oldID, newID);
            }
        }

        return hashTable;
    }


    /**
     * Applies the returned ownership data to the capsules and removes the
     * deleted capsules from the list.
     * @param security
     * @param packet
     */
    public static void applyReturnData(List security, DataPacket packet) {
        // Return data is applied only when the packet carries an "ownership" object; deleted
        // capsules are removed either way.
        Object data = packet.getObject("ownership");
        if (data != null) {
            for (int i = 0; i < security.size(); i++) {
                EntitySecurityCapsule cap =
                    (EntitySecurityCapsule) security.get(i);
                cap.applyReturnData(data);
            }
        }
        
        // Ok, remove the deleted capsules now that the id's are done resolving...
        CapsuleUtils.removeDeletedCapsules(security);
    }


    /**
     * Adapts one capsule to the callable statement preparer used by
     * AgentUtils.runCallableStatement, binding the capsule's own fields.
     */
    private static class EntitySecurityCSPreparer implements CallableStatementPreparer {
        EntitySecurityCapsule cap;

        public EntitySecurityCSPreparer(EntitySecurityCapsule cap) {
            this.cap = cap;
        }

        public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug)
                throws SQLException, AppException
        {
            cap.setCallableStatement(
                    csi,
                    cs,
                    userDebug);
        }
    }
}
