/*
 * Static helpers for the demand set administration page: loading the demand sets behind a license
 * check, handing out temporary negative IDs, and reporting the page as editable.
 */
package com.solbevex.dem.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.dem.server.DemandSetAgent;
import com.solbevex.rmi.RemoteException;

import java.util.List;

public class DemandSetAdministrationController extends WebBaseController {

	public DemandSetAdministrationController() {
		super();
	}

	public static List loadDemandSets(RemoteBasePlugin plugin) throws AppException, RemoteException {
		ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

		// feature 2 must be unlocked for both the site and the user
		if (LicenseManager.getSiteKey().canUnlock(2) && serverCon.getUserKey().canUnlock(2)) {
			// Runs only when both the site key and the user's key can unlock feature 2.
			List demSets = DemandSetAgent.executeQuery((ServerConnectionImpl) plugin.getServerConnection());
			return demSets;
		} else {
			// Thrown when either key lacks feature 2, so no query is run.
			throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
		}
	}

	/**
	 * Counter shared by all callers in the class loader. It starts at -100000 and is never reset.
	 */
	private static int tempDemandSetID = -100000;

	public static Integer getTemporaryDemandSetID() {
		// Pre-decrement, so the first call returns -100001 and the next -100002. Temporary IDs are
		// always negative and never repeat within the counter's lifetime.
		return new Integer(--tempDemandSetID);
	}

	/*
	 * The demand set administration page is always editable.
	 */
	public static boolean isPageEditable() {
		return true;
	}

}
