/*
 * Defines what a workflow status panel boss needs from the object that owns the workflow entity:
 * identity, priority, header and per-line capsules, and the dirty, new and deleted state of each
 * source line, looked up by line number. Bosses push changed header capsules, line capsules and
 * notes back through the update methods, and can busy the source, set status-bar text or refresh
 * it. SingularStatusPanelBoss uses line number 0 for its only line. It extends
 * CLAutoLockingListener, so every implementation must also provide that listener's methods.
 */
package com.solbevex.wf.client;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.note.bean.NoteCollection;

import java.sql.Timestamp;
import java.util.List;

import javax.swing.AbstractButton;

/******************************************************************************
 * This interface is used to minimize the coupling between the objects behind the Workflow Status Panels (bosses) and
 * the requests/distributions/releases headerboss objects.
 ******************************************************************************/
public interface WorkflowSource extends CLAutoLockingListener {
  public void setWorkflowBusy(boolean busyFlag);

  public void updateWorkflowSourceHeaderCapsule(BaseCapsule capsule);

  /**
   * Receives a list of line capsules together with an int index.
   */
  public void updateWorkflowSourceLineCapsule(List lines, int index);

  public void updateWorkflowSourceNoteCollection(NoteCollection noteCollection);

  public boolean alwaysAllowUserToCancelSource(Integer security_context_id);

  public AbstractButton getCancelButton();

  public void setStatusBarText(String caption);

  public String getWorkflowSourceType();

  public boolean isWorkflowSourceSubmitted();

  public boolean isWorkflowSourceDirty();

  public Integer getWorkflowID();

  public Integer getWorkflowSourceID();

  public Timestamp getWorkflowSourceEntityLastUpdateDate();

  public Integer getWorkflowSourcePriority();

  public BaseCapsule getCapsuleForSourceHeader();

  public BaseCapsule getCapsuleForSourceLine(int lineNum);

  public String getWorkflowSourceName();

  public int getNumberOfSourceLines();

  public Integer getIDForSourceLine(int lineNum);

  public Integer getSeqForSourceLine(int lineNum);

  public String getObjectTypeForSourceLine(int lineNum);

  public String getObjectNameForSourceLine(int lineNum);

  public boolean isSourceLineDirty(int lineNum);

  public boolean isSourceLineDeleted(int lineNum);

  public boolean isSourceLineNew(int lineNum);

  public void setSelectionMaster(Object selectionMaster);

  public boolean isSelectionMaster(Object selectionMaster);

  public void refresh();

  public List getTokenValueProviderVector();

  /**
   * Signals a veto by throwing VetoActionException instead of returning a result.
   */
  public void workflowSourceVerifyUserInput() throws VetoActionException;

}
