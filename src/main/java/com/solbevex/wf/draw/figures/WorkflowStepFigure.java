/*
 * Draws one workflow step on the canvas as an icon with a label, and keeps the figure in step with
 * its WorkflowStep bean. The constructor registers the figure as its own selection and motion
 * listener and as a listener on the step. As a result, selection recolours the background, moves
 * to negative coordinates are vetoed, and step changes refresh the label or icon. Editing, viewing
 * the source and deleting go through the enclosing WorkflowInternalFrame and its WorkflowBoss,
 * which are found by walking up the canvas's parent chain, so the figure must be on a canvas. An
 * icon that is not yet cached is fetched on a background IconLoader thread while a default for the
 * step type is shown.
 */
package com.solbevex.wf.draw.figures;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.applet.WorkflowBoss;
import com.solbevex.wf.applet.WorkflowInternalFrame;
import com.solbevex.wf.applet.WorkflowScreen;
import com.solbevex.wf.applet.WorkflowStepDialog;
import com.solbevex.wf.bean.SubWorkflowHandle;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.bean.WorkflowStepListener;
import com.solbevex.wf.capsule.ApprovalCapsule;
import com.solbevex.wf.capsule.ExecutionCapsule;
import com.solbevex.wf.draw.IconFactory;
import com.solbevex.wf.draw.WorkflowCanvas;
import com.solbevex.wf.draw.event.FigureMotionEvent;
import com.solbevex.wf.draw.event.FigureMotionListener;
import com.solbevex.wf.draw.event.FigureSelectionEvent;
import com.solbevex.wf.draw.event.FigureSelectionListener;
import com.solbevex.wf.draw.tools.StepTransitionCreationTool;
import com.solbevex.wf.draw.tools.Tool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class WorkflowStepFigure extends BasicWorkflowStepFigure
                                  implements FigureSelectionListener, FigureMotionListener, WorkflowStepListener {
   /**
    * The bean this figure renders; the label, icon, enabled state and ID are all read from it, and
    * flush writes the figure's centre back into it.
    */
   protected WorkflowStep step;

   public void print() {
      super.print();
      for (int i = 0; i < figureChangedListeners.size(); i++) {
      }
   }

   /**
    * The step must be non-null, because its sort order, name, position and icon name are read
    * straight away.
    */
   public WorkflowStepFigure(WorkflowStep step) {
      this.step = step;

      label = getNewLabelText();

      drawCenterPos = step.getDrawCenterPos2D();
      String iconName = step.getIconName();
      IconFactory f = IconFactory.getDefaultIconFactory();
      // A cached icon is loaded synchronously; otherwise the figure starts with the default for
      // its step type, and an IconLoader thread later replaces it through setIcon.
      if (f.isCached(iconName)) {
         icon = f.loadIcon(iconName, true);
      } else {
         // show the default icon until the real one has been loaded in the background
         icon = IconFactory.getDefaultIconFactory().loadInternalIcon(getDefaultIcon());
         IconLoader loader = new IconLoader(this);
         loader.start();
      }
      setBackground(getDeselectedColor());
      setForeground(Color.black);
      // These self-registrations are what make figureSelected, figureDeselected and
      // figureAboutToBeMoved below take effect for this figure.
      addFigureSelectionListener(this);
      addFigureMotionListener(this);
      // From here on the step holds a reference to this figure and routes its sort-order, icon and
      // enabled changes to the handle methods below.
      step.addStepListener(this);
      // Runs last, after the label, icon and position have all been assigned.
      resetBoundsCache();
   }

   public WorkflowStep getStep() {
      return step;
   }

   public Color getDeselectedColor() {
      return Color.white;
   }

   public Color getSelectedColor() {
      return Color.yellow;
   }

   public Font getDefaultFont() {
      return new Font("Dialog", Font.PLAIN, 10);
   }

   /**
    * Copies the figure's current centre into the step, so a drag reaches the bean only when flush
    * is called.
    */
   public void flush() {
      step.setDrawCenterPos2D(center);
   }

   /**
    * Refuses deletion when the boss reports the step as in use. Because the try catches Exception,
    * that in-use exception is caught as well and rethrown as a new FigureDeleteException with the
    * same message. Any other failure, such as getBoss throwing when there is no canvas, also
    * becomes a FigureDeleteException carrying its message.
    */
   public void checkDeletable() throws FigureDeleteException {
      try {
         if (getBoss().isWorkflowStepInUse(step))
            throw new FigureDeleteException(this,  ResourceUtil.getMessage("KWFL_Messages","WF_CANNOT_DELETE_STEP").getMessage(new String[]{step.getStepName()}));
      } catch (Exception ex) {
         throw new FigureDeleteException(this, ex.getMessage());
      }
   }

   /**
    * Does nothing when the figure is not on a canvas. Otherwise the boss deletes the step first,
    * while the canvas is still there for getBoss to find the frame, and then the figure is
    * removed.
    */
   public void delete() {
      if (canvas != null) {
         getBoss().deleteWorkflowStep(step);
         canvas.removeFigure(this);
      }
   }

   /**
    * Picks a resource key by the first letter of the step type code; a code that does not start
    * with A, C, E or W keeps DEFAULT_ICON, and a null code throws.
    */
   protected String getDefaultIcon() {
      String stepTypeCode = step.getStepTypeCode();
      String iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_ICON.IMG");
      if (stepTypeCode.startsWith("A")) {
         iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_DECISION.IMG");
      } else if (stepTypeCode.startsWith("C")) {
         // For C types the meaning of the step source picks the icon, and an unrecognised meaning
         // falls back to DEFAULT_CONDITION.
         String stepName = step.getStepSource().getMeaning();
         if (stepName.equals("AND")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_AND.IMG");
         } else if (stepName.equals("OR")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_OR.IMG");
         } else if (stepName.equals("SYNC")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_SYNC.IMG");
         } else if (stepName.equals("FIRST LINE")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_FIRST_LINE.IMG");
         } else if (stepName.equals("LAST LINE")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_LAST_LINE.IMG");
         } else {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_CONDITION.IMG");
         }
      } else if (stepTypeCode.startsWith("E")) {
         // The command ID is compared as a string; for example, ID 8 becomes "8" and selects
         // DEFAULT_JUMP, while no ID, or one outside 1 to 10, gives DEFAULT_EXECUTION. IDs 2 and 7
         // share DEFAULT_CREATE_PACKAGE.
         Integer temp = step.getWorkflowCommandId();
         String workflowCommandId = (temp == null ? null : temp.toString());
         if (workflowCommandId == null) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_EXECUTION.IMG");
         } else if (workflowCommandId.equals("1")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_EXECUTE_OBJECT_COMMANDS.IMG");
         } else if (workflowCommandId.equals("2")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_CREATE_PACKAGE.IMG");
         } else if (workflowCommandId.equals("3")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_EXECUTE_REQUEST_COMMANDS.IMG");
         } else if (workflowCommandId.equals("4")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_CLOSE_SUCCESS.IMG");
         } else if (workflowCommandId.equals("5")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_CLOSE_FAILURE.IMG");
         } else if (workflowCommandId.equals("6")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_READY_FOR_RELEASE.IMG");
         } else if (workflowCommandId.equals("7")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_CREATE_PACKAGE.IMG");
         } else if (workflowCommandId.equals("8")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_JUMP.IMG");
         } else if (workflowCommandId.equals("9")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_RECEIVE.IMG");
         } else if (workflowCommandId.equals("10")) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_RETURN.IMG");
         } else {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_EXECUTION.IMG");
         }
      } else if (stepTypeCode.startsWith("W")) {
         String parentProductScopeCode = step.getParentProductScopeCode();
         String childProductScopeCode = step.getChildProductScopeCode();
         // Only the exact pair of parent scope RD and child scope AI selects the package
         // subworkflow icon; putting the constant first lets either scope be null.
         if ("RD".equals(parentProductScopeCode) && "AI".equals(childProductScopeCode)) {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_PKG_SUBWORKFLOW.IMG");
         } else {
            iconName = ResourceUtil.getValue("KWFL_Resources", "DEFAULT_SUBWORKFLOW.IMG");
         }
      }
      return iconName;
   }

   protected Icon loadIcon(boolean useCache) {
      return loadIcon(step.getIconName(), useCache);
   }

   private void updateLabel() {
      setLabel(getNewLabelText());
   }

   /**
    * Builds "sortOrder. name" and appends " - n%" when a percent complete is set; for example,
    * sort order 3, name Review and 40 give "3. Review - 40%".
    */
   private String getNewLabelText() {
      String percent_complete = ((step.getPercentComplete() == null) ? "" : " - " + step.getPercentComplete().toString() + "%");
      String label = "" + step.getSortOrder() + ". " + step.getStepName() + percent_complete;
      return label;
   }

   /**
    * Reloads from the step's current icon name with the cache allowed, so a changed name that is
    * already cached appears at once.
    */
   private void updateIcon() {
      setIcon(loadIcon(true));
   }

   public void handleStepSortOrderChange(WorkflowStep step, Integer order) {
      updateLabel();
   }

   public void handleStepIconChange(WorkflowStep step, String icon) {
      updateIcon();
   }

   /**
    * Enabled changes are passed on to the boss rather than handled here, which needs the figure to
    * be inside a workflow frame.
    */
   public void handleStepEnabled(WorkflowStep step, boolean b) {
      getBoss().handleStepEnabled(step, b);
   }
   /**
    * A name change does not refresh the label; only sort-order changes and edit rebuild it.
    */
   public void handleStepNameChange(WorkflowStep step, String n) {
   }

   public WorkflowBoss getBoss() {
      return (WorkflowBoss) getWorkflowInternalFrame().getBoss();
   }

   /**
    * Walks up the Swing parent chain from the canvas to the first WorkflowInternalFrame. It throws
    * RuntimeException if there is no canvas or no such ancestor, so getBoss and the edit methods
    * work only once the figure sits inside a frame.
    */
   public WorkflowInternalFrame getWorkflowInternalFrame() {
      if (canvas == null)
         throw new RuntimeException("canvas == null");
      Component comp = canvas;
      while (comp != null && !(comp instanceof WorkflowInternalFrame))
         comp = comp.getParent();
      if (comp == null)
         throw new RuntimeException("workflow internal frame not found");
      return (WorkflowInternalFrame) comp;
   }

   /**
    * Marks the frame as having this step open and records its ID, shows the dialog, then clears
    * both marks and refreshes the label once setVisible returns. The result is true unless the
    * dialog reports that it was cancelled, and the finally block always clears the busy state.
    */
   public boolean edit(boolean applyButtonEnabled) throws LockException {
      boolean ok;
      try {
         SessionManager.setBusyAndBlock(true);
         getWorkflowInternalFrame().setIsStepOpened(true);
         getWorkflowInternalFrame().setOpenedWorkflowStepID("" + step.getWorkflowStepId());
         WorkflowStepDialog d = new WorkflowStepDialog(getWorkflowInternalFrame(), step, applyButtonEnabled);
         d.setVisible(true);
         getWorkflowInternalFrame().setIsStepOpened(false);
         getWorkflowInternalFrame().setOpenedWorkflowStepID(null);
         updateLabel();
         ok = !d.hasBeenCanceled();
      } finally {
         SessionManager.setBusyAndBlock(false);
      }
      return ok;
   }

   /**
    * Opens the step dialog with the apply button disabled.
    */
   public boolean edit() throws LockException {
      return edit(false);
   }

   /**
    * Asks the screen's source boss for the step's source object and opens the matching viewer for
    * an approval, execution or subworkflow source. A source of any other type opens nothing, and a
    * null source shows an error dialog; the busy state is cleared in finally either way.
    */
   public void editSource() throws LockException {
      try {
         SessionManager.setBusyAndBlock(true);
         WorkflowInternalFrame wif = getWorkflowInternalFrame();
         Object source = ((WorkflowScreen) wif.getScreen()).getWorkflowStepSourceBoss().getSourceObject(step);
         if (source != null) {

            if (source instanceof ApprovalCapsule)
               ((WorkflowScreen) wif.getScreen()).getWorkflowStepSourceFrame().viewApproval((ApprovalCapsule)source);
            else if (source instanceof ExecutionCapsule)
               ((WorkflowScreen) wif.getScreen()).getWorkflowStepSourceFrame().viewExecution((ExecutionCapsule)source);
            else if (source instanceof SubWorkflowHandle)
               ((WorkflowScreen) wif.getScreen()).getWorkflowStepSourceFrame().viewSubWorkflow((SubWorkflowHandle)source);

         } else
            CLOptionPane.showMessageDialog(canvas.getParent(), ResourceUtil.getMessage("KWFL_Messages","WF_EDIT_SOURCE_NOT_FOUND").getMessage(), "Step Source not Found", JOptionPane.ERROR_MESSAGE);
      } finally {
         SessionManager.setBusyAndBlock(false);
      }
   }

   public Integer getID() {
      return step.getWorkflowStepId();
   }

   /**
    * Scans every figure on the canvas; a line transition counts only when its source is this
    * figure and its target is the given figure, both compared by identity.
    */
   public boolean hasTransitionTo(WorkflowStepFigure target) {
      Figure[] figures = getDrawingCanvas().getFigures();
      for (int i = 0; i < figures.length; i++) {
         if (figures[i] instanceof StepTransitionLineFigure) {
            StepTransitionLineFigure t = ((StepTransitionLineFigure) figures[i]);
            if (t.getSourceStep() == this && t.getTargetStep() == target)
               return true;
         }
         if (figures[i] instanceof StepTransitionArcFigure) {
            StepTransitionArcFigure t = ((StepTransitionArcFigure) figures[i]);
            if (t.getStep() == this && t.getStep() == target)
               return true;
         }
      }
      return false;
   }

   /**
    * Vetoes any move that would put the figure at a negative x or y, which keeps it in the
    * canvas's positive coordinate range.
    */
   public void figureAboutToBeMoved(FigureMotionEvent e) {
      if (e.getX() < 0 || e.getY() < 0) {
         e.veto();
      }
   }

   public void figureMoved(FigureMotionEvent e) {
   }

   /**
    * Firing the change event after recolouring lets listeners repaint the figure with its
    * selection colour.
    */
   public void figureSelected(FigureSelectionEvent e) {
      setBackground(getSelectedColor());
      fireFigureChangedEvent();
   }
   public void figureDeselected(FigureSelectionEvent e) {
      setBackground(getDeselectedColor());
      fireFigureChangedEvent();
   }
   public void figureAboutToBeSelected(FigureSelectionEvent e) {
   }
   public void figureAboutToBeDeselected(FigureSelectionEvent e) {
   }
   /**
    * A double-click opens the edit dialog, and a LockException is dropped without any message.
    */
   public void figureDoubleClicked(FigureSelectionEvent e) {
      try {
         edit();
      } catch (LockException ex) {
      }
   }


   public boolean isEnabled() {
       return step.getEnabledFlag();
   }

   /**
    * Used only to give each loader thread a distinct name, such as IconLoader-1 and then
    * IconLoader-2.
    */
   static int iconLoaderCounter = 1;

   /**
    * Fetches the real icon, passing the default for the step type as a fallback, and installs it
    * with setIcon. Logger.cleanupForThread runs in finally, so per-thread logging state is
    * released even if loading throws.
    */
   public static class IconLoader extends Thread {
      private final WorkflowStepFigure figure;

      public IconLoader(WorkflowStepFigure figure) {
         super("IconLoader-" + iconLoaderCounter++);
         this.figure = figure;
      }

      public void run() {
         try {
            yield();
            Icon icon = IconFactory.getDefaultIconFactory().loadIcon(figure.step.getIconName(), figure.getDefaultIcon(), true);
            figure.setIcon(icon);
         } finally {
            Logger.cleanupForThread();
         }
      }
   }
   /**
    * Builds a new menu on each request; in view-only mode the add-transition and delete items are
    * disabled, and the edit items show their view labels instead.
    */
   public JPopupMenu getPopupMenu() {
      boolean viewOnly = ((WorkflowCanvas) canvas).isViewOnly();
      JPopupMenu popup = new JPopupMenu("Workflow Step");
      CLMenuItem mi;

      popup.add(mi = new CLMenuItem(ResourceUtil.getValue("KWFL_Resources", "ADD_TRANSITION_MENU_ITEM.TXT")));
      mi.setEnabled(!viewOnly);
      mi.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
             // After the lock is obtained, this replaces the canvas controller with a transition
             // creation tool that wraps the current one. It then feeds the tool a synthetic press
             // at the figure centre, so the new transition starts at this step; if the lock fails,
             // nothing changes.
             try {
                 ((WorkflowCanvas) canvas).fireLockRequest();
                 Tool subTool = new StepTransitionCreationTool((Tool) canvas.getController());
                 canvas.setController(subTool);
                 // A single click with no popup trigger and no modifiers, so the tool treats it as
                 // a plain press.
                 MouseEvent event = new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED,
                                                   System.currentTimeMillis(), 0, center.getX(), center.getY(), 1, false);
                 subTool.processEvent(event);
             } catch (LockException ignore){
             }
         }
      });

      popup.add(mi = new CLMenuItem(viewOnly ? ResourceUtil.getValue("KWFL_Resources", "VIEW_MENU_ITEM.TXT") : ResourceUtil.getValue("KWFL_Resources", "EDIT_MENU_ITEM.TXT")));
      mi.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            try {
               edit();
            } catch (LockException ex) {
            }
         }
      });
      popup.add(mi = new CLMenuItem(ResourceUtil.getValue("KWFL_Resources", "DELETE_POPUP_MENU_ITEM.TXT")));
      mi.setEnabled(!viewOnly);
      mi.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
             // Takes the lock before checking deletability. A refusal shows its message in a
             // dialog, and a lock failure is ignored silently.
             try {
                 ((WorkflowCanvas) canvas).fireLockRequest();
                 checkDeletable();
                 delete();
             } catch (FigureDeleteException ex) {
                 CLOptionPane.showMessageDialog(canvas.getParent(), ex.getMessage());
             } catch (LockException ignore){
             }
         }
      });
      popup.add(mi = new CLMenuItem(viewOnly ? ResourceUtil.getValue("KWFL_Resources", "VIEW_SOURCE_MENU_ITEM.TXT") : ResourceUtil.getValue("KWFL_Resources", "EDIT_SOURCE_MENU_ITEM.TXT")));
       // Source editing is disabled only when the type code equals exactly "CONDITION"; any other
       // code, including other codes starting with C, gets a listener that calls editSource.
       if (!step.getStepTypeCode().equals("CONDITION")){
        mi.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            try {
               editSource();
            } catch (LockException ex) {
            }
         }
        });
       } else {
         mi.setEnabled(false);
       }
      return popup;

   }
}
