/*
 * Adds nothing to WFStatusPanelRefreshPacket; it only gives it a distinct type.
 */
package com.solbevex.wf.packet;

public class DistStatusPanelRefreshPacket extends com.solbevex.wf.packet.WFStatusPanelRefreshPacket {
}
