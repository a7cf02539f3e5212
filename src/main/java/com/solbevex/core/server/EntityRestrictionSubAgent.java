/*
 * Saves and loads entity restriction rows, which link a parent value to child values under a
 * restriction type code such as request type workflows or program and cost security groups. Saves
 * go through the stored procedure KNTA_ENTITY_RESTRICTIONS_TH.PROCESS_ROW.
 * processEntityRestrictions sends each changed capsule from a packet, while
 * saveProgramRestrictions sends two list-based updates for a program. Loads build a SELECT against
 * one of three views, chosen by an integer restriction type, and store the resulting capsules in
 * the packet. The public overloads either take a caller's Connection or open their own DBSession
 * and release it in a finally block.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.EntityRestrictionCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.EntityRestrictionProvider;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.pmo.bean.Program;
import com.solbevex.sc.packet.SecurityGroupReturnPacket;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Agent responsible for saving and loading entity restrictions, including program and cost
 * security groups.
 *
 */
public class EntityRestrictionSubAgent extends BaseAgent {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

    private static final int VECTOR_SIZE = 10;
    private static final String NEW_LINE = "\n";
    /**
     * Holds the capsule's column list followed by "FROM ", so a view name must be appended before
     * the WHERE clause.
     */
    private static final String SELECT_ENTITY_RES_FULL = new StringBuffer()
                .append(DBUtils.buildSelect(EntityRestrictionCapsule.COL_INFO,
                        true)).append("FROM ").toString();
    private static final String ENTITY_RES_WHERE_CLAUSE = "WHERE RESTRICTION_TYPE = ?";
    private static final String RQT_WF_AND_CLAUSE = " AND PARENT_VALUE = ?";
    private static final String PMO_SG_AND_CLAUSE = " AND ENABLED_FLAG = 'Y' AND PARENT_VALUE = ?";
    private static final String PMOCST_SG_AND_CLAUSE = " AND ENABLED_FLAG = 'Y' AND PARENT_VALUE = ?";
    private static final String RESTRICTION_RQT_WF = "RQT_WF";
    private static final String RESTRICTION_SG_RQT = "SG_RQT";
    public static final String RESTRICTION_PROG_SG = "PROG_SG";
    public static final String RESTRICTION_PROGCOST_SG = "PROGCST_SG";
    private static final String RQT_WF_TABLE = "KCRT_REQUEST_TYPE_WORKFLOWS_V";
    private static final String PMO_SG_TABLE = "KPMO_PROGRAM_SGS_V";
    private static final String PMOCST_SG_TABLE = "KPMO_PROGCST_SGS_V";
    private static final String ENTITY_RES_ORDER_CLAUSE = "ORDER BY ENTITY_NAME";

    /**
     * Shared, stateless row mapper that turns each result row into one EntityRestrictionCapsule
     * for AgentUtils.runQuery.
     */
    protected static final QueryResultConstructor loadEntityResQRC =
        new QueryResultConstructor() {
            public Object create(ResultSet rs) throws SQLException, AppException {
                return new EntityRestrictionCapsule(rs);
            }
        };


