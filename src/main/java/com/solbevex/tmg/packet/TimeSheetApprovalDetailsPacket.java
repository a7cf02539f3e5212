/*
 * Carries one time sheet's approval view: two lists hold the time sheet approval details and the
 * billing approval details, and plain fields hold the resource name, period name, sequence number,
 * status, description, and the approval and billing type and value. Each field is written and read
 * only through its own setter and getter, with no validation or derived values. Any field not set
 * stays null, or 0 for seq. The lists are stored as passed, with no copy, so changes a caller
 * makes to its list afterwards show through the getter.
 */
package com.solbevex.tmg.packet;

import com.solbevex.core.packet.BasePacket;

import java.util.List;

public class TimeSheetApprovalDetailsPacket extends BasePacket {

  protected List timeSheetApprovalDetails;
  protected List billingApprovalDetails;

  protected String resourceFullName;
  protected String periodName;
  protected int seq;

  protected String status;
  protected String description;

  protected String approvalType;
  protected String approval;
  protected String billingType;
  protected String billing;


  public void setTimeSheetApprovalDetails(List timeSheetApprovalDetails) {
    this.timeSheetApprovalDetails = timeSheetApprovalDetails;
  }

  public void setBillingApprovalDetails(List billingApprovalDetails) {
    this.billingApprovalDetails = billingApprovalDetails;
  }

  public void setResourceFullName(String resourceFullName) {
    this.resourceFullName = resourceFullName;
  }

  public void setPeriodName(String periodName) {
    this.periodName = periodName;
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setApprovalType(String approvalType) {
    this.approvalType = approvalType;
  }

  public void setApproval(String approval) {
    this.approval = approval;
  }

  public void setBillingType(String billingType) {
    this.billingType = billingType;
  }

  
  public void setBilling(String billing) {
    this.billing = billing;
  }



  public List getTimeSheetApprovalDetails() {
    return timeSheetApprovalDetails;
  }

  public List getBillingApprovalDetails() {
    return billingApprovalDetails;
  }

  public String getResourceFullName() {
    return resourceFullName;
  }

  public String getPeriodName() {
    return periodName;
  }

  public int getSeq() {
    return seq;
  }

  public String getStatus() {
    return status;
  }

  public String getDescription() {
    return description;
  }

  public String getApprovalType() {
    return approvalType;
  }

  public String getApproval() {
    return approval;
  }

  public String getBillingType() {
    return billingType;
  }

  public String getBilling() {
    return billing;
  }

}
