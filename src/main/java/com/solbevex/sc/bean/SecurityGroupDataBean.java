/*
 * Holds one record keyed by securityGroupId: audit stamps, a name and description, a set of
 * Boolean flags, an org-unit code and 20 user-data code slots. Every setter calls checkMutability
 * and afterChange before it assigns. On save, extractSavableFieldValues flattens the fields into a
 * positional array, and applyReturnPacket copies the key and audit stamps back from the result.
 * loadFieldValues refills the fields from a positional array without calling the setters.
 * writeExternal and readExternal stream the bean as three null-flag bytes followed by the non-null
 * values, and the two methods must keep the same field order.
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

//##################### DECLARATIONS SECTION ############################

public class SecurityGroupDataBean extends DataBean
{

	/**
	 * One descriptor object is shared by every instance of the bean and is handed out by
	 * getDescriptor.
	 */
	protected static SecurityGroupDataBeanDescriptor descriptor = SecurityGroupDataBeanDescriptor.ME;
	/**
	 * Both maps are static, so every bean of this class shares one getter map and one setter map
	 * through getGetterMethods and getSetterMethods, rather than each bean holding its own.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();

	/**
	 * On a first save, applyReturnPacket fills this from the packet's primary key whenever the
	 * packet carries one.
	 */
	protected Integer securityGroupId;
	/**
	 * The five audit fields below are stamped by applyReturnPacket. The two creation fields are
	 * stamped only in state 0; the three update fields are stamped on every save.
	 */
	protected Timestamp creationDate;
	protected Integer createdBy;
	protected Timestamp lastUpdateDate;
	protected Integer lastUpdatedBy;
	protected Timestamp entityLastUpdateDate;
	protected String securityGroupName;
	protected String description;
	protected Boolean restrictWfFlag;
	protected Boolean restrictAppcodeFlag;
	protected Boolean usedByPackagesFlag;
	protected Boolean usedByProjectsFlag;
	protected Boolean usedByRequestsFlag;
	protected Boolean usedByTimeSheetsFlag;
	protected Boolean enabledFlag;
	/**
	 * The raw code is kept as an Integer by setOrgUnit, and extractSavableFieldValues saves only
	 * that raw code, not the meaning.
	 */
	protected CodeString orgUnit;
	protected Boolean cascadingFlag;
	protected Boolean restrictChargeCodesFlag;
	protected Integer userDataSetContextId;

	public DataBeanDescriptor getDescriptor()
	{
		return descriptor;
	}

	protected Map getGetterMethods()
	{
		return getterMethods;
	}

	protected Map getSetterMethods()
	{
		return setterMethods;
	}

	/**
	 * Copies the server's save result into the bean. The packet's user id and timestamp become the
	 * audit stamps, so a first save followed by one update leaves creationDate at the first
	 * packet's time and lastUpdateDate at the second's.
	 */
	public void applyReturnPacket(DataBeanReturnPacket packet)
	{
		// State 0: first save, so the creation fields are filled in too
		if (getBeanState() == 0)
		{
			// A null key in the packet leaves any id the caller already set in place, rather than
			// clearing it.
			if (packet.getPrimaryKey() != null)
				securityGroupId = packet.getPrimaryKey();

			createdBy = packet.getUserId();
			creationDate = packet.getTimestamp();
		}
		// These run in every bean state, so each save moves all three update stamps to the same
		// packet timestamp.
		lastUpdatedBy = packet.getUserId();
		lastUpdateDate = packet.getTimestamp();
		entityLastUpdateDate = packet.getTimestamp();
		// afterSave is called only after the key and stamps are written, so it sees the saved
		// values.
		afterSave();
	}

// Fields representing the PE userdatafields.

	protected CodeString[] userData = new CodeString[20];

