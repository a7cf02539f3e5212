/*
 * Workbench for contacts that plugs contact classes into the generic workbench. Both constructors
 * enable the max-rows setting, focus the first query component, and name ContactInternalFrame and
 * ContactBoss as the frame and boss classes. The constructors differ only in whether a canDelete
 * flag is passed on. Copying opens ContactCopyDialog and treats a null result as a veto.
 */
package com.solbevex.crt.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.entity.DataMapManager;
import com.solbevex.core.gui.DefaultWorkbench;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

/**
 * Contact Workbench
 * 
 * @see com.solbevex.core.gui.DefaultWorkbench
 */
public class ContactWorkbench extends DefaultWorkbench {
	/**
	 * ContactWorkbench constructor.
	 * 
	 * @param queryEntityID
	 *            int
	 * @param entityID
	 *            int
	 */
	public ContactWorkbench(int queryEntityID, int entityID) {
		super(queryEntityID, entityID);
		enableMaxRows();
		CLCommonGuiMethods[] mc = queryPanel.getScreenComponents();
		// The first screen component of the query panel gets the initial focus.
		setComponentToFocus(mc[0]);
		// The boss class named here must be ContactBoss, because ContactInternalFrame.init casts
		// its boss to that type.
		super.setInternalFrameClassName("com.solbevex.crt.gui.ContactInternalFrame");
		super.setBossClassName("com.solbevex.crt.client.ContactBoss");
	}

	/**
	 * ContactWorkbench constructor.
	 * 
	 * @param queryEntityID
	 *            int
	 * @param entityID
	 *            int
	 * @param canDelete
	 *            boolean
	 */
	public ContactWorkbench(int queryEntityID, int entityID, boolean canDelete) {
		// Same setup as the two-argument constructor; only the canDelete flag passed to the
		// superclass differs.
		super(queryEntityID, entityID, canDelete);
		enableMaxRows();
		CLCommonGuiMethods[] mc = queryPanel.getScreenComponents();
		setComponentToFocus(mc[0]);
		super.setInternalFrameClassName("com.solbevex.crt.gui.ContactInternalFrame");
		super.setBossClassName("com.solbevex.crt.client.ContactBoss");
	}

	/**
	 * @see com.solbevex.core.gui.DefaultWorkbench#copyEntity(com.solbevex.core.capsule.LockableCapsule)
	 */
	protected LockableCapsule copyEntity(LockableCapsule copyFrom)
			throws RemoteException, AppException, VetoActionException {
		ContactCopyDialog copyDlg = new ContactCopyDialog(DataMapManager
				.getDataMap(getEntityID()), copyFrom);
		copyDlg.setPromptEditCopy(false);
		copyDlg.showCopyDialog();
		// A null copy means the dialog was cancelled or the copy failed, so the workbench action
		// is vetoed rather than continuing without a capsule.
		if (copyDlg.getCopy() == null) {
			throw new VetoActionException();
		}
		return (LockableCapsule) copyDlg.getCopy();
	}
}
