package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.applet.ChangedSectionEvent;
import com.solbevex.core.field.applet.ChangedSectionListener;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.AddRemoveFieldListener;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLListeningTFEvent;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.CLTabbedPaneUI;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.CommandsPanel;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.DetailInternalFrame;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.FieldSecurityPreparseParent;
import com.solbevex.core.gui.FieldSecurityProgressMonitor;
import com.solbevex.core.gui.MovedFieldsEvent;
import com.solbevex.core.gui.MovedFieldsListener;
import com.solbevex.core.gui.RulesPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.TransitionException;
import com.solbevex.core.gui.TransitionManager;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoCompletePanel;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPrefixedTextPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.beans.RequestHeaderTypeButtonPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.MetalayerConstants;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Lookup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RequestTypeInternalFrame extends DetailInternalFrame implements  ActionListener, CLAutoCompTextListener, StateListener, CLAutoLockingListener, CLUnlockingListener,CLListeningTFListener, FocusListener, FieldSecurityPreparseParent, ChangedSectionListener, MovedFieldsListener {
	/**
	 * Maps bean property names such as requestTypeName to the controls that edit them; filled once
	 * in setupScreenComponents and handed out through getScreenComponents.
	 */
	private Map screenComponents;
	/**
	 * Set the first time requestLock shows the in-use warning, so that warning appears at most
	 * once for the life of this frame.
	 */
	private boolean warned = false;
	
	/**
	 * Same once-only guard for the notification warning that autoCompTextChanged shows after the
	 * header type changes.
	 */
	private boolean notifWarned = false;
	private RequestTypeBoss requestTypeBoss = null;
	private RequestTypeWorkbench requestTypeWorkbench = null;
	/**
	 * Current state index, one of BROWSE through SEEDED_DATA; every state-dependent control takes
	 * its enabled setting from the arrays given in setupStateManager.
	 */
	public StateManager stateManager;
	/**
	 * Maps a state and an action (PROPERTY_EDITED or SAVE_BUTTON_PRESSED) to the next state. It is
	 * built after stateManager because it is sized from getNumStates.
	 */
	public TransitionManager transitionManager;

	/**
	 * Placeholder for the status dependencies tab. It is created only when editing an existing
	 * request type and stays null for a new one, whose status dependencies tab is built directly.
	 */
	protected RequestTypeSubPanelContainer statusDepTabContainer;
	/**
	 * Placeholder that also receives the notification tab when autoCompTextChanged has to build it
	 * before the user opens that tab.
	 */
	protected RequestTypeSubPanelContainer notificationTabContainer;
	/**
	 * Placeholder for the layout tab; wakeUpLayoutTab builds the layout panel through it.
	 */
	protected RequestTypeSubPanelContainer layoutContainer;
	/**
	 * Snapshot of whether the frame already held its lock at the last resetDialogLockingFlag.
	 * cancelDialogLockingFlag only unlocks when this is false, so a lock that existed earlier, or
	 * one confirmed by applyDialogLockingFlag, survives a cancel.
	 */
	protected boolean dialogBoxLockingFlag;
	/**
	 * Labels for the first twelve tabs, in the same order addTabPanels adds them: fields, layout,
	 * display columns, status, status dependencies, rules, commands, sub types, workflows, user
	 * access, notification and user data. The ownership and help tabs are added later with their
	 * own titles, so adding or reordering a tab means editing this array too.
	 */
	private static String[] tempString = {ResourceUtil.getValue("KNTA_Resources","FIELDS_TAB_LABEL.TXT"),
											ResourceUtil.getValue("KNTA_Resources","LAYOUT_TAB_LABEL.TXT"),
											ResourceUtil.getValue("KNTA_Resources","DISPLAY_COLUMNS_TAB_NAME.TXT"),
											ResourceUtil.getValue("KCRT_Resources","REQUEST_STATUS_TAB_LABEL.TXT"),
											ResourceUtil.getValue("KCRT_Resources","STATUS_DEPENDENCIES_TAB_LABEL.TXT"),
											RulesPanel.RULES_TAB_PROMPT,
											ResourceUtil.getValue("KNTA_Resources","COMMAND_TAB_LABEL.TXT"),
											ResourceUtil.getValue("KCRT_Resources","SUB_TYPES_TAB_LABEL.TXT"),
											ResourceUtil.getValue("KNTA_Resources","WORKFLOWS.TXT"),
											ResourceUtil.getValue("KNTA_Resources","USER_ACCESS_TAB_LABEL.TXT"),
											ResourceUtil.getValue("KNTA_Resources","NOTIFICATION_TAB_LABEL.TXT"),
											ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT")};

	/**
	 * State indexes. The order matches the names given to DefaultState and the positions inside
	 * every int array passed to addStateChild.
	 */
	public static final int BROWSE = 0;
	public static final int NEW_EDIT = 1;
	public static final int EDIT_CHANGED = 2;
	public static final int NO_EDIT = 3;
	public static final int SEEDED_DATA = 4;

	/**
	 * Action indexes for the transition table. PROPERTY_EDITED has the same value as BROWSE, which
	 * matters where doTransition is called with BROWSE.
	 */
	public static final int PROPERTY_EDITED = 0;
	public static final int SAVE_BUTTON_PRESSED = 1;

        /**
         * Length limits applied to the name and creation action fields (80) and to the description
         * field (400).
         */
        public static final int MAX_NAME_LENGTH = 80;
        public static final int MAX_DESCRIPTION_LENGTH = 400;

    /**
     * Readable values for the isNew constructor argument.
     */
    public static final boolean NEW = true;
    public static final boolean EXISTING = false;

	RequestTypeFieldPanel fieldTab;
	RequestTypeLayoutPanel layoutTab;
	RequestTypeDisplayColumnTab displayColumnTab;
	RequestTypeStatusPanel statusTab;
	RequestTypeStatusDepTab statusDepTab;
	RequestTypeSubTypeTab subTypeTab;
	RequestTypeUserDataPanel userDataTab;
	RequestTypeRulesPanel rulesPanel;
	RequestTypeWorkflowPanel workflowTab;
	RequestTypeUserAccessPanel userAccessTab;
	RequestTypeNotificationTab notificationTab;
	RequestTypeHelpPanel     helpTab;
	/**
	 * Last rules context list received; it is passed to the rules panel only if that panel has
	 * already been built.
	 */
	List rulesContextPackets;
	CommandsPanel commandTab;
	CLCommonPanel setupComPanel;
	CLTabbedPane setupTabPane;
	CLPanel setupHeaderPanel;
	CLLabel requestTypeLabel;
	CLPanel requestTypePanel;
	CLListeningTextField requestTypeField;
	CLPanel descPanel;
	CLLabel descLabel;
	CLTextField descField;
	CLPanel enablePanel;
	CLLabel enableLabel;

	CLPanel leftPanel;
	CLPanel rightPanel;
	CLYesNoBG enabledYesNoBG;

	CLLabel requestHeaderTypeLabel;
	CLAutoCompTextField requestHeaderTypeAC;

	CLLabel actionNameLabel;
	CLTextField actionNameField;

	CLLabel categoryLabel;
	CLComboBox categoryComboBox;

	CLLabel acceleratorLabel;
	CLComboBox acceleratorComboBox;
	CLPanel emptyPanel;

	CLLabel mdlViewNameLabel;
	CLTextField mdlViewNamePrefix;
	CLTextField mdlViewNameTextField;
	protected CLPrefixedTextPanel mdlViewNamePanel;
	protected CLAutoCompletePanel rhtPanel;
	EntitySecurityPanel ownershipPanel;
	CLScrollPane ownershipScrollPane;
	protected CLComboBox maxCustom;
	protected CLLabel maxCustomLabel;
	/**
	 * Highest field batch number known so far, starting at 1. It is raised by updateMaxBatches,
	 * seeded from the stored request type in addTabPanels and overwritten by getMaxBatchesUsed.
	 */
	protected int maxBatchSoFar;
	/**
	 * When true, getMaxBatchesUsed rescans the field list instead of trusting maxBatchSoFar, even
	 * for a request type the boss has no stored object for.
	 */
	protected boolean fieldsRemoved;
	/**
	 * Full list of field-limit options as first loaded into maxCustom; updateMaxFieldComboBox
	 * clears the combo box and rebuilds it from this copy.
	 */
	protected Vector maxFieldsCodeStrings;
	protected FieldSecurityProgressMonitor fieldSecurityPMon;
	/**
	 * State to return to when an asynchronous field security save finishes. saveRequestType stores
	 * it before forcing NO_EDIT.
	 */
	private int preSaveState;
	/**
	 * Last header type accepted in requestHeaderTypeAC. autoCompTextChanged writes it back into
	 * the field when taking the shared lock on a new header type fails.
	 */
	protected CodeString previousRequestHeaderTypeCS;

	/**
	 * Boss and workbench must be set before init, because init and the tab panels it builds read
	 * requestTypeBoss straight away; the title is set only after everything is built.
	 */
	public RequestTypeInternalFrame(RequestTypeBoss boss, RequestTypeWorkbench workbench, boolean isNew) throws LockException {
		setBoss(boss);
		setWorkbench(workbench);
		init(isNew);
		setTitle();
	}

	/**
	 * Lays out the header block, builds the tabs, wires listeners, states and validation, then
	 * derives the starting state. The calls near the end depend on each other's results, so their
	 * order must be kept.
	 */
	private void init(boolean isNew) throws LockException {
		setIconifiable(true);
	    	setMaximizable(true);
	    	setResizable(true);
	    	setOpaque(true);
	    	setClosable(true);
	    	setDeletable(true);
		setSavable(true);

		setComponentID("ItIf");
		getContentPane().setLayout(new BorderLayout(0, 0));

		// Window size comes from resource values; the same pair is reused below as the minimum
		// size.
		setSize(ResourceUtil.getValueAsInt("KCRT_Resources", "REQUEST_TYPE_INTERNAL_WIDTH.NUM"), ResourceUtil.getValueAsInt("KCRT_Resources", "REQUEST_TYPE_INTERNAL_HEIGHT.NUM"));
		setForeground(new Color(0));
		setBackground(new Color(12632256));

		setupComPanel = new CLCommonPanel();
		setupComPanel.setBevelStyle(5);
		setupComPanel.setLayout(new BorderLayout(0, 0));
		getContentPane().add("Center", setupComPanel);

		setupTabPane = new CLTabbedPane();
		setupTabPane.setUI(new CLTabbedPaneUI());
		// Labels are set before addTabPanels adds the tabs they name.
		setupTabPane.setTabLabels(tempString);
		setupTabPane.setLayout(null);
		setupComPanel.add("Center", setupTabPane);

		setupHeaderPanel = new CLPanel();
		CLLayout clLayout = new CLLayout(setupHeaderPanel, 4, 9);
		setupComPanel.add("North", setupHeaderPanel);
		ComponentFactory fact = SessionManager.getComponentFactory();
		requestTypeLabel = new CLLabel();
		requestTypeLabel.setText(ResourceUtil.getValue("KCRT_Resources","REQUEST_TYPE_NAME_PROMPT.TXT"));
		requestTypeLabel.setHorizontalAlignment(CLLabel.RIGHT);
		requestTypeLabel.setRequired(true);
		requestTypeLabel.setComponentID("ItIfIssueTypeName");
		requestTypeField = new CLListeningTextField();
		requestTypeField.setComponentID("ItIfIssueTypeName");
		requestTypeField.setLengthConstraintEnabled(true);
		requestTypeField.setLengthConstraint(MAX_NAME_LENGTH);

		requestHeaderTypeLabel = new CLLabel();
		requestHeaderTypeLabel.setText(ResourceUtil.getValue("KCRT_Resources","REQUEST_HEADER_TYPE_PROMPT.TXT"));
		requestHeaderTypeLabel.setHorizontalAlignment(CLLabel.RIGHT);
		requestHeaderTypeLabel.setComponentID("ItIfIssueHeaderTypeName");
		requestHeaderTypeLabel.setRequired(true);
		requestHeaderTypeAC = new CLAutoCompTextField();
		requestHeaderTypeAC.setComponentID(requestHeaderTypeLabel.getComponentID());
		requestHeaderTypeAC.setCompName(requestHeaderTypeLabel.getComponentID());
		requestHeaderTypeAC.setPlugin(SessionManager.riPlugin);
		requestHeaderTypeAC.setLabelName(requestHeaderTypeLabel);
		requestHeaderTypeAC.setRequired(true);
		RequestHeaderTypeButtonPanel rhtButtonPanel = new RequestHeaderTypeButtonPanel();
		rhtPanel = new CLAutoCompletePanel(requestHeaderTypeLabel, requestHeaderTypeAC,rhtButtonPanel);

		// A new request type gets the default header type, which is also locked shared. An
		// existing one only records its stored header type so later changes can be compared and,
		// on a failed lock, reverted. Either way previousRequestHeaderTypeCS is set before any
		// listener is attached.
		if (isNew) {
			setupRequestHeaderTypeDefault();
		} else {
			previousRequestHeaderTypeCS = ((RequestTypeBoss)getBoss()).getRequestType().getRequestHeaderType();
		}

		actionNameLabel = new CLLabel();
		actionNameLabel.setText(ResourceUtil.getValue("KCRT_Resources","CREATION_ACTION_NAME_PROMPT.TXT"));
		actionNameLabel.setHorizontalAlignment(CLLabel.RIGHT);
		actionNameLabel.setRequired(false);
		actionNameLabel.setComponentID("ItIfCreationActionName");
		actionNameField = new CLListeningTextField();
		actionNameField.setComponentID("ItIfCreationActionName");
		actionNameField.setLengthConstraintEnabled(true);
		actionNameField.setLengthConstraint(MAX_NAME_LENGTH);

		categoryLabel = new CLLabel();
		categoryLabel.setText(ResourceUtil.getValue("KCRT_Resources","CATEGORY_PROMPT.TXT"));
		categoryLabel.setHorizontalAlignment(CLLabel.RIGHT);
		categoryLabel.setComponentID("ItIfCategoryCombo");
		categoryComboBox = fact.getComboBox();
		categoryComboBox.setComponentID(categoryLabel.getComponentID());
		categoryComboBox.setBlankAllowedWhenRequired(true);

		acceleratorLabel = new CLLabel();
		acceleratorLabel.setText(ResourceUtil.getValue("KNTA_Resources","ACCELERATOR_PROMPT.TXT"));
		acceleratorLabel.setHorizontalAlignment(CLLabel.RIGHT);
		acceleratorLabel.setComponentID("ItIfAccelcombo");
		acceleratorComboBox = fact.getComboBox();
		acceleratorComboBox.setComponentID(acceleratorLabel.getComponentID());
		acceleratorComboBox.setBlankAllowedWhenRequired(true);
		emptyPanel = new CLPanel();

		descLabel = new CLLabel();
		descLabel.setText(ResourceUtil.getValue("KNTA_Resources","DESCRIPTION_PROMPT.TXT"));
		descLabel.setComponentID("Description:");
		descLabel.setHorizontalAlignment(CLLabel.RIGHT);
		descLabel.setComponentID("ItIfDescription");
		descField = new CLTextField();
		descField.setComponentID("ItIfDescription");
		descField.setLengthConstraintEnabled(true);
		descField.setLengthConstraint(MAX_DESCRIPTION_LENGTH);

		mdlViewNameLabel = new CLLabel();
		mdlViewNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "META_LAYER_VIEW_NAME_PROMPT.TXT"));
		mdlViewNameLabel.setHorizontalAlignment(CLLabel.RIGHT);
		mdlViewNameLabel.setComponentID("ItIf_MDL_View_Name");
		mdlViewNameLabel.setRequired(true);

		mdlViewNamePrefix = new CLTextField();
		mdlViewNamePrefix.setText(MetalayerConstants.REQUEST_TYPE_MDL_VIEW_NAME_PREFIX);
		mdlViewNamePrefix.setHorizontalAlignment(CLTextField.RIGHT);
		mdlViewNamePrefix.setComponentID("ItIf_MDL_View_Prefix");
		mdlViewNamePrefix.setRequired(false);
		mdlViewNamePrefix.setLengthConstraint(10);

		mdlViewNameTextField = new CLTextField();
		mdlViewNameTextField.setComponentID("ItIf_MDL_View_Text");
		mdlViewNamePrefix.setHorizontalAlignment(CLTextField.LEFT);
		mdlViewNameTextField.setLengthConstraintEnabled(true);
		mdlViewNameTextField.setLengthConstraint(20);
		// Characters in this string are refused in the view name part, which is also limited to 20
		// characters and uses the ALPHA_DB data mask.
		mdlViewNameTextField.setExclusiveString("[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-");
		mdlViewNameTextField.setDataMaskCode("ALPHA_DB");

		mdlViewNamePanel = new CLPrefixedTextPanel(mdlViewNameLabel,mdlViewNamePrefix,mdlViewNameTextField);

		enableLabel = new CLLabel();
		enableLabel.setText(ResourceUtil.getValue("KNTA_Resources","ENABLED_PROMPT.TXT"));
		enableLabel.setComponentID("Enabled:");
		enableLabel.setHorizontalAlignment(CLLabel.RIGHT);
		enableLabel.setComponentID("ItIfEnabled");
		enabledYesNoBG = new CLYesNoBG();
		enabledYesNoBG.setComponentID("ItIfEnabled");

		maxCustom = fact.getComboBox();
		maxCustom.setComponentID("ItIfMaxFields");
		maxCustom.setReturnType(1);
		maxCustomLabel = new CLLabel();
		maxCustomLabel.setText(ResourceUtil.getValue("KCRT_Resources","MAX_FIELDS_PROMPT.TXT"));
		maxCustomLabel.setHorizontalAlignment(CLLabel.RIGHT);

		// Positions are given as column, row, width and height. Labels sit in column 1 and their
		// controls in column 2 on rows 1 to 7, the header type panel spans columns 3 and 4 of rows
		// 1 to 3, and description and view name span columns 2 to 4.
		clLayout.add(requestTypeLabel, 1, 1, 1, 1);
		clLayout.add(requestTypeField, 2, 1, 1, 1);
		clLayout.add(actionNameLabel, 1, 2, 1, 1);
		clLayout.add(actionNameField, 2, 2, 1, 1);
		clLayout.add(categoryLabel, 1, 3, 1, 1);
		clLayout.add(categoryComboBox, 2, 3, 1, 1);
		clLayout.add(acceleratorLabel, 1, 4, 1, 1);
		clLayout.add(acceleratorComboBox, 2, 4, 1, 1);
		clLayout.add(emptyPanel, 3, 4, 2, 1);
		clLayout.add(rhtPanel,3,1,2,3);
		clLayout.add(descLabel, 1, 5, 1, 1);
		clLayout.add(descField, 2, 5, 3, 1);
		clLayout.add(mdlViewNameLabel, 1, 6, 1, 1);
		clLayout.add(mdlViewNamePanel, 2, 6, 3, 1);
		clLayout.add(maxCustomLabel, 1, 7, 1, 1);

		// Row 7 holds the field limit combo box, the enabled label and the enabled yes/no buttons
		// side by side in a nested layout.
		CLPanel bottomRow = new CLPanel();
		CLLayout bottomLayout = new CLLayout(bottomRow);

		enableLabel.setAlignmentX(1);
		bottomLayout.add(maxCustom, 1, 1, 1, 1);
		bottomLayout.add(enableLabel, 2, 1, 1, 1);
		bottomLayout.add(enabledYesNoBG, 3, 1, 1, 1);

		clLayout.add(bottomRow, 2, 7, 3, 1);
		// Start at one batch with nothing removed; addTabPanels may already have replaced
		// maxBatchSoFar with the value stored on an existing request type, in which case this
		// resets it.
		maxBatchSoFar = 1;
		fieldsRemoved = false;
		// New request types default to enabled.
		enabledYesNoBG.setData("Y");
		setMinimumSize(new Dimension(ResourceUtil.getValueAsInt("KCRT_Resources", "REQUEST_TYPE_INTERNAL_WIDTH.NUM"), ResourceUtil.getValueAsInt("KCRT_Resources", "REQUEST_TYPE_INTERNAL_HEIGHT.NUM")));
		// Must exist before captureMaxFieldsOptions fills it at the end of init.
		maxFieldsCodeStrings = new Vector();
		// Order matters here. addTabPanels creates ownershipPanel, which registerListeners and
		// setupStateManager both use. setupScreenComponents loads the combo box lists that
		// captureMaxFieldsOptions then copies. setProperState needs the state manager, and the
		// progress monitor reads the field security preparse boss from requestTypeBoss.
		addTabPanels();
		registerListeners();
		setupStateManager();
		setupTransitionManager();
		setupScreenComponents();
		// These controls are checked by checkValidatableObjects when verifyUserInput runs before a
		// save.
		setValidatableObjects(new CLCommonGuiMethods[] { requestTypeField, actionNameField, descField, requestHeaderTypeAC, acceleratorComboBox, categoryComboBox, enabledYesNoBG, mdlViewNamePanel, maxCustom });
		setupTabPanelListener();
		captureMaxFieldsOptions();
		setProperState();
		fieldSecurityPMon = new FieldSecurityProgressMonitor(this, requestTypeBoss.getFieldSecurityPreparseBoss(), "Saving Request Type Fields");
	}

	/**
	 * Looks up the default header type and puts it in requestHeaderTypeAC. A default without a
	 * usable code falls back to DBConstants.BLANK_CS with a warning, and the chosen value is then
	 * queried into the boss and locked shared. Application and remote errors are shown and
	 * swallowed, so the frame still opens. A LockException is shown with the header type name and
	 * rethrown, so the constructor fails. With no default lookup, the field stays empty and this
	 * method locks nothing.
	 */
	private void setupRequestHeaderTypeDefault() throws LockException {
		try {
			Lookup lookup = requestTypeBoss.getDefaultRequestHeaderType();
			if (lookup != null) {
				CodeString cs = new CodeString(lookup.getMeaning(),lookup.getLookupCode());
				// Fall back to a blank header type when the default has no valid ID.
				if ((cs.getRawCode() == null) || cs.getCodeAsString().trim().equals("")) {
					cs = DBConstants.BLANK_CS;
					CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ResourceUtil.getMessage("KCRT_Messages","REQUEST_HEADER_TYPE_DEFAULT_INVALID"));
				}
				previousRequestHeaderTypeCS = cs;
				requestHeaderTypeAC.setData(cs);
				// Loads the header type row into the boss as the current one; cleanup later
				// unlocks whatever row is current there.
				requestTypeBoss.queryCurrentRequestHeaderTypeInfo(cs.getCodeAsInteger());
				requestTypeBoss.getCurrentRequestHeaderType().lockShared(SessionManager.serverCon);
			}
		} catch (AppException ae) {
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ae);
		} catch (LockException le) {
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ResourceUtil.getMessage("KCRT_Messages", "REQ_HEADER_TYPE_LOCKED").getMessage(new String[]{requestHeaderTypeAC.getText()}));
			throw le;
		} catch (RemoteException re) {
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), re);
		}
	}

	/**
	 * Rebuilds the field-limit choices so that only limits large enough for the batches in use are
	 * offered; the minimum is batches in use times 50. Example: 3 batches need 150; with stored
	 * options 50, 100, 150 and 200 only 150 and 200 pass. A previous choice of 100 is then
	 * missing, so index 0 is selected. With 5 batches the minimum 250 exceeds the largest option
	 * 200, so a warning is shown and a single option of 250 is set instead.
	 */
	public void updateMaxFieldComboBox() {
		// Turn auto locking listener off and save off the current value
		maxCustom.removeAutoLockingListener( this );
		// Both listeners are removed while the items are replaced, so rebuilding the list neither
		// requests a lock nor raises an action event; they are added back at the end.
		maxCustom.removeActionListener(this);
		CodeString currentMaxFieldParameter = (CodeString)maxCustom.getSelectedItem();
		maxCustom.removeAllItems();
		int i = 0;
		CodeString nextBatch = null;
		int nextBatchValue = 0;
		// getMaxBatchesUsed also clears fieldsRemoved and updates maxBatchSoFar as a side effect.
		int maxBatchNumberUsed = getMaxBatchesUsed();
		int size = maxFieldsCodeStrings.size();
		int minFieldsNeeded = maxBatchNumberUsed * 50;
		int maxFieldsAvailable = 0;
		for( i=0; i<size; i++) {
			nextBatch = (CodeString) maxFieldsCodeStrings.get(i);
			// Option meanings must be numeric text; Integer.parseInt throws NumberFormatException
			// otherwise.
			nextBatchValue = Integer.parseInt(nextBatch.getMeaning());
			if( nextBatchValue > maxFieldsAvailable ) {
				maxFieldsAvailable = nextBatchValue;
			}
		}
		if( minFieldsNeeded > maxFieldsAvailable ) {
			String minFieldsNeededStr = (new Integer(minFieldsNeeded)).toString();
			CLOptionPane.showMessageDialog(this,MessageFormatter.formatMessage(ResourceUtil.getMessage("KCRT_Messages", "MAX_BATCH_USED_EXCEEDS_VALIDATION"), minFieldsNeededStr));
			CodeString onlyBatch = new CodeString(minFieldsNeededStr,minFieldsNeededStr);
			maxCustom.setData(onlyBatch);
		} else {
			for( i=0; i<size; i++) {
				nextBatch = (CodeString) maxFieldsCodeStrings.get(i);
				nextBatchValue = Integer.parseInt(nextBatch.getMeaning());
				// In this branch the largest option is at least minFieldsNeeded, so at least one
				// option passes this test.
				if( nextBatchValue >= minFieldsNeeded ) {
					maxCustom.setData(nextBatch);
				}
			}			
			// getIndexOf returns -1 when the old selection is not among the options just set.
			int index = maxCustom.getIndexOf(currentMaxFieldParameter);
			// Previous selection is no longer offered, so select the first option
			if (index == -1)
				maxCustom.setSelectedIndex(0);
			else
				maxCustom.setData(currentMaxFieldParameter); // Keep the previous selection
		}
		// Turn the listeners back on
		maxCustom.addActionListener(this);
		maxCustom.addAutoLockingListener( this );
	}

	/**
	 * Copies every option currently in maxCustom into maxFieldsCodeStrings. It appends without
	 * clearing; init calls it once, after ValidationManager has loaded the list.
	 */
	protected void captureMaxFieldsOptions() {
	  int size = maxCustom.getItemCount();
	  // Keep a copy of the options initially offered by the combo box.
	  for (int i=0; i<size; i++) {
		maxFieldsCodeStrings.add(maxCustom.getItemAt(i));
	  }
	}

	/**
	 * Raises maxBatchSoFar to the given field's batch number when that is larger. A null field is
	 * ignored, and the value never goes down here.
	 */
	public void updateMaxBatches(Field f)
	{
		  if (null != f) {
			int capBatch = f.getBatchNumber().intValue();
			if (maxBatchSoFar < capBatch) {
				maxBatchSoFar = capBatch;
			}
		  }
	}

	/**
	 * Returns the highest batch number used by any field. When the boss has no request type and no
	 * removal was flagged, it trusts the running maxBatchSoFar; otherwise it scans the field tab,
	 * skipping fields without a batch number, with a floor of 1. Example: batches 1, 3, none and 2
	 * give 3. If the field tab or its field list is missing, the answer is 1. The result is cached
	 * in maxBatchSoFar and fieldsRemoved is cleared, so one removal forces exactly one rescan.
	 */
	public int getMaxBatchesUsed()
	{
		// Highest field batch number in use, at least 1
		int ret = 1;
		RequestType reqType = requestTypeBoss.getRequestType();
		if( (!fieldsRemoved) && (reqType == null) ) {
			ret = maxBatchSoFar;
		} else if( null != fieldTab ) {
			BizBeanCollection fields = fieldTab.getFields();
			if (null != fields) {
				int maxFound = 1; // By design, you will always have at least 1 batch
				Iterator fieldsI = fields.iterator();
				while (fieldsI.hasNext() ) {
					Field nextField = (Field) fieldsI.next();
					Integer nextBatch = nextField.getBatchNumber();
					if( nextBatch != null ) {
						int batchNum = nextBatch.intValue();
						if( batchNum > maxFound ) {
							maxFound = batchNum;
						}
					}
				}
				ret = maxFound;
			}
		}
		fieldsRemoved = false;
		maxBatchSoFar = ret;
		return ret;
	}

	public void setFieldsRemoved(boolean yesTheyWere) {
		fieldsRemoved = yesTheyWere;
	}

	/**
	 * Fills a tab with data when it is selected; the session is marked busy until done, including
	 * on failure. Tabs added straight to the pane are matched by identity and refilled through
	 * displayRequestTypeSubInfo with their sub boss index: fields 0, status 1, layout 2, display
	 * columns 3, status dependencies 4, rules 5, commands 6, sub types 8, workflows 9,
	 * notification 11, user data 12 and help 13. A lazily built tab lives inside its placeholder,
	 * so selecting it reaches the last branch, where viewSubPanel builds the panel only the first
	 * time.
	 */
	private void setupTabPanelListener() {
		setupTabPane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					Component selectedComponent = setupTabPane.getSelectedComponent();

					try {
						SessionManager.setBusy(true);

						// wake up lazy tabs only when clicked on.
						if (selectedComponent.equals(getFieldTab())) {
							requestTypeBoss.displayRequestTypeSubInfo(RequestTypeInternalFrame.this, 0);
							RequestTypeLayoutPanel layoutTab = getLayoutTab();
							// If we have a layout page, and fields were moved there, redraw the tree inside the field page
							if( null != layoutTab && layoutTab.haveFieldsMoved() ) {
								// Clearing the flag after the tree refresh keeps the tree from
								// being rebuilt on the next visit unless more fields move.
								getFieldTab().refreshTreeForLayoutMove();
								layoutTab.resetFieldsMovedFlag();
							}
						} else if (selectedComponent.equals(getLayoutTab())) {
							requestTypeBoss.displayRequestTypeSubInfo(RequestTypeInternalFrame.this, 2);
						} else if (selectedComponent.equals(getStatusTab())) {
							requestTypeBoss.displayRequestTypeSubInfo(RequestTypeInternalFrame.this, 1);
						} else if (selectedComponent.equals(getDisplayColumnTab())) {
							requestTypeBoss.displayRequestTypeSubInfo(RequestTypeInternalFrame.this, 3);
						} else if (selectedComponent.equals(getStatusDepTab())) {
							requestTypeBoss.displayRequestTypeSubInfo(RequestTypeInternalFrame.this, 4);
						} else if (selectedComponent.equals(getRulesTab())) {
							requestTypeBoss.displayRequestTypeSubInfo(RequestTypeInternalFrame.this, 5);
						} else if (selectedComponent.equals(getCommandTab())) {
							requestTypeBoss.displayRequestTypeSubInfo(RequestTypeInternalFrame.this, 6);
						} else if (selectedComponent.equals(getSubTypeTab())) {
							requestTypeBoss.displayRequestTypeSubInfo(RequestTypeInternalFrame.this, 8);
						} else if (selectedComponent.equals(getUserDataTab())) {
							requestTypeBoss.displayRequestTypeSubInfo(RequestTypeInternalFrame.this, 12);
						} else if (selectedComponent.equals(getWorkflowTab())) {
							requestTypeBoss.displayRequestTypeSubInfo(RequestTypeInternalFrame.this, 9);
						} else if (selectedComponent.equals(getNotificationTab())) {
							requestTypeBoss.displayRequestTypeSubInfo(RequestTypeInternalFrame.this, 11);
						} else if (selectedComponent.equals(getHelpTab())) {
							requestTypeBoss.displayRequestTypeSubInfo(RequestTypeInternalFrame.this, 13);
						} else if( selectedComponent instanceof RequestTypeSubPanelContainer ) {
							RequestTypeSubPanelContainer container = (RequestTypeSubPanelContainer) selectedComponent;
							container.viewSubPanel();
						}
				} catch (AppException ae) {
					CLOptionPane.showMessageDialog(RequestTypeInternalFrame.this, ae);
				} catch (RemoteException r) {
					CLOptionPane.showMessageDialog(RequestTypeInternalFrame.this, r);
				} finally {
					SessionManager.setBusy(false);
				}
				}
			});
	}

	/**
	 * Connects the OK, Save and Cancel buttons to actionPerformed. It also makes every editable
	 * header control auto-locking, with this frame as the listener. The name field reports text
	 * changes to listeningTFChanged and focus loss to focusLost. ownershipPanel must already
	 * exist, which the earlier addTabPanels call in init guarantees.
	 */
	private void registerListeners() {
		setupComPanel.getOkButton().addActionListener(this);
		setupComPanel.getSaveButton().addActionListener(this);
		setupComPanel.getCancelButton().addActionListener(this);

		requestTypeField.setAutoLockingEnabled(true);
		requestTypeField.addAutoLockingListener(this);

		actionNameField.setAutoLockingEnabled(true);
		actionNameField.addAutoLockingListener(this);

		descField.setAutoLockingEnabled(true);
		descField.addAutoLockingListener(this);

		requestHeaderTypeAC.setAutoLockingEnabled(true);
		requestHeaderTypeAC.addAutoLockingListener(this);
		requestHeaderTypeAC.addAutoCompTextListener( this );

		categoryComboBox.setAutoLockingEnabled(true);
		categoryComboBox.addAutoLockingListener(this);

		acceleratorComboBox.setAutoLockingEnabled(true);
		acceleratorComboBox.addAutoLockingListener(this);

		enabledYesNoBG.setAutoLockingEnabled(true);
		enabledYesNoBG.addAutoLockingListener(this);

		mdlViewNameTextField.setAutoLockingEnabled(true);
		mdlViewNameTextField.addAutoLockingListener(this);

		requestTypeField.addCLListeningTFListener(this);
		requestTypeField.addFocusListener(this);

		maxCustom.setAutoLockingEnabled(true);
  		maxCustom.addAutoLockingListener( this );
  		maxCustom.addActionListener(this);

		ownershipPanel.setAutoLockingEnabled(true);
		ownershipPanel.addAutoLockingListener(this);
		ownershipPanel.setUnlockingListener(this);
	}

	/**
	 * Each int array holds one setting per state, in the order Browse, New-Edit, Edit-Changed,
	 * NO-Edit, SEEDED-DATA. Save is on only in New-Edit and Edit-Changed, Revert only in
	 * Edit-Changed, Delete in Browse and Edit-Changed, and the header controls in the first three
	 * states. The status bar changer gets 1 in NO-Edit and 2 in SEEDED-DATA. A StateException is
	 * shown, and any children after the failing one are not registered.
	 */
	private void setupStateManager() {
		DefaultState d = new DefaultState(new String[] {"Browse", "New-Edit", "Edit-Changed", "NO-Edit", "SEEDED-DATA"});
		stateManager = new StateManager(d);
		StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(setupComPanel, EntityInfo.getEntityName(getEntityID()));
		try {
			//Save button
			stateManager.addStateChild(setupComPanel.getSaveButton(), new int[] {0, 1, 1, 0, 0});
			//OK Button
			stateManager.addStateChild(setupComPanel.getOkButton(), new int[] {1, 1, 1, 1, 1});
			//save menu item
			stateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int[] {0, 1, 1, 0, 0});
			//copy menu item
			stateManager.addStateChild(getFileMenuItem(FILE_COPY), new int[] {1, 0, 1, 0, 1});
			//delete menu item
			stateManager.addStateChild(getFileMenuItem(FILE_DELETE), new int[] {1, 0, 1, 0, 0});
			//revert menu item
			stateManager.addStateChild(getFileMenuItem(FILE_REVERT), new int[] {0, 0, 1, 0, 0});
			stateManager.addStateChild(requestTypeField, new int[] {1, 1, 1, 0, 0});
			stateManager.addStateChild(actionNameField, new int[] {1, 1, 1, 0, 0});
			stateManager.addStateChild(categoryComboBox, new int[] {1, 1, 1, 0, 0});
			stateManager.addStateChild(descField, new int[] {1, 1, 1, 0, 0});
			stateManager.addStateChild(requestHeaderTypeAC, new int[] {1, 1, 1, 0, 0});
			stateManager.addStateChild(acceleratorComboBox, new int[] {1, 1, 1, 0, 0});
			stateManager.addStateChild(mdlViewNameTextField, new int[] {1, 1, 1, 0, 0});
			stateManager.addStateChild(enabledYesNoBG, new int[] {1, 1, 1, 0, 0});
			stateManager.addStateChild(maxCustom, new int[] {1, 1, 1, 0, 0});
			stateManager.addStateChild(statusBarStateChanger, new int[] {0, 0, 0, 1, 2});
			stateManager.addStateChild(ownershipPanel, new int[] {1, 1, 1, 0, 0});
			} catch (StateException e) {
				CLOptionPane.showMessageDialog(this, e);
			}
	}

	/**
	 * The table holds five transitions. An edit in Browse goes to Edit-Changed, and an edit in
	 * New-Edit or Edit-Changed stays put. A save in either editing state returns to Browse. The
	 * table has no entries leaving NO-Edit or SEEDED-DATA.
	 */
	private void setupTransitionManager() {
		transitionManager = new TransitionManager(stateManager.getNumStates(), new String[] {"Package Type Property", "Press Save Button"});
		transitionManager.addTransition(BROWSE, PROPERTY_EDITED, EDIT_CHANGED);
		transitionManager.addTransition(NEW_EDIT, SAVE_BUTTON_PRESSED, BROWSE);
		transitionManager.addTransition(NEW_EDIT, PROPERTY_EDITED, NEW_EDIT);
		transitionManager.addTransition(EDIT_CHANGED, SAVE_BUTTON_PRESSED, BROWSE);
		transitionManager.addTransition(EDIT_CHANGED, PROPERTY_EDITED, EDIT_CHANGED);
	}

	/**
	 * Keys are the request type property names each control edits. The name and view name fields
	 * are marked required, with their label text for messages. The three combo boxes are loaded
	 * here so captureMaxFieldsOptions, later in init, has field-limit options to copy.
	 */
	private void setupScreenComponents() {
		this.screenComponents = new HashMap();
		screenComponents.put("requestTypeName", requestTypeField);
		screenComponents.put("creationActionName", actionNameField);
		screenComponents.put("description", descField);
		screenComponents.put("requestHeaderType", requestHeaderTypeAC);
		screenComponents.put("accelerator", acceleratorComboBox);
		screenComponents.put("category", categoryComboBox);
		screenComponents.put("enabledFlag", enabledYesNoBG);
		screenComponents.put("mdlViewNameRoot",mdlViewNamePanel);
		screenComponents.put("maxParameterFieldsCode",maxCustom);
		requestTypeField.setRequired(true, requestTypeLabel.getText());
		mdlViewNameTextField.setRequired(true, mdlViewNameLabel.getText());
		// attach list to combo box although updated later
		ValidationManager.load(categoryComboBox, null);
		ValidationManager.load(acceleratorComboBox, null);
		ValidationManager.load(maxCustom, null);
	}

	/**
	 * Adds the tabs in the order of tempString. Field, display column, status and user data panels
	 * are built now, while layout, rules, commands, sub types, workflows, user access,
	 * notification and help start as placeholders keyed by sub boss index. The status dependencies
	 * tab is built now only when the boss has no request type. Otherwise it is a placeholder
	 * listening to field and status changes, and the stored max batch number seeds maxBatchSoFar.
	 */
	private void addTabPanels() {
		// Field Tab
		fieldTab = new RequestTypeFieldPanel(this);
		// The field tab auto-locks through this frame like the header controls.
		fieldTab.setAutoLockingEnabled(true);
		fieldTab.addAutoLockingListener(this);
		fieldTab.setUnlockingListener(this);
		fieldTab.setupPropertiesForTokenBoss(this,32,"Request Detail");

		statusTab = new RequestTypeStatusPanel(this);
		setupComPanel.disableScroll();
		setupTabPane.add(fieldTab);
		// The layout placeholder listens to field additions and removals, so the first such event
		// can build the layout panel.
		layoutContainer = new RequestTypeSubPanelContainer(this,2);
		addAddRemoveFieldListenerToFieldTab(layoutContainer);
		setupTabPane.add(layoutContainer);
		// The display columns sub boss is registered before its tab is constructed.
		setSubBoss(3, new RequestTypeDisplayColumnsBoss());
		displayColumnTab = new RequestTypeDisplayColumnTab(this);
		setupTabPane.add(displayColumnTab);
		setupTabPane.add(statusTab);
		RequestType reqType = requestTypeBoss.getRequestType();
		if (reqType == null) {
			statusDepTab = new RequestTypeStatusDepTab(this);
			setupTabPane.add(statusDepTab);
		} else {
			// Create a placeholder panel to kick in the loading of the status dependencies tab on demand.
			statusDepTabContainer = new RequestTypeSubPanelContainer(this,4);
			addAddRemoveFieldListenerToFieldTab(statusDepTabContainer);
			addAddRemoveStatusListenerToStatusTab(statusDepTabContainer);
			setupTabPane.add(statusDepTabContainer);
			Integer maxBatchesRT = reqType.getMaxBatchNumberUsed();
			if( null != maxBatchesRT ) {
				maxBatchSoFar = maxBatchesRT.intValue();
			}
		}
		// Placeholders for rules (5), commands (6), sub types (8), workflows (9) and user access
		// (10), matching the tempString order.
		setupTabPane.add(new RequestTypeSubPanelContainer(this,5));
		setupTabPane.add(new RequestTypeSubPanelContainer(this,6));
		setupTabPane.add(new RequestTypeSubPanelContainer(this,8));
		setupTabPane.add(new RequestTypeSubPanelContainer(this,9));
		setupTabPane.add(new RequestTypeSubPanelContainer(this,10));
		notificationTabContainer = new RequestTypeSubPanelContainer(this,11);
		setupTabPane.add(notificationTabContainer);

		userDataTab = new RequestTypeUserDataPanel(this);
		setupTabPane.add(userDataTab);
		// The user data tab is disabled while it has nothing to show; refresh re-evaluates this.
		setupTabPane.setEnabledAt(setupTabPane.indexOfComponent(userDataTab), !userDataTab.isEmpty());

		// Ownership panel for entity 19, the value getEntityID returns. It is also a state child
		// and an auto-locking control, so it must be created before registerListeners and
		// setupStateManager run.
		ownershipPanel = new EntitySecurityPanel(
				ResourceUtil.getValue("KCRT_Resources", "EDIT_REQUEST_TYPE_ACCESS_GRANT.TXT"),
				new Integer(1042));
		ownershipPanel.setEntityData(19, EntityInfo.getEntityName(19));
		ownershipScrollPane = new CLScrollPane(ownershipPanel);
		ownershipScrollPane.setHorizontalScrollBarPolicy(
				 				CLScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		ownershipScrollPane.setVerticalScrollBarPolicy(
									 CLScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		setupTabPane.add(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"), ownershipScrollPane);
		setupTabPane.add(ResourceUtil.getValue("KNTA_Resources", "HELP_CONTENT_TAB_LABEL.TXT"), new RequestTypeSubPanelContainer(this,13));

	}

	/**
	 * Builds the commands tab on first use: view-only when the boss says the user cannot edit, and
	 * auto-locking through this frame. It also registers the command sub boss at index 6, and it
	 * is called only by the placeholder with that index.
	 */
	private CommandsPanel createCommandPanel() {
		CommandsPanel commandTabPanel = new CommandsPanel();

		if (!requestTypeBoss.canUserEdit())
			commandTabPanel.setViewOnly(true);

		commandTabPanel.addAutoLockingListener(this);
		commandTabPanel.setAutoLockingEnabled(true);
		RequestTypeCommandBoss commandBoss = new RequestTypeCommandBoss();
		commandTabPanel.setUnlockingListener(this);
		setSubBoss(6, commandBoss);
		return commandTabPanel;
	}

	/**
	 * Fills default data for a new request type. The layout tab is woken first because
	 * setChildData is called on it directly. Its section layouts are taken from the field tab's
	 * fields, so field defaults must be set before that step.
	 */
	public void setupDefaultData() throws AppException, RemoteException {
		if (fieldTab != null)
			fieldTab.setupDefaultData();
		wakeUpLayoutTab();
		layoutTab.setChildData(
				SectionField.extractSectionLayoutsFromFields(
								fieldTab.getFields()));
		if (statusDepTab != null)
			statusDepTab.setupDefaultHeaderField();
		if (statusTab != null)
			statusTab.setupDefaultData();
	}

	/**
	 * Checks the header controls and the built tabs before a save. The view name is checked first,
	 * with its own message and focus move, then the validatable header controls, the layout tab if
	 * built, and the status and user data tabs. An InvalidDataException from any of these becomes
	 * a VetoActionException. Ownership is validated last, and its veto is rethrown as a new
	 * VetoActionException.
	 */
	private void verifyUserInput() throws VetoActionException {
	    try {
	      // The Meta Layer View Name is a pseudo-required field.
	      if (((String)mdlViewNameTextField.getData()).length() == 0) {
			CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_ERROR").getMessage(new String[]{mdlViewNameLabel.getText()}));
			mdlViewNameTextField.requestFocus();
			throw new VetoActionException();
	      }

	      // Also check for required fields on the static tabs of the Request Type Detail window.
	      checkValidatableObjects();

			if (layoutTab != null) {
				layoutTab.verifyUserInput();
			}
			statusTab.verifyUserInput();
			userDataTab.verifyUserInput();
	    }catch (InvalidDataException ide){
	    	throw new VetoActionException();
	    }

	    // Validate the ownership tab last.
	    try {
	      ownershipPanel.validateChildren();
	    } catch (VetoActionException e) {
	    	throw new VetoActionException();
	    }
	}

	  /**
	   * Records whether this frame holds its lock right now; with no business object the flag is
	   * false.
	   */
	  public void resetDialogLockingFlag() {
		  BizObject obj = getBizObject();
		  if (obj != null) {
			if (isLocked()) {
				dialogBoxLockingFlag=true;
			} else {
				dialogBoxLockingFlag=false;
			}
		  } else {
				dialogBoxLockingFlag=false;
		  }
	}

	  /**
	   * Marks the lock as kept, so a later cancelDialogLockingFlag leaves it; does nothing without
	   * a business object.
	   */
	  public void applyDialogLockingFlag() {
		BizObject obj = getBizObject();
		if (obj != null) { dialogBoxLockingFlag=true; }
	  }

	/**
	 * Releases the lock only when one is held now and the flag is false, then returns the frame to
	 * Browse. Unlock errors are shown.
	 */
	public void cancelDialogLockingFlag() {
		BizObject obj = getBizObject();
		if (isLocked() && !dialogBoxLockingFlag) {
			try {
				obj.unlock();
				setState(BROWSE);
			} catch (AppException e) {
				CLOptionPane.showMessageDialog(this,e);
			}
		}
	}

	public BaseBoss getBoss() { return requestTypeBoss; }
	public RequestType getRequestType() { return requestTypeBoss.getRequestType();}
	public void setBoss(RequestTypeBoss b) { requestTypeBoss = b; }
	public void setWorkbench(RequestTypeWorkbench wb) { requestTypeWorkbench = wb; }
	/**
	 * Ignored when no boss is set yet.
	 */
	public void setSubBoss(int index, RequestTypeBossManageable manager) {
	 	if (requestTypeBoss != null)
	 		requestTypeBoss.setSubBoss(index, manager);
	}
	public RequestTypeWorkbench getWorkbench() { return requestTypeWorkbench; }
	public Map getScreenComponents() { return screenComponents; }
	public BizObject getBizObject() { return requestTypeBoss.getBizObject(); }
	public RequestTypeFieldPanel getFieldTab() { return fieldTab; }
	public RequestTypeLayoutPanel getLayoutTab() { return layoutTab; }
	public RequestTypeDisplayColumnTab getDisplayColumnTab() { return displayColumnTab; }
	public RequestTypeStatusPanel getStatusTab() { return statusTab; }
	public RequestTypeStatusDepTab getStatusDepTab() { return  statusDepTab; }
	public CommandsPanel getCommandTab() { return commandTab; }
	public RequestTypeSubTypeTab getSubTypeTab() { return subTypeTab; }
	public RulesPanel getRulesTab() { return rulesPanel; }
	public RequestTypeUserDataPanel getUserDataTab() { return userDataTab; }
	public RequestTypeWorkflowPanel getWorkflowTab() { return workflowTab; }
	public RequestTypeUserAccessPanel getUserAccessTab() { return userAccessTab; }
	public RequestTypeNotificationTab getNotificationTab() { return notificationTab; }
	public RequestTypeHelpPanel getHelpTab() { return helpTab; }
	public CLTabbedPane getTabbedPane() { return setupTabPane; }
	public EntitySecurityPanel getOwnershipPanelTab() { return ownershipPanel; }
	/**
	 * Applies an action to the current state; a TransitionException is shown rather than thrown,
	 * so callers carry on.
	 */
	public void doTransition(int action) {
		try {
			transitionManager.doTransition(stateManager, action);
		} catch (TransitionException t) {
			CLOptionPane.showMessageDialog(this, t);
		}
	}

	public void setStatusBarLabel(String m) { setupComPanel.setStatusbarLabel(m); }

	/**
	 * Discards local edits by unlocking, reloading from the server and repopulating the frame,
	 * then recomputes the field-limit choices from the reloaded fields. Only Edit-Changed is moved
	 * back to Browse. Returns false after showing the error if a step fails; the busy flag is
	 * cleared either way.
	 */
	private boolean reload() {
		try {
			SessionManager.setBusy(true);
			requestTypeBoss.unLock();
			requestTypeBoss.reload();
			requestTypeBoss.loadData(this);
			// Get possibly changed max number of fields in use and update combo box.
			updateMaxFieldComboBox();
			if (stateManager.getState() == EDIT_CHANGED)
				setState(BROWSE);
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
			return false;
		} catch (RemoteException r) {
			CLOptionPane.showMessageDialog(this, r);
			return false;
		} finally {
			SessionManager.setBusy(false);
		}
		return true;
	}

	/**
	 * Refreshes the user data choices and the accelerator list, then reloads. reload clears the
	 * busy flag in its own finally block, so it is set again here for the remaining work. The user
	 * data tab is then enabled or disabled from the new data, and the status bar reports success
	 * or failure.
	 */
	public void refresh() {
		try {
			userDataTab.refreshChoice();
			ValidationManager.load(acceleratorComboBox, null);
			boolean success = reload();
			SessionManager.setBusy(true);
			setupTabPane.setEnabledAt(setupTabPane.indexOfComponent(userDataTab), !userDataTab.isEmpty());
			if (success) {
			  setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
			} else {
			  setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
			}
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
			setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
		} catch (RemoteException r) {
			CLOptionPane.showMessageDialog(this, r);
			setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
		} finally {
			SessionManager.setBusy(false);
		}
	}

	/**
	 * Empty string while the boss has no business object.
	 */
	public String getPrimaryKeyValue() {
		if (getBizObject() != null)
			return getBizObject().getKey().toString();
		else
			return "";
	}

	/**
	 * Without a business object, falls back to shortTitle, or to the window title when shortTitle
	 * is null.
	 */
	public String getUserPrimaryKeyValue() {
		if (getBizObject() != null)
			return getBizObject().getUserKey().toString();
		else {
			if (shortTitle == null)
				return getTitle();
			else
				return shortTitle;
		}
	}

	public int getEntityID() { return 19; }

	/**
	 * Saves before a close; every failure, including a validation veto, becomes a
	 * VetoCloseException so the close is refused.
	 */
	public void doPendingSaves() throws VetoCloseException {
		SessionManager.setBusy(true);
		try {
			saveRequestType();
		} catch (VetoActionException ve) {
			throw new VetoCloseException();
		} catch (RemoteException r) {
			CLOptionPane.showMessageDialog(this, r);
			throw new VetoCloseException();
		} catch (AppException a) {
			CLOptionPane.showMessageDialog(this, a);
			throw new VetoCloseException();
		} finally {
			SessionManager.setBusy(false);
		}
	}

	/**
	 * Only New-Edit and Edit-Changed count as unsaved work.
	 */
	public boolean hasPendingSaves() {
		int state = stateManager.getState();
		if (state == NEW_EDIT || state == EDIT_CHANGED)
			return true;
		else
			return false;
	}

	/**
	 * After the base cleanup, detaches the status table listener and purges field tab tokens. It
	 * then releases the shared lock on the current header type, taken in
	 * setupRequestHeaderTypeDefault or autoCompTextChanged.
	 */
	public void cleanup() {
		super.cleanup();
		if (statusTab != null)
			statusTab.removeTableListener();

		if (fieldTab != null)
			fieldTab.purgeTokens();
		
		try {
			requestTypeBoss.getCurrentRequestHeaderType().unlock();
		} catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	public void setState(int stateValue) {
		stateManager.setState(stateValue);
	}

	/**
	 * Refuses with a permission-denied LockException in NO-Edit and SEEDED-DATA. In New-Edit
	 * nothing is locked and the state is left alone. Otherwise the boss locks the request type,
	 * and PROPERTY_EDITED moves Browse to Edit-Changed. If the request type is in use, a warning
	 * with its name and use count is queued on the event thread, at most once per frame and only
	 * when change warnings are on. Application and remote errors are wrapped in LockException.
	 */
	public void requestLock(Object source) throws LockException {
		if (stateManager.getState() == RequestTypeInternalFrame.NO_EDIT ||
				stateManager.getState() == RequestTypeInternalFrame.SEEDED_DATA)
			throw new LockException(ResourceUtil.getMessage("KNTA_Messages", "PERMISSION_DENY").getMessageName(),
								ResourceUtil.getMessage("KNTA_Messages", "PERMISSION_DENY").getMessage());
		try {
			if (stateManager.getState() != RequestTypeInternalFrame.NEW_EDIT) {
				int count = requestTypeBoss.getInUseCount();
				if (count > 0) {
					if (!warned && SessionManager.isShowChangeWarnings()) {
						// Values are copied into final locals because the anonymous Runnable can
						// only capture final locals.
						final String message = requestTypeField.getData().toString();
						final int finalCount = count;
						final RequestTypeInternalFrame thisFrame = this;
						Runnable messageRun = new Runnable() {
							public void run() {
								CLOptionPane.showMessageDialog(thisFrame, ResourceUtil.getMessage("KCRT_Messages", "REQUEST_TYPE_IN_USE"),
																										new String[] {message, Integer.toString(finalCount)});
							}
						};
						// Set before the dialog runs, since invokeLater only queues it.
						warned=true;
						SwingUtilities.invokeLater(messageRun);
					}
				}
				requestTypeBoss.lock();
				doTransition(RequestTypeInternalFrame.PROPERTY_EDITED);
			}
		} catch (AppException e) {
			throw new LockException(e);
		} catch (RemoteException r) {
			throw new LockException(r);
		}
	}

	/**
	 * Handles a new header type once the text field has validated it against the database. The
	 * boss's previous and current header rows are saved first so they can be restored, and the
	 * same ID as the current row is ignored. The layout tab and the status dependencies tab are
	 * built first if missing.
	 */
	public void autoCompTextChanged(CLAutoCompTextEvent e) {
		if (requestHeaderTypeAC.isValidatedToDB() == true) {
            boolean both = true;
			Integer ihtID = requestHeaderTypeAC.getCodeString().getCodeAsInteger();

			try {
				// row that we retrieve for possibly  changed header type
				RequestHeaderType beforeQueryPrevious = requestTypeBoss.getPreviousRequestHeaderType();
				// retrieve current as well in case exception occurs retrieving new
				RequestHeaderType beforeQueryCurrent = requestTypeBoss.getCurrentRequestHeaderType();
				// if same value retrieved again do nothing
				if (ihtID.equals(beforeQueryCurrent.getPrimaryKey())) return;

				wakeUpLayoutTab();

				// The panel is built directly into the placeholder. The placeholder's own flag
				// stays unset, but its viewSubPanel later skips creation because statusDepTab is
				// no longer null.
				if (statusDepTab == null) {
					statusDepTab = new RequestTypeStatusDepTab(this);
					statusDepTabContainer.add("Center", statusDepTab);
					requestTypeBoss.displayRequestTypeSubInfo(this, 4);
					setProperState();
				}

				// set data to current and previous figured header types and possibly generate exception
				requestTypeBoss.queryCurrentRequestHeaderTypeInfo(ihtID);
				// The new header type is locked shared before the previous one is unlocked. If the
				// new lock fails, the old one is still held, which keeps the restore below
				// consistent.
				try {
					RequestHeaderType currentRHT = requestTypeBoss.getCurrentRequestHeaderType();
					currentRHT.lockShared(SessionManager.serverCon);
					RequestHeaderType previousRHT = requestTypeBoss.getPreviousRequestHeaderType();
					if (previousRHT != null)
						previousRHT.unlock();
				} catch (Exception ex) {
					// set our row values back to prior RequestHeaderType rows again
					requestTypeBoss.setPreviousRequestHeaderType( beforeQueryPrevious );
					requestTypeBoss.setCurrentRequestHeaderType( beforeQueryCurrent );
					// The listener is detached while the old value is written back, so restoring
					// the field does not call this method again.
					requestHeaderTypeAC.removeAutoCompTextListener( this );
					requestHeaderTypeAC.setData( previousRequestHeaderTypeCS );
					requestHeaderTypeAC.addAutoCompTextListener( this );
					CLOptionPane.showMessageDialog(this, ex);
					return;
				}
				// Each built tab that depends on the header type is told about the change. The
				// notification tab is built if needed so its existing notifications can be
				// checked.
				if (fieldTab != null)
						fieldTab.requestHeaderTypeChanged();
				layoutTab.requestHeaderTypeChanged();
				if (notificationTab == null) {
					notificationTab = new RequestTypeNotificationTab(this);
					notificationTab.setUnlockingListener(this);
					notificationTab.init();
					notificationTabContainer.add("Center", notificationTab);
					requestTypeBoss.displayRequestTypeSubInfo(this, 11);
				}
				if (notificationTab.hasNotifications() && !notifWarned) {
					CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KCRT_Resources", "CRT_NOTIF_INVALID_WARNING.TXT"));
					notifWarned = true;
				}
				if (helpTab != null)
						helpTab.requestHeaderTypeChanged(fieldTab.getSectionLayouts(),fieldTab.getFields());
				if (displayColumnTab != null)
						displayColumnTab.requestHeaderTypeChanged();
			} catch (Exception ex) {
				// Any other failure is only shown; the change event still fires and the new value
				// is still remembered below.
				CLOptionPane.showMessageDialog(this, ex);
			}

			// Fires with both set to true. It is reached after every path except the failed-lock
			// one and the same-ID check, which return early.
			requestTypeBoss.fireChangeRHTEvent(this, both);
			// remember the selection for the next compare.
			previousRequestHeaderTypeCS = (CodeString)requestHeaderTypeAC.getData();
		}
	}

	/**
	 * Buttons are matched by source and everything else by action command, where indexes 1 to 5 of
	 * fileMenuItemCmd mean copy, delete, close, revert and save.
	 */
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (event.getSource() == setupComPanel.getOkButton())
			okButtonPressed();
		else if(event.getSource() == setupComPanel.getSaveButton())
			saveButtonPressed();
		else if(event.getSource() == setupComPanel.getCancelButton())
			cancelButtonPressed();
		else if (command.equals(CLScreenInternalFrame.fileMenuItemCmd[1]))
			copyMenuPressed();
		else if (command.equals(CLScreenInternalFrame.fileMenuItemCmd[2]))
			deleteMenuPressed();
		else if (command.equals(CLScreenInternalFrame.fileMenuItemCmd[3]))
			closeInternalFrame();
    	else if (command.equals(CLScreenInternalFrame.fileMenuItemCmd[4])) {
    		revertMenuPressed();
		} else if (command.equals(CLScreenInternalFrame.fileMenuItemCmd[5]))
			saveButtonPressed();
	}

	/**
	 * Drops the lock and returns to Browse before closing, so hasPendingSaves then reports none.
	 */
	private void cancelButtonPressed() {
		releaseLock(this);
		closeWindow();
	}

	/**
	 * Unlocks through the boss and sets Browse. Errors are shown, and the state is left unchanged
	 * when unlocking fails.
	 */
	public void releaseLock(Object source) {
		try {
			requestTypeBoss.unLock();
			setState(RequestTypeInternalFrame.BROWSE);
		} catch (AppException ae) {
			CLOptionPane.showMessageDialog(this, ae);
		} catch (RemoteException r) {
			CLOptionPane.showMessageDialog(this, r);
		}
	}

	/**
	 * Validation comes first, and a veto stops the save; nothing is stored unless there are
	 * pending saves. After storing, the title and workbench row are updated, the save transition
	 * and lock release leave the frame in Browse, and refresh reloads. Example: saving from
	 * Edit-Changed ends in Browse, so if the field security monitor is still running, preSaveState
	 * becomes Browse and the frame is held in NO-Edit until asynchSaveFinish restores it.
	 */
	private void saveRequestType() throws VetoActionException, RemoteException, AppException {
		verifyUserInput();
		if (hasPendingSaves()) {
			requestTypeBoss.save(this);
			setTitle();
			requestTypeWorkbench.updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, requestTypeBoss.getRequestType());
			doTransition(RequestTypeInternalFrame.SAVE_BUTTON_PRESSED);
			releaseLock(this);
			if (fieldSecurityPMon.inProgress()) {
				preSaveState = stateManager.getState();
				setState(RequestTypeInternalFrame.NO_EDIT);
			}
			refresh();
		}
	}

	/**
	 * Closes only after a successful save. A failure leaves the window open with a failed status,
	 * with a dialog only for remote and application errors.
	 */
	private void okButtonPressed() {
		SessionManager.setBusy(true);
		try {
			saveRequestType();
			closeWindow();
		} catch (VetoActionException ve) {
			setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
			return;
		} catch (RemoteException r) {
			setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
			CLOptionPane.showMessageDialog(this, r);
			return;
		} catch (AppException a) {
			setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
			CLOptionPane.showMessageDialog(this, a);
			return;
		} finally {
			SessionManager.setBusy(false);
		}
	}

	/**
	 * Works like the OK button but keeps the window open and reports success on the status bar.
	 */
	private void saveButtonPressed() {
		SessionManager.setBusy(true);
		try {
			saveRequestType();
			setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
		} catch (VetoActionException ve) {
			setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
			return;
		} catch (RemoteException r) {
			setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
			CLOptionPane.showMessageDialog(this, r);
			return;
		} catch (AppException a) {
			setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
			CLOptionPane.showMessageDialog(this, a);
			return;
		} finally {
			SessionManager.setBusy(false);
		}
	}

	/**
	 * Delete and copy are handed to the workbench and do nothing without a business object.
	 */
	private void deleteMenuPressed() {
		if (getBizObject() != null)
			requestTypeWorkbench.deleteEntityFromDetail(getBizObject());
	}

	private void copyMenuPressed() {
		if (getBizObject() != null)
			requestTypeWorkbench.copyEntityFromDetail(getBizObject());
	}

	/**
	 * Only a locked frame has edits to revert; reload unlocks and reloads, and the outcome goes to
	 * the status bar.
	 */
	private void revertMenuPressed() {
		if (isLocked()) {
			boolean success = reload();
			if (success)
			  setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
			 else
			  setStatusBarLabel((new StringBuffer()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
		}
	}

	/**
	 * Ignores a null listener and does nothing until the field tab exists.
	 */
	public void addAddRemoveFieldListenerToFieldTab( AddRemoveFieldListener lt ) {
		if (fieldTab != null) {
			if (lt != null) {
				fieldTab.addAddRemoveFieldListener(lt);
			}
		}
	}

	public void removeAddRemoveFieldListenerToFieldTab( AddRemoveFieldListener lt ) {
		if (fieldTab != null) {
			if( lt != null ) {
				fieldTab.removeAddRemoveFieldListener(lt);
			}
		}
	}

	/**
	 * Ignores a null listener and does nothing until the status tab exists.
	 */
	public void addAddRemoveStatusListenerToStatusTab( AddRemoveStatusListener lt ) {
		if (statusTab != null) {
			if( lt != null ) {
				statusTab.addAddRemoveStatusListener(lt);
			}
		}
	}

	public void removeAddRemoveStatusListenerToStatusTab( AddRemoveStatusListener lt ) {
		if (statusTab != null) {
			if( lt != null ) {
				statusTab.removeAddRemoveStatusListener(lt);
			}
		}
	}

	public CLAutoCompTextField getRequestHeaderTypeAC() {
		return requestHeaderTypeAC;
	}

	/**
	 * While the view name part is empty, fills it from the request type name formatted for the
	 * database, so later name edits leave an existing view name alone. doTransition(BROWSE) passes
	 * value 0, which is PROPERTY_EDITED, so it records an edit. The help tab, if built, gets the
	 * new name.
	 */
	public void listeningTFChanged(CLListeningTFEvent e) {
		String currentMDLNameRoot = mdlViewNamePanel.getRootText();
			if(currentMDLNameRoot.equals("")){
				String defaultMDLNameRoot = StringUtils.formatStringForDB(requestTypeField.getData().toString());
				mdlViewNamePanel.setRootText(defaultMDLNameRoot);
				doTransition(BROWSE);
			}
			if (helpTab != null)
				helpTab.requestTypeRenamed(requestTypeField.getData().toString());
	}

    /**
     * A blank field passes without the check.
     */
    protected void validateMDLFieldData(CLListeningTextField field) throws InvalidDataException  {
        if (!(field.getText().trim().equals("")))
        	field.validateMDL();
    }

	public void focusGained(FocusEvent e) { }

    public void focusLost(FocusEvent e) {
        // Temporary focus losses are ignored, as is a read-only name field; an
        // InvalidDataException from the check is caught and dropped here.
        if ((!e.isTemporary())) {
            if ((e.getSource() == requestTypeField)) {
				if (requestTypeField.isEditable()) {
					try {
						validateMDLFieldData(requestTypeField);
						// The Request Type Name MDL name check does not need to be done for each keystroke.
						// This check is deferred until it loses focus.
					} catch (InvalidDataException ide) {
					}
				}
			}
        }
    }

    /**
     * Mirrors section changes in the status dependencies and help tabs. Actions 1, 2, 4 and 5 add,
     * remove, move up and move down a section by index, building the status dependencies tab first
     * if needed. Action 3 renames only in an already built tab and only with a non-null name. Any
     * other action value is ignored.
     */
    public void changedSection(ChangedSectionEvent e) {

		switch(e.getAction()) {
			case 1:
				if( statusDepTab == null ) {
					wakeUpStatusDepTab();
				}
				statusDepTab.addSection( e.getSectionName(), e.getSectionIndex() );
				if (helpTab != null) helpTab.sectionAdded(e.getSectionLayout(), e.getSectionIndex());
			break;
			case 2:
				if( statusDepTab == null ) {
					wakeUpStatusDepTab();
				}
				statusDepTab.removeSection( e.getSectionIndex() );
				if (helpTab != null) helpTab.sectionRemoved(e.getSectionIndex());
			break;
			case 3:
				if( null != statusDepTab ) {
					String newName = e.getSectionName();
					if( newName != null ) {
						statusDepTab.renameSection( newName, e.getSectionIndex() );
					}
				}
				if (helpTab != null) helpTab.sectionRenamed(e.getSectionName(), e.getSectionIndex());
			break;
			case 4:
				if(statusDepTab == null) {
					wakeUpStatusDepTab();
				}
				statusDepTab.moveSectionUp(e.getSectionIndex());
				if (helpTab != null) helpTab.sectionMovedUp(e.getSectionIndex());
			break;
			case 5:
				if( statusDepTab == null ) {
					wakeUpStatusDepTab();
				}
				statusDepTab.moveSectionDown( e.getSectionIndex());
				if( helpTab != null ) helpTab.sectionMovedDown(e.getSectionIndex());
			break;
		}
    }

    /**
     * Ensures the status dependencies tab exists, then passes the moved fields with their source
     * and destination sections to it and, if built, to the help tab.
     */
    public void fieldsMoved(MovedFieldsEvent e) {
		moveFieldToTab();
		if( statusDepTab != null ) {
			statusDepTab.updateForTabMove(
				e.getFields(), e.getCurrentSection(), e.getDestinationSection() );
		}
		if ( helpTab != null ) {
			helpTab.moveFields(e.getFields(), e.getCurrentSection(), e.getDestinationSection());
		}
    }

	public void setRulesContextPackets(List rcps) {
		rulesContextPackets = rcps;
		if ( rulesPanel !=null ) {
			rulesPanel.setRulesContextPackets(rcps);
		}
	}

	/**
	 * Does nothing when the status dependencies placeholder was never created, as when the boss
	 * had no request type.
	 */
	public void moveFieldToTab() {
		if( statusDepTabContainer != null ) {
			statusDepTabContainer.moveFieldToTab();
		}
	}

	/**
	 * Builds the layout panel through its placeholder, so the placeholder's one-time flag is set
	 * too; errors are shown.
	 */
	public void wakeUpLayoutTab() {
		if (layoutTab == null) {
			if( null != layoutContainer ) {
				try {
					layoutContainer.viewSubPanel();
				} catch (AppException ae) {
					CLOptionPane.showMessageDialog(this, ae);
				} catch (RemoteException r) {
					CLOptionPane.showMessageDialog(this, r);
				}
			}
		}
	}

	/**
	 * Builds the status dependencies panel through its placeholder when it is missing; errors are
	 * shown.
	 */
	public void wakeUpStatusDepTab() {
		if (statusDepTab == null) {
			if( null != layoutContainer ) {
				try {
					statusDepTabContainer.viewSubPanel();
				} catch (AppException ae) {
					CLOptionPane.showMessageDialog(this, ae);
				} catch (RemoteException r) {
					CLOptionPane.showMessageDialog(this, r);
				}
			}
		}
	}

	/**
	 * Seed data forces SEEDED-DATA and lack of access forces NO-Edit; otherwise the state is left
	 * as it is. When either holds, every listed tab built so far is made view-only, the field tab
	 * through its own NO-Edit state. Placeholders call this method again after building a tab, so
	 * tabs built later get the same treatment. The status dependencies tab is set both ways.
	 */
	public void setProperState() {
		if (requestTypeBoss.isSeedData())
			stateManager.setState(SEEDED_DATA);
		else {
			if (!requestTypeBoss.userHasAccess()) {
				stateManager.setState(NO_EDIT);
			}
		}

		// View Only flags.
		boolean viewOnly;
		if (requestTypeBoss.isSeedData() || !requestTypeBoss.userHasAccess()) {
			viewOnly=true;
			if (fieldTab != null)
				fieldTab.setState(NO_EDIT);
			if (layoutTab != null)
				layoutTab.setViewOnly(true);
			if (displayColumnTab != null)
				displayColumnTab.setViewOnly(true);
			if (statusTab != null)
				statusTab.setViewOnly(true);
			if (subTypeTab != null)
				subTypeTab.setViewOnly(true);
			if (userDataTab != null)
				userDataTab.setViewOnly(true);
			if (rulesPanel != null)
				rulesPanel.setViewOnly(true);
			if (notificationTab != null)
				notificationTab.setViewOnly(true);
			if (userAccessTab != null)
				userAccessTab.setViewOnly(true);
			if (helpTab != null)
				helpTab.setViewOnly(true);
		} else {
			viewOnly=false;
		}
		if (statusDepTab != null)
			statusDepTab.setViewOnly(viewOnly);
	}

	public void asynchSaveStart() {}

	/**
	 * Restores the state saved in saveRequestType and reports the save, unless the window was
	 * closed meanwhile.
	 */
	public void asynchSaveFinish() {
		if (!isClosed()) {
			setState(preSaveState);
			setStatusBarLabel((new StringBuffer())
								  .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE")
								  		  .getMessage())
								  .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS")
								  		  .getMessage())
								  .toString());
		}
	}

	public Component getParentComponent() {
		return this;
	}

	/**
	 * Shows preparse progress on the status bar while the window is open.
	 */
	public void setPreparseMessage(String msg) {
		if (!isClosed())
			setStatusBarLabel(msg);
	}

	/**
	 * Placeholder tab that creates its real panel once: the first time it is shown or, for the
	 * layout and status dependencies ids, the first time a field or status event arrives. The id
	 * is the sub boss index passed to displayRequestTypeSubInfo and decides which panel is built.
	 * The panel is stored in the owning frame's field and added to this container's center.
	 */
	static class RequestTypeSubPanelContainer extends CLPanel
		implements AddRemoveFieldListener, AddRemoveStatusListener {
		protected int subBossId;
		/**
		 * Set true before building, so a panel is built at most once, even when building throws.
		 */
		protected boolean createSubPanel;
		private final RequestTypeInternalFrame frame;

		/**
		 * Ends with the given id and no panel built yet.
		 */
		public RequestTypeSubPanelContainer(RequestTypeInternalFrame frame, int sbid) {
			super();
			this.frame = frame;
			subBossId = -1;
			createSubPanel=false;
			subBossId=sbid;
			createSubPanel=false;
			super.setLayout(new BorderLayout(0, 0));
		}
		/**
		 * Builds the panel for this id, asks the boss to fill it, then reapplies view-only
		 * settings through setProperState. Ids 4, 11 and 13 skip building when the frame already
		 * has that tab, as after autoCompTextChanged or moveFieldToTab.
		 */
		public void viewSubPanel() throws AppException, RemoteException {
			if (!createSubPanel) {
				createSubPanel = true;
				switch(subBossId) {
					case 2: {
						frame.layoutTab = new RequestTypeLayoutPanel(frame);
						this.add("Center",frame.layoutTab);
						frame.requestTypeBoss.displayRequestTypeSubInfo(frame,subBossId);
						break;
					}
					case 4: {
						if( null == frame.statusDepTab ) {
							createStatusDepTab();
							frame.requestTypeBoss.displayRequestTypeSubInfo(frame, subBossId);
						}
						break;
					}
					case 5: {
						// The rules boss is told whether the user can edit, gets the frame as a
						// special token source and preloads its validation SQL before the panel is
						// made with it.
						RequestTypeRulesBoss rtrb = new RequestTypeRulesBoss(frame.requestTypeBoss.canUserEdit());
						rtrb.addSpecialTokenSource(frame);
						rtrb.preLoadValidationSqlCS();
						frame.rulesPanel = new RequestTypeRulesPanel(rtrb,frame);
						frame.rulesPanel.setAutoLockingEnabled(true);
						frame.rulesPanel.addAutoLockingListener(frame);
						frame.setSubBoss(5,rtrb);
						this.add("Center",frame.rulesPanel);
						frame.requestTypeBoss.displayRequestTypeSubInfo(frame, subBossId);
						break;
					}
					case 6: {
						frame.commandTab = frame.createCommandPanel();
						this.add("Center",frame.commandTab);
						frame.requestTypeBoss.displayRequestTypeSubInfo(frame, subBossId);
						break;
					}
					case 8: {
						frame.subTypeTab = new RequestTypeSubTypeTab(frame);
						this.add("Center",frame.subTypeTab);
						frame.requestTypeBoss.displayRequestTypeSubInfo(frame, subBossId);
						break;
					}
					case 9: {
						frame.workflowTab = new RequestTypeWorkflowPanel(frame);
						frame.workflowTab.setAutoLockingEnabled(true);
						frame.workflowTab.addAutoLockingListener(frame);
						frame.workflowTab.setUnlockingListener(frame);
						this.add("Center",frame.workflowTab);
						frame.requestTypeBoss.displayRequestTypeSubInfo(frame, subBossId);
						break;
					}
					case 10: {
						// Now create the User Access Tab
						frame.setSubBoss(10,
											new RequestTypeUserAccessBoss());
						frame.requestTypeBoss.displayRequestTypeSubInfo(frame, subBossId);
						frame.userAccessTab = new RequestTypeUserAccessPanel(frame);
						frame.userAccessTab.setAutoLockingEnabled(true);
						frame.userAccessTab.addAutoLockingListener(frame);
						frame.userAccessTab.setUnlockingListener(frame);
						this.add("Center",frame.userAccessTab);
						break;
					}
					case 11: {
						if( frame.notificationTab == null ) {
							frame.notificationTab = new RequestTypeNotificationTab(frame);
							frame.notificationTab.setUnlockingListener(frame);
							frame.notificationTab.init();
							this.add("Center", frame.notificationTab);
							frame.requestTypeBoss.displayRequestTypeSubInfo(frame, subBossId);
						}
						break;
					}
					case 13: {
						if( frame.helpTab == null ) {
							frame.setSubBoss(13,
												new RequestTypeHelpBoss() );
							frame.helpTab = new RequestTypeHelpPanel(frame);
							frame.helpTab.init();
							frame.helpTab.setAutoLockingListener(frame);
							// The help panel also listens for field additions and removals on the
							// field tab.
							frame.addAddRemoveFieldListenerToFieldTab(frame.helpTab);
							this.add("Center", frame.helpTab);
							frame.requestTypeBoss.displayRequestTypeSubInfo(frame, subBossId);
						}
						break;
					}
				}
				frame.setProperState();
			}
		}
		/**
		 * Creates the status dependencies panel inside this container if missing, then reapplies
		 * view-only settings.
		 */
		protected void createStatusDepTab() {
			if( null == frame.statusDepTab ) {
				frame.statusDepTab = new RequestTypeStatusDepTab(frame);
				this.add("Center",frame.statusDepTab);
				frame.setProperState();
			}
		}
		/**
		 * Builds and loads the status dependencies panel on demand. It does not set
		 * createSubPanel, but viewSubPanel then finds statusDepTab present and skips rebuilding.
		 */
		public void moveFieldToTab() {
			if(null == frame.statusDepTab ) {
				createStatusDepTab();
				frame.statusDepTab.getDataFromBoss();
			}
		}
		/**
		 * Only the first field event builds the layout or status dependencies panel and passes
		 * that event on. After that, or once the container has been shown, the container ignores
		 * further events.
		 */
		public void addRemoveField( AddRemoveFieldEvent event ) {
			if (!createSubPanel) {
				createSubPanel = true;
				switch (subBossId) {
					case 2: {
						frame.layoutTab = new RequestTypeLayoutPanel(frame);
						this.add("Center",frame.layoutTab);
						frame.layoutTab.addRemoveField(event);
						break;
					}
					case 4: {
						createStatusDepTab();
						frame.statusDepTab.addRemoveField(event);
						break;
					}
				}
			}
		}
		/**
		 * Works as for field events, but only the status dependencies container reacts.
		 */
		public void addRemoveStatus( AddRemoveStatusEvent event ) {
			if (!createSubPanel) {
				createSubPanel = true;
				switch (subBossId) {
					case 4: {
						createStatusDepTab();
						frame.statusDepTab.addRemoveStatus(event);
						break;
					}
				}
			}
		}
	}
}
