/*
 * Carries one workflow extension row to and from the database. COL_INFO names its twelve columns,
 * setCallableStatement binds them to a stored call, and the return hooks write back the saved
 * primary key. The call's first parameter is the save event and its last is the debug level. After
 * a save, applyReturnData swaps a new row's temporary id for the id the server returned and marks
 * the row clean.
 */
package com.solbevex.dlv.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

public class WorkflowExtensionCapsule extends BaseCapsule implements Cloneable {
    public static final int WORKFLOW_EXTN_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int WORKFLOW_ID = 5;
    public static final int RESTRICTION_CODE = 6;
    public static final int ASSIGNED_TO_FILTER_CODE = 7;
    public static final int ASSIGNED_GRP_FILTER_CODE = 8;
    public static final int AUDIT_FLAG = 9;
    public static final int SOURCE_TYPE_CODE = 10;
    public static final int SOURCE = 11;

    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("WORKFLOW_EXTN_ID", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("WORKFLOW_ID", Types.INTEGER),
        new ColumnInfo("RESTRICTION_CODE", Types.VARCHAR),
        new ColumnInfo("ASSIGNED_TO_FILTER_CODE", Types.VARCHAR),
        new ColumnInfo("ASSIGNED_GRP_FILTER_CODE", Types.VARCHAR),  
        new ColumnInfo("AUDIT_FLAG", Types.VARCHAR),  
        new ColumnInfo("SOURCE_TYPE_CODE", Types.VARCHAR),  
        new ColumnInfo("SOURCE", Types.VARCHAR)

    };

    /**
     * Parameters are bound by position and must match the stored call's parameter order. Parameter
     * 1 is the save event; parameters 2 to 10 are fields 0, 4, 5, 6, 7, 8, 9, 10 and 11
     * (WORKFLOW_EXTN_ID, LAST_UPDATED_BY, WORKFLOW_ID, then RESTRICTION_CODE through SOURCE);
     * parameter 11 is userDebug. CREATION_DATE, CREATED_BY and LAST_UPDATE_DATE, at positions 1 to
     * 3, are not sent. The casts need fields 0, 4 and 5 to hold an Integer or null and the rest a
     * String or null, or a ClassCastException is thrown.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        csi.setString(cs, 1, getSaveEvent());

        csi.setInt(cs, 2, (Integer) capsuleFields[0]);

        csi.setInt(cs, 3, (Integer) capsuleFields[4]);

        csi.setInt(cs, 4, (Integer) capsuleFields[5]);

        csi.setString(cs, 5, (String) capsuleFields[6]);
        
        csi.setString(cs, 6, (String) capsuleFields[7]);

        csi.setString(cs, 7, (String) capsuleFields[8]);
        
        csi.setString(cs, 8, (String) capsuleFields[9]);
        
        csi.setString(cs, 9, (String) capsuleFields[10]);
        
        csi.setString(cs, 10, (String) capsuleFields[11]);
      
        csi.setInt(cs, 11, new Integer(userDebug));

    }

    public ColumnInfo[] getColumnInfo() {
        return WorkflowExtensionCapsule.COL_INFO;
    }

    /**
     * Replaces WORKFLOW_EXTN_ID with the key carried by the packet, so the row takes its saved id.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {
        setFieldAt(WORKFLOW_EXTN_ID, rp.getPrimaryKeyAsInteger());
    }

    /**
     * Applies the return data from the server, replacing the temporary id of a new row with the saved one.
     * 
     * @param data
     */
    public void applyReturnData(Object data) {
        // The map is expected to pair each temporary id with its saved Integer id.
        Hashtable resultHash = (Hashtable) data;

        // Deleted rows are skipped entirely and keep both their dirty and update flags.
        if (!isDeleted()) {
            // A dirty row not yet marked as an update is treated as new. For example, a row
            // holding temporary id -3, given a map of {-3 → 42}, ends with WORKFLOW_EXTN_ID 42 and
            // isUpdate true.
            if ((isDirty()) && (!isUpdate())) {
                // Handle new rows
                // The key is the temporary id currently held in WORKFLOW_EXTN_ID.
                Integer newID = (Integer) resultHash.get(getFieldAt(WORKFLOW_EXTN_ID));
                // If the map has no entry for the temporary id, the field becomes null. The
                // temporary id itself must be non-null, since Hashtable.get throws a
                // NullPointerException on a null key.
                setFieldAt(WORKFLOW_EXTN_ID, newID);
                // Once marked as an update, the row is not looked up in the map again on a later
                // call.
                setUpdate(true);
            }
            // Clears the dirty flag on every row that is not deleted, whether new or existing.
            setDirty(false);
        }
    }

    /**
     * Builds the copy through the default constructor rather than Object.clone, applies the
     * inherited cloneHelper to it, and then returns it.
     */
    public Object clone() {
        WorkflowExtensionCapsule cap = new WorkflowExtensionCapsule();
        super.cloneHelper(cap);
        return cap;
    }
}
