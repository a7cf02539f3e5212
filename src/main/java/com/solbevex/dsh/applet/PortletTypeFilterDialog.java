/*
 * Builds and runs the dialog that adds or edits one portlet type filter field. The property and
 * layout maps are built once per class and cached. The GUI then adds a where-clause text area and
 * a default-value component, and that component is rebuilt whenever the chosen validation changes.
 * A five-state manager (View Only, Edit New, Edit Dirty, Edit Clean, Seeded data) decides which
 * controls are live. populate copies a field into the components and gatherData copies them back.
 * Save, OK and View Full Query all run validateData first, then either hand a new field to the
 * owning panel or apply changes to the current one.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.DropDownPropertyValidation;
import com.solbevex.core.arch.oji.NoopPropertyValidation;
import com.solbevex.core.arch.oji.TextPropertyValidation;
import com.solbevex.core.arch.oji.YesNoPropertyValidation;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.applet.FieldDefinitionPanel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoCompletePanel;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.dp.DPAutoCompTextField;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPComponentBuilder;
import com.solbevex.core.gui.dp.DPDateTextField;
import com.solbevex.core.gui.dp.DPTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.Validatable;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeFilterField;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Acts as the action listener for its own buttons and meets CLUnlocking by handing every unlocking
 * call to unlockingSupport.
 */
public class PortletTypeFilterDialog extends FieldDefinitionPanel implements ActionListener, CLUnlocking {
    /**
     * Save-button captions, read from resources once when the class loads; setupButtons picks
     * between them.
     */
    protected static final String
    APPLY  = ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"),
    ADD    = ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT");
        /**
         * Holds the unlocking listener and the applied and initially-locked flags that the
         * CLUnlocking methods below read and write.
         */
        CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();
	/**
	 * Prompt and token as they were at load or at the last apply. isPromptChanged and
	 * isTokenChanged compare against these, so they must be refreshed after each change is passed
	 * on.
	 */
	String oldPrompt = "";
	String oldToken = "";
	String oldTab = "";
	/**
	 * Owning panel. addField, saveField and the other methods cast it to
	 * PortletTypeWhereFilterPanel whenever it is not a PortletTypeFilterFieldPanel.
	 */
	protected CLPanel fieldPanel;
	protected CLButton copyFromButton;
	public CLDialogPane dialogPane;
	protected StateManager stateManager;
	public static final int NO_ID = -1;
	/**
	 * True only while okButtonPressed runs; its finally block resets it.
	 */
	protected boolean isOkButtonPressed = false;
	/**
	 * Labels that key the extra layout entries; setupGUI fetches their placeholder components from
	 * componentSet by these labels.
	 */
	public static final String WHERE_CLAUSE  				  = "WhereClause";
	public static final String DEFAULT_LABEL  				  = "DefaultLabel";
	public static final String DEFAULT_VALUE  				  = "DefaultValue";
	protected CLTextArea whereClauseTA;
	protected CLScrollPane scrollPane;
	protected CLPanel whereClausePanel;
	protected DPComponent defaultValue;
	protected CLPanel defaultPanel;
	protected LayoutConstructor defaultLayout;
    protected CLButton viewFullQueryButton;
    /**
     * Compared in actionPerformed to route the View Full Query button.
     */
    protected String ACTION_VIEW_FULL_QUERY = "View Full Query";
    /**
     * Filters already on the portlet type; viewFullQueryButtonPressed works on a clone of it.
     */
    protected BizBeanCollection filterFields;
    protected PortletType portletType;
	
    /**
     * Fixed dialog height used by showDialog, while the width comes from resources.
     */
    public static final int HEIGHT = 400;
    
    /**
     * Uses the default entity type text.
     */
    public PortletTypeFilterDialog(CLPanel panel, PortletTypeFilterField field, BizBeanCollection filterFields, PortletType pt, int state) {
        this(panel, field, filterFields, pt, state, "Portlet Type Filter Field");
    }

