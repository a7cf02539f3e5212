/*
 * Builds and runs a tabbed editor for one or more workflow steps, over a shared WorkflowBoss that
 * holds the workflow lock and data. The constructor creates each tab's panel, works out once
 * whether the dialog is view-only, and then calls each panel's init so it loads values from the
 * first step. Editing a field with auto-locking turns on requestLock, which asks the boss for the
 * lock and enables Apply. OK and Apply run validateData and then apply, which copies every panel's
 * values back into the step objects. Cancel releases the lock only when this dialog took it.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLUrlPanel;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.sc.applet.ValidationReportPanel;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.capsule.ExecutionCapsule;
import com.solbevex.wf.capsule.WorkflowParameterCapsule;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The buttons send their action commands to actionPerformed. Auto-locking fields in the panels
 * call requestLock when the user starts editing.
 */
public class WorkflowStepDialog extends CLDialogPane implements ActionListener, CLAutoLockingListener
{
   /**
    * These indexes match the order in which the constructor adds the tabs. setSelectedIndex and
    * setEnabledAt use them directly, so a tab added or moved in the constructor shifts every later
    * index.
    */
   public static final int TAB_INDEX_PROPERTIES = 0;
   public static final int TAB_INDEX_SECURITY = 1;
   public static final int TAB_INDEX_SOD = 2;
   public static final int TAB_INDEX_NOTIFICATIONS = 3;
   public static final int TAB_INDEX_TIMEOUT = 4;
   public static final int TAB_INDEX_USER_DATA = 5;
   public static final int TAB_INDEX_RESULTS = 6;
   /**
    * correctDialogSize adds these offsets to the pane's size, so a 500x400 pane gets a 530x470
    * dialog window.
    */
   private static final int DIALOG_WIDTH_OFFSET = 30;
   private static final int DIALOG_HEIGHT_OFFSET = 70;

   protected WorkflowBoss boss = null;
   /**
    * Always steps[0]. The properties, SOD, notification, timeout, user data and results tabs read
    * and write only this step, while the security tab gets the whole array.
    */
   protected WorkflowStep step;
   protected WorkflowStep[] steps;
   /**
    * Worked out once in the constructor, before any panel's init runs, because every init reads it
    * to enable or disable its fields.
    */
   boolean viewOnly;
   /**
    * Stays false until the dialog closes. doOK sets it to false and doCancel sets it to the
    * opposite of applied.
    */
   boolean canceled;
   /**
    * dirty drives the Apply button through updateState. applied turns true on the first successful
    * apply and stays true, so a later Cancel still reports the dialog as not canceled.
    */
   boolean dirty, applied;
   /**
    * Set when a lock request fails with LockException. The PropertiesPanel constructor reads it
    * once to decide whether to preselect the destination environment radio button.
    */
   private boolean hasLockException = false;


   CLCommonPanel commonPanel;
   CLTabbedPane tabbedPanel;

   PropertiesPanel propertiesPanel;
   SecurityPanel securityPanel;
   SODPanel sodPanel;
   StepTimeoutPanel timeoutPanel;
   UserDataPanel userDataPanel;
   StepNotificationTabsheet notificationPanel;
   WorkflowInternalFrame workflowInternalFrame;
   ValidationReportPanel valReportPanel;

   /**
    * A cache shared by every dialog that maps each step type code to its display meaning. The
    * first PropertiesPanel filled it lazily from the STEP_TYPE lookups, and init reads it to fill
    * the source type field.
    */
   static Hashtable stepTypeHT = null;

   /**
    * True when the boss already held the lock as the dialog opened. apply also sets it, so that
    * Cancel after Apply keeps the lock that the applied changes need.
    */
   boolean initiallyLocked;

   /**
    * PropertiesPanel.init sets these command flags from the step's execution record. They control
    * which of the request, package and jump/receive fields show, load and get saved, and at most
    * one of them becomes true.
    */
   boolean isJump = false;
   boolean isReceive = false;
   boolean isCreateRequest = false;
   boolean isCreatePackageNoWait = false;
   boolean isCreatePacakgeAndWait = false;


   /**
    * Wraps the single step in a one-element array so that both constructors share the same setup.
    */
   public WorkflowStepDialog(WorkflowInternalFrame workflowInternalFrame, WorkflowStep step, boolean applyButtonEnabled)
   {
      this(workflowInternalFrame, new WorkflowStep[] { step }, applyButtonEnabled);
   }


   /**
    * The order of steps here matters: workflowInternalFrame must be set before PropertiesPanel is
    * built, and viewOnly must be worked out before any init call. The steps array must hold at
    * least one element, because steps[0] is read at once.
    */
   public WorkflowStepDialog(WorkflowInternalFrame workflowInternalFrame, WorkflowStep[] steps, boolean applyButtonEnabled)
   {
      this.steps = steps;
      this.step = this.steps[0];

      // Every lock, access and validation query in this dialog and its panels goes through this
      // boss.
      boss = (WorkflowBoss) workflowInternalFrame.getBoss();


      setLayout(new BorderLayout());

      // All three buttons go to actionPerformed, which tells them apart by action command.
      getOkButton().addActionListener(this);
      getCancelButton().addActionListener(this);
      getSaveButton().addActionListener(this);

      // The save button is relabelled as Apply. Its command becomes "Apply", so actionPerformed
      // sends it to doApply.
      getSaveButton().setActionCommand("Apply");
      getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
      // Each tab handles its own scrolling. The properties tab, for example, is wrapped in its own
      // CLScrollPane below.
      disableScroll();

      tabbedPanel = new CLTabbedPane();

      add(BorderLayout.CENTER, tabbedPanel);
      // Must be assigned before the PropertiesPanel constructor runs, because that constructor
      // reads the frame's product scope code to choose the status label.
      this.workflowInternalFrame = workflowInternalFrame;

      propertiesPanel = new PropertiesPanel(this);
      CLScrollPane propertiesPanelSP = new CLScrollPane(propertiesPanel);

      tabbedPanel.add(propertiesPanelSP, ResourceUtil.getValue("KWFL_Resources", "PROPERTIES_TAB_LABEL.TXT"), TAB_INDEX_PROPERTIES);

      securityPanel = new SecurityPanel();
      tabbedPanel.add(securityPanel, ResourceUtil.getValue("KNTA_Resources", "SECURITY_TAB_LABEL.TXT"), TAB_INDEX_SECURITY);

      sodPanel = new SODPanel();
      tabbedPanel.add(sodPanel, ResourceUtil.getValue("KNTA_Resources", "SEGREGATION_OF_DUTIES.TXT"), TAB_INDEX_SOD);

      notificationPanel = new StepNotificationTabsheet();
      tabbedPanel.add(notificationPanel, ResourceUtil.getValue("KNTA_Resources", "NOTIFICATION_TAB_LABEL.TXT"), TAB_INDEX_NOTIFICATIONS);

      timeoutPanel = new StepTimeoutPanel();
      tabbedPanel.add(timeoutPanel, ResourceUtil.getValue("KWFL_Resources", "TIMEOUT_TAB_LABEL.TXT"), TAB_INDEX_TIMEOUT);

      userDataPanel = new UserDataPanel(this);
      tabbedPanel.add(userDataPanel, ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT"), TAB_INDEX_USER_DATA);

      valReportPanel = new ValidationReportPanel();
      tabbedPanel.add(valReportPanel, ResourceUtil.getValue("KWFL_Resources", "RESULT_TAB_LABEL.TXT"), TAB_INDEX_RESULTS);

      // Taken before the user edits anything, so doCancel can tell a lock gained during this
      // dialog from one that was already held.
      initiallyLocked = boss.isLocked();

      // The dialog is view-only when any of these holds: the boss reports no user access,
      // SessionManager.canUserUnlock(1008) returns false, the workflow is seed data, or a save is
      // in progress.
      viewOnly = !boss.getUserHasAccess() || !SessionManager.canUserUnlock(1008) || boss.getWorkflow().isSeedData() || boss.isSaveInProgress();

      String message = viewOnly ? ResourceUtil.getValue("KWFL_Resources", "VIEW_ONLY_STATUS.TXT") : " ";

      setStatusbarLabel(message);

      // Each panel loads its values from the step or steps here. notificationPanel receives
      // securityPanel, and securityPanel has already been initialised by that point.
      propertiesPanel.init();
      securityPanel.init(boss, steps, this);

      sodPanel.init(boss, step, this);
      userDataPanel.init();
      notificationPanel.init(boss, step, this, securityPanel);
      timeoutPanel.init(boss, step, this);

      // Loads the validation report only the first time the Results tab is selected. Opening the
      // dialog therefore skips the boss query, and later tab switches reuse the report already
      // loaded.
      tabbedPanel.addChangeListener(new ChangeListener() {
         boolean initValReport = false;


         public void stateChanged(ChangeEvent e)
         {
            if (!initValReport && tabbedPanel.getSelectedComponent().equals(valReportPanel))
            {
               // Marks the dialog busy while the boss works out the validation for the step, then
               // clears it.
               setBusy(true);
               valReportPanel.init(boss.getValidationForStep(step));
               initValReport = true;
               setBusy(false);

            }
         }
      });

      // The caller can open the dialog with Apply already enabled by passing true. updateState
      // then shows that state on the button.
      applied = false;
      dirty = applyButtonEnabled;
      updateState();

      // With several steps, only the security and timeout tabs stay enabled (see
      // dialogMadeVisible), so the dialog gets a generic title and opens on the security tab.
      if (this.steps.length > 1)
      {
         setDialogTitle(ResourceUtil.getValue("KWFL_Resources", "MULTIPLE_WORKFLOW_STEPS_TITLE.TXT"));
         tabbedPanel.setSelectedIndex(TAB_INDEX_SECURITY);
      }

   }


   public WorkflowInternalFrame getWorkflowInternalFrame()
   {
      return workflowInternalFrame;
   }


   /**
    * Any command other than OK, Apply or Cancel is ignored.
    */
   public void actionPerformed(ActionEvent e)
   {
      String cmd = e.getActionCommand();

      if (cmd.equals("OK"))
      {
         doOK();
      }
      else if (cmd.equals("Apply"))
      {
         doApply();
      }
      else if (cmd.equals("Cancel"))
      {
         doCancel();
      }
   }


   /**
    * Lets the panels mark the dialog as changed or unchanged, and refreshes the Apply button to
    * match.
    */
   void setDirty(boolean dirty)
   {
         this.dirty = dirty;
         updateState();
   }


   /**
    * Copies each panel's values into the step objects in a fixed order. The SOD and notification
    * panels are applied here but are not checked in validateData. Setting initiallyLocked stops a
    * later Cancel from unlocking changes that have already been applied.
    */
   protected void apply()
   {
      propertiesPanel.apply();
      securityPanel.apply();
      sodPanel.apply();
      notificationPanel.apply();
      userDataPanel.apply();
      timeoutPanel.apply();
      setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
      initiallyLocked = true;
      applied = true;
   }


   /**
    * Returns true only when every checked panel passes and the user either has security groups on
    * the steps or chooses to go on without them. Each panel's validateData throws on its first bad
    * field, so checking stops at the first failure.
    */
   protected boolean validateData()
   {
      try
      {
         propertiesPanel.validateData();
         securityPanel.validateData();
         userDataPanel.validateData();
         timeoutPanel.validateData();


         if (securityPanel.hasAnySecurity())
         {
            return true;
         }
         else
         {

            // A yes/no warning about the missing security. Only a result of 1 stops the save, so
            // any other answer, including closing the box, lets it go ahead.
            int result = CLOptionPane.showConfirmDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_NO_SG_LINKED_TO_STEP").getMessage(), "Warning", 0, CLOptionPane.WARNING_MESSAGE);

            // Answering "no" sends the user back to the security tab
            if (result == 1)
            {
               tabbedPanel.setSelectedIndex(tabbedPanel.indexOfComponent(securityPanel));
               return false;
            }
            else
            {
               return true;
            }
         }


      }
      catch (InvalidDataException ex)
      {

         // The exception carries the field that failed. The tab holding it is brought to the front
         // and the field gets focus, so the user lands on the problem.
         Component c = ex.getComponent();

         FocusUtils.setSelectedTab(c);

         c.requestFocus();

      }

      // Reached only after an InvalidDataException, because both security branches return earlier.
      return false;
   }


   /**
    * Returns true when the data was checked and applied. On success dirty is cleared, which
    * disables Apply until the next auto-lock edit.
    */
   protected boolean doApply()
   {
      if (validateData())
      {
         apply();
         dirty = false;
         updateState();
         // Must come after updateState, which resets the status bar to the initial message.
         // Otherwise the success text would be overwritten.
         setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
         return true;
      }

      // The failure path also refreshes the state first, then shows the apply-failed status. dirty
      // stays as it was, so Apply stays enabled.
      updateState();
      setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());

      return false;

   }


