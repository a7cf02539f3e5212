/*
 * Shows a data source's SQL clauses for editing: a read-only area joins the select, from and where
 * parts, and three areas edit the group by, having and order by clauses, each capped at 4000
 * characters. init must run first. It stores the data source and the owning dialog, registers the
 * dialog as auto-locking listener on the three editable areas, builds the state manager and fills
 * the areas. Lock requests from those areas reach the dialog through requestLock. getDataSource
 * copies the trimmed text back into the same DataSource object that init was given.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;

public class DataSourceOrderbyGroupbyPanel extends CLPanel
		implements CLAutoLockingListener
{

	/**
	 * Sets up the state manager for the OrderbyGroupby panel
	 */
	protected void setupStateManager()
	{

		// Two states are defined; their array positions 0 and 1 are the values of the EDIT and
		// VIEW_ONLY constants that setState uses.
		DefaultState states;
		states = new DefaultState(new String[] { "EDIT", "VIEW_ONLY" });
		groupbyStateManager = new StateManager(states);
		try
		{
			// Each array holds one value per state above, so the three editable areas get one
			// setting in EDIT and another in VIEW_ONLY. The select/from/where area is not
			// registered and is non-editable in both states.
			groupbyStateManager.addStateChild(groupbyTA, new int[] { 1, 0 });
			groupbyStateManager.addStateChild(havingTA, new int[] { 1, 0 });
			groupbyStateManager.addStateChild(orderbyTA, new int[] { 1, 0 });
		}
		catch (StateException ex)
		{
		}
	}

	/**
	 * Created anew by every init call and null until then, so it must not be used before init.
	 */
	protected StateManager groupbyStateManager;
	CLTextArea selectFromWhereTA;
	CLTextArea groupbyTA;
	CLTextArea havingTA;
	CLTextArea orderbyTA;
	// jscroll pane for the GUI
	CLScrollPane selectFromWhereScrollPane;
	CLScrollPane groupbyScrollPane;
	CLScrollPane orderbyScrollPane;
	CLScrollPane havingScrollPane;
	// helptext
	CLTextArea helpTextTA;

	DataSource dataSource;

	DataSourceDataSourceDialog dlg;
	/**
	 * Reset to false by init and otherwise changed only through setTabSelected.
	 */
	boolean isTabSelected;

	// group by / having / order by panel constructor
	public DataSourceOrderbyGroupbyPanel()
	{
		super();
		setLayout(new GridBagLayout());
		LayoutConstructor layout = new LayoutConstructor(this);

		// Help Text
		helpTextTA = new CLTextArea();
		helpTextTA.setBounds(0, 0, 20, 40);
		helpTextTA.setRows(1);
		helpTextTA.setEditable(false);
		helpTextTA.setBorder(null);
		helpTextTA.setBackground(getBackground());
		helpTextTA.setText(ResourceUtil.getValue("KNTA_Resources",
				"GROUPBY_ORDERBY_TAB_DEFINITION_TEXT.TXT"));
		layout.add(helpTextTA, 0, 1, 1.0, 0.0, 119, 104);
		// Select Clause
		CLLabel label = new CLLabel(ResourceUtil.getValue("KNTA_Resources",
				"SELECT_FROM_WHERE_PROMPT.TXT"));
		layout.add(label, 0, 1, 0.0, 0.0, 119, 110);
		selectFromWhereScrollPane = new CLScrollPane();
		selectFromWhereScrollPane.setOpaque(true);
		selectFromWhereScrollPane.setBounds(0, 0, 20, 40);
		selectFromWhereTA = new CLTextArea();
		selectFromWhereTA.setBounds(0, 0, 20, 40);
		// The length limit is off for this area, which is not editable and holds text built from
		// the data source.
		selectFromWhereTA.setLengthConstraintEnabled(false);
		selectFromWhereTA.setComponentID("PtOrdGrpPnlSelectFromWhere");
		selectFromWhereTA.setRows(8);
		selectFromWhereTA.setEditable(false);
		selectFromWhereScrollPane.getViewport().add(selectFromWhereTA);
		layout.add(selectFromWhereScrollPane, 0, 1, 1.0, 1.0, 101, 98);
		// Groupby Clause
		label = new CLLabel(ResourceUtil.getValue("KNTA_Resources",
				"GROUPBY_CLAUSE_PROMPT.TXT"));
		layout.add(label, 0, 1, 1.0, 0.0, 119, 110);
		groupbyScrollPane = new CLScrollPane();
		groupbyScrollPane.setOpaque(true);
		groupbyScrollPane.setBounds(0, 0, 20, 40);
		groupbyTA = new CLTextArea();
		groupbyTA.setBounds(0, 0, 20, 40);
		groupbyTA.setLengthConstraintEnabled(true);
		// With auto-locking on, editing this area can ask the dialog, added as listener in
		// setupAutoLocking, for a lock.
		groupbyTA.setAutoLockingEnabled(true);
		groupbyTA.setComponentID("PtOrdGrpPnlWhereClause");
		groupbyTA.setRows(4);
		groupbyTA.setLengthConstraint(4000);
		groupbyScrollPane.getViewport().add(groupbyTA);
		layout.add(groupbyScrollPane, 0, 1, 1.0, 0.0, 101, 104);
		// Having Clause
		label = new CLLabel(ResourceUtil.getValue("KNTA_Resources",
				"HAVING_CLAUSE_PROMPT.TXT"));
		layout.add(label, 0, 1, 1.0, 0.0, 119, 110);
		havingScrollPane = new CLScrollPane();
		havingScrollPane.setOpaque(true);
		havingScrollPane.setBounds(0, 0, 20, 40);
		havingTA = new CLTextArea();
		havingTA.setBounds(0, 0, 20, 40);
		havingTA.setLengthConstraintEnabled(true);
		havingTA.setAutoLockingEnabled(true);
		havingTA.setComponentID("PtOrdGrpPnlHavingClause");
		havingTA.setRows(4);
		havingTA.setLengthConstraint(4000);
		havingScrollPane.getViewport().add(havingTA);
		layout.add(havingScrollPane, 0, 1, 1.0, 0.0, 101, 104);
		// Orderby Clause
		label = new CLLabel(ResourceUtil.getValue("KNTA_Resources",
				"DEFAULT_ORDERBY_CLAUSE_PROMPT.TXT"));
		layout.add(label, 0, 1, 1.0, 0.0, 119, 110);
		orderbyScrollPane = new CLScrollPane();
		orderbyScrollPane.setOpaque(true);
		orderbyScrollPane.setBounds(0, 0, 20, 40);
		orderbyTA = new CLTextArea();
		orderbyTA.setBounds(0, 0, 20, 40);
		orderbyTA.setLengthConstraintEnabled(true);
		orderbyTA.setAutoLockingEnabled(true);
		orderbyTA.setComponentID("PtOrdGrpPnlDefOrderbyClause");
		orderbyTA.setRows(4);
		orderbyTA.setLengthConstraint(4000);
		orderbyScrollPane.getViewport().add(orderbyTA);
		layout.add(orderbyScrollPane, 0, 1, 1.0, 0.0, 101, 104);
	}

	/**
	 * Initializes the panel with the data source and its containing
	 * DataSourceDataSourceDialog.
	 */
	public void init(DataSource dataSrc, DataSourceDataSourceDialog dataSrcDlg)
	{
		this.dataSource = dataSrc;
		this.dlg = dataSrcDlg;
		// The listeners must be in place before populateComponents, which removes and re-adds them
		// around loading the text.
		setupAutoLocking();
		isTabSelected = false;
		setupStateManager();
		populateComponents(dataSrc);
		// dlg must be non-null here. In view-only mode the three clause areas are switched to
		// VIEW_ONLY after their text is loaded.
		if (dlg.isViewOnly())
		{
			groupbyStateManager.setState(VIEW_ONLY);
		}
	}

	private void setupAutoLocking()
	{
		groupbyTA.addAutoLockingListener(dlg);
		havingTA.addAutoLockingListener(dlg);
		orderbyTA.addAutoLockingListener(dlg);
	}

	private void removeAutoLocking()
	{
		groupbyTA.removeAutoLockingListener(dlg);
		havingTA.removeAutoLockingListener(dlg);
		orderbyTA.removeAutoLockingListener(dlg);

	}

	public DataSource getDataSource()
	{
		// Overwrites the group by, having and order by clauses of the DataSource passed to init
		// with the trimmed text, so leading or trailing blanks and newlines are not stored. The
		// returned object is that same instance.
		dataSource.setBaseGroupByClause(((String) groupbyTA.getData()).trim());
		dataSource.setBaseHavingClause(((String) havingTA.getData()).trim());
		dataSource.setBaseOrderByClause(((String) orderbyTA.getData()).trim());
		return dataSource;
	}

	/**
	 * Nothing is validated on this panel.
	 * @exception InvalidDataException
	 */
	public void validateData() throws InvalidDataException
	{
	}

	protected void populateComponents(DataSource dataSrc)
	{
		// The listeners are detached so the setData calls below do not reach the dialog as if the
		// user had edited the areas.
		removeAutoLocking();
		if (dataSrc != null)
		{
			// Non-empty parts are joined with newlines, and empty or null ones are skipped. For
			// example, select "SELECT a", from "FROM t" and an empty where give "SELECT a\nFROM
			// t", with no trailing newline.
			StringBuffer buf = new StringBuffer();
			String clause = dataSrc.buildSelectClause();
			if (clause != null && !clause.equals(""))
				buf.append(clause);
			clause = dataSrc.getBaseFromClause();
			if (clause != null && !clause.equals(""))
			{
				// The newline goes only between parts, so a missing select clause leaves no
				// leading blank line.
				if (buf.length() > 0)
					buf.append("\n");
				buf.append(clause);
			}
			clause = dataSrc.getBaseWhereClause();
			if (clause != null && !clause.equals(""))
			{
				if (buf.length() > 0)
					buf.append("\n");
				buf.append(clause);
			}
			selectFromWhereTA.setData(buf.toString());
            groupbyTA.setData(dataSrc.getBaseGroupByClause());
            havingTA.setData(dataSrc.getBaseHavingClause());
            orderbyTA.setData(dataSrc.getBaseOrderByClause());
		}
		// The listeners are reattached even when dataSrc is null; in that case the areas keep
		// their previous text.
		setupAutoLocking();
	}

	protected boolean isTabSelected()
	{
		return isTabSelected;
	}

	protected void setTabSelected(boolean value)
	{
		isTabSelected = value;
	}

	protected void setFocus()
	{
		groupbyTA.requestFocus();
	}

	public void requestLock(Object src) throws LockException
	{
		// Lock requests from the clause areas are passed to the owning dialog, and a LockException
		// thrown there propagates unchanged.
		dlg.requestLock(src);
	}
	/** No lock is released by this panel. **/
	public void releaseLock(Object src)
	{
	}

    /**
     * These values match the positions of "EDIT" and "VIEW_ONLY" in the state array built in
     * setupStateManager.
     */
    protected final int EDIT = 0;
    protected final int VIEW_ONLY = 1;

}
