/*
 * Holds one organisation-unit record as a mutable bean: typed fields, twenty coded user-data
 * slots, and conversions to and from flat object arrays and a compact binary stream. Most setters
 * call checkMutability and then afterChange before they store the value, while the four manager
 * contact fields and totalDirectMember are assigned directly. extractSavableFieldValues flattens
 * the fields into a 58-slot array and loadFieldValues rebuilds them from an object array.
 * writeExternal and readExternal share a three-byte null mask followed by the non-null values in a
 * fixed order, so the two methods must always be changed together. applyReturnPacket copies the
 * key, user and timestamps from a save result and then calls afterSave.
 */
package com.solbevex.rsc.bean;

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
 * DataBean class for entity: OrgUnit
 */

public class OrgUnitDataBean extends DataBean {
    /**
     * Static, so a single descriptor object is shared by every instance; getDescriptor hands this
     * same reference back.
     */
    protected static OrgUnitDataBeanDescriptor descriptor = OrgUnitDataBeanDescriptor.ME;
    
    /**
     * Static and therefore shared by all instances of this class; nothing in this class adds
     * entries, and getGetterMethods exposes it through an overridable instance method.
     */
    protected static Map getterMethods = new HashMap();
    
    protected Map getGetterMethods() { return getterMethods; }    
    
    /**
     * Shared static map, exposed through getSetterMethods in the same way as the getter map; this
     * class puts nothing into it.
     */
    protected static Map setterMethods = new HashMap();    
    
    protected Map getSetterMethods() { return setterMethods;}
    
    /**
     * Primary key; on the first save applyReturnPacket overwrites it only when the packet carries
     * a non-null primary key.
     */
    protected Integer orgUnitId;

    protected Integer createdBy;

    /**
     * Set only while the bean state is 0, so later saves leave the original creation time in
     * place.
     */
    protected Timestamp creationDate;

    /**
     * Receives the packet timestamp on every save, the same value that is written into
     * entityLastUpdateDate.
     */
    protected Timestamp lastUpdateDate;

    protected Integer lastUpdatedBy;

    protected Timestamp entityLastUpdateDate;

    protected String orgUnitName;

    /**
     * setParentOrgUnit rebuilds any CodeString whose raw code is neither null nor an Integer, so
     * the stored raw code is an Integer or null.
     */
    protected CodeString parentOrgUnit;

    /**
     * Normalised by setManager in the same way as parentOrgUnit.
     */
    protected CodeString manager;

	/**
	 * This field and the three below have setters that skip checkMutability and afterChange;
	 * extractSavableFieldValues leaves them out, but the stream methods do carry them.
	 */
	protected String managerLastName;
	
	protected String managerFirstName;

	protected String managerEmailAddress;

	protected String managerPhoneNumber;
	
    protected CodeString department;

    protected CodeString location;

    protected CodeString type;

    protected CodeString enabledFlag;

	/**
	 * Held as a String, not a number; its setter also skips the mutability and change hooks, and
	 * it is absent from the savable array.
	 */
	protected String totalDirectMember;
	
    protected String source;

    protected String sourceTypeCode;

    protected Integer userDataSetContextId;

    protected CodeString region;

    /**
     * Held as a plain String, unlike enabledFlag, which is a CodeString.
     */
    protected String primaryFlag;

    
    

    public DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    
    /**
     * Applies the outcome of a save: the identity and creation audit fields change only for a bean
     * in state 0, and the update audit fields change on every call.
     */
    public void applyReturnPacket(DataBeanReturnPacket packet) {
        // state 0: bean has not been saved yet
        if (this.getBeanState() == 0) {
            // A null key in the packet leaves orgUnitId as it is, for example a value already
            // placed there by setOrgUnitId.
            if (packet.getPrimaryKey() != null) {
                this.orgUnitId = packet.getPrimaryKey();
            }
            // On a first save createdBy and lastUpdatedBy end up with the same user id, and
            // creationDate matches lastUpdateDate.
            this.createdBy = packet.getUserId();
            this.creationDate = packet.getTimestamp();
        }
        // These three assignments run whatever the state is, so a repeated save refreshes them
        // without touching createdBy or creationDate.
        this.lastUpdatedBy = packet.getUserId();
        this.lastUpdateDate = packet.getTimestamp();
        this.entityLastUpdateDate = packet.getTimestamp();
        // Called only after every field is updated, so afterSave sees the new key and timestamps.
        afterSave();
    }
    

