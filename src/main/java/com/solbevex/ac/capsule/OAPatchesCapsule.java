package com.solbevex.ac.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Capsule for one patch row; each index constant below is the position of its column in COL_INFO,
 * so the two lists must stay in the same order.
 */
public class OAPatchesCapsule extends BaseCapsule {
    public static final int PATCH_ID = 0;

    public static final int CREATION_DATE = 1;

    public static final int CREATED_BY = 2;

    public static final int LAST_UPDATE_DATE = 3;

    public static final int LAST_UPDATED_BY = 4;

    public static final int PARENT_BUG_ID = 5;

    public static final int PATCH_NAME = 6;

    public static final int PARENT_APPLICATION_NAME = 7;

    public static final int ORA_RELEASE_NUM = 8;

    public static final int BASE_RELEASE = 9;

    public static final int MULTI_LANG_FLAG = 10;

    public static final int PLATFORMS = 11;

    public static final int DESCRIPTION = 12;

    public static final int PARAMETER1 = 13;

    public static final int PARAMETER2 = 14;

    /** Constructs an empty OAPatchesCapsule. */
    public OAPatchesCapsule() {
        // Sizing from COL_INFO gives one null slot per column, so every index constant can be used
        // before any field is set.
        capsuleFields = new Object[COL_INFO.length];
    }

    /** 
     * Constructs a filled capsule from the current row of a result set.
     * @param rs contains a row with the patch columns.
     * @throws java.sql.SQLException
     */
    public OAPatchesCapsule(ResultSet rs) throws SQLException {
        // Column order and types come from COL_INFO, so the result set must supply every column
        // named there.
        setFields(rs, getColumnInfo(), true);
    }

