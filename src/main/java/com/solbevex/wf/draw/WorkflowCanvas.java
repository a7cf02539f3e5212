/*
 * Edits a workflow diagram for the workflow held by a WorkflowBoss. When a boss is set, the canvas
 * builds one figure per step and one line or arc figure per group of transitions that share a
 * source and target. Edits go through fireLockRequest, which refuses while the canvas is
 * view-only. The shared viewOnly flag is set from the workflow's seed-data and access state, and
 * it is toggled by token-preparse events. allowDrop filters palette items by product scope and
 * enabled flag. The drawing can be exported as a GIF on a background thread, and an inner
 * Clipboard copies step and transition data to paste as new records.
 */
package com.solbevex.wf.draw;

import Acme.JPM.Encoders.GifEncoder;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.wf.applet.WorkflowBoss;
import com.solbevex.wf.applet.WorkflowBossEvent;
import com.solbevex.wf.applet.WorkflowBossListener;
import com.solbevex.wf.applet.WorkflowInternalFrame;
import com.solbevex.wf.bean.SubWorkflowHandle;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.capsule.ConditionCapsule;
import com.solbevex.wf.capsule.ExecutionCapsule;
import com.solbevex.wf.capsule.StepTransitionCapsule;
import com.solbevex.wf.draw.figures.Figure;
import com.solbevex.wf.draw.figures.FigureDeleteException;
import com.solbevex.wf.draw.figures.StepTransitionArcFigure;
import com.solbevex.wf.draw.figures.StepTransitionLineFigure;
import com.solbevex.wf.draw.figures.WorkflowStepFigure;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.util.Quantize;
import com.solbevex.wf.packet.TokenPreparseReturnPacket;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Listens to its current boss so that save and token-preparse events reach it.
 */
public class WorkflowCanvas extends DrawingCanvas implements WorkflowBossListener {
  protected WorkflowBoss boss = null;
  /**
   * The current boss is registered here in init, and fireLockRequest forwards lock requests
   * through it.
   */
  protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();
  /**
   * Checked by allowDrop and fireLockRequest; true blocks both drops and edits.
   */
  protected boolean viewOnly;

  public WorkflowCanvas() {
    setAutoscrolls(true);
    this.autoLockingSupport.setAutoLockingEnabled(true);
    this.setBackground(new Color(230, 230, 230));
  }

  public WorkflowBoss getBoss() {
    return this.boss;
  }

  public void setBoss(WorkflowBoss boss) {
    this.init(boss);
  }

  /**
   * Throws InternalError when the previous boss still has unsaved changes. Old listeners are
   * detached before the new boss is wired up, and removeAll clears the previous figures. Steps are
   * added before transitions because transition figures look up their endpoint step figures by ID.
   */
  protected void init(WorkflowBoss newBoss) {
    if (this.boss != null) {
      if (this.boss.needsSaving()) {
        throw new InternalError("boss is being edited!");
      }

      this.autoLockingSupport.removeAutoLockingListener(this.boss);
      this.boss.removeWorkflowBossListener(this);
    }

    this.boss = newBoss;

    this.boss.addWorkflowBossListener(this);
    this.autoLockingSupport.addAutoLockingListener(this.boss);
    this.removeAll();


        // The canvas is view-only for seed-data workflows or when the user lacks access; otherwise
        // editing is allowed.
        this.viewOnly = boss.getWorkflow().isSeedData() || !boss.getUserHasAccess();

    Iterator iter = this.boss.getAllWorkflowSteps();

    while (iter.hasNext()) {
      this.addFigure(new WorkflowStepFigure((WorkflowStep) iter.next()));
    }

    Enumeration e = this.boss.getAllStepTransitions();
    // Groups transitions by "source:target". For example, two transitions from step 3 to step 7
    // both map to "3:7" and become one figure holding both capsules.
    Hashtable map = new Hashtable();


    while (e.hasMoreElements()) {
      StepTransitionCapsule cap = (StepTransitionCapsule) e.nextElement();
      int curSourceStepID = ((Integer) cap.getFieldAt(StepTransitionCapsule.FROM_WORKFLOW_STEP_ID)).intValue();
      int curTargetStepID = ((Integer) cap.getFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID)).intValue();
      String key = "" + curSourceStepID + ":" + curTargetStepID;

      List v = (List) map.get(key);

      if (v == null) {
        v = new Vector();
      }

      v.add(cap);
      // The put is needed for a newly created list; for an existing list it stores the same
      // reference again.
      map.put(key, v);
    }

