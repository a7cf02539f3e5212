/*
 * Maps one scenario row onto a field array indexed by the constants below; among its nine columns
 * are its name, its comparison ID and its SEQ position. It also exposes two static column sets for
 * callers. The sets hold column indexes, not names.
 */
package com.solbevex.pfm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

public class ScenarioCapsule extends BaseCapsule {

    public static final int SCENARIO_ID = 0;     
    public static final int CREATION_DATE = 1;     
    public static final int CREATED_BY = 2;     
    public static final int LAST_UPDATE_DATE = 3;     
    public static final int LAST_UPDATED_BY = 4;     
    public static final int ENTITY_LAST_UPDATE_DATE = 5;     
    public static final int SCENARIO_NAME = 6;     
    public static final int SCEN_COMPARISON_ID = 7;
    public static final int SEQ = 8;     
    
    public static ColumnInfo[] COL_INFO = new ColumnInfo [] {
        new ColumnInfo("SCENARIO_ID", Types.INTEGER), 
new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), 
new ColumnInfo("CREATED_BY", Types.INTEGER), 
new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), 
new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER), 
new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP), 
new ColumnInfo("SCENARIO_NAME", Types.VARCHAR), 
new ColumnInfo("SCEN_COMPARISON_ID", Types.INTEGER), 
new ColumnInfo("SEQ", Types.INTEGER)
    };
    
    /**
     * ignoreColumns is filled in the static block with CREATION_DATE (1), CREATED_BY (2) and SEQ
     * (8). ignoreColumnsForAdding starts empty and nothing here adds to it.
     */
    protected static Set ignoreColumns = null;
    protected static Set ignoreColumnsForAdding = new HashSet();
    static {
        ignoreColumns = new HashSet();
        ignoreColumns.add(new Integer(ScenarioCapsule.CREATION_DATE));
        ignoreColumns.add(new Integer(ScenarioCapsule.CREATED_BY));
        ignoreColumns.add(new Integer(ScenarioCapsule.SEQ));
    }
    
    /**
     * Returns the shared set itself, not a copy, so any change a caller makes is seen by every
     * later caller.
     */
    public static Set getIgnoreColumns() {
        return ignoreColumns;
    }
    
    public static Set getIgnoreColumnsForAdding() {
        return ignoreColumnsForAdding;
    }

    public ScenarioCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public ScenarioCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        setFields(rs, COL_INFO, fullRows);
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * The getters cast the stored object, so a slot that holds another type throws a
     * ClassCastException, and an unset slot comes back as null.
     */
    public Integer getScenarioID() {
        return (Integer) getFieldAt(ScenarioCapsule.SCENARIO_ID);
    }
    
    public Integer getSeq() {
        return (Integer) getFieldAt(ScenarioCapsule.SEQ);
    }

    public String getScenarioName() {
        return (String) getFieldAt(ScenarioCapsule.SCENARIO_NAME);
    } 
}
