/*
 * Registers the biz-bean table, property and layout maps under ids 80 and 264 when they are
 * absent. It then builds the New and Open menu items and a TimeSheetPolicyWorkbench over those
 * ids. init reads property map 80 for its entity name only after setupMaps, so that lookup depends
 * on the registration step. The workbench's internal frame class and boss class are loaded by name
 * once and cached in static fields that serve every instance of this screen.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanLayoutMapManager;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.BizBeanPropertyMapManager;
import com.solbevex.core.arch.oji.BizBeanTableMapManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.tmg.bean.TimeSheetPolicyBizBeanDescriptor;
import com.solbevex.tmg.util.TimeSheetPolicyConstants;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class ResourceSettingScreen extends CLScreen {
	
	public void init(String name, Icon icon, CLScreenGroup group) {	
		super.init(name, icon, group);

		int entityID			= 80;
		// Must come before the lookup below, because setupTimeSheetPolicyMaps is where map 80 gets
		// added if it is not yet present.
		setupMaps();

		BizBeanPropertyMap		bmap		= BizBeanPropertyMapManager.getDataMap(entityID);

		//--- Setup new menu
		CLMenuItem	mi		= new CLMenuItem(bmap.getEntityName());		
		// Both entries of the New submenu are disabled, so New offers no enabled choice on this
		// screen.
		mi.setEnabled(false);
	    CLMenu menu		= new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
	    
		menu.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
		menu.add(mi);
		mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));	
		mi.setEnabled(false);
		menu.add(mi);
		fileNewMI		= menu;

		//--- Setup open menu
		mi				= new CLMenuItem(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "OPEN_MENU_ITEM.TXT"),
												new String[] { bmap.getEntityName() + "" }));
		mi.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "OPEN_MENU_ITEM_SHORTCUT.TXT"));
		fileOpenMI		= mi;
		
		//--- Setup workbench
		policyWorkbench		= new TimeSheetPolicyWorkbench(264, 80);
		policyWorkbench.setTitle(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_TITLE.TXT"),
															new String[] { bmap.getEntityName() + "" }));
		policyWorkbench.setFileTitle("");
		policyWorkbench.setSavable(true);
		policyWorkbench.setClosable(false);
		policyWorkbench.setMaximizable(true);
		policyWorkbench.setIconifiable(true);
		policyWorkbench.setResizable(true);
		policyWorkbench.setVisible(true);
		// Each class is loaded on first use and kept in its static field, so later calls to init
		// reuse it. A missing class surfaces as NoClassDefFoundError from loadClass.
		policyWorkbench.setInternalFrameClass(timeSheetPolicyInternalFrameClass == null ? (timeSheetPolicyInternalFrameClass = loadClass("com.solbevex.tmg.gui.TimeSheetPolicyInternalFrame")) : timeSheetPolicyInternalFrameClass);
		policyWorkbench.setBossClass(timeSheetPolicyBossClass == null ? (timeSheetPolicyBossClass = loadClass("com.solbevex.tmg.client.TimeSheetPolicyBoss")) : timeSheetPolicyBossClass);
		policyWorkbench.setDescriptor(TimeSheetPolicyBizBeanDescriptor.ME);
		
		addInternalFrame(policyWorkbench);
		// Resizing after addInternalFrame keeps whatever height the frame has at that point and
		// sets its width to 925.
		policyWorkbench.setSize(925, policyWorkbench.getSize().height);

		// Init the token builder.
		TokenBoss.initTokenBuilder(this, 10, SessionManager.TMGPlugin);
	}

	protected void setupMaps() {
		setupTimeSheetPolicyMaps();
	}

	public JMenuItem getFileNewMenuItem() {
		return fileNewMI;
	}
	public JMenuItem getFileOpenMenuItem() {
		return fileOpenMI;
	}
	private JMenuItem			fileNewMI;
	private JMenuItem			fileOpenMI;
	private TimeSheetPolicyWorkbench	policyWorkbench;

	protected void setupTimeSheetPolicyMaps() {
		// Each map is added only when nothing is yet stored under its id. Calling this again, for
		// example from a second init, therefore does not add any of them a second time.
		if (BizBeanTableMapManager.getTableMap(80) == null) {
			TableModelColumnMap tm = TimeSheetPolicyConstants.getWorkbenchSearchResultMap();
			BizBeanTableMapManager.addTableMap(80, tm);
		}
		if (BizBeanPropertyMapManager.getDataMap(80) == null) {
			BizBeanPropertyMap bpm = TimeSheetPolicyConstants.getDetailDataMap();
			BizBeanPropertyMapManager.addDataMap(bpm);
		}
		if (BizBeanPropertyMapManager.getDataMap(264) == null) {
			BizBeanPropertyMap bpm = TimeSheetPolicyConstants.getQueryDataMap();
			BizBeanPropertyMapManager.addDataMap(bpm);
		}
		if (BizBeanLayoutMapManager.getLayoutMap(80) == null) {
			BizBeanLayoutMap bpm = TimeSheetPolicyConstants.getDetailLayoutMap();
			BizBeanLayoutMapManager.addLayoutMap(bpm);
		}
		if (BizBeanLayoutMapManager.getLayoutMap(264) == null) {
			BizBeanLayoutMap bpm = TimeSheetPolicyConstants.getQueryLayoutMap();
			BizBeanLayoutMapManager.addLayoutMap(bpm);
		}
	}

    /**
     * Filled lazily by init and static, so one load serves every instance of the screen.
     */
    static Class timeSheetPolicyInternalFrameClass;
    static Class timeSheetPolicyBossClass;
    /**
     * Wraps Class.forName and rethrows ClassNotFoundException as NoClassDefFoundError, an
     * unchecked Error, so callers need no try block. Only the message is carried over, not the
     * original exception as a cause.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
