/*
 * Gets and sets the TablePacket nested inside the implementing object.
 */
package com.solbevex.core.util;

import com.solbevex.core.packet.TablePacket;

public interface ContainsSubPacket
{
	public abstract TablePacket getSubPacket();

	public abstract void setSubPacket(TablePacket subpacket);
}
