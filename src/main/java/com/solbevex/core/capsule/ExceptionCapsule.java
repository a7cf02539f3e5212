/*
 * Holds one exception result row as an array of field values indexed by the int constants, with
 * COL_INFO giving each column's name and SQL type in the same order. Every constructor first
 * allocates the array and sets TRIGGERED to "Y", and the ResultSet forms then fill it from the
 * current row. Table models read column names and meaning column names by index. Return packets
 * leave the capsule unchanged.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ExceptionCapsule extends BaseCapsule implements CLTableModelAccessible
{
    public static final int EXCEPTION_RULE_RESULT_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int EXCEPTION_NAME = 5;
    public static final int SOURCE_ENTITY_ID = 6;
    public static final int SOURCE_ID = 7;
    public static final int TRIGGERED = 8;
    public static final int EXCEPTION_RULE_TYPE = 9;
    public static final int DETAILS = 10;

    /**
     * TRIGGERED is the only column with a label from the resource bundle and an extra integer.
     */
    public static ColumnInfo COL_INFO[] =
    {
        new ColumnInfo("EXCEPTION_RULE_RESULT_ID",  Types.INTEGER),
        new ColumnInfo("CREATION_DATE",     Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY",          Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE",    Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY",        Types.INTEGER),
        new ColumnInfo("EXCEPTION_NAME",            Types.VARCHAR),
        new ColumnInfo("SOURCE_ENTITY_ID",       Types.INTEGER),
        new ColumnInfo("SOURCE_ID",            Types.INTEGER),
        new ColumnInfo("TRIGGERED", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources","EXCEPTION_TRIGGERED_LABEL.TXT"), 1),
        new ColumnInfo("EXCEPTION_RULE_TYPE", Types.VARCHAR),
        new ColumnInfo("DETAILS",                  Types.VARCHAR),
    };

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    /**
     * Default constructor.
     */
    public ExceptionCapsule()
    {
        setCapsuleDefaults();
    }

    /**
     * Constructor to fill from a ResultSet.
     */
    public ExceptionCapsule(ResultSet rs, boolean fullRows)
                       throws SQLException
    {
        // this() must run first so the field array exists, with TRIGGERED defaulted, before
        // setFields writes into it; fullRows is passed straight through.
        this();
		setFields(rs, COL_INFO, fullRows);
    }

    /**
     * Alternate constructor to fill from a ResultSet.
     */
    public ExceptionCapsule(ResultSet rs)
                       throws SQLException
    {
        // Same as the two-argument form with fullRows set to true.
        this(rs, true);
    }

    /**
     * Set capsule defaults.
     */
    public void setCapsuleDefaults()
    {
        // Discards any earlier values: all eleven fields become null except TRIGGERED.
        setCapsuleFields(new Object[COL_INFO.length]);
		setFieldAt(TRIGGERED, "Y");
    }

    //  The following methods are implemented for CLTableModelAccessible.
    public String getColumnNameAt(int index)
    {
        // index must lie from 0 to 10, or the array access throws.
        return COL_INFO[index].getColumnName();
    }

    public String getMeaningColumnNameAt(int index)
    {
        return COL_INFO[index].getMeaningColumnName();
    }

    public String getPrimaryKeyValue()
    {
        return getPrimaryKeyString();
    }

	/**
	 * Left empty, so a return packet changes no field, not even the primary key.
	 */
	public void applyReturnPacketHook(ReturnPacket rp)
	{
	}

}
