/*
 * Shows, in a split pane, the steps of one workflow line on the left and the users authorized for
 * the selected step on the right. init stores the line's sequence number, its id and the boss,
 * then fetches an array of lists from the boss. The last list fills the step list, and the list at
 * the same index as the selected step fills the user list. Refresh fetches the same line's lists
 * again, and selecting a step redraws the user pane and its count label. init must run before the
 * dialog is shown, because both the title and refresh read the boss.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLList;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLSplitPane;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.client.WFStatusPanelBoss;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WFLinePermissionDialog extends CLDialogPane implements ActionListener
{

  public WFLinePermissionDialog()
  {
    this.setBevelStyle (3);
    this.setLayout (new java.awt.BorderLayout (
        0, 0));

    splitPane = new CLSplitPane ();
    splitPane.setBounds (0, 0, 200, 50);
    this.add ("Center", splitPane);

    workflowStepPanel = new CLPanel ();
    workflowStepPanel.setLayout (new java.awt.BorderLayout (
        0, 0));
    splitPane.add (workflowStepPanel);

    workflowStepLabel = new CLLabel ();
    workflowStepLabel.setText (ResourceUtil.getValue ("KWFL_Resources", "WORKFLOW_STEPS_LABEL.TXT"));
    workflowStepPanel.add ("North", workflowStepLabel);

    workflowStepScrollPane = new CLScrollPane ();
    workflowStepScrollPane.setOpaque (true);
    workflowStepScrollPane.setBounds (0, 0, 20, 40);
    workflowStepPanel.add ("Center", workflowStepScrollPane);

    workflowStepList = new CLList ();
    workflowStepList.setCLBackground (0);
    workflowStepScrollPane.getViewport ().add (workflowStepList);

    stepUserPanel = new CLPanel ();
    stepUserPanel.setLayout (new java.awt.BorderLayout (
        0, 0));
    splitPane.add (stepUserPanel);

    stepUserLabel = new CLLabel ();
    stepUserLabel.setText (ResourceUtil.getValue ("KWFL_Resources", "AUTHORIZED_USERS_LABEL.TXT"));
    stepUserLabel.setComponentID ("CrLpUserlabel");
    stepUserPanel.add ("North", stepUserLabel);

    stepUserScrollPane = new CLScrollPane ();
    stepUserScrollPane.setOpaque (true);
    stepUserPanel.add ("Center", stepUserScrollPane);

    stepUserList = new CLList ();
    stepUserList.setCLBackground (0);
    stepUserScrollPane.getViewport ().add (stepUserList);

    workflowStepList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
    stepUserPanel.setPreferredSize (new Dimension (70, 50));
    workflowStepPanel.setMinimumSize (new Dimension (150, 50));
    stepUserPanel.setMinimumSize (new Dimension (70, 50));
    // Rows get a fixed height equal to the font's height plus its descent, measured from the
    // list's own font, so each step row has a little space below the text.
    FontMetrics fm = workflowStepList.getFontMetrics (CLGuiUtils.getFont (workflowStepList.getCLFont ()));
    workflowStepList.setFixedCellHeight (fm.getHeight () + fm.getDescent ());

    // Save and OK are hidden, and the Cancel button below is relabelled and given the Close
    // command, so actionPerformed sends it to the branch that hides the dialog.
    getStandardButton ("Save").setVisible (false);
    getStandardButton ("OK").setVisible (false);

    refreshButton = new CLButton ();
    refreshButton.setText (ResourceUtil.getValue ("KNTA_Resources", "REFRESH_BUTTON_CAPTION.TXT"));
    refreshButton.setActionCommand ("Refresh");
    addCustomButton (refreshButton);

    getStandardButton ("Cancel").setText (ResourceUtil.getValue ("KNTA_Resources", "CLOSE_BUTTON_CAPTION.TXT"));
    getStandardButton ("Cancel").setActionCommand ("Close");

    disableScroll ();

    refreshButton.addActionListener (this);
    getStandardButton ("Close").addActionListener (this);

    // Show the authorized users of the step selected in the step list
    workflowStepList.addListSelectionListener (new ListSelectionListener()
    {
        // Waiting until the selection stops adjusting means a drag across the list redraws the
        // user pane only once, for the index where it ends.
        public void valueChanged (ListSelectionEvent e) {
          // If an item is being chosen from the list
          if (!e.getValueIsAdjusting ())
            showUserListForStep (workflowStepList.getSelectedIndex ());
        }
        
    });

  }

  public void init (int seq, WFStatusPanelBoss boss, Integer line)
  {
    this.seqForLine = seq;
    this.boss = boss;
    lineID = line;
    // The lists fetched here feed both panes; setListModels decides which entry goes to which
    // list.
    setListModels (boss.buildLinePermissionLists (line));
  }

  public void setVisible (boolean flag)
  {
    // The dialog opens at 400 by 300 with a title built from the boss's workflow source, so init
    // must have set boss first.
    if (flag)
      showDialogPane (buildTitle (), 400, 300);
    else
      hideDialogPane ();

  }

  public void actionPerformed (ActionEvent event)
  {
    String action = event.getActionCommand ();

    // Any command other than Refresh, including the Close button's, hides the dialog.
    if (action.equals ("Refresh"))
      ACTION_REFRESH_performed (event);
    else
      ACTION_CLOSE_performed (event);
  }

  void ACTION_REFRESH_performed (java.awt.event.ActionEvent ev)
  {
    // Refreshing fetches the lists again using the line id saved by init.
    setListModels (boss.buildLinePermissionLists (lineID));
  }

  void ACTION_CLOSE_performed (java.awt.event.ActionEvent ev)
  {
    setVisible (false);
  }

  /**
   * Chooses one of three title layouts by source type. "IR" and "DIST" place the source name
   * between a prefix and the authorized-users text, and "DIST" adds one more string. Any other
   * type builds a package title that also carries the line's sequence number; for example,
   * seqForLine 3 appends 3 after the line-number string.
   */
  public String buildTitle ()
  {
    StringBuffer sb = null;
    String sourceType = boss.getWorkflowSource ().getWorkflowSourceType ();
    if (sourceType.equals ("IR"))
    {
      sb = new StringBuffer (ResourceUtil.getValue ("KNTA_Resources", "REQUEST_NUMBER_STRING.TXT"));
      sb.append (boss.getWorkflowSource ().getWorkflowSourceName ());
      sb.append (ResourceUtil.getValue ("KWFL_Resources", "AUTHORIZED_USERS_STRING.TXT"));
    } 
    else if (sourceType.equals ("DIST"))
    {
      sb = new StringBuffer (ResourceUtil.getValue ("KWFL_Resources", "DISTRIBUTION_STRING.TXT"));
      sb.append (boss.getWorkflowSource ().getWorkflowSourceName ());
      sb.append (ResourceUtil.getValue ("KWFL_Resources", "QUOTE_GRAPHICAL_VIEW_STRING.TXT"));
      sb.append (ResourceUtil.getValue ("KWFL_Resources", "AUTHORIZED_USERS_STRING.TXT"));
    } 
    else
    {
      sb = new StringBuffer (ResourceUtil.getValue ("KDLV_Resources", "PACKAGE_MENU_ITEM.TXT"));
      sb.append (" ");
      sb.append (boss.getWorkflowSource ().getWorkflowSourceName ());
      sb.append (" ");
      sb.append (ResourceUtil.getValue ("KWFL_Resources", "LINE_NUMBER_STRING.TXT"));
      sb.append (seqForLine);
      sb.append (ResourceUtil.getValue ("KWFL_Resources", "AUTHORIZED_USERS_STRING.TXT"));
    }
    return sb.toString ();
  }

  private void showUserListForStep (int step)
  {
    // A negative index means nothing is selected, and an index equal to selectedStep is skipped so
    // repeated events don't redraw. For the label, a list of three users shows the total message
    // with "3", and an empty list shows it with "0". A list whose first entry equals USER_NONE
    // shows the zero message instead.
    if (step < 0 || step == selectedStep)
      return;
    // the size check avoids an exception when the list is empty
    if (users[step].size () == 0 || !USER_NONE.equals (users[step].get (0)))
      stepUserLabel.setText (MessageFormatter.formatMessage (ResourceUtil.getValue ("KWFL_Resources", "AUTHORIZED_USERS_TOTAL.TXT")
        , new String []{"" + users[step].size ()}));
    else
      stepUserLabel.setText (ResourceUtil.getValue ("KWFL_Resources", "AUTHORIZED_USER_ZERO.TXT"));
    // selectedStep is updated only after the list is filled, so a later event for the same index
    // returns early.
    stepUserList.setListData (users[step]);
    selectedStep = step;
  }
  
  protected void setListModels (List [] lists)
  {
    // users keeps the whole array: step index i reads its users from users[i], while the last
    // entry holds the step names.
    users = lists;
    workflowStepList.setListData (lists[lists.length - 1]);
    // Selects the 1st item(current step) Initially & shows its Approvers list
    workflowStepList.setSelectedIndex (0);
    // The reset comes after setSelectedIndex(0), which may already fire the listener. Forcing -1
    // makes the call below redraw step 0 even when step 0 was already shown, as after a Refresh.
    selectedStep = -1; // So that the approvers list is shown for 0th Index
    showUserListForStep (0);
  }

  /**
   * When this marker is the first entry of a step's user list, the label reports no authorized
   * users.
   */
  public static final String USER_NONE = ResourceUtil.getValue ("KNTA_Resources", "NONE_APP_CODE.TXT");
  public static final int SEQ = 0;
  public static final int STEP_NAME = 1;
  public static final int INIT_FIELD_LAST = 1;
  CLSplitPane splitPane;
  CLPanel workflowStepPanel;
  CLLabel workflowStepLabel;
  CLScrollPane workflowStepScrollPane;
  CLList workflowStepList;
  CLPanel stepUserPanel;
  CLLabel stepUserLabel;
  CLScrollPane stepUserScrollPane;
  CLList stepUserList;
  CLButton refreshButton;
  WFStatusPanelBoss boss;
  int seqForLine;
  Integer lineID;
  /**
   * Index of the step whose users are shown, or -1 right after a reset.
   */
  int selectedStep;
  List [] users;
}
