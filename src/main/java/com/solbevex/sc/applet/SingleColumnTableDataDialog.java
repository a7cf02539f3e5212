/*
 * Shows a caller-supplied auto-complete field with a required label and collects the value or
 * values the user picks into a list of CodeString entries. OK gathers the values and hides the
 * pane; Cancel sets the result to null and hides it. The Save button, captioned as Add, passes the
 * values straight to the parent panel and counts how many it took, leaving the pane open.
 * getResult shows the pane and returns whatever dataList holds once setVisible(true) returns.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog pane used by SingleColumnTablePanel that allows for adding the
 * user-entered value to the table displayed on the panel.
 */
public class SingleColumnTableDataDialog extends CLDialogPane implements ActionListener
{

  private List dataList;
  private String windowTitle;
  private SingleColumnTablePanel parentPanel;
  private int numAddedByAddButton=0;

  private CLCommonPanel commonPanel;
  private CLAutoCompTextField dataAutoCompTF;
  private CLLabel dataLabel;

  public SingleColumnTableDataDialog(CLAutoCompTextField autoComp, String autoCompLabel, SingleColumnTablePanel parentPanel)
  {
    // Drops just the final character when the label ends with the resource separator, so the title
    // is the label without its trailing separator.
    this.windowTitle = autoCompLabel.endsWith(ResourceUtil.getValue("KNTA_Resources", "PROMPT_AND_VALUE_SEPARATOR.TXT")) ? autoCompLabel.substring(0, autoCompLabel.length()
        - 1)
        : autoCompLabel;
    this.parentPanel = parentPanel;
    // The pane is its own common panel, so the standard buttons looked up later belong to this
    // dialog.
    commonPanel = this;
    commonPanel.setLayout(new GridBagLayout());
    commonPanel.setPreferredSize(new Dimension(270, 140));

    dataLabel = new CLLabel();
    dataLabel.setComponentID(autoComp.getComponentID());
    dataLabel.setText(autoCompLabel);
    dataLabel.setRequired(true);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(3, 3, 0, 0);
    ((GridBagLayout) commonPanel.getLayout()).setConstraints(dataLabel, gbc);
    commonPanel.add(dataLabel);
    dataAutoCompTF = autoComp;
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 10.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(3, 3, 3, 0);
    ((GridBagLayout) commonPanel.getLayout()).setConstraints(dataAutoCompTF, gbc);
    commonPanel.add(dataAutoCompTF);
    // Only the caption changes; the button's action command stays "Save", which actionPerformed
    // sends to ACTION_ADD_performed.
    commonPanel.getStandardButton("Save").setLabel(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
    setupAutoCompTF();
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals("OK"))
    {
      this.ACTION_OK_performed(e);
    }
    else if (e.getActionCommand().equals("Cancel"))
    {
      this.ACTION_CANCEL_performed(e);
    }
    else if (e.getActionCommand().equals("Save"))
    {
      this.ACTION_ADD_performed(e);
    }
  }

  protected void ACTION_OK_performed(ActionEvent e)
  {
    try
    {
      // validateData throws before anything is added, so on bad input the list is left empty and
      // the pane stays open.
      dataList = new ArrayList();
      gatherData(dataList);
      this.setVisible(false);
    }
    catch (InvalidDataException ie)
    {
      // Invalid input; the dialog stays open
    }
  }

  protected void ACTION_CANCEL_performed(ActionEvent e)
  {
    dataList = null;
    this.setVisible(false);
  }

  protected void ACTION_ADD_performed(ActionEvent e)
  {
    try
    {
      dataList = new ArrayList();
      gatherData(dataList);
      // Adds the size of the list that addToData returns, not dataList's size, so the count
      // reflects what the parent panel accepted.
      numAddedByAddButton += parentPanel.addToData(dataList).size();
      // Resets the field after a successful add, keeping the count just raised.
      dataAutoCompTF.setData(null);
    }
    catch (InvalidDataException ie)
    {
      // Invalid input; nothing is added
    }
  }

  public void init()
  {
    // Both init forms zero the Add counter, so call one before each showing for the count to cover
    // only that session.
    numAddedByAddButton = 0;
    dataAutoCompTF.setData(null);
  }

  public void init(CodeString cs)
  {
    numAddedByAddButton = 0;
    dataAutoCompTF.setData(cs);
  }

  public List getResult()
  {
    // Cleared first so that Cancel, or any close without OK, makes getResult return null.
    dataList = null;
    this.setVisible(true);
    return dataList;
  }
  
  public int getNumAddedByAddButton()
  {
    return numAddedByAddButton;
  }

  protected void gatherData(List dataList) throws InvalidDataException
  {
    // Marks the field required under the label's text so that validateData rejects an empty entry.
    dataAutoCompTF.setRequired(true, dataLabel.getText());
    dataAutoCompTF.validateData();
    // Split multi-value data into one entry per value
    CodeString sg = (CodeString) dataAutoCompTF.getData();
    // Meaning and raw code are parsed into parallel arrays and paired by index, so a field holding
    // two values yields two CodeStrings; the ids array must be at least as long as names.
    String names[] = MultiUtils.parse(sg.getMeaning());
    String ids[] = MultiUtils.parse(sg.getRawCode().toString());
    for (int i = 0; i < names.length; i++)
      dataList.add(new CodeString(names[i], ids[i]));
  }

  public void setVisible(boolean visible)
  {
    // Listeners are attached on show and removed on hide, so the buttons drive this dialog only
    // while it is visible.
    addActionListeners(visible);
    if (visible)
      this.showDialogPane(windowTitle, 0, 0);
    else
      this.hideDialogPane();
  }

  protected void setupAutoCompTF()
  {
    dataAutoCompTF.setLabelName(dataLabel);
    dataAutoCompTF.setPlugin(SessionManager.sysPlugin);
    dataAutoCompTF.setCompName(dataAutoCompTF.getComponentID());
  }

  protected void addActionListeners(boolean add)
  {
    if (add)
    {
      commonPanel.getStandardButton("OK").addActionListener(this);
      commonPanel.getStandardButton("Cancel").addActionListener(this);
      commonPanel.getStandardButton("Save").addActionListener(this);
    }
    else
    {
      commonPanel.getStandardButton("OK").removeActionListener(this);
      commonPanel.getStandardButton("Cancel").removeActionListener(this);
      commonPanel.getStandardButton("Save").removeActionListener(this);
    }
  }
}
