package com.solbevex.core.arch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.solbevex.core.server.AppException;

/**
 * Draws new primary keys from the database sequence that a DataBeanDescriptor names.
 */
public final class DataBeanSequence {

    /**
     * The class has only static methods, so it cannot be instantiated.
     */
    private DataBeanSequence() {
    }

    /**
     * Returns the next value of the descriptor's sequence.
     *
     * @throws AppException if the descriptor names no sequence or the database fails
     */
    public static Integer nextKey(DataBeanDescriptor des, Connection con) throws AppException {
        String sequence = des.getSequenceName();
        // A null or empty sequence name fails before any statement is prepared.
        if (sequence == null || sequence.length() == 0) {
            throw new AppException(new PersistenceException("No sequence for " + des.getClass().getName()));
        }
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // The NEXTVAL-from-dual query is Oracle syntax, so the database must accept that form.
            ps = con.prepareStatement("SELECT " + sequence + ".NEXTVAL FROM sys.dual");
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new AppException(new PersistenceException("Sequence " + sequence + " gave no value"));
            }
            return new Integer(rs.getInt(1));
        } catch (SQLException ex) {
            throw new AppException(ex);
        } finally {
            // Close failures are swallowed so they cannot replace the key being returned or the
            // exception already being thrown.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ex) {
                // the statement is gone anyway
            }
        }
    }
}
