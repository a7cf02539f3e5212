/*
 * File chooser that shows itself inside a modal CLDialog instead of the standard chooser dialog.
 * It starts the UI in list view. showDialog builds the dialog, sets the default result to cancel
 * and blocks until hidden. approveSelection and cancelSelection record the result, hide the dialog
 * and fire the usual action command.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.util.CLLocalFileSystemView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JFileChooser;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.ComponentUI;

public class CLLocalFileChooser extends JFileChooser
{
  private CLDialog clDialog;
  /**
   * Holds JFileChooser result codes: 0 is APPROVE_OPTION and 1 is CANCEL_OPTION.
   */
  private int returnValue;
  private static final int DEFAULT_WIDTH = 450;
  private static final int DEFAULT_HEIGHT = 275;
  private static FileSystemView systemViewHelper = new CLLocalFileSystemView();

  protected void setUI(ComponentUI newUI)
  {
    super.setUI(newUI);
    // Runs after every UI install, so a look-and-feel change also resets the view buttons.
    fixUIComponent(this);
  }

  /**
   * Recursive walk that matches view toggle buttons by comparing tooltips with the look-and-feel
   * strings. The list button is selected and the details button cleared. It never returns true, so
   * the whole component tree is visited.
   */
  private boolean fixUIComponent(Component c)
  {
    if (c != null) {
      if ((c instanceof JToggleButton)) {
        JToggleButton tb = (JToggleButton)c;
        if (UIManager.getString("FileChooser.listViewButtonToolTipText").equals(tb.getToolTipText()))
          tb.setSelected(true);
        else if (UIManager.getString("FileChooser.detailsViewButtonToolTipText").equals(tb.getToolTipText())) {
          tb.setSelected(false);
        }
      }
      if ((c instanceof Container)) {
        Component[] comp = ((Container)c).getComponents();
        for (int i = 0; i < ((Container)c).getComponentCount(); i++)
          if (fixUIComponent(comp[i])) {
            return true;
          }
      }
    }
    return false;
  }
  public int showDialog(Component parent, String approveButtonText) {
    // Non-null button text makes this a custom dialog. With null, the current text and type are
    // kept.
    if (approveButtonText != null) {
      setApproveButtonText(approveButtonText);
      setDialogType(JFileChooser.CUSTOM_DIALOG);
    }

    // A new dialog is created on each call, and the chooser is moved into it.
    this.clDialog = new CLDialog(parent, getDialogTitle(), true);

    Container contentPane = this.clDialog.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(this, "Center");

    this.clDialog.pack();

    this.clDialog.setLocationRelativeTo(parent);

    // Closing the window without approve or cancel is reported as cancel.
    this.returnValue = 1;

    // The dialog is modal, so returnValue is read only after the dialog has been hidden or closed.
    this.clDialog.show();
    return this.returnValue;
  }

  public void approveSelection() {
    this.returnValue = 0;
    if (this.clDialog != null) {
      this.clDialog.setVisible(false);
    }
    fireActionPerformed("ApproveSelection");
  }

  public void cancelSelection()
  {
    this.returnValue = 1;
    if (this.clDialog != null)
      this.clDialog.setVisible(false);
    fireActionPerformed("CancelSelection");
  }

  public void setDialogTitle(String dialogTitle)
  {
    super.setDialogTitle(dialogTitle);
    // Keeps the title of a dialog that is already open in step with the chooser.
    if (this.clDialog != null)
      this.clDialog.setTitle(dialogTitle);
  }
}
