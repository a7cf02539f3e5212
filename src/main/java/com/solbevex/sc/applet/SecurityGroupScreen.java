/*
 * Provides the security group screen. init builds a New menu with two items and creates one
 * workbench internal frame. Groups can be opened by numeric ID or by name. In both cases an
 * existing frame with that key is brought to the front; otherwise the group's primary key goes to
 * the workbench to open it.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLSupporter;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.SecurityGroup;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class SecurityGroupScreen extends CLScreen implements SmartURLSupporter {

	private CLMenu fileNewMI;

	private SecurityGroupWorkbench sgWorkbench;

	/**
	 * The workbench is placed at the screen's origin with this height and the width below, 600 by
	 * 300 pixels.
	 */
	private static final int WORKBENCH_HEIGHT = 300;

	private static final int WORKBENCH_WIDTH = 600;

	public void init(String name, Icon icon, CLScreenGroup parent) {
		// Runs the superclass init first, before the menu and workbench are built.
		super.init(name, icon, parent);
		fileNewMI = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
		fileNewMI.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
		fileNewMI.setComponentID("fileNewMI");
		CLMenuItem mi;

		mi = new CLMenuItem(ResourceUtil.getValue("KSNC_Resources", "SECURITY_GROUP_MENU_ITEM.TXT"));
		mi.setMnemonic(ResourceUtil.getValueAsChar("KSNC_Resources", "USER_MENU_ITEM_SHORTCUT.TXT"));
		fileNewMI.add(mi);

		mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
		mi.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "QUERY_MENU_ITEM_SHORTCUT.TXT"));
		fileNewMI.add(mi);

		sgWorkbench = new SecurityGroupWorkbench();
		sgWorkbench.setSavable(true);
		sgWorkbench.setTitle(ResourceUtil.getValue("KSNC_Resources", "SECURITY_GROUP_WORKBENCH_TITLE.TXT"));
		sgWorkbench.setFileTitle("");
		// The workbench cannot be closed, so sgWorkbench remains the frame that both open methods
		// hand entities to.
		sgWorkbench.setClosable(false);
		sgWorkbench.setMaximizable(true);
		sgWorkbench.setIconifiable(true);
		sgWorkbench.setResizable(true);
		sgWorkbench.setVisible(true);
		sgWorkbench.setBounds(0, 0, WORKBENCH_WIDTH, WORKBENCH_HEIGHT);
		addInternalFrame(sgWorkbench);
	}

	public JMenuItem getFileNewMenuItem() {
		return fileNewMI;
	}

	/**
	 * Frames are keyed by the ID as a string, so 42 is looked up as "42". Only when no frame
	 * exists is the group loaded through Home to get its primary key. Load failures propagate to
	 * the caller.
	 */
	public void openEntityByID(int id) throws AppException, RemoteException {
		CLScreenInternalFrame frame = getFrameById(Integer.toString(id));
		if (frame != null) { // if the GUI is already open
			frame.toFront();
		}
		else {
			SecurityGroup sg = (SecurityGroup) Home.load(SecurityGroup.class, new Integer(id), SessionManager.serverCon);
			if (sgWorkbench != null) {
				sgWorkbench.openEntity(sg.getPrimaryKey());
			}
		}
	}

	public void openEntityByName(String name) throws AppException, RemoteException {
		// Look up the security group by name
		SecurityGroup sg = SecurityGroup.getSecurityGroupByName(SessionManager.serverCon, name);
		CLScreenInternalFrame frame = getFrameById(sg.getKey().toString());

		if (frame != null) { // if the GUI is already open
			frame.toFront();
		}
		else {
			if (sgWorkbench != null) {
				sgWorkbench.openEntity(sg.getPrimaryKey()); // launches the GUI
			}
		}

	}

	/**
	 * Always true, declaring that openEntityByName is supported.
	 */
	public boolean canOpenEntityByName() {
		return true;
	}

}