	/**
	 * The order of steps matters. setupGUI creates whereClauseTA before setState uses it.
	 * setupStateManager creates stateManager before setState calls it. portletType is assigned
	 * first because setState reads it in states 2 and 3. With a non-null field, oldToken is read
	 * only after populate has filled the token component.
	 */
	public PortletTypeFilterDialog(CLPanel panel, PortletTypeFilterField field, BizBeanCollection filterFields, PortletType pt, int state, String entityType) {
	    dialogPane = new CLDialogPane(false);
		this.entityType = entityType;
		this.field = field;
        this.filterFields = filterFields;
        this.portletType = pt;
		setLoading(true);
		setupGUI();
		setupStateManager();
		setState(state);
		fieldPanel = panel;

		// The same panel serves the dialog pane as both plugin and alternate panel.
		dialogPane.setPluginPanel(this);
		dialogPane.setAlternatePanel(this);
		getOkButton().setDefaultCapable(true);

		dialogPane.setDefaultButton(getOkButton());
		setupButtons(state);
		registerListeners();

		// With a null field, populate returns after super.populate, and oldPrompt and oldToken
		// stay empty.
		populate(field);
		if(field != null) {
			setOldPrompt();
			oldToken = getToken();
		}
		setLoading(false);
	}

	
	/**
	 * Cached in fieldPropertyMaps under this class name, so the map is built once and shared by
	 * every instance. Each entry ties a bean property to a component ID, a localized prompt and a
	 * validation.
	 */
	protected BizBeanPropertyMap buildPropertyMap() {
	    
	    
		BizBeanPropertyMap propertyMap = (BizBeanPropertyMap)fieldPropertyMaps.get(com.solbevex.dsh.applet.PortletTypeFilterDialog.class.getName());
		if (propertyMap != null)
			return propertyMap;

		// NO_ID is passed as the map's ID.
		propertyMap = new BizBeanPropertyMap(25, "Parameter Set Field", "RfDf", NO_ID, com.solbevex.dsh.bean.PortletTypeFilterField.class);

		// adds property infos for all properties

		propertyMap.addInfo(new BizBeanPropertyInfo("prompt"		, "RfDfPn"				, ResourceUtil.getValue("KNTA_Resources", "FIELD_PROMPT_PROMPT.TXT")	, new TextPropertyValidation(80, true)));
		propertyMap.addInfo(new BizBeanPropertyInfo("description"	, "RfDfPnDescription"	, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT")		, new TextPropertyValidation(240)));
		propertyMap.addInfo(new BizBeanPropertyInfo("parameterToken", "RfDfPnToken"			, ResourceUtil.getValue("KNTA_Resources", "TOKEN_PROMPT.TXT")			, new TextPropertyValidation(30, 1, "[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-", true)));
		propertyMap.addInfo(new BizBeanPropertyInfo("enabledFlag"	, "RfDfPnEnabled"		, ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT")  		, new YesNoPropertyValidation(true)));
		propertyMap.addInfo(new BizBeanPropertyInfo("validationCS"		, "RfDfPnValidationNoTable"	, ResourceUtil.getValue("KNTA_Resources", "VALIDATION_PROMPT.TXT")		, new NoopPropertyValidation()));
        propertyMap.addInfo(new BizBeanPropertyInfo("productScope", "RfDfPnProduct", ResourceUtil.getValue("KNTA_Resources", "PRODUCT_PROMPT.TXT"), new DropDownPropertyValidation()));
		propertyMap.addInfo(new BizBeanPropertyInfo("componentType"	, "RfDfPnComponenttype"	, ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_PROMPT.TXT")	, new DropDownPropertyValidation(NONE, 0)));
		propertyMap.addInfo(new BizBeanPropertyInfo("visibleDefaultConstValue"   , "RfDfPnDefaultValue"		, ResourceUtil.getValue("KWFL_Resources", "DEFAULT_VALUE_PROMPT.TXT")		,new NoopPropertyValidation()));
		propertyMap.addInfo(new BizBeanPropertyInfo("multiFlag"		, "RfDfPnMulti"			, ResourceUtil.getValue("KDSH_Resources", "MULTISELECT.TXT")   		, new YesNoPropertyValidation(true)));
		propertyMap.addInfo(new BizBeanPropertyInfo("requiredFlag"	, "RfDfPnRequired"		, ResourceUtil.getValue("KNTA_Resources", "REQUIRED_COLUMN_LABEL.TXT")   		, new YesNoPropertyValidation(false)));
		propertyMap.addInfo(new BizBeanPropertyInfo("displayOnlyFlag", "RfDfPnRequired"		, ResourceUtil.getValue("KNTA_Resources", "DISPLAY_ONLY_PROMPT.TXT")	, new YesNoPropertyValidation(false)));
		propertyMap.addInfo(new BizBeanPropertyInfo("whereClause", "RfDfPnDisplayOnly"		, ResourceUtil.getValue("KNTA_Resources", "AND_PROMPT.TXT")	, new NoopPropertyValidation()));

		fieldPropertyMaps.put(com.solbevex.dsh.applet.PortletTypeFilterDialog.class.getName(), propertyMap);
		return propertyMap;
	} // end buildPropertyMap()

	/**
	 * Cached like the property map. The fieldType argument is not read, so every call returns the
	 * same map.
	 */
	protected BizBeanLayoutMap buildLayoutMap(String fieldType) {
		BizBeanLayoutMap layoutMap = (BizBeanLayoutMap)fieldLayoutMaps.get(com.solbevex.dsh.applet.PortletTypeFilterDialog.class.getName());
		if (layoutMap != null)
			return layoutMap;

		// Property components sit on a grid. The DefaultLabel/DefaultValue pair shares row 4 with
		// the validation panel, and the where-clause panel sits below everything at row 8.
		layoutMap = new BizBeanLayoutMap(402, 650, 300, false);

		layoutMap.addInfo(new BizBeanLayoutInfo("prompt"		, 1, 1, 2, 1, 1, 0));
		layoutMap.addInfo(new BizBeanLayoutInfo("parameterToken", 3, 1, 2, 1, 1, 0));
		layoutMap.addInfo(new BizBeanLayoutInfo("productScope"	, 1, 2, 2, 1, 1, 0));
		layoutMap.addInfo(new BizBeanLayoutInfo("description"	, 3, 2, 2, 1, 1, 0));
		layoutMap.addInfo(new BizBeanLayoutInfo("Validation", CLAutoCompletePanel.class, 1, 3, 2, 4, 1, 0));
		layoutMap.addInfo(new BizBeanLayoutInfo("componentType"	, 3, 3, 2, 1, 1, 0));
		layoutMap.addInfo(new BizBeanLayoutInfo(DEFAULT_LABEL,CLLabel.class, 3, 4, 1, 1,1,0));
        layoutMap.addInfo(new BizBeanLayoutInfo(DEFAULT_VALUE,CLPanel.class, 4, 4, 1, 1,1,0));
        layoutMap.addInfo(new BizBeanLayoutInfo("multiFlag"		, 3, 5, 2, 1, 1, 0));
		layoutMap.addInfo(new BizBeanLayoutInfo("requiredFlag"	, 3, 6, 2, 1, 1, 0));
		layoutMap.addInfo(new BizBeanLayoutInfo("displayOnlyFlag",1, 7, 2, 1, 1, 0));
		layoutMap.addInfo(new BizBeanLayoutInfo("enabledFlag", 3, 7, 2, 1, 1, 0));
	
		layoutMap.addInfo(new BizBeanLayoutInfo(WHERE_CLAUSE,CLPanel.class, 1, 8, 4, 3,1,1));
        
		// These three components are disabled in the shared map, so each dialog shows them
		// read-only.
		layoutMap.getPropertyInfo("productScope").setEnabled(false);
		layoutMap.getPropertyInfo("componentType").setEnabled(false);
		layoutMap.getPropertyInfo("multiFlag").setEnabled(false);

		fieldLayoutMaps.put(com.solbevex.dsh.applet.PortletTypeFilterDialog.class.getName(), layoutMap);
		return layoutMap;
	} // end buildBizBeanLayoutMap()

	/**
	 * super.setupGUI builds the components from the two maps. The WhereClause and DefaultValue
	 * placeholder panels it creates are then filled here, so both labels must stay in
	 * buildLayoutMap.
	 */
	protected void setupGUI() {
		//call super which adds the regular field components
		super.setupGUI();
		
		// Help text shown above the where-clause box and marked as required.
		CLLabel helpText = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "APPEND_WHERE_CLAUSE.TXT"));
		helpText.setRequired(true);
		

		//Construct the where clause text area to enter the text in a multiline fashion.
        //The rows and columns are hard set.
        whereClauseTA = new CLTextArea( 3, 80 );
		whereClauseTA.setComponentID("RfDfPnWhere");
		// This dialog is registered as the auto-locking listener, so typing in the where clause
		// ties into its locking.
		whereClauseTA.setAutoLockingEnabled(true);
		whereClauseTA.addAutoLockingListener(this);

		whereClauseTA.setBounds(0,0,20,40);
		whereClauseTA.setLengthConstraintEnabled(true);
		whereClauseTA.setRows(3);
		// The required-field name is the where-clause prompt with its colon removed.
		whereClauseTA.setRequired(true, StringUtils.removeString(ResourceUtil.getValue("KNTA_Resources", "WHERE_CLAUSE_PROMPT.TXT"), ":"));
		// Where clauses longer than 4000 characters are rejected by the text area's length
		// constraint.
		whereClauseTA.setLengthConstraint(4000);

		//text area has to be in scroll pane
		scrollPane = new CLScrollPane();
		scrollPane.setOpaque(true);
		scrollPane.setBounds(0,0,20,40);
		scrollPane.getViewport().add(whereClauseTA);

        //add the scrollpane to the WhereClause panel which is one of the components for the 
        //filters table. 
        whereClausePanel = (CLPanel)componentSet.getComponentByLabel(WHERE_CLAUSE);
        whereClausePanel.setLayout(new GridBagLayout());
        LayoutConstructor whereLayout = new LayoutConstructor(whereClausePanel);

        // The help label goes on the first layout row and the scroll pane on the row below it.
        whereLayout.add(helpText, 0, 1, 4, 0, 0, 119, 110);

		//Adding the scroll pane holding the where clause text area. 
        whereLayout.add(scrollPane,1,2, 3, 1.0, 1.0, 119, 98);
        
        //Sets up the default value for a filter that will be on a portlet.
        CLLabel defaultLabel = (CLLabel) componentSet.getComponentByLabel(DEFAULT_LABEL);
		// The label text is set at runtime because the layout map only reserves a CLLabel slot.
		defaultLabel.setData(ResourceUtil.getValue("KWFL_Resources", "DEFAULT_VALUE_PROMPT.TXT"));

        defaultPanel = (CLPanel)componentSet.getComponentByLabel(DEFAULT_VALUE);
        defaultPanel.setLayout(new GridBagLayout());
        defaultLayout = new LayoutConstructor(defaultPanel);
		
        // Starts as a display-only text field. validationChanged swaps it for a component built
        // from the chosen validation, and remainingAddFieldCalls swaps it back to a plain text
        // field.
        defaultValue = new DPTextField();
		defaultValue.setDisplayOnly(true);
        ((CLAutoLocking)defaultValue).setAutoLockingEnabled(true);
		((CLAutoLocking)defaultValue).addAutoLockingListener(this);
		defaultLayout.add((Component)defaultValue, 0, 1, 1, 1.0, 0, 99, 104);
        
        // The button is added to this panel directly rather than through the layout map.
        viewFullQueryButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "VIEW_FULL_QUERY_BUTTON_CAPTION.TXT"));
        viewFullQueryButton.setCustomizeArea(true);
        viewFullQueryButton.setActionCommand(ACTION_VIEW_FULL_QUERY);
        add(viewFullQueryButton);
    }

	/**
	 * States are indexed 0 to 4 in the order listed. Each int array below gives that child's state
	 * for dialog states 0 to 4.
	 */
	protected void setupStateManager() {

		DefaultState d = new DefaultState(new String[] { "View Only", "Edit New", "Edit Dirty", "Edit Clean", "Seeded data" });

		stateManager = new StateManager(d);

		StatusBarStateChanger statusBarStateChanger = new StatusBarStateChanger(getStatusBarPanel());
		try {
			// one entry per state: view, new, edit, clean, seeded
			stateManager.addStateChild(getSaveButton(), new int[] { 0, 1, 1, 0, 0 });
			stateManager.addStateChild(componentSet, new int[] { 0, 1, 2, 3, 4 });
			// The status bar gets 1 in View Only, 2 in Seeded data and 0 otherwise.
			stateManager.addStateChild(statusBarStateChanger, new int[] { 1, 0, 0, 0, 2});
		} catch(StateException e) {
			// A StateException is shown to the user and construction carries on.
			CLOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Called once from the constructor. Edit New gets the Add caption, and states 0, 3 and 4 get
	 * Apply; state 2 has no case, so the caption is left as it is.
	 */
	protected void setupButtons(int state) {
		switch (state)  {
			case 0 : {
				getSaveButton().setText(APPLY);
				break;
			}
			case 1 : {
				getSaveButton().setText(ADD);
				break;
			}
			case 3 : {
				getSaveButton().setText(APPLY);
				break;
			}
			case 4 : {
				getSaveButton().setText(APPLY);
				break;
			}
		}
	}

	protected void registerListeners() {
		getSaveButton().addActionListener(this);
		getOkButton().addActionListener(this);
		getCancelButton().addActionListener(this);
		viewFullQueryButton.addActionListener(this);
	}

	/**
	 * In Edit New the lock is taken before the dialog opens. A LockException shows a message and
	 * the dialog stays closed.
	 */
	public void showDialog() {
		if(stateManager.getState() == 1) {
			try {
				requestLock(this);
			} catch (LockException le) {
				CLOptionPane.showMessageDialog(this, le);
				return;
			}
		}
		int fddWidth = ResourceUtil.getValueAsInt("KNTA_Resources", "FIELD_DEF_DIALOG_WIDTH.NUM");
		int fddHeight = HEIGHT;
		dialogPane.showDialogPane(getDialogTitle(), fddWidth, fddHeight);
	}

	/**
	 * Blanks the form for a new entry: enabled defaults to Y, the other flags to N, the validation
	 * is emptied and the component type is set to NONE. The null check covers calls made before
	 * the text area exists.
	 */
	protected void setDefaults() {
		componentSet.setParentEntityField("prompt", "");
		componentSet.setParentEntityField("description", "");
		componentSet.setParentEntityField("parameterToken", "");
		componentSet.setParentEntityField("enabledFlag", "Y");
		//sets up the default values for a field
		componentSet.setParentEntityField("requiredFlag", "N");
		componentSet.setParentEntityField("displayOnlyFlag", "N");
		componentSet.setParentEntityField("multiFlag", "N");
		if (whereClauseTA != null)
		{
			whereClauseTA.setText("");
		}

		validation.setData( new CodeString() );
		component.setData(NONE);
	}

	public String getPrompt() {
		String prompt = (String)(componentSet.getComponentByProperty("prompt").getData());
		return prompt;
	}

	/**
	 * Trimmed, so " id " and "id" count as the same token in isTokenChanged.
	 */
	public String getToken() {
		String token = (String)(componentSet.getComponentByProperty("parameterToken").getData());
		return token.trim();
	}

	/**
	 * After an add, remainingAddFieldCalls sets field to null, so the title goes back to the
	 * new-filter text.
	 */
	public String getDialogTitle() {
		if (field != null) {
			return ResourceUtil.getValue("KNTA_Resources", "FILTER_PROMPT.TXT") + " " + field.getPrompt();
		} else {
			return ResourceUtil.getValue("KNTA_Resources", "NEW_FILTER_DIALOG_TITLE.TXT");
		}
	}

	public void setOldPrompt() {
		oldPrompt = getPrompt();
	}

	/**
	 * For a new field oldPrompt is empty, so any non-empty prompt counts as a change.
	 */
	public boolean isPromptChanged() {
		String newPrompt = getPrompt();
		return !(newPrompt.equals(oldPrompt));
	}

	public boolean isTokenChanged() {
		String newToken = getToken();
		return !(newToken.equals(oldToken));
	}
	/**
	 * Only a PortletTypeFilterFieldPanel owner is told about the lock request. If
	 * super.requestLock throws, the state is unchanged. On success Edit Clean becomes Edit Dirty,
	 * which enables Save through the state manager.
	 */
	public void requestLock(Object source) throws com.solbevex.core.db.LockException
	{
		if (fieldPanel instanceof PortletTypeFilterFieldPanel) {
			((PortletTypeFilterFieldPanel)fieldPanel).fireLockRequest(source);
		}
		
		super.requestLock(source);
		if (stateManager.getState() == 3)
		{
			setState(2);
		}
	}

	/**
	 * Loads the stored default constant and where clause on top of super.populate. The loading
	 * flag is set around the load.
	 */
	public void populate(Field f) {
		super.populate(f);
		if(f == null)
		{
			return;
		}
		setLoading(true);
		PortletTypeFilterField filter = (PortletTypeFilterField)f;
		// A null constant is treated as empty text.
		String constantData = filter.getVisibleDefaultConstValue() == null ? "" : new String(filter.getVisibleDefaultConstValue());
		CodeString nullCode = new CodeString(constantData, null);
		// Example: for constant "5" in a text field, both code and meaning become "5". A combo box
		// holding code "5" with a null meaning gets that null-meaning pair, so its own entry is
		// selected.
		if(!(defaultValue instanceof CLComboBox) || (((CLComboBox)defaultValue).getIndexOf(nullCode) == -1))
		{//the constant is used as both code and meaning unless the combo box holds it as a code
			CodeString codeIsMeaning = new CodeString(constantData, constantData);
			defaultValue.setDPData(codeIsMeaning);
		} else {
			defaultValue.setDPData(nullCode);
		}
		if( defaultValue instanceof CLTextField ){
			( ( CLTextField )defaultValue ).setDataValidated(false);
		}
		// Updates display-only on the default component for the current validation and state.
		manageState(); //refresh the default text field to reflect the valiation
		whereClauseTA.setData(filter.getWhereClause());
		setLoading(false);
	}

	/**
	 * Copies the where clause and default constant, then fixes the column values every filter
	 * gets. The default's meaning is stored, except for a date field, where the code overwrites
	 * it.
	 */
	public void gatherData(Field f) {
		super.gatherData(f);
		PortletTypeFilterField filter = (PortletTypeFilterField)f;
		filter.setWhereClause(((String)whereClauseTA.getData()));
		filter.setVisibleDefaultConstValue(((CodeString)defaultValue.getDPData()).getMeaning());
		//a date text field stores its value as the code
		if (defaultValue instanceof CLDateTextField) {
			filter.setVisibleDefaultConstValue(((CodeString)defaultValue.getDPData()).getCodeAsString());
		}
	
		//sets the default values for the field in the where clause table.
		filter.setParameterColumnNumber(new CodeString("",new Integer(1)));
		filter.setDisplayFlag(Boolean.TRUE);
		filter.setUpdateableFlag(Boolean.TRUE);
		filter.setTransHistoryFlag(Boolean.FALSE);
		filter.setNotesHistoryFlag(Boolean.FALSE);
		filter.setWorkbenchOnlyFlag(Boolean.FALSE);
		filter.setSectionId(new Integer(0));
	}

	/**
	 * Checks run in stages, and each failing stage throws VetoActionException. First the component
	 * checks run, then the component-type check, then the personalization prompt, then the
	 * required-default rule.
	 */
	public void validateData() throws VetoActionException {
		try {
			super.validateData();
			whereClauseTA.validateData();
			if (defaultValue instanceof Validatable) {
				if (((Validatable)defaultValue).isValidatable()) {
					((Validatable)defaultValue).validateData();
				}
			}
		} catch (InvalidDataException ide) {
			//only veto when the where clause or the default value is invalid
			if (!whereClauseTA.isDataValidated() || (defaultValue instanceof Validatable && 
					((Validatable)defaultValue).isValidatable() && 
					!((Validatable)defaultValue).isDataValidated())) {
				// Focus moves to the failing component before the veto, so the user lands on it.
				if (ide.getComponent() != null) {
					FocusUtils.requestFocus(ide.getComponent());
				}
				throw new VetoActionException();
			}
		}
		// The component type comes from the stored field, or for a new field from the validation's
		// entry at index 1. Codes 8, 9, 10, 11, 12 and 19 are refused as filter components.
		String code;
		if(field != null)
		{
		    code=(String)(field.getComponentType().getCode());
		}
		else
		{
		    code=(String)(validation.getCodeStringAt(1).getCode());
		}

		if (Integer.parseInt(code) == 9 || Integer.parseInt(code) == 10 || Integer.parseInt(code) == 11 || Integer.parseInt(code) == 8||Integer.parseInt(code) == 19 || Integer.parseInt(code) == 12)
		{
		    CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources", "INVALID_FILTER_COMPONENT.TXT"));
		    throw new VetoActionException();
		}

		// A required filter on a portlet type whose personalization flag is FALSE triggers a
		// prompt. Yes turns the flag on, Cancel vetoes, and No carries on with the flag unchanged.
		// A null flag skips the prompt.
		String required = (String)(((CLYesNoBG)componentSet.getComponentByProperty("requiredFlag")).getData());
		Boolean requirePersonalization = portletType.getRequirePersonalizationFlag();
		if(required.equals("Y") && requirePersonalization != null && requirePersonalization.equals(Boolean.FALSE))
		{
			int result = CLOptionPane.showConfirmDialog(this, ResourceUtil.getValue("KNTA_Resources", "SET_REQUIRE_PERSON.TXT"));
			if(result == JOptionPane.YES_OPTION)
				portletType.setRequirePersonalizationFlag(Boolean.TRUE);
			else
			if(result == JOptionPane.CANCEL_OPTION)
				throw new VetoActionException();
		}	
		String enabled = (String) ((CLYesNoBG) componentSet.getComponentByProperty("enabledFlag")).getData();
		String displayOnly = (String) ((CLYesNoBG) componentSet.getComponentByProperty("displayOnlyFlag")).getData();
		String defaultData = ((CodeString) defaultValue.getDPData()).getMeaning();
		// A filter that is required, enabled and display-only at once must have a non-empty
		// default meaning, because the user cannot enter one.
		if(required.equals("Y") && enabled.equals("Y") && displayOnly.equals("Y")){
		    if(defaultData == null || defaultData.equals("")){
			CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources", "DEFAULT_VALUE_REQUIRED.TXT"));
			throw new VetoActionException();
		    }
		}

	}

	/**
	 * The state manager changes first, then the superclass. View Only and Seeded data lock the
	 * where clause, and all other states make it editable.
	 */
	public void setState(int state) {
		stateManager.setState(state);
		super.setState(state);
		if (state == 0 || state == 4) {
			viewOnly = true;
			whereClauseTA.setState(0);
		} else {
			viewOnly = false;
			whereClauseTA.setState(1);
		}
		// In Edit Clean or Edit Dirty, a stored field on an instantiated portlet type keeps its
		// token, so the token field is disabled. This reads field.isNew(), so field must be set in
		// those states.
		if((state == 3 || state == 2) && portletType.isInstantiated() && !field.isNew()) {
			((CLTextField)componentSet.getComponentByProperty("parameterToken")).setEnabled(false);
		}
	}

	public void setUnlockingListener(CLUnlockingListener l) {
		unlockingSupport.setUnlockingListener(l);
	}

	public void removeUnlockingListener() {
		unlockingSupport.removeUnlockingListener();
	}

	/**
	 * The release is passed on only in states other than View Only and Seeded data.
	 */
	public synchronized void fireLockRelease(Object source) {
		if (stateManager.getState() != 0 && stateManager.getState() != 4)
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

	/**
	 * Commands "OK", "Save" and "Cancel" come from the dialog buttons. A veto from Save or View
	 * Full Query stops here, since the failure has already been handled or reported.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals("OK")) {
			okButtonPressed();
		} else if (event.getActionCommand().equals("Save")) {
			try {
				saveButtonPressed();
			} catch (VetoActionException e) {}
		} else if (event.getActionCommand().equals("Cancel")) {
			cancelButtonPressed();
		} else if (event.getActionCommand().equals(ACTION_VIEW_FULL_QUERY)) {
			try {
				viewFullQueryButtonPressed();
			} catch (VetoActionException e) {}
		}
	}

    /**
     * The query preview runs only after validateData passes. It uses a clone, so the real filter
     * list is not changed. In Edit New a temporary field holding only the typed where clause is
     * added, so the preview includes the unsaved filter.
     */
    protected void viewFullQueryButtonPressed() throws VetoActionException {
		try {
			validateData();
			PortletTypeViewFullQueryDialog dlg = new PortletTypeViewFullQueryDialog();
            		BizBeanCollection filterFieldsClone = (BizBeanCollection)filterFields.clone();
            		if (stateManager.getState() == 1) {
                		PortletTypeFilterField newField = new PortletTypeFilterField();
				newField.setWhereClause(whereClauseTA.getText());
				filterFieldsClone.add(newField);
                	}
			dlg.init(filterFieldsClone, portletType);

		} catch (VetoActionException e) {
			throw e;
		}
    }
    
	/**
	 * Edit New adds a field and resets the form for the next one. Every other state applies
	 * changes to the current field and moves to Edit Clean. Either way the data is marked applied
	 * and the title is refreshed. A veto sets the failed status and is rethrown.
	 */
	protected boolean saveButtonPressed() throws VetoActionException {
		boolean successfulAdd = true;
		try {
			validateData();
			boolean delayedCase = false;
			switch (stateManager.getState()) {
				case 1 :
					addField();
					setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_ADD").getMessage()+ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
					// false because addField has already given the field to the panel.
					remainingAddFieldCalls(false);
					break;
				default :
					successfulAdd = saveField();
					setState(3);
					setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage()+ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
			}
			setDataApplied(true);
			dialogPane.setDialogTitle(getDialogTitle());
			return successfulAdd;
		} catch (VetoActionException e) {
			setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()+ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
			throw e;
		}
	}

	/**
	 * A fresh bean is filled from the form and handed to the owning panel's table.
	 */
	public void addField() {
        field = new PortletTypeFilterField();
		gatherData(field);
		if (fieldPanel instanceof PortletTypeFilterFieldPanel)
		{
			((PortletTypeFilterFieldPanel)fieldPanel).addField(field);
		}else
		{
			((PortletTypeWhereFilterPanel)fieldPanel).addField(field);
		}

	}

	/**
	 * After an add, the form is reset for the next entry. The default component is replaced with a
	 * plain text field, with the listener moved from old to new. field is then cleared, so the
	 * title, validateData and the next save treat the dialog as new again.
	 */
	protected void remainingAddFieldCalls(boolean doAddToFieldPanel) {
		notifyOfField(field);
		if (doAddToFieldPanel) {
			if (fieldPanel instanceof PortletTypeFilterFieldPanel)
			{
				((PortletTypeFilterFieldPanel)fieldPanel).addField(field);
			}else
			{
				((PortletTypeWhereFilterPanel)fieldPanel).addField(field);
			}
		}

                setLoading(true);
		setDefaults();
		// The old component is removed from the panel and loses this listener before its
		// replacement goes in.
		defaultPanel.remove((Component)defaultValue);
		defaultValue.removeDPAutoLockingListener(this);
		
		defaultValue = new DPTextField();
		((CLAutoLocking)defaultValue).setAutoLockingEnabled(true);
		((CLAutoLocking)defaultValue).addAutoLockingListener(this);
		defaultLayout.add((Component)defaultValue, 0, 1, 1, 1.0, 0, 99, 104);

		// Recomputes display-only for the replacement component now that the form has been reset.
		manageState();
		revalidate();
		((Component)componentSet.getComponentByProperty("prompt")).requestFocus();
                setLoading(false);
                field = null;
	}

	/**
	 * Writes the form into the existing field and refreshes the where panel's table. A token
	 * change on a stored field in Edit Dirty is flagged on the panel. oldToken is then reset, so a
	 * second apply does not flag it again.
	 */
	protected boolean saveField() {
		gatherData(field);
		if(fieldPanel instanceof PortletTypeWhereFilterPanel)
		{
			((PortletTypeWhereFilterPanel)fieldPanel).filtersTableDataChanged();
		}
		if(isTokenChanged() && stateManager.getState() == 2 && !(field.isNew()))
		{
			if (fieldPanel instanceof PortletTypeFilterFieldPanel)
			{
				((PortletTypeFilterFieldPanel)fieldPanel).setTokenChanged(true);
			}else
			{
				((PortletTypeWhereFilterPanel)fieldPanel).setTokenChanged(true);
			}
			oldToken = getToken();
		}
		return fireNameChange();
	}

	/**
	 * A prompt change is sent as an AddRemoveFieldEvent of type 3, but only to a
	 * PortletTypeFilterFieldPanel owner. oldPrompt is then updated. The result is always true.
	 */
	protected boolean fireNameChange() {
		boolean successfulAdd = true;
		if(isPromptChanged())
		{
			AddRemoveFieldEvent evt = new AddRemoveFieldEvent(fieldPanel, field, 3);
			if (fieldPanel instanceof PortletTypeFilterFieldPanel)
			{
				((PortletTypeFilterFieldPanel)fieldPanel).fireAddRemoveFieldEvent(evt);
			}
			setOldPrompt();
		}
		return successfulAdd;
	}

	/**
	 * Only Edit New and Edit Dirty save before closing; other states just close. A veto keeps the
	 * dialog open and shows the failed status.
	 */
	protected void okButtonPressed() {
		isOkButtonPressed = true;
		boolean successfulAdd = true;

		try {
			if(stateManager.getState() == 1 || stateManager.getState() == 2)
				successfulAdd = saveButtonPressed();
			if(successfulAdd)
			{
				setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage()+ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
                		dialogPane.hideDialogPane();
			}
		} catch (VetoActionException e) {
			setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage()+ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
			return;
		} finally {
			isOkButtonPressed=false;
		}
	}

	/**
	 * Closes without saving after releasing the lock through fireLockRelease, which passes it on
	 * only in editable states.
	 */
	protected final void cancelButtonPressed() {
		fireLockRelease(this);
		dialogPane.setStatusbarLabel("");
		dialogPane.hideDialogPane();
	}

	
	/**
	 * The default component is rebuilt for the new validation and keeps the old one's display-only
	 * setting. revalidate re-lays out the panel with the new component.
	 */
	public void validationChanged(Integer valID) {
		super.validationChanged(valID);
		//the next several lines of code are needed to dynamically draw the DP component based on the 
		//validation chosen. 
		defaultPanel.remove((Component)defaultValue);
		defaultValue.removeDPAutoLockingListener(this);
		defaultValue = getNewDPComponent(valID, defaultValue.isDisplayOnly());
		((CLAutoLocking)defaultValue).setAutoLockingEnabled(true);
		((CLAutoLocking)defaultValue).addAutoLockingListener(this);
		defaultLayout.add((Component)defaultValue, 0, 1, 1, 1.0, 0, 99, 104);


		manageState();
		revalidate();
	}

	/**
	 * With a validation chosen, the default is editable except in View Only and Seeded data. With
	 * none, it is cleared and made display-only.
	 */
	protected void manageState() {
		if ((validation.getData() != null) && !(validation.getData().toString()).equals("")) {
			if (stateManager.getState() == 0 || stateManager.getState() == 4) {
				defaultValue.setDisplayOnly(true);
			} else {
				defaultValue.setDisplayOnly(false);
			}
		} else {
			defaultValue.clear();
			defaultValue.setDisplayOnly(true);
		}
	}

	/**
	 * Loads the validation and builds a matching component, with some combinations falling back to
	 * a plain text field. Types 9, 10 and 11 always fall back. Type 4 falls back for SQL,
	 * SQL_USER, COMMAND_DELIM and COMMAND_FIXED_WIDTH. Type 2 falls back for SQL, COMMAND_DELIM
	 * and COMMAND_FIXED_WIDTH; so type 2 with SQL_USER is built by DPComponentBuilder, while type
	 * 4 with SQL_USER becomes a text field.
	 */
	protected DPComponent getNewDPComponent(Integer valID, boolean displayOnly) {
		DPComponent comp=null;
		try
		{
		Validation val=(Validation)Home.load(Validation.class, valID, SessionManager.serverCon);
		int compType = Integer.parseInt((val.getComponentType().getCodeAsString()));
		String valType = val.getValidationType().getCodeAsString();

		if ( (compType != 9) && (compType != 10) && (compType != 11) && !((compType == 4 ) && (valType.equals("SQL")))
					&& !((compType == 4) && (valType.equals("SQL_USER"))) && !((compType == 4) && (valType.equals("COMMAND_DELIM")))
					&& !((compType == 4) && (valType.equals("COMMAND_FIXED_WIDTH")))
					&& !((compType == 2 ) && (valType.equals("SQL")))
					&& !((compType == 2) && (valType.equals("COMMAND_DELIM")))
					&& !((compType == 2) && (valType.equals("COMMAND_FIXED_WIDTH")))) {
			comp = DPComponentBuilder.buildDPComponent(val, displayOnly, false);
			}
			else {
				ComponentFactory fact = SessionManager.getComponentFactory();
				comp = fact.getDPTextField();
				comp.setDisplayOnly(displayOnly);
			}
	
			// Text-based components start as not yet validated.
			if( comp instanceof DPAutoCompTextField || comp instanceof DPDateTextField	|| comp instanceof DPTextField ){
				( ( CLTextField )comp ).setDataValidated(false);
			}
		}catch(AppException e)
		{
		    	// If the validation cannot be loaded, a message is shown and a plain text field
		    	// with the requested display-only setting is returned.
		    	CLOptionPane.showMessageDialog(this, e);
		    	comp = SessionManager.getComponentFactory().getDPTextField();
		    	comp.setDisplayOnly(displayOnly);
		}
		return comp;
	}
}
