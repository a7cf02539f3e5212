/*
 * Holds one SQL header row as ten nullable fields and moves them through four channels. The first
 * is accessors, whose setters call checkMutability and afterChange. The second is a positional
 * Object array for saving and loading. The third is the readExternal/writeExternal byte streams.
 * The fourth is applyReturnPacket, which copies the key and audit values that a save hands back.
 * The array slots and the stream order both follow the property order of
 * SqlHeaderDataBeanDescriptor, so adding a field means changing both array methods, both stream
 * methods and the descriptor together. The descriptor and the two method maps are static and
 * shared by every instance.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class SqlHeaderDataBean extends DataBean {
	protected static SqlHeaderDataBeanDescriptor descriptor = SqlHeaderDataBeanDescriptor.ME;


	/**
	 * Both maps start empty here and are only handed out through getGetterMethods and
	 * getSetterMethods; being static, whatever fills them serves every instance.
	 */
	protected static Map getterMethods = new HashMap();


	protected static Map setterMethods = new HashMap();


	protected Integer validationSqlHeaderId;


	protected Timestamp creationDate;


	protected Integer createdBy;


	protected Timestamp lastUpdateDate;


	protected Integer lastUpdatedBy;


	protected Integer validationId;


	protected Integer columnSequence;


	protected String columnHeader;


	protected Boolean displayedFlag;


	protected Integer columnWidth;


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


	public void applyReturnPacket(DataBeanReturnPacket returnPacket) {
		// state 0: bean is being created
		if (getBeanState() == 0) {

            // When the packet has no key, the current id is kept.
            if (returnPacket.getPrimaryKey() != null) {
                this.validationSqlHeaderId = returnPacket.getPrimaryKey();
            }

            this.createdBy = returnPacket.getUserId();
			this.creationDate = returnPacket.getTimestamp();
		}
		// This runs in every state, so on a create the created and last-updated pairs get the same
		// user and timestamp.
		this.lastUpdatedBy = returnPacket.getUserId();
		this.lastUpdateDate = returnPacket.getTimestamp();
		// afterSave runs last, after all four audit fields hold the packet's values.
		afterSave();
	}


	public Integer getValidationSqlHeaderId()
	{
		return validationSqlHeaderId;
	}


	public void setValidationSqlHeaderId(Integer validationSqlHeaderId)
	{
		// checkMutability runs before afterChange and the assignment, so if it throws, the field
		// keeps its old value; every setter below follows this order.
		checkMutability();
		afterChange();
		this.validationSqlHeaderId = validationSqlHeaderId;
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


	public Integer getValidationId()
	{
		return validationId;
	}


	public void setValidationId(Integer validationId)
	{
		checkMutability();
		afterChange();
		this.validationId = validationId;
	}


	public Integer getColumnSequence()
	{
		return columnSequence;
	}


	public void setColumnSequence(Integer columnSequence)
	{
		checkMutability();
		afterChange();
		this.columnSequence = columnSequence;
	}


	public String getColumnHeader()
	{
		return columnHeader;
	}


	public void setColumnHeader(String columnHeader)
	{
		checkMutability();
		afterChange();
		this.columnHeader = columnHeader;
	}


	public Boolean getDisplayedFlag()
	{
		return displayedFlag;
	}


	public void setDisplayedFlag(Boolean displayedFlag)
	{
		checkMutability();
		afterChange();
		this.displayedFlag = displayedFlag;
	}


	public Integer getColumnWidth()
	{
		return columnWidth;
	}


	public void setColumnWidth(Integer columnWidth)
	{
		checkMutability();
		afterChange();
		this.columnWidth = columnWidth;
	}


	public Object[] extractSavableFieldValues() {
		// Slots 0 to 9 match loadFieldValues and the property order in
		// SqlHeaderDataBeanDescriptor, and nulls are stored as they are.
		Object[] fieldValues = new Object[10];
		fieldValues[0] = this.validationSqlHeaderId;
		fieldValues[1] = this.creationDate;
		fieldValues[2] = this.createdBy;
		fieldValues[3] = this.lastUpdateDate;
		fieldValues[4] = this.lastUpdatedBy;
		fieldValues[5] = this.validationId;
		fieldValues[6] = this.columnSequence;
		fieldValues[7] = this.columnHeader;
		fieldValues[8] = this.displayedFlag;
		fieldValues[9] = this.columnWidth;
		return fieldValues;
	}


	public void loadFieldValues(Object[] fieldValues) {
		// Expects at least ten slots typed as extractSavableFieldValues writes them. A shorter
		// array throws ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
		// Fields are assigned directly, bypassing checkMutability and afterChange.
		this.validationSqlHeaderId = (Integer) fieldValues[0];
		this.creationDate = (Timestamp) fieldValues[1];
		this.createdBy = (Integer) fieldValues[2];
		this.lastUpdateDate = (Timestamp) fieldValues[3];
		this.lastUpdatedBy = (Integer) fieldValues[4];
		this.validationId = (Integer) fieldValues[5];
		this.columnSequence = (Integer) fieldValues[6];
		this.columnHeader = (String) fieldValues[7];
		this.displayedFlag = (Boolean) fieldValues[8];
		this.columnWidth = (Integer) fieldValues[9];
	}


	public void deepCloneInternal() {
		// Timestamp is mutable, so each non-null date is replaced by its own copy. The other
		// fields are Integer, String or Boolean, which cannot be changed in place, and are left
		// shared.
		if (this.creationDate != null) {
			this.creationDate = (Timestamp)this.creationDate.clone();
		}
		if (this.lastUpdateDate != null) {
			this.lastUpdateDate = (Timestamp)this.lastUpdateDate.clone();
		}
	}


	public void readExternal(ObjectInput inputStream) throws IOException, ClassNotFoundException {
		// The parent's data comes first in the stream, matching writeExternal.
		super.readExternal(inputStream);
		// two bitmask bytes mark which fields were written as null
		int nullFlag1 = inputStream.read();
		// Bit i of the first byte flags field i (0 to 7), and bits 0 and 1 of the second byte flag
		// displayedFlag and columnWidth. For example, with only creationDate and columnWidth null,
		// both bytes read 2. At end of stream read() returns -1, which sets every bit and so
		// yields all nulls.
		boolean validationSqlHeaderIdIsNull = (nullFlag1 & (1 << 0)) > 0;
		boolean creationDateIsNull = (nullFlag1 & (1 << 1)) > 0;
		boolean createdByIsNull = (nullFlag1 & (1 << 2)) > 0;
		boolean lastUpdateDateIsNull = (nullFlag1 & (1 << 3)) > 0;
		boolean lastUpdatedByIsNull = (nullFlag1 & (1 << 4)) > 0;
		boolean validationIdIsNull = (nullFlag1 & (1 << 5)) > 0;
		boolean columnSequenceIsNull = (nullFlag1 & (1 << 6)) > 0;
		boolean columnHeaderIsNull = (nullFlag1 & (1 << 7)) > 0;
		int nullFlag2 = inputStream.read();
		boolean displayedFlagIsNull = (nullFlag2 & (1 << 0)) > 0;
		boolean columnWidthIsNull = (nullFlag2 & (1 << 1)) > 0;
		// Values follow in field order with nothing stored for null fields, so each present value
		// must be read in exactly the order writeExternal wrote it.
		if (validationSqlHeaderIdIsNull) {
			validationSqlHeaderId = null;
		} else {
			this.validationSqlHeaderId = new Integer(inputStream.readInt());
		}
		if (creationDateIsNull) {
			creationDate = null;
		} else {
			// The long is milliseconds since the epoch, so nanoseconds finer than a millisecond do
			// not come back.
			creationDate = new Timestamp(inputStream.readLong());
		}
		if (createdByIsNull) {
			createdBy = null;
		} else {
			createdBy = new Integer(inputStream.readInt());
		}
		if (lastUpdateDateIsNull) {
			lastUpdateDate = null;
		} else {
			lastUpdateDate = new Timestamp(inputStream.readLong());
		}
		if (lastUpdatedByIsNull) {
			lastUpdatedBy = null;
		} else {
			lastUpdatedBy = new Integer(inputStream.readInt());
		}
		if (validationIdIsNull) {
			validationId = null;
		} else {
			this.validationId = new Integer(inputStream.readInt());
		}
		if (columnSequenceIsNull) {
			columnSequence = null;
		} else {
			this.columnSequence = new Integer(inputStream.readInt());
		}
		if (columnHeaderIsNull) {
			columnHeader = null;
		} else {
			// readUTF pairs with writeUTF's length-prefixed modified UTF-8 form.
			this.columnHeader = inputStream.readUTF();
		}
		if (displayedFlagIsNull) {
			displayedFlag = null;
		} else {
			displayedFlag = inputStream.readBoolean()   ? Boolean.TRUE : Boolean.FALSE;
		}
		if (columnWidthIsNull) {
			columnWidth = null;
		} else {
			columnWidth = new Integer(inputStream.readInt());
		}
	}


	public void writeExternal(ObjectOutput outputStream) throws IOException {
		super.writeExternal(outputStream);
		int nullFlag1 = 0;
		// A set bit means null; writing the flags before any value lets readExternal know which
		// values are absent.
		nullFlag1 = nullFlag1 | (validationSqlHeaderId == null ? 1 : 0);
		nullFlag1 = nullFlag1 | (creationDate == null ? 1 << 1 : 0);
		nullFlag1 = nullFlag1 | (createdBy == null ? 1 << 2 : 0);
		nullFlag1 = nullFlag1 | (lastUpdateDate == null ? 1 << 3 : 0);
		nullFlag1 = nullFlag1 | (lastUpdatedBy == null ? 1 << 4 : 0);
		nullFlag1 = nullFlag1 | (validationId == null ? 1 << 5 : 0);
		nullFlag1 = nullFlag1 | (columnSequence == null ? 1 << 6 : 0);
		nullFlag1 = nullFlag1 | (columnHeader == null ? 1 << 7 : 0);
		// write(int) stores only the low eight bits, so the ten flags need a second byte.
		outputStream.write(nullFlag1);
		int nullFlag2 = 0;
		nullFlag2 = nullFlag2 | (displayedFlag == null ? 1 : 0);
		nullFlag2 = nullFlag2 | (columnWidth == null ? 1 << 1 : 0);
		outputStream.write(nullFlag2);
		nullFlag1 = 0;
		if (validationSqlHeaderId != null) {
			outputStream.writeInt(this.validationSqlHeaderId.intValue());
		}
		if (creationDate != null) {
			// Only the millisecond time is written; sub-millisecond nanoseconds are lost.
			outputStream.writeLong(creationDate.getTime());
		}
		if (createdBy != null) {
			outputStream.writeInt(this.createdBy.intValue());
		}
		if (lastUpdateDate != null) {
			outputStream.writeLong(lastUpdateDate.getTime());
		}
		if (lastUpdatedBy != null) {
			outputStream.writeInt(this.lastUpdatedBy.intValue());
		}
		if (validationId != null) {
			outputStream.writeInt(this.validationId.intValue());
		}
		if (columnSequence != null) {
			outputStream.writeInt(this.columnSequence.intValue());
		}
		if (columnHeader != null) {
			// writeUTF throws UTFDataFormatException when the encoded header exceeds 65535 bytes.
			outputStream.writeUTF(this.columnHeader);
		}
		if (displayedFlag != null) {
			outputStream.writeBoolean(this.displayedFlag.booleanValue());
		}
		if (columnWidth != null) {
			outputStream.writeInt(this.columnWidth.intValue());
		}
	}

}
