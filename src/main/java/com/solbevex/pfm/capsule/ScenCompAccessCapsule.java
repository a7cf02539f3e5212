/*
 * Holds one user's access row for a scenario comparison: four permission flags plus the user's ID
 * and display details, in a field array indexed by the constants below. A new capsule starts from
 * setCapsuleDefaults, with an ID of -1 and every flag set to "Y". The user constructor and
 * cloneForCopy then stamp user IDs on it and mark it dirty. The last five columns are listed in
 * VIEW_COLUMN. The name getters turn null into an empty string, while the other getters return the
 * stored object as it is.
 */
package com.solbevex.pfm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;

public class ScenCompAccessCapsule extends BaseCapsule {

    public static final int SCEN_COMPARISON_ACCESS_ID = 0;   
    public static final int CREATION_DATE = 1;   
    public static final int CREATED_BY = 2;   
    public static final int LAST_UPDATE_DATE = 3;   
    public static final int LAST_UPDATED_BY = 4;   
    public static final int SCEN_COMPARISON_ID = 5;   
    public static final int EDIT_BASIC_INFO_FLAG = 6;   
    public static final int EDIT_CONTENT_FLAG = 7;   
    public static final int EDIT_SECURITY_FLAG = 8;   
    public static final int DELETE_SCEN_COMP_FLAG = 9;   
    public static final int USER_ID = 10;   
    public static final int USERNAME = 11;   
    public static final int FIRSTNAME = 12;   
    public static final int LASTNAME = 13;   
    public static final int PHONE = 14;   
    public static final int EMAIL = 15;   
    
