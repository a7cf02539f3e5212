package com.solbevex.core.cal.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataField;
import com.solbevex.core.arch.PropertyChangeTracker;
import com.solbevex.core.util.StringUtils;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/** DataBean class for Entity Calendar */
public class CalendarDataBean extends DataBean implements PropertyChangeTracker {
	
	/** Holds value of property calendarId. */
	protected Integer calendarId;
	
	/** Flag for checking if property calendarId has changed. */
	protected boolean calendarIdChanged;
	
	/** Holds value of property creationDate. */
	protected Timestamp creationDate;
	
	/** Flag for checking if property creationDate has changed. */
	protected boolean creationDateChanged;
	
	/** Holds value of property createdBy. */
	protected Integer createdBy;
	
	/** Flag for checking if property createdBy has changed. */
	protected boolean createdByChanged;
	
	/** Holds value of property lastUpdateDate. */
	protected Timestamp lastUpdateDate;
	
	/** Flag for checking if property lastUpdateDate has changed. */
	protected boolean lastUpdateDateChanged;
	
	/** Holds value of property lastUpdatedBy. */
	protected Integer lastUpdatedBy;
	
	/** Flag for checking if property lastUpdatedBy has changed. */
	protected boolean lastUpdatedByChanged;
	
	/** Holds value of property entityLastUpdateDate. */
	protected Timestamp entityLastUpdateDate;
	
	/** Flag for checking if property entityLastUpdateDate has changed. */
	protected boolean entityLastUpdateDateChanged;
	
	/** Holds value of property calendarName. */
	protected String calendarName;
	
	/** Flag for checking if property calendarName has changed. */
	protected boolean calendarNameChanged;
	
	/** Holds value of property parentCalendarId. */
	protected Integer parentCalendarId;
	
	/** Flag for checking if property parentCalendarId has changed. */
	protected boolean parentCalendarIdChanged;
	
	/** Holds value of property calendarTypeCode. */
	protected String calendarTypeCode;
	
	/** Flag for checking if property calendarTypeCode has changed. */
	protected boolean calendarTypeCodeChanged;
	
	/** Holds value of property defaultCalendarFlag. */
	protected Boolean defaultCalendarFlag;
	
	/** Flag for checking if property defaultCalendarFlag has changed. */
	protected boolean defaultCalendarFlagChanged;
	
	/** Holds value of property enabledFlag. */
	protected Boolean enabledFlag;
	
	/** Flag for checking if property enabledFlag has changed. */
	protected boolean enabledFlagChanged;
	
	/** Holds value of property version. */
	protected Double version;
	
	/** Flag for checking if property version has changed. */
	protected boolean versionChanged;
	
	/** Returns the associated data bean descriptor instance */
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
	 * Shared by all instances; the field order of this descriptor fixes the array indexes used
	 * below.
	 */
	protected static CalendarDataBeanDescriptor descriptor = CalendarDataBeanDescriptor.ME;
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();
	/**
	 * Caches reflective is...Changed lookups by property name, shared by all instances; a plain
	 * HashMap, so concurrent first lookups are not synchronised.
	 */
	protected static Map trackingMethods = new HashMap(); 
	
	/** Applies the information from a returned data bean return packet to this data bean */
	public void applyReturnPacket(DataBeanReturnPacket packet) {
		// bean state 0: bean has not been saved yet
		if (getBeanState() == 0) {
			// A null primary key in the packet leaves a key that was set on the bean beforehand in
			// place.
			if (packet.getPrimaryKey() != null)
				calendarId = packet.getPrimaryKey();
			// Creation audit fields are only filled on the first save; later saves only update the
			// last-update fields.
			createdBy = packet.getUserId();
			creationDate = packet.getTimestamp();
		}
		lastUpdatedBy = packet.getUserId();
		lastUpdateDate = packet.getTimestamp();
		entityLastUpdateDate = packet.getTimestamp();
		// Runs after the audit fields are set, so whatever afterSave does sees the new values.
		afterSave();
	}
	
	/** Returns the value of property calendarId. */
	public Integer getCalendarId() {
		return calendarId;
	}
	
