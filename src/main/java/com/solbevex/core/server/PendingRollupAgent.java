/*
 * Keeps the KNTA_PENDING_ROLLUPS queue table through static methods that each take a JDBC
 * connection from the caller. Inserts add rows keyed by a source entity and record, plus an
 * optional period, resource user and target. Deletes remove rows by source, target, cutoff date or
 * master project, and queries read back keys or full rows. Every write follows one pattern:
 * prepare, bind, execute, close, then commit only when commitToDB is true. On an SQLException the
 * statement is closed, the whole connection is rolled back and the exception is rethrown, so
 * uncommitted work from earlier calls on that connection is lost too.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.PendingRollup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.List;

/**
 * This class serves as a simple Data Access Object for manipulating entries in
 * the KNTA_PENDING_ROLLUPS table.
 */
public class PendingRollupAgent {

    /**
     * Removes every row for one source record, whatever its dates.
     */
    protected static final String DELETE =
            "\n" + " DELETE FROM KNTA_PENDING_ROLLUPS" + " \n"
                    + " WHERE SOURCE_ENTITY_ID = ?" + " \n"
                    + " AND SOURCE_ENTITY_PRIMARY_KEY = ? ";

    /**
     * Like DELETE, but it only removes rows whose last_update_date is at or before the bound
     * cutoff, so rows updated after the cutoff stay queued.
     */
    protected static final String DELETE_WITH_SYSDATE =
            "\n" + " DELETE FROM KNTA_PENDING_ROLLUPS" + " \n"
                    + " WHERE SOURCE_ENTITY_ID = ?" + " \n"
                    + " AND SOURCE_ENTITY_PRIMARY_KEY = ?" + " \n"
                    + " AND last_update_date <= ?";

    /**
     * Matches on the source entity alone and compares CREATION_DATE with a strict less-than, so a
     * row created exactly at the cutoff is kept, unlike the at-or-before tests on
     * last_update_date.
     */
    protected static final String DELETE_ENTITY_WITH_SYSDATE =
            "\n" + " DELETE FROM KNTA_PENDING_ROLLUPS" + " \n"
                    + " WHERE SOURCE_ENTITY_ID = ?" + " \n"
                    + " AND CREATION_DATE < ?";

    /**
     * Uses named placeholders for ParameterizedStatement rather than question marks. The row ID
     * comes from KNTA_PENDING_ROLLUPS_S and both dates from the database's CURRENT_DATE, so only
     * user and entity values are bound, the user ID twice, as user_id for CREATED_BY and user_id2
     * for LAST_UPDATED_BY.
     */
    protected static final String INSERT = "\n"
            + " INSERT INTO KNTA_PENDING_ROLLUPS(" + " \n"
            + "     PENDING_ROLLUP_ID" + " \n" + "   , CREATION_DATE" + " \n"
            + "   , CREATED_BY" + " \n" + "   , LAST_UPDATE_DATE" + " \n"
            + "   , LAST_UPDATED_BY" + " \n" + "   , SOURCE_ENTITY_ID"
            + " \n" + "   , SOURCE_ENTITY_PRIMARY_KEY" + " \n"
            + "   , PERIOD_ID" + " \n" + "   , RESOURCE_USER_ID" + " \n"
            + "   , TARGET_ENTITY_ID" + " \n"
            + "   , TARGET_ENTITY_PRIMARY_KEY" + " \n" + " )" + " \n"
            + "   VALUES (" + " \n" + "     KNTA_PENDING_ROLLUPS_S.NEXTVAL"
            + " \n" + "   , CURRENT_DATE" + " \n" + "   , :user_id" + " \n"
            + "   , CURRENT_DATE" + " \n" + "   , :user_id2" + " \n"
            + "   , :source_entity_id" + " \n"
            + "   , :source_entity_primary_key" + " \n" + "   , :period_id"
            + " \n" + "   , :resource_user_id" + " \n"
            + "   , :target_entity_id" + " \n"
            + "   , :target_entity_primary_key" + " \n" + " ) ";

