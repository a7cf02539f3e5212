/*
 * Reacts to a change in field-level security on a user-data set. The capsule is locked on the
 * server connection and the follow-up work goes to a named background thread, while
 * denormalizeEntityData routes the packet by its parameter set ID to a request path or a package
 * path. Each path refreshes the context's visible flag, invalidates advanced-query portlets when
 * needed and queues a pending denormalization row, commits, and only then re-resolves security
 * tokens on open entities; the request path also updates request visibility. Request tokens go to
 * RequestFieldSecurityUtils, while package tokens are resolved here with one stored-procedure call
 * per package, committing and reporting progress in batches. The static logger and the lazily
 * loaded agentClass supply the per-user log level passed to those calls.
 */
package com.solbevex.sc.server;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LockPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.FieldSecurityPreparseUpdateListener;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.core.util.SecurityTokenInfo;
import com.solbevex.crt.util.RequestFieldSecurityUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.UDFieldSecurityPreparsePacket;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This agent is used to process UD's security parsing for requests and packages during the denormalization process
 * The agent delegates some of the work to the RequestFieldSecurityUtils and FieldLevelSecurityUtils packages.
 */
public class UDFieldSecurityClientInterfaceAgent extends BaseAgent {

    /**
     * Its name is passed to LogManager to look up the caller's log level in the package methods,
     * and stored-procedure messages are written to it at DEBUG.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.sc");

    /**
     * Open requests for one context, with the context ID bound to both placeholders. When the ID
     * equals 1208, the right side becomes the row's own nvl value, so every open request matches,
     * including rows with a null context. For another ID, e.g. 5000, only rows with context 5000
     * match; null-context rows drop out because nvl maps them to 1208. Statuses starting with
     * CLOSED, or equal to CANCELLED, are excluded.
     */
    private static final String SELECT_REQUEST_ID_FOR_UD =
        "SELECT r.request_id "
        + "FROM kcrt_requests r "
        + "WHERE nvl(user_data_set_context_id, 1208) = decode(?, 1208, nvl(user_data_set_context_id, 1208), ?) "
        + "AND r.status_code not like 'CLOSED%' "
        + "AND r.status_code not like 'CANCELLED' ";

    /**
     * Unfiltered, so every request type is returned; used when security and configuration changed
     * together on the request side.
     */
    private static final String SELECT_REQUEST_TYPE_FOR_UD =
        "SELECT rt.request_type_id FROM kcrt_request_types rt";

    /**
     * Same selection rule as SELECT_REQUEST_ID_FOR_UD but over packages, with 1202 as the ID that
     * matches every open package, including those with a null context.
     */
    private static final String SELECT_PACKAGE_ID_FOR_UD =
        "SELECT p.package_id "
        + "FROM kdlv_packages p "
        + "WHERE nvl(user_data_set_context_id, 1202) = decode(?, 1202, nvl(user_data_set_context_id, 1202), ?) "
        + "AND p.status_code not like 'CLOSED%' "
        + "AND p.status_code not like 'CANCELLED' ";
        
    /**
     * Every package whose status neither starts with CLOSED nor equals CANCELLED, with no context
     * filter.
     */
    private static final String SELECT_ALL_ACTIVE_PACKAGE =
        "SELECT p.package_id "
        + "FROM kdlv_packages p "
        + "WHERE p.status_code not like 'CLOSED%' "
        + "AND p.status_code not like 'CANCELLED' ";
    
