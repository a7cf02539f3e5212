/*
 * Registers the column, data and layout maps for a charge-code entity (ID 76) and its query entity
 * (ID 262). It then builds the File->New and File->Open menu entries and a ChargeCodeWorkbench
 * shown as an internal frame. init runs setupMaps before reading the DataMap from DataMapManager,
 * because the entity name in the menu labels and workbench title comes from the map registered
 * there. The static setup methods write into shared managers. setupMapsStatic guards them with the
 * initialized flag for callers outside the screen; init calls them again on every run without
 * checking that flag.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.capsule.QueryCapsule;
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
import com.solbevex.tmg.capsule.ChargeCodeCapsule;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class ChargeCodeScreen extends CLScreen {


	/**
	 * Read and set only by setupMapsStatic; the instance setupMaps path never touches it.
	 */
	private static boolean initialized = false;

	private DefaultWorkbench	workbench;

	/**
	 * Holds the whole New submenu (a CLMenu), not a single item; null until init runs.
	 */
	private JMenuItem	fileNewMI;
	private JMenuItem	fileOpenMI;

	public void init(String name, Icon icon, CLScreenGroup group) {
		super.init(name, icon, group);
		// These IDs must match the ones the static setup methods register, since getDataMap and
		// the workbench look maps up by them.
		int queryEntityID = 262;
		int entityID = 76;
		
		// Must come before getDataMap below, which reads the map registered here.
		setupMaps();
		
		// Get the DataMap
		DataMap dataMap = DataMapManager.getDataMap(entityID);
	
		// Build the File->New menu and menu item
		CLMenuItem menuItem = new CLMenuItem(dataMap.getEntityName());
		CLMenu newMenu	= new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
		
		newMenu.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
		newMenu.add(menuItem);
		// Second entry in the New submenu, a query item that stays disabled.
		menuItem = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
		menuItem.setEnabled(false);
		newMenu.add(menuItem);

		fileNewMI = newMenu;
	
		// Build the File->Open menu item
		menuItem = new CLMenuItem(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "OPEN_MENU_ITEM.TXT"), new String[] { "" + dataMap.getEntityName() }));
		// The Open item's label is the entity name formatted into a resource message.
		menuItem.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "OPEN_MENU_ITEM_SHORTCUT.TXT"));
		fileOpenMI = menuItem;
		
		// Build / init the workbench
		workbench = new ChargeCodeWorkbench(queryEntityID, entityID);
		
		// Set the preferences
		workbench.setTitle(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_TITLE.TXT"), new String[] { "" + dataMap.getEntityName() }));
		workbench.setFileTitle("");
		workbench.setSavable(true);
		workbench.setClosable(false);
		workbench.setMaximizable(true);
		workbench.setIconifiable(true);
		workbench.setResizable(true);
		workbench.setVisible(true);
		// Opens at the top-left corner, 645 by 240 pixels.
		workbench.setBounds(0, 0, 645, 240);
		// The frame class is named by a string literal, so renaming ChargeCodeInternalFrame also
		// needs this text changed.
		workbench.setInternalFrameClassName("com.solbevex.tmg.gui.ChargeCodeInternalFrame");
		
		addInternalFrame(workbench);
	}


	/**
	 * Instance route to the three static setup steps, in the order column, data, then layout maps;
	 * unlike setupMapsStatic it runs them every time.
	 */
	protected void setupMaps() {

		setupColumnMaps();
		setupDataMaps();
		setupLayoutMaps();
	
	}

	/* Sets up the maps once, so they can be used from outside this screen. */
	public static synchronized void setupMapsStatic() {
		if (! initialized) {
			setupColumnMaps();
			setupDataMaps();
			setupLayoutMaps();
			initialized = true;
		}
	}
	
	/**
	 * Registers ChargeCodeCapsule's column descriptions under 76, the same ID used by the entity
	 * DataMap and LayoutMap.
	 */
	protected static void setupColumnMaps() {

		ColumnMapManager.createColumnMap(76, ChargeCodeCapsule.COL_INFO);
	
	}
	
	
	/**
	 * Builds two DataMaps: entity 76 with fields numbered 6 to 11, and query entity 262 with the
	 * query selector at 0 and criteria at 9 to 14. The same numbers appear as the first argument
	 * of each LayoutInfo in setupLayoutMaps, so the two lists must be changed together.
	 */
	protected static void setupDataMaps() {
		
		// Capsule entity
		DataInfo[] dataInfo = new DataInfo[] { 
			new DataInfo(
				6,
				"CcIfChargeCodeName", 
				ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_NAME_PROMPT.TXT"), 
				new TextValidation(80, true)
			),
			new DataInfo(
				7,
				"CcIfDescription", 
				ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), 
				new TextValidation(240, true)
			),
			new DataInfo(
				8,
				"CcIfChargeCodeCat", 
				ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_CATEGORY_PROMPT.TXT"), 
				new DropDownValidation(
					DropDownValidation.BLANK,
					0,
					false
				)
			),
 			new DataInfo(
				9,
				"RsIfHdDepartmentAutoComp",
				ResourceUtil.getValue("KDRV_Resources", "DEPARTMENT_PROMPT.TXT"), 
				new AutoCompValidation(false, false)
			),
			new DataInfo(
				10,
				"CcIfClientCode", 
				ResourceUtil.getValue("KNTA_Resources", "CLIENT_PROMPT.TXT"), 
				new AutoCompValidation(false, false)
			),
			new DataInfo(
				11,
				"CcIfEnabledFlag", 
				ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), 
				new YesNoValidation(true, true)
			)
		};
		// The entity map takes its field count from ChargeCodeCapsule.COL_INFO's length. It also
		// passes CHARGE_CODE_ID as a key column name, the name of COL_INFO entry 6, and the
		// capsule class named by string.
		DataMap dataMap = new DataMap(
			76,
			ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_ENTITY_NAME.TXT"),
			"CcIf",
			dataInfo,
			ChargeCodeCapsule.COL_INFO.length,
			1269,
			"CHARGE_CODE_ID",
			ChargeCodeCapsule.COL_INFO[6].getColumnName(),
			"com.solbevex.tmg.capsule.ChargeCodeCapsule"
		);
		// Added before the query map, so getDataMap(76) in init finds it once setup returns.
		DataMapManager.addDataMap(dataMap);

	
		// Query Capsule
		dataInfo = new DataInfo[] { 
	        new DataInfo(
				0,
				"CcWbQpQuerycombo", 
				ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"), 
				new QueryValidation()
			),
			new DataInfo(
				9,
				"CcWbQpChargeCodeName", 
				ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_NAME_PROMPT.TXT"), 
				new TextValidation(80)
			),
			new DataInfo(
				10,
				"CcWbQpDescription", 
				ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), 
				new TextValidation(80)
			),
			new DataInfo(
				11,
				"CcWbQpChargeCodeCat", 
				ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_CATEGORY_PROMPT.TXT"), 
				new DropDownValidation(
					TextConstants.ALL_CODESTRING,
					1
				)
			),
 			new DataInfo(
				12,
				"RsIfHdDepartmentAutoComp",
				ResourceUtil.getValue("KDRV_Resources", "DEPARTMENT_PROMPT.TXT"), 
				new AutoCompValidation(false)
			),
			new DataInfo(
				13,
				"CcWbQpClientCode", 
				ResourceUtil.getValue("KNTA_Resources", "CLIENT_PROMPT.TXT"), 
				new AutoCompValidation(false)
			),
			new DataInfo(
				14,
				"CcWbQpEnabledchoice", 
				ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), 
				new DropDownValidation(
					TextConstants.ALL_CODESTRING,
					1
				)
			)
		};
		// The query map takes its field count from QueryCapsule, not ChargeCodeCapsule, and uses
		// the shorter constructor with no key column or capsule class.
		dataMap = new DataMap(
			262,
			ResourceUtil.getValue("KTMG_Resources", "CHARGE_CODE_QUERY_ENTITY_NAME.TXT"),
			"CcWb",
			dataInfo,
			QueryCapsule.COL_INFO.length
		);
		DataMapManager.addDataMap(dataMap);
		
	}


	/**
	 * Each LayoutInfo starts with a field number from the matching DataMap. The entity layout
	 * passes extra sizing and weight values; the query layout uses shorter constructors.
	 */
	protected static void setupLayoutMaps() {

		// Capsule entity
		LayoutInfo[] layoutInfo = new LayoutInfo[] {
			new LayoutInfo(6, 1, 1, 8, 1, 1.0d, 0d),
			new LayoutInfo(7, 1, 2, 8, 1, 1.0d, 0d),
			new LayoutInfo(8, 1, 3, 8, 1, 1.0d, 0d),
			new LayoutInfo(9, 1, 4, 8, 1, 1.0d, 0d),
			new LayoutInfo(10, 1, 5, 8, 1, 1.0d, 0d),
			new LayoutInfo(11, 1, 6, 4, 1, 1.0d, 0d),
		};      
		// Entity layout, registered under 76 with the sizes 650 and 450 and a false flag.
		LayoutMap layoutMap = new LayoutMap(
			76, 
			layoutInfo,
			650,
			450,
			false
		);
		LayoutMapManager.addLayoutMap(layoutMap);
	
	
		// Query Capsule
		layoutInfo = new LayoutInfo[] {
			new LayoutInfo(0, 1, 1),
			new LayoutInfo(9, 1, 2, 4),
			new LayoutInfo(14, 5, 2, 4),
			new LayoutInfo(10, 1, 3, 8),
			new LayoutInfo(11, 1, 4, 8),
			new LayoutInfo(12, 1, 5, 8),
			new LayoutInfo(13, 1, 6, 8),
		};      
		// Query layout under 262, the ID that ChargeCodeWorkbench.getQueryPanel passes to
		// LayoutMapManager.getLayoutMap.
		layoutMap = new LayoutMap(262, layoutInfo);
		LayoutMapManager.addLayoutMap(layoutMap);
	}
	
	/**
	 * Returns null if init has not run yet.
	 */
	public JMenuItem getFileNewMenuItem() {
		return fileNewMI;
	}

	public JMenuItem getFileOpenMenuItem() {
		return fileOpenMI;
	}

}
