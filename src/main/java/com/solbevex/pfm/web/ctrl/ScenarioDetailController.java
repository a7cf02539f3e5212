/*
 * Serves the scenario detail page: it works out what the user may do from the user's access key
 * and the loaded comparison packet, and it applies the rename action from request parameters. On
 * an instance, getScenarioComparison should run first, because it sets the access key and replaces
 * the packet that canEditContent, canOptimize and canUserViewOnly read. Until then the packet is
 * the empty one built by the constructor, and the key is null unless a setter assigned it. The
 * static processRequest path is separate: it builds update capsules from request fields and hands
 * them to the session's remote plugin.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.capsule.ScenarioCapsule;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;
import com.solbevex.pfm.packet.ScenCompCapacityPacket;
import com.solbevex.pfm.packet.ScenarioComparisonPacket;
import com.solbevex.pfm.web.util.PFMUtils;
import com.solbevex.ppo.web.util.PPOUtils;
import com.solbevex.rmi.RemoteException;

import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ScenarioDetailController {

	public static final String SCEN_COMP_DESCRIPTION = "SCP_DESCRIPTION";
	
// Scenario comparison display tabs	
	public static final String TAB_SEQ              = "TAB_SEQ";
	public static final int    TAB_TIMELINE         = 0;	
	public static final int    TAB_SKILL_AVAILABILITY = 1;
	public static final int    TAB_OPTIMIZATION_DETAILS = 2;
	
	// Period information
	public static final String SCEN_COMP_START_PERIOD_COMPNAME = "RscSPPeriodFiscal";
	public static final String SCEN_COMP_END_PERIOD_COMPNAME   = "RscSPPeriodFiscalFinish";
	 
	/**
	 * Replaced by getScenarioComparison with the packet the plugin loads; until then it holds the
	 * empty packet built in the constructor.
	 */
	protected ScenarioComparisonPacket scenComparisonPacket = null;

    // start date token
	public static final String START_PERIOD_TOKEN = "START_PERIOD";

	// capabilities requird to edit the scenario            
	public static final String CAN_EDIT_CONTENT      = "CAN_EDIT_CONTENT";

	// parameter name for the scenario detail action
	public static final String SCENARIO_DETAIL_ACTION = "SCENARIO_DETAIL_ACTION";

	// name for the action that renames a scenario
	public static final String CHANGE_NAME			  = "CHANGE_NAME";
	
	/**
	 * Key whose license and grants drive every can* check; it is assigned by the two setters or by
	 * getScenarioComparison.
	 */
	protected AccessKey userAccessKey;


  /**
   * Starts with an empty packet that already carries an empty capacity packet, so
   * getScenCompPacket returns a non-null packet before any load.
   */
  public ScenarioDetailController(){
    scenComparisonPacket = new ScenarioComparisonPacket();
    scenComparisonPacket.setScenCompCapacityPacket(new ScenCompCapacityPacket());      
  }
  
	// 1285: edit access grant
	public boolean canUserEdit() {
		// Short-circuits, so the grant is consulted only after the license check passes;
		// canUserManage below works the same way.
		return PFMUtils.hasPFMLicense(userAccessKey) && userAccessKey.canUnlock(1285);
	}

	// 1286: manage access grant
	public boolean canUserManage() {
		return PFMUtils.hasPFMLicense(userAccessKey) && userAccessKey.canUnlock(1286);
	}
	
	public boolean canOptimize() {
		// Requires both the optimization permission checked by PPOUtils and content edit rights on
		// the loaded comparison.
		return PPOUtils.canOptimize(userAccessKey) && canEditContent();
	}

	// return true if the user can manage or if the user can edit and the 
	// EDIT_CONTENT flag is granted to edit for the given user in the packet
	public boolean canEditContent() {
		// && binds tighter than ||, so this reads manage OR (edit AND flag), and a manager passes
		// without the packet being read. For an editor, any flag value other than exactly "Y",
		// including null, denies.
		return canUserManage() || canUserEdit() && "Y".equals(scenComparisonPacket.getScenarioComparisonCapsule().getEditContentFlag());
	}

	public void setUserAccessKey(AccessKey userAccessKey) {
		this.userAccessKey = userAccessKey;
	}

	public void setUserAccessKeyFromSession(HttpServletRequest request) {
		// obtain the access key for the given user from the session
		HttpSession session = request.getSession(false);
		userAccessKey = SessionData.getAccessKey(session);
	}
	
	public ScenarioComparisonPacket getScenCompPacket() {
		return scenComparisonPacket;
	}
	
	/**
	 * Acts only when SCENARIO_DETAIL_ACTION equals CHANGE_NAME; any other value, or none, leaves
	 * the request untouched. The rename sends a comparison capsule carrying the page's last update
	 * date alongside the scenario capsule, and both are marked as updates.
	 */
	public static void processRequest(HttpServletRequest request) throws Exception {
		HttpSession session = request.getSession(false);
		SessionData.getUserID(session);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

		String action = request.getParameter(ScenarioDetailController.SCENARIO_DETAIL_ACTION);				
		if (ScenarioDetailController.CHANGE_NAME.equals(action)) {
			ScenarioComparisonCapsule scenCompCap = retrieveScenCompCapsule(request);			
			ScenarioCapsule scenarioCap = retrieveScenarioCapsule(request);			
			plugin.updateScenarioName(scenCompCap, scenarioCap);
		}
	}
  
	/**
	 * SCEN_COMPARISON_ID must be present and numeric, otherwise the Integer constructor throws
	 * NumberFormatException. The access key comes from the plugin's server connection, not from
	 * the session. The PFM license is required, then at least one of the three grants. Managers
	 * load with false as the second argument and everyone else with true. A null packet ends in
	 * one of two errors: invalid comparison when the ID does not exist, otherwise permission
	 * denied.
	 */
	public ScenarioComparisonPacket getScenarioComparison(HttpServletRequest request) throws AppException, RemoteException {
		// get the comparison ID and load the comparison packet
		Integer scenCompID						  = new Integer(request.getParameter("SCEN_COMPARISON_ID"));
		HttpSession session					 = request.getSession(false);
		RemoteBasePlugin plugin				 = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverConn = (ServerConnectionImpl) plugin.getServerConnection();
		setUserAccessKey(serverConn.getUserKey());
		if (!PFMUtils.hasPFMLicense(userAccessKey)) {
			throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
		}

		// 1284 view, 1285 edit, 1286 manage access grants
		if (userAccessKey.canUnlock(1285) ||
				userAccessKey.canUnlock(1284) ||
				userAccessKey.canUnlock(1286))  {
			  if(userAccessKey.canUnlock(1286)){
					scenComparisonPacket = plugin.loadScenarioComparison(scenCompID, false);
				}
			  else{
					scenComparisonPacket = plugin.loadScenarioComparison(scenCompID, true);
				}
		}
		else {
			throw new AppException("KNTA_Messages", "CANNOT_UNLOCK_ACCESS_GRANT");
		}
		if (scenComparisonPacket == null) {
			if (!plugin.isValidScenarioComparison(scenCompID)) {
			  // The message arguments are the comparison ID and the opening and closing tags of a
			  // link back to the comparison list page.
			  throw new AppException(ResourceUtil.getMessage(
				  "KPFM_Messages",
				  "INVALID_SCEN_COMPARISON"),
				  new String[] { scenCompID.toString(), "<a href=\"../pfm/ScenarioComparisonList.jsp\">", "</a>" });
		}
		throw new AppException("KNTA_Messages", "PERMISSION_DENY");
		}
		return scenComparisonPacket;
	}
	
	/**
	 * Maps a missing parameter to an empty string so callers need no null check; a parameter that
	 * is present but empty is returned unchanged.
	 */
	public String getParameter(HttpServletRequest request, String name) {
		String val = request.getParameter(name);
		if (val == null)
			return "";
		else
			return val;
	}
	
	/**
	 * Builds a partial comparison capsule flagged as an update, filled only with the ID, the
	 * session user as last updater and the last update date the page sent.
	 */
	protected static ScenarioComparisonCapsule retrieveScenCompCapsule(HttpServletRequest request) throws RemoteException {
		HttpSession session = request.getSession(false);
		Integer userID				 = SessionData.getUserID(session);

		Integer scenCompID						= WebBaseController.getIntegerParameter(request, "SCEN_COMPARISON_ID");
		Timestamp lastUpdateDate = WebBaseController.getTimestampParameter(request, "SCEN_COMP_LUPDATE_DATE");

		// fields: 0 comparison id, 4 last updated by, 3 last update date
		ScenarioComparisonCapsule scenCap = new ScenarioComparisonCapsule();
		scenCap.setUpdate(true);
    scenCap.setFieldAt(ScenarioComparisonCapsule.SCEN_COMPARISON_ID, scenCompID);
		scenCap.setFieldAt(ScenarioComparisonCapsule.LAST_UPDATED_BY, userID);
		scenCap.setFieldAt(ScenarioComparisonCapsule.LAST_UPDATE_DATE, lastUpdateDate);
	
		return scenCap;
	}

	/**
	 * Builds the partial scenario capsule for the rename from SID, SCEN_COMPARISON_ID,
	 * SCENARIO_NAME and SCENARIO_NUM. The updater ID comes from the plugin's server connection,
	 * unlike retrieveScenCompCapsule, which reads it from the session.
	 */
	protected static ScenarioCapsule retrieveScenarioCapsule(HttpServletRequest request) throws RemoteException {
		HttpSession session = request.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		Integer userID = ((ServerConnectionImpl) plugin.getServerConnection()).getUserID();

    // fields: 0 scenario id, 7 comparison id, 6 name, 8 number, 4 last updated by
    ScenarioCapsule scenCap = new ScenarioCapsule();
    scenCap.setUpdate(true);
    scenCap.setFieldAt(ScenarioCapsule.SCENARIO_ID, WebBaseController.getIntegerParameter(request, "SID"));
    scenCap.setFieldAt(ScenarioCapsule.SCEN_COMPARISON_ID, WebBaseController.getIntegerParameter(request, "SCEN_COMPARISON_ID"));
    scenCap.setFieldAt(ScenarioCapsule.SCENARIO_NAME, request.getParameter("SCENARIO_NAME"));
    scenCap.setFieldAt(ScenarioCapsule.SEQ, WebBaseController.getIntegerParameter(request, "SCENARIO_NUM"));
    scenCap.setFieldAt(ScenarioCapsule.LAST_UPDATED_BY, userID);

		return scenCap;
	}
	
	public boolean canUserViewOnly() {
		// True only for a non-manager when none of the three edit flags is exactly "Y". For
		// example, a non-manager whose basic flag is "Y" and whose other two flags are "N" is not
		// view-only.
		return !canUserManage() && !"Y".equals(scenComparisonPacket.getScenarioComparisonCapsule().getEditBasicFlag()) &&
		       !"Y".equals(scenComparisonPacket.getScenarioComparisonCapsule().getEditContentFlag())  &&
		       !"Y".equals(scenComparisonPacket.getScenarioComparisonCapsule().getEditSecurityFlag());
	}

}
