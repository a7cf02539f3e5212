package com.solbevex.rm.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;

/**
 * What the distribution package status panel shows: the filter the user set in the filter
 * dialog (DistPkgFilterDialog), read by the panel's queries (DistPkgStatusPanelQueryBuilder).
 * Every field left null does not narrow the result.
 */
public class DistPkgStatusFilterInfoPacket extends BasePacket
{
  /**
   * The workflow step whose package lines are shown; null for any step.
   */
  protected CodeString workflowStepName;

  /**
   * The status lines must have at the chosen workflow step; null for any status.
   */
  protected CodeString workflowStepStatus;

  /**
   * Exact package number; null for any package.
   */
  protected String packageNo;

  /**
   * Start of the package description; null for any description.
   */
  protected String description;

  /**
   * Object types of the package lines, its code a list of type ids; null or empty for any type.
   */
  protected CodeString objectType;

  /**
   * Exact object name of the package lines; null for any name.
   */
  protected String objectName;

  /**
   * Run group of the package lines; null for any run group.
   */
  protected CodeString runGroup;

  /**
   * "Y" for enabled, "N" for disabled packages and lines; null or any other code for both.
   */
  protected CodeString enabled;

  public CodeString getWorkflowStepName()
  {
    return this.workflowStepName;
  }

  /**
   * The reference is stored as given; null clears the step filter.
   */
  public void setWorkflowStepName(CodeString workflowStepName)
  {
    this.workflowStepName = workflowStepName;
  }

  public CodeString getWorkflowStepStatus()
  {
    return this.workflowStepStatus;
  }

  public void setWorkflowStepStatus(CodeString workflowStepStatus)
  {
    this.workflowStepStatus = workflowStepStatus;
  }

  public String getPackageNo()
  {
    return this.packageNo;
  }

  /**
   * Stored unchanged; null means any package number.
   */
  public void setPackageNo(String packageNo)
  {
    this.packageNo = packageNo;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public CodeString getObjectType()
  {
    return this.objectType;
  }

  /**
   * Null or an empty list of type ids both leave the object type unfiltered.
   */
  public void setObjectType(CodeString objectType)
  {
    this.objectType = objectType;
  }

  public String getObjectName()
  {
    return this.objectName;
  }

  public void setObjectName(String objectName)
  {
    this.objectName = objectName;
  }

  public CodeString getRunGroup()
  {
    return this.runGroup;
  }

  public void setRunGroup(CodeString runGroup)
  {
    this.runGroup = runGroup;
  }

  public CodeString getEnabled()
  {
    return this.enabled;
  }

  /**
   * This sets the enabled filter code; only "Y" and "N" narrow the result, and anything else
   * matches both.
   */
  public void setEnabled(CodeString enabled)
  {
    this.enabled = enabled;
  }

}
