/*
 * Reads, saves, copies and deletes security groups through the single instance ME. load builds a
 * SecurityGroup from its data bean, four child collections, ownership data and a user count, all
 * on one ConnectionHolder that is cleaned up in a finally block. save writes the data bean first
 * so that its timestamp can feed the user-security persister. It then writes the child
 * collections, ownership and attached documents, commits, and only after the commit flushes the
 * request and user caches. copy runs a stored procedure, then reloads the new group, while delete
 * validates every key before removing them in a single batch inside the caller's transaction.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DBAdapter;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHDeleter;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.RemoteDBAdapter;
import com.solbevex.core.arch.SPCaller;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.crt.server.RequestDBAdapterImpl;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSEntityDocumentDeleter;
import com.solbevex.dms.entityhelpers.DMSUserDataUtils;
import com.solbevex.sc.bean.AccessSecurityBizBeanDescriptor;
import com.solbevex.sc.bean.ResGroupCCRuleBizBeanDescriptor;
import com.solbevex.sc.bean.SecurityGroup;
import com.solbevex.sc.bean.SecurityGroupDataBean;
import com.solbevex.sc.bean.SecurityGroupDataBeanDescriptor;
import com.solbevex.sc.bean.SgAcRestrictionBizBeanDescriptor;
import com.solbevex.sc.bean.SgWfRestrictionBizBeanDescriptor;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.bean.UserSecurity;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SecurityGroupDBAdapterImpl extends DBAdapter implements RemoteDBAdapter {
    /**
     * delete searches exception messages for this substring and turns a database constraint
     * failure into a "group in use" error.
     */
    private static final String INTEGRITY_CONSTRAINT_ERROR = "ORA-02292";

    /**
     * This is the only instance, because the constructor is private; it is shared by all callers,
     * as are the static adapters below.
     */
    public static final SecurityGroupDBAdapterImpl ME = new SecurityGroupDBAdapterImpl();
    protected static Logger logger = LogManager.getLogger( "com.solbevex.sc" );
    /**
     * Access-security rows are keyed by the single column SECURITY_GROUP_ID, so load and save pass
     * the group's primary key as the key.
     */
    protected static BizBeanCollectionDBAdapter accessSecurityDBAdapter = new BizBeanCollectionDBAdapter(AccessSecurityBizBeanDescriptor.ME,
            "SECURITY_GROUP_ID");
    /**
     * This adapter uses a three-column key, so load must pass a three-value array in the same
     * column order: restriction type "SG_WF", then 15, then the group key.
     */
    protected static BizBeanCollectionDBAdapter sgWfDBAdapter = new BizBeanCollectionDBAdapter(
            SgWfRestrictionBizBeanDescriptor.ME, new String[] { "RESTRICTION_TYPE", "PARENT_ENTITY_ID", "PARENT_VALUE" });
    /**
     * This has the same key shape as the workflow adapter, but load passes the restriction type
     * "SG_APP".
     */
    protected static BizBeanCollectionDBAdapter sgAcDBAdapter = new BizBeanCollectionDBAdapter(
            SgAcRestrictionBizBeanDescriptor.ME, new String[] { "RESTRICTION_TYPE", "PARENT_ENTITY_ID", "PARENT_VALUE" });
    protected static BizBeanCollectionDBAdapter rgccrDBAdapter = new BizBeanCollectionDBAdapter(
            ResGroupCCRuleBizBeanDescriptor.ME, "SECURITY_GROUP_ID");
    /**
     * The input names match the arguments in copy's call, {key, newName}, and the first output
     * name yields the new group id read from vals[0].
     */
    protected static final String[] CP_INS = new String[] { "P_SECURITY_GROUP_ID", "P_SECURITY_GROUP_NAME" };
    protected static final String[] CP_OUTS = new String[] { "P_SECURITY_GROUP_ID", "P_SECURITY_GROUP_NAME",
            "O_LAST_UPDATE_DATE", "O_ENTITY_LAST_UPDATE_DATE" };
    /**
     * There is one type code per entry in CP_OUTS, in the same order.
     */
    protected static final int[] CP_TYPES = new int[] { 1001, 1003, 1007, 1007 };

    /**
     * default constructor modified for SINGLE INSTANCE pattern.
     */
    private SecurityGroupDBAdapterImpl() {}

    /**
     * This returns false to the base adapter's cache-on-save check.
     */
    protected boolean cacheOnSave() {
        return false;
    }

    /**
     * Every child load shares connection holder c, so all of them run on one database connection,
     * which is released in the finally block even when a load throws.
     */
    protected BizObject load( Integer key, ServerConnectionImpl serverCon ) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup( serverCon );
            DataBeanLoader loader = new DataBeanLoader( c.con, SecurityGroupDataBean.class, key );
            // This reads the group's own row by key and wraps it in the business object before its
            // primary key is used for the child loads.
            SecurityGroup sg = new SecurityGroup( (SecurityGroupDataBean)loader.fetchOne() );
            sg.setAccessSecurity( accessSecurityDBAdapter.load( sg.getPrimaryKey(), c ) );
            // The key array order must match the column list declared for sgWfDBAdapter.
            sg.setSgWfRestrictions( sgWfDBAdapter
                .load( new Object[] { "SG_WF", new Integer( 15 ), sg.getPrimaryKey() }, c ) );
            sg.setSgAcRestrictions( sgAcDBAdapter.load(
                new Object[] { "SG_APP", new Integer( 15 ), sg.getPrimaryKey() }, c ) );
            sg.setResGroupCCRules( rgccrDBAdapter.load( sg.getPrimaryKey(), c ) );
            // /////////////////
            // security
            // /////////////////
            Object ownershipObject = EntitySecurityAgent
                .loadEntitySecurity( serverCon, 15, sg.getPrimaryKey().intValue() );
            sg.setOwnershipObject( ownershipObject );
            // This query runs on the same connection, after all the child collections have been
            // set.
            sg.setUserCount( getUserCount( key, c ) );
            return sg;
        } finally {
            c.cleanup();
        }
    } // load method

    /**
     * Counts the user_id values in knta_user_security for the group; for example, three member
     * rows give 3. A null first cell leaves the count at 0.
     */
    private int getUserCount( Integer key, ConnectionHolder c ) throws AppException {
        int userCount = 0;
        QueryRequest req = new QueryRequest();
        req.addSQL( "SELECT count(user_id) from knta_user_security where security_group_id = ?" );
        req.addParameter( key );
        QueryResult sr = QueryAgent.executeQuery( c.con, req );
        if ( sr.getValue( 0, 0 ) != null ) {
            // This cast depends on QueryAgent returning the count as an Integer; any other type
            // throws ClassCastException.
            userCount = ( (Integer)sr.getValue( 0, 0 ) ).intValue();
        }
        return userCount;
    }

    protected DataPacket save( BizObject obj, ServerConnectionImpl serverCon ) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        SecurityGroup sg = (SecurityGroup)obj;
        boolean locked = false;
        String username = serverCon.getUsername();
        DataPacket packet = new DataPacket();
        // The dirty user ids are collected before anything is saved, so they still reflect the
        // client's pending user-security edits.
        List changedUserIds = getDirtyUserIds( sg );

        try {
            c.setup( serverCon, sg );
            // The lock state is captured here and passed unchanged to saveEntitySecurity later on.
            locked = sg.isLocked();

            DataBeanTHPersister thPersister = new DataBeanTHPersister();
            thPersister.setConnection( c.con );
            thPersister.setKeepID( true ); // enforcing security group
            // id is same as the client object
            thPersister.setUserID( serverCon.getUserID() );

            DataBeanPersister persister = new DataBeanPersister();
            persister.setConnection( c.con );
            persister.setUserID( serverCon.getUserID() );

            // Save the data bean.
            DataBeanReturnPacket result = thPersister.save( sg.getDataBean() );
            packet.setObjectForBizBean( sg, result );
            // ///////////////////////////////
            // For OU base security group security should not be modifiable
            // ////////////////////////////////
            persister.setTimestamp( result.getTimestamp() );
            // Groups without an org unit save their user-security edits explicitly. Org-unit
            // groups ignore those edits and recompute membership through the stored procedure only
            // when the org unit changed.
            if ( sg.getOrgUnit() == null ) {
                if ( sg.getModifiedUserSecurity() != null ) {
                    UserSecurityDBAdapter.ME.saveUserSecurity( sg.getModifiedUserSecurity(), packet,
                        persister );
                }
            } else {
                // sg.getOrgUnit() is not null, We have OU base security group.
                if ( sg.isOrgUnitChanged() ) {
                    updateOrgMembersForSG( sg, c );
                    // After a procedure-driven membership change the affected users are not known
                    // individually, so a null list makes refreshUserRelatedCaches take its
                    // flush-everything branch.
                    changedUserIds = null; // will force full cache flush.
                }
            }
            // ///////////////////////////////
            // End
            // ///////////////////////////////
            // Save the access security
            accessSecurityDBAdapter.save( sg.getAccessSecurity(), packet, c );
            sgAcDBAdapter.save( sg.getSgAcRestrictions(), packet, c );
            sgWfDBAdapter.save( sg.getSgWfRestrictions(), packet, c );
            rgccrDBAdapter.save( sg.getResGroupCCRules(), packet, c );
            // /////////////////
            // security
            // /////////////////
            Object ownershipObject = EntitySecurityAgent.saveEntitySecurity( serverCon, c.dbs,
                locked, (List)sg.getOwnershipObject(), 15, sg.getSecurityGroupId() );
            packet.setObject( "ownership", ownershipObject );
            // save the attached documents in one DMS transaction
            DMSDocumentSaveGroup docSaveGroup = sg.getDocumentSaveGroup();
            // The document transaction is opened only when there are documents to save. It is
            // committed before c.commit, and the finally block releases it even if the save fails.
            if ( !docSaveGroup.isEmpty() ) {
                DMSTransaction txn = null;
                try {
                    txn = DMSManager.getDriver().getTransaction( c.dbs );
                    docSaveGroup.executeSave( txn, new Integer( 15 ), sg.getPrimaryKey() );
                    txn.commit();
                } finally {
                    DMSManager.getDriver().releaseTransaction( txn );
                }
            }
            // Clear the document save group from the business transaction
            sg.setDocumentSaveGroup( null );
            // Caches are flushed only after the commit succeeds; if the commit throws,
            // refreshUserRelatedCaches is skipped.
            c.commit();
            refreshUserRelatedCaches( serverCon, sg.getSecurityGroupId(), changedUserIds );
            return packet;
        } catch ( AppException ex ) {
            // Both catch branches log at DEBUG with the username; AppException is rethrown as it
            // is, while every other exception is wrapped.
            logger.log( LogLevel.DEBUG, ex, username );
            throw ex;
        } catch ( Exception ex ) {
            logger.log( LogLevel.DEBUG, ex, username );
            throw new AppException( ex );
        } finally {
            c.cleanup();
        }
    } // save method

    /**
     * Collects the user ids of the dirty UserSecurity beans; for example, dirty beans for users 7
     * and 9 give [7, 9]. Without modified user security the list is empty, not null, so save's
     * refresh flushes only group-level data.
     */
    private List getDirtyUserIds( SecurityGroup sg ) {
        List l = new LinkedList();
        if ( sg.getModifiedUserSecurity() != null ) {
            // Use getDirtyBizBeans method to get modified usersecurity list
            List dirtyBizBeans = sg.getModifiedUserSecurity().getDirtyBizBeans();
            Iterator iter = dirtyBizBeans.iterator();
            while ( iter.hasNext() ) {
                UserSecurity us = (UserSecurity)iter.next();
                l.add( us.getUserId() );
            }
        }
        return l;
    }

    public BizObject copy( Integer key, Object newInfo, ServerConnectionImpl serverCon ) throws AppException {
        // A null key is rejected before any access check or database work.
        if ( key == null )
            throw new AppException( "KNTA_Messages", "INTERNAL_ERROR",
                "Tried to copy a null or empty Security Group." );

        int userID = serverCon.getUserID();
        // This checks the user's access to the source group.
        if ( !EntitySecurityAgent.doesUserHaveAccess( serverCon, userID, 15, key.intValue() ) )
            throw new AppException( "KNTA_Messages", "COPY_ACCESS_DENIED",
                new String[] { EntityInfo.getEntityName( 15 ) } );

        ConnectionHolder c = new ConnectionHolder();
        Integer newKey = null;
        // newInfo must be a Map holding the new name under "name"; any other type throws
        // ClassCastException.
        String newName = (String)( (Map)newInfo ).get( "name" );
        LogLevel logLevel = LogManager.getCurrentLoggingLevel( serverCon.getUsername(),
            SecurityGroupDBAdapterImpl.class, logger.getName() );

        try {
            c.setup( serverCon );
            // The procedure name is the security-group table name with "_CP" appended.
            SPCaller copier = new SPCaller( SecurityGroupDataBeanDescriptor.ME.getTableName()
                + "_CP", "COPY", CP_INS, CP_OUTS, CP_TYPES );
            copier.setConnection( c.con );
            copier.setUserID( c.srv.getUserID() );
            copier.setUserDebugLevel( logLevel );
            // The argument order must follow CP_INS: the source group id, then the new name.
            Object[] vals = copier.call( new Object[] { key, newName } );
            c.commit();
            // The new id is the first output value, matching the first name in CP_OUTS.
            newKey = (Integer)vals[0];
        } finally {
            c.cleanup();
        }
        // The user cache is flushed after the copy commits and before the new group is loaded
        // through Home.
        Home.flushCache( User.class );
        SecurityGroup newSg = (SecurityGroup)Home.load( SecurityGroup.class, newKey, serverCon );
        // When documents were copied from the source group, the new group is saved again through
        // Home; any failure there is wrapped in AppException.
        boolean hasCopiedDocs = DMSUserDataUtils.copyDocumentUserData( serverCon, newSg, key );
        if ( hasCopiedDocs ) {
            try {
                Home.save( newSg, c.srv );
            } catch ( Exception e ) {
                throw new AppException( e );
            }
        }
        return newSg;
    } // copy method

    public void delete( Integer[] keys, ServerConnectionImpl serverCon, TransactionContext txn )
        throws AppException {
        // Deletion requires a caller transaction with a pool id, because the delete joins that
        // transaction instead of committing on its own.
        if ( ( txn == null ) || ( txn.getPoolId() == null ) )
            throw new AppException( "KNTA_Messages", "INTERNAL_ERROR_ON_DELETE" );

        int userID = serverCon.getUserID();
        LogLevel logLevel = LogManager.getCurrentLoggingLevel( serverCon.getUsername(),
            SecurityGroupDBAdapterImpl.class, logger.getName() );

        // Every key is checked before anything is deleted, so a denied or referenced key aborts
        // the whole batch. Request-cache flushes for earlier keys in the loop have already run by
        // then.
        List l = new ArrayList( keys.length );
        for ( int i = 0; i < keys.length; i++ ) {
            if ( !EntitySecurityAgent.doesUserHaveAccess( serverCon, userID,
                15, keys[i].intValue() ) ) {
                throw new AppException( "KNTA_Messages", "DELETE_ACCESS_DENIED",
                    new String[] { EntityInfo.getEntityName( 15 ) } );
            }

            SecurityGroup sg = (SecurityGroup)Home.load( SecurityGroup.class, keys[i], serverCon );

            // only allow delete when not referenced by steps, user access, portlets or fields
            ReferenceListPacket rlp = sg.getReferences( serverCon );
            if ( rlp != null ) {
                Iterator it = rlp.getReferenceList();
                while ( it.hasNext() ) {
                    String[] reference = (String[])it.next();
                    String refType = reference[0];
                    // tab steps
                    if ( refType.equals( ResourceUtil.getValue( "KWFL_Resources",
                        "STEP_SECURITY_LABEL.TXT" ) )
                        // user access(permission)
                        || refType.equals( ResourceUtil.getValue( "KNTA_Resources",
                            "USER_ACCESS_TAB_LABEL.TXT" ) )
                        // portlet
                        || refType.equals( ResourceUtil.getValue( "KNTA_Resources",
                            "PORTLET_ACCESS.TXT" ) )
                        // field
                        || refType.equals( ResourceUtil.getValue( "KNTA_Resources",
                            "FIELD_SECURITY.TXT" ) ) ) {
                        throw new AppException( "KNTA_Messages", "SECURITY_GROUP_CUR_IN_USE" );
                    }
                }
            }
            l.add( keys[i] );
            // flush the cached user requests for this security group
            UserRequest.flushBySecurityGroup( serverCon, keys[i] );
        }
        // Call Delete for all these, so there's only one database connection
        // and transaction...
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup( serverCon, txn );
            // A single deleter removes all the accepted keys in one call on the caller's
            // transaction.
            DataBeanTHDeleter deleter = new DataBeanTHDeleter( SecurityGroupDataBeanDescriptor.ME );
            deleter.setConnection( c.con );
            deleter.setUserID( c.srv.getUserID() );
            deleter.setUserDebugLevel( logLevel );
            deleter.delete( l );
            //
            // delete the documents....
            //
            DMSTransaction dmsTrans = null;
            // Documents for all the keys are deleted in a document transaction that is committed
            // before the database commit and always released.
            try {
                dmsTrans = DMSManager.getDriver().getTransaction( c.dbs );
                DMSEntityDocumentDeleter docDeleter = new DMSEntityDocumentDeleter( new Integer( 15 ) );
                docDeleter.deleteDocuments( dmsTrans, keys );
                dmsTrans.commit();
            } finally {
                DMSManager.getDriver().releaseTransaction( dmsTrans );
            }
            c.commit();
            Home.flushCache( User.class );
        } catch ( Exception e ) {
            logger.log( LogLevel.DEBUG, e, serverCon.getUsername() );
            // For example, a message containing "ORA-02292" becomes SECURITY_GROUP_CUR_IN_USE;
            // every other failure is wrapped in a plain AppException.
            if ( e.getMessage() != null ) {
                if ( e.getMessage().indexOf( INTEGRITY_CONSTRAINT_ERROR ) >= 0 ) {
                    throw new AppException( "KNTA_Messages", "SECURITY_GROUP_CUR_IN_USE" );
                }
            }
            throw new AppException( e );
        } finally {
            c.cleanup();
        }
        return;
    } // delete method

    /**
     * This overload takes the server connection and the JDBC connection from the holder, so the
     * holder must already be set up.
     */
    public static void updateOrgMembersForSG( SecurityGroup sg, ConnectionHolder c ) throws AppException {
        updateOrgMembersForSG( sg, c.srv, c.con );
    }

    /**
     * Runs the org-member update procedure with the group id, org unit code, cascading flag as "Y"
     * or "N", user id and log level. The group must have a non-null org unit and cascading flag;
     * otherwise the resulting NullPointerException is wrapped in AppException.
     */
    public static void updateOrgMembersForSG( SecurityGroup sg, ServerConnectionImpl srv, Connection con )
        throws AppException {
        CallableStatement cs = null;

        // the connection must be set up before calling this method
        try {
            CallableStatementInfo csi = srv.getCallableStatementInfo( "KRSC_UTILS.UPDATE_ORG_MEMBERS_FOR_SG" );
            cs = con.prepareCall( csi.call );
            // /
            // Register the out parameters
            // /
            csi.registerOutParameters( cs );
            csi.setInt( cs, 1, sg.getSecurityGroupId().intValue() );
            csi.setInt( cs, 2, sg.getOrgUnit().getCodeAsInteger().intValue() );
            csi.setString( cs, 3, sg.getCascadingFlag().booleanValue() ? "Y" : "N" );
            csi.setInt( cs, 4, srv.getUserID() );
            csi.setInt( cs, 5, LogManager.getCurrentLoggingLevel( srv.getUsername(),
                SecurityGroupDBAdapterImpl.class, logger.getName() ) );
            cs.execute();
            CallableStatementResults csr = csi.getCallableStatementResults( cs );
            // A nonzero message type from the procedure raises an AppException built from its
            // results.
            if ( csr.getInt( "O_MESSAGE_TYPE" ) != 0 )
                throw new AppException( csr );
            cs.close();
            cs = null;
        } catch ( Exception e ) {
            // Every exception here, including the AppException raised for a nonzero message type,
            // is wrapped in a new AppException.
            throw new AppException( e );
        }
    } // updateOrgMembersForSG

    /*
     * Flushes the request and user caches affected by a change to the security group; a null user list flushes
     * the request cache and the whole user cache.
     */
    protected void refreshUserRelatedCaches( ServerConnectionImpl serverCon, Integer securityGroupId, List userList )
        throws AppException {
        // A null list clears the entire request cache and the user cache. A failure there is
        // logged at INFO and does not propagate to the caller.
        if ( userList == null ) {
            try {
                RequestDBAdapterImpl.ME.getCache().removeAll();
                Home.flushCache( User.class );
            } catch ( AppException ex ) {
                logger.log( LogLevel.INFO, ex );
            }
        } else {
            // With a list, the code flushes requests per user and for the group, then only those
            // users' cached User entries; an empty list limits this to the group flush.
            UserRequest.flushByUserList( userList );
            UserRequest.flushBySecurityGroup( serverCon, securityGroupId );
            // The list elements must be Integers, or toArray throws ArrayStoreException.
            Home.flushCache( User.class, (Integer[])userList.toArray( new Integer[] {} ));
        }
    }
}
