/*
 * Holds the fourteen persisted columns of one user page tab row. Every setter runs checkMutability
 * and afterChange before it assigns. applyReturnPacket copies the key and audit values that a save
 * returns. The same fixed field order is used by the save and load arrays and by the two-byte null
 * mask plus value stream of externalization. extractSavableFieldValues and loadFieldValues must
 * agree slot by slot, and so must writeExternal and readExternal. Reordering a field in only one
 * of each pair misassigns every field after it.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Data bean for a user page tab, stored in KNTA_USER_PAGE_TABS.
 */
public class UserPageTabDataBean extends DataBean
{
	public DataBeanDescriptor getDescriptor()
	{
		return descriptor;
	}

	protected static UserPageTabDataBeanDescriptor descriptor = UserPageTabDataBeanDescriptor.ME;

	/**
	 * These static maps are shared by every instance of this class and are returned by
	 * getGetterMethods and getSetterMethods.
	 */
	protected static Map getterMethods = new HashMap();

	protected static Map setterMethods = new HashMap();

	protected Map getGetterMethods()
	{
		return getterMethods;
	}

	protected Map getSetterMethods()
	{
		return setterMethods;
	}

	public void applyReturnPacket(DataBeanReturnPacket returnPacket)
	{
		// if new
		if (getBeanState() == 0)
		{
			if (returnPacket.getPrimaryKey() != null)
			{
				userPageTabId = returnPacket.getPrimaryKey();
			}
			createdBy = returnPacket.getUserId();
			creationDate = returnPacket.getTimestamp();
		}

		lastUpdatedBy = returnPacket.getUserId();
		lastUpdateDate = returnPacket.getTimestamp();
		entityLastUpdateDate = returnPacket.getTimestamp();
		afterSave();
	}

	/**
	 * The primary key.
	 */
	public Integer getUserPageTabId()
	{
		return userPageTabId;
	}

	/**
	 * The primary key.
	 */
	public void setUserPageTabId(Integer userPageTabId)
	{
		// Same pattern as every setter here: the mutability check and the change notice come
		// before the assignment.
		this.checkMutability();
		this.afterChange();
		this.userPageTabId = userPageTabId;
	}

	/**
	 * Audit column.
	 */
	public Timestamp getCreationDate()
	{
		return creationDate;
	}

	/**
	 * Audit column.
	 */
	public void setCreationDate(Timestamp creationDate)
	{
		this.checkMutability();
		this.afterChange();
		this.creationDate = creationDate;
	}

	/**
	 * Audit column.
	 */
	public Integer getCreatedBy()
	{
		return createdBy;
	}

	/**
	 * Audit column.
	 */
	public void setCreatedBy(Integer createdBy)
	{
		this.checkMutability();
		this.afterChange();
		this.createdBy = createdBy;
	}

	/**
	 * Audit column.
	 */
	public Timestamp getLastUpdateDate()
	{
		return lastUpdateDate;
	}

