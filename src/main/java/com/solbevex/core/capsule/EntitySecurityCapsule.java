/*
 * Holds one entity security row as an array of field values, indexed by the int constants and
 * described column by column by COL_INFO in the same order. setDefaults must run before any field
 * is set, because it allocates the field array to COL_INFO's length. On save, setCallableStatement
 * binds the save event, keys, flags and debug level as procedure parameters 1 to 9. Afterwards
 * applyReturnData, or applyReturnDataToList for a whole list, takes the returned hashtable, swaps
 * in the stored id for newly inserted rows and clears the dirty state.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.DeepCloneable;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;

public class EntitySecurityCapsule extends BaseCapsule implements DeepCloneable {

    /**
     * Each index must equal the position of its entry in COL_INFO, since both address the same
     * field array.
     */
    public static final int ENTITY_SECURITY_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int ENTITY_ID = 5;
    public static final int ENTITY_VALUE = 6;
    public static final int SECURITY_GROUP_ID = 7;
    public static final int ACCESS_TYPE_CODE = 8;
    public static final int ENABLED_FLAG = 9;
    public static final int SECURITY_GROUP_NAME = 10;
    public static final int SECURITY_GROUP_DESC = 11;


    /**
     * Only the two security group columns carry a label from the KNTA_Resources bundle and an
     * extra integer; the other columns give just a name and SQL type.
     */
    public static ColumnInfo COL_INFO[] = {
        new ColumnInfo("ENTITY_SECURITY_ID",   Types.INTEGER),
        new ColumnInfo("CREATION_DATE",        Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY",           Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE",     Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY",      Types.INTEGER),
        new ColumnInfo("ENTITY_ID",            Types.INTEGER),
        new ColumnInfo("ENTITY_VALUE",         Types.INTEGER),
        new ColumnInfo("SECURITY_GROUP_ID",    Types.INTEGER),
        new ColumnInfo("ACCESS_TYPE_CODE",     Types.VARCHAR),
        new ColumnInfo("ENABLED_FLAG",         Types.VARCHAR),
        new ColumnInfo("SECURITY_GROUP_NAME",  Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_ENTITY_NAME.TXT"), 1),
        new ColumnInfo("SECURITY_GROUP_DESC",  Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION.TXT"), 2),
    };

    // Save data to the callable statement
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        // The binding order must match the procedure's parameters. The creation and update audit
        // columns and the group name and description are never sent. A field holding a non-Integer
        // value where an Integer is cast throws ClassCastException.
        csi.setString(cs,  1, getSaveEvent());
        csi.setInt(cs,     2, (Integer) capsuleFields[ENTITY_SECURITY_ID]);
        csi.setInt(cs,     3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs,     4, (Integer) capsuleFields[ENTITY_ID]);
        csi.setInt(cs,     5, (Integer) capsuleFields[ENTITY_VALUE]);
        csi.setInt(cs,     6, (Integer) capsuleFields[SECURITY_GROUP_ID]);
        csi.setString(cs,  7, (String) capsuleFields[ACCESS_TYPE_CODE]);
        csi.setString(cs,  8, (String) capsuleFields[ENABLED_FLAG]);
        csi.setInt(cs,     9, new Integer(userDebug));
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {
        // Copies the primary key from the return packet into the id field.
        setFieldAt(ENTITY_SECURITY_ID, rp.getPrimaryKeyAsInteger());
    }

    public void applyReturnData(Object data)
    {
        // data must be a Hashtable; any other type fails this cast. It is keyed by the id a
        // capsule held before saving.
        Hashtable resultHash = (Hashtable) data;

        if (!isDeleted())
        {
            // Only new rows (dirty but not yet in update mode) take a stored id. For example, if
            // the id field holds 7 and the hash maps 7 to 120, the field becomes 120 and later
            // saves run as updates. A missing key sets the id to null.
            if (isDirty() && !isUpdate())
            {
                Integer newID = (Integer) resultHash.get(getFieldAt(ENTITY_SECURITY_ID));
                setFieldAt(ENTITY_SECURITY_ID, newID);
                setUpdate(true);

            }
            // Deleted capsules keep their dirty flag; applyReturnDataToList removes them right
            // after.
            setDirty(false);
        }
    }

    public void setDefaults() {
        // Replaces any existing array, so every earlier value is lost and all fields are null
        // except ENABLED_FLAG.
        capsuleFields = new Object[COL_INFO.length];
        setFieldAt(ENABLED_FLAG, "Y");
    }


    public Object clone() {
        return deepClone();
    }

    public Object deepClone() {
      // setDefaults runs first so the clone has its own array sized to COL_INFO before cloneHelper
      // runs.
      EntitySecurityCapsule cap = new EntitySecurityCapsule();
      cap.setDefaults();
      super.cloneHelper(cap);
      return cap;
    }

    public static void applyReturnDataToList(List security, Object data)
    {
        // With null data no ids are applied, but deleted capsules are still removed. Every element
        // must be an EntitySecurityCapsule or the cast fails.
        if (data != null)
        {
            // Apply the return data to all the security capsules in 'security'.
            for (int i = 0; i < security.size(); i++) {
                EntitySecurityCapsule cap = (EntitySecurityCapsule) security.get(i);
                cap.applyReturnData(data);
            }
        }
        // Remove any deleted ones
        CapsuleUtils.removeDeletedCapsules(security);
    }
}
