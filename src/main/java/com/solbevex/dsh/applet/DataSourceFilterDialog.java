/*
 * Builds and runs a dialog for defining one data source filter field whose choices are narrowed by
 * a where clause the user appends. The generic property and layout maps are built once and cached
 * under this class's name, and the inherited panel builds its components from them. setupGUI then
 * adds the where clause text area and a View Full Query button. populate copies a field into the
 * components and gatherData copies them back. addField or saveField then hand the bean to the
 * owning panel, which is either a DataSourceFilterFieldPanel or a DataSourceWhereFilterPanel. A
 * five-state StateManager (View Only, Edit New, Edit Dirty, Edit Clean, Seeded data, indexed 0 to
 * 4) decides the button caption, whether saving happens, and whether locks are requested or
 * released.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.DropDownPropertyValidation;
import com.solbevex.core.arch.oji.NoopPropertyValidation;
import com.solbevex.core.arch.oji.TextPropertyValidation;
import com.solbevex.core.arch.oji.YesNoPropertyValidation;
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
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceFilterField;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *	Base class for setting up and populating the dialog for filter setup 
 *  when filters defined using where clause
 */

public class DataSourceFilterDialog
    extends FieldDefinitionPanel
    implements ActionListener, CLUnlocking {
	
	/**
	 * Delegates to the full constructor, passing a fixed entity type label.
	 */
	public DataSourceFilterDialog(CLPanel panel,
			DataSourceFilterField field,
			BizBeanCollection filterFields,
			DataSource ds,
			int stateMode) {
		
		this(panel, field, filterFields, ds, stateMode, "Data Source Filter Field" );
	}
			
	/**
	 * The order matters. setupGUI must run before setupStateManager, because the state manager
	 * registers the save button and componentSet. setState needs both stateManager and
	 * whereClauseTA to exist. Listeners are registered before populate so the form is fully wired
	 * when data arrives. The loading flag is held from the start until every value is in place.
	 */
	public DataSourceFilterDialog(CLPanel panel,
			DataSourceFilterField field,
			BizBeanCollection filterFields,
			DataSource ds,
			int stateMode, String entityType) {
	
	  
	    this.entityType = entityType;
	    this.field = field;
	    this.filterFields = filterFields;
	    this.dataSource = ds;
	
	    setLoading(true);
	
	    setupGUI();
	    setupStateManager();
	    setState(stateMode);
	
	    fieldPanel = panel;
	
	    dialogPane.setPluginPanel(this);
	    dialogPane.setAlternatePanel(this);
	    getOkButton().setDefaultCapable(true);
	    dialogPane.setDefaultButton(getOkButton());
	    setupButtons(stateMode);
		
	    registerListeners();	
	    populate(field);
	    
	    // must do this after setting the field
	    // so that the getPrompt method works.
	    	
	    if (field!= null) {
	    	setOldPrompt();
	    	// For a new dialog (field null) oldToken stays empty, so isTokenChanged compares
	    	// against an empty string.
	    	oldToken = getToken();
	    }
	    
	    setLoading(false);
	}
	
	
	
    /**
     * Baselines taken when the dialog opens. isPromptChanged and isTokenChanged compare the
     * current component text against them, and fireNameChange and saveField refresh them after a
     * save.
     */
    String oldPrompt = "";
    String oldToken = "";
    String oldTab = "";
    protected CLPanel fieldPanel;
    protected CLButton copyFromButton;
    /**
     * Hosts this panel as both its plugin panel and its alternate panel, and shows or hides it.
     * The constructor sets the OK button as its default button.
     */
    public CLDialogPane dialogPane = new CLDialogPane(false);
    protected StateManager stateManager;
    
    public static final int NO_ID = -1;
    /**
     * True only while okButtonPressed runs; its finally block resets it.
     */
    protected boolean isOkButtonPressed = false;
    /**
     * Must equal the "WhereClause" label in buildLayoutMap, because setupGUI looks up the
     * generated panel by this label.
     */
    public static final String WHERE_CLAUSE = "WhereClause";
    protected CLTextArea whereClauseTA;
    protected CLScrollPane scrollPane;
    protected CLPanel whereClausePanel;
    protected CLButton viewFullQueryButton;
    /**
     * Used both as the button's action command and as the string actionPerformed matches against.
     */
    protected String ACTION_VIEW_FULL_QUERY = "View Full Query";
    protected BizBeanCollection filterFields;
    protected DataSource dataSource;
    /**
     * Fixed dialog height used by showDialog; the width comes from a resource value instead.
     */
    public static final int HEIGHT = 400;
    
    
    /**
     * Built on the first call, then stored in fieldPropertyMaps under this class's fully qualified
     * name, so later calls and other instances reuse the same map. The key is a literal name, so a
     * subclass gets this same cached map.
     */
    protected BizBeanPropertyMap buildPropertyMap() {
        BizBeanPropertyMap propertyMap = (BizBeanPropertyMap) fieldPropertyMaps.get(
                (dataSourceFilterDialogClass == null ? (dataSourceFilterDialogClass = loadClass("com.solbevex.dsh.applet.DataSourceFilterDialog")) : dataSourceFilterDialogClass).getName());
        if (propertyMap != null) {
            return propertyMap;
        } else {
			        // The map describes DataSourceFilterField beans, so each property name below
			        // must match a bean property of that class.
			        propertyMap = new BizBeanPropertyMap(
            		25, "Parameter Set Field", "RfDf", -1,
					(dataSourceFilterFieldClass == null ? (dataSourceFilterFieldClass = loadClass("com.solbevex.dsh.bean.DataSourceFilterField")) : dataSourceFilterFieldClass)
                                                );
            propertyMap.addInfo(
                new BizBeanPropertyInfo("prompt", "RfDfPn",
                    ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_FIELD_NAME_PROMPT.TXT"),
                    new TextPropertyValidation(80, true)));
            propertyMap.addInfo(
                new BizBeanPropertyInfo("description", "RfDfPnDescription",
                    ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"),
                    new TextPropertyValidation(240)));
            propertyMap.addInfo(
                new BizBeanPropertyInfo("parameterToken", "RfDfPnToken",
                    ResourceUtil.getValue("KNTA_Resources", "TOKEN_PROMPT.TXT"),
                    new TextPropertyValidation(30, 1, "[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-"
                    					, true)));
            
            propertyMap.addInfo(
                    new BizBeanPropertyInfo("enabledFlag", "RfDfPnEnabled",
                    		ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"),
                            new YesNoPropertyValidation(true)));

            propertyMap.addInfo(
                    new BizBeanPropertyInfo("validationCS", "RfDfPnValidationNoTable",
                    		ResourceUtil.getValue("KNTA_Resources", "VALIDATION_PROMPT.TXT"),
                            new NoopPropertyValidation()));
            // The component type drop-down starts at NONE; validateData later reads the chosen
            // type to reject unusable ones.
            propertyMap.addInfo(
            		new BizBeanPropertyInfo("componentType", "RfDfPnComponenttype",
            				ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_PROMPT.TXT"),
            				new DropDownPropertyValidation(NONE, 0)));
            // The multiselect label is a literal string rather than a resource lookup, unlike the
            // other labels.
            propertyMap.addInfo(
            		new BizBeanPropertyInfo("multiFlag", "RfDfPnMulti",
            				"Multiselect:",
            				new YesNoPropertyValidation(true)));
            propertyMap.addInfo(
                    new BizBeanPropertyInfo("requiredFlag", "RfDfPnRequired",
                    		ResourceUtil.getValue("KNTA_Resources", "REQUIRED_COLUMN_LABEL.TXT"),
                            new YesNoPropertyValidation(false)));
            // Registered with a no-op validation; the where clause text itself lives in
            // whereClauseTA, which validateData checks separately.
            propertyMap.addInfo(
                    new BizBeanPropertyInfo("whereClause", "RfDfPnDisplayOnly",
                    		ResourceUtil.getValue("KNTA_Resources", "AND_PROMPT.TXT"),
                            new NoopPropertyValidation()));
            fieldPropertyMaps.put((dataSourceFilterDialogClass == null ? (dataSourceFilterDialogClass = loadClass("com.solbevex.dsh.applet.DataSourceFilterDialog")) : dataSourceFilterDialogClass).getName(),
                                  propertyMap);
        }
        return propertyMap;
    } 

    /**
     * fieldType is not used. The layout is cached under the same class-name key as the property
     * map, so every caller gets one shared layout.
     */
    protected BizBeanLayoutMap buildLayoutMap(String fieldType) {
        BizBeanLayoutMap layoutMap = (BizBeanLayoutMap) fieldLayoutMaps.get(
                (dataSourceFilterDialogClass == null ? (dataSourceFilterDialogClass = loadClass("com.solbevex.dsh.applet.DataSourceFilterDialog")) : dataSourceFilterDialogClass).getName());
        if (layoutMap != null) {
            return layoutMap;
        } else {
            layoutMap = new BizBeanLayoutMap(506, 650, 300, false);
            layoutMap.addInfo(new BizBeanLayoutInfo("prompt", 1, 1, 2, 1, 1D, 0.0D));
            layoutMap.addInfo(new BizBeanLayoutInfo("parameterToken", 3, 1, 2, 1, 1D, 0.0D));
            layoutMap.addInfo(new BizBeanLayoutInfo("description", 3, 2, 2, 1, 1D, 0.0D));            
            // The "Validation" entry is rendered as a CLAutoCompletePanel, resolved by name on
            // first use.
            layoutMap.addInfo(new BizBeanLayoutInfo("Validation", (clAutoCompletePanelClass == null ? (clAutoCompletePanelClass = loadClass("com.solbevex.core.gui.beans.CLAutoCompletePanel")) : clAutoCompletePanelClass), 1, 3, 2, 4, 1D, 0.0D));
            layoutMap.addInfo(new BizBeanLayoutInfo("componentType", 3, 3, 2, 1, 1D, 0.0D));

            layoutMap.addInfo(new BizBeanLayoutInfo("multiFlag", 3, 5, 2, 1, 1D, 0D));
            layoutMap.addInfo(new BizBeanLayoutInfo("requiredFlag", 3, 6, 2, 1, 1D, 0D));
            layoutMap.addInfo(new BizBeanLayoutInfo("enabledFlag", 3, 7, 2, 1, 1D, 0D));
            // Creates an empty CLPanel labelled "WhereClause"; setupGUI later fills it with the
            // help text and the scrolling text area.
            layoutMap.addInfo(new BizBeanLayoutInfo("WhereClause", (clPanelClass == null ? (clPanelClass = loadClass("com.solbevex.core.gui.beans.CLPanel")) : clPanelClass), 1, 8, 4, 3, 1D, 1.0D));
            // Component type and multiselect are disabled in the layout, so they display values
            // the user cannot edit here.
            BizBeanLayoutInfo componentTypeInfo = layoutMap.getPropertyInfo("componentType");
            componentTypeInfo.setEnabled(false);
            
            BizBeanLayoutInfo multiFlagInfo = layoutMap.getPropertyInfo("multiFlag");
            multiFlagInfo.setEnabled(false);
            
            fieldLayoutMaps.put((dataSourceFilterDialogClass == null ? (dataSourceFilterDialogClass = loadClass("com.solbevex.dsh.applet.DataSourceFilterDialog")) : dataSourceFilterDialogClass).getName(), layoutMap);
        }
        return layoutMap;
    }

    /**
     * super.setupGUI must run first because it creates componentSet from the maps, and the where
     * clause panel is fetched from componentSet.
     */
    protected void setupGUI() {
        super.setupGUI();
        CLLabel helpText = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_APPEND_WHERE_CLAUSE.TXT"));
        helpText.setRequired(true);
        // The text area auto-locks when edited and reports to this dialog through the CLUnlocking
        // interface. It allows at most 4000 characters and is required.
        whereClauseTA = new CLTextArea(3, 80);
        whereClauseTA.setComponentID("RfDfPnWhere");
        whereClauseTA.setAutoLockingEnabled(true);
        whereClauseTA.addAutoLockingListener(this);
        whereClauseTA.setBounds(0, 0, 20, 40);
        whereClauseTA.setLengthConstraintEnabled(true);
        whereClauseTA.setRows(3);
        // The required-field label is the where clause prompt resource with its ":" characters
        // removed.
        whereClauseTA.setRequired(true, StringUtils.removeString(ResourceUtil.getValue("KNTA_Resources", "WHERE_CLAUSE_PROMPT.TXT"), ":"));
        whereClauseTA.setLengthConstraint(4000);
        scrollPane = new CLScrollPane();
        scrollPane.setOpaque(true);
        scrollPane.setBounds(0, 0, 20, 40);
        scrollPane.getViewport().add(whereClauseTA);
        
        // The cast relies on buildLayoutMap having declared WHERE_CLAUSE as a CLPanel.
        whereClausePanel = (CLPanel) this.componentSet.getComponentByLabel(WHERE_CLAUSE);
        whereClausePanel.setLayout(new GridBagLayout());
        LayoutConstructor whereLayout = new LayoutConstructor(whereClausePanel);
        whereLayout.add(helpText, 0, 1, 4, 0.0, 0.0, 119, 110);
        whereLayout.add(scrollPane, 1, 2, 3, 1.0, 1.0, 119, 98);
        viewFullQueryButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "VIEW_FULL_QUERY_BUTTON_CAPTION.TXT"));
        viewFullQueryButton.setCustomizeArea(true);
        viewFullQueryButton.setActionCommand(ACTION_VIEW_FULL_QUERY);
        // The view button is added to this panel itself, not to the where clause panel.
        add(viewFullQueryButton);
    }
        
	/**
	 * Each child array holds one value per state index 0 to 4. The save button's array has 1 only
	 * at Edit New (1) and Edit Dirty (2). A StateException is shown to the user rather than
	 * propagated.
	 */
	protected void setupStateManager() {
	    DefaultState defaultState =
	        new DefaultState(new String[] { "View Only", "Edit New", "Edit Dirty", "Edit Clean", "Seeded data"});
	
	    stateManager = new StateManager(defaultState);
	    StatusBarStateChanger statusBarStateChanger =
	        new StatusBarStateChanger(getStatusBarPanel());
	    try {
	      stateManager.addStateChild(
	          getSaveButton(),
	          new int[] { 0, 1, 1, 0, 0 });
	      stateManager.addStateChild(componentSet, new int[] { 0, 1, 2, 3, 4 });
	      stateManager.addStateChild(
	          statusBarStateChanger,
	          new int[] { 1, 0, 0, 0, 2 });
	    } catch (StateException e) {
	      CLOptionPane.showMessageDialog(DataSourceFilterDialog.this, e);
	    }
	}
	
	/**
	 * Both captions are resolved once, when the class loads.
	 */
	protected static final String APPLY =
	    ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT");
	  protected static final String ADD =
	    ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT");
	
	  /**
	   * States 0, 3 and 4 show Apply and state 1 shows Add. State 2 leaves the current caption
	   * unchanged. For example, a dialog opened in Edit New reads Add.
	   */
	  protected void setupButtons(int state) {
	    switch (state) {
	      case 0 :
	      case 4 :
	        getSaveButton().setText(APPLY);
	        break;
	      case 1 :
	        getSaveButton().setText(ADD);
	        break;
	      case 3 :
	        getSaveButton().setText(APPLY);
	        break;
	      default :
	        break;
	    }
	  }
	
	  /**
	   * All four buttons route to actionPerformed, which dispatches on the action command.
	   */
	  protected void registerListeners() {
	    getSaveButton().addActionListener(this);
	    getOkButton().addActionListener(this);
	    getCancelButton().addActionListener(this);
	    viewFullQueryButton.addActionListener(this);
	  }

  /**
   * Only in Edit New is a lock requested before showing. If the lock fails, the error is shown and
   * the dialog never opens.
   */
  public void showDialog() {
  	
    if (stateManager.getState() == 1) {
      try {
        requestLock(this);
      } catch (LockException le) {
        CLOptionPane.showMessageDialog(this, le);
        return;
      }
    }
    
    int fddWidth =
      ResourceUtil.getValueAsInt(
          "KNTA_Resources",
          "FIELD_DEF_DIALOG_WIDTH.NUM");
    int fddHeight = HEIGHT;
    
    dialogPane.showDialogPane(getDialogTitle(), fddWidth, fddHeight);
    
  }
  
  /**
   * Clears the form for the next entry; remainingAddFieldCalls calls it after an add. Enabled
   * defaults to Y while required and multiselect default to N. The null check lets this run before
   * setupGUI has created the text area.
   */
  protected void setDefaults() {
	    componentSet.setParentEntityField("prompt", "");
	    componentSet.setParentEntityField("description", "");
	    componentSet.setParentEntityField("parameterToken", "");
	    componentSet.setParentEntityField("enabledFlag", "Y");
	    componentSet.setParentEntityField("requiredFlag", "N");
	    componentSet.setParentEntityField("multiFlag", "N");
	    if (whereClauseTA != null) {whereClauseTA.setText("");}
	    validation.setData(new CodeString());
	    component.setData(NONE);
  }
    
  /**
   * Reads the live component value, not the field bean's stored prompt.
   */
  public String getPrompt() {
    String prompt =
        (String) componentSet.getComponentByProperty("prompt").getData();
    return prompt;
  }
  
  /**
   * Trims the value, so "abc " and "abc" count as the same token in isTokenChanged.
   */
  public String getToken() {
    String token =
        (String) componentSet.getComponentByProperty("parameterToken").getData();
    return token.trim();
  }

   
  /**
   * Uses the bean's stored prompt, so the title only changes after gatherData. When field is null,
   * as after an add, it returns the new-filter title.
   */
  public String getDialogTitle() {
  	if (field != null)
	    return ResourceUtil.getValue("KNTA_Resources", "FILTER_PROMPT.TXT") + " " + field.getPrompt();
  	else
  		return ResourceUtil.getValue("KNTA_Resources", "NEW_FILTER_DIALOG_TITLE.TXT");
  		
  }
  
  public void setOldPrompt() {
    oldPrompt = getPrompt();
  }

  public boolean isPromptChanged() {
    String newPrompt = getPrompt();
    return !newPrompt.equals(oldPrompt);
  }

  public boolean isTokenChanged() {
      String newToken = getToken();
      return !newToken.equals(oldToken);
    }  
 
  /**
   * Notifies an owning DataSourceFilterFieldPanel first, then takes the inherited lock. If
   * super.requestLock throws, the state is left alone. On success, Edit Clean moves to Edit Dirty
   * so the save button becomes enabled.
   */
  public void requestLock( Object source) throws LockException {
    if (fieldPanel instanceof DataSourceFilterFieldPanel) {
      ((DataSourceFilterFieldPanel) fieldPanel).fireLockRequest(source);
    }
	super.requestLock(source);
    if (stateManager.getState() == 3) {
      setState(2);
    }
  }
	  
  /**
   * super.populate runs even for null. A null field then returns early, leaving the where clause
   * text untouched.
   */
  public void populate(Field f) {
	    super.populate(f);
		if (f == null) return;
	
	    setLoading(true);
		DataSourceFilterField filter = (DataSourceFilterField) f;
		whereClauseTA.setData(filter.getWhereClause());
		setLoading(false);
  }
  
  /**
   * Besides the where clause, every filter saved here is given the same fixed values whatever it
   * held before: parameter column code string ("" with 1), display and updateable flags on,
   * display-only "N", all history and workbench flags off, and section 0.
   */
  public void gatherData(Field f) {
	
    super.gatherData(f);
	DataSourceFilterField filter = (DataSourceFilterField) f;
	filter.setWhereClause((String) whereClauseTA.getData());
	filter.setParameterColumnNumber(new CodeString("",new Integer(1)));
    filter.setDisplayFlag(Boolean.TRUE);
    filter.setDisplayOnlyFlag("N");
	filter.setUpdateableFlag(Boolean.TRUE);
	filter.setTransHistoryFlag(Boolean.FALSE);
	filter.setNotesHistoryFlag(Boolean.FALSE);
	filter.setWorkbenchOnlyFlag(Boolean.FALSE);
	filter.setSectionId(new Integer(0));
  }
  
  /**
   * An InvalidDataException causes a veto only when the where clause text area reports its data as
   * not validated. Before the veto, focus moves to the offending component when one is given.
   */
  public void validateData() throws VetoActionException {
    try {
      super.validateData();
      whereClauseTA.validateData();
    } catch (InvalidDataException ide) {
	    if (!whereClauseTA.isDataValidated()) {
	      if (ide.getComponent() != null) {
	        FocusUtils.requestFocus(ide.getComponent());
	      }
	      throw new VetoActionException();
	    }
    }

	// An existing field supplies its own component type code. A new one uses the code at index 1
	// of the validation's code string. The code must parse as an integer.
	String code;
    if (null != field) { code = (String)field.getComponentType().getCode(); }
    else { code = (String)validation.getCodeStringAt(1).getCode(); }

    // these component types cannot be used for filters
    if (	  Integer.parseInt(code)!= 9 &&
    		  Integer.parseInt(code)!= 10 &&
    		  Integer.parseInt(code)!= 11 &&
    		  Integer.parseInt(code)!= 8 &&
    		  Integer.parseInt(code)!= 19 &&
    		  Integer.parseInt(code)!= 12
    ) { return; }
    	
    // Reached only for codes 8, 9, 10, 11, 12 and 19. For example, code "9" shows this warning and
    // vetoes the action.
    String warning =
        ResourceUtil.getValue("KNTA_Resources", "INVALID_FILTER_COMPONENT.TXT");
      CLOptionPane.showMessageDialog(this, warning);
      throw new VetoActionException();
    } 
  
  /**
   * The state manager is updated before the inherited state. States 0 and 4 make the dialog
   * view-only and put the text area in state 0; all other states put it in state 1.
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
	}
   
    /**
   * Support for unlocking
   */
CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();

/**
 * This method and the ones below delegate the CLUnlocking contract to unlockingSupport.
 */
public void setUnlockingListener(CLUnlockingListener l) {
  unlockingSupport.setUnlockingListener(l);
}

public void removeUnlockingListener() {
  unlockingSupport.removeUnlockingListener();
}

/**
 * The release is forwarded only outside View Only (0) and Seeded data (4).
 */
public synchronized void fireLockRelease( Object source) {
  if (stateManager.getState()
      != 0
      && stateManager.getState() != 4) {
    unlockingSupport.fireLockRelease(source);
  }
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
       * Perform action on selected item.
       */
     public void actionPerformed(ActionEvent event) {
       // "OK", "Save" and "Cancel" are the commands of the inherited buttons. Vetoes from save and
       // from the full query view are swallowed here because those paths have already reported the
       // failure.
       if (event.getActionCommand().equals("OK")) {
         okButtonPressed();
       } else if (event.getActionCommand().equals("Save")) {
         try {
           saveButtonPressed();
         } catch (VetoActionException vae) {}
       } else if (event.getActionCommand().equals("Cancel")) {
         cancelButtonPressed();
       } else if ( event.getActionCommand().equals(ACTION_VIEW_FULL_QUERY)) {
          try { viewFullQueryButtonPressed();
          } catch (VetoActionException vae) {};
       }
     }

	 /**
	  * Validates first, so an invalid where clause never reaches the query view. The collection is
	  * cloned so the temporary field does not join the real filter list. In Edit New, the unsaved
	  * where clause text is added as a new field, so the preview includes it. A veto is rethrown
	  * unchanged.
	  */
	 protected void viewFullQueryButtonPressed() throws VetoActionException {
	 	try {
                        
	 	 validateData();
	 	   
	 	 DataSourceViewFullQueryDialog dlg = new DataSourceViewFullQueryDialog();
	 	 BizBeanCollection filterFieldsClone = (BizBeanCollection) filterFields.clone();
	 	 if (stateManager.getState() == 1) {
	 	 	DataSourceFilterField newField = new DataSourceFilterField();
	 	 	newField.setWhereClause(whereClauseTA.getText());
	 	 	filterFieldsClone.add(newField);	 	 
	 	 }
	 	 dlg.init(dataSource,filterFieldsClone);
		} catch (VetoActionException vae) {
		  throw vae;
		}
	 }
     
     /**
      * Pressed the save button.
      */
     protected boolean saveButtonPressed() throws VetoActionException {
       // In Edit New the field is added and the form is reset for another entry, which leaves
       // field null. Every other state applies changes to the existing field and moves to Edit
       // Clean. For example, Apply on an edited filter in state 2 ends in state 3 with an
       // apply-success status. On a veto the status shows a save failure and the veto propagates.
       boolean successfulAdd = true;
       try {
         validateData();
         boolean delayedCase = false;
         switch (stateManager.getState()) {
           case 1 :
			{
             addField();
             setStatusbarLabel(
                 new StringBuffer()
                     .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_ADD").getMessage())
                     .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
             remainingAddFieldCalls(false);
             break;
			}
           default :
             successfulAdd = saveField();
             setState(3);
             setStatusbarLabel(
                 new StringBuffer()
                     .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage())
                     .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
             break;
         }
         // Records that data was applied so the unlocking support can report it. The title is then
         // refreshed from the bean.
         setDataApplied(true);
         dialogPane.setDialogTitle(getDialogTitle());
         return successfulAdd;
       } catch (VetoActionException vae) {
         setStatusbarLabel(
             new StringBuffer()
                 .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage())
                 .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
         throw vae;
       }
     }
    
  /**
   * Always creates a fresh bean. Any owner that is not a DataSourceFilterFieldPanel is cast to
   * DataSourceWhereFilterPanel.
   */
  public void addField() {
    field = new DataSourceFilterField();
    gatherData(field);
	if ( fieldPanel instanceof DataSourceFilterFieldPanel) {
	    ((DataSourceFilterFieldPanel) fieldPanel).addField(field);
	} else {
		((DataSourceWhereFilterPanel) fieldPanel).addField(field);
	}
  }

  /**
   * saveButtonPressed passes false because addField has already handed the bean to the owner; true
   * would add it a second time. field is cleared at the end, so the next save in Edit New builds a
   * new bean and the title reverts.
   */
  protected void remainingAddFieldCalls(boolean doAddToFieldPanel) {
    notifyOfField(field);
    if (doAddToFieldPanel) {
    	if ( fieldPanel instanceof DataSourceFilterFieldPanel) {
    	    ((DataSourceFilterFieldPanel) fieldPanel).addField(field);
    	} else {
    		((DataSourceWhereFilterPanel) fieldPanel).addField(field);
    	}
    }
    setLoading(true);
    setDefaults();
    ((Component)componentSet.getComponentByProperty("prompt")).requestFocus();
    setLoading(false);
    field = null;
  }
  
      /**
       * Called only when the saveButton/applyButton is pressed.
       * Return success of the save operation
       */
      protected boolean saveField() {
        // Copies the form into the existing bean. A where-filter owner is told its table data
        // changed.
        gatherData(field);
        if ( fieldPanel instanceof  DataSourceWhereFilterPanel) {
			((DataSourceWhereFilterPanel) fieldPanel).filtersTableDataChanged();
        }
        // A token change is flagged only in Edit Dirty and only for a bean that is not new.
        // oldToken is then reset so the same change is not flagged on the next apply.
        if (isTokenChanged() && stateManager.getState() == 2 && !field.isNew() ) {
        	if ( fieldPanel instanceof  DataSourceFilterFieldPanel) {
	            ((DataSourceFilterFieldPanel) fieldPanel).setTokenChanged(true);
        	} else {
        		((DataSourceWhereFilterPanel) fieldPanel).setTokenChanged(true);
        	}
            oldToken = getToken();
        } 
        return fireNameChange();
      }
        
      /**
       * Always returns true. The rename event reaches only a DataSourceFilterFieldPanel owner, but
       * the prompt baseline is refreshed for either owner type.
       */
      protected boolean fireNameChange() {
        boolean successfulAdd = true;
        if (isPromptChanged()) {
          AddRemoveFieldEvent evt =
          new AddRemoveFieldEvent(fieldPanel, field, 3);
          if ( fieldPanel instanceof  DataSourceFilterFieldPanel) {
		     ((DataSourceFilterFieldPanel) fieldPanel).fireAddRemoveFieldEvent(evt);
    	  } 
          setOldPrompt();
        }
        return successfulAdd;
      }

  /**
   * Pressed the ok button.
   */
  protected void okButtonPressed() {
    isOkButtonPressed = true;
    boolean successfulAdd = true;
    try {
      if (stateManager.getState() == 1 || stateManager.getState() == 2) {
        successfulAdd = saveButtonPressed();
      }
      if (successfulAdd) {
        setStatusbarLabel(
            new StringBuffer()
                .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage())
                .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
      dialogPane.hideDialogPane();
      }
    } catch (VetoActionException vae) {
      setStatusbarLabel(
          new StringBuffer()
              .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_OK").getMessage())
              .append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
      return;
    } finally {
      isOkButtonPressed = false;
    }
  }
  
  
  /**
   * Pressed the cancel button.
   */
  final protected void cancelButtonPressed() {
    // Releases the lock (skipped in view-only states), clears the status bar and hides the dialog.
    // Unapplied edits are not gathered.
    fireLockRelease(this);
    dialogPane.setStatusbarLabel("");
    dialogPane.hideDialogPane();
  }
	
	   
    /**
     * Rethrow any class not found exceptions as NoClassDefFound
     * 
     * @param className string representation of a class
     * @return wrapped class
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static caches filled on first use by the conditional expressions in the map builders, shared
     * by all instances.
     */
    static Class dataSourceFilterDialogClass;
    static Class dataSourceFilterFieldClass;
    static Class clAutoCompletePanelClass;

    static Class clPanelClass;





}