    e = map.elements();

    while (e.hasMoreElements()) {
      List v = (List) e.nextElement();
      // assume at least one capsule here!
      StepTransitionCapsule cap = (StepTransitionCapsule) v.get(0);
      int source = ((Integer) cap.getFieldAt(StepTransitionCapsule.FROM_WORKFLOW_STEP_ID)).intValue();
      int target = ((Integer) cap.getFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID)).intValue();

      // Each lookup returns null when no step figure has that ID.
      WorkflowStepFigure f1 = this.getWorkflowStepFigure(source);
      WorkflowStepFigure f2 = this.getWorkflowStepFigure(target);

      // When source and target are the same step, the transition is a self-loop and is drawn as an
      // arc.
      if (f1 != f2) {
        this.addFigure(new StepTransitionLineFigure(f1, f2, v));
      } else {
        this.addFigure(new StepTransitionArcFigure(f1, v));
      }
    }

    this.repaint();
  }

  public void setViewOnly(boolean viewOnly) {

    this.viewOnly = viewOnly;
  }

  /**
   * Pushes each figure's pending state via its flush; called before a save and before a clipboard
   * copy.
   */
  public void flush() {
    Figure[] figures = this.getFigures();

    for (int i = 0; i < figures.length; i++) {
      figures[i].flush();
    }
  }

  /**
   * Scans the figures linearly, skipping any that are not step figures, and returns the first step
   * whose ID matches, or null.
   */
  public WorkflowStepFigure getWorkflowStepFigure(int id) {
    for (int i = 0; i < figures.size(); i++) {
      if (figures.get(i) instanceof WorkflowStepFigure) {
        WorkflowStepFigure f = (WorkflowStepFigure) figures.get(i);

        if (f.getID().intValue() == id) {
          return f;
        }
      }
    }

    return null;
  }

  /**
   * Runs two passes so that a FigureDeleteException from checkDeletable stops the operation before
   * any figure is deleted. Each pass takes a fresh SafeVectorEnumerator over the selections. A
   * LockException ends the method silently. A FigureDeleteException thrown by delete in the second
   * pass is also shown, but only after earlier figures were already deleted.
   */
  public void deleteSelections() {
    try {
      fireLockRequest();

      Enumeration iter = new SafeVectorEnumerator(this.selections);

      while (iter.hasMoreElements()) {
        Figure figure = (Figure) iter.nextElement();

        figure.checkDeletable();
      }

      iter = new SafeVectorEnumerator(this.selections);

      while (iter.hasMoreElements()) {
        Figure figure = (Figure) iter.nextElement();

        figure.delete();
      }
    } catch (LockException ex) {}
    catch (FigureDeleteException ex) {
      this.showErrorMessage(ex.getMessage());
    }
  }

  protected void showErrorMessage(String message) {
    CLOptionPane.showMessageDialog(this.getParent(), message, "Error", CLOptionPane.ERROR_MESSAGE);
  }

  // ------------------------------ WorkflowBossListener interface

  public void workflowAboutToSave(WorkflowBossEvent e) {
    // Figures write their pending changes before the boss saves.
    this.flush();
  }

  public void workflowLocked(WorkflowBossEvent e) {}

  public void workflowUnlocked(WorkflowBossEvent e) {}

  public void workflowSaved(WorkflowBossEvent e) {}

  public void workflowStepAdded(WorkflowBossEvent e) {}

  public void workflowStepRemoved(WorkflowBossEvent e) {}

  public void workflowStepEnabled(WorkflowBossEvent e) {}

  public void workflowStepDisabled(WorkflowBossEvent e) {}

  public void workflowAboutToPreparseTokens(WorkflowBossEvent e) {
    // Editing stays blocked until workflowTokensPreparsed reports success.
    viewOnly = true;
  }

  public void workflowTokensPreparsed(WorkflowBossEvent e) {
    TokenPreparseReturnPacket packet = (TokenPreparseReturnPacket) e.getReturnPacket();

    if (packet == null) {
      return;
    }
    // A null packet, or one that failed or is still in progress, leaves viewOnly true.
    if (packet.isSuccessful()) {
      viewOnly = false;
    } else if (packet.isInProgress()) {}
  }

  /**
   * The step is created in the boss and its figure added before the edit dialog opens. If edit
   * returns false, both the figure and the step are removed again. A LockException leaves the new
   * step and figure in place.
   */
  private void createNewStep(Object item, int x, int y) throws AppException {
    WorkflowStep step = this.boss.createWorkflowStep(item, x, y);
    WorkflowStepFigure f = new WorkflowStepFigure(step);

    this.addFigure(f);

    try {
         if (!f.edit(true)) {
           this.removeFigure(f);
           this.boss.deleteWorkflowStep(step);
         }
    } catch (LockException ex) {
      // ignore this
    }
  }

  public boolean isViewOnly() {
    return this.viewOnly;
  }

  /**
   * The lock is requested before creating the step; lock refusals are silent, while any other
   * exception is printed and shown in a dialog.
   */
  public void dropItem(Object item, int x, int y) {
    try {
      fireLockRequest();
      this.createNewStep(item, x, y);
    } catch (LockException ex) {}
    catch (Exception ex) {
      ex.printStackTrace();
      CLOptionPane.showMessageDialog(this, ex);
    }
  }

  /**
   * Walks up the component tree to the enclosing WorkflowInternalFrame; with none, or an item of
   * an unsupported type, the drop is refused. The item's scope must equal the frame's scope or be
   * "ALL", and its enabled flag must be "Y". When the frame's scope is "AI" and its release-dist
   * flag is "Y", further per-type restrictions apply.
   */
  public boolean allowDrop(Object item) {
    if (viewOnly) return false;

    Component comp = this.getParent();

    while ((comp != null) &&!(comp instanceof WorkflowInternalFrame)) {
      comp = comp.getParent();
    }

    if (comp == null) return false;
    String productScope = ((WorkflowInternalFrame) comp).getProductScopeCode();
    String useInReleaseDist = ((WorkflowInternalFrame) comp).getUseInReleaseDistFlag();
    Object fieldAt;
    String fieldAt1;
        if (item instanceof ApprovalCapsule) {
          fieldAt = (String) ((ApprovalCapsule) item).getFieldAt(ApprovalCapsule.PRODUCT_SCOPE_CODE);
          fieldAt1 = (String) ((ApprovalCapsule) item).getFieldAt(ApprovalCapsule.ENABLED_FLAG);

        } else if (item instanceof ConditionCapsule) {
          fieldAt = (String) ((ConditionCapsule) item).getFieldAt(ConditionCapsule.PRODUCT_SCOPE_CODE);
          fieldAt1 = (String) ((ConditionCapsule) item).getFieldAt(ConditionCapsule.ENABLED_FLAG);

        } else if (item instanceof ExecutionCapsule) {
          fieldAt = (String) ((ExecutionCapsule) item).getFieldAt(ExecutionCapsule.PRODUCT_SCOPE_CODE);
          fieldAt1 = (String) ((ExecutionCapsule) item).getFieldAt(ExecutionCapsule.ENABLED_FLAG); //'ENABLED_FLAG'
        } else if (item instanceof SubWorkflowHandle) {
      fieldAt = ((SubWorkflowHandle) item).getProductScope();
      // Converts the Boolean into "Y"/"N" so the shared enabled check below also covers
      // sub-workflows.
      fieldAt1 = ((SubWorkflowHandle) item).getEnabledFlag().booleanValue() ? "Y" : "N";
        } else {
            return false;
        }
        if (item instanceof SubWorkflowHandle) {
          CodeString csps = (CodeString) fieldAt;
      // For a sub-workflow with a non-matching scope, the decision is made right here. For
      // example, with frame scope "RD", handle scope "XX" and the handle's release flag true, the
      // method returns true without checking the enabled flag or the "AI" rules.
      if (productScope.equals(csps.getRawCode()) || "ALL".equals(csps.getRawCode())) {} else {
                boolean stepUseInReleaseDist = ((SubWorkflowHandle) item).getUseInReleaseDistFlag().booleanValue();

                if (productScope.equals("RD") && stepUseInReleaseDist) {
                    return true;
                } else {
                    return false;
                }
            }
    } else if (productScope.equals(fieldAt) || "ALL".equals(fieldAt)) {} else {
      return false;
    }
    if ("Y".equals(fieldAt1)) {} else {
      return false;
    }
    // For example, with frame scope "AI" and release flag "Y", an execution capsule of type
    // "COMMAND" whose command ID is in the listed set is refused, while other IDs pass.
    if (productScope.equals("AI") && useInReleaseDist.equals("Y")) {
            if (item instanceof ExecutionCapsule) {
        String executionTypeCode = ((ExecutionCapsule) item).getExecutionTypeCode();
        String workflowCommandId = ((ExecutionCapsule) item).getWorkflowCommandId();

        if (executionTypeCode.equals("COMMAND") && (workflowCommandId.equals("4") || workflowCommandId.equals("5") || workflowCommandId.equals("6") || workflowCommandId.equals("8") || workflowCommandId.equals("9")) ){
          return false;
        }
      }
      else if (item instanceof SubWorkflowHandle) {
        // Under these frame settings, a sub-workflow is accepted only if it is itself flagged for
        // release distribution.
        boolean stepUseInReleaseDist = ((SubWorkflowHandle) item).getUseInReleaseDistFlag().booleanValue();
        if(!stepUseInReleaseDist) {
          return false;
        }
      }
    }
    return true;
  }

  // Locking code

  private static class Lock {
    private boolean locked = false;

    public synchronized boolean enter() {
      if (this.locked) {
        return false;
      }

      this.locked = true;

      return true;
    }

    public synchronized void leave() {
      this.locked = false;
    }
  }

  private Lock lock = new Lock();

  /**
   * A request made while another is in progress fails at once with "Locking in progress...".
   * Inside the guard, view-only mode throws before any lock is requested. The finally block
   * releases the guard even when a LockException escapes.
   */
  public void fireLockRequest() throws LockException {
    if (this.lock.enter()) {
      try {
        if (viewOnly) {
          throw new LockException("", "View only");
        }

        this.autoLockingSupport.fireLockRequest(this.getParent());
      } finally {
        this.lock.leave();
      }

      return;
    }

    throw new LockException("", "Locking in progress...");
  }

  /**
   * Returns the union of all figure and handle bounds; an empty canvas yields a zero-sized
   * rectangle at the origin.
   */
  public Rectangle2D getBoundingBox() {
    Rectangle2D bounds = null;
    Figure figures[] = getFigures();

    for (int i = 0; i < figures.length; i++) {
      Rectangle2D figureBounds = figures[i].getBounds();

      if (bounds == null) {
        bounds = figureBounds;
      } else {
        bounds = bounds.union(figureBounds);
      }
    }

    Handle[] handles = getHandles();

    for (int i = 0; i < handles.length; i++) {
      Rectangle2D handleBounds = handles[i].getBounds();

      if (bounds == null) {
        bounds = handleBounds;
      } else {
        bounds = bounds.union(handleBounds);
      }
    }

    if (bounds == null) {
      bounds = new Rectangle2D(0, 0, 0, 0);
    }

    return bounds;
  }

  /**
   * The busy state set here is cleared in the thread's finally block once writing ends.
   */
  public void writeImageToFile(File f) {
    SessionManager.setBusyAndBlock(true);

    Thread t = new FileWriterThread(this, f);

    t.start();
  }

  static class FileWriterThread extends Thread {
    File f;
        private final WorkflowCanvas canvas;

        public FileWriterThread (WorkflowCanvas canvas, File f) {
            super();
            this.canvas = canvas;
            this.f = f;
        }

    /**
     * invokeAndWait shows the dialog on the Swing event thread and blocks this worker until it is
     * dismissed; failures are only printed.
     */
    void showMessageDialog(Component parent, String msg) {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            CLOptionPane.showMessageDialog(parent, msg);
          }
        });
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    /**
     * Bounds grow by 20 on each side as a margin. Translating by minus the top-left corner maps
     * that corner to the image origin. Quantizing to 256 colors fits the GIF palette limit. The
     * finally block always clears the busy state and logger thread state.
     */
    public void run() {
      try {
        Rectangle2D bounds = canvas.getBoundingBox();

        bounds = bounds.grow(20, 20);
        // setup file output stream
        OutputStream os = new FileOutputStream(this.f);
        Image image = canvas.createImage(bounds.getWidth(), bounds.getHeight());
        Graphics gc = image.getGraphics();

        gc.translate(-bounds.getX(), -bounds.getY());
        gc.setClip(bounds.getX(), bounds.getY(), 10000, 10000);
        canvas.paint(gc);
        image = Quantize.quantizeImage(image, 256); // reduces a 24bit
        // to a 8bit image
        GifEncoder encoder = new GifEncoder(image, os, true);

        encoder.encode();
        gc.dispose();
        os.close();
        showMessageDialog(canvas.getParent(), "workflow image written to " + this.f);
      } catch (IOException ex) {
        showMessageDialog(canvas.getParent(), "unable to save: " + ex.toString());
      } finally {
        SessionManager.setBusyAndBlock(false);
        Logger.cleanupForThread();
      }
    }
  }

  public void writeImageToFile() {
    // A null result means the prompt was cancelled, so nothing is written.
    String msg = ResourceUtil.getMessage("KNTA_Messages", "SAVING_WORKFLOW_IMAGE_INFORMATION").getMessage();

    msg = CLOptionPane.showInputDialog(this.getParent(), msg, ResourceUtil.getValue("KNTA_Resources", "ENTER_FILENAME_LABEL.TXT"), CLOptionPane.QUESTION_MESSAGE);
    if (msg != null) {
      File f = new File(msg);

      if (f != null) {
        this.writeImageToFile(f);
      }
    }
  }

  /**
   * Holds step and transition records rather than figures. The offset grows by 10,10 on each
   * paste, so repeated pastes cascade instead of stacking.
   */
  class Clipboard {
    List steps = new Vector();
    List transitions = new Vector();
    Point2D offset = new Point2D(0, 0);

    /**
     * Copies the selection first so the deleted selection can still be pasted back.
     */
    public void cut() {
      this.copy();
      WorkflowCanvas.this.deleteSelections();
    }

    public boolean isEmpty() {
      return (this.steps.size() == 0) && (this.transitions.size() == 0);
    }

    /**
     * Flushes the figures first so the copied steps reflect on-canvas edits. A line's transitions
     * are copied when either its source or its target step is selected. An arc's transitions are
     * copied only when its step is selected. Any other selected figure type throws InternalError.
     */
    public void copy() {
      this.steps = new Vector();
      this.transitions = new Vector();
      this.offset = new Point2D(0, 0);

      WorkflowCanvas.this.flush();

      for (int i = 0; i < WorkflowCanvas.this.selections.size(); i++) {
        Object selection = WorkflowCanvas.this.selections.get(i);

        if (selection instanceof WorkflowStepFigure) {
          WorkflowStep step = ((WorkflowStepFigure) selection).getStep();

          this.steps.add(step);
        } else if (selection instanceof StepTransitionLineFigure) {
          StepTransitionLineFigure f = (StepTransitionLineFigure) selection;

          if (f.getSourceStep().isSelected() || f.getTargetStep().isSelected()) {
            Enumeration iter = f.getCapsules();

            while (iter.hasMoreElements()) {
              this.transitions.add(iter.nextElement());
            }
          }
        } else if (selection instanceof StepTransitionArcFigure) {
          StepTransitionArcFigure f = (StepTransitionArcFigure) selection;

          if (f.getStep().isSelected()) {
            Enumeration iter = f.getCapsules();

            while (iter.hasMoreElements()) {
              this.transitions.add(iter.nextElement());
            }
          }
        } else {
          throw new InternalError("unknown class: " + selection.getClass());
        }
      }
    }

    /**
     * Creates new steps and records the old-to-new ID mapping, then recreates transitions with
     * their endpoints remapped. An endpoint whose step was not copied keeps its old ID: copying
     * only step 5 with a transition 2→5 yields a transition from 2 to the new step. Transitions
     * are grouped by key as in init, and both steps and transition figures are left selected. An
     * AppException is shown in a dialog.
     */
    public void paste() {
      try {
        Hashtable oldToNewIDMap = new Hashtable();
        Hashtable transMap = new Hashtable();

        // The first paste shifts by 10,10, the second by 20,20, and so on.
        this.offset = this.offset.translate(10, 10);
        WorkflowCanvas.this.clearSelections();

        for (int i = 0; i < this.steps.size(); i++) {
          WorkflowStep oldStep = (WorkflowStep) this.steps.get(i);
          WorkflowStep newStep = boss.createWorkflowStep(oldStep);

          oldToNewIDMap.put(oldStep.getWorkflowStepId(), newStep.getWorkflowStepId());
          // Each new step's sort order is set from the boss's current step count.
          newStep.setSortOrder(new Integer(boss.getNumberOfWorkflowSteps()));

          Figure f = new WorkflowStepFigure(newStep);

          WorkflowCanvas.this.addFigure(f);
          f.translate(this.offset.getX(), this.offset.getY());
          WorkflowCanvas.this.setFigureSelected(f, true);
        }

        for (int i = 0; i < this.transitions.size(); i++) {
          StepTransitionCapsule oldTrans = (StepTransitionCapsule) this.transitions.get(i);
          StepTransitionCapsule newTrans = boss.createStepTransition(oldTrans);
          Object id = oldToNewIDMap.get(oldTrans.getFieldAt(StepTransitionCapsule.FROM_WORKFLOW_STEP_ID));

          if (id != null) {
            newTrans.setFieldAt(StepTransitionCapsule.FROM_WORKFLOW_STEP_ID, id);
          }

          id = oldToNewIDMap.get(oldTrans.getFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID));
          if (id != null) {
            newTrans.setFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID, id);
          }

          int curSourceStepID = ((Integer) newTrans.getFieldAt(StepTransitionCapsule.FROM_WORKFLOW_STEP_ID)).intValue();
          int curTargetStepID = ((Integer) newTrans.getFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID)).intValue();

          // Transitions are added only when both endpoint steps still exist in the boss.
          if ((boss.getWorkflowStepByID(curSourceStepID) != null) && (boss.getWorkflowStepByID(curTargetStepID) != null)) {
            String key = "" + curSourceStepID + ":" + curTargetStepID;

            List v = (List) transMap.get(key);

            if (v == null) {
              v = new Vector();
            }

            v.add(newTrans);
            boss.addStepTransition(newTrans);
            transMap.put(key, v);
          }
        }

        Enumeration iter = transMap.elements();

        while (iter.hasMoreElements()) {
          List v = (List) iter.nextElement();
          // Assume at least one capsule!
          StepTransitionCapsule cap = (StepTransitionCapsule) v.get(0);
          int source = ((Integer) cap.getFieldAt(StepTransitionCapsule.FROM_WORKFLOW_STEP_ID)).intValue();
          int target = ((Integer) cap.getFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID)).intValue();

          WorkflowStepFigure f1 = WorkflowCanvas.this.getWorkflowStepFigure(source);
          WorkflowStepFigure f2 = WorkflowCanvas.this.getWorkflowStepFigure(target);
          Figure f;

          if (f1 != f2) {
            f = new StepTransitionLineFigure(f1, f2, v);
          } else {
            f = new StepTransitionArcFigure(f1, v);
          }

          WorkflowCanvas.this.addFigure(f);
          WorkflowCanvas.this.setFigureSelected(f, true);
          f.translate(this.offset.getX(), this.offset.getY());
        }
      } catch (AppException ae) {
        CLOptionPane.showMessageDialog(WorkflowCanvas.this, ae);
      }
    }
  }

  /**
   * The clipboard is private to this canvas, so pasting reuses only what this canvas copied.
   */
  private Clipboard clipboard = new Clipboard();

  public boolean isClipboardEmpty() {
    return this.clipboard.isEmpty();
  }

  public void doCut() {
    this.clipboard.cut();
  }

  public void doPaste() {
    this.clipboard.paste();
  }

  public void doCopy() {
    this.clipboard.copy();
  }
}
