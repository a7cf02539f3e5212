/*
 * Builds the add/edit form for one request sub-type record, with name, description and enabled
 * fields laid out in a grid inside a common panel whose OK, Save and Cancel buttons drive it. The
 * owning tab supplies the list of existing records, temporary ids, lock requests and the table
 * refresh. showNewDialog or showEditDialog loads the fields and sets the state, then showDialog
 * blocks on a modal dialog until Cancel or a successful OK hides it. Saving checks the name,
 * rejects duplicates against the tab's list and writes into a capsule. In edit mode, the first
 * change to any field requests a lock and moves the form to ready-to-save.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.FirstFocusSetupObject;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.capsule.RequestSubTypeCapsule;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import javax.swing.SwingConstants;

public class RequestSubTypeDialog extends CLPanel implements CLAutoLockingListener {

  protected RequestTypeSubTypeTab parent = null;
  protected CLButton okButton;
  protected CLButton cancelButton;
  protected CLButton saveButton;

  protected StateManager stateManager;

  protected RequestSubTypeCapsule capsule          = null;
  protected CLDialog     dialog           = null;

  /**
   * These values index the state names given to DefaultState in setupStateManager, so their order
   * must match that array.
   */
  protected static final int BROWSE      = 0;
  protected static final int READY_EDIT  = 1;
  protected static final int READY_SAVE  = 2;

  /**
   * Set by the two show methods; it decides whether a successful save returns to ready-to-edit or
   * clears the form for another add, and whether the name field gets first focus.
   */
  protected boolean   isAnEditDialog;

  private StatusBarStateChanger statusBarStateChanger = null;

  /**
   * Passed to nameTF as its length constraint; MAX_DESCRIPTION_LENGTH does the same for
   * descriptionTF.
   */
  public static final int MAX_NAME_LENGTH = 80;
  public static final int MAX_DESCRIPTION_LENGTH = 240;
  
  CLCommonPanel	defaultCommonPanel;
  CLPanel	defaultPanel;
  CLTextField	nameTF;
  CLLabel	nameLB;
  CLTextField	descriptionTF;
  CLLabel	descriptionLB;
  CLLabel	enabledFlagLabel;
  CLYesNoBG	enabledYN;

