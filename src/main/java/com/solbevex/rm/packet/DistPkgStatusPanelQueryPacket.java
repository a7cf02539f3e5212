/*
 * Carries the answer for a status panel query: workflow step info capsules, run group capsules and
 * the timestamp of the last refresh. Both lists start null and stay null until their setters are
 * called.
 */
package com.solbevex.rm.packet;

import com.solbevex.core.packet.BasePacket;

import java.sql.Timestamp;
import java.util.List;

public class DistPkgStatusPanelQueryPacket extends BasePacket
{
  protected List workflowStepInfoCapsules;
  protected List runGroupCapsules;
  /**
   * Null until set, so callers must handle a missing timestamp.
   */
  protected Timestamp lastRefreshTimestamp = null;

  public void setWorkflowStepInfoCapsules(List stepInfoCaps)
  {
    this.workflowStepInfoCapsules = stepInfoCaps;
  }

  public List getWorkflowStepInfoCapsules()
  {
    return this.workflowStepInfoCapsules;
  }

  public void setRunGroupCapsules(List runGroupCapsules)
  {
    this.runGroupCapsules = runGroupCapsules;
  }

  public List getRunGroupCapsules()
  {
    return this.runGroupCapsules;
  }

  public void setLastRefreshTimestamp(Timestamp lastRefreshTimestamp)
  {
    this.lastRefreshTimestamp = lastRefreshTimestamp;
  }

  public Timestamp getLastRefreshTimestamp()
  {
    return this.lastRefreshTimestamp;
  }
}
