/*
 * Pairs two result data packets, one for the default workflow and one for the default RHT. Each
 * stays null until its setter is called, and nothing ties the two together.
 */
package com.solbevex.crt.packet;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.packet.BasePacket;

/**
 * Holds the results for the default workflow and default RHT.
 */
public class RequestHeaderInfoReturnPacket extends BasePacket{
	protected DataPacket defaultWorkFlowReturn = null;
	protected DataPacket defaultRHTReturn = null;
	
	public void setDefaultWorkflowReturn(DataPacket ep) {
		defaultWorkFlowReturn = ep;
	}
	public DataPacket getDefaultWorkflowReturn() {
		return defaultWorkFlowReturn;
	}

	public void setDefaultRHTReturn(DataPacket ep) {
		defaultRHTReturn = ep;
	}
	public DataPacket getDefaultRHTReturn() {
		return defaultRHTReturn;
	}
}
