/*
 * Holds one user record as a bean of the DataBean framework: typed fields with getters and
 * setters, plus conversions between those fields and flat Object arrays and a compact
 * Externalizable byte form. Most setters run checkMutability() and afterChange() before assigning,
 * while applyReturnPacket writes key and audit fields straight into the fields and then calls
 * afterSave(). extractSavableFieldValues and loadFieldValues move values by fixed array positions,
 * and readExternal must read exactly what writeExternal wrote: the same null-flag bytes first,
 * then each non-null field in the same order and encoding. Three CodeString setters coerce a
 * non-Integer raw code, and the descriptor and the getter and setter method maps are static and
 * shared by all instances.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.util.CodeString;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Field state changes through the setters, loadFieldValues, readExternal, applyReturnPacket and
 * deepCloneInternal; of these, only the setters call checkMutability() and afterChange(), and
 * setEnabledFlag and setFullName skip even that.
 */
public class UserDataBean extends DataBean {


    /**
     * One descriptor object, read from UserDataBeanDescriptor.ME when the class is initialised,
     * serves every UserDataBean, and getDescriptor returns that same object each time.
     */
    protected static UserDataBeanDescriptor descriptor = UserDataBeanDescriptor.ME;
    /**
     * Static and raw-typed, so every instance sees one map; nothing in this class puts entries in
     * it, and getGetterMethods hands out this very object.
     */
    protected static Map getterMethods = new HashMap();
    /**
     * Shared in the same way as getterMethods and returned as-is by getSetterMethods, so an entry
     * added through either accessor is visible to all instances.
     */
    protected static Map setterMethods = new HashMap();

    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    protected Map getGetterMethods() {
        return getterMethods;
    }

    protected Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Copies the results of a save from the packet into the bean by direct assignment, bypassing
     * the setters, so neither checkMutability() nor afterChange() runs for these fields.
     */
    public void applyReturnPacket(DataBeanReturnPacket packet) {
        // The creation fields are filled only when getBeanState() returns 0; for any other state
        // createdBy, creationDate and userId keep the values they already had.
        if (getBeanState() == 0) {
            // A null primary key leaves the current userId in place rather than clearing it.
            if (packet.getPrimaryKey() != null) {
                userId = packet.getPrimaryKey();
            }
            createdBy = packet.getUserId();
            creationDate = packet.getTimestamp();
        }
        // These three assignments run for every state; for a state-0 bean this means createdBy and
        // lastUpdatedBy both come from getUserId(), and creationDate, lastUpdateDate and
        // entityLastUpdateDate all come from getTimestamp().
        lastUpdatedBy = packet.getUserId();
        lastUpdateDate = packet.getTimestamp();
        entityLastUpdateDate = packet.getTimestamp();
        // afterSave() runs last, so it sees the fields already updated from the packet.
        afterSave();
    }


    /** Identifies and stores the userId field */
    protected java.lang.Integer userId;

    /** Identifies and stores the creationDate field */
    protected java.sql.Timestamp creationDate;

    /** Identifies and stores the createdBy field */
    protected java.lang.Integer createdBy;

    /** Identifies and stores the lastUpdateDate field */
    protected java.sql.Timestamp lastUpdateDate;

    /** Identifies and stores the lastUpdatedBy field */
    protected java.lang.Integer lastUpdatedBy;

    /** Identifies and stores the entityLastUpdateDate field */
    protected java.sql.Timestamp entityLastUpdateDate;

    /** Identifies and stores the userName field */
    protected java.lang.String userName;

    /** Identifies and stores the password field */
    protected java.lang.String password;

    /** Identifies and stores the passwordExpirationDays field */
    protected java.lang.Integer passwordExpirationDays;

    /** Identifies and stores the passwordExpirationDate field */
    protected java.sql.Timestamp passwordExpirationDate;

    /** Identifies and stores the emailAddress field */
    protected java.lang.String emailAddress;

    /** Identifies and stores the authenticationMode field */
    protected java.lang.String authenticationMode;

    /** Identifies and stores the firstName field */
    protected java.lang.String firstName;

    /** Identifies and stores the lastName field */
    protected java.lang.String lastName;

    /** Identifies and stores the startDate field */
    protected java.sql.Timestamp startDate;

    /** Identifies and stores the endDate field */
    protected java.sql.Timestamp endDate;

    /** Identifies and stores the userSecurityInfo field */
    protected java.lang.String userSecurityInfo;

    /** Identifies and stores the enabledFlag field */
    protected java.lang.Boolean enabledFlag;

    /** Identifies and stores the defaultAccelerator field */
    protected com.solbevex.core.util.CodeString defaultAccelerator;

    /** Identifies and stores the company field */
    protected com.solbevex.core.util.CodeString company;

    /** Identifies and stores the logonIdentifier field */
    protected java.lang.String logonIdentifier;

    /** Identifies and stores the domain field */
    protected java.lang.String domain;

    /** Identifies and stores the phoneNumber field */
    protected java.lang.String phoneNumber;

    /** Identifies and stores the department field */
    protected com.solbevex.core.util.CodeString department;

    /** Identifies and stores the location field */
    protected com.solbevex.core.util.CodeString location;

    /** Identifies and stores the managerUser field */
    protected com.solbevex.core.util.CodeString managerUser;

    /** Identifies and stores the resourceCategory field */
    protected com.solbevex.core.util.CodeString resourceCategory;

    /** Identifies and stores the resourceTitle field */
    protected com.solbevex.core.util.CodeString resourceTitle;

    /** Identifies and stores the fullName field */
    protected java.lang.String fullName;

    /** Identifies and stores the userDataSetContextId field */
    protected java.lang.Integer userDataSetContextId;

    /** Identifies and stores the calendarId field */
    protected java.lang.Integer calendarId;

    /** Identifies and stores the region field */
    protected com.solbevex.core.util.CodeString region;

    /** Identifies and stores the regionOverrideFlag field */
    protected java.lang.Boolean regionOverrideFlag;

    /** Identifies and stores the resourceFlag field */
    protected java.lang.Boolean resourceFlag;

    /** Identifies and stores the userData field */
    protected com.solbevex.core.util.CodeString[] userData = new com.solbevex.core.util.CodeString[20];


    public java.lang.Integer getUserId() {
        return userId;
    }

    /**
     * checkMutability() and afterChange() both run before the assignment, so if either throws,
     * userId keeps its old value; every other setter here except setEnabledFlag and setFullName
     * uses the same order. applyReturnPacket may overwrite this field after a save without passing
     * through here.
     */
    public void setUserId(java.lang.Integer userId) {
        checkMutability();
        afterChange();
        this.userId = userId;
    }

