/*
 * Workbench for environment refresh records: the query panel supplies criteria to a QueryBoss, and
 * the shared result list in erQueryBoss feeds the table. New and opened records get an
 * EnvRefreshBoss tied to this workbench and are shown in an internal frame. Cancel and close go to
 * the system plugin in batches; each record it returns replaces the row with the same primary key
 * in the result list, and the table is then updated. Copy and delete buttons are hidden, and an
 * added cancel button acts only on the selected records whose status is new or open.
 */
package com.solbevex.env.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.env.capsule.EnvRefreshCapsule;
import com.solbevex.env.client.EnvRefreshBoss;
import com.solbevex.rmi.RemoteException;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;

public class EnvRefreshWorkbench extends CLWorkbench {
	
    EnvRefreshQueryPanel erQueryPanel;
    QueryBoss erQueryBoss;
	CLButton cancelButton;

	public EnvRefreshWorkbench() {
		
		setComponentID("ErWb");
		
        erQueryPanel = new EnvRefreshQueryPanel();
        erQueryBoss = new QueryBoss(SessionManager.sysPlugin);
        // The panel and the query boss must be built first, because clearQuery and setUpWorkbench
        // both read erQueryPanel.screenComponents.
        clearQuery();
        setUpWorkbench(erQueryPanel.screenComponents, erQueryPanel.queryComboBox, erQueryBoss, erQueryPanel);

        // Index 0 is the group text field, so focus starts there.
        setComponentToFocus(erQueryPanel.screenComponents[0]);
        // remove result buttons we're not using
        copyButton.hide();
        deleteButton.hide();

        // Add cancel button
        cancelButton = new CLButton();
        cancelButton.setText(ResourceUtil.getValue("KENV_Resources", "CANCEL_REFRESH_BUTTON_CAPTION.TXT"));
        cancelButton.setComponentID("ErWbCancel");
        cancelButton.setActionCommand(ACTION_CANCEL_REFRESH);
        cancelButton.setDefaultCapable(false);
        // The workbench listens to its own cancel button; the action command sends the click to
        // the cancel branch of actionPerformed.
        cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
        
	}
	
	// Enable states of a result-tab component, one entry per selection state
	protected int[] getResultTabCompStates(AbstractButton comp) {
		// Each array holds four flags, one per selection state, with 1 meaning enabled: new is
		// always on, open is on only in states 1 and 3, and copy, delete, revert and save are
		// always off; any other component gets an empty array.
		if (comp.getActionCommand().equals("newEntity"))
			return new int[] { 1, 1, 1, 1 };
		if (comp.getActionCommand().equals("openEntity"))
			return new int[] { 0, 1, 0, 1 };
		if (comp.getActionCommand().equals("copyEntity"))
			return new int[] { 0, 0, 0, 0 };
		if (comp.getActionCommand().equals("deleteEntity") || comp == getFileMenuItem(FILE_DELETE))
			return new int[] { 0, 0, 0, 0 };
		if (comp == getFileMenuItem(FILE_REVERT) || comp == getFileMenuItem(FILE_SAVE))
			return new int[] { 0, 0, 0, 0 };
		return new int[0];
	}
	
	public int getEntityID() {
        return 300;
	}
	
	protected void clearQuery() {
        QueryBoss.populateComponents(erQueryPanel.screenComponents, EnvRefreshQueryPanel.initializeComponents);
	}
	
	protected ColumnInfo[] getColumnInfo() {
        return EnvRefreshCapsule.COL_INFO;
	}
	
	public int[] getScreenAccessLock() {
        return new int[] { 1013 };
	}
	
	// Copying is not allowed
	protected LockableCapsule copyEntity(LockableCapsule lCap) throws RemoteException, AppException, VetoActionException {
		return null;
	}

    protected void deleteEntity(LockableCapsule[] lCaps) throws AppException, RemoteException {
    	EnvRefreshBoss.deleteEnvRefreshes(lCaps);
	}

    public void newEntity() {
        EnvRefreshBoss erBoss = new EnvRefreshBoss();
        erBoss.setWorkbench(this);
        try {
            EnvRefreshInternalFrame erIF = new EnvRefreshInternalFrame();
            erIF.newInit(erBoss);
            getScreen().addInternalFrame(erIF);
            erIF.toFront();
        } catch (VetoActionException e) {
            // do nothing
        }            
    }
	    
    protected LockableCapsule openEntity(LockableCapsule lCap) {
        EnvRefreshBoss erBoss = new EnvRefreshBoss();
        erBoss.setWorkbench(this);
        // The header capsule must be set before openInit so the frame opens with the chosen
        // record.
        erBoss.getEnvRefreshSavePacket().setHeaderCapsule((EnvRefreshCapsule) lCap);
        try {
            EnvRefreshInternalFrame erIF = new EnvRefreshInternalFrame();
            erIF.openInit(erBoss);
            getScreen().addInternalFrame(erIF);
            erIF.toFront();
        } catch (VetoActionException e) {
            // do nothing
        }
        // Returns the packet's header capsule even when the frame vetoed opening and was never
        // added.
        return erBoss.getEnvRefreshSavePacket().getHeaderCapsule();
	}
    
