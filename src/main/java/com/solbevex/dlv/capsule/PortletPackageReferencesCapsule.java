/*
 * Holds one row of package references read from a JDBC ResultSet, laid out by a table of 20 column
 * names and JDBC types. Its int constants are positions in COL_INFO, which the constructors pass
 * with the result set to the inherited setFields. It changes no field on a return packet and
 * leaves the multi-result-set setting as inherited.
 */
package com.solbevex.dlv.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PortletPackageReferencesCapsule extends BaseCapsule {
    /**
     * Each constant must match the position of its namesake in COL_INFO: FULL_REFERENCE_NAME is 0
     * and CREATION_DATE is 19, the last of 20 entries. The two lists must be edited together.
     */
    public static final int FULL_REFERENCE_NAME = 0;
    public static final int TARGET_TYPE_CODE = 1;
    public static final int REFERENCE_DETAIL = 2;
    public static final int REFERENCE_STATUS = 3;
    public static final int REF_USER_NAME_LIST = 4;
    public static final int REFERENCE_DESCRIPTION = 5;
    public static final int REF_USER_NAME_LIST_HOVER = 6;
    public static final int REF_PERCENT_COMPLETE = 7;
    public static final int TARGET_HAS_EXCEPTIONS_FLAG = 8;
    public static final int TARGET_SUMMARY_CONDITION = 9;
    public static final int SOURCE_ID = 10;
    public static final int TARGET_ID = 11;
    public static final int RELATIONSHIP_NAME = 12;
    public static final int SOURCE_DESCRIPTION = 13;
    public static final int IS_USER_PARTICIPANT = 14;
    public static final int REF_ID_HOVER = 15;
    public static final int URL_LINK = 16;
    public static final int ATTACHMENT_LINK = 17;
    public static final int REFERENCE_ID = 18;
    public static final int CREATION_DATE = 19;

    /**
     * Column types here do not follow the names. TARGET_TYPE_CODE is INTEGER, TARGET_ID is VARCHAR
     * although SOURCE_ID is INTEGER, and REF_PERCENT_COMPLETE is FLOAT, so check this table rather
     * than the name before reading a value.
     */
    public static ColumnInfo[] COL_INFO = {
      new ColumnInfo("FULL_REFERENCE_NAME", Types.VARCHAR),
      new ColumnInfo("TARGET_TYPE_CODE", Types.INTEGER),
      new ColumnInfo("REFERENCE_DETAIL", Types.VARCHAR),
      new ColumnInfo("REFERENCE_STATUS", Types.VARCHAR),
      new ColumnInfo("REF_USER_NAME_LIST", Types.VARCHAR),
      new ColumnInfo("REFERENCE_DESCRIPTION", Types.VARCHAR),
      new ColumnInfo("REF_USER_NAME_LIST_HOVER", Types.VARCHAR),
      new ColumnInfo("REF_PERCENT_COMPLETE", Types.FLOAT),
      new ColumnInfo("TARGET_HAS_EXCEPTIONS_FLAG", Types.VARCHAR),
      new ColumnInfo("TARGET_SUMMARY_CONDITION", Types.VARCHAR),
      new ColumnInfo("SOURCE_ID", Types.INTEGER),
      new ColumnInfo("TARGET_ID", Types.VARCHAR),
      new ColumnInfo("RELATIONSHIP_NAME", Types.VARCHAR),
      new ColumnInfo("SOURCE_DESCRIPTION", Types.VARCHAR),
      new ColumnInfo("IS_USER_PARTICIPANT", Types.VARCHAR),     
      new ColumnInfo("REF_ID_HOVER", Types.VARCHAR),
      new ColumnInfo("URL_LINK", Types.VARCHAR),
      new ColumnInfo("ATTACHMENT_LINK", Types.VARCHAR),
      new ColumnInfo("REFERENCE_ID", Types.INTEGER),
      new ColumnInfo("CREATION_DATE", Types.TIMESTAMP)
    };

    /**
     * fullRows goes to setFields unchanged; the one-argument constructor below fixes it to true.
     */
    public PortletPackageReferencesCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        setFields(rs,COL_INFO,fullRows);
    }
    
    public PortletPackageReferencesCapsule() {
    }
    
    public PortletPackageReferencesCapsule(ResultSet rs) throws SQLException {
        setFields(rs,COL_INFO,true);
    }
    
    /**
     * Hands out the shared static array itself, so changes made through it reach every instance.
     */
    public ColumnInfo[] getColumnInfo() {
      return COL_INFO;
    }

    /**
     * Empty, so a return packet leaves the row exactly as it was read.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {

    }

  
}
