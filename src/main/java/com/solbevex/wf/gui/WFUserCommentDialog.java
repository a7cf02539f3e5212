/*
 * Shows one notes or error-message text in a disabled, line-wrapping text area, inside a dialog
 * built with the session's screen manager. init fills the text and sets the title from the column
 * code, so one instance can be shown again with new content. The Save and OK buttons are hidden,
 * and Cancel is relabelled Close; its "Close" command hides the dialog without disposing it.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog showing a read-only notes or error message text.
 */
public class WFUserCommentDialog extends CLDialog implements ActionListener
{
  /**
   * Must run before showing; column 7 titles the dialog "Error Message" and any other value
   * "Notes".
   */
  public void init(int column, String comment)
  {
    commentTextArea.setText(comment);
    this.column = column;
    this.setTitle(buildTitle());
  }

  /**
   * called when an event occurs
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    String actionCommand = event.getActionCommand();

    if (actionCommand.equals("Close"))
    {
      this.setVisible(false);
    }
  }

  /**
   * Constructs a new WFUserCommentDialog
   */
  public WFUserCommentDialog()
  {
    super(SessionManager.getScreenManager());
    getContentPane().setLayout(new java.awt.BorderLayout(0, 0));

    setSize(200, 230);
    commonPanel = new CLCommonPanel();
    commonPanel.setLayout(new java.awt.BorderLayout(0, 0));
    getContentPane().add("Center", commonPanel);

    cLScrollPane1 = new com.solbevex.core.gui.beans.CLScrollPane();
    cLScrollPane1.setBounds(0, 0, 20, 40);
    commonPanel.add("Center", cLScrollPane1);

    commentTextArea = new com.solbevex.core.gui.beans.CLTextArea();
    // Disabling the area means the shown text cannot be edited.
    commentTextArea.setEnabled(false);
    commentTextArea.setLineWrap(true);
    cLScrollPane1.getViewport().add(commentTextArea);
    commonPanel.disableScroll();
    commonPanel.getStandardButton("Save").setVisible(false);
    commonPanel.getStandardButton("OK").setVisible(false);
    commonPanel.getStandardButton("Cancel").setText(com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "CLOSE_BUTTON_CAPTION.TXT"));
    commonPanel.getStandardButton("Cancel").setActionCommand("Close");
    // The button is looked up by "Close" after its action command was changed from Cancel.
    commonPanel.getStandardButton("Close").addActionListener(this);
  }

  private String buildTitle()
  {
    return column==7 ? "Error Message" : "Notes";
  }

  CLCommonPanel commonPanel;
  com.solbevex.core.gui.beans.CLScrollPane cLScrollPane1;
  com.solbevex.core.gui.beans.CLTextArea commentTextArea;
  int column;
}
