/*
 * Shows verification results as three stacked, bordered panels for workflow, step and transition
 * problems, each holding a table in a scroll pane. The constructor builds the empty layout. init
 * then takes the VerifyBoss, installs the three models it builds, colours the rows by error type
 * and sets minimum column widths, so init must run before setVisible(true). Only the OK button
 * stays visible, and actionPerformed hides the pane when it is pressed.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CellDisplayableTable;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.capsule.VerifyCapsule;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;

/**
 * Verify dialog object is a simple dialog which contains three panels: Workflow, Step, Transition, Each panel has a
 * table. This Dialog is designed to display the problems found in a workflow.
 */
public class VerifyDialog extends CLDialogPane implements ActionListener {
   CLScrollPane workflowScrollPanel;

   CLScrollPane stepScrollPanel;

   CLScrollPane transitionScrollPanel;

   CellDisplayableTable workflowTable;

   CellDisplayableTable stepTable;

   CellDisplayableTable transitionTable;

   CLPanel verifyPanel = new CLPanel();

   CLPanel workflowPanel,stepPanel,transitionPanel;

   LayoutConstructor workflowLayout,stepLayout,transitionLayout;
   
   /**
    * Source of the table models and of the category lists used for row colouring; it is null until
    * init.
    */
   VerifyBoss vBoss;
   public VerifyDialog() {
      // Three rows and one column: the workflow, step and transition panels stack in the order
      // they are added below.
      verifyPanel.setLayout(new GridLayout(3, 1, 0, 0));
      disableScroll();
      this.getOkButton().addActionListener(this);
      this.getCancelButton().setVisible(false);
      this.getSaveButton().setVisible(false);
      // Cancel and Save are hidden and OK is registered as the alternate cancel button, leaving OK
      // as the one visible control for closing.
      this.setAlternateCancelButton(getOkButton());
      this.addPluginPanel(verifyPanel);

      workflowPanel = new CLPanel();
      workflowPanel.setLayout(new GridBagLayout());
      workflowLayout = new LayoutConstructor(workflowPanel);
      workflowPanel.setBorder(BorderFactory.createTitledBorder(ResourceUtil.getValue("KWFL_Resources",
            "WORKFLOW_PROBLEMS_PROMPT.TXT")));

      workflowTable = new CellDisplayableTable();
      // Rows cannot be selected. With auto-resize off, columns keep the widths set in init, and
      // the scroll pane scrolls sideways when they exceed its width.
      workflowTable.setRowSelectionAllowed(false);
      workflowTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      workflowTable.setBounds(0, 0, 20, 5);
      workflowScrollPanel = new CLScrollPane(workflowTable);
      workflowLayout.add(workflowScrollPanel, 0, 0, 1.0, 1.0, 99, 98);
      verifyPanel.add(workflowPanel);

      stepPanel = new CLPanel();
      stepPanel.setLayout(new GridBagLayout());
      stepLayout = new LayoutConstructor(stepPanel);
      stepPanel.setBorder(BorderFactory.createTitledBorder(ResourceUtil.getValue("KWFL_Resources",
            "STEP_PROBLEMS_PROMPT.TXT")));

      stepTable = new CellDisplayableTable();
      stepTable.setRowSelectionAllowed(false);
      stepTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      stepTable.setBounds(0, 5, 20, 5);
      stepScrollPanel = new CLScrollPane();
      stepScrollPanel.getViewport().add(stepTable);
      stepLayout.add(stepScrollPanel, 0, 0, 1.0, 1.0, 99, 98);
      verifyPanel.add(stepPanel);

      transitionPanel = new CLPanel();
      transitionPanel.setLayout(new GridBagLayout());
      transitionLayout = new LayoutConstructor(transitionPanel);
      transitionPanel.setBorder(BorderFactory.createTitledBorder(ResourceUtil.getValue("KWFL_Resources",
            "TRANSITION_PROBLEMS_PROMPT.TXT")));

      transitionTable = new CellDisplayableTable();
      transitionTable.setRowSelectionAllowed(false);
      transitionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      transitionTable.setBounds(0, 10, 20, 5);
      transitionScrollPanel = new CLScrollPane(transitionTable);
      transitionLayout.add(transitionScrollPanel, 0, 0, 1.0, 1.0, 99, 98);
      verifyPanel.add(transitionPanel);
      setStatusbarLabel(ResourceUtil.getValue("KWFL_Resources", "VERIFY_WORKFLOW_STATUS.TXT"));

   }

