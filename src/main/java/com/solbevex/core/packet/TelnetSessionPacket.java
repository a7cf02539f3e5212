/*
 * Adds no members and inherits everything from RemoteSessionPacket.
 */
package com.solbevex.core.packet;

public class TelnetSessionPacket extends RemoteSessionPacket {
}
