/*
 * Holds one distribution package row capsule together with where it sits in a grid: a fixed row, a
 * relative row, a scrollable cell value and an optional workflow step status capsule. Every
 * shorter constructor chains into the five-argument one, filling missing row indexes with -1 and
 * missing objects with null. The fields are set only through those constructors, and the getters
 * return them as stored.
 */
package com.solbevex.rm.packet;

import com.solbevex.rm.capsule.DistPkgRowCapsule;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;

public class DistPkgNodeInfo
{
  protected DistPkgRowCapsule distPkgCap;
  protected int fixedRow;
  protected Object scrollableCellValue;
  protected int relativeRow;
  protected InstanceStepStatusCapsule statusCapsule;

  public DistPkgNodeInfo(DistPkgRowCapsule distPkgCap)
  {
    this(distPkgCap, -1, -1, null);
  }

  public DistPkgNodeInfo(DistPkgRowCapsule distPkgCap, int fixedRow)
  {
    this(distPkgCap, fixedRow, -1, null);
  }

  /**
   * The scrollableRow argument is passed on as the relativeRow parameter, so getRelativeRow
   * returns it.
   */
  public DistPkgNodeInfo(DistPkgRowCapsule distPkgCap, int fixedRow, int scrollableRow, Object scrollableCellValue)
  {
    this(distPkgCap, fixedRow, scrollableRow, scrollableCellValue, null);
  }

  public DistPkgNodeInfo(DistPkgRowCapsule distPkgCap, int fixedRow, int relativeRow, Object scrollableCellValue, InstanceStepStatusCapsule statusCapsule)
  {
    this.distPkgCap = distPkgCap;
    this.fixedRow = fixedRow;
    this.relativeRow = relativeRow;
    this.scrollableCellValue = scrollableCellValue;
    this.statusCapsule = statusCapsule;
  }

  public DistPkgRowCapsule getDistPkgCap()
  {
    return this.distPkgCap;
  }

  public int getRelativeRow()
  {
    return this.relativeRow;
  }

  public int getFixedRow()
  {
    return this.fixedRow;
  }

  public Object getScrollableCellValue()
  {
    return this.scrollableCellValue;
  }

  public InstanceStepStatusCapsule getInstanceStepStatusCapsule()
  {
    return this.statusCapsule;
  }
}