   /***************************************************************************
    * Initialize
    * 
    * @param boss
    **************************************************************************/
   public void init(VerifyBoss boss) {
      vBoss = boss;
      // Models must be installed before createDefaultColumnsFromModel, since the column objects
      // adjusted below are made from each model's columns. The fixed indexes assume at least two
      // workflow columns, three step columns and six transition columns, as given by the column
      // info in VerifyCapsule.
      setTableModel();
      workflowTable.createDefaultColumnsFromModel();
      workflowTable.getColumnModel().getColumn(0).setMinWidth(100);
      workflowTable.getColumnModel().getColumn(1).setMinWidth(480);
      // Minimum widths are set before sizeColumnsToFit, so the sizing works within them.
      workflowTable.sizeColumnsToFit(0);

      stepTable.createDefaultColumnsFromModel();
      stepTable.getColumnModel().getColumn(0).setMinWidth(30);
      stepTable.getColumnModel().getColumn(1).setMinWidth(150);
      stepTable.getColumnModel().getColumn(2).setMinWidth(400);
      stepTable.sizeColumnsToFit(0);

      transitionTable.createDefaultColumnsFromModel();
      transitionTable.getColumnModel().getColumn(0).setMinWidth(30);
      transitionTable.getColumnModel().getColumn(1).setMinWidth(120);
      transitionTable.getColumnModel().getColumn(2).setMinWidth(120);
      transitionTable.getColumnModel().getColumn(3).setMinWidth(120);
      transitionTable.getColumnModel().getColumn(4).setMinWidth(120);
      transitionTable.getColumnModel().getColumn(5).setMinWidth(480);
      transitionTable.sizeColumnsToFit(0);
      ((CLTableModel) stepTable.getModel()).updateTable();
   }

   /**
    * Show or hide the dialog.
    */
   public void setVisible(boolean flag) {
      if (flag) {
         // Opens at 600 by 500 with a localized title; false hides the pane.
         showDialogPane(ResourceUtil.getValue("KWFL_Resources", "VERIFY_DIALOG_TITLE.TXT"), 600, 500);
      } else {
         hideDialogPane();
      }
   }

   /**
    * Assign tableModel to three components.
    */
   private void setTableModel() {
      setWorkflowTableModel();
      setStepTableModel();
      setTransitionTableModel();
   }

   /**
    * Colouring relies on row i of the table matching element i of the boss's workflow list, which
    * holds because the model wraps that same list. Rows whose ERROR_TYPE_CODE is "Error" turn red
    * in every column, and "Warning" rows are set to black. Any other type keeps the table's
    * default foreground. For example, the list [Warning, Error] gives row 0 black and row 1 red.
    */
   private void setWorkflowTableModel() {
      workflowTable.setModel(vBoss.buildWorkflowTableModel());
      // change the font color for all the fields if its an error
      List workflowVector = vBoss.getWorkflowVector();
      VerifyCapsule vCap;
      for (int i = 0; i < workflowVector.size(); i++) {
         vCap = (VerifyCapsule) workflowVector.get(i);
         String type = (String) vCap.getFieldAt(VerifyCapsule.ERROR_TYPE_CODE);
         if (type.equals("Error")) {
            for (int j = 0; j < workflowTable.getColumnCount(); j++) {
               workflowTable.setForegroundAt(i, j, Color.red);
            }
         } else if (type.equals("Warning")) {
            for (int j = 0; j < workflowTable.getColumnCount(); j++) {
               workflowTable.setForegroundAt(i, j, Color.black);
            }
         }
      }
   }

   /**
    * Same colouring as the workflow table, applied to the step list and table.
    */
   private void setStepTableModel() {
      stepTable.setModel(vBoss.buildStepTableModel());
      // change the font color for all the fields if its an error
      List stepVector = vBoss.getStepVector();
      VerifyCapsule vCap;
      for (int i = 0; i < stepVector.size(); i++) {
         vCap = (VerifyCapsule) stepVector.get(i);
         String type = (String) vCap.getFieldAt(VerifyCapsule.ERROR_TYPE_CODE);
         if (type.equals("Error")) {
            for (int j = 0; j < stepTable.getColumnCount(); j++) {
               stepTable.setForegroundAt(i, j, Color.red);
            }
         } else if (type.equals("Warning")) {
            for (int j = 0; j < stepTable.getColumnCount(); j++) {
               stepTable.setForegroundAt(i, j, Color.black);
            }
         }
      }
   }

   /**
    * Same again for the transition list and table; the column count comes from the installed
    * model, so every column of a row gets the colour.
    */
   private void setTransitionTableModel() {
      transitionTable.setModel(vBoss.buildTransitionTableModel());
      // change the font color for all the fields if its an error
      List transitionVector = vBoss.getTransitionVector();
      VerifyCapsule vCap;
      for (int i = 0; i < transitionVector.size(); i++) {
         vCap = (VerifyCapsule) transitionVector.get(i);
         String type = (String) vCap.getFieldAt(VerifyCapsule.ERROR_TYPE_CODE);
         if (type.equals("Error")) {
            for (int j = 0; j < transitionTable.getColumnCount(); j++) {
               transitionTable.setForegroundAt(i, j, Color.red);
            }
         } else if (type.equals("Warning")) {
            for (int j = 0; j < transitionTable.getColumnCount(); j++) {
               transitionTable.setForegroundAt(i, j, Color.black);
            }
         }
      }
   }

   /***************************************************************************
    * Interpret the Action.
    * 
    * @param event
    *           the applicable action.
    **************************************************************************/
   public void actionPerformed(ActionEvent event) {
      // Only the "OK" command hides the pane; any other command reaching this listener is ignored.
      String action = event.getActionCommand();

      // -- * OK
      if (action.equals("OK")) {
         hideDialogPane();
      }
   }
}