    /**
     * A static method for saving the entity restrictions held by the packet. The
     * packet holds the Vector of Capsules for each restriction type.
     * @param serverCon
     * @param dbCon
     * @param entityPacket
     * @param resultPacket
     * @throws AppException
     *             Thrown for a number of reasons...
     * @throws SQLException
     */
    public static void processEntityRestrictions(ServerConnectionImpl serverCon,
            Connection dbCon, EntityRestrictionProvider entityPacket, BasePacket resultPacket)
            throws AppException, SQLException {
        CallableStatement cs = null;
        List restrictionTypes = entityPacket.getListOfRestrictionTypes();

        String username = serverCon.getUsername();
        try {
            // The user's current log level is passed to every capsule so the procedure call
            // carries a matching database log level.
            LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
                    EntityRestrictionSubAgent.class, logger.getName());
            CallableStatementInfo csi = serverCon
                .getCallableStatementInfo("KNTA_ENTITY_RESTRICTIONS_TH.PROCESS_ROW");
           // A single statement is prepared and reused for every capsule across all restriction
           // types. Out parameters are registered once below.
           cs = dbCon.prepareCall(csi.call);


           csi.registerOutParameters(cs);

            // Collects the packet's entity name once for each capsule whose save returns the lock
            // error. The same name can therefore appear several times.
            List namesOfProblemRQT = new ArrayList(20);

            for (int j = 0; j < restrictionTypes.size(); j++) {
                int type = ((Integer) restrictionTypes.get(j)).intValue();

                // A type with no capsule list is skipped rather than treated as an error.
                List entityResCaps = entityPacket.getEntityRestrictionsVector(type);
                if (entityResCaps != null) {
                    for (int i = 0; i < entityResCaps.size(); i++) {
                        EntityRestrictionCapsule cap =
                            (EntityRestrictionCapsule) entityResCaps.get(i);

                        // Only capsules that report needing a save reach the database. The others
                        // are left untouched.
                        if (cap.needsSave()) {
                            // A missing parent or one set to "-1" is filled with the packet's
                            // entity id. For example, a new capsule with PARENT_VALUE -1 under
                            // entity 500 is saved with parent 500.
                            if (cap.getFieldAt(EntityRestrictionCapsule.PARENT_VALUE) == null
                                || cap
                                    .getFieldAt(EntityRestrictionCapsule.PARENT_VALUE)
                                    .toString().equals("-1")) {
                                cap.setFieldAt(
                                    EntityRestrictionCapsule.PARENT_VALUE,
                                    entityPacket.getEntityId()
                                );
                            }
                            // The child value gets the same substitution, so a capsule created
                            // before its entity had an id still saves against that id.
                            if (cap.getFieldAt(EntityRestrictionCapsule.CHILD_VALUE) == null
                                || cap
                                    .getFieldAt(EntityRestrictionCapsule.CHILD_VALUE)
                                    .toString().equals("-1")) {
                                cap.setFieldAt(
                                    EntityRestrictionCapsule.CHILD_VALUE,
                                    entityPacket.getEntityId()
                                );
                            }

                            // The capsule binds its own fields onto the shared statement,
                            // overwriting the previous capsule's inputs before the execute.
                            cap.setCallableStatement(csi, cs, logLevel);
				          cs.execute();
                            CallableStatementResults csr =
                                csi.getCallableStatementResults(cs);
                            logger.log(LogLevel.DEBUG, csr.toString(), username);

                            // A message type of 0 means success. Any other result throws and stops
                            // the remaining capsules, except ER_TH_LOCK_ERR, which is only
                            // recorded and lets the loop continue.
                            if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                                if (!csr.getString("O_MESSAGE_NAME").equals(
                                        "ER_TH_LOCK_ERR")) {
                                    throw new AppException(csr);
                                } else {
                                    namesOfProblemRQT.add(entityPacket.getEntityName());
                                }
                            }
                        }
                    }
                }
            }

