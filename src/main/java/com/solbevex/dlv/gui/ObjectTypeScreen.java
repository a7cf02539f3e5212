/*
 * Sets up the object type workbench screen. init builds a New submenu and an Open item, creates
 * one ObjectTypeWorkbench frame and adds it, then initializes the token and special command
 * builders. Menu actions come back to actionPerformed, which acts only on the new-object-type
 * command by asking the workbench for a new entity. The SmartURLSupporter methods load a capsule
 * by ID or by name. They bring an open frame with that primary key to the front, or otherwise have
 * the workbench open the capsule.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.SpecialCommandBuilderBoss;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLSupporter;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;
import com.solbevex.rmi.RemoteException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Screen for the ObjectType Workbench.
 */
public class ObjectTypeScreen extends CLScreen implements ActionListener, SmartURLSupporter {

	private JMenuItem fileNewMI;
	private JMenuItem fileOpenMI;
	private ObjectTypeWorkbench otWorkbench;

	/**
	 * Initialize the screen.
	 */
	public void init(String name, Icon icon, CLScreenGroup group) {
		// Any exception during setup is dropped, so a failure part way through leaves later fields
		// such as otWorkbench null. The open methods test otWorkbench before using it.
		try {
			super.init(name, icon, group);

			// create New menu items
			CLMenu m = null;
			CLMenuItem mi = null;

			m = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "NEW_MENU.TXT"));
			m.setMnemonic(ResourceUtil.getValueAsChar("KNTA_Resources", "NEW_MENU_SHORTCUT.TXT"));
			mi = new CLMenuItem(ResourceUtil.getValue("KDLV_Resources", "OBJECT_TYPE_MENU_ITEM.TXT"));
			mi.setActionCommand("newreptype");
			mi.addActionListener(this);
			m.add(mi);

			mi = new CLMenuItem(ResourceUtil.getValue("KNTA_Resources", "QUERY_MENU_ITEM.TXT"));
			mi.setActionCommand("newq");
			mi.addActionListener(this);
			// The query item is added disabled, and actionPerformed has no branch for its newq
			// command.
			mi.setEnabled(false);
			m.add(mi);

			// fileNewMI holds the whole New submenu (a JMenu is a JMenuItem), not a single item.
			fileNewMI = m;

			// create Open menu
			mi = new CLMenuItem(ResourceUtil.getValue("KDLV_Resources", "OPEN_OBJECT_TYPE_MENU_ITEM.TXT"));
			mi.setMnemonic(ResourceUtil.getValueAsChar("KDLV_Resources", "OPEN_OBJECT_TYPE_MENU_ITEM_SHORTCUT.TXT"));
			mi.setActionCommand("openreptype");
			mi.addActionListener(this);
			fileOpenMI = mi;

			// Create the internal frame
			otWorkbench = new ObjectTypeWorkbench();
			otWorkbench.setTitle(ResourceUtil.getValue("KDLV_Resources", "OBJECT_TYPE_WORKBENCH_TITLE.TXT"));
			otWorkbench.setFileTitle("");
			otWorkbench.setSavable(true);
			// The workbench cannot be closed, because it is the screen's single entry frame for
			// new and opened object types.
			otWorkbench.setClosable(false);
			otWorkbench.setMaximizable(true);
			otWorkbench.setIconifiable(true);
			otWorkbench.setResizable(true);
			otWorkbench.setVisible(true);
			otWorkbench.setBounds(0, 0, 645, 240);

			// add the internal frame to the screen
			addInternalFrame(otWorkbench);

			// initialize tokens
			TokenBoss.initTokenBuilder(this, 0, SessionManager.aiPlugin);
			SpecialCommandBuilderBoss.initBuilder(this);

		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Get the File->New menu item.
	 */
	public JMenuItem getFileNewMenuItem() {
		return fileNewMI;
	}

	/**
	 * Get the File->Open menu item.
	 */
	public JMenuItem getFileOpenMenuItem() {
		return fileOpenMI;
	}

	/**
	 * Handle action events.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Only newreptype is handled; openreptype and newq events pass through with no effect.
		if (cmd.equals("newreptype")) {
			otWorkbench.newEntity();
		}
	}

	/**
	 * Implements SmartURLSupporter.
	 */
	public void openEntityByID(int id) throws AppException, RemoteException {
		// A load failure propagates as AppException or RemoteException before any frame is
		// touched.
		ObjectTypeCapsule capsule = SessionManager.aiPlugin.loadObjectTypeCapsule(new Integer(id), false);
		// If a frame already shows this primary key, it is reused so that the same object type is
		// not opened twice.
		CLScreenInternalFrame frame = getFrameById(capsule.getPrimaryKeyValue());
		if (frame != null) {
			frame.toFront();
		} else {
			if (otWorkbench != null) {
				otWorkbench.openEntity(capsule);
			}
		}
	}

	/**
	 * Implements SmartURLSupporter.
	 */
	public void openEntityByName(String name) throws AppException, RemoteException {
		// Same lookup as openEntityByID, but the capsule is found by name.
		ObjectTypeCapsule capsule = SessionManager.aiPlugin.loadObjectTypeCapsuleByName(name, false);
		CLScreenInternalFrame frame = getFrameById(capsule.getPrimaryKeyValue());
		if (frame != null) {
			frame.toFront();
		} else {
			if (otWorkbench != null) {
				otWorkbench.openEntity(capsule);
			}
		}
	}

	/**
	 * Implements SmartURLSupporter.
	 */
	public boolean canOpenEntityByName() {
		// Always true, since openEntityByName is implemented above.
		return true;
	}

}
