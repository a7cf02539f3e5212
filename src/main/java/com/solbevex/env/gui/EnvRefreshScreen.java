/*
 * Sets up the environment refresh screen: a New menu with a refresh item and a disabled query
 * item, plus one workbench frame that stays open.
 */
package com.solbevex.env.gui;

import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.util.ResourceUtil;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class EnvRefreshScreen extends CLScreen {
	
	private JMenuItem fileNewMI;
	private JMenuItem fileOpenMI;
	private EnvRefreshWorkbench erWorkbench;
	
	public void init(String name, Icon icon, CLScreenGroup group) {
		super.init(name, icon, group);

		CLMenu m = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
		m.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));

		CLMenuItem mi = new CLMenuItem(ResourceUtil.getValue("KENV_Resources", "ENV_REFRESH_MENU_ITEM.TXT"));
		m.add(mi);


		mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
		mi.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "QUERY_MENU_ITEM_SHORTCUT.TXT"));
		mi.setEnabled(false);
		m.add(mi);
		
		// The New menu itself, not one of its items, is what getFileNewMenuItem returns.
		fileNewMI = m;
		
		erWorkbench = new EnvRefreshWorkbench();
		erWorkbench.setShortTitle(ResourceUtil.getValue("KENV_Resources", "ENV_REFRESH_WORKBENCH_TITLE.TXT"));
		erWorkbench.setComponentID("ErWb");
		erWorkbench.setFileTitle("");
		// The workbench cannot be closed, but it can be maximized, iconified and resized.
		erWorkbench.setClosable(false);
		erWorkbench.setMaximizable(true);
		erWorkbench.setIconifiable(true);
		erWorkbench.setResizable(true);
		addInternalFrame(erWorkbench);
	}
	
	public JMenuItem getFileNewMenuItem() {
		return fileNewMI;		
	}
	
	public JMenuItem getFileOpenMenuItem() {
		return fileOpenMI;
		
	}
}
