/*
 * Checks package permissions against the access key in the session's user info packet. The check
 * methods throw AppException on refusal, while the can and is methods return a boolean.
 */
package com.solbevex.dlv.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.SessionData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PackageSecurityController {
	public static boolean checkDeliverAccess(HttpServletRequest req) throws AppException {
		HttpSession session = req.getSession();
		AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

		// Requires any of keys 1021, 1025 or 1027 together with key 1; otherwise it throws, so it
		// never returns false.
		if (accessKey.canUnlock(1021)
				|| accessKey.canUnlock(1025)
				|| accessKey.canUnlock(1027)) {
			if (accessKey.canUnlock(1)) {
				return true;
			} else {
				throw new AppException("KDLV_Messages", "NO_PERMISSION_FOR_DELIVER");
			}
		} else {
			throw new AppException("KDLV_Messages", "NO_PERMISSION_FOR_DELIVER");
		}
	}

	public static boolean isUserPackageManager(HttpServletRequest req) throws AppException {
		HttpSession session = req.getSession();
		AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
		return accessKey.canUnlock(1025);
	}

	public static void checkCanCreatePackage(HttpServletRequest req) throws AppException {
		if (!canCreatePackage(req)) {
			// The session user's name is passed as the message argument.
			throw new AppException("KDLV_Messages", "NO_PERMISSION_FOR_DELIVER", new String[] { SessionData
					.getUserInfoPacket(req.getSession(false)).getUserName() });
		}
	}

	public static boolean canCreatePackage(HttpServletRequest req) {
		// Can create package if allowed to edit packages
		return canUserEditPackages(req);
	}

	public static boolean canUserEditPackages(HttpServletRequest req) {

		HttpSession session = req.getSession();
		AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

		// Unlike checkDeliverAccess, key 1027 alone does not qualify here.
		return (accessKey.canUnlock(1021) || accessKey
				.canUnlock(1025))
				&& accessKey.canUnlock(1);
	}
}
