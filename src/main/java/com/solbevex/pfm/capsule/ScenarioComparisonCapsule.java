/*
 * Holds one scenario comparison row as a field array indexed by the int constants, whose order
 * matches COL_INFO entry by entry, so index 8 reads the SCEN_COMPARISON_NAME column. The array is
 * filled from a JDBC ResultSet through the inherited setFields, or starts all null in the
 * no-argument constructor. The getters read by index through getFieldAt and cast to the type each
 * column yields. The description and the creator and last-updater text getters turn null into an
 * empty string, while ids, dates, periods and permission flags come back as stored, null included.
 * VIEW_COLUMN gathers the indexes of the user detail and permission columns.
 */
package com.solbevex.pfm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;

/**
 * The scenario comparison capsule
 */
public class ScenarioComparisonCapsule extends BaseCapsule  {

    /**
     * Each constant is a position both in COL_INFO and in the field array. Adding or moving a
     * column means renumbering these and the COL_INFO entries together, or getters read the wrong
     * column or fail their cast.
     */
    public static final int SCEN_COMPARISON_ID        = 0;
    public static final int CREATION_DATE             = 1;
    public static final int CREATED_BY                = 2;
    public static final int LAST_UPDATE_DATE          = 3;
    public static final int LAST_UPDATED_BY           = 4;
    public static final int ENTITY_LAST_UPDATE_DATE   = 5;
    public static final int START_PERIOD_ID           = 6;
    public static final int END_PERIOD_ID             = 7;
    public static final int SCEN_COMPARISON_NAME      = 8;
    public static final int DESCRIPTION               = 9;
    public static final int ACTIVE_FLAG               = 10;
    public static final int CREATED_BY_USERNAME       = 11;
    public static final int CREATED_BY_FIRSTNAME      = 12;
    public static final int CREATED_BY_LASTNAME       = 13;
    public static final int CREATED_BY_PHONE          = 14;
    public static final int CREATED_BY_EMAIL          = 15;
    public static final int LAST_UPDATED_BY_USERNAME  = 16;
    public static final int LAST_UPDATED_BY_FIRSTNAME = 17;
    public static final int LAST_UPDATED_BY_LASTNAME  = 18;
    public static final int LAST_UPDATED_BY_PHONE     = 19;
    public static final int LAST_UPDATED_BY_EMAIL     = 20;
    public static final int EDIT_BASIC_INFO_FLAG      = 21;
    public static final int EDIT_CONTENT_FLAG         = 22;
    public static final int EDIT_SECURITY_FLAG        = 23;
    public static final int DELETE_SCEN_COMP_FLAG     = 24;

