package com.solbevex.core.packet;

import com.solbevex.core.util.CodeString;

import java.util.List;
import java.util.Vector;

/**
 * The Packet class for Ref Type information - passes it from Servlet to App layer
 * 
 */
public class CLRefTypesPacket extends BasePacket {

	public CLRefTypesPacket() {
		refTypes = new Vector();
	}

	public List getRefTypeVector() {
		return refTypes;
	}

	/**
	 * Create a vector of all ref types except those associated with REQUEST or PACKAGE.
	 */
	public List getReleaseRefTypeVector() {
		// Returns null, not an empty list, when the ref type list was set to null.
		if (refTypes == null) {
			return null;
		}
		Vector releaseRefTypes = new Vector(refTypes.size());
		for (int i = 0; i < refTypes.size(); i++) {
			CodeString refType = (CodeString) refTypes.get(i);
			String refTypeCode = refType.getCodeAsString();
			// Matches by substring, so any code containing REQUEST or PACKAGE anywhere is
			// excluded.
			if (refTypeCode.indexOf("REQUEST") == -1 && refTypeCode.indexOf("PACKAGE") == -1) {
				releaseRefTypes.add(refType);
			}
		}
		return releaseRefTypes;
	}

	public void setRefTypeVector(List v) {
		this.refTypes = v;
	}

	public void add(CodeString capsule) {
		// Throws NullPointerException if the list was set to null.
		this.refTypes.add(capsule);
	}

	public int size() {
		return this.refTypes.size();
	}

	protected List refTypes = null;
}
