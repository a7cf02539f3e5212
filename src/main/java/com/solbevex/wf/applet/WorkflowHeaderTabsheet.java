/*
 * Edits the header of one workflow: its name, product scope, description, enabled flag, first and
 * reopen steps, a sub-workflow group, and a table of workflow parameters. init binds the tabsheet
 * to a WorkflowBoss, registers it as a listener on the boss and its steps, refills the combo boxes
 * and copies workflow values into the fields; apply copies them back. Boss events such as save,
 * token preparse and steps being added, removed, enabled or disabled switch viewOnly and keep both
 * step combos sorted and in step, and updateState then recomputes which controls are editable. The
 * nested parameters panel and table model read the same boss and viewOnly flag. Most methods
 * dereference boss unchecked, so init must run before them.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.client.BizObjectBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoCompletePanel;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLValidationButtonPanel;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.bean.WorkflowStepListener;
import com.solbevex.wf.capsule.WorkflowParameterCapsule;
import com.solbevex.wf.gui.LayoutConstructor;
import com.solbevex.wf.packet.TokenPreparseReturnPacket;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Every editable field registers this object as its auto-locking listener, so the first edit of
 * any field reaches requestLock. The object also handles the scope, sub-workflow and
 * release-distribution actions and listens to boss and step events.
 */
