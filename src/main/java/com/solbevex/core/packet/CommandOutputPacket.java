package com.solbevex.core.packet;

import java.util.List;

/**
 * A packet that contains the result of capturing the output from executing a command.
 * 
 */
public class CommandOutputPacket extends BasePacket {

	/**
	 * Construcs a new CommandOutputPacket using the passed in List of data.
	 */
	public CommandOutputPacket(List data) {
		// The list is kept as given, so later changes by the caller show through this packet.
		this.data = data;
	}

	/**
	 * Return the stored list of command output data.
	 * 
	 * @return List The command output data as a list of String objects.
	 */
	public List getOutput() {
		return this.data;
	}

	/**
	 * Return the size of this packet. If this packet's data is null, returns 0.
	 */
	public int size() {
		if (this.data != null)
			return this.data.size();
		else
			return 0;
	}

	/**
	 * The first non-empty append shares the other packet's list, so later appends also change that
	 * packet's data.
	 */
	public void append(CommandOutputPacket commandOutputPacket) {
		// Null and empty packets are ignored, so an empty list is never adopted.
		if (commandOutputPacket == null || commandOutputPacket.size() == 0)
			return;

		if (this.data == null) // There is no data in this packet yet.
			this.data = commandOutputPacket.getOutput();
		else {
			// get the data from commandOutputPacket, and append it to this
			// packet's container.
			List newData = commandOutputPacket.getOutput();
			// The existing list must accept add; an unmodifiable list would throw here.
			for (int i = 0; i < newData.size(); i++)
				this.data.add(newData.get(i));
		}
	}

	// Instance fields
	private List data;
}
