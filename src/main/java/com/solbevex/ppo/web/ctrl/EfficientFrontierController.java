/*
 * Static helpers for the efficient-frontier optimization parameters of one scenario comparison.
 * They load a stored record, build a new one, and answer edit and view permission checks from the
 * HTTP session. The request-based loader takes the server connection from the existing session and
 * passes it to the database-adapter load, which the connection-based overload calls directly.
 */
package com.solbevex.ppo.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ppo.bean.OptParameters;
import com.solbevex.ppo.server.OptParametersDBAdapterImpl;
import com.solbevex.ppo.web.util.PPOUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class EfficientFrontierController
{
	/**
	 * <p>Returns the efficient frontier <tt>OptParameters</tt> related to the
	 * scenarioComparison given by id.
	 * </p>
	 * @param req The current Servlet request from which the SessionInfo
	 *   can be retrieved.
	 * @return com.solbevex.ppo.bean.OptParameters
	 * @throws AppException
	 */
	public static OptParameters getOptParameters(Integer scenarioComparisonId, HttpServletRequest req)
		throws AppException
	{
		// getSession(false) does not create a session, so these helpers assume the caller already
		// has one with server data.
		HttpSession session = req.getSession(false);
		ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
			return loadEfficientFrontierOptParametersByScenarioComparisonId(scenarioComparisonId, serverCon);
	}

	public static OptParameters loadEfficientFrontierOptParametersByScenarioComparisonId(Integer scenarioComparisonId,
			ServerConnectionImpl serverCon) throws AppException
	{
		return OptParametersDBAdapterImpl.ME.loadEfficientFrontier(scenarioComparisonId, serverCon);
	}

	public static OptParameters getNewEfficientFrontier(Integer scenarioComparisonId, ServerConnectionImpl  serverCon) throws AppException
	{
		OptParameters op = new OptParameters(serverCon);
		op.setScenarioComparisonId(scenarioComparisonId);
		// A new frontier record is marked as both an efficient frontier and optimized before
		// anything is saved.
		op.setEfficientFrontierFlag("Y");
		op.setOptimizedFlag("Y");
		return op;
	}

	public static boolean canEdit(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		AccessKey userAccessKey = SessionData.getAccessKey(session);
		return PPOUtils.canOptimize(userAccessKey);
	}

	public static boolean canView(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		AccessKey userAccessKey = SessionData.getAccessKey(session);
		// Viewing depends only on the site license, while editing depends on the user's optimize
		// permission.
		return PPOUtils.hasPPOSiteLicense();
	}

}
