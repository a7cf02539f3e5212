/*
 * Holds one request header type record as a data bean: typed fields with getters and setters, a
 * 20-slot user data array, and conversions to and from a flat Object[] of column values and a
 * compact externalized stream. Each setter except setParameterSetContextId calls checkMutability
 * and then afterChange before it assigns. applyReturnPacket copies the key, user and timestamp
 * values back from a save result and then calls afterSave. Property metadata comes from the shared
 * RequestHeaderTypeDataBeanDescriptor singleton. readExternal must consume fields in exactly the
 * order writeExternal emits them.
 */
package com.solbevex.crt.bean;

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

public class RequestHeaderTypeDataBean extends DataBean
{
	/**
	 * One descriptor instance serves every bean of this class; getDescriptor returns it unchanged.
	 */
	protected static RequestHeaderTypeDataBeanDescriptor descriptor = RequestHeaderTypeDataBeanDescriptor.ME;

	/**
	 * Static, so this map and setterMethods are shared by all instances; getGetterMethods and
	 * getSetterMethods hand out these same map objects.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();

	protected Integer requestHeaderTypeId;

	protected Integer createdBy;

	protected Timestamp creationDate;

	protected Timestamp lastUpdateDate;

	protected Integer lastUpdatedBy;

	protected Timestamp entityLastUpdateDate;

	protected String requestHeaderTypeName;

	protected String description;

	protected CodeString accelerator;

	protected Boolean enabledFlag;

	protected Integer parameterSetContextId;

	protected Integer userDataSetContextId;

	public DataBeanDescriptor getDescriptor()
	{
		return (descriptor);
	}

	protected Map getGetterMethods()
	{
		return (getterMethods);
	}

	protected Map getSetterMethods()
	{
		return (setterMethods);
	}

	/**
	 * Folds a save result into the bean. The user id and timestamp from the packet are written to
	 * the last-update fields on every call, and to the creator fields only in one bean state.
	 */
	public void applyReturnPacket(DataBeanReturnPacket packet)
	{
		// The primary key and creator fields are filled only when getBeanState() returns 0. In
		// every state the last-update fields below are refreshed.
		if (getBeanState() == 0)
		{
			// A null key in the packet leaves the current requestHeaderTypeId unchanged.
			if (packet.getPrimaryKey() != null)
			{
				requestHeaderTypeId = packet.getPrimaryKey();
			}
			createdBy = packet.getUserId();
			creationDate = packet.getTimestamp();
		}
		lastUpdatedBy = packet.getUserId();
		lastUpdateDate = packet.getTimestamp();
		// entityLastUpdateDate receives the same packet timestamp as lastUpdateDate.
		entityLastUpdateDate = packet.getTimestamp();
		afterSave();
	}

	/**
	 * Fixed at 20 slots, which matches getUserDataSize and the descriptor's indexed userData
	 * count. Any slot may be null.
	 */
	protected CodeString[] userData = new CodeString[20];

	public Integer getRequestHeaderTypeId()
	{
		return (requestHeaderTypeId);
	}

	/**
	 * Like the other mutating setters, this calls checkMutability and afterChange before the field
	 * is assigned.
	 */
	public void setRequestHeaderTypeId(Integer requestHeaderTypeId)
	{
		checkMutability();
		afterChange();
		this.requestHeaderTypeId = requestHeaderTypeId;
	}

	public Integer getCreatedBy()
	{
		return (createdBy);
	}

	public void setCreatedBy(Integer createdBy)
	{
		checkMutability();
		afterChange();
		this.createdBy = createdBy;
	}

	public Timestamp getCreationDate()
	{
		return (creationDate);
	}

	public void setCreationDate(Timestamp creationDate)
	{
		checkMutability();
		afterChange();
		this.creationDate = creationDate;
	}

	public Timestamp getLastUpdateDate()
	{
		return (lastUpdateDate);
	}

	public void setLastUpdateDate(Timestamp lastUpdateDate)
	{
		checkMutability();
		afterChange();
		this.lastUpdateDate = lastUpdateDate;
	}

	public Integer getLastUpdatedBy()
	{
		return (lastUpdatedBy);
	}

