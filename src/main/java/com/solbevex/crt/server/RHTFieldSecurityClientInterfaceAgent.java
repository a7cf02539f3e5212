package com.solbevex.crt.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.FieldSecurityPreparseUpdateListener;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.core.util.SecurityTokenInfo;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.packet.RHTFieldSecurityPreparsePacket;
import com.solbevex.crt.util.RequestFieldSecurityUtils;
import com.solbevex.rmi.RemoteException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * RHTFieldSecurityClientInterfaceAgent
 * <p>
 * This class encapsulates the logic used to denormalize request field security
 * data for RequestHeaderTypes. Also included is the spawning of a background
 * thread, outside of the client thread, which in turn leads to the
 * denormalizing of requests for RequestHeaderTypes.
 */
public class RHTFieldSecurityClientInterfaceAgent extends BaseAgent {

   // Request field select clauses
   private final static String SELECT_REQUEST_ID_FOR_RHT = "SELECT r.request_id FROM kcrt_requests r"
                                                           + ", kcrt_request_types rt"
                                                           + " WHERE r.request_type_id = rt.request_type_id"
                                                           + " AND rt.request_header_type_id=?"
                                                           + " AND r.status_code NOT LIKE 'CLOSED%'"
                                                           + " AND r.status_code NOT LIKE 'CANCELLED%'";

   private final static String SELECT_REQ_TYPE_USING_TOKENS = "select rt.request_type_id"
                                                              + " from kcrt_request_types rt"
                                                              + " where rt.request_header_type_id=?"
                                                              + " and exists (select 1"
                                                              + " from knta_parameter_set_contexts psc,"
                                                              + " knta_parameter_set_fields psf, knta_field_security fs"
                                                              + " where ( (psc.PARAMETER_SET_ID = 213 and psc.context_value = rt.request_type_id)"
                                                              + " or (psc.parameter_set_id = 208)"
                                                              + " or (psc.PARAMETER_SET_ID = 217 and psc.context_value = rt.request_header_type_id) )"
                                                              + " and psf.parameter_set_context_id = psc.parameter_set_context_id "
                                                              + "and psf.enabled_flag = 'Y'"
                                                              + " and fs.parameter_set_field_id = psf.parameter_set_field_id "
                                                              + "and fs.enabled_flag = 'Y'"
                                                              + " and fs.token in ";

   private final static String SELECT_REQ_TYPE_FOR_RHT = "select rt.request_type_id"
                                                         + " from kcrt_request_types rt"
                                                         + " where rt.request_header_type_id=? ";

   /**
    * Starts a background thread that locks the request header type and
    * denormalizes its request data.
    */
   public static void fireFieldSecurityPreparseEvent(
         final ServerConnectionImpl serverCon,
         FieldSecurityPreparseServerEventProvider data)
         throws RemoteException, AppException {
      final RHTFieldSecurityPreparsePacket packet = (RHTFieldSecurityPreparsePacket) data;
      final RequestHeaderType rhType = packet.getRequestHeaderType();

      final Thread tokenParseThread = new Thread() {
         // The listener is created when the thread object is built, which happens in the calling
         // thread before start().
         FieldSecurityPreparseUpdateListener m_updateResultsListener = FieldSecurityPreparseUpdateListener.createUpdateResultsListener(
               serverCon, data);

         public void run() {
            ISIntegrityServerImpl server = serverCon.getServer();
            DBSession dbSession = null;

            try {
               // The header type is locked before any DB work starts. The outer finally always
               // unlocks it, even when getting the session or denormalizing fails.
               rhType.lock(serverCon);
               try {
                  dbSession = server.getNewDBSession();
                  // The new session is made the current one for this background thread, so work
                  // done on it is separate from the client's session.
                  server.getDBConnectionBroker().switchDBSession(dbSession,
                        null);

                  denormalizeRequestData(serverCon, dbSession, packet,
                        m_updateResultsListener);

                  m_updateResultsListener.setTaskSuccessful();
               } catch (AppException e) {
                  m_updateResultsListener.setTaskFailed(e);
               }

               finally {
                  // The session is released whether denormalization succeeded or threw.
                  server.releaseDBSession(dbSession);
               }

            } catch (LockException le) {
               // A lock failure is wrapped so the listener always receives an AppException and the
               // task is marked failed rather than left running.
               m_updateResultsListener.setTaskFailed(new AppException(le));
            } catch (AppException e) {
               m_updateResultsListener.setTaskFailed(e);
            }

            finally {
               try {
                  // An unlock failure is swallowed so that logger cleanup still runs and the
                  // thread ends without an uncaught exception.
                  rhType.unlock();
               } catch (AppException e) {}

               finally {
                  // This runs on every exit path of the thread, including after a lock failure.
                  Logger.cleanupForThread();
               }
            }
         }
      };

      // The thread name carries the header type id, so concurrent updates for different header
      // types can be told apart.
      tokenParseThread.setName("RHTFieldSecurityUpdateEventThread ("
                               + packet.getRequestHeaderTypeID() + ")");
      tokenParseThread.start();
   }

