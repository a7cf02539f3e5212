/*
 * Drives the search workbench for user data records: it links a query panel and QueryBoss to the
 * base workbench, opens detail frames for new or loaded records, copies through a dialog, and
 * deletes with locking. Copy and delete first check screen access lock 1007 through
 * canUserEditUserData. A static transition table shared by all instances, a per-control enable
 * array and resultTabTransition together decide which result-tab buttons and menu items are
 * active. The decision rests on how many rows are selected and on their scope. deleteEntityWrapper
 * locks closed records as one group before asking for confirmation, and unlocks them if the user
 * declines or the delete fails.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreenInternalFrame;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TransitionException;
import com.solbevex.core.gui.TransitionManager;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.packet.LockPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RuntimeBaseException;
import com.solbevex.core.util.MetalayerConstants;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.client.UserDataBoss;
import com.solbevex.sc.packet.UserDataPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Workbench for Entity : UD Type The search panel for UD Type
 */
public class UserDataBuilderWorkbench extends CLWorkbench
{
	List dataList;
	List queryListList;

	/**
	 * The panel's components and query name combo are passed to setUpWorkbench, and clearQuery
	 * resets its fields.
	 */
	UserDataBuilderQueryPanel udQueryPanel = new UserDataBuilderQueryPanel();
	/**
	 * Holds the search results; resultTabTransition reads them using the table's selected row
	 * numbers as indexes.
	 */
	QueryBoss udQueryBoss = new QueryBoss(SessionManager.sysPlugin);

	public UserDataBuilderWorkbench()
	{
		super();
		// Field initializers run after super() and before this line, so udQueryPanel already
		// exists when its parts are handed to the base workbench.
		setUpWorkbench(udQueryPanel.screenComponents, udQueryPanel.queryNameCB, udQueryBoss, udQueryPanel);
		setComponentID("UdWb");
	}

	protected ColumnInfo[] getColumnInfo()
	{
		return UserDataCapsule.COL_INFO;
	}

	public int getEntityID()
	{
		return 37;
	}

	public void newEntity()
	{
		// A new record always opens with the context flag false, unlike openEntity, which derives
		// it from the loaded scope.
		boolean isGlobalContext = false;
		UserDataBoss boss = new UserDataBoss();
		UserDataBuilderDetailInternalFrame internalFrame = new UserDataBuilderDetailInternalFrame(boss, this, null, isGlobalContext);
		// Listeners are registered before the frame is added and brought to the front.
		internalFrame.setState(1);
		internalFrame.setComponentsState(false);
		internalFrame.registerButtonListeners();
		internalFrame.registerAutoCompTextListeners();
		internalFrame.setTitle(boss.isNew());
		getScreen().addInternalFrame(internalFrame);
		internalFrame.toFront();
	}

	/**
	 * Load entity when open button is from result tab
	 * 
	 */
	protected LockableCapsule openEntity(LockableCapsule capsule) throws AppException, RemoteException
	{
		UserDataPacket packet = null;
		UserDataCapsule userDataCapsule = null;
		// The passed capsule is only the search row; the server call returns the full packet, and
		// the capsule returned by this method comes from that packet.
		packet = SessionManager.sysPlugin.loadUserData((UserDataCapsule) capsule);
		userDataCapsule = packet.getUserDataCapsule();

		UserDataBoss boss = new UserDataBoss(userDataCapsule);
		boolean isGlobalContext = false;
		// Any scope other than exactly "CONTEXT" counts as global; for example, "GLOBAL" sets
		// isGlobalContext to true.
		if (!boss.getUserDataCapsule().getScope().equals("CONTEXT"))
			isGlobalContext = true;

		UserDataBuilderDetailInternalFrame internalFrame = new UserDataBuilderDetailInternalFrame(boss, this, packet, isGlobalContext);

		// Frame state: editable and global gives 3, editable and context gives 5, read-only but
		// accessible seed data gives 6, and anything else gives 0.
		if (boss.isEditable())
		{
			if (isGlobalContext)
			{
				internalFrame.setState(3);
			}
			else
			{
				internalFrame.setState(5);
			}
		}
		else
		{
			if (boss.doesUserHaveAccess() && boss.isCapsuleSeedData())
			{
				internalFrame.setState(6);
			}
			else
			{
				internalFrame.setState(0);
			}
		}
		internalFrame.registerButtonListeners();
		internalFrame.updateDisplay();
		// Runs after updateDisplay, so the context value component is set up once the loaded
		// values are shown.
		internalFrame.setupDPContextValueComponent();
		getScreen().addInternalFrame(internalFrame);
		internalFrame.toFront();
		return boss.getUserDataCapsule();
	}

