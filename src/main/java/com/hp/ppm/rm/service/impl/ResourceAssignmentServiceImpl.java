/*
 * Deletes a resource's staffing profile allocations dated after an end date. The public method
 * opens a new database session from the running server and hands its connection to the
 * package-level overload, which runs the single delete. The session is released afterwards,
 * whether or not the delete succeeded.
 */
package com.hp.ppm.rm.service.impl;

import com.hp.ppm.rm.service.api.ResourceAssignmentService;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * The server's ResourceAssignmentService: runs on a database session of the running server. The
 * clean allocation command (KSCCleanAllocation) calls it for each ended user it finds.
 */
public class ResourceAssignmentServiceImpl implements ResourceAssignmentService {

    /**
     * The strict greater-than keeps an allocation dated exactly at the end date. The subquery
     * limits the delete to profiles whose status code is in the listed set, so allocations in
     * profiles of any other status stay.
     */
    static final String DELETE_ALLOCATIONS_AFTER_END_DATE =
        "delete from RSC_STAFF_PROF_ALLOCATION where resource_id = ? and allocation_date > ? "
        + "and staffing_profile_id in (select sp.staffing_profile_id from rsc_staffing_profiles sp "
        + "where sp.status_code in (1,2,3,4,7,8))";

    public void cleanAllocation(Long resourceId, Date endDate, boolean commit) throws SQLException {
        // A missing id or date does nothing: no session is opened and no row is deleted.
        if (resourceId == null || endDate == null) return;
        DBSession dbSession;
        try {
            dbSession = Server.getServerImpl().getNewDBSession();
        } catch (AppException e) {
            // A session failure is rethrown as SQLException to fit the interface's throws clause,
            // with the AppException kept as the cause.
            throw new SQLException("No database session for the clean allocation: " + e.getMessage(), e);
        }
        try {
            // The row count that the overload returns is dropped here.
            cleanAllocation(dbSession.getConnection(), resourceId, endDate, commit);
        } finally {
            dbSession.release();
        }
    }

    /**
     * Removes the allocations on the given connection; returns how many rows went.
     */
    int cleanAllocation(Connection con, Long resourceId, Date endDate, boolean commit) throws SQLException {
        PreparedStatement ps = con.prepareStatement(DELETE_ALLOCATIONS_AFTER_END_DATE);
        try {
            ps.setLong(1, resourceId.longValue());
            // The Timestamp keeps the time of day from the Date's milliseconds. For an end date at
            // midnight, an allocation at that same midnight stays and one an hour later is
            // deleted.
            ps.setTimestamp(2, new Timestamp(endDate.getTime()));
            int rows = ps.executeUpdate();
            // Commits only when asked and the connection is not in auto-commit mode. In
            // auto-commit mode the delete is already committed, and JDBC throws if commit is
            // called there.
            if (commit && !con.getAutoCommit()) con.commit();
            return rows;
        } finally {
            // Closing in finally frees the statement also when executeUpdate or commit throws.
            ps.close();
        }
    }
}
