/*
 * Holds one module distribution record as typed fields and moves it between the persistence layer,
 * the stream and its callers. The companion descriptor names the columns.
 * extractSavableFieldValues and loadFieldValues exchange positional arrays with the framework, and
 * readExternal and writeExternal give a compact binary form. Setters other than setModuleName call
 * checkMutability and afterChange before storing. applyReturnPacket takes the key, user and
 * timestamps handed back after a save and ends with afterSave. The getter and setter maps are
 * static, so every instance shares them.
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

public class ModuleDistributionDataBean  extends DataBean {

	protected static ModuleDistributionDataBeanDescriptor descriptor = ModuleDistributionDataBeanDescriptor.ME;
	/**
	 * Raw static maps shared by every instance of this class and returned by getGetterMethods and
	 * getSetterMethods, so anything put in them is visible class-wide.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();

	public DataBeanDescriptor getDescriptor()
	{
		return ModuleDistributionDataBean.descriptor;
	}

	protected Map getGetterMethods()
	{
		return ModuleDistributionDataBean.getterMethods;
	}

	protected Map getSetterMethods()
	{
		return ModuleDistributionDataBean.setterMethods;
	}

	public void applyReturnPacket( DataBeanReturnPacket returnPacket )
	{
		// Only when getBeanState() returns 0 are the key and creation fields filled; in any other
		// state those keep their values and only the last-update fields below change.
		if (getBeanState() == 0) {
			// A null key in the packet leaves any id already set in place.
			if (returnPacket.getPrimaryKey() != null) {
				moduleDistributionId = returnPacket.getPrimaryKey();
			}
			createdBy = returnPacket.getUserId();
			creationDate = returnPacket.getTimestamp();
		}
		// The row and entity update stamps both take the same packet timestamp, and afterSave runs
		// only after every field is set.
		lastUpdatedBy = returnPacket.getUserId();
		lastUpdateDate = returnPacket.getTimestamp();
		entityLastUpdateDate = returnPacket.getTimestamp();
		afterSave();
	}

	protected Integer moduleDistributionId;
	public Integer getModuleDistributionId()
	{
		return moduleDistributionId;
	}
	public void setModuleDistributionId( Integer moduleDistributionId )
	{
		// checkMutability and afterChange run before the assignment, the pattern every setter here
		// follows except setModuleName.
		checkMutability();
		afterChange();
		this.moduleDistributionId = moduleDistributionId;
	}

	protected Timestamp creationDate;
	public Timestamp getCreationDate()
	{
		return creationDate;
	}
	public void setCreationDate( Timestamp creationDate )
	{
		checkMutability();
		afterChange();
		this.creationDate = creationDate;
	}

	protected Integer createdBy;
	public Integer getCreatedBy()
	{
		return createdBy;
	}
	public void setCreatedBy( Integer createdBy )
	{
		checkMutability();
		afterChange();
		this.createdBy = createdBy;
	}

	protected Timestamp lastUpdateDate;
	public Timestamp getLastUpdateDate()
	{
		return lastUpdateDate;
	}
	public void setLastUpdateDate( Timestamp lastUpdateDate )
	{
		checkMutability();
		afterChange();
		this.lastUpdateDate = lastUpdateDate;
	}

	protected Integer lastUpdatedBy;
	public Integer getLastUpdatedBy()
	{
		return lastUpdatedBy;
	}
	public void setLastUpdatedBy( Integer lastUpdatedBy )
	{
		checkMutability();
		afterChange();
		this.lastUpdatedBy = lastUpdatedBy;
	}

	protected Timestamp entityLastUpdateDate;
	public Timestamp getEntityLastUpdateDate()
	{
		return entityLastUpdateDate;
	}
	public void setEntityLastUpdateDate( Timestamp entityLastUpdateDate )
	{
		checkMutability();
		afterChange();
		this.entityLastUpdateDate = entityLastUpdateDate;
	}

	protected Integer moduleId;
	public Integer getModuleId()
	{
		return moduleId;
	}
	public void setModuleId( Integer moduleId )
	{
		checkMutability();
		afterChange();
		this.moduleId = moduleId;
	}

	protected String moduleName;
	public String getModuleName()
	{
		return moduleName;
	}
	public void setModuleName( String moduleName)
	{
		// Unlike the other setters this assigns directly, without checkMutability or afterChange;
		// the descriptor marks moduleName read-only and extractSavableFieldValues leaves it out.
		this.moduleName = moduleName;
	}	
	protected String moduleDistributionCode;
	public String getModuleDistributionCode()
	{
		return moduleDistributionCode;
	}
	public void setModuleDistributionCode( String moduleDistributionCode )
	{
		checkMutability();
		afterChange();
		this.moduleDistributionCode = moduleDistributionCode;
	}

	protected String statusCode;
	public String getStatusCode()
	{
		return statusCode;
	}
	public void setStatusCode( String statusCode )
	{
		checkMutability();
		afterChange();
		this.statusCode = statusCode;
	}

	protected Integer percentComplete;
	public Integer getPercentComplete()
	{
		return percentComplete;
	}
	public void setPercentComplete( Integer percentComplete )
	{
		checkMutability();
		afterChange();
		this.percentComplete = percentComplete;
	}

	protected String notifyUsersFlag;
	public String getNotifyUsersFlag()
	{
		return notifyUsersFlag;
	}
	public void setNotifyUsersFlag( String notifyUsersFlag )
	{
		checkMutability();
		afterChange();
		this.notifyUsersFlag = notifyUsersFlag;
	}

	protected String notifyToAsBCCFlag;
	public String getNotifyToAsBCCFlag()
	{
		return notifyToAsBCCFlag;
	}
	public void setNotifyToAsBCCFlag( String notifyToAsBCCFlag )
	{
		checkMutability();
		afterChange();
		this.notifyToAsBCCFlag = notifyToAsBCCFlag;
	}

	protected String removeAllPubUsersFlag;
	public String getRemoveAllPubUsersFlag()
	{
		return removeAllPubUsersFlag;
	}
	public void setRemoveAllPubUsersFlag( String removeAllPubUsersFlag )
	{
		checkMutability();
		afterChange();
		this.removeAllPubUsersFlag = removeAllPubUsersFlag;
	}

	public Object[] extractSavableFieldValues()
	{
		// Thirteen slots in descriptor order with the read-only moduleName skipped, so from index
		// 7 on each field sits one position lower than in loadFieldValues: moduleDistributionCode
		// is result[7] here but results[8] there.
		Object[] result = new Object[13];
		result[0] = this.moduleDistributionId;
		result[1] = this.creationDate;
		result[2] = this.createdBy;
		result[3] = this.lastUpdateDate;
		result[4] = this.lastUpdatedBy;
		result[5] = this.entityLastUpdateDate;
		result[6] = this.moduleId;
		result[7] = this.moduleDistributionCode;
		result[8] = this.statusCode;
		result[9] = this.percentComplete;
		result[10] = this.notifyUsersFlag;
		result[11] = this.notifyToAsBCCFlag;
		result[12] = this.removeAllPubUsersFlag;
		return result;
	}

	public void loadFieldValues( Object[] results )
	{
		// Expects at least fourteen entries in descriptor order, with moduleName at index 7; a
		// slot of another type makes its cast throw ClassCastException, and a shorter array throws
		// ArrayIndexOutOfBoundsException.
		this.moduleDistributionId = (Integer) results[0];
		this.creationDate = (java.sql.Timestamp) results[1];
		this.createdBy = (Integer) results[2];
		this.lastUpdateDate = (java.sql.Timestamp) results[3];
		this.lastUpdatedBy = (Integer) results[4];
		this.entityLastUpdateDate = (java.sql.Timestamp) results[5];
		this.moduleId = (Integer) results[6];
		this.moduleName = (String) results[7];
		this.moduleDistributionCode = (String) results[8];
		this.statusCode = (String) results[9];
		this.percentComplete = (Integer) results[10];
		this.notifyUsersFlag = (String) results[11];
		this.notifyToAsBCCFlag = (String) results[12];
		this.removeAllPubUsersFlag = (String) results[13];		
	}

	public void deepCloneInternal()
	{
		// Timestamps are mutable, so each non-null one is replaced by its own clone; the Integer
		// and String fields are immutable and can stay shared.
		if (this.creationDate != null)
			this.creationDate = (Timestamp)this.creationDate.clone();
		if (this.lastUpdateDate != null)
			this.lastUpdateDate = (Timestamp)this.lastUpdateDate.clone();
		if (this.entityLastUpdateDate != null)
			this.entityLastUpdateDate = (Timestamp)this.entityLastUpdateDate.clone();
	}

	public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
	{
		super.readExternal( in );
		// Reads the two null-flag bytes that writeExternal writes, where a set bit means the field
		// is null and has no value in the stream. Bits 0x01 to 0x80 of the first byte cover
		// moduleDistributionId through moduleName, and bits 0x01 to 0x20 of the second cover
		// moduleDistributionCode through removeAllPubUsersFlag.
		byte b = (byte) in.read();
		boolean moduleDistributionIdIsNull = (b & 0x01) > 0;
		boolean creationDateIsNull = (b & 0x02) > 0;
		boolean createdByIsNull = (b & 0x04) > 0;
		boolean lastUpdateDateIsNull = (b & 0x08) > 0;
		boolean lastUpdatedByIsNull = (b & 0x10) > 0;
		boolean entityLastUpdateDateIsNull = (b & 0x20) > 0;
		boolean moduleIdIsNull = (b & 0x40) > 0;
		// b is a signed byte, but b & 0x80 widens it to int and yields 0x80 when the top bit is
		// set, so the test also works for negative bytes.
		boolean moduleNameIsNull = (b & 0x80) > 0;
		b = (byte) in.read();
		boolean moduleDistributionCodeIsNull = (b & 0x01) > 0;
		boolean statusCodeIsNull = (b & 0x02) > 0;
		boolean percentCompleteIsNull = (b & 0x04) > 0;
		boolean notifyUsersFlagIsNull = (b & 0x08) > 0;
		boolean notifyToAsBCCFlagIsNull = (b & 0x10) > 0;
		boolean removeAllPubUsersFlagIsNull = (b & 0x20) > 0;
		// Values follow in the same order as the flag bits and must be read in exactly that order;
		// reading one out of turn would misalign every field after it.
		if (moduleDistributionIdIsNull) {
			this.moduleDistributionId = null;
		}
		else {
			this.moduleDistributionId = new Integer(in.readInt());
		}
		if (creationDateIsNull) {
			this.creationDate = null;
		}
		else {
			// Timestamps travel as epoch milliseconds, so sub-millisecond nanos are not restored.
			this.creationDate = new Timestamp(in.readLong());
		}
		if (createdByIsNull) {
			this.createdBy = null;
		}
		else {
			this.createdBy = new Integer(in.readInt());
		}
		if (lastUpdateDateIsNull) {
			this.lastUpdateDate = null;
		}
		else {
			this.lastUpdateDate = new Timestamp(in.readLong());
		}
		if (lastUpdatedByIsNull) {
			this.lastUpdatedBy = null;
		}
		else {
			this.lastUpdatedBy = new Integer(in.readInt());
		}
		if (entityLastUpdateDateIsNull) {
			this.entityLastUpdateDate = null;
		}
		else {
			this.entityLastUpdateDate = new Timestamp(in.readLong());
		}
		
		if (moduleIdIsNull) {
			this.moduleId= null;
		}
		else {
			this.moduleId= new Integer(in.readInt());
		}
		if (moduleNameIsNull) {
			this.moduleName= null;
		}
		else {
			this.moduleName= in.readUTF();
		}
		if (moduleDistributionCodeIsNull) {
			this.moduleDistributionCode = null;
		}
		else {
			this.moduleDistributionCode = in.readUTF();
		}
		if (statusCodeIsNull) {
			this.statusCode = null;
		}
		else {
			this.statusCode = in.readUTF();
		}
		if (percentCompleteIsNull) {
			this.percentComplete = null;
		}
		else {
			this.percentComplete = new Integer(in.readInt());
		}
		if (notifyUsersFlagIsNull) {
			this.notifyUsersFlag = null;
		}
		else {
			this.notifyUsersFlag = in.readUTF();
		}
		if (notifyToAsBCCFlagIsNull) {
			this.notifyToAsBCCFlag = null;
		}
		else {
			this.notifyToAsBCCFlag = in.readUTF();
		}
		if (removeAllPubUsersFlagIsNull) {
			this.removeAllPubUsersFlag = null;
		}
		else {
			this.removeAllPubUsersFlag = in.readUTF();
		}
	}

	public void writeExternal( ObjectOutput out ) throws IOException
	{
		super.writeExternal( out );
		// Example: with only createdBy and statusCode null, the first byte is 0x04 and the second
		// 0x02, followed by the other twelve values in field order.
		byte b = 0;
		b |= moduleDistributionId == null ? 0x01 : 0;
		b |= creationDate == null ? 0x02 : 0;
		b |= createdBy == null ? 0x04 : 0;
		b |= lastUpdateDate == null ? 0x08 : 0;
		b |= lastUpdatedBy == null ? 0x10 : 0;
		b |= entityLastUpdateDate == null ? 0x20 : 0;
		b |= moduleId == null ? 0x40 : 0;
		b |= moduleName == null ? 0x80 : 0;
		out.write( b );
		b = 0;
		b |= moduleDistributionCode == null ? 0x01 : 0;
		b |= statusCode == null ? 0x02 : 0;
		b |= percentComplete == null ? 0x04 : 0;
		b |= notifyUsersFlag == null ? 0x08 : 0;
		b |= notifyToAsBCCFlag == null ? 0x10 : 0;
		b |= removeAllPubUsersFlag == null ? 0x20 : 0;
		out.write( b );
		b = 0;
		// Only non-null fields write a value, in the same order readExternal reads them; writeInt
		// takes four bytes and writeLong eight.
		if (moduleDistributionId != null) {
			out.writeInt( this.moduleDistributionId.intValue() );
		}
		if (creationDate != null) {
			out.writeLong( this.creationDate.getTime() );
		}
		if (createdBy != null) {
			out.writeInt( this.createdBy.intValue() );
		}
		if (lastUpdateDate != null) {
			out.writeLong( this.lastUpdateDate.getTime() );
		}
		if (lastUpdatedBy != null) {
			out.writeInt( this.lastUpdatedBy.intValue() );
		}
		if (entityLastUpdateDate != null) {
			out.writeLong( this.entityLastUpdateDate.getTime() );
		}
		
		if (moduleId != null) {
			out.writeInt( this.moduleId.intValue() );
		}
		if (moduleName != null) {
			// writeUTF writes a two-byte length and then modified UTF-8, so a string whose
			// encoding exceeds 65535 bytes makes it throw UTFDataFormatException.
			out.writeUTF( this.moduleName );
		}
		if (moduleDistributionCode != null) {
			out.writeUTF( this.moduleDistributionCode );
		}
		if (statusCode != null) {
			out.writeUTF( this.statusCode );
		}
		if (percentComplete != null) {
			out.writeInt( this.percentComplete.intValue() );
		}
		if (notifyUsersFlag != null) {
			out.writeUTF( this.notifyUsersFlag );
		}
		if (notifyToAsBCCFlag != null) {
			out.writeUTF( this.notifyToAsBCCFlag );
		}
		if (removeAllPubUsersFlag != null) {
			out.writeUTF( this.removeAllPubUsersFlag );
		}
	}
}
