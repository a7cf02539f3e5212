/*
 * Static helpers that decide whether an object type's commands need Oracle Applications handling,
 * and that keep placeholder rows in kdlv_pending_packages for such commands. isCommandForOM and
 * doAllDBLinksMatchForOM only read; the other public methods write and commit.
 * insertEnvGrpPkgLineForOM builds a conditional insert, binds the shared keys through
 * setEnvGrpPkgLineForOM and setForOM, and then hands the statement to insertEnvGrpForOM, which
 * binds each destination environment in turn. Methods not given a connection borrow a session from
 * the server and release it in a finally block. doAllDBLinksMatchForOM borrows three sessions, one
 * after another.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

public class ExecutionOMAgent
{
    /**
     * Shared by every method here; isCommandForOM and doAllDBLinksMatchForOM write their error
     * reports through it.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions");
    //Column List for INSERT INTO kdlv_pending_packages statement
    protected static final String INSERT_PENDING_REQS_COLS =
        "   PACKAGE_ID " +
        " , BATCH_ID " +
        " , CONC_REQUEST_ID " +
        " , STEP_TRANSACTION_ID " +
        " , DB_LINK " +
        " , CONC_REQ_SUBMISSION_CODE " +
        " , STATUS " +
        " , RESULT_VALUE " +
        " , VISIBLE_USER_STATUS_VALUE " +
        " , CHANGED_FLAG " +
        " , CREATION_DATE " +
        " , CREATED_BY " +
        " , LAST_UPDATE_DATE " +
        " , LAST_UPDATED_BY " +
        " , NUM_OF_CHECKS " +
        " , PACKAGE_LINE_ID " +
        " , DEST_ENVIRONMENT_ID " +
        " , DIST_LINE_INSTANCE_ID " +
        " , TOP_INSTANCE_SOURCE_TYPE_CODE ";

    /**
     * Selecting the values from SYS.dual, rather than using a VALUES list, lets callers append a
     * WHERE NOT EXISTS clause. When that clause is false, the one-row SELECT yields no rows and
     * nothing is inserted. The named binds are packageID, batchID, stepTxnID, packageLineID,
     * destEnvID, distLineInstID and sourceType. Every other column gets a constant.
     */
    protected static final String INSERT_PENDING_REQUESTS =
        " INSERT into kdlv_pending_packages  (" +
        INSERT_PENDING_REQS_COLS +
        " ) " +
        "SELECT    :packageID " +
        " , :batchID " +
        " , -1 " + //Invalid value for CONCURRENT_REQUEST_ID
        " , :stepTxnID " +
        " , null " + //DB_LINK
        " , 'INVALID' " + //Need a valid-but-invalid conc request code
        " , 'NEW' " +
        " , null " + //RESULT_VALUE
        " , null " + //VISIBLE_USER_STATUS_VALUE
        " , 'N' " + //CHANGED_FLAG
        " , CURRENT_DATE " +
        " , 1 " + //SYSTEM USER
        " , CURRENT_DATE " +
        " , 1 " + //SYSTEM USER
        " , -1 " + //Invalid value for NUM_OF_CHECKS
        " , :packageLineID " +
        " , :destEnvID " +
        " , :distLineInstID " +
        " , :sourceType " +
        " FROM SYS.dual ";

    /**
     * These existence probes reuse the bind names of INSERT_PENDING_REQUESTS, so one set of
     * bindings serves both the insert and its NOT EXISTS subquery. This one matches on the
     * package, batch, step transaction, package line and source type keys only.
     */
    protected static final String QUERY_EXISTENCE_GENERAL =
        " SELECT 1  " +
            "  FROM kdlv_pending_packages " +
            "  WHERE package_id = :packageID " +
            "    AND batch_id = :batchID " +
            "    AND step_transaction_id = :stepTxnID " +
            "    AND package_line_id = :packageLineID " +
            "    AND top_instance_source_type_code = :sourceType ";

    /**
     * Adds dest_environment_id, so a row is detected, and the insert suppressed, per destination
     * environment. distLineInstID is not filtered on.
     */
    protected static final String QUERY_EXISTENCE_ENV_GRP_PKG_LINE =
        " SELECT 1  " +
            "  FROM kdlv_pending_packages " +
            "  WHERE package_id = :packageID " +
            "    AND batch_id = :batchID " +
            "    AND step_transaction_id = :stepTxnID " +
            "    AND package_line_id = :packageLineID " +
            "    AND top_instance_source_type_code = :sourceType " +
            "    AND dest_environment_id = :destEnvID ";

    /**
     * Matches on both the destination environment and the distribution line instance.
     */
    protected static final String QUERY_EXISTENCE_ENV_GRP_DIST_LINE =
        " SELECT 1  " +
            "  FROM kdlv_pending_packages " +
            "  WHERE package_id = :packageID " +
            "    AND batch_id = :batchID " +
            "    AND step_transaction_id = :stepTxnID " +
            "    AND package_line_id = :packageLineID " +
            "    AND top_instance_source_type_code = :sourceType " +
            "    AND dest_environment_id = :destEnvID " +
            "    AND dist_line_instance_id = :distLineInstID ";

    /**
     * Matches on the distribution line instance but not on the destination environment.
     */
    protected static final String QUERY_EXISTENCE_DIST_LINE =
        " SELECT 1  " +
            "  FROM kdlv_pending_packages " +
            "  WHERE package_id = :packageID " +
            "    AND batch_id = :batchID " +
            "    AND step_transaction_id = :stepTxnID " +
            "    AND package_line_id = :packageLineID " +
            "    AND top_instance_source_type_code = :sourceType " +
            "    AND dist_line_instance_id = :distLineInstID ";

    /**
     * Returns true when at least one command step, under a command whose parent is the named
     * object type, contains one of the three command names anywhere in its text. An SQLException
     * is logged and reported as false. An AppException from getNewDBSession propagates.
     */
    public static boolean isCommandForOM(
            ISIntegrityServerImpl server,
            String objectTypeName) throws AppException
    {
        boolean ret = false;
        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;

        try
        {
            dbSession = server.getNewDBSession();

            ps = new ParameterizedStatement(dbSession.getConnection(),
                    // Checks whether any command of the object type uses OM/GL migration or concurrent submission
                    " SELECT 1 " +
                            "   FROM knta_command_steps " +
                            "  WHERE " +
                            "        command_id IN " +
                            "        ( SELECT command_id " +
                            "            FROM knta_commands " +
                            "           WHERE parent_id = " +
                            "                 ( SELECT object_type_id " +
                            "                     FROM kdlv_object_types " +
                            "                    WHERE object_type_name = :objectTypeName " +
                            "                 ) " +
                            "             AND parent_entity_id = 26 " + //Object_Type entity
                            "       ) " +
                            "    AND ( command like '%ksc_om_migrate%' " +
                            "       OR command like '%ksc_gl_migrate%' " +
                            "       OR command like '%ksc_concsub%' " +
                            "        ) "
            );

            ps.setString("objectTypeName", objectTypeName);

            rs = ps.executeQuery();

            // Only whether a row exists matters; its value is never read.
            if (rs.next())
            {
                ret = true;
            }

        } catch (SQLException e)
        {
            logger.log(LogLevel.ERROR, e);
            // A query failure is treated the same as "no OM command".
            ret = false;
        } finally
        {
            DBUtils.hardClose(ps);
            DBUtils.hardClose(rs);
            server.releaseDBSession(dbSession);
        }
        return ret;
    }


    /**
     * Checks whether all given destination environments resolve to a single database link. It
     * works in three steps, each with its own session. First it finds which numbered parameter
     * column holds OA_APPS_DB_LINK, then which holds OA_REMOTE_OM_ENV_ID, both in parameter set
     * context 3001. Finally it counts the distinct link values. If either column lookup finds no
     * row, it logs and returns false; that return still runs the finally block.
     */
    public static boolean doAllDBLinksMatchForOM(
            ISIntegrityServerImpl server,
            List destEnvCSs
    ) throws SQLException, AppException
    {
        int appsLinkColumnNum = -1;
        DBSession dbSession = null;
        Statement stmt = null;
        ResultSet rs = null;


        //Get column number for Oracle application db link value on Oracle App Parm Set
        try
        {
            dbSession = server.getNewDBSession();
            stmt = dbSession.getConnection().createStatement();
            rs = stmt.executeQuery(
                    " SELECT parameter_column_number " +
                            "   FROM knta_parameter_set_fields " +
                            "  WHERE parameter_token = 'OA_APPS_DB_LINK' " +
                            "    AND parameter_set_context_id = 3001 "
            );

            if (rs.next())
            {
                appsLinkColumnNum = rs.getInt("parameter_column_number");
            }

            // -1 stays as the sentinel when the query returned no row.
            if (appsLinkColumnNum == -1)
            {
                logger.log(LogLevel.ERROR,
                        "*** INTERNAL ERROR *** Could not find column num for parameter_token = 'OA_APPS_DB_LINK' in knta_parameter_set_fields");
                return false;
            }

        } finally
        {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(rs);
            server.releaseDBSession(dbSession);
        }


        //Get column number for Oracle instance environment on Oracle App Parm Set
        int omEnvID = -1;
        // Reset so that, if getNewDBSession throws, the finally block below does not close or
        // release the objects of the previous block a second time.
        dbSession = null;
        stmt = null;
        rs = null;

        try
        {
            dbSession = server.getNewDBSession();
            stmt = dbSession.getConnection().createStatement();
            rs = stmt.executeQuery(
                    " SELECT parameter_column_number " +
                            "   FROM knta_parameter_set_fields " +
                            "  WHERE parameter_token = 'OA_REMOTE_OM_ENV_ID' " +
                            "    AND parameter_set_context_id = 3001 "
            );

            if (rs.next())
            {
                omEnvID = rs.getInt("parameter_column_number");
            }

            if (omEnvID == -1)
            {
                logger.log(LogLevel.ERROR,
                        "*** INTERNAL ERROR *** Could not find column num for parameter_token = 'OA_REMOTE_OM_ENV_ID' in knta_parameter_set_fields");
                return false;
            }

        } finally
        {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(rs);
            server.releaseDBSession(dbSession);
        }


        //Ensure all db links match with db link on Oracle App Parm Set
        boolean doDBLinksMatch = true;
        dbSession = null;
        stmt = null;
        rs = null;

        try
        {
            dbSession = server.getNewDBSession();
            stmt = dbSession.getConnection().createStatement();

            // The same restriction on pti.parent_id, built from destEnvCSs, is used in both
            // branches of the UNION below.
            String inClause = DBUtils.createInClauseForCodeString(
                    "pti.parent_id", destEnvCSs);

            // The column numbers become column names: if the lookups returned 5 and 7, the query
            // reads pti1.parameter5 and pti.parameter7. In the first branch, each listed
            // environment's OM-environment parameter points to another instance row, and that
            // row's link column is read. In the second branch, environments with no OM environment
            // each contribute '@LOCAL@'. UNION drops duplicates, so total is the number of
            // distinct values.
            rs = stmt.executeQuery(
                    " SELECT count(*) as total " +
                            "   FROM " +
                            "        (SELECT pti1.parameter" + appsLinkColumnNum + " " +
                            "           FROM kacc_plug_tab_instances pti1 " +
                            "              , kacc_plug_tab_instances pti " +
                            "          WHERE pti1.plug_tab_id = 1 " +
                            "            AND pti.plug_tab_id = 1 " +
                            "            AND pti1.parent_id = " +
                            "                pti.parameter" + omEnvID + " " +
                            "            AND " + inClause +
                            "         UNION " +
                            "         SELECT '@LOCAL@' " +
                            "           FROM kacc_plug_tab_instances pti " +
                            "          WHERE pti.plug_tab_id = 1 " +
                            "            AND " + inClause +
                            "            AND pti.parameter" + omEnvID + " is null " +
                            ")"
            );

            if (rs.next())
            {
                int count = rs.getInt("total");

                // Exactly one distinct value means a match. For example, links {X, X} give 1,
                // which is true; {X, '@LOCAL@'} give 2, which is false. No matching environments
                // give 0, which is also false.
                if (count != 1)
                {
                    doDBLinksMatch = false;
                }

            }

        } finally
        {
            DBUtils.hardClose(stmt);
            DBUtils.hardClose(rs);
            server.releaseDBSession(dbSession);
        }

        return doDBLinksMatch;
    }


    /**
     * Binds the four keys shared by the insert and its existence subqueries. getPackageID and
     * getPackageLineID are unboxed, so a null value in the context throws NullPointerException
     * here.
     */
    public static void setForOM(
            ParameterizedStatement ps,
            ExecutionContext exeContext,
            int batchID) throws SQLException
    {
        ps.setInt("packageID", exeContext.getPackageID().intValue());
        ps.setInt("batchID", batchID);
        ps.setInt("stepTxnID", exeContext.getStepTransactionID());
        ps.setInt("packageLineID", exeContext.getPackageLineID().intValue());
    }


    //Used for inserting data for environment group for a package line.  If diff packages contain the same
    //package line from the same source CR and the same transaction type transition, we need to insert into
    //pending requests table for all the environments in its environment group.
    public static void insertEnvGrpForOM(
            Connection conn,
            ParameterizedStatement ps,
            ExecutionContext exeContext,
            int batchID,
            List destEnvCSs
    ) throws SQLException, AppException
    {
        try
        {
            // Each list element must be a CodeString whose code is an integer. Only destEnvID is
            // rebound on each pass; every other bind must already be set by the caller. Each
            // executeUpdate inserts zero or one row, depending on the NOT EXISTS clause the caller
            // appended.
            int size = destEnvCSs.size();

            for (int i = 0; i < size; i++)
            {
                ps.setInt("destEnvID",
                        ((CodeString) destEnvCSs.get(i)).getCodeAsInteger().intValue());

                ps.executeUpdate();
            }
            // A single commit after the loop makes all inserts of this call durable together. If
            // an exception is thrown partway through, this commit is skipped.
            conn.commit();

        } finally
        {
            // Closes the statement passed in by the caller, even on failure, so it cannot be
            // reused after this call.
            DBUtils.hardClose(ps);
        }

    }

    /**
     * Binds distLineInstID as SQL NULL and sourceType as 'CR' on top of the shared keys.
     * QUERY_EXISTENCE_ENV_GRP_PKG_LINE does not test distLineInstID, so the NULL only reaches the
     * inserted row.
     */
    protected static void setEnvGrpPkgLineForOM(ParameterizedStatement ps,
                                              ExecutionContext exeContext,
                                              int batchID
    ) throws SQLException
    {
        setForOM(ps, exeContext, batchID);
        ps.setNull("distLineInstID", Types.INTEGER);
        ps.setString("sourceType", "CR");
    }

    /**
     * Inserts one pending row per destination environment, skipping any environment that already
     * has a row with the same package, batch, step transaction, package line, source type 'CR' and
     * environment. For example, with environments 10 and 11 where 11 already has a row, only the
     * row for 10 is added.
     */
    public static void insertEnvGrpPkgLineForOM(
            ISIntegrityServerImpl server,
            List destEnvCSs,
            ExecutionContext exeContext,
            int batchID
    ) throws SQLException, AppException
    {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;

        try
        {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();

            ps =
                    new ParameterizedStatement(conn,
                            INSERT_PENDING_REQUESTS +
                                    " WHERE NOT EXISTS ( " +
                                    QUERY_EXISTENCE_ENV_GRP_PKG_LINE +
                                    " ) "
                    );

            // The keys must be bound before insertEnvGrpForOM, because that method binds only
            // destEnvID.
            setEnvGrpPkgLineForOM(ps, exeContext, batchID);
            insertEnvGrpForOM(conn, ps, exeContext, batchID, destEnvCSs);
        } finally
        {
            DBUtils.hardClose(ps);
            server.releaseDBSession(dbSession);
        }
    }


    //Deletes the pending records of a package line for the given step transaction, batch
    //and destination environment.
    public static void deleteEnvGrpPkgLineForOM(
            ISIntegrityServerImpl server,
            int packageLineID,
            int stepTxnID,
            int destEnvID,
            int batchID
    ) throws SQLException, AppException
    {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;

        try
        {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();

            // The match leaves out package_id and top_instance_source_type_code. Any row with
            // these four values is removed, whatever its package or source type.
            ps =
                    new ParameterizedStatement(conn,
                            " DELETE from KDLV_Pending_Packages " +
                                    "  WHERE package_line_id = :pkgLineID " +
                                    "    AND step_transaction_id = :stepTxnID " +
                                    "    AND batch_id = :batchID " +
                                    "    AND dest_environment_id = :destEnvID "
                    );

            ps.setInt("pkgLineID", packageLineID);
            ps.setInt("destEnvID", destEnvID);
            ps.setInt("stepTxnID", stepTxnID);
            ps.setInt("batchID", batchID);

            ps.executeUpdate();
            // Committed at once, on the borrowed connection, before the session is released.
            conn.commit();
        } finally
        {
            DBUtils.hardClose(ps);
            server.releaseDBSession(dbSession);
        }

    }


}