    public static ColumnInfo[] COL_INFO = new ColumnInfo [] {
        new ColumnInfo("SCEN_COMPARISON_ACCESS_ID", Types.INTEGER), 
new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), 
new ColumnInfo("CREATED_BY", Types.INTEGER), 
new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), 
new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER), 
new ColumnInfo("SCEN_COMPARISON_ID", Types.INTEGER), 
new ColumnInfo("EDIT_BASIC_INFO_FLAG", Types.VARCHAR), 
new ColumnInfo("EDIT_CONTENT_FLAG", Types.VARCHAR), 
new ColumnInfo("EDIT_SECURITY_FLAG", Types.VARCHAR), 
new ColumnInfo("DELETE_SCEN_COMP_FLAG", Types.VARCHAR), 
new ColumnInfo("USER_ID", Types.INTEGER), 
new ColumnInfo("USERNAME", Types.VARCHAR), 
new ColumnInfo("FIRSTNAME", Types.VARCHAR), 
new ColumnInfo("LASTNAME", Types.VARCHAR), 
new ColumnInfo("PHONE", Types.VARCHAR), 
new ColumnInfo("EMAIL", Types.VARCHAR)
    };

    /**
     * Holds indexes 11 to 15, the user detail columns that follow USER_ID. It is a public mutable
     * static set shared by every caller.
     */
    public static HashSet VIEW_COLUMN = new HashSet();
    static {
            VIEW_COLUMN.add(new Integer(USERNAME));
            VIEW_COLUMN.add(new Integer(FIRSTNAME));
            VIEW_COLUMN.add(new Integer(LASTNAME));
            VIEW_COLUMN.add(new Integer(PHONE));
            VIEW_COLUMN.add(new Integer(EMAIL));
    } 
    // default value for unset ID.  
    protected final static Integer NEW_ID = new Integer(-1);

    public ScenCompAccessCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        setFields(rs, COL_INFO, fullRows);
    }

    public ScenCompAccessCapsule() {
        // Every constructor except the ResultSet one goes through here, so a capsule built that
        // way starts with a -1 ID and all four flags set to "Y".
        setCapsuleDefaults();
    }

    public ScenCompAccessCapsule(Integer userID) {
        // Defaults must be set first, because setCapsuleDefaults replaces the whole field array
        // and would erase the IDs set below. The same user becomes the user, the creator and the
        // last updater.
        this();
        this.setFieldAt(ScenCompAccessCapsule.USER_ID, userID);
        this.setFieldAt(ScenCompAccessCapsule.LAST_UPDATED_BY, userID);
        this.setFieldAt(ScenCompAccessCapsule.CREATED_BY, userID);
        setDirty(true);
    }

  public void setCapsuleDefaults()
  {
    // Starting from a fresh array drops any earlier values. Calling this on a loaded capsule
    // resets all sixteen fields, leaving only the ID and the four flags set.
    setCapsuleFields(new Object[getColumnInfo().length]);
    setFieldAt(SCEN_COMPARISON_ACCESS_ID,   NEW_ID);
    setFieldAt(EDIT_BASIC_INFO_FLAG,   "Y");
    setFieldAt(EDIT_CONTENT_FLAG,  "Y");
    setFieldAt(EDIT_SECURITY_FLAG,   "Y");
    setFieldAt(DELETE_SCEN_COMP_FLAG,  "Y");
  }

    public Integer getScenComparisonID() {
        return (Integer) getFieldAt(ScenCompAccessCapsule.SCEN_COMPARISON_ID);
    }

    public Integer getUserID() {
        return (Integer) getFieldAt(ScenCompAccessCapsule.USER_ID);
    }

    public Integer getScenCompAccessID() {
        return (Integer) getFieldAt(ScenCompAccessCapsule.SCEN_COMPARISON_ACCESS_ID);
    }

    public String getEditBasicFlag() {
        return (String) getFieldAt(ScenCompAccessCapsule.EDIT_BASIC_INFO_FLAG);
    }

    public String getEditContentFlag() {
        return (String) getFieldAt(ScenCompAccessCapsule.EDIT_CONTENT_FLAG);
    }

    public String getEditSecurityFlag() {
        return (String) getFieldAt(ScenCompAccessCapsule.EDIT_SECURITY_FLAG);
    }

    public String getDeleteScenCompFlag() {
        return (String) getFieldAt(ScenCompAccessCapsule.DELETE_SCEN_COMP_FLAG);
    }
    
    public String getUserName() {
        // A missing name comes back as "", so callers can display or concatenate it without a null
        // check.
        String s = (String) getFieldAt(ScenCompAccessCapsule.USERNAME);
        return s == null ? "" : s;
    }

    public String getFirstName() {
        String s = (String) getFieldAt(ScenCompAccessCapsule.FIRSTNAME);
        return s == null ? "" : s;
    }
    
    public String getLastName() {
        String s = (String) getFieldAt(ScenCompAccessCapsule.LASTNAME);
        return s == null ? "" : s;
    }
    
    public Integer getLastUpdatedBy() {
        return (Integer) getFieldAt(ScenCompAccessCapsule.LAST_UPDATED_BY);
    }
    
    public Integer getCreatedBy() {
        return (Integer) getFieldAt(ScenCompAccessCapsule.CREATED_BY);
    }

  public java.sql.Timestamp getLastUpdateDate()
  {
    return (java.sql.Timestamp)getFieldAt(LAST_UPDATE_DATE);
  }
  public java.sql.Timestamp getCreationDate()
  {
    return (java.sql.Timestamp)getFieldAt(CREATION_DATE);
  }

    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }
    public Object cloneForCopy(Integer userID) {
        // The clone starts with defaults, and then cloneHelper works on it. The user IDs set
        // afterwards replace whatever that step left. The dirty and update flags are set last, to
        // true and false, whatever the source capsule held.
        ScenCompAccessCapsule _clone = new ScenCompAccessCapsule();
        cloneHelper(_clone);
        _clone.setFieldAt(CREATED_BY, userID);
        _clone.setFieldAt(LAST_UPDATED_BY, userID);
        _clone.setDirty(true);
        _clone.setUpdate(false);
        return _clone;
    }
}
