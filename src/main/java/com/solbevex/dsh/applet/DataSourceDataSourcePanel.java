/*
 * Shows a data source's full query as read-only text, with a button that opens a query-editing
 * dialog and a yes/no choice for bind variables. setComponentGroup must be called first, because
 * the load, save and action paths all read the group's bean through parentEntitySpecifier.
 * postLoadProcess copies that bean into dataSource and rebuilds the display. preSaveProcess copies
 * the clauses, flag and columns from dataSource back onto the bean. setBeans takes edited values,
 * pushes them through save and then load, and updates the filter-fields tab. Changing the
 * bind-variable choice first asks for a lock through autoLockingSupport.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.OJIComponentSet;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ScrollPaneConstants;

public class DataSourceDataSourcePanel extends CLPanel
		implements ComponentGroupUser, SaveLoadListener, CLAutoLocking, ViewOnlyListener, CLUnlockingParent, ActionListener {
	protected BizBeanPropertyComponentGroup parentEntitySpecifier;
	protected boolean viewOnly;
	/**
	 * Action command set on the edit button and matched in actionPerformed.
	 */
	protected String ACTION_EDIT_QUERY = "ACTION_EDIT_QUERY";
	protected static final String USE_BIND_VARIABLE = "USE_BIND_VARIABLE";
	/**
	 * Lock requests from this panel are passed on through this support object to its registered
	 * CLAutoLockingListeners.
	 */
	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport(false);
	/**
	 * Optional; when set, it is passed to each query dialog opened from this panel.
	 */
	protected CLUnlockingListener unlockingListener;
	CLPanel queryPanel;
	CLTextArea queryTA;
	CLButton editQueryButton;
	/**
	 * Working copy of the data source whose query is shown, replaced by postLoadProcess and
	 * setBeans.
	 */
	DataSource dataSource;
	CLPanel buttonPanel;
	CLScrollPane queryScrollPane;
	protected CLLabel useBindVariableLabel;
	protected CLYesNoBG useBindVariableYN;
	/**
	 * Counter behind getFieldId; it only goes down from -1.
	 */
	protected int fieldId = -1;


	public int getFieldId() {
		// Post-decrement returns the current value and then lowers it, so the first call gives -1,
		// the next gives -2, and so on.
		return fieldId--;
	}


	/**
	 * Lays out a title label, a scroll pane holding the read-only query area, and a button row
	 * with the edit button and the labelled bind-variable choice.
	 */
	public DataSourceDataSourcePanel() {
		super();
		this.setLayout(new GridBagLayout());

		LayoutConstructor layout = new LayoutConstructor(this);

		CLLabel label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "DATA_SOURCE_QUERY_PANEL_TITLE.TXT"));
		layout.add(label, 0, 1, 0.0, 0.0, 119, 110);

		queryScrollPane = new CLScrollPane();
		queryScrollPane.setOpaque(true);
		queryScrollPane.setBounds(0, 0, 20, 40);
		queryScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		queryScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		layout.add(queryScrollPane, 0, 1, 1.0, 1.0, 101, 98);

		queryPanel = new CLPanel();
		queryPanel.setComponentID("ViewFullQuery");
		queryPanel.setLayout(new GridBagLayout());

		LayoutConstructor queryLayout = new LayoutConstructor(queryPanel);

		queryScrollPane.getViewport().add(queryPanel);

		queryTA = new CLTextArea();
		queryTA.setBounds(0, 0, 20, 40);
		queryTA.setRows(4);
		queryTA.setEditable(false);
		queryTA.setBorder(null);
		// The area is not editable and its text is only set in code, so it is kept out of lock
		// requests.
		queryTA.setAutoLockingEnabled(false);
		// Matching the panel background makes the query area read as plain text rather than an
		// input field.
		queryTA.setBackground(queryPanel.getBackground());
		queryLayout.add(queryTA, 0, 1, 1.0, 1.0, 101, 98);

		buttonPanel = new CLPanel();
		buttonPanel.setComponentID("ViewFullQueryPanel");
		buttonPanel.setLayout(new GridBagLayout());

		LayoutConstructor buttonLayout = new LayoutConstructor(buttonPanel);

		layout.add(buttonPanel, 0, 1, 0.0, 0.0, 101, 104);

		editQueryButton = new CLButton();
		editQueryButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_QUERY_BUTTON_CAPTION.TXT"));
		editQueryButton.setComponentID("PtDtaSrcPnlEditQueryButton");
		buttonLayout.add(editQueryButton, 0, 0, 1, 1.0, 0.0, 119, 110);
		editQueryButton.setActionCommand(ACTION_EDIT_QUERY);
		editQueryButton.addActionListener(this);

		useBindVariableLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "USE_BIND_VARIABLES_CAPTION.TXT"));
		useBindVariableYN = new CLYesNoBG();
		useBindVariableYN.setActionCommand(USE_BIND_VARIABLE);
		useBindVariableYN.addActionListener(this);

		useBindVariableLabel.setLabelFor(useBindVariableYN);
		buttonLayout.add(useBindVariableLabel, 1, 0, 1, 2, 0.0, 119, 110);
		buttonLayout.add(useBindVariableYN, 1, 1, 1, 2, 0.0, 119, 110);
	}


	protected boolean isViewOnly() {
		return viewOnly;
	}


	protected void ACTION_EDIT_QUERY_actionPerformed(ActionEvent event) {
		// Finds the filter-fields panel by its localized tab title, so the title resource must
		// match the tab's actual title; the group must also be an OJIComponentSet that has a
		// "TAB_PANE" component.
		CLTabbedPane tabPane = (CLTabbedPane)((OJIComponentSet) parentEntitySpecifier).getComponentByLabel("TAB_PANE");
		BizBeanCollection fields = ((DataSourceFilterFieldPanel) tabPane.getComponentAt(tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT")))).getFields();
		DataSourceDataSourceDialog dlg = new DataSourceDataSourceDialog(dataSource.getColumns(), fields, dataSource, this);
		// Only when an unlocking listener is present does the dialog get it and start in its
		// initially-locked state.
		if (unlockingListener != null) {
			dlg.setUnlockingListener(unlockingListener);
			dlg.initInitiallyLocked();
		}
		dlg.setVisible(true);
		dlg = null;
	}


	protected void ACTION_USE_BIND_VARIABLE_actionPerformed(ActionEvent event) {
		try {
			// The lock must be granted before the bean changes; on a LockException the bean keeps
			// its old flag and the error is shown.
			fireLockRequest(useBindVariableYN);
			DataSource pt = ((DataSource) parentEntitySpecifier.getBean());
			if (pt != null) {
				// "Y" maps to TRUE; any other value, including null, maps to FALSE.
				pt.setUseBindVariablesFlag(new Boolean("Y".equals(useBindVariableYN.getData())));
			}
		}
		catch (LockException e) {
			CLOptionPane.showMessageDialog(this, e);
		}
	}


	/**
	 * The order matters: preSaveProcess copies ds onto the group bean before postLoadProcess
	 * reloads dataSource from that bean. Reversed, the reload would discard ds.
	 */
	protected void setBeans(DataSource ds, BizBeanCollection dsCols, BizBeanCollection fields, boolean tokenChanged) {
		CLTabbedPane tabPane = (CLTabbedPane)((OJIComponentSet) parentEntitySpecifier).getComponentByLabel("TAB_PANE");
		DataSourceFilterFieldPanel fieldPanel = (DataSourceFilterFieldPanel) tabPane.getComponentAt(tabPane.indexOfTab(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT")));
		fieldPanel.setFields(fields);
		fieldPanel.updateLayout();
		fieldPanel.setTokenChanged(tokenChanged);

		// The flag is taken from the current choice, not from ds, so the user's selection wins.
		ds.setUseBindVariablesFlag(new Boolean("Y".equals(useBindVariableYN.getData())));
		ds.setColumns(dsCols);
		dataSource = ds;
		preSaveProcess();
		postLoadProcess();
	}


	/**
	 * Commands other than the two known ones are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(ACTION_EDIT_QUERY)) {
			ACTION_EDIT_QUERY_actionPerformed(e);
		}
		else if (command.equals(USE_BIND_VARIABLE)) {
			ACTION_USE_BIND_VARIABLE_actionPerformed(e);
		}
	}


	public void setAutoLockingEnabled(boolean f) {
		autoLockingSupport.setAutoLockingEnabled(f);
	}


	public boolean getAutoLockingEnabled() {
		return autoLockingSupport.getAutoLockingEnabled();
	}


	public void addAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.addAutoLockingListener(l);
	}


	public void removeAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.removeAutoLockingListener(l);
	}


	public void fireLockRequest(Object source) throws LockException {
		autoLockingSupport.fireLockRequest(source);
	}


	public CLAutoLockingSupport getAutoLockingSupport() {
		return autoLockingSupport;
	}


	/**
	 * Stored here and passed on to query dialogs when they open.
	 */
	public void setUnlockingListener(CLUnlockingListener l) {
		unlockingListener = l;
	}


	public void removeUnlockingListener() {
		unlockingListener = null;
	}


	public void setComponentGroup(BizBeanPropertyComponentGroup pes) {
		parentEntitySpecifier = pes;
	}


	/**
	 * Does nothing when the group has no bean; otherwise dataSource must already be set by
	 * postLoadProcess or setBeans.
	 */
	public void preSaveProcess() {
		DataSource ds = (DataSource) parentEntitySpecifier.getBean();
		if (ds == null) {
			return;
		}
		ds.setBaseFromClause(dataSource.getBaseFromClause());
		ds.setBaseWhereClause(dataSource.getBaseWhereClause());
		ds.setBaseGroupByClause(dataSource.getBaseGroupByClause());
		ds.setBaseHavingClause(dataSource.getBaseHavingClause());
		ds.setBaseOrderByClause(dataSource.getBaseOrderByClause());
		ds.setUseBindVariablesFlag(dataSource.getUseBindVariablesFlag());
		ds.setColumns(dataSource.getColumns());
	}


	public void postLoadProcess() {
		// Unlike preSaveProcess, this requires a non-null bean.
		dataSource = (DataSource) parentEntitySpecifier.getBean();
		// Show the full query, one non-empty clause per line
		StringBuffer buf = new StringBuffer();
		// A newline is added only after earlier text, so empty or null clauses leave no blank
		// lines: select "SELECT a", from "FROM t" and an empty where give "SELECT a\nFROM t".
		String obj = dataSource.buildSelectClause();
		if (obj != null && !obj.equals("")) {
			buf.append(obj);
		}
		obj = dataSource.getBaseFromClause();
		if (obj != null && !obj.equals("")) {
			if (buf.length() > 0) {
				buf.append("\n");
			}
			buf.append(obj);
		}
		obj = dataSource.getBaseWhereClause();
		if (obj != null && !obj.equals("")) {
			if (buf.length() > 0) {
				buf.append("\n");
			}
			buf.append(obj);
		}
		obj = dataSource.getBaseGroupByClause();
		if (obj != null && !obj.equals("")) {
			if (buf.length() > 0) {
				buf.append("\n");
			}
			buf.append(obj);
		}
		obj = dataSource.getBaseHavingClause();
		if (obj != null && !obj.equals("")) {
			if (buf.length() > 0) {
				buf.append("\n");
			}
			buf.append(obj);
		}
		obj = dataSource.getBaseOrderByClause();
		if (obj != null && !obj.equals("")) {
			if (buf.length() > 0) {
				buf.append("\n");
			}
			buf.append(obj);
		}
		queryTA.setText(buf.toString());
		// Sets "Y" for a TRUE flag; a FALSE or null flag sets "N".
		if (Boolean.TRUE.equals(dataSource.getUseBindVariablesFlag())) {
			useBindVariableYN.setData("Y");
		}
		else {
			useBindVariableYN.setData("N");
		}
	}


	public void setViewOnly(boolean vO) {
		viewOnly = vO;

		// In view-only mode the button stays enabled and only its caption changes, so the query
		// can still be opened for viewing.
		useBindVariableYN.setEnabled(!vO);
		if (viewOnly) {
			editQueryButton.setEnabled(true);
			editQueryButton.setText(ResourceUtil.getValue("KNTA_Resources", "VIEW_QUERY_BUTTON_CAPTION.TXT"));
		}
		else {
			editQueryButton.setEnabled(true);
			editQueryButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_QUERY_BUTTON_CAPTION.TXT"));
		}
	}
}
