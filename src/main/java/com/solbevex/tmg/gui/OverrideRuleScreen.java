/*
 * Registers the column, data and layout maps for override rules under ids 79 and 263, which are
 * the values of entityID and queryEntityID in init. It then builds the New and Open menu items and
 * a workbench over those same two ids. init must call setupMaps before it reads map 79, because
 * that map only exists in DataMapManager after setupDataMaps has added it. Field ids tie the data
 * maps to the layout maps, so an id added to one map needs a matching entry in the other.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.entity.AutoCompValidation;
import com.solbevex.core.entity.ColumnMapManager;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.DataMapManager;
import com.solbevex.core.entity.DropDownValidation;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.entity.LayoutMapManager;
import com.solbevex.core.entity.QueryValidation;
import com.solbevex.core.entity.TextValidation;
import com.solbevex.core.entity.YesNoValidation;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.DefaultWorkbench;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.tmg.capsule.OverrideRuleCapsule;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class OverrideRuleScreen extends CLScreen {
	
	public void init(String name, Icon icon, CLScreenGroup group) {	
		super.init(name, icon, group);

		// These two ids are repeated as literals in setupColumnMaps, setupDataMaps and
		// setupLayoutMaps. If one is changed without the others, the workbench points at maps that
		// were never registered.
		int queryEntityID		= 263;
		int entityID			= 79;
		// Must run before getDataMap below, because the map read on the next line is the one
		// setupDataMaps registers. Its entity name feeds the menu label and the workbench title.
		setupMaps();

		DataMap		map		= DataMapManager.getDataMap(entityID);
	
		//--- Setup new menu
		CLMenuItem	mi		= new CLMenuItem(map.getEntityName());		
	    // New is a submenu rather than a single item. Its first entry carries the entity name and
	    // stays enabled, while the query entry below is added disabled.
	    CLMenu menu		= new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
	    
		menu.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
		menu.add(mi);
		mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));	
		mi.setEnabled(false);
		menu.add(mi);
		// Stored for getFileNewMenuItem, which is the only other place that reads it.
		fileNewMI		= menu;

		//--- Setup open menu
		mi				= new CLMenuItem(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "OPEN_MENU_ITEM.TXT"),
												new String[] { map.getEntityName() + "" }));
		// The Open item takes its label from a resource pattern filled with the entity name, and
		// its mnemonic from a separate resource.
		mi.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "OPEN_MENU_ITEM_SHORTCUT.TXT"));
		fileOpenMI		= mi;
		
		//--- Setup workbench
		workbench		= new OverrideRuleWorkbench(queryEntityID, entityID);
		// The title pattern gets the entity name as its only argument. The + "" turns a null name
		// into the text "null" instead of passing null to the formatter.
		workbench.setTitle(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_TITLE.TXT"),
															new String[] { map.getEntityName() + "" }));
		workbench.setFileTitle("");
		workbench.setSavable(true);
		workbench.setClosable(false);
		workbench.setMaximizable(true);
		workbench.setIconifiable(true);
		workbench.setResizable(true);
		workbench.setVisible(true);
		// Starts at the origin, 645 by 240. The resizable and maximizable flags above let the user
		// enlarge it.
		workbench.setBounds(0, 0, 645, 240);
		// The internal frame is given by class name as a string, so renaming or moving
		// OverrideRuleInternalFrame is not caught at compile time.
		workbench.setInternalFrameClassName("com.solbevex.tmg.gui.OverrideRuleInternalFrame");
		addInternalFrame(workbench);

	}

	/**
	 * Called from init before any map is read back. Each step registers under fixed ids that init
	 * and setupLayoutMaps also use.
	 */
	protected void setupMaps() {
		setupColumnMaps();
		setupDataMaps();
		setupLayoutMaps();
	}

	protected void setupColumnMaps() {
		// Column map 79 comes straight from the capsule's COL_INFO array, and setupDataMaps sizes
		// data map 79 from the same array.
		ColumnMapManager.createColumnMap(79, OverrideRuleCapsule.COL_INFO);
	}

	protected void setupDataMaps() {
		DataMap map;
		DataInfo	dataInfo[];

		// Each DataInfo pairs a field id, a widget name, a localized prompt and a validation, and
		// the ids are the keys the detail layout uses. Ids 21, 22, 19 and 20 share the widget name
		// RsWbQpEnabledFlag and an identical validation, differing only in id and prompt. The
		// region entry builds its validation from SessionManager.getUser().getRegion(), so this
		// needs a user in the session, because getRegion is called on that result directly.
		dataInfo = new DataInfo[] {		
		        new DataInfo(6, "DrIfOverrideRuleName", 
		        				ResourceUtil.getValue("KTMG_Resources", "OVERRIDE_RULE_NAME_PROMPT.TXT"), new TextValidation(80, true)), 
		        new DataInfo(7, "DrIfDescription", 
		        				ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextValidation(240, false)), 
				new DataInfo(8, "DrIfWorkItemType", 
								ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_TYPE_PROMPT.TXT"), new DropDownValidation(DropDownValidation.BLANK, 0, false)), 
				new DataInfo(9, "DrIfWorkItemSet", 
								ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_SET_PROMPT.TXT"), new AutoCompValidation(false, false)), 
				new DataInfo(10, "DrIfWorkItem", 
								ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_PROMPT.TXT"), new AutoCompValidation(false, false)),
				new DataInfo(11, "RsIfHdDepartmentAutoComp", 
								ResourceUtil.getValue("KTMG_Resources", "DEPARTMENT_OF_RESOURCE_PROMPT.TXT"), new AutoCompValidation(false, false)),
				new DataInfo(12, "RscRscTitle", 
								ResourceUtil.getValue("KNTA_Resources", "TITLE_PROMPT.TXT"), new DropDownValidation(DropDownValidation.BLANK, 0, false)), 
				new DataInfo(14, "RsIfHdDefaultRate", 
								ResourceUtil.getValue("KTMG_Resources", "PER_HOUR_PROMPT.TXT"), new TextValidation(10, 3, 2, false)), 
				new DataInfo(15, "RsIfHdDefaultApprovalTypeCode", 
								ResourceUtil.getValue("KTMG_Resources", "TIME_SHEET_APPROVAL_PROMPT.TXT"), new DropDownValidation(0, false)), 
				new DataInfo(17, "RsIfHdDefaultBillingTypeCode", 
								ResourceUtil.getValue("KTMG_Resources", "BILLING_APPROVAL_PROMPT.TXT"), new DropDownValidation(0, false)),
				new DataInfo(21, "RsWbQpEnabledFlag", 
							ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODES_UPDATEABLE_LABEL.TXT"), 
							new DropDownValidation(DBConstants.BLANK_CS,0, false, true)),
				new DataInfo(22, "RsWbQpEnabledFlag", 
							ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODES_REQUIRED_LABEL.TXT"), 
							new DropDownValidation(DBConstants.BLANK_CS,0, false, true)),
				new DataInfo(19, "RsWbQpEnabledFlag", 
							ResourceUtil.getValue("KTMG_Resources", "OVERRIDE_RESOURCE_CHARGE_CODES_PROMPT.TXT"), 
							new DropDownValidation(DBConstants.BLANK_CS,0, false, true)),
				new DataInfo(20, "RsWbQpEnabledFlag", 
							ResourceUtil.getValue("KTMG_Resources", "OVERRIDE_WORK_ALLOC_CHARGE_CODES_PROMPT.TXT"), 
							new DropDownValidation(DBConstants.BLANK_CS,0, false, true)),
				new DataInfo(23, "RsIfHdEnabledFlag", 
								ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), new YesNoValidation()),
				new DataInfo(24, "RsIfHdRegionDropDown", 
								ResourceUtil.getValue("KTMG_Resources", "REGION_PROMPT.TXT"), 
								new DropDownValidation(SessionManager.getUser().getRegion(), 1, false, false))
		};
	
		// Data map 79 takes its column count from COL_INFO.length and a column name from
		// COL_INFO[6]. The capsule's COL_INFO therefore needs at least seven entries, or this line
		// throws ArrayIndexOutOfBoundsException. The capsule class is passed by name as a string.
		map = new DataMap(79, ResourceUtil.getValue("KTMG_Resources", "OVERRIDE_RULE_ENTITY_NAME.TXT"),
							"DrIf", "DR", dataInfo, OverrideRuleCapsule.COL_INFO.length,
							1265, "OVERRIDE_RULE_ID",
							OverrideRuleCapsule.COL_INFO[6].getColumnName(), 
							"com.solbevex.tmg.capsule.OverrideRuleCapsule");
		// Registered here so that init can read it back by id as soon as setupMaps returns.
		DataMapManager.addDataMap(map);

		// Query fields for id 263: id 0 carries a QueryValidation, and ids 9 to 17 mostly reuse
		// the detail prompts. The department prompt, however, comes from KDRV_Resources instead of
		// KTMG_Resources.
		dataInfo = new DataInfo[] {		
				new DataInfo(0, "DrWbQpQuerycombo", ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"), new QueryValidation()),
				new DataInfo(9, "DrWbQpUsernameText", 
								ResourceUtil.getValue("KTMG_Resources", "OVERRIDE_RULE_NAME_PROMPT.TXT"), new TextValidation(80)),
				new DataInfo(10, "ReWbQpUsernameText", 
								ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextValidation(80)),	
				new DataInfo(11, "DrIfWorkItemType", 
								ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_TYPE_PROMPT.TXT"), new DropDownValidation(DropDownValidation.BLANK, 1, false)), 
				new DataInfo(12, "DrIfWorkItemSet", 
								ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_SET_PROMPT.TXT"), new AutoCompValidation(false, false)), 
				new DataInfo(13, "DrIfWorkItem", 
								ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_PROMPT.TXT"), new AutoCompValidation(false, false)),
				new DataInfo(14, "RsIfHdDepartmentAutoComp", 
								ResourceUtil.getValue("KDRV_Resources", "DEPARTMENT_PROMPT.TXT"), new AutoCompValidation(false, false)),
				new DataInfo(15, "RscRscTitle", 
								ResourceUtil.getValue("KNTA_Resources", "TITLE_PROMPT.TXT"), new DropDownValidation(DropDownValidation.BLANK, 1, false)),
				new DataInfo(16, "CcWbQpEnabledchoice", 
								ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), new DropDownValidation(TextConstants.ALL_CODESTRING, 1)),
				new DataInfo(17, "RsIfHdRegionDropDown", 
								ResourceUtil.getValue("KTMG_Resources", "REGION_PROMPT.TXT"), 
								new DropDownValidation(DropDownValidation.BLANK, 1, false))
	
		};
		// Unlike map 79, this map is sized from QueryCapsule.COL_INFO and is given no id column or
		// capsule class name.
		map = new DataMap(263, ResourceUtil.getValue("KTMG_Resources", "OVERRIDE_RULE_ENTITY_NAME.TXT"), "DrWb", "DR", 
									dataInfo, QueryCapsule.COL_INFO.length);
		DataMapManager.addDataMap(map);
	}

	protected void setupLayoutMaps() {
		LayoutMap	layoutMap;
		LayoutInfo	layoutInfo[];

		//--- Setup detail layout map
		layoutInfo = new LayoutInfo[] {
				new LayoutInfo(6, 1, 1, 8, 1, 1.0, 0),
				new LayoutInfo(7, 1, 2, 8, 1, 1.0, 0),
				new LayoutInfo(23, 1, 3, 4, 1, 1.0, 0), 
				new LayoutInfo(8, 1, 4, 4, 1, 1.0, 0), 
				new LayoutInfo(9, 1, 5, 8, 1, 1.0, 0), 
				new LayoutInfo(10, 1, 6, 8, 1, 1.0, 0),
				new LayoutInfo(11, 1, 7, 4, 1, 1.0, 0), 
				new LayoutInfo(12, 1, 8, 4, 1, 1.0, 0), 
				new LayoutInfo(15, 1, 9, 4, 1, 1.0, 0),
				new LayoutInfo(17, 1, 10, 4, 1, 1.0, 0),
				new LayoutInfo(24,1, 11, 4, 1, 1.0, 0), 
				new LayoutInfo(14, 1, 12, 4, 1, 1.0, 0), 
				new LayoutInfo(21, 1, 13, 4, 1, 1.0, 0), 
				new LayoutInfo(22, 1, 14, 4, 1, 1.0, 0), 
				new LayoutInfo(19, 1, 15, 4, 1, 1.0, 0), 
				new LayoutInfo(20, 1, 16, 4, 1, 1.0, 0), 
				new LayoutInfo("Charge Code List Panel", "com.solbevex.tmg.gui.ChargeCodeListPanel", 1, 17, 4, 1, 1, 1)
		};
		// In each numeric entry above, the first argument is a field id from data map 79, and each
		// of that map's sixteen ids appears exactly once. The third argument counts 1 to 17 down
		// the list, so it is the list order here, not the DataInfo order, that sets the sequence;
		// for example, the enabled field, id 23, gets 3. The last entry is a named panel, built
		// from the ChargeCodeListPanel class name, rather than a data field.
		layoutMap = new LayoutMap(79, layoutInfo, 650, 600, false);
		LayoutMapManager.addLayoutMap(layoutMap);

		//--- Setup open query map
		layoutInfo = new LayoutInfo[] {			
				new LayoutInfo(0, 1, 1),
				new LayoutInfo(9, 1, 2, 8),
				new LayoutInfo(10, 1, 3, 8),
				new LayoutInfo(11, 1, 4, 4),
				new LayoutInfo(12, 1, 5, 8),
				new LayoutInfo(13, 1, 6, 8),
				new LayoutInfo(14, 1, 7, 8),
				new LayoutInfo(15, 1, 8, 4), 
				new LayoutInfo(16, 5, 8, 4)
		};
		
		// The query layout uses shorter LayoutInfo forms. Id 16 is the only entry whose second
		// value is not 1, and it shares its third value, 8, with id 15.
		layoutMap = new LayoutMap(263, layoutInfo);
		LayoutMapManager.addLayoutMap(layoutMap);
	}

	/**
	 * Returns the New submenu built in init. It is null until init has run, since the field is
	 * only assigned there.
	 */
	public JMenuItem getFileNewMenuItem() {
		return fileNewMI;
	}
	public JMenuItem getFileOpenMenuItem() {
		return fileOpenMI;
	}
	/**
	 * These three fields are assigned only in init. The two menu fields are read through the
	 * getters, and workbench is not read again in this class.
	 */
	private JMenuItem			fileNewMI;
	private JMenuItem			fileOpenMI;
	private DefaultWorkbench	workbench;

}
