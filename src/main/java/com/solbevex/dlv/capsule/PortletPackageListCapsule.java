/*
 * Holds one row of a package listing read from a JDBC ResultSet, described by a fixed table of 54
 * column names and JDBC types. The int constants give each column's position, and COL_INFO lists
 * the same columns in the same order, so each constant is also an index into that table. The
 * constructors that take a ResultSet pass it, together with COL_INFO, to the inherited setFields,
 * and getColumnInfo hands the same table to callers. Applying a return packet changes nothing
 * here, and multi-result-set support is reported as enabled.
 */
package com.solbevex.dlv.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PortletPackageListCapsule extends BaseCapsule {
    /**
     * Each constant must equal the position of the same-named entry in COL_INFO. For example,
     * PACKAGE_ID is 0 and COL_INFO[0] is "PACKAGE_ID", while WORKFLOW_NAME is 53 and is the last
     * of the 54 entries. Adding, removing or reordering a column means changing both lists
     * together; otherwise every later constant reads the wrong column.
     */
    public static final int PACKAGE_ID = 0;
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int ENTITY_LAST_UPDATE_DATE = 5;
    public static final int PACKAGE_NUMBER = 6;
    public static final int ASSIGNED_TO_USER_ID = 7;
    public static final int ASSIGNED_TO_GROUP_ID = 8;
    public static final int DESCRIPTION = 9;
    public static final int PACKAGE_TYPE_CODE = 10;
    public static final int RELEASE_DATE = 11;
    public static final int PRIORITY_CODE = 12;
    public static final int PRIORITY_SEQ = 13;
    public static final int STATUS_CODE = 14;
    public static final int PROJECT_CODE = 15;
    public static final int WORKFLOW_ID = 16;
    public static final int VISIBLE_USER_DATA1 = 17;
    public static final int VISIBLE_USER_DATA2 = 18;
    public static final int VISIBLE_USER_DATA3 = 19;
    public static final int VISIBLE_USER_DATA4 = 20;
    public static final int VISIBLE_USER_DATA5 = 21;
    public static final int VISIBLE_USER_DATA6 = 22;
    public static final int VISIBLE_USER_DATA7 = 23;
    public static final int VISIBLE_USER_DATA8 = 24;
    public static final int VISIBLE_USER_DATA9 = 25;
    public static final int VISIBLE_USER_DATA10 = 26;
    public static final int VISIBLE_USER_DATA11 = 27;
    public static final int VISIBLE_USER_DATA12 = 28;
    public static final int VISIBLE_USER_DATA13 = 29;
    public static final int VISIBLE_USER_DATA14 = 30;
    public static final int VISIBLE_USER_DATA15 = 31;
    public static final int VISIBLE_USER_DATA16 = 32;
    public static final int VISIBLE_USER_DATA17 = 33;
    public static final int VISIBLE_USER_DATA18 = 34;
    public static final int VISIBLE_USER_DATA19 = 35;
    public static final int VISIBLE_USER_DATA20 = 36;
    /**
     * The positions from 37 onward follow the same rule as the ones above. The joined name, email
     * and phone columns sit after the twenty VISIBLE_USER_DATA columns, so inserting a column
     * before them shifts all of them.
     */
    public static final int ASSIGNED_TO_FIRST_NAME = 37;
    public static final int ASSIGNED_TO_LAST_NAME = 38;
    public static final int ASSIGNED_TO_FULL_NAME = 39;
    public static final int ASSIGNED_TO_EMAIL_ADDRESS = 40;
    public static final int ASSIGNED_TO_PHONE_NUMBER = 41;
    public static final int CREATED_BY_FIRST_NAME = 42;
    public static final int CREATED_BY_LAST_NAME = 43;
    public static final int CREATED_BY_FULL_NAME = 44;
    public static final int CREATED_BY_EMAIL_ADDRESS = 45;
    public static final int CREATED_BY_PHONE_NUMBER = 46;
    public static final int ASSIGNED_GROUP_NAME = 47;
    /**
     * PRIORITY_MEANING_SEQ at 50 is declared INTEGER in COL_INFO, like PRIORITY_SEQ at 13, while
     * the other columns from 37 onward are VARCHAR.
     */
    public static final int PACKAGE_TYPE_MEANING = 48;
    public static final int PRIORITY_MEANING = 49;
    public static final int PRIORITY_MEANING_SEQ = 50;
    public static final int STATUS_MEANING = 51;
    public static final int PROJECT_NAME = 52;
    public static final int WORKFLOW_NAME = 53;

    /**
     * The JDBC type stored beside each name is part of what setFields receives for that column.
     * Ids and sequence numbers are INTEGER, dates are TIMESTAMP and everything else is VARCHAR.
     * The array is public, static and not final, and getColumnInfo returns it directly, so any
     * change to it is seen by every instance of this class.
     */
    public static ColumnInfo[] COL_INFO = {

        new ColumnInfo("PACKAGE_ID", Types.INTEGER),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("PACKAGE_NUMBER", Types.VARCHAR),
        new ColumnInfo("ASSIGNED_TO_USER_ID", Types.INTEGER),
        new ColumnInfo("ASSIGNED_TO_GROUP_ID", Types.INTEGER),
        new ColumnInfo("DESCRIPTION", Types.VARCHAR),
        new ColumnInfo("PACKAGE_TYPE_CODE", Types.VARCHAR),
        new ColumnInfo("RELEASE_DATE", Types.TIMESTAMP),
        new ColumnInfo("PRIORITY_CODE", Types.VARCHAR),
        new ColumnInfo("PRIORITY_SEQ", Types.INTEGER),
        new ColumnInfo("STATUS_CODE", Types.VARCHAR),
        new ColumnInfo("PROJECT_CODE", Types.VARCHAR),
        new ColumnInfo("WORKFLOW_ID", Types.INTEGER),
        new ColumnInfo("VISIBLE_USER_DATA1", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA2", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA3", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA4", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA5", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA6", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA7", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA8", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA9", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA10", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA11", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA12", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA13", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA14", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA15", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA16", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA17", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA18", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA19", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA20", Types.VARCHAR),
        new ColumnInfo("ASSIGNED_TO_FIRST_NAME", Types.VARCHAR),
        new ColumnInfo("ASSIGNED_TO_LAST_NAME", Types.VARCHAR),
        new ColumnInfo("ASSIGNED_TO_FULL_NAME", Types.VARCHAR),
        new ColumnInfo("ASSIGNED_TO_EMAIL_ADDRESS", Types.VARCHAR),
        new ColumnInfo("ASSIGNED_TO_PHONE_NUMBER", Types.VARCHAR),
        new ColumnInfo("CREATED_BY_FIRST_NAME", Types.VARCHAR),
        new ColumnInfo("CREATED_BY_LAST_NAME", Types.VARCHAR),
        new ColumnInfo("CREATED_BY_FULL_NAME", Types.VARCHAR),
        new ColumnInfo("CREATED_BY_EMAIL_ADDRESS", Types.VARCHAR),
        new ColumnInfo("CREATED_BY_PHONE_NUMBER", Types.VARCHAR),
        new ColumnInfo("ASSIGNED_GROUP_NAME", Types.VARCHAR),
        new ColumnInfo("PACKAGE_TYPE_MEANING", Types.VARCHAR),
        new ColumnInfo("PRIORITY_MEANING", Types.VARCHAR),
        new ColumnInfo("PRIORITY_MEANING_SEQ", Types.INTEGER),
        new ColumnInfo("STATUS_MEANING", Types.VARCHAR),
        new ColumnInfo("PROJECT_NAME", Types.VARCHAR),
        new ColumnInfo("WORKFLOW_NAME", Types.VARCHAR),
    };

    /**
     * fullRows is passed to setFields unchanged, and setFields decides what it selects.
     */
    public PortletPackageListCapsule(ResultSet rs, boolean fullRows) throws SQLException {
         setFields(rs,COL_INFO,fullRows);
    }
    
    /**
     * Builds a capsule without reading any result set, so this class sets no column value.
     */
    public PortletPackageListCapsule() {
    }

    /**
     * Behaves the same as the two-argument constructor with fullRows set to true.
     */
    public PortletPackageListCapsule(ResultSet rs) throws SQLException {
        setFields(rs,COL_INFO,true);
    }
    
    /**
     * Returns the shared static table itself, not a copy.
     */
    public ColumnInfo[] getColumnInfo() {
      return COL_INFO;
    }
 
    /**
     * Left empty, so applying a return packet changes none of this row's fields.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {

    }

    /**
     * Overrides the inherited setting to true; PortletPackageReferencesCapsule does not override
     * it.
     */
    public boolean isMultiResultSetEnabled() {
         return true;
    }
}
