/*
 * Holds one clickable region of a rendered Gantt image. It stores an entity id and primary key, a
 * bounding box, a region number and a list of hover texts. The ids stay at -1 until set, and the
 * region defaults to 1.
 */
package com.solbevex.drv.gantt.gui;

import ilog.views.IlvRect;

import java.util.ArrayList;
import java.util.List;

public class GanttImageMap {
  protected int entityId = -1;
  protected int primaryKey = -1;
  protected List hovers = null;
  protected IlvRect boundingBox = null;
  protected int ganttRegion = 1;

  public GanttImageMap(int entityId, int primaryKey) {
    // Leaves the bounding box null until setBoundingBox is called.
    this(entityId, primaryKey, null, 1);
  }

  public GanttImageMap(int entityId, int primaryKey, IlvRect boundingBox) {
    this(entityId, primaryKey, boundingBox, 1);
  }

  public GanttImageMap(int entityId, int primaryKey, IlvRect boundingBox, int ganttRegion) {
    this.entityId = entityId;
    this.primaryKey = primaryKey;
    this.boundingBox = boundingBox;
    this.ganttRegion = ganttRegion;

    // The hover list starts empty, so addHover works right after construction; after
    // setHovers(null), addHover would throw.
    this.hovers = new ArrayList();
  }

  public int getEntityId() {
    return this.entityId;
  }

  public void setEntityId(int entityId) {
    this.entityId = entityId;
  }

  public int getPrimaryKey() {
    return this.primaryKey;
  }

  public void setPrimaryKey(int primaryKey) {
    this.primaryKey = primaryKey;
  }

  public int getGanttRegion() {
    return this.ganttRegion;
  }

  public void setGanttRegion(int ganttRegion) {
    this.ganttRegion = ganttRegion;
  }

  public List getHovers() {
    return this.hovers;
  }

  public void setHovers(List hovers) {
    this.hovers = hovers;
  }

  public void addHover(GanttHoverText hoverText) {
    this.hovers.add(hoverText);
  }

  public IlvRect getBoundingBox() {
    return this.boundingBox;
  }

  public void setBoundingBox(IlvRect boundingBox) {
    this.boundingBox = boundingBox;
  }
}
