package com.solbevex.crt.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.SessionData;

import javax.servlet.http.HttpServletRequest;

/**
 * Access rules of the request search pages.
 */
public class RequestSearchController
{
	/**
	 * Returns true if the user may query requests: a request license (2) with the view, edit or
	 * manage request grant (1047, 1041, 1045), or the project search access of
	 * RequestSecurityController.checkPMSearchAccess. Otherwise throws.
	 */
	public static boolean canQueryRequest(HttpServletRequest req) throws AppException
	{
		AccessKey userAccessKey = SessionData.getUserInfoPacket(req.getSession()).getAccessKey();

		// The license check applies only together with one of the grants. A grant without it falls
		// through to the project search check below.
		if ( (userAccessKey.canUnlock(1041) || userAccessKey.canUnlock(1045) || userAccessKey.canUnlock(1047))
				&& userAccessKey.canUnlock(2) )
		{
			return true;
		}
		if ( RequestSecurityController.checkPMSearchAccess(req) )
		{
			return true;
		}
		// The method never returns false. Callers that ignore the result rely on this throw to
		// stop.
		throw new AppException("KCRT_Messages", "NO_PERMISSION_FOR_REQUEST_QUERY");
	}
}
