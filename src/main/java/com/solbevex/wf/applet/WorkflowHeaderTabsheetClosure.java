/*
 * Forwards every selection change on a list to the owning workflow parameters panel's updateState,
 * ignoring the event's details, so the panel can recompute its controls.
 */
package com.solbevex.wf.applet;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class WorkflowHeaderTabsheetClosure implements ListSelectionListener {
   private final WorkflowHeaderTabsheet.WorkflowParametersPanel panel;

   WorkflowHeaderTabsheetClosure(WorkflowHeaderTabsheet.WorkflowParametersPanel panel) {
      this.panel = panel;
   }

   public void valueChanged(ListSelectionEvent event) {
      this.panel.updateState();
   }
}