public class WorkflowHeaderTabsheet extends CLPanel implements WorkflowBossListener, CLAutoLockingListener, ActionListener, WorkflowStepListener {
	/**
	 * Column indices for ParametersTableModel; they must cover 0 to 3 to match its column count of
	 * 4.
	 */
	public static final int PROMPT_COLUMN = 0, TOKEN_COLUMN = 1, DESCRIPTION_COLUMN = 2, DEFAULT_VALUE_COLUMN = 3;
	/**
	 * Length limits applied to nameTF and iconNameTF in the constructor.
	 */
	public static final int MAX_NAME_LENGTH = 150, MAX_ICON_LENGTH = 80;
	/**
	 * Starts true so nothing is editable before init works it out from seed data and user access;
	 * WorkflowParametersPanel reads it directly.
	 */
	protected boolean viewOnly = true;
	/**
	 * Static, so every tabsheet shares one copy of the scope lookups, loaded by the first init
	 * that finds it null.
	 */
	private static CodeString[] prodScopeCodeStrings = null;
	/**
	 * Maps property names to widgets for BizObjectBoss.gatherData and populateComponents; the
	 * first-step and reopen-step combos are left out and copied by hand in apply and
	 * populateComponents.
	 */
	private Map screenComponents = null;
	private WorkflowBoss boss = null;
	protected CLTextField nameTF;
	protected CLComboBox scopeCB;
	protected CLTextField descTF;
	protected CLYesNoBG enabledYN;
	protected CLComboBox firstStepCB;
	protected WorkflowParametersPanel paramPanel;
	protected WorkflowInternalFrame parent; // workflow internal frame
	protected CLYesNoBG useInReleaseDistYN;
	protected CLPanel subWorkflowPanel;
	protected CLYesNoBG subWorkflowYN;
	protected CLTextField iconNameTF;
	protected CLAutoCompTextField subWFValidationAutoCompTF;
	private CLLabel validationLabel;
	private CLAutoCompletePanel validationPanel;
	private CLValidationButtonPanel validationButtonPanel;
	private CLComboBox reopenStepCB;
	/**
	 * Builds the fields top to bottom; each editable one enables auto-locking with this as
	 * listener, so editing it asks the boss for a lock.
	 */
	public WorkflowHeaderTabsheet(WorkflowInternalFrame parent) {
		this.parent = parent;
		setLayout(new GridBagLayout());
		LayoutConstructor layout = new LayoutConstructor(this);
		CLLabel label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "NAME_PROMPT.TXT"));
		label.setComponentID("WfIfHeaderName");
		label.setRequired(true);
		nameTF = new CLTextField();
		nameTF.setAutoLockingEnabled(true);
		nameTF.addAutoLockingListener(this);
		nameTF.setComponentID("WfIfHeaderName");
		nameTF.setRequired(true, "Workflow Name");
		nameTF.setLengthConstraintEnabled(true);
		nameTF.setLengthConstraint(MAX_NAME_LENGTH);
		label.setLabelFor(nameTF);
		layout.add(label, 0, 1, 0, 0, 101, 110);
		layout.add(nameTF, 1, 1, 2, 0, 99, 104);
		label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "PRODUCT_SCOPE_LABEL.TXT"));
		label.setComponentID("WfIfProductScope");
		label.setRequired(true);
		scopeCB = new CLComboBox();
		scopeCB.setAutoLockingEnabled(true);
		scopeCB.addAutoLockingListener(this);
		scopeCB.setComponentID("WfIfProductScope");
		scopeCB.setActionCommand("productScope");
		scopeCB.addActionListener(this);
		label.setLabelFor(scopeCB);
		layout.add(label, 2, 1, 0, 0, 101, 110);
		layout.add(scopeCB, 3, 1, 2, 0, 99, 104);
		label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
		label.setComponentID("WfIfDescription");
		descTF = new CLTextField();
		descTF.setLengthConstraintEnabled(true);
		// Description input is capped at 240 characters.
		descTF.setLengthConstraint(240);
		descTF.setAutoLockingEnabled(true);
		descTF.addAutoLockingListener(this);
		descTF.setComponentID("WfIfDescription");
		label.setLabelFor(descTF);
		layout.add(label, 0, 1, 0, 0, 101, 110);
		layout.add(descTF, 1, 0, 1, 0, 99, 104);
		label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
		label.setComponentID("WfIfEnabled");
		label.setRequired(true);
		enabledYN = new CLYesNoBG();
		enabledYN.setAutoLockingEnabled(true);
		enabledYN.addAutoLockingListener(this);
		enabledYN.setComponentID("WfIfEnabled");
		label.setLabelFor(enabledYN);
		layout.add(label, 0, 1, 0, 0, 101, 110);
		layout.add(enabledYN, 1, 1, 1, 0, 119, 110);
		label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "FIRST_STEP_PROMPT.TXT"));
		label.setComponentID("WfIfFirstStep");
		label.setRequired(true);
		firstStepCB = new CLComboBox();
		// Both step combos hold WorkflowStep objects, which apply and populateComponents read and
		// set through getData and setData.
		firstStepCB.setReturnType(2);
		firstStepCB.setAutoLockingEnabled(true);
		firstStepCB.addAutoLockingListener(this);
		firstStepCB.setComponentID("WfIfFirstStep");
		label.setLabelFor(firstStepCB);
		layout.add(label, 2, 1, 0, 0, 101, 110);
		layout.add(firstStepCB, 3, 1, 2, 0, 99, 104);
		label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "REOPEN_STEP_PROMPT.TXT"));
		label.setComponentID("WfIfReopenStep");
		reopenStepCB = new CLComboBox();
		reopenStepCB.setReturnType(2);
		reopenStepCB.setAutoLockingEnabled(true);
		reopenStepCB.addAutoLockingListener(this);
		reopenStepCB.setComponentID("WfIfReopenStep");
		label.setLabelFor(reopenStepCB);
		layout.add(label, 2, 1, 0, 0, 101, 110);
		layout.add(reopenStepCB, 3, 1, 2, 0, 99, 104);
		// Groups the sub-workflow flag, release-distribution flag, validation field and icon name;
		// SubWorkflowFieldsEnabler switches their enabled state together.
		subWorkflowPanel = new CLPanel();
		subWorkflowPanel.setBevelStyle(2);
		subWorkflowPanel.setTitle(ResourceUtil.getValue("KWFL_Resources", "SUBWORKFLOWS_TITLE.TXT"));
		subWorkflowPanel.setComponentID("SubWorkflows");
		subWorkflowPanel.setLayout(new GridBagLayout());
		LayoutConstructor subLayout = new LayoutConstructor(subWorkflowPanel);
		layout.add(subWorkflowPanel, 0, 0, 0.0, 0.0, 99, 104);
		label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "SUBWORKFLOW_PROMPT.TXT"));
		label.setComponentID("WfIfSubWorkflow");
		label.setRequired(true);
		subWorkflowYN = new CLYesNoBG();
		subWorkflowYN.setAutoLockingEnabled(true);
		subWorkflowYN.addAutoLockingListener(this);
		subWorkflowYN.setComponentID("WfIfSubWorkflow");
		subWorkflowYN.setActionCommand("subWorkflow");
		subWorkflowYN.addActionListener(this);
		label.setLabelFor(subWorkflowYN);
		subLayout.add(label, 0, 1, 0, 0, 101, 110);
		subLayout.add(subWorkflowYN, 1, 1, 1, 0, 119, 110);
		// add the use in Release Dist flag
		label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "USE_IN_RELEASE_DIST_FLAG_LABEL.TXT"));
		label.setComponentID("WfIfUseInReleaseDistFlag");
		label.setRequired(true);
		useInReleaseDistYN = new CLYesNoBG();
		useInReleaseDistYN.setAutoLockingEnabled(true);
		useInReleaseDistYN.addAutoLockingListener(this);
		useInReleaseDistYN.setComponentID("WfIfUseInReleaseDistFlag");
		useInReleaseDistYN.setActionCommand("useInReleaseDist");
		useInReleaseDistYN.addActionListener(this);
		label.setLabelFor(useInReleaseDistYN);
		subLayout.add(label, 2, 1, 0, 0, 101, 110);
		subLayout.add(useInReleaseDistYN, 3, 1, 1, 0, 119, 110);
		validationLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_PROMPT.TXT"));
		validationLabel.setComponentID("WfIfSubWFValidation");
		subWFValidationAutoCompTF = new CLAutoCompTextField();
		subWFValidationAutoCompTF.setComponentID("WfIfSubWFValidation");
		subWFValidationAutoCompTF.setCompName("WfIfSubWFValidation");
		subWFValidationAutoCompTF.setAutoLockingEnabled(true);
		subWFValidationAutoCompTF.addAutoLockingListener(this);
		validationLabel.setLabelFor(subWFValidationAutoCompTF);
		validationButtonPanel = new CLValidationButtonPanel(true, nameTF);
		validationPanel = new CLAutoCompletePanel(validationLabel, subWFValidationAutoCompTF, validationButtonPanel);
		subLayout.add(validationPanel, 0, 2, 1, 0, 119, 98);
		label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "ICON_NAME_PROMPT.TXT"));
		label.setComponentID("WfIfIconName");
		iconNameTF = new CLTextField();
		iconNameTF.setLengthConstraint(MAX_ICON_LENGTH);
		iconNameTF.setLengthConstraintEnabled(true);
		iconNameTF.setAutoLockingEnabled(true);
		iconNameTF.addAutoLockingListener(this);
		iconNameTF.setComponentID("WfIfIconName");
		label.setLabelFor(iconNameTF);
		subLayout.add(label, 2, 1, 0, 0, 101, 110);
		subLayout.add(iconNameTF, 3, 1, 1, 0, 99, 104);
		// The parameters panel gets this tabsheet so its table and buttons can read boss and
		// viewOnly.
		paramPanel = new WorkflowParametersPanel(this);
		layout.add(paramPanel, 0, 0, 1.0, 1.0, 99, 98);
		// Runs last because the map stores the widget references, which must already exist.
		setupScreenComponents();
	}
	/**
	 * Needs a boss set by init. Afterwards enabledYN and reopenStepCB are null, so methods that
	 * use them, such as updateState, must not run on this tabsheet again.
	 */
	public void cleanup() {
		enabledYN.removeAutoLockingListener(this);
		enabledYN = null;
		reopenStepCB.removeAutoLockingListener(this);
		reopenStepCB = null;
		boss.removeWorkflowBossListener(this);
	}
	/**
	 * Recomputes every control's state at once from the new flag.
	 */
	public void setViewOnly(boolean viewOnly) {
		this.viewOnly = viewOnly;
		updateState();
	}
	/**
	 * Seed data or missing user access makes the header read-only. Any exception in the body is
	 * shown in a dialog, and updateState still runs afterwards.
	 */
	public void init(WorkflowBoss newBoss) {
		viewOnly = newBoss.isSeedData() || !newBoss.getUserHasAccess();
		try {
			// Detaches from the previous boss and from all of its steps, not only the enabled
			// ones, so events from the old workflow stop reaching this tabsheet.
			WorkflowBoss oldBoss = boss;
			if (oldBoss != null) {
				oldBoss.removeWorkflowBossListener(this);
				Iterator iter = oldBoss.getAllWorkflowSteps();
				while (iter.hasNext())
					((WorkflowStep)iter.next()).removeStepListener(this);
			}
			boss = newBoss;
			boss.addWorkflowBossListener(this);
			// Only refreshes the table, which reads rows from boss on demand.
			paramPanel.init(oldBoss, newBoss);
			//
			// Product scope dropdown
			//
			if (prodScopeCodeStrings == null) {
				// Fetched only on the first init of any instance; later calls reuse the cached
				// array.
				prodScopeCodeStrings = SessionManager.wfPlugin.getLookups("WF_PRODUCT_SCOPE_TYPE");
			}
			// Saved before the combo is refilled, because refilling changes the selection and any
			// productScope action that results writes that selection into the workflow.
			CodeString existingWf = boss.getWorkflow().getProductScope();
			if (scopeCB.getItemCount() > 0)
				scopeCB.removeAllItems();
			scopeCB.setComboBoxCodeStringItems(prodScopeCodeStrings);
			// Removes the lookup entry equal to CodeString("", "ALL") so it cannot be chosen; this
			// depends on CodeString equality matching the loaded item.
			scopeCB.removeItem(new CodeString("", "ALL"));

			// restore the scope the workflow had before the items were reloaded
			if (existingWf != null)
				boss.getWorkflow().setProductScope(existingWf);

			//
			// CLComboBox of Workflow Steps
			//
			WorkflowStep[] steps = boss.getAllEnabledWorkflowStepsSorted();
			// After any earlier init, firstStepCB holds either steps or the none placeholder, so
			// this test clears both combos on every re-init.
			if (firstStepCB.getItemCount() > 0) {
				firstStepCB.removeAllItems();
				reopenStepCB.removeAllItems();
			}
			for (int i = 0; i < steps.length; i++) {
				steps[i].addStepListener(this);
				firstStepCB.insertItemAt(steps[i], i);
				reopenStepCB.insertItemAt(steps[i], i);
			}
			// With no enabled steps the combo shows the none placeholder instead of being empty;
			// addStepToComboBox removes it when a step arrives.
			if (firstStepCB.getItemCount() == 0) {
				firstStepCB.addItem(ResourceUtil.getValue("KWFL_Resources", "NONE_CB_ITEM.TXT"));
			}
			// The trailing blank means no reopen step, and apply turns it into a null id. Steps
			// added later are inserted before it.
			reopenStepCB.addItem(CLComboBox.BLANK);
			// Runs after both combos are filled so that setData can find the saved first and
			// reopen steps among the items.
			populateComponents();
			// A sub-workflow must name a validation.
			if (boss.isSubWorkflow()) {
				validationLabel.setRequired(true);
				subWFValidationAutoCompTF.setRequired(true, "Validation");
			}
			// The sub-workflow fields are locked when the step source frame already uses this
			// workflow locally or the boss reports it in use. The updateState call at the end
			// queues a second enabler after this one; because it runs later on the event queue,
			// its values win.
			if (boss.isSubWorkflow()
					&& (((WorkflowScreen)((WorkflowWorkbench)parent.getWorkbenchUpdatable()).getScreen()).getWorkflowStepSourceFrame().isSubWorkflowUsedLocally(new Workflow[] { boss.getWorkflow() }, false) || boss
							.subWorkflowInUse(boss.getWorkflow()))) {
				enableSubWorkflowFields(false);
			} else {
				enableSubWorkflowFields(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CLOptionPane.showMessageDialog(this, ex);
		}
		updateState();
	}
	public void setUnlockingListener(CLUnlockingListener l) {
		paramPanel.setUnlockingListener(l);
	}
	/**
	 * cs is read from scopeCB before the command is checked, so all three branches see the scope
	 * selected when the event arrived.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		CodeString cs = (CodeString) scopeCB.getData();
		// With an empty combo, as while init refills it, the event is ignored and the workflow
		// scope is left as it was.
		if (cmd.equals("productScope") && scopeCB.getItemCount() > 0) {
			boss.getWorkflow().setProductScope(cs);
			boss.setDefaultProductScope(cs);
			// Example with sub-workflow "N": scope "AI" enables deliver settings, integration and
			// child RT integration and disables reopen step. Scope "RI" enables integration, child
			// RT integration and reopen step but not deliver settings. With "Y", all four are off.
			parent.enableDeliverSettingsPanel(cs.getCode().equals("AI") && !"Y".equals(subWorkflowYN.getData()));
			parent.enableWorkflowIntegrationTS((cs.getCode().equals("RI") || cs.getCode().equals("AI")) && !"Y".equals(subWorkflowYN.getData()));
			parent.enabledChildRTIntegrationTS((cs.getCode().equals("RI") || cs.getCode().equals("AI")) && !"Y".equals(subWorkflowYN.getData()));
			reopenStepCB.setEnabled(cs.getCode().equals("RI") && !"Y".equals(subWorkflowYN.getData()));
			subWorkflowYN.setEnabled(true);
			// A non-"AI" scope forces release distribution to "N" and disables it. "AI" enables it
			// only for a sub-workflow; "AI" with "N" leaves it as it is.
			if (!cs.getCode().equals("AI")) {
				useInReleaseDistYN.setEnabled(false);
				useInReleaseDistYN.setData("N");
			} else {
				if (subWorkflowYN.getData().equals("Y")) {// this is a sub workflow and product Scope is AI, so enable this field
					useInReleaseDistYN.setEnabled(true);
				}
			}
		} else if (cmd.equals("subWorkflow")) {
			if (!"Y".equals(subWorkflowYN.getData())) {
				// Leaving sub-workflow mode: reopen step becomes available again only for scope
				// "RI".
				reopenStepCB.setEnabled(getProductScopeCode().equals("RI"));
				// see if we need to kick this flag back to "Y" based on wiring
				try {
					// If the workflow is still wired in as a sub-workflow, the flag goes back to
					// "Y", the fields are locked, an error is shown, and the early return leaves
					// the tabsheets untouched.
					if (boss.isSubWorkflow()
							&& (((WorkflowScreen)parent.getScreen()).getWorkflowStepSourceFrame()
									.isSubWorkflowUsedLocally(new Workflow[] { boss.getWorkflow() }, false) || boss
									.subWorkflowInUse(boss.getWorkflow()))) {
						subWorkflowYN.setData("Y");
						enableSubWorkflowFields(false);
						CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_CHANGE_SUBWORKFLOW_FLAG").getMessage(),
								ResourceUtil.getValue("KWFL_Resources", "CANNOT_CHANGE_SUBWORKFLOW_FLAG_MESSAGE.TXT"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					// if they check back and forth, clear out the validation
					enableSubWorkflowFields(false);
					// Clears the validation, icon and release-distribution values and drops the
					// validation requirement, so a later switch back to "Y" starts empty.
					subWFValidationAutoCompTF.setData(null);
					useInReleaseDistYN.setData("N");
					iconNameTF.setData(null);
					subWFValidationAutoCompTF.setDataValidated(false);
					validationLabel.setRequired(false);
					subWFValidationAutoCompTF.setRequired(false, "Validation");
					reopenStepCB.setEnabled(getProductScopeCode().equals("RI"));
				} catch (Exception ex) {
					ex.printStackTrace();
					CLOptionPane.showMessageDialog(this, ex);
				}
				// Reached even when the check above threw. The tabsheets then follow the scope as
				// in the productScope branch when the flag is "N": "AI" enables all three, "RI"
				// only the integration pair.
				parent.enableDeliverSettingsPanel(cs.getCode().equals("AI"));
				parent.enableWorkflowIntegrationTS(cs.getCode().equals("RI") || cs.getCode().equals("AI"));
				parent.enabledChildRTIntegrationTS(cs.getCode().equals("RI") || cs.getCode().equals("AI"));
				validationLabel.setRequired(false);
				subWFValidationAutoCompTF.setRequired(false);
				parent.enablereferenceTS(false);
			} else {
				// Becoming a sub-workflow: the deliver and integration tabsheets are turned off,
				// validation becomes required and must be validated again, the reference tabsheet
				// is enabled, and any reopen step is cleared and disabled.
				parent.enableDeliverSettingsPanel(false);
				parent.enableWorkflowIntegrationTS(false);
				parent.enabledChildRTIntegrationTS(false);
				validationLabel.setRequired(true);
				subWFValidationAutoCompTF.setRequired(true, "Validation");
				subWFValidationAutoCompTF.setDataValidated(false);
				enableSubWorkflowFields(true);
				parent.enablereferenceTS(true);
				reopenStepCB.setData(CLComboBox.BLANK);
				reopenStepCB.setEnabled(false);
			}
		} else if (cmd.equals("useInReleaseDist")) {
			String changedTo = useInReleaseDistYN.getData().toString();
			// original is the opposite of the new value, so a failed check can undo the toggle.
			// For example, switching to "Y" gives changedTo "Y" and original "N".
			String original = "N";
			if (changedTo.equals("N"))
				original = "Y";
			try {
				QueryResult badParents = null;
				QueryResult badWFChildren = null;
				QueryResult badExeChildren = null;
				// The boss returns three results: index 0 for conflicting parents, 1 for workflow
				// children and 2 for execution children. Each non-empty result resets the flag and
				// shows the offending names, one per line.
				QueryResult temp[] = boss.verifyUseInReleaseDist(DBUtils.parseYN(useInReleaseDistYN.getData().toString()));
				badParents = temp[0];
				badWFChildren = temp[1];
				badExeChildren = temp[2];
				if (badParents != null && badParents.getRowCount() > 0) {
					// A parent conflict forces "Y" and child conflicts force "N". If both appear,
					// the dialogs show in order and the flag ends at "N".
					useInReleaseDistYN.setData("Y");
					StringBuffer sb = new StringBuffer(20);
					for (Iterator it = badParents.getColumnValues("WORKFLOW_NAME"); it.hasNext();) {
						String wfName = (String) it.next();
						sb.append(wfName + "\n");
					}
					CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_INVALID_PARENTS").getMessage(sb.toString()));
				}
				// validate the Workflow Children.
				if (badWFChildren != null && badWFChildren.getRowCount() > 0) {
					useInReleaseDistYN.setData("N");
					StringBuffer sb = new StringBuffer(20);
					for (Iterator bcNames = badWFChildren.getColumnValues("WORKFLOW_NAME"); bcNames.hasNext();) {
						String stepWFName = (String) bcNames.next();
						sb.append(stepWFName + "\n");
					}
					CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_INVALID_CHILDREN").getMessage(sb.toString()));
				}
				// validate the Workflow Execution children
				if (badExeChildren != null && badExeChildren.getRowCount() > 0) {
					useInReleaseDistYN.setData("N");
					StringBuffer sb = new StringBuffer(20);
					for (Iterator beNames = badExeChildren.getColumnValues("EXECUTION_NAME"); beNames.hasNext();) {
						String stepSourceName = (String) beNames.next();
						sb.append(stepSourceName + "\n");
					}
					CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_INVALID_CHILDREN").getMessage(sb.toString()));

				}
			} catch (Exception ex) {
				// On any failure, including verification throwing, the flag goes back to its value
				// before the toggle.
				useInReleaseDistYN.setData(original);
				CLOptionPane.showMessageDialog(this, ex);
			}
		}
	}
	/**
	 * Returns the product scope code of the currently selected scope
	 */
	public String getProductScopeCode() {
		// Expects a selected scope: getData must return a CodeString, otherwise the cast result is
		// null and getCode throws.
		CodeString cs = (CodeString) scopeCB.getData();
		return (String) cs.getCode();
	}
	public String getUseInReleaseDistFlag() {
		return useInReleaseDistYN.getData().toString();
	}
	/**
	 * Reached through the auto-locking fields on their first edit, with the field as source.
	 * Before init there is no boss, and the RuntimeException reports that.
	 */
	public void requestLock(Object source) throws LockException {
		if (boss == null) {
			throw new RuntimeException("boss == null");
		}
		boss.requestLock(source);
	}
	private void setupScreenComponents() {
		screenComponents = new HashMap();
		// Keys name workflow properties for BizObjectBoss; the validation field also receives the
		// session's workflow plugin.
		screenComponents.put("workflowName", nameTF);
		screenComponents.put("productScope", scopeCB);
		screenComponents.put("description", descTF);
		screenComponents.put("enabledFlag", enabledYN);
		screenComponents.put("subWorkflowFlag", subWorkflowYN);
		screenComponents.put("iconName", iconNameTF);
		screenComponents.put("resultValidation", subWFValidationAutoCompTF);
		screenComponents.put("useInReleaseDistFlag", useInReleaseDistYN);
		subWFValidationAutoCompTF.setPlugin(SessionManager.wfPlugin);
	}
	/**
	 * Checks only the name and the sub-workflow validation, throwing InvalidDataException from the
	 * first one that fails.
	 */
	public void validateData() throws InvalidDataException {
		nameTF.validateData();
		subWFValidationAutoCompTF.validateData();
	}
	void apply() {
		// The mapped fields are copied first; the first step and reopen step follow by hand
		// because they are stored as step ids.
		BizObjectBoss.gatherData(screenComponents, boss.getWorkflow());
		firstStepCB.getData();
		// With no enabled steps the combo holds the none placeholder string, not a WorkflowStep,
		// so the cast below is skipped and the id is cleared.
		if (boss.getNumberOfEnabledWorkflowSteps() == 0) {
			boss.getWorkflow().setFirstWorkflowStepId(null);
		} else {
			WorkflowStep ws = (WorkflowStep) firstStepCB.getData();
			Integer wfsid = ws.getWorkflowStepId();
			com.solbevex.wf.bean.Workflow wf = boss.getWorkflow();
			wf.setFirstWorkflowStepId(wfsid);
		}
		//reopen step
		if (reopenStepCB.isEnabled() && reopenStepCB.getData() != null && !reopenStepCB.getData().equals(CLComboBox.BLANK))
			boss.getWorkflow().setReopenStepId(((WorkflowStep) reopenStepCB.getData()).getWorkflowStepId());
		else
			boss.getWorkflow().setReopenStepId(null);
	}
	/**
	 * The reverse of apply. Steps are looked up by id, and a null id or an unknown step leaves the
	 * combo's current selection alone.
	 */
	void populateComponents() {
		BizObjectBoss.populateComponents(screenComponents, boss.getWorkflow());
		Integer i = boss.getWorkflow().getFirstWorkflowStepId();
		if (i != null) {
			WorkflowStep step = boss.getWorkflowStepByID(i);
			if (step != null)
				firstStepCB.setData(step);
		}
		//reopen step
		i = boss.getWorkflow().getReopenStepId();
		if (i != null) {
			WorkflowStep step = boss.getWorkflowStepByID(i);
			if (step != null)
				reopenStepCB.setData(step);
		}
	}
	public void updateState() {
		if (boss == null)
			return;
		// Scope stays editable only while the workflow has no steps at all, counting disabled
		// ones.
		scopeCB.setEnabled(!viewOnly && boss.getNumberOfWorkflowSteps() == 0);
		firstStepCB.setEnabled(!viewOnly);
		// Example: an editable, non-sub-workflow with scope "RI" enables the reopen combo; scope
		// "AI", view-only mode, or a sub-workflow flag from either the boss or the checkbox
		// disables it.
		reopenStepCB.setEnabled(!viewOnly && getProductScopeCode().equals("RI") && !boss.isSubWorkflow() && !"Y".equals(subWorkflowYN.getData()));
		nameTF.setEditable(!viewOnly);
		descTF.setEditable(!viewOnly);
		enabledYN.setEnabled(!viewOnly);
		boolean enabled = true;
		// enabled starts true and stays true if the check throws. It becomes false when neither
		// the boss nor the checkbox marks a sub-workflow, or when the workflow is used as one.
		try {
			if (!boss.isSubWorkflow() && !"Y".equals(subWorkflowYN.getData()))
				enabled = false;
			else if (((WorkflowScreen)((WorkflowWorkbench)parent.getWorkbenchUpdatable()).getScreen()).getWorkflowStepSourceFrame().isSubWorkflowUsedLocally(
					new Workflow[] { boss.getWorkflow() }, false) || boss.subWorkflowInUse(boss.getWorkflow()))
				enabled = false;
			else
				enabled = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			CLOptionPane.showMessageDialog(this, ex);
		}
		// The sub-workflow checkbox follows only viewOnly; the other sub-workflow fields also need
		// enabled.
		enableSubWorkflowFields(!viewOnly && enabled, !viewOnly);
		paramPanel.updateState();
	}
	public boolean isWorkflowEnabled() {
		return enabledYN.isSelected();
	}
	/**
	 * Applies the sub-workflow field states later on the Swing event thread; the one-argument
	 * constructor leaves the sub-workflow checkbox enabled.
	 */
	private class SubWorkflowFieldsEnabler implements Runnable {
		private boolean enabled, touchSubWorkflowYN;
		public SubWorkflowFieldsEnabler(boolean enabled) {
			this.enabled = enabled;
			touchSubWorkflowYN = true;
		}
		public SubWorkflowFieldsEnabler(boolean enabled, boolean touchSubWorkflowYN) {
			this.enabled = enabled;
			this.touchSubWorkflowYN = touchSubWorkflowYN;
		}
		/**
		 * Flag data and scope are read when run executes on the event thread, not when the task
		 * was queued, so the task sees any changes made in between.
		 */
		public void run() {
			subWorkflowYN.setEnabled(touchSubWorkflowYN);
			subWFValidationAutoCompTF.setEnabled(enabled);
			iconNameTF.setEnabled(enabled);
			validationPanel.setEnabled(enabled);
			// The release-distribution flag is enabled only for a sub-workflow ("Y") whose scope
			// is "AI", and only outside view-only mode; a sub-workflow in use keeps it, guarded by
			// the parent check in actionPerformed.
			useInReleaseDistYN.setEnabled(touchSubWorkflowYN && subWorkflowYN.getData().toString().equals("Y") && getProductScopeCode().equals("AI"));
		}
	}
	/**
	 * Both overloads only queue the change; when several are queued, the one queued last sets the
	 * final state.
	 */
	void enableSubWorkflowFields(boolean enabled) {
		SwingUtilities.invokeLater(new SubWorkflowFieldsEnabler(enabled));
	}
	void enableSubWorkflowFields(boolean enabled, boolean touchSubWorkflowYN) {
		SwingUtilities.invokeLater(new SubWorkflowFieldsEnabler(enabled, touchSubWorkflowYN));
	}
	private void addStepToComboBox(WorkflowStep step) {
		// The placeholder has to go first, because the loop below casts every item to
		// WorkflowStep.
		firstStepCB.removeItem(ResourceUtil.getValue("KWFL_Resources", "NONE_CB_ITEM.TXT"));
		int count = firstStepCB.getItemCount();
		int i;
		// Finds the first step whose name sorts after the new one. Example: [A, C] with new B
		// gives i = 1; with new D, i = 2, and reopenStepCB [A, C, blank] gets D at index 2, ahead
		// of its blank.
		for (i = 0; i < count; ++i) {
			WorkflowStep s1 = (WorkflowStep) firstStepCB.getItemAt(i);
			String n1 = s1.getStepName();
			String n2 = step.getStepName();
			if (n1.compareTo(n2) > 0)
				break;
		}
		firstStepCB.insertItemAt(step, i);
		reopenStepCB.insertItemAt(step, i);
		// A step that is the only item becomes the first step automatically.
		if (firstStepCB.getItemCount() == 1)
			firstStepCB.setData(step);
		// Listening lets a rename re-sort the step through handleStepNameChange.
		step.addStepListener(this);
		updateState();
	}
	private void removeStepFromComboBox(WorkflowStep step) {
		firstStepCB.removeItem(step);
		reopenStepCB.removeItem(step);
		// The placeholder returns once no steps are left; reopenStepCB keeps its blank entry.
		if (firstStepCB.getItemCount() == 0)
			firstStepCB.addItem(ResourceUtil.getValue("KWFL_Resources", "NONE_CB_ITEM.TXT"));
		step.removeStepListener(this);
		updateState();
	}
	// From WorkflowBossListener
	public void workflowLocked(WorkflowBossEvent e) {
	}
	public void workflowUnlocked(WorkflowBossEvent e) {
	}
	/**
	 * Editing is frozen while the save runs; workflowSaved restores it from seed data and access.
	 */
	public void workflowAboutToSave(WorkflowBossEvent e) {
		viewOnly = true;
		updateState();
	}
	public void workflowSaved(WorkflowBossEvent e) {
		viewOnly = boss.isSeedData() || !boss.getUserHasAccess();
		// viewOnly is still recomputed, but controls are not touched on a closing frame.
		if (parent == null || parent.isClosing())
			return;
		updateState();
	}
	public void workflowAboutToPreparseTokens(WorkflowBossEvent e) {
		viewOnly = true;
		updateState();
	}
	/**
	 * A null, failed or in-progress result returns without restoring editing, leaving the tabsheet
	 * read-only.
	 */
	public void workflowTokensPreparsed(WorkflowBossEvent e) {
		TokenPreparseReturnPacket packet = (TokenPreparseReturnPacket) e.getReturnPacket();
		if (packet == null)
			return;
		if (packet.isSuccessful()) {
			viewOnly = boss.isSeedData() || !boss.getUserHasAccess();
			if (parent == null || parent.isClosing())
				return;
			updateState();
		} else if (packet.isInProgress()) {
		}
	}
	public void workflowStepAdded(WorkflowBossEvent e) {
		addStepToComboBox(e.getWorkflowStep());
	}
	public void workflowStepRemoved(WorkflowBossEvent e) {
		removeStepFromComboBox(e.getWorkflowStep());
	}
	/**
	 * Enabling a step inserts it back into both combos in sorted order, the same as adding one.
	 */
	public void workflowStepEnabled(WorkflowBossEvent e) {
		addStepToComboBox(e.getWorkflowStep());
	}
	public void workflowStepDisabled(WorkflowBossEvent e) {
		// The selection is captured before removal, and an identity comparison tells whether the
		// disabled step was the first step. If so, the message names it and the combo's new
		// selection, which may be the none placeholder.
		WorkflowStep first = (WorkflowStep) firstStepCB.getData();
		removeStepFromComboBox(e.getWorkflowStep());
		if (first == e.getWorkflowStep())
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KWFL_Messages", "WF_DISABLED_FIRST_STEP").getMessage(
					new String[] { e.getWorkflowStep().toString(), firstStepCB.getData().toString() }));
	}
	// From WorkflowStepListener
	public void handleStepNameChange(WorkflowStep step, String newName) {
		// Remove and re-add so the renamed step moves to its sorted position, then restore the
		// first-step and reopen-step selections that the move may have changed.
		Object selection = firstStepCB.getData();
		Object reopenSelection = reopenStepCB.getData();
		removeStepFromComboBox(step);
		addStepToComboBox(step);
		firstStepCB.setData(selection);
		reopenStepCB.setData(reopenSelection);
	}
	public void handleStepEnabled(WorkflowStep step, boolean enabled) {
		// not used
	}
	public void handleStepIconChange(WorkflowStep step, String icon) {
	} // not used
	public void handleStepSortOrderChange(WorkflowStep step, Integer sort) {
	} // not used
	/**
	 * Reads every cell from the tabsheet's boss on each call, so fireTableDataChanged is enough to
	 * refresh it. Before init it reports zero rows, which keeps getValueAt from being called
	 * without a boss.
	 */
	static class ParametersTableModel extends AbstractTableModel {
		private final WorkflowHeaderTabsheet tabsheet;
		ParametersTableModel(WorkflowHeaderTabsheet tabsheet) {
			this.tabsheet = tabsheet;
		}
		public int getRowCount() {
			return (tabsheet.boss == null ? 0 : (tabsheet.boss).getNumberOfWorkflowParameters());
		}
		public int getColumnCount() {
			return 4;
		}
		public String getColumnName(int index) {
			switch (index) {
				case WorkflowHeaderTabsheet.PROMPT_COLUMN:
					return ResourceUtil.getValue("KNTA_Resources", "PROMPT_COLUMN_LABEL.TXT");
				case WorkflowHeaderTabsheet.TOKEN_COLUMN:
					return ResourceUtil.getValue("KNTA_Resources", "TOKEN_COLUMN_LABEL.TXT");
				case WorkflowHeaderTabsheet.DESCRIPTION_COLUMN:
					return ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT");
				case WorkflowHeaderTabsheet.DEFAULT_VALUE_COLUMN:
					return ResourceUtil.getValue("KWFL_Resources", "DEFAULT_VALUE_COLUMN_LABEL.TXT");
				default:
					// The same message is thrown for negative indices too.
					throw new IllegalArgumentException("index >= 4");
			}
		}
		public Object getValueAt(int row, int col) {
			WorkflowParameterCapsule c = (tabsheet.boss).getWorkflowParameter(row);
			switch (col) {
				case WorkflowHeaderTabsheet.PROMPT_COLUMN:
					return c.getFieldAt(WorkflowParameterCapsule.PROMPT_NAME);
				case WorkflowHeaderTabsheet.TOKEN_COLUMN:
					return c.getFieldAt(WorkflowParameterCapsule.TOKEN_NAME);
				case WorkflowHeaderTabsheet.DESCRIPTION_COLUMN:
					return c.getFieldAt(WorkflowParameterCapsule.DESCRIPTION);
				case WorkflowHeaderTabsheet.DEFAULT_VALUE_COLUMN:
					// The default-value column shows the capsule's VISIBLE_DEFAULT_VALUE field.
					return c.getFieldAt(WorkflowParameterCapsule.VISIBLE_DEFAULT_VALUE);
				default:
					throw new IllegalArgumentException("index >= 4");
			}
		}
	}
	/**
	 * Table of workflow parameters with new, edit and delete buttons; the two closure listeners
	 * receive this panel.
	 */
	static class WorkflowParametersPanel extends CLPanel implements ActionListener {
		CLTable table;
		ParametersTableModel tableModel;
		CLButton newButton;
		CLButton editButton;
		CLButton deleteButton;
		CLUnlockingListener unlockingListener;
		private final WorkflowHeaderTabsheet tabsheet;
		WorkflowParametersPanel(WorkflowHeaderTabsheet tabsheet) {
			this.tabsheet = tabsheet;
			setLayout(new GridBagLayout());
			LayoutConstructor layout = new LayoutConstructor(this);
			setBorder(BorderFactory.createTitledBorder(ResourceUtil.getValue("KWFL_Resources", "PARAMETERS_PANEL_TITLE.TXT")));
			tableModel = new ParametersTableModel(tabsheet);
			table = new CLTable(tableModel);
			table.createDefaultColumnsFromModel();
			table.getSelectionModel().addListSelectionListener(new WorkflowHeaderTabsheetClosure(this));
			table.addMouseListener(new WorkflowHeaderTabsheetClosure2(this));
			CLScrollPane sp = new CLScrollPane(table);
			sp.setComponentID("WfIfWfParametersTable");
			layout.add(sp, 0, 0, 1.0, 1.0, 99, 98);
			newButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
			newButton.setComponentID("WfIfNewParamButton");
			newButton.setActionCommand("new");
			newButton.addActionListener(this);
			layout.add(newButton, 0, 1, 1, 0, 101, 110);
			editButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
			editButton.setComponentID("WfIfEditParamButton");
			editButton.setActionCommand("edit");
			editButton.addActionListener(this);
			layout.add(editButton, 1, 1, 0, 0, 99, 110);
			deleteButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
			deleteButton.setComponentID("WfIfDeleteParamButton");
			deleteButton.setActionCommand("delete");
			deleteButton.addActionListener(this);
			layout.add(deleteButton, 2, 1, 1, 0, 119, 110);
		}
		public void setUnlockingListener(CLUnlockingListener l) {
			unlockingListener = l;
		}
		private int getSelectedIndex() {
			int[] i = table.getSelectedRows();
			// Returns -1 unless exactly one row is selected.
			return (i.length == 1 ? i[0] : -1);
		}
		private void setSelectedIndex(int row) {
			if (row >= 0)
				table.getSelectionModel().setSelectionInterval(row, row);
			else  
				table.clearSelection();
		}
		/**
		 * Converts selected row indices into parameter capsules, so deletes work on objects and
		 * stay correct while earlier deletions shift rows.
		 */
		private WorkflowParameterCapsule[] getSelectedParameters() {
			WorkflowParameterCapsule[] selectedAr = new WorkflowParameterCapsule[table.getSelectedRows().length];
			for (int i = 0; i < table.getSelectedRows().length; i++) {
				selectedAr[i] = tabsheet.boss.getWorkflowParameter(table.getSelectedRows()[i]);
			}
			return selectedAr;
		}
		public void actionPerformed(ActionEvent e) {
			// Captured before the command runs. For edit, only the first entry is used;
			// updateState enables edit only when exactly one row is selected.
			WorkflowParameterCapsule[] selectedArray = getSelectedParameters();
			String cmd = e.getActionCommand();
			if (cmd.equals("new")) {
				WorkflowParamDialog d = new WorkflowParamDialog(tabsheet.boss, tableModel);
				d.setUnlockingListener(unlockingListener);
				d.initInitiallyLocked();
				try {
					// setNew can throw LockException, which is shown in a dialog instead of
					// opening the dialog.
					d.setNew();
					d.setVisible(true);
				} catch (LockException le) {
					CLOptionPane.showMessageDialog(this, le);
				}
			} else if (cmd.equals("edit")) {
				WorkflowParamDialog d = new WorkflowParamDialog(tabsheet.boss, selectedArray[0], tableModel);
				d.setUnlockingListener(unlockingListener);
				d.initInitiallyLocked();
				d.setVisible(true);
			} else if (cmd.equals("delete")) {
				// Each parameter is tried in turn; a failure shows its own dialog and the loop
				// goes on to the next.
				for (int i = 0; i < selectedArray.length; i++) {
					possiblyDeleteParameter(selectedArray[i]);
				}
			}
		}
		private void possiblyDeleteParameter(WorkflowParameterCapsule param) {
			try {
				// A parameter still in use is refused before any lock is requested, and its prompt
				// name appears in the message.
				if (tabsheet.boss.isWorkflowParameterInUse(param))
					throw new AppException(ResourceUtil.getMessage("KWFL_Messages", "WF_CANNOT_DELETE_PARAM").getMessageType(), ResourceUtil.getMessage("KWFL_Messages",
							"WF_CANNOT_DELETE_PARAM").getMessage(new String[] { (String) param.getFieldAt(WorkflowParameterCapsule.PROMPT_NAME) }));
				// The lock is taken with the panel as source before the delete; then the table is
				// refreshed and the selection cleared.
				tabsheet.boss.requestLock(this);
				tabsheet.boss.deleteWorkflowParameter(param);
				tableModel.fireTableDataChanged();
				setSelectedIndex(-1);
			} catch (RemoteException ex) {
				CLOptionPane.showMessageDialog(this, ex);
			} catch (AppException ex) {
				CLOptionPane.showMessageDialog(this, ex);
			} catch (LockException ex) {
				CLOptionPane.showMessageDialog(this, ex);
			}
		}
		/**
		 * Neither boss argument is used, because the model reads tabsheet.boss directly.
		 */
		public void init(WorkflowBoss oldBoss, WorkflowBoss newBoss) {
			tableModel.fireTableDataChanged();
		}
		public void updateState() {
			// New follows viewOnly; edit needs exactly one selected row, delete needs at least
			// one.
			newButton.setEnabled(!tabsheet.viewOnly);
			editButton.setEnabled(!tabsheet.viewOnly && table.getSelectedRowCount() == 1);
			deleteButton.setEnabled(!tabsheet.viewOnly && table.getSelectedRowCount() > 0);
		}
	}
}
