package com.solbevex.tmg.packet;

import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.tmg.capsule.WorkAllocationCapsule;

/**
 * This class is a packet wrapper of work allocation capsule.
 * 
 * @see com.solbevex.tmg.capsule.WorkAllocationCapsule
 */
public class WorkAllocationPacket extends BasePacket {
  /** The allocation capsule */
  protected WorkAllocationCapsule allocationCapsule = null;

  /**
   * Notes stay null until setNoteCollection is called.
   */
  protected NoteCollection noteCollection = null;
  
  // the work item name is used to display message in case of saving allocation
  protected String workItem = null;

  /**
   * Defaults to 0 until a temporary parent id is set for notes not yet tied to a saved allocation.
   */
  protected int tempNoteParentId = 0;

  /**
   * Leaves the capsule null; getWorkAllocationCapsule returns null until a subclass init sets one.
   */
  public WorkAllocationPacket() {
    init(null);
  }

  public WorkAllocationPacket(WorkAllocationCapsule capsule) {
    this.init(capsule);
  }


  /**
   * Single place where the capsule is assigned, so subclasses can override construction-time
   * setup.
   */
  protected void init(WorkAllocationCapsule capsule) {
    this.allocationCapsule = capsule;
  }


  public WorkAllocationCapsule getWorkAllocationCapsule() {
    return allocationCapsule;
  }

  public NoteCollection getNoteCollection() {
    return noteCollection;
  }

  public void setNoteCollection(NoteCollection noteCollection) {
    this.noteCollection = noteCollection;
  }

  public void setTempNoteParentId(int parentId) {
    this.tempNoteParentId = parentId;
  }

  public int getTempNoteParentId() {
    return this.tempNoteParentId;
  }

  /**
   * Read by AllocationAgent to name the work item when a save fails with stale data.
   */
  public String getWorkItemName() {
    return this.workItem;
  }

  public void setWorkItemName(String workItem) {
    this.workItem = workItem;
  }
}
