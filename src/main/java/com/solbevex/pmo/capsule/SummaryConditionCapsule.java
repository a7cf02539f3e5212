/*
 * Holds one row of program-configuration data as a fixed array of 29 values, one per column in
 * COL_INFO, and reads each value by the index constants declared below. An instance is either
 * built empty or filled from the current row of a JDBC ResultSet. setCallableStatement then copies
 * the save event, most of the fields and a debug flag into the numbered parameters of a
 * stored-procedure call. Its binding order follows the P_ names registered for
 * KPMO_PROGRAM_CONFIGURATIONS_TH.PROCESS_ROW in CSICreator, so changes to either list must be made
 * in both.
 */
package com.solbevex.pmo.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.SQLException;

public class SummaryConditionCapsule extends BaseCapsule {

    /**
     * Each constant is the index of the same-named column in COL_INFO and in capsuleFields; the
     * constants, the COL_INFO order and the indexes used in setCallableStatement must all agree.
     */
    public static final int PROGRAM_CONFIGURATION_ID = 0;

    public static final int CREATED_BY = 1;

    public static final int CREATION_DATE = 2;

    public static final int LAST_UPDATE_DATE = 3;

    public static final int LAST_UPDATED_BY = 4;

    public static final int PROGRAM_ID = 5;

    public static final int REQUEST_TYPE_CATEGORY = 6;

    public static final int COLOR = 7;

    public static final int COUNT = 8;

    public static final int PARAMETER1 = 9;

    public static final int VISIBLE_PARAMETER1 = 10;

    public static final int PARAMETER2 = 11;

    public static final int VISIBLE_PARAMETER2 = 12;

    public static final int PARAMETER3 = 13;

    public static final int VISIBLE_PARAMETER3 = 14;

    public static final int PARAMETER4 = 15;

    public static final int VISIBLE_PARAMETER4 = 16;

    public static final int PARAMETER5 = 17;

    public static final int VISIBLE_PARAMETER5 = 18;

    public static final int PARAMETER6 = 19;

    public static final int VISIBLE_PARAMETER6 = 20;

    public static final int PARAMETER7 = 21;

    public static final int VISIBLE_PARAMETER7 = 22;

    public static final int PARAMETER8 = 23;

    public static final int VISIBLE_PARAMETER8 = 24;

    public static final int PARAMETER9 = 25;

    public static final int VISIBLE_PARAMETER9 = 26;

    public static final int PARAMETER10 = 27;

    public static final int VISIBLE_PARAMETER10 = 28;

