/*
 * Holds one mainframe parameter of an environment: a token, an expression, its substitution, a
 * global flag and audit columns. A capsule is built empty or from a ResultSet row.
 * setCapsuleDefaults then marks it as a new record with ID -1 and the user's ID.
 * setCallableStatement binds its fields to statement positions 2 to 9, and applyReturnPacketHook
 * replaces the -1 with the key from the return packet. copy and clone both produce a fresh
 * capsule, but clone also resets it to new-record defaults.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class EnvMainframeParamCapsule extends BaseCapsule implements CLTableModelAccessible {
    /**
     * These constants index both COL_INFO and capsuleFields, so the slots run from 0 to 9.
     */
    public final static int PARAMETER_ID = 0;         // Primary Key Column
    public final static int ENVIRONMENT_ID = 1;
    public final static int TOKEN = 2;
    public final static int EXPRESSION = 3;
    public final static int SUBSTITUTION = 4;
    public final static int GLOBAL_FLAG = 5;
    public final static int CREATION_DATE = 6;
    public final static int CREATED_BY = 7;
    public final static int LAST_UPDATE_DATE = 8;
    public final static int LAST_UPDATED_BY = 9;
    
    public static ColumnInfo[] COL_INFO = { 
        new ColumnInfo("PARAMETER_ID", Types.INTEGER, false),
        new ColumnInfo("ENVIRONMENT_ID", Types.INTEGER),
        new ColumnInfo("TOKEN", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "TOKEN_COLUMN_LABEL.TXT"), 1, false),
        new ColumnInfo("EXPRESSION", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "EXPRESSION_COLUMN_LABEL.TXT"), 2, false),
        new ColumnInfo("SUBSTITUTION", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "SUBSTITUTION_COLUMN_LABEL.TXT"), 3, false),
        new ColumnInfo("GLOBAL_FLAG", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "GLOBAL_COLUMN_LABEL.TXT"), 4, false),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false)
    };

    public EnvMainframeParamCapsule() {
        // This builds an empty capsule with one null slot per COL_INFO entry, 10 in all.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public EnvMainframeParamCapsule(ResultSet rs) throws SQLException {
        this(rs, true);
    }

    public EnvMainframeParamCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        setCapsuleFields(new Object[getColumnInfo().length]);
        // The fullRows flag is passed through to setFields unchanged.
        setFields(rs, COL_INFO, fullRows);
    }

    public EnvMainframeParamCapsule copy() {
        EnvMainframeParamCapsule c = new EnvMainframeParamCapsule();

        Object obj = null;
        cloneHelper(c);
        // Each column is copied according to its SQL type. Because obj is declared outside the
        // loop, a column of any type without a case here would receive the previous column's
        // value, so a new type needs its own case.
        for (int i = 0; i < COL_INFO.length; i++) {
            switch (COL_INFO[i].getSqlType()) {
            case Types.INTEGER:
                obj = copyInteger(i);
                break;
            case Types.VARCHAR:
                obj = copyString(i);
                break;
            case Types.TIMESTAMP:
                obj = getFieldAt(i);
                break;
            }
            c.setFieldAt(i, obj);
        }
        return c;
    }
    
    public void setCapsuleDefaults() {
        // This uses the ID of the current session user for both audit user columns.
        setCapsuleDefaults(SessionManager.getUserID());
    }

    public void setCapsuleDefaults(Integer userId) {
        setDirty(true);
        setUpdate(false);
        setDeleted(false);
        // The placeholder ID -1 marks an unsaved row until applyReturnPacketHook stores the real
        // key.
        setFieldAt(PARAMETER_ID, new Integer(-1));
        setFieldAt(CREATED_BY, userId);
        setFieldAt(LAST_UPDATED_BY, userId);
        // New parameters default to global, with the flag set to "Y".
        setFieldAt(GLOBAL_FLAG, "Y");
    }
    
    public String getFieldNameAt(int col) {
        return getColumnNameAt(col);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public String getColumnNameAt(int index) {
        return COL_INFO[index].getColumnName();
    }

    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        // Position 1 and the creation and last-update date columns are not bound here; the debug
        // level goes last, at 9.
        csi.setInt(cs, 2, (Integer) capsuleFields[PARAMETER_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[ENVIRONMENT_ID]);
        csi.setString(cs, 4, (String) capsuleFields[TOKEN]);
        csi.setString(cs, 5, (String) capsuleFields[EXPRESSION]);
        csi.setString(cs, 6, (String) capsuleFields[SUBSTITUTION]);
        csi.setString(cs, 7, (String) capsuleFields[GLOBAL_FLAG]);
        csi.setInt(cs, 8, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs, 9, userDebug);
    }

    // ---------------------------------------------------------
    // Implementation of CLTableModelAccessible interface
    // ---------------------------------------------------------
    
    public String getColumnHeader(int col) {
        return COL_INFO[col].getColumnHeader();
    }

    /**
     * Each line shows the slot index, the column name, and either the value with its runtime class
     * or "= null".
     */
    public void printCapsule() {
        for (int i = 0; i < COL_INFO.length; i++) {
            if (getFieldAt(i) != null) {
                System.out.println(i + "  " + getFieldNameAt(i) + " type = " + getFieldAt(i).getClass().getName() + "  value = " + getFieldAt(i));
            } else {
                System.out.println(i + "  " + getFieldNameAt(i) + " = null");
            }
        }
    }

    public void applyReturnPacketHook(ReturnPacket rp) {
        setFieldAt(PARAMETER_ID, rp.getPrimaryKeyAsInteger());
    }
    public Object clone() throws CloneNotSupportedException {
    	EnvMainframeParamCapsule param = new EnvMainframeParamCapsule();
        cloneHelper(param);
        // The flag is read before setCapsuleDefaults overwrites it with "Y", then written back.
        // The clone therefore keeps its global setting while getting ID -1 and the current user.
        String enabled = (String)param.getFieldAt(EnvMainframeParamCapsule.GLOBAL_FLAG);
        param.setCapsuleDefaults();
        param.setFieldAt(EnvMainframeParamCapsule.GLOBAL_FLAG, enabled);
        return param;
    }
}
