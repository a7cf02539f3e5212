/*
 * Shows a two-sided folder table, set up from the access-grant and security-group column layouts,
 * with expand-all and collapse-all buttons beneath it. setData clears both selections, loads a
 * TablePacket into the table and then takes the table's tables manager. The button handler uses
 * that manager to expand or collapse every item, so the buttons do nothing until the first setData
 * call. getData passes back whatever the table currently holds.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLFolderTable;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.FolderTablesManager;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.capsule.UserAccessGrantCapsule;
import com.solbevex.sc.capsule.UserSecurityGroupCapsule;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

public class UserAccessGrantsPanel extends CLPanel implements ActionListener {
	CLFolderTable agTables;

	CLPanel buttonPanel;

	CLButton collapseAllButton;

	CLButton expandAllButton;

	CLScrollArrows seqSA;

	/**
	 * Null until setData runs, and fetched again on every load so the buttons always act on the
	 * manager for the most recent packet.
	 */
	protected FolderTablesManager agTablesManager;

	// Button ActionCommands
	protected final static String EXPAND_ALL = "EXPAND_ALL";

	protected final static String COLLAPSE_ALL = "COLLAPSE_ALL";

	// Icons

	private static ImageIcon COLLAPSE_ALL_ICON;

	private static ImageIcon EXPAND_ALL_ICON;

	static {
		// Used only as the component argument for IconCreator; both icons are loaded once when the
		// class loads and are shared by every panel.
		CLPanel panel = new CLPanel();
		COLLAPSE_ALL_ICON = (ImageIcon) IconCreator.createIcon(panel, ResourceUtil.getValue("KNTA_Resources", "COLLAPSE_ALL.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
		EXPAND_ALL_ICON = (ImageIcon) IconCreator.createIcon(panel, ResourceUtil.getValue("KNTA_Resources", "EXPAND_ALL.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
	}

	public UserAccessGrantsPanel() {
		super();
		setupGUI();
	}

	protected void setupGUI() {

		setLayout(new BorderLayout(0, 0));
		agTables = new CLFolderTable(false);
		agTables.setBounds(0, 0, 200, 100);
		// The column layouts come from two capsule classes, one for each side of the folder table.
		agTables.init(UserAccessGrantCapsule.COL_INFO, UserSecurityGroupCapsule.COL_INFO, 2, 1, 2, 0, 1);
		agTables.setComponentID("SgUrAccessgrantsFolderTable");

		add("Center", agTables);

		buttonPanel = new CLPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		buttonPanel.setBounds(0, 0, 20, 40);
		add("South", buttonPanel);

		expandAllButton = new CLButton();
		expandAllButton.addActionListener(this);
		expandAllButton.setActionCommand(EXPAND_ALL);
		expandAllButton.setBounds(0, 0, 20, 40);

		expandAllButton.setIcon(EXPAND_ALL_ICON);

		expandAllButton.setMargin(new Insets(0, 0, 0, 0));
		expandAllButton.setEnabled(true);
		expandAllButton.setComponentID("SgUrExpandAllButton");
		buttonPanel.add(expandAllButton);

		collapseAllButton = new CLButton();
		collapseAllButton.addActionListener(this);
		collapseAllButton.setActionCommand(COLLAPSE_ALL);
		collapseAllButton.setBounds(0, 0, 20, 40);

		collapseAllButton.setIcon(COLLAPSE_ALL_ICON);

		collapseAllButton.setMargin(new Insets(0, 0, 0, 0));
		collapseAllButton.setEnabled(true);
		collapseAllButton.setComponentID("SgUrCollapseAllButton");
		buttonPanel.add(collapseAllButton);

		// start with nothing selected in either table
		agTables.getLeftTable().clearSelection();
		agTables.getRightTable().clearSelection();
	}

	public void actionPerformed(ActionEvent e) {

		String action = e.getActionCommand();
		e.getSource();

		// Collapse maps to expandAllItems(false) and expand to expandAllItems(true); any other
		// command is ignored, and so is any press made before setData has supplied a manager.
		if (action.equals(COLLAPSE_ALL)) {
			if (agTablesManager != null) {
				agTablesManager.expandAllItems(false);
			}

		} else if (action.equals(EXPAND_ALL)) {
			if (agTablesManager != null) {
				agTablesManager.expandAllItems(true);
			}
		}
	}

	// SETTERS/GETTERS

	public void setData(TablePacket agPacket) {

		// Clearing first means no row stays selected from the previous packet when the new data
		// arrives.
		agTables.getLeftTable().clearSelection();
		agTables.getRightTable().clearSelection();
		agTables.setData(agPacket);
		agTablesManager = agTables.getTablesManager();
	}

	/**
	 * Generic entry point: a TablePacket goes to the typed overload above, and anything else goes
	 * to CLPanel's own setData.
	 */
	public void setData(Object o) {
		if (o instanceof TablePacket) {
			setData((TablePacket) o);
		} else {
			super.setData(o);
		}
	}

	public Object getData() {
		Object o = agTables.getData();
		if (o == null)
			return null;
		return o;

	}
}
