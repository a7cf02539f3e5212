/*
 * Workbench for searching, opening, creating, copying and deleting workflows, with the query panel
 * and WorkbenchBoss supplying search results. Each new or opened workflow gets its own
 * WorkflowBoss built from the WorkflowScreen's step source boss and is shown in a
 * WorkflowInternalFrame, after which the step source frame switches to that workflow's product
 * scope. Lookups by key use the boss's current search result first and fall back to the step
 * source boss's sub-workflow handles for keys not in it. Copies and deletions keep the
 * DELIVER_WORKFLOW_NAMES list and the step source boss in step with the server.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.WorkbenchBoss;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.Workbench;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.bean.SubWorkflowHandle;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.bean.WorkflowBizBeanDescriptor;
import com.solbevex.wf.util.WorkflowGuiConstants;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class WorkflowWorkbench extends Workbench
{
    /**
     * Query panel whose components and name combo box are handed to the base class in the
     * constructor.
     */
    WorkflowQueryPanel wfQueryPanel;
    // Workbench boss
    protected WorkbenchBoss boss;

    /**
     * Initial workbench size, applied in the constructor.
     */
    static final int WF_WB_WIDTH = 715;
    static final int WF_WB_HEIGHT = 300;

    /**
     * Bounds that openEntity gives each opened workflow frame; frames for new workflows keep their
     * default bounds.
     */
    private static int FRAME_X = 5;
    private static int FRAME_Y = 5;
    private static int FRAME_WIDTH = 670;
    private static int FRAME_HEIGHT = 450;


    public WorkflowWorkbench()
    {
        super();
        setDescriptor(WorkflowBizBeanDescriptor.ME);
        setBeanMapper(WorkflowGuiConstants.getWorkbenchBeanMapper());
        setSize(WF_WB_WIDTH, WF_WB_HEIGHT);

        wfQueryPanel = new WorkflowQueryPanel();    	
        boss = new WorkbenchBoss();

        // Must follow creation of the panel and boss, since both are passed in here; the first
        // screen component then receives focus.
        setUpWorkbench(wfQueryPanel.screenComponents,   wfQueryPanel.queryNameComboBox, boss, wfQueryPanel);
        setComponentToFocus(wfQueryPanel.screenComponents[0]);
    }

    protected ColumnInfo[] getColumnInfo() {
        // Columns come from getColumnMap instead, so any caller of this method fails.
        throw new IllegalArgumentException("ColumnInfo is not used for Workflows.");
    }

    protected TableModelColumnMap getColumnMap()
    {
        return WorkflowGuiConstants.getWorkbenchSearchResultMap();
    }

    public int getEntityID()
    {
        return 9;
    }
    
    /**
     * Opens a blank sub-workflow with the given scope and use-in flag preset. The busy state is
     * cleared both on success and on AppException. The local WorkflowBoss named boss hides the
     * WorkbenchBoss field inside this method and the next two.
     */
    public final void newSubWorkflowWrapper(final String wfScope, final Boolean useInRDFlag) {
        SessionManager.setBusy(true);
        try {
    	    // This opens an empty new sub-workflow screen
            WorkflowBoss boss = new WorkflowBoss(((WorkflowScreen) getScreen()).getWorkflowStepSourceBoss());
            boss.setSubWorkflowDefaults(wfScope,useInRDFlag);
            
            WorkflowInternalFrame wif = new WorkflowInternalFrame(boss,this);
            getScreen().addInternalFrame(wif);
            wif.toFront();
            
			((WorkflowScreen) getScreen()).getWorkflowStepSourceFrame().changeProductScope(wfScope);
            SessionManager.setBusy(false);
		} catch (AppException e) {
	        CLOptionPane.showMessageDialog( getScreen(),
	                e);
	        SessionManager.setBusy(false);
		}    	
    }

    public void newEntity()
    {
    	try {
    	    // This opens an empty new entity screen
            WorkflowBoss boss = new WorkflowBoss(((WorkflowScreen) getScreen()).getWorkflowStepSourceBoss());
            WorkflowInternalFrame wif = new WorkflowInternalFrame(boss,this);
            getScreen().addInternalFrame(wif);
            wif.toFront();
            // For a new workflow the scope is whatever default the new WorkflowBoss gave its
            // workflow.
            CodeString cs = boss.getWorkflow().getProductScope();
            ((WorkflowScreen) getScreen()).getWorkflowStepSourceFrame().changeProductScope((String) cs.getCode());
		} catch (AppException e) {
	        CLOptionPane.showMessageDialog( getScreen(),
	                e);
		}
    }

    /**
     * Returns the loaded workflow, or null when loading fails with AppException after the error
     * dialog is shown.
     */
    protected BizBean openEntity(Integer key)
    {
        Workflow wf = null;

        try {
            WorkflowBoss boss = WorkflowBoss.loadWorkflow(key, ((WorkflowScreen) getScreen()).getWorkflowStepSourceBoss());
            WorkflowInternalFrame wif = new WorkflowInternalFrame(boss,this);
            wif.reshape(FRAME_X, FRAME_Y, FRAME_WIDTH, FRAME_HEIGHT);
            getScreen().addInternalFrame(wif);
            wif.toFront();
            wf = boss.getWorkflow();
            CodeString cs = boss.getWorkflow().getProductScope();
            ((WorkflowScreen) getScreen()).getWorkflowStepSourceFrame().changeProductScope((String) cs.getCode());
        } catch (AppException e) {
            CLOptionPane.showMessageDialog( getScreen(),
                    e);
        }

        return wf;
    }

    protected BizBean copyEntity( Integer key, String name ) throws VetoActionException, AppException, RemoteException
    {
        // Every option flag starts at N with an empty name; the same map goes first to the dialog
        // and then to Home.copy.
        Map copyInfo = new HashMap();
        copyInfo.put( "workflowName", "" );

        copyInfo.put( "notificationsFlag", "N" );
        copyInfo.put( "stepSecurityFlag", "N" );
        copyInfo.put( "objectRestrictionsFlag", "N" );
        copyInfo.put("workflowRestrictionsFlag","N");  //Workflow Restrictions
        copyInfo.put( "sodFlag", "N" );
        
        QueryResult res = boss.getSearchResult();
        // A missing search result is treated the same as a key not found in it.
        int idx = (res != null) ? res.getRowIndex(key) : -1;
        
        String scopeCode;
        if ( idx != -1 ) {
          scopeCode = res.getString( "PRODUCT_SCOPE_CODE", key );
        }
        else {
          // Keys not in the search result need a server load just to read the scope.
          Workflow srcWF = (Workflow) Home.load( (workflowClass == null) ? ( workflowClass = classForName( "com.solbevex.wf.bean.Workflow" ) ) : workflowClass, key, SessionManager.serverCon );
          scopeCode = srcWF.getProductScopeCode();
        }

        // Scope AI pre-selects object restrictions and RI pre-selects workflow restrictions; any
        // other scope leaves every flag at N.
        if ( scopeCode.equals( "AI" ) )
          copyInfo.put( "objectRestrictionsFlag", "Y" );
        else if ( scopeCode.equals( "RI" ) )
          copyInfo.put( "workflowRestrictionsFlag", "Y" );

        WorkflowCopyDialog copyDialog = new WorkflowCopyDialog(copyInfo);
        int returnValue = copyDialog.showDialog();
        // Only a dialog result of 1 proceeds to the copy; anything else throws VetoActionException
        // instead of returning.
        if (returnValue == 1) 
        {
            Workflow wfcopy = (Workflow) Home.copy( (workflowClass == null) ? (workflowClass = classForName( "com.solbevex.wf.bean.Workflow" )) : workflowClass,
                                                    key, copyInfo, SessionManager.serverCon );

            // If a New Delivery is Copied, create and update the DELIVER_WORKFLOW_NAMES List            
            if ( "AI".equals( wfcopy.getProductScopeCode() ) && !wfcopy.getSubWorkflowFlag() ) {
                // A copied delivery workflow is always registered with ListManager but added to
                // the list only when enabled; for example a disabled AI copy is registered yet not
                // listed.
                CodeString wfCS = new CodeString( wfcopy.getWorkflowName(), wfcopy.getWorkflowId() );

                ListManager.newItemCreated( "DELIVER_WORKFLOW_NAMES", wfCS );

                if ( wfcopy.getEnabledFlag() )
                    ListManager.addListItem( "DELIVER_WORKFLOW_NAMES", wfCS );
            }

            // If a Workflow Step Source is copied, notify WorkflowStepSourceFrame
            if ( wfcopy.getSubWorkflowFlag() )
                ((WorkflowScreen) getScreen()).getWorkflowStepSourceBoss().notifyAdded( wfcopy );

            return wfcopy;
        }
        else
            throw new VetoActionException();
    }

    /**
     * All keys are deleted on the server in one call first. The per-key lookups that follow read
     * only the cached search result or the step source handles, never the server.
     */
    protected void deleteEntity( Integer[] keys, TransactionContext txn ) throws RemoteException, AppException
    {
        Home.delete((workflowClass == null) ? (workflowClass = classForName( "com.solbevex.wf.bean.Workflow" )) : workflowClass, keys, txn, SessionManager.serverCon );

        // If a New Delivery is deleted, update the DELIVER_WORKFLOW_NAMES List
        for ( int i = 0; i < keys.length; i++ ) {
            // Keys missing from the search results are resolved through the step source boss
            String sFlag = findSubWorkflowFlagFromPK(keys[i]);
            // For keys outside the search result the name comes from the step source handle.
            String wName = findUKFromPK(keys[i]);
            CodeString wfCS = new CodeString( wName, keys[i] );

            // Remove Deleted Step Source from Step Source Menu
            if (sFlag.equals("Y")) {
                ((WorkflowScreen) getScreen()).getWorkflowStepSourceBoss().notifyRemoved( keys[i] );
            }

            // Every deleted key is removed from DELIVER_WORKFLOW_NAMES, whatever its scope.
            ListManager.removeListItem( "DELIVER_WORKFLOW_NAMES", wfCS );
        }
    }

    /* Deletes the workflows only if none of them is used locally
     * as a sub workflow.
     */
    protected void deleteEntityWrapper( Integer[] keys ) 
    {
    	try
    	{
            // Keys are resolved to step source handles so the step source frame can check local
            // use before any deletion; if the check reports use, none of the keys are deleted.
            SubWorkflowHandle[] wfs = ((WorkflowScreen) getScreen()).
                                         getWorkflowStepSourceBoss().
                                         findSubWorkflowHandles(keys);
    		if (!((WorkflowScreen) getScreen()).
    				getWorkflowStepSourceFrame().isSubWorkflowUsedLocally(wfs, true) )
    			super.deleteEntityWrapper(keys);
    	}
    	catch (AppException ae)
    	{
    		CLOptionPane.showMessageDialog(getScreen(), ae);
    	}
    }

    protected void clearQuery()
    {
        wfQueryPanel.clearQuery();
    }
    
    public int[] getScreenAccessLock()
    {
       return new int[]{1008};
    }

    protected String findUKFromPK( final Integer key ) {
        if ( ( boss.getSearchResult() == null ) || ( boss.getSearchResult().getRowIndex( key ) == -1 ) ) {
            // Not in the search results: look the key up among the step sources
            SubWorkflowHandle h = ((WorkflowScreen) getScreen()).getWorkflowStepSourceBoss().findSubWorkflowHandle( key );
            return h.getWorkflowName();
        }
        // Keys present in the search result use the base class lookup.
        return (super.findUKFromPK( key ));
    }

    private String findSubWorkflowFlagFromPK( final Integer key ) {
        // Any key outside the search result is reported as Y, so deleteEntity notifies the step
        // source boss of its removal.
        if ( ( boss.getSearchResult() == null ) || ( boss.getSearchResult().getRowIndex( key ) == -1 ) ) {
            // Keys missing from the search results are treated as step sources
            return "Y";        	
        }
    	// For listed keys the flag is read from that row's SUB_WORKFLOW_FLAG column.
    	return (boss.getSearchResult().getString("SUB_WORKFLOW_FLAG", key));
    }

    /**
     * Last update date for a key, taken from the search result row or, failing that, from the step
     * source handle.
     */
    protected Timestamp findLUDFromPK(final Integer key)
    {
        if ( ( boss.getSearchResult() == null ) || ( boss.getSearchResult().getRowIndex( key ) == -1 ) )  {
            // Not in the search results: look the key up among the step sources
            SubWorkflowHandle h = ((WorkflowScreen) getScreen()).getWorkflowStepSourceBoss().findSubWorkflowHandle(key);
            return h.getLastUpdateDate();
        }
        return (super.findLUDFromPK(key));
    }

    /**
     * Last updater for a key, resolved the same way as findLUDFromPK.
     */
    protected int findLUBFromPK(final Integer key)
    {
        if ( ( boss.getSearchResult() == null ) || ( boss.getSearchResult().getRowIndex( key ) == -1 ) )  {
            // Not in the search results: look the key up among the step sources
            SubWorkflowHandle h = ((WorkflowScreen) getScreen()).getWorkflowStepSourceBoss().findSubWorkflowHandle(key);
            return h.getLastUpdatedBy();
        }
        return (super.findLUBFromPK(key));
    }

	/**
	 * Turns a missing class into the unchecked NoClassDefFoundError, so callers need no
	 * checked-exception handling.
	 */
	static Class classForName(String  s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	/**
	 * Class object for Workflow, loaded on first use by copyEntity or deleteEntity and then shared
	 * by every instance.
	 */
	static Class workflowClass;
}