	/**
	 * Audit column.
	 */
	public void setLastUpdateDate(Timestamp lastUpdateDate)
	{
		this.checkMutability();
		this.afterChange();
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * Audit column.
	 */
	public Integer getLastUpdatedBy()
	{
		return lastUpdatedBy;
	}

	/**
	 * Audit column.
	 */
	public void setLastUpdatedBy(Integer lastUpdatedBy)
	{
		this.checkMutability();
		this.afterChange();
		this.lastUpdatedBy = lastUpdatedBy;
	}

	/**
	 * Audit column.
	 */
	public Timestamp getEntityLastUpdateDate()
	{
		return entityLastUpdateDate;
	}

	/**
	 * Audit column.
	 */
	public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
	{
		this.checkMutability();
		this.afterChange();
		this.entityLastUpdateDate = entityLastUpdateDate;
	}

	/**
	 * Type of the parent entity.
	 */
	public String getParentTypeCode()
	{
		return parentTypeCode;
	}

	/**
	 * Type of the parent entity.
	 */
	public void setParentTypeCode(String parentTypeCode)
	{
		this.checkMutability();
		this.afterChange();
		this.parentTypeCode = parentTypeCode;
	}

	/**
	 * Identifies the parent entity of the type given by the parent type code.
	 */
	public Integer getParentId()
	{
		return parentId;
	}

	/**
	 * Identifies the parent entity of the type given by the parent type code.
	 */
	public void setParentId(Integer parentId)
	{
		this.checkMutability();
		this.afterChange();
		this.parentId = parentId;
	}

	/**
	 * The page this tab refers to.
	 */
	public Integer getPageId()
	{
		return pageId;
	}

	/**
	 * The page this tab refers to.
	 */
	public void setPageId(Integer pageId)
	{
		this.checkMutability();
		this.afterChange();
		this.pageId = pageId;
	}

	/**
	 * Ordering of the tab.
	 */
	public Integer getTabSeq()
	{
		return tabSeq;
	}

	/**
	 * Ordering of the tab.
	 */
	public void setTabSeq(Integer tabSeq)
	{
		this.checkMutability();
		this.afterChange();
		this.tabSeq = tabSeq;
	}

	public String getTabName()
	{
		return tabName;
	}

	public void setTabName(String tabName)
	{
		this.checkMutability();
		this.afterChange();
		this.tabName = tabName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.checkMutability();
		this.afterChange();
		this.description = description;
	}

	public Integer getModuleId()
	{
		return this.moduleId;
	}

	public void setModuleId(Integer moduleId)
	{
		this.checkMutability();
		this.afterChange();
		this.moduleId = moduleId;
	}

	public Boolean getDashboardUpdateFlag()
	{
		return this.dashboardUpdateFlag;
	}

	public void setDashboardUpdateFlag(Boolean dashboardUpdateFlag)
	{
		this.checkMutability();
		this.afterChange();
		this.dashboardUpdateFlag = dashboardUpdateFlag;
	}

	public Object[] extractSavableFieldValues()
	{
		// Slot order: id, the six audit fields, parentTypeCode, parentId, pageId, tabSeq, tabName,
		// description, moduleId, dashboardUpdateFlag. This is the same order as the descriptor's
		// properties.
		int _length = 14;
		int _pos = 0;
		Object[] _array = new Object[_length];
		_array[_pos++] = this.userPageTabId;
		_array[_pos++] = this.creationDate;
		_array[_pos++] = this.createdBy;
		_array[_pos++] = this.lastUpdateDate;
		_array[_pos++] = this.lastUpdatedBy;
		_array[_pos++] = this.entityLastUpdateDate;
		_array[_pos++] = this.parentTypeCode;
		_array[_pos++] = this.parentId;
		_array[_pos++] = this.pageId;
		_array[_pos++] = this.tabSeq;
		_array[_pos++] = this.tabName;
		_array[_pos++] = this.description;
		_array[_pos++] = this.moduleId;
		_array[_pos++] = this.dashboardUpdateFlag;

		return _array;
	}

	public void loadFieldValues(Object[] _array)
	{
		int _pos = 0;
		// Reads the slots in the same order, bypassing the setters and their checks. An array
		// shorter than 14 throws ArrayIndexOutOfBoundsException, and a wrongly typed slot throws
		// ClassCastException.
		this.userPageTabId = (Integer)_array[_pos++];
		this.creationDate = (Timestamp)_array[_pos++];
		this.createdBy = (Integer)_array[_pos++];
		this.lastUpdateDate = (Timestamp)_array[_pos++];
		this.lastUpdatedBy = (Integer)_array[_pos++];
		this.entityLastUpdateDate = (Timestamp)_array[_pos++];
		this.parentTypeCode = (String)_array[_pos++];
		this.parentId = (Integer)_array[_pos++];
		this.pageId = (Integer)_array[_pos++];
		this.tabSeq = (Integer)_array[_pos++];
		this.tabName = (String)_array[_pos++];
		this.description = (String)_array[_pos++];
		this.moduleId = (Integer)_array[_pos++];
		this.dashboardUpdateFlag = (Boolean)_array[_pos++];
	}

	public void deepCloneInternal()
	{
		// Only the Timestamps are copied, because Timestamp is mutable. Integer, String and
		// Boolean values are immutable and stay shared.
		if (creationDate != null)
		{
			this.creationDate = (Timestamp)this.creationDate.clone();
		}
		if (lastUpdateDate != null)
		{
			this.lastUpdateDate = (Timestamp)this.lastUpdateDate.clone();
		}
		if (entityLastUpdateDate != null)
		{
			this.entityLastUpdateDate = (Timestamp)this.entityLastUpdateDate.clone();
		}
	}

	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException
	{
		super.readExternal(input);
		// Two bytes of null flags. The first covers the first eight fields (0x01 to 0x80), and the
		// second covers the last six (0x01 to 0x20). A set bit means the field is null and no
		// value follows. For a byte of 0x80, the cast gives -128, but -128 & 0x80 is still 128, so
		// the test holds.
		byte nullBits = (byte)input.read();
		boolean userPageTabIdIsNull = (nullBits & 0x0001) > 0;
		boolean creationDateIsNull = (nullBits & 0x0002) > 0;
		boolean createdByIsNull = (nullBits & 0x0004) > 0;
		boolean lastUpdateDateIsNull = (nullBits & 0x0008) > 0;
		boolean lastUpdatedByIsNull = (nullBits & 0x0010) > 0;
		boolean entityLastUpdateDateIsNull = (nullBits & 0x0020) > 0;
		boolean parentTypeCodeIsNull = (nullBits & 0x0040) > 0;
		boolean parentIdIsNull = (nullBits & 0x0080) > 0;
		nullBits = (byte)input.read();
		boolean pageIdIsNull = (nullBits & 0x0001) > 0;
		boolean tabSeqIsNull = (nullBits & 0x0002) > 0;
		boolean tabNameIsNull = (nullBits & 0x0004) > 0;
		boolean descriptionIsNull = (nullBits & 0x0008) > 0;
		boolean moduleIdIsNull = (nullBits & 0x0010) > 0;
		boolean dashboardUpdateFlagIsNull = (nullBits & 0x0020) > 0;
		// Values are read in the order writeExternal wrote them: an int for Integer fields, a long
		// of milliseconds for Timestamps, a UTF string, and a boolean.
		if (userPageTabIdIsNull)
		{
			this.userPageTabId = null;
		}
		else
		{
			this.userPageTabId = new Integer(input.readInt());
		}
		if (creationDateIsNull)
		{
			this.creationDate = null;
		}
		else
		{
			// The Timestamp is rebuilt from milliseconds, so any nanosecond precision beyond the
			// millisecond is lost in transfer.
			this.creationDate = new Timestamp(input.readLong());
		}
		if (createdByIsNull)
		{
			this.createdBy = null;
		}
		else
		{
			this.createdBy = new Integer(input.readInt());
		}
		if (lastUpdateDateIsNull)
		{
			this.lastUpdateDate = null;
		}
		else
		{
			this.lastUpdateDate = new Timestamp(input.readLong());
		}
		if (lastUpdatedByIsNull)
		{
			this.lastUpdatedBy = null;
		}
		else
		{
			this.lastUpdatedBy = new Integer(input.readInt());
		}
		if (entityLastUpdateDateIsNull)
		{
			this.entityLastUpdateDate = null;
		}
		else
		{
			this.entityLastUpdateDate = new Timestamp(input.readLong());
		}
		if (parentTypeCodeIsNull)
		{
			this.parentTypeCode = null;
		}
		else
		{
			this.parentTypeCode = input.readUTF();
		}
		if (parentIdIsNull)
		{
			this.parentId = null;
		}
		else
		{
			this.parentId = new Integer(input.readInt());
		}
		if (pageIdIsNull)
		{
			this.pageId = null;
		}
		else
		{
			this.pageId = new Integer(input.readInt());
		}
		if (tabSeqIsNull)
		{
			this.tabSeq = null;
		}
		else
		{
			this.tabSeq = new Integer(input.readInt());
		}
		if (tabNameIsNull)
		{
			this.tabName = null;
		}
		else
		{
			this.tabName = input.readUTF();
		}
		if (descriptionIsNull)
		{
			this.description = null;
		}
		else
		{
			this.description = input.readUTF();
		}
		if (moduleIdIsNull)
		{
			this.moduleId = null;
		}
		else
		{
			this.moduleId = new Integer(input.readInt());
		}
		if (dashboardUpdateFlagIsNull)
		{
			this.dashboardUpdateFlag = null;
		}
		else
		{
			// Mapped to the shared Boolean constants instead of new Boolean objects.
			this.dashboardUpdateFlag = input.readBoolean() ? Boolean.TRUE
					: Boolean.FALSE;
		}
	}

	public void writeExternal(ObjectOutput output) throws IOException
	{
		super.writeExternal(output);
		// Example: if only tabName and description are null, the first byte is 0 and the second is
		// 0x04 | 0x08 = 0x0C.
		byte nullBits = 0;
		nullBits |= (this.userPageTabId == null ? 0x0001 : 0);
		nullBits |= (this.creationDate == null ? 0x0002 : 0);
		nullBits |= (this.createdBy == null ? 0x0004 : 0);
		nullBits |= (this.lastUpdateDate == null ? 0x0008 : 0);
		nullBits |= (this.lastUpdatedBy == null ? 0x0010 : 0);
		nullBits |= (this.entityLastUpdateDate == null ? 0x0020 : 0);
		nullBits |= (this.parentTypeCode == null ? 0x0040 : 0);
		nullBits |= (this.parentId == null ? 0x0080 : 0);
		// write(int) emits only the low eight bits, so the full mask fits in one byte.
		output.write(nullBits);
		nullBits = 0;
		nullBits |= (this.pageId == null ? 0x0001 : 0);
		nullBits |= (this.tabSeq == null ? 0x0002 : 0);
		nullBits |= (this.tabName == null ? 0x0004 : 0);
		nullBits |= (this.description == null ? 0x0008 : 0);
		nullBits |= (this.moduleId == null ? 0x0010 : 0);
		nullBits |= (this.dashboardUpdateFlag == null ? 0x0020 : 0);
		output.write(nullBits);
		// Null fields are skipped, so the reader depends on the flags above to know which values
		// are present.
		if (this.userPageTabId != null)
		{
			output.writeInt(this.userPageTabId.intValue());
		}
		if (this.creationDate != null)
		{
			output.writeLong(this.creationDate.getTime());
		}
		if (this.createdBy != null)
		{
			output.writeInt(this.createdBy.intValue());
		}
		if (this.lastUpdateDate != null)
		{
			output.writeLong(this.lastUpdateDate.getTime());
		}
		if (this.lastUpdatedBy != null)
		{
			output.writeInt(this.lastUpdatedBy.intValue());
		}
		if (this.entityLastUpdateDate != null)
		{
			output.writeLong(this.entityLastUpdateDate.getTime());
		}
		if (this.parentTypeCode != null)
		{
			// writeUTF fails with UTFDataFormatException if the encoded string exceeds 65535
			// bytes. The same limit applies to tabName and description.
			output.writeUTF(this.parentTypeCode);
		}
		if (this.parentId != null)
		{
			output.writeInt(this.parentId.intValue());
		}
		if (this.pageId != null)
		{
			output.writeInt(this.pageId.intValue());
		}
		if (this.tabSeq != null)
		{
			output.writeInt(this.tabSeq.intValue());
		}
		if (this.tabName != null)
		{
			output.writeUTF(this.tabName);
		}
		if (this.description != null)
		{
			output.writeUTF(this.description);
		}
		if (this.moduleId != null)
		{
			output.writeInt(this.moduleId.intValue());
		}
		if (this.dashboardUpdateFlag != null)
		{
			output.writeBoolean(this.dashboardUpdateFlag.booleanValue());
		}
	}

	protected Integer userPageTabId;
	protected Timestamp creationDate;
	protected Integer createdBy;
	protected Timestamp lastUpdateDate;
	protected Integer lastUpdatedBy;
	protected Timestamp entityLastUpdateDate;
	protected String parentTypeCode;
	protected Integer parentId;
	protected Integer pageId;
	protected Integer tabSeq;
	protected String tabName;
	protected String description;
	protected Integer moduleId;
	protected Boolean dashboardUpdateFlag;
	
}
