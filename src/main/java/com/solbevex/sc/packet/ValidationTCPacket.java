package com.solbevex.sc.packet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.RulesContextPacket;

/**
 * Base Validation Packet for TC events.
 *
 */
public class ValidationTCPacket extends BasePacket {
	
	/**
	 * This is the collection of field beans representing TC header.  This should also contain ONLY changed fields
	 */
	protected BizBeanCollection tcHeaderFields = null;
	/**
	 * Rules context used to evaluate the changed rules.
	 */
	protected RulesContextPacket rulesContextPacket;
	
	/**
	 * @return Returns the rulesContextPacket.
	 */
	public RulesContextPacket getRulesContextPacket() {
		return rulesContextPacket;
	}
	/**
	 * @param rcp The rulesContextPacket to set.
	 */
	public void setRulesContextPacket(RulesContextPacket rcp) {
		this.rulesContextPacket = rcp;
	}
	
	/**
	 * @return Returns the tcHeaderFields.
	 */
	public BizBeanCollection getTCHeaderFields() {
		return tcHeaderFields;
	}
	/**
	 * @param fields The tcHeaderFields to set.
	 */
	public void setTCHeaderFields(BizBeanCollection fields) {
		// Caller is responsible for passing only changed fields, since nothing here filters them.
		tcHeaderFields = fields;
	}

}