public RequestSubTypeDialog(RequestTypeSubTypeTab p) {

	setLayout(new java.awt.BorderLayout(0,0));
	defaultCommonPanel = new com.solbevex.core.gui.beans.CLCommonPanel();
	defaultCommonPanel.setLayout(new java.awt.BorderLayout(0,0));
	add("Center", defaultCommonPanel); 
	
	defaultPanel = new com.solbevex.core.gui.beans.CLPanel();
	java.awt.GridBagLayout layDefaultPanel  = new java.awt.GridBagLayout();
	defaultPanel.setLayout(layDefaultPanel); 
	defaultCommonPanel.add("Center", defaultPanel);
	
	nameTF = new com.solbevex.core.gui.beans.CLTextField(20);
	nameTF.setFont(new java.awt.Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
	nameTF.setBackground(new java.awt.Color(16777215));
	nameTF.setLengthConstraintEnabled(true);
	nameTF.setLengthConstraint(MAX_NAME_LENGTH);
	// Text fields sit in column 1 and span three columns with weight 3, so they take most of the
	// extra width while the labels stay in column 0.
	java.awt.GridBagConstraints g = new java.awt.GridBagConstraints();
	g.gridx		= 1;
	g.gridy		= 0;
	g.gridwidth	= 3;
	g.weightx	= ( 3.0);
	g.weighty	= ( 1.0);
	g.fill		= GridBagConstraints.HORIZONTAL;
	g.insets	= new java.awt.Insets (2 , 2 , 0 , 2);
	((GridBagLayout)defaultPanel.getLayout()).setConstraints(nameTF, g); 
	defaultPanel.add(nameTF);
	nameLB = new com.solbevex.core.gui.beans.CLLabel();
	nameLB.setText(ResourceUtil.getValue("KCRT_Resources", "SUB_TYPE_NAME_PROMPT.TXT"));
	nameLB.setHorizontalAlignment(SwingConstants.RIGHT);
	nameLB.setRequired(true);
	g = new java.awt.GridBagConstraints();
	g.gridx		= 0;
	g.gridy		= 0;
	g.weighty	= ( 1.0);
	g.fill		= GridBagConstraints.HORIZONTAL;
	g.insets	= new java.awt.Insets (2 , 2 , 0 , 2);
	((GridBagLayout)defaultPanel.getLayout()).setConstraints(nameLB, g); 
	defaultPanel.add(nameLB);
	descriptionTF = new com.solbevex.core.gui.beans.CLTextField(20);
	descriptionTF.setFont(new java.awt.Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12));
	descriptionTF.setBackground(new java.awt.Color(16777215));
	descriptionTF.setLengthConstraintEnabled(true);
	descriptionTF.setLengthConstraint(MAX_DESCRIPTION_LENGTH);
	g = new java.awt.GridBagConstraints();
	g.gridx		= 1;
	g.gridy		= 1;
	g.gridwidth	= 3;
	g.weightx	= ( 3.0);
	g.weighty	= ( 1.0);
	g.fill		= GridBagConstraints.HORIZONTAL;
	g.insets	= new java.awt.Insets (2 , 2 , 0 , 2);
	((GridBagLayout)defaultPanel.getLayout()).setConstraints(descriptionTF, g); 
	defaultPanel.add(descriptionTF);
	descriptionLB = new com.solbevex.core.gui.beans.CLLabel();
	descriptionLB.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
	descriptionLB.setHorizontalAlignment(SwingConstants.RIGHT);
	g = new java.awt.GridBagConstraints();
	g.gridx		= 0;
	g.gridy		= 1;
	g.weighty	= ( 1.0);
	g.fill		= GridBagConstraints.HORIZONTAL;
	g.insets	= new java.awt.Insets (2 , 2 , 0 , 2);
	((GridBagLayout)defaultPanel.getLayout()).setConstraints(descriptionLB, g); 
	defaultPanel.add(descriptionLB);
	enabledFlagLabel = new com.solbevex.core.gui.beans.CLLabel();
	enabledFlagLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
	enabledFlagLabel.setComponentID("Enabled:");	
	enabledFlagLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	enabledFlagLabel.setRequired(true);
	g = new java.awt.GridBagConstraints();
	g.gridx		= 0;
	g.gridy		= 2;
	g.weightx	= ( 1.0);
	g.weighty	= ( 1.0);
	g.fill		= GridBagConstraints.HORIZONTAL;
	g.insets	= new java.awt.Insets (2 , 2 , 0 , 2);	
	((GridBagLayout)defaultPanel.getLayout()).setConstraints(enabledFlagLabel, g); 
	defaultPanel.add(enabledFlagLabel);
	enabledYN = new com.solbevex.core.gui.beans.CLYesNoBG();
	g = new java.awt.GridBagConstraints();
	g.gridx		= 1;
	g.gridy		= 2;
	g.weighty	= ( 1.0);
	g.fill		= GridBagConstraints.NONE;
	g.insets	= new java.awt.Insets (2 , 2 , 0 , 2);
	((GridBagLayout)defaultPanel.getLayout()).setConstraints(enabledYN, g); 
	defaultPanel.add(enabledYN);

	// Registered with the state manager in setupStateManager, so it must exist before that call.
	statusBarStateChanger = new StatusBarStateChanger(defaultCommonPanel);
        
	parent = p;

	// Order matters: the buttons must be fetched before the state manager registers saveButton, or
	// a null child would be registered.
	setupButtons();
	setupStateManager();
	setupAutoLocking();
}
protected void setupButtons() {

	SymAction lSymAction = new SymAction();
	okButton = defaultCommonPanel.getOkButton();
	saveButton = defaultCommonPanel.getSaveButton();
	cancelButton = defaultCommonPanel.getCancelButton();

	okButton.addActionListener(lSymAction);
	saveButton.addActionListener(lSymAction);
	cancelButton.addActionListener(lSymAction);

}
/**
 * Each int array holds one value per state name, in the BROWSE, READY_EDIT, READY_SAVE order, so
 * the save button is marked only for ready-to-save and the status bar changer only for browse. A
 * StateException is shown to the user rather than thrown, so the constructor still completes.
 */
