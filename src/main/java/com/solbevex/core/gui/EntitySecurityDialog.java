package com.solbevex.core.gui;

import com.solbevex.core.capsule.EntitySecurityCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.sc.bean.SecurityGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialog that adds one or more security groups to an EntitySecurityPanel as new
 * EntitySecurityCapsule rows; type picks the edit (0) or use (1) grant.
 */
public class EntitySecurityDialog extends CLDialogPane implements ActionListener, CLUnlocking, TokenValueProvider {

  protected static Logger logger = LogManager.getLogger("com.solbevex.core.gui");

  protected CLLabel nameLabel;
  protected CLAutoCompTextField name;
  protected CLUnlockingSupport unlockingSupport;

  protected EntitySecurityCapsule cap;
  protected EntitySecurityPanel panel;
  protected int type;
  protected int accessGrant;

  public EntitySecurityDialog(int type, int accessGrant, EntitySecurityPanel securityPanel) {
    this.panel = securityPanel;
    this.type = type;
    this.accessGrant = accessGrant;

    CLLayout layout = new CLLayout(this);

    // Label for Security Group Name
    nameLabel = new CLLabel();
    nameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP.TXT"));

    nameLabel.setRequired(true);
    layout.add(nameLabel, 1, 1, 1, 1);

    // Security Group Name; type 0 selects groups that may be granted ownership
    name = new CLAutoCompTextField();
    // Type 0 first tries the owner component with its own validation SQL; if that setup throws, it
    // falls back to the plain group component so the field still works, only without that
    // validation.
    if (type == 0) {
      name.setComponentID("EnScSecurityGroupOwner");
      try {
        // Need to set the Validation SQL so we can show whether or
        // not the input entered is valid or not
        name.setValidationSQL(SessionManager.sysPlugin.getValidationSQL(name.getComponentID()));
        // Registered so the validation SQL can resolve ACCESS_GRANT_NUMBER through getTokenValue.
        name.addTokenValueProvider(this);
      }
      catch (Exception ex) {
        logger.log(LogLevel.DEBUG, ex);
        name.setComponentID("EnScSecurityGroup");
      }
    }
    else {
      name.setComponentID("EnScSecurityGroup");
    }
    name.setRequired(true);
    // Multi mode lets one entry carry several group IDs, which saveButton_actionPerformed splits
    // with MultiUtils.parse.
    name.setMulti(true);

    // If we don't set the comp name and plugin, the
    // LOV button for the field will not be set up properly
    name.setCompName(name.getComponentID());
    name.setPlugin(SessionManager.sysPlugin);
    name.setLabelName(nameLabel);
    layout.add(name, 2, 1, 2, 1, 10.0);
    nameLabel.setRequired(true);
    // Passing the label text lets the required-field check name this field in its message.
    name.setRequired(true, nameLabel.getText());

    unlockingSupport = new CLUnlockingSupport();

    getOkButton().addActionListener(this);

    getSaveButton().addActionListener(this);
    getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));

    getCancelButton().addActionListener(this);
  }

  /**
   * Any validation failure becomes a veto, and componentToFocus is set first so focus goes back to
   * the name field.
   */
  protected void verifyInputData() throws VetoActionException {
    try {
      componentToFocus = name;
      name.validateData();
    }
    catch (InvalidDataException ex) {
      throw new VetoActionException();
    }
  }

  /**
   * Lock requests are routed through the owning panel rather than handled here.
   */
  public void obtainLock() throws LockException {
    panel.fireLockRequest(this);
  }

  public void setVisible(boolean show) {
    if (show) {
      String title = ResourceUtil.getValue("KNTA_Resources", "ADD_SECURITY_GROUP_TITLE.TXT");
      showDialogPane(title, 450, 150);
    }
    else {
      hideDialogPane();
    }
  }

  protected void clearDialogFields() {
    // Resets the field and drops the last built capsule so the next Add starts empty.
    name.setData(new CodeString(null, null));
    cap = null;
    name.requestFocus();
  }

  /**
   * OK is Add followed by close; a veto keeps the dialog open with its input intact.
   */
  protected void okButton_actionPerformed(ActionEvent e) {
    try {
      saveButton_actionPerformed(e, true);
    }
    catch (VetoActionException vex) {
      return;
    }
    setVisible(false);
  }

  /**
   * Builds one capsule per selected group ID; each code must parse as an Integer or
   * Integer.valueOf throws NumberFormatException.
   */
  protected void saveButton_actionPerformed(ActionEvent e, boolean flag) throws VetoActionException {
    verifyInputData();
    CodeString secGroup = name.getCodeString();
    String[] codes = MultiUtils.parse(secGroup.getCodeAsString());
    Vector caps = new Vector();
    // Capsules are collected first and added to the panel only after every group has loaded, so a
    // load failure midway adds nothing.
    for (int i = 0; i < codes.length; i++) {
      Integer groupID = Integer.valueOf(codes[i]);
      cap = new EntitySecurityCapsule();
      cap.setDefaults();
      cap.setUpdate(false);
      cap.setDeleted(false);
      //Get the group's name and description
      String[] nameAndDesc = null;
      try {
        nameAndDesc = SecurityGroup.loadSecurityGroupNameAndDescription(groupID, SessionManager.serverCon);
      }
      catch (AppException ex) {
        // The server error is shown to the user, then vetoed so OK does not close the dialog.
        CLOptionPane.showMessageDialog(this, ex);
        throw new VetoActionException();
      }
      cap.setFieldAt(EntitySecurityCapsule.SECURITY_GROUP_ID, groupID);
      cap.setFieldAt(EntitySecurityCapsule.SECURITY_GROUP_NAME, nameAndDesc[0]);
      cap.setFieldAt(EntitySecurityCapsule.SECURITY_GROUP_DESC, nameAndDesc[1]);
      // Access type: 0 grants edit, 1 grants use
      if (type == 0) {
        cap.setFieldAt(EntitySecurityCapsule.ACCESS_TYPE_CODE, "EDIT");
      }
      else if (type == 1) {
        cap.setFieldAt(EntitySecurityCapsule.ACCESS_TYPE_CODE, "USE");
      }
      cap.setDirty(true);
      // Groups already present in the panel are skipped silently; duplicates within the same
      // selection are not checked against each other here.
      if (!panel.isDuplicate(cap)) {
        caps.add(cap);
      }
    }
    for (int i = 0; i < caps.size(); i++) {
      panel.addCapsule((EntitySecurityCapsule) caps.get(i));
    }
    clearDialogFields();
    // Marks data as applied so the unlocking logic knows changes were made.
    setDataApplied(true);
  }

  /**
   * Releases the lock before closing; rows already added by Save stay in the panel.
   */
  protected void cancelButton_actionPerformed(ActionEvent e) {
    fireLockRelease(this);
    setVisible(false);
  }

  public void actionPerformed(ActionEvent e) {
    if (e != null) {
      String action = e.getActionCommand();
      if (action.equals("OK")) {
        okButton_actionPerformed(e);
      }
      else if (action.equals("Save")) {
        try {
          saveButton_actionPerformed(e, true);
        }
        catch (VetoActionException ve) {
        }
      }
      else if (action.equals("Cancel")) {
        cancelButton_actionPerformed(e);
      }
    }
  }

  /**
   * @see com.solbevex.core.util.TokenValueProvider#getTokenValue(String)
   * @return The value for the given token name
   * @param token The token name to get value for
   * @exception InvalidDataException Object was not valid
   */
  public String getTokenValue(String token) throws InvalidDataException {
    // Only ACCESS_GRANT_NUMBER is answered; every other token yields null.
    if (token.equals("ACCESS_GRANT_NUMBER"))
    {
      return String.valueOf(accessGrant);
    }
    else
    {
      return null;
    }
  }

  /**
   * @see com.solbevex.core.util.TokenValueProvider#getPromptForToken(String)
   * @return Always null; no prompts are provided
   * @param token The token name to get the prompt for
   */
  public String getPromptForToken(String token) {
    return null;
  }

  /**
   * @see com.solbevex.core.util.TokenValueProvider#getTokenValuePairs()
   * @return Always null; no token value pairs are provided
   */
  public Hashtable getTokenValuePairs() {
    return null;
  }

  /**
   * Sets the unlocking listener for this object
   * @param cul The unlocking listener
   */
  public void setUnlockingListener(CLUnlockingListener cul) {
    unlockingSupport.setUnlockingListener(cul);
  }

  /**
   * Removes the unlocking listener reference in the containing form
   */
  public void removeUnlockingListener() {
    unlockingSupport.removeUnlockingListener();
  }

  /**
   * Fires a lock release on an object
   * @param source The source that is requesting the lock
   */
  public void fireLockRelease(Object source) {
    unlockingSupport.fireLockRelease(source);
  }

  public void initInitiallyLocked() {
    unlockingSupport.initInitiallyLocked();
  }

  public boolean isInitiallyLocked() {
    return unlockingSupport.isInitiallyLocked();
  }

  public void setDataApplied(boolean b) {
    unlockingSupport.setDataApplied(b);
  }

  public boolean isDataApplied() {
    return unlockingSupport.isDataApplied();
  }

}
