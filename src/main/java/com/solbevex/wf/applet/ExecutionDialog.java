/*
 * Edits one workflow execution record in a four-tab Swing dialog: execution fields, ownership,
 * user data and used-by references, all backed by an ExecutionBoss that holds the
 * ExecutionCapsule. The constructor only builds and lays out components. showExecutionDialog must
 * then call setInitialState, which loads the lookup lists, wires auto-locking and validation and
 * picks a state, before the boss copies capsule values into the components array. A three-state
 * StateManager (read only, browse, ready to save) gates saving, and the first edit while browsing
 * locks the record through requestLock. Selections cascade from product scope to execution type to
 * workflow command to processing type, validation default and page-response radio buttons.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CommandsPanel;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.ReferenceListPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoCompletePanel;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLValidationButtonPanel;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.RequiredTextValidationMethod;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.capsule.ExecutionCapsule;
import com.solbevex.wf.db.WorkflowConstant;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to its own buttons and to three cascading combo boxes through actionPerformed.
 * setupAutoLocking also registers it as the auto-locking listener of the editable components, so
 * their edits reach requestLock.
 */
public class ExecutionDialog extends CLDialogPane implements CLAutoLockingListener, ActionListener {
    
	/**
	 * Adds the four tabs in the order of the label array, so tab 0 is the execution panel, 1
	 * ownership, 2 user data and 3 used-by; the *_TAB_INDEX constants rely on this order. The
	 * closing setup calls must keep their order: setupButtons needs verifyButton and tokensButton
	 * built above, and setupStateManager registers saveButton, which setupButtons fetches.
	 */
	public ExecutionDialog(ExecutionBoss eBoss) {
		this.eBoss = eBoss;
		setComponentID("WfExExExecutiondialog");
		setBevelStyle(0);
		setLayout(new BorderLayout(0, 0));
		
		disableScroll();
		
		tabbedPane = new CLTabbedPane();
		tabbedPane.setComponentID("WfExExTabbedpane");
		tabbedPane.setTabLabels(new String[] {ResourceUtil.getValue("KWFL_Resources", "EXECUTION_TAB_LABEL.TXT"), 
		                                             ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"), 
		                                             ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT"),
		                                             ResourceUtil.getValue("KNTA_Resources", "USED_BY_TAB_LABEL.TXT")});
		tabbedPane.setLayout(null);
		
		add("Center", tabbedPane);
		
		executionPanel = new CLPanel(new GridBagLayout());
		executionPanel.setComponentID("WfExExExecutionpanel");
		tabbedPane.add(executionPanel);
		
		nameTextField =  new CLTextField(DEFAULT_TEXT_FIELD_COLUMNS);
		nameTextField.setComponentID("WfExExNametextfield");
		nameLabel = makeLabel(ResourceUtil.getValue("KNTA_Resources", "NAME_LABEL.TXT"), nameTextField);

		productScopeComboBox = new CLComboBox();
		productScopeComboBox.setComponentID("WfExExProductscopecombobox");
		productScopeComboBox.setReturnType(1);
		productScopeLabel = makeLabel(ResourceUtil.getValue("KWFL_Resources", "PRODUCT_SCOPE_LABEL.TXT"), productScopeComboBox);
		
		descriptionTextField = new CLTextField(DEFAULT_TEXT_FIELD_COLUMNS);
		descriptionTextField.setComponentID("WfExExDescriptiontextfield");
		descriptionLabel = makeLabel(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_LABEL.TXT"), descriptionTextField);

		executionTypeComboBox =  new CLComboBox();
		executionTypeComboBox.setComponentID("WfExExExecutiontypecombobox");
		executionTypeComboBox.setReturnType(1);
		executionTypeLabel = makeLabel(ResourceUtil.getValue("KWFL_Resources", "EXECUTION_TYPE_LABEL.TXT"), executionTypeComboBox);

		wfCommandComboBox =  new CLComboBox();
		wfCommandComboBox.setComponentID("WfExExWfcommandcombobox");
		wfCommandComboBox.setPreferredSize(new Dimension(181,21));
		// Return type 0 differs from the other combo boxes, and later code casts this box's
		// getData() to CodeString, whereas the other boxes' data is cast to String.
		wfCommandComboBox.setReturnType(0);
		wfCommandLabel = makeLabel(ResourceUtil.getValue("KWFL_Resources", "WORKFLOW_EVENT_LABEL.TXT"), wfCommandComboBox);
		
		processingTypeComboBox = new CLComboBox();
		processingTypeComboBox.setComponentID("WfExExProcessingtypecombobox");
		processingTypeComboBox.setReturnType(1);
		processingTypeLabel = makeLabel(ResourceUtil.getValue("KWFL_Resources", "PROCESSING_TYPE_LABEL.TXT"), processingTypeComboBox);

		timeoutValueTextField = new CLTextField(DEFAULT_TIMEOUT_VALUE_COLUMN_SIZE);
		timeoutValueTextField.setComponentID("WfExExTimeoutvaluetextfield");
	    timeoutUnitComboBox = new CLComboBox();
	    timeoutUnitComboBox.setComponentID("WfExExTimeoutunitcombobox");
	    timeoutLabel = makeLabel(ResourceUtil.getValue("KWFL_Resources", "TIMEOUT_LABEL.TXT"), timeoutValueTextField);

	    validationAutoCompTextField =  new CLAutoCompTextField();
	    validationAutoCompTextField.setComponentID("WfExExValidationautocomptextfield");
	    validationAutoCompTextField.setCompName("WfExExValidation");
	    validationAutoCompTextField.setPlugin(SessionManager.wfPlugin);

	    validationLabel = makeLabel(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_LABEL.TXT"), validationAutoCompTextField);
	    validationButtonPanel = new CLValidationButtonPanel(true, nameTextField);
	    validationPanel = new CLAutoCompletePanel(validationLabel, validationAutoCompTextField, validationButtonPanel);
	    
		iconTextField =  new CLTextField(DEFAULT_TEXT_FIELD_COLUMNS);
		iconTextField.setComponentID("WfExExIcontextfield");
		iconLabel = makeLabel(ResourceUtil.getValue("KWFL_Resources", "ICON_LABEL.TXT"), iconTextField);
		
		enabledYesNoBg = new CLYesNoBG();
		enabledYesNoBg.setComponentID("WfExExEnabledyesnobg");
		enabledLabel = makeLabel(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), enabledYesNoBg);
		
        pageResponseLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "PAGE_RESPONSE.TXT")); 
        serialExecRB = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "FINISH_EXECUTION.TXT"), true);
        asynchExecRB = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_IMMEDIATLEY.TXT"));
        pageResponseGroup = new CLCheckboxGroup();
        // Both radio buttons share pageResponseGroup, so selecting one clears the other. The
        // serial button starts selected and is the only one mapped into the components array; the
        // async button is kept as its opposite.
        serialExecRB.setButtonGroup(pageResponseGroup);
        asynchExecRB.setButtonGroup(pageResponseGroup);

        spacerLabel = new CLLabel("");

		executionTextArea =  new CLTextArea(5, 40);
		executionTextArea.setComponentID("WfExExExecutiontextarea");
		CLScrollPane executionTextAreaSP = new CLScrollPane(executionTextArea);
		executionLabel = makeLabel(ResourceUtil.getValue("KNTA_Resources", "EXECUTION_PROMPT.TXT"), executionTextArea); 
        
        // constructButtonPanel also creates tokensButton, so this call must come before
        // setupButtons wires that button.
        CLPanel buttonPanel = constructButtonPanel();

		verifyButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "VERIFY_BUTTON_CAPTION.TXT"));
        // verifyButton is handed to the dialog pane through addCustomComponent rather than placed
        // on the execution grid.
        addCustomComponent(verifyButton);
 
		LayoutConstructor layout = new LayoutConstructor(executionPanel);
        
		// commandsPanel (a list of commands) and panel (the single command text with the tokens
		// button) are both placed in grid cell (0,9). wfCommand_cascade keeps only one of them
		// visible, and validateComponents uses panel.isVisible() to decide which one to check.
		commandsPanel = new CommandsPanel();
		commandsPanel.setVisible(false);
        panel = new CLPanel(new BorderLayout(10, 10));
 		panel.add(executionTextAreaSP, BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);

		// The grid has eight columns. Labels sit in columns 0 and 4 with their fields spanning the
		// next three columns, while the description and the page-response buttons span columns 1
		// to 7.
		addLabel(layout, nameLabel, 0, 0, 101);
		addComponent(layout, nameTextField, 1, 0, 3, 0.0, 104);
		
		addLabel(layout, productScopeLabel, 4, 0, 101);
		addComponent(layout, productScopeComboBox, 5, 0, 3, 0.0, 104);
		
		addLabel(layout, descriptionLabel, 0, 1, 101);
		addComponent(layout, descriptionTextField, 1, 1, 7, 0.0, 104);
		
		addLabel(layout, executionTypeLabel, 0, 2, 101);
		addComponent(layout, executionTypeComboBox, 1, 2, 3, 0.0, 104);

		addLabel(layout, wfCommandLabel, 4, 2, 101);
		addComponent(layout, wfCommandComboBox, 5, 2, 3, 0.0, 104);
		
		// The validation panel carries its own label and spans four columns and two rows (3 and
		// 4), which is why row 4 has only the icon, in columns 4 onward.
		addComponent(layout, validationPanel, 0, 3, 4, 2, 0.0, 'w', 104);

		addLabel(layout, timeoutLabel, 4, 3, 101);
		addComponent(layout, timeoutValueTextField, 5, 3, 1, 0.0, 104);
		addComponent(layout, timeoutUnitComboBox, 6, 3, 1, 0.0, 104);

		addLabel(layout, iconLabel, 4, 4, 101);
		addComponent(layout, iconTextField, 5, 4, 3, 0.0, 104);

		addLabel(layout, processingTypeLabel, 0, 5, 101);
		addComponent(layout, processingTypeComboBox, 1, 5, 3, 0.0, 104);

		addLabel(layout, enabledLabel, 4, 5, 101);
		addComponent(layout, enabledYesNoBg, 5, 5, 3, 0.0, 104);

        addLabel(layout, pageResponseLabel, 0, 6, 101);
        addComponent(layout, serialExecRB, 1, 6, 7, 0.0, 104, new Insets(3,3,0,6));
        addComponent(layout, asynchExecRB, 1, 7, 7, 0.0, 104, new Insets(0,3,3,6));

		addLabel(layout, executionLabel, 0, 8, 229);
		addComponent(layout, commandsPanel, 0, 9, 0, 1.0, 98);
		addComponent(layout, panel, 0, 9, 0, 1.0, 98);
		
		// The timeout field gets a numeric mask and the bounds minTimeout and maxTimeout;
		// validateComponents also rejects values below 1 with its own message.
		timeoutValueTextField.setDataMaskCode("NUMERIC");
		timeoutValueTextField.setMaxValue(maxTimeout);
		timeoutValueTextField.setMinValue(minTimeout);
		
		timeoutUnitComboBox.setReturnType(1);

		// ownership tab
		ownershipPanel = 
			new EntitySecurityPanel(
				ResourceUtil.getValue("KWFL_Resources", "EDIT_WORKFLOWS_ACCESS_GRANT.TXT"),
				new Integer(1008));
		// The 1008 given to this panel is the same number setInitialState passes to
		// SessionManager.canUserUnlock.
		ownershipPanel.setEntityData(28, EntityInfo.getEntityName(28));
		ownershipPanel.setVisible(false);
		tabbedPane.add(ownershipPanel);

		
		userDataPanel = new CLPanel(new BorderLayout(0, 0));
		userDataPanel.setComponentID("WfExExUserdatapanel");
		userDataPanel.setVisible(false);
		tabbedPane.add(userDataPanel);
                 
		// used-by tab
		referencePanel = new ReferenceListPanel();
		referencePanel.setComponentID("WfExExReferencepanel");
		referencePanel.setVisible(false);
		tabbedPane.add(referencePanel);

		// the reference list is loaded the first time its tab is selected
		tabbedPane.addChangeListener(new ChangeListener() {
			// The flag belongs to this listener and becomes true only after a successful load. A
			// failed load is retried the next time the tab is selected, and once loaded the list
			// is not refreshed for the life of the dialog.
			boolean initReferenceList = false;
			public void stateChanged(ChangeEvent e) {				
				if (!initReferenceList
						&& tabbedPane.getSelectedComponent().equals(referencePanel)) {
					setBusy(true);
					try {
						Integer executionID = null;
						if (ExecutionDialog.this.eBoss.getExecutionCapsule() != null) {
							executionID = (Integer) ExecutionDialog.this.eBoss.getExecutionCapsule().getFieldAt(ExecutionCapsule.EXECUTION_ID);
							
						}
						// A missing capsule, or one whose EXECUTION_ID is null, gets an empty
						// reference list instead of a server call.
						if (executionID == null) {
							referencePanel.init(new ReferenceListPacket());
						}
						else {
							referencePanel.init(SessionManager.wfPlugin.getReferenceListForExecution(executionID));
						}
						initReferenceList = true;
					}
					catch (Exception ex) {
						CLOptionPane.showMessageDialog(ExecutionDialog.this, ex);
					}
					// Busy is cleared after the catch, so it is reset after both a successful and
					// a failed load.
					setBusy(false);
				}
			}
		});
		// Combo box loading, auto-locking and validation are not set up here; setInitialState runs
		// them each time the dialog is shown.
		setupAndLoadUserDataDP();
		setupComponentArray();
		setupButtons();
		setupStateManager();
		setSize(DIALOG_WIDTH, DIALOG_HEIGHT);

	}
	/**
	 * The new label copies the component ID of the field it describes, so each label shares one ID
	 * with its field.
	 */
	private CLLabel makeLabel(String label, CLCommonGuiMethods parent) {
	    CLLabel newLabel;
	    newLabel = new CLLabel(label);
		newLabel.setComponentID(parent.getComponentID());
	    return newLabel;
	}
	/**
	 * Creates tokensButton as a side effect; the returned panel is placed below the execution text
	 * area.
	 */
	private CLPanel constructButtonPanel() {
		// Assemble the button panel.
		CLPanel buttonPanel;
		buttonPanel = new CLPanel(new FlowLayout(FlowLayout.CENTER, 1, 0));
		tokensButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
		buttonPanel.add(tokensButton);
		return buttonPanel;
	}
	private Insets labelInsets = new Insets(3, 3, 3, 6);
	/**
	 * Each label takes a single cell with zero weight and the shared labelInsets, which add a
	 * right margin of 6, so only the field columns grow when the dialog is resized.
	 */
	private void addLabel(LayoutConstructor layout, CLLabel label, int gridx, int gridy, int anchor) {
	  layout.add(label, gridx, gridy, 1, 1, 0.0, 0.0, anchor, 110, labelInsets);
	}
	private void addSpacerLabel(LayoutConstructor layout, CLLabel label, int gridx, int gridy, int width, int height) {
		  layout.add(label, gridx, gridy, 1, 1, 0.0, 0.0, 101, 110, new Insets(1,1,height,width));
	}
	/**
	 * Despite the name, these insets leave 3 on each side; the addComponent overloads without an
	 * Insets argument use them.
	 */
	private Insets noInsets = new Insets(3,3,3,3);
	/**
	 * Maximum length that setupValidation enforces on the name field.
	 */
	public static final int NAME_TEXT_FIELD_LENGTH = 100;
	
	private CLTabbedPane tabbedPane;

	// Execution tab
	private CLPanel executionPanel;
	
	private CLLabel nameLabel;
	private CLTextField nameTextField;

	private CLLabel productScopeLabel;
	private CLComboBox productScopeComboBox;
	private static final String ACTION_PRODUCT_SCOPE = "Product Scope";

	private CLLabel descriptionLabel;
	private CLTextField descriptionTextField;
	
	private CLLabel executionTypeLabel;
	private CLComboBox executionTypeComboBox;
	private static final String ACTION_EXECUTION_TYPE = "Execution Type";
	
	private CLLabel wfCommandLabel;
	private CLComboBox wfCommandComboBox;
	private static final String ACTION_WF_COMMAND = "Wf Command";
	
	private CLLabel processingTypeLabel;
	private CLComboBox processingTypeComboBox;
	
	private CLLabel timeoutLabel;
	private CLTextField timeoutValueTextField;
	private CLComboBox timeoutUnitComboBox;
	
	private CLLabel pageResponseLabel;
    private CLRadioButton serialExecRB;
    private CLRadioButton asynchExecRB;
    private CLCheckboxGroup pageResponseGroup;
	private CLLabel spacerLabel;
	
	private CLLabel validationLabel;
	private CLAutoCompTextField validationAutoCompTextField;
	
	private CLLabel iconLabel;
	private CLTextField iconTextField;
	
	private CLLabel enabledLabel;
	private CLYesNoBG enabledYesNoBg;

	private CLLabel executionLabel;
	private CLTextArea executionTextArea;
	
	// validation panel
	private CLAutoCompletePanel validationPanel;
	private CLValidationButtonPanel validationButtonPanel;
	
	// user data
	private CLPanel userDataPanel;
	private DynamicPanel userDataDP;

	// referenced entities
	private ReferenceListPanel referencePanel;

	// ownership
    private EntitySecurityPanel ownershipPanel;
    
	// focus and default button fields
	private Component componentToFocus;
	/**
	 * okButton, saveButton and cancelButton come from the base pane's getters in setupButtons;
	 * tokensButton comes from constructButtonPanel.
	 */
	private CLButton okButton, cancelButton, saveButton, tokensButton;
	private static final String ACTION_TOKENS = "Tokens";
	
    // verify button
	private CLButton verifyButton;
	private static final String ACTION_VERIFY = "Verify";


	// BL objects
	private ExecutionBoss eBoss;
    
    // components that are populated from and gathered into the ExecutionCapsule
    private CLCommonGuiMethods[] components;
    
    // Statemanager for this Dialog
    private StateManager stateManager;

	private CommandsPanel commandsPanel;
    private CLPanel panel;
	
	//ExecutionDialog States
    private static final int READ_ONLY = 0;
    private static final int BROWSE = 1;
    private static final int READY_SAVE = 2;
    
	/**
	 * Delegates with anchor 'w' and height 1. All four overloads give horizontal weight 1.0 and
	 * differ only in which of anchor, height and insets the caller may set.
	 */
	private void addComponent(LayoutConstructor layout,Component component,int gridx,int gridy,int width,double weightY,int fill) {
		addComponent(layout,component,gridx,gridy,width,weightY,'w',fill);
	}
	/**
	 * The only overload that takes custom insets, with a fixed anchor; the two page-response radio
	 * button rows use it.
	 */
	private void addComponent(LayoutConstructor layout,Component component,int gridx,int gridy,int width,double weightY,int fill, Insets myInsets) {
		  layout.add(component,gridx,gridy,width,1,1.0,weightY,119,fill,myInsets);
	}
	private void addComponent(LayoutConstructor layout,Component component,int gridx,int gridy,int width,double weightY,char anchor,int fill) {
		  layout.add(component,gridx,gridy,width,1,1.0,weightY,anchor,fill,noInsets);
	}
	private void addComponent(LayoutConstructor layout,Component component,int gridx,int gridy,int width,int height,double weightY,char anchor,int fill) {
		  layout.add(component,gridx,gridy,width,height,1.0,weightY,anchor,fill,noInsets);
	}
    
	/**
	 * Builds the dynamic user-data panel for table KWFL_EXECUTIONS, parameter set USER_DATA and
	 * entity token prefix EX. Only a non-zero return from init attaches the panel to the user data
	 * tab and enables its auto-locking; otherwise userDataPanel stays empty, while userDataDP is
	 * still used by later population, locking and validation.
	 */
	private void setupAndLoadUserDataDP() {
		
		// context packet
		DPContextPacket userDataContextPacket = new DPContextPacket();
		userDataContextPacket.setTableName("KWFL_EXECUTIONS");
		userDataContextPacket.setParameterSetType("USER_DATA");
		userDataContextPacket.setEntityTokenPrefix("EX");

		// create and initialize the user data panel
		userDataDP = new DynamicPanel();
		if (userDataDP.init(SessionManager.wfPlugin, userDataContextPacket) != 0) {
		   userDataDP.setDPAutoLockingEnabled(true);
		   userDataDP.addDPAutoLockingListener(this);
		   userDataPanel.add(userDataDP, BorderLayout.CENTER);
		}
	}
    
    
    /**
     * Disables the user-data tab when the dynamic panel shows no components. The page-response
     * setup, token builder initialisation and toFront run only on the first call, so
     * setUpPageResponse reads the capsule's flag once per dialog instance.
     */
    public void dialogMadeVisible() {
        if(userDataDP.getVisibleComponentCount()==0) 
            tabbedPane.setEnabledAt(USER_DATA_TAB_INDEX,false);
        if (!isTokenBuilderInitialized) {
           setUpPageResponse(); 
           TokenBoss.initTokenBuilderForDialog();
           isTokenBuilderInitialized = true;
           toFront();
        }	
    }
	
	/**
	 * Loads each lookup combo box, then derives the per-scope workflow command lists and the
	 * narrowed processing type lists that the cascade methods swap in. It must run before
	 * setupValidation, whose cascade call reads these arrays.
	 */
	private void setupComboBoxes() {
		ValidationManager.load(productScopeComboBox);
		ValidationManager.load(executionTypeComboBox);
		ValidationManager.load(wfCommandComboBox);
		ValidationManager.load(processingTypeComboBox);
		ValidationManager.load(timeoutUnitComboBox);
		
		// split the workflow commands into the lists offered for each product scope
		CodeString[] allWfCommandLookups = wfCommandComboBox.getComboBoxCodeStringItems();
		// Each array slot is fixed per command code, so the order in each list follows the slot
		// number, not the order of the loaded items. For example, code 4 lands in slot 0 of RD and
		// ALL, slot 1 of DLV and slot 4 of RI. A code that is not loaded leaves its slot null.
		wfCommandLookupsAll = new CodeString[3];
		wfCommandLookupsForDLV = new CodeString[7]; 	
		wfCommandLookupsForRI = new CodeString[9]; 		
		wfCommandLookupsForRD = new CodeString[3]; 

		allExecutionTypeLookups = new CodeString[5];
		allExecutionTypeLookups = executionTypeComboBox.getComboBoxCodeStringItems();

		// Codes 4, 5 and 10 go into all four lists; 8 and 9 into DLV and RI; 2, 7, 11 and 3 only
		// into RI; and 1 and 6 only into DLV. Any other code is offered in no scope list.
		for (int i = 0; i < allWfCommandLookups.length; ++i) {
			String wfCommandCode = (String) allWfCommandLookups[i].getCode();
			if (wfCommandCode.equals("1")) {
				wfCommandLookupsForDLV[0] = allWfCommandLookups[i];
			}
			else if (wfCommandCode.equals("2")) {
				wfCommandLookupsForRI[0] = allWfCommandLookups[i];
			}
			else if (wfCommandCode.equals("7")) {
				wfCommandLookupsForRI[1] = allWfCommandLookups[i];
			}
			else if (wfCommandCode.equals("11")) {
				wfCommandLookupsForRI[2] = allWfCommandLookups[i];
			}
			else if (wfCommandCode.equals("3")) {
				wfCommandLookupsForRI[3] = allWfCommandLookups[i];
			}
			else if (wfCommandCode.equals("4")) {
				wfCommandLookupsForRD[0] = allWfCommandLookups[i];
				wfCommandLookupsAll[0] = allWfCommandLookups[i];
				wfCommandLookupsForDLV[1] = allWfCommandLookups[i];
				wfCommandLookupsForRI[4] = allWfCommandLookups[i];
			}
			else if (wfCommandCode.equals("5")) {
				wfCommandLookupsForRD[1] = allWfCommandLookups[i];
				wfCommandLookupsAll[1] = allWfCommandLookups[i];
				wfCommandLookupsForDLV[2] = allWfCommandLookups[i];
				wfCommandLookupsForRI[5] = allWfCommandLookups[i];
			}
			else if (wfCommandCode.equals("8")) {
				wfCommandLookupsForDLV[3] = allWfCommandLookups[i];
				wfCommandLookupsForRI[6] = allWfCommandLookups[i];
			}
			else if (wfCommandCode.equals("6")) {
				wfCommandLookupsForDLV[4] = allWfCommandLookups[i];
			}
			else if (wfCommandCode.equals("9")) {
				wfCommandLookupsForDLV[5] = allWfCommandLookups[i];
				wfCommandLookupsForRI[7] = allWfCommandLookups[i];
			}
			else if (wfCommandCode.equals("10")) {
				wfCommandLookupsForRD[2] = allWfCommandLookups[i];
				wfCommandLookupsAll[2] = allWfCommandLookups[i];
				wfCommandLookupsForDLV[6] = allWfCommandLookups[i];
				wfCommandLookupsForRI[8] = allWfCommandLookups[i];
			}
		}
		
		// Keeps the full list and two one-item lists. If no MANUAL or IMMEDIATE code is loaded,
		// the matching one-element array holds null.
		processingTypeLookupsAll = processingTypeComboBox.getComboBoxCodeStringItems();
		processingTypeLookupsManualOnly = new CodeString[1];
		processingTypeLookupsImmediateOnly = new CodeString[1];
		for (int i = 0; i < processingTypeLookupsAll.length; ++i) {
			String processingTypeCode = (String) processingTypeLookupsAll[i].getCode();
			if ( processingTypeCode.equals("MANUAL") ) 
				processingTypeLookupsManualOnly[0] = processingTypeLookupsAll[i];
			else if ( processingTypeCode.equals("IMMEDIATE") ) 
				processingTypeLookupsImmediateOnly[0] = processingTypeLookupsAll[i];
		}	
		

			
		// whenever the processing type changes away from Manual, clear the timeout and disable it.
		ItemListener iListener = new ItemListener() {
		  public void itemStateChanged(ItemEvent event) {
			 // Only SELECTED events are handled, so the DESELECTED event that accompanies each
			 // change is ignored.
			 if (event.getStateChange() == ItemEvent.SELECTED) {
		        Object source = event.getItemSelectable();

		        // The listener is added only to processingTypeComboBox, so the branch depends only
		        // on whether the newly selected processing type is MANUAL.
		        if (source == processingTypeComboBox
		        		&& processingTypeComboBox.getData().toString().equals("MANUAL") ) {

					// For MANUAL, users without permission keep the timeout fields in state 0,
					// while permitted users get both fields enabled again.
					if ( !eBoss.isUserPermitted() ) {
					    timeoutUnitComboBox.setState(0);
						timeoutValueTextField.setState(0);
					}
					else {
						timeoutValueTextField.setEnabled(true);
						timeoutUnitComboBox.setEnabled(true); 
					}
				} 
				else {
					// Any other processing type empties the timeout value, selects the unit at
					// index TIMEOUT_UNIT_DAYS (2) and disables both timeout fields.
					timeoutValueTextField.setText(EMPTY_STRING);
					timeoutValueTextField.setEnabled(false);
					timeoutUnitComboBox.setSelectedIndex(TIMEOUT_UNIT_DAYS);
					timeoutUnitComboBox.setEnabled(false); 
				}
			}
			
		  }
		};
		
		processingTypeComboBox.addItemListener(iListener);
		
		// These action commands route the three boxes' events through actionPerformed to the
		// cascade handlers.
		productScopeComboBox.setActionCommand(ACTION_PRODUCT_SCOPE);
		executionTypeComboBox.setActionCommand(ACTION_EXECUTION_TYPE);
		wfCommandComboBox.setActionCommand(ACTION_WF_COMMAND);
		
		productScopeComboBox.addActionListener(this);
		executionTypeComboBox.addActionListener(this);
		wfCommandComboBox.addActionListener(this);
	}


	private void setupComponentArray() {
		components = new CLCommonGuiMethods[ExecutionCapsule.COL_INFO.length];
		
        // indices are the ExecutionCapsule column positions
		components[6] = nameTextField;
		components[7] = descriptionTextField;
		components[8] = productScopeComboBox;
		components[9] = executionTypeComboBox;
		components[10] = wfCommandComboBox;
		components[11] = processingTypeComboBox;
		components[12] = validationAutoCompTextField;
		components[15] = executionTextArea;
		components[16] = iconTextField;
		components[17] = enabledYesNoBg;
		components[14] = timeoutUnitComboBox;
		components[13] = timeoutValueTextField;
		// Index 60 must be below COL_INFO.length. asynchExecRB has no slot, because
		// setUpPageResponse and setPageResponseState keep it opposite to serialExecRB.
		components[60] = serialExecRB;
	}

	/**
	 * Dispatches on the action command. OK, Save and Cancel are matched as literal strings, the
	 * rest through the ACTION_* constants, and any other command is ignored.
	 */
	public void actionPerformed(ActionEvent event) {
		String action = event.getActionCommand();
		if ( action.equals("OK") ) {
			okButton_actionPerformed(event);
		}
		else if ( action.equals("Save") ) {
			saveButton_actionPerformed(event);
		}
		else if( action.equals( "Cancel" ) ) {
			cancelButton_actionPerformed( event );
		}
		else if( action.equals( ACTION_VERIFY ) ) {
		    verifyButton_actionPerformed(event);
		}
		else if( action.equals( ACTION_TOKENS ) ) {
			tokensButton_actionPerformed(event);
		}
		else if( action.equals( ACTION_PRODUCT_SCOPE ) ) {
			productScope_actionPerformed(event);
		}
		else if( action.equals( ACTION_EXECUTION_TYPE ) ) {
			executionType_actionPerformed(event);
		}
		else if( action.equals( ACTION_WF_COMMAND ) ) {
			wfCommand_actionPerformed(event);
		}
	}
	
	/**
	 * Uses the base pane's OK, Save and Cancel buttons and the tokens and verify buttons made in
	 * the constructor. All five share this dialog as their listener, so their action commands must
	 * stay distinct.
	 */
	protected void setupButtons() {
		okButton = getOkButton();
		saveButton = getSaveButton();
		cancelButton = getCancelButton();
		
		verifyButton.setActionCommand(ACTION_VERIFY);
		tokensButton.setActionCommand(ACTION_TOKENS);
		
		okButton.addActionListener(this);
		saveButton.addActionListener(this);
		cancelButton.addActionListener(this);
		verifyButton.addActionListener(this);
		tokensButton.addActionListener(this);
	}

	
	/**
	 * Validation always runs, but gathering and saving happen only in READY_SAVE; in any other
	 * state save returns normally without writing. On success the state drops back to BROWSE and
	 * the status bar shows the save action followed by the success text. AppException and
	 * RemoteException are shown in a dialog and rethrown so callers can report failure, and the
	 * busy flag is cleared in finally on every path.
	 */
	private void save() throws AppException, RemoteException, VetoActionException, InvalidDataException {
		try {
			SessionManager.setBusy(this, true);
			validateComponents(); //will throw InvalidDataException,and VetoActionException
			
			// if ready for save, save and then set to browse
			if (stateManager.getState() == READY_SAVE) {
				eBoss.gatherGUIData(components, userDataDP);
				eBoss.saveExecutionCapsule();
				stateManager.setState(BROWSE);
				setStatusbarLabel(new StringBuffer(
					ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage())
					.append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage())
					.toString());
			}
		} catch (AppException ae) {
			CLOptionPane.showMessageDialog(this, ae);
			throw ae;
		} catch (RemoteException re) {
			CLOptionPane.showMessageDialog(this, re);
			throw re;
   	 	} catch (InvalidDataException ide) {
   	 		throw ide;
   	 	} finally {
			SessionManager.setBusy(this, false);
		}
	}

	private void saveButton_actionPerformed(ActionEvent event) {
		// Acts only in READY_SAVE and leaves the dialog open. Any failure from save ends as a
		// save-failed status bar message; server errors have already been shown by save.
		if (stateManager.getState() == READY_SAVE) {
			try {
				save();
			} catch (Exception e) {
				setStatusbarLabel(new StringBuffer(
					ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage())
					.append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage())
					.toString());
			}
		}
	}
	
	/**
	 * Calls save in any state and hides the pane only when save returns, so a failed validation or
	 * save keeps the dialog open. In BROWSE or READ_ONLY nothing is written, but the pane still
	 * closes once validation passes.
	 */
	private void okButton_actionPerformed(ActionEvent event) {
		try {
			save();
			hideDialogPane();
		} catch (Exception e) {
			setStatusbarLabel(new StringBuffer(
				ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage())
				.append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage())
				.toString());
		}
	}
	/**
	 * Releases the lock through eBoss.unlock before hiding. A RemoteException is shown but does
	 * not stop the pane from closing.
	 */
	private void cancelButton_actionPerformed( ActionEvent event ) {
		// Clean up locks
		try {
			eBoss.unlock();
		}
		catch( RemoteException re ) {
			CLOptionPane.showMessageDialog(this, re);
		}
		//Discard
		hideDialogPane();
	}
	/**
	 * Checks the validation and the execution text, then asks eBoss to verify the execution type,
	 * text and validation code, and shows the returned message. A VetoActionException needs no
	 * handling here because validateForVerifyButton has already queued focus on the failing field.
	 */
	private void verifyButton_actionPerformed(ActionEvent event) {
		try {
			validateForVerifyButton();
			Message message = eBoss.verifyExecution((String)executionTypeComboBox.getData(),
									(String)executionTextArea.getData(),
									validationAutoCompTextField.getCodeString().getCodeAsInteger());
			// Show success message
			CLOptionPane.showMessageDialog(ExecutionDialog.this, message.getMessage());
		} catch (VetoActionException ve) {
			//do nothing
		} catch (AppException ae) {
			CLOptionPane.showMessageDialog(ExecutionDialog.this, ae);
		} catch (RemoteException re) {
			CLOptionPane.showMessageDialog(ExecutionDialog.this, re);
		}
	}

	private void tokensButton_actionPerformed(ActionEvent event) {
		// Marks the session busy and blocked around opening the token builder, then clears the
		// block when the builder call returns.
		SessionManager.setBusyAndBlock(true);
		TokenBoss.openTokenBuilder();
        SessionManager.setBusyAndBlock(false);
		
	}
	/**
	 * Enables auto-locking on each editable control, the dynamic user-data panel, the commands
	 * panel and the ownership panel, and registers this dialog as the listener of each, so a
	 * change while browsing reaches requestLock.
	 */
	private void  setupAutoLocking() {
		nameTextField.setAutoLockingEnabled(true);
		timeoutUnitComboBox.setAutoLockingEnabled(true);
		timeoutValueTextField.setAutoLockingEnabled(true);
		productScopeComboBox.setAutoLockingEnabled(true);
		descriptionTextField.setAutoLockingEnabled(true);
		executionTypeComboBox.setAutoLockingEnabled(true);
		wfCommandComboBox.setAutoLockingEnabled(true);
		processingTypeComboBox.setAutoLockingEnabled(true);
		validationAutoCompTextField.setAutoLockingEnabled(true);
		iconTextField.setAutoLockingEnabled(true);
		serialExecRB.setAutoLockingEnabled(true);
        asynchExecRB.setAutoLockingEnabled(true);
		enabledYesNoBg.setAutoLockingEnabled(true);
		executionTextArea.setAutoLockingEnabled(true);
		userDataDP.setDPAutoLockingEnabled(true);
		
		nameTextField.addAutoLockingListener(this);
		timeoutUnitComboBox.addAutoLockingListener(this);
		timeoutValueTextField.addAutoLockingListener(this);
		productScopeComboBox.addAutoLockingListener(this);
		descriptionTextField.addAutoLockingListener(this);
		executionTypeComboBox.addAutoLockingListener(this);
		wfCommandComboBox.addAutoLockingListener(this);
		processingTypeComboBox.addAutoLockingListener(this);
		validationAutoCompTextField.addAutoLockingListener(this);
		iconTextField.addAutoLockingListener(this);
		serialExecRB.addAutoLockingListener(this);
        asynchExecRB.addAutoLockingListener(this);
		enabledYesNoBg.addAutoLockingListener(this);
		executionTextArea.addAutoLockingListener(this);
		userDataDP.addDPAutoLockingListener(this);
		
		commandsPanel.setAutoLockingEnabled(true);
		commandsPanel.addAutoLockingListener(this);
		ownershipPanel.setAutoLockingEnabled(true);
		ownershipPanel.addAutoLockingListener(this);

	}
	
	// locks the execution on the first change made while browsing
	public void requestLock(Object source) throws LockException {
		// Only BROWSE takes a lock; READ_ONLY and READY_SAVE return at once. A new capsule, which
		// starts in READY_SAVE, is therefore not locked here, and an already locked record is not
		// locked twice. After a successful lock the state moves to READY_SAVE, the state in which
		// the save button gets 1; boss failures are wrapped in LockException.
		if (stateManager.getState() == BROWSE) {
			try {
				eBoss.lock();
				stateManager.setState(READY_SAVE);
			} catch (AppException ae) {
				throw new LockException(ae);
			} catch (RemoteException re) {
				throw new LockException(re);
			}
		}
	}
	
	/**
	 * Each int array gives one value per state in the order read only, browse, ready to save. The
	 * save button gets 1 only in READY_SAVE, and the status bar changer gets 1 only in READ_ONLY.
	 * A StateException is shown rather than thrown, so construction continues.
	 */
	private void setupStateManager() {
		DefaultState ds = new DefaultState(new String[] {"Read only", "Browse", "Ready to Save"});
		stateManager = new StateManager(ds);
		try {
			StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(this, EntityInfo.getEntityName(9));
			stateManager.addStateChild(saveButton, new int[] { 0, 0, 1 });
			stateManager.addStateChild(statusBarStateChanger, new int[] { 1, 0, 0 });
		} catch (StateException c) {
			CLOptionPane.showMessageDialog(this, c);
		}
	}
	
	/**
	 * Runs the deferred setup in a fixed order; setupComboBoxes must come before setupValidation,
	 * whose cascade swaps in the command lists built there. Users without permission get
	 * READ_ONLY, editors in state 0 and view-only command and ownership panels. Permitted users
	 * start new capsules in READY_SAVE and existing ones in BROWSE, and without full editing
	 * rights the product scope and validation stay in state 0.
	 */
	public void setInitialState() {
		setupComboBoxes();
		setupAutoLocking();
		setupValidation();
		if ( !eBoss.isUserPermitted() ) {
			stateManager.setState(READ_ONLY);
		    
			// read-only notice goes to the status bar
            if ( SessionManager.canUserUnlock(1008) ) {
                 setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_READONLY_SEED_DATA").getMessage());
			}
    	    nameTextField.setState(0); 
    		    
    	    timeoutUnitComboBox.setState(0); 
    	    timeoutValueTextField.setState(0); 
        	productScopeComboBox.setState(0); 
        	descriptionTextField.setState(0); 
        	executionTypeComboBox.setState(0); 
        	wfCommandComboBox.setState(0); 
        	processingTypeComboBox.setState(0); 
        	validationPanel.setState(0); 
        	iconTextField.setState(0);
        	enabledYesNoBg.setState(0);
        	executionTextArea.setState(0);
        	userDataDP.setState(0);
		    commandsPanel.setViewOnly(true);
        	ownershipPanel.setViewOnly(true);
		} else {
			// The boss must already hold a capsule on this branch, since isNew is called on it
			// directly.
			if (eBoss.getExecutionCapsule().isNew()) {
				stateManager.setState(READY_SAVE);
			} else {
				stateManager.setState(BROWSE);
			}
			
    		if ( !eBoss.isFullEditingAllowed() ) { 
        		productScopeComboBox.setState(0);
		    	validationPanel.setState(0); 
		    } 
		    
		}
		
	} 
	
	
	/**
	 * setInitialState runs before populateGUIComponents, so the cascade in setupValidation sees
	 * the values the combo boxes hold before the capsule's values are copied in.
	 */
	public void showExecutionDialog() {
		setInitialState();
		
		eBoss.populateGUIComponents(components, userDataDP);

		setComponentToFocus(nameTextField);
		showDialogPane(ResourceUtil.getValue("KWFL_Resources", "EXECUTION_DIALOG_TITLE.TXT"), DIALOG_WIDTH, DIALOG_HEIGHT);
		
	}
	/**
	 * Marks required labels and fields and sets maximum lengths (name 100, description 240, icon
	 * 80, execution text 2000). It then runs wfCommand_cascade with a null event so the command
	 * box, text area and buttons match the current execution type and product scope.
	 */
	private void setupValidation() {
		nameLabel.setRequired(true);
		nameTextField.setRequired(true, nameLabel.getText());
		nameTextField.setLengthConstraint(NAME_TEXT_FIELD_LENGTH);
		nameTextField.setLengthConstraintEnabled(true);
		productScopeLabel.setRequired(true);
		
		descriptionTextField.setLengthConstraint(240);
		descriptionTextField.setLengthConstraintEnabled(true);
		
		executionTypeLabel.setRequired(true);
		processingTypeLabel.setRequired(true);

		validationLabel.setRequired(true);
	    validationAutoCompTextField.setRequired(true, validationLabel.getText());
		
	    iconTextField.setLengthConstraint(80);
	    iconTextField.setLengthConstraintEnabled(true);
	    
        pageResponseLabel.setRequired(true);
	    enabledLabel.setRequired(true);
		executionTextArea.setLengthConstraint(2000);
		executionTextArea.setLengthConstraintEnabled(true);

	    String executionType = (String) executionTypeComboBox.getData();
		String productScope = (String) productScopeComboBox.getData();
		wfCommand_cascade(null,productScope,executionType);
	}
	

	
	/**
	 * Reloads the full execution type list, keeping the current type if it is still present and
	 * otherwise selecting the default. The command lists are recomputed only when the resulting
	 * type is COMMAND, because the other types show only the None entry.
	 */
	private void productScope_actionPerformed(ActionEvent event) {
		String productScopeType = (String)productScopeComboBox.getData();
		
		// detach the listener while the execution type items are reloaded
		executionTypeComboBox.removeActionListener(this);

		String currentExecutionType = (String)executionTypeComboBox.getData();
		executionTypeComboBox.setComboBoxCodeStringItems(allExecutionTypeLookups);
		int targetIndex = executionTypeComboBox.getIndexOf(currentExecutionType);
		if (targetIndex != -1) {
			executionTypeComboBox.setSelectedIndexNoLock(targetIndex);
		}
		else {
			executionTypeComboBox.selectDefault();
		}
		executionTypeComboBox.addActionListener(this);
		String executionType = (String)executionTypeComboBox.getData();
		if (executionType.equals("COMMAND")) {
			String productScope = (String)productScopeComboBox.getData();
		    wfCommand_cascade(event,productScope,executionType);
		}
        setPageResponseState();

	}

	/**
	 * Any change of execution type reruns the whole cascade for the current product scope, then
	 * recomputes the page-response buttons.
	 */
	private void executionType_actionPerformed(ActionEvent event) {
		String executionType = (String)executionTypeComboBox.getData();
		String productScope = (String)productScopeComboBox.getData();
		wfCommand_cascade(event,productScope,executionType);
		setPageResponseState();		
	}
	/**
	 * Sets validationChangeInProgress while it swaps the workflow command list, so any action
	 * events those swaps raise are ignored by wfCommand_actionPerformed. It then clears the flag
	 * and calls that method once itself.
	 */
	private void wfCommand_cascade(ActionEvent event, String productScope, String executionType) {
		validationChangeInProgress = true;
		// For non-COMMAND types, COMMAND_EXECUTION shows the commands list, disables tokens and
		// verify and sets the standard validation. Any other type shows the single text area,
		// enables tokens and verify and makes the text required. Permitted users also get the
		// command box disabled and the execution label required; without permission only the
		// COMMAND_EXECUTION panel switch happens.
		if (!executionType.equals("COMMAND")) {
			
			if ( eBoss.isUserPermitted() ) {
    		    wfCommandComboBox.setState(0);
				wfCommandLabel.setRequired(false);
                if (executionType.equals("COMMAND_EXECUTION")) {
    				panel.setVisible(false);
                    commandsPanel.setVisible(true);
                    tokensButton.setState(0);
    		        verifyButton.setState(0);
    		        validationAutoCompTextField.setData(WorkflowConstant.DEFAULT_VALIDATION_STANDARD_EXECUTION);
                }
                else {
                	panel.setVisible(true);
                    commandsPanel.setVisible(false);
                    tokensButton.setState(1);
    		        verifyButton.setState(1);
                    executionTextArea.setState(1);
    		        executionTextArea.setValidatable(true);
    		        executionTextArea.setValidateMethod(new RequiredTextValidationMethod(executionTextArea, executionLabel.getText()));
                }
                executionLabel.setRequired(true);
            }
            else {
                if (executionType.equals("COMMAND_EXECUTION")) {
                    panel.setVisible(false);
                    commandsPanel.setVisible(true);
                    tokensButton.setState(0);
                    verifyButton.setState(0);
                    validationAutoCompTextField.setData(WorkflowConstant.DEFAULT_VALIDATION_STANDARD_EXECUTION);
                }
                
            }
			// Every non-COMMAND type ends with the single None entry in the command box and
			// selected.
			wfCommandComboBox.setComboBoxCodeStringItems(wfCommandLookupsNone);
			wfCommandComboBox.setData(WF_COMMAND_NONE);
			
		}
		else {
			// For COMMAND, permitted users get an enabled, required command box, the verify button
			// but not tokens, and an emptied, disabled text area that is no longer validated.
			if ( eBoss.isUserPermitted() ) {
    		    wfCommandComboBox.setState(1);
				wfCommandLabel.setRequired(true);
				tokensButton.setState(0);
				verifyButton.setState(1);
                panel.setVisible(true);
                commandsPanel.setVisible(false);
				executionTextArea.setState(0);
				executionTextArea.setText("");
				executionTextArea.setValidatable(false);
				executionLabel.setRequired(false);
			}
			
			// The selection is read before the list is swapped so it can be restored below. Scopes
			// AI, RI, ALL and RD pick the DLV, RI, ALL and RD lists; any other scope leaves the
			// current list in place.
			CodeString wfCommand = (CodeString)wfCommandComboBox.getData();
			// Now set lookups in Combobox.
			if (productScope.equals("AI")) {
			  wfCommandComboBox.setComboBoxCodeStringItems(wfCommandLookupsForDLV);
			}
			else if (productScope.equals("RI")) {
			  wfCommandComboBox.setComboBoxCodeStringItems(wfCommandLookupsForRI);
			}
			else if (productScope.equals("ALL")) {
			  wfCommandComboBox.setComboBoxCodeStringItems(wfCommandLookupsAll);
			}
			else if (productScope.equals("RD")) {
			  wfCommandComboBox.setComboBoxCodeStringItems(wfCommandLookupsForRD);
			}
			
			// restore the previous selection if it is still offered
			int targetIndex = wfCommandComboBox.getIndexOf(wfCommand);
			if (targetIndex != -1) {
				wfCommandComboBox.setSelectedIndexNoLock(targetIndex);
			}
    	} 
    	
		validationChangeInProgress = false; // important, before wfCommand call.
        wfCommand_actionPerformed(event);
	}
	/**
	 * Public and also wired to the command box, so it is skipped while validationChangeInProgress
	 * is set. It narrows the processing types, restores the previous processing type if still
	 * offered, sets a default validation when that field is editable, and recomputes the page
	 * response. Example: code 9 offers only the IMMEDIATE processing type and sets the validation
	 * to null.
	 */
	public void wfCommand_actionPerformed(ActionEvent event) {
		if (!validationChangeInProgress) {
			String wfCommandCode = (String)((CodeString)wfCommandComboBox.getData()).getCode();
		    String processingType = (String) processingTypeComboBox.getData();

			// limit the processing types offered for the selected command
			if (wfCommandCode.equals("2")
					|| wfCommandCode.equals("7")
                    || wfCommandCode.equals("11") ) {
				processingTypeComboBox.setComboBoxCodeStringItems(processingTypeLookupsManualOnly);
			}
			else if (wfCommandCode.equals("8")
						|| wfCommandCode.equals("10") 
						|| wfCommandCode.equals("9")) {
				processingTypeComboBox.setComboBoxCodeStringItems(processingTypeLookupsImmediateOnly);
			} 
			else {
				processingTypeComboBox.setComboBoxCodeStringItems(processingTypeLookupsAll);
			}
			// keep the previous value if it is still in the list
			int targetIndex = processingTypeComboBox.getIndexOf(processingType);
			if (targetIndex != -1) {
				processingTypeComboBox.setSelectedIndexNoLock(targetIndex);
			}
			
			// default the validation for the selected command
			if ( validationAutoCompTextField.isEditable() ) { 
				if (wfCommandCode.equals("1")
						|| wfCommandCode.equals("3") 
                        || wfCommandCode.equals("7") 
						|| wfCommandCode.equals("10") 
						|| wfCommandCode.equals("11")) {
					
					validationAutoCompTextField.setData(WorkflowConstant.DEFAULT_VALIDATION_STANDARD_EXECUTION);
				}
				else if (wfCommandCode.equals("8") 
						|| wfCommandCode.equals("9") ) {
					validationAutoCompTextField.setData(null);
				}
				else if (wfCommandCode.equals("2") ) {
					validationAutoCompTextField.setData(WorkflowConstant.DEFAULT_VALIDATION_DLV_CREATE_PACKAGE);
				}
				else if (wfCommandCode.equals("4") 
						|| wfCommandCode.equals("5")) {
					validationAutoCompTextField.setData(WorkflowConstant.DEFAULT_VALIDATION_STANDARD_EXECUTION);
				}
				else if (wfCommandCode.equals("6") ) {
					validationAutoCompTextField.setData(WorkflowConstant.DEFAULT_VALIDATION_READY_FOR_RELEASE);
				}
			}
			setPageResponseState();
		}	
	}
	/**
	 * The radio buttons are editable only for product scope RI with either COMMAND code 3 or
	 * COMMAND_EXECUTION. Otherwise they are disabled and forced: serial N and async Y when AI runs
	 * command 1 or COMMAND_EXECUTION, or when RD or ALL run COMMAND_EXECUTION, and serial Y in
	 * every other case. Example: RD with COMMAND_EXECUTION gives serial N and async Y, and the
	 * rows are hidden because the scope is not RI.
	 */
	private void setPageResponseState() {
		String productScope = (String)productScopeComboBox.getData();
		String executionType = (String)executionTypeComboBox.getData(); 
		String wfCommandCode = (String)((CodeString)wfCommandComboBox.getData()).getCode();
		if ( productScope.equals("RI") && 
			  ( (executionType.equals("COMMAND") 
					&& (wfCommandCode.equals("3"))) 
						|| executionType.equals("COMMAND_EXECUTION") )) {
			serialExecRB.setEnabled(true);
			asynchExecRB.setEnabled(true);
			pageResponseLabel.setEnabled(true);
			pageResponseLabel.setVisible(true);
			serialExecRB.setVisible(true);			
			asynchExecRB.setVisible(true);
			spacerLabel.setVisible(false);
		} else {
			serialExecRB.setEnabled(false);
			asynchExecRB.setEnabled(false);
			pageResponseLabel.setEnabled(false);						
			if (  productScope.equals("AI") && 
				    ( (executionType.equals("COMMAND") &&
							(wfCommandCode.equals("1"))) 
								  || executionType.equals("COMMAND_EXECUTION") )) {
				serialExecRB.setData("N");			
				asynchExecRB.setData("Y");		
			} else if ( (productScope.equals("RD")
							|| productScope.equals("ALL")) && 
							( executionType.equals("COMMAND_EXECUTION") )) {
				serialExecRB.setData("N");			
				asynchExecRB.setData("Y");		
			} else {
				serialExecRB.setData("Y");			
				asynchExecRB.setData("N");		
			}
			// On the disabled branch the visibility of the page response rows follows the product
			// scope; on the enabled branch the rows are always shown.
			if ( productScope.equals("RI")) {
				pageResponseLabel.setVisible(true);
				serialExecRB.setVisible(true);			
				asynchExecRB.setVisible(true);
				spacerLabel.setVisible(false);
			} else {
				pageResponseLabel.setVisible(false);
				serialExecRB.setVisible(false);			
				asynchExecRB.setVisible(false);
				spacerLabel.setVisible(true);
			}
		}
}
	/**
	 * Copies the capsule's SYNCHRONOUS_FLAG into the serial button and its opposite into the async
	 * button. Only a flag of exactly N gives async Y, so Y, null or any other value gives async N.
	 * Does nothing when the boss has no capsule.
	 */
	private void setUpPageResponse() {
	    if (eBoss.getExecutionCapsule() != null) {
			String flag = (String) eBoss.getExecutionCapsule().getFieldAt(ExecutionCapsule.SYNCHRONOUS_FLAG);
			serialExecRB.setData(flag);
			asynchExecRB.setData("N".equals(flag)?"Y":"N");
	    }
	}

	
	/**
	 * Checks the fields in tab order and turns every InvalidDataException from the execution tab
	 * into a VetoActionException after queuing focus on the failing component. User-data failures
	 * switch to tab 2 and ownership failures to tab 1. It also records in executionTypeChanged
	 * whether the single command text (true) or the command list (false) is in use.
	 */
	private void validateComponents() throws VetoActionException, InvalidDataException {
		
		try {
			nameTextField.validateData();
			validationAutoCompTextField.validateData();

			// Command content is checked only when the execution label is required, which
			// wfCommand_cascade sets for permitted users on non-COMMAND types. Panel visibility
			// then tells the single text area from the commands list.
			if ( executionLabel.isRequired() ) {
				// single command text
				if ( panel.isVisible() ) {        
					executionTextArea.validateData();
					executionTypeChanged = true;
				}
				else{ 
					executionTypeChanged = false; 
					// list of commands
					TablePacket tp = (TablePacket)commandsPanel.getData();
					if (tp == null){
						CLOptionPane.showMessageDialog(ExecutionDialog.this,
							ResourceUtil.getMessage("KWFL_Messages", "WF_NO_COMMANDS_DEFINED").getMessage());
						throw new VetoActionException();
					} else if ((tp.getResultVector()).size() == 0) {
						if (commandsPanel.validateData()) {
							CLOptionPane.showMessageDialog(ExecutionDialog.this,
								ResourceUtil.getMessage("KWFL_Messages", "WF_NO_COMMANDS_DEFINED").getMessage());							throw new VetoActionException();
						}
					} else if (commandsPanel.validateData()){
						CLOptionPane.showMessageDialog(ExecutionDialog.this,
							ResourceUtil.getMessage("KWFL_Messages", "WF_NO_COMMANDS_DEFINED").getMessage());						throw new VetoActionException();
					}
					executionTextArea.setText("");
				}
			} else {
    				executionTypeChanged = true;
			}

			// A null timeout skips the lower-bound check; validateData below still runs on the
			// field.
			if ( timeoutValueTextField.getData() != null ) {
				int value = ((Integer)timeoutValueTextField.getData()).intValue();

				// can never have a timeout below one unit.  
				if ( value < 1 ) {
					CLOptionPane.showMessageDialog(ExecutionDialog.this,
						ResourceUtil.getMessage("KWFL_Messages", "WF_INVALID_TIMEOUT_VALUE").getMessage());
				    setComponentToFocus(timeoutValueTextField);
					// This exception is caught by the handler below in the same method, so it too
					// ends as a VetoActionException with focus moved to the timeout field.
					throw new InvalidDataException(timeoutValueTextField);
				}
				
			}
			timeoutValueTextField.validateData();
		} catch (InvalidDataException e) {
			if(e.getComponent() != null) {
				componentToFocus = e.getComponent();
				// Focus is requested later on the event queue, after the current event handler
				// returns.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setCorrectFocus();
					}
				});
			}
			throw new VetoActionException();
		}
		try {
			// User-data errors are reported by selecting the user data tab, so the user sees the
			// failing field there.
			userDataDP.validateData();
		} catch (InvalidDataException ae) { 
			tabbedPane.setSelectedIndex(USER_DATA_TAB_INDEX);
			throw new VetoActionException();
		}

		// no validation for reference panel.
        
        try {
			// Ownership failures already arrive as VetoActionException and are rethrown after the
			// ownership tab is selected.
			ownershipPanel.validateChildren();
		} catch (VetoActionException ex) {
			tabbedPane.setSelectedIndex(OWNERSHIP_TAB_INDEX);
			throw ex;
		}
		
	}

	
	/**
	 * Trims the execution text in place before validating it, so the trimmed text stays in the
	 * field and is what verifyExecution receives. Any InvalidDataException is turned into a
	 * VetoActionException after focus is queued.
	 */
	private void validateForVerifyButton() throws VetoActionException {
		try {
			validationAutoCompTextField.validateData();
			String executionText = (String)executionTextArea.getData();
			if (executionText != null) {
				executionTextArea.setData(executionText.trim()); //take off leading/trailing spaces.
			}
			executionTextArea.validateData();
		} catch (InvalidDataException e) {
			if(e.getComponent() != null) {
				componentToFocus = e.getComponent();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setCorrectFocus();
					}
				});
			}
			throw new VetoActionException();
		}
	}
	/**
	 * Resets componentToFocus to the name field after each use, so a later deferred focus call
	 * targets the name field unless a new validation failure sets another component.
	 */
	protected void setCorrectFocus() {
		componentToFocus.requestFocus();
		componentToFocus = nameTextField; // reset to the default focus component
	}
	
	/**
	 * Returns the commands panel's data cast to TablePacket; validateComponents treats a null
	 * result as no commands defined.
	 */
	public TablePacket getCommandsCapsule(){
		return (TablePacket)commandsPanel.getData();
	}
	public void setCommandsCapsule(TablePacket commands){
		commandsPanel.setData(commands);
	}
	
	public void applyCommandReturnPacket(CommandReturnPacket[] crpArray){
		commandsPanel.applyReturnPacket(crpArray);
	}
	
	/**
	 * True after the last validation took the single-text path or found command content not
	 * required; false after it validated the commands list. Starts false before any save.
	 */
	public boolean isExecutionTypeChanged() {
		return executionTypeChanged;
	}

	public EntitySecurityPanel getOwnershipPanel() {
		return ownershipPanel;
	}

	public void clearTables() {
		commandsPanel.clearTables();
	}


	/**
	 * The single entry shown for non-COMMAND types; wfCommand_cascade selects it with setData
	 * after loading wfCommandLookupsNone.
	 */
	private static final CodeString WF_COMMAND_NONE = new CodeString("None", null);
	/**
	 * Only wfCommandLookupsNone is initialised here. The four scope lists stay null until
	 * setupComboBoxes fills them, so wfCommand_cascade must not run before it.
	 */
	private CodeString[] wfCommandLookupsForDLV, wfCommandLookupsForRI, wfCommandLookupsAll, wfCommandLookupsForRD,
					  wfCommandLookupsNone = new CodeString[] {WF_COMMAND_NONE};
	private CodeString[] processingTypeLookupsAll, processingTypeLookupsManualOnly, processingTypeLookupsImmediateOnly;
	private CodeString[] allExecutionTypeLookups;
	
	private boolean isViewOnly =false;

	private boolean validationChangeInProgress = false; // tells wfCommand_actionPerformed to ignore the cascading.


	// tab indeces
	private static final int EXECUTION_TAB_INDEX = 0;
	/**
	 * Both indexes must match the order in which the constructor adds the tabs: ownership second,
	 * user data third.
	 */
	private static final int OWNERSHIP_TAB_INDEX = 1;
	private static final int USER_DATA_TAB_INDEX = 2;
	private static final int USED_BY_TAB_INDEX = 3;

	/**
	 * Index into the timeout unit list, selected whenever the processing type is not MANUAL; the
	 * loaded list needs at least three items for it.
	 */
	private static final int TIMEOUT_UNIT_DAYS = 2;
	
	private static final String EMPTY_STRING = new String("");
	private static final String IMMEDIATE = new String(ResourceUtil.getValue("KWFL_Resources", "IMMEDIATE_COMBOBOX_ITEM.TXT"));

	private static final int DEFAULT_TEXT_FIELD_COLUMNS = 15;
	private static final int DEFAULT_TIMEOUT_VALUE_COLUMN_SIZE = 5;

	/**
	 * Used both for the constructor's setSize and when showExecutionDialog shows the pane.
	 */
	private static final int DIALOG_WIDTH = 700;
	private static final int DIALOG_HEIGHT = 600;
    
	/**
	 * Set by the first dialogMadeVisible call and never cleared, so the page response and token
	 * builder setup there run once per dialog instance.
	 */
	private boolean isTokenBuilderInitialized = false;
	private boolean executionTypeChanged = false;
    
    // bounds for the timeout value
    private Double maxTimeout = new Double("999999999");
    /**
     * Field initialisers run before the constructor body, so both bounds are already set when the
     * constructor hands them to the timeout field.
     */
    private Double minTimeout = new Double("1.0");
    
}
