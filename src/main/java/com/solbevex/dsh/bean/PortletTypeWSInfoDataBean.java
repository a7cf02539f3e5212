package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Data bean for web service info on a portlet type; every setter calls checkMutability and then
 * afterChange before it stores the value.
 */
public class PortletTypeWSInfoDataBean extends DataBean
{

	protected static PortletTypeWSInfoDataBeanDescriptor descriptor = PortletTypeWSInfoDataBeanDescriptor.ME;
	/**
	 * Static, so all instances share one getter map and one setter map.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();
	protected Integer PortletTypeWSInfoId;
	protected Timestamp creationDate;
	protected Integer createdBy;
	protected Timestamp lastUpdateDate;
	protected Integer lastUpdatedBy;
	protected Integer portletTypeID;
	protected String URL;
	protected String HTTPUsername;
	protected String HTTPPassword;
	protected String sourceTypeCode;
	protected String source;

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
		// State 0 is the first save: only then are the primary key and the creation fields set
		// from the packet.
		if (getBeanState() == 0)
		{
			// A null key in the packet leaves an id that was allocated earlier in place.
			if (returnPacket.getPrimaryKey() != null)
			{
				PortletTypeWSInfoId = returnPacket.getPrimaryKey();
			}
			createdBy = returnPacket.getUserId();
			creationDate = returnPacket.getTimestamp();
		}
		// The last-update fields are refreshed on every save.
		lastUpdatedBy = returnPacket.getUserId();
		lastUpdateDate = returnPacket.getTimestamp();
		afterSave();
	}

	/**
	 * getPortletTypeWSInfoId Gets the PortletTypeWSInfoId attribute of the PortletTypeWSInfoDataBean
	 * object
	 */
	public Integer getPortletTypeWSInfoId()
	{
		return PortletTypeWSInfoId;
	}

	/**
	 * setPortletTypeWSInfoId Sets the PortletTypeWSInfoId attribute of the PortletTypeWSInfoDataBean
	 * object
	 */
	public void setPortletTypeWSInfoId(Integer PortletTypeWSInfoId)
	{
		checkMutability();
		afterChange();
		this.PortletTypeWSInfoId = PortletTypeWSInfoId;
	}

	/**
	 * getCreationDate Gets the creationDate attribute of the PortletTypeWSInfoDataBean object
	 */
	public Timestamp getCreationDate()
	{
		return creationDate;
	}

	/**
	 * setCreationDate Sets the creationDate attribute of the PortletTypeWSInfoDataBean object
	 */
	public void setCreationDate(Timestamp creationDate)
	{
		checkMutability();
		afterChange();
		this.creationDate = creationDate;
	}

	/**
	 * getCreatedBy Gets the createdBy attribute of the PortletTypeWSInfoDataBean object
	 */
	public Integer getCreatedBy()
	{
		return createdBy;
	}

	/**
	 * setCreatedBy Sets the createdBy attribute of the PortletTypeWSInfoDataBean object
	 */
	public void setCreatedBy(Integer createdBy)
	{
		checkMutability();
		afterChange();
		this.createdBy = createdBy;
	}

	/**
	 * getLastUpdateDate Gets the lastUpdateDate attribute of the PortletTypeWSInfoDataBean object
	 */
	public Timestamp getLastUpdateDate()
	{
		return lastUpdateDate;
	}

	/**
	 * setLastUpdateDate Sets the lastUpdateDate attribute of the PortletTypeWSInfoDataBean object
	 */
	public void setLastUpdateDate(Timestamp lastUpdateDate)
	{
		checkMutability();
		afterChange();
		this.lastUpdateDate = lastUpdateDate;
	}

	/**
	 * getLastUpdatedBy Gets the lastUpdatedBy attribute of the PortletTypeWSInfoDataBean object
	 */
	public Integer getLastUpdatedBy()
	{
		return lastUpdatedBy;
	}

	/**
	 * setLastUpdatedBy Sets the lastUpdatedBy attribute of the PortletTypeWSInfoDataBean object
	 */
	public void setLastUpdatedBy(Integer lastUpdatedBy)
	{
		checkMutability();
		afterChange();
		this.lastUpdatedBy = lastUpdatedBy;
	}

