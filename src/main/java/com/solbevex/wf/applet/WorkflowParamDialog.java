/*
 * Dialog for adding a new workflow parameter or editing an existing one: prompt, token,
 * description and default value. The constructor used sets the mode: a null cap means adding, and
 * the dirty flag starts true for a new parameter and false for an edit. The first edit to a field
 * calls requestLock, which gets the boss's lock, sets dirty and enables the save button. Add/Apply
 * validates and applies but keeps the dialog open. OK validates and applies when needed, then
 * hides. Cancel releases the lock through the CLUnlockingSupport methods at the end.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.capsule.WorkflowParameterCapsule;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.AbstractTableModel;

public class WorkflowParamDialog extends CLDialogPane implements ActionListener,
    CLAutoLockingListener, CLUnlocking
{

  WorkflowBoss boss;

  WorkflowParameterCapsule cap;

  AbstractTableModel tableModel;

  CLTextField promptTF;

  CLTextField tokenTF;

  CLTextField descTF;

  CLTextField defaultTF;

  /**
   * Drives whether the Add/Apply button is enabled. It is also part of OK's test for whether
   * anything needs applying.
   */
  boolean dirty;

  public WorkflowParamDialog(WorkflowBoss boss, AbstractTableModel tableModel)
  {
    // this is a new parameter
    this.tableModel = tableModel;
    this.boss = boss;
    // A new parameter starts dirty, so Add is enabled from the start.
    dirty = true;
    init();
  }

  public WorkflowParamDialog(WorkflowBoss boss, WorkflowParameterCapsule cap, AbstractTableModel tableModel)
  {
    this.tableModel = tableModel;
    this.boss = boss;
    this.cap = cap;
    // An existing parameter starts clean, so Apply stays disabled until a field is edited.
    dirty = false;
    init();
  }

  private void init()
  {
    setLayout(new GridBagLayout());

    LayoutConstructor layout = new LayoutConstructor(this);

    // The caption also becomes the action command, and actionPerformed matches it against the same
    // two resource values.
    String saveLabel = cap == null ? ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT") : ResourceUtil
        .getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT");

    getSaveButton().setText(saveLabel);
    getSaveButton().setActionCommand(saveLabel);
    getSaveButton().addActionListener(this);
    getOkButton().setActionCommand("OK");
    getOkButton().addActionListener(this);
    getCancelButton().setActionCommand("Cancel");
    getCancelButton().addActionListener(this);

    CLLabel label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "PROMPT_PROMPT.TXT"));
    label.setRequired(true);
    layout.add(label, 0, 1, 0.0, 0.0, 101, 110);
    promptTF = new CLTextField(20);
    promptTF.setAutoLockingEnabled(true);
    promptTF.addAutoLockingListener(this);
    promptTF.setComponentID("WfParamDlgPrompt");
    label.setLabelFor(promptTF);
    layout.add(promptTF, 1, 0, 1.0, 0.0, 99, 104);

    label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "TOKEN_PROMPT.TXT"));
    label.setRequired(true);
    layout.add(label, 0, 1, 0.0, 0.0, 101, 110);
    tokenTF = new CLTextField(15);
    tokenTF.setDataMask(1);
    tokenTF.setAutoLockingEnabled(true);
    tokenTF.addAutoLockingListener(this);
    tokenTF.setComponentID("WfParamDlgToken");
    tokenTF.setExclusiveString("[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-");
    label.setLabelFor(tokenTF);
    layout.add(tokenTF, 1, 0, 1.0, 0.0, 99, 104);

    label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
    layout.add(label, 0, 1, 0.0, 0.0, 101, 110);
    descTF = new CLTextField(15);
    descTF.setAutoLockingEnabled(true);
    descTF.addAutoLockingListener(this);
    descTF.setComponentID("WfParamDlgDescription");
    label.setLabelFor(descTF);
    layout.add(descTF, 1, 0, 1.0, 0.0, 99, 104);

    label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "DEFAULT_VALUE_PROMPT.TXT"));
    layout.add(label, 0, 1, 0.0, 0.0, 101, 110);
    defaultTF = new CLTextField();
    defaultTF.setAutoLockingEnabled(true);
    defaultTF.addAutoLockingListener(this);
    defaultTF.setComponentID("WfParamDlgDefault");
    label.setLabelFor(defaultTF);
    layout.add(defaultTF, 1, 0, 1.0, 0.0, 99, 104);

    if (cap != null)
    {
      promptTF.setData(cap.getFieldAt(WorkflowParameterCapsule.PROMPT_NAME));
      tokenTF.setData(cap.getFieldAt(WorkflowParameterCapsule.TOKEN_NAME));
      descTF.setData(cap.getFieldAt(WorkflowParameterCapsule.DESCRIPTION));
      defaultTF.setData(cap.getFieldAt(WorkflowParameterCapsule.DEFAULT_VALUE));
    }

    // Length limits: prompt and token 30 characters, description 240, default value 200.
    promptTF.setLengthConstraintEnabled(true);
    promptTF.setLengthConstraint(30);
    descTF.setLengthConstraintEnabled(true);
    descTF.setLengthConstraint(240);
    tokenTF.setLengthConstraintEnabled(true);
    tokenTF.setLengthConstraint(30);
    defaultTF.setLengthConstraintEnabled(true);
    defaultTF.setLengthConstraint(200);

    updateState();
  }

  /**
   * If boss.requestLock throws LockException, dirty is not set and the button stays as it was.
   */
  public void requestLock(Object source) throws LockException
  {
    boss.requestLock(source);
    dirty = true;
    updateState();
  }

  protected void updateState()
  {
    // Each call also resets the status bar to the initial message, which replaces any earlier
    // success or failure text.
    getSaveButton().setEnabled(dirty);
    setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());
  }

  /**
   * Callers run validateData first. The default value is written to both DEFAULT_VALUE and
   * VISIBLE_DEFAULT_VALUE.
   */
  protected void apply()
  {
    boolean createNew = cap == null;
    if (createNew)
      cap = boss.createWorkflowParameter();
    cap.setFieldAt(WorkflowParameterCapsule.PROMPT_NAME, promptTF.getData(), true);
    cap.setFieldAt(WorkflowParameterCapsule.TOKEN_NAME, tokenTF.getData(), true);
    cap.setFieldAt(WorkflowParameterCapsule.DESCRIPTION, descTF.getData(), true);
    cap.setFieldAt(WorkflowParameterCapsule.DEFAULT_VALUE, defaultTF.getData(), true);
    cap.setFieldAt(WorkflowParameterCapsule.VISIBLE_DEFAULT_VALUE, defaultTF.getData(), true);
    setDataApplied(true);
    cap.setFieldAt(WorkflowParameterCapsule.VALIDATION_ID, new CodeString("", new Integer(0)), true);

    if (createNew)
    {
      boss.addWorkflowParameter(cap);
      // With cap cleared, the next Add creates another parameter rather than overwriting this one.
      // The fields keep their text, though, so pressing Add again unchanged fails the
      // duplicate-prompt check: the lookup finds the new parameter, and it is not cap (which is
      // null).
      cap = null;
      // Nothing is left to add until the next edit, so Add is off and OK just closes.
      dirty = false;
    }
    // The table is refreshed after both adds and edits, so the list shows the new values.
    tableModel.fireTableDataChanged();
    updateState();
  }

  /**
   * The identity checks against cap let an edited parameter keep its own prompt and token. For
   * example, if parameter A has prompt "Region", editing A finds A itself and passes, while a new
   * parameter with "Region" finds A, which is not cap, and fails with WF_DUP_PARAMETER_PROMPT.
   */
  protected void validateData() throws AppException
  {
    // make sure prompt is given and unique
    String promptName = (String) promptTF.getData();
    WorkflowParameterCapsule existing = boss.getWorkflowParameterByPrompt(promptName);
    if ("".equals(promptName))
    {
      throw new AppException("KWFL_Messages", "WF_REQ_PARAMETER_PROMPT", new String[]
      {});
    }
    else if (existing != null && existing != cap)
    {
      throw new AppException("KWFL_Messages", "WF_DUP_PARAMETER_PROMPT", new String[]
      { promptName });
    }

    // make sure token is given and unique
    String tokenName = ((String) tokenTF.getData()).toUpperCase();
    if ("".equals(tokenName))
    {
      throw new AppException("KWFL_Messages", "WF_REQ_PARAMETER_TOKEN", new String[]
      {});
    }
    else
    {
      existing = boss.getWorkflowParameterByToken(tokenName);
      if (existing != null && existing != cap)
        throw new AppException("KWFL_Messages", "WF_DUP_PARAMETER_TOKEN", new String[]
        { tokenName });
    }

  }

  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    if (cmd.equals("OK"))
    {
      try
      {
        // In edit mode cap is set, so OK always validates and applies. After an Add, cap is null
        // and dirty is false, so OK just hides the dialog.
        if (cap != null || dirty)
        {
          validateData();
          apply();
        }
        hideDialogPane();
      }
      catch (AppException ex)
      {
        CLOptionPane.showMessageDialog(this, ex);
      }
    }
    else
      if (cmd.equals("Cancel"))
      {
        // The lock is released before the dialog hides. Parameters already added with Add stay
        // added.
        this.fireLockRelease(this);
        hideDialogPane();
      }
      else
        if (cmd.equals(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"))
            || cmd.equals(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT")))
        {
          try
          {
            validateData();
            apply();
            // The status text fills COMMAND_STATUS with the command caption and the success
            // message. The catch branch uses the failure message instead.
            setStatusbarLabel(MessageFormatter
                .formatMessage(ResourceUtil.getValue("KWFL_Resources", "COMMAND_STATUS.TXT"), new String[]
                {
                    cmd + "",
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage() + "" }));
          }
          catch (AppException ex)
          {
            CLOptionPane.showMessageDialog(this, ex);
            setStatusbarLabel(MessageFormatter
                .formatMessage(ResourceUtil.getValue("KWFL_Resources", "COMMAND_STATUS.TXT"), new String[]
                {
                    cmd + "",
                    ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage() + "" }));
          }
        }
  }

  private String getDialogTitle()
  {
    return ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_PARAMETER_TITLE.TXT");
  }

  /**
   * Showing or hiding the component also shows or hides the dialog pane, under the parameter
   * dialog title.
   */
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    if (visible)
      showDialogPane(getDialogTitle(), -1, -1);
    else
      hideDialogPane();
  }

  /**
   * Requests the lock on the dialog itself, which also marks it dirty and enables the save button.
   * It can throw LockException.
   */
  public void setNew() throws LockException
  {
    requestLock(this);
  }

  /**
   * Every CLUnlocking method below delegates to this one object, which holds the listener and the
   * initially-locked and data-applied flags.
   */
  CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();

  public void setUnlockingListener(CLUnlockingListener l)
  {
    unlockingSupport.setUnlockingListener(l);
  }

  public void removeUnlockingListener()
  {
    unlockingSupport.removeUnlockingListener();
  }

  public synchronized void fireLockRelease(Object source)
  {
    unlockingSupport.fireLockRelease(source);
  }

  public void initInitiallyLocked()
  {
    unlockingSupport.initInitiallyLocked();
  }

  public boolean isInitiallyLocked()
  {
    return unlockingSupport.isInitiallyLocked();
  }

  public void setDataApplied(boolean b)
  {
    unlockingSupport.setDataApplied(b);
  }

  public boolean isDataApplied()
  {
    return unlockingSupport.isDataApplied();
  }

}