	/** Sets the value of property calendarId. */
	public void setCalendarId(Integer calendarId) {
		// Every setter checks mutability before touching state and marks the change before
		// assigning, the same way for each property.
		checkMutability();
		afterChange();
		// The changed flag is only raised while tracking is on; the value itself is assigned
		// either way.
		if (trackPropertyChange)
			this.calendarIdChanged = true;
		this.calendarId = calendarId;
	}
	
	public boolean isCalendarIdChanged() {
		return calendarIdChanged;
	}
	
	public void setCalendarIdChanged(boolean value) {
		this.calendarIdChanged = value;
	}
	
	/** Returns the value of property creationDate. */
	public Timestamp getCreationDate() {
		return creationDate;
	}
	
	/** Sets the value of property creationDate. */
	public void setCreationDate(Timestamp creationDate) {
		checkMutability();
		afterChange();
		if (trackPropertyChange)
			this.creationDateChanged = true;
		this.creationDate = creationDate;
	}
	
	public boolean isCreationDateChanged() {
		return creationDateChanged;
	}
	
	public void setCreationDateChanged(boolean value) {
		this.creationDateChanged = value;
	}
	
	/** Returns the value of property createdBy. */
	public Integer getCreatedBy() {
		return createdBy;
	}
	
	/** Sets the value of property createdBy. */
	public void setCreatedBy(Integer createdBy) {
		checkMutability();
		afterChange();
		if (trackPropertyChange)
			this.createdByChanged = true;
		this.createdBy = createdBy;
	}
	
	public boolean isCreatedByChanged() {
		return createdByChanged;
	}
	
	public void setCreatedByChanged(boolean value) {
		this.createdByChanged = value;
	}
	
	/** Returns the value of property lastUpdateDate. */
	public Timestamp getLastUpdateDate() {
		return lastUpdateDate;
	}
	
	/** Sets the value of property lastUpdateDate. */
	public void setLastUpdateDate(Timestamp lastUpdateDate) {
		checkMutability();
		afterChange();
		if (trackPropertyChange)
			this.lastUpdateDateChanged = true;
		this.lastUpdateDate = lastUpdateDate;
	}
	
	public boolean isLastUpdateDateChanged() {
		return lastUpdateDateChanged;
	}
	
	public void setLastUpdateDateChanged(boolean value) {
		this.lastUpdateDateChanged = value;
	}
	
	/** Returns the value of property lastUpdatedBy. */
	public Integer getLastUpdatedBy() {
		return lastUpdatedBy;
	}
	
	/** Sets the value of property lastUpdatedBy. */
	public void setLastUpdatedBy(Integer lastUpdatedBy) {
		checkMutability();
		afterChange();
		if (trackPropertyChange)
			this.lastUpdatedByChanged = true;
		this.lastUpdatedBy = lastUpdatedBy;
	}
	
	public boolean isLastUpdatedByChanged() {
		return lastUpdatedByChanged;
	}
	
	public void setLastUpdatedByChanged(boolean value) {
		this.lastUpdatedByChanged = value;
	}
	
	/** Returns the value of property entityLastUpdateDate. */
	public Timestamp getEntityLastUpdateDate() {
		return entityLastUpdateDate;
	}
	
