/*
 * Holds one parameter of a special command in a positional array described by COL_INFO, which the
 * constructor sizes to one slot per column. It fills default values, binds its fields to the save
 * statement in a fixed parameter order, and can build a copy that copies each field according to
 * its SQL type. The SPECIAL_COMMAND_TYPE_ID slot links the parameter to its command type.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 *  Capsule for a special command parameter.
 */
public class SpecialCommandParameterCapsule extends BaseCapsule implements CLTableModelAccessible
{
    public static final int PARAMETER_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int SEQ = 5;
    public static final int PARAMETER_NAME = 6;
    public static final int PARAMETER_TOKEN = 7;
    public static final int DESCRIPTION = 8;
    public static final int ENABLED_FLAG = 9;
    public static final int SPECIAL_COMMAND_TYPE_ID = 10;

    public SpecialCommandParameterCapsule copy()
    {
        SpecialCommandParameterCapsule c = new SpecialCommandParameterCapsule();
        Object fieldValue = null;
        // cloneHelper runs first; the loop below then writes every slot of c, one for each
        // COL_INFO entry.
        cloneHelper(c);
        for (int i = 0; i < COL_INFO.length; i++)
        {
            // INTEGER and VARCHAR values go through copyInteger and copyString, while a Timestamp
            // is shared by reference. All eleven columns have one of these three types, so every
            // slot hits a case; fieldValue lives outside the loop and would carry over for any
            // other type.
            switch(COL_INFO[i].getSqlType())
            {
                case Types.INTEGER:
                    fieldValue = copyInteger(i);
                    break;
                case Types.VARCHAR:
                    fieldValue = copyString(i);
                    break;
                case Types.TIMESTAMP:
                    fieldValue = getFieldAt(i);
                    break;
            }

            c.setFieldAt(i, fieldValue);
        }

        return c;
    }

    /**
     * Capsule constructor.  Initializes the capsuleFields array.
     *
     */
    public SpecialCommandParameterCapsule()
    {
        // Eleven slots, all null until setCapsuleDefaults or the set calls fill them.
        capsuleFields = new Object[COL_INFO.length];
    }

    public static ColumnInfo[] COL_INFO =
    {
        new ColumnInfo("PARAMETER_ID", Types.INTEGER, false),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("SEQ", Types.INTEGER, false),
        new ColumnInfo("PARAMETER_NAME", Types.VARCHAR, ResourceUtil.getValue("KSNC_Resources", "PARAMETER_NAME_COLUMN_LABEL.TXT"), 1, false),
        new ColumnInfo("PARAMETER_TOKEN", Types.VARCHAR, ResourceUtil.getValue("KSNC_Resources", "DEFAULT_TOKEN_COLUMN_LABEL.TXT"), 2, false),
        new ColumnInfo("DESCRIPTION", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 3, false),
        new ColumnInfo("ENABLED_FLAG", Types.VARCHAR),
        new ColumnInfo("SPECIAL_COMMAND_TYPE_ID", Types.INTEGER)
    };

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    public String getColumnNameAt(int index)
    {
        return COL_INFO[index].getColumnName();
    }

    public String getPrimaryKey()
    {
        // Returns the name of the key column, not its value.
        return "PARAMETER_ID";
    }

    public String getPrimaryKeyValue()
    {
        // There is no null check, so a parameter whose ID is still null throws
        // NullPointerException here.
        return ((Integer) capsuleFields[PARAMETER_ID]).toString();
    }

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int debug) throws SQLException
    {
        // Binding order: event, ID, last updated by, sequence, name, token, description, enabled
        // flag, command type ID, then debug level.
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer) capsuleFields[PARAMETER_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs, 4, (Integer) capsuleFields[SEQ]);
        csi.setString(cs, 5, (String) capsuleFields[PARAMETER_NAME]);
        csi.setString(cs, 6, (String) capsuleFields[PARAMETER_TOKEN]);
        csi.setString(cs, 7, (String) capsuleFields[DESCRIPTION]);
        csi.setString(cs, 8, (String) capsuleFields[ENABLED_FLAG]);
        csi.setInt(cs, 9, (Integer) capsuleFields[SPECIAL_COMMAND_TYPE_ID]);
        csi.setInt(cs, 10, debug);
    }

    /**
     * We don't require any post-processing.
     */
    protected void applyReturnPacketHook(ReturnPacket aPkt)
    {
    }

    public void setCapsuleDefaults()
    {
        // These defaults write into the array made by the constructor instead of replacing it, so
        // existing ID, SEQ and command type ID values are kept.
        setFieldAt(PARAMETER_NAME, "");
        setFieldAt(PARAMETER_TOKEN, "");
        setFieldAt(DESCRIPTION, "");
        setFieldAt(ENABLED_FLAG, "Y");
        setFieldAt(CREATED_BY, SessionManager.getUserID());
        setFieldAt(LAST_UPDATED_BY, SessionManager.getUserID());
    }
}
