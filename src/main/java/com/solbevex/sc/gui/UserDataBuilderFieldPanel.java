/*
 * Lists the user data fields of the current user data definition in a table whose columns come
 * from one static column map shared by every instance, and opens the user data field dialog to add
 * or edit them. Each new or edit action reads the parameter set id and the scope from the boss's
 * UserDataCapsule. The scope then decides which of the two auxiliary field collections is handed
 * to the dialog and which one duplicate checks consult. Table selection changes drive the
 * inherited state and transition managers, and the edit action checks that state to choose between
 * an editable and a read-only dialog.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.field.applet.FieldDefinitionDialog;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.TransitionException;
import com.solbevex.core.util.BooleanVisibleDisplayRenderer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringVisibleDisplayRenderer;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.client.UserDataBoss;

import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;

/**
 * The definition panel contains information for the currently viewed 
 * user data definition.
 */
public class UserDataBuilderFieldPanel extends FieldPanel 
{  
  /**
   * Supplies the capsule, the editability flag and the security flag; setUserDataBoss can replace
   * it after construction.
   */
  protected UserDataBoss boss = null;
  
  /**
   * Cleared by the constructor for the listed parameter set ids and passed to every dialog except
   * the editable multi-field one.
   */
  private boolean bShowDependenciesTab = true;
  
  /**
   * Reset to null by newButtonPressed and set to the bean of the first selected row by
   * editButtonPressed.
   */
  protected Field currentlyViewedField;
  /**
   * Overwritten on each new or edit action; it stays null when newButtonPressed finds no capsule,
   * so isGlobalUserData returns false until a scope is read.
   */
  protected String scope = null;
  
  /**
   * Starts empty and is replaced wholesale by setGlobalContextFields, so callers share the
   * collection they pass in.
   */
  protected BizBeanCollection globalContextFields = new BizBeanCollection();
  
  protected BizBeanCollection contextSpecificFields = new BizBeanCollection();
  