    /**
     * Request types with at least one enabled field carrying enabled security on a given token.
     * The field can be reached through the type's own context under set 213, any context of set
     * 208, or a context of set 217 keyed by the header type. The text stops at "fs.token in ";
     * callers append a placeholder list and ") )", whose second parenthesis closes the EXISTS
     * subquery.
     */
    private static final String SELECT_REQ_TYPE_USING_TOKENS =
        "select rt.request_type_id "
        + "from kcrt_request_types rt "
		+ "where exists (select 1 "
		+ "from knta_parameter_set_contexts psc, knta_parameter_set_fields psf, "
        + "knta_field_security fs "
		+ "where ( (psc.PARAMETER_SET_ID = 213 and psc.context_value = rt.request_type_id) "
		+ "or (psc.parameter_set_id = 208) "
		+ "or (psc.PARAMETER_SET_ID = 217 and psc.context_value = rt.request_header_type_id) ) "
		+ "and psf.parameter_set_context_id = psc.parameter_set_context_id "
		+ "and psf.enabled_flag = 'Y' "
		+ "and fs.parameter_set_field_id = psf.parameter_set_field_id "
		+ "and fs.enabled_flag = 'Y' "
		+ "and fs.token in ";

    /**
     * Open packages (status not starting with CLOSED or CANCELLED) whose own user-data context, or
     * context 1202, holds an enabled field with enabled security on one of the given tokens. Like
     * the request query, it needs the caller's "(?,...) )" suffix to close both the IN list and
     * the EXISTS.
     */
    private static final String SELECT_PACKAGE_USING_TOKENS =
        "select p.package_id from kdlv_packages p "
		+ "where p.status_code not like 'CLOSED%' and p.status_code not like 'CANCELLED%' "
		+ "and exists (select 1 "
        + "from knta_parameter_set_contexts psc, knta_parameter_set_fields psf, "
        + "knta_field_security fs "
		+ "where ( (psc.parameter_set_context_id = p.user_data_set_context_id) "
		+ "or (psc.parameter_set_context_id = 1202) ) "
        + "and psf.parameter_set_context_id = psc.parameter_set_context_id "
		+ "and psf.enabled_flag = 'Y' "
		+ "and fs.parameter_set_field_id = psf.parameter_set_field_id "
		+ "and fs.enabled_flag = 'Y' "
		+ "and fs.token in ";
        
    /**
     * Set on first use by the package methods through loadClass and reused afterwards; passed to
     * LogManager together with the user name and the logger name.
     */
    static Class agentClass;
    
    /**
     * Entry point for the preparse event. It locks the user-data capsule before any work starts
     * and returns as soon as the worker thread has started, without waiting for it. The data
     * argument must be a UDFieldSecurityPreparsePacket, or the cast fails here.
     */
    public static void fireFieldSecurityPreparseEvent(ServerConnectionImpl serverCon, 
                                                      FieldSecurityPreparseServerEventProvider data) 
        throws RemoteException, AppException {
        
        UDFieldSecurityPreparsePacket packet = (UDFieldSecurityPreparsePacket)data;
        LockableCapsule lcap = packet.getUserDataCapsule();
        try {
            // The pool ID from the lock is stored on the capsule and the capsule is marked locked,
            // so the thread receives an already locked capsule; a LockException is rethrown as
            // AppException and no thread starts.
            lcap.setPoolID(serverCon.lock(new LockPacket(lcap)));
            lcap.setLocked(true);
        } catch (LockException le) {
            throw new AppException(le);
        }
        
        // the token parsing runs on its own thread
        Thread tokenParseThread = new UDFieldSecurityClientInterfaceAgentClosure(serverCon, data, packet, lcap);
        // Putting the capsule's primary key in the thread name tells concurrent update threads
        // apart.
        tokenParseThread.setName("UDFieldSecurityUpdateEventThread ("
                                 + packet.getUserDataCapsule().getPrimaryKeyString()
                                 + ")");
        tokenParseThread.start();
    }
    
    /**
     * Routes on the capsule's PARAMETER_SET_ID field: 208 takes the request path, 202 the package
     * path, and any other value returns without doing anything. The field is cast to Integer and
     * unboxed before any routing happens.
     */
    static void denormalizeEntityData(ServerConnectionImpl serverCon, 
                                      DBSession dbs, 
                                      UDFieldSecurityPreparsePacket fspPacket, 
                                      FieldSecurityPreparseUpdateListener updateListener) 
        throws AppException {
        UserDataCapsule udCap = fspPacket.getUserDataCapsule();
        int setID = ((Integer)udCap.getFieldAt(UserDataCapsule.PARAMETER_SET_ID)).intValue();
        try {         
            if (setID == 208) {
                denormalizeRequestUserData(serverCon, dbs, fspPacket, updateListener);
            } else if (setID == 202) {
                denormalizePackageUserData(serverCon, dbs, fspPacket, updateListener);
            }   
        } catch (AppException ae) {
            throw ae;
        }
    }
    
