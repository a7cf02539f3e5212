/*
 * Holds one scenario content row, whose columns tie a comparison id to a scenario id and a request
 * id, as an 11-slot field array indexed in COL_INFO order. Two static index sets are kept
 * alongside it: ignoreColumns and ignoreColumnsForAdding, each handed out by a static getter.
 */
package com.solbevex.pfm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

public class ScenarioContentCapsule extends BaseCapsule {

    public static final int SCENARIO_CONTENT_ID = 0;
    public static final int SCEN_COMPARISON_ID = 1;
    public static final int CREATION_DATE = 2;
    public static final int CREATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int LAST_UPDATED_BY = 5;
    public static final int SCENARIO_ID = 6;
    public static final int REQUEST_ID = 7;
    public static final int INCLUDE_IN_SCENARIO_FLAG = 8;
    public static final int SEQ = 9;
    /**
     * the plan period offset
     */
    public static final int PLAN_PERIOD_OFFSET = 10;

    public static ColumnInfo[] COL_INFO = {
            new ColumnInfo("SCENARIO_CONTENT_ID", Types.INTEGER),
            new ColumnInfo("SCEN_COMPARISON_ID", Types.INTEGER),
            new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
            new ColumnInfo("CREATED_BY", Types.INTEGER),
            new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
            new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
            new ColumnInfo("SCENARIO_ID", Types.INTEGER, new MeaningInfo("SCENARIO_NAME")),
            new ColumnInfo("REQUEST_ID", Types.INTEGER),
            new ColumnInfo("INCLUDE_IN_SCENARIO_FLAG", Types.VARCHAR),
            new ColumnInfo("SEQ", Types.INTEGER),
            new ColumnInfo("PLAN_PERIOD_OFFSET", Types.INTEGER)
    };
    
    /**
     * Both sets are built once in the static block, and the getters return the same shared
     * instances. A caller that adds or removes an index therefore changes them for every later
     * caller.
     */
    protected static Set ignoreColumns = null;

    protected static Set ignoreColumnsForAdding = null;
    
    static {
        // Indexes stored: CREATION_DATE 2, CREATED_BY 3, SCENARIO_ID 6 and SEQ 9. SEQ 9 is the
        // only entry of ignoreColumnsForAdding.
        ignoreColumns = new HashSet();
        ignoreColumns.add(new Integer(CREATION_DATE));
        ignoreColumns.add(new Integer(CREATED_BY));
        ignoreColumns.add(new Integer(SCENARIO_ID));
        ignoreColumns.add(new Integer(SEQ));
        
        ignoreColumnsForAdding = new HashSet();
        ignoreColumnsForAdding.add(new Integer(SEQ));
    }

    public static Set getIgnoreColumns() {
        return ignoreColumns;
    }    

    public static Set getIgnoreColumnsForAdding() {
        return ignoreColumnsForAdding;
    }     
    
    /**
     * True only for the exact string "Y"; null, "y", "N" or any other value give false. Calling
     * equals on the literal avoids a NullPointerException on an empty field.
     */
    public boolean isIncluded() {
        return "Y".equals(getFieldAt(INCLUDE_IN_SCENARIO_FLAG));
    }
    
    public Integer getPlanPeriodOffset(){
        return (Integer)this.getFieldAt(PLAN_PERIOD_OFFSET);
    }
    
    /**
     * Default Capsule Constructor
     */
    public ScenarioContentCapsule() {
        // Allocates 11 null slots, one per COL_INFO entry, so isIncluded is false and
        // getPlanPeriodOffset is null until fields are set.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public ScenarioContentCapsule(ResultSet rs) throws SQLException {
        setFields(rs, COL_INFO, true);
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }
}
