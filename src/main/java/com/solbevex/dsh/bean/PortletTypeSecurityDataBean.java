package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Data bean for one row of KNTA_PORTLET_TYPE_SECURITY, mapped through
 * PortletTypeSecurityDataBeanDescriptor; each setter calls checkMutability and then afterChange
 * before it stores the value.
 */
public class PortletTypeSecurityDataBean extends DataBean
{

	protected static PortletTypeSecurityDataBeanDescriptor descriptor = PortletTypeSecurityDataBeanDescriptor.ME;
	/**
	 * These maps are static, so all instances of this class share one getter map and one setter
	 * map.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();
	protected Integer portletTypeSecurityId;
	protected Timestamp creationDate;
	protected Integer createdBy;
	protected Timestamp lastUpdateDate;
	protected Integer lastUpdatedBy;
	protected Integer portletTypeId;
	protected CodeString securityType;
	protected CodeString securityGroup;
	protected CodeString user;

	/**
	 * Returns the static singleton instance of the bean descriptor for this data bean class.
	 */
	public DataBeanDescriptor getDescriptor()
	{
		return descriptor;
	}

	/**
	 * Returns the map of getter methods associated with this data bean class
	 */
	protected Map getGetterMethods()
	{
		return getterMethods;
	}

	/**
	 * Returns the map of setter methods associated with this data bean class
	 */
	protected Map getSetterMethods()
	{
		return setterMethods;
	}

	/**
	 *
	 * Applies the return packet to the bean state, so that the changes caused by the save are reflected in
	 * the bean.
	 */
	public void applyReturnPacket(DataBeanReturnPacket returnPacket)
	{
		// State 0 is taken to mean a bean whose first save has just been applied: only then are
		// the primary key and the creation fields filled from the packet.
		if (getBeanState() == 0)
		{
			// A null key in the packet leaves any id already on the bean, such as one set from
			// BizBean.newId, in place.
			if (returnPacket.getPrimaryKey() != null)
			{
				portletTypeSecurityId = returnPacket.getPrimaryKey();
			}
			createdBy = returnPacket.getUserId();
			creationDate = returnPacket.getTimestamp();
		}
		// The last-update fields are refreshed after every save, whether it was a first save or
		// not.
		lastUpdatedBy = returnPacket.getUserId();
		lastUpdateDate = returnPacket.getTimestamp();
		// afterSave runs last, after all the audit fields have been written.
		afterSave();
	}

	/**
	 * getPortletTypeSecurityId Gets the portletTypeSecurityId attribute of the PortletTypeSecurityDataBean
	 * object
	 */
	public Integer getPortletTypeSecurityId()
	{
		return portletTypeSecurityId;
	}

	/**
	 * setPortletTypeSecurityId Sets the portletTypeSecurityId attribute of the PortletTypeSecurityDataBean
	 * object
	 */
	public void setPortletTypeSecurityId(Integer portletTypeSecurityId)
	{
		checkMutability();
		afterChange();
		this.portletTypeSecurityId = portletTypeSecurityId;
	}

	/**
	 * getCreationDate Gets the creationDate attribute of the PortletTypeSecurityDataBean object
	 */
	public Timestamp getCreationDate()
	{
		return creationDate;
	}

	/**
	 * setCreationDate Sets the creationDate attribute of the PortletTypeSecurityDataBean object
	 */
	public void setCreationDate(Timestamp creationDate)
	{
		checkMutability();
		afterChange();
		this.creationDate = creationDate;
	}

	/**
	 * getCreatedBy Gets the createdBy attribute of the PortletTypeSecurityDataBean object
	 */
	public Integer getCreatedBy()
	{
		return createdBy;
	}

	/**
	 * setCreatedBy Sets the createdBy attribute of the PortletTypeSecurityDataBean object
	 */
	public void setCreatedBy(Integer createdBy)
	{
		checkMutability();
		afterChange();
		this.createdBy = createdBy;
	}

	/**
	 * getLastUpdateDate Gets the lastUpdateDate attribute of the PortletTypeSecurityDataBean object
	 */
	public Timestamp getLastUpdateDate()
	{
		return lastUpdateDate;
	}