	public void refresh() {
		// Criteria are read first and written back after the panel reloads its status choices, so
		// the user's entries and status selection survive the reload.
		Object[] capsuleData = QueryBoss.gatherData(erQueryPanel.screenComponents, null);
		erQueryPanel.refresh();
		QueryBoss.populateComponents(erQueryPanel.screenComponents, capsuleData);
		super.refresh();
	}


	protected void setupResultTabStateMachine() {
		
		super.setupResultTabStateMachine();

        try
        {
        	// Cancel is disabled in selection state 0 and enabled in states 1 to 3; a
        	// StateException is shown in a dialog, and the state changer is still attached.
        	resultTabStateManager.addStateChild(cancelButton, new int[] { 0, 1, 1, 1 });
        }
        catch (StateException c)
        {
            CLOptionPane.showMessageDialog(this, c);
        }
		
        cancelButton.setStateChanger(asc);
		
	}
	
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(ACTION_CANCEL_REFRESH)) {
        	// Only records whose status is new or open are sent; others are skipped. For example,
        	// with three selected and one already closed, two are sent, and the status bar reports
        	// how many the server returned as canceled.
        	LockableCapsule[] lcArray = getSelectedCapsules();
        	
        	Vector cancelableERCaps = new Vector(lcArray.length);
        	
        	for (int i=0; i<lcArray.length; i++) {
        		EnvRefreshCapsule erCap = (EnvRefreshCapsule)lcArray[i];
        		CodeString status = (CodeString)erCap.getFieldAt(EnvRefreshCapsule.STATUS_CODE);
        		if (status.equals(TextConstants.ENV_REFRESH_STATUS_NEW_CS)
        				|| status.equals(TextConstants.ENV_REFRESH_STATUS_OPEN_CS)) {
        			cancelableERCaps.add(erCap);
        		}
        	}
        	
        	try {
        		List canceled = cancelEnvRefreshes(cancelableERCaps);
				setResultStatusbar(ResourceUtil.getMessage("KNTA_Messages","STATUS_ENV_REFRESHES_CANCELED")
						.getMessage(new String[]{new Integer(canceled.size()).toString()}));
        	}
        	catch(Exception ex) {
        		CLOptionPane.showMessageDialog(this, ex);
        	}
        }
        else {
        	super.actionPerformed(e);
        }
    }
    
    
    /**
     * For each capsule the server returns, the current result list is scanned for the same primary
     * key. If i stops before the end, that row is replaced and the table updated; if no row
     * matches, the capsule is only passed back to the caller.
     */
    public List cancelEnvRefreshes(List erCaps) throws AppException, RemoteException
    {
        List results = SessionManager.sysPlugin.cancelEnvRefreshes(erCaps);
        for (int j = 0; j < results.size(); j++) {
        	EnvRefreshCapsule erCap = (EnvRefreshCapsule)results.get(j);
            String id = erCap.getPrimaryKeyValue();
            List table = erQueryBoss.getQueryResults();
            int i;
            for (i = 0; i < table.size(); i++)
            {
                EnvRefreshCapsule c = (EnvRefreshCapsule) table.get(i);
                if (id.equals(c.getPrimaryKeyValue()))
                    break;
            }
            if (i != table.size())
            {
                erQueryBoss.setQueryResultAt(i, erCap);
                updateTable(UPDATE_NONE, erCap);
            }
        }

        return results;
    }
    
    public EnvRefreshCapsule cancelEnvRefresh(EnvRefreshCapsule erCap) throws AppException, RemoteException
    {
        Vector erCaps = new Vector(1);
        erCaps.add(erCap);
        // results.get(0) throws if the server returns an empty list.
        List results = cancelEnvRefreshes(erCaps);
        return (EnvRefreshCapsule) results.get(0);
    }

    /**
     * Same key-matching update as cancelEnvRefreshes, but with the server's close operation.
     */
    public List closeEnvRefreshes(List erCaps) throws AppException, RemoteException
    {
        List results = SessionManager.sysPlugin.closeEnvRefreshes(erCaps);
        for (int j = 0; j < results.size(); j++) {
        	EnvRefreshCapsule erCap = (EnvRefreshCapsule) results.get(j);
            String id = erCap.getPrimaryKeyValue();
            List table = erQueryBoss.getQueryResults();
            int i;
            for (i = 0; i < table.size(); i++)
            {
                EnvRefreshCapsule c = (EnvRefreshCapsule) table.get(i);
                if (id.equals(c.getPrimaryKeyValue()))
                    break;
            }
            if (i != table.size())
            {
                erQueryBoss.setQueryResultAt(i, erCap);
                updateTable(UPDATE_NONE, erCap);
            }
        }
        return results;
    }
    
    public EnvRefreshCapsule closeEnvRefresh(EnvRefreshCapsule erCap) throws AppException, RemoteException
    {
        Vector erCaps = new Vector(1);
        erCaps.add(erCap);
        List results = closeEnvRefreshes(erCaps);
        return (EnvRefreshCapsule) results.get(0);
    }

    /**
     * Instance field, assigned before the constructor body runs, so the cancel button is given
     * this value as its command.
     */
    String ACTION_CANCEL_REFRESH = "actionCancelRefresh";
}
