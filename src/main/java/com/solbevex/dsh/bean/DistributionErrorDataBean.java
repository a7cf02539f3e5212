/*
 * Holds one distribution error row: an id, creation and last-update audit stamps, a module
 * distribution id, a user id, a full name and an error message. fullName is handled apart from the
 * other fields: its setter skips the mutability check and afterChange, and
 * extractSavableFieldValues leaves it out, yet loadFieldValues and both stream methods carry it.
 * Streams use two null-mask bytes because there are nine nullable fields, one more than a byte
 * holds.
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

public class DistributionErrorDataBean extends DataBean
{
    /**
     * One descriptor, DistributionErrorDataBeanDescriptor.ME, is shared by every instance; the
     * getter and setter maps are likewise static and shared.
     */
    protected static DistributionErrorDataBeanDescriptor descriptor = DistributionErrorDataBeanDescriptor.ME;
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();
    protected Integer distributionErrorId;
    protected Timestamp creationDate;
    protected Integer createdBy;
    protected Timestamp lastUpdateDate;
    protected Integer lastUpdatedBy;
    protected Integer moduleDistributionId;
    protected Integer userId;
    protected String fullName;
    protected String errorMessage;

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
     * Only while getBeanState() returns 0 are the key (when the packet has one) and the creation
     * audit fields copied in. The last-update fields are copied on every call, and afterSave
     * follows.
     */
    public void applyReturnPacket( DataBeanReturnPacket dataBeanReturnPacket ) {
	if( getBeanState() == 0 ) {
	    if( null != dataBeanReturnPacket.getPrimaryKey() )
		distributionErrorId = dataBeanReturnPacket.getPrimaryKey();

	    createdBy = dataBeanReturnPacket.getUserId();
	    creationDate = dataBeanReturnPacket.getTimestamp();
	}

	lastUpdatedBy = dataBeanReturnPacket.getUserId();
	lastUpdateDate = dataBeanReturnPacket.getTimestamp();
	afterSave();
    }

    public Integer getDistributionErrorId() {
	return distributionErrorId;
    }

    /**
     * Setters check mutability, then call afterChange, then assign, so an exception from
     * checkMutability leaves the field as it was.
     */
    public void setDistributionErrorId( Integer id ) {
	checkMutability();
	afterChange();
	distributionErrorId = id;
    }

    public Timestamp getCreationDate() {
	return creationDate;
    }

    public void setCreationDate( Timestamp creationDate ) {
	checkMutability();
	afterChange();
	this.creationDate = creationDate;
    }

    public Integer getCreatedBy() {
	return createdBy;
    }

    public void setCreatedBy( Integer createdBy ) {
	checkMutability();
	afterChange();
	this.createdBy = createdBy;
    }

    public Timestamp getLastUpdateDate() {
	return lastUpdateDate;
    }

    public void setLastUpdateDate( Timestamp lastUpdateDate ) {
	checkMutability();
	afterChange();
	this.lastUpdateDate = lastUpdateDate;
    }

    public Integer getLastUpdatedBy() {
	return lastUpdatedBy;
    }

    public void setLastUpdatedBy( Integer lastUpdatedBy ) {
	checkMutability();
	afterChange();
	this.lastUpdatedBy = lastUpdatedBy;
    }

    public Integer getModuleDistributionId() {
	return moduleDistributionId;
    }

    public void setModuleDistributionId( Integer moduleDistributionId ) {
	checkMutability();
	afterChange();
	this.moduleDistributionId = moduleDistributionId;
    }

    public Integer getUserId() {
	return userId;
    }

    public void setUserId( Integer userId ) {
	checkMutability();
	afterChange();
	this.userId = userId;
    }

    public String getFullName() {
	return fullName;
    }

    /**
     * Unlike the other setters, this one neither checks mutability nor calls afterChange, in line
     * with fullName being registered READ_ONLY in the descriptor.
     */
    public void setFullName( String fullName ) {
	this.fullName = fullName;
    }

    public String getErrorMessage() {
	return errorMessage;
    }

    public void setErrorMessage( String errorMessage ) {
	checkMutability();
	afterChange();
	this.errorMessage = errorMessage;
    }

    /**
     * Returns eight values and omits fullName, so errorMessage sits at index 7 here while
     * loadFieldValues reads it from index 8.
     */
    public Object[] extractSavableFieldValues() {
	Object objs[] = new Object[ 8 ];
	objs[ 0 ] = distributionErrorId;
	objs[ 1 ] = creationDate;
	objs[ 2 ] = createdBy;
	objs[ 3 ] = lastUpdateDate;
	objs[ 4 ] = lastUpdatedBy;
	objs[ 5 ] = moduleDistributionId;
	objs[ 6 ] = userId;
	objs[ 7 ] = errorMessage;
	return objs;
    }

    /**
     * Expects at least nine entries, with fullName at index 7 and errorMessage at index 8; fewer
     * raise ArrayIndexOutOfBoundsException. Fields are set without checkMutability or afterChange.
     */
    public void loadFieldValues( Object objs[] ) {
	distributionErrorId = (Integer)objs[ 0 ];
	creationDate = (Timestamp)objs[ 1 ];
	createdBy = (Integer)objs[ 2 ];
	lastUpdateDate = (Timestamp)objs[ 3 ];
	lastUpdatedBy = (Integer)objs[ 4 ];
	moduleDistributionId = (Integer)objs[ 5 ];
	userId = (Integer)objs[ 6 ];
	fullName = (String)objs[ 7 ];
	errorMessage = (String)objs[ 8 ];
    }

    /**
     * Copies only the mutable Timestamp fields; the Integer and String values stay shared with the
     * source.
     */
    public void deepCloneInternal() {
	if( creationDate != null )
	    creationDate = (Timestamp)creationDate.clone();
	if( lastUpdateDate != null )
	    lastUpdateDate = (Timestamp)lastUpdateDate.clone();
    }

    public void readExternal( ObjectInput ois ) throws IOException, ClassNotFoundException {
	super.readExternal( ois );
	// First mask byte: bit 0 for distributionErrorId through bit 7 for fullName, with a set bit
	// meaning null.
	int nullFlags0 = ois.read();
	boolean isDistributionErrorIdNull = ( nullFlags0 & 1 ) > 0;
	boolean isCreationDateNull = ( nullFlags0 & 2 ) > 0;
	boolean isCreatedByNull = ( nullFlags0 & 4 ) > 0;
	boolean isLastUpdateDateNull = ( nullFlags0 & 8 ) > 0;
	boolean isLastUpdatedByNull = ( nullFlags0 & 16 ) > 0;
	boolean isModuleDistributionIdNull = ( nullFlags0 & 32 ) > 0;
	boolean isUserIdNull = ( nullFlags0 & 64 ) > 0;
	boolean isFullNameNull = ( nullFlags0 & 128 ) > 0;
	// Second mask byte: only bit 0 is used, for errorMessage, and both bytes are read before any
	// value.
	nullFlags0 = ois.read();
	boolean isErrorMessageNull = ( nullFlags0 & 1 ) > 0;

	// Values follow in the writeExternal order and null fields take no bytes, so each block here
	// must match its counterpart there.
	if( isDistributionErrorIdNull )
	    distributionErrorId = null;
	else
	    distributionErrorId = new Integer( ois.readInt() );
	if( isCreationDateNull )
	    creationDate = null;
	else
	    creationDate = new Timestamp( ois.readLong() );
	if( isCreatedByNull )
	    createdBy = null;
	else
	    createdBy = new Integer( ois.readInt() );
	if( isLastUpdateDateNull )
	    lastUpdateDate = null;
	else
	    lastUpdateDate = new Timestamp( ois.readLong() );
	if( isLastUpdatedByNull )
	    lastUpdatedBy = null;
	else
	    lastUpdatedBy = new Integer( ois.readInt() );
	if( isModuleDistributionIdNull )
	    moduleDistributionId = null;
	else
	    moduleDistributionId = new Integer( ois.readInt() );
	if( isUserIdNull )
	    userId = null;
	else
	    userId = new Integer( ois.readInt() );
	if( isFullNameNull )
	    fullName = null;
	else
	    fullName = ois.readUTF();
	if( isErrorMessageNull )
	    errorMessage = null;
	else
	    errorMessage = ois.readUTF();
    }

    public void writeExternal( ObjectOutput oos ) throws IOException {
	super.writeExternal( oos );
	int nullFlags0 = 0;

	// For example, a bean whose only nulls are userId and errorMessage writes 64 in the first byte
	// and 1 in the second, then seven values.
	nullFlags0 |= distributionErrorId == null ? 1 : 0;
	nullFlags0 |= creationDate == null ? 2 : 0;
	nullFlags0 |= createdBy == null ? 4 : 0;
	nullFlags0 |= lastUpdateDate == null ? 8 : 0;
	nullFlags0 |= lastUpdatedBy == null ? 16 : 0;
	nullFlags0 |= moduleDistributionId == null ? 32 : 0;
	nullFlags0 |= userId == null ? 64 : 0;
	nullFlags0 |= fullName == null ? 128 : 0;
	oos.write( nullFlags0 );
	nullFlags0 = 0;
	nullFlags0 |= errorMessage == null ? 1 : 0;
	oos.write( nullFlags0 );
	nullFlags0 = 0;

	if( distributionErrorId != null )
	    oos.writeInt( distributionErrorId.intValue() );
	if( creationDate != null )
	    oos.writeLong( creationDate.getTime() );
	if( createdBy != null )
	    oos.writeInt( createdBy.intValue() );
	if( lastUpdateDate != null )
	    oos.writeLong( lastUpdateDate.getTime() );
	if( lastUpdatedBy != null )
	    oos.writeInt( lastUpdatedBy.intValue() );
	if( moduleDistributionId != null )
	    oos.writeInt( moduleDistributionId.intValue() );
	if( userId != null )
	    oos.writeInt( userId.intValue() );
	if( fullName != null )
	    oos.writeUTF( fullName );
	if( errorMessage != null )
	    oos.writeUTF( errorMessage );
    }
}
