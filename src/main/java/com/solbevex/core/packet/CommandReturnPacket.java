package com.solbevex.core.packet;

import com.solbevex.core.db.CallableStatementResults;

/**
 * This class is used to return the information of data that was processed for a command.
 * 
 */

public class CommandReturnPacket extends EntityReturnPacket {

	protected int oldPrimaryKeyValue; // in a database insert operation
										// the primary key of an entity may be
										// regenerated, so
										// if the insert is successful the old
										// primary key value is saved here.

	protected CommandStepReturnPacket[] stepsReturnPacket;

	/**
	 * Nullable user ID returned unchanged to the caller.
	 */
	protected Integer userId;

	/**
	 * Creates a packet to contain the return information for entity operations(creates, updates, deletes). The purpose
	 * is to return a data package to the client.
	 * 
	 * @param oldPrimaryKeyValue
	 *            the old primary key value, for the case in which the entity file uses a primary key regeneration
	 *            scheme.
	 * @param operation
	 *            the operation performed on the entity.
	 * @param callableStatementResults
	 *            the side effect of having run the SQL statement.
	 * @param primaryKeyHashValue
	 *            the hash value of the primary key for the entity. This field is unused(should be null) in delete
	 *            operations.
	 */
	public CommandReturnPacket(int oldPrimaryKeyValue, String operation, CallableStatementResults callableStatementResults,
			String primaryKeyHashValue, Integer userId) {
		// The old key is kept separately because a successful insert may regenerate the primary
		// key.
		super(operation, callableStatementResults, primaryKeyHashValue);
		this.oldPrimaryKeyValue = oldPrimaryKeyValue;
		this.userId = userId;
	}

	/**
	 * Get the old primary key value, for the case in which the entity file uses a primary key regeneration scheme.
	 */
	public int getOldPrimaryKeyValue() {
		return oldPrimaryKeyValue;
	}

	public void setStepsReturnPacket(CommandStepReturnPacket[] ssrp) {
		this.stepsReturnPacket = ssrp;
	}

	/**
	 * Null until setStepsReturnPacket is called.
	 */
	public CommandStepReturnPacket[] getStepsReturnPacket() {
		return this.stepsReturnPacket;
	}

	public Integer getUserId() {
		return userId;
	}

}