	/** Sets the value of property entityLastUpdateDate. */
	public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
		checkMutability();
		afterChange();
		if (trackPropertyChange)
			this.entityLastUpdateDateChanged = true;
		this.entityLastUpdateDate = entityLastUpdateDate;
	}
	
	public boolean isEntityLastUpdateDateChanged() {
		return entityLastUpdateDateChanged;
	}
	
	public void setEntityLastUpdateDateChanged(boolean value) {
		this.entityLastUpdateDateChanged = value;
	}
	
	/** Returns the value of property calendarName. */
	public String getCalendarName() {
		return calendarName;
	}
	
	/** Sets the value of property calendarName. */
	public void setCalendarName(String calendarName) {
		checkMutability();
		afterChange();
		if (trackPropertyChange)
			this.calendarNameChanged = true;
		this.calendarName = calendarName;
	}
	
	public boolean isCalendarNameChanged() {
		return calendarNameChanged;
	}
	
	public void setCalendarNameChanged(boolean value) {
		this.calendarNameChanged = value;
	}
	
	/** Returns the value of property parentCalendarId. */
	public Integer getParentCalendarId() {
		return parentCalendarId;
	}
	
	/** Sets the value of property parentCalendarId. */
	public void setParentCalendarId(Integer parentCalendarId) {
		checkMutability();
		afterChange();
		if (trackPropertyChange)
			this.parentCalendarIdChanged = true;
		this.parentCalendarId = parentCalendarId;
	}
	
	public boolean isParentCalendarIdChanged() {
		return parentCalendarIdChanged;
	}
	
	public void setParentCalendarIdChanged(boolean value) {
		this.parentCalendarIdChanged = value;
	}
	
	/** Returns the value of property calendarTypeCode. */
	public String getCalendarTypeCode() {
		return calendarTypeCode;
	}
	
	/** Sets the value of property calendarTypeCode. */
	public void setCalendarTypeCode(String calendarTypeCode) {
		checkMutability();
		afterChange();
		if (trackPropertyChange)
			this.calendarTypeCodeChanged = true;
		this.calendarTypeCode = calendarTypeCode;
	}
	
	public boolean isCalendarTypeCodeChanged() {
		return calendarTypeCodeChanged;
	}
	
	public void setCalendarTypeCodeChanged(boolean value) {
		this.calendarTypeCodeChanged = value;
	}
	
	/** Returns the value of property defaultCalendarFlag. */
	public Boolean getDefaultCalendarFlag() {
		return defaultCalendarFlag;
	}
	
	/** Sets the value of property defaultCalendarFlag. */
	public void setDefaultCalendarFlag(Boolean defaultCalendarFlag) {
		checkMutability();
		afterChange();
		if (trackPropertyChange)
			this.defaultCalendarFlagChanged = true;
		this.defaultCalendarFlag = defaultCalendarFlag;
	}
	
	public boolean isDefaultCalendarFlagChanged() {
		return defaultCalendarFlagChanged;
	}
	
	public void setDefaultCalendarFlagChanged(boolean value) {
		this.defaultCalendarFlagChanged = value;
	}
	
	/** Returns the value of property enabledFlag. */
	public Boolean getEnabledFlag() {
		return enabledFlag;
	}
	
	/** Sets the value of property enabledFlag. */
	public void setEnabledFlag(Boolean enabledFlag) {
		checkMutability();
		afterChange();
		if (trackPropertyChange)
			this.enabledFlagChanged = true;
		this.enabledFlag = enabledFlag;
	}
	
	public boolean isEnabledFlagChanged() {
		return enabledFlagChanged;
	}
	
	public void setEnabledFlagChanged(boolean value) {
		this.enabledFlagChanged = value;
	}
	
	/** Returns the value of property version. */
	public Double getVersion() {
		return version;
	}
	
	/** Sets the value of property version. */
	public void setVersion(Double version) {
		checkMutability();
		afterChange();
		if (trackPropertyChange)
			this.versionChanged = true;
		this.version = version;
	}
	
	public boolean isVersionChanged() {
		return versionChanged;
	}
	
	public void setVersionChanged(boolean value) {
		this.versionChanged = value;
	}
	
	/** Clears the tracking of changes for all changable properties in this data bean. */
	public void clearPropertyTracking() {
		calendarIdChanged = false;
		creationDateChanged = false;
		createdByChanged = false;
		lastUpdateDateChanged = false;
		lastUpdatedByChanged = false;
		entityLastUpdateDateChanged = false;
		calendarNameChanged = false;
		parentCalendarIdChanged = false;
		calendarTypeCodeChanged = false;
		defaultCalendarFlagChanged = false;
		enabledFlagChanged = false;
		versionChanged = false;
	}

	/** Returns a map keyed by DataField containing the dirty data fields and their values. */
	public Map getDirtyFields() {
		Map map = new HashMap();
		// The indexes 0 to 11 must follow the order in which CalendarDataBeanDescriptor adds its
		// properties; reordering either side puts values under the wrong column.
		DataField[] allFields = descriptor.getSavableFields();
		// A property set to null while tracking is still reported, mapped to null.
		if (calendarIdChanged) 
			map.put(allFields[0], calendarId);
		if (creationDateChanged) 
			map.put(allFields[1], creationDate);
		if (createdByChanged) 
			map.put(allFields[2], createdBy);
		if (lastUpdateDateChanged) 
			map.put(allFields[3], lastUpdateDate);
		if (lastUpdatedByChanged) 
			map.put(allFields[4], lastUpdatedBy);
		if (entityLastUpdateDateChanged) 
			map.put(allFields[5], entityLastUpdateDate);
		if (calendarNameChanged) 
			map.put(allFields[6], calendarName);
		if (parentCalendarIdChanged) 
			map.put(allFields[7], parentCalendarId);
		if (calendarTypeCodeChanged) 
			map.put(allFields[8], calendarTypeCode);
		if (defaultCalendarFlagChanged) 
			map.put(allFields[9], defaultCalendarFlag);
		if (enabledFlagChanged) 
			map.put(allFields[10], enabledFlag);
		if (versionChanged)
			map.put(allFields[11], version);
		return map;
	}

	/**
	 * Builds "is" + capitalised property + "Changed", so "calendarName" resolves to
	 * isCalendarNameChanged. An unknown property or any reflection failure is rethrown as
	 * IllegalArgumentException.
	 */
	public boolean isPropertyChanged(String property) {
		try {
			Method method = (Method) trackingMethods.get(property);
			if (method == null) {
				StringBuffer buf = new StringBuffer("is");
				// An empty property string fails here and ends up as IllegalArgumentException.
				buf.append(property.substring(0,1).toUpperCase());
				buf.append(property.substring(1));
				buf.append("Changed");
				method = getClass().getMethod(buf.toString(), new Class[0]);
				trackingMethods.put(property, method);
			}
			return ((Boolean) method.invoke(this, new Object[] {})).booleanValue();
		} catch (Exception err) {
			throw new IllegalArgumentException("While accessing method [" + property + "]: " + StringUtils.getStackTrace(err));
		}
	}

	/**
	 * Shares the trackingMethods cache with isPropertyChanged under the same key, so a no-argument
	 * method cached there would be reused here with one argument and fail.
	 */
	public boolean isIndexedPropertyChanged(String property, int index) {
		try {
			Method method = (Method) trackingMethods.get(property);
			if (method == null) {
				StringBuffer buf = new StringBuffer("is");
				buf.append(property.substring(0,1).toUpperCase());
				buf.append(property.substring(1));
				buf.append("Changed");
				method = getClass().getMethod(buf.toString(), new Class[] {Integer.TYPE});
				trackingMethods.put(property, method);
			}
			return ((Boolean) method.invoke(this, new Object[] {new Integer(index)})).booleanValue();
		} catch (Exception err) {
			throw new IllegalArgumentException("While accessing method [" + property + "]: " + StringUtils.getStackTrace(err));
		}
	}

	/**
	 * Extracts the values of all savable fields in this data bean 
     * into an array in their natural order.
	 */
	public Object[] extractSavableFieldValues() {
		// The array length and slot order must match the descriptor's 12 savable fields and
		// loadFieldValues.
		Object[] values = new Object[12];
		values[0] = calendarId;
		values[1] = creationDate;
		values[2] = createdBy;
		values[3] = lastUpdateDate;
		values[4] = lastUpdatedBy;
		values[5] = entityLastUpdateDate;
		values[6] = calendarName;
		values[7] = parentCalendarId;
		values[8] = calendarTypeCode;
		values[9] = defaultCalendarFlag;
		values[10] = enabledFlag;
		values[11] = version;
		return values;
	}
	
	/**
	 * Loads the values of all savable fields in this data bean 
     * from an array in their natural order.
	 */
	public void loadFieldValues(Object[] values) {
		calendarId = (Integer) values[0];
		creationDate = (Timestamp) values[1];
		createdBy = (Integer) values[2];
		lastUpdateDate = (Timestamp) values[3];
		lastUpdatedBy = (Integer) values[4];
		entityLastUpdateDate = (Timestamp) values[5];
		calendarName = (String) values[6];
		parentCalendarId = (Integer) values[7];
		calendarTypeCode = (String) values[8];
		defaultCalendarFlag = (Boolean) values[9];
		enabledFlag = (Boolean) values[10];
		version = (Double) values[11];
	}

	/** Clones all mutable data fields in this data bean instance */
	public void deepCloneInternal() {
		if (creationDate != null)
			creationDate = (Timestamp) creationDate.clone();
		if (lastUpdateDate != null)
			lastUpdateDate = (Timestamp) lastUpdateDate.clone();
		if (entityLastUpdateDate != null)
			entityLastUpdateDate = (Timestamp) entityLastUpdateDate.clone();
	}

	/**
	 * Reads the fields of this DataBean from an 
     * ObjectInput instance in its natural order.
	 */
	public void readExternal(ObjectInput in)
		throws java.io.IOException, ClassNotFoundException {
		// The superclass state comes first, and the layout that follows must match writeExternal
		// byte for byte.
		super.readExternal(in);
		boolean calendarIdIsNull, 
			creationDateIsNull, 
			createdByIsNull, 
			lastUpdateDateIsNull, 
			lastUpdatedByIsNull, 
			entityLastUpdateDateIsNull, 
			calendarNameIsNull, 
			parentCalendarIdIsNull, 
			calendarTypeCodeIsNull, 
			defaultCalendarFlagIsNull, 
			enabledFlagIsNull, 
			versionIsNull; 
		// Two null-flag bytes come first. Bits 0x1 to 0x80 of the first byte cover the first eight
		// fields and bits 0x1 to 0x8 of the second byte cover the last four. A set bit means the
		// value is absent and nothing was written for it.
		byte nullFlags = (byte) in.read();
		calendarIdIsNull = (nullFlags & 0x1) > 0;
		creationDateIsNull = (nullFlags & 0x2) > 0;
		createdByIsNull = (nullFlags & 0x4) > 0;
		lastUpdateDateIsNull = (nullFlags & 0x8) > 0;
		lastUpdatedByIsNull = (nullFlags & 0x10) > 0;
		entityLastUpdateDateIsNull = (nullFlags & 0x20) > 0;
		calendarNameIsNull = (nullFlags & 0x40) > 0;
		parentCalendarIdIsNull = (nullFlags & 0x80) > 0;
		nullFlags = (byte) in.read();
		calendarTypeCodeIsNull = (nullFlags & 0x1) > 0;
		defaultCalendarFlagIsNull = (nullFlags & 0x2) > 0;
		enabledFlagIsNull = (nullFlags & 0x4) > 0;
		versionIsNull = (nullFlags & 0x8) > 0;
		// Only the non-null values follow, in field order, so the position of each value depends
		// on the null flags read above.
		if (calendarIdIsNull)
			calendarId = null;
		else
			calendarId = new Integer(in.readInt());
		if (creationDateIsNull)
			creationDate = null;
		else
			creationDate =
				new Timestamp(in.readLong());
		if (createdByIsNull)
			createdBy = null;
		else
			createdBy = new Integer(in.readInt());
		if (lastUpdateDateIsNull)
			lastUpdateDate = null;
		else
			lastUpdateDate =
				new Timestamp(in.readLong());
		if (lastUpdatedByIsNull)
			lastUpdatedBy = null;
		else
			lastUpdatedBy = new Integer(in.readInt());
		if (entityLastUpdateDateIsNull)
			entityLastUpdateDate = null;
		else
			entityLastUpdateDate =
				new Timestamp(in.readLong());
		if (calendarNameIsNull)
			calendarName = null;
		else
			calendarName = in.readUTF();
		if (parentCalendarIdIsNull)
			parentCalendarId = null;
		else
			parentCalendarId = new Integer(in.readInt());
		if (calendarTypeCodeIsNull)
			calendarTypeCode = null;
		else
			calendarTypeCode = in.readUTF();
		if (defaultCalendarFlagIsNull)
			defaultCalendarFlag = null;
		else
			defaultCalendarFlag =
				in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		if (enabledFlagIsNull)
			enabledFlag = null;
		else
			enabledFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
		if (versionIsNull)
			version = null;
		else
			version = new Double(in.readDouble());
		// Two changed-flag bytes close the record, with the same bit layout as the null flags.
		byte changedFlags = (byte) in.read();
		calendarIdChanged = (changedFlags & 0x1) > 0;
		creationDateChanged = (changedFlags & 0x2) > 0;
		createdByChanged = (changedFlags & 0x4) > 0;
		lastUpdateDateChanged = (changedFlags & 0x8) > 0;
		lastUpdatedByChanged = (changedFlags & 0x10) > 0;
		entityLastUpdateDateChanged = (changedFlags & 0x20) > 0;
		calendarNameChanged = (changedFlags & 0x40) > 0;
		parentCalendarIdChanged = (changedFlags & 0x80) > 0;
		changedFlags = (byte) in.read();
		calendarTypeCodeChanged = (changedFlags & 0x1) > 0;
		defaultCalendarFlagChanged = (changedFlags & 0x2) > 0;
		enabledFlagChanged = (changedFlags & 0x4) > 0;
		versionChanged = (changedFlags & 0x8) > 0;
	}

	/**
	 * Writes the fields of this DataBean to an 
     * ObjectOutput instance in its natural order.
	 */
	public void writeExternal(ObjectOutput out)
		throws java.io.IOException {
		// Writes the two null-flag bytes, then each non-null value, then the two changed-flag
		// bytes. Adding a property needs matching edits here, in readExternal and possibly a third
		// flag byte once 16 bits are used.
		super.writeExternal(out);
		byte nullFlags = 0x0;
		nullFlags |= calendarId == null ? 0x1 : 0;
		nullFlags |= creationDate == null ? 0x2 : 0;
		nullFlags |= createdBy == null ? 0x4 : 0;
		nullFlags |= lastUpdateDate == null ? 0x8 : 0;
		nullFlags |= lastUpdatedBy == null ? 0x10 : 0;
		nullFlags |= entityLastUpdateDate == null ? 0x20 : 0;
		nullFlags |= calendarName == null ? 0x40 : 0;
		nullFlags |= parentCalendarId == null ? 0x80 : 0;
		out.write(nullFlags);
		nullFlags = 0x0;
		nullFlags |= calendarTypeCode == null ? 0x1 : 0;
		nullFlags |= defaultCalendarFlag == null ? 0x2 : 0;
		nullFlags |= enabledFlag == null ? 0x4 : 0;
		nullFlags |= version == null ? 0x8 : 0;
		out.write(nullFlags);
		nullFlags = 0x0;
		if (calendarId != null)
			out.writeInt(calendarId.intValue());
		if (creationDate != null)
			out.writeLong(creationDate.getTime());
		if (createdBy != null)
			out.writeInt(createdBy.intValue());
		if (lastUpdateDate != null)
			out.writeLong(lastUpdateDate.getTime());
		if (lastUpdatedBy != null)
			out.writeInt(lastUpdatedBy.intValue());
		if (entityLastUpdateDate != null)
			out.writeLong(entityLastUpdateDate.getTime());
		// writeUTF throws UTFDataFormatException if the encoded string is longer than 65535 bytes.
		if (calendarName != null)
			out.writeUTF(calendarName);
		if (parentCalendarId != null)
			out.writeInt(parentCalendarId.intValue());
		if (calendarTypeCode != null)
			out.writeUTF(calendarTypeCode);
		if (defaultCalendarFlag != null)
			out.writeBoolean(defaultCalendarFlag.booleanValue());
		if (enabledFlag != null)
			out.writeBoolean(enabledFlag.booleanValue());
		if (version != null)
			out.writeDouble(version.doubleValue());
		byte changedFlags = 0x0;
		changedFlags |= calendarIdChanged ? 0x1 : 0;
		changedFlags |= creationDateChanged ? 0x2 : 0;
		changedFlags |= createdByChanged ? 0x4 : 0;
		changedFlags |= lastUpdateDateChanged ? 0x8 : 0;
		changedFlags |= lastUpdatedByChanged ? 0x10 : 0;
		changedFlags |= entityLastUpdateDateChanged ? 0x20 : 0;
		changedFlags |= calendarNameChanged ? 0x40 : 0;
		changedFlags |= parentCalendarIdChanged ? 0x80 : 0;
		out.write(changedFlags);
		changedFlags = 0x0;
		changedFlags |= calendarTypeCodeChanged ? 0x1 : 0;
		changedFlags |= defaultCalendarFlagChanged ? 0x2 : 0;
		changedFlags |= enabledFlagChanged ? 0x4 : 0;
		changedFlags |= versionChanged ? 0x8 : 0;
		out.write(changedFlags);
		changedFlags = 0x0;
	}
}
