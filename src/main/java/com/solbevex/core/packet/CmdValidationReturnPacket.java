package com.solbevex.core.packet;

import com.solbevex.core.capsule.AutoCompCapsule;

/**
 * A packet containing data for the results of performing a command validation call.
 * 
 */
public class CmdValidationReturnPacket extends BasePacket {

	/**
	 * The constant used as the callback event name.
	 */
	public static final String CALLBACK_EVENT_NAME = "CMD_VALIDATION_CALLBACK";

	/**
	 * The autocomp capsule.
	 */
	private AutoCompCapsule data;

	/**
	 * The error message string.
	 */
	private String m;

	/**
	 * The batch ID.
	 */
	private Integer batchID;

	/**
	 * Sets the AutoCompCapsule for this packet.
	 * 
	 * @param data
	 *            The AutoCompCapsule for this packet.
	 */
	public void setAutoCompCapsule(AutoCompCapsule data) {
		this.data = data;
	}

	/**
	 * Returns the AutoCompCapsule for this packet.
	 * 
	 * @return The AutoCompCapsule.
	 */
	public AutoCompCapsule getAutoCompCapsule() {
		return this.data;
	}

	/**
	 * Sets the error message string.
	 * 
	 * @param m
	 *            The error message string.
	 */
	public void setErrorMessage(String m) {
		this.m = m;
	}

	/**
	 * Returns the error message string.
	 * 
	 * @return The erorr message string.
	 */
	public String getErrorMessage() {
		return this.m;
	}

	/**
	 * Sets the batch ID.
	 * 
	 * @param id
	 *            The batch ID.
	 */
	public void setBatchID(Integer id) {
		this.batchID = id;
	}

	/**
	 * Returns the batch ID.
	 * 
	 * @return The batch ID.
	 */
	public Integer getBatchID() {
		return this.batchID;
	}

}