	/**
	 * Sets the query panel fields to their default values.
	 * 
	 */
	protected void clearQuery()
	{
		// Resets the type filter to the all-values code and the enabled choice to its default.
		udQueryPanel.userDataTypeCB.setData(TextConstants.ALL_CODESTRING);
		udQueryPanel.enabledChoice.selectDefault();
	}

	protected LockableCapsule copyEntity(LockableCapsule capsule) throws RemoteException, AppException, VetoActionException
	{
		// The permission check comes before any cloning or dialog, so a denied user never sees the
		// copy dialog.
		if (!UserDataBuilderWorkbench.canUserEditUserData())
		{
			throw new AppException("KNTA_Messages", "PERMISSION_DENY");
		}
		// package and request ud types use their own mdl view name prefix,
		// any other ud type gets an empty prefix
		String strMDLPrefix = "";
		UserDataCapsule oldCap = (UserDataCapsule) capsule;
		String currentUserDataTypeStr = oldCap.getUserPrimaryKeyValue();
		// The prefix is chosen by the type's user-facing key; for example, "Request User Data"
		// gets the request prefix and every other name keeps "".
		if (currentUserDataTypeStr.equals("Package User Data"))
		{
			strMDLPrefix = MetalayerConstants.PACKAGE_USER_DATA_MDL_VIEW_NAME_PREFIX;
		}
		else if (currentUserDataTypeStr.equals("Request User Data"))
		{
			strMDLPrefix = MetalayerConstants.REQUEST_USER_DATA_MDL_VIEW_NAME_PREFIX;
		}
		UserDataCapsule newCap = new UserDataCapsule();
		// The copy is built in a fresh capsule, leaving the selected row's capsule untouched, and
		// setUpdate(false) marks it as not an update of an existing row.
		oldCap.clone(newCap);
		newCap.setUpdate(false);
		UserDataCopyDialog UDCopyDialog = new UserDataCopyDialog(this, newCap, strMDLPrefix);
		int returnValue = UDCopyDialog.showDialog();
		// A return of 1 accepts the dialog; a null copy still vetoes, and any other return puts a
		// cancel message naming the type on the status bar.
		if (returnValue == 1)
		{
			UserDataCapsule returnCap = (UserDataCapsule) UDCopyDialog.getCopy();
			if (returnCap == null)
			{
				throw new VetoActionException();
			}
			return returnCap;
		}
		setResultStatusbar(ResourceUtil.getMessage("KNTA_Messages", "COPY_CANCELLED").getMessage(new String[] { currentUserDataTypeStr }));
		throw new VetoActionException();
	}

	/**
	 * Deletes entities in the database.
	 * 
	 * @param <code>LockableCapsule[]</code>
	 *            the entities to be deleted in the database.
	 */
	protected void deleteEntity(LockableCapsule[] lcaps) throws AppException, RemoteException
	{
		// On denial, each capsule's lock flag and pool ID are cleared before throwing, so callers
		// do not keep treating them as locked.
		if (!canUserEditUserData())
		{
			for (int i = 0; i < lcaps.length; i++)
			{
				lcaps[i].setLocked(false);
				lcaps[i].resetPoolID();
			}
			throw new AppException("KNTA_Messages", "PERMISSION_DENY");
		}
		else
		{
			// Every element must be a UserDataCapsule; all of them are deleted in a single server
			// call.
			UserDataCapsule[] caps = new UserDataCapsule[lcaps.length];
			for (int i = 0; i < lcaps.length; i++)
			{
				caps[i] = (UserDataCapsule) lcaps[i];
			}
			SessionManager.sysPlugin.deleteUserData(caps);
		}
	}