    /**
     * Column order here defines the field indexes above: 25 entries, from 0 to 24. The start and
     * end period columns carry a MeaningInfo naming a second column, and their getters cast the
     * stored value to CodeString rather than Integer. Only the four permission flag columns use
     * the two-argument ColumnInfo constructor.
     */
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("SCEN_COMPARISON_ID", Types.INTEGER, false),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP, false),
        new ColumnInfo("CREATED_BY", Types.INTEGER, false),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP, false),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false),
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP, false),
        new ColumnInfo("START_PERIOD_ID", Types.INTEGER, false, new MeaningInfo("START_PERIOD_NAME")),
        new ColumnInfo("END_PERIOD_ID", Types.INTEGER, false, new MeaningInfo("END_PERIOD_NAME")),
        new ColumnInfo("SCEN_COMPARISON_NAME", Types.VARCHAR, false),
        new ColumnInfo("DESCRIPTION", Types.VARCHAR, false),
        new ColumnInfo("ACTIVE_FLAG", Types.VARCHAR, false),
        new ColumnInfo("CREATED_BY_USERNAME", Types.VARCHAR, false),
        new ColumnInfo("CREATED_BY_FIRSTNAME", Types.VARCHAR, false),
        new ColumnInfo("CREATED_BY_LASTNAME", Types.VARCHAR, false),
        new ColumnInfo("CREATED_BY_PHONE", Types.VARCHAR, false),
        new ColumnInfo("CREATED_BY_EMAIL", Types.VARCHAR, false), 
        new ColumnInfo("LAST_UPDATED_BY_USERNAME", Types.VARCHAR, false),
        new ColumnInfo("LAST_UPDATED_BY_FIRSTNAME", Types.VARCHAR, false),
        new ColumnInfo("LAST_UPDATED_BY_LASTNAME", Types.VARCHAR, false),
        new ColumnInfo("LAST_UPDATED_BY_PHONE", Types.VARCHAR, false),
        new ColumnInfo("LAST_UPDATED_BY_EMAIL", Types.VARCHAR, false),
        new ColumnInfo("EDIT_BASIC_INFO_FLAG", Types.VARCHAR),
        new ColumnInfo("EDIT_CONTENT_FLAG", Types.VARCHAR),
        new ColumnInfo("EDIT_SECURITY_FLAG", Types.VARCHAR),
        new ColumnInfo("DELETE_SCEN_COMP_FLAG", Types.VARCHAR)
    };
    
    //user detail and permission flag columns of the comparison
    public static HashSet VIEW_COLUMN = new HashSet();
    static {
        // Holds the 14 indexes from CREATED_BY_USERNAME (11) through DELETE_SCEN_COMP_FLAG (24) as
        // Integer objects. The set is public, static and mutable, so a change made by any caller
        // is seen by every capsule of this class.
        VIEW_COLUMN.add(new Integer(CREATED_BY_USERNAME));
        VIEW_COLUMN.add(new Integer(CREATED_BY_FIRSTNAME));
        VIEW_COLUMN.add(new Integer(CREATED_BY_LASTNAME));
        VIEW_COLUMN.add(new Integer(CREATED_BY_PHONE));
        VIEW_COLUMN.add(new Integer(CREATED_BY_EMAIL));
        VIEW_COLUMN.add(new Integer(LAST_UPDATED_BY_USERNAME));
        VIEW_COLUMN.add(new Integer(LAST_UPDATED_BY_FIRSTNAME));
        VIEW_COLUMN.add(new Integer(LAST_UPDATED_BY_LASTNAME));
        VIEW_COLUMN.add(new Integer(LAST_UPDATED_BY_PHONE));
        VIEW_COLUMN.add(new Integer(LAST_UPDATED_BY_EMAIL));
        VIEW_COLUMN.add(new Integer(EDIT_BASIC_INFO_FLAG));
        VIEW_COLUMN.add(new Integer(EDIT_CONTENT_FLAG));
        VIEW_COLUMN.add(new Integer(EDIT_SECURITY_FLAG));
        VIEW_COLUMN.add(new Integer(DELETE_SCEN_COMP_FLAG));
    }

    /**
     * Loads the fields from the current row of rs using COL_INFO. fullRows is passed through to
     * setFields unchanged, and a SQLException from reading the row propagates to the caller.
     */
    public ScenarioComparisonCapsule(ResultSet rs, boolean fullRows) throws SQLException {
        setFields(rs, COL_INFO, fullRows);
    }

    /**
     * Allocates one null slot per COL_INFO entry, 25 in all, so every getter works by index on a
     * new capsule. The Integer, Timestamp and CodeString getters then return null, and the
     * null-defaulting text getters return an empty string.
     */
    public ScenarioComparisonCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    /**
     * Does nothing with the packet; this capsule adds no return-packet handling of its own.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public Integer getScenComparisonID() {
        return (Integer) getFieldAt(SCEN_COMPARISON_ID);
    }
    
    public String getScenComparisonName() {
        return (String) getFieldAt(SCEN_COMPARISON_NAME);
    }
    
    /**
     * Null becomes an empty string so callers can display or concatenate the description without a
     * null check; a stored value is returned unchanged.
     */
    public String getScenDescription() {
        String scenDescription = (String) getFieldAt(DESCRIPTION);
        return scenDescription == null ? "" : scenDescription;
    }
    
    public Timestamp getEntityLastUpdateDate() {
        return (Timestamp) getFieldAt(ENTITY_LAST_UPDATE_DATE);
    }
    
    public String getActiveFlag() {
        return (String) getFieldAt(ACTIVE_FLAG);
    }
    
    /**
     * Cast to CodeString, not Integer, though the column is declared INTEGER; a field holding any
     * other type throws ClassCastException here.
     */
    public CodeString getStartPeriod() {
        return (CodeString)getFieldAt(START_PERIOD_ID);
    }
    
    public CodeString getEndPeriod() {
        return (CodeString)getFieldAt(END_PERIOD_ID);
    }
    
    public Timestamp getCreationDate() {
        return (Timestamp) getFieldAt(CREATION_DATE);
    }

    public Timestamp getLastUpdateDate() {
        return (Timestamp) getFieldAt(LAST_UPDATE_DATE);
    }

    public Integer getCreatedByID() {
        return (Integer) getFieldAt(CREATED_BY);
    }
    
    public String getCreatedByUserName() {
        String userName = (String) getFieldAt(CREATED_BY_USERNAME);
        return userName == null ? "" : userName;
    }

    public String getCreatedByFirstName() {
        String firstName = (String) getFieldAt(CREATED_BY_FIRSTNAME);
        // new String() yields an empty string just as the literal does in the sibling getters, but
        // as a fresh instance, so compare the result with equals rather than ==.
        return firstName == null ? new String() : firstName;
    }

    public String getCreatedByLastName() {
        String lastName = (String) getFieldAt(CREATED_BY_LASTNAME);
        return lastName == null ? "" : lastName;
    }

    public String getCreatedByPhone() {
        String telephone = (String) getFieldAt(CREATED_BY_PHONE);
        return telephone == null ? "" : telephone;
    }

    public String getCreatedByEmail() {
        String email = (String) getFieldAt(CREATED_BY_EMAIL);
        return email == null ? "" : email;
    }

    public Integer getLastUpdatedByID() {
        return (Integer) getFieldAt(LAST_UPDATED_BY);
    }

    public String getLastUpdatedByUserName() {
        String userName = (String) getFieldAt(LAST_UPDATED_BY_USERNAME);
        return userName == null ? "" : userName;
    }

    public String getLastUpdatedByFirstName() {
        String firstName = (String) getFieldAt(LAST_UPDATED_BY_FIRSTNAME);
        return firstName == null ? "" : firstName;
    }

    public String getLastUpdatedByLastName() {
        String lastName = (String) getFieldAt(LAST_UPDATED_BY_LASTNAME);
        return lastName == null ? "" : lastName;
    }

    public String getLastUpdatedByPhone() {
        String telephone = (String) getFieldAt(LAST_UPDATED_BY_PHONE);
        return telephone == null ? "" : telephone;
    }

    public String getLastUpdatedByEmail() {
        String email = (String) getFieldAt(LAST_UPDATED_BY_EMAIL);
        return email == null ? "" : email;
    }
    
    /**
     * The permission flags are returned as stored with no null default, so callers must handle
     * null, as on a capsule made by the no-argument constructor.
     */
    public String getEditBasicFlag() {
        return (String) getFieldAt(EDIT_BASIC_INFO_FLAG);
    }

    public String getEditContentFlag() {
        return (String) getFieldAt(EDIT_CONTENT_FLAG);
    }

    public String getEditSecurityFlag() {
        return (String) getFieldAt(EDIT_SECURITY_FLAG);
    }

    public String getDeleteScenCompFlag() {
        return (String) getFieldAt(DELETE_SCEN_COMP_FLAG);
    }
}
