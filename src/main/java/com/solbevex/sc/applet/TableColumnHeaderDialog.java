/*
 * Builds the property map and the layout map that the table column header definition dialog uses.
 * Each map is cached in the inherited maps under this dialog's class name, so later dialogs of the
 * same class reuse the first one built. The property map gives seven properties their
 * resource-bundle labels and validations. The layout map places them on a grid under a tabbed pane
 * of attribute, default and storage panels. The classes these maps need are loaded by name through
 * loadClass on first use and kept in static fields.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.DropDownPropertyValidation;
import com.solbevex.core.arch.oji.NoopPropertyValidation;
import com.solbevex.core.arch.oji.TextPropertyValidation;
import com.solbevex.core.arch.oji.YesNoPropertyValidation;
import com.solbevex.core.field.applet.FieldDefinitionDialog;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.util.ResourceUtil;

/**
 * "Table Column Headers" definition dialog.
 **/
public class TableColumnHeaderDialog extends FieldDefinitionDialog
{
	/**
	 * These static class fields stay null until a map build first needs them; from then on every
	 * instance shares the loaded class.
	 */
	static Class fieldClass;
	static Class autoCompletePanelClass;
	static Class tabbedPaneClass;
	static Class fieldAttributesPanelClass;
	static Class fieldDefaultPanelClass;
	static Class fieldStoragePanelClass;
	
	public TableColumnHeaderDialog(FieldPanel panel,Field field,boolean showSecurity,int state,String entityType)
	{
		super(panel,field,showSecurity,state,entityType);
	}
	
	protected BizBeanPropertyMap buildPropertyMap()
	{
		BizBeanPropertyMap map;
		
		// See if map is cached
		map = (BizBeanPropertyMap) fieldPropertyMaps.get(getClass().getName());
		// On a cache hit the shared map is returned as is, so the additions below run only once
		// per dialog class.
		if(map != null)
		{
			return map;
		}
		
		// Build map
		map = new BizBeanPropertyMap(41, ResourceUtil.getValue("KNTA_Resources", "TABLE_COMPONENT_ENTITY_NAME.TXT"),"RfDf",-1,fieldClass == null ? (fieldClass = loadClass("com.solbevex.core.field.bean.Field")) : fieldClass);
		
		// The order of the addInfo calls is the order of the properties in the map; the first
		// argument of each is the name that the layout map looks up, such as "prompt".
		map.addInfo(new BizBeanPropertyInfo("prompt","RfDfPn",ResourceUtil.getValue("KSNC_Resources", "COLUMN_HEADER_PROMPT.TXT"),new TextPropertyValidation(50,true)));
		map.addInfo(new BizBeanPropertyInfo("description","RfDfPnDescription",ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"),new TextPropertyValidation(240)));
		// The third argument is a string of punctuation characters that is handed to the token's
		// text validation along with the lengths 30 and 1.
		map.addInfo(new BizBeanPropertyInfo("parameterToken","RfDfPnToken",ResourceUtil.getValue("KNTA_Resources", "COLUMN_TOKEN_PROMPT.TXT"),new TextPropertyValidation(30,1,"[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-",true)));
		map.addInfo(new BizBeanPropertyInfo("enabledFlag","RfDfPnEnabled",ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"),new YesNoPropertyValidation(true)));
		map.addInfo(new BizBeanPropertyInfo("validationCS","RfDfPnValidationTableCompType",ResourceUtil.getValue("KNTA_Resources", "VALIDATION_PROMPT.TXT"),new NoopPropertyValidation()));
		map.addInfo(new BizBeanPropertyInfo("componentType","RfDfPnComponenttype",ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_PROMPT.TXT"),new DropDownPropertyValidation(NONE,0)));
		map.addInfo(new BizBeanPropertyInfo("multiFlag","RfDfPnMulti",ResourceUtil.getValue("KNTA_Resources", "MULTI_SELECT_ENABLED.TXT"),new YesNoPropertyValidation(false)));
		
		// Cache map
		fieldPropertyMaps.put(getClass().getName(),map);
		
		return map;
	}
	
	protected BizBeanLayoutMap buildLayoutMap(String fieldType)
	{
		BizBeanLayoutMap map;
		
		// See if map is cached
		map = (BizBeanLayoutMap) fieldLayoutMaps.get(getClass().getName());
		if(map != null)
		{
			return map;
		}
		
		// Build map
		map = new BizBeanLayoutMap(41, 650, 300, false);
		
		// The integers place each property on the layout grid, starting at column 1 or 3 and rows
		// 1 to 7; the two doubles are its weights.
		map.addInfo(new BizBeanLayoutInfo("prompt",1,1,2,1,1.0,0.0));
		map.addInfo(new BizBeanLayoutInfo("parameterToken",3,1,2,1,1.0,0.0));
		map.addInfo(new BizBeanLayoutInfo("description",1,2,4,1,1.0,0.0));
		map.addInfo(new BizBeanLayoutInfo("enabledFlag",1,4,2,1,1.0,0.0));
		map.addInfo(new BizBeanLayoutInfo("Validation",autoCompletePanelClass == null ? (autoCompletePanelClass = loadClass("com.solbevex.core.gui.beans.CLAutoCompletePanel")) : autoCompletePanelClass,1,5,2,2,1.0,0.0));
		map.addInfo(new BizBeanLayoutInfo("componentType",3,5,2,1,1.0,0.0));
		map.addInfo(new BizBeanLayoutInfo("multiFlag",3,6,2,1,1.0,0.0));
		// The tab pane starts at row 7 and spans four columns; its three panels each receive
		// fieldType as their only constructor argument.
		map.addInfo(new BizBeanLayoutInfo("TAB_PANE",tabbedPaneClass == null ? (tabbedPaneClass = loadClass("com.solbevex.core.gui.beans.CLTabbedPane")) : tabbedPaneClass,1,7,4,new BizBeanLayoutInfo[]{
			new BizBeanLayoutInfo(TAB_ATTRIBUTES,fieldAttributesPanelClass == null ? (fieldAttributesPanelClass = loadClass("com.solbevex.core.field.applet.FieldAttributesPanel")) : fieldAttributesPanelClass,null,new Object[]{fieldType})
			,new BizBeanLayoutInfo(TAB_DEFAULT,fieldDefaultPanelClass == null ? (fieldDefaultPanelClass = loadClass("com.solbevex.core.field.applet.FieldDefaultPanel")) : fieldDefaultPanelClass,null,new Object[]{fieldType})
			,new BizBeanLayoutInfo(TAB_STORAGE,fieldStoragePanelClass == null ? (fieldStoragePanelClass = loadClass("com.solbevex.core.field.applet.FieldStoragePanel")) : fieldStoragePanelClass,null,new Object[]{fieldType})
		}));
		
		// These lookups need the entries added above, so they must come after the addInfo calls.
		map.getPropertyInfo("componentType").setEnabled(false);
		map.getPropertyInfo("multiFlag").setAutoEnable(false);
		
		// Cache map
		fieldLayoutMaps.put(getClass().getName(),map);
		
		return map;
	}
	
	/*
	 * Load class
	 */
	static Class loadClass(String className)
	{
		try
		{
			// The class is resolved through Class.forName, which also initializes it.
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// The checked ClassNotFoundException is rethrown as an Error with the same message, so
			// the lazy-load ternaries need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
