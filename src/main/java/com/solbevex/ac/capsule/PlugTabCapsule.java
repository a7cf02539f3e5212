/*
 * Maps one plug tab row onto the field array inherited from BaseCapsule. COL_INFO fixes the column
 * order, and the index constants address the same positions in that array. A capsule is either
 * built empty with one slot per column or filled from a result set's current row. After a save,
 * the return packet's primary key is written back into the id slot.
 */
package com.solbevex.ac.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PlugTabCapsule extends BaseCapsule implements DBConstants {
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("PLUG_TAB_ID", Types.INTEGER),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("PARENT_ENTITY_ID", Types.INTEGER, new MeaningInfo("PARENT_ENTITY_NAME")),
        new ColumnInfo("ACCELERATOR_ID", Types.INTEGER, new MeaningInfo("ACCELERATOR_NAME")),
        new ColumnInfo("DESCRIPTION", Types.VARCHAR),
        new ColumnInfo("JAVA_CLASS", Types.VARCHAR)
    };

    /**
     * Each index equals its column's position in COL_INFO, so JAVA_CLASS = 8 reads the ninth
     * entry; reordering either side breaks the mapping.
     */
    public static final int PLUG_TAB_ID = 0;
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int PARENT_ENTITY_ID = 5;
    public static final int ACCELERATOR_ID = 6;
    public static final int DESCRIPTION = 7;
    public static final int JAVA_CLASS = 8;


    public PlugTabCapsule() {
        // Sizing from the column info gives nine slots, one per COL_INFO entry.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public PlugTabCapsule(ResultSet rs) throws SQLException {
        setFields(rs, COL_INFO, true);
    }

    /**
     * The return packet for this capsule set the plug tab id
     * @see BaseCapsule#applyReturnPacketHook(ReturnPacket)
     */
    public void applyReturnPacketHook(ReturnPacket rp) {
        // Stores the returned key in slot 0 so the capsule holds the id of the saved row.
        setFieldAt(PLUG_TAB_ID, rp.getPrimaryKeyAsInteger());
    }

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug)  throws SQLException{
    // Intentionally sets no parameters.
    }

    /**
     * @see BaseCapsule#getColumnInfo()
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }


}
