package com.solbevex.core.field.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.BizBeanProvider;
import com.solbevex.core.arch.oji.DropDownPropertyValidation;
import com.solbevex.core.arch.oji.NoopPropertyValidation;
import com.solbevex.core.arch.oji.PropertyValidationException;
import com.solbevex.core.arch.oji.TextPropertyValidation;
import com.solbevex.core.arch.oji.YesNoPropertyValidation;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.ColumnMapManager;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldSetup;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.OJIComponentConstructor;
import com.solbevex.core.gui.OJIComponentSet;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoCompletePanel;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLValidationButtonPanel;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Provides a panel to define a field.
 *
 */
public class FieldDefinitionPanel extends CLCommonPanel implements CLAutoCompTextListener, BizBeanProvider, CLAutoLockingListener, ActionListener,
  CLUnlockingListener {

	// allows the dependencies tab to be hidden
	protected boolean	bShowDependenciesTab	= true;

  /**
   * CodeString representing the absence of a component type
   */
  public static final CodeString NONE = new CodeString( 
	ResourceUtil.getValue( "KNTA_Resources", "NONE_COMBOBOX_ITEM.TXT"), "0");

  //Tab labels
	/**
	 * Attributes tab label
	 */
	public static final String TAB_ATTRIBUTES = ResourceUtil.getValue( 
		"KNTA_Resources", "ATTRIBUTES_TAB_LABEL.TXT");
	/**
	 * Default tab label
	 */
	public static final String TAB_DEFAULT = ResourceUtil.getValue(
		"KNTA_Resources", "DEFAULT_TAB_LABEL2.TXT");
	/**
	 * Dependencies tab label
	 */
	public static final String TAB_DEPENDENCIES = ResourceUtil.getValue(
		"KNTA_Resources", "DEPENDENCIES_TAB_LABEL.TXT");
	/**
	 * Storage tab label
	 */
	public static final String TAB_STORAGE = ResourceUtil.getValue( 
		"KNTA_Resources","STORAGE_TAB_LABEL.TXT");
	/**
	 * Security tab label
	 */
	public static final String TAB_SECURITY = ResourceUtil.getValue(
		"KNTA_Resources", "SECURITY_TAB_LABEL.TXT");

	/**
	 * Tabbed Pane label
	 */
	public static final String TAB_PANE = "Tab Pane";

	//Tab indexes
	/**
	 * Attributes tab index
	 */
	public static final int TAB_ATTRIBUTES_INT = 0;
	/**
	 * Default tab index
	 */
	public static final int TAB_DEFAULT_INT = 1;
	/**
	 * Dependencies tab index
	 */
	public static final int TAB_DEPENDENCIES_INT = 2;
	/**
	 * Storage tab index
	 */
	public static final int TAB_STORAGE_INT = 3;
	/**
	 * Security tab index
	 */
	public static final int TAB_SECURITY_INT = 4;

	//Column numbers
	/**
	 * Request Header Field column number
	 */
	public static final int REQUEST_NO_PCN = 1;
	/**
	 * Request Header Field column number
	 */
	public static final int REQUEST_TYPE_PCN = 2;
	/**
	 * Request Header Field column number
	 */
	public static final int CREATED_BY_PCN = 3;
	/**
	 * Request Header Field column number
	 */
	public static final int DEPARTMENT_PCN = 4;
	/**
	 * Request Header Field column number
	 */
	public static final int SUB_TYPE_PCN = 5;
	/**
	 * Request Header Field column number
	 */
	public static final int CREATED_ON_PCN = 6;
	/**
	 * Request Header Field column number
	 */
	public static final int WORKFLOW_PCN = 7;
	/**
	 * Request Header Field column number
	 */
	public static final int REQUEST_STATUS_PCN = 8;
	/**
	 * Request Header Field column number
	 */
	public static final int PRIORITY_PCN = 9;
	/**
	 * Request Header Field column number
	 */
	public static final int APPLICATION_PCN = 10;
	/**
	 * Request Header Field column number
	 */
	public static final int CONTACT_NAME_PCN = 11;
	/**
	 * Request Header Field column number
	 */
	public static final int CONTACT_PHONE_PCN = 12;
	/**
	 * Request Header Field column number
	 */
	public static final int CONTACT_EMAIL_PCN = 13;
	/**
	 * Request Header Field column number
	 */
	public static final int ASSIGNED_TO_PCN = 14;
	/**
	 * Request Header Field column number
	 */
	public static final int ASSIGNED_GROUP_PCN = 15;
	/**
	 * Request Header Field column number
	 */
	public static final int PROJECT_PCN = 16;
	/**
	 * Request Header Field column number
	 */
	public static final int DESCRIPTION_PCN = 17;
	/**
	 * Request Header Field column number
	 */
	public static final int PERCENT_COMPLETE_PCN = 19;

	//Filter types
  /**
   * the Project Field field type
   */
  public static final String PROJECT_FIELD      = "Project Field";
  /**
   * the Object Field field type
   */
  public static final String OBJECT_FIELD      = "Object Field";
  /**
   * the Report Field field type
   */
  public static final String REPORT_FIELD      = "Report Field";
  /**
   * the User Data Field field type
   */
  public static final String USER_DATA_FIELD      = "User Data Field";
  /**
   * the Request Field field type
   */
  public static final String REQUEST_FIELD      = "Request Field";
  /**
   * the Request Header Field field type
   */
  public static final String REQUEST_HEADER_FIELD      = "Request Header Field";
  /**
   * the Portlet Type Filter Field field type
   */
  public static final String PORTLET_TYPE_FILTER_FIELD      = "Portlet Type Filter Field";
  /**
   * the Data Source Filter Field field type
   */
  public static final String DATA_SOURCE_FILTER_FIELD      = "Data Source Filter Field";
  /**
   * the Table Column Header field type
   */
  public static final String TABLE_COLUMN_HEADER      = "Table Column Header";
	/**
	 * the Validation Filter Field field type
	 */
	public static final String VALIDATION_FILTER_FIELD      = "Validation Filter Field";

	/**
   * The actual contents of the panel.
   */
  protected OJIComponentSet componentSet;

  /**
   * The type of field.
   */
  protected String entityType;

  /**
   * The entity ID, used to look up column numbers.
   */
  protected int entityID;

  /**
   * Listener queried for the current lock state
   */
  protected CLUnlockingListener unlistener;

  /**
   * Listener notified when an activity requests a lock
   */
  protected CLAutoLockingListener listener;
  
  /**
   * Is the screen currently being initialized?
   */
  protected boolean loading;

  /**
   * If this is a Request Header Field, this is used to determine which type of
   * column the field represents.
   */
  protected int column;

  /**
   * The component type drop down.
   */
  protected CLComboBox component;
  
  /**
	 * If this is a Request Header Field, this is the source parameter set of the field.
	 */
  protected Integer parameterSetID;
  
  /**
   * A collection of all fields defined on this page. Used for duplicates
   * checks.
   */
  protected BizBeanCollection allFields;
  
  /**
  * The field driving this panel form.
  */
	protected Field field;
	
	/**
	 * auto complete panel for validation
	 */
	protected CLAutoCompletePanel	validationPanel;

	/**
	 * auto complete field for the validation panel
	 */
	protected CLAutoCompTextField	validation;
		
	/**
	 * Panel for defaulting the fields
	 */
	protected FieldDefaultPanel	defaultPanel;
	
	/**
	 * dependencies panel
	 */
	protected FieldDependenciesPanel	dependenciesPanel;

	/**
	 * Attributes panel
	 */
	protected FieldAttributesPanel	attributesPanel;

	/**
	 * Storage panel
	 */
	protected FieldStoragePanel	storagePanel;
	
	/**
	 * Security panel
	 */
	protected FieldSecurityPanel	securityPanel;

	/**
	 * If true, the screen is in view mode rather than edit mode
	 */
	protected boolean	viewOnly;
	/**
	 * flag to show whether the chosen validation was rejected because
	 * of its length.  This is set in validationChanged(Integer)
	 * and handled during validateData()
	 */
	protected boolean	validationError = false;
	
	/**
	 * flag to show whether or not we are showing security 
	 */
	protected boolean	showSecurity = false;

	protected static final String MULTI_SELECT_ENABLED = "MULTI_SELECT_ENABLED";
	
	private static final CodeString BUDGET_SEARCH_VALIDATION_CS = new CodeString
		(
		"KCST - Budget Names - All",
		"200");

	private static final CodeString FINANCIAL_BENEFIT_SEARCH_VALIDATION_CS = new CodeString
		(
		"KCST - Financial Benefit Names - All",
		"207");
		
	private static final CodeString STAFFING_PROFILE_SEARCH_VALIDATION_CS = new CodeString
		(
		"KRSC - Staffing Profile Names - All",
		"203");


	private static final CodeString RESOURCE_POOL_SEARCH_VALIDATION_CS = new CodeString
		(
		"KRSC - Resource Pool Names - All",
		"205");


  /**
   * This method sets up the entire GUI. 
   */
	protected void setupGUI() {
		// -1 matches none of the parameter set ids checked below, so a User Data Field gets the
		// default validation component.
		setupGUI(-1);
	}

  /**
   * This method sets up the entire GUI. 
   *
   * @param intParamSetID the parameter set id, or -1
   */
	protected void setupGUI(int intParamSetID) {

	  //Create the component set
	  componentSet = OJIComponentConstructor.construct(
	      buildPropertyMap(), buildLayoutMap(entityType),
	      this,
	      this, this,  this);
	  componentSet.setup();
	  
		//Special code to handle the validation field
		CLLabel validationLabel = new CLLabel( 
			ResourceUtil.getValue( 
				"KNTA_Resources", "VALIDATION_LABEL.TXT"));
		validationLabel.setRequired(true);
		validation = new CLAutoCompTextField();
		
		//The validation component ID depends on the field type
		if (entityType.equals(PORTLET_TYPE_FILTER_FIELD)) {
		  validation.setComponentID("PtFlDfPnValidation");
		  validation.setCompName("PtFlDfPnValidation");
		} else if (entityType.equals(USER_DATA_FIELD)) {
		  //these parameter sets hide the chooser buttons and don't let the
		  //user enter a table column header
		  if (intParamSetID == 950 || intParamSetID == 952 || 
				  intParamSetID == 951 || intParamSetID == 953) {
			validation.setComponentID("UdIfPnNoAttachValidation");
			validation.setCompName("UdIfPnNoAttachValidation");
		  }
			
	
		  else if (intParamSetID == 208)
		  {
		  	validation.setComponentID("RfDfPnValidationBasicNoChoosers");
		  	validation.setCompName("RfDfPnValidationBasicNoChoosers");
		  }
		  
		  else {
		    validation.setComponentID("UdIfPnValidation");
		    validation.setCompName("UdIfPnValidation");
		  }
		} else if (entityType.equals(REQUEST_FIELD)) {
		  validation.setComponentID("RfDfPnValidation");
		  validation.setCompName("RfDfPnValidation");
		} 		
		else if (entityType.equals(TABLE_COLUMN_HEADER))
		{
			validation.setComponentID("RfDfPnValidationTableCompType");
			validation.setCompName("RfDfPnValidationTableCompType");
		}
		else if (entityType.equals(REQUEST_HEADER_FIELD)) {
			validation.setComponentID("RfHfValidation");
			validation.setCompName("RfHfValidation");
		} else if (entityType.equals(VALIDATION_FILTER_FIELD)) {
			validation.setComponentID("VlFlDfPnValidation");
			validation.setCompName("VlFlDfPnValidation");
		}		
		else if (entityType.equals(REPORT_FIELD))
		{
		  validation.setComponentID("RfDfPnValidationBasicNoDefaultChoosers");
		  validation.setCompName("RfDfPnValidationBasicNoDefaultChoosers");
		}		
		else if (entityType.equals(OBJECT_FIELD))
		{
		  validation.setComponentID("UdIfPnValidation");
		  validation.setCompName("UdIfPnValidation");
		}		
		else {
		  validation.setComponentID("RfDfPnValidationBasic");
		  validation.setCompName("RfDfPnValidationBasic");
		}
		validation.setPlugin(SessionManager.sysPlugin);
		validation.setLabelName(validationLabel);
		validation.setRequired(true);
		validation.setAutoLockingEnabled(true);
		validation.addAutoLockingListener(this);
		validation.addAutoCompTextListener(this);
		
		CLValidationButtonPanel validationPanel = new CLValidationButtonPanel();

		// The layout must contain a CLAutoCompletePanel labelled Validation, and the component set
		// must be built first, since both lookups read from it.
		this.validationPanel = (CLAutoCompletePanel) componentSet.getComponentByLabel("Validation");
		this.validationPanel.setup(validationLabel, validation, validationPanel);

    component = (CLComboBox)componentSet.getComponentByProperty("componentType");

	  //Setup the default panel
		this.defaultPanel = (FieldDefaultPanel) componentSet.getComponentByLabel(TAB_DEFAULT);

		//setup the dependencies panel
		if (this.bShowDependenciesTab)
		{
	  	this.dependenciesPanel = (FieldDependenciesPanel) componentSet.getComponentByLabel (TAB_DEPENDENCIES);
		  
		}
	  	
		this.attributesPanel = (FieldAttributesPanel) componentSet.getComponentByLabel(TAB_ATTRIBUTES);
		this.storagePanel = (FieldStoragePanel) componentSet.getComponentByLabel( TAB_STORAGE);
		this.securityPanel = (FieldSecurityPanel) componentSet.getComponentByLabel( TAB_SECURITY);

		//Create the list of all fields
		allFields = new BizBeanCollection();
		// setDefaults() runs last because it writes to validation and the tab panels, which are
		// only assigned above.
		componentSet.setFieldFilter("componentType", true);

		setDefaults();
	}

  
	/**
	 * Dispatches the actions of this panel.
	 *
   * @param actionEvent the action event
   */
  public void actionPerformed(ActionEvent actionEvent) {

  	if (actionEvent.getActionCommand().equals(MULTI_SELECT_ENABLED)) {

	    ACTION_MULTI_SELECT_ENABLED_performed(actionEvent);

	    return;

    }

  }
  
	/**
	 * Asks the user to confirm enabling multi-select and resets it if declined.
	 *
   * @param actionEvent the action event
   */
  private void ACTION_MULTI_SELECT_ENABLED_performed(ActionEvent actionEvent) {

  	CLYesNoBG multiSelectEnabled = (CLYesNoBG)componentSet.getComponentByProperty("multiFlag");

  	if (multiSelectEnabled.getData().equals("Y")) {

  		int result =
  			CLOptionPane.showConfirmDialog(
  				this,
  				ResourceUtil.getMessage( 
  					"KNTA_Messages", "MULTI_SELECT_CONSEQUENCES").getMessage(),
  				ResourceUtil.getValue( 
  					"KNTA_Resources",
  					"MULTI_SELECT_CONSEQUENCES_TITLE.TXT"), JOptionPane.YES_NO_OPTION);

  		// Declining resets the flag to N; closing the dialog without an answer leaves Y in place.
  		if (result == JOptionPane.NO_OPTION) {

  			multiSelectEnabled.setData("N");

  		}

  	}

  }

  /**
   * Returns a BizBeanPropertyMap for the panel.
   *
   * @return The PropertyMap value
   */
  protected BizBeanPropertyMap buildPropertyMap() {

  	// The property map is cached in a static map keyed by this class name, so it is built once and
  	// shared by every instance; changes to it after the first build affect all panels.
  	BizBeanPropertyMap map =
  		(BizBeanPropertyMap)fieldPropertyMaps.get(FieldDefinitionPanel.class.getName());

  	if (map != null) {

  		return map;

  	}

  	map =
    	new BizBeanPropertyMap(
        25,
        "Parameter Set Field",
        "RfDf",
        
          -1,
        Field.class);

    //Now add in our own fields.
    map.addInfo(new BizBeanPropertyInfo("prompt", "RfDfPn",
      ResourceUtil.getValue("KNTA_Resources", "FIELD_PROMPT_PROMPT.TXT"), new TextPropertyValidation(50, true)));
    map.addInfo(new BizBeanPropertyInfo("description", "RfDfPnDescription",
      ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextPropertyValidation(240)));
    map.addInfo(new BizBeanPropertyInfo("parameterToken", "RfDfPnToken",
      ResourceUtil.getValue("KNTA_Resources", "TOKEN_PROMPT.TXT"), new TextPropertyValidation(30, 1, "[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-",
      true)));
    map.addInfo(new BizBeanPropertyInfo("enabledFlag", "RfDfPnEnabled",
      ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), new YesNoPropertyValidation(true)));
    map.addInfo(new BizBeanPropertyInfo("validationCS", "RfDfPnValidationNoTable",
      ResourceUtil.getValue("KNTA_Resources", "VALIDATION_PROMPT.TXT"), new NoopPropertyValidation()));
    map.addInfo(new BizBeanPropertyInfo("productScope", "RfDfPnProduct",
      ResourceUtil.getValue("KNTA_Resources", "PRODUCT_PROMPT.TXT"), new DropDownPropertyValidation()));
    map.addInfo(new BizBeanPropertyInfo("componentType", "RfDfPnComponenttype",
      ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_PROMPT.TXT"), new DropDownPropertyValidation(NONE, 0)));
    map.addInfo(new BizBeanPropertyInfo("displayFlag", "RfDfPnDisplay",
      ResourceUtil.getValue("KNTA_Resources", "DISPLAY_PROMPT2.TXT"), new YesNoPropertyValidation(true)));
    map.addInfo(new BizBeanPropertyInfo("multiFlag", "RfDfPnMulti",
      ResourceUtil.getValue( "KNTA_Resources", "FIELD_MULTISELECT.TXT"), new YesNoPropertyValidation(true)));

    fieldPropertyMaps.put(FieldDefinitionPanel.class.getName(), map);

    return map;

  }
  
  
  /**
   * Returns a BizBeanLayoutMap for the panel.
   *
   * @return The LayoutMap value
   * @param fieldType the field type passed to the tab panels
   */
  protected BizBeanLayoutMap buildLayoutMap(String fieldType) {

  	// The layout is cached per class name, field type and bShowDependenciesTab value, since the
  	// fieldType passed to the tab panels and the tab set chosen below depend on them.
  	String layoutKey = FieldDefinitionPanel.class.getName() + "|" + fieldType + "|" + this.bShowDependenciesTab;
  	BizBeanLayoutMap layout =
  		(BizBeanLayoutMap)fieldLayoutMaps.get(layoutKey);

  	if (layout != null) {

  		return layout;

  	}

    layout =
    	new BizBeanLayoutMap(
        25,
        650,
        300,
        false);

    layout.addInfo(new BizBeanLayoutInfo("prompt", 1, 1));
    layout.addInfo(new BizBeanLayoutInfo("parameterToken", 3, 1));
    layout.addInfo(new BizBeanLayoutInfo("description", 1, 2, 4, 1));
    layout.addInfo(new BizBeanLayoutInfo("enabledFlag", 1, 3));
    layout.addInfo(new BizBeanLayoutInfo("Validation", CLAutoCompletePanel.class, 1, 4, 2, 2));
    layout.addInfo(new BizBeanLayoutInfo("componentType", 3, 4));
    layout.addInfo(new BizBeanLayoutInfo("multiFlag", 3, 5));

    if (this.bShowDependenciesTab)
    {
	    layout.addInfo(
				new BizBeanLayoutInfo(
					"TAB_PANE",
					CLTabbedPane.class,
					1,
					6,
					4,
					new BizBeanLayoutInfo[] {
						new BizBeanLayoutInfo(
							TAB_ATTRIBUTES,
							FieldAttributesPanel.class,
							null,
							new Object[] {fieldType}),
						new BizBeanLayoutInfo(
							TAB_DEFAULT,
							FieldDefaultPanel.class,
							null,
							new Object[] {fieldType}),
						new BizBeanLayoutInfo(
							TAB_DEPENDENCIES,
							FieldDependenciesPanel.class,
							null,
							new Object[] {fieldType})
		
							}));
    	
    }
    else
    {
	    layout.addInfo(
				new BizBeanLayoutInfo(
					"TAB_PANE",
					CLTabbedPane.class,
					1,
					6,
					4,
					new BizBeanLayoutInfo[] {
						new BizBeanLayoutInfo(
							TAB_ATTRIBUTES,
							FieldAttributesPanel.class,
							null,
							new Object[] {fieldType, new Boolean (this.bShowDependenciesTab)}),
						new BizBeanLayoutInfo(
							TAB_DEFAULT,
							FieldDefaultPanel.class,
							null,
							new Object[] {fieldType})
	    
   					  }));
   	}
	    
   	// componentType and multiFlag start disabled; the component type follows the chosen
   	// validation, and multi-select is enabled later by enableDisableMultiSelect().
   	layout.getPropertyInfo("componentType").setEnabled(false);
    layout.getPropertyInfo("multiFlag").setEnabled(false);
    fieldLayoutMaps.put(layoutKey, layout);
    return layout;

  }

	public void requestLock(Object source) throws LockException {
		if (listener != null) {
			listener.requestLock(source);
		}
		// clear the component type while the validation is not resolved
		if (source == validation) {
			// While the validation text is unresolved or blank, the component type is reset to
			// NONE so that no stale type stays paired with a different validation.
			if (!validation.isValidatedToDB()) {
				component.setData(NONE);
			} else if (validation.getText().trim().equals("")) {
				component.setData(NONE);
			}
		}
		// A set in state 3 is moved to state 2 when a lock is taken; releaseLock() moves states 2
		// and 3 back to 3, so these two values alternate while editing.
		if (componentSet.getState() == 3) {
			componentSet.setState(2);
		}
		enableDisableMultiSelect();

		handleRequestHeaderFieldForHeader();
	}

	public boolean isLocked() {
		return unlistener.isLocked();
	}

  public void releaseLock(Object source) {
  	// Other states, such as the view-only states 0 and 4 set in setState(), are left unchanged
  	// when a lock is released.
  	if (componentSet.getState() != 2 && componentSet.getState() != 3) {
  		return;
  	}
  	componentSet.setState(3);
  }

	public void autoCompTextChanged(CLAutoCompTextEvent e) {
		// Changes made while loading is true are ignored, so populate() can set the validation
		// without resetting the component type or the tab panels.
		if (e.getSource() == validation && !this.loading) {
			if (validation.isValidatedToDB()) {
				try {
					// The first code string holds the validation id, which may arrive as an
					// Integer or as a String; a String must parse as an integer or
					// NumberFormatException escapes this handler.
					Object codeZero =
					validation.getCodeStringAt(0).getCode();

					Integer valID = null;
					if (codeZero instanceof Integer) {
						valID = (Integer) codeZero;
					} else if (codeZero instanceof String) {
						valID = new Integer(codeZero.toString());

					}
					if (defaultPanel != null) {
						defaultPanel.validationChanged(valID);
					}
					validationChanged(valID);
				// ignored: the validation data is incomplete
				} catch (ArrayIndexOutOfBoundsException ae) {
				} 
				catch (NullPointerException npe) {
				}
			} else {
				// An entry that is not yet resolved against the database sets the component type
				// to the all value until a validated choice arrives.
				component.setData(TextConstants.ALL_CODESTRING);
			}
		}
	}
	
	  
	/**
	 * Updates the component type and the tab panels after the validation has changed.
	 *
	 * @param valID the validation id
	 */
	public void validationChanged(Integer valID) {
		// Relies on the validation row carrying at least three code strings: index 1 holds the
		// component type code as a numeric String, and index 2's meaning holds the maximum length;
		// a non-numeric code throws NumberFormatException from parseInt.
		String code = (String) validation.getCodeStringAt(1).getCode();
		component.setData(code);
		enableDisableMultiSelect();

		int compCode = 	Integer.parseInt(code);
		
		if (attributesPanel != null && (!attributesPanel.viewOnly)) {
			switch (compCode) {
				case 1:
				case 5:
				{
						attributesPanel.setDisplayOnlyEnabled(true);
						attributesPanel.setSearchableValue(false);
						attributesPanel.setSearchableEnabled(true);
						break;
				}
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 19:
				{
						attributesPanel.setSearchableEnabled(false);
						attributesPanel.setSearchableValue(false);
						attributesPanel.setDisplayOnlyEnabled(true);								
						break;
				}
				
				case 13:
				{
						attributesPanel.setSearchableEnabled(false);
						attributesPanel.setSearchableValue(false);
						attributesPanel.setDisplayOnlyEnabled(false);
						attributesPanel.setDisplayOnlyValue(false);										
						break;
				}	
				default:
				{
						attributesPanel.setDisplayOnlyEnabled(true);
						attributesPanel.setSearchableValue(true);
						attributesPanel.setSearchableEnabled(true);												
						break;
				}						
																
			}
		}
		
		if (storagePanel != null) {
			
			boolean success = false;
			String max_length =  validation.getCodeStringAt(2).getMeaning();
			
			success = storagePanel.updateMaxLenChange(max_length);
			this.validationError = false;
			
			if (success == false) {
				//Out of bounds
				CLOptionPane.showMessageDialog(this,
					ResourceUtil.getMessage( 
						"KNTA_Messages", "OUT_OF_FOUR_THOUSAND").getMessage());
				//Set it to valid length
				storagePanel.updateMaxLenChange("200");
				// The listener is detached while the rejected validation is cleared, so the clear
				// does not fire autoCompTextChanged and re-enter this method.
				validation.removeAutoCompTextListener(this);
				validation.setData(null); //clear the rejected validation
				validation.addAutoCompTextListener(this);				
				// The flag is what makes validateData() clear the field again and throw on the
				// next save; it is reset there after that second check, or here on a valid choice.
				this.validationError = true; // handled in validateData()
			}			
		}
		if (attributesPanel != null){
			  String max_length =  validation.getCodeStringAt(2).getMeaning();
			  attributesPanel.updateAvailableParameterColumns(max_length);

			  CodeString maskCS = validation.getCodeStringAt(3);
			  if (maskCS!=null){
			  String mask = maskCS.getMeaning();
			  
			  if ("NUMERIC".equals(mask)){
			    attributesPanel.setDisplayTotalEnabled(true);
			    attributesPanel.setDisplayTotalValue(false);
			  }else{
			    attributesPanel.setDisplayTotalEnabled(false);
			    attributesPanel.setDisplayTotalValue(false);
			  }	
			  }
			  
			  attributesPanel.enableSearchValidationPanel(compCode);
			}
			
			checkDefaultPanelEnabled(compCode);	
			setSearchValidationDefault(compCode);
	}

	public void setState(int state) {

		componentSet.setState(state);

		// States 0 and 4 make the whole set view-only and disable the validation buttons; any
		// other state only re-enables the buttons and does not clear view-only.
		if ((state == 0) || (state == 4)) {

			componentSet.setViewOnly(true);
			validationPanel.setState(0); //disable the buttons
		} else {

			validationPanel.setState(1); //enable the buttons

		}

		handleRequestHeaderFieldForHeader();
	}

	/**
	 * Returns the component set of this panel.
	 *
	 * @return OJIComponentSet
	 */
	 public OJIComponentSet getComponentSet() {
	 	return componentSet;
	 }

	  public CLCommonGuiMethods[] getScreenComponents() {
		  return componentSet.getScreenComponentsArray();
	  }

	/**
	 * Changes the state of the loading variable. When loading is true, autocomplete
	 * fields don't fire actions.
	 *
	 * @param loading    true while the panel is being populated
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * Informs the panel that a field has been added or changed in attributes,
	 * default or dependencies
	 *
	 * @param f    the added or changed field
	 */
	public void notifyOfField(Field f) {
		allFields.add(f);
		if (attributesPanel != null) {
			attributesPanel.notifyOfField(f);
		}
		if (defaultPanel != null) {
			defaultPanel.notifyOfField(f);
		}
		if (dependenciesPanel != null) {
			dependenciesPanel.notifyOfField(f);
		}
		if (storagePanel != null) {
			int fieldSet = -1;
			Integer fieldInteger = f.getSourceParameterSetId();
			if (fieldInteger != null) {
				fieldSet = fieldInteger.intValue();
			}
			
			// For a Request Field, the storage panel learns only of fields from source parameter
			// set 213; all other field types pass every field on.
			if (!entityType.equals(REQUEST_FIELD) ||
					fieldSet == 213) {
				storagePanel.notifyOfField(f);
			}
		}
	}

  
  
	public void notifyOfField(BizBeanCollection fields, Field f) 
  {
    notifyOfField(fields, f, true);
  }
  
  /**
   * Updates all the fields with any changes to the Field
   * @param fields The fields to update
   * @param f The current field being worked on
   * @param notify If true we should update all other panels with any changes made to this field.
   */
  public void notifyOfField(BizBeanCollection fields, Field f, boolean notify) 
  {
    if(fields != null)
    {
      // The current field is skipped because the caller is working on it; each other field goes
      // through the single-field overload, so it is also added to allFields.
      for(int i = 0; i < fields.size(); i++)
      {
        if(!fields.get(i).equals(f))
        {
          this.notifyOfField( (Field) fields.get(i));
        }
      }
    }
    
    if(notify)
    {
      if(dependenciesPanel != null)
      {
        dependenciesPanel.notifyDone(this.componentSet.getState());
      }
      if(storagePanel != null && f != null)
      {
        Integer maxLen = f.getMaxLength();
        //Keep the storage panel in line with the field's max length
        if(maxLen != null)
        {
          // A missing max length is passed as 0, and the false argument is passed through
          // unchanged to the storage panel.
          storagePanel.updateMaxLenChange(maxLen.intValue(), false);
        }
        else
        {
          storagePanel.updateMaxLenChange(0, false);
        }
      }
    }
    
  }

	/**
	 * Informs the panel that a field has been removed in attributes,
	 * default or dependencies
	 *
	 * @param f    the removed field
	 */
	public void notifyRemoveField(Field f) {
		allFields.remove(f);
		if (attributesPanel != null) {
			attributesPanel.notifyRemoveField(f);
		}

	}

	public void notifyRemoveField(List f) {
		if(f != null)
		{
	      for (int i = 0; i < f.size(); i++)
	      //We have to check if the field is deleted
	          if (! ((Field) f.get(i)).isDeleted()) {
	        this.notifyRemoveField( (Field) f.get(i));
	      }				
		}

	}

	public boolean hasUnusedColumns() {

		// For Request Fields the storage panel decides; for all other types the attributes panel
		// must exist or this throws.
		if (entityType.equals(REQUEST_FIELD)) {
			return storagePanel.hasUnusedColumns();
		}
		return attributesPanel.hasUnusedColumns();
	}
	
  public CLCommonPanel getStatusBarPanel() {
    return this;
  }
				
	public void populate(Field f) {

		// A null field resets the form to its defaults instead of populating it.
		if(f == null)
		{
			setDefaults();
			return;
		}

		//This stops value changed listeners from firing
		this.setLoading(true);

		field = f;

		componentSet.populate(f);
		component.setData(f.getComponentType());
		validation.setData(f.getValidationCS());

		if (storagePanel != null) {
			Integer max_length = f.getMaxLength();
			// The storage panel receives the max length as a String, or null when the field has
			// none.
			storagePanel.updateMaxLenChange((max_length == null ? (String)null : max_length.toString()));
		}

		if (entityType.equals(REQUEST_HEADER_FIELD) ) { 
			parameterSetID = f.getSourceParameterSetId();
			handleRequestHeaderField(f.getParameterColumnNumber());
		}
		else if(PROJECT_FIELD.equals(entityType))
		{
			Integer max_length = f.getMaxLength();
			// A project field without a max length is treated as length 200 when working out the
			// available parameter columns.
			if (max_length == null) max_length = new Integer("200");
			attributesPanel.updateAvailableParameterColumns(String.valueOf(max_length));
		}		
		else if (entityType.equals(REQUEST_FIELD)) { 
			CodeString compCode = f.getComponentType();
			// Assumes a Request Field always has a component type; a null type throws here.
			checkDefaultPanelEnabled(compCode.getCodeAsInteger());			
		}
		
		enableDisableMultiSelect();

		//Re-enable the listeners
		this.setLoading(false);

	}

	private void checkDefaultPanelEnabled(int compCode) {
		CLTabbedPane tabPane = (CLTabbedPane)componentSet.getComponentByLabel("TAB_PANE");
		if (tabPane != null && defaultPanel != null)
		{
			int defaultPanelTabIndex = tabPane.indexOfComponent(defaultPanel);
			// Component types 13, 14, 15 and 18 disable the Default tab; every other type enables
			// it again.
			if (compCode == 13
			|| compCode == 14
			|| compCode == 18
			|| compCode == 15)
			
			tabPane.setEnabledAt(defaultPanelTabIndex, false);
			else tabPane.setEnabledAt(defaultPanelTabIndex, true);
		}
	}
	/*
	 * for Request Fields, depending on the component type, sets the default
	 * search validation codestring.
	 */
	public void setSearchValidationDefault(int compCode) {
		if (entityType.equals(REQUEST_FIELD)) {
			// Types 14, 15 and 18 get a fixed search validation; every other type clears it, and
			// only Request Fields are affected.
			switch (compCode) {
				case 14 : {	
			attributesPanel.setSearchValidationValue(
							BUDGET_SEARCH_VALIDATION_CS);
					break;
				}
				case 15 : {
			attributesPanel.setSearchValidationValue(
							STAFFING_PROFILE_SEARCH_VALIDATION_CS);
					break;
				}
				case 18 : {
			attributesPanel.setSearchValidationValue(
							FINANCIAL_BENEFIT_SEARCH_VALIDATION_CS);
					break;
				}
				default : {
					attributesPanel.setSearchValidationValue(null);							
					break;
				}
			} // end switch			
		}
	}	
		
	
	/**
	 * Enables the multi-select choice only where the field allows it.
	 */
	protected void enableDisableMultiSelect() {

		CLYesNoBG multiSelectEnabled = configureMultiSelect();
		if (multiSelectEnabled == null)
			return;
		if (viewOnly) {
			setMultiSelectEnabled(multiSelectEnabled, false);
			return;
		}
		
		//Overrides all others, parameter set 217 never allows multi-select
		if (field != null && field.getSourceParameterSetId() != null && field.getSourceParameterSetId().intValue()
			== 217) {
			multiSelectEnabled.setEnabled(false);
			return;
		}

		// These source fields never allow multi-select
		if (field != null && field.getSourceParameterSetFieldId() != null)
		{
			switch (field.getSourceParameterSetFieldId().intValue()) {
			case 9655:
			case 9658:
			case 9659:
			case 9673:
			case 9676:
			case 9677:
			case 9691:
			case 9694:
			case 9724:
			case 9725:
			case 9726:
			case 9729:
			case 9730:
			{
				multiSelectEnabled.setEnabled(false);	
				return;		
			}
				
			}
		}		
		// The component type of the current validation wins over the stored field's type; only
		// type 4 allows multi-select, so with neither available it ends disabled.
		if (validation != null) {
			CodeString cs = validation.getCodeStringAt(1);
			if (cs != null) {
				String code = (String) cs.getCode();

				int compCode = Integer.parseInt(code);
				
				setMultiSelectEnabled(multiSelectEnabled, compCode == 4);
				return;
			}
		}
		if (field != null) {
			CodeString compType = field.getComponentType();
			if (compType != null) {
				int compCode = compType.getCodeAsInteger();
				
				setMultiSelectEnabled(multiSelectEnabled, compCode == 4);
				return;
			}
		}
		
		setMultiSelectEnabled(multiSelectEnabled, false);
		
	}

	protected CLYesNoBG configureMultiSelect() {
		CLYesNoBG multiSelectEnabled = (CLYesNoBG)componentSet.getComponentByProperty("multiFlag");
		if (multiSelectEnabled != null) {
			// The action command doubles as a marker, so the listener is added only once even
			// though this runs on every enable check.
			if (!MULTI_SELECT_ENABLED.equals(multiSelectEnabled.getActionCommand())) {
				multiSelectEnabled.setActionCommand(MULTI_SELECT_ENABLED);
				multiSelectEnabled.addActionListener(this);
				return multiSelectEnabled;
			}
			return multiSelectEnabled;
		}
		return null;
	}

	/**
	 * Enables or disables the button group if its state differs.
	 */
	private static final void setMultiSelectEnabled(CLYesNoBG msb, boolean b) {

		if (msb.isEnabled() != b) {

			msb.setEnabled(b);

		}

	}

	/**
	 * Sets the column of a Request Header Field and passes it on to the tab
	 * panels. This method is called when the panel is populated.
	 *
	 * @param paramColumn the parameter column of the field
	 */
	protected void handleRequestHeaderField(CodeString paramColumn) {
		//set the column first
		if( 907 == parameterSetID.intValue())
			column = -1;
		else	
			column = paramColumn.getCodeAsInteger();
		// The column is assigned first because this call and the tab panels below all read it.
		handleRequestHeaderFieldForHeader();

		if (attributesPanel != null) {
			attributesPanel.handleRequestHeaderField(parameterSetID, column);
		}
		if (defaultPanel != null) {
			defaultPanel.handleRequestHeaderField(parameterSetID, column);
		}
		if (storagePanel != null) {
			storagePanel.handleRequestHeaderField(parameterSetID, column);
		}

	}

	/**
	 * Disables the parts of the screen that a Request Header Field of the
	 * current parameter set and column may not change.
	 */
	protected void handleRequestHeaderFieldForHeader() {

		//If we aren't working with a Request Header Field, we don't worry about
		//anything else
		if (!entityType.equals(REQUEST_HEADER_FIELD)) {

			return;

		}

		//If we don't have a parameter set, well, we just don't worry.
		if (parameterSetID == null) {

			return;

		}

		int psid = (parameterSetID).intValue();

		// Parameter set 907 disables controls according to the field's setup, so field must
		// already be set, by populate() or gatherData(), before this runs for such a field.
		if (psid == 907) {
			FieldSetup fieldSetup = field.getFieldSetup();
			disableFields(fieldSetup);

		}

		if (psid == 217) {

			// For parameter set 217 these columns lock the validation buttons; for example column
			// 1 matches REQUEST_NO_PCN and column 19 PERCENT_COMPLETE_PCN.
			switch (column) {

				case 1 :

				case 3 :

				case 6 :

				case 8 :

				case 19 :

					validationPanel.setState(0);

					break;

			}

		}

	}

	protected void disableFields(FieldSetup fieldSetup) {

		if(fieldSetup != null)
		{
			if (!fieldSetup.getAllowPromptFlag()) {
	
				((JComponent)componentSet.getComponentByProperty( "prompt")).setEnabled(false);
			}
			if (!fieldSetup.getAllowDescriptionFlag()) {
	
				((JComponent)componentSet.getComponentByProperty( "description")).setEnabled(false);
			}
			if (!fieldSetup.getAllowEnabledFlag()) {
	
				((JComponent)componentSet.getComponentByProperty( "enabledFlag")).setEnabled(false);
			}
			if (!fieldSetup.getAllowValidationFlag()) {
	
				((JComponent)componentSet.getComponentByLabel("Validation")).setEnabled(false);
			}
			if (!fieldSetup.getAllowMultiFlag()) {
	
				((JComponent)componentSet.getComponentByProperty( "multiFlag")).setEnabled(false);
			}
	
			if (!fieldSetup.getAllowEditableFlag()) {
	
				((FieldAttributesPanel)componentSet.getComponentByLabel("Attributes")).setDisplayOnlyEnabled(false);
			}
	
			if (!fieldSetup.getAllowTransHistoryFlag()) {
	
				((FieldAttributesPanel)componentSet.getComponentByLabel("Attributes")).setTransHistEnabled(false);
			}
	
			if (!fieldSetup.getAllowDispInSearchFlag()) {
	
				((FieldAttributesPanel)componentSet.getComponentByLabel("Attributes")).setSearchableEnabled(false);
			}
	
			if (!fieldSetup.getAllowNotesHistoryFlag()) {
	
				((FieldAttributesPanel)componentSet.getComponentByLabel("Attributes")).setNotesHistEnabled(false);
			}
	
			if (!fieldSetup.getAllowSearchValidationFlag()) {
	
				((FieldAttributesPanel)componentSet.getComponentByLabel("Attributes")).setSearchValidationEnabled(false);
			}
			if(!fieldSetup.getAllowDefaultFlag())
			{
			  ((CLTabbedPane)componentSet.getComponentByLabel("TAB_PANE")).setEnabledPanel(
			     this.defaultPanel, false);
			}
		}
	}

	/**
	 * Obtains the data from the form and copies it into the field passed in,
	 * which becomes the field of this panel.
	 *
	 * @param f the field to fill
	 */
	public void gatherData(Field f) {

		// Only a non-null argument replaces the current field, but gather() and the setters below
		// use f directly, so a null argument fails there.
		if (f != null)

			field = f;

		componentSet.gather(f);
		try
		{
				f.setValidationCS( (CodeString)validation.getData(), SessionManager.serverCon);
				f.setComponentType((CodeString)(componentSet.getComponentByProperty("componentType")).getData());
		}
		
		catch (AppException e) {
			CLOptionPane.showMessageDialog(this, e);
			
		}
		

		//set products properly

		if (entityType.equals(OBJECT_FIELD)) 
		{
			// The product scope is forced by the field type; only the other types keep an existing
			// scope, and get ALL when there is none.
			f.setProductScope(new CodeString("", "AI"));
		} 
		else if (REQUEST_HEADER_FIELD.equals(entityType) 
				|| REQUEST_FIELD.equals(entityType))
		{
			f.setProductScope(new CodeString("", "RI"));
			f.setWorkbenchOnlyFlag(Boolean.FALSE);
		}
		else if(PROJECT_FIELD.equals(entityType))
		{
			f.setProductScope(new CodeString("", "PI"));
		}
		else 
		{
			if(f.getProductScope() == null) 
				f.setProductScope(new CodeString("", "ALL"));
			
		}
	}

  /**
   * Returns the field generated by this form.
   *
   * @return The Bean value
   */
	public BizBean getBean() {

		return field;

	}

	 /**
	   * Sets all the form fields to their default values.
	   * This is done when the form opens or unselects fields.
	   */
	  protected void setDefaults()
	  {
	    componentSet.setParentEntityField("prompt", "");
	    componentSet.setParentEntityField("description", "");
	    componentSet.setParentEntityField("parameterToken", "");
	    componentSet.setParentEntityField("enabledFlag", "Y");
	    componentSet.setParentEntityField("multiFlag", "N");
	    validation.setData(new CodeString());

	    if (attributesPanel != null) {

	    	attributesPanel.setDefaults();

	    }

	    if (defaultPanel != null) {

	    	defaultPanel.setDefaults();

	    }

	    if (dependenciesPanel != null) {

	    	dependenciesPanel.setDefaults();

	    }

	  }

	/**
	 * Validates the data in the panel.
	 *
	 * @exception VetoActionException
	 */
  public void validateData()
      throws VetoActionException
  {

    //check token dup.
    if(isDuplicateToken()) {


      CLOptionPane.showMessageDialog(this,
          ResourceUtil.getMessage( "KNTA_Messages",
          "DUPLICATE_FIELD_TOKEN").getMessage());
      throw new VetoActionException();
    }
    else if(!isTokenPrefixOkay()) {
      CLOptionPane.showMessageDialog(this,
          ResourceUtil.getMessage( "KNTA_Messages",
          "INVALID_FIELD_TOKEN_PREFIX").getMessage ());
      throw new VetoActionException();
    }
    else if(isDuplicatePrompt()) {
      CLOptionPane.showMessageDialog(this,
          ResourceUtil.getMessage( "KNTA_Messages",
          "DUPLICATE_FIELD_PROMPT").getMessage());
      throw new VetoActionException();
    }

    // for a request header field, checks the component type
    // with respect to the parameter column.
   if (entityType.equals(REQUEST_HEADER_FIELD) && !isProperValidation()) {

   		CLOptionPane.showMessageDialog(this, 
   		    ResourceUtil.getMessage("KNTA_Messages", "INVALID_COMPONENT_TYPE").getMessage());
   		throw new VetoActionException();

   	}
		
		try
		{
			componentSet.validate();
			validation.validateData();
			// Reached only after validationChanged() rejected a validation for its length;
			// validateData() is run a second time on the now empty field so that it fails as a
			// required field.
			if (validationError)
			{
				//if so, clear the value.  validation.validateData() won't do that.
				validation.removeAutoCompTextListener(this);
				validation.setData(null);
				validation.addAutoCompTextListener(this);
				//need to revalidate, this time with a throw.
				validation.validateData();
				validationError = false;
			}
		}
		
		catch (PropertyValidationException ex)
		{
			throw new VetoActionException();
		}
		catch( InvalidDataException ide)
		{
		  // An InvalidDataException is tolerated when the validation field itself reports
		  // validated data; only otherwise is focus moved to the offending component and the save
		  // vetoed.
		  if(!validation.isDataValidated())
		  {
  		  if(ide.getComponent() != null)
        {
          //Set focus on the component
          ide.getComponent().requestFocus();
        }
		    throw new VetoActionException();
		  }
		}
  }

	/*
	 * checks for duplicate token within this parameter set
	 * if duplication, returns true.
	 */
	public boolean isDuplicateToken() {

		String token =   ((CLTextField)componentSet.getComponentByProperty("parameterToken")).getText().trim();

		// check if there is duplication
		Field f;
		for (int i=0; i<allFields.size(); i++) {
			f = (Field)allFields.get(i);
			// Tokens are compared exactly after trimming the entered text, and the panel's own
			// field is excluded by identity; a field with a null token throws here.
			if (f.getParameterToken().equals(token) && f != field) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks that the token doesn't start with the reserved prefix.
	 */
	public boolean isTokenPrefixOkay() {

		// request header fields of parameter set 907 are exempt
		if (field != null && REQUEST_HEADER_FIELD.equals(entityType)) {
			Integer srcParameterSetID = field.getSourceParameterSetId();
			if (srcParameterSetID != null && srcParameterSetID.intValue() == 907) {
				return true;
			}
		}
		
		String token =  ((CLTextField)componentSet.getComponentByProperty("parameterToken")).getText().trim();

		// check token start with KNTA_
		if (token.startsWith("KNTA_")) {
			return false;
		}


		return true;
	}


	/*
	 * checks for duplicate prompt within this parameter set
	 * if duplication, returns true.
	 */
	public boolean isDuplicatePrompt() {

		String prompt = ((CLTextField)componentSet.getComponentByProperty("prompt")).getText().trim();

		// check if there is duplication
		Field f;
		for (int i=0; i<allFields.size(); i++) {
			f = (Field)allFields.get(i);
			// Prompts are compared case-sensitively against the trimmed entry, excluding the
			// current field by identity.
			if (f.getPrompt().equals(prompt) && f != field) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks that the component type is allowed for the parameter column.
	 * Used for request header fields only.
	 */
	protected boolean isProperValidation() {

		// only checked without a parameter set or for parameter set 217
		if (parameterSetID == null || parameterSetID.intValue() == 217) {
			//check the each parameter column and the component type that it can allow
			switch (column) {

				// These columns accept only component types 2 and 4; any other column, including
				// -1 for parameter set 907, passes this check.
				case 2 :
				case 4 :
				case 5 :
				case 7 :
				case 10 :
				case 11 :
				case 12 :
				case 13 :
				case 14 :
				case 15 :

					// The component type is read from the set's parent entity field, not from the
					// combo box, so it reflects the last value stored there.
					int compType = ((CodeString) componentSet.getParentEntityField("componentType")).getCodeAsInteger();

					if (compType != 4
						&& compType != 2) {

						return false;
					}
					break;

			}
		}

		return true;
	}

	/**
	 * Returns the parameter column number for the given column name.
	 *
	 * @param columnName The value to translate
	 * @return The translated value
	 */
	protected int getColumn(String columnName) {
		return ColumnMapManager.getColumnNumber(entityID, columnName);
	}

	public void dispose() {
		if (validation != null)
		{
			validation.removeActionListener(this);	
		}
		if (validationPanel != null)
		{
			validationPanel.dispose();
		}
		if (defaultPanel != null)
		{
			defaultPanel.dispose();
		}
		if (dependenciesPanel != null)
		{
			dependenciesPanel.dispose();
		}
		if (attributesPanel != null)
		{
			attributesPanel.dispose();
		}
		if (storagePanel != null)
		{
			storagePanel.dispose();
		}
		if (securityPanel != null)
		{
			securityPanel.dispose();
		}
		
		super.dispose();
	}

	// cached property and layout maps, keyed by class name
	protected static Map fieldPropertyMaps = new HashMap();

	protected static Map fieldLayoutMaps = new HashMap();
	
}
