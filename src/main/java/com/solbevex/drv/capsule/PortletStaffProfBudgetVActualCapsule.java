/*
 * Describes a 15-column result row of project, state, schedule and plan and actual figures, and
 * builds capsules from a JDBC ResultSet using that column table. Both ResultSet constructors pass
 * the row and COL_INFO to the inherited setFields. The no-argument constructor calls only the base
 * constructor.
 */
package com.solbevex.drv.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PortletStaffProfBudgetVActualCapsule extends BaseCapsule
{
    /**
     * Constants 0 to 14 are the positions of the same-named entries in COL_INFO; PERCENT_USED at
     * 14 is the last.
     */
    public static final int PROJECT_ID = 0;
    public static final int PROJECT_NAME = 1;
    public static final int STATE_ID = 2;
    public static final int STATE_NAME = 3;
    public static final int SUMMARY_CONDITION = 4;
    /**
     * SUMMARY_CONDITION_SEQ is an INTEGER column kept beside the VARCHAR SUMMARY_CONDITION at
     * index 4.
     */
    public static final int SUMMARY_CONDITION_SEQ = 5;
    public static final int SCHEDULED_FINISH_DATE = 6;
    public static final int PERCENT_COMPLETE = 7;
    public static final int BUDGET_PLAN = 8;
    public static final int BUDGET_ACTUAL = 9;
    public static final int PERCENT_SPENT = 10;
    public static final int EST_COMPLETION_COST = 11;
    public static final int STAFF_PROF_PLAN = 12;
    public static final int STAFF_PROF_ACTUAL = 13;
    public static final int PERCENT_USED = 14;
    /**
     * Every numeric column here, percentages and amounts alike, is typed INTEGER, whereas the
     * project list capsule types PERCENT_COMPLETE as FLOAT. Entry order must match the constants
     * above.
     */
    public static ColumnInfo[] COL_INFO =
	{
    new ColumnInfo("PROJECT_ID", Types.INTEGER)
      ,new ColumnInfo("PROJECT_NAME", Types.VARCHAR)
      ,new ColumnInfo("STATE_ID", Types.INTEGER)
      ,new ColumnInfo("STATE_NAME", Types.VARCHAR)
      ,new ColumnInfo("SUMMARY_CONDITION", Types.VARCHAR)
      ,new ColumnInfo("SUMMARY_CONDITION_SEQ", Types.INTEGER)
      ,new ColumnInfo("SCHEDULED_FINISH_DATE", Types.TIMESTAMP)
      ,new ColumnInfo("PERCENT_COMPLETE", Types.INTEGER)
      ,new ColumnInfo("BUDGET_PLAN", Types.INTEGER)
      ,new ColumnInfo("BUDGET_ACTUAL", Types.INTEGER)
      ,new ColumnInfo("PERCENT_SPENT", Types.INTEGER)
      ,new ColumnInfo("EST_COMPLETION_COST", Types.INTEGER)
      ,new ColumnInfo("STAFF_PROF_PLAN", Types.INTEGER)
      ,new ColumnInfo("STAFF_PROF_ACTUAL", Types.INTEGER)
      ,new ColumnInfo("PERCENT_USED", Types.INTEGER)
	};


    /**
     * fullRows is passed straight to setFields along with this class's 15-entry table.
     */
    public PortletStaffProfBudgetVActualCapsule(ResultSet rs, boolean fullRows)
            throws SQLException
    {
        setFields(rs, COL_INFO, fullRows);
    }

    public PortletStaffProfBudgetVActualCapsule()
    {
        super();
    }

    /**
     * Equivalent to calling the two-argument constructor with fullRows true.
     */
    public PortletStaffProfBudgetVActualCapsule(ResultSet rs)
            throws SQLException
    {
        setFields(rs, COL_INFO, true);
    }

    protected void applyReturnPacketHook(ReturnPacket rp)
    {
    }

    /**
     * Hands back the shared static COL_INFO array itself.
     */
    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    public boolean isMultiResultSetEnabled()
    {
        return true;
    }
}