    /**
     * Request path. Progress is reported at 20 and 40, and the token pass gets a range of 60, so a
     * listener starting from those steps ends near 100.
     */
    private static void denormalizeRequestUserData(ServerConnectionImpl serverCon, 
                                                   DBSession dbs, 
                                                   UDFieldSecurityPreparsePacket fspPacket, 
                                                   FieldSecurityPreparseUpdateListener updateListener) 
        throws AppException {
        UserDataCapsule udCap = fspPacket.getUserDataCapsule();
        int contextID = fspPacket.getParemeterSetContextID();
        Set newTokenSecs = fspPacket.getNewTokenSecurities();
        Set changedTokens = fspPacket.getChangedTokens();
        boolean hasVisibilitySecurity = fspPacket.hasVisibilitySecurity(); 
        boolean needInvalidatePortlets = fspPacket.hasVisibleSecurityChangedFields();
        boolean hasFieldChanges = fspPacket.hasFieldChanges();
        // Stays false unless there are field changes and the visible-flag update reports a change.
        // A true value triggers the request visibility update and, like the other two flags, the
        // pending denormalization row.
        boolean hasVisibilityChanges = false;
        // A non-empty set of new token securities counts as a security change and a non-empty
        // changed-token set as a configuration change; both together select the full update below.
        boolean hasSecurityChanges = !newTokenSecs.isEmpty();
        boolean hasConfigChanges = !changedTokens.isEmpty();
        //Upadate flag, update visibilties, and update visible flag
        try {
            Connection dbCon = dbs.getConnection();
            if (hasFieldChanges) {
                updateListener.updateResult("Updating Request Visibility...");
                // The visible flag is written through the DB session that the server connection
                // returns for udCap rather than through dbs; the request visibility update right
                // after it runs on dbCon.
                DBSession lockedDBSes = serverCon.getDBSession(udCap);
                Connection lockedDBCon = lockedDBSes.getConnection();
                hasVisibilityChanges = FieldLevelSecurityUtils.updateParameterSetContextVisibleFlag(serverCon, lockedDBCon, contextID, hasVisibilitySecurity);

                if (hasVisibilityChanges) {
                    RequestFieldSecurityUtils.updateRequestVisibility(serverCon, dbCon, 37, contextID, hasVisibilitySecurity);
                }
            }
            updateListener.updateResult(20, "Invalidating Portlets...");
            if (needInvalidatePortlets) {
                FieldLevelSecurityUtils.invalidateAdvQueryPortlets(serverCon, dbCon, 37, contextID);
            }
            // A pending denormalization row is queued only when at least one of the three kinds of
            // change occurred.
            if ( hasVisibilityChanges || hasSecurityChanges || hasConfigChanges ) {
                FieldLevelSecurityUtils.insertPendingFlsDenormalization(serverCon, dbCon, 37, contextID, 20);
            }
            // Committing here makes the visibility work, the portlet invalidation and the pending
            // row durable before the token pass starts, so an exception in that pass leaves them
            // in place.
            dbCon.commit();
            updateListener.updateResult(40, "Updating Request Tokens...");
            // When both kinds of change occurred, every request type is re-resolved. Otherwise
            // only the changed part runs: new securities against this context's open requests, or
            // changed tokens against the request types that use them.
            if (hasSecurityChanges && hasConfigChanges) {
                processRequestUserDataAllUpdate(serverCon, dbCon, contextID, updateListener, 60);
            } else if (hasSecurityChanges) {
                processRequestUserDataSecurityUpdate(serverCon, dbCon, contextID, newTokenSecs, updateListener, 60);
            } else if (hasConfigChanges) {
                processRequestUserDataConfigUpdate(serverCon, dbCon, contextID, changedTokens, updateListener, 60);
            }
        } catch (AppException ae) {
            // AppExceptions pass through unchanged; any other exception, such as an SQLException,
            // is wrapped in an AppException.
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Package path. Unlike the request path, the result of the visible-flag update is ignored and
     * no entity visibility update runs, so only security or configuration changes queue a pending
     * row. Progress goes 5, 10, then a token-pass range of 90.
     */
    private static void denormalizePackageUserData(ServerConnectionImpl serverCon, 
                                                   DBSession dbs, 
                                                   UDFieldSecurityPreparsePacket fspPacket, 
                                                   FieldSecurityPreparseUpdateListener updateListener) 
        throws AppException {
        UserDataCapsule udCap = fspPacket.getUserDataCapsule();
        int contextID = fspPacket.getParemeterSetContextID();
        Set newTokenSecs = fspPacket.getNewTokenSecurities();
        Set changedTokens = fspPacket.getChangedTokens();
        boolean hasVisibilitySecurity = fspPacket.hasVisibilitySecurity(); 
        boolean hasFieldChanges = fspPacket.hasFieldChanges();
        boolean hasSecurityChanges = !newTokenSecs.isEmpty();
        boolean hasConfigChanges = !changedTokens.isEmpty();
        boolean needInvalidatePortlets = fspPacket.hasVisibleSecurityChangedFields();
        //Upadate flag, update visibilties, and update visible flag
        try {
            Connection dbCon = dbs.getConnection();
            updateListener.updateResult("Updating Package Visibility...");
            if (hasFieldChanges) {
                DBSession lockedDBSes = serverCon.getDBSession(udCap);
                Connection lockedDBCon = lockedDBSes.getConnection();
                FieldLevelSecurityUtils.updateParameterSetContextVisibleFlag(serverCon, lockedDBCon, contextID, hasVisibilitySecurity);
            }

            updateListener.updateResult(5, "Invalidating Portlets...");
            if (needInvalidatePortlets) {
                FieldLevelSecurityUtils.invalidateAdvQueryPortlets(serverCon, dbCon, 37, contextID);
            }
            if ( hasSecurityChanges || hasConfigChanges ) {
                // The request path passes 20 as the last argument where this one passes 1.
                FieldLevelSecurityUtils.insertPendingFlsDenormalization(serverCon, dbCon, 37, contextID, 1);
            }
            // Commits the flag, portlet and pending-row work before the per-package loop, which
            // commits again in batches.
            dbCon.commit();
            updateListener.updateResult(10, "Updating Package Tokens...");
            // Same three-way choice as the request path, routed to the package methods in this
            // class.
            if (hasSecurityChanges && hasConfigChanges) {
                processPackageUserDataAllUpdate(serverCon, dbCon, contextID, updateListener, 90);
            } else if (hasSecurityChanges) {
                processPackageUserDataSecurityUpdate(serverCon, dbCon, contextID, newTokenSecs, updateListener, 90);
            } else if (hasConfigChanges) {
                processPackageUserDataConfigUpdate(serverCon, dbCon, contextID, changedTokens, updateListener, 90);
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }
    
    /**
     * Resolves new token securities on the open requests of one context. The set is flattened into
     * two strings, and RequestFieldSecurityUtils receives the prepared but unexecuted statement
     * that selects the request IDs.
     */
    public static void processRequestUserDataSecurityUpdate(ServerConnectionImpl serverCon, 
                                                            Connection dbCon, 
                                                            int contextID, 
                                                            java.util.Set tokenSecs,
                                                            FieldSecurityPreparseUpdateListener updateListener,
                                                            int progressRange)
        throws AppException {
        StringBuffer tokens = new StringBuffer(200);
        StringBuffer secTypes = new StringBuffer(200);
        // Tokens and security types are appended in one pass, so the k-th entries of both strings
        // belong together. For example, {A, X} and {B, Y} give "A#@#B" and "X#@#Y". No separator
        // follows the last entry, and an empty set yields two empty strings.
        Iterator i = tokenSecs.iterator();
        while (i.hasNext()) {
            SecurityTokenInfo tokenInfo = (SecurityTokenInfo)i.next();
            tokens.append(tokenInfo.token);
            secTypes.append(tokenInfo.securityTypeCode);
            if (i.hasNext()) {
                tokens.append("#@#");
                secTypes.append("#@#");
            }
        }       
        PreparedStatement pstmt = null;
        try {
            pstmt = dbCon.prepareStatement(SELECT_REQUEST_ID_FOR_UD, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // contextID fills both placeholders, as the decode comparison in
            // SELECT_REQUEST_ID_FOR_UD needs.
            pstmt.setInt(1, contextID);
            pstmt.setInt(2, contextID);
            
            RequestFieldSecurityUtils.processNewRequestSecurityUpdate(serverCon, dbCon, pstmt, tokens.toString(), secTypes.toString(), updateListener, progressRange);
            
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // Closes the statement after the utility has returned or thrown.
            DBUtils.hardClose(pstmt);
        }
    }
    
    /**
     * Finds every request type whose fields carry one of the changed tokens and passes the list to
     * RequestFieldSecurityUtils; if no type matches, nothing further runs. Within this class it is
     * called only with a non-empty token set.
     */
    public static void processRequestUserDataConfigUpdate(ServerConnectionImpl serverCon, 
                                                          Connection dbCon, 
                                                          int contextID, 
                                                          java.util.Set changedTokens,
                                                          FieldSecurityPreparseUpdateListener updateListener,
                                                          int progressRange)
        throws AppException {
        PreparedStatement pstmt = null;
        List requestTypeList = new ArrayList();
        List tokenValues = new ArrayList();
        StringBuffer tokenInClause = new StringBuffer(200);
        tokenInClause.append("(");
        // Placeholders and values are built in the same loop, so value j binds to placeholder j +
        // 1. For example, tokens F1 and F2 give "(?,?,?,?) )" with values [REQ.UD.F1],
        // [REQ.VUD.F1], [REQ.UD.F2] and [REQ.VUD.F2].
        Iterator i = changedTokens.iterator();
        while (i.hasNext()) {
            String token = (String)i.next();
            // each token is bound as a parameter in both its plain and visible form
            tokenInClause.append("?,?");
            tokenValues.add("[REQ.UD." + token + "]");
            tokenValues.add("[REQ.VUD." + token + "]");
            if (i.hasNext()) {
                tokenInClause.append(",");
            }
        }
        // The closing ") )" ends both the IN list and the EXISTS opened in
        // SELECT_REQ_TYPE_USING_TOKENS.
        tokenInClause.append(") )");
        try {
            pstmt = dbCon.prepareStatement(SELECT_REQ_TYPE_USING_TOKENS + tokenInClause.toString());
            for (int j = 0; j < tokenValues.size(); j++) {
                pstmt.setString(j + 1, (String)tokenValues.get(j));
            }
            // Each row's first column becomes an Integer request type ID. The result set is closed
            // before processing, and the statement in finally.
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                requestTypeList.add(new Integer(rs.getInt(1)));
            }
            rs.close();
            if (!requestTypeList.isEmpty()) {
                RequestFieldSecurityUtils.processRequestTypes(serverCon, dbCon, requestTypeList, updateListener, progressRange);
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(pstmt);
        }
    }
    
    /**
     * Re-resolves all request types with no filter on context or token; used when security and
     * configuration both changed. The capacity of 100 is only the initial size, and the list grows
     * past it.
     */
    public static void processRequestUserDataAllUpdate(ServerConnectionImpl serverCon, 
                                                       Connection dbCon,
                                                       int contextID,
        FieldSecurityPreparseUpdateListener updateListener,
        int progressRange)
        throws AppException {
        PreparedStatement pstmt = null;
        try {
            List requestTypeList = new ArrayList(100);
            pstmt = dbCon.prepareStatement(SELECT_REQUEST_TYPE_FOR_UD);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                requestTypeList.add(new Integer(rs.getInt(1)));
            }
            rs.close();
            if (!requestTypeList.isEmpty()) {
                RequestFieldSecurityUtils.processRequestTypes(serverCon, dbCon, requestTypeList, updateListener, progressRange);
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(pstmt);
        }
    }

    /**
     * Resolves the new token securities on every open package of the context. It calls
     * KNTA_SECURITY_UTILS.RESOLVE_NEW_ENTITY_SEC_TOKENS once per package with the flattened token
     * and type strings, and raises progress from the listener's current value by at most
     * progressRange.
     */
    public static void processPackageUserDataSecurityUpdate(ServerConnectionImpl serverCon, 
                                                            Connection dbCon, 
                                                            int contextID, 
                                                            java.util.Set tokenSecs,
                                                            FieldSecurityPreparseUpdateListener updateListener,
                                                            int progressRange)
        throws AppException {
        StringBuffer tokens = new StringBuffer(200);
        StringBuffer secTypes = new StringBuffer(200);
        // Builds aligned "#@#"-joined strings the same way the request security update does.
        Iterator i = tokenSecs.iterator();
        while (i.hasNext()) {
            SecurityTokenInfo tokenInfo = (SecurityTokenInfo)i.next();
            tokens.append(tokenInfo.token);
            secTypes.append(tokenInfo.securityTypeCode);
            if (i.hasNext()) {
                tokens.append("#@#");
                secTypes.append("#@#");
            }
        }
        PreparedStatement pstmt = null;
        CallableStatement cs = null;
        String username = serverCon.getUsername();
        // Looks up the user's current log level for this class and logger, which is passed to each
        // procedure call; agentClass is loaded on first need and cached in the static field.
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, 
                                                              agentClass == null ? (agentClass = loadClass("com.solbevex.sc.server.UDFieldSecurityClientInterfaceAgent")) : agentClass, 
                                                              logger.getName());
        try {
            int userID = serverCon.getUserID(); 
            int messageType = 0;
            String messageName = null;
            String message = null;
            
            // Scrollable, so the rows can be counted with last() and then walked again from
            // beforeFirst().
            pstmt = dbCon.prepareStatement(SELECT_PACKAGE_ID_FOR_UD, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setInt(1, contextID);
            pstmt.setInt(2, contextID);
            ResultSet rs = pstmt.executeQuery();
            // The procedure's call text and its OUT parameters come from the connection's
            // CallableStatementInfo; one CallableStatement is reused for every package.
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_SECURITY_UTILS.RESOLVE_NEW_ENTITY_SEC_TOKENS");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            CallableStatementResults csr = null;
            // last() moves to the final row, so getRow() gives the row count; on an empty result
            // it gives 0 and the loop below does not run.
            rs.last();
            int total = rs.getRow();
            // Rows per progress update, at least 1. For example, 450 packages and a range of 90
            // give 5, so every 5th package reports and commits; 40 packages give 0, which is
            // raised to 1, so every package reports.
            int perUpdate = total / progressRange;
            perUpdate = (perUpdate == 0) ? 1 : perUpdate;
            int initProgress = updateListener.getProgress();
            String tokensStr = tokens.toString();
            String secTypesStr = secTypes.toString();
            rs.beforeFirst();
            while (rs.next()) {
                // Inputs by position are constant 1, the package ID, tokens, security types, user
                // ID and log level; they are rebound on each row because the statement is shared.
                csi.setInt(cs, 1, 1);
                csi.setInt(cs, 2, rs.getInt(1));
                csi.setString(cs, 3, tokensStr);
                csi.setString(cs, 4, secTypesStr);
                csi.setInt(cs, 5, userID);
                csi.setInt(cs, 6, logLevel);
                cs.execute();
                csr = csi.getCallableStatementResults(cs);
                // A non-zero O_MESSAGE_TYPE only logs the message name and text at DEBUG, and the
                // loop goes on with the next package.
                messageType = csr.getInt("O_MESSAGE_TYPE");
                if (messageType != 0) {                        
                    messageName = csr.getString("O_MESSAGE_NAME");
                    message = csr.getString("O_MESSAGE");
                    logger.log(LogLevel.DEBUG, (messageName + "\n" + message), username);
                }
                // At each perUpdate-th row, the share done is scaled to the range: row 45 of 450
                // with range 90 gives 9, so progress becomes initProgress + 9. The commit in the
                // same step persists the procedure work done so far, batch by batch.
                if (rs.getRow() % perUpdate == 0) {
                    int p = (int)((double)rs.getRow() / (double)total * (double)progressRange);
                    updateListener.updateResult((initProgress + p), ("Parsing package " + rs.getRow() + "/" + total));
                    dbCon.commit();
                }            
            }
            // Commits the rows after the last batch boundary, e.g. packages 451 to 453 when there
            // are 453 and perUpdate is 5.
            dbCon.commit();
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(cs);
        }
    }
    
    /**
     * Re-resolves tokens on every open package whose own context, or context 1202, uses a changed
     * token. It calls KNTA_SECURITY_UTILS.RESOLVE_ENTITY_SECURITY_TOKENS, which, unlike the
     * new-security procedure, receives no token strings.
     */
    public static void processPackageUserDataConfigUpdate(ServerConnectionImpl serverCon, 
                                                          Connection dbCon, 
                                                          int contextID, 
                                                          java.util.Set changedTokens,
                                                          FieldSecurityPreparseUpdateListener updateListener,
                                                          int progressRange)
        throws AppException {
        List tokenValues = new ArrayList();
        StringBuffer tokenInClause = new StringBuffer(200);
        tokenInClause.append("(");
        Iterator i = changedTokens.iterator();
        while (i.hasNext()) {
            String token = (String)i.next();
            // each token is bound as a parameter in both its plain and visible form
            tokenInClause.append("?,?");
            // Package tokens use the PKG prefix, so token F1 binds [PKG.UD.F1] and [PKG.VUD.F1] to
            // consecutive placeholders.
            tokenValues.add("[PKG.UD." + token + "]");
            tokenValues.add("[PKG.VUD." + token + "]");

            if (i.hasNext()) {
                tokenInClause.append(",");
            }
        }
        tokenInClause.append(") )");
        PreparedStatement pstmt = null;
        CallableStatement cs = null;
        String username = serverCon.getUsername();
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, 
                                                              agentClass == null ? (agentClass = loadClass("com.solbevex.sc.server.UDFieldSecurityClientInterfaceAgent")) : agentClass, 
                                                              logger.getName());
        try {
            int userID = serverCon.getUserID(); 
            int messageType = 0;
            String messageName = null;
            String message = null;

            pstmt = dbCon.prepareStatement(SELECT_PACKAGE_USING_TOKENS + tokenInClause.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for (int j = 0; j < tokenValues.size(); j++) {
                pstmt.setString(j + 1, (String)tokenValues.get(j));
            }
            ResultSet rs = pstmt.executeQuery();
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_SECURITY_UTILS.RESOLVE_ENTITY_SECURITY_TOKENS");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            CallableStatementResults csr = null;
            
            rs.last();
            int total = rs.getRow();
            double perCountProgress = 0;
            int initProgress = updateListener.getProgress();
            // For example, 200 packages and a range of 90 give perUpdate 2 and perCountProgress
            // 0.45, so row 100 reports initProgress + 45. perCountProgress stays 0 when no package
            // matches, so no division by zero occurs.
            int perUpdate = Math.max(1, (total / progressRange));
            if (total > 0) {
                perCountProgress = (double)progressRange / (double)total;
            }
            rs.beforeFirst();
            while (rs.next()) {
                // Four inputs by position: constant 1, the package ID, user ID and log level.
                csi.setInt(cs, 1, 1);
                csi.setInt(cs, 2, rs.getInt(1));
                csi.setInt(cs, 3, userID);
                csi.setInt(cs, 4, logLevel);
                cs.execute();
                csr = csi.getCallableStatementResults(cs);
                messageType = csr.getInt("O_MESSAGE_TYPE");
                if (messageType != 0) {                        
                    messageName = csr.getString("O_MESSAGE_NAME");
                    message = csr.getString("O_MESSAGE");
                    logger.log(LogLevel.DEBUG, (messageName + "\n" + message), username);
                }
                // Reports and commits every perUpdate rows, as the security update does; the
                // truncating cast can leave the reported value up to 1 below the real share.
                if (rs.getRow() % perUpdate == 0) {
                    int p = (int)((double)rs.getRow() * perCountProgress);
                    updateListener.updateResult((initProgress + p), ("Parsing package " + rs.getRow() + "/" + total));
                    dbCon.commit();
                }
            }
            // The result set and statement are closed before the final commit, which covers the
            // rows since the last batch boundary.
            rs.close();
            pstmt.close();
            dbCon.commit();
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(cs);
        }
    }
    
    /**
     * Resolves tokens on every open package regardless of context, with the same procedure,
     * batching and progress arithmetic as the package configuration update; used when security and
     * configuration both changed.
     */
    public static void processPackageUserDataAllUpdate(ServerConnectionImpl serverCon, 
                                                       Connection dbCon, 
                                                       int contextID,
        FieldSecurityPreparseUpdateListener updateListener,
        int progressRange)
        throws AppException {
        PreparedStatement pstmt = null;
        CallableStatement cs = null;
        
        String username = serverCon.getUsername();
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, 
                                                              agentClass == null ? (agentClass = loadClass("com.solbevex.sc.server.UDFieldSecurityClientInterfaceAgent")) : agentClass, 
                                                              logger.getName());
        try {
            int userID = serverCon.getUserID(); 
            int messageType = 0;
            String messageName = null;
            String message = null;
            pstmt = dbCon.prepareStatement(SELECT_ALL_ACTIVE_PACKAGE, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = pstmt.executeQuery();
            CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_SECURITY_UTILS.RESOLVE_ENTITY_SECURITY_TOKENS");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);
            CallableStatementResults csr = null;
            
            rs.last();
            int total = rs.getRow();
            double perCountProgress = 0;
            int initProgress = updateListener.getProgress();
            int perUpdate = Math.max(1, (total / progressRange));
            if (total > 0) {
                perCountProgress = (double)progressRange / (double)total;
            }
            rs.beforeFirst();
            while (rs.next()) {
                csi.setInt(cs, 1, 1);
                csi.setInt(cs, 2, rs.getInt(1));
                csi.setInt(cs, 3, userID);
                csi.setInt(cs, 4, logLevel);
                cs.execute();
                csr = csi.getCallableStatementResults(cs);
                messageType = csr.getInt("O_MESSAGE_TYPE");
                if (messageType != 0) {                        
                    messageName = csr.getString("O_MESSAGE_NAME");
                    message = csr.getString("O_MESSAGE");
                    logger.log(LogLevel.DEBUG, (messageName + "\n" + message), username);
                }
                if (rs.getRow() % perUpdate == 0) {
                    int p = (int)((double)rs.getRow() * perCountProgress);
                    updateListener.updateResult((initProgress + p), ("Parsing package " + rs.getRow() + "/" + total));

                    // Each reported step also commits, so an exception later in the loop leaves
                    // the earlier batches persisted.
                    dbCon.commit();
                }
            }
            rs.close();
            pstmt.close();
            dbCon.commit();
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(cs);
        }
    }

    /**
     * Resolves a class by name with Class.forName. A missing class becomes a NoClassDefFoundError
     * carrying the same message; because that error is unchecked, callers handle no checked
     * exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
