package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.packet.InteractivePageParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.capsule.ScenCompAccessCapsule;
import com.solbevex.pfm.capsule.ScenCompCapacityCapsule;
import com.solbevex.pfm.capsule.ScenarioCapsule;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.packet.ScenCompCapacityPacket;
import com.solbevex.pfm.packet.ScenarioComparisonPacket;
import com.solbevex.pfm.web.util.PFMUtils;
import com.solbevex.ppo.web.util.PPOUtils;
import com.solbevex.rmi.RemoteException;
import com.melsaro.itg.util.integration.ResourcePoolIntegration;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Holds one Scenario Comparison packet per instance, so the retrieve methods, permission checks
 * and hover-text getters all read the packet last loaded or built on this object. The permission
 * checks also need an access key set first, through setUserAccessKey, setUserAccessKeyFromSession
 * or getScenarioComparison.
 */
public class ScenarioComparisonController 
{
	public static final String SCEN_COMPARISON_ID 				= "SCEN_COMPARISON_ID";

	public static final String SCEN_COMP_CREATED_BY				= "SCP_CREATED_BY";
	public static final String SCEN_COMP_LAST_UPDATED_BY		= "SCP_LUDATED_BY";
	
	public static final String SCEN_COMP_START_PERIOD			= "SCP_START_PERIOD";
	public static final String SCEN_COMP_END_PERIOD				= "SCP_END_PERIOD";

	public static final String SCEN_COMPARISON_NAME				= "SCEN_COMPARISON_NAME";
	public static final String SCEN_COMP_DESCRIPTION			= "SCP_DESCRIPTION";
	public static final String SCEN_COMP_ACTIVE_FLAG			= "SCP_ACTIVE_FLAG";
	
	public static final String SCEN_COMP_PLAN_BUDGET			= "SCP_PLAN_BUDGET";
	public static final String SCEN_COMP_PLAN_RESOURCE			= "SCP_PLAN_RESOURCE";

    public static final String FORM_NAME                        = "SCP_FORM";
    public static final String ACTION_EVENT                     = "SCP_EVENT";
    public static final String ACTION_SAVE                      = "SCP_ACTION_SAVE";
    public static final String ACTION_COPY                      = "SCP_ACTION_COPY";
    public static final String ACTION_CREATE_NEW                = "SCP_ACTION_CREATE_NEW";
    public static final String TAB_SEQ                          = "TAB_SEQ";
	
	public static final String TAB_LOADED						= "SCP_TAB_LOADED";
	
	public static final String SCEN_COMP_CREATION_DATEHV  		= "SCP_CREATION_DATEHV" ;
	public static final String SCEN_COMP_ENTITY_LUDATEHV		= "SCP_ENTITY_LUDATEHV";
	public static final String SCEN_COMP_LUDATE_DATEHV 			= "SCP_LUDATE_DATEHV";
	public static final String SCEN_COMP_PLAN_RESOURCEHV 		= "SCP_PLAN_RESOURCEHV";
	public static final String SCEN_COMP_OLD_RESOURCEHV 		= "SCP_OLD_RESOURCEHV";
	public static final String SCEN_COMP_PLAN_BUDGETHV 			= "SCP_PLAN_BUDGETHV";
	public static final String SCEN_COMP_OLD_BUDGETHV 			= "SCP_OLD_BUDGETHV";
	public static final String SCEN_COMP_CAPACITY_DELETEHV		= "SCP_CAPACITY_DELETEHV";
	public static final String TAB_SEQHV                        = "SCP_TAB_SEQHV";
	
	public static final String GRAPH_PERIOD_CHANGED				= "SCP_PERIOD_CHANGED";

	public static final String SCEN_COMP_START_PERIOD_COMPNAME 	= "RscSPPeriodFiscal";
	public static final String SCEN_COMP_END_PERIOD_COMPNAME 	= "RscSPPeriodFiscalFinish";
	
	public static final String SCENARIO_ID 						= "SID";
	public static final String SCENARIO_NAME 					= "SNAME";
	public static final String SCENARIO_SEQ 					= "SSEQ";
	public static final String SCENARIO_NAME_CHANGED 			= "SNAME_CHANGED";
	
	/**
	 * The request carries this many scenarios, numbered from 1, so their parameters arrive as
	 * SID1..SID3, SNAME1..SNAME3 and SSEQ1..SSEQ3.
	 */
	public static final int    NUM_OF_SCENARIOS 				= 3;
	
	public static final String SCEN_COMP_BUSINESS_UNIT 		= "BUSINESS_UNIT";
    
    public static final String TAB_OVERVIEW						= "0";
    public static final String TAB_BUDGET						= "1";
    public static final String TAB_COST_BENEFIT					= "2";
	public static final String TAB_BUDGET_BY_ASSETBY_ASSET      = "3";
	public static final String TAB_BUDGET_BY_PROJECT			= "4";
    public static final String TAB_BUDGET_BY_BUS_OBJ			= "5";
	public static final String TAB_EFFICIENT_FRONTIER			= "6";
	

