/*
 * Holds one exception rule type row as an array of Object values, one slot per column, with the
 * int constants giving each column's position. COL_INFO lists each column's name and SQL type in
 * that same order. The constructors allocate a slot for each COL_INFO entry and then hand the
 * ResultSet and COL_INFO to the inherited setFields to fill them. The column name lookups and the
 * primary key string read from the shared COL_INFO array and the inherited state, so every
 * instance uses the same column layout.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Each index constant below must equal the position of the matching ColumnInfo in COL_INFO, since
 * both the field array and the column lookups are addressed by that one number.
 */
public class ExceptionRuleTypeCapsule extends BaseCapsule implements CLTableModelAccessible {
    /**
     * Slot 0 is the first column read and the first entry in COL_INFO.
     */
    public final static int EXCEPTION_RULE_TYPE_ID = 0;
    public final static int CREATION_DATE = 1;
    public final static int CREATED_BY = 2;
    public final static int LAST_UPDATE_DATE = 3;
    public final static int LAST_UPDATED_BY = 4;
    public final static int ENTITY_LAST_UPDATE_DATE = 5;
    public final static int ENTITY_ID = 6;
    public final static int RULE_TYPE_NAME = 7;
    public final static int DESCRIPTION = 8;
    public final static int ROLLUP_EXCEPTION_FLAG = 9;
    public final static int DEFAULT_INCLUDE_IN_ROLLUP_FLAG = 10;
    public final static int DEFAULT_ENABLED_FLAG = 11;
    public final static int CONDITION = 12;
    public final static int DISPLAYED_RULE = 13;
    public final static int ICON_NAME = 14;
    public final static int SOURCE_TYPE_CODE = 15;
    public final static int SOURCE = 16;
    public final static int USER_DATA_SET_CONTEXT_ID = 17;
    /**
     * The twenty user data columns come in pairs, so USER_DATAn sits at 16 + 2n and
     * VISIBLE_USER_DATAn at 17 + 2n; for n = 1 that gives 18 and 19, and for n = 20 it gives 56
     * and 57, the last slot.
     */
    public final static int USER_DATA1 = 18;
    public final static int VISIBLE_USER_DATA1 = 19;
    public final static int USER_DATA2 = 20;
    public final static int VISIBLE_USER_DATA2 = 21;
    public final static int USER_DATA3 = 22;
    public final static int VISIBLE_USER_DATA3 = 23;
    public final static int USER_DATA4 = 24;
    public final static int VISIBLE_USER_DATA4 = 25;
    public final static int USER_DATA5 = 26;
    public final static int VISIBLE_USER_DATA5 = 27;
    public final static int USER_DATA6 = 28;
    public final static int VISIBLE_USER_DATA6 = 29;
    public final static int USER_DATA7 = 30;
    public final static int VISIBLE_USER_DATA7 = 31;
    public final static int USER_DATA8 = 32;
    public final static int VISIBLE_USER_DATA8 = 33;
    public final static int USER_DATA9 = 34;
    public final static int VISIBLE_USER_DATA9 = 35;
    public final static int USER_DATA10 = 36;
    public final static int VISIBLE_USER_DATA10 = 37;
    public final static int USER_DATA11 = 38;
    public final static int VISIBLE_USER_DATA11 = 39;
    public final static int USER_DATA12 = 40;
    public final static int VISIBLE_USER_DATA12 = 41;
    public final static int USER_DATA13 = 42;
    public final static int VISIBLE_USER_DATA13 = 43;
    public final static int USER_DATA14 = 44;
    public final static int VISIBLE_USER_DATA14 = 45;
    public final static int USER_DATA15 = 46;
    public final static int VISIBLE_USER_DATA15 = 47;
    public final static int USER_DATA16 = 48;
    public final static int VISIBLE_USER_DATA16 = 49;
    public final static int USER_DATA17 = 50;
    public final static int VISIBLE_USER_DATA17 = 51;
    public final static int USER_DATA18 = 52;
    public final static int VISIBLE_USER_DATA18 = 53;
    public final static int USER_DATA19 = 54;
    public final static int VISIBLE_USER_DATA19 = 55;
    public final static int USER_DATA20 = 56;
    public final static int VISIBLE_USER_DATA20 = 57;
    /**
     * Holds 58 entries, 0 through 57, in the order of the constants above. A new column needs an
     * entry at the matching position plus a constant, because the constructors size the field
     * array from this array's length.
     */
    public static ColumnInfo[] COL_INFO =
            new ColumnInfo[]
                    {
                        new ColumnInfo("EXCEPTION_RULE_TYPE_ID", Types.INTEGER), new ColumnInfo("CREATION_DATE", Types.TIMESTAMP)
                        , new ColumnInfo("CREATED_BY", Types.INTEGER)
                        , new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP)
                        , new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER)
                        , new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP)
                        , new ColumnInfo("ENTITY_ID", Types.INTEGER)
                        , new ColumnInfo("RULE_TYPE_NAME", Types.VARCHAR)
                        , new ColumnInfo("DESCRIPTION", Types.VARCHAR)
                        , new ColumnInfo("ROLLUP_EXCEPTION_FLAG", Types.VARCHAR)
                        , new ColumnInfo("DEFAULT_INCLUDE_IN_ROLLUP_FLAG", Types.VARCHAR)
                        , new ColumnInfo("DEFAULT_ENABLED_FLAG", Types.VARCHAR)
                        , new ColumnInfo("CONDITION", Types.VARCHAR)
                        , new ColumnInfo("DISPLAYED_RULE", Types.VARCHAR)
                        , new ColumnInfo("ICON_NAME", Types.VARCHAR)
                        , new ColumnInfo("SOURCE_TYPE_CODE", Types.VARCHAR)
                        , new ColumnInfo("SOURCE", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA_SET_CONTEXT_ID", Types.INTEGER)
                        , new ColumnInfo("USER_DATA1", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA1", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA2", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA2", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA3", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA3", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA4", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA4", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA5", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA5", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA6", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA6", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA7", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA7", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA8", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA8", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA9", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA9", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA10", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA10", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA11", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA11", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA12", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA12", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA13", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA13", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA14", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA14", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA15", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA15", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA16", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA16", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA17", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA17", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA18", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA18", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA19", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA19", Types.VARCHAR)
                        , new ColumnInfo("USER_DATA20", Types.VARCHAR)
                        , new ColumnInfo("VISIBLE_USER_DATA20", Types.VARCHAR)
                    };

    /**
     * Returns the shared static array itself, so a change made through the result is seen by every
     * instance.
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Default constructor
     */
    public ExceptionRuleTypeCapsule() {
        // Creates 58 slots, all null until setFields or a setter fills them.
        setCapsuleFields(new Object[COL_INFO.length]);
    }

    public ExceptionRuleTypeCapsule(ResultSet rs, boolean getAllColumns) throws SQLException {
        // Runs the default constructor first so the field array exists before setFields writes
        // into it.
        this();
        // Passes the caller's getAllColumns choice straight through, along with this class's
        // column list.
        setFields(rs, COL_INFO, getAllColumns);
    }

    public ExceptionRuleTypeCapsule(ResultSet rs) throws SQLException {
        // Reads with getAllColumns set to true.
        this(rs, true);
    }

    public String getColumnNameAt(int index) {
        // Index must lie between 0 and 57; any other value throws ArrayIndexOutOfBoundsException.
        return COL_INFO[index].getColumnName();
    }

    public String getMeaningColumnNameAt(int index) {
        // No entry here is built with a MeaningInfo, so this returns whatever ColumnInfo gives for
        // a column that has none.
        return COL_INFO[index].getMeaningColumnName();
    }


    public String getPrimaryKeyValue() {
        // Delegates to the inherited getPrimaryKeyString.
        return getPrimaryKeyString();
    }

    /**
     * Empty, so applying a ReturnPacket changes nothing in this capsule.
     */
    public void applyReturnPacketHook(ReturnPacket rp) {

    }
}
