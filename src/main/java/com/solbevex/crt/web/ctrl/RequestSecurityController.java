/*
 * Static permission checks that read the session user's access key and test it against fixed
 * numeric codes to decide what a request page may do. Each method fetches the key from the session
 * through SessionData on every call, so nothing is held between calls. checkCreateAccess builds on
 * checkPMSearchAccess, and the query builder check either returns false or throws depending on its
 * flag.
 */
package com.solbevex.crt.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.SessionData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestSecurityController
{
	/**
	 * Check whether the user can create request. If <code>IS_EMBEDDED_PAGE</code> is
	 * present in the url and equal to "Y", returns false when the user has search access,
	 * true when the user has create access, and throws otherwise; in all other cases
	 * throws if the user lacks create access.
	 */
	public static boolean checkCreateAccess(HttpServletRequest req) throws AppException
	{
		HttpSession session = req.getSession();
		AccessKey userAccessKey = SessionData.getUserInfoPacket(session).getAccessKey();

		String IS_EMBEDDED_PAGE_VALUE = req.getParameter("IS_EMBEDDED_PAGE");

		// A missing parameter and any value other than "Y" take this branch, where search access
		// plays no part: the user passes only with one of codes 1041, 1045 or 1047 together with
		// code 2.
		if ( (IS_EMBEDDED_PAGE_VALUE == null) || (!IS_EMBEDDED_PAGE_VALUE.equals("Y")) )
		{
			if ( (userAccessKey.canUnlock(1041) || userAccessKey.canUnlock(1045) || userAccessKey
					.canUnlock(1047))
					&& userAccessKey.canUnlock(2) )
			{
				return true;
			}
			else
			{				
				throw new AppException("KCRT_Messages", "NO_PERMISSION_FOR_CREATE");
			}
		}
		// In the embedded case the throw happens only when the user has neither search access nor
		// the create combination, so a user with search access alone gets past here.
		if ( !checkPMSearchAccess(req)
				&& !((userAccessKey.canUnlock(1041) || userAccessKey.canUnlock(1045) || userAccessKey
						.canUnlock(1047)) && userAccessKey.canUnlock(2)) )
		{
			throw new AppException("KCRT_Messages", "NO_PERMISSION_FOR_CREATE");
		}
		// Search access wins over create access: a user holding both gets false, and true comes
		// back only for a user with the create combination and no search access.
		return checkPMSearchAccess(req) ? false : true;
	}

	public static boolean hasLicense(HttpServletRequest req)
	{
		HttpSession session = req.getSession();
		AccessKey userAccessKey = SessionData.getUserInfoPacket(session).getAccessKey();
		// True only when the key unlocks code 2, the same code the create and query builder checks
		// also require.
		return userAccessKey.canUnlock(2);
	}

	public static boolean hasProjectAccess(HttpServletRequest req) throws AppException
	{
		HttpSession session = req.getSession();
		AccessKey userAccessKey = SessionData.getUserInfoPacket(session).getAccessKey();

		// Same three codes as the create check, but paired with code 3 instead of code 2; there is
		// no exception path, and false comes back when either half fails.
		if ( (userAccessKey.canUnlock(1041) || userAccessKey.canUnlock(1045) || userAccessKey
				.canUnlock(1047))
				&& userAccessKey.canUnlock(3) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns true if user has "search" access
	 */
	public static boolean checkPMSearchAccess(HttpServletRequest req) throws AppException
	{
		HttpSession session = req.getSession();
		AccessKey userAccessKey = SessionData.getUserInfoPacket(session).getAccessKey();

		// Both groups must match: one of codes 1092, 1091, 1099 or 1095, and one of codes 3, 2, 6
		// or 8.
		if ( (userAccessKey.canUnlock(1092) || userAccessKey.canUnlock(1091)
				|| userAccessKey.canUnlock(1099) || userAccessKey.canUnlock(1095))
				&& (userAccessKey.canUnlock(3)
						|| userAccessKey.canUnlock(2)
						|| userAccessKey.canUnlock(6) 
						|| userAccessKey.canUnlock(8)) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static boolean isUserSysReferenceDependencyEditor(HttpServletRequest req)
	{
		HttpSession session = req.getSession();
		AccessKey userAccessKey = SessionData.getUserInfoPacket(session).getAccessKey();
		return userAccessKey.canUnlock(1103);
	}
	/**
	 * Requires codes 1059 and 2 together; on failure the flag chooses between returning false and
	 * throwing NO_PERMISSION_FOR_REQUEST_QUERY_BUILDER.
	 */
	public static boolean canUserAccessRequestQueryBuilder(HttpServletRequest req, boolean throwException) throws AppException{
		HttpSession session = req.getSession();
		AccessKey userAccessKey = SessionData.getUserInfoPacket(session).getAccessKey();
		if(userAccessKey.canUnlock(1059) && userAccessKey.canUnlock(2)){
			return true;
		}else if(throwException){
			AppException e = new AppException("KCRT_Messages", "NO_PERMISSION_FOR_REQUEST_QUERY_BUILDER");
			throw e;
		}
		return false;
	}
}
