/*
 * Builds a filter form for the packages and package lines of one distribution, turns the user's
 * choices into a DistPkgStatusFilterInfoPacket and passes it to the owning DistPKGStatusPanel. The
 * constructor lays out labelled fields, registers this object as their listener, fills the combo
 * boxes and registers token sources. A caller opens it with showFilterDialog, which copies an
 * existing filter into the fields and disables Apply until an edit fires one of the listener
 * methods. OK and Apply both rebuild the packet through updateFilterPacket and hand it to the
 * panel; only OK hides the dialog. The object type field takes token values from this dialog,
 * which serves the step name and distribution id through a TokenValueProviderSupport.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeFetcher;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.rm.capsule.RunGroupCapsule;
import com.solbevex.rm.packet.DistPkgStatusFilterInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.StepInfoCapsule;
import com.solbevex.wf.gui.DistPKGStatusPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Filter dialog for the packages and package lines of a distribution.
 */

public class DistPkgFilterDialog extends CLDialogPane implements ActionListener, ItemListener,
		TokenValueProvider, CLAutoCompTextListener, DocumentListener {

	/**
	 * Action command given to the Clear button; actionPerformed matches on it to route the click
	 * to doClear.
	 */
	private static final String ACTION_CLEAR = "Clear";

	/**
	 * Replaced on every showFilterDialog call, and updateFilterPacket writes the criteria into
	 * whatever packet it holds at that moment.
	 */
	private DistPkgStatusFilterInfoPacket filterPacket = null;

	/**
	 * Used both to fetch the run groups and as the fixed value behind the distribution id token.
	 */
	private Integer distributionID;

	/**
	 * Receives the built packet through applyFilter and the captions of the active criteria
	 * through setFilteredBy.
	 */
	private DistPKGStatusPanel statusPanel;

	private CLComboBox workflowStepNameComboBox;

	private CLAutoCompTextField workflowStepStatusAutoCompTF;

	private CLTextField packageNoTF;

	private CLTextField descriptionTF;

	private CLAutoCompTextField objectTypeAutoCompTF;

	private CLTextField objectNameTF;

	private CLComboBox runGroupComboBox;

	private CLComboBox enabledComboBox;

	public DistPkgFilterDialog(DistPKGStatusPanel statusPanel, Integer distributionID, List stepInfos) {
		super();
		this.statusPanel = statusPanel;
		this.distributionID = distributionID;
		// The generic filter title resource is formatted with the packages-and-package-lines
		// caption as its argument.
		setDialogTitle(MessageFormatter.formatMessage(ResourceUtil.getValue(
				"KNTA_Resources", "FILTER_DIALOG_TITLE.TXT"), ResourceUtil.getValue(
				"KREL_Resources", "PACKAGES_AND_PACKAGE_LINES.TXT")));
		getOkButton().addActionListener(this);
		getCancelButton().addActionListener(this);
		getSaveButton().addActionListener(this);

		// The Save button acts as Apply; the "Apply" command is what actionPerformed checks to
		// call doApply. OK and Cancel are routed only if their commands are "OK" and "Cancel".
		getSaveButton().setActionCommand("Apply");
		getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources",
				"APPLY_BUTTON_CAPTION.TXT"));

		ComponentFactory componentFactory = SessionManager.getComponentFactory();
		CLButton clearButton = componentFactory.getButton();
		clearButton.setText(ResourceUtil.getValue("KNTA_Resources",
				"CLEAR_BUTTON_CAPTION.TXT"));
		clearButton.addActionListener(this);
		clearButton.setActionCommand(ACTION_CLEAR);
		addCustomButton(clearButton);

		disableScroll();
		CLPanel panel = new CLPanel();
		add(panel, BorderLayout.NORTH);
		panel.setBorder(CLGuiConstant.SOFTBEVEL_BORDER_L);

		// Labels go in column 1 anchored east and inputs in column 2 anchored west, one criterion
		// per row from 3 to 8. Most inputs get a horizontal weight of 1.0 so they take the spare
		// width. The object type field gets 0.0.
		CLLayout clLayout = new CLLayout(panel);

		//Workflow Step Name and Status (created but not placed on the panel)
		workflowStepNameComboBox = componentFactory.getComboBox();
		workflowStepStatusAutoCompTF = componentFactory.getAutoCompTextField();

		//Package No
		CLLabel packageNoLabel = componentFactory.getLabel();
		packageNoLabel.setText(ResourceUtil.getValue("KNTA_Resources",
				"PACKAGE_NUM_PROMPT.TXT"));
		packageNoLabel.setComponentID("DiIfPkgFilterPackageNo");
		clLayout.add(packageNoLabel, 1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.EAST);
		packageNoTF = componentFactory.getTextField();
		packageNoTF.setComponentID(packageNoLabel.getComponentID());
		clLayout.add(packageNoTF, 2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST);

		//Description
		CLLabel descriptionLabel = componentFactory.getLabel();
		descriptionLabel.setText(ResourceUtil.getValue("KNTA_Resources",
				"DESCRIPTION_PROMPT.TXT"));
		descriptionLabel.setComponentID("DiIfPkgFilterDescription");
		clLayout.add(descriptionLabel, 1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.EAST);
		descriptionTF = componentFactory.getTextField();
		descriptionTF.setComponentID(descriptionLabel.getComponentID());
		clLayout.add(descriptionTF, 2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST);

		//Object Type
		CLLabel objectTypeLabel = componentFactory.getLabel();
		objectTypeLabel.setText(ResourceUtil.getValue("KDLV_Resources",
				"OBJECT_TYPE_PROMPT.TXT"));
		objectTypeLabel.setComponentID("DiIfPkgFilterObjectType");
		clLayout.add(objectTypeLabel, 1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.EAST);
		objectTypeAutoCompTF = componentFactory.getAutoCompTextField();
		// Multi-select field with this dialog as its token provider, so token lookups from the
		// field are answered by getTokenValue below.
		objectTypeAutoCompTF.setMulti(true);
		objectTypeAutoCompTF.setPlugin(SessionManager.sysPlugin);
		objectTypeAutoCompTF.setLabelName(objectTypeLabel);
		objectTypeAutoCompTF.setComponentID(objectTypeLabel.getComponentID());
		objectTypeAutoCompTF.setCompName(objectTypeLabel.getComponentID());
		objectTypeAutoCompTF.addTokenValueProvider(this);
		// The validation query is looked up by component ID. On a remote or application error it
		// falls back to a fixed query over the object types table, so the field is always left
		// with some query.
		try {
			objectTypeAutoCompTF.setValidationSQL(SessionManager.sysPlugin
					.getValidationSQL(objectTypeAutoCompTF.getComponentID()));
		} catch (RemoteException r) {
			objectTypeAutoCompTF
					.setValidationSQL("select object_type_id, object_type_name from kdlv_object_types");
		} catch (AppException a) {
			objectTypeAutoCompTF
					.setValidationSQL("select object_type_id, object_type_name from kdlv_object_types");
		}

		clLayout.add(objectTypeAutoCompTF, 2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST);

		//Object Name
		CLLabel objectNameLabel = componentFactory.getLabel();
		objectNameLabel.setText(ResourceUtil.getValue("KREL_Resources",
				"OBJECT_NAME_PROMPT.TXT"));
		objectNameLabel.setComponentID("DiIfPkgFilterObjectName");
		clLayout.add(objectNameLabel, 1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.EAST);
		objectNameTF = componentFactory.getTextField();
		objectNameTF.setComponentID(objectNameLabel.getComponentID());
		clLayout.add(objectNameTF, 2, 6, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST);

		//Run Group
		CLLabel runGroupLabel = componentFactory.getLabel();
		runGroupLabel.setText(ResourceUtil.getValue("KREL_Resources",
				"RUN_GROUP_PROMPT.TXT"));
		runGroupLabel.setComponentID("DiIfPkgFilterRunGroup");
		clLayout.add(runGroupLabel, 1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.EAST);
		runGroupComboBox = componentFactory.getComboBox();
		runGroupComboBox.setComponentID(runGroupLabel.getComponentID());
		clLayout.add(runGroupComboBox, 2, 7, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST);

		//Enabled
		CLLabel enabledLabel = componentFactory.getLabel();
		enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources",
				"ENABLED_PROMPT.TXT"));
		enabledLabel.setComponentID("DiIfPkgFilterEnabled");
		clLayout.add(enabledLabel, 1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.EAST);
		enabledComboBox = componentFactory.getComboBox();
		enabledComboBox.setComponentID(enabledLabel.getComponentID());
		clLayout.add(enabledComboBox, 2, 8, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.WEST);


		// Order matters: loadComboBoxes and setupTokenDataLink both use fields created above.
		// tvpSupport is already non-null here because field initializers run before the
		// constructor body.
		addListeners();
		loadComboBoxes(stepInfos);
		setupTokenDataLink();

	}

	/**
	 * Every input, placed on the panel or not, reports edits back to this dialog, and each
	 * callback enables Apply.
	 */
	public void addListeners() {
		workflowStepNameComboBox.addItemListener(this);
		workflowStepStatusAutoCompTF.addAutoCompTextListener(this);
		packageNoTF.getDocument().addDocumentListener(this);
		descriptionTF.getDocument().addDocumentListener(this);
		objectTypeAutoCompTF.addAutoCompTextListener(this);
		objectNameTF.getDocument().addDocumentListener(this);
		runGroupComboBox.addItemListener(this);
		enabledComboBox.addItemListener(this);
	}

	/**
	 * Step names and run groups use CLComboBox.BLANK as their empty choice. The enabled box uses
	 * an ALL entry instead, which updateFilterPacket treats as no filter.
	 */
	public void loadComboBoxes(List stepInfos) {
		//Load the Workflow Step Names drop down
		CodeString[] workflowStepNames = convertStepInfosToCodeStrings(stepInfos);
		workflowStepNameComboBox.setComboBoxCodeStringItems(workflowStepNames,
				CLComboBox.BLANK);

		//Load the Run Group drop down
		List runGroupCapsules = null;
		try {
			// On failure the error is shown and runGroupCapsules stays null, which the converter
			// turns into an empty array, so the run group box then offers only the blank choice.
			runGroupCapsules = SessionManager.wfPlugin.getRunGroups(distributionID);
		} catch (AppException ae) {
			CLOptionPane.showMessageDialog(DistPkgFilterDialog.this, ae);
		} catch (RemoteException re) {
			CLOptionPane.showMessageDialog(DistPkgFilterDialog.this, re);
		}
		CodeString[] runGroups = convertRunGroupCapsulesToCodeStrings(runGroupCapsules);
		runGroupComboBox.setComboBoxCodeStringItems(runGroups, CLComboBox.BLANK);


		//Load the Enabled drop down
		CodeString[] enabledItems = new CodeString[2];
		// Two fixed choices with codes "Y" and "N"; the ALL entry uses "ALL" for both of its
		// strings, and that is the code compared later.
		enabledItems[0] = new CodeString("Yes", "Y");
		enabledItems[1] = new CodeString("No", "N");
		CodeString allCS = new CodeString("ALL", "ALL");
		enabledComboBox.setComboBoxCodeStringItems(enabledItems, allCS);
	}

	/**
	 * Starts from a fresh packet, which survives only when filterInfo is null. Apply is disabled
	 * after the fields are filled so that only later user edits turn it back on.
	 */
	public void showFilterDialog(DistPkgStatusFilterInfoPacket filterInfo) {

		filterPacket = new DistPkgStatusFilterInfoPacket();
		initializeFilterFields(filterInfo);
		getSaveButton().setEnabled(false);
		super.showDialogPane();
	}

	/**
	 * Clearing first makes every criterion missing from filterInfo show as empty instead of
	 * keeping a previous value. Only non-null values are copied into the fields. A null filterInfo
	 * returns early and leaves filterPacket unchanged.
	 */
	public void initializeFilterFields(DistPkgStatusFilterInfoPacket filterInfo) {
		doClear();
		if(filterInfo == null){
			return;
		}
		if(filterInfo.getWorkflowStepName() != null){
			workflowStepNameComboBox.setData(filterInfo.getWorkflowStepName());
		}
		
		if(filterInfo.getWorkflowStepStatus() != null){
			workflowStepStatusAutoCompTF.setData(filterInfo.getWorkflowStepStatus());
		}

		if(filterInfo.getPackageNo() != null){
			packageNoTF.setData(filterInfo.getPackageNo());
		}
		
		if(filterInfo.getDescription() != null){
			descriptionTF.setData(filterInfo.getDescription());
		}
		
		if(filterInfo.getObjectType() != null){
			objectTypeAutoCompTF.setData(filterInfo.getObjectType());
		}
		
		if(filterInfo.getObjectName() != null){
			objectNameTF.setData(filterInfo.getObjectName());
		}
		
		if(filterInfo.getRunGroup() != null){
			runGroupComboBox.setData(filterInfo.getRunGroup());
		}
		
		if(filterInfo.getEnabled() != null){
			enabledComboBox.setData(filterInfo.getEnabled());
		}
		// The dialog adopts the caller's packet itself, so later OK or Apply clicks write the new
		// criteria into that same object.
		filterPacket = filterInfo;
	}

	/**
	 * Any change in an auto-complete field makes Apply available.
	 */
	public void autoCompTextChanged(CLAutoCompTextEvent e) {
		getSaveButton().setEnabled(true);
	}

	/**
	 * Insert, remove and attribute changes in any plain text field all count as edits.
	 */
	public void insertUpdate(DocumentEvent e) {
		getSaveButton().setEnabled(true);
	}
	public void removeUpdate(DocumentEvent e) {
		getSaveButton().setEnabled(true);
	}
	public void changedUpdate(DocumentEvent e) {
		getSaveButton().setEnabled(true);
	}
	/**
	 * Runs for all three combo boxes, so the status field state is recomputed whichever of them
	 * changed.
	 */
	public void itemStateChanged(ItemEvent e) {
		// The step status field is only usable once a step name is chosen
		if (CLComboBox.BLANK.equals(workflowStepNameComboBox.getData())) {
			workflowStepStatusAutoCompTF.setEnabled(false);
		} else {
			workflowStepStatusAutoCompTF.setEnabled(true);
		}

		getSaveButton().setEnabled(true);
		
	}

	/**
	 * Unknown commands are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("OK")) {
			doOK();
		} else if (cmd.equals("Apply")) {
			doApply();
		} else if (cmd.equals(ACTION_CLEAR)) {
			doClear();
		} else if (cmd.equals("Cancel")) {
			doCancel();
		}
	}

	/**
	 * The packet is rebuilt before it is applied, then the dialog closes.
	 */
	public void doOK() {
		updateFilterPacket();
		statusPanel.applyFilter(filterPacket);
		hideDialogPane();
	}

	/**
	 * Same as OK but the dialog stays open, and Apply stays disabled until the next edit.
	 */
	public void doApply() {
		updateFilterPacket();
		statusPanel.applyFilter(filterPacket);
		getSaveButton().setEnabled(false);
	}

	/**
	 * Closes without touching filterPacket or the panel, so any edits not yet applied are dropped.
	 */
	public void doCancel() {
		hideDialogPane();
	}

	/**
	 * Resets only the inputs; the packet and the panel keep the last applied filter until OK or
	 * Apply.
	 */
	public void doClear() {
		workflowStepNameComboBox.setData(null);
		workflowStepStatusAutoCompTF.setData(null);
		packageNoTF.setData(null);
		descriptionTF.setData(null);
		objectTypeAutoCompTF.setData(null);
		objectNameTF.setData(null);
		runGroupComboBox.setData(null);
		enabledComboBox.setData(null);
	}

	/**
	 * stepInfos must be non-null and hold only StepInfoCapsule objects. Each becomes a CodeString
	 * of its step name and unique step identifier, in list order, so two steps give an array of
	 * length 2.
	 */
	public CodeString[] convertStepInfosToCodeStrings(List stepInfos) {
		CodeString[] codeStringArray = new CodeString[stepInfos.size()];
		for (int i = 0; i < stepInfos.size(); i++) {
			StepInfoCapsule stepInfo = (StepInfoCapsule) stepInfos.get(i);
			CodeString cs = new CodeString((String) stepInfo.getFieldAt(StepInfoCapsule.STEP_NAME),
					(String) stepInfo.getFieldAt(StepInfoCapsule.UNIQUE_STEP_IDENTIFIER));
			codeStringArray[i] = cs;
		}
		return codeStringArray;

	}

	/**
	 * Each run group becomes a CodeString of its name and key, in list order.
	 */
	public CodeString[] convertRunGroupCapsulesToCodeStrings(List runGroupCapsules) {
		// No run groups when loading them failed
		if (runGroupCapsules == null) {
			return new CodeString[0];
		}
		CodeString[] codeStringArray = new CodeString[runGroupCapsules.size()];
		for (int i = 0; i < runGroupCapsules.size(); i++) {
			RunGroupCapsule runGroupCap = (RunGroupCapsule) runGroupCapsules.get(i);
			CodeString cs = new CodeString(runGroupCap.getName(), runGroupCap.getKey());
			codeStringArray[i] = cs;
		}
		return codeStringArray;

	}

	/**
	 * Each criterion is either stored in the packet or set to null, and the caption of every
	 * active one is collected, in field order, into filteredBy. For example a package number of "
	 * " trims to empty, so packageNo becomes null and no caption is added. "12" is stored as is
	 * and adds the package number caption.
	 */
	public void updateFilterPacket() {
		List filteredBy = new Vector();
		
		if(CLComboBox.BLANK.equals(workflowStepNameComboBox.getData())){
			filterPacket.setWorkflowStepName(null);
		} else{
			filteredBy.add(ResourceUtil.getValue("KNTA_Resources","WORKFLOW_STEP_NAME.TXT"));
			filterPacket.setWorkflowStepName((CodeString) workflowStepNameComboBox.getData());
		}
		
		// The status CodeString is always stored, even when blank. Only the caption depends on its
		// code being non-null and non-empty; the object type field below follows the same rule.
		filterPacket.setWorkflowStepStatus((CodeString) workflowStepStatusAutoCompTF
				.getData());
		
		if (((CodeString) workflowStepStatusAutoCompTF.getData()).getCodeAsString() != null
				&& !((CodeString) workflowStepStatusAutoCompTF.getData()).getCodeAsString()
						.equals("")) {
			filteredBy.add(ResourceUtil.getValue("KREL_Resources", "WORKFLOW_STEP_STATUS.TXT"));
		} 
		
		// Text criteria are tested after trimming, but the untrimmed text is what gets stored.
		if (packageNoTF.getData() != null && !"".equals(packageNoTF.getData().toString().trim())) {
			filteredBy.add(ResourceUtil.getValue("KNTA_Resources", "PACKAGE_NUMBER_COLUMN_LABEL.TXT"));
			filterPacket.setPackageNo((String) packageNoTF.getData());
		} else {
			filterPacket.setPackageNo(null);
		}
		if (descriptionTF.getData() != null && !"".equals(descriptionTF.getData().toString().trim())) {
			filteredBy.add(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION.TXT"));
			filterPacket.setDescription((String) descriptionTF.getData());
		} else {
			filterPacket.setDescription(null);
		}
		if (((CodeString) objectTypeAutoCompTF.getData()).getCodeAsString() != null
				&& !((CodeString) objectTypeAutoCompTF.getData()).getCodeAsString()
						.equals("")) {
			filteredBy.add(ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPE.TXT"));
		} 
		
		filterPacket.setObjectType((CodeString) objectTypeAutoCompTF.getData());
		if (objectNameTF.getData() != null && !"".equals(objectNameTF.getData().toString().trim())) {
			filteredBy.add(ResourceUtil.getValue("KNTA_Resources", "OBJECT_NAME.TXT"));
			filterPacket.setObjectName((String) objectNameTF.getData());
		} else {
			filterPacket.setObjectName(null);
		}
		
		if(CLComboBox.BLANK.equals(runGroupComboBox.getData())){
			filterPacket.setRunGroup(null);
		} else {
			filteredBy.add(ResourceUtil.getValue("KREL_Resources", "RUN_GROUP_COLUMN_LABEL.TXT"));
			filterPacket.setRunGroup((CodeString) runGroupComboBox.getData());
		}
		
		// Choosing ALL stores null, meaning no enabled filter; Yes or No stores the chosen
		// CodeString and adds the enabled caption.
		if ("ALL".equals(((CodeString) enabledComboBox.getData()).getCodeAsString())) {
			filterPacket.setEnabled(null);
		} else {
			filteredBy.add(ResourceUtil.getValue("KNTA_Resources", "ENABLED.TXT"));
			filterPacket.setEnabled((CodeString) enabledComboBox.getData());
		}
		// Sends the panel the captions of the criteria that were set, so an empty list means no
		// criteria are active.
		statusPanel.setFilteredBy(filteredBy);
	}

	public void updateButtonStates() {
	}

	/**
	 * Holds the token sources registered in setupTokenDataLink; the three provider methods below
	 * delegate to it.
	 */
	public TokenValueProviderSupport tvpSupport = new TokenValueProviderSupport(10);

	/**
	 * The step path token reads the step combo's current choice through CodeFetcher each time it
	 * is asked. The distribution id token always returns the id passed to the constructor. Each
	 * has a prompt from the resources.
	 */
	protected void setupTokenDataLink() {
		tvpSupport.addTokenSource("DIPFD.WORKFLOW_STEP_ID_PATH", new CodeFetcher(
				workflowStepNameComboBox), ResourceUtil.getValue(
				"KREL_Resources", "WORKFLOW_STEP_NAME_PROMPT.TXT"));
		tvpSupport.addTokenSource("DIPFD.DISTRIBUTION_ID", new SimpleFetcher(
				distributionID), ResourceUtil.getValue("KNTA_Resources",
				"DIST_ID_LABEL.TXT"));

	}

	/**
	 * Resolves a token such as DIPFD.DISTRIBUTION_ID from the registered sources.
	 */
	public String getTokenValue(String token) throws InvalidDataException {
		return tvpSupport.getTokenValue(token);
	}

	/**
	 * Returns the resource prompt registered with the token.
	 */
	public String getPromptForToken(String token) {
		return tvpSupport.getPromptForToken(token);
	}

	/**
	 * Token names paired with their current values, taken from tvpSupport.
	 */
	public Hashtable getTokenValuePairs() {
		return tvpSupport.getTokenValuePairs();
	}

}
