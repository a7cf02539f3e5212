/*
 * A Swing dialog for picking a package by number and adding some of its lines to the environment
 * refresh owned by the parent internal frame. Choosing a package in the autocomplete field loads
 * its workflow name and its lines, and the lines fill a table as pseudo line capsules. Changing
 * the table selection switches the state manager between no-selection and selection. Adding sends
 * the selected line IDs to the boss under a refresh lock, removes those rows from the table and
 * rebuilds the frame's line panel. OK and Cancel close the dialog and fire a lock release through
 * the unlocking support, which, like the auto-locking support, receives the lock-related interface
 * calls.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.env.capsule.EnvRefreshPseudoPKGLCapsule;
import com.solbevex.env.client.EnvRefreshBoss;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;

/**
 * The dialog is its own listener for button actions, autocomplete changes and auto-locking, so
 * each handler below runs on this instance.
 */
public class EnvRefreshAddLineDialog extends CLDialogPane implements ActionListener, CLAutoLockingListener, CLAutoLocking, CLAutoCompTextListener
{
	protected static final int DIALOG_WIDTH = 500;
	protected static final int DIALOG_HEIGHT = 300;
	/**
	 * These match the index order of the state names given to DefaultState in setupStateManager,
	 * and the code passes the literals 0 and 1 where it means them.
	 */
	protected static final int NO_SELECT = 0;
	protected static final int SELECT = 1;
	public static final String ACTION_OK = "actionOK";
	public static final String ACTION_ADD = "actionAdd";
	public static final String ACTION_CANCEL = "actionCancel";