    /**
     * The position of each entry fixes its field index, and its SQL type tells setFields how to
     * read that column, so CREATION_DATE and LAST_UPDATE_DATE are read as timestamps and every
     * PARAMETERn and VISIBLE_PARAMETERn as text. Every instance returns this same array from
     * getColumnInfo.
     */
    public static ColumnInfo[] COL_INFO = { 
            
            new ColumnInfo("PROGRAM_CONFIGURATION_ID", java.sql.Types.INTEGER), // 0 
            new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER), // 1 
            new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP), // 2 
            new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP), // 3 
            new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER), // 4 
            new ColumnInfo("PROGRAM_ID", java.sql.Types.INTEGER), // 5 
            new ColumnInfo("REQUEST_TYPE_CATEGORY", java.sql.Types.VARCHAR), // 6 
            new ColumnInfo("COLOR", java.sql.Types.VARCHAR), // 7 
            new ColumnInfo("COUNT", java.sql.Types.INTEGER), // 8 
            new ColumnInfo("PARAMETER1", java.sql.Types.VARCHAR), // 9 
            new ColumnInfo("VISIBLE_PARAMETER1", java.sql.Types.VARCHAR), // 10 
            new ColumnInfo("PARAMETER2", java.sql.Types.VARCHAR), // 11 
            new ColumnInfo("VISIBLE_PARAMETER2", java.sql.Types.VARCHAR), // 12 
            new ColumnInfo("PARAMETER3", java.sql.Types.VARCHAR), // 13 
            new ColumnInfo("VISIBLE_PARAMETER3", java.sql.Types.VARCHAR), // 14 
            new ColumnInfo("PARAMETER4", java.sql.Types.VARCHAR), // 15 
            new ColumnInfo("VISIBLE_PARAMETER4", java.sql.Types.VARCHAR), // 16 
            new ColumnInfo("PARAMETER5", java.sql.Types.VARCHAR), // 17 
            new ColumnInfo("VISIBLE_PARAMETER5", java.sql.Types.VARCHAR), // 18 
            new ColumnInfo("PARAMETER6", java.sql.Types.VARCHAR), // 19
            new ColumnInfo("VISIBLE_PARAMETER6", java.sql.Types.VARCHAR), // 20 
            new ColumnInfo("PARAMETER7", java.sql.Types.VARCHAR), // 21
            new ColumnInfo("VISIBLE_PARAMETER7", java.sql.Types.VARCHAR), // 22
            new ColumnInfo("PARAMETER8", java.sql.Types.VARCHAR), // 23
            new ColumnInfo("VISIBLE_PARAMETER8", java.sql.Types.VARCHAR), // 24
            new ColumnInfo("PARAMETER9", java.sql.Types.VARCHAR), // 25
            new ColumnInfo("VISIBLE_PARAMETER9", java.sql.Types.VARCHAR), // 26
            new ColumnInfo("PARAMETER10", java.sql.Types.VARCHAR), // 27
            new ColumnInfo("VISIBLE_PARAMETER10", java.sql.Types.VARCHAR) // 28 
            };

    /**
     * Creates an empty capsule with one slot per column (29 slots, all null), so indexed reads and
     * writes work before any value is set.
     */
    public SummaryConditionCapsule() {
        super();
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    /**
     * Fills the fields from the row the ResultSet currently points at, using COL_INFO to map
     * column names and types to slots.
     */
    public SummaryConditionCapsule(java.sql.ResultSet rs) throws java.sql.SQLException {
        super();
        setFields(rs, COL_INFO, true);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Binds positions 1 to 28 in the order the P_ parameters are listed for the
     * program-configuration procedure in CSICreator. A slot that holds the wrong type throws
     * ClassCastException at its cast. The output parameters that follow P_USR_DBG are not set
     * here.
     */
    public void setCallableStatement(CallableStatementInfo csi, java.sql.CallableStatement cs, int userDebug) throws SQLException {

        // Position 1 takes the save event rather than a field, so field positions are shifted
        // relative to their indexes.
        csi.setString(cs, 1, getSaveEvent());

        // The ID at index 0 goes to position 2. Indexes 1 to 3 (CREATED_BY, CREATION_DATE,
        // LAST_UPDATE_DATE) are skipped, so index 4 goes to position 3. From index 5 on, the
        // position is the index minus 1, for example index 28 to position 27.
        csi.setInt(cs, 2, (Integer) capsuleFields[0]);
        csi.setInt(cs, 3, (Integer) capsuleFields[4]);
        csi.setInt(cs, 4, (Integer) capsuleFields[5]);
        csi.setString(cs, 5, (String) capsuleFields[6]);
        csi.setString(cs, 6, (String) capsuleFields[7]);
        csi.setInt(cs, 7, (Integer) capsuleFields[8]);
        csi.setString(cs, 8, (String) capsuleFields[9]);
        csi.setString(cs, 9, (String) capsuleFields[10]);
        csi.setString(cs, 10, (String) capsuleFields[11]);
        csi.setString(cs, 11, (String) capsuleFields[12]);
        csi.setString(cs, 12, (String) capsuleFields[13]);
        csi.setString(cs, 13, (String) capsuleFields[14]);
        csi.setString(cs, 14, (String) capsuleFields[15]);
        csi.setString(cs, 15, (String) capsuleFields[16]);
        csi.setString(cs, 16, (String) capsuleFields[17]);
        csi.setString(cs, 17, (String) capsuleFields[18]);
        csi.setString(cs, 18, (String) capsuleFields[19]);
        csi.setString(cs, 19, (String) capsuleFields[20]);
        csi.setString(cs, 20, (String) capsuleFields[21]);
        csi.setString(cs, 21, (String) capsuleFields[22]);
        csi.setString(cs, 22, (String) capsuleFields[23]);
        csi.setString(cs, 23, (String) capsuleFields[24]);
        csi.setString(cs, 24, (String) capsuleFields[25]);
        csi.setString(cs, 25, (String) capsuleFields[26]);
        csi.setString(cs, 26, (String) capsuleFields[27]);
        csi.setString(cs, 27, (String) capsuleFields[28]);
        // The debug level is boxed and bound as the last input, matching P_USR_DBG.
        csi.setInt(cs, 28, new Integer(userDebug));

    }
    
    /**
     * Left empty, so this capsule takes no action of its own when a return packet is applied.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

}