    /**
     * DISTINCT returns each queued primary key of the entity once, even when several rows share
     * it.
     */
    protected static final String QUERY_BY_ENTITY_ID = "\n"
            + " SELECT DISTINCT SOURCE_ENTITY_PRIMARY_KEY" + " \n"
            + "   FROM KNTA_PENDING_ROLLUPS" + " \n"
            + "  WHERE SOURCE_ENTITY_ID = ? ";

    /**
     * Yields an empty list when nothing is queued for the record, otherwise the one key once,
     * however many rows match.
     */
    protected static final String QUERY_BY_ENTITY_ID_AND_PRIMARY_KEY = "\n"
            + " SELECT DISTINCT SOURCE_ENTITY_PRIMARY_KEY" + " \n"
            + "   FROM KNTA_PENDING_ROLLUPS" + " \n"
            + "  WHERE SOURCE_ENTITY_ID = ?" + " \n"
            + "    AND SOURCE_ENTITY_PRIMARY_KEY = ? ";

    /**
     * Returns whole distinct rollup tuples without IDs or dates, so duplicate queued rows collapse
     * into one result.
     */
    protected static final String QUERY_PENDING_BY_ENTITY_ID = "\n"
            + " SELECT DISTINCT" + " \n" + "   SOURCE_ENTITY_ID" + " \n"
            + " , SOURCE_ENTITY_PRIMARY_KEY" + " \n" + " , PERIOD_ID"
            + " \n" + " , RESOURCE_USER_ID" + " \n" + " , TARGET_ENTITY_ID"
            + " \n" + " , TARGET_ENTITY_PRIMARY_KEY" + " \n"
            + " FROM KNTA_PENDING_ROLLUPS" + " \n"
            + " WHERE SOURCE_ENTITY_ID = ? ";

    /**
     * Matches on the target side of the row, with the same at-or-before cutoff on last_update_date
     * as DELETE_WITH_SYSDATE.
     */
    protected static final String DELETE_BY_TARGET_ID = "\n"
            + " DELETE FROM knta_pending_rollups" + " \n"
            + "       WHERE target_entity_id = ?" + " \n"
            + "         AND target_entity_primary_key = ?" + " \n"
            + "         AND last_update_date <= ? ";

    /**
     * Limits target_entity_id to the fixed values 6 and 59 and takes target keys from the
     * kdrv_projects rows whose master_project_id is bound; the cutoff is the second parameter.
     */
    protected static final String DELETE_FOR_MASTER_PROJECT = "\n"
            + " DELETE FROM knta_pending_rollups" + " \n"
            + "       WHERE target_entity_id IN (6, 59)" + " \n"
            + "         AND target_entity_primary_key IN (SELECT project_id"
            + " \n" + "                                            FROM kdrv_projects"
            + " \n" + "                                           WHERE master_project_id = ?)"
            + "\n" + "         AND last_update_date <= ?";

    /**
     * Deletes all KNTA_PENDING_ROLLUP entries that match the specified entity
     * ID and Primary Key. The database is committed if commitToDB is true.
     * 
     * @param dbConnection
     *            Database Connection
     * @param sourceEntityID
     *            Source Entity ID
     * @param sourceEntityPrimaryKey
     *            Record ID
     * @param commitToDB
     *            Should a commit be issued against the database?
     * @return # of entries deleted
     * @throws SQLException
     */
    public static int delete(Connection dbConnection, int sourceEntityID,
            int sourceEntityPrimaryKey, boolean commitToDB)
            throws SQLException {
        // Declared outside the try so the catch block can close a statement that was prepared
        // before the failure.
        PreparedStatement stmt = null;
        int numDeleted = 0;

        try {
            stmt = dbConnection.prepareStatement(DELETE);
            stmt.setInt(1, sourceEntityID);
            stmt.setInt(2, sourceEntityPrimaryKey);

            numDeleted = stmt.executeUpdate();
            stmt.close();
            // Nulled after closing, so if the commit then fails, the catch passes hardClose null
            // rather than the already closed statement.
            stmt = null;

            // With commitToDB false the deletion stays uncommitted in the caller's transaction,
            // and a later SQLException in any method here rolls it back.
            if (commitToDB)
                dbConnection.commit();
        } catch (SQLException e) {
            DBUtils.hardClose(stmt);
            // The rollback covers the whole connection, not only this statement, and it runs when
            // either executeUpdate or commit fails.
            DBUtils.hardRollback(dbConnection);
            stmt = null;
            throw e;
        }

        return numDeleted;
    }

