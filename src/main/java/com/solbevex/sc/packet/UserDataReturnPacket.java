package com.solbevex.sc.packet;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.packet.EntityReturnPacket;

import java.sql.Timestamp;

/**
 * Return value from User Data operations.
 * @see UserDataPacket
 *
 */
public class UserDataReturnPacket extends EntityReturnPacket {
	
	/**
	 * This represents the field return packet if fields are involved.
	 */
	protected DataPacket fieldsReturn = null;
	/**
	 * Parsed field securities.
	 */
	protected UDFieldSecurityPreparsePacket fspPacket = null;
	
	/**
	 * Both constructors leave fieldsReturn and fspPacket null; UserDataChangePacket skips applying
	 * field data when fieldsReturn is null.
	 */
	public UserDataReturnPacket(String event, CallableStatementResults csr, String primaryKeyHashValue) {
		super(event,csr,primaryKeyHashValue);
	}	
	public UserDataReturnPacket(String event, String primaryKey, Timestamp lastUpdateDate, Timestamp entityLastUpdateDate) {
		super(event,primaryKey,lastUpdateDate,entityLastUpdateDate);
	}
	/**
	 * Sets the field return data.
	 * @param dp
	 */
	public void setFieldsReturn(DataPacket dp) {
		// Null means no field return data, and UserDataChangePacket then leaves the saved fields
		// unchanged.
		this.fieldsReturn = dp;
	}
	/**
	 * @return the fieldsReturn
	 */
	public DataPacket getFieldsReturn() {
		return fieldsReturn;
	}
	/**
	 * @return the parsed field securities.
	 */
	public UDFieldSecurityPreparsePacket getFieldSecurityPreparsePacket() {
		return fspPacket;
	}
	/**
	 * Holds on to the parsed field securities.
	 */
	public void setFieldSecurityPreparsePacket(UDFieldSecurityPreparsePacket fspPacket) {
		// Stored by reference; no copy of the parsed securities is made.
		this.fspPacket = fspPacket;
	}

}
