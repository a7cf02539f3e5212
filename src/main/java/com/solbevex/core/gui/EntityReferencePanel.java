package com.solbevex.core.gui;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.entity.ParentEntitySpecifier;
import com.solbevex.core.entity.ParentEntityUser;
import com.solbevex.core.entity.ReturnDataListener;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingParent;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel listing the entities (capsules) referenced by the entity being edited: a table of
 * the capsules with Add and Remove buttons on the left and an Open button on the right. The
 * buttons follow the table selection and whether the panel may be edited; adding and removing
 * ask the auto locking listeners for the lock of the edited entity first.
 *
 * Subclasses build their extra buttons in setupLeftButtonPanel / setupRightButtonPanel, and
 * call doSetup() once their own fields are set.
 */
public abstract class EntityReferencePanel extends CLPanel implements ActionListener, ListSelectionListener,
		CLAutoLocking, CLUnlockingParent, EntityAdditionPanel, ChildEntityManager, ReturnDataListener,
		ParentEntityUser, ViewOnlyListener, StateListener
{
	/** The states of stateManager: view only or editable, with no, one or several rows selected. */
	public static final int NO_EDIT = 0;
	public static final int NO_EDIT_SELECT_ONE = 1;
	public static final int NO_EDIT_SELECT_MULTI = 2;
	public static final int SELECT_NONE = 3;
	public static final int SELECT_ONE = 4;
	public static final int SELECT_MULTI = 5;

	public static final String ADD_ACTION = "Add";
	public static final String REMOVE_ACTION = "Remove";
	public static final String OPEN_ACTION = "Open";

	protected ComponentFactory componentFactory;

	protected List entityCapsules = new Vector();
	protected CLTable entityTable;
	protected CLTableModel entityTableModel;
	protected CLScrollPane tableScrollPane;

	protected CLPanel entityButtonPanel;
	protected CLPanel leftButtonPanel;
	protected CLPanel rightButtonPanel;
	protected CLButton entityAddButton;
	protected CLButton entityRemoveButton;
	protected CLButton entityOpenButton;

	protected StateManager stateManager;

	protected boolean viewOnly = false;
	protected ParentEntitySpecifier parentSpecifier;
	/** Id of the entity instance the references belong to, when known. */
	protected Integer instanceId;

	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();
	protected CLUnlockingListener unlockingListener;

	/** Next id of a new, unsaved capsule: negative, so it never meets a saved one. */
	private static int nextReferenceId = -1;

	public EntityReferencePanel()
	{
		componentFactory = SessionManager.getComponentFactory();
		init();
	}

	/**
	 * Builds the table in its scroll pane and the empty button panels below it.
	 */
	protected void init()
	{
		setLayout(new BorderLayout(0, 0));
		tableScrollPane = new CLScrollPane();
		tableScrollPane.setOpaque(true);
		entityTable = createEntityTable();
		entityTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
		tableScrollPane.getViewport().add(entityTable);
		add("Center", tableScrollPane);

		entityButtonPanel = new CLPanel();
		entityButtonPanel.setLayout(new BorderLayout(0, 0));
		leftButtonPanel = new CLPanel();
		leftButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		rightButtonPanel = new CLPanel();
		rightButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		entityButtonPanel.add(BorderLayout.CENTER, leftButtonPanel);
		entityButtonPanel.add(BorderLayout.EAST, rightButtonPanel);
		add("South", entityButtonPanel);
	}

	protected CLTable createEntityTable()
	{
		CLTable table = new CLTable();
		table.setComponentID("ClEntityRefTable");
		return table;
	}

	/**
	 * Builds the buttons and the table model, hooks the listeners up and sets the states.
	 */
	protected void doSetup()
	{
		setupButtonPanels();
		setupTableModel();
		registerListeners();
		setupStateManager();
		updateState();
	}

	protected void setupButtonPanels()
	{
		setupLeftButtonPanel();
		setupRightButtonPanel();
	}

	protected void setupLeftButtonPanel()
	{
		entityAddButton = componentFactory.getButton();
		entityAddButton.setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
		entityAddButton.setActionCommand(ADD_ACTION);
		entityAddButton.setComponentID("ClBsAddEntity");
		leftButtonPanel.add(entityAddButton);
		entityRemoveButton = componentFactory.getButton();
		entityRemoveButton.setText(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"));
		entityRemoveButton.setActionCommand(REMOVE_ACTION);
		entityRemoveButton.setComponentID("ClBsRemoveEntity");
		leftButtonPanel.add(entityRemoveButton);
	}

	protected void setupRightButtonPanel()
	{
		entityOpenButton = componentFactory.getButton();
		entityOpenButton.setText(ResourceUtil.getValue("KNTA_Resources", "OPEN_REFERENCE_BUTTON_CAPTION.TXT"));
		entityOpenButton.setActionCommand(OPEN_ACTION);
		entityOpenButton.setComponentID("ClBsOpenEntity");
		rightButtonPanel.add(entityOpenButton);
	}

	protected CLTableModel createTableModel()
	{
		return new CLTableModel(new TablePacket(entityCapsules), getColumnInfo());
	}

	protected void setupTableModel()
	{
		entityTableModel = createTableModel();
		entityTable.setModel(entityTableModel);
		entityTable.setRowSelectionAllowed(true);
		entityTable.setColumnSelectionAllowed(false);
		entityTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	protected void registerListeners()
	{
		if (entityAddButton != null)
			entityAddButton.addActionListener(this);
		if (entityRemoveButton != null)
			entityRemoveButton.addActionListener(this);
		if (entityOpenButton != null)
			entityOpenButton.addActionListener(this);
		entityTable.getSelectionModel().addListSelectionListener(this);
	}

	/**
	 * Add needs an editable panel, Remove an editable panel and a selection, Open only a
	 * selection.
	 */
	protected void setupStateManager()
	{
		stateManager = new StateManager(new DefaultState(new String[]{ "NO_EDIT", "NO_EDIT_SELECT_ONE",
				"NO_EDIT_SELECT_MULTI", "SELECT_NONE", "SELECT_ONE", "SELECT_MULTI" }));
		try
		{
			if (entityAddButton != null)
				stateManager.addStateChild(entityAddButton, new int[]{ 0, 0, 0, 1, 1, 1 });
			if (entityRemoveButton != null)
				stateManager.addStateChild(entityRemoveButton, new int[]{ 0, 0, 0, 0, 1, 1 });
			if (entityOpenButton != null)
				stateManager.addStateChild(entityOpenButton, new int[]{ 0, 1, 1, 0, 1, 1 });
		}
		catch (StateException e)
		{
			CLOptionPane.showMessageDialog(this, e);
		}
		setupCustomStateChildren(stateManager);
	}

	/**
	 * Subclasses add state children of their own here.
	 */
	protected void setupCustomStateChildren(StateManager stateManager)
	{
	}

	/**
	 * Sets the state from view only and the number of selected rows.
	 */
	protected void updateState()
	{
		if (stateManager == null)
		{
			return;
		}
		int selected = entityTable.getSelectedRowCount();
		int state;
		if (selected == 0)
			state = viewOnly ? NO_EDIT : SELECT_NONE;
		else if (selected == 1)
			state = viewOnly ? NO_EDIT_SELECT_ONE : SELECT_ONE;
		else
			state = viewOnly ? NO_EDIT_SELECT_MULTI : SELECT_MULTI;
		stateManager.setState(state);
	}

	/**
	 * Sets the state of an empty selection, after the rows were changed by the program.
	 */
	protected void setNoSelectedState()
	{
		if (stateManager != null)
		{
			stateManager.setState(viewOnly ? NO_EDIT : SELECT_NONE);
		}
	}

	/**
	 * A new id for a capsule added here, unique among the unsaved ones of all panels.
	 */
	protected static synchronized int getReferenceId()
	{
		return nextReferenceId--;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting())
		{
			updateState();
		}
	}

	/**
	 * As a state child: state 0 makes the panel view only, any other editable.
	 */
	public void setState(int state)
	{
		setViewOnly(state == 0);
	}

	public void setViewOnly(boolean viewOnly)
	{
		this.viewOnly = viewOnly;
		updateState();
	}

	public boolean isViewOnly()
	{
		return viewOnly;
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if (ADD_ACTION.equals(command))
		{
			addButtonPressed();
		}
		else if (REMOVE_ACTION.equals(command))
		{
			removeButtonPressed();
		}
		else if (OPEN_ACTION.equals(command))
		{
			openButtonPressed();
		}
	}

	/** Opens the dialog that picks the entities to add. */
	protected abstract void addButtonPressed();

	/** Opens the selected entities in their own screens. */
	protected abstract void openButtonPressed();

	/**
	 * Removes the selected capsules once the lock is granted.
	 */
	protected void removeButtonPressed()
	{
		int[] rows = getSelectedTableRows();
		if (rows == null || rows.length == 0)
		{
			return;
		}
		try
		{
			fireLockRequest(this);
		}
		catch (LockException e)
		{
			CLOptionPane.showMessageDialog(this, e);
			return;
		}
		List capsules = getEntityCapsules();
		List toRemove = new Vector(rows.length);
		for (int i = 0; i < rows.length; i++)
		{
			toRemove.add(capsules.get(rows[i]));
		}
		for (int i = 0; i < toRemove.size(); i++)
		{
			CapsuleUtils.removeCapsule(capsules, (BaseCapsule)toRemove.get(i));
		}
		entityTable.clearSelection();
		updateTableModel();
	}

	protected int[] getSelectedTableRows()
	{
		return entityTable.getSelectedRows();
	}

	/**
	 * Adds the chosen rows of a selection dialog, one by one; true if any was added.
	 */
	public boolean addEntity(QueryResult results, List rows, Component source)
	{
		boolean added = false;
		if (rows != null)
		{
			for (int i = 0; i < rows.size(); i++)
			{
				if (addEntity(results, ((Integer)rows.get(i)).intValue(), source))
				{
					added = true;
				}
			}
		}
		updateTableModel();
		return added;
	}

	public abstract boolean addEntity(QueryResult results, int row, Component source);

	public abstract ColumnInfo[] getColumnInfo();

	public abstract int getEntityID();

	public abstract void applyReturnData(Object returnData);

	public List getEntityCapsules()
	{
		return entityCapsules;
	}

	/** The capsules a selection dialog must not offer again. */
	public List getInclusionCapsules()
	{
		return getEntityCapsules();
	}

	public List getTableCapsules()
	{
		return entityCapsules;
	}

	public void setEntityCapsules(List capsules)
	{
		entityCapsules = capsules == null ? new Vector() : capsules;
		if (entityTableModel != null)
		{
			entityTable.clearSelection();
			entityTableModel.setTablePacket(new TablePacket(entityCapsules));
			entityTableModel.updateTable();
		}
	}

	public void updateTableModel()
	{
		entityTableModel.updateTable();
		updateState();
	}

	// ChildEntityManager: the child data are the capsules

	public void setChildData(Object data)
	{
		setEntityCapsules((List)data);
		updateTableModel();
	}

	public Object getChildData()
	{
		return getEntityCapsules();
	}

	public void refresh()
	{
		updateTableModel();
	}

	public void setParentEntitySpecifier(ParentEntitySpecifier pes)
	{
		parentSpecifier = pes;
	}

	public void setInstanceId(Integer id)
	{
		instanceId = id;
	}

	// CLAutoLocking

	public void setAutoLockingEnabled(boolean f)
	{
		autoLockingSupport.setAutoLockingEnabled(f);
	}

	public boolean getAutoLockingEnabled()
	{
		return autoLockingSupport.getAutoLockingEnabled();
	}

	public void addAutoLockingListener(CLAutoLockingListener l)
	{
		autoLockingSupport.addAutoLockingListener(l);
	}

	public void removeAutoLockingListener(CLAutoLockingListener l)
	{
		autoLockingSupport.removeAutoLockingListener(l);
	}

	public void fireLockRequest(Object source) throws LockException
	{
		autoLockingSupport.fireLockRequest(source);
	}

	// CLUnlockingParent

	public void setUnlockingListener(CLUnlockingListener l)
	{
		unlockingListener = l;
	}

	public void removeUnlockingListener()
	{
		unlockingListener = null;
	}
}
