package com.solbevex.core.packet;

/**
 * A packet to contain the data for getting the list of data for a command lookup.
 * 
 */
public class CmdValidationPacket extends BasePacket {

	/**
	 * Stays 0 when the componentID-only constructor is used.
	 */
	private int validationID;
	/**
	 * Null when the validationID-only constructor is used.
	 */
	private String componentID;
	private String cullText;

	/**
	 * Constructs a new CmdValidationPacket based on the passed in parameters.
	 */
	public CmdValidationPacket(int validationID, String componentID, String cullText) {
		this.validationID = validationID;
		this.componentID = componentID;
		this.cullText = cullText;
	}

	/**
	 * Constructs a new CmdValidationPacket based on the passed in parameters. The componentID will be set to null.
	 */
	public CmdValidationPacket(int validationID, String cullText) {
		this.validationID = validationID;
		this.cullText = cullText;
	}

	/**
	 * Constructs a new CmdValidationPacket based on the passed in parameters. The validationID will be set to 0.
	 */
	public CmdValidationPacket(String componentID, String cullText) {
		this.componentID = componentID;
		this.cullText = cullText;
	}

	/**
	 * Returns the validationID for this packet.
	 * 
	 * @return int The validationID.
	 */
	public int getValidationID() {
		return this.validationID;
	}

	/**
	 * Sets the validationID.
	 * 
	 * @param id The validationID.
	 */
	public void setValidationID(int id) {
		this.validationID = id;
	}

	/**
	 * Returns the componentID for this packet.
	 * 
	 * @return String The componentID.
	 */
	public String getComponentID() {
		return this.componentID;
	}

	/**
	 * Sets the componentID.
	 * 
	 * @param id The componentID.
	 */
	public void setComponentID(String id) {
		this.componentID = id;
	}

	/**
	 * Returns the cullText for this packet.
	 * 
	 * @return String The cullText.
	 */
	public String getCullText() {
		return this.cullText;
	}

	/**
	 * Sets the cullText.
	 * 
	 * @param cullText The cullText.
	 */
	public void setCullText(String cullText) {
		this.cullText = cullText;
	}

}
