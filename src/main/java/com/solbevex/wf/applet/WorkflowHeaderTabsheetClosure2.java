package com.solbevex.wf.applet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handler for the parameters panel.
 */
class WorkflowHeaderTabsheetClosure2 extends MouseAdapter {
   private final WorkflowHeaderTabsheet.WorkflowParametersPanel panel;

   WorkflowHeaderTabsheetClosure2(WorkflowHeaderTabsheet.WorkflowParametersPanel panel) {
      this.panel = panel;
   }

   // A double click acts as a press of the edit button
   public void mousePressed(MouseEvent event) {
      // Clicking a disabled button would be ignored anyway, but checking first keeps the
      // double-click consistent with the button's current state.
      if (event.getClickCount() == 2 && this.panel.editButton.isEnabled()) {
         this.panel.editButton.doClick();
      }
   }
}