	/**
	 * setLastUpdateDate Sets the lastUpdateDate attribute of the PortletTypeSecurityDataBean object
	 */
	public void setLastUpdateDate(Timestamp lastUpdateDate)
	{
		checkMutability();
		afterChange();
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * getLastUpdatedBy Gets the lastUpdatedBy attribute of the PortletTypeSecurityDataBean object
	 */
	public Integer getLastUpdatedBy()
	{
		return lastUpdatedBy;
	}

	/**
	 * setLastUpdatedBy Sets the lastUpdatedBy attribute of the PortletTypeSecurityDataBean object
	 */
	public void setLastUpdatedBy(Integer lastUpdatedBy)
	{
		checkMutability();
		afterChange();
		this.lastUpdatedBy = lastUpdatedBy;
	}

	/**
	 * getPortletTypeId Gets the portletTypeId attribute of the PortletTypeSecurityDataBean object
	 */
	public Integer getPortletTypeId()
	{
		return portletTypeId;
	}

	/**
	 * setPortletTypeId Sets the portletTypeId attribute of the PortletTypeSecurityDataBean object
	 */
	public void setPortletTypeId(Integer portletTypeId)
	{
		checkMutability();
		afterChange();
		this.portletTypeId = portletTypeId;
	}

	/**
	 * getSecurityType Gets the securityType attribute of the PortletTypeSecurityDataBean object
	 */
	public CodeString getSecurityType()
	{
		return securityType;
	}

	/**
	 * setSecurityType Sets the securityType attribute of the PortletTypeSecurityDataBean object
	 */
	public void setSecurityType(CodeString securityType)
	{
		checkMutability();
		afterChange();
		this.securityType = securityType;
	}

	/**
	 * getSecurityGroup Gets the securityGroup attribute of the PortletTypeSecurityDataBean object
	 */
	public CodeString getSecurityGroup()
	{
		return securityGroup;
	}

	/**
	 * setSecurityGroup Sets the securityGroup attribute of the PortletTypeSecurityDataBean object
	 */
	public void setSecurityGroup(CodeString securityGroup)
	{
		checkMutability();
		afterChange();
		// A code that is present but not an Integer is rebuilt through getCodeAsInteger, keeping
		// the meaning, because the descriptor declares this property as an int code string.
		if (securityGroup != null)
		{
			// A null CodeString, or one with a null raw code, is stored unchanged.
			Object codeval = securityGroup.getRawCode();
			if (codeval != null && !(codeval instanceof Integer))
			{
				securityGroup = new CodeString(securityGroup.getMeaning(), securityGroup.getCodeAsInteger());
			}
		}
		this.securityGroup = securityGroup;
	}

	/**
	 * getUser Gets the user attribute of the PortletTypeSecurityDataBean object
	 */
	public CodeString getUser()
	{
		return user;
	}

	/**
	 * setUser Sets the user attribute of the PortletTypeSecurityDataBean object
	 */
	public void setUser(CodeString user)
	{
		checkMutability();
		afterChange();
		if (user != null)
		{
			Object codeval = user.getRawCode();
			// Same rule as setSecurityGroup: a code that is not an Integer is rebuilt as an
			// Integer, matching the int code string mapping of USER_ID.
			if (codeval != null && !(codeval instanceof Integer))
			{
				user = new CodeString(user.getMeaning(), user.getCodeAsInteger());
			}
		}
		this.user = user;
	}

	/**
	 * Builds the nine values in the descriptor's property order; the index order must stay in step
	 * with the property list there. Code strings contribute only their raw code, and a null code
	 * string gives null.
	 */
	public Object[] extractSavableFieldValues()
	{
		Object[] values = new Object[9];
		values[0] = portletTypeSecurityId;
		values[1] = creationDate;
		values[2] = createdBy;
		values[3] = lastUpdateDate;
		values[4] = lastUpdatedBy;
		values[5] = portletTypeId;
		// Only the code is saved, never the meaning; the meaning columns come from the view.
		values[6] = (securityType != null ? securityType.getRawCode() : null);
		values[7] = (securityGroup != null ? securityGroup.getRawCode() : null);
		values[8] = (user != null ? user.getRawCode() : null);
		return values;
	}

	public void loadFieldValues(Object[] values)
	{
		portletTypeSecurityId = (Integer) values[0];
		creationDate = (Timestamp) values[1];
		createdBy = (Integer) values[2];
		lastUpdateDate = (Timestamp) values[3];
		lastUpdatedBy = (Integer) values[4];
		portletTypeId = (Integer) values[5];
		securityType = new CodeString((securityType != null ? securityType.getMeaning() : null), values[6]);
		securityType = new CodeString((values[7] != null ? values[7].toString() : null), (securityType != null ? securityType.getRawCode() : null));
		securityGroup = new CodeString((securityGroup != null ? securityGroup.getMeaning() : null), values[8]);
		securityGroup = new CodeString((values[9] != null ? values[9].toString() : null), (securityGroup != null ? securityGroup.getRawCode() : null));
		user = new CodeString((user != null ? user.getMeaning() : null), values[10]);
		user = new CodeString((values[11] != null ? values[11].toString() : null), (user != null ? user.getRawCode() : null));
	}

	/**
	 * Timestamps are mutable, so they are cloned to keep a deep clone from sharing them. Integer
	 * and CodeString fields are left as they are.
	 */
	public void deepCloneInternal()
	{
		if (creationDate != null)
		{
			creationDate = (Timestamp) creationDate.clone();
		}
		if (lastUpdateDate != null)
		{
			lastUpdateDate = (Timestamp) lastUpdateDate.clone();
		}
	}

	/**
	 * Must read fields in exactly the order writeExternal writes them. Two mask bytes come first:
	 * bits 1 to 128 of the first cover the first eight fields, and bit 1 of the second covers
	 * user. A set bit means null, and no data follows for that field.
	 */
	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException
	{
		super.readExternal(in);
		byte nullMask = (byte) in.read();
		boolean portletTypeSecurityIdIsNull = ((nullMask & 1) > 0);
		boolean creationDateIsNull = ((nullMask & 2) > 0);
		boolean createdByIsNull = ((nullMask & 4) > 0);
		boolean lastUpdateDateIsNull = ((nullMask & 8) > 0);
		boolean lastUpdatedByIsNull = ((nullMask & 16) > 0);
		boolean portletTypeIdIsNull = ((nullMask & 32) > 0);
		boolean securityTypeIsNull = ((nullMask & 64) > 0);
		boolean securityGroupIsNull = ((nullMask & 128) > 0);
		// The ninth field overflows into a second mask byte. For example, if only user is null,
		// the second byte is 1.
		nullMask = (byte) in.read();
		boolean userIsNull = ((nullMask & 1) > 0);
		if (portletTypeSecurityIdIsNull)
		{
			portletTypeSecurityId = null;
		}
		else
		{
			portletTypeSecurityId = new Integer(in.readInt());
		}
		if (creationDateIsNull)
		{
			creationDate = null;
		}
		else
		{
			// The long is epoch milliseconds from getTime, so sub-millisecond nanos are not kept.
			creationDate = new Timestamp(in.readLong());
		}
		if (createdByIsNull)
		{
			createdBy = null;
		}
		else
		{
			createdBy = new Integer(in.readInt());
		}
		if (lastUpdateDateIsNull)
		{
			lastUpdateDate = null;
		}
		else
		{
			lastUpdateDate = new Timestamp(in.readLong());
		}
		if (lastUpdatedByIsNull)
		{
			lastUpdatedBy = null;
		}
		else
		{
			lastUpdatedBy = new Integer(in.readInt());
		}
		if (portletTypeIdIsNull)
		{
			portletTypeId = null;
		}
		else
		{
			portletTypeId = new Integer(in.readInt());
		}
		if (securityTypeIsNull)
		{
			securityType = null;
		}
		else
		{
			securityType = (CodeString) in.readObject();
		}
		if (securityGroupIsNull)
		{
			securityGroup = null;
		}
		else
		{
			securityGroup = (CodeString) in.readObject();
		}
		if (userIsNull)
		{
			user = null;
		}
		else
		{
			user = (CodeString) in.readObject();
		}
	}

	/**
	 * Writes the mask bytes first and then only the non-null values, in field order; readExternal
	 * depends on this layout.
	 */
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
	{
		super.writeExternal(out);
		byte nullMask = 0;
		nullMask |= (portletTypeSecurityId == null ? 1 : 0);
		nullMask |= (creationDate == null ? 2 : 0);
		nullMask |= (createdBy == null ? 4 : 0);
		nullMask |= (lastUpdateDate == null ? 8 : 0);
		nullMask |= (lastUpdatedBy == null ? 16 : 0);
		nullMask |= (portletTypeId == null ? 32 : 0);
		nullMask |= (securityType == null ? 64 : 0);
		nullMask |= (securityGroup == null ? 128 : 0);
		out.write(nullMask);
		// A second byte is always written, even when user is the only field it covers.
		nullMask = 0;
		nullMask |= (user == null ? 1 : 0);
		out.write(nullMask);
		nullMask = 0;
		if (portletTypeSecurityId != null)
		{
			out.writeInt(portletTypeSecurityId.intValue());
		}
		if (creationDate != null)
		{
			out.writeLong(creationDate.getTime());
		}
		if (createdBy != null)
		{
			out.writeInt(createdBy.intValue());
		}
		if (lastUpdateDate != null)
		{
			out.writeLong(lastUpdateDate.getTime());
		}
		if (lastUpdatedBy != null)
		{
			out.writeInt(lastUpdatedBy.intValue());
		}
		if (portletTypeId != null)
		{
			out.writeInt(portletTypeId.intValue());
		}
		if (securityType != null)
		{
			out.writeObject(securityType);
		}
		if (securityGroup != null)
		{
			out.writeObject(securityGroup);
		}
		if (user != null)
		{
			out.writeObject(user);
		}
	}

}
