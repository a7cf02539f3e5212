/*
 * Builds a form for copying a workflow: a required name field limited to 80 characters, plus
 * yes/no choices for notifications, step security, segregation of duties and, when offered, object
 * and workflow restrictions. The caller's map does double duty. Its objectRestrictionsFlag and
 * workflowRestrictionsFlag values decide whether those two rows are built, and on a valid OK the
 * name and every shown choice are written back into that same map. The panel sits inside a dialog
 * pane whose OK and Cancel buttons are wired up only for the duration of showDialog, which reports
 * OK (1) or CANCEL (2) through the inner button listener.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.ResourceUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import javax.swing.SwingConstants;

public class WorkflowCopyDialog extends CLPanel {
   CLLabel workflowNameLabel;
   CLTextField workflowNameTF;
   CLLabel message;
   CLLabel notificationsLabel;
   CLYesNoBG notificationsYNBG;
   CLLabel stepSecurityLabel;
   CLYesNoBG stepSecurityYNBG;
   CLLabel objectRestrictionsLabel;
   CLYesNoBG objectRestrictionsYNBG;
   CLLabel workflowRestrictionsLabel;
   CLYesNoBG workflowRestrictionsYNBG;
   CLLabel sodLabel;
   CLYesNoBG sodYNBG;
   /**
    * Pane hosting this panel; its OK and Cancel buttons are kept in the two button fields below.
    */
   CLDialogPane dialog;
   CLButton okButton;
   CLButton cancelButton;
   WorkflowCopyDialog.ButtonListener bListener;
   /**
    * Values returned by showDialog; the button listener sets its result to one of them.
    */
   public static final int OK = 1;
   public static final int CANCEL = 2;
   /**
    * The caller's map, changed in place when OK is accepted; stored only at the end of the
    * constructor, which reads the parameter directly until then.
    */
   Map copyInfo;

   public WorkflowCopyDialog(Map copyInfo) {
      this.setSize(700, 300);
      GridBagLayout gridBagLayout = new GridBagLayout();
      this.setLayout(gridBagLayout);
      this.workflowNameLabel = new CLLabel();
      this.workflowNameLabel.setComponentID("WfWbCpWorkflowname");
      this.workflowNameLabel.setText(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_NAME_LABEL.TXT"));
      this.workflowNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      this.workflowNameLabel.setRequired(true);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3, 3, 3, 3);
      ((GridBagLayout)this.getLayout()).setConstraints(this.workflowNameLabel, gbc);
      this.add(this.workflowNameLabel);
      this.workflowNameTF = new CLTextField();
      this.workflowNameTF.setLengthConstraintEnabled(true);
      // With the constraint enabled, the name field holds at most 80 characters.
      this.workflowNameTF.setLengthConstraint(80);
      this.workflowNameTF.setComponentID("WfWbCpWorkflowname");
      gbc = new GridBagConstraints();
      // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the field ends the row. With weightx
      // 1 it takes all spare width, while the right-aligned label before it keeps its natural
      // width. Every later row repeats this label-then-field pattern.
      gbc.gridwidth = 0;
      gbc.weightx = 1.0D;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3, 3, 3, 3);
      ((GridBagLayout)this.getLayout()).setConstraints(this.workflowNameTF, gbc);
      this.add(this.workflowNameTF);
      this.message = new CLLabel();
      // The message has no label cell and spans the whole row on its own.
      this.message.setText(ResourceUtil.getMessage("KWFL_Messages", "WORKFLOW_COPY_CHOICE_MESSAGE").getMessage());
      gbc = new GridBagConstraints();
      gbc.gridwidth = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3, 3, 3, 3);
      ((GridBagLayout)this.getLayout()).setConstraints(this.message, gbc);
      this.add(this.message);
      this.notificationsLabel = new CLLabel();
      this.notificationsLabel.setText(ResourceUtil.getValue("KWFL_Resources", "NOTIFICATION_LABEL.TXT"));
      this.notificationsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3, 3, 3, 3);
      ((GridBagLayout)this.getLayout()).setConstraints(this.notificationsLabel, gbc);
      this.add(this.notificationsLabel);
      this.notificationsYNBG = new CLYesNoBG();
      // Each choice starts at Y, so copying everything is the default.
      this.notificationsYNBG.setData("Y");
      gbc = new GridBagConstraints();
      gbc.gridwidth = 0;
      gbc.weightx = 1.0D;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3, 3, 3, 3);
      ((GridBagLayout)this.getLayout()).setConstraints(this.notificationsYNBG, gbc);
      this.add(this.notificationsYNBG);
      this.stepSecurityLabel = new CLLabel();
      this.stepSecurityLabel.setText(ResourceUtil.getValue("KWFL_Resources", "STEP_SECURITY_LABEL.TXT"));
      this.stepSecurityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3, 3, 3, 3);
      ((GridBagLayout)this.getLayout()).setConstraints(this.stepSecurityLabel, gbc);
      this.add(this.stepSecurityLabel);
      this.stepSecurityYNBG = new CLYesNoBG();
      this.stepSecurityYNBG.setData("Y");
      gbc = new GridBagConstraints();
      gbc.gridwidth = 0;
      gbc.weightx = 1.0D;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3, 3, 3, 3);
      ((GridBagLayout)this.getLayout()).setConstraints(this.stepSecurityYNBG, gbc);
      this.add(this.stepSecurityYNBG);
      this.sodLabel = new CLLabel();
      this.sodLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SEGREGATION_OF_DUTIES.TXT"));
      this.sodLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3, 3, 3, 3);
      ((GridBagLayout)this.getLayout()).setConstraints(this.sodLabel, gbc);
      this.add(this.sodLabel);
      this.sodYNBG = new CLYesNoBG();
      this.sodYNBG.setData("Y");
      gbc = new GridBagConstraints();
      gbc.gridwidth = 0;
      gbc.weightx = 1.0D;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(3, 3, 3, 3);
      ((GridBagLayout)this.getLayout()).setConstraints(this.sodYNBG, gbc);
      this.add(this.sodYNBG);
      // Precondition: both restriction keys must be present with non-null values, since equals is
      // called on the map value. Any value other than Y leaves the row out and keeps the matching
      // button group null.
      if (copyInfo.get("objectRestrictionsFlag").equals("Y")) {
         this.objectRestrictionsLabel = new CLLabel();
         this.objectRestrictionsLabel.setText(ResourceUtil.getValue("KWFL_Resources", "OBJECT_RESTRICTIONS_LABEL.TXT"));
         this.objectRestrictionsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
         gbc = new GridBagConstraints();
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.insets = new Insets(3, 3, 3, 3);
         ((GridBagLayout)this.getLayout()).setConstraints(this.objectRestrictionsLabel, gbc);
         this.add(this.objectRestrictionsLabel);
         this.objectRestrictionsYNBG = new CLYesNoBG();
         this.objectRestrictionsYNBG.setData("Y");
         gbc = new GridBagConstraints();
         gbc.gridwidth = 0;
         gbc.weightx = 1.0D;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.insets = new Insets(3, 3, 3, 3);
         ((GridBagLayout)this.getLayout()).setConstraints(this.objectRestrictionsYNBG, gbc);
         this.add(this.objectRestrictionsYNBG);
      }

      if (copyInfo.get("workflowRestrictionsFlag").equals("Y")) {
         this.workflowRestrictionsLabel = new CLLabel();
         this.workflowRestrictionsLabel.setText(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_RESTRICTIONS_LABEL.TXT"));
         this.workflowRestrictionsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
         gbc = new GridBagConstraints();
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.insets = new Insets(3, 3, 3, 3);
         ((GridBagLayout)this.getLayout()).setConstraints(this.workflowRestrictionsLabel, gbc);
         this.add(this.workflowRestrictionsLabel);
         this.workflowRestrictionsYNBG = new CLYesNoBG();
         this.workflowRestrictionsYNBG.setData("Y");
         gbc = new GridBagConstraints();
         gbc.gridwidth = 0;
         gbc.weightx = 1.0D;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.insets = new Insets(3, 3, 3, 3);
         ((GridBagLayout)this.getLayout()).setConstraints(this.workflowRestrictionsYNBG, gbc);
         this.add(this.workflowRestrictionsYNBG);
      }

      // The dialog pane takes this panel as its content; scrolling is off and the save button is
      // hidden, leaving OK and Cancel.
      this.dialog = new CLDialogPane();
      this.dialog.disableScroll();
      this.dialog.addPluginPanel(this);
      this.dialog.setStatusbarLabel(ResourceUtil.getValue("KWFL_Resources", "ENTER_INFORMATION_TO_COPY_WORKFLOW_MESSAGE.TXT"));
      this.dialog.getSaveButton().setVisible(false);
      this.okButton = this.dialog.getOkButton();
      this.cancelButton = this.dialog.getCancelButton();
      this.copyInfo = copyInfo;
   }

   public int showDialog() {
      // A fresh listener per call resets the result to CANCEL. Detaching it afterwards stops
      // listeners piling up on the reused buttons when the dialog is shown again.
      this.bListener = new WorkflowCopyDialog.ButtonListener();
      this.okButton.addActionListener(this.bListener);
      this.cancelButton.addActionListener(this.bListener);
      this.workflowNameTF.requestFocus();
      // The result is read right after showDialogPane returns, using whatever the listener
      // recorded by then.
      this.dialog.showDialogPane(ResourceUtil.getValue("KWFL_Resources", "COPY_WORKFLOW_TITLE.TXT"), 310, 300);
      this.okButton.removeActionListener(this.bListener);
      this.cancelButton.removeActionListener(this.bListener);
      return this.bListener.returnValue;
   }

   class ButtonListener implements ActionListener {
      /**
       * Starts at CANCEL, so any way of closing other than an accepted OK reports 2.
       */
      public int returnValue = 2;

      public void actionPerformed(ActionEvent event) {
         Object object = event.getSource();
         if (object == WorkflowCopyDialog.this.okButton) {
            // The trimmed name is written back into the field. The check below therefore sees
            // "Copy A" for "  Copy A ", and treats a name of only spaces as empty.
            WorkflowCopyDialog.this.workflowNameTF.setText(WorkflowCopyDialog.this.workflowNameTF.getText().trim());
            if (WorkflowCopyDialog.this.workflowNameTF.getText().equals("")) {
               // An empty name shows a message and refocuses the field; the dialog stays open and
               // the result stays unchanged.
               CLOptionPane.showMessageDialog(WorkflowCopyDialog.this, ResourceUtil.getMessage("KWFL_Messages", "WORKFLOW_NAME_NULL").getMessage());
               WorkflowCopyDialog.this.workflowNameTF.requestFocus();
            } else {
               // Keys written here are what the caller reads back: workflowName plus one flag for
               // each always-shown choice.
               WorkflowCopyDialog.this.copyInfo.put("workflowName", WorkflowCopyDialog.this.workflowNameTF.getData());
               WorkflowCopyDialog.this.copyInfo.put("notificationsFlag", WorkflowCopyDialog.this.notificationsYNBG.getData());
               WorkflowCopyDialog.this.copyInfo.put("stepSecurityFlag", WorkflowCopyDialog.this.stepSecurityYNBG.getData());
               WorkflowCopyDialog.this.copyInfo.put("sodFlag", WorkflowCopyDialog.this.sodYNBG.getData());
               // The incoming flag is overwritten by the user's answer only when it was Y, which
               // is exactly when the row and its button group were built, so the group is never
               // read while null. A flag that came in as anything else is left untouched.
               if (WorkflowCopyDialog.this.copyInfo.get("objectRestrictionsFlag").equals("Y")) {
                  WorkflowCopyDialog.this.copyInfo.put("objectRestrictionsFlag", WorkflowCopyDialog.this.objectRestrictionsYNBG.getData());
               }

               if (WorkflowCopyDialog.this.copyInfo.get("workflowRestrictionsFlag").equals("Y")) {
                  WorkflowCopyDialog.this.copyInfo.put("workflowRestrictionsFlag", WorkflowCopyDialog.this.workflowRestrictionsYNBG.getData());
               }

               WorkflowCopyDialog.this.dialog.hideDialogPane();
               this.returnValue = 1;
            }
         } else {
            // Any other source records CANCEL and closes; in practice this is the Cancel button,
            // since only the two buttons carry this listener.
            this.returnValue = 2;
            WorkflowCopyDialog.this.dialog.hideDialogPane();
         }

      }
   }
}