    public static final int    SCEN_COMPARISON_NAME_MAXLENGTH 	= 100;
    

    protected ScenarioComparisonPacket  scenComparisonPacket 	= null;
    
	public static final String START_PERIOD_TOKEN 				= "START_PERIOD";
	public static final String END_PERIOD_TOKEN 				= "END_PERIOD";
	public static final String TOTAL_BUDGET_TOKEN 				= "TOTAL_BUDGET";
	public static final String TOTAL_RESOURCES_TOKEN 			= "TOTAL_RESOURCES";

	public static final String INCLUDE_PORTFOLIO 				= "INCLUDE_PORTFOLIO";
	public static final String INCLUDE_PROPOSALS 				= "INCLUDE_PROPOSALS";
	
	public static final String CAN_EDIT_BASIC 					= "CAN_EDIT_BASIC";
	public static final String CAN_EDIT_SECURITY 				= "CAN_EDIT_SECURITY";
    public static final String OPTIMIZATIONS_STALE              = "OPTIMIZATIONS_STALE";

    protected  AccessKey       userAccessKey 					= null;
	protected  PFMConfigCapsule pfmConfigCapsule;

	/**
	 * These names go to the new-comparison save as hidden parameters. SCEN_COMP_BUSINESS_UNIT
	 * appears twice, but the HashSet built from this array keeps it only once.
	 */
	private static final String[] hiddenParameterNames = 
			{
				"SELECTED_SUBMITTED_PROPOSALS",
				"SELECTED_ACTIVE_PROJECTS",
				"SELECTED_ACTIVE_ASSETS",
				"REQUEST_TYPE",
				"STATUS",
				SCEN_COMP_BUSINESS_UNIT,
				"BUSINESS_OBJECTIVE",
				"PROJECT_CLASS",
				"ASSET_CLASS",

				ScenarioComparisonController.SCEN_COMP_START_PERIOD,
				ScenarioComparisonController.SCEN_COMP_END_PERIOD,
				ScenarioComparisonController.SCEN_COMP_BUSINESS_UNIT,
				};

