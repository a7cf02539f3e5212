/*
 * Abstract base for web controllers that start a new periodic breakdown. initialize takes the
 * access key and remote plugin from the session, reads the initiation request, runs the subclass's
 * license and security check, then reads optional start, end and region values from the request.
 * getTimeRangeDefaults and getRegion both use plugin, so initialize must run first.
 */
package com.solbevex.core.breakdown.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

//**********************************************************************
/**
 *** Abstract base class for controllers that create periodic breakdowns
 **/
//**********************************************************************
public abstract class PeriodicBreakdownCreationController
								extends WebBaseController
{

	public static final String CTRL_CLASS =
							"PeriodicBreakdownCreationController";
	/**
	 * A request value equal to this string counts as absent, just like null or empty, and leaves
	 * the field unchanged.
	 */
	public static final String EMPTY_CODESTRING = "0.0..";

	protected RemoteBasePlugin plugin = null;
	protected AccessKey       key = null;
	protected CodeString defaultStartPeriod;
	protected CodeString defaultEndPeriod;
	protected String encodedInitiationRequest;
	protected CodeString region;

	//******************************************************************
	/**
	 *** Check license and access security
	 *** @throws AppException
	 **/
	//******************************************************************
	public abstract void checkLicenseAndAccessSecurity()
		throws AppException;

	//******************************************************************
	/**
	 *** Initialize the controller
	 *** @throws AppException
	 **/
	//******************************************************************
	public void initialize(HttpServletRequest request)
			throws AppException
	{
		// getSession(false) does not create a new session.
		HttpSession session = request.getSession(false);
		key    = SessionData.getAccessKey(session);
		plugin = SessionData.getRemoteBasePlugin(session);

		// A missing parameter is stored as an empty string, so getEncodedInitiationRequest does
		// not return null after initialize.
		encodedInitiationRequest = (encodedInitiationRequest =
				request.getParameter("INITIATION_REQUEST")) == null 
				? "" : encodedInitiationRequest;

		// The check runs after key and plugin are set, so subclasses can use them. If it throws
		// AppException, initialize stops before any period or region field is set.
		checkLicenseAndAccessSecurity();
		String startDateHV = request.getParameter("startDateHV");
		// The parameter is skipped when null, empty or equal to EMPTY_CODESTRING, leaving
		// defaultStartPeriod as it was (null on a fresh controller).
		if (startDateHV != null && !"".equals(startDateHV)
			&& !EMPTY_CODESTRING.equals(startDateHV))
		{
			defaultStartPeriod =
			CodeString.decode(request.getParameter("startDateHV"));
		}
		String endDateHV = request.getParameter("endDateHV");
		if (endDateHV != null && !"".equals(endDateHV)
			&& !EMPTY_CODESTRING.equals(endDateHV))
		{
			defaultEndPeriod =
			CodeString.decode(request.getParameter("endDateHV"));
		}

		// A region decoded here makes getRegion return it without the server lookup.
		String regionHV = request.getParameter("regionHV");
		if (regionHV != null && !"".equals(regionHV)
			&& !EMPTY_CODESTRING.equals(regionHV))
			region =
			CodeString.decode(request.getParameter("regionHV"));
	} // initialize


	//******************************************************************
	/**
	 * Get Default Start and End Periods
	 * @throws AppException
	 * @throws RemoteException
	 */
	//******************************************************************
	public void getTimeRangeDefaults() 
		throws AppException, RemoteException
	{
		// The returned array must hold at least two entries, start at index 0 and end at index 1.
		// Calling this after initialize overwrites any periods taken from the request.
		CodeString[] rangeDefaults = 
			plugin.getPeriodicBreakdownTimeRangeDefaults();
		defaultStartPeriod = rangeDefaults[0];
		defaultEndPeriod = rangeDefaults[1];
	}

	//******************************************************************
	/**
	 *** Get DefaultStartPeriod
	 **/
	//******************************************************************
	public CodeString getDefaultStartPeriod()
	{
		return defaultStartPeriod;
	}

	//******************************************************************
	/**
	 *** Get DefaultEndPeriod
	 **/
	//******************************************************************
	public CodeString getDefaultEndPeriod()
	{
		return defaultEndPeriod;
	}

	//******************************************************************
	/**
	 *** Get EncodedInitiationRequest
	 **/
	//******************************************************************
	public String getEncodedInitiationRequest()
	{
		return encodedInitiationRequest;
	}

	//******************************************************************
	/**
	 *** Get Region
	 **/
	//******************************************************************
	public CodeString getRegion()
	{
		// A region from the request takes priority over the user's region.
		if (region != null)
			return this.region;
		try
		{
			// The result is not stored in region, so each call repeats this remote lookup.
			return plugin.getServerConnection().getLogonPacket().getUser()
				.getRegion();
		}
		catch (RemoteException re)
		{
			// A RemoteException yields a new empty CodeString rather than null; other exceptions
			// propagate.
			return new CodeString();
		}
	}

} // PeriodicBreakdownCreationController