  // define table information
  private static TableModelColumnMap columnMap = new TableModelColumnMap();  

  	 
  /**
   * Columns appear in the order they are added; addColumn's return value identifies the new column
   * for setColumnRenderer.
   */
  static
  {
    columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "PROMPT_COLUMN_LABEL.TXT"), "prompt");
    columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "TOKEN_COLUMN_LABEL.TXT"), "parameterToken");
    columnMap.addColumn(ResourceUtil.getValue("KSNC_Resources", "USER_DATA_COLUMN_LABEL.TXT"), "parameterColumnNumber");
    // The display flag gets a boolean renderer, while the required and display-only flags below
    // get a string renderer.
    columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DISPLAYED_COLUMN_LABEL.TXT"), "displayFlag"), new BooleanVisibleDisplayRenderer());
    columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_COLUMN_LABEL.TXT"), "componentType");
    columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_COLUMN_LABEL.TXT"), "validationName");
    columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "REQUIRED_COLUMN_LABEL.TXT"), "requiredFlag"), new StringVisibleDisplayRenderer());
    columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_ONLY_COLUMN_LABEL.TXT"), "displayOnlyFlag"), new StringVisibleDisplayRenderer());
  	
  }
 
  /**
   * Constructs an instance of the definition panel and builds all requisite pieces.
   */
  public UserDataBuilderFieldPanel(UserDataBoss udBoss) 
  {       
    boss = udBoss;
    // Stores the boss's security setting in the inherited field before any layout or state setup
    // runs.
    isSecurityEnabled = isSecurityEnabled();
    
    initLayout();
    // The state and transition managers are created here, before setState(0) and before the
    // listeners that trigger transitions are registered.
    setupStateManager();
    setupTransitionManager();
    setState(0);
    setupTableModel();
    registerListeners();
    // A non-editable boss replaces the initial state 0 with state 3, which editButtonPressed
    // treats as the read-only path.
    if(!udBoss.isEditable())
	setState(3);
    
        // For these parameter set ids, suppress the Dependencies tab.
       
	Integer parameterSetIdInteger = (Integer)boss.getUserDataCapsule().getFieldAt(UserDataCapsule.PARAMETER_SET_ID);
	// With no id in the capsule the Dependencies tab stays shown.
	if(parameterSetIdInteger != null)
	{
		int parameterSetId = parameterSetIdInteger.intValue();
		if(parameterSetId == 909
			|| parameterSetId == 951
			|| parameterSetId == 913
			|| parameterSetId == 953
			|| parameterSetId == 908
			|| parameterSetId == 300
			|| parameterSetId == 208
			|| parameterSetId == 310
			|| parameterSetId == 950
			|| parameterSetId == 910
			|| parameterSetId == 309
			|| parameterSetId == 952
			|| parameterSetId == 904
			|| parameterSetId == 1000 )
	    {
	    	bShowDependenciesTab = false;
	    }	
	}
  }
  
  /**
   * Gets the column header information for the user data definition.
   * @return the column map
   */
  public TableModelColumnMap getColumnInfo()
  {
    // Every panel returns the same static map, so a change to it affects all instances.
    return columnMap;
  }
  
  public boolean isSecurityEnabled()
  {
    // Reads the current boss on each call, so it follows a boss set later through setUserDataBoss.
    return boss.isSecurityEnabled();
  }
  
  /**
   * Opens the field dialog for a new user data field.
   */
  protected void newButtonPressed()
  {
  	// Stays -1 when there is no capsule, the id is null or its text is not an integer; an Integer
  	// 950 parses through toString to 950.
  	int parameter_set_id = -1;
  	UserDataCapsule udCap = boss.getUserDataCapsule();
  	scope = null;

  	if (udCap != null)
  	{
		try
		{
			// As in the constructor, a null id in field 0 leaves the parameter set id at -1.
			Object idField = udCap.getFieldAt(UserDataCapsule.PARAMETER_SET_ID);
			if (idField != null)
				parameter_set_id = Integer.parseInt(idField.toString());
		}
		catch (NumberFormatException e)
		{
	  		parameter_set_id = -1;
		}
		// Without a capsule the scope stays null, which takes the non-CONTEXT branches below.
		scope = udCap.getScope();  		
	}
  	currentlyViewedField = null;
	// Mode 1 with no field, unlike the edit dialogs, which use mode 3 or 0.
	FieldDefinitionDialog fieldDialog = new UserDataBuilderFieldDialog(this, null, isSecurityEnabled(), 1, "User Data Field", parameter_set_id, bShowDependenciesTab);
  	    	
  	// Refresh the fields list from the screen.
  	if("CONTEXT".equals(scope))
   	{
   		// For CONTEXT scope the global context fields are passed to the dialog before the panel's
   		// own fields.
   		fieldDialog.notifyOfField(getGlobalContextFields(), null);
    }
    fieldDialog.notifyOfField(fields, null);
    
    // CONTEXT scope passes the global context fields to notifyRemoveField; any other scope, null
    // included, passes the context-specific fields.
    if ("CONTEXT".equals(scope))
    {
      	fieldDialog.notifyRemoveField(getGlobalContextFields().toList());
    }
    else
    {
      	fieldDialog.notifyRemoveField(getContextSpecificFields().toList());    		
    }
    
    // The listener is set before initInitiallyLocked is called, and neither runs when no unlocking
    // listener exists.
    if (unlockingListener != null)
    {
    	fieldDialog.setUnlockingListener(unlockingListener);
    	fieldDialog.initInitiallyLocked();
	}
    fieldDialog.showDialog();    
  }
  
  protected void editButtonPressed() 
  {
    int [] selected = getSelectedTableRows();
    
	int parameter_set_id = -1;
	UserDataCapsule udCap = boss.getUserDataCapsule();
	try
	{
		if (udCap.getFieldAt(UserDataCapsule.PARAMETER_SET_ID) != null)
			parameter_set_id = Integer.parseInt(udCap.getFieldAt(UserDataCapsule.PARAMETER_SET_ID).toString());
	}
	catch (NumberFormatException e)
	{
  		parameter_set_id = -1;
	}
  	scope = udCap.getScope();


   	// With several rows selected, only the first becomes the currently viewed field.
   	currentlyViewedField = (Field) fieldTableModel.getBean(selected[0]);

   // States 3 and 4 open the dialog in mode 0 and skip the field notifications; any other state
   // uses mode 3.
   if(stateManager.getState() != 3 && stateManager.getState() != 4 )
   {
    	FieldDefinitionDialog fieldDialog = null;
    	if(selected.length > 1)
    	{
			// The dialog gets every selected field in selection order, and no field collections
			// are passed to it.
			ArrayList editFields = new ArrayList(selected.length);
			for (int i = 0; i < selected.length; i++)
			{
	  			Field f = (Field) fieldTableModel.getBean(selected[i]);
	  			editFields.add(f);
			}
			fieldDialog = new UserDataBuilderFieldDialog(this, editFields, isSecurityEnabled(), 3,  "User Data Field", true, parameter_set_id);
    	}
    	else
    	{
		   fieldDialog = new UserDataBuilderFieldDialog(this, currentlyViewedField, isSecurityEnabled(), 3,  "User Data Field", parameter_set_id, bShowDependenciesTab);
   	    	// This is the same bean as currentlyViewedField, passed alongside each collection.
   	    	Field f = (Field) fieldTableModel.getBean(selected[0]);
   	    	
   	    	// Refresh the fields list from the screen.
   	    	if(scope.equals("CONTEXT"))
		   	{
		   		// The global context collection is passed with an extra false argument, unlike the
		   		// call for the panel's own fields.
		   		fieldDialog.notifyOfField(getGlobalContextFields(), f, false);
    		}
    		fieldDialog.notifyOfField(fields, f);
	    	if (scope.equals("CONTEXT"))
			{
				fieldDialog.notifyRemoveField(getGlobalContextFields().toList());
			}
			else
			{
	    		fieldDialog.notifyRemoveField(getContextSpecificFields().toList());
    		}
    	}
    	if (unlockingListener != null)
    	{
    		fieldDialog.setUnlockingListener(unlockingListener);
    		fieldDialog.initInitiallyLocked();
    	}
		fieldDialog.showDialog();
   		// The table is refreshed only on the editable path, after showDialog returns.
   		fieldTableModel.updateTable();
 	}
 	
 	else // if we come in here when screen is locked ...
 	{
   		FieldDefinitionDialog fieldDialog = null;
    	if(selected.length > 1)
    	{
			ArrayList editFields = new ArrayList(selected.length);
			for (int i = 0; i < selected.length; i++)
			{
	  			Field f = (Field) fieldTableModel.getBean(selected[i]);
	  			editFields.add(f);
			}
			fieldDialog = new UserDataBuilderFieldDialog(this, editFields, isSecurityEnabled(), 0,  "User Data Field", true, parameter_set_id, bShowDependenciesTab);
    	}
    	else
    	{
		   fieldDialog = new UserDataBuilderFieldDialog(this, currentlyViewedField, isSecurityEnabled(), 0,  "User Data Field", parameter_set_id, bShowDependenciesTab);
    	}
    	if (unlockingListener != null)
    	{
    		fieldDialog.setUnlockingListener(unlockingListener);
    		fieldDialog.initInitiallyLocked();
    	}
	 	fieldDialog.showDialog();
	}		
  }
  
  public void setGlobalContextFields(BizBeanCollection globalFields)
  {
  	globalContextFields = globalFields;
  }
  
  public BizBeanCollection getGlobalContextFields()
  {
  	return globalContextFields;
  }
  
  public void setContextSpecificFields(BizBeanCollection contextFields)
  {
  	contextSpecificFields = contextFields;
  }
  
  public BizBeanCollection getContextSpecificFields()
  {
  	return contextSpecificFields;
  }
  
  public void setUserDataBoss(UserDataBoss newBoss)
  {
  	boss = newBoss;
  }
  
  public UserDataBoss getUserDataBoss()
  {
  	return boss;
  }
  
  public String getFieldTypeConstant()
  {
  	return "User Data Field";
  }
  
  public boolean isGlobalUserData()
  {
  	// True only when the scope is exactly "GLOBAL"; null or any other value gives false.
  	return "GLOBAL".equals(scope);
  }
  
  // Validate the field names across user data parameters and globals.
  public boolean isDuplicateField(Field field, String currentValue, String property)
  {
	// Non-global user data is checked against the global context fields,
	// global user data against the context specific fields.
	if(!scope.equals("GLOBAL") && fieldExists(globalContextFields, currentValue, property))
		return true;
	
	if(scope.equals("GLOBAL") && fieldExists(contextSpecificFields, currentValue, property))
		return true;
	
	// The panel's own fields are checked last; the field being edited is skipped by identity, so
	// keeping its current token is not a duplicate, while another field with that token returns
	// true.
	for (int i = 0; i < fields.size(); i++)
	{
		Field f = (Field) fields.get(i);
		
		// Values here are compared through toString, while fieldExists compares the code of a
		// CodeString property.
		String value = f.getProperty(property).toString();
		
		if (value.equals(currentValue) && f != field)
		    { return true; }
	}
	return false;
  }
  
  /**
   * Scans the given collection in order and returns true on the first match; an empty collection
   * gives false.
   */
  public boolean fieldExists(BizBeanCollection fields, String currentValue, String property)
  {
	for(int i = 0; i < fields.size(); i++)
	{
		Field f = (Field) fields.get(i);
		String valueAtIndex = null;
		if (f.getProperty(property) instanceof CodeString)
			valueAtIndex = ((CodeString) f.getProperty(property)).getCodeAsString();
		else
			valueAtIndex = (String) f.getProperty(property);
			
		if( valueAtIndex.equals(currentValue) )
		    { return true; }
	}
	return false;
  }


 
 		  /**
		   * Notification that a selection has occurred in a table.
		   *
		   * @param	event the ListSelectionEvent object.
		   *
		   */
		  public void valueChanged(ListSelectionEvent event) 
		  {
		    // Only events from this table's selection model with a non-negative first index cause
		    // a transition.
		    if (event.getSource() == fieldTable.getSelectionModel() && event.getFirstIndex() >= 0)  
		    {
		      try
		      {
				// No rows go to state 2 and one row to state 0; several rows go to state 1 only
				// when security is enabled and isAllowSecurity accepts every selected row,
				// otherwise to state 3.
				switch (fieldTable.getSelectedRowCount())
				{
			      case 0:
							
									transManager.doTransition(stateManager,2);
									break;
			      case 1:
									transManager.doTransition(stateManager,0);
									break;
			      default:
					
					boolean enableEdit = isAllowSecurity(getSelectedTableRows());
					
					if(isSecurityEnabled() && enableEdit)
					{
					transManager.doTransition(stateManager,1);
					}
					else
					  {
					    transManager.doTransition(stateManager,3);
					  }
			      	}


		      }
		      catch (TransitionException t)
		      {
			// A failed transition is shown to the user in a message dialog instead of being
			// thrown.
			CLOptionPane.showMessageDialog(this, t);
		      }
		    }
		  }






  }
