package com.solbevex.core.packet;

import com.solbevex.core.db.CallableStatementResults;

/**
 * The packet that is returned from running a step. This is returned as part of the CommandReturnPacket class.
 * 
 */
public class CommandStepReturnPacket extends ReturnPacket {

	public CommandStepReturnPacket(int oldPrimaryKeyValue, String operation,
			CallableStatementResults callableStatementResults, String primaryKeyHashValue) {
		super(operation, callableStatementResults, primaryKeyHashValue);
		this.oldPrimaryKeyValue = oldPrimaryKeyValue;
	}

	/**
	 * Returns the old ID prior to regenration of new ID.
	 */
	public int getOldPrimaryKeyValue() {
		// The key held before regeneration; meaningful only when the operation regenerated it.
		return oldPrimaryKeyValue;
	}

	// Instance fields
	protected int oldPrimaryKeyValue;

}
