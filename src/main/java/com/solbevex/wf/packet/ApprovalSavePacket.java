/*
 * Pairs an ApprovalCapsule with untyped ownership data for a save; both are fixed in the
 * constructor, exposed only through getters, and not checked for null.
 */
package com.solbevex.wf.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.wf.capsule.ApprovalCapsule;

/**
 * ApprovalSavePacket Object
 */

public class ApprovalSavePacket extends BasePacket {

	protected ApprovalCapsule capsule;
	protected Object ownershipData;

	public ApprovalSavePacket(ApprovalCapsule capsule, Object ownershipData) {
		this.capsule = capsule;
		this.ownershipData = ownershipData;
	}
	
	public ApprovalCapsule getApprovalCapsule(){
		return this.capsule;
	}
	
	public Object getOwnershipData(){
		return this.ownershipData;
	}

}