    /**
     * Entry order fixes the field indexes: PATCH_ID is 0 and PARAMETER2 is 14, which gives 15
     * slots in all.
     */
    static private ColumnInfo[] COL_INFO = { new ColumnInfo("PATCH_ID", Types.INTEGER),
            new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), new ColumnInfo("CREATED_BY", Types.INTEGER),
            new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
            new ColumnInfo("PARENT_BUG_ID", Types.INTEGER), new ColumnInfo("PATCH_NAME", Types.VARCHAR),
            new ColumnInfo("PARENT_APPLICATION_NAME", Types.VARCHAR),
            new ColumnInfo("ORA_RELEASE_NUM", Types.VARCHAR), new ColumnInfo("BASE_RELEASE", Types.VARCHAR),
            new ColumnInfo("MULTI_LANG_FLAG", Types.VARCHAR), new ColumnInfo("PLATFORMS", Types.VARCHAR),
            new ColumnInfo("DESCRIPTION", Types.VARCHAR), new ColumnInfo("PARAMETER1", Types.VARCHAR), new ColumnInfo("PARAMETER2", Types.VARCHAR) };

    /** 
     * Returns the definition of the columns that the capsule is mapped to. 
     * @return ColumnInfo[], capsule's column info.
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /** 
     * Sets the callable statement's IN parameter values from this capsule
     * that stores a row of patch data.
     *
     * @param csi capsule's cached callable statement info
     * @param cs capsule's cloned callable statement, this method will set its IN parameters.
     * @param userDebug user's debug flag.
     * @throws SQLException if a parameter cannot be set.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug)
            throws SQLException {
        // Parameter order follows the statement's IN list, not the field order. The save event
        // comes first, then the patch ID, parent bug ID and last-updated-by, then the nine text
        // fields from index 6 to 14, and the debug flag goes last as parameter 14.
        csi.setString(cs, 1, getSaveEvent());
        // The casts expect Integer in the numeric slots and String in the text slots; any other
        // stored type throws ClassCastException here.
        csi.setInt(cs, 2, (Integer) capsuleFields[0]);
        csi.setInt(cs, 3, (Integer) capsuleFields[5]);
        // Creation and update dates and CREATED_BY are not passed, so only LAST_UPDATED_BY is sent
        // as the acting user.
        csi.setInt(cs, 4, (Integer) capsuleFields[4]);
        csi.setString(cs, 5, (String) capsuleFields[6]);
        csi.setString(cs, 6, (String) capsuleFields[7]);
        csi.setString(cs, 7, (String) capsuleFields[8]);
        csi.setString(cs, 8, (String) capsuleFields[9]);
        csi.setString(cs, 9, (String) capsuleFields[10]);
        csi.setString(cs, 10, (String) capsuleFields[11]);
        csi.setString(cs, 11, (String) capsuleFields[12]);
        csi.setString(cs, 12, (String) capsuleFields[13]);
        csi.setString(cs, 13, (String) capsuleFields[14]);
        csi.setInt(cs, 14, new Integer(userDebug));
    }

    /** Initializes key fields in the capsule, overrides BaseCapsule.
     * 
     * @param packet that contains the primary key of the newly created
     * patch record and the last update date.
     */
    protected void applyReturnPacketHook(ReturnPacket packet) {
        // The primary key and last update date sent back after a save are copied in, so a later
        // save works against the stored row.
        setPatchID(new Integer(packet.getPrimaryKey()));
        setLastUpdateDate(packet.getLastUpdateDate());
    }

    /** 
     * Returns ID (sequence) number.
     * @return Integer 
     */

    public Integer getPatchID() {
        return (Integer) getFieldAt(PATCH_ID);
    }

    /**
     * Sets the field patch ID value.
     *
     * @param patchId value to assign.
     */
    public void setPatchID(Integer patchId) {
        setFieldAt(PATCH_ID, patchId);
    }

    /**
     * Sets the field patch ID value.
     *
     * @param patchId value to assign.
     */
    public void setPatchID(int patchId) {
        setFieldAt(PATCH_ID, new Integer(patchId));
    }

    /** Gets the Timestamp the patch has been created. */
    public Timestamp getCreationDate() {
        return (Timestamp) getFieldAt(CREATION_DATE);
    }

    /**
     * Sets the field creation date value.
     *
     * @param creationDate value to assign.
     */
    public void setCreationDate(Timestamp creationDate) {
        setFieldAt(CREATION_DATE, creationDate);
    }

    /**
     * Sets the field created by value.
     *
     * @param createdBy value to assign.
     */
    public void setCreatedBy(int createdBy) {
        setFieldAt(CREATED_BY, new Integer(createdBy));
    }

    /**
     * Sets the field last update date value.
     *
     * @param lastUpdateDate value to assign.
     */
    public void setLastUpdateDate(Timestamp lastUpdateDate) {
        setFieldAt(LAST_UPDATE_DATE, lastUpdateDate);
    }

    /**
     * Sets the field last updated by value.
     *
     * @param lastUpdatedBy value to assign.
     */
    public void setLastUpdatedBy(int lastUpdatedBy) {
        setFieldAt(LAST_UPDATED_BY, new Integer(lastUpdatedBy));
    }

    /** Gets the patch name. */
    public String getPatchName() {
        return (String) getFieldAt(PATCH_NAME);
    }

    /** Sets the patch name. */
    public void setPatchName(String name) {
        setFieldAt(PATCH_NAME, name);
    }

    /** Gets the parent bug id, or -1 if it is not set. */
    public int getParentBugId() {
        // A missing parent bug ID maps to -1 so that callers get a plain int and never unbox a
        // null.
        if (getFieldAt(PARENT_BUG_ID) == null)
            return -1;
        return (Integer) getFieldAt(PARENT_BUG_ID);
    }

    /** Sets parent bug Id. */
    public void setParentBugId(int parentBugId) {
        setFieldAt(PARENT_BUG_ID, new Integer(parentBugId));
    }

    /** Gets parent application name. */
    public String getParentApplicationName() {
        return (String) getFieldAt(PARENT_APPLICATION_NAME);
    }

    /** Sets  parent application name. */
    public void setParentApplicationName(String name) {
        setFieldAt(PARENT_APPLICATION_NAME, name);
    }

    /** Gets the base release number. */
    public String getBaseRelease() {
        return (String) getFieldAt(BASE_RELEASE);
    }

    /** Sets the base release number. */
    public void setBaseRelease(String baseRelease) {
        setFieldAt(BASE_RELEASE, baseRelease);
    }

    /** Gets the platforms the patch can be applied to. */
    public String getPlatforms() {
        return (String) getFieldAt(PLATFORMS);
    }

    /** Sets the platforms. */
    public void setPlatforms(String platforms) {
        setFieldAt(PLATFORMS, platforms);
    }

    /** Gets the patch description.*/
    public String getDescription() {
        return (String) getFieldAt(DESCRIPTION);
    }

    /** Sets the patch description.*/
    public void setDescription(String description) {
        setFieldAt(DESCRIPTION, description);
    }

    /** Gets multi language flag for the patch. */
    public String getMultiLangFlag() {
        return (String) getFieldAt(MULTI_LANG_FLAG);
    }

    /** Sets multi language flag for the patch. */
    public void setMultiLangFlag(String multiLangFlag) {
        setFieldAt(MULTI_LANG_FLAG, multiLangFlag);
    }

    /** Gets the OracleApps release number. */
    public String getOraReleaseNum() {
        return (String) getFieldAt(ORA_RELEASE_NUM);
    }

    /** Sets the OracleApps release number. */
    public void setOraReleaseNum(String oraReleaseNum) {
        setFieldAt(ORA_RELEASE_NUM, oraReleaseNum);
    }

}
