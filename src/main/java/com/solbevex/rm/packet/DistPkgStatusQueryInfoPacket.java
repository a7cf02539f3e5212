/*
 * Describes one status query: the user event that caused it, the distribution and workflow IDs,
 * the folder state and filter information, and the last refresh timestamp. Each setFor method and
 * setInitialLoad overwrites the single user_event field, so only the last call counts. Until one
 * of them is called, getUserEvent returns null. Both accessor pairs getFolderInfo/setFolderInfo
 * and getFolderInfoPacket/setFolderInfoPacket read and write the same folderInfo field.
 */
package com.solbevex.rm.packet;

import com.solbevex.core.packet.BasePacket;

import java.sql.Timestamp;

public class DistPkgStatusQueryInfoPacket extends BasePacket
{
  protected DistPkgStatusFilterInfoPacket filterInfoPacket;
  protected Timestamp lastRefreshTimestamp = null;

  /**
   * Each constant is a distinct Integer object made with new Integer, and isRefresh compares by
   * identity. It therefore returns true only when user_event holds this exact EVENT_REFRESH
   * object, as setForRefresh stores it.
   */
  public static final Integer EVENT_INITIAL_LOAD = new Integer(0);
  public static final Integer EVENT_EXPAND_RUN_GROUP = new Integer(1);
  public static final Integer EVENT_EXPAND_PACKAGE = new Integer(2);
  public static final Integer EVENT_EXPAND_RUN_GROUP_SUMMARY = new Integer(3);
  public static final Integer EVENT_EXPAND_SUB_WORKFLOW = new Integer(4);
  public static final Integer EVENT_REFRESH = new Integer(5);
  public static final Integer EVENT_FILTER_REFRESH = new Integer(6);

  private Integer user_event;
  /**
   * These two fields have no access modifier, so any class in this package can read or write them
   * directly as well as through the setters.
   */
  Integer distributionID = null;
  Integer distWorkflowID = null;
  /**
   * Starts as a fresh empty folder packet, so getFolderInfo is non-null until a caller sets null.
   */
  protected DistPkgStatusFolderInfoPacket folderInfo = new DistPkgStatusFolderInfoPacket();

  public void setInitialLoad() {
    user_event = EVENT_INITIAL_LOAD;
  }
  public void setForExpandRunGroup() {
    user_event = EVENT_EXPAND_RUN_GROUP;
  }
  public void setForExpandPackage() {
    user_event = EVENT_EXPAND_PACKAGE;
  }
  public void setForExpandRunGroupSummary() {
    user_event = EVENT_EXPAND_RUN_GROUP_SUMMARY;
  }
  public void setForExpandSubWorkflow() {
    user_event = EVENT_EXPAND_SUB_WORKFLOW;
  }
  public void setForRefresh() {
    user_event = EVENT_REFRESH;
  }

  public void setForFilterRefresh() {
    user_event = EVENT_FILTER_REFRESH;
  }

  public void setDistributionID(Integer distributionID) {
    this.distributionID = distributionID;
  }

  public void setDistWorkflowID(Integer distWorkflowID) {
    this.distWorkflowID = distWorkflowID;
  }

  public void setFolderInfo(DistPkgStatusFolderInfoPacket folderInfo) {
    this.folderInfo = folderInfo;
  }

  public Integer getDistributionID() {
    return distributionID;
  }
  public Integer getDistWorkflowID() {
    return distWorkflowID;
  }
  public DistPkgStatusFolderInfoPacket getFolderInfo() {
    return folderInfo;
  }
  public Integer getUserEvent() {
    return user_event;
  }
  /**
   * Same field as setFolderInfo, so a call to either one replaces what the other returns.
   */
  public void setFolderInfoPacket(DistPkgStatusFolderInfoPacket folderInfo) {
    this.folderInfo = folderInfo;
  }
  public DistPkgStatusFolderInfoPacket getFolderInfoPacket() {
    return folderInfo;
  }
  public void setFilterInfoPacket(DistPkgStatusFilterInfoPacket filterInfoPacket) {
    this.filterInfoPacket = filterInfoPacket;
  }
  public DistPkgStatusFilterInfoPacket getFilterInfoPacket() {
    return filterInfoPacket;
  }

   /**
    * With user_event still null this returns false, because null is not the EVENT_REFRESH object.
    */
   public boolean isRefresh() {
       return getUserEvent() == EVENT_REFRESH;
   }

   public void setLastRefreshTimestamp(Timestamp lastRefreshTimestamp) {
       this.lastRefreshTimestamp = lastRefreshTimestamp;
   }

   public Timestamp getLastRefreshTimestamp() {
       return lastRefreshTimestamp;
   }
}