    /**
     * Purges all rows of one source entity created before current_Date, whatever their primary
     * keys.
     */
    public static int delete(Connection dbConnection, int sourceEntityID,
            Timestamp current_Date, boolean commitToDB) throws SQLException {
        PreparedStatement stmt = null;
        int numDeleted = 0;

        try {
            stmt =
                    dbConnection.prepareStatement(DELETE_ENTITY_WITH_SYSDATE);
            stmt.setInt(1, sourceEntityID);
            stmt.setTimestamp(2, current_Date);

            numDeleted = stmt.executeUpdate();
            stmt.close();
            stmt = null;

            if (commitToDB)
                dbConnection.commit();
        } catch (SQLException e) {
            DBUtils.hardClose(stmt);
            DBUtils.hardRollback(dbConnection);
            stmt = null;
            throw e;
        }

        return numDeleted;
    }

    /**
     * Deletes one source record's rows last updated at or before current_Date. A null current_Date
     * throws NullPointerException during conversion, which skips the SQLException rollback.
     */
    public static int delete(Connection dbConnection, int sourceEntityID,
            int sourceEntityPrimaryKey, Date current_Date, boolean commitToDB)
            throws SQLException {
        PreparedStatement stmt = null;
        int numDeleted = 0;

        try {
            stmt = dbConnection.prepareStatement(DELETE_WITH_SYSDATE);
            stmt.setInt(1, sourceEntityID);
            stmt.setInt(2, sourceEntityPrimaryKey);
            // The Timestamp keeps the milliseconds of the java.util.Date, so the cutoff is the
            // exact instant given, not the whole day.
            stmt.setTimestamp(3, new Timestamp(current_Date.getTime()));

            numDeleted = stmt.executeUpdate();
            stmt.close();
            stmt = null;

            if (commitToDB)
                dbConnection.commit();
        } catch (SQLException e) {
            DBUtils.hardClose(stmt);
            DBUtils.hardRollback(dbConnection);
            stmt = null;
            throw e;
        }

        return numDeleted;
    }

    /**
     * Deletes, in one statement, the rows of one source entity whose primary keys are in
     * entityPrimaryKeys.
     */
    public static int delete(Connection dbConnection, int sourceEntityID,
            List entityPrimaryKeys, boolean commitToDB) throws SQLException {
        PreparedStatement stmt = null;
        int numDeleted = 0;

        try {
            StringBuffer sql = new StringBuffer(200);
            // The IN clause text comes from DBUtils.createInClause and is appended to the SQL;
            // only the entity ID is bound, at position 1.
            sql.append(" DELETE FROM ")
                    .append("KNTA_PENDING_ROLLUPS WHERE SOURCE_ENTITY_ID = ? AND ")
                    .append(DBUtils.createInClause("SOURCE_ENTITY_PRIMARY_KEY",
                            entityPrimaryKeys));

            stmt = dbConnection.prepareStatement(sql.toString());
            stmt.setInt(1, sourceEntityID);
            numDeleted = stmt.executeUpdate();
            stmt.close();
            stmt = null;

            if (commitToDB)
                dbConnection.commit();
        } catch (SQLException e) {
            DBUtils.hardClose(stmt);
            DBUtils.hardRollback(dbConnection);
            stmt = null;
            throw e;
        }

        return numDeleted;
    }

