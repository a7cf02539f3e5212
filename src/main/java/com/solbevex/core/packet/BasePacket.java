package com.solbevex.core.packet;

import java.io.Serializable;

/**
 * A base class for all Packet implementations. These Packets are utilized for transferring data between the Servlet
 * layer of the application and the Application layer.
 * 
 */
public abstract class BasePacket implements Serializable {
}
