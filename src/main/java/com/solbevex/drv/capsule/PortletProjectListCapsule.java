/*
 * Describes the 63 columns of a project-list row, giving each a SQL type and a fixed index
 * constant, and builds capsules from a JDBC ResultSet using that table. Both ResultSet
 * constructors hand the row and COL_INFO to the inherited setFields. The no-argument constructor
 * only runs the base constructor and sets no fields. The index constants and the array are kept in
 * step by position, so getColumnInfo and indexed field access agree on which column is which.
 */
package com.solbevex.drv.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Each instance describes its row through the shared static COL_INFO rather than through metadata
 * of its own.
 */
public class PortletProjectListCapsule extends BaseCapsule {
    /**
     * Each constant is the zero-based position of the same-named entry in COL_INFO, running from 0
     * to 62 with no gaps. Inserting or removing a column means renumbering every constant after
     * it.
     */
    public static final int PROJECT_ID = 0;
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int ENTITY_LAST_UPDATE_DATE = 5;
    public static final int PROJECT_NAME = 6;
    public static final int PROJECT_TYPE_CODE = 7;
    public static final int DESCRIPTION = 8;
    public static final int STATE_ID = 9;
    public static final int DEPARTMENT_CODE = 10;
    public static final int CONFIDENCE_CODE = 11;
    public static final int PRIORITY = 12;
    /**
     * The two scheduled dates are TIMESTAMP columns, while effort and duration at 15 and 16 are
     * FLOAT.
     */
    public static final int SCHEDULED_START_DATE = 13;
    public static final int SCHEDULED_FINISH_DATE = 14;
    public static final int SCHEDULED_EFFORT = 15;
    public static final int SCHEDULED_DURATION = 16;
    /**
     * The three list columns at 17 to 19 are typed VARCHAR, so each arrives as a single string
     * value.
     */
    public static final int RESOURCE_USER_ID_LIST = 17;
    public static final int RESOURCE_GROUP_ID_LIST = 18;
    public static final int PROJECT_PATH_ID_LIST = 19;
    public static final int PARENT_PROJECT_ID = 20;
    public static final int MASTER_PROJECT_ID = 21;
    public static final int MASTER_PROJECT_NAME = 22;
    public static final int SEQUENCE_NUMBER = 23;
    /**
     * Both flag columns, like HAS_EXCEPTIONS_FLAG at 53, are declared VARCHAR rather than a
     * boolean type.
     */
    public static final int REQUIRES_RESCHEDULE_FLAG = 24;
    public static final int UPDATED_FLAG = 25;
    /**
     * Twenty VISIBLE_USER_DATA slots occupy 26 through 45, all VARCHAR. VISIBLE_USER_DATA1 is at
     * 26, so slot n sits at 25 + n; for example, slot 20 is at 45.
     */
    public static final int VISIBLE_USER_DATA1 = 26;
    public static final int VISIBLE_USER_DATA2 = 27;
    public static final int VISIBLE_USER_DATA3 = 28;
    public static final int VISIBLE_USER_DATA4 = 29;
    public static final int VISIBLE_USER_DATA5 = 30;
    public static final int VISIBLE_USER_DATA6 = 31;
    public static final int VISIBLE_USER_DATA7 = 32;
    public static final int VISIBLE_USER_DATA8 = 33;
    public static final int VISIBLE_USER_DATA9 = 34;
    public static final int VISIBLE_USER_DATA10 = 35;
    public static final int VISIBLE_USER_DATA11 = 36;
    public static final int VISIBLE_USER_DATA12 = 37;
    public static final int VISIBLE_USER_DATA13 = 38;
    public static final int VISIBLE_USER_DATA14 = 39;
    public static final int VISIBLE_USER_DATA15 = 40;
    public static final int VISIBLE_USER_DATA16 = 41;
    public static final int VISIBLE_USER_DATA17 = 42;
    public static final int VISIBLE_USER_DATA18 = 43;
    public static final int VISIBLE_USER_DATA19 = 44;
    public static final int VISIBLE_USER_DATA20 = 45;
    public static final int RESOURCE_NAME_LIST = 46;
    public static final int RESOURCE_FULL_NAME_LIST = 47;
    public static final int RESOURCE_GROUP_NAME_LIST = 48;
    public static final int PROJECT_PATH_NAME_LIST = 49;
    public static final int STATE_NAME = 50;
    public static final int DEPARTMENT_NAME = 51;
    public static final int CONFIDENCE_NAME = 52;
    public static final int HAS_EXCEPTIONS_FLAG = 53;
    public static final int SUMMARY_CONDITION = 54;
    /**
     * PERCENT_COMPLETE is typed FLOAT in this table, unlike the INTEGER percentages in the budget
     * capsule.
     */
    public static final int PERCENT_COMPLETE = 55;
    public static final int RESOURCE_FULL_NAME_LIST_HOVER = 56;
    public static final int PROJECT_PATH_LINK_LIST = 57;
    public static final int PROGRAM_ID = 58;
    public static final int PROGRAM_NAME = 59;
    public static final int PROGRAM_MANAGER_FULL_NAME = 60;
    public static final int PROGRAM_MANAGER_EMAIL_ADDRESS = 61;
    public static final int PROGRAM_MANAGER_PHONE_NUMBER = 62;
    /**
     * Order matters: entry k must describe the column whose constant is k; for example, entry 55
     * is PERCENT_COMPLETE with Types.FLOAT. The array is static, so every instance and every
     * getColumnInfo call sees the same object.
     */
    public static ColumnInfo[] COL_INFO = 
	{
      new ColumnInfo("PROJECT_ID", Types.INTEGER)
      ,new ColumnInfo("CREATED_BY", Types.INTEGER)
      ,new ColumnInfo("CREATION_DATE", Types.TIMESTAMP)
      ,new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER)
      ,new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP)
      ,new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP)
      ,new ColumnInfo("PROJECT_NAME", Types.VARCHAR)
      ,new ColumnInfo("PROJECT_TYPE_CODE", Types.VARCHAR)
      ,new ColumnInfo("DESCRIPTION", Types.VARCHAR)
      ,new ColumnInfo("STATE_ID", Types.INTEGER)
      ,new ColumnInfo("DEPARTMENT_CODE", Types.VARCHAR)
      ,new ColumnInfo("CONFIDENCE_CODE", Types.VARCHAR)
      ,new ColumnInfo("PRIORITY", Types.INTEGER)
      ,new ColumnInfo("SCHEDULED_START_DATE", Types.TIMESTAMP)
      ,new ColumnInfo("SCHEDULED_FINISH_DATE", Types.TIMESTAMP)
      ,new ColumnInfo("SCHEDULED_EFFORT", Types.FLOAT)
      ,new ColumnInfo("SCHEDULED_DURATION", Types.FLOAT)
      ,new ColumnInfo("RESOURCE_USER_ID_LIST", Types.VARCHAR)
      ,new ColumnInfo("RESOURCE_GROUP_ID_LIST", Types.VARCHAR)
      ,new ColumnInfo("PROJECT_PATH_ID_LIST", Types.VARCHAR)
      ,new ColumnInfo("PARENT_PROJECT_ID", Types.INTEGER)
      ,new ColumnInfo("MASTER_PROJECT_ID", Types.INTEGER)
      ,new ColumnInfo("MASTER_PROJECT_NAME", Types.VARCHAR)
      ,new ColumnInfo("SEQUENCE_NUMBER", Types.INTEGER)
      ,new ColumnInfo("REQUIRES_RESCHEDULE_FLAG", Types.VARCHAR)
      ,new ColumnInfo("UPDATED_FLAG", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA1", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA2", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA3", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA4", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA5", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA6", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA7", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA8", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA9", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA10", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA11", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA12", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA13", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA14", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA15", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA16", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA17", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA18", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA19", Types.VARCHAR)
      ,new ColumnInfo("VISIBLE_USER_DATA20", Types.VARCHAR)
      ,new ColumnInfo("RESOURCE_NAME_LIST", Types.VARCHAR)
      ,new ColumnInfo("RESOURCE_FULL_NAME_LIST", Types.VARCHAR)
      ,new ColumnInfo("RESOURCE_GROUP_NAME_LIST", Types.VARCHAR)
      ,new ColumnInfo("PROJECT_PATH_NAME_LIST", Types.VARCHAR)
      ,new ColumnInfo("STATE_NAME", Types.VARCHAR)
      ,new ColumnInfo("DEPARTMENT_NAME", Types.VARCHAR)
      ,new ColumnInfo("CONFIDENCE_NAME", Types.VARCHAR)
      ,new ColumnInfo("HAS_EXCEPTIONS_FLAG", Types.VARCHAR)
      ,new ColumnInfo("SUMMARY_CONDITION", Types.VARCHAR)
      ,new ColumnInfo("PERCENT_COMPLETE", Types.FLOAT)
      ,new ColumnInfo("RESOURCE_FULL_NAME_LIST_HOVER", Types.VARCHAR)
      ,new ColumnInfo("PROJECT_PATH_LINK_LIST", Types.VARCHAR)
      ,new ColumnInfo("PROGRAM_ID", Types.INTEGER)
      ,new ColumnInfo("PROGRAM_NAME", Types.VARCHAR)
      ,new ColumnInfo("PROGRAM_MANAGER_FULL_NAME", Types.VARCHAR)
      ,new ColumnInfo("PROGRAM_MANAGER_EMAIL_ADDRESS", Types.VARCHAR)
      ,new ColumnInfo("PROGRAM_MANAGER_PHONE_NUMBER", Types.VARCHAR)
	}; 

 
    /**
     * Passes the caller's fullRows flag unchanged to setFields, together with the full 63-entry
     * COL_INFO.
     */
    public PortletProjectListCapsule(ResultSet rs,boolean fullRows) throws SQLException {
		setFields(rs,COL_INFO, fullRows);
	}

	/**
	 * No row is read here and setFields is not called.
	 */
	public PortletProjectListCapsule() {
		super();
	}

	/**
	 * Same as the two-argument constructor with fullRows set to true.
	 */
	public PortletProjectListCapsule(ResultSet rs) throws SQLException {
		setFields(rs,COL_INFO, true);
	}

    /**
     * The body is empty, so this class adds nothing of its own when a ReturnPacket reaches this
     * hook.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

	/**
	 * Returns the shared static array itself, not a copy, so a change to an element is seen by
	 * every instance.
	 */
	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

    /**
     * Answers true for every instance, whatever the row holds.
     */
    public boolean isMultiResultSetEnabled() {
        return true;
    }
}
