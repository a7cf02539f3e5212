package com.solbevex.core.packet;

import com.solbevex.core.capsule.RefRelationshipCapsule;

import java.util.List;
import java.util.Vector;

/**
 * The Packet class for ref relationship information - passes it from Servlet to App layer
 * 
 */
public class CLRefRelationshipsPacket extends BasePacket {

	public CLRefRelationshipsPacket() {
		// Starts with an empty list so add and size work at once; setRefRelVector(null) would make
		// them throw.
		this.refRelationships = new Vector();
	}

	public List getRefRelVector() {
		return refRelationships;
	}

	public void setRefRelVector(List v) {
		this.refRelationships = v;
	}

	public void add(RefRelationshipCapsule capsule) {
		this.refRelationships.add(capsule);
	}

	public int size() {
		return this.refRelationships.size();
	}

	protected List refRelationships = null;
}
