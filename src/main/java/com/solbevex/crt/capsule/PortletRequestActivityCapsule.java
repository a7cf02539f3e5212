/*
 * Describes one row of request activity figures as a fixed list of 25 typed columns, and fills an
 * instance from a JDBC ResultSet by handing that result set and COL_INFO to BaseCapsule.setFields.
 * The int constants are positions in COL_INFO, so a caller reads a column by its constant and the
 * table supplies the name and SQL type for that position. The no-argument constructor reads
 * nothing. The ResultSet constructor reads at construction time and lets any SQLException reach
 * the caller.
 */
package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PortletRequestActivityCapsule extends BaseCapsule {

    /**
     * Each constant equals the index of the like-named entry in COL_INFO. A new column needs both
     * a constant with the next number and an entry at that same position; otherwise reads by
     * constant land on the wrong column.
     */
    public static final int REQUEST_TYPE_NAME = 0;
    public static final int REQUEST_TYPE_ID = 1;
    public static final int PROJECT_NAME = 2;
    public static final int PROJECT_CODE = 3;
    public static final int PRIORITY_NAME = 4;
    public static final int PRIORITY_CODE = 5;
    public static final int COMPANY_NAME = 6;
    public static final int COMPANY = 7;
    public static final int APPLICATION_NAME = 8;    
    public static final int APPLICATION = 9;    
    public static final int DEPARTMENT_NAME = 10;
    public static final int DEPARTMENT_CODE = 11;
    public static final int ASSIGNED_TO_USER = 12;
    public static final int ASSIGNED_TO_USER_ID = 13;
    public static final int ASSIGNED_TO_GROUPNAME = 14;
    public static final int ASSIGNED_TO_GROUP_ID = 15;
    /**
     * From here to REQUEST_CLOSED_WEEK2 every column is declared INTEGER. Above this point only
     * the three _ID columns are INTEGER and the rest are VARCHAR.
     */
    public static final int OPEN_REQUESTS = 16;
    public static final int REQUEST_OPENED_WEEK1 = 17;
    public static final int REQUEST_CLOSED_WEEK1 = 18;
    public static final int REQUEST_OPENED_WEEK2 = 19;
    public static final int REQUEST_CLOSED_WEEK2 = 20;
    public static final int ASSIGNED_TO_USER_FIRST_NAME = 21;
    public static final int ASSIGNED_TO_USER_LAST_NAME = 22;
    public static final int ASSIGNED_TO_USER_EMAIL_ADDRESS = 23;
    public static final int ASSIGNED_TO_USER_PHONE_NUMBER = 24;
    /**
     * Holds 25 entries, at positions 0 to 24, ending with ASSIGNED_TO_USER_PHONE_NUMBER at 24.
     * Each entry pairs a column name, spelled like its constant, with a java.sql.Types code for
     * setFields.
     */
    public static ColumnInfo[] COL_INFO = {
				new ColumnInfo("REQUEST_TYPE_NAME",                 Types.VARCHAR),
				new ColumnInfo("REQUEST_TYPE_ID",                  Types.INTEGER),				
				new ColumnInfo("PROJECT_NAME",                 Types.VARCHAR),					
				new ColumnInfo("PROJECT_CODE",                 Types.VARCHAR),
				new ColumnInfo("PRIORITY_NAME",                 Types.VARCHAR),
				new ColumnInfo("PRIORITY_CODE",                 Types.VARCHAR),
				new ColumnInfo("COMPANY_NAME",                 Types.VARCHAR),
				new ColumnInfo("COMPANY",                 Types.VARCHAR),
                new ColumnInfo("APPLICATION_NAME",                 Types.VARCHAR),    
                new ColumnInfo("APPLICATION",                 Types.VARCHAR),    
				new ColumnInfo("DEPARTMENT_NAME",                 Types.VARCHAR),
				new ColumnInfo("DEPARTMENT_CODE",                 Types.VARCHAR),
				new ColumnInfo("ASSIGNED_TO_USER",                 Types.VARCHAR),
				new ColumnInfo("ASSIGNED_TO_USER_ID",                  Types.INTEGER),				
				new ColumnInfo("ASSIGNED_TO_GROUPNAME",                 Types.VARCHAR),
				new ColumnInfo("ASSIGNED_TO_GROUP_ID",                  Types.INTEGER),
				new ColumnInfo("OPEN_REQUESTS",                  Types.INTEGER),
				new ColumnInfo("REQUEST_OPENED_WEEK1",                  Types.INTEGER),
				new ColumnInfo("REQUEST_CLOSED_WEEK1",                  Types.INTEGER),
				new ColumnInfo("REQUEST_OPENED_WEEK2",                  Types.INTEGER),
				new ColumnInfo("REQUEST_CLOSED_WEEK2",                  Types.INTEGER),
				new ColumnInfo("ASSIGNED_TO_USER_FIRST_NAME",                 Types.VARCHAR),				
				new ColumnInfo("ASSIGNED_TO_USER_LAST_NAME",                 Types.VARCHAR),
				new ColumnInfo("ASSIGNED_TO_USER_EMAIL_ADDRESS",                 Types.VARCHAR),				
				new ColumnInfo("ASSIGNED_TO_USER_PHONE_NUMBER",                 Types.VARCHAR)
    };

    public PortletRequestActivityCapsule() {
    }

    public PortletRequestActivityCapsule(ResultSet rs) throws SQLException {
        // Passes true, the same flag that the other capsules expose as fullRows.
        setFields(rs, COL_INFO, true);
    }

    public ColumnInfo[] getColumnInfo() {
        // Returns the shared static array itself, so every instance reports the same table.
        return COL_INFO;
    }

    /**
     * This capsule makes no change to the return packet in the hook.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    /**
     * Reports true; the by-priority and references capsules do not override this method.
     */
    public boolean isMultiResultSetEnabled() {
        return true;
    }
}
