/*
 * Holds one row of budget and period data as nine positional fields. The fields are filled from a
 * ResultSet through the inherited setFields using COL_INFO, or left unset by the no-argument
 * constructor, which applies no defaults.
 */
package com.solbevex.cst.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PortletBudgetToBudgetComparisonCapsule extends BaseCapsule {

    /**
     * The index constants must match positions in COL_INFO: four budget columns, then five period
     * columns.
     */
    public static final int BUDGET_ID = 0;
    public static final int BUDGET_NAME = 1; 
    public static final int PARENT_BUDGET_ID = 2;
    public static final int ACTIVE_FLAG = 3;  
    public static final int PERIOD_ID = 4;
    public static final int PERIOD_SEQ = 5;
    public static final int PERIOD_NAME = 6;
    public static final int PERIOD_PLAN_TOTAL = 7;
    public static final int PERIOD_ACTUAL_TOTAL = 8;
            

    /**
     * The period plan and actual totals are declared INTEGER, unlike the NUMERIC amounts in the
     * cost summary capsule.
     */
    public static ColumnInfo[] COL_INFO =
            {new ColumnInfo("BUDGET_ID", Types.INTEGER),
             new ColumnInfo("BUDGET_NAME", Types.VARCHAR),
             new ColumnInfo("PARENT_BUDGET_ID", Types.INTEGER),            
             new ColumnInfo("ACTIVE_FLAG", Types.VARCHAR),             
             
             new ColumnInfo("PERIOD_ID", Types.INTEGER),
             new ColumnInfo("PERIOD_SEQ", Types.INTEGER),
             new ColumnInfo("PERIOD_NAME", Types.VARCHAR),
             new ColumnInfo("PERIOD_PLAN_TOTAL", Types.INTEGER),
             new ColumnInfo("PERIOD_ACTUAL_TOTAL", Types.INTEGER)
                 };
    
    public PortletBudgetToBudgetComparisonCapsule(ResultSet rs, boolean fullRows)
            throws SQLException {
        setFields(rs, COL_INFO, fullRows);
    }

    /**
     * Equivalent to calling the other constructor with fullRows true.
     */
    public PortletBudgetToBudgetComparisonCapsule(ResultSet rs)
            throws SQLException {
        setFields(rs, COL_INFO, true);
    }

    public PortletBudgetToBudgetComparisonCapsule() {
        super();
    }

    /**
     * @see com.solbevex.core.capsule.BaseCapsule#getColumnInfo()
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {
    }
    
 }
