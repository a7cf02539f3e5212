/*
 * Holds one benefit access row, which says which user may edit which parts of a benefit. The row
 * is kept as an array of column slots, addressed by the index constants and described by COL_INFO.
 * A capsule is built empty with every edit flag off, read from a ResultSet row, or built from a
 * UserInfoPacket with every flag on. The four edit flags are stored as "Y" or "N" strings and read
 * back as booleans. The three name columns sit in UNSAVED_COLUMNS, which buildBatchUpdate hands to
 * BatchUpdate.
 */
package com.solbevex.cst.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownAccessCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;
import com.solbevex.ex.packet.UserInfoPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;

public class BenefitAccessCapsule extends BaseCapsule
    implements PeriodicBreakdownAccessCapsule, DeepCloneable
{

    /**
     * These are slot indices into the capsule field array, and each one equals the position of its
     * column in COL_INFO.
     */
    public static final int BENEFIT_ACCESS_ID = 0;
    public static final int CREATION_DATE = 1;
    public static final int CREATED_BY = 2;
    public static final int LAST_UPDATE_DATE = 3;
    public static final int LAST_UPDATED_BY = 4;
    public static final int BENEFIT_ID = 5;
    public static final int USER_ID = 6;
    public static final int EDIT_BASIC_INFO = 7;
    public static final int EDIT_PLAN_ACTUALS = 8;
    public static final int EDIT_ACTUALS_ONLY = 9;
    public static final int EDIT_SECURITY = 10;
    public static final int USERNAME = 11;
    public static final int FIRST_NAME = 12;
    public static final int LAST_NAME = 13;

    /**
     * The order of entries here fixes the slot numbers above, so a new column needs both a new
     * entry here and a constant with its index.
     */
    public static ColumnInfo COL_INFO[] = {
        new ColumnInfo("BENEFIT_ACCESS_ID", 4), new ColumnInfo("CREATION_DATE", 93), new ColumnInfo("CREATED_BY", 4), new ColumnInfo("LAST_UPDATE_DATE", 93), new ColumnInfo("LAST_UPDATED_BY", 4), new ColumnInfo("BENEFIT_ID", 4), new ColumnInfo("USER_ID", 4), new ColumnInfo("EDIT_BASIC_INFO", 12), new ColumnInfo("EDIT_PLAN_ACTUALS", 12),
        new ColumnInfo("EDIT_ACTUALS_ONLY", 12), new ColumnInfo("EDIT_SECURITY", 12), new ColumnInfo("USERNAME", 12), new ColumnInfo("FIRST_NAME", 12), new ColumnInfo("LAST_NAME", 12)
    };
    public static final String BASE_TABLE = "KCST_BENEFIT_ACCESS";
    public static final String SEQUENCE = "KCST_BENEFIT_ACCESS_S";
    /**
     * Holds slots 11, 12 and 13, which are USERNAME, FIRST_NAME and LAST_NAME.
     */
    public static HashSet UNSAVED_COLUMNS;

    static
     {
        UNSAVED_COLUMNS = new HashSet(5);
        UNSAVED_COLUMNS.add(new Integer(11));
        UNSAVED_COLUMNS.add(new Integer(12));
        UNSAVED_COLUMNS.add(new Integer(13));
    }

    /**
     * Each call makes a new BatchUpdate over this table and sequence; the 0 passed in matches the
     * BENEFIT_ACCESS_ID slot.
     */
    public static BatchUpdate buildBatchUpdate()
    {
        return new BatchUpdate(COL_INFO, "KCST_BENEFIT_ACCESS", "KCST_BENEFIT_ACCESS_S", 0, UNSAVED_COLUMNS, null);
    }

    public BenefitAccessCapsule()
    {
        // Sizes the array to the 14 entries of COL_INFO before defaults run, since every later
        // setFieldAt writes into these slots.
        setCapsuleFields(new Object[getColumnInfo().length]);                                   //correct number of slots
        setCapsuleDefaults();                                                                   //grab any defaults
        // A capsule built this way grants nothing, because every edit flag starts as "N".
        setEditBasicFlag(false);
        setEditPlanFlag(false);
        setEditActualFlag(false);
        setEditSecurityFlag(false);
    }

    public BenefitAccessCapsule(ResultSet rs)
        throws SQLException
    {
        this(rs, true);
    }

    public BenefitAccessCapsule(ResultSet rs, boolean fullRows)
        throws SQLException
    {
        // fullRows is passed through to setFields along with COL_INFO; the one-argument
        // constructor always passes true.
        setFields(rs, COL_INFO, fullRows);
    }


    public BenefitAccessCapsule(UserInfoPacket userInfoPacket)
    {
        this();

        // Only the user id and username are copied from the packet; first and last name keep their
        // defaults.
        setUserId(userInfoPacket.getUserID());
        setUsername(userInfoPacket.getUserName());

        // A capsule built for a given user grants all four edit rights.
        setEditBasicFlag(true);
        setEditPlanFlag(true);
        setEditActualFlag(true);
        setEditSecurityFlag(true);
    }


    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    protected void applyReturnPacketHook(ReturnPacket returnpacket)
    {
    }

    public Integer getUserId()
    {
        return (Integer)capsuleFields[USER_ID];
    }

    public void setUserId(Integer userId)
    {
        setFieldAt(USER_ID, userId);
    }

    public String getUsername()
    {
        return (String)getFieldAt(USERNAME);
    }

    public void setUsername(String username)
    {
        setFieldAt(USERNAME, username);
    }

    public String getFirstName()
    {
        return (String)getFieldAt(FIRST_NAME);
    }

    public void setFirstName(String firstname)
    {
        setFieldAt(FIRST_NAME, firstname);
    }

    public String getLastName()
    {
        return (String)getFieldAt(LAST_NAME);
    }

    public void setLastName(String lastname)
    {
        setFieldAt(LAST_NAME, lastname);
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate)
    {
        setFieldAt(LAST_UPDATE_DATE, lastUpdateDate);
    }

    public Timestamp getLastUpdateDate()
    {
        return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
    }

    public boolean getEditBasicFlag()
    {
        // Returns true only for the exact string "Y"; null, "N" or "y" all read as false.
        if ( "Y".equals((String) capsuleFields[EDIT_BASIC_INFO]))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void setEditBasicFlag(String editBasicFlag)
    {
        // Any value other than "Y", including null, is stored as "N", so these setters only ever
        // leave "Y" or "N" in the slot.
        setFieldAt(EDIT_BASIC_INFO, "Y".equals(editBasicFlag) ? "Y" : "N");
    }

    public void setEditBasicFlag(boolean editBasicFlag)
    {
        setFieldAt(EDIT_BASIC_INFO, editBasicFlag ? "Y" : "N");
    }

    public boolean getEditPlanFlag()
    {
        if ("Y".equals( (String) capsuleFields[EDIT_PLAN_ACTUALS]) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void setEditPlanFlag(String editPlanFlag)
    {
        setFieldAt(EDIT_PLAN_ACTUALS, "Y".equals(editPlanFlag) ? "Y" : "N");
    }

    public void setEditPlanFlag(boolean editPlanFlag)
    {
        setFieldAt(EDIT_PLAN_ACTUALS, editPlanFlag ? "Y" : "N");
    }

    public boolean getEditActualFlag()
    {
        if ("Y".equals( (String) capsuleFields[EDIT_ACTUALS_ONLY]) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void setEditActualFlag(String editActualFlag)
    {
        setFieldAt(EDIT_ACTUALS_ONLY, "Y".equals(editActualFlag) ? "Y" : "N");
    }

    public void setEditActualFlag(boolean editActualFlag)
    {
        setFieldAt(EDIT_ACTUALS_ONLY, editActualFlag ? "Y" : "N");
    }

    public boolean getEditSecurityFlag()
    {
        if ("Y".equals( (String) capsuleFields[EDIT_SECURITY]) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void setEditSecurityFlag(String editSecurityFlag)
    {
        setFieldAt(EDIT_SECURITY, "Y".equals(editSecurityFlag) ? "Y" : "N");
    }

    public void setEditSecurityFlag(boolean editSecurityFlag)
    {
        setFieldAt(EDIT_SECURITY, editSecurityFlag ? "Y" : "N");
    }


    /**
     * Orders access rows by username, using String's case-sensitive ordering; any other type
     * raises ClassCastException.
     */
    public int compareTo(Object other)
    {
        if (!(other instanceof BenefitAccessCapsule))
            throw new ClassCastException();
        else
        {
            BenefitAccessCapsule ba = (BenefitAccessCapsule) other;
            return getUsername().compareTo(ba.getUsername());
        }
    }

    /**
     * Resets a capsule as a new one
     */
    public void resetAsNewCopy(CodeString createdByUser, Timestamp now) {
      // for new objects clean fields related to ID
     setFieldAt(BENEFIT_ACCESS_ID, null);
     // The creator and the last updater both become the raw code of createdByUser, and both dates
     // take the same now value.
     setFieldAt(CREATED_BY, createdByUser.getRawCode());
     setFieldAt(CREATION_DATE, now);
     setFieldAt(LAST_UPDATED_BY, createdByUser.getRawCode());
     setFieldAt(LAST_UPDATE_DATE, now);
     // BENEFIT_ID is cleared along with the id, so the copy keeps no link to a benefit until one
     // is set.
     setFieldAt(BENEFIT_ID, null);
     // Marks the copy as not an update and as dirty, the same way the line capsule marks its
     // copies.
     setUpdate(false);
     setDirty(true);
    }

    public Object deepClone()
    {
        // Built with the default constructor, which sets all four flags to "N", and then passed to
        // the inherited cloneHelper to take on this capsule's state.
        BenefitAccessCapsule cap = new BenefitAccessCapsule();
        super.cloneHelper(cap);
        return cap;
    }

}
