/*
 * Represents one workflow parameter row of twelve columns, indexed by the public constants into
 * COL_INFO and capsuleFields. A capsule is built empty, with a new id stamped with the session
 * user, or from a ResultSet row. To save it, setCallableStatement binds the save event and the
 * editable fields to eleven positional parameters. applyReturnPacket then reads the returned key
 * and timestamp from a DataPacket, using keys built by makeDPKey, and marks the capsule clean and
 * in update mode.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class WorkflowParameterCapsule extends ExtendedBaseCapsule {
    // indexes in columninfo array
    public static final int WORKFLOW_PARAMETER_ID = 0;

    public static final int CREATED_BY = 1;

    public static final int CREATION_DATE = 2;

    public static final int LAST_UPDATED_BY = 3;

    public static final int LAST_UPDATE_DATE = 4;

    public static final int WORKFLOW_ID = 5;

    public static final int PROMPT_NAME = 6;

    public static final int TOKEN_NAME = 7;

    public static final int DESCRIPTION = 8;

    public static final int VALIDATION_ID = 9;

    public static final int DEFAULT_VALUE = 10;

    public static final int VISIBLE_DEFAULT_VALUE = 11;

    // database columns
    public static ColumnInfo[] COL_INFO = { new ColumnInfo("WORKFLOW_PARAMETER_ID", Types.INTEGER), // pk
        // field
        new ColumnInfo("CREATED_BY", Types.INTEGER), new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER), new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("WORKFLOW_ID", Types.INTEGER), new ColumnInfo("PROMPT_NAME", Types.VARCHAR),
        new ColumnInfo("TOKEN_NAME", Types.VARCHAR), new ColumnInfo("DESCRIPTION", Types.VARCHAR),
        new ColumnInfo("VALIDATION_ID", Types.INTEGER, new MeaningInfo("VALIDATION_NAME")),
        new ColumnInfo("DEFAULT_VALUE", Types.VARCHAR), new ColumnInfo("VISIBLE_DEFAULT_VALUE", Types.VARCHAR) };

    public WorkflowParameterCapsule() {
        capsuleFields = new Object[COL_INFO.length];
    }

    public WorkflowParameterCapsule(int id) {
        this();
        // Both user columns get the current session user, while CREATION_DATE and LAST_UPDATE_DATE
        // stay null until applyReturnPacket fills them.
        capsuleFields[CREATED_BY] = SessionManager.getUserID();
        capsuleFields[LAST_UPDATED_BY] = SessionManager.getUserID();
        capsuleFields[WORKFLOW_PARAMETER_ID] = new Integer(id);
    }

    public WorkflowParameterCapsule(ResultSet rs) throws SQLException {
        capsuleFields = new Object[COL_INFO.length];

        // Values are read from rs for the columns listed in COL_INFO, into an array already sized
        // to hold all twelve.
        setFields(rs, COL_INFO, true);
    }

    public String getFieldNameAt(int index) {
        // An index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
        return COL_INFO[index].getColumnName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbevex.core.capsule.BaseCapsule#setCallableStatement(com.solbevex.core.db.CallableStatementInfo,
     *      java.sql.CallableStatement, int)
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException {
        // Parameter positions 1 to 11 are fixed and must match the called statement's parameter
        // list. CREATED_BY, CREATION_DATE, LAST_UPDATE_DATE and VISIBLE fields beyond those listed
        // are not sent; only LAST_UPDATED_BY carries the user.
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, capsuleFields[WORKFLOW_PARAMETER_ID]);

        csi.setInt(cs, 3, capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs, 4, capsuleFields[WORKFLOW_ID]);
        csi.setString(cs, 5, capsuleFields[PROMPT_NAME]);
        csi.setString(cs, 6, capsuleFields[TOKEN_NAME]);
        csi.setString(cs, 7, capsuleFields[DESCRIPTION]);
        csi.setInt(cs, 8, capsuleFields[VALIDATION_ID]);
        csi.setString(cs, 9, capsuleFields[DEFAULT_VALUE]);
        csi.setString(cs, 10, capsuleFields[VISIBLE_DEFAULT_VALUE]);
        // The debug level is boxed and bound last, at position 11.
        csi.setInt(cs, 11, new Integer(userDebug));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbevex.core.capsule.BaseCapsule#getColumnInfo()
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbevex.core.capsule.BaseCapsule#makeDPKey(java.lang.String)
     */
    public final String makeDPKey(String property) {
        // The key has the form class name, id, property, joined by hyphens; if getID() returns 42,
        // makeDPKey("LUD") gives "com.solbevex.wf.capsule.WorkflowParameterCapsule-42-LUD". Being
        // final, subclasses cannot change the format that applyReturnPacket relies on.
        return new StringBuffer().append(this.getClass().getName()).append("-").append(getID()).append("-").append(
                property).toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbevex.core.capsule.BaseCapsule#applyReturnPacket(com.solbevex.core.arch.DataPacket)
     */
    public void applyReturnPacket(DataPacket v) {
        // Both keys are built before the primary key is overwritten below, so the ID and LUD
        // lookups use the same id.
        Integer pk = (Integer) v.getObject(makeDPKey("ID"));
        Timestamp lud = (Timestamp) v.getObject(makeDPKey("LUD"));
        // A missing entry leaves the field unchanged rather than clearing it.
        if (pk != null) {
            setFieldAt(WORKFLOW_PARAMETER_ID, pk);
        }
        if (lud != null) {
            setFieldAt(LAST_UPDATE_DATE, lud);
            // The creation date is copied from the update date only while it is still null, so it
            // is set once, on the first returned timestamp.
            if (getFieldAt(CREATION_DATE) == null) {
                setFieldAt(CREATION_DATE, getFieldAt(LAST_UPDATE_DATE));
            }
        }
        // These flags are set whether or not any value was found in the packet.
        setDirty(false);
        setUpdate(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbevex.core.capsule.BaseCapsule#applyReturnPacketHook(com.solbevex.core.packet.ReturnPacket)
     */
    protected void applyReturnPacketHook(ReturnPacket p) {
        throw new IllegalArgumentException("Not implemented.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbevex.core.capsule.BaseCapsule#getPrimaryKeyIndex()
     */
    public int getPrimaryKeyIndex() {
        // The primary key is held in slot 0.
        return WORKFLOW_PARAMETER_ID;
    }

    public String toString() {
        // The prompt name serves as the display text; this returns null when that field is unset.
        return (String) getFieldAt(PROMPT_NAME);
    }
}
