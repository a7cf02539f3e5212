/*
 * Reads and writes business objectives on the server. Saves and deletes go through one stored
 * procedure call in processRow. Loads and the in-use count run plain SELECTs against a view and a
 * link table. Each public method takes a database session, does its work and releases the session
 * in finally. Writes commit only after processRow returns with no message. Rows become objects
 * through QueryResultConstructor instances held in static fields, so those shared constructors
 * must keep no state beyond their fixed flag.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.pmo.capsule.BusinessObjCapsule;
import com.solbevex.pmo.db.CSICreator;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class BusinessObjAgent extends BaseAgent {
    /**
     * Column list built from BusinessObjCapsule.COL_INFO, followed by the view name and a newline;
     * callers append either BO_WHERE_CLAUSE or ORDER_BY_CLAUSE to it.
     */
    final static String BUS_OBJ_QUERY = new StringBuffer().append(DBUtils.buildSelect(BusinessObjCapsule.COL_INFO, true)).append("FROM kpmo_business_objectives_v\n").toString();

    final static String BO_WHERE_CLAUSE = "WHERE business_objective_id = ?";

    /**
     * One instance serves both the single-row load and the list load; its true flag is handed to
     * setFields for every row.
     */
    static QueryResultConstructor businessObjConstructor = new BusinessObjCapsuleConstructor(true);
    static QueryResultConstructor numberOfUseResultConstructor = new NumberOfUseResultConstructor();

    /**
     * Counts the distinct programs linked to one objective, so 0 means no program uses it and 3
     * means three programs do.
     */
    static String BUS_OBJ_IN_USE_QUERY = "SELECT count(DISTINCT program_id)" + "\nFROM kpmo_program_business_obj" + "\nWHERE business_objective_id = ?";

    public static final String ORDER_BY_CLAUSE = " ORDER BY business_objective_name";

    protected static Logger logger = LogManager.getLogger("com.melsaro.itg.pmo");

    /**
     * Runs the capsule's save event through processRow and copies the procedure's
     * P_BUSINESS_OBJECTIVE_ID output back into the capsule, so a newly inserted objective carries
     * its id afterward. A locked capsule reuses the session bound to it, while an unlocked one
     * gets a fresh session. The commit happens only when processRow returns, because a procedure
     * message has already rolled back and thrown.
     */
    public static void saveBusinessObj(ServerConnectionImpl serverCon, BusinessObjCapsule busObjCap) throws AppException {
        DBSession dbSession = null;

        try {
            if(busObjCap.isLocked()) {
                dbSession = serverCon.getDBSession(busObjCap);
            } else {
                dbSession = serverCon.getNewDBSession();
            }

            Connection dbCon = dbSession.getConnection();
            CallableStatementResults csr = processRow(serverCon, dbCon, busObjCap, busObjCap.getSaveEvent());
            int BusinessObjID = csr.getInt("P_BUSINESS_OBJECTIVE_ID");
            busObjCap.setFieldAt(BusinessObjCapsule.BUSINESS_OBJECTIVE_ID, new Integer(BusinessObjID));
            dbCon.commit();

        } catch(AppException ae) {
            throw ae;
        } catch(Exception e) {
            throw new AppException(e);
        } finally {
            // Runs on success and on failure alike, so the session always goes back to the broker.
            serverCon.getDBConnectionBroker().releaseDBSession(dbSession);
        }
    }

    /**
     * Calls KPMO_BUSINESS_OBJECTIVES_TH.PROCESS_ROW with the capsule's fields and the event, and
     * returns the output parameters. It never commits; the caller commits after it returns. A
     * nonzero O_MESSAGE_TYPE rolls back the connection and becomes an AppException, so any result
     * that is returned had message type 0.
     */
    protected static CallableStatementResults processRow(ServerConnectionImpl serverCon, Connection dbCon, BusinessObjCapsule boCap, String event) throws AppException {
        CallableStatementResults csr;
        CallableStatement cs = null;

        try {
            CallableStatementInfo csi = CSICreator.getCallableStatementInfo("KPMO_BUSINESS_OBJECTIVES_TH.PROCESS_ROW");
            cs = dbCon.prepareCall(csi.call);
            csi.registerOutParameters(cs);

            // The capsule binds its own fields from the statement info before the event is placed
            // in the first parameter.
            boCap.setCallableStatement(csi, cs, LogLevel.DEBUG);
            csi.setString(cs, 1, event);

            cs.execute();

            csr = csi.getCallableStatementResults(cs);

            // rollback if we have any messages
            if(csr.getInt("O_MESSAGE_TYPE") != 0) {
                // The rollback comes before the throw, so no change from this call survives. The
                // message name and text are logged at debug level before the exception is chosen.
                dbCon.rollback();
                logger.log(LogLevel.DEBUG, new StringBuffer().append("O message name ").append(csr.getString("O_MESSAGE_NAME")).toString());
                logger.log(LogLevel.DEBUG, new StringBuffer().append("O message ").append(csr.getString("O_MESSAGE")).toString());

                // BUSINESS_OBJECTIVE_IN_USE keeps the procedure's own name and text, with code 40.
                // An ORACLE_ERROR whose text starts with ORA-12899 maps to the
                // BUSINESS_OBJ_TOO_MANY_MANAGERS key. Every other message, including other Oracle
                // errors, maps to DUP_BUSINESS_OBJECTIVES.
                if("BUSINESS_OBJECTIVE_IN_USE".equals(csr.getString("O_MESSAGE_NAME"))) {
                    AppException ae = new AppException(40, csr.getString("O_MESSAGE_NAME"), csr.getString("O_MESSAGE"));
                    throw ae;
                } else if("ORACLE_ERROR".equals(csr.getString("O_MESSAGE_NAME")) && csr.getString("O_MESSAGE").startsWith("ORA-12899")) {
                    throw new AppException("KPMO_Messages", "BUSINESS_OBJ_TOO_MANY_MANAGERS");
                } else {
                    throw new AppException("KPMO_Messages", "DUP_BUSINESS_OBJECTIVES");
                }
            }

        } catch(AppException a) {
            // AppException passes through unchanged so the mapped messages above reach the caller;
            // any other exception is wrapped.
            throw a;
        } catch(Exception e) {
            throw new AppException(e);
        } finally {
            // Closing is best effort: a close failure is ignored so it cannot replace the result
            // or an exception already being thrown.
            try {
                if(cs != null) {
                    cs.close();
                }
            } catch(SQLException e) {
            }
        }

        return csr;
    }

    /**
     * Turns each row into a BusinessObjCapsule filled from COL_INFO, passing the fullRow flag to
     * setFields unchanged.
     */
    private static class BusinessObjCapsuleConstructor implements QueryResultConstructor {
        boolean rowType;

        public BusinessObjCapsuleConstructor(boolean fullRow) {
            if(fullRow) {
                rowType = true;
            } else {
                rowType = false;
            }
        }

        public Object create(ResultSet rs) throws SQLException, AppException {
            BusinessObjCapsule cap = new BusinessObjCapsule();
            cap.setFields(rs, BusinessObjCapsule.COL_INFO, rowType);
            return cap;
        }
    }

    /**
     * Reads column 1 of the count query as an Integer.
     */
    private static class NumberOfUseResultConstructor implements QueryResultConstructor {
        public Object create(ResultSet rs) throws SQLException, AppException {
            return new Integer(rs.getInt(1));
        }
    }

    /**
     * Loads one objective by id. The id string is bound to the single placeholder in
     * BO_WHERE_CLAUSE, and the query text is logged at debug level with the user name first.
     */
    public static BusinessObjCapsule loadBusinessObjCap(ServerConnectionImpl serverCon, String businessObjID) throws AppException {
        DBSession dbs = null;
        String username = serverCon.getUsername();

        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();

            PreparedStatement pstmt = null;
            String query = new StringBuffer().append(BUS_OBJ_QUERY).append(BO_WHERE_CLAUSE).toString();

            logger.log(LogLevel.DEBUG, query, username);

            pstmt = queryCon.prepareStatement(query);

            return (BusinessObjCapsule) AgentUtils.runSingularQuery(pstmt, new String[] { businessObjID }, businessObjConstructor);

        } catch(AppException ae) {
            throw ae;
        } catch(Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbs);
        }

    }

    /**
     * Returns every row of the view as capsules, ordered by objective name; no values are bound.
     */
    public static List loadAllBusinessObj(ServerConnectionImpl serverCon) throws AppException {
        DBSession dbs = null;

        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();

            PreparedStatement pstmt = null;
            String query = new StringBuffer().append(BUS_OBJ_QUERY).append(ORDER_BY_CLAUSE).toString();
            pstmt = queryCon.prepareStatement(query);

            return AgentUtils.runQuery(pstmt, businessObjConstructor);

        } catch(AppException ae) {
            throw ae;
        } catch(Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbs);
        }

    }

    /**
     * Runs processRow with the capsule's event on the session bound to the capsule, then commits.
     * Unlike saveBusinessObj, it always uses that bound session and ignores the output id. A
     * procedure message such as BUSINESS_OBJECTIVE_IN_USE reaches the caller as an AppException
     * after the rollback.
     */
    public static void deleteBusinessObj(ServerConnectionImpl serverCon, BusinessObjCapsule busObjCap) throws AppException {
        DBSession dbSession = null;

        try {
            dbSession = serverCon.getDBSession(busObjCap);
            Connection dbCon = dbSession.getConnection();
            processRow(serverCon, dbCon, busObjCap, busObjCap.getSaveEvent());
            dbCon.commit();

        } catch(AppException ae) {
            throw ae;
        } catch(Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.getDBConnectionBroker().releaseDBSession(dbSession);
        }
    }

    /**
     * Returns how many distinct programs reference the objective. The id is bound in its string
     * form; a null id fails inside the try and comes back wrapped in an AppException.
     */
    public static Integer isBusinessObjInUse(ServerConnectionImpl serverCon, Integer busObjId) throws AppException {
        DBSession dbs = null;

        try {
            dbs = serverCon.getNewDBSession();
            Connection queryCon = dbs.getConnection();

            PreparedStatement pstmt = null;
            pstmt = queryCon.prepareStatement(BUS_OBJ_IN_USE_QUERY);
            return (Integer) AgentUtils.runSingularQuery(pstmt, new String[] { busObjId.toString() }, numberOfUseResultConstructor);

        } catch(AppException ae) {
            throw ae;
        } catch(Exception e) {
            throw new AppException(e);
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

}