	public void setLastUpdatedBy(Integer lastUpdatedBy)
	{
		checkMutability();
		afterChange();
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Timestamp getEntityLastUpdateDate()
	{
		return (entityLastUpdateDate);
	}

	public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
	{
		checkMutability();
		afterChange();
		this.entityLastUpdateDate = entityLastUpdateDate;
	}

	public String getRequestHeaderTypeName()
	{
		return (requestHeaderTypeName);
	}

	public void setRequestHeaderTypeName(String requestHeaderTypeName)
	{
		checkMutability();
		afterChange();
		this.requestHeaderTypeName = requestHeaderTypeName;
	}

	public String getDescription()
	{
		return (description);
	}

	public void setDescription(String description)
	{
		checkMutability();
		afterChange();
		this.description = description;
	}

	public CodeString getAccelerator()
	{
		return (accelerator);
	}

	/**
	 * Normalises the code type before storing, so the stored accelerator is built from an Integer
	 * code. The descriptor registers this property as an int code string.
	 */
	public void setAccelerator(CodeString accelerator)
	{
		checkMutability();
		afterChange();
		if (accelerator != null)
		{
			Object codeval = accelerator.getRawCode();
			// A null raw code, or one that is already an Integer, is kept as given. Any other code
			// type is rebuilt through getCodeAsInteger with the same meaning.
			if (codeval != null && !(codeval instanceof Integer))
			{
				accelerator = new CodeString(accelerator.getMeaning(), accelerator.getCodeAsInteger());
			}
		}
		this.accelerator = accelerator;
	}

	public Boolean getEnabledFlag()
	{
		return (enabledFlag);
	}

	public void setEnabledFlag(Boolean enabledFlag)
	{
		checkMutability();
		afterChange();
		this.enabledFlag = enabledFlag;
	}

	public Integer getParameterSetContextId()
	{
		return (parameterSetContextId);
	}

	/**
	 * Assigns directly, without checkMutability or afterChange; the descriptor registers this
	 * property READ_ONLY.
	 */
	public void setParameterSetContextId(Integer parameterSetContextId)
	{
		this.parameterSetContextId = parameterSetContextId;
	}

	public Integer getUserDataSetContextId()
	{
		return (userDataSetContextId);
	}

	public void setUserDataSetContextId(Integer userDataSetContextId)
	{
		checkMutability();
		afterChange();
		this.userDataSetContextId = userDataSetContextId;
	}

	/**
	 * The index must be 0 to 19; any other index throws ArrayIndexOutOfBoundsException. If
	 * readExternal has set userData to null, every index throws NullPointerException.
	 */
	public CodeString getUserData(int index)
	{
		return (userData[index]);
	}

	/**
	 * Same index range as getUserData. The value is stored as given, and null clears the slot.
	 */
	public void setUserData(int index, CodeString value)
	{
		checkMutability();
		afterChange();
		userData[index] = value;
	}

	/**
	 * Constant 20, equal to the length of the userData array created with the bean.
	 */
	public int getUserDataSize()
	{
		return (20);
	}

	/**
	 * Flattens the bean into 51 column values. Indexes 0 to 10 hold the scalar fields and the
	 * accelerator code; parameterSetContextId is not among them. Indexes 11 to 50 hold the code
	 * and meaning pairs of the 20 user data slots.
	 */
	public Object[] extractSavableFieldValues()
	{
		Object[] values = new Object[51];
		values[0] = this.requestHeaderTypeId;
		values[1] = this.createdBy;
		values[2] = this.creationDate;
		values[3] = this.lastUpdateDate;
		values[4] = this.lastUpdatedBy;
		values[5] = this.entityLastUpdateDate;
		values[6] = this.requestHeaderTypeName;
		values[7] = this.description;
		// Only the accelerator's raw code is stored here, not its meaning.
		values[8] = this.accelerator != null ? this.accelerator.getRawCode() : null;
		values[9] = this.enabledFlag;
		values[10] = this.userDataSetContextId;
		// User data slot i takes two entries: its code at 11 + 2i and its meaning at 12 + 2i. Slot
		// 19 therefore lands at 49 and 50, the last index of the array.
		values[11] = userData[0] != null ? userData[0].getRawCode() : null;
		values[12] = userData[0] != null ? userData[0].getMeaning() : null;
		values[13] = userData[1] != null ? userData[1].getRawCode() : null;
		values[14] = userData[1] != null ? userData[1].getMeaning() : null;
		values[15] = userData[2] != null ? userData[2].getRawCode() : null;
		values[16] = userData[2] != null ? userData[2].getMeaning() : null;
		values[17] = userData[3] != null ? userData[3].getRawCode() : null;
		values[18] = userData[3] != null ? userData[3].getMeaning() : null;
		values[19] = userData[4] != null ? userData[4].getRawCode() : null;
		values[20] = userData[4] != null ? userData[4].getMeaning() : null;
		values[21] = userData[5] != null ? userData[5].getRawCode() : null;
		values[22] = userData[5] != null ? userData[5].getMeaning() : null;
		values[23] = userData[6] != null ? userData[6].getRawCode() : null;
		values[24] = userData[6] != null ? userData[6].getMeaning() : null;
		values[25] = userData[7] != null ? userData[7].getRawCode() : null;
		values[26] = userData[7] != null ? userData[7].getMeaning() : null;
		values[27] = userData[8] != null ? userData[8].getRawCode() : null;
		values[28] = userData[8] != null ? userData[8].getMeaning() : null;
		values[29] = userData[9] != null ? userData[9].getRawCode() : null;
		values[30] = userData[9] != null ? userData[9].getMeaning() : null;
		values[31] = userData[10] != null ? userData[10].getRawCode() : null;
		values[32] = userData[10] != null ? userData[10].getMeaning() : null;
		values[33] = userData[11] != null ? userData[11].getRawCode() : null;
		values[34] = userData[11] != null ? userData[11].getMeaning() : null;
		values[35] = userData[12] != null ? userData[12].getRawCode() : null;
		values[36] = userData[12] != null ? userData[12].getMeaning() : null;
		values[37] = userData[13] != null ? userData[13].getRawCode() : null;
		values[38] = userData[13] != null ? userData[13].getMeaning() : null;
		values[39] = userData[14] != null ? userData[14].getRawCode() : null;
		values[40] = userData[14] != null ? userData[14].getMeaning() : null;
		values[41] = userData[15] != null ? userData[15].getRawCode() : null;
		values[42] = userData[15] != null ? userData[15].getMeaning() : null;
		values[43] = userData[16] != null ? userData[16].getRawCode() : null;
		values[44] = userData[16] != null ? userData[16].getMeaning() : null;
		values[45] = userData[17] != null ? userData[17].getRawCode() : null;
		values[46] = userData[17] != null ? userData[17].getMeaning() : null;
		values[47] = userData[18] != null ? userData[18].getRawCode() : null;
		values[48] = userData[18] != null ? userData[18].getMeaning() : null;
		values[49] = userData[19] != null ? userData[19].getRawCode() : null;
		values[50] = userData[19] != null ? userData[19].getMeaning() : null;
		return (values);
	}

	/**
	 * Restores fields from a flat value array by casting each entry, so an entry of the wrong type
	 * throws ClassCastException. Each CodeString is built from a code entry followed by a meaning
	 * entry.
	 */
	public void loadFieldValues(Object[] values)
	{
		this.requestHeaderTypeId = (Integer) values[0];
		this.createdBy = (Integer) values[1];
		this.creationDate = (Timestamp) values[2];
		this.lastUpdateDate = (Timestamp) values[3];
		this.lastUpdatedBy = (Integer) values[4];
		this.entityLastUpdateDate = (Timestamp) values[5];
		this.requestHeaderTypeName = (String) values[6];
		this.description = (String) values[7];
		// Built in two steps. This statement pairs the code from values[8] with the previous
		// meaning, and the next one swaps in the meaning from values[9], via toString or as null.
		accelerator = new CodeString(accelerator != null ? accelerator.getMeaning() : null, values[8]);
		// accelerator cannot be null here, because the previous statement has just constructed it,
		// so the code from values[8] always carries over.
		accelerator = new CodeString(values[9] != null ? values[9].toString() : null, accelerator != null ? accelerator.getRawCode() : null);
		this.enabledFlag = (Boolean) values[10];
		this.parameterSetContextId = (Integer) values[11];
		this.userDataSetContextId = (Integer) values[12];
		// Slot i reads its code from values[13 + 2i] and its meaning from values[14 + 2i], so slot
		// 19 reads values[51] and values[52]. The array therefore needs at least 53 entries. Every
		// slot ends up holding a CodeString, even when both of its entries are null.
		userData[0] = new CodeString(userData[0] != null ? userData[0].getMeaning() : null, values[13]);
		userData[0] = new CodeString(values[14] != null ? values[14].toString() : null, userData[0] != null ? userData[0].getRawCode() : null);
		userData[1] = new CodeString(userData[1] != null ? userData[1].getMeaning() : null, values[15]);
		userData[1] = new CodeString(values[16] != null ? values[16].toString() : null, userData[1] != null ? userData[1].getRawCode() : null);
		userData[2] = new CodeString(userData[2] != null ? userData[2].getMeaning() : null, values[17]);
		userData[2] = new CodeString(values[18] != null ? values[18].toString() : null, userData[2] != null ? userData[2].getRawCode() : null);
		userData[3] = new CodeString(userData[3] != null ? userData[3].getMeaning() : null, values[19]);
		userData[3] = new CodeString(values[20] != null ? values[20].toString() : null, userData[3] != null ? userData[3].getRawCode() : null);
		userData[4] = new CodeString(userData[4] != null ? userData[4].getMeaning() : null, values[21]);
		userData[4] = new CodeString(values[22] != null ? values[22].toString() : null, userData[4] != null ? userData[4].getRawCode() : null);
		userData[5] = new CodeString(userData[5] != null ? userData[5].getMeaning() : null, values[23]);
		userData[5] = new CodeString(values[24] != null ? values[24].toString() : null, userData[5] != null ? userData[5].getRawCode() : null);
		userData[6] = new CodeString(userData[6] != null ? userData[6].getMeaning() : null, values[25]);
		userData[6] = new CodeString(values[26] != null ? values[26].toString() : null, userData[6] != null ? userData[6].getRawCode() : null);
		userData[7] = new CodeString(userData[7] != null ? userData[7].getMeaning() : null, values[27]);
		userData[7] = new CodeString(values[28] != null ? values[28].toString() : null, userData[7] != null ? userData[7].getRawCode() : null);
		userData[8] = new CodeString(userData[8] != null ? userData[8].getMeaning() : null, values[29]);
		userData[8] = new CodeString(values[30] != null ? values[30].toString() : null, userData[8] != null ? userData[8].getRawCode() : null);
		userData[9] = new CodeString(userData[9] != null ? userData[9].getMeaning() : null, values[31]);
		userData[9] = new CodeString(values[32] != null ? values[32].toString() : null, userData[9] != null ? userData[9].getRawCode() : null);
		userData[10] = new CodeString(userData[10] != null ? userData[10].getMeaning() : null, values[33]);
		userData[10] = new CodeString(values[34] != null ? values[34].toString() : null, userData[10] != null ? userData[10].getRawCode() : null);
		userData[11] = new CodeString(userData[11] != null ? userData[11].getMeaning() : null, values[35]);
		userData[11] = new CodeString(values[36] != null ? values[36].toString() : null, userData[11] != null ? userData[11].getRawCode() : null);
		userData[12] = new CodeString(userData[12] != null ? userData[12].getMeaning() : null, values[37]);
		userData[12] = new CodeString(values[38] != null ? values[38].toString() : null, userData[12] != null ? userData[12].getRawCode() : null);
		userData[13] = new CodeString(userData[13] != null ? userData[13].getMeaning() : null, values[39]);
		userData[13] = new CodeString(values[40] != null ? values[40].toString() : null, userData[13] != null ? userData[13].getRawCode() : null);
		userData[14] = new CodeString(userData[14] != null ? userData[14].getMeaning() : null, values[41]);
		userData[14] = new CodeString(values[42] != null ? values[42].toString() : null, userData[14] != null ? userData[14].getRawCode() : null);
		userData[15] = new CodeString(userData[15] != null ? userData[15].getMeaning() : null, values[43]);
		userData[15] = new CodeString(values[44] != null ? values[44].toString() : null, userData[15] != null ? userData[15].getRawCode() : null);
		userData[16] = new CodeString(userData[16] != null ? userData[16].getMeaning() : null, values[45]);
		userData[16] = new CodeString(values[46] != null ? values[46].toString() : null, userData[16] != null ? userData[16].getRawCode() : null);
		userData[17] = new CodeString(userData[17] != null ? userData[17].getMeaning() : null, values[47]);
		userData[17] = new CodeString(values[48] != null ? values[48].toString() : null, userData[17] != null ? userData[17].getRawCode() : null);
		userData[18] = new CodeString(userData[18] != null ? userData[18].getMeaning() : null, values[49]);
		userData[18] = new CodeString(values[50] != null ? values[50].toString() : null, userData[18] != null ? userData[18].getRawCode() : null);
		userData[19] = new CodeString(userData[19] != null ? userData[19].getMeaning() : null, values[51]);
		userData[19] = new CodeString(values[52] != null ? values[52].toString() : null, userData[19] != null ? userData[19].getRawCode() : null);
	}

	/**
	 * Replaces the three Timestamps with clones and userData with a new array. After this, setTime
	 * calls or slot assignments on this bean do not reach any other bean that held the same
	 * objects. The CodeString elements and accelerator are still the same objects.
	 */
	public void deepCloneInternal()
	{
		if (this.creationDate != null)
			this.creationDate = (Timestamp) this.creationDate.clone();
		if (this.lastUpdateDate != null)
			this.lastUpdateDate = (Timestamp) this.lastUpdateDate.clone();
		if (this.entityLastUpdateDate != null)
			this.entityLastUpdateDate = (Timestamp) this.entityLastUpdateDate.clone();
		// arraycopy copies only the references, and the length 20 matches the array size.
		CodeString[] copy = new CodeString[20];
		System.arraycopy(userData, 0, copy, 0, 20);
		userData = copy;
	}

	/**
	 * Reads the superclass state first, then two null-flag bytes, then each non-null field in
	 * writeExternal's order. A set bit means the field is null and has no bytes in the stream.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		// Worked example: if only requestHeaderTypeId and description are null, the byte is 1 |
		// 128 = 129. The cast turns it into -127, and (flags & 128) is still 128, so the bit test
		// holds.
		byte flags = (byte) in.read();
		boolean requestHeaderTypeIdIsNull = (flags & 1) > 0;
		boolean createdByIsNull = (flags & 2) > 0;
		boolean creationDateIsNull = (flags & 4) > 0;
		boolean lastUpdateDateIsNull = (flags & 8) > 0;
		boolean lastUpdatedByIsNull = (flags & 16) > 0;
		boolean entityLastUpdateDateIsNull = (flags & 32) > 0;
		boolean requestHeaderTypeNameIsNull = (flags & 64) > 0;
		boolean descriptionIsNull = (flags & 128) > 0;
		// The second byte uses only its low five bits, one for each remaining field.
		flags = (byte) in.read();
		boolean acceleratorIsNull = (flags & 1) > 0;
		boolean enabledFlagIsNull = (flags & 2) > 0;
		boolean parameterSetContextIdIsNull = (flags & 4) > 0;
		boolean userDataSetContextIdIsNull = (flags & 8) > 0;
		boolean userDataIsNull = (flags & 16) > 0;
		if (requestHeaderTypeIdIsNull)
		{
			this.requestHeaderTypeId = null;
		}
		else
		{
			this.requestHeaderTypeId = new Integer(in.readInt());
		}
		if (createdByIsNull)
		{
			this.createdBy = null;
		}
		else
		{
			this.createdBy = new Integer(in.readInt());
		}
		if (creationDateIsNull)
		{
			this.creationDate = null;
		}
		else
		{
			this.creationDate = new Timestamp(in.readLong());
		}
		if (lastUpdateDateIsNull)
		{
			this.lastUpdateDate = null;
		}
		else
		{
			this.lastUpdateDate = new Timestamp(in.readLong());
		}
		if (lastUpdatedByIsNull)
		{
			this.lastUpdatedBy = null;
		}
		else
		{
			this.lastUpdatedBy = new Integer(in.readInt());
		}
		if (entityLastUpdateDateIsNull)
		{
			this.entityLastUpdateDate = null;
		}
		else
		{
			this.entityLastUpdateDate = new Timestamp(in.readLong());
		}
		if (requestHeaderTypeNameIsNull)
		{
			this.requestHeaderTypeName = null;
		}
		else
		{
			this.requestHeaderTypeName = in.readUTF();
		}
		if (descriptionIsNull)
		{
			this.description = null;
		}
		else
		{
			this.description = in.readUTF();
		}
		if (acceleratorIsNull)
		{
			this.accelerator = null;
		}
		else
		{
			// accelerator and userData go through Java object serialization. The array arrives as
			// a whole, so its length is whatever was written.
			this.accelerator = (CodeString) in.readObject();
		}
		if (enabledFlagIsNull)
		{
			this.enabledFlag = null;
		}
		else
		{
			// Uses the shared Boolean constants rather than allocating new instances.
			this.enabledFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		}
		if (parameterSetContextIdIsNull)
		{
			this.parameterSetContextId = null;
		}
		else
		{
			this.parameterSetContextId = new Integer(in.readInt());
		}
		if (userDataSetContextIdIsNull)
		{
			this.userDataSetContextId = null;
		}
		else
		{
			this.userDataSetContextId = new Integer(in.readInt());
		}
		if (userDataIsNull)
		{
			this.userData = null;
		}
		else
		{
			this.userData = (CodeString[]) in.readObject();
		}
	}

	/**
	 * Writes the superclass state, then two bytes of null flags, then only the non-null fields.
	 * The order of the flag bits and of the field writes must match readExternal.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		byte flags = 0;
		flags |= this.requestHeaderTypeId == null ? 1 : 0;
		flags |= this.createdBy == null ? 2 : 0;
		flags |= this.creationDate == null ? 4 : 0;
		flags |= this.lastUpdateDate == null ? 8 : 0;
		flags |= this.lastUpdatedBy == null ? 16 : 0;
		flags |= this.entityLastUpdateDate == null ? 32 : 0;
		flags |= this.requestHeaderTypeName == null ? 64 : 0;
		flags |= this.description == null ? 128 : 0;
		// write(int) emits only the low eight bits, so the 128 flag survives as the top bit of the
		// byte.
		out.write(flags);
		flags = 0;
		flags |= this.accelerator == null ? 1 : 0;
		flags |= this.enabledFlag == null ? 2 : 0;
		flags |= this.parameterSetContextId == null ? 4 : 0;
		flags |= this.userDataSetContextId == null ? 8 : 0;
		flags |= userData == null ? 16 : 0;
		out.write(flags);
		flags = 0;
		// Each field is skipped when it is null, so its flag bit alone tells the reader that it is
		// absent.
		if (this.requestHeaderTypeId != null)
		{
			out.writeInt(this.requestHeaderTypeId.intValue());
		}
		if (this.createdBy != null)
		{
			out.writeInt(this.createdBy.intValue());
		}
		if (this.creationDate != null)
		{
			// Timestamps travel as epoch milliseconds from getTime, so new Timestamp(long) on read
			// drops any nanos below one millisecond.
			out.writeLong(this.creationDate.getTime());
		}
		if (this.lastUpdateDate != null)
		{
			out.writeLong(this.lastUpdateDate.getTime());
		}
		if (this.lastUpdatedBy != null)
		{
			out.writeInt(this.lastUpdatedBy.intValue());
		}
		if (this.entityLastUpdateDate != null)
		{
			out.writeLong(this.entityLastUpdateDate.getTime());
		}
		if (this.requestHeaderTypeName != null)
		{
			// writeUTF throws UTFDataFormatException if the encoded string exceeds 65535 bytes;
			// description is written the same way.
			out.writeUTF(this.requestHeaderTypeName);
		}
		if (this.description != null)
		{
			out.writeUTF(this.description);
		}
		if (this.accelerator != null)
		{
			out.writeObject(this.accelerator);
		}
		if (this.enabledFlag != null)
		{
			out.writeBoolean(this.enabledFlag.booleanValue());
		}
		if (this.parameterSetContextId != null)
		{
			out.writeInt(this.parameterSetContextId.intValue());
		}
		if (this.userDataSetContextId != null)
		{
			out.writeInt(this.userDataSetContextId.intValue());
		}
		if (this.userData != null)
		{
			// The whole array, null slots included, goes through object serialization.
			out.writeObject(this.userData);
		}
	}
}