    public CodeString[] getDefaultPeriods(HttpServletRequest request) 
                                                  throws RemoteException, AppException 
    {
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));
        return plugin.getYearlyPeriodicBreakdownTimeRangeDefaults();
    }
	
	public ScenarioComparisonController() 
	{
		// The capacity packet is created up front so the retrieve methods can call
		// getScenCompCapacityPacket() on a freshly built controller. getScenarioComparison
		// replaces the whole packet with the loaded one.
		scenComparisonPacket = new ScenarioComparisonPacket();
		scenComparisonPacket.setScenCompCapacityPacket(     new ScenCompCapacityPacket());
	}


    /**
    * Builds the Scenario Comparison capsule from the given HttpServletRequest and stores it in the packet.
    * 
    * @param request the HttpServletRequest object containing the data for the Scenario Comparison
    * @param isForCopy true if the capsule is built for a copy
    * @see com.solbevex.pfm.capsule.ScenarioComparisonCapsule
    */
    protected void retrieveScenCompCapsule(HttpServletRequest request, boolean isForCopy) throws RemoteException
    {
		RemoteBasePlugin 	  plugin      = SessionData.getRemoteBasePlugin(request.getSession(false));
		Integer 			  userId      = ((ServerConnectionImpl) plugin.getServerConnection()).getUserID();
        Integer  						  scenCompID  = WebBaseController.getIntegerParameter(request, SCEN_COMPARISON_ID);
        		
		ScenarioComparisonCapsule scenCap     = new ScenarioComparisonCapsule();

        // if it is not save as copy
		if (!isForCopy && scenCompID.intValue() >= 0)
		{
			scenCap.setUpdate(true);
			scenCap.setFieldAt(ScenarioComparisonCapsule.SCEN_COMPARISON_ID, scenCompID);																					// scenario comparison id
			scenCap.setFieldAt(ScenarioComparisonCapsule.LAST_UPDATE_DATE, WebBaseController.getTimestampParameter(request, SCEN_COMP_LUDATE_DATEHV));					// last update date
			scenCap.setFieldAt(ScenarioComparisonCapsule.CREATION_DATE, WebBaseController.getTimestampParameter(request, SCEN_COMP_CREATION_DATEHV));				// creation date
			scenCap.setFieldAt(ScenarioComparisonCapsule.CREATED_BY, new Integer(WebBaseController.getStringPackageParameter(request, SCEN_COMP_CREATED_BY)));	// created by
		}
		else
		{
			scenCap.setDirty(true);
			scenCap.setFieldAt(ScenarioComparisonCapsule.CREATED_BY, userId);	// created by
		}	
		
		// When basic editing is allowed, the period fields must hold plain integers, because new
		// Integer throws NumberFormatException on anything else. In the other branch the same
		// fields arrive as encoded code strings.
		if ("Y".equals(request.getParameter(ScenarioComparisonController.CAN_EDIT_BASIC)))
		{
			scenCap.setFieldAt(ScenarioComparisonCapsule.SCEN_COMPARISON_NAME,  request.getParameter(SCEN_COMPARISON_NAME));
			scenCap.setFieldAt(ScenarioComparisonCapsule.START_PERIOD_ID,  new Integer    (WebBaseController.getStringPackageParameter(request, SCEN_COMP_START_PERIOD)));
			scenCap.setFieldAt(ScenarioComparisonCapsule.END_PERIOD_ID,  new Integer    (WebBaseController.getStringPackageParameter(request, SCEN_COMP_END_PERIOD)));
			scenCap.setFieldAt(ScenarioComparisonCapsule.DESCRIPTION,  request.getParameter(SCEN_COMP_DESCRIPTION));
			scenCap.setFieldAt(ScenarioComparisonCapsule.ACTIVE_FLAG, request.getParameter(SCEN_COMP_ACTIVE_FLAG));
		}
		else
		{
			// fields that cannot be edited come back encoded as code strings
			scenCap.setFieldAt(ScenarioComparisonCapsule.SCEN_COMPARISON_NAME,  CodeString.decode(request.getParameter(SCEN_COMPARISON_NAME)).getCode()); 
			scenCap.setFieldAt(ScenarioComparisonCapsule.START_PERIOD_ID,  CodeString.decode(request.getParameter(SCEN_COMP_START_PERIOD)).getCodeAsInteger()); 
			scenCap.setFieldAt(ScenarioComparisonCapsule.END_PERIOD_ID,  CodeString.decode(request.getParameter(SCEN_COMP_END_PERIOD)).getCodeAsInteger()); 
			scenCap.setFieldAt(ScenarioComparisonCapsule.DESCRIPTION,  CodeString.decode(request.getParameter(SCEN_COMP_DESCRIPTION)).getCode()); 
			scenCap.setFieldAt(ScenarioComparisonCapsule.ACTIVE_FLAG, CodeString.decode(request.getParameter(SCEN_COMP_ACTIVE_FLAG)).getCode()); 
		}
		
		// This is set on both paths, so the submitting user is always recorded as last updater,
		// even on a copy.
		scenCap.setFieldAt(ScenarioComparisonCapsule.LAST_UPDATED_BY, userId);	// last updated by
		
		scenComparisonPacket.setScenarioComparisonCapsule(scenCap);

    }


	/**
    * Builds the Scenario capsules from the request and stores them in the packet.
    * 
    * @param request the HttpServletRequest object containing the data for the Scenarios
    * @param isForCopy true if the scenarios are built for a copy
    * @see com.solbevex.pfm.capsule.ScenarioCapsule
    */
	protected void retrieveScenarioCapsule(HttpServletRequest request, boolean isForCopy) throws RemoteException
	{
		RemoteBasePlugin plugin     = SessionData.getRemoteBasePlugin(request.getSession(false));
		Integer 		 userID     = ((ServerConnectionImpl)plugin.getServerConnection()).getUserID();
		
		String nameChanged = request.getParameter(SCENARIO_NAME_CHANGED);
		
		ArrayList tempScenarios = new ArrayList(NUM_OF_SCENARIOS);
		
		for (int i=1; i<=NUM_OF_SCENARIOS; i++)
		{
			ScenarioCapsule scenCap = new ScenarioCapsule();
			
			// Each scenario starts as an update and is not dirty. A copy switches it to an insert,
			// and a copy or a name change marks it dirty.
			scenCap.setUpdate(true);
			// dirty will be true if the scenario is for copy or name changed (or both)
			scenCap.setDirty(false);

			if (isForCopy || "Y".equals(nameChanged)) //If user changed scenario's name
			{
					if (isForCopy)
					{
						scenCap.setFieldAt(ScenarioCapsule.CREATED_BY, userID); //In a copy set the scenario created by to the correct user
						scenCap.setUpdate(false); 		//For a copy all scenarios are new hence, update is false
					}
					
					scenCap.setDirty(true);
			}
				
			// scenario ID is treated the same for update and copy
			scenCap.setFieldAt(ScenarioCapsule.SCENARIO_ID, WebBaseController.getIntegerParameter(request, SCENARIO_ID+"" + i));						// scenario id
			scenCap.setFieldAt(ScenarioCapsule.SCEN_COMPARISON_ID, WebBaseController.getIntegerParameter(request, ScenarioComparisonController.SCEN_COMPARISON_ID));	// scenario comparison id
			scenCap.setFieldAt(ScenarioCapsule.SCENARIO_NAME, request.getParameter(SCENARIO_NAME+"" + i));													// scenario name
			scenCap.setFieldAt(ScenarioCapsule.SEQ, WebBaseController.getIntegerParameter(request, SCENARIO_SEQ+"" + i));						// sequence number
			scenCap.setFieldAt(ScenarioCapsule.LAST_UPDATED_BY, userID);																						// last updated by

			tempScenarios.add(scenCap);
		}	
		
		scenComparisonPacket.setScenarios(tempScenarios);
	}
	
	/**
    * Collects the Scenario Comparison capacity info from the request if it should be updated
    * 
    * @param request the HttpServletRequest object containing the data for the Capacity Info
    * @param isForCopy true if the capacity info is collected for a copy
    * @see com.solbevex.pfm.capsule.ScenCompCapacityCapsule
    */
	protected void retrieveScenCompCapacityInfo(HttpServletRequest request, boolean isForCopy) throws RemoteException
	{
	    String   newBudgetCS   = request.getParameter(ScenarioComparisonController.SCEN_COMP_PLAN_BUDGETHV);
	    String   oldBudgetCS   = request.getParameter(ScenarioComparisonController.SCEN_COMP_OLD_BUDGETHV);
	    
	    String   newResourceCS = request.getParameter(ScenarioComparisonController.SCEN_COMP_PLAN_RESOURCEHV);
	    String   oldResourceCS = request.getParameter(ScenarioComparisonController.SCEN_COMP_OLD_RESOURCEHV);
	    
	    // Both old hidden values must be present, since calling equals on a missing one throws
	    // NullPointerException. A copy always rebuilds capacity, even when nothing changed.
	    if (isForCopy || !oldBudgetCS.equals(newBudgetCS) || !oldResourceCS.equals(newResourceCS))
	    {
	    	// if it is for copy, dirty will be true whenever capacity changed, whether by user or by default 
	    	scenComparisonPacket.getScenCompCapacityPacket().setDirty(true);
			
			// Budget and resource capacity go through the same builder and differ only in the
			// entity ID they store.
			prepareScenCompCapacity(request, newBudgetCS, 312);		// budget capacity
			prepareScenCompCapacity(request, newResourceCS, 405);	// resource capacity

			// deletes only apply when the capacity actually changed
			if (!oldBudgetCS.equals(newBudgetCS) || !oldResourceCS.equals(newResourceCS))
			{
			    //handle deletes of relation ship with this Scenario
			    String deleteIDs[] = MultiUtils.parse(request.getParameter(SCEN_COMP_CAPACITY_DELETEHV));
			    scenComparisonPacket.getScenCompCapacityPacket().addDeleteCapacityInfo(deleteIDs);
			}
	    }
	}
	
	/**
    * Prepare for ScenCompCapacityCapsule 
    */
	private void prepareScenCompCapacity(HttpServletRequest request, String newCapacityInfo, int entityID) throws RemoteException
	{
		// Null, empty and "0.0.." all mean there is no capacity to record, so no capsules are
		// added.
		if (newCapacityInfo == null || "0.0..".equals(newCapacityInfo) || "".equals(newCapacityInfo)) 
		{
			return;
		}
		
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));
		Integer          userID = ((ServerConnectionImpl) plugin.getServerConnection()).getUserID();
		
		// One capsule is built per code in the multi-code string. Each code must parse as an
		// Integer, or new Integer throws NumberFormatException.
		String tempList[] = MultiUtils.getMultiCodes(newCapacityInfo);
		ArrayList capacityArrayList = 	new ArrayList(tempList.length);
		ScenCompCapacityPacket scenCompCapacityPacket = scenComparisonPacket.getScenCompCapacityPacket();
		
		for (int i=0; i<tempList.length; i++)
		{
			ScenCompCapacityCapsule cap = new ScenCompCapacityCapsule();
			cap.setDirty(true);
			cap.setFieldAt(ScenCompCapacityCapsule.CREATED_BY, userID);																					// created by
			cap.setFieldAt(ScenCompCapacityCapsule.LAST_UPDATED_BY, userID);																					// last updated by
			cap.setFieldAt(ScenCompCapacityCapsule.SCEN_COMPARISON_ID, WebBaseController.getIntegerParameter(request, ScenarioComparisonController.SCEN_COMPARISON_ID));	// scenario comparison id
			cap.setFieldAt(ScenCompCapacityCapsule.ENTITY_ID, new Integer(entityID));																	// capacity type
			cap.setFieldAt(ScenCompCapacityCapsule.ENTITY_PRIMARY_KEY, new Integer(tempList[i]));																// capacity entity id
			
			capacityArrayList.add(cap);
		}
	
        // Capsules are added to the capacity packet, not replacing its contents, so the budget and
        // resource calls together fill one packet.
        scenCompCapacityPacket.addScenCompCapacityInfo(capacityArrayList);
	}
	

	/**
    * Compare the returned Entity LUDate with that of the one obtained from the DB.
    * 
    * @param request The HttpServletRequest object from the form submitted.
    * @return boolean as to if the entity is stale or not.
    */
    public boolean isStale(HttpServletRequest request)
                                   throws AppException, RemoteException
    {
		// The comparison ID is decoded from the COMPARISON_NAME code string, not read from
		// SCEN_COMPARISON_ID. The hidden last-update timestamp must be present, or the equals call
		// throws NullPointerException.
		String				      scenCompEncodedCS         = request.getParameter("COMPARISON_NAME");
		Integer	                  scenCompID         	    = CodeString.decode(scenCompEncodedCS).getCodeAsInteger();
		Timestamp 			      currentEntityLastUpdate   = WebBaseController.getTimestampParameter(request, SCEN_COMP_ENTITY_LUDATEHV);
        RemoteBasePlugin          plugin                    = SessionData.getRemoteBasePlugin(request.getSession(false));
		Timestamp                 newEntityLastUpdate       = plugin.isScenCompStale(scenCompID);
		
		// The comparison is stale whenever the stored timestamp differs from the one the page was
		// rendered with, including when the plugin returns null.
		return(!(currentEntityLastUpdate.equals(newEntityLastUpdate)));
    }
	
	/**
    * Check if Scenario Comparison has content or not.
    * 
    * @param request The HttpServletRequest object
    * @return boolean as to if this Scenario Comparison has content or not.
    */
    public boolean hasScenarioContent(HttpServletRequest request, Integer scenCompID)
                                   throws AppException, RemoteException
    {
        RemoteBasePlugin  plugin = SessionData.getRemoteBasePlugin(request.getSession(false));
        return(plugin.scenCompHasContent(scenCompID));
    }



	/**
	 * This method does a secondary check for create security for the current user when the PFM license is present
	 *
	 */
	public void checkCanUserCreate() throws AppException 
	{
		if (!canUserCreate())
		{
			throw new AppException("KPFM_Messages", "CANNOT_CREATE_SCEN_COMP");
		}
	}
	

	/**
     * Returns true if the user has EDIT or MANAGE privilege, regardless of the
     * basic/content/security edit flags of the Scenario Comparison.
	 */
	public boolean canUserCreate()
	{
		// This depends only on the privileges and ignores the per-comparison edit flags.
		return (canUserEdit() || canUserManage());
	}

	/**
	 * Indicates whether or not the user can only view the contents of a Scenario Comparison.  They cannot Edit.
	 */
	public boolean canUserViewOnly()
	{
		// Edit privilege is not consulted here. A user without manage rights and with none of the
		// three edit flags set to "Y" counts as view-only.
		return (!canUserManage() && 
				!"Y".equals(scenComparisonPacket.getScenarioComparisonCapsule().getEditBasicFlag()) &&
				!"Y".equals(scenComparisonPacket.getScenarioComparisonCapsule().getEditContentFlag()) &&
				!"Y".equals(scenComparisonPacket.getScenarioComparisonCapsule().getEditSecurityFlag()));
	}

	public boolean canUserEdit()
	{
		return (PFMUtils.hasPFMLicense(userAccessKey) && userAccessKey.canUnlock(1285));
	}
    

	public boolean canUserManage()
	{
		return (PFMUtils.hasPFMLicense(userAccessKey) && userAccessKey.canUnlock(1286));
	}
	    
	/**
	 * re-calculate if can edit basic figures right now including canUserManage()
	 */
    public boolean canEditBasic()
    {
    	// Manage privilege overrides the flag. Edit privilege alone needs the comparison's
    	// basic-edit flag to be "Y".
    	return (canUserManage() || (canUserEdit() && "Y".equals(scenComparisonPacket.getScenarioComparisonCapsule().getEditBasicFlag())));        	    
    }
    
	/**
     * re-calculate if can optimize right now; requires optimize access and the right to edit content
     */
   public boolean canOptimize()
   {
		return (PPOUtils.canOptimize(userAccessKey) && canEditContent());
   }
	    
    /**
     * re-calculate if can view optimization right now
     */
   public boolean canViewOptimization()
   {
	    return (PPOUtils.hasPPOSiteLicense());        	    
   }
    
	/**
	 * re-calculate if can edit content right now including canUserManage()
	 */
	public boolean canEditContent()
	{
		return (canUserManage() || (canUserEdit() && "Y".equals(scenComparisonPacket.getScenarioComparisonCapsule().getEditContentFlag())));              
	}    
    
	/**
	 * re-calculate if can edit security content right now including canUserManage()
	 */
	public boolean canEditSecurity()
	{
		return (canUserManage() || (canUserEdit() && "Y".equals(scenComparisonPacket.getScenarioComparisonCapsule().getEditSecurityFlag())));              
	}
    
	public void setUserAccessKey(AccessKey userAccess)
	{
		userAccessKey = userAccess;
	}
	
	public void setUserAccessKeyFromSession(HttpServletRequest  request)
	{
        HttpSession               session       = request.getSession(false);
        userAccessKey = SessionData.getAccessKey(session);
	}    
    
    /**
     * Retrieves the Scenario Comparison Packet
     */
    public ScenarioComparisonPacket getScenCompPacket() 
    {
		return scenComparisonPacket;
	}


	public ScenarioComparisonPacket getScenarioComparison(HttpServletRequest request) 
       throws AppException, RemoteException
    {
		// A missing or non-numeric ID throws NumberFormatException before any license or privilege
		// check runs.
		Integer scenCompID          = new Integer(request.getParameter(ScenarioComparisonController.SCEN_COMPARISON_ID));

        RemoteBasePlugin  plugin         = SessionData.getRemoteBasePlugin(request.getSession(false));
		ServerConnectionImpl serverConn  = (ServerConnectionImpl)plugin.getServerConnection();

		// The access key comes from the server connection and replaces any key set earlier on this
		// controller.
		setUserAccessKey(serverConn.getUserKey());
        
		if (!PFMUtils.hasPFMLicense(userAccessKey))
		{
			throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
		}	
		
        // Without any of the three privilege codes the user is refused before anything is loaded.
        if ( !userAccessKey.canUnlock(1285) && 
             !userAccessKey.canUnlock(1284) && 
             !userAccessKey.canUnlock(1286))			 
		{
            throw new AppException("KNTA_Messages", "CANNOT_UNLOCK_ACCESS_GRANT");
        }
        
        // Holders of the manage code load with false and all others with true, so the plugin may
        // return null for a comparison the user cannot see.
        if (userAccessKey.canUnlock(1286))
        {
			 scenComparisonPacket    = plugin.loadScenarioComparison(scenCompID, false);
        }
        else
		{
			scenComparisonPacket 	 = plugin.loadScenarioComparison(scenCompID, true);	
        }
			
		// A null result is told apart by asking whether the ID exists at all. An unknown ID
		// produces the "invalid" message with a link back to the list page, and a known ID
		// produces a permission error.
		if (scenComparisonPacket == null)	
		{
			if (!plugin.isValidScenarioComparison(scenCompID))	
			{
				// invalid scenario comparison
				throw new AppException(ResourceUtil.getMessage("KPFM_Messages", "INVALID_SCEN_COMPARISON"), 
				new String [] {scenCompID.toString(), "<a href=\"../pfm/ScenarioComparisonList.jsp\">", "</a>"});
			}
			else	
			{
				// no permission
				throw new AppException("KNTA_Messages", "PERMISSION_DENY");	
			}
		}
		else
		{
			// The config is loaded only on success, so isProjectClassEnabled and
			// isAssetClassEnabled need this method to have returned first.
			pfmConfigCapsule			  = plugin.loadPFMConfiguration();
		
			return scenComparisonPacket;
		}		
    }

	/**
	 * Copy the Scenario Comparison described by the request.
	 *
	 * @param request HTTPServletRequest containing the Scenario Comparison to be copied.
	 */
	 public void copyScenarioComparison(HttpServletRequest request) 
                            throws AppException, RemoteException
	{
		 RemoteBasePlugin      plugin    = SessionData.getRemoteBasePlugin(request.getSession(false));
		 ServerConnectionImpl serverConn  = (ServerConnectionImpl)plugin.getServerConnection();
		 Integer   				userID   = serverConn.getUserID();
		 
		// The comparison and capacity are gathered before the access entries and the scenarios,
		// all into the same packet that is then handed to the plugin.
		retrieveScenCompCapsule(request, true);
		retrieveScenCompCapacityInfo(request, true);
		
		ArrayList temp = new ArrayList();
		
		// if user cannot edit security, the copy only gets an access entry for the user himself
		boolean canEditSecurity =  "Y".equals(request.getParameter(ScenarioComparisonController.CAN_EDIT_SECURITY));
		ScenCompAccessCapsule cap = null;

		// Without security edit rights the copy gets exactly one access entry, for the copying
		// user, and any other access rows are not carried over.
		if (!canEditSecurity)
		{
			cap = new ScenCompAccessCapsule(userID);
			temp.add(cap);
			scenComparisonPacket.setScenCompAccessInfo(temp);  
		}
		else
		{
			ScenCompAccessController accessController = new ScenCompAccessController();
            List scenCompAccessList = accessController.getScenCompAccess(request);
			if (scenCompAccessList != null)
			{
				ScenCompAccessCapsule newCap = null;
				for(int i=0; i<scenCompAccessList.size(); i++)
				{
					cap = (ScenCompAccessCapsule)scenCompAccessList.get(i);
					// The copying user always gets a fresh entry, and every other entry is cloned
					// with the copying user's ID passed in. When the access list is null, no
					// access info is set here.
					if (userID.equals(cap.getUserID()))
					{
						newCap= new ScenCompAccessCapsule(userID);
					}
					else
					{
						newCap = (ScenCompAccessCapsule)cap.cloneForCopy(userID);
					}
					
					temp.add(newCap);
				}
				scenComparisonPacket.setScenCompAccessInfo(temp);
			}
		}
		
		retrieveScenarioCapsule(request, true);
		
		plugin.copyScenarioComparison(scenComparisonPacket, ScenarioContentController.createScenarioContentForCopy(request));
	 }

    /**
     * Updates the Scenario Comparison Packet into the database
     * @param request HTTPServletRequest containing the attribute list
     */
    public void updateScenarioComparison(HttpServletRequest request) 
       throws AppException, RemoteException
	{
		RemoteBasePlugin      plugin     = SessionData.getRemoteBasePlugin(request.getSession(false));
		
		// The time range is validated before the packet is touched, so an invalid range throws
		// without changing the packet.
		validateTimeRange(request);

		retrieveScenCompCapsule(request, false);
		retrieveScenCompCapacityInfo(request, false);
		retrieveScenarioCapsule(request, false);
		retrieveNotes(request, (ServerConnectionImpl)plugin.getServerConnection());

        // pass on whether the client marked the optimizations as stale
        scenComparisonPacket.setOptimizationsStale("Y".equals(request.getParameter(OPTIMIZATIONS_STALE)));
            
		plugin.saveScenarioComparison(scenComparisonPacket, ScenarioContentController.createScenarioContent(request));
        
		return;
    }

    private void validateTimeRange(HttpServletRequest request)
    	throws AppException
    {
        // Both periods must be plain integers, because Integer.parseInt throws
        // NumberFormatException on a missing or encoded value.
        int startPeriodID = Integer.parseInt(WebBaseController.getStringPackageParameter(request, SCEN_COMP_START_PERIOD));
		int endPeriodID = Integer.parseInt(WebBaseController.getStringPackageParameter(request, SCEN_COMP_END_PERIOD));
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));
        PFMUtils.validateTimeRange(plugin, startPeriodID, endPeriodID);
    }    
    
	/**
	 * Gets the Hover Text for Edit() to consume.  This routine is called to retrieve user information for
	 * the Created By Field.
	 */
	public String getCreatedByHoverText(PageContext pageContext)
	{
		return WebUtils.getHoverTextForSingleUser(scenComparisonPacket.getScenarioComparisonCapsule().getCreatedByFirstName(),
												  scenComparisonPacket.getScenarioComparisonCapsule().getCreatedByLastName(),
												  scenComparisonPacket.getScenarioComparisonCapsule().getCreatedByEmail(),
												  scenComparisonPacket.getScenarioComparisonCapsule().getCreatedByPhone(),
												  pageContext);
	}

	/**
	 * Gets the Hover Text for Edit() to consume.  This routine is called to retrieve user information for
	 * the Last Updated By Field.
	 */
	public String getLastUpdatedByHoverText(PageContext pageContext)
	{
		return WebUtils.getHoverTextForSingleUser(scenComparisonPacket.getScenarioComparisonCapsule().getLastUpdatedByFirstName(),
												  scenComparisonPacket.getScenarioComparisonCapsule().getLastUpdatedByLastName(),
												  scenComparisonPacket.getScenarioComparisonCapsule().getLastUpdatedByEmail(),
												  scenComparisonPacket.getScenarioComparisonCapsule().getLastUpdatedByPhone(),
												  pageContext);
	}

    /**
     * Adds a new note from the request, if any, to the Scenario Comparison Packet.
     */
	protected void retrieveNotes(HttpServletRequest request, ServerConnectionImpl serverCon)
			   						throws AppException
	{
		String newNotes = request.getParameter("NEW_NOTE");

		// Only a non-empty note is added. It replaces the packet's note collection with a
		// collection holding just this entry.
		if ((newNotes != null) && !"".equals(newNotes))
		{
			Integer scenCompID = WebBaseController.getIntegerParameter(request, ScenarioComparisonController.SCEN_COMPARISON_ID);

			NoteEntry noteEntry = new NoteEntry(DBConstants.SCENARIO_COMPARISON_ENTITY_ID, scenCompID, serverCon.getUserID(),
												serverCon.getUsername(), null, null, null, newNotes, serverCon);
			 
			NoteCollection noteCollection = new NoteCollection();
			noteCollection.add(noteEntry);
			scenComparisonPacket.setNoteCollection(noteCollection);
		}
	}

	public NoteCollection getNoteCollection()
	{
		return scenComparisonPacket.getNoteCollection();
	}

 
	public String getParameter(HttpServletRequest request, String name)
	{
		// A missing parameter is returned as "", so callers never receive null from here.
		String val = request.getParameter(name);
		
		return val == null ? "" : val;
	}
			     

	
	/*
	* Save a new Scenario Comparison to the Database.
	* @param request HTTPServletRequest containing the attribute list.
	*/
    public ScenarioComparisonPacket saveNewScenarioComparison(HttpServletRequest request) 
                 throws AppException, RemoteException
    {
        // The range is checked first, so an invalid range throws before the parameter packet is
        // built.
        validateTimeRange(request);
        InteractivePageParameterPacket  fieldsParameterPacket = new InteractivePageParameterPacket();
        
        // These parameters are passed as hidden in the packet that the new comparison is saved
        // from.
        HashSet set = new HashSet(Arrays.asList(hiddenParameterNames));
		fieldsParameterPacket.setHiddenParameters(set);
        
	    fieldsParameterPacket.populateFromRequest(request);

		HttpSession session  = request.getSession(false);
		
        RemoteBasePlugin remotePlugin    = SessionData.getRemoteBasePlugin(session);
    	return remotePlugin.saveNewScenarioComparison(fieldsParameterPacket );
    }    
    

    public boolean isProjectClassEnabled()
    {
		// This needs pfmConfigCapsule, which only getScenarioComparison sets, and before that call
		// it is null.
		return pfmConfigCapsule.isProjectClassEnabled();
    }

    public boolean isAssetClassEnabled()
    {
		return pfmConfigCapsule.isAssetClassEnabled();
    }
    
    /**
     * Returns the names of selected resource pools that have another selected pool among their
     * parents. Names are joined with ", " and null is returned when there are none. For example,
     * with pools 10 and 20 selected and 10 among the parents of 20, the result is the name of 20.
     */
    public String getChildResourcePools(HttpServletRequest request, ScenarioComparisonPacket scp) throws AppException
    {
        RemoteBasePlugin      plugin     = null;
        ServerConnectionImpl serverCon = null;
        try {
		    plugin = SessionData.getRemoteBasePlugin(request.getSession(false));
            serverCon  = (ServerConnectionImpl)plugin.getServerConnection();
        }
        catch (Exception e) {
            throw new AppException(e);
        }

        ArrayList childNames = new ArrayList();

        if ((scp != null)  && (scp.getScenCompCapacityPacket() != null) &&
            (scp.getScenCompCapacityPacket().getScenCompResourceCapacity() != null)) {

        	ResourcePoolIntegration rpIntegrationImpl = null;
          Class theClass = null;
          // The implementation is loaded by name, so this method still returns null instead of
          // failing when that class is not on the classpath.
          String className = "com.melsaro.itg.util.integration.ResourcePoolIntegrationImpl";
          try {
            //First try and see if the class can be loaded using the current thread's context classloader.
            theClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
          }
          catch (ClassNotFoundException e) {
          try {
            // not found, fall back to this class's own classloader
            theClass =  Class.forName(className);
          }
          catch (Exception ex) {
            // not found. give up.
            return null;  
          }
          }
          try {
            rpIntegrationImpl = (ResourcePoolIntegration) theClass.newInstance();   
          }
          catch (InstantiationException e) {
            throw new AppException(e);
          }
          catch (IllegalAccessException e) {
            throw new AppException(e);
          }

            CodeString resourceCapacity = scp.getScenCompCapacityPacket().getScenCompResourceCapacity();
            Long[] poolArray            = resourceCapacity.getCodesAsLongs();
            // The names are read by the same index as the pool IDs, so both arrays must list the
            // pools in the same order.
            String[] nameArray          = resourceCapacity.getMeanings(true);

            // A single selected pool cannot have another selected pool as a parent, so the lookup
            // is skipped.
            if (poolArray.length > 1) { // no use looking for children if there is only one
                for (int i=0; i<poolArray.length; i++) {
                    List parentInfo = rpIntegrationImpl.getAllParentResourcePools(poolArray[i]);
                    if (parentInfo != null) {
                        Iterator parents = parentInfo.iterator();
                        while (parents.hasNext()) {
                            Long parentId = (Long)parents.next();
                            // right now all resources include themselves, so ignore them
                            if (parentId.equals(poolArray[i])) continue;
                            // check if we selected the parent
                            for (int j=0; j<poolArray.length; j++) {
                                if (poolArray[j].equals(parentId)) {
                                    String childName = nameArray[i];
                                    // A pool with several selected parents still appears only
                                    // once.
                                    if (!childNames.contains(childName)) {
                                        childNames.add(childName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // An empty result gives null, not an empty string.
        if (childNames.size() == 0) return null;
        return toCommaSeparatedString(childNames);
    }
    /**
     * Joins the elements' toString values with ", " and no trailing separator. For example, ["A",
     * "B", "C"] gives "A, B, C", and an empty list gives "".
     */
    private static String toCommaSeparatedString(List l) {
        StringBuffer resultString = new StringBuffer();
        Iterator i = l.iterator(); 
        while (i.hasNext()) { 
            resultString.append(i.next().toString());
            if (i.hasNext()) { 
                resultString.append(", "); 
            } 
        } 
        return resultString.toString();
    }
}