	/**
	 * getPortletTypeID Gets the portletTypeID attribute of the PortletTypeWSInfoDataBean object
	 */
	public Integer getPortletTypeID()
	{
		return portletTypeID;
	}

	/**
	 * setPortletTypeID Sets the portletTypeID attribute of the PortletTypeWSInfoDataBean object
	 */
	public void setPortletTypeID(Integer portletTypeID)
	{
		checkMutability();
		afterChange();
		this.portletTypeID = portletTypeID;
	}

	/**
	 * getURL Gets the URL attribute of the PortletTypeWSInfoDataBean object
	 */
	public String getURL()
	{
		return URL;
	}

	/**
	 * setURL Sets the URL attribute of the PortletTypeWSInfoDataBean object
	 */
	public void setURL(String URL)
	{
		checkMutability();
		afterChange();
		this.URL = URL;
	}

	/**
	 * getHTTPUsername Gets the HTTPUsername attribute of the PortletTypeWSInfoDataBean object
	 */
	public String getHTTPUsername()
	{
		return HTTPUsername;
	}

	/**
	 * setHTTPUsername Sets the HTTPUsername attribute of the PortletTypeWSInfoDataBean object
	 */
	public void setHTTPUsername(String HTTPUsername)
	{
		checkMutability();
		afterChange();
		this.HTTPUsername = HTTPUsername;
	}

	/**
	 * getHTTPPassword Gets the HTTPPassword attribute of the PortletTypeWSInfoDataBean object
	 */
	public String getHTTPPassword()
	{
		return HTTPPassword;
	}

	/**
	 * setHTTPPassword Sets the HTTPPassword attribute of the PortletTypeWSInfoDataBean object
	 */
	public void setHTTPPassword(String HTTPPassword)
	{
		checkMutability();
		afterChange();
		this.HTTPPassword = HTTPPassword;
	}

	/**
	 * getSourceTypeCode Gets the sourceTypeCode attribute of the PortletTypeWSInfoDataBean object
	 */
	public String getSourceTypeCode()
	{
		return sourceTypeCode;
	}

	/**
	 * setSourceTypeCode Sets the sourceTypeCode attribute of the PortletTypeWSInfoDataBean object
	 */
	public void setSourceTypeCode(String sourceTypeCode)
	{
		checkMutability();
		afterChange();
		this.sourceTypeCode = sourceTypeCode;
	}

	/**
	 * getSource Gets the source attribute of the PortletTypeWSInfoDataBean object
	 */
	public String getSource()
	{
		return source;
	}

	/**
	 * setSource Sets the source attribute of the PortletTypeWSInfoDataBean object
	 */
	public void setSource(String source)
	{
		checkMutability();
		afterChange();
		this.source = source;
	}

	/**
	 * Eleven values in descriptor property order. loadFieldValues reads the same indexes, so both
	 * methods must change together.
	 */
	public Object[] extractSavableFieldValues()
	{
		Object[] values = new Object[11];
		values[0] = PortletTypeWSInfoId;
		values[1] = creationDate;
		values[2] = createdBy;
		values[3] = lastUpdateDate;
		values[4] = lastUpdatedBy;
		values[5] = portletTypeID;
		values[6] = URL;
		values[7] = HTTPUsername;
		values[8] = HTTPPassword;
		values[9] = sourceTypeCode;
		values[10] = source;
		return values;
	}

	public void loadFieldValues(Object[] values)
	{
		PortletTypeWSInfoId = (Integer) values[0];
		creationDate = (Timestamp) values[1];
		createdBy = (Integer) values[2];
		lastUpdateDate = (Timestamp) values[3];
		lastUpdatedBy = (Integer) values[4];
		portletTypeID = (Integer) values[5];
		URL = (String) values[6];
		HTTPUsername = (String) values[7];
		HTTPPassword = (String) values[8];
		sourceTypeCode = (String) values[9];
		source = (String) values[10];
	}