private void setupStateManager() {
	// Create the StateManager.
	DefaultState d = new DefaultState(new String[]{
		"Browse", "Ready to Edit", "Ready to Save"
	});

	stateManager = new StateManager(d);

	try {
		//add the individual objects to the state manager
		stateManager.addStateChild(saveButton, new int[]{0,0,1}); 
		stateManager.addStateChild(statusBarStateChanger, new int[] {1, 0, 0});
	} catch (StateException c) {
		CLOptionPane.showMessageDialog(this, c);
	}

}
/**
 * Edits in any of these three fields call requestLock on this panel.
 */
protected void setupAutoLocking() {
	nameTF.addAutoLockingListener(this);
	nameTF.setAutoLockingEnabled(true);

	descriptionTF.addAutoLockingListener(this);
	descriptionTF.setAutoLockingEnabled(true);

	enabledYN.addAutoLockingListener(this);
	enabledYN.setAutoLockingEnabled(true);
}
/**
 * The state is read before asking the tab for the lock, and if parent.requestLock throws
 * LockException the state is left unchanged. Only READY_EDIT moves on; a new-record form is
 * already in READY_SAVE.
 */
public void requestLock(Object source) throws LockException {
	int state = stateManager.getState();

	parent.requestLock(source);	//request the lock on the original object

	if (state == READY_EDIT) {	//once locked, an edit becomes ready to save
		setState(READY_SAVE);
	}
}
public void showNewDialog(String l) {

	saveButton.setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
	// A null capsule tells saveButton_actionPerformed to take the add path.
	capsule = null;

	setState(READY_SAVE);

	setupDefaultData();

	isAnEditDialog = false;
	showDialog(l);
}
protected void setupDefaultData() {
	nameTF.setData("");
	descriptionTF.setData("");
	// New records default to enabled "Y".
	enabledYN.setData(new String("Y"));
}
public void showEditDialog(String l, RequestSubTypeCapsule cap) {

	// With no capsule the method returns silently and no dialog opens.
	if (cap == null) {
		return;
	}

	saveButton.setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));

	setState(READY_EDIT);

	capsule = cap;

	isAnEditDialog = true;

	// toString is called on each field, so the capsule must hold non-null name, description and
	// enabled values.
	nameTF.setData(cap.getFieldAt(RequestSubTypeCapsule.REQUEST_SUB_TYPE_NAME).toString());
	descriptionTF.setData(cap.getFieldAt(RequestSubTypeCapsule.DESCRIPTION).toString());
	enabledYN.setData((cap.getFieldAt(RequestSubTypeCapsule.ENABLED_FLAG)).toString());

	showDialog(l);
}
protected void showDialog(String l) {
	// A new modal dialog is built on each call, with this panel as its content.
	dialog = new CLDialog(parent, l, true);
	dialog.setLocationRelativeTo(parent);

	java.awt.Container contentPane = dialog.getContentPane();
	contentPane.setLayout(new java.awt.BorderLayout());
	contentPane.setForeground(com.solbevex.core.gui.beans.CLGuiUtils.getColor(5));
	contentPane.setBackground(com.solbevex.core.gui.beans.CLGuiUtils.getColor(2));

	contentPane.add(this, "Center");
	dialog.pack();
	dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);

	if (!isAnEditDialog) {
		new FirstFocusSetupObject(dialog, nameTF);
	}

	((RequestTypeInternalFrame)parent.parentFrame).resetDialogLockingFlag();

	// Because the dialog is modal, show blocks until cancelButton_actionPerformed hides it;
	// dispose then releases the window.
	dialog.show();
	dialog.dispose();
}
/**
 * Returns false, with no change to the capsule, when the capsule is null or the name is null or
 * empty; the name data is cast to String. Description and the enabled flag are copied without
 * checks, and the capsule is marked dirty.
 */
protected boolean updateCapsule(RequestSubTypeCapsule cap) {
	boolean ret = false;

	if (cap == null) {
		return ret;
	}

	//check for all the required data, then fill in the capsule
	Object name = nameTF.getData();

	if ((name == null) || (((String)name).length() == 0)) {
		CLOptionPane.showMessageDialog(this,
			ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[] {nameLB.getText()}));
		nameTF.requestFocus();

		return ret;
	}

	cap.setFieldAt(RequestSubTypeCapsule.REQUEST_SUB_TYPE_NAME, nameTF.getData());
	cap.setFieldAt(RequestSubTypeCapsule.DESCRIPTION, descriptionTF.getData());
	cap.setFieldAt(RequestSubTypeCapsule.ENABLED_FLAG, enabledYN.getData());
	cap.setDirty(true);
	ret = true;
	return ret;
}
/**
 * Returns true only after the record is stored and the tab is refreshed. Every failure path
 * returns false before the state, the locking flag or the table is touched.
 */