    /**
     * Inserts a KNTA_PENDING_ROLLUP entry for the specified entity ID and
     * Primary Key. The database is committed if commitToDB is true.
     * 
     * @exception SQLException
     */
    public static int insert(Connection dbConnection, int userID, int entityID,
            int entityPrimaryKey, Integer periodID, Integer resourceUserID,
            Integer targetEntityID, Integer targetEntityPrimaryKey,
            boolean commitToDB) throws SQLException {
        ParameterizedStatement stmt = null;
        int numInserted = 0;

        try {
            // Binds by placeholder name. Each of the four nullable arguments that is absent is
            // bound as an SQL NULL of INTEGER type, so its column is stored as NULL.
            stmt = new ParameterizedStatement(dbConnection, INSERT);
            stmt.setInt("user_id", userID);
            stmt.setInt("user_id2", userID);
            stmt.setInt("source_entity_id", entityID);
            stmt.setInt("source_entity_primary_key", entityPrimaryKey);
            if (periodID != null)
                stmt.setInt("period_id", periodID.intValue());
            else
                stmt.setNull("period_id", Types.INTEGER);

            if (resourceUserID != null)
                stmt.setInt("resource_user_id", resourceUserID.intValue());
            else
                stmt.setNull("resource_user_id", Types.INTEGER);

            if (targetEntityID != null)
                stmt.setInt("target_entity_id", targetEntityID.intValue());
            else
                stmt.setNull("target_entity_id", Types.INTEGER);

            if (targetEntityPrimaryKey != null)
                stmt.setInt("target_entity_primary_key",
                        targetEntityPrimaryKey.intValue());
            else
                stmt.setNull("target_entity_primary_key", Types.INTEGER);

            numInserted = stmt.executeUpdate();
            stmt.close();
            stmt = null;

            // Commits after this single row when asked; the list overload calls this method once
            // per key, so there the commits happen row by row.
            if (commitToDB)
                dbConnection.commit();
        } catch (SQLException e) {
            DBUtils.hardClose(stmt);
            DBUtils.hardRollback(dbConnection);
            stmt = null;
            throw e;
        }

        return numInserted;
    }

    /**
     * For each entry in entityPrimaryKeys, a KNTA_PENDING_ROLLUP entry is
     * inserted for the specified Entity ID. The commitToDB flag determines
     * whether the database is committed after inserting the entries.
     * 
     * @exception SQLException
     */
    public static int insert(Connection dbConnection, int userID, int entityID,
            List entityPrimaryKeys, Integer periodID, Integer resourceUserID,
            Integer targetEntityID, List targetEntityPrimaryKeys,
            boolean commitToDB) throws SQLException {
        int numInserted = 0;
        Integer targetEntityPrimaryKey;

        // Pairs entityPrimaryKeys and targetEntityPrimaryKeys by index, so the target list must be
        // at least as long as the source list or get throws IndexOutOfBoundsException. Elements
        // must be Integer, or the cast throws ClassCastException.
        for (int i = 0; i < entityPrimaryKeys.size(); i++) {
            targetEntityPrimaryKey =
                    targetEntityPrimaryKeys.get(i) == null ? null : (Integer) targetEntityPrimaryKeys.get(i);
            // Each row is a separate insert call, so with commitToDB true each row is committed on
            // its own. For three keys where the third fails, the first two stay committed, the
            // third is rolled back, and the SQLException propagates without a count being
            // returned.
            numInserted += insert(dbConnection, userID, entityID,
                    ((Integer) entityPrimaryKeys.get(i)).intValue(),
                    periodID, resourceUserID, targetEntityID,
                    targetEntityPrimaryKey, commitToDB);
        }
        return numInserted;
    }

    /**
     * Queries using the specified entity ID and returns a list of
     * PendingRollup objects.
     * 
     * @exception AppException
     */
    public static List queryByEntityID(Connection dbConnection, int entityID)
            throws AppException {
        // Passes the entity ID to AgentUtils.runPSQuery as a one-element string array;
        // PendingRollup's query constructor builds each row of the returned list.
        return AgentUtils.runPSQuery(dbConnection,
                QUERY_PENDING_BY_ENTITY_ID, new String[] { String
                        .valueOf(entityID) }, PendingRollup
                        .getQueryConstructor());
    }

    /**
     * Queries using the specified EntityID.
     * 
     * @exception SQLException
     */
    public static List query(Connection dbConnection, int entityID)
            throws SQLException, AppException {
        PreparedStatement stmt = null;
        List list = null;

        try {
            stmt = dbConnection.prepareStatement(QUERY_BY_ENTITY_ID);
            stmt.setInt(1, Integer.valueOf(entityID).intValue());

            // Rows are mapped by the integer constructor from AgentUtils, giving a list of the
            // distinct primary keys.
            list =
                    AgentUtils.runQuery(stmt, AgentUtils.getIntegerConstructor());
            stmt = null;
            return list;
        } catch (SQLException e) {
            DBUtils.hardClose(stmt);
            DBUtils.hardRollback(dbConnection);
            stmt = null;
            throw e;
        } catch (AppException e) {
            DBUtils.hardClose(stmt);
            stmt = null;
            throw e;
        }
    }