   /**
    * Denormalize request data for the request header type of the packet.
    */
   static void denormalizeRequestData(ServerConnectionImpl serverCon,
         DBSession dbs, RHTFieldSecurityPreparsePacket fspPacket,
         FieldSecurityPreparseUpdateListener updateListener)
         throws AppException {
      RequestHeaderType rhType = fspPacket.getRequestHeaderType();
      int requestHeaderTypeID = rhType.getRequestHeaderTypeId();
      Set newTokenSecs = fspPacket.getNewTokenSecurities();
      Set changedTokens = fspPacket.getChangedTokens();
      boolean hasVisibilitySecurity = fspPacket.hasVisibilitySecurity();
      // Portlet invalidation depends only on the packet flag, independent of whether visibility
      // changed.
      boolean needInvalidatePortlets = fspPacket.hasVisibleSecurityChangedFields();
      boolean hasFieldChanges = fspPacket.hasFieldChanges();
      boolean hasVisibilityChanges = false;
      // New token securities select the security branch below and also force a pending
      // denormalization.
      boolean hasSecurityChanges = !newTokenSecs.isEmpty();
      // Changed tokens select the config branch below and also force a pending denormalization.
      boolean hasConfigChanges = !changedTokens.isEmpty();

      try {
         updateListener.updateResult("Updating Request visibility information...");
         Connection dbCon = dbs.getConnection();

         // Visibility is only recomputed when fields changed. Otherwise hasVisibilityChanges stays
         // false and cannot trigger the update below.
         if (hasFieldChanges) {
            hasVisibilityChanges = FieldLevelSecurityUtils.updateParameterSetContextVisibleFlag(
                  serverCon, dbCon, rhType.getParameterSetContextId(),
                  hasVisibilitySecurity);

            // Request visibility is rewritten only if the context's visible flag actually changed.
            if (hasVisibilityChanges) {
               RequestFieldSecurityUtils.updateRequestVisibility(serverCon,
                     dbCon, 39,
                     requestHeaderTypeID, hasVisibilitySecurity);
            }
         }

         // Progress is reported as a percentage: 25 after visibility, 40 after the commit, then
         // 40–100 for token processing, and 100 when done.
         updateListener.updateResult(25,
               "Invalidating Portlets...");

         if (needInvalidatePortlets) {
            FieldLevelSecurityUtils.invalidateAdvQueryPortlets(serverCon,
                  dbCon, 39,
                  requestHeaderTypeID);
         }

         // Only schedule a denorm request if there were changes (not just fields)
         if (hasVisibilityChanges || hasSecurityChanges || hasConfigChanges) {
            FieldLevelSecurityUtils.insertPendingFlsDenormalization(serverCon,
                  dbCon, 39,
                  requestHeaderTypeID, 20);
         }

         // Commit here so the visibility flag, portlet invalidation and pending denormalization
         // entry are kept even if the token processing below fails.
         dbCon.commit();

         updateListener.updateResult(40,
               "Updating Request Tokens...");

         // If we have both new securities and configuration changes, process
         // all request types, otherwise do just one or the other.
         if (hasSecurityChanges && hasConfigChanges) {
            // The progress range of 60 is laid on top of the 40 already reported, so this sub-step
            // ends at 40 + 60 = 100.
            processRequestHeaderTypeAllUpdate(serverCon, dbCon,
                  requestHeaderTypeID, updateListener,
                  60);
         } else if (hasSecurityChanges) {
            processRequestHeaderTypeSecurityUpdate(serverCon, dbCon,
                  requestHeaderTypeID, newTokenSecs, updateListener,
                  60);
         } else if (hasConfigChanges) {
            processRequestHeaderTypeConfigUpdate(serverCon, dbCon,
                  requestHeaderTypeID, changedTokens, updateListener,
                  60);
         }

         updateListener.updateResult(100, "Done");
      } catch (AppException e) {
         // AppExceptions pass through unchanged, and any other exception, such as an SQLException,
         // is wrapped so callers only see AppException.
         throw e;
      } catch (Exception e) {
         // This wrapping also applies to failures from the commit and from the processing steps.
         throw new AppException(e);
      }
   }

