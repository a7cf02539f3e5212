/*
 * Pairs a work allocation's resource-access capsules with a restrict-access flag string; the
 * constructor sets both once, and there are no setters.
 */
package com.solbevex.tmg.packet;

import com.solbevex.core.packet.BasePacket;

import java.util.List;

public class WorkAllocResAccessPacket extends BasePacket {
  protected List capsules;
  protected String restrictResAccessFlag;

  public WorkAllocResAccessPacket(List capsules, String restrictResAccessFlag) {
    this.capsules = capsules;
    this.restrictResAccessFlag = restrictResAccessFlag;
  }

  public String getRestrictResAccessFlag() {
    return restrictResAccessFlag;
  }

  public List getCapsules() {
    return capsules;
  }

}