	/**
	 * The frame is stored first because the handlers reach the boss through it, and the state
	 * manager is built after the save button is set up so it can be registered as a state child.
	 */
	public EnvRefreshAddLineDialog(EnvRefreshInternalFrame df)
	{
		setInternalFrame(df);
		setLayout(new BorderLayout(0, 10));
		headerPanel = new CLPanel();
		headerPanel.setBevelStyle(1);
		headerPanel.setLayout(new GridBagLayout());
		add("North", headerPanel);
		tabbedPane = new CLTabbedPane();
		add("Center", tabbedPane);
		packageNumberLabel = new CLLabel(ResourceUtil.getValue("KENV_Resources", "PACKAGE_NUMBER_PROMPT.TXT"));
		packageNumberLabel.setComponentID("ErIfAlRequestNumber");
		packageNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		headerPanel.add(packageNumberLabel, gbc);
		packageNumberAutoCompTF = new CLAutoCompTextField();
		packageNumberAutoCompTF.setComponentID(packageNumberLabel.getComponentID());
		packageNumberAutoCompTF.setLabelName(packageNumberLabel);
		packageNumberAutoCompTF.setPlugin(SessionManager.sysPlugin);
		packageNumberAutoCompTF.setCompName(packageNumberLabel.getComponentID());
		gbc = new GridBagConstraints();
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, which ends the row so each label and
		// its field share one row.
		gbc.gridwidth = 0;
		gbc.weightx = 10.0D;
		gbc.weighty = 10.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		headerPanel.add(packageNumberAutoCompTF, gbc);
		workflowLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_PROMPT.TXT"));
		workflowLabel.setComponentID("ErIfAlWorkflow");
		workflowLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		headerPanel.add(workflowLabel, gbc);
		workflowTextField = new CLTextField();
		workflowTextField.setComponentID(workflowLabel.getComponentID());
		// The field is display-only; loadWorkflowName fills it whenever a package is chosen.
		workflowTextField.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 0;
		gbc.weightx = 10.0D;
		gbc.weighty = 10.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 0, 2);
		headerPanel.add(workflowTextField, gbc);
		lineTable = new CLTable();
		lineTable.setComponentID("ErIfLinesTable");
		tabbedPane.add(new CLScrollPane(lineTable), ResourceUtil.getValue("KNTA_Resources", "PACKAGE_LINES_TAB_LABEL.TXT"));
		lineTableModel = new CLTableModel();
		// getSelectedPKGLineIDs and hideAddedPackageLines index getData() directly with the
		// table's selected row numbers, which relies on the rows staying in list order.
		lineTableModel.enableSort(false);
		lineTableModel.setColumnInfo(EnvRefreshPseudoPKGLCapsule.COL_INFO);
		lineTable.setModel(lineTableModel);
		disableScroll();
		// The dialog's save button is relabelled and acts as the Add button.
		getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
		registerListeners();
		setupAutoLocking();
		setupStateManager();
		setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ADD_REFRESH_LINE").getMessage());
	}

	private void registerListeners()
	{
		packageNumberAutoCompTF.addAutoCompTextListener(this);
		getSaveButton().setActionCommand("actionAdd");
		getSaveButton().addActionListener(this);
		getCancelButton().setActionCommand("actionCancel");
		getCancelButton().addActionListener(this);
		getOkButton().setActionCommand("actionOK");
		getOkButton().addActionListener(this);
		lineTable.addCLTableSelectionListener(new CLTableSelectionListener()
		{
			public void selectionChanged(ListSelectionEvent e)
			{
				// The argument is ignored, so null is enough here.
				linesTableActionPerformed(null);
			}
		});
		lineTable.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				// A double-click adds the selected lines but leaves the dialog open; the success
				// flag from actionAdd is discarded.
				if(e.getClickCount() == 2)
					actionAdd();
			}
		});
	}

	private void setupAutoLocking()
	{
	}

	private void setupStateManager()
	{
		// The order of these names fixes state 0 as NO_SELECT and state 1 as SELECT.
		DefaultState defaultState = new DefaultState(new String[] {
			"NO_SELECT", "SELECT"
		});
		lineStateManager = new StateManager(defaultState);
		try
		{
			lineStateManager.addStateChild(getSaveButton(), new int[] {
				0, 1
			});
			// The dialog starts with no selection.
			setState(0);
		}
		catch(StateException se)
		{
			// A StateException is reported to the user, and construction still completes.
			CLOptionPane.showMessageDialog(this, se);
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		// Commands that match none of the three constants are ignored.
		String command = event.getActionCommand();
		if(command.equals("actionOK"))
			actionOK();
		else
		if(command.equals("actionAdd"))
			actionAdd();
		else
		if(command.equals("actionCancel"))
			actionCancel();
	}

	public void actionOK()
	{
		// The dialog closes only when the add succeeds; on an error the message has already been
		// shown and the dialog stays open. With no rows selected, actionAdd returns true, so OK
		// simply closes the dialog.
		if(actionAdd())
		{
			hideDialogPane();
			fireLockRelease(this);
		}
	}

	/**
	 * The result is false only when a lock, application or remote exception was caught and shown.
	 * The lock request is the first step, so a LockException leaves the table unchanged.
	 */
	public boolean actionAdd()
	{
		EnvRefreshBoss erBoss = getEnvRefreshBoss();
		String selectedPKGLineIDs = getSelectedPKGLineIDs();
		if(!selectedPKGLineIDs.equals(""))
			try
			{
				erBoss.lockEnvRefresh();
				hideAddedPackageLines();
				erBoss.addLines(selectedPKGLineIDs);
				// The line panel is rebuilt from the boss's save packet so the lines just added
				// show in the frame.
				internalFrame.getEnvRefreshIFLinePanel().erlInit(internalFrame.getEnvRefreshBoss().getEnvRefreshSavePacket());
				internalFrame.disableEnvFields();
			}
			catch(LockException le)
			{
				CLOptionPane.showMessageDialog(this, le);
				return false;
			}
			catch(AppException ae)
			{
				CLOptionPane.showMessageDialog(this, ae);
				return false;
			}
			catch(RemoteException re)
			{
				CLOptionPane.showMessageDialog(this, re);
				return false;
			}
		return true;
	}

	/**
	 * Joins the line IDs of the selected rows with commas in selection order. For example,
	 * selected rows holding IDs 101 and 105 give "101,105". With nothing selected the result is
	 * the empty string, which actionAdd treats as nothing to add.
	 */
	private String getSelectedPKGLineIDs()
	{
		String result = "";
		int theRowNums[] = lineTable.getSelectedRows();
		for(int i = 0; i < theRowNums.length; i++)
		{
			EnvRefreshPseudoPKGLCapsule pCap = (EnvRefreshPseudoPKGLCapsule)lineTableModel.getData().get(theRowNums[i]);
			if(i > 0)
				result = (new StringBuffer()).append(result).append(",").toString();
			result = (new StringBuffer()).append(result).append(pCap.getFieldAt(EnvRefreshPseudoPKGLCapsule.PACKAGE_LINE_ID)).toString();
		}

		return result;
	}

	private void hideAddedPackageLines()
	{
		// The row objects are collected before any removal because removing by index would shift
		// the later rows. For example, with rows 1 and 3 selected, removing index 1 first would
		// move the old row 3 to index 2.
		int theRowNums[] = lineTable.getSelectedRows();
		Vector theRows = new Vector(theRowNums.length);
		for(int i = 0; i < theRowNums.length; i++)
			theRows.add(lineTableModel.getData().get(theRowNums[i]));

		for(int j = 0; j < theRows.size(); j++)
			lineTableModel.getData().remove(theRows.get(j));

		// The selection is cleared before the refresh because the old indices would point at
		// shifted rows.
		lineTable.clearSelection();
		lineTableModel.fireTableDataChanged();
	}

	public void actionCancel()
	{
		// Cancel adds nothing and releases the lock just as OK does.
		hideDialogPane();
		fireLockRelease(this);
	}

	public void autoCompTextChanged(CLAutoCompTextEvent e)
	{
		// The field's data is a CodeString whose code is parsed as the package ID. A code that is
		// not a number throws NumberFormatException, which is not caught here.
		Integer packageID = Integer.valueOf((String)((CodeString)packageNumberAutoCompTF.getData()).getCode());
		try
		{
			// The workflow name loads first; if that throws, the lines are not reloaded and the
			// table keeps the previous package's rows.
			loadWorkflowName(packageID);
			loadPKGLines(packageID);
			lineTable.clearSelection();
			setState(0);
		}
		catch(AppException ae)
		{
			CLOptionPane.showMessageDialog(this, ae);
		}
		catch(RemoteException re)
		{
			CLOptionPane.showMessageDialog(this, re);
		}
	}

	private void loadWorkflowName(Integer packageID)
		throws AppException, RemoteException
	{
		workflowTextField.setData(getEnvRefreshBoss().loadWorkflowName(packageID));
	}

	private void loadPKGLines(Integer packageID)
		throws AppException, RemoteException
	{
		// The user's hide-cancelled-lines preference is passed to the package load.
		PKGPacket crPac = SessionManager.aiPlugin.loadPackage(packageID, SessionManager.getUserProfiles().isHideCancelledPKGL());
		List pseudoPKGLCaps = convertToPseudoPKGLCaps(crPac.getLinesList());
		lineTableModel.setData(pseudoPKGLCaps);
		lineTableModel.updateTable();
	}

	/**
	 * Builds one pseudo capsule per package line, in list order, copying the line ID, sequence,
	 * object name, object type and application code. An empty list gives an empty table.
	 */
	private List convertToPseudoPKGLCaps(List crlCaps)
	{
		Vector result = new Vector(crlCaps.size());
		for(int i = 0; i < crlCaps.size(); i++)
		{
			EnvRefreshPseudoPKGLCapsule pCap = new EnvRefreshPseudoPKGLCapsule();
			PKGLCapsule crlCap = (PKGLCapsule)crlCaps.get(i);
			pCap.setFieldAt(EnvRefreshPseudoPKGLCapsule.PACKAGE_LINE_ID, crlCap.getFieldAt(PKGLCapsule.PACKAGE_LINE_ID));
			pCap.setFieldAt(EnvRefreshPseudoPKGLCapsule.SEQ, crlCap.getFieldAt(PKGLCapsule.SEQ));
			pCap.setFieldAt(EnvRefreshPseudoPKGLCapsule.OBJECT_NAME, crlCap.getFieldAt(PKGLCapsule.OBJECT_NAME));
			pCap.setFieldAt(EnvRefreshPseudoPKGLCapsule.OBJECT_TYPE_ID, crlCap.getFieldAt(PKGLCapsule.OBJECT_TYPE_ID));
			pCap.setFieldAt(EnvRefreshPseudoPKGLCapsule.APP_CODE, crlCap.getFieldAt(PKGLCapsule.APP_CODE));
			result.add(pCap);
		}

		return result;
	}

	void linesTableActionPerformed(MouseEvent e)
	{
		// The row count is never negative, so the second test covers every case the first does
		// not.
		int selectedRowCount = lineTable.getSelectedRows().length;
		if(selectedRowCount == 0)
		{
			lineStateManager.setState(0);
			return;
		}
		if(selectedRowCount > 0)
			lineStateManager.setState(1);
	}

	public EnvRefreshInternalFrame getInternalFrame()
	{
		return internalFrame;
	}

	public void setInternalFrame(EnvRefreshInternalFrame f)
	{
		internalFrame = f;
	}

	public EnvRefreshBoss getEnvRefreshBoss()
	{
		// The cast assumes the frame's boss is an EnvRefreshBoss; any other boss type throws
		// ClassCastException.
		return (EnvRefreshBoss)getInternalFrame().getBoss();
	}

	public void showDialogPane()
	{
		// The dialog always opens at the fixed 500 by 300 size, with the title read from resources
		// when the field was initialised.
		super.showDialogPane(title, DIALOG_WIDTH, DIALOG_HEIGHT);
	}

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

	public void fireLockRequest(Object source)
		throws LockException
	{
		if(autoLockingSupport != null)
			autoLockingSupport.fireLockRequest(source);
	}

	public void requestLock(Object source)
		throws LockException
	{
		// The given source is ignored and this dialog is passed instead, so listeners always see
		// the dialog as the requester.
		fireLockRequest(this);
	}

	public int getState()
	{
		return lineStateManager.getState();
	}

	public void setState(int state)
	{
		lineStateManager.setState(state);
	}

	public void setUnlockingListener(CLUnlockingListener cul)
	{
		unlockingSupport.setUnlockingListener(cul);
	}

	public void removeUnlockingListener()
	{
		unlockingSupport.removeUnlockingListener();
	}

	public void fireLockRelease(Object source)
	{
		unlockingSupport.fireLockRelease(source);
	}

	public void initInitiallyLocked()
	{
		unlockingSupport.initInitiallyLocked();
	}

	public boolean isInitiallyLocked()
	{
		return unlockingSupport.isInitiallyLocked();
	}

	public void setDataApplied(boolean dataApplied)
	{
		unlockingSupport.setDataApplied(dataApplied);
	}

	public boolean isDataApplied()
	{
		return unlockingSupport.isDataApplied();
	}

	/**
	 * Lock requests, enabling and listener registration from the CLAutoLocking interface are
	 * handed to this object.
	 */
	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport(false);
	/**
	 * Lock release, the initially-locked flag and the data-applied flag are all kept by this
	 * object, and both OK and Cancel fire their release through it.
	 */
	private CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();
	private EnvRefreshInternalFrame internalFrame;
	protected StateManager lineStateManager;
	private String title = ResourceUtil.getValue("KNTA_Resources", "ADD_LINE_DIALOG_TITLE.TXT");
	private CLPanel headerPanel;
	private CLLabel packageNumberLabel;
	private CLAutoCompTextField packageNumberAutoCompTF;
	private CLLabel workflowLabel;
	private CLTextField workflowTextField;
	private CLTabbedPane tabbedPane;
	private CLTable lineTable;
	private CLTableModel lineTableModel;

}