    public Integer getOrgUnitId() {
        return orgUnitId;
    }

    public void setOrgUnitId(Integer orgUnitId) {
        // checkMutability runs first, so if it throws, neither afterChange nor the assignment
        // happens; afterChange runs while the old value is still in the field.
        checkMutability();
        afterChange();
        this.orgUnitId = orgUnitId;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        checkMutability();
        afterChange();
        this.createdBy = createdBy;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        checkMutability();
        afterChange();
        this.creationDate = creationDate;
    }

    public Timestamp getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Timestamp lastUpdateDate) {
        checkMutability();
        afterChange();
        this.lastUpdateDate = lastUpdateDate;
    }

    public Integer getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        checkMutability();
        afterChange();
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public Timestamp getEntityLastUpdateDate() {
        return entityLastUpdateDate;
    }

    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
        checkMutability();
        afterChange();
        this.entityLastUpdateDate = entityLastUpdateDate;
    }

    public String getOrgUnitName() {
        return orgUnitName;
    }

    public void setOrgUnitName(String orgUnitName) {
        checkMutability();
        afterChange();
        this.orgUnitName = orgUnitName;
    }

    public CodeString getParentOrgUnit() {
        return parentOrgUnit;
    }

    /**
     * Accepts null and stores it unchanged; a non-null value may be replaced by a new CodeString
     * before it is stored.
     */
    public void setParentOrgUnit(CodeString parentOrgUnit) {
        checkMutability();
        afterChange();
        if (parentOrgUnit != null) {
            Object codeval = parentOrgUnit.getRawCode();
            // A raw code that is already an Integer, or is null, keeps the caller's instance
            // unchanged.
            if (codeval != null && !(codeval instanceof Integer)) {
                // The replacement keeps the same meaning and takes getCodeAsInteger as its code,
                // so after this call getRawCode on the stored value yields an Integer.
                parentOrgUnit = new CodeString(parentOrgUnit.getMeaning(),
                                               parentOrgUnit.getCodeAsInteger());
            }
        }
        this.parentOrgUnit = parentOrgUnit;
    }

    public CodeString getManager() {
        return manager;
    }

    public void setManager(CodeString manager) {
        checkMutability();
        afterChange();
        if (manager != null) {
            Object codeval = manager.getRawCode();
            // Same normalisation as setParentOrgUnit: a non-Integer, non-null raw code is swapped
            // for the result of getCodeAsInteger.
            if (codeval != null && !(codeval instanceof Integer)) {
                manager = new CodeString(manager.getMeaning(),
                                               manager.getCodeAsInteger());
            }
        }
        this.manager = manager;
    }

   

    public String getManagerLastName() {
		return managerLastName;
	}


	/**
	 * Assigns directly, with no checkMutability or afterChange call, unlike most setters in this
	 * class.
	 */
	public void setManagerLastName(String managerLastName) {
		this.managerLastName = managerLastName;
	}


	public String getManagerFirstName() {
		return managerFirstName;
	}


	public void setManagerFirstName(String managerFirstName) {
		this.managerFirstName = managerFirstName;
	}


	public String getManagerEmailAddress() {
		return managerEmailAddress;
	}


	public void setManagerEmailAddress(String managerEmailAddress) {
		this.managerEmailAddress = managerEmailAddress;
	}
	

	public String getManagerPhoneNumber() {
		return managerPhoneNumber;
	}


	public void setManagerPhoneNumber(String managerPhoneNumber) {
		this.managerPhoneNumber = managerPhoneNumber;
	}


	public CodeString getDepartment() {
        return department;
    }

    /**
     * department, location, type, enabledFlag and region are stored as given; no Integer
     * normalisation of the raw code is applied to them.
     */
    public void setDepartment(CodeString department) {
        checkMutability();
        afterChange();
        this.department = department;
    }

    public CodeString getLocation() {
        return location;
    }

    public void setLocation(CodeString location) {
        checkMutability();
        afterChange();
        this.location = location;
    }

    public CodeString getType() {
        return type;
    }

    public void setType(CodeString type) {
        checkMutability();
        afterChange();
        this.type = type;
    }

    public CodeString getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(CodeString enabledFlag) {
        checkMutability();
        afterChange();
        this.enabledFlag = enabledFlag;
    }

    public String getTotalDirectMember() {
        return totalDirectMember;
    }

    /**
     * Like the manager contact setters, this assigns without calling checkMutability or
     * afterChange.
     */
    public void setTotalDirectMember(String totalDirectMember) {
        this.totalDirectMember = totalDirectMember;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        checkMutability();
        afterChange();
        this.source = source;
    }

    public String getSourceTypeCode() {
        return sourceTypeCode;
    }

    public void setSourceTypeCode(String sourceTypeCode) {
        checkMutability();
        afterChange();
        this.sourceTypeCode = sourceTypeCode;
    }

    public Integer getUserDataSetContextId() {
        return userDataSetContextId;
    }

    public void setUserDataSetContextId(Integer userDataSetContextId) {
        checkMutability();
        afterChange();
        this.userDataSetContextId = userDataSetContextId;
    }

    public CodeString getRegion() {
        return region;
    }

    public void setRegion(CodeString region) {
        checkMutability();
        afterChange();
        this.region = region;
    }

    public String getPrimaryFlag() {
        return primaryFlag;
    }

    public void setPrimaryFlag(String primaryFlag) {
        checkMutability();
        afterChange();
        this.primaryFlag = primaryFlag;
    }

    

    /**
     * Twenty coded user-defined slots, each null until set; the savable array stores both the code
     * and the meaning of every slot.
     */
    protected CodeString[] userData = new CodeString[20];

    /**
     * Valid indices are 0 to 19; any other index throws ArrayIndexOutOfBoundsException.
     */
    public CodeString getUserData(int index) {
        return userData[index];
    }

    /**
     * The index is not checked beforehand, so an index outside 0 to 19 throws after
     * checkMutability and afterChange have already run.
     */
    public void setUserData(int index, CodeString value) {
        checkMutability();
        afterChange();
        userData[index] = value;
    }

    /**
     * Returns the constant 20, which matches the length the array is created with and the copy
     * length used in deepCloneInternal.
     */
    public int getUserDataSize() {
        return 20;
    }


   



    /**
     * Slots 0 to 17 hold the fixed fields and slots 18 to 57 hold the user-data pairs, giving 18 +
     * 20 × 2 = 58 entries.
     */
    public Object[] extractSavableFieldValues() {
        Object[] values = new Object[58];
        values[0] = orgUnitId;
        values[1] = createdBy;
        values[2] = creationDate;
        values[3] = lastUpdateDate;
        values[4] = lastUpdatedBy;
        values[5] = entityLastUpdateDate;
        values[6] = orgUnitName;
        // The fixed CodeString fields contribute only their raw code, and their meanings are
        // dropped; a null field gives a null slot.
        values[7] = (parentOrgUnit != null ? parentOrgUnit.getRawCode() : null);
        values[8] = (manager != null ? manager.getRawCode() : null);
        values[9] = (department != null ? department.getRawCode() : null);
        values[10] = (location != null ? location.getRawCode() : null);
        values[11] = (type != null ? type.getRawCode() : null);
        values[12] = (enabledFlag != null ? enabledFlag.getRawCode() : null);
        values[13] = source;
        values[14] = sourceTypeCode;
        values[15] = userDataSetContextId;
        values[16] = (region != null ? region.getRawCode() : null);
        values[17] = primaryFlag;
        
        // Each user-data slot i takes two entries, its raw code at 18 + 2i and its meaning at 19 +
        // 2i; for example userData[3] fills slots 24 and 25.
        values[18] = (userData[0] != null ? userData[0].getRawCode() : null);
        values[19] = (userData[0] != null ? userData[0].getMeaning() : null);
        values[20] = (userData[1] != null ? userData[1].getRawCode() : null);
        values[21] = (userData[1] != null ? userData[1].getMeaning() : null);
        values[22] = (userData[2] != null ? userData[2].getRawCode() : null);
        values[23] = (userData[2] != null ? userData[2].getMeaning() : null);
        values[24] = (userData[3] != null ? userData[3].getRawCode() : null);
        values[25] = (userData[3] != null ? userData[3].getMeaning() : null);
        values[26] = (userData[4] != null ? userData[4].getRawCode() : null);
        values[27] = (userData[4] != null ? userData[4].getMeaning() : null);
        values[28] = (userData[5] != null ? userData[5].getRawCode() : null);
        values[29] = (userData[5] != null ? userData[5].getMeaning() : null);
        values[30] = (userData[6] != null ? userData[6].getRawCode() : null);
        values[31] = (userData[6] != null ? userData[6].getMeaning() : null);
        values[32] = (userData[7] != null ? userData[7].getRawCode() : null);
        values[33] = (userData[7] != null ? userData[7].getMeaning() : null);
        values[34] = (userData[8] != null ? userData[8].getRawCode() : null);
        values[35] = (userData[8] != null ? userData[8].getMeaning() : null);
        values[36] = (userData[9] != null ? userData[9].getRawCode() : null);
        values[37] = (userData[9] != null ? userData[9].getMeaning() : null);
        values[38] = (userData[10] != null ? userData[10].getRawCode() : null);
        values[39] = (userData[10] != null ? userData[10].getMeaning() : null);
        values[40] = (userData[11] != null ? userData[11].getRawCode() : null);
        values[41] = (userData[11] != null ? userData[11].getMeaning() : null);
        values[42] = (userData[12] != null ? userData[12].getRawCode() : null);
        values[43] = (userData[12] != null ? userData[12].getMeaning() : null);
        values[44] = (userData[13] != null ? userData[13].getRawCode() : null);
        values[45] = (userData[13] != null ? userData[13].getMeaning() : null);
        values[46] = (userData[14] != null ? userData[14].getRawCode() : null);
        values[47] = (userData[14] != null ? userData[14].getMeaning() : null);
        values[48] = (userData[15] != null ? userData[15].getRawCode() : null);
        values[49] = (userData[15] != null ? userData[15].getMeaning() : null);
        values[50] = (userData[16] != null ? userData[16].getRawCode() : null);
        values[51] = (userData[16] != null ? userData[16].getMeaning() : null);
        values[52] = (userData[17] != null ? userData[17].getRawCode() : null);
        values[53] = (userData[17] != null ? userData[17].getMeaning() : null);
        values[54] = (userData[18] != null ? userData[18].getRawCode() : null);
        values[55] = (userData[18] != null ? userData[18].getMeaning() : null);
        values[56] = (userData[19] != null ? userData[19].getRawCode() : null);
        values[57] = (userData[19] != null ? userData[19].getMeaning() : null);

        return values;
    }

    /**
     * Reads slots 0 through 69 of the given array, so it needs at least 70 entries; plain fields
     * are cast directly, and each CodeString is built from a code slot followed by a meaning slot.
     */
    public void loadFieldValues(Object[] values) {
        // Each cast throws ClassCastException if the slot holds another type; a null slot simply
        // yields null.
        orgUnitId = (Integer) values[0];
        createdBy = (Integer) values[1];
        creationDate = (Timestamp) values[2];
        lastUpdateDate = (Timestamp) values[3];
        lastUpdatedBy = (Integer) values[4];
        entityLastUpdateDate = (Timestamp) values[5];
        orgUnitName = (String)values[6];
        // The first construction takes the new raw code from values[7] and keeps the previous
        // meaning, if there was one.
        parentOrgUnit = new CodeString(parentOrgUnit != null ? parentOrgUnit.getMeaning() : null, values[7]);
        // The second construction replaces that meaning with values[8].toString() and keeps the
        // code from the step above; for example values[7] = 5 and values[8] = "Sales" give a
        // CodeString with meaning "Sales" and code 5.
        parentOrgUnit = new CodeString(values[8] != null ? values[8].toString() : null, parentOrgUnit != null ? parentOrgUnit.getRawCode() : null);
        // From here on every coded field is always a non-null CodeString after loading, even when
        // both of its slots are null.
        manager = new CodeString(manager != null ? manager.getMeaning() : null, values[9]);
        manager = new CodeString(values[10] != null ? values[10].toString() : null, manager != null ? manager.getRawCode() : null);
        // The four manager contact strings are plain String casts taken from slots 11 to 14.
        managerLastName = (String)values[11];
        managerFirstName = (String)values[12];
        managerEmailAddress= (String)values[13];
        managerPhoneNumber= (String)values[14];		
        department = new CodeString(department != null ? department.getMeaning() : null, values[15]);
        department = new CodeString(values[16] != null ? values[16].toString() : null, department != null ? department.getRawCode() : null);
        location = new CodeString(location != null ? location.getMeaning() : null, values[17]);
        location = new CodeString(values[18] != null ? values[18].toString() : null, location != null ? location.getRawCode() : null);
        type = new CodeString(type != null ? type.getMeaning() : null, values[19]);
        type = new CodeString(values[20] != null ? values[20].toString() : null, type != null ? type.getRawCode() : null);
        enabledFlag = new CodeString(enabledFlag != null ? enabledFlag.getMeaning() : null, values[21]);
        enabledFlag = new CodeString(values[22] != null ? values[22].toString() : null, enabledFlag != null ? enabledFlag.getRawCode() : null);
		// totalDirectMember, source and sourceTypeCode are cast from slots 23 to 25 as Strings.
		totalDirectMember = (String)values[23];		
        source = (String)values[24];
        sourceTypeCode = (String)values[25];
        // A non-Integer object in this slot makes the cast throw ClassCastException.
        userDataSetContextId = (Integer) values[26];
        region = new CodeString(region != null ? region.getMeaning() : null, values[27]);
        region = new CodeString(values[28] != null ? values[28].toString() : null, region != null ? region.getRawCode() : null);
        primaryFlag = (String)values[29];
        // User-data slot i takes its code from values[30 + 2i] and its meaning from values[31 +
        // 2i], so userData[19] reads slots 68 and 69.
        userData[0] = new CodeString(userData[0] != null ? userData[0].getMeaning() : null, values[30]);
        userData[0] = new CodeString(values[31] != null ? values[31].toString() : null, userData[0] != null ? userData[0].getRawCode() : null);
        userData[1] = new CodeString(userData[1] != null ? userData[1].getMeaning() : null, values[32]);
        userData[1] = new CodeString(values[33] != null ? values[33].toString() : null, userData[1] != null ? userData[1].getRawCode() : null);
        userData[2] = new CodeString(userData[2] != null ? userData[2].getMeaning() : null, values[34]);
        userData[2] = new CodeString(values[35] != null ? values[35].toString() : null, userData[2] != null ? userData[2].getRawCode() : null);
        userData[3] = new CodeString(userData[3] != null ? userData[3].getMeaning() : null, values[36]);
        userData[3] = new CodeString(values[37] != null ? values[37].toString() : null, userData[3] != null ? userData[3].getRawCode() : null);
        userData[4] = new CodeString(userData[4] != null ? userData[4].getMeaning() : null, values[38]);
        userData[4] = new CodeString(values[39] != null ? values[39].toString() : null, userData[4] != null ? userData[4].getRawCode() : null);
        userData[5] = new CodeString(userData[5] != null ? userData[5].getMeaning() : null, values[40]);
        userData[5] = new CodeString(values[41] != null ? values[41].toString() : null, userData[5] != null ? userData[5].getRawCode() : null);
        userData[6] = new CodeString(userData[6] != null ? userData[6].getMeaning() : null, values[42]);
        userData[6] = new CodeString(values[43] != null ? values[43].toString() : null, userData[6] != null ? userData[6].getRawCode() : null);
        userData[7] = new CodeString(userData[7] != null ? userData[7].getMeaning() : null, values[44]);
        userData[7] = new CodeString(values[45] != null ? values[45].toString() : null, userData[7] != null ? userData[7].getRawCode() : null);
        userData[8] = new CodeString(userData[8] != null ? userData[8].getMeaning() : null, values[46]);
        userData[8] = new CodeString(values[47] != null ? values[47].toString() : null, userData[8] != null ? userData[8].getRawCode() : null);
        userData[9] = new CodeString(userData[9] != null ? userData[9].getMeaning() : null, values[48]);
        userData[9] = new CodeString(values[49] != null ? values[49].toString() : null, userData[9] != null ? userData[9].getRawCode() : null);
        userData[10] = new CodeString(userData[10] != null ? userData[10].getMeaning() : null, values[50]);
        userData[10] = new CodeString(values[51] != null ? values[51].toString() : null, userData[10] != null ? userData[10].getRawCode() : null);
        userData[11] = new CodeString(userData[11] != null ? userData[11].getMeaning() : null, values[52]);
        userData[11] = new CodeString(values[53] != null ? values[53].toString() : null, userData[11] != null ? userData[11].getRawCode() : null);
        userData[12] = new CodeString(userData[12] != null ? userData[12].getMeaning() : null, values[54]);
        userData[12] = new CodeString(values[55] != null ? values[55].toString() : null, userData[12] != null ? userData[12].getRawCode() : null);
        userData[13] = new CodeString(userData[13] != null ? userData[13].getMeaning() : null, values[56]);
        userData[13] = new CodeString(values[57] != null ? values[57].toString() : null, userData[13] != null ? userData[13].getRawCode() : null);
        userData[14] = new CodeString(userData[14] != null ? userData[14].getMeaning() : null, values[58]);
        userData[14] = new CodeString(values[59] != null ? values[59].toString() : null, userData[14] != null ? userData[14].getRawCode() : null);
        userData[15] = new CodeString(userData[15] != null ? userData[15].getMeaning() : null, values[60]);
        userData[15] = new CodeString(values[61] != null ? values[61].toString() : null, userData[15] != null ? userData[15].getRawCode() : null);
        userData[16] = new CodeString(userData[16] != null ? userData[16].getMeaning() : null, values[62]);
        userData[16] = new CodeString(values[63] != null ? values[63].toString() : null, userData[16] != null ? userData[16].getRawCode() : null);
        userData[17] = new CodeString(userData[17] != null ? userData[17].getMeaning() : null, values[64]);
        userData[17] = new CodeString(values[65] != null ? values[65].toString() : null, userData[17] != null ? userData[17].getRawCode() : null);
        userData[18] = new CodeString(userData[18] != null ? userData[18].getMeaning() : null, values[66]);
        userData[18] = new CodeString(values[67] != null ? values[67].toString() : null, userData[18] != null ? userData[18].getRawCode() : null);
        userData[19] = new CodeString(userData[19] != null ? userData[19].getMeaning() : null, values[68]);
        userData[19] = new CodeString(values[69] != null ? values[69].toString() : null, userData[19] != null ? userData[19].getRawCode() : null);

    }

    /**
     * The three Timestamps and the userData array are replaced with copies, so changes made
     * through one bean's copy do not show in the other.
     */
    public   void deepCloneInternal() {
        if (creationDate != null) {
            // Timestamp is mutable, so copying it prevents a later setTime on one bean from
            // altering the other bean's value.
            creationDate = (Timestamp) creationDate.clone();
        }
        if (lastUpdateDate != null) {
            lastUpdateDate = (Timestamp) lastUpdateDate.clone();
        }
        if (entityLastUpdateDate != null) {
            entityLastUpdateDate = (Timestamp) entityLastUpdateDate.clone();
        }

       
        // Only the array itself is copied; the CodeString objects it holds are the same instances
        // in both beans.
        CodeString[] tmpUserData = new CodeString[20];
        System.arraycopy(userData, 0, tmpUserData, 0, 20);
        userData = tmpUserData;
    }

    /**
     * Reads back exactly what writeExternal writes: the superclass data, three null-mask bytes,
     * then each non-null field in the same fixed order.
     */
    public  void readExternal(ObjectInput in) throws java.io.IOException, ClassNotFoundException {
        // Must come first because writeExternal writes the superclass data before anything else.
        super.readExternal(in);
        // In each mask byte a set bit means the field is null and has no value in the stream; bit
        // 0x1 of this byte is orgUnitId, and 0x80 is parentOrgUnit.
        byte flags = (byte) in.read();
        boolean orgUnitIdIsNull = (flags & 0x1) > 0;
        boolean createdByIsNull = (flags & 0x2) > 0;
        boolean creationDateIsNull = (flags & 0x4) > 0;
        boolean lastUpdateDateIsNull = (flags & 0x8) > 0;
        boolean lastUpdatedByIsNull = (flags & 0x10) > 0;
        boolean entityLastUpdateDateIsNull = (flags & 0x20) > 0;
        boolean orgUnitNameIsNull = (flags & 0x40) > 0;
        // The byte is sign-extended to int before the &, but bit 7 stays set, so (byte) 0x80 =
        // -128 still gives -128 & 0x80 = 128, which is greater than 0.
        boolean parentOrgUnitIsNull = (flags & 0x80) > 0;
        flags = (byte) in.read();
        boolean managerIsNull = (flags & 0x1) > 0;
        boolean managerLastNameIsNull = (flags & 0x2) > 0;
        boolean managerFirstNameIsNull = (flags & 0x4) > 0;
        boolean managerEmailAddressIsNull = (flags & 0x8) > 0;
        boolean managerPhoneNumberIsNull = (flags & 0x10) > 0;
		boolean departmentIsNull = (flags & 0x20) > 0;
        boolean locationIsNull = (flags & 0x40) > 0;
        boolean typeIsNull = (flags & 0x80) > 0;
        flags = (byte) in.read();
        boolean enabledFlagIsNull = (flags & 0x1) > 0;
        boolean totalDirectMemberIsNull = (flags & 0x2) > 0;
        boolean sourceIsNull = (flags & 0x4) > 0;
        boolean sourceTypeCodeIsNull = (flags & 0x8) > 0;
        boolean userDataSetContextIdIsNull = (flags & 0x10) > 0;
        boolean regionIsNull = (flags & 0x20) > 0;
        boolean primaryFlagIsNull = (flags & 0x40) > 0;
        boolean userDataIsNull = (flags & 0x80) > 0;

        // Values follow the masks in field-declaration order; each read consumes bytes only for a
        // field whose bit is clear.
        if (orgUnitIdIsNull) {
            orgUnitId = null;
        } else {
            orgUnitId = new Integer(in.readInt());
        }
        if (createdByIsNull) {
            createdBy = null;
        } else {
            createdBy = new Integer(in.readInt());
        }
        if (creationDateIsNull) {
            creationDate = null;
        } else {
            // Rebuilt from epoch milliseconds, so any precision below a millisecond that was
            // present before writing is not restored.
            creationDate = new Timestamp(in.readLong());
        }
        if (lastUpdateDateIsNull) {
            lastUpdateDate = null;
        } else {
            lastUpdateDate = new Timestamp(in.readLong());
        }
        if (lastUpdatedByIsNull) {
            lastUpdatedBy = null;
        } else {
            lastUpdatedBy = new Integer(in.readInt());
        }
        if (entityLastUpdateDateIsNull) {
            entityLastUpdateDate = null;
        } else {
            entityLastUpdateDate = new Timestamp(in.readLong());
        }
        if (orgUnitNameIsNull) {
            orgUnitName = null;
        } else {
            orgUnitName = in.readUTF();
        }
        if (parentOrgUnitIsNull) {
            parentOrgUnit = null;
        } else {
            // Coded fields arrive as serialized objects and are cast back to CodeString; another
            // type throws ClassCastException.
            parentOrgUnit = (CodeString) in.readObject();
        }
        if (managerIsNull) {
            manager = null;
        } else {
            manager = (CodeString) in.readObject();
        }
        if (managerLastNameIsNull) {
            managerLastName = null;
        } else {
            managerLastName = in.readUTF();
        }
        if (managerFirstNameIsNull) {
            managerFirstName = null;
        } else {
            managerFirstName = in.readUTF();
        }
		if (managerEmailAddressIsNull) {
            managerEmailAddress = null;
        } else {
            managerEmailAddress = in.readUTF();
        }
		if (managerPhoneNumberIsNull) {
            managerPhoneNumber = null;
        } else {
            managerPhoneNumber = in.readUTF();
        }
        if (departmentIsNull) {
            department = null;
        } else {
            department = (CodeString) in.readObject();
        }
        if (locationIsNull) {
            location = null;
        } else {
            location = (CodeString) in.readObject();
        }
        if (typeIsNull) {
            type = null;
        } else {
            type = (CodeString) in.readObject();
        }
        if (enabledFlagIsNull) {
            enabledFlag = null;
        } else {
            enabledFlag = (CodeString) in.readObject();
        }
		if (totalDirectMemberIsNull) {
            totalDirectMember = null;
        } else {
            totalDirectMember = in.readUTF();
        }
        if (sourceIsNull) {
            source = null;
        } else {
            source = in.readUTF();
        }
        if (sourceTypeCodeIsNull) {
            sourceTypeCode = null;
        } else {
            sourceTypeCode = in.readUTF();
        }
        if (userDataSetContextIdIsNull) {
            userDataSetContextId = null;
        } else {
            userDataSetContextId = new Integer(in.readInt());
        }
        if (regionIsNull) {
            region = null;
        } else {
            region = (CodeString) in.readObject();
        }
        if (primaryFlagIsNull) {
            primaryFlag = null;
        } else {
            primaryFlag = in.readUTF();
        }
        
        
        if (userDataIsNull) {
            userData = null;
        } else {
            // The whole array comes back as one object, with any null slots it held.
            userData = (CodeString[]) in.readObject();
        }
        
        
        
    }

    /**
     * The layout is the superclass data, then three null-mask bytes of eight fields each, then the
     * non-null values in declaration order.
     */
    public  void writeExternal(ObjectOutput out) throws java.io.IOException {
        super.writeExternal(out);
        byte flags = 0x0;
        // For example, if only orgUnitId and orgUnitName are null, the first mask byte is 0x1 |
        // 0x40 = 0x41.
        flags |= (orgUnitId == null ? 0x1 : 0x0);
        flags |= (createdBy == null ? 0x2 : 0x0);
        flags |= (creationDate == null ? 0x4 : 0x0);
        flags |= (lastUpdateDate == null ? 0x8 : 0x0);
        flags |= (lastUpdatedBy == null ? 0x10 : 0x0);
        flags |= (entityLastUpdateDate == null ? 0x20 : 0x0);
        flags |= (orgUnitName == null ? 0x40 : 0x0);
        flags |= (parentOrgUnit == null ? 0x80 : 0x0);
        // write(int) emits only the low eight bits, which is exactly one mask byte.
        out.write(flags);
        flags = 0x0;
        flags |= (manager == null ? 0x1 : 0x0);
        flags |= (managerLastName == null ? 0x2 : 0x0);
        flags |= (managerFirstName == null ? 0x4 : 0x0);
        flags |= (managerEmailAddress == null ? 0x8 : 0x0);
        flags |= (managerPhoneNumber == null ? 0x10 : 0x0);
		flags |= (department == null ? 0x20 : 0x0);
        flags |= (location == null ? 0x40 : 0x0);
        flags |= (type == null ? 0x80 : 0x0);
        out.write(flags);
		flags = 0x0;
        flags |= (enabledFlag == null ? 0x1 : 0x0);
        flags |= (totalDirectMember == null ? 0x2 : 0x0);
        flags |= (source == null ? 0x4 : 0x0);
        flags |= (sourceTypeCode == null ? 0x8 : 0x0);
        flags |= (userDataSetContextId == null ? 0x10 : 0x0);
        flags |= (region == null ? 0x20 : 0x0);
        flags |= (primaryFlag == null ? 0x40 : 0x0);
        flags |= (userData == null ? 0x80 : 0x0);
        out.write(flags);
        
        flags = 0x0;
        if (orgUnitId != null) {
            // Integers are written as four bytes and Timestamps as eight-byte millisecond values.
            out.writeInt(orgUnitId.intValue());
        }
        if (createdBy != null) {
            out.writeInt(createdBy.intValue());
        }
        if (creationDate != null) {
            // getTime gives milliseconds since the epoch, which is the only part readExternal
            // restores.
            out.writeLong(creationDate.getTime());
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
        if (orgUnitName != null) {
            // writeUTF throws UTFDataFormatException when the modified UTF-8 form of the string is
            // longer than 65535 bytes.
            out.writeUTF(orgUnitName);
        }
        if (parentOrgUnit != null) {
            // writeObject needs CodeString to be serializable, and it writes the full object,
            // meaning included.
            out.writeObject(parentOrgUnit);
        }
        if (manager != null) {
            out.writeObject(manager);
        }
        if (managerLastName != null) {
            out.writeUTF(managerLastName);
        }
        if (managerFirstName != null) {
            out.writeUTF(managerFirstName);
        }
		if (managerEmailAddress != null) {
            out.writeUTF(managerEmailAddress);
        }
		if (managerPhoneNumber != null) {
            out.writeUTF(managerPhoneNumber);
        }		
        if (department != null) {
            out.writeObject(department);
        }
        if (location != null) {
            out.writeObject(location);
        }
        if (type != null) {
            out.writeObject(type);
        }
        if (enabledFlag != null) {
            out.writeObject(enabledFlag);
        }
		if (totalDirectMember != null) {
            out.writeUTF(totalDirectMember);
        }
        if (source != null) {
            out.writeUTF(source);
        }
        if (sourceTypeCode != null) {
            out.writeUTF(sourceTypeCode);
        }
        if (userDataSetContextId != null) {
            out.writeInt(userDataSetContextId.intValue());
        }
        if (region != null) {
            out.writeObject(region);
        }
        if (primaryFlag != null) {
            out.writeUTF(primaryFlag);
        }
        if (userData != null) {
            // The array is written as a single object, together with any null slots it contains.
            out.writeObject(userData);
        }
       
    }

    
}
