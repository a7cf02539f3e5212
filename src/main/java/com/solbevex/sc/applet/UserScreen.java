/*
 * Sets up a "New" menu holding a user item and a query item, plus one user workbench internal
 * frame that cannot be closed. Users can be opened by ID or by username: if a frame for that user
 * is already open it is brought to the front, otherwise the workbench is asked to open the user.
 * The workbench is created in init, so the open methods only reach it after init has run.
 */
package com.solbevex.sc.applet;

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
import com.solbevex.sc.bean.User;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class UserScreen extends CLScreen implements SmartURLSupporter{
	private CLMenu fileNewMI;
	private UserWorkbench userWorkbench;

	/**
	 * The workbench frame is placed at the origin with these bounds, 600 wide by 300 high.
	 */
	private static final int WORKBENCH_HEIGHT = 300;
	private static final int WORKBENCH_WIDTH = 600;

	public void init(String name, Icon icon, CLScreenGroup group) {

		super.init(name, icon, group);

		fileNewMI = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
		fileNewMI.setMnemonic(
			ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
		fileNewMI.setComponentID("fileNewMI");

		CLMenuItem mi = new CLMenuItem(ResourceUtil.getValue("KSNC_Resources", "USER_MENU_ITEM.TXT"));
		mi.setMnemonic(ResourceUtil.getValueAsChar("KSNC_Resources", "USER_MENU_ITEM_SHORTCUT.TXT"));
		fileNewMI.add(mi);
		
		//query menu item
		mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
		mi.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "QUERY_MENU_ITEM_SHORTCUT.TXT"));		
		fileNewMI.add(mi);
		

		//user workbench panel creation code
		userWorkbench = new UserWorkbench();
		userWorkbench.setSavable(true);
		userWorkbench.setTitle(ResourceUtil.getValue("KSNC_Resources", "USER_WORKBENCH_TITLE.TXT"));
		userWorkbench.setFileTitle("");
		// Non-closable, so the workbench frame that both open methods rely on stays in place.
		userWorkbench.setClosable(false);
		userWorkbench.setMaximizable(true);
		userWorkbench.setIconifiable(true);
		userWorkbench.setResizable(true);
		userWorkbench.setVisible(true);
		userWorkbench.setBounds(0, 0, WORKBENCH_WIDTH, WORKBENCH_HEIGHT);
		addInternalFrame(userWorkbench);
	}


	public javax.swing.JMenuItem getFileNewMenuItem() {
		return fileNewMI;
	}

	
	public void openEntityByID(int userID) throws AppException, RemoteException 
	{
		// Open frames are looked up by the user ID as a string.
		CLScreenInternalFrame iframe = getFrameById(Integer.toString(userID));
		if (iframe != null) 
		{
			iframe.toFront();
		} 
		else 
		{
			if (userWorkbench != null)
			{
				userWorkbench.openEntity(new Integer(userID));
			}
		}
	}
	
	public void openEntityByName(String userName) throws AppException, RemoteException 
	{
		// The user is fetched by username first; its key string locates an open frame, and its
		// user ID is what the workbench opens.
		User product = User.getUserByUsername(SessionManager.serverCon, userName);
		CLScreenInternalFrame iframe = getFrameById(product.getKey().toString());
		if (iframe != null) 
		{
			iframe.toFront();
		} 
		else 
		{
			if (userWorkbench != null)
			{
				userWorkbench.openEntity(product.getUserId());
			}
		}
	}

	/**
	 * Always true, which declares that opening by username is supported.
	 */
	public boolean canOpenEntityByName()
	{
		return true;
	}
}