   /**
    * In view-only mode the dialog closes without checking or applying anything. Otherwise it stays
    * open whenever doApply fails, and canceled is cleared only when it closes.
    */
   protected void doOK()
   {
      if (viewOnly || doApply())
      {
         setVisible(false);
         canceled = false;
      }
   }


   /**
    * Hides the dialog first, then unlocks only when the lock was not held at opening and is held
    * now, which means this dialog took it. If unlocking fails, the error is shown to the user.
    */
   protected void doCancel()
   {
      setVisible(false);
      if (!initiallyLocked && boss.isLocked())
      {
         try
         {
            boss.unlock();
         }
         catch (AppException ex)
         {
            CLOptionPane.showMessageDialog(this, ex);
         }
      }
      // If Apply succeeded earlier, Cancel still reports the dialog as not canceled, because the
      // step objects were already changed.
      canceled = !applied;
   }


   /**
    * False until the dialog is closed. After that, true only when Cancel closed a dialog that had
    * never applied.
    */
   public boolean hasBeenCanceled()
   {
      return canceled;
   }


   /**
    * Maps the standard visibility call onto the dialog pane's show and hide methods. doOK and
    * doCancel rely on this to close the dialog.
    */
   public void setVisible(boolean visible)
   {
      if (visible)
      {
         showDialogPane(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_DIALOG_TITLE.TXT"), 0, 0);
      }
      else
      {
         hideDialogPane();
      }
   }


   /**
    * Makes the dialog window larger than the pane by the offset constants.
    */
   protected void correctDialogSize()
   {
      getCLDialog().setSize(getWidth() + DIALOG_WIDTH_OFFSET, getHeight() + DIALOG_HEIGHT_OFFSET);
     }


   /**
    * Runs after the dialog appears and disables tabs that have nothing to edit. User data is
    * disabled when the dynamic panel loaded no fields. With several steps, every tab except
    * security and timeout is disabled, since those panels only know the first step.
    */
   protected void dialogMadeVisible()
   {
      if (userDataPanel.isEmpty())
      {
         tabbedPanel.setEnabledAt(TAB_INDEX_USER_DATA, false);
      }

      if (steps.length > 1)
      {
         tabbedPanel.setEnabledAt(TAB_INDEX_PROPERTIES, false);
         tabbedPanel.setEnabledAt(TAB_INDEX_NOTIFICATIONS, false);
         tabbedPanel.setEnabledAt(TAB_INDEX_USER_DATA, false);
         tabbedPanel.setEnabledAt(TAB_INDEX_RESULTS, false);
         tabbedPanel.setEnabledAt(TAB_INDEX_SOD, false);
      }
   }


   /**
    * Called by the auto-locking fields when editing starts. A successful request, or a missing
    * boss, marks the dialog dirty. A LockException is recorded and thrown again to the field. Any
    * other exception is swallowed, leaving dirty unchanged, because the failing call comes before
    * dirty is set.
    */
   public void requestLock(Object source) throws LockException
   {
      try
      {
         if (boss != null)
         {
            boss.requestLock(source);
         }
         dirty = true;
         updateState();
      }
      catch (Exception e)
      {
         if (e instanceof LockException)
         {
            hasLockException = true;
            throw (LockException) e;
         }
      }
   }


   /**
    * Apply is enabled exactly when dirty is true. The status bar is reset to the initial message
    * on every call, which wipes any earlier status.
    */
   void updateState()
   {
      getSaveButton().setEnabled(dirty);
      setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
   }


   /**
    * The Properties tab. The constructor builds every row once. init shows or hides rows for the
    * step's type and command and loads the values. validateData checks them, and apply writes them
    * back to dialog.step. As a static nested class, it reaches dialog state only through its
    * dialog field.
    */
   static class PropertiesPanel extends CLPanel implements ActionListener
   {
      CLTextField stepNumberTF;
      CLTextField stepNameTF;
      CLComboBox jumpReceiveLabelCB;
      CLTextField actionButtonLabelTF;
      CLTextField descTF;
      CLTextField sourceTypeTF;
      CLTextField sourceNameTF;
      CLTextField avgLeadTimeTF;
      CLComboBox workflowParamCB;
      CLAutoCompTextField parentStatusATF;
      CLTextField curPercentCompleteTF;
      UserAutoCompTextField parentATUserATF;
      CLAutoCompTextField parentATGroupATF;
      CLComboBox workflowStepAuthType;
      CLLabel labelParentATUserATF;
      CLLabel labelParentATGroupATF;
      CLLabel labelWorkflowStepAuthType;
      CLAutoCompTextField sourceEnvATF;
      CLAutoCompTextField sourceEnvGroupATF;
      CLAutoCompTextField destEnvATF;
      CLAutoCompTextField destEnvGroupATF;
      CLAutoCompTextField allowedRequestTypesATF;
      CLAutoCompTextField defaultRequestTypeATF;
      CLAutoCompTextField allowedPKGWorkflowsATF;
      CLAutoCompTextField defaultPKGWorkflowATF;
      CLComboBox crtRefRelationshipCB;
      CLComboBox pkgRefRelationshipCB;
      CLYesNoBG versionControlYN;
      CLYesNoBG enabledFlagYN;
      CLLabel displayLabel;
      CLComboBox displayCB;
      CLLabel releaseIsRequiredLabel;
      CLYesNoBG releaseIsRequiredYN;
      CLLabel labelInformationURL;
      CLUrlPanel urlPanel;
      /**
       * The step name and the action button label are each limited to 80 characters through the
       * fields' length constraints.
       */
      final int WORKFLOW_STEP_NAME_LENGTH = 80;
      final int ACTION_BUTTON_LABEL_LENGTH = 80;

      CLLabel workflowParamLabel;
      CLLabel avgLeadTimeLabel;
      CLLabel versionControlLabel;
      CLLabel jumpReceiveLabel;
      CLLabel allowedRequestTypesLabel;
      CLLabel defaultRequestTypeLabel;
      CLLabel allowedPKGWorkflowsLabel;
      CLLabel defaultPKGWorkflowLabel;
      CLLabel crtRefRelationshipLabel;
      CLLabel pkgRefRelationshipLabel;


      CLRadioButton sourceEnvRB;
      CLRadioButton sourceEnvGroupRB;
      CLRadioButton destEnvRB;
      CLRadioButton destEnvGroupRB;
      CLPanel sourcePanel;
      CLPanel destPanel;
      private final WorkflowStepDialog dialog;


      public PropertiesPanel(WorkflowStepDialog dialog)
      {
         this.dialog = dialog;
         setLayout(new GridBagLayout());
         LayoutConstructor layout = new LayoutConstructor(this);

         // Each form row adds a label in column 0 and its field in column 1 with the same
         // LayoutConstructor call pattern. A new row should copy that pattern to line up.
         CLLabel label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "STEP_NUMBER_PROMPT.TXT"));
         stepNumberTF = new CLTextField(30);
         stepNumberTF.setComponentID("WfStpDlgStepNumber");
         // Read-only; init fills it from the step's sort order.
         stepNumberTF.setEditable(false);
         label.setLabelFor(stepNumberTF);
         layout.add(label, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(stepNumberTF, 1, 1, 1.0f, 0.0f, 101, 104);

         label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "STEP_NAME_PROMPT.TXT"));
         label.setRequired(true);
         stepNameTF = new CLTextField();
         stepNameTF.setComponentID("WfStpDlgStepName");
         // With auto-locking on, the first edit calls dialog.requestLock. The same two calls are
         // repeated on every editable field below.
         stepNameTF.setAutoLockingEnabled(true);
         stepNameTF.addAutoLockingListener(dialog);
         stepNameTF.setLengthConstraintEnabled(true);
         stepNameTF.setLengthConstraint(WORKFLOW_STEP_NAME_LENGTH);
         label.setLabelFor(stepNameTF);
         layout.add(label, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(stepNameTF, 1, 1, 1.0f, 0.0f, 101, 104);

         label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "ACTION_BUTTON_LABEL_PROMPT.TXT"));
         label.setRequired(false);
         actionButtonLabelTF = new CLTextField();
         actionButtonLabelTF.setComponentID("WfStpDlgActionButtonLabel");
         actionButtonLabelTF.setAutoLockingEnabled(true);
         actionButtonLabelTF.addAutoLockingListener(dialog);
         actionButtonLabelTF.setLengthConstraintEnabled(true);
         actionButtonLabelTF.setLengthConstraint(ACTION_BUTTON_LABEL_LENGTH);
         label.setLabelFor(actionButtonLabelTF);
         layout.add(label, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(actionButtonLabelTF, 1, 1, 1.0f, 0.0f, 101, 104);


         label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
         descTF = new CLTextField();
         descTF.setLengthConstraintEnabled(true);
         // The description is limited to 240 characters.
         descTF.setLengthConstraint(240);
         descTF.setComponentID("WfStpDlgDescription");
         descTF.setAutoLockingEnabled(true);
         descTF.addAutoLockingListener(dialog);
         label.setLabelFor(descTF);
         layout.add(label, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(descTF, 1, 1, 1.0f, 0.0f, 101, 104);


         label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "SOURCE_TYPE_PROMPT.TXT"));
         sourceTypeTF = new CLTextField();
         sourceTypeTF.setComponentID("WfStpDlgSourceType");
         // Disabled; init fills it with the step type's meaning from stepTypeHT.
         sourceTypeTF.setEnabled(false);
         label.setLabelFor(sourceTypeTF);
         layout.add(label, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(sourceTypeTF, 1, 1, 1.0f, 0.0f, 101, 104);


         label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "SOURCE_NAME_PROMPT.TXT"));
         sourceNameTF = new CLTextField();
         sourceNameTF.setComponentID("WfStpDlgSourceName");
         sourceNameTF.setEditable(false);
         label.setLabelFor(sourceNameTF);
         layout.add(label, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(sourceNameTF, 1, 1, 1.0f, 0.0f, 101, 104);

         label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
         enabledFlagYN = new CLYesNoBG();
         enabledFlagYN.setComponentID("WfStpDlgEnabledFlag");
         enabledFlagYN.setAutoLockingEnabled(true);
         enabledFlagYN.addAutoLockingListener(dialog);
         // This panel's actionPerformed handles the command, checking whether the step may be
         // enabled and turning the display combo on or off to match.
         enabledFlagYN.setActionCommand("ENABLED_FLAG_YN");
         enabledFlagYN.addActionListener(this);
         label.setLabelFor(enabledFlagYN);
         layout.add(label, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(enabledFlagYN, 1, 1, 1.0f, 0.0f, 101, 104);

         displayLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_PROMPT2.TXT"));
         displayCB = new CLComboBox();
         displayCB.setComponentID("WfStpDlgDisplay");
         displayCB.setAutoLockingEnabled(true);
         displayCB.addAutoLockingListener(dialog);
         displayLabel.setLabelFor(displayCB);
         layout.add(displayLabel, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(displayCB, 1, 1, 1.0f, 0.0f, 101, 104);
         // init later picks display options by position (items 0, 1 and 2), so this loaded list
         // must hold at least three entries.
         ValidationManager.load(displayCB);

         jumpReceiveLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "JUMP_OR_RECEIVE_STEP_LABEL_PROMPT.TXT"));
         jumpReceiveLabelCB = new CLComboBox();
         jumpReceiveLabelCB.setComponentID("WfStpDlgJumpReceiveLabel");
         jumpReceiveLabelCB.setAutoLockingEnabled(true);
         jumpReceiveLabelCB.addAutoLockingListener(dialog);
         // apply casts this combo's data to CodeString and reads its code as a string.
         jumpReceiveLabelCB.setReturnType(0);
         jumpReceiveLabel.setLabelFor(jumpReceiveLabelCB);
         layout.add(jumpReceiveLabel, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(jumpReceiveLabelCB, 1, 1, 1.0f, 0.0f, 101, 104);
         ValidationManager.load(jumpReceiveLabelCB);


         allowedRequestTypesLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "ALLOWED_REQUEST_TYPES_PROMPT.TXT"));
         allowedRequestTypesATF = new CLAutoCompTextField();
         allowedRequestTypesATF.setComponentID("WfStpDlgAllowedRequestTypes");
         allowedRequestTypesATF.setCompName("WfStpDlgAllowedRequestTypes");
         // The four auto-complete fields for request types and package workflows are only shown by
         // init when the matching create command flag is set.
         allowedRequestTypesATF.setPlugin(SessionManager.wfPlugin);
         allowedRequestTypesATF.setLabelName(allowedRequestTypesLabel.getText());
         // The allowed list accepts several values. The default field just below accepts one.
         allowedRequestTypesATF.setMulti(true);
         allowedRequestTypesATF.setAutoLockingEnabled(true);
         allowedRequestTypesATF.addAutoLockingListener(dialog);
         allowedRequestTypesLabel.setLabelFor(allowedRequestTypesATF);
         layout.add(allowedRequestTypesLabel, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(allowedRequestTypesATF, 1, 1, 1.0f, 0.0f, 101, 104);

         defaultRequestTypeLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "DEFAULT_REQUEST_TYPE_PROMPT.TXT"));
         defaultRequestTypeATF = new CLAutoCompTextField();
         defaultRequestTypeATF.setComponentID("WfStpDlgDefaultRequestType");
         defaultRequestTypeATF.setCompName("WfStpDlgDefaultRequestType");
         defaultRequestTypeATF.setPlugin(SessionManager.wfPlugin);
         defaultRequestTypeATF.setLabelName(defaultRequestTypeLabel.getText());
         defaultRequestTypeATF.setMulti(false);
         defaultRequestTypeATF.setAutoLockingEnabled(true);
         defaultRequestTypeATF.addAutoLockingListener(dialog);
         defaultRequestTypeLabel.setLabelFor(defaultRequestTypeATF);
         layout.add(defaultRequestTypeLabel, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(defaultRequestTypeATF, 1, 1, 1.0f, 0.0f, 101, 104);

         allowedPKGWorkflowsLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "ALLOWED_PACKAGE_WORKFLOWS_PROMPT.TXT"));
         allowedPKGWorkflowsATF = new CLAutoCompTextField();
         allowedPKGWorkflowsATF.setComponentID("WfStpDlgAllowedPkgWfs");
         allowedPKGWorkflowsATF.setCompName("WfStpDlgAllowedPkgWfs");
         allowedPKGWorkflowsATF.setPlugin(SessionManager.wfPlugin);
         allowedPKGWorkflowsATF.setLabelName(allowedPKGWorkflowsLabel.getText());
         allowedPKGWorkflowsATF.setMulti(true);
         allowedPKGWorkflowsATF.setAutoLockingEnabled(true);
         allowedPKGWorkflowsATF.addAutoLockingListener(dialog);
         allowedPKGWorkflowsLabel.setLabelFor(allowedPKGWorkflowsATF);
         layout.add(allowedPKGWorkflowsLabel, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(allowedPKGWorkflowsATF, 1, 1, 1.0f, 0.0f, 101, 104);

         defaultPKGWorkflowLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "DEFAULT_PACKAGE_WORKFLOW_PROMPT.TXT"));
         defaultPKGWorkflowATF = new CLAutoCompTextField();
         defaultPKGWorkflowATF.setComponentID("WfStpDlgDefaultPkgWf");
         defaultPKGWorkflowATF.setCompName("WfStpDlgDefaultPkgWf");
         defaultPKGWorkflowATF.setPlugin(SessionManager.wfPlugin);
         defaultPKGWorkflowATF.setLabelName(defaultPKGWorkflowLabel.getText());
         defaultPKGWorkflowATF.setMulti(false);
         defaultPKGWorkflowATF.setAutoLockingEnabled(true);
         defaultPKGWorkflowATF.addAutoLockingListener(dialog);
         defaultPKGWorkflowLabel.setLabelFor(defaultPKGWorkflowATF);
         layout.add(defaultPKGWorkflowLabel, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(defaultPKGWorkflowATF, 1, 1, 1.0f, 0.0f, 101, 104);

         crtRefRelationshipLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_REFERENCE_RELATIONSHIP_PROMPT.TXT"));
         crtRefRelationshipCB = new CLComboBox();
         crtRefRelationshipCB.setComponentID("WfStpDlgCrtRefRel");
         crtRefRelationshipCB.setAutoLockingEnabled(true);
         crtRefRelationshipCB.addAutoLockingListener(dialog);
         crtRefRelationshipCB.setReturnType(0);
         crtRefRelationshipLabel.setLabelFor(crtRefRelationshipCB);
         layout.add(crtRefRelationshipLabel, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(crtRefRelationshipCB, 1, 1, 1.0f, 0.0f, 101, 104);

         // Uses the same prompt as the request relationship row. init shows at most one of the
         // two, because isCreateRequest and isCreatePackageNoWait are never both set.
         pkgRefRelationshipLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_REFERENCE_RELATIONSHIP_PROMPT.TXT"));
         pkgRefRelationshipCB = new CLComboBox();
         pkgRefRelationshipCB.setComponentID("WfStpDlgPkgRefRel");
         pkgRefRelationshipCB.setAutoLockingEnabled(true);
         pkgRefRelationshipCB.addAutoLockingListener(dialog);
         pkgRefRelationshipCB.setReturnType(0);
         pkgRefRelationshipLabel.setLabelFor(pkgRefRelationshipCB);
         layout.add(pkgRefRelationshipLabel, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(pkgRefRelationshipCB, 1, 1, 1.0f, 0.0f, 101, 104);

         workflowParamLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_PARAMETER_PROMPT.TXT"));
         workflowParamCB = new CLComboBox();
         workflowParamCB.setComponentID("WfStpDlgWorkflowParam");
         workflowParamCB.setAutoLockingEnabled(true);
         workflowParamCB.addAutoLockingListener(dialog);
         // apply accepts three data types from this combo: a String for the none entry, a
         // CodeString for an invalid entry, or a WorkflowParameterCapsule.
         workflowParamCB.setReturnType(2);
         workflowParamLabel.setLabelFor(workflowParamCB);
         layout.add(workflowParamLabel, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(workflowParamCB, 1, 1, 1.0f, 0.0f, 101, 104);

         // The release-required row exists only when the step's command id is "6". init and apply
         // test the same condition before touching releaseIsRequiredYN, which is otherwise never
         // created.
         if (dialog.step.getWorkflowCommandId() != null && dialog.step.getWorkflowCommandId().toString().equals("6"))
         {
            releaseIsRequiredLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "RELEASE_IS_REQUIRED_PROMPT.TXT"));
            releaseIsRequiredYN = new CLYesNoBG();
            releaseIsRequiredLabel.setRequired(true);
            releaseIsRequiredYN.setComponentID("WfStpDlgReleaseIsRequired");
            releaseIsRequiredYN.setAutoLockingEnabled(true);
            releaseIsRequiredYN.addAutoLockingListener(dialog);
            releaseIsRequiredLabel.setLabelFor(releaseIsRequiredYN);
            layout.add(releaseIsRequiredLabel, 0, 1, 0.0f, 0.0f, 101, 110);
            layout.add(releaseIsRequiredYN, 1, 1, 1.0f, 0.0f, 101, 104);

         }

         // The source panel holds a pair of grouped radio buttons, each with its own auto-complete
         // field. Selecting one button enables its field and clears and disables the other,
         // through actionPerformed.
         sourcePanel = new CLPanel();
         sourcePanel.setLayout(new GridBagLayout());

         sourcePanel.setBevelStyle(5);
         layout.add(sourcePanel, 0, 2, 1.0f, 0.0f, 101, 104);
         LayoutConstructor sourceLayout = new LayoutConstructor(sourcePanel);

         sourceEnvRB = new CLRadioButton();
         sourceEnvRB.setAutoLockingEnabled(true);
         sourceEnvRB.addAutoLockingListener(dialog);
         sourceEnvRB.setText(ResourceUtil.getValue("KWFL_Resources", "SOURCE_ENVIRONMENT_PROMPT.TXT"));
         sourceEnvRB.setActionCommand("SOURCE_ENVIRONMENT_RB");
         sourceEnvRB.addActionListener(this);

         sourceEnvATF = new CLAutoCompTextField();
         sourceEnvATF.setComponentID("WfStpDlgSourceEnv");
         sourceEnvATF.setCompName("WfStpDlgSourceEnv");
         sourceEnvATF.setPlugin(SessionManager.wfPlugin);
         sourceEnvATF.setLabelName(sourceEnvRB.getText());
         sourceEnvATF.setAutoLockingEnabled(true);
         sourceEnvATF.addAutoLockingListener(dialog);

         sourceLayout.add(sourceEnvRB, 0, 1, 0.0f, 0.0f, 119, 110);
         sourceLayout.add(sourceEnvATF, 1, 1, 1.0f, 0.0f, 101, 104);

         sourceEnvGroupRB = new CLRadioButton();
         sourceEnvGroupRB.setAutoLockingEnabled(true);
         sourceEnvGroupRB.addAutoLockingListener(dialog);
         sourceEnvGroupRB.setText(ResourceUtil.getValue("KWFL_Resources", "SOURCE_ENVIRONMENT_GROUP_PROMPT.TXT"));
         sourceEnvGroupRB.setActionCommand("SOURCE_ENV_GROUP_RB");
         sourceEnvGroupRB.addActionListener(this);

         sourceEnvGroupATF = new CLAutoCompTextField();
         sourceEnvGroupATF.setComponentID("WfStpDlgSourceEnvGroup");
         sourceEnvGroupATF.setCompName("WfStpDlgSourceEnvGroup");
         sourceEnvGroupATF.setPlugin(SessionManager.wfPlugin);
         sourceEnvGroupATF.setLabelName(sourceEnvGroupRB.getText());
         sourceEnvGroupATF.setAutoLockingEnabled(true);
         sourceEnvGroupATF.addAutoLockingListener(dialog);

         sourceLayout.add(sourceEnvGroupRB, 0, 1, 0.0f, 0.0f, 119, 110);
         sourceLayout.add(sourceEnvGroupATF, 1, 1, 1.0f, 0.0f, 101, 104);

         CLCheckboxGroup sourceChoicesGroup = new CLCheckboxGroup();
         sourceChoicesGroup.add(sourceEnvRB);
         sourceChoicesGroup.add(sourceEnvGroupRB);

         // Clicking fires actionPerformed, so the panel starts with the environment field enabled
         // and the group field disabled and empty.
         sourceEnvRB.doClick();

         destPanel = new CLPanel();
         destPanel.setLayout(new GridBagLayout());

         destPanel.setBevelStyle(5);
         layout.add(destPanel, 0, 2, 1.0f, 0.0f, 101, 104);

         LayoutConstructor destLayout = new LayoutConstructor(destPanel);

         destEnvRB = new CLRadioButton();
         destEnvRB.setAutoLockingEnabled(true);
         destEnvRB.addAutoLockingListener(dialog);
         destEnvRB.setText(ResourceUtil.getValue("KWFL_Resources", "DEST_ENVIRONMENT_PROMPT.TXT"));
         destEnvRB.setActionCommand("DEST_ENVIRONMENT_RB");
         destEnvRB.addActionListener(this);

         destEnvATF = new CLAutoCompTextField();
         destEnvATF.setComponentID("WfStpDlgDestEnv");
         destEnvATF.setCompName("WfStpDlgDestEnv");
         destEnvATF.setPlugin(SessionManager.wfPlugin);
         destEnvATF.setLabelName(destEnvRB.getText());
         destEnvATF.setAutoLockingEnabled(true);
         destEnvATF.addAutoLockingListener(dialog);

         destLayout.add(destEnvRB, 0, 1, 0.0f, 0.0f, 119, 110);
         destLayout.add(destEnvATF, 1, 1, 1.0f, 0.0f, 101, 104);

         destEnvGroupRB = new CLRadioButton();
         destEnvGroupRB.setAutoLockingEnabled(true);
         destEnvGroupRB.addAutoLockingListener(dialog);
         destEnvGroupRB.setText(ResourceUtil.getValue("KWFL_Resources", "DEST_ENVIRONMENT_GROUP_PROMPT.TXT"));
         destEnvGroupRB.setActionCommand("DEST_ENV_GROUP_RB");
         destEnvGroupRB.addActionListener(this);

         destEnvGroupATF = new CLAutoCompTextField();
         destEnvGroupATF.setComponentID("WfStpDlgDestEnvGroup");
         destEnvGroupATF.setCompName("WfStpDlgDestEnvGroup");
         destEnvGroupATF.setPlugin(SessionManager.wfPlugin);
         destEnvGroupATF.setLabelName(destEnvGroupRB.getText());
         destEnvGroupATF.setAutoLockingEnabled(true);
         destEnvGroupATF.addAutoLockingListener(dialog);

         destLayout.add(destEnvGroupRB, 0, 1, 0.0f, 0.0f, 119, 110);
         destLayout.add(destEnvGroupATF, 1, 1, 1.0f, 0.0f, 101, 104);

         // The destination pair uses the same grouping and enable/clear behaviour as the source
         // pair.
         CLCheckboxGroup destChoicesGroup = new CLCheckboxGroup();
         destChoicesGroup.add(destEnvRB);
         destChoicesGroup.add(destEnvGroupRB);

         // Default to the destination environment unless a lock request has failed
         if (!dialog.hasLockException)
         {
            destEnvRB.doClick();
         }

         versionControlLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "SAVE_TO_OM_OR_GLM_ARCHIVE_PROMPT.TXT"));
         // Created with "N" selected, for steps whose stored flag never overwrites it.
         versionControlYN = new CLYesNoBG("N");
         versionControlYN.setComponentID("WfStpDlgVersionControl");
         versionControlYN.setAutoLockingEnabled(true);
         versionControlYN.addAutoLockingListener(dialog);

         versionControlLabel.setLabelFor(versionControlYN);
         layout.add(versionControlLabel, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(versionControlYN, 1, 1, 1.0f, 0.0f, 101, 104);


         avgLeadTimeLabel = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "AVG_LEAD_TIME_PROMPT.TXT"));
         avgLeadTimeTF = new CLTextField();
         avgLeadTimeTF.setComponentID("WfStpDlgAvgLeadTime");
         avgLeadTimeTF.setAutoLockingEnabled(true);
         avgLeadTimeTF.addAutoLockingListener(dialog);
         // Numeric mask only. apply parses the text with Integer.valueOf and stores null when
         // parsing fails, for example for empty text.
         avgLeadTimeTF.setDataMaskCode("NUMERIC");

         avgLeadTimeLabel.setLabelFor(avgLeadTimeTF);
         layout.add(avgLeadTimeLabel, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(avgLeadTimeTF, 1, 1, 1.0f, 0.0f, 101, 104);


         // A frame with product scope "RI" gets the request status prompt. Any other scope gets
         // the project status prompt.
         label = new CLLabel(dialog.workflowInternalFrame.getProductScopeCode().equals("RI") ? ResourceUtil.getValue("KNTA_Resources", "REQUEST_STATUS_PROMPT.TXT") : ResourceUtil.getValue("KWFL_Resources", "PROJECT_STATUS_PROMPT.TXT"));
         parentStatusATF = new CLAutoCompTextField();
         parentStatusATF.setComponentID("WfStpDlgParentStatus");
         parentStatusATF.setPlugin(SessionManager.wfPlugin);
         parentStatusATF.setLabelName(label.getText());
         parentStatusATF.setAutoLockingEnabled(true);
         parentStatusATF.addAutoLockingListener(dialog);

         label.setLabelFor(parentStatusATF);
         layout.add(label, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(parentStatusATF, 1, 1, 1.0f, 0.0f, 101, 104);


         // Whole numbers only. validateData limits an editable value to 0 through 99.
         curPercentCompleteTF = new CLTextField();
         curPercentCompleteTF.setDataMaskCode("NUMERIC");

         label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "CURRENT_PERCENT_COMPLETE_PROMPT.TXT"));
         curPercentCompleteTF.setDecimalPlaces(0);
         curPercentCompleteTF.setLabelText(label.getText());
         curPercentCompleteTF.setAutoLockingEnabled(true);
         curPercentCompleteTF.addAutoLockingListener(dialog);

         label.setLabelFor(curPercentCompleteTF);
         layout.add(label, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(curPercentCompleteTF, 1, 1, 1.0f, 0.0f, 101, 104);


         labelParentATUserATF = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "PARENT_ASSIGNED_TO_USER_PROMPT.TXT"));
         parentATUserATF = new UserAutoCompTextField();
         parentATUserATF.setCompName("WfStpDlgParentATUser");
         parentATUserATF.setComponentID("WfStpDlgParentATUser");
         parentATUserATF.setPlugin(SessionManager.wfPlugin);
         parentATUserATF.setLabelName(labelParentATUserATF.getText());
         parentATUserATF.setAutoLockingEnabled(true);
         parentATUserATF.addAutoLockingListener(dialog);

         labelParentATUserATF.setLabelFor(parentATUserATF);
         layout.add(labelParentATUserATF, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(parentATUserATF, 1, 1, 1.0f, 0.0f, 101, 104);

         labelParentATGroupATF = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "PARENT_ASSIGNED_TO_GROUP_PROMPT.TXT"));
         parentATGroupATF = new CLAutoCompTextField();
         parentATGroupATF.setCompName("WfStpDlgParentATGroup");
         parentATGroupATF.setComponentID("WfStpDlgParentATGroup");
         parentATGroupATF.setPlugin(SessionManager.wfPlugin);
         parentATGroupATF.setLabelName(labelParentATGroupATF.getText());
         parentATGroupATF.setAutoLockingEnabled(true);
         parentATGroupATF.addAutoLockingListener(dialog);


         labelParentATGroupATF.setLabelFor(parentATGroupATF);
         layout.add(labelParentATGroupATF, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(parentATGroupATF, 1, 1, 1.0f, 0.0f, 101, 104);

         // URL for workflow step information
         labelInformationURL = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_INFORMATION_LABEL.TXT"));
         // The URL field gets the same auto-locking and, in init, the same view-only rule as the
         // other inputs.
         urlPanel = new CLUrlPanel();
         urlPanel.init(SessionManager.getLogonApplet());
         urlPanel.getTextField().setAutoLockingEnabled(true);
         urlPanel.getTextField().addAutoLockingListener(dialog);

         layout.add(labelInformationURL, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(urlPanel, 1, 1, 1.0f, 0.0f, 101, 104);

         // authentication type
         labelWorkflowStepAuthType = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_STEP_AUTHENTICATION_TYPE.TXT"));
         workflowStepAuthType = new CLComboBox();
         // apply casts this combo's data to String before storing it as the step's authentication
         // type code.
         workflowStepAuthType.setReturnType(1);
         workflowStepAuthType.setComponentID("WfStpDlgAuthenticationType");
         workflowStepAuthType.setAutoLockingEnabled(true);
         workflowStepAuthType.addAutoLockingListener(dialog);
         labelWorkflowStepAuthType.setLabelFor(workflowStepAuthType);
         layout.add(labelWorkflowStepAuthType, 0, 1, 0.0f, 0.0f, 101, 110);
         layout.add(workflowStepAuthType, 1, 1, 1.0f, 0.0f, 101, 104);
         ValidationManager.load(workflowStepAuthType);

         // Runs only for the first panel ever built. Later dialogs reuse the shared table, and a
         // lookup failure is shown in a message box.
         try
         {
            if (stepTypeHT == null)
            {
               // The initial capacity is 7. The Hashtable grows if the lookup returns more
               // entries.
               stepTypeHT = new Hashtable(7);

               CodeString[] items = SessionManager.wfPlugin.getLookups("STEP_TYPE");
               for (int i = 0; i < items.length; i++)
               {
                  stepTypeHT.put(items[i].getCode(), items[i].getMeaning());
               }

            }
         }
         catch (Exception ex)
         {
            CLOptionPane.showMessageDialog(this, ex);
         }

      }


      /**
       * Handles the four environment radio buttons and the enabled flag. Switching a radio button
       * clears the field of the other button in the pair, so only one of environment or
       * environment group is ever saved per side.
       */
      public void actionPerformed(ActionEvent e)
      {
         String cmd = e.getActionCommand();

         if (cmd.equals("SOURCE_ENVIRONMENT_RB"))
         {
            sourceEnvATF.setEnabled(true);
            sourceEnvGroupATF.setEnabled(false);
            sourceEnvGroupATF.setData(null);
         }
         else if (cmd.equals("SOURCE_ENV_GROUP_RB"))
         {
            sourceEnvGroupATF.setEnabled(true);
            sourceEnvATF.setEnabled(false);
            sourceEnvATF.setData(null);
         }
         else if (cmd.equals("DEST_ENVIRONMENT_RB"))
         {
            destEnvATF.setEnabled(true);
            destEnvGroupATF.setEnabled(false);
            destEnvGroupATF.setData(null);
         }
         else if (cmd.equals("DEST_ENV_GROUP_RB"))
         {
            destEnvGroupATF.setEnabled(true);
            destEnvATF.setEnabled(false);
            destEnvATF.setData(null);
         }
         else if (cmd.equals("ENABLED_FLAG_YN"))
         {
            // Turning a step on asks the boss whether it may be used in release distribution,
            // using the frame's flag. A refusal or an exception puts the flag back to "N" and
            // tells the user why.
            if (enabledFlagYN.getData().equals("Y"))
            {
               try
               {
                  if (!dialog.boss.okayToUseInReleaseDist(dialog.step, DBUtils.parseYN(dialog.workflowInternalFrame.getUseInReleaseDistFlag())))
                  {
                     enabledFlagYN.setData("N");
                     CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_CANNOT_BE_ENABLED"));
                  }
               }
               catch (Exception ex)
               {
                  enabledFlagYN.setData("N");
                  CLOptionPane.showMessageDialog(this, ex);
               }
            }
            // Runs for both Y and N, so the display combo always follows the final flag value.
            displayCB.setEnabled(enabledFlagYN.getData().equals("Y") && !dialog.viewOnly);
         }
      }


      /**
       * Must run once, after the constructor, because it appends items to workflowParamCB and sets
       * the dialog's command flags. The command flags are set first, since visibility, loading and
       * the later data copy all depend on them.
       */
      public void init()
      {

         // Set for command ids "4" and "5". Only used to make percent complete read-only.
         boolean isCloseStep = false;

         if (dialog.step.isExecution())
         {
            try
            {
               // Only an execution of type COMMAND sets a flag. If the execution can't be loaded,
               // the error is shown and every flag stays false, so the step is treated as a plain
               // execution.
               ExecutionCapsule eCap = SessionManager.wfPlugin.getExecutionByID(dialog.step.getStepSourceId());
               if (eCap.getFieldAt(ExecutionCapsule.EXECUTION_TYPE_CODE).toString().equals("COMMAND"))
               {
                  String workflowCommandID = ((CodeString) eCap.getFieldAt(ExecutionCapsule.WORKFLOW_COMMAND_ID)).getCodeAsString();
                  if (workflowCommandID.toString().equals("8"))
                  {
                     dialog.isJump = true;
                  }
                  else if (workflowCommandID.toString().equals("9"))
                  {
                     dialog.isReceive = true;
                  }
                  else if (workflowCommandID.toString().equals("11"))
                  {
                     dialog.isCreateRequest = true;
                  }
                  else if (workflowCommandID.toString().equals("7"))
                  {
                     dialog.isCreatePackageNoWait = true;
                  }
                  else if (workflowCommandID.toString().equals("2"))
                  {
                     dialog.isCreatePacakgeAndWait = true;
                  }
                  else if (workflowCommandID.equals("4") || workflowCommandID.equals("5"))
                  {
                     isCloseStep = true;
                  }
               }
            }
            catch (Exception e)
            {
               CLOptionPane.showMessageDialog(this, e);
            }

         }

         // The default request type and default package workflow fields get a token provider. It
         // combines the frame's token sources with two extra sources that expose this panel's
         // allowed lists under the WFS.ALLOWED_REQUEST_TYPES and WFS.ALLOWED_PACKAGE_WORKFLOWS
         // tokens.
         TokenValueProviderSupport tvpSupport = new TokenValueProviderSupport(4);
         dialog.workflowInternalFrame.registerTokenSources(tvpSupport);
         tvpSupport.addTokenSource("WFS.ALLOWED_REQUEST_TYPES", new WorkflowStepDialogClosure2(this), allowedRequestTypesLabel.getText());
         tvpSupport.addTokenSource("WFS.ALLOWED_PACKAGE_WORKFLOWS", new WorkflowStepDialogClosure3(this), allowedPKGWorkflowsLabel.getText());
         defaultPKGWorkflowATF.addTokenValueProvider(tvpSupport);
         defaultRequestTypeATF.addTokenValueProvider(tvpSupport);

         // Request fields show only for the create-request command. Package workflow fields show
         // for both create-package commands, but the relationship combo shows only for the no-wait
         // one.
         allowedRequestTypesLabel.setVisible(dialog.isCreateRequest);
         allowedRequestTypesATF.setVisible(dialog.isCreateRequest);
         defaultRequestTypeLabel.setVisible(dialog.isCreateRequest);
         defaultRequestTypeATF.setVisible(dialog.isCreateRequest);
         allowedPKGWorkflowsLabel.setVisible(dialog.isCreatePackageNoWait || dialog.isCreatePacakgeAndWait);
         allowedPKGWorkflowsATF.setVisible(dialog.isCreatePackageNoWait || dialog.isCreatePacakgeAndWait);
         defaultPKGWorkflowLabel.setVisible(dialog.isCreatePackageNoWait || dialog.isCreatePacakgeAndWait);
         defaultPKGWorkflowATF.setVisible(dialog.isCreatePackageNoWait || dialog.isCreatePacakgeAndWait);
         crtRefRelationshipLabel.setVisible(dialog.isCreateRequest);
         crtRefRelationshipCB.setVisible(dialog.isCreateRequest);
         pkgRefRelationshipLabel.setVisible(dialog.isCreatePackageNoWait);
         pkgRefRelationshipCB.setVisible(dialog.isCreatePackageNoWait);

         // Only the matching branch loads its validations, so the other auto-complete fields and
         // combos stay unloaded. The blank entry is removed from the relationship combo so a value
         // is always selected. It starts on the preset relationship when that is present, and the
         // step's stored value replaces it further down when it is not null.
         if (dialog.isCreateRequest)
         {
            defaultRequestTypeATF.setQuietTokenParsing(true);
            ValidationManager.loadSQL(defaultRequestTypeATF);
            ValidationManager.load(crtRefRelationshipCB);

            crtRefRelationshipCB.removeItem(CLComboBox.BLANK);
            CodeString defaultRel = new CodeString("", DBConstants.REF_REQUEST_IS_RELATED);
            if (crtRefRelationshipCB.getIndexOf(defaultRel) != -1)
            {
               crtRefRelationshipCB.setSelectedItem(defaultRel);
            }
         }
         else if (dialog.isCreatePackageNoWait)
         {
            defaultPKGWorkflowATF.setQuietTokenParsing(true);
            ValidationManager.loadSQL(defaultPKGWorkflowATF);
            ValidationManager.load(pkgRefRelationshipCB);

            pkgRefRelationshipCB.removeItem(CLComboBox.BLANK);
            CodeString defaultRel = new CodeString("", DBConstants.REF_REQUEST_HAS_RELATED_CR);
            if (pkgRefRelationshipCB.getIndexOf(defaultRel) != -1)
            {
               pkgRefRelationshipCB.setSelectedItem(defaultRel);
            }
         }
         else if (dialog.isCreatePacakgeAndWait)
         {
            defaultPKGWorkflowATF.setQuietTokenParsing(true);
            ValidationManager.loadSQL(defaultPKGWorkflowATF);
         }
         // Shown only for jump and receive steps, and editable only when the dialog is not
         // view-only.
         jumpReceiveLabel.setVisible(dialog.isJump || dialog.isReceive);
         jumpReceiveLabelCB.setVisible(dialog.isJump || dialog.isReceive);
         jumpReceiveLabelCB.setEnabled((dialog.isJump || dialog.isReceive) && !dialog.viewOnly);
         // Condition steps hide the result parameter and the average lead time.
         workflowParamLabel.setVisible(!dialog.step.isCondition());
         workflowParamCB.setVisible(!dialog.step.isCondition());
         avgLeadTimeLabel.setVisible(!dialog.step.isCondition());
         avgLeadTimeTF.setVisible(!dialog.step.isCondition());
         // The environment panels apply only to execution and sub-workflow steps, the same types
         // whose environment values init loads and apply saves.
         sourcePanel.setVisible(dialog.step.isExecution() || dialog.step.isSubWorkflow());
         destPanel.setVisible(dialog.step.isExecution() || dialog.step.isSubWorkflow());

         // The archive flag row shows only for execution steps, and only when
         // SessionManager.isAcceleratorInstalled(1) returns true.
         if (SessionManager.isAcceleratorInstalled(1))
         {
            versionControlLabel.setVisible(dialog.step.isExecution());
            versionControlYN.setVisible(dialog.step.isExecution());
         }
         else
         {
            versionControlLabel.setVisible(false);
            versionControlYN.setVisible(false);
         }

         stepNameTF.setEnabled(!dialog.viewOnly);
         actionButtonLabelTF.setEnabled(!dialog.viewOnly);
         workflowParamCB.setEnabled(!dialog.viewOnly);

         avgLeadTimeTF.setEditable(!dialog.viewOnly);
         avgLeadTimeTF.setEnabled(!dialog.viewOnly);


         // When editing is allowed, the radio buttons and fields keep the enabled state set by the
         // most recent doClick.
         if (dialog.viewOnly)
         {
            sourceEnvRB.setEnabled(false);
            sourceEnvATF.setEnabled(false);
            sourceEnvGroupRB.setEnabled(false);
            sourceEnvGroupATF.setEnabled(false);

            destEnvRB.setEnabled(false);
            destEnvATF.setEnabled(false);
            destEnvGroupRB.setEnabled(false);
            destEnvGroupATF.setEnabled(false);
         }

         urlPanel.getTextField().setEnabled(!dialog.viewOnly);

         // Parent status can be edited only in the "RI" product scope. Percent complete is
         // read-only for the steps marked as close steps above.
         parentStatusATF.setEditable(!dialog.viewOnly && dialog.workflowInternalFrame.getProductScopeCode().equals("RI"));
         curPercentCompleteTF.setEditable(!dialog.viewOnly && !isCloseStep);
         parentATUserATF.setEditable(!dialog.viewOnly);
         parentATGroupATF.setEditable(!dialog.viewOnly);

         // In the "RD" scope, the parent assignee fields are disabled even when the dialog can be
         // edited.
         if (dialog.workflowInternalFrame.getProductScopeCode().equals("RD"))
         {
            parentATGroupATF.setEnabled(false);
            parentATUserATF.setEnabled(false);
         }

         // The authentication type applies only to APPROVAL steps and manual EXECUTION steps
         if ("APPROVAL".equals(dialog.step.getStepTypeCode()) || ("EXECUTION".equals(dialog.step.getStepTypeCode()) && "MANUAL".equals(dialog.step.getProcessingTypeCode())))
         {
            workflowStepAuthType.setEnabled(!dialog.viewOnly);
         }
         else
         {
            workflowStepAuthType.setEnabled(false);
         }

         versionControlYN.setEnabled(!dialog.viewOnly);
         descTF.setEditable(!dialog.viewOnly);
         // A step with incoming transitions can't have its enabled flag changed here.
         enabledFlagYN.setEnabled(!dialog.viewOnly && !dialog.boss.hasIncomingTransitions(dialog.step.getWorkflowStepId()));


         // The component name gets the step's product scope code added, so a step with scope "RI"
         // uses "WfStpDlgParentStatusRI".
         parentStatusATF.setCompName(new StringBuffer().append("WfStpDlgParentStatus").append(dialog.step.getProductScopeCode()).toString());
         stepNameTF.setText(dialog.step.getStepName());
         actionButtonLabelTF.setText(dialog.step.getActionButtonLabel());
         stepNumberTF.setText(dialog.step.getSortOrder().toString());
         sourceNameTF.setText(dialog.step.getStepSource().getMeaning());

         // A type code missing from the cached lookups shows the question-mark resource instead of
         // a meaning.
         String stepType = (String) stepTypeHT.get(dialog.step.getStepTypeCode());
         sourceTypeTF.setText(stepType == null ? ResourceUtil.getValue("KWFL_Resources", "QUESTION_MARK.TXT") : stepType);

         if (dialog.step.isApproval() || dialog.step.isExecution() || dialog.step.isSubWorkflow())
         {
            // Other step types leave the lead time field empty.
            avgLeadTimeTF.setData(dialog.step.getAverageLeadTime());
         }

         if (dialog.step.getWorkflowCommandId() != null && dialog.step.getWorkflowCommandId().toString().equals("6"))
         {
            releaseIsRequiredYN.setEnabled(!dialog.viewOnly);
            releaseIsRequiredYN.setData(dialog.step.getReleaseIsRequiredFlag());
         }

         // Each field is filled, and its radio button is clicked when the stored code is
         // non-empty. Clicking clears the other field of the pair. If a step stores both a source
         // environment and a source group, the group is loaded and clicked last, so the
         // environment field ends up cleared and the group wins. The destination pair works the
         // same way.
         if (dialog.step.isExecution() || dialog.step.isSubWorkflow())
         {
            CodeString cs = dialog.step.getSourceEnvironment();
            sourceEnvATF.setData(cs);
            if (cs != null && cs.getCode() != null && !cs.getCode().equals(""))
            {
               sourceEnvRB.doClick();
            }

            cs = dialog.step.getSourceEnvGroup();
            sourceEnvGroupATF.setData(cs);
            if (cs != null && cs.getCode() != null && !cs.getCode().equals(""))
            {
               sourceEnvGroupRB.doClick();
            }

            cs = dialog.step.getDestEnvironment();
            destEnvATF.setData(cs);
            if (cs != null && cs.getCode() != null && !cs.getCode().equals(""))
            {
               destEnvRB.doClick();
            }

            cs = dialog.step.getDestEnvGroup();
            destEnvGroupATF.setData(cs);
            if (cs != null && cs.getCode() != null && !cs.getCode().equals(""))
            {
               destEnvGroupRB.doClick();
            }

            versionControlYN.setData(dialog.step.getOmArchiveFlag());

            if (dialog.isJump || dialog.isReceive)
            {
               jumpReceiveLabelCB.setData(dialog.step.getJumpReceiveLabelCode());
            }
            if (dialog.isCreateRequest)
            {
               allowedRequestTypesATF.setData(dialog.step.getRequestType());
               defaultRequestTypeATF.setData(dialog.step.getDefaultChildReqRt());
            }
            if (dialog.isCreatePackageNoWait || dialog.isCreatePacakgeAndWait)
            {
               allowedPKGWorkflowsATF.setData(dialog.step.getAllowedChildPkgWf());
               defaultPKGWorkflowATF.setData(dialog.step.getDefaultChildPkgWf());
            }
            // The stored relationship replaces the combo's default only when it is not null.
            if (dialog.isCreateRequest)
            {
               if (dialog.step.getRefRelationship() != null)
               {
                  crtRefRelationshipCB.setData(dialog.step.getRefRelationship());
               }

            }
            if (dialog.isCreatePackageNoWait)
            {
               if (dialog.step.getRefRelationship() != null)
               {
                  pkgRefRelationshipCB.setData(dialog.step.getRefRelationship());
               }
            }

         }
         // Reaches this panel's own urlPanel through the dialog, which has already stored this
         // panel in propertiesPanel.
         dialog.propertiesPanel.urlPanel.setData(dialog.step.getInformationUrl());
         descTF.setData(dialog.step.getDescription());
         parentStatusATF.setData(dialog.step.getParentStatus());
         curPercentCompleteTF.setData(dialog.step.getPercentComplete());
         parentATUserATF.setData(dialog.step.getParentAssignedToUser());
         parentATGroupATF.setData(dialog.step.getParentAssignedToGroup());
         // Loaded before the display combo is set up, because the display combo's enabled state
         // depends on this flag.
         enabledFlagYN.setData(dialog.step.getEnabledFlag());
         workflowStepAuthType.setData(dialog.step.getStepAuthTypeCode());


         displayCB.setEnabled(enabledFlagYN.getData().equals("Y") && !dialog.viewOnly);
         // The item array is taken before any removal, so cs[0], cs[1] and cs[2] refer to the full
         // list. Approval steps and non-immediate execution steps lose the third option and
         // default to the first. Immediate execution steps default to the second. Sub-workflow
         // steps default to the first, and condition steps to the third. A stored display code
         // always overrides the default.
         CodeString cs[] = displayCB.getComboBoxCodeStringItems();

         if (dialog.step.isApproval())
         {
            displayCB.removeCodeString(cs[2]);
            if (dialog.step.getDisplayTypeCode() == null)
            {
               displayCB.setData(cs[0]);
            }
            else
            {
               displayCB.setData(dialog.step.getDisplayTypeCode());
            }

         }
         else if (dialog.step.isExecution())
         {
            if (dialog.step.getProcessingTypeCode().equals("IMMEDIATE"))
            {
               if (dialog.step.getDisplayTypeCode() == null)
               {
                  displayCB.setData(cs[1]);

               }
               else
               {
                  displayCB.setData(dialog.step.getDisplayTypeCode());
               }

            }
            else
            {
               displayCB.removeCodeString(cs[2]);
               if (dialog.step.getDisplayTypeCode() == null)
               {
                  displayCB.setData(cs[0]);
               }
               else
               {
                  displayCB.setData(dialog.step.getDisplayTypeCode());
               }

            }

         }
         else if (dialog.step.isSubWorkflow())
         {
            if (dialog.step.getDisplayTypeCode() == null)
            {
               displayCB.setData(cs[0]);
            }
            else
            {
               displayCB.setData(dialog.step.getDisplayTypeCode());
            }

         }
         else
         if (dialog.step.isCondition())
         {
            if (dialog.step.getDisplayTypeCode() == null)
            {
               displayCB.setData(cs[2]);
            }
            else
            {
               displayCB.setData(dialog.step.getDisplayTypeCode());
            }

         }

         //Code for Result workflowparameter CB
         if (dialog.step.isApproval() || dialog.step.isExecution())

         {
            // The first entry is a plain String for "none", followed by every workflow parameter.
            // apply turns the String back into a null parameter id.
            workflowParamCB.addItem(ResourceUtil.getValue("KWFL_Resources", "NONE_CB_ITEM.TXT"));
            Integer paramID = dialog.step.getResultWorkflowParameterId();
            WorkflowParameterCapsule resultParam = null;
            for (Enumeration params = dialog.boss.getAllWorkflowParameters(); params.hasMoreElements(); )
            {
               WorkflowParameterCapsule param = (WorkflowParameterCapsule) params.nextElement();
               workflowParamCB.addItem(param);
               if (param.getID().equals(paramID))
               {
                  resultParam = param;
               }
            }
            workflowParamCB.setData(resultParam);

            if (resultParam != null)
            {
               workflowParamCB.setData(resultParam);
            }

            else if (paramID != null)
            {
               // A stored id that matches none of the current parameters is kept as an "invalid"
               // CodeString entry holding that id. apply then saves the same id back unchanged
               // instead of losing it.
               CodeString invalid = new CodeString(ResourceUtil.getValue("KWFL_Resources", "INVALID_CB_ITEM.TXT"), paramID);
               workflowParamCB.addItem(invalid);
               workflowParamCB.setData(invalid);
            }
            else
            {
               workflowParamCB.setData(ResourceUtil.getValue("KWFL_Resources", "NONE_CB_ITEM.TXT"));
            }

         }


      }


      /**
       * Each failure shows its message and then throws with the bad field, which the dialog uses
       * to focus it. The step name must not be blank. Auto-complete fields are checked only when
       * they hold text. Percent complete, when editable and set, must be between 0 and 99, so 99
       * passes and 100 fails.
       */
      public void validateData()
         throws InvalidDataException
      {
         if (stepNameTF.getText().trim().length() == 0)
         {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KWFL_Resources", "STEP_NAME_IS_REQUIRED_MESSAGE.TXT"));
            throw new InvalidDataException(stepNameTF);
         }

         if (sourceEnvATF.getText().trim().length() > 0)
         {
            sourceEnvATF.validateData();
         }

         if (sourceEnvGroupATF.getText().trim().length() > 0)
         {
            sourceEnvGroupATF.validateData();
         }

         if (destEnvATF.getText().trim().length() > 0)
         {
            destEnvATF.validateData();
         }

         if (destEnvGroupATF.getText().trim().length() > 0)
         {
            destEnvGroupATF.validateData();
         }

         if (parentStatusATF.getText().trim().length() > 0)
         {
            parentStatusATF.validateData();
         }

         if (parentATUserATF.getText().trim().length() > 0)
         {
            parentATUserATF.validateData();
         }

         if (parentATGroupATF.getText().trim().length() > 0)
         {
            parentATGroupATF.validateData();
         }


         Integer percentComplete = (Integer) curPercentCompleteTF.getData();

         if (curPercentCompleteTF.isEditable() && percentComplete != null && (percentComplete.intValue() < 0 || percentComplete.intValue() >= 100))
         {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "STEP_PERCENT_COMPLETE_OUT_OF_RANGE"));
            throw new InvalidDataException(curPercentCompleteTF);
         }

      }


      /**
       * Writes every field back into dialog.step with no further checks, so it relies on
       * validateData having passed. Command-specific fields are written only under the same flags
       * that init used to load them.
       */
      public void apply()
      {
         dialog.step.setStepName(stepNameTF.getText());
         dialog.step.setActionButtonLabel(actionButtonLabelTF.getText());
         dialog.step.setDescription(descTF.getText());

         // The display combo always has a selection after init, and its code is stored as a
         // string.
         dialog.step.setDisplayTypeCode(((CodeString) displayCB.getData()).getCodeAsString());

         if (dialog.step.getWorkflowCommandId() != null && dialog.step.getWorkflowCommandId().toString().equals("6"))
         {
            dialog.step.setReleaseIsRequiredFlag(DBUtils.parseYN((String) releaseIsRequiredYN.getData()));
         }

         if (dialog.step.isApproval() || dialog.step.isExecution() || dialog.step.isSubWorkflow())
         {
            Integer avgLeadTime = null;
            try
            {
               // Any text that does not parse, including empty text, stores a null lead time.
               avgLeadTime = Integer.valueOf(avgLeadTimeTF.getText());
            }
            catch (Exception ignore)
            {
            }

            dialog.step.setAverageLeadTime(avgLeadTime);
         }

         if (dialog.step.isExecution() || dialog.step.isSubWorkflow())
         {
            dialog.step.setSourceEnvironment((CodeString) sourceEnvATF.getData());
            dialog.step.setSourceEnvGroup((CodeString) sourceEnvGroupATF.getData());
            dialog.step.setDestEnvironment((CodeString) destEnvATF.getData());
            dialog.step.setDestEnvGroup((CodeString) destEnvGroupATF.getData());
            if (dialog.isJump || dialog.isReceive)
            {
               dialog.step.setJumpReceiveLabelCode(((CodeString) jumpReceiveLabelCB.getData()).getCodeAsString());
            }
            if (dialog.isCreateRequest)
            {
               dialog.step.setRequestType((CodeString) allowedRequestTypesATF.getData());
               dialog.step.setDefaultChildReqRt((CodeString) defaultRequestTypeATF.getData());
            }
            if (dialog.isCreatePackageNoWait || dialog.isCreatePacakgeAndWait)
            {
               dialog.step.setAllowedChildPkgWf((CodeString) allowedPKGWorkflowsATF.getData());
               dialog.step.setDefaultChildPkgWf((CodeString) defaultPKGWorkflowATF.getData());
            }
            // Both branches write the same property. At most one runs, because the create command
            // flags never overlap.
            if (dialog.isCreateRequest)
            {
               dialog.step.setRefRelationship((CodeString) crtRefRelationshipCB.getData());
            }
            if (dialog.isCreatePackageNoWait)
            {
               dialog.step.setRefRelationship((CodeString) pkgRefRelationshipCB.getData());
            }

         }
         // The result parameter is stored as an Integer id. The none entry gives null, an invalid
         // placeholder gives its stored code, and a parameter gives its own id field.
         Object o = workflowParamCB.getData();
         if (o instanceof String)
         {
            o = null;
         }
         else if (o instanceof CodeString)
         {
            o = ((CodeString) o).getCodeAsInteger();
         }
         else if (o instanceof WorkflowParameterCapsule)
         {
            o = ((WorkflowParameterCapsule) o).getFieldAt(WorkflowParameterCapsule.WORKFLOW_PARAMETER_ID);
         }
         dialog.step.setResultWorkflowParameterId((Integer) o);
         dialog.step.setParentStatus((CodeString) parentStatusATF.getData());
         dialog.step.setPercentComplete((Integer) curPercentCompleteTF.getData());
         dialog.step.setParentAssignedToUser((CodeString) parentATUserATF.getData());
         dialog.step.setParentAssignedToGroup((CodeString) parentATGroupATF.getData());
         // The Y/N strings from the yes/no groups are converted with DBUtils.parseYN before being
         // stored.
         dialog.step.setOmArchiveFlag(DBUtils.parseYN((String) versionControlYN.getData()));
         dialog.step.setEnabledFlag(DBUtils.parseYN((String) enabledFlagYN.getData()));
         dialog.step.setInformationUrl((String) dialog.propertiesPanel.urlPanel.getData());
         dialog.step.setStepAuthTypeCode((String) workflowStepAuthType.getData());

      }

   }


   /**
    * The User Data tab. It wraps a DynamicPanel whose fields come from the USER_DATA parameter set
    * on table KWFL_WORKFLOW_STEPS, with the entity token prefix WFS. Values move between the panel
    * and the step's userData indexed property.
    */
   static class UserDataPanel extends CLPanel
   {
      DynamicPanel dp;
      DPContextPacket context;
      boolean empty;
      private final WorkflowStepDialog dialog;


      public UserDataPanel(WorkflowStepDialog dialog)
      {
         this.dialog = dialog;
         // Stays true until init runs, and afterwards is true only when the dynamic panel loaded
         // no fields.
         empty = true;
         setLayout(new BorderLayout());
         context = new DPContextPacket();
         context.setTableName("KWFL_WORKFLOW_STEPS");
         context.setParameterSetType("USER_DATA");
         context.setEntityTokenPrefix("WFS");
         dp = new DynamicPanel();
         add(dp, "Center");
      }


      public void init()
      {
         // The step's values are copied in only when the step is not new, so a new step keeps
         // whatever the dynamic panel starts with. The panel state is 0 in view-only mode and 1
         // otherwise.
         empty = dp.init(SessionManager.wfPlugin, context) == 0;
         dp.setDPAutoLockingEnabled(true);
         dp.addDPAutoLockingListener(dialog);

         if (!dialog.step.isNew())
         {
            dp.setDPDataWithIndexedProperty(dialog.step, "userData");
         }
         dp.setState(dialog.viewOnly ? 0 : 1);
      }


      public void validateData()
         throws InvalidDataException
      {
         // Any bad dynamic field throws InvalidDataException, which the dialog's validateData
         // catches to focus that field.
         dp.validateData();
      }


      public void apply()
      {
         // Copies the dynamic panel's current values back into the step's userData indexed
         // property.
         dp.getDPDataWithIndexedProperty(dialog.step, "userData");
      }


      /**
       * dialogMadeVisible reads this to disable the User Data tab when there are no fields.
       */
      public boolean isEmpty()
      {
         return empty;
      }

   }


}