            // With no lock errors, the method returns and the result packet is left as it was.
            if (namesOfProblemRQT.size() == 0) {
                return;
            }
            // Only a SecurityGroupReturnPacket receives the list of lock-failed names. Other
            // packet types get no report of them.
            if (resultPacket instanceof SecurityGroupReturnPacket) {
                ((SecurityGroupReturnPacket) resultPacket)
                    .setRequestTypeReturnList(namesOfProblemRQT);
            }

        } finally {
            // Runs on normal completion, on the early return and on exceptions, so the shared
            // statement is always released here.
            DBUtils.hardClose(cs);
        }
    }

    /**
     * A static method for saving the program level SecurityGroup restrictions, both the
     * program security groups and the cost security groups.
     * @param serverCon
     * @param dbCon
     * @param program
     * @param programSecurityGroups
     * @param costSecurityGroups
     * @throws AppException
     *             Thrown for a number of reasons...
     * @throws SQLException
     */
    public static void saveProgramRestrictions(ServerConnectionImpl serverCon,
            Connection dbCon, Program program, String programSecurityGroups,
            String costSecurityGroups) throws AppException, SQLException {
        CallableStatement cs = null;

        String username = serverCon.getUsername();
        LogLevel logLevel = LogManager.getCurrentLoggingLevel(serverCon.getUsername(),
                EntityRestrictionSubAgent.class, logger.getName());
        try {
            String capsuleEvent = null,
                   restrictionCode = null,
                   inList = null;

            // Makes exactly two passes. Pass 0 updates program security groups from
            // programSecurityGroups, and pass 1 updates cost security groups from
            // costSecurityGroups.
            for (int i = 0; i < 2; i++) {
                switch (i) {
                case 0:
                    capsuleEvent = "UPDATE_FOR_PROG_SG";
                    restrictionCode = EntityRestrictionSubAgent.RESTRICTION_PROG_SG;
                    inList = programSecurityGroups;
                    break;
                case 1:
                    capsuleEvent = "UPDATE_FOR_PROGCST_SG";
                    restrictionCode = EntityRestrictionSubAgent.RESTRICTION_PROGCOST_SG;
                    inList = costSecurityGroups;
                    break;
                default:
                    throw new AppException("KNTA_Messages", "INVALID_RESTRICTION_TYPE");
                }

                CallableStatementInfo csi = serverCon
                    .getCallableStatementInfo("KNTA_ENTITY_RESTRICTIONS_TH.PROCESS_ROW");
                // Releases the statement left by the previous pass before a new one is prepared.
                // The finally block releases the one from the last pass.
                DBUtils.hardClose(cs);
                cs = dbCon.prepareCall(csi.call);

                csi.registerOutParameters(cs);

                // The eleven parameters are bound by position, so this order must match the
                // procedure's signature.
                csi.setString(cs,   1, capsuleEvent);
                csi.setInt(cs,      2, new Integer(-1));
                csi.setInt(cs,      3, program.getLastUpdatedBy());
                csi.setString(cs,   4, restrictionCode);
                csi.setInt(cs,      5, 67);
                csi.setInt(cs,      6, 15);
                // The program id is sent as a string.
                csi.setString(cs,   7, program.getProgramId().toString());
                csi.setString(cs,   8, (String) null);
                csi.setString(cs,   9, "N");
                // The caller's security group list is passed through unchanged as a single string
                // argument.
                csi.setString(cs,   10, inList);
                csi.setInt(cs,      11, new Integer(logLevel.getDBLogLevel()));

				cs.execute();
                CallableStatementResults csr =
                    csi.getCallableStatementResults(cs);
                logger.log(LogLevel.DEBUG, csr.toString(), username);

                // Any non-zero message type throws. If pass 0 fails, the cost security groups are
                // not sent at all.
                if (csr.getInt("O_MESSAGE_TYPE") != 0) {
                    throw new AppException(csr);
                }
            }

        } finally {
            DBUtils.hardClose(cs);
        }
    }

    /**
     * Method is a wrapper for loading restrictions in the packet.
     * @param serverCon
     * @param dbConnection
     * @param entityID
     * @param restrictionType
     * @param entityPacket
     * @throws AppException
     */
    public static void getEntityRestrictionCapsules(ServerConnectionImpl serverCon,
            Connection dbConnection, String entityID, int restrictionType,
            EntityRestrictionProvider entityPacket) throws AppException {
        // Delegates to the private loader, which stores the list in the packet under
        // restrictionType.
        loadEntityRestrictionCapsules(serverCon, dbConnection, entityID, restrictionType, entityPacket);
    }

    /**
     * Opens its own DBSession and releases it in the finally block, whether or not loading
     * succeeds.
     */
    public static void getEntityRestrictionCapsules(ServerConnectionImpl serverCon,
            String entityID, int restrictionType, EntityRestrictionProvider entityPacket) throws AppException {
        DBSession dbs = null;
        try {
        	dbs = serverCon.getNewDBSession();
            loadEntityRestrictionCapsules(serverCon, dbs.getConnection(), entityID, restrictionType, entityPacket);
        } finally { serverCon.releaseDBSession(dbs); }
    }

    /**
     * Method loads the restrictions of the given restriction type for the given entity
     * and stores them in the packet.
     * @param serverCon
     * @param dbConnection
     * @param entityID
     * @param restrictionType
     * @param entityPacket
     * @throws AppException
     */
    private static void loadEntityRestrictionCapsules(ServerConnectionImpl serverCon,
            Connection dbConnection, String entityID, int restrictionType,
            EntityRestrictionProvider entityPacket) throws AppException {
        // Replaces the packet's list for this restriction type with the freshly loaded one.
        entityPacket.setEntityRestrictionVector(
            loadEntityRestrictionCapsules(serverCon, dbConnection, entityID, restrictionType),
            restrictionType
        );
    }
    
    /**
     * This static method is for loading a vector of capsules for the specified
     * entity combination, using a new DB session.
     * @param serverCon
     * @param entityID
     * @param restrictionType
     * @return
     * @throws AppException
     */
    public static List loadEntityRestrictionCapsules(ServerConnectionImpl serverCon,
            String entityID, int restrictionType) throws AppException {
    	// Provides the same query on a short-lived session. The list is returned after the session
    	// has been released.
    	DBSession dbs = null;
    	try {
    		dbs = serverCon.getNewDBSession();
            return loadEntityRestrictionCapsules(serverCon, dbs.getConnection(), entityID, restrictionType);
    	} finally { serverCon.releaseDBSession(dbs); }
    }        
    
    public static List loadEntityRestrictionCapsules(ServerConnectionImpl serverCon,
            Connection dbConnection, String entityID, int restrictionType) throws AppException {

        Statement stmt = null;
        String tableName,
               andClause,
               restrictionCode;

        // Only types 0, 3 and 4 map to a view, filter and restriction code. Any other value throws
        // AppException with code 20 before any SQL is built.
        switch (restrictionType) {
        case 0:
            tableName = RQT_WF_TABLE;
            andClause = RQT_WF_AND_CLAUSE;
            restrictionCode = RESTRICTION_RQT_WF;
            break;
        case 3:
            tableName = PMO_SG_TABLE;
            andClause = PMO_SG_AND_CLAUSE;
            restrictionCode = RESTRICTION_PROG_SG;
            break;
        case 4:
            tableName = PMOCST_SG_TABLE;
            andClause = PMOCST_SG_AND_CLAUSE;
            restrictionCode = RESTRICTION_PROGCOST_SG;
            break;
        default:
            throw new AppException(20,
                    ResourceUtil.getValue("KNTA_Resources", "INVALID_ENTITY_RES.TXT"));
        }

        // For type 3, the statement reads roughly: columns FROM KPMO_PROGRAM_SGS_V, then WHERE
        // RESTRICTION_TYPE = ? AND ENABLED_FLAG = 'Y' AND PARENT_VALUE = ?, then ORDER BY
        // ENTITY_NAME.
        StringBuffer buf = new StringBuffer(300);
        buf.append(SELECT_ENTITY_RES_FULL);
        buf.append(tableName);

        // The newline keeps the view name apart from the WHERE keyword, because the table
        // constants carry no trailing space.
        buf.append(NEW_LINE);
        buf.append(ENTITY_RES_WHERE_CLAUSE);
        buf.append(andClause);

        buf.append(NEW_LINE);
        buf.append(ENTITY_RES_ORDER_CLAUSE);

        String sql = buf.toString();

        try {
            PreparedStatement pstmt = dbConnection.prepareStatement(sql);
            // Parameter 1 is the restriction code and parameter 2 is the entity id, matching the
            // two placeholders from the WHERE clause and the AND clause.
            pstmt.setString(1, restrictionCode);
            pstmt.setString(2, entityID);

            return AgentUtils.runQuery(pstmt, loadEntityResQRC);
        } catch (SQLException e) {
            // SQL failures are wrapped in AppException, so callers see only that exception type.
            throw new AppException(e);
        }
    }

    /**
     * Method for getting back the child values of a particular restriction type as a
     * comma delimited string.
     * @param dbCon
     * @param restrictionType
     * @param primaryKey
     * @return
     * @throws AppException
     */
    public static String loadEntityRestrictionString(Connection dbCon,
            String restrictionType, Integer primaryKey) throws AppException {
        // SQL Query to get the restriction entries for this parent
        StringBuffer sb = new StringBuffer();
        // Reads the raw table directly, with no enabled filter, and takes the restriction code as
        // a string instead of the integer type used by the loaders.
        sb.append("SELECT child_value");
        sb.append(" FROM knta_entity_restrictions");
        sb.append(" WHERE restriction_type = ?");
        sb.append(" AND parent_value = ?");
        sb.append(" ORDER BY child_value");

        // create the string using the existing agent class. Resulting string is a coma delimited list.
        List results = AgentUtils.runPSQuery(dbCon,
                sb.toString(),
                new String[] { restrictionType, primaryKey.toString() },
                AgentUtils.getStringConstructor());

        // The builder is reused for output. The values are joined with commas and no trailing
        // comma, so ["10", "20"] becomes "10,20" and an empty result becomes "".
        sb = new StringBuffer();
        Iterator iter = results.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next().toString());
            if (iter.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
