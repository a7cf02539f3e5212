package com.solbevex.wf.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.util.InvalidDataException;

import java.awt.BorderLayout;

/**
 * This is the User Data Tab Panel's interface into the GUI
 */
public class UserDataTabsheet extends CLPanel {
   /**
    * Panel showing the workflow's user data fields through a dynamic panel bound to the workflow
    * table.
    */
   WorkflowBoss boss;

   DynamicPanel dp;

   DPContextPacket context;

   boolean viewOnly;

   boolean empty = true;

   /**
    * Default Constructor
    */
   public UserDataTabsheet() {
      // Initialize a dynamic panel.
      setLayout(new BorderLayout());

      context = new DPContextPacket();
      context.setTableName("KWFL_WORKFLOWS");
      context.setParameterSetType("USER_DATA");
      context.setEntityTokenPrefix("WF");

      dp = new DynamicPanel();
      add(dp, BorderLayout.CENTER);

      viewOnly = true;
   }

   /***************************************************************************
    * Initialize with a boss, assuming this is an existing workflow.
    * 
    * @param newBoss
    *           the boss to link to this panel.
    **************************************************************************/
   public void init(WorkflowBoss newBoss) {
      init(newBoss, false);
   }

   /***************************************************************************
    * Initialize with a boss, explicitly declaring as to whether or not this is a new workflow.
    * 
    * @param newBoss
    *           the boss to link to this panel.
    * @param isNewWorkflow
    *           true if this is a new workflow (false otherwise.)
    **************************************************************************/
   public void init(WorkflowBoss newBoss, boolean isNewWorkflow) {
      // Detaches the previous boss before attaching the new one, so a re-init does not leave an
      // old boss receiving lock events.
      if (boss != null) {
         dp.removeDPAutoLockingListener(boss);
      }

      // Attach the new boss
      boss = newBoss;

      // Init the DP Panel
      empty = dp.init(SessionManager.wfPlugin, context) == 0;

      dp.setDPAutoLockingEnabled(true);
      dp.addDPAutoLockingListener(boss);

      // Grab User Data if this is not a request for a new workflow
      if (!isNewWorkflow) {
         dp.setDPDataWithIndexedProperty(boss.getWorkflow(), "userData");
      }
   }

   /***************************************************************************
    * Set whether the contents are view only.
    * 
    * @param viewOnly
    *           true if read only, false otherwise.
    **************************************************************************/
   public void setViewOnly(boolean viewOnly) {
      this.viewOnly = viewOnly;

      // State 0 is used for view only and 1 for editable.
      if (viewOnly) {
         dp.setState(0);
      } else {
         dp.setState(1);
      }
   }

   /***************************************************************************
    * Validate the Data
    **************************************************************************/
   public void validateData() throws InvalidDataException {
      dp.validateData();
   }

   /***************************************************************************
    * Apply changes back to the workflow
    **************************************************************************/
   public void apply() {
      // Writes the panel's values back into the workflow's indexed userData property.
      dp.getDPDataWithIndexedProperty(boss.getWorkflow(), "userData");
   }

   /***************************************************************************
    * Does this workflow have any user data.
    * 
    * @return boolean true if this workflow has no user data.
    **************************************************************************/
   public boolean isEmpty() {
      return empty;
   }
}
