/*
 * Base for controllers that start creating a periodic breakdown. initialize takes the access key
 * and remote plugin from the existing session, keeps the encoded initiation request, then runs the
 * subclass's license and access check. getTimeRangeDefaults uses that plugin, so it must follow
 * initialize.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class PeriodicBreakdownCreationController
	extends WebBaseController
{
	public static final String CTRL_CLASS = "PeriodicBreakdownCreationController";	
	
	protected RemoteBasePlugin plugin = null;
	protected AccessKey key = null;
	
	protected CodeString defaultStartPeriod;
	protected CodeString defaultEndPeriod;
	protected String encodedInitiationRequest;


	public abstract void checkLicenseAndAccessSecurity()
		throws AppException;

	
	public void initialize(HttpServletRequest request)
		throws AppException
	{
		HttpSession session = request.getSession(false);
		key = SessionData.getAccessKey(session);
		this.plugin = SessionData.getRemoteBasePlugin(session);

		// A missing INITIATION_REQUEST parameter becomes an empty string, so after initialize the
		// getter does not return null.
		encodedInitiationRequest = request.getParameter("INITIATION_REQUEST");
		if (encodedInitiationRequest == null)
			encodedInitiationRequest = "";

		checkLicenseAndAccessSecurity();
	}


	public void getTimeRangeDefaults()
		throws AppException, RemoteException
	{
		// Element 0 of the returned array becomes the start period and element 1 the end period;
		// until this runs, both getters return null.
		CodeString rangeDefaults[] = plugin.getPeriodicBreakdownTimeRangeDefaults();
		defaultStartPeriod = rangeDefaults[0];
		defaultEndPeriod   = rangeDefaults[1];
	}


	public CodeString getDefaultStartPeriod()
	{
		return defaultStartPeriod;
	}


	public CodeString getDefaultEndPeriod()
	{
		return defaultEndPeriod;
	}


	public String getEncodedInitiationRequest()
	{
		return encodedInitiationRequest;
	}

}
