package com.solbevex.core.packet;

/**
 * A packet for the results of trying to run a script or a command.
 * 
 */
public class CommandStepProcessPacket extends BasePacket {

	/**
	 * Sets the success flag to false and the processOutput value to null.
	 */
	public CommandStepProcessPacket() {
		this.success = false;
		this.processOutputPacket = null;
	}

	/**
	 * Sets the success flag to the passed in value and sets processOutput to null.
	 */
	public CommandStepProcessPacket(boolean success) {
		this.success = success;
		this.processOutputPacket = null;
	}

	/**
	 * Sets the success flag and processOutput with the passed in values.
	 */
	public CommandStepProcessPacket(boolean success, CommandOutputPacket processOutputPacket) {
		this.success = success;
		this.processOutputPacket = processOutputPacket;
	}

	/**
	 * Sets the success flag to the passed in value.
	 */
	public void setSuccess(boolean s) {
		this.success = s;
	}

	/**
	 * Returns the success flag for this packet.
	 * 
	 * @return The success flag.
	 */
	public boolean getSuccess() {
		return this.success;
	}

	/**
	 * False after the default or success-only constructors until a packet is set.
	 */
	public boolean isProcessOutputPacketAvailable() {
		return (this.processOutputPacket != null);
	}

	public void setProcessOutputPacket(CommandOutputPacket p) {
		this.processOutputPacket = p;
	}

	/**
	 * Return the stored process output data as a CommandOutputPacket. Could return null if there is no data, such if
	 * there was an error while processing the data.
	 * 
	 * @return CommandOutputPacket The data as a CommandOutputPacket.
	 */
	public CommandOutputPacket getProcessOutputPacket() {
		return this.processOutputPacket;
	}

	// Instance fields
	private boolean success;
	private CommandOutputPacket processOutputPacket;
}
