/*
 * Shows one workflow step's approval details in a table inside a dialog pane. A Refresh button
 * rebuilds the table from the boss, and a Close button hides the pane. init must run before the
 * dialog is shown, because buildTitle and Refresh read the boss, line ID and step it stores. The
 * title takes one of three forms, chosen by the workflow source type.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rm.gui.DistributionInternalFrame;
import com.solbevex.wf.client.WFStatusPanelBoss;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Approval Detail Dialog: shows the approval details of a workflow step in a
 *  table, with Refresh and Close buttons.
 */

public class WFApprovalDetailDialog extends CLDialogPane implements ActionListener
{
    private static final int LONG_FORMAT = 0;
    private static final int SHORT_FORMAT = 1;

    private static final int SHORT_ACTION_TEXT_LENGTH = 10;


    CLScrollPane cLScrollPane1;
    CLTable table;
    CLButton refreshButton;

    /**
     * Appended to the end of every title form; setActionName also resets shortName.
     */
    String actionName;
    String shortName;
    // I will need these reference for Refresh Button
    WFStatusPanelBoss boss;
    /**
     * Appears only in the package-line title form.
     */
    int seqForLine;
    /**
     * Together with step, this is what Refresh passes back to the boss to rebuild the same table.
     */
    Integer lineID;
    int step;

    /**
     * Stores everything Refresh and buildTitle read, then builds the first table model from the
     * given line and step.
     */
    public void init(int seq, WFStatusPanelBoss boss, String stepName, Integer line, int step)
    {
        this.seqForLine = seq;
        this.boss = boss;
        setActionName(stepName);
        lineID = line;
        this.step = step;
        setTableModel(this.boss.buildApprovalDetailTableModel(line, step));

    }

    /**
     * Shows the dialog with a freshly built title, or hides it.
     * @param flag boolean
     */

   public void setVisible(boolean flag)
   {
      // The title is rebuilt each time the dialog is shown, so it reflects the current source and
      // action name. The pane is 465 by 200.
      if (flag)
      {
        this.showDialogPane(buildTitle(),
                            465,
                            200);
      }
      else
      {
        this.hideDialogPane();
      }
   }

   public void actionPerformed(ActionEvent event)
   {
        String action = event.getActionCommand();
        // Any command other than "Refresh", including "Close", hides the dialog.
        if (action.equals("Refresh"))
        {
            ACTION_REFRESH_performed(event);
        }
        else
        {
            ACTION_CLOSE_performed(event);
        }
   }
    /**
     * Refresh the dialog by rebuilding the table model from the boss.
     * @param ev ActionEvent
     */
    void ACTION_REFRESH_performed(ActionEvent ev)
    {
        // Rebuilds the model for the same line and step given to init, replacing the current table
        // contents.
        setTableModel(this.boss.buildApprovalDetailTableModel(this.lineID, this.step));
    }

    //Close the dialog.
    void ACTION_CLOSE_performed(ActionEvent ev)
    {
        setVisible(false);
    }

    public WFApprovalDetailDialog()
    {

        setLayout(new BorderLayout(0, 0));

        setSize(20, 40);
        cLScrollPane1 = new CLScrollPane();
        cLScrollPane1.setBounds(0, 0, 20, 40);
        add("Center", cLScrollPane1);

        table = new CLTable();
        table.setCLSelectionForeground(0);
        table.setCLSelectionBackground(0);
        // With row selection off, clicks do not highlight table rows.
        table.setRowSelectionAllowed(false);
        table.setCLBackground(0);
        // Automatic resizing is off, so column widths come from the colWidthChanged call in
        // setTableModel.
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);


        table.setBounds(0, 0, 20, 40);

        cLScrollPane1.getViewport().add(table);

        // Only Refresh and the relabelled Cancel button stay visible.
        getStandardButton("Save").setVisible(false);
        getStandardButton("OK").setVisible(false);

        this.refreshButton = new CLButton();
        refreshButton.setText(ResourceUtil.getValue("KNTA_Resources","REFRESH_BUTTON_CAPTION.TXT"));
        refreshButton.setActionCommand("Refresh");


        addCustomButton(refreshButton);

        getStandardButton("Cancel").setText(ResourceUtil.getValue("KNTA_Resources","CLOSE_BUTTON_CAPTION.TXT"));
        getStandardButton("Cancel").setActionCommand("Close");

        this.disableScroll();

        //add listeners  point to the same code
        this.refreshButton.addActionListener(this);
        // Both buttons share this listener, and actionPerformed tells them apart by action
        // command.
        getStandardButton("Close").addActionListener(this);

    }


    protected String buildTitle()
    {
        StringBuffer sb = null;
        String sourceType = this.boss.getWorkflowSource().getWorkflowSourceType();
        // An "IR" source gets a request-number title; "DIST" gets the distribution name; any other
        // type gets package and line numbers.
        if (sourceType.equals("IR"))
        {

            sb = new StringBuffer(ResourceUtil.getValue("KNTA_Resources","REQUEST_NUMBER_STRING.TXT"));
            sb.append(this.boss.getWorkflowSource().getWorkflowSourceID().toString());
            sb.append(ResourceUtil.getValue("KWFL_Resources","DETAIL_FOR_STRING.TXT"));
            sb.append(getActionName());
        }
        else if (sourceType.equals("DIST"))
        {
            // A "DIST" source must be a DistributionInternalFrame, or this cast throws
            // ClassCastException.
            DistributionInternalFrame dif = (DistributionInternalFrame) this.boss.getWorkflowSource();

            sb = new StringBuffer(ResourceUtil.getValue("KWFL_Resources", "DISTRIBUTION_STRING.TXT"));
            sb.append(dif.getDistributionName());
            sb.append(ResourceUtil.getValue("KWFL_Resources", "QUOTE_GRAPHICAL_VIEW_STRING.TXT"));
            sb.append(ResourceUtil.getValue("KWFL_Resources", "DETAIL_FOR_STRING.TXT"));
            sb.append(getActionName());
        }
        else
        {
            sb = new StringBuffer(ResourceUtil.getValue("KWFL_Resources", "PACKAGE_NUMBER_STRING.TXT"));
            sb.append(this.boss.getWorkflowSource().getWorkflowSourceID().toString());
            sb.append(ResourceUtil.getValue("KWFL_Resources","LINE_NUMBER_STRING.TXT"));
            sb.append(this.seqForLine);
            sb.append(ResourceUtil.getValue("KWFL_Resources","DETAIL_FOR_STRING.TXT"));
            sb.append(getActionName());
        }
        return sb.toString();

    }

    /**
     * setActionName
     * @param action String
     */
    protected void  setActionName (String action)
    {
        this.actionName = action;
        this.shortName = null;
    }

   /**
     * getActionName -> Allows the title to display different action names
     * @return String
     */
    protected String getActionName()
    {
        return (this.actionName);
    }



    /**
     * Sets the table model and refreshes the column widths.
     *
     * @param model CLTableModel
     */
    protected void setTableModel (CLTableModel model)
    {
        table.setModel(model);
        // Called after each new model so the column widths are recomputed for that model.
        table.colWidthChanged(null);
    }

}
