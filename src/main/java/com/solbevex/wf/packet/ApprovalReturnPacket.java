/*
 * Adds one untyped ownership result, set after construction, to EntityReturnPacket; the
 * constructor passes event, statement results and primary key hash straight to the superclass.
 */
package com.solbevex.wf.packet;

import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.packet.EntityReturnPacket;

public class ApprovalReturnPacket extends EntityReturnPacket {
	protected Object ownershipReturnData;
	public ApprovalReturnPacket(String event, CallableStatementResults csr,
			String primaryKeyHashValue) {
				super(event, csr, primaryKeyHashValue);
	}
	public void setOwnershipReturnData(Object ownershipReturnData) {
		this.ownershipReturnData = ownershipReturnData;
	}
	public Object getOwnershipReturnData() {
		return this.ownershipReturnData;
	}
}