	/**
	 * Deletes the given entities; they do not all have to be open in their own window and/or have the lock.
	 * 
	 * @param <code>LockableCapsule[]</code>
	 *            an array of closed capsules
	 */
	protected void deleteEntityWrapper(LockableCapsule[] lcs)
	{
		// Records open in a locked window are deleted through that window's capsule, one at a
		// time. Other records are locked as a group and deleted in one call.
		if (!canDelete(lcs))
		{
			setResultStatusbar(getDeleteStatusMessage(0));
			return;
		}
		int deleteCount = 0;
		Vector uneditedCapsules = new Vector(lcs.length);
		Vector editedCapsules = new Vector(lcs.length);
		for (int i = 0; i < lcs.length; i++)
		{
			LockableCapsule lc = lcs[i];
			CLScreenInternalFrame openWindow = getScreen().getFrameById(lc.getPrimaryKeyValue());
			if (openWindow != null && openWindow.isLocked())
			{
				int cont = CLOptionPane.showConfirmDialog(this, ResourceUtil.getMessage("KNTA_Messages", "DELETE_WHEN_OPEN").getMessage(
						new String[] { getWorkbenchEntityName(), lc.getUserPrimaryKeyValue() }), ResourceUtil.getValue(
						"KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"), JOptionPane.YES_NO_OPTION);
				// Answering No for any open record cancels the whole operation before anything is
				// locked.
				if (cont != JOptionPane.YES_OPTION)
				{
					setResultStatusbar(getDeleteStatusMessage(0));
					return;
				}
				// The window's capsule replaces the search-row capsule because the window's
				// capsule is the one holding the lock.
				lc = openWindow.getLockableCapsule();
				editedCapsules.add(lc);
			}
			else
			{
				uneditedCapsules.add(lc);
			}
		}

		try
		{

			if (uneditedCapsules.size() > 0)
			{
				// Locking happens before the confirmation dialog, so a lock failure ends the
				// operation in the LockException handler without asking.
				lockUserData(uneditedCapsules);
			}
			int confirm = CLOptionPane.showConfirmDialog(this, getVerifyDeleteMessage(uneditedCapsules.size() + editedCapsules.size()),
					ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"), JOptionPane.YES_NO_OPTION);
			if (confirm != JOptionPane.YES_OPTION)
			{
				if (uneditedCapsules.size() > 0)
				{
					// Declining releases only the group locks taken here; records open in windows
					// keep their own locks.
					SessionManager.unlock(uneditedCapsules);
				}
				setResultStatusbar(getDeleteStatusMessage(0));
				return;
			}
			LockableCapsule[] deleteThese = new LockableCapsule[uneditedCapsules.size()];
			if (deleteThese.length > 0)
			{
				uneditedCapsules.copyInto(deleteThese);
				for (int i = 0; i < deleteThese.length; i++)
				{
					// Deleted flags are set before the server call and reset on failure, together
					// with releasing the group lock, before the exception reaches the outer
					// handlers.
					deleteThese[i].setDeleted(true);
				}
				SessionManager.setBusy(true);
				try
				{
					deleteEntity(deleteThese);
				}
				catch (AppException e)
				{
					for (int i = 0; i < deleteThese.length; i++)
					{
						deleteThese[i].setDeleted(false);
					}
					SessionManager.unlock(uneditedCapsules);
					throw e;
				}
				catch (RemoteException e)
				{
					for (int i = 0; i < deleteThese.length; i++)
					{
						deleteThese[i].setDeleted(false);
					}
					SessionManager.unlock(uneditedCapsules);
					throw e;
				}
				finally
				{
					SessionManager.setBusy(false);
				}
			}
			for (int i = 0; i < deleteThese.length; i++)
			{
				deleteThese[i].setLocked(false);
				closeWindowAfterDelete(deleteThese[i]);
			}
			// Records open in windows are deleted one per call; on failure only the deleted flag
			// is reset and the window's lock stays as it is.
			for (int i = 0; i < editedCapsules.size(); i++)
			{
				LockableCapsule editedCapsule = (LockableCapsule) editedCapsules.get(i);
				editedCapsule.setDeleted(true);
				SessionManager.setBusy(true);
				try
				{
					deleteEntity(new LockableCapsule[] { editedCapsule });
				}
				catch (AppException e)
				{
					editedCapsule.setDeleted(false);
					throw e;
				}
				catch (RemoteException e)
				{
					editedCapsule.setDeleted(false);
					throw e;
				}
				finally
				{
					SessionManager.setBusy(false);
				}
				editedCapsule.setLocked(false);
				closeWindowAfterDelete(editedCapsule);
			}
			// The count is set only after every deletion succeeds, so any error reports 0 in the
			// status bar.
			deleteCount = uneditedCapsules.size() + editedCapsules.size();
			updateTable(UPDATE_NONE, null);
		}
		catch (com.solbevex.core.db.LockException le)
		{
			// A lock failure shows the delete error message followed by the exception text.
			CLOptionPane.showMessageDialog(this, getDeleteErrorMessage() + "\n\n" + le);
		}
		catch (AppException ae)
		{
			CLOptionPane.showMessageDialog(this, ae);
		}
		catch (RuntimeBaseException rbe)
		{
			CLOptionPane.showMessageDialog(this, rbe);
		}
		catch (RemoteException re)
		{
			CLOptionPane.showMessageDialog(this, re);
		}
		finally
		{
			setResultStatusbar(getDeleteStatusMessage(deleteCount));
			// Clearing the busy flag here covers every exit path, including a return or an
			// exception.
			SessionManager.setBusy(false);
		}
	}

	protected void lockUserData(List lockThese) throws LockException, AppException, RemoteException
	{
		List lockPackets = new ArrayList(lockThese.size());
		for (Iterator it = lockThese.iterator(); it.hasNext();)
		{
			UserDataCapsule capsule = (UserDataCapsule) it.next();
			// Records already locked get no packet, but the second loop still stamps every record
			// with the new pool ID.
			if (!capsule.isLocked()) // no need to lock already locked records
			{
				LockPacket lp = new LockPacket(27, capsule.getParameterSetID(), capsule.getFieldAt(
						UserDataCapsule.PARAMETER_SET_NAME).toString(), capsule.getEntityLastUpdateDate(), capsule.getLastUpdatedBy());
				lockPackets.add(lp);
			}
		}
		LockPacket[] lPackets = new LockPacket[lockPackets.size()];
		// A single server call locks all packets and returns one group pool ID; if every record
		// was already locked, an empty array is sent.
		int groupPoolID = SessionManager.serverCon.lock((LockPacket[]) lockPackets.toArray(lPackets));
		for (Iterator it = lockThese.iterator(); it.hasNext();)
		{
			UserDataCapsule capsule = (UserDataCapsule) it.next();
			capsule.setPoolID(groupPoolID);
			capsule.setLocked(true);
		}
	}

	/**
	 * Method to return the screen access lock id for this workbench.
	 * 
	 */
	public int[] getScreenAccessLock()
	{
		// The same lock number that canUserEditUserData checks.
		return new int[] { 1007 };
	}

	/**
	 * Check if User can add/ Edit the User Data based on if they can unlock the screen access lock of this workbench.
	 */
	public static boolean canUserEditUserData()
	{
		if (SessionManager.canUserUnlock(1007))
		{
			return true;
		}
		return false;
	}

	/**
	 * SCOPE_GLOBAL and SCOPE_GLOBAL_SELECTED are both 4, and the CONTEXT pair are both 5, so each
	 * number serves as both an event and a state.
	 */
	protected static final int RESULTTAB_NUM_STATES = 6;
	protected static final int SCOPE_GLOBAL = 4;
	protected static final int SCOPE_CONTEXT = 5;
	protected static final int SCOPE_GLOBAL_SELECTED = 4;
	protected static final int SCOPE_CONTEXT_SELECTED = 5;

	/**
	 * A single static table is shared by every workbench instance; setupResultTabStateMachine
	 * installs it as resultTabTM.
	 */
	private static TransitionManager udStaticResultTabTM = new TransitionManager(RESULTTAB_NUM_STATES, new String[] { "Single Line",
			"Multi Lines 1 allowed", "Multi Lines n allowed", "No line selected", "Global Scope", "Context Scope" });
	// overridden static transition manager
	static
	{
		// Event 3, sent when no row is selected, leads to state 0 from states 0, 2, 3, 4 and 5;
		// state 1 has no entries.
		udStaticResultTabTM.addTransition(0, 0, 1);
		udStaticResultTabTM.addTransition(0, 1, 2);
		udStaticResultTabTM.addTransition(0, 2, 3);
		udStaticResultTabTM.addTransition(0, 3, 0);
		udStaticResultTabTM.addTransition(0, SCOPE_GLOBAL_SELECTED, SCOPE_GLOBAL_SELECTED);
		udStaticResultTabTM.addTransition(0, SCOPE_CONTEXT_SELECTED, SCOPE_CONTEXT_SELECTED);

		udStaticResultTabTM.addTransition(3, 2, 3);
		udStaticResultTabTM.addTransition(3, SCOPE_GLOBAL_SELECTED, SCOPE_GLOBAL_SELECTED);
		udStaticResultTabTM.addTransition(3, SCOPE_CONTEXT_SELECTED, SCOPE_CONTEXT_SELECTED);

		udStaticResultTabTM.addTransition(2, 1, 2);
		udStaticResultTabTM.addTransition(2, 3, 0);
		udStaticResultTabTM.addTransition(2, SCOPE_GLOBAL_SELECTED, SCOPE_GLOBAL_SELECTED);
		// From state 2, a context-scope event leads to the context state, as from state 0 or 3.
		udStaticResultTabTM.addTransition(2, SCOPE_CONTEXT_SELECTED, SCOPE_CONTEXT_SELECTED);

		udStaticResultTabTM.addTransition(3, 3, 0);

		// From the global state, events 1 and 2 keep the global state, so a multi-row selection
		// that includes a global row stays global.
		udStaticResultTabTM.addTransition(SCOPE_GLOBAL_SELECTED, SCOPE_CONTEXT_SELECTED, SCOPE_CONTEXT_SELECTED);
		udStaticResultTabTM.addTransition(SCOPE_GLOBAL_SELECTED, SCOPE_GLOBAL_SELECTED, SCOPE_GLOBAL_SELECTED);
		udStaticResultTabTM.addTransition(SCOPE_GLOBAL_SELECTED, 1, SCOPE_GLOBAL_SELECTED);
		udStaticResultTabTM.addTransition(SCOPE_GLOBAL_SELECTED, 2, SCOPE_GLOBAL_SELECTED);
		udStaticResultTabTM.addTransition(SCOPE_GLOBAL_SELECTED, 3, 0);

		udStaticResultTabTM.addTransition(SCOPE_CONTEXT_SELECTED, SCOPE_GLOBAL_SELECTED, SCOPE_GLOBAL_SELECTED);
		udStaticResultTabTM.addTransition(SCOPE_CONTEXT_SELECTED, SCOPE_CONTEXT_SELECTED, SCOPE_CONTEXT_SELECTED);
		// From the context state, events 1 and 2 go to states 2 and 3, the same as from state 0.
		udStaticResultTabTM.addTransition(SCOPE_CONTEXT_SELECTED, 1, 2);
		udStaticResultTabTM.addTransition(SCOPE_CONTEXT_SELECTED, 2, 3);
		udStaticResultTabTM.addTransition(SCOPE_CONTEXT_SELECTED, 3, 0);

	}

	public void setupResultTabStateMachine()
	{

		newButton.setStateChanger(asc);
		newEntityButton.setStateChanger(asc);
		copyButton.setStateChanger(asc);
		deleteButton.setStateChanger(asc);
		getFileMenuItem(FILE_COPY).setStateChanger(asc);
		getFileMenuItem(FILE_DELETE).setStateChanger(asc);
		getFileMenuItem(FILE_DELETE).setStateChanger(asc);
		((CLMenuItem) ((JMenu) getScreen().getFileNewMenuItem()).getItem(0)).setStateChanger(asc);

		// The static table replaces whatever transition manager the base class set up.
		resultTabTM = udStaticResultTabTM;
		DefaultState d = new DefaultState(new String[] { "NORMAL", "SINGLE_LN", "MULTI_LN_1_ALLOWED", "MULTI_LN_N_ALLOWED",
				"SCOPE_GLOBAL", "SCOPE_CONTEXT" });
		resultTabStateManager = new StateManager(d);
		try
		{
			resultTabStateManager.addStateChild(newButton, getResultTabCompStates(newButton));
			resultTabStateManager.addStateChild(newEntityButton, getResultTabCompStates(newEntityButton));
			resultTabStateManager.addStateChild(openButton, getResultTabCompStates(openButton));
			resultTabStateManager.addStateChild(copyButton, getResultTabCompStates(copyButton));
			resultTabStateManager.addStateChild(deleteButton, getResultTabCompStates(deleteButton));
			// The first item of the File > New menu reuses the New button's enable array, so both
			// always agree.
			resultTabStateManager.addStateChild((StateListener) ((JMenu) getScreen().getFileNewMenuItem()).getItem(0),
					getResultTabCompStates(newButton));
			resultTabStateManager.addStateChild((StateListener) getFileMenuItem(FILE_OPEN), getResultTabCompStates(getFileMenuItem(FILE_OPEN)));
			resultTabStateManager.addStateChild((StateListener) getFileMenuItem(FILE_COPY), getResultTabCompStates(getFileMenuItem(FILE_COPY)));
			resultTabStateManager.addStateChild((StateListener) getFileMenuItem(FILE_DELETE), getResultTabCompStates(getFileMenuItem(FILE_DELETE)));
			resultTabStateManager.addStateChild((StateListener) getFileMenuItem(FILE_REVERT), getResultTabCompStates(getFileMenuItem(FILE_REVERT)));
			resultTabStateManager.addStateChild((StateListener) getFileMenuItem(FILE_SAVE), getResultTabCompStates(getFileMenuItem(FILE_SAVE)));

			// The machine starts in state 0, NORMAL, before any row is selected.
			resultTabStateManager.setState(0);
		}
		catch (StateException c)
		{
			CLOptionPane.showMessageDialog(this, c);
		}
	}

	/**
	 * The array index is the state number, in the order of the DefaultState names. For example,
	 * copy is enabled only in SINGLE_LN (1) and SCOPE_CONTEXT (5), so a single global row (state
	 * 4) cannot be copied. Unmatched controls get an empty array.
	 */
	protected int[] getResultTabCompStates(AbstractButton comp)
	{

		// Matching is by action command first; menu items are then compared by identity, so delete
		// matches either way.
		if (comp.getActionCommand().equals("newEntity"))
			return new int[] { 1, 1, 1, 1, 1, 1 };
		else if (comp.getActionCommand().equals("openEntity"))
			return new int[] { 0, 1, 0, 1, 1, 1 };
		else if (comp.getActionCommand().equals("copyEntity"))
			return new int[] { 0, 1, 0, 0, 0, 1 };
		else if (comp.getActionCommand().equals("deleteEntity") || comp == getFileMenuItem(FILE_DELETE))
			return new int[] { 0, 1, 1, 1, 0, 1 };
		else if (comp == getFileMenuItem(FILE_REVERT) || comp == getFileMenuItem(FILE_SAVE))
			return new int[] { 0, 0, 0, 0, 0, 1 };
		else
			return new int[] {};
	}

	protected void resultTabTransition()
	{
		// Only the selected rows are counted and scanned; the query results stay in udQueryBoss.
		int rows = resultTable.getSelectedRows().length;
		int selectedRows[] = resultTable.getSelectedRows();

		UserDataCapsule userDataCapsule = null;

		try
		{
			switch (rows)
			{
				case 0:
					resultTabTM.doTransition(resultTabStateManager, 3);
					break;
				case 1:
					userDataCapsule = (UserDataCapsule) udQueryBoss.getQueryResultAt(selectedRows[0]);
					// One row: exactly "CONTEXT" sends SCOPE_CONTEXT, and any other scope sends
					// SCOPE_GLOBAL.
					if (userDataCapsule.getScope().equals("CONTEXT"))
						resultTabTM.doTransition(resultTabStateManager, SCOPE_CONTEXT);
					else
						resultTabTM.doTransition(resultTabStateManager, SCOPE_GLOBAL);
					break;
				default:
					// Several rows: only an exact "GLOBAL" scope counts, and the scan stops at the
					// first one found.
					boolean globalContextInSelection = false;
					for (int i = 0; i < rows; i++)
					{
						userDataCapsule = (UserDataCapsule) udQueryBoss.getQueryResultAt(selectedRows[0 + i]);
						if (userDataCapsule.getScope().equals("GLOBAL"))
						{
							globalContextInSelection = true;
							break;
						}
					}

					// Example: three context rows with reusable inner windows send event 1, which
					// moves from state 0 to state 2. In that state open and copy are disabled and
					// delete is enabled.
					if (SessionManager.isInnerWindowsReusable())
					{
						if (globalContextInSelection)
						{
							resultTabTM.doTransition(resultTabStateManager, SCOPE_GLOBAL);
						}
						else
						{
							resultTabTM.doTransition(resultTabStateManager, 1);
						}
					}
					else
					{
						if (globalContextInSelection)
						{
							resultTabTM.doTransition(resultTabStateManager, SCOPE_GLOBAL);
						}
						else
						{
							resultTabTM.doTransition(resultTabStateManager, 2);
						}
					}
			}
		}
		catch (TransitionException e)
		{
			CLOptionPane.showMessageDialog(this, e);
		}
		// Runs even after a failed transition, so the menu name is refreshed in every case.
		setResultTabMenuName();
	}

}