protected boolean saveButton_actionPerformed(ActionEvent event) {
	boolean ret = false;

	List capsuleVector = (List)parent.getData();

	if (capsule != null) {
		// The edit path checks the new name for duplicates before writing into the live capsule,
		// so a duplicate name is never stored in it.
		// The edited capsule is passed in so the duplicate check on the name field skips the
		// capsule itself; without it, re-applying an unchanged name would always report a
		// duplicate.
		if (nameTF.getData() != null && CapsuleUtils.hasDuplicateKey(capsuleVector, 6,
			nameTF.getData().toString(), capsule) == true) {
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KCRT_Messages", "DUP_REQUEST_SUB_TYPES"));
			return ret;
		}
		if (updateCapsule(capsule) == false) {
			defaultCommonPanel.setStatusbarLabel(
						ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage() +
						ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
			return ret;
		}
	}
	else {
		// The add path gives the new capsule a temporary id from the tab, fills it from the
		// fields, and checks for a duplicate name only after that. A rejected record is never
		// added to the tab's list.
		RequestSubTypeCapsule cap = new RequestSubTypeCapsule();

		cap.setFieldAt(RequestSubTypeCapsule.REQUEST_SUB_TYPE_ID, new Integer(parent.getTempID()));

		if (updateCapsule(cap) == false) {
			defaultCommonPanel.setStatusbarLabel(
							ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_ADD").getMessage() +
							ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
			return ret;
		}

		nameTF.requestFocus();
		// No capsule is excluded here, because the new record is not yet in the list.
		if (CapsuleUtils.hasDuplicateKey(capsuleVector, 6,
			cap.getFieldAt(RequestSubTypeCapsule.REQUEST_SUB_TYPE_NAME).toString()) == true) {
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KCRT_Messages", "DUP_REQUEST_SUB_TYPES"));
			return ret;
		}

		parent.addCapsule(cap);
	}

	// After an apply, the form goes back to READY_EDIT so the next change requests a lock again.
	// After an add, it stays in READY_SAVE with cleared fields, ready for the next entry.
	if (isAnEditDialog) {
		setState(READY_EDIT);
		defaultCommonPanel.setStatusbarLabel(
						ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage() +
						ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
	}
	else {
		setState(READY_SAVE);

		setupDefaultData();
		defaultCommonPanel.setStatusbarLabel(
							ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_ADD").getMessage() +
							ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
	}

	((RequestTypeInternalFrame)parent.parentFrame).applyDialogLockingFlag();

	// Redraws the tab's table so the added or changed record is shown.
	parent.updateTable();
	
	ret = true;
	return ret;
}
protected void cancelButton_actionPerformed(ActionEvent event) {

	((RequestTypeInternalFrame)parent.parentFrame).cancelDialogLockingFlag();

	// Hiding the modal dialog lets show return in showDialog, which then disposes it.
	dialog.setVisible(false);

}
/**
 * The dialog closes only if the save succeeded. On failure it stays open, and the OK-failed status
 * replaces the save's own status text.
 */
protected void okButton_actionPerformed(ActionEvent event) {

	if (saveButton_actionPerformed(event) == false) {
		defaultCommonPanel.setStatusbarLabel(
						ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage() +
						ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
		return;
	}

	cancelButton_actionPerformed(event);
}
/**
 * One listener serves all three buttons and dispatches by comparing the event source to each
 * button reference.
 */
class SymAction implements ActionListener {

	public void actionPerformed(ActionEvent event) {

		Object object = event.getSource();

		if (object == cancelButton) {
			cancelButton_actionPerformed(event);
		}
		else if (object == saveButton) {
			saveButton_actionPerformed(event);
		}
		else if (object == okButton) {
			okButton_actionPerformed(event);
		}
	}
}
/**
 * All state changes go through the manager so the save button and status bar changer follow the
 * state.
 */
private void setState(int i) {
    stateManager.setState(i);
}
}