	/**
	 * Only the timestamps are mutable; strings and integers can be shared between clones.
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
	 * Must mirror writeExternal. The first mask byte covers the first eight fields with bits 1 to
	 * 128; the second covers HTTPPassword, sourceTypeCode and source with bits 1, 2 and 4. A set
	 * bit means null, and no data follows for that field.
	 */
	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException
	{
		super.readExternal(in);
		byte nullMask = (byte) in.read();
		boolean PortletTypeWSInfoIdIsNull = ((nullMask & 1) > 0);
		boolean creationDateIsNull = ((nullMask & 2) > 0);
		boolean createdByIsNull = ((nullMask & 4) > 0);
		boolean lastUpdateDateIsNull = ((nullMask & 8) > 0);
		boolean lastUpdatedByIsNull = ((nullMask & 16) > 0);
		boolean portletTypeIDIsNull = ((nullMask & 32) > 0);
		boolean URLIsNull = ((nullMask & 64) > 0);
		boolean HTTPUsernameIsNull = ((nullMask & 128) > 0);
		// For example, if only source is null, this second byte is 4.
		nullMask = (byte) in.read();
		boolean HTTPPasswordIsNull = ((nullMask & 1) > 0);
		boolean sourceTypeCodeIsNull = ((nullMask & 2) > 0);
		boolean sourceIsNull = ((nullMask & 4) > 0);
		if (PortletTypeWSInfoIdIsNull)
		{
			PortletTypeWSInfoId = null;
		}
		else
		{
			PortletTypeWSInfoId = new Integer(in.readInt());
		}
		if (creationDateIsNull)
		{
			creationDate = null;
		}
		else
		{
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
		if (portletTypeIDIsNull)
		{
			portletTypeID = null;
		}
		else
		{
			portletTypeID = new Integer(in.readInt());
		}
		if (URLIsNull)
		{
			URL = null;
		}
		else
		{
			// readUTF matches writeUTF, which is limited to 65535 encoded bytes, so longer strings
			// cannot be written.
			URL = in.readUTF();
		}
		if (HTTPUsernameIsNull)
		{
			HTTPUsername = null;
		}
		else
		{
			HTTPUsername = in.readUTF();
		}
		if (HTTPPasswordIsNull)
		{
			HTTPPassword = null;
		}
		else
		{
			HTTPPassword = in.readUTF();
		}
		if (sourceTypeCodeIsNull)
		{
			sourceTypeCode = null;
		}
		else
		{
			sourceTypeCode = in.readUTF();
		}
		if (sourceIsNull)
		{
			source = null;
		}
		else
		{
			source = in.readUTF();
		}
	}

	/**
	 * Writes both mask bytes before any values, then only the non-null fields, in a fixed order.
	 */
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
	{
		super.writeExternal(out);
		byte nullMask = 0;
		nullMask |= (PortletTypeWSInfoId == null ? 1 : 0);
		nullMask |= (creationDate == null ? 2 : 0);
		nullMask |= (createdBy == null ? 4 : 0);
		nullMask |= (lastUpdateDate == null ? 8 : 0);
		nullMask |= (lastUpdatedBy == null ? 16 : 0);
		nullMask |= (portletTypeID == null ? 32 : 0);
		nullMask |= (URL == null ? 64 : 0);
		nullMask |= (HTTPUsername == null ? 128 : 0);
		// write keeps only the low 8 bits, so a mask that has bit 128 set still round-trips to the
		// same bits.
		out.write(nullMask);
		nullMask = 0;
		nullMask |= (HTTPPassword == null ? 1 : 0);
		nullMask |= (sourceTypeCode == null ? 2 : 0);
		nullMask |= (source == null ? 4 : 0);
		out.write(nullMask);
		nullMask = 0;
		if (PortletTypeWSInfoId != null)
		{
			out.writeInt(PortletTypeWSInfoId.intValue());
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
		if (portletTypeID != null)
		{
			out.writeInt(portletTypeID.intValue());
		}
		if (URL != null)
		{
			// writeUTF throws UTFDataFormatException for strings whose modified UTF-8 form is
			// longer than 65535 bytes.
			out.writeUTF(URL);
		}
		if (HTTPUsername != null)
		{
			out.writeUTF(HTTPUsername);
		}
		if (HTTPPassword != null)
		{
			out.writeUTF(HTTPPassword);
		}
		if (sourceTypeCode != null)
		{
			out.writeUTF(sourceTypeCode);
		}
		if (source != null)
		{
			out.writeUTF(source);
		}
	}

}