    /**
     * Returns the stored Timestamp itself, not a copy; because Timestamp is mutable, changing the
     * returned object changes this bean without checkMutability() or afterChange() running. The
     * other Timestamp getters behave the same way.
     */
    public java.sql.Timestamp getCreationDate() {
        return creationDate;
    }

    /**
     * Stores the caller's Timestamp by reference, so later changes the caller makes to that object
     * show up in this bean.
     */
    public void setCreationDate(java.sql.Timestamp creationDate) {
        checkMutability();
        afterChange();
        this.creationDate = creationDate;
    }

    public java.lang.Integer getCreatedBy() {
        return createdBy;
    }

    /**
     * applyReturnPacket assigns this field directly for a bean whose state is 0, replacing any
     * value set here.
     */
    public void setCreatedBy(java.lang.Integer createdBy) {
        checkMutability();
        afterChange();
        this.createdBy = createdBy;
    }

    public java.sql.Timestamp getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * applyReturnPacket assigns this field directly after every save, so a value set here lasts
     * only until the next packet is applied.
     */
    public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) {
        checkMutability();
        afterChange();
        this.lastUpdateDate = lastUpdateDate;
    }

    public java.lang.Integer getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(java.lang.Integer lastUpdatedBy) {
        checkMutability();
        afterChange();
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public java.sql.Timestamp getEntityLastUpdateDate() {
        return entityLastUpdateDate;
    }

    /**
     * Like lastUpdateDate, this field is overwritten directly by applyReturnPacket with the
     * packet's timestamp.
     */
    public void setEntityLastUpdateDate(java.sql.Timestamp entityLastUpdateDate) {
        checkMutability();
        afterChange();
        this.entityLastUpdateDate = entityLastUpdateDate;
    }

    public java.lang.String getUserName() {
        return userName;
    }

    public void setUserName(java.lang.String userName) {
        checkMutability();
        afterChange();
        this.userName = userName;
    }

    public java.lang.String getPassword() {
        return password;
    }

    /**
     * The string is stored as given; writeExternal sends it with writeUTF and
     * extractSavableFieldValues puts it in slot 7.
     */
    public void setPassword(java.lang.String password) {
        checkMutability();
        afterChange();
        this.password = password;
    }

    public java.lang.Integer getPasswordExpirationDays() {
        return passwordExpirationDays;
    }

    public void setPasswordExpirationDays(java.lang.Integer passwordExpirationDays) {
        checkMutability();
        afterChange();
        this.passwordExpirationDays = passwordExpirationDays;
    }

    public java.sql.Timestamp getPasswordExpirationDate() {
        return passwordExpirationDate;
    }

    public void setPasswordExpirationDate(java.sql.Timestamp passwordExpirationDate) {
        checkMutability();
        afterChange();
        this.passwordExpirationDate = passwordExpirationDate;
    }

    public java.lang.String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(java.lang.String emailAddress) {
        checkMutability();
        afterChange();
        this.emailAddress = emailAddress;
    }

    public java.lang.String getAuthenticationMode() {
        return authenticationMode;
    }

    public void setAuthenticationMode(java.lang.String authenticationMode) {
        checkMutability();
        afterChange();
        this.authenticationMode = authenticationMode;
    }

    public java.lang.String getFirstName() {
        return firstName;
    }

    public void setFirstName(java.lang.String firstName) {
        checkMutability();
        afterChange();
        this.firstName = firstName;
    }

    public java.lang.String getLastName() {
        return lastName;
    }

    public void setLastName(java.lang.String lastName) {
        checkMutability();
        afterChange();
        this.lastName = lastName;
    }

    public java.sql.Timestamp getStartDate() {
        return startDate;
    }

    public void setStartDate(java.sql.Timestamp startDate) {
        checkMutability();
        afterChange();
        this.startDate = startDate;
    }

    public java.sql.Timestamp getEndDate() {
        return endDate;
    }

    public void setEndDate(java.sql.Timestamp endDate) {
        checkMutability();
        afterChange();
        this.endDate = endDate;
    }

    public java.lang.String getUserSecurityInfo() {
        return userSecurityInfo;
    }

    public void setUserSecurityInfo(java.lang.String userSecurityInfo) {
        checkMutability();
        afterChange();
        this.userSecurityInfo = userSecurityInfo;
    }

    public java.lang.Boolean getEnabledFlag() {
        return enabledFlag;
    }

    /**
     * Assigns directly with no checkMutability() or afterChange() call, so this change is not
     * reported the way the other setters report theirs; enabledFlag also has no slot in
     * extractSavableFieldValues.
     */
    public void setEnabledFlag(java.lang.Boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public com.solbevex.core.util.CodeString getDefaultAccelerator() {
        return defaultAccelerator;
    }

    /**
     * Stores the code with an Integer raw code where possible: the argument may be replaced by a
     * new CodeString before it is stored, while the caller's object itself is never modified.
     */
    public void setDefaultAccelerator(com.solbevex.core.util.CodeString defaultAccelerator) {
        checkMutability();
        afterChange();
        // A null argument skips the coercion and clears the field.
        if (defaultAccelerator != null) {
            Object codeval = defaultAccelerator.getRawCode();
            // A null raw code, or one that is already an Integer, keeps the caller's object; any
            // other raw code type leads to a new CodeString with the same meaning and the
            // getCodeAsInteger() value.
            if (codeval != null && !(codeval instanceof java.lang.Integer)) {
                defaultAccelerator = new com.solbevex.core.util.CodeString(defaultAccelerator.getMeaning(), defaultAccelerator.getCodeAsInteger());
            }
        }
        this.defaultAccelerator = defaultAccelerator;
    }

    public com.solbevex.core.util.CodeString getCompany() {
        return company;
    }

    /**
     * Unlike setDefaultAccelerator, no coercion is applied, so whatever raw code the CodeString
     * carries is what extractSavableFieldValues later puts in slot 18.
     */
    public void setCompany(com.solbevex.core.util.CodeString company) {
        checkMutability();
        afterChange();
        this.company = company;
    }

    public java.lang.String getLogonIdentifier() {
        return logonIdentifier;
    }

    public void setLogonIdentifier(java.lang.String logonIdentifier) {
        checkMutability();
        afterChange();
        this.logonIdentifier = logonIdentifier;
    }

    public java.lang.String getDomain() {
        return domain;
    }

    public void setDomain(java.lang.String domain) {
        checkMutability();
        afterChange();
        this.domain = domain;
    }

    public java.lang.String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(java.lang.String phoneNumber) {
        checkMutability();
        afterChange();
        this.phoneNumber = phoneNumber;
    }

    public com.solbevex.core.util.CodeString getDepartment() {
        return department;
    }

    public void setDepartment(com.solbevex.core.util.CodeString department) {
        checkMutability();
        afterChange();
        this.department = department;
    }

    public com.solbevex.core.util.CodeString getLocation() {
        return location;
    }

    public void setLocation(com.solbevex.core.util.CodeString location) {
        checkMutability();
        afterChange();
        this.location = location;
    }

    public com.solbevex.core.util.CodeString getManagerUser() {
        return managerUser;
    }

    /**
     * Applies the same Integer coercion as setDefaultAccelerator: null stays null, an Integer or
     * null raw code keeps the given object, and any other raw code is rebuilt through
     * getCodeAsInteger().
     */
    public void setManagerUser(com.solbevex.core.util.CodeString managerUser) {
        checkMutability();
        afterChange();
        if (managerUser != null) {
            Object codeval = managerUser.getRawCode();
            if (codeval != null && !(codeval instanceof java.lang.Integer)) {
                managerUser = new com.solbevex.core.util.CodeString(managerUser.getMeaning(), managerUser.getCodeAsInteger());
            }
        }
        this.managerUser = managerUser;
    }

    public com.solbevex.core.util.CodeString getResourceCategory() {
        return resourceCategory;
    }

    public void setResourceCategory(com.solbevex.core.util.CodeString resourceCategory) {
        checkMutability();
        afterChange();
        this.resourceCategory = resourceCategory;
    }

    public com.solbevex.core.util.CodeString getResourceTitle() {
        return resourceTitle;
    }

    public void setResourceTitle(com.solbevex.core.util.CodeString resourceTitle) {
        checkMutability();
        afterChange();
        this.resourceTitle = resourceTitle;
    }

    public java.lang.String getFullName() {
        return fullName;
    }

    /**
     * Assigns directly without checkMutability() or afterChange(), and fullName has no slot in
     * extractSavableFieldValues, though loadFieldValues reads it from slot 35.
     */
    public void setFullName(java.lang.String fullName) {
        this.fullName = fullName;
    }

    public java.lang.Integer getUserDataSetContextId() {
        return userDataSetContextId;
    }

    public void setUserDataSetContextId(java.lang.Integer userDataSetContextId) {
        checkMutability();
        afterChange();
        this.userDataSetContextId = userDataSetContextId;
    }

    public java.lang.Integer getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(java.lang.Integer calendarId) {
        checkMutability();
        afterChange();
        this.calendarId = calendarId;
    }

    public com.solbevex.core.util.CodeString getRegion() {
        return region;
    }

    /**
     * Same coercion as setDefaultAccelerator and setManagerUser; region's raw code is what
     * extractSavableFieldValues writes to slot 29.
     */
    public void setRegion(com.solbevex.core.util.CodeString region) {
        checkMutability();
        afterChange();
        if (region != null) {
            Object codeval = region.getRawCode();
            if (codeval != null && !(codeval instanceof java.lang.Integer)) {
                region = new com.solbevex.core.util.CodeString(region.getMeaning(), region.getCodeAsInteger());
            }
        }
        this.region = region;
    }

    public java.lang.Boolean getRegionOverrideFlag() {
        return regionOverrideFlag;
    }

    public void setRegionOverrideFlag(java.lang.Boolean regionOverrideFlag) {
        checkMutability();
        afterChange();
        this.regionOverrideFlag = regionOverrideFlag;
    }

    public java.lang.Boolean getResourceFlag() {
        return resourceFlag;
    }

    public void setResourceFlag(java.lang.Boolean resourceFlag) {
        checkMutability();
        afterChange();
        this.resourceFlag = resourceFlag;
    }
    /**
     * index must lie in 0 to 19 for the array created at construction; any other index throws
     * ArrayIndexOutOfBoundsException, and a userData set to null by readExternal throws
     * NullPointerException. The stored CodeString is returned by reference.
     */
    public com.solbevex.core.util.CodeString getUserData(int index) {
        return userData[index];
    }

    /**
     * afterChange() runs before the array store, so an out-of-range index still triggers
     * afterChange() and then throws ArrayIndexOutOfBoundsException with the array unchanged.
     */
    public void setUserData(int index, com.solbevex.core.util.CodeString value) {
        checkMutability();
        afterChange();
        userData[index] = value;
    }
    /**
     * Returns the constant 20 rather than userData.length, matching the array made at construction
     * and the 20 entry pairs handled by extractSavableFieldValues and loadFieldValues.
     */
    public int getUserDataSize() {
        return 20;
    }

    /**
     * Builds a 72-slot array: slots 0 to 16 hold userId through userSecurityInfo in declaration
     * order, slots 17 to 31 the remaining single-valued fields from defaultAccelerator to
     * resourceFlag, skipping enabledFlag and fullName, and slots 32 to 71 two slots per userData
     * entry.
     */
    public Object[] extractSavableFieldValues() {
        Object[] values = new Object[72];
        values[0] = userId;
        values[1] = creationDate;
        values[2] = createdBy;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = entityLastUpdateDate;
        values[6] = userName;
        values[7] = password;
        values[8] = passwordExpirationDays;
        values[9] = passwordExpirationDate;
        values[10] = emailAddress;
        values[11] = authenticationMode;
        values[12] = firstName;
        values[13] = lastName;
        values[14] = startDate;
        values[15] = endDate;
        values[16] = userSecurityInfo;
        // A single CodeString field contributes only its raw code, not its meaning, and a null
        // CodeString gives a null slot.
        values[17] = (this.defaultAccelerator != null) ? this.defaultAccelerator.getRawCode() : null;
        values[18] = (this.company != null) ? this.company.getRawCode() : null;
        values[19] = logonIdentifier;
        values[20] = domain;
        values[21] = phoneNumber;
        values[22] = (this.department != null) ? this.department.getRawCode() : null;
        values[23] = (this.location != null) ? this.location.getRawCode() : null;
        values[24] = (this.managerUser != null) ? this.managerUser.getRawCode() : null;
        values[25] = (this.resourceCategory != null) ? this.resourceCategory.getRawCode() : null;
        values[26] = (this.resourceTitle != null) ? this.resourceTitle.getRawCode() : null;
        values[27] = userDataSetContextId;
        values[28] = calendarId;
        values[29] = (this.region != null) ? this.region.getRawCode() : null;
        values[30] = regionOverrideFlag;
        values[31] = resourceFlag;
        // Entry i of userData takes slot 32+2i for its raw code and 33+2i for its meaning; for
        // example entry 19 uses slots 70 and 71, which is why the array has 72 slots. A null entry
        // leaves both of its slots null.
        values[32] = (this.userData[0] != null) ? this.userData[0].getRawCode() : null;
        values[33] = (this.userData[0] != null) ? this.userData[0].getMeaning() : null;
        values[34] = (this.userData[1] != null) ? this.userData[1].getRawCode() : null;
        values[35] = (this.userData[1] != null) ? this.userData[1].getMeaning() : null;
        values[36] = (this.userData[2] != null) ? this.userData[2].getRawCode() : null;
        values[37] = (this.userData[2] != null) ? this.userData[2].getMeaning() : null;
        values[38] = (this.userData[3] != null) ? this.userData[3].getRawCode() : null;
        values[39] = (this.userData[3] != null) ? this.userData[3].getMeaning() : null;
        values[40] = (this.userData[4] != null) ? this.userData[4].getRawCode() : null;
        values[41] = (this.userData[4] != null) ? this.userData[4].getMeaning() : null;
        values[42] = (this.userData[5] != null) ? this.userData[5].getRawCode() : null;
        values[43] = (this.userData[5] != null) ? this.userData[5].getMeaning() : null;
        values[44] = (this.userData[6] != null) ? this.userData[6].getRawCode() : null;
        values[45] = (this.userData[6] != null) ? this.userData[6].getMeaning() : null;
        values[46] = (this.userData[7] != null) ? this.userData[7].getRawCode() : null;
        values[47] = (this.userData[7] != null) ? this.userData[7].getMeaning() : null;
        values[48] = (this.userData[8] != null) ? this.userData[8].getRawCode() : null;
        values[49] = (this.userData[8] != null) ? this.userData[8].getMeaning() : null;
        values[50] = (this.userData[9] != null) ? this.userData[9].getRawCode() : null;
        values[51] = (this.userData[9] != null) ? this.userData[9].getMeaning() : null;
        values[52] = (this.userData[10] != null) ? this.userData[10].getRawCode() : null;
        values[53] = (this.userData[10] != null) ? this.userData[10].getMeaning() : null;
        values[54] = (this.userData[11] != null) ? this.userData[11].getRawCode() : null;
        values[55] = (this.userData[11] != null) ? this.userData[11].getMeaning() : null;
        values[56] = (this.userData[12] != null) ? this.userData[12].getRawCode() : null;
        values[57] = (this.userData[12] != null) ? this.userData[12].getMeaning() : null;
        values[58] = (this.userData[13] != null) ? this.userData[13].getRawCode() : null;
        values[59] = (this.userData[13] != null) ? this.userData[13].getMeaning() : null;
        values[60] = (this.userData[14] != null) ? this.userData[14].getRawCode() : null;
        values[61] = (this.userData[14] != null) ? this.userData[14].getMeaning() : null;
        values[62] = (this.userData[15] != null) ? this.userData[15].getRawCode() : null;
        values[63] = (this.userData[15] != null) ? this.userData[15].getMeaning() : null;
        values[64] = (this.userData[16] != null) ? this.userData[16].getRawCode() : null;
        values[65] = (this.userData[16] != null) ? this.userData[16].getMeaning() : null;
        values[66] = (this.userData[17] != null) ? this.userData[17].getRawCode() : null;
        values[67] = (this.userData[17] != null) ? this.userData[17].getMeaning() : null;
        values[68] = (this.userData[18] != null) ? this.userData[18].getRawCode() : null;
        values[69] = (this.userData[18] != null) ? this.userData[18].getMeaning() : null;
        values[70] = (this.userData[19] != null) ? this.userData[19].getRawCode() : null;
        values[71] = (this.userData[19] != null) ? this.userData[19].getMeaning() : null;
        return values;
    }

    /**
     * Assigns fields by position from an array that must hold at least 82 entries, since
     * userData[19] reads slots 80 and 81; fewer entries throw ArrayIndexOutOfBoundsException
     * partway through, leaving earlier fields already assigned. No checkMutability() or
     * afterChange() call is made.
     */
    public void loadFieldValues(Object[] values) {
        // Each cast throws ClassCastException if the slot holds another type; a null slot gives a
        // null field.
        userId = (java.lang.Integer)values[0];
        creationDate = (java.sql.Timestamp)values[1];
        createdBy = (java.lang.Integer)values[2];
        lastUpdateDate = (java.sql.Timestamp)values[3];
        lastUpdatedBy = (java.lang.Integer)values[4];
        entityLastUpdateDate = (java.sql.Timestamp)values[5];
        userName = (java.lang.String)values[6];
        password = (java.lang.String)values[7];
        passwordExpirationDays = (java.lang.Integer)values[8];
        passwordExpirationDate = (java.sql.Timestamp)values[9];
        emailAddress = (java.lang.String)values[10];
        authenticationMode = (java.lang.String)values[11];
        firstName = (java.lang.String)values[12];
        lastName = (java.lang.String)values[13];
        startDate = (java.sql.Timestamp)values[14];
        endDate = (java.sql.Timestamp)values[15];
        userSecurityInfo = (java.lang.String)values[16];
        // In this layout enabledFlag sits at slot 17, so every CodeString pair and later field is
        // shifted relative to extractSavableFieldValues, for example defaultAccelerator at 18 and
        // 19.
        enabledFlag = (java.lang.Boolean)values[17];
        // The first object only carries the raw code from slot 18, since its meaning, taken from
        // the field's previous value, is thrown away; the second takes its meaning from slot 19's
        // toString() and its raw code back out of the first via getRawCode(). Both steps construct
        // new objects, so defaultAccelerator is never null afterwards, even when both slots are
        // null.
        defaultAccelerator = new com.solbevex.core.util.CodeString(((this.defaultAccelerator != null) ? this.defaultAccelerator.getMeaning() : null), values[18]);
        defaultAccelerator = new com.solbevex.core.util.CodeString(((values[19] != null) ? values[19].toString() : null), ((this.defaultAccelerator != null) ? this.defaultAccelerator.getRawCode() : null));
        // company repeats the two-step pattern with slot 20 for the raw code and slot 21 for the
        // meaning; each later CodeString field uses its own consecutive pair in the same way.
        company = new com.solbevex.core.util.CodeString(((this.company != null) ? this.company.getMeaning() : null), values[20]);
        company = new com.solbevex.core.util.CodeString(((values[21] != null) ? values[21].toString() : null), ((this.company != null) ? this.company.getRawCode() : null));
        logonIdentifier = (java.lang.String)values[22];
        domain = (java.lang.String)values[23];
        phoneNumber = (java.lang.String)values[24];
        department = new com.solbevex.core.util.CodeString(((this.department != null) ? this.department.getMeaning() : null), values[25]);
        department = new com.solbevex.core.util.CodeString(((values[26] != null) ? values[26].toString() : null), ((this.department != null) ? this.department.getRawCode() : null));
        location = new com.solbevex.core.util.CodeString(((this.location != null) ? this.location.getMeaning() : null), values[27]);
        location = new com.solbevex.core.util.CodeString(((values[28] != null) ? values[28].toString() : null), ((this.location != null) ? this.location.getRawCode() : null));
        managerUser = new com.solbevex.core.util.CodeString(((this.managerUser != null) ? this.managerUser.getMeaning() : null), values[29]);
        managerUser = new com.solbevex.core.util.CodeString(((values[30] != null) ? values[30].toString() : null), ((this.managerUser != null) ? this.managerUser.getRawCode() : null));
        resourceCategory = new com.solbevex.core.util.CodeString(((this.resourceCategory != null) ? this.resourceCategory.getMeaning() : null), values[31]);
        resourceCategory = new com.solbevex.core.util.CodeString(((values[32] != null) ? values[32].toString() : null), ((this.resourceCategory != null) ? this.resourceCategory.getRawCode() : null));
        resourceTitle = new com.solbevex.core.util.CodeString(((this.resourceTitle != null) ? this.resourceTitle.getMeaning() : null), values[33]);
        resourceTitle = new com.solbevex.core.util.CodeString(((values[34] != null) ? values[34].toString() : null), ((this.resourceTitle != null) ? this.resourceTitle.getRawCode() : null));
        // fullName is read from slot 35, between the resourceTitle pair at 33 and 34 and
        // userDataSetContextId at 36.
        fullName = (java.lang.String)values[35];
        userDataSetContextId = (java.lang.Integer)values[36];
        calendarId = (java.lang.Integer)values[37];
        // region takes its raw code from slot 38 and its meaning from slot 39, after calendarId at
        // 37.
        region = new com.solbevex.core.util.CodeString(((this.region != null) ? this.region.getMeaning() : null), values[38]);
        region = new com.solbevex.core.util.CodeString(((values[39] != null) ? values[39].toString() : null), ((this.region != null) ? this.region.getRawCode() : null));
        regionOverrideFlag = (java.lang.Boolean)values[40];
        resourceFlag = (java.lang.Boolean)values[41];
        // Entry i is rebuilt from slot 42+2i for the raw code and 43+2i for the meaning, so entry
        // 0 uses 42 and 43 and entry 19 uses 80 and 81. Entries are written into the existing
        // array, so userData must be non-null and hold at least 20 slots, and any other holder of
        // this array sees the new entries.
        userData[0] = new com.solbevex.core.util.CodeString(((this.userData[0] != null) ? this.userData[0].getMeaning() : null), values[42]);
        userData[0] = new com.solbevex.core.util.CodeString(((values[43] != null) ? values[43].toString() : null), ((this.userData[0] != null) ? this.userData[0].getRawCode() : null));
        userData[1] = new com.solbevex.core.util.CodeString(((this.userData[1] != null) ? this.userData[1].getMeaning() : null), values[44]);
        userData[1] = new com.solbevex.core.util.CodeString(((values[45] != null) ? values[45].toString() : null), ((this.userData[1] != null) ? this.userData[1].getRawCode() : null));
        userData[2] = new com.solbevex.core.util.CodeString(((this.userData[2] != null) ? this.userData[2].getMeaning() : null), values[46]);
        userData[2] = new com.solbevex.core.util.CodeString(((values[47] != null) ? values[47].toString() : null), ((this.userData[2] != null) ? this.userData[2].getRawCode() : null));
        userData[3] = new com.solbevex.core.util.CodeString(((this.userData[3] != null) ? this.userData[3].getMeaning() : null), values[48]);
        userData[3] = new com.solbevex.core.util.CodeString(((values[49] != null) ? values[49].toString() : null), ((this.userData[3] != null) ? this.userData[3].getRawCode() : null));
        userData[4] = new com.solbevex.core.util.CodeString(((this.userData[4] != null) ? this.userData[4].getMeaning() : null), values[50]);
        userData[4] = new com.solbevex.core.util.CodeString(((values[51] != null) ? values[51].toString() : null), ((this.userData[4] != null) ? this.userData[4].getRawCode() : null));
        userData[5] = new com.solbevex.core.util.CodeString(((this.userData[5] != null) ? this.userData[5].getMeaning() : null), values[52]);
        userData[5] = new com.solbevex.core.util.CodeString(((values[53] != null) ? values[53].toString() : null), ((this.userData[5] != null) ? this.userData[5].getRawCode() : null));
        userData[6] = new com.solbevex.core.util.CodeString(((this.userData[6] != null) ? this.userData[6].getMeaning() : null), values[54]);
        userData[6] = new com.solbevex.core.util.CodeString(((values[55] != null) ? values[55].toString() : null), ((this.userData[6] != null) ? this.userData[6].getRawCode() : null));
        userData[7] = new com.solbevex.core.util.CodeString(((this.userData[7] != null) ? this.userData[7].getMeaning() : null), values[56]);
        userData[7] = new com.solbevex.core.util.CodeString(((values[57] != null) ? values[57].toString() : null), ((this.userData[7] != null) ? this.userData[7].getRawCode() : null));
        userData[8] = new com.solbevex.core.util.CodeString(((this.userData[8] != null) ? this.userData[8].getMeaning() : null), values[58]);
        userData[8] = new com.solbevex.core.util.CodeString(((values[59] != null) ? values[59].toString() : null), ((this.userData[8] != null) ? this.userData[8].getRawCode() : null));
        userData[9] = new com.solbevex.core.util.CodeString(((this.userData[9] != null) ? this.userData[9].getMeaning() : null), values[60]);
        userData[9] = new com.solbevex.core.util.CodeString(((values[61] != null) ? values[61].toString() : null), ((this.userData[9] != null) ? this.userData[9].getRawCode() : null));
        userData[10] = new com.solbevex.core.util.CodeString(((this.userData[10] != null) ? this.userData[10].getMeaning() : null), values[62]);
        userData[10] = new com.solbevex.core.util.CodeString(((values[63] != null) ? values[63].toString() : null), ((this.userData[10] != null) ? this.userData[10].getRawCode() : null));
        userData[11] = new com.solbevex.core.util.CodeString(((this.userData[11] != null) ? this.userData[11].getMeaning() : null), values[64]);
        userData[11] = new com.solbevex.core.util.CodeString(((values[65] != null) ? values[65].toString() : null), ((this.userData[11] != null) ? this.userData[11].getRawCode() : null));
        userData[12] = new com.solbevex.core.util.CodeString(((this.userData[12] != null) ? this.userData[12].getMeaning() : null), values[66]);
        userData[12] = new com.solbevex.core.util.CodeString(((values[67] != null) ? values[67].toString() : null), ((this.userData[12] != null) ? this.userData[12].getRawCode() : null));
        userData[13] = new com.solbevex.core.util.CodeString(((this.userData[13] != null) ? this.userData[13].getMeaning() : null), values[68]);
        userData[13] = new com.solbevex.core.util.CodeString(((values[69] != null) ? values[69].toString() : null), ((this.userData[13] != null) ? this.userData[13].getRawCode() : null));
        userData[14] = new com.solbevex.core.util.CodeString(((this.userData[14] != null) ? this.userData[14].getMeaning() : null), values[70]);
        userData[14] = new com.solbevex.core.util.CodeString(((values[71] != null) ? values[71].toString() : null), ((this.userData[14] != null) ? this.userData[14].getRawCode() : null));
        userData[15] = new com.solbevex.core.util.CodeString(((this.userData[15] != null) ? this.userData[15].getMeaning() : null), values[72]);
        userData[15] = new com.solbevex.core.util.CodeString(((values[73] != null) ? values[73].toString() : null), ((this.userData[15] != null) ? this.userData[15].getRawCode() : null));
        userData[16] = new com.solbevex.core.util.CodeString(((this.userData[16] != null) ? this.userData[16].getMeaning() : null), values[74]);
        userData[16] = new com.solbevex.core.util.CodeString(((values[75] != null) ? values[75].toString() : null), ((this.userData[16] != null) ? this.userData[16].getRawCode() : null));
        userData[17] = new com.solbevex.core.util.CodeString(((this.userData[17] != null) ? this.userData[17].getMeaning() : null), values[76]);
        userData[17] = new com.solbevex.core.util.CodeString(((values[77] != null) ? values[77].toString() : null), ((this.userData[17] != null) ? this.userData[17].getRawCode() : null));
        userData[18] = new com.solbevex.core.util.CodeString(((this.userData[18] != null) ? this.userData[18].getMeaning() : null), values[78]);
        userData[18] = new com.solbevex.core.util.CodeString(((values[79] != null) ? values[79].toString() : null), ((this.userData[18] != null) ? this.userData[18].getRawCode() : null));
        userData[19] = new com.solbevex.core.util.CodeString(((this.userData[19] != null) ? this.userData[19].getMeaning() : null), values[80]);
        // After this line every userData entry holds a non-null CodeString, even where both source
        // slots were null.
        userData[19] = new com.solbevex.core.util.CodeString(((values[81] != null) ? values[81].toString() : null), ((this.userData[19] != null) ? this.userData[19].getRawCode() : null));
    }

    /**
     * Gives this object its own copies of the mutable state it holds by reference, so that
     * changing them afterwards cannot affect another object that shared those references, and the
     * other object's changes cannot reach this one.
     */
    public void deepCloneInternal() {
        // Timestamp is mutable, so each non-null one is replaced by its own clone; the Integer,
        // String and Boolean fields are immutable and stay shared.
        if (this.creationDate != null) {
            this.creationDate = (java.sql.Timestamp)this.creationDate.clone();
        }
        if (this.lastUpdateDate != null) {
            this.lastUpdateDate = (java.sql.Timestamp)this.lastUpdateDate.clone();
        }
        if (this.entityLastUpdateDate != null) {
            this.entityLastUpdateDate = (java.sql.Timestamp)this.entityLastUpdateDate.clone();
        }
        if (this.passwordExpirationDate != null) {
            this.passwordExpirationDate = (java.sql.Timestamp)this.passwordExpirationDate.clone();
        }
        if (this.startDate != null) {
            this.startDate = (java.sql.Timestamp)this.startDate.clone();
        }
        if (this.endDate != null) {
            this.endDate = (java.sql.Timestamp)this.endDate.clone();
        }
        // Copies the array but not its elements: both arrays still refer to the same CodeString
        // objects, and the single CodeString fields are not copied at all. A null userData makes
        // System.arraycopy throw NullPointerException, an array shorter than 20 makes it throw an
        // index exception, and an array longer than 20 is cut to 20.
        com.solbevex.core.util.CodeString[] copy = new com.solbevex.core.util.CodeString[20];
        System.arraycopy(userData, 0, copy, 0, 20);
        userData = copy;
    }

    /**
     * Restores the fields from the stream in the exact layout writeExternal produces, assigning
     * every field, including setting nulls, without checkMutability() or afterChange().
     */
    public void readExternal (ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        // The superclass state is read first because writeExternal writes it first; reading in any
        // other order would misalign every later field.
        super.readExternal(in);
        // Five flag bytes follow, covering 35 fields in writeExternal's order; a set bit means the
        // field was null and has no data in the stream. If the stream has already ended, read()
        // returns -1, which casts to a byte with every bit set, so every field in that group is
        // taken as null.
        byte nullBits = (byte)in.read();
        boolean userIdIsNull = (nullBits & (1 << 0)) > 0;
        boolean creationDateIsNull = (nullBits & (1 << 1)) > 0;
        boolean createdByIsNull = (nullBits & (1 << 2)) > 0;
        boolean lastUpdateDateIsNull = (nullBits & (1 << 3)) > 0;
        boolean lastUpdatedByIsNull = (nullBits & (1 << 4)) > 0;
        boolean entityLastUpdateDateIsNull = (nullBits & (1 << 5)) > 0;
        boolean userNameIsNull = (nullBits & (1 << 6)) > 0;
        // For bit 7 the byte is negative, for example 0x80 becomes -128, but the & promotes it to
        // the int 0xFFFFFF80, whose bit 7 is still set, so the test is greater than zero and
        // works.
        boolean passwordIsNull = (nullBits & (1 << 7)) > 0;
        nullBits = (byte)in.read();
        boolean passwordExpirationDaysIsNull = (nullBits & (1 << 0)) > 0;
        boolean passwordExpirationDateIsNull = (nullBits & (1 << 1)) > 0;
        boolean emailAddressIsNull = (nullBits & (1 << 2)) > 0;
        boolean authenticationModeIsNull = (nullBits & (1 << 3)) > 0;
        boolean firstNameIsNull = (nullBits & (1 << 4)) > 0;
        boolean lastNameIsNull = (nullBits & (1 << 5)) > 0;
        boolean startDateIsNull = (nullBits & (1 << 6)) > 0;
        boolean endDateIsNull = (nullBits & (1 << 7)) > 0;
        nullBits = (byte)in.read();
        boolean userSecurityInfoIsNull = (nullBits & (1 << 0)) > 0;
        boolean enabledFlagIsNull = (nullBits & (1 << 1)) > 0;
        boolean defaultAcceleratorIsNull = (nullBits & (1 << 2)) > 0;
        boolean companyIsNull = (nullBits & (1 << 3)) > 0;
        boolean logonIdentifierIsNull = (nullBits & (1 << 4)) > 0;
        boolean domainIsNull = (nullBits & (1 << 5)) > 0;
        boolean phoneNumberIsNull = (nullBits & (1 << 6)) > 0;
        boolean departmentIsNull = (nullBits & (1 << 7)) > 0;
        nullBits = (byte)in.read();
        boolean locationIsNull = (nullBits & (1 << 0)) > 0;
        boolean managerUserIsNull = (nullBits & (1 << 1)) > 0;
        boolean resourceCategoryIsNull = (nullBits & (1 << 2)) > 0;
        boolean resourceTitleIsNull = (nullBits & (1 << 3)) > 0;
        boolean fullNameIsNull = (nullBits & (1 << 4)) > 0;
        boolean userDataSetContextIdIsNull = (nullBits & (1 << 5)) > 0;
        boolean calendarIdIsNull = (nullBits & (1 << 6)) > 0;
        boolean regionIsNull = (nullBits & (1 << 7)) > 0;
        nullBits = (byte)in.read();
        boolean regionOverrideFlagIsNull = (nullBits & (1 << 0)) > 0;
        boolean resourceFlagIsNull = (nullBits & (1 << 1)) > 0;
        // Only bits 0 to 2 of the fifth byte are used; the other five bits are ignored.
        boolean userDataIsNull = (nullBits & (1 << 2)) > 0;
        // Each field is read only when its flag is clear, using the reader call that matches the
        // writer for that type: readInt for Integer, readLong for Timestamp, readUTF for String,
        // readBoolean for Boolean and readObject for CodeString and the userData array.
        if (userIdIsNull) {
            userId = null;
        }
        else {
            userId = new Integer(in.readInt());
        }
        if (creationDateIsNull) {
            creationDate = null;
        }
        else {
            // The long is the millisecond value written from getTime(), so any nanoseconds below a
            // whole millisecond are not restored.
            creationDate = new Timestamp(in.readLong());
        }
        if (createdByIsNull) {
            createdBy = null;
        }
        else {
            createdBy = new Integer(in.readInt());
        }
        if (lastUpdateDateIsNull) {
            lastUpdateDate = null;
        }
        else {
            lastUpdateDate = new Timestamp(in.readLong());
        }
        if (lastUpdatedByIsNull) {
            lastUpdatedBy = null;
        }
        else {
            lastUpdatedBy = new Integer(in.readInt());
        }
        if (entityLastUpdateDateIsNull) {
            entityLastUpdateDate = null;
        }
        else {
            entityLastUpdateDate = new Timestamp(in.readLong());
        }
        if (userNameIsNull) {
            userName = null;
        }
        else {
            userName = in.readUTF();
        }
        if (passwordIsNull) {
            password = null;
        }
        else {
            password = in.readUTF();
        }
        if (passwordExpirationDaysIsNull) {
            passwordExpirationDays = null;
        }
        else {
            passwordExpirationDays = new Integer(in.readInt());
        }
        if (passwordExpirationDateIsNull) {
            passwordExpirationDate = null;
        }
        else {
            passwordExpirationDate = new Timestamp(in.readLong());
        }
        if (emailAddressIsNull) {
            emailAddress = null;
        }
        else {
            emailAddress = in.readUTF();
        }
        if (authenticationModeIsNull) {
            authenticationMode = null;
        }
        else {
            authenticationMode = in.readUTF();
        }
        if (firstNameIsNull) {
            firstName = null;
        }
        else {
            firstName = in.readUTF();
        }
        if (lastNameIsNull) {
            lastName = null;
        }
        else {
            lastName = in.readUTF();
        }
        if (startDateIsNull) {
            startDate = null;
        }
        else {
            startDate = new Timestamp(in.readLong());
        }
        if (endDateIsNull) {
            endDate = null;
        }
        else {
            endDate = new Timestamp(in.readLong());
        }
        if (userSecurityInfoIsNull) {
            userSecurityInfo = null;
        }
        else {
            userSecurityInfo = in.readUTF();
        }
        if (enabledFlagIsNull) {
            enabledFlag = null;
        }
        else {
            // Maps the primitive onto the shared Boolean constants instead of creating a new
            // Boolean.
            enabledFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (defaultAcceleratorIsNull) {
            defaultAccelerator = null;
        }
        else {
            // readObject uses Java serialization, and the cast throws ClassCastException if the
            // stream holds a different type at this point.
            defaultAccelerator = (com.solbevex.core.util.CodeString)in.readObject();
        }
        if (companyIsNull) {
            company = null;
        }
        else {
            company = (com.solbevex.core.util.CodeString)in.readObject();
        }
        if (logonIdentifierIsNull) {
            logonIdentifier = null;
        }
        else {
            logonIdentifier = in.readUTF();
        }
        if (domainIsNull) {
            domain = null;
        }
        else {
            domain = in.readUTF();
        }
        if (phoneNumberIsNull) {
            phoneNumber = null;
        }
        else {
            phoneNumber = in.readUTF();
        }
        if (departmentIsNull) {
            department = null;
        }
        else {
            department = (com.solbevex.core.util.CodeString)in.readObject();
        }
        if (locationIsNull) {
            location = null;
        }
        else {
            location = (com.solbevex.core.util.CodeString)in.readObject();
        }
        if (managerUserIsNull) {
            managerUser = null;
        }
        else {
            managerUser = (com.solbevex.core.util.CodeString)in.readObject();
        }
        if (resourceCategoryIsNull) {
            resourceCategory = null;
        }
        else {
            resourceCategory = (com.solbevex.core.util.CodeString)in.readObject();
        }
        if (resourceTitleIsNull) {
            resourceTitle = null;
        }
        else {
            resourceTitle = (com.solbevex.core.util.CodeString)in.readObject();
        }
        if (fullNameIsNull) {
            fullName = null;
        }
        else {
            fullName = in.readUTF();
        }
        if (userDataSetContextIdIsNull) {
            userDataSetContextId = null;
        }
        else {
            userDataSetContextId = new Integer(in.readInt());
        }
        if (calendarIdIsNull) {
            calendarId = null;
        }
        else {
            calendarId = new Integer(in.readInt());
        }
        if (regionIsNull) {
            region = null;
        }
        else {
            region = (com.solbevex.core.util.CodeString)in.readObject();
        }
        if (regionOverrideFlagIsNull) {
            regionOverrideFlag = null;
        }
        else {
            regionOverrideFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (resourceFlagIsNull) {
            resourceFlag = null;
        }
        else {
            resourceFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (userDataIsNull) {
            userData = null;
        }
        else {
            // readObject returns a new array of whatever length was written, so this bean stops
            // sharing its former array, and the length may differ from the 20 that getUserDataSize
            // reports.
            userData = (com.solbevex.core.util.CodeString[])in.readObject();
        }
    }
    /**
     * Writes the superclass state, then five flag bytes marking null fields, then the data of each
     * non-null field in the same order; readExternal depends on this exact sequence.
     */
    public void writeExternal (ObjectOutput out)
        throws IOException
    {
        super.writeExternal(out);
        // Each |= narrows the result back to byte, so setting bit 7 makes the byte negative, for
        // example -128 for bit 7 alone; out.write keeps only the low eight bits, so 0x80 still
        // goes out as the intended pattern.
        byte nullBits = 0;
        nullBits |= (userId == null ? (1 << 0) : 0);
        nullBits |= (creationDate == null ? (1 << 1) : 0);
        nullBits |= (createdBy == null ? (1 << 2) : 0);
        nullBits |= (lastUpdateDate == null ? (1 << 3) : 0);
        nullBits |= (lastUpdatedBy == null ? (1 << 4) : 0);
        nullBits |= (entityLastUpdateDate == null ? (1 << 5) : 0);
        nullBits |= (userName == null ? (1 << 6) : 0);
        nullBits |= (password == null ? (1 << 7) : 0);
        // All five flag bytes go out before any field data, so the reader knows which fields
        // follow before reading them.
        out.write(nullBits);
        nullBits = 0;
        nullBits |= (passwordExpirationDays == null ? (1 << 0) : 0);
        nullBits |= (passwordExpirationDate == null ? (1 << 1) : 0);
        nullBits |= (emailAddress == null ? (1 << 2) : 0);
        nullBits |= (authenticationMode == null ? (1 << 3) : 0);
        nullBits |= (firstName == null ? (1 << 4) : 0);
        nullBits |= (lastName == null ? (1 << 5) : 0);
        nullBits |= (startDate == null ? (1 << 6) : 0);
        nullBits |= (endDate == null ? (1 << 7) : 0);
        out.write(nullBits);
        nullBits = 0;
        nullBits |= (userSecurityInfo == null ? (1 << 0) : 0);
        nullBits |= (enabledFlag == null ? (1 << 1) : 0);
        nullBits |= (defaultAccelerator == null ? (1 << 2) : 0);
        nullBits |= (company == null ? (1 << 3) : 0);
        nullBits |= (logonIdentifier == null ? (1 << 4) : 0);
        nullBits |= (domain == null ? (1 << 5) : 0);
        nullBits |= (phoneNumber == null ? (1 << 6) : 0);
        nullBits |= (department == null ? (1 << 7) : 0);
        out.write(nullBits);
        nullBits = 0;
        nullBits |= (location == null ? (1 << 0) : 0);
        nullBits |= (managerUser == null ? (1 << 1) : 0);
        nullBits |= (resourceCategory == null ? (1 << 2) : 0);
        nullBits |= (resourceTitle == null ? (1 << 3) : 0);
        nullBits |= (fullName == null ? (1 << 4) : 0);
        nullBits |= (userDataSetContextId == null ? (1 << 5) : 0);
        nullBits |= (calendarId == null ? (1 << 6) : 0);
        nullBits |= (region == null ? (1 << 7) : 0);
        out.write(nullBits);
        nullBits = 0;
        nullBits |= (regionOverrideFlag == null ? (1 << 0) : 0);
        nullBits |= (resourceFlag == null ? (1 << 1) : 0);
        // userData is flagged as a whole: a non-null array is written even when every entry in it
        // is null.
        nullBits |= (userData == null ? (1 << 2) : 0);
        out.write(nullBits);
        nullBits = 0;
        // Only non-null fields write data, in flag-bit order; a null field writes nothing at all,
        // which is why the reader needs the flag bytes first.
        if (userId != null) {
            out.writeInt(userId.intValue());
        }
        if (creationDate != null) {
            // Only getTime() milliseconds are written, so sub-millisecond nanoseconds are lost in
            // the round trip.
            out.writeLong(creationDate.getTime());
        }
        if (createdBy != null) {
            out.writeInt(createdBy.intValue());
        }
        if (lastUpdateDate != null) {
            out.writeLong(lastUpdateDate.getTime());
        }
        if (lastUpdatedBy != null) {
            out.writeInt(lastUpdatedBy.intValue());
        }
        if (entityLastUpdateDate != null) {
            out.writeLong(entityLastUpdateDate.getTime());
        }
        if (userName != null) {
            // writeUTF puts a two-byte length before the modified UTF-8 bytes and throws
            // UTFDataFormatException if the encoded string exceeds 65535 bytes; the same limit
            // applies to every String field here.
            out.writeUTF(userName);
        }
        if (password != null) {
            out.writeUTF(password);
        }
        if (passwordExpirationDays != null) {
            out.writeInt(passwordExpirationDays.intValue());
        }
        if (passwordExpirationDate != null) {
            out.writeLong(passwordExpirationDate.getTime());
        }
        if (emailAddress != null) {
            out.writeUTF(emailAddress);
        }
        if (authenticationMode != null) {
            out.writeUTF(authenticationMode);
        }
        if (firstName != null) {
            out.writeUTF(firstName);
        }
        if (lastName != null) {
            out.writeUTF(lastName);
        }
        if (startDate != null) {
            out.writeLong(startDate.getTime());
        }
        if (endDate != null) {
            out.writeLong(endDate.getTime());
        }
        if (userSecurityInfo != null) {
            out.writeUTF(userSecurityInfo);
        }
        if (enabledFlag != null) {
            // Boolean fields take a single byte, read back by readBoolean in readExternal.
            out.writeBoolean(enabledFlag.booleanValue());
        }
        if (defaultAccelerator != null) {
            // writeObject goes through Java serialization, so it throws NotSerializableException
            // if the CodeString cannot be serialized; repeated references to one object may be
            // written as back-references by the stream.
            out.writeObject(defaultAccelerator);
        }
        if (company != null) {
            out.writeObject(company);
        }
        if (logonIdentifier != null) {
            out.writeUTF(logonIdentifier);
        }
        if (domain != null) {
            out.writeUTF(domain);
        }
        if (phoneNumber != null) {
            out.writeUTF(phoneNumber);
        }
        if (department != null) {
            out.writeObject(department);
        }
        if (location != null) {
            out.writeObject(location);
        }
        if (managerUser != null) {
            out.writeObject(managerUser);
        }
        if (resourceCategory != null) {
            out.writeObject(resourceCategory);
        }
        if (resourceTitle != null) {
            out.writeObject(resourceTitle);
        }
        if (fullName != null) {
            out.writeUTF(fullName);
        }
        if (userDataSetContextId != null) {
            out.writeInt(userDataSetContextId.intValue());
        }
        if (calendarId != null) {
            out.writeInt(calendarId.intValue());
        }
        if (region != null) {
            out.writeObject(region);
        }
        if (regionOverrideFlag != null) {
            out.writeBoolean(regionOverrideFlag.booleanValue());
        }
        if (resourceFlag != null) {
            out.writeBoolean(resourceFlag.booleanValue());
        }
        if (userData != null) {
            // The whole array goes out as one serialized object, with its length and any null
            // entries, and readExternal reads it back the same way.
            out.writeObject(userData);
        }
    }

}
