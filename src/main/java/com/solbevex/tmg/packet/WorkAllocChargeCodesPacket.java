/*
 * Groups a work allocation's charge-code capsules with two flag strings, updatable and required,
 * that are fixed by the constructor and have getters but no setters. The capsule list can be
 * replaced later. The deleted-capsule list starts as null and is filled only through
 * setDeletedCapsules, so readers must handle null there.
 */
package com.solbevex.tmg.packet;

import com.solbevex.core.packet.BasePacket;

import java.util.List;

public class WorkAllocChargeCodesPacket extends BasePacket {
  protected List capsules;
  protected List deletedCapsules;
  protected String updateableFlag;
  protected String requiredFlag;

  public WorkAllocChargeCodesPacket(List capsules, String updateableFlag, String requiredFlag) {
    this.capsules = capsules;
    this.deletedCapsules = null;
    this.updateableFlag = updateableFlag;
    this.requiredFlag = requiredFlag;
  }

  public String getUpdateableFlag() {
    return updateableFlag;
  }

  public String getRequiredFlag() {
    return requiredFlag;
  }

  public List getCapsules() {
    return capsules;
  }

  public void setCapsules(List capsules) {
    this.capsules = capsules;
  }

  public List getDeletedCapsules() {
    return deletedCapsules;
  }

  public void setDeletedCapsules(List deletedCapsules) {
    this.deletedCapsules = deletedCapsules;
  }

}
