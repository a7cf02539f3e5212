/*
 * Builds the portlet type editing screen. init first registers any missing table, data and layout
 * maps for entity ids 61 and 293. It then builds the File New and File Open menu items from
 * resource strings and the entity name in data map 61. Next it creates a workbench bound to both
 * ids, configures its window behaviour and helper classes, and adds it as an internal frame. The
 * helper classes are resolved by name and cached in static fields that all instances share.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanLayoutMapManager;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.BizBeanPropertyMapManager;
import com.solbevex.core.arch.oji.BizBeanTableMapManager;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.util.PortletTypeConstants;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class PortletTypeScreen extends CLScreen {

	private JMenuItem fileNewMI;
	private JMenuItem fileOpenMI;

	public void init(String name, Icon icon, CLScreenGroup group) {

		super.init(name, icon, group);
		// setupMaps must run before the getDataMap lookup below, because it registers map 61 when
		// it is absent and map.getEntityName() needs that map.
		setupMaps();

		// 293 is the id of the query data and layout maps and 61 the id of the detail data, layout
		// and table maps registered in setupMaps; these literals must stay in step with the ones
		// there.
		int queryEntityID = 293;
		int entityID = 61;

		// data map ids for the workbench: one for the detail data map
		// and one for the query data map

		BizBeanPropertyMap map = BizBeanPropertyMapManager.getDataMap(entityID);

		// creating the File menu
		// File New menu option
		CLMenu menu = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
		menu.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));

		CLMenuItem item = new CLMenuItem(map.getEntityName());
		menu.add(item);

		item = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
		// The query entry is added to the New menu but disabled, so only the entity entry can be
		// chosen.
		item.setEnabled(false);
		menu.add(item);

		// set File New menu instance variable
		fileNewMI = menu;

		// File Open menu option
		item = new CLMenuItem(MessageFormatter.formatMessage(
				ResourceUtil.getValue("KNTA_Resources", "OPEN_MENU_ITEM.TXT"), new String[] { "" + map.getEntityName() }));

		item.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "OPEN_MENU_ITEM_SHORTCUT.TXT"));

		// set File Open menu instance variable
		fileOpenMI = item;

		workbench = new PortletTypeWorkbench(queryEntityID, entityID);

		// set the workbench title
		workbench.setTitle(MessageFormatter.formatMessage(
				ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_TITLE.TXT"), new String[] { "" + map.getEntityName() }));

		workbench.setFileTitle("");
		workbench.setSavable(true);
		workbench.setClosable(false);
		workbench.setMaximizable(true);
		workbench.setIconifiable(true);
		workbench.setResizable(true);
		workbench.setVisible(true);

		workbench.setWarningErrorMessage(ResourceUtil.getMessage("KNTA_Messages", "PORTLET_IN_USE_WARNING.TXT"));

		// Each helper class is loaded on first use through classForName and stored in its static
		// field, so later screens reuse the cached Class instead of looking it up again.
		workbench.setBossClass(workbenchBossClass == null ? (workbenchBossClass = classForName("com.solbevex.dsh.applet.PortletTypeWorkbenchBoss"))
				: workbenchBossClass);

		workbench.setCopyDialogClass(copyDialogClass == null ? (copyDialogClass = classForName("com.solbevex.dsh.applet.PortletTypeCopyDialog"))
				: copyDialogClass);

		workbench.setInternalFrameClass(internalFrameClass == null ? (internalFrameClass = classForName("com.solbevex.dsh.applet.PortletTypeInternalFrame"))
				: internalFrameClass);

		addInternalFrame(workbench);

	}

	/**
	 * Each map is built from PortletTypeConstants and registered only when its manager has no
	 * entry for that id, so calling init again does not register duplicates.
	 */
	protected void setupMaps() {
		// If the maps are not available in the table map manager
		// or property map manager and or layout map manager,
		// create them and add them to the respective managers
		if (BizBeanTableMapManager.getTableMap(61) == null) {
			TableModelColumnMap tableMap = PortletTypeConstants.getWorkbenchSearchResultMap();
			BizBeanTableMapManager.addTableMap(61, tableMap);
		}
		if (BizBeanPropertyMapManager.getDataMap(61) == null) {
			BizBeanPropertyMap dataMap = PortletTypeConstants.getDetailDataMap();
			BizBeanPropertyMapManager.addDataMap(dataMap);
		}
		if (BizBeanPropertyMapManager.getDataMap(293) == null) {
			BizBeanPropertyMap dataMap = PortletTypeConstants.getQueryDataMap();
			BizBeanPropertyMapManager.addDataMap(dataMap);
		}
		if (BizBeanLayoutMapManager.getLayoutMap(61) == null) {
			BizBeanLayoutMap layoutMap = PortletTypeConstants.getDetailLayoutMap();
			BizBeanLayoutMapManager.addLayoutMap(layoutMap);
		}
		if (BizBeanLayoutMapManager.getLayoutMap(293) == null) {
			BizBeanLayoutMap layoutMap = PortletTypeConstants.getQueryLayoutMap();
			BizBeanLayoutMapManager.addLayoutMap(layoutMap);
		}
	}

	/**
	 * A ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked Error, so a
	 * missing helper class aborts init without callers handling a checked exception.
	 */
	private static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public JMenuItem getFileNewMenuItem() {
		return fileNewMI;
	}

	// for open menu option
	public JMenuItem getFileOpenMenuItem() {
		return fileOpenMI;
	}

	public static final String TAB_PANE_NAME = "TAB_PANE";

	/**
	 * These static caches are shared by every screen instance and stay null until init first
	 * resolves them.
	 */
	static Class workbenchBossClass;
	static Class copyDialogClass;
	static Class internalFrameClass;
	private PortletTypeWorkbench workbench;

}