//##################### PROPERTY ACCESSOR SECTION #########################

	public Integer getSecurityGroupId()
	{
		return securityGroupId;
	}

	/**
	 * Like every setter here, this one calls checkMutability first, then afterChange, and only
	 * then writes the field, so the field changes only after both calls return.
	 */
	public void setSecurityGroupId(Integer securityGroupId)
	{
		checkMutability();
		afterChange();

		this.securityGroupId = securityGroupId;
	}

	public Timestamp getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate)
	{
		checkMutability();
		afterChange();

		this.creationDate = creationDate;
	}

	public Integer getCreatedBy()
	{
		return createdBy;
	}

	public void setCreatedBy(Integer createdBy)
	{
		checkMutability();
		afterChange();

		this.createdBy = createdBy;
	}

	public Timestamp getLastUpdateDate()
	{
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Timestamp lastUpdateDate)
	{
		checkMutability();
		afterChange();

		this.lastUpdateDate = lastUpdateDate;
	}

	public Integer getLastUpdatedBy()
	{
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(Integer lastUpdatedBy)
	{
		checkMutability();
		afterChange();

		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Timestamp getEntityLastUpdateDate()
	{
		return entityLastUpdateDate;
	}

	public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
	{
		checkMutability();
		afterChange();

		this.entityLastUpdateDate = entityLastUpdateDate;
	}

	public String getSecurityGroupName()
	{
		return securityGroupName;
	}

	public void setSecurityGroupName(String securityGroupName)
	{
		checkMutability();
		afterChange();

		this.securityGroupName = securityGroupName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		checkMutability();
		afterChange();

		this.description = description;
	}

	public Boolean getRestrictWfFlag()
	{
		return restrictWfFlag;
	}

	public void setRestrictWfFlag(Boolean restrictWfFlag)
	{
		checkMutability();
		afterChange();

		this.restrictWfFlag = restrictWfFlag;
	}

	public Boolean getRestrictAppcodeFlag()
	{
		return restrictAppcodeFlag;
	}

	public void setRestrictAppcodeFlag(Boolean restrictAppcodeFlag)
	{
		checkMutability();
		afterChange();

		this.restrictAppcodeFlag = restrictAppcodeFlag;
	}

	public Boolean getUsedByPackagesFlag()
	{
		return usedByPackagesFlag;
	}

	public void setUsedByPackagesFlag(Boolean usedByPackagesFlag)
	{
		checkMutability();
		afterChange();

		this.usedByPackagesFlag = usedByPackagesFlag;
	}

	public Boolean getUsedByProjectsFlag()
	{
		return usedByProjectsFlag;
	}

	public void setUsedByProjectsFlag(Boolean usedByProjectsFlag)
	{
		checkMutability();
		afterChange();

		this.usedByProjectsFlag = usedByProjectsFlag;
	}

	public Boolean getUsedByRequestsFlag()
	{
		return usedByRequestsFlag;
	}

	public void setUsedByRequestsFlag(Boolean usedByRequestsFlag)
	{
		checkMutability();
		afterChange();

		this.usedByRequestsFlag = usedByRequestsFlag;
	}

	public Boolean getUsedByTimeSheetsFlag()
	{
		return usedByTimeSheetsFlag;
	}

	public void setUsedByTimeSheetsFlag(Boolean usedByTimeSheetsFlag)
	{
		checkMutability();
		afterChange();

		this.usedByTimeSheetsFlag = usedByTimeSheetsFlag;
	}

	public Boolean getEnabledFlag()
	{
		return enabledFlag;
	}

	public void setEnabledFlag(Boolean enabledFlag)
	{
		checkMutability();
		afterChange();

		this.enabledFlag = enabledFlag;
	}

	public CodeString getOrgUnit()
	{
		return orgUnit;
	}

	/**
	 * Besides the usual mutability and change calls, this normalises the code so its raw value is
	 * an Integer before storing it.
	 */
	public void setOrgUnit(CodeString orgUnit)
	{
		checkMutability();
		afterChange();
		//
		//To ensure integrity between
		// raw value and meaning
		//
		if ( orgUnit != null )
		{
			Object codeval = orgUnit.getRawCode();
			// A null raw code or one that is already an Integer is kept as given. Any other type,
			// for example a String raw code, causes a new CodeString to be built with the same
			// meaning and the value of getCodeAsInteger().
			if ( codeval != null && !(codeval instanceof Integer) )
			{
				//
				// Ensure raw value is of type integer
				//
				orgUnit = new CodeString( orgUnit.getMeaning(), orgUnit.getCodeAsInteger() ) ;
			}
		}
		// A null argument is stored as null, since the normalising step is skipped for it.
		this.orgUnit = orgUnit;
	}

	public Boolean getCascadingFlag()
	{
		return cascadingFlag;
	}

	public void setCascadingFlag(Boolean cascadingFlag)
	{
		checkMutability();
		afterChange();

		this.cascadingFlag = cascadingFlag;
	}

	public Boolean getRestrictChargeCodesFlag()
	{
		return restrictChargeCodesFlag;
	}

	public void setRestrictChargeCodesFlag(Boolean restrictChargeCodesFlag)
	{
		checkMutability();
		afterChange();

		this.restrictChargeCodesFlag = restrictChargeCodesFlag;
	}

	public Integer getUserDataSetContextId()
	{
		return userDataSetContextId;
	}

	public void setUserDataSetContextId(Integer userDataSetContextId)
	{
		checkMutability();
		afterChange();

		this.userDataSetContextId = userDataSetContextId;
	}

// This bean class has been enabled with PE userdatafields.
// You will find accessors for the fields below.

	public CodeString getUserData(int index)
	{
		// The index must be 0 to 19 or the array access throws ArrayIndexOutOfBoundsException. An
		// unset slot returns null.
		return userData[index];
	}

	public void setUserData(int index, CodeString value)
	{
		checkMutability();
		afterChange();
		// Stores the caller's CodeString reference itself, so later changes to that object show
		// through this bean.
		userData[index] = value;
	}

	public int getUserDataSize()
	{
		// Matches the length of the userData array created above.
		return 20;
	}

//##################### IMPLEMENTATION SECTION ############################
	public Object[] extractSavableFieldValues()
	{
		// The slot count is 19 scalar fields (slots 0 to 18) plus 20 user-data codes times two
		// slots each, giving 19 + 40 = 59.
		Object[] values = new Object[59];
		values[0] = securityGroupId;
		values[1] = creationDate;
		values[2] = createdBy;
		values[3] = lastUpdateDate;
		values[4] = lastUpdatedBy;
		values[5] = entityLastUpdateDate;
		values[6] = securityGroupName;
		values[7] = description;
		values[8] = restrictWfFlag;
		values[9] = restrictAppcodeFlag;
		values[10] = usedByPackagesFlag;
		values[11] = usedByProjectsFlag;
		values[12] = usedByRequestsFlag;
		values[13] = usedByTimeSheetsFlag;
		values[14] = enabledFlag;
		// Only the raw code of orgUnit is saved, and a null orgUnit gives a null slot.
		values[15] = (orgUnit != null) ? orgUnit.getRawCode() : null;
		values[16] = cascadingFlag;
		values[17] = restrictChargeCodesFlag;
		values[18] = userDataSetContextId;

		// User-data slot k puts its raw code at 19 + 2k and its meaning at 20 + 2k, so slot 19
		// ends at 57 and 58. An empty slot yields two nulls.
		values[19] = (userData[0] != null) ? userData[0].getRawCode() : null;
		values[20] = (userData[0] != null) ? userData[0].getMeaning() : null;
		values[21] = (userData[1] != null) ? userData[1].getRawCode() : null;
		values[22] = (userData[1] != null) ? userData[1].getMeaning() : null;
		values[23] = (userData[2] != null) ? userData[2].getRawCode() : null;
		values[24] = (userData[2] != null) ? userData[2].getMeaning() : null;
		values[25] = (userData[3] != null) ? userData[3].getRawCode() : null;
		values[26] = (userData[3] != null) ? userData[3].getMeaning() : null;
		values[27] = (userData[4] != null) ? userData[4].getRawCode() : null;
		values[28] = (userData[4] != null) ? userData[4].getMeaning() : null;
		values[29] = (userData[5] != null) ? userData[5].getRawCode() : null;
		values[30] = (userData[5] != null) ? userData[5].getMeaning() : null;
		values[31] = (userData[6] != null) ? userData[6].getRawCode() : null;
		values[32] = (userData[6] != null) ? userData[6].getMeaning() : null;
		values[33] = (userData[7] != null) ? userData[7].getRawCode() : null;
		values[34] = (userData[7] != null) ? userData[7].getMeaning() : null;
		values[35] = (userData[8] != null) ? userData[8].getRawCode() : null;
		values[36] = (userData[8] != null) ? userData[8].getMeaning() : null;
		values[37] = (userData[9] != null) ? userData[9].getRawCode() : null;
		values[38] = (userData[9] != null) ? userData[9].getMeaning() : null;
		values[39] = (userData[10] != null) ? userData[10].getRawCode() : null;
		values[40] = (userData[10] != null) ? userData[10].getMeaning() : null;
		values[41] = (userData[11] != null) ? userData[11].getRawCode() : null;
		values[42] = (userData[11] != null) ? userData[11].getMeaning() : null;
		values[43] = (userData[12] != null) ? userData[12].getRawCode() : null;
		values[44] = (userData[12] != null) ? userData[12].getMeaning() : null;
		values[45] = (userData[13] != null) ? userData[13].getRawCode() : null;
		values[46] = (userData[13] != null) ? userData[13].getMeaning() : null;
		values[47] = (userData[14] != null) ? userData[14].getRawCode() : null;
		values[48] = (userData[14] != null) ? userData[14].getMeaning() : null;
		values[49] = (userData[15] != null) ? userData[15].getRawCode() : null;
		values[50] = (userData[15] != null) ? userData[15].getMeaning() : null;
		values[51] = (userData[16] != null) ? userData[16].getRawCode() : null;
		values[52] = (userData[16] != null) ? userData[16].getMeaning() : null;
		values[53] = (userData[17] != null) ? userData[17].getRawCode() : null;
		values[54] = (userData[17] != null) ? userData[17].getMeaning() : null;
		values[55] = (userData[18] != null) ? userData[18].getRawCode() : null;
		values[56] = (userData[18] != null) ? userData[18].getMeaning() : null;
		values[57] = (userData[19] != null) ? userData[19].getRawCode() : null;
		values[58] = (userData[19] != null) ? userData[19].getMeaning() : null;

		return values;
	}

	public void loadFieldValues(Object[] values)
	{
		// Each array slot is cast to its field's type by position, so a value of another type in a
		// slot throws ClassCastException. No mutability check or change notification runs here.
		securityGroupId = (Integer)values[0];
		creationDate = (Timestamp)values[1];
		createdBy = (Integer)values[2];
		lastUpdateDate = (Timestamp)values[3];
		lastUpdatedBy = (Integer)values[4];
		entityLastUpdateDate = (Timestamp)values[5];
		securityGroupName = (String)values[6];
		description = (String)values[7];
		restrictWfFlag = (Boolean)values[8];
		restrictAppcodeFlag = (Boolean)values[9];
		usedByPackagesFlag = (Boolean)values[10];
		usedByProjectsFlag = (Boolean)values[11];
		usedByRequestsFlag = (Boolean)values[12];
		usedByTimeSheetsFlag = (Boolean)values[13];
		enabledFlag = (Boolean)values[14];
		//
		// Code fields are assigned directly, bypassing the setters'
		// mutability checks: raw value first, then the meaning.
		//
		orgUnit = new CodeString( (orgUnit != null ? orgUnit.getMeaning() : null), values[15] );
		// The second step keeps the raw code from the first step and replaces the meaning with the
		// slot's toString() text, or null when the slot is null.
		orgUnit = new CodeString( values[16] != null ? values[16].toString() : null, orgUnit != null ? orgUnit.getRawCode() : null );
		cascadingFlag = (Boolean)values[17];
		restrictChargeCodesFlag = (Boolean)values[18];
		userDataSetContextId = (Integer)values[19];

		// Each user-data slot is rebuilt in the same two steps as orgUnit. First the raw code is
		// taken with any earlier meaning, then the meaning is replaced by the next slot's text.
		userData[0] = new CodeString( (userData[0] != null ? userData[0].getMeaning() : null), values[20] );
		userData[0] = new CodeString( values[21] != null ? values[21].toString() : null, userData[0] != null ? userData[0].getRawCode() : null );
		userData[1] = new CodeString( (userData[1] != null ? userData[1].getMeaning() : null), values[22] );
		userData[1] = new CodeString( values[23] != null ? values[23].toString() : null, userData[1] != null ? userData[1].getRawCode() : null );
		userData[2] = new CodeString( (userData[2] != null ? userData[2].getMeaning() : null), values[24] );
		userData[2] = new CodeString( values[25] != null ? values[25].toString() : null, userData[2] != null ? userData[2].getRawCode() : null );
		userData[3] = new CodeString( (userData[3] != null ? userData[3].getMeaning() : null), values[26] );
		userData[3] = new CodeString( values[27] != null ? values[27].toString() : null, userData[3] != null ? userData[3].getRawCode() : null );
		userData[4] = new CodeString( (userData[4] != null ? userData[4].getMeaning() : null), values[28] );
		userData[4] = new CodeString( values[29] != null ? values[29].toString() : null, userData[4] != null ? userData[4].getRawCode() : null );
		userData[5] = new CodeString( (userData[5] != null ? userData[5].getMeaning() : null), values[30] );
		userData[5] = new CodeString( values[31] != null ? values[31].toString() : null, userData[5] != null ? userData[5].getRawCode() : null );
		userData[6] = new CodeString( (userData[6] != null ? userData[6].getMeaning() : null), values[32] );
		userData[6] = new CodeString( values[33] != null ? values[33].toString() : null, userData[6] != null ? userData[6].getRawCode() : null );
		userData[7] = new CodeString( (userData[7] != null ? userData[7].getMeaning() : null), values[34] );
		userData[7] = new CodeString( values[35] != null ? values[35].toString() : null, userData[7] != null ? userData[7].getRawCode() : null );
		userData[8] = new CodeString( (userData[8] != null ? userData[8].getMeaning() : null), values[36] );
		userData[8] = new CodeString( values[37] != null ? values[37].toString() : null, userData[8] != null ? userData[8].getRawCode() : null );
		userData[9] = new CodeString( (userData[9] != null ? userData[9].getMeaning() : null), values[38] );
		userData[9] = new CodeString( values[39] != null ? values[39].toString() : null, userData[9] != null ? userData[9].getRawCode() : null );
		userData[10] = new CodeString( (userData[10] != null ? userData[10].getMeaning() : null), values[40] );
		userData[10] = new CodeString( values[41] != null ? values[41].toString() : null, userData[10] != null ? userData[10].getRawCode() : null );
		userData[11] = new CodeString( (userData[11] != null ? userData[11].getMeaning() : null), values[42] );
		userData[11] = new CodeString( values[43] != null ? values[43].toString() : null, userData[11] != null ? userData[11].getRawCode() : null );
		userData[12] = new CodeString( (userData[12] != null ? userData[12].getMeaning() : null), values[44] );
		userData[12] = new CodeString( values[45] != null ? values[45].toString() : null, userData[12] != null ? userData[12].getRawCode() : null );
		userData[13] = new CodeString( (userData[13] != null ? userData[13].getMeaning() : null), values[46] );
		userData[13] = new CodeString( values[47] != null ? values[47].toString() : null, userData[13] != null ? userData[13].getRawCode() : null );
		userData[14] = new CodeString( (userData[14] != null ? userData[14].getMeaning() : null), values[48] );
		userData[14] = new CodeString( values[49] != null ? values[49].toString() : null, userData[14] != null ? userData[14].getRawCode() : null );
		userData[15] = new CodeString( (userData[15] != null ? userData[15].getMeaning() : null), values[50] );
		userData[15] = new CodeString( values[51] != null ? values[51].toString() : null, userData[15] != null ? userData[15].getRawCode() : null );
		userData[16] = new CodeString( (userData[16] != null ? userData[16].getMeaning() : null), values[52] );
		userData[16] = new CodeString( values[53] != null ? values[53].toString() : null, userData[16] != null ? userData[16].getRawCode() : null );
		userData[17] = new CodeString( (userData[17] != null ? userData[17].getMeaning() : null), values[54] );
		userData[17] = new CodeString( values[55] != null ? values[55].toString() : null, userData[17] != null ? userData[17].getRawCode() : null );
		userData[18] = new CodeString( (userData[18] != null ? userData[18].getMeaning() : null), values[56] );
		userData[18] = new CodeString( values[57] != null ? values[57].toString() : null, userData[18] != null ? userData[18].getRawCode() : null );
		userData[19] = new CodeString( (userData[19] != null ? userData[19].getMeaning() : null), values[58] );
		userData[19] = new CodeString( values[59] != null ? values[59].toString() : null, userData[19] != null ? userData[19].getRawCode() : null );
	}

	/**
	 * Gives this bean its own copies of the mutable parts. Integer, String and Boolean fields are
	 * immutable and stay shared, and orgUnit is left as the same reference.
	 */
	public void deepCloneInternal()
	{
		// Timestamp is mutable, so each non-null date is cloned to stop a change on one bean from
		// showing in the other.
		if ( creationDate != null )
			creationDate = (Timestamp) creationDate.clone();
		if ( lastUpdateDate != null )
			lastUpdateDate = (Timestamp) lastUpdateDate.clone();
		if ( entityLastUpdateDate != null )
			entityLastUpdateDate = (Timestamp) entityLastUpdateDate.clone();
		// Only the array is copied: the new 20-slot array holds the same CodeString references, so
		// setUserData on one bean no longer changes the other's slots.
		if (true) { CodeString[] _tmpCSarr = new CodeString[20] ; System.arraycopy( userData , 0 , _tmpCSarr , 0 , 20 ) ; userData = _tmpCSarr ; };
	}

	/**
	 * Reads the layout written by writeExternal: the superclass state first, then three null-flag
	 * bytes, then only the values whose flag is clear.
	 */
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
        // A set bit means null. The first byte covers the first eight fields in declaration order,
        // the second the next eight, and the third the last three plus the userData array.
        byte _b = (byte)in.read();
        boolean securityGroupIdIsNull = (_b & 1) > 0 ;
        boolean creationDateIsNull = (_b & 2) > 0 ;
        boolean createdByIsNull = (_b & 4) > 0 ;
        boolean lastUpdateDateIsNull = (_b & 8) > 0 ;
        boolean lastUpdatedByIsNull = (_b & 16) > 0 ;
        boolean entityLastUpdateDateIsNull = (_b & 32) > 0 ;
        boolean securityGroupNameIsNull = (_b & 64) > 0 ;
        boolean descriptionIsNull = (_b & 128) > 0 ;
        _b = (byte)in.read();
        boolean restrictWfFlagIsNull = (_b & 1) > 0 ;
        boolean restrictAppcodeFlagIsNull = (_b & 2) > 0 ;
        boolean usedByPackagesFlagIsNull = (_b & 4) > 0 ;
        boolean usedByProjectsFlagIsNull = (_b & 8) > 0 ;
        boolean usedByRequestsFlagIsNull = (_b & 16) > 0 ;
        boolean usedByTimeSheetsFlagIsNull = (_b & 32) > 0 ;
        boolean enabledFlagIsNull = (_b & 64) > 0 ;
        boolean orgUnitIsNull = (_b & 128) > 0 ;
        _b = (byte)in.read();
        boolean cascadingFlagIsNull = (_b & 1) > 0 ;
        boolean restrictChargeCodesFlagIsNull = (_b & 2) > 0 ;
        boolean userDataSetContextIdIsNull = (_b & 4) > 0 ;
        boolean userDataIsNull = (_b & 8) > 0 ;

		// Values are read in the same order that writeExternal writes them, and each value is read
		// only when its field's null bit is clear.
		if ( securityGroupIdIsNull )
		{	securityGroupId = null;
		}
		else
		{	securityGroupId = new Integer(in.readInt());
		}

		if ( creationDateIsNull )
		{	creationDate = null;
		}
		else
		{	creationDate = new Timestamp(in.readLong());
		}

		if ( createdByIsNull )
		{	createdBy = null;
		}
		else
		{	createdBy = new Integer(in.readInt());
		}

		if ( lastUpdateDateIsNull )
		{	lastUpdateDate = null;
		}
		else
		{	lastUpdateDate = new Timestamp(in.readLong());
		}

		if ( lastUpdatedByIsNull )
		{	lastUpdatedBy = null;
		}
		else
		{	lastUpdatedBy = new Integer(in.readInt());
		}

		if ( entityLastUpdateDateIsNull )
		{	entityLastUpdateDate = null;
		}
		else
		{	entityLastUpdateDate = new Timestamp(in.readLong());
		}

		if ( securityGroupNameIsNull )
		{	securityGroupName = null;
		}
		else
		{	securityGroupName = in.readUTF();
		}

		if ( descriptionIsNull )
		{	description = null;
		}
		else
		{	description = in.readUTF();
		}

		if ( restrictWfFlagIsNull )
		{	restrictWfFlag = null;
		}
		else
		{	restrictWfFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		}

		if ( restrictAppcodeFlagIsNull )
		{	restrictAppcodeFlag = null;
		}
		else
		{	restrictAppcodeFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		}

		if ( usedByPackagesFlagIsNull )
		{	usedByPackagesFlag = null;
		}
		else
		{	usedByPackagesFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		}

		if ( usedByProjectsFlagIsNull )
		{	usedByProjectsFlag = null;
		}
		else
		{	usedByProjectsFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		}

		if ( usedByRequestsFlagIsNull )
		{	usedByRequestsFlag = null;
		}
		else
		{	usedByRequestsFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		}

		if ( usedByTimeSheetsFlagIsNull )
		{	usedByTimeSheetsFlag = null;
		}
		else
		{	usedByTimeSheetsFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		}

		if ( enabledFlagIsNull )
		{	enabledFlag = null;
		}
		else
		{	enabledFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		}

		// The code fields and the userData array travel as whole serialized objects, unlike the
		// primitive encodings used for the other fields.
		if ( orgUnitIsNull )
		{	orgUnit = null;
		}
		else
		{	orgUnit = (CodeString)in.readObject();
		}

		if ( cascadingFlagIsNull )
		{	cascadingFlag = null;
		}
		else
		{	cascadingFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		}

		if ( restrictChargeCodesFlagIsNull )
		{	restrictChargeCodesFlag = null;
		}
		else
		{	restrictChargeCodesFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		}

		if ( userDataSetContextIdIsNull )
		{	userDataSetContextId = null;
		}
		else
		{	userDataSetContextId = new Integer(in.readInt());
		}

		// Here the whole array is read back as one object, replacing the bean's existing array.
		if ( userDataIsNull )
		{	userData = null;
		}
		else
		{	userData = (CodeString[])in.readObject();
		}
	}

	/**
	 * Writes three null-flag bytes before any values, so readExternal knows which values follow
	 * without needing per-value markers.
	 */
	public void writeExternal(ObjectOutput out)
		throws IOException
	{
		super.writeExternal(out);
        byte _b = 0 ;
		// Each null field sets its bit. For example, if only description is null, the first byte
		// is 128, and if the id and description are both null it is 1 | 128 = 129.
		_b |= (securityGroupId == null) ? (byte)1 : (byte)0 ;
		_b |= (creationDate == null) ? (byte)2 : (byte)0 ;
		_b |= (createdBy == null) ? (byte)4 : (byte)0 ;
		_b |= (lastUpdateDate == null) ? (byte)8 : (byte)0 ;
		_b |= (lastUpdatedBy == null) ? (byte)16 : (byte)0 ;
		_b |= (entityLastUpdateDate == null) ? (byte)32 : (byte)0 ;
		_b |= (securityGroupName == null) ? (byte)64 : (byte)0 ;
		_b |= (description == null) ? (byte)128 : (byte)0 ;
		out.write( _b );

		_b = 0 ;
		_b |= (restrictWfFlag == null) ? (byte)1 : (byte)0 ;
		_b |= (restrictAppcodeFlag == null) ? (byte)2 : (byte)0 ;
		_b |= (usedByPackagesFlag == null) ? (byte)4 : (byte)0 ;
		_b |= (usedByProjectsFlag == null) ? (byte)8 : (byte)0 ;
		_b |= (usedByRequestsFlag == null) ? (byte)16 : (byte)0 ;
		_b |= (usedByTimeSheetsFlag == null) ? (byte)32 : (byte)0 ;
		_b |= (enabledFlag == null) ? (byte)64 : (byte)0 ;
		_b |= (orgUnit == null) ? (byte)128 : (byte)0 ;
		out.write( _b );

		_b = 0 ;
		_b |= (cascadingFlag == null) ? (byte)1 : (byte)0 ;
		_b |= (restrictChargeCodesFlag == null) ? (byte)2 : (byte)0 ;
		_b |= (userDataSetContextId == null) ? (byte)4 : (byte)0 ;
		_b |= (userData == null) ? (byte)8 : (byte)0 ;
		out.write( _b );

        _b = 0 ;
		// Only non-null fields write a value, in exactly the order readExternal reads them.
		if ( securityGroupId != null ) out.writeInt(securityGroupId.intValue());

		// Timestamps travel as getTime() milliseconds, so nanoseconds finer than a millisecond are
		// not restored by readExternal.
		if ( creationDate != null ) out.writeLong(creationDate.getTime());

		if ( createdBy != null ) out.writeInt(createdBy.intValue());

		if ( lastUpdateDate != null ) out.writeLong(lastUpdateDate.getTime());

		if ( lastUpdatedBy != null ) out.writeInt(lastUpdatedBy.intValue());

		if ( entityLastUpdateDate != null ) out.writeLong(entityLastUpdateDate.getTime());

		// writeUTF throws UTFDataFormatException when the modified UTF-8 form of a string exceeds
		// 65535 bytes, so this limit applies to the name and the description.
		if ( securityGroupName != null ) out.writeUTF(securityGroupName);

		if ( description != null ) out.writeUTF(description);

		if ( restrictWfFlag != null ) out.writeBoolean(restrictWfFlag.booleanValue());

		if ( restrictAppcodeFlag != null ) out.writeBoolean(restrictAppcodeFlag.booleanValue());

		if ( usedByPackagesFlag != null ) out.writeBoolean(usedByPackagesFlag.booleanValue());

		if ( usedByProjectsFlag != null ) out.writeBoolean(usedByProjectsFlag.booleanValue());

		if ( usedByRequestsFlag != null ) out.writeBoolean(usedByRequestsFlag.booleanValue());

		if ( usedByTimeSheetsFlag != null ) out.writeBoolean(usedByTimeSheetsFlag.booleanValue());

		if ( enabledFlag != null ) out.writeBoolean(enabledFlag.booleanValue());

		// The object stream serializes the CodeString itself, so its class must be serializable
		// for this write to succeed.
		if ( orgUnit != null ) out.writeObject(orgUnit);

		if ( cascadingFlag != null ) out.writeBoolean(cascadingFlag.booleanValue());

		if ( restrictChargeCodesFlag != null ) out.writeBoolean(restrictChargeCodesFlag.booleanValue());

		if ( userDataSetContextId != null ) out.writeInt(userDataSetContextId.intValue());

		// The array is written as one object holding all 20 slots, including any null ones.
		if ( userData != null ) out.writeObject(userData);
	}
}