   /**
    * This function processes a set of new tokens and their security type
    * codes. They are joined into two parallel lists, so that entry 0 of the
    * tokens matches entry 0 of the security types. These lists are used to
    * tell this function how to treat the current "yet to be denormalized"
    * data.  <p/>
    * 
    * @param serverCon
    *           The user connection
    * @param dbCon
    *           The dbconnection to use
    * @param requestHeaderTypeID
    *           The request header type whose open requests are processed
    * @param tokenSecs
    *           A set of SecurityTokenInfo instances to be used to process
    *           the request type.
    * @param updateListener
    *           The properly configured result listener for updating the running
    *           TaskInstance in the UI
    * @param progressRange
    *           The range of percent the updateListener will translate to for
    *           this single operation thread.
    * @exception AppException
    *               thrown on error
    */
   public static void processRequestHeaderTypeSecurityUpdate(
         ServerConnectionImpl serverCon, Connection dbCon,
         int requestHeaderTypeID, Set tokenSecs,
         FieldSecurityPreparseUpdateListener updateListener, int progressRange)
         throws AppException {
      // create token/securityCode lists
      StringBuffer tokens = new StringBuffer(200);
      StringBuffer secTypes = new StringBuffer(200);

      // This builds the parallel lists, with "#@#" placed only between entries. For example,
      // tokens A and B with types X and Y give "A#@#B" and "X#@#Y", so entry n of one list pairs
      // with entry n of the other.
      for (Iterator i = tokenSecs.iterator(); i.hasNext();) {
         SecurityTokenInfo tokenInfo = (SecurityTokenInfo) i.next();
         tokens.append(tokenInfo.token);
         secTypes.append(tokenInfo.securityTypeCode);

         // if we are going to have a next item
         if (i.hasNext()) {
            tokens.append("#@#");
            secTypes.append("#@#");
         }
      }

      PreparedStatement pstmt = null;

      try {
         // query for the newly secured requests
         pstmt = dbCon.prepareStatement(SELECT_REQUEST_ID_FOR_RHT,
               ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
         // Only open requests of this header type are selected, meaning those whose status does
         // not start with CLOSED or CANCELLED.
         pstmt.setInt(1, requestHeaderTypeID);
         RequestFieldSecurityUtils.processNewRequestSecurityUpdate(serverCon,
               dbCon, pstmt, tokens.toString(), secTypes.toString(),
               updateListener, progressRange);
      } catch (AppException e) {
         throw e;
      } catch (Exception e) {
         throw new AppException(e);
      } finally {
         DBUtils.hardClose(pstmt);
      }
   }

   /**
    * This function processes a set of changed tokens.
    * 
    * @param serverCon
    *           The user connection
    * @param dbCon
    *           The dbconnection to use
    * @param requestHeaderTypeID
    *           The request header type whose request types are processed
    * @param changedTokens
    *           This is the list of tokens that changed configuration in some
    *           way. This means that these must be processed either for the
    *           header requests and or the request details
    * @param updateListener
    *           The properly configured result listener for updating the running
    *           TaskInstance in the UI
    * @param progressRange
    *           The range of percent the updateListener will translate to for
    *           this single operation thread.
    * @exception AppException
    *               thrown on error
    */
   public static void processRequestHeaderTypeConfigUpdate(
         ServerConnectionImpl serverCon, Connection dbCon,
         int requestHeaderTypeID, Set changedTokens,
         FieldSecurityPreparseUpdateListener updateListener, int progressRange)
         throws AppException {
      PreparedStatement pstmt = null;
      // The list grows as the query returns request types.
      List requestTypeList = new ArrayList(1); // be memory conservative
      StringBuffer tokenInClause = new StringBuffer(200);
      tokenInClause.append("(");

      for (Iterator i = changedTokens.iterator(); i.hasNext();) {
         i.next();
         // one placeholder each for the MP and VP form of the token
         tokenInClause.append("?,?");

         // if we are going to have a next item
         if (i.hasNext()) {
            tokenInClause.append(",");
         }
      }

      // The first parenthesis closes the IN list and the second closes the EXISTS subquery opened
      // in SELECT_REQ_TYPE_USING_TOKENS. The caller only invokes this method with a non-empty set,
      // because an empty one would leave "() )" in the SQL.
      tokenInClause.append(") )");

      try {
         pstmt = dbCon.prepareStatement(SELECT_REQ_TYPE_USING_TOKENS
                                        + tokenInClause.toString());
         pstmt.setInt(1, requestHeaderTypeID);

         // explicitly add the checks for both the MP and VP of the token
         int paramIndex = 2;
         // This loop must walk the same set in the same order and with the same count as the
         // placeholder loop above. If the set changed between the two loops, the bindings would no
         // longer match the placeholders.
         for (Iterator i = changedTokens.iterator(); i.hasNext();) {
            String token = (String) i.next();
            pstmt.setString(paramIndex++, "[REQ.P." + token + "]");
            pstmt.setString(paramIndex++, "[REQ.VP." + token + "]");
         }

         ResultSet rs = pstmt.executeQuery();

         // Get the result list
         while (rs.next()) {
            requestTypeList.add(new Integer(rs.getInt(1)));
         }

         rs.close();

         // Now, for each request type get the requests and process them
         if (!requestTypeList.isEmpty()) {
            RequestFieldSecurityUtils.processRequestTypes(serverCon, dbCon,
                  requestTypeList, updateListener, progressRange);
         }
      } catch (AppException e) {
         throw e;
      } catch (Exception e) {
         throw new AppException(e);
      } finally {
         // The statement is closed whether the query and processing succeed or fail.
         DBUtils.hardClose(pstmt);
      }
   }

   /**
    * This function processes all request types of the request header type.
    * 
    * @param serverCon
    *           The user connection
    * @param dbCon
    *           The dbconnection to use
    * @param requestHeaderTypeID
    *           The request header type whose request types are processed
    * @param updateListener
    *           The properly configured result listener for updating the running
    *           TaskInstance in the UI
    * @param progressRange
    *           The range of percent the updateListener will translate to for
    *           this single operation thread.
    * @exception AppException
    *               thrown on error
    */
   public static void processRequestHeaderTypeAllUpdate(
         ServerConnectionImpl serverCon, Connection dbCon,
         int requestHeaderTypeID,
         FieldSecurityPreparseUpdateListener updateListener, int progressRange)
         throws AppException, SQLException {
      PreparedStatement pstmt = null;
      List requestTypeList = new ArrayList(10); // reasonable guess to avoid
      // reallocation

      try {
         pstmt = dbCon.prepareStatement(SELECT_REQ_TYPE_FOR_RHT);
         pstmt.setInt(1, requestHeaderTypeID);

         ResultSet rs = pstmt.executeQuery();

         // Get the result list
         while (rs.next()) {
            requestTypeList.add(new Integer(rs.getInt(1)));
         }

         rs.close();

         // Now, for each request type get the requests and process them
         if (!requestTypeList.isEmpty()) {
            RequestFieldSecurityUtils.processRequestTypes(serverCon, dbCon,
                  requestTypeList, updateListener, progressRange);
         }
      } catch (AppException e) {
         throw e;
      } catch (Exception e) {
         throw new AppException(e);
      }

      finally {
         // The statement is closed whether the query and processing succeed or fail.
         DBUtils.hardClose(pstmt);
      }
   }
}
