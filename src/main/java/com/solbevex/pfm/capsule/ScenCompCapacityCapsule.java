/*
 * Maps one capacity row of a scenario comparison onto a field array indexed by the constants
 * below. Its nine columns tie an entity ID and a primary key to a comparison. The capsule is built
 * either empty or from a ResultSet.
 */
package com.solbevex.pfm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ScenCompCapacityCapsule extends BaseCapsule {

    public static final int SCEN_COMP_CAPACITY_ID = 0;     
    public static final int CREATION_DATE = 1;     
    public static final int CREATED_BY = 2;     
    public static final int LAST_UPDATE_DATE = 3;     
    public static final int LAST_UPDATED_BY = 4;     
    public static final int ENTITY_LAST_UPDATE_DATE = 5;     
    public static final int SCEN_COMPARISON_ID = 6;     
    public static final int ENTITY_ID = 7;     
    public static final int ENTITY_PRIMARY_KEY = 8;     
    
    /**
     * ENTITY_PRIMARY_KEY is the only column here that is given a MeaningInfo, named
     * "ENTITY_PRIMARY_MEANING".
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo [] {
        new ColumnInfo("SCEN_COMP_CAPACITY_ID", Types.INTEGER), 
new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), 
new ColumnInfo("CREATED_BY", Types.INTEGER), 
new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), 
new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER), 
new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP), 
new ColumnInfo("SCEN_COMPARISON_ID", Types.INTEGER), 
new ColumnInfo("ENTITY_ID", Types.INTEGER), 
new ColumnInfo("ENTITY_PRIMARY_KEY", Types.INTEGER, new MeaningInfo("ENTITY_PRIMARY_MEANING"))
    };

    /**
     * The fullRows argument is passed through to setFields unchanged.
     */
    public ScenCompCapacityCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        setFields(rs, COL_INFO, fullRows);
    }

    public ScenCompCapacityCapsule() {
        // All nine slots start null; nothing here assigns defaults or IDs.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }
}