    /**
     * Queries using the specified EntityID and EntityPrimaryKey.
     * 
     * @exception SQLException
     */
    public static List query(Connection dbConnection, int entityID,
            int entityPrimaryKey) throws SQLException, AppException {
        PreparedStatement stmt = null;
        List list = null;

        try {
            // Handled the same way as the single-entity query, with the primary key bound as a
            // second parameter.
            stmt = dbConnection.prepareStatement(QUERY_BY_ENTITY_ID_AND_PRIMARY_KEY);
            stmt.setInt(1, Integer.valueOf(entityID).intValue());
            stmt.setInt(2, Integer.valueOf(entityPrimaryKey).intValue());

            list =
                    AgentUtils.runQuery(stmt, AgentUtils.getIntegerConstructor());
            stmt = null;
            return list;
        } catch (SQLException e) {
            DBUtils.hardClose(stmt);
            DBUtils.hardRollback(dbConnection);
            stmt = null;
            throw e;
        } catch (AppException e) {
            DBUtils.hardClose(stmt);
            stmt = null;
            throw e;
        }
    }

    /**
     * ADVANCED USE: Use the SQL specified to query.
     * 
     * @exception SQLException
     */
    public static List query(Connection dbConnection, String sql)
            throws SQLException, AppException {
        PreparedStatement stmt = null;
        List list = null;

        try {
            // No parameters are bound, so the SQL must be complete without placeholders; its rows
            // are mapped by the same integer constructor as the other queries.
            stmt = dbConnection.prepareStatement(sql);
            list =
                    AgentUtils.runQuery(stmt, AgentUtils.getIntegerConstructor());
            stmt = null;
            return list;
        } catch (SQLException e) {
            DBUtils.hardClose(stmt);
            DBUtils.hardRollback(dbConnection);
            stmt = null;
            throw e;
        } catch (AppException e) {
            DBUtils.hardClose(stmt);
            stmt = null;
            throw e;
        }
    }

    /**
     * Delete all rollups before or on date for the given target entity
     */
    public static int deleteByTargetID(Connection dbConnection,
            int targetEntityID, int targetEntityPrimaryKey, Date current_Date,
            boolean commitToDB) throws SQLException {

        PreparedStatement stmt = null;
        int numDeleted = 0;

        try {
            // Parameters follow the order in DELETE_BY_TARGET_ID: target entity, target key, then
            // the cutoff.
            stmt = dbConnection.prepareStatement(DELETE_BY_TARGET_ID);

            stmt.setInt(1, targetEntityID);
            stmt.setInt(2, targetEntityPrimaryKey);
            stmt.setTimestamp(3, new Timestamp(current_Date.getTime()));

            numDeleted = stmt.executeUpdate();
            stmt.close();
            stmt = null;

            if (commitToDB)
                dbConnection.commit();
        } catch (SQLException e) {
            DBUtils.hardClose(stmt);
            DBUtils.hardRollback(dbConnection);
            stmt = null;
            throw e;
        }

        return numDeleted;
    }

    /**
     * Purges pending rollups for the projects in the given master project.
     * 
     * @throws java.sql.SQLException
     */
    public static int deleteForMasterProject(Connection dbConnection,
            int masterProjectID, Date current_Date, boolean commitToDB)
            throws SQLException {

        PreparedStatement stmt = null;
        int numDeleted = 0;

        try {
            stmt = dbConnection.prepareStatement(DELETE_FOR_MASTER_PROJECT);
            stmt.setInt(1, masterProjectID);
            // A null current_Date throws NullPointerException here, outside the SQLException path,
            // so no rollback happens.
            stmt.setTimestamp(2, new Timestamp(current_Date.getTime()));

            numDeleted = stmt.executeUpdate();
            stmt.close();
            stmt = null;

            if (commitToDB)
                dbConnection.commit();
        } catch (SQLException e) {
            DBUtils.hardClose(stmt);
            DBUtils.hardRollback(dbConnection);
            stmt = null;
            throw e;
        }

        return numDeleted;
    }

}
