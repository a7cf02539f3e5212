package com.solbevex.dem.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;

/**
 * This packet class is for getting the SLA Exceptions of the request
 * 
 */
public class SLAExceptionPacket extends BasePacket {
	/** Request ID */
	protected int requestId = -1;

	/** Request Type */
	protected CodeString requestType = null;

	/** Priority */
	protected CodeString priority = null;

	/** SLA Exception */
	protected String sLAException = null;

	/** Description of the SLA Exception */
	protected String description = null;

	/**
	 * Set the request id to the packet
	 * 
	 * @param requestId
	 */
	public void setRequestId(int requestId) {
		// requestId stays -1 until it is set.
		this.requestId = requestId;
	}

	/**
	 * Get the requestId from the packet
	 * 
	 * @return - requestId
	 */
	public int getRequestId() {
		return requestId;
	}

	/**
	 * Set the request type to the packet
	 * 
	 * @param requestType
	 */
	public void setRequestType(CodeString requestType) {
		this.requestType = requestType;
	}

	/**
	 * Get the requestType from the packet
	 * 
	 * @return - requestType
	 */
	public CodeString getRequestType() {
		// May be null if no request type was set.
		return requestType;
	}

	/**
	 * Set the priority value to the packet
	 * 
	 * @param priority
	 */
	public void setPriority(CodeString priority) {
		this.priority = priority;
	}

	/**
	 * Get the priority value from the packet
	 * 
	 * @return - priority
	 */
	public CodeString getPriority() {
		return priority;
	}

	/**
	 * Set the SLA Exception to the packet
	 * 
	 * @param sLAException
	 */
	public void setSLAException(String sLAException) {
		this.sLAException = sLAException;
	}

	/**
	 * Get the SLA Exception from the packet
	 * 
	 * @return - sLAException
	 */
	public String getSLAException() {
		return sLAException;
	}

	/**
	 * Set the description of SLA Exception to the packet
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Get the description of SLA Exception from the packet
	 * 
	 * @return - description
	 */
	public String getDescription() {
		return description;
	}

}
